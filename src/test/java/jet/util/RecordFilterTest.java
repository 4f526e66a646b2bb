/*
 * Checks how RecordFilter parses a condition text and evaluates it against records of a
 * four-column model. A field is written as @NAME and looked up in the table that fields() builds
 * from the column names. row() fills only CODE and QTY, and the tests that need D or KIND set
 * those cells themselves.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.Record;

import org.junit.jupiter.api.Test;

/**
 * A filter condition of a query, compared with each record through RecordValueComparer.
 */
class RecordFilterTest {

    /**
     * The columns are CODE, QTY, D and KIND at indexes 0 to 3, the indexes getCell uses below.
     */
    DbColDesc[] descs = {new DbColDesc("CODE", Types.VARCHAR, 10, 0, 1), new DbColDesc("QTY", Types.INTEGER, 10, 0, 1),
            new DbColDesc("D", Types.DATE, 10, 0, 1), new DbColDesc("KIND", Types.VARCHAR, 10, 0, 1)};
    DbRecordModel model = new DbRecordModel(descs, (Groupable)null);

    Hashtable fields() {
        Hashtable h = new Hashtable();
        for (int i = 0; i < descs.length; i++)
            h.put(descs[i].colName, descs[i]);
        return h;
    }

    Record row(String code, int qty) {
        Record r = model.createRecord();
        r.getCell(0).setValue(code);
        r.getCell(1).setValue(String.valueOf(qty));
        return r;
    }

    @Test
    void andBindsTighterThanOr() {
        // This parses as (CODE is L and QTY above 3) or CODE is X; single and double quotes both
        // delimit text.
        RecordFilter f = new RecordFilter("@CODE == 'L' && @QTY > 3 || @CODE == \"X\"", fields());
        assertTrue(f.compare(row("L", 5)));
        assertFalse(f.compare(row("L", 3)));
        // X meets the right-hand side alone, whatever its quantity.
        assertTrue(f.compare(row("X", 1)));
        assertFalse(f.compare(row("A", 9)));
    }

    @Test
    void inListAndLessEqual() {
        RecordFilter f = new RecordFilter("@CODE in ('A','L') && @QTY <= 3", fields());
        assertTrue(f.compare(row("L", 3)));
        assertFalse(f.compare(row("L", 4)));
        assertFalse(f.compare(row("B", 1)));
    }

    @Test
    void badDateLiteralIsRefused() {
        // A date literal not in yyyy-MM-dd form makes the constructor throw an Error; in that form
        // it is compared as a date, and 2024-03-16 is on or after 2024-03-15.
        assertThrows(Error.class, () -> new RecordFilter("@D == '15.03.2024'", fields()));
        RecordFilter f = new RecordFilter("@D >= '2024-03-15'", fields());
        Record r = row("A", 1);
        r.getCell(2).setValue("2024-03-16");
        assertTrue(f.compare(r));
    }

    @Test
    void fieldNameHoldingInIsNotTakenForIn() {
        // KIND contains the letters "in", which must not be read as the in operator.
        RecordFilter f = new RecordFilter("@KIND == 'A'", fields());
        Record r = row("X", 1);
        r.getCell(3).setValue("A");
        assertTrue(f.compare(r));
        r.getCell(3).setValue("B");
        assertFalse(f.compare(r));
    }

    @Test
    void numberAgainstTextIsComparedAsText() {
        RecordFilter f = new RecordFilter("@QTY == @CODE", fields());
        // QTY is a number and CODE is text, so the two are compared as text: "5" equals "5" and
        // "L" does not.
        assertTrue(f.compare(row("5", 5)));
        assertFalse(f.compare(row("L", 5)));
    }
}
