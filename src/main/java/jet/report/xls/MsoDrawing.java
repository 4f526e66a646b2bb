/*
 * Builds and serializes one drawing record (opcode 236) for a chart, shape or picture placed on a
 * sheet. The record holds the raw shape words, an optional picture path and hyperlink, a fixed
 * block with the four corner positions and their offsets, then trailing bytes. The length field
 * must match what output writes, so each constructor and setHLink recompute it. For picture
 * objects they also patch the size words embedded in shapeData. input reads into arrays that must
 * already be sized, and it infers from shapeData's contents whether a hyperlink follows the path.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * This class implements the MsoDrawing record.
 * 
 * <code>The sub records description will not be covered here, since it is 
 * too complicated to be implemented thoroughly.
 * </code>
 */
public class MsoDrawing extends Biff {
	short[] shapeData;
	PicPath picPath;
	byte[] extraData;
	short shapeType, left, leftOffset, right, rightOffset,
	topOffset,bottomOffset,top,bottom;
	public static final int CHARTOBJ = 1;
	public static final int SHAPEOBJ = 2;
	public static final int PICOBJ = 3;
	int objType;
    HLink link;
	boolean hasLink;
	boolean legacyLink = false;
	
	/**
	* Constructs sub records of MsoDrawing.
	*/
	public MsoDrawing() {
		super();		
	}
	/**
	* Constructs sub records of MsoDrawing directly from sub
	* records provided.
	*/
	
	public MsoDrawing(short[] sD, byte[] eD) {
		super();
		shapeData = sD;
		extraData = eD;
		picPath = new PicPath();
		link = new HLink();
	}
	/**
	* Constructs sub records of MsoDrawing positioned by the given
	* chart location.
	*/
	public MsoDrawing(short[] sD, byte[] eD, ChartLocInfo ccli) {
		super();
		shapeData = sD;		
		extraData = eD;
		left = ccli.left;
		leftOffset = ccli.leftOffset;
		right = ccli.right;
		rightOffset = ccli.rightOffset;
		top = ccli.top;
		topOffset = ccli.topOffset;
		bottom = ccli.bottom;
		bottomOffset = ccli.bottomOffset;
		objType = CHARTOBJ;
		// Length counts the shape words at two bytes each, the trailing bytes and 16 fixed bytes;
		// objType is always CHARTOBJ from this constructor.
		length = sD.length*2 + eD.length + 16;
	}
	
	/**
	* Constructs sub records of MsoDrawing positioned by the given
	* chart location, with a picture path.
	*/
	public MsoDrawing(short[] sD, byte[] eD, ChartLocInfo ccli, 
	PicPath ppath, int objType) {
		this(sD, eD, ccli);
		picPath = ppath;
		this.objType = objType;
		// The fixed part becomes 26 bytes, which is the 13 words output writes after the link,
		// plus the picture path's own length.
		length = sD.length*2 + eD.length + ppath.getLength() + 26;
		if(objType == PICOBJ) {
			shapeType = 2;
			// For pictures the size words inside shapeData track length: index 2 gets length - 8,
			// and a 53-word layout also gets nested sizes at 14 and 42. For example, length 300
			// gives 292, 268 and 212.
			shapeData[2] = (short)(length - 8);
			if(sD.length == 53) {
				shapeData[14] = (short)(length - 32);
				shapeData[42] = (short)(length - 88);
			}		

		}	
	}
	public MsoDrawing(short[] sD, byte[] eD, ChartLocInfo ccli, 
	PicPath ppath, int objType, HLink p) {
		this(sD, eD, ccli);
		picPath = ppath;
		this.objType = objType;
		link = p;
		// The link size is folded into the path's len before length is derived from
		// ppath.getLength().
		ppath.len += p.length;
		length = sD.length*2 + eD.length + ppath.getLength() + 26;
        if(link != null) hasLink = true;
		if(objType == PICOBJ) {
			shapeType = 2;
			shapeData[2] = (short)(length - 8);
			if(sD.length == 53) {
				shapeData[14] = (short)(length - 32);
				shapeData[42] = (short)(length - 88);
			}		

		}	
	}
	public void setMsoDw1(short[] sD) {
		shapeData = sD;
	}

	public short[] getMsoDw1() {
		return shapeData;
	}

	public void setLeft(short sLeft) {
		left = sLeft;
	
	}
	public short getLeft() {
		return left;
	}
	public void setRight(short sRight) {
		right = sRight;
	}

	public short getRight() {
		return right;
	}
	public void setLeftOffset(short sLOffset) {
		leftOffset = sLOffset;
	}

