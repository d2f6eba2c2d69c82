/*
 * Lets the user pick one string from a list in a modal dialog. The dialog and its result are
 * shared statics, so initialize must run before showDialog. showDialog blocks until a button hides
 * the dialog, then returns what actionPerformed stored.
 */
package com.velvedex.wave.editor;

import com.velvedex.ncw.i18n.NCWTranslator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * A modal dialog that lets the user pick one string from a list. initialize builds it and
 * showDialog shows it and returns the pick.
 */
public class ListDialog extends JDialog implements ActionListener {

	/**
	 * Must be set before initialize runs, since the constructor reads the Cancel label from it.
	 */
	protected static NCWTranslator translator = null;

	private static ListDialog dialog;
	private static String value;

	private JList _list;
	private JButton _ok;

	public static void initialize(Component owner, String[] values, String title,
			String labelText, String okButtonText) {
		dialog = new ListDialog(owner, values, title, labelText, okButtonText);
	}

	/**
	 * @return the picked value, or null when the dialog is cancelled or closed
	 */
	public static String showDialog(Component owner, String initialValue) {
		// Cleared first, so Cancel or closing the window returns null.
		value = null;
		dialog._list.setSelectedValue(initialValue, true);
		dialog.setLocationRelativeTo(owner);
		// The dialog is application-modal, so this call returns only once actionPerformed hides
		// it.
		dialog.setVisible(true);
		return value;
	}

	private ListDialog(Component owner, String[] values, String title, String labelText,
			String okButtonText) {
		super(SwingUtilities.getWindowAncestor(owner), title,
				ModalityType.APPLICATION_MODAL);

		_list = new JList(values);
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.setVisibleRowCount(10);
		JScrollPane scroller = new JScrollPane(_list);

		JPanel listPane = new JPanel(new BorderLayout(0, 5));
		listPane.add(new JLabel(labelText), BorderLayout.NORTH);
		listPane.add(scroller, BorderLayout.CENTER);
		listPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		_ok = new JButton(okButtonText);
		_ok.addActionListener(this);
		JButton cancel = new JButton(translator.str("dialogbox.cancelbuttontext", "Cancel"));
		cancel.addActionListener(this);
		// Pressing Enter acts as OK.
		getRootPane().setDefaultButton(_ok);

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(_ok);
		buttonPane.add(cancel);

		getContentPane().add(listPane, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _ok) {
			// Stays null when no row is selected.
			value = (String)_list.getSelectedValue();
		}
		// Both buttons close the dialog, which lets showDialog return.
		setVisible(false);
	}
}
