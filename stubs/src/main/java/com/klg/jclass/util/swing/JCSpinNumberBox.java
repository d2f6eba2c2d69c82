// Stand-in for the JClass spin number box (third-party com.klg.jclass, not available from any registry),
// built on javax.swing.JSpinner.
package com.klg.jclass.util.swing;

import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A spin box for a number within a range, stepped by a spin step.
 */
public class JCSpinNumberBox extends JSpinner {

    /** The lowest and highest value the box accepts. */
    public static class Range {
        Comparable min;
        Comparable max;

        public Range(Comparable min, Comparable max) {
            this.min = min;
            this.max = max;
        }
    }

    public JCSpinNumberBox() {
        super(new SpinnerNumberModel(Integer.valueOf(0), null, null, Integer.valueOf(1)));
    }

    private SpinnerNumberModel numberModel() {
        return (SpinnerNumberModel) getModel();
    }

    public void setValueRange(Range range) {
        numberModel().setMinimum(range.min);
        numberModel().setMaximum(range.max);
    }

    public void setSpinStep(Number step) {
        numberModel().setStepSize(step);
    }

    public void addValueListener(final JCValueListener l) {
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JCValueEvent ve = new JCValueEvent(JCSpinNumberBox.this);
                l.valueChanging(ve);
                l.valueChanged(ve);
            }
        });
    }
}
