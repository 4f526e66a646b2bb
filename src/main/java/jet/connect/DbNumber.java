/*
 * Shared base for numeric column values. setValue(DbValue) routes numbers to the subclass's number
 * setter and anything else through its text.
 */
package jet.connect;

public abstract class DbNumber extends DbValue
{
    public abstract void setValue(DbNumber other);

    public void setValue(DbValue other)
    {
        if(other instanceof DbNumber)
            setValue((DbNumber)other);
        else
            setValue(other.toString());
    }

    public abstract int intValue();

    public abstract double doubleValue();

    public DbNumber()
    {
    }

    public DbNumber(DbColDesc desc)
    {
        super(desc);
    }

    public abstract float floatValue();

    public abstract long longValue();

    /**
     * Cells of the same SQL type use the subclass compareTo, and nulls rank lowest. Mixed types
     * compare as doubles, so DbInteger 3 against DbDecimal 2.5 gives 1.
     */
    public int compare(DbNumber other)
    {
        if(desc.sqlType == other.desc.sqlType)
            return compareTo(other);
        if(other.bNull)
            return bNull ? 0 : 1;
        if(bNull)
            return other.bNull ? 0 : -1;
        double d1 = doubleValue();
        double d2 = other.doubleValue();
        if(d1 == d2)
            return 0;
        return d1 < d2 ? -1 : 1;
    }

    public abstract byte byteValue();

    public abstract short shortValue();
}
