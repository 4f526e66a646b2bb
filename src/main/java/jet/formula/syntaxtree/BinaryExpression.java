/*
 * Evaluates a two-operand formula expression. && and || short-circuit and always give a bit. Other
 * operators evaluate both sides, then concatenate text, shift or subtract dates, do arithmetic
 * through arith, or compare through compare and contains. setContext must run first: it types both
 * children and then derives this node's dataType, which the null result relies on. toString
 * rebuilds the source text and puts complex operands in parentheses.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fRange;

/**
 * Two operands and an Operator code (PLUS_OPER .. INTDIVIDE_OPER). The result is always a new
 * value; a null operand gives a null result of the expression's type.
 */
public class BinaryExpression extends Expression {

    private Expression expOne;
    private Expression expTwo;
    /**
     * One of the Operator codes; a code with no case makes evaluate return null.
     */
    private int operatorID;

    public BinaryExpression(Expression expOne, Expression expTwo, int operatorID) {
        super(2);
        this.expOne = expOne;
        this.expTwo = expTwo;
        this.operatorID = operatorID;
        if (expOne != null)
            expOne.setParent(this);
        if (expTwo != null)
            expTwo.setParent(this);
    }

    public int getOperator() {
        return operatorID;
    }

    public DbValue evaluate() {
        DbValue a = expOne.evaluate();
        // && and || do not evaluate the right side when the left one decides
        if (operatorID == Operator.AND_OPER || operatorID == Operator.OR_OPER) {
            // A missing or null left side counts as false, so false && x gives false without
            // evaluating x.
            boolean l = a != null && !a.bNull && ((DbBit) a).value;
            boolean r;
            if (operatorID == Operator.AND_OPER)
                r = l && isTrue(expTwo.evaluate());
            else
                r = l || isTrue(expTwo.evaluate());
            return bit(r);
        }
        DbValue b = expTwo.evaluate();
        if (a == null || b == null || a.bNull || b.bNull) {
            // Comparisons and in give false, not null.
            if (operatorID >= Operator.GT_OPER && operatorID <= Operator.IN_OPER)
                return bit(false);
            // Other operators give a null value of the expression's type when that type is basic
            // and above zero, and Java null otherwise.
            DbValue v = DataTypeDef.isBasic(dataType) && dataType > 0 ? DataTypeDef.makeData(dataType) : null;
            if (v != null)
                v.setNull();
            return v;
        }
        switch (operatorID) {
            case Operator.PLUS_OPER:
                // Text comes first: if either side is a DbChar, the other side's text is joined to
                // it.
                if (a instanceof DbChar || b instanceof DbChar)
                    return new DbChar(text(a) + text(b));
                // A number added to a date or a date-time shifts it, whichever side the number is
                // on.
                if (a instanceof DbDateTime && b instanceof DbNumber)
                    return shiftTime((DbDateTime) a, ((DbNumber) b).longValue());
                if (b instanceof DbDateTime && a instanceof DbNumber)
                    return shiftTime((DbDateTime) b, ((DbNumber) a).longValue());
                return arith(a, b, operatorID);
            case Operator.MINUS_OPER:
                if (a instanceof DbDateTime && b instanceof DbNumber)
                    return shiftTime((DbDateTime) a, -((DbNumber) b).longValue());
                // Checked before the date-time case, so two dates give whole days, rounded; a gap
                // of 82800000 ms (23 hours) gives 1.
                if (a instanceof DbDate && b instanceof DbDate)
                    return new DbBigInt(Math.round((((DbDate) a).value - ((DbDate) b).value) / 86400000.0));
                // Two date-times give seconds, truncated toward zero, so a gap of 2500 ms gives 2.
                if (a instanceof DbDateTime && b instanceof DbDateTime)
                    return new DbBigInt((((DbDateTime) a).value - ((DbDateTime) b).value) / 1000);
                return arith(a, b, operatorID);
            case Operator.MULTIPLY_OPER:
            case Operator.DIVIDE_OPER:
            case Operator.PERCENT_OPER:
            case Operator.POWER_OPER:
            case Operator.INTDIVIDE_OPER:
                return arith(a, b, operatorID);
            case Operator.GT_OPER:
                return bit(compare(a, b) > 0);
            case Operator.LT_OPER:
                return bit(compare(a, b) < 0);
            case Operator.GE_OPER:
                return bit(compare(a, b) >= 0);
            case Operator.LE_OPER:
                return bit(compare(a, b) <= 0);
            case Operator.EQ_OPER:
                return bit(compare(a, b) == 0);
            case Operator.NEQ_OPER:
                return bit(compare(a, b) != 0);
            case Operator.IN_OPER:
                return bit(contains(b, a));
        }
        // Reached only for an operator code with no case above.
        return null;
    }

