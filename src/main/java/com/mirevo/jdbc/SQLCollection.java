package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

/**
 * Rows read from a database or an XML file, kept column by column (one typed array a column),
 * as a JCollection whose objects are the rows (RecordResult).
 */
public class SQLCollection implements JCollection {
	int rowCount;
	Object[] columns;

	public SQLCollection(int rowCount, Object[] columns) {
		this.rowCount = rowCount;
		this.columns = columns;
	}

	public int size() {
		return rowCount;
	}

	public JIterator getIterator() {
		return new SQLIterator(columns, rowCount);
	}
}
