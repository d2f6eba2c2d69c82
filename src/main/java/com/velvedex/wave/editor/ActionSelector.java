/*
 * Non-editable combo box offering four fixed map actions. Each item pairs a stored value with a
 * translated label, and the list shows the label. setText selects an item by its stored value,
 * first turning the short names "table", "go" and "ael" into full values. getText returns the
 * stored value of the selected item, so the saved setting does not depend on the display language.
 * The static translator must be set before construction.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;

import javax.swing.JComboBox;

public class ActionSelector extends JComboBox
{
    protected static NCWTranslator translator;

    private static final String ACTION_SELECTOR_OPEN_URL = "actionselector.openurl";
    private static final String ACTION_SELECTOR_AEL = "actionselector.ael";
    private static final String ACTION_SELECTOR_LEL = "actionselector.lel";
    private static final String ACTION_SELECTOR_TABLE_VIEW = "actionselector.tableview";

    /**
     * The default combo box renderer shows toString, which is why it returns the label while
     * getValue keeps the untranslated value.
     */
    private class ActionSelectorItem
    {
        private String value;
        private String label;

        public ActionSelectorItem(String value, String label)
        {
            this.value = value;
            this.label = label;
        }

        @Override
        public String toString()
        {
            return label;
        }

        public String getValue()
        {
            return value;
        }
    }

    public ActionSelector(String str)
    {
        setEditable( false );
        addItem( new ActionSelectorItem( "Open URL", translator.str( ACTION_SELECTOR_OPEN_URL, "Open URL" ) ) );
        addItem( new ActionSelectorItem( "Active Event List (AEL)", translator.str( ACTION_SELECTOR_AEL, "Active Event List (AEL)" ) ) );
        addItem( new ActionSelectorItem( "Lightweight Event List (LEL)", translator.str( ACTION_SELECTOR_LEL, "Lightweight Event List (LEL)" ) ) );
        addItem( new ActionSelectorItem( "Event Table (TableView)", translator.str( ACTION_SELECTOR_TABLE_VIEW, "Event Table (TableView)" ) ) );
        setText( str );
    }


    @Override
    protected void fireActionEvent()
    {
        super.fireActionEvent();
    }


    public void setText(String str)
    {
        // Map short action names to their item values.
        if( "table".equals( str ) ) {
            str = "Event Table (TableView)";
        } else if( "go".equals( str ) ) {
            str = "Open URL";
        } else if( "ael".equals( str ) ) {
            str = "Active Event List (AEL)";
        }
        // An unmatched string makes findItemByValue return null, and passing null clears the
        // selection.
        setSelectedItem( findItemByValue( str ) );
    }


    private ActionSelectorItem findItemByValue(String value)
    {
        int size = getModel().getSize();

        for( int i = 0; i < size; i++ ) {
            ActionSelectorItem item = (ActionSelectorItem) getModel().getElementAt( i );

            // Matching uses the stored value, not the label, so translated labels never affect the
            // lookup.
            if( value.equals( item.getValue() ) ) {
                return item;
            }
        }

        return null;
    }


    public String getText()
    {
        return ((ActionSelectorItem) getSelectedItem()).getValue();
    }
}
