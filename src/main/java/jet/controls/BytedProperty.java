package jet.controls;

/**
 * A property saved in a template as a block of bytes.
 */
public interface BytedProperty
{
    public byte[] toByteArray();

    public void setByteArray(byte[] data);
}
