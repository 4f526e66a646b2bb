/*
 * Builds and draws a 3D area chart. Each series becomes a ribbon of strips between neighbouring
 * category values, split wherever the value changes sign. Each ribbon also gets a matching base
 * ribbon, two end caps, a side profile, and up to two threshold planes cut into three slabs along
 * z. init reads the dataset and chart properties and fills the strip, bottom, areas, counts and
 * negative arrays. transform then projects all of them and derives the two draw-order flags from
 * the paper's shown-face bits; paint and the hit-test methods depend on both steps having run. Hit
 * testing puts 10-pixel boxes on projected strip corners and hides a box that lies wholly inside
 * the union of covers of series visited earlier.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * 领域图符
 */

public class Graph3DAreaA extends Chart3DObject {

    /**
     * 坐标系统和基本的属性定义
     */
    ChartDataSet dataset;
    /**
     * Coordinate system the chart is drawn on; supplies unit lengths, the origin height, the
     * availableLength conversion, the shown-face bits, chart properties and the compass.
     */
    Chart3DPaper paper;
    int[] type;
    /**
     * Per series and per strip, true when that strip's piece lies below zero. Sized one more than
     * the strip count because init's non-crossing branch may mark the index after the current
     * strip. paint and bottomCover swap the top/base order on it.
     */
    boolean[][] negative;

    /**
     * 线条和填充属性
     */
    protected Chart3DStrip[][] strip;
    /**
     * Base ribbon at origin height, one entry per entry of strip with the same x span, so paint
     * and the covers can pair strip[i][j] with bottom[i][j]; strip holds the top surfaces, with
     * one extra strip per zero crossing.
     */
    protected Chart3DStrip[][] bottom;
    /**
     * Threshold slabs indexed [series][strip][threshold][part]. Parts 0 and 1 lie before and after
     * the ribbon along z. Part 2 lies at the ribbon's own depth and is drawn in pieces whose
     * positions come from counts.
     */
    protected Chart3DStrip[][][][] areas;
    /**
     * Fill patterns indexed by series for ribbons and faces; every threshold slab is built with
     * pattern[0] and then recolored through setThresholdColor.
     */
    protected ChartFillPattern[] pattern;

    /**
     * 三维坐标定位指南针对象
     */
    protected ChartCompass compass;

    /**
     * 图形的显示面
     */
    int shownFace;

    /**
     * Category count. Below two, no segment can be built, so init, transform, paint and both hit
     * tests return early.
     */
    int col;
    /**
     * Series count; one ribbon per series.
     */
    int row;
    /**
     * Read from the object properties in init; when true, each face is also outlined with
     * contourPen.
     */
    boolean contour;
    private ChartPenStyle contourPen;
    /**
     * Scratch path shared by the face painters and cover builders. Each resets it first, and the
     * cover methods wrap it in a new Area before the next call reuses it.
     */
    GeneralPath path;
    /**
     * Set by transform from bit 5 of the shown-face value. Chooses the series draw order, which
     * strip corners (0 or 3) form the side profile, and which side slab is drawn first.
     */
    protected boolean outerAscending;
    /**
     * Set by transform: false when bit 0 of the shown-face value is set. Chooses the segment draw
     * order and which end cap (first or last strip) is painted and covered.
     */
    protected boolean innerAscending;
    /**
     * Unit lengths from the paper: index 0 is the x step per category, index 1 scales a value,
     * index 2 is the depth of one series slot.
     */
    float[] unit;
    float[] length;
    /**
     * Hit box reused by search; replaced for every category it tests.
     */
    Rectangle rect = new Rectangle();
    /**
     * Dataset values per [series][category], with null read as 0, filled in init. Crossing tests
     * compare neighbours strictly, so a zero value never counts as a crossing.
     */
    float[][] values;
    /**
     * Number of threshold lines in use, 0 to 2; init always replaces the initial 2 before building
     * any array sized by it.
     */
    int thresholdCount = 2;
    /**
     * Threshold levels, sorted ascending in init with their colors kept paired.
     */
    float[] thresholdValues;
    /**
     * Tallies per [series][strip][threshold][group] of the pieces in slab part 2. Group 0:
     * threshold above the origin and beyond both ends. Group 1: above the origin and between the
     * ends. Group 2: below the origin and beyond both ends. Group 3: below the origin and between
     * the ends.
     */
    int[][][][] counts;
    Color[] thresholdColors;
    /**
     * Fraction between 0 and 1 handed to every threshold slab with its color.
     */
    float transparent;

