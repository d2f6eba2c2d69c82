package com.velvedex.wave.template;

import com.velvedex.wave.utility.LogFile;
import com.velvedex.wave.utility.WebtopProps;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Repository of Smart-Page templates.
 *
 * <P> The repository provides access to a number of predefined templates that
 * can be used to display information to a user within a Smart-Page system. A
 * template can be applied to a Smart-Page in order to give it a pre-configured
 * look and feel. The look and feel once applied can be adjusted via the Smart-Page
 * editor interface.
 *
 * <P> Proposed format for empty Smart-Page templates shown below. This is
 * similar to an NCMonitor template that is used in the existing ASPx system:
 *
 *    &lt;!-- ENABLE:SMARTPAGE --&gt;
 *    ... template html code as normal ....
 *    &lt;!-- DISABLE:SMARTPAGE --&gt;
 *
 * Additions to current format:
 *
 * For example:
 *
 *    &lt;INPUT TYPE="image" SRC="images/eyewin1.gif" ALT="AlternateText"
 *           &lt;NCO_V type="string" default="default string"&gt;AlternateText&lt;/NCO_V&gt;
 *           NAME="BreakPosition" &lt;NCO_V type="numeric" default="100"&gt;&lt;/NCO_V&gt;&gt;
 *
 *
 *    &lt;INPUT TYPE="image" SRC="images/eyewin1.gif" ALT="AlternateText"
 *           &lt;NCO_V type="string" default="some string"&gt;AlternateText&lt;/NCO_V&gt;
 *           NAME="BreakPosition" &lt;NCO_V type="numeric" default="1000"&gt;&lt;/NCO_V&gt;&gt;
 *
 *  Generates a single parameter of type "numeric" which should have a value
 *  set of at least one if not two locations.
 *
 */
public class TemplateBox
{
    /**
     * Instance of this class
     */
    protected static TemplateBox   _instance = new TemplateBox();

    /**
     * Instance of the TemplateFactory
     */
    protected TemplateFactory      _templateFactory;

    /**
     * TemplateGroup contains all the TemplateGroups within the BoxOfTemplates
     */
    protected TemplateGroup        _templateGroup;

    /**
     * Protected constructor; the shared instance is _instance.
     */
    protected TemplateBox() {
        _templateFactory = new TemplateFactory();
        _templateGroup = new TemplateGroup();
    }

    /**
     * Scans again on every call and adds each template to the same group, replacing any group
     * entry with the same name. A missing path or a non-directory leaves the group unchanged.
     */
    protected void scanTemplates() {
        File templateDir = new File(WebtopProps.getInstance().getFileProperty("template.directory"));

        if (!templateDir.exists() || !templateDir.isDirectory()) {
            return;
        }

        File[] templateFiles = templateDir.listFiles(new HTMLFileFilter());

        for (int i = 0; i < templateFiles.length; i++) {
            try {
                Template template = _templateFactory.loadTemplate(templateFiles[i]);

                // Templates already in the group stay there even if their file has since been
                // removed.
                _templateGroup.addTemplate(template);
            } catch (Exception e) {
                // One bad file is logged and skipped; the remaining files still load.
                LogFile.println("Invalid template file :" + templateFiles[i]);
            }
        }
    }

    /**
     * Get the TemplateGroup registered for this TemplateBox
     * @return the TemplateGroup for this TemplateBox
     */
    public TemplateGroup getTemplates() {
        // The scan runs on every call, so new files in the template directory are picked up.
        scanTemplates();
        return _templateGroup;

    }

    /**
     * Get an instance of the TemplateBox
     *
     * @return the TemplateBox for this JVM
     */
    public static TemplateBox getInstance() {
        return _instance;
    }

    private class HTMLFileFilter implements FilenameFilter
    {
        HTMLFileFilter() {
        }

        public boolean accept(File dir, String name) {
            // The match is case-sensitive, so "page.HTML" is skipped.
            return name.endsWith(".html");
        }
    }
}

/* EOF */
