/*
 * Lays out a crosstab's grid cells as a bordered nested table and routes field blocks into the
 * cell containing them. addGridBlock first files each cell into a row group by unit y and a column
 * group by unit x. layout then packs the cells edge to edge, sizes the container, stores the cells
 * in its row lists and clears the groups. Only after that can add place FieldBlocks, since
 * addToCell searches those row lists.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.io.PrintWriter;
import java.util.Vector;

class CrosstabBlock
        extends BlockContainer {

    /**
     * Row groups ascend by uy, and each is sorted by x; column groups ascend by ux, and each is
     * sorted by y. addGridBlock fills a new group at once, which layout and the group lookups rely
     * on when they read element 0.
     */
    Vector rowGroups;
    Vector colGroups;

    void output(String indentStr, PrintWriter pw) {
        if (width <= 0 || height <= 0) {
            return;
        }
        pw.print('\n' + indentStr);
        pw.print("<td colspan=" + width + " rowspan=" + height + '>');
        super.output(indentStr + '\t', pw);
        pw.print('\n' + indentStr);
        pw.print("</td>");

    }

    void appendTableStart(StringBuffer sb) {
        sb.append(
                "<table cellspacing=0 cellpadding=0 border=1 align=\"center\" width=")
                .append(Unit.convertUnitToPixel(unitWidth, resolution))
                .append(" height=")
                .append(Unit.convertUnitToPixel(unitHeight, resolution))
                .append('>');
    }

    CrosstabBlock(int x, int y, int width, int height, String bgColor,
                  int resolution) {
        super(x, y, width, height, bgColor, resolution);
        rowGroups = new Vector();
        colGroups = new Vector();
    }

    /**
     * Only FieldBlocks are taken, and they go into a grid cell rather than the row lists; false is
     * returned in every case.
     */
    boolean add(Block block) {
        if (block instanceof FieldBlock) {
            addToCell((FieldBlock) block);
        }
        return false;
    }

    /**
     * Searches backwards for a group whose first cell has the same uy. On reaching a smaller uy,
     * it inserts a new empty group just after that one, so the groups stay ascending.
     */
    Vector findRowGroup(GridBlock block) {
        int i = rowGroups.size();
        for (; --i >= 0; ) {
            Vector rowGroup = (Vector) rowGroups.elementAt(i);
            GridBlock gb = (GridBlock) rowGroup.elementAt(0);
            if (block.uy == gb.uy) {
                return rowGroup;
            }
            else if (block.uy > gb.uy) {
                break;
            }
        }
        Vector group = new Vector();
        rowGroups.insertElementAt(group, i + 1);
        return group;
    }

    Vector findColGroup(GridBlock block) {
        int i = colGroups.size();
        for (; --i >= 0; ) {
            Vector colGroup = (Vector) colGroups.elementAt(i);
            GridBlock gb = (GridBlock) colGroup.elementAt(0);
            if (block.ux == gb.ux) {
                return colGroup;
            }
            else if (block.ux > gb.ux) {
                break;
            }
        }
        Vector group = new Vector();
        colGroups.insertElementAt(group, i + 1);
        return group;
    }

    void layout() {
        int rowGroupCount = rowGroups.size();
        int colGroupCount = colGroups.size();
        Vector tempCols = (Vector) rowGroups.elementAt(rowGroupCount - 1);
        // A row with fewer cells than there are column groups is pushed right by the widths of the
        // bottom row's leading cells. For example, with four column groups, a two-cell row starts
        // at x plus the widths of the bottom row's first two cells. Columns are offset downward
        // the same way, from the rightmost column.
        for (int i = rowGroupCount; --i >= 0; ) {
            int p = x;
            Vector colGroup = (Vector) rowGroups.elementAt(i);
            for (int j = colGroupCount - colGroup.size(); --j >= 0; ) {
                p += ( (GridBlock) tempCols.elementAt(j)).width;
            }
            ( (GridBlock) colGroup.elementAt(0)).x = p;
        }

        Vector tempRows = (Vector) colGroups.elementAt(colGroupCount - 1);
        for (int j = colGroupCount; --j >= 0; ) {
            int p = y;
            Vector rowGroup = (Vector) colGroups.elementAt(j);
            for (int i = rowGroupCount - rowGroup.size(); --i >= 0; ) {
                p += ( (GridBlock) tempRows.elementAt(i)).height;
            }
            ( (GridBlock) rowGroup.elementAt(0)).y = p;
        }

        // Cells after a group's first then follow one another without gaps, across each row and
        // down each column.
        for (int i = rowGroupCount; --i >= 0; ) {
            Vector colGroup = (Vector) rowGroups.elementAt(i);
            for (int j = 0; j < colGroup.size() - 1; j++) {
                GridBlock current = (GridBlock) colGroup.elementAt(j);
                GridBlock next = (GridBlock) colGroup.elementAt(j + 1);
                next.x = current.x + current.width;

            }
        }

        for (int j = colGroupCount; --j >= 0; ) {
            Vector rowGroup = (Vector) colGroups.elementAt(j);
            for (int i = 0; i < rowGroup.size() - 1; i++) {
                GridBlock current = (GridBlock) rowGroup.elementAt(i);
                GridBlock next = (GridBlock) rowGroup.elementAt(i + 1);
                next.y = current.y + current.height;
            }
        }

        // The grid width and height become the far edges of the last cells in the bottom row and
        // the rightmost column. Row lists are removed from the front or appended so that their
        // count matches the new height before the cells are stored.
        tempCols = (Vector) rowGroups.elementAt(rowGroupCount - 1);
        GridBlock last = (GridBlock) tempCols.elementAt(tempCols.size() - 1);
        width = last.x + last.width - x;

        tempRows = (Vector) colGroups.elementAt(colGroupCount - 1);
        last = (GridBlock) tempRows.elementAt(tempRows.size() - 1);
        int h = last.y + last.height - y;
        if (h < height) {
            for (int i = height - h; --i >= 0; ) {
                children.removeElementAt(0);
            }
        }
        else if (h > height) {
            for (int i = h - height; --i >= 0; ) {
                children.addElement(new Vector());
            }
        }
        height = h;

        // super.add stores each cell through the overlap check and row lists, since this class's
        // add only accepts FieldBlocks. The groups are cleared afterwards, so each set of
        // registered cells is laid out once.
        for (int j = rowGroups.size(); --j >= 0; ) {
            Vector rowGroup = (Vector) rowGroups.elementAt(j);
            for (int i = rowGroup.size(); --i >= 0; ) {
                super.add((GridBlock) rowGroup.elementAt(i));
            }
        }
        rowGroups.removeAllElements();
        colGroups.removeAllElements();
    }

    /**
     * Binary search over the rows, treating each row's first block as the range from uy up to, but
     * not including, uy + unitHeight. A field above that range narrows the search to earlier rows,
     * and one at or past its end narrows it to later rows. The same search by ux over that row's
     * cells then picks the cell that receives the field.
     */
    void addToCell(FieldBlock block) {
        block.inCell = false;
        int lower = 0;
        int upper = children.size();
        int i = 0;
        for (lower = 0; lower < upper; ) {
            i = (lower + upper) / 2;
            int rowNumber = ( (Block) ( (Vector) children.elementAt(i)).
                             elementAt(0)).uy;
            if (block.uy < rowNumber) {
                upper = i;
                continue;
            }
            else if (block.uy >= rowNumber +
                     ( (Block) ( (Vector) children.elementAt(i)).elementAt(0)).
                     unitHeight
                    ) {
                lower = ++i;
                continue;
            }
            break;
        }
        Vector cols = (Vector) children.elementAt(i);

        int j = 0;
        lower = 0;
        // Cell search treats the right edge as outside.
        for (upper = cols.size(); lower < upper; ) {
            j = (lower + upper) / 2;
            int ux = ( (Block) cols.elementAt(j)).ux;
            if (block.ux < ux) {
                upper = j;
            }
            else if (block.ux >= ux + ( (Block) cols.elementAt(j)).unitWidth) {
                lower = ++j;
            }
            else {
                break;
            }
        }
        ( (GridBlock) cols.elementAt(j)).add(block);
    }

    void addGridBlock(GridBlock block) {
        Vector rowGroup = findRowGroup(block);
        add(block, rowGroup);

        // The column group stays sorted by grid y, and a cell with an equal y goes after the cells
        // already there.
        Vector colGroup = findColGroup(block);
        int i = colGroup.size();
        for (; --i >= 0; ) {
            Block b = (Block) colGroup.elementAt(i);
            if (block.y >= b.y) {
                break;
            }
        }
        colGroup.insertElementAt(block, i + 1);
    }


}
