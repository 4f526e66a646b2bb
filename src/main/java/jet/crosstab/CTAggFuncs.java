/*
 * Derives one NUMERIC value from two numeric aggregate values using the function code given at
 * construction: 0 gives first/second, 1 gives first/(second*10), 2 gives first-second, and any
 * other code gives a null-valued result.
 */
package jet.crosstab;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class CTAggFuncs
{
    private int function = -1;
    
    public DbDouble exec (DbValue v1, DbValue v2 )
    {
       // A non-numeric first value gives a plain null rather than a null-valued result.
       if(!(v1 instanceof DbNumber)) 
          return null;
       DbColDesc colDesc = (DbColDesc) v1.getColDesc().clone();
       colDesc.sqlType = Types.NUMERIC;
       DbDouble result = new DbDouble( colDesc);
       if (v1.bNull || v2.bNull) 
       {
           result.setNull();
           return result;
       }

       double base=0.0, refer=0.0;
       base = ( (DbNumber) v1).doubleValue();
       refer = ( (DbNumber) v2).doubleValue();

       switch (function)
       {
          // A zero divisor yields a null-valued result instead of a division; e.g. 30 and 120 give
          // 0.25.
          case 0:
               if(refer==0) result.setNull();
               else result.set(base/refer); 
               break;
          case 1:
               if(refer*10==0) result.setNull();
               else result.set( base/(refer*10));
               break;
          case 2:
               result.set(base-refer);
               break;
          default:
               result.setNull(); 
               break;
       }

       return result;
    }
    
    public CTAggFuncs(int function)
    {
        this.function = function;
    }
}
