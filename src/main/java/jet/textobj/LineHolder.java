/*
 * Lays out one line of a paragraph as a row of TabHolder segments, starting at startPoint. Each
 * segment is laid out by its own doLayout. When a segment ends in a ChrTabHolder, the next tab
 * stop is taken from the paragraph's tab definitions or from the default tab width, and the
 * following segment is shifted to line up with it. doLayout leaves endPoint, stopReason and
 * savedHolder for the paragraph holder to read. setExpand later widens the laid-out segments, and
 * paint fills the margins around them.
 */
package jet.textobj;

import java.awt.Rectangle;
import java.util.Enumeration;

import jet.util.ObjBuf;

public class LineHolder extends Holder{
	CharPoint startPoint;
	CharPoint endPoint;
	/**
	 * Frame buffer handed to every segment as its dllBuf and searched by getIntersectFrame when
	 * the line grows taller.
	 */
	DLLBuf frames;
	Holder savedHolder;
	/** why the layout of the line stopped, for the paragraph holder */
	int stopReason;
	/**
	 * Largest ascent seen so far; each new segment starts from it so baselines stay aligned across
	 * segments.
	 */
	int leading;
	
	boolean tabPending;
	TabHolder lastTabHolder;

	int defaultTab = twipToScreen(720);
	DLLBuf tabs;
	int tabPos;
	int tabStyle;
	int tabKind;
	ObjBuf tabDefs;
	/**
	 * Index of the next entry in tabDefs to try; it persists across segments, so tab stops are
	 * consumed left to right within one layout.
	 */
	int tabIndex;
	int tabLead;

	/**
	 * Segment whose trailing ChrTabHolder is still waiting to be sized once the following
	 * segment's width is known.
	 */
	Holder chrOwner;
	
	/**
	 * Asks every child segment and does not stop early; true if any one of them reports a
	 * character tab.
	 */
	public boolean hasChrTabHolder() {
		boolean result = false;
		Enumeration e = children.list.elements();
		while(e.hasMoreElements()) {
			if(((TabHolder)e.nextElement()).hasChrTabHolder())
				result = true;
		}
		return result;
	}

	/**
	 * Fills the background from the text object's left edge up to this line, and from the line's
	 * right edge to the text object's width minus 2, before painting the segments.
	 */
	public void paint(ExtGraphics g){
		Rectangle textobjBounds = getTextobjHolder().getBounds();
		drawBkground(g, norBkground, 1, y, x+1, height);
		drawBkground(g, norBkground, x+width, y, textobjBounds.width-2-(x+width), height);
		super.paint(g);
	}
	
     /**
      * Returns false at once when y1 is below the line. Otherwise x1 is clamped into the line and
      * each segment is offered the point in order. If none takes it, the caret goes to the line
      * end and false is still returned.
      */
     public boolean moveCaretToPoint(int x1, int y1, Caret caret){
     	Rectangle bounds = getBounds();
     	if(y1 > bounds.y + bounds.height) 
     		return false;
     	if(x1 < bounds.x) x1 = bounds.x;
     	if(x1 > bounds.x + bounds.width) x1 = bounds.x + bounds.width - 1;
     	Holder subHolder = (Holder)children.getHead();
     	caret.posInLine = 0;
     	while(subHolder != null){
     		if(subHolder.moveCaretToPoint(x1, y1, caret)) return true;
     		subHolder = (Holder)subHolder.getNext();
     	}
 		caret.moveToLineEnd();
		return false;
     }
     		
