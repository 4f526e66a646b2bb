/*
 * Lays out one segment of a text line, starting at `startPoint`: it walks character objects,
 * creates a child holder for each piece (text run, picture, tab, paragraph mark), and records the
 * grown height, ascent, end state and `endPoint`. `doLayout` must run first, because the other
 * steps work on the children it builds and on the break candidate it records. `wrapBySpace` cuts
 * the segment back to that candidate and lays out trailing spaces, `setExpand` spreads extra width
 * for justification, and `applyUnderline` sets underline thickness per underlined run.
 */
package jet.textobj;

import java.awt.Rectangle;
import java.util.Enumeration;

import jet.log.JRLogger;
import jet.util.Assertion;
import jet.util.IntVector;

public class TabHolder extends Holder
{
    /**
     * `startPoint` is read by `doLayout`; `endPoint` is written by `doLayout` and moved back by
     * `wrapBySpace`.
     */
    CharPoint startPoint, endPoint;
    DLLBuf dllBuf;
    /**
     * Copied from a child whose layout ended with state 5.
     */
    Holder nextHolder;
    /**
     * Given to every new child as its baseline and raised when a taller text child is added.
     */
    int maxAscent;
    /**
     * Passed from each text run to the next, so spacing left over at the end of one run carries
     * into the following one.
     */
    int spaceCarry;
    /**
     * The latest child where a break may fall: a picture, a tab, or a text run that carries
     * spacing and has a break position of at least 0.
     */
    TextHolder lastSpaceHolder;
    boolean heightGrown;
    /** how the layout of the segment ended, for the line holder */
    int endState;
    /**
     * Checks direct children only.
     */
    public boolean hasChrTabHolder() {
		Enumeration enumeration = children.list.elements();
		while (enumeration.hasMoreElements()) {
			Object o = enumeration.nextElement();
			if (o instanceof ChrTabHolder)
				return true;
		}
		return false;
    }
    /**
     * Does nothing unless the break candidate is a picture, a tab or a text run. It removes every
     * later child and subtracts their widths from this segment's width.
     */
    void wrapBySpace() { 
        if (lastSpaceHolder instanceof PictHolder
            || lastSpaceHolder instanceof ChrTabHolder
            || lastSpaceHolder instanceof CharsHolder) {

            Holder h=(Holder)getTail();
            while(h != lastSpaceHolder) {

                width -= h.width;
                remove(h);
        		h=(Holder)getTail();
            } 
            // After a picture or tab, the segment resumes at the start of the next object.
            if (!(lastSpaceHolder instanceof CharsHolder)) {
                endPoint.set((Obj)lastSpaceHolder.chr.getNext(),0);
                return;
            }else {
                // The text run trims itself; the segment shrinks by the width it lost, and an
                // emptied run is removed so the end point falls at the end of the previous holder.
                int oldW = lastSpaceHolder.width;
                ((CharsHolder)lastSpaceHolder).wrapBySpace();
                width -= oldW-lastSpaceHolder.width;
                if (lastSpaceHolder.chrSize==0) {
                    TextHolder prev = (TextHolder)lastSpaceHolder.getPrev();
                    lastSpaceHolder.getParent().remove(lastSpaceHolder);
                    endPoint.set(prev.chr, prev.getEndPos());
                } else {
                    endPoint.set(lastSpaceHolder.chr, lastSpaceHolder.getEndPos());
                }
                
                // Trailing space holders are laid out only when the end object is a character
                // object holding text.
                Obj endObj = endPoint.getObj(); 
                if (!endObj.isObj("chr")
                    || !((Obj)((DLLBufable)endObj).getHead()).isObj("chars"))
                    return;
            }

            // New space holders start at the trimmed right edge with zero width and the segment's
            // full height.
            int x=this.x+this.width,y=this.y,w=0,height=this.height;
            Obj obj=endPoint.getObj();
            int startPos=endPoint.getObjPos();
            ChrSpaceHolder h1;
            
    		while(true) {
    			h1 = new ChrSpaceHolder();
                h1.setBounds(x,y,w,height);
    			h1.chr=obj;
                h1.baseline=maxAscent;
    			h1.startPos=startPos;
    			h1.metrics=mtrcTmpl.getChrMtrc(obj.getObjValue("chrfmt"));;
    			h1.norBkground = norBkground;
                h1.doLayout();
                // Only holders that laid out are added, but the loop goes on by end state: 9 moves
                // to the next object at position 0, and any other state stops.
                if (h1.layoutOk) {
        	     	add(h1);
        			x+=h1.width;
        		}
                
                if (h1.endState!=9)
                    break;
                
                // Returns at the last object without moving `endPoint` past the added holders.
                if (obj.isTail()) 
                    return;

                obj=(Obj)obj.getNext();
                startPos = 0;
			}
			endPoint.set(h1.chr,h1.getEndPos());
        }
	}
    
  
    public void paint(ExtGraphics g) {
        super.paint(g);
    }

