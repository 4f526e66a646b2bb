package jet.bean;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRVisiableResult;
import jet.jetc.LoaderNoCache;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTextField;
import jet.thinviewer.JReportDrillDownViewer;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.JetRptDrillDown;
import jet.thinviewer.JetRptShowPageLabel;
import jet.universe.ConnectionDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

/**
 * The README's example: builds a small HSQLDB database, a catalog (connection, a file query
 * with a parameter, a formula and a summary) and a report grouped by region, runs it with
 * JREngine, prints the page count and the text of page 1 and saves the result (.rst). With a
 * display it then shows the result in JReportViewer until the window is closed.
 * <p>
 * java -cp ... jet.bean.ReportExample [work folder]
 */
public class ReportExample {

	public static void main(String[] args) throws Exception {
		File home = args.length > 0 ? new File(args[0]) : new File(System.getProperty("java.io.tmpdir"), "jreport-example");
		Connection c = build(home, "example");

		// run it
		JREngine engine = new JREngine();
		engine.setReportHome(home.getPath());
		engine.setCatName(new File(home, "example.cat").getPath());
		engine.setReportName(new File(home, "sales.cls").getPath());
		engine.setParamValues("MinAmount=50");
		File rst = new File(home, "sales.rst");
		engine.setResultFile(rst.getPath());
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		System.out.println("pages: " + engine.getPageNum());
		// without a valid licence key the result is marked as an evaluation (ReportEnv.ie())
		System.out.println("evaluation mark: " + (comm.getHeaderInfo(0).getie() == 1));
		System.out.println("SQL: " + engine.getSqlStatement());
		System.out.println("page 1:");
		System.out.print(pageText(comm.getPage(1)));
		System.out.println("result: " + rst.getPath() + " (" + rst.length() + " bytes)");
		c.close();
		if (GraphicsEnvironment.isHeadless())
			System.exit(0);
		show(comm);
	}

