package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A summary computed from other summaries: aggs[0] is this one, aggs[1..] its inputs, which run
 * as summaries of their own.
 */
public abstract class CompondAggregation extends Aggregation {

    protected Aggregation[] aggs;
    private int[] idxs;

    public CompondAggregation() {
    }

    public CompondAggregation(AggDesc aggDesc) {
        super(aggDesc);
    }

    abstract DbValue calculate();

    /**
     * The inputs collect the records.
     */
    public void exec(Record rec) {
    }

    public void reset() {
    }

    public DbValue getValue() {
        agg = calculate();
        return agg;
    }

    public Aggregation[] getUsedAggs() {
        return aggs;
    }

    /**
     * The descriptor, then the positions of the inputs in the formula's summary list.
     */
    public void writeDescToStream(DataOutputStream out) throws IOException {
        super.writeDescToStream(out);
        out.writeInt(aggs.length);
        for (int i = 1; i < aggs.length; i++)
            out.writeInt(aggs[i].desc.aggidx);
    }

    public void readDescFromStream(DataInputStream in) throws IOException {
        int n = in.readInt();
        idxs = new int[n];
        for (int i = 1; i < n; i++)
            idxs[i] = in.readInt();
        aggs = new Aggregation[n];
        aggs[0] = this;
    }

    /**
     * The input positions read by readDescFromStream; they are handed out once.
     */
    public int[] clearIdxs() {
        int[] r = idxs;
        idxs = null;
        return r;
    }

    public Object clone() {
        CompondAggregation c = (CompondAggregation) super.clone();
        if (aggs != null) {
            c.aggs = aggs.clone();
            c.aggs[0] = c;
        }
        return c;
    }

    public Aggregation deepClone() {
        CompondAggregation c = (CompondAggregation) super.deepClone();
        if (aggs != null) {
            for (int i = 1; i < aggs.length; i++)
                c.aggs[i] = aggs[i].deepClone();
        }
        return c;
    }
}
