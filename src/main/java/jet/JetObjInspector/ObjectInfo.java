/*
 * Holds a JetObject with the name of its current property and a Vector of collapsed groups. The
 * constructor copies a non-null property string, and the getters return the stored references as
 * they are.
 */
package jet.JetObjInspector;

import java.util.Vector;

import jet.controls.JetObject;

public class ObjectInfo {

	private JetObject object = null;
	private String curProperty = null;
	private Vector collapsedGrp = null;

	public ObjectInfo(JetObject obj, String prop) {
		object = obj;
		if (prop != null)
		{
			curProperty = new String (prop);
		}
	}

	public void setCollpasedGrp(Vector v)
	{
		collapsedGrp = v;
	}

	public Vector getCollapsedGrp() {
		return (collapsedGrp);
	}

	public String getCurProperty()
	{
		return (curProperty);
	}

	public void setCurProperty(String prop)
	{
		curProperty = prop;
	}

	public JetObject getObject()
	{
		return (object);
	}

}
