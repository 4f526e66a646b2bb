/*
 * Opens the real format dialogs on a bar chart's properties while a helper thread drives them. For
 * each dialog the test first calls drive, then runs the constructor; the constructor returns only
 * once the helper has clicked OK, so the order matters. The helper finds the dialog by its title
 * and applies the edit on the event thread. It then takes a screen picture, counts its colors and
 * clicks OK. check rethrows any fault from the helper and needs more than four colors; the test
 * then compares the dialog's returned properties with the unchanged originals.
 */
package chart.dialog;

import static org.junit.jupiter.api.Assertions.*;

import chart.ChartPlatform;
import chart.ChartPlatformTest;
import chart.chart2d.Chart2DPaper;
import chart.data.ChartTypeInfo;
import chart.template.Chart2DPaperProperties;
import chart.template.ChartLabelProperties;
import chart.template.ChartLegendProperties;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.HashSet;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Opens the format dialogs on the properties of a real 2D bar chart, changes a control in each and
 * clicks OK from another thread.
 */
public class ChartDialogsTest {

    /**
     * The edit step, run on the event thread with the dialog that was found.
     */
    interface Edit {
        void edit(ChartFormatDialog dialog) throws Exception;
    }

    /**
     * Fault and color count handed from the helper thread to check.
     */
    Throwable failure;
    int colors;

