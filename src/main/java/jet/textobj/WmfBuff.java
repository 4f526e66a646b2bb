/*
 * Parses a metafile from a byte stream during construction and keeps only the placement rectangle
 * and decoded image of its stretched-bitmap records. The header is read first, then records are
 * walked until a read fails. Records of any other kind are skipped using their size field.
 */
package jet.textobj;

import java.awt.image.MemoryImageSource;
import java.io.IOException;

import jet.log.JRLogger;
import jet.util.BitmapReader;

public class WmfBuff 
{
	short fileType;
	short headerSize;
	short version;
	int fileSize;
	short numObjects;
	int maxRecord;
	short numParams;
	MemoryImageSource memImgSrc = null;
	
	ByteFromCharBufStream stream;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(WmfBuff.class.getName());
	
	int rop;
	short colorUsage;
	short srcHeight;
	short srcWidth;
	short srcY;
	short srcX;
	short destHeight;
	short destWidth;
	short destY;
	short destX;

	public short getDestHeight() {
		return destHeight;
	}

	public short getDestWidth() {
		return destWidth;
	}

	public WmfBuff(ByteFromCharBufStream stream)
	{
		this.stream = stream;
		parseRecords();
	}

	private void readHeader()
	{
		try 
		{
			fileType = stream.readShort();
			headerSize = stream.readShort();
			version = stream.readShort();
			fileSize = stream.readInt();
			numObjects = stream.readShort();
			maxRecord = stream.readInt();
			numParams = stream.readShort();		
		} 		
		catch (IOException e) 
		{
			// A failed header read is only logged; record parsing still goes ahead from the
			// current stream position.
			if (logger.isErrorEnabled()) logger.error("", e);
		}		
	}

	void parseRecords()
	{
		readHeader();
		
		// reads records until the stream ends
		while (true)
		{
			try
			{
				int recordSize = stream.readInt();
				short fn = stream.readShort();
				// stretched device-independent bitmap record
				if (fn == 0x0f43)
				{
					rop = stream.readInt();
					colorUsage = stream.readShort();
					srcHeight = stream.readShort();
					srcWidth = stream.readShort();
					srcY = stream.readShort();
					srcX = stream.readShort();
					destHeight = stream.readShort();
					destWidth = stream.readShort();
					destY = stream.readShort();
					destX = stream.readShort();
					BitmapReader bmr = new BitmapReader(stream);
					// A later bitmap record overwrites the fields and image of an earlier one, so
					// only the last one is kept.
					memImgSrc = bmr.getMemImgSrc();
				}
				else
				{
					// record size is in words and includes the 6-byte record header
					if (recordSize < 3 || recordSize > Integer.MAX_VALUE / 2)
						break;
					// Example: a record of 10 words is 20 bytes, so 14 bytes remain after the
					// 4-byte size and the 2-byte function already read.
					stream.skipBytes(recordSize*2 - 6);
				}
			}			
			catch (IOException e) 
			{
				// Any read failure ends parsing quietly and keeps whatever was decoded so far.
				break;
			}
		}
	}

	public MemoryImageSource getMemImgSrc() {
		return memImgSrc;
	}

	public short getDestX() {
		return destX;
	}

	public short getDestY() {
		return destY;
	}

}