    /**
     * get area shapes
     */
    public Shape[][] getItemShapes(int item) {
        // Returns null below two categories. Otherwise returns a [series][category] array holding
        // a 10x10 square around each category's projected top corner, or null where that square is
        // hidden.
        if (col < 2) return null;

        // Union of covers of series already visited. appendCover runs after each row, so series i
        // is tested only against series 0 to i-1.
        Area area = new Area();
        Shape[][] shapes = new Shape[row][col];
        Rectangle rectangle;
        for (int i = 0; i < row; i++) {
            // s counts the zero crossings seen so far in this series; each crossing inserts an
            // extra strip, so category j starts at strip j+s. Example with values 1,-2,3: j=0 uses
            // strip 0, j=1 uses strip 2, and the last category uses the end corner of strip 3.
            int s = 0;
            for (int j = 0; j < col; j++) {
                if (j != col - 1) {
                    rectangle = new Rectangle(
                            (int) strip[i][j + s].tVertex[0][0] - 5,
                            (int) strip[i][j + s].tVertex[0][1] - 5,
                            10,
                            10
                    );
                    // Tested after the box for j is built, so the shift applies from the next
                    // category on.
                    if ((values[i][j] > 0 && values[i][j + 1] < 0) || (values[i][j] < 0 && values[i][j + 1] > 0)) {
                        s++;
                    }
                } else {
                    // No strip starts at the last category, so its box sits on corner 1 of the
                    // final strip, index j+s-1.
                    rectangle = new Rectangle(
                            (int) strip[i][j + s - 1].tVertex[1][0] - 5,
                            (int) strip[i][j + s - 1].tVertex[1][1] - 5,
                            10,
                            10
                    );
                }
                // Area.contains(Rectangle) is true only when the whole box lies inside the covers,
                // so a partly visible point still gets a shape.
                if (area.contains(rectangle)) {
                    shapes[i][j] = null;
                } else {
                    // Closed square path matching the box, built from its corner coordinates.
                    shapes[i][j] = new GeneralPath();
                    int minX = (int) rectangle.getX();
                    int minY = (int) rectangle.getY();
                    int maxX = minX + 10;
                    int maxY = minY + 10;
                    ((GeneralPath) shapes[i][j]).moveTo(minX, maxY);
                    ((GeneralPath) shapes[i][j]).lineTo(maxX, maxY);
                    ((GeneralPath) shapes[i][j]).lineTo(maxX, minY);
                    ((GeneralPath) shapes[i][j]).lineTo(minX, minY);
                    ((GeneralPath) shapes[i][j]).lineTo(minX, maxY);
                }
            }
            // This series' covers are added only after its own boxes were tested.
            appendCover(area, i);
        }
        return shapes;
    }

    /**
     * search item at a point in the panel
     *
     * @return int[2]{series,category}
     */
    public int[] search(int x, int y) {
        // Same box placement and cover logic as getItemShapes. Returns {series, category} for the
        // first box that holds the point, scanning series then categories, or null.
        if (col < 2) return null;

        Area area = new Area();
        for (int i = 0; i < row; i++) {
            int s = 0;
            for (int j = 0; j < col; j++) {
                if (j != col - 1) {
                    // Writes the shared rect field, so its value after a call is the last box
                    // tested.
                    rect = new Rectangle(
                            (int) strip[i][j + s].tVertex[0][0] - 5,
                            (int) strip[i][j + s].tVertex[0][1] - 5,
                            10,
                            10
                    );
                    if ((values[i][j] > 0 && values[i][j + 1] < 0) || (values[i][j] < 0 && values[i][j + 1] > 0)) {
                        s++;
                    }
                } else {
                    rect = new Rectangle(
                            (int) strip[i][j + s - 1].tVertex[1][0] - 5,
                            (int) strip[i][j + s - 1].tVertex[1][1] - 5,
                            10,
                            10
                    );
                }
                // The first box holding the point decides the result: if that box is fully covered
                // the search returns null without trying later series.
                if (rect.contains(x, y)) {
                    if (area.contains(rect)) {
                        return null;
                    } else {
                        int[] result = new int[2];
                        result[0] = i;
                        result[1] = j;
                        return result;
                    }
                }
            }
            // Covers of this series apply only to later series.
            appendCover(area, i);
        }
        return null;
    }

    /**
     * get item path
     */
    public Shape getShapeByItem(int series, int category) {
        // Turns a category index into a strip index by counting the sign changes before it, as the
        // s counter does in getItemShapes.
        int s = 0;
        for (int j = 0; j < category; j++) {
            if ((values[series][j] > 0 && values[series][j + 1] < 0) || (values[series][j] < 0 && values[series][j + 1] > 0)) {
                s++;
            }
        }
        // The last category maps to the final strip. With values 1,-2,3 and category 2, s is 2,
        // and 2+2-1 gives strip 3.
        if (category == col - 1) s--;
        return strip[series][category + s].toHtml();
    }

    /**
     * 构建领域图符，需要指定显示的数据集和坐标系统
     *
     * @param dataset 指定的数据集
     * @param paper   坐标系统
     */
    Graph3DAreaA(ChartDataSet dataset, Chart3DPaper paper) {
        // Keeps the dataset and paper in this class as well as passing them to the superclass.
        super(dataset, paper);
        this.dataset = dataset;
        this.type = paper.getIntType();
        this.paper = paper;

        // init sizes every per-series and per-category array from these two counts.
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        // Pattern set 0 from the platform, later indexed by series number.
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        // Converts the percentage property to a fraction, e.g. 40 gives 0.4.
        transparent = paper.getProperties().getObject().getFillTransparent() / 100.f;
    }

