package guitools.toolkit;

/**
 * Something that can search its text: findNext looks for the next match and shows it; endFind ends the search.
 */
public interface Find {
	public boolean findNext(String text, boolean wholeWord, boolean caseSensitive, boolean up);
	public void endFind();
}
