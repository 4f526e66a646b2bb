/*
 * Builds a 56-slot color palette record and maps every color a report uses to a palette index.
 * Callers register colors with addColor, which marks default palette slots in use or gives new
 * colors provisional indexes. merge then either writes the new colors into unmarked slots or, when
 * there are more than 56, buckets all colors in a hue, brightness and saturation grid and coarsens
 * it until at most 56 cells remain. Colors folded together share one ColorIndex object, so when
 * assignIndices renumbers a cell, every color in it is renumbered. getColorIndex reads the final
 * index, and output writes the count followed by one four-byte value per slot.
 */
package jet.report.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import util.RandomAccessStream;

public class Palette extends Biff implements ColorConstants {

  public Palette() {
    // The list repeats ten colors (slots 5 and 26 both hold 0x00FFFF00, for example), so the table
    // built below ends up with 46 distinct keys.
    paletteColors = new int[] {
        0x00000000,
        0x00FFFFFF,
        0x00FF0000,
        0x0000FF00,
        0x000000FF,
        0x00FFFF00,
        0x00FF00FF,
        0x0000FFFF,
        0x00800000,
        0x00008000,
        0x00000080,
        0x00808000,
        0x00800080,
        0x00008080,
        0x00C0C0C0,
        0x00808080,
        0x009999FF,
        0x00993366,
        0x00FFFFCC,
        0x00CCFFFF,
        0x00660066,
        0x00FF8080,
        0x000066CC,
        0x00CCCCFF,
        0x00000080,
        0x00FF00FF,
        0x00FFFF00,
        0x0000FFFF,
        0x00800080,
        0x00800000,
        0x00008080,
        0x000000FF,
        0x0000CCFF,
        0x00CCFFFF,
        0x00CCFFCC,
        0x00FFFF99,
        0x0099CCFF,
        0x00FF99CC,
        0x00CC99FF,
        0x00FFCC99,
        0x003366FF,
        0x0033CCCC,
        0x0099CC00,
        0x00FFCC00,
        0x00FF9900,
        0x00FF6600,
        0x00666699,
        0x00969696,
        0x00003366,
        0x00339966,
        0x00003300,
        0x00333300,
        0x00993300,
        0x00993366,
        0x00333399,
        0x00333333};
    mark = new boolean[DFCOLORCOUNT];
    colors = new Hashtable();
    // Evaluates to 2 + 4 * 56 = 226 bytes.
    length = 2 + 4 * DFCOLORCOUNT;
    // color count field plus four bytes per palette color
    int j = paletteColors.length;
    // The loop fills from the last slot down, so the put for an earlier slot overwrites a later
    // one and a repeated color ends up mapped to its lowest slot; 0x00FF00FF gets index 6 + 8 =
    // 14, not 25 + 8 = 33.
    while (--j >= 0)
      colors.put(new Integer(paletteColors[j]), new ColorIndex(j + 8));
  }

  public final int opcode() {
    return 0x92;
  }

  public int output(RandomAccessStream os) throws IOException {
    super.output(os);
    writeShort(os, (short) DFCOLORCOUNT);
    for (int i = 0; i < DFCOLORCOUNT; ++i)
      writeInt(os, swapRedBlue(paletteColors[i]));
    // Reports length plus four, 230 for the 56-color body.
    return length + 4;
  }

  /**
   * A known color whose index minus 8 is below 56 belongs to a palette slot, and that slot is
   * marked. With a fresh table the first new color gets index 46 + 18 = 64, and 64 - 8 = 56 fails
   * the test, so added colors never mark a slot. Each further new key grows the table by one, so
   * the next new color gets 65.
   */
  void addColor(int crgb) {
    ColorIndex ci = (ColorIndex) colors.get(new Integer(crgb));
    if (ci == null)
      colors.put(new Integer(crgb & 0xffffff), new ColorIndex(colors.size() + 18));
    else {
      int index = ci.index;
      index -= 8;
      if (index < DFCOLORCOUNT)
        mark[index] = true;
    }
  }

  /**
   * Writes the colors merge must place into activeColors: marked palette colors first in slot
   * order, then the added colors in hash table order. Returns how many marked colors lead the
   * array.
   */
  int collectColors(Integer[] activeColors) {
    int pos = 0;
    for (int i = 0; i < DFCOLORCOUNT; ++i) { // marked palette colors first
      if (mark[i])
        activeColors[pos++] = new Integer(paletteColors[i]);
      // Every palette color is removed so the enumeration below sees only added colors.
      colors.remove(new Integer(paletteColors[i]));
    }
    int minuteColorCount = pos;
    Enumeration em = colors.keys(); // other colors
    while (em.hasMoreElements()) {
      activeColors[pos++] = (Integer) em.nextElement();
    }
    // Only marked slots are put back, each with a fresh ColorIndex of slot + 8, so afterwards
    // unmarked palette colors are no longer keys of the table.
    for (int i = 0; i < DFCOLORCOUNT; ++i) { // restore palette
      if (mark[i])
        colors.put(new Integer(paletteColors[i]), new ColorIndex(i + 8));
    }
    return minuteColorCount;
  }

