/*
 * Wraps a character primary with an optional trailing text part. Without that part it forwards
 * text, mapping name, literal and locality to the primary. With it, the factor reports no mapping
 * name, no literal, and is never local.
 */
package toolkit.db.sql;

public class CharFactor 
{
	public CharPrimary cp = null;
	public String cc = null;
	
	public String toString()
	{
		if(cc == null) return cp.toString();
		else return new StringBuffer().append(cp.toString()).append(cc.toString()).toString();
	}
	
	public String toFmlString()
	{
		if(cc == null) return cp.toFmlString();
		else return cp.toFmlString();
	}

    MappingName getMappingName()
    {
        if(cc == null) return cp.getMappingName();
        else return null;
    }
 
    public boolean isLocal(NameFinder nf)
    {
        boolean isLocal = cp.isLocal(nf);
        if(cc != null)
            isLocal = false;
                
        return isLocal;
    }
    
    String getLiteral()
	{
	    if(cc == null) return cp.getLiteral();
		else return null;
	}
}
