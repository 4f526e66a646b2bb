/*
 * Positions and sizes a table block. setTableWidth takes a pixel width attribute, ignoring
 * percentages and unparsable values, or else the available width. It gets column widths from the
 * HTMLTable, with the total on top of the stack, and aligns the block. getTableWidth needs
 * setTableWidth to have run.
 */
package html;

import guitools.toolkit.IntStack;

import java.awt.Point;

public class TableInfo extends BlockInfo {

    HTMLTable table;
    IntStack columnWidths;

    public TableInfo() {
    }

    public TableInfo(String align, HTMLNode tn, HTMLTable table) {
        super(align, tn);
        this.table = table;
    }
    
    public void setTableWidth(int availWidth) {
        String ds = node.getProperty("width");
        if(ds != null && ds.charAt(ds.length()-1) != '%')
        	try {
        		availWidth = Integer.parseInt(ds);
        	} catch(Exception e) {
        	}
        columnWidths = table.width(availWidth);
        bw = columnWidths.peek();
        Point p = block.getLocation();
        int x;
        // A missing align, or the first isAlign case, centres the table. With availWidth 600 and
        // bw 400, x is p.x+100. A table wider than availWidth is clamped so it never moves left of
        // p.x.
        if(align == null || align.isAlign(-65535))
            x = p.x + (availWidth - bw)/2;
        else
        if(align.isAlign(-65536))
            x = p.x;
        else
            x = p.x + availWidth - bw;
        if(x < p.x)
            x = p.x;
        block.setLocation(x, p.y);
    }

    public int getTableWidth() {
        return columnWidths.peek();
    }
}
