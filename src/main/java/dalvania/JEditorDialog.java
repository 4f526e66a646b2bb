package dalvania;

import guitools.UIResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Base of the dialogs built from a .jdl layout: it holds the Dialog the layout made and gives
 * the usual dialog calls on it.
 */
public class JEditorDialog {
	private Dialog dialog;

	public void setDialog(Dialog d) {
		dialog = d;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Gives the dialog and its controls the font and colors of the UI resources.
	 */
	public void setUIResource() {
		if (dialog == null) return;
		dialog.setFont(UIResource.getFont("Control Font"));
		dialog.setBackground(UIResource.getColor("Control Background"));
		dialog.setForeground(UIResource.getColor("Control Foreground"));
	}

	/**
	 * Closing the window disposes the dialog.
	 */
	public void addExitListener() {
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	public void addWindowListener(WindowListener l) {
		dialog.addWindowListener(l);
	}

	/**
	 * Places the dialog in the middle of its owner, or of the screen.
	 */
	public void center() {
		Dimension d = dialog.getSize();
		Container p = dialog.getParent();
		if (p != null && p.isShowing()) {
			dialog.setLocation(p.getLocationOnScreen().x + (p.getWidth() - d.width) / 2,
					p.getLocationOnScreen().y + (p.getHeight() - d.height) / 2);
		} else {
			Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation(Math.max(0, (s.width - d.width) / 2), Math.max(0, (s.height - d.height) / 2));
		}
	}

	public void showDialog() {
		setVisible(true);
	}

	public void setVisible(boolean b) {
		dialog.setVisible(b);
	}

	public void dispose() {
		dialog.dispose();
	}

	public Component getParent() {
		return dialog.getParent();
	}
}
