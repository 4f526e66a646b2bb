/*
 * Builds a two-page result in memory, runs the HTML exporters over it and over the example report,
 * and checks the files they write. result() fills a DataStream page by page through header,
 * section and label. It hands the stream out through a Communicator whose handler answers a fixed
 * set of calls by method name, with groups() supplying the tree that handler returns. The example
 * report is run once for the class and closed after all tests, so every test shares it and must
 * leave it unchanged. Each test writes into its own temporary folder and reads the files back with
 * read.
 */
package jet.report.html;

import static jet.export.text.ReportResult.communicator;
import static jet.export.text.ReportResult.pv;
import static jet.export.text.ReportResult.u;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Stack;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.datastream.Communicator;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLabel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.datastream.DataStream;
import jet.datastream.ReportHeaderInfo;
import jet.report.ExampleResult;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exports of a small result (two pages, a label per page, a picture on the first) to HTML in
 * absolute layout, table layout and the two DHTML framesets, and of the README's example report
 * as the engine gives it.
 */
public class HtmlExportTest {
	/**
	 * JUnit fills this instance field with a new empty folder for each test, so names such as
	 * rpt.html or d.html can repeat across tests without clashing.
	 */
	@TempDir
	File dir;
	/**
	 * Shared by all tests: set in runExample before the first test and closed in closeExample
	 * after the last.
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

	/**
	 * Every template starts with the same two properties, Invisible false and a null Background,
	 * so labels, sections and the picture all carry them; the type number is passed through
	 * unchanged and callers add the rest.
	 */
	static DSTemplate template(int type) {
		DSTemplate t = DSTemplate.makeTemplate(type, false);
		t.addProperty("Invisible", pv(Boolean.FALSE));
		t.addProperty("Background", pv(null));
		return t;
	}

	static DSLabel label(String text, int y) {
		DSTemplate t = template(257);
		// Only the first name in the exporter's border-line list gets 1 and every other name gets
		// 0, so exactly one border line of the label is switched on.
		String[] lines = ExportToHtml0.BORDERLINENAME;
		for (int i = 0; i < lines.length; i++)
			t.addProperty(lines[i], pv(Integer.valueOf(i == 0 ? 1 : 0)));
		t.addProperty("BorderWidth", pv(Integer.valueOf(u(0.02))));
		t.addProperty("BorderColor", pv(Color.blue));
		t.addProperty("Foreground", pv(Color.black));
		t.addProperty("Shadow", pv(Boolean.FALSE));
		t.addProperty("FontFace", pv("Dialog"));
		t.addProperty("FontSize", pv(Integer.valueOf(u(10.0 / 72))));
		t.addProperty("Bold", pv(Boolean.TRUE));
		t.addProperty("Italic", pv(Boolean.FALSE));
		t.addProperty("StrikeOut", pv(Boolean.FALSE));
		t.addProperty("Underline", pv(Boolean.FALSE));
		t.addProperty("Alignment", pv(Integer.valueOf(1)));
		t.addProperty("TransWhileToHtml", pv(Boolean.FALSE));
		t.addProperty("FieldType", pv(Integer.valueOf(0)));
		t.addProperty("WordWrap", pv(Boolean.FALSE));
		t.addProperty("ShadowColor", pv(Color.gray));
		t.addProperty("EnableHyperlinkOnPDF", pv(Boolean.FALSE));
		t.addProperty("PatternStyle", pv(Integer.valueOf(0)));
		t.addProperty("PatternColor", pv(Color.black));
		t.addProperty("Text", pv(text));
		DSLabel l = new DSLabel();
		l.setTemplate(t);
		// The label starts 0.1 from the left and is 3 wide, so it ends at 3.1; the picture in
		// result() is placed at 4, clear of it.
		l.setBounds(u(0.1), y, u(3), u(0.3));
		return l;
	}

