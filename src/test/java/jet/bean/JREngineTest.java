/*
 * Runs the engine bean end to end against the example report and checks what comes out.
 * engine(params) makes a fresh home with its catalog, report and database, and returns a bean on
 * sales.cls. Most tests call runReport, then read the result through the bean's Communicator,
 * usually as text from ReportExample.pageText. Other tests change the loaded model (engine.report)
 * before rerunning, or build and save new reports with LoaderNoCache and point setReportName at
 * them. engine() sets the fields home and db, and closeDb closes db after each test.
 */
package jet.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;

import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.FindResult;
import jet.datastream.TOCNode;
import jet.exception.InvalidParameterException;
import jet.groupengine.GroupModel;
import jet.jetc.LoaderNoCache;
import jet.report.ExampleResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The engine bean runs the README's example report (catalog and report made by ReportExample on
 * an HSQLDB table) and holds to the environment: without a valid report home nothing is run.
 */
class JREngineTest {

	/**
	 * Static, so it counts across every test instance in the JVM, including
	 * JREngineTextObjectTest's calls to engine(). Each database therefore gets its own name:
	 * "enginetest0", "enginetest1" and so on.
	 */
	static int count = 0;
	/**
	 * Set by engine(). Tests and helpers read it to load the saved catalog or to save new .cls
	 * files beside sales.cls.
	 */
	File home;
	/**
	 * Set by engine(), or copied from OrdersReport.db, so that closeDb closes it. Tests also use
	 * it to insert or drop rows before a run.
	 */
	Connection db;

	/** A bean on a fresh home with the example's catalog, report and database. */
	JREngine engine(String params) throws Exception {
		// A new temporary directory on every call, so a catalog or .cls file saved by one test is
		// never seen by another.
		home = Files.createTempDirectory("jrengine").toFile();
		db = ExampleResult.build(home, "enginetest" + (count++));
		JREngine engine = ExampleResult.bean(home, "sales.cls");
		// Takes "Name=value" text. Null is passed on as it is, and a missing value only fails
		// later, in runReport (see missingParameterIsReported).
		engine.setParamValues(params);
		return engine;
	}

	@AfterEach
	void closeDb() throws Exception {
		// Null when the test never called engine(), as in runIsRefusedWithoutReportEnvironment.
		if (db != null) db.close();
	}

	@Test
	void runsGroupedReportWithParameterFormulaAndSummary() throws Exception {
		// With MinAmount=50 every example row passes the WHERE AMOUNT >= 50 filter.
		JREngine engine = engine("MinAmount=50");
		File rst = new File(home, "sales.rst");
		engine.setResultFile(rst.getPath());
		engine.runReport();
		// All three region groups fit on one page.
		assertEquals(1, engine.getPageNum());
		// The third column is derived from the amount, e.g. 120 gives 132.00 and 80 gives 88.00.
		// The group totals sum the amounts, e.g. East 120 + 80 = 200.
		assertEquals("Sales by region\nSmallest amount:  50\n"
			+ "East\nApples  120  132.00\nPears  80  88.00\nTotal  200\n"
			+ "North\nPears  60  66.00\nTotal  60\n"
			+ "West\nApples  200  220.00\nGrapes  150  165.00\nTotal  350\n", ReportExample.pageText(engine.getCommunicator().getPage(1)));
		// The result file is written by a normal, complete run.
		assertTrue(rst.length() > 0);
		// no licence key is installed: the result carries the evaluation mark
		assertEquals(1, engine.getCommunicator().getHeaderInfo(0).getie());
	}

	@Test
	void wrongParameterValueIsReported() throws Exception {
		// "abc" is accepted by setParamValues and only rejected when the run parses it.
		JREngine engine = engine("MinAmount=abc");
		assertThrows(InvalidParameterException.class, () -> engine.runReport());
	}

	@Test
	void missingParameterIsReported() throws Exception {
		JREngine engine = engine(null);
		InvalidParameterException e = assertThrows(InvalidParameterException.class, () -> engine.runReport());
		assertEquals("Some parameters of the report have no value.", e.getMessage());
	}

	@Test
	void missingReportFileIsNamedInTheMessage() throws Exception {
		// The bean is set up on a valid home, so the only fault is the report path.
		JREngine engine = engine("MinAmount=50");
		String name = new File(home, "nosuch.cls").getPath();
		engine.setReportName(name);
		Exception e = assertThrows(Exception.class, () -> engine.runReport());
		// The message carries the full path as it was set.
		assertTrue(e.getMessage().contains(name), e.getMessage());
	}

