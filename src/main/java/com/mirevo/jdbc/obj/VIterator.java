/*
 * Walks a Vector in order, with row as the next index; hasNext turns false once row reaches size.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VIterator implements JIterator {
	
	Vector elements;
	int row = 0;

	VIterator (Vector elements){
		this.elements = elements;
	}
	
	public boolean hasNext(){
		if (row >= elements.size()) return false;
		else return true;
	}
	
	public Object next() {
		return elements.elementAt(row ++);
	}

}
