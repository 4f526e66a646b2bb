package guitools.psql;

/**
 * A parameter of a query: its name, the value put in its place and whether the value is quoted.
 */
public class Parameter {
	String name;
	String value;
	boolean quote;

	public Parameter(String name, String value, boolean quote) {
		this.name = name;
		this.value = value == null ? "" : value;
		this.quote = quote;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean getQuote() {
		return quote;
	}
}
