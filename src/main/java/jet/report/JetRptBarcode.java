/*
 * Database field shown as a barcode, with its settings held as editable properties grouped under
 * "Barcode". The enumerations map labels to the integer codes that the BarcodeConstraints bean
 * uses. The second constructor copies properties from an existing object, then overwrites the
 * barcode settings from a bean and keeps that bean. getPreferredSize pushes every current setting,
 * the font and the colors into the bean on each call, so the size follows the latest edits.
 */
package jet.report;

import barcode.linearBarcode.BarcodeConstraints;

import java.awt.Dimension;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.FontSets;

public class JetRptBarcode extends JetRptDBField
{
	public JetNumber barheight = new JetNumber(this, "BarHeight", 50);
	public JetEnumeration bar128 = new JetEnumeration(this, "Bar128Type");
	public JetNumber narrowwidth = new JetNumber(this, "NarrowWidth");
	public JetBoolean hrdisplay = new JetBoolean(this, "HRDisplay", true);
	public JetString message = new JetString(this, "Message", "");
	public JetNumber ratio = new JetNumber(this, "Ratio", 2);
	public JetBoolean checkenable = new JetBoolean(this, "CheckEnable", true);
	public JetNumber quietzone = new JetNumber(this, "QuietZone");
	public JetEnumeration symbology = new JetEnumeration(this, "Symbology");
	public JetString supplement = new JetString(this, "Supplement", "");
	public JetEnumeration scalemode = new JetEnumeration(this, "ScaleMode");
	public JetString displayNull = new JetString(this, "DisplayNull");
	public JetColumnName param = new JetColumnName(this, "Parameter");
	public JetBoolean paramdatasource  = new JetBoolean(this, "ParamDataSource",false);
	public JetNumber orientation = new JetNumber(this, "Orientation", 0);
	public JetBoolean useDefaultMessage = new JetBoolean(this, "UseDefaultMessage",false);
	/**
	 * Holds the bean from the copy constructor when one is given; every getPreferredSize call
	 * reuses and overwrites it.
	 */
	private BarcodeConstraints barcodebean = new BarcodeConstraints();

	public JetRptBarcode()
	{
		super();

		setObjectType(264);
		displayNull.set("invalide");
		suppressedIfNull.setEditFlag(0);
				
		super.displayNull.setEditFlag(0);
		wordWrap.setEditFlag(0);
		columnName.setEditFlag(0);
		autoFit.setEditFlag(0);
		maxWidth.setEditFlag(0);
	
		addPropertyGroup("Barcode");
		addPropertyToGroup("BarHeight", "Barcode");
		addPropertyToGroup("NarrowWidth", "Barcode");
		addPropertyToGroup("HRDisplay", "Barcode");
		addPropertyToGroup("Supplement", "Barcode");
		addPropertyToGroup("Orientation", "Barcode");

		addPropertyToGroup("ScaleMode", "Barcode");
		scalemode.add("Points(1/72 inch)", new Integer(2));
		scalemode.add("Mils(0.001 inch)", new Integer(0));
		scalemode.add("Metric(0.01 millimeter)", new Integer(1));
		// Scale mode 2 (points) is the default; the codes are not in label order.
		scalemode.set(new Integer(2));

		addPropertyToGroup("Message", "Barcode");
		addPropertyToGroup("UseDefaultMessage", "Barcode");
		addPropertyToGroup("Ratio", "Barcode");
		addPropertyToGroup("CheckEnable", "Barcode");
		// CheckEnable is declared true but set false here, so new barcodes start with it off; the
		// copy constructor then takes the bean's value.
		checkenable.set(false);
		addPropertyToGroup("QuietZone", "Barcode");

		addPropertyToGroup("Symbology", "Barcode");
		symbology.add("UPC A", new Integer(0));
		symbology.add("UPC E", new Integer(1));
		symbology.add("EAN 13", new Integer(2));
		symbology.add("EAN 8", new Integer(3));
		symbology.add("Code 39", new Integer(4));
		symbology.add("Code 128", new Integer(5));
		symbology.add("Codabar", new Integer(6));
		// Symbology 5 (Code 128) with Bar128Type 3 (Code 128Auto) is the default pair.
		symbology.set(new Integer(5));

		addPropertyToGroup("Bar128Type", "Barcode");
		bar128.add("Code 128A", new Integer(0));
		bar128.add("Code 128B", new Integer(1));
		bar128.add("Code 128C", new Integer(2));
		bar128.add("Code 128Auto", new Integer(3));
		bar128.set(new Integer(3));

		removePropertyFromGroup("TextFormat", "Format");
		format.set("");
	}

