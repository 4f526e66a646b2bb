/*
 * Holds one numeric operand whose kind is set by type. A ValuePrimary keeps a
 * ValueExpressionPrimary in obj, while literal and function kinds keep their text as a String in
 * obj. An optional extra text is appended after it in the SQL rendering.
 */
package toolkit.db.sql;

public class NumericPrimary
{
	public static final int ValuePrimary = 0;
	public static final int NumLit = 1;
	public static final int NumericFunc = 2;

	public int type = ValuePrimary;
	public Object obj = null;
	public String extra = null;

	public String toString()
	{
	    switch(type)
	    {
	        case ValuePrimary:
	            return new StringBuffer().append(((ValueExpressionPrimary)obj).toString()).append(extra == null?"":extra).toString();
	        case NumLit:
	        case NumericFunc:
	        	return new StringBuffer().append((String)obj).append(extra == null?"":extra).toString();
	    }
		return "Error in NumericPrimary!!";
	}


	public NumericPrimary()
	{
	    type = ValuePrimary;
	}

	/**
	 * Unlike toString, the formula rendering leaves extra out.
	 */
	public String toFmlString()
	{
	    switch(type)
	    {
	        case ValuePrimary:
				return ((ValueExpressionPrimary)obj).toFmlString();
	        case NumLit:
	        case NumericFunc:
	            return (String)obj;
	    }
		return "Error in NumericPrimary!!";
	}
	
    MappingName getMappingName()
    {
        switch(type)
        {
            case ValuePrimary:
                return ((ValueExpressionPrimary)obj).getMappingName();
         }
        return null;
    }
    
	public boolean isLocal(NameFinder nf)
	{
	    // Any extra text makes the operand non-local before its kind is examined.
	    if(extra != null)
	        return false;
	    
	    switch(type)
	    {
	        case ValuePrimary:
	            return ((ValueExpressionPrimary)obj).isLocal(nf);
	        case NumLit:
	        case NumericFunc:
	            return false;
	    }
		return false;
	}
	
	/**
	 * Only numeric literals and wrapped value primaries can give a literal, and extra is not
	 * included. NumericFunc yields null.
	 */
	String getLiteral()
	{
	    switch(type)
	    {
	        case ValuePrimary:
	            return ((ValueExpressionPrimary)obj).getLiteral();
	        case NumLit:
	            return (String)obj;	            		
	    }
	    return null;
	}
}
