/*
 * Tests of the JRCatalog bean against in-memory HSQLDB databases. Each test gets a new home
 * holding a minimal bin/report.ini, and a bean pointed at it and at a catalog name; catalogs are
 * then made, given a connection, tables, queries and summaries, saved and loaded again. Refusals
 * are checked by JRCatalogException error code, and one run checks through a log4j appender that
 * no message key is missing. The parameter test also saves a report class and runs it through
 * JREngine to read the page text.
 */
package jet.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import jet.jetc.LoaderNoCache;
import jet.report.ExampleResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.universe.CatalogTest;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The catalog bean: a catalog made, given a JDBC connection, tables and a file query, saved and
 * loaded again; its refusals come as JRCatalogException codes.
 */
class JRCatalogTest {

	/**
	 * Set anew before every test; Files.createTempDirectory does not remove it afterwards.
	 */
	File home;

	@BeforeEach
	void makeHome() throws Exception {
		// the formula classes of a catalog are compiled against the classes of the product
		System.setProperty("env.class.path", new File(JRCatalog.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		home = Files.createTempDirectory("jrhome").toFile();
		File bin = new File(home, "bin");
		bin.mkdirs();
		FileWriter w = new FileWriter(new File(bin, "report.ini"));
		// All three paths are left empty so the defaults below the home are used.
		w.write("tempPath=\ntemplatePath=\nhelpPath=\n");
		w.close();
	}

	/**
	 * Only sets the home and the catalog name; newCatalog or loadCatalog must follow before use.
	 */
	JRCatalog bean(String catName) {
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home.getPath());
		cat.setCatName(catName);
		return cat;
	}

	@Test
	void newCatalogWithConnectionTablesAndFileQuerySavesAndLoads() throws Exception {
		// The in-memory database lives while a connection is open; it is closed before reloading,
		// so the loaded catalog shows what was saved to the file.
		java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:catbean", "SA", "");
		c.createStatement().execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, REGION VARCHAR(20), AMOUNT INT)");
		String catName = new File(home, "test.cat").getPath();
		JRCatalog cat = bean(catName);
		cat.newCatalog();
		cat.addConnection(CatalogTest.desc("Orders", "jdbc:hsqldb:mem:catbean"));
		// null schema and view pattern with table pattern "ORDERS" add that one table.
		Vector added = cat.addTableViews(null, "ORDERS", null, 0);
		assertNotNull(added);
		File sql = new File(home, "big.sql");
		FileWriter w = new FileWriter(sql);
		w.write("SELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > 10");
		w.close();
		cat.addFileQuery("BigOrders", sql);
		cat.saveCatalog();
		cat.closeCatalog();
		c.close();

		JRCatalog again = bean(catName);
		again.loadCatalog();
		assertEquals("jdbc:hsqldb:mem:catbean", again.getConnectionDesc().strURL);
		assertTrue(again.getFileQuerySQL("BigOrders").indexOf("AMOUNT > 10") > 0);
	}

	@Test
	void catalogQueryTakesTheRunValueOfItsParameterAndItsSummaryWithoutFormulas() throws Exception {
		java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:catparam", "SA", "");
		java.sql.Statement st = c.createStatement();
		st.execute("CREATE TABLE DEPT (ID INT PRIMARY KEY, DNAME VARCHAR(20))");
		st.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, NAME VARCHAR(20), SALARY INT, DEPT_ID INT REFERENCES DEPT(ID))");
		st.execute("INSERT INTO DEPT VALUES (1, 'Sales'), (2, 'Lab')");
		// With MinSal=3500 only Cid 3500 and Dee 4200 in Lab (7700) and Eve 5000 in Sales pass;
		// Bob's 3000 meets the default of 3000 but not the run value.
		st.execute("INSERT INTO EMP VALUES (1, 'Ann', 900, 1), (2, 'Bob', 3000, 1), (3, 'Cid', 3500, 2), (4, 'Dee', 4200, 2), (5, 'Eve', 5000, 1)");
		File catFile = new File(home, "emp.cat");
		JRCatalog cat = bean(catFile.getPath());
		cat.newCatalog();
		cat.addConnection(CatalogTest.desc("Emp", "jdbc:hsqldb:mem:catparam"));
		// Adds every table of schema PUBLIC.
		cat.unvs.addTableViews(null, "PUBLIC", "%", JetUUniverse.TYPE_TABLE);
		cat.udb.addParameter("MinSal", "", "Smallest salary:", "Integer", "3000");
		// the query as the query editor makes it from the statement a user typed
		RptPsqlQuery q = new RptPsqlQuery(cat.unvs);
		q.setUniverse(cat.unvs, cat.udb.getResourceName());
		q.reloadFromQueryTree(toolkit.db.query.parser.QueryParser.parse(
			"SELECT EMP.NAME, EMP.SALARY, DEPT.DNAME FROM EMP, DEPT WHERE EMP.DEPT_ID = DEPT.ID AND EMP.SALARY >= @MinSal"));
		cat.udb.addQuery("EmpDept", q);
		// a summary and no formula
		cat.udb.addSummary("DeptTotal", "", "Sum", "SALARY", "DNAME");
		cat.saveCatalog();

