/*
 * A horizontal ruler that lets the user drag a paragraph's first-line, left and right indents and
 * reacts when its tab ruler's margins are dragged. It adds the three indent handles, a tab button,
 * an align button and the tab ruler as children, and ParagraphRulerLayout places them. Each drag
 * runs in three steps: mousePressed or a prepare method snapshots positions into fields, each drag
 * step clamps the move and asks a listener whether to accept it, and release or the over methods
 * give the final value. An indent position is always the horizontal centre of its handle's bounds,
 * so the handles' bounds are the only stored state.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ParagraphRuler extends TContainer implements MouseListener, MouseMotionListener, RulerMarginListener
{
	final TabButton tab = new TabButton();
	final AlignButton align = new AlignButton();
	final TabRuler tabRuler = new TabRuler();
	final FirstLineIndent firstLineIndent = new FirstLineIndent();
	final LeftIndent leftIndent = new LeftIndent();
	final RightIndent rightIndent = new RightIndent();

	RulerMarginListener marginListener;
	IndentListener indentListener;

	/**
	 * Press x in the handle's own coordinates; because the handle moves with the mouse, later
	 * event x minus this value is the offset still to apply, so it is never updated during a drag.
	 */
	int lastx;
	/**
	 * Working copies taken at press or prepare time and advanced by each accepted step; leftLimit
	 * is the larger of the first-line and left positions, and margin is the last accepted margin
	 * x.
	 */
	int firstLineIndentPos, leftIndentPos, rightIndentPos, leftLimit, margin;
	/**
	 * Set at press on the left-indent handle; when true, the first-line indent moves together with
	 * the left indent.
	 */
	boolean unionMotion;
	
	/**
	 * Ruler size captured when a margin drag starts, used to repaint the hatch strip.
	 */
	Dimension rulerSize;

	public ParagraphRuler()
	{
		this.setBackground(Color.lightGray);
		tab.setTabListener(tabRuler);
		add(firstLineIndent);
		add(leftIndent);
		add(rightIndent);
		add(tab);
		add(align);
		add(tabRuler);

		tabRuler.setMarginListener(this);
		setLayout(new ParagraphRulerLayout());
	}

	public void paint(Graphics g)
	{
		Dimension dim = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, dim.width, dim.height);
		
		// Shrinking by one makes drawRect outline the last pixel row and column; the second
		// decrement places the hatch two rows up from the bottom edge.
		dim.width--;
		dim.height--;
		g.setColor(Color.black);
		g.drawRect(0, 0, dim.width, dim.height);
		dim.height--;
		
