/*
 * Keeps a bounded history of edits to a text object and replays them backwards or forwards. A
 * caller opens a record with beginRecording and adds entries through the mark methods: insert and
 * delete marks are added by commitPending, and property marks are added directly. It then closes
 * the record with endRecording, which pushes a lone entry as itself and several as one Vector.
 * undo pops a record, moves it to a separate redo stack and reverses its entries last-to-first;
 * redo moves it back and replays them first-to-last. Each entry is a CharSelection whose type is
 * INSERT, DELETE or 2 for a property change; for property changes the current value is read before
 * the stored one is applied and is then swapped into the entry, so one entry serves both
 * directions.
 */
package jet.textobj;

import java.util.Stack;
import java.util.Vector;

import jet.util.Assertion;
import jet.util.ObjBuf;

/** This is a circular stack with maximum size,(the foremost one is
	swept out when overflows). It keeps the modification records of
	a textobj. */

class UndoStack extends CircleStack {

	/**
	 * Records popped by undo wait here until redo moves them back; beginRecording empties it, so
	 * starting a new edit drops anything that could have been redone.
	 */
	private Stack redoStack = new Stack();

	/**
	 * Entry types for CharSelection.type; property changes use the literal 2, which undo, redo and
	 * the mark methods test directly.
	 */
	static final int INSERT = 0;
	static final int DELETE = 1;

	/**
	 * Supplies the selection, the home crack, the rtf settings and the UI callbacks that the
	 * replay and mark steps read.
	 */
	TextobjHolder owner; //who is the owner? for mode information
	/**
	 * Range touched by the last replayed entry; applyFormat sets both to null for docfmt and deff
	 * changes.
	 */
	Crack startCrack, endCrack;
	/**
	 * Paragraphs just before the first and just after the last touched paragraph, found with
	 * getPrev and getNext.
	 */
	ParObj prevPar, nextPar;
	Crack lastCrack;

	/**
	 * Entries of the record being built; created by beginRecording and set to null by endRecording
	 * once something is pushed, so mark methods and commitPending need an open record.
	 */
	Vector pending = null;
	CharSelection pendingSelection;

	/**
	 * Moves the staged insert or delete entry into the open record and clears the slot for the
	 * next mark.
	 */
	void commitPending(){
		pending.addElement(pendingSelection);
		pendingSelection = null;
	}

	void setOwner(TextobjHolder o){
		owner = o;
	}

