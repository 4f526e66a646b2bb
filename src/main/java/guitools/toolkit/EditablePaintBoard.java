package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * A paint board whose items (EditablePeers) can be selected with the mouse; the selected item
 * gets an Editable block with handles. It keeps the grid settings its grid containers snap to,
 * the guidelines, splitter bars and the rulers of the editor.
 */
public class EditablePaintBoard extends TPaintBoard implements MouseListener, MouseMotionListener {
	public int grid = 8;
	public boolean gridSnap = false;
	public boolean visibleGrid = false;
	public int edCtrls = 0x1FF;
	protected int editorState = 0;
	protected Vector selection = new Vector();
	protected Vector guidelines = new Vector();
	protected Vector grids = new Vector();
	protected Vector splitterbars = new Vector();
	protected ParagraphRuler hRuler;
	protected Ruler vRuler;
	protected Editable editable;

	public EditablePaintBoard() {
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public int getEditorState() {
		return editorState;
	}

	public void setEditorState(int state) {
		editorState = state;
	}

	public ParagraphRuler getHRuler() {
		return hRuler;
	}

	public Ruler getVRuler() {
		return vRuler;
	}

	public void setRulers(ParagraphRuler h, Ruler v) {
		hRuler = h;
		vRuler = v;
	}

	public void addGuideline(Guideline g) {
		if (!guidelines.contains(g)) guidelines.addElement(g);
	}

	public void removeGuideline(Guideline g) {
		guidelines.removeElement(g);
	}

	public void addGrid(Grid g) {
		if (!grids.contains(g)) grids.addElement(g);
	}

	public void removeGrid(Grid g) {
		grids.removeElement(g);
	}

	public void registerSplitterbar(Splitterbar b) {
		if (!splitterbars.contains(b)) splitterbars.addElement(b);
	}

	public void unregisterSplitterbar(Splitterbar b) {
		splitterbars.removeElement(b);
	}

	/**
	 * The status of an item changed (selected, marked ...): its area is repainted.
	 */
	public void setStatus(EditablePeer e, int status) {
		if (e instanceof Component) {
			java.awt.Rectangle r = e.mapBoundsToBoard();
			repaint(r.x, r.y, r.width + 1, r.height + 1);
		}
	}

	public Vector getSelection() {
		return selection;
	}

	/**
	 * Selects the editable item at x,y (board coordinates): it gets the Editable block. A point
	 * over no selectable item clears the selection.
	 */
	public EditablePeer select(int x, int y) {
		EditablePeer hit = null;
		Component c = getComponentAt(x, y);
		while (c != null && c != this) {
			if (c instanceof EditablePeer && ((EditablePeer)c).canBeSelected()) {
				hit = (EditablePeer)c;
				break;
			}
			if (!(c instanceof Container)) break;
			Point l = c.getLocation();
			x -= l.x;
			y -= l.y;
			Component d = ((Container)c).getComponentAt(x, y);
			if (d == c) break;
			c = d;
		}
		selection.removeAllElements();
		if (hit != null) {
			SelectionInfo si = new SelectionInfo();
			si.target = hit;
			si.state = 1;
			selection.addElement(si);
			if (editable == null) {
				editable = new Editable();
				add(editable, 0);
			}
			editable.setOwner(hit);
		} else if (editable != null)
			editable.setOwner(null);
		return hit;
	}

	public void mousePressed(MouseEvent e) {
		if (e.getSource() == this) select(e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mouseDragged(MouseEvent e) {}

	public void mouseMoved(MouseEvent e) {
		if (e.getSource() instanceof Editable)
			((Editable)e.getSource()).mouseMoving(e.getX(), e.getY(), edCtrls);
	}
}
