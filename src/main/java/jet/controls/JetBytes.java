/*
 * Stores a byte-array property, returning defaultValue while isnull is set, and routes every
 * change, including the byte-array interface, through setValue, which notifies listeners.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

import jet.convert.BytesInfo;

/**
 * Define bytes property<p>
 */
public class JetBytes extends JetProperty
  implements BytedProperty, BytesInfo
{

  public byte[] get()
  {
    // The returned array is the stored one, so changing its contents changes the property
    // directly.
    return (byte[]) (isnull ? defaultValue : value);
  }

  public void set(byte[] val)
  {
    setValue(val);
  }

  public void set(String val)
  {
    // Text is encoded with the platform's default charset.
    setValue(val == null ? null : val.getBytes());
  }

  private void setValue(byte[] val)
  {
    Object oldValue = value;

    // A null argument marks the property null and stores an empty array, so get then returns the
    // default.
    isnull = val == null;
    value = isnull ? new byte[0] : val;

    PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, value);
    propertyChanged(ev);
    propertyChanged();
  }

  public String toString()
  {
    // Decodes with the platform default charset, matching the encoding used by set(String).
    return new String(toByteArray());
  }

  public JetBytes()
  {
  }

  public JetBytes(JetObject parent, String name)
  {
    super(parent, name);
    this.value = new byte[0];
    this.defaultValue = new byte[0];
  }

  /**
   * Constructor
   */
  public JetBytes(JetObject parent, String name, byte[] def)
  {
    super(parent, name);
    value = new byte[0];
    // A null default is replaced by an empty array, so get on a null property returns an empty
    // array rather than null.
    defaultValue = def == null ? new byte[0] : def;
  }

  public int[] getMatchingSqlType()
  {
    return new int[]
      {
    java.sql.Types.LONGVARBINARY,
  };
  }

  // bytes interface
  public byte[] toByteArray()
  {
    return get();
  }

  public void setByteArray(byte[] data)
  {
    setValue(data);
  }
}
