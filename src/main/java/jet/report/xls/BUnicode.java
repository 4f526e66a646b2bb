/*
 * Encodes a string as a count header of one or two bytes (per byteHeader), a flags byte, then
 * characters as one or two bytes each (flags bit 1). For strings too long for one record, split
 * must run before output to fill split, segmentCount and isTail. output then writes the first
 * piece and CONTINUE segments, flushing the shared stream buffer to out or file and seeking to 0
 * after each one. input reverses this, reading further records from file when the data overruns
 * the current one.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * Unicode string.
 */
public class BUnicode implements DataConstants {

	/**
	 * True means a one-byte character count; false means two bytes.
	 */
	boolean byteHeader;
	/**
	 * Bit 1 selects 16-bit characters, bit 4 extended data and bit 8 rich text.
	 */
	byte flags;
	char[] chars;

	/** This is the last segment record for the string */
	boolean isTail;
	/** Lengths of the first, last and middle segments of the string */
	int[] split;
	/**
	 * splitOffset is set on the following string by split through its bstr argument, and output
	 * uses it in place of the computed CONTINUE length.
	 */
	int segmentCount, splitOffset;

	OutputStream out;
	RandomAccessFile file;
	public boolean hasRichSt() {
		if ((flags & 8) != 8) {
			return false;
		} else {
			return true;
		}
	}

	public int output(RandomAccessStream stream, Biff biff) throws IOException {
		int offset=0;
		if (split == null) {
			offset = writeHeader(stream, biff, chars.length);
			offset += writeBytes(stream, 0, (flags&1)==1?chars.length*2: chars.length);
		} else {
			// split[0] includes the flags byte, so the first piece carries split[0] - 1 data
			// bytes.
			int index = split[0] - 1;
			// A tail piece fills the current record, so no CONTINUE header precedes it.
			if (isTail) { // current segment is the tail segment
				offset += writeHeader(stream, biff, chars.length);
				offset += writeBytes(stream, 0, index);
				if(out!=null) {
					stream.write(stream.getPointer(), out);
				} else {
					stream.write(stream.getPointer(), file);
				}
				stream.seek(0);
			} else {
				// Each CONTINUE length covers the header bytes plus split[0]; a nonzero
				// splitOffset replaces it only when there is a single segment.
				offset += writeContinue(stream, biff, splitOffset == 0||segmentCount!=1 ? split[0] + (byteHeader?1:2)
						: splitOffset);
				offset += writeHeader(stream, biff, chars.length);
				offset += writeBytes(stream, 0, index);
				if(out!=null) {
					stream.write(stream.getPointer(), out);
				} else {
					stream.write(stream.getPointer(), file);
				}
				stream.seek(0);
			}
			if (segmentCount > 1) {
				// Middle segments each carry split[2] - 1 data bytes, and each writeBytes repeats
				// the flags byte.
				for (int i = 1; i < segmentCount - 1; i++) {
					offset += writeContinue(stream, biff, split[2]);
					offset += writeBytes(stream, index, index + split[2] - 1);
					if(out!=null) {
						stream.write(stream.getPointer(), out);
					} else {
						stream.write(stream.getPointer(), file);
					}
					stream.seek(0);
					index += split[2] - 1;
				}
				offset += writeContinue(stream, biff, splitOffset == 0 ? split[1]:splitOffset);
				offset += writeBytes(stream, index, index + split[1] - 1);
				if(out!=null) {
					stream.write(stream.getPointer(), out);
				} else {
					stream.write(stream.getPointer(), file);
				}
				stream.seek(0);
			}
		}
		return offset;
	}

	public String toString() {
		return new String(chars);
	}

	
	public BUnicode(boolean byteHeader) {
		this.byteHeader = byteHeader;
	}
	/**
	 * Constructor of BUnicode.
	 * @param value  String
	 */
	public BUnicode(String value) {
		chars = new char[value.length()];
		value.getChars(0, chars.length, chars, 0);
	}
	/**
	 * Constructor of BUnicode.
	 * @param value  String
	 * @param header  boolean
	 */
	public BUnicode(String value, boolean header) {
		this(value);
		byteHeader = header;
	}

