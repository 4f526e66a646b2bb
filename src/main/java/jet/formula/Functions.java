/*
 * Formula built-in functions that take and return the report's database value wrappers; a null or
 * null-flagged argument yields a null-flagged result instead of an exception, except where noted.
 * The date functions and period all read and write the one shared calendar, each setting it fully
 * before reading. The ForEach methods map a date to the first moment of its day, week, half month,
 * month, quarter, half year, year or two-week period, and getSpecFuncName/getSpecFuncCode
 * translate between their names and codes 10..17 in SPEC_FUNCS order.
 */
package jet.formula;

import java.math.BigDecimal;
import java.util.Calendar;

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
import jet.connect.Record;

/**
 * The built-in functions of formulas. The parser finds them by reflection: every public method
 * whose result and parameters are formula value classes is callable under its name, in any case.
 * A null argument gives a null result.
 */
public class Functions {

    /**
     * Codes of the special grouping functions, 10..17, and their names.
     */
    private static final String[] SPEC_FUNCS = {"ForEachDay", "ForEachWeek", "ForEachHalfMonth", "ForEachMonth",
            "ForEachQuarter", "ForEachHalfYear", "ForEachYear", "ForEachBiWeek"};

    /**
     * The compiled formula that calls these functions.
     */
    public JavaFormula javaFormula;
    private Record rec;
    /**
     * Shared by field, Date and period; every use sets or clears it first, so calls on one
     * instance from several threads at once would mix its state.
     */
    private Calendar calendar = Calendar.getInstance();

    public Functions() {
    }

    public void setEnvironment(Record rec) {
        this.rec = rec;
    }

    /**
     * Name of a special function code, "" for -1 or an unknown code.
     */
    public static String getSpecFuncName(int code) {
        // Codes map by offset: 17 gives SPEC_FUNCS[7], "ForEachBiWeek", while 9 or 18 give "".
        if (code < 10 || code >= 10 + SPEC_FUNCS.length)
            return "";
        return SPEC_FUNCS[code - 10];
    }

    /**
     * Code of a special function name (quotes allowed), -1 for none.
     */
    public static int getSpecFuncCode(String name) {
        if (name == null)
            return -1;
        name = name.trim();
        // Only one surrounding pair of quotes is removed, and a lone quote character is kept:
        // "\"ForEachMonth\"" becomes ForEachMonth, which returns 13.
        if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
            name = name.substring(1, name.length() - 1);
        for (int i = 0; i < SPEC_FUNCS.length; i++) {
            if (SPEC_FUNCS[i].equalsIgnoreCase(name))
                return i + 10;
        }
        return -1;
    }

    /**
     * Treats a Java null and a value whose bNull flag is set alike.
     */
    private static boolean blank(DbValue v) {
        return v == null || v.bNull;
    }

    private static DbBigInt integer(long v) {
        return new DbBigInt(v);
    }

    private static DbBigInt nullInt() {
        DbBigInt r = new DbBigInt();
        r.bNull = true;
        return r;
    }

    private static DbChar text(String s) {
        return new DbChar(s);
    }

    private static DbChar nullText() {
        DbChar r = new DbChar();
        r.bNull = true;
        return r;
    }

    // ---- numbers

    public DbBigInt Abs(DbBigInt x) {
        return blank(x) ? nullInt() : integer(Math.abs(x.value));
    }

    public DbDouble Abs(DbDouble x) {
        // A blank argument is returned as is, so the caller gets the same object back rather than
        // a new null value.
        return blank(x) ? x : new DbDouble(Math.abs(x.value));
    }

    public fCurrency Abs(fCurrency x) {
        return blank(x) ? x : new fCurrency(x.value.abs());
    }

