/*
 * An interface only: a cursor over tree-shaped records that the engine reads like JDBC, column
 * index by column index, while the metadata describes which branches can be named in next.
 */
package jet.datasource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Hierarchical data (as from XML): next(branch) moves to the next record of a branch, and the
 * getters read the leaves of the current record, as a ResultSet does.
 */
public interface JRHierarchicalDataset {
    /**
     * The branch names a branch of the metadata; each call moves only that branch's cursor and
     * answers whether a record is there.
     */
    public boolean next(String branch) throws JRUserDataSourceException;
    /**
     * The primitive getters cannot return null, so after one of them a caller must ask here
     * whether the leaf was really empty.
     */
    public boolean wasNull() throws JRUserDataSourceException;
    public void close() throws JRUserDataSourceException;
    /**
     * Gives the root, branch and leaf names that next and the column indexes of the getters refer
     * to.
     */
    public JRHierarchicalDatasetMetaData getMetaData() throws JRUserDataSourceException;
    public String getString(int col) throws JRUserDataSourceException;
    public boolean getBoolean(int col) throws JRUserDataSourceException;
    public byte getByte(int col) throws JRUserDataSourceException;
    public short getShort(int col) throws JRUserDataSourceException;
    public int getInt(int col) throws JRUserDataSourceException;
    public long getLong(int col) throws JRUserDataSourceException;
    public float getFloat(int col) throws JRUserDataSourceException;
    public double getDouble(int col) throws JRUserDataSourceException;
    public BigDecimal getBigDecimal(int col) throws JRUserDataSourceException;
    public Date getDate(int col) throws JRUserDataSourceException;
    public Time getTime(int col) throws JRUserDataSourceException;
    public Timestamp getTimestamp(int col) throws JRUserDataSourceException;
    public byte[] getBytes(int col) throws JRUserDataSourceException;
    public InputStream getBinaryStream(int col) throws JRUserDataSourceException;
    public Array getArray(int col) throws JRUserDataSourceException;
}
