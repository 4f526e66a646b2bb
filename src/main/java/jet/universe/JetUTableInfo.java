/*
 * Holds a table's name and its X, Y, width and height as properties. toString prints these values
 * on one line and then each child container on a line of its own.
 */
package jet.universe;

import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetUTableInfo extends JetUResourceContainer
{

	public JetUTableInfo()
	{
		// Each property is created bound to this container under the name shown.
		tableName = new JetString(this, "TableName");
		x = new JetNumber(this, "X");
		y = new JetNumber(this, "Y");
		width = new JetNumber(this, "Width");
		height = new JetNumber(this, "Height");
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(tableName).append(" X : ").append(x).append(" Y : ").append(y).append(" Width : ").append(width).append(" Height : ").append(height);
		// Each child is printed with its own toString after a newline.
		for(int i = 0; i < children.size(); i++)
		{
			sb.append('\n');
			sb.append(children.elementAt(i).toString());
		}

		return sb.toString();
	}

    public String getInstancePrefix()
    {
        return "UTableInfo";
    }

    public JetString tableName;
    public JetNumber x;
    public JetNumber y;
    public JetNumber width;
    public JetNumber height;
}