	/**
	 * Writes cs.value into the property named by cs.propName over the range of cs, choosing the
	 * target objects by the name's prefix; an empty value resets the property to its default
	 * instead. It also stores the touched range and paragraphs, moves lastCrack to the home crack
	 * and tells the UI which property changed.
	 */
	private void applyFormat(CharSelection cs){
		if(cs.propName.startsWith("chrfmt") || 
			cs.propName.startsWith("pict")){
			// Done before the leaf endpoints are read; the loop then walks leaves with getNextLeaf
			// from the one right of startCrack to the one left of endCrack, both included.
			cs.splitOnEdge();
			Obj tmp = cs.startCrack.getRightCharPointTemp().getObj();
			Obj last = cs.endCrack.getLeftCharPointTemp().getObj();
			while(true){
				// A "chrfmt." name targets each leaf's chrfmt object; a pict name targets the head
				// of the leaf.
				Obj chrfmt;
				if(cs.propName.startsWith("chrfmt."))
					chrfmt = tmp.getObjValue("chrfmt");
				else
					chrfmt = (Obj)((DLLBufable)tmp).getHead();
				// Drop the category prefix, so "chrfmt.x" becomes "x".
				String propstr =
					cs.propName.substring(cs.propName.indexOf('.') + 1);
				if(cs.value.equals("")) chrfmt.resetToDef(propstr);
				else
					chrfmt.setPropValue(propstr, cs.value, owner.rtf);
				if(tmp == last) break;
				else tmp = tmp.getNextLeaf();
			}
			startCrack = cs.startCrack;
			endCrack = cs.endCrack;
			prevPar = (ParObj)(startCrack.getParObj().getPrev());
			nextPar = (ParObj)(endCrack.getParObj().getNext());
		} else if(cs.propName.startsWith("parfmt")){
			Obj tmp = cs.startCrack.getParObj();
			// The last paragraph is the one holding the character before endCrack. Unlike the
			// character case, the full propName, prefix included, is passed to each paragraph.
			ParObj last = cs.endCrack.getPrevChar().getParObj();
			while(true){
				if(cs.value.equals("")) tmp.resetToDef(cs.propName);
				else tmp.setPropValue(cs.propName, cs.value, owner.rtf);
				if(tmp == last) break;
				else tmp = (ParObj)tmp.getNext();
			}
			startCrack = cs.startCrack;
			endCrack = cs.endCrack;
			prevPar = (ParObj)(startCrack.getParObj().getPrev());
			nextPar = (ParObj)(endCrack.getParObj().getNext());
		} else if(cs.propName.startsWith("docfmt")){
			// The change is made on the document object at startCrack and then copied to the
			// document object at owner.home.
			Obj docfmt = cs.startCrack.getDocObj();
			if(cs.value.equals("")) docfmt.resetToDef(cs.propName);
			else docfmt.setPropValue(cs.propName, cs.value, owner.rtf);
			//keep hierachy of props
			((Obj)owner.home.getDocObj()).copyPropValue(docfmt, cs.propName);
			startCrack = null;
			endCrack = null;
			prevPar = null;
			nextPar = null;
		} else if(cs.propName.startsWith("deff")){
			// deff is an integer on owner.rtf, so the stored string is parsed: a value of "3" sets
			// it to 3.
			if(cs.value.equals("")) owner.rtf.resetToDef(cs.propName);
			else owner.rtf.setIntValue(cs.propName, Integer.parseInt(cs.value));
			startCrack = null;
			endCrack = null;
			prevPar = null;
			nextPar = null;
		} else if(cs.propName.startsWith("tabdef")){
			// For each paragraph from the one at startCrack to the one at endCrack, walk its
			// characters (from startCrack in the first, up to endCrack in the last). Each tab gets
			// the next tab definition in turn, starting from the stop found for the first
			// character and wrapping around the list.
			Obj fst = cs.startCrack.getParObj();
			Obj lst = (Obj)cs.endCrack.getParObj();
			Obj par = fst;
			while(true){
				Obj cp;
				if(par == fst) cp = cs.startCrack.getRightCharPointTemp().getObj();
				else cp = (Obj)((ParObj)par).getHead();
				Obj ee;
				if(par != lst) ee = (Obj)((ParObj)par).getTail();
				else ee = cs.endCrack.getLeftCharPointTemp().getObj();
				/* get the tabdefs*/
				ObjVect tabdefs = (ObjVect)par.getObjValue("parfmt.tabdefs");
				ObjBuf td = tabdefs.getSubObjs();
				// A paragraph with no tab definitions ends the whole method here, before lastCrack
				// is set and before propChanged is called.
				if(td.size() == 0) return;
				int index = TextHolder.findTabStop(cp, owner);
				if(index == -1) index = 0;
				int n = 0;
				while(true){
					if(Obj.isTab(cp)){
						// With 3 definitions and a start index of 2, successive tabs get
						// definitions 2, 0 and 1, and the inner loop stops after 3 tabs.
						// substring(7) drops "tabdef.".
						Obj tabTmp = (Obj)td.objAt((index + n) % td.size());
						if(cs.value.equals("")) tabTmp.resetToDef(cs.propName.substring(7));
						else tabTmp.setPropValue(cs.propName.substring(7), cs.value, owner.rtf);
						n++;
						if(n >= td.size()) break;
					} 
					if(cp == ee) break;
					else if(cp != null) cp = (Obj)cp.getNext();
					else break;
				}
				if(par == lst) break;
				else par = (Obj)par.getNext();
			}
			startCrack = cs.startCrack;
			endCrack = cs.endCrack;
			prevPar = (ParObj)(fst.getPrev());
			nextPar = (ParObj)(lst.getNext());
		} else
			Assertion.WARNING("unknown property " + cs.propName);
		//always mark lastCrack
		//this will take away the cursor position if
		//a keyboard navigation is done in a record, so
		//don't do that.
		lastCrack = new Crack(owner.home);
		//for UI state update
		if(cs != null) owner.getOwner().propChanged(cs.propName);
	}

	void saveRange(Crack pos1, Crack pos2, ParObj par1, ParObj par2){
		/* keep things in the place */
		Crack orgStart = startCrack;
		Crack orgEnd = endCrack;
		ParObj orgPrev = prevPar;
		ParObj orgNext = nextPar;

	}