    /**
     * In the last segment of a line, a point at or right of the edge is clamped to the last pixel,
     * so clicks past the text still land here. The first child that accepts the point wins.
     */
    public boolean moveCaretToPoint(int x, int y, Caret c)
    {
        Rectangle bounds = getBounds();

        if (isTail()) {
            if (x>=bounds.x+bounds.width) {
                x = bounds.x+bounds.width-1;
            }
        }
        
        if (x <bounds.x
            || x >=bounds.x+bounds.width)
            return false;
        
    	Holder h=(Holder)children.getHead();
    	while (h!=null) {
            if (h.moveCaretToPoint(x,y,c))
                return true;

            h=(Holder)h.getNext();
        }
 
        return false;
    }
    
    /**
     * Grows this segment by `expandWidth`, then gives each child a base share per character, or
     * per separator when characters are not expanded, and shifts each child right by the width
     * added before it. For example, 10 extra pixels over 3 separators gives a share of 3 and a
     * remainder of 1. With no separators and no char expansion, every share is 0.
     */
    public void setExpand(boolean expandChars,int expandWidth)
    {
        this.width+=expandWidth;
        this.stateFlag=false;
        Enumeration enumeration = children.list.elements();
        int addWidth = 0, pos = 0;
        int fexp = 0, pexp = 0;
        if(expandChars) {
            // Divides by the character count, so a segment with no children throws
            // ArithmeticException here.
            addWidth = expandWidth/getNumberofChars();
            fexp = expandWidth%getNumberofChars();
        } else if(getNumberofSeparator()>0) {
            addWidth = expandWidth/getNumberofSeparator();
            fexp = expandWidth%getNumberofSeparator();
        }
        /**
         * {asfadsfdsafasdf adsfadsf}
         *   |------------H8-----------| 1.only space expand
         * {test      i5i                } 2. only char expand, in the left 
         * {tes                    tio   } 3. char and space
         */
        int cntH = 0, x = 0;;
        while (enumeration.hasMoreElements()) {
            Object o = enumeration.nextElement();
            if (o instanceof CharsHolder) {
                CharsHolder childHolder = (CharsHolder)o;
                cntH++;
                int addW = 0;
                if(expandChars) {
                    addW = childHolder.getNumberofChars()*addWidth;
                } else {
                    addW = childHolder.getNumberofSpace()*addWidth;
                }
                // A run with no spaces takes the whole remainder.
                if(childHolder.getNumberofSpace()==0) {
                    addW = addW + fexp;
                    fexp = 0;
                }
                // Every branch below leaves the remainder at 0, so the first run reached while
                // some remains absorbs all of it. For example, 7 extra pixels over 3 chars gives 2
                // each plus 1 left over, so a 2-char run gets 5 and a 1-char run gets 2.
                if (fexp > 0) {
                    // numberof space : H8 =2:8
                    int h8 = 1;
                    if(fexp>getNumberofSeparator()) {
                        h8 = fexp/getNumberofSeparator();
                    }
                    if (childHolder.getNumberofSpace()<= fexp) {
                        addW = addW+childHolder.getNumberofSpace()*h8;
                        fexp = fexp - childHolder.getNumberofSpace()*h8;
                    }else {
                        addW = addW + fexp;
                        fexp = 0;
                    }
                    if (fexp !=0) {
                        addW += fexp;
                        fexp = 0;
                    }
                }
                childHolder.setExpandWidth(addW);
                childHolder.setExpandChars(expandChars);
                childHolder.x += x;
                x += addW;
            } else if (o instanceof ChrSpaceHolder) {
                ChrSpaceHolder childHolder = (ChrSpaceHolder)o;
                // The last space holder is only shifted, never widened, matching
                // `getNumberofSeparator`, which does not count it.
                if(childHolder.isTail()) {
                    childHolder.x+=x;
                    continue;
                }
                cntH++;
                int addW = addWidth;
                if(fexp>0) {
                    addW += fexp;
                    fexp = 0;
                }
                childHolder.setExpandWidth(addW);
                childHolder.x += x;
                x += addW;
            }
        }
    }
    /**
     * For each maximal run of consecutive underlined text holders, thickness is the sum of the
     * run's distinct font sizes divided by 12 times their count, with a minimum of 1. Sizes 12 and
     * 24 give 36/24 = 1, and a lone 24 gives 2. All holders outside such runs get 0.
     */
    private void applyUnderline() {
        IntVector pointSizes=new IntVector(); 
        int sumPointSizes = 0;
        TextHolder nextHolder = (TextHolder)getHead();
        while (nextHolder != null) {
            TextHolder containerHolder=nextHolder;
            if (!(nextHolder instanceof CharsHolder)
                || !nextHolder.chr.hasValue("chrfmt.ul")
                || !nextHolder.chr.getBooleanValue("chrfmt.ul")) 
            {
                while (containerHolder != null) {
                    if (containerHolder instanceof CharsHolder
                        && containerHolder.chr.hasValue("chrfmt.ul")
                        && containerHolder.chr.getBooleanValue("chrfmt.ul")) 
                    {
                        nextHolder = containerHolder;
                        break;
                    }
                    containerHolder.underlineWidth = 0;
                    containerHolder = (TextHolder)containerHolder.getNext();
                }
            }
            // Reaching the end with no further underlined run ends the scan.
            if (containerHolder==null)
                break;

            pointSizes.removeAllElements();
            
            TextHolder sizeHolder = nextHolder;
            while (sizeHolder != null
                   && sizeHolder instanceof CharsHolder
                   && sizeHolder.chr.hasValue("chrfmt.ul")
                   && sizeHolder.chr.getBooleanValue("chrfmt.ul")) 
            {
                // Each font size counts once per run, so repeated sizes do not weigh the average.
                if(pointSizes.isEmpty()||!pointSizes.contains(sizeHolder.metrics.fontsize)) {
                    pointSizes.addElement(sizeHolder.metrics.fontsize);
                    sumPointSizes += sizeHolder.metrics.fontsize;
                }
                sizeHolder = (TextHolder)sizeHolder.getNext();
            }
            int lineHeight = sumPointSizes/(pointSizes.size()*12);
            if (lineHeight == 0)
                lineHeight++;
            // the sum for the next underlined run starts from zero
            sumPointSizes = 0;

            containerHolder = nextHolder;
            while (containerHolder != null
                   && containerHolder instanceof CharsHolder
                   && containerHolder.chr.hasValue("chrfmt.ul")
                   && containerHolder.chr.getBooleanValue("chrfmt.ul")) 
            {
                containerHolder.underlineWidth = lineHeight;
                containerHolder = (TextHolder)containerHolder.getNext();
            }
            nextHolder = containerHolder;
        }
    }

