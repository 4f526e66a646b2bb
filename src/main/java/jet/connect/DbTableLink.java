package jet.connect;

import java.util.Hashtable;
import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query with the columns selected from it. Names are quoted when they need it, with
 * the extra name characters, quote and keywords of the database.
 */
public class DbTableLink implements TableIntf
{
    private String qualifier;
    private String owner;
    private String tableName;
    private String correlationName;
    private String mappingName;
    private String extraNameChar;
    private String quoteChar;
    private String extraKeywords;
    private Vector columns = new Vector();
    private boolean selfJoined = false;
    private boolean outerJoined = false;

    public DbTableLink(String qualifier, String owner, String tableName, String correlationName,
                       String mappingName, String extraNameChar, String quoteChar, String extraKeywords)
    {
        this.qualifier = qualifier;
        this.owner = owner;
        this.tableName = tableName;
        this.correlationName = correlationName;
        this.mappingName = mappingName;
        this.extraNameChar = extraNameChar;
        this.quoteChar = quoteChar;
        this.extraKeywords = extraKeywords;
    }

    public void appendColumn(DbColumnLink col)
    {
        columns.addElement(col);
    }

    public Vector getColumns()
    {
        return columns;
    }

    public String getQualifier()
    {
        return qualifier;
    }

    public String getOwner()
    {
        return owner;
    }

    public String getMappingName()
    {
        return mappingName;
    }

    /**
     * withCorrelation: the correlation name when the table has one.
     */
    public String getTableName(boolean withCorrelation)
    {
        if(withCorrelation && correlationName != null && correlationName.length() > 0)
            return correlationName;
        return tableName;
    }

    public String getCorrelationName()
    {
        return correlationName;
    }

    public void setCorrelationName(String name)
    {
        correlationName = name;
    }

    public boolean isSelfJoined()
    {
        return selfJoined;
    }

    public void setSelfJoined(boolean b)
    {
        selfJoined = b;
    }

    public boolean isOuterJoined()
    {
        return outerJoined;
    }

    public void setOuterJoined(boolean b)
    {
        outerJoined = b;
    }

    public Vector getColumnsVector()
    {
        return getColumnsVector(null);
    }

    /**
     * The database names of the selected columns; a mapped column takes its name from the map.
     */
    public Vector getColumnsVector(SQLMapInfo mapInfo)
    {
        Vector v = new Vector();
        Hashtable colMap = mapInfo == null ? null : mapInfo.getColMap();
        for(int i = 0; i < columns.size(); i++)
        {
            String col = ((DbColumnLink)columns.elementAt(i)).getColName();
            if(colMap != null && colMap.get(col) instanceof String)
                col = (String)colMap.get(col);
            v.addElement(col);
        }
        return v;
    }

    private String quote(String s)
    {
        return DbTools.quotedWhenNeed(s, extraNameChar, quoteChar, extraKeywords);
    }

    /**
     * The table name with as many parts as qlfOpt asks (0: name, 1: owner.name, 2:
     * qualifier.owner.name); empty parts are left out.
     */
    public String getFullName(int qlfOpt, SQLMapInfo mapInfo)
    {
        String name = tableName;
        if(mapInfo != null && mappingName != null && mapInfo.getTabMap().get(mappingName) instanceof String)
            name = (String)mapInfo.getTabMap().get(mappingName);
        StringBuffer sb = new StringBuffer();
        if(qlfOpt >= 2 && qualifier != null && qualifier.length() > 0)
            sb.append(quote(qualifier)).append(".");
        if(qlfOpt >= 1 && owner != null && owner.length() > 0)
            sb.append(quote(owner)).append(".");
        sb.append(quote(name));
        return sb.toString();
    }

    /**
     * The name columns are qualified with: the correlation name, else the full table name.
     */
    public String getQaulifiedName(int qlfOpt, SQLMapInfo mapInfo)
    {
        if(correlationName != null && correlationName.length() > 0)
            return quote(correlationName);
        return getFullName(qlfOpt, mapInfo);
    }

    /**
     * The table as it stands in a FROM list: its full name and its correlation name.
     */
    public String getTableRef(int qlfOpt, SQLMapInfo mapInfo)
    {
        String ref = getFullName(qlfOpt, mapInfo);
        if(correlationName != null && correlationName.length() > 0)
            ref = ref + " " + quote(correlationName);
        return ref;
    }

    /**
     * The table of the given name and correlation name (null matches a table without one).
     */
    public static TableIntf getTableByName(Vector tableLinks, String orgTabName, String qualifyName)
    {
        int n = tableLinks.size();
        for(int i = 0; i < n; i++)
        {
            DbTableLink t = (DbTableLink)tableLinks.elementAt(i);
            if(!t.tableName.equals(orgTabName))
                continue;
            String c = t.correlationName;
            if(qualifyName == null || qualifyName.length() == 0)
            {
                if(c == null || c.length() == 0)
                    return t;
            }
            else if(qualifyName.equals(c))
                return t;
        }
        return null;
    }
}
