/*
 * Builds, reads and writes a hyperlink record for a rectangle of cells whose target is a file
 * path, a URL or a bookmark. The constructors store the target both as a String and as a char
 * array. They derive the text size len from the link type and add it to the sizes of the fixed
 * byte arrays to get length. output writes the header through super.output, then the four cell
 * bounds, then writeLinkBody. input reads the bounds and then calls readLinkBody. Both body
 * methods switch on the same type constants, so the marker written for a type decides how its text
 * is laid out.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

public class HLink extends Biff
{

	/**
	 * Sets only the per-type byte arrays, whose sizes readLinkBody needs for its skips; the cell
	 * bounds, target, len and type keep their defaults.
	 */
	public HLink()
	{
		urlMoniker = (new byte[]
		{
			3, 0, 0, 0, -32, -55, -22, 121, -7, -70,
			-50, 17, -116, -126, 0, -86, 0, 75, -87, 11
		});
		bookmarkMarker = (new byte[]
		{
			8, 0, 0, 0
		});
		fileMoniker = (new byte[]
		{
			1, 0, 0, 0, 3, 3, 0, 0, 0, 0,
			0, 0, -64, 0, 0, 0, 0, 0, 0, 70,
			1, 0
		});
		fileTail = (new byte[]
		{
			-1, -1, -83, -34, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0
		});
	}

	/**
	 * Sizes a link body without cell bounds; the 4 covers the int len that writeLinkBody writes.
	 * For URL "ab", len = (2 + 1) * 2 = 6 and length = 4 + 6 + 20 + 20 = 50. For FILE "ab", len =
	 * 3 and length = 4 + 3 + 20 + 22 + 28 = 77. For BOOKMARK "ab", len = 3 and length = 4 + 6 + 20
	 * + 4 = 34.
	 */
	public HLink(String target, int linkType)
	{
		urlMoniker = (new byte[]
		{
			3, 0, 0, 0, -32, -55, -22, 121, -7, -70,
			-50, 17, -116, -126, 0, -86, 0, 75, -87, 11
		});
		bookmarkMarker = (new byte[]
		{
			8, 0, 0, 0
		});
		fileMoniker = (new byte[]
		{
			1, 0, 0, 0, 3, 3, 0, 0, 0, 0,
			0, 0, -64, 0, 0, 0, 0, 0, 0, 70,
			1, 0
		});
		fileTail = (new byte[]
		{
			-1, -1, -83, -34, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0
		});
		str = target;
		name = new char[target.length()];
		target.getChars(0, name.length, name, 0);
		type = linkType;
		// Any type other than FILE, URL or BOOKMARK leaves len and length unchanged.
		switch (linkType)
		{
			case FILE:
				len = name.length + 1;
				length = 4 + len + id.length + fileMoniker.length + fileTail.length;
				break;

			case URL:
				len = (name.length + 1) * 2;
				length = 4 + len + id.length + urlMoniker.length;
				break;

			case BOOKMARK:
				len = name.length + 1;
				length = 4 + len * 2 + id.length + bookmarkMarker.length;
				break;
		}
	}

	/**
	 * Uses the same sizing as the two-argument constructor, but adds 12 instead of 4: 8 bytes for
	 * the four short bounds that output writes, plus 4 bytes for the int len.
	 */
	public HLink(short firstRow, short lastRow, short firstCol, short lastCol, String target, int linkType)
	{
		urlMoniker = (new byte[]
		{
			3, 0, 0, 0, -32, -55, -22, 121, -7, -70,
			-50, 17, -116, -126, 0, -86, 0, 75, -87, 11
		});
		bookmarkMarker = (new byte[]
		{
			8, 0, 0, 0
		});
		fileMoniker = (new byte[]
		{
			1, 0, 0, 0, 3, 3, 0, 0, 0, 0,
			0, 0, -64, 0, 0, 0, 0, 0, 0, 70,
			1, 0
		});
		fileTail = (new byte[]
		{
			-1, -1, -83, -34, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0
		});
		rowFirst = firstRow;
		rowLast = lastRow;
		colFirst = firstCol;
		colLast = lastCol;
		str = target;
		name = new char[target.length()];
		target.getChars(0, name.length, name, 0);
		type = linkType;
		switch (linkType)
		{
			case FILE:
				len = name.length + 1;
				length = 12 + len + id.length + fileMoniker.length + fileTail.length;
				break;

			case URL:
				len = (name.length + 1) * 2;
				length = 12 + len + id.length + urlMoniker.length;
				break;

			case BOOKMARK:
				len = name.length + 1;
				length = 12 + len * 2 + id.length + bookmarkMarker.length;
				break;
		}
	}

	/**
	 * Reads the bounds in the same order that output writes them; the stream must be positioned at
	 * the first bound.
	 */
	public void input(RandomAccessStream randomaccessstream)
		throws IOException
	{
		rowFirst = readShort(randomaccessstream);
		rowLast = readShort(randomaccessstream);
		colFirst = readShort(randomaccessstream);
		colLast = readShort(randomaccessstream);
		readLinkBody(randomaccessstream);
	}

	/**
	 * len is checked against length, so length must already hold this record's byte count when
	 * this runs.
	 */
	void readLinkBody(RandomAccessStream randomaccessstream)
		throws IOException
	{
		randomaccessstream.skip(id.length);
		// The first byte of each marker array equals its type constant (3, 1 or 8), so reading it
		// here and skipping the remaining length - 1 bytes consumes the whole marker.
		type = randomaccessstream.readByte();
		// An unrecognised type skips nothing, and the next four bytes are read as len.
		switch (type)
		{
			case URL:
				randomaccessstream.skip(urlMoniker.length - 1);
				break;

			case FILE:
				randomaccessstream.skip(fileMoniker.length - 1);
				break;

			case BOOKMARK:
				randomaccessstream.skip(bookmarkMarker.length - 1);
				break;
		}
		len = readInt(randomaccessstream);
		// A URL needs at least its two-byte terminator and the other types need at least one; a
		// len larger than the record is rejected before any array is allocated.
		if (len < (type == URL ? 2 : 1) || len > length)
			throw new IOException("Invalid hyperlink length: " + len);
		byte text[] = new byte[len];
		if (type == FILE)
		{
			byte fileText[] = randomaccessstream.readByteArray(len);
			// Drops the terminator byte and masks each byte with 0xFF, so values above 127 widen
			// without sign extension.
			name = new char[len - 1];
			for (int i = 0; i < name.length; i++)
				name[i] = (char)(fileText[i] & 0xFF);

			randomaccessstream.skip(fileTail.length);
		} else
		{
			if (type == URL)
			{
				text = randomaccessstream.readByteArray(len);
				// For URL, len counts bytes of two-byte characters; len 6 gives 6 / 2 - 1 = 2
				// characters.
				name = new char[len / 2 - 1];
			} else
			if (type == BOOKMARK)
			{
				// For BOOKMARK, len counts characters, so twice as many bytes are read; len 3
				// reads 6 bytes and keeps 2 characters.
				text = randomaccessstream.readByteArray(len * 2);
				name = new char[len - 1];
			}
			// Keeps only the low byte of each two-byte character.
			for (int j = 0; j < name.length; j++)
				name[j] = (char)(text[j * 2] & 0xFF);

		}
	}

	/**
	 * Writes id, the type's marker, len and the text, mirroring readLinkBody. It returns the whole
	 * record size, length + 4, not the number of bytes this method wrote.
	 */
	int writeLinkBody(RandomAccessStream randomaccessstream)
		throws IOException
	{
		randomaccessstream.writeByteArray(id);
		// For FILE and URL, len is already a byte count; only BOOKMARK replaces this buffer with
		// len * 2 bytes.
		byte text[] = new byte[len];
		switch (type)
		{
			case URL:
				randomaccessstream.writeByteArray(urlMoniker);
				break;

			case FILE:
				randomaccessstream.writeByteArray(fileMoniker);
				break;

			case BOOKMARK:
				randomaccessstream.writeByteArray(bookmarkMarker);
				text = new byte[len * 2];
				break;
		}
		writeInt(randomaccessstream, len);
		if (type == FILE)
		{
			// Each char is cut to its low byte; the last slot gets the one-byte terminator.
			for (int i = 0; i < name.length; i++)
				text[i] = (byte)name[i];

			text[len - 1] = 0;
			randomaccessstream.writeByteArray(text);
			randomaccessstream.writeByteArray(fileTail);
		} else
		{
			// Writes each char low byte first, then high byte, then a two-byte zero terminator.
			// This fills exactly len bytes for URL and len * 2 bytes for BOOKMARK.
			int j = 0;
			for (int k = 0; k < name.length; k++)
			{
				text[j++] = (byte)name[k];
				text[j++] = (byte)(name[k] >> 8);
			}

			text[j++] = 0;
			text[j++] = 0;
			randomaccessstream.writeByteArray(text);
		}
		return length + 4;
	}

	public int opcode()
	{
		return 440;
	}

	/**
	 * Writes the bounds in the order that input reads them. The return value matches
	 * writeLinkBody's, length + 4.
	 */
	public int output(RandomAccessStream randomaccessstream)
		throws IOException
	{
		super.output(randomaccessstream);
		writeShort(randomaccessstream, rowFirst);
		writeShort(randomaccessstream, rowLast);
		writeShort(randomaccessstream, colFirst);
		writeShort(randomaccessstream, colLast);
		writeLinkBody(randomaccessstream);
		return length + 4;
	}

	public static final int URL = 3;
	public static final int FILE = 1;
	public static final int BOOKMARK = 8;
	/**
	 * Written unchanged before every link's marker, and skipped unread by readLinkBody.
	 */
	static final byte id[] =
	{
		-48, -55, -22, 121, -7, -70, -50, 17, -116, -126,
		0, -86, 0, 75, -87, 11, 2, 0, 0, 0
	};
	/**
	 * The four arrays below are set to the same contents by every constructor; only their sizes
	 * matter when reading.
	 */
	byte urlMoniker[];
	byte bookmarkMarker[];
	byte fileMoniker[];
	byte fileTail[];
	short rowFirst;
	short rowLast;
	short colFirst;
	short colLast;
	/**
	 * Counts bytes for FILE and URL and characters for BOOKMARK, with the terminator included in
	 * each case.
	 */
	int len;
	/**
	 * The target characters without a terminator; writeLinkBody encodes these.
	 */
	char name[];
	/**
	 * Set only by the constructors; readLinkBody fills name but leaves str unchanged.
	 */
	String str;
	int type;

}
