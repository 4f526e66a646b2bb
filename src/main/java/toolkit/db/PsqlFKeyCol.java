package toolkit.db;

import java.io.Serializable;

/**
 * One column pair of a foreign key: the referencing column and the primary key column.
 */
public class PsqlFKeyCol implements Serializable {
	String fkColName = null;
	String pkColName = null;
	int keySeq = 0;

	public PsqlFKeyCol(String fkColName, String pkColName, int keySeq) {
		this.fkColName = fkColName;
		this.pkColName = pkColName;
		this.keySeq = keySeq;
	}

	public String getFKColName() {
		return fkColName;
	}

	public String getPKColName() {
		return pkColName;
	}
}
