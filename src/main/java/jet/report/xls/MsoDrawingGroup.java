/*
 * Builds the workbook-level drawing-group record (opcode 235) that carries embedded image data. It
 * is either raw bytes passed in, or assembled from a group header, the image, per-shape headers
 * and bodies appended by addImg, and a trailer. One segment holds at most maxSize bytes, so image
 * and body arrays get 4-byte continuation headers (60, then a length) spliced in every maxSize
 * bytes. usedSize tracks the last segment's fill, and patchInfo remembers where that segment's
 * length sits so patchLength can rewrite it once later shapes or the trailer settle its size.
 */
package jet.report.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * This class implements the MsoDrawingGroup record.
 * <code>The sub records description will not be covered here,
 * since it is too complicated to be implemented thoroughly.
 * Export tries to read the whole stream from MsoDrawingGroup(container record) into
 * the MsoDrawingGroup record as one unit. Similarly, Export writes
 * out the MsoDrawingGroup record directly instead of the sub records specified
 * in MS Excel(bin) document.
 * </code>
 */
public class MsoDrawingGroup extends Biff {
	/**
	 * Set only by the byte-array constructor; output then writes its first length bytes verbatim
	 * and input fills it.
	 */
	byte[] rawData;
    
    short[] groupHeader, trailer;
    Vector shapeHeaders, shapeBodies;
    byte[] img;
    /**
     * 0x2020 is 8224, the largest payload placed in one segment.
     */
    int maxSize = 0x2020;
    /**
     * usedSize stays 50 below the segment's counted length (see length - 50 in the constructor).
     * patchInfo is {kind, index, position} of the open segment's length: kind 0 is a word in
     * shapeHeaders[index], and kind 1 is two bytes in a shape body, or in img when index is -1.
     */
    int usedSize, patchInfo[] = null;
    
