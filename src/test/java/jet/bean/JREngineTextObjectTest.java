/*
 * Runs rich-text objects through the engine bean and checks their lines, embedded field values and
 * run positions. run() reuses JREngineTest's setup to make a home, then builds TextReport with a
 * new detail section. It puts the text object in the report header or the detail, saves and runs
 * it, and returns page 1. field() adds a database field to the text object and returns the RTF
 * field markup that names it by the same id, so both calls must use matching ids. Each test is
 * skipped on a headless JVM.
 */
package jet.bean;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTextObj;
import jet.jetc.LoaderNoCache;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTextObject;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;

/**
 * A text object run by the engine bean (its font metrics need a display: run under Xvfb).
 */
class JREngineTextObjectTest {

	/**
	 * Page 1 of TextReport (the example's query) holding t in its report header, or in its detail
	 * section with detail, run by the engine bean.
	 */
	static DSPage run(JetRptTextObject t, boolean detail) throws Exception {
		// A plain JREngineTest instance, used for engine() and home. closeDb has to be called by
		// hand in finally, since JUnit does not manage this instance.
		JREngineTest setup = new JREngineTest();
		JREngine engine = setup.engine("MinAmount=50");
		try {
			JetRptReportPanel rpt = JREngineTest.report(JetUUniverse.LoadUniverse(new File(setup.home, "example.cat").getPath()), "TextReport");
			JetRptDetailPanel d = new JetRptDetailPanel();
			rpt.getPage().add(d, 1);
			// Child 1 is the report header, made 300 high to hold the text object.
			JetRptSection header = (JetRptSection)rpt.getChildren().elementAt(1);
			header.height.set(300);
			(detail ? (JetRptSection)d : header).add(t);
			LoaderNoCache.save(rpt, rpt.getInstName(), new File(setup.home, "text.cls").getPath());
			engine.setReportName(new File(setup.home, "text.cls").getPath());
			engine.runReport();
			// The page is fetched before finally closes the database.
			return engine.getCommunicator().getPage(1);
		} finally {
			setup.closeDb();
		}
	}

	@Test
	void pageHoldsTheLinesOfTheTextObject() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		JetRptTextObject t = new JetRptTextObject();
		t.rtfProp.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}\\pard one two three four {\\b five six} seven eight\\par}");
		t.x.set(30);
		t.y.set(20);
		t.width.set(120);
		t.height.set(100);
		DSPage page = run(t, false);
		// Section 1 of page 1 is the report header; its first child is the result of t.
		DSTextObj r = (DSTextObj)((DSSection)page.getChildren().elementAt(1)).getChildren().elementAt(0);
		assertEquals(t.x.getUnit(), r.getX());
		assertEquals(t.y.getUnit(), r.getY());
		// A 120-wide box forces the eight words onto more than one line.
		assertTrue(r.getLines().size() > 1);
		String text = ReportExample.pageText(page);
		// Whitespace is collapsed because the line breaks split the words; the bold group adds no
		// text.
		assertEquals("one two three four five six seven eight", text.replaceAll("\\s+", " ").trim(), text);
	}

	/** The RTF of the report field id on column, added to t. */
	static String field(JetRptTextObject t, String column, int id) {
		JetRptDBField f = new JetRptDBField();
		f.columnName.set(column);
		f.rtfId.set(id);
		t.add(f);
		// The fldinst text names JetField_ followed by id, which ties the markup to the field
		// whose rtfId was just set. "[Null Field]" is only the stored placeholder result.
		return "{\\field{\\*\\fldinst JetField_" + id + " \\\\* }{\\fldrslt [Null Field]}}";
	}

	@Test
	void reportFieldInTheTextShowsEachRecordsValue() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		JetRptTextObject t = new JetRptTextObject();
		t.rtfProp.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}\\pard {Sold: }"
			+ field(t, "SALES_PRODUCT", 1) + "\\par}");
		t.width.set(200);
		t.height.set(20);
		String text = ReportExample.pageText(run(t, true));
		// One line for each of the five rows, in database order.
		assertEquals("Sold: Apples Sold: Pears Sold: Apples Sold: Grapes Sold: Pears", text.replaceAll("\\s+", " ").trim(), text);
	}

	@Test
	void firstRecordsRunsFollowItsFields() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		JetRptTextObject t = new JetRptTextObject();
		t.rtfProp.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}\\pard {Sold }"
			+ field(t, "SALES_PRODUCT", 1) + "{ in }" + field(t, "SALES_REGION", 2) + "\\par}");
		t.width.set(300);
		t.height.set(20);
		// section 2 is the first detail: "Sold Apples in East"
		Vector runs = ((DSTextObj)((DSSection)run(t, true).getChildren().elementAt(2)).getChildren().elementAt(0)).getChildren();
		assertEquals(4, runs.size());
		for (int i = 1; i < runs.size(); i++) {
			DSField a = (DSField)runs.elementAt(i - 1), b = (DSField)runs.elementAt(i);
			// Each run must start at or after the end of the one before, with one unit of slack.
			assertTrue(b.getX() >= a.getX() + a.getWidth() - 1, "'" + b + "' at " + b.getX() + " overlaps '" + a + "' at " + a.getX() + " width " + a.getWidth());
		}
	}
}
