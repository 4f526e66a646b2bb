/*
 * Represents a caret position between two characters of a laid-out document and keeps it in two
 * coordinate systems at once. One is the holder layout: paragraph index, line index and character
 * offset within the line. The other is rtfPos, the character offset within the paragraph. Movement
 * methods step through the layout and then call updateRtfPos to bring the paragraph offset back in
 * line. moveTo works the other way: it finds an Obj in the section's paragraph chain and calls
 * recomputeHolderPos to rebuild the line fields. The get* helpers work on a copy, so the original
 * crack stays where it is.
 */
package jet.textobj;

import jet.log.JRLogger;
import jet.util.Assertion;

/** 
 * Crack指向文本的某一裂缝的位置，即两个文字的间隔处。crack位置由多个冗余信息来保证正确的文档结构查询。
 *
 * 这些冗余信息是: paraIdx,hldrLine,hldrPos,rtfPos
 * 具体维护过程是:
 * 1. paraIdx/rtfPos 在搜索过程中维护搜索关系
 * 2. paraIdx/rtfPos 在crack产生(set值)时计算hldrLine,hldrPos
 */
public class Crack
{
    /**
     * owner supplies both trees every lookup walks: the layout tree through owner.page and the
     * object tree through owner.rtf.
     */
    TextobjHolder owner;         //for get docobj for simple mapping

    //holder pos
    int paraIdx;        //crack处于哪个段落内
    int lineIdx;        //段落内第几行
    int posInLine;      //行内第几个字符
    int rtfPos;         //段落内的字符偏移量
    /**
     * recomputeHolderPos reads this flag and then clears it. When rtfPos falls exactly at the end
     * of a line, true keeps the crack at that line's tail and false places it at the next line's
     * head.
     */
    boolean lineEndFlag = false; //resolves line tail vs next line head in recomputeHolderPos

    //update on need
    private CharPoint leftPoint = null;
    /**
     * Cached points reused by the *Temp getters, so each call overwrites the last result; callers
     * that keep a point use the *Safe getters, which copy it.
     */
    private CharPoint rightPoint = null;

    /**
     * True only when characters exist on both sides and their objects share the same non-null
     * FieldDest; at the page head or past the last object one side is null and the result is
     * false.
     */
    public boolean insideField() {    //simple compare location
        CharPoint l = getLeftCharPointTemp();
        if (l == null) return false;
        FieldDest lFld = l.getObj().getFldOwner();
        CharPoint r = getRightCharPointTemp();
        if (r == null) return false;
        FieldDest rFld = r.getObj().getFldOwner();
        if (lFld == null || rFld == null || lFld != rFld)
            return false;
        return true;
    }

    /**
     * Needs leftPoint and rightPoint to exist; the no-argument constructor leaves them null.
     */
    void setOwner(TextobjHolder o) {
        this.owner = o;
        leftPoint.setOwner(o);
        rightPoint.setOwner(o);
    }


    //move function
    //crack在左右字符间的slot上跳动,即左字符的右边

    public Crack getPrevChar() {
        // Works on a copy and returns null when no earlier character exists.
        Crack newCrack = new Crack(this);
        if (!newCrack.moveToPrevChar())
            return null;
        return newCrack;
    }

    public boolean moveToNextChar() {
        if (!moveToNextCrack()) {
            return false;   //page tail
        }
        if (isLineHead() && !isFirstLine()) {  //skip the line head crack of a wrapped line
            moveToNextCrack();
        }
        return true;
    }

    /**
     * Steps one slot: within the line unless at its tail, else to the next line's head, else to
     * the next paragraph's head. It returns false only at the last paragraph's final tail. On a
     * paragraph's last line the tail is the slot before the paragraph mark, so the mark is never
     * stepped over inside the line. The flag is recorded from the starting position.
     */
    boolean moveToNextCrack() {
        lineEndFlag = !isLineTail();
        if (!isLineTail()) { //next crack is in the same line
            posInLine ++;
            updateRtfPos();
            return true;
        }
        if (!isLastLine()) { //last(skip) line tail of this para, next
            lineIdx ++;
            return moveToLineHome();
        }
        if (isLastPara())
            return false;
        paraIdx ++;
        return moveToParaHome();
    }
    