    private static boolean isTrue(DbValue v) {
        return v != null && !v.bNull && ((DbBit) v).value;
    }

    private static DbBit bit(boolean value) {
        // A fresh bit each time, never null-flagged.
        DbBit bit = new DbBit();
        bit.value = value;
        bit.bNull = false;
        return bit;
    }

    private static String text(DbValue v) {
        return v instanceof DbChar ? ((DbChar) v).value : v.toString();
    }

    private static DbValue shiftTime(DbDateTime t, long n) {
        // Cloning keeps the operand's class, so a date stays a date; a date plus 3 adds 259200000
        // ms.
        DbDateTime r = (DbDateTime) t.clone();
        // dates move by days, times and date-times by seconds
        r.value = t.value + (t instanceof DbDate ? n * 86400000L : n * 1000L);
        r.bNull = false;
        return r;
    }

    private static BigDecimal decimal(DbValue v) {
        // Currency is used as it is and integers exactly. Other numbers go through the double's
        // decimal text, so 0.1 becomes 0.1 rather than its binary expansion.
        if (v instanceof fCurrency)
            return ((fCurrency) v).value;
        if (v instanceof DbBigInt)
            return BigDecimal.valueOf(((DbBigInt) v).value);
        return new BigDecimal(String.valueOf(((DbNumber) v).doubleValue()));
    }

    /**
     * Integer op integer stays an integer (except /, % and ^); a currency operand makes a currency
     * result, anything else a number.
     */
    private static DbValue arith(DbValue a, DbValue b, int op) {
        // Two integers stay integers for plus, minus, times and integer division, using long
        // arithmetic that wraps on overflow and throws on integer division by zero. Divide,
        // percent and power fall through to the double path.
        if (a instanceof DbBigInt && b instanceof DbBigInt) {
            long x = ((DbBigInt) a).value, y = ((DbBigInt) b).value;
            switch (op) {
                case Operator.PLUS_OPER:
                    return new DbBigInt(x + y);
                case Operator.MINUS_OPER:
                    return new DbBigInt(x - y);
                case Operator.MULTIPLY_OPER:
                    return new DbBigInt(x * y);
                case Operator.INTDIVIDE_OPER:
                    return new DbBigInt(x / y);
            }
        }
        // A currency on either side gives a BigDecimal result. Division keeps 10 places, rounded
        // half up, so 1 / 3 gives 0.3333333333, and a zero divisor throws.
        if (a instanceof fCurrency || b instanceof fCurrency) {
            BigDecimal x = decimal(a), y = decimal(b);
            BigDecimal r;
            switch (op) {
                case Operator.PLUS_OPER:
                    r = x.add(y);
                    break;
                case Operator.MINUS_OPER:
                    r = x.subtract(y);
                    break;
                case Operator.MULTIPLY_OPER:
                    r = x.multiply(y);
                    break;
                case Operator.DIVIDE_OPER:
                    r = x.divide(y, 10, BigDecimal.ROUND_HALF_UP);
                    break;
                case Operator.PERCENT_OPER:
                    // Percent is x * 100 / y, so 5 and 20 give 25.0000000000.
                    r = x.multiply(BigDecimal.valueOf(100)).divide(y, 10, BigDecimal.ROUND_HALF_UP);
                    break;
                case Operator.INTDIVIDE_OPER:
                    // Rounds toward zero, so -7 by 2 gives -3, and returns an integer, not a
                    // currency.
                    return new DbBigInt(x.divide(y, 0, BigDecimal.ROUND_DOWN).longValue());
                default:
                    // Power goes through doubles, so the result holds the exact binary value of
                    // the double.
                    r = new BigDecimal(Math.pow(x.doubleValue(), y.doubleValue()));
            }
            return new fCurrency(r);
        }
        // Everything else is done in doubles, where a zero divisor gives infinity or NaN instead
        // of throwing.
        double x = ((DbNumber) a).doubleValue(), y = ((DbNumber) b).doubleValue();
        switch (op) {
            case Operator.PLUS_OPER:
                return new DbDouble(x + y);
            case Operator.MINUS_OPER:
                return new DbDouble(x - y);
            case Operator.MULTIPLY_OPER:
                return new DbDouble(x * y);
            case Operator.DIVIDE_OPER:
                return new DbDouble(x / y);
            case Operator.PERCENT_OPER:
                return new DbDouble(x * 100 / y);
            case Operator.INTDIVIDE_OPER:
                // The cast truncates toward zero, so 7.9 gives 7, and NaN becomes 0.
                return new DbBigInt((long) (x / y));
            default:
                return new DbDouble(Math.pow(x, y));
        }
    }

