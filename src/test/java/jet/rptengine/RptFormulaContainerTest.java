package jet.rptengine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Vector;

import jet.report.ExampleResult;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;

/**
 * The formulas of a query of the README's example catalog (ReportExample), gathered as the engine
 * gathers them for a report on that query.
 */
class RptFormulaContainerTest {

	@Test
	void twoFormulasOnOneFieldNameItOnce() throws Exception {
		File home = Files.createTempDirectory("formulas").toFile();
		Connection db = ExampleResult.build(home, "formulas");
		try {
			JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
			String source = cat.getDatabase().getResourceName();
			RptFormulaContainer c = new RptFormulaContainer(cat, source, "SalesQuery");
			// WithTax (@SALES_AMOUNT * 1.1) and RegionTotal (the sum of SALES_AMOUNT by SALES_REGION)
			String[] names = {"WithTax", "RegionTotal"};
			for (int i = 0; i < names.length; i++)
				c.putFormula(names[i], (JetUFormulaInterface) cat.getResourceByName(source, "SalesQuery", names[i].toUpperCase()));
			Vector fields = c.getNameOfRefDbFlds();
			assertEquals(2, fields.size(), fields.toString());
			assertTrue(fields.contains("SALES_AMOUNT") && fields.contains("SALES_REGION"), fields.toString());
		} finally {
			db.close();
		}
	}
}
