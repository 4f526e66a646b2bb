/*
 * Renders the hyperlink object by copying named property values onto a HyperLinkField. The
 * one-argument setProperty casts the result and delegates, printing any exception. The
 * two-argument form sets the URL, state, colours and a font scaled to the result's resolution. It
 * also sets the per-format hyperlink switches for PDF, Excel and HTML, the image, tooltip and
 * alignment. It then sets the display text and finally an executor class created by reflection
 * from ExecClassName.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;

import jet.connect.Record;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JHyperLinkRndr extends HyperLinkField implements JRObjectRender {
  
  public void setProperty (PropertySetable property)
  {
    // The cast is outside the try, so a property of another type throws a ClassCastException.
    JHyperLinkRslt result = (JHyperLinkRslt) property;
    try
    {
      setProperty (property, result.getRecord());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setProperty (PropertySetable property, Record rec)
  {
    // Used only for its resolution when the font size is converted to pixels.
    JHyperLinkRslt result = (JHyperLinkRslt) property;
    // URL
    setURL ((String) (property.getPropertyByName ("URL").getObject()));
    // enabled
    setEnabled (((Boolean) (property.getPropertyByName ("enabled").getObject())).booleanValue());
    // foreground
    setForeground ((Color) (property.getPropertyByName ("foreground").getObject()));
    // visible
    setVisible (((Boolean) (property.getPropertyByName ("visible").getObject())).booleanValue());
    // background
    setBackground((Color) (property.getPropertyByName("background").getObject()));
    // font
    {
      String strFont = (String) (property.getPropertyByName ("fontFace").getObject());
      int iStyle = java.awt.Font.PLAIN;
      if (((Boolean) (property.getPropertyByName ("fontBold").getObject())).booleanValue())
        iStyle |= java.awt.Font.BOLD;
      if (((Boolean) (property.getPropertyByName ("fontItalic").getObject())).booleanValue())
        iStyle |= java.awt.Font.ITALIC;
      // Unit size converted to pixels at the result's resolution, as in the browser renderer.
      int iSize = (((Integer) (property.getPropertyByName ("fontSize").getObject())).intValue());
      // fontSize
      setFont(FontSets.getFont (strFont, iStyle, Unit.convertUnitToPixel (iSize, result.getResolution())));

    }
    // autoFit
    setAutoFit( ((Boolean) (property.getPropertyByName ("autoFit").getObject())).booleanValue());
    // EnableHyperlinkOnPDF
    setEnableHyperlinkOnPDF (((Boolean) (property.getPropertyByName ("EnableHyperlinkOnPDF").getObject())).booleanValue());
    // EnableHyperlinkOnExcel
    setEnableHyperlinkOnExcel(((Boolean) (property.getPropertyByName ("EnableHyperlinkOnExcel").getObject())).booleanValue());
    // EnableHyperlinkOnHTML
    setEnableHyperlinkOnHTML(((Boolean) (property.getPropertyByName ("EnableHyperlinkOnHTML").getObject())).booleanValue());
    // displayImage
    setDisplayImage((Image) property.getPropertyByName("displayImage").getObject());
    // name
    setName( (String) (property.getPropertyByName("name").getObject()));
    // tooltiptext
    setToolTipText( (String) (property.getPropertyByName("toolTipText").getObject()));
    // alignment
    Integer alignment = (Integer)property.getPropertyByName("alignment").getObject();
    // A null alignment leaves the field's current alignment unchanged.
    if (alignment != null)
      setAlignment(alignment.intValue());
    // display value
    Propertiable propertiable = property.getPropertyByName("displayValue");
    String disVal = (String) (propertiable.getObject());
    // A value changed by another source is turned back into ISO-8859-1 bytes and decoded again
    // with the platform default charset; if that throws, disVal keeps the value it was read with.
    if (propertiable.isChangeByOther())
    {
      try
      {
        disVal = new String(disVal.getBytes("8859_1"));
      }
      catch (Exception ex)
      {
      }
    }
    setDisplayValue(disVal);
    // hyperlink executable
    try {
    	// The named class must implement HyperLinkExecutable and have a public no-argument
    	// constructor, e.g. jet.udos.IEExecuter; if loading or creating it fails, the current
    	// executable stays in place.
    	setHyperLinkExecutable((HyperLinkExecutable)
    			Class.forName((String) property.getPropertyByName("ExecClassName").getObject()).newInstance());
    }
    catch (Exception ex)
    {
    }
  }

}
