/*
 * Defines the string keys for user preference properties as public static final fields, with no
 * state or methods, so code that stores a preference and code that reads it can name the same key.
 * Most values carry the ael_user_properties_ prefix; the map editor keys use
 * map_editor_user_properties_ instead, and a few keys are bare words. Because each value is a
 * compile-time constant, the Java compiler inlines it into classes that reference it, so changing
 * a value also requires recompiling those classes.
 */
package com.velvedex.ncw.preferences;

public class UserPreferencesConstants
{

	/**
	 * These three keys carry no prefix, unlike the rest of the user group: datasource, filter and
	 * homepage.
	 */
	public static final String USER_DATASOURCE_PROP = "datasource";
	public static final String USER_FILTER_PROP = "filter";
	public static final String USER_HOMEPAGE_PROP = "homepage";
	/**
	 * Permission-style switches follow; each value is the literal key text, so renaming a field is
	 * harmless but editing its string changes which entry gets looked up.
	 */
	public static final String USER_ALLOW_FILTER_VIEW_SELECTION_PROP = "ael_user_properties_allow_filters_and_views_use";
	public static final String USER_ALLOW_FILTER_BUILDER_ACCESS_PROP = "ael_user_properties_allow_filter_builder_access";
	public static final String USER_ALLOW_VIEW_BUILDER_ACCESS_PROP   = "ael_user_properties_allow_view_builder_access";
	public static final String USER_ALLOW_PREFERENCES_CONFIGURATION_PROP  = "ael_user_properties_show_preferences";
	public static final String USER_ALLOW_CUSTOM_REFRESH_PROP = "ael_user_properties_allow_custom_refresh";
	public static final String USER_REFRESH_TIME_PROP = "ael_user_properties_refresh_time";
	public static final String USER_MINIMUM_REFRESH_TIME_PROP = "ael_user_properties_minimum_refresh_time";
	public static final String USER_ALLOW_EVENT_SELECTION_PROP = "ael_user_properties_allow_select";
	public static final String USER_SHOW_EVENT_INFORMATION_PROP = "ael_user_properties_show_info";
	public static final String USER_SHOW_EVENT_DETAILS_PROP = "ael_user_properties_show_details";
	public static final String USER_SHOW_JOURNALS_PROP  = "ael_user_properties_show_journal";
	public static final String USER_ALLOW_JOURNAL_EDIT_PROP = "ael_user_properties_allow_journal_edit";

	/** event list user preferences fields */
	public static final String EVENT_LIST_TIMEZONE_PROP = "timezone";
	/**
	 * Uses the prefixed form even though the plain timezone key above it has none.
	 */
	public static final String EVENT_LIST_TIMEZONE_UPDATED_PROP = "ael_user_properties_timezone_updated";
	/**
	 * Uses ael_user_type with no properties segment.
	 */
	public static final String EVENT_LIST_USER_TYPE_PROP = "ael_user_type";

	public static final String EVENT_LIST_JOURNAL_WINDOW_PROP = "ael_user_properties_journal_window";
	public static final String EVENT_LIST_INFORMATION_WINDOW_PROP = "ael_user_properties_information_window";

	public static final String EVENT_LIST_SHOW_COLORS_PROP = "ael_user_properties_show_colors";

	/**
	 * Monitor display keys; the highest and lowest entries each pair with a separate color key.
	 */
	public static final String EVENT_LIST_MONITOR_SHOW_NUMBER_PROP = "ael_user_properties_monitor_show_number";
	public static final String EVENT_LIST_MONITOR_SHOW_HIGHEST_PROP = "ael_user_properties_monitor_show_highest";
	public static final String EVENT_LIST_MONITOR_SHOW_HIGHEST_COLOR_PROP = "ael_user_properties_monitor_show_highest_color";
	public static final String EVENT_LIST_MONITOR_SHOW_LOWEST_PROP = "ael_user_properties_monitor_show_lowest";
	public static final String EVENT_LIST_MONITOR_SHOW_LOWEST_COLOR_PROP = "ael_user_properties_monitor_show_lowest_color";
	public static final String EVENT_LIST_MONITOR_SHOW_METRIC_PROP = "ael_user_properties_monitor_show_metric";
	public static final String EVENT_LIST_MONITOR_DISTRIBUTION_METER_PROP = "ael_user_properties_monitor_distribution_meter";
	/**
	 * Flash settings are split into time, brightness and an enabled switch, each stored under its
	 * own key.
	 */
	public static final String EVENT_LIST_FLASH_TIME_PROP = "ael_user_properties_flash_time";
	public static final String EVENT_LIST_FLASH_BRIGHTNESS_PROP = "ael_user_properties_flash_brightness";
	public static final String EVENT_LIST_FLASH_ENABLED_PROP = "ael_user_properties_flash_enabled";
	public static final String EVENT_LIST_SHOW_SUMMARYBAR_PROP = "ael_user_properties_show_summarybar";
	public static final String EVENT_LIST_SHOW_TOOLBAR_PROP = "ael_user_properties_show_toolbar";

