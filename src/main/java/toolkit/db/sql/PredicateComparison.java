/*
 * Holds a comparison of two row values joined by an operator, renders it as SQL or formula text by
 * plain concatenation, and reports it for getSTW and isLocal.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateComparison {
	public CompOprt operator = null;
	public RowValueConstructor rowVal1 = null;
	public RowValueConstructor rowVal2 = null;
	public String toString() {
		return rowVal1.toString()+operator.toString()+rowVal2.toString();
	}

	public String toFmlString() {
		return rowVal1.toFmlString()+operator.toFmlString()+rowVal2.toFmlString();
	}

	/**
	 * Appends {mapping name, operator string, value} only when the left side yields a mapping name
	 * and the right side yields a string value; otherwise where is left unchanged.
	 */
	public void getSTW(Vector where){

		MappingName mn = rowVal1.getMappingName();
		if(mn != null){
			String val = rowVal2.getStringValue();
			if(val != null){
				Object [] obj = new Object[3];
				obj[0] = mn;
				obj[1] = operator.toSTWString();
				obj[2] = val;
				where.addElement(obj);
			}
		}

	}

	public boolean isLocal(NameFinder nf) {
		boolean local = false;
		if(rowVal1 != null) local = rowVal1.isLocal(nf);
		// Local if either side is local; a null side counts as not local.
		if(rowVal2 != null) local |= rowVal2.isLocal(nf);
		return local;
	}


}
