package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads one component (with its children) of a .jdl layout and adds nothing itself: the caller
 * adds the component to parent.
 */
public interface Register {
	public Component readComp(Container parent, DataInputStream in) throws IOException;
}
