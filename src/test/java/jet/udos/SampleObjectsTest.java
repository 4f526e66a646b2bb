/*
 * Tests the sample hyperlink and browser objects, each built by setting template properties and
 * attaching the template to a result object. The hyperlink result is checked for the HTML, DHTML,
 * style and link list it writes. The browser result is shown through its renderer on the AWT event
 * thread and checked by painting into an image and by searching its text. The last test registers
 * the hyperlink, compiles a report around it, runs it in the engine and reads the anchors back
 * from the page's sections.
 */
package jet.udos;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Vector;

import jet.bean.JREngine;
import jet.datastream.DSSection;
import jet.jetc.LoaderNoCache;
import jet.report.ExampleResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;

/**
 * The sample user defined objects: the hyperlink writes its HTML and DHTML, the browser renders,
 * and a report holding the hyperlink, run by the engine, has a link for each record.
 */
public class SampleObjectsTest {

    /**
     * Builds a hyperlink result from a template whose URL holds an '&', whose target is blank and
     * whose width is 300 pixels in the template's unit. enableHtml sets whether toHTML writes an
     * anchor.
     */
    static JHyperLinkRslt link(boolean enableHtml) {
        JHyperLinkTmpl tmpl = new JHyperLinkTmpl();
        tmpl.URL.set("http://localhost/q?a=1&b=2");
        tmpl.displayValue.set("Go");
        tmpl.target.set("blank");
        tmpl.enableHyperlinkOnHTML.set(enableHtml);
        tmpl.width.setUnitValue(Unit.convertPixelToUnit(300));
        JHyperLinkRslt r = new JHyperLinkRslt();
        r.setTemplate(tmpl);
        return r;
    }