    /** the first component of the type (and button text or first item) under c */
    static Component find(Container c, Class type, String text) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component k = c.getComponent(i);
            if (type.isInstance(k) && (text == null || k instanceof AbstractButton && text.equals(((AbstractButton)k).getText())
                    || k instanceof JComboBox && text.equals(((JComboBox)k).getItemAt(0))))
                return k;
            if (k instanceof Container) {
                Component f = find((Container)k, type, text);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /** Waits for the dialog, edits it, takes its picture and clicks OK; on a fault it closes it. */
    void drive(final String title, final Edit edit) {
        // Both results are reset so that a previous run cannot leak into the next check.
        failure = null;
        colors = 0;
        new Thread() {
            public void run() {
                ChartFormatDialog found = null;
                try {
                    // Polls up to 200 times at 50 ms, about 10 seconds, for a showing dialog with
                    // the exact title.
                    for (int i = 0; i < 200 && found == null; i++) {
                        Window[] ws = Window.getWindows();
                        for (int k = 0; k < ws.length; k++)
                            if (ws[k] instanceof ChartFormatDialog && ws[k].isShowing()
                                    && title.equals(((ChartFormatDialog)ws[k]).getTitle()))
                                found = (ChartFormatDialog)ws[k];
                        if (found == null)
                            Thread.sleep(50);
                    }
                    assertNotNull(found, title + " did not open");
                    final ChartFormatDialog d = found;
                    // Swing components are changed only on the event thread, and a checked
                    // exception is wrapped so it can leave run.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                edit.edit(d);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });
                    // The pause lets the edited dialog repaint before the capture.
                    Thread.sleep(500);
                    // The capture is clipped to the dialog's screen, so a dialog partly off the
                    // screen still yields a valid rectangle.
                    Rectangle r = d.getBounds().intersection(d.getGraphicsConfiguration().getBounds());
                    BufferedImage img = new Robot().createScreenCapture(r);
                    HashSet seen = new HashSet();
                    // Every second pixel in each direction is sampled, and distinct RGB values are
                    // collected.
                    for (int y = 0; y < img.getHeight(); y += 2)
                        for (int x = 0; x < img.getWidth(); x += 2)
                            seen.add(new Integer(img.getRGB(x, y)));
                    colors = seen.size();
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            d.getOkBtn().doClick();
                        }
                    });
                } catch (Throwable e) {
                    // The dialog is disposed so the blocked constructor returns, and check then
                    // rethrows the stored fault.
                    failure = e;
                    if (found != null)
                        found.dispose();
                }
            }
        }.start();
    }

    void check() throws Throwable {
        if (failure != null)
            throw failure;
        // the dialog was painted: labels, fields and buttons, not one flat color
        assertTrue(colors > 4, "colors " + colors);
    }

    @Test
    public void formatDialogsGiveBackTheChangedProperties() throws Throwable {
        // Windows and the Robot need a display, so the test is skipped when headless; the
        // 60-second limit stops a dialog that never closes.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            final ChartPlatform p = ChartPlatformTest.platform(ChartTypeInfo.BUILTINTYPES[0][0], 400, 300);
            final Chart2DPaper paper = (Chart2DPaper)p.getChartCoordinatePaper();

            // platform: another border style on a copy of the background
            final int style = p.getProperties().getBackground().getBorderStyle();
            drive("Chart Platform", new Edit() {
                public void edit(ChartFormatDialog d) {
                    JComboBox box = (JComboBox)find(d, JComboBox.class, null);
                    box.setSelectedIndex(style == 1 ? 2 : 1);
                }
            });
            ChartPlatformDlg platformDlg = new ChartPlatformDlg(p.getProperties(), null);
            check();
            assertTrue(platformDlg.getClickedOK());
            assertEquals(style == 1 ? 2 : 1, platformDlg.getChartBackground().getBorderStyle());
            // The original background keeps its style, since the dialog edited a copy.
            assertEquals(style, p.getProperties().getBackground().getBorderStyle());

            // with no properties given the dialog opens on a default background
            drive("Chart Platform", new Edit() {
                public void edit(ChartFormatDialog d) {
                    assertNotNull(find(d, JComboBox.class, null));
                }
            });
            assertTrue(new ChartPlatformDlg().getClickedOK());
            check();

            // legend: hidden and placed at the right; its background is a second tab
            drive("Chart Legend", new Edit() {
                public void edit(ChartFormatDialog d) {
                    // Clicking "Show Legend" flips it, so the result below is the negation of the
                    // earlier setting, and index 2 of the first combo box sets the placement.
                    assertEquals(2, d.FormatTabs.getTabCount());
                    ((AbstractButton)find(d, AbstractButton.class, "Show Legend")).doClick();
                    ((JComboBox)find(d, JComboBox.class, null)).setSelectedIndex(2);
                }
            });
            boolean shown = p.getChartLegend().getProperties().isShowRow();
            ChartLegendDlg legendDlg = new ChartLegendDlg(p.getChartLegend().getProperties(), null);
            check();
            ChartLegendProperties legend = legendDlg.getChartLegendProperties();
            assertTrue(legendDlg.getClickedOK());
            assertEquals(!shown, legend.isShowRow());
            assertEquals(2, legend.getPlacement());

            // axes: no Y axis, and its Format button goes off
            drive("Chart Axes", new Edit() {
                public void edit(ChartFormatDialog d) {
                    ((AbstractButton)find(d, AbstractButton.class, "Draw Axis Y")).doClick();
                }
            });
            // The Y axis is drawn before the dialog; afterwards only the dialog's copy has it off,
            // while X stays on and the original is untouched.
            assertTrue(paper.getProperties().getAxisY1().showAxis());
            Chart2DAxesDlg axesDlg = new Chart2DAxesDlg(paper.getProperties(), paper.getDataSetInfos(), null);
            check();
            Chart2DPaperProperties axes = axesDlg.getChartPaperProperties();
            assertTrue(axesDlg.getClickedOK());
            assertFalse(axes.getAxisY1().showAxis());
            assertTrue(axes.getAxisX().showAxis());
            assertTrue(paper.getProperties().getAxisY1().showAxis());

            // a legend's series label (type 1, as the popup menu opens it) with no catalog open:
            // its fill pane's image chooser is made without a catalog folder
            final ChartLabelProperties label = p.getChartLegend().getLabels()[0].getProperties();
            // The alignment must not already be 2, or the change could not be seen; the combo box
            // edited is the one whose first item is "Left".
            assertNotEquals(2, label.getTextAlignment());
            drive("Chart Label", new Edit() {
                public void edit(ChartFormatDialog d) {
                    ((JComboBox)find(d, JComboBox.class, "Left")).setSelectedIndex(2);
                }
            });
            ChartLabelDlg labelDlg = new ChartLabelDlg(label, 1, null);
            check();
            assertTrue(labelDlg.getClickedOK());
            assertEquals(2, labelDlg.getChartLabelProperties().getTextAlignment());

            // chart type: the list of types with the sub-type buttons
            drive("Chart Type", new Edit() {
                public void edit(ChartFormatDialog d) {
                    assertNotNull(find(d, javax.swing.JToggleButton.class, null));
                }
            });
            // The type dialog only has to show its sub-type toggle buttons and close on OK.
            assertTrue(new ChartTypeDlg(p, null).getClickedOK());
            check();
        });
    }
}
