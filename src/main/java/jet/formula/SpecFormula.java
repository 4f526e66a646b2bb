/*
 * Fills a date-time formula cell of the current record from another date-time cell, using the
 * ForEach* function of jf.formulafunctions that an integer code picks. The formula column is the
 * inherited colDesc and the source column is target, which setTarget must supply; exec reads both
 * cells on every call. Codes 10 to 17 each pick one function, -1 does nothing, and any other code
 * raises an Error.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;

public class SpecFormula extends JetRptFormula
{
    /**
     * Function code; the -1 left by the no-argument constructor turns exec into a no-op beyond its
     * two cell reads.
     */
    int func = -1;
    DbColDesc target;

    public SpecFormula()
    {
    }

    public SpecFormula(int func)
    {
        this.func = func;
    }

    public DbColDesc getColDesc()
    {
        return colDesc;
    }

    public void setColDesc(DbColDesc colDesc)
    {
        this.colDesc = colDesc;
    }

    public void exec(JavaFormula jf)
    {
        DbValue source;
        DbValue formula = jf.rec.getCell(colDesc);
        // A stale index in target is repaired once, by looking the column up by name in the record
        // model; an exception on the retry propagates.
        try
        {
            source = jf.rec.getCell(target);
        } catch (ArrayIndexOutOfBoundsException aie)
        {
            // the target column index is stale, look it up again by name
            target.setColIndex(jf.rec.getRecordModel()
                    .indexOfCell(target.getColName()));
            source = jf.rec.getCell(target);
        }
        switch (func)
        {
            // Each case casts both cells to DbDateTime, so these codes need date-time columns on
            // both sides.
            case 17:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachBiWeek(
                        (DbDateTime) source).get());
                break;
            case 10:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachDay(
                        (DbDateTime) source).get());
                break;
            case 11:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachWeek(
                        (DbDateTime) source).get());
                break;
            case 12:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachHalfMonth(
                        (DbDateTime) source).get());
                break;
            case 13:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachMonth(
                        (DbDateTime) source).get());
                break;
            case 14:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachQuarter(
                        (DbDateTime) source).get());
                break;
            case 15:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachHalfYear(
                        (DbDateTime) source).get());
                break;
            case 16:
                ((DbDateTime) formula).set(jf.formulafunctions.ForEachYear(
                        (DbDateTime) source).get());
                break;
            case -1:
                break;
            default:
                throw new Error("Unsupported function : " + func);
        }
    }

    public void setTarget(DbColDesc target)
    {
        this.target = target;
    }

}
