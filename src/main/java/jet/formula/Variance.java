/*
 * Sample variance from the count, sum and sum of squares in aggs[1], aggs[2] and aggs[3], computed
 * as (Σx² − Σx·Σx/n)/(n − 1), the square of StdDev's result. For the values 1, 2 and 6, n = 3, Σx
 * = 9 and Σx² = 41, so the result is (41 − 27)/2 = 7. A count of 0 or 1 yields null.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class Variance extends CompondAggregation
{

    public Variance()
    {
    }

    public Variance(AggDesc aggDesc)
    {
        super(aggDesc);
    }

    DbValue calculate()
    {
        DbValue agg = DataTypeDef.makeData(2);
        try
        {
            double sumx2 = ((DbNumber) aggs[3].agg).doubleValue();
            double sumx = ((DbNumber) aggs[2].agg).doubleValue();
            long n = ((DbNumber) aggs[1].agg).longValue();

            double a = sumx2 - sumx / n * sumx;

            if (n == 1)
            {
                agg.bNull = true;
            } else
            {
                ((DbDouble) agg).set(a / (n - 1));
            }
            int count = ((DbBigInt) aggs[1].agg).intValue();
            if (count == 0)
            {
                agg.bNull = true;
            } else if (count != 1)
            {
                agg.bNull = false;
            }
        } catch (ArithmeticException ae)
        {
        }
        return agg;
    }
}
