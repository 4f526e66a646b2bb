/*
 * Turns the records a JResultSetable delivers into JDBC reads. The constructor asks it once for
 * the column descriptors and prepares one value holder per column. next() then hands that same
 * array to nextRecord for each row and counts rows until the first false answer ends the walk.
 * Every getter goes through value(), which needs a current row, so next() must have returned true
 * before any read. Typed getters take a numeric holder directly or fall back to getObject and
 * convert its Java object; findColumn maps names to indexes for the name-based overloads. Moving
 * other than forward, all updates, and stream, LOB and Calendar reads are refused or answered with
 * fixed values.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JMetaData;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

/**
 * A forward-only, read-only ResultSet over the records of a JResultSetable. Each record is read
 * into one DbValue array (one value per column, made from the column's SQL type), and the
 * getters convert from there. Column indexes are 1-based.
 */
public class ObjectResultSet implements ResultSet {

	/**
	 * Source of both the column descriptors and the rows; nextRecord is the only call made on it
	 * per row.
	 */
	private JResultSetable rs;
	/**
	 * Column descriptors, fixed at construction; findColumn searches them and their count sets the
	 * valid column range.
	 */
	private ColumnDesc[] cols;
	/**
	 * One holder per column, passed as the same array to every nextRecord call, so it always holds
	 * whatever the latest call left in it.
	 */
	private DbValue[] values;
	/**
	 * Number of rows nextRecord has delivered; 0 means next() has not yet succeeded, so value()
	 * refuses reads.
	 */
	private int row = 0;
	/**
	 * Becomes true once nextRecord returns false and never goes back, so later next() calls return
	 * false without asking rs again.
	 */
	private boolean end = false;
	/**
	 * Only next() checks this flag; close() sets it and nothing else.
	 */
	private boolean closed = false;
	/**
	 * Written by value() on every read, so wasNull reports only the most recent column read.
	 */
	private boolean lastNull = false;

	/**
	 * Builds the holders once, so each column's DbValue kind is chosen here from its descriptor
	 * and never changes between rows.
	 */
	public ObjectResultSet(JResultSetable rs) throws SQLException {
		this.rs = rs;
		cols = rs.getColDescs();
		// A null descriptor array is taken as zero columns, which gives an empty holder array.
		int n = cols == null ? 0 : cols.length;
		values = new DbValue[n];
		// Each holder is made from the column's own DbColDesc, so the DbValue subclass that
		// getObject later tests for follows the column's SQL type.
		for (int i = 0; i < n; i++)
			values[i] = DbValue.makeDbValue(cols[i].createDbColDesc());
	}

	/**
	 * Call order matters: each true result moves to a new row in values, and the first false
	 * result fixes the set at its end.
	 */
	public boolean next() throws SQLException {
		// A closed set throws here rather than returning false, so a loop over next() after
		// close() fails loudly.
		if (closed)
			throw new SQLException("ResultSet is closed");
		if (end)
			return false;
		// True from nextRecord means values now holds the new row; only then is the count
		// advanced, so row equals the number of rows read.
		if (rs.nextRecord(values)) {
			row++;
			return true;
		}
		// Recorded so the source is not asked again after it has said there are no more records.
		end = true;
		return false;
	}

