/*
 * Keeps a growable array of Cell objects ordered by x and, within equal x, by y, along with the
 * largest minimum width seen. search either finds where a cell belongs or merges it into a
 * spanning cell at the same spot, and insert acts on that result.
 */
package jet.report.xls;

import java.util.Vector;

class CellCol
{
	int length;
	Cell col[];
	int minWidth;
	void removeAll()
	{
		if(length>0)
		{
			while(length>0)
			{
				col[--length]=null;
			}
		}
	}
	/**
	 * Walks backward from the end and returns an insert index, or -1 after a merge. For cells
	 * (1,1),(1,3),(2,0) and a new (1,2), index 2 has a larger x and is passed, index 1 has a
	 * larger y, so the scan backs up to index 0 and returns 1. An empty column returns 0.
	 */
	int search(Cell cell)
	{
		int i=length;
		while(--i>=0)
		{
			if(cell.x==col[i].x)
			{
				if(cell.y<col[i].y)
				{
					int j=i;
					// skip back over cells of the same column lying below the new one
					while(--j>=0&&cell.x==col[j].x&&cell.y<col[j].y)
					{
					}
					i=j;
					break;
				}
				else
				{
					if(cell.y==col[i].y)
					{
						col[i].spanX=(cell.spanX>col[i].spanX)?cell.spanX:col[i].spanX;
						col[i].spanY=(cell.spanY>col[i].spanY)?cell.spanY:col[i].spanY;
						// If both spans are still zero, nothing merges, and the break below places
						// the new cell right after the existing one.
						if((col[i].spanX!=0)||(col[i].spanY!=0))
						{
							if(col[i].obj instanceof Vector)
							{
								Vector vec =(Vector)
										col[i].obj;
								vec.addElement(cell.obj);
								col[i].obj=vec;
							}
							else
							{
								Vector vecObj =new Vector();
								vecObj.addElement(col[i].obj);
								vecObj.addElement(cell.obj);
								col[i].obj=vecObj;
								// Type 3 marks that obj now holds a Vector of several objects.
								col[i].type=3;
							}
							return -1;
						}
					}
					break;
				}
			}
			else
			{
				if(col[i].x<cell.x)
				{
					break;
				}
			}
		}
		return i+1;
	}
	CellCol(int cap)
	{
		col=new Cell[cap];
	}
	void add(Cell cell)
	{
		if(length==col.length)
		{
			Cell [] array =new Cell[length+length];
			System.arraycopy(col,0,array,0,length);
			col=array;
		}
		col[length++]=cell;
	}
	void insert(Cell cell)
	{
		int i;
		// The array doubles before search runs, even when search then merges instead of inserting.
		if(length==col.length)
		{
			Cell array [] =new Cell[length+length];
			System.arraycopy(col,0,array,0,length);
			col=array;
		}
		if((i=search(cell))==0)
		{
			System.arraycopy(col,0,col,1,length);
			col[0]=cell;
			length++;
		}
		else
		{
			if(i==length)
			{
				col[length++]=cell;
			}
			else
			{
				if(i!=-1)
				{
					System.arraycopy(col,i,col,i+1,length-i);
					col[i]=cell;
					length++;
				}
			}
		}
	}
	void insert(Cell cell,int i)
	{
		if(length==col.length)
		{
			Cell array [] =new Cell[length+length];
			System.arraycopy(col,0,array,0,length);
			col=array;
		}
		if(i==length)
		{
			col[length++]=cell;
		}
		else
		{
			if(i==0)
			{
				System.arraycopy(col,0,col,1,length);
				col[0]=cell;
				length++;
			}
			else
			{
				System.arraycopy(col,i,col,i+1,length-i);
				col[i]=cell;
				length++;
			}
		}
	}
	void updateWidth(int i_minWidth)
	{
		minWidth=(minWidth<i_minWidth)?i_minWidth:minWidth;
	}
	void delete(int i)
	{
		if(length>i)
		{
			System.arraycopy(col,i+1,col,i,length-i-1);
			col[length-1]=null;
			length--;
		}
	}

}
