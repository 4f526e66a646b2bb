/*
 * Represents a call to a named built-in function whose work is done by a method of the Functions
 * class, found by reflection. setContext first types the arguments, then stores the first declared
 * Functions method whose name matches ignoring case and whose parameter classes accept those
 * argument classes. evaluate later evaluates each argument in order and invokes the stored method
 * on one Functions instance shared by every Function node, so setContext must run before evaluate.
 */
package jet.formula.syntaxtree;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.Functions;
import jet.formula.fCurrency;

public class Function extends NonterminalSymbol {
    
    private ParameterList parameters = null;
    private static Functions functions = new Functions();
    private Method method = null;
    
    public String toString(boolean inlined) {
    	String str = "";
    	// When inlined and marked for push-down the call prints as replacedName; otherwise it
    	// prints as name(args), e.g. f(a,b).
    	str = (inlined && canBePushDown)? replacedName:buildCall(inlined);
	    return str;
    }
    
    public Function(int dtType, String name, ParameterList params)
    {
        symbolType= 7;
        
        dataType = dtType;
        
        parameters = params;
        parameters.setParent(this);
        this.name = name;
    }
    
    private String buildCall(boolean inlined)
    {
        return name+"("+parameters.toString(inlined)+")";
        
    }
    
    public void addParameter(Symbol parameter)
    {
        parameters.addParameter(parameter);
    }
    
    public DbValue evaluate() {
        int count = parameters.parameterCount();
        Object[] params = new Object[count];
        for(int i=0; i<count; i++)
        {
            params[i] = parameters.getParameter(i).evaluate();
        }
        
        try {
           // The result is cloned before it is returned; any of the three caught exceptions is
           // printed, and the method then falls through to return null.
           return (DbValue)((DbValue)method.invoke(functions, params)).clone();
        } 
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public String createJavaCode() {
        return "";
    }

  
    
    // a slot left null (a type with no case above) takes any parameter class
    private static boolean accepts(Class[] types, Class[] params)
    {
        // Arity must match exactly; after that, each non-null argument class must be assignable to
        // the declared parameter type at the same position.
        if(types.length != params.length) return false;
        for(int i=0; i<types.length; i++)
            if(params[i] != null && !types[i].isAssignableFrom(params[i])) return false;
        return true;
    }

      public ParameterList getParameters()
    {
        return parameters;
    }
    
    public void setContext(Symbol theContext, Symbol scope)
    {
        this.theContext = theContext;
        this.scope = scope;
        parameters.setContext(theContext,scope);
        
        int count = parameters.parameterCount();
        Class[] params = new Class[count];
        for(int i=0; i<count; i++)
        {
            // Maps each argument's dataType code to its value class. A code with no case, such as 4,
            // leaves that slot null.
            switch (parameters.getParameter(i).dataType)
            {
                case 1:
                    params[i] = DbBigInt.class;
                    break;
                case 2:
                    params[i] = DbDouble.class;
                    break;
                case 3:
                     params[i] = fCurrency.class;
                    break;
                case 5:
                    params[i] = DbChar.class;
                    break;
                case 6: 
                    params[i] = DbDate.class;
                    break;
                case 7:
                    params[i] =  DbTime.class;
                    break;
                case 8:
                    params[i] =  DbTimestamp.class;
                    break;
                default:    
            }
        }
        
        Method method = null;
        Class cls = Functions.class;
        
        // getDeclaredMethods returns methods in no fixed order, so when two same-named overloads
        // both accept the arguments, which one is stored is not defined.
        Method[] methods =  cls.getDeclaredMethods();
        for(int i=0; i<methods.length; i++)
        {
            String methodName = methods[i].getName();
            // For example, a call named round with a DbDouble and a DbBigInt argument matches a
            // method ROUND(DbDouble, DbBigInt), and also one declared with superclasses of those
            // types.
            if(methodName.toUpperCase().equals(name.toUpperCase()) && accepts(methods[i].getParameterTypes(), params))
            {
               
                this.method = methods[i];
                // When no method matches, the loop ends and method keeps its previous value.
                return;
            }
        }
        
    }
}
