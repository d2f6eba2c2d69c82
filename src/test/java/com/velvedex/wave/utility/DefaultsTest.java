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
            assertEquals("/srv/profile/etc/webtop/templates/", props.getFileProperty(WebtopProps.TEMPLATE_DIR));
        } finally {
            System.clearProperty("profile.root");
        }
    }

    @Test
    public void userDefaultsGiveDefaultPreferences() {
        UserDefaultsProperties defaults = UserDefaultsProperties.getInstance();
        assertEquals("5", defaults.getDefaultUserPreferences().getPreference("map_editor_user_properties_grid_size"));
        assertEquals("GMT+00:00", defaults.getDefaultUserPreferences().getPreference("timezone"));
    }
}
