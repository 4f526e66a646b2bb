/*
 * Models UNIQUE or NOT UNIQUE applied to a subquery and renders it as SQL text.
 */
package toolkit.db.sql;

public class PredicateUnique{
		
	boolean bNot = false;
	Subquery subquery = null;
	
	public String toString(){
		String out = (bNot ? " NOT " : "") + " UNIQUE ";
		return out + subquery.toString();
	}


	public String toFmlString(){
		return null;
	}

	public boolean isLocal(NameFinder nf) {
		if(subquery != null) subquery.isLocal(nf);
		return false;
	}


}
