/*
 * Checks two behaviours of MFIFrame through anonymous subclasses that stub the toolbar, status bar
 * and menu bar hooks and report no changes. One test feeds focus events straight to
 * processFocusEvent and checks the order in which registered listeners hear them. The other gives
 * the frame a toolkit that returns a fake print job at once, so print runs with no print dialog;
 * the test then checks that one page was drawn and the job ended. Both need a display and dispose
 * the frame in finally.
 */
package guitools.toolkit;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The frame an MFIManager manages.
 */
public class MFIFrameTest {
	@Test
	public void focusListenersHearTheFrameGainAndLoseFocus() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "a frame needs a display: run under Xvfb");
		// The three init hooks do nothing, so the frame is built without toolbar, status bar or
		// menus.
		MFIFrame f = new MFIFrame() {
			protected void initToolbar() {
			}

			protected void initStatusbar() {
			}

			protected void initMenubar() {
			}

			public boolean isModified() {
				return false;
			}
		};
		final Vector heard = new Vector();
		f.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				heard.addElement("gained");
			}

			public void focusLost(FocusEvent e) {
				heard.addElement("lost");
			}
		});
		try {
			// Events go to processFocusEvent directly, so no window needs real focus; listeners
			// must hear the gain and then the loss, in that order.
			f.processFocusEvent(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
			f.processFocusEvent(new FocusEvent(f, FocusEvent.FOCUS_LOST));
			assertEquals("[gained, lost]", heard.toString());
		} finally {
			f.dispose();
		}
	}

	@Test
	public void printPrintsTheFrameOnTheChosenJobAndEndsIt() {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "a frame needs a display: run under Xvfb");
		final Vector done = new Vector();
		// the job the print dialog gives back once the user confirms it
		final PrintJob job = new PrintJob() {
			public Graphics getGraphics() {
				done.addElement("page");
				// Pages are drawn into an offscreen 100 by 100 image, and each call is recorded.
				return new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
			}

			public Dimension getPageDimension() {
				return new Dimension(612, 792);
			}

			public int getPageResolution() {
				return 72;
			}

			public boolean lastPageFirst() {
				return false;
			}

			public void end() {
				done.addElement("end");
			}
		};
		// A toolkit whose getPrintJob returns the fake job at once, without asking the user.
		final Toolkit tk = new com.mirevo.awt.JToolkit() {
			public PrintJob getPrintJob(Frame frame, String title, Properties props) {
				return job;
			}
		};
		MFIFrame f = new MFIFrame() {
			protected void initToolbar() {
			}

			protected void initStatusbar() {
			}

			protected void initMenubar() {
			}

			public boolean isModified() {
				return false;
			}

			// The frame takes its toolkit from here, so print gets the fake job.
			public Toolkit getToolkit() {
				return tk;
			}
		};
		try {
			// print accepts a null event.
			f.print((java.awt.event.ActionEvent)null);
			// Exactly one page is drawn, then the job is ended.
			assertEquals("[page, end]", done.toString());
		} finally {
			f.dispose();
		}
	}
}