	@Test
	void stoppedRunEndsEarlyAndSavesNothing() throws Exception {
		JREngine engine = engine("MinAmount=50");
		// Adds 5000 rows: region "R" + (i / 50) gives 100 regions of 50 rows each. Every amount is
		// 100, so all rows pass MinAmount=50 and the run is long enough to stop midway.
		java.sql.PreparedStatement ps = db.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?, ?)");
		for (int i = 0; i < 5000; i++) {
			ps.setInt(1, 100 + i);
			ps.setString(2, "R" + (i / 50));
			ps.setString(3, "P" + i);
			ps.setInt(4, 100);
			ps.addBatch();
		}
		ps.executeBatch();
		File rst = new File(home, "stopped.rst");
		engine.setResultFile(rst.getPath());
		// The run is on its own thread so this thread can call stopReport while it is going. The
		// exception of a stopped run is dropped, because only its outcome is checked.
		Thread run = new Thread(() -> {
			try {
				engine.runReport();
			} catch (Exception e) {
			}
		});
		run.start();
		// stop once the engine has made its second page (the whole run makes 320)
		while (run.isAlive() && (engine.engine == null || engine.engine.getCommunicator() == null
				|| engine.engine.getCommunicator().getPageNum() < 2))
			Thread.sleep(1);
		// engine.engine and its communicator are polled until page 2 exists, so the stop lands
		// after some output but well before the end.
		engine.stopReport();
		// A bounded join, so a run that ignores the stop fails the assertion below instead of
		// hanging the build.
		run.join(30000);
		assertFalse(run.isAlive());
		// Some pages were made, but fewer than the 320 of a full run.
		assertTrue(engine.getPageNum() >= 2 && engine.getPageNum() < 320, "pages: " + engine.getPageNum());
		// A stopped run writes no result file.
		assertFalse(rst.exists());
	}

	@Test
	void rerunWithAnotherValueSendsItsSql() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		// The same bean is reused; only the parameter changes between runs.
		engine.setParamValues("MinAmount=100");
		engine.runReport();
		// trim, because the statement text may carry surrounding whitespace.
		assertEquals("SELECT REGION, PRODUCT, AMOUNT FROM SALES WHERE AMOUNT >= 100", engine.getSqlStatement().trim());
		String text = ReportExample.pageText(engine.getCommunicator().getPage(1));
		// With 100 as the minimum, East keeps only Apples 120, so its total is 120. North's only
		// row (60) is filtered out. indexOf is > 0 because the title comes first.
		assertTrue(text.indexOf("Total  120") > 0);
		assertEquals(-1, text.indexOf("North"));
		// the result keeps its group tree after the SQL was asked for
		assertEquals(2, engine.getCommunicator().getAllGroupBranch(0)[1].length);
	}

	@Test
	void failedRunReportsTheEnginesMessage() throws Exception {
		JREngine engine = engine("MinAmount=50");
		// The table is dropped after the bean is built, so the failure comes from the query inside
		// runReport.
		db.createStatement().execute("DROP TABLE SALES");
		Exception e = assertThrows(Exception.class, () -> engine.runReport());
		assertTrue(e.getMessage().indexOf("not found: SALES") >= 0, e.getMessage());
	}

	@Test
	void grantOnAGroupGivesItsUsersThePages() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		// A run with no Grant anywhere yields no page ACL.
		assertNull(engine.engine.getPageACL());
		JetRptGroupPanel group = (JetRptGroupPanel)engine.report.getPage().getChildren().elementAt(1);
		// Two users separated by "|". runReport is called again without loadReport, so this edit
		// to the already loaded model is what the second run uses.
		group.grant.set("alice|bob");
		engine.runReport();
		// as a server applies it: a user not in the Grant gets no page, alice the public page and the groups' page
		PageACL acl = engine.engine.getPageACL();
		assertNull(acl.get(new String[] {"carol"}));
		// The user array holds several names; carol alone gets null above, but adding alice yields
		// alice's pages.
		Communicator alice = new PageFilter(engine.getCommunicator(), acl.get(new String[] {"carol", "alice"}));
		assertEquals(2, alice.getPageNum());
		// Page 2 is the grouped content; page 1 is the public report header page.
		assertTrue(ReportExample.pageText(alice.getPage(2)).indexOf("East\nApples  120") > 0);
	}

	@Test
	void grantBoundToAColumnGivesEachUserHisGroupsPages() throws Exception {
		JREngine engine = engine("MinAmount=50");
		// loadReport fills engine.report before any run, so the model can be edited first.
		engine.loadReport();
		JetRptGroupPanel group = (JetRptGroupPanel)engine.report.getPage().getChildren().elementAt(1);
		// The Grant takes its users from the group column, so each region value becomes the user
		// who may see that group's page.
		group.grant.setChangeByObject("SALES_REGION");
		engine.runReport();
		// each region's user: the public page of the report header and the page of his region only
		String[] users = {"East", "North", "West"};
		for (int i = 0; i < users.length; i++) {
			Communicator user = new PageFilter(engine.getCommunicator(), engine.engine.getPageACL().get(new String[] {users[i]}));
			assertEquals(2, user.getPageNum());
			assertTrue(ReportExample.pageText(user.getPage(1)).endsWith("Smallest amount:  50\n"));
			String text = ReportExample.pageText(user.getPage(2));
			// Page 2 starts with the title and the user's own region, and holds exactly one
			// "Total", i.e. one group.
			assertTrue(text.startsWith("Sales by region\n" + users[i] + "\n") && text.indexOf("Total") == text.lastIndexOf("Total"), text);
		}
	}

	@Test
	void chartInAGroupFooterChartsItsGroupInTheTemplatesType() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.loadReport();
		JetRptGroupPanel group = (JetRptGroupPanel)engine.report.getPage().getChildren().elementAt(1);
		JetRptSection footer = (JetRptSection)group.getFooters().elementAt(0);
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.group1.set("SALES_PRODUCT");
		chart.value.set("SALES_AMOUNT");
		// Chart type taken from row 2 of ChartTypeInfo.BUILTINTYPES; the same id is checked on the
		// result below.
		chart.primaryType.set(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
		chart.y.set(30);
		// The footer is made taller to hold the chart placed at y 30.
		footer.height.set(240);
		footer.add(chart);
		engine.runReport();
		// the charts of the footers in turn: East, North, West
		ChartDataSetModel north = chart(engine, 1);
		// North's only product after the filter is Pears, amount 60.
		assertEquals("[Pears]", north.getCategoryNames().toString());
		assertEquals(60, north.getChartDataSet(0).getMax());
		assertEquals(ChartTypeInfo.BUILTINTYPES[2][0], north.getDatasetInfos()[0].getChartType());
	}

	/** The data of the n-th chart of the group footers of the result. */
	static ChartDataSetModel chart(JREngine engine, int n) throws Exception {
		java.util.Vector charts = new java.util.Vector();
		for (int p = 1; p <= engine.getPageNum(); p++) {
			java.util.Vector v = engine.getCommunicator().getPage(p).getChildren();
			for (int i = 0; i < v.size(); i++)
				if (v.elementAt(i) instanceof DSSection && ((DSSection)v.elementAt(i)).getObjectType() == 518
						&& ((DSSection)v.elementAt(i)).getChildren().lastElement() instanceof DSChartPlatform)
					charts.addElement(((DSSection)v.elementAt(i)).getChildren().lastElement());
		}
		// Builds the chart's data model from the result object, which gives the categories, values
		// and type checked by the callers.
		return ((DSChartPlatform)charts.elementAt(n)).createChartDataSetModel();
	}

	@Test
	void savedPieInAnInnerGroupFooterChartsItsGroup() throws Exception {
		JREngine engine = engine("MinAmount=50");
		// The catalog saved by engine() in the fresh home, loaded again to build a new report.
		JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
		// regions and their products, a pie of the amounts by region in each product's footer
		JetRptReportPanel rpt = report(cat, "PieReport");
		// Region group on the page, then a product group nested inside it. Each comes from
		// OrdersReport.group, which adds the group as second child of its container.
		JetRptGroupPanel product = OrdersReport.group(OrdersReport.group(rpt.getPage(), "SALES_REGION", "RegionTotal"), "SALES_PRODUCT", "RegionTotal");
		// Index 1 puts the detail between the product group's header and footer.
		product.add(new JetRptDetailPanel(), 1);
		JetRptChartPlatform chart = new JetRptChartPlatform();
		chart.group1.set("SALES_REGION");
		chart.value.set("SALES_AMOUNT");
		chart.primaryType.set(new Integer(ChartTypeInfo.BUILTINTYPES[4][0]));
		((JetRptSection)product.getFooters().elementAt(0)).add(chart);
		// Saved into the home and then run in place of sales.cls.
		LoaderNoCache.save(rpt, rpt.getInstName(), new File(home, "pie.cls").getPath());
		engine.setReportName(new File(home, "pie.cls").getPath());
		engine.runReport();
		// East Apples, East Pears, North Pears: the last one holds North's Pears only, as a pie
		ChartDataSetModel north = chart(engine, 2);
		// Inside a product footer the pie covers only that product-within-region group, so North's
		// Pears footer has one category.
		assertEquals("[North]", north.getCategoryNames().toString());
		assertEquals(60, north.getChartDataSet(0).getMax());
		assertEquals(ChartTypeInfo.BUILTINTYPES[4][0], north.getDatasetInfos()[0].getChartType());
	}

	@Test
	void groupsComeSortedAndRerunWithAnotherOrder() throws Exception {
		JREngine engine = engine("MinAmount=50");
		// a row of the first region comes last from the database
		db.createStatement().execute("INSERT INTO SALES VALUES (7, 'East', 'Figs', 70)");
		engine.runReport();
		String text = ReportExample.pageText(engine.getCommunicator().getPage(1));
		assertTrue(text.indexOf("East\nApples  120  132.00\nPears  80  88.00\nFigs  70  77.00\nTotal  270\nNorth\n") > 0, text);
		JetRptGroupPanel group = (JetRptGroupPanel)engine.report.getPage().getChildren().elementAt(1);
		// getStringForOrder turns the order constant into the text form that the groupOrder
		// property holds. The rerun below picks up the change without reloading.
		group.groupOrder.set(GroupModel.getStringForOrder(GroupModel.DESCENDING));
		engine.runReport();
		text = ReportExample.pageText(engine.getCommunicator().getPage(1));
		// Descending by region: West, then North, then East.
		assertTrue(text.indexOf("West\nApples  200") < text.indexOf("North\nPears  60") && text.indexOf("North") < text.indexOf("East"), text);
	}

	@Test
	void drillDownPageHoldsOneGroup() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		// the second group header of page 1 (North) and its group's sections
		assertEquals("North\nPears  60  66.00\nTotal  60\n", ReportExample.pageText(drillDown(engine.getCommunicator())));
	}

	/** The drill-down page of the second group header of page 1. */
	static DSPage drillDown(Communicator comm) throws Exception {
		java.util.Vector v = comm.getPage(1).getChildren();
		DSSection header = null;
		for (int i = 0, n = 0; i < v.size() && header == null; i++)
			if (v.elementAt(i) instanceof DSSection && ((DSSection)v.elementAt(i)).getObjectType() == 515 && n++ == 1)
				header = (DSSection)v.elementAt(i);
		// The header's record and template index tell the communicator which group to lay out on
		// its own page.
		return comm.getDrillDownPage(0, 1, header.getRecordIndex(), header.getTemplateIndex(), -1);
	}

	@Test
	void drillDownPageOfAGroupOverTwoPagesIsLaidOutAsAPage() throws Exception {
		// OrdersReport builds its own home and leaves its connection in OrdersReport.db. Copying
		// it to db lets closeDb close it.
		JREngine engine = OrdersReport.engine();
		db = OrdersReport.db;
		engine.runReport();
		// Ames: its header and 12 rows on page 1, 12 rows and its total on page 2
		String text = ReportExample.pageText(drillDown(engine.getCommunicator()));
		// Ames has the 24 rows with i % 5 == 0. With its header and total that makes 26 lines,
		// e.g. i=5 gives P5 with 5*37%100+1 = 86.
		assertTrue(text.startsWith("Ames\nP0  1\nP5  86\n") && text.endsWith("\nP0  31\nP5  16\nP4  1\nP3  86\nP2  71\nP1  56\nTotal  1184\n")
			&& text.split("\n").length == 26, text);
	}

	@Test
	void linkIntoAManyPageReportOpensThePageOfTheValue() throws Exception {
		JREngine engine = OrdersReport.engine();
		db = OrdersReport.db;
		engine.runReport();
		// Cast to JCommunicator for getLinkedComm and getLinkedPage.
		JCommunicator comm = (JCommunicator)engine.getCommunicator();
		// each city header links by its city into the report itself
		int links = 0;
		for (int p = 1; p <= comm.getPageNum(); p++) {
			java.util.Vector v = comm.getPage(p).getChildren();
			for (int i = 0; i < v.size(); i++) {
				jet.datastream.JRObjectResult o = (jet.datastream.JRObjectResult)v.elementAt(i);
				// Only sections of type 515 whose first object carries a link are checked; -1
				// marks no link.
				if (o.getObjectType() != 515 || ((DSSection)o).getObject(0).getLinkComm() == -1) continue;
				o = ((DSSection)o).getObject(0);
				// The link names the report itself, so resolving its condition must give the very
				// page the header sits on.
				assertEquals(p, comm.getLinkedComm(o.getLinkComm()).getLinkedPage(o.getLinkCondition()), o.toString());
				links++;
			}
		}
		// One link for each of the five city headers (Ames, Austin, Boston, Cary, Butte).
		assertEquals(5, links);
	}

	@Test
	void findsEachHitOfAManyPageResultInTurnForwardAndBack() throws Exception {
		JREngine engine = engine("MinAmount=50");
		// region R0 opens with Kiwi, region R1 ends with it, some pages on
		java.sql.PreparedStatement ps = db.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?, ?)");
		for (int i = 0; i < 100; i++) {
			ps.setInt(1, 100 + i);
			ps.setString(2, "R" + (i / 50));
			ps.setString(3, i % 99 == 0 ? "Kiwi" : "P" + i);
			ps.setInt(4, 100);
			ps.addBatch();
		}
		ps.executeBatch();
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		// The communicator keeps the search position between calls, so each findNext or findPrev
		// goes on from the previous hit.
		FindResult found = comm.findNext("Kiwi", 0, true, false);
		int first = found.page;
		int firstPos = found.currentPos;
		int second = comm.findNext("Kiwi", 0, true, false).page;
		// second > first + 1 requires at least one page between the two hits.
		assertTrue(first >= 1 && second > first + 1 && second <= engine.getPageNum(), first + " " + second);
		assertTrue(ReportExample.pageText(comm.getPage(second)).indexOf("Kiwi") >= 0);
		// back from the later hit to the first one, then no more
		found = comm.findPrev("Kiwi", 0, true, false);
		assertEquals(first, found.page);
		assertEquals(firstPos, found.currentPos);
		// Page -1 means no further hit.
		assertEquals(-1, comm.findPrev("Kiwi", 0, true, false).page);
		// a new search forward from the start finds the first hit again, and after the last none
		assertEquals(first, comm.findNext("Kiwi", 0, true, false).page);
		assertEquals(second, comm.findNext("Kiwi", 0, true, false).page);
		assertEquals(-1, comm.findNext("Kiwi", 0, true, false).page);
	}

	@Test
	void resultOfTheBeanExportsToText() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		File f = new File(home, "sales");
		// publish returns the name of the file it wrote, which is read back instead of f.
		String name = new jet.export.text.ExportToText(engine.getCommunicator(), f.getPath(), -1, -1, true, 96, true).publish();
		// Decoded with the platform's default encoding, read from the file.encoding property.
		String text = new String(Files.readAllBytes(new File(name).toPath()), System.getProperty("file.encoding"));
		assertTrue(text.trim().startsWith("Sales by region"), text);
		assertTrue(text.indexOf("Grapes") > 0, text);
	}

	@Test
	void groupTreeHoldsTheRegions() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		// One array per tree level: level 0 holds the single root, level 1 the regions in order.
		DSLeafGroup[][] tree = engine.getCommunicator().getAllGroupBranch(0);
		assertEquals(2, tree.length);
		assertEquals(3, tree[1].length);
		assertEquals("East", tree[1][0].getGroupValue().toString());
		assertEquals("West", tree[1][2].getGroupValue().toString());
		// Each region's parent is the root node at level 0.
		assertSame(tree[0][0], tree[1][1].getParent());
	}

	@Test
	void tableOfContentsOfAnHtmlRun() throws Exception {
		// No parameters are given to the bean; they are supplied straight to the engine below.
		JREngine bean = engine(null);
		bean.loadReport();
		// Builds an engine from the bean's loaded catalog and report and drives it directly. The
		// steps go in order: DHTML, preinitEngine, parameters, then start.
		JReportEngine engine = new JReportEngine(bean.universe, bean.report, true);
		engine.setDHTML(true);
		engine.preinitEngine();
		Hashtable params = new Hashtable();
		// The parameter name key is upper case here, and 100 drops North, leaving two TOC nodes,
		// East and West.
		params.put("MINAMOUNT", "100");
		engine.initParamsWithString(params, Locale.getDefault());
		engine.start();
		TOCNode root = ((JCommunicator)engine.getCommunicator()).getDSTOC().getTOCNode();
		assertEquals("SalesReport", root.getValue());
		assertEquals(2, root.getNodeCount());
		assertEquals("West", ((TOCNode)root.getNode(1)).getAnchor());
		// West's anchor is on page 1 of the result.
		assertEquals(1, ((TOCNode)root.getNode(1)).getPage());
	}

	@Test
	void subReportComesOutInsideTheMainReport() throws Exception {
		JREngine engine = engine("MinAmount=100");
		JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
		// the sub-report: a plain list of the query's rows (its parameter keeps the catalog's default, 10)
		JetRptReportPanel list = report(cat, "ListReport");
		JetRptPagePanel page = list.getPage();
		// The detail is placed at index 1, after the page header.
		JetRptSection detail = new JetRptDetailPanel();
		page.add(detail, 1);
		ReportExample.field(detail, "SALES_PRODUCT", 0);
		ReportExample.field(detail, "SALES_AMOUNT", 120);
		LoaderNoCache.save(list, list.getInstName(), new File(home, "list.cls").getPath());
		// the main report: its parameter in the header, the sub-report below it
		JetRptReportPanel main = report(cat, "MainReport");
		// Child 1 of the new report is its report header; 300 high, to hold the parameter at the
		// top and the 200-high sub-report at y 30.
		JetRptSection header = (JetRptSection)main.getChildren().elementAt(1);
		header.height.set(300);
		JetRptParameterField param = new JetRptParameterField();
		param.param.set("MinAmount");
		ReportExample.place(param, 0);
		header.add(param);
		JetRptSubReport sub = new JetRptSubReport();
		// Given by file name only, not full path; list.cls is saved in the same home.
		sub.report.set("list.cls");
		ReportExample.place(sub, 0);
		sub.y.set(30);
		sub.height.set(200);
		header.add(sub);
		// A detail with no fields, so the main report adds no text of its own.
		main.getPage().add(new JetRptDetailPanel(), 1);
		LoaderNoCache.save(main, main.getInstName(), new File(home, "main.cls").getPath());
		engine.setReportName(new File(home, "main.cls").getPath());
		engine.runReport();
		// "100" is the main report's parameter. The list rows follow in database order, and Pears
		// 80 and Pears 60 appear because the sub-report keeps its own default.
		assertEquals("100\nApples  120\nPears  80\nApples  200\nGrapes  150\nPears  60\n",
			ReportExample.pageText(engine.getCommunicator().getPage(1)));
	}

	@Test
	void fieldLinkOpensTheLinkedReportAtTheRecordsPage() throws Exception {
		JREngine engine = engine("MinAmount=50");
		JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
		// the linked report lists the products; each product of the main one links to its row
		JetRptReportPanel list = report(cat, "ListReport");
		JetRptSection detail = new JetRptDetailPanel();
		list.getPage().add(detail, 1);
		ReportExample.field(detail, "SALES_PRODUCT", 0);
		ReportExample.field(detail, "SALES_AMOUNT", 120);
		LoaderNoCache.save(list, list.getInstName(), new File(home, "list.cls").getPath());
		JetRptReportPanel main = report(cat, "LinkReport");
		detail = new JetRptDetailPanel();
		main.getPage().add(detail, 1);
		java.util.Vector links = new java.util.Vector();
		// The link condition matches the linked report's row whose amount equals this record's
		// amount.
		links.addElement(new jet.report.JetRptSubLink("SALES_AMOUNT", "=", "SALES_AMOUNT"));
		ReportExample.field(detail, "SALES_PRODUCT", 0).link.set(jet.report.JetLink.RPTPREFIX + jet.report.JetLink.getString("list.cls", links));
		LoaderNoCache.save(main, main.getInstName(), new File(home, "link.cls").getPath());
		engine.setReportName(new File(home, "link.cls").getPath());
		engine.runReport();
		JCommunicator comm = (JCommunicator)engine.getCommunicator();
		java.util.Vector v = comm.getPage(1).getChildren();
		jet.datastream.JRObjectResult grapes = null;
		for (int i = 0; i < v.size(); i++) {
			// Every top-level child of page 1 is cast to DSSection. A section whose first child
			// prints "Grapes" is the Grapes record.
			java.util.Vector w = ((DSSection)v.elementAt(i)).getChildren();
			if (w.size() > 0 && "Grapes".equals(w.elementAt(0).toString()))
				grapes = (jet.datastream.JRObjectResult)w.elementAt(0);
		}
		// Throws if no Grapes record was found, since grapes stays null.
		Communicator linked = comm.getLinkedComm(grapes.getLinkComm());
		assertNotSame(comm, linked);
		// The list is short enough that the Grapes row is on page 1 of the linked report.
		assertEquals(1, ((JCommunicator)linked).getLinkedPage(grapes.getLinkCondition()));
		assertTrue(ReportExample.pageText(linked.getPage(1)).indexOf("Grapes  150") >= 0);
	}

	@Test
	void crossTabSumsEachRegionAndProduct() throws Exception {
		JREngine engine = engine("MinAmount=50");
		JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
		JetRptReportPanel rpt = report(cat, "CTReport");
		rpt.getPage().add(new JetRptDetailPanel(), 1);
		// regions down, products across, the sum of the amounts in the cells and totals
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		ReportExample.place(ct, 0);
		// k = 0 builds the across (x) header from products, k = 1 the down (y) header from
		// regions. Each is followed by a "Total" header on the same axis.
		for (int k = 0; k < 2; k++) {
			JetRptCTHdDBField hdr = new JetRptCTHdDBField();
			hdr.columnName.set(k == 0 ? "SALES_PRODUCT" : "SALES_REGION");
			hdr.isXheader.set(k == 0);
			ReportExample.place(hdr, 0);
			hdr.width.set(60);
			ct.add(hdr);
			JetRptCTHdTextField total = new JetRptCTHdTextField();
			total.text.set("Total");
			total.isXheader.set(k == 0);
			ReportExample.place(total, 0);
			total.width.set(60);
			ct.add(total);
		}
		JetRptCTAggInfo sum = new JetRptCTAggInfo();
		sum.aggFunc.set("Sum");
		sum.field.set("SALES_AMOUNT");
		ct.add(sum);
		// One cell for each pair of x and y depth 0 or 1: i = 0..3 gives (0,0), (0,1), (1,0),
		// (1,1), so the cells and both kinds of total are shown.
		for (int i = 0; i < 4; i++) {
			JetRptCTAggField cell = new JetRptCTAggField();
			cell.columnName.set("SALES_AMOUNT");
			cell.xdepth.set(i / 2);
			cell.ydepth.set(i % 2);
			ReportExample.place(cell, 0);
			cell.width.set(60);
			ct.add(cell);
		}
		((JetRptSection)rpt.getChildren().lastElement()).add(ct);
		LoaderNoCache.save(rpt, rpt.getInstName(), new File(home, "ct.cls").getPath());
		engine.setReportName(new File(home, "ct.cls").getPath());
		engine.runReport();
		// Read from the last page, where the cross tab is placed.
		String text = ReportExample.pageText(engine.getCommunicator().getPage(engine.getPageNum()));
		// The total row sums by product: Apples 120 + 200 = 320, Pears 80 + 60 = 140, and all of
		// them 610.
		assertTrue(text.endsWith("Apples  Grapes  Pears  Total\nEast  120    80  200\nNorth      60  60\n"
			+ "West  200  150    350\nTotal  320  150  140  610\n"), text);
	}

	/** A report on the example's file query with report and page headers and footers. */
	static JetRptReportPanel report(JetUUniverse cat, String name) {
		return ExampleResult.report(cat, name, "SalesQuery");
	}

	@Test
	void runIsRefusedWithoutReportEnvironment() throws Exception {
		// A local home that shadows the field: an empty directory with no catalog or report, and
		// db stays null.
		File home = Files.createTempDirectory("nohome").toFile();
		JREngine engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setCatName(new File(home, "a.cat").getPath());
		engine.setReportName(new File(home, "a.cls").getPath());
		assertThrows(Exception.class, () -> engine.runReport());
		// A refused run leaves the bean with no communicator.
		assertNull(engine.getCommunicator());
	}
}
