/*
 * Draws a minimize glyph on the inherited button face and toggles a flat flag on each action. It
 * draws a thick underline near the bottom, or a small block near the centre when flat.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

// Window Control button
public class MinimizeControlButton extends WindowControlButton
	{
	private boolean flat = false;
	
	public MinimizeControlButton()
		{
		super();
		}
		
		
	public void setFlat(boolean f)
		{
		if (flat != f)
			{
			flat = f;
			repaint();
			}
		}
		
		
	public void paint(Graphics g)
		{
		super.paint(g);
		
		Dimension dim = getSize();
		
		if (flat)
			{
			int x = dim.width / 2 - 2;
			int y = dim.height / 2 - 2;
			int y2 = y + 3;
			
			if (raised == false)
				{
				x++; y++;
				y2++;
				}
			
			g.setColor(Color.black);
			// x++ yields the old value, so the three calls draw vertical lines at x, x+1 and x+2,
			// each from y to y2.
			g.drawLine(x, y, x++, y2);
			g.drawLine(x, y, x++, y2);
			g.drawLine(x, y, x, y2);
			}
		else
			{
			int x = 4;
			int lenx = dim.width - 10;
			int y2 = dim.height - 10;
			
			if (raised == false)
				{
				x++;
				y2++;
				}

			g.setColor(Color.black);
			// y2++ takes effect after this call, so the two lines sit at height-10 and height-9
			// and form a two-pixel bar.
			g.drawLine(x, y2, x + lenx, y2++);
			g.drawLine(x, y2, x + lenx, y2);
			}
		}
	
	
	public boolean isFlat()
		{
		return flat;
		}

	// toggle the flat state
	protected void doActions()
		{
		flat = !flat;
		super.doActions();
		}
	}
