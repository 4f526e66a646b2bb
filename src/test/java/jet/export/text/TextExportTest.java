package jet.export.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import jet.datastream.Communicator;
import jet.datastream.DSLabel;
import jet.datastream.DSSection;
import jet.datastream.DataStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Page-layout text and delimited text of a small two-page result.
 */
class TextExportTest {
	@TempDir
	File dir;

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	void pageLayoutTextHoldsTheRows() throws Exception {
		File f = new File(dir, "rpt");
		String name = new ExportToText(ReportResult.result(96), f.getPath(), -1, -1, true, 96, true).publish();
		assertEquals(f.getPath() + ".txt", name);
		String[] lines = read(new File(name)).split("\r\n");
		assertEquals(3, lines.length);
		assertEquals("Customer Report", lines[0].trim());
		assertTrue(lines[1].trim().matches("Widget +12"), lines[1]);
		assertTrue(lines[2].trim().matches("Gadget +7"), lines[2]);
		// the labels start at the same column
		assertEquals(lines[1].indexOf("Widget"), lines[2].indexOf("Gadget"));
		assertEquals(lines[1].indexOf("12"), lines[2].indexOf("7"));
	}

	@Test
	void uncompressedPagesArePaddedToThePageHeight() throws Exception {
		File f = new File(dir, "full.txt");
		new ExportToText(ReportResult.result(96), f.getPath(), -1, -1, false, 96, false).publish();
		String[] lines = read(f).split("\n", -1);
		int gadget = -1;
		for (int i = 0; i < lines.length; i++)
			if (lines[i].contains("Gadget")) gadget = i;
		// page 2 starts after the whole first page (11 inches of rows)
		assertTrue(gadget > 20, "Gadget at line " + gadget);
		assertEquals("", lines[gadget - 1]);
		assertFalse(read(f).contains("\r"));
	}

	@Test
	void delimitedTextQuotesEachCell() throws Exception {
		Communicator c = ReportResult.result(96);
		DSSection s = (DSSection) ((DataStream) c.getDataStream(0)).getPage(2).getObject(0);
		((DSLabel) s.getChildren().elementAt(0)).setText("Gad\"get");
		File f = new File(dir, "rows.csv");
		new SDFText().export(c, f.getPath(), ';', false, false, true, true, false);
		assertEquals("\"Customer Report\"\n\"Widget\";\"12\"\n\"Gad\"\"get\";\"7\"\n", read(f));
	}

	@Test
	void groupHeadersNeedHeadAndFoot() throws Exception {
		File f = new File(dir, "detail");
		new SDFText().export(ReportResult.result(96), f.getPath(), ',', false, false, false, false, true);
		assertEquals("Customer Report\r\n", read(new File(dir, "detail.txt")));
	}
}
