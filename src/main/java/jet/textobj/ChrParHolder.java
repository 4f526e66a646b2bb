/*
 * Lays out, paints and places the caret for a holder that takes one character position but zero
 * width, drawing only its background. moveCaretToPoint hit-tests the holder, then walks the
 * paragraph's lines, tab holders and text holders to set the caret's paragraph index, line index
 * and offset in line before placing it with locateCaret.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;

class ChrParHolder extends TextHolder
{
	//
	// 定位插入点
	//
	void locateCaret(Caret caret) {
		int caretM = x;
		int cretBgn = x;
		// The caret spans the font's full ascent and descent around the baseline.
		int cretT = y + baseline - metrics.maxAscent;
		int cretB = y + baseline + metrics.maxDescent - 1;
		// 取得字体风格
		int style = metrics.font.getStyle();
		// Italic shifts the caret marker right by a quarter of the font height, at least 1 pixel:
		// height 16 gives 4.
		if ((style & Font.ITALIC) != 0) {
			// 如果有ITALIC风格，则偏移caret位置
			caretM += Math.max(1, metrics.height / 4);
		}
		caret.setPos(caretM, cretT, cretBgn, cretB);

	}
	//
	// 根据框形状绘制背景
	//
	public void paint(ExtGraphics g) {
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

		// Selected text takes markColor as background, or its complement when the background
		// already is markColor; it is complemented again if it would equal the complement of the
		// text color.
		if (nowMark) {
			if (markColor.equals(bc)) {
				// 反色补偿
				bc = getComplementaryColor(bc);
			} else {
				// 反色
				bc = markColor;
			}
			if (bc.equals(getComplementaryColor(fc))) {
				bc = getComplementaryColor(bc);
			}
		}
		// 根据框形状绘制背景
		drawBkground(g, bc, x, y, width, height);

	}

	//
	// 判断点是否在当前的holder上，是就将插入点调整到此，
	// 并置caretHolder
	//
	public boolean moveCaretToPoint(int mX, int mY, Caret caret) {
		// Outside the bounds the caret is untouched; inside, the paragraph holder three parents up
		// (text, tab, line, paragraph) gives the paragraph index.
		if (!getBounds().contains(mX, mY)) {
			return false;
		}
		// 取得ParHolder
		Holder holder =	(ParaHolder)getParent().getParent().getParent();
		// 扫描当前项在Document中的位置
		caret.paraIdx = holder.getParent().indexOf(holder);
		Holder tmp;
		boolean isFound = false;
		caret.lineIdx = 0;
		// 在各行中查找当前holder，同时推算行号和行内位置
		for (tmp = (LineHolder)holder.getHead(); 
			tmp != null; 
			tmp = (LineHolder)tmp.getNext()) {
			// posInLine restarts on each line and sums the chrSize of every text holder before this
			// one.
			caret.posInLine = 0;
			// 取得TabVect
			for (Holder thd = (TabHolder)tmp.getHead(); 
				!isFound && thd != null;
				thd = (TabHolder)thd.getNext()) {
				// 取得TextVect
				for (TextHolder txt = (TextHolder)thd.getHead();
					txt != null;
					txt = (TextHolder)txt.getNext()) {
						if (txt == this) {
							caret.updateRtfPos();
							isFound = true;
							break;
						}
						caret.posInLine += txt.chrSize;
				}
					
			}
			if (isFound) {
				break;
			}
			caret.lineIdx++;
		}
		// Reaching here means this holder was not found under its own paragraph holder.
		if (!isFound) {
			throw new RuntimeException(
				getClass().getName() + " not found");
		}
		// 定位插入点
		locateCaret(caret);
		return true;
	}
	//
	// 固定占1个字符位置
	//
	public void doLayout() {
		// width 0 with chrSize 1 takes a character position but no room on the line.
		floats = true;
		width = 0;
		height = Math.max(height, metrics.height);
		endState = 3;
		layoutOk = true;
		chrSize = 1;
	}

}
