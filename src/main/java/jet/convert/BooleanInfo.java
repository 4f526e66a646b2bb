package jet.convert;

/**
 * Read-only view of a boolean property.
 */
public interface BooleanInfo extends PropInfo
{
    public boolean get();
}
