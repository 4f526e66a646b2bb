/*
 * Adapts a java.util.Iterator to JIterator, passing hasNext and next straight to the wrapped
 * iterator.
 */
package com.mirevo.jdbc.obj;

import java.util.Iterator;

class CIterator implements JIterator {

	Iterator iterator;

	CIterator(Iterator iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Object next() {
		return iterator.next();
	}
}
