package jet.report;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;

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
		ExampleResult r = new ExampleResult();
		// the formula classes of a catalog are compiled against the classes of the product
		System.setProperty("env.class.path", new File(JREngine.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
		r.home = Files.createTempDirectory("example").toFile();
		Method build = ReportExample.class.getDeclaredMethod("build", new Class[] {File.class, String.class});
		build.setAccessible(true);
		r.db = (Connection)build.invoke(null, new Object[] {r.home, "export" + (count++)});
		JREngine bean = new JREngine();
		bean.setReportHome(r.home.getPath());
		bean.setCatName(new File(r.home, "example.cat").getPath());
		bean.setReportName(new File(r.home, "sales.cls").getPath());
		bean.loadReport();
		JReportEngine engine = new JReportEngine((JetUUniverse)get(bean, "universe"), (JetRptReportPanel)get(bean, "report"), true);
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

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public void close() throws Exception {
		db.close();
	}
}
