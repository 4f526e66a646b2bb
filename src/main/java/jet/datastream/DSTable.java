/*
 * Represents a table container that stores two attach indices, both starting at -1, serialized as
 * two ints after the superclass properties, with propLength adding their 8 bytes. It can gather
 * the DSField objects held by the DSSection siblings under its parent. It paints an optional black
 * border over its content and takes its resolution from the enclosing page's communicator.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.Containable;

/**
 *  This class represents a table object.
 */

public class DSTable extends DSContainer
{
	int topAttach = -1;
	int bottomAttach = -1;
	Vector fields = new Vector();


	protected void readProperties(DataInput stream, DSDataStreamable dataStream)
	throws IOException
	{
		super.readProperties(stream, dataStream);

		topAttach = stream.readInt();
        bottomAttach = stream.readInt();
	}

	protected void writeProperties(DataOutput stream)
	throws IOException
	{
		super.writeProperties(stream);

		stream.writeInt(topAttach);
		stream.writeInt(bottomAttach);
	}

	/**
	 * Scans only while the cache is empty, so the first non-empty result is kept for later calls,
	 * and a scan that finds no fields is repeated on each call. getParent must not return null
	 * here.
	 */
	Vector collectFields()
	{
		if(fields.size() ==0)
		{
			Vector children = getParent().getChildren();
			for(int i =0; i < children.size();i++)
			{
				if((children.elementAt(i) instanceof DSSection))
				{
					Vector lits = ((DSSection)children.elementAt(i)).getChildren();
					for(int j = 0 ; j < lits.size() ; j++)
					{
						if(lits.elementAt(j) instanceof DSField)
							fields.addElement(lits.elementAt(j));
					}
				}
			}
		}
		return fields;
	}

    protected int propLength()
    {
      return super.propLength( )+8;
    }

	/**
	 * ShowBorder must hold a Boolean. The border is drawn after super.paint so it lies on top of
	 * the children, and width-1 and height-1 keep the rectangle inside the bounds.
	 */
	public void paint(Graphics g)
	{
	    boolean showBorder = ((Boolean)getPropertyByName("ShowBorder").getObject()).booleanValue();
	    super.paint(g);
	    if(showBorder)
	    {
	    	g.setColor(Color.black);
	    	g.drawRect(0, 0, getBounds().width -1, getBounds().height -1);
	    }
	 }

	 public void setTopAttachIndex(int topAttach)
	 {
		 this.topAttach = topAttach;
	 }

	 public int getTopAttachIndex()
	 {
		 return topAttach;
	 }

	 public final int getResolution( )
 	{
	   	JRObjectResult obj = this;
	   	Containable parent;
	   	DSPage     page = null;

	   	// Without a DSPage ancestor the default resolution from Unit is used.
	   	while ( (parent=obj.getParent()) != null )
	   	{
	   		if ( parent instanceof DSPage )
	   		{
	   			page = (DSPage)parent;
	   			break;
	   		}
	   		obj = (JRObjectResult)parent;
	  	}
	   	if ( page == null )
	   		return Unit.getResolution();
	   	DataStream dataStream = page.dataStream ;
	   	return dataStream.getCommunicator().getResolution();
 	}

	public DSTable dup(DSTable to)
	 {
		 super.dup(to);

		 // Only the attach indices are copied, so the copy starts with an empty field cache that
		 // collectFields rebuilds.
		 to.topAttach = topAttach;
		 to.bottomAttach = bottomAttach;

	     return to;
	 }

	 /**
	     * Copies this table object into another
	     *
	     * @see DSTable#clone
	     */
	    public Object clone()
	    {
	      DSTable to = new DSTable();
	      return( dup( to ) );
	    }

	public void setBottomAttachIndex(int bottomAttach)
	{
		this.bottomAttach = bottomAttach;
	}

	public int getBottomAttachIndex()
	{
		return bottomAttach;
	}
}
