/*
 * Parses HTML from an in-memory ISO-8859-1 byte stream with HTMLParser and walks the resulting
 * chain of HTMLNode objects through next. The tests check the text nodes, attributes, a font, an
 * anchor and a table's column count and spacing. text joins every text node in brackets, showing
 * where the text was split. The tests also cover entities, tags the parser does not know, bare
 * ampersands and comments. The last test checks HTMLAlign values against fixed numbers.
 */
package html;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * HTMLLex and HTMLParser on a page with a table, a list, fonts and a link.
 */
public class HTMLParserTest {
	static final String PAGE = "<html><head><title>Test</title></head><body>"
			+ "<h1>Head</h1><p>Some <b>bold</b> and <font size=\"5\" color=\"red\">big</font> text."
			+ "<a href=\"next.html\">next</a></p>"
			+ "<ul><li>one<li>two</ul>"
			+ "<table border=1 cellspacing=3><tr><td>a1</td><td colspan=2>wide cell</td></tr>"
			+ "<tr><td>b1</td><td>b2</td><td>b3</td></tr></table></body></html>";

	static HTMLBaseFont parse(String s) throws Exception {
		return new HTMLParser(null).parse(null, new ByteArrayInputStream(s.getBytes("ISO-8859-1")));
	}

	@Test
	public void pageBecomesNodeChain() throws Exception {
		HTMLBaseFont root = parse(PAGE);
		Vector texts = new Vector();
		HTMLTable table = null;
		HTMLNode anchor = null, font = null, last = root;
		// The nodes form a singly linked chain; last ends up as the final node.
		for (HTMLNode n = root; n != null; n = n.next) {
			if (n instanceof HTMLText) texts.addElement(((HTMLText)n).text.trim());
			if (n instanceof HTMLTable) table = (HTMLTable)n;
			if (n.token == 362) anchor = n;
			if (n.token == 397) font = n;
			last = n;
		}
		// The chain ends with a node whose token is -1.
		assertEquals(-1, last.token);
		assertTrue(texts.contains("Head"), texts.toString());
		assertTrue(texts.contains("wide cell"), texts.toString());
		assertEquals("next.html", anchor.getProperty("href"));
		assertEquals("5", font.getProperty("size"));
		assertEquals(26, ((HTMLFont)font).getFont().getSize());
		assertNotNull(table);
		// The first row has one cell plus a cell spanning two, and the second has three cells, so
		// both give three columns.
		assertEquals(3, table.columnCount);
		assertEquals(1, table.border);
		assertEquals(3, table.cellSpacing);
		// The table's minimum width is positive and its maximum is no smaller.
		assertTrue(table.minWidth > 0 && table.maxWidth >= table.minWidth);
	}

	@Test
	public void attributeValueKeepsItsCase() throws Exception {
		HTMLNode img = null;
		for (HTMLNode n = parse("<p><img src=\"Images/Logo.GIF\"></p>"); n != null; n = n.next)
			if (n instanceof HTMLImage) img = n;
		// The src value keeps its mixed case.
		assertEquals("Images/Logo.GIF", img.getProperty("src"));
	}

	@Test
	public void tableWithAMissingImageIsParsed() throws Exception {
		// The missing image splits the cell's text into two text nodes and does not stop the
		// parse.
		assertEquals("[a][b]", text("<table><tr><td>a<img src=\"missing.gif\">b</td></tr></table>"));
	}

	@Test
	public void entityIsDecodedInText() throws Exception {
		HTMLBaseFont root = parse("<p>a&lt;b</p>");
		String text = "";
		for (HTMLNode n = root; n != null; n = n.next)
			if (n instanceof HTMLText) text += ((HTMLText)n).text;
		assertEquals("a<b", text.trim());
	}

	static String text(String page) throws Exception {
		String text = "";
		for (HTMLNode n = parse(page); n != null; n = n.next)
			if (n instanceof HTMLText) text += "[" + ((HTMLText)n).text + "]";
		return text;
	}

	@Test
	public void textAroundOddTagsIsKept() throws Exception {
		// A bare ampersand stays in the text, and the bold tag starts a new text node.
		assertEquals("[Fish & chips][here]", text("<p>Fish & chips<b>here</b></p>"));
		// Unknown tags and a stray end tag are dropped, but the text around them is kept.
		assertEquals("[a][b][c]", text("<p><foo>a<b>b</b></bar>c</p>"));
		assertEquals("[xAy]", text("<p>x&#x41;y</p>"));
		// Text inside a comment element is left out.
		assertEquals("[shown][after]", text("<p>shown<comment>hidden</comment>after</p>"));
	}

	@Test
	public void alignParts() {
		assertTrue(HTMLAlign.create("right").isAlign(-65534));
		assertFalse(HTMLAlign.create("right").isAlign(-65535));
		assertTrue(HTMLAlign.create("middle").isAlign(131071));
		assertFalse(HTMLAlign.create("left").isAlign(65535));
	}
}
