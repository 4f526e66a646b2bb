package barcode.linearBarcode;

import barcode.BarcodeUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * The barcode bean: holds the settings of a barcode and draws it centred on (centerX, centerY),
 * turned by the orientation (quarter turns). Symbologies: 0 UPC-A, 1 UPC-E, 2 EAN-13, 3 EAN-8
 * (drawn by their LinearBarcode classes), 4 Code 39, 5 Code 128, 6 Codabar. Sizes are given in
 * the scale mode (0 mils, 1 0.01 mm, 2 points), turned into points and multiplied by the unit:
 * setUnit takes the resolution in dots per inch, and the unit is its pixels per point.
 */
public class BarcodeConstraints extends Component
{
	int symbology = 5;
	String message = "";
	int barHeight = 50;
	int narrowWidth = 1;
	int quietZone = 0;
	float ratio = 2;
	int scaleMode = 2;
	String supplement = "";
	boolean checkEnable = false;
	boolean hrDisplay = true;
	Font hrFont = new Font("Dialog", Font.PLAIN, 10);
	int orientation = 0;
	boolean transparent = false;
	int bar128Type = 3;
	boolean exportToPDF = false;
	float unit = 1;
	int centerX = 0;
	int centerY = 0;
	Dimension barDimension = new Dimension();

	public int getBarSymbology() { return symbology; }
	public void setBarSymbology(int symbology) { this.symbology = symbology; }
	public String getBarMessage() { return message; }
	public void setBarMessage(String message) { this.message = message == null ? "" : message; }
	public int getBarHeight() { return barHeight; }
	public void setBarHeight(int barHeight) { this.barHeight = barHeight; }
	public int getBarNarrowWidth() { return narrowWidth; }
	public void setBarNarrowWidth(int narrowWidth) { this.narrowWidth = narrowWidth; }
	public int getBarQuietZone() { return quietZone; }
	public void setBarQuietZone(int quietZone) { this.quietZone = quietZone; }
	public float getBarRatio() { return ratio; }
	public void setBarRatio(float ratio) { this.ratio = ratio; }
	public int getBarScaleMode() { return scaleMode; }
	public void setBarScaleMode(int scaleMode) { this.scaleMode = scaleMode; }
	public String getBarSupplement() { return supplement; }
	public void setBarSupplement(String supplement) { this.supplement = supplement; }
	public boolean getBarCheckEnable() { return checkEnable; }
	public void setBarCheckEnable(boolean checkEnable) { this.checkEnable = checkEnable; }
	public boolean getBarHRDisplay() { return hrDisplay; }
	public void setBarHRDisplay(boolean hrDisplay) { this.hrDisplay = hrDisplay; }
	public Font getBarHRFont() { return hrFont; }
	public void setBarHRFont(Font hrFont) { this.hrFont = hrFont; }
	public int getBarOrientation() { return orientation; }
	public void setBarOrientation(int orientation) { this.orientation = orientation; }
	public void setBarTransparent(boolean transparent) { this.transparent = transparent; }
	public int getBar128Type() { return bar128Type; }
	public void setBar128Type(int bar128Type) { this.bar128Type = bar128Type; }
	public boolean getIsExportToPDF() { return exportToPDF; }
	public void setIsExportToPDF(boolean exportToPDF) { this.exportToPDF = exportToPDF; }
	public float getUnit() { return unit; }
	public void setUnit(float resolution) { this.unit = resolution / 72F; }
	public int getCenterX() { return centerX; }
	public int getCenterY() { return centerY; }

	/** Called by the symbology with the size it draws. */
	public void setBarDimension(Dimension d)
	{
		barDimension = new Dimension(d);
	}

	/** the size of the drawn barcode, as calculateWidth found it */
	public Dimension getPreferredSize()
	{
		if (orientation % 2 == 1)
			return new Dimension(barDimension.height, barDimension.width);
		return new Dimension(barDimension);
	}

	LinearBarcode makeLinear()
	{
		switch (symbology)
		{
			case 0: return new BarcodeUPCA(this);
			case 1: return new BarcodeUPCE(this);
			case 2: return new BarcodeEAN13(this);
			case 3: return new BarcodeEAN8(this);
			default: return null;
		}
	}

	/** Measures the barcode (see getPreferredSize). */
	public void calculateWidth(Graphics g)
	{
		LinearBarcode linear = makeLinear();
		if (linear != null)
		{
			linear.init();
			linear.calculateWidth((Graphics2D)g);
			return;
		}
		drawPattern((Graphics2D)g, false);
	}

	public void paint(Graphics g)
	{
		Graphics2D g2d = (Graphics2D)g.create();
		try
		{
			g2d.rotate(Math.PI / 2 * orientation, centerX, centerY);
			if (!transparent && getBackground() != null)
			{
				g2d.setColor(getBackground());
				g2d.fillRect(centerX - barDimension.width / 2, centerY - barDimension.height / 2,
					barDimension.width, barDimension.height);
			}
			LinearBarcode linear = makeLinear();
			if (linear != null)
			{
				linear.init();
				linear.paint(g2d);
			}
			else
				drawPattern(g2d, true);
		}
		finally
		{
			g2d.dispose();
		}
	}

	/**
	 * Lays out (and, when draw is set, draws) Code 39, Code 128 and Codabar, and records the size.
	 */
	void drawPattern(Graphics2D g2d, boolean draw)
	{
		String text = message;
		String pattern;
		// modules: each digit is one module wide; otherwise bars and spaces take turns, '1' wide
		boolean modules = false;
		switch (symbology)
		{
			case 4:
				if (checkEnable && text.length() > 0)
					text = text + BarcodeUtil.checkCode2(text);
				pattern = BarcodeUtil.Code39Tran(text).toString();
				break;
			case 6:
			{
				StringBuffer chars = BarcodeUtil.codabarTran(text);
				StringBuffer sb = new StringBuffer();
				// a narrow space between the characters
				for (int i = 0; i < chars.length(); i += 7)
				{
					if (i > 0)
						sb.append('0');
					sb.append(chars.substring(i, Math.min(i + 7, chars.length())));
				}
				pattern = sb.toString();
				break;
			}
			default:
				pattern = BarcodeUtil.code128Tran(text, bar128Type).toString();
				modules = true;
				break;
		}
		float narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode) * unit;
		float wide = narrow * ratio;
		float quiet = BarcodeUtil.getUserDimFromMils(quietZone, scaleMode) * unit;
		float height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		float width = 0;
		for (int i = 0; i < pattern.length(); i++)
			width += (modules || pattern.charAt(i) != '1') ? narrow : wide;
		int textHeight = 0;
		FontMetrics fm = null;
		if (hrDisplay && hrFont != null)
		{
			g2d.setFont(hrFont);
			fm = g2d.getFontMetrics();
			textHeight = fm.getHeight();
		}
		barDimension = new Dimension((int)Math.ceil(width + quiet * 2), (int)Math.ceil(height) + textHeight);
		if (!draw)
			return;
		g2d.setColor(getForeground());
		float x = centerX - barDimension.width / 2f + quiet;
		float y = centerY - barDimension.height / 2f;
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			float w = (modules || c != '1') ? narrow : wide;
			boolean bar = modules ? c == '1' : i % 2 == 0;
			if (bar)
				BarcodeUtil.drawbar(g2d, x, y, w, height);
			x += w;
		}
		if (fm != null)
			g2d.drawString(text, centerX - fm.stringWidth(text) / 2, (int)(y + height) + fm.getAscent());
	}
}