    /**
     * Appends one shape's header and body, splitting them across segments as needed. It then
     * updates the shape's nested size words and the group header totals. groupHeader must be set,
     * so this only works after the three-array constructor.
     */
    void addImg(short[] shapeHead, byte[] shapeBody) {
    	if(shapeHeaders == null) {
    	shapeHeaders = new Vector();
    		shapeBodies = new Vector();
    	}
        
    	if(shapeBody[0] == (byte)0x89) {
        shapeHead[0] = 98;	
        shapeHead[4] = 1542;
        shapeHead[22] = 28160;
        shapeHead[23] = -4066;
        }
		// newLen is the last segment's size if this shape is appended: header words at 2 bytes
		// each, the body, and the zero byte output writes between them. pos is the room left after
		// the header; a negative value means the header itself does not fit.
		int newLen = usedSize + shapeHead.length * 2 + shapeBody.length + 1;
        int pos = maxSize - usedSize - shapeHead.length * 2, off = shapeBody.length;
        boolean open = patchInfo == null;
        
		if(pos < 0) {
			// header does not fit: start a CONTINUE record before it
			int headLen = shapeHead.length;
			// The segment being closed gets its final length: patched through patchInfo if it is
			// already a continuation, or stored in length if it is still the record's first
			// segment.
			if(!open) patchLength(usedSize);
			else { length = usedSize; open = false; }
            newLen -= usedSize;
            // pos now counts the room left in the new segment after the header and separator byte,
            // which is how many body bytes come before the next split.
            pos = maxSize - headLen * 2 - 1;
            // Two leading words carry the continuation id 60 and its length: 0x2020 if more splits
            // follow, else newLen + 50 to keep the 50-byte offset usedSize uses.
            short[] shapeHead0 = new short[headLen + 2];
            shapeHead0[0] = (short)60;
            if(newLen > maxSize) shapeHead0[1] = (short)0x2020;
            else shapeHead0[1] = (short)(newLen + 50);
			System.arraycopy(shapeHead, 0, shapeHead0, 2, headLen);
            shapeHead = shapeHead0;
            
            // The new segment's length sits at word 1 of the header about to be added, at index
            // shapeHeaders.size().
            if(patchInfo == null) patchInfo = new int[3];
            patchInfo[0] = 0;
            patchInfo[1] = shapeHeaders.size();
            patchInfo[2] = 1;
		}
		else {
			// Leaves room for the zero separator byte written before the body.
			pos--;
		}
		shapeHeaders.add(shapeHead);
        
		if(newLen > maxSize) {
			// Any earlier open continuation is now full.
			if(patchInfo != null)	patchLength(0x2020);
            // split the body into CONTINUE records of maxSize bytes
            while (newLen > maxSize) {
            // Each pass grows the body by 4 bytes to insert a header at pos, and the next split
            // comes maxSize bytes later. For example, with pos 100 and two splits, headers land at
            // 100 and 100 + 4 + 0x2020.
            byte[] temp = new byte[shapeBody.length + 4];
			newLen -= maxSize;
            if (newLen <= maxSize) {
	    		System.arraycopy(shapeBody, 0, temp, 0, pos);
		    	temp[pos++] = 0x3c;
			temp[pos++] = 0;
		    	// The last header gets the remaining size plus 50, low byte first; earlier headers
		    	// get 0x2020.
		    	temp[pos++] = (byte) ((newLen + 50) & 0xff);
			temp[pos++] = (byte) ((newLen + 50) >>> 8 & 0xff);
			System.arraycopy(shapeBody, pos - 4, temp, pos, shapeBody.length - pos + 4);
		    	shapeBody = temp;
		    }
            else {
            	System.arraycopy(shapeBody, 0, temp, 0, pos);
		    	temp[pos++] = 0x3c;
			temp[pos++] = 0;
            temp[pos++] = 0x20;
            temp[pos++] = 0x20;
			System.arraycopy(shapeBody, pos - 4, temp, pos, shapeBody.length - pos + 4);
		    	shapeBody = temp;
		    	pos += maxSize;
            }
        }
        if(patchInfo == null) patchInfo = new int[3];
        patchInfo[0] = 1;
        patchInfo[1] = shapeBodies.size();
        // After the four increments, pos - 2 is this last header's length bytes, kept so later
        // shapes or output can rewrite them.
        patchInfo[2] = pos - 2;
        }
        else if(patchInfo != null) patchLength(newLen + 50); 
        
        usedSize = newLen;
        
        // Nested size words for the shape are chained from the body size: +17, then +8, then +36.
        // Each is stored low word first at 10, 20 and 32 words from the header's end. For example,
        // a 1000-byte body gives 1017, 1025 and 1061.
        newLen = off + 17;
        off = shapeHead.length;
        shapeHead[off - 10] = (short)(newLen & 0xffff);
        shapeHead[off - 9] = (short)(newLen >>> 16 & 0xffff);
        
        newLen += 8;
        shapeHead[off - 20] = (short)(newLen & 0xffff);
        shapeHead[off - 19] = (short)(newLen >>> 16 & 0xffff);
        
        newLen += 36;
        shapeHead[off - 32] = (short)(newLen & 0xffff);
        shapeHead[off - 31] = (short)(newLen >>> 16 & 0xffff);
        
        // This shape's total (the last value plus 8) is added to the group total in words 2–3;
        // words 22–23 then get the new total minus 90.
        newLen += 8 + (groupHeader[2] & 0xffff) + ((groupHeader[3] & 0xffff) << 16); 
        
        groupHeader[2] = (short)(newLen & 0xffff);
        groupHeader[3] = (short)(newLen >>> 16 & 0xffff);
       
        newLen -= 90;
        
        groupHeader[22] = (short)(newLen & 0xffff);
        groupHeader[23] = (short)(newLen >>> 16 & 0xffff);
		shapeBodies.add(shapeBody);
        
        // While only the first segment exists, length follows the total plus 98 but is capped at
        // maxSize and stays there once reached.
        if(open) length = length == maxSize ? maxSize : newLen + 98 > maxSize ? maxSize : newLen + 98;
        
	}

     /**
      * Writes the record to the stream, also write sub records.
      */
    
