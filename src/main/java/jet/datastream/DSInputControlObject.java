package jet.datastream;

/**
 * An input control (a text box of a form) in the result; its look comes from the template.
 */
public class DSInputControlObject extends JRVisiableResult {

	public Object clone() {
		return dup(new DSInputControlObject());
	}
}
