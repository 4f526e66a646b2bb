/*
 * Builds report templates in memory, from a full tree down to single fields, and checks how they
 * behave. Saving with ReportLoader and loading back keeps property values, and a new data source
 * relinks the detail panels. Removing a table detaches it from its sections, deepDup copies
 * without sharing, and embedded images survive replacement and saving. Other tests use buildReport
 * and find as well. Tests whose tree holds a picture are skipped when no display is available.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.jetc.ReportLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Template objects: created, linked, copied, saved and loaded back.
 */
public class TemplateModelTest {

    @TempDir
    File dir;

    /**
     * One report holding each object kind the round-trip test looks for: the detail panel sits
     * inside a group on Customer, and the chart, grouped by Customer with value Amount, carries a
     * label, a legend and 2D paper.
     */
    static JetRptReportPanel buildReport() {
        JetRptReportPanel rp = new JetRptReportPanel();
        JetRptDataSource ds = new JetRptDataSource();
        ds.sourceName.set("Data Source 1");
        ds.uQueryName.set("Orders");
        rp.setDataSource(ds);

        JetRptPagePanel page = new JetRptPagePanel();
        rp.add(page);
        page.add(new JetRptPageHeaderPanel());
        page.add(new JetRptPageFooterPanel());

        JetRptReportHeaderPanel rh = new JetRptReportHeaderPanel();
        rp.add(rh);
        JetRptTextField label = new JetRptTextField();
        label.text.set("Orders by customer");
        rh.add(label);
        JetRptLine line = new JetRptLine();
        line.lineStyle.set(new Integer(3));
        rh.add(line);
        JetRptGTBox box = new JetRptGTBox();
        rh.add(box);
        JetRptPicture pic = new JetRptPicture();
        pic.alt.set("logo");
        rh.add(pic);

        JetRptGroupPanel group = new JetRptGroupPanel();
        group.groupBy.set("Customer");
        rp.add(group);
        group.add(new JetRptGroupHeaderPanel());
        JetRptDetailPanel detail = new JetRptDetailPanel();
        group.add(detail);
        JetRptDBField field = new JetRptDBField();
        field.columnName.set("Amount");
        field.bottom.set(new Integer(2));
        detail.add(field);
        JetRptBarcode barcode = new JetRptBarcode();
        barcode.columnName.set("OrderNo");
        detail.add(barcode);
        group.add(new JetRptGroupFooterPanel());

        JetRptReportFooterPanel rf = new JetRptReportFooterPanel();
        rp.add(rf);
        JetRptSubReport sub = new JetRptSubReport();
        sub.report.set("detail.cls");
        rf.add(sub);
        rf.add(new JetRptCTCrossTab());
        JetRptChartPlatform chart = new JetRptChartPlatform();
        chart.group1.add("Customer");
        chart.value.add("Amount");
        JetRptChartLabel title = new JetRptChartLabel();
        title.text.set("Sales");
        chart.add(title);
        chart.add(new JetRptChartLegend());
        chart.add(new JetRptChart2DCoordinatepaper());
        rf.add(chart);
        return rp;
    }

    /**
     * Depth-first and pre-order: the root is tested first, then each child subtree in vector
     * order, so the first match in that order wins. A null child vector counts as a leaf, and null
     * means no match.
     */
    public static JetObject find(JetObject root, Class c) {
        if (c.isInstance(root))
            return root;
        Vector v = root.getChildren();
        for (int i = 0; v != null && i < v.size(); i++) {
            JetObject o = find((JetObject) v.elementAt(i), c);
            if (o != null)
                return o;
        }
        return null;
    }

    @Test
    public void reportIsSavedAndLoadedBackTheSame() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a picture holds an image property with a native frame: run under Xvfb");
        JetRptReportPanel rp = buildReport();
        JetObject.afterNewTree(rp);
        File f = new File(dir, "orders.cls");
        ReportLoader.save(rp, rp.getInstName(), f.getPath());
        assertTrue(f.length() > 0);

