package guitools.toolkit;

/**
 * An editable item that may join a multiple selection.
 */
public interface Editor {
	public boolean canBeMultiSelect();
}
