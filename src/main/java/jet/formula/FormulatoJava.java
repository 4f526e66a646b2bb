/*
 * Turns parsed formulas into Java source. The parser calls one method per operation with its
 * operands' SymbolInfo; a type mismatch throws an Exception carrying the user-facing message,
 * otherwise the returned symbol holds the Java code. Statements go into a caller's Vector of lines
 * through emit and the begin/close/end control methods, indented by the shared tab counter.
 * endFormula wraps those lines into a method and prints it to the stream, or to an internal buffer
 * when none is given. Fields, temps and method names collected meanwhile are printed later by
 * declareField, declareTempVar and schedule, so those run after the formulas they cover.
 */
package jet.formula;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Java code generator of the formula parser. Each operation gets the SymbolInfo of its operands
 * and returns the SymbolInfo of the result, whose value (attr OTHERS) is a Java expression giving
 * a new value object, or (ghost ASSIGN) a statement. Each formula becomes a method
 * "public DbValue F_NAME()" of a JavaFormula subclass, which FormulaClass, the declare* methods,
 * schedule and CodeEnd complete when a stream is given.
 */
public class FormulatoJava {

    /**
     * Sub-array kinds of array[a to b]: an underscore marks the open end, UPFROM/UPTO run to the
     * end or from the start.
     */
    public static final int RANGETO = 0;
    /**
     * With from 2 and to 5, RANGE_TO moves the start to 3, RANGETO_ moves the end to 4, and
     * RANGE_TO_ does both. RANGETO has no case in SUBARRAY's switch and keeps 2 and 5.
     */
    public static final int RANGE_TO = 1;
    public static final int RANGETO_ = 2;
    public static final int RANGE_TO_ = 3;
    public static final int RANGEUPFROM = 4;
    public static final int RANGEUPFROM_ = 5;
    public static final int RANGEUPTO = 6;
    public static final int RANGEUPTO_ = 7;

    /**
     * Largest temp count per type over the formulas parsed so far (see formula.resetTmpCounts).
     */
    public int[] maxtmpcnt = new int[32];
    /**
     * Summary descriptors of all formulas; a compiled summary call reads __aggdesc[index].
     */
    public Vector aggdesc = new Vector();

    /**
     * FormulaClass splits this at its last dot into package and class name, and uses
     * jet.formula.javaformula as the package when there is no dot.
     */
    private String className;
    /**
     * When null, print appends to the code buffer instead and CodeEnd skips the flush.
     */
    private PrintStream out;
    /**
     * methodName and tempName derive identifiers from this, so it must name the current formula
     * before that formula's operations run.
     */
    private String formulaName = "";
    /**
     * Raised by each loop opened and not lowered at its end. beginForStatement also uses it to
     * give each for loop its own __first flag; setLoopCount lets the caller put it back.
     */
    private int loopCount = 0;
    /**
     * Indent depth of lines added by line, at four spaces per level. The begin methods raise it,
     * the end and close methods lower it, and endFormula resets it to 1.
     */
    private int tab = 1;

    /**
     * Filled by tempName and printed by declareTempVar as class fields. A temp's type is part of
     * its name, so one name keeps one type.
     */
    private Hashtable tempVars = new Hashtable();   // temp name -> type
    /**
     * Filled by code on the first use of each DBFLD and printed by declareField. The first type
     * seen for a field is kept.
     */
    private Hashtable fields = new Hashtable();     // database field -> type
    /**
     * Names are stored as setFormulaName gave them, while schedule looks them up upper-cased. A
     * formula therefore gets a schedule case only when its name was set in upper case.
     */
    private Vector methods = new Vector();          // names of the formulas generated
    private StringBuffer code = new StringBuffer(); // the methods, when no stream is given
    private Stack forIncrements = new Stack();
    /**
     * The Vector and size at which the last case block closed. buildCaseStatement chains a new
     * case with else only when it starts exactly there.
     */
    private Vector lastCaseCode = null;
    private int lastCaseEnd = -1;

    public FormulatoJava(String className, PrintStream out) {
        this.className = className;
        this.out = out;
    }

    public void setFormulaName(String name) {
        formulaName = name;
    }

