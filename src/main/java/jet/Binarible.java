/*
 * Contract for objects that convert to and restore from a byte array.
 */
package jet;

public interface Binarible {
    public byte[] toByteArray();
    public void setByteArray(byte b[]);
}
