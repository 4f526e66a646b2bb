package html;

/**
 * Told when the page of a browser has been scrolled.
 */
public interface ScrollListener {
	public void scrolled();
}
