/*
 * Lays out, paints and hit-tests one run of characters taken from the chars buffer of chr's head
 * object, starting at startPos and spanning chrSize characters. doLayout measures ever longer
 * prefixes against width to decide how many characters fit, and remembers the last space break
 * that wrapBySpace can fall back to. setExpandWidth adds justification pixels, and each paint
 * turns them into the cumulative expandOffsets array. spanWidth, charExpand, locateCaret and
 * moveCaretToPoint all read that array, so glyphs, caret and click mapping agree. Most methods
 * copy the text from the shared buffer and upper-case it when chrfmt.caps is set, so measured
 * widths match what is drawn.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import jet.util.Assertion;
import jet.util.TextBreaker;

/**
 * A text holder whose width, caret position and painting are all derived from the font in metrics
 * and the chrfmt values of chr.
 */
public class CharsHolder extends TextHolder {

    /**
     * Cumulative extra pixels per character index: expandOffsets[i] is all justification space
     * added up to and including character i, so the gap before i is expandOffsets[i] -
     * expandOffsets[i-1]. It stays null until a paint with a nonzero expandWidth.
     */
    int [] expandOffsets = null;
    int expandWidth = 0;
    /**
     * When true, or when the run has no spaces, extra width is spread over every character gap
     * instead of only at spaces.
     */
    boolean expandChars = false;
    // position and width of the last break opportunity found at a space
    int breakPos = -1;
    int breakWidth;

    //////////////////////////////////////////////////////////////////////////
    // CharsHolder Implementation
    //////////////////////////////////////////////////////////////////////////

    public void paintBetween(int s, int numChars, ExtGraphics g) {
        paintChars(s, numChars, g);
    }

    public int getStringWidth(String thResult) {
        // Measured with metrics.font, the same font used for layout and painting.
        return TextBreaker.charsWidth(thResult, metrics.font);
    }

    // returns this holder's characters, upper-cased when caps is on
    public char [] getOwnString() {
        // The buffer holds the head object's whole text; this holder's characters are the chrSize
        // entries from startPos, so startPos + chrSize must stay inside it.
        char bufChars [] = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
        char ownChars [] = new char[chrSize];
        System.arraycopy(bufChars, startPos, ownChars, 0, chrSize);

        if(chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
            for(int count = 0; count < ownChars.length; count++)
                ownChars[count] = Character.toUpperCase(ownChars[count]);
        }
        return ownChars;
    }

    private boolean paintChars(int startPos, int numChars, ExtGraphics g) {
        setFontOn(g);

        char [] ownChars = getOwnString();
        applyExpand(ownChars);

        int baseline = baseline();
        // Here x is still the holder's left edge field; the local x declared below shadows it.
        // startx is where character startPos begins, including all expansion before it.
        int startx = x + spanWidth(0, startPos, ownChars);
        int bkWidth = 0;

        int previousExpand = charExpand(startPos);

        int bkHeight = height;
        int bkx = startx + charExpand(startPos);
        int bky = y;
        int x = bkx, y = baseline;
        for(int count = 1; count <= numChars; count++) {
            // One pixel wider than the glyph plus its own expansion, so adjoining backgrounds
            // overlap by a pixel.
            bkWidth = getCharWidth(startPos + count -1 , ownChars) + 1;
            int currentExpand = charExpand(startPos+count);
            // The background also covers the expansion that sits before the next character.
            paintBackground(x, bky, bkWidth + currentExpand , bkHeight, g, backgroundAt(startPos + count - 1));
            // Spaces get only a background; no glyph is drawn for them.
            if(ownChars[startPos + count -1] != ' ' )
                drawChar(x, y, bkWidth,  getCharHeight(startPos + count-1, ownChars), ownChars[startPos + count -1], g, foregroundAt(startPos +count -1), previousExpand);

            // The next x is recomputed from startx, so positions follow the measured width of the
            // whole prefix, not a sum of single-character widths.
            x = startx + spanWidth(startPos, count, ownChars) + currentExpand;
            previousExpand = charExpand(startPos + count);
        }
        return true;
    }


    /**
     * Glyph width plus the expansion inside the span. With offsets [0,0,7,7,7], spanWidth(1, 3) is
     * the width of chars 1..3 plus offsets[3] - offsets[0] = 7.
     */
    private int spanWidth(int startPos, int numChars, char[] ownChars) {
        if(isExpanded() && numChars > 0) {
            if(!isFirstChar(startPos))
                return charsWidth(ownChars, startPos, numChars) +
                        expandOffsets[startPos + numChars - 1] - expandOffsets[startPos - 1];
            else
                return charsWidth(ownChars, startPos, numChars) +
                        expandOffsets[startPos + numChars - 1];
        }
        return charsWidth(ownChars, startPos, numChars);
    }