    /**
     * Counts spaces inside text runs plus each space holder except the last; other children add
     * nothing.
     */
    public int getNumberofSeparator() {
        int counts =0; 
		Enumeration enumeration = children.list.elements();
		while (enumeration.hasMoreElements()) {
			Object o = enumeration.nextElement();
			if (o instanceof CharsHolder) {
                counts += ((CharsHolder)o).getNumberofSpace();
            } else if (o instanceof ChrSpaceHolder) {
                ChrSpaceHolder holder = (ChrSpaceHolder)o;
                if(!holder.isTail()) {
                    counts++;
                }
            }
		}
        return counts;
    }
    /**
     * Every child that is not a text run counts as one character.
     */
    public int getNumberofChars() {
        int counts =0; 
		Enumeration enumeration = children.list.elements();
		while (enumeration.hasMoreElements()) {
			Object o = enumeration.nextElement();
			if (o instanceof CharsHolder) {
                counts += ((CharsHolder)o).getNumberofChars();
            } else {
                counts++;
            }
		}
        return counts;
    } 
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(TabHolder.class.getName());

    public void dump(int indentSpaces) {
    }

    /**
     * Clears the children and the per-layout state, then builds children from the start point
     * until an object or child ends the segment.
     */
    public void doLayout() {
        Obj obj=startPoint.getObj();
        int startPos=startPoint.getObjPos();

        removeAll();
        heightGrown = false;
        spaceCarry = 0;
        lastSpaceHolder = null;

        int x=this.x,y=this.y,w=this.width,h=this.height;

        endState=0;
        ChrMtrc chrMtrc=null;
        while(true) {
            TextHolder h1=null;
            // Running out of objects ends the segment with state 2.
            if (obj==null) {
                endState=3;
                break;
            }

            // Keyword 895 makes a tab holder and 630 a paragraph-mark holder, each with metrics
            // from its own character format. Keyword 833 sets state 2 and stops before any holder
            // is built.
            if (obj.isObj("kwd")) {
                KwdObj kwd=(KwdObj)obj;
                switch(kwd.getKwdId()) {
                    case 895:
                        h1 = new ChrTabHolder();
                        h1.setParent(this);

                        chrMtrc = mtrcTmpl.getChrMtrc(kwd.getObjValue("chrfmt"));
                        break;
                    case 630:
                        h1 = new ChrParHolder();
                        h1.setParent(this);

                        chrMtrc = mtrcTmpl.getChrMtrc(kwd.getObjValue("chrfmt"));
                        break;
                    case 833:
                        endState=2;
                        break;
                    default:
                        // shall not happen...
                        break;
                }
            }
            else {
                // The first child of a character object decides the holder kind; fields are
                // skipped and layout resumes at the next object from position 0.
                Obj ch=(Obj)((DLLBufable)obj).getHead();
                if (ch.isObj("field")) {
                    obj=(Obj)obj.getNext();
                    startPos = 0;
                    continue;
                }
                else if (ch.isObj("chars"))
                    h1 = new CharsHolder();
                else if (ch.isObj("pict"))
                    h1 = new PictHolder();
                else
                    Assertion.WARNING("Unknown contents in chrobj:"+ch.getName());
                h1.setParent(this);

                chrMtrc = mtrcTmpl.getChrMtrc(obj.getObjValue("chrfmt"));
            }
            
            if (endState!=0) {
                break;
            }
            // Each child gets the current x, the remaining width, the current baseline and the
            // carried spacing before it lays itself out.
            h1.setBounds(x,y,w,h);
            h1.chr=obj;
            h1.startPos=startPos;
            h1.dllBuf=dllBuf;
            h1.baseline=maxAscent;
            h1.metrics = chrMtrc;
            h1.spaceCarry=spaceCarry;
            h1.norBkground = norBkground;
            h1.doLayout();

            if (h1.layoutOk) {
                add(h1);
                
                if (h1 instanceof CharsHolder) {
                    spaceCarry=h1.spaceCarry;
                    if(spaceCarry>0 && ((CharsHolder)h1).breakPos >-1)
                        lastSpaceHolder = h1;
                } else if (h1 instanceof PictHolder) {
                    lastSpaceHolder = h1;
                    spaceCarry=0;
                } else if (h1 instanceof ChrTabHolder) {
                    lastSpaceHolder = h1;
                    spaceCarry=0;
                }

                // A taller child raises the segment height. Text-like children set the ascent from
                // their own metrics; others, such as pictures, raise it by their extra height
                // minus 1.
                if (h1.height>this.height) {
                    heightGrown=true;

                    if(h1 instanceof CharsHolder
                       || h1 instanceof ChrTabHolder
                       || h1 instanceof ChrSpaceHolder
                       || h1 instanceof ChrParHolder)
                    {
                        maxAscent = h1.metrics.maxAscent;
                    } else 
                        maxAscent += h1.height-this.height-1;

                    this.height=h1.height;
                }

                // Only floating children advance x and shrink the remaining width.
                if (h1.floats) {
                    x+=h1.width;
                    w-=h1.width;
                }
                startPos = 0;
                // A text run that stopped before the end of its text keeps the same object and
                // resumes at its end position; every other child moves to the next object.
                if (h1 instanceof CharsHolder) {
                    if (((CharsObj)((DLLBufable)h1.chr).getHead()).getTextSize()==h1.getEndPos())
                         obj=(Obj)obj.getNext();
                    else 
                      startPos=h1.getEndPos();
                }
                else 
                    obj=(Obj)obj.getNext(); // one time only
                if (endState!=0)
                    break;
            }

            // State 5 also takes the child's next holder; states 5, 3, 4 and 12 end the segment
            // with that state. State 9 continues unless the child failed layout, which ends with
            // 4; any other state logs a warning and continues.
            switch(h1.endState) {
                case 5:
                    nextHolder = h1.nextHolder;
                    // falls through
                case 3:
                case 4:
                case 12:
                    endState = h1.endState;
                    break;
                case 9:
    				if(!h1.layoutOk)
						endState = 4;
					break;
                default:
					Assertion.WARNING("unknown end state");
                break;
            }
            if (endState!=0)
                break;

        }
        // Width comes from x, which only floating children advance.
        this.width=x-this.x;
        // The end point's holder is the fourth ancestor up, cast to a text object holder.
        endPoint=new CharPoint(obj,startPos,(TextobjHolder)getParent().getParent().getParent().getParent());

        // Underlines are applied only when at least one child was built.
        layoutOk=hasChildren();
        if (layoutOk)
        {
            applyUnderline();
        }
    }
}
