package com.velvedex.wave.utility;

/**
 * A label shown to the user paired with the value stored for it. toString gives the label, so a
 * combo box shows the label.
 */
public class LabelValueBean {
    private String _label;
    private String _value;

    public LabelValueBean(String label, String value) {
        // The value is what callers store. The label is only for display.
        _label = label;
        _value = value;
    }

    public String getValue() {
        return _value;
    }

    public String toString() {
        return _label;
    }
}