    /**
     * lineIdx indexes the children of the current paragraph holder.
     */
    public LineHolder getLine() {
        ParaHolder p = getPara();
        return (LineHolder) p.objAt(lineIdx);
    }

    public Crack getPrevCrack() {
        Crack newCrack = new Crack(this);
        if (newCrack.moveToPrevCrack())
            return newCrack;
        return null;
    }

    /**
     * True when the character left of the crack is the last one (offset textSize-1) of an object
     * owned by f.
     */
    public boolean isFieldTail(FieldDest f) {
        CharPoint l = getLeftCharPointTemp();
        if (l == null) return false;
        if (l.getObj().getFldOwner() == f && l.getObjPos() == l.getObj().getTextSize()-1) 
            return true;
        return false;
    }

    /**
     * Goes to offset 0 of the object following the one that holds the left character; moveTo
     * rebuilds the line fields.
     */
    void moveAfterLeftObj() {
        moveTo((Obj)getLeftCharPointTemp().getObj().getNext(),0);
    }

    public boolean isPageTail() {
        if (isLastPara() && isLastLine() && isLineTail())
            return true;
        return false;
    }


    ////////////////////////////////////////////////////////////////////////////////
    ///////////////////////computation

    //walk the line up to the paragraph mark
    boolean moveToLineEnd() {
        // Marks a line end so that a later recomputeHolderPos keeps the crack on this line rather
        // than the next line's head.
        lineEndFlag = true;
        if (getLine() == null) 
            return false;
        TabHolder tab = (TabHolder)getLine().getHead();
        // posInLine sums chrSize up to, but not including, a ChrParHolder; on a wrapped line with
        // no mark it becomes the full line length. Example: holders of 3 and 2 followed by the
        // mark give posInLine 5.
        posInLine = 0;
        while(tab != null) {
            TextHolder txt = (TextHolder)tab.getHead();
            while(txt != null) {
                if (txt instanceof ChrParHolder) {
                    updateRtfPos();
                    return true;
                }
                posInLine += txt.chrSize;
                txt = (TextHolder)txt.getNext();
            }
            tab = (TabHolder)tab.getNext();
        }
        updateRtfPos();
        return true;
    }

    public Crack getPageEnd() {
        Crack r = new Crack(this);
        r.moveToPageEnd();
        return r;
    }

    public boolean isFieldHead(FieldDest f) {
        CharPoint r = getRightCharPointTemp();
        if (r == null) return false;
        if (r.getObj().getFldOwner() == f && r.getObjPos() == 0) 
            return true;
        return false;
    }

    /**
     * Snaps to the start of the object holding the character right of the crack.
     */
    boolean moveToRightObjHead() {
        CharPoint r = getRightCharPointTemp();
        return moveTo(r.getObj(),0);  //0 for Obj
    }

    /**
     * Checks only the layout fields, not rtfPos.
     */
    public boolean isPageHead() {
        if (paraIdx==0 && lineIdx == 0 && posInLine==0)
            return true;
        return false;
    }

    public Crack getParaHome() {
        Crack r = new Crack(this);
        r.moveToParaHome();
        return r;
    }

    public DocObj getDocObj() {
        return ((DocObj)owner.rtf.getHead());
    }

    ///////////////////////////////////////////////////////comparetor
    int comparePos(Crack cmp) { //right is big
        // Orders by paragraph, then by rtfPos. Returns 1 when this crack lies after cmp, 0 when
        // before, and 2 when both match. lineIdx is not compared, so a wrapped line's tail and the
        // next line's head compare equal.
        if (this.paraIdx > cmp.paraIdx)
            return 1;
        else if (this.paraIdx < cmp.paraIdx)
            return 0;
        else if (this.rtfPos > cmp.rtfPos)
            return 1;
        else if (this.rtfPos < cmp.rtfPos)
            return 0;
        else //equ mid
            return 2;
    }

    //////////////////////////////////////////////////////////////composit simple state
    public boolean isFirstLine() {
        if (lineIdx == 0)
            return true;
        return false;
    }
    public ParaHolder getPara() {
        PageHolder p = getPage();
        return (ParaHolder)p.objAt(paraIdx);
    }