  /**
   * Counts the slots no registered color matched; these are the slots merge may overwrite.
   */
  int countUnmarked() {
    int result = 0;
    for (int i = 0; i < DFCOLORCOUNT; ++i)
      result += mark[i] ? 0 : 1;
    return result;
  }

  /**
   * crgb must be a key of the table (addColor stores keys masked to 24 bits), or the null lookup
   * throws NullPointerException. In a fresh table, added colors hold provisional indexes of 64 and
   * up until merge replaces or renumbers them.
   */
  int getColorIndex(int crgb) {
    return ((ColorIndex) colors.get(new Integer(crgb))).index;
  }

  /**
   * replace all colors with unknown indexes with known colors
   */
  boolean merge() {
    // Acts only when the table has more than 46 keys, which for a fresh table means at least one
    // color beyond the palette was added; otherwise nothing changes and false is returned.
    if (colors.size() > (DFCOLORCOUNT - 10)) {
      // With 46 palette keys, A added colors and M marked slots, this size is 46 + A + 10 - (56 -
      // M) = A + M, exactly the number of entries collectColors writes.
      Integer[] activeColors = new Integer[colors.size() + 10 - countUnmarked()];
      int cc = collectColors(activeColors);
      // More colors than slots: hand over to the grid reduction, which rewrites paletteColors slot
      // by slot from 0.
      if (activeColors.length > DFCOLORCOUNT)
        return mergeCells(activeColors);
      // The added colors start at position cc, after the marked ones, and take the unmarked slots
      // in order, while marked colors keep their slots. With M = 3 and A = 2, cc = 3 and the first
      // two unmarked slots receive the two added colors at index slot + 8.
      for (int i = 0; i < DFCOLORCOUNT; ++i)
        if (!mark[i] && cc < activeColors.length) {
          colors.put(activeColors[cc], new ColorIndex(i + 8));
          paletteColors[i] = activeColors[cc++];
        }
      return true;
    }
    return false;
  }

  /**
   * Drops each color into the cell of its hue, brightness and saturation. The first color in a
   * cell owns it. A later color in the same cell maps its key to the owner's ColorIndex, count
   * drops by one, and the owner's hsc value is rebuilt from the cell numbers: cell (3, 0, 9) gives
   * (17, 2, 47). Stops as soon as count reaches 56 and reports whether it did.
   */
  boolean fillCells(int[] hsc, Integer[] activeColors) {
    int[] idx = new int[3];
    for (int i = 0; i < hsc.length; ++i) {
      index(hsc[i], idx);
      int tmpi = hsbGrid[idx[0]][idx[1]][idx[2]];
      ColorIndex cix = indexGrid[idx[0]][idx[1]][idx[2]];
      if (cix == null) {
        hsbGrid[idx[0]][idx[1]][idx[2]] = i;
        indexGrid[idx[0]][idx[1]][idx[2]] = (ColorIndex) colors.get(activeColors[i]);
      } else {
        hsc[tmpi] = getColor((2 * idx[0] + 1) * 5 / 2, (2 * idx[1] + 1) * 5 / 2, (2 * idx[2] + 1) * 5 / 2);
        colors.put(activeColors[i], cix);
        if (--count <= DFCOLORCOUNT)
          break;
      }
    }
    return count <= DFCOLORCOUNT ? true : false;
  }
  /**
   * Convert a packed hue/brightness/saturation value to an RGB value
   */
  public int HBStoRGB(int hsb) {
    int h = hueOf(hsb);
    int s = saturationOf(hsb);
    int c = brightnessOf(hsb);
    // Each byte is scaled from 0..240 to 0..1 after subtracting a half, so 120 becomes 119.5 /
    // 240, about 0.498.
    float hf = (h - 0.5f) / (float) 240;
    float sf = (s - 0.5f) / (float) 240;
    float bf = (c - 0.5f) / (float) 240;
    // Color.HSBtoRGB takes hue, saturation and brightness in that order and sets the alpha byte;
    // the mask keeps only the 24 RGB bits.
    return Color.HSBtoRGB(hf, sf, bf) & 0x0FFFFFF;
  }

