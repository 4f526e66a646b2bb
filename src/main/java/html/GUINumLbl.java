/*
 * Draws a list number label, formatting the item number as a letter or a decimal followed by ".  "
 * and drawing it right-aligned in a 40-pixel-wide field.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class GUINumLbl extends GUIText
{
	int type;
	public GUINumLbl(Hyperlinkable hyperlink, Font font, String target, int type, int value)
	{
		super(hyperlink, font, target, null);
		setFont(font);
		this.type = type;
		formatNumber(value);
	}
	public void paint(Graphics g)
	{
		// Types that formatNumber does not handle leave text null, so nothing is drawn.
		if (text == null)
			return;
		Dimension size = getSize();

		char ch = (text.length() > 0) ? text.charAt(0) : ' ';
		Font font = getFont();

		g.setColor(getForeground());
		g.setFont(font);

		int style = font.getStyle();
		// underline, also drawn for links
		if ((style & 4) == 4 || href != null)
			g.drawLine(0, size.height - 3, size.width - 1, size.height - 3);

		FontMetrics fm = g.getFontMetrics(font);
		// The text is right-aligned by subtracting its width from the label's width.
		g.drawString(
			text,
			size.width - fm.stringWidth(text),
			fm.getAscent() + fm.getDescent() - (fm.getLeading() << 2)
		);

		// strike-through
		if ((style & 8) == 8)
		{
			// The line sits at two thirds of the height: a height of 18 gives y 12.
			int nTemp = (int)(size.height / 3.0D * 2D);
			g.drawLine(0, nTemp, size.width - 1, nTemp);
		}
	}
	protected void dump(String pre)
	{
		System.out.println(pre + toString());
	}
	public Dimension getPreferredSize()
	{
		Dimension size = new Dimension();
		Font font = getFont();
		if (font != null)
		{
			FontMetrics fm = getToolkit().getFontMetrics(font);
			size.width = 40;
			size.height = fm.getAscent() + fm.getDescent();
		}
		return size;
	}
	/**
	 * Type 2 gives an uppercase letter, so a value of 3 gives "C.  ". Type 1 gives a lowercase
	 * letter. Types 0, 3 and 4 give the decimal number.
	 */
	private void formatNumber(int value)
	{
		switch (type)
		{
		case 2:
			text = new StringBuffer()
					.append((char)( 65 + value - 1)).append(".  ").toString();
			break;
		case 1:
			text = new StringBuffer()
					.append((char)( 97 + value - 1)).append(".  ").toString();
			break;
		case 0:
		case 3:
		case 4:
			text = new StringBuffer()
					.append(Integer.toString(value)).append(".  ").toString();
		}
	}
}
