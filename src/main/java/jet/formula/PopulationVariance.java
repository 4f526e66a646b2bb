package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Population variance (or its square root, the population standard deviation) from aggs[1] =
 * count, aggs[2] = sum of x and aggs[3] = sum of x squared: (sumx2 - sumx*sumx/n) / n.
 */
class PopulationVariance extends CompondAggregation {

    private boolean stdDev;

    PopulationVariance(AggDesc aggDesc, boolean stdDev) {
        super(aggDesc);
        this.stdDev = stdDev;
    }

    DbValue calculate() {
        DbDouble agg = new DbDouble();
        long n = ((DbNumber) aggs[1].agg).longValue();
        if (n == 0) {
            agg.bNull = true;
            return agg;
        }
        double sumx = ((DbNumber) aggs[2].agg).doubleValue();
        double sumx2 = ((DbNumber) aggs[3].agg).doubleValue();
        double v = (sumx2 - sumx / n * sumx) / n;
        agg.set(stdDev ? Math.sqrt(v) : v);
        return agg;
    }
}
