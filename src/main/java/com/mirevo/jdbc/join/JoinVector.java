/*
 * Keeps join nodes in an array that doubles when it is full. VectorEnumerator reads the
 * package-visible fields directly. addElement and elementAt are synchronized, while size, contains
 * and elements are not.
 */
package com.mirevo.jdbc.join;

import java.util.Enumeration;

/**
 * A growable list of join nodes; its fields are read directly by VectorEnumerator.
 */
public class JoinVector
{
	Object[] elementData;
	int elementCount;

	public JoinVector(int capacity)
	{
		// A capacity of zero or less becomes 1, so doubling can never leave the array at length 0.
		elementData = new Object[capacity > 0 ? capacity : 1];
	}

	public synchronized void addElement(Object obj)
	{
		if (elementCount == elementData.length)
		{
			// For example, a full array of 4 grows to 8, and the first 4 entries are copied over.
			Object[] tmp = new Object[elementData.length * 2];
			System.arraycopy(elementData, 0, tmp, 0, elementCount);
			elementData = tmp;
		}
		elementData[elementCount++] = obj;
	}

	public synchronized Object elementAt(int index)
	{
		// Only the upper bound is checked; a negative index fails on the array access instead.
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
		return elementData[index];
	}

	public int size()
	{
		return elementCount;
	}

	public boolean contains(Object obj)
	{
		for (int i = 0; i < elementCount; i++)
		{
			if (obj == null ? elementData[i] == null : obj.equals(elementData[i]))
				return true;
		}
		return false;
	}

	public Enumeration elements()
	{
		return new VectorEnumerator(this);
	}
}
