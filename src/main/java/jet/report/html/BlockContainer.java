/*
 * Lays out child blocks on a grid and writes them as a nested HTML table. Blocks enter through
 * add, which clips them to the container and settles grid overlaps. fillGaps then pads the rows
 * with filler blocks and joins matching fillers across rows, and output writes a column-sizing row
 * plus one table row per grid row. Every step reads and rewrites the row lists in children, where
 * a block taller than one row is listed in each row it covers.
 */
package jet.report.html;

import guitools.toolkit.Unit;

import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;

class BlockContainer extends Block {

    /**
     * Holds one Vector per grid row, with index 0 being row y. Each holds the blocks touching that
     * row, sorted by grid x. A block's own top row is the one where block.y equals y plus the
     * index.
     */
    Vector children;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(
        BlockContainer.class.getName());

    /**
     * Moves the other container's blocks into this one, adding each only from its top row's list
     * so that a multi-row block is added once. The other container's rows end up empty, and any
     * block that add rejects is dropped.
     */
    void merge(BlockContainer blockContainer) {
        if (blockContainer == null) {
            return;
        }
        for (int i = blockContainer.height; --i >= 0; ) {
            Vector blocks = (Vector) blockContainer.children.elementAt(i);
            for (int j = blocks.size(); --j >= 0; ) {
                Block block = (Block) blocks.elementAt(j);
                if (block.y == blockContainer.y + i) {
                    add(block);
                }
                blocks.removeElementAt(j);
            }
        }
    }

    void output(String indentStr, PrintWriter pw) {
        if (width <= 0 || height <= 0) {
            return;
        }
        StringBuffer sb = new StringBuffer(512);

        appendIndent(sb, indentStr);
        //# Open table
        appendTableStart(sb);

        appendIndent(sb, indentStr);
        // This first row only sizes columns: a zero-width leading cell, then one zero-height cell
        // PIXEL_GRID pixels wide per grid column, so every later colspan maps to a fixed pixel
        // width.
        sb.append("\t<tr>").append("<td width=0").append(" height=0></td>");

        String indentStr2 = indentStr + "\t\t";
        for (int i = 0; i < width; i++) {
            if ((i % 3) == 0) {
                appendIndent(sb, indentStr2);
            }
            sb.append("<td width=").append(PIXEL_GRID).append(" height=0></td>");
            if (sb.length() >= 512) {
                pw.print(sb.toString());
                sb.setLength(0);
            }
        }
        indentStr2 = indentStr + '\t';
        String indentStr3 = indentStr2 + '\t';
        appendIndent(sb, indentStr2);
        sb.append("</tr>");

        pw.print(sb.toString());
        //# Output block
        for (int i = 0; i < children.size(); i++) {
            sb.setLength(0);
            appendIndent(sb, indentStr2);
            // Each row opens with a zero-width cell PIXEL_GRID pixels high, which fixes the row
            // height even when no block starts in that row.
            sb.append("<tr><td width=0 height=").append(PIXEL_GRID).append("></td>");
            pw.print(sb.toString());
            sb.setLength(0);

            Vector blocks = (Vector) children.elementAt(i);
            //# Output cell
            boolean emptyCell = true;
            for (int j = 0; j < blocks.size(); j++) {
                Block block = (Block) blocks.elementAt(j);
                // Only blocks whose top row is this one are written; in lower rows they are
                // already covered by their rowspan.
                if (block.y == y + i) {
                    block.output(indentStr3, pw);
                    emptyCell = false;
                }
            }
            if (!emptyCell) {
                pw.print('\n' + indentStr2);
            }

            pw.print("</tr>");
        }

        pw.print('\n' + indentStr);
        //# Terminate table
        pw.print("</table>");
    }