	public short getLeftOffset() {
		return leftOffset;
	}
	public void setRightOffset(short sROffset) {
		rightOffset = sROffset;
	}

	public short getRightOffset() {
		return rightOffset;
	}
	public void setTop(short sTop) {
		top = sTop;
	}

	public short getTop() {
		return top;
	}
	public void setBottom(short sBottom) {
		bottom = sBottom;
	}

	public short getBottom() {
		return bottom;
	}
	public void setTopOffset(short sTOffset) {
		topOffset = sTOffset;
	}

	public short getTopOffset() {
		return topOffset;
	}
	public void setBottomOffset(short sBOffset) {
		bottomOffset = sBOffset;
	}
	
	public short getBottomOffset() {
		return bottomOffset;
	}

	/**
	 * Keeps length, picPath.len and, for pictures, the embedded size words in step, the same way
	 * the linked constructor does. picPath must already exist.
	 */
	public void setHLink(HLink p) {
		link = p;
		length += p.length;
		picPath.len += p.length;
		hasLink = true;
		if(objType == PICOBJ) {
			shapeData[2] = (short)(length - 8);
			if(shapeData.length == 53) {
				shapeData[14] = (short)(length - 32);
				shapeData[42] = (short)(length - 88);
			}
		}
	}

		/**
		 * Copies only the anchor corners; length does not change because the anchor block has a
		 * fixed size.
		 */
		public void setChartLocInfo(ChartLocInfo ccli) {
		left = ccli.left;
		leftOffset = ccli.leftOffset;
		right = ccli.right;
		rightOffset = ccli.rightOffset;
		top = ccli.top;
		topOffset = ccli.topOffset;
		bottom = ccli.bottom;
		bottomOffset = ccli.bottomOffset;
	}
	
	public final int opcode() {
		return 236;
	}


	/**
	 * Writes the shapes, the optional path and link, then the anchor in left, leftOffset, top,
	 * topOffset, right, rightOffset, bottom, bottomOffset order, which differs from the field
	 * declaration order. The trailing bytes come last.
	 */
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		for (int i = 0; i < shapeData.length; i++) {
			writeShort(os, shapeData[i]);
		}
		if(picPath != null) picPath.output(os, this);
		if(hasLink) {
			link.output(os);
		}
		writeShort(os, (short)0);
		writeShort(os, (short)0xf010);
		// 18 equals the byte size of the nine words written after the following zero: shapeType
		// and the eight position words.
		writeShort(os, (short)18);
		writeShort(os, (short)0);
		writeShort(os, shapeType);
		writeShort(os, left);
		writeShort(os, leftOffset);
		writeShort(os, top);
		writeShort(os, topOffset);
		writeShort(os, right);
		writeShort(os, rightOffset);
		writeShort(os, bottom);
		writeShort(os, bottomOffset);

		for (int i = 0; i < extraData.length; i++) {
			os.writeByte(extraData[i]);
		}

		// Includes the 4-byte record header; link bytes are already counted in picPath's length.
		return (picPath == null ? shapeData.length*2 + extraData.length + 16 + 4 : shapeData.length*2 + extraData.length + picPath.getLength() + 26 + 4);
	}

	/**
	 * shapeData, extraData and picPath must already be allocated with the expected sizes, for
	 * example by the two-array constructor; nothing here resizes them.
	 */
	public void input(RandomAccessStream is) throws IOException {		
		for (int i = 0; i < shapeData.length; i++) {
			shapeData[i] = readShort(is);
		}
		int sz = shapeData.length;
		// Link detection uses the shape words just read. A last word of 0x93 means no link.
		// Otherwise, 0x22 nine words from the end marks the legacy form, passed to the path reader
		// with no separate HLink. Anything else means an HLink follows the path. shapeData needs
		// at least nine entries.
		if(shapeData[sz - 1] == 0x93) hasLink = false;
		else if(shapeData[sz - 9] == 0x22) {
			hasLink = false;
			legacyLink = true;
		}
		else hasLink = true;
		picPath.input(is, this, hasLink, legacyLink);
        if(hasLink) link.input(is);
		readLong(is);//skip two short

		// The anchor fields are read back in the same order output writes them.
		shapeType = readShort(is);
		left = readShort(is);
		leftOffset = readShort(is);
		top = readShort(is);
		topOffset = readShort(is);
		right = readShort(is);
		rightOffset = readShort(is);
		bottom = readShort(is);
		bottomOffset = readShort(is);

		for (int i = 0; i < extraData.length; i++) {
			extraData[i] = is.readByte();
		}
	}
}
