package guitools.toolkit;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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
			f.processFocusEvent(new FocusEvent(f, FocusEvent.FOCUS_GAINED));
			f.processFocusEvent(new FocusEvent(f, FocusEvent.FOCUS_LOST));
			assertEquals("[gained, lost]", heard.toString());
		} finally {
			f.dispose();
		}
	}
}