    //# Return "true" when (x, y, w, h) overlaps other blocks
    boolean overlapsOthers(Block block) {
        // Before the final test, four cases trim one grid cell where rounding made two blocks
        // share a column or row although their pixel extents don't meet. The block whose unit edge
        // lies at least HALF_GRID into its cell gives up that cell. Both blocks may be changed
        // even when true is returned.
        int x1 = block.x + block.width;
        int y1 = block.y + block.height;
        int n = children.size();
        for (int i = n; --i >= 0; ) {
            Vector v = (Vector) children.elementAt(i);
            for (int j = v.size(); --j >= 0; ) {
                Block b = (Block) v.elementAt(j);
                if (x1 <= b.x || y1 <= b.y) {
                    continue;
                }
                if (block.x >= b.x + b.width || block.y >= b.y + b.height) {
                    continue;
                }

                // Example: the new block covers columns 2 to 4 (x = 2, width = 3) and b starts at
                // column 4. If in pixels the new block ends at or before b's start, then b moves
                // to column 5 with one column less when b.ux is at least half a grid into its
                // cell. Otherwise the new block narrows to columns 2 and 3.
                if (x1 > b.x && block.x < b.x &&
                    Unit.convertUnitToPixel(b.ux, resolution) >=
                    Unit.convertUnitToPixel(block.ux, resolution) +
                    Unit.convertUnitToPixel(block.unitWidth, resolution)) {
                    if ((b.ux % Unit.GRID) >= HALF_GRID) {
                        b.x++;
                        b.width--;
                    } else {
                        block.width--;
                    }
                }

                if (y1 > b.y && block.y < b.y &&
                    Unit.convertUnitToPixel(b.uy, resolution) >=
                    Unit.convertUnitToPixel(block.uy, resolution) +
                    Unit.convertUnitToPixel(block.unitHeight, resolution)) {
                    if ((b.uy % Unit.GRID) >= HALF_GRID) {
                        ((Vector) children.elementAt(b.y - y)).removeElement(b);
                        b.y++;
                        b.height--;
                    } else {
                        block.height--;
                    }
                }

                if (b.x + b.width > block.x && b.x < block.x &&
                    Unit.convertUnitToPixel(block.ux, resolution) >=
                    Unit.convertUnitToPixel(b.ux, resolution) +
                    Unit.convertUnitToPixel(b.unitWidth, resolution)) {
                    if ((block.ux % Unit.GRID) >= HALF_GRID) {
                        block.x++;
                        block.width--;
                    } else {
                        b.width--;
                    }
                }

                if (b.y + b.height > block.y && b.y < block.y &&
                    Unit.convertUnitToPixel(block.uy, resolution) >=
                    Unit.convertUnitToPixel(b.uy, resolution) +
                    Unit.convertUnitToPixel(b.unitHeight, resolution)) {
                    if ((block.uy % Unit.GRID) >= HALF_GRID) {
                        block.y++;
                        block.height--;
                    } else {
                        ((Vector) children.elementAt(b.y - y + b.height - 1)).removeElement(
                            b);
                        b.height--;
                    }
                }
                // The edges are recomputed after any trimming, and only an intersection that
                // survives the trimming counts as an overlap.
                x1 = block.x + block.width;
                y1 = block.y + block.height;
                if (x1 <= b.x || y1 <= b.y) {
                    continue;
                }
                if (block.x >= b.x + b.width || block.y >= b.y + b.height) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    void appendTableStart(StringBuffer sb) {
        sb
                .append(
                "<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=")
                .append(Unit.convertUnitToPixel(unitWidth, resolution))
                .append('>');

    }

    /**
     * Pads the rows so that blocks tile them. In order, it stretches blocks over small gaps, fills
     * the areas of the containers in stack, fills gaps between blocks, and joins identical fillers
     * down the rows. Row indices of stacked containers are taken relative to y, so their rows must
     * lie inside this container's rows.
     */
    void fillGaps(Stack stack) {
        //# Stretch blocks over small gaps before their right neighbour
        int n = children.size();
        for (int row = n; --row >= 0; ) {
            int x2 = x;
            int ux2 = ux;
            Vector blocks = (Vector) children.elementAt(row);
            int m = blocks.size();
            for (int col = m; --col >= 0; ) {
                Block block = (Block) blocks.elementAt(col);
                // Rows are walked right to left, so x2 and ux2 are the left edge of the block to
                // the right. Only a block with a right neighbour can stretch, and only when the
                // gap in report units is at most HALF_GRID; the block then absorbs the gap instead
                // of leaving it for a filler.
                int gapX = x2 - (block.x + block.width);
                if (gapX > 0) {
                    if ((ux2 - (block.ux + block.unitWidth)) <= HALF_GRID) {
                        block.width += gapX;
                    }
                }
                x2 = block.x;
                ux2 = block.ux;
                if (block instanceof BlockContainer) {
                    ((BlockContainer) block).fillGaps(stack);
                }
            }
        }

        //# Fill the holes inside the areas of the stacked containers

        for (int i = 0; i < stack.size(); i++) {
            BlockContainer block = (BlockContainer) stack.elementAt(i);
            int holeRight = block.x + block.width;
            int holeBottom = block.y + block.height;
            // For each row of the stacked container's area, this row's blocks are scanned right to
            // left. A filler in the hole's colour goes into each gap between a block's right edge
            // and the part already covered, starting from the hole's right edge.
            for (int h = block.height; --h >= 0; ) {
                int right = holeRight;
                Vector ls = (Vector) children.elementAt(block.y - y + h);
                int lsi = ls.size();
                while (--lsi >= 0) {
                    Block temp = (Block) ls.elementAt(lsi);
                    int p = temp.x + temp.width;
                    if (temp.x >= holeRight || (p <= block.x)) {
                        continue;
                    }
                    int gapWidth = right - p;
                    if (gapWidth > 0) {
                        ls.insertElementAt(
                            new Block(toUnit(right - gapWidth),
                                      toUnit(block.y + h), toUnit(gapWidth),
                                      toUnit(1), block.bgColor, resolution),
                            lsi + 1);
                    }
                    if (temp.bgColor == null) {
                        if (temp.x >= block.x &&
                            temp.y >= block.y && p <= holeRight &&
                            (temp.y + temp.height) <= holeBottom) {
                            temp.bgColor = block.bgColor;
                        }
                    }
                    right = temp.x;
                    if (temp.x <= block.x) {
                        break;
                    }
                }
                // Whatever lies between the hole's left edge and the leftmost block found is
                // filled too. When no block fell inside, this is the whole row of the hole.
                if (right > block.x) {
                    add(new Block(toUnit(block.x), toUnit(block.y + h),
                                  toUnit(right - block.x), toUnit(1),
                                  block.bgColor, resolution), block.y - y + h);
                }
            }
        }

        //# Fill gap between column

        int colNum = children.size();
        // Each row is walked right to left again. Fillers in this container's colour go into gaps
        // between neighbouring blocks and before the first block, and an empty row gets one filler
        // across the full width.
        while (--colNum >= 0) {
            int right = this.x;
            Vector cols = (Vector) children.elementAt(colNum);
            int cn = cols.size();
            while (--cn >= 0) {
                Block block = (Block) cols.elementAt(cn);
                int p = block.x + block.width;
                int interval = right - p;
                if (interval > 0) {
                    cols.insertElementAt(new Block(toUnit(p),
                                                   toUnit(colNum + y),
                                                   toUnit(interval),
                                                   toUnit(1), bgColor,
                                                   resolution), cn + 1);
                }
                right = block.x;
            }
            if (cols.isEmpty()) {
                right = this.x + width;
            }
            if (right > this.x) {
                cols.insertElementAt(new Block(toUnit(this.x), toUnit(y + colNum),
                                               toUnit(right - this.x),
                                               toUnit(1), bgColor, resolution), 0);
            }
        }

        //# Combine empty grids of consecutive rows

        try {
            // isAssignableFrom(Block) holds only for blocks whose class is exactly Block, so only
            // plain fillers and empty cells are joined.
            Class blockClass = Class.forName("jet.report.html.Block");
            for (int row = 0; row < children.size() - 1; row++) {
                Vector cols = (Vector) children.elementAt(row);
                Vector nextCols = (Vector) children.elementAt(row + 1);
                for (int col = cols.size(); --col >= 0; ) {
                    Block block = (Block) cols.elementAt(col);
                    if (block.getClass().isAssignableFrom(blockClass)) {
                        for (int m = nextCols.size(); --m >= 0; ) {
                            Block nextBlock = (Block) nextCols.elementAt(m);
                            if (block != nextBlock &&
                                nextBlock.getClass().isAssignableFrom(blockClass) &&
                                nextBlock.x == block.x &&
                                nextBlock.width == block.width &&
                                (nextBlock.bgColor == block.bgColor ||
                                 (nextBlock.bgColor != null && block.bgColor !=
                                  null &&
                                  nextBlock.bgColor.equals(block.bgColor)))) {
                                // A match directly below, with the same columns and colour, is
                                // replaced in the next row's list by this block, which grows by
                                // one row. When that row is processed, the same block can grow
                                // again, so a run of equal rows becomes one block that is written
                                // once, at its top row.
                                block.height++;
                                nextCols.setElementAt(block, m);
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (ClassNotFoundException e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

    }

    /**
     * super has already converted the size to grid cells, so this.height, not the height argument,
     * sets how many empty row lists are created.
     */
    BlockContainer(int x, int y, int width, int height, String bgColor, int resolution) {
        super(x, y, width, height, bgColor, resolution);
        children = new Vector(this.height);
        for (int i = this.height; --i >= 0; ) {
            children.addElement(new Vector());
        }
    }

    /**
     * Rejects a block whose top-left cell lies outside the container, clips its size to the
     * container's edges, then runs the overlap check. The clipping and any trimming stay on the
     * block even when false is returned. An accepted block is listed in each row it covers.
     */
    boolean add(Block block) {
        if (block.x < this.x || block.x >= this.x + width) {
            return false;
        }
        if (block.y < this.y || block.y >= this.y + height) {
            return false;
        }

        int right = x + width;
        if ((block.x + block.width) > right) {
            block.width = right - block.x;
        }

        int bottom = y + height;
        if ((block.y + block.height) > bottom) {
            block.height = bottom - block.y;
        }

        if (overlapsOthers(block)) {
            return false;
        }

        for (int j = block.height; --j >= 0; ) {
            add(block, block.y - y + j);
        }
        return true;
    }

    void add(Block block, int row) {
        Vector ls = (Vector) children.elementAt(row);
        add(block, ls);
    }

    //# Add block to block list sorted by x of block
    void add(Block block, Vector ls) {
        // Scanning from the end puts the block after every block with the same or smaller x, so
        // equal x keeps insertion order, and blocks added in ascending x cost one comparison each.
        int i = ls.size();
        for (; --i >= 0; ) {
            Block b = (Block) ls.elementAt(i);
            if (block.x >= b.x) {
                break;
            }
        }
        ls.insertElementAt(block, i + 1);
    }


}
