package jet.bean;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTextObj;
import jet.jetc.LoaderNoCache;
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

	@Test
	void pageHoldsTheLinesOfTheTextObject() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		JREngineTest setup = new JREngineTest();
		JREngine engine = setup.engine("MinAmount=50");
		try {
			JetRptReportPanel rpt = JREngineTest.report(JetUUniverse.LoadUniverse(new File(setup.home, "example.cat").getPath()), "TextReport");
			rpt.getPage().add(new JetRptDetailPanel(), 1);
			JetRptSection header = (JetRptSection)rpt.getChildren().elementAt(1);
			header.height.set(300);
			JetRptTextObject t = new JetRptTextObject();
			t.rtfProp.set("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Dialog;}}{\\colortbl;}\\pard one two three four {\\b five six} seven eight\\par}");
			t.x.set(30);
			t.y.set(20);
			t.width.set(120);
			t.height.set(100);
			header.add(t);
			LoaderNoCache.save(rpt, rpt.getInstName(), new File(setup.home, "text.cls").getPath());
			engine.setReportName(new File(setup.home, "text.cls").getPath());
			engine.runReport();
			DSPage page = engine.getCommunicator().getPage(1);
			DSTextObj r = (DSTextObj)((DSSection)page.getChildren().elementAt(1)).getChildren().elementAt(0);
			assertEquals(t.x.getUnit(), r.getX());
			assertEquals(t.y.getUnit(), r.getY());
			assertTrue(r.getLines().size() > 1);
			String text = ReportExample.pageText(page);
			assertEquals("one two three four five six seven eight", text.replaceAll("\\s+", " ").trim(), text);
		} finally {
			setup.closeDb();
		}
	}
}
