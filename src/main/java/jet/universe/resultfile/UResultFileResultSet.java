/*
 * Serves a stored query result through the read-only JDBC ResultSet interface. The constructor
 * reads the record model from the description file, opens each per-column blob file that exists,
 * and hands them with the result file to a UDbBuffer whose Read it calls once. next fills a new
 * Record from that buffer until the model's record count is reached. Getters go through cell,
 * which picks a cell by mapped name or by position, and value, which turns it into a Java object
 * that number and the typed getters convert further. The remaining ResultSet methods throw
 * SQLFeatureNotSupportedException, apart from getClob(int) and getBlob(int), which return null.
 */
package jet.universe.resultfile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.util.RAFile;

/**
 * Reads back a query result that UResultFile wrote: the ".desc" file gives the columns and the
 * record count, the result file the records, and a ".col<index>" file the large or array values
 * of that column. columnMap gives, for each column of this result set (in order), the column
 * description whose name selects the stored column. Only reading forward is supported.
 */
public class UResultFileResultSet implements ResultSet
{
    /**
     * Entries may be null and the list may be shorter than the stored columns; at such positions
     * cell and findColumn fall back to the stored column at the same index. A null list means no
     * mapping at all.
     */
    private Vector columnMap;
    /**
     * Read from the description file; it gives the column descriptions, the record count that
     * bounds next, and the empty records that next fills.
     */
    private URecordModel recordModel;
    /**
     * Holds the result file and the blob files; close closes it.
     */
    private UDbBuffer dbBuffer;
    /**
     * The current row; null until the first successful next, so a getter called earlier throws "No
     * current row".
     */
    private Record record = null;
    /**
     * Rows read so far, which is also the 1-based number of the current row; 0 before the first
     * next.
     */
    private int row = 0;
    /**
     * Set on each value call, so wasNull describes the last cell a getter read.
     */
    private boolean lastNull = false;
    /**
     * Once true, next throws and further close calls do nothing.
     */
    private boolean closed = false;

    public UResultFileResultSet(File flResultFile, Vector columnMap) throws SQLException
    {
        this.columnMap = columnMap;
        try
        {
            // The description file sits beside the result file: its path is the result path plus
            // DESCRIPTION_FILE_EXTENSION. It is closed as soon as the model is read.
            RAFile desFile = new RAFile(flResultFile.getPath() + UResultFile.DESCRIPTION_FILE_EXTENSION, "r");
            recordModel = URecordModel.read(desFile);
            desFile.close();
            // A null model ends construction with a SQLException naming the result file, before
            // any blob file is opened.
            if (recordModel == null)
                throw new SQLException("No columns in " + flResultFile.getPath());
            DbColDesc[] descs = recordModel.getColDescs();
            // Maps each column description to its open blob file; columns without a file get no
            // entry.
            Hashtable blobFiles = new Hashtable();
            for (int i = 0; i < descs.length; i++)
            {
                // The blob file of column i is the result path plus BLOB_FILE_EXTENSION plus i;
                // for the third column the name ends in the extension followed by 2.
                File f = new File(flResultFile.getPath() + UResultFile.BLOB_FILE_EXTENSION + i);
                // Only files that already exist are opened, so a column with no large or array
                // values has no entry in the map.
                if (f.exists())
                    blobFiles.put(descs[i], new RAFile(f.getPath(), "rw"));
            }
            dbBuffer = new UDbBuffer(recordModel, flResultFile, blobFiles);
            // Read is called once here, before any next, so the buffer is ready when the first row
            // is requested.
            dbBuffer.Read();
        }
        catch (IOException e)
        {
            // Any IOException from the steps above becomes a SQLException carrying only its
            // message.
            throw new SQLException(e.getMessage());
        }
    }

    public boolean next() throws SQLException
    {
        // A closed set throws instead of returning false.
        if (closed)
            throw new SQLException("closed");
        // The stored record count bounds reading: with 3 records the fourth call returns false
        // without touching the buffer, and row stays 3.
        if (row >= recordModel.getRecordCount())
            return false;
        // A new record for each row; the field record is replaced only after nextRecord succeeds.
        Record rec = recordModel.createRecord();
        try
        {
            dbBuffer.nextRecord(rec, true);
        }
        catch (EndOfRecordsException e)
        {
            // Running out of records early also ends the reading; record and row keep the previous
            // row.
            return false;
        }
        record = rec;
        // After the first successful next row is 1, matching JDBC's 1-based row numbers.
        row++;
        return true;
    }