        JetObject o = new ReportLoader(f.getPath()).loadNoInit();
        assertTrue(o instanceof JetRptReportPanel);
        JetRptReportPanel back = (JetRptReportPanel) o;
        assertEquals("Orders", back.getDataSource().uQueryName.get());
        assertEquals("Data Source 1", back.getDataSource().sourceName.get());
        assertEquals("Orders by customer", ((JetRptTextField) find(back, JetRptTextField.class)).text.get());
        assertEquals(3, ((JetRptLine) find(back, JetRptLine.class)).lineStyle.intValue());
        // column names are kept upper-cased
        assertEquals("AMOUNT", ((JetRptDBField) find(back, JetRptDBField.class)).columnName.get());
        assertEquals(2, ((JetRptDBField) find(back, JetRptDBField.class)).bottom.intValue());
        assertEquals("ORDERNO", ((JetRptBarcode) find(back, JetRptBarcode.class)).columnName.get());
        assertEquals("detail.cls", ((JetRptSubReport) find(back, JetRptSubReport.class)).report.get());
        assertNotNull(find(back, JetRptCTCrossTab.class));
        assertNotNull(find(back, JetRptGTBox.class));
        assertEquals("logo", ((JetRptPicture) find(back, JetRptPicture.class)).alt.get());
        JetRptChartPlatform chart = (JetRptChartPlatform) find(back, JetRptChartPlatform.class);
        assertEquals("Customer", chart.group1.get().elementAt(0));
        assertTrue(chart.isByOneGroup());
        assertEquals("Sales", ((JetRptChartLabel) find(chart, JetRptChartLabel.class)).text.get());
        assertNotNull(find(chart, JetRptChart2DCoordinatepaper.class));
        assertNotNull(find(back, JetRptPageHeaderPanel.class));
        assertNotNull(find(back, JetRptGroupFooterPanel.class));
    }

    @Test
    public void removedTableLeavesTheSectionsItWasAttachedTo() {
        // the table lists the style files of the template folder when created
        File templates = new File(dir, "template");
        templates.mkdirs();
        // Env.templatePath is global; it points to the empty temporary folder only while the table
        // is built, and the finally restores it.
        String oldPath = Env.templatePath;
        Env.templatePath = templates.getPath();
        JetRptTable table;
        try {
            table = new JetRptTable();
        } finally {
            Env.templatePath = oldPath;
        }
        JetRptReportPanel rp = new JetRptReportPanel();
        JetRptReportHeaderPanel rh = new JetRptReportHeaderPanel();
        JetRptReportFooterPanel rf = new JetRptReportFooterPanel();
        rp.add(rh);
        rp.add(rf);
        rp.add(table);
        // The table is attached to the header and the footer and then initialised, and only then
        // are the sections' body lists inspected.
        table.attach(rh, rf);
        table.afterInit();
        assertTrue(rh.getTopBodyObjects().contains(table.getTopBodyObject()));
        assertTrue(rf.getBottomBodyObjects().contains(table.getBottomBodyObject()));
        // Removing the table from the report must also take its top and bottom bodies out of both
        // sections' lists.
        rp.remove(table);
        assertFalse(rh.getTopBodyObjects().contains(table.getTopBodyObject()));
        assertFalse(rf.getBottomBodyObjects().contains(table.getBottomBodyObject()));
    }

    @Test
    public void detailPanelsFollowTheNewDataSource() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a picture holds an image property with a native frame: run under Xvfb");
        JetRptReportPanel rp = buildReport();
        JetRptDataSource ds2 = new JetRptDataSource();
        ds2.uQueryName.set("Customers");
        // A second data source replaces the first instead of being added: it becomes the report's
        // child 0 and its only data-source child, and the detail panel inside the group points to
        // it.
        rp.setDataSource(ds2);
        JetRptDetailPanel detail = (JetRptDetailPanel) find(rp, JetRptDetailPanel.class);
        assertSame(ds2, detail.dataSource.get());
        assertSame(ds2, rp.getChildren().elementAt(0));
        assertEquals(1, countDataSources(rp));
    }

    /**
     * Counts only direct children, which is where the data source is expected.
     */
    static int countDataSources(JetRptReportPanel rp) {
        int n = 0;
        Vector v = rp.getChildren();
        for (int i = 0; i < v.size(); i++)
            if (v.elementAt(i) instanceof JetRptDataSource)
                n++;
        return n;
    }

    @Test
    public void copyIsDeepAndKeepsValues() {
        JetRptDBField field = new JetRptDBField();
        field.columnName.set("Amount");
        field.drawShadow.set(true);
        // The copy is a separate object with equal values; changing its column afterwards leaves
        // the original at AMOUNT, so the two do not share property holders.
        JetRptDBField copy = (JetRptDBField) field.deepDup();
        assertNotSame(field, copy);
        assertEquals("AMOUNT", copy.columnName.get());
        assertTrue(copy.drawShadow.get());
        copy.columnName.set("Price");
        assertEquals("AMOUNT", field.columnName.get());
    }

    @Test
    public void embeddedImagesAreReplacedWholeAndKeptOnSave() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a picture holds an image property with a native frame: run under Xvfb");
        // The two buffers differ in length and fill, so any byte left over from the first image
        // would make the arrays differ.
        byte[] big = new byte[10000], small = new byte[100];
        java.util.Arrays.fill(big, (byte) 1);
        java.util.Arrays.fill(small, (byte) 2);
        JetRptReportPanel rp = buildReport();
        JetRptPicture pic = (JetRptPicture) find(rp, JetRptPicture.class);
        pic.setEmbedImage(big);
        // The first image is decoded before the second set; after the replacement getImage must
        // return a different object.
        java.awt.Image first = pic.getImage();
        pic.setEmbedImage(small);
        assertArrayEquals(small, pic.getEmbedImageBytes());
        assertNotSame(first, pic.getImage());
        JetRptMap map = new JetRptMap();
        ((JetRptReportHeaderPanel) find(rp, JetRptReportHeaderPanel.class)).add(map);
        map.setEmbedImage(big);
        map.getEmbedImage();
        map.setEmbedImage(small);
        map.getEmbedImage();

        File f = new File(dir, "pictures.cls");
        // After saving and loading, both the picture and the map hold exactly the 100 small bytes.
        ReportLoader.save(rp, rp.getInstName(), f.getPath());
        JetObject back = new ReportLoader(f.getPath()).loadNoInit();
        assertArrayEquals(small, ((JetRptPicture) find(back, JetRptPicture.class)).getEmbedImageBytes());
        assertArrayEquals(small, ((JetRptMap) find(back, JetRptMap.class)).getEmbedImageBytes());
    }

    @Test
    public void embeddedImageLargerThanEightChunksIsKeptWhole() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a picture holds an image property with a native frame: run under Xvfb");
        // 50000 bytes of i cast to byte, a pattern repeating every 256 bytes, so truncation or a
        // shifted offset changes the array that comes back.
        byte[] big = new byte[50000];
        for (int i = 0; i < big.length; i++)
            big[i] = (byte) i;
        JetRptReportPanel rp = buildReport();
        JetRptPicture pic = (JetRptPicture) find(rp, JetRptPicture.class);
        pic.setEmbedImage(big);
        JetRptMap map = new JetRptMap();
        ((JetRptReportHeaderPanel) find(rp, JetRptReportHeaderPanel.class)).add(map);
        map.setEmbedImage(big);

        File f = new File(dir, "bigpicture.cls");
        ReportLoader.save(rp, rp.getInstName(), f.getPath());
        JetObject back = new ReportLoader(f.getPath()).loadNoInit();
        assertArrayEquals(big, ((JetRptPicture) find(back, JetRptPicture.class)).getEmbedImageBytes());
        assertArrayEquals(big, ((JetRptMap) find(back, JetRptMap.class)).getEmbedImageBytes());
    }

    @Test
    public void detailPanelFindsDBFieldsInAnyNameOrder() {
        JetRptDetailPanel detail = new JetRptDetailPanel();
        String[] names = { "A", "B", "C" };
        for (int i = 0; i < names.length; i++) {
            JetRptDBField f = new JetRptDBField();
            f.setInstName(names[i]);
            detail.add(f);
        }
        // Fields are added as A, B, C; the result follows the requested order, C then A, and B is
        // left out.
        JetRptDBField[] found = detail.getDBFields(new String[] { "C", "A" });
        assertEquals(2, found.length);
        assertEquals("C", found[0].getInstName());
        assertEquals("A", found[1].getInstName());
    }
}
