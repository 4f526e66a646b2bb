/*
 * Chains a term with an optional continuation expression. Both renderings concatenate term text
 * and continuation text, and locality is true if either side is local. A mapping name or literal
 * is given only for a lone term with no continuation.
 */
package toolkit.db.sql;

public class NumericValueExpression 
{
	public Term term = null;
	public NumericValueExpression1 numExp1 = null;

	
    public String toString()
    {
        String result = term.toString();
 		if(numExp1 != null)
 		{
 		    result = new StringBuffer().append(result).append(numExp1.toString()).toString();
 		}
    	return result;
    }
    
	public String toFmlString()
	{
	    String result = term.toFmlString();
		if(numExp1 != null)
		{
		    result = new StringBuffer().append(result).append(numExp1.toFmlString()).toString();
		}
		return result;
	}
    
    MappingName getMappingName()
    {
        if(numExp1 == null)
            return term.getMappingName();
        return null;
    }

	public boolean isLocal(NameFinder nf)
	{
	    boolean isLocal = term.isLocal(nf);
	    if(numExp1 != null)
	        isLocal |= numExp1.isLocal(nf);
	 
		return isLocal;
	}
	
	String getLiteral()
	{
	    if(numExp1 == null)
	        return term.getLiteral();
		return null;
	}
}
