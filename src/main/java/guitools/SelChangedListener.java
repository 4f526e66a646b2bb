package guitools;

/**
 * Told when the selection of a combo changes.
 */
public interface SelChangedListener {
	public void selChanged(Object source, Object value);
}
