/*
 * A node in a tree of positioned rectangular boxes: each holder has a location, a size and insets,
 * a parent, and an ordered child buffer, and it is itself linked to its siblings through next and
 * prev. Moving a holder moves its whole subtree, and painting, hit testing and caret placement
 * recurse into the children that overlap the clip or the point. Upward walks through parent find
 * the enclosing page or text-object holder, whose buffer and background images are used for
 * drawing. A static helper rescales the measurements of an RTF destination whose version is below
 * 10 and then marks it as version 10.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.report.JetRptField;

/*
    Base object of the layout tree: a positioned box with insets
    that keeps its child holders in a linked buffer.*/

public class Holder implements DLLBufable, DblLinkable {
	/**
	 * Coordinates are absolute rather than relative to the parent, because translate shifts every
	 * descendant by the same amount.
	 */
	protected int x, y, width, height;
	protected int top, left, bottom, right;//insets
	Holder parent;
	/**
	 * Every mutating helper below sets this holder as the parent of the item it adds, so the
	 * children buffer and the parent links stay in step.
	 */
	DLLBuf children = new DLLBuf();
        public ChrMtrcTmpl mtrcTmpl;
	boolean stateFlag = false;
	public int markStartPos;
	public int marksize;
	public Color norBkground = Color.white;
        boolean drawable=true;
	static int defaultMarkSize = 20;
	int markState = 0;
	private static jet.log.JRLogger logger = (JRLogger)JRLogger.getLogger(Holder.class.getName());
	public boolean layoutOk;
	/**
	 * Sibling links returned by getNext and getPrev; isHead and isTail depend on whether they are
	 * null, and moveCaretToPoint follows getNext.
	 */
	DblLinkable next = null;
	DblLinkable prev = null;

        public final void setInsets(Insets insets) {
		this.top = insets.top;
		this.left = insets.left;
		this.bottom = insets.bottom;
		this.right = insets.right;
	}
        public Holder(Holder parent) {
		this.parent = parent;
                this.nowMark = false;
	}
        public final void setInsets(int top, int left, int bottom, int right) {
        	this.top = top;
        	this.left = left;
        	this.bottom = bottom;
        	this.right = right;
        }
	public Holder() {
		this.parent = null;
                this.nowMark = false;
	}
	public final Insets getInsets() {
		return new Insets(this.top, this.left, this.bottom, this.right);
	}
	public final Holder getParent() {
		return this.parent;
	}
	public final void setParent(Holder parent) {
		this.parent = parent;
	}
	/**
	 * @param boundsRect the rectangle to find against intersection
	 * @param linkedList a <code>DLLBuf</code> to find intersections within
	 * @return the <code>Holder</code> in <code>linkedList</code> that intersects with <code>boundsRect</code>, otherwise <code>null</code>
	 */
	public Holder getIntersectFrame(Rectangle boundsRect, DLLBuf linkedList) {
		// A null list gives null instead of a search.
		if(linkedList == null) {
			return null;
		} else {
			// The search follows list order, so the first overlapping holder wins even when later
			// ones also overlap.
			for(int i = 0; i < linkedList.size(); ++i) {
				Holder holder = (Holder)linkedList.objAt(i);
				if(this.intersects(boundsRect, holder)) {
					return holder;
				}
			}

			return null;
		}
	}
	/**
	 * @param startX X value of the upper-left coordinate 
	 * @param startY Y value of the upper-left coordinate 
	 * @param width the width of bounding box
	 * @param height the height of bounding box
	 * @param linkedList a <code>DLLBuf</code> to find intersections within
	 * @return the <code>Holder</code> in <code>linkedList</code> that intersects with the location (<code>startX</code>, <code>startY</code>)
	 * bound by <code>width</code> and <code>height</code>, otherwise <code>null</code>
	 */
	public Holder getIntersectFrame(int startX, int startY, int width, int height, DLLBuf linkedList) {
		if(linkedList == null) {
			return null;
		} else {
			for(int i = 0; i < linkedList.size(); ++i) {
				Holder holder = (Holder)linkedList.objAt(i);
				if(this.intersects(startX, startY, width, height, holder)) {
					return holder;
				}
			}

			return null;
		}
	}
        /**
	 * @return the buffer image of the enclosing <code>TextobjHolder</code>
	 */
	public Image getBufImage() {
		// This relies on an enclosing TextobjHolder, which getTextobjHolder looks for by walking
		// up the parent chain.
		return this.getTextobjHolder().bufImg;
	}
        public void drawBufBkground(ExtGraphics graphics, Color color, int x, int y, int width, int height) {
	}

	public void doLayout() {
		// This only clears the flag; subclasses that lay out content are expected to set it again.
		this.layoutOk = false;
	}
	/**
	 * Same as <code>remove(linkable, false)</code>.
	 */
	public void remove(DblLinkable linkable) {
		this.remove(linkable, false);
	}