    private int charExpand(int pos) {
        // No gap is added before the first character, past the end of the offsets, or when no
        // expansion is active.
        if((!isExpanded()) || (isFirstChar(pos)) ||(expandOffsets.length <= pos) || (pos <=0))
            return 0;
        else
            return expandOffsets[pos] - expandOffsets[pos - 1];
    }

    private boolean isFirstChar(int pos) {
        if(pos != 0 ) return false;
        return true;
    }

    private boolean isExpanded() {
        // Both are needed because offsets exist only after a paint with a nonzero expandWidth;
        // layout and caret work before then sees no expansion.
        if((expandWidth != 0) && (expandOffsets != null))
            return true;
        else
            return false;
    }

    private int baseline() {
        return y + baseline;
    }


    /**
     * Fits as many characters as possible into width, remembers the last space break, and sets
     * endState to 4 on overflow, 5 on a dllBuf intersection, or 9 when everything fits.
     */
    public void doLayout() {

        // Cleared so wrapBySpace does nothing unless this pass finds a break.
        breakPos = -1;

        // Starts with all remaining text of chr from startPos; chrSize is cut down to what fits
        // after the loop.
        chrSize = chr.getTextSize() - startPos;

        int prevWidth = 0;
        char [] bufChars = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
        char [] ownChars = new char[chrSize];
        System.arraycopy(bufChars, startPos, ownChars, 0, chrSize);

        if(chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
            for(int count = 0; count < ownChars.length; count++)
                ownChars[count] = Character.toUpperCase(ownChars[count]);
        }

        endState = 0;
        // Height only grows to the font height here, never shrinks.
        if (height < metrics.height) {
            height = metrics.height;
        }

        int numChars = 0;
        for(; numChars< ownChars.length; numChars++) {

            // The width of the first numChars+1 characters, measured as one string on each pass.
            int charsWidth = charsWidth(ownChars, 0, numChars + 1);

            // A prefix exactly as wide as width counts as overflow; numChars then holds the number
            // of characters that fit.
            if(charsWidth >= width) {
                endState = 4;
                break;
            }
            if(dllBuf != null) {
                // nextHolder is refreshed on every measured prefix. endState 5 holds unless a
                // later overflow sets 4, or all characters fit and 9 replaces it.
                if((this.nextHolder = getIntersectFrame(x, y, charsWidth, height, dllBuf)) != null)
                    endState = 5;
            }

            // spaceCarry is 1 after a non-space and 2 after the first space that follows one, so
            // only the first space of each gap records a break. For "ab  cd", breakPos is the
            // index of the first space and breakWidth is the width of "ab". spaceCarry is not
            // reset here, so its state carries in from before the call.
            if(isSpace(ownChars[numChars]) ) {
                if( spaceCarry == 1) {
                    spaceCarry = 2;
                    breakPos = startPos + numChars;
                    breakWidth = prevWidth;
                }
            } else  if( spaceCarry == 2 ||  spaceCarry == 0 )
                spaceCarry = 1;
            prevWidth = charsWidth;
        }

        // all characters fit
        if(numChars >= ownChars.length)
            endState = 9;

        // From here chrSize and width describe only the characters that fit.
        chrSize = numChars;
        width = prevWidth;

        if((getEndPos() - startPos) > 0)
            layoutOk = true;
        else
            layoutOk = false;
    }

    public int getNumberofChars() {
        return chrSize;
    }

    /**
     * Counts spaces in the raw, non-upper-cased buffer; computeExpand sizes its position table
     * from this count.
     */
    public int getNumberofSpace() {
        int nSpace = 0;
        char [] bufChars = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
        char [] ownChars = new char[chrSize];
        System.arraycopy(bufChars, startPos, ownChars, 0, chrSize);

        for(int count = 0; count < chrSize; count++) {
            if(isSpace(ownChars[count])) nSpace +=1;
        }
        return nSpace;
    }

    /**
     * Builds a text that pairs each character with its width, such as "a[5]b[6]"; cArray must be
     * at least as long as widthArray.
     */
    public String getCharsSpaceWidth(int [] widthArray, char [] cArray) {
        StringBuffer sb = new StringBuffer();
        for(int count = 0; count < widthArray.length; count++) {
            sb.append(cArray[count] + "[" + widthArray[count] + "]");
        }
        return sb.toString();
    }

