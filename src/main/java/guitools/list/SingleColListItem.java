package guitools.list;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/** The single column list item base class.
*
You can create your own list of items, and insert them into the SingleColList.
*/
//======================================================================
public abstract class SingleColListItem
{
	/**
	 * Distinct bits, so both can be combined in the mask given to enableEvent.
	 */
	protected final static int EVENT_MOUSE = 1;
	protected final static int EVENT_KEY = 2;

	protected SingleColList list = null;

	private Object oData = null ;

	private int width = 0;

	/**
	* Status bits of this item.
	*/
	private int iStatus = 0x00000000;
	/**
	 * A set bit means unselectable. The status starts at zero, so new items are selectable.
	 */
	private final static int ITEM_STATUS_UNSELECTABLE = 0x00000001;

	/**
	* Special events, which this item might propagate to the list.
	*/
	private int eventMask = 0x00000000;

	/**
	* One image for each item is maintained only, in order to reduce the
	* overall image space.
	*/
	protected Image image = null;

	/**
	* The item image will be stretched to the full width of current list. This
	* applies only when this list item is shorter than the corresponding
	* window width.
	*/
	private boolean stretch = false;		// default to non stretched


	/**
	* Become either selectable or unselectable.
	* Pay attention here, this status for the item doesn't affect the selection
	* of it, the selection will be removed in the invoker.
	*/
	//------------------------------------------------------------------
	private void setSelectableStatus( boolean bSelectable)
	{
		// Only the unselectable bit changes; any other status bits are kept.
		if(bSelectable)
			iStatus = iStatus & ~ITEM_STATUS_UNSELECTABLE;
		else
			iStatus = iStatus | ITEM_STATUS_UNSELECTABLE;
	}

	/**
	* Notify the cached image has been changed, thus it can be recreated.
	*/
	//------------------------------------------------------------------
	protected void removeImage()
	{
		// Flushing releases the image's resources. The null makes the next paint rebuild the image
		// through the list.
		if(image != null)
			image.flush();

		image = null;
	}

	//------------------------------------------------------------------
	protected boolean mousePressed(MouseEvent e, int iX, int iY)
	{
		return false;
	}

	//------------------------------------------------------------------
	protected boolean mouseClicked(MouseEvent e, int iX, int iY)
	{
		return false;
	}

	/** The leaf must perform actual drawing job.
	*/
	//------------------------------------------------------------------
	protected abstract void drawItem( Graphics g);

	//------------------------------------------------------------------
	public SingleColListItem( int iWidth)
	{
		super();

		width = iWidth;
	}

	//------------------------------------------------------------------
	public SingleColListItem( int iWidth, Object oDataIn)
	{
		this( iWidth);

		oData = oDataIn;
	}

	/** Return the current selection state.
	@return The current selection state.
	*/
	//------------------------------------------------------------------
	public boolean isSelected()
	{
		// The selection state is held by the list, so an unbound item always reports unselected.
		if(list != null)
			return list.isSelected( this);

		return false;
	}

	/** Drop the cached image and paint the item again.
	*/
	//------------------------------------------------------------------
	protected void repaint( Graphics g, Rectangle rClip)
	{
		// Dropping the cache makes paint call drawItem again instead of reusing stale pixels.
		if(image != null)
			image.flush();
		image = null;

		paint( g, rClip);
	}

	//------------------------------------------------------------------
	protected boolean mouseReleased(MouseEvent e, int iX, int iY)
	{
		return false;
	}

	//------------------------------------------------------------------
	protected boolean keyPressed(KeyEvent e)
	{
		return false;
	}


	/** Return whether this item is selectable or not.
	@return
		true  if this item is selectable.<br>
		false otherwise.
	See Also {@link #setSelectable( boolean bSelectable)}
	*/
	//------------------------------------------------------------------
	public boolean selectable()
	{
		if((iStatus & ITEM_STATUS_UNSELECTABLE) != 0L)
			return false;

		return true;
	}

	//------------------------------------------------------------------
	protected boolean keyTyped(KeyEvent e)
	{
		return false;
	}

	/** Draw the cached item image, restricted to the clipping rectangle if given.
	*/
	//------------------------------------------------------------------
	void paint(Graphics g, Rectangle rClipping )
	{
		// An unbound item or a missing Graphics draws nothing.
		if(list == null)
			return;

		if(g == null)
			return;

		// Check image caching
		if(image == null)
		{
			// Cache new image for this item
			image = list.createItemImage( this);
			Graphics itemG = image.getGraphics();
			drawItem( itemG);
			itemG.dispose();
		}

		Rectangle rClipDraw = null;
		if(rClipping != null)
		{
			// The clip is in item-image coordinates. It is both the source area and the offset
			// from the item's location in the list.
			rClipDraw = rClipping;
		}
		else
		{
			rClipDraw = new Rectangle(0,0,image.getWidth(list), image.getHeight( list));
		}


		// Check additionally the clipping rectangle
		if((rClipDraw.width == 0) || (rClipDraw.height == 0))
		{
			return;
		}

		Point pItem = list.getItemLocation( this);
		pItem.x += rClipDraw.x;
		pItem.y += rClipDraw.y;

		// Example: item at (0,40) with clip (10,5,20,8) copies image area (10,5)-(30,13) onto
		// (10,45)-(30,53).
		g.drawImage( image,
			pItem.x, pItem.y, pItem.x + rClipDraw.width, pItem.y + rClipDraw.height,
			rClipDraw.x, rClipDraw.y, rClipDraw.x + rClipDraw.width, rClipDraw.y + rClipDraw.height,
			list);
	}

