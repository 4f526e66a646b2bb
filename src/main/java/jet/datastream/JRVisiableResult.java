package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.Propertiable;

/**
 * A result object with a place on the page. The place is kept in units, -1 where it is the
 * template's, as the getters give it; getBounds gives it in pixels at the resolution of the page's
 * communicator.
 * startYPos is where this piece starts in the object before it is broken into pages.
 */
public class JRVisiableResult extends JRObjectResult {

	int x = -1;
	int y = -1;
	int width = -1;
	int height = -1;
	int startYPos = -1;
	int startXPos = -1;
	String anchor = null;

	public int getX() {
		return orTemplate(x, "X");
	}

	public int getY() {
		return orTemplate(y, "Y");
	}

	public int getWidth() {
		return orTemplate(width, "Width");
	}

	public int getHeight() {
		return orTemplate(height, "Height");
	}

	/** A value left at -1 is the template's. */
	int orTemplate(int value, String name) {
		if (value != -1) return value;
		Propertiable p = getPropertyByName(name);
		return p == null ? value : ((Integer)p.getObject()).intValue();
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Offset of this piece into the unbroken object; 0 when not set (not split, or its first piece). */
	public int getStartYPos() {
		return startYPos == -1 ? 0 : startYPos;
	}

	public void setStartYPos(int pos) {
		startYPos = pos;
	}

	public int getStartXPos() {
		return startXPos == -1 ? x : startXPos;
	}

	public void setStartXPos(int pos) {
		startXPos = pos;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getAnchor() {
		return anchor;
	}

	/** The place in units, -1 where not set. */
	public Rectangle getInnerBounds() {
		return new Rectangle(x, y, width, height);
	}

	/** The place in units. */
	public Rectangle getUnitBounds() {
		return new Rectangle(Math.max(getX(), 0), Math.max(getY(), 0), Math.max(getWidth(), 0), Math.max(getHeight(), 0));
	}

	/** The place in pixels at the resolution of this object. */
	public Rectangle getBounds() {
		Rectangle r = getUnitBounds();
		int res = getResolution();
		return new Rectangle(Unit.convertUnitToPixel(r.x, res), Unit.convertUnitToPixel(r.y, res),
			Unit.convertUnitToPixel(r.width, res), Unit.convertUnitToPixel(r.height, res));
	}

	/** Nothing to draw for a plain visible object. */
	public void paint(Graphics g) {
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException {
		super.readProperties(in, ds);
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
		startYPos = in.readInt();
		startXPos = in.readInt();
		anchor = in.readBoolean() ? in.readUTF() : null;
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(startYPos);
		out.writeInt(startXPos);
		out.writeBoolean(anchor != null);
		if (anchor != null) out.writeUTF(anchor);
	}

	protected int propLength() {
		return super.propLength() + 6 * 4 + 1 + (anchor != null ? 2 + UTFLength(anchor) : 0);
	}

	public JRVisiableResult dup(JRVisiableResult obj) {
		super.dup(obj);
		obj.x = x;
		obj.y = y;
		obj.width = width;
		obj.height = height;
		obj.startYPos = startYPos;
		obj.startXPos = startXPos;
		obj.anchor = anchor;
		return obj;
	}

	public Object clone() {
		return dup(new JRVisiableResult());
	}
}
