/*
 * Models IS NULL or IS NOT NULL on a row value: toString gives the SQL form, and toFmlString
 * writes IsNull(x), prefixed with " !" when negated.
 */
package toolkit.db.sql;

import java.util.Vector;

public class PredicateNull{
		
	public boolean bNot = false;
	public RowValueConstructor rowVal = null;

	public String toString(){
		return rowVal.toString() + " IS " +
				(bNot ? " NOT " : "") +
				"NULL ";
	}

	public String toFmlString(){
		return (bNot ? " !" : "") +
				"IsNull(" + rowVal.toFmlString() + ")";
	}
	
	public void getSTW(Vector where){

		MappingName mn = rowVal.getMappingName();
		if(mn != null){
			Object [] obj = new Object[3];
			obj[0] = mn;
			obj[1] = "IS " + (bNot ? "NOT NULL" : "NULL");
			// The value slot is empty because the test has no operand; the operator slot carries
			// the whole "IS NULL" or "IS NOT NULL".
			obj[2] = "";
			where.addElement(obj);
		}

	}
	public boolean isLocal(NameFinder nf) {
		rowVal.isLocal(nf);
		return false;
	}

}
