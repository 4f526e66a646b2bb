/*
 * Computes an average from the count and sum summaries that Aggregation.mapCode places after it in
 * aggs.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * Sum divided by count: aggs[1] = count, aggs[2] = sum. A currency sum gives a currency average.
 */
class Average extends CompondAggregation {

    Average(AggDesc aggDesc) {
        super(aggDesc);
    }

    DbValue calculate() {
        DbValue sum = aggs[2].getValue();
        long n = ((DbNumber) aggs[1].getValue()).longValue();
        if (sum instanceof fCurrency) {
            fCurrency r = new fCurrency();
            // Rounded half up to ten places, e.g. 10 over 3 gives 3.3333333333; with no records or
            // a null sum the new fCurrency is returned unset.
            if (n > 0 && !sum.bNull)
                r.set(((fCurrency) sum).value.divide(BigDecimal.valueOf(n), 10, BigDecimal.ROUND_HALF_UP));
            return r;
        }
        DbDouble r = new DbDouble();
        // Sum 7.0 and count 2 give 3.5; a zero count gives null instead of dividing.
        if (n > 0 && sum != null && !sum.bNull)
            r.set(((DbNumber) sum).doubleValue() / n);
        else
            r.bNull = true;
        return r;
    }
}
