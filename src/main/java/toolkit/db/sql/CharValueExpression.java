/*
 * Chains a character factor with an optional continuation expression. Text renderings concatenate
 * the two parts, and the expression is local if either part is local. A mapping name or literal is
 * reported only when no continuation is present.
 */
package toolkit.db.sql;

public class CharValueExpression 
{

	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;

	public String toString()
	{
	    if(charVal1 == null)
	        return cf.toString();
	    return new StringBuffer().append(cf.toString()).append(charVal1.toString()).toString();
	}
	
	public String toFmlString()
	{
		if(charVal1 == null) return cf.toFmlString();
		return new StringBuffer().append(cf.toFmlString()).append(charVal1.toFmlString()).toString();
	}

    MappingName getMappingName()
    {
        if(charVal1 == null) return cf.getMappingName();
        else return null;
    }
    
	public boolean isLocal(NameFinder nf)
	{
	    boolean isLocal = cf.isLocal(nf);
	    if(charVal1 != null)
	        isLocal |= charVal1.isLocal(nf);
	    
		return isLocal;
	}
	
	String getLiteral()
	{
	    if(charVal1 == null) return cf.getLiteral();
		else return null;
	}
}
