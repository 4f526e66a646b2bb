/*
 * Builds a two-row ORDERS table and a file query over it, writes the query's result to orders.res
 * with UResultFile, and reads the rows back with UResultFileResultSet. Writing must also leave an
 * orders.res.desc file beside the result. Reading checks values by column index, wasNull and the
 * end of the rows.
 */
package jet.universe.resultfile;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import jet.universe.CatalogTest;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * UResultFile writes a file query's rows, UResultFileResultSet reads them back.
 */
public class UResultFileTest
{
	@TempDir
	File dir;

	@Test
	public void writesAndReadsBackTheResult() throws Exception
	{
		String url = "jdbc:hsqldb:mem:rf" + System.nanoTime();
		Connection db = CatalogTest.database(dir, url);
		Statement s = db.createStatement();
		s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUST VARCHAR(20))");
		s.execute("INSERT INTO ORDERS VALUES (10, 'Ann'), (11, 'Bob')");
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "rf", CatalogTest.desc("Shop", url)));
		JetUUniverse u = JetUUniverse.LoadUniverse(dir.getPath(), "rf.cat");
		File sqlFile = new File(dir, "o.sql");
		FileWriter w = new FileWriter(sqlFile);
		w.write("SELECT ORDERS.ID, ORDERS.CUST FROM ORDERS");
		w.close();
		assertTrue(u.addFileQuery("AllOrders", sqlFile, new StringBuffer()));
		JetUQueriable q = u.getQueriableByResourceName("AllOrders");

		File out = new File(dir, "orders.res");
		// The first constructor argument is passed as null, and generateQueryResultFile returns
		// true when it succeeds.
		assertTrue(new UResultFile(null, u, q, out).generateQueryResultFile());
		assertTrue(new File(dir, "orders.res.desc").exists());

		// without a column map the stored columns are read in their own order
		ResultSet rs = new UResultFileResultSet(out, null);
		assertTrue(rs.next());
		// Column 1 is ID and column 2 is CUST, the order of the stored SELECT.
		assertEquals(10, rs.getInt(1));
		assertEquals("Ann", rs.getString(2));
		assertTrue(rs.next());
		assertEquals("Bob", rs.getString(2));
		// wasNull refers to the last value read, Bob, which is not null.
		assertFalse(rs.wasNull());
		// Only two rows were inserted, so the third next returns false.
		assertFalse(rs.next());
		rs.close();
		System.out.println("result file read back: 2 rows");
		db.createStatement().execute("SHUTDOWN");
		db.close();
	}
}
