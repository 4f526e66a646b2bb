package toolkit.db;

import java.io.Serializable;

/**
 * A query joined to a visual query by UNION (or UNION ALL), named by its mapping name.
 */
public class PsqlUnion implements Serializable {
	String unionQuery = null;
	boolean bUnionAll = false;

	public PsqlUnion() {
	}

	public PsqlUnion(String unionQuery, boolean unionAll) {
		this.unionQuery = unionQuery;
		this.bUnionAll = unionAll;
	}

	public String getUnionQuery() {
		return unionQuery;
	}

	public void setUnionQuery(String s) {
		unionQuery = s;
	}

	public boolean isUnionAll() {
		return bUnionAll;
	}

	public void setUnionAll(boolean b) {
		bUnionAll = b;
	}

	public PsqlUnion getCopy() {
		return new PsqlUnion(unionQuery, bUnionAll);
	}

	public String toString() {
		return (bUnionAll ? "UNION ALL " : "UNION ") + unionQuery;
	}
}
