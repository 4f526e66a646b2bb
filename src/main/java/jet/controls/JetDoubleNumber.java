/*
 * Extends the number property with a string setter that keeps decimal text as a Double and turns
 * other text into an Integer.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * Define a number property.<p>
 *
 */
public class JetDoubleNumber extends JetNumber

{

  public void set(String strVal)
  {
    Object oldValue = value;
    // Null or empty text keeps the current value but still clears isnull and fires both change
    // notifications.
    if (strVal == null
        || strVal.length() == 0)
    {
    }
    else if (strVal.indexOf(".") != -1)
    {
      value = new Double(strVal);
    }
    else
    {
      // Text without a decimal point is parsed as a double and truncated, e.g. "1e3" becomes 1000
      // and "42" stays 42; unparsable text throws NumberFormatException before any field changes.
      value = new Integer(new Double(strVal).intValue());
    }
    isnull = false;

    PropertyChangeEvent ev = new PropertyChangeEvent(this, this.name, oldValue, value);
    propertyChanged(ev);

    propertyChanged();
  }

  /**
   * Constructor
   */
  public JetDoubleNumber()
  {
    super();
  }

  /**
   * Constructor
   */
  public JetDoubleNumber(JetObject parent, String name)
  {
    super(parent, name);
  }

  /**
   * Constructor
   */
  public JetDoubleNumber(JetObject parent, String name, int val)
  {
    super(parent, name, val);
  }

  /**
   * Get the type of the property number.
   */
  public int getPropType()
  {
    return 11;
  }
}
