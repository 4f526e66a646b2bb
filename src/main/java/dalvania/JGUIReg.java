package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.util.Hashtable;

/**
 * What reading a .jdl layout gives: the root component and every named component under it.
 */
public class JGUIReg {
	Component root;
	Hashtable components = new Hashtable();

	public JGUIReg(Component root) {
		this.root = root;
		collect(root);
	}

	void collect(Component c) {
		if (c.getName() != null && components.get(c.getName()) == null) components.put(c.getName(), c);
		if (c instanceof Container) {
			Component[] cs = ((Container)c).getComponents();
			for (int i = 0; i < cs.length; i++) collect(cs[i]);
		}
	}

	public Component getRootComponent() {
		return root;
	}

	/**
	 * The component with this name (its id in the layout); null if there is none.
	 */
	public Component getComponent(String name) {
		return (Component)components.get(name);
	}
}
