package com.velvedex.wave.template;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.utility.Utility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A template within the Smart-Page system.
 *
 * <P> A template represents a Webpage to be viewed within the Smart-Page system.
 * Templates are stored on a server and retrieved on demand. As part of this
 * retrieve the template is customized via a number of template parameters. These
 * are stored within the template and used to modify the template before it is
 * sent to the client.
 *
 */
public class Template implements Serializable
{
    /**
     * A Custom editor
     */
    transient private Container _templateEditor = null;

    transient private JPanel _templatePanel = null;

    /**
     * The name of this Template
     */
    private String              _templateName;

    /**
     * The URL of this template
     */
    private String              _templateURL;

    /**
     * HashMap of TempalteParameters required by this template
     */
    private HashMap             _parameters;

    /**
     * Instance of the ParameterFactory
     */
    transient private ParameterFactory _paramFactory;

    /**
     * Nova type that a configuration must carry to be accepted by Template(Nova).
     */
    final static String NOVA_TEMPLATE_TYPE = "template";
    final static String TEMPLATE_NAME = "name";

    public Template(String templateName, String URL) {
        super();

        _paramFactory = ParameterFactory.getInstance();
        _templateName = templateName;
        _templateURL = URL;
        // Parameters keyed by their name property. The first parameter added under a name is kept.
        _parameters = new HashMap(89);
    }

    /**
     * Construct a template from the passed in configuration
     *
     * @param config the configuration
     * @exception IllegalArgumentException thrown if the configuration for this
     *            this template is invalid
     */
    public Template(Nova config) throws IllegalArgumentException {
        super();

        if (!config.getType().equals(NOVA_TEMPLATE_TYPE)) {
            throw new IllegalArgumentException("Invalid configuration type: " + config.getType());
        }

        _paramFactory = ParameterFactory.getInstance();
        _templateName = (String) config.getProperty(TEMPLATE_NAME);
        // The URL is derived from the name: "alarms" gives "$(SERVER)/Template/alarms.html". The
        // $(SERVER) placeholder is left unexpanded here.
        _templateURL = "$(SERVER)/Template/" + _templateName + ".html";
        _parameters = new HashMap(89);

        // A configuration without a name property is rejected.
        if ((_templateName == null) || (_templateURL == null)) {
            throw new IllegalArgumentException("Invalid template configuration parameters");
        }

        // configure the embedded parameter objects.
        Enumeration param_enumerator = config.getNova();
        Nova paramConfig = null;

        // this is the next parameter to be read in
        while (param_enumerator.hasMoreElements()) {
            paramConfig = (Nova) param_enumerator.nextElement();

            addTemplateParameter(paramConfig);
        }
    }

    public String getName() {
        return _templateName;
    }

    /**
     * Names with no matching parameter are ignored. The value goes to the parameter unchanged, and
     * the parameter's implementation may reject it with IllegalArgumentException.
     */
    public void setProperty(String name, Object value) {
        TemplateParameter param = (TemplateParameter) _parameters.get(name);

        if (param != null) {
            param.setProperty(TemplateParameter.PARAMETER_VALUE, value);
        }
    }

