/*
 * Holds a text template parameter and edits it with a text field. The field's document events copy
 * the full text into _value on every edit, and pressing Enter also commits the text through
 * setProperty. setPropertyImpl accepts only Strings. If the field already exists, setting "value"
 * also updates the field. getPropertyImpl exposes only "value".
 */
package com.velvedex.wave.template.types;

import com.velvedex.wave.template.TemplateParameter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class STR
    extends TemplateParameter implements DocumentListener {
    /**
     * Created lazily by getCustomEditor; it is null until then.
     */
    protected transient JTextField _strEditor;

    public STR() {
        super();
        // Only the value starts as an empty string; _default is not set here.
        _value = "";
        _strEditor = null;
    }

    public boolean setPropertyImpl(String name, Object value) {
        if (name.equals("value")) {
            try {
                // A null value passes the cast and is stored. A value of any other type throws
                // IllegalArgumentException instead of returning false as unknown names do.
                _value = (String)value;
                // Setting the field's text also fires this object's document callbacks, which
                // assign _value again from the field's text.
                if (_strEditor != null)
                    _strEditor.setText( (String)value);
                return true;
            }
            catch (ClassCastException cce) {
                throw new IllegalArgumentException("Property value expects a String");
            }
        }
        else if (name.equals("default")) {
            try {
                _default = (String)value;
                return true;
            }
            catch (ClassCastException cce) {
                throw new IllegalArgumentException("Property value expects a String");
            }
        }
        else
            return false;
    }

    public boolean isValid() {
        return (_name != null);
    }

    public Object getPropertyImpl(String name) {
        if (name.equals("value"))
            return _value;
        else
            return null;
    }

    public Component getCustomEditor() {
        if (_strEditor == null) {
            _strEditor = new JTextField();
            _strEditor.addActionListener(
                new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Enter commits through setProperty; typing alone already updates _value
                    // through the document callbacks below.
                    setProperty("value", _strEditor.getText());
                }
            });
            // This object is registered as the listener, so every insert, removal or attribute
            // change copies the whole text into _value.
            _strEditor.getDocument().addDocumentListener(this);
        }
        _strEditor.setText( (String)_value);
        return _strEditor;
    }

    /**
     * Writes _value directly, bypassing setProperty.
     */
    public void removeUpdate(DocumentEvent de) {
        _value = _strEditor.getText();

    }

    public void changedUpdate(DocumentEvent de) {
        _value = _strEditor.getText();

    }

    public void insertUpdate(DocumentEvent de) {
        _value = _strEditor.getText();
    }

}
