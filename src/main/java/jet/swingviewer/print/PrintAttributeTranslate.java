/*
 * Maps fixed text keys to standard javax.print attribute constants for media tray, orientation,
 * chromaticity, print quality, sides and sheet collation. translate looks a key up in this
 * bundle's table and keeps the result. getAttribute then returns that result, or throws
 * NoSuchPrintAttributeException when no attribute was found.
 */
package jet.swingviewer.print;

import java.util.ListResourceBundle;

import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.SheetCollate;
import javax.print.attribute.standard.Sides;

import jet.bean.PrintConfig;

public class PrintAttributeTranslate extends ListResourceBundle implements PrintConfig {

	/**
	 * Key/value pairs served through ListResourceBundle; a key must match exactly, including case
	 * and any spaces.
	 */
	static final Object[][] contents = {
		//MediaTray attributes
		{"tray_manual", MediaTray.MANUAL},
        {"tray_bottom", MediaTray.BOTTOM},
        {"tray_envelope", MediaTray.ENVELOPE},
        {"tray_large_capacity ", MediaTray.LARGE_CAPACITY},
        {"tray_main", MediaTray.MAIN},
        {"tray_middle", MediaTray.MIDDLE},
        {"tray_side", MediaTray.SIDE},
        {"tray_top", MediaTray.TOP},
        //OrientationRequested attributes
        {"orientation_landscape", OrientationRequested.LANDSCAPE},
        {"orientation_portrait", OrientationRequested.PORTRAIT},
        {"orientation_reverse_landscape", OrientationRequested.REVERSE_LANDSCAPE},
        {"orientation_reverse_portrait", OrientationRequested.REVERSE_PORTRAIT},
        //Chromaticity attributes
        {"chromaticity_color", Chromaticity.COLOR},
        {"chromaticity_monochrome", Chromaticity.MONOCHROME},
        //PrintQuality attributes
        {"quality_draft", PrintQuality.DRAFT},
        {"quality_high", PrintQuality.HIGH},
        {"quality_normal", PrintQuality.NORMAL},
        //Sides attributes
        {"sides_duplex", Sides.DUPLEX},
        {"sides_one_sided", Sides.ONE_SIDED},
        {"sides_tumble", Sides.TUMBLE},
        //SheetCollate attributes
        {"sheetcollate_collated", SheetCollate.COLLATED},
        {"sheetcollate_uncollated", SheetCollate.UNCOLLATED}
	};

	/**
	 * Holds the result of the last translate call that had a non-empty key. It is null until such
	 * a call, and null again after an unknown key.
	 */
	private Object attribute;

	public Object getAttribute() throws NoSuchPrintAttributeException
	{
		if(this.attribute == null)
		{
			throw new NoSuchPrintAttributeException();
		}

		return this.attribute;
	}

	public PrintAttributeTranslate()
	{
	}

	public PrintAttributeTranslate(String attribute)
	{
		translate(attribute);
	}

	/**
	 * translate print attributes such as chromaticity_monochrome,
	 * then you can get them
	 *
	 * @param attribute the attribute to be translated
	 */
	public void translate(String attribute)
	{
		// Null or empty input leaves the previous result unchanged. A non-empty key that is not in
		// the table sets the result to null, because handleGetObject returns null for absent keys.
		if(attribute != null && attribute.length() > 0)
		{
			this.attribute = handleGetObject(attribute);
		}
	}

	public Object[][] getContents()
	{
		return contents;
	}
}
