/*
 * Opens a catalog on HSQLDB with one table and drives UUniverseBlindEdit.askModifyData against a
 * visible owner frame. A listener reports the object named by inUse as in use. A helper thread
 * finds the modal warning, records its labels, ticks its check box if asked and clicks a button
 * while the test thread blocks in the modal call. The static showWarnType is set to WARNALL before
 * and after each test, because ticking the box changes it for every later call.
 */
package jet.universe.browser;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import html.HelpFrameTest;

import jet.universe.CatalogTest;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTreeNode;
import jet.universe.JetUUniverse;
import jet.universe.UUniverseListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The browser's warning dialogs on editing a catalog object, on a display (Xvfb). The modal
 * dialog is answered from another thread through its buttons; a dialog left open is disposed
 * after a time limit so the test never blocks.
 */
public class UUniverseBlindEditTest
{
	@TempDir
	File dir;

	Connection db;
	JetUUniverse u;
	Frame frame;
	String inUse = null; // the object a listener reports in use
	UUniverseListener listener;

	@BeforeEach
	public void openCatalog() throws Exception
	{
		// Without a display no window can open, so the test is skipped rather than failed.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// nanoTime gives every run its own in-memory database, so tests share no tables.
		String url = "jdbc:hsqldb:mem:be" + System.nanoTime();
		db = CatalogTest.database(dir, url);
		db.createStatement().execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUST VARCHAR(20))");
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "be", CatalogTest.desc("Shop", url)));
		u = JetUUniverse.OpenUniverse(new File(dir, "be.cat").getPath());
		u.addTableViews(null, "PUBLIC", "ORDERS", JetUUniverse.TYPE_TABLE);
		listener = new UUniverseListener()
		{
			public void UniverseChanged(JetUUniverse o, JetUUniverse n) {}
			public void UniverseNameChanged() {}
			public void UniverseClosing(JetUUniverse universe) {}
			public void objectChanged(JetUUniverse universe, JetUTreeNode obj, int type) {}
			// Only the object whose resource name equals inUse is reported, and its message text
			// is what the dialog is expected to show.
			public boolean isInUse(JetUUniverse universe, JetUTreeNode obj, StringBuffer message)
			{
				if (inUse == null || !inUse.equals(((JetUDBTreeNode) obj).getResourceName()))
					return false;
				message.append("used by report.cls ");
				return true;
			}
		};
		JetUUniverse.addUniverseListener(listener);
		frame = new Frame("catalog");
		frame.setSize(200, 100);
		frame.setVisible(true);
		UUniverseBlindEdit.showWarnType = UUniverseBlindEdit.WARNALL;
	}

	@AfterEach
	public void close() throws Exception
	{
		// The frame is still null when the display assumption skipped setup, so there is nothing
		// to undo.
		if (frame == null)
			return;
		JetUUniverse.removeUniverseListener(listener);
		UUniverseBlindEdit.showWarnType = UUniverseBlindEdit.WARNALL;
		frame.dispose();
		db.createStatement().execute("SHUTDOWN");
		db.close();
	}

	/**
	 * Waits for the modal dialog, records its text, ticks its check box if asked and presses its
	 * first button. Disposes it if that does not happen within 20 s.
	 */
	static Thread answer(final boolean tick, final StringBuffer seen)
	{
		Thread t = new Thread()
		{
			public void run()
			{
				// The thread polls every 100 ms for up to 20 s.
				long end = System.currentTimeMillis() + 20000;
				while (System.currentTimeMillis() < end)
				{
					Window[] ws = Window.getWindows();
					for (int i = 0; i < ws.length; i++)
					{
						// Only a showing JDialog counts, so the owner frame and hidden windows are
						// passed over.
						if (!(ws[i] instanceof JDialog) || !ws[i].isShowing())
							continue;
						final JDialog d = (JDialog) ws[i];
						try
						{
							// The components are read and clicked on the event thread, which keeps
							// dispatching while the modal dialog is open.
							SwingUtilities.invokeAndWait(new Runnable()
							{
								public void run()
								{
									Vector labels = new Vector(), boxes = new Vector(), buttons = new Vector();
									HelpFrameTest.collect(d.getContentPane(), JLabel.class, labels);
									HelpFrameTest.collect(d.getContentPane(), JCheckBox.class, boxes);
									HelpFrameTest.collect(d.getContentPane(), AbstractButton.class, buttons);
									for (int k = 0; k < labels.size(); k++)
										seen.append(((JLabel) labels.elementAt(k)).getText()).append('|');
									if (tick && boxes.size() > 0)
										((JCheckBox) boxes.elementAt(0)).setSelected(true);
									// A JCheckBox is also an AbstractButton, so the boxes are
									// removed first. Otherwise the click could land on the box and
									// leave the dialog open.
									buttons.removeAll(boxes);
									((AbstractButton) buttons.elementAt(0)).doClick();
								}
							});
						}
						catch (Exception e)
						{
							// If reading or clicking fails, the dialog is disposed so that the
							// modal call still returns.
							d.dispose();
						}
						// Only the first showing dialog is answered, and then the thread ends.
						return;
					}
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
				// The time is up: every dialog is disposed, which ends the modal call on the test
				// thread.
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++)
					if (ws[i] instanceof JDialog)
						ws[i].dispose();
			}
		};
		t.start();
		return t;
	}

	@Test
	public void warningOnATableIsAnsweredAndSilencedByItsBox() throws Exception
	{
		JetUDBTreeNode table = ((JetUJDBCConnection) u.getDatabase().getConnection()).GetTableOrViewByResourceName("ORDERS");
		StringBuffer seen = new StringBuffer();
		Thread t = answer(true, seen);
		// Blocks until the dialog closes. The join then waits until the helper has finished
		// writing to seen.
		boolean go = UUniverseBlindEdit.askModifyData(frame, table);
		t.join();
		System.out.println("UUniverseBlindEdit warning: " + seen + " -> " + go);
		assertTrue(go);
		assertTrue(seen.length() > 0);
		// Ticking the box set the level to NOWARN, so the next call returns true without any
		// dialog and needs no helper thread.
		assertEquals(UUniverseBlindEdit.NOWARN, UUniverseBlindEdit.showWarnType);
		// silenced: no dialog any more
		assertTrue(UUniverseBlindEdit.askModifyData(frame, table));
	}

	@Test
	public void queryInUseIsRefused() throws Exception
	{
		JetUDBTreeNode q = u.getDatabase().addQuery("Orders", new jet.universe.psql.RptPsqlQuery(u));
		assertNotNull(q);
		// From here the listener reports the query Orders as in use.
		inUse = "Orders";
		StringBuffer seen = new StringBuffer();
		Thread t = answer(false, seen);
		boolean go = UUniverseBlindEdit.askModifyData(frame, q);
		t.join();
		System.out.println("UUniverseBlindEdit query in use: " + seen + " -> " + go);
		// With the object in use, pressing the dialog's first button leads to a refusal.
		assertFalse(go);
		assertTrue(seen.indexOf("used by report.cls") >= 0);
	}
}
