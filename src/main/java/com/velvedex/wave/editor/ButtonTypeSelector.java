/*
 * Row of three toggle buttons for choosing a button shape: "rectangle", "rounded" or "ellipse".
 * All three share one ButtonGroup, so at most one is selected. Each button's action command is its
 * shape name, and getSelectedItem returns the command of the group's selection, defaulting to
 * "rectangle". A click reaches actionPerformed, which notifies this panel's own listeners with a
 * new event whose command is "Justify Change" rather than the shape, so listeners must read the
 * shape through getSelectedItem. The static translator must be set before construction, because
 * the constructor uses it for tooltips.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.ncw.i18n.NCWTranslator;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Class ButtonTypeSelector is a selector for the button shape.
 * 
 */
public class ButtonTypeSelector
    extends JPanel
    implements ActionListener
{
    JToggleButton _tb_rectangle;

    JToggleButton _tb_rounded;

    JToggleButton _tb_ellipse;

    Dimension _buttonSize;

    /**
     * Created on the first addActionListener call; while it is null, no listeners exist and
     * fireActionEvent returns at once.
     */
    Vector _listeners;

    /**
     * Created together with _buttonSize by the first createToggleButton call, so every button
     * joins the same group.
     */
    ButtonGroup _group = null;

    static NCWTranslator translator = null;

    public ButtonTypeSelector()
    {
        this( "rectangle" );
    }


    public ButtonTypeSelector(String button_type)
    {

        // Left-aligned, with 2-pixel horizontal gaps and no vertical gap.
        super( new FlowLayout( FlowLayout.LEFT, 2, 0 ) );

        _tb_rectangle = createToggleButton( "v_button_rectangle.png", "rectangle", translator.str( "buttontypeselector.rectangle", "Rectangle" ) );

        _tb_rounded = createToggleButton( "v_button_rounded.png", "rounded", translator.str( "buttontypeselector.roundedrectangle", "Rounded rectangle" ) );

        _tb_ellipse = createToggleButton( "v_button_ellipse.png", "ellipse", translator.str( "buttontypeselector.ellipse", "Ellipse" ) );

        add( _tb_rectangle );
        add( _tb_rounded );
        add( _tb_ellipse );

        // Runs after all buttons are in the group, so selecting one deselects the others;
        // setSelected fires no ActionEvent, so no listener is notified.
        setSelectedItem( button_type );
    }


    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();

        if( source == _tb_rectangle ) {
            fireActionEvent();
        } else if( source == _tb_rounded ) {
            fireActionEvent();
        } else if( source == _tb_ellipse ) {
            fireActionEvent();
        }

    }


    public void setSelectedItem(String value)
    {
        // Any unrecognised value falls back to rectangle, which matches the default from
        // getSelectedItem.
        if( value.equals( "rectangle" ) )
            _tb_rectangle.setSelected( true );
        else if( value.equals( "rounded" ) )
            _tb_rounded.setSelected( true );
        else if( value.equals( "ellipse" ) )
            _tb_ellipse.setSelected( true );
        else
            _tb_rectangle.setSelected( true );
    }


    public String getSelectedItem()
    {
        ButtonModel bmodel = _group.getSelection();

        // The group has no selection only when no button has been selected.
        if( bmodel == null ) {
            return "rectangle";
        }

        return bmodel.getActionCommand();
    }


    public void addActionListener(ActionListener listener)
    {
        if( _listeners == null ) {
            _listeners = new Vector();
        }
        _listeners.addElement( listener );
    }


    public void removeActionListener(ActionListener listener)
    {
        if( _listeners == null ) {
            return;
        }
        _listeners.removeElement( listener );
    }


    protected void fireActionEvent()
    {
        if( _listeners == null ) {
            return;
        }

        ActionEvent ae = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "Justify Change" );
        // Walks the list from the end, so the most recently added listener is called first.
        for( int i = _listeners.size() - 1; i >= 0; i-- ) {
            ((ActionListener) _listeners.elementAt( i )).actionPerformed( ae );
        }
    }


    private JToggleButton createToggleButton(String iconName, String actionCommand, String toolTip)
    {

        // Only the first call creates the shared group and the 26x26 size that all three buttons
        // use.
        if( _group == null ) {
            _buttonSize = new Dimension( 26, 26 );
            _group = new ButtonGroup();
        }

        JToggleButton b = new JToggleButton();

        try {
            // The icon path is resolved relative to this class's package; a missing resource makes
            // ImageIcon throw, and the catch logs it and leaves the button without an icon.
            ImageIcon icon = new ImageIcon( getClass().getResource( "icons/" + iconName ) );
            b.setIcon( icon );
        }
        catch( Exception e ) {
            ClientLogger.log( ClientLogger.ERROR, "ButtonTypeSelector.createToggleButton() failed to load " + iconName );
        }

        Font f = b.getFont();
        // Scales the font to three quarters, truncated; for example, 12 points becomes 9 and 13
        // points also becomes 9.
        b.setFont( new Font( f.getName(), f.getStyle(), (int) (f.getSize() * 0.75) ) );

        b.setVerticalTextPosition( AbstractButton.BOTTOM );
        b.setHorizontalTextPosition( AbstractButton.CENTER );
        _group.add( b );

        b.setToolTipText( toolTip );
        b.setPreferredSize( _buttonSize );
        b.setMaximumSize( _buttonSize );
        b.setActionCommand( actionCommand );
        // The panel listens to each button so that clicks are forwarded to its own listeners
        // through actionPerformed.
        b.addActionListener( this );

        return b;
    }
}
