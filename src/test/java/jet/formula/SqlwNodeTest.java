package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * A condition the database can work out is kept as an SqlwNode tree for the SQL where clause.
 */
class SqlwNodeTest {

    static String text(SqlwNode n) {
        if (n == null)
            return "";
        if (n.getAttr() >= SqlwNode.CONST)
            return n.getValue();
        // the right operand is the left child, as the SQL writer reads it
        return "(" + text(n.getRchild()) + " " + n.getAttr() + " " + text(n.getLchild()) + ")";
    }

    @Test
    void conditionPushedDown() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        FormulaInfo info = ds.add("W", "@A >= 5 && @NAME == \"x\"").getFormulaInfo(new FormulatoJava("", null));
        assertEquals("((A " + SqlwNode.CMPGE + " 5) " + SqlwNode.AND + " (NAME " + SqlwNode.CMPE + " 'x'))", text(info.root));
        FormulaInfo copy = new FormulaInfo();
        copy.set(info.toString());
        assertEquals(text(info.root), text(copy.root));
    }

    @Test
    void functionsStayLocal() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        FormulaInfo info = ds.add("W", "Length(@NAME) > 2").getFormulaInfo(new FormulatoJava("", null));
        assertNull(info.root);
    }

    @Test
    void powerAndIntegerDivideStayLocal() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        assertNull(ds.add("W1", "@A ^ 2 >= 5").getFormulaInfo(new FormulatoJava("", null)).root);
        assertNull(ds.add("W2", "@A \\ 2 >= 5 && @A > 1").getFormulaInfo(new FormulatoJava("", null)).root);
    }
}
