/*
 * Serialises report properties and column values. writePropDecl writes a short type tag, a page
 * flag, a flag for the changed-by-other form, a null marker, then a payload chosen by the tag; tag
 * 0 is written alone. writeDbValue always writes a null flag byte, then either a zero block sized
 * by PJFAux.getColLength, a counted array through writeArray, or a scalar encoding chosen by SQL
 * type, which ReaderTools decodes.
 */
package jet.ie;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.ie.io.PJFDataOutput;
import jet.util.Propertiable;

public class WriterTool
{
    private final static Component component = new WriterToolComponent();

    /**
     * Payload casts show the tags: 1 Boolean, 2 Color, 4 and 5 integer, 6 String, 7 image bytes, 8
     * custom bytes, 9 list of strings and 11 double.
     */
    public final static void writePropDecl(Short pageFlag, Propertiable prop, DataOutput os) throws IOException
    {
        int type = prop.getPropType();
        // A type of 0 writes only the tag, with no page flag or value after it.
        if (type == 0)
        {
            os.writeShort(type);
            return;
        }
        Object value = prop.getObject();
        // an enumeration holding a plain value is written as that value's type
        if (type == 3 && value != null)
        {
            // An enumeration holding an Integer, for example, is written as tag 5 with an int
            // payload, and any other class writes a lone 0 tag like an empty property.
            if (value instanceof String)
                type = 6;
            else
            if (value instanceof Integer)
                type = 5;
            else
            if (value instanceof Boolean)
                type = 1;
            else
            if (value instanceof Color)
                type = 2;
            else
            if (value instanceof Image)
                type = 7;
            else
            {
                os.writeShort(0);
                return;
            }
        }

        os.writeShort(type);
        os.writeShort(pageFlag.shortValue());
        // In the changed-by-other form the value is cast to String whatever the tag, so it must be
        // a String or null there.
        boolean useDefSetting = prop.isChangeByOther();
        os.writeBoolean(useDefSetting);
        if (useDefSetting)
        {
            value = prop.getObject();
            if (value == null)
                os.writeBoolean(true);
            else
            {
                os.writeBoolean(false);
                os.writeUTF((String)value);
            }
            return;
        }
        // A null value writes only a true marker and no payload.
        if (value == null)
        {
            os.writeBoolean(true);
            return;
        }
        os.writeBoolean(false);
        switch (type)
        {
            case 1:
                os.writeBoolean(((Boolean)value).booleanValue());
                return;
            case 4:
            case 5:
                os.writeInt(((Number)value).intValue());
                return;
            case 2:
                // getRGB packs alpha and the three colour channels into one int.
                os.writeInt(((Color)value).getRGB());
                return;
            case 11:
                os.writeDouble(((Number)value).doubleValue());
                return;
            case 6:
                os.writeUTF((String)value);
                return;
            case 7:
                // Image bytes come from the property object rather than from value, prefixed by
                // their length.
                byte[] bs = ((JetImgProperty)prop).getGifBytes();
                os.writeInt(bs.length);
                os.write(bs);
                return;
            case 8:
                // custom
                byte[] bytes = ((JetCustomerProperty)prop).toByteArray();
                os.writeInt(bytes.length);
                os.write(bytes);
                return;
            case 9:
                // strOptions
                Vector v = (Vector)value;
                int count = v.size();
                os.writeInt(count);
                for (int i = 0; i < count; i++)
                {
                    os.writeUTF((String)v.elementAt(i));
                }
                return;
            case 3:
                os.writeInt(((JetEnumeration)prop).intValue());
        }
    }