    public int getCharWidth(char theChar) {
        return charWidth(theChar);
    }

    private int charWidth(char theChar) {
        return TextBreaker.charsWidth(String.valueOf(theChar), metrics.font);
    }

    private void setFontOn(ExtGraphics g) {
        g.setFont(metrics.font);
    }

    /**
     * Includes the expansion placed before that character.
     */
    private int getCharWidth(int nChar, char[] ownChars) {
        return charWidth(ownChars[nChar])+ charExpand(nChar);
    }

    private int getCharHeight(int nChar, char[] ownChars) {
        return 0;
    }

    private Color backgroundAt(int pos) {
        Color bgColor = norBkground;

        if(chr.hasValue("chrfmt.cb") )
            bgColor = metrics.getColor(chr.getIntValue("chrfmt.cb"));

        if(bgColor == null)
            bgColor = norBkground;

        // The mark range is relative to the holder: markStartPos 10, startPos 8, markLength 3 marks
        // positions 2..4. If markColor equals the background, the complement is used so the mark stays
        // visible.
        if(nowMark && markLength > 0) {
            int start = markStartPos - startPos;
            int end = markStartPos - startPos + markLength - 1;
            if(pos >= start  && pos  <= end) {
                if(markColor.equals(bgColor))
                    bgColor = Holder.getComplementaryColor(bgColor);
                else
                    bgColor = markColor;
            }
        }
        return bgColor;
    }

    private Color foregroundAt(int pos) {

        Color fgColor = metrics.getColor(chr.getIntValue("chrfmt.cf"));

        if(nowMark && markLength > 0) {
            int start = markStartPos - startPos;
            int end = markStartPos - startPos + markLength - 1;
            if(pos >= start  && pos  <= end) {
                fgColor = Holder.getComplementaryColor(fgColor);
                // A second complement restores the original colour when the first one would vanish
                // against the nowMark background.
                if(fgColor.equals(backgroundAt(pos)))
                    fgColor = Holder.getComplementaryColor(fgColor);
            }
        }
        return fgColor;
    }

    private void paintBackground(int x, int y, int width, int height, ExtGraphics g, Color bgColor) {
        drawBkground(g, bgColor,x, y, width, height);
    }

    /**
     * leftExpand is the expansion gap before this character; the underline covers it so underlines
     * stay continuous across justified gaps.
     */
    private void drawChar(int x, int y, int width, int height, char theChar, ExtGraphics g, Color fgColor, int leftExpand) {

        g.setColor(fgColor);
        g.drawString(String.valueOf(theChar), x, y);

        if(isUnderLine()) {
            // underlineWidth lines downward from the baseline, extended left over the gap before the
            // character.
            for(int count = 0; count < underlineWidth; count++)
                g.drawLine(x - leftExpand, y + count, x+width, y + count);
        }

        int strikeLineWidth = getStrikelineWidth();
        // The strike bar is centred on getStrikeline: for width 3 and half 1, lines are drawn at
        // offsets -1, 0 and 1.
        int halfWidth = strikeLineWidth / 2;

        if(isStrikeThrough()) {
            int strikeline = getStrikeline();
            for(int count = -halfWidth; count < strikeLineWidth - halfWidth; count++)
                g.drawLine(x, strikeline + count, x+width, strikeline + count);
        }

    }

    private int charsWidth(char [] theChars, int offset, int numChars) {
        return TextBreaker.charsWidth(String.valueOf(theChars,offset,numChars),metrics.font);
    }

    public void wrapBySpace() {
        // Keeps only the text before the recorded space. The space itself and everything after it
        // leave this holder, and width becomes the width measured before that space.
        if (breakPos == -1) return;
        chrSize = breakPos - startPos;
        width = breakWidth;
    }

    private boolean isUnderLine() {
        if( chr.hasValue("chrfmt.ul") && chr.getBooleanValue("chrfmt.ul") )
            return true;
        return false;
    }

    private boolean isStrikeThrough() {
        if( chr.hasValue("chrfmt.strike") && chr.getBooleanValue("chrfmt.strike") )
            return true;
        return false;
    }

    /**
     * Widens the holder at once; the per-character offsets are built later, in applyExpand, when
     * painting.
     */
    public void setExpandWidth(int expWidth) {
        width += expWidth;
        expandWidth = expWidth;
    }
    public int getExpandWidth() { return expandWidth; }
    public void setExpandChars(boolean expType) { expandChars = expType; }
    public boolean getExpandChars() { return expandChars; }
    public int[] getSpaceExpandWidth() { return expandOffsets; }