    /**
     * Unlike getNextCrack and getPrevChar, returns the copy even when it could not move, so at the
     * page tail it equals this crack.
     */
    public Crack getNextChar() {
        Crack r = new Crack(this);
        r.moveToNextChar();
        return r;
    }

    /**
     * Returns null at the page tail.
     */
    public Crack getNextCrack() {
        Crack r = new Crack(this);
        if (r.moveToNextCrack())
            return r;
        return null;
    }
    public boolean isHolderHead(TextHolder holder) {
        // Sums chrSize of the holders before the given holder on the current line; true when that
        // sum equals posInLine, false when the holder is not on this line.
        if (getLine() == null) 
            return false;
        TabHolder tab = (TabHolder)getLine().getHead();
        int line = 0;
        while(tab != null) {
            TextHolder txt = (TextHolder)tab.getHead();
            while(txt != null) {
                if (txt == holder) {
                    if (line == posInLine)
                        return true;
                    else
                        return false;
                }
                line += txt.chrSize;
                txt = (TextHolder)txt.getNext();
            }
            tab = (TabHolder)tab.getNext();
        }
        return false;
    }

    public boolean isParaHead() {
        if ( lineIdx == 0 && posInLine==0)
            return true;
        return false;
    }

    //computePosition into Para header
    /////////////////////////////////////////////////////////////////////////////
    ////////////////////document structure
    void updateRtfPos() {
        // Adds the total chrSize of every line before lineIdx, then posInLine. Example: lines of 5
        // and 4 characters with lineIdx 2 and posInLine 1 give rtfPos 10.
        LineHolder line = (LineHolder)getPara().getHead();
        rtfPos = 0;
        int skip = lineIdx;
        while(skip >0) {
            TabHolder tab = (TabHolder)line.getHead();
            while(tab != null) {
                TextHolder txt = (TextHolder)tab.getHead();
                while(txt != null) {
                    rtfPos += txt.chrSize;
                    txt = (TextHolder)txt.getNext();
                }
                tab = (TabHolder)tab.getNext();
            }
            line = (LineHolder)line.getNext();
            skip --;
        }
        rtfPos += posInLine;
    }
    public boolean isLineTail() {
        // Accumulates chrSize along the line. Landing exactly on the start of a ChrParHolder is
        // the tail; landing on any other holder's start, or passing posInLine, is not. Reaching
        // the end of all holders with an equal count is the tail of a wrapped line.
        if  (getLine() == null) 
            return false;
        TabHolder tab = (TabHolder)getLine().getHead();
        int line = 0;
        while(tab != null) {
            TextHolder txt = (TextHolder)tab.getHead();
            while(txt != null) {
                if (line > posInLine) return false;
                if (line == posInLine) {
                    if (txt instanceof ChrParHolder)
                        return true;
                    else
                        return false;
                }
                line += txt.chrSize;
                txt = (TextHolder)txt.getNext();
            }
            tab = (TabHolder)tab.getNext();
        }
        if (line == posInLine)
            return true;
        return false;
    }

    boolean moveToPageHome() {
        paraIdx = 0;
        lineIdx = 0;
        posInLine = 0;
        updateRtfPos();
        return true;
    }