	/**
	 * A window with the result in JReportViewer and first, previous, next and last page buttons; a
	 * click on a region shows its group in a JReportDrillDownViewer window.
	 */
	static void show(Communicator comm) {
		Frame f = new Frame("Report result");
		final JReportViewer viewer = new JReportViewer(comm);
		final Label label = new Label("page 1 of 1      ");
		viewer.setShowPageNumberImplement(new JetRptShowPageLabel() {
			public void setCurrentPageNumber(int current, int total, boolean end) {
				label.setText("page " + current + " of " + total);
			}
		});
		// a click on a region opens its rows and total in a window of their own
		viewer.setDrillDownImplement(new JetRptDrillDown() {
			public void addDrillDownCard(DSPage p, String title, String name, DataStream ds) {
				final Frame w = new Frame(name);
				JReportDrillDownViewer v = new JReportDrillDownViewer(ds, title);
				v.setCurPage(p);
				w.add(v);
				w.setSize(660, 300);
				w.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						w.dispose();
					}
				});
				w.setVisible(true);
				v.firstViewReport(72, 72, 612, 792);
			}
		});
		ActionListener move = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String c = e.getActionCommand();
				if (c.equals("First")) viewer.firstPage();
				else if (c.equals("Previous")) viewer.prevPage();
				else if (c.equals("Next")) viewer.nextPage();
				else viewer.lastPage();
			}
		};
		Panel buttons = new Panel(new FlowLayout(FlowLayout.LEFT));
		String[] names = {"First", "Previous", "Next", "Last"};
		for (int i = 0; i < names.length; i++) {
			Button b = new Button(names[i]);
			b.addActionListener(move);
			buttons.add(b);
		}
		buttons.add(label);
		ScrollPane sp = new ScrollPane();
		Panel page = new Panel(null);
		page.add(viewer);
		page.setPreferredSize(new Dimension(612, 792));
		sp.add(page);
		f.add(buttons, BorderLayout.NORTH);
		f.add(sp, BorderLayout.CENTER);
		f.setSize(660, 560);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		f.setVisible(true);
		viewer.firstViewReport(72, 72, 612, 792);
		label.setText("page 1 of " + viewer.getTotalPageNumber());
	}

	/**
	 * Makes the report home (bin/report.ini), the database jdbc:hsqldb:mem:[db] (table SALES), the
	 * catalog example.cat and the report sales.cls in home. The database lives as long as the
	 * connection returned.
	 */
	public static Connection build(File home, String db) throws Exception {
		new File(home, "bin").mkdirs();
		FileWriter w = new FileWriter(new File(home, "bin/report.ini"));
		w.write("tempPath=\ntemplatePath=\nhelpPath=\n");
		w.close();

		// the database
		String url = "jdbc:hsqldb:mem:" + db;
		Connection c = DriverManager.getConnection(url, "SA", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (ID INT PRIMARY KEY, REGION VARCHAR(20), PRODUCT VARCHAR(20), AMOUNT INT)");
		st.close();
		String[][] rows = {{"East", "Apples", "120"}, {"East", "Pears", "80"}, {"East", "Plums", "5"},
			{"West", "Apples", "200"}, {"West", "Grapes", "150"}, {"North", "Pears", "60"}};
		PreparedStatement ps = c.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?, ?)");
		for (int i = 0; i < rows.length; i++) {
			ps.setInt(1, i + 1);
			ps.setString(2, rows[i][0]);
			ps.setString(3, rows[i][1]);
			ps.setInt(4, Integer.parseInt(rows[i][2]));
			ps.executeUpdate();
		}
		ps.close();

		// the catalog
		File catFile = new File(home, "example.cat");
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home.getPath());
		cat.setCatName(catFile.getPath());
		catFile.delete();
		cat.newCatalog();
		ConnectionDesc cd = new ConnectionDesc();
		cd.strName = "Sales";
		cd.strURL = url;
		cd.strUser = "SA";
		cd.strPassword = "";
		cd.strDriver = "org.hsqldb.jdbcDriver";
		cat.addConnection(cd);
		cat.addTableViews(null, "SALES", null, 0);
		JetUDatabase udb = cat.udb;
		udb.addParameter("MinAmount", "smallest amount shown", "Smallest amount:", "Integer", "10");
		File sql = new File(home, "sales.sql");
		w = new FileWriter(sql);
		w.write("SELECT REGION, PRODUCT, AMOUNT FROM SALES WHERE AMOUNT >= @MinAmount");
		w.close();
		cat.addFileQuery("SalesQuery", sql);
		// the table SALES's fields are ID, REGION, PRODUCT, AMOUNT; the file query's own fields, used
		// below and by links into it, are named table_column: SALES_REGION, SALES_PRODUCT, SALES_AMOUNT
		udb.addFormula("WithTax", "amount with 10% tax", "@SALES_AMOUNT * 1.1");
		udb.addSummary("RegionTotal", "amount of a region", "Sum", "SALES_AMOUNT", "SALES_REGION");
		cat.saveCatalog();
		JetUUniverse universe = cat.unvs;

		// the report
		JetRptReportPanel rpt = new JetRptReportPanel();
		rpt.setInstName("SalesReport");
		rpt.universeName.set(catFile.getName());
		rpt.add(new JetRptDataSource(universe, udb.getResourceName(), "SalesQuery"));
		JetRptSection rh = new JetRptReportHeaderPanel();
		rpt.add(rh);
		text(rh, "Smallest amount:", 0);
		JetRptParameterField pf = new JetRptParameterField();
		pf.param.set("MinAmount");
		place(pf, 140);
		rh.add(pf);
		JetRptPagePanel page = new JetRptPagePanel();
		rpt.add(page);
		JetRptSection ph = new JetRptPageHeaderPanel();
		page.add(ph);
		text(ph, "Sales by region", 0);
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.groupBy.set("SALES_REGION");
		page.add(group);
		JetRptSection gh = new JetRptGroupHeaderPanel();
		group.add(gh);
		field(gh, "SALES_REGION", 0);
		JetRptSection detail = new JetRptDetailPanel();
		group.add(detail);
		field(detail, "SALES_PRODUCT", 20);
		field(detail, "SALES_AMOUNT", 140);
		field(detail, "WithTax", 260).format.set("0.00");
		JetRptSection gf = new JetRptGroupFooterPanel();
		group.add(gf);
		text(gf, "Total", 20);
		field(gf, "RegionTotal", 140);
		page.add(new JetRptPageFooterPanel());
		rpt.add(new JetRptReportFooterPanel());
		File rptFile = new File(home, "sales.cls");
		LoaderNoCache.save(rpt, rpt.getInstName(), rptFile.getPath());
		return c;
	}

	/** The text of a page: its fields line by line (same y on one line), left to right. */
	public static String pageText(DSPage page) {
		TreeMap lines = new TreeMap();
		collect(page, 0, 0, lines);
		StringBuffer sb = new StringBuffer();
		for (Iterator i = lines.values().iterator(); i.hasNext(); ) {
			TreeMap line = (TreeMap)i.next();
			for (Iterator j = line.values().iterator(); j.hasNext(); )
				sb.append(j.next()).append(j.hasNext() ? "  " : "\n");
		}
		return sb.toString();
	}

	static void collect(DSContainer c, int x, int y, TreeMap lines) {
		Vector v = c.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (!(o instanceof JRVisiableResult)) continue;
			JRVisiableResult r = (JRVisiableResult)o;
			if (r instanceof DSContainer)
				collect((DSContainer)r, x + r.getX(), y + r.getY(), lines);
			else if (r instanceof DSField) {
				Integer ly = new Integer(y + r.getY());
				TreeMap line = (TreeMap)lines.get(ly);
				if (line == null) lines.put(ly, line = new TreeMap());
				line.put(new Integer(x + r.getX()), r.toString());
			}
		}
	}

	static void place(JRObjectTemplate o, int x) {
		o.x.set(x);
		o.y.set(2);
		o.width.set(110);
		o.height.set(18);
	}

	static void text(JetRptSection s, String text, int x) {
		JetRptTextField f = new JetRptTextField();
		f.text.set(text);
		place(f, x);
		s.add(f);
	}

	static JetRptDBField field(JetRptSection s, String column, int x) {
		JetRptDBField f = new JetRptDBField();
		f.columnName.set(column);
		place(f, x);
		s.add(f);
		return f;
	}
}
