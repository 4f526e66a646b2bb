/*
 * Text literal leaf with data type code 5; each evaluation makes a new character value.
 */
package jet.formula.syntaxtree;

import jet.connect.DbChar;
import jet.connect.DbValue;

public class StringConstant extends TerminalSymbol {

    private String value;

    public StringConstant(String value) {
        this.value = value;
        dataType = 5;
    }

    public DbValue evaluate() {
        return new DbChar(value);
    }

    /**
     * Prints the text back as a literal: quotes and backslashes are escaped.
     */
    public String toString(boolean pushDown) {
        StringBuffer buf = new StringBuffer("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only these two characters are escaped, so the text a"b\ prints as "a\"b\\"; other
            // characters, newlines included, go out as they are.
            if (c == '"' || c == '\\')
                buf.append('\\');
            buf.append(c);
        }
        return buf.append('"').toString();
    }
}
