/*
 * Walks a column-oriented result: next() moves a shared row index forward and returns one
 * RecordResult that reads that row from each column array.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JIterator;

public class SQLIterator implements JIterator{
	Object [] result;
	RecordResult record;
	int index;
	int size;
	public SQLIterator(Object [] result,int size){
		this.result = result;
		this.size = size - 1;
		index = -1;
		this.record = new RecordResult(this);
	}
	public boolean hasNext(){
		if(index >= size)
			return false;
		return true;
	}
	public Object next(){
		index++;
		return record;
	}
	Object getColumn(int index){
		return result[index];
	}
	
}