    // to reset array elements to zero
    private void clearArray(int[] array) {
        for(int count=0; count < array.length; count++)
            array[count] = 0;
    }

    private void applyExpand(char [] ownString) {
        // Offsets are rebuilt from the current text on each paint; with expandWidth 0 any earlier
        // array is left as it is.
        if(expandWidth != 0)
            computeExpand(String.valueOf(ownString));
    }

    private void computeExpand(String thResult) {

        int nSpace = getNumberofSpace();

        expandOffsets = new int[thResult.length()];
        clearArray(expandOffsets);

        // Spreading over characters needs at least one pixel per gap: three characters need
        // expandWidth of 2 or more.
        if(((nSpace == 0)) || (expandChars)) {
            if(thResult.length() - 1 <= expandWidth && thResult.length() > 1) {
                // For "abc" with expandWidth 5: unit 2, remainder 1, offsets [0,2,4]. The
                // remainder goes to addSpaceExpand, which places pixels only at spaces.
                int charMoveUnit = expandWidth / (thResult.length() - 1);
                int charMoveR = expandWidth % (thResult.length() - 1);

                fillExpand(thResult.toCharArray(), expandOffsets, charMoveUnit, true);
                addSpaceExpand(thResult.toCharArray(), expandOffsets, charMoveR, nSpace);
                return;
            }
        } else if((nSpace != 0 ) && !(expandChars)) {
            if(nSpace <= expandWidth && nSpace > 0) {
                // For "ab cd" with expandWidth 7 and one space: unit 7, remainder 0, offsets
                // [0,0,7,7,7].
                int spaceMoveUnit = expandWidth / nSpace;
                int spaceMoveR = expandWidth % nSpace;

                fillExpand(thResult.toCharArray(), expandOffsets, spaceMoveUnit, false);
                addSpaceExpand(thResult.toCharArray(), expandOffsets, spaceMoveR, nSpace);
                return;
            }
        }
        // Reached when there are fewer pixels than gaps or spaces, or the text is one character
        // long; each pixel goes to one space in turn, and with no spaces the offsets stay zero.
        addSpaceExpand(thResult.toCharArray(), expandOffsets, expandWidth, nSpace);
    }

    private void fillExpand(char [] theChars, int [] expFillArray, int unitExpand, boolean isAllExpand) {
        // A single character has no gap to widen.
        if(expFillArray.length <=1) return;
        if(isAllExpand) {
            // Gives offsets[i] = i * unitExpand, one unit before each character after the first.
            expFillArray[1] = unitExpand;
            for(int nChar=2; nChar<theChars.length ; nChar++) {
                expFillArray[nChar] += unitExpand + expFillArray[nChar - 1];
            }
        } else {
            int k=0;
            for(int n = 0; n < theChars.length; n++) {
                // Each space shifts itself and everything after it by unitExpand, keeping the
                // array cumulative.
                if(theChars[n] == ' ') {
                    int j = n;
                    for(k= j; k < theChars.length; k++)
                        expFillArray[k] += unitExpand;
                }
            }
        }
    }

    private void addSpaceExpand(char[] theChars, int[] expFillArray, int unitExpand, int nSpace) {
        if(nSpace == 0) return;

        int [] addPositions = new int[nSpace];
        int spaceFound = 0;

        // Scanning starts at index 1, so a space in the first position never receives remainder
        // pixels.
        for(int nChar = 1; nChar < theChars.length; nChar++) {
            if(theChars[nChar] == ' ') {
                addPositions[spaceFound] = nChar;
                spaceFound++;
            }
        }

        int count = 0;
        int nSpaceV = 0;

        // Hands out pixels one per space, cycling: with 2 pixels and spaces at 3 and 6, offsets
        // from index 3 on gain 1 and offsets from 6 on gain 1 more.
        while (count < unitExpand) {
            for(int position = addPositions[nSpaceV]; position < expFillArray.length; position++)
                expFillArray[position] ++;
            nSpaceV++;
            if(nSpaceV == nSpace) nSpaceV = 0;
            count++;
        }
    }

