/*
 * A minimal java.sql.Array that holds a value and its SQL base type. Only getArray(), getBaseType
 * and getBaseTypeName return data. Every other accessor, including the ranged, map-based and
 * ResultSet forms, returns null.
 */
package jet.universe.resultfile;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Map;

import toolkit.db.gui.MappingSQLType;

public class JArray implements Array
{
    Object value = null;
    /**
     * A JArray built with the no-argument constructor reports Types.NULL and a null value.
     */
    int baseType = Types.NULL;

    public JArray()
    {
    }

    public JArray(Object value, int baseType)
    {
        this.value = value;
        this.baseType = baseType;
    }

    public Object getArray()
    {
        return value;
    }

    public Object getArray(Map map)
    {
        return null;
    }

    public Object getArray(long index, int count)
    {
        return null;
    }

    public ResultSet getResultSet()
    {
        return null;
    }

    public ResultSet getResultSet(Map map)
    {
        return null;
    }

    public ResultSet getResultSet(long index, int count)
    {
        return null;
    }

    public ResultSet getResultSet(long index, int count, Map map)
    {
        return null;
    }

    public int getBaseType()
    {
        return baseType;
    }

    public String getBaseTypeName()
    {
        // The type name is derived from the stored int code through MappingSQLType, so it follows
        // whatever baseType was given.
        return MappingSQLType.mappingIntToSQLType(baseType);
    }

    public Object getArray(long index, int count, Map map)
    {
        return null;
    }

    /**
     * Holds no resources to release.
     */
    public void free()
    {
    }
}
