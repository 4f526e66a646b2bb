/*
 * Holds one SQL value expression of string, numeric, date-time or interval kind. A type tag tells
 * which class obj must be cast to, and every method switches on that tag and forwards the call to
 * the held object. Only numeric expressions can yield a mapping name or a literal value.
 */
package toolkit.db.sql;

public class ValueExpression {
    public static final int StringValue=0;
    public static final int NumericValue=1;
    public static final int DateTimeValue=2;
    public static final int IntervalValue=3;
    /**
     * Defaults to StringValue in both the initializer and the constructor. A new instance
     * therefore needs a StringValueExpression in obj, or its type changed, before any method runs;
     * otherwise the cast throws ClassCastException.
     */
    public int type=StringValue;
    public Object obj=null;
    
    public String toString()
    {
        switch (type)
        {
            case StringValue:
                return ((StringValueExpression)obj).toString();
            case NumericValue:
                return ((NumericValueExpression)obj).toString();
            case DateTimeValue:
                return ((DateTimeValueExpression)obj).toString();
            case IntervalValue:
                return ((IntervalValueExpression)obj).toString();
        }
        // Reached only when type lies outside 0 to 3. The error text is returned as the rendering
        // instead of being thrown.
        return "Error in ValueExpression!!";
    }
    public ValueExpression()
    {
        type=StringValue;
    }
    public String toFmlString()
    {
        switch (type)
        {
            case StringValue:
                return ((StringValueExpression)obj).toFmlString();
            case NumericValue:
                return ((NumericValueExpression)obj).toFmlString();
            case DateTimeValue:
                return ((DateTimeValueExpression)obj).toFmlString();
            case IntervalValue:
                return ((IntervalValueExpression)obj).toString();
        }
        return "Error in ValueExpression!!";
    }
    MappingName getMappingName()
    {
        // Only numeric expressions are asked; every other type yields null, and getStringValue below follows
        // the same rule.
        switch( type )
        {
        case NumericValue:
            return ((NumericValueExpression)obj).getMappingName();
        }
        return null;
    }
    public boolean isLocal(NameFinder nf)
    {
        switch( type )
        {
        case StringValue:
            return ((StringValueExpression)obj).isLocal(nf);
        case NumericValue:
            return ((NumericValueExpression)obj).isLocal(nf);
        case DateTimeValue:
            return ((DateTimeValueExpression)obj).isLocal(nf);
        case IntervalValue:
            return ((IntervalValueExpression)obj).isLocal(nf);
        }
        // An unknown type counts as not local.
        return false;
    }
    String getStringValue()
    {
        switch( type )
        {
        case NumericValue:
            return ((NumericValueExpression)obj).getLiteral();
        }
        return null;
    }
}
