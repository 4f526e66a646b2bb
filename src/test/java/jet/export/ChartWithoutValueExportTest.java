package jet.export;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lowagie.text.pdf.PdfReader;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.util.Stack;

import jet.bean.JREngine;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.report.ExampleResult;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml1;
import jet.report.pdf.itext.ExportToPDF;
import jet.report.rtf.ExportToRtf;
import jet.report.xls.ExportToXls;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A chart placed before its Value column is chosen has no data: the viewer leaves it blank, and so
 * do the exports, which write the rest of the report. The exports draw through a native frame:
 * run under Xvfb.
 */
class ChartWithoutValueExportTest {
	@TempDir
	File dir;

	@Test
	void exportsLeaveTheChartWithoutValueBlankAndDrawTheOther() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the exports draw through a native frame: run under Xvfb");
		Connection db = ExampleResult.build(dir, "novalue");
		try {
			// each region's footer holds a chart of the amounts by product and one with no Value
			String cls = new File(dir, "sales.cls").getPath();
			JetRptReportPanel rpt = (JetRptReportPanel)new ReportLoader(cls).loadNoInit();
			JetRptSection footer = (JetRptSection)((JetRptGroupPanel)rpt.getPage().getChildren().elementAt(1)).getFooters().elementAt(0);
			footer.height.set(150);
			for (int i = 0; i < 2; i++) {
				JetRptChartPlatform chart = new JetRptChartPlatform();
				chart.group1.set("SALES_PRODUCT");
				chart.add(new JetRptChart2DCoordinatepaper());
				if (i == 0) chart.value.set("SALES_AMOUNT");
				chart.x.set(i * 200);
				chart.y.set(24);
				footer.add(chart);
			}
			LoaderNoCache.save(rpt, rpt.getInstName(), cls);
			JREngine engine = ExampleResult.bean(dir, "sales.cls");
			engine.setParamValues("MinAmount=50");
			engine.runReport();

			File pdf = new File(dir, "sales.pdf");
			new ExportToPDF(engine.getCommunicator(), pdf.getPath()).publish();
			PdfReader reader = new PdfReader(pdf.getPath());
			// the bars of the chart with data in the first series colour, 0x3366cc
			assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains("\n0.2 0.4 0.8 rg\n"));
			reader.close();

			// an image per chart: the three with data coloured, the three without blank
			Stack files = new ExportToHtml(engine.getCommunicator(), dir.getPath(), "sales.html", false, false).publish();
			int charts = 0, coloured = 0;
			for (int i = 0; i < files.size(); i++) {
				File f = new File(files.elementAt(i).toString());
				if (f.getName().indexOf("_chart") < 0) continue;
				charts++;
				BufferedImage img = javax.imageio.ImageIO.read(f);
				boolean c = false;
				for (int x = 0; x < img.getWidth() && !c; x++)
					for (int y = 0; y < img.getHeight() && !c; y++) {
						Color p = new Color(img.getRGB(x, y));
						c = p.getRed() != p.getGreen() || p.getGreen() != p.getBlue();
					}
				if (c) coloured++;
			}
			assertEquals(6, charts, files.toString());
			assertEquals(3, coloured);

			// the table-layout HTML, the RTF and the Excel exports complete as well
			new ExportToHtml1(engine.getCommunicator(), dir.getPath(), "table.html", false, false).publish();
			new ExportToRtf(engine.getCommunicator(), dir.getPath(), "sales").publish();
			new ExportToXls(engine.getCommunicator(), dir.getPath(), "sales").publish();
		} finally {
			db.close();
		}
	}
}