  /**
   * Packs hue into bits 16-23, brightness into bits 8-15 and saturation into bits 0-7, each
   * rounded from 0..1 to 0..240. Pure red 0x00FF0000 gives hue 0 with saturation and brightness
   * 240, packed as 0x0000F0F0.
   */
  public int RGBtoHBS(int rgb) {
    int r = getRed(rgb);
    int g = getGreen(rgb);
    int b = getBlue(rgb);
    float[] hbs = new float[3];
    hbs = Color.RGBtoHSB(r, g, b, hbs);
    int h = (int) (hbs[0] * 240f + 0.5d);
    int s = (int) (hbs[1] * 240f + 0.5d);
    int c = (int) (hbs[2] * 240f + 0.5d);
    return (h << 16) & 0x0FF0000 | (c << 8) & 0x0000FF00 | s & 0x000000FF;
  }

  public int getBlue(int rgb) {
    return rgb & 0x0000000FF;
  }

  public int getGreen(int rgb) {
    return (rgb >> 8) & 0xFF;
  }

  public int getRed(int rgb) {
    return (rgb >> 16) & 0x0000000FF;
  }

  /**
   * Besides RGB values, this also packs hue, brightness and saturation values in the merge
   * methods; the first argument always lands in the top byte.
   */
  public int getColor(int r, int g, int b) {
    return r << 16 & 0x0FF0000 | g << 8 & 0x0FF00 | b & 0x0FF;
  }

  /**
   * These accessors read the layout RGBtoHBS writes: hue high, brightness middle, saturation low.
   */
  int hueOf(int hbs) {
    return (hbs & 0x00FF0000) >> 16;
  }

  int brightnessOf(int hbs) {
    return (hbs & 0x0000FF00) >> 8;
  }

  int saturationOf(int hbs) {
    return hbs & 0x000000FF;
  }

  /**
   * Exchanges the low and high bytes; 0x00123456 becomes 0x00563412.
   */
  int swapRedBlue(int rgb) {
    return ((rgb & 0x0FF) << 16) | (rgb & 0xFF00) | ((rgb & 0xFF0000) >> 16);
  }

  public static final int MINCELLSIZE = 48;
  /**
   * Number of palette slots; slot i is referred to by index i + 8 throughout.
   */
  public static final int DFCOLORCOUNT = 56;

  /**
   * mark[i] is set once a registered color matches the palette color of slot i.
   */
  boolean mark[];
  /**
   * Maps each color, as an Integer, to its ColorIndex. After folding, several keys can share one
   * ColorIndex object, so changing its index changes it for all of them.
   */
  Hashtable colors;
  /**
   * Palette entries still needed during grid reduction: starts at the number of active colors and
   * drops by one per color folded into another; reaching 56 or below ends the reduction.
   */
  int count; //color count
  //////////////////////////////////////////////////////////
  int[] paletteColors;

  /**
   * Parallel grids: a non-null indexGrid cell is occupied, and the matching hsbGrid cell holds the
   * position in hsc and activeColors of the color that stands for it. Only indexGrid marks
   * occupancy, because 0 is a valid position.
   */
  ColorIndex[][][] indexGrid;
  int[][][] hsbGrid;

  /**
   * Walks the cells from the highest hue, brightness and saturation down. The k-th occupied cell
   * writes its representative color, converted back to RGB, into slot k and sets its shared
   * ColorIndex to 8 + k. More than 56 occupied cells would throw ArrayIndexOutOfBoundsException.
   */
  void assignIndices(int[] hsb) {
    int k = 0;
    for (int i = hsbGrid.length - 1; i >= 0; --i)
      for (int j = hsbGrid[i].length - 1; j >= 0; --j)
        for (int m = hsbGrid[i][j].length - 1; m >= 0; --m)
          if (indexGrid[i][j][m] != null) {
            paletteColors[k] = HBStoRGB(hsb[hsbGrid[i][j][m]]);
            indexGrid[i][j][m].index = 8 + k++;
          }
    hsbGrid = null;
    indexGrid = null;
  }

