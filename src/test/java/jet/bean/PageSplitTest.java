package jet.bean;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;

import guitools.toolkit.Unit;

import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.JRVisiableResult;
import jet.jetc.LoaderNoCache;
import jet.report.ExampleResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextField;
import jet.report.pdf.itext.ExportToPDF;
import jet.thinviewer.JReportField;
import jet.universe.JetUUniverse;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The main report on FILMS (6 rows) with page header and footer texts; its report header (or its
 * detail) holds the sub-report crew.cls listing CREW (rows "Crew 1" ...) under its report header
 * text.
 */
class PageSplitTest {

	static int count = 0;
	Connection db;

	@AfterEach
	void closeDb() throws Exception {
		if (db != null) db.close();
	}

	/**
	 * The main report with crew rows in its sub-report, embedded or not, in the report header or
	 * the detail, ready to run.
	 */
	JREngine films(int crew, boolean embedded, boolean detail) throws Exception {
		File home = Files.createTempDirectory("pagesplit").toFile();
		db = ExampleResult.build(home, "pagesplit" + (count++));
		db.createStatement().execute("CREATE TABLE FILMS (ID INT PRIMARY KEY, TITLE VARCHAR(20))");
		db.createStatement().execute("CREATE TABLE CREW (ID INT PRIMARY KEY, NAME VARCHAR(20))");
		PreparedStatement ps = db.prepareStatement("INSERT INTO FILMS VALUES (?, ?)");
		for (int i = 1; i <= 6; i++) {
			ps.setInt(1, i);
			ps.setString(2, "Film " + i);
			ps.executeUpdate();
		}
		ps = db.prepareStatement("INSERT INTO CREW VALUES (?, ?)");
		for (int i = 1; i <= crew; i++) {
			ps.setInt(1, i);
			ps.setString(2, "Crew " + i);
			ps.executeUpdate();
		}
		JRCatalog cat = new JRCatalog();
		cat.setReportHome(home.getPath());
		cat.setCatName(new File(home, "example.cat").getPath());
		cat.loadCatalog();
		OrdersReport.query(cat, home, "FilmsQuery", "SELECT ID, TITLE FROM FILMS ORDER BY ID");
		OrdersReport.query(cat, home, "CrewQuery", "SELECT ID, NAME FROM CREW ORDER BY ID");
		cat.saveCatalog();
		JetUUniverse unv = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());

		JetRptReportPanel list = ExampleResult.report(unv, "Crew", "CrewQuery");
		JetRptSection s = new JetRptDetailPanel();
		list.getPage().add(s, 1);
		ReportExample.field(s, "CREW_NAME", 0);
		ReportExample.text((JetRptSection)list.getChildren().elementAt(1), "List of the crew", 0);
		LoaderNoCache.save(list, list.getInstName(), new File(home, "crew.cls").getPath());

