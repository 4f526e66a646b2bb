/*
 * Extends the component reader for containers: after the base fields a layout is read, then a
 * count of children, each preceded by the name of the register that reads it. Because setExtraInfo
 * is overridden, the layout is installed inside super.readComp, before any child is added.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

import jet.log.JRLogger;

class ContainerReg extends ComponentReg {
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(ContainerReg.class.getName());

	protected void readChidren(Container parent, DataInputStream in) throws IOException {
		int num = in.readInt();

		for (int i = 0; i < num; i++) {
			Register readReg = readRegister(in);
			// The child register reads its own component and, for containers, its own subtree,
			// leaving the stream at the next child.
			Component comp = readReg.readComp(parent, in);

			// Children already attached to this parent are not added again.
			if (comp.getParent() != parent)
				parent.add(comp);

		}
	}

	protected static LayoutManager createLayout(Container target, DataInputStream in) throws IOException {
		String classname = readString(in);
		LayoutRegister lr = null;

		try {
			// Unlike readRegister, the full class name is used, and the class must implement
			// LayoutRegister, which reads the rest of the layout data.
			Class creator = findClass(classname);
			lr = (LayoutRegister) creator.newInstance();
		}
		catch (Exception e) {
			GUIError.rethrow(e, classname);
		}

		return lr.createLayout(target, in);
	}

	public Component readComp(Container c, DataInputStream in) throws IOException {
		// The class read from the stream must be a Container, or this cast fails.
		Container co = (Container) super.readComp(c, in);
		readChidren(co, in);

		return co;
	}

	protected void setExtraInfo(Component comp, Container parent, DataInputStream in) throws IOException {
		super.setExtraInfo(comp, parent, in);
		setLayout(comp, parent, in);
	}

	/**
	 * Reads the layout id: 1 means a layout register follows, 0 means a null layout.
	 */
	protected void setLayout(Component comp, Container parent, DataInputStream in) throws IOException {
		int layoutid = in.readInt();
		// Any id other than 0 or 1 leaves the layout unchanged and reads nothing further.
		if (layoutid == 1)
			((Container) comp).setLayout(createLayout((Container) comp, in));
		else if (layoutid == 0) {
			if (logger.isDebugEnabled() && !JRLogger.isExternal())
				logger.debug(comp + " is null layout, whether need convert to DialogLayout?");
			((Container) comp).setLayout(null);
		}
	}
}
