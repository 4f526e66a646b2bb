/*
 * Ties a lightweight container to the nearest TPaintBoard above it and converts points and bounds
 * between its own coordinates and the board's. addNotify finds the board by walking up the
 * parents, and removeNotify drops it. The mapping methods add up getLocation offsets through
 * toBoard. repaintImage asks the board to repaint the mapped rectangle, or repaints itself when no
 * board was found.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Lightweight container of TComponents on a TPaintBoard; see TComponent.
 */
public class TContainer extends Container implements TransparentPeer {
	protected TPaintBoard tpb;
	protected boolean eraser = false;

	public TContainer() {
		// A null layout lets children keep the bounds set on them, so board positions come
		// straight from getLocation.
		setLayout(null);
	}

	public void addNotify() {
		super.addNotify();
		tpb = findBoard(this);
	}

	public void removeNotify() {
		super.removeNotify();
		tpb = null;
	}

	public boolean hasEraser() {
		return eraser;
	}

	public void setEraser(boolean eraser) {
		this.eraser = eraser;
	}

	public Vector getChildren() {
		int n = getComponentCount();
		Vector v = new Vector(n);
		for (int i = 0; i < n; i++) v.addElement(getComponent(i));
		return v;
	}

	public Rectangle mapBoundsToBoard() {
		return mapBoundsToBoard(this, tpb);
	}

	public Point mapToBoard(int x, int y) {
		Point p = new Point(x, y);
		toBoard(this, tpb, p);
		return p;
	}

	public Point mapToComp(int x, int y) {
		Point p = new Point(x, y);
		mapToComp(p);
		return p;
	}

	/**
	 * This subtracts the board position of this container's origin; with the origin at board
	 * (30,40), board point (35,50) becomes (5,10).
	 */
	public void mapToComp(Point p) {
		Point o = mapToBoard(0, 0);
		p.translate(-o.x, -o.y);
	}

	public void mapToComp(Rectangle r) {
		Point o = mapToBoard(0, 0);
		r.translate(-o.x, -o.y);
	}

	public void repaintImage() {
		if (tpb != null) {
			Rectangle r = mapBoundsToBoard();
			tpb.repaint(r.x, r.y, r.width, r.height);
		} else
			repaint();
	}

	static TPaintBoard findBoard(Component c) {
		for (Container p = c.getParent(); p != null; p = p.getParent())
			if (p instanceof TPaintBoard) return (TPaintBoard)p;
		return null;
	}

	// adds the locations of c and its parents up to (not including) the board
	static void toBoard(Component c, Container board, Point p) {
		// For a component at (5,5) inside a container at (10,20) on the board, (0,0) becomes
		// (15,25). With a null board, the offsets of every ancestor, including the top one, are
		// added.
		for (Component x = c; x != null && x != board; x = x.getParent()) {
			Point l = x.getLocation();
			p.translate(l.x, l.y);
			if (board == null && x.getParent() == null) break;
		}
	}

	static Rectangle mapBoundsToBoard(Component c, Container board) {
		Point p = new Point(0, 0);
		toBoard(c, board, p);
		// Only the origin is translated; width and height are the component's own size.
		return new Rectangle(p.x, p.y, c.getWidth(), c.getHeight());
	}
}
