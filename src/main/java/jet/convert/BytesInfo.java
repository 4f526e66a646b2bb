package jet.convert;

/**
 * Read-only view of a bytes property.
 */
public interface BytesInfo extends PropInfo
{
    public byte[] get();
}
