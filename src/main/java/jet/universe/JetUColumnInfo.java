package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * class JetUColumnInfo is used for send the columns's info as parameter to some functions.
 */
public class JetUColumnInfo extends JetObject
{
    JetString columnName= new JetString(this, "ColumnName");

    /**
     * to String
     */
    public String toString()
    {
        return columnName.get();
    }

    public String getInstancePrefix()
    {
        return "UColumnInfo";
    }
}
