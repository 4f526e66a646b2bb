/*
 * Holds the format's signature, version number and byte sizes of primitive fields, plus helpers
 * that size serialized columns and strings.
 */
package jet.ie;

import java.io.UTFDataFormatException;
import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

/** A set of global constants used by this project. */

public class PJFAux
{
	public static final byte[] PJF_TAG = { 0x50, 0x4a, 0x46 }; //'P' 'J' 'F'	
	public static final int PJF_VER_NO = 0x2001C;


	public static final String DEFAULT_ENCODING = "8859_1";	
	
	public static final int BooleanSize = 1;
	public static final int ByteSize = 1;
	public static final int UnsignedByteSize = 1;
	public static final int ShortSize = 2;
	public static final int UnsignedShortSize = 2;
	public static final int IntSize = 4;
	public static final int LongSize = 8;
	public static final int FloatSize = 4;
	public static final int DoubleSize = 8;
	public static final int OffsetSize = 8;
	public static final int UTCSize = 8;
	public static final int NanosSize = 4;

	/**
	 * Returns the bytes one value of the column takes, by SQL type: fixed-width numbers and dates
	 * map to their primitive sizes, TIMESTAMP adds the nanos field, character and binary types
	 * take a 2-byte length plus the precision (VARCHAR(20) gives 22), long types take only an
	 * 8-byte offset, and any other type throws.
	 */
	public static int getColLength(DbColDesc cd)
	{
		int len = 0;
		int sType = cd.getSqlType();

		switch( sType )
		{
		case Types.TINYINT :
			len = UnsignedByteSize;
			break;
		case Types.SMALLINT :
			len = UnsignedShortSize;
			break;
		case Types.INTEGER :
			len = IntSize;
			break;
		case Types.BIGINT :
			len = LongSize;
			break;
		case Types.REAL :
			len = FloatSize;
			break;
		case Types.FLOAT :
		case Types.DOUBLE :
			len = DoubleSize;
			break;
		case Types.DECIMAL :
		case Types.NUMERIC :
			// Side effect: caches the decimal byte count on the descriptor, and the length is 2
			// plus that count.
			cd.bigDecimalLength = DbBuffer.decimalNeedBytes(cd);
			len = UnsignedShortSize + cd.bigDecimalLength;
			break;
		case Types.BIT :
			len = BooleanSize;
			break;
		case Types.DATE :
		case Types.TIME :
			len = LongSize;
			break;
		case Types.TIMESTAMP :
			len = LongSize + NanosSize;
			break;
		case Types.CHAR :
		case Types.VARCHAR :
		case Types.BINARY :
		case Types.VARBINARY :
			len = UnsignedShortSize + cd.getPrecision();
			break;
		case Types.LONGVARCHAR :
		case Types.LONGVARBINARY :
			len = OffsetSize;
			break;
		default :
			throw new RuntimeException("cannot support SQL type:" + sType);
		}
		return len;
	}

	static String indentSpaces = "                                                        ";
	/**
	 * Returns level * 4 spaces, so level 2 gives 8; a level past the length of the padding string
	 * throws.
	 */
	public static String indent(int level)
	{return indentSpaces.substring(0, level * 4);}

	public static boolean isBlobCol(int colType)
	{
		return colType == Types.LONGVARBINARY || colType == Types.LONGVARCHAR;
	}
	
	/**
	 * Counts bytes as modified UTF-8 encodes them: chars 1 to 0x7F take 1, char 0 and chars up to
	 * 0x7FF take 2, the rest take 3, plus the 2-byte length prefix; "aé€" gives 1 + 2 + 3 + 2 = 8,
	 * and more than 65535 content bytes throws.
	 */
	public static int UTFSize(String s) throws UTFDataFormatException
	{
		int len = s.length();
		int size = 0;
		for( int j = 0; j < len; j++ )
		{
			char c = s.charAt(j);
			if( c >= 0x0001 && c <= 0x007F )
				size += 1;
			else if( c > 0x07FF )
				size += 3;
			else
				size += 2;
		}
		if( size > 65535 )
			throw new UTFDataFormatException();

		size += 2;
		return size;
	}
}