    private static int compare(DbValue a, DbValue b) {
        // Two integers compare as longs and other number pairs as BigDecimals, so an integer and a
        // currency compare by value.
        if (a instanceof DbNumber && b instanceof DbNumber) {
            if (a instanceof DbBigInt && b instanceof DbBigInt) {
                long x = ((DbBigInt) a).value, y = ((DbBigInt) b).value;
                return x < y ? -1 : (x == y ? 0 : 1);
            }
            return decimal(a).compareTo(decimal(b));
        }
        if (a instanceof DbDateTime && b instanceof DbDateTime) {
            long x = ((DbDateTime) a).value, y = ((DbDateTime) b).value;
            return x < y ? -1 : (x == y ? 0 : 1);
        }
        // false sorts before true.
        if (a instanceof DbBit && b instanceof DbBit)
            return ((DbBit) a).value == ((DbBit) b).value ? 0 : (((DbBit) a).value ? 1 : -1);
        // Mixed or other types compare by their text, so the number 10 sorts before the string 9.
        return text(a).compareTo(text(b));
    }

    /**
     * x in [a to b] holds between the bounds (either order); x in [a, b, c] holds when it equals
     * an element.
     */
    private static boolean contains(DbValue set, DbValue x) {
        DbValue[] items = ((fArray) set).value;
        if (set instanceof fRange) {
            // Example: 5 against [10 to 1] gives c0 < 0 and c1 > 0, so the second test holds.
            int c0 = compare(x, items[0]), c1 = compare(x, items[1]);
            return (c0 >= 0 && c1 <= 0) || (c0 <= 0 && c1 >= 0);
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && !items[i].bNull && compare(x, items[i]) == 0)
                return true;
        }
        return false;
    }

    public String toString(boolean pushDown) {
        // When the node can be pushed down, the replacement name stands in for the whole
        // expression.
        if (pushDown && canBePushDown)
            return replacedName;
        return operand(expOne, pushDown) + Operator.operIDToString(operatorID) + operand(expTwo, pushDown);
    }

    // operands other than constants, variables and parentheses are put in parentheses
    private static String operand(Expression e, boolean pushDown) {
        String s = e.toString(pushDown);
        if (e.getType() != 0 && e.getType() != 7 && e.getType() != 8 && e.getType() != 9 && e.getType() != 5)
            s = "(" + s + ")";
        return s;
    }

    public void setContext(Symbol context, Symbol scope) {
        // The children are typed first because the result type below is read from theirs.
        super.setContext(context, scope);
        expOne.setContext(context, scope);
        expTwo.setContext(context, scope);
        int t1 = expOne.dataType, t2 = expTwo.dataType;
        switch (operatorID) {
            case Operator.PLUS_OPER:
            case Operator.MINUS_OPER:
            case Operator.MULTIPLY_OPER:
                // Type 5 on either side wins. Otherwise a left operand of type 6 to 8 keeps its
                // type against a right side outside 6 to 8, two such operands give 1, and only for
                // plus does a right side of type 6 to 8 keep its type. After that, 3 on either
                // side gives 3, two 1s give 1, and the rest give 2, so minus with types 1 and 7
                // gives 2.
                if (t1 == 5 || t2 == 5)
                    dataType = 5;
                else if (t1 >= 6 && t1 <= 8 && (t2 < 6 || t2 > 8))
                    dataType = t1;
                else if (t1 >= 6 && t1 <= 8)
                    dataType = 1;
                else if (operatorID == Operator.PLUS_OPER && t2 >= 6 && t2 <= 8)
                    dataType = t2;
                else if (t1 == 3 || t2 == 3)
                    dataType = 3;
                else if (t1 == 1 && t2 == 1)
                    dataType = 1;
                else
                    dataType = 2;
                break;
            case Operator.DIVIDE_OPER:
            case Operator.PERCENT_OPER:
            case Operator.POWER_OPER:
                // These never stay integer: 3 on either side gives 3, and anything else gives 2.
                dataType = (t1 == 3 || t2 == 3) ? 3 : 2;
                break;
            case Operator.INTDIVIDE_OPER:
                // Always 1, matching the integer that arith returns for integer division on every
                // path.
                dataType = 1;
                break;
            default:
                // Every other operator, comparisons and logic included, types as 4.
                dataType = 4;
        }
    }
}
