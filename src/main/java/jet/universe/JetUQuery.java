/*
 * Models one named SQL query under a database node: it wraps an RptPsqlQuery, turns each visible
 * select column into a query-field child, and keeps a single where formula in step with the
 * query's formula selection string. Replacing the query (setPsqlQuery) runs a fixed order: settle
 * alias mapping names, take the old fields out of the map table, drop them, rebuild through
 * InitQuery, notify the universe, then register the new fields. After loading, InitAfterLoad
 * rebuilds the query from its stored JetRptPsqlQuery child, and replaceJetPsqlQueryChild writes
 * the current query back as that child. The isFieldValidToQuery and isFormulaValidToQuery methods
 * call each other to decide whether a formula refers only to parameters or to fields of this same
 * query. Most methods read psqlQuery and getDatabase, so the query must be set and the object
 * attached to a JetUDatabase parent before use.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.ParseFormulaFailedException;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/*
 *  An instance of this class represents a query which defined for a DB
 * JetUDatabase.
 */
public class JetUQuery extends JetUResourceContainer implements JetUQueriable, JetUCloneable {
    /**
     * Its options and its initial Default choice are added in initialize, which every constructor
     * calls.
     */
    public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
    /**
     * Holds one of the values registered in initialize: 0 for Default, 1 for Read Only, -1 for
     * Read Write.
     */
    public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");
    public JetNumber maxRows = new JetNumber(this,"maxRows");
    public JetNumber maxDuration = new JetNumber(this,"maxDuration");	
    public JetShare share = new JetShare(this,"Share",true);
    public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator", false);
    public JetBoolean enableSQLNameAnalyser = new JetBoolean(this, "EnableSQLNameAnalyser", false);

	// map table which associates resource names to their objects
	protected transient UMapTable mapTable = new UMapTable();
	// the sql query object
	protected RptPsqlQuery psqlQuery = null;

	//Get the sql query object
	public RptPsqlQuery getPsqlQuery() {
		// Returns the live query object, not a copy. It is null until a constructor, setPsqlQuery
		// or InitAfterLoad supplies one.
		return psqlQuery;
	}

	public void setPsqlQuery(RptPsqlQuery q) {
        	// Alias mapping names are settled before the query is installed, so the fields built
        	// from it by InitQuery get the final, unique names.
        	resolveAliasMappings(q);
		psqlQuery = q;
		// The query's mapping name is kept equal to this object's resource name. setResourceName
		// and the constructor do the same.
		psqlQuery.setMappingName(this.getResourceName());
		// The database's map table is passed in. addFieldsToMapTable also writes to the database
		// table only when the passed table hash-matches this query's own mapTable.
		UMapTable tableTmp = getDatabase().getMapTable();
		// Old fields leave the map table before removeAllFields runs, because removeFieldsFromMap
		// walks getFields and would find nothing after the list is emptied.
		removeFieldsFromMapTable(tableTmp);
		removeAllFields();
		InitQuery();
		objectModified();
		JetUUniverse.objectChanged(getUniverse(), this, 1002);          
		// The fields just built by InitQuery are registered last, once they exist.
		addFieldsToMapTable(tableTmp);
	}

	public boolean isResolvedOK(){
		return psqlQuery.isResolved();
	}
	
	/**
	 * Returns null when no where formula child exists.
	 */
	public String getWhereFormulaName() {
		JetUFormula whereFormula = null;
		String returnValue = null;
		whereFormula = getWhereFormula();
		if (!(whereFormula == null)) {

			returnValue = whereFormula.getResourceName();
		}
		return returnValue;
	}
	/**
	 * Function to get the mapping name
	 * @param name
	 *            Name to be used for mapping
	 */
	private String getMappingName(String name) {
		// Tries the name as given, then appends _1, _2 and so on to the original name until the
		// database accepts it. Example: if Price and Price_1 are taken, the loop returns Price_2.
		// The same buffer goes to every IsMappingNameOK call.
		JetUDatabase db = getDatabase();

		String mappingName = name;
		boolean nameOK = false;

		StringBuffer sb = new StringBuffer();
		nameOK = db.IsMappingNameOK(mappingName, sb);
		if (nameOK == false) {
			int x = 1;
			String s = mappingName;
			while (nameOK == false) {
				mappingName = s + "_" + x;
				x++;
				nameOK = db.IsMappingNameOK(mappingName, sb);
			}
			return mappingName;
		} else
			return mappingName;
    }

	public boolean isSimilar(JetUResourceContainer r)
	{
		// The base-class comparison runs first. The cast to JetUQuery happens only when that check
		// passes. Comparing calls getSQLString on both queries, which prepares each where clause
		// as a side effect.
		boolean b = super.isSimilar(r);
		if (b) {
			b = GuiUtil.areEqual(getSQLString(), ((JetUQuery) r).getSQLString());
		}
		return b;
	}

