/*
 * Evaluates the syntax trees of parsed formulas directly, without generating code, on a record
 * with A = 7, NAME = ann, D = 2024-03-15 and AMOUNT = 12.50. evaluate binds each special variable
 * of a tree before evaluating its root: database fields take record cells, the parameter takes 42,
 * and referenced formulas are evaluated first, recursively. The other tests check that evaluation
 * changes neither the record nor local variables, and that casts give the target type. A tree only
 * exists after getFormulaInfo has parsed its formula.
 */
package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;
import jet.util.HashVector;

import org.junit.jupiter.api.Test;

/**
 * Evaluating the syntax trees of parsed formulas on a record.
 */
class FormulaEvaluateTest {

    /**
     * Indexed like FormulaParseTest.FORMULAS: 7*2+1 = 15, "ANN!", 2024*100+3 = 202403, 7 > 5 gives
     * "big", 7+3 = 10, 10+7 = 17, 42+1 = 43 and 15*10 = 150.
     */
    static final String[] EXPECTED = {"15", "ANN!", "202403", "big", "10", "17", "43", "150"};

    /**
     * Database fields and the parameter P (42) are bound to the tree's field references; other
     * formulas are found through the formula list.
     */
    static DbValue evaluate(FormulaTestSupport ds, String name, Record rec) {
        FormulaSymbol root = (FormulaSymbol) ds.getFormula(name).getSyntaxTree();
        HashVector list = new HashVector();
        for (int i = 0; i < FormulaParseTest.FORMULAS.length; i++)
            list.put(FormulaParseTest.FORMULAS[i][0], ds.getFormula(FormulaParseTest.FORMULAS[i][0]));
        // The list lets the tree find referenced formulas by name.
        root.setFormulaList(list);
        Vector vars = root.getAllSpecialVariables();
        for (int i = 0; i < vars.size(); i++) {
            SpecialVariable v = (SpecialVariable) vars.elementAt(i);
            if (v.getType() == SpecialVariable.DBFIELD)
                v.setValue(rec.getCell(v.getName()));
            else if (v.getType() == SpecialVariable.PARAMETER)
                v.setValue(new DbBigInt(42));
            else
                evaluate(ds, v.getName(), rec);
        }
        return root.evaluate();
    }

    @Test
    void treesGiveValues() throws Exception {
        FormulaTestSupport ds = FormulaParseTest.source();
        // A generator with an empty class name and no output stream is all the parsing needs.
        FormulatoJava gen = new FormulatoJava("", null);
        for (int i = 0; i < FormulaParseTest.FORMULAS.length; i++)
            ds.getFormula(FormulaParseTest.FORMULAS[i][0]).getFormulaInfo(gen);
        Record rec = ds.record(7, "ann", "2024-03-15", "12.50");
        for (int i = 0; i < EXPECTED.length; i++) {
            DbValue v = evaluate(ds, FormulaParseTest.FORMULAS[i][0], rec);
            System.out.println(FormulaParseTest.FORMULAS[i][0] + " = " + v);
            assertEquals(EXPECTED[i], v.toString(), FormulaParseTest.FORMULAS[i][0]);
        }
    }

    @Test
    void evaluatingLeavesTheRecordAlone() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        // -7 + 1 = -6 when A is 7.
        ds.add("NEG", "-@A + 1").getFormulaInfo(new FormulatoJava("", null));
        Record rec = ds.record(7, "ann", "2024-03-15", "12.50");
        FormulaSymbol root = (FormulaSymbol) ds.getFormula("NEG").getSyntaxTree();
        ((SpecialVariable) root.getAllSpecialVariables().get(0)).setValue(rec.getCell("A"));
        assertEquals("-6", root.evaluate().toString());
        // A second evaluation must give the same result, so negating must not change the bound
        // value.
        assertEquals("-6", root.evaluate().toString());
        // The record's cell keeps its 7.
        assertEquals(7, ((DbBigInt) rec.getCell("A")).value);
    }

    @Test
    void negatingAVariableLeavesItAlone() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        // x = 5, y = -5, 5 * 10 - 5 = 45; if negating x had changed x, the result would be -55.
        ds.add("NEGX", "integer x = 5; integer y = -x; x * 10 + y").getFormulaInfo(new FormulatoJava("", null));
        FormulaSymbol root = (FormulaSymbol) ds.getFormula("NEGX").getSyntaxTree();
        assertEquals("45", root.evaluate().toString());
    }

    @Test
    void castsGiveTheTargetType() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        // The 3.7 is cut to 3 before adding 1, so the string is "4", not "4.7".
        ds.add("CASTS", "(string) ((integer) 3.7 + 1)").getFormulaInfo(new FormulatoJava("", null));
        FormulaSymbol root = (FormulaSymbol) ds.getFormula("CASTS").getSyntaxTree();
        assertEquals("4", root.evaluate().toString());
    }

    @Test
    void currencyCastOfACurrencyKeepsIt() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        ds.add("CUR", "(currency) @AMOUNT").getFormulaInfo(new FormulatoJava("", null));
        Record rec = ds.record(7, "ann", "2024-03-15", "12.50");
        FormulaSymbol root = (FormulaSymbol) ds.getFormula("CUR").getSyntaxTree();
        ((SpecialVariable) root.getAllSpecialVariables().get(0)).setValue(rec.getCell("AMOUNT"));
        // The currency value keeps its two decimals, 12.50.
        assertEquals("12.50", root.evaluate().toString());
    }
}
