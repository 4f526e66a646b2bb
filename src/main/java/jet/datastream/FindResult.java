package jet.datastream;

/**
 * Where a text was found in a result: the page, the section and object holding it, and the
 * position of the match in the object's text.
 */
public class FindResult {

	public int page = -1;
	public Object section;
	public Object object;
	public int currentPos = -1;

	public FindResult() {
	}

	public FindResult(int page, Object section, Object object, int currentPos) {
		this.page = page;
		this.section = section;
		this.object = object;
		this.currentPos = currentPos;
	}
}
