/*
 * Runs a stored procedure as a query data source on top of UQueryEngine. initQuery collects the
 * procedure's parameters, routing IN ones into paramsBuff as ParamDesc prompts and the rest into
 * outParams as ProcParaInfo entries. createDbQuery then builds a DbProcedure, and
 * putParamToProcedure turns the buffered values into one vector of ProcParaInfo handed to it.
 * _getResultSet runs the call, and end closes it. Column metadata and field mapping come from the
 * procedure's fields, addressed by each field's column index, and ordering and server sub-links
 * are reported as unsupported.
 */
package jet.universe.engine;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbProcedure;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.JdbcDatabase;

public class UProcedureEngine extends UQueryEngine {
	protected JetUProcedure uProcedure;
	/**
	 * Rebuilt from scratch on each putParamToProcedure call, with all IN entries placed before the
	 * entries copied from outParams.
	 */
	Vector vecParams; //it combines the IN parameters and the out parameters together
	DbProcedure dbProcedure;


    //store out parameters: key = resource name, value = ProcParaInfo
    Hashtable outParams = new Hashtable();

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(UProcedureEngine.class.getName());

	/**
	 * Builds the ProcParaInfo from the universe parameter's stored properties and keys it by pName
	 * in outParams, so a second call with the same name replaces the earlier entry. It passes
	 * false in the position where putParamToProcedure passes true for IN entries.
	 */
	protected void addOutParameter(String pName,JetUProcParameter para){
		Hashtable ht = outParams;

		int index = para.index.get();
		ProcParaInfo pi = new ProcParaInfo(index, pName,
		                      ((Integer)para.type.get()).intValue() ,
							   para.sqlType.get(), para.sqlTypeName.get(),
							   para.precision.get(),para.length.get(),
							   (short)para.scale.get(),(short)para.radix.get(),
							  (short)para.nullable.get(), false, para.value.get(),
							  false );

		ht.put(pName,pi);
	}

    public String getSqlStatement() {
        return dbProcedure.getSqlStatement();
    }

    /**
     * Closing errors on the result set are swallowed. The procedure is closed only if
     * _getResultSet started it, and clearing bStarted first makes a repeated end call skip a
     * second close.
     */
    public void end() throws SQLException {
		if (rs != null) {
			try{rs.close();}catch(java.sql.SQLException e){}
		}
		if (dbProcedure != null && bStarted) {
			bStarted = false;
			dbProcedure.close();
		}
	}