    public final static void writeDbValue(DbValue dc, PJFDataOutput os) throws IOException
    {
        boolean isNull = dc.isNull();

        // The flag byte is written unconditionally, whereas ReaderTools reads it only from version
        // 6.
        os.writeByte(isNull ? 1 : 0);

        if (isNull)
        {
            // The zero-filled block reserves the column's slot so the reader can skip the same
            // length.
            byte[] buf = new byte[PJFAux.getColLength(dc.getColDesc())];
            os.write(buf);
            return;
        }

        // Arrays are written through writeArray, which prefixes an element count.
        if (dc.getColDesc().isArray())
        {
            writeArray(dc, os);
            return;
        }

        switch (dc.getSqlType())
        {
            case Types.BIGINT:
                os.writeLong(((DbBigInt)dc).get());
                return;
            case Types.CHAR:
            case Types.VARCHAR:
                // Character data is written as raw bytes padded or cut to precision, matching the
                // fixed width the reader takes.
                os.writeFixedBinary(((DbChar)dc).getRaw(), dc.getPrecision());
                return;
            case Types.LONGVARCHAR:
                // LONGVARCHAR and LONGVARBINARY use the variable-length form instead of a fixed
                // width.
                os.writeVariantBinary(((DbChar)dc).getRaw());
                return;
            case Types.BIT:
                os.writeBoolean(((DbBit)dc).get());
                return;
            case Types.DOUBLE:
                os.writeDouble(((DbDouble)dc).get());
                return;
            case Types.FLOAT:
            case Types.REAL:
                os.writeFloat(((DbReal)dc).get());
                return;
            case Types.INTEGER:
                os.writeInt(((DbInteger)dc).get());
                return;
            case Types.SMALLINT:
                os.writeShort(((DbSmallInt)dc).get());
                return;
            case Types.TINYINT:
                os.writeByte(((DbTinyInt)dc).get());
                return;
            case Types.LONGVARBINARY:
                os.writeVariantBinary(((DbBinary)dc).get());
                return;
            case Types.VARBINARY:
                os.writeFixedBinary(((DbBinary)dc).get(), dc.getPrecision());
                return;
            case Types.DATE:
            case Types.TIME:
                os.writeLong(((DbDateTime)dc).get());
                return;
            case Types.TIMESTAMP:
                os.writeLong(((DbTimestamp)dc).get());
                os.writeInt(((DbTimestamp)dc).getNanos());
                return;
            case Types.DECIMAL:
            case Types.NUMERIC:
                // The writer also passes the descriptor's bigDecimalLength, while the reader
                // passes only the scale.
                os.writeBigDecimal(((DbDecimal)dc).get(), dc.getScale(), dc.getColDesc().
                        bigDecimalLength);
        }
    }

    /**
     * Writes an int element count and then each element, with the element width set by the SQL
     * type.
     */
    public final static void writeArray(DbValue dc, PJFDataOutput os) throws IOException
    {
        boolean[] boolValue;
        byte[] byteValue;
        short[] shortValue;
        int[] intValue;
        long[] longValue;
        float[] floatValue;
        double[] doubleValue;
        String[] stringValue;
        BigDecimal[] bigdecValue;

        switch (dc.getSqlType())
        {
            case Types.BIGINT:
            case Types.TIME:
            case Types.DATE:
                longValue = (long[])((DbArray)dc).getValue();
                os.writeInt(longValue.length);
                for (int i = 0; i < longValue.length; i++)
                    os.writeLong(longValue[i]);
                return;
            case Types.TIMESTAMP:
                longValue = (long[])((DbArray)dc).getValue();
                // The nanos array is indexed with the value array's length, so it must be at least
                // that long.
                int[] nanos = ((DbArray)dc).getNanos();
                os.writeInt(longValue.length);
                for (int i = 0; i < longValue.length; i++)
                {
                    os.writeLong(longValue[i]);
                    os.writeInt(nanos[i]);
                }
                return;
            case Types.BIT:
                boolValue = (boolean[])((DbArray)dc).getValue();
                os.writeInt(boolValue.length);
                for (int i = 0; i < boolValue.length; i++)
                    os.writeBoolean(boolValue[i]);
                return;
            case Types.CHAR:
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                stringValue = (String[])((DbArray)dc).getValue();
                os.writeInt(stringValue.length);
                // writeUTF throws UTFDataFormatException for a string whose encoding exceeds 65535
                // bytes.
                for (int i = 0; i < stringValue.length; i++)
                    os.writeUTF(stringValue[i]);
                return;
            case Types.DECIMAL:
            case Types.NUMERIC:
                bigdecValue = (BigDecimal[])((DbArray)dc).getValue();
                os.writeInt(bigdecValue.length);
                // Decimals are written as their toString text, which ReaderTools parses back with
                // new BigDecimal.
                for (int i = 0; i < bigdecValue.length; i++)
                    os.writeUTF(bigdecValue[i].toString());
                return;
            case Types.DOUBLE:
                doubleValue = (double[])((DbArray)dc).getValue();
                os.writeInt(doubleValue.length);
                for (int i = 0; i < doubleValue.length; i++)
                    os.writeDouble(doubleValue[i]);
                return;
            case Types.INTEGER:
                intValue = (int[])((DbArray)dc).getValue();
                os.writeInt(intValue.length);
                for (int i = 0; i < intValue.length; i++)
                    os.writeInt(intValue[i]);
                return;
            case Types.FLOAT:
            case Types.REAL:
                floatValue = (float[])((DbArray)dc).getValue();
                os.writeInt(floatValue.length);
                for (int i = 0; i < floatValue.length; i++)
                    os.writeFloat(floatValue[i]);
                return;
            case Types.TINYINT:
                byteValue = (byte[])((DbArray)dc).getValue();
                os.writeInt(byteValue.length);
                for (int i = 0; i < byteValue.length; i++)
                    os.writeByte(byteValue[i]);
                return;
            case Types.SMALLINT:
                shortValue = (short[])((DbArray)dc).getValue();
                os.writeInt(shortValue.length);
                for (int i = 0; i < shortValue.length; i++)
                    os.writeShort(shortValue[i]);
        }
    }

}
