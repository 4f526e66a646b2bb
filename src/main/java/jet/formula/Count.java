/*
 * Counts the records whose cell for the summary's field is present and not flagged null, adding
 * one to a DbBigInt that starts at 0.
 */
package jet.formula;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Number of records whose field is not null.
 */
class Count extends Aggregation {

    Count(AggDesc aggDesc) {
        super(aggDesc);
        agg = new DbBigInt(0);
    }

    public void exec(Record rec) {
        DbValue value = rec.getCell(desc.fieldname);
        if (value != null && !value.bNull)
            ((DbBigInt) agg).value++;
    }
}