	public BUnicode(char[] values) {
		chars = values;
	}
	/**
	 * Constructor of BUnicode.
	 * @param values  char[]
	 * @param header  boolean
	 */
	public BUnicode(char[] values, boolean header) {
		chars = values;
		byteHeader = header;
	}

	/**
	 * offset and length are byte positions in the encoded data; for 16-bit text they are halved
	 * into char indices, and each char is written low byte first. Example: 0 to 6 writes chars 0
	 * to 2 and returns 7, counting the flags byte.
	 */
	int writeBytes(RandomAccessStream stream, int offset, int length){
		int i = 0;
		stream.writeByte(flags);
		byte[] buf = new byte[length-offset];
		if ((flags&1)==1) {
			for (int j = offset / 2; j < length / 2; j++) {
				buf[i++] = (byte) chars[j];
				buf[i++] = (byte) (chars[j] >> 8);
			}

		} else {
			for (int j = offset; j < length; j++)
				buf[i++] = (byte) (chars[j] & 0xff);
		}
		stream.writeByteArray(buf);
		return length - offset + 1;
	}

	public void setExtSt(boolean value) {
		flags = (byte) (value ? flags | 4 : flags & -5);

	}

	/**
	 * offset is a char index and length a byte count; a 16-bit char is rebuilt low byte first.
	 */
	int readBytes(RandomAccessStream stream, int offset, int length) {
		try {
			byte[] buf = new byte[length];
			byte[] dest = stream.readByteArray(length);
			if ((flags&1)==1) {
				for (int i = 0; i < length / 2; i++) {
					chars[offset] = (char) (dest[i * 2] & 0xFF);
					chars[offset++] += (((char) dest[i * 2 + 1]) & 0xFF) << 8;
				}

			} else {
				for (int i = 0; i < length; i++) {
					chars[offset++] = ((char) (dest[i] & 0xFF));

				}
			}
			return length;
		} catch (Throwable ex) {
			// Any throwable leaves unwrapped through rethrow.
			throw rethrow(ex);
		}
	}

	public void setHighByte(boolean value) {
		flags = (byte) (value ? flags | 1 : flags & -2);
	}

	/**
	 * Writes type 60 and the given length as the 4-byte header of a CONTINUE record.
	 */
	int writeContinue(RandomAccessStream stream, Biff biff, int contLen){
		try {
			// CONTINUE record
			biff.writeShort(stream, (short) 60);
			biff.writeShort(stream, (short) contLen);
			return 4;
		} catch (Throwable ex) {
			throw rethrow(ex);
		}

	}
	
	public void input(RandomAccessStream stream, Biff biff) throws IOException {
		int index=0;
		int cch;
		if(byteHeader){
			cch=stream.readByte() & 0xFF;
		}else{
			cch = biff.readShort(stream);
		}
		flags = stream.readByte();
		chars = new char[cch];
		int length = (flags&1)==1? cch*2: cch;// for 16 bit
		// Bytes left in the current record after the header already read.
		int contLen = 8224 - stream.getPointer() - (byteHeader?0:1);
		if (length > contLen) {
			index = readBytes(stream, 0, contLen);
			while (index < length) {
				stream.seek(0);
				// Each following record starts with type, length and a flags byte, 5 bytes in all;
				// that flags byte is read and dropped, and the first flags stay in force.
				stream.read(5, file);
				biff.readShort(stream);//record type
				contLen = biff.readShort(stream)-1;// record length
				stream.readByte();//header
				stream.seek(0);
				stream.read(contLen, file);
				// index counts bytes, so for 16-bit text it is halved to give the next char slot.
				index += readBytes(stream, (flags&1)==1?index/2:index, contLen);
			}
		} else {
			readBytes(stream, 0, length);
		}
	}

