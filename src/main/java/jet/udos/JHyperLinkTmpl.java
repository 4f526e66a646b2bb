/*
 * Declares the editable properties of a hyperlink report object and sets their defaults, property
 * groups and choice lists. Each field wraps one property registered under a string name. Those
 * names, such as URL, target, alignment, original and EnableHyperlinkOnHTML, are the keys that
 * JHyperLinkRslt reads back with getPropertyByName, so changing a name string breaks that lookup.
 */
package jet.udos;

import guitools.PainterConstants;

import java.awt.Color;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JHyperLinkTmpl extends JRObjectTemplate implements PainterConstants
{
    public JetString URL;
    public JetBoolean enabled;
    public JetColor foreground;
    public JetBoolean visible;
    public JetColor background;
    public JetFont fontFace;
    public JetUnitNumber fontSize;
    public JetBoolean fontItalic;
    public JetBoolean fontBold;
    public JetBoolean autoFit;
    public JetImgProperty displayImage;
    public JetBoolean original;
    public JetString name;
    public JetString toolTipText;
    public JetString displayValue;
    public JetStringList execClassName;
    public JetStringList target;
    public JetBoolean enableHyperlinkOnPDF;
    public JetBoolean enableHyperlinkOnExcel;
	public JetBoolean enableHyperlinkOnHTML;
    public JetEnumeration align;
    public JetString alt;
    public JetNumber columnNumber;
    public JetNumber rowNumber;

    public JHyperLinkTmpl()
    {
        // The second argument is the property's registered name, which does not always match the
        // field: align is registered as alignment, alt as Alt and execClassName as ExecClassName.
        // addPropertyToGroup and the result class use these registered names.
        URL = new JetString( this, "URL" );
        enabled = new JetBoolean( this, "enabled" );
        foreground = new JetColor( this, "foreground" );
        visible = new JetBoolean( this, "visible" );
        background = new JetColor( this, "background", Color.white, true );
        fontFace = new JetFont( this, "fontFace" );
        fontSize = new JetUnitNumber( this, "fontSize" );
        fontItalic = new JetBoolean( this, "fontItalic" );
        fontBold = new JetBoolean( this, "fontBold" );
        autoFit = new JetBoolean( this, "autoFit" );
        displayImage = new JetImgProperty( this, "displayImage" );
        original = new JetBoolean( this, "original" );
        name = new JetString( this, "name" );
        toolTipText = new JetString( this, "toolTipText" );
        displayValue = new JetString( this, "displayValue" );
        execClassName = new JetStringList( this, "ExecClassName", "jet.udos.IEExecuter" );
        target = new JetStringList( this, "target" );
        // The three per-format hyperlink switches start as true, so links are written by default;
        // the HTML one is the flag toHTML checks.
        enableHyperlinkOnPDF = new JetBoolean(this, "EnableHyperlinkOnPDF", true);
        enableHyperlinkOnExcel= new JetBoolean(this, "EnableHyperlinkOnExcel", true);
		enableHyperlinkOnHTML = new JetBoolean(this, "EnableHyperlinkOnHTML", true);
        align = new JetEnumeration( this, "alignment" );
        alt = new JetString( this, "Alt" );

        // Excel column and row number properties
        columnNumber = new JetNumber( this, "ColumnNumber", 0);
        rowNumber = new JetNumber( this, "RowNumber", 0);

        // Codes 1 to 9 run row by row from top to bottom, left to right within a row. The result
        // class reduces them with (code - 1) % 3, so the default LeftCenter, 4, becomes column 0
        // and its text is trimmed from the end when too wide.
        align.add( "LeftTop", new Integer( 1 ) );
        align.add( "CenterTop", new Integer( 2 ) );
        align.add( "RightTop", new Integer( 3 ) );
        align.add( "LeftCenter", new Integer( 4 ) );
        align.add( "CenterCenter", new Integer( 5 ) );
        align.add( "RightCenter", new Integer( 6 ) );
        align.add( "LeftBottom", new Integer( 7 ) );
        align.add( "CenterBottom", new Integer( 8 ) );
        align.add( "RightBottom", new Integer( 9 ) );
        align.set( "LeftCenter" );
        addPropertyToGroup( "URL", "Others" );

        enabled.set( true );
        addPropertyToGroup( "ExecClassName", "Others" );
        // The executor choices are two class names; jet.udos.IEExecuter is also the default passed
        // to the property's constructor.
        Vector v = new Vector( 2 );
        v.addElement( "jet.udos.IEExecuter" );
        v.addElement( "jet.udos.RPTExecuter" );
        execClassName.setList( v );

        addPropertyGroup( "Color" );
        addPropertyToGroup( "foreground", "Color" );
        // Color(255) puts 255 in the blue byte, so links default to pure blue, which the result
        // class writes as 0000ff.
        foreground.set( new Color( 255 ) );
        addPropertyToGroup( "visible", "Others" );
        visible.set( true );

        addPropertyGroup( "Color" );
        addPropertyToGroup( "background", "Color" );
        background.set( new Color( 0xffffff ) );

        addPropertyGroup( "Font" );
        addPropertyToGroup( "fontFace", "Font" );
        addPropertyToGroup( "fontSize", "Font" );
        addPropertyToGroup( "fontItalic", "Font" );
        addPropertyToGroup( "fontBold", "Font" );
        fontFace.set( "Dialog" );
        fontSize.set( 12 );
        fontItalic.set( false );
        fontBold.set( false );

        addPropertyGroup( "Image" );
        addPropertyToGroup( "displayImage", "Image" );
        original.set( false );
        addPropertyToGroup( "original", "Image" );

        addPropertyToGroup( "autoFit", "Others" );
        addPropertyToGroup( "target", "Others" );
        autoFit.set( false );
        addPropertyToGroup( "toolTipText", "Others" );

        addPropertyToGroup( "alignment", "Others" );
        addPropertyToGroup( "displayValue", "Others" );
        addPropertyToGroup("EnableHyperlinkOnPDF", "Others");
        addPropertyToGroup("EnableHyperlinkOnExcel", "Others");
		addPropertyToGroup("EnableHyperlinkOnHTML", "Others");
        addPropertyToGroup("Alt", "Image");
        width.set( 80 );
        height.set( 25 );
        // Targets are stored without a leading underscore; the result class prepends it, so self
        // is written as _self.
        Vector vv = new Vector( 4 );
        vv.addElement( "blank" );
        vv.addElement( "self" );
        vv.addElement( "parent" );
        vv.addElement( "top" );
        target.setList( vv );
        target.set( "self" );

        removePropertyFromGroup( "Color", "Background" );

        addPropertyToGroup("ColumnNumber", "Excel");
        addPropertyToGroup("RowNumber", "Excel");
        columnNumber.setCanChangeByOthers(false);
        rowNumber.setCanChangeByOthers(false);
    }

    public String getInstancePrefix()
    {
        return "JHyperLink";
    }
    public boolean isGetPreferredSizeFromRender()
    {
        return true;
    }
    public String getPrefix()
    {
        return this.nameToProperty( "UDOName" ).toString();
    }




}
