package jet.formula;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * A summary over the records of a group. exec is called with each record, reset before a new
 * group; getValue gives the result so far.
 */
public abstract class Aggregation implements Cloneable {

    public AggDesc desc;
    public DbValue agg;
    /**
     * Group level the summary starts from (set by the group engine), -1 for none.
     */
    private int baseGroup = -1;

    public Aggregation() {
    }

    public Aggregation(AggDesc aggDesc) {
        desc = aggDesc;
    }

    public abstract void exec(Record rec);

    /**
     * Starts the summary again: a numeric result goes back to zero.
     */
    public void reset() {
        if (agg instanceof DbBigInt)
            ((DbBigInt) agg).value = 0;
        else if (agg instanceof DbDouble)
            ((DbDouble) agg).value = 0;
        else if (agg instanceof fCurrency)
            ((fCurrency) agg).value = new BigDecimal(0);
    }

    public DbValue getValue() {
        return agg;
    }

    public AggDesc getAggDesc() {
        return desc;
    }

    public int getBaseGroup() {
        return baseGroup;
    }

    public void setBaseGroup(int baseGroup) {
        this.baseGroup = baseGroup;
    }

    public String getFName() {
        return desc.fieldname;
    }

    public boolean isCountFunc() {
        return desc.aggCode == AggDesc.COUNT || desc.aggCode == AggDesc.DISTINCTCOUNT;
    }

    public void writeDescToStream(DataOutputStream out) throws IOException {
        desc.writeToStream(out);
    }

    /**
     * Two summaries are the same when their descriptors are.
     */
    public boolean equals(Object o) {
        return o instanceof Aggregation && desc.equals(((Aggregation) o).desc);
    }

    public int hashCode() {
        return desc.hashCode();
    }

    /**
     * Shares the descriptor, copies the result so far.
     */
    public Object clone() {
        try {
            Aggregation a = (Aggregation) super.clone();
            if (agg != null)
                a.agg = (DbValue) agg.clone();
            return a;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Copy with its own descriptor.
     */
    public Aggregation deepClone() {
        Aggregation a = (Aggregation) clone();
        a.desc = (AggDesc) desc.clone();
        return a;
    }

    /**
     * The summary class for a descriptor's function code.
     */
    public static Aggregation makeAgg(AggDesc desc) {
        switch (desc.aggCode) {
            case AggDesc.SUM:
                return new Summary(desc);
            case AggDesc.COUNT:
                return new Count(desc);
            case AggDesc.DISTINCTCOUNT:
                return new Distinctcount(desc);
            case AggDesc.MAXIMUM:
                return new Maximum(desc, true);
            case AggDesc.MINIMUM:
                return new Maximum(desc, false);
            case AggDesc.AVERAGE:
                return new Average(desc);
            case AggDesc.STDDEV:
                return new StdDev(desc);
            case AggDesc.VARIANCE:
                return new Variance(desc);
            case AggDesc.POPSTDDEV:
                return new PopulationVariance(desc, true);
            case AggDesc.POPVARIANCE:
                return new PopulationVariance(desc, false);
            case AggDesc.SUMSQUARE:
                return new SumSquare(desc);
        }
        throw new IllegalArgumentException("unknown summary code " + desc.aggCode);
    }

    /**
     * Code of a summary function name (as in SumaryFuncs), -1 if it is none.
     */
    public static int funcCode(String func) {
        String[] names = {"SUM", "COUNT", "DISTINCTCOUNT", "MAXIMUM", "MINIMUM", "AVERAGE", "STDDEV", "VARIANCE",
                "POPULATIONSTDDEV", "POPULATIONVARIANCE"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(func))
                return i;
        }
        return -1;
    }

    public static Aggregation[] mapCode(String func, String fieldname, String groupname, boolean onFml) {
        return mapCode(func, fieldname, groupname, onFml, null);
    }

    /**
     * The summaries a summary function needs: the first one gives the value, a compound one
     * (average, deviations, variances) is followed by the inputs it reads. spec names a special
     * grouping function (see Functions.getSpecFuncName), possibly quoted.
     */
    public static Aggregation[] mapCode(String func, String fieldname, String groupname, boolean onFml, String spec) {
        int code = funcCode(func);
        if (code == -1)
            throw new IllegalArgumentException("not a summary function: " + func);
        int specFunc = Functions.getSpecFuncCode(spec);
        AggDesc desc = new AggDesc(fieldname, groupname, code, specFunc);
        desc.onFml = onFml;
        Aggregation main = makeAgg(desc);
        if (!(main instanceof CompondAggregation))
            return new Aggregation[]{main};
        int[] inputs = code == AggDesc.AVERAGE ? new int[]{AggDesc.COUNT, AggDesc.SUM}
                : new int[]{AggDesc.COUNT, AggDesc.SUM, AggDesc.SUMSQUARE};
        Aggregation[] aggs = new Aggregation[inputs.length + 1];
        aggs[0] = main;
        for (int i = 0; i < inputs.length; i++) {
            AggDesc d = new AggDesc(fieldname, groupname, inputs[i], specFunc);
            d.onFml = onFml;
            aggs[i + 1] = makeAgg(d);
        }
        ((CompondAggregation) main).aggs = aggs;
        return aggs;
    }
}
