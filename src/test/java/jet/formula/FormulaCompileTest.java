/*
 * Builds Java source for a set of report formulas with FormulatoJava, compiles it with the system
 * javac into a temporary directory, loads the class through FormulaClassLoader and asks the
 * resulting JavaFormula for each value with schedule(i). generate drives the generator in a fixed
 * order: class start, each formula's parse, then the variable, field, aggregation and temporary
 * declarations, the scheduling code and the class end. compile needs a full JDK at test time,
 * because ToolProvider.getSystemJavaCompiler gives null without one. The first test checks the
 * compiled values against the tree-evaluation expectations, and the second checks edge inputs.
 */
package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import jet.connect.DbBigInt;
import jet.connect.Record;

import org.junit.jupiter.api.Test;

/**
 * Compiling the formulas to a JavaFormula class and running it.
 */
class FormulaCompileTest {

    /**
     * Source of the formula class for the given formulas, as the catalog writes it.
     */
    static String generate(FormulaTestSupport ds, Vector formulas, String className) throws Exception {
        // The generator prints into memory; the PrintStream flushes automatically and writes
        // UTF-8, so decoding the same bytes as UTF-8 at the end gives back the exact source.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes, true, "UTF-8");
        FormulatoJava gen = new FormulatoJava(className, out);
        gen.FormulaClass();
        // Every formula must be parsed into the generator before the declarations are written,
        // since those declarations come from what the parses collected.
        for (int i = 0; i < formulas.size(); i++)
            ((JetRptFormula) formulas.elementAt(i)).parseFormula(gen);
        // Global variables come from the data source's table, the one that a formula such as GLOB
        // fills.
        gen.declareVar(ds.getGVarTable());
        gen.declareField();
        gen.declareAggDesc();
        gen.declareTempVar();
        // schedule gets the same vector, so schedule(i) on the compiled class answers for
        // formulas.elementAt(i).
        gen.schedule(formulas);
        gen.CodeEnd();
        return bytes.toString("UTF-8");
    }

    static JavaFormula compile(String source, String className) throws Exception {
        // Each call gets its own temporary directory, so classes compiled by different tests never
        // overwrite each other.
        File dir = Files.createTempDirectory("fml").toFile();
        File src = new File(dir, className + ".java");
        Files.write(src.toPath(), source.getBytes("UTF-8"));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // the classes of the formula package and the value classes, wherever the test runs them from
        String cp = new File(JavaFormula.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
                + File.pathSeparator + new File(DbBigInt.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Null streams make javac use the process's standard streams; a return code of 0 means the
        // source compiled.
        int rc = javac.run(null, null, null, "-nowarn", "-cp", cp, "-d", dir.getPath(), src.getPath());
        // On failure the whole generated source is printed as the assertion message.
        assertEquals(0, rc, source);
        // The generated class lives in package jet.formula.javaformula, so -d places it under that
        // package path.
        byte[] data = Files.readAllBytes(new File(dir, "jet/formula/javaformula/" + className + ".class").toPath());
        Class c = new FormulaClassLoader().defineClass("jet.formula.javaformula." + className, data);
        // newInstance needs a public no-argument constructor in the generated class.
        return (JavaFormula) c.newInstance();
    }

    @Test
    void compiledFormulasGiveTheTreeValues() throws Exception {
        FormulaTestSupport ds = FormulaParseTest.source();
        Vector formulas = new Vector();
        for (int i = 0; i < FormulaParseTest.FORMULAS.length; i++)
            formulas.addElement(ds.getFormula(FormulaParseTest.FORMULAS[i][0]));
        String source = generate(ds, formulas, "TestFormulas");
        JavaFormula jf = compile(source, "TestFormulas");
        Record rec = ds.record(7, "ann", "2024-03-15", "12.50");
        jf.setEnvironment(rec);
        // P is given as 42, so PAR ("@P + 1") gives 43.
        jf.params = new Hashtable();
        jf.params.put("P", new DbBigInt(42));
        for (int i = 0; i < formulas.size(); i++) {
            String v = String.valueOf(jf.schedule(i));
            System.out.println(FormulaParseTest.FORMULAS[i][0] + " = " + v);
            assertEquals(FormulaEvaluateTest.EXPECTED[i], v, FormulaParseTest.FORMULAS[i][0]);
        }
        // exec writes the formula's value into its column of the record
        JetRptFormula ref = ds.getFormula("REF");
        // REF writes into column A: (7 * 2 + 1) * 10 = 150 replaces the 7 in the same record that
        // setEnvironment received.
        ref.setColDesc(ds.descs[0]);
        ref.exec(jf);
        assertEquals(150, ((DbBigInt) rec.getCell(0)).value);
    }

    @Test
    void edgeFormulasCompileAndRun() throws Exception {
        FormulaTestSupport ds = new FormulaTestSupport();
        String[][] cases = {
                {"\"C:\\users\" + @NAME", "C:\\usersann"},
                {"string s = \"\"; integer x = @A; integer y = 1; select (x) { case 1: select (y) { case 1: s = \"in\" default: s = \"ind\" } case 7: s = \"seven\" default: s = \"other\" }; s", "seven"},
                {"(3000000000) + @A", "3000000007"},
                {"integer[] a = [1, 2, 3]; integer[] b = a[1 to 3]; b[1]", "3"},
        };
        Vector formulas = new Vector();
        for (int i = 0; i < cases.length; i++)
            formulas.addElement(ds.add("C" + i, cases[i][0]));
        JavaFormula jf = compile(generate(ds, formulas, "EdgeFormulas"), "EdgeFormulas");
        // No params table is set here, since none of these formulas uses @P.
        jf.setEnvironment(ds.record(7, "ann", "2024-03-15", "12.50"));
        for (int i = 0; i < cases.length; i++)
            assertEquals(cases[i][1], String.valueOf(jf.schedule(i)), cases[i][0]);
    }
}
