/*
 * Holds static overloads named after summary operations (Sum, Count, DistinctCount, Maximum,
 * Minimum, Average and the deviation and variance forms), each taking a value and optionally one
 * or two DbChar arguments. Two helpers ask formula.selectOverload which operations fit a column's
 * SQL type. justify tests a single operation name, while justifiedOperations walks every key of
 * formula.functions2 and returns the names that resolve, sorted and without duplicates. Both map
 * the type with DataTypeDef.SqlToFml and count any exception from the lookup as not applicable.
 */
package jet.formula;

import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

public class SumaryFuncs
{

    public static DbNumber Sum(DbNumber expr)
    {
        return null;
    }

    public static DbNumber Sum(DbNumber expr1, DbChar expr2)
    {
        return null;
    }

    public static DbNumber Sum(DbNumber expr1, DbChar field, DbChar cond)
    {
        return null;
    }

    public static DbBigInt Count(DbValue arg1)
    {
        return null;
    }

    public static DbBigInt Count(DbValue arg1, DbChar arg2)
    {
        return null;
    }

    public static DbBigInt Count(DbValue arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbBigInt DistinctCount(DbValue arg1)
    {
        return null;
    }

    public static DbBigInt DistinctCount(DbValue arg1, DbChar arg2)
    {
        return null;
    }

    public static DbBigInt DistinctCount(DbValue arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbValue Maximum(DbValue arg1)
    {
        return null;
    }

    public static DbValue Maximum(DbValue arg1, DbChar arg2)
    {
        return null;
    }

    public static DbValue Maximum(DbValue arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbValue Minimum(DbValue arg1)
    {
        return null;
    }

    public static DbValue Minimum(DbValue arg1, DbChar arg2)
    {
        return null;
    }

    public static DbValue Minimum(DbValue arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbDouble Average(DbDouble expr1)
    {
        return null;
    }

    public static fCurrency Average(fCurrency arg1)
    {
        return null;
    }


    public static fCurrency Average(fCurrency arg1, DbChar arg2)
    {
        return null;
    }

    public static DbDouble Average(DbDouble expr1, DbChar expr2)
    {
        return null;
    }

    public static fCurrency Average(fCurrency arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbDouble PopulationStdDev(DbNumber arg1)
    {
        return null;
    }

    public static DbDouble PopulationStdDev(DbNumber arg1, DbChar arg2)
    {
        return null;
    }

    public static DbDouble PopulationStdDev(DbNumber arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbDouble StdDev(DbNumber arg1)
    {
        return null;
    }

    public static DbDouble StdDev(DbNumber arg1, DbChar arg2)
    {
        return null;
    }

    public static DbDouble StdDev(DbNumber arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbDouble Variance(DbNumber arg1)
    {
        return null;
    }

    public static DbDouble Variance(DbNumber arg1, DbChar arg2)
    {
        return null;
    }

    public static DbDouble Variance(DbNumber arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    public static DbDouble PopulationVariance(DbNumber arg1)
    {
        return null;
    }

    public static DbDouble PopulationVariance(DbNumber arg1, DbChar arg2)
    {
        return null;
    }

    public static DbDouble PopulationVariance(DbNumber arg1, DbChar arg2, DbChar arg3)
    {
        return null;
    }

    /**
     * True when formula.selectOverload accepts op with one argument of the formula type mapped
     * from the SQL type. Any exception counts as not applicable.
     */
    public static boolean justify(String op, int type)
    {
        try
        {
            // The one-element array asks for a one-argument overload; false fills the slot that
            // Summary fills from a column's isCurrency(), so the type is mapped without currency.
            formula.selectOverload(op, new int[]
            {
                DataTypeDef.SqlToFml(type, false)
            }, formula.functions2);
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

    // collects the names of the operations applicable to the given sql type, sorted
    public static Vector justifiedOperations(int sqltype)
    {
        // Kept in ascending, case-sensitive String.compareTo order; nEle tracks its size for the
        // binary search below.
        Vector vect = new Vector();
        int nEle = 0;
        // Mapped once, since every key is checked against the same single argument type.
        int[] ft =
        {
            DataTypeDef.SqlToFml(sqltype, false)
        };

        String key = null;
        for (Enumeration enums = formula.functions2.keys(); enums.hasMoreElements();)
        {
            String ks;

            try
            {
                key = (String) enums.nextElement();
                // The last character of each key is dropped to get the name passed to
                // selectOverload; an empty key throws here and is skipped like a failed lookup.
                ks = key.substring(0, key.length() - 1);

                // The stored name is element 1 of selectOverload's result, not the stripped key; a
                // null there adds nothing.
                ks = (String) formula.selectOverload(ks, ft, formula.functions2)[1];
            } catch (Exception e)
            {
                continue;
            }
            int s = 0, e = nEle;
            // The contains check keeps each name once, so the search never meets an equal element,
            // which >= would otherwise place after it.
            if (ks != null && !vect.contains(ks))
            {
                // Binary search for the insert point: with ["Avg", "Sum"] and "Max", m = 1 gives
                // "Max" < "Sum" so e = 1, then m = 0 gives "Max" >= "Avg" so s = 1, and "Max" goes
                // between them.
                while (s != e)
                {
                    int m = (s + e) / 2;
                    if (ks.compareTo((String) vect.elementAt(m)) >= 0)
                    {
                        s = m + 1;
                    } else
                    {
                        e = m;
                    }
                }
                vect.insertElementAt(ks, s);
                nEle++; // add this copy.
                ks = null;
            }

        }
        return vect;
    }

}
