package jet.thinviewer;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;

import guitools.toolkit.Unit;
import jet.bean.JREngine;
import jet.bean.OrdersReport;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.ReportHeaderInfo;
import jet.export.text.ReportResult;
import jet.report.ExampleResult;

import org.junit.jupiter.api.Test;

/**
 * Moving through the pages of a result in the viewer: first, next, previous, last, gotoPage and
 * undo of a move, with the page label told of each move.
 */
public class JReportViewerTest {

	/** A result of the given number of empty pages, served by a communicator of one stream. */
	static Communicator result(final int pages) {
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.setPaperArea(new Rectangle(0, 0, 8500, 11000));
		header.setPrintableArea(new Rectangle(500, 500, 7500, 10000));
		final DataStream[] ds = new DataStream[1];
		Communicator c = ReportResult.communicator(ds, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String n = m.getName();
				if (n.equals("getHeaderInfo")) return header;
				if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum") || n.equals("getNumberOfPages"))
					return new Integer(pages);
				if (n.equals("getResolution")) return new Integer(72);
				if (n.equals("isEngineFinished")) return Boolean.TRUE;
				return null;
			}
		});
		for (int i = 1; i <= pages; i++)
			ds[0].addPage(new DSPage(ds[0], i));
		ds[0].finish();
		return c;
	}

	@Test
	public void movesThroughPagesAndUndoes() {
		JReportViewer viewer = new JReportViewer(result(3));
		viewer.setUsingThread(false);
		final int[] shown = new int[2];
		viewer.setShowPageNumberImplement(new JetRptShowPageLabel() {
			public void setCurrentPageNumber(int current, int total, boolean end) {
				shown[0] = current;
				shown[1] = total;
			}
		});
		viewer.firstPage();
		assertEquals(1, viewer.getCurrentPageNumber());
		viewer.nextPage();
		assertEquals(2, viewer.getCurrentPageNumber());
		viewer.lastPage();
		assertEquals(3, viewer.getCurrentPageNumber());
		assertEquals(3, shown[0]);
		assertEquals(3, shown[1]);
		viewer.prevPage();
		assertEquals(2, viewer.getCurrentPageNumber());
		viewer.undo();
		assertEquals(3, viewer.getCurrentPageNumber());
		viewer.redo();
		assertEquals(2, viewer.getCurrentPageNumber());
	}

	@Test
	public void noPageBeyondTheLast() {
		JReportViewer viewer = new JReportViewer(result(2));
		viewer.setUsingThread(false);
		viewer.lastPage();
		viewer.nextPage();
		assertEquals(2, viewer.getCurrentPageNumber());
		// toPage keeps the number inside the result
		assertEquals(2, viewer.toPage(9));
		assertEquals(1, viewer.toPage(0));
		assertEquals(1, viewer.getCurrentPageNumber());
	}

	/** The viewer on page 1 of ViewerResult, rendered in this thread. */
	static JReportViewer viewer() {
		return viewer(ViewerResult.result());
	}

	/** The renders of the shown page in their order, as "Class" or "JReportField:text". */
	static String renders(Container c) {
		StringBuffer sb = new StringBuffer();
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			sb.append(cs[i].getClass().getSimpleName());
			if (cs[i].getClass() == JReportField.class)
				sb.append(':').append(((JReportField) cs[i]).text);
			sb.append(' ');
			if (cs[i] instanceof JReportContainer)
				sb.append(renders((Container) cs[i]));
		}
		return sb.toString();
	}

	static JReportField field(Container c, String text) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JReportField && text.equals(((JReportField) cs[i]).text))
				return (JReportField) cs[i];
			if (cs[i] instanceof Container) {
				JReportField f = field((Container) cs[i], text);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	@Test
	public void showsPageOneWithItsObjects() {
		JReportViewer viewer = viewer();
		assertEquals(JReportViewer.STATUS_OK, viewer.getStatus());
		String shown = renders(viewer.viewerClient);
		// each section goes in front of the ones before it; the box and line hang on the header
		assertEquals("JReportSection JReportChartPlatform "
				+ "JReportSection JReportField:Fig JReportField:3 JReportSection JReportField:Apple JReportField:12 "
				+ "JReportSection JReportField:Pear JReportField:7 "
				+ "JReportSection JReportField:Fruit sales JReportPicture JReportBarcode JReportGTBox JReportLine ", shown);
		assertEquals(new Rectangle(7, 0, 181, 59), viewer.viewerClient.getComponent(5).getBounds());
		assertEquals(new Rectangle(0, 72, 540, 29), viewer.viewerClient.getComponent(3).getBounds());
		// the chart sits in its section with its coordinate paper
		Container chart = (Container) ((Container) viewer.viewerClient.getComponent(0)).getComponent(0);
		assertEquals(new Rectangle(14, 0, 288, 180), chart.getBounds());
		assertTrue(chart.getComponent(0) instanceof JReportChart2DCoordinatepaper);
	}

	/** The README example's result, run with the JREngine bean as ReportExample does. */
	static Communicator example(String name) throws Exception {
		File home = Files.createTempDirectory("viewerexample").toFile();
		Connection db = ExampleResult.build(home, name);
		try {
			JREngine engine = ExampleResult.bean(home, "sales.cls");
			engine.setParamValues("MinAmount=50");
			engine.runReport();
			return engine.getCommunicator();
		} finally {
			db.close();
		}
	}

	/** The viewer on page 1 of a result, rendered in this thread. */
	static JReportViewer viewer(Communicator comm) {
		JReportViewer viewer = new JReportViewer(comm);
		viewer.setUsingThread(false);
		viewer.firstViewReport(72, 72, 612, 792);
		return viewer;
	}

	@Test
	public void showsTheExampleResultAcrossThePage() throws Exception {
		Communicator comm = example("viewertest");
		JReportViewer viewer = viewer(comm);
		assertEquals(JReportViewer.STATUS_OK, viewer.getStatus());
		// each section spans the printable width, so paint does not clip its fields away
		int width = Unit.convertUnitToPixel(comm.getHeaderInfo(0).getPrintableArea().width, comm.getResolution());
		Component[] cs = viewer.viewerClient.getComponents();
		for (int i = 0; i < cs.length; i++)
			assertEquals(width, cs[i].getWidth(), renders(viewer.viewerClient));
		assertNotNull(field(viewer.viewerClient, "East"));
		assertNotNull(field(viewer.viewerClient, "132.00"));
	}

	@Test
	public void fieldBelowItsSectionTopKeepsItsPlace() throws Exception {
		// ReportExample places its fields 2 below the top of their sections
		assertEquals(2, field(viewer(example("viewerplace")).viewerClient, "East").getY());
	}

	@Test
	public void clickOnARegionShowsItsRowsAndTotal() throws Exception {
		JReportViewer viewer = viewer(example("viewerdrill"));
		JReportDrillDownViewer[] card = drillDownCard(viewer, null);
		JReportField west = field(viewer.viewerClient, "West");
		west.dispatchEvent(new MouseEvent(west, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
		assertEquals("JReportContainer JReportField:Total JReportField:350 JReportContainer JReportField:Grapes JReportField:150 "
				+ "JReportField:165.00 JReportContainer JReportField:Apples JReportField:200 JReportField:220.00 "
				+ "JReportContainer JReportField:West ", renders(card[0].viewerClient));
		// opened without a page, a drill-down viewer shows the stream's page
		JReportDrillDownViewer plain = new JReportDrillDownViewer(viewer.getDataStream(), "SALES_REGION");
		plain.setUsingThread(false);
		plain.firstViewReport(72, 72, 612, 792);
		assertNotNull(field(plain.viewerClient, "East"));
	}

	@Test
	public void subReportIsDrawnInItsPlace() throws Exception {
		try {
			JREngine engine = OrdersReport.engine();
			engine.runReport();
			// the MANAGERS sub-report in Central's header, below "Central"; its line in its detail
			// section, below the sub-report's header section
			JReportField name = field(viewer(engine.getCommunicator()).viewerClient, "Ann Archer");
			Container sub = name.getParent().getParent();
			assertEquals("0 22 300", sub.getX() + " " + sub.getY() + " " + sub.getWidth());
			assertEquals(sub.getComponent(0).getHeight(), name.getParent().getY());
		} finally {
			OrdersReport.db.close();
		}
	}

	@Test
	public void linkMovesToItsTargetPage() {
		JReportViewer viewer = viewer();
		viewer.lastPage();
		JReportField link = field(viewer.viewerClient, "to page 1");
		link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
		assertEquals(1, viewer.getCurrentPageNumber());
		assertNotNull(field(viewer.viewerClient, "Fruit sales"));
	}

	/** A render of a user-defined object that carries the link of obj. */
	static class LinkRender extends Component implements jet.udo.JRObjectLinkRender {
		jet.util.PropertySetable obj;
		public jet.util.PropertySetable getProperties() { return obj; }
	}

	@Test
	public void linkUnderTheMouseIsFollowedOnRelease() {
		JReportViewer viewer = viewer();
		viewer.lastPage();
		LinkRender link = new LinkRender();
		link.obj = field(viewer.viewerClient, "to page 1").field;
		link.setBounds(0, 0, 20, 20);
		viewer.viewerClient.add(link, 0);
		// moving twice over the link, then off it, gives the link its cursor back
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, 0, 0, 40, 40, 0, false));
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, 0, 0, 40, 40, 0, false));
		assertEquals(Cursor.HAND_CURSOR, link.getCursor().getType());
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false));
		assertEquals(Cursor.DEFAULT_CURSOR, link.getCursor().getType());
		// the link goes through linked communicator 0, the result itself
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_MOVED, 0, 0, 40, 40, 0, false));
		viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_RELEASED, 0, 0, 40, 40, 1, false));
		assertEquals(1, viewer.getCurrentPageNumber());
	}

	@Test
	public void sortOfADatabaseFieldReordersTheRows() {
		JReportViewer viewer = viewer();
		JReportField amount = field(viewer.viewerClient, "12");
		amount.actionPerformed(new ActionEvent(amount, ActionEvent.ACTION_PERFORMED, "SORTDSC"));
		String shown = renders(viewer.viewerClient);
		assertTrue(shown.startsWith("JReportSection JReportChartPlatform JReportSection JReportField:Fig JReportField:3 JReportSection JReportField:Pear "
				+ "JReportField:7 JReportSection JReportField:Apple JReportField:12 "), shown);
		amount = field(viewer.viewerClient, "Pear");
		amount.actionPerformed(new ActionEvent(amount, ActionEvent.ACTION_PERFORMED, "SORTASC"));
		shown = renders(viewer.viewerClient);
		assertTrue(shown.startsWith("JReportSection JReportChartPlatform JReportSection JReportField:Pear JReportField:7 JReportSection JReportField:Fig "
				+ "JReportField:3 JReportSection JReportField:Apple JReportField:12 "), shown);
	}

	/**
	 * The drill-down viewer the viewer opens, laid out as the README example's window shows it;
	 * the group's name is checked when one is given.
	 */
	static JReportDrillDownViewer[] drillDownCard(JReportViewer viewer, final String groupName) {
		final JReportDrillDownViewer[] card = new JReportDrillDownViewer[1];
		viewer.setDrillDownImplement(new JetRptDrillDown() {
			public void addDrillDownCard(DSPage page, String title, String name, DataStream ds) {
				card[0] = new JReportDrillDownViewer(ds, title);
				card[0].setUsingThread(false);
				card[0].setCurPage(page);
				card[0].firstViewReport(72, 72, 612, 792);
				if (groupName != null) assertEquals(groupName, name);
			}
		});
		return card;
	}

	@Test
	public void drillDownShowsTheGroupPage() throws Exception {
		final JReportViewer viewer = viewer();
		JReportDrillDownViewer[] card = drillDownCard(viewer, "Kiwi");
		DSSection group = (DSSection) ((DSPage) viewer.getDataStream().getPage(2)).getObject(0);
		group.groupValue = group.getRecord().getCell(0);
		viewer.drillDown("NAME", group);
		assertNotNull(card[0]);
		// the sections of the page are stacked from the top
		assertEquals("JReportContainer JReportField:to page 1 JReportContainer JReportField:Kiwi JReportField:5 ",
				renders(card[0].viewerClient));
		assertEquals(29, card[0].viewerClient.getComponent(0).getY());
	}

	@Test
	public void ctrlCCopiesTheSelectedFieldsAsTabSeparatedText() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "selection and clipboard need a display: run under Xvfb");
		java.awt.Frame frame = new java.awt.Frame();
		try {
			JReportViewer viewer = new JReportViewer(ViewerResult.result());
			viewer.setUsingThread(false);
			frame.setLayout(null);
			frame.add(viewer);
			frame.setSize(700, 500);
			frame.setVisible(true);
			viewer.firstViewReport(72, 72, 612, 792);
			// drag over the rows Pear and Apple (page y 72 to 130 inside the 36 pixel margin)
			viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_MASK, 40, 112, 1, false));
			viewer.dispatchEvent(new MouseEvent(viewer, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_MASK, 300, 160, 1, false));
			viewer.dispatchEvent(new KeyEvent(viewer, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_MASK, KeyEvent.VK_C, 'c'));
			assertEquals("Pear\t7\nApple\t12\n",
					Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		} finally {
			frame.dispose();
		}
	}
}
