/*
 * Keeps a text selection as two cracks, start before end, grown from an anchor crack as a caret or
 * pointer moves. update decides which end moves, snaps ends out of fields, keeps the mark ranges
 * of the text holders in step through setFlag and repaints the changed spans through the anchor's
 * page. The invalid flag, anchorCrack and lastCrack are shared by update, cancel and relocate, so
 * initialize or a first update must set the anchor before cancel is used. remove deletes the
 * selected objects, drops their field destinations and joins the start paragraph onto the end
 * paragraph, while getCopy builds a CharBlock from a non-empty selection.
 */
package jet.textobj;

import jet.log.JRLogger;

class CharSelection {
    Crack startCrack;
    Crack endCrack;
    CharBlock block = null;
    int type;
    String propName;
    String value;
    /**
     * Fixed end where the selection began; update measures every move against it, and cancel
     * repaints through its page.
     */
    private Crack anchorCrack;
    /**
     * Aliases whichever of startCrack or endCrack moved last, so update can tell the live end:
     * when it sits at the start's position, the start is the one moving.
     */
    private Crack lastCrack;
    /**
     * True while there is no selection; it starts true, so the first update builds the selection
     * from the anchor.
     */
    boolean invalid = true;
    private TextobjHolder owner;
    /**
     * snapToStart values handed to adjustFieldEnds by update: startSnap when an end moves leftward
     * and endSnap when it moves rightward.
     */
    private boolean endSnap = true;
    private boolean startSnap = false;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(CharSelection.class.getName());

    public void setOwner(TextobjHolder textobjHolder) {
        owner = textobjHolder;
    }

    /**
     * Returns a copy, so callers can move it without moving the selection's start.
     */
    Crack startCrackCopy() {
    	return new Crack(startCrack);
    }

    ParObj prevParObj() {
    	return (ParObj) startCrack.getParObj().getPrev();
    }

    /**
     * Puts the anchor and start at a copy of crack and makes it the live end; the selection stays
     * invalid until update moves away from it.
     */
    void initialize(Crack crack) {
        anchorCrack = startCrack = new Crack(crack);
        lastCrack = anchorCrack;
        invalid = true;
    }

    public String toString() {
        return new StringBuffer().append(
                "Selection: valid?").append(
                !this.invalid).append(
                ", startLoc:").append(
                this.startCrack).append(
                " endLoc:").append(
                this.endCrack).toString();
    }

    public CharSelection(TextobjHolder textOwner) {
        owner = textOwner;
    }

    public CharSelection(TextobjHolder textOwner, Crack start, Crack end) {
        owner = textOwner;
        // comparePos returning 0 is read throughout as the first crack lying before the second, 1
        // as after and 2 as the same place; any other result swaps the two so start comes first.
        if (start.comparePos(end) == 0) {
            startCrack = new Crack(start);
            endCrack = new Crack(end);
        } else {
            startCrack = new Crack(end);
            endCrack = new Crack(start);
        }
        invalid = false;
    }

    /**
     * Allows one end to be null: the other is copied into startCrack and endCrack stays null.
     * Unlike the other constructors, the owner is taken from the crack.
     */
    public CharSelection(Crack start, Crack end, int typ) {
        if (end == null || start == null) {
        	if(start != null)
        		this.startCrack = new Crack(start);
        	else if (end != null)
        		this.startCrack = new Crack(end);
            this.owner = this.startCrack.owner;
            this.endCrack = null;
        } else {
        	this.owner = start.owner;
            if (start.comparePos(end) == 0) {
            	this.startCrack = new Crack(start);
                this.endCrack = new Crack(end);
            } else {
            	this.startCrack = new Crack(end);
                this.endCrack = new Crack(start);
            }
        }
        invalid = false;
        type = typ;
    }

