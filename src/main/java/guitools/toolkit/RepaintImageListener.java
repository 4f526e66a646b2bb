package guitools.toolkit;

/**
 * Told before and after a paint board draws its image.
 */
public interface RepaintImageListener {
	public void beforeDrawImage();
	public void afterDrawImage();
}
