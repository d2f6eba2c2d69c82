/*
 * Builds the process-wide set of default user settings. A hard-coded table of name/value pairs is
 * written into this Properties object first. A userdefaults.props file from the system directory
 * supplied by WebtopProps is then loaded over it, replacing matching keys and adding new ones.
 * When both steps finish, every entry is copied into a UserPreferences object, which callers fetch
 * through the single shared instance. All of this runs once in the private constructor when the
 * class is initialized, so the file is read only at that point.
 */
package com.velvedex.wave.utility;

import com.velvedex.ncw.preferences.UserPreferences;

import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class UserDefaultsProperties extends Properties {
	
	/**
	 * Pairs are applied in array order, reading index 0 as the key and index 1 as the value. A key
	 * also present in the file ends up with the file's value. Rows with an empty value, such as
	 * filter, still create the key.
	 */
	private String[][] _defaultProps = new String[][] 
		{
		 { "ael_user_type", "READ_ONLY" },
		 { "ael_user_properties_allow_select", "true" },
		 { "ael_user_properties_allow_custom_refresh", "false" },
		 { "ael_user_properties_refresh_time", "60" },
		 { "ael_user_properties_minimum_refresh_time", "30" },
		 { "ael_user_properties_show_colors", "true" },
		 { "ael_user_properties_show_info", "true" },
		 { "ael_user_properties_show_journal", "true" },
		 { "ael_user_properties_allow_journal_edit", "true" },
		 { "ael_user_properties_show_details", "true" },
		 { "ael_user_properties_allow_view_builder_access", "false" },
		 { "ael_user_properties_allow_filter_builder_access", "false" },
		 { "ael_user_properties_allow_filters_and_views_use", "false" },
		 { "filter", "" },
		 { "homepage", "" },
		 { "ael_user_properties_show_preferences", "true" },
		 { "ael_user_properties_monitor_show_number", "true" },
		 { "ael_user_properties_monitor_show_highest", "true" },
		 { "ael_user_properties_monitor_show_highest_color", "false" },
		 { "ael_user_properties_monitor_show_lowest", "true" },
		 { "ael_user_properties_monitor_show_lowest_color", "false" },
		 { "ael_user_properties_monitor_show_metric", "true" },
		 { "ael_user_properties_monitor_distribution_meter", "histogram" },
		 { "ael_user_properties_flash_time", "400" },
		 { "ael_user_properties_flash_brightness", "0" },
		 { "ael_user_properties_flash_enabled", "false" },
		 { "ael_user_properties_show_summarybar", "true" },
		 { "ael_user_properties_show_toolbar", "true" },
		 { "ael_user_properties_monitor_font_name", "Dialog" },
		 { "ael_user_properties_monitor_font_size", "12" },
		 { "ael_user_properties_monitor_num_cols", "4" },
		 { "ael_user_properties_timeformat", "short" },
		 { "ael_user_properties_eventlist_font_name", "Dialog" },
		 { "ael_user_properties_eventlist_font_size", "12" },
		 { "ael_user_properties_eventlist_width", "600" },
		 { "ael_user_properties_eventlist_height", "450" },
		 
		 { "ael_user_properties_notify_enabled", "false" },
		 { "ael_user_properties_notify_when_iconized", "true" },
		 { "ael_user_properties_notify_always", "true" },
		 { "ael_user_properties_notify_insert", "false" },
		 { "ael_user_properties_notify_delete", "true" },
		 { "ael_user_properties_notify_update", "false" },
		 { "ael_user_properties_notify_play_sound", "true" },
		 { "ael_user_properties_notify_sound_url", "" },
		 { "ael_user_properties_notify_flash_icon", "true" },
		 { "ael_user_properties_notify_open_window", "false" },
		 { "ael_user_properties_notify_open_url", "false" },
		 { "ael_user_properties_notify_url", "" },
		 { "ael_user_properties_notify_url_target", "_blank" },
		 { "timezone", "GMT+00:00" },
		 { "ael_user_properties_timezone_updated", "false" },
		 { "ael_user_properties_information_window", "left=-99999, top=-99999, width=400, height=500, state=normal, splitter=-1" },
		 { "ael_user_properties_journal_window", "left=-99999, top=-99999, width=550, height=400, state=normal" },
         { "map_editor_user_properties_snap_to_grid", "true" },
         { "map_editor_user_properties_show_grid", "false" },
         { "map_editor_user_properties_grid_size", "5" },
         { "map_editor_user_properties_editor_height", "400" },
         { "map_editor_user_properties_editor_width", "600" }
		};

	/**
	 * Created eagerly during class initialization, so the first reference to this class also calls
	 * WebtopProps.getInstance() and reads the file. Instance fields such as the table above are
	 * set before the constructor body runs.
	 */
	private static UserDefaultsProperties instance = new UserDefaultsProperties();

	/**
	 * A snapshot built at the end of the constructor; later setProperty or load calls on this
	 * object are not copied into it.
	 */
	private UserPreferences defaultUserPreferences;
	
	public static UserDefaultsProperties getInstance() {
		return instance;
	}

	private UserDefaultsProperties() {
		for (int i = 0; i < _defaultProps.length; i++) {
			String[] nvp = _defaultProps[i];
			// setProperty stores only strings, which keeps the String casts in
			// generateDefaultUserPreferences valid.
			setProperty(nvp[0], nvp[1]);
		}

		// Any failure here, such as a missing file or a read error, is caught and logged, and the
		// hard-coded values stay in place; the constructor does not throw for it.
		try {
			// Override a few
			String filename = WebtopProps.getInstance().getFileProperty(WebtopProps.SYSTEM_DIR) + "userdefaults.props";
			// The SYSTEM_DIR default ends in a slash, so the file name is appended without adding
			// a separator.
			FileInputStream in = new FileInputStream(filename);
			// The inner finally closes the stream whether or not load succeeds; a failure in close
			// reaches the outer handler like any other.
			try {
				// load overwrites keys that match the table and adds any extra keys found in the
				// file.
				load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogFile.println("Error reading userdefaults.props. Falling back to the hard coded defaults." + e.getMessage());
		}
		// Must run after the file load so the snapshot includes the file's overrides.
		generateDefaultUserPreferences();
	}

	/**
	 * Parse into representative structure
	 */
	private void generateDefaultUserPreferences() {
		defaultUserPreferences = new UserPreferences();
		// Iteration follows the hash table's order, not the order of the default table. The casts
		// hold because only string keys and values were stored above.
		Iterator<Map.Entry<Object, Object>> entriesIterator =  entrySet().iterator();
		while(entriesIterator.hasNext()) {
			Map.Entry<Object, Object> entry = entriesIterator.next();
			String key = (String)entry.getKey();
			String value = (String)entry.getValue();
			defaultUserPreferences.setPreference(key, value);
		}
	}

	public UserPreferences getDefaultUserPreferences() {
		// Returns the field built in the constructor, so every caller shares that one object.
		return this.defaultUserPreferences;
	}
}