    public void close() throws SQLException
    {
        // Only the first call closes the buffer, so repeated close calls do no harm.
        if (!closed)
        {
            closed = true;
            dbBuffer.close();
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed;
    }

    /**
     * 0 before the first next; after next returns false it keeps the number of the last row read.
     */
    public int getRow() throws SQLException
    {
        return row;
    }

    /**
     * Only value sets this flag; getClob(int) and getBlob(int) read no cell and leave it
     * unchanged.
     */
    public boolean wasNull() throws SQLException
    {
        return lastNull;
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        // No ResultSetMetaData is built, so column counts and types are not available through
        // JDBC.
        throw new SQLFeatureNotSupportedException("getMetaData");
    }

    /**
     * The 1-based position of the column in columnMap, by name ignoring case.
     */
    public int findColumn(String name) throws SQLException
    {
        // Mapped names are searched first, so a mapped column wins over a stored column of the
        // same name.
        if (columnMap != null)
        {
            for (int i = 0; i < columnMap.size(); i++)
            {
                DbColDesc d = (DbColDesc) columnMap.elementAt(i);
                // Null entries are skipped; the first match at entry i gives column i + 1, so a
                // match at entry 0 gives column 1.
                if (d != null && d.getColName().equalsIgnoreCase(name))
                    return i + 1;
            }
        }
        // Falls back to stored column names, but only at positions the map leaves open (past its
        // end or null), because cell reads exactly those positions by stored index.
        DbColDesc[] descs = recordModel.getColDescs();
        for (int i = 0; i < descs.length; i++)
            if (descs[i].getColName().equalsIgnoreCase(name)
                    && (columnMap == null || i >= columnMap.size() || columnMap.elementAt(i) == null))
                return i + 1;
        // An unmatched name throws; a null name matches nothing, since equalsIgnoreCase returns
        // false for null, and ends here too.
        throw new SQLException("No column " + name);
    }

    /**
     * Maps a 1-based JDBC index to a cell of the current record.
     */
    private DbValue cell(int index) throws SQLException
    {
        if (record == null)
            throw new SQLException("No current row");
        DbValue v = null;
        // A non-null map entry selects the stored cell by its description's name; otherwise index
        // - 1 is the stored position. With the map [null, descB], index 2 reads the cell named by
        // descB and index 1 reads stored cell 0.
        if (columnMap != null && index - 1 < columnMap.size() && columnMap.elementAt(index - 1) != null)
            v = record.getCell(((DbColDesc) columnMap.elementAt(index - 1)).getColName());
        else
            v = record.getCell(index - 1);
        // When getCell finds nothing for the name or position, the index is reported as a missing
        // column.
        if (v == null)
            throw new SQLException("No column " + index);
        return v;
    }

    /**
     * The stored value as the Java object JDBC gives for its type; null for SQL NULL.
     */
    private Object value(int index) throws SQLException
    {
        // Each getter that reads a cell comes through here, so lastNull is always updated before
        // any conversion.
        DbValue v = cell(index);
        lastNull = v.isNull();
        // SQL NULL returns null at once, whatever the column type.
        if (lastNull)
            return null;
        if (v instanceof DbChar)
            return ((DbChar) v).get();
        if (v instanceof DbBit)
            return Boolean.valueOf(((DbBit) v).get());
        if (v instanceof DbBinary)
            return ((DbBinary) v).get();
        // DbDecimal and DbBigInt are tested before the general DbNumber branch, so decimals keep
        // the object their get returns and big integers come back as Long.
        if (v instanceof DbDecimal)
            return ((DbDecimal) v).get();
        if (v instanceof DbBigInt)
            return new Long(((DbBigInt) v).get());
        if (v instanceof DbNumber)
        {
            DbNumber n = (DbNumber) v;
            // For DbNumber the SQL type picks the Java type: TINYINT, SMALLINT and INTEGER give
            // Integer, REAL and FLOAT give Float, any other type Double; a DOUBLE holding 2.5
            // comes back as Double 2.5.
            switch (v.getSqlType())
            {
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                    return new Integer(n.intValue());
                case Types.REAL:
                case Types.FLOAT:
                    return new Float(n.floatValue());
                default:
                    return new Double(n.doubleValue());
            }
        }
        if (v instanceof DbDateTime)
        {
            // The stored date-time is the millisecond count the java.sql constructors take; DATE
            // gives java.sql.Date, TIME gives Time, any other type Timestamp.
            long t = ((DbDateTime) v).get();
            switch (v.getSqlType())
            {
                case Types.DATE:
                    return new Date(t);
                case Types.TIME:
                    return new Time(t);
                default:
                    return new Timestamp(t);
            }
        }
        // Any other value class falls back to its text form.
        return v.toString();
    }

    /**
     * Brings any non-binary cell to a Number for the primitive getters and getBigDecimal.
     */
    private Number number(int index) throws SQLException
    {
        Object o = value(index);
        // SQL NULL reads as 0, as JDBC primitive getters expect; wasNull then tells it apart from
        // a stored 0.
        if (o == null)
            return new Integer(0);
        if (o instanceof Number)
            return (Number) o;
        // Booleans become 1 for true and 0 for false.
        if (o instanceof Boolean)
            return new Integer(((Boolean) o).booleanValue() ? 1 : 0);
        try
        {
            // Text is parsed after trimming: " 42 " gives BigDecimal 42, while "abc" throws a
            // SQLException naming the value.
            return new BigDecimal(o.toString().trim());
        }
        catch (NumberFormatException e)
        {
            throw new SQLException("Not a number: " + o);
        }
    }

    public Object getObject(int index) throws SQLException
    {
        return value(index);
    }

    public Object getObject(String name) throws SQLException
    {
        return getObject(findColumn(name));
    }

    public String getString(int index) throws SQLException
    {
        Object o = value(index);
        // Numbers, dates and booleans come back through toString, so a BIT cell holding true gives
        // "true".
        return o == null ? null : o.toString();
    }

    public String getString(String name) throws SQLException
    {
        return getString(findColumn(name));
    }

    public boolean getBoolean(int index) throws SQLException
    {
        Object o = value(index);
        // NULL reads as false.
        if (o == null)
            return false;
        if (o instanceof Boolean)
            return ((Boolean) o).booleanValue();
        // A number is true when its intValue is nonzero, so 0.5 truncates to 0 and gives false.
        if (o instanceof Number)
            return ((Number) o).intValue() != 0;
        // Text is true only for "true" in any case or "1", after trimming; "yes" or "Y" gives
        // false.
        return "true".equalsIgnoreCase(o.toString().trim()) || "1".equals(o.toString().trim());
    }

    public boolean getBoolean(String name) throws SQLException
    {
        return getBoolean(findColumn(name));
    }

    public byte getByte(int index) throws SQLException
    {
        // Narrowing follows Number.byteValue: an INTEGER 300 gives 44, the low 8 bits.
        return number(index).byteValue();
    }

    public byte getByte(String name) throws SQLException
    {
        return getByte(findColumn(name));
    }

    public short getShort(int index) throws SQLException
    {
        // Narrowing follows Number.shortValue, so values past the short range wrap.
        return number(index).shortValue();
    }

    public short getShort(String name) throws SQLException
    {
        return getShort(findColumn(name));
    }

    public int getInt(int index) throws SQLException
    {
        // A Double 3.9 gives 3, as intValue truncates toward zero.
        return number(index).intValue();
    }

    public int getInt(String name) throws SQLException
    {
        return getInt(findColumn(name));
    }

    public long getLong(int index) throws SQLException
    {
        // A BigDecimal parsed from text gives its integer part.
        return number(index).longValue();
    }

    public long getLong(String name) throws SQLException
    {
        return getLong(findColumn(name));
    }

    public float getFloat(int index) throws SQLException
    {
        // A Double narrowed to float may lose digits, e.g. 0.1 becomes the nearest float.
        return number(index).floatValue();
    }

    public float getFloat(String name) throws SQLException
    {
        return getFloat(findColumn(name));
    }

    public double getDouble(int index) throws SQLException
    {
        // NULL gives 0.0 through number.
        return number(index).doubleValue();
    }

    public double getDouble(String name) throws SQLException
    {
        return getDouble(findColumn(name));
    }

    public BigDecimal getBigDecimal(int index) throws SQLException
    {
        Object o = value(index);
        // Unlike the primitive getters, NULL gives null here.
        if (o == null)
            return null;
        if (o instanceof BigDecimal)
            return (BigDecimal) o;
        // Other values pass through number and its text, so Integer 5 gives 5 and Double 0.1 gives
        // 0.1, from Double.toString, not the exact binary expansion.
        return new BigDecimal(number(index).toString());
    }

    public BigDecimal getBigDecimal(String name) throws SQLException
    {
        return getBigDecimal(findColumn(name));
    }

    public BigDecimal getBigDecimal(int index, int scale) throws SQLException
    {
        BigDecimal d = getBigDecimal(index);
        // Rounds half up: 2.345 at scale 2 gives 2.35, and NULL stays null.
        return d == null ? null : d.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getBigDecimal(String name, int scale) throws SQLException
    {
        return getBigDecimal(findColumn(name), scale);
    }

    public byte[] getBytes(int index) throws SQLException
    {
        Object o = value(index);
        if (o == null)
            return null;
        // Binary cells give the array DbBinary.get returns; any other value gives the bytes of its
        // text in the platform default charset.
        if (o instanceof byte[])
            return (byte[]) o;
        return o.toString().getBytes();
    }

    public byte[] getBytes(String name) throws SQLException
    {
        return getBytes(findColumn(name));
    }

    public InputStream getBinaryStream(int index) throws SQLException
    {
        byte[] b = getBytes(index);
        // Wraps the bytes of getBytes, so the whole value is held in memory; NULL gives null.
        return b == null ? null : new ByteArrayInputStream(b);
    }

    /**
     * Large values are kept as text or bytes, so readers take them through getString or
     * getBinaryStream.
     */
    public Clob getClob(int index) throws SQLException
    {
        return null;
    }

    public Blob getBlob(int index) throws SQLException
    {
        // Like getClob(int), returns null without reading a cell.
        return null;
    }

    public Date getDate(int index) throws SQLException
    {
        Object o = value(index);
        if (o == null)
            return null;
        // Any java.util.Date, including Time and Timestamp values, is rebuilt from its millisecond
        // count.
        if (o instanceof java.util.Date)
            return new Date(((java.util.Date) o).getTime());
        // Text must have the yyyy-[m]m-[d]d form for Date.valueOf, which otherwise throws
        // IllegalArgumentException, not SQLException.
        return Date.valueOf(o.toString().trim());
    }

    public Date getDate(String name) throws SQLException
    {
        return getDate(findColumn(name));
    }

    public Time getTime(int index) throws SQLException
    {
        Object o = value(index);
        if (o == null)
            return null;
        if (o instanceof java.util.Date)
            return new Time(((java.util.Date) o).getTime());
        // Text must have the hh:mm:ss form for Time.valueOf, else IllegalArgumentException.
        return Time.valueOf(o.toString().trim());
    }

    public Time getTime(String name) throws SQLException
    {
        return getTime(findColumn(name));
    }

    public Timestamp getTimestamp(int index) throws SQLException
    {
        Object o = value(index);
        if (o == null)
            return null;
        if (o instanceof java.util.Date)
            return new Timestamp(((java.util.Date) o).getTime());
        // Text must have the yyyy-[m]m-[d]d hh:mm:ss[.f...] form for Timestamp.valueOf; a DATE
        // cell arrives as java.sql.Date and keeps its millisecond count.
        return Timestamp.valueOf(o.toString().trim());
    }

    public Timestamp getTimestamp(String name) throws SQLException
    {
        return getTimestamp(findColumn(name));
    }

    // Everything else of ResultSet is not supported by a result file.

    public boolean absolute(int p0) throws SQLException
    {
        // Cursor positioning throws, as rows come only through next in stored order.
        throw new SQLFeatureNotSupportedException("absolute");
    }

    public void afterLast() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("afterLast");
    }

    public void beforeFirst() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("beforeFirst");
    }