	/**
	 * Spreads expand over the segments in proportion to their chars or separators, then shifts
	 * each segment right by the growth of those before it. Example: expand 10, separators 2 and 1
	 * gives divider 3 and rem 1. Segment A gets 6+1=7 and segment B gets 3; B moves right by 7.
	 * With keepFormat set, getNumberofChars() must be nonzero.
	 */
	public void setExpand(boolean keepFormat, int expand) {
		int widthExpansion;
		int divider = 0;
		int rem = 0;
		int totalExpand = 0;
		TabHolder th;
		
		width += expand;
		stateFlag = false;
		Enumeration e = children.list.elements();
		if(keepFormat) {
			divider = expand/getNumberofChars();
			rem = expand % getNumberofChars();
		} else {
			if(getNumberofSeparator()>0) {
				divider = expand/getNumberofSeparator();
				rem = expand % getNumberofSeparator();
			}
		}
		
		while(e.hasMoreElements()) {
			th = (TabHolder)e.nextElement();
			if(keepFormat)
				widthExpansion = divider*th.getNumberofChars();
			else 
				widthExpansion = divider*th.getNumberofSeparator();
			// A segment without separators absorbs the whole remainder, so nothing is left for
			// later segments.
			if(th.getNumberofSeparator()==0) {
				widthExpansion = widthExpansion + rem;
				rem = 0;
			}
			
			if(rem>0) {
				int sepNum=1;
				if(rem > getNumberofSeparator()) {
					sepNum = rem/getNumberofSeparator();
				}
				if(th.getNumberofSeparator()<=rem) {
					widthExpansion = widthExpansion + th.getNumberofSeparator()*(sepNum);
					rem = rem - th.getNumberofSeparator()*(sepNum);
				}
				else {
					widthExpansion = widthExpansion + rem;
					rem = 0;
				}
				
				if(rem != 0) {
					widthExpansion += rem;
					rem = 0;
				}
			}
			
			th.setExpand(keepFormat, widthExpansion);
			th.x += totalExpand;
			totalExpand += widthExpansion;
		}
	}

     
	private boolean isDigit(char c) {
		if(c<'0' || c > '9')
			return false;
		return true;
	}

	public int getNumberofSeparator() {
		int num = 0;
		Enumeration e = children.list.elements();
		while(e.hasMoreElements()) {
			num += ((TabHolder)e.nextElement()).getNumberofSeparator();
		}
		return num;
	}
     
	public boolean isVisible() 
	{
		TextobjHolder textobj = (TextobjHolder)((PageHolder)((ParaHolder)getParent()).getParent()).getParent();
		Rectangle rect = textobj.validRect();
		
		if(y-textobj.offy >= rect.y && y+height-textobj.offy<=rect.y+rect.height)
			return true;
		else
			return false;
	}

