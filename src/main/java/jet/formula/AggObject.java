package jet.formula;

import jet.connect.DbValue;

/**
 * Holder of the summary values a compiled formula reads (a group of records).
 */
public interface AggObject {

    public DbValue getAggValue(AggDesc desc);

    public DbValue getAggValue(int level, int aggIdx);
}
