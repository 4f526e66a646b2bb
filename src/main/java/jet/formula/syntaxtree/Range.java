/*
 * Models a from-to range whose bounds are expressions. The constructor takes only the upper bound;
 * setFromExpression supplies the lower bound and must be called before toString, setContext or
 * evaluate, which all use it. setContext types both bounds and then takes the range's type from
 * the lower one, and evaluate uses that type to build one of the typed range classes from the two
 * evaluated bounds.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fBoolRange;
import jet.formula.fCurRange;
import jet.formula.fDateRange;
import jet.formula.fDateTimeRange;
import jet.formula.fIntRange;
import jet.formula.fNumRange;
import jet.formula.fRange;
import jet.formula.fStrRange;
import jet.formula.fTimeRange;

public class Range extends NonterminalSymbol {

	private Expression fromExpression = null;
	private Expression toExpression = null;
	
	public String toString(boolean inlined) {
		String str = "";
		// Prints as [from to to], e.g. [1 to 10].
		str = "["+fromExpression.toString(inlined)+" to "+ toExpression.toString(inlined)+"]";
	    return str;
	}
	
	public Range(Expression expr)
	{
		symbolType = 2;
		toExpression = expr;
		if(toExpression != null)
            toExpression.setParent(this);
		
	}
	

	
	public void setFromExpression(Expression expr)
	{
		fromExpression= expr;
		// Unlike the constructor, this sets the parent without a null check, so expr must be
		// non-null.
		fromExpression.setParent(this);
	}
	
	
	public Expression getFromExpression() {
		return fromExpression;
	}

	/**
	 * Chooses the range class by dataType and evaluates from before to. A dataType outside
	 * INTEGER..DATETIME returns null.
	 */
	public DbValue evaluate() {
        fRange range = null;
        
        switch(dataType)
        {
            case DataTypeDef.INTEGER:
                // Each case evaluates both bounds afresh, so a new range object is built every
                // time evaluate runs.
                range = new fIntRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
            case DataTypeDef.NUMBER:
                range = new fNumRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
            case DataTypeDef.CURRENCY:
                range = new fCurRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
            case DataTypeDef.BOOLEAN:
                range = new fBoolRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
            case DataTypeDef.STRING:
                range = new fStrRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
            case DataTypeDef.DATE:
                range = new fDateRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
            case DataTypeDef.TIME:
                range = new fTimeRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
            case DataTypeDef.DATETIME:
                range = new fDateTimeRange(fromExpression.evaluate(),toExpression.evaluate());
                break;
                
        }
        
        return range;
    }
    
    public String createJavaCode()
    {
        return "";
    }

    public Expression getToExpression()
	{
	    return toExpression;
	}
    
        
    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        fromExpression.setContext(aContext,aScope);
        toExpression.setContext(aContext,aScope);
        // Only the lower bound decides the type; with an integer lower bound and a number upper
        // bound, evaluate builds an fIntRange.
        dataType=fromExpression.dataType;
        
    }
    
}
