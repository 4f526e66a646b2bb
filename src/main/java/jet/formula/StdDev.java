/*
 * Sample standard deviation from the count, sum and sum of squares held in aggs[1], aggs[2] and
 * aggs[3], computed as sqrt((Σx² − Σx·Σx/n)/(n − 1)). For the values 2 and 4, n = 2, Σx = 6 and
 * Σx² = 20, which gives sqrt((20 − 18)/1) ≈ 1.414. A count of 0 or 1 leaves the result null.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

class StdDev extends CompondAggregation
{

    public StdDev()
    {
    }

    public StdDev(AggDesc aggDesc)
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
                double result = Math.sqrt(a / ((int) n - 1));
                ((DbDouble) agg).set(result);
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
