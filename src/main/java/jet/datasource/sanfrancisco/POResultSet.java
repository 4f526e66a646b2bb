/*
 * Exposes a tree of printable objects as a forward-only, read-only JDBC result set. initialize
 * creates the root printable. It builds a tree of POHolder and PrimitiveHolder nodes through
 * AddDescriptors and keeps the holders listed in the "SelectedColumns" property as the columns. It
 * can also fill the printable, then either suspend the distributed process or leave the work area.
 * The first next resumes that process or re-enters the work area and begins a transaction, and
 * each next advances the root holder. Index-based typed getters convert the chosen holder's value
 * through PODataTypes. Name-based getters, other cursor moves and all updates return null, zero or
 * false, or do nothing.
 */
package jet.datasource.sanfrancisco;

import com.ibm.sf.beans.base.ApplicationContextBean;
import com.ibm.sf.gf.Control;
import com.ibm.sf.gf.GFException;
import com.ibm.sf.gf.Global;
import com.ibm.sf.gf.SFException;
import com.ibm.sf.gf.SmDistributedProcessManagement;
import com.ibm.sf.gf.SmOperationNotAllowedException;
import com.ibm.sf.gf.SmWorkAreaNotActiveException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRUserDataSourceException;

import toolkit.db.ColumnInfoTree;

public class POResultSet implements ResultSet
{

  /**
   * Class name handed to Util.newInstance in initialize to create the root printable, and also
   * given to the root holder.
   */
  protected String strPOClassName = null;
  /**
   * Passed with strControllerName, bIsAggregating and props to initializePrintable when initialize
   * is asked to fill the printable.
   */
  protected String strCompanyId = null;
  protected String strControllerName = null;
  protected boolean bIsAggregating = false;
  /**
   * Settings read by initialize ("RootIsCollection", "SelectedColumns") and by
   * isSelectedCollection ("SelectedCollection"), and passed on to initializePrintable; both
   * readers use it without a null check, so it must be set.
   */
  protected Hashtable props = null;
	
  /**
   * Root printable: created in initialize, filled there only when bInitPo is true, and
   * uninitialized by close.
   */
  protected JRPrintable po = null;
  /**
   * Root of the holder tree; next delegates to it, so this holder decides when rows run out.
   */
  protected POHolder pohTop = null;

  /**
   * Result columns in order: column n maps to PropHolders[n - 1], which getObject reads and
   * POResultSetMetaData describes.
   */
  protected PrimitiveHolder[] PropHolders = null;
  /**
   * Set by each getObject call to whether the value just read was null and reported by wasNull; it
   * stays true until the first read.
   */
  protected boolean bWasNull = true;

  /**
   * Control returned by suspend in initialize when the work area is not used; next hands it to
   * resume on its first call.
   */
  Control suspendControl = null;
  /**
   * Cleared only after the first next has resumed or entered the work area without error; if that
   * step throws, the flag stays set and the following call tries again.
   */
  boolean bFirstNext = true;
  /**
   * Chooses between two paths. One enters the work area, fills the printable and exits, then
   * enters again and begins a transaction on the first next. The other suspends and later resumes
   * the distributed process.
   */
  boolean bUseWorkArea = true;

  // Here is a list of columns selected by user. 
  // Integer elements are used as indexes, storing in PropHolders.
  int[] selectedColumns = null;
  int iColumnCount = 0;

  /**
   * Like the other index-based typed getters, this reads the raw value through getObject, which
   * also updates wasNull, and leaves the conversion to PODataTypes.
   */
  public Time getTime(int columnIndex) throws SQLException {
            return PODataTypes.datatypes.convertTimeTypes(getObject(columnIndex));
  }
  /**
   * Name-based getters do no lookup and return null, zero or false whatever the name, so callers
   * must address columns by index.
   */
  public Time getTime(String columnName) throws SQLException
  {
    return null;
  }
  public Time getTime(int columnIdx, Calendar calendar) throws SQLException
  {
    return null;
  }
  public Time getTime(String columnName, Calendar calendar) throws SQLException
  {
    return null;
  }
  /**
   * The cursor moves only forward through next; last, absolute, relative, previous, first and the
   * position checks report false or do nothing.
   */
  public boolean last() throws SQLException
  {
    return false;
  }
  public InputStream getAsciiStream(int columnIdx) throws SQLException
  {
    return null;
  }
  public InputStream getUnicodeStream(int columnIdx) throws SQLException
  {
    return null;
  }
  public InputStream getAsciiStream(String columnName) throws SQLException
  {
    return null;
  }
  public InputStream getUnicodeStream(String columnName) throws SQLException
  {
    return null;
  }
  /**
   * Updates of every kind are accepted and ignored, leaving the data untouched.
   */
  public void updateCharacterStream(int columnIdx, Reader reader, int length) throws SQLException
  {
  }
  public void updateCharacterStream(String columnName, Reader reader, int length) throws SQLException
  {
  }