	/**
	 * Remove the DLLBufable item found; if the boolean flag is true and this
	 * holder becomes empty, it is removed from its parent as well, cascading upward.
	 * 
	 * @param linked the DLLBufable to remove from the data structure
	 * @param removeParents indicate whether to cascade the removal of empty parents upward
	 */
	public void remove(DblLinkable linked, boolean removeParents) {
		// The removal cascades upward. If a paragraph's last child is removed with removeParents
		// set, the empty paragraph is removed from its parent, and that parent is removed from its
		// own parent if it is now empty too, until a non-empty holder or the root is reached.
		this.children.remove(linked);
		if(removeParents && this.isEmpty() && this.getParent() != null) {
			this.getParent().remove(this, true);
		}

	}
	public String toString() {
		String name = this.getClass().getName();
		// Character code 46 is '.', so the package prefix is cut off, which gives for example
		// "Holder@12345 [0,0,10,20]".
		name = name.substring(name.lastIndexOf(46) + 1);
		return name + "@" + this.hashCode() + " [" + this.x + "," + this.y + "," + this.width + "," + this.height + "]";
	}
	public Object objAt(int index) {
		return this.children.objAt(index);
	}

	protected void translate(int dx, int dy) {
		// The holder and every descendant shift by the same delta, so the positions inside the
		// subtree are kept.
		this.x += dx;
		this.y += dy;

		for(int i = 0; i < this.children.size(); ++i) {
			Holder child = (Holder)this.children.objAt(i);
			child.translate(dx, dy);
		}

	}
        public boolean hasChildren() {
		return !this.children.isEmpty();
	}

        public void verify() {
	}
        public Graphics getBufGraphics() {
		// This returns null when no buffer image exists, so callers must handle a null Graphics.
		return this.getTextobjHolder().bufImg == null?null:this.getTextobjHolder().bufImg.getGraphics();
	}
        public void insert(DblLinkable linkable, DblLinkable other) {
		this.children.insert(linkable, other);
		((Holder)linkable).setParent(this);
	}
        public void insert(DblLinkable linkable) {
		// The parent is set after linking, and the cast assumes that every child is a Holder.
		this.children.insert(linkable);
		((Holder)linkable).setParent(this);
	}
        public void insert(DblLinkable linkable, int index) {
		this.children.insert(linkable, index);
		((Holder)linkable).setParent(this);
	}
        private static int convert(RtfDest dest, int value) {
		// Version 10 values pass through unchanged; older values are scaled by 72/96 and rounded,
		// so 96 becomes 72 and 100 becomes 75.
		return dest.getVersion() == 10?value:(int)Math.round((double)(value * 72) / 96.0D);
	}
	public static int twipToScreen(int twip) {
		return TextUnit.convertTwipToPixel(twip);
	}
        public void append(DblLinkable linkable, DblLinkable other) {
		this.children.append(linkable, other);
		((Holder)linkable).setParent(this);
	}
	public DblLinkable getTail() {
		return this.children.getTail();
	}
        public void append(DblLinkable linkable) {
		this.children.append(linkable);
		((Holder)linkable).setParent(this);
	}
	public void drawRawBkground(ExtGraphics graphics, Color color, int x, int y, int width, int height) {
		Graphics g = graphics.getGraphics();
		if(color != null) {
			g.setColor(color);
			// Document coordinates are turned into graphics coordinates by subtracting the
			// graphics offset.
			g.fillRect(x - graphics.getOffX(), y - graphics.getOffY(), width, height);
		}
		//no colour: copy the matching area of the background image
                else {
			TextobjHolder textobjHolder = this.getTextobjHolder();
			if(textobjHolder.backImg != null) {
				// The source and destination rectangles are identical, so the background image is
				// taken to share the offset-adjusted coordinate space of the target and the same
				// area is copied back; the owner serves as the image observer.
				g.drawImage(textobjHolder.backImg, x - graphics.getOffX(), y - graphics.getOffY(), x + width - graphics.getOffX(), y + height - graphics.getOffY(), x - graphics.getOffX(), y - graphics.getOffY(), x + width - graphics.getOffX(), y + height - graphics.getOffY(), (Component)textobjHolder.owner);
			}
		}

	}
	public final void setLocation(Point point) {
		// Moving through translate, not by assigning x and y, carries the children along.
		this.translate(point.x - this.x, point.y - this.y);
	}
		public final Point getLocation() {
		return new Point(this.x, this.y);
	}
        public final void setLocation(int x, int y) {
		this.translate(x - this.x, y - this.y);
	}
        public void paintBetween(int start, int end, ExtGraphics graphics) {
		Rectangle clipBounds = graphics.getClipBounds();

		for(int i = 0; i < this.children.size(); ++i) {
			Holder child = (Holder)this.children.objAt(i);
			// Only children that overlap the clip are painted.
			if(this.intersects(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height, child)) {
				child.paint(graphics);
			}
		}

	}
        public void add(DblLinkable linkable) {
		this.children.add(linkable);
		((Holder)linkable).setParent(this);
	}
        public DblLinkable getNext() {
		return this.next;
	}
        public void setNext(DblLinkable next) {
		this.next = next;
	}
        public void replace(DblLinkable linkable, DblLinkable other) {
		// The parent is set on the first argument.
		this.children.replace(linkable, other);
		((Holder)linkable).setParent(this);
	}
        public int indexOf(Object o) {
		return this.children.indexOf(o);
	}
        public int indexOf(Object o, int from) {
		return this.children.indexOf(o, from);
	}
        public DLLBuf split(DblLinkable linkable) {
		return this.children.split(linkable);
	}
	public DblLinkable getPrev() {
		return this.prev;
	}
	public void setPrev(DblLinkable prev) {
		this.prev = prev;
	}

