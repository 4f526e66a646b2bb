/*
 * Configures an oval report shape. The constructor sets its type code and makes the oval template
 * style the default, and the two prefix methods give a fixed instance-name prefix and a JResource
 * label.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

/**
 * <code>JetRptOvalShape</code> describes an oval '●'.
 */

public class JetRptOvalShape extends JetRptGTBox
{

	/**
	 * Constructor
	 */
	public JetRptOvalShape()
	{
		this.setObjectType(19);

		style.setDefault( JRObjectTemplate.OVALSHAPE_STL );

		if( style.getList() == null )
		{
			Vector vLst = new Vector();
			vLst.add(JRObjectTemplate.OVALSHAPE_STL);
			style.setList(vLst);
		}
		else
		{
			// The style is inserted only when it is absent, so an entry already in the list keeps
			// its position.
			if( !style.getList().contains( JRObjectTemplate.OVALSHAPE_STL ) )
				style.getList().insertElementAt( JRObjectTemplate.OVALSHAPE_STL, 0 ); //Add the default style
		}
	}

    public String getInstancePrefix()
	{
		return "OvalShape";
	}

    public String getPrefix()
	{
		return JResource.getLabel("OvalShape");
	}
}
