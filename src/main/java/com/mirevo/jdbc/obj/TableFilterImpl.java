package com.mirevo.jdbc.obj;

import com.mirevo.interfaces.query.SimpleTableWhere;
import com.mirevo.interfaces.query.TableFilter;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import toolkit.db.DbTools;

/**
 * This class implements the generic column selection, order by and
 * filtering functions.
 * 
 */
public abstract class TableFilterImpl 
	implements TableFilter {
	
    /**
     * Real column names, quoted when needed on use.
     */
    protected String[] realNames;
    
    /**
     * All columns' names of the table.
     */
	protected String[] columnNames = null;
	
    /**
     * The whereSQL without "WHERE" keyword, which can be null.
     */
	protected String whereSQL = null;
	
    /**
     * The orderColumn without "ORDER BY" keyword, which can be null.
     */
	protected String orderColumn = null;
	
    /**
     * Sql fragment for select, e.g. after "SELECT" and before "FROM".
     */
	protected String selectedColumns = "*";

	protected static final String STATEMENTH = "SELECT * FROM ";

	/**
	 * Refresh query. Return the real select SQL for sql query. 
	 */
    protected String refreshSelectSQL(String tableName) {
        return 
        	new StringBuffer()
          	.append("select ")
          	.append(selectedColumns)
          	.append(" from ")
          	.append(DbTools.quotedWhenNeed(tableName)).toString();
    }


    /*
    * select specified columns
    */
    public boolean setSelectedColumn(String[] columns) {
    	String whereClause = "";
        for (int i = 0; i < columns.length; i++) {
        	String columnName = quotedColumn(columnIndexOf(columns[i], columnNames));
        	if (whereClause.length() == 0) {
        		whereClause = columnName;
        	} else {
        		whereClause = 
        			new StringBuffer().append(whereClause).append(", ")
        			.append(columnName).toString();
        	}
        }
        if (whereClause.length() > 0) {
        	selectedColumns = whereClause;
        }
        return true;
    }

    
    /*
     * which column should be ordered by?
     */

    public boolean setSortByColumn(String columnName) {
        if (columnName != null) {
        	orderColumn = quotedColumn(columnIndexOf(columnName, columnNames));
        }
        return true;
    }
    
    
    private String quotedColumn(int index){
    	return DbTools.quotedWhenNeed(realNames[index]);
    }


    private String quotedColumn(String columnName){
    	return quotedColumn(columnIndexOf(columnName, columnNames));
    }


    /*
     * return the WHERE condition and ORDER BY clause.
     */
    protected String getWhereSQL() {
    	String whereClause = "";
    	if (whereSQL != null) {
    		whereClause = 
    			new StringBuffer()
    			.append(whereClause)
    			.append(" WHERE ")
    			.append(whereSQL).toString();
    	}
    	
    	if (orderColumn != null) {
    		whereClause = 
    			new StringBuffer()
    			.append(whereClause)
    			.append(" ORDER BY ")
    			.append(orderColumn).toString();
    	}
        return whereClause;
    }


    /*
     * return the real SQL select statement including WHERE condition
     * and some columns' order.
     */
    protected String getSQL(String baseSQL) {
    	String whereClause = 
    		new StringBuffer()
    		.append("select ")
    		.append(selectedColumns)
    		.append(" from ")
    		.append(baseSQL).toString();
    	
    	if (whereSQL != null){
    		whereClause = 
    			new StringBuffer()
    			.append(whereClause)
    			.append(" WHERE ")
    			.append(whereSQL).toString();
    	}
    	
    	if (orderColumn != null){
    		whereClause = 
    			new StringBuffer()
    			.append(whereClause).append(" ORDER BY ")
    			.append(orderColumn).toString();
    	}
        return whereClause;
    }



    /**
     * Returns selected column index definations
     */
    protected int[] getSelColIndex(ResultSetMetaData rsmd)
        throws SQLException {
        int[] infos = null;
        if (rsmd != null) {
            int size = rsmd.getColumnCount();
            infos = new int[size];
            if (realNames == null)
                return infos;
            for (int i = 0; i < size; i++)
                infos[i] = columnIndexOf(rsmd.getColumnName(i + 1), realNames);
        }
        return infos;
    }
    
    
    /*
     * builds the WHERE condition from the simple table filters
     */
    public boolean setSimpleTableWhere(SimpleTableWhere[] conditions) {
    	String whereClause = "";
    	if (conditions != null) {
    		for (int i = 0; i < conditions.length; i++) {
    			SimpleTableWhere wh = conditions[i];
    			String cond = quotedColumn(wh.getColumn()) 
    				+ " " + wh.getOperator() + " " 
                     + wh.getValue();
    			if (whereClause.length() == 0) {
    				whereClause = cond;
    			} else {
    				whereClause = new StringBuffer()
    					.append(whereClause).append(" AND ")
    					.append(cond).toString();
    			}
    		}
    	}
    	if (whereClause.length() > 0){
    		whereSQL = whereClause;
    	}
    	return true;
    }
    					  

    // return 0 based index so -1 will indicate not found
    private int columnIndexOf(String name, String[] colstring) {
        int pos = -1;
        for (int i = 0; i < colstring.length && pos == -1; i++) {
            if (colstring[i].equalsIgnoreCase(name)) {
                pos = i;
            }
        }
        return pos;
    }


	/**
	 * Sets all columns' names of the table. This method must be called
	 * before the filters are set.
	 * @param columnNames: all the unquoted columns names that table own
	 */
	public boolean setAllColumns(String[] columnNames){
		this.columnNames = columnNames;
		if (this.realNames == null)
			this.realNames = columnNames;
		return true;
	}
    
    
    protected String refreshSQL(String originSQL) {
    	String rsname = originSQL;
    	if (this.selectedColumns != null) {
    		rsname = originSQL.toUpperCase();
    		int index = rsname.indexOf(TableFilterImpl.STATEMENTH);
    		if (index > -1) {
    			rsname = originSQL.substring(index + TableFilterImpl.STATEMENTH.length());
    			rsname = new StringBuffer()
    				.append("SELECT ")
					.append(selectedColumns)
					.append(" FROM ")
					.append(DbTools.quotedWhenNeed(rsname)).toString();
    		}
    	}
    	
    	if (whereSQL != null) {
    		rsname = new StringBuffer()
    			.append(rsname)
    			.append(" WHERE ")
    			.append(whereSQL).toString();
    	}
    	
    	if (orderColumn != null) {
    		rsname = new StringBuffer()
    			.append(rsname)
    			.append(" ORDER BY ")
    			.append(orderColumn).toString();
    	}
        return rsname;
    }
}
