package toolkit.db.sql;

/**
 * The NameFinder of the parser's main: a name written with '@' (a report formula) is local,
 * every other name is a server column; parameters have no value.
 */
public class TestNameFinder1 implements NameFinder {
	public boolean isLocalName(MappingName mn) {
		return mn.hasAt;
	}

	public String getFieldName(MappingName mn) {
		return (mn.hasAt ? "@" : "") + mn.name;
	}

	public String getParameterValue(String paramName) {
		return "";
	}

	public Object prepareSubquery(Subquery sq) {
		return null;
	}

	public String getResolvedStatement(Subquery sq) {
		return null;
	}
}
