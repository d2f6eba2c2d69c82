/*
 * Checks that WebtopProps returns built-in defaults, an empty string for unknown keys, and file
 * paths rooted at the profile.root system property.
 */
package com.velvedex.wave.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultsTest {

    @Test
    public void webtopPropsGivesSystemPropertyOrDefault() {
        WebtopProps props = WebtopProps.getInstance();
        assertEquals("10", props.getProperty("tableview.pixelmultiply"));
        assertEquals("", props.getProperty("no.such.property"));
        System.setProperty("profile.root", "/srv/profile");
        try {
            // The template directory is profile.root plus /etc/webtop/templates/, with a trailing
            // slash; the property is cleared in finally.
            assertEquals("/srv/profile/etc/webtop/templates/", props.getFileProperty(WebtopProps.TEMPLATE_DIR));
        } finally {
            System.clearProperty("profile.root");
        }
    }
}
