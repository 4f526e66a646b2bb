package guitools.toolkit;

import java.awt.Rectangle;
import java.util.Vector;

public class SplitterContainer extends GridContainer {
	public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	public static final int ATTACHCOUNT = 4; // count of positions a splitterbar can be attached to
	Splitterbar[] splitterbars = new Splitterbar[ATTACHCOUNT];

	/** Attach a splitterbar to this container at the given position. If a splitterbar is already attached there, it will be replaced */
	public void attachSplitterbar(Splitterbar sp, int pos) {
		// A horizontal bar may only sit at TOP or BOTTOM and a vertical one only at LEFT or RIGHT.
		// A null bar skips this check and just detaches the slot. pos must be 0..3, or the array
		// access below throws.
		if(sp!=null && ((sp.getOrientation()==Splitterbar.HORIZONTAL &&
		     (pos==LEFT || pos==RIGHT)) || (sp.getOrientation()==Splitterbar.VERTICAL &&
			 (pos==TOP || pos==BOTTOM))))
		     throw new IllegalArgumentException("illegal splitterbar position");
		// a container attached at its top or left edge lies at the bottom right side of the splitterbar
		if(splitterbars[pos]!=null) {
			// Take this container off the old bar's list on the matching side, so the replaced bar
			// no longer resizes it.
			Vector v = (pos==TOP || pos==LEFT)?splitterbars[pos].bottomRightContainers:
			      splitterbars[pos].topLeftContainers;
			v.removeElement(this);
		}
		splitterbars[pos] = sp;
		if(sp!=null) {
			Vector v = (pos==LEFT || pos==TOP)?sp.bottomRightContainers:sp.topLeftContainers;
			v.addElement(this);
		}
	}
	/** obtain the attached splitterbar with the specified position */
	public Splitterbar attachSplitterbar(int pos) {
		if(pos>=0 && pos<ATTACHCOUNT) return splitterbars[pos];
		else return null;
	}

	public boolean canBeEditedContent() {
		return false;
	}

	public void updateEditableBounds() {
		if(editable!=null && tpb!=null) {
			Rectangle r = mapBoundsToBoard();
			editable.setBounds(r);
		}
	}
	/** obtain the position at which the splitterbar is attached to this container, or -1 */
	public int getSplitterbarAttachment(Splitterbar spb) {
		// Scans from RIGHT down to TOP, so if one bar fills two slots the higher position is
		// returned.
		int i = ATTACHCOUNT - 1;
		do {
			if(splitterbars[i]==spb) return i;
		} while (--i>=0);
		return -1;
	}

	public boolean canBeSelected() {
		return true;
	}

	public SplitterContainer(){init();}

	public void addNotify() {
		super.addNotify();
		// add the mouselistener and mousemotionlistener to the editable component
		addMouseListener((EditablePaintBoard)tpb);
		addMouseMotionListener((EditablePaintBoard)tpb);
	}

	/** return no controls, because SplitterContainer itself has no control, the contents can edit their controls */
	public int getEdCtrls() {
		return 0;
	}

	/** set the status of this editable component */
	public void setStatus(int status) {
		// The board is told only on a real change, and before the field is updated, so it can
		// still read the old status.
		if(tpb!=null && this.status!=status && canBeSelected()) {
			((EditablePaintBoard)tpb).setStatus(this, status);
			this.status = status;
		}
	}


	private void init() {
		setCurPosMarks(0);
		int i = ATTACHCOUNT - 1;
		do {
			splitterbars[i] = null;
		} while (--i>=0);
	}
	
	public void removeNotify() {
		removeMouseListener((EditablePaintBoard)tpb);
		removeMouseMotionListener((EditablePaintBoard)tpb);
		super.removeNotify();
	}
}
