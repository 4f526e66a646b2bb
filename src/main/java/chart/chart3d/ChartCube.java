/*
 * Draws a bar in a 3D chart as a stack of projected boxes plus filled threshold quads, and tests
 * mouse hits or builds HTML image-map outlines from the same points. Every routine reads the
 * inherited tVertex rows as 2D points grouped in quads of four, and a box spans quad b and the
 * quad right after it. draw, drawB and CubeToHtml pick faces from the shownfaces bit mask. draw1
 * and draw2 use the counts array to choose which boxes and area quads to paint and in what order.
 * The scratch fields corners, path, areaPath and htmlPath are overwritten by each call.
 */
package chart.chart3d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.Vector;

public class ChartCube extends ChartBlock {
  /**
   * Bit mask of faces: bit j selects face j for j from 0 to 5, so 12 (binary 1100) selects faces 2
   * and 3.
   */
  protected int shownFaces;

  /**
   * Shared scratch outline for draw, drawB and inBar1; each face resets it before use.
   */
  GeneralPath path = new GeneralPath();

  /**
   * The constructor fills these four points once, and every face routine overwrites their
   * coordinates before reading them.
   */
  Point2D.Float[] corners = new Point2D.Float[4];

  ChartPenStyle pen;

  ChartFillPattern pattern;

  /**
   * Static, so every ChartCube shares xs and ys; CubeToHtml fills and reads them within a single
   * face iteration.
   */
  private static int[] xs = new int[4];

  private static int[] ys = new int[4];

  float[][] coords = new float[8][2];

  float offset = 0;

  /**
   * Read by draw1, draw2, inBar1 and toHtml: counts[1]+1 boxes use quads 0 to counts[1]+1,
   * counts[0] area quads follow from quad counts[1]+2, and counts[2] is the size of the first area
   * run.
   */
  int[] counts = new int[3];

  int count;

  /**
   * These three flags are set together by setBVPosition and gate the three runs painted by draw1
   * and draw2.
   */
  boolean drawFirst = true;

  boolean drawSides = true;

  boolean drawLast = true;

  GeneralPath areaPath = new GeneralPath();

  /**
   * Indexed by an area quad's position in the area run, from 0 to counts[0]-1, or reversed when
   * dataOrder is false.
   */
  Color[] thresholdColors;

  Color positiveColor = Color.decode("0x197ae6");

  Color negativeColor = Color.decode("0xf00f83");

  /**
   * Alpha passed to ChartColorPattern.transparent for every threshold color.
   */
  float transparent = 0.6f;

  /**
   * When true, draw1 and draw2 skip every drawB box and paint only the area quads.
   */
  boolean nullValueBar = false;

  public boolean negative;

  /**
   * Temporary holder for the three front indices while toHtml swaps them with the back ones.
   */
  private int[] transfer = new int[3];

  /**
   * Reused by toHtml, which returns this same object, so a later call resets the Shape an earlier
   * caller holds.
   */
  private GeneralPath htmlPath = new GeneralPath();

  /**
   * Only a and b are passed on as the point to test; x and y are not read. Any exception from
   * inBar1, such as a row past the end of tVertex, becomes a miss.
   */
  public boolean inBar(int x, int y, int a, int b) {
    boolean hit = false;
    try {
      if (inBar1(x, y, a, b)) hit = true;
    } catch (Exception e) {
      hit = false;
    }
    return hit;
  }

  /**
   * Stores the caller's array itself, so later changes to it by the caller change how this cube
   * draws and hit-tests.
   */
  public void setNumber(int[] n) {
    counts = n;
  }

  public void setShownFaces(int shownfaces) {
    shownFaces = shownfaces;
  }

  public int getShownFaces() {
    return shownFaces;
  }

