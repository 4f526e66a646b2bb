package jet.textobj;

import jet.util.ObjBuf;

/**
 * The Abstract Class for Text(Chr) Holder.
 * <p>
 * The holder rect of each TextHolder is the max rect, like the "boundRect" in
 * "ChrMtrc". The alignment is not taken into account.<p>
 */
public abstract class TextHolder extends Holder {
    /**
     * The text location, can be a character("a" is a character), or a embedded object.
     */
    public Obj chr;
    /**
     *  The start position and the chr size
     */
    public int startPos;
    public int chrSize;  // contained chars

    int markStartPos;
    int markLength;

    ChrMtrc metrics = null;

    DLLBuf dllBuf = null;

    Holder nextHolder = null;
    int baseline = 0;
    int underlineWidth = 0;
    int spaceCarry = 0;
    /** how the layout of this holder ended, for the tab holder that lays it out */
    int endState;
    /** whether the holder takes horizontal room in its line */
    boolean floats = true;

    void setHeightAndBaseline (int height, int baseline) {
        this.height = height;
        this.baseline = baseline;
    }

    /**
     * Sets the line position of the holder: its baseline baseAscent below its top, and its height
     * down to baseDescent below the baseline.
     */
    void alignToBaseline (int baseAscent, int baseDescent) {
        setHeightAndBaseline (baseAscent + baseDescent, baseAscent);
    }

    public final int getChrSize () {
        return chrSize;
    }

    abstract void locateCaret (Caret caret);

    public void paintBetween (int start, int end, ExtGraphics g) {
        paint (g);
    }


    /**
     * This is the ceiling of fontsize / 25. For example, fontsize 24 gives 1 and 26 gives 2;
     * fontsize 0 gives 0. metrics must be set.
     */
    public int getStrikelineWidth () {
        return (metrics.fontsize + 24) / 25;
    }

    public int getBaseline () {
        return baseline;
    }

    /**
     * This is an absolute y; getSelfStrikeline is the same value relative to this holder. The last
     * term is fontsize / 50 rounded to nearest, e.g. 24 gives 0 and 30 gives 1.
     */
    public int getStrikeline () {
        return y + baseline + metrics.maxDescent - metrics.height / 2
            - (metrics.fontsize + 24) / 50;
    }



    /**
     * This assumes a text, tab, line, paragraph parent chain. If this holder cannot be reached
     * from its paragraph, a RuntimeException is thrown.
     */
    public boolean moveCaretToPoint (int x, int y, Caret caret) {
        if (getBounds ().contains (x, y) == false)
            return false;

        ParaHolder para = (ParaHolder)getParent ().getParent ().getParent ();

	caret.paraIdx = para.getParent ().indexOf (para);

	boolean found = false;
	LineHolder line = (LineHolder) para.getHead ();
	caret.lineIdx = 0;
	while (line != null) {
            // posInLine counts characters within the current line only, so it restarts for each
            // line.
            caret.posInLine = 0;
            TabHolder tab = (TabHolder) line.getHead ();
	    while (found == false && tab != null) {
		TextHolder text = (TextHolder) tab.getHead ();
		while (text != null) {
		    if (text == this) {
                        // The caret is placed one character into this holder. A click in the left
                        // half then moves it back a crack.
                        caret.posInLine++;
                        caret.updateRtfPos ();
			found = true;
			break;
		    }

                    caret.posInLine += text.chrSize;
		    text = (TextHolder) text.getNext ();
		}
		tab = (TabHolder) tab.getNext ();
	    }

	    if (found)
	        break;

	    caret.lineIdx++;
	    line = (LineHolder) line.getNext ();
	}

	if (found == false)
	    throw new RuntimeException (this.getClass ().getName () + " not found");

    	if (x < this.x + width / 2)
    	    caret.moveToPrevCrack ();

	locateCaret (caret);

	return true;
    }

    public void paint (ExtGraphics g) {
    }

    public final int getEndPos () {
        return startPos + chrSize;
    }

    /**
     * This end is inclusive, unlike getEndPos. With markLength 0 it is markStartPos - 1.
     */
    public final int getMarkEndPos () {
        return markStartPos + markLength - 1;
    }

    public String toString () {
        return super.toString () + ", Loc:" + chr + ",{" + startPos + "," + chrSize + "}";
    }

    public int getUnderlineWidth () {
        return underlineWidth;
    }


    public final int getStartPos () {
        return startPos;
    }
    /**
     * Returns the index of the first tab stop to the right of the first ChrTabHolder at or after
     * obj on its line. Returns -1 if no stop is found or the line ends first.
     */
    static int findTabStop (Obj obj, TextobjHolder holder) {
        Obj parfmt = obj.getOwner ();
        int start = parfmt.getOwner ().getOwner ().getIntValue ("docfmt.margl");
        ObjBuf tabDefs = ((ObjVect)parfmt.getObjValue ("parfmt.tabdefs")).getSubObjs ();

	int positions[] = new int[tabDefs.size ()];

	for (int i = 0; i < tabDefs.size (); i++) {
	    // Stop positions are twips from the left margin, converted to pixels. For example, margin
	    // 1440 plus stop 720, with a factor of 20, gives 108.
	    positions[i] = (((Obj)tabDefs.objAt (i)).getFlagValue ("tabstyle") + start) / TextUnit.twipFactor;
        }

	Crack crack = new Crack (holder);
        // A tab object is located at its own offset 0; any other object is located at its last
        // character.
        if (Obj.isTab (obj)) {
            crack.moveTo (obj, 0);
        }
        else {
            crack.moveTo (obj, obj.getTextSize () - 1);
        }

	TextHolder last = (TextHolder)((TabHolder)crack.getLine ().getTail ()).getTail ();
	TextHolder cur = crack.getRightHolder ();
        int i = 0;
	// Get the index of the stop position defined in tabDefs.
	while (cur != null) {
	    if (cur instanceof ChrTabHolder) {
		while (i < positions.length) {
		    if (cur.x < positions[i])
			return i;
		    i++;
		}
		return -1;
	    }
	    if (cur == last)
		return -1;
	    cur = cur.nextText ();
	}

	return -1;
    }

    /**
     * Returns the next sibling. Otherwise it climbs to the first ancestor that has a next sibling
     * and descends through heads to the leftmost leaf, which must be a TextHolder. Returns null
     * past the end.
     */
    TextHolder nextText () {
	Holder node = this;
	if (node.getNext () != null)
	    return (TextHolder)node.getNext ();

	while ((node = node.getParent ()) != null) {
	    if (node.getNext () == null)
		continue;
	    node = (Holder)node.getNext ();
	    while (node.getHead () != null)
		node = (Holder)node.getHead ();
	    return (TextHolder)node;
	}

	return null;
    }

    public int getSelfStrikeline () {
        return baseline + metrics.maxDescent - metrics.height / 2 - (metrics.fontsize + 24) / 50;
    }


    /**
     * This mirrors nextText, descending through tails to the rightmost leaf of the previous
     * branch.
     */
    TextHolder prevText () {
	Holder node = this;
	if (node.isHead () == false)
	    return (TextHolder)node.getPrev ();

	while ((node = node.getParent ()) != null) {
	    if (node.getPrev () == null)
		continue;
	    node = (Holder)node.getPrev ();
	    while (node.getTail () != null)
		node = (Holder)node.getTail ();
	    return (TextHolder)node;
	}

	return null;
    }

    final boolean isSpace (char c) {
	if (c == ' ')
	    return true;
	else
            return false;
    }
}
