package guitools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.List;
import java.awt.Window;

/**
 * The window that shows a combo's drop-down list, owned by the combo's dialog or frame. The
 * combo places it under itself and hides it when a choice is taken.
 */
public class PopList extends Window {
	/**
	 * Set by the combo when the list has just been shown; cleared shortly after.
	 */
	public boolean expanded = false;

	public PopList(Window owner) {
		super(owner);
		setLayout(new BorderLayout());
	}

	/**
	 * Makes a PopList owned by the window of c, holding list.
	 */
	public static PopList create(Component c, List list) {
		Window w = UIResource.getDialog(c);
		if (w == null) w = UIResource.getFrame(c);
		if (w == null) w = new Frame();
		PopList p = new PopList(w);
		p.add(list);
		return p;
	}

	public void add(List list) {
		add(list, BorderLayout.CENTER);
	}

}