	/**
	 * Reverses the most recent record; returns false when the stack is empty.
	 */
	boolean undo(){
		if(empty()) return false;
		Vector list = null;
		int listsize = 1;
		Object undoItem = pop(); //undo item may be a list or a single change action
		// Moved to the redo stack before replay, so redo later gets the same object, including the
		// values swapped in below.
		redoStack.push(undoItem);
		CharSelection cs;
		if(undoItem instanceof CharSelection){
			cs = (CharSelection)undoItem;
			listsize = 1;
		} else {
			list = (Vector)undoItem;
			listsize = list.size();
			// Entries are reversed last-to-first: for 3 entries the loop applies indexes 2, 1, 0.
			// A lone entry leaves list null, but i starts at 0 and the loop returns before reading
			// it.
			cs = (CharSelection)list.elementAt(listsize - 1);
		}

		int i = listsize - 1;
		while(true){
			/* save property value for undone or redone operation */
			String valueTmp = null;
			// Before a property entry is applied, read the property's current value at the start
			// of its range so it can replace cs.value afterwards. A missing value becomes an empty
			// string, which applyFormat treats as reset to default.
			if(cs.type == 2){ //property change
				Obj propobj = null;
				if(cs.propName.startsWith("chrfmt")){
					propobj = cs.startCrack.getRightCharPointTemp().getObj().getObjValue("chrfmt");
				}
				else if(cs.propName.startsWith("parfmt")) 
					propobj = cs.startCrack.getParObj().getObjValue("parfmt");
				else if(cs.propName.startsWith("docfmt"))
					propobj = cs.startCrack.getDocObj().getObjValue("docfmt");
				else if(cs.propName.startsWith("tabdef")){
					ObjVect tabdefs = (ObjVect)cs.startCrack.getParObj().getObjValue("parfmt.tabdefs");
					Obj tabdef = cs.startCrack.getRightCharPointTemp().getObj();
					int n = TextHolder.findTabStop(tabdef, owner);
					if(n == -1) n = 0;
					ObjBuf ob = tabdefs.getSubObjs();
					propobj = (Obj)ob.objAt(n);

				} else if(cs.propName.startsWith("pict"))
					propobj = (Obj)((DLLBufable)cs.startCrack.getRightCharPointTemp().getObj()).getHead();
				// deff is read as an integer from owner.rtf; every other name is looked up on the
				// object chosen above, with its prefix dropped.
				if(cs.propName.startsWith("deff"))
					valueTmp = "" + owner.rtf.getIntValue(cs.propName);
				else
					valueTmp=propobj.getPropValue(cs.propName.substring(cs.propName.indexOf('.') + 1), owner.rtf);
				if(valueTmp == null) valueTmp = "";
			}
			/* undo action */
			if(cs.type == INSERT){ //INS -> DEL
				// An insert is undone by removing its range; normalize orders the cracks first,
				// and the neighbouring paragraphs are taken before the removal.
				owner.selection.cancel(); //cancel current selection
				cs.normalize(); //make direction down
				startCrack = cs.startCrack;
				endCrack = cs.endCrack;
				prevPar = (ParObj)(startCrack.getParObj().getPrev());
				nextPar = (ParObj)(endCrack.getParObj().getNext());
				cs.remove();
				lastCrack = new Crack(cs.startCrack);
			} else if(cs.type == DELETE){ //DEL -> INS
				owner.selection.cancel();
				startCrack = cs.startCrack;
				prevPar = (ParObj)startCrack.getParObj().getPrev();
				// A deletion is undone by pasting the saved block back at its start; the block's
				// pastePoint gives the end of the restored range, where the cursor goes.
				cs.block.pasteAt(cs.startCrack);
				endCrack = new Crack(startCrack);
				endCrack.set(cs.block.pastePoint);
				nextPar = (ParObj)endCrack.getParObj().getNext();
				lastCrack = new Crack(endCrack);
			} else {
				applyFormat(cs);
				/* now the original value should be saved to the selection 
				    object for redo operation */
				cs.value = valueTmp;
			}
			if(i == 0) return true;
			cs = (CharSelection)list.elementAt(--i);
		}
	}

