package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * Define a changeby property:
 * this property links to some other property and
 * changes by the derived class.<P>
 *
 */
public class JetChangeBy extends JetProperty
{
  /**
   * The linked property.
   */
  JetProperty property;

  /**
   * Set the object value to a new value.
   */
  public void set(String stringValue)
  {
    setObject(stringValue);
  }

  public String toString()
  {
    return isnull ? null : value.toString();
  }

  /**
   * Constructor
   */

  public JetChangeBy()
  {
    super();
  }

  /**
   * Constructor
   */
  public JetChangeBy(JetObject parent, String name, JetProperty target)
  {
    super();
    this.parent = parent;
    this.name = name;
    this.property = target;

    if (parent != null) parent.properties.put(name, this);
  }

  public void setObject(Object value)
  {
    Object oldvalue = this.value;
    this.value = value;
    isnull = value == null;
    PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldvalue, this.value);
    propertyChanged(ev);
  }

}