    void locateCaret(Caret cPos) {
       	// At its holder's head but not at line head, the caret is located by prevText() instead.
       	if((cPos.isHolderHead(this)) && !(cPos.isLineHead())){
       	   prevText().locateCaret(cPos);
       	   return;
       	}

        char [] bufChars = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
        char [] ownChars = null;

        // At the holder's tail the caret follows all chrSize characters; otherwise it follows the
        // characters before its right character position.
        if(cPos.isHolderTail(this)) {
            ownChars = new char[chrSize];
        }else{
            ownChars = new char[cPos.getRightCharPointTemp().getObjPos() - startPos];
        }
        System.arraycopy(bufChars, startPos,ownChars, 0, ownChars.length);
        if(chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
            for(int count = 0; count < ownChars.length; count++)
                ownChars[count] = Character.toUpperCase(ownChars[count]);
        }
        int curCharPos = x + charsWidth(ownChars,0, ownChars.length);
        if(expandOffsets != null) {
            int extraWidth = 0;
            if(ownChars.length <= expandOffsets.length && ownChars.length > 0)
                extraWidth = expandOffsets[ownChars.length - 1];
            curCharPos += extraWidth;
        }
        // curLinePos keeps the x before the italic shift below.
        int curLinePos = curCharPos;
        int topEndPos = baseline() - metrics.maxAscent;
        int bottomEndPos = baseline() + metrics.maxDescent - 1;

        // Italic text moves the caret right by a quarter of the line height, at least 1: height 16
        // gives 4.
        if(((metrics.font.getStyle() & Font.ITALIC) != 0))
            curCharPos += Math.max(1,metrics.height/4);

        cPos.setPos(curCharPos, topEndPos, curLinePos,bottomEndPos);
    }

    public void paint(ExtGraphics g) {
        paintBetween(0, chrSize, g);
    }

    public boolean moveCaretToPoint(int x, int  y, Caret caretPos) {

        Rectangle bounds = getBounds();

        if(!bounds.contains(x, y))
            return false;

        char [] bufChars = ((Obj) ((DLLBufable) chr).getHead()).getCharsValue("chars").getMainBuf();
        char [] ownChars = new char[chrSize];
        System.arraycopy(bufChars, startPos, ownChars, 0, chrSize);

        if(chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
            for(int count = 0; count < ownChars.length; count++)
                ownChars[count] = Character.toUpperCase(ownChars[count]);
        }

        // Finds the first character whose midpoint lies right of x; charCount is the number of
        // characters before it. With 10-pixel characters and x at bounds.x + 14, char 0's midpoint
        // 5 passes and char 1's midpoint 15 stops, so charCount is 1.
        int charX = bounds.x;
        int charCount = 0;

        for(charCount=0; charCount < ownChars.length; charCount++){
            if((expandWidth != 0) && (expandOffsets != null) && (expandOffsets.length > 0) && (expandOffsets.length > charCount)){
                // charX holds only glyph widths; since the offsets are cumulative, adding
                // expandOffsets[charCount] gives the justified position.
                if((charX + expandOffsets[charCount] + charWidth(ownChars[charCount])/2) > x)
                    break;
                charX += charWidth(ownChars[charCount]);
            }else{
                if((charX + charWidth(ownChars[charCount])/2) > x)
                    break;
                charX += charWidth(ownChars[charCount]);
            }
        }

        // The paragraph is three parents up; its index among its siblings becomes paraIdx.
        ParaHolder pHolder = (ParaHolder) (getParent().getParent().getParent());
        caretPos.paraIdx = pHolder.getParent().indexOf(pHolder);
        LineHolder lHolder = (LineHolder)(pHolder.getHead());
        caretPos.lineIdx = 0;

        // posInLine is the sum of chrSize of the holders before this one in the same line plus
        // charCount; it restarts at 0 for each line while lineIdx counts the lines passed.
        while(lHolder != null) {
            caretPos.posInLine = 0;
            TabHolder tHolder = (TabHolder) lHolder.getHead();
            while(tHolder != null) {
                TextHolder htHolder = (TextHolder)tHolder.getHead();
                while(htHolder != null) {
                    if(htHolder == this){
                        caretPos.posInLine += charCount;
                        caretPos.updateRtfPos();
                        locateCaret(caretPos);
                        return true;
                    }
                    caretPos.posInLine += htHolder.chrSize;
                    htHolder = (TextHolder) htHolder.getNext();
                }
                tHolder = (TabHolder) tHolder.getNext();
            }
            caretPos.lineIdx++;
            lHolder = (LineHolder)lHolder.getNext();
        }

        // Reached only when this holder is not found under its own paragraph.
        throw new Assertion ("CharsHolder not found");
    }
}
