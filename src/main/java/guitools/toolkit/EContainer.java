/*
 * Container counterpart of EComponent, with the same Editable overlay, status-driven frame
 * painting, handle hit tests and cursors, plus the work that involves children. getComponentAt and
 * selectChildren recurse through visible children in index order. Hit tests turn points into each
 * child's local space, while selection compares board rectangles. getCurrentEditableParent finds
 * the deepest child container under a point that accepts drops. canThrowIn, true by default,
 * decides whether a parent's search may descend into this container.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 *  可编辑的中介器容器
 */
public class EContainer extends TContainer implements EdContainerPeer{
	
	public Object getOwner(){
		return null; 
	}
	public void updateEditableBounds(){
		// Without an Editable or tpb there is nothing to place. When editing is off, the overlay
		// is hidden at 0x0 but stays attached.
		if(editable==null || tpb == null) return;
		if(canBeEdited())
			editable.setBounds(mapBoundsToBoard()); 
		else{
			editable.setSize(0,0);
			editable.setVisible(false);
		}	 
	}
	/**
	 * Returns the first visible child, in index order, that reports a hit at the point translated
	 * into its own coordinates; a child container may answer with a deeper component. If no child
	 * hits, the container itself answers for any point inside it. Null means the point is outside.
	 */
	public Component getComponentAt(int x,int y){
		if(contains(x,y)){
			int count = getComponentCount();
			if(count>0){
				Component[] components = getComponents();
				for(int i=0;i<count;i++){
					Component cp = components[i];
					if(cp!=null && cp.isVisible()){
						Point cpPoint = cp.getLocation();
						Component c = cp.getComponentAt(x-cpPoint.x,y-cpPoint.y);
						if(c!=null) return c;
					}
				} // end for i
				return this;
			} // end count;
			return this;
		} // contains
		return null;
	}
	public boolean canBeSelected(){
		return canBeEdited();
	}
	public boolean canBeEdited(){
		if((getEdCtrls()&0x1FF)==0) 
			return false;
		return true;
	}
	public void propertiesChanged(PropertyAtomicDoAction action){}
	/**
	 * Joins two points that walk the top-then-right and left-then-bottom edges in steps of d,
	 * giving parallel diagonals, with overshoot past a corner carried onto the next edge. For
	 * w=20, h=10, d=8 the third line runs (20,4)-(14,10).
	 */
	protected void drawSlashPattern(Graphics g,int x,int y,int w,int h,int d){
	
		g.setColor(getForeground());
		int x1 = x+w, y1 = y+h;
		int xa = x,ya = y;
		int xb = x,yb = y;
		while(xa<x1 || xb < x1 || ya < y1 || yb < y1){
			xa += d; if(xa > x1){ ya = ya == y ? ya + xa-x1:ya+d>y1 ? ya + y1-ya:ya+d; xa = x1;}
			yb += d; if(yb > y1){ xb = xb == x ? xb + yb-y1:xb+d>x1 ? xb + x1-xb:xb+d; yb = y1;}
			g.drawLine(xa,ya,xb,yb);
		}
	}
	// EditablePeer impl Begin
	public void paintExterior(Graphics g,int w,int h,int edCtrls){  
		// Handles are placed from the full size, then w and h drop by one so the frames stay
		// within the last pixel row and column.
		int center = w/2-2, middle = h/2-2;
		int right = w-5, bottom = h-5;
		--w; --h;
		switch(status){
		case 1: // 倾斜条纹框
			drawSlashSide(g,0,0,w,h,8);
			break;
		case 2: // 两线框
			// eraser is cleared while paint runs and restored afterwards. If it was set, the
			// background is filled here first.
			boolean nb = eraser; eraser = false;
			if(nb){
				g.setColor(getBackground());
				g.fillRect(0,0,w,h);
			}
			drawSlashPattern(g,0,0,w,h,8);
			paint(g);
			eraser = nb;
			break;
		case 3: // 草绿色框
			g.setColor(Color.green);
			g.drawRect(0,0,w,h);
			g.setColor(Color.blue);
			if((edCtrls & 0x1FF)!=0){
				if((edCtrls & 0x01)!=0) g.fillRect(0, 0, 5, 5); // LeftTop
				if((edCtrls & 0x02)!=0) g.fillRect(center,0,5,5); // MiddleTop
				if((edCtrls & 0x04)!=0) g.fillRect(right, 0, 5,5); // RightTop
				if((edCtrls & 0x08)!=0) g.fillRect(0, middle, 5, 5); // LeftMiddle
				if((edCtrls & 0x10)!=0) g.fillRect(right, middle, 5,5); // RightMiddle
				if((edCtrls & 0x20)!=0) g.fillRect(0, bottom, 5,5); // LeftBottom
				if((edCtrls & 0x40)!=0) g.fillRect(center, bottom, 5,5); // MiddleBottom
				if((edCtrls & 0x80)!=0) g.fillRect(right, bottom, 5,5); // RightBottom
			}
			break;
		case 4: // 系统框
			paint(g);
			break;
		// Draws a plain green frame with no handles, whatever edCtrls holds.
		case 5: // 草绿色单框
			g.setColor(Color.green);
			g.drawRect(0,0,w,h);
			break;
		default: break;
		}
	}
	public boolean canBeThrownIn(){return this.canThrowIn;}
	public Editable getEditable(){return this.editable;}
	public void setEditable(Editable editable){this.editable = editable;}
	/**
	 * Adds SelectionInfo entries with state 1 to result for editable children whose board bounds
	 * meet area; child containers recurse instead of being added. A leaf is added only if it is
	 * selectable and either result is empty or it allows multi-select. The container adds itself
	 * only when nothing beneath it was picked, so with one selectable child inside area, the child
	 * is chosen and the container is not. Returns whether anything here or below was added.
	 */
	public boolean selectChildren(Vector result,Rectangle area){
		boolean referencesSomethingSelected = false;
		int count = getComponentCount();
		Component[] components = getComponents();
		for(int i=0;i<count;i++){
			Component cp = components[i];
			if(cp!=null && cp.isVisible() && cp instanceof EditablePeer 
				&& area.intersects(((EditablePeer)cp).mapBoundsToBoard())){
				if(cp instanceof EdContainerPeer)
					referencesSomethingSelected = ((EdContainerPeer)cp).selectChildren(result,area) ? true:referencesSomethingSelected;
				else{
					int size = result.size();
					if(((EditablePeer)cp).canBeSelected() && (size==0 || (size > 0 && ((Editor)cp).canBeMultiSelect()))){
						SelectionInfo si = new SelectionInfo(); // 添加选择项到列表
						si.target = (EditablePeer)cp;
						si.state = 1;
						result.addElement(si);
						referencesSomethingSelected = true; // 参照中有元素被选中
					}
				} // end else
			} // end if
		} // end for i
		int size = result.size();
		if(!referencesSomethingSelected && canBeSelected() && (size==0 || (size > 0 && canBeMultiSelect()))){ // 如果没有获取对象且自身可以选择		
			// In this branch, both the top-left and bottom-right corners of area must lie inside
			// the container's board bounds.
			if(!canBeEdited()){ // 无法编辑的容器全矩形选中才行
				Rectangle r = mapBoundsToBoard();
				if(r.contains(area.x,area.y) && r.contains(area.x+area.width,area.y+area.height)){
					SelectionInfo si = new SelectionInfo(); // 添加选择项到列表
					si.target = this;
					si.state = 1;
					result.addElement(si);
					referencesSomethingSelected = true; // 参照中有元素被选中	
				}					
			}else{
				SelectionInfo si = new SelectionInfo(); // 添加选择项到列表
				si.target = this;
				si.state = 1;
				result.addElement(si);
				referencesSomethingSelected = true; // 参照中有元素被选中
			} 	
		} // end if 
		return referencesSomethingSelected;
	}
	public  Cursor getEditorCursor(int flag){
		switch(flag){
		case 0x01: // LeftTop
			return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
		case 0x08: // LeftMiddle
			return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
		case 0x20: // LeftBottom
			return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
		case 0x02: // MiddleTop
			return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		case 0x40: // MiddleBottom
			return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		case 0x04: // RightTop
			return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
		case 0x10: // RightMiddle
			return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		case 0x80: // RightBottom
			return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
		case 0x100: // Move
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
		}
		// Unknown flags, including 0, use the container's own cursor.
		return this.getCursor();
	}
	public int getEdCtrls(){ // 返回编辑控制状态
		// 511 sets all eight handle bits plus move. Status 4 clears them all, which makes
		// canBeEdited and canBeSelected false.
		if(status==4) return 0;
		return 511; // set block's edit marks
	} 
	public void setThrowIn(boolean canThrowIn){ // 设置可接受选中对象投入
		this.canThrowIn = canThrowIn;
	}
	public int getCurPosMarks(){return curPos;}
	public void setCurPosMarks(int curPos){this.curPos = curPos & 0x0F;}
	// Judge mouse position at black block 
	public int inBlackBlock(int cursorX, int cursorY,int edCtrls){
		Dimension size = getSize();
		int center = size.width/2-2, middle = size.height/2-2,right = size.width-5, bottom = size.height-5;
		if((edCtrls & 0x1FF)!=0){
			if((edCtrls & 0x01)!=0){
				if(cursorX >= 0 && cursorX < 5 && cursorY >= 0 && cursorY < 5)
					return 0x01;
			} // end LT
			if((edCtrls & 0x02)!=0){
				if(cursorX >= center && cursorX < center+5 && cursorY >= 0 && cursorY < 5)
					return 0x02;
			} // end MT
			if((edCtrls & 0x04)!=0){
				if(cursorX >= right && cursorX < right+5 && cursorY >= 0 && cursorY < 5)
					return 0x04;
			} // end RT
			if((edCtrls & 0x08)!=0){
				if(cursorX >= 0 && cursorX < 5 && cursorY >= middle && cursorY< middle+5)
					return 0x08;
			} // end LM
			if((edCtrls & 0x10)!=0){
				if(cursorX >= right && cursorX < right+5 && cursorY >= middle && cursorY< middle+5)
					return 0x10;
			} // end RM
			if((edCtrls & 0x20)!=0){
				if(cursorX >= 0 && cursorX < 5 && cursorY >= bottom && cursorY < bottom+5)
					return 0x20;
			} // end LB
			if((edCtrls & 0x40)!=0){
				if(cursorX >= center && cursorX < center+5 && cursorY >= bottom && cursorY < bottom+5)
					return 0x40;
			} // end MB
			if((edCtrls & 0x80)!=0){
				if(cursorX >= right && cursorX < right+5 && cursorY >= bottom && cursorY < bottom+5)
					return 0x80;
			} // end RB
			if((edCtrls & 0x100)!=0){
				return 0x100;
			} // end MOVE
		}
		return 0;
	} // inBlackBlock
	public void paintMarks(Graphics g){
		Dimension size = getSize();
		--size.width;--size.height;
		// Corner bits here are 0x01 top-left, 0x02 top-right, 0x04 bottom-left and 0x08
		// bottom-right, unlike the handle bits.
		if((curPos & 0x0F)!=0){
			g.setColor(Color.black);
			if((curPos & 0x01)!=0){ // LeftTop
				g.drawLine(0,0,2,0);
				g.drawLine(0,1,0,2);
			}
			if((curPos & 0x02)!=0){ // RightTop
				g.drawLine(size.width-2,0,size.width,0);
				g.drawLine(size.width,1,size.width,2);
			}
			if((curPos & 0x04)!=0){ // LeftBottom
				g.drawLine(0,size.height-2,0,size.height);
				g.drawLine(1,size.height,2,size.height);
			}
			if((curPos & 0x08)!=0){ // RightBottom
				g.drawLine(size.width,size.height-2,size.width,size.height);
				g.drawLine(size.width-2,size.height,size.width-1,size.height);
			}
		}
		
	}
	public int getStatus(){
		return status;
	}
	public void setStatus(int status){
		// Status is kept only after the board is told and while the container is selectable, so
		// after status 4 further calls change nothing.
		if(((EditablePaintBoard)tpb)!=null && canBeSelected()){
			((EditablePaintBoard)tpb).setStatus(this,status);
			this.status = status;
		}
	}
	/**
	 * Descends into the first visible child container, in index order, that accepts drops and
	 * contains the point, translating the point at each level. Returns the deepest such container,
	 * or this one when no child qualifies. mouseInBlock is only passed down.
	 */
	public Container getCurrentEditableParent(int ex,int ey,int mouseInBlock){ // 计算当前可编辑容器
		int count = getComponentCount();
		Component[] components = getComponents();
		for(int i=0;i<count;i++){
			Component cp = components[i];
			if(cp!=null && cp.isVisible() && cp instanceof EdContainerPeer 
				&& ((EdContainerPeer)cp).canBeThrownIn()){ // 只找可储放元素的容器
				Point cpPoint = cp.getLocation();
				if(cp.contains(ex-cpPoint.x,ey-cpPoint.y)){
					int relativeX = ex-cpPoint.x, relativeY = ey-cpPoint.y;
					return ((EdContainerPeer)cp).getCurrentEditableParent(relativeX,relativeY,mouseInBlock);					
				}
			}
		}
		return this;
	}
	/**
	 * Same descent, but e itself is never chosen or searched into, so an element cannot be found
	 * as its own drop target.
	 */
	public Container getCurrentEditableParent(EditablePeer e,int ex,int ey,int mouseInBlock){ // 计算当前可编辑容器
		int count = getComponentCount();
		Component[] components = getComponents();
		for(int i=0;i<count;i++){
			Component cp = components[i];
			if(cp!=null && cp.isVisible() && cp instanceof EdContainerPeer &&  e != (EditablePeer)cp 
				&& ((EdContainerPeer)cp).canBeThrownIn()){ // 只找可储放元素的容器
				Point cpPoint = cp.getLocation();
				if(cp.contains(ex-cpPoint.x,ey-cpPoint.y)){
					int relativeX = ex-cpPoint.x, relativeY = ey-cpPoint.y;
					return ((EdContainerPeer)cp).getCurrentEditableParent(e,relativeX,relativeY,mouseInBlock);					
				}
			}
		}
		return this;
	}	
	public  boolean canBeEditedContent(){ return false;}
	/**
	 * Edge-only version of drawSlashPattern, in which ticks of d/2 pixels point inward from each
	 * walked point.
	 */
	protected void drawSlashSide(Graphics g,int x,int y,int w,int h,int d){
		
		g.setColor(getForeground());
		int dd = d >> 1;
		int x1 = x+w, y1 = y+h;
		int xa = x,ya = y;
		int xb = x,yb = y;
		while(xa<x1 || xb < x1 || ya < y1 || yb < y1){
			xa += d; if(xa > x1){ ya = ya == y ? ya + xa-x1:ya+d>y1 ? ya + y1-ya:ya+d; xa = x1;}
			yb += d; if(yb > y1){ xb = xb == x ? xb + yb-y1:xb+d>x1 ? xb + x1-xb:xb+d; yb = y1;}
			
			g.drawLine(xa,ya,xa-dd,ya+dd);
			g.drawLine(xb+dd,yb-dd,xb,yb);

		}
	}
	public boolean canBeMultiSelect(){ // 能够多项选择
		return true; // 对容器返回真
	} 
	// EditablePeer impl End
	// Member Data
	protected int status = 0;
	int curPos = 0x0F;
	boolean canThrowIn = true;
	protected Editable editable = null;
	
}
