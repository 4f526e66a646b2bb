/*
 * Exports a report result to RTF and reads the file back through Swing's RTF reader. readBack is
 * the shared path: it publishes into the temporary directory, checks that the top of the returned
 * stack names the written file, checks the leading RTF control words, then parses the file with
 * RTFEditorKit and returns its plain text. One test runs the engine's example report and checks
 * the order of its text. The other marks a section invisible before the export and checks that the
 * section's text is left out.
 */
package jet.report.rtf;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Stack;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import jet.datastream.Communicator;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.export.text.ReportResult;
import jet.report.ExampleResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RTF export of the README's example report (as the engine gives it) and of a small two-page
 * result reads back in an RTF reader with the report's text.
 * ExportToRtf draws through a native frame: run under Xvfb.
 */
class RtfExportTest {
	@TempDir
	File dir;

	@BeforeEach
	void display() {
		// Skipping rather than failing keeps headless builds green; the assumption runs before
		// every test.
		assumeFalse(GraphicsEnvironment.isHeadless(), "the export draws through a native frame: run under Xvfb");
	}

	String readBack(Communicator c, String name) throws Exception {
		Stack files = new ExportToRtf(c, dir.getPath(), name).publish();
		File f = new File(dir, name);
		// Both sides go through File so the paths compare in the same form; only the top of the
		// stack, the last path pushed, is checked.
		assertEquals(f.getPath(), new File(files.peek().toString()).getPath());
		// ISO-8859-1 maps each byte to one char, so the RTF control words can be matched
		// literally.
		String rtf = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertTrue(rtf.startsWith("{\\rtf1\\ansi\\ansicpg1252"));
		assertTrue(rtf.contains("{\\f1\\froman\\fcharset0\\fprq1 "));
		Document doc = new DefaultStyledDocument();
		FileInputStream in = new FileInputStream(f);
		new RTFEditorKit().read(in, doc, 0);
		in.close();
		return doc.getText(0, doc.getLength());
	}

	@Test
	void exampleReportReadsBackWithItsText() throws Exception {
		ExampleResult example = ExampleResult.run();
		try {
			String text = readBack(example.comm, "sales.rtf");
			assertTrue(text.contains("Sales by region"), text);
			assertTrue(text.indexOf("East") < text.indexOf("Apples"));
			assertTrue(text.indexOf("Grapes") < text.indexOf("350"));
		} finally {
			example.close();
		}
	}

	@Test
	void invisibleSectionIsLeftOut() throws Exception {
		Communicator c = ReportResult.result(96);
		// The first object on page 2 of the first stream; the assertions below expect its text
		// "Gadget" to vanish while "Widget" stays.
		DSSection s = (DSSection) ((DataStream) c.getDataStream(0)).getPage(2).getObject(0);
		((jet.datastream.PropertyValue) s.getPropertyByName("Invisible")).setObject(Boolean.TRUE);
		String text = readBack(c, "hidden.rtf");
		assertTrue(text.contains("Widget"));
		assertFalse(text.contains("Gadget"));
	}
}
