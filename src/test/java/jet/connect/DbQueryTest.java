/*
 * Checks how DbQuery builds SELECT text from table links, where and order clauses, computed
 * columns and a distinct flag. It also checks that a user-written statement runs as given and that
 * DbProcedure forms a call. Each result set goes through page(), which buffers it with
 * DbRecordModel and DbBuffer and returns the IDs in buffer order. data() runs once for all tests.
 * It fills table Q with IDs 1 to 5 and names q1 to q5, and creates procedure GETQ, which returns
 * the rows from a minimum ID up.
 */
package jet.connect;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import jet.exception.EndOfRecordsException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.ProcParaInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbQueryTest
{
    /**
     * One connection is shared by every test, since the table and procedure are created only once.
     */
    static Connection con;

    @TempDir
    static java.io.File dir;

    @BeforeAll
    public static void data() throws Exception
    {
        // pages that do not fit in memory go to a file in the temporary folder
        jet.Env.temporaryPath = dir.getPath() + java.io.File.separator;
        Class.forName("org.hsqldb.jdbcDriver");
        con = DriverManager.getConnection("jdbc:hsqldb:mem:dbquery", "SA", "");
        Statement st = con.createStatement();
        st.execute("CREATE TABLE Q (ID INTEGER, NAME VARCHAR(8))");
        for(int i = 1; i <= 5; i++)
            st.execute("INSERT INTO Q VALUES (" + i + ", 'q" + i + "')");
        // GETQ returns a dynamic result set of the rows with ID >= MINID, ordered by ID.
        st.execute("CREATE PROCEDURE GETQ(IN MINID INTEGER) READS SQL DATA DYNAMIC RESULT SETS 1"
                   + " BEGIN ATOMIC DECLARE res CURSOR WITH RETURN FOR SELECT ID, NAME FROM Q WHERE ID >= MINID ORDER BY ID;"
                   + " OPEN res; END");
    }

    /**
     * Pages the rows of a result set through a record model and buffer; returns the IDs.
     */
    private int[] page(ResultSet rs) throws Exception
    {
        DbColDesc[] cds = {new DbColDesc("ID", Types.INTEGER, 10, 0, 1), new DbColDesc("NAME", Types.VARCHAR, 8, 0, 1)};
        DbRecordModel rm = new DbRecordModel(cds, (Groupable)null);
        rm.setResultSet(rs);
        rm.setColumnMap(new int[] {-1, 0, 1});
        // Uses two rows per page and one page in memory, so results of three or more rows already
        // spill to the page file.
        DbBuffer buf = new DbBuffer(true, rm, 0, 2, 1);
        rm.setDbBuffer(buf);
        try
        {
            while(true)
            {
                rm.fetch();
                buf.addRecord(rm.currentRecord);
            }
        }
        catch(EndOfRecordsException e)
        {
        }
        buf.finish();
        // The array is sized from the buffer's count after finish.
        int[] ids = new int[buf.getRecords()];
        Record r = rm.createRecord();
        for(int i = 0; i < ids.length; i++)
        {
            r.setRecordIndex(i);
            r.refresh(false);
            ids[i] = ((DbInteger)r.getCell("ID")).get();
            // Every name must be "q" followed by its own ID.
            assertEquals("q" + ids[i], r.getCell("NAME").toString());
        }
        return ids;
    }

    @Test
    public void queryBuildsSelectAndPagesRows() throws Exception
    {
        DbQuery q = new DbQuery(new JdbcDatabase(con));
        DbTableLink t = new DbTableLink(null, null, "Q", null, null, "", "\"", "");
        t.appendColumn(new DbColumnLink("ID", "ID"));
        t.appendColumn(new DbColumnLink("NAME", "NAME"));
        q.appendTable(t);
        q.setWhereClause("ID > 2");
        q.setOrderByClause("ID");
        String sql = q.getSqlStatement();
        // The built column list reads "Q.ID ,Q.NAME", with this exact spacing.
        assertTrue(sql.startsWith("SELECT Q.ID ,Q.NAME"), sql);
        assertTrue(sql.endsWith(" WHERE ID > 2 ORDER BY ID"), sql);
        assertArrayEquals(new int[] {3, 4, 5}, page(q.getResultSet()));
        // getSelectFromClause leaves out the where and order by clauses.
        assertEquals("SELECT Q.ID ,Q.NAME  FROM Q ", q.getSelectFromClause());
    }

    @Test
    public void distinctSetAfterABuildIsInTheNextOne() throws Exception
    {
        DbQuery q = new DbQuery(new JdbcDatabase(con));
        // only a computed column is selected
        q.setJoinsIntf(new JoinsIntf() {
            public String getSelectedColumns() { return ""; }
            public String getNon_JoinedTables() { return "Q"; }
            public String getJoinedTables() { return ""; }
            public String getSelfJoinConditions() { return ""; }
        });
        q.appendComputedColumn(new DbCompCol(null, "ID / 3"));
        // The first build happens before distinct is set, so the second build must pick up the
        // flag.
        q.getSqlStatement();
        q.setDistinct(true);
        String sql = q.getSqlStatement();
        assertTrue(sql.startsWith("SELECT DISTINCT ID / 3 FROM Q"), sql);
        ResultSet rs = q.getResultSet();
        int n = 0;
        while(rs.next())
            n++;
        // 1..5 / 3 gives 0 and 1
        assertEquals(2, n);
    }

    @Test
    public void userQueryRunsAsGiven() throws Exception
    {
        DbQuery q = new DbQuery(new JdbcDatabase(con));
        // Marked as user-created, the query runs the text given to setSqlStatement. The DESC order
        // comes back as 2, 1, and page() keeps that order.
        q.setUserCreatedQuery(true);
        q.setSqlStatement("SELECT ID, NAME FROM Q WHERE ID < 3 ORDER BY ID DESC");
        assertArrayEquals(new int[] {2, 1}, page(q.getResultSet()));
    }

    @Test
    public void procedureCallReturnsRows() throws Exception
    {
        Vector params = new Vector();
        // With MINID 4 the procedure should return IDs 4 and 5, matching the "4" in the last
        // argument.
        params.addElement(new ProcParaInfo(1, "MINID", DatabaseMetaData.procedureColumnIn, Types.INTEGER, "INTEGER",
                                           10, 4, (short)0, (short)10, (short)1, false, "4"));
        DbProcedure p = new DbProcedure(new JdbcDatabase(con), null, null, "GETQ", params, 0, null);
        // The call uses JDBC escape syntax with one placeholder for the single parameter.
        assertEquals("{call GETQ(?)}", p.getSqlStatement());
        assertArrayEquals(new int[] {4, 5}, page(p.getResultSet()));
    }
}