		JetRptReportPanel rpt = ExampleResult.report(cat.unvs, "EmpReport", "EmpDept");
		// Only the file name is set; the engine is given the full catalog path below.
		rpt.universeName.set(catFile.getName());
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.groupBy.set("DNAME");
		rpt.getPage().add(group, 1);
		JetRptSection gh = new JetRptGroupHeaderPanel();
		group.add(gh);
		ReportExample.field(gh, "DNAME", 0);
		JetRptSection detail = new JetRptDetailPanel();
		group.add(detail);
		ReportExample.field(detail, "NAME", 20);
		ReportExample.field(detail, "SALARY", 140);
		JetRptSection gf = new JetRptGroupFooterPanel();
		group.add(gf);
		ReportExample.field(gf, "DeptTotal", 140);
		File rptFile = new File(home, "emp.cls");
		LoaderNoCache.save(rpt, rpt.getInstName(), rptFile.getPath());

		JREngine engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setCatName(catFile.getPath());
		engine.setReportName(rptFile.getPath());
		engine.setParamValues("MinSal=3500");
		engine.runReport();
		// Lab comes before Sales, and each footer holds the group's DeptTotal.
		assertEquals("Lab\nCid  3500\nDee  4200\n7700\nSales\nEve  5000\n5000\n", ReportExample.pageText(engine.getCommunicator().getPage(1)));
		// SHUTDOWN drops the in-memory database so its name starts empty if used again.
		c.createStatement().execute("SHUTDOWN");
	}

	@Test
	void addTableViewsAddsTheTablesAndViewsOfItsPatterns() throws Exception {
		java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:cattv", "SA", "");
		java.sql.Statement st = c.createStatement();
		st.execute("CREATE TABLE EMP (ID INT PRIMARY KEY, SALARY INT)");
		st.execute("CREATE TABLE SALES (ID INT PRIMARY KEY, AMOUNT INT)");
		st.execute("CREATE VIEW HIGHPAID AS SELECT ID FROM EMP WHERE SALARY > 3000");
		JRCatalog cat = bean(new File(home, "tv.cat").getPath());
		cat.newCatalog();
		cat.addConnection(CatalogTest.desc("Emp", "jdbc:hsqldb:mem:cattv"));
		// a null pattern adds none of its kind
		assertEquals("[EMP]", cat.addTableViews("PUBLIC", "EMP", null, 0).toString());
		// A null table pattern adds no tables, and "%" matches the one view.
		assertEquals("[HIGHPAID]", cat.addTableViews("PUBLIC", null, "%", 0).toString());
		c.createStatement().execute("SHUTDOWN");
	}

	@Test
	void catalogBuildFindsEveryMessageItAsks() throws Exception {
		// a key missing from its bundle is logged by jet.Resource
		Vector missing = new Vector();
		// Collects the message of every event logged to jet.Resource while the appender is
		// attached.
		AppenderSkeleton log = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				missing.addElement(e.getMessage());
			}
			public void close() {}
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger("jet.Resource").addAppender(log);
		try {
			JRCatalog cat = bean(new File(home, "msg.cat").getPath());
			cat.newCatalog();
			// no connection yet
			JRCatalogException e = assertThrows(JRCatalogException.class, () -> cat.addTableViews(null, "%", null, 0));
			assertEquals(13, e.getErrorCode());
		} finally {
			Logger.getLogger("jet.Resource").removeAppender(log);
		}
		// The refusal's message was built without any missing-key log entry.
		assertEquals("[]", missing.toString());
	}

	@Test
	void missingCatalogNameIsRefused() {
		JRCatalogException e = assertThrows(JRCatalogException.class, () -> bean(null).loadCatalog());
		// Code 1 when no catalog name is set.
		assertEquals(1, e.getErrorCode());
	}

	@Test
	void catalogThatCannotBeReadIsRefused() {
		String catName = new File(home, "none.cat").getPath();
		JRCatalogException e = assertThrows(JRCatalogException.class, () -> bean(catName).loadCatalog());
		// Code 3 when the catalog file does not exist.
		assertEquals(3, e.getErrorCode());
	}

	@Test
	void homeWithoutReportIniIsRefused() throws Exception {
		// Without report.ini, newCatalog is refused with code 0.
		new File(home, "bin/report.ini").delete();
		JRCatalogException e = assertThrows(JRCatalogException.class, () -> bean("x.cat").newCatalog());
		assertEquals(0, e.getErrorCode());
	}
}
