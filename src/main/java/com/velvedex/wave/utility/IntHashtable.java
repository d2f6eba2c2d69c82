/*
 * A Hashtable of named int counters held in mutable _Int boxes. Increments and decrements change
 * the box in place, so no second put is needed. Every value must be an _Int added through putInt.
 */
package com.velvedex.wave.utility;

import java.util.Enumeration;
import java.util.Hashtable;

public class IntHashtable extends Hashtable {
    class _Int {
        int _value = 0;

        _Int(int value) {
            _value = value;
        }
    }

    public void putInt(String name, int value) {
        put(name, new _Int(value));
    }

    /**
     * A name that was never put makes get return null, so the field access throws
     * NullPointerException.
     */
    public int getInt(String name) {
        _Int item = (_Int) get(name);
        return (item._value);
    }

    public int preIncrement(String name) {
        _Int item = (_Int) get(name);
        // Pre forms return the new value and post forms the old one: starting at 5, postIncrement
        // returns 5 and leaves 6, while preIncrement returns 6.
        return (++item._value);
    }

    public int postIncrement(String name) {
        _Int item = (_Int) get(name);

        return (item._value++);
    }

    public int preDecrement(String name) {
        _Int item = (_Int) get(name);
        return (--item._value);
    }

    public int postDecrement(String name) {
        _Int item = (_Int) get(name);

        return (item._value--);
    }

    /**
     * Builds text such as "{a=1,b=2}" in the table's enumeration order.
     */
    public String toString() {
        StringBuffer string = new StringBuffer("{");
        Enumeration theKeys = keys();
        boolean isFirst = true;

        while (theKeys.hasMoreElements()) {
            Object nextKey = theKeys.nextElement();
            _Int item = (_Int) get(nextKey);

            if (!isFirst)
                string.append(',');
            else
                isFirst = false;
            string.append(nextKey + "=" + item._value);
        }
        string.append('}');

        return (string.toString());
    }
}
