package jet.convert;

/**
 * Read-only view of a string property.
 */
public interface StringInfo extends PropInfo
{
    public String get();
}
