package com.velvedex.wave.editor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * The part of an editor window that edits something: the Editor shell takes its menus and tool
 * bar and asks it, before exit, whether it may close.
 */
public abstract class EditorPane extends JPanel {

	public abstract boolean start();

	/**
	 * @return each top menu's MenuItem mapped to the Vector of its items, in menu order
	 */
	public abstract OrderedDictionary getMenuBar();

	public abstract JComponent getToolBar();

	/**
	 * @return true when unsaved changes keep the pane from closing
	 */
	public abstract boolean isModified();

	public abstract void addChangeListener(ChangeListener cl);
}
