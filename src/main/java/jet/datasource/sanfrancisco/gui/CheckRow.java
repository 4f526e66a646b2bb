/*
 * One check cell of a CheckColumn that mirrors its Property's checked state and writes changes
 * back to it; the title row has no Property. A change flag forces a repaint until the next paint
 * clears it.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class CheckRow extends GridBoxRow 
{
    /**
     * True while a check change has not yet been painted.
     */
    protected boolean needRepaint()
    {
	if (isValid() && changed)
	{
	    return true;
	}
	return super.needRepaint();
    }
    /**
     * Without a Property the row stays checkable and unchecked.
     */
    public CheckRow(GridBoxCol col,Property p)
    {
	super(col);
	this.p = p;
	if (p != null) 
	{
	    checked = p.isChecked();
	    checkable = p.isCheckable();
	}
	else
	{ 
	    /* title row: not checked */
	    checked = false;
	} 

    }
    Property p = null;
    public boolean isChecked()
    {
	return checked;
    }
    private boolean checkable = true;
    private boolean checked = false;
    private boolean changed = false;
    /**
     * Draws the bottom and right cell borders, then a tick made of three parallel one-pixel
     * strokes, each shifted down by one pixel: a short stroke from (4,6) to (6,8) and a longer one
     * up to (10,4), relative to the row's corner. Non-checkable rows draw it in the control
     * background color instead of black.
     */
    public void paint(Graphics g)
    {
	Point pt = getLocation();
	int width = getWidth();
	int height = getHeight();
	int right = pt.x + width - 1;
	int bottom = pt.y + height - 1;
	g.setColor(Color.black);
	g.drawLine(pt.x,bottom,right,bottom);
	g.drawLine(right,pt.y,right,bottom);
	if (checked || ! checkable)
	{
	    getColumn();

	    // will draw the check mark here...
	    if (! checkable)
	    {
		g.setColor(UIResource.getColor("Control Background"));
	    }
	    else  if (checked)
	    {
		g.setColor(Color.black);
	    }

	    // Draw checkmark here. Arbitrary point.
	    g.drawLine(pt.x + 4,pt.y + 6,pt.x + 6,pt.y + 8);
	    g.drawLine(pt.x + 4,pt.y + 7,pt.x + 6,pt.y + 9);
	    g.drawLine(pt.x + 4,pt.y + 8,pt.x + 6,pt.y + 10);
	    g.drawLine(pt.x + 6,pt.y + 8,pt.x + 10,pt.y + 4);
	    g.drawLine(pt.x + 6,pt.y + 9,pt.x + 10,pt.y + 5);
	    g.drawLine(pt.x + 6,pt.y + 10,pt.x + 10,pt.y + 6);
	}
	painted();
    }
    /**
     * Has no effect on a non-checkable row; otherwise it also updates the Property, so the state
     * outlives the row.
     */
    public void setCheck(boolean b)
    {
	if (checkable)
	{
	    checked = b;
	    changed = true;
	    getColumn().repaint();
	    if (p != null)
	    {
		p.setChecked(b);
	    }
	} 
    }

    protected void painted()
    {
	changed = false;
	super.painted();
    }

    public boolean isCheckable()
    {
	return checkable;
    }
}
