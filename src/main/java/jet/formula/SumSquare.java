package jet.formula;

import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Sum of the squares of the field, an input of the deviations and variances.
 */
class SumSquare extends Aggregation {

    SumSquare(AggDesc aggDesc) {
        super(aggDesc);
        agg = new DbDouble(0);
    }

    public void exec(Record rec) {
        DbValue value = rec.getCell(desc.fieldname);
        if (value == null || value.bNull)
            return;
        double x = ((DbNumber) value).doubleValue();
        ((DbDouble) agg).value += x * x;
    }
}
