/*
 * Lays out and paints a tab character as one character position, filling its width with a repeated
 * leader string. doLayout asks usesDefaultTab to choose endState 4 or 12 by comparing x with the
 * paragraph's tab stops and the line's right edge. paint draws the background and then the leader
 * text, inverting colors when selected.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.ObjBuf;

public class ChrTabHolder extends TextHolder
{
	/**
	 * Selects the leader: 1 dots, 2 dashes, 3 underline, 5 equals; 0, 4 and any other value give
	 * none.
	 */
	int leaderType = 0;
	//
	// 定位插入点
	//
	void locateCaret(Caret caret) {
		int cC;
		// At the holder's tail the caret sits on its last pixel, otherwise at its left edge.
		if (caret.isHolderTail(this)) {
			cC = x + width - 1; 
		} else {
			cC = x;
		}
		int caretM = cC;
		int cretBgn = cC;
		int cretT = y + baseline - metrics.maxAscent;
		int cretB = y + baseline + metrics.maxDescent - 1;
		// 取得字体风格
		int style = metrics.font.getStyle();
		if ((style & Font.ITALIC) != 0) {
			// 如果有ITALIC风格，则偏移caret位置
			caretM += Math.max(1, metrics.height / 4);
		}
		caret.setPos(caretM, cretT, cretBgn, cretB);

	}	
	
	//
	// 根据内容和框形状显示
	//
	public void paint(ExtGraphics g) {
		// 取得属性
		int cf = chr.getIntValue("chrfmt.cf");
		Color fc = metrics.getColor(cf);
		Color bc = null;
		if (chr.hasValue("chrfmt.cb")) {
			int cb = chr.getIntValue("chrfmt.cb");
			bc = metrics.getColor(cb);
		}
		if (bc == null) {
			bc = norBkground;
		}
		if (nowMark) {
			// 反色处理
			if (markColor.equals(bc)) {
				// 反色补偿
				bc = getComplementaryColor(bc);
			} else {
				// 反色
				bc = markColor;
			}

			// A selected tab draws with the complement of its text color; if that equals the
			// background, the complement of the background is used instead.
			fc = getComplementaryColor(fc);
			if (bc.equals(fc)) {
				// 反色补偿
				fc = getComplementaryColor(bc);
			}
		}
		// 绘制背景
		drawBkground(g, bc, x, y, width, height);

		g.setFont(metrics.font);
		g.getFontMetrics();
		g.setColor(fc);
		g.drawString(getPrintText(), x, y + baseline);
	}
	//
	// 取得打印字符串
	//
	public String getPrintText() {
		int i;
		String rtn = new String("");
		String ldr = getLeaderString();
		// With no leader a space is repeated instead.
		if (ldr == null || ldr.length() == 0) {
			ldr = " ";
		}
		
		int ldrw = metrics.stringWidth(ldr);
		// Repeats the leader as many whole times as fit: width 39 and a 4-pixel '.' give 10 dots.
		for (i = 0; i < (width + 1) / ldrw; i++) {
			rtn += ldr;
		}

		return rtn;
	}
	//
	// 根据tab前导符号确定长度填充字符串
	//
	public String getLeaderString() {
		String ldr = "";
		switch (leaderType) {
			case 0:
				// no leader
				break;
			case 1:
				// dots leader
				ldr = ".";
				break;
			case 2:
				// dash leader
				ldr = "-";
				break;
			case 3:
				// underline leader
				ldr = "_";
				break;
			case 4:
				break;
			case 5:
				// equals leader
				ldr = "=";
				break;
			default:
				break;
		}
		return ldr;
	}
	//
	// 固定占1个字符位置
	//
	public void doLayout() {
		floats = true;
		height = Math.max(height, metrics.height);
		// 如果使用缺省tab就设置为4，否则设置为12
		endState = (usesDefaultTab() ? 
			4:12);
		// Only endState 4 keeps the width already set; otherwise the tab has width 0.
		if (endState != 4)
			width = 0;
		chrSize = 1;
		layoutOk = true;
	}

	private boolean usesDefaultTab() {
		TabHolder tabHolder = (TabHolder)getParent();
		Obj par = tabHolder.startPoint.getPar();
		Obj doc = par.getOwner().getOwner();
		// 得到缺省的tab间距，如果没有设定则设为1/2英寸
		int defTab;
		// deftab, margl and tab positions are twips, converted to screen units before they are
		// compared with x.
		if (doc.hasValue("docfmt.deftab")) {
			defTab = twipToScreen(doc.getIntValue("docfmt.deftab"));
		} else {
			defTab = twipToScreen(720);
		}
		// 左边距
		int l = twipToScreen(doc.getIntValue("docfmt.margl"));
		// 已经设置了的tab位置
		ObjVect tabdefs = (ObjVect)par.getObjValue("parfmt.tabdefs");
		ObjBuf buf = tabdefs.getSubObjs();
		for (int i = 0; i < buf.size(); i++) {
			// 取得position
			int td = twipToScreen((
				(Obj)buf.objAt(i)).getFlagValue("tabstyle")) + l;
			// Any tab stop at or past x, offset by the left margin, makes the result false.
			if (td >= x) {
				// 如果在设定的tab之前，找到了就返回false
				return false;
			}
		}
 		// 根据缺省值设置tab位置
		int dt = l + defTab * ((x / defTab) + 1);
		// 如果缺省tab位置在行内就返回false
		LineHolder lineHolder
			= (LineHolder)tabHolder.getParent();
		// The next default stop after x is l + defTab * ((x / defTab) + 1); with defTab 48 and x
		// 100 that is l + 144. The result is true only when that stop lies at or beyond the line's
		// right edge.
		if (dt < lineHolder.x + lineHolder.width) {
			return false;
		}
		return true;
	}
}