    /**
     * Rounds half up to the given number of decimals.
     */
    public DbDouble Round(DbNumber x, DbBigInt decimals) {
        if (blank(x) || blank(decimals))
            return nullDouble();
        // Going through the shortest decimal text rounds what the user sees: 2.675 gives 2.68 at 2
        // decimals, and a negative count rounds to tens or more, so 1234 at -1 gives 1230.
        return new DbDouble(new BigDecimal(String.valueOf(x.doubleValue())).setScale((int) decimals.value, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public DbBigInt Round(DbNumber x) {
        // Math.round rounds halves upward, so 2.5 gives 3 but -2.5 gives -2.
        return blank(x) ? nullInt() : integer(Math.round(x.doubleValue()));
    }

    public DbBigInt Truncate(DbNumber x) {
        // The cast drops the fraction toward zero: -2.7 gives -2.
        return blank(x) ? nullInt() : integer((long) x.doubleValue());
    }

    public DbDouble Sqrt(DbNumber x) {
        return blank(x) ? nullDouble() : new DbDouble(Math.sqrt(x.doubleValue()));
    }

    public DbBigInt Sgn(DbNumber x) {
        if (blank(x))
            return nullInt();
        double d = x.doubleValue();
        return integer(d > 0 ? 1 : (d < 0 ? -1 : 0));
    }

    public DbBigInt Remainder(DbBigInt x, DbBigInt y) {
        // The sign follows x, so -7 and 3 give -1; a zero y throws ArithmeticException.
        return blank(x) || blank(y) ? nullInt() : integer(x.value % y.value);
    }

    private static DbDouble nullDouble() {
        DbDouble r = new DbDouble();
        r.bNull = true;
        return r;
    }

    // ---- strings

    public DbBigInt Length(DbChar s) {
        return blank(s) ? nullInt() : integer(s.value.length());
    }

    public DbChar UpperCase(DbChar s) {
        return blank(s) ? nullText() : text(s.value.toUpperCase());
    }

    public DbChar LowerCase(DbChar s) {
        return blank(s) ? nullText() : text(s.value.toLowerCase());
    }

    public DbChar Trim(DbChar s) {
        return blank(s) ? nullText() : text(s.value.trim());
    }

    /**
     * The first n characters (all of them when the text is shorter).
     */
    public DbChar Left(DbChar s, DbBigInt n) {
        if (blank(s) || blank(n))
            return nullText();
        // n is clamped to 0..length: "abc" with 5 gives "abc", with -1 gives "".
        int len = (int) Math.max(0, Math.min(n.value, s.value.length()));
        return text(s.value.substring(0, len));
    }

    public DbChar Right(DbChar s, DbBigInt n) {
        if (blank(s) || blank(n))
            return nullText();
        int len = (int) Math.max(0, Math.min(n.value, s.value.length()));
        // Takes the last len characters: "abcde" with 2 starts at index 3 and gives "de".
        return text(s.value.substring(s.value.length() - len));
    }

    /**
     * count characters from position start (1-based).
     */
    public DbChar Mid(DbChar s, DbBigInt start, DbBigInt count) {
        if (blank(s) || blank(start) || blank(count))
            return nullText();
        // start becomes 0-based and clamped, and to is never before from: "abcdef" with start 2
        // and count 3 gives indexes 1..4, "bcd"; start 0 acts like 1.
        int from = (int) Math.max(0, Math.min(start.value - 1, s.value.length()));
        int to = (int) Math.max(from, Math.min(from + count.value, s.value.length()));
        return text(s.value.substring(from, to));
    }

    /**
     * 1-based position of what in s, 0 when it is not there.
     */
    public DbBigInt InStr(DbChar s, DbChar what) {
        if (blank(s) || blank(what))
            return nullInt();
        // indexOf's -1 becomes 0; an empty search text is found at 1.
        return integer(s.value.indexOf(what.value) + 1);
    }

    public DbChar Replace(DbChar s, DbChar from, DbChar to) {
        if (blank(s) || blank(from) || blank(to))
            return nullText();
        StringBuffer buf = new StringBuffer();
        int i = 0, j;
        // An empty search text would match at the same index forever, so the text is returned
        // unchanged.
        if (from.value.length() == 0)
            return text(s.value);
        // Matches are taken left to right without overlap: "aaa" with "aa" replaced by "b" gives
        // "ba".
        while ((j = s.value.indexOf(from.value, i)) != -1) {
            buf.append(s.value.substring(i, j)).append(to.value);
            i = j + from.value.length();
        }
        return text(buf.append(s.value.substring(i)).toString());
    }

    public DbChar ToText(DbValue v) {
        // Text values keep their string; other types use their own toString form.
        return blank(v) ? nullText() : text(v instanceof DbChar ? ((DbChar) v).value : v.toString());
    }

    public DbDouble ToNumber(DbChar s) {
        // Text that is not a number throws NumberFormatException.
        return blank(s) ? nullDouble() : new DbDouble(Double.parseDouble(s.value.trim()));
    }

    public DbBit IsNull(DbValue v) {
        // Never returns a null value: a blank argument gives true.
        return new DbBit(blank(v));
    }

    // ---- dates and times

    private int field(DbDateTime t, int field) {
        // Fields come from the default time zone of the calendar.
        calendar.setTimeInMillis(t.value);
        return calendar.get(field);
    }

    public DbBigInt Year(DbDateTime t) {
        return blank(t) ? nullInt() : integer(field(t, Calendar.YEAR));
    }

    public DbBigInt Month(DbDateTime t) {
        // Calendar months are 0-based, so January reads 0 and returns 1.
        return blank(t) ? nullInt() : integer(field(t, Calendar.MONTH) + 1);
    }

    public DbBigInt Day(DbDateTime t) {
        return blank(t) ? nullInt() : integer(field(t, Calendar.DAY_OF_MONTH));
    }

    /**
     * 1 for Sunday .. 7 for Saturday.
     */
    public DbBigInt DayOfWeek(DbDateTime t) {
        return blank(t) ? nullInt() : integer(field(t, Calendar.DAY_OF_WEEK));
    }

    public DbBigInt Hour(DbDateTime t) {
        return blank(t) ? nullInt() : integer(field(t, Calendar.HOUR_OF_DAY));
    }

    public DbBigInt Minute(DbDateTime t) {
        return blank(t) ? nullInt() : integer(field(t, Calendar.MINUTE));
    }

    public DbBigInt Second(DbDateTime t) {
        return blank(t) ? nullInt() : integer(field(t, Calendar.SECOND));
    }

    public DbDate Date(DbBigInt year, DbBigInt month, DbBigInt day) {
        if (blank(year) || blank(month) || blank(day)) {
            DbDate r = new DbDate();
            r.bNull = true;
            return r;
        }
        // Clearing drops any time of day left from an earlier call, so the date is local midnight;
        // the default lenient calendar rolls over, so month 13 means January of the next year.
        calendar.clear();
        calendar.set((int) year.value, (int) month.value - 1, (int) day.value);
        return new DbDate(new java.sql.Date(calendar.getTimeInMillis()));
    }

    public DbDate CurrentDate() {
        return new DbDate(new java.sql.Date(System.currentTimeMillis()));
    }

    public DbTime CurrentTime() {
        return new DbTime(new java.sql.Time(System.currentTimeMillis()));
    }

    public DbTimestamp CurrentDateTime() {
        return new DbTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
    }

    // ---- special grouping functions: the first moment of the period a date falls in

    private DbDateTime period(DbDateTime t, int kind) {
        // Cloning keeps the argument's subtype in the result; a blank argument comes back as a
        // null-flagged copy.
        DbDateTime r = (DbDateTime) t.clone();
        if (blank(t))
            return r;
        calendar.setTimeInMillis(t.value);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Only year, month and day are set after clearing, so every period starts at midnight.
        calendar.clear();
        switch (kind) {
            case 10:
                calendar.set(year, month, day);
                break;
            case 11:
            case 17:
                calendar.set(year, month, day);
                // Steps back to Sunday: a Wednesday (DAY_OF_WEEK 4) moves 1 - 4 = -3 days.
                calendar.add(Calendar.DATE, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
                if (kind == 17) {
                    // two-week periods counted from the first Sunday of 1970 (Jan 4)
                    long weeks = Math.round((calendar.getTimeInMillis() - 259200000L) / 604800000.0);
                    if (weeks % 2 != 0)
                        calendar.add(Calendar.DATE, -7);
                }
                break;
            case 12:
                // Days 1..15 map to the 1st, days 16 and later to the 16th.
                calendar.set(year, month, day < 16 ? 1 : 16);
                break;
            case 13:
                calendar.set(year, month, 1);
                break;
            case 14:
                // Integer division finds the quarter's first month: May (4) gives 3, April.
                calendar.set(year, month / 3 * 3, 1);
                break;
            case 15:
                // August (7) gives 6, July.
                calendar.set(year, month / 6 * 6, 1);
                break;
            default:
                // Code 16, and any code not listed, gives 1 January.
                calendar.set(year, 0, 1);
        }
        r.set(calendar.getTimeInMillis());
        return r;
    }

    public DbDateTime ForEachDay(DbDateTime t) {
        // The codes passed here follow SPEC_FUNCS order, so getSpecFuncCode of a method's name
        // gives the code it uses.
        return period(t, 10);
    }

    public DbDateTime ForEachWeek(DbDateTime t) {
        return period(t, 11);
    }

    public DbDateTime ForEachHalfMonth(DbDateTime t) {
        return period(t, 12);
    }

    public DbDateTime ForEachMonth(DbDateTime t) {
        return period(t, 13);
    }

    public DbDateTime ForEachQuarter(DbDateTime t) {
        return period(t, 14);
    }

    public DbDateTime ForEachHalfYear(DbDateTime t) {
        return period(t, 15);
    }

    public DbDateTime ForEachYear(DbDateTime t) {
        return period(t, 16);
    }

    public DbDateTime ForEachBiWeek(DbDateTime t) {
        return period(t, 17);
    }
}
