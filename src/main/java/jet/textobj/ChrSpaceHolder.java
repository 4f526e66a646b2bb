/*
 * Lays out and paints a run of spaces starting at startPos in a character run's text, each as wide
 * as the font's space and shifted right by expandWidth. doLayout sets chrSize and width.
 * paintBetween fills the background for a range of those spaces, split around any selection.
 * locateCaret places the caret after a given space.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

import jet.util.CharBuf;

public class ChrSpaceHolder extends TextHolder
{
	//
	// 扩展长度
	//
	int expandWidth = 0;
	//
	// 根据内容和框形状显示，长度传递到子框中 
	// 从start位置起显示len个字符
	//
	public void paintBetween(int start, int len, ExtGraphics g) {
		// 取得背景颜色
		Color bc = null;
		if (chr.hasValue("chrfmt.cb")) {
			int cb = chr.getIntValue("chrfmt.cb");
			bc = metrics.getColor(cb);
		}
		if (bc == null) {
			bc = norBkground;
		}
		// 空格的排列是等长的。
		int aWidth = metrics.charWidth(' ');
		// Paints up to three parts: unselected before markBtw, selected up to markBtw + markLen,
		// unselected after. Example: start 0, len 5, markBtw 1, markLength 2, chrSize 5 gives
		// markLen 3 and fills space 0, then spaces 1 to 3 in markColor, then space 4.
		if (nowMark) {
			// markBtw is the selection start counted from this holder's first space.
			int markBtw = markStartPos - startPos;
			int markLen = markLength;
			// When the holder extends past the selection end, the painted selection is widened by
			// one space.
			if (chrSize > markBtw + markLength) {
				markLen++;
			}
			// 显示未选择的部分之一
			int vStart = start < markBtw ? start : -1;
			int vEnd = 
				start + len <= markBtw ? start + len : markBtw;
			if (vStart != -1 && vEnd != -1) {
				g.setColor(bc);
				g.fillRect(
					x + vStart * aWidth + expandWidth,
					y, 
					(vEnd - vStart) * aWidth, height);
			}
			if (start + len <= markBtw) {
				return;
			}
			// 显示选择的部分
			vStart = start < markBtw ? markBtw : start;
			if (start >= markBtw + markLen) {
				vStart = -1;
			}
			vEnd = start + len <= markBtw + markLen ?  
				start + len : markBtw + markLen;
			if (vStart != -1 && vEnd != -1) {
				g.setColor(markColor);
				g.fillRect(
					x + vStart * aWidth + expandWidth,
					y, 
					(vEnd - vStart) * aWidth, height);
			}
			// 显示未选择的部分之二
			vStart = start < markBtw + markLen ? 
				markBtw + markLen : start;
			vEnd = start + len > markBtw + markLen ? 
				start + len : -1;

			if (vStart != -1 && vEnd != -1) {
				g.setColor(bc);
				g.fillRect(
					x + vStart * aWidth + expandWidth,
					y, 
					(vEnd - vStart) * aWidth, height);
			}	
		} else {
			// 根据实际大小绘制背景
			drawBkground(g, bc, 
				x + start * aWidth + expandWidth, 
				y, len * aWidth, height);
		}
	}
	//
	// 定位插入点
	//
	void locateCaret(Caret caret) {
		// The caret goes after the character on its left: with startPos 3 and that character at 4,
		// it sits two space widths from x.
		int caretM = x + metrics.charWidth(' ')*
			(caret.getLeftCharPointTemp().getObjPos() + 1 - startPos) 
			+ expandWidth;
		int cretBgn = caretM;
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
		paintBetween(0, chrSize, g);
	}
	//
	// 设置长度扩展因子
	//
	public void setExpandWidth(int wd) {
		expandWidth = wd;
	}
	//
	// 取得长度扩展因子
	//
	public int getExpandWidth() {
		return expandWidth;
	}
	//
	// 计算从startPos起连续空格的布局
	//
	public void doLayout() {
		int sp = startPos;
		floats = false;
		// Keyword runs and runs whose head is not chars give no layout.
		if (chr.isObj("kwd") || 
			!((Obj)((ChrObj)chr).getHead()).isObj("chars")) {
			width = 0;
			endState = 10;
			layoutOk = false;
			return;
		}
		CharBuf txt = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars");
		int l = txt.size();
		// The scan advances over spaces. endState becomes 10 when a non-space ends the run and 9 when
		// the text runs out.
		for (; sp < l; sp++) {
			if (isSpace(txt.charAt(sp))) {
				continue;
			} else {
				endState = 10;
				break;
			}
		}
		if (sp >= l) {
			// 到达文本末尾
			endState = 9;
		}
		// Example: text "ab   c" from startPos 2 stops the scan at 5, giving chrSize 3, a width of
		// three spaces and endState 10.
		width = metrics.charWidth(' ') * (sp - startPos);
		height = Math.max(height, metrics.height);
		chrSize = sp - startPos;
		// Layout succeeds only when at least one space was taken.
		layoutOk = getEndPos() > startPos;
	}

}
