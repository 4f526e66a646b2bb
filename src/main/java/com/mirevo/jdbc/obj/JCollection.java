package com.mirevo.jdbc.obj;

/**
 * The objects of a table of the object driver.
 */
public interface JCollection {
	public int size();
	public JIterator getIterator();
}
