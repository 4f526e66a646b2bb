/*
 * Runs queries over object-backed tables. executeQuery takes DbTableLink headers and looks up each
 * table's TableDefination. It applies the stored parameters, where filters, join sort columns and
 * column selection through that definition's filter, then builds an instance of resultSetClass
 * wrapped in an ObjectResultSet. The setters must run before executeQuery, because it reads their
 * state. setJoinInfo splits joins into those served by sorting each table on one column and the
 * rest; executeQuery may move more joins to the rest and hands all join lists to a
 * JObjectResultSet.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.JStatement;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import guitools.toolkit.JDebug;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.DbTableLink;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

import toolkit.db.PsqlJoin;

public class ObjectStatement extends JStatement
	implements ObjectStatementable {

	private Vector tableDefinitions;
	private Class resultSetClass;
	/**
	 * Maps a table name to the Vector of parameters given to that table's definition.
	 */
	private Hashtable params;
	/**
	 * Maps a table name to the Object[] of conditions passed to the filter's setSimpleTableWhere.
	 */
	private transient Hashtable whereFilters;
	/**
	 * Holds the single join column chosen for each table by setJoinInfo; the table is sorted on
	 * it.
	 */
	private transient Hashtable joinColumnByTable;
	/**
	 * Accepted joins, joins set aside for other handling, and joins that clash with an accepted
	 * one.
	 */
	private transient Vector vPsqlJoin, remainingJoins, conflictJoins;
	private transient JetRptFormula reportFormula = null;
	private transient int dbBufferInfo[];
	private transient JavaFormula javaFormula = null;
	private transient DbRecordModel recordModel = null;


	public ObjectStatement(){
	}


	public void close() throws SQLException {
		tableDefinitions = null;
		resultSetClass = null;
		params = null;
	}


	/**
	 * Does nothing unless the table has a join column. Otherwise it forgets that column and moves
	 * every accepted join that uses it on either side into remainingJoins.
	 */
	private void removeJoinsFor(String tableName){
		String columnName = null;
		if (joinColumnByTable != null && joinColumnByTable.containsKey(tableName)){
			columnName = (String)joinColumnByTable.get(tableName);
		}
		if (columnName != null){
			joinColumnByTable.remove(tableName);
			for(int i = 0; i < vPsqlJoin.size(); i++){
				PsqlJoin join = (PsqlJoin)vPsqlJoin.elementAt(i);
				if (tableName.equals(join.getTableFrom().name)
					&& columnName.equals(join.getColumnFrom().name)){
					// The i-- keeps the loop from skipping the element that shifts into slot i
					// after the removal.
					vPsqlJoin.removeElementAt(i--);
					this.remainingJoins.addElement(join);
				} else if (tableName.equals(join.getTableTo().name)
					&& columnName.equals(join.getColumnTo().name)){
					vPsqlJoin.removeElementAt(i--);
					this.remainingJoins.addElement(join);
				}
			}
		}
	}


	public ResultSet executeQuery(Vector vHeaders) throws SQLException {
		int size = vHeaders.size();
		Vector allCols = new Vector();
		ColumnDesc[] selCols;
		for (int i = 0; i < size; i++) {
			DbTableLink tableLink = (DbTableLink) vHeaders.elementAt(i);
			Vector selColv = tableLink.getColumnsVector();
			String tn = tableLink.getTableName(false);
			// The lookup uses indexOf with a probe built only from the name, so it relies on
			// TableDefination's equality.
			int index = tableDefinitions.indexOf(new TableDefination(tn));
			// Parameters and filters are applied to the object returned by deepDup, not to the
			// entry kept in tableDefinitions.
			TableDefination tableDefn = ((
				TableDefination)tableDefinitions.elementAt(index)).deepDup();
			Vector params = null;
			params = this.params == null ? null : (Vector)this.params.get(tn);
			if (params != null)
				tableDefn.setTableParameters(params);
			int columnCount = selColv.size();
			Vector tmp = tableDefn.getColumns();
			// Collects the selected ColumnDesc entries in header order; allCols spans all tables
			// and becomes the result columns.
			for (int j = 0; j < columnCount; j++) {
				allCols.addElement(tmp.elementAt(tmp.indexOf(
					new ColumnDesc((String) selColv.elementAt(j)))));
			}
			try {
				boolean filtered = false;
				if (tableDefn.supportTableFilter()){
					if (whereFilters != null)
						tableDefn.invokeFilter("setSimpleTableWhere",
							(Object[])whereFilters.get(tn));
					if (joinColumnByTable != null
						&& joinColumnByTable.containsKey(tn)){
						boolean ret = tableDefn.invokeFilter("setSortByColumn",
							(String)joinColumnByTable.get(tn));
						// If the table cannot sort on its join column, its joins cannot rely on
						// ordered rows and are moved to remainingJoins.
						if (!ret) removeJoinsFor(tn);
					}
					columnCount = selColv.size();
					String selcol[] = new String[columnCount];
					for (int j = 0; j < columnCount; j++) {
						selcol[j] = (String) selColv.elementAt(j);
					}
					filtered = tableDefn.invokeFilter("setSelectedColumn", 
						(Object[])selcol);
					// Only when the filter accepted the selection is each unselected column of
					// this table marked as discarded.
					if (selcol.length > 0 && filtered) {
						Vector vAll = tmp;
						for (int j = 0; j < vAll.size(); j++) {
							ColumnDesc cd = (ColumnDesc)vAll.elementAt(j);
							cd.setDiscard(!allCols.contains(cd));
						}
					}
				} else {
					// A table without filter support cannot be sorted, so its joins are moved
					// aside.
					removeJoinsFor(tn);
				}
			} catch (ClassNotFoundException ex) {
				JDebug.WARNING(ex);
				throw new SQLException(ex.getMessage());
			} catch (NoSuchMethodException ex) {
				JDebug.WARNING(ex);
				throw new SQLException(ex.getMessage());
			} catch (IllegalAccessException ex) {
				JDebug.WARNING(ex);
				throw new SQLException(ex.getMessage());
			} catch (InvocationTargetException ex) {
				JDebug.WARNING(ex);
				throw new SQLException(ex.getMessage());
			} catch (InstantiationException ex) {
				JDebug.WARNING(ex);
				throw new SQLException(ex.getMessage());
			}
		}
		selCols = new ColumnDesc[allCols.size()];
		for (int i = 0; i < selCols.length; i++) {
			selCols[i] = (ColumnDesc)allCols.elementAt(i);
		}
		JResultSetable jrs;
		try {
			// resultSetClass needs an accessible no-argument constructor. Any failure here,
			// including a failed cast, becomes an SQLException.
			jrs = (JResultSetable)this.resultSetClass.newInstance();
			if (jrs instanceof JObjectResultSet){
				((JObjectResultSet)jrs).setDbBufferInfo(this.dbBufferInfo);
				((JObjectResultSet)jrs).setFormulaWhereInfo(
					this.reportFormula, this.javaFormula, this.recordModel);
				// Empty join lists are passed on as null.
				if (vPsqlJoin != null && vPsqlJoin.size() == 0)
					vPsqlJoin = null;
				if (remainingJoins != null && remainingJoins.size() == 0)
					remainingJoins = null;
				((JObjectResultSet)jrs).setJoinInfo(
					vPsqlJoin, remainingJoins, conflictJoins);
			}
			jrs.init(selCols);
			result = new ObjectResultSet(jrs);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new SQLException(ex.getMessage());
		}
		return result;
	}


	public ObjectStatement(Vector tableDefinitions, Class resultSetClass) {
		this.tableDefinitions = tableDefinitions;
		this.resultSetClass = resultSetClass;
	}


	/**
	 * Only the Vector-of-headers form of executeQuery is supported.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		throw new UnsupportedException();
	}


	/**
	 * Sets the join data. Only '=' joins that are not SQL-92 outer joins
	 * are used.
	 */
	public void setJoinInfo(Vector vPsqlJoin) {
		// A null argument leaves the earlier join state unchanged.
		if (vPsqlJoin != null){
			int size = vPsqlJoin.size();
			this.joinColumnByTable = new Hashtable(size);
			this.remainingJoins = size > 0 ? new Vector(size-1) : null;
			this.vPsqlJoin = new Vector(size);
			for (int i=0; i<size; i++){
				PsqlJoin join = (PsqlJoin)vPsqlJoin.elementAt(i);
				// Skips outer joins that are in SQL-92 form and any join whose operator is not
				// "=".
				if (join.isOuterJoin() && join.isSql92())
					continue;
				if (!join.getOperator().equals("="))
					continue;
				boolean find = false;
				String tblnameFrom = join.getTableFrom().name;
				String colnameFrom = join.getColumnFrom().name;
				String tblnameTo = join.getTableTo().name;
				String colnameTo = join.getColumnTo().name;
				String clFrom = (String)this.joinColumnByTable.get(tblnameFrom);
				String colTo = (String)this.joinColumnByTable.get(tblnameTo);
				// Each table may keep only one join column. For example, A.id=B.aid maps A to id
				// and B to aid. B.aid=C.bid is then accepted because B's column matches and C is
				// new. A.name=C.x is not accepted, because both tables are already mapped.
				if (clFrom == null && colTo == null){
					this.joinColumnByTable.put(tblnameFrom, colnameFrom);
					this.joinColumnByTable.put(tblnameTo, colnameTo);
					find = true;
				} else if (colTo == null && clFrom.equals(colnameFrom)){
					this.joinColumnByTable.put(tblnameTo, colnameTo);
					find = true;
				} else if (clFrom == null && colTo.equals(colnameTo)){
					this.joinColumnByTable.put(tblnameFrom, colnameFrom);
					find = true;
				}
				if (find){
					this.vPsqlJoin.addElement(join);
				} else {
					find = true;
					for (int j=0; j<this.vPsqlJoin.size() && find; j++){
						PsqlJoin join2 = (PsqlJoin)this.vPsqlJoin.elementAt(j);
						// a join between the same tables is a conflict
						find = !(join2.getTableFrom().name.equals(tblnameFrom)
							&& join2.getTableTo().name.equals(tblnameTo)
							&& (!join2.getTableFrom().name.equals(tblnameTo)
								|| !join2.getTableTo().name.equals(tblnameFrom)));
						if (!find){
							if (this.conflictJoins == null){
								this.conflictJoins = new Vector(6);
							}
							this.conflictJoins.addElement(join);
						}
					}
					if (find){
						for (int j=0; j<this.remainingJoins.size() && find; j++){
							PsqlJoin join2 = (PsqlJoin)this.remainingJoins
								.elementAt(j);
							find = !(join2.getTableFrom().name.equals(tblnameFrom)
								&& join2.getTableTo().name.equals(tblnameTo)
								&& (!join2.getTableFrom().name.equals(tblnameTo)
									|| !join2.getTableTo().name.equals(tblnameFrom)));
						}
					}
					if (find){
						this.remainingJoins.addElement(join);
					} else {
						this.remainingJoins.addElement(join);
					}
				}
			}
		}
	}


	/**
	 * Set simple table where filter.
	 */
	public void setWhereFilter(Hashtable whereFilters) {
		this.whereFilters = whereFilters;
	}


	public void setParameters(Hashtable params) {
		this.params = params;
	}


	/**
	 * A null jrpRef clears all three values and ignores the other arguments.
	 */
	public void setFormulaWhereInfo(JetRptFormula jrpRef, JavaFormula jvRef, DbRecordModel dbr){
		if (jrpRef != null){
			this.reportFormula = jrpRef;
			this.javaFormula = jvRef;
			this.recordModel = dbr;
		} else {
			this.reportFormula = null;
			this.javaFormula = null;
			this.recordModel = null;
		}
	}


	public void setDbBufferInfo(int dbBufferInfo[]){
		this.dbBufferInfo = dbBufferInfo;
	}


}
