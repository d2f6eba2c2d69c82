/*
 * Holds a true/false template parameter and edits it with a checkbox. setPropertyImpl accepts a
 * Boolean or a String for "value" and "default", and getPropertyImpl exposes only "value".
 * getCustomEditor creates the checkbox once. Each toggle of the checkbox is written back through
 * setProperty, and each new value is pushed back into the checkbox.
 */
package com.velvedex.wave.template.types;

import com.velvedex.wave.template.TemplateParameter;
import com.velvedex.wave.utility.Utility;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class BOOLEAN
    extends TemplateParameter {
    private transient JCheckBox _boolEditor;

    public BOOLEAN() {
        super();
        // Starts as false, and the default is that same Boolean instance.
        _value = new Boolean(false);
        _default = _value;
        _boolEditor = null;
    }

    public boolean setPropertyImpl(String name, Object value) {
        if (name.equals("value")) {
            try {
                // A String gives TRUE only when it equals "true" ignoring case, so "yes" and null
                // both give FALSE. Any other type fails the String cast, and the method returns
                // false.
                if (value instanceof Boolean)
                    _value = value;
                else
                    _value = new Boolean( (String)value);
                // Keeps a checkbox that already exists in step with the new value.
                if (_boolEditor != null)
                    _boolEditor.setSelected( ( (Boolean)_value).booleanValue());
                return true;
            }
            catch (ClassCastException cce) {
                return false;
            }

        }
        else if (name.equals("default")) {
            try {
                if (value instanceof Boolean)
                    _default = value;
                else
                    _default = new Boolean( (String)value);
                return true;
            }
            catch (ClassCastException cce) {
                return false;
            }
        }
        else
            return false;
    }

    public boolean isValid() {
        return (_name != null);
    }

    public Object getPropertyImpl(String name) {
        // Only "value" can be read back; "default" and any other name give null.
        if (name.equals("value"))
            return _value;
        else
            return null;
    }

    public Component getCustomEditor() {
        // Built on the first call and reused afterwards; its listener sends each click back
        // through setProperty as a Boolean.
        if (_boolEditor == null) {
            _boolEditor = new JCheckBox();
            _boolEditor.addActionListener(
                new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setProperty("value", _boolEditor.isSelected() ? Boolean.TRUE : Boolean.FALSE);
                }
            });
        }
        Utility.debug(0,"_value:"+_value.getClass()+": = "+_value);

        // Sets the checkbox from the current value each time the editor is handed out.
        _boolEditor.setSelected(((Boolean)_value).booleanValue());
        return _boolEditor;
    }
}