    ///////////////////////////////////////Position sync FUNCTION SECTION
    //Cheat:Para tail as para head of next para with -1 len offset
    public CharPoint getLeftCharPointTemp() {
        if (isPageHead())
            return null;
        // At a paragraph head the left character belongs to the previous paragraph, so the search
        // starts there and takes the last character of its tail object.
        boolean isBoundry = false;
        int st = paraIdx;
        if (isParaHead()) {
            st --;
            isBoundry = true;
        }
        
        SecObj sec = (SecObj)((DocObj)owner.rtf.getHead()).getHead();
        Obj s = (Obj)sec.getHead();
        // Advances to the paragraph Obj at index st, stopping at the last one if the chain is
        // shorter.
        for (int i=0; i < st; i++){
            if (s.getNext() != null)
                s = (Obj)s.getNext();
        }

        Obj rtf = (Obj)((DLLBufable)s).getHead();
        int findp = 0;
        while(rtf != null) {
            if (isBoundry && rtf.isTail()) {
                //at para head: left char is the tail obj of the previous para
                leftPoint.setFixed(false);
                leftPoint.set(rtf, rtf.getTextSize() - 1);
                leftPoint.setFixed(true);
                return leftPoint;
            }
            // Uses >= so that at an object boundary the left character is the last one of the
            // earlier object. Example: sizes 3 and 4; rtfPos 3 gives offset 2 in the first, rtfPos
            // 4 gives offset 0 in the second.
            if (!isBoundry && findp + rtf.getTextSize() >= rtfPos) {
                //当前段内在查rtf
                leftPoint.setFixed(false);
                leftPoint.set(rtf, rtfPos - findp - 1);
                leftPoint.setFixed(true);
                return leftPoint;
            }
            findp  += rtf.getTextSize();
            rtf = (Obj)rtf.getNext();
        }
        return null;
    }
    public CharPoint getRightCharPointTemp() { 
        SecObj sec = (SecObj)((DocObj)owner.rtf.getHead()).getHead();
        int st = paraIdx;
        Obj s = (Obj)sec.getHead();
        for (int i=0; i<st; i++) 
            s = (Obj)s.getNext();

        Obj rtf = (Obj)((DLLBufable)s).getHead();
        int findp = 0;
        while(rtf != null) { 
            // Strict > sends a boundary to offset 0 of the later object: with sizes 3 and 4,
            // rtfPos 3 gives the second object at 0. Returns null when rtfPos is at or past the
            // paragraph's total size.
            if (findp + rtf.getTextSize() > rtfPos) { //crack落在本obj内
                rightPoint.setFixed(false);
                rightPoint.set(rtf, rtfPos - findp);
                rightPoint.setFixed(true);
                return rightPoint;
            }
            findp += rtf.getTextSize();
            rtf = (Obj)rtf.getNext();
        }
        return null;
    }

    /**
     * Copies owner and position only; lineEndFlag and the CharPoints keep their own values.
     */
    void set(Crack t) {
        this.owner = t.owner;
        this.paraIdx = t.paraIdx;
        this.lineIdx = t.lineIdx;
        this.posInLine = t.posInLine;
        this.rtfPos = t.rtfPos;
    }

    boolean set(CharPoint t) {
        return set(t.getObj(),t.getObjPos()); //not include non txtText
    }

    boolean set(Obj r, int cnt) { //t is valid txtText or its obj
        // Scans every paragraph Obj of the section in order. It sets paraIdx to r's paragraph and
        // rtfPos to the sizes of the objects before r plus cnt. Example: r is the second object of
        // paragraph 1, after one object of size 2, with cnt 3, giving paraIdx 1 and rtfPos 5.
        // lineIdx and posInLine stay stale until recomputeHolderPos. If r is absent it returns
        // false with paraIdx equal to the paragraph count.
        Obj s = (Obj)this.getSecObj().getHead();  
        this.paraIdx = 0;
        while (s!= null) {
            Obj t = (Obj)((DLLBufable)s).getHead();
            this.rtfPos = 0;
            while (t != null) {
                if (t == r) {
                    rtfPos += cnt;
                    return true;
                } else {
                    rtfPos += t.getTextSize();
                }
                t = (Obj)t.getNext();
            }
            this.paraIdx ++;
            s = (Obj)s.getNext();
        }
        return false;
    }

    boolean moveToParaEnd() {
        // Walks to the paragraph's tail line while counting lineIdx, then places the crack before
        // the paragraph mark; returns false for a paragraph with no lines.
        ParaHolder p = getPara();
        LineHolder line = (LineHolder)p.getHead();
        if (line == null)
            return false;
        this.lineIdx = 0;
        while(!line.isTail()) {
            line = (LineHolder)line.getNext();
            this.lineIdx++;
        }
        return moveToLineEnd();
    }

    public boolean isLineHead() {
        if (this.posInLine != 0) 
            return false;
        return true;
    }

    protected Crack() {
        // Leaves owner and both CharPoints null.
        paraIdx = 0;
        lineIdx = 0;
        posInLine = 0;
        rtfPos = 0;
    }

    public Crack(TextobjHolder owner) {
        this();
        this.owner = owner;
        leftPoint = new CharPoint(owner);
        rightPoint = new CharPoint(owner);
    }

