/*
 * Models a report parameter as named properties (prompt, type, values, limits, format and query
 * column settings) and converts to and from ParamDesc. The constructors and setParameter copy a
 * ParamDesc's data in, while getParamDesc builds a new ParamDesc from the current properties;
 * getValue, getInfo, getColDesc, equalsTo and checkParameter all work through that snapshot. The
 * Limit vector and the MinValue/MaxValue strings mirror each other through propertyChange, and
 * code that writes either side detaches the listener first so the update does not echo back. A
 * change to Type refreshes the edit flags of the minimum and maximum fields, and getAllReferP
 * follows the ReferParams names recursively.
 */
package jet.universe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.formula.DataType;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.log.JRLogger;

public class JetUParameter
		extends JetUResourceField
		implements PropertyChangeListener {
	private JetString promptText; // contains the prompt text
	public JetString type; // contains the data type of variable
	private JetVector values; // contains the list of values
	private JetVector limit; // contains the list of limit values
	private JetString maxValue; // contains the maximal limit value
	private JetString minValue; // contains the minimal limit value
	private JetString userFormat; // contains user defined format
	public JetString objName;
	public JetString objParamName;
	public JetString column;
	public JetVector columns;
	public JetBoolean distinct;
	/**
	 * Position in values of the default value; init starts it at -1, which getDefaultValue reads
	 * as the last element.
	 */
	private JetNumber index;
	private JetNumber operation;
	/**
	 * An empty string means no binding; getBinding turns it into null before it reaches ParamDesc.
	 */
	private JetString binding;
	public JetBoolean req;
	private JetString importSql;
	/**
	 * Names of other parameters, resolved to JetUParameter resources by getAllReferP.
	 */
	private JetVector referParams;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUParameter.class.getName());

	public JetUParameter() {
		guiField.set("Standard_ParamField");
		type = new JetString(this, "Type", "Integer");
	}

	/**
	 * The description is passed as empty; the column, distinct, required and import fields are not
	 * taken by the constructor, so they are copied afterwards and the description is built last.
	 */
	static public JetUParameter createParameter(ParamDesc param) {
		JetUParameter parameter = new JetUParameter(param.getName(), "",
		 param.getType(),
		 param.getPrompt(), param.getLimit(),
		 param.getValues(), param.getFormat(),
		 param.getOperation(), param.getDefaultIndex());
		parameter.column.set(param.getColumn());
		parameter.columns.set(param.getColumns());
		parameter.distinct.set(param.isDistinct());
		parameter.req.set(param.isRequired());
		parameter.importSql.set(param.getImportSql());
		parameter.referParams.set(param.getImportParams());
		parameter.createDescription();
		return parameter;
	}

	public JetUDatabase getDatabase() {
		return (JetUDatabase)(getParent());
	}

	public String getFormat() {
		return userFormat.get();
	}

	/**
	 * Similar entities must also have equal types; the column check is applied only when both
	 * columns are non-null and ignores case, so "Emp.Id" and "EMP.ID" still match.
	 */
	public boolean isSimilar(JetUResourceEntity entity) {
		JetUParameter parameter = (JetUParameter)entity;
		boolean b = super.isSimilar(parameter)
		&& type.equal(parameter.type);
		if (b) {
			// extra check for query parameters
			String thisColumn = column.get();
			String otherColumn = parameter.column.get();
			if (thisColumn != null && otherColumn != null)
				b = thisColumn.equalsIgnoreCase(otherColumn);
		}
		return b;
	}

	void setParameterProperty(JetObject obj) {
		obj.nameToProperty("Parameter").set(getResourceName());
	}

	public Vector getLimit() {
		return limit.get();
	}

	public String getType() {
		return type.get();
	}

	/**
	 * Listeners are detached before limit, min and max are written so propertyChange does not
	 * rebuild limit from stale min and max mid-update; the ParamDesc limit must be non-null
	 * because its size is read.
	 */
	public void setParameter(ParamDesc parameter) {
		Vector v;
		v = parameter.getLimit();
		limit.removePropertyChangeListener(this);
		maxValue.removePropertyChangeListener(this);
		minValue.removePropertyChangeListener(this);
		promptText.set(parameter.getPrompt());
		type.set(parameter.getType());
		values.set(parameter.getValues());

		limit.set(v);
		// One entry sets only the minimum, two set minimum and maximum, and any other count clears
		// both; for example ["1","100"] gives min "1" and max "100".
		switch (v.size()) {
			case 1:
				minValue.set((String)v.elementAt(0));
				maxValue.set("");
				break;
			case 2:
				minValue.set((String)v.elementAt(0));
				maxValue.set((String)v.elementAt(1));
				break;
			default:
				minValue.set("");
				maxValue.set("");
		}
		limit.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);
		userFormat.set(parameter.getFormat());
		operation.set(parameter.getOperation());
		index.set(parameter.getDefaultIndex());
		column.set(parameter.getColumn());
		columns.set(parameter.getColumns());
		distinct.set(parameter.isDistinct());
		req.set(parameter.isRequired());
		importSql.set(parameter.getImportSql());
		referParams.set(parameter.getImportParams());
		createDescription();
		updateEditFlags();
	}

	/**
	 * Equality is decided by ParamDesc.equals on fresh snapshots of both parameters, not by
	 * comparing the properties directly.
	 */
	public boolean equalsTo(JetUParameter param) {
		ParamDesc desc1 = getParamDesc();
		ParamDesc desc2 = param.getParamDesc();
		return desc1.equals(desc2);
	}

	public int getOperation() {
		return operation.get();
	}

	/**
	 * With values [a,b,c], index 1 returns "b", while index -1 or 5 returns "c"; an empty list
	 * returns "".
	 */
	public String getDefaultValue() {
		int i = index.get();
		Vector v = values.get();
		if (v.size() == 0) {
			return "";
		}
		else if (i == -1 || i >= v.size()) {
			return (String)v.lastElement();
		}
		else
			return (String)v.elementAt(i);
	}

	public DbValue getValue() {
		return getParamDesc().getValue();
	}

	/**
	 * A value already in the list only selects its position; a new value is appended without
	 * moving index, so with index -1 it becomes the default because it is now last.
	 */
	public void setDefaultValue(String val) {
		Vector udV;
		int i;
		udV = values.get();
		i = udV.indexOf(val);
		if (i > -1) {
			index.set(i);
			return;
		}
		else {
			values.add(val);
		}
	}

	public String toString() {
		return getDefinition();
	}

	/**
	 * Wraps the single value in a one-element list and sets an empty limit; operation and index
	 * are -1, so getDefaultValue returns that value.
	 */
	public JetUParameter(String name, String desc, String prompt,
	String type, String value) {
		this(name, desc, type,
		 prompt, null, null, null, -1, -1);
		Vector val = new Vector(1);
		val.addElement(value);
		values.set(val);
		limit.set(new Vector());
	}

	/**
	 * When limitation is null the min and max strings keep the values init gave them.
	 */
	public JetUParameter(String name, String desc, String type,
	 String prompt,
	 Vector limitation, Vector values,
	 String format, int operation, int index) {
		super(name, desc); // set the name and description of the parameter
		guiField.set("Standard_ParamField");
		this.promptText.set(prompt);
		this.type.set(type);
		this.values.set(values);
		limit.set(limitation);
		userFormat.set(format);
		this.operation.set(operation);
		this.index.set(index);
		if (limitation != null) {
			limit.removePropertyChangeListener(this);
			maxValue.removePropertyChangeListener(this);
			minValue.removePropertyChangeListener(this);
			switch (limitation.size()) {
				case 1:
					minValue.set((String)limitation.elementAt(0));
					maxValue.set("");
					break;
				case 2:
					minValue.set((String)limitation.elementAt(0));
					maxValue.set((String)limitation.elementAt(1));
					break;
				default:
					minValue.set("");
					maxValue.set("");
			}
			limit.addPropertyChangeListener(this);
			maxValue.addPropertyChangeListener(this);
			minValue.addPropertyChangeListener(this);
		}
	}

	/**
	 * True only for a String type (case ignored) whose values are exactly two entries, "ASCENDING"
	 * and "DESCENDING" in either order.
	 */
	public boolean canBinding() {
		Vector vector = values.get();
		if (type.get().equalsIgnoreCase("String") && vector.size() == 2 &&
		 vector.contains("ASCENDING") && vector.contains("DESCENDING")) {
			return true;
		}
		else
			return false;
	}

	public String getInstancePrefix() {
		return "Parameter";
	}

	public boolean isReferPara() {
		Vector re = referParams.get();
		if (re == null || re.size() <= 0)
			return false;
		return true;
	}

	/**
	 * String and boolean types set flag 0 on both bounds and every other type sets flag 2; it runs
	 * from setParameter and whenever Type changes.
	 */
	void updateEditFlags() {
		String stype = type.get();
		if (stype.equalsIgnoreCase("string") || stype.equalsIgnoreCase("boolean")) {
			maxValue.setEditFlag(0);
			minValue.setEditFlag(0);
		}
		else {
			maxValue.setEditFlag(2);
			minValue.setEditFlag(2);
		}
	}

	/**
	 * Values and limit are rewritten from a fresh ParamDesc, then initParam checks it against the
	 * locale and may throw InvalidParameterException.
	 */
	public void checkParameter(Locale locale)
	 throws InvalidParameterException {
		ParamDesc p = getParamDesc();
		values.set(p.getValues());
		limit.set(p.getLimit());
		p.initParam(locale);
	}

	public Vector getValues() {
		return values.get();
	}

	/**
	 * Editing min or max rebuilds limit as [min, max], two entries even when max is empty. A limit
	 * edit with two entries is copied into min and max; any other size is replaced by [min, max],
	 * so limit ["5"] with min "1" and max "10" becomes ["1","10"].
	 */
	public void propertyChange(PropertyChangeEvent event) {
		Vector vector;
		Object obj = event.getSource();
		if (obj == maxValue || obj == minValue) {
			vector = new Vector();
			vector.addElement(minValue.get());
			vector.addElement(maxValue.get());
			limit.removePropertyChangeListener(this);
			limit.set(vector);
			limit.addPropertyChangeListener(this);
		}
		else if (obj == limit) {
			vector = limit.get();
			if (vector.size() == 2) {
				minValue.removePropertyChangeListener(this);
				minValue.set((String)vector.elementAt(0));
				maxValue.removePropertyChangeListener(this);
				maxValue.set((String)vector.elementAt(1));
				minValue.addPropertyChangeListener(this);
				maxValue.addPropertyChangeListener(this);
			}
			else {
				vector = new Vector();
				vector.addElement(minValue.get());
				vector.addElement(maxValue.get());
				limit.removePropertyChangeListener(this);
				limit.set(vector);
				limit.addPropertyChangeListener(this);
			}
		}
		else if (obj == type) {
			updateEditFlags();
		}
	}

	public void setBinding(String s) {
		binding.set(s);
	}

	public String getBinding() {
		String s = binding.get();
		if (s.equals(""))
			return null;
		else
			return s;
	}

	public int getDefaultIndex() {
		return index.get();
	}

	public SymbolInfo getInfo() {
		return getParamDesc().getInfo();
	}

	/**
	 * Works on the object returned by clone() so the sqlType change is not made on the ParamDesc's
	 * own column description, then adds case-sensitivity and encoding data.
	 */
	public DbColDesc getColDesc() {
		ParamDesc param = getParamDesc();
		DbColDesc dbColDesc = (DbColDesc)param.getColDesc().clone();
		SymbolInfo symbolInfo = param.getInfo();
		// CURRENCY maps to DECIMAL and BOOLEAN maps to BIT. All other types keep the cloned sqlType.
		switch (symbolInfo.getDataType()) {
			case DataType.CURRENCY:
				dbColDesc.sqlType = Types.DECIMAL;
				break;
			case DataType.BOOLEAN:
				dbColDesc.sqlType = Types.BIT;
				break;
			default:
		}
		addCaseSensitiveInfo(dbColDesc);
		addEncodingPattern(dbColDesc);
		return dbColDesc;
	}

	public String getPrompt() {
		return promptText.get();
	}

	public void setPrompt(String pmpt) {
		promptText.set(pmpt);
	}

	/**
	 * Calls getColDesc, so each toString builds a new ParamDesc.
	 */
	public String getDefinition() {
		String tmp = "Prompt: " + promptText.get() +
		 ", Type: " + type.get() +
		 ", Limitation: " + limit.get() +
		 ", Default value: " + values.get() +
		 ", User Format: " + userFormat.get() +
		 ", Operation: " + operation.get() +
		 ", Index: " + index.get() +
		 ", dbColDesc: " + getColDesc();
		return tmp;
	}

	/**
	 * The report field class is loaded by name through reflection; if it is missing or cannot be
	 * instantiated, null is returned.
	 */
	JetObject createReportField() {
		try {
			return (JetObject)Class.forName("jet.report.JetRptParameterField").newInstance();
		}
		catch (InstantiationException _ex) {
			return null;
		}
		catch (IllegalAccessException _ex) {
			return null;
		}
		catch (ClassNotFoundException _ex) {
			return null;
		}
	}

	/**
	 * Builds a new ParamDesc from the current property values on every call; the data source name
	 * is set only when the parent is a JetUDatabase that is not null.
	 */
	public ParamDesc getParamDesc() {
		ParamDesc pD = new ParamDesc(name.get(),
		 type.get(),
		 promptText.get(),
		 limit.get(),
		 values.get(),
		 userFormat.get(),
		 operation.get(),
		 index.get(),
		 getBinding());

		pD.setColumn(column.get());
		pD.setColumns(columns.get());
		pD.setDistinct(distinct.get());
		pD.setRequired(req.get());
		pD.setImportSql(importSql.get());
		pD.setImportParams(referParams.get());
		if (getDatabase() != null)
			pD.setDataSource(getDatabase().getResourceName());
		return pD;
	}

	/**
	 * Creates every property object with its default (-1 for DefaultNo and Operation, "" for
	 * UserFormat) and registers this object as listener on Type, MaxValue, MinValue and Limit
	 * before grouping the properties under General.
	 */
	void init() {
		super.init();
		promptText = new JetString(this, "PromptText");
		type = new JetString(this, "Type");
		values = new JetVector(this, "Value");
		limit = new JetVector(this, "Limit");
		maxValue = new JetString(this, "MaxValue");
		minValue = new JetString(this, "MinValue");
		userFormat = new JetString(this, "UserFormat", "");
		objName = new JetString(this, "ObjName");
		objParamName = new JetString(this, "ObjParamName");
		column = new JetString(this, "Column");
		columns = new JetVector(this, "Columns");
		distinct = new JetBoolean(this, "Distinct");
		index = new JetNumber(this, "DefaultNo", -1);
		operation = new JetNumber(this, "Operation", -1);
		binding = new JetString(this, "Binding");
		req = new JetBoolean(this, "Required");
		importSql = new JetString(this, "ImportSql");
		referParams = new JetVector(this, "ReferParams");
		this.type.addPropertyChangeListener(this);
		maxValue.addPropertyChangeListener(this);
		minValue.addPropertyChangeListener(this);
		limit.addPropertyChangeListener(this);
		addPropertyToGroup("Columns", "General");
		addPropertyToGroup("Column", "General");
		addPropertyToGroup("PromptText", "General");
		addPropertyToGroup("Type", "General");

		addPropertyToGroup("Value", "General");
		addPropertyToGroup("MinValue", "General");
		addPropertyToGroup("MaxValue", "General");
		addPropertyToGroup("UserFormat", "General");
		addPropertyToGroup("ObjName", "General");
		addPropertyToGroup("ObjParamName", "General");
		addPropertyToGroup("Required", "General");
		addPropertyToGroup("Operation", "General");
		addPropertyToGroup("DefaultNo", "General");
		addPropertyToGroup("Binding", "General");
		addPropertyToGroup("Distinct", "General");
		addPropertyToGroup("ImportSql", "General");
	}

	/**
	 * Copies through the main constructor and then the query fields it does not take; binding,
	 * objName and objParamName are not carried over, and no description is built.
	 */
	public JetUParameter createNew() {
		JetUParameter parameter = new JetUParameter(this.getResourceName(),
		 this.getDesc(),
		 this.getType(),
		 this.getPrompt(),
		 this.getLimit(),
		 this.getValues(),
		 this.getFormat(),
		 this.getOperation(),
		 this.getDefaultIndex()
		 );
		parameter.column.set(column.get());
		parameter.columns.set(columns.get());
		parameter.distinct.set(distinct.get());
		parameter.req.set(req.get());
		parameter.importSql.set(importSql.get());
		parameter.referParams.set(referParams.get());
		return parameter;
	}

	/**
	 * Each referenced name is looked up by connection and schema, or by schema alone when connName
	 * is null; found parameters are stored under the referenced name and their own references are
	 * followed into the same table.
	 */
	public void getAllReferP(JetUUniverse uc,
	 String connName,
	 String schemaName,
	 Hashtable resources) {
		JetUResourceEntity entity;
		JetUParameter parameter;
		String name;
		Vector rps = referParams.get();
		int i, num = rps.size();
		for (i = 0; i < num; i++) {
			entity = null;
			name = (String)rps.elementAt(i);
			if (connName != null)
				entity = uc.getResourceByName(connName, schemaName, name);
			else
				entity = uc.getResourceByName(schemaName, name);
			// The fallback lookup across all resources is accepted only if it yields a
			// JetUParameter.
			if (entity == null) {
				entity = uc.getAnyResourceByName(name);
				if (entity != null && !(entity instanceof JetUParameter))
					entity = null;
			}
			if (entity == null || !(entity instanceof JetUParameter))
				continue;
			parameter = (JetUParameter)entity;
			resources.put(name, entity);
			if (parameter.isReferPara()) {
				parameter.getAllReferP(uc, connName, schemaName, resources);
			}
		}
	}

}
