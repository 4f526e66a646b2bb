/*
 * Holds the same kind of ordered store as the column class, keyed the other way: cells are sorted
 * by y, then by x within equal y, and minHeight keeps the largest minimum height. search returns
 * an insert index, or -1 after merging a spanning cell at the same spot, and insert acts on it.
 */
package jet.report.xls;

import java.util.Vector;

class CellRow
{
	int length;
	Cell row [];
	int minHeight;
	void removeAll()
	{
		if(length>0)
		{
			while(length>0)
			{
				row[--length]=null;
			}
		}
	}
	/**
	 * For cells at (x,y) (0,1),(2,1),(0,2) and a new (1,1), index 2 has a larger y and is passed,
	 * index 1 has a larger x, so the scan backs up to index 0 and returns 1.
	 */
	int search(Cell cell)
	{
		int size=length;
		while(--size>=0)
		{
			if(cell.y==row[size].y)
			{
				if(cell.x<row[size].x)
				{
					int i=size;
					// skip back over cells of the same row lying right of the new one
					while(--i>=0&&cell.y==row[i].y&&cell.x<row[i].x)
					{
					}
					size=i;
					break;
				}
				else
				{
					if(cell.x==row[size].x)
					{
						row[size].spanX=(cell.spanX>row[size].spanX)?cell.spanX:row[size].spanX;
						row[size].spanY=(cell.spanY>row[size].spanY)?cell.spanY:row[size].spanY;
						// The merge keeps the larger span on each axis. If both stay zero, nothing
						// merges and the new cell goes after this one.
						if((row[size].spanX!=0)||(row[size].spanY!=0))
						{
							if(row[size].obj instanceof Vector)
							{
								Vector vec =(Vector)row[size].obj;
								vec.addElement(cell.obj);
								row[size].obj=vec;
							}
							else
							{
								Vector vecObj =new Vector();
								vecObj.addElement(row[size].obj);
								vecObj.addElement(cell.obj);
								row[size].obj=vecObj;
								row[size].type=3;
							}
							return -1;
						}
					}
					break;
				}
			}
			else
			{
				if(row[size].y<cell.y)
				{
					break;
				}
			}
		}
		return size+1;
	}
	CellRow(int cap)
	{
		row=new Cell[cap];
	}
	void add(Cell cell)
	{
		if(length==row.length)
		{
			Cell array [] =new Cell[length+length];
			System.arraycopy(row,0,array,0,length);
			row=array;
		}
		row[length++]=cell;
	}
	void insert(Cell cell)
	{
		int size;
		if(length==row.length)
		{
			Cell array [] =new Cell[length+length];
			System.arraycopy(row,0,array,0,length);
			row=array;
		}
		if((size=search(cell))==0)
		{
			System.arraycopy(row,0,row,1,length);
			row[0]=cell;
			length++;
		}
		else
		{
			if(size==length)
			{
				row[length++]=cell;
			}
			else
			{
				if(size!=-1)
				{
					System.arraycopy(row,size,row,size+1,length-size);
					row[size]=cell;
					length++;
				}
			}
		}
	}
	/**
	 * Places the cell at a caller-chosen index without searching, so the caller must keep the
	 * y-then-x order.
	 */
	void insert(Cell cell,int size)
	{
		if(length==row.length)
		{
			Cell array [] =new Cell[length+length];
			System.arraycopy(row,0,array,0,length);
			row=array;
		}
		if(size==length)
		{
			row[length++]=cell;
		}
		else
		{
			if(size==0)
			{
				System.arraycopy(row,0,row,1,length);
				row[0]=cell;
				length++;
			}
			else
			{
				System.arraycopy(row,size,row,size+1,length-size);
				row[size]=cell;
				length++;
			}
		}
	}
	void updateHeight(int i_minHeight)
	{
		minHeight=(minHeight<i_minHeight)?i_minHeight:minHeight;
	}
	void delete(int size)
	{
		if(length>size)
		{
			// Shifts later cells left and clears the freed last slot. An index at or past length
			// does nothing.
			System.arraycopy(row,size+1,row,size,length-size-1);
			row[length-1]=null;
			length--;
		}
	}
}