	protected void InitQueryFields() {
		// Adds one field per select column, in select order, skipping any column whose hide flag
		// is set. removeField sets that flag, so a field removed that way does not come back when
		// the fields are rebuilt.
		Vector vq = psqlQuery.getSelColsVector();
		PsqlSelColumn p = null;
		for (int i = 0; i < vq.size(); i++) {
			p = (PsqlSelColumn) vq.elementAt(i);
			if (!p.isHide()) {
				addField(p);
			}
		}
	}
	/**
	 * Passes the query's own check result through unchanged.
	 */
	public String check() {
		String retStr;
		retStr = psqlQuery.check();
		return retStr;
	}
	// Release as much memory as possible.
	public void clearMem() {
		// Deletes the fields from last to first. A delete that throws is ignored so the rest are
		// still released. Afterwards psqlQuery and mapTable are null, and the many methods that
		// read them cannot be used.
		int i = queryFields.size();
		while (--i >= 0) {
			try {
				((JetObject) queryFields.elementAt(i)).delete();
			} catch (Exception e) {
			}
		}
		queryFields.removeAllElements();
		transactionIsolation.removeAll();
		readOnly.removeAll();
		if (psqlQuery != null) {
			psqlQuery.setUniverse(null);
			psqlQuery.clearMem();
			psqlQuery = null;
		}
		if (mapTable != null) {
			mapTable.clearMem();
			mapTable = null;
		}
	}

	public int getReadOnly(){
		return readOnly.intValue();
	}
    
    public void setReadOnly(int i){
        // The int is boxed and handed to the enumeration.
        readOnly.set(new Integer(i));
    }

    /**
     * Only detaches the field from the list and from its parent and marks this object modified. It
     * does not touch the column's hide flag or any map table.
     */
    protected JetObject _removeField(JetUQueryField qf) {
        objectModified();
        queryFields.removeElement(qf);
        qf.setParent(null);
        return qf;
    }
          
    public JetUQueryField removeField(JetUQueryField p) {
        // Marks the underlying select column hidden before detaching, so InitQueryFields skips the
        // column on later rebuilds.
        p.col.setHide(true);
        _removeField(p);
        return p;
    }

    /*
     *  Return all used query fields name & the DB fields mapping names used as
     * the join condition
     */
    public String[] getUsedFiled(){
        // Returns every query field name followed by the join column mapping names not already
        // listed, each name once. Example: fields A and B with joins A=X and X=Y give [A, B, X,
        // Y]. A is already present, X is added by the first join, and Y by the second. The
        // duplicate test is a case-sensitive Hashtable lookup.
        String[] queryUsed = new String[queryFields.size()];
        Hashtable ht = new Hashtable();
        int i = queryUsed.length;
        while (--i >= 0){
            JetUQueryField f = (JetUQueryField) queryFields.elementAt(i);
            String name =  f.getResourceName();
            queryUsed[i] = name;
            ht.put(name,f);
        }
        
        PsqlJoin join;
        int iCount = psqlQuery.vPsqlJoin.size();
        // Each join adds at most two names, so twice the join count is always enough room.
        String[] joinUsed = new String[iCount+iCount];
        int k = 0;
        for (i=0;i<iCount;i++){
            join =  (PsqlJoin) psqlQuery.vPsqlJoin.elementAt(i);
            String from = join.getColumnFrom().mappingName;
            if (ht.get(from)==null){
                joinUsed[k++] = from;
                ht.put(from,from);
            }
            String to = join.getColumnTo().mappingName;
            if (ht.get(to)==null){
                joinUsed[k++] = to;
                ht.put(to,to);
            }
        }
        // The arrays are merged only when a join contributed a name. Otherwise the field-name
        // array is returned as built.
        if (k>0){
            String[] tmp = new String[queryUsed.length + k];
            System.arraycopy(queryUsed,0,tmp,0,queryUsed.length);
            System.arraycopy(joinUsed,0,tmp,queryUsed.length,k);
            queryUsed = tmp;
        }
        return queryUsed;
    }

	/**
	 * Same rule as isSimilar: the base check must pass, then the generated SQL text must be equal.
	 */
	public boolean isEqual(JetUResourceContainer r) {
		boolean b = super.isEqual(r);
		if (b) {
			b = GuiUtil.areEqual(getSQLString(), ((JetUQuery) r).getSQLString());
		}
		return b;

	}

	public void InitAfterCreate() {
		// Alias names are resolved and the fields are built before the base class finishes
		// creation. psqlQuery must already be set, for example by the constructor that takes a
		// query.
		resolveAliasMappings(psqlQuery);    	        
		InitQuery();
		super.InitAfterCreate();
	}

	public JetUWhereFormula deleteWhereFormula() {
        // Removes and returns only the first where-formula child, or returns null if there is
        // none.
        Vector v = getChildren();
        int cnt = v.size();
        JetObject o;
        for (int i = 0; i < cnt; i++) {
            o = (JetObject) v.elementAt(i);
            if (o instanceof JetUWhereFormula) {
                remove(i);
                return (JetUWhereFormula)o;
            }
        }
        return null;
}

	//Get the where formula object: in JetUQuery, there is only one where
    // formula
	public JetUWhereFormula getWhereFormula() {
		// Returns the first where-formula child found in child order, or null.
		Vector v = getChildren();
		int cnt = v.size();
		JetObject o;
		for (int i = 0; i < cnt; i++) {
			o = (JetObject) v.elementAt(i);
			if (o instanceof JetUWhereFormula) {
				return (JetUWhereFormula) o;
			}
		}
		return null;
	}
	public String getInstancePrefix() {
		return "Query";
    }   
	public int getMaxRows() {
		return maxRows.get();
	}

