/*
 * Stores a boolean property as a Boolean object in value, falls back to defaultValue while isnull
 * is set, and also exposes it as 0 or 1 through the Integerable methods. Each change goes through
 * setValue, which notifies listeners with a PropertyChangeEvent and then with the no-argument
 * propertyChanged call.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.BooleanInfo;

/**
 * Define a boolean property.<p>
 */
public class JetBoolean extends JetProperty
  implements Integerable, BooleanInfo
{
  /**
   * Shared by every instance as the list of values offered by the choice editor.
   */
  static Vector choices = new Vector(2);
  static
  {
    choices.addElement("true");
    choices.addElement("false");
  }

  public boolean get()
  {
    return isnull ? ((Boolean) defaultValue).booleanValue() : ((Boolean) value).booleanValue();
  }

  public void set(boolean val)
  {
    setValue(val);
  }

  public void set(String val)
  {
    // Only "true" or "1" give true; any other text, including "TRUE", gives false, and a null
    // argument throws NullPointerException.
    setValue(val.equals("true") || val.equals("1"));
  }

  private void setValue(boolean val)
  {
    Object oldValue = value;
    value = new Boolean(val);
    isnull = false;

    // The event carries the previous Boolean so listeners can see the old value.
    PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, value);
    propertyChanged(ev);
    propertyChanged();
  }

  public String toString()
  {
    return isnull ? defaultValue.toString() : value.toString();
  }

  /**
   * Integer interface.
   */
  public int getInt()
  {
    // Returns 1 only when a value is set and true, so a property that is still null reports 0 even
    // if its default is true.
    return (isnull || !booleanValue()) ? 0 : 1;
  }

  /**
   * Integer interface.
   */
  public void setInt(int i)
  {
    setValue(i != 0);
  }

  /**
   * Constructor
   */
  public JetBoolean()
  {
    setEditorType(CHOICE_EDITOR);
  }

  /**
   * Constructor
   */
  public JetBoolean(JetObject parent, String name)
  {
    super(parent, name);
    value = new Boolean(false);
    defaultValue = new Boolean(false);
    setEditorType(CHOICE_EDITOR);
  }

  /**
     * Constructor
     */
  public JetBoolean(JetObject parent, String name, boolean def)
  {
    // The two-argument constructor has already set the default to false, so def becomes the
    // current value while the default stays false.
    this(parent, name);
    setEditorType(CHOICE_EDITOR);
    if (defaultValue == null)
      setValue(false);
    else
      setValue(def);
  }

  /**
   * Get the choice of value for this property,
   * return null if the value can be any, otherwise return
   * a vector containing the choice value.
   */
  public Vector getPropertyChoice()
  {
    return choices;
  }

  public int[] getMatchingSqlType()
  {
    return new int[] { java.sql.Types.BIT };
  }

  public boolean booleanValue()
  {
    return get();
  }
}