	public int output(RandomAccessStream os) throws IOException {		
		if(patchInfo == null && usedSize + 50 > maxSize) length = usedSize;
		super.output(os);
		
		int i = 0, ln = length + 4, ln0 = 0;
		// If the last segment cannot also take the trailer, the trailer gets its own continuation
		// header (60 and its byte size), and the previous segment's length is finalised first.
		if(usedSize + 50 > maxSize) {
			int sz = trailer.length;
			if(patchInfo != null) patchLength(usedSize);
			short[] tt = new short[sz + 2];
			tt[0] = 0x3c;
			tt[1] = (short)(sz * 2);
			System.arraycopy(trailer, 0, tt, 2, sz);
			trailer = tt;
		}       
		if(rawData != null) {	
			for(i = 0; i < length; i++) {
				os.writeByte(rawData[i]);
			}
			// The raw form writes exactly length bytes and returns length plus the 4-byte header.
			return ln;
		}
		else if(img != null) {
			for(i = 0; i < groupHeader.length; i++) {
				writeShort(os, groupHeader[i]);
			}
			// One 0xff byte separates the group header from the image, and one zero byte separates
			// each shape header from its body; these are the +1 terms in the size sums.
			os.writeByte((byte)0xff);
			os.writeByteArray(img);
            if(shapeHeaders != null) {        
            int count = shapeHeaders.size();
			for(i = 0; i < count; i++) {
				short[] dd = (short[])shapeHeaders.get(i);
				for(int j = 0; j < dd.length; j++) {
				writeShort(os, dd[j]);
			}
			os.writeByte((byte)0);
			byte[] temp = (byte[])shapeBodies.get(i);
			os.writeByteArray(temp);
			ln0 += dd.length*2 + temp.length + 1;
			}
			}
			for(i = 0; i < trailer.length; i++) {
				writeShort(os, trailer[i]);
			}
           // When segments exist, the return value is recomputed from the actual arrays and
           // separator bytes plus 4, instead of length + 4.
           if(patchInfo != null || usedSize + 50 > maxSize) ln = groupHeader.length * 2 + img.length + trailer.length*2 + ln0 + 1 + 4;
		}
		return ln;
	}
	
	


	public MsoDrawingGroup(byte[] src) {
		super();
		rawData = src;
        // input reads exactly this many bytes back into src.
        length = src.length;
	}
    
