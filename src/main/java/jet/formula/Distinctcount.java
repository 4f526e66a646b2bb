/*
 * Counts the different non-null values of a field. Each value's toString text is kept in a
 * Hashtable, and the DbBigInt count rises only for text not seen yet, so values with equal text
 * count once.
 */
package jet.formula;

import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Number of different non-null values of the field.
 */
public class Distinctcount extends Aggregation {

    private Hashtable seen = new Hashtable();

    Distinctcount(AggDesc aggDesc) {
        super(aggDesc);
        agg = new DbBigInt(0);
    }

    public void exec(Record rec) {
        DbValue value = rec.getCell(desc.fieldname);
        if (value == null || value.bNull)
            return;
        String key = value.toString();
        if (seen.get(key) == null) {
            seen.put(key, key);
            ((DbBigInt) agg).value++;
        }
    }

    public void reset() {
        super.reset();
        seen.clear();
    }

    /**
     * Drops the values seen, once the group is done.
     */
    public void clearMem() {
        seen = new Hashtable();
    }

    public Object clone() {
        Distinctcount d = (Distinctcount) super.clone();
        // The copy gets its own table of seen values, so the two count independently afterwards.
        d.seen = (Hashtable) seen.clone();
        return d;
    }
}