	public void setMaxRows(int i) {
		maxRows.set(i);
	}
	public void setResourceName(String s) {
		// Keeps the wrapped query's mapping name equal to the new resource name whenever a query
		// is present.
		super.setResourceName(s);
		if (psqlQuery != null) {
			psqlQuery.setMappingName(s);
		}
	}
	public String getDefaultQueryFieldName(PsqlSelColumn column){
		return getDefaultQueryFieldName(getDatabase(),column);
	}
	//	Get an object of this query by its resource name
	public JetUResourceEntity getResourceByName(String s){
		// The name is upper-cased before it is looked up in this query's map table.
		return mapTable.getResourceByName(s.toUpperCase());
	}
	//	Get the query field object by its formula name
	public JetUFmlQueryField getFmlFieldByFmlName(String FomulaName) {
		// A null name gives null. Otherwise returns the first formula field whose formula name
		// matches, ignoring case.
		if (FomulaName == null)
			return null;
		Vector v = getFields();
		int cnt = v.size();
		JetUQueryField q;
		JetUFmlQueryField fmlFld = null;
		for (int i = 0; i < cnt; i++) {
			q = (JetUQueryField) v.elementAt(i);
			if (q instanceof JetUFmlQueryField) {
				if (FomulaName.equalsIgnoreCase(((JetUFmlQueryField) q).getFomulaName())) {
					fmlFld = (JetUFmlQueryField) q;
					break;
				}
			}
		}
		return fmlFld;
	}

	//Function to get the default query field name
	public static String getDefaultQueryFieldName(JetUDatabase db, PsqlSelColumn p) {
		// Formula columns and computed columns use the column's own name. A table column takes the
		// resource name of the matching database field, found by connection name, table mapping
		// name and column name. It is prefixed with getNameCorr and an underscore when the table
		// has a correlation name. Example: if getNameCorr gives E1 and the field is Salary, the
		// result is E1_Salary.
		String defName= null;
		if (p instanceof RptPsqlFormulaColumn) {
			defName = p.getName();
		} else {
			if (p.isCompCol()) {
				defName = p.getName();
			} else {
				PsqlTable tl = p.getPsqlTable();
				JetUDBTreeNode fld = db.GetFieldByRealName(((JetUConnection) tl.getDataObj()).getResourceName(), tl.getMappingName(), p.getName());
				if (tl.getCorrelationName() != null) {
					defName = tl.getNameCorr() + "_" + fld.getResourceName();
				} else {
					defName = fld.getResourceName();
				}
			}
		}
		return defName;
	}

	/**
	 * Renames every field whose name matches, ignoring case, then asks the wrapped query to rename
	 * as well. Returns true if either step changed something. A null field list counts as empty.
	 */
	public boolean replaceFldName(String oldName, String newName) {
		Vector vQueryFld = getFields();
		int cnt = vQueryFld == null ? 0 : vQueryFld.size();
		boolean hasChanged = false;
		for (int i = 0; i < cnt; i++) {
			JetUQueryField queryField = (JetUQueryField) vQueryFld.elementAt(i);
			if (queryField.getResourceName().equalsIgnoreCase(oldName)) {
				queryField.setResourceName(newName);
				hasChanged = true;
			}
		}
		if (psqlQuery.replaceFldName(oldName, newName)) {
			hasChanged = true;
		}
		return hasChanged;
	}

	/**
	 * Only table-based fields carry a table name, so other field kinds are passed over. The
	 * wrapped query is updated as well.
	 */
	public boolean replaceTabName(String oldName, String newName) {
		boolean hasChanged = false;
		Vector vQueryFld = getFields();
		int cnt = vQueryFld == null ? 0 : vQueryFld.size();
		for (int i = 0; i < cnt; i++) {
			JetUQueriableField queryField = (JetUQueriableField) vQueryFld.elementAt(i);
			if (queryField instanceof JetUFldQueryField) {
				if (((JetUFldQueryField) queryField).getTableName().equalsIgnoreCase(oldName)) {
					((JetUFldQueryField) queryField).setTableName(newName);
					hasChanged = true;
				}
			}
		}
		if (psqlQuery.replaceTabName(oldName, newName)) {
			hasChanged = true;
		}
		return hasChanged;
	}
	public String getUsername(){
		return psqlQuery.getUsername();
	}
	public void setUsername(String p){
		psqlQuery.setUsername(p);
	}

	/**
	 * Picks the first free name of the form "Copy of Q", then "Copy (2) of Q", "Copy (3) of Q" and
	 * so on. seq starts at 1 and is pre-incremented, so the numbered forms begin at 2. The wrapped
	 * query is copied through getCopy.
	 */
	public JetUDBTreeNode copy(){
		JetUDatabase db = getDatabase();
		String querySrc = getResourceName();
		String queryNewName="Copy of "+querySrc;
		int seq = 1;
		while (db.IsQueryNameExist(queryNewName)){
			queryNewName = "Copy ("+String.valueOf(++seq)+") of "+querySrc;
		}

		RptPsqlQuery q = getPsqlQuery().getCopy();
		JetUQuery p= new JetUQuery(queryNewName,q);
        JetObject.copyProperties(p,this);
        // The name is set after the properties are copied, so both the resource name and the
        // query's mapping name end as the new name.
        p.setResourceName(queryNewName);
		return p;
	}

