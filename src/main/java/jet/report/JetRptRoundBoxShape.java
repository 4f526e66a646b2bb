/*
 * Defines a rounded rectangle shape that extends the box with one corner-size property, shown in
 * its own property group, and sets its type code and default style.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetUnitNumber;

/** 
 * RoundBoxShape describe a round rectangle
 */

public class JetRptRoundBoxShape extends JetRptGTBox
{
	/** corner factor, in unit */
	public JetUnitNumber cornerFactor = new JetUnitNumber(this, "CornerFactor");
	
	/**
	 * construct a new RoundBoxShape
	 */
	public JetRptRoundBoxShape()
	{
		// The default corner size is 20 pixels converted into the current measurement unit, so the
		// stored number depends on the active unit.
		cornerFactor.setUnitValue(Unit.convertPixelToUnit(20));
		setObjectType(20);
		
        // The group must exist before CornerFactor can be added to it.
        addPropertyGroup("RoundBoxProperty");
        addPropertyToGroup("CornerFactor", "RoundBoxProperty");
		
		style.setDefault(JRObjectTemplate.ROUNDBOXSHAPE_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.ROUNDBOXSHAPE_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.ROUNDBOXSHAPE_STL))
			style.getList().insertElementAt(JRObjectTemplate.ROUNDBOXSHAPE_STL, 0);
	}
	public String getInstancePrefix()
	{
		return "RoundBoxShape";
	}

	public String getPrefix()
	{
		return JResource.getLabel("RoundBoxShape");
	}
}
