/*
 * JetObject that only remembers the JRObjectTemplate given at construction and returns it from
 * getBodyOwner.
 */
package jet.report;

import jet.controls.JetObject;

public class JetRptBodyObject extends JetObject
{
	private JRObjectTemplate template = null;
	public JetRptBodyObject(JRObjectTemplate template)
	{
		super();
		this.template = template;
	}
	public JRObjectTemplate getBodyOwner()
	{
		return this.template; 
	}
	
}