	protected void putParamInProcedureToBuf(){
		putParamInProcedureToBuf(false);
	}
	/**
	 * Keys are the upper-cased resource names. With forEmbed true, every name only goes into
	 * uncacheableParams and neither buffer is filled. outParams is cleared first so stale out
	 * entries do not survive a rerun, but paramsBuff is not cleared, so an IN key that is already
	 * buffered keeps its earlier value.
	 */
	protected void putParamInProcedureToBuf(boolean forEmbed) {
        Vector v = uProcedure.getParameters();
		outParams.clear();
		int s = v.size();
		String name = null;
        for (int i = 0; i < s; i++) {
            JetUProcParameter p = (JetUProcParameter) v.elementAt(i);
			name = p.getResourceName().toUpperCase();
		if( forEmbed )
                uncacheableParams.add(name);
			else if( p.isINParameter())
				putParameter(name, p);
			else
				addOutParameter(name, p);

        }
	}
/**
 * UProcedureEngine constructor comment.
 * @param univ JetUUniverse
 * @param dataSourceName java.lang.String
 * @param queryName java.lang.String
 * @param properties java.util.Vector
 * @param formulas java.util.Vector
 * @param linkInfos java.util.Vector
 * @param isServerSublink boolean
 *
 * @exception CannotFindEntity
 *				@see jet.universe.exception.CannotFindEntity
 * @exception CannotFindFrmlRefFld
 *				@see jet.universe.exception.CannotFindFrmlRefFld
 * @exception FormulaHasGrammarError
 *				@see jet.universe.exception.FormulaHasGrammarError
 * @exception CannotUseGlobalVarInFrmlWhere
 *				@see jet.universe.exception.CannotUseGlobalVarInFrmlWhere
 * @exception FormulaRingException
 *				@see jet.exception.FormulaRingException
 * @exception ParseFormulaFailedException
 *				@see jet.exception.ParseFormulaFailedException
 * @exception QueryWhereFormulaGrammarError
 *				@see jet.universe.exception.QueryWhereFormulaGrammarError
 * @exception FldNotFoundInQuery
 *				@see jet.universe.exception.FldNotFoundInQuery
 * @exception SubLinkError
 *				@see jet.universe.exception.SubLinkError
 */
public UProcedureEngine(JetUUniverse univ,
						String dataSourceName,
						String queryName,
						Vector  properties,
						Vector formulas,
						Vector  linkInfos,
						boolean isServerSublink)
						throws CannotFindEntity, CannotFindFrmlRefFld,
							   FormulaHasGrammarError,
							   CannotUseGlobalVarInFrmlWhere,
							   FormulaRingException,ParseFormulaFailedException,
							   QueryWhereFormulaGrammarError,
							   FldNotFoundInQuery, SubLinkError {

	super(univ, dataSourceName,queryName,properties,formulas,linkInfos,isServerSublink);
}
protected void setQuery(String dsName, String qName){
	super.setQuery(dsName, qName);
	// The lookup must follow super.setQuery so uProcedure matches the data source and query name
	// just set; the cast assumes the queriable found is a procedure.
	uProcedure = (JetUProcedure)unvs.getQueriableByResourceName(dsName, qName);
}

    /**
     * For each buffered key that names a procedure parameter, the current value is turned into a
     * string and wrapped with that parameter's metadata. Keys with no matching parameter are
     * skipped. Order inside each group follows hashtable enumeration, not parameter index.
     */
    protected void putParamToProcedure() {

        vecParams = new Vector();

        String key, uKey;
        ParamDesc value;
        JetUProcParameter udbpara;

        //copy the IN parameters to the vecParams
        Enumeration en = paramsBuff.keys();
        while (en.hasMoreElements()) {
            key = (String) en.nextElement();
            uKey = key;
            udbpara = uProcedure.getParameterByResourceName(uKey);
                if (udbpara != null) {
                    value = (ParamDesc)paramsBuff.get(key);
                    String valueStr;
                    DbValue dbVals = null;

                    dbVals = value.getValue();
                    // for handling para in different data format.
                    switch (udbpara.getSQLType()) {
                        case Types.DATE:
                            valueStr = ((DbDateTime) dbVals).toFormatString(
                                        this.jCnnt.getDateFormat());
                            break;
                        case Types.TIME:
                            valueStr = ((DbDateTime) dbVals).toFormatString(
                                        this.jCnnt.getTimeFormat());

                            break;
                        case Types.TIMESTAMP:
                            valueStr = ((DbDateTime) dbVals).toFormatString(
                                        this.jCnnt.getTimestampFormat());
                            break;
                        default:

                            valueStr = dbVals.toString();
                    }

                    int sqlType = udbpara.getSQLType();
                    // A value counts as null when it reports null or its string form is empty, so
                    // an empty string parameter is sent as null.
                    boolean isNull = dbVals.isNull() || dbVals.toString().length() <1;
                    ProcParaInfo procInfo = new ProcParaInfo(
                            udbpara.getIndex(),
                            udbpara.getParameterName(),
                            udbpara.getType(),
                            sqlType, //int sql_type,
                            udbpara.getSQLTypeName(),
                            udbpara.getPrecision(), udbpara.getLength(),
                            (short) udbpara.getScale(),
                            (short) udbpara.getRadix(), (short)udbpara.getNullable(),
                            true, valueStr, isNull);
                    vecParams.addElement(procInfo);

            }

        }
		// Out entries are appended after all IN entries, giving the IN-then-out layout of
		// vecParams.
		Enumeration enOPs = outParams.keys();
		while (enOPs.hasMoreElements()) {
            key = (String) enOPs.nextElement();
			vecParams.addElement(outParams.get(key));
		}

        // Before a DbProcedure exists, only vecParams is rebuilt; createDbQuery calls this again
        // once it does.
        if(dbProcedure != null)
            dbProcedure.setParameter(vecParams);
    }

