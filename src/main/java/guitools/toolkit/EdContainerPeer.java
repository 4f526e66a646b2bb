package guitools.toolkit;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * An editable container: items can be dropped into it and selected inside it.
 */
public interface EdContainerPeer extends EditablePeer {
	public boolean canBeThrownIn();
	public boolean selectChildren(Vector result, Rectangle area);
	public Container getCurrentEditableParent(int x, int y, int mouseInBlock);
	public Container getCurrentEditableParent(EditablePeer e, int x, int y, int mouseInBlock);
}
