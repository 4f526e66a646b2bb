package jet.util;

/**
 * The object type codes of cross references, as ReferTool maps catalog classes to them.
 */
public class ReferRelationConstants
{
    public static final int FIELD = 0;
    public static final int TABLE = 1;
    public static final int TABLEVIEW = 2;
    public static final int PROCEDURE = 3;
    public static final int FILEQUERY = 4;
    public static final int USERDATASOURCE = 5;
    public static final int HIERDATASOURCE = 6;
    public static final int QUERY = 7;
    public static final int FORMULA = 8;
    public static final int SUMMARY = 9;
    public static final int PARAMETER = 10;
    public static final int REPORT = 11;

    static final String[] typeNames = {
        "Field", "Table", "TableView", "Procedure", "FileQuery", "UserDataSource",
        "HierDataSource", "Query", "Formula", "Summary", "Parameter", "Report"
    };

    /**
     * The name of a type code; an unknown code gives its number.
     */
    public static String refTypeDesc(int type)
    {
        if (type >= 0 && type < typeNames.length)
            return typeNames[type];
        return String.valueOf(type);
    }
}
