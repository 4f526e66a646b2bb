package com.mirevo.jdbc.obj;

import java.util.Vector;

/**
 * Marks a connection of the object driver; its statements run queries from table links.
 */
public interface ObjectConnectionable
{
	public Vector getTableParameters(String tableName);
}