  /**
   * Maps each 0..240 byte to one of cells 0..47, each 5 wide; 240 alone would give 48, one past
   * the grid, so it joins cell 47.
   */
  void index(int hbs, int[] idx) {
    idx[0] = hueOf(hbs) == 240 ? 47 : hueOf(hbs) / 5;
    idx[1] = brightnessOf(hbs) == 240 ? 47 : brightnessOf(hbs) / 5;
    idx[2] = saturationOf(hbs) == 240 ? 47 : saturationOf(hbs) / 5;
  }
  /**
   * Coarsens the grid step by step, assigning indices after the first step that brings count to 56
   * or below. Saturation is paired three times (48 to 24 to 12 to 6) and brightness twice (48 to
   * 24 to 12). Then saturation goes to 3, brightness to 6, saturation to 2, brightness to 4, and
   * finally hue is collapsed.
   */
  boolean mergeCells(Integer[] activeColors) {
    int[] hsc = new int[activeColors.length];
    for (int i = 0; i < hsc.length; ++i)
      hsc[i] = RGBtoHBS(activeColors[i]);
    count = hsc.length;
    hsbGrid = new int[48][48][48];
    indexGrid = new ColorIndex[48][48][48];

    if (fillCells(hsc, activeColors)) {
      assignIndices(hsc);
      return true;
    }

    int mb = 1;
    do {
      // kStep 2, 4 and 8 halve the saturation axis each time; the k-range 96 / kStep in mergePairs
      // equals the current axis length, such as 24 for kStep 4.
      if (mergePairs(hsc, 1, (int) Math.pow(2.0, mb), activeColors)) {
        assignIndices(hsc);
        return true;
      }
    }
    while (++mb < 4);

    int ma = 1;
    do {
      // iStep 2 and 4 halve the brightness axis from 48 to 24 to 12, on a grid already six
      // saturation cells wide.
      if (mergePairsAlt(hsc, (int) Math.pow(2.0, ma), 8, activeColors)) {
        assignIndices(hsc);
        return true;
      }
    }// collect 2, 4 elements
    while (++ma < 3);
    // Pairs saturation cells again, 6 to 3, keeping 12 brightness cells.
    if (mergePairs(hsc, 4, 16, activeColors)) {
      assignIndices(hsc);
      return true;
    }

    // Pairs brightness cells, 12 to 6, over the 3 saturation cells.
    if (mergePairsAlt(hsc, 8, 16, activeColors)) {
      assignIndices(hsc);
      return true;
    }
    if (mergeRows(hsc, activeColors)) {
      assignIndices(hsc);
      return true;
    }
    if (mergeColumns(hsc, activeColors)) {
      assignIndices(hsc);
      return true;
    }
    if (mergeBlocks(hsc, activeColors)) {
      assignIndices(hsc);
      return true;
    }
    return true;
  }

  /**
   * Folds hue cells iFrom, iFrom + 1 and iFrom + 2 at one brightness and saturation into new cell
   * iTo. The first occupied cell stays the owner; the others map their keys to its ColorIndex and
   * are cleared in the old grid, each lowering count by one. A folded owner gets brightness (2 *
   * jCell + 1) * 30 and saturation (2 * kCell + 1) * 60, the middles of four and two equal bands
   * of 0..240.
   */
  boolean mergeTriple(int[] hsc, int[][][] newHsbLine, ColorIndex[][][] newIndexLine, Integer[] activeColors, int iFrom, int iTo, int jCell, int kCell, int minuteStep) {
    int hsb0 = hsbGrid[iFrom][jCell][kCell];
    int hsb1 = hsbGrid[iFrom + 1][jCell][kCell];
    int hsb2 = hsbGrid[iFrom + 2][jCell][kCell];
    ColorIndex ci0 = indexGrid[iFrom][jCell][kCell];
    ColorIndex ci1 = indexGrid[iFrom + 1][jCell][kCell];
    ColorIndex ci2 = indexGrid[iFrom + 2][jCell][kCell];

    if (ci0 != null && ci1 != null && ci2 != null) {
      newHsbLine[iTo][jCell][kCell] = hsb0;
      newIndexLine[iTo][jCell][kCell] = ci0;
      hsbGrid[iFrom][jCell][kCell] = hsb0;
      indexGrid[iFrom][jCell][kCell] = ci0;
      indexGrid[iFrom + 1][jCell][kCell] = null;
      indexGrid[iFrom + 2][jCell][kCell] = null;
      // With iFrom 10 and minuteStep 1, the hue is 23 * 5 / 2 = 57.
      hsc[hsb0] = getColor((2 * iFrom + 3) * 5 * minuteStep / 2, (2 * jCell + 1) * 60 / 2, (2 * kCell + 1) * 120 / 2);
      colors.put(activeColors[hsb1], ci0);
      colors.put(activeColors[hsb2], ci0);
      count -= 2;
    } else
    if (ci0 == null && ci1 != null && ci2 != null) {
      newHsbLine[iTo][jCell][kCell] = hsb1;
      newIndexLine[iTo][jCell][kCell] = ci1;
      hsbGrid[iFrom + 1][jCell][kCell] = hsb1;
      indexGrid[iFrom + 1][jCell][kCell] = ci1;
      indexGrid[iFrom + 2][jCell][kCell] = null;

      // With iFrom 10 and minuteStep 1, the hue is 12 * 5 = 60.
      hsc[hsb1] = getColor((iFrom + 2) * 5 * minuteStep, (2 * jCell + 1) * 60 / 2, (2 * kCell + 1) * 120 / 2);
      colors.put(activeColors[hsb2], ci1);
      --count;
    } else if (ci0 != null && ci1 != null && ci2 == null) {
      newHsbLine[iTo][jCell][kCell] = hsb0;
      newIndexLine[iTo][jCell][kCell] = ci0;
      hsbGrid[iFrom][jCell][kCell] = hsb0;
      indexGrid[iFrom][jCell][kCell] = ci0;
      indexGrid[iFrom + 1][jCell][kCell] = null;
      hsc[hsb0] = getColor((iFrom + 1) * 5 * minuteStep, (2 * jCell + 1) * 60 / 2, (2 * kCell + 1) * 120 / 2);
      colors.put(activeColors[hsb1], ci0);
      --count;
    } else if (ci0 != null && ci1 == null && ci2 != null) {
      newHsbLine[iTo][jCell][kCell] = hsb0;
      newIndexLine[iTo][jCell][kCell] = ci0;
      hsbGrid[iFrom][jCell][kCell] = hsb0;
      indexGrid[iFrom][jCell][kCell] = ci0;
      indexGrid[iFrom + 2][jCell][kCell] = null;
      hsc[hsb0] = getColor((2 * iFrom + 3) * 5 * minuteStep / 2, (2 * jCell + 1) * 60 / 2, (2 * kCell + 1) * 120 / 2);
      colors.put(activeColors[hsb2], ci0);
      --count;
    } else if (ci0 != null && ci1 == null && ci2 == null) {
      newHsbLine[iTo][jCell][kCell] = hsb0;
      newIndexLine[iTo][jCell][kCell] = ci0;
    } else if (ci0 == null && ci1 != null && ci2 == null) {
      newHsbLine[iTo][jCell][kCell] = hsb1;
      newIndexLine[iTo][jCell][kCell] = ci1;
    } else if (ci0 == null && ci1 == null && ci2 != null) {
      newHsbLine[iTo][jCell][kCell] = hsb2;
      newIndexLine[iTo][jCell][kCell] = ci2;
    }
    if (count > DFCOLORCOUNT)
      return false;
    return true;
  }

