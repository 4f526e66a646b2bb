/*
 * Builds a two-page PDF by hand with PdfExt: fonts registered through getFont, and per page a
 * content stream drawing one line of text in a given font resource. The file is then read back
 * with iText's PdfReader and text extractor. Also checks PdfExt.convertFont's mapping of Java
 * faces and styles to standard PDF font names.
 */
package jet.pdf;

import static org.junit.jupiter.api.Assertions.*;

import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjPage;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjStream;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Font;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PdfExt registers fonts and pages the way PDFGraphics does, and the file it writes opens in a
 * PDF reader with the text on its pages.
 */
class PdfExtTest {

	static void addPage(PdfExt pdf, PjPage page, String text, String font) throws Exception {
		// The text goes unescaped into a PDF string; the callers' texts hold no parentheses or
		// backslashes that would need escaping. ISO-8859-1 keeps one byte per character.
		String content = "BT /" + font + " 12 Tf 72 700 Td (" + text + ") Tj ET";
		int cs = pdf.registerObject(new PjStream(content.getBytes("ISO-8859-1")).flateCompress());
		// setResources is called once for each entry of getRes, each time with a reference to that
		// object number at generation zero.
		for (int i = 0; i < pdf.getRes().size(); i++)
			page.setResources(new PjReference(new PjNumber(pdf.getRes().elementAt(i)), PjNumber.ZERO));
		pdf.addToPage(page, cs);
	}

	@Test
	void pagesWithType1TextAreReadBack(@TempDir Path dir) throws Exception {
		File f = dir.resolve("out.pdf").toFile();
		PdfExt pdf = new PdfExt();
		pdf.startFile(f.getPath());
		// Resource names follow registration order: the first new face gets F1 and the next F2. A
		// face already registered returns its name whatever its size.
		String bold = pdf.getFont(new Font("Serif", Font.BOLD, 12));
		String plain = pdf.getFont(new Font("SansSerif", Font.PLAIN, 12));
		assertEquals("F1", bold);
		assertEquals("F2", plain);
		// the same face again reuses its resource
		assertEquals("F1", pdf.getFont(new Font("Serif", Font.BOLD, 10)));
		// Page 1 exists once startFile has run; the second page is registered as an object and
		// then appended.
		addPage(pdf, (PjPage) pdf.getObject(pdf.getPage(1)), "Customer Report", bold);
		PjPage second = new PjPage();
		pdf.appendPage(pdf.registerObject(second));
		addPage(pdf, second, "Total 42", plain);
		pdf.endFile();

		PdfReader reader = new PdfReader(f.getPath());
		assertEquals(2, reader.getNumberOfPages());
		PdfTextExtractor ex = new PdfTextExtractor(reader);
		assertTrue(ex.getTextFromPage(1).contains("Customer Report"));
		assertTrue(ex.getTextFromPage(2).contains("Total 42"));
		reader.close();
	}

	@Test
	void convertFontMapsStylesAndUnknownFaces() {
		assertEquals("Times-BoldItalic", PdfExt.convertFont(new Font("Serif", Font.BOLD | Font.ITALIC, 10)));
		assertEquals("Helvetica-BoldOblique", PdfExt.convertFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 10)));
		assertEquals("Times-Roman", PdfExt.convertFont(new Font("Serif", Font.PLAIN, 10)));
		// A face with no mapping falls back to Courier.
		assertEquals("Courier", PdfExt.convertFont(new Font("NoSuchFace", Font.PLAIN, 10)));
	}
}
