/*
 * Builds by hand a two-page report result for the viewer and printer tests, with no engine
 * involved. Records of NAME and AMT go into a DbBuffer. DS objects, each with a template made by
 * the builders here, are laid onto DSPage objects, and ReportResult.communicator serves them
 * through an invocation handler. The handler answers by method name only and returns null for any
 * name it does not list. ds is a one-element array that the communicator call fills in, so pages
 * can go onto ds[0] only after that call; finish() closes the stream once both pages are in.
 */
package jet.thinviewer;

import static jet.export.text.ReportResult.communicator;
import static jet.export.text.ReportResult.pv;
import static jet.export.text.ReportResult.u;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;

import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSLabel;
import jet.datastream.DSOtherField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTemplate;
import jet.datastream.DataStream;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartPlatform;

/**
 * A small result for the viewer and printer tests (the objects in a section are placed in it,
 * as the engine places them). Page 1: a header section with a title label, a
 * picture and a barcode; three detail sections of database fields NAME, AMT (records 0-2, out of
 * order: Pear 7, Apple 12, Fig 3); a section with a bar chart of the amounts; a box and a line
 * hung on the header. Page 2: one detail section
 * (Kiwi 5) and a label "to page 1" linked to page 1 through linked communicator 0. Page 2 is
 * also the drill-down page of any section.
 */
public class ViewerResult {

	/**
	 * Base properties that every object built here starts from; fieldTemplate, barcode, picture
	 * and shape add their own properties on top. The type code goes straight to
	 * DSTemplate.makeTemplate with a second argument of false.
	 */
	static DSTemplate template(int type) {
		DSTemplate t = DSTemplate.makeTemplate(type, false);
		t.addProperty("Invisible", pv(Boolean.FALSE));
		t.addProperty("Background", pv(null));
		t.addProperty("Underlay", pv(Boolean.FALSE));
		t.addProperty("ShowBottomLine", pv(Boolean.FALSE));
		t.addProperty("Height", pv(Integer.valueOf(u(0.4))));
		t.addProperty("Group", pv(""));
		t.addProperty("BranchIdx", pv(Integer.valueOf(0)));
		return t;
	}

	/**
	 * Border, pattern, field type, alignment and orientation all start at 0 and the style flags at
	 * false. Text is black with a gray shadow colour, in a Dialog font whose size is u(12.0 / 72).
	 */
	static DSTemplate fieldTemplate(int type) {
		DSTemplate t = template(type);
		String[] lines = {"TopLine", "BottomLine", "LeftLine", "RightLine", "BorderWidth", "BorderStyle",
				"PatternStyle", "FieldType", "Alignment", "Orientation"};
		for (int i = 0; i < lines.length; i++)
			t.addProperty(lines[i], pv(Integer.valueOf(0)));
		String[] flags = {"Shadow", "Bold", "Italic", "StrikeOut", "Underline", "WordWrap"};
		for (int i = 0; i < flags.length; i++)
			t.addProperty(flags[i], pv(Boolean.FALSE));
		t.addProperty("BorderColor", pv(Color.black));
		t.addProperty("Foreground", pv(Color.black));
		t.addProperty("ShadowColor", pv(Color.gray));
		t.addProperty("PatternColor", pv(Color.black));
		t.addProperty("FontFace", pv("Dialog"));
		t.addProperty("FontSize", pv(Integer.valueOf(u(12.0 / 72))));
		t.addProperty("Format", pv(""));
		return t;
	}

	/**
	 * All positions and sizes in this class are given in the same figures and pass through u here,
	 * so callers never call u themselves for bounds.
	 */
	static void place(JRVisiableResult o, DSTemplate t, double x, double y, double w, double h) {
		o.setTemplate(t);
		o.setBounds(u(x), u(y), u(w), u(h));
	}