  /**
   * Collapses the hue axis of the 4 by 2 grid in up to three rounds, 48 to 28, 28 to 14 and 14 to
   * 7 cells, stopping once count is 56 or below. Folded pairs take a fixed hue from minuteStep or
   * hueSteps, while mergeTriple computes a hue for each triple.
   */
  boolean mergeBlocks(int[] hsc, Integer[] activeColors) {
    int[][][] newHsbLine = new int[28][4][2];
    ColorIndex[][][] newIndexLine = new ColorIndex[28][4][2];
    for (int jStep = 0; jStep < 4; ++jStep)
      for (int kStep = 0; kStep < 2; ++kStep) {
        // First round: cells 0-1 fold to 0, 2-3 copy to 1-2, 4-5 fold to 3 and 6-9 copy to 4-7.
        // Four triples from 10-21 go to 8-11, 22-25 copy to 12-15, four triples from 26-37 go to
        // 16-19, 38-43 copy to 20-25, and the pairs 44-45 and 46-47 go to 26 and 27. A break here
        // leaves the kStep loop.
        if (mergePair(hsc, newHsbLine, newIndexLine, activeColors, 0, 0, jStep, kStep, 5))
          break;
        for (int m = 2; m < 4; ++m) {
          newHsbLine[m - 1][jStep][kStep] = hsbGrid[m][jStep][kStep];
          newIndexLine[m - 1][jStep][kStep] = indexGrid[m][jStep][kStep];
        }
        if (mergePair(hsc, newHsbLine, newIndexLine, activeColors, 4, 3, jStep, kStep, 25))
          break;
        for (int m = 6; m < 10; ++m) {
          newHsbLine[m - 2][jStep][kStep] = hsbGrid[m][jStep][kStep];
          newIndexLine[m - 2][jStep][kStep] = indexGrid[m][jStep][kStep];
        }
        for (int m = 0; m < 4; ++m) {
          // A break here leaves only the triple loop; copying and later folds for this cell
          // continue.
          if (mergeTriple(hsc, newHsbLine, newIndexLine, activeColors, 10 + 3 * m, 8 + m, jStep, kStep, 1))
            break;
        }
        for (int m = 22; m < 26; ++m) {
          newHsbLine[m - 10][jStep][kStep] = hsbGrid[m][jStep][kStep];
          newIndexLine[m - 10][jStep][kStep] = indexGrid[m][jStep][kStep];
        }
        for (int m = 0; m < 4; ++m)
          if (mergeTriple(hsc, newHsbLine, newIndexLine, activeColors, 26 + 3 * m, 16 + m, jStep, kStep, 1))
            break;
        for (int m = 38; m < 44; ++m) {
          newHsbLine[m - 18][jStep][kStep] = hsbGrid[m][jStep][kStep];
          newIndexLine[m - 18][jStep][kStep] = indexGrid[m][jStep][kStep];
        }
        for (int m = 0; m < 2; ++m)
          if (mergePair(hsc, newHsbLine, newIndexLine, activeColors, 44 + 2 * m, 26 + m, jStep, kStep, 5 * (45 + 2 * m)))
            break;
      }

    // A round's grid is installed only if count is still above 56; otherwise assignIndices reads
    // the previous grid, which the folds have already updated in place.
    if (count > DFCOLORCOUNT) {
      hsbGrid = newHsbLine;
      indexGrid = newIndexLine;
      newHsbLine = new int[14][4][2];
      newIndexLine = new ColorIndex[14][4][2];
      // Pairs cells 2m and 2m + 1 into m, giving each folded owner the hue hueSteps[m].
      int[] hueSteps = {10, 20, 35, 45, 65, 95, 115, 125, 145, 175, 195, 205, 215, 230};
      for (int jStep = 0; jStep < 4; ++jStep) {
        // a merge that reaches the color limit ends the scan for this jStep
        cells:
        for (int kStep = 0; kStep < 2; ++kStep) {
          for (int m = 0; m < 14; ++m)
            if (mergePair(hsc, newHsbLine, newIndexLine, activeColors, 2 * m, m, jStep, kStep, hueSteps[m]))
              break cells;
        }
      }
    }
    if (count > DFCOLORCOUNT) {
      hsbGrid = newHsbLine;
      indexGrid = newIndexLine;
      newHsbLine = new int[7][4][2];
      newIndexLine = new ColorIndex[7][4][2];
      int[] hueSteps = {15, 40, 80, 120, 160, 200, 220};
      for (int jStep = 0; jStep < 4; ++jStep) {
        cells:
        for (int kStep = 0; kStep < 2; ++kStep) {
          for (int m = 0; m < 7; ++m)
            if (mergePair(hsc, newHsbLine, newIndexLine, activeColors, 2 * m, m, jStep, kStep, hueSteps[m]))
              break cells;
        }
      }
      // The 7-cell grid is installed whatever count is; it has 7 * 4 * 2 = 56 cells, one per slot.
      hsbGrid = newHsbLine;
      indexGrid = newIndexLine;
    }
    if (count > DFCOLORCOUNT)
      return false;
    return true;
  }

