/*
 * Defines numeric IDs for the formula operators and maps each ID to its source symbol through a
 * table indexed by that ID.
 */
package jet.formula.syntaxtree;

public class Operator extends TerminalSymbol {
    public static final int POSITIVE_OPER     = 0;
    public static final int NEGTIVE_OPER      = 1;
    public static final int NOT_OPER          = 2;
    public static final int PLUS_OPER         = 3;
    public static final int MINUS_OPER        = 4;
    public static final int MULTIPLY_OPER     = 5;
    public static final int DIVIDE_OPER       = 6;
    public static final int PERCENT_OPER      = 7;
    public static final int GT_OPER           = 8;
    public static final int LT_OPER           = 9;
    public static final int GE_OPER           = 10;
    public static final int LE_OPER           = 11;
    public static final int EQ_OPER           = 12;
    public static final int NEQ_OPER          = 13;
    public static final int IN_OPER           = 14;
    public static final int AND_OPER          = 15;
    public static final int OR_OPER           = 16;
    public static final int POWER_OPER        = 17;
    public static final int INTDIVIDE_OPER    = 18;
    
    /**
     * Each index must equal its constant's value: POSITIVE_OPER 0 and PLUS_OPER 3 both give +,
     * NEGTIVE_OPER 1 and MINUS_OPER 4 both give -, and the last entry, INTDIVIDE_OPER 18, is a
     * single backslash.
     */
    private static final String[] operSymbols = { "+", "-", "!", "+", "-", "*", "/", "%",
    	
		">", "<",">=", "<=", 
		"==","!=","in",
		"&&", "||",
		"^", "\\"                                     
    };
    
    public String toString(boolean inlined) {
    	return "";
    }
    
    public static String operIDToString(int oprID)
    {
        // An ID below 0 or above 18 throws ArrayIndexOutOfBoundsException.
        return operSymbols[oprID];
    }

	public String createJavaCode()
    {
        return "";
    }
}
