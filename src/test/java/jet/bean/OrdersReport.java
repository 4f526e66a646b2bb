/*
 * Builds a many-page report setup for JREngineTest in a fresh home made by ExampleResult. engine()
 * creates and fills ORDERS and MANAGERS and registers two file queries and two summaries in the
 * catalog. It saves managers.cls and then orders.cls, which embeds it by name, and returns a bean
 * on orders.cls. group() adds a group with a header field and a summary footer, and JREngineTest
 * also uses it for its own nested groups.
 */
package jet.bean;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

import jet.jetc.LoaderNoCache;
import jet.report.ExampleResult;
import jet.report.JetLink;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;

/**
 * A many-page report on the example's database: 120 ORDERS rows (regions Central: Ames, Austin;
 * East: Boston, Cary; West: Butte; six products) grouped by region and city with their totals,
 * each region header holding the sub-report managers.cls (MANAGERS linked by region) and each city
 * header a link by city into the report itself.
 */
public class OrdersReport {

	/**
	 * The connection opened by the last engine() call; a later call replaces it. Callers copy it
	 * so it is closed after the test.
	 */
	public static Connection db;

	/** A bean ready to run orders.cls in a fresh home; the database is left open in db. */
	public static JREngine engine() throws Exception {
		File home = Files.createTempDirectory("orders").toFile();
		// The database is named after the temporary directory, so each call gets its own.
		db = ExampleResult.build(home, home.getName());
		Statement st = db.createStatement();
		st.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, REGION VARCHAR(20), CITY VARCHAR(20), PRODUCT VARCHAR(20), AMOUNT INT)");
		st.execute("CREATE TABLE MANAGERS (REGION VARCHAR(20), NAME VARCHAR(20))");
		String[] names = {"Central", "Ann Archer", "East", "Bob Baker", "West", "Cy Cole"};
		PreparedStatement ps = db.prepareStatement("INSERT INTO MANAGERS VALUES (?, ?)");
		for (int i = 0; i < names.length; i += 2) {
			ps.setString(1, names[i]);
			ps.setString(2, names[i + 1]);
			ps.executeUpdate();
		}
		// Pairs of region and city.
		String[] cities = {"Central", "Ames", "Central", "Austin", "East", "Boston", "East", "Cary", "West", "Butte"};
		ps = db.prepareStatement("INSERT INTO ORDERS VALUES (?, ?, ?, ?, ?)");
		// i % 5 picks a pair, so each city gets 24 of the 120 rows. Products cycle P0..P5, and i *
		// 37 % 100 + 1 gives amounts 1..100, e.g. i = 5 gives 86.
		for (int i = 0; i < 120; i++) {
			ps.setInt(1, i);
			ps.setString(2, cities[i % 5 * 2]);
			ps.setString(3, cities[i % 5 * 2 + 1]);
			ps.setString(4, "P" + i % 6);
			ps.setInt(5, i * 37 % 100 + 1);
			ps.executeUpdate();
		}
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home.getPath());
		cat.setCatName(new File(home, "example.cat").getPath());
		cat.loadCatalog();
		query(cat, home, "OrdersQuery", "SELECT REGION, CITY, PRODUCT, AMOUNT FROM ORDERS");
		query(cat, home, "ManagersQuery", "SELECT REGION, NAME FROM MANAGERS");
		// Sum of ORDERS_AMOUNT over ORDERS_CITY for the city footers; the next line sums it over
		// ORDERS_REGION for the region footers.
		cat.udb.addSummary("CityTotal", "", "Sum", "ORDERS_AMOUNT", "ORDERS_CITY");
		cat.udb.addSummary("OrdersTotal", "", "Sum", "ORDERS_AMOUNT", "ORDERS_REGION");
		cat.udb.setNeedGenerateJava(true);
		cat.saveCatalog();

		// The report that the region header's sub-report names as managers.cls.
		JetRptReportPanel mgr = ExampleResult.report(cat.unvs, "Managers", "ManagersQuery");
		JetRptSection s = new JetRptDetailPanel();
		mgr.getPage().add(s, 1);
		ReportExample.text(s, "Manager:", 0);
		ReportExample.field(s, "MANAGERS_NAME", 120);
		LoaderNoCache.save(mgr, mgr.getInstName(), new File(home, "managers.cls").getPath());

		JetRptReportPanel rpt = ExampleResult.report(cat.unvs, "Orders", "OrdersQuery");
		JetRptGroupPanel region = group(rpt.getPage(), "ORDERS_REGION", "OrdersTotal");
		Vector links = new Vector();
		// Matches the sub-report's region to the current region, so each region header lists only
		// its own manager.
		links.addElement(new JetRptSubLink("ORDERS_REGION", "=", "MANAGERS_REGION"));
		JetRptSubReport sub = new JetRptSubReport("managers.cls", links, null, null);
		ReportExample.place(sub, 0);
		sub.y.set(22);
		sub.width.set(300);
		sub.height.set(22);
		((JetRptSection)region.getChildren().elementAt(0)).add(sub);
		// The city group goes in at index 1, between the region header and footer.
		JetRptGroupPanel city = group(region, "ORDERS_CITY", "CityTotal");
		s = new JetRptDetailPanel();
		city.add(s, 1);
		ReportExample.field(s, "ORDERS_PRODUCT", 20);
		ReportExample.field(s, "ORDERS_AMOUNT", 140);
		// Set on the city header's first child, the city field that group() placed there. It links
		// by city back into orders.cls itself.
		links = new Vector();
		links.addElement(new JetRptSubLink("ORDERS_CITY", "=", "ORDERS_CITY"));
		((JetRptDBField)((JetRptSection)city.getChildren().elementAt(0)).getChildren().elementAt(0))
			.link.set(JetLink.RPTPREFIX + JetLink.getString("orders.cls", links));
		LoaderNoCache.save(rpt, rpt.getInstName(), new File(home, "orders.cls").getPath());

		return ExampleResult.bean(home, "orders.cls");
	}

	static void query(JRCatalog cat, File home, String name, String sql) throws Exception {
		// Writes the SQL to <name>.sql in the home and registers that file as a query, which the
		// reports then name.
		File f = new File(home, name + ".sql");
		FileWriter w = new FileWriter(f);
		w.write(sql);
		w.close();
		cat.addFileQuery(name, f);
	}

	/** A group by the column, second in c, with a header showing it and a footer with the summary. */
	static JetRptGroupPanel group(JetRptBreakContainer c, String column, String summary) {
		JetRptGroupPanel g = new JetRptGroupPanel();
		g.groupBy.set(column);
		// Index 1 is after the container's first child, e.g. after a page header.
		c.add(g, 1);
		JetRptSection s = new JetRptGroupHeaderPanel();
		// Header added before footer, so the header stays child 0. Later inserts at index 1 land
		// between them.
		g.add(s);
		ReportExample.field(s, column, 0);
		s = new JetRptGroupFooterPanel();
		g.add(s);
		ReportExample.text(s, "Total", 20);
		ReportExample.field(s, summary, 140);
		return g;
	}
}