	/**
	 * Replays the record most recently undone and pushes it back on the undo stack; returns false
	 * when nothing is waiting. Entries run first-to-last, the reverse of undo.
	 */
	boolean redo(){
		if(redoStack.empty()) return false;
		Object redoItem = null;
		Vector list = null;
		int listsize = 1;
		redoItem = redoStack.pop();
		push(redoItem);
		CharSelection cs;
		if(redoItem instanceof CharSelection){
			cs = (CharSelection)redoItem;
			listsize = 1;
		} else {
			list = (Vector)redoItem;
			listsize = list.size();
			cs = (CharSelection)list.elementAt(0);
		}

		int i = 0;
		while(true){
			/* save property value for undone or redone operation */
			String valueTmp = null;
			if(cs.type == 2){ //property change
				Obj propobj = null;
				if(cs.propName.startsWith("chrfmt")){
					propobj = cs.startCrack.getRightCharPointTemp().getObj().getObjValue("chrfmt");
				}
				else if(cs.propName.startsWith("parfmt")) 
					propobj = cs.startCrack.getParObj().getObjValue("parfmt");
				else if(cs.propName.startsWith("docfmt"))
					propobj = cs.startCrack.getDocObj().getObjValue("docfmt");
				else if(cs.propName.startsWith("tabdef")){
					ObjVect tabdefs = (ObjVect)cs.startCrack.getParObj().getObjValue("parfmt.tabdefs");
					Obj tabdef = cs.startCrack.getRightCharPointTemp().getObj();
					int n = TextHolder.findTabStop(tabdef, owner);
					if(n == -1) n = 0;
					ObjBuf ob = tabdefs.getSubObjs();
					propobj = (Obj)ob.objAt(n);
				} else if(cs.propName.startsWith("pict"))
					propobj = (Obj)((DLLBufable)cs.startCrack.getRightCharPointTemp().getObj()).getHead();
				if(cs.propName.startsWith("deff"))
					valueTmp = "" + owner.rtf.getIntValue(cs.propName);
				else
					valueTmp = propobj.getPropValue(cs.propName.substring(cs.propName.indexOf('.') + 1), owner.rtf);
				if(valueTmp == null) valueTmp = "";
			}
			/* do redone action */
			if(cs.type == DELETE){
				/* redo deletion: remove the range again */
				owner.selection.cancel();
				startCrack = cs.startCrack;
				endCrack = cs.endCrack;
				// A delete entry without an end crack covers the single character after its start.
				if(endCrack == null) endCrack = startCrack.getNextChar();
				prevPar = (ParObj)(startCrack.getParObj().getPrev());
				nextPar = (ParObj)(endCrack.getParObj().getNext());
				cs.remove();
				lastCrack = new Crack(cs.startCrack);
			} else if(cs.type == INSERT){
				/* redo insertion: paste the content again */
				owner.selection.cancel();
				startCrack = cs.startCrack;
				prevPar = (ParObj)startCrack.getParObj().getPrev();
				cs.block.pasteAt(cs.startCrack);
				endCrack = new Crack(startCrack);
				endCrack.set(cs.block.pastePoint);
				nextPar = (ParObj)endCrack.getParObj().getNext();
				lastCrack = new Crack(endCrack);
			} else {
				applyFormat(cs);
				/* now the original value should be saved to the selection 
				    object for next Undo operation, actually im using the
				    value in value field of CharSelection to reset the 
				    property */
				cs.value = valueTmp;
			}
			if(i == listsize - 1) break;
			cs = (CharSelection)list.elementAt(++i);
		}

		// Only the last entry's property is reported to the UI.
		if(cs != null && cs.propName != null)
			owner.getOwner().propChanged(cs.propName);
		return true;
	}

	public UndoStack(){ 
		super(300);
	}

	/**
	 * Opens a new record; clearing the redo stack here means any new edit discards what could have
	 * been redone.
	 */
	void beginRecording(){
		pending = new Vector();
		redoStack.removeAllElements();
	}

	/**
	 * Stages an insert entry covering the one character after fm.
	 */
	void markFrom(Crack fm){
		pendingSelection = new CharSelection(fm, fm.getNextChar(), INSERT);
	}
	/* record notmal selection, fm & to maybe upside-down (backward selection) */
	void markRange(Crack fm, Crack to)	{
		pendingSelection = new CharSelection(fm, to, INSERT);
	}

	/**
	 * A page tail is not staged and leaves pendingSelection null; otherwise the character after fm
	 * is staged as a delete with its cracks put in left-to-right order.
	 */
	void markDelete(Crack fm){
		/* can't delete ParObj Tail */
		if(fm.isPageTail()) pendingSelection = null;       
		else{
			pendingSelection = new CharSelection(fm,
							     fm.getNextChar(),
							     DELETE);
			/* the left crack always be smaller */
			pendingSelection.normalize();
		}
	}

	void markDeleteRange(Crack fm, Crack to){
		pendingSelection = new CharSelection(fm, to, DELETE);
		/* the selected range, the fm is the left crack */
		pendingSelection.normalize();
	}

