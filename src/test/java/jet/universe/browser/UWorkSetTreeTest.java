/*
 * Builds a catalog on HSQLDB with a file query and one parsed formula, then creates UWorkSetTree
 * models on that query and counts their root nodes, first with no adapter and then with one that
 * refuses formulas. A second test passes a hierarchical data source together with a report data
 * source that has no prepared tree, and expects an empty tree built without error.
 */
package jet.universe.browser;

import static org.junit.jupiter.api.Assertions.*;

import guitools.tree.SimpleTreeNode;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Vector;

import jet.report.JetRptDataSource;
import jet.universe.CatalogTest;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The work set tree of the browser, built on a file query of a catalog (its model, headless).
 */
public class UWorkSetTreeTest
{
	@TempDir
	File dir;

	@Test
	public void showsFieldsAndFormulasTheFilterAccepts() throws Exception
	{
		String url = "jdbc:hsqldb:mem:ws" + System.nanoTime();
		Connection db = CatalogTest.database(dir, url);
		db.createStatement().execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUST VARCHAR(20))");
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "ws", CatalogTest.desc("Shop", url)));
		JetUUniverse u = JetUUniverse.LoadUniverse(dir.getPath(), "ws.cat");
		File sqlFile = new File(dir, "o.sql");
		FileWriter w = new FileWriter(sqlFile);
		w.write("SELECT ORDERS.ID, ORDERS.CUST FROM ORDERS");
		w.close();
		assertTrue(u.addFileQuery("AllOrders", sqlFile, new StringBuffer()));
		u.getDatabase().addFormula("Twice", "", "2 * 2");
		// The formula is parsed before any tree is built from the catalog.
		u.getDatabase().parseFormulas(false);
		JetUQueriable q = u.getQueriableByResourceName("AllOrders");

		// A null adapter lets every field and formula through.
		UWorkSetTree all = new UWorkSetTree(u, q, null);
		Vector roots = all.getRootNodes();
		// Two roots: the query node first, and one more that a generateFormula filter can remove.
		assertEquals(2, roots.size());
		assertEquals("AllOrders", ((SimpleTreeNode) roots.elementAt(0)).getText());

		UWorkSetTree noFormulas = new UWorkSetTree(u, q, new UWorkSetTreeAdapter()
		{
			public boolean generateFormula(JetUFormula f)
			{
				return false;
			}
		});
		// With every formula refused, only the query root remains.
		assertEquals(1, noFormulas.getRootNodes().size());
		db.createStatement().execute("SHUTDOWN");
		db.close();
	}

	@Test
	public void hierarchicalSourceWithoutPreparedTreeStillBuilds() throws Exception
	{
		String url = "jdbc:hsqldb:mem:wsh" + System.nanoTime();
		Connection db = CatalogTest.database(dir, url);
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "wsh", CatalogTest.desc("Shop", url)));
		JetUUniverse u = JetUUniverse.LoadUniverse(dir.getPath(), "wsh.cat");
		// The source is registered with a name and a class string only.
		JetUHierDataSource hds = new JetUHierDataSource("Tree", "x.TreeSource", "");
		assertTrue(u.getDatabase().addHierDataSource(hds));
		// a report data source not yet bound to a catalog has no prepared tree
		JetRptDataSource ds = new JetRptDataSource();
		ds.prepareHDSDS();
		assertNull(ds.getHDSDS());
		// getHDSDS is null, so the tree ends up with zero roots and raises no exception.
		assertEquals(0, new UWorkSetTree(u, hds, ds, null).getRootNodes().size());
		db.createStatement().execute("SHUTDOWN");
		db.close();
	}
}
