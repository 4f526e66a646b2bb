/*
 * Runs a report query against a user data source class that is loaded by name from the universe
 * entity, instead of against SQL. initQuery creates an instance of that class and collects its
 * parameter names into the shared parameter buffer. createDbQuery and updateSubLink then turn the
 * buffered values into either a JRParameter table or a substituted parameter string. _getResultSet
 * picks one of four ways to obtain rows, and end releases them once. updateColMap, prepareBuffers
 * and getColDescs translate between result-set column positions and the engine's field order, and
 * isInRst reuses the column names that updateColMap records. initQuery must run before
 * _getResultSet or end, because both use the object that it loads.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.datasource.JRColDesc;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/** <p>Title: the query engine executes the query through User Data Source componetns</p>
 */

public class UUDSEngine extends UQueryEngine{

	/**
	 * Resolved in setQuery; supplies the data source class name, the raw parameter string and the
	 * full field list.
	 */
	protected JetUUserDataSource uUDS;

	/**
	 * initQuery sets userDataSource or directResultSet, depending on which interface the loaded
	 * class implements, and isDirectResultSet records which one applies.
	 */
	JRUserDataSource userDataSource = null;
	JRResultSet directResultSet = null;
	boolean isDirectResultSet = false;

	/**
	 * Built by putParameterToDataSource on the non-enhanced path, and passed to the plain and
	 * security-aware getResultSet calls.
	 */
	String sqlString = null;

	/**
	 * Upper-cased parameter name to JRParameter; read only by the enhanced data source's
	 * getResultSet.
	 */
	Hashtable parameterTable = new Hashtable();
	/**
	 * Lower-cased result-set column name to its 1-based position, written by updateColMap and read
	 * by isInRst.
	 */
	Hashtable columnIndexByName = new Hashtable();

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(UUDSEngine.class.getName());

	/**
	 * Handed to instance-aware data sources inside initQuery, so setInstance has effect only when
	 * it is called before initQuery.
	 */
	private EngSInfo instance = null;

	/**
	 * Makes end() release the rows only once per result set; _getResultSet clears it again.
	 */
	boolean ended = false;

	public EngSInfo getInstance() {
		return instance;
	}

	/**
	 * For an enhanced data source this wraps every buffered ParamDesc as a JRParameter and leaves
	 * sqlString untouched; any other source, including a direct result set, gets the parameter
	 * string with values substituted into sqlString.
	 */
	protected void putParameterToDataSource() {
		if (!isDirectResultSet && userDataSource instanceof JREnhancedUserDataSource) {
			String name = null;
			Object value = null;
			for (Enumeration enu = paramsBuff.keys(); enu.hasMoreElements();) {
				name = (String)enu.nextElement();
				ParamDesc param = (ParamDesc)paramsBuff.get(name);
				JRParameter jrParam = new JRParameter(param);
				parameterTable.put(name, jrParam);
			}
		} else {
			StringBuffer parsedSentence = new StringBuffer();
			StringBuffer leftSentence = new StringBuffer(uUDS.getParameter());
			StringBuffer beforeLeft = new StringBuffer();
			String parameter = null;
			// Each pass takes the next parameter from leftSentence and puts the text before it
			// into beforeLeft. A known parameter is replaced by its display value in the default
			// locale. Special field type 0 becomes the report user name, or "" when that is null.
			// For any other name only the text before it is kept.
			while ((parameter = DbTools.getFirstParameterNameInString(leftSentence, beforeLeft)) != null) {
				// putParamToBuf stores its keys in upper case, so a name found as "region" is
				// looked up here as "REGION".
				ParamDesc param = (ParamDesc)paramsBuff.get((parameter.toUpperCase()));
				if (param != null) {
					parsedSentence.append(beforeLeft);
					parsedSentence.append(param.getDisplayValue(param.getValue(), java.util.Locale.getDefault()));
				} else {
					parsedSentence.append(beforeLeft);
					int paramType = DbTools.isSpecialField(parameter);
					switch (paramType) {
						case -1:
							break;
						case 0:
							parsedSentence.append((rptUserName == null ? "" : rptUserName));
							break;
					}
				}
			}
			// Appends what beforeLeft holds after the final search, so the text after the last
			// parameter is kept.
			parsedSentence.append(beforeLeft);
			this.sqlString = parsedSentence.toString();
		}
	}

