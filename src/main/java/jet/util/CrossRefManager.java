/*
 * Keeps a store of "object refers to object" relations, each tagged with a data source and a
 * ReferCount, in an embedded HSQLDB database reached through JDBC. Creating or opening a store
 * copies the persisted Reference rows into a catalog working table. Edits and queries then use the
 * working tables, and saveCatalog or saveReport writes them back along with the monitored type and
 * data source lists. Rows whose source object has type REPORT are edited in a second working
 * table; openReports names the reports that have a copy there, and queries and export merge both
 * tables so an open report's copy hides its catalog rows. Most operations first check the data
 * source and types against the monitored lists, connect on demand, share one Statement and commit
 * explicitly, and wrap failures in CrossRefException.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * One instance owns one database. Build it with one of the constructors, edit and query it, call
 * saveCatalog or saveReport to persist changes, then call exit to drop the working tables and shut
 * the database down.
 */
public class CrossRefManager extends ReferRelationConstants{

	/**
	 * Persisted relation rows. Only saveCatalog writes this table after it is created, and init
	 * reads it to fill the catalog working table.
	 */
	public static final String REFER_TABLE = "Reference"; 
	/**
	 * This table and the next persist the monitored type IDs and data source names. saveRefInfos
	 * rewrites them and the open-existing constructor reads them back through loadRefInfos.
	 */
	public static final String TYPE_TABLE = "RefType";
	public static final String DATASOURCE_TABLE = "RefDataSource";
	/**
	 * Working tables. init recreates both each time a manager is constructed, so edits left in
	 * them are lost unless saved first, and exit drops them.
	 */
	public static final String CATALOG_TMP_TABLE = "Catalog_TempTable";
	public static final String REPORT_TMP_TABLE = "Report_TempTable";
	/**
	 * Appended to the database name by initNames to form dataSetID.
	 */
	public static final String REF_SUFFIX = "_ref";
	public static final String DATABASE_SYMBOL_SUFFIX = REF_SUFFIX+".script";

	/**
	 * Base name shared by the database files, the JDBC URL built in connect and the debug log
	 * built in setDebug, e.g. "data/cat_ref".
	 */
	String dataSetID = null;
	/**
	 * Monitored data source names (Strings) and type IDs (Integers). checkValidity matches against
	 * both with indexOf, so Integer entries compare by value.
	 */
	Vector dataSources = null;
	Vector referTypes = null;
	/**
	 * Names of reports that have a working copy in REPORT_TMP_TABLE. The query methods turn this
	 * list into a NOT IN filter, so it must stay in step with that table.
	 */
	Vector openReports = new Vector();

	/**
	 * When true, most methods log their SQL and parameters to debugStream. setDebug turns it on
	 * and exit turns it off.
	 */
	boolean debugEnabled = false;
	FileOutputStream debugStream = null;

	/**
	 * Null means not connected. Each method calls connect when isConnecting is false, and connect
	 * turns autocommit off, so changes persist only through the explicit commit calls.
	 */
	protected transient Connection connection = null;
	/**
	 * A single Statement shared by all methods. Under JDBC, running a new query on it closes any
	 * ResultSet it returned before.
	 */
	Statement statement = null;


	/* Doubles single quotes so a value can be embedded in a quoted SQL literal */
	static String escapeSql(String value){
		if(value == null){
			return null;
		}
		return value.replace("'", "''");
	}


	/**
	 * Called only by the new-database constructor. It leaves both info tables empty; saveRefInfos
	 * fills them later.
	 */
	void createRefInfosTable() throws CrossRefException{
		
		String typeTable = TYPE_TABLE;
		String dataSourceTable = DATASOURCE_TABLE;
		String createTypeSql = "CREATE CACHED TABLE \""+typeTable+"\" ( "
								+"TypeID\t\t\tINT \t\tNOT NULL, "
								+"TypeName\t\tVARCHAR\t\tNOT NULL) ";
		String createDataSourceSql = "CREATE CACHED TABLE \""+dataSourceTable+"\" ( "
								+"DataSource\t\tVARCHAR\t\tNOT NULL) ";
		String infoName = "createRefInfosTable: "+typeTable+", "+dataSourceTable;

		
		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
                statement = connection.createStatement();
            }

			if(debugEnabled){
				writeDebug("create ref type table ..... \n");
				writeDebug(
					"SQL ==> "+createTypeSql+" \n"
					+"SQL ==> "+createDataSourceSql+" \n");
			}

			// Drop failures are ignored so a missing table does not stop creation. Any real
			// problem then shows up when the CREATE below fails.
			try{
				statement.executeUpdate("DROP TABLE \""+typeTable+"\" IF EXISTS ");
			}catch(SQLException sqle){}
			
			try{
				statement.executeUpdate("DROP TABLE \""+dataSourceTable+"\" IF EXISTS ");
			}catch(SQLException sqle){}

