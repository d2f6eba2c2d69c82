/*
 * Holds templates in a map keyed by template name and exposes their count, a sorted list of their
 * names, lookup by name and a text dump. Templates arrive either from Nova configurations, each
 * child turned into a Template, or directly from callers in this package. The methods that touch
 * the map are synchronized on the group.
 */
package com.velvedex.wave.template;

import com.velvedex.ncoweb.nova.Nova;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A group of Templates.
 *
 *
 */
public class TemplateGroup implements Serializable
{
    /**
     * Keyed by Template.getName(); each name maps to at most one template.
     */
    protected HashMap _templates;

    public TemplateGroup() {
        super();

        _templates = new HashMap();
    }

    public TemplateGroup(Nova templateGroup) {
        _templates = new HashMap();
        Enumeration templateConfigs = templateGroup.getNova();

        while (templateConfigs.hasMoreElements()) {
            try {
                // Children that Template(Nova) rejects, such as a wrong configuration type or a
                // missing name, are skipped and the rest still load.
                addTemplate((Nova) templateConfigs.nextElement());
            } catch (IllegalArgumentException iae) {
                // do not add invalid templates
            }
        }
    }

    public synchronized int getSize() {
        return _templates.size();
    }

    public synchronized String[] getTemplateNames() {
        String[] results = new String[_templates.size()];
        int i = 0;
        Iterator iterator = _templates.values().iterator();

        while (iterator.hasNext()) {
            results[i++] = ((Template) iterator.next()).getName();
        }
        // Natural String order, so names "b","a" come back as ["a","b"].
        Arrays.sort(results);
        return results;
    }

    public synchronized Template getTemplate(String templateName) {
        return (Template) _templates.get(templateName);
    }

    public synchronized String toString() {
        StringBuffer result = new StringBuffer();
        result.append("TemplateGroup\n{");

        Iterator tmplIterator = _templates.values().iterator();

        while (tmplIterator.hasNext()) {
            result.append("  ").append(tmplIterator.next().toString()).append("\n");
        }

        result.append("}\n");
        return result.toString();
    }

    protected void addTemplate(Nova config) throws IllegalArgumentException {
        addTemplate(new Template(config));
    }

    protected synchronized void addTemplate(Template template) {
        // A template whose name is already present replaces the earlier one.
        _templates.put(template.getName(), template);
    }
}

/* EOF */
