package com.velvedex.wave.uicomponents;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The value of a JSpinnerX: an int kept within min..max, stepped by a small or a big step and
 * stopping at the ends.
 */
public class DefaultSpinModel {
    int _min;
    int _max;
    int _value;
    int _step;
    int _bigStep;
    Vector _listeners;

    /**
     * The value is clamped into min..max at once. No event fires, since no listener can be
     * registered yet.
     */
    public DefaultSpinModel(int min, int max, int value, int step, int bigStep, boolean wrap) {
        _min = min;
        _max = max;
        _step = step;
        _bigStep = bigStep;
        _value = clamp(value);
    }

    /**
     * Sets the range and pulls the value into it.
     */
    public void setRange(int min, int max) {
        _min = min;
        _max = max;
        // Fires only when the clamp moves the value. Value 12 with a new range of 0..10 becomes
        // 10.
        setValue(_value);
    }

    public int getValue() {
        return _value;
    }

    public void setValue(int value) {
        value = clamp(value);
        // Listeners hear only real changes, so setting the same value, or one that clamps to it,
        // is silent.
        if (value != _value) {
            _value = value;
            fireChangeEvent();
        }
    }

    /**
     * Steps the value up (positive count) or down (negative count), by the big step when big is
     * true.
     */
    public void step(int count, boolean big) {
        // Count 3 with step 2 asks for +6, and the clamp stops at the end.
        setValue(_value + count * (big ? _bigStep : _step));
    }

    private int clamp(int value) {
        if (value > _max)
            return _max;
        if (value < _min)
            return _min;
        return value;
    }

    public void addChangeListener(ChangeListener l) {
        if (_listeners == null)
            _listeners = new Vector();
        _listeners.addElement(l);
    }

    protected void fireChangeEvent() {
        if (_listeners == null)
            return;
        ChangeEvent ce = new ChangeEvent(this);
        // Listeners are told in reverse order of registration.
        for (int i = _listeners.size() - 1; i >= 0; i--)
            ((ChangeListener)_listeners.elementAt(i)).stateChanged(ce);
    }
}
