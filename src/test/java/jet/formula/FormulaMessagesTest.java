/*
 * Checks that the formula errors carry readable message texts: the lexer's text for an unclosed
 * string, and the parameter's text naming the upper limit.
 */
package jet.formula;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;

import org.junit.jupiter.api.Test;

/**
 * The formula errors carry their texts from resource/JRMessage.
 */
class FormulaMessagesTest {

    @Test
    void unclosedStringIsReported() {
        lex l = new lex();
        l.set("\"abc");
        // A string with no closing quote fails when the token is read, not when the text is set.
        FormulaLexemErrorException e = assertThrows(FormulaLexemErrorException.class, () -> l.getToken());
        // The text ends with a newline.
        assertEquals("Unclosed string literal.\n", e.getMessage());
    }

    @Test
    void valueAboveUpperLimitNamesTheLimit() throws Exception {
        Vector limits = new Vector();
        limits.addElement("1");
        limits.addElement("10");
        Vector value = new Vector();
        value.addElement("3");
        // Limits 1 and 10 with TYPE_BETWEEN and value 3, so 11 is one above the upper limit.
        ParamDesc p = new ParamDesc("QTY", ParamDesc.TYPE_INTEGER, "Quantity", limits, value, "", JetOperation.TYPE_BETWEEN, -1);
        InvalidParameterException e = assertThrows(InvalidParameterException.class, () -> p.setValue("11", Locale.US));
        assertEquals("The value is greater than 10.", e.getMessage());
    }
}
