/*
 * Models a comparison between a row value and a subquery qualified by a quantifier word, rendered
 * as row, operator, quantifier and subquery, with single spaces around the quantifier.
 */
package toolkit.db.sql;

public class PredicateQuantified
{

	RowValueConstructor rowVal = null;
	CompOprt operator = null;
	String quantifier = null;
	Subquery subquery = null;
	
	public String toString()
	{
		return rowVal.toString() +
				operator.toString() +
				" " + quantifier + " " +
				subquery.toString();
	}
	
	public String toFmlString()
	{
		return null;
	}


	public boolean isLocal(NameFinder nf) {
		if(subquery != null) subquery.isLocal(nf);
		if(rowVal != null) rowVal.isLocal(nf);
		return false;
	}


}
