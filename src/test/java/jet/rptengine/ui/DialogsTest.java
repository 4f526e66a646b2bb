/*
 * Drives two modal AWT dialogs and one parameter page of the engine, checking what they return.
 * Each dialog is built on a new thread, since its constructor does not return while the modal
 * dialog is open. Meanwhile the test thread waits for the dialog to appear, finds components by a
 * recursive search of the container tree, and fires a button's action event. It then joins the
 * thread and reads the result. Every test is skipped when the environment is headless.
 */
package jet.rptengine.ui;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import guitools.DirectoryDialogTest;

import jet.formula.ParamDesc;

import org.junit.jupiter.api.Test;

/**
 * The engine's dialogs open (they are modal: each is made on its own thread) and give back what
 * was entered. They need a display: run with xvfb-run and -Djava.awt.headless=false.
 */
class DialogsTest {

	/**
	 * Depth-first search returning the first component of the given type, or null if none matches.
	 * A non-null label is compared through a Button cast, so it may only be used when the type is
	 * Button or a subclass.
	 */
	static Component find(Container c, Class type, String label) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]) && (label == null || label.equals(((Button)cs[i]).getLabel())))
				return cs[i];
			// A container is searched fully before its next sibling, so the first match in
			// depth-first order wins.
			if (cs[i] instanceof Container) {
				Component k = find((Container)cs[i], type, label);
				if (k != null) return k;
			}
		}
		return null;
	}

	static void click(Dialog d, String label) {
		Button b = (Button)find(d, Button.class, label);
		// dispatchEvent delivers the ActionEvent straight to the button's listeners, with no real
		// mouse click.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
	}

	@Test
	void styleSelectDialogGivesTheChosenStyle() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Vector items = new Vector();
		items.addElement("None");
		items.addElement("Classic");
		items.addElement("Modern");
		// A one-element array, because the lambda cannot assign a local variable; it stays null
		// until the constructor returns when the dialog closes.
		StyleSelectDialog[] dlg = new StyleSelectDialog[1];
		Thread t = new Thread(() -> dlg[0] = new StyleSelectDialog(new Frame(), items, "Classic", true));
		t.start();
		Dialog d = (Dialog)DirectoryDialogTest.waitFor(Dialog.class);
		Choice styles = (Choice)find(d, Choice.class, null);
		assertEquals("Classic", styles.getSelectedItem());
		// Three styles were passed in, but the choice is expected to hold only two of them.
		assertEquals(2, styles.getItemCount());
		styles.select("Modern");
		click(d, "OK");
		// If OK did not close the dialog, the join times out after five seconds and dlg[0] may
		// still be null, so the next line fails.
		t.join(5000);
		assertTrue(dlg[0].isOk());
		assertEquals("Modern", dlg[0].getStlGroup());
	}

	@Test
	void paramInputDialogTakesTheEnteredValue() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Vector defaults = new Vector();
		defaults.addElement("10");
		ParamDesc pd = new ParamDesc("MinAmount", "Integer", "Smallest amount:", new Vector(), defaults, null, 0, 0);
		Hashtable params = new Hashtable();
		// Stored under the upper-cased parameter name; the result is read back under the same key.
		params.put("MINAMOUNT", pd);
		ParamInputDialog[] dlg = new ParamInputDialog[1];
		Thread t = new Thread(() -> dlg[0] = new ParamInputDialog(new Frame(), params, null));
		t.start();
		Dialog d = (Dialog)DirectoryDialogTest.waitFor(Dialog.class);
		ParameterPage page = (ParameterPage)find(d, ParameterPage.class, null);
		page.setValue("75");
		click(d, "OK");
		t.join(5000);
		assertTrue(dlg[0].isOk());
		assertEquals("75", ((ParamDesc)dlg[0].getParameters().get("MINAMOUNT")).getValue().toString());
	}

	/**
	 * The page's drop list holds the values not shown: each value chosen leaves it and the one
	 * shown before comes back, also when nothing was shown at first.
	 */
	@Test
	void parameterPageListsTheValuesNotShown() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless());
		Vector values = new Vector();
		values.addElement("A");
		values.addElement("B");
		values.addElement("C");
		ParameterPage page = new ParameterPage(new ParamDesc("Kind", "String", "Kind:", new Vector(), values, null, 0, 0), Locale.getDefault());
		// With A, B and C given, A is shown and the list is [B, C]. Choosing B removes B and
		// brings back A; choosing C removes C and brings back B, leaving A and B.
		assertEquals("[B, C]", page.values.toString());
		page.valueChanged(page.combo, "B");
		page.valueChanged(page.combo, "C");
		assertEquals("[A, B]", page.values.toString());
		page = new ParameterPage(new ParamDesc("Kind", "String", "Kind:", new Vector(), new Vector(), null, 0, 0), Locale.getDefault());
		// With no values, choosing X brings nothing back because nothing was shown; choosing Y
		// then brings back X, so the list is [X].
		page.valueChanged(page.combo, "X");
		page.valueChanged(page.combo, "Y");
		assertEquals("[X]", page.values.toString());
	}
}
