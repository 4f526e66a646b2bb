package guitools.toolkit;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Lightweight component drawn into the image of the TPaintBoard it sits on. tpb is that board
 * (found when the component is added), eraser tells whether the background is filled.
 */
public class TComponent extends Component implements TransparentPeer {
	protected TPaintBoard tpb;
	protected boolean eraser = false;

	public void addNotify() {
		super.addNotify();
		tpb = TContainer.findBoard(this);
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

	public Rectangle mapBoundsToBoard() {
		return TContainer.mapBoundsToBoard(this, tpb);
	}

	/**
	 * Redraws this component's area in the board's image (and on screen).
	 */
	public void repaintImage() {
		if (tpb != null) {
			Rectangle r = mapBoundsToBoard();
			tpb.repaint(r.x, r.y, r.width, r.height);
		} else
			repaint();
	}
}
