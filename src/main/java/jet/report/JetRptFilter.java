/*
 * Describes one filter condition as a column, a comparison operator, a value and a logic link to
 * the next condition. The operator and logic enumerations are filled so that each stored integer
 * equals the symbol's index in OPS or LOGIC. The constructor sets the edit flag of all four
 * properties to 0 and blocks changes by others. It also swaps the inherited Others group for a
 * FilterInfo group.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetString;

public class JetRptFilter extends JetRptObject {
	/**
	 * The symbol order must match the integer constants below, because the constructor pairs
	 * OPS[i] with constant i.
	 */
	final static public String[] OPS = {
		"=", ">=", ">", "<", "<=", "!="
	};
	final static public int EQUAL = 0;
	final static public int GE = 1;
	final static public int GREATER = 2;
	final static public int LESS = 3;
	final static public int LE = 4;
	final static public int UNEQUAL = 5;

	/**
	 * Indexes match AND, OR and END below, and these are paired the same way in the constructor.
	 */
	static final String[] LOGIC = {
		"AND", "OR", "END"
	};

	static final int AND = 0;
	static final int OR = 1;
	static final int END = 2;

	public JetString column = new JetString(this, "Column");
	public JetEnumeration operator = new JetEnumeration(this, "Operator");
	public JetString value = new JetString(this, "Value");
	public JetEnumeration logic = new JetEnumeration(this, "Logic");

	public JetRptFilter() {
		column.setCanChangeByOthers(false);
		operator.setCanChangeByOthers(false);
		value.setCanChangeByOthers(false);
		logic.setCanChangeByOthers(false);
		column.setEditFlag(0);
		operator.setEditFlag(0);
		value.setEditFlag(0);
		logic.setEditFlag(0);
		// Others is removed before FilterInfo is added, so only the four filter properties are
		// grouped here.
		removePropertyGroup("Others");
		operator.add(OPS[0], new Integer(this.EQUAL));
		operator.add(OPS[1], new Integer(GE));
		operator.add(OPS[2], new Integer(GREATER));
		operator.add(OPS[3], new Integer(LESS));
		operator.add(OPS[4], new Integer(LE));
		operator.add(OPS[5], new Integer(UNEQUAL));
		logic.add(LOGIC[0], new Integer(AND));
		logic.add(LOGIC[1], new Integer(OR));
		logic.add(LOGIC[2], new Integer(END));

		addPropertyGroup("FilterInfo");
		addPropertyToGroup("Column", "FilterInfo");
		addPropertyToGroup("Operator", "FilterInfo");
		addPropertyToGroup("Value", "FilterInfo");
		addPropertyToGroup("Logic", "FilterInfo");
	}

	public String getInstancePrefix() {
		return JResource.getLabel("FilterPrefix");
	}

	public String getPrefix() {
		return JResource.getLabel("FilterPrefix");
	}


}
