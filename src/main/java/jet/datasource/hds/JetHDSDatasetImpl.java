/*
 * Exposes a parsed XML data file as a hierarchical report dataset. The constructor passes the
 * table description to XMLDataFilter, which reads the whole document before returning, and then
 * keeps that filter's DataHandler. next(path) asks the handler to advance under the given path.
 * Every typed getter reads column col from the handler's current DataProcessor, and wasNull
 * returns that processor's isNull() result. close clears the handler.
 */
package jet.datasource.hds;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

public class JetHDSDatasetImpl implements JRHierarchicalDataset
{
    /**
     * All three are set once by the constructor; getMetaData reads root, and every other method
     * goes through dataHandler.
     */
    XMLDataFilter xmlFilter = null;
    UFakeHDSTable root = null;   
    DataHandler dataHandler = null;
    
    public Timestamp getTimestamp(int col)
    {
        return dataHandler.getProc().getTimestampValue(col);         
    }

    public void close()
    {        
        dataHandler.clear();
    }

    public int getInt(int col)
    {        
        return dataHandler.getProc().getIntValue(col);         
    }

    public Date getDate(int col)
    {
        return dataHandler.getProc().getDateValue(col);
    }

    public JetHDSDatasetImpl(UFakeHDSTable root) throws JRUserDataSourceException
    {
        super();
        this.root = root;
        // Parsing happens inside this constructor, so a missing file or malformed XML surfaces
        // here as JRUserDataSourceException.
        xmlFilter = new XMLDataFilter(root);
        // The cast relies on XMLDataFilter having installed a DataHandler as its content handler;
        // all getters share this handler's processor.
        dataHandler = (DataHandler)xmlFilter.getContentHandler();
    }


    public String getString(int col)
    {        
        return dataHandler.getProc().getStringValue(col);         
    }

    public Time getTime(int col)
    {
        return dataHandler.getProc().getTimeValue(col);         
    }


    public JRHierarchicalDatasetMetaData getMetaData()
    {
        // A new metadata object is built on each call from the same table description.
        return new JetHDSMetaDataImpl(root);
    }

    public Array getArray(int col)
    {        
        return dataHandler.getProc().getArrayValue(col);         
    }

    public boolean getBoolean(int col)
    {
        return dataHandler.getProc().getBooleanValue(col);         
    }

    public byte getByte(int col)
    {
        return dataHandler.getProc().getByteValue(col);
    }

    public float getFloat(int col)
    {
        return dataHandler.getProc().getFloatValue(col);          
    }

    public long getLong(int col)
    {
        return dataHandler.getProc().getLongValue(col);     
    }

    public boolean next(String path)
    {      
        // The return value is whatever the handler's fetchData reports for this path.
        return dataHandler.fetchData(path);  
    }

    public boolean wasNull()
    {
        return dataHandler.getProc().isNull();    
    }

    public byte[] getBytes(int arg0)
    {
        return null;
    }

    public BigDecimal getBigDecimal(int col)
    {
        return dataHandler.getProc().getBigDecimalValue(col);          
    }

    public InputStream getBinaryStream(int arg0)
    {
        return null;
    }

    public short getShort(int col)
    {
        return dataHandler.getProc().getShortValue(col);          
    }

    public double getDouble(int col)
    {
        return dataHandler.getProc().getDoubleValue(col);         
    }


}