			statement.executeUpdate(createTypeSql);
			statement.executeUpdate(createDataSourceSql);

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }
	}


	/**
	 * Reads all relations into ReferRelation objects first, then writes them to filePath only if
	 * the path is non-empty. An empty path still runs the query and the debug logging but writes
	 * no file. A null path makes length() throw, and that is reported as a CrossRefException.
	 */
	public void exportReferences(String filePath)throws CrossRefException{
		
		String infoName = "exportReferences : "+filePath;
		ResultSet rs = null;
		FileOutputStream file = null;
		FilterOutputStream out = null;
		String reportTmpTable = REPORT_TMP_TABLE;
		String catalogTmpTable = CATALOG_TMP_TABLE;
		String openReportName = "";
		String sql = "";
		
		//Obtain values of openReportNames
		for(int i=0; i < openReports.size(); i++){
			if(i==0){
				openReportName="'"+escapeSql((String)openReports.elementAt(i))+"' ";
			}else{
				openReportName=openReportName+", '"+escapeSql((String)openReports.elementAt(i))+"' ";
			}
		}
		
		//Get all Reference data from Temp tables
		if(openReports.size()>0){
			sql = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType "
				+"FROM \""+reportTmpTable+"\" "
				+"UNION "
				+"SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType "
				+"FROM \""+catalogTmpTable+"\" "
				+"WHERE FromObjName NOT IN ("+openReportName+") "
				+"OR FromObjType <> "+11+" "
				+"ORDER BY DataSource, FromObjName ";

		}else{
			sql = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType "
				+"FROM \""+catalogTmpTable+"\" "
				+"ORDER BY DataSource, FromObjName, FromObjType ";
		}

		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
                statement = connection.createStatement();
            }
		
			Vector data = new Vector();
			rs = statement.executeQuery(sql);
			String dataSource, fromName, toName;
			int fromType, toType;

			if(debugEnabled){
				writeDebug("\n****************** Export References to \""+filePath+"\" \n");
				writeDebug("SQL ==> "+sql+" \n");	
			}
			
			while(rs.next()){
				dataSource = rs.getString(1);
				fromName = rs.getString(2);
				fromType = rs.getInt(3);
				toName = rs.getString(4);
				toType = rs.getInt(5);
				data.addElement(new ReferRelation(
					dataSource, fromName, fromType, toName, toType));

				if(debugEnabled){
					writeDebug("getData ==> ( "+dataSource+", "
						+fromName+"["+refTypeDesc(fromType)+"] -> "
						+toName+"[ "+refTypeDesc(toType)+"] ) \n");
				}
			}

			// Writes a header line and then one toString line per relation, encoded with the
			// platform default charset. Both streams are closed and nulled here so the finally
			// block does not close them again.
			if(filePath.length()>0){
				file = new FileOutputStream(filePath);
				out = new BufferedOutputStream(file);
				String temp = "DataSource      \t FromObject[Type]\t \t\t=>\t\t\tToObject[Type] \n";
				out.write(temp.getBytes());
				for(int i=0; i<data.size(); i++){
					temp = ((ReferRelation)data.elementAt(i)).toString();
					out.write(temp.getBytes());
				}
				
				out.close();
				out = null;
				file.close();
				file = null;
			}

        }catch(IOException io){
            throw new CrossRefException("IOException ON "+infoName
                    +" \n\t ErrorMessage = "+io.getMessage());
		}catch(SQLException se){
			throw new CrossRefException("SQLException ON "+infoName
					+" : ErrorCode = "+se.getErrorCode()
					+" \n\t\tErrorMessage = "+se.getMessage());
		}catch(Exception e){
			throw new CrossRefException("Exception ON "+infoName
					+" \n \tErrorMessage = "+e.getMessage());
		}finally{
			
			// Cleanup after success or failure. It closes the result set and any stream left open
			// by an exception, and ignores close errors.
			try{
				if(rs != null){
					rs.close();
				}

				if(file != null){
					file.close();
				}

				if(out != null){
					out.close();
				}

			}catch(Exception e){}
		}
	}


	/**
	 * Removes, in both working tables, every relation in the given data source where the object
	 * (name and type) is either the source or the target. Reference is unchanged until the next
	 * saveCatalog.
	 */
	public void delObject(String objName, int objType, String dataSource)
	throws CrossRefException{
		
		String infoName = "delObject : dataSource = "+dataSource
					+"( objName = "+objName+", objType = "+objType+" )";

		if(checkValidity(dataSource, new Integer(objType))){

			if(debugEnabled){
				writeDebug("\n****************** Delete Object ......\n");
				writeDebug(infoName+"\n");
			}

			String where = "WHERE DataSource = '"+escapeSql(dataSource)+"' "
				+"AND ((FromObjName = '"+escapeSql(objName)+"' AND FromObjType = "+objType+") "
				+"OR (ToObjName = '"+escapeSql(objName)+"' AND ToObjType = "+objType+"))";

			deleteData(CATALOG_TMP_TABLE, where);
			deleteData(REPORT_TMP_TABLE, where);

		}else{
			throw new CrossRefException("Exception ON "+infoName
					+" \n \tErrorMessage = "
					+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}
	}


	/**
	 * Sends SHUTDOWN COMPACT to close the HSQLDB database before releasing JDBC resources. Nulling
	 * connection makes isConnecting false, so a later call reconnects through connect.
	 */
	void disconnect() throws SQLException{
		
		if(debugEnabled){
			writeDebug("----- disconnect ..... \n");
		}

		if(statement==null){
			statement = connection.createStatement();
		}

		statement.execute("SHUTDOWN COMPACT");

		if(connection != null){
			connection.close();
			connection = null;
		}

		if(statement != null){
			statement.close();
			statement = null;
		}
	}

	
	/**
	 * Uses SELECT *, so both tables must share the same column order. That holds for any two
	 * tables made by createCrossRefTable. whereCause is appended verbatim and must carry its own
	 * WHERE, e.g. "WHERE FromObjName = 'A' AND FromObjType = 11". The method commits.
	 */
	public void copyData(String fromTable, String toTable, String whereCause)
	throws CrossRefException{
		
		String sql = "INSERT INTO \""+toTable+"\" "
					+"SELECT * FROM \""+fromTable+"\" ";

		if((whereCause!=null) && (whereCause.trim().length()>0)){
			sql += whereCause;
		}

		String infoName = "copyData: from table : "+fromTable
					+", to table : "+toTable+", where cause : "+whereCause+" )";

		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
                statement = connection.createStatement();
            }
			
			if(debugEnabled){
				writeDebug("----- Copy Data ..... \n");
				writeDebug("SQL ==> "+sql+" \n");
			}

			statement.executeUpdate(sql);
			connection.commit();

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }
	}


	/**
	 * Creates the six-column relation layout. ReferCount holds how many times the same relation
	 * was added. The table is dropped first, so an existing table of that name loses all its rows.
	 */
	public void createCrossRefTable(String name)throws CrossRefException{
		
		String sql = "CREATE CACHED TABLE \""+name+"\" ( "
					+"DataSource\t\tVARCHAR\t\tNOT NULL, "
					+"FromObjName\tVARCHAR\t\tNOT NULL, "
					+"FromObjType\tINT \t\tNOT NULL, "
					+"ToObjName\t\tVARCHAR\t\tNOT NULL, "
					+"ToObjType\t\tINT\t\t\tNOT NULL, "
					+"ReferCount\t\tINT\t\t\tNOT NULL) ";

		String infoName = "createCrossRefTable: "+name;

		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
                statement = connection.createStatement();
            }

			if(debugEnabled){
				writeDebug("create table ..... \n");
				writeDebug("SQL ==> "+sql+" \n");
			}

			try{
				statement.executeUpdate("DROP TABLE \""+name+"\" IF EXISTS ");
			}catch(SQLException sqle){}
			
			statement.executeUpdate(sql);

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }
	}


	/**
	 * The unique index over the five key columns is what makes a repeated insert fail with -104,
	 * which addReference and importReferences turn into a count increment. The other index covers
	 * target-side lookups such as getReferredByObject. init calls this only for the two working
	 * tables, so Reference gets neither index.
	 */
	public void createCrossRefTableIdx(String name)throws CrossRefException{
		
		String sql = "CREATE INDEX \""+name+"_Index\" ON \""+name+"\" "
					+"(DataSource, ToObjName, ToObjType)";

		String uniqueidx = "CREATE UNIQUE INDEX \""+name+"_UIndex\" ON \""+name+"\" "
						+"(DataSource, FromObjName, FromObjType, ToObjName, ToObjType)";

		String infoName = "createCrossRefTableIdx: \""+name+"_Index\""
						+" And \""+name+"_UIndex\" ";

		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
                statement = connection.createStatement();
            }

			if(debugEnabled){
				writeDebug("create index ..... \n");
				writeDebug("SQL ==> "+sql+" \n");
				writeDebug("SQL ==> "+uniqueidx+" \n");
			}

			statement.executeUpdate(sql);
			statement.executeUpdate(uniqueidx);

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }
	}


	/**
	 * Renames in two passes, first where the object is the source and then where it is the target,
	 * in both working tables. The WHERE clauses carry no data source condition, so the rename
	 * applies across all data sources even though only dataSource is validated. Each updateData
	 * commits on its own, so a failure partway keeps the earlier passes. A rename that would
	 * duplicate an existing key row fails on the unique index and is reported as a
	 * CrossRefException.
	 */
	public void alterObjName
	(String oldName, int objType, String newName, String dataSource)throws CrossRefException{
		
		String infoName = "alterObjName : dataSource = "+dataSource+
						" ( oldName = "+oldName+", objType = "+objType+", newName = "+newName+" )";

		if(checkValidity(dataSource, new Integer(objType))){

			if(debugEnabled){
				writeDebug("\n****************** Rename Object ......\n");
				writeDebug(infoName+"\n");
			}
			
			String set = "SET FromObjName = '"+escapeSql(newName)+"' ";
			String where = "WHERE FromObjName = '"+escapeSql(oldName)+"' AND FromObjType = "+objType;

			updateData(CATALOG_TMP_TABLE, set, where);
			updateData(REPORT_TMP_TABLE, set, where);

			set = "SET ToObjName = '"+escapeSql(newName)+"' ";
			where = "WHERE ToObjName = '"+escapeSql(oldName)+"' AND ToObjType = "+objType;
			updateData(CATALOG_TMP_TABLE, set, where);
			updateData(REPORT_TMP_TABLE, set, where);

		}else{
			throw new CrossRefException("Exception ON "+infoName
					+" \n \tErrorMessage = "
					+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}
	}


	/**
	 * Removes the four files named by the base plus each suffix. Files that do not exist are
	 * skipped quietly. The new-database constructor calls this with dataSetID before connecting,
	 * so the database is created from scratch.
	 */
	public static void deleteDatabase(String DSName){
		
		delete(DSName+".backup");
		delete(DSName+".properties");
		delete(DSName+".script");
		delete(DSName+".data");
	}


	/**
	 * Writes only when the text is non-empty and a log stream is open. Write errors are printed to
	 * standard output instead of being thrown, so logging never interrupts the caller.
	 */
	void writeDebug(String str){
		
		try{
			if((str.length()>0) && (debugStream!=null)){
				debugStream.write(str.getBytes());
			}

		}catch(IOException io){
			System.out.println("IOException : (write debug info error)"+io.getMessage());	
		}
	}


	/**
	 * Bulk-inserts relations into the catalog working table through one prepared statement,
	 * whatever their source type. Each new row starts with ReferCount 1. Relations whose data
	 * source or either type is not monitored are skipped without error, and the final commit
	 * covers the remaining inserts.
	 */
	public void importReferences(Vector ref)
	throws CrossRefException{
		
		int len = ref.size();
		String targetTable = CATALOG_TMP_TABLE;
		String sql = "INSERT INTO \""+targetTable+"\" "
					+"(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) "
					+"VALUES (?, ?, ?, ?, ?, 1)";

		String infoName = "addRefResources ";
		PreparedStatement pstmt = null;
		
		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
				statement = connection.createStatement();
            }

			pstmt = connection.prepareStatement(sql);

			if(debugEnabled){
				writeDebug("\n****************** Add Refer Resources..... \n");
			}

			for(int i=0; i<len; i++){
				ReferRelation relation = (ReferRelation)ref.elementAt(i);
				
				String name = infoName+": dataSource = "+relation.dataSource+", "
							+relation.fromName+"["+refTypeDesc(relation.fromType)+"]"
							+" => "+relation.toName+"["+refTypeDesc(relation.toType)+"]";

				// The exception is thrown and caught straight away, so it only serves to skip this
				// relation with continue.
				try{
					if(	! checkValidity(relation.dataSource, new Integer(relation.fromType)) ||
						! checkValidity(relation.dataSource, new Integer(relation.toType))) {
					
						throw new CrossRefException("Exception ON "+name
								+" \n \tErrorMessage = "
								+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
					}
				}catch(CrossRefException ce){
					continue;
				}

				pstmt.setString(1, relation.dataSource);
				pstmt.setString(2, relation.fromName);
				pstmt.setInt(3, relation.fromType);
				pstmt.setString(4, relation.toName);
				pstmt.setInt(5, relation.toType);

				try{
					pstmt.executeUpdate();
				}catch(SQLException e){
					// A failed insert with error code -104 (unique index) is handled as a repeat of
					// an existing relation. The row with the same five key columns gets its ReferCount raised
					// by one instead. Any other insert error is rethrown and reported as a
					// CrossRefException. updateData commits, which also commits every insert made
					// so far in this batch.
					if(e.getErrorCode()==-104){
						String set = "SET ReferCount = ReferCount + 1 ";
						String where = "WHERE DataSource = '"+escapeSql(relation.dataSource)+"' "
									+"AND  FromObjName = '"+escapeSql(relation.fromName)+"' "
									+"AND FromObjType = "+relation.fromType+" "
									+"AND ToObjName = '"+escapeSql(relation.toName)+"' "
									+"AND ToObjType = "+relation.toType;

						updateData(targetTable, set, where);
					}else{
						throw e;
					}
				}

				if(debugEnabled){
					writeDebug(name+"\n");
					writeDebug(" ==> parameter = ( "+relation.fromName+", "
								+relation.fromType+", "+relation.toName+", "
								+relation.toType+") datasource = "+relation.dataSource+" \n");
				}
			}

			connection.commit();
			pstmt.close();

		}catch(SQLException se){
			throw new CrossRefException("SQLException ON "+infoName
					+" : ErrorCode = "+se.getErrorCode()
					+" \n\t\tErrorMessage = "+se.getMessage());
		}catch(Exception e){
			throw new CrossRefException("Exception ON "+infoName
					+" \n \tErrorMessage = "+e.getMessage());
		}
	}


	/**
	 * The path is prefixed directly, so it needs its own trailing separator. Example: DSName "cat"
	 * and path "data/" give "data/cat_ref".
	 */
	void initNames(String DSName, String path){
		dataSetID = path+DSName+REF_SUFFIX;
	}


	public String getDataSetID(){
		return dataSetID;
	}


	public Vector getReferTypes(){
		return referTypes;
	}


	/**
	 * Replaces the Reference rows with the catalog working table, then rewrites the type and data
	 * source tables. Open report copies are not included, which is why saveReport copies a report
	 * back first. The delete and the copy commit separately, so a failed copy leaves Reference
	 * empty until the next successful save.
	 */
	public void saveCatalog()throws CrossRefException{

		if(debugEnabled){
			writeDebug("\n****************** Save Catalog ..... \n");
		}

		deleteData(REFER_TABLE, null);
		copyData(CATALOG_TMP_TABLE,REFER_TABLE, null);
		saveRefInfos();
	}


	/**
	 * Opens dataSetID plus ".log", truncating any earlier log, so dataSetID must already be set.
	 * Once debugging is enabled, further calls do nothing. If the file cannot be opened, debugging
	 * stays off and a message is printed.
	 */
	public void setDebug(){
		
		if(!debugEnabled){
			
			try{
				debugStream = new FileOutputStream(dataSetID+".log");
				debugEnabled = true;
				
				if(!debugEnabled){
					return;
				}

				writeDebug(
					"****************** Initial : "
					+" ( dataSetID = \""+dataSetID+"\" ; dataSourceVec = "+dataSources
					+" ; referTypeVec = "+referTypes+") \n");
			}catch(IOException io){
				System.out.println("IOException : (create debug file failed) "+io.getMessage());
				return;
			}
		}
	}


	/**
	 * For an open report, its catalog rows (source type 11, any data source) are replaced by its
	 * working copy before the whole catalog is saved. The report stays open and keeps its copy.
	 * For a report that is not open, only saveCatalog runs.
	 */
	public void saveReport(String reportName) throws CrossRefException{

		if(debugEnabled){
			writeDebug(
				"\n****************** Save Report ("+reportName+")..... \n");
		}

		if(openReports.indexOf(reportName)!=-1){
			String where = "WHERE FromObjName = '"+escapeSql(reportName)+"' "
							+"AND FromObjType = "+11;
			deleteData(CATALOG_TMP_TABLE, where);
			copyData(REPORT_TMP_TABLE, CATALOG_TMP_TABLE, where);
		}

		saveCatalog();
	}


	/**
	 * Returns the targets of one source object in one data source as ReferObjects, sorted by type
	 * and then name. An open report's working copy takes the place of its catalog rows. Counts are
	 * ignored, so each distinct target appears once.
	 */
	public Vector getReferObjects(String fromObjName, int fromObjType, String dataSource)
	throws CrossRefException{
		
		String infoName = "getReferObjects : dataSource = "+dataSource+
					"( fromObj = "+fromObjName+", fromObjType = "+fromObjType+" )";

		if(checkValidity(dataSource, new Integer(fromObjType))){
			
			//Find refered objects values from Temp tables
			String reportTmpTable = REPORT_TMP_TABLE;
			String catalogTmpTable = CATALOG_TMP_TABLE;
			String openReportName = "";
			String sql = "";
			
			//Obtain values of openReportNames
			for(int i=0; i < openReports.size(); i++){
				if(i==0){
					openReportName="'"+escapeSql((String)openReports.elementAt(i))+"' ";
				}else{
					openReportName=openReportName+", '"+escapeSql((String)openReports.elementAt(i))+"' ";
				}
			}
			
			//Get all refered object data from Temp tables
			if(openReports.size()>0){
				sql = "SELECT ToObjName, ToObjType "
					+"FROM \""+reportTmpTable+"\" "
					+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
					+"AND FromObjName = '"+escapeSql(fromObjName)+"' "
					+"AND FromObjType = "+fromObjType+" "
					+"UNION "
					+"SELECT ToObjName, ToObjType "
					+"FROM \""+catalogTmpTable+"\" "
					+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
					+"AND FromObjName = '"+escapeSql(fromObjName)+"' "
					+"AND FromObjType = "+fromObjType+" "
					+"AND ( FromObjName NOT IN ("+openReportName+") "
					+"OR FromObjType <> "+11+" ) ";

			}else{
				sql = "SELECT  ToObjName, ToObjType "
					+"FROM \""+catalogTmpTable+"\" "
					+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
					+"AND FromObjName = '"+escapeSql(fromObjName)+"' "
					+"AND FromObjType = "+fromObjType;
			}
			
			// This ORDER BY is appended after the UNION, so it sorts the combined result.
			sql += "ORDER BY ToObjType, ToObjName";
			
			ResultSet rs = null;
	
			try{
				if(!isConnecting()){
					connect();
				}
	
				if(statement==null){
					statement = connection.createStatement();
				}
	
	            rs = statement.executeQuery(sql);
				String objName;
				int objType;
				Vector data = new Vector();
	
				while(rs.next()){
					objName = rs.getString(1);
					objType = rs.getInt(2);
					data.addElement(new ReferObject(objName, objType));
				}
	
				if(debugEnabled){
					writeDebug("\n****************** Get GetReferObjects .....\n");
					writeDebug(infoName+"\n");
					writeDebug("SQL ==> "+sql+" \n");
					writeDebug("=======ReferObjectName=====ReferObjectType=====");
	
					for(int i=0; i<data.size(); i++){
						ReferObject temp = (ReferObject)data.elementAt(i);
						writeDebug("         "+temp.objName+"          "+temp.objType);
					}
				}
	
				return data;
	
			}catch(SQLException se){
	            throw new CrossRefException("SQLException ON "+infoName
	                    +" : ErrorCode = "+se.getErrorCode()
	                    +" \n\t\tErrorMessage = "+se.getMessage());
	        }catch(Exception e){
	            throw new CrossRefException("Exception ON "+infoName
	                    +" \n \tErrorMessage = "+e.getMessage());
	        }finally{
				try{
					if(rs != null){
						rs.close();
					}
				}catch(SQLException se){}
			}

		}else{
			throw new CrossRefException("Exception ON "+infoName 
						+" \n \tErrorMessage = "	
						+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}
	}

	
	/**
	 * The set and where clauses are appended verbatim and must include their own SET and WHERE
	 * keywords. The commit also commits any other pending work on the shared connection.
	 */
	public void updateData(String tableName, String set, String where)
	throws CrossRefException{
		
		String sql = "UPDATE \""+tableName+"\" ";

		if((set!=null) && (set.trim().length()>0)){
			sql += set;
		}

		if((where!=null) && (where.trim().length()>0)){
			sql += where;
		}
		
		String infoName = "updateData : "+tableName
					+"( setCause = "+set+", whereCause = "+where+" )";

		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
				statement = connection.createStatement();
            }

			if(debugEnabled){
				writeDebug("\n****************** Update Reference ..... \n");
				writeDebug("SQL ==> "+sql+" \n");
			}

			statement.executeUpdate(sql);
			connection.commit();

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }
	}


	/**
	 * The mirror of getReferObjects. It returns the sources that refer to one target object in one
	 * data source, sorted by type and then name, and it uses the same open-report substitution.
	 */
	public Vector getReferredByObject(String toObjName, int toObjType, String dataSource)
	throws CrossRefException{
		
		String infoName = "getReferredByObject : dataSource = "+dataSource+
					"( toObj = "+toObjName+", toObjType = "+toObjType+" )";

		if(checkValidity(dataSource, new Integer(toObjType))){
			//Find refered by objects values from Temp tables
			String reportTmpTable = REPORT_TMP_TABLE;
			String catalogTmpTable = CATALOG_TMP_TABLE;
			String openReportName = "";
			String sql = "";
			
			//Obtain values of openReportNames
			for(int i=0; i < openReports.size(); i++){
				if(i==0){
					openReportName="'"+escapeSql((String)openReports.elementAt(i))+"' ";
				}else{
					openReportName=openReportName+", '"+escapeSql((String)openReports.elementAt(i))+"' ";
				}
			}
			
			//Get all refered by object data from Temp tables
			if(openReports.size()>0){
				sql = "SELECT FromObjName, FromObjType "
					+"FROM \""+reportTmpTable+"\" "
					+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
					+"AND ToObjName = '"+escapeSql(toObjName)+"' "
					+"AND ToObjType = "+toObjType+" "
					+"UNION "
					+"SELECT FromObjName, FromObjType "
					+"FROM \""+catalogTmpTable+"\" "
					+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
					+"AND ToObjName = '"+escapeSql(toObjName)+"' "
					+"AND ToObjType = "+toObjType+" "
					+"AND ( FromObjName NOT IN ("+openReportName+") "
					+"OR FromObjType <> "+11+" ) ";

			}else{
				sql = "SELECT FromObjName, FromObjType "
					+"FROM \""+catalogTmpTable+"\" "
					+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
					+"AND ToObjName = '"+escapeSql(toObjName)+"' "
					+"AND ToObjType = "+toObjType;
			}
			
	
			sql += "ORDER BY FromObjType, FromObjName";
	
			ResultSet rs = null;
	
			try{
	            if(!isConnecting()){
	                connect();
	            }
	
				if(statement==null){
					statement = connection.createStatement();
				}
	
				rs = statement.executeQuery(sql);
	            String objName;
	            int objType;
				Vector data = new Vector();
	
	            while(rs.next()){
	            	objName = rs.getString(1);
	    			objType = rs.getInt(2);
	    			data.addElement(new ReferObject(objName, objType));
				}
	
				if(debugEnabled){
					writeDebug("\n****************** Get Referenced By Object .....\n");
					writeDebug(infoName+"\n");
					writeDebug("SQL ==> "+sql+" \n");
					writeDebug("======ReferObjectName=====ReferObjectType=====");
	
					for(int i=0; i<data.size(); i++){
						ReferObject temp = (ReferObject)data.elementAt(i);
	    				writeDebug("         "+temp.objName+"          "+temp.objType);
					}
				}
	
				return data;
	
			}catch(SQLException se){
	            throw new CrossRefException("SQLException ON "+infoName
	                    +" : ErrorCode = "+se.getErrorCode()
	                    +" \n\t\tErrorMessage = "+se.getMessage());
	        }catch(Exception e){
	            throw new CrossRefException("Exception ON "+infoName
	                    +" \n \tErrorMessage = "+e.getMessage());
	        }finally{
				try{
					if(rs != null){
						rs.close();
					}
				}catch(SQLException se){}
			}

		}else{
			throw new CrossRefException("Exception ON "+infoName 
						+" \n \tErrorMessage = "	
						+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}
	}


	public Vector getDataSources(){
		return dataSources;
	}


	/**
	 * Drops both working tables, forgets the open reports and shuts the database down. Edits not
	 * saved before this are lost. Disconnect errors are ignored so the log can still be closed.
	 */
	public void exit()throws CrossRefException{
		
		if(debugEnabled){
			writeDebug("\n****************** Exit..... \n");
		}

		dropTable(CATALOG_TMP_TABLE);
		dropTable(REPORT_TMP_TABLE);
		openReports.removeAllElements();

		try{
			disconnect();
		}catch(SQLException se){}

		if(debugEnabled){
			try{
				debugStream.close();
            	debugEnabled = false;
			}catch(IOException io){
				System.out.println("IOException : (close debug file failed) "+io.getMessage());
			}
		}
	}


	/**
	 * Only tests whether the field is set. It does not check whether the connection is still
	 * usable.
	 */
	boolean isConnecting(){
		if(connection == null){
			return false; 
		}else{
			return true;
		}	
	}

	
	/*
	 * Constructor for creating a new database, replacing any existing one
	 * 
	 * @param DSName		Name for the generated Database
	 * @param path			Path for the generated Database
	 * @param dataSourceVec	Data source list
	 * @param referTypeVec	Reference type information
	 * 
	 */
	public CrossRefManager(String DSName, String path, Vector dataSourceVec, Vector referTypeVec)
	throws CrossRefException{
		
		String method = "CrossRefManager initial : ( catalogName = "+DSName+" ; catalogPath = "+path
			+" ; dataSourceVec = "+dataSourceVec+" ; referTypeVec = "+referTypeVec+")";

		// dataSetID must be set before the files are deleted and before connect builds the URL.
		// The vectors are stored as given, not copied, so later addType and delDataSource calls
		// change the caller's vectors too. The lists reach the info tables only at the first
		// saveCatalog.
		initNames(DSName, path);
		deleteDatabase(dataSetID);

		/*
		 * Create a new Database
		 */
		if(!isConnecting()){
			connect();
		}

		dataSources = dataSourceVec;
		referTypes = referTypeVec;
		createCrossRefTable(REFER_TABLE);
		createRefInfosTable();
		init();

	}


	/*
	 * Constructor for opening an existing DataBase.
	 * 
	 * @param DSName	Database name
	 * @param path		Database path
	 * 
	 */
	public CrossRefManager(String DSName, String path)
	throws CrossRefException{
		
		String method = "CrossRefManager initial : ( catalogName = "+DSName+" ; catalogPath = "+path+" )";

		// Opens the existing files without deleting them. loadRefInfos must run before any
		// validity check, because it supplies dataSources and referTypes. init then rebuilds the
		// working tables from Reference.
		initNames(DSName, path);
		
		/*
		 * Open the existing Database
		 */
		if(!isConnecting()){
			connect();
		}

		loadRefInfos();
		init();
	}


	/**
	 * Called only from saveCatalog. Each table is emptied and refilled from the in-memory list,
	 * and each type is stored with the name refTypeDesc gives it. A referTypes element that is not
	 * an Integer, or a dataSources element that is not a String, fails the cast and is reported as
	 * a CrossRefException.
	 */
	void saveRefInfos() throws CrossRefException{
		
		String typeTable = TYPE_TABLE;
		String dataSourceTable = DATASOURCE_TABLE;
		String typeSql = "INSERT INTO \""+typeTable+"\" "
						+"(TypeID, TypeName) "
						+"VALUES (?,?)";

		String dataSourceSql = "INSERT INTO \""+dataSourceTable+"\" "
						+"(DataSource) "
						+"VALUES (?)";

		String infoName = "logRefInfos: ( "+typeTable+", "+dataSourceTable+" )";

		PreparedStatement pstmt = null;

		try{
			if(!isConnecting()){
				connect();
			}

			/* Save Type Information */
			deleteData(typeTable, null);
			pstmt = connection.prepareStatement(typeSql);

			if(debugEnabled){
				writeDebug("----- Insert Reference Type Information..... \n");
			}
			
			for(int i=0; i<referTypes.size(); i++){
				int type = ((Integer)referTypes.elementAt(i)).intValue();
				pstmt.setInt(1, type);
				pstmt.setString(2,refTypeDesc(type));
				pstmt.executeUpdate();

				if(debugEnabled){
					writeDebug(" ==> parameter = ( "+type+", "
								+refTypeDesc(type)+") \n");
				}
			}

			connection.commit();
			pstmt.close();
			pstmt = null;

			/* Save DataSource Information */
			deleteData(dataSourceTable, null);
			pstmt = connection.prepareStatement(dataSourceSql);
			
			if(debugEnabled){
				writeDebug("----- Insert Reference DataSource Information..... \n");
			}

			for(int i=0; i<dataSources.size(); i++){
				String name = (String)dataSources.elementAt(i);
				pstmt.setString(1, name);
				pstmt.executeUpdate();

				if(debugEnabled){
					writeDebug(" ==> parameter = ( "+name+") \n");
				}
			}

			connection.commit();

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }finally{
			try{
				if(pstmt!= null){
					pstmt.close();
					pstmt = null;
				}

			}catch(SQLException se){}
		}
	}
	

	/**
	 * Changes only the in-memory list and does not check for duplicates. If a type is added twice,
	 * one delType leaves it valid, because removeElement removes only the first match. The change
	 * is persisted by the next saveCatalog.
	 */
	public void addType(int objType){
		
		String infoName = "addType : ( objType = "+refTypeDesc(objType)+" )";

		if(debugEnabled){
			writeDebug("\n****************** Add Type ...... \n");
			writeDebug(infoName+"\n");
		}

		referTypes.addElement(new Integer(objType));
	}

	
	/**
	 * Passing a null source makes checkValidity test only the type. After the type is removed from
	 * the list, every relation that uses it at either end is deleted from both working tables.
	 */
	public void delType(int objType)throws CrossRefException{
		
		String infoName = "delType : ( objType = "+refTypeDesc(objType)+" )";

		if(debugEnabled){
			writeDebug("\n****************** Delete Type ...... \n");
			writeDebug(infoName+"\n");
		}

		/*-------------   Remove Original referTypes.Element  --------------*/
		if(checkValidity(null, new Integer(objType))){
			referTypes.removeElement(new Integer(objType));
		}else{
			throw new CrossRefException("Exception ON "+infoName 
						+" \n \tErrorMessage = "	
						+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}

		String where = "WHERE FromObjType = "+objType+"OR ToObjType = "+objType;
		deleteData(CATALOG_TMP_TABLE, where);
		deleteData(REPORT_TMP_TABLE, where);

		// Clearing openReports here keeps it in step with the REPORT rows deleted above.
		if(objType == REPORT){
			openReports.removeAllElements();
		}
	}


	/**
	 * A null or blank whereCause deletes every row of the table. The change is committed at once.
	 */
	public void deleteData(String tableName, String whereCause)
	throws CrossRefException{
		
		String sql = "DELETE FROM \""+tableName+"\" ";

		if((whereCause!=null) && (whereCause.trim().length()>0)){
			sql += whereCause;
		}

		String infoName = "delTable: "+tableName+", where "+whereCause;

		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
				statement = connection.createStatement();
            }

			if(debugEnabled){
				writeDebug("----- Delete Table ..... \n");
				writeDebug("SQL ==> "+sql+" \n");
			}
			
			statement.executeUpdate(sql);
			connection.commit();

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }
	}


	/**
	 * A null argument skips that half of the check. Example: checkValidity(null, 5) is true
	 * exactly when referTypes holds an Integer equal to 5.
	 */
	boolean checkValidity(String source, Integer type){
		
		boolean sourceValidity = false;
		boolean typeValidity = false;

		if((source==null)||(dataSources.indexOf(source)>=0)){
			sourceValidity = true;
		}

		if((type==null)||(referTypes.indexOf(type)>=0)){
			typeValidity = true;
		}

		if(sourceValidity && typeValidity){
			return true;
		}else{
			return false;
		}
	}
	

	/**
	 * Reads the type IDs and then the data source names into new vectors. The fields are assigned
	 * only after both reads succeed, so on failure they keep their earlier values.
	 */
	void loadRefInfos() throws CrossRefException{
		
		String typeTable = TYPE_TABLE;
		String dataSourceTable = DATASOURCE_TABLE;
		String typeSql = "SELECT TypeID FROM \""+typeTable+"\" ";
		String dataSourceSql = "SELECT DataSource FROM \""+dataSourceTable+"\" ";

		String infoName = "getOriReferInfos";
		ResultSet rs = null;
		
		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
                statement = connection.createStatement();
            }

			rs = statement.executeQuery(typeSql);
			Vector types = new Vector();

			while(rs.next()){
				int type = rs.getInt(1);
				types.addElement(new Integer(type));
			}

			if(debugEnabled){
				writeDebug("get reference type ..... \n");
				writeDebug("SQL ==> "+typeSql+" \n");
				writeDebug("         types = "+types+" \n");
			}

			// The second executeQuery on the shared statement closes the first result set. Only
			// the second one is closed in finally.
			rs = null;

			Vector sources = new Vector();
			rs = statement.executeQuery(dataSourceSql);

			while(rs.next()){
				sources.addElement(rs.getString(1));
			}

			if(debugEnabled){
				writeDebug("get reference datasource ..... \n");
				writeDebug("SQL ==> "+dataSourceSql+" \n");
				writeDebug("         datasources = "+sources+" \n");
			}

			referTypes = types;
			dataSources = sources;

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }finally{
			try{
				if(rs != null){
					rs.close();
				}
			}catch(SQLException se){}
		}
	}


	/**
	 * Does nothing for a report that is not open, and the save flag is then ignored. Saving has to
	 * come before the delete, because the delete removes every REPORT_TMP_TABLE row with this
	 * source name and the unsaved edits with it.
	 */
	public void closeReport(String reportName, boolean save)throws CrossRefException{
		
		if(debugEnabled){
			writeDebug("\n****************** Close Report ("
				+reportName+")..... \n");
		}

		if(openReports.indexOf(reportName) != -1){

			if(save){
				saveReport(reportName);
			}

			deleteData(REPORT_TMP_TABLE, "WHERE FromObjName = '"+escapeSql(reportName)+"' ");
			openReports.removeElement(reportName);

		}
	}


	/**
	 * Both ends must pass checkValidity with the same data source. A new relation is inserted with
	 * ReferCount 1.
	 */
	public void addReference(	String fromName, int fromType, String toName,
								int toType, String dataSource)throws CrossRefException{
		
		String infoName = "addReference: dataSource = "+dataSource
						+" ( "+fromName+"["+refTypeDesc(fromType)+"]"
						+" => "+toName+"["+refTypeDesc(toType)+"] )";

		if(checkValidity(dataSource, new Integer(fromType))
		&& checkValidity(dataSource, new Integer(toType))){
			
			String targetTable="";

			// Edits to rows whose fromType is REPORT never touch CATALOG_TMP_TABLE directly. On the
			// first edit of such an object, its catalog rows for every data source are copied into
			// REPORT_TMP_TABLE and its name joins openReports. Later edits work on that copy until
			// saveReport writes it back or closeReport drops it.
			if(fromType == REPORT){

				targetTable = REPORT_TMP_TABLE;
				if(openReports.indexOf(fromName)<0){
					copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE,
						"WHERE FromObjName = '"+escapeSql(fromName)+"' "
						+"AND FromObjType = "+fromType);
					openReports.addElement(fromName);
				}
			}else{
				targetTable = CATALOG_TMP_TABLE;
			}

			// Values are embedded as escaped literals. Types are plain ints, so they need no
			// quoting.
			String sql = "INSERT INTO \""+targetTable+"\" "
							+"(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) "
							+"VALUES ( '"+escapeSql(dataSource)+"', "
							+"'"+escapeSql(fromName)+"', "+fromType+", "
							+"'"+escapeSql(toName)+"', "+toType+", "+1 +" )";

			try{
				if(!isConnecting()){
					connect();
				}

				if(statement==null){
					statement = connection.createStatement();
                }
				
				if(debugEnabled){
					writeDebug("\n****************** Insert Reference ..... \n");
					writeDebug(infoName+"\n");
					writeDebug("SQL ==> "+sql+" \n");
				}
				
				try{
					statement.executeUpdate(sql);
				}catch(SQLException e){
					// This is the same repeat handling as in importReferences. Error code -104 turns
					// the insert into ReferCount + 1 on the matching row, in the same table the
					// insert targeted. Other insert errors are rethrown and reported as a
					// CrossRefException.
					if(e.getErrorCode()==-104){
						String set = "SET ReferCount = ReferCount + 1 ";
						String where = "WHERE DataSource = '"+escapeSql(dataSource)+"' "
									+"AND  FromObjName = '"+escapeSql(fromName)+"' "
									+"AND FromObjType = "+fromType+" "
									+"AND ToObjName = '"+escapeSql(toName)+"' "
									+"AND ToObjType = "+toType;

						updateData(targetTable, set, where);
					}else{
						throw e;
					}
				}

				// Commits the insert. When the increment path ran instead, updateData has already
				// committed it.
				connection.commit();

			}catch(SQLException se){
	            throw new CrossRefException("SQLException ON "+infoName
	                    +" : ErrorCode = "+se.getErrorCode()
	                    +" \n\t\tErrorMessage = "+se.getMessage());
	        }catch(Exception e){
	            throw new CrossRefException("Exception ON "+infoName
	                    +" \n \tErrorMessage = "+e.getMessage());
	        }
		}else{
			throw new CrossRefException("Exception ON "+infoName 
						+" \n \tErrorMessage = "	
						+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}
	}


	/**
	 * Removes one reference at a time. If ReferCount is 3 it becomes 2, if it is 1 the row is
	 * deleted, and if no row matches the count stays 0 and nothing changes, without error.
	 */
	public void delReference(String fromName, int fromType, String toName, 
							int toType, String dataSource)throws CrossRefException{
		
		String infoName = "delReference : dataSource = "+dataSource
						+"( "+fromName+"["+refTypeDesc(fromType)+"]"
						+" => "+toName+"["+refTypeDesc(toType)+"] )";

		if(checkValidity(dataSource, new Integer(fromType))
		&& checkValidity(dataSource, new Integer(toType))){
	
			String targetTable = "";

			// The working-copy rule for REPORT is the same as in addReference, so a delete on an
			// unopened report first opens it.
			if(fromType == REPORT){

				targetTable = REPORT_TMP_TABLE;
				if(openReports.indexOf(fromName)<0){
					copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE,
						"WHERE FromObjName = '"+escapeSql(fromName)+"' "
						+"AND FromObjType = "+11);
					openReports.addElement(fromName);
				}
			}else{
				targetTable = CATALOG_TMP_TABLE;
			}

			String stmt = "SELECT ReferCount FROM \""+targetTable+"\" "
						+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
						+"AND FromObjName = '"+escapeSql(fromName)+"' "
						+"AND FromObjType = "+fromType+" "
						+"AND ToObjName = '"+escapeSql(toName)+"' "
						+"AND ToObjType = "+toType;

			String sql1 = "DELETE FROM \""+targetTable+"\" "
						+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
						+"AND FromObjName = '"+escapeSql(fromName)+"' "
						+"AND FromObjType = "+fromType+" "
						+"AND ToObjName = '"+escapeSql(toName)+"' "
						+"AND ToObjType = "+toType;
	
			String sql2 = "UPDATE \""+targetTable+"\" "
						+"SET ReferCount = ReferCount - 1 "
						+"WHERE DataSource = '"+escapeSql(dataSource)+"' "
						+"AND FromObjName = '"+escapeSql(fromName)+"' "
						+"AND FromObjType = "+fromType+" "
						+"AND ToObjName = '"+escapeSql(toName)+"' "
						+"AND ToObjType = "+toType;

			ResultSet rs = null;
			try{
				if(!isConnecting()){
					connect();
				}

				if(statement==null){
                    statement = connection.createStatement();
                }

				if(debugEnabled){
					writeDebug("\n****************** Delete Reference ..... \n");
					writeDebug(infoName+"\n");
					writeDebug("SQL ==> "+sql1+" \n");
				}

				// Reads the current count first, and its value decides between the UPDATE and the
				// DELETE.
				int referCount = 0;
				rs = statement.executeQuery(stmt);
				if(rs.next()){
					referCount = rs.getInt(1);
				}

				if(referCount > 1){
					statement.executeUpdate(sql2);
				}else if(referCount == 1){
					statement.executeUpdate(sql1);
				}
				connection.commit();
				
			}catch(SQLException se){
	            throw new CrossRefException("SQLException ON "+infoName
	                    +" : ErrorCode = "+se.getErrorCode()
	                    +" \n\t\tErrorMessage = "+se.getMessage());
	        }catch(Exception e){
	            throw new CrossRefException("Exception ON "+infoName
	                    +" \n \tErrorMessage = "+e.getMessage());
	        }finally{
				try{
					if(rs != null){
						rs.close();
						rs = null;
					}
				}catch(SQLException se){}
			}
			
		}else{
			throw new CrossRefException("Exception ON "+infoName 
						+" \n \tErrorMessage = "	
						+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}
	}


	/**
	 * Changes only the in-memory list; the next saveCatalog persists it. Duplicates are not
	 * checked.
	 */
	public void addDataSource(String dataSource){
		
		String infoName = "addDataSource : ( dataSource = "+dataSource+" )";
		if(debugEnabled){
        	writeDebug("\n****************** Add DataSource ...... \n");
			writeDebug(infoName+"\n");
        }

		dataSources.addElement(dataSource);
	}


	/**
	 * Passing a null type makes checkValidity test only the data source. After the source is
	 * removed from the list, all its relations are deleted from both working tables.
	 */
	public void delDataSource(String dataSource)throws CrossRefException{
		
		String infoName = "delDataSource : ( dataSource = "+dataSource+" )";
		if(debugEnabled){
			writeDebug("\n****************** Delete DataSource ......\n");
			writeDebug(infoName+"\n");
		}

		if(checkValidity(dataSource, null)){
			dataSources.removeElement(dataSource);
		}else{
			throw new CrossRefException("Exception ON "+infoName 
						+" \n \tErrorMessage = "	
						+"INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
		}

		String where = "WHERE Datasource = '"+escapeSql(dataSource)+"' ";
		deleteData(CATALOG_TMP_TABLE, where);
		deleteData(REPORT_TMP_TABLE, where);
	}
	

	/**
	 * Empties both working tables and forgets all open reports. Reference stays as it is until the
	 * next saveCatalog, which would then leave it empty.
	 */
	public void clearup()throws CrossRefException{
		
		if(debugEnabled){
			writeDebug("\n****************** DataBase ClearUp begin ...  \n");
		}
		
		deleteData(CATALOG_TMP_TABLE, null);
		deleteData(REPORT_TMP_TABLE, null);
		openReports.removeAllElements();

		if(debugEnabled){
			writeDebug("\n****************** DataBase ClearUp end!  \n");
		}
	}


	/**
	 * Reference must already exist. The catalog copy is made before its indexes are built, and the
	 * report table starts empty but indexed, so duplicate detection works from the first edit.
	 */
	void init() throws CrossRefException{

		/* Create catalog_temptable and copy origin data from REFER_TABLE */
		createCrossRefTable(CATALOG_TMP_TABLE);
		copyData(REFER_TABLE, CATALOG_TMP_TABLE, null);
		createCrossRefTableIdx(CATALOG_TMP_TABLE);

		/* Create report_temptable */
		createCrossRefTable(REPORT_TMP_TABLE);
		createCrossRefTableIdx(REPORT_TMP_TABLE);
	}


	/**
	 * File.delete returns false for a missing file. Any exception, such as a security refusal, is
	 * swallowed.
	 */
	public static void delete(String name){
		
		try{
			new File(name).delete();
		}catch(Exception e){
		}
	}


	/**
	 * IF EXISTS makes dropping a missing table succeed.
	 */
	public void dropTable(String tableName)throws CrossRefException{
		
		String sql="DROP TABLE \""+tableName+"\" IF EXISTS ";
		String infoName = "dropTable: "+tableName;

		try{
			if(!isConnecting()){
				connect();
			}

			if(statement==null){
                statement = connection.createStatement();
            }

			if(debugEnabled){
				writeDebug("drop table ..... \n");
				writeDebug("SQL ==> "+sql+" \n");
			}

			statement.executeUpdate(sql);

		}catch(SQLException se){
            throw new CrossRefException("SQLException ON "+infoName
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
		}catch(Exception e){
            throw new CrossRefException("Exception ON "+infoName
                    +" \n \tErrorMessage = "+e.getMessage());
        }
	}


	void connect() throws CrossRefException{
	
		// Loads the HSQLDB driver and opens the file-based database at dataSetID as user "sa" with
		// no password. Autocommit is turned off, so every change depends on the commit calls in
		// the other methods. Every failure is wrapped in a CrossRefException.
		String driver = "org.hsqldb.jdbcDriver";
		String url = "jdbc:hsqldb:"+dataSetID;
		String user = "sa";
        String password = null;
	
		String method = "Connect : ( url = "+url+" ; user = "
			+user+" ; password = "+password+")";

		try{
			Class.forName(driver);
        	connection = DriverManager.getConnection(url, user, password);
			connection.setAutoCommit(false);
        }catch(ClassNotFoundException ce){
            throw new CrossRefException("ClassNotFoundException ON "+method
                    +" \n \tErrorMessage = "+ce.getMessage());
        }catch(SQLException se){
            throw new CrossRefException("SQLException ON "+method
                    +" : ErrorCode = "+se.getErrorCode()
                    +" \n\t\tErrorMessage = "+se.getMessage());
        }catch(Exception e){
            throw new CrossRefException("Exception ON "+method
                    +" \n \tErrorMessage = "+e.getMessage());
        }
    }
}