	// Sets or clears the mark ranges of the text holders between start and end.
	void setFlag(final Crack start, final Crack end, final boolean flag) {
		// A null right char point at the end means nothing can be marked, so nothing changes.
		final CharPoint endCharPoint = end.getRightCharPointTemp();
		TextHolder holder;
		if (endCharPoint == null)
			return;
		// Walks the holder chain from the holder right of start up to the one right of end, where
		// the loop breaks.
		for (holder = start.getRightHolder(); holder != null; holder = holder.nextText()) {
			final int sx;
			// sx is the first selected position in object coordinates: the start's char in the
			// first holder, the holder's own start in later ones.
			if (holder == start.getRightHolder())
				sx = start.getRightCharPointTemp().getObjPos();
			else 
				sx = holder.startPos;
			final int sz;
			// In the end holder the length stops at the end's char, clipped to the holder's end;
			// if the end char is the holder's first, nothing in it is selected and the walk stops.
			// Other holders are taken to their last char.
			if (holder == end.getRightHolder())
				if (endCharPoint.getObjPos() == holder.startPos)
					return;
				else if (endCharPoint.getObjPos() < holder.getEndPos())
					sz = endCharPoint.getObjPos() - sx;
				else
					sz = holder.getEndPos() - sx;
			else
				sz = holder.chrSize - (sx - holder.startPos);
			// Adding merges the new range into an existing mark: with a mark at 12 of length 2 and
			// sx 10, sz 3, the mark grows left to start 10, length 4; with a mark at 10 of length
			// 3 and sx 12, sz 4, it grows right to length 6, ending at 16.
			if (flag) {
				if (holder.nowMark) {
					if (sx < holder.markStartPos) {
						holder.markLength += holder.markStartPos - sx;
						holder.markStartPos = sx;
					} else if (sx == holder.markStartPos)
						holder.markLength = Math.max(holder.markLength, sz);
					else
						holder.markLength += sx
								+ sz
								- (holder.markStartPos + holder.markLength);
					// The merged length is capped at the holder's char count.
					if (holder.markLength > holder.chrSize)
						holder.markLength = holder.chrSize;
				} else {
					holder.markStartPos = sx;
					holder.markLength = sz;
				}
				holder.nowMark = true;
			} else if (holder.nowMark)
				if (sx <= holder.markStartPos
						&& sx + sz >= holder.markStartPos + holder.markLength)
					holder.nowMark = false;
				else if (sx <= holder.markStartPos
						&& sx + sz < holder.markStartPos + holder.markLength) {
					// Clearing the left part: with a mark at 10 of length 6 and sx 8, sz 4, the
					// mark becomes start 12, length 4. A range covering the whole mark drops it,
					// and one covering its right part from 13 cuts the length to 3.
					holder.markLength = holder.markStartPos + holder.markLength
							- (sx + sz);
					holder.markStartPos = sx + sz;
				} else if (sx >= holder.markStartPos
						&& sx + sz >= holder.markStartPos + holder.markLength)
					holder.markLength = sx - holder.markStartPos;
			// Checked after marking, so the end holder is handled before the loop stops.
			if (holder == end.getRightHolder())
				break;
		}
	}

    /**
     * checkStart and checkEnd pick which crack to check; when only one is picked, snapToStart true
     * snaps it to its field start and false to its field end. When both are picked, start snaps to
     * the field end and end to the field start. Returns true if a checked crack was inside a field.
     */
    private boolean adjustFieldEnds(boolean checkStart, boolean checkEnd, boolean snapToStart) {
        boolean inField = false;
        // snapToStart is not consulted when both ends are checked.
        if (checkStart && checkEnd) {
            if (startCrack.insideField()) {
                startCrack.moveAfterLeftObj();
                inField = true;
            }
            if (endCrack.insideField()) {
                endCrack.moveToRightObjHead();
                inField = true;
            }
        } else if (checkStart) {
            if (!startCrack.insideField())
                return false;
            inField = true;
            if (snapToStart)
                startCrack.moveToRightObjHead();
            else
                startCrack.moveAfterLeftObj();
        } else if (checkEnd) {
            if (!endCrack.insideField())
                return false;
            inField = true;
            if (snapToStart)
                endCrack.moveToRightObjHead();
            else
                endCrack.moveAfterLeftObj();
        }
        return inField;
    }

    /**
     * Always reports true and leaves the selection invalid, even when remove stops early.
     */
    boolean removeSelection() {
        remove();
        invalid = true;
        return true;
    }

    /**
     * Splits char objects at both edges so the selection starts and ends on object boundaries: the
     * end's object is split one past its left char, the start's object at its right char. Returns
     * false if either edge has no char point.
     */
    public boolean splitOnEdge() {
        boolean split = false;
        CharPoint charpoint = endCrack.getLeftCharPointTemp();
        if (charpoint == null)
            return false;
        Obj obj = charpoint.getObj();
        if (obj instanceof ChrObj) {
            ChrObj chrobj = (ChrObj) obj;
            if (chrobj.getHead() instanceof CharsObj)
                if (((CharsObj) chrobj.getHead()).getTextSize() > charpoint.getObjPos()) {
                    chrobj.split(charpoint.getObjPos() + 1);
                    split = true;
                }
        }
        charpoint = startCrack.getRightCharPointTemp();
        if (charpoint == null)
            return false;
        obj = charpoint.getObj();
        if (obj instanceof ChrObj) {
            ((ChrObj) obj).split(charpoint.getObjPos());
            split = true;
        }
        return split;
    }

