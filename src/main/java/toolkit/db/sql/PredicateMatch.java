/*
 * Models a MATCH predicate between a row value and a subquery, with an optional UNIQUE keyword and
 * a range word rendered before the subquery.
 */
package toolkit.db.sql;

public class PredicateMatch{
		
	boolean unique = false;
	Subquery subquery = null;
	String range = null;
	
	public RowValueConstructor rowVal = null;
	
	public String toString(){
		return (
		rowVal.toString() + " MATCH " + 
		(unique?"UNIQUE ":"") +
		((range == null)?"":range+" ") +
		subquery.toString()
		);
	}
	public String toFmlString() { return null; }

	public boolean isLocal(NameFinder nf) {
		rowVal.isLocal(nf);
		subquery.isLocal(nf);
		return false;
	}


}
