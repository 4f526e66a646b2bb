package jet.convert;

/**
 * Read-only view of a customer-defined property.
 */
public interface CustomerPropInfo extends PropInfo
{
    public String get();

    public byte[] toByteArray();
}
