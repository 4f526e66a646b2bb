/*
 * A user-defined data source that records a Java class name, a ";"-separated parameter string, a
 * metadata flag and row and duration limits. Its columns are kept as JetUUDSField children. The
 * info-based constructors only store the source description in pendingInfo. InitAfterCreate later
 * turns those columns into fields, using tree positions when a column tree is available, and then
 * clears the pending info. Field lookups scan the children on each call. The queriable methods
 * check that every field, formula and group-by name a formula references resolves in the universe
 * and belongs to this source, recursing through nested formulas.
 */
package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.DynamicClassManager;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;

/**
 * Base class of any user define data source type. A user define data source
 * maps to a Java class.
 */

public class JetUUserDataSource extends JetUResourceContainer
	implements JetUQueriable {

	private static JRLogger logger =
		(JRLogger) JRLogger.getLogger(JetUUserDataSource.class.getName());
	
	/**
	 * Used as a StringTokenizer delimiter set, so empty tokens between adjacent ";" are dropped
	 * rather than returned.
	 */
	public static final String strParameterDelimiter = ";";
	
	/** name of the Java class of the user define data source. */
	public JetString className = new JetString(this, "ClassName");
	/**
	 * parameters of user define data source, separated by ";".
	 */
	public JetString parameter = new JetString(this, "Parameter");

	/** specify if this user datasource will handle its own meta data */
	public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetadata");

	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");

	/**
	 * Set only by the info-based constructors and consumed by InitAfterCreate; null means no
	 * columns are waiting to be created.
	 */
	DataSourceInfo pendingInfo = null;

	public int getReadOnly() {
		return 0;
	}
	
	public int getTransactionIsolation() {
		return -333221;
	}
	
	public String getSQLString() {
		return null;
	}
	
	public Vector getFields() {return this.getColumns();}
	
	/**
	 * Builds a fresh Vector on each call, keeping child order and skipping any child that is not a
	 * JetUUDSField, so callers may modify the result freely.
	 */
	public Vector getColumns() {
		Vector ret = new Vector();
		Vector child = getChildren();
		int count = child.size();
		for (int i = 0; i < count; i++) {
			JetObject obj = (JetObject) child.elementAt(i);
			if (obj instanceof JetUUDSField)
				ret.addElement(obj);
		}
		return ret;
	}
	
	/**
	 * Compares pathstr exactly, case included, against the field's path string followed directly
	 * by its field name with no separator; the first match wins and null means no match.
	 */
	public JetUUDSField getFieldByPathString(String pathstr) {
		Vector columns = this.getColumns();
		int size = columns.size();
		
		JetUUDSField ret = null;
		for (int i = 0; i < size; i++) {
			JetUUDSField field = (JetUUDSField) columns.elementAt(i);
			String tmpName = field.getPathString() + field.getFldName();
			if (tmpName.equals(pathstr)) {
				ret = field;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns the first column whose mapping index equals mappingindex, or null when none does.
	 */
	public JetUUDSField getFieldByMappingIndex(int mappingindex) {
		Vector columns = this.getColumns();
		int size = columns.size();
		JetUUDSField ret = null;
		for (int i = 0; i < size; i++) {
			JetUUDSField field = (JetUUDSField) columns.elementAt(i);
			if (field.getColMappingIndex() == mappingindex) {
				ret = field;
				break;
			}
		}
		return ret;
	}

	/**
	 * Tries three forms in order until the database accepts one: the name as given, then
	 * "<resource>_<name>", then that prefixed form plus 1, 2, 3 and so on. For example, with
	 * source "Orders" and column "id", if "id" and "Orders_id" are both taken the loop tries
	 * "Orders_id1", then "Orders_id2". It only returns once a name is accepted. errorBuf collects
	 * messages but is not returned.
	 */
	public String getMappingName(String mappingName) {
		StringBuffer errorBuf = new StringBuffer();
		boolean ret;
		JetUDatabase db = this.getDatabase();

		String orgName = null;
		String tempName = mappingName;
		ret = db.IsMappingNameOK(tempName, errorBuf);
		int num = 1;
		if (!ret) {
			tempName = getResourceName() + "_" + mappingName;
			ret = db.IsMappingNameOK(tempName, errorBuf);
		}
		orgName = tempName;
		while (!ret) {
			tempName = orgName + (num++);
			ret = db.IsMappingNameOK(tempName, errorBuf);
		}
		return tempName;
	}

	public String getUDSName() {
		return this.getResourceName();
	}

	/**
	 * Beyond the superclass check, the class names must also match; uds is cast to
	 * JetUUserDataSource only after the superclass agrees.
	 */
	public boolean isSimilar(JetUResourceContainer uds) {
		if (super.isSimilar(uds)) {
			JetString udsclassname = ((JetUUserDataSource) uds).className;
			if (className.equal(udsclassname)) {
				return true;
			}
		}
		return false;
	}

	public void setSpecifyMetaData(boolean spec) {
		specifyMetaData.set(spec);
	}

	/**
	 * Matches the resource name case-insensitively, unlike getFieldByPathString, and returns null
	 * when no field matches.
	 */
	public JetUResourceEntity getFieldByResourceName(String resname) {
		Vector child = getChildren();
		int count = child.size();
		for (int i = 0; i < count; i++) {
			JetObject obj = (JetObject) child.elementAt(i);
			if (obj instanceof JetUUDSField) {
				if (((JetUUDSField) obj).getResourceName().
					equalsIgnoreCase(resname)) {
					return (JetUUDSField) obj;
				}
			}
		}
		return null;
	}

	public int getMaxRows() {
		return this.maxRows.get();
	}

	public void setMaxRows(int maxrow) {
		this.maxRows.set(maxrow);
	}

	public int getMaxDuration() {
		return this.maxDuration.get();
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration.set(maxDuration);
	}

	public String getParameter() {
		return parameter.get();
	}

	public void setParameter(String param) {
		this.parameter.set(param);
	}

	public JetUUserDataSource() {
	}

	/**
	 * Used by cloneEntity, which copies the class name, parameter and columns itself instead of
	 * using a DataSourceInfo.
	 */
	private JetUUserDataSource(String resourceName, String description) {
		super(resourceName, description);
	}

	/**
	 * No fields are created here; InitAfterCreate must run afterwards to build the columns from
	 * the stored info.
	 */
	public JetUUserDataSource(DataSourceInfo info) {
		super(info.getDSName(), info.getDescription());
		this.className.set(info.getClassName());
		this.parameter.set(info.getParameter());
		this.pendingInfo = info;
		this.setSpecifyMetaData(info.isSpecifyMetaData());
	}

	public JetUUserDataSource(EnhancedDataSourceInfo edsi) {
		super(edsi.getDSName(), edsi.getDescription());
		this.className.set(edsi.getClassName());
		this.parameter.set(edsi.getParameter());
		this.pendingInfo = edsi;
		this.setSpecifyMetaData(edsi.isSpecifyMetaData());
	}

	/**
	 * Override
	 */

	public void InitAfterCreate() {
		// The superclass is initialised first, before any columns are added.
		super.InitAfterCreate();

		if (pendingInfo == null)
			return;

		Vector cols = pendingInfo.getColumns();

		// The flat column count also bounds the tree branch, which looks up tree children by
		// column index 0 to count-1.
		int count = cols.size();
		ColumnInfoTree cit = null;
		if (pendingInfo instanceof EnhancedDataSourceInfo) {
			cit =
				((EnhancedDataSourceInfo) pendingInfo).getColumnInfoTree();
		}
		// In the tree branch, the field name, parent path, mapping index and auto-group index all
		// come from the tree node for each column index.
		if (cit != null) {
			ColumnInfoTree sonCit = null;
			String fldname;
			for (int k = 0; k < count; k++) {
				sonCit = cit.getChildByColumnIndex(k);
				fldname = sonCit.getColumnMappingName();
				JetUUDSField field =
					new JetUUDSField(
						fldname,
						"",
						sonCit.getParentString(),
						sonCit.getColumnInfo());
				field.setColMappingIndex(sonCit.getMappingColumnIndex());
				field.setAutoGroupIndex(sonCit.getAutoGroupIndex());
				this.addColumn(field);
				fldname = null;
			}

			sonCit = null;
		} else {
			// In the flat branch, names are made unique through getMappingName and every field is
			// placed at the tree root. Mapping and auto-group indices keep the field's own
			// defaults.
			ColumnInfo col;
			JetUUDSField uds;
			String fldname;
			for (int i = 0; i < count; i++) {
				col = (ColumnInfo) cols.elementAt(i);
				fldname = this.getMappingName(col.strName);
				uds =
					new JetUUDSField(
						fldname,
						"",
						ColumnInfoTree.strRoot,
						col);
				this.addColumn(uds);
			}
		}

		// Clearing the pending info keeps a second InitAfterCreate call from adding the same
		// columns again.
		pendingInfo = null;
	}

	public String getInstancePrefix() {
		return "UserDataSource";
	}

	public void addColumn(JetUUDSField column) {
		// The column is added before its own InitAfterCreate runs, so it is already a child of
		// this source at that point.
		this.add(column);
		column.InitAfterCreate();
	}

	public String getUDSClassName() {
		return this.className.get();
	}

	public void setUDSClassName(String strClassName) {
		this.className.set(strClassName);
	}

	/**
	 * Splits the parameter text on ";". For example, "a;;b;" gives {"a", "b"} and an empty string
	 * gives a zero-length array.
	 */
	public String[] parseParameter() {
		String[] ret = null;
		
		if (parameter != null) {
			String paraText = this.parameter.get();
			StringTokenizer tokens = new StringTokenizer(paraText, strParameterDelimiter);
			Vector paramList = new Vector();
			while(tokens.hasMoreTokens())
			{
				paramList.addElement(tokens.nextToken());
			}
			int numTokens = paramList.size();
						ret = new String[numTokens];
			for (int i = 0; i < numTokens; i++)
			{
				ret[i] = paramList.elementAt(i).toString();
			}
		}		
		return ret;
	}

	/** get UDS class */
	public static final synchronized Class getUDSClass(String className)
		throws ClassNotFoundException {
		Class udsClass=null;
		// Class loading is delegated to DynamicClassManager; a ClassNotFoundException from it
		// propagates to the caller.
		udsClass = DynamicClassManager.getInstance().getClass(className);
		return udsClass;
	}

	public JetUConnection getConnection() {
		// Requires the parent to be a JetUConnection, because the cast fails for any other parent.
		return (JetUConnection) this.getParent();
	}

	/**
	 * Each column is cloned through its own cloneEntity and added with addColumn, so every cloned
	 * column is initialised under the new source.
	 */
	public JetUUserDataSource cloneEntity() {
		JetUUserDataSource localJetUUserDataSource =
			new JetUUserDataSource(
				this.getResourceName(),
				this.getDesc());

		localJetUUserDataSource.setUDSClassName(this.getUDSClassName());
		localJetUUserDataSource.setParameter(this.getParameter());
		Vector localVector = this.getColumns();
		int i = localVector.size();
		for (int j = 0; j < i; j++)
		localJetUUserDataSource.addColumn(
			((JetUUDSField) localVector.elementAt(j)).cloneEntity());
		JetObject.copyProperties(localJetUUserDataSource, this);
		
		return localJetUUserDataSource;
	}

	public boolean isSpecifyMetaData() {
		return specifyMetaData.get();
	}
	
	/**
	 * Collects the resource names of children whose auto-group index is not -1. Every child is
	 * cast to JetUUDSField.
	 */
	public Vector getAutoGroupFields() {
		Vector result = new Vector();
		
		Vector localVector = getChildren();
		int num = localVector.size();
		JetUUDSField uud;

		for(int i = 0; i < num; i++) {
			uud = (JetUUDSField) localVector.elementAt(i);
			if(uud.getAutoGroupIndex() != -1) {
				result.add(uud.getResourceName());
			}
		}
		
		return result;
	}

	// Implement JetUQueriable

	public boolean isFormulaValidToQuery(JetUFormula uformula, JetUUniverse universe) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		return isFormulaValidToQuery(uformula, universe, "");
	}

	/**
	 * Checks three lists in order: referenced database fields (skipped when null), referenced
	 * formula fields, then group-by names. A group-by name of "Report" (any case) is skipped. The
	 * first invalid name returns false immediately. A CannotFindEntity becomes
	 * CannotFindFrmlRefFld, naming the formula and the field. When all three lists are empty the
	 * result is true.
	 */
	public boolean isFormulaValidToQuery(
			JetUFormula uformula,
			JetUUniverse universe,
			String schemaPrefix)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld {
			boolean valid = true;
			Vector refDbFld = uformula.getRefDbFld();
			if(refDbFld != null) {
				String fieldName;

				int count = refDbFld.size();
				for(int i = 0; i < count; i++) {
					fieldName = (String) refDbFld.elementAt(i);
					try {
						valid = isFieldValidToQuery(universe, fieldName, schemaPrefix);
						if(!valid) {
							return valid;
						}
					} catch (CannotFindEntity e) {
						throw new CannotFindFrmlRefFld(uformula.getResourceName(), fieldName);
					}
				}
			}

			Vector refFormu = uformula.getRefFormuFld();
			int count = refFormu.size();
			String fieldName;
			for(int i = 0; i < count; i++) {
				fieldName = (String) refFormu.elementAt(i);
				try {
					valid = isFieldValidToQuery(universe, fieldName, schemaPrefix);
					if(!valid) {
						return valid;
					}
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(uformula.getResourceName(), fieldName);
				}
			}

			Vector groupBy = uformula.getGroupByVector();
			count = groupBy.size();
			for(int i = 0; i < count; i++) {
				fieldName = (String) groupBy.elementAt(i);
				try {
					if (!fieldName.equalsIgnoreCase("Report")) {
						valid = isFieldValidToQuery(universe, fieldName, schemaPrefix);
						if(!valid) {
							return valid;
						}
					}
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(uformula.getResourceName(), fieldName);
				}
			}
			
			return valid;
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String fieldName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, fieldName, "");
	}

	public boolean isFieldValidToQuery(
			JetUUniverse universe,
			String fieldName,
			String schemaPrefix)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
			// The name is resolved under the schema prefix and this source's resource name; an
			// unknown name throws CannotFindEntity rather than returning false.
			JetUResourceEntity entity =
				universe.getResourceByName(schemaPrefix, getResourceName(), fieldName);
			if(entity == null) {
				throw new CannotFindEntity(fieldName);
			} else {
				return isFieldValidToQuery(universe, entity, schemaPrefix);
			}

	}

	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity resEntity) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, resEntity, "");
	}

	public boolean isFieldValidToQuery(
			JetUUniverse universe,
			JetUResourceEntity resEntity,
			String schemaPrefix)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
			// Parameters are always valid and formulas are checked recursively. A UDS field is
			// valid only when it belongs to this source. Other queriable fields and any other
			// entity give false.
			boolean valid = false;
			if (resEntity instanceof JetUParameter) {
				valid = true;
			} else if (resEntity instanceof JetUFormula) {
					valid = isFormulaValidToQuery((JetUFormula) resEntity, universe, schemaPrefix);
			} else if (resEntity instanceof JetUQueriableField) {
				if (resEntity instanceof JetUUDSField)
					valid = ((JetUUDSField) resEntity).getUDS() == this;
			}
			return valid;
	}
}
