/*
 * Models an axis-aligned box around a chart so its faces can be ranked by depth and tested for
 * visibility after a view transform. The constructor builds 14 points: six face centers, then
 * eight corners. transform must run first, because it fills tvert and sorts the face order by the
 * transformed z of the centers. shownFace then packs each face's visibility into a bit mask,
 * judged from the screen winding of the face's corners, and flags the highest-z visible face. max
 * and adjustDistance read the same sorted order and transformed points.
 */
package chart.chart3d;

import chart.data.ChartTypeInfo;

public class ChartCompass
{
  /**
   * Face indices 0..5 match the face-center rows of cornerCoords and are kept in ascending
   * transformed z; transform re-sorts this array in place, starting from its current arrangement.
   */
  private int order[] =
  {
    4,0,1,2,3,5
  };
  /**
   * Transformed copies of the 14 points in cornerCoords, filled by transform; rows 0..5 are face
   * centers and rows 6..13 are box corners.
   */
  public float tvert[][];
  public static final int visible = 0x1;
  /**
   * Shifted left by a face index, this sets one of bits 7..12, clear of the visibility bits 0..5
   * set in shownFace.
   */
  public static final int brightness = 0x80;
  private float cornerCoords[][];
  /**
   * Scratch buffer reused by every getFace call; row 0 holds four screen x values and row 1 the
   * matching y values.
   */
  private float quad[][];
  private int chartType;
  public ChartCompass(float sx, float sy, float sz, int chartType)
  {
    tvert = new float[14][3];
    cornerCoords  = new float[14][3];
    quad   = new float[2][4];
    this.chartType = chartType;

    // Sizes are truncated to int first, so sx = 2.7 puts the +x face center at x = 4 and the box
    // center at x = 2; on each axis the box spans 0 to twice the truncated size.
    cornerCoords[0][0] = 2*(int)sx; cornerCoords[0][1] = (int)sy; cornerCoords[0][2] = (int)sz;
    cornerCoords[1][0] = 0;   cornerCoords[1][1] = (int)sy; cornerCoords[1][2] = (int)sz;
    cornerCoords[2][0] = (int)sx; cornerCoords[2][1] = 2*(int)sy; cornerCoords[2][2] = (int)sz;
    cornerCoords[3][0] = (int)sx; cornerCoords[3][1] = 0;   cornerCoords[3][2] = (int)sz;
    cornerCoords[4][0] = (int)sx; cornerCoords[4][1] = (int)sy; cornerCoords[4][2] = 2*(int)sz;
    cornerCoords[5][0] = (int)sx; cornerCoords[5][1] = (int)sy; cornerCoords[5][2] = 0;
    // Rows 6..13 are the eight corners; getFace addresses them relative to a start index, so this
    // order must stay in step with its cases.
    cornerCoords[6][0] = 0;   cornerCoords[6][1] =  0;  cornerCoords[6][2] = 0;
    cornerCoords[7][0] = 2*(int)sx; cornerCoords[7][1] =  0;  cornerCoords[7][2] = 0;
    cornerCoords[8][0] = 2*(int)sx; cornerCoords[8][1] =  0;  cornerCoords[8][2] = 2*(int)sz;
    cornerCoords[9][0] = 0;   cornerCoords[9][1] =  0;  cornerCoords[9][2] = 2*(int)sz;
    cornerCoords[10][0] = 0;   cornerCoords[10][1] = 2*(int)sy;  cornerCoords[10][2] = 0;
    cornerCoords[11][0] = 2*(int)sx; cornerCoords[11][1] = 2*(int)sy;  cornerCoords[11][2] = 0;
    cornerCoords[12][0] = 2*(int)sx; cornerCoords[12][1] = 2*(int)sy;  cornerCoords[12][2] = 2*(int)sz;
    cornerCoords[13][0] = 0;   cornerCoords[13][1] = 2*(int)sy;  cornerCoords[13][2] = 2*(int)sz;
  }

  // returns whichever of m and n comes later in the depth order, or -1 if neither is present
  public int max(int m, int n)
  {
    // Scanning from the end meets the higher-z entry first; with the initial order, max(0, 5)
    // returns 5.
    for (int i = 5; i >= 0; i--)
    {
      if (order[i] == m)
        return m;

      if (order[i] == n)
        return n;
    }
    return -1;
  }

  public int[] getOrder()
  {
    // Returns the live array, so later transform calls reorder what callers hold.
    return order;
  }

  // transforms the corners and sorts the face order by the depth of the face centers
  public synchronized void transform(ChartMatrix m)
  {
    int i = 0;
    // All 14 points are passed with tvert as the destination, but only rows 0..5 drive the sort
    // below.
    m.transform2(cornerCoords, tvert, cornerCoords.length);
    boolean sorted;
    // Adjacent-swap bubble sort; the flag records that a swap happened in this pass, and the loop
    // stops after a pass with none, so a small rotation from the previous order finishes quickly.
    do
    {
      sorted = false;

      for (i = 0; i < 5; i++)
      {
        if (tvert[order[i]][2] > tvert[order[i + 1]][2])
        {
          int h = order[i + 1];
          order[i + 1] = order[i];
          order[i] = h;
          sorted = true;
        }
      }
    } while (sorted);

  }