//draw hatch
		int x = tabRuler.unit() * (tabRuler.unitType() == 0 ? 4 : 5);

		Rectangle r = tabRuler.getBounds();
		// Marks run from the ruler's left margin up to one pixel before its right margin, so the
		// hatch shows only the text area.
		for (int xh = r.x + tabRuler.getTLMargin(), xr = r.x + r.width - tabRuler.getBRMargin() - 1; xh < xr; xh += x)
			g.drawLine(xh, dim.height - 2, xh, dim.height - 1);
		
		// Children paint here, after the background and hatch, and the side borders are redrawn
		// afterwards so they stay on top of them.
		super.paint(g);
		g.setColor(Color.black);
		dim.height++;
		g.drawLine(0, 0, 0, dim.height);
		g.drawLine(dim.width, 0, dim.width, dim.height);
	}

	public void mouseEntered(MouseEvent e) { }

	public void mouseExited(MouseEvent e) { }

	public void mouseReleased(MouseEvent e)
	{
		// Applies the release point as a last drag step, so the final position reported below
		// includes the last movement.
		mouseDragged(e);
		Component c = e.getComponent();
		if (c == firstLineIndent)
		{
			if (indentListener != null)
				indentListener.overDragFLIndent(firstLineIndentPos);
		}
		else if (c == leftIndent)
		{
			if (indentListener != null)
				indentListener.overDragLIndent(leftIndentPos, firstLineIndentPos);
		}
		else if (c == rightIndent)
		{
			if (indentListener != null)
				indentListener.overDragRIndent(rightIndentPos);
		}
	}

	public void mousePressed(MouseEvent e)
	{
		lastx = e.getX();
		// Snapshot all three positions, because each drag step clamps against the others and not
		// only against the handle that was pressed.
		firstLineIndentPos = getFLIndentPos();
		leftIndentPos = getLIndentPos();
		rightIndentPos = getRIndentPos();
		Component c = e.getComponent();
		if (c == firstLineIndent)
		{
			if (indentListener != null)
				indentListener.prepareFLIndent(firstLineIndentPos);
		}
		else if (c == leftIndent)
		{
			unionMotion = leftIndent.isUnionMotion(e.getX(), e.getY());
			if (indentListener != null)
				indentListener.prepareLIndent(leftIndentPos);
		}
		else if (c == rightIndent)
		{
			if (indentListener != null)
				indentListener.prepareRIndent(rightIndentPos);
		}
	}

	public void mouseClicked(MouseEvent e) { }

	public void mouseDragged(MouseEvent e)
	{
		// All handle moves of one step happen between lockUpdate and unlockUpdate.
		tpb.lockUpdate();
		boolean r;
		int dx = e.getX() - lastx;

		Component c = e.getComponent();
		if (c == firstLineIndent)
		{
			// The first-line indent may not pass the right indent, e.g. first 100, right 300, dx
			// 250 gives 350, so dx becomes 200 and the handle stops at 300.
			dx = (firstLineIndentPos + dx) > rightIndentPos ? rightIndentPos - firstLineIndentPos : dx;
			int newFIPos = firstLineIndentPos + dx;
			// With no listener each move is accepted; a refusal sets dx to zero and leaves the
			// handle where it is.
			r = indentListener != null ? indentListener.dragFLIndent(newFIPos) : true;
			if (r)
			{
				setFLIndentPos(newFIPos);
				firstLineIndentPos += dx;
			}
			else
				dx = 0;
		}
		else if (c == leftIndent)
		{
			// In a joined move the clamp uses whichever of the two indents is further right, so
			// neither indent passes the right indent.
			int limit = unionMotion ? 
				(firstLineIndentPos > leftIndentPos ? firstLineIndentPos : leftIndentPos) : leftIndentPos;
			dx = (limit + dx) > rightIndentPos ? rightIndentPos - limit : dx;
			int newLIPos = leftIndentPos + dx;
			r = indentListener != null ? indentListener.dragLIndent(newLIPos) : true;
			if (r)
			{
				leftIndentPos += dx;
				setLIndentPos(newLIPos);
				
				if (unionMotion)
				{
					firstLineIndentPos += dx;
					setFLIndentPos(firstLineIndentPos);
				}
			}
			else
				dx = 0;
		}
		else if (c == rightIndent)
		{
			int limit = firstLineIndentPos > leftIndentPos ? firstLineIndentPos : leftIndentPos;
			// The right indent may not go left of the larger of the other two, e.g. right 300,
			// limit 120, dx -200 gives 100, so dx becomes -180 and it stops at 120.
			dx = (rightIndentPos + dx) < limit ? limit - rightIndentPos : dx;
			int newRIPos = rightIndentPos + dx;
			r = indentListener != null ?  indentListener.dragRIndent(newRIPos) : true;
			if (r)
			{
				setRIndentPos(newRIPos);
				rightIndentPos += dx;
			}
			else
				dx = 0;
		}
		tpb.unlockUpdate();
	}

	public void mouseMoved(MouseEvent e) { }

	public void addTabCursor(TabCursor tc)
	{
		tabRuler.add(tc);
	}

	public void addTabCursor(TabCursor tc, int x)
	{
		tabRuler.add(tc);
		tabRuler.updatePosition(tc, x);
	}

	/**
	 * Centre of the handle, e.g. bounds x 95 and width 11 give 100.
	 */
	public int getFLIndentPos()
	{
		Rectangle r = firstLineIndent.getBounds();
		return r.x + (r.width >> 1);
	}

	/**
	 * Inverse of getFLIndentPos: shifts the handle so its centre lands on x and repaints the area
	 * it covered before the move.
	 */
	public void setFLIndentPos(int x)
	{
		Rectangle r = firstLineIndent.getBounds();
		firstLineIndent.setBounds(x - (r.width >> 1), r.y, r.width, r.height);
		repaint(r.x, r.y, r.width, r.height);
	}

	public int getLIndentPos()
	{
		Rectangle r = leftIndent.getBounds();
		return r.x + (r.width >> 1);
	}

	public void setLIndentPos(int x)
	{
		Rectangle r = leftIndent.getBounds();
		leftIndent.setBounds(x - (r.width >> 1), r.y, r.width, r.height);
		repaint(r.x, r.y, r.width, r.height);
	}

	public int getRIndentPos()
	{
		Rectangle r = rightIndent.getBounds();
		return r.x + (r.width >> 1);
	}

	public void setRIndentPos(int x)
	{
		Rectangle r = rightIndent.getBounds();
		rightIndent.setBounds(x - (r.width >> 1), r.y, r.width, r.height);
		repaint(r.x, r.y, r.width, r.height);
	}

	public void setIndentListener(IndentListener il)
	{
		indentListener = il;
	}

	public int getTabStatus()
	{
		return tab.getStatus();
	}

	public void setTabStatus(int status)
	{
		// Values outside 0 to 3 are ignored, and the tab ruler's tab field is kept equal to the
		// button status.
		if (status >= 0 && status < 4)
		{
			tab.setStatus(status);
			tabRuler.tab = status;
		}
	}

	public int getAlignStatus()
	{
		return align.getAlign();
	}

	public void setAlignStatus(int status)
	{
		align.setAlign(status);
	}

	public int getRulerWidth()
	{
		return tabRuler.getSize().width;
	}

	public int getRulerPos()
	{
		return tabRuler.getLocation().x;
	}

	public void setRulerPos(int p)
	{
		Point pt = tabRuler.getLocation();
		pt.x = p;
		tabRuler.setLocation(pt);
	}

	public void setRulerWidth(int w)
	{
		Dimension dim = tabRuler.getSize();
		dim.width = w;
		tabRuler.setSize(dim);
	}

	public int getLeftMargin()
	{
		return tabRuler.getTLMargin();
	}

	public int getRightMargin()
	{
		return tabRuler.getBRMargin();
	}
	
	public void setMarginsWidth(int left, int right)
	{
		tabRuler.setMargins(left, right);
	}
	
	public void setLeftMargin(int m)
	{
		tabRuler.setMargins(m, tabRuler.getBRMargin());
	}
	
	public void setRightMargin(int m)
	{
		tabRuler.setMargins(tabRuler.getTLMargin(), m);
	}

	public TabCursor createTabCursor(int x)
	{
		return tabRuler.createTabCursor(x);
	}

	public void setAlignListener(AlignListener al)
	{
		align.setAlignListener(al);
	}

	public void setActionListener(RulerActionListener arl)
	{
		tabRuler.setActionListener(arl);
	}

	public void setMarginListener(RulerMarginListener marginListener)
	{
		this.marginListener = marginListener;
	}

	public int getTabButtonWidth()
	{
		return tab.getSize().width;
	}

	public int getAlignButtonWidth()
	{
		return align.getSize().width;
	}

	public void removeAllTabs()
	{
		// Removes every child of the tab ruler, which are the tab cursors added through
		// addTabCursor.
		tabRuler.removeAll();
		tabRuler.repaint();
	}

	public void setTabCursorPosition(TabCursor tc, int x)
	{
		tabRuler.updatePosition(tc, x);
	}

	//RulerMarginListener members
	public boolean prepareDragLeftMargin(int x)
	{
		// Snapshot used by the dragLeftMargin steps that follow; leftLimit is the larger of the
		// first-line and left indents.
		rulerSize = getSize();
		firstLineIndentPos = getFLIndentPos();
		leftIndentPos = getLIndentPos();
		rightIndentPos = getRIndentPos();
		int limit = firstLineIndentPos > leftIndentPos ? firstLineIndentPos : leftIndentPos;
		leftLimit = limit;
		margin = x;
		// The outer margin listener may veto the drag; without one it is allowed.
		return marginListener != null ? marginListener.prepareDragLeftMargin(x) : true;
	}

	public boolean dragLeftMargin(int x)
	{
		tpb.lockUpdate();
		boolean r;
		int dx = x - margin;
		// The margin drags both left-side indents by the same dx, clamped so the larger one does
		// not pass the right indent, e.g. leftLimit 120, right 300, dx 250 gives dx 180.
		dx = (leftLimit + dx) > rightIndentPos ? rightIndentPos - leftLimit : dx;
		// A zero dx, from no movement or a full clamp, returns false without calling the listener.
		if (dx != 0)
		{
			r = marginListener != null ? marginListener.dragLeftMargin(margin + dx) : true;
			if (r)
			{
				margin += dx;
				firstLineIndentPos += dx;
				leftIndentPos += dx;
				leftLimit += dx;
				setFLIndentPos(firstLineIndentPos);
				setLIndentPos(leftIndentPos);
				// Repaints the bottom strip from height minus 4 down, which holds the hatch that
				// paint draws against the margins.
				repaint(1, rulerSize.height - 4, rulerSize.width - 2, rulerSize.height - 1);
			}
		}
		else 
			r = false;
		tpb.unlockUpdate();
		return r;
	}

	public boolean overDragLeftMargin(int x)
	{
		dragLeftMargin(x);
		return marginListener != null ? marginListener.overDragLeftMargin(x) : true;
	}

	/**
	 * Vertical margins do not apply to this ruler, so top and bottom margin drags are always
	 * refused.
	 */
	public boolean prepareDragTopMargin(int y)
	{
		return false;
	}

	public boolean dragTopMargin(int y)
	{
		return false;
	}

	public boolean overDragTopMargin(int y)
	{
		return false;
	}

	public boolean prepareDragRightMargin(int x)
	{
		rulerSize = getSize();
		firstLineIndentPos = getFLIndentPos();
		leftIndentPos = getLIndentPos();
		rightIndentPos = getRIndentPos();
		int limit = firstLineIndentPos > leftIndentPos ? firstLineIndentPos : leftIndentPos;
		leftLimit = limit;
		margin = x;
		return marginListener != null ? marginListener.prepareDragRightMargin(x) : true;
	}

	public boolean dragRightMargin(int x)
	{
		tpb.lockUpdate();
		boolean r;
		int dx = x - margin;
		// A larger margin x moves the right indent left by dx, clamped at leftLimit, e.g. right
		// 300, leftLimit 120, dx 200 gives dx 180 and the indent ends at 120.
		dx = (rightIndentPos - dx) < leftLimit ? rightIndentPos - leftLimit : dx;
		if (dx != 0)
		{
			r = marginListener != null ? marginListener.dragRightMargin(margin + dx) : true;
			if (r)
			{
				margin += dx;
				rightIndentPos -= dx;
				setRIndentPos(rightIndentPos);
				repaint(1, rulerSize.height - 4, rulerSize.width - 2, rulerSize.height - 1);
			}
		}
		else 
			r = false;
		tpb.unlockUpdate();
		return r;
	}

	public boolean overDragRightMargin(int x)
	{
		dragRightMargin(x);
		return marginListener != null ? marginListener.overDragRightMargin(x) : true;
	}

	public boolean prepareDragBottomMargin(int y)
	{
		return false;
	}

	public boolean dragBottomMargin(int y)
	{
		return false;
	}

	public boolean overDragBottomMargin(int y)
	{
		return false;
	}
}