  public void insertRow() throws SQLException
  {
  }
  
  public void deleteRow() throws SQLException
  {
  }
  public void updateString(int columnIdx, String x) throws SQLException
  {
  }   
  public void updateString(String columnName, String x) throws SQLException
  {
  }   
  public int getInt(int columnIndex) throws SQLException
  {
            return PODataTypes.datatypes.convertIntegerTypes(getObject(columnIndex));
    }

  public int getInt(String columnName) throws SQLException
  {
    return 0;
  }
  public boolean absolute(int i) throws SQLException
  {
    return false;
  }
  public boolean relative(int i) throws SQLException
  {
    return false;
  }
  public boolean isLast() throws SQLException
  {
    return false;
  }
  public boolean getBoolean(int columnIndex) throws SQLException
  {
      return PODataTypes.datatypes.convertBitTypes(getObject(columnIndex));
  }
  public byte getByte(int columnIndex) throws SQLException
  {
    return PODataTypes.datatypes.convertTinyIntTypes(getObject(columnIndex));
  }
  public boolean getBoolean(String columnName) throws SQLException
  {
    return false;
  }
  public byte getByte(String columnName) throws SQLException
  {
    return 0;
  }
  public void clearWarnings() throws SQLException
  {
  }
  public boolean previous() throws SQLException
  {
    return false;
  }
  public Statement getStatement() throws SQLException
  {
    return null;
  }
  public Reader getCharacterStream(int columnIndex) throws SQLException
  {
    return null;
  }
  public Reader getCharacterStream(String columnName) throws SQLException
  {
    return null;
  }
  public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
  {
  }   
  public void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
  {
  }   
  public float getFloat(int columnIndex) throws SQLException
  {
            return PODataTypes.datatypes.convertFloatTypes(getObject(columnIndex));
  }
  public float getFloat(String columnName) throws SQLException
  {
    return 0;
  }

