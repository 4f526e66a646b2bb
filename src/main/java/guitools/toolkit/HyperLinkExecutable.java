package guitools.toolkit;

/**
 * Runs the target of a hyperlink field; returns an error text or null.
 */
public interface HyperLinkExecutable {
	public String execute(HyperLinkField field, String text, String url);
}
