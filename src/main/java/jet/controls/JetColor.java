/*
 * Stores a color property with light gray as its default, converts it to and from text through
 * MiscTools, and lets allowNull decide whether a null color may be stored.
 */
package jet.controls;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import jet.convert.ColorInfo;
import jet.util.MiscTools;

/**
 * Define a color property.<p>
 *
 */
public class JetColor extends JetProperty
  implements ColorInfo
{

  /**
   * Flag whether allow the color value to be null.
   */
  boolean allowNull = true;

  // get and set

  public Color get()
  {
    return isnull ? (Color) defaultValue : (Color) value;
  }

  public void set(Color val)
  {
    setValue(val);
  }

  public void set(String val)
  {
    setValue(val);
  }

  void setValue(Color val)
  {
    Object oldValue = value;

    // When null is not allowed, a null argument is ignored if a color is already stored and
    // otherwise replaced by the default, so constructing with a null color yields light gray.
    if (val == null
        && !allowNull)
    {
      if (value != null)
      {
        // Returning here skips the change event, since the stored color is unchanged.
        return;
      }
      val = (Color) defaultValue;
    }

    value = val;
    // isnull is cleared even when a null color is stored with allowNull set, so get then returns
    // null rather than the default.
    isnull = false;

    PropertyChangeEvent ev = new PropertyChangeEvent(this, name, oldValue, value);
    propertyChanged(ev);
    propertyChanged();
  }

  public String toString()
  {
    return MiscTools.mapColorToString(get());
  }

  /**
   * Constructor
   */
  public JetColor()
  {
    super();
  }

  /**
   * Constructor
   */
  public JetColor(JetObject parent, String name)
  {
    // The shorter constructors pass allowNull as false, so only the four-argument form can store a
    // null color.
    this(parent, name, Color.lightGray, false);
  }

  /**
   * Constructor
   */
  public JetColor(JetObject parent, String name, Color val)
  {
    this(parent, name, val, false);
  }

  /**
   * Constructor
   */
  public JetColor(JetObject parent, String name, Color val, boolean allowNull)
  {
    super(parent, name);
    defaultValue = Color.lightGray;
    this.allowNull = allowNull;
    setValue(val);
    editorType = COLOR_EDITOR;
  }

  void setValue(String val)
  {
    setValue(MiscTools._mapStringToColor(val));
  }

  public int[] getMatchingSqlType()
  {
    return new int[]
      {
    java.sql.Types.CHAR,
    java.sql.Types.VARCHAR,
  };
  }

}
