package jet.datastream;

/**
 * A selection control (a list or choice of a form) in the result; its items come from the
 * template.
 */
public class DSSelectControlObject extends JRVisiableResult {

	public Object clone() {
		return dup(new DSSelectControlObject());
	}
}
