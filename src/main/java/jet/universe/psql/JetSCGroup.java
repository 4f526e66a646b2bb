package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;

/**
 * The stored form of a search condition group: its predicates as JetPsqlAndCondition children.
 * As a Vector the group is a list of String[] {left, operator, right, logic}.
 */
public class JetSCGroup extends JetSet {
	public JetSCGroup() {
	}

	public JetSCGroup(Vector group) {
		addGroup(group);
	}

	public String getInstancePrefix() {
		return "SCGroup";
	}

	/**
	 * Adds a child for each String[] {left, operator, right, logic} of the vector.
	 */
	public void addGroup(Vector group) {
		if (group == null)
			return;
		for (int i = 0; i < group.size(); i++) {
			String[] s = (String[]) group.elementAt(i);
			if (s == null)
				continue;
			add(new JetPsqlAndCondition(s.length > 3 ? s[3] : null, s[0], s.length > 1 ? s[1] : null, s.length > 2 ? s[2] : null), -1);
		}
	}

	/**
	 * The predicates as String[] {left, operator, right, logic}; null when there are none.
	 */
	public Vector getGroup() {
		Vector children = getChildren();
		if (children == null || children.size() == 0)
			return null;
		Vector v = new Vector(children.size());
		for (int i = 0; i < children.size(); i++) {
			JetObject o = (JetObject) children.elementAt(i);
			if (o instanceof JetPsqlAndCondition) {
				JetPsqlAndCondition c = (JetPsqlAndCondition) o;
				v.addElement(new String[] { c.left.get(), c.operator.get(), c.right.get(), c.logic.get() });
			}
		}
		return v;
	}
}
