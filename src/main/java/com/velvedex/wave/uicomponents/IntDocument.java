/*
 * A plain-text document that lets a field hold only an int within optional bounds. Each insert is
 * checked twice: the inserted piece must parse as an int, and the whole resulting text must parse
 * and pass validateRange. On any failure it beeps and puts back the text it held before the
 * insert.
 */
package com.velvedex.wave.uicomponents;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntDocument extends PlainDocument {
    /**
     * By default the bounds are the full int range.
     */
    int _max = java.lang.Integer.MAX_VALUE;
    int _min = java.lang.Integer.MIN_VALUE;
    
    public IntDocument()
    {
        super();
    }
    
    public IntDocument(int min, int max)
    {
        super();
        _max = max;
        _min = min;
    }
    
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
        String original = getText(0,getLength());
        try 
        {
            // The inserted piece must parse on its own, so an empty string or a lone "-" is
            // refused. A negative number can only arrive as a single insert, such as "-5".
            java.lang.Integer.parseInt(str);
            getLength();
            super.insertString(offs,str,a);
            
            // restore the previous text if the result is out of range
            String newValue = getText(0, getLength());
            // Parsing the whole text throws if it exceeds int range or is no number; that is caught
            // below, which restores the previous text too.
            if (!validateRange(Integer.parseInt(newValue)))
            {
                Toolkit.getDefaultToolkit().beep();
                super.remove(0,getLength());
                // Restoring through the super methods keeps these checks from running on the
                // restored text.
                super.insertString(0, original,a);
            }
        }
        catch (NumberFormatException e)
        {
            Toolkit.getDefaultToolkit().beep();
            // The length differs only when the piece was inserted and the whole-text parse then
            // failed, for example "2147483647" followed by "0". If the piece itself failed to
            // parse, nothing was inserted.
            if (getLength() != original.length())
            {
                super.remove(0,getLength());
                super.insertString(0, original,a);
            }
        }
    }
    
    protected boolean validateRange(int val)
    {
        // Each bound is enforced only when it is nonzero: with min 0 and max 0, any int is
        // accepted.
        if ((val > _max)&&(_max > 0))
            return false;
        if ((val < _min)&&(_min > 0))
            return false;
        if ((val > _max)&&(_max < 0))
            return false;
        if ((val < _min)&&(_min < 0))
            return false;
        return true;
    }
}
