/*
 * Stores a date property as a Long of epoch milliseconds, where 0 means no date is set, and
 * formats it for the inspector with the default date-time format or a resource label when unknown.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.convert.DateInfo;

/**
 * Define a date property.<p>
 *
 */
public class JetDate extends JetProperty
  implements DateInfo
{
  /**
   * Constructor
   */
  public JetDate()
  {
    super();
  }

  /**
   * Constructor
   */
  public JetDate(JetObject parent, String name)
  {
    super(parent, name);
    value = new Long(0);
  }

  /**
   * Constructor
   */
  public JetDate(JetObject parent, String name, long val)
  {
    super(parent, name);
    setValue(val);
    defaultValue = new Long(val);
  }

  // date object

  public long get()
  {
    // A null property reads as 0 regardless of defaultValue.
    return isnull ? 0 : ((Long) value).longValue();
  }

  public void set(long val)
  {
    Object oldValue = value;
    // setValue itself fires no events, so this method adds both notifications.
    setValue(val);
    PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, value);
    propertyChanged(ev);
    propertyChanged();
  }

  public void set(String strVal)
  {
    Object oldValue = value;
    // Null or empty text leaves the stored value as is but still clears isnull and fires the
    // events.
    if (strVal == null
        || strVal.length() == 0)
    {
    }
    else
    {
      try
      {
        value = new Long(strVal);
      }
      catch (NumberFormatException ex)
      {
        // Text that is not a whole number, e.g. "12.5" or "abc", stores 0 with isnull left false.
        value = new Long(0);
      }
    }
    isnull = false;

    PropertyChangeEvent ev = new PropertyChangeEvent(this, this.name, oldValue, value);
    propertyChanged(ev);

    propertyChanged();
  }

  // get and set

  public void setValue(long val)
  {
    value = new Long(val);
    // Zero marks the property null, so a date of 0 reads as no date.
    isnull = (val == 0);
  }

  public String toString()
  {
    return isnull ? "0" : ((Long) value).toString();
  }

  public String getInspValue()
  {
     long nTime = get();
     // Zero is shown as the ReportDateUnknown label rather than as the epoch.
     if (nTime == 0)
     {
        return JResource.getLabel("ReportDateUnknown");
     }

     DateFormat fmt = DateFormat.getDateTimeInstance();
     return fmt.format(new Date(nTime));
  }
}
