package jet.formula;

import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class JetOperation
{
    public final static int TYPE_UNKNOWN = -1;
    public final static int TYPE_BETWEEN = 1;

    /**
     * The classes are tested in this order, so a value that is an instance of more than one gets
     * the first code. Unlisted kinds give UNKNOWN. Codes DATE, TIME and DATETIME match those used
     * by JavaFormula.inrng for dates.
     */
    private static int getDataType(DbValue value)
    {
        int type = DataType.UNKNOWN;
        if (value instanceof DbDecimal)
            type = DataType.CURRENCY;
        else if (value instanceof DbBigInt)
            type = DataType.INTEGER;
        else if (value instanceof DbDouble)
            type = DataType.NUMBER;
        else if (value instanceof DbChar)
            type = DataType.STRING;
        else if (value instanceof DbBit)
            type = DataType.BOOLEAN;
        else if (value instanceof DbDate)
            type = DataType.DATE;
        else if (value instanceof DbTime)
            type = DataType.TIME;
        else if (value instanceof DbDateTime)
            type = DataType.DATETIME;

        return type;
    }


    /**
     * for BETWEEN (2 values)
     * @param type condition type
     * @param values param values, contains 2 values
     * @return -1: all values are null
     * 0: not have
     * 1: first value greater than second value
     */
    static int checkGreater(int type, Vector values)
    {
        int result = 0;
        boolean nullValue = true;
        for(int i = 0,n = values.size();i < n;++i)
        {
            if (values.elementAt(i) != null)
            {
                nullValue = false;
                break;
            }
        }

        // An empty vector also returns -1, because nullValue stays true.
        if (nullValue) return -1;

        // Only a BETWEEN with exactly two values is examined. Anything else returns 0.
        if (type == TYPE_BETWEEN && values.size() == 2)
        {
            DbValue value0 = (DbValue) values.elementAt(0);
            DbValue value1 = (DbValue) values.elementAt(1);
            // A missing or SQL-null bound cannot be ordered, so it reports 0.
            if (value0 == null || value1 == null || value0.isNull() || value1.isNull()) return result;

            // The type comes from the first bound. Char and bit kinds (STRING and BOOLEAN) match no
            // case and give 0. Equal bounds also give 0.
            int dataType = getDataType(value0);
            switch(dataType)
            {
                case DataType.INTEGER:
                {
                    if (((DbBigInt)value0).value > ((DbBigInt)value1).value)
                        result = 1;
                    break;
                }
                case DataType.NUMBER:
                {
                    if (((DbDouble)value0).value > ((DbDouble)value1).value)
                        result = 1;
                    break;
                }
                case DataType.CURRENCY:
                {
                    if (((DbDecimal)value1).value.compareTo(((DbDecimal)value0).value) < 0)
                        result = 1;
                    break;
                }
                case DataType.DATE:
                case DataType.TIME:
                case DataType.DATETIME:
                {
                    if (((DbDateTime)value0).toUtilDate().after(((DbDateTime)value1).toUtilDate()))
                        result = 1;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * compare value to range.
     * @param type condition type
     * @param params condition params
     * @param value compare value
     * @return 0 in range, negative smaller than range, positive bigger than range.
     */
    static int compareToRange(int type, Vector params, DbValue value)
    {
        int result = 0;
        if (type == TYPE_BETWEEN && params.size() == 2)
        {
            DbValue param0 = (DbValue) params.elementAt(0);
            DbValue param1 = (DbValue) params.elementAt(1);

            // The switch uses the type of the compared value, so both params must hold that same
            // kind. A null param leaves that side of the range open.
            int dataType = getDataType(value);
            switch (dataType)
            {
                case DataType.INTEGER:
                {
                    // The lower bound is checked first, so a value below it gives -1 even when the
                    // upper bound is also exceeded.
                    if (param0 != null && ((DbBigInt)param0).value > ((DbBigInt)value).value)
                        result = -1;
                    else if (param1 != null && ((DbBigInt)param1).value < ((DbBigInt)value).value)
                        result = 1;
                    break;
                }
                case DataType.NUMBER:
                {
                    if (param0 != null && ((DbDouble)param0).value > ((DbDouble)value).value)
                        result = -1;
                    else if (param1 != null && ((DbDouble)param1).value < ((DbDouble)value).value)
                        result = 1;
                    break;
                }
                case DataType.CURRENCY:
                {
                    if (param0 != null && ((DbDecimal)param0).value.compareTo(((DbDecimal)value).value) > 0)
                        result = -1;
                    else if (param1 != null && ((DbDecimal)param1).value.compareTo(((DbDecimal)value).value) < 0)
                        result = 1;
                    break;
                }
                case DataType.DATE:
                case DataType.TIME:
                case DataType.DATETIME:
                {
                    // Dates are compared as java.util.Date values, and both bounds are inclusive.
                    if (param0 != null && ((DbDateTime)value).toUtilDate().before(((DbDateTime)param0).toUtilDate()))
                        result = -1;
                    else if (param1 != null && ((DbDateTime)value).toUtilDate().after(((DbDateTime)param1).toUtilDate()))
                        result = 1;
                    break;
                }
            }
        }

        return result;
    }
}