    /**
     * Same assignment as setFormulaName.
     */
    public void restoreFormulaName(String name) {
        formulaName = name;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    /**
     * Java method name of a formula: F_ and the name, other characters than letters and digits
     * written as their code.
     */
    public static String methodName(String name) {
        // Example: "Tax Rate" gives F_Tax_32_Rate, with the space (code 32) written as _32_.
        return "F_" + identifier(name);
    }

    private static String identifier(String name) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Underscores are themselves encoded, as _95_, so every underscore in the result opens
            // or closes a code and two different names never give the same identifier. The c < 128
            // test keeps non-ASCII letters out of the name; they are encoded like other
            // characters.
            if (c < 128 && Character.isLetterOrDigit(c))
                buf.append(c);
            else
                buf.append('_').append((int) c).append('_');
        }
        return buf.toString();
    }

    private static String quote(String s) {
        StringBuffer buf = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    buf.append("\\\"");
                    break;
                case '\\':
                    buf.append("\\\\");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                case '\t':
                    buf.append("\\t");
                    break;
                default:
                    if (c < 32 || c > 126)
                        buf.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
                    else
                        buf.append(c);
            }
        }
        return buf.append('"').toString();
    }

    private static String cls(int type) {
        // Holder class name of a type, looked up by type code in DataTypeDef.typeClass.
        return DataTypeDef.typeClass[type];
    }

    private String indent() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < tab; i++)
            buf.append("    ");
        return buf.toString();
    }

    /**
     * Lines are stored already indented at the current tab, so tab must change before the lines of
     * a block are added, not after.
     */
    private void line(Vector code, String text) {
        code.addElement(indent() + text);
    }

    /**
     * Java expression of a symbol, typed as its value class.
     */
    String code(SymbolInfo s) {
        int type = s.getDataType();
        switch (s.getAttr()) {
            // The literal is written into the source: numbers and booleans as symName reads, text
            // through quote. STRING and every type without its own case become a DbChar.
            case SymbolInfo.CONST:
                switch (type) {
                    case DataType.INTEGER:
                        return "new DbBigInt(" + s.getSymName() + ")";
                    case DataType.NUMBER:
                        return "new DbDouble(" + s.getSymName() + ")";
                    case DataType.BOOLEAN:
                        return "new DbBit(" + s.getSymName() + ")";
                    case DataType.LONGSTRING:
                        return "new fText(" + quote(s.getSymName()) + ")";
                    default:
                        return "new DbChar(" + quote(s.getSymName()) + ")";
                }
            case SymbolInfo.DBFLD:
                // Recording the field here is what lets declareField declare its __fld_ member
                // later.
                if (fields.get(s.getSymName()) == null)
                    fields.put(s.getSymName(), new Integer(type));
                // The value is read from the current record through the field's fDbField member
                // and cast to the holder class of the formula type.
                return "((" + cls(type) + ") __fld_" + identifier(s.getSymName()) + ".getDBField(rec))";
            case SymbolInfo.LVAR:
                // Locals, globals and system globals get different prefixes, so a local and a
                // global of the same name don't clash. endFormula declares the v_ locals and
                // declareVar the g_ globals.
                return "v_" + identifier(s.getSymName());
            case SymbolInfo.GVAR:
                return "g_" + identifier(s.getSymName());
            case SymbolInfo.FMLFLD:
            case SymbolInfo.CONSTFML:
                // A formula is read through a call to its generated method, so the call is made at
                // every use.
                return "((" + cls(type) + ") " + methodName(s.getSymName()) + "())";
            case SymbolInfo.PARFLD:
                return "((" + cls(type) + ") params.get(" + quote(s.getSymName()) + "))";
            case SymbolInfo.TEMP:
                // A temp's symName is already its Java field name (see tempName).
                return s.getSymName();
            case SymbolInfo.SYSGVAR:
                return "__sys__" + s.getSymName();
            default:
                // Expression results (OTHERS) carry their Java code in value.
                return s.getValue();
        }
    }

    private static boolean isNum(int t) {
        return t == DataType.INTEGER || t == DataType.NUMBER || t == DataType.CURRENCY;
    }

    private static boolean isTime(int t) {
        return t == DataType.DATE || t == DataType.TIME || t == DataType.DATETIME;
    }

    private static boolean isText(int t) {
        return t == DataType.STRING || t == DataType.LONGSTRING;
    }

    /**
     * Reads any numeric holder as a double through DbNumber, so the mixed-type cases share one
     * expression.
     */
    private String dbl(SymbolInfo s) {
        return "((DbNumber) " + code(s) + ").doubleValue()";
    }

    /**
     * BigDecimal of a numeric value: a currency already holds one and an integer converts exactly.
     * A double goes through its string form, so 0.1 stays 0.1 instead of the binary expansion new
     * BigDecimal(0.1) would give.
     */
    private String dec(SymbolInfo s) {
        if (s.getDataType() == DataType.CURRENCY)
            return code(s) + ".value";
        if (s.getDataType() == DataType.INTEGER)
            return "BigDecimal.valueOf(" + code(s) + ".value)";
        return "new BigDecimal(String.valueOf(" + code(s) + ".value))";
    }

    private String str(SymbolInfo s) {
        // Text holders give their value; any other holder becomes text through String.valueOf,
        // that is, through the holder's toString.
        return isText(s.getDataType()) ? code(s) + ".value" : "String.valueOf(" + code(s) + ")";
    }

    private SymbolInfo expr(String value, int type, SymbolInfo a, SymbolInfo b) {
        // The result is flagged as a sum only when a and, if given, b both are. Constants carry
        // the flag, so 1 + a summed value keeps it.
        boolean sum = a.IsSum() && (b == null || b.IsSum());
        return new SymbolInfo(null, value, type, -1, SymbolInfo.OTHERS, -1, sum);
    }

    private static String typeError(String op, SymbolInfo a, SymbolInfo b) {
        return "Operator '" + op + "' cannot be applied to " + DataTypeDef.toString(a.getDataType())
                + (b == null ? "" : " and " + DataTypeDef.toString(b.getDataType())) + ".\n";
    }

    public SymbolInfo CONSTANT(long value) {
        // Every constant is created with the sum flag set, so mixing one into an expression leaves
        // the other operand's flag deciding (see expr).
        return new SymbolInfo(String.valueOf(value), null, DataType.INTEGER, -1, SymbolInfo.CONST, -1, true);
    }

    public SymbolInfo CONSTANT(double value) {
        return new SymbolInfo(String.valueOf(value), null, DataType.NUMBER, -1, SymbolInfo.CONST, -1, true);
    }

    public SymbolInfo CONSTANT(String value) {
        return new SymbolInfo(value, null, DataType.STRING, -1, SymbolInfo.CONST, -1, true);
    }

    public SymbolInfo CONSTANT(boolean value) {
        return new SymbolInfo(value ? "true" : "false", null, DataType.BOOLEAN, -1, SymbolInfo.CONST, -1, true);
    }

    /**
     * Name of a new temp: the formula's method name, its type and number.
     */
    public String tempName(SymbolInfo sym) {
        // Example: a NUMBER temp (type 2) with host 3 in formula Total is named F_Total_t2_3. The
        // name and type are also recorded for declareTempVar, which makes the temp a class field
        // rather than a local.
        String name = methodName(formulaName) + "_t" + sym.getDataType() + "_" + sym.getHost();
        tempVars.put(name, new Integer(sym.getDataType()));
        return name;
    }

    public String variableCode(SymbolInfo var) {
        return code(var);
    }

    public SymbolInfo PARENTHESES(SymbolInfo x) {
        if (x == null)
            return null;
        // Only expression results need the parentheses; other kinds are rebuilt by code() from
        // symName. The clone leaves the operand itself unchanged.
        SymbolInfo r = (SymbolInfo) x.clone();
        if (r.getAttr() == SymbolInfo.OTHERS)
            r.setValue("(" + x.getValue() + ")");
        return r;
    }

    public SymbolInfo ADD(SymbolInfo a, SymbolInfo b) throws Exception {
        int ta = a.getDataType(), tb = b.getDataType();
        // One text operand turns the whole addition into a concatenation, and the other side
        // becomes text through str.
        if (isText(ta) || isText(tb))
            return expr("new DbChar(" + str(a) + " + " + str(b) + ")", DataType.STRING, a, b);
        // A time value plus a number, in either order, is shifted by the number taken as a long,
        // through the JavaFormula helper for its time type.
        if (isTime(ta) && isNum(tb))
            return expr(shiftTime(a, "((DbNumber) " + code(b) + ").longValue()"), ta, a, b);
        if (isNum(ta) && isTime(tb))
            return expr(shiftTime(b, "((DbNumber) " + code(a) + ").longValue()"), tb, a, b);
        // What is left goes to arith, which rejects any non-numeric operand, for example a boolean
        // or two dates.
        return arith("+", "add", a, b);
    }

    /**
     * DATETIME, and any type without its own case, takes the timestamp helper.
     */
    private String shiftTime(SymbolInfo t, String n) {
        switch (t.getDataType()) {
            case DataType.DATE:
                return "new DbDate(JavaFormula.DateAddNum(new java.sql.Date(" + code(t) + ".value), " + n + "))";
            case DataType.TIME:
                return "new DbTime(JavaFormula.TimeAddNum(new java.sql.Time(" + code(t) + ".value), " + n + "))";
            default:
                return "new DbTimestamp(JavaFormula.TimestampAddNum(new java.sql.Timestamp(" + code(t) + ".value), " + n + "))";
        }
    }

    /**
     * Integer op integer stays an integer, a currency operand makes a currency, anything else a
     * number.
     */
    private SymbolInfo arith(String op, String method, SymbolInfo a, SymbolInfo b) throws Exception {
        int ta = a.getDataType(), tb = b.getDataType();
        // A non-numeric operand stops generation with the operator named in the message, which
        // reaches the caller as the Exception text.
        if (!isNum(ta) || !isNum(tb))
            throw new Exception(typeError(op, a, b));
        // Two integers use long arithmetic in the generated code, which wraps on overflow.
        if (ta == DataType.INTEGER && tb == DataType.INTEGER)
            return expr("new DbBigInt(" + code(a) + ".value " + op + " " + code(b) + ".value)", DataType.INTEGER, a, b);
        // Example: INTEGER + CURRENCY gives new
        // fCurrency(BigDecimal.valueOf(a.value).add(b.value)). INTEGER * NUMBER gives a DbDouble
        // of the two doubles.
        if (ta == DataType.CURRENCY || tb == DataType.CURRENCY)
            return expr("new fCurrency(" + dec(a) + "." + method + "(" + dec(b) + "))", DataType.CURRENCY, a, b);
        return expr("new DbDouble(" + dbl(a) + " " + op + " " + dbl(b) + ")", DataType.NUMBER, a, b);
    }

    public SymbolInfo SUB(SymbolInfo a, SymbolInfo b) throws Exception {
        int ta = a.getDataType(), tb = b.getDataType();
        // Subtracting a number shifts a time value back by the negated count. Two values of the
        // same time type give an INTEGER difference from the JavaFormula helper; mixed time types
        // fall to arith, which rejects them.
        if (isTime(ta) && isNum(tb))
            return expr(shiftTime(a, "-((DbNumber) " + code(b) + ").longValue()"), ta, a, b);
        if (ta == DataType.DATE && tb == DataType.DATE)
            return expr("new DbBigInt(JavaFormula.DateSubDate(new java.sql.Date(" + code(a) + ".value), new java.sql.Date(" + code(b) + ".value)))", DataType.INTEGER, a, b);
        if (ta == DataType.TIME && tb == DataType.TIME)
            return expr("new DbBigInt(JavaFormula.TimeSubTime(new java.sql.Time(" + code(a) + ".value), new java.sql.Time(" + code(b) + ".value)))", DataType.INTEGER, a, b);
        if (ta == DataType.DATETIME && tb == DataType.DATETIME)
            return expr("new DbBigInt(JavaFormula.TimestampSubTimestamp(new java.sql.Timestamp(" + code(a) + ".value), new java.sql.Timestamp(" + code(b) + ".value)))", DataType.INTEGER, a, b);
        return arith("-", "subtract", a, b);
    }

    public SymbolInfo MUL(SymbolInfo a, SymbolInfo b) throws Exception {
        return arith("*", "multiply", a, b);
    }

    /**
     * Division does not stay integer: 7 / 2 is NUMBER 3.5, while IntegerDivide gives 3.
     */
    public SymbolInfo DIV(SymbolInfo a, SymbolInfo b) throws Exception {
        if (!isNum(a.getDataType()) || !isNum(b.getDataType()))
            throw new Exception(typeError("/", a, b));
        // A currency quotient keeps 10 decimal places, rounded half up. A zero divisor throws
        // ArithmeticException here at run time, but gives Infinity or NaN in the double case.
        if (a.getDataType() == DataType.CURRENCY || b.getDataType() == DataType.CURRENCY)
            return expr("new fCurrency(" + dec(a) + ".divide(" + dec(b) + ", 10, BigDecimal.ROUND_HALF_UP))", DataType.CURRENCY, a, b);
        return expr("new DbDouble(" + dbl(a) + " / " + dbl(b) + ")", DataType.NUMBER, a, b);
    }

    /**
     * a % b is a as a percentage of b.
     */
    public SymbolInfo PERCENT(SymbolInfo a, SymbolInfo b) throws Exception {
        if (!isNum(a.getDataType()) || !isNum(b.getDataType()))
            throw new Exception(typeError("%", a, b));
        if (a.getDataType() == DataType.CURRENCY || b.getDataType() == DataType.CURRENCY)
            return expr("new fCurrency(" + dec(a) + ".multiply(BigDecimal.valueOf(100)).divide(" + dec(b) + ", 10, BigDecimal.ROUND_HALF_UP))", DataType.CURRENCY, a, b);
        // Example: 25 % 200 computes 25 * 100 / 200 = 12.5.
        return expr("new DbDouble(" + dbl(a) + " * 100 / " + dbl(b) + ")", DataType.NUMBER, a, b);
    }

    public SymbolInfo Exponentiation(SymbolInfo a, SymbolInfo b) throws Exception {
        if (!isNum(a.getDataType()) || !isNum(b.getDataType()))
            throw new Exception(typeError("^", a, b));
        // The power is always computed on doubles; a currency result is the BigDecimal of that
        // double.
        if (a.getDataType() == DataType.CURRENCY || b.getDataType() == DataType.CURRENCY)
            return expr("new fCurrency(new BigDecimal(Math.pow(" + dbl(a) + ", " + dbl(b) + ")))", DataType.CURRENCY, a, b);
        return expr("new DbDouble(Math.pow(" + dbl(a) + ", " + dbl(b) + "))", DataType.NUMBER, a, b);
    }

    public SymbolInfo IntegerDivide(SymbolInfo a, SymbolInfo b) throws Exception {
        if (!isNum(a.getDataType()) || !isNum(b.getDataType()))
            throw new Exception(typeError("\\", a, b));
        // Two integers use long division, which truncates toward zero (-7 \ 2 is -3) and throws on
        // a zero divisor. Other numerics divide as doubles, and the long cast truncates toward
        // zero too.
        if (a.getDataType() == DataType.INTEGER && b.getDataType() == DataType.INTEGER)
            return expr("new DbBigInt(" + code(a) + ".value / " + code(b) + ".value)", DataType.INTEGER, a, b);
        return expr("new DbBigInt((long) (" + dbl(a) + " / " + dbl(b) + "))", DataType.INTEGER, a, b);
    }

    /**
     * Comparison; op 0 &gt;, 1 &lt;, 2 ==, 3 !=, 4 &gt;=, 5 &lt;=.
     */
    public SymbolInfo COMPARE(SymbolInfo a, int op, SymbolInfo b) throws Exception {
        String[] ops = {">", "<", "==", "!=", ">=", "<="};
        int ta = a.getDataType(), tb = b.getDataType();
        String cmp;
        // Numbers compare across their types: two integers as longs, any currency through
        // BigDecimal.compareTo, otherwise as doubles. Example: INTEGER 2 < NUMBER 2.5 compares 2.0
        // with 2.5.
        if (isNum(ta) && isNum(tb)) {
            if (ta == DataType.INTEGER && tb == DataType.INTEGER)
                cmp = code(a) + ".value " + ops[op] + " " + code(b) + ".value";
            else if (ta == DataType.CURRENCY || tb == DataType.CURRENCY)
                cmp = dec(a) + ".compareTo(" + dec(b) + ") " + ops[op] + " 0";
            else
                cmp = dbl(a) + " " + ops[op] + " " + dbl(b);
        } else if (isText(ta) && isText(tb)) {
            // Text compares by String.compareTo, that is by character codes, so "B" < "a" is true.
            // STRING and LONGSTRING can be mixed.
            cmp = code(a) + ".value.compareTo(" + code(b) + ".value) " + ops[op] + " 0";
        } else if (isTime(ta) && ta == tb) {
            // Dates and times compare only with their own type, on the holders' value fields.
            cmp = code(a) + ".value " + ops[op] + " " + code(b) + ".value";
        } else if (ta == DataType.BOOLEAN && tb == DataType.BOOLEAN && (op == 2 || op == 3)) {
            // Booleans allow only == and !=. Any ordering operator on them, or any other pairing
            // of types, ends in the error below.
            cmp = code(a) + ".value " + ops[op] + " " + code(b) + ".value";
        } else {
            throw new Exception(typeError(ops[op], a, b));
        }
        return expr("new DbBit(" + cmp + ")", DataType.BOOLEAN, a, b);
    }

    /**
     * op 0 and, 1 or, 2 not (b is null).
     */
    public SymbolInfo LOGIC(SymbolInfo a, int op, SymbolInfo b) throws Exception {
        // For not, b is null, and typeError then leaves out the second type.
        if (a.getDataType() != DataType.BOOLEAN || (b != null && b.getDataType() != DataType.BOOLEAN))
            throw new Exception(typeError(op == 0 ? "&&" : (op == 1 ? "||" : "!"), a, b));
        switch (op) {
            case 0:
                // The generated && and || short-circuit, so when the left side decides, right-side
                // code such as another formula's method call is not run.
                return expr("new DbBit(" + code(a) + ".value && " + code(b) + ".value)", DataType.BOOLEAN, a, b);
            case 1:
                return expr("new DbBit(" + code(a) + ".value || " + code(b) + ".value)", DataType.BOOLEAN, a, b);
            default:
                // Any op other than 0 and 1 is treated as not.
                return expr("new DbBit(!" + code(a) + ".value)", DataType.BOOLEAN, a, null);
        }
    }

    /**
     * op 0 negates, op 1 (unary plus) gives the value itself.
     */
    public SymbolInfo UNARY(SymbolInfo a, int op) throws Exception {
        int t = a.getDataType();
        if (!isNum(t))
            throw new Exception(typeError(op == 0 ? "-" : "+", a, null));
        // Unary plus hands back the operand itself, after the numeric check.
        if (op == 1)
            return a;
        switch (t) {
            case DataType.INTEGER:
                return expr("new DbBigInt(-" + code(a) + ".value)", DataType.INTEGER, a, null);
            case DataType.NUMBER:
                return expr("new DbDouble(-" + code(a) + ".value)", DataType.NUMBER, a, null);
            default:
                return expr("new fCurrency(" + code(a) + ".value.negate())", DataType.CURRENCY, a, null);
        }
    }

    /**
     * Conversion to a basic type; a value of that type is returned as it is.
     */
    public SymbolInfo CAST(SymbolInfo a, int type) throws Exception {
        // The same type returns the operand unchanged. Numbers convert only among numeric types
        // and times only among time types, while text targets accept every type through str. Other
        // targets, BOOLEAN among them, leave c null and fail below.
        int t = a.getDataType();
        if (t == type)
            return a;
        String c = null;
        switch (type) {
            case DataType.INTEGER:
                if (isNum(t))
                    c = "new DbBigInt((long) " + dbl(a) + ")";
                break;
            case DataType.NUMBER:
                if (isNum(t))
                    c = "new DbDouble(" + dbl(a) + ")";
                break;
            case DataType.CURRENCY:
                if (isNum(t))
                    c = "new fCurrency(" + dec(a) + ")";
                break;
            case DataType.STRING:
                c = "new DbChar(" + str(a) + ")";
                break;
            case DataType.LONGSTRING:
                c = "new fText(" + str(a) + ")";
                break;
            case DataType.DATE:
                if (isTime(t))
                    c = "new DbDate(new java.sql.Date(" + code(a) + ".value))";
                break;
            case DataType.TIME:
                if (isTime(t))
                    c = "new DbTime(new java.sql.Time(" + code(a) + ".value))";
                break;
            case DataType.DATETIME:
                if (isTime(t))
                    c = "new DbTimestamp(new java.sql.Timestamp(" + code(a) + ".value))";
                break;
        }
        if (c == null)
            throw new Exception("Cannot convert " + DataTypeDef.toString(t) + " to " + DataTypeDef.toString(type) + ".\n");
        return expr(c, type, a, null);
    }

    /**
     * target = value; the result stands for the target and carries the statement.
     */
    public SymbolInfo ASSIGN(SymbolInfo target, SymbolInfo value) throws Exception {
        if (target == null || value == null)
            throw new Exception("Invalid assignment.\n");
        int tt = target.getDataType();
        // The assignment is accepted when DataTypeDef allows the value for the target type, or
        // when the value is a variance.
        if (!DataTypeDef.isAssignableFrom(tt, value.getDataType()) && !DataTypeDef.isVariance(value.getDataType()))
            throw new Exception("Cannot assign " + DataTypeDef.toString(value.getDataType()) + " to " + DataTypeDef.toString(tt) + ".\n");
        // A basic target gets an explicit CAST, so an INTEGER value put into a NUMBER variable is
        // set as new DbDouble(...). A variance value is passed on uncast.
        if (value.getDataType() != tt && DataTypeDef.isBasic(tt) && !DataTypeDef.isVariance(value.getDataType()))
            value = CAST(value, tt);
        // The clone still names the target, because code() builds names from symName. The
        // statement rides in value with ghost ASSIGN, which emit recognizes.
        SymbolInfo r = (SymbolInfo) target.clone();
        r.setValue(code(target) + ".set(" + code(value) + ");");
        r.setGhost(SymbolInfo.ASSIGN);
        // The sum flag follows the value, not the target.
        r.setSum(value.IsSum());
        return r;
    }

    public SymbolInfo RETURN(SymbolInfo value) {
        // The clone keeps the value's type and kind, and emit writes the statement it carries.
        SymbolInfo r = (SymbolInfo) value.clone();
        r.setValue("return " + code(value) + ";");
        r.setGhost(SymbolInfo.RETURN);
        return r;
    }

    /**
     * x in array or range.
     */
    public SymbolInfo IN(SymbolInfo a, SymbolInfo b) throws Exception {
        int tb = b.getDataType();
        boolean range = DataTypeDef.isRange(tb);
        // Array and range type codes are the element's code plus DataTypeDef.array or
        // DataTypeDef.range. Removing that offset from b's type must give a's type exactly, so an
        // INTEGER is not looked up in a NUMBER array.
        if (!(DataTypeDef.isArray(tb) || range) || tb - (range ? DataTypeDef.range : DataTypeDef.array) != a.getDataType())
            throw new Exception(typeError("in", a, b));
        String target;
        switch (a.getDataType()) {
            case DataType.NUMBER:
                target = code(a) + ".value";
                break;
            case DataType.DATE:
            case DataType.TIME:
            case DataType.DATETIME:
                // Time values reach the helper as java.util.Date; every other type passes its
                // value field.
                target = "new java.util.Date(" + code(a) + ".value)";
                break;
            default:
                target = code(a) + ".value";
        }
        return expr("new DbBit(JavaFormula." + (range ? "inrng" : "inary") + "(" + target + ", " + code(b) + ".value))", DataType.BOOLEAN, a, b);
    }

    /**
     * Boolean Java condition of a boolean value.
     */
    public SymbolInfo CONDITION(SymbolInfo cond) throws Exception {
        // DataTypeDef.toString(4) names BOOLEAN, code 4 in DataType, for the message.
        if (cond.getDataType() != DataType.BOOLEAN)
            throw new Exception("The condition must be " + DataTypeDef.toString(4) + ".\n");
        // The result is a plain Java boolean expression, not a holder. beginIfStmt and
        // conditionLabel use it as it is, whereas beginWhileLoopStatement and
        // endLoopWhileStatement take the boolean holder and add .value themselves.
        return new SymbolInfo(null, code(cond) + ".value", DataType.BOOLEAN, -1, SymbolInfo.OTHERS, -1, cond.IsSum());
    }

    public String conditionLabel(SymbolInfo cond) {
        return cond.getValue();
    }

    /**
     * Writes the statement of info (if any) to code; the symbols it used are done with.
     */
    public void emit(Stack symStack, SymbolInfo info, Vector code) {
        // The operand stack is cleared even when nothing is written. Only assignments, returns,
        // break and continue produce a line, so a bare expression statement leaves no code; a
        // missing semicolon is added.
        symStack.removeAllElements();
        if (info != null && info.getValue() != null && (info.getGhost() == SymbolInfo.ASSIGN || info.getGhost() == SymbolInfo.RETURN
                || "break".equals(info.getValue()) || "continue".equals(info.getValue())))
            line(code, info.getValue().endsWith(";") ? info.getValue() : info.getValue() + ";");
    }

    public void beginIfStmt(SymbolInfo cond, Vector code) {
        // The three calls run in order: beginIfStmt opens the then block, closeThenStmts turns it
        // into an else block, and closeElseStmts ends that, leaving tab at its level before.
        line(code, "if (" + cond.getValue() + ")");
        line(code, "{");
        tab++;
    }

    public void closeThenStmts(Vector code) {
        tab--;
        line(code, "}");
        line(code, "else");
        line(code, "{");
        tab++;
    }

    public void closeElseStmts(Vector code) {
        tab--;
        line(code, "}");
    }

    /**
     * Puts result = value (null when value is) at position host of code.
     */
    public void insertIfElseResult(SymbolInfo result, SymbolInfo value, Vector code, int host) {
        // The line is inserted rather than appended, so the assignment lands inside a branch
        // already written. The extra four spaces put it one level deeper than tab, and a null
        // value makes the result null through setNull.
        String text = value == null ? code(result) + ".setNull();" : code(result) + ".set(" + code(value) + ");";
        code.insertElementAt(indent() + "    " + text, host);
    }

    public void checkBreakStatement(int loopDepth) throws Exception {
        if (loopDepth <= 0)
            throw new Exception("'break' outside of a loop.\n");
    }

    public void checkContinueStatement(int loopDepth) throws Exception {
        if (loopDepth <= 0)
            throw new Exception("'continue' outside of a loop.\n");
    }

    public void beginWhileLoopStatement(SymbolInfo cond, Vector code) {
        line(code, "while (" + code(cond) + ".value)");
        line(code, "{");
        tab++;
        // Counted only on opening; the matching end method does not lower it.
        loopCount++;
    }

    public void endWhileLoopStatement(Stack symStack, Vector code) {
        symStack.removeAllElements();
        tab--;
        line(code, "}");
    }

    public void beginLoopWhileStatement(Vector code) {
        line(code, "do");
        line(code, "{");
        tab++;
        loopCount++;
    }

    public void endLoopWhileStatement(SymbolInfo cond, Vector code) {
        tab--;
        // The do block closes on the same line as its condition, which is read from the boolean
        // holder's value field.
        line(code, "} while (" + code(cond) + ".value);");
    }

    /**
     * for(init; cond; incr): the condition code runs before each pass, the increment before each
     * pass but the first, so continue reaches it as well.
     */
    public void beginForStatement(Vector condCode, String label, Vector incrCode, Vector code) {
        // The condition and increment are lists of statements that compute temps, so they cannot
        // go in a for header. Instead the loop is for (boolean __firstN = true; ; __firstN =
        // false) { if (!__firstN) { incr } cond; if (!(label)) break; body }, and continue jumps
        // to the update, so the next pass runs incr and then cond.
        String first = "__first" + (loopCount++);
        line(code, "for (boolean " + first + " = true; ; " + first + " = false)");
        line(code, "{");
        tab++;
        line(code, "if (!" + first + ")");
        line(code, "{");
        for (int i = 0; i < incrCode.size(); i++)
            line(code, "    " + ((String) incrCode.elementAt(i)).trim());
        line(code, "}");
        for (int i = 0; i < condCode.size(); i++)
            line(code, ((String) condCode.elementAt(i)).trim());
        // A null label means no condition, so the loop ends only by break or return.
        if (label != null)
            line(code, "if (!(" + label + ")) break;");
    }

    public void endForStatement(Vector code) {
        // Closes the for block; beginForStatement left tab one level deeper.
        tab--;
        line(code, "}");
    }

    public void checkCaseList(SymbolInfo caseValue) throws Exception {
        if (caseValue == null)
            throw new Exception("Invalid case value.\n");
    }

    public void checkCaseStatement(SymbolInfo statement) throws Exception {
        if (statement == null)
            throw new Exception("Empty case.\n");
    }

    /**
     * Opens a case ("case" with its condition, or "default"); a case right after the end of the
     * previous one continues its if-chain.
     */
    public void buildCaseStatement(String kind, SymbolInfo cond, Vector code, boolean caseOpen) {
        // chain holds when the previous case closed in this same Vector with nothing added since.
        // Two cases in a row then give if (...) {...} else if (...) {...}, so only the first
        // matching one runs, and an unchained default opens with if (true) so it still has a
        // block.
        boolean chain = caseOpen && code == lastCaseCode && code.size() == lastCaseEnd;
        if (kind.equals("default"))
            line(code, chain ? "else" : "if (true)");
        else
            line(code, (chain ? "else if (" : "if (") + code(cond) + ".value)");
        line(code, "{");
        tab++;
    }

    public void endCaseStatement(Vector code, boolean caseOpen) {
        tab--;
        line(code, "}");
        lastCaseCode = code;
        // Remembered so the next buildCaseStatement can tell whether it follows directly.
        lastCaseEnd = code.size();
    }

    /**
     * array[index], 0-based.
     */
    public SymbolInfo ELEMENT(SymbolInfo array, SymbolInfo index) throws Exception {
        int t = array.getDataType();
        if (!DataTypeDef.isArray(t) || index.getDataType() != DataType.INTEGER)
            throw new Exception(typeError("[]", array, index));
        // Subtracting 11 from an array code gives its element type, as ARRAY does. The index is
        // cast to int, and one outside the array fails at run time with
        // ArrayIndexOutOfBoundsException.
        return expr("((" + cls(t - 11) + ") " + code(array) + ".value[(int) " + code(index) + ".value])", t - 11, array, index);
    }

    /**
     * array[from to to] and its open forms.
     */
    public SymbolInfo SUBARRAY(SymbolInfo array, SymbolInfo from, SymbolInfo to, int rangeType) throws Exception {
        int t = array.getDataType();
        // to is type-checked even for the UPFROM forms, which replace it.
        if (!DataTypeDef.isArray(t) || from.getDataType() != DataType.INTEGER || to.getDataType() != DataType.INTEGER)
            throw new Exception(typeError("[]", array, from));
        String a = code(array) + ".value";
        String f = code(from) + ".value", e = code(to) + ".value";
        // With from 2 and to 5: RANGETO passes 2 and 5, RANGE_TO 3 and 5, RANGETO_ 2 and 4,
        // RANGE_TO_ 3 and 4. RANGEUPFROM passes 2 and length - 1, RANGEUPTO 0 and 5, and a
        // rangeType without a case acts as RANGETO.
        switch (rangeType) {
            case RANGE_TO:
                f += " + 1";
                break;
            case RANGETO_:
                e += " - 1";
                break;
            case RANGE_TO_:
                f += " + 1";
                e += " - 1";
                break;
            case RANGEUPFROM:
                e = a + ".length - 1";
                break;
            case RANGEUPFROM_:
                f += " + 1";
                e = a + ".length - 1";
                break;
            case RANGEUPTO:
                f = "0";
                break;
            case RANGEUPTO_:
                f = "0";
                e += " - 1";
                break;
        }
        return expr("new " + cls(t) + "(JavaFormula.subary(" + a + ", " + f + ", " + e + "), false)", t, array, from);
    }

    /**
     * Fills the array (or range) temp from its elements.
     */
    public SymbolInfo ARRAY(SymbolInfo array, Vector items) throws Exception {
        StringBuffer buf = new StringBuffer("new DbValue[] {");
        // Array codes are the element code plus 11 and range codes plus 22, so elem is the item
        // type. Items of another type get a CAST, and one that CAST rejects fails the whole array.
        int elem = DataTypeDef.isArray(array.getDataType()) ? array.getDataType() - 11 : array.getDataType() - 22;
        for (int i = 0; i < items.size(); i++) {
            SymbolInfo item = (SymbolInfo) items.elementAt(i);
            if (i > 0)
                buf.append(", ");
            // A null item leaves a null slot in the array.
            if (item == null) {
                buf.append("null");
                continue;
            }
            if (item.getDataType() != elem)
                item = CAST(item, elem);
            buf.append("(DbValue) ").append(code(item)).append(".clone()");
        }
        buf.append("}");
        SymbolInfo r = (SymbolInfo) array.clone();
        r.setValue(code(array) + ".set(" + buf + ");");
        r.setGhost(SymbolInfo.ASSIGN);
        return r;
    }

    /**
     * Call of a built-in function (formulafunctions) into the result temp.
     */
    public SymbolInfo FUNCTION(SymbolInfo result, String method, SymbolInfo[] params, String userObjName) throws Exception {
        // Only built-in functions compile, so any non-empty imported-class name fails. The call's
        // result is set into the result temp, so the statement has to be emitted before the temp
        // is read.
        if (userObjName != null && userObjName.length() > 0)
            throw new Exception("Functions of imported class " + userObjName + " cannot be compiled.\n");
        StringBuffer buf = new StringBuffer("formulafunctions." + method + "(");
        for (int i = 0; i < params.length; i++) {
            if (i > 0)
                buf.append(", ");
            buf.append(code(params[i]));
        }
        buf.append(")");
        SymbolInfo r = (SymbolInfo) result.clone();
        r.setValue(code(result) + ".set(" + buf + ");");
        r.setGhost(SymbolInfo.ASSIGN);
        return r;
    }

    /**
     * A summary reads the value of summary aggidx from the group (agg).
     */
    public SymbolInfo SUMMARY(SymbolInfo result, int aggidx, SymbolInfo[] params) {
        SymbolInfo r = (SymbolInfo) result.clone();
        // aggidx must be the position of the summary's descriptor in aggdesc, since declareAggDesc
        // prints __aggdesc in that order.
        r.setValue(code(result) + ".set(agg.getAggValue(__aggdesc[" + aggidx + "]));");
        r.setGhost(SymbolInfo.ASSIGN);
        return r;
    }

    /**
     * The formula is complete: its method gets the local variables, the code of its global
     * declarations and its body.
     */
    public void endFormula(Vector globalCode, Vector mainCode, VarRegisterTable registers, String text) {
        String name = methodName(formulaName);
        StringBuffer buf = new StringBuffer();
        // The source text goes into a // comment, so line breaks become spaces to keep it on one
        // line. Backslashes are doubled so that no backslash-u in the name or text is read as a
        // unicode escape, which Java processes even inside comments.
        buf.append("\n    // ").append(formulaName.replace("\\", "\\\\")).append(": ").append(text.replace('\n', ' ').replace('\r', ' ').replace("\\", "\\\\")).append("\n");
        buf.append("    public DbValue ").append(name).append("()\n    {\n");
        // Each local gets a fresh holder at every call, while temps and globals are class fields
        // that keep their content between calls.
        for (Enumeration e = registers.locals.elements(); e.hasMoreElements();) {
            SymbolInfo var = (SymbolInfo) e.nextElement();
            String c = cls(var.getDataType());
            buf.append("        ").append(c).append(" v_").append(identifier(var.getSymName())).append(" = new ").append(c).append("();\n");
        }
        // The global-declaration lines come before the body, and both get one more level of indent
        // than their own.
        for (int i = 0; i < globalCode.size(); i++)
            buf.append("    ").append(globalCode.elementAt(i)).append("\n");
        for (int i = 0; i < mainCode.size(); i++)
            buf.append("    ").append(mainCode.elementAt(i)).append("\n");
        buf.append("    }\n");
        // The name is recorded once, however often the formula is generated; schedule reads this
        // list.
        if (!methods.contains(formulaName))
            methods.addElement(formulaName);
        print(buf.toString());
        // Back to the method-body indent for the next formula.
        tab = 1;
    }

    private void print(String text) {
        if (out != null)
            out.print(text);
        else
            code.append(text);
    }

    /**
     * The methods generated so far, when no stream was given.
     */
    public String getCode() {
        return code.toString();
    }

    public void FormulaClass() {
        String pkg = "jet.formula.javaformula";
        String name = className;
        // Example: className a.b.Calc gives package a.b and class Calc.
        int dot = name.lastIndexOf('.');
        if (dot != -1) {
            pkg = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        print("package " + pkg + ";\n\n");
        // The generated code uses BigDecimal, the jet.connect holders and the jet.formula helpers
        // unqualified, so these imports must come first.
        print("import java.math.BigDecimal;\n\nimport jet.connect.*;\nimport jet.formula.*;\n\n");
        print("public class " + name + " extends JavaFormula\n{\n");
    }

    /**
     * Global variables (not the system ones, which JavaFormula holds).
     */
    public void declareVar(VarsTable vars) {
        for (Enumeration e = vars.elements(); e.hasMoreElements();) {
            Object o = e.nextElement();
            // Only GVAR entries become g_ fields; other entries of the table are skipped.
            if (!(o instanceof SymbolInfo) || ((SymbolInfo) o).getAttr() != SymbolInfo.GVAR)
                continue;
            SymbolInfo var = (SymbolInfo) o;
            String c = cls(var.getDataType());
            print("    public " + c + " g_" + identifier(var.getSymName()) + " = new " + c + "();\n");
        }
    }

    public void declareField() {
        for (Enumeration e = fields.keys(); e.hasMoreElements();) {
            String f = (String) e.nextElement();
            // The type is written as its integer code. Only fields that code() has met so far are
            // declared.
            print("    fDbField __fld_" + identifier(f) + " = new fDbField(" + quote(f) + ", " + fields.get(f) + ");\n");
        }
    }

    public void declareAggDesc() {
        print("    AggDesc[] __aggdesc = {");
        for (int i = 0; i < aggdesc.size(); i++) {
            AggDesc d = (AggDesc) aggdesc.elementAt(i);
            print((i > 0 ? ",\n" : "\n") + "        new AggDesc(" + quote(d.fieldname) + ", " + quote(d.groupname) + ", " + d.aggCode + ", " + d.specFunc + ")");
        }
        print("};\n");
    }

    public void declareTempVar() {
        // Hashtable keys come out in no fixed order, which is harmless here because each
        // declaration has its own initializer.
        for (Enumeration e = tempVars.keys(); e.hasMoreElements();) {
            String t = (String) e.nextElement();
            String c = cls(((Integer) tempVars.get(t)).intValue());
            print("    " + c + " " + t + " = new " + c + "();\n");
        }
    }

    /**
     * schedule(i) runs the i-th formula of the list.
     */
    public void schedule(Vector formulas) {
        // taskId is the formula's position in the list given, not its place in generation order. A
        // position whose formula has no generated method, or any other id, makes schedule return
        // null.
        print("\n    public DbValue schedule(int taskId)\n    {\n        switch (taskId)\n        {\n");
        for (int i = 0; i < formulas.size(); i++) {
            String name = ((JetRptFormula) formulas.elementAt(i)).getName().toUpperCase();
            if (methods.contains(name))
                print("            case " + i + ":\n                return " + methodName(name) + "();\n");
        }
        print("        }\n        return null;\n    }\n");
    }

    public void CodeEnd() {
        print("}\n");
        // Only a stream is flushed; with no stream the text stays in the buffer for getCode.
        if (out != null)
            out.flush();
    }
}
