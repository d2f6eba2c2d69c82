package com.velvedex.wave.abstractmap;

import java.util.Vector;

/**
 * The visuals of a map in depth order: index 0 is the front. Each move does nothing when the
 * element is absent or already at that end.
 */
public class OrderedList extends Vector {

	/** Moves the element one place towards the front. */
	public void decrement(Object o) {
		int i = indexOf(o);
		// i > 0 excludes both an absent element (-1) and one already in front.
		if (i > 0) {
			removeElementAt(i);
			insertElementAt(o, i - 1);
		}
	}

	/** Moves the element one place towards the back. */
	public void increment(Object o) {
		int i = indexOf(o);
		if (i >= 0 && i < size() - 1) {
			removeElementAt(i);
			insertElementAt(o, i + 1);
		}
	}

	public void moveToFront(Object o) {
		if (indexOf(o) > 0) {
			// With duplicates only the first occurrence moves.
			removeElement(o);
			insertElementAt(o, 0);
		}
	}

	public void moveToBack(Object o) {
		int i = indexOf(o);
		if (i >= 0 && i < size() - 1) {
			removeElementAt(i);
			// addElement appends, which is the back.
			addElement(o);
		}
	}
}
