/*
 * Represents a command entry shown with the command editor, holding an integer command id, an
 * optional attached object, and a static counter that hands out ids.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * Define a command property.<p>
 *
 */
public class JetCommand extends JetProperty
{

  private Object oData;

  /** counter used to allocate unique command ids */
  private static int commandCounter = 0;

  /**
   * Text input is ignored, so a command cannot be set from a string.
   */
  public void set(String val)
  {
  }

  public void set(int val)
  {
    setValue(val);
  }

  public void setValue(int val)
  {
    Object oldValue = value;
    value = new Integer(val);
    isnull = false;
    PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, value);
    // Only the event form of propertyChanged is called here, not the no-argument one.
    propertyChanged(ev);
  }

  public int get()
  {
    return isnull ? ((Number) defaultValue).intValue() : ((Number) value).intValue();
  }

  public String toString()
  {
    // Returns an empty string, so a command has no text form.
    return "";
  }

  // constructor

  public JetCommand()
  {
    super();
    editorType = COMMAND_EDITOR;
    setCanChangeByOthers(false);
  }

  public JetCommand(JetObject parent, String name)
  {
    super(parent, name);
    editorType = COMMAND_EDITOR;
    setCanChangeByOthers(false);
  }

  // get and set

  public void setData(Object data)
  {
    this.oData = data;
  }

  public Object getData()
  {
    return this.oData;
  }

  /**
   * Alloc a new command id, unique command id
   */
  public static int allocCommand()
  {
    // Post-increment: the first call returns 0, the next 1, and so on for the life of the class.
    return commandCounter++;
  }

  public String toUnitString()
  {
    return "";
  }
}
