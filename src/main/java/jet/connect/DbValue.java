/*
 * Abstract base of the typed cells. It holds the null flag and the column descriptor and answers
 * type queries from that descriptor. It routes the generic compare and equals calls to the
 * subclass overloads, and makeDbValue picks the cell class for a column's SQL type.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.util.DbValueable;
import jet.util.QuickSortableNode;

/**
 * Base of every typed cell. A cell holds its value in the subclass, the null flag and the column
 * descriptor it was made for.
 */
public abstract class DbValue implements DbValueable, Cloneable
{
    /**
     * Ready-made static descriptors for five common types, one shared instance each.
     */
    public final static DbColDesc INTEGER_DESC = new DbColDesc("INTEGER", Types.INTEGER, 10, 0, 1);
    public final static DbColDesc DOUBLE_DESC = new DbColDesc("DOUBLE", Types.DOUBLE, 15, 0, 1);
    public final static DbColDesc CHAR_DESC = new DbColDesc("CHAR", Types.VARCHAR, 255, 0, 1);
    public final static DbColDesc DATE_DESC = new DbColDesc("DATE", Types.DATE, 10, 0, 1);
    public final static DbColDesc TIME_DESC = new DbColDesc("TIME", Types.TIME, 8, 0, 1);

    /**
     * A new cell starts as NULL until a value is set.
     */
    public boolean bNull = true;
    public DbColDesc desc;

    public DbValue()
    {
    }

    public DbValue(DbColDesc desc)
    {
        this.desc = desc;
    }

    public DbColDesc getColDesc()
    {
        return desc;
    }

    public void setColDesc(DbColDesc desc)
    {
        this.desc = desc;
    }

    public int getSqlType()
    {
        // With no descriptor the type is Types.NULL, precision and scale are 0, and isCurrency is
        // false.
        return desc == null ? Types.NULL : desc.sqlType;
    }

    public int getPrecision()
    {
        return desc == null ? 0 : desc.getPrecision();
    }

    public int getScale()
    {
        return desc == null ? 0 : desc.getScale();
    }

    public boolean isCurrency()
    {
        return desc != null && desc.isCurrency();
    }

    public boolean isNull()
    {
        return bNull;
    }

    public void setNull()
    {
        bNull = true;
    }

    public void setNull(boolean b)
    {
        bNull = b;
    }

    public abstract void set(ResultSet rs, int index) throws SQLException;

    public abstract void set(JRHierarchicalDataset ds, int index) throws SQLException;

    /**
     * Copies value and flag from a cell of the same class.
     */
    public abstract void set(DbValue v);

    public abstract void setValue(String s);

    /**
     * A cell of another class is taken over through its text.
     */
    public void setValue(DbValue v)
    {
        // The null check comes first, so a NULL source never reaches set or toString. A source of
        // the same class is copied by set. Any other class goes through its text: a DbInteger
        // source given to a DbChar reaches setValue(String) as its toString().
        if(v.bNull)
            bNull = true;
        else if(v.getClass() == getClass())
            set(v);
        else
            setValue(v.toString());
    }

    public abstract int compareTo(DbValue v);

    public int compareTo(QuickSortableNode node)
    {
        // The cast means a node that is not a DbValue throws ClassCastException.
        return compareTo((DbValue)node);
    }

    public int compare(DbValue v)
    {
        return compareTo(v);
    }

    public abstract boolean equals(DbValue v);

    public boolean equals(Object o)
    {
        // A DbValue goes to the abstract overload; any other object, null included, is unequal.
        if(o instanceof DbValue)
            return equals((DbValue)o);
        return false;
    }

    public int hashCode()
    {
        // Every NULL cell hashes to 0. Other cells hash their text, so two cells whose toString
        // match share a hash.
        return bNull ? 0 : toString().hashCode();
    }

    public abstract Object clone();

    public String toFormatString(String format)
    {
        // The base ignores format and returns the plain text.
        return toString();
    }

    /**
     * Makes the empty (NULL) cell that holds values of the column.
     */
    public static DbValue makeDbValue(DbColDesc desc)
    {
        // The array check runs before the switch, so an array descriptor gives a DbArray whatever
        // its sqlType is. In the switch, BIT and BOOLEAN share DbBit and REAL and FLOAT share
        // DbReal. Any type not listed, such as VARCHAR or CLOB, falls to DbChar.
        if(desc.isArray())
            return new DbArray(desc);
        switch(desc.sqlType)
        {
            case Types.BIT:
            case Types.BOOLEAN:
                return new DbBit(desc);
            case Types.TINYINT:
                return new DbTinyInt(desc);
            case Types.SMALLINT:
                return new DbSmallInt(desc);
            case Types.INTEGER:
                return new DbInteger(desc);
            case Types.BIGINT:
                return new DbBigInt(desc);
            case Types.REAL:
            case Types.FLOAT:
                return new DbReal(desc);
            case Types.DOUBLE:
                return new DbDouble(desc);
            case Types.NUMERIC:
            case Types.DECIMAL:
                return new DbDecimal(desc);
            case Types.DATE:
                return new DbDate(desc);
            case Types.TIME:
                return new DbTime(desc);
            case Types.TIMESTAMP:
                return new DbTimestamp(desc);
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return new DbBinary(desc);
            case Types.ARRAY:
                return new DbArray(desc);
            default:
                return new DbChar(desc);
        }
    }

    /**
     * Same as makeDbValue(desc) for a bare SQL type.
     */
    public static DbValue makeDbValue(int sqlType)
    {
        // Builds a fresh descriptor with a null name and zero for both of the next two numbers.
        // The cell returned holds that descriptor, so the cell's precision and scale come from
        // those zeros.
        return makeDbValue(new DbColDesc(null, sqlType, 0, 0, 1));
    }
}