	/**
	 * Returns an array indexed by 1-based result-set column, holding the 1-based ordinal of the
	 * matching field in htDbFields enumeration order, or -1; slot 0 is unused. The ordinal
	 * advances for unmatched fields too. Example: fields enumerated A, B and columns (b, a) give
	 * colMap[1]=2 and colMap[2]=1.
	 */
	public int[] updateColMap(ResultSet rs) throws SQLException{
		Object fieldName = null;
		String columnName = null;
		int index = 1, pos;
		Object temp = null;

		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		int[] colMap = new int[Math.max(getTotalCols().size(), colCount) + 1];

		for (int i=1; i<colMap.length; i++) {
			colMap[i] = -1;
		}

		for (int i=1; i<=colCount; i++) {
			columnIndexByName.put(rsmd.getColumnName(i).toLowerCase(), new Integer(i));
		}
		for (Enumeration e=htDbFields.keys(); e.hasMoreElements();) {
			fieldName = e.nextElement();
			JetUDBField jetfld = (JetUDBField) htDbFields.get(fieldName);
			columnName = jetfld.getFldName().toLowerCase();
			if (columnIndexByName.containsKey(columnName)) {
				pos = ( (Integer) columnIndexByName.get(columnName)).intValue();
				if (pos < colMap.length) {
					colMap[pos] = index;
				}
				index++;
			}
			else {
				index++;
			}
		}
		return colMap;
	}

	/**
	 * Uses the data source's release call or closes the direct result set; repeated calls do
	 * nothing until _getResultSet runs again.
	 */
	public void end()throws SQLException{
		if (!ended) {
			if (!isDirectResultSet) {
				userDataSource.releaseResultSet();
			} else {
				directResultSet.close();
			}
			ended = true;
		}
	}

	protected void putParamInUDSToBuf() throws JRUserDataSourceException {
		putParamInUDSToBuf(false);
	}
	/**
	 * With ignoreCache true the names are only marked uncacheable; otherwise each is buffered
	 * through putParamToBuf. Enhanced sources name their own parameters; for the others the names
	 * are scanned from the parameter string, and the text between them is discarded.
	 */
	protected void putParamInUDSToBuf(boolean ignoreCache) throws JRUserDataSourceException {
		if (!isDirectResultSet && userDataSource instanceof JREnhancedUserDataSource) {
			Vector params = ((JREnhancedUserDataSource)userDataSource).getParameterNames(uUDS.getParameter());
			String name = null;
			for (int i=0, size=params.size(); i<size; i++) {
				name = (String)params.elementAt(i);
				if (ignoreCache) {
					uncacheableParams.add(name.toUpperCase());
				} else {
					putParamToBuf(name);
				}
			}
		} else {
			StringBuffer leftSentence = new StringBuffer(uUDS.getParameter());
			String parameter = null;
			while ((parameter = DbTools.getFirstParameterNameInString(leftSentence, new StringBuffer())) != null) {
				if (ignoreCache) {
					uncacheableParams.add(parameter.toUpperCase());
				} else {
					putParamToBuf(parameter);
				}
			}
		}
	}

