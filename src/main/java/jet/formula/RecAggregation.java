/*
 * Turns one summary into a true/false group filter. mapCode builds the inner summaries and wraps
 * them in one instance. exec feeds each record to them with inner[0] last, and getValue compares
 * inner[0]'s result with comp.value, storing the outcome in one reused DbBit. reset clears the
 * inner summaries, and clone copies them and re-links a compound summary to the copies.
 */
package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueComparer;

/**
 * Group filter: a summary of the group compared with a value (comp.operator, comp.value). The
 * value is a DbBit that is true when the comparison gives the expected result.
 */
public class RecAggregation extends Aggregation {

    /**
     * inner[0] is the summary being tested; the entries after it are its inputs.
     */
    private Aggregation[] inner;
    private DbValueComparer comp;
    /**
     * When false, the filter passes groups whose comparison fails.
     */
    private boolean expected;
    private boolean onDetail;

    RecAggregation(Aggregation[] inner, DbValueComparer comp, boolean expected, boolean onDetail) {
        // Takes the descriptor of inner[0], so inner must not be empty.
        super(inner[0].getAggDesc());
        this.inner = inner;
        this.comp = comp;
        this.expected = expected;
        this.onDetail = onDetail;
        agg = new DbBit();
    }

    public static Aggregation[] mapCode(String func, String fieldname, String groupname, boolean onFml, DbValueComparer comp, boolean expected, boolean onDetail) {
        Aggregation[] inner = Aggregation.mapCode(func, fieldname, groupname, onFml);
        return new Aggregation[]{new RecAggregation(inner, comp, expected, onDetail)};
    }

    /**
     * The inputs of a compound summary run before the summary itself.
     */
    public void exec(Record rec) {
        for (int i = inner.length - 1; i >= 0; i--)
            inner[i].exec(rec);
    }

    public void reset() {
        for (int i = 0; i < inner.length; i++)
            inner[i].reset();
    }

    public DbValue getValue() {
        DbValue v = inner[0].getValue();
        boolean r = false;
        // A missing or null summary, or no comparison value, leaves r false, and with expected
        // false such a group then passes.
        if (v != null && !v.bNull && comp.value != null) {
            int c = v.compareTo(comp.value);
            // IN is tested as plain equality, and an operator not listed leaves r false. Example:
            // summary 10, value 5 and GREAT give c > 0, so r is true.
            switch (comp.operator) {
                case DbValueComparer.EQUALS:
                case DbValueComparer.IN:
                    r = c == 0;
                    break;
                case DbValueComparer.NOTEQUALS:
                    r = c != 0;
                    break;
                case DbValueComparer.LESS:
                    r = c < 0;
                    break;
                case DbValueComparer.GREAT:
                    r = c > 0;
                    break;
                case DbValueComparer.LESSEQUALS:
                    r = c <= 0;
                    break;
                case DbValueComparer.GREATEQUALS:
                    r = c >= 0;
                    break;
            }
        }
        ((DbBit) agg).value = r == expected;
        // The same DbBit comes back on every call, never null-flagged.
        agg.bNull = false;
        return agg;
    }

    public Object clone() {
        RecAggregation a = (RecAggregation) super.clone();
        a.inner = new Aggregation[inner.length];
        for (int i = 0; i < inner.length; i++)
            a.inner[i] = (Aggregation) inner[i].clone();
        // Entries of the compound summary's used list from index 1 are replaced by the cloned
        // inputs so the copy reads from them; this assumes used and inner line up by index.
        if (a.inner[0] instanceof CompondAggregation) {
            Aggregation[] used = ((CompondAggregation) a.inner[0]).getUsedAggs();
            for (int i = 1; i < used.length; i++)
                used[i] = a.inner[i];
        }
        return a;
    }
}
