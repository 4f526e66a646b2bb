package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

/** a splitter bar resizes the containers attached to it */
public class Splitterbar extends Component {
	/**
	 * Fixed thickness in pixels, across the bar's direction.
	 */
	public final static int WIDTHHEIGHT = 4;
	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;
	int orientation;
	/** indicates which top left control should be resize when the splitterbar is moving */
	Vector topLeftContainers = new Vector(1);
	/** indicates which bottom right control should be resize when the splitterbar is moving */
	Vector bottomRightContainers = new Vector(1);
	/**
	 * Reshapes the splitterbar; its thickness is always fixed to WIDTHHEIGHT
	 * according to its orientation.
	 */
	public final void reshape(int x, int y, int width, int height) {
		// Any other orientation value keeps the requested size.
		if(orientation==HORIZONTAL) {
			height = WIDTHHEIGHT;
		} else if(orientation==VERTICAL) {
			width = WIDTHHEIGHT;
		}
		
		super.reshape(x, y, width, height);
	}
	/** return the BottomRight SplitterContainer */
	public SplitterContainer getBottomRightSplitterContainer(int offset) {
		// Returns null only when the list is empty; an offset outside the list throws
		// ArrayIndexOutOfBoundsException.
		return bottomRightContainers.size()>0?(SplitterContainer)bottomRightContainers.elementAt(offset):null;
	}
	/** return the count of attached BottomRight SplitterContainer */
	public int getBottomRightSplitterContainerCount() {
		return bottomRightContainers.size();
	}
	/** create a horizontal splitterbar */
	public Splitterbar() {
		this(HORIZONTAL);
	}
	/** create an splitterbar and set it's orientation */
	public Splitterbar(int orientation) {
		this.orientation = orientation;
		if(orientation==HORIZONTAL) {
			// A horizontal bar is dragged up and down, so it gets a vertical resize cursor. A
			// vertical bar gets a horizontal one.
			setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		} else if(orientation==VERTICAL) {
			setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		}
	}

	public void addNotify() {
		super.addNotify();
		// register this splitter bar
		Container c = getParent();
		// Only a bar placed on an EditablePaintBoard is registered and gets its mouse handling.
		// Other parents get neither.
		if(c instanceof EditablePaintBoard) {
			((EditablePaintBoard)c).registerSplitterbar(this);
			// add mouselistener and mousemotionlistener
			addMouseListener((EditablePaintBoard)c);
			addMouseMotionListener((EditablePaintBoard)c);
		}
	}

	public void paint(java.awt.Graphics g) {
		Dimension d = getSize();
		// Make width and height the last pixel's coordinate. With thickness 4 a horizontal bar has
		// dark rows 0 and 3, the control colour at row 2 and the bright colour at row 1.
		d.width--;
		d.height--;
		// paint the 3D image
		Color c = SystemColor.control;
		if(orientation==HORIZONTAL) {
			g.setColor(c.darker());
			g.drawLine(0,0,d.width,0);
			g.drawLine(0,d.height,d.width,d.height);
			d.height--;
			g.setColor(c);
			g.drawLine(0,d.height,d.width,d.height);
			d.height--;
			g.setColor(c.brighter());
			g.drawLine(0,d.height,d.width,d.height);
		} else if(orientation==VERTICAL) {
			g.setColor(c.darker());
			g.drawLine(0,0,0,d.height);
			g.drawLine(d.width,0,d.width,d.height);
			d.width--;
			g.setColor(c);
			g.drawLine(d.width,0,d.width,d.height);
			d.width--;
			g.setColor(c.brighter());
			g.drawLine(d.width,0,d.width,d.height);
		}
	}

	/** return the TopLeft SplitterContainer */
	public SplitterContainer getTopLeftSplitterContainer(int offset) {
		return topLeftContainers.size()>0?(SplitterContainer)topLeftContainers.elementAt(offset):null;
	}
	/** return the count of attached TopLeft SplitterContainer */
	public int getTopLeftSplitterContainerCount() {
		return topLeftContainers.size();
	}

	public void removeNotify() {
		// unregister this splitter bar
		Container c = getParent();
		// Unregister before super.removeNotify(), while the parent can still be read.
		if(c instanceof EditablePaintBoard) {
			((EditablePaintBoard)c).unregisterSplitterbar(this);
			// remove MouseListener and MouseMotionListener
			removeMouseListener((EditablePaintBoard)c);
			removeMouseMotionListener((EditablePaintBoard)c);
		}
		super.removeNotify();
	}
	/** return the orientation of the splitterbar */
	public int getOrientation() {
		return orientation;
	}
}
