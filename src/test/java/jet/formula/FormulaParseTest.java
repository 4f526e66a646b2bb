/*
 * Parses the formulas shared with the evaluation and compile tests, and checks their FormulaInfo:
 * data type, referenced fields, formulas and parameters, the global flag and the syntax tree. It
 * also checks the lexer's pushBack, the line and column position reported for a syntax error, type
 * errors that also appear inside array literals, and that two formulas referencing each other are
 * rejected as a ring. All parsing goes through a FormulatoJava with no output.
 */
package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;

import org.junit.jupiter.api.Test;

/**
 * Parsing formulas: their FormulaInfo and syntax tree, syntax errors and rings.
 */
class FormulaParseTest {

    /**
     * Name and expression pairs; other tests index EXPECTED and the compiled schedule by this
     * order, so entries can only be added at the end.
     */
    static final String[][] FORMULAS = {
            {"ARITH", "@A * 2 + 1"},
            {"STR", "UpperCase(@NAME) + \"!\""},
            {"DT", "Year(@D) * 100 + Month(@D)"},
            {"COND", "if (@A > 5) \"big\" else \"small\""},
            {"LOC", "integer x = @A; x = x + 3; x"},
            {"GLOB", "global integer g = 10; g + @A"},
            {"PAR", "@P + 1"},
            {"REF", "@ARITH * 10"},
    };

    static FormulaTestSupport source() {
        FormulaTestSupport ds = new FormulaTestSupport();
        for (int i = 0; i < FORMULAS.length; i++)
            ds.add(FORMULAS[i][0], FORMULAS[i][1]);
        return ds;
    }

    @Test
    void parseGivesInfoAndTree() throws Exception {
        FormulaTestSupport ds = source();
        FormulatoJava gen = new FormulatoJava("", null);
        // Data type codes in FORMULAS order; the string-valued STR and COND share one code, and
        // the others share another.
        int[] types = {1, 5, 1, 5, 1, 1, 1, 1};
        for (int i = 0; i < FORMULAS.length; i++) {
            FormulaInfo info = ds.getFormula(FORMULAS[i][0]).getFormulaInfo(gen);
            assertTrue(info.parseOK);
            assertEquals(types[i], info.formulatype.getDataType(), FORMULAS[i][0]);
            assertTrue(info.getSyntaxTree() instanceof FormulaSymbol);
        }
        FormulaInfo arith = ds.getFormula("ARITH").formulainfo;
        assertEquals("[A]", arith.refDBfield.toString());
        // The tree prints with the field name quoted and each operation parenthesised.
        assertEquals("(@\"A\"*2)+1;", ((FormulaSymbol) arith.getSyntaxTree()).toString(false));
        assertEquals("[ARITH]", ds.getFormula("REF").formulainfo.refFormula.toString());
        assertEquals("[P]", ds.getFormula("PAR").formulainfo.refParameter.toString());
        // a global variable makes the formula global; a local one does not
        assertTrue(ds.getFormula("GLOB").formulainfo.isGlobal);
        assertFalse(ds.getFormula("LOC").formulainfo.isGlobal);
        FormulaSymbol ref = (FormulaSymbol) ds.getFormula("REF").getSyntaxTree();
        assertEquals(SpecialVariable.FORMULA, ((SpecialVariable) ref.getAllSpecialVariables().get(0)).getType());
    }

    @Test
    void pushedBackTokenComesAgain() throws Exception {
        lex l = new lex();
        l.set("abc+1");
        assertEquals(formula.TK_IDENTIFIER, l.getToken());
        l.pushBack();
        // After pushBack the same identifier comes again, with its text still in sval.
        assertEquals(formula.TK_IDENTIFIER, l.getToken());
        assertEquals("abc", l.sval);
        // A single-character operator comes back as its character code.
        assertEquals('+', l.getToken());
        assertEquals(formula.TK_INTEGER_LITERAL, l.getToken());
    }

    @Test
    void syntaxErrorGivesPosition() {
        FormulaTestSupport ds = new FormulaTestSupport();
        JetRptFormula f = ds.add("BAD", "@A +\n * 2");
        FormulaSyntaxErrorException e = assertThrows(FormulaSyntaxErrorException.class, () -> f.parseFormula(new FormulatoJava("", null)));
        assertEquals("BAD", e.getFormulaName());
        assertTrue(e.getMessage().contains("BAD(2,"), e.getMessage());
        // A failed parse leaves the formula marked as not parsed.
        assertFalse(f.isparsedOK());
    }

    @Test
    void typeErrorIsReported() {
        FormulaTestSupport ds = new FormulaTestSupport();
        JetRptFormula f = ds.add("T", "@NAME * 2");
        assertThrows(FormulaSyntaxErrorException.class, () -> f.parseFormula(new FormulatoJava("", null)));
        // also in an array literal that is a function's argument
        JetRptFormula f1 = ds.add("A1", "Abs([1, \"x\"][0])");
        JetRptFormula f2 = ds.add("A2", "Abs([@NAME * 2, 1][0])");
        assertThrows(FormulaSyntaxErrorException.class, () -> f1.parseFormula(new FormulatoJava("", null)));
        assertThrows(FormulaSyntaxErrorException.class, () -> f2.parseFormula(new FormulatoJava("", null)));
    }

    @Test
    void ringGivesFormulaRingException() {
        FormulaTestSupport ds = new FormulaTestSupport();
        // F1 and F2 refer to each other, so parsing either one finds the ring.
        ds.add("F1", "@F2 + 1");
        ds.add("F2", "@F1 * 2");
        assertThrows(FormulaRingException.class, () -> ds.getFormula("F1").getFormulaInfo(new FormulatoJava("", null)));
    }
}