  /**
   * For each set bit in shownfaces, builds that face from rows 0 to 7 and fills it with the
   * pattern field, then outlines it with the pen argument rather than the pen field. The faces are
   * 0: rows 1,2,6,5; 1: 0,3,7,4; 2: 4 to 7; 3: 0 to 3; 4: 3,2,6,7; 5: 0,1,5,4.
   */
  public void draw(Graphics2D g, int shownfaces, boolean outline,
      ChartPenStyle pen) {
    int j = 0;
    do {
      if ((shownfaces >> j & 1) == 1) {
        int n = 0; // here n = startIndex
        path.reset();
        switch (j) {
          case 0:
            // The pre-increment reads row 1, and the post-increment on the next line leaves n at 2
            // for corner 1.
            corners[0].x = tVertex[++n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            // n jumps from 2 to 6, and the post-decrement leaves 5 for corner 3, closing face 0 as
            // 1,2,6,5.
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n--][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 1:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n][1];
            // From row 0, n goes to 3, then 7, then back to 4, which gives face 0,3,7,4.
            corners[1].x = tVertex[n += 3][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n][1];
            corners[3].x = tVertex[n -= 3][0];
            corners[3].y = tVertex[n][1];
            break;
          case 2:
            corners[0].x = tVertex[n += 4][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n++][1];
            corners[2].x = tVertex[n][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 3:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n++][1];
            corners[2].x = tVertex[n][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 4:
            // n goes to 3, drops to 2, jumps to 6 and steps to 7, which gives face 3,2,6,7.
            corners[0].x = tVertex[n += 3][0];
            corners[0].y = tVertex[n--][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 5:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n--][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
        }
        path.moveTo(corners[0].x, corners[0].y);
        path.lineTo(corners[1].x, corners[1].y);
        path.lineTo(corners[2].x, corners[2].y);
        path.lineTo(corners[3].x, corners[3].y);
        path.lineTo(corners[0].x, corners[0].y);
        // A null pattern skips only the fill, so an outline can still be drawn.
        if (pattern != null) pattern.fill(g, path);
        if (outline) pen.draw(g, path);
      }
    } while (++j < 6);
  }

  /**
   * Allocates two quads (rows 0 to 3 and 4 to 7), creates the four corner points the face code
   * writes into, and sets a default fill and pen by name.
   */
  public ChartCube() {
    vertex = new float[8][3];
    tVertex = new float[8][2];
    int i = 0;
    do
      corners[i] = new Point2D.Float();
    while (++i < 4);
    pattern = new ChartColorPattern("Red");
    pen = new ChartPenStyle("Solid Line");
  }

  /**
   * Uses the same six faces as draw, but the far quad is at row 4+4*counts[1], so it spans the
   * whole stack of boxes. All six faces are tested whatever shownFaces holds, and the method
   * returns on the first face that contains (tee, see). For example, with counts[1]=2 the far quad
   * is rows 12 to 15, and face 0 becomes rows 1,2,14,13.
   */
  public boolean inBar1(int taa, int bob, int tee, int see) {
    // To find out if a mouse event occurs in the bar

    int indexI = 0;
    do {
      int n = 0; // here n = startIndex
      switch (indexI) {
        case 0:
          corners[0].x = tVertex[++n][0];
          corners[0].y = tVertex[n++][1];
          corners[1].x = tVertex[n][0];
          corners[1].y = tVertex[n][1];
          // n is 2 here, so counts[1]=0 gives row 6, matching draw's single box.
          n += (4 + counts[1] * 4);
          corners[2].x = tVertex[n][0];
          corners[2].y = tVertex[n--][1];
          corners[3].x = tVertex[n][0];
          corners[3].y = tVertex[n][1];
          break;

        case 1:
          corners[0].x = tVertex[n][0];
          corners[0].y = tVertex[n][1];
          corners[1].x = tVertex[n += 3][0];
          corners[1].y = tVertex[n][1];
          n += (4 + counts[1] * 4);
          corners[2].x = tVertex[n][0];
          corners[2].y = tVertex[n][1];
          corners[3].x = tVertex[n -= 3][0];
          corners[3].y = tVertex[n][1];
          break;

        case 2:
          n += (4 + counts[1] * 4);

          corners[0].x = tVertex[n][0];
          corners[0].y = tVertex[n++][1];
          corners[1].x = tVertex[n][0];
          corners[1].y = tVertex[n++][1];
          corners[2].x = tVertex[n][0];
          corners[2].y = tVertex[n++][1];
          corners[3].x = tVertex[n][0];
          corners[3].y = tVertex[n][1];
          break;

        case 3:
          corners[0].x = tVertex[n][0];
          corners[0].y = tVertex[n++][1];
          corners[1].x = tVertex[n][0];
          corners[1].y = tVertex[n++][1];
          corners[2].x = tVertex[n][0];
          corners[2].y = tVertex[n++][1];
          corners[3].x = tVertex[n][0];
          corners[3].y = tVertex[n][1];
          break;

        case 4:
          corners[0].x = tVertex[n += 3][0];
          corners[0].y = tVertex[n--][1];
          corners[1].x = tVertex[n][0];
          corners[1].y = tVertex[n][1];
          n += (4 + counts[1] * 4);
          corners[2].x = tVertex[n][0];
          corners[2].y = tVertex[n++][1];
          corners[3].x = tVertex[n][0];
          corners[3].y = tVertex[n][1];
          break;

        case 5:
          corners[0].x = tVertex[n][0];
          corners[0].y = tVertex[n++][1];
          corners[1].x = tVertex[n][0];
          corners[1].y = tVertex[n][1];
          n += (4 + counts[1] * 4);
          corners[2].x = tVertex[n][0];
          corners[2].y = tVertex[n--][1];
          corners[3].x = tVertex[n][0];
          corners[3].y = tVertex[n][1];
          break;
      }
      path.reset();
      path.moveTo(corners[0].x, corners[0].y);
      path.lineTo(corners[1].x, corners[1].y);
      path.lineTo(corners[2].x, corners[2].y);
      path.lineTo(corners[3].x, corners[3].y);
      path.lineTo(corners[0].x, corners[0].y);
      // contains uses the path's winding rule on float coordinates; the taa and bob arguments play
      // no part.
      if (path.contains(tee, see)) return true;

    } while (++indexI < 6);
    return false;
  }

  /**
   * Moves the x of rows 4 to 7 so that each row keeps row 4's x offset from its partner in rows 0
   * to 3. For example, if row 0 has x=10 and row 4 has x=15, then dx=5, and a row 1 x of 20 sets
   * row 5 to 25. Row 4 itself is unchanged, and y is never touched.
   */
  public synchronized void updateXUnit() {
    // The guard only checks for more than four rows, but the loop writes up to row 7.
    if (tVertex.length > 4) {
      float dx = tVertex[4][0] - tVertex[0][0];
      int n = 0;
      do
        tVertex[n + 4][0] = tVertex[n][0] + dx;
      while (++n < 4);
    }
  }

  public void setCubeNegative(boolean n) {
    negative = n;
  }

  public boolean getCubeNegative() {
    return negative;
  }

  public void isNullValueBar(boolean nvb) {
    nullValueBar = nvb;
  }

  /**
   * Same face layout as draw, shifted by b rows, so b=8 draws face 3 from rows 8 to 11 and face 2
   * from rows 12 to 15. draw1 and draw2 pass multiples of 4, from 0 up to 4*counts[1].
   */
  public void drawB(Graphics2D g, int shownfaces, boolean outline, int b,
      ChartPenStyle pen) {
    int j = 0;
    do {
      if ((shownfaces >> j & 1) == 1) {
        int n = b; // here n = startIndex
        path.reset();
        switch (j) {
          case 0:
            corners[0].x = tVertex[++n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n--][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 1:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n][1];
            corners[1].x = tVertex[n += 3][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n][1];
            corners[3].x = tVertex[n -= 3][0];
            corners[3].y = tVertex[n][1];
            break;
          case 2:
            corners[0].x = tVertex[n += 4][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n++][1];
            corners[2].x = tVertex[n][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 3:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n++][1];
            corners[2].x = tVertex[n][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 4:
            corners[0].x = tVertex[n += 3][0];
            corners[0].y = tVertex[n--][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 5:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n--][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
        }
        path.moveTo(corners[0].x, corners[0].y);
        path.lineTo(corners[1].x, corners[1].y);
        path.lineTo(corners[2].x, corners[2].y);
        path.lineTo(corners[3].x, corners[3].y);
        path.lineTo(corners[0].x, corners[0].y);
        if (pattern != null) pattern.fill(g, path);
        if (outline) pen.draw(g, path);
      }
    } while (++j < 6);
  }

  public void select() {}

  /**
   * Returns one string per shown face, in face order, with the corners offset by drawPoint; x and
   * y are not read. The int cast truncates toward zero, so a corner at (3.7, 5.2) with drawPoint
   * (100, 50) becomes "103,55".
   */
  public Vector CubeToHtml(int x, int y, Point drawPoint, int shownfaces) {
    Vector cubeList = new Vector();
    // Reused for every face and cleared after each face's string is stored.
    StringBuffer sb = new StringBuffer(24);
    int m = 0;
    do {
      if ((shownfaces >> m & 1) == 1) {
        int n = 0; // here n = startIndex
        switch (m) {
          case 0:
            corners[0].x = tVertex[++n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n--][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 1:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n][1];
            corners[1].x = tVertex[n += 3][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n][1];
            corners[3].x = tVertex[n -= 3][0];
            corners[3].y = tVertex[n][1];
            break;
          case 2:
            corners[0].x = tVertex[n += 4][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n++][1];
            corners[2].x = tVertex[n][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 3:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n++][1];
            corners[2].x = tVertex[n][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 4:
            corners[0].x = tVertex[n += 3][0];
            corners[0].y = tVertex[n--][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n++][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
          case 5:
            corners[0].x = tVertex[n][0];
            corners[0].y = tVertex[n++][1];
            corners[1].x = tVertex[n][0];
            corners[1].y = tVertex[n][1];
            corners[2].x = tVertex[n += 4][0];
            corners[2].y = tVertex[n--][1];
            corners[3].x = tVertex[n][0];
            corners[3].y = tVertex[n][1];
            break;
        }
        xs[0] = (int) corners[0].x;
        ys[0] = (int) corners[0].y;
        xs[1] = (int) corners[1].x;
        ys[1] = (int) corners[1].y;
        xs[2] = (int) corners[2].x;
        ys[2] = (int) corners[2].y;
        xs[3] = (int) corners[3].x;
        ys[3] = (int) corners[3].y;
        int k = 0;
        // Appends "x,y," for all four corners, then repeats corner 0 without a trailing comma,
        // giving ten numbers such as "10,20,30,20,30,40,10,40,10,20".
        do
          sb.append(xs[k] + drawPoint.x).append(',').append(
              ys[k] + drawPoint.y).append(',');
        while (++k < 4);
        sb.append(xs[0] + drawPoint.x).append(',')
            .append(ys[0] + drawPoint.y);
        cubeList.addElement(sb.toString());
        sb.setLength(0);
      }
    } while (++m < 6);
    return cubeList;
  }

  /**
   * Row indices found by toHtml; the back ones point into the quad at row 4+4*counts[1].
   */
  private int backMinXIndex;

  private int backMaxXIndex;

  private int backMaxYIndex;

  private int minYIndex;

  private int maxXIndex;

  private int minXIndex;

  // Set the indices with the corresponding coordinates of a section of a
  // bar. Return path to create a chart element
  public Shape toHtml() {
    // Scans front rows 0 to 3 and the matching back rows together. Because the tests use <= and
    // >=, a tie goes to the later row.
    minXIndex = 0;
    maxXIndex = 0;
    minYIndex = 0;
    backMinXIndex = 4 + counts[1] * 4;
    backMaxXIndex = 4 + counts[1] * 4;
    backMaxYIndex = 4 + counts[1] * 4;
    int i = 0;
    do {
      minXIndex = (tVertex[i][0] <= tVertex[minXIndex][0]) ? i : minXIndex;
      maxXIndex = (tVertex[i][0] >= tVertex[maxXIndex][0]) ? i : maxXIndex;
      minYIndex = (tVertex[i][1] <= tVertex[minYIndex][1]) ? i : minYIndex;
      backMinXIndex = (tVertex[i + 4 + counts[1] * 4][0] <= tVertex[backMinXIndex][0]) ? i
          + 4 + counts[1] * 4
          : backMinXIndex;
      backMaxXIndex = (tVertex[i + 4 + counts[1] * 4][0] >= tVertex[backMaxXIndex][0]) ? i
          + 4 + counts[1] * 4
          : backMaxXIndex;
      backMaxYIndex = (tVertex[i + 4 + counts[1] * 4][1] >= tVertex[backMaxYIndex][1]) ? i
          + 4 + counts[1] * 4
          : backMaxYIndex;
    } while (++i < 4);
    // After the swap, the outline starts from the back quad's extremes, and the front's min-Y row
    // becomes the back max-Y slot.
    if (negative) {
      // swap front and back indices for a negative bar
      transfer[0] = minXIndex;
      transfer[1] = maxXIndex;
      transfer[2] = minYIndex;
      minXIndex = backMinXIndex;
      maxXIndex = backMaxXIndex;
      minYIndex = backMaxYIndex;
      backMinXIndex = transfer[0];
      backMaxXIndex = transfer[1];
      backMaxYIndex = transfer[2];
    }
    htmlPath.reset();
    // Traces a six-sided hull: front min-x, back min-x, back max-y, back max-x, front max-x, front
    // min-y, then back to the start.
    htmlPath.moveTo(tVertex[minXIndex][0], tVertex[minXIndex][1]);
    htmlPath.lineTo(tVertex[backMinXIndex][0], tVertex[backMinXIndex][1]);
    htmlPath.lineTo(tVertex[backMaxYIndex][0], tVertex[backMaxYIndex][1]);
    htmlPath.lineTo(tVertex[backMaxXIndex][0], tVertex[backMaxXIndex][1]);
    htmlPath.lineTo(tVertex[maxXIndex][0], tVertex[maxXIndex][1]);
    htmlPath.lineTo(tVertex[minYIndex][0], tVertex[minYIndex][1]);
    htmlPath.lineTo(tVertex[minXIndex][0], tVertex[minXIndex][1]);
    return htmlPath;
  }

  public void setPen(ChartPenStyle p) {
    pen = p;
  }

  public ChartPenStyle getPen() {
    return pen;
  }

  public void setPattern(ChartFillPattern p) {
    pattern = p;
  }

  public ChartFillPattern getPattern() {
    return pattern;
  }

  /**
   * Fills rows b to b+3 with whatever color g already holds, so callers set the color first; b is
   * a row index, not a quad number.
   */
  public void drawArea(Graphics2D g, int b) {
    int n = b;
    corners[0].x = tVertex[n][0];
    corners[0].y = tVertex[n++][1];
    corners[1].x = tVertex[n][0];
    corners[1].y = tVertex[n++][1];
    corners[2].x = tVertex[n][0];
    corners[2].y = tVertex[n++][1];
    corners[3].x = tVertex[n][0];
    corners[3].y = tVertex[n][1];
    areaPath.reset();
    areaPath.moveTo(corners[0].x, corners[0].y);
    areaPath.lineTo(corners[1].x, corners[1].y);
    areaPath.lineTo(corners[2].x, corners[2].y);
    areaPath.lineTo(corners[3].x, corners[3].y);
    areaPath.lineTo(corners[0].x, corners[0].y);
    g.fill(areaPath);
  }

  /**
   * Paints the same boxes and area quads as draw1 with the same color mapping, but in reverse
   * order. Here drawFirst gates the run of counts[0]-counts[1]-counts[2] areas that draw1 paints
   * last.
   */
  public void draw2(Graphics2D g, int shownfaces, boolean outline,
      boolean dataOrder, ChartPenStyle pen) {
    if (drawFirst)
      if (counts[0] - counts[1] - counts[2] > 0) {
        for (int j = counts[0] - counts[1] - counts[2] - 1; j >= 0; j--) {
          if (dataOrder)
            g.setColor(ChartColorPattern.transparent(
                thresholdColors[j + counts[1] + counts[2]], transparent));
          else
            g
                .setColor(ChartColorPattern
                    .transparent(
                        thresholdColors[(counts[0] - counts[1] - counts[2]) - 1
                            - j],
                        transparent));

          // With counts {4,1,1} and j=1, this is (2+2+1+1)*4=24, the last area quad, which is quad
          // 6.
          drawArea(g, (2 * counts[1] + 2 + j + counts[2]) * 4);
        }
      }
    if (drawSides) {
      // The top box, quads counts[1] and counts[1]+1, goes down first; each lower box is then
      // painted after its area quad.
      if (!nullValueBar) drawB(g, shownfaces, outline, 4 * counts[1], pen);
      for (int k = counts[1] - 1; k >= 0; k--) {
        if (dataOrder)
          g.setColor(ChartColorPattern.transparent(
              thresholdColors[k + counts[2]], transparent));
        else
          g.setColor(ChartColorPattern
              .transparent(
                  thresholdColors[(counts[0] - counts[2]) - k - 1],
                  transparent));

        // This is the same row as draw1's middle run: quad counts[1]+2+counts[2]+k.
        drawArea(g, (counts[1] + 1) * 4 + ((k + 1 + counts[2]) * 4));
        if (!nullValueBar) drawB(g, shownfaces, outline, k * 4, pen);
      }

    }
    if (drawLast) {
      // The first counts[2] area quads, walked from last to first.
      for (int j = counts[2] - 1; j >= 0; j--) {
        if (dataOrder)
          g.setColor(ChartColorPattern.transparent(thresholdColors[j],
              transparent));
        else
          g.setColor(ChartColorPattern
              .transparent(thresholdColors[(counts[0] - j) - 1],
                  transparent));

        drawArea(g, (counts[1] + 1) * 4 + ((j + 1) * 4));
      }
    }

    return;

  }

  /**
   * thresholdColors ends up holding the caller's array itself, so later edits to c show up in
   * drawing.
   */
  public void setThresholdColor(Color[] c, float alpha) {
    thresholdColors = new Color[c.length];
    thresholdColors = c;
    transparent = alpha;
  }

  /**
   * Area quads are consecutive from quad counts[1]+2, and each takes color
   * thresholdColors[position], or [counts[0]-1-position] when dataOrder is false. Boxes come from
   * drawB at row j*4. For counts {4,1,1}, the order is area quad 3, box 0, area quad 4, box 1,
   * then area quads 5 and 6.
   */
  public void draw1(Graphics2D g, int shownfaces, boolean outline,
      boolean dataOrder, ChartPenStyle pen) {
    if (drawFirst)
      for (int j = 0; j < counts[2]; j++) {
        if (dataOrder)
          g.setColor(ChartColorPattern.transparent(thresholdColors[j],
              transparent));
        else
          g.setColor(ChartColorPattern
              .transparent(thresholdColors[(counts[0] - j) - 1],
                  transparent));

        // Row (counts[1]+2+j)*4: with counts[1]=1 and j=0 this is 12, which skips quad 2, the top
        // of the box stack.
        drawArea(g, (counts[1] + 1) * 4 + ((j + 1) * 4));
      }
    if (drawSides) {
      for (int j = 0; j < counts[1]; j++) {
        if (!nullValueBar) drawB(g, shownfaces, outline, j * 4, pen);

        if (dataOrder)
          g.setColor(ChartColorPattern.transparent(
              thresholdColors[counts[2] + j], transparent));
        else
          g.setColor(ChartColorPattern.transparent(
              thresholdColors[(counts[0] - counts[2]) - j - 1], transparent));

        drawArea(g, (counts[1] + 1) * 4 + ((j + 1 + counts[2]) * 4));
      }
      // The top box joins quads counts[1] and counts[1]+1 and is drawn after the last middle area.
      if (!nullValueBar) drawB(g, shownfaces, outline, 4 * counts[1], pen);
    }
    // The rest of the area run, positions counts[1]+counts[2] onward. The reversed color index
    // counts[0]-counts[1]-counts[2]-j-1 equals counts[0]-1-position.
    if (drawLast && (counts[0] - counts[1] - counts[2]) > 0)
      for (int j = 0; j < counts[0] - counts[1] - counts[2]; j++) {
        if (dataOrder)
          g.setColor(ChartColorPattern.transparent(
              thresholdColors[j + counts[1] + counts[2]], transparent));
        else
          g.setColor(ChartColorPattern.transparent(thresholdColors[(counts[0]
              - counts[1] - counts[2])
              - j - 1], transparent));

        drawArea(g, (2 * counts[1] + 2 + j + counts[2]) * 4);
      }
  }

  /**
   * The three flags control the area runs and boxes painted by draw1 and draw2; they have no
   * effect on draw, drawB or inBar.
   */
  public void setBVPosition(boolean drawfirst, boolean drawsides,
      boolean drawlast) {
    drawFirst = drawfirst;
    drawSides = drawsides;
    drawLast = drawlast;
  }

}