    /**
     * Gives the copy its own CharPoints so its Temp results never overwrite the original's;
     * lineEndFlag starts false.
     */
    public Crack(Crack c) {
        paraIdx = c.paraIdx;
        lineIdx = c.lineIdx;
        posInLine = c.posInLine;
        rtfPos = c.rtfPos;
        owner = c.owner;
        leftPoint = new CharPoint(owner);
        rightPoint = new CharPoint(owner);
    }

    //last line ends with the paragraph mark
    public boolean isLastLine() {
        // A line is the paragraph's last when the final holder of its last tab is the paragraph
        // mark.
        if  (((TabHolder)getLine().getTail()).getTail() instanceof ChrParHolder)
            return true;
        return false;
    }

    public boolean isFirstPara() {
        if (this.paraIdx != 0) 
            return false;
        return true;
    }

    public String toString() {
        return " Crack"+"@"+this.hashCode()+
            ",PARA:"+paraIdx+",hldrLine:"+lineIdx+",hldrPos:"+posInLine+",rtfPos:"+rtfPos;
    }

    public CharPoint getLeftCharPointSafe() {
        CharPoint r = getLeftCharPointTemp();
        if (r != null) {
            // Copies the shared point; returns null when there is no left character.
            return new CharPoint(r);
        }
        return null;
    }
    public CharPoint getRightCharPointSafe() {
        return new CharPoint(getRightCharPointTemp()); 
    }

