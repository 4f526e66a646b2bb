/*
 * Decodes one column value from a versioned stream into a DbValue, choosing the encoding from the
 * column's SQL type and casting the value to the matching subclass. From version 6 each value
 * starts with a null flag byte, and a null value is followed by a filler block sized by
 * PJFAux.getColLength. From version 131092 array columns go to readArray, which reads an int count
 * followed by that many elements and hands the built Java array to DbArray. The field order
 * follows what WriterTool.writeDbValue and writeArray emit.
 */
package jet.ie;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

public class ReaderTools
{
    /**
     * A mismatch between dc's SQL type and its runtime subclass fails with ClassCastException, and
     * a type with no case below reads nothing and leaves dc unchanged.
     */
    public final static void readDbValue(DbValue dc, PJFDataInput is) throws IOException
    {
        boolean isNull;
        // Streams before version 6 carry no null flag, so every value in them is read as present.
        if (is.getVersion() >= 6)
        {
            isNull = is.readByte() == 1;
            if (isNull)
            {
                // The filler block is read and dropped only so the stream lands on the next value;
                // dc itself is not updated on this path.
                byte[] buf = new byte[PJFAux.getColLength(dc.getColDesc())];
                is.readFully(buf);
                return;
            }
        }

        // The counted array layout exists only from version 131092, so in older streams an array
        // column falls through to the scalar case for its SQL type.
        if (dc.getColDesc().isArray() && is.getVersion() >= 131092)
        {
            readArray(dc, is);
        }
        else
            switch (dc.getSqlType())
            {
                case Types.BIGINT:
                    ((DbBigInt)dc).set(is.readLong());
                    return;
                case Types.LONGVARBINARY:
                    ((DbBinary)dc).set(is.readVariantBinary());
                    return;
                case Types.BIT:
                    ((DbBit)dc).set(is.readBoolean());
                    return;
                case Types.CHAR:
                case Types.VARCHAR:
                    // CHAR and VARCHAR take exactly precision bytes and decode them with the
                    // column's own encoding.
                    DbColDesc colDesc = dc.getColDesc();
                    ((DbChar)dc).set(is.readFixedString(colDesc.getPrecision(), colDesc.getEncodingName()));
                    return;
                // LONGVARCHAR is a variable-length byte block stored undecoded through setRaw.
                case Types.LONGVARCHAR:
                    ((DbChar)dc).setRaw(is.readVariantBinary());
                    return;
                case Types.DATE:
                case Types.TIME:
                    ((DbDateTime)dc).set(is.readLong());
                    return;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    ((DbDecimal)dc).set(is.readBigDecimal(dc.getScale()));
                    return;
                case Types.DOUBLE:
                    double dvalue = is.readDouble();
                    ((DbDouble)dc).set(dvalue);
                    return;
                case Types.FLOAT:
                case Types.REAL:
                    ((DbReal)dc).set(is.readFloat());
                    return;
                case Types.INTEGER:
                    ((DbInteger)dc).set(is.readInt());
                    return;
                case Types.SMALLINT:
                    ((DbSmallInt)dc).set(is.readShort());
                    return;
                case Types.TINYINT:
                    ((DbTinyInt)dc).set(is.readByte());
                    return;
                case Types.VARBINARY:
                    // VARBINARY always consumes exactly precision bytes, so a precision of 16
                    // reads 16 bytes whatever the stored value's real length.
                    byte[] buf = new byte[dc.getPrecision()];
                    is.readFully(buf);
                    ((DbBinary)dc).set(buf);
                    return;
                // A timestamp is a long followed by an int of nanoseconds, read in that order.
                case Types.TIMESTAMP:
                    ((DbTimestamp)dc).set(is.readLong());
                    ((DbTimestamp)dc).setNanos(is.readInt());
            }
    }

    /**
     * Reads an int count, then count elements whose width follows the SQL type, and gives the
     * filled array with its count to the DbArray.
     */
    public final static void readArray(DbValue dc, PJFDataInput is) throws IOException
    {
        int sqltype = dc.getSqlType();

        // For a SQL type with no case below, value stays null and is passed to setValue as null.
        Object value = null;
        Object nanos = null;
        int count = is.readInt();
        // A negative count is rejected before any array is allocated; zero yields an empty array.
        if (count < 0)
            throw new IOException("Invalid array length: " + count);

        switch (sqltype)
        {
            case Types.BIGINT:
            case Types.DATE:
            case Types.TIME:
                value = new long[count];
                for (int i = 0; i < count; i++)
                    ((long[])value)[i] = is.readLong();
                break;
            // Each timestamp element is a long immediately followed by its int nanoseconds, so the
            // two arrays fill in lockstep, and the nanos are set before setValue.
            case Types.TIMESTAMP:
                value = new long[count];
                int[] nanoValues = new int[count];
                for (int i = 0; i < count; i++)
                {
                    ((long[])value)[i] = is.readLong();
                    nanoValues[i] = is.readInt();
                }
                ((DbArray)dc).setNanos(nanoValues);
                break;
            // Unlike the scalar path, every character type here is a modified-UTF string with no
            // fixed width and no column encoding.
            case Types.CHAR:
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                value = new String[count];
                for (int i = 0; i < count; i++)
                    ((String[])value)[i] = is.readUTF();
                break;
            case Types.BIT:
                value = new boolean[count];
                for (int i = 0; i < count; i++)
                    ((boolean[])value)[i] = is.readBoolean();
                break;
            // Decimals are stored as text; text that BigDecimal cannot parse throws
            // NumberFormatException.
            case Types.DECIMAL:
            case Types.NUMERIC:
                value = new BigDecimal[count];
                for (int i = 0; i < count; i++)
                    ((BigDecimal[])value)[i] = new BigDecimal(is.readUTF());
                break;
            case Types.DOUBLE:
                value = new double[count];
                for (int i = 0; i < count; i++)
                    ((double[])value)[i] = is.readDouble();
                break;
            case Types.INTEGER:
                value = new int[count];
                for (int i = 0; i < count; i++)
                    ((int[])value)[i] = is.readInt();
                break;
            case Types.FLOAT:
            case Types.REAL:
                value = new float[count];
                for (int i = 0; i < count; i++)
                    ((float[])value)[i] = is.readFloat();
                break;
            case Types.TINYINT:
                value = new byte[count];
                for (int i = 0; i < count; i++)
                    ((byte[])value)[i] = is.readByte();
                break;
            case Types.SMALLINT:
                value = new short[count];
                for (int i = 0; i < count; i++)
                    ((short[])value)[i] = is.readShort();
        }
        ((DbArray)dc).setValue(value, count);
    }
}
