package guitools.psql;

import java.sql.Types;
import java.util.Vector;

/**
 * Reads the words of a criterion cell of the query-by-example grid: a comparison sign, spaces, a
 * value. A value ":name" is a parameter (host variable) of the query.
 */
public class CriterWord {
	static final String[] SIGNS2 = { "<=", ">=", "<>", "!=" };
	static final String SIGNS1 = "=<>";

	public static boolean isVarCharTypes(int type) {
		return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR
				|| type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR;
	}

	/**
	 * Length of the comparison sign s starts with: 2, 1, or 0 for none.
	 */
	public static int getOtherSign(String s) {
		for (int i = 0; i < SIGNS2.length; i++)
			if (s.startsWith(SIGNS2[i])) return 2;
		return s.length() > 0 && SIGNS1.indexOf(s.charAt(0)) >= 0 ? 1 : 0;
	}

	public static int skipSpace(String s) {
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		return i;
	}

	/**
	 * The word s starts with: a quoted string with its quotes, or the characters up to the next
	 * space or comparison sign.
	 */
	public static String getLetterString(String s) {
		if (s.length() == 0) return "";
		char q = s.charAt(0);
		if (q == '\'' || q == '"') {
			int e = s.indexOf(q, 1);
			return e < 0 ? s : s.substring(0, e + 1);
		}
		int i = 0;
		while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && SIGNS1.indexOf(s.charAt(i)) < 0 && s.charAt(i) != '!') i++;
		return i == 0 ? s.substring(0, 1) : s.substring(0, i);
	}

	/**
	 * The parameter name when value is a parameter reference (":name"), else null.
	 */
	public static String getAnalizedSignString(int signLength, String sign, String value, String rest) {
		if (value != null && value.length() > 1 && value.charAt(0) == ':') return value.substring(1);
		return null;
	}

	/**
	 * The cell text as a criterion: a missing sign becomes "=", and a text value of a character
	 * column is quoted; parameters, numbers and quoted values stay as they are.
	 */
	public static String getResult(String text, int sqlType) {
		String s = text.trim();
		int n = getOtherSign(s);
		String sign = n == 0 ? "=" : s.substring(0, n);
		String value = s.substring(n).trim();
		if (value.length() == 0) return s;
		String upper = value.toUpperCase();
		boolean keep = value.charAt(0) == ':' || value.charAt(0) == '\'' || upper.startsWith("NULL")
				|| upper.startsWith("NOT ") || upper.startsWith("IN ") || upper.startsWith("IN(") || upper.startsWith("LIKE ")
				|| upper.startsWith("BETWEEN ") || upper.startsWith("IS ");
		if (!keep && isVarCharTypes(sqlType)) value = "'" + value.replace("'", "''") + "'";
		if (n == 0 && (upper.startsWith("LIKE ") || upper.startsWith("IN ") || upper.startsWith("IN(")
				|| upper.startsWith("BETWEEN ") || upper.startsWith("IS ") || upper.startsWith("NOT ")))
			return value;
		return sign + " " + value;
	}

	/**
	 * The parameters (":name") the text refers to, without values.
	 */
	public static Vector getVariables(String text) {
		Vector v = new Vector();
		String s = text;
		while (s.length() > 0) {
			int n = skipSpace(s);
			s = s.substring(n);
			if (s.length() == 0) break;
			int sign = getOtherSign(s);
			if (sign > 0) {
				s = s.substring(sign);
				continue;
			}
			String w = getLetterString(s);
			String name = getAnalizedSignString(0, "", w, s);
			if (name != null) v.addElement(new Parameter(name, "", false));
			s = s.substring(w.length());
		}
		return v;
	}
}
