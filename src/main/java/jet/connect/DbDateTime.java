/*
 * Holds a date-time column value as a long that java.util.Date reads as epoch milliseconds, plus
 * the inherited null flag. Setters clear or copy that flag, and compareTo and equals rank a null
 * cell below every non-null one.
 */
package jet.connect;

public abstract class DbDateTime extends DbValue
{
    public long value;

    public long get()
    {
        return this.value;
    }

    public void set(long n)
    {
	this.value = n;
	bNull      = false;
    }

    public java.util.Date toUtilDate()
    {
	return new java.util.Date(value);
    }

    public void setValue(DbValue dbval)
    {
	this.value = ((DbDateTime)dbval).value;
	bNull      = dbval.bNull;
    }

    public DbDateTime() { }

    public DbDateTime(DbColDesc desc)
    {
	super(desc);
    }

    public java.util.Date toSqlDate()
    {
	return new java.sql.Date(value);
    }

    public String toFormatString(String s)
    {
	return (new java.text.SimpleDateFormat(s)).format(new java.util.Date(value));
    }

    /**
     * Two nulls give 0. A null cell against a set value gives -1, and the reverse gives 1.
     */
    public int compareTo(DbValue v)
    {
	DbDateTime w = (DbDateTime)v;
	if (w.bNull)
	    return (bNull) ? 0 : 1;
	if (bNull)
	    return (w.bNull) ? 0 : -1;
	if (w.value == value)
	    return 0;
	return w.value > value ? -1 : 1;
    }

    public boolean equals(DbValue v)
    {
	DbDateTime w = (DbDateTime)v;
	if (w.bNull != bNull)
	    return false;
	if (bNull)
	    return true;
	if (w.value != value)
	    return false;
	return true;
    }
}
