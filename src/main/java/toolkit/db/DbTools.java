package toolkit.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers for SQL text: names, quotes, operators, parameters (@name) and connection options.
 */
public class DbTools {
	/** default identifier quote, extra name characters and extra keywords of a connection */
	public static String sQuoteChar = "\"";
	public static String sExtraNameChar = "";
	public static String strExtraKeywords = "";

	public static final String DEF_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEF_TIME_FORMAT = "HH:mm:ss";
	public static final String DEF_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** vertical offset of dialog rows on platforms other than Windows */
	public static int unx = 6;

	/** the special fields, by the index isSpecialField returns */
	public static final String[] SPECIAL_FIELDS = { "USERNAME", "PRINTDATE", "PRINTTIME" };

	/** database kinds isWhichDB returns */
	public static final int DB_OTHER = 0;
	public static final int DB_SQLSERVER = 1;
	public static final int DB_ACCESS = 2;
	public static final int DB_ORACLE = 3;
	public static final int DB_EXCEL = 4;

	static final String[] SQL_KEYWORDS = {
		"ALL", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CROSS", "DATE", "DELETE", "DESC",
		"DISTINCT", "ELSE", "END", "ESCAPE", "EXISTS", "FROM", "FULL", "GROUP", "HAVING", "IN",
		"INNER", "INSERT", "INTO", "IS", "JOIN", "LEFT", "LIKE", "NATURAL", "NOT", "NULL", "ON",
		"OR", "ORDER", "OUTER", "RIGHT", "SELECT", "SET", "SOME", "TABLE", "THEN", "TIME",
		"TIMESTAMP", "UNION", "UNIQUE", "UPDATE", "USER", "USING", "VALUES", "WHEN", "WHERE"
	};

	public static boolean isWindows() {
		String os = System.getProperty("os.name");
		return os != null && os.toLowerCase().startsWith("windows");
	}

	/**
	 * The name quoted with the default quote when it is not a plain SQL identifier.
	 */
	public static String quotedWhenNeed(String name) {
		return quotedWhenNeed(name, sExtraNameChar, sQuoteChar, strExtraKeywords);
	}

	/**
	 * Quotes name with quoteChar when it is not a plain identifier (letters, digits, '_' and the
	 * extra name characters, not starting with a digit) or when it is an SQL or extra keyword.
	 * A name already quoted, or a null/empty name, is returned as it is.
	 */
	public static String quotedWhenNeed(String name, String extraNameChar, String quoteChar, String extraKeywords) {
		if (name == null || name.length() == 0)
			return name;
		if (quoteChar == null || quoteChar.length() == 0)
			return name;
		if (name.startsWith(quoteChar) && name.endsWith(quoteChar) && name.length() > 1)
			return name;
		if (canCastAsSQLIdentifier(name, extraNameChar) && !isKeyword(name, extraKeywords))
			return name;
		return quoteChar + name + quoteChar;
	}

	static boolean isKeyword(String name, String extraKeywords) {
		for (int i = 0; i < SQL_KEYWORDS.length; i++) {
			if (SQL_KEYWORDS[i].equalsIgnoreCase(name))
				return true;
		}
		if (extraKeywords != null) {
			StringTokenizer st = new StringTokenizer(extraKeywords, ", \t\r\n");
			while (st.hasMoreTokens()) {
				if (st.nextToken().equalsIgnoreCase(name))
					return true;
			}
		}
		return false;
	}

	public static boolean canCastAsSQLIdentifier(String id) {
		return canCastAsSQLIdentifier(id, sExtraNameChar);
	}

