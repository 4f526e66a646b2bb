/*
 * Splits a string into tokens that each end with their delimiter character, such as a space,
 * comma, period or closing bracket, without skipping any input.
 */
package jet.report.fax;

public class JStringTokenizer {

	private String str;
	private int position;

	public JStringTokenizer(String str) {
		if (str == null)
			throw new NullPointerException("Attempt to tokenize a null String");
		this.str = str;
		position = 0;
	}

	public boolean hasNext() {
		if ( position >= str.length() )
			return false;
		return true;
	}

	/**
	 * Example: "ab, c" yields "ab,", then " ", then "c", and then null once position reaches the
	 * end.
	 */
	public String nextToken() {

		if ( !hasNext() )
			return null;

		StringBuffer sb = new StringBuffer();

		char ch = str.charAt(position++);
		while ( isWordChar(ch) && hasNext()) {
			sb.append(ch);
			ch = str.charAt(position++);
		}
		sb.append(ch);
		return sb.toString();
	}

	private boolean isWordChar(char ch) {
		if ( ' ' == ch || '\t' == ch || ',' == ch || '.' == ch || ';' == ch || '!' == ch ||
			 ')' == ch || ']' == ch || '}' == ch || '?' == ch || '\n' == ch || '\'' == ch ||
			 '"' == ch || '>' == ch )
			return false;
		else
			return true;
	}

}