    /**
     * Get the URL for this template.
     *
     * <P>The URL is constructed to include all parameter values for this template.
     * This is done by appending each parameter to the end of the template
     * URL as follows:
     *      http://server.example/test?NAME=VALUE&NAME=VALUE
     *
     * <P>The parameters are added in URL format ie. NAME=VALUE
     *
     * @return the URL of this template
     */
    public String getURL() {
        // With no parameters, the bare URL is returned without a "?".
        if (_parameters.size() == 0) {
            return _templateURL;
        }

        StringBuffer result = new StringBuffer();
        result.append(_templateURL);
        result.append("?");
        String name;
        TemplateParameter templateParam;
        // Pairs follow HashMap iteration order, so their order in the URL is not the order in
        // which they were added.
        Iterator params = _parameters.keySet().iterator();

        while (params.hasNext()) {
            name = (String) params.next();
            templateParam = (TemplateParameter) _parameters.get(name);

            String property;

            try {
                // Values are UTF-8 URL-encoded, so "a b&c" becomes "a+b%26c"; names are appended
                // as they are. A parameter whose value is null makes this line throw
                // NullPointerException.
                property = URLEncoder.encode(templateParam.getProperty(TemplateParameter.PARAMETER_VALUE).toString(), "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                // Every JVM must support UTF-8, so this branch falls back to the raw value only in
                // theory.
                Utility.printStackTrace(uee);
                property = (String) templateParam.getProperty(TemplateParameter.PARAMETER_VALUE);
            }
            result.append(name).append("=").append(property);

            if (params.hasNext()) {
                result.append("&");
            }
        }
        return result.toString();
    }

    /**
     * Set the parameter values from the passed in URL.
     *
     * <P> The passed in URL is decoded and the parameter values
     * found in the URL are applied. The parameters should follow a '?'
     * in URL format ie.
     *   "...?NAME=VALUE&NAME=VALUE"
     *
     * @param url the url to decode
     */
    public void setURL(String url) throws IllegalArgumentException {
        // Everything after the first "?" is parsed. A URL without one is rejected.
        int locationEnd = url.indexOf('?');

        if (locationEnd == -1) {
            throw new IllegalArgumentException("No parameters");
        } else {
            String args = url.substring(locationEnd + 1);

            // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs.
            StringTokenizer tokens = new StringTokenizer(args, "&");

            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                // The split is at the first "=", so "x=a=b" sets "x" to "a=b". Tokens without "="
                // are dropped.
                int sep = token.indexOf('=');

                if (sep != -1) {
                    // Names are not decoded, matching getURL, which does not encode them.
                    String name = token.substring(0, sep);
                    String param = token.substring(sep + 1);

                    try {
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (UnsupportedEncodingException uee) {
                        Utility.printStackTrace(uee);
                    }
                    setProperty(name, param);
                } else {
                    // invalid parameter ignore.
                }
            }
        }
    }

    /**
     * Add a TemplateParameter to this template instance.
     *
     * <P>The parameter is create using the parameter configuration
     * provided.
     *
     * @param config the configuration for the TemplateParameter to add to this
     *               Template.
     * @exception IllegalArgumentException throw if the configuration is invalid.
     */
    public void addTemplateParameter(Nova config) throws IllegalArgumentException {
        addTemplateParameter(_paramFactory.loadTemplateParameter(config));
    }

    /**
     * Add a TemplateParameter to this template instance.
     *
     * @param parameter the TemplateParameter that make up a parameter for this
     *                  Template.
     */
    public void addTemplateParameter(TemplateParameter parameter) {
        // Parameters without a name are silently dropped.
        String parameterName = (String) parameter.getProperty(TemplateParameter.PARAMETER_VALUE_NAME);

        if (parameterName == null) {
            return;
        }

        // Duplicates are ignored rather than replaced, so the first definition of a name wins.
        if (_parameters.get(parameterName) != null) {
            return;
        }

        _parameters.put(parameterName, parameter);
    }

    /**
     * Convert this Template to String form.
     *
     * @return String form of this Template
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("Template( ").append(_templateName).append(",").append(_templateURL).append(" ");
        result.append("[");

        Iterator params = _parameters.values().iterator();

        while (params.hasNext()) {
            result.append("|").append(params.next().toString()).append("|");
        }

        result.append("] )\n");

        return result.toString();
    }

    /**
     * Builds a two-column grid with one row per parameter: the name label on the left and the
     * parameter's own editor on the right. Only the editor column takes extra width (weightx 1.0).
     * Row order follows HashMap iteration.
     */
    private Container buildTemplateEditor() {
        // scan through the parameter list and build up the necessary GUI component.
        // lay them out in the panel in a sensible manner.
        String paramLabel;
        TemplateParameter param;
        Component comp;
        GridBagLayout l = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        _templateEditor = new Container();
        _templateEditor.setLayout(l);

        Iterator paramIterator = _parameters.keySet().iterator();
        int i = 0;

        while (paramIterator.hasNext()) {
            paramLabel = (String) paramIterator.next();

            param = (TemplateParameter) _parameters.get(paramLabel);
            comp = new JLabel(paramLabel);
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            c.ipadx = 0;
            c.ipady = 0;
            c.gridx = 0;
            c.gridy = i;
            c.weightx = 0.0;
            c.weighty = 0.0;
            l.setConstraints(comp, c);
            _templateEditor.add(comp);
            comp = param.getCustomEditor();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            c.ipadx = 0;
            c.ipady = 0;
            c.gridx = 1;
            c.gridy = i;
            c.weighty = 0.0;
            c.weightx = 1.0;
            l.setConstraints(comp, c);
            _templateEditor.add(comp);
            i++;
        }

        // Fixed initial size of 300 by 200.
        Dimension d = new Dimension(300, 200);
        _templateEditor.setSize(d);

        return _templateEditor;
    }

    /**
     * Built once and cached. Parameters added afterwards do not appear in an editor that already
     * exists.
     */
    public Component getCustomEditor() {
        if (_templateEditor == null) {
            _templateEditor = buildTemplateEditor();
        }
        return _templateEditor;
    }

}

/* EOF */
