/*
 * Holds one record's column values in typed arrays indexed by column colIndex and serves them
 * through getters in the style of a ResultSet. The constructor sizes the arrays from the number of
 * columns. process then turns each entry of the column map into a value: a Boolean entry marks the
 * column null, a node's first text value is parsed by the column's SQL type and format, and array
 * columns get an ArrayImpl built from their gathered values. Each getter records its column in
 * currentIndex before checking isNull, so isNull afterwards reports on the column last read.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.xml.model.AttValuesNode;

/**
 * Process the data from HDS data file.Read data from file to local primitives array
 * <br> These method could be offered to user by ResultSet
 */
public class DataProcessor {
    Format format;
    //whether it's a null value for this table
    private Hashtable nullFlags = null;
    /**
     * One array per Java type, all of length size. A column's value sits only in the array for its
     * SQL type; the other arrays keep their defaults at that index.
     */
    boolean booleanValues[];
    byte byteValues[];
    short shortValues[];
    int intValues[];
    long longValues[];
    float floatValues[];
    double doubleValues[];
    BigDecimal decimalValues[];
    Date dateValues[];
    Time timeValues[];
    Timestamp timestampValues[];
    String stringValues[];
    ArrayImpl arrayValues[];

    /**
     * One more than the number of columns in the map; the constructor sets it before allocate.
     */
    int size = 0;
    int currentIndex = -1; //column index checked by isNull
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DataProcessor.class.
            getName());

    /**
     *
     * @param values Key : an UFakeHDSColumn ; Value : a Node object (AttValuesNode or HDSElementNode
     * <br> or a Boolean object that means current node is a null value
     * @param arrValues This array keep the values of multidimension table columns
     */
    void process(Hashtable values,
            Vector[] arrValues) {
        // Visits columns in Hashtable order. Each column writes only its own index, but the shared
        // format is reset for each column by setFormat.
        Enumeration keys = values.keys();
        UFakeHDSColumn column = null;
        Object mvalue = null;

        while (keys.hasMoreElements()) {
            column = (UFakeHDSColumn) keys.nextElement();
            mvalue = values.get(column);
            // A Boolean marks a column that had no node in the record.
            if (mvalue instanceof Boolean) {
                nullFlags.put(new Integer(column.getColIndex()),new Boolean(true));
                continue;
            }
            // setFormat must run before setValue, which parses with whatever format holds at that
            // moment.
            setFormat(column);
            try {
                // Array columns read the values DataHandler gathered at their index. Scalar
                // columns read the node's own value list, from either an element or an attribute.
                if (column.isArray())
                    setValue(column, arrValues[column.getColIndex()]);
                else {                        
                    if (mvalue instanceof HDSElementNode)
                    setValue(column, ((HDSElementNode) mvalue).getValue());
                    else
                        setValue(column,((AttValuesNode)mvalue).getValues());
                }
            } catch (ParseException e) {
                // A value that fails to parse is logged and skipped: its slot keeps the type's
                // default, and no null flag is set.
                if (logger.isErrorEnabled())
                    logger.error("XML Data Parse Error to Column " +
                                 column.getColumnName() + '\n' + e.toString(),
                                 e);
                continue;
            } catch (NumberFormatException nfe) {
                if (logger.isErrorEnabled())
                    logger.error("XML Data Parse Error to Column " +
                                 column.getColumnName() + '\n' + nfe.toString(),
                                 nfe);
                continue;
            }
        }

    }

    /**
     *
     * @param column The specified column
     * @param valuePaths The all the value path of this column
     * @throws ParseException
     */
    void setValue(UFakeHDSColumn column,
            Vector valuePaths) throws ParseException {
        // The column index selects the slot in every typed array and the key in nullFlags.
        int type = column.getSqlType();
        String value = null;
        int index = column.getColIndex();
        // An absent or empty value list marks the column null.
        if (valuePaths!=null && valuePaths.size()>0) {
            if (column.isArray()) {
                // Array columns pass the whole list, together with the current format, to
                // ArrayImpl.
                arrayValues[index] = new ArrayImpl(type, format);
                arrayValues[index].setValue(valuePaths);
            } else {
                // Scalar columns use only the first value, trimmed; a blank value marks the column
                // null.
                value = ((String)valuePaths.elementAt(0)).trim();

                if (value != null && value.trim().length()!=0) {
                    switch (type) {
                    case Types.BIT:
                        // Boolean parsing gives true only for 'true', in any letter case; any
                        // other text gives false.
                        booleanValues[index] = new Boolean(value).booleanValue();
                        break;
                    // TINYINT ignores the format and needs plain decimal text from -128 to 127.
                    case Types.TINYINT:
                        byteValues[index] = Byte.parseByte(value);
                        break;
                    case Types.BIGINT:
                        // With a format, the text is parsed as a Number and then narrowed: '1,234'
                        // under pattern '#,##0' gives 1234.
                        longValues[index] = format == null ?
                                            Long.parseLong(value) :
                                            ((Number)
                                             format.parseObject(value)).
                                            longValue();
                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                        // String columns keep the trimmed text; no format is applied.
                        stringValues[index] = value;
                        break;
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        // DecimalFormat is set to return a BigDecimal, and the BigDecimal is built
                        // from that number's text. "1,234.50" with pattern "#,##0.00" gives
                        // 1234.50.
                        if (format instanceof DecimalFormat)
                            ((DecimalFormat) format).setParseBigDecimal(true);
                        decimalValues[index] = format == null ?
                                               new BigDecimal(value) :
                                               new BigDecimal(((Number)
                                format.parseObject(value)).toString());
                        break;
                    case Types.INTEGER:
                        // intValue narrows without a range check, so with a format, a parsed
                        // 3000000000 becomes -1294967296, while Integer.parseInt would throw
                        // NumberFormatException.
                        intValues[index] = format == null ?
                                           Integer.parseInt(value) :
                                           ((Number)
                                            format.parseObject(value)).
                                           intValue();
                        break;
                    case Types.SMALLINT:
                        shortValues[index] = format == null ?
                                             Short.parseShort(value) :
                                             ((Number)
                                              format.parseObject(value)).
                                             shortValue();
                        break;
                    case Types.DOUBLE:
                        doubleValues[index] = (format == null ?
                                               Double.valueOf(value) :
                                               (Number) format.parseObject(
                                value)).doubleValue();
                        break;
                    case Types.FLOAT:
                    case Types.REAL:
                        floatValues[index] = (format == null ?
                                              Float.valueOf(value) :
                                              (Number) format.parseObject(
                                value)).floatValue();
                        break;
                    case Types.DATE: {
                        // Dates, times and timestamps are all parsed to a java.util.Date, and its
                        // millisecond value is wrapped in the SQL type. Without a format,
                        // SimpleDateFormat's default pattern for the locale is used.
                        java.util.Date tmpDate = format == null ?
                                                 new SimpleDateFormat().parse(
                                value) :
                                                 ((SimpleDateFormat) format).
                                                 parse(value);
                        // java.sql.Date keeps the full millisecond value, including any time of
                        // day the pattern parsed.
                        dateValues[index] = new Date(tmpDate.getTime());
                        break;
                    }
                    case Types.TIME: {
                        java.util.Date tmpTime = format == null ?
                                                 new SimpleDateFormat().parse(
                                value) :
                                                 ((SimpleDateFormat) format).
                                                 parse(value);
                        // Time keeps the full millisecond value as well, including any date part
                        // the pattern parsed.
                        timeValues[index] = new Time(tmpTime.getTime());
                        break;
                    }
                    case Types.TIMESTAMP: {
                        java.util.Date tmpDate = format == null ?
                                                 new SimpleDateFormat().parse(
                                value) :
                                                 ((SimpleDateFormat) format).
                                                 parse(value);
                        timestampValues[index] = new Timestamp(tmpDate.getTime());
                        break;
                    }
                        //others unsupported
                    }
                }
                else
                    nullFlags.put(new Integer(index),new Boolean(true));
            }
        }
        else
            nullFlags.put(new Integer(index),new Boolean(true));
    }

    public Timestamp getTimestampValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return null;
        return timestampValues[colIndex];
    }

    /**
     * Leaves the arrays and nullFlags unset, so the getters and isNull need allocate and a
     * nullFlags map first.
     */
    public DataProcessor() {}

    public DataProcessor(Hashtable values,
            Vector[] arrValues) {
        // Size is the column count plus one, so indexes up to the column count fit; this matches
        // the values array DataHandler builds with one extra slot.
        size = values.size() + 1;
        allocate();
        // nullFlags must exist before process, which writes to it.
        nullFlags=new Hashtable(size);
        process(values, arrValues);
    }

    //check the type of column ,set the instance 's format
    void setFormat(UFakeHDSColumn column) {
        // The pattern comes from the column. Date types get a SimpleDateFormat, numeric types a
        // DecimalFormat, and any other type leaves format unchanged.
        int type = column.getSqlType();
        String tmpFormat = column.getFormat();

        if (type == Types.DATE || type == Types.TIME ||
            type == Types.TIMESTAMP)
            format = new SimpleDateFormat(tmpFormat);
        else if (type == Types.BIGINT || type == Types.SMALLINT ||
                 type == Types.INTEGER || type == Types.BIGINT ||
                 type == Types.FLOAT || type == Types.REAL ||
                 type == Types.DOUBLE || type == Types.NUMERIC ||
                 type == Types.DECIMAL)
            format = new DecimalFormat(tmpFormat);
    }

    /**
     * Returns 0 for a null column, so isNull must be called afterwards to tell a null apart from a
     * stored 0.
     */
    public short getShortValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return 0;

        return shortValues[colIndex];
    }

    public boolean getBooleanValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return false;

        return booleanValues[colIndex];
    }

    public byte getByteValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return 0;
        return byteValues[colIndex];
    }

    public int getIntValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return 0;
        return intValues[colIndex];
    }

    public long getLongValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return 0;
        return longValues[colIndex];
    }

    public float getFloatValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return (float) 0.0;
        return floatValues[colIndex];
    }

    public double getDoubleValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return 0.0;
        return doubleValues[colIndex];
    }

    public BigDecimal getBigDecimalValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return null;
        return decimalValues[colIndex];
    }

    public Date getDateValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return null;
        return dateValues[colIndex];
    }

    public String getStringValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return null;
        return stringValues[colIndex];
    }

    /**
     * In case the value is isNull , it can't determine in what type the array is
     * @param colIndex The specified column index
     * @return The Array object or null
     */
    public Array getArrayValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull())
            return null;
        return arrayValues[colIndex];
    }

    /**
     *
     * @return True if the data is a null value
     */
    public boolean isNull() {

        // Looks up the column last passed to a getter. Before any getter call, currentIndex is -1,
        // which has no flag, so the answer is false.
        if (!nullFlags.isEmpty() &&
            nullFlags.get(new Integer(currentIndex))!=null) {
            return((Boolean)nullFlags.get(new Integer(currentIndex))).booleanValue();
            }
        return false;
    }

    void allocate() {
        // Every typed array gets size slots, whatever the column types are.
        booleanValues = new boolean[size];
        byteValues = new byte[size];
        shortValues = new short[size];
        intValues = new int[size];
        longValues = new long[size];
        floatValues = new float[size];
        doubleValues = new double[size];
        decimalValues = new BigDecimal[size];
        dateValues = new Date[size];
        timeValues = new Time[size];
        timestampValues = new Timestamp[size];
        stringValues = new String[size];
        arrayValues = new ArrayImpl[size];
    }

    public void clear() {
        // Drops all typed arrays and the format; the getters read these arrays, so they cannot be
        // used on a cleared processor. nullFlags is kept.
        booleanValues = null;
        byteValues = null;
        shortValues = null;
        intValues = null;
        longValues = null;
        floatValues = null;
        doubleValues = null;
        decimalValues = null;
        dateValues = null;
        timeValues = null;
        timestampValues = null;
        stringValues = null;
        arrayValues = null;
        format = null;
    }

    public Time getTimeValue(int colIndex) {
        currentIndex = colIndex;
        if (isNull()) {
            return null;
        }
        // Returns null for a null column, and also for a slot never written, such as one whose
        // text failed to parse.
        return timeValues[colIndex];
    }
}
