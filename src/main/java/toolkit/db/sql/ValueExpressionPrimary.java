/*
 * Holds one primary operand of a SQL value expression. A type tag picks the class obj is cast to,
 * and each method switches on that tag. toString and toFmlString render the operand; subqueries
 * and casts appear only as fixed words. getMappingName and getLiteral let enclosing expressions
 * find a single column mapping or a constant. isLocal walks into nested parts and, for a
 * parameter, also fills paramValue.
 */
package toolkit.db.sql;

public class ValueExpressionPrimary {
    public static final int Lit=0;
    public static final int SetFunc=1;
    public static final int OtherFunc=2;
    public static final int ColRef=3;
    public static final int ValExp=4;
    public static final int SubQry=5;
    public static final int Cast=6;
    public static final int Parameter=7;
    public static final int MapName=8;
    /**
     * Must match the class held in obj. For example, type ColRef with a Literal in obj makes every
     * switch throw ClassCastException.
     */
    public int type=Lit;
    public Object obj=null;
    /**
     * Filled only by isLocal from the NameFinder, so until isLocal has run, toString and getLiteral
     * return null for a Parameter.
     */
    public String paramValue=null;
    public String toString()
    {
        switch (type)
        {
            case Lit:
                return ((Literal)obj).toString();
            case SetFunc:
                return ((SetFunction)obj).toString();
            case OtherFunc:
                return ((OtherFunction)obj).toString();
            case ColRef:
                return ((ColumnReference)obj).toString();
            case ValExp:
                // Parentheses keep a nested expression grouped, so a+b rendered inside a larger
                // term still reads (a+b).
                return ("("+((ValueExpression)obj).toString()+")");
            case SubQry:
                return "SubQuery";
            case Cast:
                return "Cast";
            case Parameter:
                return paramValue;
            case MapName:
                return ((MappingName)obj).toString();
        }
        return "Error in ValueExpressionPrimary!!";
    }
    public ValueExpressionPrimary()
    {
        type=Lit;
    }
    public String toFmlString()
    {
        switch (type)
        {
            case Lit:
                return ((Literal)obj).toFmlString();
            case SetFunc:
                return ((SetFunction)obj).toString();
            case OtherFunc:
                return ((OtherFunction)obj).toFmlString();
            case ColRef:
                return ((ColumnReference)obj).toFmlString();
            case ValExp:
                return ("("+((ValueExpression)obj).toFmlString()+")");
            case SubQry:
                return "SubQuery";
            case Cast:
                return "Cast";
            case Parameter:
                // Unlike toString, the formula form gives the parameter name held in obj rather
                // than its resolved value.
                return (String)obj;
            case MapName:
                return ((MappingName)obj).toFmlString();
        }
        return "Error in ValueExpressionPrimary!!";
    }
    
    MappingName getMappingName()
    {
        // A mapping name comes back only for a column reference with a table part or for a mapping
        // name of type 0. Any other operand gives null, which enclosing classes pass upward.
        switch( type )
        {
        case ColRef:
            if( ((ColumnReference)obj).tab!=null )
                return (MappingName)obj;
            break;
        case MapName:
            if( ((MappingName)obj).type==0 )
                return (MappingName)obj;
            break;
        }
        return null;
    }
    public boolean isLocal(NameFinder nf)
    {
        switch( type )
        {
        // These operands report false without inspecting their contents.
        case Lit:
        case SetFunc:
        case SubQry:
        case Cast:
            return false;
        case OtherFunc:
            return ((OtherFunction)obj).isLocal(nf);
        case ColRef:
            return ((ColumnReference)obj).isLocal(nf);
        case ValExp:
            return ((ValueExpression)obj).isLocal(nf);
        case Parameter:
            // Side effect: resolves the parameter name through nf and keeps the value for toString
            // and getLiteral; the parameter itself is not local.
            paramValue = nf.getParameterValue((String)obj);
            return false;
        case MapName:
            return ((MappingName)obj).isLocal(nf);
        }
        return false;
    }
    String getLiteral()
    {
        switch( type )
        {
        case Lit:
            return ((Literal)obj).toString();
        case ColRef:
            // Columns have no constant value, so they give null like the unlisted types.
            return null;
        case Parameter:
            return paramValue;
        case MapName:
            // A mapping name of type 2 carries its constant in paramVal; other mapping types give
            // null.
            if( ((MappingName)obj).type==2 )
                return ((MappingName)obj).paramVal;
            break;
        }
        return null;
    }
}
