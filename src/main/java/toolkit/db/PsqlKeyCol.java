/*
 * Holds one primary key column: its name, its position keySeq within the key, and the key's name.
 */
package toolkit.db;

import java.io.Serializable;

/**
 * A column of a table's primary key.
 */
public class PsqlKeyCol implements Serializable {
	public String name = null;
	public int keySeq = 0;
	public String pkName = null;

	public PsqlKeyCol() {
	}

	public PsqlKeyCol(String name, int keySeq, String pkName) {
		this.name = name;
		this.keySeq = keySeq;
		this.pkName = pkName;
	}

	public String getName() {
		return name;
	}
}