	public MsoDrawingGroup(short[] group, byte[] img_, short[] trailer_) {
		super();
		groupHeader = group;
		img = img_;
        trailer = trailer_;
        
        int ln = img.length, ln0 = ln;
        
        // An image smaller than maxSize - 167 fits with 167 bytes of fixed parts. For example, a
        // 1000-byte image gives length 1167 and usedSize 1117.
        if(ln < maxSize - 167) {
        	length = ln + 167;
            usedSize = length - 50;
        }
		else {
		length = maxSize;
			ln += 167;
            // The first split falls at image offset maxSize - 117 = 8107; later splits follow
            // every maxSize bytes, as in addImg.
            int pos = maxSize - 117;
            // split the image into CONTINUE records of maxSize bytes
            while (ln > maxSize) {
            byte[] temp = new byte[this.img.length + 4];
			ln -= maxSize;
            if (ln <= maxSize) {
	    		System.arraycopy(this.img, 0, temp, 0, pos);
		    	temp[pos++] = 0x3c;
			temp[pos++] = 0;
		    	temp[pos++] = (byte) (ln & 0xff);
			temp[pos++] = (byte) (ln >>> 8 & 0xff);
			System.arraycopy(this.img, pos - 4, temp, pos, this.img.length - pos + 4);
		    	this.img = temp;
		    }
            else {
            System.arraycopy(this.img, 0, temp, 0, pos);
		    temp[pos++] = 0x3c;
			temp[pos++] = 0;
            temp[pos++] = 0x20;
            temp[pos++] = 0x20;
			System.arraycopy(this.img, pos - 4, temp, pos, this.img.length - pos + 4);
		    this.img = temp;
		    pos += maxSize;
            }
        }
        
        if(patchInfo == null) patchInfo = new int[3];
        patchInfo[0] = 1;
        // -1 marks that the open length bytes sit in img rather than in a shape body.
        patchInfo[1] = -1;
        patchInfo[2] = pos - 2;
        usedSize = ln - 50;
        }
        // Nested size words in groupHeader are chained from the unsplit image size: +17 at 48–49,
        // +8 at 38–39, +36 at 26–27, +8 at 22–23 and +90 at 2–3. For example, 5000 gives 5017,
        // 5025, 5061, 5069 and 5159.
        ln = ln0 + 17;
        groupHeader[48] = (short)(ln & 0xffff);
        groupHeader[49] = (short)(ln >>> 16 & 0xffff);
        ln0 = ln + 8;
        groupHeader[38] = (short)(ln0 & 0xffff);
        groupHeader[39] = (short)(ln0 >>> 16 & 0xffff);
        ln0 += 36;
        groupHeader[26] = (short)(ln0 & 0xffff);
        groupHeader[27] = (short)(ln0 >>> 16 & 0xffff);
        ln0 += 8;
        groupHeader[22] = (short)(ln0 & 0xffff);
        groupHeader[23] = (short)(ln0 >>> 16 & 0xffff);
        ln0 += 90;
        groupHeader[2] = (short)(ln0 & 0xffff);
        groupHeader[3] = (short)(ln0 >>> 16 & 0xffff);
        
        if(this.img[0] == (byte)0x89) {
           groupHeader[24] = 98;	
           groupHeader[28] = 1542;
           groupHeader[46] = 28160;
           groupHeader[47] = -4066;
        }
	}
	
    /**
     * Only the raw-bytes form can be read; rawData must hold at least length bytes.
     */
    public void input(RandomAccessStream is) throws IOException {
    	for(int i = 0; i < this.length; i++) {
    		rawData[i] = is.readByte();
    	}
    }
    
	public final int opcode() {		
		return 235;
	}
    
    /**
     * Kind 1 writes the value as two bytes, low first, into img or a shape body; kind 0 stores it
     * as a word in a shape header; any other kind is ignored.
     */
    void patchLength(int length) {
        switch(patchInfo[0]) {
        case 1: { 
        	if(patchInfo[1] == -1) {
        		img[patchInfo[2]] = (byte)(length & 0xff);    
            	img[patchInfo[2] + 1] = (byte)(length >>> 8 & 0xff);
            }
            else {
            byte[] temp = (byte[])shapeBodies.get(patchInfo[1]);	
            temp[patchInfo[2]] = (byte)(length & 0xff);
            temp[patchInfo[2] + 1] = (byte)(length >>> 8 & 0xff);
            }
            break;
            }
        case 0: ((short[])shapeHeaders.get(patchInfo[1]))[patchInfo[2]] = (short)length; break;
        default: break;
        }
       
        
    }
    
    /**
     * Mirrors output's return value without writing anything. A trailer that output would wrap
     * adds 2 words and 4 bytes, and when segments exist the size is summed from the arrays just as
     * output does.
     */
    public int getLength() {
        // Without segments or a wrapped trailer, this is length plus the 4-byte header.
        int ln = length + 4, j = 0, d = 0, shapes = 0;
        if(trailer != null) {
				d = trailer.length;
			if(usedSize + 50 > maxSize) {
				d += 2;
				ln += 4;
			}
        }
        if(patchInfo != null || usedSize + 50 > maxSize) {
            if(shapeHeaders != null) {        
            int count = shapeHeaders.size();
            for(; j < count; j++) {
                short[] temp0 = (short[])shapeHeaders.get(j);
                byte[] temp1 = (byte[])shapeBodies.get(j);
                shapes += temp0.length * 2 + temp1.length + 1;
            }
            }
            d = groupHeader.length * 2 + img.length + d * 2 + shapes + 1 + 4;
                return d;
        }
      
        return ln;
    }

}