  public void updateTimestamp(int columnIdx, Timestamp x) throws SQLException
  {
  }
  public void updateTimestamp(String columnName, Timestamp x) throws SQLException
  {
  }
  public void updateTime(int columnIdx, Time x) throws SQLException
  {
  }
  public void updateTime(String columnName, Time x) throws SQLException
  {
  }
  public byte[] getBytes(int columnIndex) throws SQLException
  {
    return null;
  }
  public byte[] getBytes(String columnName) throws SQLException
  {
    return null;
  }
  /**
   * Walks printable's properties in descriptor order and appends a PrimitiveHolder to vTmp for
   * each primitive property, so a holder's position in vTmp is its place in a depth-first walk.
   * Object-valued properties become POHolder children and are walked recursively with a new child
   * printable, unless bTraverse is false. In that case only this level's primitives are collected.
   * Every holder registers with pParent and keeps the index i of its property.
   */
  protected void AddDescriptors(POHolder pParent, JRPrintable printable, 
                               Vector vTmp, String strParentName, boolean bTraverse) 
    throws JRUserDataSourceException
  {
    int iPropCount = printable.getNumberOfProperties();
    int i;

    Object pElement = null;
    Object pVal = null;

    for( i = 0; i<iPropCount; i++)
    {
      JRPropertyDescriptor pDesc = printable.getPropertyDescriptorAt(i);		

      if(pDesc instanceof JRPrimitivePropertyDescriptor)
      {
        // i is this property's position in the printable; the holder later passes it to
        // getPropertyValueAt on the printable its parent resolves.
        PrimitiveHolder pPH = new PrimitiveHolder(
          pParent, i,                              // index in the parent's values
          pDesc.isCollection(),                        // if it is collection
          (JRPrimitivePropertyDescriptor)pDesc);  // Property descroptor

                    // collects a list of all PrimitivePropHolder in the tree
        vTmp.addElement(pPH);

                    // register itself in the parent's list of children
        pParent.addChild(pPH);
      }
      else if(pDesc instanceof JRPOPropertyDescriptor)
      {
        // With traversal off, nested objects are skipped, which ends the recursion here;
        // primitives at this level are still collected above.
        if( !bTraverse )
        {
          continue;
        }
        String strClass = 
          ((JRPOPropertyDescriptor)pDesc).getPrintableClassName();

        // A fresh instance of the child's class supplies the descriptors for the recursive walk
        // below.
        JRPrintable printableChild = Util.newInstance(strClass);

        POHolder pint = new POHolder(
          pParent,                                  // parent object
          strClass,                                 // class name
          i,                                        // index in the object
          pDesc.isCollection());                        // if it is collection

        // The name becomes one segment of the path that isSelectedCollection matches against
        // "SelectedCollection".
        pint.setName(pDesc.getName());
				
        pParent.addChild(pint);
				      
        // Collections, and holders without an active detail child, become the parent's active
        // detail child only when their path is listed in SelectedCollection.
        if((pDesc.isCollection()) ||
          (pint instanceof POHolder && pint.getActiveDetailChild() == null))
        {
        String name = pDesc.getName();
          // register as the parent's collection only when its path was selected
          if(isSelectedCollection(pint))
          {      
            // Only a selected path makes the holder the parent's active detail child; otherwise it
            // stays a plain child.
            pParent.setActiveDetailChild(pint);
          }
        }

		// count how often this class already occurs among the ancestors
		POHolder pCurrent = pint.getParent();
		// iLevel counts the ancestors, starting at the parent, whose class name equals this
		// child's class, which bounds recursion for classes that contain themselves.
		int iLevel = 0; 
		while(pCurrent != null){
			
			if(strClass.equals(pCurrent.getClassName())){
				iLevel ++;
			}
			pCurrent = pCurrent.getParent();
		}
		// Worked example: a root of class A with a property of class A gives iLevel 1. If
		// TREE_DEPTH were 1, that child would be walked with bTraverse false, so its primitives
		// become columns but its own object properties are not expanded. A class with no matching
		// ancestor gives iLevel 0 and is expanded whenever TREE_DEPTH is positive.
		boolean bReturn = PODataSourceInfo.TREE_DEPTH > iLevel ? true : false;
        
        // The new holder becomes the parent for the recursive call, so the primitives under it
        // land in vTmp right after those already collected.
        AddDescriptors(
          pint, printableChild, vTmp,
          pDesc.getName(), bReturn);

      } 
    }

  }

  public void moveToInsertRow() throws SQLException
  {
  }
  public void updateBigDecimal(int columnIdx, BigDecimal x) throws SQLException
  {
  }   
  public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
  {
  }   
  /**
   * Stores the settings and builds the holder tree at once; bInitPo controls whether initialize
   * also fills the printable, and _bUseWorkArea picks the work-area path or the suspend/resume
   * path.
   */
  public POResultSet(String strPOClassName,
            String strCompanyId,
            String strControllerName, boolean bIsAggregating, 
            Hashtable props,
            boolean bInitPo, boolean _bUseWorkArea)
    throws JRUserDataSourceException
  {
    this.strPOClassName = strPOClassName;
    this.strCompanyId = strCompanyId;
    this.strControllerName = strControllerName;
    this.bIsAggregating = bIsAggregating;
    this.props = props;

    bUseWorkArea = _bUseWorkArea;

    // initialize reads props and the class name, so the fields above must be assigned before this
    // call.
    initialize(bInitPo);
  }

