/*
 * Wraps the security context of a running report as a DbValue so it can pass through formulas; it
 * is compared by reference, never read from a hierarchical dataset, and cannot be set from text.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.server.api.SecurityContext;

/**
 * A formula value that carries the security context of the running report.
 */
public class DbSecurityContext extends DbValue
{
    public SecurityContext value;

    public DbSecurityContext()
    {
        super(new DbColDesc("SecurityContext", Types.JAVA_OBJECT, 0, 0, 1));
    }

    public SecurityContext get()
    {
        return value;
    }

    public void set(SecurityContext cxt)
    {
        value = cxt;
        // A null context marks the value as null, so toString then gives NULL.
        bNull = cxt == null;
    }

    public void set(ResultSet rs, int index) throws SQLException
    {
        set((SecurityContext)rs.getObject(index));
    }

    public void set(JRHierarchicalDataset ds, int index) throws SQLException
    {
        bNull = true;
    }

    public void set(DbValue v)
    {
        value = ((DbSecurityContext)v).value;
        bNull = v.bNull;
    }

    public void setValue(String s)
    {
    }

    public int compareTo(DbValue v)
    {
        // Every pair of contexts sorts as equal.
        return 0;
    }

    public boolean equals(DbValue v)
    {
        // Identity test: two wrappers are equal only when they hold the very same context object,
        // or both hold null.
        return v instanceof DbSecurityContext && ((DbSecurityContext)v).value == value;
    }

    public Object clone()
    {
        DbSecurityContext c = new DbSecurityContext();
        // Shallow copy: the clone shares the same context object.
        c.value = value;
        c.bNull = bNull;
        return c;
    }

    public String toString()
    {
        return bNull ? "NULL" : String.valueOf(value);
    }
}
