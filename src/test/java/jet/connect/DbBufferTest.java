/*
 * Exercises the paged record buffer. Rows from an in-memory HSQLDB result set are fetched through
 * DbRecordModel into a DbBuffer, then read back by index, updated in place and scanned with a read
 * cursor. Other tests cover model cloning, TIMESTAMP array cells kept in a file or in memory,
 * decimal byte sizes, a negative decimal, and a full report run over a BOOLEAN column. Before each
 * test, setUp points jet.Env.temporaryPath at a fresh folder, because page files are written
 * there.
 */
package jet.connect;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import jet.exception.EndOfRecordsException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DbBufferTest
{
    @TempDir
    java.io.File tmp;

    @BeforeEach
    public void setUp()
    {
        // the page file goes to the report home's temporary folder; other tests leave it pointing
        // at a home they have deleted
        jet.Env.temporaryPath = tmp.getPath() + java.io.File.separator;
    }
    private DbRecordModel model()
    {
        // The three descriptors match table P's columns, including DECIMAL(8,2) for AMOUNT.
        DbColDesc[] cds = {
            new DbColDesc("ID", Types.INTEGER, 10, 0, 1),
            new DbColDesc("NAME", Types.VARCHAR, 10, 0, 1),
            new DbColDesc("AMOUNT", Types.DECIMAL, 8, 2, 1)
        };
        // The cast selects the constructor overload that takes a Groupable.
        return new DbRecordModel(cds, (Groupable)null);
    }

    @Test
    public void fetchesRowsIntoPagesAndReadsThemBack() throws Exception
    {
        Class.forName("org.hsqldb.jdbcDriver");
        Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:dbbuf1", "SA", "");
        Statement st = con.createStatement();
        st.execute("CREATE TABLE P (ID INTEGER, NAME VARCHAR(10), AMOUNT DECIMAL(8,2))");
        for(int i = 0; i < 10; i++)
            st.execute("INSERT INTO P VALUES (" + i + ", " + (i == 3 ? "NULL" : "'n" + i + "'") + ", " + i + ".25)");
        DbRecordModel rm = model();
        rm.setResultSet(st.executeQuery("SELECT ID, NAME, AMOUNT FROM P ORDER BY ID"));
        // The map has one entry per column, plus a leading -1.
        rm.setColumnMap(new int[] {-1, 0, 1, 2});
        // 4 rows a page, at most 2 pages in memory: the rest go to the page file
        DbBuffer buf = new DbBuffer(true, rm, 0, 4, 2);
        // The model must know its buffer, because records it creates later refresh and update
        // through it.
        rm.setDbBuffer(buf);
        int n = 0;
        try
        {
            // The loop ends only when fetch throws EndOfRecordsException, and each fetched record
            // is added to the buffer.
            while(true)
            {
                rm.fetch();
                buf.addRecord(rm.currentRecord);
                n++;
            }
        }
        catch(EndOfRecordsException e)
        {
        }
        // finish is called after the last add, before the counts are checked.
        buf.finish();
        assertEquals(10, n);
        assertEquals(10, buf.getRecords());
        // Ten rows at four per page fill pages of 4, 4 and 2, which makes 3 pages.
        assertEquals(3, buf.countPage());

        Record r = rm.createRecord();
        // Index 7 lies on the second page, which holds rows 4 to 7.
        r.setRecordIndex(7);
        r.refresh(false);
        assertEquals(7, ((DbInteger)r.getCell("ID")).get());
        // Cells can be read by position as well as by name, and position 1 is NAME.
        assertEquals("n7", r.getCell(1).toString());
        // AMOUNT keeps its scale of 2, so the stored 7.25 reads back as "7.25".
        assertEquals("7.25", r.getCell("AMOUNT").toString());
        r.setRecordIndex(3);
        r.refresh(false);
        assertTrue(r.getCell("NAME").isNull());

        // update one row in place
        r.getCell(1).setValue("x");
        // The change is written back at index 3, and a fresh record, r2, rereads it to show the
        // buffer holds it.
        r.update();
        Record r2 = rm.createRecord();
        r2.setRecordIndex(3);
        r2.refresh(false);
        assertEquals("x", r2.getCell(1).toString());

        // Rewinds the read cursor so that nextRecord fills r2 from the first row onward.
        buf.setReadCursor(0);
        int sum = 0;
        try
        {
            // There are 20 tries for 10 rows, so the end must be reached. The IDs 0 to 9 sum to
            // 45.
            for(int i = 0; i < 20; i++)
            {
                buf.nextRecord(r2);
                sum += ((DbInteger)r2.getCell(0)).get();
            }
            fail("no end of records");
        }
        catch(SQLException e)
        {
            // SQLException is caught but must be the end-of-records subtype, so any other SQL
            // error fails the test.
            assertTrue(e instanceof EndOfRecordsException);
        }
        assertEquals(45, sum);
        con.close();
    }

    @Test
    public void modelCopyKeepsEveryColumn()
    {
        // The copied model must still carry all three descriptors, in their original order.
        DbColDesc[] cds = ((DbRecordModel)model().clone()).getColDescs();
        assertEquals(3, cds.length);
        assertEquals("ID", cds[0].getColName());
    }

    /**
     * A TIMESTAMP array cell, in the page file (through a copy) and in memory.
     */
    @Test
    public void timestampArrayCellReadsBack() throws Exception
    {
        DbColDesc cd = new DbColDesc("TS", Types.TIMESTAMP, 0, 0, 1);
        cd.setArray(true);
        // The time is kept as milliseconds, and the half second also goes separately into nanos.
        long t = java.sql.Timestamp.valueOf("2020-01-05 10:20:30.5").getTime();
        DbArray a = new DbArray(cd);
        a.setValue(new long[] {t}, 1);
        a.setNanos(new int[] {500000000});
        // The expected text is the element's Date form between "[ " and " ]".
        String text = "[ " + new java.util.Date(t) + " ]";
        assertEquals(text, a.toString());

        // This buffer stores its cell in a temporary file. The mem buffer below turns
        // cache-to-file off instead.
        DbArrayColumnBuffer file = new DbArrayColumnBuffer(cd, 2);
        file.createTempFile();
        // A clone is stored, so the check reads the value that went through the file, not a
        // itself.
        file.updateCell(0, (DbValue)a.clone());
        DbArray b = new DbArray(cd);
        file.refreshFromCell(0, b);
        assertEquals(text, b.toString());
        // The nanoseconds survive the file round-trip, as well as the text.
        assertArrayEquals(new int[] {500000000}, b.getNanos());

        DbArrayColumnBuffer mem = new DbArrayColumnBuffer(cd, 2);
        mem.setCacheToFile(false);
        mem.updateCell(1, a);
        DbArray c = new DbArray(cd);
        mem.refreshFromCell(1, c);
        assertEquals(text, c.toString());
    }

    @Test
    public void decimalBytesFollowPrecision()
    {
        // Precision 5 takes 3 bytes and precision 18 takes 8. For example, 99999 fits a signed
        // 3-byte integer, and 18 digits fit a long.
        assertEquals(3, DbBuffer.decimalNeedBytes(new DbColDesc("A", Types.DECIMAL, 5, 0, 1)));
        assertEquals(8, DbBuffer.decimalNeedBytes(new DbColDesc("A", Types.DECIMAL, 18, 0, 1)));
    }

    @Test
    public void negativeDecimalSurvivesThePage() throws Exception
    {
        DbRecordModel rm = model();
        // Uses the single-argument DbBuffer constructor.
        DbBuffer buf = new DbBuffer(rm);
        rm.setDbBuffer(buf);
        Record r = rm.createRecord();
        ((DbDecimal)r.getCell(2)).set(new java.math.BigDecimal("-3.50"));
        buf.addRecord(r);
        Record r2 = rm.createRecord();
        r2.setRecordIndex(0);
        r2.refresh(false);
        // Both the sign and the two-digit scale are kept.
        assertEquals("-3.50", r2.getCell(2).toString());
        assertTrue(r2.getCell(0).isNull());
    }

    /**
     * A report whose detail shows a BOOLEAN column, which the catalog offers: the run makes its
     * record buffer and each row's value is in the result.
     */
    @Test
    public void reportShowsABooleanColumn() throws Exception
    {
        java.io.File home = new java.io.File(tmp, "home");
        home.mkdirs();
        Connection con = jet.report.ExampleResult.build(home, "dbbufbool");
        con.createStatement().execute("CREATE TABLE FILMS (ID INT PRIMARY KEY, SEEN BOOLEAN)");
        con.createStatement().execute("INSERT INTO FILMS VALUES (1, TRUE), (2, FALSE), (3, NULL)");
        java.io.File sql = new java.io.File(home, "FilmsQuery.sql");
        java.nio.file.Files.write(sql.toPath(), "SELECT ID, SEEN FROM FILMS ORDER BY ID".getBytes());
        jet.bean.JRCatalog cat = new jet.bean.JRCatalog();
        cat.setReportHome(home.getPath());
        cat.setCatName(new java.io.File(home, "example.cat").getPath());
        cat.loadCatalog();
        // Registers the SQL file as FilmsQuery, the name ExampleResult.report is given below.
        cat.addFileQuery("FilmsQuery", sql);
        cat.saveCatalog();
        jet.universe.JetUUniverse unv = jet.universe.JetUUniverse.LoadUniverse(cat.getCatName());
        jet.report.JetRptReportPanel rpt = jet.report.ExampleResult.report(unv, "Films", "FilmsQuery");
        jet.report.JetRptSection detail = new jet.report.JetRptDetailPanel();
        rpt.getPage().add(detail, 1);
        jet.report.JetRptDBField f = new jet.report.JetRptDBField();
        // The field names its column as table_column.
        f.columnName.set("FILMS_SEEN");
        f.width.set(100);
        f.height.set(18);
        detail.add(f);
        // Saves the report as films.cls in the home folder, which is where bean loads it from.
        jet.jetc.LoaderNoCache.save(rpt, rpt.getInstName(), new java.io.File(home, "films.cls").getPath());
        jet.bean.JREngine engine = jet.report.ExampleResult.bean(home, "films.cls");
        engine.runReport();
        // one line a row, the NULL row empty
        assertEquals("true\nfalse\n\n", jet.bean.ReportExample.pageText(engine.getCommunicator().getPage(1)));
        con.close();
    }
}
