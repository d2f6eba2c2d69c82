package com.velvedex.wave.uicomponents;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A number field with up and down arrows over a DefaultSpinModel. Holding an arrow repeats the
 * step; after the jump threshold of repeats it moves by the model's big step. Action listeners hear
 * of every change the user makes (an arrow step, or Enter or leaving the field after typing), not of
 * changes made to the model by the program.
 */
public class JSpinnerX extends JPanel implements ChangeListener {
    DefaultSpinModel _model;
    JTextField _field;
    BasicArrowButton _up;
    BasicArrowButton _down;
    Timer _repeat;
    int _direction;
    int _repeats;
    /**
     * MAX_VALUE by default, so a held arrow keeps the small step until setJumpThreshold is called.
     */
    int _jumpThreshold = Integer.MAX_VALUE;
    Vector _listeners;

    public JSpinnerX(DefaultSpinModel model, int columns) {
        super(new BorderLayout());
        _model = model;
        _field = new JTextField(new IntDocument(), Integer.toString(model.getValue()), columns);
        _field.setHorizontalAlignment(JTextField.RIGHT);
        _field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                commitText();
            }
        });
        // Enter followed by leaving the field fires once only, since the second commit finds no
        // change.
        _field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent fe) {
                commitText();
            }
        });

        _up = new BasicArrowButton(SwingConstants.NORTH);
        _down = new BasicArrowButton(SwingConstants.SOUTH);
        // After 400 ms of holding, the step repeats every 60 ms. With a threshold of 10, the 11th
        // repeat onwards uses the big step.
        _repeat = new Timer(60, new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                _repeats++;
                step(_direction, _repeats > _jumpThreshold);
            }
        });
        _repeat.setInitialDelay(400);
        _up.addMouseListener(new ArrowListener(1));
        _down.addMouseListener(new ArrowListener(-1));

        JPanel arrows = new JPanel(new GridLayout(2, 1));
        arrows.add(_up);
        arrows.add(_down);
        arrows.setPreferredSize(new Dimension(16, _field.getPreferredSize().height));
        add(_field, BorderLayout.CENTER);
        add(arrows, BorderLayout.EAST);
        model.addChangeListener(this);
    }

    class ArrowListener extends MouseAdapter {
        int _dir;

        ArrowListener(int dir) {
            _dir = dir;
        }

        public void mousePressed(MouseEvent me) {
            // A disabled spinner ignores presses: no step is taken and no repeat starts.
            if (!isEnabled())
                return;
            _direction = _dir;
            // Each new press starts again with small steps.
            _repeats = 0;
            // The press itself steps once at once; the timer only adds the repeats.
            step(_dir, false);
            _repeat.start();
        }

        public void mouseReleased(MouseEvent me) {
            _repeat.stop();
        }
    }

    /**
     * The number of repeats of a held arrow after which each step is the big step.
     */
    public void setJumpThreshold(int repeats) {
        _jumpThreshold = repeats;
    }

    void step(int direction, boolean big) {
        int old = _model.getValue();
        _model.step(direction, big);
        // Fires only if the model moved, so holding an arrow at an end stays silent.
        if (_model.getValue() != old)
            fireActionEvent();
    }

    /**
     * Text that does not parse leaves the model as it was.
     */
    void commitText() {
        int old = _model.getValue();
        try {
            _model.setValue(Integer.parseInt(_field.getText().trim()));
        }
        catch (NumberFormatException nfe) {
        }
        // The model may have clamped the value or refused the text; show what it holds.
        _field.setText(Integer.toString(_model.getValue()));
        if (_model.getValue() != old)
            fireActionEvent();
    }

    public void stateChanged(ChangeEvent ce) {
        // Keeps the field showing the model after every change, including the program's own, which
        // fire no action event.
        _field.setText(Integer.toString(_model.getValue()));
    }

    /**
     * The number stays readable: the field does not shrink below its columns.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void setEnabled(boolean state) {
        super.setEnabled(state);
        _field.setEnabled(state);
        _up.setEnabled(state);
        _down.setEnabled(state);
        // The timer does not check enabled, so a held arrow would keep stepping.
        if (!state)
            _repeat.stop();
    }

    public void setToolTipText(String text) {
        super.setToolTipText(text);
        _field.setToolTipText(text);
    }

    public void addActionListener(ActionListener l) {
        if (_listeners == null)
            _listeners = new Vector();
        _listeners.addElement(l);
    }

    protected void fireActionEvent() {
        if (_listeners == null)
            return;
        // The action command is the new value as text.
        ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Integer.toString(_model.getValue()));
        // Listeners are told in reverse order of registration.
        for (int i = _listeners.size() - 1; i >= 0; i--)
            ((ActionListener)_listeners.elementAt(i)).actionPerformed(ae);
    }
}