	/**
	 * Records, for each tab in the current selection, its present tablead value as a property
	 * entry covering that one tab. Tabs are paired with definitions in the same wrap-around order
	 * applyFormat uses, and nothing is recorded without a selection.
	 */
	private void addTabMarks(){
		CharSelection cs = owner.selection;
		if(! cs.isMarking()) return;
		Obj par = cs.startCrack.getParObj();
		Obj lst = (Obj)cs.endCrack.getParObj();
		Obj p = par;
		while(true){
			Obj cp;
			if(p == par)
				cp = cs.startCrack.getRightCharPointTemp().getObj();
			else
				cp = (Obj)((ParObj)p).getHead();
			Obj ee;
			if(p != lst)
				ee = (Obj)((ParObj)p).getTail();
			else
				ee = cs.endCrack.getLeftCharPointTemp().getObj();
			/* get the tabdefs*/
			ObjVect tabdefs = (ObjVect)p.getObjValue("parfmt.tabdefs");
			ObjBuf td = tabdefs.getSubObjs();
			// Returns at the first paragraph without tab definitions, keeping the entries already
			// added.
			if(td.size() == 0) return;
			int index = TextHolder.findTabStop(cp, owner);
			if(index == -1) index = 0;
			int n = 0;
			Crack cpTmp;
			while(true){
				if(Obj.isTab(cp)){
					Obj tabTmp = (Obj)td.objAt((index + n) % td.size());
					/* mark the old tab */
					cpTmp = new Crack(owner);
					cpTmp.moveTo(cp, 0);
					Crack cpTmp1 = new Crack(owner);
					cpTmp1.moveTo(cp, 1);
					pendingSelection = new CharSelection(cpTmp, cpTmp1, 2);
					pendingSelection.value = tabTmp.getPropValue("tablead", owner.rtf);
					if(pendingSelection.value == null) pendingSelection.value = "";
					pendingSelection.propName = "tabdef.tablead";
					pending.addElement(pendingSelection);
					n++;
					if(n >= td.size()) break;
				}
				if(cp != ee) cp = (Obj)cp.getNext();
				else break;
			}
			if(p == lst) return;
			else p = (Obj)p.getNext();
		}
	}

	/**
	 * Closes the record: an empty record pushes nothing, one entry is pushed as itself and more as
	 * the whole Vector, which undo and redo tell apart with instanceof.
	 */
	void endRecording(){ 
		if(pending.size() == 0) return;
		if(pending.size() == 1) push(pending.elementAt(0));
		else push(pending);
		pending = null;
		owner.getOwner().notifyAction();//update UI state
	}

	Crack getLastCrack(){
		return lastCrack;
	}

	/**
	 * Records the old value of the parfmt property propname, whose prefix is already dropped.
	 * Without a selection, one entry covers the home paragraph. With a selection, consecutive
	 * paragraphs sharing a value form one entry: values 0, 0, 1 over three paragraphs give one
	 * entry for the first two with 0 and one for the third with 1.
	 */
	private void addParfmtMarks(String propname){
		/* mark parfmt for all the par in the para */
		/* no selection */
		if(! owner.selection.isMarking()){
			Obj par = owner.home.getParObj();
			pendingSelection = new CharSelection(owner.home.getPageHome(), 
					owner.home.getPageEnd(), 2);
			pendingSelection.value = par.getObjValue("parfmt").getPropValue(propname, owner.rtf);
			pendingSelection.propName = "parfmt." + propname;
			pending.addElement(pendingSelection);
			return;
		}
		/* mark pending when par fmt property changed */
		CharSelection cs = owner.selection;
		Crack varLeft = new Crack(cs.startCrack);
		Crack varRight = null;
		Crack cur = varLeft;
		String oldPropValue = null;
		Obj parTmp = cs.startCrack.getParObj();
		while(true){
			// The first paragraph starts a run; a paragraph whose value differs closes the run
			// from varLeft to varRight and starts a new one at cur.
			if(oldPropValue == null){
				varLeft = cur.getPageHome();
				oldPropValue = parTmp.getObjValue("parfmt").getPropValue(propname, owner.rtf);
			} else if(! oldPropValue.equals(parTmp.getObjValue("parfmt").getPropValue(propname, owner.rtf))){
				/* register the value */
				pendingSelection = new CharSelection(varLeft, varRight, 2);
				pendingSelection.value = oldPropValue;
				pendingSelection.propName = "parfmt" + "." + propname;
				pending.addElement(pendingSelection);
				/* change the property value */
				varLeft = cur.getPageHome();
				parTmp = cur.getParObj();
				oldPropValue = parTmp.getObjValue("parfmt").getPropValue(propname, owner.rtf);
			}
			// Extend the run to the end of the current paragraph before testing whether it is the
			// last one to visit.
			varRight = cur.getPageEnd();
			/* stop condition */
			if(parTmp.isTail() || parTmp == cs.endCrack.getPrevChar().getParObj()) break;
			parTmp = (ParObj)parTmp.getNext();
			// Advances cur to the next paragraph by index, in step with parTmp.
			cur.paraIdx ++;
		}
		/* register the last paragraph property */
		pendingSelection = new CharSelection(varLeft, varRight, 2);
		pendingSelection.value = oldPropValue;
		pendingSelection.propName = "parfmt" + "." + propname;
		pending.addElement(pendingSelection);
	}

