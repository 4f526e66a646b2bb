package guitools.toolkit;

/**
 * One selected item of an EditablePaintBoard and its selection state.
 */
public class SelectionInfo {
	public EditablePeer target;
	public int state;
}
