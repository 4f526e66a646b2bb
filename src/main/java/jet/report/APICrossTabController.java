/*
 * Computes the absolute positions and sizes of a crosstab's header, text and aggregate fields,
 * writes them back onto the crosstab's children, and sets the crosstab's own width and height. The
 * constructor copies layout flags from the crosstab and runs init, which indexes header DB fields
 * by depth and aggregate infos by index, then resetSizeInfo, which reads current child sizes into
 * per-level width and height arrays, then layoutCrossTab, which turns those arrays into positions.
 * The package-private size setters edit the arrays, and changeSize reruns the read or layout step.
 * The shape of every array depends on verticalLayout, boundaryValue and summaryCount, so these
 * must match between resetSizeInfo and layoutCrossTab.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetString;
import jet.report.ide.CTHdFldInfo;
import jet.report.ide.CTSumFldInfo;

public class APICrossTabController {

  private JetRptCTCrossTab crosstab = null;
  /**
   * Number of column header levels: one more than the deepest column DB field depth seen in init,
   * or zero when there are none.
   */
  private int columnDepth = 0;
  /**
   * Number of row header levels, derived the same way from the row DB fields.
   */
  private int rowDepth = 0;
  /**
   * One more than the highest JetRptCTAggInfo index; summaries are addressed 0 to summaryCount - 1
   * in every cell array.
   */
  private int summaryCount = 0; 
  private int[] rowHeaderWidths;  // row headers width
  private int[] columnHeaderHeights;  // column headers height
  /**
   * Per-level cell sizes, flattened level by level; each level's slot count depends on
   * verticalLayout and the split, as set up in resetSizeInfo.
   */
  private int[] cellWidths;       // cell widths
  private int[] cellHeights;      // cell heights

  /**
   * Header descriptions indexed by depth; a skipped depth leaves a null slot, and a second field
   * at the same depth replaces the first.
   */
  private Vector columnInfo;
  private Vector rowInfo;
  /**
   * summaryInfo and aggInfos are parallel: both are indexed by aggregate index and grown together
   * in init.
   */
  private Vector summaryInfo;
  private Vector aggInfos;        // JetRptCTAggInfo objects by index
  private int pendingCount = 0;
  private boolean verticalLayout; // aggreate layout: false = horizontal layout, true = vertical layout
  private boolean onLeft;         // column header on left
  private boolean onTop;          // row header on top
  private boolean repeatRowHeader;// repeat row header
  private boolean avoidOrphanHeader; // avoid column orphaned
  /**
   * A split only takes effect when boundaryValue is also below summaryCount; a value at or above
   * summaryCount lays out the same as 0.
   */
  private int boundaryValue;      // summaries per block, 0 = no split
  /**
   * Set once in init: ceil(summaryCount / boundaryValue) when boundaryValue is above zero,
   * otherwise summaryCount.
   */
  private int boundaryBlocks;

  public void setAvoidOrphanHeader(boolean avoidOrphanHeader) {
    this.avoidOrphanHeader = avoidOrphanHeader;
  }

  public boolean getAvoidOrphanHeader() {
    return avoidOrphanHeader;
  }

  /**
   * Returns the count and resets it to zero, so a second call with nothing new pending returns 0.
   */
  int takePendingCount() {
    int count = pendingCount;
    pendingCount = 0;

    return count;
  }
  
  /**
   * Only stores the value; arrays and positions keep the old split until changeSize(true, true)
   * reshapes and relays them, and boundaryBlocks is not recomputed.
   */
  public void setBoundaryValue(int boundaryValue) {
    this.boundaryValue = boundaryValue;
  }

  /**
   *  CrossTab Absolute Layout
   **/
  private void layoutCrossTab() {
    // Works in two passes: first xPos and yPos get the starting edge of each cell level from the
    // gaps, header sizes and cell arrays, then every header and aggregate child is placed from
    // those edges. It indexes the arrays as resetSizeInfo shaped them.
    int hGap = crosstab.hGap.get();
    int vGap = crosstab.vGap.get();

    // xPos[d] and yPos[d] are the left and top edges of cell level d, for d from 0 to columnDepth
    // or rowDepth; aggregate fields pick entries by their xdepth and ydepth.
    int[] xPos = new int[columnDepth + 1];
    int[] yPos = new int[rowDepth + 1];

    // compute column headers x-position
    xPos[columnDepth] = hGap;
    // put column header on left
    if (onLeft) {
      // With totals on the left, level 0 starts after all row header columns, and each deeper
      // level follows to the right, one level of cells plus 2 * hGap further on. Example:
      // rowHeaderWidths {80}, hGap 2, horizontal with no split, level 0 widths {50, 60}: xPos[0] =
      // 86 and xPos[1] = 86 + 4 + 110 = 200.
      xPos[0] = hGap;
      for (int i = 0; i < rowHeaderWidths.length; i++) {
        xPos[0] += rowHeaderWidths[i] + hGap * 2;
      }
      for (int i = 1; i <= columnDepth; i++) {
        int j;
        // Horizontal Layout
        if (!verticalLayout) {
          // In horizontal layout the blocks stack vertically, so a split level is one block wide:
          // boundaryValue widths rather than all summaryCount.
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            xPos[i] = xPos[i - 1];
            for (j = 0; j < boundaryValue; j++) {
              xPos[i] += cellWidths[(i - 1) * boundaryValue + j];
            }
            xPos[i] += hGap * 2;
          } else {
            xPos[i] = xPos[i - 1] + hGap * 2;
            for (j = 0; j < summaryCount; j++) {
              xPos[i] += cellWidths[(i - 1) * summaryCount + j];
            }
          }
        } else {
          // In vertical layout the blocks sit side by side with one width each, so a split level
          // spans ceil(summaryCount / boundaryValue) widths.
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            xPos[i] = xPos[i - 1];
            for (j = 0; j < getInt(summaryCount, boundaryValue); j++) {
              xPos[i] +=
                cellWidths[(i - 1) * getInt(summaryCount, boundaryValue) + j];
            }
            xPos[i] += hGap * 2;
          } else {
            // Unsplit vertical layout stacks every summary in one column, so each level has a
            // single width.
            xPos[i] = xPos[i - 1] + cellWidths[i - 1] + hGap * 2;
          }
        }
      }
    } else {
      // put column header on right
      for (int i = 0; i < rowHeaderWidths.length; i++) {
        // With totals on the right, the innermost level starts next to the row headers and lower
        // levels follow rightwards, putting level 0 rightmost. Example: rowHeaderWidths {80}, hGap
        // 2, columnDepth 1, horizontal, no split, level 1 widths {50, 60}: xPos[1] = 86 and
        // xPos[0] = 86 + 4 + 110 = 200.
        xPos[columnDepth] += rowHeaderWidths[i] + hGap * 2;
      }
      // Counts down from columnDepth - 1 to 0, because each level is placed from the one after it.
      for (int i = columnDepth; --i >= 0;) {
        int j;
        // Vertical Layout
        if (verticalLayout) {
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            xPos[i] = xPos[i + 1];
            for (j = 0; j < getInt(summaryCount, boundaryValue); j++) {
              xPos[i] +=
                cellWidths[(i + 1) * getInt(summaryCount, boundaryValue) + j];
            }
            xPos[i] += hGap * 2;
          } else {
            xPos[i] = xPos[i + 1] + cellWidths[i + 1] + hGap * 2;
          }
        }
        // Horizontal Layout
        else {
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            xPos[i] = xPos[i + 1];
            for (j = 0; j < boundaryValue; j++) {
              xPos[i] += cellWidths[(i + 1) * boundaryValue + j];
            }
            xPos[i] += hGap * 2;
          } else {
            xPos[i] = xPos[i + 1] + hGap * 2;
            for (j = 0; j < summaryCount; j++) {
              xPos[i] += cellWidths[(i + 1) * summaryCount + j];
            }
          }
        }
      }
    }

    // compute row headers y-position
    yPos[rowDepth] = vGap;
    // put row header on top
    if (onTop) {
      // yPos[0] is zero here unless rowDepth is 0, in which case it already holds vGap. Adding
      // each header height with 2 * vGap, then vGap, puts level 0 below the column headers.
      // Example: columnHeaderHeights {20}, vGap 1, rowDepth 1: yPos[0] = 22 + 1 = 23.
      for (int i = 0; i < columnHeaderHeights.length; i++) {
        yPos[0] += columnHeaderHeights[i] + vGap * 2;
      }
      yPos[0] += vGap;
      for (int i = 1; i <= rowDepth; i++) {
        int j;
        // Vertical Layout
        if (verticalLayout) {
          // Vertical layout stacks summaries, so a row level is boundaryValue heights tall when
          // split (one block) and summaryCount heights tall otherwise.
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            yPos[i] = yPos[i - 1] + vGap * 2;
            for (j = 0; j < boundaryValue; j++) {
              yPos[i] += cellHeights[(i - 1) * boundaryValue + j];
            }
          } else {
            yPos[i] = yPos[i - 1] + vGap * 2;
            for (j = 0; j < summaryCount; j++) {
              yPos[i] += cellHeights[(i - 1) * summaryCount + j];
            }
          }
        } else {
          // In horizontal layout the blocks stack, one height per block, so a split level has
          // ceil(summaryCount / boundaryValue) heights and an unsplit level has one.
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            yPos[i] = yPos[i - 1] + vGap * 2;
            for (j = 0; j < getInt(summaryCount, boundaryValue); j++) {
              yPos[i] +=
                cellHeights[(i - 1) * getInt(summaryCount, boundaryValue) + j];
            }
          } else {
            yPos[i] = yPos[i - 1] + cellHeights[i - 1] + vGap * 2;
          }
        }
      }
    } else {
      // put row header on bottom
      for (int i = 0; i < columnHeaderHeights.length; i++) {
        // With totals at the bottom, the innermost row level starts just below the column headers
        // and lower levels follow downward, mirroring the x pass.
        yPos[rowDepth] += columnHeaderHeights[i] + vGap * 2;
      }
      
      for (int i = rowDepth; --i >= 0;) {
        int j;
        // Vertical Layout
        if (verticalLayout) {
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            yPos[i] = yPos[i + 1] + vGap * 2;
            for (j = 0; j < boundaryValue; j++) {
              yPos[i] += cellHeights[(i + 1) * boundaryValue + j];
            }
          } else {
            yPos[i] = yPos[i + 1] + vGap * 2;
            for (j = 0; j < summaryCount; j++) {
              yPos[i] += cellHeights[(i + 1) * summaryCount + j];
            }
          }
        } else {
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            yPos[i] = yPos[i + 1] + vGap * 2;
            for (j = 0; j < getInt(summaryCount, boundaryValue); j++) {
              yPos[i] +=
                cellHeights[(i + 1) * getInt(summaryCount, boundaryValue) + j];
            }
          } else {
            yPos[i] = yPos[i + 1] + cellHeights[i + 1] + vGap * 2;
          }
        }
      }
    }

    // traverse children
    Vector children = crosstab.getChildren();
    // Only the three field types below are moved; any other child, such as the JetRptCTAggInfo
    // entries read in init, is skipped.
    for (int i = 0; i < children.size(); i++) {
      Object child = children.elementAt(i);
      int x, y, width = 0, height = 0;

      // A text header at depth d is placed on level d's cells and stretched across the header rows
      // or columns of every deeper level.
      if (child instanceof JetRptCTHdTextField) {
        JetRptCTHdTextField txtField = (JetRptCTHdTextField) child;
        int depth = txtField.depth.get();
        boolean dir = txtField.isXheader.get();

        // x-layout, relative to header on left
        if (dir == true) {
          int j;

          // Vertical Layout
          if (verticalLayout) {
            // Vertical split: the label covers all side-by-side block widths of its level.
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              x = xPos[depth];
              // compute width
              width = 0;
              for (j = 0;
                j < getInt(summaryCount, boundaryValue); j++) {
                width +=
                  cellWidths[depth * getInt(summaryCount, boundaryValue) + j];
              }

            	y = vGap;
            	height = columnHeaderHeights[depth];
              // y steps past each shallower header row, and height absorbs each deeper one.
              // Example: columnHeaderHeights {20, 30, 25}, vGap 1, depth 1: y = 1 + 22 = 23 and
              // height = 30 + 27 = 57.
              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                  y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  height += columnHeaderHeights[j] + vGap * 2;
                }
              }
            } else {
              x = xPos[depth];
              // Unsplit vertical layout has one width per level.
              width = cellWidths[depth];
              y = vGap;
              height = columnHeaderHeights[depth];
  
              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                  y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  height += columnHeaderHeights[j] + vGap * 2;
                }
              }
            }
          } else {// Horizontal Layout
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              x = xPos[depth];
              height = columnHeaderHeights[depth];
              y = vGap;
              // compute width
              width = 0;
              // Horizontal split: the label covers one block row of boundaryValue widths.
              for (j = 0; j < boundaryValue; j++) {
                width = width + cellWidths[depth * boundaryValue + j];
              }

              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                  y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  height += columnHeaderHeights[j] + vGap * 2;
                }
              }
            } else {
              x = xPos[depth];
              height = columnHeaderHeights[depth];
              y = vGap;
              // compute width
              width = 0;
              // Unsplit horizontal: the label covers every summary's width at its level.
              for (j = 0; j < summaryCount; j++) {
                width = width + cellWidths[depth * summaryCount + j];
              }

              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                  y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  height += columnHeaderHeights[j] + vGap * 2;
                }
              }
            }
          }
        } else {
          // y-layout, relative to top header
          x = hGap;
          // Row-direction text header: its top is level depth's edge, and it is widened across the
          // row header columns of all deeper levels, mirroring the column case.
          y = yPos[depth];
          width = rowHeaderWidths[depth];
          int j;

          if (verticalLayout) {
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              for (j = 0; j < boundaryValue; j++) {
                height += cellHeights[depth * boundaryValue + j];
              }

              // compute row header's x distance
              for (j = 0; j < rowDepth; j++) {
                if (j < depth) {
                  x += rowHeaderWidths[j] + hGap * 2;
                } else if (j != depth) {
                  width += rowHeaderWidths[j] + hGap * 2;
                }
              }
            } else {
              for (j = 0; j < summaryCount; j++) {
                height += cellHeights[depth * summaryCount + j];
              }

              // compute row header's x distance
              for (j = 0; j < rowDepth; j++) {
                if (j < depth) {
                  x += rowHeaderWidths[j] + hGap * 2;
                } else if (j != depth) {
                  width += rowHeaderWidths[j] + hGap * 2;
                }
              }
            }
          } else {
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              for (j = 0; j < getInt(summaryCount, boundaryValue); j++) {
                height += cellHeights[depth * getInt(summaryCount, boundaryValue) + j];
              }
              x = hGap;
              width = rowHeaderWidths[depth];

              // compute row header's x distance
              for (j = 0; j < rowDepth; j++) {
                if (j < depth) {
                  x += rowHeaderWidths[j] + hGap * 2;
                } else if (j != depth) {
                  width += rowHeaderWidths[j] + hGap * 2;
                }
              }
            } else {
              // Unsplit horizontal layout has one height per row level.
              height = cellHeights[depth];
              x = hGap;
              width = rowHeaderWidths[depth];

              // compute row header's x distance
              for (j = 0; j < rowDepth; j++) {
                if (j < depth) {
                  x += rowHeaderWidths[j] + hGap * 2;
                } else if (j != depth) {
                  width += rowHeaderWidths[j] + hGap * 2;
                }
              }
            }
          }
        }

        txtField.x.set(x);
        txtField.y.set(y);
        txtField.width.set(width);
        txtField.height.set(height);

        // the most top one
        if (depth == 0) {
          if (dir == true) {
            if (onLeft && columnDepth == 0 || !onLeft) {
              crosstab.width.set(x + width + hGap + 1);
            }
          } else {
            if (onTop && rowDepth == 0 || !onTop) {
              crosstab.height.set(y + height + vGap + 1);
            }
          }
        }
      } else if (child instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField hdField = (JetRptCTHdDBField) child;
        int depth = hdField.depth.get();

        int j;
        y = vGap;
        // add DB
        if (hdField.isXheader.get()) {
          // With totals on the left, levels grow rightwards, so the header starts at level depth +
          // 1. With totals on the right the innermost level is leftmost, so every column DB header
          // starts at xPos[columnDepth].
          if (onLeft){
            x = xPos[depth + 1];  // compute column header x position
          }
          else{
          	x = xPos[columnDepth];
          }
          height = columnHeaderHeights[depth];

          // Vertical Layout
          if (verticalLayout) {
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              // compute width
              width = 0;
              for (j = 0; j < getInt(summaryCount, boundaryValue); j++) {
                width = width + cellWidths[(depth + 1) * getInt(summaryCount, boundaryValue) + j];
              }

              // Each deeper level adds its full block row of widths plus a 2 * hGap gap.
              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                	y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  // span the deeper column levels
                  for (int k = 0; k < getInt(summaryCount, boundaryValue); k++){
                    width +=
                      cellWidths[
                        (j + 1) * getInt(summaryCount, boundaryValue) + k];
                  }
                  width += hGap * 2;
                }
              }
            } else {
              // Unsplit vertical layout: one width per level, so each deeper level adds a single
              // width and gap.
              width = cellWidths[depth + 1];

              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                  y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  // span the deeper column levels
                  width += cellWidths[j + 1] + hGap * 2;
                }
              }
            }
          } else {
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              // compute width
              width=0;
              for (j = 0; j < boundaryValue; j++) {
                width = width + cellWidths[(depth + 1) * boundaryValue + j];
              }

              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                	y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  // span the deeper column levels
                  for (int k = 0; k < boundaryValue; k++){
                    width += cellWidths[(j + 1) * boundaryValue + k];
                  }
                  width += hGap * 2;
                }
              }
            } else {

              // compute width
              width=0;
              for (j = 0; j < summaryCount; j++) {
                width = width + cellWidths[(depth + 1) * summaryCount + j];
              }

              // Example: columnDepth 2, depth 0, summaryCount 2, hGap 2, level 1 widths {40, 40},
              // level 2 widths {30, 30}: width = 80 + 60 + 4 = 144.
              for (j = 0; j < columnDepth; j++) {
                if (j < depth) {
                	y += columnHeaderHeights[j] + vGap * 2;
                } else if (j != depth) {
                  // span the deeper column levels
                  for (int k = 0; k < summaryCount; k++){
                    width += cellWidths[(j + 1) * summaryCount + k];
                  }
                  width += hGap * 2;
                }
              }
            }
          }
        } else {
          // Mirrors the column case: with totals on top the header starts at level depth + 1,
          // otherwise at the innermost row level's edge.
          if (onTop) {  // compute row header y position
            y = yPos[depth + 1];
          } else {
            y = yPos[rowDepth];
          }
          width = rowHeaderWidths[depth];
          x = hGap;

          if (verticalLayout) {
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              // compute height
              for (j = 0; j < boundaryValue; j++) {
                height = height + cellHeights[(depth + 1) * boundaryValue + j];
              }
            } else {
              for (j = 0; j < summaryCount; j++) {
                height = height + cellHeights[(depth + 1) * summaryCount + j];
              }
            }
          } else {
            if (boundaryValue > 0 && boundaryValue < summaryCount) {
              for (j = 0; j < getInt(summaryCount, boundaryValue); j++) {
                height =
                  height
                    + cellHeights[
                      (depth + 1) * getInt(summaryCount, boundaryValue) + j];
              }
            } else {
              height = cellHeights[depth + 1];
            }
          }
          // Shallower levels push x right by their widths; each deeper level adds a 2 * vGap gap
          // plus its cell heights to the height.
          for (j = 0; j < rowDepth; j++) {
            if (j < depth) {
              // compute row header's x distance
              x += rowHeaderWidths[j] + hGap * 2;
            } else if (j != depth) {
              height += vGap * 2;
              if (verticalLayout) {
                if (boundaryValue > 0 && boundaryValue < summaryCount) {
                  // compute height
                  for (int k = 0; k < boundaryValue; k++) {
                    height += cellHeights[(j + 1) * boundaryValue + k];
                  }
                } else {
                  // compute height
                  for (int k = 0; k < summaryCount; k++) {
                    height += cellHeights[(j + 1) * summaryCount + k];
                  }
                }
              } else {
              	if (boundaryValue > 0 && boundaryValue < summaryCount) {
             	  for (int k = 0; k < getInt(summaryCount, boundaryValue); k++ ) {
                    height += cellHeights[(j + 1) * getInt(summaryCount, boundaryValue) + k];
              	  }
              	} else
                  height += cellHeights[j + 1];
              }
            }
          }
        }

        hdField.x.set(x);
        hdField.y.set(y);
        hdField.width.set(width);
        hdField.height.set(height);

        // the most top one
        if (depth == 0) {
          // Complements the depth-0 text-field check: with totals on the left (or top) and at
          // least one header level, the outermost DB header's far edge sets the crosstab's width
          // (or height).
          if (onLeft && hdField.isXheader.get() && columnDepth != 0) {
            crosstab.width.set(x + width + hGap + 1);
          } else if (onTop && !hdField.isXheader.get() && rowDepth != 0) {
            crosstab.height.set(y + height + vGap + 1);
          }
        }
      } else if (child instanceof JetRptCTAggField) {
        JetRptCTAggField aggField = (JetRptCTAggField) child;
        int xdepth = aggField.xdepth.get();
        int ydepth = aggField.ydepth.get();
        int index = aggField.index.get();
        int ax, ay, aw, ah;
        int j;

        // taking into account of orientation
        if (verticalLayout) {
          // Example: summaryCount 5, boundaryValue 2, index 3 is in block 3 / 2 = 1 at slot 3 % 2
          // = 1. So ax adds cellWidths[xdepth * 3], aw = cellWidths[xdepth * 3 + 1], ah =
          // cellHeights[ydepth * 2 + 1], and ay adds cellHeights[ydepth * 2].
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            ax = xPos[xdepth];
            for (j = 0;
              j < index / boundaryValue; j++) {
              ax +=
                cellWidths[
                  xdepth * getInt(summaryCount, boundaryValue) + j];
            }
            aw =
              cellWidths[
                xdepth * getInt(summaryCount, boundaryValue)
                  + index / boundaryValue];
            ah = cellHeights[ydepth * boundaryValue + index % boundaryValue];
            ay = yPos[ydepth];
            for (j = 0;
              j < index % boundaryValue && index % boundaryValue != 0;
              j++) {
              ay += cellHeights[ydepth * boundaryValue + j];
            }
          } else {
            // Unsplit vertical: one shared width per level and summaries stacked by index, so ay
            // adds the heights of all earlier summaries.
            ax = xPos[xdepth];
            aw = cellWidths[xdepth];
            ah = cellHeights[ydepth * summaryCount + index];
            ay = yPos[ydepth];
            for (j = 0; j < index; j++) {
              ay += cellHeights[ydepth * summaryCount + j];
            }
          }
        } else {
          // The horizontal split swaps the roles. With summaryCount 5 and boundaryValue 2, index 3
          // gives: ax adds cellWidths[xdepth * 2], aw = cellWidths[xdepth * 2 + 1], ah =
          // cellHeights[ydepth * 3 + 1], and ay adds cellHeights[ydepth * 3].
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            ax = xPos[xdepth];
            for (j = 0;
              j < index % boundaryValue; j++) {
              ax += cellWidths[xdepth * boundaryValue + j];
            }
            aw =
              cellWidths[xdepth * boundaryValue + index % boundaryValue];
            ah =
              cellHeights[
                ydepth * getInt(summaryCount, boundaryValue) + index / boundaryValue];
            ay = yPos[ydepth];
            for (j = 0;
              j < index / boundaryValue; j++) {
              ay +=
                cellHeights[
                  ydepth * getInt(summaryCount, boundaryValue) + j];
            }
          } else {  // no boundary value
            // Unsplit horizontal: summaries sit side by side, so ax adds every earlier summary's
            // width and the height is the level's single row height.
            ax = xPos[xdepth];
            for (j = 0; j < index; j++) {
              ax += cellWidths[xdepth * summaryCount + j];
            }
            aw = cellWidths[xdepth * summaryCount + index];
            ah = cellHeights[ydepth];
            ay = yPos[ydepth];
          }
        }

        aggField.x.set(ax);
        aggField.y.set(ay);
        aggField.width.set(aw);
        aggField.height.set(ah);
      }
    }
  }

  public int getBoundaryValue(){
    return boundaryValue;
  }

  /**
   * Like the other package-private size setters, this only edits the array. The change shows after
   * changeSize(false, true), while changeSize with fSize true rereads the children and drops it.
   */
  void setRowWidth(int ydepth, int width) {
    if (rowHeaderWidths[ydepth] != width) {
      rowHeaderWidths[ydepth] = width;
    }
  }

  /**
   * The flags are copied before init because resetSizeInfo and layoutCrossTab use them to shape
   * and index the arrays, so construction already lays out the children.
   */
  public APICrossTabController(JetRptCTCrossTab crosstabIn) {
    crosstab = crosstabIn;

    verticalLayout = crosstab.verticalLayout.get();
    boundaryValue = crosstab.boundaryValue.get();
    onTop = crosstab.rowTotalOnTop.get();
    onLeft = crosstab.columnTotalOnLeft.get();
    repeatRowHeader = crosstab.repeatRowHeader.get();
    avoidOrphanHeader = crosstab.avoidOrphanHeader.get();

    init();
  }

  // ceiling of a / b
  private int getInt(int a, int b){
    int result = a/b;
    if (a%b != 0)
      result++;

    return result;
  }

  /**
   * Builds the info vectors and the depth and summary counts from the children. The counts only
   * grow from their current values, which are zero when the constructor calls this.
   */
  private void init() {
    columnInfo = new Vector();
    rowInfo = new Vector();
    summaryInfo = new Vector();
    aggInfos = new Vector();

    Vector children = crosstab.getChildren();
    for(int i=0; i<children.size(); i++) {
      Object child = children.elementAt(i);

      if(child instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField field = (JetRptCTHdDBField)child;
        boolean type = field.isXheader.get();
        CTHdFldInfo info = new CTHdFldInfo(
          ((JetString)field.nameToProperty("ColumnName")).toUnitString(), type);
        info.sortOrder = field.sortOrder.get();
        info.bgColor = field.bgColor.get();

        int depth = field.depth.get();
        if(type == true) {
          // Depths may arrive in any order: the vector grows to depth + 1 when a deeper field
          // appears. Example: depths 2 then 0 give columnDepth 3 with slot 1 left null.
          if(depth >= columnDepth) {
            columnDepth = depth + 1;
            columnInfo.setSize(columnDepth);
          }
          columnInfo.setElementAt(info, depth);
        } else {
          if(depth >= rowDepth) {
            rowDepth = depth + 1;
            rowInfo.setSize(rowDepth);
          }
          rowInfo.setElementAt(info, depth);
        }
      } else if(child instanceof JetRptCTAggInfo) {
        JetRptCTAggInfo aggInfo = (JetRptCTAggInfo)child;
        CTSumFldInfo info = new CTSumFldInfo(
          aggInfo.field.toUnitString(), aggInfo.aggFunc.get());
        int index = aggInfo.index.get();
        // Summaries are handled the same way, keeping both summary vectors the same length.
        if(index >= summaryCount) {
          summaryCount = index + 1;
          summaryInfo.setSize(summaryCount);
          aggInfos.setSize(summaryCount);
        }
        summaryInfo.setElementAt(info, index);
        aggInfos.setElementAt(aggInfo, index);
      }
    }
    // Example: 5 summaries with boundaryValue 2 give 3 blocks.
    if (boundaryValue > 0) {
      boundaryBlocks = getInt(summaryCount, boundaryValue);
    } else {
      boundaryBlocks = summaryCount;
    }
    // Sizes are read first because layoutCrossTab indexes the arrays that resetSizeInfo allocates
    // and fills.
    resetSizeInfo();
    layoutCrossTab();
  }

  /**
   * setOnTop and setOnLeft only store the flag; positions change at the next changeSize with
   * fLayout true, and no size reset is needed because these flags do not affect array shape.
   */
  public void setOnTop(boolean onTop) {
    this.onTop = onTop;
  }

  public void setOnLeft(boolean onLeft) {
    this.onLeft = onLeft;
  }

  public boolean getOnLeft() {
    return onLeft;
  }

  public boolean getOnTop() {
    return onTop;
  }

  /**
   * Stores a column header height for one level; it shows after the next layout.
   */
  void setColumnHeight(int xdepth, int height) {
    if(columnHeaderHeights[xdepth] != height) {
      columnHeaderHeights[xdepth] = height;
    }
  }

  /**
   * The first argument picks the column level, as xdepth does elsewhere, and index is the summary;
   * the slot follows resetSizeInfo's mapping. Example: vertical split, summaryCount 5,
   * boundaryValue 2, level 1, index 4 writes cellWidths[1 * 3 + 2] = cellWidths[5]. In unsplit
   * vertical layout index is ignored.
   */
  void setCellWidth(int ydepth, int index, int width) {
    if(verticalLayout) {
      if (boundaryValue > 0 && boundaryValue < summaryCount){
        if(cellWidths[ydepth * getInt(summaryCount, boundaryValue) + index/boundaryValue] != width) {
          cellWidths[ydepth * getInt(summaryCount, boundaryValue) + index/boundaryValue] = width;
        }
      } else if(cellWidths[ydepth] != width) {
        cellWidths[ydepth] = width;
      }
    } else if (boundaryValue > 0 && boundaryValue < summaryCount) {
      if (cellWidths[ydepth * boundaryValue + index % boundaryValue] != width) {
        cellWidths[ydepth * boundaryValue + index % boundaryValue] = width;
      }
    } else {
      if (cellWidths[ydepth * summaryCount + index] != width) {
        cellWidths[ydepth * summaryCount + index] = width;
      }
    }
  }

  public void setRepeatRowHeader(boolean repeatRowHeader){
    this.repeatRowHeader = repeatRowHeader;
  }

  public Vector getRowInfo(){
    return rowInfo;
  }

  public Vector getSummaryInfo(){
    return summaryInfo;
  }

  /**
   * Row-level counterpart of setCellWidth; in unsplit horizontal layout index is ignored because
   * each row level has one height. Example: horizontal split, summaryCount 5, boundaryValue 2,
   * level 1, index 3 writes cellHeights[1 * 3 + 1] = cellHeights[4].
   */
  void setCellHeight(int ydepth, int index, int height) {
    if (verticalLayout) {
      if (boundaryValue > 0 && boundaryValue < summaryCount) {
        if (cellHeights[ydepth * boundaryValue + index % boundaryValue] != height) {
          cellHeights[ydepth * boundaryValue + index % boundaryValue] = height;
        }
      } else {
        if (cellHeights[ydepth * summaryCount + index] != height) {
          cellHeights[ydepth * summaryCount + index] = height;
        }
      }
    } else {
    	if (boundaryValue > 0 && boundaryValue < summaryCount) {
      	  if(cellHeights[ydepth * getInt(summaryCount, boundaryValue) + index/boundaryValue] != height) {
            cellHeights[ydepth * getInt(summaryCount, boundaryValue) + index/boundaryValue] = height;
      	  }
      } else {
      	  if(cellHeights[ydepth] != height) {
            cellHeights[ydepth] = height;
      	  }
      }
    }
  }

  /**
   * fSize rereads every size from the children into fresh arrays, replacing any values stored
   * through the size setters; fLayout then recomputes all positions from the arrays as they stand.
   * After changing verticalLayout or boundaryValue, fSize must be true so the arrays are reshaped
   * before layout.
   */
  void changeSize(boolean fSize, boolean fLayout) {
    if(!fSize && !fLayout) {
      return;
    }

    if(fSize) {
      resetSizeInfo();
    }
    if(fLayout) {
      layoutCrossTab();
    }
  }

  public boolean getRepeatRowHeader(){
    return repeatRowHeader;
  }

  /**
   * Only stores the flag; the cell arrays keep the shape chosen for the old value until changeSize
   * with fSize true reallocates them.
   */
  public void setVerticalLayout(boolean verticalLayout){
    this.verticalLayout = verticalLayout;
  }

  public boolean getVerticalLayout(){
    return verticalLayout;
  }

  public Vector getColumnInfo() {
    return columnInfo;
  }

  /**
   * Allocates new arrays and fills them from the children's current widths and heights. The header
   * arrays keep at least one entry, so depth-0 text headers have a slot when there are no DB
   * levels.
   */
  private void resetSizeInfo() {
    Vector children = crosstab.getChildren();

    rowHeaderWidths = new int[rowDepth > 0 ? rowDepth : 1];
    columnHeaderHeights = new int[columnDepth > 0 ? columnDepth : 1];
    // With B = ceil(summaryCount / boundaryValue), each level gets: B widths and boundaryValue
    // heights for a vertical split; one width and summaryCount heights for vertical unsplit;
    // boundaryValue widths and B heights for a horizontal split; summaryCount widths and one
    // height for horizontal unsplit. Example: horizontal, columnDepth 1, summaryCount 5,
    // boundaryValue 2 gives cellWidths of length 4.
    if (verticalLayout) {
      if (boundaryValue > 0 && boundaryValue < summaryCount) {
        cellWidths =
          new int[(columnDepth + 1) * getInt(summaryCount, boundaryValue)];
        cellHeights = new int[(rowDepth + 1) * (boundaryValue)];
      } else {
        cellWidths = new int[columnDepth + 1];
        cellHeights = new int[(rowDepth + 1) * (summaryCount)];
      }
    } else {
      if (boundaryValue > 0 && boundaryValue < summaryCount) {
        cellWidths = new int[(columnDepth + 1) * (boundaryValue)];
        cellHeights =
          new int[(rowDepth + 1) * getInt(summaryCount, boundaryValue)];
      } else {
        cellWidths = new int[(columnDepth + 1) * (summaryCount)];
        cellHeights = new int[rowDepth + 1];
      }
    }

    // DB headers supply header sizes at every depth, text headers only at depth 0; when both exist
    // at depth 0, the later child in the list wins.
    for(int i=0; i<children.size(); i++) {
      Object child = children.elementAt(i);
      if (child instanceof JetRptCTHdDBField) {
        JetRptCTHdDBField hdField = (JetRptCTHdDBField) child;
        int depth = hdField.depth.get();
        if (hdField.isXheader.get()) {
          columnHeaderHeights[depth] = hdField.height.get();
        } else {
          rowHeaderWidths[depth] = hdField.width.get();
        }
      } else if (child instanceof JetRptCTHdTextField) {
        JetRptCTHdTextField hdField = (JetRptCTHdTextField) child;
        int depth = hdField.depth.get();

        if(depth == 0) {
          if (hdField.isXheader.get()) {
            columnHeaderHeights[depth] = hdField.height.get();
          } else {
            rowHeaderWidths[depth] = hdField.width.get();
          }
        }
      } else if (child instanceof JetRptCTAggField) {
        JetRptCTAggField aggField = (JetRptCTAggField) child;
        int index = aggField.index.get();
        int xdepth = aggField.xdepth.get();
        int ydepth = aggField.ydepth.get();
        // Cell sizes come from representative cells: heights from xdepth 0 and widths from ydepth
        // 0. When several summaries map to one slot, the last child's size is kept.
        if (verticalLayout) {
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            if (xdepth == 0) {
              cellHeights[ydepth * boundaryValue + index % boundaryValue] =
                aggField.height.get();
            }
            if (ydepth == 0) {
              cellWidths[
                xdepth * getInt(summaryCount, boundaryValue)
                  + index / boundaryValue] =
                  aggField.width.get();
            }
          } else {
            if (xdepth == 0) {
              cellHeights[ydepth * summaryCount + index] = aggField.height.get();
            }
            // Unsplit vertical: a level's single width is taken from summary 0.
            if (ydepth == 0) {
              if (index == 0) {
                cellWidths[xdepth] = aggField.width.get();
              }
            }
          }
        } else {
          if (boundaryValue > 0 && boundaryValue < summaryCount) {
            if (xdepth == 0) {
              cellHeights[
                ydepth * getInt(summaryCount, boundaryValue)
                  + index / boundaryValue] =
                  aggField.height.get();
            }
            if (ydepth == 0) {
              cellWidths[xdepth * boundaryValue + index % boundaryValue] =
                aggField.width.get();
            }
          } else {
            if (ydepth == 0) {
              cellWidths[xdepth * summaryCount + index] = aggField.width.get();
            }
            // Unsplit horizontal: a level's single height is taken from summary 0.
            if (xdepth == 0) {
              if (index == 0) {
                cellHeights[ydepth] = aggField.height.get();
              }
            }
          }
        }
      }
    }
  }
}
