/*
 * Previews one chart style at a time on a panel titled "Sample"; the mode given to the constructor
 * decides which painter paintComponent runs: a zigzag line, a filled rectangle, a sample word, a
 * background, or centered text. In LABEL and LEGEND modes nothing is painted directly; a
 * LabelWrapper or a JLabel holding the legend icon is added as a child and placed by hand, because
 * the layout is null. The style setters only store their object, so callers must repaint
 * afterwards; setLegendKey and updateLabel repaint themselves. Each painter reads the board's size
 * and insets at paint time.
 */
package chart.dialog;

import chart.ChartLabel;
import chart.graphics.ChartBackground;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.ChartLabelProperties;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ChartSampleBoard extends JPanel
{
	/**
	 * Mode values passed to the constructor and switched on in paintComponent; LABEL and LEGEND
	 * have no painter of their own.
	 */
	public static final int LINE 		= 0;
	public static final int FILL 		= 1;
	public static final int FONT 		= 2;
	public static final int BACKGROUND 	= 3;
	public static final int FORMAT 		= 4;
	public static final int LABEL 		= 5;
	public static final int LEGEND 		= 6;

	/**
	 * Values for fillType; FILL_IMAGE and FILL_GRADIENT also require fillPattern to be a
	 * ChartCustomizedPattern or a ChartGradientPattern, because paintFill casts it.
	 */
	public static final int FILL_NONE 		= 0;
	public static final int FILL_COLOR 		= 1;
	public static final int FILL_TEXTURE 	= 2;
	public static final int FILL_IMAGE 		= 3;
	public static final int FILL_GRADIENT 	= 4;

	private String text;
	private int fillType;		//fill pattern color, texture, image, gradient
	private int mode;			//Line, fill, font, background, format(text)
	private ChartPenStyle penStyle;
	private ChartFillPattern fillPattern;	//color, texture, image, or gradient
	private ChartTextStyle textStyle;
	private ChartBackground background;
	private ChartIcon key;
	/**
	 * label and labelWrapper stay null until the first setChartLabel call, which creates both
	 * together; updateLabel needs them set.
	 */
	private ChartLabel label;
	private LabelWrapper labelWrapper;


    /**
     * Overloads rather than overrides JComponent.setBackground(Color); the value is read only in
     * BACKGROUND mode, where paintBackground uses it without a null check.
     */
    public void setBackground(ChartBackground background)
    {
        this.background = background;
    }

	
	public ChartSampleBoard(int mode)
	{
		super();
		this.mode = mode;
		// With no layout manager, the child icon and label wrapper get their places only from
		// explicit setBounds calls.
		this.setLayout(null);
		this.setBorder(new TitledBorder(new EtchedBorder(), "Sample"));
	}

	public void setFillPattern(ChartFillPattern fillPattern, int style)
	{
		this.fillPattern = fillPattern;
		this.fillType = style;
	}


	private void paintBackground(Graphics2D g)
	{
		Dimension d = getSize(null);
		// Paints into the middle two thirds of the board; for a 300x150 board the rectangle is
		// (50, 25, 200, 100).
		Rectangle r = new Rectangle(d.width/6, d.height/6, 
					d.width*2/3, d.height*2/3);
		background.paintBackground(g, r);
	    g.setColor(Color.lightGray);
		// XOR drawing keeps the core-area outline visible over any background colour.
		g.setXORMode(Color.red);
		
		g.draw(background.getCoreArea(r));
	}


	private void drawString(Graphics2D g)
	{//draw "text"
		if (text == null)
			return;
	
	    Dimension d = getSize(null);
    	FontRenderContext frc = g.getFontRenderContext();
		// Uses the panel's own font, not textStyle.
		TextLayout tl = new TextLayout(text, getFont(), frc);
		RectangularShape rect = (RectangularShape)tl.getBounds();
		
		// Centres the text: x is (width - text width)/2 and the baseline is (height + text
		// height)/2, so 12-pixel-high text on a 100-high board has its baseline at 56.
		tl.draw(g, (float)(d.width-(rect.getWidth()))/2.0f, 
				(float)(d.height+rect.getHeight())/2.0f);
	}


	private void paintLine(Graphics2D g)
	{
		Dimension d = getSize(null);
		Insets b = this.getInsets();
		float x = b.left;
		float y = b.top;
		float w = d.width-b.left-b.right;
		float h = d.height - b.top -b.bottom;
		// n is half the pen width; peaks and base points are pulled in by n so that a thick stroke
		// stays inside the content area. With no pen style it stays 0.5.
		float n = 0.5f;

		if (penStyle != null)
		    n = penStyle.getPenWidth()/2.0f;
		
		// Zigzag: flat from 5% to 35% of the width, two peaks at 41% and 59%, then flat again to
		// 95%.
		java.awt.geom.GeneralPath polyline = new GeneralPath();
		polyline.moveTo(x+0.05f*w, y+0.95f*h-n);
		polyline.lineTo(x+0.35f*w, y+0.95f*h-n);
		polyline.lineTo(x+0.41f*w, y+0.05f*h+n);
		polyline.lineTo(x+0.47f*w, y+0.95f*h-n);
		polyline.lineTo(x+0.53f*w, y+0.95f*h-n);
		polyline.lineTo(x+0.59f*w, y+0.05f*h+n);
		polyline.lineTo(x+0.65f*w, y+0.95f*h-n);
		polyline.lineTo(x+0.95f*w, y+0.95f*h-n);
		if (penStyle != null)
			penStyle.draw(g, polyline);
	}


	private void paintFill(Graphics2D g)
	{
		if (fillPattern == null)
			return;
	
		Dimension d = getSize(null);
		Insets b = this.getInsets();
		float x = b.left;
		float y = b.top;
		float w = d.width-b.left-b.right;
		float h = d.height - b.top -b.bottom;
	
		// The fill area sits 10 pixels inside the border insets on every side.
		x += 10f;
		y += 10f;
		w -= 20f;
		h -= 20f;
	
		switch (fillType)
		{
		case FILL_NONE:
			return;
		case FILL_COLOR:
			//if NONE composite method, no effect (or erase)
			fillPattern.fill(g, new Rectangle2D.Float(x, y, w, h));
			return;
		case FILL_TEXTURE:
			fillPattern.fill(g, new Rectangle2D.Float(x, y, w, h));
			return;
		case FILL_IMAGE:
			ChartCustomizedPattern fp = (ChartCustomizedPattern)fillPattern;
			BufferedImage img = fp.getImageCopy();
			if (img == null)
				return;
		
			fp.fillScaledImage(g, new Rectangle2D.Float(x, y, w, h), img);
	
    	    // setXORMode replaces the composite, so it is saved here and restored before
    	    // returning.
    	    Composite composite = g.getComposite();	//save it
		    g.setXORMode(Color.red);

		    //draw anchor and anchor rect
			g.translate(x, y);
			// The anchor is held as fractions of the fill area and scaled by w and h; an anchor x
			// of 0.5 with w = 200 is drawn 100 pixels from the fill origin, which the translate
			// has made (0,0).
			Rectangle2D.Float re = ((ChartCustomizedPattern)fillPattern).getAnchor();
			g.draw(new Rectangle2D.Float(re.x*w, re.y*h, re.width*w, re.height*h));
			g.translate(-x, -y);
    	    g.setComposite(composite);
			return;
		case FILL_GRADIENT:
			fillPattern.fill(g, new Rectangle2D.Float(x, y, w, h));
	
    	    composite = g.getComposite();	//save it
		    g.setXORMode(Color.red);
			//draw the start and end point

			g.translate(x, y);		
			Point2D.Float p0 = ((ChartGradientPattern)fillPattern).getStartPoint();
			Point2D.Float p1 = ((ChartGradientPattern)fillPattern).getEndPoint();
			
			// Each gradient point gets a 10-pixel cross; its coordinates are fractions of the fill
			// area, like the anchor above.
			g.draw(new Line2D.Float(p0.x*w-5f, p0.y*h, 
				p0.x*w+5f, p0.y*h));
			g.draw(new Line2D.Float(p0.x*w, p0.y*h-5f, 
				p0.x*w, p0.y*h+5f));

			g.draw(new Line2D.Float(p1.x*w-5f, p1.y*h, 
				p1.x*w+5f, p1.y*h));
			g.draw(new Line2D.Float(p1.x*w, p1.y*h-5f, 
				p1.x*w, p1.y*h+5f));


			g.translate(-x, -y);		
    	    g.setComposite(composite);
			return;
		}
	
	}


	private void paintFont(Graphics2D g)
	{
	    Dimension d = getSize(null);
		g.setBackground(Color.white);
		// Clears a white area that leaves 5 pixels at the sides, 20 at the top and 10 at the
		// bottom.
		g.clearRect(5, 20, d.width-10, d.height-30);
	
		ChartText string = new ChartText("Party", textStyle);
		RectangularShape br = (RectangularShape)string.getBounds();
		float x = (d.width-(float)br.getWidth())/2.0f;
		float y = (d.height-(float)br.getHeight())/2;
		// The bounds' x and y are subtracted so that the top-left corner of the text bounds, not
		// the drawing origin, lands at the centred point.
		string.drawText(g, x-(float)br.getX(), y-(float)br.getY());
	}

	public void setLegendKey(ChartIcon key)
	{
		this.key = key;
		// removeAll also drops any label wrapper that was added earlier.
		this.removeAll();
		JLabel icon = new JLabel();
		icon.setIcon(key);
		this.add(icon);

		Dimension iconSize = icon.getPreferredSize();	//icon label
		// Centring uses the board's current size, so the icon is placed well only once the board
		// has been given its bounds.
		Dimension frameSize = this.getSize();
		icon.setBounds((frameSize.width-iconSize.width)/2, 
			(frameSize.height-iconSize.height)/2, iconSize.width, iconSize.height);	
		this.repaint();
	}

	

	/**
	 * Re-initialises and re-locates the label, then makes the wrapper twice the label's size and
	 * centres it: a 40x10 label on a 200x100 board gives a wrapper at (60, 40, 80, 20). The label
	 * gets the same bounds. setChartLabel must have been called first.
	 */
	public void updateLabel()
	{
		label.init();
		label.locate();
		Dimension size = label.getSize();
		Dimension boardSize = this.getSize();
		labelWrapper.setBounds(boardSize.width/2-size.width, 
				boardSize.height/2-size.height, 2*size.width, 2*size.height);
		label.setBounds(labelWrapper.getBounds());
		this.repaint();
	}

	public void setTextStyle(ChartTextStyle textStyle)
	{
		this.textStyle = textStyle;
	}

	protected void paintComponent(Graphics gg)
	{
		super.paintComponent(gg);
		// Paints on a copy of the Graphics so that XOR mode, translations and composites do not
		// carry into later painting; the copy is disposed at the end.
		Graphics2D g = (Graphics2D)gg.create();
		switch(mode)
		{
		case LINE:
			paintLine(g);
			break;
		case FILL:
			paintFill(g);
			break;
		case FONT:
			paintFont(g);
			break;
		case BACKGROUND:
			paintBackground(g);
			break;
		case FORMAT:
			drawString(g);
			break;
		// These modes are shown by child components, not painted here.
		case LABEL:
			break;
		case LEGEND:
			break;
		}
	
		g.dispose();
    }

	public void setChartLabel(ChartLabelProperties properties)
	{
		// Later calls keep the same label and wrapper and only replace the properties.
		if (label == null)
		{
			label = new ChartLabel();
			labelWrapper = new LabelWrapper(this, label);
		}
		
        label.setProperties(properties);
		// AWT's add first removes a component that is already in the container, so repeated calls
		// leave the wrapper in it only once.
		this.add(labelWrapper);
	}


	public void setPenStyle(ChartPenStyle penStyle)
	{
		this.penStyle = penStyle;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
