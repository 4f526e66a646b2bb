/*
 * Draws each series as a three-dimensional ribbon with one piece between every pair of
 * neighbouring categories. Series are placed one behind the other along z. init builds the pieces
 * from the paper's unit sizes and skips pairs with a null value. transform projects them with the
 * paper's matrix, and paint fills them from the back series to the front. Item shapes and search
 * use the pieces' surfaceToHtml shapes, so transform must come before they mean anything.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * The 3D line array: each series is a ribbon from category to category, one series behind the
 * other along z.
 */
public class Graph3DLineA extends Chart3DObject {

    private int row;
    private int col;
    private ChartFillPattern[] pattern;
    private Chart3DStrip[][] strips;

    Graph3DLineA(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        // Series i uses pattern i modulo the number of patterns.
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
    }

    public void init() {
        float[] unit = paper.getUnit();
        // Each ribbon takes half a z unit and is centred in its slot; with unit[2] of 40 the depth
        // is 20, and series 1 starts at z 40 + 10 = 50.
        float depth = unit[2] / 2;
        // A series of n categories has n - 1 pieces; one or no category gives empty rows.
        strips = new Chart3DStrip[row][col > 1 ? col - 1 : 0];
        boolean contour = paper.getProperties().getObject().isContour();
        for (int i = 0; i < row; i++) {
            float z = unit[2] * i + (unit[2] - depth) / 2;
            for (int j = 0; j < col - 1; j++) {
                Number v0 = ((Chart1DDataSet) dataset).getValue(i, j);
                Number v1 = ((Chart1DDataSet) dataset).getValue(i, j + 1);
                // A null value at either end leaves that piece null, which shows as a gap in the
                // ribbon.
                if (v0 == null || v1 == null) {
                    continue;
                }
                float y0 = paper.availableLength(v0.floatValue() * unit[1]);
                float y1 = paper.availableLength(v1.floatValue() * unit[1]);
                Chart3DStrip s = new Chart3DStrip(pattern[i % pattern.length], contour, properties == null ? null : properties.getContourPen());
                s.setAreaSurfaceVertex(unit[0] * j, y0, z, unit[0] * (j + 1), y1, z, depth);
                strips[i][j] = s;
            }
        }
    }

    void locate() {
    }

    void transform(ChartMatrix matrix) {
        if (strips == null) {
            return;
        }
        for (int i = 0; i < strips.length; i++) {
            for (int j = 0; j < strips[i].length; j++) {
                if (strips[i][j] != null) {
                    strips[i][j].transform(matrix);
                }
            }
        }
    }

    /**
     * Paints the back series first, so nearer ribbons cover farther ones.
     */
    public void paint(Graphics2D g) {
        if (strips == null) {
            return;
        }
        // Pieces are filled from the last series to the first, so nearer ribbons cover the ones
        // behind.
        for (int i = strips.length - 1; i >= 0; i--) {
            for (int j = 0; j < strips[i].length; j++) {
                if (strips[i][j] != null) {
                    strips[i][j].fillSurface(g);
                }
            }
        }
    }

    public Shape[][] getItemShapes(int index) {
        // The index argument is not used; the result always has one slot per series and category.
        Shape[][] shapes = new Shape[row][col];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                shapes[i][j] = getShapeByItem(i, j);
            }
        }
        return shapes;
    }

    public int[] search(int x, int y) {
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                Shape s = getShapeByItem(i, j);
                if (s != null && s.contains(x, y)) {
                    return new int[] {i, j};
                }
            }
        }
        return null;
    }

    /**
     * The ribbon piece that starts at the category (the last category takes the piece before it).
     */
    public Shape getShapeByItem(int series, int category) {
        if (strips == null || strips[series].length == 0) {
            return null;
        }
        // Example: 4 categories give 3 pieces, and category 3 maps to piece 2. That piece is
        // shared with category 2, so search reports category 2 for it.
        int j = category < strips[series].length ? category : strips[series].length - 1;
        Chart3DStrip s = strips[series][j];
        return s == null ? null : s.surfaceToHtml();
    }

    public Shape getShapeBySeries(int series) {
        return null;
    }
}