	/**
	 * Every label gets the same 2 by 0.25 box; only its text and position vary.
	 */
	static DSLabel label(String text, double x, double y) {
		DSTemplate t = fieldTemplate(257);
		t.addProperty("Text", pv(text));
		DSLabel l = new DSLabel();
		place(l, t, x, y, 2, 0.25);
		return l;
	}

	/**
	 * Every section starts at x 0 and is 7.5 wide, the same width as the printable area set in
	 * result().
	 */
	static DSSection section(DataStream ds, int type, double y, double h) {
		DSSection s = new DSSection();
		s.setTemplate(template(type));
		s.setDataStream(ds);
		s.setBounds(0, u(y), u(7.5), u(h));
		return s;
	}

	/**
	 * A single template object shared by every detail section, while each other section gets a
	 * template of its own from section().
	 */
	static DSTemplate detail = template(519);

	/**
	 * The two fields show cells 0 and 1 of r, NAME and AMT. Column c is placed at 0.2 + 2.5c,
	 * which puts NAME at 0.2 and AMT at 2.7, both 0.05 below the section top. The index is the
	 * caller's position in recs, so page 1 rows carry indexes 0 to 2 and the page 2 row carries 3.
	 */
	static DSSection detail(DataStream ds, Record r, int index, double y) {
		DSSection s = new DSSection();
		s.setTemplate(detail);
		s.setDataStream(ds);
		s.setRecordIndex(index);
		s.setBounds(0, u(y), u(7.5), u(0.4));
		for (int c = 0; c < 2; c++) {
			DSOtherField f = new DSOtherField(r.getCell(c));
			place(f, fieldTemplate(258), 0.2 + 2.5 * c, 0.05, 2, 0.3);
			s.add(f);
		}
		return s;
	}

	/**
	 * The value is the cell passed in, while the template also carries a fixed Message with
	 * UseDefaultMessage set to false. The barcode sits at x 5 in the header, 2 wide and 0.7 high.
	 */
	static DSBarcode barcode(jet.connect.DbValue v) {
		DSTemplate t = fieldTemplate(264);
		t.addProperty("Width", pv(Integer.valueOf(u(2))));
		t.addProperty("Height", pv(Integer.valueOf(u(0.7))));
		t.addProperty("Bar128Type", pv(Integer.valueOf(3)));
		t.addProperty("CheckEnable", pv(Boolean.TRUE));
		t.addProperty("NarrowWidth", pv(Integer.valueOf(1)));
		t.addProperty("UseDefaultMessage", pv(Boolean.FALSE));
		t.addProperty("Message", pv("REPORT42"));
		t.addProperty("QuietZone", pv(Integer.valueOf(0)));
		t.addProperty("Ratio", pv(Float.valueOf(2)));
		t.addProperty("ScaleMode", pv(Integer.valueOf(2)));
		t.addProperty("Supplement", pv(""));
		t.addProperty("Symbology", pv(Integer.valueOf(5)));
		t.addProperty("BarHeight", pv(Integer.valueOf(30)));
		t.addProperty("HRDisplay", pv(Boolean.TRUE));
		t.addProperty("Background", pv(Color.white));
		DSBarcode b = new DSBarcode();
		b.setValue(v);
		place(b, t, 5, 0.05, 2, 0.7);
		return b;
	}

