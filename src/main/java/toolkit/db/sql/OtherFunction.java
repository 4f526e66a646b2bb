package toolkit.db.sql;

import java.util.Vector;

/**
 * A scalar function call: name and arguments; with atId (@name) it is a report function, run
 * locally.
 */
public class OtherFunction {
	public boolean atId = false;
	public String funcName = null;
	Vector args = new Vector();

	public void addElement(ValueExpression ve) {
		args.addElement(ve);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (atId)
			sb.append('@');
		sb.append(funcName).append('(');
		for (int i = 0; i < args.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(((ValueExpression) args.elementAt(i)).toString());
		}
		return sb.append(')').toString();
	}

	public String toFmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append(funcName).append('(');
		for (int i = 0; i < args.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(((ValueExpression) args.elementAt(i)).toFmlString());
		}
		return sb.append(')').toString();
	}

	/**
	 * Local when it is a report function or an argument is local.
	 */
	public boolean isLocal(NameFinder nf) {
		boolean local = atId;
		for (int i = 0; i < args.size(); i++)
			local |= ((ValueExpression) args.elementAt(i)).isLocal(nf);
		return local;
	}
}