  /**
   * Shrinks saturation from 3 to 2 cells: cells 0 and 1 fold into new cell 0, and cell 2 moves to
   * new cell 1. A folded owner gets its cell's hue, brightness (2 * jCell + 1) * 20 (the middle of
   * a 40-wide band) and saturation 80; iFrom 0, jCell 0 gives (2, 20, 80). On reaching 56 the
   * break leaves only the jCell loop.
   */
  boolean mergeRows(int[] hsc, Integer[] activeColors) {
    int[][][] newHsbLine = new int[48][6][2];
    ColorIndex[][][] newIndexLine = new ColorIndex[48][6][2];
    for (int iFrom = 0; iFrom < 48; ++iFrom)
      for (int jCell = 0; jCell < 6; ++jCell) {
        int hsb0 = hsbGrid[iFrom][jCell][0];
        int hsb1 = hsbGrid[iFrom][jCell][1];
        ColorIndex ci0 = indexGrid[iFrom][jCell][0];
        ColorIndex ci1 = indexGrid[iFrom][jCell][1];
        if (ci0 != null && ci1 != null) {
          newHsbLine[iFrom][jCell][0] = hsb0;
          newIndexLine[iFrom][jCell][0] = ci0;
          hsbGrid[iFrom][jCell][0] = hsb0;
          indexGrid[iFrom][jCell][0] = ci0;
          indexGrid[iFrom][jCell][1] = null;
          hsc[hsb0] = getColor((2 * iFrom + 1) * 5 / 2, (2 * jCell + 1) * 40 / 2, 80);
          colors.put(activeColors[hsb1], ci0);
          --count;
          if (count <= DFCOLORCOUNT)
            break;
        } else
        if (ci0 == null && ci1 != null) {
          newHsbLine[iFrom][jCell][0] = hsb1;
          newIndexLine[iFrom][jCell][0] = ci1;
        } else {
          newHsbLine[iFrom][jCell][0] = hsb0;
          newIndexLine[iFrom][jCell][0] = ci0;
        }
        newHsbLine[iFrom][jCell][1] = hsbGrid[iFrom][jCell][2];
        newIndexLine[iFrom][jCell][1] = indexGrid[iFrom][jCell][2];
      }
    if (count > DFCOLORCOUNT) {
      hsbGrid = newHsbLine;
      indexGrid = newIndexLine;
    }
    if (count > DFCOLORCOUNT)
      return false;
    return true;
  }

