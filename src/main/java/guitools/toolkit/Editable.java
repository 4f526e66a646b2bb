/*
 * Overlay standing for one EditablePeer on an EditablePaintBoard. It paints through the owner's
 * paintExterior, hit-tests with the owner's shape, takes cursors from the owner's handles and
 * sends its mouse events to the board.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 *  可编辑块组件
 */
public class Editable extends Component{
	public EditablePeer getOwner(){return owner;}
	public void setOwner(EditablePeer owner){
		// Detaches the old owner first. The new owner gets setEditable before
		// updateEditableBounds, which returns early without it.
		if(this.owner != owner){
			if(this.owner!=null){
				this.owner.setEditable(null);
				setVisible(false);
				setSize(0,0);
			}
			this.owner = owner;
			if(owner != null){
				owner.setEditable(this);
				owner.updateEditableBounds();
				setVisible(true);
			}
		}
	}
	public void updatePosition(){ // 根据实例定位自身
		if(owner!=null) owner.updateEditableBounds();
	}
	public void mouseMoving(int x,int y,int mouseInBlock){
		if(owner!=null) setCursor(owner.getEditorCursor(inEditorArea(x,y,mouseInBlock)));
	}
	public void addNotify() {
		super.addNotify();
		// The parent must be an EditablePaintBoard, or the cast fails.
		EditablePaintBoard epb = (EditablePaintBoard)getParent();
		this.addMouseListener(epb);
		this.addMouseMotionListener(epb);
	}
	public void paint(Graphics g){
		if(owner!=null){
			Dimension size = getSize();
			owner.paintExterior(g,size.width,size.height,((EditablePaintBoard)getParent()).edCtrls);
		}
	}
	public boolean contains(int x,int y){
		if(owner==null)
			return super.contains(x,y);
		else
			return ((Component)owner).contains(x,y); 
	}
	public int inEditorArea(int x,int y,int mouseInBlock){
		if(owner == null) return 0; 
		return owner.inBlackBlock(x,y,mouseInBlock);
	}	
	public void removeNotify() {
		EditablePaintBoard epb = (EditablePaintBoard)getParent();
		this.removeMouseListener(epb);
		this.removeMouseMotionListener(epb);
		super.removeNotify();
	}
	
	EditablePeer owner = null;
	
}
