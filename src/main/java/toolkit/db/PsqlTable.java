package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table (or view) of a visual query: its three-part name, correlation name, mapping name,
 * columns and keys.
 */
public class PsqlTable implements Serializable {
	public String qualifier = null;
	public String owner = null;
	public String name = null;
	public String type = null;
	String correlationName = null;
	String mappingName = null;
	String connection = null;
	transient Object dataObj = null;

	Vector vColumns = new Vector();
	Vector vPKeyCols = new Vector();
	Vector vFKeys = new Vector();

	private boolean bShowMappingName = false;
	private transient boolean isNotResolved = false;

	public PsqlTable() {
	}

	public PsqlTable(String qualifier, String owner, String name, String type) {
		this.qualifier = qualifier;
		this.owner = owner;
		this.name = name;
		this.type = type;
	}

	public String getQualifier() {
		return qualifier;
	}

	public String getOwner() {
		return owner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getCorrelationName() {
		return correlationName;
	}

	public void setCorrelationName(String corr) {
		correlationName = corr;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public String getConnection() {
		return connection;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}

	public Object getDataObj() {
		return dataObj;
	}

	public void setDataObj(Object obj) {
		dataObj = obj;
	}

	public void setNotResolved() {
		isNotResolved = true;
	}

	public boolean isNotResolved() {
		return isNotResolved;
	}

	public boolean isShowMappingName() {
		return bShowMappingName;
	}

	public void setShowMappingName(boolean show) {
		bShowMappingName = show;
		for (int i = 0; i < vColumns.size(); i++)
			((PsqlColumn) vColumns.elementAt(i)).setShowMappingName(show);
	}

	public String getShowName() {
		return getShowName(bShowMappingName);
	}

	/**
	 * The mapping name (when shown and set) or the table name.
	 */
	public String getShowName(boolean showMappingName) {
		if (showMappingName && mappingName != null)
			return mappingName;
		return name;
	}

	/**
	 * The correlation name when set, else the table name.
	 */
	public String getNameCorr() {
		if (correlationName != null && correlationName.length() > 0)
			return correlationName;
		return name;
	}

	/**
	 * The correlation name when set, else the table name (the mapped name with a map).
	 */
	public String getNameCorr(SQLMapInfo mapInfo) {
		if (correlationName != null && correlationName.length() > 0)
			return correlationName;
		return getName(mapInfo);
	}

	/**
	 * The table name, or with a map the name the map gives the upper-cased mapping name.
	 */
	public String getName(SQLMapInfo mapInfo) {
		if (mapInfo == null || mappingName == null)
			return name;
		Object o = mapInfo.getTabMap().get(mappingName.toUpperCase());
		return o instanceof String ? (String) o : name;
	}

	public Vector getColumns() {
		return vColumns;
	}

	public void addPsqlColumn(PsqlColumn col) {
		vColumns.addElement(col);
	}

	public PsqlColumn getColumnByName(String colName) {
		if (colName == null)
			return null;
		for (int i = 0; i < vColumns.size(); i++) {
			PsqlColumn col = (PsqlColumn) vColumns.elementAt(i);
			if (colName.equalsIgnoreCase(col.getName()))
				return col;
		}
		return null;
	}

	public PsqlColumn getColumnByMappingName(String mName) {
		if (mName == null)
			return null;
		for (int i = 0; i < vColumns.size(); i++) {
			PsqlColumn col = (PsqlColumn) vColumns.elementAt(i);
			if (mName.equalsIgnoreCase(col.getMappingName()))
				return col;
		}
		return null;
	}

	public Vector getPKeyCols() {
		return vPKeyCols;
	}

	public Vector getFKeys() {
		return vFKeys;
	}

	/**
	 * Builds the name with as many parts as qlfOpt asks (0: name, 1: owner.name, 2:
	 * qualifier.owner.name), each part quoted when needed; empty parts are left out. With a map
	 * the name is the one the map gives the upper-cased mapping name.
	 */
	public static String getQaulifiedName(int qlfOpt, String qualifier, String owner, String name, String mappingName,
			String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo mapInfo) {
		if (mapInfo != null && mappingName != null) {
			Object o = mapInfo.getTabMap().get(mappingName.toUpperCase());
			if (o instanceof String)
				name = (String) o;
		}
		StringBuffer sb = new StringBuffer();
		if (qlfOpt >= 2 && qualifier != null && qualifier.length() > 0)
			sb.append(DbTools.quotedWhenNeed(qualifier, extraNameChar, quoteChar, extraKeywords)).append(".");
		if (qlfOpt >= 1 && owner != null && owner.length() > 0)
			sb.append(DbTools.quotedWhenNeed(owner, extraNameChar, quoteChar, extraKeywords)).append(".");
		sb.append(DbTools.quotedWhenNeed(name, extraNameChar, quoteChar, extraKeywords));
		return sb.toString();
	}

	/**
	 * As above, with the default quote, extra name characters and keywords.
	 */
	public static String getQaulifiedName(int qlfOpt, String qualifier, String owner, String name, String mappingName, SQLMapInfo mapInfo) {
		return getQaulifiedName(qlfOpt, qualifier, owner, name, mappingName, DbTools.sExtraNameChar, DbTools.sQuoteChar, DbTools.strExtraKeywords, mapInfo);
	}

	public String getQaulifiedName(int qlfOpt, String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo mapInfo) {
		return getQaulifiedName(qlfOpt, qualifier, owner, name, mappingName, extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	/**
	 * The name columns are qualified with: the correlation name, else the qualified table name.
	 */
	public String getQaulifiedNameCorr(int qlfOpt, String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo mapInfo) {
		if (correlationName != null && correlationName.length() > 0)
			return DbTools.quotedWhenNeed(correlationName, extraNameChar, quoteChar, extraKeywords);
		return getQaulifiedName(qlfOpt, extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	/**
	 * The table as it stands in a FROM list: the qualified name and the correlation name.
	 */
	public String getTableRef(int qlfOpt, String extraNameChar, String quoteChar, String extraKeywords, SQLMapInfo mapInfo) {
		String ref = getQaulifiedName(qlfOpt, extraNameChar, quoteChar, extraKeywords, mapInfo);
		if (correlationName != null && correlationName.length() > 0)
			ref = ref + " " + DbTools.quotedWhenNeed(correlationName, extraNameChar, quoteChar, extraKeywords);
		return ref;
	}

	static boolean same(String s1, String s2) {
		if (s1 == null || s1.length() == 0)
			return s2 == null || s2.length() == 0;
		return s1.equalsIgnoreCase(s2);
	}

	/**
	 * The table of v with the given qualifier, owner and name (the mapping name when byMappingName).
	 */
	public static PsqlTable getTableByName(Vector v, String qualifier, String owner, String name, boolean byMappingName) {
		if (v == null)
			return null;
		for (int i = 0; i < v.size(); i++) {
			PsqlTable t = (PsqlTable) v.elementAt(i);
			if (same(t.qualifier, qualifier) && same(t.owner, owner)
				&& same(byMappingName ? t.mappingName : t.name, name))
				return t;
		}
		return null;
	}

	/**
	 * As getTableByName, and the correlation name must match too.
	 */
	public static PsqlTable getTableByName(Vector v, String qualifier, String owner, String name, String corrName, boolean byMappingName) {
		if (v == null)
			return null;
		for (int i = 0; i < v.size(); i++) {
			PsqlTable t = (PsqlTable) v.elementAt(i);
			if (same(t.qualifier, qualifier) && same(t.owner, owner)
				&& same(byMappingName ? t.mappingName : t.name, name)
				&& same(t.correlationName, corrName))
				return t;
		}
		return null;
	}

	/**
	 * The table of v with the same names and correlation name as table.
	 */
	public static PsqlTable getTableByTable(Vector v, PsqlTable table) {
		if (table == null)
			return null;
		return getTableByName(v, table.qualifier, table.owner, table.name, table.correlationName, false);
	}

	public PsqlTable getCopy() {
		PsqlTable t = new PsqlTable(qualifier, owner, name, type);
		t.correlationName = correlationName;
		t.mappingName = mappingName;
		t.connection = connection;
		t.dataObj = dataObj;
		t.bShowMappingName = bShowMappingName;
		for (int i = 0; i < vColumns.size(); i++)
			t.vColumns.addElement(((PsqlColumn) vColumns.elementAt(i)).getCopy());
		t.vPKeyCols = (Vector) vPKeyCols.clone();
		t.vFKeys = (Vector) vFKeys.clone();
		return t;
	}

	public String toString() {
		return getShowName();
	}
}
