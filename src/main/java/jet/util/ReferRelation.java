/*
 * Holds one reference, within a data source, from a named object of one type to another, and
 * prints it as a tab-separated line.
 */
package jet.util;

public class ReferRelation extends ReferRelationConstants
{
	String dataSource = null;
    String fromName = null;
    String toName = null;
    int fromType = -1;
    int toType = -1;


    /**
     * Type numbers are shown through the inherited refTypeDesc.
     */
    public String toString()
    {
        return dataSource + " \t " + fromName + "[" + refTypeDesc(fromType) + "]" +
            " \t\t=>\t\t" + toName + "[" + refTypeDesc(toType) + "] \n";
    }

    public ReferRelation(String dataSource, String fromName, int fromType, String toName,
        int toType)
    {
        this.dataSource = dataSource;
        this.fromName = fromName;
        this.fromType = fromType;
        this.toName = toName;
        this.toType = toType;
    }


}
