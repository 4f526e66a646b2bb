package jet.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;

import jet.datastream.Communicator;
import jet.datastream.DSLeafGroup;
import jet.datastream.FindResult;
import jet.datastream.TOCNode;
import jet.exception.InvalidParameterException;
import jet.jetc.LoaderNoCache;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The engine bean runs the README's example report (catalog and report made by ReportExample on
 * an HSQLDB table) and holds to the environment: without a valid report home nothing is run.
 */
class JREngineTest {

	static int count = 0;
	File home;
	Connection db;

	/** A bean on a fresh home with the example's catalog, report and database. */
	JREngine engine(String params) throws Exception {
		// the formula classes of a catalog are compiled against the classes of the product
		System.setProperty("env.class.path", new File(JREngine.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		home = Files.createTempDirectory("jrengine").toFile();
		db = ReportExample.build(home, "enginetest" + (count++));
		JREngine engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setCatName(new File(home, "example.cat").getPath());
		engine.setReportName(new File(home, "sales.cls").getPath());
		engine.setParamValues(params);
		return engine;
	}

	@AfterEach
	void closeDb() throws Exception {
		if (db != null) db.close();
	}

	@Test
	void runsGroupedReportWithParameterFormulaAndSummary() throws Exception {
		JREngine engine = engine("MinAmount=50");
		File rst = new File(home, "sales.rst");
		engine.setResultFile(rst.getPath());
		engine.runReport();
		assertEquals(1, engine.getPageNum());
		assertEquals("Sales by region\nSmallest amount:  50\n"
			+ "East\nApples  120  132.00\nPears  80  88.00\nTotal  200\n"
			+ "West\nApples  200  220.00\nGrapes  150  165.00\nTotal  350\n"
			+ "North\nPears  60  66.00\nTotal  60\n", ReportExample.pageText(engine.getCommunicator().getPage(1)));
		assertTrue(rst.length() > 0);
		// no licence key is installed: the result carries the evaluation mark
		assertEquals(1, engine.getCommunicator().getHeaderInfo(0).getie());
	}

	@Test
	void wrongParameterValueIsReported() throws Exception {
		JREngine engine = engine("MinAmount=abc");
		assertThrows(InvalidParameterException.class, () -> engine.runReport());
	}

	@Test
	void missingParameterIsReported() throws Exception {
		JREngine engine = engine(null);
		assertThrows(InvalidParameterException.class, () -> engine.runReport());
	}

	@Test
	void rerunWithAnotherValueSendsItsSql() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		engine.setParamValues("MinAmount=100");
		engine.runReport();
		assertEquals("SELECT REGION, PRODUCT, AMOUNT FROM SALES WHERE AMOUNT >= 100", engine.getSqlStatement().trim());
		String text = ReportExample.pageText(engine.getCommunicator().getPage(1));
		assertTrue(text.indexOf("Total  120") > 0);
		assertEquals(-1, text.indexOf("North"));
	}

	@Test
	void findsTextInResult() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		FindResult found = comm.findNext("Grapes", 0, true, false);
		assertEquals(1, found.page);
		assertEquals(-1, comm.findNext("Bananas", 0, true, false).page);
	}

	@Test
	void groupTreeHoldsTheRegions() throws Exception {
		JREngine engine = engine("MinAmount=50");
		engine.runReport();
		DSLeafGroup[][] tree = engine.getCommunicator().getAllGroupBranch(0);
		assertEquals(2, tree.length);
		assertEquals(3, tree[1].length);
		assertEquals("East", tree[1][0].getGroupValue().toString());
		assertEquals("North", tree[1][2].getGroupValue().toString());
		assertSame(tree[0][0], tree[1][1].getParent());
	}

	@Test
	void tableOfContentsOfAnHtmlRun() throws Exception {
		JREngine bean = engine(null);
		bean.loadReport();
		JReportEngine engine = new JReportEngine(bean.universe, bean.report, true);
		engine.setDHTML(true);
		engine.preinitEngine();
		Hashtable params = new Hashtable();
		params.put("MINAMOUNT", "100");
		engine.initParamsWithString(params, Locale.getDefault());
		engine.start();
		TOCNode root = ((JCommunicator)engine.getCommunicator()).getDSTOC().getTOCNode();
		assertEquals("SalesReport", root.getValue());
		assertEquals(2, root.getNodeCount());
		assertEquals("West", ((TOCNode)root.getNode(1)).getAnchor());
		assertEquals(1, ((TOCNode)root.getNode(1)).getPage());
	}

	@Test
	void subReportComesOutInsideTheMainReport() throws Exception {
		JREngine engine = engine("MinAmount=100");
		JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
		// the sub-report: a plain list of the query's rows (its parameter keeps the catalog's default, 10)
		JetRptReportPanel list = report(cat, "ListReport");
		JetRptPagePanel page = list.getPage();
		JetRptSection detail = new JetRptDetailPanel();
		page.add(detail, 1);
		ReportExample.field(detail, "SALES_PRODUCT", 0);
		ReportExample.field(detail, "SALES_AMOUNT", 120);
		LoaderNoCache.save(list, list.getInstName(), new File(home, "list.cls").getPath());
		// the main report: its parameter in the header, the sub-report below it
		JetRptReportPanel main = report(cat, "MainReport");
		JetRptSection header = (JetRptSection)main.getChildren().elementAt(1);
		header.height.set(300);
		JetRptParameterField param = new JetRptParameterField();
		param.param.set("MinAmount");
		ReportExample.place(param, 0);
		header.add(param);
		JetRptSubReport sub = new JetRptSubReport();
		sub.report.set("list.cls");
		ReportExample.place(sub, 0);
		sub.y.set(30);
		sub.height.set(200);
		header.add(sub);
		main.getPage().add(new JetRptDetailPanel(), 1);
		LoaderNoCache.save(main, main.getInstName(), new File(home, "main.cls").getPath());
		engine.setReportName(new File(home, "main.cls").getPath());
		engine.runReport();
		assertEquals("100\nApples  120\nPears  80\nApples  200\nGrapes  150\nPears  60\n",
			ReportExample.pageText(engine.getCommunicator().getPage(1)));
	}

	/** A report on the example's file query with report and page headers and footers. */
	static JetRptReportPanel report(JetUUniverse cat, String name) {
		JetRptReportPanel rpt = new JetRptReportPanel();
		rpt.setInstName(name);
		rpt.universeName.set("example.cat");
		rpt.add(new JetRptDataSource(cat, cat.getDatabase().getResourceName(), "SalesQuery"));
		rpt.add(new JetRptReportHeaderPanel());
		JetRptPagePanel page = new JetRptPagePanel();
		rpt.add(page);
		page.add(new JetRptPageHeaderPanel());
		page.add(new JetRptPageFooterPanel());
		rpt.add(new JetRptReportFooterPanel());
		return rpt;
	}

	@Test
	void runIsRefusedWithoutReportEnvironment() throws Exception {
		File home = Files.createTempDirectory("nohome").toFile();
		JREngine engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setCatName(new File(home, "a.cat").getPath());
		engine.setReportName(new File(home, "a.cls").getPath());
		assertThrows(Exception.class, () -> engine.runReport());
		assertNull(engine.getCommunicator());
	}
}
