/*
 * Holds what a formula evaluation reads: the current record, aggregates, parameters and system
 * values such as page and record numbers. It also supplies static helpers for range and list
 * membership tests and for date and time arithmetic and comparison. A subclass implements
 * schedule(taskId) to produce a value. setEnvironment hands the record to both this object and its
 * Functions helper, which the constructor links back to this object. The calendar-based helpers
 * share one static calendar in the default time zone, and every add or subtract helper changes the
 * Date, Time or Timestamp it is given and returns that same object.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

public abstract class JavaFormula
{
    public String REPORT_NAME;

    /**
     * Language code of the JVM default locale, read once per instance at construction, for example
     * "en".
     */
    public String LOCAL_LANGUAGE = java.util.Locale.getDefault().getLanguage();
    /**
     * These system values start as empty value objects; no code in this class assigns them
     * afterwards.
     */
    public DbChar __sys__USERNAME = new DbChar();
    public DbDate __sys__PRINTDATE = new DbDate();
    public DbTime __sys__PRINTTIME = new DbTime();
    public DbDate __sys__FETCHDATE = new DbDate();
    public DbTime __sys__FETCHTIME = new DbTime();
    public DbDate __sys__MODIFIEDDATE = new DbDate();
    public DbTime __sys__MODIFIEDTIME = new DbTime();
    public DbBigInt __sys__RECORDNUMBER = new DbBigInt();
    public DbChar __sys__GROUPNAME = new DbChar();
    public DbBigInt __sys__GROUPNUMBER = new DbBigInt();
    public DbBigInt __sys__TOTALGROUPNUMBER = new DbBigInt();
    public DbBigInt __sys__PAGENUMBER = new DbBigInt();
    public DbBigInt __sys__TOTALPAGENUMBER = new DbBigInt();
    public DbChar __sys__SQLSTATEMENT = new DbChar();
    public DbSecurityContext securityContext = new DbSecurityContext();

    /**
     * Set by setEnvironment, which must run before any evaluation that reads the record.
     */
    public Record rec;
    public AggObject agg;
    public Hashtable params;
    public Functions formulafunctions = new Functions();

    /**
     * Only stored by setNoRecord and returned by isNoRecord; nothing else in this class reads it.
     */
    private boolean noRecord = false;

    public static String FROMULA_PACKAGE = "jet.formula.javaformula.";

    /**
     * Shared by DateCompareToDate, TimeCompareToTime, DateAddNum and DateSubNum, so calendar
     * fields are read in the default time zone set once by the static block below.
     */
    private static MyCalendar calendar = new MyCalendar();
    static
    {
        calendar.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Whole seconds between the two instants, truncated toward zero by long division: 2500 ms
     * gives 2 and -2500 ms gives -2.
     */
    public final static long TimestampSubTimestamp(Timestamp timestamp0, Timestamp timestamp1)
    {
        return (timestamp0.getTime() - timestamp1.getTime())/1000;
    }

    public void setEnvironment(Record rec)
    {
        this.rec = rec;
        this.formulafunctions.setEnvironment(rec);
    }

    /**
     * Changes the passed Timestamp in place; 90 seconds moves it back 90000 ms.
     */
    public final static Timestamp TimestampSubNum(Timestamp timestamp,long seconds)
    {
        timestamp.setTime(timestamp.getTime() - seconds*1000);
        return timestamp;
    }

    /**
     * Inclusive test that accepts the bounds in either order: bounds 10 and 1 with target 5 give
     * true. values must hold two DbBigInt entries at index 0 and 1.
     */
    public final static boolean inrng(long target,DbValue[] values)
    {
        long from = ((DbBigInt)values[0]).value;
        long to = ((DbBigInt)values[1]).value;

        if ((from <= target && target <= to) || (from >= target && target >= to))
            return true;
        return false;
    }

    /**
     * Links the helper back so its functions can reach this formula's state.
     */
    public JavaFormula()
    {
        this.formulafunctions.javaFormula = this;
    }

    /**
     * Same inclusive, either-order test for doubles; a NaN target or bound makes every comparison
     * false, so the result is false.
     */
    public final static boolean inrng(double target,DbValue[] values)
    {
        double from = ((DbDouble)values[0]).value;
        double to = ((DbDouble)values[1]).value;

        if ((from <= target && target <= to) || (from >= target && target >= to))
            return true;
        return false;
    }

    public void setNoRecord(boolean noRecord)
    {
        this.noRecord = noRecord;
    }

    /**
     * Uses compareTo, so scale is ignored and 1.0 matches 1.00. With from 5 and to 2, from is
     * greater, so target 3 gives c0 = -1 and c1 = 1, which is in range.
     */
    public final static boolean inrng(BigDecimal target,DbValue[] values)
    {
        BigDecimal from = ((fCurrency)values[0]).value;
        BigDecimal to = ((fCurrency)values[1]).value;
        int c0 = target.compareTo(from);
        int c1 = target.compareTo(to);
        if (from.compareTo(to) <= 0)
        {
            if (c0 >= 0 && c1 <= 0)
                return true;
            else
                return false;
        }
        else
        {
            if (c0 <= 0 && c1 >= 0)
                return true;
            else
                return false;
        }
    }

    /**
     * True when the target equals either bound, so bounds false and true accept every target.
     */
    public final static boolean inrng(boolean target,DbValue[] values)
    {
        boolean from = ((DbBit)values[0]).value;
        boolean to = ((DbBit)values[1]).value;
        if (from == target || to == target)
            return true;
        else
            return false;
    }

    /**
     * Lexicographic by UTF-16 code unit and case-sensitive, so "B" sorts before "a". With from "m"
     * and to "c", target "d" falls in the reversed range and gives true.
     */
    public final static boolean inrng(String target,DbValue[] values)
    {
        String from = ((DbChar)values[0]).value;
        String to = ((DbChar)values[1]).value;
        int c0 = target.compareTo(from);
        int c1 = target.compareTo(to);
        if (from.compareTo(to) <= 0)
        {
            if (c0 >= 0 && c1 <= 0)
                return true;
            else
                return false;
        }
        else
        {
            if (c0 <= 0 && c1 >= 0)
                return true;
            else
                return false;
        }
    }

    public final static boolean inrng(java.util.Date date,DbValue[] values)
    {
        long target = date.getTime();
        int type = DataType.UNKNOWN;
        // The kind of range comes from the first bound, or from the second bound when the first is
        // null. Only the DbDate kind allows an open bound. If both bounds are null, type stays
        // UNKNOWN and the default case throws an Error.
        if (values[0] == null)
        {
            if (values[1] instanceof DbDate)
                type = DataType.DATE;
            else if (values[1] instanceof DbTime)
                type = DataType.TIME;
            else if (values[1] instanceof DbTimestamp)
                type = DataType.DATETIME;
        }
        else
        {
            if (values[0] instanceof DbDate)
                type = DataType.DATE;
            else if (values[0] instanceof DbTime)
                type = DataType.TIME;
            else if (values[0] instanceof DbTimestamp)
                type = DataType.DATETIME;
        }

        // Every switch case that reaches the final test either sets both values or has already
        // returned.
        long from = -1;
        long to = -1;

        switch(type)
        {
            case DataType.DATE:
            {
                // Open start bound: true when the target is at or before the upper bound.
                if (values[0] == null)
                {
                    if (target > ((DbDate)values[1]).value)
                        return false;
                    else
                        return true;
                }
                // Open end bound: true when the target is at or after the lower bound.
                if (values[1] == null)
                {
                    if (target < ((DbDate)values[0]).value)
                        return false;
                    else
                        return true;
                }
                from = ((DbDate)values[0]).value;
                to = ((DbDate)values[1]).value;
                break;
            }
            // TIME and DATETIME cast both bounds, so neither may be null on these paths.
            case DataType.TIME:
                from = ((DbTime)values[0]).value;
                to = ((DbTime)values[1]).value;
                break;
            case DataType.DATETIME:
                from = ((DbTimestamp)values[0]).value;
                to = ((DbTimestamp)values[1]).value;
                break;
            default:
                throw new Error("not support : " + type);
        }

        // Compares the raw long values of the bounds with date.getTime(), inclusive and in either
        // order.
        if ((from <= target && target <= to) || (from >= target && target >= to))
            return true;
        return false;
    }

    public boolean isNoRecord()
    {
        return this.noRecord;
    }

    /**
     * Linear scan that skips null entries and entries flagged bNull; an empty array gives false.
     */
    public final static boolean inary(long target,DbValue[] values)
    {
        for(int i = 0; i < values.length; ++i)
        {
            DbBigInt c = (DbBigInt)values[i];
            if (c == null || c.bNull) continue;
             if (c.value == target) return true;
        }
        return false;
    }

    /**
     * Exact equality, so 0.1 + 0.2 does not match 0.3.
     */
    public final static boolean inary(double target,DbValue[] values)
    {
        for(int i = 0; i < values.length; ++i)
        {
            DbDouble c = (DbDouble)values[i];
            if (c == null || c.bNull) continue;
             if (c.value == target) return true;
        }
        return false;
    }

    /**
     * compareTo ignores scale, so an entry of 2.50 matches a target of 2.5.
     */
    public final static boolean inary(BigDecimal target,DbValue[] values)
    {
        for(int i = 0; i < values.length; ++i)
        {
            fCurrency c = (fCurrency)values[i];
            if (c == null || c.bNull) continue;
            if (c.value.compareTo(target)==0) return true;
        }
        return false;
    }

    public final static boolean inary(boolean target,DbValue[] values)
    {
        for(int i = 0; i < values.length;++i)
        {
            DbBit c = (DbBit)values[i];
            if (c == null || c.bNull) continue;
             if (c.value == target) return true;
        }
        return false;
    }

    public final static boolean inary(String target,DbValue[] values)
    {
        for(int i = 0; i < values.length;++i)
        {
            DbChar c = (DbChar)values[i];
            if (c == null || c.bNull) continue;
             // String.equals, so the match is case-sensitive.
             if (c.value.equals(target)) return true;
        }
        return false;
    }

    /**
     * The kind of every element is taken from the first one. A first element that is null, or
     * neither DbDate nor DbTime, selects the timestamp branch.
     */
    public final static boolean inary(java.util.Date date,DbValue[] values)
    {
        long target = date.getTime();
        // Needed because values[0] is read right below.
        if (values.length == 0) return false;
        if (values[0] instanceof DbDate)
        {
            for(int i = 0; i < values.length;++i)
            {
                DbDate c = (DbDate)values[i];
                if (c == null || c.bNull) continue;
                 if (c.value == target) return true;
            }
        }
        else if (values[0] instanceof DbTime)
        {
            for(int i = 0; i < values.length;++i)
            {
                DbTime c = (DbTime)values[i];
                if (c == null || c.bNull) continue;
                 if (c.value == target) return true;
            }
        }
        else
        {
            for(int i = 0; i < values.length;++i)
            {
                DbTimestamp c = (DbTimestamp)values[i];
                if (c == null || c.bNull) continue;
                 if (c.value == target) return true;
            }
        }
        return false;
    }

    /**
     * Compares calendar year, month and day only, so 09:00 and 18:00 on the same day give 0. The
     * result is always -1, 0 or 1.
     */
    public final static long DateCompareToDate(java.sql.Date date0,java.sql.Date date1)
    {
        calendar.setTime(date0.getTime());
        int iYear0 = calendar.get(Calendar.YEAR);
        int iMonth0 = calendar.get(Calendar.MONTH);
        int iDay0 = calendar.get(Calendar.DATE);
        calendar.setTime(date1.getTime());
        int iYear1 = calendar.get(Calendar.YEAR);
        int iMonth1 = calendar.get(Calendar.MONTH);
        int iDay1 = calendar.get(Calendar.DATE);

        if (iYear0 > iYear1)
            return 1;
        else if (iYear0 < iYear1)
            return -1;
        else if (iMonth0 > iMonth1)
            return 1;
        else if (iMonth0 < iMonth1)
            return -1;
        else if (iDay0 > iDay1)
            return 1;
        else if (iDay0 < iDay1)
            return -1;
        else
            return 0;
    }

    /**
     * Day count rounded to the nearest whole day: 36 hours gives 1.5, which rounds to 2. A 23-hour
     * day across a clock change gives about 0.958, which rounds to 1.
     */
    public final static long DateSubDate(java.sql.Date date0,java.sql.Date date1)
    {
        return Math.round((date0.getTime() - date1.getTime())/86400000.0);
    }

    /**
     * Adds the negated count through the calendar, so month and year changes are handled: one day
     * before March 1 is the last day of February. The passed date is changed and returned.
     */
    public final static java.sql.Date DateSubNum(java.sql.Date date,long days)
    {
        calendar.setTime(date);
        calendar.add(Calendar.DATE,((int)days)*-1);
        date.setTime(calendar.getTime().getTime());
        return date;
    }

    /**
     * Plain millisecond shift with no wrap at midnight; the passed Time is changed in place.
     */
    public final static Time TimeAddNum(Time time,long seconds)
    {
        time.setTime(time.getTime() + seconds*1000);
        return time;
    }

    public final static Timestamp TimestampAddNum(Timestamp timestamp,long seconds)
    {
        timestamp.setTime(timestamp.getTime() + seconds*1000);
        return timestamp;
    }

    /**
     * Compares milliseconds first and then getNanos, which breaks ties in the sub-millisecond
     * part. The result is always -1, 0 or 1.
     */
    public final static long TimestampCompareToTimestamp(Timestamp timestamp0,Timestamp timestamp1)
    {
        long c1 = timestamp0.getTime() - timestamp1.getTime();
        if (c1 > 0)
            return 1;
        else if (c1 < 0)
            return -1;
        else
        {
            c1 = timestamp0.getNanos() - timestamp1.getNanos();
            if (c1 > 0)
                return 1;
            else if (c1 < 0)
                return -1;
            else
                return 0;
        }
    }

    /**
     * Compares hour, minute and second fields only, so 10:00:00.900 and 10:00:00.100 give 0.
     */
    public final static long TimeCompareToTime(Time time0,Time time1)
    {
        calendar.setTime(time0.getTime());
        int iHour0 = calendar.get(Calendar.HOUR_OF_DAY);
        int iMinute0 = calendar.get(Calendar.MINUTE);
        int iSecond0 = calendar.get(Calendar.SECOND);
        calendar.setTime(time1.getTime());
        int iHour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int iMinute1 = calendar.get(Calendar.MINUTE);
        int iSecond1 = calendar.get(Calendar.SECOND);
        if (iHour0 > iHour1)
            return 1;
        else if (iHour0 < iHour1)
            return -1;
        else if (iMinute0 > iMinute1)
            return 1;
        else if (iMinute0 < iMinute1)
            return -1;
        else if (iSecond0 > iSecond1)
            return 1;
        else if (iSecond0 < iSecond1)
            return -1;
        else
            return 0;
    }

    /**
     * Encodes with the platform default charset and decodes the bytes as ISO-8859-1, one char per
     * byte. Any exception, including a null str, returns str unchanged.
     */
    protected final String transfer(String str)
    {
        try
        {
            return new String(str.getBytes(),"8859_1");
        }
        catch(Exception e)
        {
            return str;
        }
    }

    /**
     * Clamps both indices into the array, swaps them if reversed, and returns the inclusive slice.
     * For length 5, start 3 and end 10, to becomes 4 and elements 3 to 4 are copied. Start -2 and
     * end 1 give elements 0 to 1.
     */
    public final static DbValue[] subary(DbValue[] values,long start,long end)
    {
        int from = (int) start;
        int to = (int) end;
        from = from < 0 ? 0 : from;
        from = from >= values.length ? values.length - 1 : from;
        to = to >= values.length ? values.length - 1 : to;
        to = to < 0 ? 0 : to;
        if (to < from)
        {
            int tmp = to;
            to = from;
            from = tmp;
        }

        DbValue[] result = new DbValue[to - from + 1];
        System.arraycopy(values,from,result,0,to - from + 1);
        return result;
    }

    /**
     * Calendar-based day add that handles month ends and changes the passed date in place: Jan 31
     * plus 1 gives Feb 1.
     */
    public final static java.sql.Date DateAddNum(java.sql.Date date,long days)
    {
        calendar.setTime(date);
        calendar.add(Calendar.DATE,(int) days);
        date.setTime(calendar.getTime().getTime());
        return date;
    }

    /**
     * Millisecond shift back by the given seconds; the passed Time is changed and returned.
     */
    public final static Time TimeSubNum(Time time,long seconds)
    {
        time.setTime(time.getTime() - seconds*1000);
        return time;
    }

    /**
     * Each subclass returns the value it computes for the given task id; this class never calls
     * it.
     */
    public abstract DbValue schedule(int taskId);

    /**
     * Whole seconds between the two times, truncated toward zero by long division.
     */
    public final static long TimeSubTime(Time time0,Time time1)
    {
        return (time0.getTime() - time1.getTime())/1000;
    }
}
