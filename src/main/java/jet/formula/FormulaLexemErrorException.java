package jet.formula;

/**
 * A character sequence the formula lexer cannot read, such as an unclosed string.
 */
public class FormulaLexemErrorException extends Exception {

    public FormulaLexemErrorException(String message) {
        super(message);
    }
}
