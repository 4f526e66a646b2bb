/*
 * Describes the dataset's structure to the report engine, but only the root name comes from the
 * table description: getRoot returns its table name. Every leaf is reported as VARCHAR
 * (java.sql.Types.VARCHAR) with precision 255 and scale 0, and as neither currency nor array. The
 * parent, branch and leaf name queries return null and the leaf count returns 0, whatever path is
 * passed.
 */
package jet.datasource.hds;

import java.sql.Types;

import jet.datasource.JRHierarchicalDatasetMetaData;
import jet.universe.engine.UFakeHDSTable;

public class JetHDSMetaDataImpl implements JRHierarchicalDatasetMetaData 
{
    UFakeHDSTable root;
    public String getParentName(String arg0)
    {
        return null;
    }


    public String getLeafTypeName(String arg0, String arg1)
    {
        return "VARCHAR";
    }


    public JetHDSMetaDataImpl(UFakeHDSTable root)
    {
        super();
        this.root = root;
    }

 
    public int getScale(String arg0, String arg1)
    {
        return 0;
    }


    public boolean isCurrency(String arg0, String arg1)
    {
        return false;
    }


    public String[] getBranchNames(String arg0)
    {
        return null;
    }


    public String getRoot()
    {
        Object obj = null;
        return root.getTableName();
    }


    public String[] getLeafNames(String arg0)
    {
        return null;
    }


    public int getLeafType(String arg0, String arg1)
    {        
        return Types.VARCHAR;
    }

    public boolean isArray(String arg0, String arg1)
    {
        return false;
    }


    public int getLeafCount(String arg0)
    {
        return 0;
    }


    public int isNullable(String arg0, String arg1)
    {
        return 0;
    }


    public int getPrecision(String arg0, String arg1)
    {
        return 255;
    }

}
