/*
 * Writes a two-page PDF through PDFWriter on a PdfExt and reads it back with iText's PdfReader.
 * write() draws one string on each page, adds a one-level outline and disposes the writer, which
 * must happen before the file is read. One test checks the page count, the texts and the
 * bookmarks. The other checks that the file opens only with its password and is skipped when
 * Bouncy Castle is absent.
 */
package jet.report.pdf.itext;

import static org.junit.jupiter.api.Assertions.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;

import jet.util.Tree;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The iText path: PDFWriter draws pages of a PdfExt, with a password and bookmarks, and the PDF
 * reader gets the text and the outline back.
 */
class PDFWriterTest {

	static File write(Path dir, String password) throws Exception {
		File f = dir.resolve("r.pdf").toFile();
		PdfExt pdf = new PdfExt();
		// The page is 612 by 792 on a white background. A null password gives a file that
		// PdfReader opens without one, as the first test shows.
		PDFWriter w = new PDFWriter(pdf, f.getPath(), new Dimension(612, 792), 1, Color.white, password);
		// Encoding and font are set before the first drawString, which uses them.
		w.setEncoding("Cp1252");
		w.setFont(new Font("Serif", Font.PLAIN, 12), false);
		w.drawString("Customer Report", 72, 100, Color.black);
		w.newPage();
		// Once newPage starts the second page, the content written so far must be more than zero.
		assertTrue(w.getContentSize() > 0);
		w.drawString("Total 42", 72, 100, Color.black);
		// The root's array holds 1 and Customers and the child's holds East and 2. The reader
		// shows Customers as the top title, with East as its one kid.
		Tree root = new Tree(new String[] {"1", "Customers"});
		root.add(new Tree(new String[] {"East", "2"}));
		w.addOutlines(root);
		// dispose finishes the file; both tests open it only after write returns.
		w.dispose();
		return f;
	}

	@Test
	void pagesAndBookmarksAreReadBack(@TempDir Path dir) throws Exception {
		PdfReader r = new PdfReader(write(dir, null).getPath());
		assertEquals(2, r.getNumberOfPages());
		PdfTextExtractor ex = new PdfTextExtractor(r);
		assertTrue(ex.getTextFromPage(1).contains("Customer Report"));
		assertTrue(ex.getTextFromPage(2).contains("Total 42"));
		// getBookmark gives a list of maps in which iText uses Title for the text and Kids for the
		// children.
		List marks = SimpleBookmark.getBookmark(r);
		HashMap top = (HashMap) marks.get(0);
		assertEquals("Customers", top.get("Title"));
		assertEquals("East", ((HashMap) ((List) top.get("Kids")).get(0)).get("Title"));
		r.close();
	}

	@Test
	void aPasswordIsNeededToOpen(@TempDir Path dir) throws Exception {
		// iText encrypts through the Bouncy Castle classes
		boolean bc = true;
		try {
			// Loading one Bouncy Castle class by name tells whether the library is present without
			// the test linking to it.
			Class.forName("org.bouncycastle.asn1.ASN1OctetString");
		} catch (ClassNotFoundException e) {
			bc = false;
		}
		Assumptions.assumeTrue(bc, "Bouncy Castle is not on the class path");
		File f = write(dir, "secret");
		// Opening without the password must fail with an IOException, while the same file opens
		// with secret.
		assertThrows(IOException.class, () -> new PdfReader(f.getPath()));
		PdfReader r = new PdfReader(f.getPath(), "secret".getBytes());
		assertTrue(new PdfTextExtractor(r).getTextFromPage(2).contains("Total 42"));
		r.close();
	}
}
