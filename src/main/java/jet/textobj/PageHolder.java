/*
 * Lays out one page of RTF text as a vertical stack of ParaHolder children and paints it. doLayout
 * takes the document, its first section and their format objects from rtf (set through setRtf),
 * turns the page margins into insets and lays out one ParaHolder per paragraph, top to bottom.
 * relayout rebuilds only the paragraphs between two cracks, moves the following ones by the change
 * in height, and records relayoutStart/relayoutEnd so the next paint can redraw that range through
 * paintPending. alignVertically then moves the paragraphs for centered or bottom alignment, and
 * moveCaretToPoint and paintBetween map points and text ranges onto the laid-out children.
 */
package jet.textobj;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PageHolder  extends Holder {
    Obj startPos;
    DLLBuf buf = new DLLBuf();
    Obj rtf;
    Obj doc;
    Obj docFmt;
    Obj sec;
    Obj secFmt;

    /**
     * Pending repaint range left by relayout: relayoutEnd is the first paragraph after the rebuilt
     * ones, or null when they reach the tail. doLayout and paint clear both.
     */
    ParaHolder relayoutStart = null;
    ParaHolder relayoutEnd   = null;
    /**
     * Distance by which relayout moved the paragraphs after the rebuilt range; it is negative when
     * the range got shorter.
     */
    int shift = 0;
    /**
     * How far the view bottom moved up at the last setViewBottom call, else 0; paintPending clears
     * a strip of this height.
     */
    int scrolled = 0;
    int viewBottom = 0;

    Rectangle layoutRect;
    CharPoint firstPoint;
    CharPoint lastPoint;
    public Rectangle outerBounds = null;
    public int offx;
    public int offy;
    /**
     * Entries copied into the next paragraph's lineBuf before that paragraph lays out, then
     * cleared.
     */
    DLLBuf carried = new DLLBuf();
    /**
     * Layout cursor: layoutY grows and layoutHeight shrinks by each paragraph's height as
     * paragraphs are stacked.
     */
    int layoutX;     
    int layoutY;
    int layoutWidth;
    int layoutHeight;
    /** how the layout of the page ended */
    int layoutState;

    public void setViewBottom(int bottom) {
        // Example: viewBottom 500 and bottom 450 give scrolled 50. A bottom of 520 gives 0.
        scrolled = bottom < viewBottom ? viewBottom - bottom : 0;
        viewBottom = bottom;
    }

    public void paintBetween(Crack start, Crack end)  {
        if (getTextobjHolder().lockPaint) {
            return;
        }

        // The start and end points are turned into character offsets inside each TextHolder
        // between the two cracks, from first to last.
        CharPoint startChrPoint = start.getRightCharPointSafe();
        CharPoint endChrPoint = end.getRightCharPointTemp();
        TextHolder first = start.getRightHolder();
        TextHolder last = end.getRightHolder();
        TextHolder h = first;

        // 从起始文本对象开始，到结束位置所在的文本对象为止。
        Graphics g = getTextobjHolder().getOwner().getGraphics();
        if (g == null) {
            return;
        }

        g.setClip(getTextobjHolder().validRect());
        ExtGraphics egr = new ExtGraphics(g, getBufGraphics(),offx, offy);
        while (h != null) {
            int startIDX;
            int endIDX;
            if (h == first) {
                // Offset from this holder's start: with startPos 10 and a point at 13, painting
                // begins at character 3.
                startIDX = startChrPoint.getObjPos() - h.startPos;
            } else {
                startIDX = 0;
            }

            if (h == last) {
                // When the end sits exactly at the last holder's start, none of that holder is
                // painted.
                if (endChrPoint.getObjPos() == h.startPos) {
                    break;
                }

                // endIDX is a character count counted from startIDX, not an index. With startPos
                // 10, startIDX 3 and the end at 17, it is 17 - 13 = 4.
                if (endChrPoint.getObjPos() < h.getEndPos()) {
                    endIDX = (endChrPoint.getObjPos() -
                              (startIDX + h.startPos));
                } else {
                    endIDX =  h.getEndPos() - (startIDX + h.startPos);
                }
            } else {
                // Holders between first and last paint from startIDX to their end.
                endIDX = h.chrSize - startIDX;
            }
            if (endIDX > 0)  {
                h.paintBetween(startIDX, endIDX, egr);
                Rectangle b = h.getBounds();
                // Holder bounds are in layout coordinates, so the owner repaint area is moved back
                // by offx/offy.
                getTextobjHolder().getOwner().repaint(b.x-offx, b.y-offy,
                                                b.width, b.height);
            }
            if (h == last) {
                break;
            } else {
                h = h.nextText();
            }
        }
        egr.dispose();
        // The owner's image is refreshed only after the ExtGraphics is disposed, once for the
        // whole range.
        getTextobjHolder().getOwner().repaintImage();
    }

    public void paint(ExtGraphics egr) {
        // After a relayout, only the pending range is painted unless txtvalign is 2 (centered). In
        // that case the pending range is dropped and the whole page is repainted below.
        if (relayoutStart != null) {
            Obj docFmt = ((Obj) ((DLLBufable) rtf).getHead()).getObjValue("docfmt");
            if (!docFmt.hasValue("txtvalign") ||
                docFmt.getIntValue("txtvalign") != 2) {
                paintPending(egr);
                relayoutStart = relayoutEnd = null;
                return;
            }
            relayoutStart = relayoutEnd = null;
        }

        Rectangle r = getTextobjHolder().getBounds();
        // A full paint fills the text object holder's bounds, shifted by offy, with the background
        // before the children draw over it.
        drawBkground(egr, norBkground, r.x, r.y + offy, r.width, r.height);
        super.paint(egr);
    }

    public boolean moveCaretToPoint(int x, int y, Caret caret) {
        Rectangle b = getBounds();
        // A point above the page goes to its top-left corner.
        if (y < b.y) {
            y = x = b.y;
            x = b.x;
        }

        // A point below the page goes to its bottom-right corner. With bounds (0,0,100,200) and y
        // 250, the point becomes (99,199).
        if (y > b.y + b.height) {
            y = x = b.y + b.height - 1;
            x = b.x + b.width - 1;
        }

        if (x < b.x) {
            x = b.x;
        }

        if (x > b.x +  b.width) {
            x = b.x + b.width;
        }

        // The y is then clamped to the top of the first paragraph.
        Holder t = (Holder) children.getHead();
        if (t != null) {
            Rectangle hb = t.getBounds();
            if (y < hb.y) {
                y =  hb.y;
            }
        }

        // A point below the last paragraph goes to that paragraph's bottom-right corner.
        t = (Holder) children.getTail();
        if (t != null) {
            Rectangle hb = t.getBounds();
            if (y > hb.y + hb.height) {
                y = hb.y + hb.height - 1;
                x = hb.x + hb.width - 1;
            }
        }


        // caret.paraIdx counts skipped paragraphs. The first paragraph whose bottom reaches y takes
        // the caret. Returns false only when none does, leaving the caret at page end.
        caret.paraIdx = 0;
        Holder h = (Holder) children.getHead();
        while (h != null) {
            Rectangle hb = h.getBounds();
            if (hb.y + hb.height >= y) {
                h.moveCaretToPoint(x, y, caret);
                return true;
            } else {
                h = (Holder) h.getNext();
                caret.paraIdx++;
            }
        }
        caret.moveToPageEnd();
        return false;
    }

    public void setRtf(Obj r) {
        // r must be an RtfDest. versionConvert is applied to it as soon as it is set.
        rtf = r;
        Holder.versionConvert((RtfDest) r);
    }

    public Dimension getContentSize() {

        // Returns null when no paragraph has been laid out.
        ParaHolder t = (ParaHolder) getTail();
        if (t == null) {
            return null;
        }

        // The size is the last paragraph's right and bottom edge plus the right and bottom
        // margins, converted from twips. A tail with x 72 and width 400 gives w = 472 before margr
        // is added.
        int w = t.x + t.width;
        int h = t.y + t.height;
        Obj docFmt = ((Obj) ((DLLBufable) rtf).getHead()).getObjValue("docfmt");

        w += Holder.twipToScreen(docFmt.getIntValue("margr"));

        h += Holder.twipToScreen(docFmt.getIntValue("margb"));
        return new Dimension(w, h);
    }

    private void alignVertically() {
        Obj docFmt = ((Obj) ((DLLBufable) rtf).getHead()).getObjValue("docfmt");
        // Without a txtvalign value the paragraphs stay where layout put them.
        if (!docFmt.hasValue("txtvalign")) {
            return;
        }
        Rectangle r;
        // The reference area is the text object holder's valid rect, else outerBounds less the
        // margins, else this holder's bounds.
        if (getTextobjHolder() != null) {
			r = getTextobjHolder().validRect();
        } else if (outerBounds != null) {
            r = new Rectangle(outerBounds);
            r.y = Holder.twipToScreen(docFmt.getIntValue("margt"));
            r.x = Holder.twipToScreen(docFmt.getIntValue("margl"));
            r.width -= Holder.twipToScreen(docFmt.getIntValue("margr")) + r.x;
            r.height -= Holder.twipToScreen(docFmt.getIntValue("margb")) + r.y;
            // A zero top or left margin is moved to 1 pixel, and the height or width shrinks by 1
            // to match.
            if (r.y == 0) {
                r.y = 1;
                r.height -= 1;
            }
            if (r.x == 0) {
                r.x = 1;
                r.width -= 1;
            }
        } else {
            r = getBounds();
        }

        // The head and tail are cast without a null check; both callers run this only after
        // hasChildren is true.
        int startY = ((ParaHolder)getHead()).y;
        int endY = ((ParaHolder)getTail()).y +
                        ((ParaHolder)getTail()).height;

        // Content that already fills the area or is taller than it is not moved.
        if (endY - startY >= r.height) {
            return;
        }

        int valign = docFmt.getIntValue("txtvalign");
        int span = 0;
        ParaHolder t;
        switch (valign) {
            case 0: /** 上对齐 */
            case 3: /** 两端对齐 */
                break;

            case 2: /** 居中对齐 */
                // Example: area height 300 and content 100 give span 100, so the first paragraph
                // starts 100 pixels below r.y.
                span = (r.height - (endY - startY)) / 2;
                t = (ParaHolder) getHead();
                // Each paragraph's y becomes the running sum of the heights before it, so they
                // stay in order with no gaps.
                int y = r.y + span;
                for (; t != null; t = (ParaHolder) t.getNext()) {
                    t.moveTo(t.x, y);
                    y += t.height;
                }
                break;
            case 1: /** 下对齐 */
                // Same restacking as centering, but with the whole free space above. The example
                // above gives span 200.
                span = (r.height - (endY - startY));
                t = (ParaHolder) getHead();
                y = r.y + span;
                for (; t != null; t = (ParaHolder) t.getNext()) {
                    t.moveTo(t.x, y);
                    y += t.height;
                }
                break;

            default :
                // A txtvalign outside 0 to 3 throws.
                throw new RuntimeException("valign=" + valign);
        }
    }

    public void doLayout() {
        lastPoint = null;
        firstPoint = null;
        relayoutEnd = relayoutStart = null;
        // Earlier children and the frames buffer shared by the paragraphs are discarded, so
        // doLayout always starts from an empty page.
        removeAll();
        buf.removeAll();
        // rtf's head is the document, and the document's head is the section laid out here; later
        // sections are not read.
        doc = (Obj) ((DLLBufable) rtf).getHead();
        docFmt = doc.getObjValue("docfmt");
        sec = (Obj) ((DLLBufable) doc).getHead();
        secFmt = sec.getObjValue("secfmt");

        norBkground = null;
		if (getParent() != null) {
			norBkground = ((TextobjHolder) getParent()).getBackground();
		}
        // Margins are stored in twips and converted to screen units. The arguments are given in
        // the order top, left, bottom, right.
        setInsets(Holder.twipToScreen( docFmt.getIntValue("margt")),
                  Holder.twipToScreen( docFmt.getIntValue("margl")),
                  Holder.twipToScreen( docFmt.getIntValue("margb")),
                  Holder.twipToScreen( docFmt.getIntValue("margr")));
        layoutX = x + left;
        layoutY = y + top;
        layoutWidth = width - left - right;
        layoutHeight = height - top - bottom;
        layoutRect = new Rectangle(layoutX, layoutY,
                                   layoutWidth, layoutHeight);
        // A page with no width left after margins ends with state 31, no children and layoutOk
        // false.
        if (layoutWidth <= 0) {
            layoutState = 31;
            layoutOk    = false;
            return;
        }

        Obj chld = (Obj) ((DLLBufable)sec).getHead();
        layoutState = 0;
        for (;; chld = (Obj)chld.getNext() ) {

            // 已到节末尾
            if (chld == null) {
                // Running out of section children ends with state 1.
                layoutState = 1;
                break;
            }

            if (chld.isObj("kwd")) {
                // Keyword id 833 ends the page with state 2; other keywords are passed over.
                switch (((KwdObj) chld).getKwdId()) {
                    case 833: {
                        layoutState = 2;
                        break;
                    }
                    default : break;
                }
                if (layoutState != 0) {
                    break;
                }
            }

            // Anything that is not a paragraph is skipped.
            if (!chld.isObj("par")) {
                continue;
            }
            chld.getObjValue("parfmt");

            ParaHolder holder = new ParaHolder();
            holder.setParent(this);
            holder.mtrcTmpl = mtrcTmpl;
            for (int i=0; i<carried.size(); i++)  {
                holder.lineBuf.add((DblLinkable)carried.objAt(i));
            }
            carried.removeAll();

            // Each paragraph is offered the rest of the page below the ones already placed.
            holder.setBounds(layoutX, layoutY, layoutWidth, layoutHeight);
            holder.para = chld;
            holder.startPoint = new CharPoint((Obj)((DLLBufable)chld).getHead(),
                                              0, (TextobjHolder) getParent());
            holder.frames = buf;
            holder.norBkground = norBkground;
            holder.doLayout();

            // If any paragraph fails, the whole page is emptied and marked not laid out.
            if (!holder.layoutOk) {
                removeAll();
                layoutOk = false;
                return;
            }

            layoutY += holder.height;
            layoutHeight -= holder.height;

            // A paragraph state of 7 or 31 is copied to the page and stops the loop after this
            // paragraph is placed.
            switch (holder.layoutState) {
                case 7 :
                case 31: {
                    layoutState = holder.layoutState;
                }

                default: break;
            }

            // A paragraph with no children is not added, but its height has already moved the
            // cursor down.
            if (holder.hasChildren()) {
                add(holder);
            }


            if (layoutState != 0) {
                break;
            }
        }

        // The page counts as laid out only if at least one paragraph was added.
        layoutOk = hasChildren();
        if (layoutOk) {
            alignVertically();
        }
    }

    /**
     * Rebuilds the paragraphs from the one after prevObj (or the section's first when prevObj is
     * null) up to but not including nextObj (null means to the section end). It then moves the
     * later holders by the change in height.
     */
    public void relayout(Crack start, Crack end,
                         ParObj prevObj, ParObj nextObj) {

        ParObj parObj = null;
        if (prevObj == null) {
            parObj = (ParObj)start.getSecObj().getHead();
        } else {
            parObj = (ParObj)prevObj.getNext();
        }

        ParObj endObj = nextObj;


        // Holders from start's paragraph through end's paragraph are replaced, or only start's
        // when end is null. n is the first holder kept after them.
        Holder h = start.getPara();
        ParaHolder n;
        if (end != null) {
            n = (ParaHolder) end.getPara().getNext();
        } else {
            n = (ParaHolder) h.getNext();
        }

        Holder t = (ParaHolder)getTail();

        // 去除旧的段落
        Holder r = h;
        // Removal stops at n or at the end of the list.
        while (r != null) {
            Holder next = (ParaHolder) r.getNext();
            children.remove(r);
            r = next;

            if (r == n) {
                break;
            }
        }

        layoutX = left;
        layoutWidth = width - left - right;
        layoutHeight = height - top - bottom;

        // With no paragraph object at the start crack, layout resumes at the top inset; otherwise
        // it resumes at the first removed holder's y.
        if (start.getParObj() == null)  {
            layoutY = top;
        } else {
            layoutY = h.y;
        }

        relayoutEnd = n;
        ParaHolder holder;

        // When nothing lies between prevObj and nextObj, a zero-height placeholder at h.y stands
        // in for the rebuilt range. The later paragraphs then move up to h.y, and the repaint
        // range starts at the holder before n, or at the tail.
        if (parObj == endObj && parObj != null) {
            holder = new ParaHolder();
            holder.y = h.y;
            holder.height = 0;
            if (relayoutEnd == null) {
                relayoutStart = (ParaHolder) getTail();
            } else  {
                relayoutStart = (ParaHolder)relayoutEnd.getPrev();
            }
        } else {
            for (Obj chld = parObj; true; ) {
                holder = new ParaHolder();

                holder.setParent(this);
                holder.mtrcTmpl = mtrcTmpl;
                holder.setBounds(layoutX, layoutY, layoutWidth, layoutHeight);
                holder.para = chld;
                holder.startPoint = new CharPoint((Obj)((DLLBufable)chld).getHead(),
                                                  0, (TextobjHolder) getParent());
                holder.frames = buf;
                holder.norBkground = norBkground;
                holder.doLayout();

                if (!holder.layoutOk) {
                    removeAll();
                    layoutOk = false;
                    return;
                }

                if (n == null) {
                    add(holder);
                } else {
                    // New holders are inserted before n so they keep section order.
                    children.insert(holder, n);
                }

                // An earlier relayout's start is kept if paint has not cleared it yet.
                if (relayoutStart == null) {
                    relayoutStart = holder;
                }

                layoutY += holder.height;
                layoutHeight -= holder.height;

                chld = (Obj)chld.getNext();
                // Reaching the section end before nextObj throws.
                if (chld == null && endObj != null) {
                    throw new RuntimeException("");
                }
                if (chld == endObj) {
                    break;
                }
            }
        }

        layoutOk = hasChildren();
        if (layoutOk) {
            if (n == null) {
                shift = 0;
                ParaHolder tail = (ParaHolder) getTail();
            } else {
                // Example: the last rebuilt holder has y 100 and height 60, so its bottom is 160.
                // If n.y is 140, shift is 20 and everything from n down moves 20 pixels.
                shift = holder.y + holder.height - n.y;


                if (shift != 0) {
                    // 重定位
                    for (Holder _p = n; _p != null; _p = (ParaHolder) _p.getNext()) {
                        for (Holder _l = (LineHolder) _p.getHead(); _l != null;
                                                      _l = (LineHolder) _l.getNext()) {
                            for (Holder _t = (TabHolder) _l.getHead(); _t != null;
                                                            _t = (TabHolder) _t.getNext()) {
                                for (Holder _h = (TextHolder) _t.getHead(); _h != null;
                                                                _h = (TextHolder) _h.getNext()) {
                                    _h.y += shift;
                                    if (_h instanceof PictHolder)
                                        ((PictHolder)(_h)).imageY += shift;

                                }
                                _t.y += shift;
                            }
                            _l.y += shift;
                        }
                        _p.y += shift;
                    }
                }
            }

            // Re-aligning can move all paragraphs again, including those before the rebuilt range.
            alignVertically();
        }
    }

    private void paintPending(ExtGraphics egr) {
        Rectangle b = new Rectangle(getTextobjHolder().validRect());
        Rectangle deleted = new Rectangle(b);  // 区域被覆盖了(删除了)
        deleted.height = 0;

        // With a shift, paragraphs from relayoutEnd on are repainted while they fit above the
        // visible limit. When content moved up, the test adds the shift's size, so with shift -20
        // a paragraph's bottom plus 20 must fit.
        if (shift != 0) {
            int limit = b.y + b.height + offy;

            ParaHolder t = relayoutEnd;
            if (relayoutEnd != null) {
                // The span of moved paragraphs repainted by the first loop is tracked from
                // relayoutEnd's y down.
                deleted.y = relayoutEnd.y;
                while (t != null) {
                    if (t.y + t.height + (shift<0 ? -shift : 0) <= limit) {
                        t.paint(egr);
                        deleted.height += t.height;
                        t = (ParaHolder) t.getNext();
                    } else {
                        break;
                    }
                }
            }


            // The rest are painted only while their top is above the limit.
            while (t != null) {
                if (t.y < limit) {
                    t.paint(egr);
                    t = (ParaHolder) t.getNext();
                } else {
                    break;
                }
            }
        }

        // Next the rebuilt range is painted up to relayoutEnd. When relayoutEnd is null, the loop
        // stops at the tail.
        ParaHolder t = relayoutStart;
        while (t != relayoutEnd) {
            t.paint(egr);
            if (t.getNext() == null) {
                break;
            } else {
                t = (ParaHolder) t.getNext();
            }
        }

        // When the view bottom moved up, the strip of that height under the new bottom is filled
        // with the background.
        if (scrolled > 0) {
            drawBkground(egr, norBkground, deleted.x, viewBottom + offy, deleted.width, scrolled);
        }

    }

    /**
     * Null until doLayout has run.
     */
    public Obj getDocFmt() { return docFmt; }
}
