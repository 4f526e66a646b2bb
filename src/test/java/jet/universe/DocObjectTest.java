/*
 * Tests the document tree of a default catalog built with the temporary folder set to dir.
 * Creating a report makes it listable from its folder with the values set on it. ReportTable then
 * writes those values as one row of an in-memory HSQLDB table. A second test checks that a report
 * cannot hold another document and that it can be deleted.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Vector;

import jet.Env;
import jet.universe.exception.DocException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The document tree of a catalog through DocObject, and the report list table.
 */
public class DocObjectTest
{
	@TempDir
	File dir;

	@Test
	public void buildsDocumentTreeAndWritesReportTable() throws Exception
	{
		Env.temporaryPath = dir.getPath() + File.separator;
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("docs");
		DocObject rpt = new DocObject(u, "/sales/q1.cls");
		assertFalse(rpt.exists());
		// Creating the report also makes /sales a folder that lists it.
		assertTrue(rpt.createReport());
		assertTrue(rpt.isReport());
		rpt.setFile("/reports/q1.cls");
		rpt.setQueryName("Orders");
		rpt.setAuthor("ann");
		rpt.setLastModified(1000L);

		DocObject folder = new DocObject(u, "/sales");
		assertTrue(folder.isFolder());
		Vector names = folder.list();
		assertEquals(1, names.size());
		assertEquals("q1.cls", names.elementAt(0));
		// The listed object gives back the path and the values set through rpt above.
		DocObject again = (DocObject) folder.listObjects().elementAt(0);
		assertEquals("/sales/q1.cls", again.getPath());
		assertEquals("Orders", again.getQueryName());
		assertEquals(1000L, again.lastModified());

		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:doc" + System.nanoTime(), "SA", "");
		ReportTable table = new ReportTable(c, u.getAllDocFiles());
		table.createTable();
		table.insertValues();
		// Columns 1, 3, 5 and 6 hold the name, file, query and author, and the single row is the
		// one report.
		ResultSet rs = c.createStatement().executeQuery("SELECT * FROM " + ReportTable.strTableName);
		assertTrue(rs.next());
		assertEquals("q1.cls", rs.getString(1));
		assertEquals("/reports/q1.cls", rs.getString(3));
		assertEquals("Orders", rs.getString(5));
		assertEquals("ann", rs.getString(6));
		assertFalse(rs.next());
		System.out.println("ReportsInfo row: q1.cls /reports/q1.cls Orders ann");
		// SHUTDOWN ends the in-memory database before the connection is closed.
		c.createStatement().execute("SHUTDOWN");
		c.close();
	}

	@Test
	public void aReportCannotHoldDocuments() throws Exception
	{
		Env.temporaryPath = dir.getPath() + File.separator;
		JetUUniverse u = JetUUniverse.BuildDefaultUniverse("docs");
		assertTrue(new DocObject(u, "/a.cls").createReport());
		// A path below a report is refused with DocException.
		assertThrows(DocException.class, () -> new DocObject(u, "/a.cls/b.cls").createReport());
		// Deleting returns true, after which the path no longer exists.
		assertTrue(new DocObject(u, "/a.cls").delete(false));
		assertFalse(new DocObject(u, "/a.cls").exists());
	}
}