    public boolean moveToPrevChar() {
        if (isPageHead())
            return false;
        if (!moveToPrevCrack())
            return false;
        if (isLineTail() && !isLastLine()) {
            //skip the line tail crack of a wrapped line
            moveToPrevCrack(); 
        }
        return true;
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////Structure update

    boolean moveToParaHome() {
        lineIdx = 0;
        posInLine = 0;
        updateRtfPos();
        return true;
    }

    boolean moveToPrevCrack() {
        // Records whether the move starts at a line head, then steps back one slot: within the
        // line, else to the previous line's end, else to the end of the previous paragraph before
        // its mark. Returns false only at the first paragraph's head.
        lineEndFlag = isLineHead();
        if (!isLineHead()) { //prev crack is in the same line
            posInLine --;
            updateRtfPos();
            return true;
        }
        if (!isFirstLine()) { //re install line head,find prev line if not first
            lineIdx --;
            return moveToLineEnd(); //tail = true
        }
        if (isFirstPara())  //头点, boundry
            return false;
        paraIdx --;
        return moveToParaEnd();
    }
    public PageHolder getPage() {
        return owner.page;
    }

    boolean moveToPageEnd() {
        // Walks to the tail paragraph while counting paraIdx, then moves to its end; returns false
        // on an empty page.
        PageHolder p = getPage();
        ParaHolder para = (ParaHolder)p.getHead();
        if (para == null)
            return false;
        this.paraIdx = 0;
        while(!para.isTail()) {
            para = (ParaHolder)para.getNext();
            this.paraIdx++;
        }
        return moveToParaEnd();
    }

    void recomputeHolderPos() {
        //find lineIdx,posInLine from rtfPos
        LineHolder line = (LineHolder)getPara().getHead();
        // rtsz is the paragraph offset where the current line starts; posInLine runs through that
        // line's holders as a cumulative end offset.
        int rtsz = 0;
        lineIdx = 0;
        while(line != null) {
            TabHolder tab = (TabHolder)line.getHead();
            posInLine = 0;
            while(tab != null) {
                TextHolder txt = (TextHolder)tab.getHead();
                while(txt != null) {
                    posInLine += txt.chrSize; //into next holder find
                    if (rtsz + posInLine == rtfPos) {
                        if (tab.isTail() && txt.isTail() && lineEndFlag) { 
                            //incase hit at line tail at hit page head 
                            lineEndFlag = false;
                            posInLine = rtfPos - rtsz;
                            return;
                        }else if (!tab.isTail() || !txt.isTail()) {
                            posInLine = rtfPos - rtsz;
                            return;
                        }
                    }
                    if (rtsz + posInLine > rtfPos) {
                        posInLine = rtfPos - rtsz;
                        return;
                    }
                    txt = (TextHolder)txt.getNext();
                }
                tab = (TabHolder)tab.getNext();
            }
            rtsz += posInLine;
            line = (LineHolder)line.getNext();
            lineIdx ++;
        }
        // Reached when no line holds rtfPos, including an exact hit at the paragraph's very end
        // while lineEndFlag is false.
        throw new Assertion("mapRtfToHolder fail:"+this);
    }
    void dump() {
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger( Crack.class.getName() );
    
    ///////////////////////////////Deference
    public SecObj getSecObj() {
        return (SecObj)getDocObj().getHead();
    }

    public ParObj getParObj() {
        // paraIdx indexes the section's children the same way it indexes the page's paragraph
        // holders.
        return (ParObj)getSecObj().objAt(paraIdx);
    }

    boolean moveTo(CharPoint t) {
        return moveTo(t.getObj(),t.getObjPos());
    }
    boolean moveTo(Obj t, int cnt) { //t is valid txtText or its obj
        set(t, cnt);
        // Rebuilds lineIdx and posInLine from the paragraph and rtfPos found by set; set's result
        // is not checked and true is always returned.
        recomputeHolderPos();   //mapping Obj info to holder hierarchy
        return true;
    }

    boolean moveToLineHome() {
        // Clears the flag so that a head position is not mistaken for the previous line's tail.
        lineEndFlag = false;
        posInLine = 0;
        updateRtfPos();
        return true;
    }

    public Crack getPageHome() {
        Crack r = new Crack(this);
        r.moveToPageHome();
        return r;
    }

    public TextHolder getLeftHolder() {
        if (isPageHead())
            return null;
        // At a paragraph head the left holder is the last holder of the previous paragraph's tail
        // line; at a line head it is the last holder of the previous line.
        if (isParaHead()) {
            ParaHolder para = (ParaHolder)getPara().getPrev();
            return (TextHolder)((TabHolder)((LineHolder)para.getTail()).getTail()).getTail();
        } else if (isLineHead()) {
            LineHolder line = (LineHolder)getLine().getPrev();
            return (TextHolder)((TabHolder)line.getTail()).getTail();
        }else {
            TabHolder tab = (TabHolder)getLine().getHead();
            int line = 0;
            while(tab != null){
                TextHolder txt = (TextHolder)tab.getHead();
                while(txt != null){
		    line += txt.chrSize;
                    // >= picks the holder whose end reaches posInLine, so a crack on a holder
                    // boundary belongs to the earlier holder.
                    if (line >= posInLine) 
			return txt;
                    txt = (TextHolder)txt.getNext();
                }
                tab = (TabHolder)tab.getNext();
            }
        }
        return null;
    }

    public Crack getParaEnd() {
        Crack r = new Crack(this);
        r.moveToParaEnd();
        return r;
    }

    public boolean isHolderTail(TextHolder holder) {
        if (getLine() == null) 
            return false;
        TabHolder tab = (TabHolder)getLine().getHead();
        int line = 0;
        while(tab != null) {
            TextHolder txt = (TextHolder)tab.getHead();
            while(txt != null) {
                // True when the summed chrSize through the given holder equals posInLine, meaning
                // the crack sits at that holder's end.
                line += txt.chrSize;
                if (txt == holder) {
                    if (line == posInLine)
                        return true;
                    else
                        return false;
                }
                txt = (TextHolder)txt.getNext();
            }
            tab = (TabHolder)tab.getNext();
        }
        return false;
    }

    public boolean isParaTail() {
        if (isLastLine() && isLineTail())
            return true;
        return false;
    }

    public TextHolder getRightHolder() {
        // At a wrapped line's tail the right character is the first holder of the next line.
        // Otherwise it is the first holder ending past posInLine, and > sends a boundary to the
        // later holder.
        if (isLineTail() && !isLastLine())
            return (TextHolder)((TabHolder)((LineHolder)getLine().getNext()).getHead()).getHead();
        else {
            TabHolder tab = (TabHolder)getLine().getHead();
            int line = 0;
            while(tab != null) {
                TextHolder txt = (TextHolder)tab.getHead();
                while(txt != null) {
                    line += txt.chrSize;
                    if (line > posInLine)
                        return txt;
                    txt = (TextHolder)txt.getNext();
                }
                tab = (TabHolder)tab.getNext();
            }
            return null;
        }
    }

    public boolean isLastPara() {
        return getPara().isTail();
    }
}