	/**
	 * Example: a bean with symbology 4 (Code 39) sets Symbology to 4 and leaves Bar128Type with
	 * edit flag 0.
	 */
	public JetRptBarcode(JetObject obj, BarcodeConstraints bb)
	{
		this();
		// Generic properties are copied first, so the barcode settings taken from the bean
		// afterwards take precedence.
		JetObject.copyProperties(this, obj);
		bar128.set(new Integer(bb.getBar128Type()));
		checkenable.set(bb.getBarCheckEnable());
		narrowwidth.set(bb.getBarNarrowWidth());
		message.set(bb.getBarMessage());
		quietzone.set(bb.getBarQuietZone());
		ratio.set(bb.getBarRatio());
		scalemode.set(new Integer(bb.getBarScaleMode()));
		supplement.set(bb.getBarSupplement());
		symbology.set(new Integer(bb.getBarSymbology()));
		// the 128 type only applies to Code 128
		if (bb.getBarSymbology() != 5)
		{
			bar128.setEditFlag(0);
		}
		barheight.set(bb.getBarHeight());
		hrdisplay.set(bb.getBarHRDisplay());
		orientation.set(bb.getBarOrientation());
		barcodebean = bb;
		// Records that the data comes from a parameter field; isParamDataSource reads this back.
		if (obj instanceof JetRptParameterField)
		{	
		 	paramdatasource.set(true);
		}
	}	

	public String getInstancePrefix()
	{
		return "Barcode";
	}

	public String getPrefix()
	{
		return JResource.getLabel("Barcode");
	}

	public Dimension getPreferredSize()
	{
		String face = getProperty("FontFace").toString();
		// Style bits follow java.awt.Font, with bold as 1 and italic as 2, so bold italic gives 3.
		int style = 0;
		if (((JetBoolean) (getProperty("Bold"))).get())
		{
			style = 1;
		}
		if (((JetBoolean) (getProperty("Italic"))).get())
		{
			style |= 2;
		}
		int size = ((JetNumber) (getProperty("FontSize"))).get();
		// The bean is null only when the copy constructor received null. A fresh bean is then
		// made, and its scale mode 2 is set again from the ScaleMode property below.
		if (barcodebean == null)
		{
			barcodebean = new BarcodeConstraints();
			barcodebean.setBarScaleMode(2);
		}
	
		barcodebean.setBarHRFont(FontSets.getFont(face, style, size));
		barcodebean.setBar128Type((Integer) (bar128.get()));
		barcodebean.setBarCheckEnable(checkenable.get());
		// The bean takes short values for these sizes, hence the casts.
		barcodebean.setBarNarrowWidth((short) narrowwidth.get());
		barcodebean.setBarMessage(message.get());
		barcodebean.setBarQuietZone((short) quietzone.get());
		barcodebean.setBarRatio(ratio.get());
		barcodebean.setBarScaleMode((Integer) (scalemode.get()));
		barcodebean.setBarSupplement(supplement.get());
		barcodebean.setBarSymbology(((Integer) (symbology.get())).intValue());
		barcodebean.setBarHeight((short) barheight.get());
		barcodebean.setBarHRDisplay(hrdisplay.get());
		barcodebean.setBackground(backColor.get());
		barcodebean.setForeground(super.getForeColor());
		barcodebean.setBarOrientation(orientation.get());
		return barcodebean.getPreferredSize();
	} 

	public boolean isParamDataSource()
	{
		return paramdatasource.get();
	} 

}