    public void cancelRowUpdates() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("cancelRowUpdates");
    }

    /**
     * Even clearing warnings throws, so generic JDBC code that calls it must be ready for
     * SQLFeatureNotSupportedException.
     */
    public void clearWarnings() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("clearWarnings");
    }

    public void deleteRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("deleteRow");
    }

    public boolean first() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("first");
    }

    /**
     * Array columns are not exposed as java.sql.Array; getObject gives whatever value produces for
     * the cell.
     */
    public java.sql.Array getArray(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getArray");
    }

    public java.sql.Array getArray(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getArray");
    }

    public InputStream getAsciiStream(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getAsciiStream");
    }

    public InputStream getAsciiStream(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getAsciiStream");
    }

    /**
     * Only the index form works; callers with a name can use findColumn and then
     * getBinaryStream(int).
     */
    public InputStream getBinaryStream(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getBinaryStream");
    }

    /**
     * Unlike getBlob(int), which returns null, the name form throws.
     */
    public Blob getBlob(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getBlob");
    }

    public Reader getCharacterStream(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getCharacterStream");
    }

    public Reader getCharacterStream(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getCharacterStream");
    }

    /**
     * Unlike getClob(int), which returns null, the name form throws.
     */
    public Clob getClob(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getClob");
    }

    /**
     * Concurrency, like the result type, is not reported, even though nothing here can update a
     * row.
     */
    public int getConcurrency() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getConcurrency");
    }

    public String getCursorName() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getCursorName");
    }

    /**
     * Calendar forms throw; the plain getters use the stored millisecond count or text with no
     * calendar applied.
     */
    public Date getDate(String p0, Calendar p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getDate");
    }

    public Date getDate(int p0, Calendar p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getDate");
    }

    public int getFetchDirection() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getFetchDirection");
    }

    public int getFetchSize() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getFetchSize");
    }

    public int getHoldability() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getHoldability");
    }

    public Reader getNCharacterStream(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getNCharacterStream");
    }

    public Reader getNCharacterStream(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getNCharacterStream");
    }

    public NClob getNClob(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getNClob");
    }

    public NClob getNClob(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getNClob");
    }

    /**
     * National strings are not read separately; getString reads the same cells.
     */
    public String getNString(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getNString");
    }

    public String getNString(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getNString");
    }

    /**
     * Class-targeted and map-based getObject throw; getObject(int) and getObject(String) give the
     * class that value picks.
     */
    public <T> T getObject(String p0, Class<T> p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getObject");
    }

    public Object getObject(String p0, Map p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getObject");
    }

    public <T> T getObject(int p0, Class<T> p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getObject");
    }

    public Object getObject(int p0, Map p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getObject");
    }

    public Ref getRef(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getRef");
    }

    public Ref getRef(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getRef");
    }

    public RowId getRowId(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getRowId");
    }

    public RowId getRowId(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getRowId");
    }

    public SQLXML getSQLXML(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getSQLXML");
    }

    public SQLXML getSQLXML(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getSQLXML");
    }

    /**
     * No Statement stands behind a result file, so this throws.
     */
    public Statement getStatement() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getStatement");
    }

    public Time getTime(String p0, Calendar p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getTime");
    }

    public Time getTime(int p0, Calendar p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getTime");
    }

    public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getTimestamp");
    }

    public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getTimestamp");
    }

    public int getType() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getType");
    }

    public java.net.URL getURL(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getURL");
    }

    public java.net.URL getURL(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getURL");
    }

    public InputStream getUnicodeStream(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getUnicodeStream");
    }

    public InputStream getUnicodeStream(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getUnicodeStream");
    }

    /**
     * Throws instead of returning null, like clearWarnings.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("getWarnings");
    }

    public void insertRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("insertRow");
    }

    public boolean isAfterLast() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("isAfterLast");
    }

    public boolean isBeforeFirst() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("isBeforeFirst");
    }

    public boolean isFirst() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("isFirst");
    }

    public boolean isLast() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("isLast");
    }

    /**
     * Wrapper queries throw as well, as does unwrap.
     */
    public boolean isWrapperFor(Class p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("isWrapperFor");
    }

    public boolean last() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("last");
    }

    public void moveToCurrentRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("moveToCurrentRow");
    }

    public void moveToInsertRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("moveToInsertRow");
    }

    /**
     * Moving back is not possible; next is the only cursor move.
     */
    public boolean previous() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("previous");
    }

    public void refreshRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("refreshRow");
    }

    public boolean relative(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("relative");
    }

    public boolean rowDeleted() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("rowDeleted");
    }

    public boolean rowInserted() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("rowInserted");
    }

    public boolean rowUpdated() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("rowUpdated");
    }

    public void setFetchDirection(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setFetchDirection");
    }

    public void setFetchSize(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("setFetchSize");
    }

    public <T> T unwrap(Class<T> p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("unwrap");
    }

    /**
     * Every update method from here on throws, since the stored files are only read here, even
     * though blob files are opened read-write.
     */
    public void updateArray(String p0, java.sql.Array p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateArray");
    }

    public void updateArray(int p0, java.sql.Array p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateArray");
    }

    public void updateAsciiStream(String p0, InputStream p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream(String p0, InputStream p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream(String p0, InputStream p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream(int p0, InputStream p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream(int p0, InputStream p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateAsciiStream(int p0, InputStream p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateBigDecimal(String p0, BigDecimal p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBigDecimal");
    }

    public void updateBigDecimal(int p0, BigDecimal p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBigDecimal");
    }

    public void updateBinaryStream(String p0, InputStream p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream(String p0, InputStream p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream(String p0, InputStream p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream(int p0, InputStream p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream(int p0, InputStream p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBinaryStream(int p0, InputStream p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateBlob(String p0, InputStream p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(String p0, InputStream p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(String p0, Blob p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(int p0, InputStream p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(int p0, InputStream p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(int p0, Blob p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    /**
     * Boolean and numeric updates throw like the rest; the current record stays as next filled it.
     */
    public void updateBoolean(String p0, boolean p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBoolean");
    }

    public void updateBoolean(int p0, boolean p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBoolean");
    }

    public void updateByte(String p0, byte p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateByte");
    }

    public void updateByte(int p0, byte p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateByte");
    }

    public void updateBytes(String p0, byte[] p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBytes");
    }

    public void updateBytes(int p0, byte[] p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateBytes");
    }

    public void updateCharacterStream(String p0, Reader p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream(String p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream(String p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream(int p0, Reader p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateCharacterStream(int p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateClob(String p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(String p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(String p0, Clob p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(int p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(int p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(int p0, Clob p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateDate(String p0, Date p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateDate");
    }

    public void updateDate(int p0, Date p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateDate");
    }

    public void updateDouble(String p0, double p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateDouble");
    }

    public void updateDouble(int p0, double p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateDouble");
    }

    public void updateFloat(String p0, float p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateFloat");
    }

    public void updateFloat(int p0, float p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateFloat");
    }

    public void updateInt(String p0, int p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateInt");
    }

    public void updateInt(int p0, int p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateInt");
    }

    public void updateLong(String p0, long p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateLong");
    }

    public void updateLong(int p0, long p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateLong");
    }

    public void updateNCharacterStream(String p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream(String p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream(int p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream(int p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNClob(String p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(String p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(String p0, NClob p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(int p0, Reader p1, long p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(int p0, Reader p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(int p0, NClob p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNString(String p0, String p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNString");
    }

    public void updateNString(int p0, String p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNString");
    }

    /**
     * Setting a cell to NULL is refused too.
     */
    public void updateNull(String p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNull");
    }

    public void updateNull(int p0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateNull");
    }

    public void updateObject(String p0, Object p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void updateObject(String p0, Object p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void updateObject(int p0, Object p1, int p2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void updateObject(int p0, Object p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void updateRef(String p0, Ref p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateRef");
    }

    public void updateRef(int p0, Ref p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateRef");
    }

    /**
     * With no update method working, updateRow has nothing to write and throws.
     */
    public void updateRow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateRow");
    }

    public void updateRowId(String p0, RowId p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateRowId");
    }

    public void updateRowId(int p0, RowId p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateRowId");
    }

    public void updateSQLXML(String p0, SQLXML p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateSQLXML");
    }

    public void updateSQLXML(int p0, SQLXML p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateSQLXML");
    }

    public void updateShort(String p0, short p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateShort");
    }

    public void updateShort(int p0, short p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateShort");
    }

    public void updateString(String p0, String p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateString");
    }

    public void updateString(int p0, String p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateString");
    }

    public void updateTime(String p0, Time p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateTime");
    }

    public void updateTime(int p0, Time p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateTime");
    }

    public void updateTimestamp(String p0, Timestamp p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateTimestamp");
    }

    /**
     * Last of the update methods; it throws like the others and leaves the current row unchanged.
     */
    public void updateTimestamp(int p0, Timestamp p1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException("updateTimestamp");
    }
}
