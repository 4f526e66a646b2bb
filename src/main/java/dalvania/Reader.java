package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads a .jdl layout (a DataInputStream): the int 1 for a dialog root, then the root's title
 * key and the root as a ContainerReg reads it (class name, id, visibility, enabling, bounds key,
 * colors, font, layout, children); or 0 and a register name and the root component. Texts and
 * bounds are keys into the dialog's entries of the properties file (resource table).
 */
public class Reader {
	private static Hashtable resource;

	/**
	 * The text of key in the resource table of the layout being read.
	 */
	static String readText(String key) {
		return PropTable.lookupText(key, resource);
	}

	/**
	 * The bounds "x,y,w,h" of key in the resource table of the layout being read.
	 */
	static Rectangle readBounds(String key) {
		return PropTable.getBounds(key, resource);
	}

	public static synchronized JGUIReg Reader(InputStream is, Container target, Hashtable table) {
		resource = table;
		DataInputStream in = new DataInputStream(is);
		try {
			int kind = in.readInt();
			Component root;
			if (kind == 1) {
				String title = ComponentReg.readPropText(in);
				Window owner = target == null ? null
						: target instanceof Window ? (Window)target : javax.swing.SwingUtilities.getWindowAncestor(target);
				Dialog d = owner instanceof Dialog ? new Dialog((Dialog)owner, title, true)
						: new Dialog(owner instanceof Frame ? (Frame)owner : new Frame(), title, true);
				new DialogReg(d).readComp(null, in);
				root = d;
			} else {
				Register reg = ComponentReg.readRegister(in);
				root = reg.readComp(target, in);
				if (target != null && root.getParent() != target) target.add(root);
			}
			return new JGUIReg(root);
		} catch (IOException e) {
			throw new GUIError(e.getMessage());
		} finally {
			resource = null;
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the fields of a dialog root into an existing Dialog.
	 */
	static class DialogReg extends ContainerReg {
		Dialog dialog;

		DialogReg(Dialog d) {
			dialog = d;
		}

		protected Component instComp(DataInputStream in) throws IOException {
			readString(in);
			return dialog;
		}
	}
}
