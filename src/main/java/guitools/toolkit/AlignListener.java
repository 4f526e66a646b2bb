package guitools.toolkit;

/**
 * Told when an align button changes the paragraph alignment.
 */
public interface AlignListener {
	public void alignChanged(int align);
}
