/*
 * Wraps a Vector as a JCollection; each getIterator call hands the whole Vector to a new
 * VIterator.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

/**
 * A Vector as a JCollection.
 */
class VCollection implements JCollection {
	Vector elements;

	VCollection(Vector elements) {
		this.elements = elements;
	}

	public int size() {
		return elements.size();
	}

	public JIterator getIterator() {
		return new VIterator(elements);
	}
}
