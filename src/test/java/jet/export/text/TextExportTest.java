/*
 * Runs the example report once for the whole class and shares its communicator through a static
 * field, then exports it as page-layout text and as delimited rows. It also exports the two-page
 * result that ReportResult builds. runExample must run before the tests read example.comm, and
 * closeExample releases it after the last test. Each test writes its files into its own temporary
 * directory and reads them back as UTF-8.
 */
package jet.export.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import jet.datastream.Communicator;
import jet.datastream.DSLabel;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.report.ExampleResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Page-layout text and delimited text of the README's example report as the engine gives it, and
 * of a small two-page result.
 */
class TextExportTest {
	@TempDir
	File dir;
	/**
	 * Set once in runExample and closed once in closeExample, so the tests must only read from it
	 * and never close or rerun it.
	 */
	static ExampleResult example;

	@BeforeAll
	static void runExample() throws Exception {
		example = ExampleResult.run();
	}

	@AfterAll
	static void closeExample() throws Exception {
		example.close();
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	void exampleReportInPageLayout() throws Exception {
		File f = new File(dir, "sales");
		// publish returns the name it wrote, which is the given path with ".txt" appended:
		// dir/sales becomes dir/sales.txt.
		String name = new ExportToText(example.comm, f.getPath(), -1, -1, true, 96, true).publish();
		assertEquals(f.getPath() + ".txt", name);
		// With these options each line ends in CRLF, so splitting on "\r\n" leaves no stray
		// carriage returns for trim to hide.
		String[] lines = read(new File(name)).split("\r\n");
		assertEquals("Sales by region", lines[0].trim());
		assertEquals("East", lines[2].trim());
		assertTrue(lines[3].trim().matches("Apples +120 +132.00"), lines[3]);
		// The width of "350" is added to the width of "120", so the check below compares where
		// each number ends.
		assertTrue(lines[12].trim().matches("Total +350"), lines[12]);
		// the amounts of a column end at the same place
		assertEquals(lines[3].indexOf("120") + 3, lines[12].indexOf("350") + 3);
	}

	@Test
	void exampleReportAsDelimitedRows() throws Exception {
		File f = new File(dir, "sales.csv");
		new SDFText().export(example.comm, f.getPath(), ',', false, false, true, true, false);
		// One row per laid-out line, so row 3 and row 12 hold the same cells as lines[3] and
		// lines[12] of the page layout.
		String[] rows = read(f).split("\n");
		assertEquals(13, rows.length);
		assertEquals("\"Sales by region\"", rows[0]);
		assertEquals("\"Apples\",\"120\",\"132.00\"", rows[3]);
		assertEquals("\"Total\",\"350\"", rows[12]);
	}

	@Test
	void uncompressedPagesArePaddedToThePageHeight() throws Exception {
		File f = new File(dir, "full.txt");
		new ExportToText(ReportResult.result(96), f.getPath(), -1, -1, false, 96, false).publish();
		// The limit -1 keeps trailing empty strings, so the blank lines of padding are all
		// counted.
		String[] lines = read(f).split("\n", -1);
		int gadget = -1;
		for (int i = 0; i < lines.length; i++)
			if (lines[i].contains("Gadget")) gadget = i;
		// page 2 starts after the whole first page (11 inches of rows)
		assertTrue(gadget > 20, "Gadget at line " + gadget);
		// The line just before Gadget is blank, which shows that page 1 was padded out rather than
		// cut short after its last section.
		assertEquals("", lines[gadget - 1]);
		assertFalse(read(f).contains("\r"));
	}

	@Test
	void delimitedTextQuotesEachCell() throws Exception {
		Communicator c = ReportResult.result(96);
		// Page 2's first object is the Gadget group header, and its first child is the label
		// holding "Gadget".
		DSSection s = (DSSection) ((DataStream) c.getDataStream(0)).getPage(2).getObject(0);
		((DSLabel) s.getChildren().elementAt(0)).setText("Gad\"get");
		File f = new File(dir, "rows.csv");
		new SDFText().export(c, f.getPath(), ';', false, false, true, true, false);
		// Inside a quoted cell the embedded quote is doubled, cells are split by the given ';',
		// and rows end in a bare "\n".
		assertEquals("\"Customer Report\"\n\"Widget\";\"12\"\n\"Gad\"\"get\";\"7\"\n", read(f));
		// unquoted cells keep their quotes single
		new SDFText().export(c, f.getPath(), ';', false, false, false, true, false);
		assertEquals("Customer Report\nWidget;12\nGad\"get;7\n", read(f));
	}

	@Test
	void groupHeadersNeedHeadAndFoot() throws Exception {
		File f = new File(dir, "detail");
		// With the flags used here, only the 519 title section is written and the two 515 group
		// headers are left out. The last flag appends ".txt" to the name and ends rows in CRLF.
		new SDFText().export(ReportResult.result(96), f.getPath(), ',', false, false, false, false, true);
		assertEquals("Customer Report\r\n", read(new File(dir, "detail.txt")));
	}
}
