package guitools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Base of the lightweight controls (labels, buttons): a Component that paints itself and clears
 * its background on update.
 */
public class GuiComponent extends Component {
	String toolTipText;

	public void setToolTipText(String text) {
		toolTipText = text;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void update(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		paint(g);
	}
}
