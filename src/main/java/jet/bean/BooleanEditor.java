package jet.bean;

import java.beans.PropertyEditorSupport;

/**
 * The property editor of a boolean bean property: edited as the text "True" or "False".
 */
public class BooleanEditor extends PropertyEditorSupport {

	public String[] getTags() {
		return new String[] {"True", "False"};
	}

	public String getJavaInitializationString() {
		return Boolean.TRUE.equals(getValue()) ? "true" : "false";
	}

	public String getAsText() {
		return Boolean.TRUE.equals(getValue()) ? "True" : "False";
	}

	public void setAsText(String text) throws IllegalArgumentException {
		if (text == null) throw new IllegalArgumentException("null");
		if (text.trim().equalsIgnoreCase("true")) setValue(Boolean.TRUE);
		else if (text.trim().equalsIgnoreCase("false")) setValue(Boolean.FALSE);
		else throw new IllegalArgumentException(text);
	}
}
