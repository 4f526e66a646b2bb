package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * Group boxes are built with a caption and an int instead of a no-argument constructor.
 */
class GroupBoxReg extends ContainerReg {
	protected Component instComp(DataInputStream in) throws IOException {
		Component comp = null;
		String classname = readString(in);
		try {
			// look for a (String, int) constructor
			Constructor[] cs = (findClass(classname)).getConstructors();
			// The first public constructor whose first parameter accepts a String and whose second
			// is int wins; if none matches, null is returned and nothing beyond the class name is
			// read.
			for (int i = 0; comp == null && i < cs.length; i++) {
				Constructor cons = cs[i];
				Class[] types = cons.getParameterTypes();
				if (types.length == 2
					&& types[0].isAssignableFrom(Class.forName("java.lang.String"))
					&& types[1] == Integer.TYPE) {
					comp =
						(Component) cons.newInstance(
							new Object[] { new String(ComponentReg.readPropText(in)), new Integer(in.readInt())});
				}
			}
		}
		catch (Exception e) {
			GUIError.rethrow(e, classname);
		}
		return comp;
	}

}
