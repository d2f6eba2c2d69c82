/*
 * Properties panel for formatting attributes that lists nine property names and maps each to a
 * display label in the inherited _displayNameMap. The static labels hold English defaults until
 * the first construction, when InitStaticStrings replaces them with translations, so the
 * translator must be set before any instance is built.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;

class FormatPropertiesPanel extends PropertiesPanel {

  // localizable strings.
  static String FOREGROUND_STRING = "Foreground";
  static String BACKGROUND_STRING = "Background";
  static String FONT_STRING = "Font";
  static String SIZE_STRING = "Size";
  static String STYLE_STRING = "Style";
  static String COLOR_STRING = "Color";
  static String FONT_COLOR_STRING = "Font Color";
  static String TRANSPARENT_STRING = "Transparent";
  static String JUSTIFY_STRING = "Justification";

  /**
   * The constructor maps labels by index, so the order of these names and the put calls below must
   * stay aligned.
   */
  private String[] _supportedProperties = { "foreground color", "background color", "font",
      "size", "style", "color", "font color", "transparent", "justify" };

  static NCWTranslator translator = null;

  public FormatPropertiesPanel() {
    // This runs before the puts so the map receives translated labels rather than the English
    // defaults.
    InitStaticStrings();
    _displayNameMap.put(_supportedProperties[0], FOREGROUND_STRING);
    _displayNameMap.put(_supportedProperties[1], BACKGROUND_STRING);
    _displayNameMap.put(_supportedProperties[2], FONT_STRING);
    _displayNameMap.put(_supportedProperties[3], SIZE_STRING);
    _displayNameMap.put(_supportedProperties[4], STYLE_STRING);
    _displayNameMap.put(_supportedProperties[5], COLOR_STRING);
    _displayNameMap.put(_supportedProperties[6], FONT_COLOR_STRING);
    _displayNameMap.put(_supportedProperties[7], TRANSPARENT_STRING);
    _displayNameMap.put(_supportedProperties[8], JUSTIFY_STRING);
  }

  protected String[] getSupportedProperties() {
    return _supportedProperties;
  }

  private void InitStaticStrings() {
    // Every construction reassigns these shared statics, so all instances see the latest
    // translation.
    FOREGROUND_STRING = translator.str("formatpropertiespanel.foreground", "Foreground");
    BACKGROUND_STRING = translator.str("formatpropertiespanel.background", "Background");
    FONT_STRING = translator.str("formatpropertiespanel.font", "Font");
    SIZE_STRING = translator.str("formatpropertiespanel.size", "Size");
    STYLE_STRING = translator.str("formatpropertiespanel.style", "Style");
    COLOR_STRING = translator.str("formatpropertiespanel.color", "Color");
    FONT_COLOR_STRING = translator.str("formatpropertiespanel.fontcolor", "Font Color");
    TRANSPARENT_STRING = translator.str("formatpropertiespanel.tranparent", "Transparent");
    JUSTIFY_STRING = translator.str("formatpropertiespanel.justification", "Justification");
  }
}
