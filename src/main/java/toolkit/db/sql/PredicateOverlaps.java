/*
 * Renders OVERLAPS for the server only; it has no formula form and is never local.
 */
package toolkit.db.sql;

/**
 * rowVal1 OVERLAPS rowVal2; run by the server only.
 */
public class PredicateOverlaps {
	public RowValueConstructor rowVal1 = null;
	public RowValueConstructor rowVal2 = null;

	public String toString() {
		return rowVal1.toString() + " OVERLAPS " + rowVal2.toString();
	}

	public String toFmlString() {
		return null;
	}

	public boolean isLocal(NameFinder nf) {
		// Both sides are still visited so the finder resolves their names.
		rowVal1.isLocal(nf);
		rowVal2.isLocal(nf);
		return false;
	}
}
