package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * A symbology drawn from the settings of a BarcodeConstraints (the paper). init copies the
 * settings; calculateWidth tells the paper the size of the symbol; paint draws it.
 */
public abstract class LinearBarcode
{
	BarcodeConstraints paper;
	Color foreColor;
	Color backColor;
	int barHeight;
	int narrowWidth;
	int startingQuietZone;
	int scaleMode;
	float unit;
	Font bottomLabelFont;
	boolean showBottomText;
	String supplementText;
	boolean enableCheckDigit;
	boolean isExPDF;
	/** the size of the symbol, passed to the paper */
	Dimension barD = new Dimension();

	public abstract void init();

	public abstract void calculateWidth(Graphics2D g2d);

	public abstract void paint(Graphics2D g2d);
}
