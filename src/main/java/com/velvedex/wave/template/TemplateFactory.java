package com.velvedex.wave.template;

import com.velvedex.wave.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class that is capable of instantiating Template objects from a suitable
 * data stream.
 *
 * <P> The Template must be written to the Reader object in a particular format:
 *
 *   &lt;!-- ENABLE:SMARTPAGE --&gt;{html text}&lt;!-- DISABLE:SMARTPAGE --&gt;
 *
 * <P> This can also wrap a custom NCOV_TAG these look as follows:
 *
 *   html text &lt;NCO_V type="numeric" default="20" name="name"&gt; this is some text &lt;/NCO_V&gt;
 *
 * The format of an NCO_V tag is:
 *
 *   &lt;NCO_V type="name of parameter type" default="value of parameter"&gt;&lt;/NCO_V&gt;
 *
 * <P> The parameter name is the html that it embedded between the start and the end of the
 * NCOV_TAG.
 *
 *
 *
*/
public class TemplateFactory
{
    /**
     * Instance of the ParameterFactory
     */
    protected ParameterFactory _paramFactory;

    /**
     * Creates the TemplateFactory and intialises the instance of the
     * ParameterFactory that it will use to load the first extract any params
     * from a reader
     */
    public TemplateFactory() {
        // Shares the single ParameterFactory instance.
        _paramFactory = ParameterFactory.getInstance();
    }

    /**
     * Creates a template from the characters read from the Reader
     *
     * @param rawIn the Reader to create a Template from
     * @param name the Name to assign the newly created template
     * @param URL the URL to assign the newly created template
     * @return a new Template
     * @exception IllegalArgumentException thrown if the template data is invalid
     * @exception IOException thrown if unable to read from the Reader
     */
    public Template loadTemplate(Reader rawIn, String name, String URL) throws IllegalArgumentException, IOException {
        Template template = null;
        BufferedReader in = new BufferedReader(rawIn);
        String line = in.readLine();

        List paramList = null;

        // The first line must start with the exact enable marker, or the data is rejected. The
        // marker line is scanned for tags too, and every following line to end of input is
        // scanned; the disable marker is not checked.
        if ((line != null) && line.startsWith("<!-- ENABLE:SMARTPAGE -->")) {
            template = new Template(name, URL);

            // have read first line.
            // loop until eof.
            while (line != null) {
                try {
                    // If this throws, paramList still holds the previous line's list. Re-adding
                    // that list has no effect, because addTemplateParameter keeps the first
                    // parameter under each name.
                    paramList = processLine(line);
                } catch (Exception e) {
                    Utility.printStackTrace(e);

                    // ignore exceptions.
                }

                // iterate through list adding each to the template.
                if (paramList != null) {
                    if (paramList.size() > 0) {
                        Iterator iterator = paramList.iterator();

                        while (iterator.hasNext()) {
                            template.addTemplateParameter((TemplateParameter) iterator.next());
                        }
                    }
                }
                line = in.readLine();
            }
            return template;
        } else {
            throw new IllegalArgumentException("Invalid template data");
        }

    }

    /**
     * The name is the file name without its last extension, while the URL keeps the full file
     * name: "alarms.html" gives name "alarms" and URL "$(SERVER)/Template/alarms.html". FileReader
     * uses the platform default charset.
     */
    public Template loadTemplate(File templateFile) throws IllegalArgumentException, IOException {
        Reader in = null;
        Template template = null;

        try {
            in = new FileReader(templateFile);
            String name = templateFile.getName();
            String URL = "$(SERVER)/Template/" + name;
            int lastDot = name.lastIndexOf(".");

            // strip the extension from the template name.
            if (lastDot != -1) name = name.substring(0, lastDot);
            template = loadTemplate(in, name, URL);
        } finally {
            // Closes the file even when parsing throws.
            if (in != null) {
                in.close();
            }
        }

        return template;
    }

    // Scan line for one or more nco_v tags, return list
    protected List processLine(String line) {
        int startTag, endTag, index, endValue;

        endTag = 0;

        String varName = null, varValue = "";
        String varType = null;
        startTag = line.indexOf("<NCO_V");

        // check for <NCO_V otherwise return null
        if (startTag == -1) return null;

        int index2;
        ArrayList parameterList = new ArrayList();

        // will store all the tempalte parameter encountered in the line
        while (startTag != -1) {
            // while there is another NCO=V starting at index
            // get the name type and value and parameter and add to list.
            // update index.
            // find the value
            varType = varName = null;
            varValue = "";
            // The closing tag is searched from this tag's start. Attributes found past it belong
            // to a later tag and are ignored.
            endTag = line.indexOf("</NCO_V>", startTag);

            if (endTag != -1) {
                // endValue tracks the furthest closing quote of type or default. The '>' that ends
                // the opening tag is searched after it, so default="a>b" is not cut at the '>'.
                endValue = startTag;
                index = line.indexOf("type=\"", startTag);

                if ((index != -1) && (index < endTag)) {
                    // have type
                    index += 6;
                    index2 = index;
                    index2 = line.indexOf("\"", index2);

                    // value
                    if ((index2 != -1) && (index2 < endTag)) {
                        endValue = (index2 > endValue) ? index2 : endValue;
                        varType = line.substring(index, index2);
                    }
                }

                index = line.indexOf("default=\"", startTag);

                if ((index != -1) && (index < endTag)) {
                    // have default
                    index += 9;
                    index2 = index;
                    index2 = line.indexOf("\"", index2);

                    // value
                    if ((index2 != -1) && (index2 < endTag)) {
                        endValue = (index2 > endValue) ? index2 : endValue;
                        varValue = line.substring(index, index2);
                    }
                }

                index = line.indexOf('>', endValue);

                if ((index != -1) && (index < endTag)) {
                    // have name
                    index2 = endTag;
                    // The name is the text between the opening tag and "</NCO_V>". For example,
                    // <NCO_V type="numeric" default="20">Width</NCO_V> gives name "Width", type
                    // "numeric", and value and default "20". An empty body gives the name "".
                    varName = line.substring(index + 1, index2);
                }

                // Type and name are required. A missing default leaves the value and default as
                // "".
                if (varName != null && varType != null) {
                    try {
                        // An unknown type, or a subclass that refuses one of these properties,
                        // drops only this tag.
                        TemplateParameter param = _paramFactory.loadTemplateParameter(varType);

                        param.setProperty(TemplateParameter.PARAMETER_VALUE_NAME, varName);
                        param.setProperty(TemplateParameter.PARAMETER_VALUE, varValue);
                        param.setProperty(TemplateParameter.PARAMETER_VALUE_DEFAULT, varValue);
                        parameterList.add(param);
                    } catch (IllegalArgumentException iae) {
                        // dont add invalid parameters.
                    }
                }
            } else {
                // there is no end to this NCO_V ignore input and return.
                break;
            }

            // Later tags on the line must be written "<NCO_V " with a space. Searching resumes at
            // the previous closing tag.
            startTag = line.indexOf("<NCO_V ", endTag);
        }

        return parameterList;
    }

}

/* EOF */
