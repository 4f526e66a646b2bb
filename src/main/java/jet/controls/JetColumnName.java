package jet.controls;

import jet.convert.ColumnNameInfo;

/**
 * Define a column name property<p>
 *
 */
public class JetColumnName extends JetStringList 
  implements JetColumnable, ColumnNameInfo
{

  /**
   * Display name.
   */
  private String dispName;

  void setValue(String val)
  {
    if (val != null)
    {
      super.setValue(val.toUpperCase());
      dispName = val;
    }
    else
    {
      super.setValue(val);
    }
  }

  public JetColumnName()
  {
    super();
    setEditorType(CHOICE_EDITOR);
  }

  public JetColumnName(JetObject parent, String name)
  {
    super(parent, name);
    setEditorType(CHOICE_EDITOR);
  }

  public JetColumnName(JetObject parent, String name, String list)
  {
    super(parent, name, list);
    setEditorType(CHOICE_EDITOR);
  }

  public void setEditable(boolean flag)
  {
    if (flag)
    {
      setEditorType(COMBO_EDITOR);
    }
    else
    {
      setEditorType(CHOICE_EDITOR);
    }
  }

  /**
   * Get display name.
   */
  public String getDispName()
  {
    return dispName;
  }

  /**
   * Set display name.
   */
  public void setDispName(String name)
  {
    dispName = name;
  }

  /**
   * Returns the display name, or an empty string if there is none.
   */
  public String toUnitString()
  {
    if (dispName != null)
    {
      return dispName;
    }
    return "";
  }
}