	public boolean supportOrderBy(){
		return false;
	}

    /**
     * bStarted is set before the fetch, so end still closes the procedure when getResultSet
     * throws.
     */
    protected void _getResultSet()
			   throws SQLException, ClassNotFoundException,
				ParameterFormatInvalid {
			bStarted = true;
			rs = dbProcedure.getResultSet();
    }



/**
 * @param subLinks java.util.Vector
 */
public void updateSubLink(Vector subLinks) {

	super.updateSubLink(subLinks);

	// When parameter links exist after super updates the links, the procedure's parameter vector
	// is rebuilt from paramsBuff and pushed to the procedure again.
	if (!paramLinks.isEmpty()){
		//have subtable links need to reset parameters
		putParamToProcedure();
	}
}
	protected Vector getTotalCols(){
		return uProcedure.getFields();
	}

	protected void setUserDefinedSqlString(){

	}

    /**
     * The array has one more slot than there are fields, and each descriptor is placed at its
     * field's column index. For example, three fields with indices 1, 2 and 3 fill slots 1 to 3,
     * and slot 0 stays null.
     */
    public JRColDesc[] getColDescs() {
        Vector fields = uProcedure.getFields();
        int s = fields.size();

        JetUProcField field;

        JRColDesc[] colDesc = new JRColDesc[s + 1];
        for (int i = 0; i < s; i++) {
            field = (JetUProcField) fields.elementAt(i);
            int colIndex = field.getColIndex();
            DbColDesc cd = field.getColDesc();
            String fldName = field.getResourceName();
            colDesc[colIndex] = new JRColDesc(fldName,
                                               cd.getSqlType(),
                                               cd.getPrecision(), cd.getScale(),
                                               cd.getNullable());
        }
        return colDesc;
    }

	public void setOrderBy(Vector orderBy, Vector buffer){
		//no implementation
	}

