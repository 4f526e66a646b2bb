package guitools.toolkit;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 * An item on an EditablePaintBoard that can be selected and edited through an Editable block:
 * edCtrls bits 0x01..0x80 are the eight resize handles, 0x100 the move.
 */
public interface EditablePeer extends TransparentPeer {
	public Object getOwner();
	public void updateEditableBounds();
	public boolean canBeSelected();
	public boolean canBeEdited();
	public void propertiesChanged(PropertyAtomicDoAction action);
	public void paintExterior(Graphics g, int w, int h, int edCtrls);
	public Editable getEditable();
	public void setEditable(Editable editable);
	public Cursor getEditorCursor(int flag);
	public int getEdCtrls();
	public int getCurPosMarks();
	public void setCurPosMarks(int curPos);
	public int inBlackBlock(int cursorX, int cursorY, int edCtrls);
	public void paintMarks(Graphics g);
	public int getStatus();
	public void setStatus(int status);
	public Rectangle mapBoundsToBoard();
}
