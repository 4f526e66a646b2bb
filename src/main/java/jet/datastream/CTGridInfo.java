package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.VersionControlable;

/**
* This class defines the attributes and display manner of Grids in CrossTab report side.
* It also takes care of the reading and writing of the <code>Grid</code>.
*/ 
public class CTGridInfo {
	/**
	*	The type of the Grid, that represents the Grid locates in ColHeader area.
	*	@see #type
	*	@see jet.datastream.CTGridInfo#write(DataOutput)
	 */
	public static final int TYPE_COL_HEADER = 1;
	/**
	*	The type of the Grid, that represents the Grid locates in RowHeader area.
	*	@see #type
	*	@see jet.datastream.CTGridInfo#write(DataOutput)
	 */
	public static final int TYPE_ROW_HEADER = 2;
	/**
	*	The type of the Grid, that represents the Grid locates in VARRAY or GRAND TOTAL area.
	*	@see #type
	*	@see jet.datastream.CTGridInfo#write(DataOutput)
	 */
	public static final int TYPE_CELL = 3;
	/**
	*	The type of the Grid.
	*	@see #TYPE_COL_HEADER
	*	@see #TYPE_ROW_HEADER
	*	@see #TYPE_CELL
	*	@serial
	 */
	public int type;
	/**
	* The x coordinate of the grid in CrossTab.
	* @serial
	*/
	public int xCoord;
	/**
	* The y coordinate of the grid in CrossTab.
	* @serial
	*/
	public int yCoord;
	/**
	* The color for filling Grid, or <code>null</code> if none is set.
	* @serial
	*/
	public Color fillColor;
	/**
	 * The Rectangle that will be hatched to represents the background true-type effects of Grid.
	 * The unit of x,y,w,h is 1/5760 Inch
	 */
	public Rectangle bgRect;
	/**
	* Reads this <code>CTGridInfo</code> from the specified input stream into the <code>CTGridInfo</code>.
	* @param i The DataInput stream to read the data from.
	* @exception java.io.IOException if an I/O errors occurs.
	*/
	protected void read(DataInput i, DSDataStreamable self) throws IOException {
		// The stream must implement VersionControlable, otherwise the cast throws
		// ClassCastException. Version 0 is read like the newest layout in both version checks.
		int version = ((VersionControlable) i).getVersion();
		// Streams older than version 9 carry no type or coordinates, so those fields then keep
		// their current values.
		if (version >= 9 || version == 0) {
			this.type = i.readInt();
			this.xCoord = i.readInt();
			this.yCoord = i.readInt();
		}
		// older streams store the rectangle in 1/65535 units; convert to 1/5760 inch
		if (version < 131087 && version != 0) {
			// Each value is rescaled and rounded, e.g. 32768 becomes round(32768 * 5760 / 65535) =
			// 2880.
			this.bgRect = new Rectangle(
				(int) Math.round(i.readInt() * 5760.0 / 65535),
				(int) Math.round(i.readInt() * 5760.0 / 65535),
				(int) Math.round(i.readInt() * 5760.0 / 65535),
				(int) Math.round(i.readInt() * 5760.0 / 65535));
		} else {
			this.bgRect = new Rectangle(i.readInt(), i.readInt(), i.readInt(), i.readInt());
		}
		// The flag says whether a color int follows; when it is false, fillColor is left
		// unchanged.
		if (i.readBoolean()) {
			this.fillColor = new Color(i.readInt());
		}
	}
	/**
	 * Copies type, coordinates and the same fillColor reference only; the copy's bgRect stays
	 * null.
	 */
	public CTGridInfo duplicate() {
		CTGridInfo duplicatedObj = new CTGridInfo();
		duplicatedObj.fillColor = this.fillColor;
		duplicatedObj.type = this.type;
		duplicatedObj.xCoord = this.xCoord;
		duplicatedObj.yCoord = this.yCoord;
		return duplicatedObj;
	}
	/**
	* Writes the contents of the <code>CTGridInfo</code> to the output stream.
	* @param o The DataOutput stream to write to.
	* @exception java.io.IOException if an I/O  error occurs.
	*/
	protected void write(DataOutput o) throws IOException {
		// Always writes the newest layout, so this field order must match the version >= 9 path of
		// read.
		o.writeInt(this.type);
		o.writeInt(this.xCoord);
		o.writeInt(this.yCoord);
		o.writeInt(this.bgRect.x);
		o.writeInt(this.bgRect.y);
		o.writeInt(this.bgRect.width);
		o.writeInt(this.bgRect.height);
		if (this.fillColor != null) {
			o.writeBoolean(true);
			// Alpha is forced to 255, so any transparency of fillColor is not kept.
			o.writeInt(255 << 24 | this.fillColor.getRed() << 16 | this.fillColor.getGreen() << 8
					| this.fillColor.getBlue());
		} else {
			o.writeBoolean(false);
		}
	}
	/**
	* caculate the length of the object in stream
	*/
	int length() {
		// 29 bytes = three ints for type and coordinates (12) + four ints for bgRect (16) + the
		// color flag (1). A color adds one more int. Keep this in step with write.
		int length = 29;
		if (this.fillColor != null) {
			length += 4;
		}
		return length;
	}
}
