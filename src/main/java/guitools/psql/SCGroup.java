/*
 * Holds one condition group: a Vector of condition rows, plus a combo box with the operator (AND,
 * OR, AND NOT, OR NOT) that joins this group to the one before it.
 */
package guitools.psql;

import guitools.PopComboBox;

import java.awt.Label;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;

class SCGroup extends Vector
{
	static String GROUP=JResource.getMessage("PSQL_SCP_9");
	static Vector OPERATORS= new Vector();

	static
	{
		OPERATORS.addElement("AND");
		OPERATORS.addElement("OR");
		OPERATORS.addElement("AND NOT");
		OPERATORS.addElement("OR NOT");
	}

	PopComboBox logic= new PopComboBox(OPERATORS);
	Label obj=new Label();
	
	SCGroup()
	{
		// New groups start with AND as their joining operator.
		logic.setText("AND");
	}

	void clearMem()
	{
		AwtTreeIterater.clearAwtTree(logic);
		logic=null;
	}
}