	//------------------------------------------------------------------
	public void setStretch( boolean bStretch)
	{
		// An unchanged value returns early, so no repaint is requested.
		if(stretch == bStretch)
			return;

		stretch = bStretch;

		// Repaint the item, if it has been bound to a valid list
		if(list != null)
			list.repaintItem( this);
	}

	//------------------------------------------------------------------
	public SingleColList getList()
	{
		return list;
	}

	//------------------------------------------------------------------
	protected void setList( SingleColList listIn)
	{
		list = listIn;
	}

	/** Return whether this item will be streched to the full client width of
	*	current list.
	* @return true  if this item is stretched
	*                  false otherwise
	* @see setStretch( boolean bStretch)
	*/
	//------------------------------------------------------------------
	public boolean isStretch()
	{
		return stretch;
	}

	/** Associates your own data with this item.
	This information will be encapsulated, and never touched by the list
	itself.
	<p>
	@see getData()
	*/
	//------------------------------------------------------------------
	public void setData( Object oIn)
	{
		oData = oIn;
	}

	/** Returns your own data associated with this item.
	@return
		Your own data associated with this item.
	@see setData( Object oIn)
	*/
	//------------------------------------------------------------------
	public Object getData()
	{
		return oData;
	}

	//------------------------------------------------------------------
	protected boolean keyReleased(KeyEvent e)
	{
		return false;
	}

	/** Check register list for the supplied type of special events.
	@param iType The event type to be checked.
	@return true  if the requested event type has been registered.<br>
		false otherwise.<br>
	@see enableEvent( int iType, boolean bEnable)
	*/
	//------------------------------------------------------------------
	boolean isEventEnabled( int iType)
	{
		// If iType combines several bits, any one of them being enabled returns true.
		if((eventMask & iType) == 0L)
			return false;

		return true;
	}

	/**
	* Return the width used for stretching the item. If this item is stretched
	* and bound to a list, the wider of the list's client width and its widest
	* item is used; otherwise the item's own width.
	*/
	//------------------------------------------------------------------
	public int getStretchWidth()
	{
		if(list != null)
		{
			// For simplicity an item is only stretched to the client. It is programmer's
			// responsibility to make sure, this size is matching any item inside,
			// otherwise problem could appear while drawing annoying artifact
			if(stretch)
				return Math.max(list.getClientWidth(), list.getMaxWidthOfItems());
		}
		return getWidth();
	}

	/** Return the overall list item height. Return value -1 may be returned if
	* this item has not been linked to a valid list.
	@return (int)   The overall height of each list item.
	*/
	//------------------------------------------------------------------
	public int getHeight()
	{
		// The height is shared by all items and comes from the list.
		if(list != null)
			return list.getItemHeight();

		return -1;
	}

	//------------------------------------------------------------------
	protected void enableEvent( int iType, boolean bEnable)
	{
		// Only the bits in iType are set or cleared; all other bits are kept.
		if(bEnable)
			eventMask = eventMask | iType;
		else
			eventMask = eventMask & ~iType;
	}

	/** Return the current focus state of this item.
	@return
		True  if the item is set to be focused.
		False otherwise.
	*/
	//------------------------------------------------------------------
	public boolean isFocused()
	{
		if(list != null)
			return list.isFocused( this);

		return false;
	}

	/**
	* Return the width of this item.
	*/
	//------------------------------------------------------------------
	public int getWidth()
	{
		return width;
	}

	/** This method is used by producter of this item in order to notify
		the parent list that size of the item changed.
		The parent list will perform layout operations as required.
		The return code reflex this operation.
	@return (short)
		0 when the width is unchanged,
		1 when the width changed and no further layout operation is
		required to perform,
		2 when the width changed and the parent list requires further
		layout operation.
	*/
	//------------------------------------------------------------------
	public short setWidth( int iWidth)
	{
		if(width == iWidth)
			return 0;

		width = iWidth;

		// Notify the parent list
		if(list != null)
		{
			// The list reports whether it needs further layout. An unbound item always returns 1
			// after a change.
			if(list.widthChanged( this))
				return 2;

			return 1;
		}

		return 1;
	}

	/** Set the selectable status for this item.
	If this item is changed from selectable to an unselectable, during
	this process it will be unselected automatically.
	<p>
	@param bSelectable
			true  if this item is selectable.<br>
			false otherwise.<br>
	See Also  {@link #selectable()}
	*/
	//------------------------------------------------------------------
	public void setSelectable( boolean bSelectable)
	{
		// Only when becoming unselectable is the item first passed to the list to drop its
		// selection. Making it selectable leaves the selection as it is.
		if(!bSelectable && (list != null))
			list.setItemSelected( this, false);

		setSelectableStatus( bSelectable);

		// Perform corresponding repaint operation dependent on status
		if(list != null)
			list.repaintItem( this);
	}

	//------------------------------------------------------------------
	public void clearReference()
	{
		// After detaching, isSelected and isFocused return false, getHeight returns -1 and paint
		// draws nothing.
		list = null;
		oData = null;

		if(image != null)
			image.flush();
		image = null;
	}
}
