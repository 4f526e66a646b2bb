/*
 * Holds one binary column value as a byte array plus the inherited null flag, filled from a JDBC
 * ResultSet, a JRHierarchicalDataset, another DbBinary or a string. Long binary columns are read
 * by draining an InputStream into an exactly sized array. When reading a ResultSet, BLOB columns
 * are drained the same way. Other binary types come straight from getBytes and wasNull. Any stream
 * obtained is closed in a finally block. Copying through set(DbValue) duplicates the bytes, while
 * clone shares them, and comparison is not supported.
 */
package jet.connect;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;

/**
 *
 * This class is to handle binary column in database.
 *
 */

public class DbBinary extends DbValue {
    /**
     * Held by reference: get returns this array and set(byte[]) stores the caller's array, with no
     * copy either way.
     */
    public byte[] value;
    public byte[] get() {
        return value;
    }
    /**
     * A null argument is stored as is, with bNull still false.
     */
    public void set(byte[] x) {
        value = x;
        bNull = false;
    }
    public void set(ResultSet x,int index) throws SQLException {
        try {
            // Only these two types are streamed; BLOB first asks for a Blob and falls back to
            // getBinaryStream when the driver returns none.
            if(desc.sqlType == Types.LONGVARBINARY || desc.sqlType == Types.BLOB) {
                value = null;
                InputStream in = null;
                if (desc.sqlType == Types.BLOB) {
                    Blob blob = x.getBlob(index);
                    if (blob != null) {
                        in = blob.getBinaryStream();
                    } else {
                        in = x.getBinaryStream(index);
                    }
                } else {
                    in = x.getBinaryStream(index);
                }
                if (in != null) {
                    // Reads in 4096-byte chunks and regrows value to exactly offset + numRead,
                    // copying the bytes read so far; e.g. a 5000-byte stream makes arrays of 4096
                    // then 5000. A stream that ends at once leaves value null, which marks the
                    // value NULL below.
                    byte[] buffer = new byte[4096];
                    int offset = 0;
                    int numRead = -1;
                    try {
                    do {
                        numRead = in.read(buffer);
                        if (numRead != -1) {
                            if (value == null || value.length < offset + numRead) {
                                byte[] newArray = new byte[offset + numRead];
                                if (value != null && value.length > 0) {
                                    System.arraycopy(value, 0, newArray, 0, value.length);
                                }
                                value = newArray;
                            }
                            System.arraycopy(buffer, 0, value, offset, numRead);
                            offset += numRead;
                        }
                    } while (numRead != -1);
                    } finally {
                        // Closing in finally releases the stream even when a read throws.
                        in.close();
                    }
                }
                bNull = value == null;
            } else {
                value = x.getBytes(index);
                bNull = x.wasNull();
            }
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            // Non-SQL failures, such as an IOException from the stream, are rethrown as
            // SQLException with the original as cause.
            throw new SQLException(ex.toString(), ex);
        }
    }
    public void set(JRHierarchicalDataset x,int index) throws SQLException {
        try {
            // Unlike set(ResultSet), only LONGVARBINARY is streamed here; BLOB and every other
            // type go through getBytes and wasNull.
            if(desc.sqlType == Types.LONGVARBINARY) {
                value = null;
                InputStream in = x.getBinaryStream(index);
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    int offset = 0;
                    int numRead = -1;
                    try {
                    do {
                        numRead = in.read(buffer);
                        if (numRead != -1) {
                            if (value == null || value.length < offset + numRead) {
                                byte[] newArray = new byte[offset + numRead];
                                if (value != null && value.length > 0) {
                                    System.arraycopy(value, 0, newArray, 0, value.length);
                                }
                                value = newArray;
                            }
                            System.arraycopy(buffer, 0, value, offset, numRead);
                            offset += numRead;
                        }
                    } while (numRead != -1);
                    } finally {
                        in.close();
                    }
                }
                bNull = value == null;
            } else {
                value = x.getBytes(index);
                bNull = x.wasNull();
            }
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SQLException(ex.toString(), ex);
        }
    }
    public String toString() {
        return bNull ? "NULL" : String.valueOf(value);
    }
    public DbBinary() {
    }
    public DbBinary(DbColDesc desc) {
        super(desc);
    }
    /**
     * Copies the bytes so the two values share no array; a NULL source leaves the old array in
     * value and only sets bNull. The cast needs v to be a DbBinary.
     */
    public void set(DbValue v) {
        if(!v.bNull) {
            byte[] b = ((DbBinary)v).value;
            value = new byte[b.length];
            System.arraycopy(b, 0, value, 0, b.length);
        }
        bNull = v.bNull;
    }
    public void setValue(String s) {
        // Encodes with the platform default charset.
        value = s.getBytes();
        bNull = false;
    }
    public int compareTo(DbValue v) {
        // Binary values have no order or equality here; both methods always throw Error.
        throw new Error("Can not compare binary.");
    }
    public boolean equals(DbValue v) {
        throw new Error("Can not compare binary.");
    }

    /**
     * The clone shares this value's byte array, unlike set(DbValue), which copies it.
     */
    public Object clone() {
        DbBinary db = new DbBinary(desc);
        db.bNull = bNull;
        byte[] b = value;
        db.value = b;
        return db;
    }
}