	/**
	 * Font name and size keys come in matching pairs for the monitor and for the event list.
	 */
	public static final String EVENT_LIST_MONITOR_FONT_NAME_PROP = "ael_user_properties_monitor_font_name";
	public static final String EVENT_LIST_MONITOR_FONT_SIZE_PROP = "ael_user_properties_monitor_font_size";
	public static final String EVENT_LIST_EVENTLIST_FONT_NAME_PROP = "ael_user_properties_eventlist_font_name";
	public static final String EVENT_LIST_EVENTLIST_FONT_SIZE_PROP = "ael_user_properties_eventlist_font_size";

	/**
	 * Width and height of the event list are separate keys.
	 */
	public static final String EVENT_LIST_EVENTLIST_WIDTH_PROP = "ael_user_properties_eventlist_width";
	public static final String EVENT_LIST_EVENTLIST_HEIGHT_PROP = "ael_user_properties_eventlist_height";

	/**
	 * Notification keys: an enabled switch and when-to-notify options, then per-change triggers
	 * for insert, delete and update, then the actions taken.
	 */
	public static final String EVENT_LIST_NOTIFY_ENABLED_PROP= "ael_user_properties_notify_enabled";
	public static final String EVENT_LIST_NOTIFY_WHEN_ICONIZED_PROP= "ael_user_properties_notify_when_iconized";
	public static final String EVENT_LIST_NOTIFY_ALWAYS_PROP= "ael_user_properties_notify_always";
	public static final String EVENT_LIST_NOTIFY_INSERT_PROP= "ael_user_properties_notify_insert";
	public static final String EVENT_LIST_NOTIFY_DELETE_PROP= "ael_user_properties_notify_delete";
	public static final String EVENT_LIST_NOTIFY_UPDATE_PROP= "ael_user_properties_notify_update";
	public static final String EVENT_LIST_NOTIFY_PLAY_SOUND_PROP= "ael_user_properties_notify_play_sound";
	/**
	 * The sound URL key is kept apart from the play-sound switch, as the open-URL switch is kept
	 * apart from the URL and its target below.
	 */
	public static final String EVENT_LIST_NOTIFY_SOUND_URL_PROP= "ael_user_properties_notify_sound_url";
	public static final String EVENT_LIST_NOTIFY_FLASH_ICON_PROP= "ael_user_properties_notify_flash_icon";
	public static final String EVENT_LIST_NOTIFY_OPEN_WINDOW_PROP= "ael_user_properties_notify_open_window";
	public static final String EVENT_LIST_NOTIFY_OPEN_URL_PROP= "ael_user_properties_notify_open_url";
	public static final String EVENT_LIST_NOTIFY_URL_PROP= "ael_user_properties_notify_url";
	public static final String EVENT_LIST_NOTIFY_URL_TARGET_PROP= "ael_user_properties_notify_url_target";

	public static final String EVENT_LIST_MONITOR_NUM_COLS_PROP = "ael_user_properties_monitor_num_cols";
	public static final String EVENT_LIST_TIME_FORMAT_PROP = "ael_user_properties_timeformat";

	/**
	 * Map editor keys use their own prefix; the width field is spelled MAP_EDITOR_WITH_PROP while
	 * its value ends in editor_width, and only the value matters when looking up the entry.
	 */
	public static final String MAP_EDITOR_HEIGHT_PROP = "map_editor_user_properties_editor_height";
	public static final String MAP_EDITOR_WITH_PROP = "map_editor_user_properties_editor_width";
	public static final String MAP_EDITOR_SHOW_GRID_PROP = "map_editor_user_properties_show_grid";
	public static final String MAP_EDITOR_SNAP_TO_GRID_PROP = "map_editor_user_properties_snap_to_grid";
	public static final String MAP_EDITOR_GRID_SIZE_PROP = "map_editor_user_properties_grid_size";

}