	/**
	 * Only marks the set closed; the source and holders are left as they are.
	 */
	public void close() throws SQLException {
		closed = true;
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public boolean wasNull() throws SQLException {
		return lastNull;
	}

	/**
	 * Metadata supplied by the source wins; only when it gives none is one built from the column
	 * descriptors taken at construction.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		JMetaData meta = rs.getMetaData();
		return meta != null ? meta : new JMetaData(cols);
	}

	/**
	 * Linear, case-insensitive scan returning a 1-based index; with duplicate names the first
	 * match wins. Example: columns id, name asked for "NAME" gives 2. An unknown name throws
	 * instead of returning a sentinel.
	 */
	public int findColumn(String name) throws SQLException {
		for (int i = 0; i < cols.length; i++) {
			if (cols[i].getColName().equalsIgnoreCase(name))
				return i + 1;
		}
		throw new SQLException("Column not found: " + name);
	}

	/**
	 * Reports 0 once the end is reached, even after rows were read; e.g. after three rows and a
	 * false next() it returns 0, not 3.
	 */
	public int getRow() throws SQLException {
		return end ? 0 : row;
	}

	/**
	 * True only before the first next(). For an empty set, after next() returns false, row stays 0
	 * and end is true, so both this and isAfterLast return false.
	 */
	public boolean isBeforeFirst() throws SQLException {
		return row == 0 && !end;
	}

	/**
	 * Needs at least one row read, so an empty set is never after-last.
	 */
	public boolean isAfterLast() throws SQLException {
		return end && row > 0;
	}

	/**
	 * True only while the first row is current; a later next() or the end turns it false.
	 */
	public boolean isFirst() throws SQLException {
		return row == 1 && !end;
	}

	public int getType() throws SQLException {
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public int getFetchDirection() throws SQLException {
		return FETCH_FORWARD;
	}

	/**
	 * Only forward fetching is accepted; any other direction throws.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		if (direction != FETCH_FORWARD)
			throw new UnsupportedException();
	}

	/**
	 * Fetch size is not used; the getter always answers 0 and the setter below ignores its
	 * argument.
	 */
	public int getFetchSize() throws SQLException {
		return 0;
	}

	public void setFetchSize(int rows) throws SQLException {
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	/**
	 * No statement is linked to this set, so callers get null here.
	 */
	public Statement getStatement() throws SQLException {
		return null;
	}

	/**
	 * The value of the current row at a 1-based column; sets the wasNull state.
	 */
	private DbValue value(int column) throws SQLException {
		// Before the first successful next(), row is 0; after the end, end is true. Either way
		// there is no current row and the read throws.
		if (row == 0 || end)
			throw new SQLException("No current row");
		// Valid range is 1 to the column count; with 3 columns, index 0 or 4 throws.
		if (column < 1 || column > values.length)
			throw new SQLException("Invalid column index: " + column);
		DbValue v = values[column - 1];
		// A missing holder and a holder reporting null both count as SQL NULL.
		lastNull = v == null || v.isNull();
		return v;
	}

	/**
	 * Picks the Java type from the holder's DbValue subclass by testing each in turn and returns
	 * null for SQL NULL. DbSmallInt gives a Short but DbTinyInt gives an Integer. The other typed
	 * getters build on this result.
	 */
	public Object getObject(int column) throws SQLException {
		DbValue v = value(column);
		if (lastNull)
			return null;
		if (v instanceof DbChar)
			return ((DbChar)v).get();
		if (v instanceof DbInteger)
			return Integer.valueOf(((DbInteger)v).get());
		if (v instanceof DbSmallInt)
			return Short.valueOf(((DbSmallInt)v).get());
		if (v instanceof DbTinyInt)
			return Integer.valueOf(((DbTinyInt)v).get());
		if (v instanceof DbBigInt)
			return Long.valueOf(((DbBigInt)v).get());
		if (v instanceof DbReal)
			return Float.valueOf(((DbReal)v).get());
		if (v instanceof DbDouble)
			return Double.valueOf(((DbDouble)v).get());
		if (v instanceof DbDecimal)
			return ((DbDecimal)v).get();
		if (v instanceof DbBit)
			return Boolean.valueOf(((DbBit)v).get());
		if (v instanceof DbDate)
			return ((DbDate)v).getDate();
		if (v instanceof DbTime)
			return ((DbTime)v).getTime();
		if (v instanceof DbTimestamp)
			return ((DbTimestamp)v).getTimestamp();
		if (v instanceof DbBinary)
			return ((DbBinary)v).get();
		// Any DbValue kind not tested above comes back as its string form rather than failing.
		return v.toString();
	}

	public Object getObject(String name) throws SQLException {
		return getObject(findColumn(name));
	}

	/**
	 * Text is the toString of getObject's result; e.g. a DbBit holding true reads as "true" and an
	 * Integer 42 as "42".
	 */
	public String getString(int column) throws SQLException {
		Object o = getObject(column);
		return o == null ? null : o.toString();
	}

	public String getString(String name) throws SQLException {
		return getString(findColumn(name));
	}

	/**
	 * Returns the holder only when it is numeric. It returns null both for SQL NULL and for
	 * non-numeric holders, so callers check lastNull to tell the two apart.
	 */
	private DbNumber number(int column) throws SQLException {
		DbValue v = value(column);
		if (lastNull)
			return null;
		if (v instanceof DbNumber)
			return (DbNumber)v;
		return null;
	}

	/**
	 * Three paths: a numeric holder gives its doubleValue directly; SQL NULL gives 0; anything
	 * else goes through getObject, where Boolean maps to 1 or 0 and other values are parsed from
	 * trimmed text. E.g. " 12.5 " gives 12.5, while "abc" throws SQLException.
	 */
	private double doubleOf(int column) throws SQLException {
		DbNumber n = number(column);
		if (n != null)
			return n.doubleValue();
		// Needed because number() returns null for NULL as well as for non-numeric holders;
		// without it the parse below would run on a null object.
		if (lastNull)
			return 0;
		// getObject re-runs value(), which sets lastNull again to the same answer for the same
		// column.
		Object o = getObject(column);
		if (o instanceof Boolean)
			return ((Boolean)o).booleanValue() ? 1 : 0;
		try {
			return Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Not a number: " + o);
		}
	}

	/**
	 * Numeric holders give longValue; everything else goes through doubleOf and is cut toward
	 * zero, e.g. text "7.9" gives 7, "-7.9" gives -7 and NULL gives 0.
	 */
	private long longOf(int column) throws SQLException {
		DbNumber n = number(column);
		if (n != null)
			return n.longValue();
		return (long)doubleOf(column);
	}

	/**
	 * Narrowing from long wraps instead of failing; e.g. 3000000000 reads as -1294967296.
	 */
	public int getInt(int column) throws SQLException {
		return (int)longOf(column);
	}

	public int getInt(String name) throws SQLException {
		return getInt(findColumn(name));
	}

	public long getLong(int column) throws SQLException {
		return longOf(column);
	}

	public long getLong(String name) throws SQLException {
		return getLong(findColumn(name));
	}

	/**
	 * Narrowing keeps the low 16 bits; e.g. 70000 reads as 4464.
	 */
	public short getShort(int column) throws SQLException {
		return (short)longOf(column);
	}

	public short getShort(String name) throws SQLException {
		return getShort(findColumn(name));
	}

	/**
	 * Narrowing keeps the low 8 bits; e.g. 300 reads as 44.
	 */
	public byte getByte(int column) throws SQLException {
		return (byte)longOf(column);
	}

	public byte getByte(String name) throws SQLException {
		return getByte(findColumn(name));
	}

	public double getDouble(int column) throws SQLException {
		return doubleOf(column);
	}

	public double getDouble(String name) throws SQLException {
		return getDouble(findColumn(name));
	}

	/**
	 * Computed as a double and then narrowed, so values beyond float precision are rounded; NULL
	 * gives 0.
	 */
	public float getFloat(int column) throws SQLException {
		return (float)doubleOf(column);
	}

	public float getFloat(String name) throws SQLException {
		return getFloat(findColumn(name));
	}

	/**
	 * NULL gives false. Numbers are tested through intValue, so 0.5 becomes 0 and gives false.
	 * Text is trimmed and only "true" in any case or "1" gives true; any other text gives false
	 * rather than an error.
	 */
	public boolean getBoolean(int column) throws SQLException {
		Object o = getObject(column);
		if (o == null)
			return false;
		if (o instanceof Boolean)
			return ((Boolean)o).booleanValue();
		if (o instanceof Number)
			return ((Number)o).intValue() != 0;
		return "true".equalsIgnoreCase(o.toString().trim()) || "1".equals(o.toString().trim());
	}

	public boolean getBoolean(String name) throws SQLException {
		return getBoolean(findColumn(name));
	}

	/**
	 * A BigDecimal from getObject is returned as is, and Boolean maps to 1 or 0. Anything else is
	 * parsed from its trimmed text, so a Double 0.1 yields 0.1 from its printed form. Text that is
	 * not a number throws SQLException.
	 */
	public BigDecimal getBigDecimal(int column) throws SQLException {
		Object o = getObject(column);
		if (o == null)
			return null;
		if (o instanceof BigDecimal)
			return (BigDecimal)o;
		if (o instanceof Boolean)
			return ((Boolean)o).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		try {
			return new BigDecimal(o.toString().trim());
		} catch (NumberFormatException e) {
			throw new SQLException("Not a number: " + o);
		}
	}

	public BigDecimal getBigDecimal(String name) throws SQLException {
		return getBigDecimal(findColumn(name));
	}

	/**
	 * Rounds half up to the given scale; e.g. 2.345 at scale 2 gives 2.35 and 2.344 gives 2.34.
	 */
	public BigDecimal getBigDecimal(int column, int scale) throws SQLException {
		BigDecimal d = getBigDecimal(column);
		return d == null ? null : d.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getBigDecimal(String name, int scale) throws SQLException {
		return getBigDecimal(findColumn(name), scale);
	}

	/**
	 * Other java.util.Date values, such as a Timestamp, are copied by milliseconds. Text must
	 * follow Date.valueOf's yyyy-[m]m-[d]d form, and other text raises IllegalArgumentException,
	 * not SQLException.
	 */
	public Date getDate(int column) throws SQLException {
		Object o = getObject(column);
		if (o == null || o instanceof Date)
			return (Date)o;
		if (o instanceof java.util.Date)
			return new Date(((java.util.Date)o).getTime());
		return Date.valueOf(o.toString().trim());
	}

	public Date getDate(String name) throws SQLException {
		return getDate(findColumn(name));
	}

	/**
	 * Dates are copied by milliseconds; text must follow Time.valueOf's hh:mm:ss form, else
	 * IllegalArgumentException.
	 */
	public Time getTime(int column) throws SQLException {
		Object o = getObject(column);
		if (o == null || o instanceof Time)
			return (Time)o;
		if (o instanceof java.util.Date)
			return new Time(((java.util.Date)o).getTime());
		return Time.valueOf(o.toString().trim());
	}

	public Time getTime(String name) throws SQLException {
		return getTime(findColumn(name));
	}

	/**
	 * Dates are copied by milliseconds; text must follow Timestamp.valueOf's yyyy-mm-dd
	 * hh:mm:ss[.f] form, else IllegalArgumentException.
	 */
	public Timestamp getTimestamp(int column) throws SQLException {
		Object o = getObject(column);
		if (o == null || o instanceof Timestamp)
			return (Timestamp)o;
		if (o instanceof java.util.Date)
			return new Timestamp(((java.util.Date)o).getTime());
		return Timestamp.valueOf(o.toString().trim());
	}

	public Timestamp getTimestamp(String name) throws SQLException {
		return getTimestamp(findColumn(name));
	}

	/**
	 * Binary values come back as the array getObject returned; anything else is encoded from its
	 * string form with the platform default charset.
	 */
	public byte[] getBytes(int column) throws SQLException {
		Object o = getObject(column);
		if (o == null || o instanceof byte[])
			return (byte[])o;
		return o.toString().getBytes();
	}

	public byte[] getBytes(String name) throws SQLException {
		return getBytes(findColumn(name));
	}

	/**
	 * Moving to a row number is not done: the call returns false and the position stays as it is,
	 * as with first, last, previous and relative below.
	 */
	public boolean absolute(int arg0) throws SQLException {
		return false;
	}

	/**
	 * Moving back to either end is refused with UnsupportedException, since rows are only read
	 * forward.
	 */
	public void afterLast() throws SQLException {
		throw new UnsupportedException();
	}

	public void beforeFirst() throws SQLException {
		throw new UnsupportedException();
	}

	public void cancelRowUpdates() throws SQLException {
		throw new UnsupportedException();
	}

	public void deleteRow() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean first() throws SQLException {
		return false;
	}

	/**
	 * SQL arrays are not read; both overloads throw.
	 */
	public Array getArray(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public Array getArray(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * No stream reads are offered: ASCII, binary, character and Unicode streams all throw, by
	 * index and by name.
	 */
	public java.io.InputStream getAsciiStream(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.InputStream getAsciiStream(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.InputStream getBinaryStream(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.InputStream getBinaryStream(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public Blob getBlob(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public Blob getBlob(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.Reader getCharacterStream(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.Reader getCharacterStream(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public Clob getClob(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public Clob getClob(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * No cursor name exists for this set, so the call throws.
	 */
	public String getCursorName() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Calendar-based date reads throw; getDate without a Calendar is the supported path.
	 */
	public Date getDate(String arg0, Calendar arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public Date getDate(int arg0, Calendar arg1) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Always answers 0 whatever the set's state.
	 */
	public int getHoldability() throws SQLException {
		return 0;
	}

	public java.io.Reader getNCharacterStream(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.Reader getNCharacterStream(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public NClob getNClob(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public NClob getNClob(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * National-character text reads throw even though getString works for the same column.
	 */
	public String getNString(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public String getNString(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Reads with a type map or a target class throw; only the plain getObject overloads convert.
	 */
	public Object getObject(String arg0, Map<String, Class<?>> arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public <T> T getObject(String arg0, Class<T> arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public Object getObject(int arg0, Map<String, Class<?>> arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public <T> T getObject(int arg0, Class<T> arg1) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Refs, row ids and SQLXML values are not read; each of these getters throws.
	 */
	public Ref getRef(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public Ref getRef(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public RowId getRowId(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public RowId getRowId(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public SQLXML getSQLXML(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public SQLXML getSQLXML(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Calendar-based time and timestamp reads throw like the date ones.
	 */
	public Time getTime(String arg0, Calendar arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public Time getTime(int arg0, Calendar arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public Timestamp getTimestamp(String arg0, Calendar arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public Timestamp getTimestamp(int arg0, Calendar arg1) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * URL reads throw; a URL held as text can still be read with getString.
	 */
	public java.net.URL getURL(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.net.URL getURL(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.InputStream getUnicodeStream(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public java.io.InputStream getUnicodeStream(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Inserting a row throws like every other change to the set.
	 */
	public void insertRow() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Always false, even on the final row, because the end is known only after next() has returned
	 * false.
	 */
	public boolean isLast() throws SQLException {
		return false;
	}

	/**
	 * No wrapped object is exposed: this answers false and unwrap throws.
	 */
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return false;
	}

	public boolean last() throws SQLException {
		return false;
	}

	/**
	 * There is no insert row to move to or from, so both calls throw.
	 */
	public void moveToCurrentRow() throws SQLException {
		throw new UnsupportedException();
	}

	public void moveToInsertRow() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Backward and relative moves return false and leave the position unchanged.
	 */
	public boolean previous() throws SQLException {
		return false;
	}

	public void refreshRow() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean relative(int arg0) throws SQLException {
		return false;
	}

	/**
	 * No row is ever deleted, inserted or updated through this set, so these three always answer
	 * false.
	 */
	public boolean rowDeleted() throws SQLException {
		return false;
	}

	public boolean rowInserted() throws SQLException {
		return false;
	}

	public boolean rowUpdated() throws SQLException {
		return false;
	}

	/**
	 * Throws for every class, matching isWrapperFor's false.
	 */
	public <T> T unwrap(Class<T> arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * From here to the end every update method throws UnsupportedException, whatever the column or
	 * value.
	 */
	public void updateArray(int arg0, Array arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateArray(String arg0, Array arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateAsciiStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateAsciiStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Numeric updates, decimal included, throw like all other changes.
	 */
	public void updateBigDecimal(String arg0, java.math.BigDecimal arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBigDecimal(int arg0, java.math.BigDecimal arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBinaryStream(int arg0, java.io.InputStream arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBinaryStream(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBlob(String arg0, java.io.InputStream arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBlob(int arg0, java.io.InputStream arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBlob(String arg0, Blob arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBlob(int arg0, Blob arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBlob(String arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBlob(int arg0, java.io.InputStream arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Boolean, byte and byte-array updates throw.
	 */
	public void updateBoolean(int arg0, boolean arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBoolean(String arg0, boolean arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateByte(int arg0, byte arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateByte(String arg0, byte arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBytes(int arg0, byte[] arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateBytes(String arg0, byte[] arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateCharacterStream(String arg0, java.io.Reader arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateCharacterStream(int arg0, java.io.Reader arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateClob(String arg0, Clob arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateClob(int arg0, Clob arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateClob(int arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateClob(String arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Date and numeric updates through double, float, int and long throw.
	 */
	public void updateDate(String arg0, Date arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateDate(int arg0, Date arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateDouble(int arg0, double arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateDouble(String arg0, double arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateFloat(int arg0, float arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateFloat(String arg0, float arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateInt(int arg0, int arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateInt(String arg0, int arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateLong(String arg0, long arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateLong(int arg0, long arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(int arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(String arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNCharacterStream(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNClob(String arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNClob(int arg0, java.io.Reader arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNClob(int arg0, NClob arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNClob(String arg0, NClob arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNClob(String arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNClob(int arg0, java.io.Reader arg1, long arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNString(String arg0, String arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNString(int arg0, String arg1) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Setting a column to NULL throws.
	 */
	public void updateNull(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateNull(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Object updates, with or without a type or scale argument, throw.
	 */
	public void updateObject(int arg0, Object arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateObject(String arg0, Object arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateObject(String arg0, Object arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateObject(int arg0, Object arg1, int arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateRef(int arg0, Ref arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateRef(String arg0, Ref arg1) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Writing the current row back throws; there are no pending changes to write.
	 */
	public void updateRow() throws SQLException {
		throw new UnsupportedException();
	}

	public void updateRowId(int arg0, RowId arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateRowId(String arg0, RowId arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateSQLXML(String arg0, SQLXML arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateSQLXML(int arg0, SQLXML arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateShort(int arg0, short arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateShort(String arg0, short arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateString(String arg0, String arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateString(int arg0, String arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateTime(int arg0, Time arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateTime(String arg0, Time arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public void updateTimestamp(String arg0, Timestamp arg1) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Timestamp updates throw, the last of the refused changes.
	 */
	public void updateTimestamp(int arg0, Timestamp arg1) throws SQLException {
		throw new UnsupportedException();
	}

}
