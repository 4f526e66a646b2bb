/*
 * Models an EXISTS or NOT EXISTS test on a subquery, with toString rendering it as SQL padded with
 * spaces around the keywords.
 */
package toolkit.db.sql;

public class PredicateExists{
		
	boolean bNot = false;
	Subquery subquery = null;
	
	public String toString(){
		return (
			( bNot ? " NOT " : "" ) + " EXISTS " + subquery.toString()
				);
	}
	
	public String toFmlString(){
		return null;
	}

	public boolean isLocal(NameFinder nf){
		if(subquery != null) subquery.isLocal(nf);
		return false;
	}

}