    /**
     * paint picture on graphics2D
     */
    public void paint(Graphics2D d) {
        // Needs init and transform first: it uses projected vertices and the ascending flags.
        // Nothing is drawn below two categories.
        if (col < 2) return;
        int s, m;
        // Draws series one at a time; k reverses the order when outerAscending is false, so three
        // series draw as 2, 1, 0.
        for (int i = 0; i < row; i++) {
            int k = i;
            if (!outerAscending) {
                k = row - i - 1;
            }
            // Side slabs exist in the first col-1 entries, because init sets parts 0 and 1 by
            // segment j rather than by strip index. When innerAscending is false, p = col-2-j
            // reverses the segments.
            for (int j = 0; j < col - 1; j++) {
                int p = j;
                if (!innerAscending) {
                    p = col - 1 - j - 1;
                }
                // Draws one side slab before this series' surfaces. The opposite part is drawn
                // after all faces of the series, so the ribbon sits between the two.
                for (m = 0; m < thresholdCount; m++) {
                    if (!outerAscending) {
                        areas[k][p][m][1].drawArea(d, 0);
                    } else {
                        areas[k][p][m][0].drawArea(d, 0);
                    }
                }
            }
            // Walks every strip, including the extra zero-crossing strips, reversed when
            // innerAscending is false.
            for (int j = 0; j < strip[k].length; j++) {
                int p = j;
                if (!innerAscending) {
                    p = strip[k].length - j - 1;
                }
                // Bit 3 of the shown-face value decides which threshold groups go under the
                // surfaces. When set, groups 2 and 3 are drawn before and groups 1 and 0 after;
                // when clear, the reverse.
                if ((paper.getShownFace() >> 3 & 1) == 1) {
                    // negative swaps whether the top surface or the base is drawn first for this
                    // strip.
                    if (negative[k][p]) {
                        for (m = 0; m < thresholdCount; m++) {
                            // The drawArea indices expect part 2's pieces laid out as group 3
                            // first, then 1, then 0, then 2, so each index adds the counts of the
                            // groups before it. With counts 1,0,0,1 for groups 0 to 3, the group 3
                            // piece is index 0 and the group 0 piece is index 1.
                            for (s = 0; s < counts[k][p][m][2]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][0] + counts[k][p][m][1] + counts[k][p][m][3]));
                            for (s = 0; s < counts[k][p][m][3]; s++)
                                areas[k][p][m][2].drawArea(d, s);
                        }
                        strip[k][p].drawAreaSurface(d, contour);
                        bottom[k][p].drawAreaSurface(d, contour);
                        for (m = 0; m < thresholdCount; m++) {
                            for (s = 0; s < counts[k][p][m][1]; s++)
                                areas[k][p][m][2].drawArea(d, s + counts[k][p][m][3]);
                            for (s = 0; s < counts[k][p][m][0]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][1] + counts[k][p][m][3]));
                        }
                    } else {
                        for (m = 0; m < thresholdCount; m++) {
                            for (s = 0; s < counts[k][p][m][2]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][0] + counts[k][p][m][1] + counts[k][p][m][3]));
                            for (s = 0; s < counts[k][p][m][3]; s++)
                                areas[k][p][m][2].drawArea(d, s);
                        }
                        bottom[k][p].drawAreaSurface(d, contour);
                        strip[k][p].drawAreaSurface(d, contour);
                        for (m = 0; m < thresholdCount; m++) {
                            for (s = 0; s < counts[k][p][m][1]; s++)
                                areas[k][p][m][2].drawArea(d, s + counts[k][p][m][3]);
                            for (s = 0; s < counts[k][p][m][0]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][1] + counts[k][p][m][3]));
                        }
                    }
                } else {
                    if (negative[k][p]) {
                        for (m = 0; m < thresholdCount; m++) {
                            for (s = 0; s < counts[k][p][m][0]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][1] + counts[k][p][m][3]));
                            for (s = 0; s < counts[k][p][m][1]; s++)
                                areas[k][p][m][2].drawArea(d, s + counts[k][p][m][3]);
                        }
                        bottom[k][p].drawAreaSurface(d, contour);
                        strip[k][p].drawAreaSurface(d, contour);
                        for (m = 0; m < thresholdCount; m++) {
                            for (s = 0; s < counts[k][p][m][3]; s++)
                                areas[k][p][m][2].drawArea(d, s);
                            for (s = 0; s < counts[k][p][m][2]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][1] + counts[k][p][m][0] + counts[k][p][m][3]));
                        }
                    } else {
                        for (m = 0; m < thresholdCount; m++) {
                            for (s = 0; s < counts[k][p][m][0]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][1] + counts[k][p][m][3]));
                            for (s = 0; s < counts[k][p][m][1]; s++)
                                areas[k][p][m][2].drawArea(d, s + counts[k][p][m][3]);
                        }
                        strip[k][p].drawAreaSurface(d, contour);
                        bottom[k][p].drawAreaSurface(d, contour);
                        for (m = 0; m < thresholdCount; m++) {
                            for (s = 0; s < counts[k][p][m][3]; s++)
                                areas[k][p][m][2].drawArea(d, s);
                            for (s = 0; s < counts[k][p][m][2]; s++)
                                areas[k][p][m][2].drawArea(d, s + (counts[k][p][m][3] + counts[k][p][m][0] + counts[k][p][m][1]));
                        }
                    }
                }
            }
            // End cap and side profile are painted after the strips, so they land on top of them.
            paintInnerFace(d, k);
            paintOuterFace(d, k);
            // The side slab opposite the one drawn before the strips, finishing this series.
            for (int j = 0; j < col - 1; j++) {
                int p = j;
                if (!innerAscending) {
                    p = col - 1 - j - 1;
                }
                for (m = 0; m < thresholdCount; m++) {
                    if (!outerAscending) {
                        areas[k][p][m][0].drawArea(d, 0);
                    } else {
                        areas[k][p][m][1].drawArea(d, 0);
                    }
                }
            }
        }
    }

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

    /**
     * area cover
     *
     * @param area  area to add
     * @param index series index
     */
    protected void appendCover(Area area, int index) {
        // Unions the side profile, the end cap and all top and base surfaces of one series:
        // everything paint draws for it except the threshold slabs.
        area.add(outerFaceCover(index));
        area.add(innerFaceCover(index));
        area.add(bottomCover(index));
    }

    /**
     * 正常显示左面
     */
    protected void paintInnerFace(Graphics2D d, int index) {
        // Fills the quad between top and base at one end of the ribbon. It uses the start of strip
        // 0 (corners 0 and 3) when innerAscending is false, and otherwise the end of the last
        // strip (corners 1 and 2).
        int k = strip[index].length - 1;
        path.reset();
        if (!innerAscending) {
            path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
            path.lineTo(strip[index][0].tVertex[0][0], strip[index][0].tVertex[0][1]);
            path.lineTo(strip[index][0].tVertex[3][0], strip[index][0].tVertex[3][1]);
            path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
            path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
        } else {
            path.moveTo(bottom[index][k].tVertex[1][0], bottom[index][k].tVertex[1][1]);
            path.lineTo(strip[index][k].tVertex[1][0], strip[index][k].tVertex[1][1]);
            path.lineTo(strip[index][k].tVertex[2][0], strip[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][k].tVertex[2][0], bottom[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][k].tVertex[1][0], bottom[index][k].tVertex[1][1]);
        }
        // A null pattern leaves the cap unfilled; the outline still follows contour.
        if (pattern[index] != null) pattern[index].fill(d, path);
        if (contour) contourPen.draw(d, path);
    }

    /**
     * Has no body; vertex positions come from init and are projected in transform.
     */
    void locate() {
    }

    private void updateOuterAscending() {
        // Bit 5 of the shown-face value: 32 gives true, 31 gives false.
        if ((paper.getShownFace() >> 5 & 1) == 1) {
            outerAscending = true;
        } else {
            outerAscending = false;
        }
    }

    /**
     * general path cover
     */
    protected Area outerFaceCover(int index) {
        // Same polygon as paintOuterFace, returned as an Area. It runs from the base start, up
        // along each strip's start corner, to the last strip's end corner, down to the base end
        // and back.
        int k = strip[index].length - 1;
        path.reset();
        if (!outerAscending) {
            path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
            for (int j = 0; j <= k; j++) {
                path.lineTo(strip[index][j].tVertex[0][0], strip[index][j].tVertex[0][1]);
            }
            path.lineTo(strip[index][k].tVertex[1][0], strip[index][k].tVertex[1][1]);
            path.lineTo(bottom[index][k].tVertex[1][0], bottom[index][k].tVertex[1][1]);
            path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
        } else {
            path.moveTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
            for (int j = 0; j <= k; j++) {
                path.lineTo(strip[index][j].tVertex[3][0], strip[index][j].tVertex[3][1]);
            }
            path.lineTo(strip[index][k].tVertex[2][0], strip[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][k].tVertex[2][0], bottom[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
        }
        // new Area(path) takes the geometry now, so the next call may reset the shared path.
        return new Area(path);
    }

    /**
     * Projects every strip, base and threshold slab with the matrix, then recomputes the
     * draw-order flags, so paint and the hit tests see corners and flags from the same view.
     */
    void transform(ChartMatrix matrix) {
        if (col < 2) return;
        for (int i = 0; i < row; i++) {
            // Series rows without strips are skipped.
            if (strip[i] == null) continue;
            for (int j = 0; j < strip[i].length; j++) {
                strip[i][j].transform(matrix);
                bottom[i][j].transform(matrix);
                for (int k = 0; k < thresholdCount; k++) {
                    // All three slab parts for each threshold.
                    for (int p = 0; p < 3; p++) {
                        areas[i][j][k][p].transform(matrix);
                    }
                }
            }
        }
        updateAscending();
    }

    /**
     * 常规路径填充
     */
    protected Area innerFaceCover(int index) {
        // Same quad as paintInnerFace, returned as an Area for hit-test occlusion.
        int k = strip[index].length - 1;
        path.reset();
        if (!innerAscending) {
            path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
            path.lineTo(strip[index][0].tVertex[0][0], strip[index][0].tVertex[0][1]);
            path.lineTo(strip[index][0].tVertex[3][0], strip[index][0].tVertex[3][1]);
            path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
            path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
        } else {
            path.moveTo(bottom[index][k].tVertex[1][0], bottom[index][k].tVertex[1][1]);
            path.lineTo(strip[index][k].tVertex[1][0], strip[index][k].tVertex[1][1]);
            path.lineTo(strip[index][k].tVertex[2][0], strip[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][k].tVertex[2][0], bottom[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][k].tVertex[1][0], bottom[index][k].tVertex[1][1]);
        }
        return new Area(path);
    }

    /**
     * 底部区域
     */
    protected Area bottomCover(int index) {
        // Union of all top and base surfaces of one series. Area.add is a union, so the order of
        // adds, which mirrors paint, doesn't change the result.
        Area area = new Area();
        int p;
        for (int j = 0; j < strip[index].length; j++) {
            p = j;
            if (!innerAscending) {
                p = strip[index].length - j - 1;
            }
            if ((paper.getShownFace() >> 3 & 1) == 1) {
                if (negative[index][p]) {
                    area.add(strip[index][p].areaSurface());
                    area.add(bottom[index][p].areaSurface());
                } else {
                    area.add(bottom[index][p].areaSurface());
                    area.add(strip[index][p].areaSurface());
                }
            } else {
                if (negative[index][p]) {
                    area.add(bottom[index][p].areaSurface());
                    area.add(strip[index][p].areaSurface());
                } else {
                    area.add(strip[index][p].areaSurface());
                    area.add(bottom[index][p].areaSurface());
                }
            }
        }
        return area;
    }

    /**
     * get series Shape
     */
    public Shape getShapeBySeries(int series) {
        // Returns null for every series.
        return null;
    }

    /**
     * Called at the end of transform, after the projection, so both flags reflect the current
     * shown-face value.
     */
    private void updateAscending() {
        updateInnerAscending();
        updateOuterAscending();
    }

    /**
     * 对当前的图符初始化
     */
    public void init() {
        int i, j, k, n, m, t;
        float x, y, z, ty, tx, w, h, p, q, o, u, v;
        float x1, y1; //坐标系统的原点坐标值

        // path and contour are set before the early return, so these fields exist for any category
        // count.
        path = new GeneralPath();

        contour = paper.getProperties().getObject().isContour();
        contourPen = properties.getContourPen();

        if (col < 2) return;
        this.setCompass(paper.getCompass());
        strip = new Chart3DStrip[row][];
        bottom = new Chart3DStrip[row][];
        areas = new Chart3DStrip[row][][][];
        counts = new int[row][][][];

        // unit[0] is the x step per category, unit[1] scales a value, unit[2] is the depth of one
        // series slot.
        unit = paper.getUnit();   //网格线三维单位长度
        // Ribbon depth w is 20, capped at one series slot; with unit[2]=12 it becomes 12.
        w = 20;
        if (w > unit[2]) w = unit[2];
        x1 = 0;
        // y1 is the origin height: every base strip sits at it, and every zero crossing is solved
        // against it.
        y1 = paper.availableOriginY(paper.getOriginY());

        x = unit[0];
        z = 0;
        q = unit[2];
        values = new float[row][col];
        negative = new boolean[row][];
        int[] sections = new int[row];
        // First pass: copy values, reading null as 0, and count strict sign changes between
        // neighbours. Values 1,0,-1 count none; 1,-1,2 count two.
        for (i = 0; i < row; i++) { //计算出每一个数据集中跨越零点的区间数
            for (j = 0; j < col - 1; j++) {
                Number num0 = ((Chart1DDataSet) dataset).getValue(i, j);
                Number num1 = ((Chart1DDataSet) dataset).getValue(i, j + 1);
                if (num0 == null) {
                    tx = 0.f;
                } else {
                    tx = num0.floatValue();
                }
                if (num1 == null) {
                    ty = 0.f;
                } else {
                    ty = num1.floatValue();
                }
                if ((tx > 0 && ty < 0) || (tx < 0 && ty > 0)) {
                    sections[i]++;
                }
                values[i][j] = tx;
                // Each pass stores its left value, so the last category is written only on the
                // final pair.
                if (j == col - 2) values[i][j + 1] = ty;
            }
        }
        // Picks the active thresholds: both lines, only the first, only the second, or none.
        // thresholdCount sizes every slab array built below.
        if (paper.getProperties().getObject().isShowThresholdLine() && paper.getProperties().getObject().isShowThresholdLine2()) {
            thresholdCount = 2;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
            thresholdValues[1] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
        } else if (paper.getProperties().getObject().isShowThresholdLine()) {
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
        } else if (paper.getProperties().getObject().isShowThresholdLine2()) {
            thresholdCount = 1;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholdValues[0] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
        } else {
            thresholdCount = 0;
            thresholdValues = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
        }
        // Sorts thresholds ascending and swaps the colors with them: values 5,2 with colors A,B
        // become 2,5 with B,A.
        for (i = 0; i < thresholdCount; i++) { //门限的pad值统一为从小到大
            u = 0;
            for (j = i; j < thresholdCount; j++) {
                if (thresholdValues[i] > thresholdValues[j]) {
                    u = thresholdValues[j];
                    thresholdValues[j] = thresholdValues[i];
                    thresholdValues[i] = u;
                    Color color = thresholdColors[j];
                    thresholdColors[j] = thresholdColors[i];
                    thresholdColors[i] = color;
                }
            }
        }
        // u is the x step per segment for the rest of init.
        u = unit[0];
        float[] threshold = new float[thresholdCount];
        for (i = 0; i < thresholdCount; i++) {
            // Thresholds go through the same scaling and availableLength call as data values. A
            // nonzero result below 2 gets 3 added, e.g. 1.5 becomes 4.5.
            threshold[i] = paper.availableLength(thresholdValues[i] * unit[1]);
            if (threshold[i] < 2 && threshold[i] != 0) {
                threshold[i] += 3;
            }
        }
        // Each series gets col-1 segments plus one strip per zero crossing: col=3 with values
        // 1,-2,3 gives n=4.
        for (i = 0; i < row; i++) {
            n = col - 1 + sections[i];
            strip[i] = new Chart3DStrip[n];
            bottom[i] = new Chart3DStrip[n];
            negative[i] = new boolean[n + 1];
            areas[i] = new Chart3DStrip[n][thresholdCount][3];
            counts[i] = new int[n][thresholdCount][4];
        }

        // z starts at the middle of the first slot minus half the ribbon depth and moves by
        // unit[2] per series; x restarts at 0 for each series.
        x = 0;
        z = unit[2] / 2 - w / 2;
        p = 0;
        h = 0;
        v = 0;
        for (i = 0; i < row; i++) {
            y = z;
            k = 0;
            // k counts the extra strips inserted so far; segment j writes strip j+k, and also
            // j+k+1 at a crossing.
            for (j = 0; j < col - 1; j++) {
                // After this step x is (j+1)*u, so x-u is the segment start, equal to unit[0]*j.
                x = x + u;
                float sx0 = values[i][j];
                float sx1 = values[i][j + 1];
                p = sx0 * unit[1];
                h = sx1 * unit[1];
                o = p;
                tx = paper.availableLength(o);
                ty = paper.availableLength(h);
                if ((values[i][j] > 0 && values[i][j + 1] < 0) || (values[i][j] < 0 && values[i][j + 1] > 0)) { //跨零点状况
                    if (ty == tx) {
                        v = x;
                    } else { //求解跨零点之点的坐标值
                        // Linear interpolation of where the line from (x-u, tx) to (x, ty) reaches
                        // y1. With x-u=0, u=10, tx=30, ty=-10 and y1=0, v is 7.5. Equal ends would
                        // divide by zero, so v falls back to x.
                        v = ((x - u) * ty + (x - (x - u)) * y1 - x * tx) / (ty - tx);
                    }
                    // Two top strips: segment start to the crossing, then the crossing to the
                    // segment end, both meeting at height y1.
                    strip[i][j + k] = new Chart3DStrip(pattern[i], contour, contourPen);
                    strip[i][j + k].setAreaSurfaceVertex(
                            x - u, tx, z,
                            v, y1, z,
                            w);
                    strip[i][j + k + 1] = new Chart3DStrip(pattern[i], contour, contourPen);
                    strip[i][j + k + 1].setAreaSurfaceVertex(
                            v, y1, z,
                            x, ty, z,
                            w);

                    // Matching base strips at y1 split at the same x.
                    bottom[i][j + k] = new Chart3DStrip(pattern[i], contour, contourPen);
                    bottom[i][j + k].setAreaSurfaceVertex(
                            x - u, y1, z,
                            v, y1, y,
                            w);
                    bottom[i][j + k + 1] = new Chart3DStrip(pattern[i], contour, contourPen);
                    bottom[i][j + k + 1].setAreaSurfaceVertex(
                            v, y1, z,
                            x, y1, y,
                            w);
                    // Marks the half on the negative side: the second half if the left value is
                    // positive, otherwise the first.
                    if (values[i][j] > 0) {
                        negative[i][j + k + 1] = true;
                    } else {
                        negative[i][j + k] = true;
                    }
                    // Both halves get zeroed tallies and three fresh slabs per threshold, each in
                    // that threshold's color.
                    for (t = 0; t < 2; t++) {
                        for (m = 0; m < thresholdCount; m++) {
                            counts[i][j + k + t][m][0] = 0;
                            counts[i][j + k + t][m][1] = 0;
                            counts[i][j + k + t][m][2] = 0;
                            counts[i][j + k + t][m][3] = 0;
                            areas[i][j + k + t][m][0] = new Chart3DStrip(pattern[0], contour, contourPen);
                            areas[i][j + k + t][m][1] = new Chart3DStrip(pattern[0], contour, contourPen);
                            areas[i][j + k + t][m][2] = new Chart3DStrip(pattern[0], contour, contourPen);
                            areas[i][j + k + t][m][0].setThresholdColor(thresholdColors[m], transparent);
                            areas[i][j + k + t][m][1].setThresholdColor(thresholdColors[m], transparent);
                            areas[i][j + k + t][m][2].setThresholdColor(thresholdColors[m], transparent);
                        }
                    }
                    // A threshold strictly between the two ends goes to the half whose ends
                    // bracket it: group 1 above the origin, group 3 below. Start and length are
                    // interpolated against y1 within that half.
                    for (m = 0; m < thresholdCount; m++) {
                        if (threshold[m] < tx && threshold[m] > ty) {
                            if (threshold[m] > y1) {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j + (threshold[m] - tx) / (y1 - tx) * (v - (x - u)),
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        v - (x - u) - (threshold[m] - tx) / (y1 - tx) * (v - (x - u))
                                );
                                counts[i][j + k][m][1]++;
                            } else {
                                areas[i][j + k + 1][m][2].setLineVertex1(
                                        v,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        x - v - (threshold[m] - ty) / (y1 - ty) * (x - v)
                                );
                                counts[i][j + k + 1][m][3]++;
                            }
                        } else if (threshold[m] > tx && threshold[m] < ty) {
                            if (threshold[m] > y1) {
                                areas[i][j + k + 1][m][2].setLineVertex1(
                                        v,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        x - v - (threshold[m] - ty) / (y1 - ty) * (x - v)
                                );
                                counts[i][j + k + 1][m][1]++;
                            } else {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j + (threshold[m] - tx) / (y1 - tx) * (v - (x - u)),
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        v - (x - u) - (threshold[m] - tx) / (y1 - tx) * (v - (x - u))
                                );
                                counts[i][j + k][m][3]++;
                            }
                        }
                    }
                    // A threshold beyond both ends of a half, on the same side as the origin
                    // comparison, gives a full-width piece for that half: group 0 above y1, group
                    // 2 below.
                    for (m = 0; m < thresholdCount; m++) {
                        if (threshold[m] > y1) {
                            if (threshold[m] > tx) {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        v - (x - u)
                                );
                                counts[i][j + k][m][0]++;
                            }
                            if (threshold[m] > ty) {
                                areas[i][j + k + 1][m][2].setLineVertex1(
                                        v,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        x - v
                                );
                                counts[i][j + k + 1][m][0]++;
                            }
                        } else if (threshold[m] < y1) {
                            if (threshold[m] < tx) {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        v - (x - u)
                                );
                                counts[i][j + k][m][2]++;
                            }
                            if (threshold[m] < ty) {
                                areas[i][j + k + 1][m][2].setLineVertex1(
                                        v,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        x - v
                                );
                                counts[i][j + k + 1][m][2]++;
                            }
                        }
                    }
                    // One extra strip was used, so later segments shift by one.
                    k++;
                } else {
                    // No crossing: one top strip and one base strip span the whole segment.
                    strip[i][j + k] = new Chart3DStrip(pattern[i], contour, contourPen);
                    strip[i][j + k].setAreaSurfaceVertex(
                            x - u, tx, z,
                            x, ty, y,
                            w);
                    bottom[i][j + k] = new Chart3DStrip(pattern[i], contour, contourPen);
                    (bottom[i][j + k]).setAreaSurfaceVertex(
                            x - u, y1, z,
                            x, y1, y,
                            w);
                    // Either end below zero marks a strip. The right end marks the next index,
                    // which is why negative has one extra slot.
                    if (values[i][j] < 0) {
                        negative[i][j + k] = true;
                    }
                    if (values[i][j + 1] < 0) {
                        negative[i][j + k + 1] = true;
                    }
                    for (m = 0; m < thresholdCount; m++) {
                        counts[i][j + k][m][0] = 0;
                        counts[i][j + k][m][1] = 0;
                        counts[i][j + k][m][2] = 0;
                        counts[i][j + k][m][3] = 0;
                        areas[i][j + k][m][0] = new Chart3DStrip(pattern[0], contour, contourPen);
                        areas[i][j + k][m][1] = new Chart3DStrip(pattern[0], contour, contourPen);
                        areas[i][j + k][m][2] = new Chart3DStrip(pattern[0], contour, contourPen);
                        areas[i][j + k][m][0].setThresholdColor(thresholdColors[m], transparent);
                        areas[i][j + k][m][1].setThresholdColor(thresholdColors[m], transparent);
                        areas[i][j + k][m][2].setThresholdColor(thresholdColors[m], transparent);
                    }
                    // A threshold strictly between the ends splits the segment at the fraction
                    // (threshold-tx)/(ty-tx) of u: tx=30, ty=10, threshold=20 and u=40 give 20.
                    // Which side of the split is kept depends on the direction of the segment and
                    // on the threshold's side of y1.
                    for (m = 0; m < thresholdCount; m++) {
                        if (threshold[m] < tx && threshold[m] > ty) {
                            if (threshold[m] > y1) {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j + (threshold[m] - tx) / (ty - tx) * u,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        u - (threshold[m] - tx) / (ty - tx) * u
                                );
                                counts[i][j + k][m][1]++;
                            } else {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        (threshold[m] - tx) / (ty - tx) * u
                                );
                                counts[i][j + k][m][3]++;
                            }
                        } else if (threshold[m] > tx && threshold[m] < ty) {
                            if (threshold[m] > y1) {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        (threshold[m] - tx) / (ty - tx) * u
                                );
                                counts[i][j + k][m][1]++;
                            } else {
                                areas[i][j + k][m][2].setLineVertex1(
                                        unit[0] * j + (threshold[m] - tx) / (ty - tx) * u,
                                        threshold[m],
                                        i * unit[2] + unit[2] / 2 - w / 2,
                                        0,
                                        w,
                                        u - (threshold[m] - tx) / (ty - tx) * u
                                );
                                counts[i][j + k][m][3]++;
                            }
                        }
                    }
                    // A threshold beyond both ends and the origin on one side gives a piece over
                    // the full segment: group 0 above, group 2 below.
                    for (m = 0; m < thresholdCount; m++) {
                        if (threshold[m] > tx && threshold[m] > ty && threshold[m] > y1) {
                            areas[i][j + k][m][2].setLineVertex1(
                                    unit[0] * j,
                                    threshold[m],
                                    i * unit[2] + unit[2] / 2 - w / 2,
                                    0,
                                    w,
                                    u
                            );
                            counts[i][j + k][m][0]++;
                        } else if (threshold[m] < tx && threshold[m] < ty && threshold[m] < y1) {
                            areas[i][j + k][m][2].setLineVertex1(
                                    unit[0] * j,
                                    threshold[m],
                                    i * unit[2] + unit[2] / 2 - w / 2,
                                    0,
                                    w,
                                    u
                            );
                            counts[i][j + k][m][2]++;
                        }
                    }
                }
                // Side slabs span the whole segment. The z start and fifth argument tile the
                // series slot: with unit[2]=40 and w=20, series i gets 40i to 40i+10 for part 0,
                // 40i+10 to 40i+30 for part 2, and 40i+30 to 40i+40 for part 1. These are indexed
                // by segment j, not by strip j+k.
                for (m = 0; m < thresholdCount; m++) {
                    areas[i][j][m][0].setLineVertex1(
                            unit[0] * j,
                            threshold[m],
                            i * unit[2],
                            0,
                            unit[2] / 2 - w / 2,
                            u
                    );
                    areas[i][j][m][1].setLineVertex1(
                            unit[0] * j,
                            threshold[m],
                            i * unit[2] + unit[2] / 2 + w / 2,
                            0,
                            unit[2] / 2 - w / 2,
                            u
                    );
                }
            }
            // x restarts for the next series, and z moves one slot deeper.
            x = 0;
            z += q;
        }
    }

    private void updateInnerAscending() {
        // Bit 0 of the shown-face value: 1 gives false, 2 gives true.
        if ((paper.getShownFace() & 1) == 1) {
            innerAscending = false;
        } else {
            innerAscending = true;
        }
    }

    /**
     * 反向显示右面
     */
    protected void paintOuterFace(Graphics2D d, int index) {
        // Fills the side profile: a polygon along every strip's start corner (0 when
        // outerAscending is false, 3 otherwise), closed through the last strip's end corner and
        // the base ends.
        int k = strip[index].length - 1;
        path.reset();
        if (!outerAscending) {
            path.moveTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
            for (int j = 0; j <= k; j++) {
                path.lineTo(strip[index][j].tVertex[0][0], strip[index][j].tVertex[0][1]);
            }
            path.lineTo(strip[index][k].tVertex[1][0], strip[index][k].tVertex[1][1]);
            path.lineTo(bottom[index][k].tVertex[1][0], bottom[index][k].tVertex[1][1]);
            path.lineTo(bottom[index][0].tVertex[0][0], bottom[index][0].tVertex[0][1]);
        } else {
            path.moveTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
            for (int j = 0; j <= k; j++) {
                path.lineTo(strip[index][j].tVertex[3][0], strip[index][j].tVertex[3][1]);
            }
            path.lineTo(strip[index][k].tVertex[2][0], strip[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][k].tVertex[2][0], bottom[index][k].tVertex[2][1]);
            path.lineTo(bottom[index][0].tVertex[3][0], bottom[index][0].tVertex[3][1]);
        }
        // Fill only with a non-null pattern; the outline is drawn whenever contour is on.
        if (pattern[index] != null) pattern[index].fill(d, path);
        if (contour) contourPen.draw(d, path);
    }
}
