/*
 * Rebuilds an AWT component from a binary description: a class name is read and instantiated by
 * reflection, then setExtraInfo reads the name, visibility, enabled state, bounds and optional
 * colors and font, in that fixed order. Subclasses override instComp and setExtraInfo to read more
 * data, so every field must be consumed in stream order. While bRecordReg is set, findClass
 * records every class name it is given outside java.awt. in a static vector shared by all readers;
 * clearReg empties it and getRegs returns it.
 */
package dalvania;

import guitools.DialogLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class ComponentReg implements Register{
	/**
	 * Created on the first recorded lookup, so getRegs returns null until then.
	 */
	private static Vector registeredClasses = null;
	public static boolean bRecordReg = false;

	/**
	 * Needs a public no-argument constructor; any failure goes to GUIError.rethrow, which throws
	 * in every branch.
	 */
	protected Component instComp(DataInputStream in) throws IOException {
		String classname = readString(in);
		Component comp = null;
		try {
			Class creator = findClass(classname);
			comp = (Component) creator.newInstance();
		}
		catch(Exception e) {
			GUIError.rethrow(e, classname);
		}

		return comp;
	}

	protected static Register readRegister(DataInputStream in) throws IOException {
		String classname = readString(in);
		try {
			// The stream stores register names without the package, so "ContainerReg" resolves to
			// dalvania.ContainerReg.
			Class creator = findClass("dalvania." + classname);
			return (Register) creator.newInstance();
		}
		catch (Exception e) {
			GUIError.rethrow(e, classname);
		}
		return null;
	}

	public Component readComp(Container c, DataInputStream in) throws IOException {
		Component comp = null;
		comp = instComp(in);
		if (comp != null)
			setExtraInfo(comp, c, in);

		return comp;
	}

	
	
	/**
	 * Strings are an int byte count followed by that many bytes, decoded as ISO-8859-1 so each
	 * byte becomes one char; a count of 0 yields "".
	 */
	protected static String readString(DataInputStream in) throws IOException {
		String content = "";
		int len = in.readInt();
		byte[] buf = new byte[len];
		in.readFully(buf, 0, len);
		content = new String(buf, "8859_1");
		return content;
	}

	protected static Class findClass(String classname) throws ClassNotFoundException {
		Class creator;
		if (bRecordReg) {
			if (registeredClasses == null)
				registeredClasses = new Vector();

			// The name is recorded before Class.forName runs, so a name that then fails to load is
			// still listed; duplicates are skipped.
			if (!registeredClasses.contains(classname) && !classname.startsWith("java.awt."))
				registeredClasses.addElement(classname);
		}
		creator = Class.forName(classname);
		return creator;
	}

	protected static Font readFont(DataInputStream in) throws IOException {
		String name = readString(in);
		int style = in.readInt();
		int size = in.readInt();
		return new Font(name, style, size);
	}

	public static void clearReg() {
		if (registeredClasses != null)
			registeredClasses.removeAllElements();
	}

	protected static String readPropText(DataInputStream in) throws IOException {
		String text = "";
		boolean hasKey = in.readBoolean();
		if (hasKey) {
			String key = readString(in);
			text = Reader.readText(key);
		}
		return text;
	}

	protected static void readBounds(Component comp, Container parent, DataInputStream in) throws IOException {
		Rectangle r = readRectangle(in);
		setBounds(comp, parent, r);
	}

	/**
	 * The int is packed RGB; Color(int) ignores the top byte and makes the color opaque.
	 */
	protected static Color readColor(DataInputStream in) throws IOException {
		return new Color(in.readInt());
	}

	/**
	 * A null parent has no layout, so the plain setBounds branches apply.
	 */
	static void setBounds(Component comp, Container parent, Rectangle r) {
		LayoutManager ltmp = parent == null ? null : parent.getLayout();

		if (ltmp instanceof DialogLayout) {
			((DialogLayout) ltmp).setShape(comp, r);
			// The shape is stored in the parent's layout; a relayout is forced only when the
			// parent is on screen.
			if (parent.isShowing())
				parent.doLayout();
		} else {
			if (comp instanceof Container) {
				LayoutManager lcontainer = ((Container) comp).getLayout();
				// Only the size is applied here, taken from the layout's preferred size after
				// giving it r's width and height; r.x and r.y are not used.
				if (lcontainer instanceof DialogLayout) {
					((DialogLayout) lcontainer).setLayoutSize(r.width, r.height);
					comp.setSize(((DialogLayout) lcontainer).preferredLayoutSize((Container) comp));
				} else
					comp.setBounds(r);
			} else
				comp.setBounds(r);
		}
	}

	protected static java.awt.Rectangle readRectangle(DataInputStream in) throws IOException {
		String sshape = readString(in);
		return Reader.readBounds(sshape);
	}

	protected void setExtraInfo(Component comp, Container parent, DataInputStream in) throws IOException {
		String id = readString(in);
		comp.setName(id);

		// Visible and enabled are one boolean each, and each color and the font is preceded by a
		// presence flag.
		comp.setVisible(in.readBoolean());

		comp.setEnabled(in.readBoolean());
		readBounds(comp, parent, in);

		boolean hasColor = in.readBoolean();
		if (hasColor)
			comp.setForeground(readColor(in));

		hasColor = in.readBoolean();
		if (hasColor)
			comp.setBackground(readColor(in));

		boolean hasFont = in.readBoolean();
		if (hasFont)
			comp.setFont(readFont(in));

	}

	public static Vector getRegs() {
		return registeredClasses;
	}
}