		JetRptReportPanel main = ExampleResult.report(unv, "Films", "FilmsQuery");
		ReportExample.text((JetRptSection)main.getPage().getChildren().elementAt(0), "Header of page", 0);
		ReportExample.text((JetRptSection)main.getPage().getChildren().elementAt(1), "Footer of page", 0);
		s = new JetRptDetailPanel();
		main.getPage().add(s, 1);
		ReportExample.field(s, "FILMS_TITLE", 0);
		JetRptSubReport sub = new JetRptSubReport();
		sub.report.set("crew.cls");
		sub.embedded.set(embedded);
		ReportExample.place(sub, 0);
		(detail ? s : (JetRptSection)main.getChildren().elementAt(1)).add(sub);
		// in the detail, which may then cross a page, the sub-report goes below the film's title
		s.canCrossPage.set(detail);
		if (detail) sub.y.set(50);
		LoaderNoCache.save(main, main.getInstName(), new File(home, "films.cls").getPath());
		return ExampleResult.bean(home, "films.cls");
	}

	@Test
	void subReportLongerThanThePageGoesOnUnderTheNextPagesHeader() throws Exception {
		JREngine engine = films(50, false, false);
		engine.runReport();
		crewRows(engine.getCommunicator(), 50);
	}

	/** Each crew row once, in order, on more than one page and above the top of its page footer. */
	static void crewRows(Communicator comm, int crew) {
		// the rows of each page, above the top of its page footer (the last section)
		StringBuffer rows = new StringBuffer();
		for (int p = 1; p <= comm.getPageNum(); p++) {
			DSPage page = comm.getPage(p);
			int footer = ((JRVisiableResult)page.getChildren().lastElement()).getY();
			Vector texts = new Vector();
			collect(page, 0, 0, texts);
			for (int i = 0; i < texts.size(); i += 2) {
				if (!texts.elementAt(i).toString().startsWith("Crew")) continue;
				assertTrue(((Integer)texts.elementAt(i + 1)).intValue() <= footer, texts.elementAt(i) + " on page " + p);
				rows.append(texts.elementAt(i)).append(p == 1 ? "," : ";");
			}
		}
		String expected = "";
		for (int i = 1; i <= crew; i++)
			expected += "Crew " + i;
		assertEquals(expected, rows.toString().replaceAll("[,;]", ""));
		assertTrue(rows.indexOf(";") > 0 && rows.indexOf(",") > 0, rows.toString());
	}

	/**
	 * The texts of c in order, each followed by its bottom on the page: a continued piece starts at
	 * its container's top, as the viewer draws it.
	 */
	static void collect(DSContainer c, int top, int startY, Vector texts) {
		Vector v = c.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i) instanceof DSReference ? ((DSReference)v.elementAt(i)).getRefData() : v.elementAt(i);
			JRVisiableResult r = (JRVisiableResult)o;
			int y = c instanceof DSPage ? r.getY() : r.getStartYPos() != 0 ? top : top + r.getY() - startY;
			if (r instanceof DSContainer)
				collect((DSContainer)r, y, r.getStartYPos(), texts);
			else if (r instanceof DSField) {
				texts.addElement(r.toString());
				texts.addElement(new Integer(y + r.getHeight()));
			}
		}
	}

	/**
	 * An embedded sub-report of more pages than it keeps in memory (ResultBufferSize 4): the others
	 * are read back from its file, and the PDF export draws them too.
	 */
	@Test
	void embeddedSubReportShowsItsRows() throws Exception {
		JREngine engine = films(80, true, false);
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		String text = ReportExample.pageText(comm.getPage(1));
		assertTrue(text.startsWith("Header of page\nList of the crew\n"), text);
		crewRows(comm, 80);
		File pdf = File.createTempFile("embedded", ".pdf", new File(engine.getReportHome()));
		new ExportToPDF(comm, pdf.getPath()).publish();
		PdfReader reader = new PdfReader(pdf.getPath());
		text = "";
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text += new PdfTextExtractor(reader).getTextFromPage(p);
		assertTrue(text.contains("Crew 79\nCrew 80\n"), text);
	}

	/**
	 * The embedded sub-report in the detail of one film: every row once, and each continued page
	 * goes on with the sub-report's page header right under the page header, then its next row.
	 * With 43 rows the detail's bottom goes on on the page after the sub-report's last one.
	 */
	@Test
	void embeddedSubReportInADetailGoesOnUnderThePageHeader() throws Exception {
		JREngine engine = films(43, true, true);
		db.createStatement().execute("DELETE FROM FILMS WHERE ID > 1");
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		crewRows(comm, 43);
		Vector texts = new Vector();
		collect(comm.getPage(2), 0, 0, texts);
		int height = ((JRVisiableResult)comm.getPage(2).getChildren().firstElement()).getHeight();
		assertEquals(((Integer)texts.elementAt(1)).intValue() + 2 * height, texts.elementAt(3));
		// on page 1 the sub-report (the detail's last child) ends above the top of the page footer
		Vector v = comm.getPage(1).getChildren();
		JRVisiableResult detail = (JRVisiableResult)v.elementAt(v.size() - 2);
		JRVisiableResult sub = (JRVisiableResult)((DSContainer)detail).getChildren().lastElement();
		assertTrue(detail.getY() + sub.getY() + sub.getHeight() <= ((JRVisiableResult)v.lastElement()).getY());
	}

	/** The report header of the engine's report, loaded. */
	static JetRptSection header(JREngine engine) throws Exception {
		engine.loadReport();
		Vector v = engine.report.getChildren();
		int h = 0;
		while (!(v.elementAt(h) instanceof JetRptReportHeaderPanel)) h++;
		return (JetRptSection)v.elementAt(h);
	}

	/** A word-wrapped field of the words "Word" first ... last, at x 200 and y, height high. */
	static JetRptTextField wrapped(int first, int last, int y, int height) {
		JetRptTextField wrap = new JetRptTextField();
		String words = "";
		for (int i = first; i <= last; i++)
			words += " Word" + i;
		wrap.text.set(words.trim());
		wrap.wordWrap.set(true);
		ReportExample.place(wrap, 200);
		wrap.y.set(y);
		wrap.height.set(height);
		return wrap;
	}

	/**
	 * Under the title of the report header, a word-wrapped field (its result place left to the
	 * template) and the sub-report at y 26, split over pages: the PDF has all the field's lines and
	 * the sub-report under the title, and each crew row once, whole above the page footer.
	 */
	@Test
	void wrappedFieldAndSubReportUnderATitleTakeTheirTemplatesPlace() throws Exception {
		JREngine engine = films(50, false, false);
		JetRptSection header = header(engine);
		((JetRptSubReport)header.getChildren().elementAt(0)).y.set(26);
		ReportExample.text(header, "Long report", 0);
		header.height.set(340);
		JetRptTextField wrap = wrapped(11, 30, 26, 300);
		header.add(wrap);
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		crewRows(comm, 50);
		// the report header on page 1 holds the sub-report, the title and then the field
		DSContainer sec = (DSContainer)comm.getPage(1).getChildren().elementAt(1);
		assertEquals(new Rectangle(wrap.x.getUnit(), wrap.y.getUnit(), wrap.width.getUnit(), wrap.height.getUnit()),
			((JRVisiableResult)sec.getChildren().lastElement()).getUnitBounds());
		File pdf = File.createTempFile("wrapped", ".pdf", new File(engine.getReportHome()));
		new ExportToPDF(comm, pdf.getPath()).publish();
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = "";
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text += new PdfTextExtractor(reader).getTextFromPage(p);
		assertTrue(text.contains("Long report\nList of the crew"), text);
		for (int i = 11; i <= 30; i++)
			assertTrue(text.contains("Word" + i), text);
	}

	/**
	 * A word-wrapped field centred in a report header of some pages, its text starting on a later
	 * page: each piece of the header ends above the page footer, and the pieces' lines follow on,
	 * every line once.
	 */
	@Test
	void wrappedFieldTallerThanThePageGoesOnLineByLine() throws Exception {
		JREngine engine = films(0, false, false);
		JetRptSection header = header(engine);
		JetRptTextField wrap = wrapped(1, 120, 30, 4000);
		wrap.align.set(5);
		header.height.set(4032);
		header.add(wrap);
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		// the header's pieces, one a page from page 1, each the header's field under the page header
		int next = 0, lines = 0, p = 1;
		for (; p <= comm.getPageNum(); p++) {
			Vector v = comm.getPage(p).getChildren();
			JRVisiableResult sec = (JRVisiableResult)v.elementAt(1);
			Object last = ((DSContainer)sec).getChildren().lastElement();
			if (!last.toString().startsWith("Word1 ")) break;
			assertTrue(sec.getY() + sec.getHeight() <= ((JRVisiableResult)v.lastElement()).getY(), "page " + p);
			DSField piece = (DSField)last;
			assertEquals(next, piece.getStartLine(), "page " + p);
			if (next > 0 && piece.getEndLine() >= next) {
				// the viewer draws the piece's own lines alone
				JReportField f = new JReportField();
				f.setProperty(piece);
				f.setSize(200, 2000);
				String log = paintLog(f);
				assertFalse(log.contains("\"Word1 "), log);
				assertEquals(piece.getEndLine() - next + 1, log.split("Drawing string").length - 1, log);
			}
			next = piece.getEndLine() + 1;
			lines = piece.getLineBreakPos().length;
		}
		assertTrue(p > 2, "pieces: " + (p - 1));
		assertEquals(lines, next);
	}

	/**
	 * A word-wrapped field with a double top border (its space counted once) over pages: its piece
	 * on page 1 ends above the page footer.
	 */
	@Test
	void wrappedFieldWithATopBorderEndsAboveThePageFooter() throws Exception {
		JREngine engine = films(0, false, false);
		JetRptSection header = header(engine);
		JetRptTextField wrap = wrapped(1, 120, 30, 4000);
		wrap.top.set(5);
		wrap.borderWidth.setInt(Unit.convertPixelToUnit(10));
		header.height.set(4032);
		header.add(wrap);
		engine.runReport();
		Vector v = engine.getCommunicator().getPage(1).getChildren();
		JRVisiableResult sec = (JRVisiableResult)v.elementAt(1);
		JRVisiableResult piece = (JRVisiableResult)((DSContainer)sec).getChildren().lastElement();
		assertTrue(sec.getY() + piece.getY() + piece.getHeight() <= ((JRVisiableResult)v.lastElement()).getY(),
			sec.getY() + " + " + piece.getY() + " + " + piece.getHeight());
	}

	/**
	 * A word-wrapped field, aligned right-bottom, that fits on its page: the viewer draws its text
	 * wrapped to its own box, every line inside it, every word once.
	 */
	@Test
	void wrappedFieldThatFitsIsWrappedToItsBoxInTheViewer() throws Exception {
		JREngine engine = films(0, false, false);
		JetRptTextField wrap = wrapped(1, 1, 30, 118);
		String text = "Pack my box with five dozen liquor jugs, then wrap the heavy parcel twice.";
		wrap.text.set(text);
		wrap.width.set(160);
		wrap.fontName.set("Serif");
		wrap.fontSize.setInt(Unit.convertInchToUnit(13 / 72.0));
		wrap.align.set(9);
		header(engine).add(wrap);
		engine.runReport();
		DSContainer sec = (DSContainer)engine.getCommunicator().getPage(1).getChildren().elementAt(1);
		DSField field = (DSField)sec.getChildren().lastElement();
		JReportField f = new JReportField();
		f.setProperty(field);
		f.setBounds(field.getBounds());
		String log = paintLog(f);
		FontMetrics fm = f.getFontMetrics(f.getFont());
		String drawn = "";
		Matcher m = Pattern.compile("Drawing string: \"(.*)\" at").matcher(log);
		while (m.find()) {
			assertTrue(fm.stringWidth(m.group(1).trim()) <= f.getWidth(), log);
			drawn += " " + m.group(1).trim();
		}
		assertEquals(text, drawn.trim(), log);
	}

	/** What the viewer's field draws, as DebugGraphics logs it. */
	static String paintLog(JReportField f) {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		DebugGraphics.setLogStream(new PrintStream(log));
		DebugGraphics g = new DebugGraphics(new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
		g.setDebugOptions(DebugGraphics.LOG_OPTION);
		f.paint(g);
		return log.toString();
	}

	@Test
	void grantBoundToAMissingColumnIsTheFieldName() throws Exception {
		JREngine engine = films(0, false, false);
		engine.loadReport();
		JetRptSection detail = (JetRptSection)engine.report.getPage().getChildren().elementAt(1);
		JetRptGroupPanel group = OrdersReport.group(engine.report.getPage(), "FILMS_TITLE", "FILMS_ID");
		engine.report.getPage().getChildren().removeElement(detail);
		group.add(detail, 1);
		group.grant.setChangeByObject("NOSUCH_COLUMN");
		engine.runReport();
		assertNotNull(engine.engine.getPageACL().get(new String[] {"NOSUCH_COLUMN"}));
	}

	/** A detail's CanCrossPage bound to a column the query lacks is not set: the run goes on. */
	@Test
	void canCrossPageBoundToAMissingColumnIsNotSet() throws Exception {
		JREngine engine = films(20, false, true);
		engine.loadReport();
		JetRptSection detail = (JetRptSection)engine.report.getPage().getChildren().elementAt(1);
		detail.canCrossPage.setChangeByObject("NOSUCH_FLAG");
		engine.runReport();
		Communicator comm = engine.getCommunicator();
		// not crossing a page, the first film's detail starts a new page
		String text = ReportExample.pageText(comm.getPage(1));
		assertFalse(text.contains("Film 1"), text);
		for (int p = 2; p <= comm.getPageNum(); p++)
			text += ReportExample.pageText(comm.getPage(p));
		assertTrue(text.contains("Film 6"), text);
	}
}
