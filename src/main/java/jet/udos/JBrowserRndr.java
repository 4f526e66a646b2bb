/*
 * Renders the browser object: it reads named property values and applies them to a JBrowser. The
 * one-argument setProperty casts the result and delegates to the two-argument form, printing any
 * exception it throws. That form either loads url directly or feeds the Content string in as the
 * page stream. It then sets colours, scrollbar sizes, visibility and a resolution-scaled font.
 * Link actions run through JURL, and child objects are built by JRContainerImpl.
 */
package jet.udos;

import guitools.toolkit.Unit;

import html.JBrowser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.thinviewer.JRContainerImpl;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.JURL;
import jet.util.PropertySetable;

public class JBrowserRndr extends JBrowser implements JRObjectRender,ActionListener {
  public void setProperty(PropertySetable property) {

    // This cast is outside the try, so a property that is not a JBrowserRslt throws instead of
    // being printed.
    JBrowserRslt result = (JBrowserRslt) property;
    try {
      setProperty(property, result.getRecord());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setProperty(PropertySetable property,
                          Record rec) throws Exception {

    JBrowserRslt result = (JBrowserRslt) property;
    // enabled
    setEnabled( ( (Boolean) (property.getPropertyByName("enabled").getObject())).booleanValue());
    // url
    String str = (String) (property.getPropertyByName("Content").getObject());
    String s = (String) (property.getPropertyByName("url").getObject());
    // Null or empty Content loads the page from url alone; otherwise url is passed together with a
    // stream over Content's bytes.
    if (str==null||str.length()==0)
    {
      setUrl(s);
    }else
    try
    {
        // the page's lexer reads the bytes back in the default charset
        setUrl(s,new ByteArrayInputStream(str.getBytes()));
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // foreground
    setForeground( (Color) (property.getPropertyByName("foreground").getObject()));
    // HBarHeight
    setHBarHeight( ( (Integer) (property.getPropertyByName("HBarHeight").getObject())).intValue());
    // VBarWidth
    setVBarWidth( ( (Integer) (property.getPropertyByName("VBarWidth").getObject())).intValue());
    // visible
    setVisible( ( (Boolean) (property.getPropertyByName("visible").getObject())).booleanValue());
    // background
    setBackground( (Color) (property.getPropertyByName("background").getObject()));
    // font
    {
      String strFont = (String) (property.getPropertyByName("fontFace").getObject());
      // Style flags combine with OR; bold and italic together give BOLD|ITALIC = 3.
      int iStyle = java.awt.Font.PLAIN;
      if ( ( (Boolean) (property.getPropertyByName("fontBold").getObject())).booleanValue())
        iStyle |= java.awt.Font.BOLD;
      if ( ( (Boolean) (property.getPropertyByName("fontItalic").getObject())).booleanValue())
        iStyle |= java.awt.Font.ITALIC;
      // fontSize is stored in units, and convertUnitToPixel turns it into pixels at the result's
      // resolution.
      int iSize = ( ( (Integer) (property.getPropertyByName("fontSize").getObject())).intValue());
      // fontSize
      setFont(FontSets.getFont(strFont, iStyle, Unit.convertUnitToPixel(iSize, result.getResolution())));
    }
    // name
    setName( (String) (property.getPropertyByName("name").getObject()));
  }

  public void actionPerformed(ActionEvent e) {
    // The action command carries the URL of the activated link.
    String url = e.getActionCommand();
    try {
      JURL javaUrl = new JURL(url);
      javaUrl.exec();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return;
    }
  }
  public void createChildren(DSContainer container)
  {
    // The handler is bound to this component and builds the container's children into it.
    JRContainerImpl handler = new JRContainerImpl(this);
    handler.createChildren(container);
    handler = null;
  }
}
