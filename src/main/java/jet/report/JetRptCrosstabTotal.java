/*
 * Lays out a crosstab total area as a grid of cells stored row by row in the inherited child list,
 * sized by the xNum column count and the yNum row count. getChild and add map a row and a column
 * to a flat index. getMaxWH asks every cell for its layout info and finds the tallest cell of each
 * row and the widest cell of each column.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetRptCrosstabTotal extends JetRptCrosstabNode
{
	public JetNumber colnum = new JetNumber(this,"xNum");
	public JetNumber rownum = new JetNumber(this, "yNum");

	public JetObject getChild(int i,int j)
	{
		int colCount = colnum.get();
		int rowCount = rownum.get();
		if(j<colCount && i < rowCount)
		{
			// Row-major index: with 3 columns, row 1 column 2 maps to 1*3+2 = 5.
			int idx = i* colCount+j;
			if(idx < children.size())
				return (JetObject)children.elementAt(idx);
		}
		return null;
	}

	/**
	 * Inserts at the cell's flat index, or appends when the list is still shorter than that.
	 * Unlike the inherited add, it neither sets the parent nor detaches the object. A position
	 * outside the grid returns null.
	 */
	public JetObject add(JetObject obj, int i,int j)
	{
		int colCount = colnum.get();
		int rowCount = rownum.get();
		if(j<colCount && i < rowCount)
		{
			int idx = i* colCount+j;
			if( idx < children.size())
				children.add(idx,obj);
			else
				children.addElement(obj);
			return obj;
		}
		return null;
	}
	
	public String getInstancePrefix()
	{
		return "CTTotal";
	}

	/**
	 * Expects every cell of the row to be a JetRptCrosstabCell. Because max starts at 0, cells
	 * with maxHeight of 0 or less are never picked, so the result can be null. On a tie the first cell
	 * wins.
	 */
	CrosstabCellInfo rowMaxInfo(int rowIdx,int type, int includeLabel, int row, boolean needbeAlignMax)
	{
		int cols = colnum.get();
		int rows = rownum.get();
		int max = 0;
		CrosstabCellInfo maxInfo = null;
		if( rowIdx < rows )
		{
			for(int j=0;j<cols;j++)
			{
				CrosstabCellInfo ci = ((JetRptCrosstabCell)getChild(rowIdx,j)).getCellInfo(type,includeLabel,row,needbeAlignMax);
				if( max < ci.maxHeight )
				{
					max = ci.maxHeight; maxInfo = ci;
				}
			}
			return maxInfo;
		}
		return null;
	}

	/**
	 * Column counterpart of rowMaxInfo: picks the first cell with the greatest maxWidth, and a
	 * column whose widths are all 0 or less gives null.
	 */
	CrosstabCellInfo columnMaxInfo(int colIdx,int type, int includeLabel, int row, boolean needbeAlignMax)
	{
		int cols = colnum.get();
		int rows = rownum.get();
		int max = 0;
		CrosstabCellInfo maxInfo = null;
		if( colIdx < cols)
		{
			for(int i=0;i<rows;i++)
			{
				CrosstabCellInfo ci = ((JetRptCrosstabCell)getChild(i,colIdx)).getCellInfo(type,includeLabel,row,needbeAlignMax);
				if( max < ci.maxWidth )
				{
					max = ci.maxWidth; maxInfo = ci;
				}
			}
			return maxInfo;
		}
		return null;
	}

	public String getPrefix()
	{
		return JResource.getLabel("CTTotal");
	}


	/**
	 * Element 0 is the per-column array and element 1 the per-row array. Entries can be null for
	 * rows or columns with no positive height or width.
	 */
	public Vector getMaxWH(int type, int includeLabel, int row, boolean needbeAlignMax)
	{
		Vector vect = new Vector();
		int rows = rownum.get();
		int cols = colnum.get();
		CrosstabCellInfo [] rowInfo = new CrosstabCellInfo[rows];
		CrosstabCellInfo [] colInfo = new CrosstabCellInfo[cols];
		for(int i=0;i<rows;i++){
			rowInfo[i] = rowMaxInfo(i,type, includeLabel, row,needbeAlignMax);
		}
		for(int i=0;i<cols;i++){
			colInfo[i] = columnMaxInfo(i,type, includeLabel, row,needbeAlignMax);
		}
		vect.addElement(colInfo);
		vect.addElement(rowInfo);
		return vect;
	}

}
