package dalvania;

import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the layout of a container of a .jdl layout.
 */
public interface LayoutRegister {
	public LayoutManager createLayout(Container target, DataInputStream in) throws IOException;
}
