/*
 * Properties panel for an action, offering seven property keys and mapping each one to a display
 * label in _displayNameMap, which comes from PropertiesPanel. The constructor first replaces the
 * English labels with translated ones and only then fills the map. Filling the map earlier would
 * store the untranslated text. The static translator has to be assigned before an instance is
 * built, because InitStaticStrings calls it directly.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;
import com.velvedex.wave.abstractmap.MVConstants;

class ActionPropertiesPanel extends PropertiesPanel implements MVConstants
{

    String ENTITY_STRING = "Entity";

    String DATASOURCE_STRING = "Data Source";

    String FLASH_STRING = "Flash Enabled";

    String LEFT_CLICK_ACTION_STRING = "Action";

    String URL_STRING = "URL";

    String TARGET_STRING = "Target";

    String ENTITY_STATUS_INDICATOR_TYPE_STRING = "Feedback";

    /**
     * getSupportedProperties returns this array itself, so callers share it; the order here is the
     * order they receive, and each key has a label mapped in the constructor.
     */
    private String[] _supportedProperties = { "entity", "datasource", "action", "url", "target", "entity status indicator", "flash", };


    /**
     * Create a new ActionPropertiesPanel.
     * <P>
     */
    public ActionPropertiesPanel()
    {
        InitStaticStrings();

        _displayNameMap.put( "url", URL_STRING );

        _displayNameMap.put( "entity", ENTITY_STRING );

        _displayNameMap.put( "datasource", DATASOURCE_STRING );

        _displayNameMap.put( "target", TARGET_STRING );

        _displayNameMap.put( "action", LEFT_CLICK_ACTION_STRING );

        _displayNameMap.put( "entity status indicator", ENTITY_STATUS_INDICATOR_TYPE_STRING );

        _displayNameMap.put( "flash", FLASH_STRING );
    }


    @Override
    protected String[] getSupportedProperties()
    {
        return _supportedProperties;
    }


    /**
     * Each lookup passes a key plus the same English text the field starts with, and the result
     * overwrites the field before the constructor maps it.
     */
    private void InitStaticStrings()
    {

        ENTITY_STRING = translator.str( "actionpropertiespanel.entity", "Entity" );

        DATASOURCE_STRING = translator.str( "actionpropertiespanel.datasource", "Data Source" );

        FLASH_STRING = translator.str( "actionpropertiespanel.flashenabled", "Flash Enabled" );

        ENTITY_STATUS_INDICATOR_TYPE_STRING = translator.str( "actionpropertiespanel.feedback", "Feedback" );

        LEFT_CLICK_ACTION_STRING = translator.str( "actionpropertiespanel.action", "Action" );

        URL_STRING = translator.str( "actionpropertiespanel.url", "URL" );

        TARGET_STRING = translator.str( "actionpropertiespanel.target", "Target" );

    }


    /**
     * Static and null here; this class never assigns it, so it must be set from outside before
     * construction.
     */
    static NCWTranslator translator = null;

}