  /**
   * Shrinks brightness from 6 to 4 cells: cells 0 and 5 are copied to 0 and 3, and the pairs 1-2
   * and 3-4 fold into 1 and 2. A folded owner gets brightness 80 or 160 and the mean of the two
   * saturation bytes, so 60 and 180 give 120.
   */
  boolean mergeColumns(int[] hsc, Integer[] activeColors) {
    int[][][] newHsbLine = new int[48][4][2];
    ColorIndex[][][] newIndexLine = new ColorIndex[48][4][2];
    for (int iFrom = 0; iFrom < 48; ++iFrom)
      for (int kCell = 0; kCell < 2; ++kCell) {
        newHsbLine[iFrom][0][kCell] = hsbGrid[iFrom][0][kCell];
        newIndexLine[iFrom][0][kCell] = indexGrid[iFrom][0][kCell];
        for (int jCell = 0; jCell < 2; ++jCell) {
          int hsb0 = hsbGrid[iFrom][1 + 2 * jCell][kCell];
          int hsb1 = hsbGrid[iFrom][2 + 2 * jCell][kCell];
          ColorIndex ci0 = indexGrid[iFrom][1 + 2 * jCell][kCell];
          ColorIndex ci1 = indexGrid[iFrom][2 + 2 * jCell][kCell];
          if (ci0 != null && ci1 != null) {
            newHsbLine[iFrom][1 + jCell][kCell] = hsb0;
            newIndexLine[iFrom][1 + jCell][kCell] = ci0;
            hsbGrid[iFrom][1 + 2 * jCell][kCell] = hsb0;
            indexGrid[iFrom][1 + 2 * jCell][kCell] = ci0;
            indexGrid[iFrom][2 + 2 * jCell][kCell] = null;
            hsc[hsb0] = getColor((2 * iFrom + 1) * 5 / 2, (jCell + 1) * 80, ((hsc[hsb0] & 0xFF) + (hsc[hsb1] & 0xFF)) / 2);
            colors.put(activeColors[hsb1], ci0);
            --count;
            if (count <= DFCOLORCOUNT)
              break;
          } else
          if (ci0 == null && ci1 != null) {
            newHsbLine[iFrom][1 + jCell][kCell] = hsb1;
            newIndexLine[iFrom][1 + jCell][kCell] = ci1;
          } else {
            newHsbLine[iFrom][1 + jCell][kCell] = hsb0;
            newIndexLine[iFrom][1 + jCell][kCell] = ci0;
          }
        }
        newHsbLine[iFrom][3][kCell] = hsbGrid[iFrom][5][kCell];
        newIndexLine[iFrom][3][kCell] = indexGrid[iFrom][5][kCell];
      }
    if (count > DFCOLORCOUNT) {
      hsbGrid = newHsbLine;
      indexGrid = newIndexLine;
    }
    if (count > DFCOLORCOUNT)
      return false;
    return true;
  }

  /**
   * Halves saturation by folding cell kCell + 1 into kCell and writing the result to new cell
   * kCell / 2, keeping 48 / iStep brightness cells. A folded owner gets brightness (2 * jCell + 1)
   * * 5 * iStep / 2 and saturation (kCell + 1) * 5 * kStep; iStep 1, kStep 2, cell (0, 0, 0) gives
   * (2, 2, 10). On reaching 56 the break leaves only the kCell loop.
   */
  boolean mergePairs(int[] hsbs, int iStep, int kStep, Integer[] activeColors) {
    int[][][] newHsbLine = new int[48][48 / iStep][48 / kStep];
    ColorIndex[][][] newIndexLine = new ColorIndex[48][48 / iStep][48 / kStep];
    for (int iFrom = 0; iFrom < 48; ++iFrom)
      for (int jCell = 0; jCell < 48 / iStep; ++jCell)
        for (int kCell = 0; kCell < 96 / kStep; kCell += 2) {
          ColorIndex ci0 = indexGrid[iFrom][jCell][kCell];
          ColorIndex ci1 = indexGrid[iFrom][jCell][kCell + 1];
          int hsb0 = hsbGrid[iFrom][jCell][kCell];
          int hsb1 = hsbGrid[iFrom][jCell][kCell + 1];
          if (ci0 != null && ci1 != null) {
            newHsbLine[iFrom][jCell][kCell / 2] = hsb0;
            newIndexLine[iFrom][jCell][kCell / 2] = ci0;
            hsbGrid[iFrom][jCell][kCell] = hsb0;
            indexGrid[iFrom][jCell][kCell] = ci0;
            indexGrid[iFrom][jCell][kCell + 1] = null;
            hsbs[hsb0] = getColor((2 * iFrom + 1) * 5 / 2, (2 * jCell + 1) * 5 * iStep / 2, (kCell + 1) * 5 * kStep);
            colors.put(activeColors[hsb1], ci0);
            --count;
            if (count <= DFCOLORCOUNT)
              break;
          } else
          if (ci0 == null && ci1 != null) {
            newHsbLine[iFrom][jCell][kCell / 2] = hsb1;
            newIndexLine[iFrom][jCell][kCell / 2] = ci1;
          } else {
            newHsbLine[iFrom][jCell][kCell / 2] = hsb0;
            newIndexLine[iFrom][jCell][kCell / 2] = ci0;
          }
        }
    if (count > DFCOLORCOUNT) {
      hsbGrid = newHsbLine;
      indexGrid = newIndexLine;
    }
    if (count > DFCOLORCOUNT)
      return false;
    return true;
  }

