package jet.convert;

/**
 * Read-only view of a number property.
 */
public interface NumberInfo extends PropInfo
{
    public int get();

    public int intValue();

    public double doubleValue();
}
