package toolkit.db;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The scalar function lists a driver reports (comma separated names).
 */
public class JdbcScalarFunctions {
	/**
	 * Adds each name of the comma separated list to v; a null list adds nothing.
	 */
	public static void convertFuncsStringToVector(String functions, Vector v) {
		if (functions == null)
			return;
		StringTokenizer st = new StringTokenizer(functions, ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			if (s.length() > 0 && !v.contains(s))
				v.addElement(s);
		}
	}
}
