/*
 * Wraps a java.util.Collection as a JCollection, passing size through and wrapping its iterator in
 * a CIterator.
 */
package com.mirevo.jdbc.obj;

import java.util.Collection;

/**
 * A java.util.Collection as a JCollection.
 */
class CCollection implements JCollection {
	Collection elements;

	CCollection(Collection elements) {
		this.elements = elements;
	}

	public int size() {
		return elements.size();
	}

	public JIterator getIterator() {
		return new CIterator(elements.iterator());
	}
}
