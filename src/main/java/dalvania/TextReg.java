package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Register of a component that shows a text (button, label, check box, text field): after the
 * common fields comes the key of its text, given to setLabel or setText.
 */
class TextReg extends ComponentReg {
	protected void setExtraInfo(Component comp, Container parent, DataInputStream in) throws IOException {
		super.setExtraInfo(comp, parent, in);
		String text = readPropText(in);
		Method m = null;
		try {
			m = comp.getClass().getMethod("setLabel", new Class[] { String.class });
		} catch (NoSuchMethodException e) {
			try {
				m = comp.getClass().getMethod("setText", new Class[] { String.class });
			} catch (NoSuchMethodException e2) {
			}
		}
		try {
			if (m != null) m.invoke(comp, new Object[] { text });
		} catch (Exception e) {
			GUIError.rethrow(e, comp.getClass().getName());
		}
	}
}
