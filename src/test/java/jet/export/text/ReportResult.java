package jet.export.text;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import guitools.toolkit.Unit;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.datastream.Communicator;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSLabel;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSTemplate;
import jet.datastream.DataStream;
import jet.datastream.PropertyValue;
import jet.datastream.ReportHeaderInfo;

/**
 * A small report result for the export tests: page 1 holds a title section and the group
 * header of Widget ("Widget", "12"), page 2 the group header of Gadget ("Gadget", "7"). Labels carry their grid cell
 * (RowIndex, ColumnIndex, counted from 1) for the delimited export.
 */
public class ReportResult {

	public static PropertyValue pv(Object o) {
		PropertyValue p = new PropertyValue();
		p.setObject(o);
		return p;
	}

	public static int u(double inch) {
		return Unit.convertInchToUnit(inch);
	}

	static DSTemplate template(int type) {
		DSTemplate t = DSTemplate.makeTemplate(type, false);
		t.addProperty("Invisible", pv(Boolean.FALSE));
		t.addProperty("ExportToCSV", pv(Boolean.TRUE));
		t.addProperty("Background", pv(null));
		t.addProperty("ShowBottomLine", pv(Boolean.FALSE));
		t.addProperty("Underlay", pv(Boolean.FALSE));
		return t;
	}

	public static DSLabel label(String text, double x, int row, int col) {
		DSTemplate t = template(257);
		String[] lines = {"TopLine", "BottomLine", "LeftLine", "RightLine"};
		for (int i = 0; i < lines.length; i++)
			t.addProperty(lines[i], pv(Integer.valueOf(0)));
		t.addProperty("BorderWidth", pv(Integer.valueOf(0)));
		t.addProperty("BorderStyle", pv(Integer.valueOf(0)));
		t.addProperty("BorderColor", pv(Color.black));
		t.addProperty("Foreground", pv(Color.black));
		t.addProperty("Shadow", pv(Boolean.FALSE));
		t.addProperty("ShadowColor", pv(Color.gray));
		t.addProperty("PatternStyle", pv(Integer.valueOf(0)));
		t.addProperty("PatternColor", pv(Color.black));
		t.addProperty("EnableHyperlinkOnPDF", pv(Boolean.FALSE));
		t.addProperty("FontFace", pv("Dialog"));
		t.addProperty("FontSize", pv(Integer.valueOf(u(10.0 / 72))));
		t.addProperty("Bold", pv(Boolean.FALSE));
		t.addProperty("Italic", pv(Boolean.FALSE));
		t.addProperty("StrikeOut", pv(Boolean.FALSE));
		t.addProperty("Underline", pv(Boolean.FALSE));
		t.addProperty("Alignment", pv(Integer.valueOf(1)));
		t.addProperty("WordWrap", pv(Boolean.FALSE));
		t.addProperty("FieldType", pv(Integer.valueOf(0)));
		t.addProperty("TransWhileToHtml", pv(Boolean.FALSE));
		t.addProperty("RowIndex", pv(Integer.valueOf(row)));
		t.addProperty("ColumnIndex", pv(Integer.valueOf(col)));
		t.addProperty("Text", pv(text));
		DSLabel l = new DSLabel();
		l.setTemplate(t);
		l.setBounds(u(x), u(0.05), u(2), u(0.25));
		return l;
	}

	/** A section of the given type (519 detail, 515 group header) with a label per text. */
	public static DSSection section(DSPage page, int type, double y, String[] texts) {
		DSSection s = new DSSection();
		DSTemplate t = template(type);
		t.addProperty("Group", pv(null));
		t.addProperty("Height", pv(Integer.valueOf(u(0.4))));
		t.addProperty("Embedded", pv(Boolean.FALSE));
		s.setTemplate(t);
		s.setDataStream(page.getDataStream());
		s.setBounds(0, u(y), u(7), u(0.4));
		for (int i = 0; i < texts.length; i++)
			s.add(label(texts[i], 0.1 + 2.5 * i, 1, i + 1));
		page.add(s);
		return s;
	}

	static DbChar value(String s) {
		DbChar v = new DbChar(new DbColDesc("NAME", java.sql.Types.VARCHAR, 20, 0, 1));
		v.set(s);
		return v;
	}

	/** Group headers of the rows: a report root with the groups Widget and Gadget. */
	static DSLeafGroup[][] groups() {
		DSGroupModel model = new DSGroupModel(new int[0], 0);
		DSLeafGroup root = new DSLeafGroup(0, model, null);
		DSLeafGroup w = new DSLeafGroup(0, model, value("Widget"));
		DSLeafGroup g = new DSLeafGroup(0, model, value("Gadget"));
		root.add(w);
		root.add(g);
		return new DSLeafGroup[][] {{root}, {w, g}};
	}

	static DSSection groupHeader(DSPage page, double y, String[] texts) {
		DSSection s = section(page, 515, y, texts);
		s.fullGroupValue = value(texts[0]);
		return s;
	}

	/**
	 * A communicator of one stream for a result made in a test, the stream made over it in ds[0] for
	 * the caller to fill and finish. It answers getDataStream with the stream, equals and hashCode as
	 * the object it is; other calls as h does, and where h answers null with the default of their type.
	 */
	public static Communicator communicator(final DataStream[] ds, final InvocationHandler h) {
		InvocationHandler all = new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				String n = m.getName();
				if (n.equals("getDataStream")) return ds[0];
				if (n.equals("equals")) return Boolean.valueOf(proxy == args[0]);
				if (n.equals("hashCode")) return Integer.valueOf(System.identityHashCode(proxy));
				Object o = h.invoke(proxy, m, args);
				if (o != null) return o;
				Class t = m.getReturnType();
				if (t == boolean.class) return Boolean.FALSE;
				if (t == int.class) return Integer.valueOf(0);
				return null;
			}
		};
		Communicator c = (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
				new Class[] {Communicator.class}, all);
		ds[0] = new DataStream(c);
		return c;
	}

	/** The result, served by a communicator of one stream at the given resolution. */
	public static Communicator result(final int resolution) {
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.setPaperArea(new Rectangle(0, 0, u(8.5), u(11)));
		header.setPrintableArea(new Rectangle(u(0.5), u(0.5), u(7.5), u(10)));
		header.rootLabel = "Customers";
		final DSLeafGroup[][] groups = groups();
		final DataStream[] ds = new DataStream[1];
		final int[] res = {resolution};
		Communicator c = communicator(ds, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				String n = m.getName();
				if (n.equals("getHeaderInfo")) return header;
				if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum") || n.equals("getNumberOfPages"))
					return Integer.valueOf(2);
				if (n.equals("getResolution")) return Integer.valueOf(res[0]);
				if (n.equals("setResolution")) { res[0] = ((Integer) args[0]).intValue(); return null; }
				if (n.equals("getEncoding")) return "UTF-8";
				if (n.equals("getLocale")) return java.util.Locale.US;
				if (n.equals("isEngineFinished")) return Boolean.TRUE;
				if (n.equals("getAllGroupBranch")) return groups;
				return null;
			}
		});
		DSPage p1 = new DSPage(ds[0], 1);
		section(p1, 519, 0, new String[] {"Customer Report"});
		groupHeader(p1, 0.5, new String[] {"Widget", "12"});
		ds[0].addPage(p1);
		DSPage p2 = new DSPage(ds[0], 2);
		groupHeader(p2, 0, new String[] {"Gadget", "7"});
		ds[0].addPage(p2);
		ds[0].finish();
		return c;
	}
}
