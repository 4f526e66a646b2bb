/*
 * Crosstab cell that lays out its children in a grid, filled row by row. getCellInfo sets each
 * row's height to the tallest child in that row and each column's width to the widest child in
 * that column, places the children from the given left and top, and returns the total size
 * including those margins. updateSize then applies shared widths and heights and shifts each child
 * by an offset. Every child must be a JetRptField, or the casts fail.
 */
package jet.report;

import jet.JResource;

/** Crosstab's cell node.
 *
 */
public class JetRptCrosstabCell extends JetRptCrosstabNode
{
	public String getInstancePrefix()
	{
		return "CTCell";
    }
    
    public CrosstabCellInfo getCellInfo(int left, int top, int maxcol,
    		boolean berowWise)
    {        
        int nodesize = children.size();        
        int x = left;
        int y = top;
        int pagewidth = 0;
        int realheight = 0;        
                
        // When maxcol is not in range 1 to nodesize-1, it is replaced. Example with 5 children:
        // row-wise gives 1 column and 5 rows; otherwise it gives 5 columns in one row. Math.max
        // keeps maxcol at 1 for an empty cell, which avoids dividing by zero below.
        if(maxcol <= 0 || maxcol >= nodesize)
        {
            if(berowWise)
                maxcol = 1;
            else
                maxcol = Math.max(nodesize, 1);
        }
		
		// Rounds up, so 5 children in 2 columns need 5/2 + 1 = 3 rows.
		int rowheight = nodesize/maxcol + (nodesize%maxcol==0 ? 0:1);
        
        int[] rowheightarr = new int[rowheight];
        int[] columnwidtharr = new int[maxcol];        
        
        for(int i=0;i<rowheightarr.length;i++)
        {
            rowheightarr[i] = rowHeight(i,maxcol);
            realheight += rowheightarr[i];
        }
        
        for(int i=0;i<columnwidtharr.length;i++)
        {
            columnwidtharr[i] = columnWidth(i,maxcol);             
            pagewidth += columnwidtharr[i];             
        } 
        
        // Places the children in row-major order at index i*maxcol+j. In a partly filled last row,
        // indexes past nodesize are skipped.
        for(int i = 0; i < rowheightarr.length; i++)
        {
            int startx = x;
            for(int j = 0; j < maxcol; j++)
            {                
                int index = i * maxcol + j;
                if(index < nodesize){
					JetRptField child = (JetRptField)children.elementAt(index);                    
					child.height.set(rowheightarr[i]);
					child.width.set(columnwidtharr[j]);
                    child.y.set(y);
                    child.x.set(startx);
                    startx += columnwidtharr[j];
                }               
            }
            y += rowheightarr[i];
        }        		
        
        // left and top are counted on both sides. Example: left 4 with columns 30 and 40 gives a
        // width of 70 + 8 = 78.
        return new CrosstabCellInfo(pagewidth + 2 * left, realheight + 2 * top,
        		columnwidtharr, rowheightarr);
    }
    
    /**
     * Takes the grid size from the array lengths and adds the offsets to each child's current x
     * and y, so calling it twice shifts the children twice.
     */
    public void updateSize(int xoffset, int yoffset, int[] column_width, int[] row_height)
    {
        int nodesize = children.size();
        int rowHeght = row_height.length;
        int columnWidth = column_width.length;
        
        for(int i = 0; i < rowHeght; i++)
        {            
            for(int j = 0; j < columnWidth; j++)
            {                
                int index = i * columnWidth + j;
                if(index < nodesize){
					JetRptField child = (JetRptField)children.elementAt(index);                    
					child.height.set(row_height[i]);
					child.width.set(column_width[j]);
                    int x = child.x.get(),y = child.y.get();
                    child.y.set(yoffset+y);
                    child.x.set(xoffset+x);
                }               
            }            
        }        
    }
    
    /**
     * Returns the largest child height in the row, or 0 when the row has no children.
     */
    int rowHeight(int row, int colwidth)
    {
        int height = 0;        
        int nodesize = children.size();
        int rowsize = nodesize / colwidth;
        int remain = nodesize % colwidth;
        
        for(int j = 0; j < colwidth; j++)
        {
            int index = row * colwidth + j;
            if(index < nodesize)
            {
                int nodeheight = ((JetRptField) getChild(index)).height.get();
                if(height < nodeheight)                    
                    height = nodeheight;                
            }           
        }        
        
        return height;
    }
    
    /**
     * Checks the child at this column in every row. Example: 5 children in 2 columns, column 1
     * checks indexes 1 and 3; index 5 is past the end and skipped.
     */
    int columnWidth(int column,int colwidth)
    {
        int width = 0;        
        int nodesize = children.size();
        int rowsize = nodesize / colwidth + (nodesize%colwidth == 0 ? 0:1);
        
        for(int i = 0; i < rowsize; i++)
        {
            int index = i * colwidth + column;            
            if(index < nodesize)
            {
                int nodewidth = ((JetRptField)getChild(index)).width.get();
                if(width < nodewidth)
                    width = nodewidth;
            }              
        }        
        
        return width;
    }    
    
	/** Get the text for the object to display.
	 */
	public String getPrefix()
	{
		return JResource.getLabel("CTCell");
	}
}
