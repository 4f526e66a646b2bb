package jet.controls;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Chart properties renamed since older result files: the old name maps to the new names it is
 * read into.
 */
public class ChangedProperties
{
    public static Hashtable htDSChartPlatform = new Hashtable();
    public static Hashtable htDSChartCoordinatepaper = new Hashtable();
    public static Hashtable htDSChartLegend = new Hashtable();
    public static Hashtable htDSChartLabel = new Hashtable();

    /** old boolean properties that became an enumeration */
    public static Vector vBooleanToEnum = new Vector();

    /** old string properties that became a list */
    public static Vector vStringToVector = new Vector();

    static
    {
        String[] fontStyle = {"FontStyle"};
        htDSChartLegend.put("Bold", fontStyle);
        htDSChartLegend.put("Italic", fontStyle);
        htDSChartLabel.put("Bold", fontStyle);
        htDSChartLabel.put("Italic", fontStyle);
        htDSChartPlatform.put("Type", new String[] {"Type"});
        htDSChartCoordinatepaper.put("GroupValueFormat", new String[] {"GroupValueFormat"});
        vBooleanToEnum.addElement("Bold");
        vBooleanToEnum.addElement("Italic");
        vStringToVector.addElement("GroupValueFormat");
    }
}
