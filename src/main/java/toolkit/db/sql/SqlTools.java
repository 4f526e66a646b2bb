package toolkit.db.sql;

/**
 * Helpers for SQL names.
 */
public class SqlTools {
	/**
	 * The name without its surrounding quotes ("x", [x] or `x`); a doubled quote inside becomes
	 * one. null stays null.
	 */
	public static String removeQuotes(String s) {
		if (s == null)
			return null;
		String t = s.trim();
		if (t.length() >= 2) {
			char a = t.charAt(0), b = t.charAt(t.length() - 1);
			if (a == '"' && b == '"')
				return t.substring(1, t.length() - 1).replace("\"\"", "\"");
			if ((a == '[' && b == ']') || (a == '`' && b == '`'))
				return t.substring(1, t.length() - 1);
		}
		return t;
	}
}