  public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
  {
  }   
  public void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
  {
  }   
  public int getConcurrency() throws SQLException
  {
    return 0;
  }
  public void updateDouble(int columnIdx, double x) throws SQLException
  {
  }
  public void updateDouble(String columnName, double x) throws SQLException
  {
  }
  public Ref getRef(int columnIndex) throws SQLException
  {
    return null;
  }
  public Ref getRef(String columnName) throws SQLException
  {
    return null;
  }
  public Blob getBlob(int columnIndex) throws SQLException
  {
    return null;
  }
  public Blob getBlob(String columnName) throws SQLException
  {
    return null;
  }
  public void updateByte(int columnIdx, byte x) throws SQLException
  {
  }   
  public void updateByte(String columnName, byte x) throws SQLException
  {
  }   
  public String getCursorName() throws SQLException
  {
    return null;
  }
  public void afterLast() throws SQLException
  {
  }
  public void setFetchDirection(int direction) throws SQLException
  {
  }
  public int getFetchDirection() throws SQLException
  {
    return 0;
  }
  public void updateObject(int columnIdx, Object x, int scale) throws SQLException
  {
  }
  public void updateObject(int columnIdx, Object x) throws SQLException
  {
  }
  public void updateObject(String columnName, Object x, int scale) throws SQLException
  {
  }
  public void updateObject(String columnName, Object x) throws SQLException
  {
  }
  public boolean rowUpdated() throws SQLException
  {
    return false;
  }
  public void updateRow() throws SQLException
  {
  }
  public long getLong(int columnIndex) throws SQLException
  {
      return PODataTypes.datatypes.convertBigIntTypes(getObject(columnIndex));
  }
  public long getLong(String columnName) throws SQLException
  {
    return 0;
  }

    // Checks whether the holder's full path is listed in the "SelectedCollection" property.
    private boolean isSelectedCollection(POHolder pint) {
		// Read on each call; when the property is absent, no collection counts as selected.
		String selectedCol = (String)props.get("SelectedCollection");
		StringBuffer buffer = new StringBuffer();
		// The path starts as separator, name, separator; each named ancestor is then prepended
		// along with a leading separator, and unnamed ancestors add nothing.
		buffer.append(ColumnInfoTree.strPathSeparator).append(pint.getName()).append(ColumnInfoTree.strPathSeparator);
        POHolder pParent = pint.getParent();
        while(pParent != null){
        	String name = pParent.getName();
			if(name != null){
				// Worked example with separator S: a holder "lines" under a parent "order" under
				// an unnamed root gives SlinesS, then orderSlinesS, then SorderSlinesS.
				buffer = buffer.insert(0, name);
				buffer = buffer.insert(0, ColumnInfoTree.strPathSeparator);
			}
			
			pParent = pParent.getParent();
		}
		
		if(selectedCol != null){
        	// Each selected path must sit between semicolons in the property, as in
        	// ;SorderSlinesS;, so a path that is only the start of a longer entry does not match.
        	if(selectedCol.indexOf(";" + buffer.toString() + ";") == -1){
        	    return false;
	        } else {
	            return true;
	        }
        } 
        
        return false;
	}
	
