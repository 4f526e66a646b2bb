/*
 * Exercises the Swing export dialog through its private fields, read by reflection. The dialog's
 * constructor does not return while the dialog is shown, so the steps are queued first. A
 * background thread waits for the dialog, then runs the steps on the event dispatch thread, ending
 * with OK or dispose. After that the constructor returns and the test reads the results. The last
 * test needs no display: it checks the two documents that filter input in the image quality and
 * delimiter fields.
 */
package jet.swingviewer;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import guitools.DirectoryDialogTest;

import org.junit.jupiter.api.Test;

/**
 * The export dialog opens, takes the ticked formats and their file names, and gives them back
 * with the format's extension added.
 */
public class SwingExportDialogTest {

	/**
	 * Reads a field declared on SwingExportDialog, by name, with access checks turned off; an
	 * unknown name throws NoSuchFieldException.
	 */
	static Object member(Object o, String name) throws Exception {
		java.lang.reflect.Field f = SwingExportDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	interface Steps {
		void run(SwingExportDialog dialog) throws Exception;
	}

	/** Once the dialog shows, runs the given steps on it on the event thread. */
	static void whenShown(final Steps steps) {
		new Thread() {
			public void run() {
				try {
					final SwingExportDialog dialog = (SwingExportDialog) DirectoryDialogTest.waitFor(SwingExportDialog.class);
					// invokeAndWait runs the steps on the event dispatch thread, where Swing
					// components must be touched, and blocks until they finish. An exception
					// thrown by a step arrives wrapped at the outer catch and is only printed, so
					// the test notices it only through its own assertions.
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try {
								steps.run(dialog);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Once the dialog shows, ticks each format and gives its file name, then presses OK. */
	static void whenShown(final String[][] steps) {
		// Each row is {list index, check box field, file name field, text}: the index brings up
		// the format's pane, the click ticks its box and the text fills its name field.
		whenShown(dialog -> {
			for (int i = 0; i < steps.length; i++) {
				((JList) member(dialog, "indexList")).setSelectedIndex(Integer.parseInt(steps[i][0]));
				((JCheckBox) member(dialog, steps[i][1])).doClick();
				((JTextField) member(dialog, steps[i][2])).setText(steps[i][3]);
			}
			((JButton) member(dialog, "okBtn")).doClick();
		});
	}

	@Test
	public void givesBackTheChosenFormatsAndFileNames() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display: run under Xvfb");
		JFrame frame = new JFrame();
		try {
			// Index 3 is the PDF pane and 5 the XLS pane. The PDF name gets .pdf appended. The XLS
			// name, padded with spaces and already ending in .XLS, comes back trimmed and
			// otherwise unchanged.
			whenShown(new String[][] {{"3", "toPdf", "pdfPDFFileName", "out/sales"},
					{"5", "toXls", "xlsXLSFileName", " out/sales.XLS "}});
			SwingExportDialog dialog = new SwingExportDialog(frame);
			assertTrue(dialog.isOk());
			assertEquals("out/sales.pdf", dialog.getPdfFileName());
			assertEquals("out/sales.XLS", dialog.getXlsFileName());
			// formats left unticked give no file name
			assertNull(dialog.getHtmlFileName());
			assertNull(dialog.getRstFileName());
			// No step touched the word-wrap box, so its default is checked; Keep Origin reads as
			// 0.
			assertEquals("Keep Origin", ((javax.swing.JComboBox) member(dialog, "xlsWordWrap")).getSelectedItem());
			assertEquals(0, dialog.isXlsWordWrap());
		} catch (Exception e) {
			fail(e);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void pdfPaneFollowsTheListAndItsCompressBox() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display: run under Xvfb");
		// Written on the event thread and read after the constructor returns: whether the pane was
		// visible, and whether the slider was enabled before and after Compress Image was ticked.
		final boolean[] seen = new boolean[3];
		whenShown(dialog -> {
			try {
				// as the arrow keys do, a selection that is not adjusting
				((JList) member(dialog, "indexList")).setSelectedIndex(3);
				seen[0] = ((JPanel) member(dialog, "pdfPane")).isVisible();
				((JCheckBox) member(dialog, "toPdf")).doClick();
				seen[1] = ((JSlider) member(dialog, "pdfSlider1")).isEnabled();
				((JTextField) member(dialog, "txtImgQuality")).setText("");
				((JCheckBox) member(dialog, "pdfCompressImage")).doClick();
				seen[2] = ((JSlider) member(dialog, "pdfSlider1")).isEnabled();
			} finally {
				// Disposing in finally closes the dialog even when a step throws, so the
				// constructor below can return.
				dialog.dispose();
			}
		});
		JFrame frame = new JFrame();
		try {
			// Returns only once the queued steps have disposed the dialog.
			new SwingExportDialog(frame);
			assertTrue(seen[0], "PDF pane shown");
			assertFalse(seen[1], "slider enabled while Compress Image is unticked");
			assertTrue(seen[2], "slider enabled once Compress Image is ticked");
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void qualityAndDelimiterFieldsRefuseWhatTheyCannotHold() throws Exception {
		// The documents are used directly, without a window. The quality document accepts 1 and
		// then 5, giving 15; it refuses the 0 and the 99, so 15 remains.
		SwingExportDialog.CompressValueDocument quality = new SwingExportDialog.CompressValueDocument(null);
		quality.insertString(0, "1", null);
		quality.insertString(1, "5", null);
		quality.insertString(2, "0", null);
		quality.insertString(0, "99", null);
		assertEquals("15", quality.getText(0, quality.getLength()));
		SwingExportDialog.DelimiterDocument delimiter = new SwingExportDialog.DelimiterDocument(null);
		// Two delimiter characters inserted at once are refused, leaving the field empty.
		delimiter.insertString(0, ";;", null);
		assertEquals(0, delimiter.getLength());
	}
}
