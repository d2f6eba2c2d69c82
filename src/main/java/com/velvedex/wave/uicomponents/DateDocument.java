package com.velvedex.wave.uicomponents;

import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that accepts only text that still forms a usable SimpleDateFormat pattern, beeping on
 * rejection.
 */
public class DateDocument extends PlainDocument {
    SimpleDateFormat _simpleDateFormat;
    Date             _date;
    
    public DateDocument()
    {
        super();
        _simpleDateFormat = new SimpleDateFormat();
        _date = new Date();
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        String val = getText(0,getLength());
        // The pattern tested is the text as it will be after inserting at offs.
        String newVal = val.substring(0, offs) + str + val.substring(offs);
        try
        {
            // only accept the text if it still forms a usable date pattern
            _simpleDateFormat.applyPattern(newVal);
            // Formatting a sample date also catches patterns that applyPattern accepts but cannot
            // format.
            _simpleDateFormat.format(_date);
            super.insertString(offs,str,a);
        }
        catch (IllegalArgumentException e)
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
