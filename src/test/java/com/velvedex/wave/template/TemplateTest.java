/*
 * Tests templates built three ways: scanned from the directory named by the template.directory
 * system property, built from a configuration tree, and scanned by several threads at once. A
 * scanned template's parameters become editor components and URL query values.
 */
package com.velvedex.wave.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.klg.jclass.util.swing.JCSpinNumberBox;
import com.velvedex.ncoweb.nova.Nova;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(String name, String text) throws Exception {
        Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes());
    }

    @Test
    public void scansTemplatesAndBuildsEditorAndURL() throws Exception {
        // Only status.html becomes a template: plain.html lacks the smart-page marker, and
        // notes.txt has the marker but not the .html ending.
        write("status.html", "<!-- ENABLE:SMARTPAGE -->\n<p><NCO_V type=\"number\" default=\"20\">Count</NCO_V></p>\n"
            + "<p><NCO_V type=\"str\" default=\"a b\">Title</NCO_V></p>\n<!-- DISABLE:SMARTPAGE -->\n");
        write("plain.html", "<html></html>\n");
        write("notes.txt", "<!-- ENABLE:SMARTPAGE -->\n");
        // The property is set only around this getTemplates call and cleared at once, so later
        // tests do not inherit it.
        System.setProperty("template.directory", tmp.getRoot().getPath());
        TemplateGroup group = TemplateBox.getInstance().getTemplates();
        System.clearProperty("template.directory");
        assertNull(group.getTemplate("plain"));
        assertNull(group.getTemplate("notes"));

        Template t = group.getTemplate("status");
        JCSpinNumberBox spin = null;
        // The number parameter is edited through a spin box found among the custom editor's
        // components.
        for (Component c : ((Container) t.getCustomEditor()).getComponents()) {
            if (c instanceof JCSpinNumberBox) spin = (JCSpinNumberBox) c;
        }
        assertEquals(20, spin.getValue());
        // Steps Count from its default 20 to 21.
        spin.setValue(spin.getNextValue());
        String url = t.getURL();
        // The URL is $(SERVER)/Template/status.html? followed by two &-joined pairs, form-encoded
        // so the space in a b becomes a+.
        assertEquals("$(SERVER)/Template/status.html?", url.substring(0, url.indexOf('?') + 1));
        assertEquals(2, url.split("&").length);
        assertEquals(true, url.contains("Count=21"));
        assertEquals(true, url.contains("Title=a+b"));
    }

    @Test
    public void buildsGroupFromConfiguration() {
        // A parameter node carries type, name and value, sits inside a template node named status,
        // which sits inside the templates root.
        Nova param = new Nova("parameter");
        param.setProperty("type", "number");
        param.setProperty("name", "Count");
        param.setProperty("value", "20");
        Nova template = new Nova("template");
        template.setProperty("name", "status");
        template.addNova(param);
        Nova config = new Nova("templates");
        config.addNova(template);
        assertEquals("$(SERVER)/Template/status.html?Count=20", new TemplateGroup(config).getTemplate("status").getURL());
    }

    @Test
    public void scansFromSeveralThreads() throws Exception {
        // 300 marked files are written; in each of 30 rounds a fresh box is scanned by 8 threads
        // at once and must then hold exactly 300 templates, none lost and none counted twice.
        for (int i = 0; i < 300; i++) write("t" + i + ".html", "<!-- ENABLE:SMARTPAGE -->\n");
        System.setProperty("template.directory", tmp.getRoot().getPath());
        try {
            for (int round = 0; round < 30; round++) {
                TemplateBox box = new TemplateBox();
                Thread[] threads = new Thread[8];
                for (int i = 0; i < threads.length; i++) {
                    threads[i] = new Thread(() -> box.getTemplates());
                    threads[i].start();
                }
                for (Thread t : threads) t.join();
                assertEquals(300, box.getTemplates().getSize());
            }
        } finally {
            // Cleared in finally so that a failed round does not leave the directory set for other
            // tests.
            System.clearProperty("template.directory");
        }
    }
}
