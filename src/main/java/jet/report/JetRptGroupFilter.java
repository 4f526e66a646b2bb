package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A group filter: keeps a group when the record function (Min, Max or Exist) over the DB field
 * satisfies "Expression1 Operator Expression2". More joins it to the next filter (AND, OR).
 */
public class JetRptGroupFilter extends JetRptObject {
	public static final String MIN = "Min";
	public static final String MAX = "Max";
	public static final String EXIST = "Exist";

	public JetString func = new JetString(this, "Function", EXIST);
	public JetString dbField = new JetString(this, "DBField");
	public JetString exp1 = new JetString(this, "Expression1");
	public JetString oper = new JetString(this, "Operator", "=");
	public JetString exp2 = new JetString(this, "Expression2");
	public JetBoolean not = new JetBoolean(this, "Not", false);
	public JetString more = new JetString(this, "More", "AND");

	public JetRptGroupFilter() {
		removePropertyGroup("Others");
		addPropertyGroup("FilterInfo");
		addPropertyToGroup("Function", "FilterInfo");
		addPropertyToGroup("DBField", "FilterInfo");
		addPropertyToGroup("Expression1", "FilterInfo");
		addPropertyToGroup("Operator", "FilterInfo");
		addPropertyToGroup("Expression2", "FilterInfo");
		addPropertyToGroup("Not", "FilterInfo");
		addPropertyToGroup("More", "FilterInfo");
	}

	public String getInstancePrefix() {
		return "GroupFilter";
	}

	public String getPrefix() {
		return JResource.getLabel("GroupFilter");
	}
}