  public boolean isFirst() throws SQLException
  {
    return false;
  }
	/**
	 * @deprecated
	 */
  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
  {
        /**
         * Return a BigDecimal formatted to scale.
         */
            return PODataTypes.datatypes.convertDecimalTypes(getObject(columnIndex), scale);
  }
  public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
  {
    return null;
  }
  /**
   * This one-argument form returns null, unlike the deprecated scaled form above, which converts
   * the value.
   */
  public BigDecimal getBigDecimal(int columnIndex) throws SQLException
  {
    return null;
  }
  public BigDecimal getBigDecimal(String columnName) throws SQLException
  {
    return null;
  }
  public short getShort(String columnName) throws SQLException
  {
    return 0;
  }
  public short getShort(int columnIndex) throws SQLException
  {
            return PODataTypes.datatypes.convertSmallIntTypes(getObject(columnIndex));
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException
  {
            return PODataTypes.datatypes.convertTimestampTypes(getObject(columnIndex));
  }

  public Timestamp getTimestamp(String columnName) throws SQLException
  {
    return null;
  }
  public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException
  {
    return null;
  }
  public Timestamp getTimestamp(String columnName, Calendar calendar) throws SQLException
  {
    return null;
  }
  public void updateFloat(int columnIdx, float x) throws SQLException
  {
  }
  public void updateFloat(String columnName, float x) throws SQLException
  {
  }
  public Date getDate(int columnIndex) throws SQLException
  {
            return PODataTypes.datatypes.convertDateTypes(getObject(columnIndex));
  }
  public Date getDate(String columnName) throws SQLException
  {
    return null;
  }
  public Date getDate(int columnIndex, Calendar calendar) throws SQLException
  {
    return null;
  }
  public Date getDate(String columnName, Calendar calendar) throws SQLException
  {
    return null;
  }
  public void updateBytes(int columnIdx, byte[] x) throws SQLException
  {
  }
  /**
   * Returns a new metadata object on each call; it reads PropHolders directly, so its column count
   * and types follow SelectedColumns.
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
    return new POResultSetMetaData(this);
  }
  public void updateBytes(String columnName, byte[] x) throws SQLException
  {
  }
      
  public void cancelRowUpdates() throws SQLException
  {
  }
  public Clob getClob(int columnIndex) throws SQLException
  {
    return null;
  }
  public Clob getClob(String columnName) throws SQLException
  {
    return null;
  }
  /**
   * Reflects only the most recent getObject call, including the calls made inside the typed
   * getters.
   */
  public boolean wasNull() throws SQLException
  {
    return bWasNull;
  }
  public void updateNull(int columnIdx) throws SQLException
  {
  }   
  public void updateNull(String columnName) throws SQLException
  {
  }   
  public int getRow() throws SQLException
  {
    return 0;
  }
  public void moveToCurrentRow() throws SQLException
  {
  }
  public InputStream getBinaryStream(int columnIndex) throws SQLException
  {
    return null;
  }
  public InputStream getBinaryStream(String columnName) throws SQLException
  {
    return null;
  }
  public SQLWarning getWarnings() throws SQLException
  {
    return null;
  }
  public double getDouble(String columnName) throws SQLException
  {
    return 0;
  }
  /**
   * Return the value of column as an object
   * @param columnName the column name
   * @return thevalue as an object
   * @see ResultSet#getObject#String
   */
	public Object getObject(String arg0) throws SQLException {
		return null;
	}
    /**
   * Return the value of column as an object
   * @param columnIndex the column index
   * @return the value as an object
   * @see ResultSet#getObject#int
   */
	public Object getObject(int columnIndex) throws SQLException 
	{
		// columnIndex counts from 1; an index above the column count, such as 4 with three
		// columns, raises an SQLException whose message carries the index.
		if(columnIndex <= PropHolders.length)
		{
			// A collection holder returns its current element; any other holder reads the property
			// from its parent's resolved printable.
			Object value = PropHolders[columnIndex -1].getValue();
			bWasNull = (value == null);
			return value;
		}
		throw new SQLException(JResource.getMessage("CAT_SFDS_EXCP_9",String.valueOf(columnIndex)));
	}
	public int findColumn(String strColumn) throws SQLException
	{
		return 0;
	}

	public double getDouble(int columnIndex) throws SQLException
    {
          /**
          * Return a double value.
          */
        return (PODataTypes.datatypes.convertDoubleTypes(getObject(columnIndex)));
    }

	public Object getObject(int columnIdx, Map columnMap) throws SQLException
	{
		return null;
	}
	public Object getObject(String strColumn, Map columnMap) throws SQLException
	{
		return null;
	}
  
  /**
   * Builds and checks the columns before filling the printable, so a bad column list fails before
   * any data is loaded or any process is suspended.
   */
  protected void initialize(boolean bInitPo) throws JRUserDataSourceException
  {
    // The root counts as a collection unless "RootIsCollection" is present and is not "true" in
    // any letter case, since Boolean.valueOf returns false for every other string.
    String strRootIsCollection = 
      (String)props.get("RootIsCollection");

    boolean bIsCollection = true;
    if (strRootIsCollection != null)
    {
      bIsCollection = 
        Boolean.valueOf(strRootIsCollection).booleanValue();
    }
    
    po = Util.newInstance(strPOClassName);

    // The root holder receives the printable itself, while child holders are given only a class
    // name and an index.
    pohTop = new POHolder(po, strPOClassName,
                 bIsCollection);
    Vector vTmp = new Vector();
    // The null at position 0 puts the first collected primitive at position 1, so entries in
    // SelectedColumns count from 1.
    vTmp.addElement(null);
    AddDescriptors(pohTop, po, vTmp, "", true);

    // Load a list of columns into selectedColumns from properties.
    selectedColumns = 
      Util.loadIntegerArrary((String)props.get("SelectedColumns"));

    // The number of entries, not the size of the tree, sets the column count; a repeated entry
    // yields the same holder in two columns.
    int num = selectedColumns.length;

    PropHolders = new PrimitiveHolder[num];

    for(int i = 0; i < num; i++) {
      // An entry equal to or above vTmp.size() names no collected property: with five primitives
      // vTmp holds six items, so 5 is the last valid entry and 6 fails.
      if( selectedColumns[i] >= vTmp.size() )
      {
        throw new JRUserDataSourceException(
          JResource.getMessage(
            "CAT_SFDS_EXCP_5",
            String.valueOf(selectedColumns[i])));
      }
      PropHolders[i] = 
        (PrimitiveHolder)(vTmp.elementAt(selectedColumns[i]));
    }

    // Without bInitPo the tree is built, but no data is loaded and neither the suspend nor the
    // work-area step runs.
    if (bInitPo)
    {
      if( !bUseWorkArea ) {
        // The printable is filled first, and then the current distributed process is suspended;
        // the Control saved here is what next resumes.
        po.initializePrintable(strCompanyId,
          strControllerName, bIsAggregating, props);

        try
        {
          SmDistributedProcessManagement sf = 
            (SmDistributedProcessManagement)
            Global.factory();
          suspendControl = sf.suspend();
        }
        catch(SmOperationNotAllowedException e)
        {
          // Each failure of the suspend step becomes the data source's exception, carrying the
          // same message.
          throw new JRUserDataSourceException(( (SFException)e ).getMessage());
        }
        catch(SmWorkAreaNotActiveException e)
        {
          throw new JRUserDataSourceException(( (SFException)e ).getMessage());
        }
        catch(GFException e)
        {
          throw new JRUserDataSourceException(( (SFException)e ).getMessage());        
        }
      } else {
        try {
          // The printable is filled inside the work area, and the finally block leaves the work
          // area even when filling throws.
          ApplicationContextBean.getDefaultSession().enterWorkArea();
        } catch(SFException e) {
          throw new JRUserDataSourceException( e.getMessage() ) ;
        }

        try {
          po.initializePrintable(strCompanyId,
            strControllerName, bIsAggregating, props);
        } finally {
          ApplicationContextBean.getDefaultSession().exitWorkArea();
        }
      }

    }
  }

	public boolean rowInserted()throws SQLException {
		return false;
	}

	public String getString(int columnIndex) throws SQLException {
		return PODataTypes.datatypes.convertCharTypes(getObject(columnIndex));
	}
	public String getString(String columnLabel) throws SQLException {
		return null;
	}

	public Array getArray(int columnIndex) throws SQLException {
		return null;
	}

	public Array getArray(String colName) throws SQLException {
		return null;
	}
	
	
	public int getType() throws SQLException {
		return 0;
	}

	public boolean isAfterLast() throws SQLException {
		return false;
	}
	/**
	 * Releases the root printable when initialize created one.
	 */
	public void close() throws SQLException
	{
		if (po != null)
		{
            po.uninitializePrintable();
    	}
		if( !bUseWorkArea )
		{
		}
	}

	public void refreshRow() throws SQLException {
	}
	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
	}
	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
	}
	public void updateLong(int columnIndex, long x) throws SQLException {
	}
	public void updateLong(String columnLabel, long x)
		throws SQLException {
	}
	public boolean rowDeleted()throws SQLException {
		return false;
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
	}

	public boolean isBeforeFirst() throws SQLException {
		return false;
	}

	public void beforeFirst() throws SQLException {
	}

	public boolean first() throws SQLException {
		return false;
	}

	public void setFetchSize(int rows) throws SQLException {
	}

	public int getFetchSize() throws SQLException {
		return 0;
	}
	/**
	 * On the first call only, restores the context that initialize set aside: it resumes the
	 * suspended process, or enters the work area and begins a transaction.
	 */
	public boolean next() throws SQLException
	{
		if( bFirstNext ) {
			if( !bUseWorkArea )
			{
				try
				{
					SmDistributedProcessManagement sf = 
							(SmDistributedProcessManagement)
							Global.factory();
					// Resume receives the Control saved by the suspend in initialize.
					sf.resume(suspendControl);
				}
				catch(GFException e)
				{
					throw new SQLException(e.getMessage());
				}
			} else {
				try
				{
					ApplicationContextBean.getDefaultSession().enterWorkArea();
					ApplicationContextBean.getDefaultSession().beginTransaction();
				}
				catch(SFException e)
				{
					throw new SQLException( e.getMessage() );
				}

			}

			bFirstNext = false;
		}
		// Whether a row exists, and every column value, comes from the holder tree; getObject
		// reads whatever the holders hold after this call.
		return pohTop.next();
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
	}
	public void updateInt(String columnLabel, int x) throws SQLException {
	}
	public void updateDate(String columnLabel, Date x)
		throws SQLException {
	}

	// JDBC 3 and 4 members: nothing of these is supported, like the other update methods.
	public java.net.URL getURL(int columnIndex) throws SQLException { return null; }
	public java.net.URL getURL(String columnLabel) throws SQLException { return null; }
	public void updateRef(int columnIndex, Ref x) throws SQLException {}
	public void updateRef(String columnLabel, Ref x) throws SQLException {}
	public void updateBlob(int columnIndex, Blob x) throws SQLException {}
	public void updateBlob(String columnLabel, Blob x) throws SQLException {}
	public void updateClob(int columnIndex, Clob x) throws SQLException {}
	public void updateClob(String columnLabel, Clob x) throws SQLException {}
	public void updateArray(int columnIndex, Array x) throws SQLException {}
	public void updateArray(String columnLabel, Array x) throws SQLException {}
	public java.sql.RowId getRowId(int columnIndex) throws SQLException { return null; }
	public java.sql.RowId getRowId(String columnLabel) throws SQLException { return null; }
	public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {}
	public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException {}
	/**
	 * Reports that cursors close at commit, while isClosed below reports the set as open in all
	 * cases.
	 */
	public int getHoldability() throws SQLException { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public boolean isClosed() throws SQLException { return false; }
	public void updateNString(int columnIndex, String x) throws SQLException {}
	public void updateNString(String columnLabel, String x) throws SQLException {}
	public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException {}
	public void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException {}
	public java.sql.NClob getNClob(int columnIndex) throws SQLException { return null; }
	public java.sql.NClob getNClob(String columnLabel) throws SQLException { return null; }
	public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException { return null; }
	public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException { return null; }
	public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException {}
	public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException {}
	/**
	 * Only the index form returns data, by delegating to getString.
	 */
	public String getNString(int columnIndex) throws SQLException { return getString(columnIndex); }
	public String getNString(String columnLabel) throws SQLException { return null; }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { return null; }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { return null; }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {}
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {}
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {}
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {}
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {}
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {}
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {}
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {}
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {}
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {}
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {}
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {}
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {}
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {}
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {}
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {}
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {}
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {}
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {}
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {}
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {}
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {}
	public void updateBlob(int columnIndex, InputStream x) throws SQLException {}
	public void updateBlob(String columnLabel, InputStream x) throws SQLException {}
	public void updateClob(int columnIndex, Reader x) throws SQLException {}
	public void updateClob(String columnLabel, Reader x) throws SQLException {}
	public void updateNClob(int columnIndex, Reader x) throws SQLException {}
	public void updateNClob(String columnLabel, Reader x) throws SQLException {}
	public Object getObject(int columnIndex, Class type) throws SQLException { return null; }
	public Object getObject(String columnLabel, Class type) throws SQLException { return null; }
	/**
	 * Unwraps only to a type this object already is; any other interface raises an SQLException.
	 */
	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this))
			return this;
		throw new SQLException("Not a wrapper for " + iface);
	}
	public boolean isWrapperFor(Class iface) throws SQLException { return iface.isInstance(this); }
}
