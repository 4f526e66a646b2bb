package guitools.psql;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/**
 * The bar between the table area and the criteria grid of the designer; while it is dragged
 * (bDarked) it is drawn dark.
 */
public class PsqlSplitBar extends Component {
	PSQL psql;
	public boolean bDarked = false;

	public PsqlSplitBar(PSQL psql) {
		this.psql = psql;
	}

	public void drawDarkLines() {
		Graphics g = getGraphics();
		if (g != null) {
			paint(g);
			g.dispose();
		}
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(bDarked ? Color.darkGray : SystemColor.control);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(SystemColor.controlLtHighlight);
		g.drawLine(0, 0, d.width - 1, 0);
		g.setColor(SystemColor.controlShadow);
		g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
	}
}
