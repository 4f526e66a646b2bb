package jet.formula;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Largest (or, for Minimum, smallest) non-null value of the field; null while none was seen.
 */
class Maximum extends Aggregation {

    private boolean max;

    Maximum(AggDesc aggDesc, boolean max) {
        super(aggDesc);
        this.max = max;
    }

    public void exec(Record rec) {
        DbValue value = rec.getCell(desc.fieldname);
        if (value == null || value.bNull)
            return;
        if (agg == null || agg.bNull) {
            agg = (DbValue) value.clone();
            return;
        }
        int c = value.compareTo(agg);
        if (max ? c > 0 : c < 0)
            agg = (DbValue) value.clone();
    }

    public void reset() {
        if (agg != null)
            agg.bNull = true;
    }
}