	/**
	 * A 40 by 40 image filled red is stored as the PictureName value, so the picture has something
	 * to draw without any file.
	 */
	static DSPicture picture() {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 40, 40);
		g.dispose();
		DSTemplate t = template(128);
		t.addProperty("PictureName", pv(img));
		DSPicture p = new DSPicture();
		place(p, t, 3.5, 0.05, 0.5, 0.5);
		return p;
	}

	/** A bar chart of the amounts of the three rows of page 1. */
	static DSChartPlatform chart(double y) {
		// data holds one list, group, whose only element is the list of amounts 7, 12 and 3. These
		// line up with the categories Pear, Apple and Fig, and AMT is the single series name.
		// init() runs once the model is built.
		List data = new ArrayList();
		List group = new ArrayList();
		group.add(new ArrayList(Arrays.asList(new Object[] {Double.valueOf(7), Double.valueOf(12), Double.valueOf(3)})));
		data.add(group);
		ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList(new Object[] {"Pear", "Apple", "Fig"})),
				new ArrayList(Arrays.asList(new Object[] {"AMT"})), data, new ChartDefaultValueMap(),
				new ChartDataSetInfo[] {new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[0][0])}, new int[] {-1});
		model.init();
		// the viewer takes the coordinate paper's kind from the report's chart template
		JetRptChartPlatform t = new JetRptChartPlatform();
		JetRptChart2DCoordinatepaper paperTemplate = new JetRptChart2DCoordinatepaper();
		t.add(paperTemplate);
		DSChartPlatform c = new DSChartPlatform();
		c.setTemplate(t);
		c.setChartDataSetModel(model);
		c.setBounds(u(0.2), u(y), u(4), u(2.5));
		// The bounds just set are also stored as the X, Y, Width and Height properties, and the
		// three hyperlink properties are set to null.
		String[] names = {"X", "Y", "Width", "Height", "HyperLink", "XHyperLink", "ZHyperLink"};
		Object[] values = {Integer.valueOf(u(0.2)), Integer.valueOf(u(y)), Integer.valueOf(u(4)), Integer.valueOf(u(2.5)),
				null, null, null};
		for (int i = 0; i < names.length; i++)
			c.setProperty(names[i], pv(values[i]));
		// The paper container uses the same template object that was added to the platform
		// template, with the same bounds as the chart.
		DSContainer paper = new DSContainer();
		paper.setTemplate(paperTemplate);
		paper.setBounds(u(0.2), u(y), u(4), u(2.5));
		c.add(paper);
		return c;
	}

	/** A box (23) or line (22) from the top of the header section at x1 down to y2 at x2. */
	static DSShape shape(int type, int attach, double x1, double x2, double y2) {
		// Both ends attach to the same object index, attach. The top end sits at y 0 and x1, the
		// bottom end at y2 and x2. Colour, style and width are set twice, once as line properties
		// and once as border properties.
		DSTemplate t = template(type);
		t.addProperty("TopAttachPosX", pv(Integer.valueOf(u(x1))));
		t.addProperty("TopAttachPosY", pv(Integer.valueOf(0)));
		t.addProperty("BottomAttachPosX", pv(Integer.valueOf(u(x2))));
		t.addProperty("BottomAttachPosY", pv(Integer.valueOf(u(y2))));
		t.addProperty("LineColor", pv(Color.blue));
		t.addProperty("LineStyle", pv(Integer.valueOf(1)));
		t.addProperty("LineWidth", pv(Integer.valueOf(u(2.0 / 72))));
		t.addProperty("BorderColor", pv(Color.blue));
		t.addProperty("BorderWidth", pv(Integer.valueOf(u(2.0 / 72))));
		t.addProperty("BorderStyle", pv(Integer.valueOf(1)));
		DSShape s = new DSShape();
		s.setTemplate(t);
		s.setTopAttachIndex(attach);
		s.setBottomAttachIndex(attach);
		return s;
	}

	/** The result, served by a communicator of one stream; link fields point at linkPage. */
	public static Communicator result() {
		// Paper of 8.5 by 11 with a 0.5 margin on each side leaves a printable area of 7.5 by 10.
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.setPaperArea(new Rectangle(0, 0, u(8.5), u(11)));
		header.setPrintableArea(new Rectangle(u(0.5), u(0.5), u(7.5), u(10)));
		DbColDesc[] cols = {new DbColDesc("NAME", Types.VARCHAR, 10, 0, 1),
				new DbColDesc("AMT", Types.INTEGER, 10, 0, 1)};
		// The model is built without a Groupable. The buffer is made from the model and then
		// handed back to it with setDbBuffer, so each refers to the other.
		DbRecordModel rm = new DbRecordModel(cols, (Groupable) null);
		final DbBuffer buf = new DbBuffer(rm);
		rm.setDbBuffer(buf);
		// Records 0 to 2 go on page 1 in this order: Pear 7, Apple 12, Fig 3. Record 3, Kiwi 5,
		// goes on page 2.
		String[] names = {"Pear", "Apple", "Fig", "Kiwi"};
		int[] amts = {7, 12, 3, 5};
		Record[] recs = new Record[4];
		for (int i = 0; i < 4; i++) {
			Record r = rm.createRecord();
			((DbChar) r.getCell(0)).set(names[i]);
			((DbInteger) r.getCell(1)).set(amts[i]);
			buf.addRecord(r);
			recs[i] = r;
		}
		final DataStream[] ds = new DataStream[1];
		// The resolution is kept in a one-element array so that setResolution changes what later
		// getResolution calls return; it starts at 72.
		final int[] res = {72};
		Communicator c = communicator(ds, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String n = m.getName();
				if (n.equals("getDbBuffer")) return buf;
				if (n.equals("getHeaderInfo")) return header;
				// Every page-count method answers 2, matching the two pages added below.
				if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum") || n.equals("getNumberOfPages"))
					return Integer.valueOf(2);
				if (n.equals("getResolution")) return Integer.valueOf(res[0]);
				if (n.equals("setResolution")) { res[0] = ((Integer) args[0]).intValue(); return null; }
				// Linked communicator 0 is the proxy itself, so a link through it stays within
				// this result; any other index gives null. Every linked page is page 1.
				if (n.equals("getLinkedComm")) return ((Integer) args[0]).intValue() == 0 ? proxy : null;
				if (n.equals("getLinkedPage")) return Integer.valueOf(1);
				// Every drill-down request gets page 2, whichever section asks. An IOException
				// from getPage yields null.
				if (n.equals("getDrillDownPage"))
					try { return ds[0].getPage(2); } catch (java.io.IOException e) { return null; }
				if (n.equals("getEncoding")) return "UTF-8";
				if (n.equals("getLocale")) return java.util.Locale.US;
				if (n.equals("isEngineFinished") || n.equals("isMain")) return Boolean.TRUE;
				return null;
			}
		});
		DSPage p1 = new DSPage(ds[0], 1);
		DSSection head = section(ds[0], 514, 0, 0.9);
		head.add(label("Fruit sales", 0.2, 0.1));
		head.add(picture());
		head.add(barcode(recs[0].getCell(0)));
		p1.add(head);
		for (int i = 0; i < 3; i++)
			p1.add(detail(ds[0], recs[i], i, 1 + 0.4 * i));
		// The chart section starts at 2.3, after the last detail ends at 2.2, and the chart sits
		// at y 0 inside it.
		DSSection charts = section(ds[0], 519, 2.3, 2.6);
		charts.add(chart(0));
		p1.add(charts);
		// The box spans x 0.1 to 2.6 and the line x 2.8 to 3.3, both reaching down to 0.8. Both
		// attach to index 0, and the header is the first object added to p1.
		p1.add(shape(23, 0, 0.1, 2.6, 0.8));
		p1.add(shape(22, 0, 2.8, 3.3, 0.8));
		ds[0].addPage(p1);
		DSPage p2 = new DSPage(ds[0], 2);
		p2.add(detail(ds[0], recs[3], 3, 0));
		DSSection s = section(ds[0], 519, 0.5, 0.4);
		DSLabel link = label("to page 1", 0.2, 0.05);
		link.setLink(0, 1, 0);
		s.add(link);
		p2.add(s);
		ds[0].addPage(p2);
		// finish() is called only after both pages are added.
		ds[0].finish();
		return c;
	}
}
