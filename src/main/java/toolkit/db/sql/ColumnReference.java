/*
 * Renders a column reference as SQL text or formula text. The SQL form prefers a substituted
 * value, then the finder's field text, then the reference as written. isLocal first defaults the
 * mapped name to the bare column.
 */
package toolkit.db.sql;

/**
 * A column reference of a search condition: [catalog.][schema.][table.]column, or
 * MODULE.table.column.
 */
public class ColumnReference extends MappingName {
	public String cat = null;
	public String sch = null;
	public String tab = null;
	public String col = null;
	public boolean modId = false;

	/**
	 * The reference as written.
	 */
	public String getReference() {
		StringBuffer sb = new StringBuffer();
		if (modId)
			sb.append("MODULE.");
		if (cat != null)
			sb.append(cat).append('.');
		if (sch != null)
			sb.append(sch).append('.');
		if (tab != null)
			sb.append(tab).append('.');
		sb.append(col);
		return sb.toString();
	}

	public boolean isLocal(NameFinder nf) {
		if (name == null)
			name = col;
		return super.isLocal(nf);
	}

	public String toString() {
		// Unlike MappingName, a formula (type 1) gets no substituted value here and falls back to
		// the written reference.
		if ((type == 2 || type == 4) && paramVal != null)
			return paramVal;
		if (nf != null && type == 0 && obj != null) {
			String s = nf.getFieldName(this);
			if (s != null)
				return s;
		}
		return getReference();
	}

	public String toFmlString() {
		if (type == 4 && paramVal != null)
			return paramVal;
		return "@" + fmlName(name != null ? name : col);
	}
}
