package jet.util;

public class ReferRelation extends ReferRelationConstants
{
	String dataSource = null;
    String leftName = null;
    String rightName = null;
    int leftType = -1;
    int rightType = -1;


    /**
     * Produces one line per relation. Fields that were never set print as "null", and each type is
     * shown through the inherited refTypeDesc.
     */
    public String toString()
    {
        return dataSource + " \t " + leftName + "[" + refTypeDesc(leftType) + "]" +
            " \t\t=>\t\t" + rightName + "[" + refTypeDesc(rightType) + "] \n";
    }

    public ReferRelation(String dataSource, String leftName, int leftType, String rightName,
        int rightType)
    {
        this.dataSource = dataSource;
        this.leftName = leftName;
        this.leftType = leftType;
        this.rightName = rightName;
        this.rightType = rightType;
    }


}