	public static void versionConvert(RtfDest dest) {
		// The conversion runs only for versions below 10; null or already converted destinations
		// are left alone.
		if(dest != null && dest.getVersion() < 10) {
			DocObj doc = (DocObj)dest.getHead();
			Obj docFmt = doc.getObjValue("docfmt");
			docFmt.setIntValue("margl", convert(dest, docFmt.getIntValue("margl")));
			docFmt.setIntValue("margr", convert(dest, docFmt.getIntValue("margr")));
			docFmt.setIntValue("margt", convert(dest, docFmt.getIntValue("margt")));
			docFmt.setIntValue("margb", convert(dest, docFmt.getIntValue("margb")));
			docFmt.setIntValue("deftab", convert(dest, docFmt.getIntValue("deftab")));

			// The paragraphs walked are those of the document's head section.
			for(ParObj par = (ParObj)((SecObj)doc.getHead()).getHead(); par != null; par = (ParObj)par.getNext()) {
				Obj parFmt = par.getObjValue("parfmt");
				parFmt.setIntValue("fi", convert(dest, parFmt.getIntValue("fi")));
				parFmt.setIntValue("li", convert(dest, parFmt.getIntValue("li")));
				parFmt.setIntValue("ri", convert(dest, parFmt.getIntValue("ri")));

				for(Obj obj = (Obj)par.getHead(); obj != null; obj = (Obj)obj.getNext()) {
					// Keyword objects only have their character font size scaled, and only when it
					// is present.
					if(obj.isObj("kwd")) {
						Obj chrFmt = obj.getObjValue("chrfmt");
						if(chrFmt != null && chrFmt.hasValue("fs")) {
							chrFmt.setIntValue("fs", convert(dest, chrFmt.getIntValue("fs")));
						}
					} else {
						FieldDest fldOwner = obj.getFldOwner();
						if(fldOwner != null) {
						// For a field, the font-size property and the font sizes of both the
						// result and the instruction are scaled before fieldUpdated rebuilds the
						// showing object.
						JetProperty property = ((JetRptField)fldOwner.getField()).nameToProperty(JetRptField.getJetPropName("chrfmt.fs"));
						String prefix = "";
						property.set(prefix + convert(dest, Integer.parseInt(property.toString())));
							Obj fieldChrFmt = fldOwner.getField().getRslt().getObjValue("chrfmt");
							if(fieldChrFmt != null && fieldChrFmt.hasValue("fs")) {
								fieldChrFmt.setIntValue("fs", convert(dest, fieldChrFmt.getIntValue("fs")));
							}

							fieldChrFmt = fldOwner.getField().getInst().getObjValue("chrfmt");
							if(fieldChrFmt != null && fieldChrFmt.hasValue("fs")) {
								fieldChrFmt.setIntValue("fs", convert(dest, fieldChrFmt.getIntValue("fs")));
							}

							// The refreshed showing object is cloned from the converted field, so
							// its font size is not converted again below.
							fldOwner.fieldUpdated(false);
							// The loop continues from the rebuilt showing object, so the iteration
							// goes on from its next sibling.
							obj = fldOwner.getShowing();
						}

						Obj showingChrFmt = obj.getObjValue("chrfmt");
						// This is restricted to objects without a field owner, because a field's
						// showing object has already been converted through the field.
						if(fldOwner == null && showingChrFmt != null && showingChrFmt.hasValue("fs")) {
							showingChrFmt.setIntValue("fs", convert(dest, showingChrFmt.getIntValue("fs")));
						}

						Obj child;
						// Only a picture in the head child position has its four crop values
						// scaled.
						if((child = (Obj)((DLLBufable)obj).getHead()).isObj("pict")) {
							child.setIntValue("piccropt", convert(dest, child.getIntValue("piccropt")));
						child.setIntValue("piccropl", convert(dest, child.getIntValue("piccropl")));
						child.setIntValue("piccropb", convert(dest, child.getIntValue("piccropb")));
						child.setIntValue("piccropr", convert(dest, child.getIntValue("piccropr")));
						}
					}
				}
			}

            // The version is set last: convert checks this version, so setting it earlier would
            // make the remaining calls return their values unchanged.
            dest.setVersion(10);
		}
	}
	public final void setBounds(Rectangle rectangle) {
		this.setBounds(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}
	public boolean isEmpty() {
		return this.children.isEmpty();
	}
	public DblLinkable getHead() {
		return this.children.getHead();
	}
	public final void setBounds(int x, int y, int width, int height) {
		// Setting the location moves the subtree, but setting the size does not resize the
		// children.
		this.setLocation(x, y);
		this.setSize(width, height);
	}

	public final Rectangle getBounds() {
		return new Rectangle(this.x, this.y, this.width, this.height);
	}
	public boolean isTail() {
		// A holder with no next sibling counts as the tail, including one that is not in any list.
		return this.next != null?false:true;
	}
        public void removeAll() {
		this.children.removeAll();
	}
	public PageHolder getPageHolder() {
		Holder holder;
		// The walk starts at this holder itself, so a PageHolder returns itself; if no ancestor
		// matches, the result is null.
		for(holder = this; holder != null && !(holder instanceof PageHolder); holder = holder.getParent()) {
			;
		}
                return (PageHolder)holder;
	}
	public TextobjHolder getTextobjHolder() {
		Holder holder;
		for(holder = this; holder != null && !(holder instanceof TextobjHolder); holder = holder.getParent()) {
			;
		}
                return (TextobjHolder)holder;
	}
	public static int screenToTwip(int pixel) {
		return TextUnit.convertPixelToTwip(pixel);
	}
        public boolean isHead() {
		// A holder with no previous sibling counts as the head.
		return this.prev != null?false:true;
	}
        public void drawBkground(ExtGraphics graphics, Color color, int x, int y, int width, int height) {
			this.drawRawBkground(graphics, color, x, y, width, height);

	}
	static Color markColor;
	public boolean nowMark;

	public static Color getComplementaryColor(Color color) {
		// Each channel is inverted and the result is opaque, so (255,0,100) becomes (0,255,155).
		return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue());
	}
	public void dump(int level) {}
	static {
		markColor = Color.black;
	}
  public void paint(ExtGraphics graphics) {
        Rectangle clipBounds = graphics.getClipBounds();
        for(int i = 0; i < this.children.size(); ++i) {
            Holder child = (Holder)this.children.objAt(i);
            // A clip of zero width or height paints all children; otherwise only the children
            // overlapping the clip are painted.
            if(clipBounds.width == 0 || clipBounds.height == 0 || this.intersects(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height, child)) {
                child.paint(graphics);
            }
        }
    }
    public final boolean intersects(int x, int y, int width, int height, Holder holder) {
        // The comparisons are strict, so boxes that only touch do not intersect: with x=0 and
        // width=10 against a holder at x=10, 10 > 10 fails.
        return x + width > holder.x && y + height > holder.y && x < holder.x + holder.width && y < holder.y + holder.height?true:false;
    }
    public final boolean intersects(Rectangle rectangle, Holder holder) {
        return rectangle.x + rectangle.width > holder.x && rectangle.y + rectangle.height > holder.y && rectangle.x < holder.x + holder.width && rectangle.y < holder.y + holder.height ? true : false;
    }
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
    public final void setSize(Dimension dimension) {
        this.width = dimension.width;
        this.height = dimension.height; 
    }
    public final Dimension getSize() {
        return new Dimension(this.width, this.height);
    }
    public boolean moveCaretToPoint(int x, int y, Caret caret) {
		// A point outside this box is rejected without asking the children.
		if(!this.getBounds().contains(x, y)) {
			return false;
		} else {
			Holder child = (Holder)this.children.getHead();

			// Children are tried in order through the sibling links, and the first that takes the
			// caret ends the search; reaching null means that none did.
			do {
				if(child == null) {
					return false;
				}

				if(child.moveCaretToPoint(x, y, caret)) {
					return true;
				}

				child = (Holder)child.getNext();
			} while(true);
		}
	}
    public int size() {
        return this.children.size();
    }
    public boolean isAdded() {
        return !this.children.isEmpty();
    }
    protected void moveTo(int x, int y) {
        this.translate(x - this.x, y - this.y);
    }
}
