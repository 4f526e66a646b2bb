package guitools.toolkit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

/**
 * The small window a floating toolbar sits in, owned by the frame of its standard window and
 * placed at the toolbar's float location.
 */
public class FloatToolbar extends Window {
	Toolbar toolbar;

	public FloatToolbar(Frame owner, Toolbar tb) {
		super(owner);
		toolbar = tb;
		setLayout(new BorderLayout());
		add(tb, BorderLayout.CENTER);
		Dimension d = tb.getPreferredSize();
		setBounds(tb.getFloatLoc().x, tb.getFloatLoc().y, Math.max(d.width, 20), Math.max(d.height, 20));
		setVisible(true);
	}
}
