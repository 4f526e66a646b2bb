/*
 * Runs summary functions over two records and checks their values, the null value of a deviation
 * over a single record, and reset. Aggregation.mapCode gives an array whose first element is the
 * requested summary, followed by the summaries it is built from. The inputs are run before that
 * first element for each record. A summary formula keeps its summaries and group names when its
 * FormulaInfo is written out and read back.
 */
package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.Record;

import org.junit.jupiter.api.Test;

/**
 * Summaries over the records of a group.
 */
class SummaryTest {

    static Record[] rows(FormulaTestSupport ds) {
        // A is 2 and 4, and AMOUNT is 1.25 and 2.50.
        return new Record[]{ds.record(2, "a", "2024-01-01", "1.25"), ds.record(4, "b", "2024-01-02", "2.50")};
    }

    /**
     * Runs the summaries of a function over the rows, inputs before the summary they feed.
     */
    static double run(String func, String field) {
        FormulaTestSupport ds = new FormulaTestSupport();
        Aggregation[] aggs = Aggregation.mapCode(func, field, "REPORT", false);
        Record[] rows = rows(ds);
        for (int r = 0; r < rows.length; r++) {
            // Going from the end to index 0 updates the inputs for a record before the summary
            // that reads them.
            for (int i = aggs.length - 1; i >= 0; i--)
                aggs[i].exec(rows[r]);
        }
        return ((DbNumber) aggs[0].getValue()).doubleValue();
    }

    @Test
    void summariesOverAGroup() {
        // Sum 2+4 = 6, AMOUNT 3.75, count 2, mean 3; the deviations from 3 are ±1, so the sample
        // variance is 2/(2-1) = 2 with standard deviation √2, the population variance is 2/2 = 1,
        // and the maximum is 4.
        assertEquals(6, run("Sum", "A"), 0);
        assertEquals(3.75, run("Sum", "AMOUNT"), 0);
        assertEquals(2, run("Count", "A"), 0);
        assertEquals(3, run("Average", "A"), 1e-9);
        assertEquals(Math.sqrt(2), run("StdDev", "A"), 1e-9);
        assertEquals(2, run("Variance", "A"), 1e-9);
        assertEquals(1, run("PopulationVariance", "A"), 1e-9);
        assertEquals(4, run("Maximum", "A"), 0);
    }

    @Test
    void singleValueHasNoDeviation() {
        FormulaTestSupport ds = new FormulaTestSupport();
        Aggregation[] aggs = Aggregation.mapCode("StdDev", "A", "REPORT", false);
        for (int i = aggs.length - 1; i >= 0; i--)
            aggs[i].exec(rows(ds)[0]);
        // One record gives no deviation; the value is null, not zero.
        assertTrue(aggs[0].getValue().bNull);
    }

    @Test
    void resetStartsTheGroupAgain() {
        FormulaTestSupport ds = new FormulaTestSupport();
        Aggregation[] aggs = Aggregation.mapCode("Sum", "A", "REPORT", false);
        aggs[0].exec(rows(ds)[0]);
        aggs[0].reset();
        // After reset the sum is null until a record comes.
        assertTrue(aggs[0].getValue().bNull);
        aggs[0].exec(rows(ds)[1]);
        // Only the second record's 4 is counted.
        assertEquals(4, ((DbNumber) aggs[0].getValue()).longValue());
    }

    @Test
    void summaryFormulaKeepsItsSummariesThroughSaving() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        // StdDev of A grouped by NAME.
        JetRptFormula f = ds.add("DEV", "StdDev(@A, \"NAME\")");
        FormulaInfo info = f.getFormulaInfo(new FormulatoJava("", null));
        // Four summaries are recorded for the one StdDev call.
        assertEquals(4, info.refAggregation.size());
        assertEquals("[NAME]", info.GroupbyNames.toString());
        FormulaInfo copy = new FormulaInfo();
        copy.set(info.toString());
        assertEquals(info.refAggregation, copy.refAggregation);
        // The last element is the compound StdDev built on the others.
        CompondAggregation dev = (CompondAggregation) copy.refAggregation.lastElement();
        // the inputs are stored first, in reverse: sum of squares, sum, count
        assertSame(copy.refAggregation.elementAt(2), dev.getUsedAggs()[1]);
        assertSame(copy.refAggregation.elementAt(0), dev.getUsedAggs()[3]);
    }

    @Test
    void sumaryFuncsByColumnType() {
        // justify accepts a summary by SQL type: Sum is allowed for integers but not for strings.
        assertTrue(SumaryFuncs.justify("Sum", Types.INTEGER));
        assertFalse(SumaryFuncs.justify("Sum", Types.VARCHAR));
        Vector ops = SumaryFuncs.justifiedOperations(Types.VARCHAR);
        assertTrue(ops.contains("Count") && ops.contains("Maximum"));
        assertFalse(ops.contains("Sum"));
    }
}