	/**
	 * Records old character or picture property values over the selection, one entry per run of
	 * consecutive leaves sharing a value, so each entry holds a single value for its range; undo
	 * and redo read the value back from the first leaf of a range. Leaves whose format object is
	 * not of the property's category are not compared, and without a selection nothing is
	 * recorded.
	 */
	private void addCharMarks(String propname){
		CharSelection cs = owner.selection;
		if(! cs.isMarking()) return;
		Crack cp = new Crack(cs.startCrack);
		Obj prevq = null;
		String lastq = null;
		Obj q = cs.startCrack.getRightCharPointTemp().getObj();
		Obj rEdge = cs.endCrack.getLeftCharPointTemp().getObj();
		while(true){
			if(q == null) return;
			Obj qq;
			if(propname.startsWith("chrfmt."))
				qq = q.getObjValue("chrfmt");
			else
				qq = (Obj)((DLLBufable)q).getHead();
			int ind = propname.indexOf('.');
			if(qq.isObj(propname.substring(0, ind))){
				String pn = propname.substring(ind + 1);
				if(lastq == null)
					lastq = qq.getPropValue(pn, owner.rtf);
				else if(! lastq.equals(qq.getPropValue(pn, owner.rtf))){
					// The closed run ends at the start of the leaf after the previous one, and the
					// next run starts at q.
					Crack bb = new Crack(cp.owner);
					Obj pre = prevq.getNextLeaf();
					bb.moveTo(pre, 0);
					pendingSelection = new CharSelection(cp, bb, 2);
					pendingSelection.value = lastq;
					pendingSelection.propName = propname;
					pending.addElement(pendingSelection);
					cp.moveTo(q, 0);
					lastq = qq.getPropValue(pn, owner.rtf);
				}
			}
			// At the right edge the last run is closed up to endCrack; if no leaf matched the
			// category, nothing is recorded.
			if(q == rEdge){
				if(lastq == null) return;
				pendingSelection = new CharSelection(cp, cs.endCrack, 2);
				pendingSelection.value = lastq;
				pendingSelection.propName = propname;
				pending.addElement(pendingSelection);
				return;
			} else {
					prevq = q;
			}
			q = q.getNextLeaf();
		}
	}

	/**
		@param prop epecify which propery to be changed
	*/
	void markProperty(String prop){
		// Dispatches on the name's prefix to record old values before a change; these entries are
		// added to pending directly rather than through commitPending.
		if(prop.startsWith("chrfmt") || prop.startsWith("pict"))
			addCharMarks(prop);
		else if(prop.startsWith("parfmt"))
			addParfmtMarks(prop.substring(7));
		else if(prop.startsWith("docfmt")){
			// The range only needs to locate the document; substring(7) drops "docfmt.".
			Obj docfmt = owner.home.getDocObj().getObjValue("docfmt");
			pendingSelection = new CharSelection(owner.home.getParaHome(),
					owner.home.getParaEnd(), 2);
			pendingSelection.value = docfmt.getPropValue(prop.substring
						(7), owner.rtf);
			pendingSelection.propName = prop;
			pending.addElement(pendingSelection);
		} else if(prop.equals("deff")){
			// The current default font id is stored as a string, and applyFormat parses it back.
			int fontid = owner.rtf.getIntValue("deff");
			pendingSelection = new CharSelection(owner.home.getParaHome(),
					owner.home.getParaEnd(), 2);
			pendingSelection.value = "" + fontid;
			pendingSelection.propName = prop;
			pending.addElement(pendingSelection);
		} else if(prop.startsWith("tabdef")){
			addTabMarks();
		} else Assertion.WARNING("unknown property " + prop);	
	} 
}