	// Logger for this class.
	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(JetUQuery.class.getName());
	// Get the formula query fields
	public Vector getFormulas() {
		// Builds a new vector holding only the formula fields, in field order.
		Vector queryVec = getFields();
		Vector formulaVec = new Vector();
		JetUQueryField queryField = null;
		int queryCnt = queryVec.size();
		for (int i = 0; i < queryCnt; i++) {
			queryField = (JetUQueryField) queryVec.elementAt(i);
			if (queryField instanceof JetUFmlQueryField) {
				formulaVec.addElement(queryField);
			}
		}
		return formulaVec;
	}
	// Check if the query formula is in the query
	public boolean isThereSameFieldInQuery(JetUFmlQueryField fmlField) {
		// Matches on formula name, ignoring case, and stops at the first hit.
		Vector queryVec = getFields();
		int queryCnt = queryVec.size();
		boolean bool = false;
		for (int i = 0; i < queryCnt; i++) {
			JetUQueryField queryField = (JetUQueryField) queryVec.elementAt(i);
			if (queryField instanceof JetUFmlQueryField) {
				if (((JetUFmlQueryField) queryField).getFomulaName().equalsIgnoreCase(fmlField.getFomulaName())) {
					bool = true;
					break;
				}
			}
		}
		return bool;
	}
		// Check if the field is in the query 
	public boolean isFieldValidToQuery(JetUUniverse universe, String assureName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Looks the name up within this query's scope. A miss throws CannotFindEntity, which the
		// isFormulaValidToQuery callers turn into CannotFindFrmlRefFld.
		JetUResourceEntity tmp_resource = universe.getResourceByName(getResourceName(), assureName);
		if (tmp_resource == null) {
			throw new CannotFindEntity(assureName);
		}
		return isFieldValidToQuery(universe, tmp_resource);
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String assureName, String owner) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// The lookup is scoped by owner and by this query. On a miss, any resource with that name
		// is accepted, but only if it is a parameter. Otherwise CannotFindEntity is thrown.
		JetUResourceEntity tmp_resource = universe.getResourceByName(owner, getResourceName(), assureName);
		if (tmp_resource == null) {
			tmp_resource = universe.getAnyResourceByName(assureName);
			if (tmp_resource != null) {
				if (!(tmp_resource instanceof JetUParameter)) {
					tmp_resource = null;
				}
			}
		}
		if (tmp_resource == null) {
			throw new CannotFindEntity(assureName);
		}
		return isFieldValidToQuery(universe, tmp_resource, owner);
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity assure) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// A parameter is always valid. A formula is valid if all its references are, checked
		// recursively. A table field or computed-column field is valid only if its query's name
		// equals this query's name, ignoring case. A formula field of this query is found in the
		// universe by its name and checked as a formula. Anything else is invalid.
		boolean isValid = false;
		if (assure instanceof JetUParameter) {
			isValid = true;
		} else if (assure instanceof JetUFormula) {
			return isFormulaValidToQuery((JetUFormula) assure, universe);
		} else if (assure instanceof JetUQueryField) {
			if (assure instanceof JetUFldQueryField) {
				String queryName = ((JetUQueryField) assure).getQuery().getResourceName();
				if (queryName.equalsIgnoreCase(this.getResourceName()))
					isValid = true;
			} else if (assure instanceof JetUCompColQueryField) {
				String queryName = ((JetUQueryField) assure).getQuery().getResourceName();
				if (queryName.equalsIgnoreCase(this.getResourceName()))
					isValid = true;
			} else {
				if (assure instanceof JetUFmlQueryField) {
					String queryName = ((JetUFmlQueryField) assure).getQuery().getResourceName();
					if (queryName.equalsIgnoreCase(this.getResourceName())) {
						String fieldName = assure.getResourceName();
						JetUResourceEntity fmlField = universe.getResourceByName(fieldName);
						if (fmlField == null) {
							throw new CannotFindEntity(fieldName);
						}
						isValid = isFormulaValidToQuery((JetUFormula) fmlField, universe);
					}
				}
			}
		}
		return isValid;
	}

	/**
	 * Same rules as the overload without owner, except that formula fields are looked up with
	 * getMaterialByName under the owner and recursion keeps the owner.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity assure, String owner) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		boolean isValid = false;
		if (assure instanceof JetUParameter) {
			isValid = true;
		} else if (assure instanceof JetUFormula) {
			return isFormulaValidToQuery((JetUFormula) assure, universe,owner);
		} else if (assure instanceof JetUQueryField) {
			if (assure instanceof JetUFldQueryField) {
				String queryName = ((JetUQueryField) assure).getQuery().getResourceName();
				if (queryName.equalsIgnoreCase(this.getResourceName()))
					isValid = true;
			} else if (assure instanceof JetUCompColQueryField) {
				String queryName = ((JetUQueryField) assure).getQuery().getResourceName();
				if (queryName.equalsIgnoreCase(this.getResourceName()))
					isValid = true;
			} else {
				if (assure instanceof JetUFmlQueryField) {
					String queryName = ((JetUFmlQueryField) assure).getQuery().getResourceName();
					if (queryName.equalsIgnoreCase(this.getResourceName())) {
						String fieldName = assure.getResourceName();
						JetUResourceEntity fmlField = universe.getMaterialByName(owner, fieldName);
						if (fmlField == null) {
							throw new CannotFindEntity(fieldName);
						}
						isValid = isFormulaValidToQuery((JetUFormula) fmlField, universe,owner);
					}
				}
			}
		}
		return isValid;
	}
	// Resolve the sql query object and initialize the query fields
	void resolveAndInitFields() {
		// Fields are added only when resolution succeeds. Existing fields are not removed first.
		psqlQuery.resolveAll(getDatabase().getUniverse());
		if (psqlQuery.isResolved()) {
			InitQueryFields();
		}
	}
	// Check if the field is in the query
	public boolean isThereSameFieldInQuery(JetUField field) {
		// Presence is decided by matching the three-part name against table-based fields.
		JetUFldQueryField queryField = getSameFieldInQuery(field);
		if (queryField == null)
			return false;
		else
			return true;
	}
	// Check if the field is in the query
	public boolean isThereSameFieldInQuery(JetUFldQueryField field) {
		JetUFldQueryField queryField = getSameFieldInQuery(field);
		if (queryField == null)
			return false;
		else
			return true;
	}
	// Check if the query field belongs to the fields of this query
	public boolean isQueryFieldInQuery(JetUQueryField field) {

		Vector v = getFields();
		// Uses the Vector's contains, so the test is by equals on the field objects.
		return v.contains(field);

	}

	/**
	 * Returns null after clearMem.
	 */
	public UMapTable getMapTable() {
		return mapTable;
	}
	public boolean isThereSameFieldInQuery(JetUFormula formula) {
		// Compares each formula field's formula name with the formula's resource name, ignoring
		// case.
		Vector queryVec = getFields();
		int queryCnt = queryVec.size();
		boolean bool = false;
		for (int i = 0; i < queryCnt; i++) {
			JetUQueryField queryField = (JetUQueryField) queryVec.elementAt(i);
			if (queryField instanceof JetUFmlQueryField) {
				if (((JetUFmlQueryField) queryField).getFomulaName().equalsIgnoreCase(formula.getResourceName())) {
					bool = true;
					break;
				}
			}
		}
		return bool;
	}

	// add query field to query
	protected synchronized JetObject _addField(JetUQueryField f, int nIndex) {
		// A null field is returned untouched. A field already owned by this query is returned
		// without moving it. A field owned elsewhere is first removed from that parent. An index
		// of -1 appends. Any other index goes to Vector.insertElementAt, so it must lie between 0
		// and the list size.
		if (f!=null){
		    JetContainable parent = f.getParent();
		    if (parent!=null){
		        if (parent==this) return f;
		        parent.remove(f);
		    }  
			if (nIndex == -1) {
				queryFields.addElement(f);
			} else {
				queryFields.insertElementAt(f, nIndex);
			}
			f.setParent(this);
			objectModified();
		}
		return f;
	}

	public void addField(PsqlSelColumn col) {
		String  field_name=col.getMappingName();
		// Columns without a mapping name (a loaded one reads back empty) fall back to the default field name.
		if (field_name==null || field_name.length()==0){
		    field_name= getDefaultQueryFieldName(col);
		}
		JetUQueryField fld;
		// Formula columns copy SQL type, precision, scale and nullability from the database
		// formula named by the column, but only when that formula exists and has a column
		// descriptor.
		if (col instanceof RptPsqlFormulaColumn) {
            fld = new JetUFmlQueryField(field_name, "", col);
			JetUFormula fml = getDatabase().getFormulaByResourceName(col.getName());
            if (fml!=null){
                DbColDesc colDesc = fml.getColDesc();  
                if (colDesc!=null){
                    fld.setSqlType(colDesc.getSqlType());
                    fld.setPrecision(colDesc.getPrecision());
                    fld.setScale(colDesc.getScale());
                    fld.setNullable(colDesc.getNullable());
                }
            }
		} else {
			// Computed columns become computed-column fields. Every other column becomes a table
			// field carrying its table's mapping name, correlation name, display name and
			// connection.
			if (col.isCompCol()) {
                fld = new JetUCompColQueryField(field_name, "", col);
			} else {
				PsqlTable p = col.getPsqlTable();
				String t = p.getMappingName();
				String c = p.getNameCorr();
				String s = p.getShowName(true);
				JetUConnection con = (JetUConnection) p.getDataObj();
                fld = new JetUFldQueryField(field_name, "", col, con,
						t, c, s);
			}
		}
		this.addField(fld);
	}

	public void addField(JetUQueryField fld) {
		// Appends the field, then runs its creation hook. The hook runs even when _addField found
		// the field already present.
		_addField(fld, -1);
		fld.InitAfterCreate();
	}

	/**
	 * Registers only computed-column fields and table fields whose correlation name is non-blank
	 * after trimming. Plain table fields and formula fields are not added. Example: a correlation
	 * name of two spaces trims to empty, so that field is skipped.
	 */
	private void addFieldsToMap(UMapTable tableTmp) {
		JetObject _child;
		Vector vChild = getFields();

		for (int i = 0; i < vChild.size(); i++) {
			_child = (JetObject) vChild.elementAt(i);
			if (_child instanceof JetUCompColQueryField) {
				tableTmp.addElement((JetUResourceEntity) _child);
			} else if (_child instanceof JetUFldQueryField) {
				JetUFldQueryField q = (JetUFldQueryField) _child;
				if (q.getCorrName() != null && q.getCorrName().trim().length() > 0) {
					tableTmp.addElement(q);
				}
			}
		}

	}
	public JetUDatabase getDatabase() {
		// The parent is cast directly. The result is null while the query is unattached.
		return (JetUDatabase) getParent();
	}

	protected void initialize(){
		// Every constructor runs this. Each option label is paired with its stored integer, and
		// the enumeration then starts on Default.
		transactionIsolation.add("Default", new Integer(-333221));
		transactionIsolation.add("None", new Integer(0));
		transactionIsolation.add("Read uncommitted", new Integer(1));
		transactionIsolation.add("Read committed", new Integer(2));
		transactionIsolation.add("Repeatable read", new Integer(4));
		transactionIsolation.add("Serializable", new Integer(8));
		transactionIsolation.set(new Integer(-333221));

		readOnly.add("Default", new Integer(0));
		readOnly.add("Read Only", new Integer(1));
		readOnly.add("Read Write", new Integer(-1));
        readOnly.set(new Integer(0));
		//special properties
		enableSQLNameAnalyser.setEditFlag(3);		
	}
	private void removeFieldsFromMap(UMapTable tableTmp) {
		// Uses the same filter as addFieldsToMap, so exactly the fields that were registered are
		// removed.
		Vector vChild = getFields();
		int cnt = vChild.size();
		JetObject _child;
		for (int i = 0; i < cnt; i++) {
			_child = (JetObject) vChild.elementAt(i);
			if (_child instanceof JetUCompColQueryField) {
				tableTmp.removeElement((JetUResourceEntity) _child);
			} else if (_child instanceof JetUFldQueryField) {
				JetUFldQueryField q = (JetUFldQueryField) _child;
				if (q.getCorrName() != null && q.getCorrName().trim().length() > 0) {
					tableTmp.removeElement(q);
				}
			}
		}
	}

	/**
	 * Records, for each aliased select column of the last installed query, its correlation name,
	 * table, column name and mapping name. resolveAliasMappings uses these records to settle
	 * mapping names when a new query arrives.
	 */
	private AliasColumnInfoList aliasColumns = new AliasColumnInfoList();


	private void collectAliasColumns(RptPsqlQuery q){
		// Only columns with a non-empty correlation name are recorded. Records are appended
		// without clearing: resolveAliasMappings clears first, but InitAfterLoad does not.
		Vector aliasCols = q.vSelCols;
		for (int i = 0; i < aliasCols.size(); i++) {
			PsqlSelColumn aliasCol = (PsqlSelColumn) aliasCols.elementAt(i);
			String corr =aliasCol.corr;
			if (corr != null && corr.length() != 0){
				String table =aliasCol.sTableName;
				String col = aliasCol.getName();
				String pairedCol = aliasCol.mappingName;
				aliasColumns.addItem(aliasCol.corr, table, col, pairedCol);
			}
		}
	}

	/**
	 * The returned vector is new, but it holds the same field objects. Formula fields are left
	 * out.
	 */
	public Vector getDBFields() {
		//make copy
		Vector nonFmlFlds = new Vector();
		int n = queryFields.size();		
		for (int i = 0; i < n; i++) {
			JetUQueryField qFld = (JetUQueryField) queryFields
					.elementAt(i);
			if (!(qFld instanceof JetUFmlQueryField)) {
				nonFmlFlds.addElement(qFld);
			}
		}
		return nonFmlFlds;
	}    

	/**
	 * For each aliased column: if a record exists and matches the current mapping name ignoring
	 * case, the recorded spelling is kept. If a record exists but differs, the name is left as it
	 * is. If no record exists, getMappingName makes the name unique; for example Total becomes
	 * Total_1 when Total is taken. The records are then rebuilt from q.
	 */
	private void resolveAliasMappings(RptPsqlQuery q) {
		Vector aliasCols = q.vSelCols;
		for (int i = 0; i < aliasCols.size(); i++) {
			PsqlSelColumn aliasCol = (PsqlSelColumn) aliasCols.elementAt(i);
			String corr =aliasCol.corr;
			if (corr != null && corr.length() != 0) {//alias column
				String table =aliasCol.sTableName;
				String col = aliasCol.name;
				String mapping_name = aliasColumns.getColumnMappingName(corr, table, col);
				if (mapping_name != null){
					if (mapping_name.equalsIgnoreCase(aliasCol.mappingName)){
						aliasCol.mappingName = mapping_name;
					}
				} else {
					aliasCol.mappingName = getMappingName(aliasCol.mappingName);
				}
			}
		}
		aliasColumns.clear();	
		collectAliasColumns(q);	
	}

	/**
     * Add a object into children list of this object.
     */
    public JetObject add(JetObject obj, int index) {
		// Returns the object that was passed in, after the base class has added it at the index.
		super.add(obj, index);
		return obj;
	}

	public String getSQLString() {
		// The where clause is prepared before the raw text is read, so the returned SQL reflects
		// the current where clause. Preparing it changes the wrapped query's state.
		psqlQuery.prepareWhereClauseString(false);
		return psqlQuery.getRawQueryString(true);
	}

	// Rebuild the sql query object from its stored child object.
    public void InitAfterLoad() {
    	// The first JetRptPsqlQuery child is rebuilt into a new query bound to this database's
    	// universe and name, and takes its path from the pathName property. A null child list
    	// returns before the base class runs and before alias records are collected.
    	Vector vChild = getChildren();
		if (vChild == null)
            return;
		int count = vChild.size();
            for (int i = 0; i < count; i++) {
                    JetObject obj = (JetObject) (vChild.elementAt(i));
                    if (obj instanceof JetRptPsqlQuery) {
                            JetRptPsqlQuery sqlObj = (JetRptPsqlQuery) obj;
                            psqlQuery = new RptPsqlQuery();
                    JetUDatabase db = getDatabase();
                    psqlQuery.setUniverse(db.getUniverse(), db.getResourceName());
                    psqlQuery.getFromJetObject(sqlObj);
					psqlQuery.setPathName(pathName.get());
					break;
				}
			}

		super.InitAfterLoad();
		collectAliasColumns(psqlQuery);
	}
	
	public JetUWhereFormula createWhereFormula(String name, String expression) 
    {
        // The formula is added as a child before its creation hook runs.
        JetUWhereFormula fml = new JetUWhereFormula(name, "", expression);
        add(fml);
        fml.InitAfterCreate();
        return fml;
    }

    void replaceJetPsqlQueryChild() {
        // Walks a copy of the children and removes stored query children, then adds one built from
        // the current query, so the saved child matches the live query.
        Vector chldVec = (Vector) getChildren().clone();
        int cnt = chldVec.size();
        for (int i = 0; i < cnt; i++) {
            JetObject obj = (JetObject) chldVec.elementAt(i);
            if (obj instanceof JetRptPsqlQuery) {
                remove(i);
            }
        }
        JetRptPsqlQuery objRptPsqlQuery = psqlQuery.createJetObject();
        add(objRptPsqlQuery);
    }

    /** Gets a query field by given resource name
     *@param      resourceName  resource name of a query field
     * @return A query field 
     */
    public JetUResourceEntity getFieldByResourceName(String resourceName){
        // Returns the first field whose resource name matches, ignoring case, or null.
        JetUQueryField queryField = null;
        int cnt = queryFields.size();
        for (int i = 0; i < cnt; i++) {
            queryField = (JetUQueryField)queryFields.elementAt(i);            
            if (queryField.getResourceName().equalsIgnoreCase(resourceName)) {
                return queryField;
            }
        }
        return null;
    }

    public JetUFldQueryField getQueryFieldBy3PartName(String full_name){
            // Only table-based fields are compared. The three-part name is matched ignoring case,
            // and the first hit is returned.
            Vector chldVec = getFields();
            int cnt = chldVec.size();
            for (int i = 0; i < cnt; i++) {
                    JetUQueryField queryField = (JetUQueryField) chldVec
                                    .elementAt(i);
                    if (queryField instanceof JetUFldQueryField) {
                            if (full_name.equalsIgnoreCase(((JetUFldQueryField) queryField).get3PartName())) {
                                    return (JetUFldQueryField) queryField;
                            }
                    }
            }
            return null;
    }
    /**
     * initialize the query using the raw sql statement.
     */
    protected void InitQuery() {
        // Copies the path name from the query. If the formula selection string is non-empty and
        // differs from the where formula's expression, the formula is created or updated. If the
        // string is empty, any where formula is deleted. Only in those cases are the database
        // formulas reparsed. A parse failure is ignored, so the fields are still built. Fields are
        // added without clearing the old ones.
        JetUFormula fml = null;
        boolean parse_fml = false;
        psqlQuery.getParameterValuePairs();
        // get formula selection string
        psqlQuery.prepareWhereClauseString(false);
        String s = psqlQuery.getFormulaSelectionString();
		pathName.set(psqlQuery.getPathName());
        if (!s.equals("")) {
            fml = getWhereFormula();
            if (fml == null || !s.equals(fml.getExpression())) {
                // create whereFormula for the query
                if (fml == null) {
                    // The name is fixed from the query name. For example, query Orders gets
                    // ~WhereFormula@Orders.
                    fml = createWhereFormula("~WhereFormula@"+getResourceName(), s);
                } else {
                    fml.setExpression(s);
                }
                parse_fml = true;
            }
        } else if (getWhereFormula() != null) {
            deleteWhereFormula();
            parse_fml = true;
        }
        if (parse_fml) {
            try {
                getDatabase().parseFormulas(false);
            } catch (ParseFormulaFailedException e) {
            }
        }
        InitQueryFields();
	
    }
	public JetUFldQueryField getSameFieldInQuery(JetUField field) {
		// Matches by the field's three-part name.
		return getQueryFieldBy3PartName(field.get3PartName());
	}
	// if the field is in the query
	public JetUFldQueryField getSameFieldInQuery(JetUFldQueryField field) {
		return getQueryFieldBy3PartName(field.get3PartName());
	}
	// if the formula is valid to add to the query
	public boolean isFormulaValidToQuery(JetUFormula formula) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		// Uses the universe this query belongs to.
		return isFormulaValidToQuery(formula, getUniverse());
	}
	// if the formula is valid to add to the query
	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		// Checks referenced database fields, which are skipped when that list is null, then
		// referenced formula fields, then group-by names, skipping the name Report in any case.
		// The first invalid name returns false. A name that cannot be found throws
		// CannotFindFrmlRefFld with the formula name and the missing name. The formula-field and
		// group-by lists must be non-null.
		Vector refDbFlds = formula.getRefDbFld();
		if (refDbFlds != null) {
			int cnt = refDbFlds.size();
			for (int i = 0; i < cnt; i++) {
				String assureName = (String) refDbFlds.elementAt(i);
				try {
					boolean same = isFieldValidToQuery(universe, assureName);
					if (same == false) {
						return false;
					}
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(formula.getResourceName(), assureName);
				}
			}
		}
		Vector refFmlFlds = formula.getRefFormuFld();
		int cnt = refFmlFlds.size();
		for (int i = 0; i < cnt; i++) {
			String assureName = (String) refFmlFlds.elementAt(i);
			try {
				boolean same = isFieldValidToQuery(universe, assureName);
				if (same == false) {
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), assureName);
			}
		}
		Vector groupFlds = formula.getGroupByVector();
		cnt = groupFlds.size();
		for (int i = 0; i < cnt; i++) {
			String assureName = (String) groupFlds.elementAt(i);
			try {
				if (assureName.equalsIgnoreCase("Report")) {
					continue;
				}
				boolean same = isFieldValidToQuery(universe, assureName);
				if (same == false) {
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(formula.getResourceName(), assureName);
			}
		}
		return true;
	}
	void addFieldsToMapTable(UMapTable tableTmp) {
		addFieldsToMap(tableTmp);
		// The second pass into the database's own table runs only when the given table
		// hash-matches this query's mapTable.
		if (tableTmp.hashCode() == mapTable.hashCode())
			addFieldsToMap(getDatabase().mapTable);
	}
	void removeFieldsFromMapTable(UMapTable tableTmp) {
		removeFieldsFromMap(tableTmp);
		// Mirrors addFieldsToMapTable, with the same hash test deciding whether the database table
		// is also updated.
		if (tableTmp.hashCode() == mapTable.hashCode())
			removeFieldsFromMap(getDatabase().mapTable);
	}
    /**
     * Same three checks as the overload without owner, but every lookup is scoped by owner.
     */
    public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String owner) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
            Vector refDbFlds = formula.getRefDbFld();
            if (refDbFlds != null) {
                    int cnt = refDbFlds.size();
                    for (int i = 0; i < cnt; i++) {
                            String assureName = (String) refDbFlds.elementAt(i);
                            try {
                                    boolean same = isFieldValidToQuery(universe, assureName,owner);
                                    if (same == false) {
                                            return false;
                                    }
                            } catch (CannotFindEntity e) {
                                throw new CannotFindFrmlRefFld(formula.getResourceName(), assureName);
                            }
                    }
            }
            Vector refFmlFlds = formula.getRefFormuFld();
            int cnt = refFmlFlds.size();
            for (int i = 0; i < cnt; i++) {
                    String assureName = (String) refFmlFlds.elementAt(i);
                    try {
                            boolean same = isFieldValidToQuery(universe, assureName,owner);
                            if (same == false) {
                                    return false;
                            }
                    } catch (CannotFindEntity e) {
                        throw new CannotFindFrmlRefFld(formula.getResourceName(), assureName);
                    }
            }
            Vector groupFlds = formula.getGroupByVector();
            cnt = groupFlds.size();
            for (int i = 0; i < cnt; i++) {
                    String assureName = (String) groupFlds.elementAt(i);
                    try {
                            if(assureName.equalsIgnoreCase("Report")){
                                continue;
                            }                                                        
                            boolean same = isFieldValidToQuery(universe, assureName,owner);
                            if (same == false) {
                                    return false;
                            }
                    } catch (CannotFindEntity e) {
                        throw new CannotFindFrmlRefFld(formula.getResourceName(), assureName);
                    }
            }
            return true;
    }   
	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}

	public int getMaxDuration() {
		return maxDuration.get();
	}

	public void setTransactionIsolation(int i) {
		transactionIsolation.set(new Integer(i));
	}
	
	public void setMaxDuration(int i) {
		maxDuration.set(i);
	}
	
	/**
	 * Leaves psqlQuery null. InitAfterLoad or setPsqlQuery must supply one before query-dependent
	 * methods are used.
	 */
	public JetUQuery() {
		super();
		initialize();
	}
	
	public JetUQuery(String resourceName, String description) {
		super(resourceName, description);
		initialize();
	}
	
	/**
	 * Stores the given query and aligns its mapping name and this object's path name with it.
	 * Fields are not built until InitAfterCreate.
	 */
	public JetUQuery(String resourceName, RptPsqlQuery psqlQuery) {

		super(resourceName, "");
		initialize();
		this.psqlQuery = psqlQuery;
		psqlQuery.setMappingName(resourceName);
		pathName.set(psqlQuery.getPathName());
	}

	public String getPassword(){
		return psqlQuery.getPassword();
	}
	public void setPassword(String p){
		psqlQuery.setPassword(p);
	}

	/**
	 * Kept in step with the query's path: read from it in InitQuery and the constructor, and
	 * written back into a rebuilt query in InitAfterLoad.
	 */
	public JetString pathName = new JetString(this, "pathName");
	//Vectors of query fields;
	Vector queryFields = new Vector();
	
	public Vector getFields(){
		// Returns the live list, so changes made by callers change this query's fields directly.
		return queryFields;
	}

	public Vector getAutoGroupFields() {
		// Always returns null.
		return null;
	}

	//Update query fields
	protected void removeAllFields() {
		// The loop walks a copy because _removeField removes from the live list. Hide flags are
		// not set, so InitQueryFields can rebuild the same fields.
		Vector v = (Vector) getFields().clone();
		int cnt = v.size();
		for(int i = 0; i < cnt; i++)
		{
			_removeField((JetUQueryField) v.elementAt(i));
		}
	}
	/**
	 * Renames matching fields, ignoring case, without touching the wrapped query, unlike
	 * replaceFldName.
	 */
	public boolean replaceFieldName(String oldFldName, String newFldName) {
		Vector vQueryFld = getFields();
		int cnt = vQueryFld == null ? 0 : vQueryFld.size();
		boolean hasChanged = false;

		for (int i = 0; i < cnt; i++) {
			JetUQueryField queryField = (JetUQueryField) vQueryFld.elementAt(i);
			if (queryField.getResourceName().equalsIgnoreCase(oldFldName)) {
				queryField.setResourceName(newFldName);
				hasChanged = true;
			}
		}
		return hasChanged;
	}

	String dataSourceName;
}
