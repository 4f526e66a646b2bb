package com.mirevo.jdbc.obj;

/**
 * Walks the objects of a JCollection.
 */
public interface JIterator {
	public boolean hasNext();
	public Object next();
}