    /**
     * Moves the live end to point, marking or unmarking only the span between its old and new
     * place and repainting it; when point crosses the anchor, the old mark is cleared and rebuilt
     * on the other side. Where an end snaps out of a field and point is a Caret, the caret follows
     * the snapped end. dragging only enables the same-field checks.
     */
    void update(Crack point, boolean dragging) {
        // Without initialize, the first point seen becomes the anchor, so that call marks nothing.
        if (anchorCrack == null)
            anchorCrack = new Crack(point);
        PageHolder pageholder = anchorCrack.getPage();
        // First move from the anchor: a point before the anchor becomes the start, otherwise the
        // end, and the moved end becomes lastCrack.
        if (invalid) {
            if (point.comparePos(anchorCrack) == 2)
                return;
            invalid = false;
            if (point.comparePos(anchorCrack) == 0) {
                startCrack = new Crack(point);
                endCrack = new Crack(anchorCrack);
                if (adjustFieldEnds(true, true, startSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(startCrack);
                lastCrack = startCrack;
            } else {
                startCrack = new Crack(anchorCrack);
                endCrack = new Crack(point);
                if (adjustFieldEnds(true, true, endSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(endCrack);
                lastCrack = endCrack;
            }
            setFlag(startCrack, endCrack, true);
            pageholder.paintBetween(startCrack, endCrack);
            return;
        }
        // No movement since the last call.
        if (point.comparePos(lastCrack) == 2)
            return;
        // Returning to the anchor empties the selection.
        if (point.comparePos(anchorCrack) == 2) {
            cancel();
            if (point instanceof Caret)
                ((Caret) point).moveTo(anchorCrack);
            return;
        }
        // Point before the start: with the start live, the mark grows left from the old start;
        // with the end live, point has crossed the anchor, so the whole mark is cleared and the
        // old start, which sits at the anchor, becomes the end.
        if (point.comparePos(startCrack) == 0) {
            if (lastCrack.comparePos(startCrack) == 2) {
                Crack point1 = startCrack;
                startCrack = new Crack(point);
                if (adjustFieldEnds(true, false, startSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(startCrack);
                setFlag(startCrack, point1, true);
                pageholder.paintBetween(startCrack, point1);
            } else {
                setFlag(startCrack, endCrack, false);
                pageholder.paintBetween(startCrack, endCrack);
                endCrack = startCrack;
                startCrack = new Crack(point);
                if (adjustFieldEnds(true, false, startSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(startCrack);
                setFlag(startCrack, endCrack, true);
                pageholder.paintBetween(startCrack, endCrack);
            }
            lastCrack = startCrack;
        } else if (point.comparePos(endCrack) == 0) {
            // Point between start and end shrinks the live end: either the start moves right or
            // the end moves left, and the gap it leaves is unmarked.
            if (lastCrack.comparePos(startCrack) == 2) {
                // Moving into the same field the start already lies in is ignored while dragging.
                if (dragging && point.insideField()
                		&& point.getLeftCharPointTemp().getObj().getFldOwner() == startCrack.getRightCharPointTemp().getObj().getFldOwner()) {
                    return;
                }
                Crack point1 = startCrack;
                startCrack = new Crack(point);
                if (adjustFieldEnds(true, false, endSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(startCrack);
                setFlag(point1, startCrack, false);
                pageholder.paintBetween(point1, startCrack);
                lastCrack = startCrack;
            } else {
                // The same check, against the field the end lies in.
                if (dragging && point.insideField()
                		&& point.getRightCharPointTemp().getObj().getFldOwner() == endCrack.getLeftCharPointTemp().getObj().getFldOwner()) {
                    return;
                }
                Crack point1 = new Crack(endCrack);
                endCrack = new Crack(point);
                if (adjustFieldEnds(false, true, startSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(endCrack);
                setFlag(endCrack, point1, false);
                pageholder.paintBetween(endCrack, point1);
                lastCrack = endCrack;
            }
        } else {
            // Point at or after the end: with the start live, point has crossed the anchor, so the
            // mark is cleared and rebuilt from the old end, which sits at the anchor; otherwise
            // the mark grows right from the old end.
            if (lastCrack.comparePos(startCrack) == 2) {
                setFlag(startCrack, endCrack, false);
                pageholder.paintBetween(startCrack, endCrack);
                startCrack = endCrack;
                endCrack = new Crack(point);
                if (adjustFieldEnds(false, true, endSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(endCrack);
                setFlag(startCrack, endCrack, true);
                pageholder.paintBetween(startCrack, endCrack);
            } else {
                Crack point1 = endCrack;
                endCrack = new Crack(point);
                if (adjustFieldEnds(false, true, endSnap) && (point instanceof Caret))
                    ((Caret) point).moveTo(endCrack);
                setFlag(point1, endCrack, true);
                pageholder.paintBetween(point1, endCrack);
            }
            lastCrack = endCrack;
        }
        // If both ends land on the same position, the empty selection is cancelled and the caret
        // returns to the anchor.
        if (startCrack.comparePos(endCrack) == 2) {
            cancel();
            if (point instanceof Caret)
                ((Caret) point).moveTo(anchorCrack);
            return;
        }
    }

    /**
     * After a layout change, recomputes each crack's holder position, pulls the end out of a field
     * to its head and marks the range again; an invalid selection is left alone.
     */
    void relocate() {
        if (invalid)
            return;
        startCrack.recomputeHolderPos();
        endCrack.recomputeHolderPos();
        if (endCrack.insideField())
            endCrack.moveToRightObjHead();
        setFlag(startCrack, endCrack, true);
    }

    /**
     * True only for a valid selection whose start lies strictly before its end.
     */
    boolean isMarking() {
        return !invalid && startCrack.comparePos(endCrack) == 0;
    }

    /**
     * Returns null for an invalid or empty selection.
     */
    CharBlock getCopy() {
        if (!isMarking())
            return null;
        CharBlock charblock = new CharBlock(this);
        charblock.build(this);
        return charblock;
    }

    public void dump() {
    }

    ParObj nextParObj() {
		return (ParObj) endCrack.getParObj().getNext();
    }

    /**
     * Stores a CharBlock for this selection in block; unlike getCopy, it does not call build.
     */
    void createBlock() {
    	this.block = new CharBlock(this);
    }

    /**
     * Needs anchorCrack, set by initialize or update, since the repaint goes through its page.
     * Calling it on an invalid selection does nothing.
     */
    void cancel() {
        if (invalid)
            return;
        setFlag(startCrack, endCrack, false);
        anchorCrack.getPage().paintBetween(startCrack, endCrack);
        invalid = true;
    }

    /**
     * Puts startCrack before endCrack; a one-ended selection is left as it is.
     */
    void normalize() {
        if (startCrack != null && endCrack != null && startCrack.comparePos(endCrack) == 1) {
            Crack c = startCrack;
            startCrack = endCrack;
            endCrack = c;
        }
    }

    Crack endCrackCopy() {
    	return new Crack(endCrack);
    }

    /**
     * Deletes from the start's right object through the end's left object, then joins what is left
     * of the start paragraph onto the end paragraph.
     */
    void remove() {
        splitOnEdge();
        ParObj parobj = startCrack.getParObj();
         
		// Paragraph holding the char before the end.
		ParObj parobj1 = endCrack.getPrevChar().getParObj();
		{
			final CharPoint point = endCrack.getLeftCharPointTemp();
			if (point == null)
				return;
			// If the last object to remove is a paragraph object, the end paragraph becomes the
			// one after it.
			if (Obj.isPar(point.getObj()))
				parobj1 = (ParObj) parobj1.getNext();
			Obj obj1 = startCrack.getRightCharPointTemp().getObj();
			final Obj endObj = point.getObj();
			do {
				// The next leaf is read before obj1 is removed from its paragraph.
				Obj nextObj = obj1.getNextLeaf();
				FieldDest fielddest = obj1.getFldOwner();
				((ParObj) obj1.getOwner()).remove(obj1, true);
				// Objects owned by a field also drop that field's destination from the owner's
				// rtf.
				if (fielddest != null)
					owner.rtf.removeFieldDest(fielddest);
				if (obj1 == endObj)
					break;
				obj1 = nextObj;
			} while (true);
		}
        // Moving from the last index to the first, each object goes in ahead of the current head,
        // so objects A, B, C stay in that order in front of the end paragraph's content; the
        // emptied start paragraph is then removed.
        if (!(parobj.isEmpty()) && parobj1 != null && parobj != parobj1) {
            for(int i = parobj.size() - 1; i >= 0; i--)
                parobj1.insert((Obj) parobj.objAt(i), parobj1.getHead());
            
            ((DLLBufable) parobj.getOwner()).remove(parobj, true);
        }
    }

}
