/*
 * Declares the designer-side properties of the browser object and their defaults. Each Jet* field
 * registers itself under a name string, and JBrowserRndr reads the values back with those exact
 * strings. The constructor moves every property into one "others" group and sets defaults: enabled
 * and visible on, 13-unit scrollbars, AutoFit off, the name "scrollpanel0" and an 80 by 25 size.
 * The name prefixes come from getInstancePrefix and from the UDOName property.
 */
package jet.udos;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JBrowserTmpl extends JRObjectTemplate {
  public JetBoolean enabled = new JetBoolean(this, "enabled");

  public JetString url = new JetString(this, "url");

  /**
   * The name is "Content" with a capital C; the renderer looks it up with that exact spelling.
   */
  public JetString content = new JetString(this, "Content");

  public JetColor foreground = new JetColor(this, "foreground");

  public JetNumber HBarHeight = new JetNumber(this, "HBarHeight");

  public JetNumber VBarWidth = new JetNumber(this, "VBarWidth");

  public JetBoolean visible = new JetBoolean(this, "visible");

  public JetColor background = new JetColor(this, "background");

  public JetFont fontFace = new JetFont(this, "fontFace");

  public JetUnitNumber fontSize = new JetUnitNumber(this, "fontSize");

  public JetBoolean fontItalic = new JetBoolean(this, "fontItalic");

  public JetBoolean fontBold = new JetBoolean(this, "fontBold");

  public JetString name = new JetString(this, "name");

  /* a property for dynamic fit size. */
  public JetBoolean autoFit = new JetBoolean(this, "AutoFit");
  public String getInstancePrefix() {
    return "JBrowser";
  }

  public JBrowserTmpl() {
    super();
    // Background leaves the inherited Color group and is added to "others" further down, so it
    // appears there only.
    removePropertyFromGroup("Color", "Background");
    String groupName = "others";
    addPropertyGroup(groupName);
    // enabled
    addPropertyToGroup("enabled", groupName);
    enabled.set(true);
    // url
    addPropertyToGroup("url", groupName);
    // Content
    addPropertyToGroup("Content", groupName);
    // foreground
    addPropertyToGroup("foreground", groupName);
    // HBarHeight
    addPropertyToGroup("HBarHeight", groupName);
    // Both scrollbar dimensions default to 13.
    HBarHeight.set(13);
    // VBarWidth
    addPropertyToGroup("VBarWidth", groupName);
    VBarWidth.set(13);
    // visible
    addPropertyToGroup("visible", groupName);
    visible.set(true);
    // dynamic fit size
    addPropertyToGroup("AutoFit",groupName);
    autoFit.set(false);
    //background
    addPropertyToGroup("background", groupName);
    // font
    addPropertyToGroup("fontFace", groupName);
    addPropertyToGroup("fontSize", groupName);
    addPropertyToGroup("fontItalic", groupName);
    addPropertyToGroup("fontBold", groupName);
    // name
    addPropertyToGroup("name", groupName);
    this.name.set("scrollpanel0");

    // set size
    width.set(80);
    // width and height are inherited fields; the default size is 80 by 25.
    height.set(25);
  }

  public boolean isGetPreferredSizeFromRender(){
    // When AutoFit is true, the preferred size is taken from the renderer.
    return autoFit.get();
  }
  public String getPrefix() {
    // Uses the string form of the UDOName property, not the fixed "JBrowser" instance prefix.
    return nameToProperty("UDOName").toString();
  }
}
