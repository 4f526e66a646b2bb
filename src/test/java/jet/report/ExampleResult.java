package jet.report;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.ReportExample;
import jet.datastream.Communicator;
import jet.rptengine.JReportEngine;
import jet.universe.JetUUniverse;

/**
 * The README's example report (ReportExample's catalog and report on an HSQLDB table), run by the
 * engine (no licence key: evaluation mode) for the export tests, as JREngineTest runs it. JREngine
 * checks the environment and opens the catalog and the report; the engine is given the locale and
 * the encoding that the exports write with. Page 1 holds "Sales by region", the regions East, West
 * and North, their products and amounts and a "Total" line each (200, 350, 60).
 */
public class ExampleResult {
	static int count = 0;

	public File home;
	public Connection db;
	public Communicator comm;

	/** Builds the example in a fresh home and runs it with MinAmount=50. */
	public static ExampleResult run() throws Exception {
		return run(false);
	}

	/**
	 * As run(); with chart, the report footer holds a chart of SALES_AMOUNT by SALES_REGION with a
	 * label, a legend and a 2D paper.
	 */
	public static ExampleResult run(boolean chart) throws Exception {
		return run(chart, null);
	}

	/**
	 * As run(chart); with a picture (image file bytes), the report header also holds a picture
	 * embedding it, at the right of the parameter field.
	 */
	public static ExampleResult run(boolean chart, byte[] picture) throws Exception {
		ExampleResult r = new ExampleResult();
		r.home = Files.createTempDirectory("example").toFile();
		r.db = build(r.home, "export" + (count++));
		JREngine bean = bean(r.home, "sales.cls");
		bean.loadReport();
		JetRptReportPanel report = (JetRptReportPanel)get(bean, "report");
		if (chart)
			addChart(report);
		if (picture != null)
			addPicture(report, picture);
		JReportEngine engine = new JReportEngine((JetUUniverse)get(bean, "universe"), report, true);
		engine.setLocale(Locale.US);
		engine.setEncoding("UTF-8");
		engine.preinitEngine();
		Hashtable params = new Hashtable();
		params.put("MINAMOUNT", "50");
		engine.initParamsWithString(params, Locale.US);
		engine.start();
		r.comm = engine.getCommunicator();
		return r;
	}

	/**
	 * ReportExample.build: the example's database (jdbc:hsqldb:mem:[db]), catalog example.cat and
	 * report sales.cls in home; the formula classes of a catalog are compiled against the classes of
	 * the product.
	 */
	public static Connection build(File home, String db) throws Exception {
		System.setProperty("env.class.path", new File(JREngine.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		return ReportExample.build(home, db);
	}

	/** The engine bean on the catalog example.cat in home and the report file of that name there. */
	public static JREngine bean(File home, String report) {
		JREngine bean = new JREngine();
		bean.setReportHome(home.getPath());
		bean.setCatName(new File(home, "example.cat").getPath());
		bean.setReportName(new File(home, report).getPath());
		return bean;
	}

	/** A report named name on the query of the catalog example.cat, with report and page headers and footers. */
	public static JetRptReportPanel report(JetUUniverse cat, String name, String query) {
		JetRptReportPanel rpt = new JetRptReportPanel();
		rpt.setInstName(name);
		rpt.universeName.set("example.cat");
		rpt.add(new JetRptDataSource(cat, cat.getDatabase().getResourceName(), query));
		rpt.add(new JetRptReportHeaderPanel());
		JetRptPagePanel page = new JetRptPagePanel();
		rpt.add(page);
		page.add(new JetRptPageHeaderPanel());
		page.add(new JetRptPageFooterPanel());
		rpt.add(new JetRptReportFooterPanel());
		return rpt;
	}

	static void addChart(JetRptReportPanel report) {
		Vector v = report.getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (!(v.elementAt(i) instanceof JetRptReportFooterPanel)) continue;
			JetRptChartPlatform chart = new JetRptChartPlatform();
			chart.group1.set("SALES_REGION");
			chart.value.set("SALES_AMOUNT");
			chart.add(new JetRptChartLabel());
			chart.add(new JetRptChartLegend());
			chart.add(new JetRptChart2DCoordinatepaper());
			((JetRptReportFooterPanel)v.elementAt(i)).add(chart);
		}
	}

	static void addPicture(JetRptReportPanel report, byte[] picture) {
		Vector v = report.getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (!(v.elementAt(i) instanceof JetRptReportHeaderPanel)) continue;
			JetRptPicture pic = new JetRptPicture();
			pic.x.set(260);
			pic.y.set(2);
			pic.width.set(30);
			pic.height.set(18);
			pic.setEmbedImage(picture);
			// as afterInit does for a loaded picture: the bytes become its image
			pic.getImage();
			((JetRptReportHeaderPanel)v.elementAt(i)).add(pic);
		}
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public void close() throws Exception {
		db.close();
	}
}
