package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Describes one summary: the function (aggCode), the summed field, the group it runs over and an
 * optional special grouping function (specFunc, -1 for none).
 */
public class AggDesc implements Cloneable {

    /**
     * Joins a group name and its special function name, e.g. "ORDERDATE_ForEachMonth".
     */
    public static final String delim = "_";

    public static final int SUM = 0;
    public static final int COUNT = 1;
    public static final int DISTINCTCOUNT = 2;
    public static final int MAXIMUM = 3;
    public static final int MINIMUM = 4;
    public static final int AVERAGE = 5;
    public static final int STDDEV = 6;
    public static final int VARIANCE = 7;
    public static final int POPSTDDEV = 8;
    public static final int POPVARIANCE = 9;
    public static final int SUMSQUARE = 10;
    public static final int RECFILTER = 11;

    public String fieldname = "";
    public String groupname = "";
    public int aggCode = -1;
    public int specFunc = -1;
    /**
     * Position in the formula's refAggregation (compound inputs).
     */
    public int aggidx = -1;
    /**
     * Group level and position in that level's summary queue, resolved by the group engine.
     */
    public int grpidx = -1;
    public int calIndex = -1;
    /**
     * True when the field is a formula, whose pass then decides when the summary can run.
     */
    public boolean onFml = false;
    public int pass = 0;
    private int sumSqlType = 0;

    public AggDesc() {
    }

    public AggDesc(String fieldname, String groupname, int aggCode, int specFunc) {
        this.fieldname = fieldname;
        this.groupname = groupname;
        this.aggCode = aggCode;
        this.specFunc = specFunc;
    }

    public int getSumSqlType() {
        return sumSqlType;
    }

    public void setSumSqlType(int sumSqlType) {
        this.sumSqlType = sumSqlType;
    }

    /**
     * The group name with the special function's name appended, as groups are named.
     */
    public String getFullGroupName() {
        if (specFunc == -1)
            return groupname;
        return groupname + delim + Functions.getSpecFuncName(specFunc);
    }

    public void writeToStream(DataOutputStream out) throws IOException {
        out.writeInt(aggCode);
        out.writeUTF(fieldname);
        out.writeUTF(groupname);
        out.writeInt(specFunc);
        out.writeBoolean(onFml);
        out.writeInt(aggidx);
    }

    public void readFromStream(DataInputStream in) throws IOException {
        aggCode = in.readInt();
        fieldname = in.readUTF();
        groupname = in.readUTF();
        specFunc = in.readInt();
        onFml = in.readBoolean();
        aggidx = in.readInt();
    }

    public boolean equals(Object o) {
        if (!(o instanceof AggDesc))
            return false;
        AggDesc d = (AggDesc) o;
        return d.aggCode == aggCode && d.specFunc == specFunc && d.fieldname.equalsIgnoreCase(fieldname)
                && d.groupname.equalsIgnoreCase(groupname);
    }

    public int hashCode() {
        return fieldname.toUpperCase().hashCode() ^ groupname.toUpperCase().hashCode() ^ aggCode;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public String toString() {
        return aggCode + ":" + fieldname + "/" + getFullGroupName();
    }
}
