/*
 * Reads a layout through JGUIReader.Reader from two in-memory streams. One is a binary record
 * stream built with DataOutputStream, the other a properties text whose keys start with the dialog
 * name. A label comes from key dialog_id, and bounds come from key dialog_id_b as x,y,w,h. Further
 * tests cover an escaped label, unknown dialog and class names, and the byte offsets that speedUp
 * finds for each key prefix.
 */
package dalvania;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Panel;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import guitools.DefaultButton;
import guitools.sheetPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A layout read through JGUIReader: a panel with named controls, texts and bounds from the
 * properties. (The dialogs of resource/dialog use the same records under a dialog root; a
 * headless test cannot open a Dialog.)
 */
public class JGUIReaderTest {
	/**
	 * A string is a 4-byte big-endian length followed by its ISO-8859-1 bytes, one byte per
	 * character.
	 */
	static void str(DataOutputStream o, String s) throws Exception {
		byte[] b = s.getBytes("ISO-8859-1");
		o.writeInt(b.length);
		o.write(b);
	}

	/**
	 * A common record: class name and id, two true flags, the bounds key id + "_b", and three
	 * false flags. The reader looks the bounds key up under the dialog prefix, e.g.
	 * "TestDlg_root_b".
	 */
	static void base(DataOutputStream o, String cls, String id) throws Exception {
		str(o, cls);
		str(o, id);
		o.writeBoolean(true);
		o.writeBoolean(true);
		str(o, id + "_b");
		o.writeBoolean(false);
		o.writeBoolean(false);
		o.writeBoolean(false);
	}

	static byte[] layout() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// Leading int 0, then a ContainerReg record for the root panel, a layout int, and a count
		// of 2 children. The children are a TextReg button with an extra true flag and its text
		// key "btnGo", and a ComponentReg sheetPanel.
		o.writeInt(0);
		str(o, "ContainerReg");
		base(o, "java.awt.Panel", "root");
		o.writeInt(0); // null layout
		o.writeInt(2);
		str(o, "TextReg");
		base(o, "guitools.DefaultButton", "btnGo");
		o.writeBoolean(true);
		str(o, "btnGo");
		str(o, "ComponentReg");
		base(o, "guitools.sheetPanel", "pages");
		return b.toByteArray();
	}

	/**
	 * The keys of other dialogs come before and after the TestDlg lines and must be skipped. Root
	 * bounds 0,0,300,200 and button bounds 10,20,80,25 come back as Rectangles.
	 */
	static final String PROPS = "Other_x=1\nTestDlg_root_b=0,0,300,200\nTestDlg_btnGo=Go\nTestDlg_btnGo_b=10,20,80,25\n"
			+ "TestDlg_pages_b=10,50,280,140\nZzz_y=2\n";

	@Test
	public void readsNamedControls() throws Exception {
		JGUIReg reg = JGUIReader.Reader(new ByteArrayInputStream(layout()), new ByteArrayInputStream(PROPS.getBytes()), "TestDlg", null);
		Panel root = (Panel)reg.getRootComponent();
		assertEquals(new Rectangle(0, 0, 300, 200), root.getBounds());
		DefaultButton go = (DefaultButton)reg.getComponent("btnGo");
		assertEquals("Go", go.getLabel());
		assertEquals(new Rectangle(10, 20, 80, 25), go.getBounds());
		assertSame(root, go.getParent());
		assertTrue(reg.getComponent("pages") instanceof sheetPanel);
		assertNull(reg.getComponent("nothing"));
	}

	@Test
	public void labelEndingInBackslashIsRead() throws Exception {
		// The properties text reads Go\tOn\ , so the \t becomes a tab and the last backslash stays
		// as it is.
		String props = PROPS.replace("TestDlg_btnGo=Go", "TestDlg_btnGo=Go\\tOn\\");
		JGUIReg reg = JGUIReader.Reader(new ByteArrayInputStream(layout()), new ByteArrayInputStream(props.getBytes()), "TestDlg", null);
		assertEquals("Go\tOn\\", ((DefaultButton)reg.getComponent("btnGo")).getLabel());
	}

	@Test
	public void unknownDialogNameFails() {
		assertThrows(GUIError.class, () -> JGUIReader.Reader(new ByteArrayInputStream(layout()), new ByteArrayInputStream(PROPS.getBytes()), "NoSuchDlg", null));
	}

	@Test
	public void unknownClassFails() throws Exception {
		byte[] l = layout();
		// ISO-8859-1 maps every byte to one char and back, so only the class name changes, to one
		// that cannot be loaded.
		String s = new String(l, "ISO-8859-1").replace("guitools.sheetPanel", "guitools.NoSuchPan");
		assertThrows(GUIError.class, () -> JGUIReader.Reader(new ByteArrayInputStream(s.getBytes("ISO-8859-1")), new ByteArrayInputStream(PROPS.getBytes()), "TestDlg", null));
	}

	@Test
	public void offsetsCountTheFileBytes(@TempDir File dir) throws Exception {
		File f = new File(dir, "dlg.properties");
		FileOutputStream out = new FileOutputStream(f);
		// In ISO-8859-1, "Other_x=café" is 12 bytes (é is one byte) and CR LF adds 2. The TestDlg
		// line therefore starts at byte 14; a two-byte é would give 15.
		out.write("Other_x=caf\u00e9\r\nTestDlg_root_b=0,0,300,200\r\n".getBytes("ISO-8859-1"));
		out.close();
		Hashtable t = JGUIReader.speedUp(f.toURI().toURL());
		assertEquals(Long.valueOf(0), t.get("Other"));
		assertEquals(Long.valueOf(14), t.get("TestDlg"));
	}
}