  /**
   * Folds along brightness instead: jCell + 1 goes into jCell, the result goes to new cell jCell /
   * 2, and 48 / kStep saturation cells are kept. A folded owner gets brightness (jCell + 1) * 5 *
   * iStep and saturation (2 * kCell + 1) * 5 * kStep / 2; iStep 2, kStep 8, cell (0, 0, 0) gives
   * (2, 10, 20).
   */
  boolean mergePairsAlt(int[] hsbs, int iStep, int kStep, Integer[] activeColors) {
    int[][][] newHsbLine = new int[48][48 / iStep][48 / kStep];
    ColorIndex[][][] newIndexLine = new ColorIndex[48][48 / iStep][48 / kStep];
    for (int iFrom = 0; iFrom < 48; ++iFrom)
      for (int kCell = 0; kCell < 48 / kStep; ++kCell)
        for (int jCell = 0; jCell < 96 / iStep; jCell += 2) {
          ColorIndex ci0 = indexGrid[iFrom][jCell][kCell];
          ColorIndex ci1 = indexGrid[iFrom][jCell + 1][kCell];
          int hsb0 = hsbGrid[iFrom][jCell][kCell];
          int hsb1 = hsbGrid[iFrom][jCell + 1][kCell];
          if (ci0 != null && ci1 != null) {
            newHsbLine[iFrom][jCell / 2][kCell] = hsb0;
            newIndexLine[iFrom][jCell / 2][kCell] = ci0;
            hsbGrid[iFrom][jCell][kCell] = hsb0;
            indexGrid[iFrom][jCell][kCell] = ci0;
            indexGrid[iFrom][jCell + 1][kCell] = null;
            hsbs[hsb0] = getColor((2 * iFrom + 1) * 5 / 2, (jCell + 1) * 5 * iStep, (2 * kCell + 1) * 5 * kStep / 2);
            colors.put(activeColors[hsb1], ci0);
            --count;
            if (count <= DFCOLORCOUNT)
              break;
          } else
          if (ci0 == null && ci1 != null) {
            newHsbLine[iFrom][jCell / 2][kCell] = hsb1;
            newIndexLine[iFrom][jCell / 2][kCell] = ci1;
          } else {
            newHsbLine[iFrom][jCell / 2][kCell] = hsb0;
            newIndexLine[iFrom][jCell / 2][kCell] = ci0;
          }
        }
    if (count > DFCOLORCOUNT) {
      hsbGrid = newHsbLine;
      indexGrid = newIndexLine;
    }
    if (count > DFCOLORCOUNT)
      return false;
    return true;
  }

  /**
   * Works like mergeTriple for two hue cells, except that a folded owner takes minuteStep itself
   * as its hue. Returns true once count is 56 or below.
   */
  boolean mergePair(int[] hsc, int[][][] newHsbLine, ColorIndex[][][] newIndexLine, Integer[] activeColors, int iFrom, int iTo, int jCell, int kCell, int minuteStep) {
    int hsb0 = hsbGrid[iFrom][jCell][kCell];
    int hsb1 = hsbGrid[iFrom + 1][jCell][kCell];
    ColorIndex ci0 = indexGrid[iFrom][jCell][kCell];
    ColorIndex ci1 = indexGrid[iFrom + 1][jCell][kCell];
    if (ci0 != null && ci1 != null) {
      newHsbLine[iTo][jCell][kCell] = hsb0;
      newIndexLine[iTo][jCell][kCell] = ci0;
      hsbGrid[iFrom][jCell][kCell] = hsb0;
      indexGrid[iFrom][jCell][kCell] = ci0;
      indexGrid[iFrom + 1][jCell][kCell] = null;
      hsc[hsb0] = getColor(minuteStep, (2 * jCell + 1) * 60 / 2, (2 * kCell + 1) * 120 / 2);
      colors.put(activeColors[hsb1], ci0);
      --count;
    } else if (ci0 == null && ci1 != null) {
      newHsbLine[iTo][jCell][kCell] = hsb1;
      newIndexLine[iTo][jCell][kCell] = ci1;
    } else {
      newHsbLine[iTo][jCell][kCell] = hsb0;
      newIndexLine[iTo][jCell][kCell] = ci0;
    }
    if (count > DFCOLORCOUNT)
      return false;
    return true;
  }
}