	/**
	 * Does nothing if the key is already buffered. If the universe holds a parameter with this
	 * name in the same data source, its format, limit and value list are used, and its prompt is
	 * used unless empty. A failed lookup counts as no such parameter, and then a generated message
	 * with the index, procedure name and SQL type becomes the prompt.
	 */
	protected void putParameter(String key, JetUProcParameter value) {
		JetUParameter genPara;
		if (!paramsBuff.containsKey(key)) {
			//get format from universe
			// if is named, prompt, if not named, "Parameter # index param name"
			// get limit and values from the named parameter
			Vector limitVals=null, vec=null;
			String prompt = null, dataFmt = null;
			genPara = null;
			try{
				genPara =(JetUParameter) value.getUniverse().getMaterialByName(this.dataSourceName,key);
			}catch(Exception e){
				//genPara not exist
			}
			if(genPara != null){
				dataFmt = genPara.getFormat();
				prompt = genPara.getPrompt();
				if (prompt.length() <= 0) {
				   prompt = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
							   new String[]{String.valueOf(value.getIndex()), value.getProcedureName(), value.getSQLTypeName()});
									}
					limitVals = genPara.getLimit();
					vec = genPara.getValues();
				}else{
							prompt = JResource.getMessage("CAT_PROCEDURE_PARAMETER_1",
							new String[]{String.valueOf(value.getIndex()), value.getProcedureName(), value.getSQLTypeName()});
				}

			if (vec == null) {
				vec = new Vector(2);
			}
			String tt = value.getValue();
			// The parameter's current value joins the offered values only once, so repeated values
			// are not duplicated.
			if (!vec.contains(tt))
				vec.addElement(tt);

			// The declared SQL type is converted to a formula type name for the prompt
			// description.
			ParamDesc pvalue = new ParamDesc(value.getResourceName(),
				DataTypeDef.toTypeString(DataTypeDef.SqlToFml(value.getSQLType(), false)),
				prompt, limitVals,
				vec, dataFmt, -1,-1);
			pvalue.setBeColumn(0);

			paramsBuff.put(key, pvalue);
		}
	}
    protected void initMappingFields() throws CannotFindEntity,
            CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
        super.initMappingFields();
        Enumeration en;

        Object key;
        JetUDBField value;

        // After the base mapping, every mapped database field must be a procedure field of this
        // same procedure. Any other field, including one from a different procedure, raises
        // FldNotFoundInQuery with its key.
        en = htDbFields.keys();
        while (true) {
            if (!en.hasMoreElements())
                break;
            key = en.nextElement();
            value = (JetUDBField) htDbFields.get(key);
            if (value instanceof JetUProcField) {
                if (((JetUProcField) value).getProcedure() == uProcedure) {
                    continue;
                } else {
                    throw new FldNotFoundInQuery(strQueryName, (String) key);
                }
            }
            else
                throw new FldNotFoundInQuery(strQueryName, (String) key);
		}

    }
   /**
    * Runs only when dbProcedure exists. Slots 1 to s start at -1, and each mapped field then
    * stores, at its column index, the 1-based position of its key in vecDbFields. For example, if
    * the first key enumerated has column index 4, slot 4 becomes 1 and that key is element 0 of
    * vecDbFields; columns that are not mapped stay -1.
    */
   protected void prepareBuffers() {
            //map each procedure column index back to its position in vecDbFields
            if (dbProcedure != null) {
				int s = uProcedure.getFields().size();

                int index = 1;
                vecDbFields = new Vector(htDbFields.size() + 1);
                aiDbFieldsBackIndex = new int[s + 1];
                for (int i=1; i < s + 1; i++)
                    aiDbFieldsBackIndex[i] = -1;

                JetUDBField ssfield;

                Object usField;
                int col;

                for (Enumeration en = htDbFields.keys ();en.hasMoreElements ();) {
                    usField = en.nextElement();
                    ssfield = (JetUDBField) htDbFields.get(usField);

                    col = ((JetUProcField) ssfield).getColIndex();
                    vecDbFields.addElement(usField);
                    aiDbFieldsBackIndex[col] = index++;
                }
			}
            // The formulas vector is refreshed whether or not the procedure exists.
            vecFormulas = fmlsContainer.getFormulas();
	}
	protected void initQuery() {
		//buffer the procedure's IN and out parameters
		putParamInProcedureToBuf();
	}
	/**
	 * Opens a JDBC source with the procedure's isolation and read-only settings, then creates the
	 * DbProcedure for its qualifier, owner and name. putParamToProcedure must run after
	 * construction because it only pushes values to a non-null dbProcedure.
	 */
	protected void createDbQuery() {
			JdbcDatabase dbSrc = createJdbcDatabase(uProcedure.getTransactionIsolation(),uProcedure.getReadOnly());
            dbProcedure = new DbProcedure(dbSrc,
                                           uProcedure.getQualifier(),
                                           uProcedure.getOwner(),
                                           uProcedure.getProcedureName(),
                                           vecParams,
                                           jCnnt.getQualifiedNamePattern(),
                                           jCnnt);


			dbProcedure.getSupportInfo(getSupportInfo());
			putParamToProcedure();
	}
/**
 * @return boolean
 */
public boolean supportServerSubLink() {
	return false;
}
	/**
	 * Registers every parameter name as uncacheable without buffering any values.
	 */
	void collectParamNames() {
		putParamInProcedureToBuf( true );
	}
}
