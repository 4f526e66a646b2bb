/*
 * Prefixes a numeric primary with an optional sign text; both renderings put the sign before the
 * primary's text.
 */
package toolkit.db.sql;

public class Factor
{
	
	public String sign = null;
	public NumericPrimary numPrim = null;
	
	public String toString()
	{
	    String prefix = "";
	    if(sign != null)
	        prefix = sign;
	    return new StringBuffer().append(prefix).append(numPrim.toString()).toString();
	}
	
	public String toFmlString()
	{
	    String prefix = "";
	    if(sign != null)
	        prefix = sign;
	    return new StringBuffer().append(prefix).append(numPrim.toFmlString()).toString();
	}
	
    /**
     * A signed factor yields no mapping name, while locality comes from the primary alone and
     * ignores the sign.
     */
    MappingName getMappingName()
    {
        if(sign == null)
            return numPrim.getMappingName();
        return null;
    }
    
	public boolean isLocal(NameFinder nf)
	{
	    return numPrim.isLocal(nf);
	}
	
	/**
	 * The sign is kept on a literal: sign "-" with primary literal "5" gives "-5". A non-literal
	 * primary gives null whatever the sign.
	 */
	String getLiteral()
	{
	    String sLit = numPrim.getLiteral();
	    if(sLit != null)
	    {
	        if(sign != null)
	            return new StringBuffer().append(sign).append(sLit).toString();
	        return sLit;
	    }
	    return null;
	}
	
}