	/**
	 * true when id is made of letters, digits, '_' and extraChar characters and does not start
	 * with a digit.
	 */
	public static boolean canCastAsSQLIdentifier(String id, String extraChar) {
		if (id == null || id.length() == 0)
			return false;
		if (Character.isDigit(id.charAt(0)))
			return false;
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_')
				continue;
			if (extraChar != null && extraChar.indexOf(c) >= 0)
				continue;
			return false;
		}
		return true;
	}

	/**
	 * The index of a special field name (0 user name, 1 print date, 2 print time), -1 for others.
	 */
	public static int isSpecialField(String name) {
		if (name == null)
			return -1;
		String s = name.trim();
		for (int i = 0; i < SPECIAL_FIELDS.length; i++) {
			if (SPECIAL_FIELDS[i].equalsIgnoreCase(s))
				return i;
		}
		return -1;
	}

	/**
	 * Takes the first parameter reference (@name or @"name") out of src. The text before it is put
	 * into before, src keeps what follows it, and the name (without @ and quotes) is returned.
	 * When src holds no more references, before gets the rest of src, src is emptied and null is
	 * returned. Text in single quotes is skipped.
	 */
	public static String getFirstParameterNameInString(StringBuffer src, StringBuffer before) {
		before.setLength(0);
		int len = src.length();
		boolean inString = false;
		for (int i = 0; i < len; i++) {
			char c = src.charAt(i);
			if (c == '\'') {
				inString = !inString;
				continue;
			}
			if (inString || c != '@')
				continue;
			int start = i + 1;
			int end;
			String name;
			if (start < len && src.charAt(start) == '"') {
				end = start + 1;
				while (end < len && src.charAt(end) != '"')
					end++;
				if (end >= len)
					continue;
				name = src.substring(start + 1, end);
				end++;
			}
			else {
				end = start;
				while (end < len && isNameChar(src.charAt(end)))
					end++;
				if (end == start)
					continue;
				name = src.substring(start, end);
			}
			before.append(src.substring(0, i));
			src.delete(0, end);
			return name;
		}
		before.append(src.toString());
		src.setLength(0);
		return null;
	}

	static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/**
	 * The mapping names (@name or @"name") that a raw SQL text refers to, each once.
	 */
	public static Vector getMappingNamesInRawSql(String rawSql) {
		Vector v = new Vector();
		if (rawSql == null)
			return v;
		StringBuffer src = new StringBuffer(rawSql);
		StringBuffer before = new StringBuffer();
		String name;
		while ((name = getFirstParameterNameInString(src, before)) != null) {
			if (!v.contains(name))
				v.addElement(name);
		}
		return v;
	}

	/**
	 * Puts into dst the values src holds for the keys dst already has.
	 */
	public static void updateHT(Hashtable src, Hashtable dst) {
		if (src == null || dst == null)
			return;
		for (Enumeration e = dst.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Object val = src.get(key);
			if (val != null)
				dst.put(key, val);
		}
	}

	/**
	 * Puts every entry of src into dst.
	 */
	public static void copyHT(Hashtable src, Hashtable dst) {
		if (src == null || dst == null)
			return;
		for (Enumeration e = src.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			dst.put(key, src.get(key));
		}
	}

	/**
	 * An SQL string literal: the text in single quotes, its single quotes doubled.
	 */
	public static String makeSqlString(String s) {
		if (s == null)
			return "NULL";
		StringBuffer sb = new StringBuffer(s.length() + 2);
		sb.append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * The value in single quotes, unless it is quoted already.
	 */
	public static String makeQuotedString(String s) {
		if (s == null)
			return "''";
		if (s.length() > 1 && s.startsWith("'") && s.endsWith("'"))
			return s;
		return makeSqlString(s);
	}

	/**
	 * The operator that gives the same result with both sides swapped ("<" for ">").
	 */
	public static String getReversedOperator(String op) {
		if (op == null)
			return null;
		String s = op.trim();
		if (s.equals("<")) return ">";
		if (s.equals(">")) return "<";
		if (s.equals("<=")) return ">=";
		if (s.equals(">=")) return "<=";
		if (s.equals("=<")) return ">=";
		if (s.equals("=>")) return "<=";
		return s;
	}

	/**
	 * The negated operator ("=" gives "<>", "like" gives "not like").
	 */
	public static String getNotOperator(String op) {
		if (op == null)
			return null;
		String s = op.trim();
		String l = s.toLowerCase();
		if (s.equals("=")) return "<>";
		if (s.equals("<>") || s.equals("!=")) return "=";
		if (s.equals("<")) return ">=";
		if (s.equals(">=")) return "<";
		if (s.equals(">")) return "<=";
		if (s.equals("<=")) return ">";
		if (l.startsWith("not "))
			return s.substring(4).trim();
		if (l.startsWith("is not"))
			return "is" + s.substring(6);
		if (l.startsWith("is "))
			return "is not " + s.substring(3).trim();
		return "not " + s;
	}

	/**
	 * The formula form of an SQL comparison operator: "=" becomes "==".
	 */
	public static String toFmlOperator(String op) {
		if (op == null)
			return null;
		String prefix = "";
		String s = op;
		if (s.startsWith("(+)")) {
			prefix = "(+)";
			s = s.substring(3);
		}
		if (s.equals("="))
			s = "==";
		return prefix + s;
	}

	public static void printSQLExceptionMessage(SQLException ex) {
		while (ex != null) {
			System.err.println("SQLState: " + ex.getSQLState());
			System.err.println("Message:  " + ex.getMessage());
			System.err.println("Vendor:   " + ex.getErrorCode());
			ex = ex.getNextException();
		}
	}

	/**
	 * The kind of database a product name names: 1 SQL Server or Sybase, 2 Access, 3 Oracle,
	 * 4 Excel, 0 any other or null.
	 */
	public static int isWhichDB(String dbName) {
		if (dbName == null)
			return DB_OTHER;
		String s = dbName.toUpperCase();
		if (s.indexOf("SQL SERVER") >= 0 || s.indexOf("SYBASE") >= 0)
			return DB_SQLSERVER;
		if (s.indexOf("ACCESS") >= 0)
			return DB_ACCESS;
		if (s.indexOf("ORACLE") >= 0)
			return DB_ORACLE;
		if (s.indexOf("EXCEL") >= 0)
			return DB_EXCEL;
		return DB_OTHER;
	}

	/**
	 * true for the URLs of the object driver (jdbc:mirevo:object...).
	 */
	public static boolean isMirevoObjProtocal(String url) {
		return url != null && url.toLowerCase().startsWith("jdbc:mirevo:object");
	}

	public static boolean hasTheStringInVector(String s, Vector v) {
		if (s == null || v == null)
			return false;
		for (int i = 0; i < v.size(); i++) {
			if (s.equals(v.elementAt(i)))
				return true;
		}
		return false;
	}

	/**
	 * true when both are null or both are equal ignoring case.
	 */
	public static boolean isStringSame(String s1, String s2) {
		if (s1 == null)
			return s2 == null;
		return s1.equalsIgnoreCase(s2);
	}

	/**
	 * A correlation name for the index-th table of a query: the first letter of the table name
	 * (or T) followed by the index, e.g. "O3" for the fourth table ORDERS.
	 */
	public static String getCorrelationNameOfTable(int index, String tableName) {
		char c = 'T';
		if (tableName != null) {
			for (int i = 0; i < tableName.length(); i++) {
				if (Character.isLetter(tableName.charAt(i))) {
					c = Character.toUpperCase(tableName.charAt(i));
					break;
				}
			}
		}
		return String.valueOf(c) + index;
	}

	public static String getTransactionStringFromInt(int level) {
		switch (level) {
			case Connection.TRANSACTION_NONE: return "TRANSACTION_NONE";
			case Connection.TRANSACTION_READ_UNCOMMITTED: return "TRANSACTION_READ_UNCOMMITTED";
			case Connection.TRANSACTION_READ_COMMITTED: return "TRANSACTION_READ_COMMITTED";
			case Connection.TRANSACTION_REPEATABLE_READ: return "TRANSACTION_REPEATABLE_READ";
			case Connection.TRANSACTION_SERIALIZABLE: return "TRANSACTION_SERIALIZABLE";
		}
		return "DEFAULT";
	}

	public static String getReadOnlyStringFromInt(int readOnly) {
		switch (readOnly) {
			case 1: return "READ_ONLY";
			case 2: return "READ_WRITE";
		}
		return "DEFAULT";
	}

	public static String getQualifyOptionStringFromInt(int pattern) {
		switch (pattern) {
			case 0: return "QUALIFIED_NAME";
			case 1: return "OWNER_NAME";
			case 2: return "NAME_ONLY";
		}
		return String.valueOf(pattern);
	}

	public static String getExtraNamePatternFromInt(int pattern) {
		switch (pattern) {
			case 0: return "DEFAULT";
			case 1: return "USER_DEFINED";
		}
		return String.valueOf(pattern);
	}

	public static String getEncodingPatternFromInt(int pattern) {
		switch (pattern) {
			case 0: return "DEFAULT";
			case 1: return "UNICODE";
		}
		return String.valueOf(pattern);
	}

	/**
	 * The requested isolation, or the connection's when the request is the default (-333221).
	 */
	public static int mergeTransactionIsolation(int connIsolation, int isolation) {
		if (isolation == -333221)
			return connIsolation;
		return isolation;
	}

	/**
	 * The requested read-only option, or the connection's when the request is the default (0).
	 */
	public static int mergeReadOnly(int connReadOnly, int readOnly) {
		if (readOnly == 0)
			return connReadOnly;
		return readOnly;
	}

	/**
	 * The AND conditions as one text. The vector holds four strings per predicate: the
	 * conjunction to the previous predicate (for the first one a prefix such as "not"), left side,
	 * operator and right side; a trailing incomplete entry is dropped.
	 */
	public static String convertToAndExpressionString(Vector v) {
		StringBuffer sb = new StringBuffer();
		if (v == null)
			return "";
		int n = v.size() - v.size() % 4;
		for (int i = 0; i < n; i += 4) {
			String conn = (String) v.elementAt(i);
			String left = (String) v.elementAt(i + 1);
			String op = (String) v.elementAt(i + 2);
			String right = (String) v.elementAt(i + 3);
			if (conn != null && conn.trim().length() > 0) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(conn.trim());
			}
			else if (sb.length() > 0)
				sb.append(" AND");
			if (left != null && left.trim().length() > 0) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(left.trim());
			}
			if (op != null && op.trim().length() > 0)
				sb.append(' ').append(op.trim());
			if (right != null && right.trim().length() > 0)
				sb.append(' ').append(right.trim());
		}
		return sb.toString();
	}

	/**
	 * A new vector with the elements of v1 then those of v2 (a null counts as empty).
	 */
	public static Vector concatVectors(Vector v1, Vector v2) {
		Vector v = new Vector();
		if (v1 != null)
			v.addAll(v1);
		if (v2 != null)
			v.addAll(v2);
		return v;
	}
}
