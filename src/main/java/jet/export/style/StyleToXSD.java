/*
 * Writes each style group found directly under a catalog's root group to its own XML file, named
 * after the group. Each file holds a StyleGroup element, with one Style element per style node and
 * Property name/value pairs inside each style. The tag and attribute names are package constants
 * that StyleLoader parses with, so a change on one side breaks reading back. The constructor picks
 * the folder and calls write once per group, and write passes every attribute value through esc.
 */
package jet.export.style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.controls.JetProperty;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;

/**
 * Writes the style groups of a catalog, one file "&lt;group&gt;_stl.xsd" per group, into the template
 * folder (or, without one, beside the catalog). StyleLoader reads them back.
 */
public class StyleToXSD {
	/**
	 * StyleLoader reads these same names, so both sides must keep them identical.
	 */
	static final String GROUP = "StyleGroup";
	static final String STYLE = "Style";
	static final String PROPERTY = "Property";
	static final String NAME = "Name";
	static final String TYPE = "Type";
	static final String DESC = "Description";
	static final String VALUE = "Value";

	/**
	 * @param root the root style group of the catalog; each group under it gets a file.
	 * @param catalogFile the full file name of the catalog.
	 */
	public StyleToXSD(JetUStyleGroup root, String catalogFile) throws IOException {
		String dir = Env.templatePath;
		// A null or empty template path falls back to the catalog's folder; the path is made
		// absolute so that a bare file name still has a parent.
		if (dir == null || dir.length() == 0)
			dir = new File(catalogFile).getAbsoluteFile().getParent();
		Vector children = root.getChildren();
		// Only groups get files; style nodes sitting directly in the root are skipped.
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetUStyleGroup) {
				JetUStyleGroup g = (JetUStyleGroup) child;
				write(g, new File(dir, g.getName() + "_stl.xsd"));
			}
		}
	}

	/**
	 * Writes one style group with its styles to a file.
	 */
	public static void write(JetUStyleGroup group, File file) throws IOException {
		// The writer uses UTF-8 to match the XML declaration, and finally closes it even if a
		// getter throws, which can leave a partial file.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		try {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<" + GROUP + " " + NAME + "=\"" + esc(group.getName()) + "\" " + DESC + "=\"" + esc(group.getDesc()) + "\">");
			Vector children = group.getChildren();
			for (int i = 0; i < children.size(); i++) {
				if (!(children.elementAt(i) instanceof JetUStyleNode))
					continue;
				JetUStyleNode node = (JetUStyleNode) children.elementAt(i);
				out.println("  <" + STYLE + " " + NAME + "=\"" + esc(node.getName()) + "\" " + TYPE + "=\"" + esc(node.getType())
					+ "\" " + DESC + "=\"" + esc(node.getDesc()) + "\">");
				Hashtable props = node.getObjProperties();
				// Without object properties, the node's JetProperty list is used instead, leaving
				// out StyleName, StyleType, Description and any property whose text is null.
				if (props == null) {
					props = new Hashtable();
					for (Enumeration e = node.getProperties().elements(); e.hasMoreElements();) {
						JetProperty p = (JetProperty) e.nextElement();
						String name = p.getName();
						if (name.equals("StyleName") || name.equals("StyleType") || name.equals("Description"))
							continue;
						if (p.toString() != null)
							props.put(name, p.toString());
					}
				}
				for (Enumeration e = props.keys(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					out.println("    <" + PROPERTY + " " + NAME + "=\"" + esc(name) + "\" " + VALUE + "=\"" + esc(String.valueOf(props.get(name))) + "\"/>");
				}
				out.println("  </" + STYLE + ">");
			}
			out.println("</" + GROUP + ">");
		} finally {
			out.close();
		}
	}

	private static String esc(String s) {
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default:
				// Control characters other than tab become numeric references; for example, a
				// newline (10) is written as &#10; so that attribute parsing does not turn it into
				// a space.
				if (c < 0x20 && c != '\t')
					sb.append("&#").append((int) c).append(';');
				else
					sb.append(c);
			}
		}
		return sb.toString();
	}
}