	public UUDSEngine(JetUUniverse universe, String dsName, String uddName, Vector vecField, Vector vInitCombi,Vector vInitLinks, boolean bDistinct) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		super(universe,dsName,uddName,vecField,vInitCombi,vInitLinks,bDistinct);
		// Tells the base engine that rows come from a user data source.
		bUseUserDataSource = true;
	}

	protected void setQuery(String dbName,String udsName) {
		super.setQuery(dbName,udsName);
		// The base setQuery runs first; the user data source entity is then looked up by the same
		// database and resource names.
		uUDS = (JetUUserDataSource) unvs.getQueriableByResourceName(dbName,udsName);
	}

	/**
	 * Special fields are skipped. Only resources that are universe parameters are buffered, keyed
	 * in upper case. beColumn becomes 4 when it was 0 and a column name is set; in every other
	 * case it becomes 0.
	 */
	protected void putParamToBuf(String paramName) {
		if (DbTools.isSpecialField(paramName) != -1) {
			return;
		}
		JetUResourceEntity res = unvs.getDatabase(dataSourceName).getResourceByName(paramName);
		if (res != null && res instanceof JetUParameter) {
			ParamDesc param = ( (JetUParameter) res).getParamDesc();
			String paramColumn = param.getColumn();
			if (param.getBeColumn() == 0 && paramColumn != null && paramColumn.length() > 0) {
				param.setBeColumn(4);
			} else {
				param.setBeColumn(0);
			}
			paramsBuff.put(paramName.toUpperCase(), param);
		}
	}

	/**
	 * Without specified metadata, reports a change only when the rows have fewer columns than the
	 * entity has fields; for example, 5 fields and 4 columns gives true.
	 */
	public boolean metaChanged(ResultSet rs) throws SQLException {
		ResultSetMetaData metaData = rs.getMetaData();
		if (!uUDS.specifyMetaData.get()) {
			if (rs != null && metaData != null) {
				if (metaData.getColumnCount() >= getTotalCols().size()) {
					return false;
				} else {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean supportOrderBy(){
		return false;
	}

	/**
	 * Uses the last database field among the column's references. The column counts as present
	 * when it has no such field, when the field is unknown, or when no column names have been
	 * recorded yet; otherwise the field name must match a recorded column.
	 */
	public boolean isInRst(JetRptColumn jetrptcolum){
		String dbFieldName = null;
		JetUDBField udbfld = null;
		String fld = null;
		JetObject[] reffer = jetrptcolum.refers.get();
		for (int i=0; i<reffer.length; i++) {
			if (reffer[i] instanceof JetRptDBField) {
				dbFieldName = ((JetRptDBField)reffer[i]).columnName.get();
			}
		}
		if (dbFieldName != null) {
			udbfld = (JetUDBField)htDbFields.get(dbFieldName);
		}
		if (udbfld != null) {
			fld = udbfld.getFldName().toLowerCase();
			if (columnIndexByName.size() <= 0) {
				return true;
			}
			if (columnIndexByName.containsKey(fld)) {
				return true;
			}
			else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * The branch order matters: a direct result set first, then a security-aware source when a
	 * security context exists, then an enhanced source with parameterTable, and finally the plain
	 * source with sqlString.
	 */
	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
		if (isDirectResultSet) {
			String[] params = uUDS.parseParameter();
			directResultSet.initialize(getColDescs(), params);
			this.rs = directResultSet;
		} else if (userDataSource instanceof JRSecurityUserDataSource && secCxt != null) {
			this.rs = ((JRSecurityUserDataSource)userDataSource).getResultSet(secCxt, sqlString);
		} else if (userDataSource instanceof JREnhancedUserDataSource) {
			this.rs = ((JREnhancedUserDataSource)userDataSource).getResultSet(uUDS.getParameter(), parameterTable, true);
		} else {
			this.rs = userDataSource.getResultSet(sqlString);
		}
		ended = false;
	}

	public void updateSubLink(Vector vUsedTbl) {
		super.updateSubLink(vUsedTbl);

		// Parameter links can change values, so the data source's parameters are rebuilt.
		if (!paramLinks.isEmpty()) {
			putParameterToDataSource();
		}
	}

	public Vector getTotalCols() {
		// All fields of the entity, not only the ones the query selects.
		return uUDS.getFields();
	}

	protected void setUserDefinedSqlString(){
		// NO SQL. can do nothing
	}


	/**
	 * Builds 1-based descriptors, leaving slot 0 null, for the selected fields plus any
	 * local-where fields, and returns null when there are none. Each slot takes its label from the
	 * back-index arrays; for example, aiDbFieldsBackIndex[3]=2 gives vecDbFields element 1.
	 */
	public JRColDesc[] getColDescs() {
		prepareBuffers();
		int count = 0;
		if (vecDbFields != null) {
			count += vecDbFields.size();
		}
		if (haveLocalWhere()) {
			count += vecDbFieldsInLocalWhere.size();
		}
		if (count > 0) {
			String label = null;
			JRColDesc[] colDesc = new JRColDesc[count + 1];
			for (int i = 1; i <= count; i++) {
				if (aiDbFieldsBackIndex[i] != -1) {
					label = (String) vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
				}
				else {
					label = (String) vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
				}
				DbColDesc dbColDesc = unvs.getSQLType(dataSourceName, strQueryName, label);
				colDesc[i] = new JRColDesc(label, dbColDesc.getSqlType(), dbColDesc.getPrecision(), dbColDesc.getScale(), dbColDesc.getNullable());
			}
			return colDesc;
		}
		else {
			return null;
		}
	}

	public void setOrderBy(Vector vec_fields, Vector vec_dirs) {}

	protected void initMappingFields() throws
	    CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
	    FldNotFoundInQuery {
		// After base mapping, every field must be a user-data-source field of this very entity;
		// the first one that is not raises FldNotFoundInQuery.
		super.initMappingFields();

		Object fldKey = null;
		JetUDBField fld = null;
		for (Enumeration e = htDbFields.keys(); e.hasMoreElements(); ) {
			fldKey = e.nextElement();
			fld = (JetUDBField) htDbFields.get(fldKey);
			if (fld instanceof JetUUDSField) {
				if ( ( (JetUUDSField) fld).getUDS() == uUDS) {
					continue;
				}
				throw new FldNotFoundInQuery(strQueryName, (String) fldKey);
			}
			else {
				throw new FldNotFoundInQuery(strQueryName, (String) fldKey);
			}
		}
	}


	/**
	 * Runs only once a source is loaded. It lists fields in htDbFields enumeration order and maps
	 * each field's column index back to its 1-based place, for example X at column 3 and Y at
	 * column 1 give back[3]=1 and back[1]=2; other columns stay -1.
	 */
	protected void prepareBuffers() {
		Object fldKey = null;
		JetUUDSField fld = null;
		if (userDataSource != null || directResultSet != null) {
			Vector fields = uUDS.getFields();
			int fieldSize = fields.size();
			int index = 1;
			vecDbFields = new Vector(htDbFields.size() + 1);
			aiDbFieldsBackIndex = new int[fieldSize + 1];
			for (int i = 1; i < fieldSize + 1; i++) {
				aiDbFieldsBackIndex[i] = -1;
			}
			for (Enumeration e = htDbFields.keys(); e.hasMoreElements(); ) {
				fldKey = e.nextElement();
				fld = (JetUUDSField) htDbFields.get(fldKey);
				int colIndex = fld.getColIndex();
				vecDbFields.addElement(fldKey);
				aiDbFieldsBackIndex[colIndex] = index;
				index++;
			}
		}

		vecFormulas = fmlsContainer.getFormulas();
	}

	protected void createDbQuery() throws JRUserDataSourceException, LoadUserDataSourceException, JRResultSetException {
		// No SQL is built; preparing the parameters is the whole query setup.
		putParameterToDataSource();
	}

	public boolean supportServerSubLink(){
		return false;
	}

	// Runs initQuery() and rethrows any failure unchanged without declaring it.
	void initQueryUnchecked() {
		try {
			initQuery();
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}


	protected void initQuery() throws LoadUserDataSourceException {
		initQuery(false);
	}

	/**
	 * Loads the source but only marks its parameter names uncacheable, without buffering any
	 * values.
	 */
	void collectParamNames() throws LoadUserDataSourceException {
		initQuery(true);
	}


	/**
	 * Loader errors become LoadUserDataSourceException with code 1 for a missing class, 2 for a
	 * failed instantiation and 3 for access; a parameter-reading failure is also reported with
	 * code 3. A class that implements neither interface leaves both source fields as they were.
	 */
	protected void initQuery(boolean ignorePutParam) throws LoadUserDataSourceException {
		String className = uUDS.getUDSClassName();
		Class udsClass = null;
		try {
			udsClass = JetUUserDataSource.getUDSClass(className);
			Object udsObj = udsClass.newInstance();
			if (udsObj instanceof JRUserDataSource) {
					userDataSource = (JRUserDataSource) udsObj;
					isDirectResultSet = false;
					if (userDataSource instanceof JRUserInstanceDataSource) {
						((JRUserInstanceDataSource)userDataSource).setInstance(instance);
					}
			} else if (udsObj instanceof JRResultSet) {
					directResultSet = (JRResultSet) udsObj;
					isDirectResultSet = true;
			}
		} catch (ClassNotFoundException ex) {
			throw new LoadUserDataSourceException(1, className);
		} catch (InstantiationException ex) {
			throw new LoadUserDataSourceException(2, className);
		} catch (IllegalAccessException ex) {
			throw new LoadUserDataSourceException(3, className);
		}
		try {
			if (ignorePutParam) {
				putParamInUDSToBuf(true);
			} else {
				putParamInUDSToBuf();
			}
		} catch (JRUserDataSourceException ex1) {
			throw new LoadUserDataSourceException(3, "Can not load the parameter to a Properties object.");
		}
	}

	public boolean haveLocalWhere() {
		// A non-empty localLinks also adds the local-where fields to getColDescs.
		if (localLinks.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	public void setInstance(EngSInfo instance) {
		this.instance = instance;
	}

	/**
	 * The unchecked cast to T, inferred as RuntimeException at the call site, lets a checked
	 * Throwable escape without being declared; the return type only lets callers write "throw
	 * rethrow(e)".
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
