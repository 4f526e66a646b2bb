/*
 * Builds small chart platforms from one fixed data set of series A and B over Q1 to Q3, lays them
 * out and paints them onto white images. The checks use the item shapes the coordinate paper
 * reports, pixel counts by color, legend contents and the HTML image-map text. Each platform
 * helper runs the same fixed order: model init, properties, bounds, init, createChildren, locate.
 * The shapes read right after building come from that last layout step. The later tests exercise
 * single parts on their own: axis ticks, fill-pattern strings, wrapped text, property copies,
 * icons and dash names.
 */
package chart;

import static org.junit.jupiter.api.Assertions.*;

import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.data.ChartTypeInfo;
import chart.template.ChartPlatformProperties;
import chart.util.ChartHtmlMapExport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ChartPlatformTest {

    /**
     * Public so the dialog tests can build the same chart; it passes one value group.
     */
    public static ChartPlatform platform(int chartType, int w, int h) {
        return platform(chartType, w, h, 1);
    }

    /** groups: one value group, or an x and a y group for a scatter */
    static ChartPlatform platform(int chartType, int w, int h, int groups) {
        // Group k adds k to every value, so group 0 gives A = 3, 5, 2 and B = 4, 1, 6, and group 1
        // gives A = 4, 6, 3 and B = 5, 2, 7; a two-group scatter thus puts A at (3, 4), (5, 6),
        // (2, 3).
        List data = new ArrayList();
        for (int k = 0; k < groups; k++)
            data.add(group(new double[] {3 + k, 5 + k, 2 + k}, new double[] {4 + k, 1 + k, 6 + k}));
        return platform(chartType, w, h, data);
    }

    /** data[value group][series][category] for series A and B over Q1..Q3 */
    static ChartPlatform platform(int chartType, int w, int h, List data) {
        // The model gets fresh mutable lists of categories and series names, one data-set info
        // carrying the chart type, and the index array {-1}.
        ChartDataSetModel model = new ChartDataSetModel(new ArrayList(Arrays.asList(new Object[] {"Q1", "Q2", "Q3"})),
                new ArrayList(Arrays.asList(new Object[] {"A", "B"})), data, new ChartDefaultValueMap(),
                new ChartDataSetInfo[] {new ChartDataSetInfo(chartType)}, new int[] {-1});
        // The model is initialised before the platform is built on it.
        model.init();
        ChartPlatformProperties props = new ChartPlatformProperties();
        // The legend is switched on because several tests read it through getChartLegend and
        // assert it is present.
        props.setShowLegend(true);
        ChartPlatform p = new ChartPlatform(model, props);
        // The size is set before init and layout; createChildren must come before locate, which
        // places the children, and a test that changes properties calls locate again.
        p.setBounds(0, 0, w, h);
        p.init();
        p.createChildren(model);
        p.locate();
        return p;
    }

    static BufferedImage render(ChartPlatform p) {
        // The image takes the platform's own size, and the white fill makes every untouched pixel
        // count as background.
        BufferedImage img = new BufferedImage(p.width, p.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, p.width, p.height);
        p.paint(g);
        g.dispose();
        return img;
    }

    /** the number of pixels in the series colors */
    static int count(BufferedImage img, ChartPlatform p) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // The mask drops the alpha byte that getRGB sets, so the result compares against
                // plain 0xRRGGBB values.
                int rgb = img.getRGB(x, y) & 0xffffff;
                if (rgb != 0xffffff && rgb != 0)
                    n++;
            }
        }
        return n;
    }

    @Test
    public void bar3DIsDrawnWithLegend() {
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[0][3], 400, 300);
        assertNotNull(p.getChartLegend());
        assertTrue(p.getChartCoordinatePaper() instanceof chart.chart3d.Chart3DPaper);
        assertTrue(count(render(p), p) > 1000);
    }

    @Test
    public void bar2DSideBySideAndStacked() {
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[0][0], 400, 300);
        assertTrue(p.getChartCoordinatePaper() instanceof chart.chart2d.Chart2DPaper);
        java.awt.Shape[][] s = p.getChartCoordinatePaper().getItemShapes(0);
        // Q2: A is 5 and B is 1, side by side on one base line
        java.awt.geom.Rectangle2D a = s[0][1].getBounds2D(), b = s[1][1].getBounds2D();
        // Q2 holds A = 5 and B = 1: both bars share one base line, A ends where B begins, and
        // their heights keep the 5 : 1 ratio within 0.2.
        assertEquals(a.getMaxY(), b.getMaxY(), 1);
        assertTrue(a.getMaxX() <= b.getMinX() + 1);
        assertEquals(5.0, a.getHeight() / b.getHeight(), 0.2);
        assertTrue(count(render(p), p) > 1000);

        s = platform(ChartTypeInfo.BUILTINTYPES[0][1], 400, 300).getChartCoordinatePaper().getItemShapes(0);
        // stacked: B stands on A
        assertEquals(s[0][1].getBounds2D().getMinY(), s[1][1].getBounds2D().getMaxY(), 1);
    }

    @Test
    public void stackedAndPercentBarsStandOnTheTotalBeforeThem() {
        // Q1: A is 3 and B is 4 of 7, whose running total (7) the data set holds
        for (int t = 1; t < 3; t++) {
            java.awt.Shape[][] s = platform(ChartTypeInfo.BUILTINTYPES[0][t], 400, 300).getChartCoordinatePaper().getItemShapes(0);
            assertEquals(4 / 3.0, s[1][0].getBounds2D().getHeight() / s[0][0].getBounds2D().getHeight(), 0.05, "type " + t);
        }
    }

    @Test
    public void line2DHasAPointPerValue() {
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[2][0], 400, 300);
        assertTrue(p.getChartCoordinatePaper() instanceof chart.chart2d.Chart2DPaper);
        java.awt.Shape[][] shapes = p.getChartCoordinatePaper().getItemShapes(0);
        // series B is higher than series A in Q3, so its point lies above (smaller y)
        assertTrue(shapes[1][2].getBounds().getCenterY() < shapes[0][2].getBounds().getCenterY());
        assertTrue(count(render(p), p) > 1000);
    }

    @Test
    public void lineShadowLiesBeneathTheLines() {
        // a thick line keeps every pixel in its series color whether or not it casts a shadow
        int[] n = new int[2];
        // k = 0 draws without a shadow and k = 1 with one; the equal counts below show that the
        // shadow covers no pixel of either line.
        for (int k = 0; k < 2; k++) {
            ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[2][0], 400, 300);
            chart.template.Chart2DObjectProperties o = ((chart.chart2d.Chart2DPaper) p.getChartCoordinatePaper()).getProperties().getObject();
            o.setLineThickness(6);
            o.setShadow(k == 1);
            // Layout runs again so the new thickness and shadow settings take effect before
            // painting.
            p.locate();
            BufferedImage img = render(p);
            for (int i = 0; i < 2; i++)
                n[k] += count(img, ((Color) p.getFillPatternForLegend(i).getPaint(null, null)).getRGB() & 0xffffff, 0, 0, 400, 300);
        }
        assertTrue(n[0] > 1000, "" + n[0]);
        assertEquals(n[0], n[1]);
    }

    @Test
    public void scatterPointsLieAtTheirXAndY() {
        // With two groups the first gives x and the second gives y, so A's second point (5, 6)
        // lies right of and above its first point (3, 4); the lower pixel threshold suits small
        // point markers.
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[8][0], 400, 300, 2);
        java.awt.Shape[][] s = p.getChartCoordinatePaper().getItemShapes(0);
        // series A: (3, 4) and (5, 6)
        assertTrue(s[0][1].getBounds().getCenterX() > s[0][0].getBounds().getCenterX());
        assertTrue(s[0][1].getBounds().getCenterY() < s[0][0].getBounds().getCenterY());
        assertTrue(count(render(p), p) > 50);
    }

    @Test
    public void pie3DIsDrawn() {
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[4][1], 300, 300);
        assertTrue(count(render(p), p) > 1000);
        // the 2D pie: one pie per series
        p = platform(ChartTypeInfo.BUILTINTYPES[4][0], 300, 300);
        assertTrue(p.getChartCoordinatePaper() instanceof chart.chart2d.Chart2DPaper);
        assertTrue(count(render(p), p) > 1000);
    }

    @Test
    public void imageMapLinksEveryBar() {
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[0][3], 400, 300);
        render(p);
        ChartHtmlMapExport exp = new ChartHtmlMapExport(p);
        // The prefix "sales" names each link as prefix_series_category.html, so the area for A in
        // Q1 is sales_A_Q1.html.
        exp.exportOldEngine("sales", null, null, null);
        String html = String.join("\n", exp.getResult());
        assertTrue(html.contains("<AREA href=\"sales_A_Q1.html\""), html);
        assertTrue(html.contains("sales_B_Q3.html"), html);
        assertTrue(html.contains("coords=\""), html);
    }

    @Test
    public void stockImageMapHasAnAreaPerItem() {
        // high-low, high-low-close and open-high-low-close: one area per series and category
        // (called directly, since the stock graph gives the export no item shapes of its own)
        List data = new ArrayList();
        // The four groups each hold two series over three categories; subList(0, k + 2) gives two,
        // three or four of them for the three stock sub-types.
        data.add(group(new double[] {7, 8, 6}, new double[] {9, 8, 7}));
        data.add(group(new double[] {2, 3, 1}, new double[] {3, 2, 3}));
        data.add(group(new double[] {5, 4, 4}, new double[] {6, 3, 6}));
        data.add(group(new double[] {5, 4, 4}, new double[] {6, 3, 6}));
        // The shapes form a 2 by 3 grid of 5-pixel squares spaced 10 pixels apart, one per series
        // and category.
        java.awt.Shape[][] shapes = new java.awt.Shape[2][3];
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 3; c++)
                shapes[r][c] = new java.awt.Rectangle(10 * c, 10 * r, 5, 5);
        for (int k = 0; k < 3; k++) {
            ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[10][k], 400, 300, data.subList(0, k + 2));
            render(p);
            ChartHtmlMapExport exp = new ChartHtmlMapExport(p);
            exp.exportOldEngine("stock", null, null, null);
            List areas = exp.stockObjectToHtml("stock", new java.awt.Point(0, 0), null, p.getDataSetModel().getChartDataSet(0), shapes);
            // Two series times three categories gives six areas, and the last one carries a high
            // value marked "H: ".
            assertEquals(6, areas.size(), "type " + k);
            assertTrue(areas.get(5).toString().contains("H: "), areas.get(5).toString());
        }
    }

    /**
     * Builds one value group as two fresh mutable lists of Double, series A from a and series B
     * from b, each three categories long.
     */
    static List group(double[] a, double[] b) {
        List g = new ArrayList();
        g.add(new ArrayList(Arrays.asList(new Object[] {new Double(a[0]), new Double(a[1]), new Double(a[2])})));
        g.add(new ArrayList(Arrays.asList(new Object[] {new Double(b[0]), new Double(b[1]), new Double(b[2])})));
        return g;
    }

    /**
     * Counts pixels that exactly match rgb inside the half-open box [x0, x1) by [y0, y1), clamped
     * to the image; a box outside the image or of zero width gives 0.
     */
    static int count(BufferedImage img, int rgb, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = Math.max(0, y0); y < Math.min(img.getHeight(), y1); y++)
            for (int x = Math.max(0, x0); x < Math.min(img.getWidth(), x1); x++)
                if ((img.getRGB(x, y) & 0xffffff) == rgb)
                    n++;
        return n;
    }

    @Test
    public void legendKeysAndAxisLabelsAreDrawn() {
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[0][0], 400, 300);
        BufferedImage img = render(p);
        // each legend label shows a key in its series color
        ChartLabel[] labels = p.getChartLegend().getLabels();
        assertEquals(2, labels.length);
        java.awt.Rectangle r = p.getChartLegend().getBounds();
        for (int i = 0; i < labels.length; i++) {
            assertFalse(labels[i].isNoIcon());
            int rgb = ((Color) p.getFillPatternForLegend(i).getPaint(null, null)).getRGB() & 0xffffff;
            // The legend key must show more than 20 pixels of its series color inside the legend's
            // bounds.
            assertTrue(count(img, rgb, r.x, r.y, r.x + r.width, r.y + r.height) > 20, "key " + i);
        }
        // the category labels stand below the X axis, the value labels left of the Y axis
        java.awt.geom.Rectangle2D bar = p.getChartCoordinatePaper().getItemShapes(0)[0][0].getBounds2D();
        // Counts black pixels in a band 2 to 25 pixels below the first bar, reaching 40 pixels
        // past its right edge.
        assertTrue(count(img, 0, (int) bar.getMinX(), (int) bar.getMaxY() + 2, (int) bar.getMaxX() + 40, (int) bar.getMaxY() + 25) > 10);
        // Counts black pixels from the left edge to 10 pixels short of the bar, over the bar's
        // height.
        assertTrue(count(img, 0, 0, (int) bar.getMinY(), (int) bar.getMinX() - 10, (int) bar.getMaxY()) > 10);
    }

    @Test
    public void stockCandlesAreUpOrDownBars() {
        // open, high, low, close: A rises in Q1 and Q3 and falls in Q2
        List data = new ArrayList();
        // The four groups are open, high, low and close; B also rises in Q1 and Q3 and falls in
        // Q2, so four candles are up and two down.
        data.add(group(new double[] {3, 6, 2}, new double[] {5, 4, 4}));
        data.add(group(new double[] {7, 8, 6}, new double[] {9, 8, 7}));
        data.add(group(new double[] {2, 3, 1}, new double[] {3, 2, 3}));
        data.add(group(new double[] {5, 4, 4}, new double[] {6, 3, 6}));
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[10][2], 400, 300, data);
        BufferedImage img = render(p);
        // More up candles than down ones, hence the larger threshold for green than for red.
        assertTrue(count(img, 0x00ff00, 0, 0, 400, 300) > 200);
        assertTrue(count(img, 0xff0000, 0, 0, 400, 300) > 50);
        // high-low without open and close: only the lines, in black
        p = platform(ChartTypeInfo.BUILTINTYPES[10][0], 400, 300, data.subList(1, 3));
        img = render(p);
        assertEquals(0, count(img, 0x00ff00, 0, 0, 400, 300));
        assertTrue(count(img, 0, 0, 0, 400, 300) > 100);
    }

    @Test
    public void radarAndSurfaceDrawWithTheirLegends() {
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[5][0], 400, 300);
        assertTrue(count(render(p), p) > 1000);
        // the surface legend has one band per tick of the value axis
        p = platform(ChartTypeInfo.BUILTINTYPES[7][0], 400, 300);
        List bands = p.getChartLegend().getLegendSeriesLabels();
        // The first band spans the lowest tick step, written as "0~1", and each band has its own
        // legend label.
        assertEquals("0~1", bands.get(0));
        assertEquals(p.getChartLegend().getLabels().length, bands.size());
        assertTrue(count(render(p), p) > 1000);
    }

    @Test
    public void percentLineAndAreaShowPartsOfTheTotal() {
        // In the percent line, A is 3 / 7 in Q1 and 2 / 8 = 0.25 in Q3, and B, stacked on top, is
        // 1 in both.
        ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[2][2], 400, 300);
        java.awt.Shape[][] s = p.getChartCoordinatePaper().getItemShapes(0);
        // A is 3 of 7 in Q1 and 2 of 8 in Q3; B, stacked on A, is the whole
        double a1 = s[0][0].getBounds2D().getCenterY(), a3 = s[0][2].getBounds2D().getCenterY();
        double whole = s[1][0].getBounds2D().getCenterY();
        assertEquals(whole, s[1][2].getBounds2D().getCenterY(), 1);
        // Screen y is linear in the share, so (a3 - a1) / (a3 - whole) = (3/7 - 0.25) / (1 -
        // 0.25), about 0.238.
        assertEquals((3 / 7.0 - 0.25) / 0.75, (a3 - a1) / (a3 - whole), 0.02);
        // the 3D percent area shows both series
        p = platform(ChartTypeInfo.BUILTINTYPES[3][5], 400, 300);
        BufferedImage img = render(p);
        for (int i = 0; i < 2; i++)
            assertTrue(count(img, ((Color) p.getFillPatternForLegend(i).getPaint(null, null)).getRGB() & 0xffffff, 0, 0, 300, 300) > 5000, "series " + i);
    }

    @Test
    public void area2DIsFilledInSeriesColours() {
        // the 2D overlapping, stacked and percent areas
        for (int t = 0; t < 3; t++) {
            ChartPlatform p = platform(ChartTypeInfo.BUILTINTYPES[3][t], 400, 300);
            assertTrue(p.getChartCoordinatePaper() instanceof chart.chart2d.Chart2DPaper);
            BufferedImage img = render(p);
            for (int i = 0; i < 2; i++)
                assertTrue(count(img, ((Color) p.getFillPatternForLegend(i).getPaint(null, null)).getRGB() & 0xffffff, 0, 0, 300, 300) > 3000, "type " + t + " series " + i);
        }
    }

    @Test
    public void textOnlyLabelPaints() {
        // Asserts nothing: the test passes as long as painting a text-only label with no icon does
        // not throw.
        ChartLabel label = new ChartLabel("Sales");
        label.setBounds(0, 0, 120, 30);
        BufferedImage img = new BufferedImage(120, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        label.paint(g);
        g.dispose();
    }

    @Test
    public void fixedTickCountKeepsARoundMaximum() {
        // a data maximum of 50 or 100 is already one significant digit
        double[] data = {50, 100};
        for (int k = 0; k < data.length; k++) {
            chart.template.ChartNumericAxisProperties props = new chart.template.ChartNumericAxisProperties();
            props.setNumOfTickMarks(5);
            // The axis runs from 0 to the data maximum with five fixed tick marks, and its top
            // must stay at 50 or 100 rather than be rounded up.
            chart.axis.ChartNumericAxis axis = new chart.axis.ChartNumericAxis(props, 0, data[k]);
            axis.init();
            assertEquals(data[k], axis.getMax(), 1e-6);
        }
    }

    @Test
    public void threeDLineWithoutItsObjectStillDraws() {
        // a 3D line of a sub type other than the array one has no object of its own
        ChartPlatform p = platform(ChartTypeInfo.TYPE_LINE | ChartTypeInfo.EFFECT_3D | ChartTypeInfo.SUBTYPE_STACK, 400, 300);
        render(p);
        ChartHtmlMapExport exp = new ChartHtmlMapExport(p);
        exp.exportOldEngine("sales", null, null, null);
    }

    @Test
    public void gradientPercentsAndLabelDigitsStayAsStored() {
        // start (70, 29), end (53, 1) and alpha 53 are written back as they were read
        String g = "g01" + "0xFF0000" + "0x0000FF" + "070029053001" + "053";
        // Round trip: the pattern parsed from g must be written back as exactly the same string.
        assertEquals(g, chart.graphics.ChartFillPatternTools.getGroupPatternString(
                new chart.graphics.ChartFillPattern[] {chart.graphics.ChartFillPatternTools.getFillPattern(g)}));
        // The value 0.29 must come back in its two-digit form.
        assertEquals("0.29", chart.util.ChartRenderTools.truncate(0.29, 2, 6));
    }

    @Test
    public void wrappedTextBoundsHoldEveryLine() {
        // "a" on the first line and the wider word on the second
        double wide = new chart.graphics.ChartText("wwwwwwwwww", new chart.graphics.ChartTextStyle()).getBounds().getWidth();
        chart.graphics.ChartTextStyle style = new chart.graphics.ChartTextStyle();
        style.setWordWrap((float) wide + 2);
        chart.graphics.ChartText text = new chart.graphics.ChartText("a wwwwwwwwww", style);
        java.awt.geom.Rectangle2D wrapped = text.getWordWrapperBounds();
        assertEquals(wide, wrapped.getWidth(), 2);
        // turned by a right angle the block is as wide as it was high
        style.setRotation(Math.PI / 2);
        java.awt.geom.Rectangle2D turned = text.getWordWrapperBounds();
        assertEquals(wrapped.getHeight(), turned.getWidth(), 1);
        assertEquals(wrapped.getWidth(), turned.getHeight(), 1);
    }

    @Test
    public void copiedPropertiesKeepTheirSettings() {
        chart.template.Chart2DPaperProperties paper = new chart.template.Chart2DPaperProperties();
        paper.setInteractive(true);
        paper.setAxisY1Place(2);
        paper.getAxisY1().setLabelPrecision(3);
        paper.getAxisY1().setWordWrap(true);
        chart.template.Chart2DPaperProperties copy = (chart.template.Chart2DPaperProperties) paper.clone();
        // The copy shares the same object instance, while the other settings are carried over.
        assertSame(paper.getObject(), copy.getObject());
        assertTrue(copy.isInteractive());
        assertEquals(2, copy.getAxisY1Place());
        assertEquals(3, copy.getAxisY1().getLabelPrecision());
        assertTrue(copy.getAxisY1().getWordWrap());
    }

    @Test
    public void missingIconFileAndUnknownDashName() {
        // A missing icon file gives an icon of width 0.
        assertEquals(0, new chart.graphics.ChartIcon("no/such/icon.png", null).getIconWidth());
        // an unknown dash name draws a solid line
        assertNull(new chart.graphics.ChartPenStyle("No Such Dash").createStroke().getDashArray());
    }
}
