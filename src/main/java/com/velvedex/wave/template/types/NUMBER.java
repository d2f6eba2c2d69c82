/*
 * Holds an integer template parameter and edits it with a spin box. setPropertyImpl accepts an
 * Integer or anything whose text parses as an int, for both "value" and "default". getPropertyImpl
 * exposes only "value". The spin box is built once. Its completed changes go back through
 * setProperty, and it is reloaded from _value whenever getCustomEditor is called, because setting
 * the value does not update an open editor.
 */
package com.velvedex.wave.template.types;

import com.klg.jclass.util.swing.JCSpinNumberBox;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.velvedex.wave.template.TemplateParameter;
import com.velvedex.wave.utility.Utility;

import java.awt.Component;

public class NUMBER
    extends TemplateParameter {
    private transient JCSpinNumberBox _numEditor;

    public NUMBER() {
        super();
        // Starts at zero, and the default is that same Integer.
        _value = new Integer(0);
        _default = _value;
        _numEditor = null;
    }

    public boolean setPropertyImpl(String name, Object value) {
        if (name.equals("value")) {
            try {
                // Input that is not an Integer is converted through its text: the String "42" or a
                // Long 42 becomes 42, while "4.2" or "abc" throws NumberFormatException. That
                // exception is logged and the method returns false.
                if (value instanceof Integer)
                    _value = value;
                else
                    _value = new Integer(value.toString());
                return true;
            }
            catch (ClassCastException cce) {
                Utility.printStackTrace(cce);
                return false;
            }
            catch (NumberFormatException nfe) {
                Utility.printStackTrace(nfe);
                return false;
            }
        }
        else if (name.equals("default")) {
            try {
                // Uses the same conversion as "value", but a failure returns false without
                // logging.
                if (value instanceof Integer)
                    _default = value;
                else
                    _default = new Integer(value.toString());
                return true;
            }
            catch (ClassCastException cce) {
                return false;
            }
            catch (NumberFormatException nfe) {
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
        // Only "value" can be read back; any other name gives null.
        if (name.equals("value"))
            return _value;
        else
            return null;
    }

    public Component getCustomEditor() {
        if (_numEditor == null) {
            _numEditor = new JCSpinNumberBox();
            _numEditor.setValue(new Integer(0));
            // The range is set to the whole int span, so the box's own range admits any int value.
            _numEditor.setValueRange(
                new JCSpinNumberBox.Range(
                new Integer(Integer.MIN_VALUE),
                new Integer(Integer.MAX_VALUE)));
            _numEditor.setSpinStep(new Integer(1));
            _numEditor.addValueListener(new JCValueListener() {
                // Changes still in progress are ignored; only completed changes are forwarded.
                public void valueChanging(JCValueEvent e) {
                }

                public void valueChanged(JCValueEvent e) {
                    // Whatever getValue returns is passed on, and setPropertyImpl stores it
                    // directly if it is an Integer or converts it through its text otherwise.
                    setProperty("value", _numEditor.getValue());
                }
            });
        }
        // value will *not* have been set correctly if the value is changed - so set it just before
        // returning the component.
        _numEditor.setValue((Integer)_value);
        return _numEditor;
    }
}