  // max is the index of the first box corner in trans
  // trans f Beschreibung des Koordinatensystems
  public int shownFace (float trans[][], int max)
  {
    boolean add;
    int dest = 0;
    float z = 0;

    for (int i = 0; i < 6; i++)
    {
      getFace(trans, max, i, quad);

      // Twice the signed area of the triangle formed by the first three corners; the fourth corner
      // is not used. For corners (0,0), (1,0), (0,1), z is 1, so that face counts as visible only
      // for bench charts.
      z = quad[0][0] * (quad[1][1] - quad[1][2]) +
        quad[0][1] * (quad[1][2] - quad[1][0]) +
        quad[0][2] * (quad[1][0] - quad[1][1]);

      // Bench charts use the opposite winding, so their visible faces are those with positive area.
      if (ChartTypeInfo.getPrimType(chartType) == ChartTypeInfo.TYPE_BENCH)
        add = z > 0;
      else
        add = z <= 0;

      if (add)
        dest |= 1 << i; // Werte von 0..5
    }

    // mark the last visible face in depth order with the brightness bit
    for (int i = order.length - 1; i >= 0; i--)
    {
      // Walking from the high-z end, the first visible face gets bit 7+face; with faces 0 and 4
      // visible and 0 later in the order, the result is 0x11 | 0x80 = 0x91.
      if (((dest >> order[i]) & 0x1) == 1)
      {
        dest |= brightness << order[i];
        break;
      }
    }

    return dest;
  }

  public float adjustDistance(float right, float left, float top, float bottom)
  {
    float t = 0;
    // Every point, face centers included, is checked against the rectangle; because t starts at 0,
    // negative z values never raise it.
    for(int i = 0; i < tvert.length; i++)
    {
      float x = tvert[i][0];
      float y = tvert[i][1];
      if(x > right || x < left || y > top || y < bottom)
      {
        t = Math.max(tvert[i][2], t);
      }
    }
    // With one point outside at z = 20 the result is 5; with no points outside it is 0.
    return t / 4;
  }


  public int shownFace()
  {
    // The corners start at row 6 of tvert, after the six face centers.
    return shownFace(tvert, 6);
  }

    /**
     * Copies the screen x/y of four corners of face facenr into quad. Corners are numbered from
     * start: 0 (0,0,0), 1 (2x,0,0), 2 (2x,0,2z), 3 (0,0,2z), 4 (0,2y,0), 5 (2x,2y,0), 6
     * (2x,2y,2z), 7 (0,2y,2z). Faces 0..5 are +x, -x, +y, -y, +z, -z, matching center rows 0..5,
     * and the corner order fixes the winding that shownFace tests.
     */
    private void getFace(float trans[][], int start, int facenr, float quad[][])
  {
    int pos = 0;
    switch(facenr)
    {
    case 0:
      pos = start + 1;
      // The post-increment reads corner 1 and then moves to corner 2, so this face is corners 1,
      // 2, 6, 5.
      quad[0][0]  = trans[pos][0]; quad[1][0] = trans[pos++][1];
      quad[0][1]  = trans[pos][0]; quad[1][1] = trans[pos][1];

      pos = start + 6;
      quad[0][2]  = trans[pos][0]; quad[1][2] = trans[pos--][1];
      quad[0][3]  = trans[pos][0]; quad[1][3] = trans[pos][1];
      break;

    case 1:
      pos = start;
      quad[0][0]  = trans[pos][0]; quad[1][0] = trans[pos][1];
      pos = start + 4;
      quad[0][1]  = trans[pos][0]; quad[1][1] = trans[pos][1];
      pos = start + 3 + 4;
      quad[0][2]  = trans[pos][0]; quad[1][2] = trans[pos][1];
      pos = start + 3;
      quad[0][3]  = trans[pos][0]; quad[1][3] = trans[pos][1];
     break;

    case 2:
      pos = start + 4;
      for (int i = 0; i < 4; i++, pos++)
      {
        quad[0][i]  = trans[pos][0]; quad[1][i] = trans[pos][1];
      }
      break;

    case 3:
      pos = start + 3;
      for (int i = 0; i < 4; i++, pos--)
      {
        quad[0][i]  = trans[pos][0]; quad[1][i] = trans[pos][1];
      }
      break;

    case 4:
      pos = start + 2;
      // This reads corners 2 and 3, then pos+4 = 7 and pos+3 = 6, so the face is corners 2, 3, 7,
      // 6.
      quad[0][0]  = trans[pos][0]; quad[1][0] = trans[pos++][1];
      quad[0][1]  = trans[pos][0]; quad[1][1] = trans[pos][1];
      quad[0][2]  = trans[pos + 4][0]; quad[1][2] = trans[pos + 4][1];
      quad[0][3]  = trans[pos + 3][0]; quad[1][3] = trans[pos + 3][1];
      break;

   case 5:
      pos = start;
      // The same pattern from start gives corners 0, 1, 5, 4.
      quad[0][0]  = trans[pos][0]; quad[1][0] = trans[pos++][1];
      quad[0][1]  = trans[pos][0]; quad[1][1] = trans[pos][1];
      quad[0][2]  = trans[pos + 4][0]; quad[1][2] = trans[pos + 4][1];
      quad[0][3]  = trans[pos + 3][0]; quad[1][3] = trans[pos + 3][1];
      break;
    }
  }
}
