package toolkit.db.sql;

/**
 * A literal: type 0 number, 1 timestamp escape, 2 date or time escape, 3 boolean, 4 string or
 * {fn ...} escape; str is its text as written.
 */
public class Literal {
	public int type = 0;
	public String str = null;

	public String toString() {
		return str;
	}

	/**
	 * The formula form: a quoted SQL string becomes a double-quoted formula string, a boolean is
	 * written in lower case, others stay as written.
	 */
	public String toFmlString() {
		if (str == null)
			return null;
		if (type == 4 && str.length() >= 2 && str.startsWith("'") && str.endsWith("'")) {
			String s = str.substring(1, str.length() - 1).replace("''", "'");
			StringBuffer sb = new StringBuffer("\"");
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\')
					sb.append('\\');
				sb.append(c);
			}
			return sb.append('"').toString();
		}
		if (type == 3)
			return str.toLowerCase();
		return str;
	}
}
