/*
 * Represents one rectangular cell of an HTML layout grid and writes it as an empty table cell
 * spanning its grid columns and rows. The constructor keeps the report-unit geometry and derives
 * the grid position and span from it; subclasses in this package override output to render other
 * content.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.io.PrintWriter;

class Block {

    int x;
    int y;
    int width;
    int height;
    int ux;
    int uy;
    int unitWidth;
    int unitHeight;
    int resolution = 96;
    String bgColor;

    void output(String indentStr, PrintWriter pw) {
        if (width > 0 && height > 0) {
            StringBuffer sb = new StringBuffer(128);
            appendIndent(sb, indentStr);
            sb.append("<td colspan=").append(width)
                    .append(" rowspan=").append(height);
            if (bgColor != null) {
                sb.append(" bgcolor=\"").append(bgColor).append('"');
            }
            sb.append("><p id=\"space\">&nbsp;</p></td>");
            pw.print(sb.toString());
        }
    }

    static int toGrid(int val) {
        return (val / Unit.GRID);
    }

    static int toGridRound(int val) {
        return (int) Math.round((double) val / Unit.GRID);
    }

    static int toUnit(int val) {
        return (val * Unit.GRID);
    }

    /**
     * Positions truncate to the grid cell that contains them, while sizes round to the nearest
     * whole count. For example, a block starting 2.5 grids in with a width of 2.5 grids gets x = 2
     * and width = 3.
     */
    Block(int ux, int uy, int unitWidth, int unitHeight, String bgColor, int resolution) {
        this.ux = ux;
        this.uy = uy;
        this.unitWidth = unitWidth;
        this.unitHeight = unitHeight;
        this.bgColor = bgColor;
        this.resolution = resolution;
        this.x = toGrid(ux);
        this.y = toGrid(uy);
        this.width = toGridRound(unitWidth);
        this.height = toGridRound(unitHeight);
    }

    void appendIndent(StringBuffer sb, String indentStr) {
        sb.append('\n').append(indentStr);
    }

    void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * HALF_GRID is the threshold BlockContainer uses to decide which of two blocks gives up a
     * shared cell. PIXEL_GRID is one grid cell in pixels and sets the table's column widths and
     * row heights.
     */
    static final int HALF_GRID = Unit.GRID / 2;
    static final int PIXEL_GRID = Unit.convertUnitToPixel(Unit.GRID);
}
