/*
 * Runs the example product report through the engine with group options set the way the group
 * option dialog sets them. run builds a fresh example database and catalog, adds the ProductTotal
 * summary, puts a detail section and the option on the product group, saves the report class and
 * runs it; the tests then read the group values or the text of page 1. Two extra rows raise Pears
 * to 440 and Plums to 165, so sorting by total gives Pears, Apples, Plums, Grapes.
 */
package jet.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.datastream.DSLeafGroup;
import jet.groupengine.GroupModel;
import jet.groupengine.RangGroupBreaker;
import jet.jetc.LoaderNoCache;
import jet.report.ExampleResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.ide.AdvanceOption;
import jet.report.ide.GroupOption;
import jet.report.ide.RptObjectTools;
import jet.report.ide.SortOption;
import jet.report.ide.SpecifiedDesc;
import jet.report.ide.SpecifiedOption;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Group options set as the group option dialog sets them (RptObjectTools), run by the engine on
 * the example's sales grouped by product with the catalog summary ProductTotal: Pears 440,
 * Apples 320, Plums 165, Grapes 150.
 */
class GroupOptionRunTest {

	/**
	 * Static so every call of run in the JVM passes a different name to ExampleResult.build.
	 */
	static int count = 0;
	/**
	 * Kept so the AfterEach method can close the connection of the last run.
	 */
	Connection db;

	@AfterEach
	void closeDb() throws Exception {
		if (db != null) db.close();
	}

	/** Groups by groupBy sorted by sortBy descending, the top topN of them (-1 all) and the rest. */
	static GroupOption sorted(String groupBy, String sortBy, int topN) {
		GroupOption opt = new GroupOption(groupBy, GroupModel.ASCENDING);
		AdvanceOption adv = new AdvanceOption();
		// Both flags are true only for a real top N; -1 keeps every group and builds no "Rest"
		// group.
		adv.needTopN = adv.keepOther = topN != -1;
		adv.topN = topN;
		adv.otherName = "Rest";
		Vector sorts = new Vector();
		sorts.addElement(new SortOption(sortBy, GroupModel.DESCENDING));
		adv.setSortOptions(sorts);
		opt.setAdvanceSortOption(adv);
		return opt;
	}

	/** Runs the product report with the option on its group and recordOption on the report panel. */
	JREngine run(GroupOption option, GroupOption recordOption) throws Exception {
		File home = Files.createTempDirectory("groupoption").toFile();
		db = ExampleResult.build(home, "groupoption" + (count++));
		// These rows make Pears 300+80+60 = 440 and Plums 160+5 = 165.
		db.createStatement().execute("INSERT INTO SALES VALUES (7, 'East', 'Pears', 300)");
		db.createStatement().execute("INSERT INTO SALES VALUES (8, 'West', 'Plums', 160)");
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home.getPath());
		cat.setCatName(new File(home, "example.cat").getPath());
		cat.loadCatalog();
		// Sums SALES_AMOUNT per SALES_PRODUCT; formulas are parsed before saving so the report can
		// use the summary.
		cat.udb.addSummary("ProductTotal", "amount of a product", "Sum", "SALES_AMOUNT", "SALES_PRODUCT");
		cat.udb.parseFormulas(true);
		cat.saveCatalog();
		JetRptReportPanel rpt = JREngineTest.report(cat.unvs, "ProductReport");
		JetRptGroupPanel group = OrdersReport.group(rpt.getPage(), "SALES_PRODUCT", "ProductTotal");
		JetRptSection detail = new JetRptDetailPanel();
		group.add(detail, 1);
		ReportExample.field(detail, "SALES_AMOUNT", 140);
		RptObjectTools.setGroupOption(group, option);
		if (recordOption != null)
			RptObjectTools.setGroupOption(rpt, recordOption);
		LoaderNoCache.save(rpt, rpt.getInstName(), new File(home, "product.cls").getPath());
		JREngine engine = ExampleResult.bean(home, "product.cls");
		engine.setParamValues("MinAmount=0");
		engine.runReport();
		return engine;
	}

	@Test
	void topTwoProductsByTotalAndTheRest() throws Exception {
		JREngine engine = run(sorted("SALES_PRODUCT", "ProductTotal", 2), null);
		// Element 1 of the first branch holds the product groups.
		DSLeafGroup[] products = engine.getCommunicator().getAllGroupBranch(0)[1];
		// Top 2 of four products plus one group for the rest.
		assertEquals(3, products.length);
		assertEquals("Pears", products[0].getGroupValue().toString());
		assertEquals("Apples", products[1].getGroupValue().toString());
		assertEquals("Rest", products[2].getGroupValue().toString());
		// the totals of the groups: the rest sums Plums and Grapes
		StringBuffer totals = new StringBuffer();
		StringTokenizer lines = new StringTokenizer(ReportExample.pageText(engine.getCommunicator().getPage(1)), "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			// substring(5) drops "Total" and trim removes the padding; Rest is 315 = Plums 165 +
			// Grapes 150.
			if (line.startsWith("Total"))
				totals.append(line.substring(5).trim()).append(' ');
		}
		assertEquals("440 320 315 ", totals.toString());
	}

	/** The specified group name of operator op on the one operand. */
	static SpecifiedDesc spec(String name, String op, String operand) {
		Vector operands = new Vector();
		operands.addElement(operand);
		// Looks up the operator constant by its text, as in "in" or "not in".
		return new SpecifiedDesc(name, RangGroupBreaker.getOperatorByName(op), operands);
	}

	@Test
	void specifiedGroupsInAndNotInTakeTheirProductsAndTheRestTheOthers() throws Exception {
		SpecifiedOption spec = new SpecifiedOption();
		// an IN list is one operand of the values joined by commas
		spec.getSpecifiedDescs().addElement(spec("Top", "in", "Pears,Apples"));
		spec.getSpecifiedDescs().addElement(spec("NoPlums", "not in", "Plums"));
		spec.includeOther = true;
		spec.othersName = "Rest";
		GroupOption option = new GroupOption("SALES_PRODUCT", GroupModel.ASCENDING);
		option.setSpecifiedOption(spec);
		DSLeafGroup[] groups = run(option, null).getCommunicator().getAllGroupBranch(0)[1];
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < groups.length; i++)
			names.append(groups[i].getGroupValue()).append(' ');
		// Pears and Apples fall in "Top", Grapes in "NoPlums", and Plums, matching neither, in
		// "Rest".
		assertEquals("Top NoPlums Rest ", names.toString());
	}

	@Test
	void groupsSortedByTotalDescendingWithTheirRecordsSortedOnTheReportPanel() throws Exception {
		// The record option has no group field and sorts amounts descending, so Pears lists 300,
		// 80, 60.
		JREngine engine = run(sorted("SALES_PRODUCT", "ProductTotal", -1), sorted(null, "SALES_AMOUNT", -1));
		assertEquals("Pears\n300\n80\n60\nTotal  440\nApples\n200\n120\nTotal  320\n"
			+ "Plums\n160\n5\nTotal  165\nGrapes\n150\nTotal  150\n",
			ReportExample.pageText(engine.getCommunicator().getPage(1)));
	}
}
