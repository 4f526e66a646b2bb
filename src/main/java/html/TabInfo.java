/*
 * Lays out the cells of one table section into a GUITable, keeping rows as a stack of row stacks
 * and a shared horizontal cursor xPos. addTr must run before the first getCellInfo, because
 * getCellInfo pops the current row and an empty rows stack would throw. addTr finishes the row by
 * padding it with placeholder CellInfo objects and carrying down cells that still span rows, then
 * breakBlock evens out cell heights and grows the table. getCellInfo places a new cell after any
 * carried cells. Its width comes from the parent TableInfo's columnWidths, which setTableWidth
 * must fill first.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

public class TabInfo extends BlockInfo {
    
    /**
     * Gap between cells, added to xPos before each placed or carried cell.
     */
    int spacing;
    /**
     * Left edge for the next cell in the current row; addTr resets it to the table border.
     */
    int xPos;
    
    public TabInfo() {
        bh = -1;
    }
    
    public TabInfo(HTMLNode tn, int border, int padding, int spacing) {
        // The GUITable gets spacing plus twice the border as its third argument, e.g. border 1 and
        // spacing 2 give 4.
        super(new GUITable(border, padding, spacing+border+border), null, tn);
        this.spacing = spacing;
        bh = -1;
    }
    
    public CellInfo getCellInfo(HTMLNode tn) {
        String s = tn.getProperty("rowspan");
        int rowspan = (s == null) ? 1 : Integer.parseInt(s);
        s = tn.getProperty("colspan");
        int colspan = (s == null) ? 1 : Integer.parseInt(s);

        // A cell in the previous row that still spans rows occupies this column, so it is pushed
        // into the current row. Its rowspan drops by one each time, until a cell with rowspan 1 or
        // less stops the scan.
        Stack previousRow;
        Stack currentRow = (Stack) rows.pop();
        int col = currentRow.size();
        if(!rows.isEmpty()) {
            previousRow = (Stack) rows.peek();
            int size = previousRow.size();
            while(size > col) {
                CellInfo cInf = (CellInfo) previousRow.elementAt(col);
                if(cInf.rowspan <= 1)
                    break;
                col++;
                currentRow.push(cInf);
                cInf.rowspan--;
                for(int i = 1; i < cInf.colspan; i++) {
                    currentRow.push(new CellInfo());
                    col++;
                }
                // Skips past the carried cell, using its laid-out width bw.
                xPos += spacing + cInf.bw;
            }
        }
        // Each spanned column adds its width plus 2 and the spacing. With colspan 2, spacing 2 and
        // column widths 50 and 40, width is 2+50 + 2+2+40 = 96.
        int width = 2 + ((TableInfo) parent).columnWidths.elementAt(col);
        for(int i = 1; i < colspan; i++)
            width += spacing + 2 + ((TableInfo) parent).columnWidths.elementAt(i+col);
        xPos += spacing;
        String align = tn.getProperty("align");
        if(align == null)
            align = tn.token == 358 ? "center" : "left";
        CellInfo cellInfo = new CellInfo(align, tn,
        		 ((GUITable)block).border > 0, width);
        cellInfo.parent = this;
        cellInfo.bw = width;
        cellInfo.bh = -1;
        cellInfo.rowspan = rowspan;
        cellInfo.colspan = colspan;
        ((GUICell)cellInfo.block).border = ((TableInfo) parent).table.border > 0;
        // The cell's top sits at the table's current height minus its border, which is where the
        // new row starts.
        cellInfo.block.setLocation(xPos, block.getSize().height - ((GUITable) block).border);
        block.add(cellInfo.block);
        currentRow.push(cellInfo);
        xPos += width;
        // Extra columns covered by colspan get placeholder cells, so column indexes in later rows
        // line up.
        for(int i = 1; i < colspan; i++)
            currentRow.push(new CellInfo());
        s = tn.getProperty("bgcolor");
        // Falls back to the bgcolor of the node this TabInfo was built with.
        if(s == null)
            s = node.getProperty("bgcolor");
        if(s != null)
        	((GUICell)cellInfo.block).background = HTMLColor.getColor(s);
        rows.push(currentRow);
        return cellInfo;
    }

    /**
     * Finishes the current row and returns the parent's result. It returns false if there are no
     * rows or the current row is empty.
     */
    public boolean breakBlock() {
        if(!rows.isEmpty()) {
            Stack currentRow = (Stack) rows.peek();
            if(!currentRow.isEmpty()) {
                Dimension size = block.getSize();
                int ah = size.height;
                // Finds the tallest cell with rowspan 1 whose top lies inside the current row
                // band. That cell sets the row's bottom edge ah.
                int certainHeight = 0;
                for(int i = 0; i < currentRow.size(); i++) {
                    CellInfo cInf = (CellInfo) currentRow.elementAt(i);
                    if(cInf.rowspan != 1)
                        continue;
                    Rectangle r = cInf.block.getBounds();
                    if(certainHeight < r.height && r.y >= ah - ((GUITable) block).border)
                        certainHeight = r.height;
                }
                ah += certainHeight;
                int width = 0;
                for(int i = 0; i < currentRow.size(); i++) {
                    CellInfo cInf = (CellInfo) currentRow.elementAt(i);
                    Rectangle r = cInf.block.getBounds();
                    // Shorter cells, including ones spanning rows, are stretched down to the row
                    // bottom.
                    if(r.y + r.height < ah) {
                        r.height = ah - r.y;
                        cInf.block.setSize(r.width, r.height);
                    }
                    if(width < r.x + r.width)
                        width = r.x + r.width;
                    cInf.updateContents();
                }
                if(width > size.width)
                    size.width = width;
                // The table grows to the widest right edge and to the row bottom plus spacing and
                // border.
                block.setSize(size.width, ah + spacing + ((GUITable) block).border);
                return parent.breakBlock();
            }
        }
        return false;
    }

    public void addTr() {
        Stack currentRow, previousRow;
        // If this is the only row, it is padded with placeholders up to the table's column count.
        if(rows.size() == 1) {
            currentRow = (Stack) rows.peek();
            for(int i = currentRow.size(); i < ((TableInfo) parent).table.columnCount; i++)
                currentRow.push(new CellInfo());
        } else
        if(rows.size() > 1) {
            currentRow = (Stack) rows.pop();
            previousRow = (Stack) rows.peek();
            // Otherwise each column left empty is filled from the previous row: a cell still
            // spanning rows is carried down, and anything else becomes a placeholder.
            for(int col = currentRow.size(); col < previousRow.size(); col++) {
                CellInfo cInf = (CellInfo) previousRow.elementAt(col);
                if(cInf.rowspan > 1) {
                    currentRow.push(cInf);
                    cInf.rowspan--;
                    for(int i = 1; i < cInf.colspan; i++) {
                        currentRow.push(new CellInfo());
                        col++;
                    }
                } else {
                    currentRow.push(new CellInfo());
                }
            }
            rows.push(currentRow);
        }
        breakBlock();
        rows.push(new Stack());
        xPos = ((GUITable) block).border;
    }

    /**
     * Prints a stack trace carrying the block's text and hands the block back without adding it.
     */
    public BlockInfo addBlock(BlockInfo cntInf) {
        new Exception(cntInf.toString()).printStackTrace();
        return cntInf;
    }
}
