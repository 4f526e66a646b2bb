/*
 * Lays the inline content of a paragraph out into lines. addContent adds each item to the open
 * line and tracks its height, width and baseline. breakContent places the items of that line
 * inside the block, grows the block and records the body position of each text item in texts.
 * breakCount counts the finished lines, so the line is open while it is lower than the number of
 * rows.
 */
package html;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Stack;
import java.util.Vector;

public class PInfo extends BlockInfo {
	int lineHeight, lineWidth, breakCount;
	int baseline, ascent, descent, top; //line information
	int indent; //indent of paragraph
	Vector texts; //receives the positions of placed text components

	boolean isHead() {
		// The paragraph is at the start of a line when no line is open or the open line has
		// nothing in it yet.
		if (rows.isEmpty() || breakCount == rows.size() || ((Stack) rows.peek()).isEmpty()) {
			return true;
		}
		return false;
	}

	public PInfo(Vector texts) {
		this.texts = texts;
	}

	public void breakContent() {
		GUIContent content;
		Vector vector;
		Component temp;
		Point p, location;
		int x, y, i, lineSpan;
		Dimension dim, dim2;
		if (breakCount < rows.size()) {
			vector = ((Stack) rows.peek());
			x = indent;
			// Leftover width moves the line right by all of it for one alignment code or by half
			// for another; with bw 400 and lineWidth 300 that is 100 or 50.
			if (lineWidth < bw) {
				if (align.isAlign(-65534)) {
					x += bw - lineWidth;
				}
				else if (align.isAlign(-65535)) {
					x += ((bw - lineWidth) / 2);
				}
			}
			dim2 = block.getSize();
			for (i = 0; i < vector.size(); i++) {
				content = (GUIContent) vector.elementAt(i);
				dim = content.size();
				if (content instanceof GUIImage) {
					lineSpan = ascent + descent;
					if (((GUIImage) content).align == null || ((GUIImage) content).align.isAlign(65535)) {
						// Text items sit at the baseline minus their font's ascent, while images
						// are placed from top, baseline or bottom depending on their own
						// alignment.
						if (dim.height > lineSpan && lineHeight - (baseline - ascent - top) < dim.height) y = top;
						else y = baseline - ascent;
					}
					else if (((GUIImage) content).align.isAlign(131071) || ((GUIImage) content).align.isAlign(-65535)) {
						y = (dim.height == lineSpan ? (baseline - ascent)
						: (dim.height < lineSpan ? baseline - (lineSpan >> 1) - (dim.height >> 1)
						: baseline - (dim.height >> 1)));
					}
					else y = baseline + descent - dim.height;
				}
				else {// align baseline to text
					y = baseline - content.getToolkit().getFontMetrics(content.getFont()).getAscent();
				}
				content.setLocation(x, y);
				block.add(content);

				x += dim.width;
				if (content instanceof GUIText) {
					p = content.getLocation();
					// The position is moved up through each parent until the GUIBody, so the
					// TextInfo holds body coordinates.
					for (temp = content.getParent(); !(temp instanceof GUIBody); temp = temp.getParent()) {
						location = temp.getLocation();
						p.translate(location.x, location.y);
					}
					texts.addElement(new TextInfo(p.x, p.y, (GUIText) content));
				}
			}
			if (x > dim2.width) dim2.width = x;
			dim2.height += lineHeight;
			block.setSize(dim2);
			lineHeight = 0;
			lineWidth = 0;
			breakCount++;
			// If the line just placed starts with a numbered or list label, the indent becomes 40
			// and bw shrinks by 40 for the lines that follow.
			content = (GUIContent) ((Stack) rows.peek()).elementAt(0);
			if (content instanceof GUINumLbl || content instanceof GUIListLabel) {
				bw -= 40;
				indent = 40;
			}
		}
	}

	public boolean breakBlock() {
		breakContent();
		if (parent != null) return parent.breakBlock();
		return false;
	}

	public void addContent(GUIContent content) {
		Dimension dim;
		Stack row;
		int diff, difftop, diffbottom, fontAscent;
		// When no line is open, a new line starts at the current bottom of the block, with its
		// baseline on its top edge.
		if (breakCount == rows.size()) {
			rows.push(row = new Stack());
			top = block.getSize().height;
			baseline = top;
			ascent = descent = 0;
		}
		else row = (Stack) rows.peek();
		dim = content.getPreferredSize();
		content.setSize(dim);
		row.push(content);
		if (content instanceof GUIImage) {
			// Only an image taller than the current ascent plus descent can make the line taller
			// or move the baseline.
			if (dim.height > (ascent + descent)) {
				if (((GUIImage) content).align == null || ((GUIImage) content).align.isAlign(65535)) {
					diffbottom = baseline + descent - top;
					if (diffbottom < dim.height && lineHeight < dim.height) {
						lineHeight += dim.height - (diffbottom - (ascent + descent));
					}
				}
				else if (((GUIImage) content).align.isAlign(131071) || ((GUIImage) content).align.isAlign(-65535)) {
					diffbottom = dim.height >> 1;
					difftop = baseline + descent - top;
					if (diffbottom > difftop) {
						baseline += diffbottom - difftop;
					}

					diffbottom = dim.height - diffbottom;
					difftop = lineHeight - (baseline + descent - top);
					if (diffbottom > difftop && lineHeight < dim.height) {
						lineHeight += diffbottom - difftop;
					}
				}
				else {
					diff = dim.height - (baseline + ascent - top);
					if (diff > 0) {
						baseline += diff;
						if (lineHeight < dim.height) lineHeight += diff;
					}
				}
			}
		}
		else {
			fontAscent = content.getToolkit().getFontMetrics(content.getFont()).getAscent();
			// For text, for example ascent 12 and height 16 on an empty line give lineHeight 16, a
			// baseline at top + 12 and a descent of 4.
			if (dim.height > lineHeight) {
				lineHeight = dim.height;
			}
			if ((diff = fontAscent - ascent) > 0) {
				baseline += diff;
				ascent = fontAscent;
			}
			if ((diff = dim.height - fontAscent - descent) > 0) {
				descent = diff + descent;
			}
			// If the text reaches below the line, the baseline moves up to fit when ascent plus
			// descent fits within the line height; otherwise the line grows to ascent plus
			// descent.
			if ((baseline + descent - top - lineHeight) > 0) {
				if ((diff = ascent + descent) <= lineHeight) {
					baseline = lineHeight - descent + top;
				}
				else {
					baseline = ascent + top;
					lineHeight = diff;
				}
			}
		}
		lineWidth += dim.width;
	}

	public int remains() {
		return bw - lineWidth;
	}
}