	/**
	 * Every plain body section in result() uses type 519, while header() uses 515.
	 */
	static DSSection section(DSPage page, int y) {
		return section(page, y, 519);
	}

	/** A group header of the first level, for the group value. */
	static DSSection header(DSPage page, String group) {
		// The header is placed at the top of the page and then cut to 0.2 high, so the body
		// section that result() adds at 0.2 starts right below it.
		DSSection s = section(page, 0, 515);
		s.groupLevel = 1;
		// The group value is a DbChar built by name(), the same way groups() builds its tree
		// nodes, so the header and the tree node carry the same group text.
		s.groupValue = name(group);
		s.setHeight(u(0.2));
		return s;
	}

	static DSSection section(DSPage page, int y, int type) {
		DSSection s = new DSSection();
		s.setTemplate(template(type));
		s.setBounds(0, y, u(7), u(1));
		// The section is added to the page here, so the order of calls fixes the order of objects
		// on the page; result() relies on index 1 being the body section added after the header.
		page.add(s);
		return s;
	}

	/** A result of two pages served by a communicator of one stream. */
	public static Communicator result() {
		// The paper is 8.5 by 11, and the printable area runs from 0.5 to 8.0 across and from 0.5
		// to 10.5 down, leaving 0.5 on each side.
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.setPaperArea(new Rectangle(0, 0, u(8.5), u(11)));
		header.setPrintableArea(new Rectangle(u(0.5), u(0.5), u(7.5), u(10)));
		// A one-element array, so that the stream communicator() sets can be read after the call;
		// ds[0] is used below to build and add the pages.
		final DataStream[] ds = new DataStream[1];
		Communicator c = communicator(ds, new InvocationHandler() {
			// Calls are answered by method name alone: both page counts give 2, resolution 96,
			// UTF-8, US locale, UTC, and the engine is finished. Any call not listed returns null.
			public Object invoke(Object proxy, Method m, Object[] args) {
				String n = m.getName();
				if (n.equals("getHeaderInfo")) return header;
				if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum")) return Integer.valueOf(2);
				if (n.equals("getResolution")) return Integer.valueOf(96);
				if (n.equals("getEncoding")) return "UTF-8";
				if (n.equals("getLocale")) return java.util.Locale.US;
				if (n.equals("getTimeZone")) return java.util.TimeZone.getTimeZone("UTC");
				if (n.equals("isEngineFinished")) return Boolean.TRUE;
				// A new tree is built on every call, so two calls never share node objects.
				if (n.equals("getAllGroupBranch")) return groups();
				return null;
			}
		});
		DSPage p1 = new DSPage(ds[0], 1);
		header(p1, "East");
		// The label on page 1 holds an ampersand, which the absolute-layout test expects written
		// as &amp;.
		section(p1, u(0.2)).add(label("Widget & Co", u(0.1)));
		DSPicture pic = new DSPicture();
		DSTemplate pt = template(128);
		// A 20 by 10 RGB image with one red pixel at (3,3), so the picture the exporter writes has
		// content.
		BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0xff0000);
		pt.addProperty("PictureName", pv(img));
		pt.addProperty("Alt", pv(null));
		pic.setTemplate(pt);
		// The picture is 1 by 0.5 at x 4. It goes into the page's object 1, the body section,
		// because header() added index 0 first.
		pic.setBounds(u(4), u(0.1), u(1), u(0.5));
		((DSSection) p1.getObject(1)).add(pic);
		ds[0].addPage(p1);
		DSPage p2 = new DSPage(ds[0], 2);
		header(p2, "West");
		section(p2, u(0.2)).add(label("Gadget", u(0.1)));
		ds[0].addPage(p2);
		// Called after the last addPage; the exporters then read both pages through the
		// communicator.
		ds[0].finish();
		return c;
	}

	static DbChar name(String group) {
		DbChar v = new DbChar(group);
		DbColDesc desc = new DbColDesc(null, 12, 0, 0, 2);
		desc.setEncodingName("UTF-8");
		v.setColDesc(desc);
		return v;
	}

	/** The group tree: the report root over the groups East and West. */
	static DSLeafGroup[][] groups() {
		// One empty model is shared by all three nodes. The returned array has the root alone at
		// level 0 and both regions at level 1, in East, West order, matching the headers of pages
		// 1 and 2.
		DSGroupModel model = new DSGroupModel(new int[0], -1);
		DSLeafGroup root = new DSLeafGroup(0, model, null);
		DSLeafGroup east = new DSLeafGroup(0, model, name("East"));
		DSLeafGroup west = new DSLeafGroup(0, model, name("West"));
		root.add(east);
		root.add(west);
		return new DSLeafGroup[][] {{root}, {east, west}};
	}

	String read(String name) throws Exception {
		// The files are decoded as UTF-8, the same encoding the handler reports.
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}

	/** The README's example report, then the small result with its picture. */
	@Test
	void absoluteLayoutWritesTextsAndImages() throws Exception {
		// The example report comes first: the spaces in its title come out as &nbsp;, Apples must
		// come before Grapes, and the total 350 must appear as cell text.
		new ExportToHtml(example.comm, dir.getPath(), "sales.html", false, false).publish();
		String sales = read("sales.html");
		assertTrue(sales.contains("Sales&nbsp;by&nbsp;region"), sales);
		assertTrue(sales.indexOf(">Apples<") < sales.indexOf(">Grapes<"));
		assertTrue(sales.contains(">350<"));

		// publish returns a Stack of the paths it wrote; the loop below searches it for the
		// picture.
		Stack files = new ExportToHtml(result(), dir.getPath(), "rpt.html", false, false).publish();
		String html = read("rpt.html");
		assertTrue(html.contains("Widget &amp; Co"), html);
		assertTrue(html.contains("Gadget"));
		assertTrue(html.contains("<style"));
		// the picture is written beside the page and named in it
		String gif = null;
		// The last .gif or .jpg path in the stack wins. Only its file name is kept, because the
		// name is what the page is checked to contain.
		for (int i = 0; i < files.size(); i++)
			if (files.elementAt(i).toString().endsWith(".gif") || files.elementAt(i).toString().endsWith(".jpg"))
				gif = new File(files.elementAt(i).toString()).getName();
		assertNotNull(gif, files.toString());
		assertTrue(new File(dir, gif).length() > 0);
		assertTrue(html.contains(gif));
		// No rpt.tmp may be left in the folder once publish returns.
		assertFalse(new File(dir, "rpt.tmp").exists());
	}

	@Test
	void multiFileWritesOnePagePerFileWithLinks() throws Exception {
		// With the last flag true, the output is split into one file per page, rpt_1.html and
		// rpt_2.html, plus a shared rpt.css.
		ExportToHtml e = new ExportToHtml(result(), dir.getPath(), "rpt.html", false, true);
		e.publish();
		String p1 = read("rpt_1.html");
		String p2 = read("rpt_2.html");
		assertTrue(p1.contains("Widget"));
		assertFalse(p1.contains("Gadget"));
		assertTrue(p2.contains("Gadget"));
		// Page 1 must link forward to the second page's file and refer to the shared stylesheet.
		assertTrue(p1.contains("href=\"rpt_2.html\""));
		assertTrue(p1.contains("rpt.css"));
		assertTrue(read("rpt.css").contains("#index1"));
	}

	@Test
	void tableLayoutWritesTextsInCells() throws Exception {
		// The table layout must put the texts into table cells and use colspan. Its extra written
		// files carry the tab_1_ prefix, which is checked through the returned stack.
		Stack files = new ExportToHtml1(result(), dir.getPath(), "tab.html", false, false).publish();
		String html = read("tab.html");
		assertTrue(html.contains("<table"));
		assertTrue(html.contains("Widget"));
		assertTrue(html.contains("Gadget"));
		assertTrue(html.contains("colspan="));
		assertTrue(files.toString().contains("tab_1_"), files.toString());
	}

	@Test
	void dhtmlWritesFramesetTreeAndContent() throws Exception {
		// The frameset d.html names d_12.html, the content, and d_11.html, the tree; the tree
		// script is written to d_tree.js.
		new ExportToDhtml(result(), dir.getPath(), "d.html", false, false).publish();
		assertTrue(read("d.html").contains("<FRAMESET"));
		assertTrue(read("d.html").contains("d_12.html"));
		assertTrue(read("d_12.html").contains("Gadget"));
		String tree = read("d_11.html");
		assertTrue(tree.contains("initTree"));
		// each group of the tree opens the page where the group starts
		assertTrue(tree.contains("East"));
		// East's header is on page 1 and West's on page 2, so their anchors in the content file
		// end in _1 and _2.
		assertTrue(tree.contains("d_12.html#d_12_1"), tree);
		assertTrue(tree.contains("d_12.html#d_12_2"), tree);
		assertTrue(new File(dir, "d_tree.js").length() > 0);
	}

	@Test
	void dhtmlScriptsNameTheCopiedIcons() throws Exception {
		new ExportToDhtml(result(), dir.getPath(), "d.html", false, false).publish();
		// Both DHTML exporters write their tree script into the same folder, each under its own
		// prefix, d_ or t_.
		new ExportToDhtml1(result(), dir.getPath(), "t.html", false, false).publish();
		// the icons are written with the prefix, so every name in the script carries it
		String[] scripts = {read("d_tree.js"), read("t_tree.js")};
		for (int i = 0; i < scripts.length; i++) {
			assertTrue(scripts[i].contains("_expanded_nt.gif"), scripts[i]);
			// A quote directly before the bare icon name would mean a name written without the
			// prefix.
			assertFalse(scripts[i].contains("\"expanded_nt.gif"), scripts[i]);
			assertFalse(scripts[i].contains("\"collapsed_nt.gif"), scripts[i]);
		}
	}

	@Test
	void tableLayoutWritesChartMapsAndWholeBorderStyles() throws Exception {
		// a chart's map lines are written with the image
		ImageBlock chart = new ImageBlock(0, 0, Block.toUnit(2), Block.toUnit(1), null, "c.gif", 96);
		chart.setMap("c.gif", new String[] {"<AREA href=\"k.html\">"});
		java.io.StringWriter w = new java.io.StringWriter();
		chart.output("", new java.io.PrintWriter(w));
		assertTrue(w.toString().contains("usemap=\"#c.gif\""), w.toString());
		assertTrue(w.toString().contains("<AREA href=\"k.html\">"), w.toString());
		StringBuffer sb = new StringBuffer();
		// The exporter is built only to reach appendBorder. A width of 1 in the first of its four
		// width arguments, with the rest 0, must come out as the colour followed by
		// border-top-width:1px.
		new ExportToHtml1(result(), dir.getPath(), "b.html", false, false).appendBorder(sb, " ", Color.red, 1, 0, 0, 0);
		assertTrue(sb.toString().contains("border-color:#ff0000; border-top-width:1px;"), sb.toString());
	}

	@Test
	void exampleReportInDhtmlTableLayout() throws Exception {
		// The example report goes through the table-layout DHTML exporter, which writes its
		// content to t_12.html and its tree to t_11.html.
		new ExportToDhtml1(example.comm, dir.getPath(), "t.html", false, false).publish();
		String page = read("t_12.html");
		assertTrue(page.contains("<table"));
		assertTrue(page.contains(">Pears<") && page.contains(">Total<") && page.contains(">350<"), page);
		// the engine's group tree: a node per region, each opening the first page
		String tree = read("t_11.html");
		// Each tree node shows the group field and its value joined by a colon and &nbsp;.
		assertTrue(tree.contains("SALES_REGION:&nbsp;North"), tree);
		assertTrue(tree.contains("t_12.html#t_12_1"));
	}

	@Test
	void exampleChartImageHasBarColours() throws Exception {
		// run(true) gives the example report with a chart. It is closed in finally because it is
		// not the shared example.
		ExampleResult charted = ExampleResult.run(true);
		try {
			Stack files = new ExportToHtml(charted.comm, dir.getPath(), "c.html", false, false).publish();
			File gif = null;
			for (int i = 0; i < files.size(); i++)
				if (new File(files.elementAt(i).toString()).getName().startsWith("c_1_chart"))
					gif = new File(files.elementAt(i).toString());
			assertNotNull(gif, files.toString());
			// the bars are drawn by the chart's paper: a coloured pixel, not only white and grey
			BufferedImage img = javax.imageio.ImageIO.read(gif);
			boolean coloured = false;
			// The scan stops at the first pixel whose red, green and blue values differ. White and
			// grey have all three equal, as in (128,128,128), while a bar colour such as (255,0,0)
			// ends the search.
			for (int x = 0; x < img.getWidth() && !coloured; x++)
				for (int y = 0; y < img.getHeight() && !coloured; y++) {
					Color c = new Color(img.getRGB(x, y));
					coloured = c.getRed() != c.getGreen() || c.getGreen() != c.getBlue();
				}
			assertTrue(coloured, gif.getName());
		} finally {
			charted.close();
		}
	}

	@Test
	void drillDownPagesLinkBackToTheirPage() throws Exception {
		Communicator c = result();
		// Page 2 of the stream, the West page, is exported alone as a drill-down page.
		DSPage page = ((DataStream) c.getDataStream(0)).getPage(2);
		ExportPageToHtml e = new ExportPageToHtml(c, page, dir.getPath(), "West", false, false, false, false);
		// The back name and page number must be set before publish. Here rpt and 2 give a link to
		// the anchor rpt.html#rpt_2 in the single-file output.
		e.setBackname("rpt");
		e.setPageNum(2);
		e.publish();
		assertTrue(read("West.html").contains("Gadget"));
		assertTrue(read("West.html").contains("href=\"rpt.html#rpt_2\""));
		// With its second flag true, the table form's back link names the per-page file rpt_2.html
		// instead of an anchor in rpt.html.
		ExportPageToHtml1 t = new ExportPageToHtml1(c, page, dir.getPath(), "WestT", false, true, false, false);
		t.setBackname("rpt");
		t.setPageNum(2);
		t.publish();
		assertTrue(read("WestT.html").contains("Gadget"));
		assertTrue(read("WestT.html").contains("href=\"rpt_2.html\""));
	}

	@Test
	void colouredAreasAreFilledOverTheirWholeWidth() {
		// a section at column 2, row 1, three cells wide and two high
		BlockContainer empty = new BlockContainer(Block.toUnit(2), Block.toUnit(1), Block.toUnit(3), Block.toUnit(2), "#ffffff", 96);
		empty.fillGaps(new Stack());
		assertEquals(3, ((Block) ((java.util.Vector) empty.children.elementAt(0)).elementAt(0)).width);

		// The outer container has no colour of its own, and the pushed hole covers the same area
		// in red. Each of its two rows must therefore get one red block three cells wide.
		BlockContainer outer = new BlockContainer(Block.toUnit(2), Block.toUnit(1), Block.toUnit(3), Block.toUnit(2), null, 96);
		Stack holes = new Stack();
		holes.push(new BlockContainer(Block.toUnit(2), Block.toUnit(1), Block.toUnit(3), Block.toUnit(2), "#ff0000", 96));
		outer.fillGaps(holes);
		for (int row = 0; row < 2; row++) {
			Block b = (Block) ((java.util.Vector) outer.children.elementAt(row)).elementAt(0);
			assertEquals(3, b.width);
			assertEquals("#ff0000", b.bgColor);
		}
	}
}
