/*
 * Builds a default catalog in the temp folder, adds and parses one formula, then writes, compiles
 * and loads the formula class. The loaded class must carry the database's current formula class
 * name.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import jet.formula.JavaFormula;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The catalog formulas are written to Java, compiled through the javac stand-in and loaded.
 */
public class FormulaFileTest
{
	@TempDir
	File dir;

	@Test
	public void generatesCompilesAndLoadsTheFormulaClass() throws Exception
	{
		CatalogTest.formulaFolder(dir);
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("fml");
		JetUDatabase db = u.getDatabase();
		assertNotNull(db.addFormula("Answer", "", "6 * 7"));
		// A second formula under a name already in use is refused with null.
		assertNull(db.addFormula("Answer", "", "1"));
		db.parseFormulas(false);

		// The formulas must be parsed before this call.
		assertTrue(u.generateFormulaFile());
		JavaFormula jf = u.loadJavaFormula();
		assertNotNull(jf);
		assertEquals(db.getCurFormulasFullClassName(), jf.getClass().getName());
		System.out.println("formula class loaded: " + jf.getClass().getName());
	}
}
