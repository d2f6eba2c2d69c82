package com.velvedex.wave.editor;

import javax.swing.JMenuBar;

/**
 * The top-level window that hosts the editor.
 */
public interface ContainingFrame {

	public void setTitle(String title);

	public void setJMenuBar(JMenuBar menuBar);

	/**
	 * Closes the editor window.
	 */
	public void doEditorClose();
}
