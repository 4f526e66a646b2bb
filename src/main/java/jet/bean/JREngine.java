package jet.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.Env;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.universe.JetUUniverse;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

/**
 * The report engine bean: it opens a catalog and a report, gives the report its parameter
 * values, runs it and keeps the result as a Communicator for viewers and exporters; the result
 * is also written to resultFile when one is set.
 * <p>
 * The licence environment holds as for the engine itself: an environment that ReportEnv refuses
 * (no report home) stops the run; without a valid key the result carries the evaluation mark.
 * <p>
 * Parameter values are given as "name=value" pairs, separated by ";" or new lines
 * (paramValues), or as a properties file (paramFile); paramValues wins on the same name. Names
 * are taken in upper case, as the engine holds them.
 */
public class JREngine implements tokenChecker, Serializable {

	String reportHome;
	String UID;
	String key;
	String reportName;
	String catName;
	String tempPath;
	String templatePath;
	String helpPath;
	boolean singleThread = true;
	String paramValues;
	String paramFile;
	String resultFile;
	boolean loadReport = false;

	transient JetUUniverse universe;
	transient JetRptReportPanel report;
	transient JReportEngine engine;
	transient Communicator communicator;
	int hasToken = 0;
	volatile boolean stopped = false;

	public JREngine() {
	}

	public String getReportHome() {
		return reportHome;
	}

	public void setReportHome(String reportHome) {
		this.reportHome = reportHome;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uid) {
		UID = uid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
		report = null;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
		universe = null;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public String getTemplatePath() {
		return templatePath;
	}

	public void setTemplatePath(String templatePath) {
		this.templatePath = templatePath;
	}

	public String getHelpPath() {
		return helpPath;
	}

	public void setHelpPath(String helpPath) {
		this.helpPath = helpPath;
	}

	public boolean getSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public String getParamValues() {
		return paramValues;
	}

	public void setParamValues(String paramValues) {
		this.paramValues = paramValues;
	}

	public String getParamFile() {
		return paramFile;
	}

	public void setParamFile(String paramFile) {
		this.paramFile = paramFile;
	}

	public String getResultFile() {
		return resultFile;
	}

	public void setResultFile(String resultFile) {
		this.resultFile = resultFile;
	}

	public boolean getLoadReport() {
		return loadReport;
	}

	/** Set true to open the catalog and the report at once (as runReport would). */
	public void setLoadReport(boolean loadReport) throws Exception {
		this.loadReport = loadReport;
		if (loadReport) loadReport();
	}

	/**
	 * Checks the environment: a refusal of ReportEnv stops here. The paths set on the bean are
	 * handed to Env.
	 */
	void checkEnvironment() throws Exception {
		Object[] ret = ReportEnv.checkEnv(this, reportHome, 0);
		if (Env.homePath == null || Env.checkEnv(reportHome) != null)
			throw new Exception((String)ret[1]);
		if (tempPath != null) Env.setTemporaryPath(tempPath);
		if (templatePath != null) Env.templatePath = templatePath;
		if (helpPath != null) Env.helpPath = helpPath;
	}

	/** Opens the catalog and the report. */
	public synchronized void loadReport() throws Exception {
		if (reportName == null || catName == null)
			throw new Exception("reportName and catName must be set");
		checkEnvironment();
		if (universe == null) {
			File cat = new File(catName);
			universe = JetUUniverse.OpenUniverse(cat.getParent() == null ? "" : cat.getParent() + File.separator,
				cat.getName());
		}
		if (report == null) {
			report = (JetRptReportPanel)new ReportLoader(reportName).load();
			// the report reads its catalog (and the folder of its sub-reports) through its data source
			report.getDataSource().setUniverse(universe);
		}
	}

	/** The parameter values from paramFile, then paramValues. */
	Hashtable collectParams() throws IOException {
		Hashtable h = new Hashtable();
		if (paramFile != null) {
			Properties p = new Properties();
			InputStream in = new FileInputStream(paramFile);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			for (Enumeration e = p.keys(); e.hasMoreElements(); ) {
				String k = (String)e.nextElement();
				h.put(k.toUpperCase(), p.getProperty(k));
			}
		}
		if (paramValues != null) {
			StringTokenizer st = new StringTokenizer(paramValues, ";\n\r");
			while (st.hasMoreTokens()) {
				String pair = st.nextToken();
				int i = pair.indexOf('=');
				if (i > 0) h.put(pair.substring(0, i).trim().toUpperCase(), pair.substring(i + 1));
			}
		}
		return h;
	}

	/**
	 * Runs the report and waits until it is done; writes resultFile when one is set.
	 * A wrong parameter value ends it with the engine's InvalidParameterException, a failure
	 * inside the engine with an Exception of the engine's message.
	 */
	public void runReport() throws Exception {
		loadReport();
		stopped = false;
		engine = new JReportEngine(universe, report, singleThread);
		// the result's locale and encoding, which exporters read: the machine's defaults
		engine.setLocale(Locale.getDefault());
		engine.setEncoding(System.getProperty("file.encoding"));
		// parameters are given only to a report that has some
		if (engine.preinitEngine())
			engine.initParamsWithString(collectParams(), Locale.getDefault());
		// a failure inside the engine comes to its listeners
		final Throwable[] failure = new Throwable[1];
		class FailureListener implements EngineListener, ThreadErrorListener {
			public void started() {
			}
			public void finished() {
			}
			public void msgOut(String msg) {
			}
			public void ThreadException(Object source, Throwable e) {
				if (failure[0] == null) failure[0] = e;
			}
		}
		engine.addListener(new FailureListener());
		engine.start();
		communicator = engine.getCommunicator();
		while (communicator != null && !communicator.isEngineFinished() && !stopped) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw e;
			}
		}
		if (failure[0] != null)
			throw new Exception(failure[0].getMessage(), failure[0]);
		if (resultFile != null && communicator != null && !stopped)
			communicator.saveTo(resultFile);
	}

	/** Stops a run. */
	public void stopReport() {
		stopped = true;
		if (engine != null) engine.stop();
	}

	/** The result of the last run, for viewers and exporters. */
	public Communicator getCommunicator() {
		return communicator;
	}

	/** The number of pages of the last run. */
	public int getPageNum() {
		return communicator == null ? 0 : communicator.getPageNum();
	}

	/** The SQL the last run sent. */
	public String getSqlStatement() {
		return engine == null ? null : engine.getSqlStatementOnly();
	}

	public boolean hasToken() {
		return hasToken == 1;
	}

	public boolean inWait() {
		return hasToken == 0;
	}

	public void setHasToken(int flag) {
		hasToken = flag;
	}
}
