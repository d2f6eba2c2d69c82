package com.velvedex.wave.editor;

/**
 * Carries the new add state of a map (MapData.SELECT or the kind of visual to add).
 */
public class AddStateEvent {

	private int _addState;

	public AddStateEvent(int addState) {
		// Fixed at construction; listeners only read it.
		_addState = addState;
	}

	public int getAddState() {
		return _addState;
	}
}