	/**
	 * removeAll discards the previous layout, so calling this again rebuilds the line from
	 * startPoint. A non-positive width leaves the line empty with layoutOk false.
	 */
	public void doLayout(){
		removeAll();
		if(this.width <= 0) {
			this.layoutOk = false;
			return;
		}
		
		tabPending = false;
		lastTabHolder = null;
		Obj pfmtObj = startPoint.getPar();
		Obj docfmtObj = pfmtObj.getOwner().getOwner();
		if(docfmtObj.hasValue("docfmt.deftab"))
			defaultTab = twipToScreen(docfmtObj.getIntValue("docfmt.deftab"));
		else
			defaultTab = twipToScreen(720);
		int leftMargin = twipToScreen(docfmtObj.getIntValue("docfmt.margl"));
		tabDefs = ((ObjVect)pfmtObj.getObjValue("parfmt.tabdefs")).getSubObjs();
		tabPos = -1;
		tabStyle = 1;
		tabLead = 0;
		tabKind = 0;
		
		Obj tcrObj = startPoint.getObj();
		int tcrIndex = startPoint.getObjPos();
		int textX = x;
		int textY = y;
		int textWidth = width;
		int textInd = 0;
		tabIndex = 0;
		// set while the previous tab segment ends with a tab character still to be positioned
		boolean chrTabOpen = false;

		PageHolder ph = (PageHolder)getParent().getParent();
		stopReason = 0;
		// lay out one tab segment per pass until a stop reason is set
 		stp:
		do {
			// Running out of text objects ends the line with stopReason 3.
			if(tcrObj == null){
				stopReason = 3;
				break stp;
			}

			TabHolder th = new TabHolder();
			th.setParent(this);
			th.setBounds(textX,textY,textWidth,textInd);
			th.startPoint = new CharPoint(tcrObj, tcrIndex, (TextobjHolder)getParent().getParent().getParent());
			th.maxAscent = leading;
			th.dllBuf = frames;
			th.mtrcTmpl = mtrcTmpl;
			th.norBkground = norBkground;
			th.doLayout();
			if(th.layoutOk) {
				add(th);
				textX += th.width;
				textWidth -= th.width;
				tcrObj = th.endPoint.getObj();
				tcrIndex = th.endPoint.getObjPos();
			}
			// A taller segment resets the line height. Earlier segments up to the intersecting
			// frame's x, or up to textX when there is no frame, get the new height and ascent. If
			// the height no longer fits in this.height, the whole line is dropped with stopReason
			// 7.
			if(th.heightGrown)
			{
				textInd = th.height;
				leading = th.maxAscent;
				if(textInd > this.height) {
					stopReason = 7;
					removeAll();
					break stp;
				}
				Holder frameHolder = getIntersectFrame(this.x, this.y, textX, textInd, frames);
				int limitX;
				if(frameHolder == null)
					limitX = textX;
				else
					limitX = frameHolder.x;
				for(int i=0; i<children.size(); i++) {
					TabHolder th1 = (TabHolder)children.objAt(i);
					if(th1.x>limitX)
						break;
					th1.height = textInd;
					th1.maxAscent = leading;
					for(int j=0;j<th1.children.size();j++) {
						((TextHolder)th1.children.objAt(j)).setHeightAndBaseline(textInd,leading);
					}
				}

			}
			// End states 4 and 5 end the line at a break. If the tail segment has a space to break
			// at, it wraps there and layout resumes after the wrap. Otherwise a non-first tail is
			// removed and layout resumes from the end of the segment before it.
			switch(th.endState) {
			case 4:
			case 5:{
				TabHolder tail = (TabHolder)getTail();
				if(tail != null) {
					if(tail.lastSpaceHolder != null) {
						int oldWidth = tail.width;
						tail.wrapBySpace();
						textWidth += oldWidth - tail.width;
						tcrObj = tail.endPoint.getObj();
						tcrIndex = tail.endPoint.getObjPos();
						break;
					}
					if(!tail.isHead()) {
						textWidth += tail.width;
						remove(tail);
						TabHolder tail1 = (TabHolder)getTail();
						tcrObj = tail1.endPoint.getObj();
						tcrIndex = tail1.endPoint.getObjPos();
						chrTabOpen = false;
					}
					break;
				}
				chrTabOpen = false;
				break;
			}
			default:
				break;
			}
			// Sizes the pending tab now that the segment after it is known. For kind 0 the segment
			// starts at the stop. Kind 1 ends it at the stop, kind 2 centres it on the stop, and
			// kind 3 puts its decimal point at the stop.
			if(chrTabOpen && chrOwner.getTail()!=null) {
				ChrTabHolder th1 = (ChrTabHolder)chrOwner.getTail();
				int ownerLeft = chrOwner.x+chrOwner.width - th1.width;
				switch(tabStyle) {
				case 1:
				case 2:{
					switch(tabKind) {
					case 0:
						break;
					case 1:{
						tabPos -= th.width;
						break;
					}
					case 2:{
						tabPos -= th.width/2;
						break;
					}
					case 3:{
						if(th.getHead() instanceof CharsHolder) {
							TextHolder th2 = (CharsHolder)th.getHead();
							char[] src = ((Obj)((DLLBufable)th2.chr).getHead()).getCharsValue("chars").getMainBuf();
							char[] chars = new char[th2.chrSize];
							System.arraycopy(src,0,chars,0,th2.chrSize);
							int decPos;
							// Skips leading characters that are neither digits nor '.', then takes
							// digits and commas that are followed by a digit. For "$1,234.50"
							// decPos ends at 6, so the width of "$1,234" is subtracted.
							for(decPos=0;decPos < chars.length && !isDigit(chars[decPos]) && chars[decPos] != '.';decPos++) {	}
							for(;decPos < chars.length && (isDigit(chars[decPos]) || (chars[decPos] == ',' && decPos+1 < chars.length && isDigit(chars[decPos+1]))); decPos++) {	}
							tabPos -= th2.metrics.charsWidth(chars, 0, decPos);
						}
						break;
					}
					default:
						throw new  RuntimeException();
					}
					// Clamped so the tab never gets negative width and the segment never passes
					// the page's right edge minus 2.
					if(tabPos < ownerLeft) tabPos = ownerLeft;
					int rightmostCharPointX = 
						ph.x + ph.width-2;
					if(tabPos > rightmostCharPointX) {
						tabPos = rightmostCharPointX;
					}

					// The segment is moved, and the tab holder's width is recomputed so that the
					// owner ends exactly at tabPos.
					th.moveTo(tabPos, th.y);
					chrOwner.width -= th1.width;
					th1.width = tabPos - (chrOwner.x + chrOwner.width);
					chrOwner.width += th1.width;

					th1.leaderType = tabLead;
					textX = th.x + th.width;
					textWidth = this.width - textX;
					break;
				}
				default:
					throw new  RuntimeException();
				}
			}
			
			switch(th.endState) {
			case 5:
				// Case 5 falls through so that it also sets stopReason after saving the holder
				// where the next line resumes.
				savedHolder = th.nextHolder;
			case 2:
			case 3:
			case 4:
				stopReason = th.endState;
				break;
			default:
				break;
			}
				
			if(stopReason == 0 && th.getTail()!=null && th.getTail() instanceof ChrTabHolder ) {
				chrTabOpen = true;
				chrOwner = th;
				tabPos = -1;
				int ownerLeft = th.x + th.width;
				tabLead = 0;
				if(tabDefs !=null) {
					// Takes the first remaining tab definition that lies to the right of where the
					// segment ends. When the definitions run out, tabPos stays -1.
					for(;true ;) {
						if(tabIndex == tabDefs.size()) {
							tabPos = -1;
							break;
						}
						Obj tabDef = (Obj)tabDefs.objAt(tabIndex++);
						tabPos = twipToScreen(tabDef.getFlagValue("tabstyle")) + leftMargin;
						if(tabPos > ownerLeft) {
							tabStyle = tabDef.getIntValue("tabstyle");
							tabKind = 0;
							if(tabDef.hasValue("tabkind"))
								tabKind = tabDef.getIntValue("tabkind");
							if(tabDef.hasValue("tablead"))
								tabLead = tabDef.getIntValue("tablead");
							ChrTabHolder th1 = (ChrTabHolder)th.getTail();
							th1.leaderType = tabLead;
							break;
						}								
					}
				}
				if(tabPos == -1) {
					tabStyle = 1;
					tabKind = 0;
					// Rounds up to the next default tab multiple. For example, with defaultTab 48
					// and a segment ending at 100, the result is 3*48=144 plus leftMargin, capped
					// at the line's right edge.
					tabPos = ((th.x + th.width)/defaultTab+1)*defaultTab + leftMargin;
					if(tabPos > this.x + this.width)
						tabPos = this.x + this.width;
				}
					
				Holder tailHolder = (Holder)th.getTail();
				tailHolder.width = tabPos - (ownerLeft);
				th.width += tailHolder.width;
				// Room given to the next segment: from the stop to the right edge for kinds 0 and
				// 3. For kind 2, twice the space right of the stop, when that side is smaller than
				// the tab's width.
				switch(tabKind) {
				case 0:
				case 3:
					textWidth = this.width - (tabPos - this.x);
					break;
				case 1:
					textWidth = this.width - ownerLeft;
					break;
				case 2:
					if(this.width - (tabPos - this.x) < tabPos - ownerLeft)
						textWidth =(this.width - (tabPos - this.x))*2;
					else
						textWidth = this.width - ownerLeft;
					break;
				default:
					break;
				}
			} else {
				chrTabOpen = false;
				chrOwner = null;
			}
		} while(stopReason == 0);
		// Where the next line starts, taken from the last position reached in the loop.
		this.endPoint = new CharPoint(tcrObj, tcrIndex, (TextobjHolder)getParent().getParent().getParent());

		// layoutOk is true only when at least one segment fits.
		this.layoutOk = hasChildren();

		if(layoutOk) {
			Holder th = (TabHolder)getTail();
			// The line shrinks to end at its last segment, and its height becomes the last grown
			// segment height.
			this.width = (th.x + th.width) - x;
			this.height = textInd;
			PageHolder pageHolder = getPageHolder();
			// The page's firstPoint is set only by the first line laid out on it. lastPoint is
			// updated only while the line ends above the bottom of the layout rectangle.
			if(pageHolder.firstPoint == null)
				pageHolder.firstPoint = new CharPoint(this.startPoint.getObj(), 0, (TextobjHolder)getParent().getParent().getParent());
			if(this.y+height < pageHolder.layoutRect.y+pageHolder.layoutRect.height)
				pageHolder.lastPoint = new CharPoint(((TabHolder)getTail()).endPoint.getObj(), tcrIndex, (TextobjHolder)getParent().getParent().getParent());
		}
	}

	public int getNumberofChars() {
		int num = 0;
		Enumeration e = children.list.elements();
		while(e.hasMoreElements()) {
			num += ((TabHolder)e.nextElement()).getNumberofChars();
		}
		return num;
	}
}
