package guitools;

import java.awt.Insets;

/**
 * The frame insets the dialogs of this package leave around their contents when laid out by
 * hand (title bar on top, border on the sides).
 */
public class DialogInsets {
	public static Insets insets = new Insets(24, 4, 4, 4);

	/**
	 * Sizes w around its contents and places it in the middle of the screen.
	 */
	public static void center(java.awt.Window w) {
		w.pack();
		java.awt.Dimension s = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		java.awt.Dimension d = w.getSize();
		w.setLocation(Math.max(0, (s.width - d.width) / 2), Math.max(0, (s.height - d.height) / 2));
	}
}
