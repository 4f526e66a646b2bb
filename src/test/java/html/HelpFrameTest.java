/*
 * Tests that drive the help window's browser against HTML files written into a JUnit temporary
 * directory. Each test writes its pages, points an HTMLBrowser or a HelpFrame at one, waits for
 * the AWT queue to go idle, then reads the shown text by walking the page's component tree. Link
 * and toolbar clicks are real mouse events sent through Robot, so every test that opens a
 * HelpFrame is skipped without a display. Each HelpFrame is disposed in a finally block, so a
 * failed assertion does not leave a window open for the next test.
 */
package html;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The help window shows a page, follows a link clicked on it and goes back from its toolbar.
 */
public class HelpFrameTest {
	/**
	 * JUnit gives each test a fresh directory here; the pages and the image sit together in it, so
	 * relative links and image sources resolve against it.
	 */
	@TempDir
	File dir;

	/**
	 * Uses the platform default charset, which does not matter here because every page written is
	 * plain ASCII.
	 */
	static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	/** The components of c and below that are of class k. */
	public static void collect(Container c, Class k, Vector found) {
		// Depth-first with the parent before its children, so found keeps component order; a match
		// that is itself a Container is still searched below.
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (k.isInstance(cs[i]))
				found.addElement(cs[i]);
			if (cs[i] instanceof Container)
				collect((Container)cs[i], k, found);
		}
	}

	/**
	 * Joins the GUIText pieces with no separator, which is why the heading "Help" and the
	 * paragraph after it read as "HelpRead the next page now.".
	 */
	static String text(HTMLBrowser b) {
		Vector v = new Vector();
		collect(b.getPage(), GUIText.class, v);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
			sb.append(v.elementAt(i));
		return sb.toString();
	}

	static void settle() throws Exception {
		// waitForIdle waits only until the AWT event queue is empty; the fixed 400 ms sleep adds
		// margin for anything the window still does after that.
		new Robot().waitForIdle();
		Thread.sleep(400);
	}

	static void click(Robot r, Component c) throws Exception {
		// Aims at the component's centre in screen coordinates, so the component must be showing,
		// or getLocationOnScreen throws.
		Point p = c.getLocationOnScreen();
		r.mouseMove(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
		r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		settle();
	}

	@Test
	public void backOnTheFirstPageStaysThere() throws Exception {
		write(new File(dir, "one.html"), "<html><body><p>One</p></body></html>");
		java.net.URL url = new File(dir, "one.html").toURI().toURL();
		HTMLBrowser b = new HTMLBrowser();
		// With a single page in the history, backward and forward both leave currentURL on that
		// page; this test asks for no display.
		b.setLocation(url);
		b.backward();
		assertEquals(url, b.currentURL);
		b.forward();
		assertEquals(url, b.currentURL);
	}

	@Test
	public void imageBesideTheTextIsLoadedFromThePageFolder() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "the browser needs a display: run under Xvfb");
		// The 9 by 7 image is saved under an upper-case name and extension, and the page refers to
		// it by that exact relative name.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(9, 7, java.awt.image.BufferedImage.TYPE_BYTE_INDEXED),
				"gif", new File(dir, "Pic.GIF"));
		write(new File(dir, "img.html"), "<html><body><p>x<img src=\"Pic.GIF\">y</p></body></html>");
		HelpFrame f = new HelpFrame("Test");
		try {
			f.setLocation(new File(dir, "img.html").toURI().toURL());
			settle();
			Vector images = new Vector();
			collect(f.browser.getPage(), GUIImage.class, images);
			// elementAt(0) throws when no GUIImage was built, so the test fails both when the
			// image is missing and when it was not loaded.
			assertNotNull(((GUIImage)images.elementAt(0)).img);
		} finally {
			f.dispose();
		}
	}

	@Test
	public void showsPageAndFollowsLink() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "HelpFrame is a Frame: run under Xvfb");
		write(new File(dir, "index.html"), "<html><head><title>Start</title></head><body><h1>Help</h1>"
				+ "<p>Read <a href=\"next.html\">the next page</a> now.</p>"
				+ "<ul><li>one<li>two</ul><table border=1><tr><td>a1</td><td>a2</td></tr></table></body></html>");
		write(new File(dir, "next.html"), "<html><head><title>Next</title></head><body><p>Second page</p></body></html>");
		HelpFrame f = new HelpFrame("Test");
		try {
			f.setLocation(new File(dir, "index.html").toURI().toURL());
			settle();
			HTMLBrowser b = f.browser;
			System.out.println("first page: " + text(b));
			assertTrue(text(b).startsWith("HelpRead the next page now."), text(b));
			assertFalse(f.isEnabled("backward"));
			// The first status bar is expected to be exactly 22 pixels high once the frame is laid
			// out.
			assertEquals(22, f.getStatusbar(0).getHeight());
			Vector links = new Vector();
			collect(b.getPage(), GUIContent.class, links);
			GUIContent link = null;
			// Keeps the last content component that has an href; the page has only one link, so
			// that is the one clicked.
			for (int i = 0; i < links.size(); i++)
				if (((GUIContent)links.elementAt(i)).href != null)
					link = (GUIContent)links.elementAt(i);
			assertNotNull(link);
			Robot r = new Robot();
			click(r, link);
			System.out.println("after the click: " + text(b));
			assertEquals("Second page", text(b));
			// After the link is followed, the base URL is the new page's, not the index's.
			assertEquals(new File(dir, "next.html").toURI().toURL(), b.getBase());
			// back through the toolbar
			assertTrue(f.isEnabled("backward"));
			// The test relies on the first component of the first toolbar being the backward
			// button.
			click(r, f.getToolbar(0).getComponent(0));
			assertTrue(text(b).startsWith("HelpRead the next page now."), text(b));
			assertTrue(f.isEnabled("forward"));
		} finally {
			f.dispose();
		}
	}

	@Test
	public void pageFromAStreamShowsAgainOnReloadAndBack() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "HelpFrame is a Frame: run under Xvfb");
		write(new File(dir, "given.html"), "<html><body><p>Given page</p></body></html>");
		write(new File(dir, "other.html"), "<html><body><p>Other page</p></body></html>");
		HelpFrame f = new HelpFrame("Test");
		try {
			// The page is given both as a URL and as an open stream; reload and backward must show
			// the same text again.
			f.setLocation(new File(dir, "given.html").toURI().toURL(), new java.io.FileInputStream(new File(dir, "given.html")));
			settle();
			HTMLBrowser b = f.browser;
			b.nowarn = true;
			assertEquals("Given page", text(b));
			b.reload();
			settle();
			assertEquals("Given page", text(b));
			f.setLocation(new File(dir, "other.html").toURI().toURL());
			settle();
			b.backward();
			settle();
			System.out.println("back on the given page: " + text(b));
			assertEquals("Given page", text(b));
		} finally {
			f.dispose();
		}
	}
}
