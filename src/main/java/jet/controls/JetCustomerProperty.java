/*
 * Holds an arbitrary object value together with the class name of a PropertyEditor, and serializes
 * both into a byte array with Java object streams. toByteArray and setByteArray share one layout:
 * the editor name as a UTF string, a flag that is true when the value is null, then the object
 * only when the flag is false. getEditor instantiates the named editor class by reflection.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import jet.convert.CustomerPropInfo;

/**
 * Define customer property<p>
 */
public class JetCustomerProperty extends JetProperty
  implements BytedProperty, CustomerPropInfo
{
  String editor;

  public String get()
  {
    // A null value reads as an empty string.
    return value == null ? "" : value.toString();
  }

  public Object getValue()
  {
    return value;
  }

  public void set(String val)
  {
    // Unlike setEditor, the value setters fire no change event.
    this.value = val;
  }

  public void setValue(Object val)
  {
    this.value = val;
  }

  public String toString()
  {
    return get();
  }

  public JetCustomerProperty()
  {
  }

  public JetCustomerProperty(JetObject parent, String name)
  {
    super(parent, name);
  }

  public int[] getMatchingSqlType()
  {
    return new int[] { java.sql.Types.OTHER };
  }

  // bytes interface
  public byte[] toByteArray()
  {
    try
    {
      ByteArrayOutputStream bas = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(bas);

      oos.writeUTF(editor == null ? "" : editor);
      boolean nn = value == null;
      // The flag is true when the value is null, so the reader must skip readObject when it sees
      // true.
      oos.writeBoolean(nn);
      if (!nn)
      {
        oos.writeObject(value);
      }

      oos.close();
      return bas.toByteArray();
    }
    catch (IOException ex)
    {
      // Any write failure, such as a value that cannot be serialized, yields an empty array
      // instead of an exception.
      return new byte[0];
    }
  }

  public void setByteArray(byte[] data)
  {
    try
    {
      ByteArrayInputStream bas = new ByteArrayInputStream(data);
      ObjectInputStream ois = new ObjectInputStream(bas);

      String ed = ois.readUTF();
      boolean nn = ois.readBoolean();
      // When the stream records a null value, the current value is kept rather than cleared.
      Object val = value;
      if (!nn)
      {
        val = ois.readObject();
      }

      ois.close();
      // Fields are assigned only after every read succeeds, so corrupt or empty input leaves both
      // editor and value unchanged.
      editor = ed;
      value = val;
    }
    catch (Exception ex)
    {
      return;
    }
  }

  public PropertyEditor getEditor()
  {
    try
    {
      // Any failure, including a null or unknown class name or a class that is not a
      // PropertyEditor, returns null.
      return (PropertyEditor) Class.forName(editor).newInstance();
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  public void setEditor(String name)
  {
    String oldValue = this.editor;
    this.editor = name;

    PropertyChangeEvent ev = new PropertyChangeEvent(this, this.name, oldValue, this.editor);
    propertyChanged(ev);
  }

  public Object getObject()
  {
    return value;
  }
}
