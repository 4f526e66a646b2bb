/*
 * Holds one character-valued operand whose kind is set by type. A ValuePrimary keeps a
 * ValueExpressionPrimary in obj and delegates each query to it, while the literal and function
 * kinds keep their text as a String in obj and answer directly.
 */
package toolkit.db.sql;

public class CharPrimary 
{
	public static final int ValuePrimary = 0;
	public static final int StringLit = 1;
	public static final int NStringLit = 2;
	public static final int StringFunc = 3;

	/**
	 * Decides how obj is cast below. A value outside the four constants makes the text methods
	 * return the error string and the other queries return null or false.
	 */
	public int type = ValuePrimary;
	public Object obj = null;

	public String toString()
	{
	    switch(type)
	    {
	        case ValuePrimary:
	            return ((ValueExpressionPrimary)obj).toString();
	        case StringLit:
	        case NStringLit:
	        case StringFunc:
	            return (String)obj;	        
	    }
		return "Error in CharPrimary!!";
	}

	public CharPrimary()
	{
	    type = ValuePrimary;
	}
	
	public String toFmlString()
	{
	    switch(type)
	    {
	        case ValuePrimary:
				return ((ValueExpressionPrimary)obj).toFmlString();
	        case StringLit:
	        case NStringLit:
	        case StringFunc:
	            return (String)obj;
	    }
		return "Error in CharPrimary!!";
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
	    switch(type)
	    {
	        case ValuePrimary:
	            return ((ValueExpressionPrimary)obj).isLocal(nf);
	        case StringLit:
	        case NStringLit:
	        case StringFunc:
	            return false;
	    }
		return false;
	}

	/**
	 * Only plain and N string literals count as literals; StringFunc text is never returned here,
	 * so it yields null.
	 */
	String getLiteral()
	{
	    switch(type)
	    {
	        case ValuePrimary:
	            return ((ValueExpressionPrimary)obj).getLiteral();
	        case StringLit:
	        case NStringLit:
	            return (String)obj;
	    }
	    return null;
	}
}
