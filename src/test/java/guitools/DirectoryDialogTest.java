/*
 * Drives the directory chooser on a real screen with java.awt.Robot, so every test is skipped when
 * the environment is headless. Each test runs the blocking call on a thread of its own, finds the
 * dialog through waitFor once it shows, and clicks the row the dialog opened at through
 * clickCurrent. It then joins the thread and checks what came back. The first test checks the
 * value getDirectory returns; the second checks what main prints and its exit status.
 * PsqlDialogTest also calls waitFor to find its dialogs.
 */
package guitools;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The directory chooser, driven with the mouse: a double click on the directory it opens at
 * gives it back from getDirectory; main prints the directory chosen with a click and OK.
 */
public class DirectoryDialogTest {
	@TempDir
	File dir;

	@BeforeEach
	public void display() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "DirectoryDialog is a Dialog: run under Xvfb");
	}

	/** Waits for the showing window of class c. */
	public static Window waitFor(Class c) throws Exception {
		// Polls up to 100 times, 100 ms apart, so a window has about ten seconds to show before
		// the test fails.
		for (int i = 0; i < 100; i++) {
			Window[] w = Window.getWindows();
			for (int j = 0; j < w.length; j++)
				if (c.isInstance(w[j]) && w[j].isShowing())
					return w[j];
			Thread.sleep(100);
		}
		fail("no " + c.getName() + " showing");
		// Never reached, because fail throws; the return only satisfies the compiler.
		return null;
	}

	static void click(Component c, int x, int y, int count) throws Exception {
		Robot r = new Robot();
		// The robot pauses 30 ms after each event it generates, so the presses of a double click
		// arrive as separate events in order.
		r.setAutoDelay(30);
		Point p = c.getLocationOnScreen();
		r.mouseMove(p.x + x, p.y + y);
		for (int i = 0; i < count; i++) {
			r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		}
		// Waits until the event queue has handled the clicks, then gives the dialog 200 ms more to
		// react before the caller checks its state.
		r.waitForIdle();
		Thread.sleep(200);
	}

	/** Clicks on the end of the tree row the dialog opened at. */
	static void clickCurrent(DirectoryDialog dd, int count) throws Exception {
		SingleColList list = (SingleColList)dd.view;
		SingleColListItem item = list.getCurrentItem();
		Point p = list.getItemLocation(item);
		// Aims 4 px inside the right end of the row, but never past the list's client width, at
		// the row's vertical middle; for example, a row at x 20 and 300 wide in a list 200 wide is
		// clicked at x 196.
		click(list, Math.min(p.x + item.getWidth(), list.getClientWidth()) - 4, p.y + item.getHeight() / 2, count);
	}

	@Test
	public void doubleClickChoosesTheDirectory() throws Exception {
		// An array, so the anonymous thread can store the result; "none" stays if getDirectory
		// never returns.
		final String[] got = { "none" };
		Thread t = new Thread() {
			public void run() {
				// getDirectory blocks until the dialog closes, so it cannot run on the test thread
				// that has to click.
				got[0] = DirectoryDialog.getDirectory(dir);
			}
		};
		t.start();
		DirectoryDialog dd = (DirectoryDialog)waitFor(DirectoryDialog.class);
		// Before any row is chosen, OK is disabled.
		assertFalse(dd.btnOk.isEnabled());
		clickCurrent(dd, 2);
		t.join(5000);
		// The thread has ended only if the double click closed the dialog within the five seconds.
		assertFalse(t.isAlive());
		// Compared as a canonical path, so links in the temporary directory's path do not matter.
		assertEquals(dir.getCanonicalPath(), got[0]);
	}

	@Test
	public void mainPrintsTheDirectoryChosenWithOk() throws Exception {
		final File sub = new File(dir, "sub");
		sub.mkdir();
		final Object[] exit = new Object[1];
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output of main goes into buf; autoflush makes the printed line reach buf before the test
		// reads it.
		System.setOut(new PrintStream(buf, true));
		SecurityManager old = System.getSecurityManager();
		Thread t = new Thread() {
			public void run() {
				try {
					DirectoryDialog.main(new String[] { sub.getPath() });
				} catch (SecurityException e) {
					exit[0] = e.getMessage();
				}
			}
		};
		try {
			t.start();
			DirectoryDialog dd = (DirectoryDialog)waitFor(DirectoryDialog.class);
			clickCurrent(dd, 1);
			assertTrue(dd.btnOk.isEnabled());
			// main ends with System.exit: turned into an exception while OK is clicked
			System.setSecurityManager(new SecurityManager() {
				// Allows every other permission, so the manager stops only the exit; it is
				// installed after the row is clicked, just before OK.
				public void checkPermission(java.security.Permission p) {
				}

				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
			click(dd.btnOk, 10, 10, 1);
			t.join(5000);
		} finally {
			// The old security manager and standard output are restored even when an assertion
			// above fails.
			System.setSecurityManager(old);
			System.setOut(out);
		}
		// The message carries the status, so "exit 0" shows that main called System.exit(0) after
		// printing.
		assertEquals("exit 0", exit[0]);
		assertEquals(sub.getCanonicalPath(), buf.toString().trim());
	}
}
