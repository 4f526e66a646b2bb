/*
 * Builds the about box over a plain Frame and checks its top-level Label texts and its title
 * against the evaluation licence state, skipping when headless.
 */
package jet;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Label;
import java.util.Vector;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The about box shows version and licence state; it needs a display (run under Xvfb with
 * java.awt.headless=false), and is skipped when headless.
 */
public class AboutJReportTest {

    @Test
    public void showsEvaluationLicence() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        ReportEnv.clear();
        Frame f = new Frame();
        AboutJReport about = new AboutJReport(f);
        try {
            Vector texts = new Vector();
            // Only the dialog's direct children are read, so a Label nested in a panel would not
            // be found.
            Component[] c = about.getComponents();
            for (int i = 0; i < c.length; i++)
                if (c[i] instanceof Label)
                    texts.addElement(((Label)c[i]).getText());
            assertTrue(texts.contains("Build 723"), texts.toString());
            assertTrue(texts.contains("License Type: Evaluation (no valid key installed)"), texts.toString());
            assertEquals("About " + ReportEnv.getProductionName(), about.getTitle());
        } finally {
            // The dialog is disposed before the Frame that owns it.
            about.dispose();
            f.dispose();
        }
    }
}
