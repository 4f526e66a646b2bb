/*
 * Draws a maximize glyph on top of the inherited button face and toggles a maximized flag on each
 * action. When maximized it draws two overlapping half-size frames; otherwise it draws one frame
 * with a doubled top edge.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

// Window Control button
public class MaximizeControlButton extends WindowControlButton 
	{
	private boolean maximized = false;
	
	public MaximizeControlButton()
		{
		super();
		}
		
			
	public boolean isMaximized()
		{
		return maximized;
		}
		
		
	public void paint(Graphics g)
		{
		super.paint(g);
		
		Dimension dim = getSize();
		g.setColor(Color.black);
		
		if (maximized)
			{
			int x = 3;
			int y = 2;
			// Each frame is half the inner size: a 16x14 button gives lenx 5 and leny 5, with the
			// lower frame starting at x 3 and its top edge at y 6.
			int lenx = (dim.width - 2 * x) / 2;
			int leny = (dim.height - 2 * y) / 2;

			int x2 = x + lenx - 2;
			int y2 = y + leny - 1;
			
			// A pressed, not raised, button shifts the glyph one pixel right and down.
			if (raised == false)
				{
				x++; y++;
				x2++; y2++;
				}

			// top rectangle
			g.drawLine(x2, y, x2 + lenx, y);
			y++;
			g.drawRect(x2, y, lenx, leny--);
			
			// bottom rectangle
			g.drawLine(x, y2, x + lenx, y2);
			y2++;
			g.drawRect(x, y2, lenx, leny);
			// Filling the inside of the lower frame with the background hides the upper frame's
			// lines behind it.
			g.setColor(PsqlTools.BACKGROUND);
			y2++;
			g.fillRect(x+1, y2, lenx - 1, leny - 2);
			}
		else
			{
			int x = 3;
			int y = 2;
			int lenx = dim.width - 2 * (x +1);
			int leny = dim.height - 2 * (y + 1) - 1;

			
			if (raised == false)
				{
				x++;
				y++;
				}

			g.drawLine(x, y, x + lenx, y);
			y++;
			g.drawRect(x, y, lenx, leny);
			}
		}
		
	
	// toggle the maximized state
	protected void doActions()
		{
		// The flag flips before the inherited action runs.
		maximized = !maximized;
		super.doActions();
		}
	
		
	public void setMaximized(boolean max)
		{
		if (maximized != max)
			{
			maximized = max;
			repaint();
			}
		}
	}
