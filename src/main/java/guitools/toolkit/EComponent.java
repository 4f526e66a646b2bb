/*
 * Lets a TComponent be edited on an EditablePaintBoard through a separate Editable overlay. The
 * overlay's bounds are kept in step with this component, and paintExterior draws its frame in the
 * look chosen by status. inBlackBlock maps a mouse point to one of eight resize handles or a move
 * flag, which getEditorCursor turns into a cursor. Status 4 switches editing off: getEdCtrls then
 * returns 0, and canBeEdited, canBeSelected and handle painting all follow from that.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

/**
 *  可编辑的中介器组件
 */
public class EComponent extends TComponent implements EditablePeer{
	public Object getOwner(){
		return null; 
	}
	public void updateEditableBounds(){
		// Nothing is placed until an Editable is attached and tpb is set. When editing is off, the
		// overlay is shrunk to 0x0 and hidden rather than detached, so the link to it stays.
		if(editable==null || tpb == null) return;
		if(canBeEdited())
			editable.setBounds(mapBoundsToBoard()); 
		else{
			editable.setSize(0,0);
			editable.setVisible(false);
		}	 
	}	 
	public boolean canBeSelected(){
		return canBeEdited();
	}
	public void propertiesChanged(PropertyAtomicDoAction action){}
	/**
	 * Draws parallel 45-degree lines spaced d apart. Point a walks right along the top edge and
	 * then down the right edge, point b walks down the left edge and then along the bottom, and
	 * each step joins them. Overshoot past a corner carries onto the next edge, which keeps the
	 * spacing. With x=y=0, w=20, h=10, d=8 the lines are (8,0)-(0,8), (16,0)-(6,10),
	 * (20,4)-(14,10) and finally the point (20,10).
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
		// Handle positions come from the full size before w and h drop by one, and the frame is
		// drawn at w-1 by h-1 so it stays inside the component. For a 40x30 overlay the handles
		// start at x 0, 18, 35 and y 0, 13, 25.
		int center = w/2-2, middle = h/2-2;
		int right = w-5, bottom = h-5;
		--w; --h;
		switch(status){
		case 1: // 倾斜条纹框
			drawSlashSide(g,0,0,w,h,8);
			break;
		case 2: // 两线框
			// paint runs with eraser cleared, and the old value is restored afterwards. When
			// eraser was set, the background is filled here first.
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
			// Each of the low eight bits of edCtrls turns on one 5x5 handle. Bit 0x100 is the move
			// flag and draws nothing.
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
		default: break;
		}
	}
	public Editable getEditable(){return this.editable;}
	public void setEditable(Editable editable){this.editable = editable;}
	/**
	 * True unless none of the nine handle and move bits are set, which with this getEdCtrls
	 * happens only at status 4.
	 */
	public boolean canBeEdited(){
		if((getEdCtrls()&0x1FF)==0) 
			return false;
		return true;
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
		// Flag 0 from inBlackBlock, or any other unmatched value, falls back to the component's
		// own cursor.
		return this.getCursor();
	}
	public int getEdCtrls(){ // 返回编辑控制状态
		if(status==4) return 0;
		return 511; // set block's edit marks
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
		// curPos bits mean corners, not handles: 0x01 top-left, 0x02 top-right, 0x04 bottom-left,
		// 0x08 bottom-right. Each is drawn as a 3-pixel L inside the shrunk size.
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
		// Status is stored only after the board is told, and only while the component can be
		// selected. Once status is 4, canBeSelected is false and later calls leave it unchanged.
		if(((EditablePaintBoard)tpb)!=null && canBeSelected()){
			((EditablePaintBoard)tpb).setStatus(this,status);
			this.status = status;
		}
	}
	public boolean canBeEditedContent(){ // 判断是否可编辑内容
		return false;
	}
	public void updateBoundsWithGrid(){ // 根据网格重设边界
		Container c = getParent();
		// Alignment happens only when the direct parent is a Grid. The Grid adjusts the rectangle
		// in place, and the result becomes the new bounds.
		if(c instanceof Grid) // 以网格的尺寸校准自身的大小
		{
			Rectangle r = getBounds();
			 ((Grid)c).alignRect(r);
			 setBounds(r);
		}
	}
	/**
	 * Uses the same two-point walk as drawSlashPattern, but draws a tick of d/2 pixels inward from
	 * each point instead of a full diagonal, so only a striped band along the edges shows.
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
	public boolean canBeMultiSelect(){
		return true;
	}
	// EditablePeer impl End
	// Member Data
	protected int status = 0;
	protected int curPos = 0x0F;
	protected Editable editable;
	
}