	/**
	 * Works out segment sizes for a string starting at currOffset with currSize bytes free. If the
	 * free space cannot hold the header and a flags byte, the whole string goes into new CONTINUE
	 * records; otherwise the first piece fills the current record. It returns the total bytes
	 * including CONTINUE headers. Example: 10000 one-byte chars with a two-byte header gives
	 * split[0] 8222, split[1] 1780, two segments, and a return of 10012.
	 */
	int split(BUnicode bstr, int currOffset, int currSize){
		splitOffset = 0;
		int length = getLength();
		Vector<BUnicode> vct = new Vector<BUnicode>();
		split = new int[3];
		int bblcont = 8224 - ((flags&1) == 1 ? 2 : 1);
		if (currSize < (byteHeader?1:2) + 1) {
			isTail = false;
			if (length <= 8224) {
				split[0] = length - (byteHeader?1:2);
				split[1] = 0;
				segmentCount = 1;
			} else {
				split[0] = 8224 - (byteHeader?1:2)- ((flags&1) == 1 ? 1:0);
				int temp = length - (split[0] + (byteHeader?1:2));
				segmentCount = temp / bblcont + (temp % bblcont == 0 ? 0 : 1) + 1;
				split[2] = 8224 - ((flags&1) == 1 ? 1:0);
				split[1] = temp - (split[2] - 1) * (segmentCount - 2) + 1;
			}
			if (bstr != null) {
				bstr.splitOffset = currOffset - 4;
			}
		} else {
			isTail = true;
			if(flags==0){
				split[0] = currSize - (byteHeader?1:2);
			}else{
				// Trims one byte if needed so the first piece holds an even number of data bytes.
				split[0] = currSize - (byteHeader?1:2) - ((currSize - (byteHeader?1:2)+1) % 2 == 0?0:1);
			}
			int temp = length - split[0] - (byteHeader?1:2);
			segmentCount = temp / bblcont + (temp % bblcont == 0 ? 0 : 1) + 1;
			split[2] = 8224 - ((flags&1) == 1 ? 1:0);
			split[1] = temp - (split[2] - 1) * (segmentCount - 2) + 1;
			if (bstr != null) {
				bstr.splitOffset = currOffset - 4 + split[0]+(byteHeader?1:2);
			}
		}
		int offset = split[0] + (isTail?(byteHeader?1:2):((byteHeader?1:2) + 4)) + split[1] + (split[1] == 0?0:4)
			+ (split[2] + 4) * (segmentCount > 1 ? segmentCount - 2
			: 0);
		return offset;
	}

	int writeHeader(RandomAccessStream stream, Biff biff, int cch){
		try {
			if(byteHeader){
				// Only the low 8 bits of cch are written, so the count must fit in a byte.
				stream.writeByte((byte)cch);
				return 1;
			}else{
				biff.writeShort(stream, (short) cch);
				return 2;
			}
		} catch (Throwable ex) {
			throw rethrow(ex);
		}

	}
	public boolean hasExtSt() {
		if ((flags & 4) != 4) {
			return false;
		} else {
			return true;
		}
	}

	public void setRichSt(boolean value) {
		flags = (byte) (value ? flags | 8 : flags & -9);
	}

	public boolean hasHighByte() {
		if ((flags & 1) != 1) {
			return false;
		} else {
			return true;
		}
	}
	public int getLength(){
		if(byteHeader){
			// Example: "Arial" as 16-bit text with a one-byte header gives 10 + 2 = 12.
			return ((flags&1)==1? chars.length*2:  chars.length)+2;// 1 for cch+1 for flag
		}
		return ((flags&1)==1? chars.length*2:  chars.length)+3;// 2 for cch+1 for flag
	}

	/** Rethrows the given throwable unchanged, without wrapping it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so checked exceptions pass through callers that do not
		// declare them.
		throw (T) thrown;
	}
	
}