    @Test
    public void hyperlinkWritesHtmlAndDhtml() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the text is fitted with a native frame: run under Xvfb");
        JHyperLinkRslt r = link(true);
        // The '&' of the URL comes out as &amp;, the target blank as _blank, and the colour as
        // 0000ff without a '#'.
        assertEquals("<a href=\"http://localhost/q?a=1&amp;b=2\" target=\"_blank\" style=\"cursor:hand; color:0000ff\">Go</a>",
            r.toHTML());
        // The DHTML anchor differs from the HTML one only by position: static in its style.
        assertEquals("<a href=\"http://localhost/q?a=1&amp;b=2\" target=\"_blank\" style=\"cursor:hand; position: static; color:0000ff\">Go</a>",
            r.toDHTML());
        // getHyperLinks gives the URL as it was set, without the escaping of the anchor.
        assertEquals("http://localhost/q?a=1&b=2", r.getHyperLinks()[0]);
    }

    @Test
    public void disabledHtmlLinkWritesOnlyTheText() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the text is fitted with a native frame: run under Xvfb");
        JHyperLinkRslt r = link(false);
        // With HTML links off, toHTML writes the display text alone, while toDHTML still writes an
        // anchor.
        assertEquals("Go", r.toHTML());
        assertTrue(r.toDHTML().startsWith("<a href="));
    }

    @Test
    public void hyperlinkStyleNamesFontAndColor() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the template objects hold an image property with a native frame: run under Xvfb");
        String style = link(true).getStyle();
        assertTrue(style.indexOf("color:") >= 0, style);
        assertTrue(style.indexOf("font-size:") >= 0, style);
        // No bold weight is written for the template as built here.
        assertEquals(-1, style.indexOf("font-weight:bold"));
    }

    @Test
    public void browserRendersItsContent() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the template objects hold an image property with a native frame: run under Xvfb");
        JBrowserTmpl tmpl = new JBrowserTmpl();
        tmpl.content.set("<html><body><b>Hello report</b></body></html>");
        // the content is shown as the page of this address (nothing is fetched)
        tmpl.url.set("http://localhost/hello.html");
        tmpl.foreground.set(Color.black);
        tmpl.background.set(Color.white);
        final JBrowserRslt r = new JBrowserRslt();
        r.setTemplate(tmpl);
        final JBrowserRndr rndr = new JBrowserRndr();
        final BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        final Frame frame = new Frame();
        try {
            // As the viewer does: properties and bounds, then the render joins a shown page, where
            // it composes (AWT paints the children of a shown container only). All on the event
            // thread, which also composes on resize.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    rndr.setProperty(r);
                    rndr.setBounds(0, 0, 200, 60);
                    frame.setLayout(null);
                    frame.setSize(300, 200);
                    frame.add(rndr);
                    frame.setVisible(true);
                }
            });
            // Painting runs in a second task, so it starts only after the first task has ended and
            // after the events that task queued ahead of it on the event thread.
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    java.awt.Graphics g = img.getGraphics();
                    g.setColor(Color.white);
                    g.fillRect(0, 0, 200, 60);
                    rndr.paint(g);
                    g.dispose();
                }
            });
        } finally {
            // dispose in finally frees the native frame even when a step above throws.
            frame.dispose();
        }
        // Counts pixels whose low (blue) byte is below 128 on the white fill. White gives 255 and
        // is not counted, while black text gives 0 and is; 200 by 60 makes 12000 pixels checked.
        int dark = 0;
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 60; y++)
                if ((img.getRGB(x, y) & 0xff) < 128)
                    dark++;
        assertTrue(dark > 0, "nothing drawn");
        // This is the name the renderer carries once it is set up.
        assertEquals("scrollpanel0", rndr.getName());
    }

    @Test
    public void browserContentKeepsCharactersBeyondLatin1() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the template objects hold an image property with a native frame: run under Xvfb");
        JBrowserTmpl tmpl = new JBrowserTmpl();
        tmpl.content.set("<html><body>Preis 5\u20ac \u4e2d\u6587</body></html>");
        tmpl.url.set("http://localhost/euro.html");
        final JBrowserRslt r = new JBrowserRslt();
        r.setTemplate(tmpl);
        final JBrowserRndr rndr = new JBrowserRndr();
        // An array carries the results out of the anonymous Runnable, which can only capture final
        // locals.
        final boolean[] found = new boolean[2];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                rndr.setBounds(0, 0, 200, 60);
                rndr.setProperty(r);
                // Finding the euro amount and the two CJK characters in the renderer shows they
                // came through from the template content intact.
                found[0] = rndr.findNext("5\u20ac", false, true, false);
                found[1] = rndr.findNext("\u4e2d\u6587", false, true, false);
            }
        });
        assertTrue(found[0] && found[1], "the euro sign or the Chinese text was lost");
    }

    @Test
    public void reportRunByTheEngineHoldsTheLinkOfEachRecord() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the template objects hold an image property with a native frame: run under Xvfb");
        // Each run uses a new temporary folder for the example database, catalog and compiled
        // report.
        File home = Files.createTempDirectory("hyperlink").toFile();
        Connection db = ExampleResult.build(home, "hyperlink");
        try {
            // Registers the hyperlink with its creator, renderer and result classes under the name
            // the template below refers to through setUDOName.
            UDOManager.RegisterUDO(new UDODesc("SampleHyperLink", "jet.udos.JHyperLinkTmpl", null,
                "jet.udos.JHyperLinkCreator", "jet.udos.JHyperLinkRndr", "jet.udos.JHyperLinkRslt"));
            // a list of the example's rows: a link showing the product of each
            JetUUniverse cat = JetUUniverse.LoadUniverse(new File(home, "example.cat").getPath());
            JetRptReportPanel rpt = ExampleResult.report(cat, "LinkReport", "SalesQuery");
            JetRptSection detail = new JetRptDetailPanel();
            // The detail section goes into the page at index 1, and the link inside it is repeated
            // for each record.
            rpt.getPage().add(detail, 1);
            JHyperLinkTmpl link = new JHyperLinkTmpl();
            link.setUDOName("SampleHyperLink");
            link.URL.set("http://localhost/products");
            // The display value is taken from the SALES_PRODUCT column of each record, while the
            // URL stays fixed.
            link.displayValue.setChangeByObject("SALES_PRODUCT");
            detail.add(link);
            // The report is saved as link.cls in the folder, the file the engine is then built
            // from.
            LoaderNoCache.save(rpt, rpt.getInstName(), new File(home, "link.cls").getPath());
            JREngine engine = ExampleResult.bean(home, "link.cls");
            engine.setParamValues("MinAmount=100");
            engine.runReport();
            StringBuffer links = new StringBuffer();
            // Walks the sections of page 1 in order and keeps the HTML of each hyperlink result,
            // one per line.
            Vector sections = engine.getCommunicator().getPage(1).getChildren();
            for (int i = 0; i < sections.size(); i++) {
                Vector v = ((DSSection) sections.elementAt(i)).getChildren();
                for (int j = 0; j < v.size(); j++)
                    if (v.elementAt(j) instanceof JHyperLinkRslt)
                        links.append(((JHyperLinkRslt) v.elementAt(j)).toHTML()).append('\n');
            }
            // With no target set on the template, the anchor is written with _self.
            String a = "<a href=\"http://localhost/products\" target=\"_self\" style=\"cursor:hand; color:0000ff\">";
            // Three records of the example data pass MinAmount=100, each giving its product name
            // in record order.
            assertEquals(a + "Apples</a>\n" + a + "Apples</a>\n" + a + "Grapes</a>\n", links.toString());
        } finally {
            // The example database connection is closed even when an assertion fails.
            db.close();
        }
    }
}
