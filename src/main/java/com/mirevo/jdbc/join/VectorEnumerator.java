package com.mirevo.jdbc.join;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * VectorEnumerator
*/
final class VectorEnumerator implements Enumeration {

	
	/**
	 * joinVector
	 */
	JoinVector joinVector;

	
	/**
	 * count
	 */
	int count;

	
	/*(non-Javadoc)
     * Returns next object
     */
	public Object nextElement() {
		synchronized (this.joinVector) {
			if (this.count < this.joinVector.elementCount) {
				return this.joinVector.elementData[this.count++];
			}
			else {
				throw new NoSuchElementException("VectorEnumerator");
			}
		}
	}

	
	/**
	 * constructor
	 * @param vector JoinVector
	 */
	VectorEnumerator(JoinVector vector) {
		this.joinVector = vector;
		this.count = 0;
	}

	
	/*(non-Javadoc)
     * whether there are object left
     */
	public boolean hasMoreElements() {
		if (this.count >= this.joinVector.elementCount) {
			return false;
		}
		return true;
	}
}
