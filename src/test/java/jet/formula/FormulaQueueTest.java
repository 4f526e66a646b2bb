package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The engine's calculation queues: formulas by pass and by group.
 */
class FormulaQueueTest {

    @Test
    void formulasAreQueuedByPassAndGroup() {
        FormulaTestSupport s = new FormulaTestSupport();
        JetRptFormula a = s.add("FA", "@A + 1");
        JetRptFormula b = s.add("FB", "@A * 2");
        JetRptFormula c = s.add("FC", "3");
        FormulaQueue q = new FormulaQueue();

        q.addByRecordFormula(a, FormulaQueue.PASS2);
        q.addByRecordFormula(a, FormulaQueue.PASS2);
        assertEquals(1, q.getByRecordQueue(FormulaQueue.PASS2).size());
        assertEquals(FormulaQueue.PASS2, a.pass);
        // a later pass grows the queues and keeps the earlier ones
        q.addByRecordFormula(b, 3);
        assertSame(b, q.getByRecordQueue(3).elementAt(0));
        assertSame(a, q.getByRecordQueue(FormulaQueue.PASS2).elementAt(0));
        assertNull(q.getByRecordQueue(4));

        q.addSumFormula(c, FormulaQueue.PASS1, 1, 3);
        assertSame(c, q.getSumFmlQueue(FormulaQueue.PASS1, 1).elementAt(0));
        assertNull(q.getSumFmlQueue(FormulaQueue.PASS1, 0));
        // and so do the sum queues
        q.addSumFormula(b, 3, 1, 3);
        assertSame(b, q.getSumFmlQueue(3, 1).elementAt(0));
        assertSame(c, q.getSumFmlQueue(FormulaQueue.PASS1, 1).elementAt(0));
        Aggregation agg = Aggregation.mapCode("Count", "A", "REPORT", false)[0];
        q.addSumFunction(agg, 2, 1, 3);
        assertSame(agg, q.getSumFuncQueue(2, 1).elementAt(0));

        // totals are searched before the totals of totals
        q.addGlobalHSumQueue(a, 2, 3);
        q.addGlobalFSumQueue(b, 1, 3);
        q.addGlobalFSumQueue(a, 0, 3);
        assertEquals(2, q.getGroupIndex("FA"));
        assertEquals(1, q.getGroupIndex("FB"));
        assertEquals(-1, q.getGroupIndex("FC"));
    }
}
