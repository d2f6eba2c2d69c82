package com.velvedex.wave.abstractmap;

import java.util.EventObject;

/**
 * A change to a visual. The severity is the change level: 1 an entity state or a finished line
 * edit, 2 a drag step, a name or a label, 3 a value change that needs a repaint.
 */
public class MVisualChangeEvent extends EventObject {
	int _severity;

	public MVisualChangeEvent(Object source, int severity, String prop) {
		// The cast picks the String[] constructor; a bare null would match both constructors and
		// not compile.
		this(source, severity, (String[]) null);
	}

	public MVisualChangeEvent(Object source, int severity, String[] props) {
		super(source);
		_severity = severity;
	}

	public int getSeverity() {
		return _severity;
	}
}
