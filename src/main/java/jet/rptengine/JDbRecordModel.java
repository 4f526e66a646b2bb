/*
 * Database record model that also keeps the query engine behind its rows, so that closing or a
 * failed fetch can release it. Its clone rebuilds the model per connection when parallel.
 */
package jet.rptengine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.datasource.JRHierarchicalDataset;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;

/**
 * An implementation of record model.
 */
class JDbRecordModel extends DbRecordModel {
	UQueryEngine engine;
	boolean closeConnection = true;
	
	public void close() throws SQLException{
		if(engine != null) {
			// The engine is ended when connections should close or when it is a UUDSEngine;
			// otherwise only its result set is closed.
			if(closeConnection || engine instanceof UUDSEngine){		
				engine.end();
			}
			else engine.closeResultSet();
		}
	}

	public void setHDS(JRHierarchicalDataset root, UQueryEngine engine) throws SQLException {
		super.setHDS(root);
		this.engine = engine;
	}

	public JDbRecordModel(DbColDesc[] colDescs, Groupable groupable) {
		super(colDescs, groupable);
	}

	public JDbRecordModel(DbColDesc[] colDescs, Hashtable conn2engine) {
		super(colDescs, conn2engine);
	}

	public void setCloseConnection(boolean closeConnection) {
		this.closeConnection = closeConnection;
	}

	public void setResultSet(ResultSet rs, UQueryEngine engine) throws SQLException {
		super.setResultSet(rs);
		this.engine = engine;
	}

	public void fetch() throws SQLException {
		try {
			super.fetch();
		} catch(SQLException e) {
			// Releases the engine or result set before rethrowing the fetch failure.
			close();
			throw e;
		}
	}

	public Object clone() {
		// The copy drops the first column descriptor: four descriptors give three, copied from
		// index 1.
		DbColDesc[] colDescs = new DbColDesc[this.colDescs.length - 1];
		if (colDescs.length != 0)
			System.arraycopy(this.colDescs, 1, colDescs, 0, colDescs.length);
		JDbRecordModel recordModel = null;
		if (bParallel) {
			recordModel = new JDbRecordModel(colDescs, groupables);
			recordModel.bParallel = bParallel;
			recordModel.groupables = groupables;
			recordModel.children = new Hashtable();
			// Each connection's child model is cloned and stored under the same name.
			for (Enumeration e = children.keys(); e.hasMoreElements();) {
				String connName = (String) e.nextElement();
				recordModel.children.put(connName, (DbRecordModel) ( (DbRecordModel) children.get(connName)).clone());
			}
		} else
			recordModel = new JDbRecordModel(colDescs, groupable);
		// closeConnection is carried over but the engine is not, so close on the clone does
		// nothing until an engine is set.
		recordModel.closeConnection = closeConnection;
		return recordModel;
	}
}
