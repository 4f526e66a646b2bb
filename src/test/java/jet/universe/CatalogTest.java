/*
 * Tests catalogs over a fresh in-memory HSQLDB database that holds two tables and a view and is
 * made before each test. makeCatalog is the shared start: it creates shop.cat, imports the tables
 * and view, adds a joined query and saves. The tests then reopen, convert, extend or query that
 * file and check what comes back. The static helpers formulaFolder, database and desc set the
 * temporary folder and class path and open the database. Each test gets its own database, which is
 * shut down after it.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.Env;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.RptPsqlQuery;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * Catalog over an in-process HSQLDB database: create, import, query, save and open again.
 */
public class CatalogTest
{
	@TempDir
	File dir;

	/**
	 * Opened fresh by makeDatabase before each test and shut down after it.
	 */
	Connection db;
	/**
	 * Points at the same database under the connection name Shop.
	 */
	ConnectionDesc desc;

	/**
	 * Makes dir the temporary folder, where a catalog's formula class is compiled against the classes
	 * the catalog is loaded from.
	 */
	public static void formulaFolder(File dir) throws Exception
	{
		Env.temporaryPath = dir.getPath() + File.separator;
		// env.class.path gets the file path of the folder or jar that JetUUniverse was loaded
		// from, converted from its code source URL.
		System.setProperty("env.class.path", new File(JetUUniverse.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
	}

	/** Opens the in-process HSQLDB database at url as SA for a catalog in dir (formulaFolder). */
	public static Connection database(File dir, String url) throws Exception
	{
		formulaFolder(dir);
		// Loading the driver class registers it with DriverManager before the connection is asked
		// for.
		Class.forName("org.hsqldb.jdbcDriver");
		return DriverManager.getConnection(url, "SA", "");
	}

	/** The connection of the name to the in-process HSQLDB database at url, as SA. */
	public static ConnectionDesc desc(String name, String url)
	{
		ConnectionDesc desc = new ConnectionDesc();
		desc.strName = name;
		desc.strURL = url;
		desc.strUser = "SA";
		desc.strPassword = "";
		desc.strDriver = "org.hsqldb.jdbcDriver";
		return desc;
	}

	@BeforeEach
	public void makeDatabase() throws Exception
	{
		// System.nanoTime gives each test its own in-memory database name, so tests don't see each
		// other's rows.
		String url = "jdbc:hsqldb:mem:cat" + System.nanoTime();
		db = database(dir, url);
		Statement s = db.createStatement();
		s.execute("CREATE TABLE CUSTOMERS (ID INTEGER PRIMARY KEY, NAME VARCHAR(30))");
		s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))");
		// With the orders inserted below, the view holds orders 11 (150.00) and 12 (200.00), and
		// order 10 at 50.00 is left out.
		s.execute("CREATE VIEW BIG_ORDERS AS SELECT ID, AMOUNT FROM ORDERS WHERE AMOUNT > 100");
		s.execute("INSERT INTO CUSTOMERS VALUES (1, 'Ann'), (2, 'Bob')");
		// Ann has orders 10 and 11, and Bob has order 12.
		s.execute("INSERT INTO ORDERS VALUES (10, 1, 50.00), (11, 1, 150.00), (12, 2, 200.00)");
		s.close();
		desc = desc("Shop", url);
	}

	@AfterEach
	public void closeDatabase() throws Exception
	{
		// SHUTDOWN ends the in-memory database before the connection is closed.
		db.createStatement().execute("SHUTDOWN");
		db.close();
	}

	/**
	 * A catalog with the three tables and views imported and a query over CUSTOMERS joined to
	 * ORDERS, saved as shop.cat.
	 */
	static JetUUniverse makeCatalog(File dir, ConnectionDesc desc) throws Exception
	{
		// createCatalog writes shop.cat in dir with the one connection, and the load reads it back
		// to work on.
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "shop", desc));
		JetUUniverse u = JetUUniverse.LoadUniverse(dir.getPath(), "shop.cat");
		// Schema PUBLIC with the pattern % imports every table and view there; the two type flags
		// are combined with OR.
		Vector added = u.addTableViews(null, "PUBLIC", "%", JetUUniverse.TYPE_TABLE | JetUUniverse.TYPE_VIEW);
		assertTrue(added.contains("CUSTOMERS") && added.contains("ORDERS") && added.contains("BIG_ORDERS"), added.toString());

		JetUJDBCConnection conn = (JetUJDBCConnection) u.getDatabase().getConnection();
		JetUTableView cust = conn.GetTableOrViewByResourceName("CUSTOMERS");
		JetUTableView ord = conn.GetTableOrViewByResourceName("ORDERS");
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, u.getDatabase().getResourceName());
		q.addUFieldEntity(cust.getFieldByFieldName("NAME"), null, null);
		q.addUFieldEntity(ord.getFieldByFieldName("AMOUNT"), null, null);
		// The join takes ID from the first table and CUST_ID from the second, matching the order
		// in which NAME and AMOUNT were added.
		PsqlTable t1 = (PsqlTable) q.vTables.elementAt(0);
		PsqlTable t2 = (PsqlTable) q.vTables.elementAt(1);
		q.vPsqlJoin.addElement(new PsqlJoin(q.vTables, t1, t2, column(t1, "ID"), column(t2, "CUST_ID"), "="));
		// addQuery returns non-null once the query is added as CustOrders, and Save then writes
		// the catalog with it.
		assertNotNull(u.getDatabase().addQuery("CustOrders", q));
		assertTrue(u.Save());
		return u;
	}

	/**
	 * Finds a column of the table by name, ignoring case, and returns null when none matches.
	 */
	static PsqlColumn column(PsqlTable t, String name)
	{
		Vector cols = t.getColumns();
		for (int i = 0; i < cols.size(); i++)
			if (((PsqlColumn) cols.elementAt(i)).getName().equalsIgnoreCase(name))
				return (PsqlColumn) cols.elementAt(i);
		return null;
	}

	@Test
	public void createImportQuerySaveAndOpenAgain() throws Exception
	{
		JetUUniverse u = makeCatalog(dir, desc);
		String sql = u.GetQueryByResourceName("CustOrders").getSQLString();
		System.out.println("CustOrders SQL: " + sql);
		// The join column must appear in the generated SQL.
		assertTrue(sql.toUpperCase().indexOf("CUST_ID") > 0, sql);
		// The count of type infos is kept to compare with the reopened catalog.
		int typeInfos = ((JetUJDBCConnection) u.getDatabase().getConnection()).getTypeInfo().size();
		assertTrue(typeInfos > 0);

		JetUUniverse u2 = JetUUniverse.OpenUniverse(new File(dir, "shop.cat").getPath());
		JetUJDBCConnection conn = (JetUJDBCConnection) u2.getDatabase().getConnection();
		assertEquals(desc.strURL, conn.getURL());
		// Two tables (CUSTOMERS, ORDERS) and one view (BIG_ORDERS) come back from the file, and
		// ORDERS keeps its three columns ID, CUST_ID and AMOUNT.
		assertEquals(2, conn.getTables().size());
		assertEquals(1, conn.getViews().size());
		assertEquals(3, conn.GetTableOrViewByResourceName("ORDERS").getFields().size());
		assertEquals(typeInfos, conn.getTypeInfo().size());
		// The stored query gives the very same SQL text after reopening.
		assertEquals(sql, u2.GetQueryByResourceName("CustOrders").getSQLString());
	}

	@Test
	public void queryIsReloadedFromItsSqlText() throws Exception
	{
		// what the query editor does with the SQL a user typed
		JetUUniverse u = makeCatalog(dir, desc);
		RptPsqlQuery q = new RptPsqlQuery(u);
		q.setUniverse(u, u.getDatabase().getResourceName());
		q.reloadFromQueryTree(toolkit.db.query.parser.QueryParser.parse("SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS, ORDERS "
				+ "WHERE CUSTOMERS.ID = ORDERS.CUST_ID AND ORDERS.AMOUNT > 100"));
		// The parsed text yields both tables and both selected columns of the SELECT.
		assertEquals(2, q.getPsqlTablesVector().size());
		assertEquals(2, q.getSelColsVector().size());
		assertSame(u.getDatabase(), q.getDatabase());
		// The WHERE text is prepared before the raw query string is read, and the AMOUNT condition
		// is looked for in that string.
		q.prepareWhereClauseString(false);
		String sql = q.getRawQueryString(false);
		System.out.println("reloaded SQL: " + sql);
		// Either spacing of the condition is accepted.
		assertTrue(sql.indexOf("AMOUNT > 100") > 0 || sql.indexOf("AMOUNT>100") > 0, sql);
		// sorting is set in the editor, not taken from the text
		assertThrows(toolkit.db.ReloadQueryException.class, () -> q.reloadFromQueryTree(
				toolkit.db.query.parser.QueryParser.parse("SELECT ORDERS.AMOUNT FROM ORDERS ORDER BY ORDERS.AMOUNT")));
		// a WHERE of a join only comes back as the join and no condition
		RptPsqlQuery j = new RptPsqlQuery(u);
		j.setUniverse(u, u.getDatabase().getResourceName());
		j.reloadFromQueryTree(toolkit.db.query.parser.QueryParser.parse("SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS, ORDERS "
				+ "WHERE CUSTOMERS.ID = ORDERS.CUST_ID"));
		// The equality between the two tables becomes one join, leaving the condition text empty.
		assertEquals(1, j.vPsqlJoin.size());
		assertEquals("", j.getWhereCnd());
	}

	@Test
	public void newerCatalogVersionIsRefused() throws Exception
	{
		JetUUniverse u = makeCatalog(dir, desc);
		// The catalog is saved with version 5, so loading it without the cache throws.
		u.versionNumber.set(5);
		u.Save();
		UniverseFileException e = assertThrows(UniverseFileException.class,
				() -> JetUUniverse.LoadNoCache(new File(dir, "shop.cat").getPath()));
		// Comparing against a message built from the same file name and numbers checks the
		// exception's values without repeating its wording.
		assertEquals(new UniverseFileException("shop.cat", 3, 5, 4).getMessage(), e.getMessage());
	}

	@Test
	public void convertCatKeepsOnlyTheConnections() throws Exception
	{
		makeCatalog(dir, desc);
		// The target is given without an extension and is written as conn.cat.
		new ConvertCat(new File(dir, "shop.cat").getPath(), new File(dir, "conn").getPath()).convert();
		JetUUniverse u = JetUUniverse.LoadNoCache(new File(dir, "conn.cat").getPath());
		// The query is dropped, while the connection keeps its name Shop and its URL.
		assertNull(u.GetQueryByResourceName("CustOrders"));
		JetUJDBCConnection conn = (JetUJDBCConnection) u.getDatabase().getConnection();
		assertEquals("Shop", conn.getResourceName());
		assertEquals(desc.strURL, conn.getURL());
	}

	@Test
	public void fileQueryFromSqlFile() throws Exception
	{
		JetUUniverse u = makeCatalog(dir, desc);
		File sqlFile = new File(dir, "big.sql");
		FileWriter w = new FileWriter(sqlFile);
		w.write("SELECT CUSTOMERS.NAME, ORDERS.AMOUNT FROM CUSTOMERS, ORDERS WHERE CUSTOMERS.ID = ORDERS.CUST_ID");
		w.close();
		StringBuffer err = new StringBuffer();
		// err collects the failure text, which is shown if the call returns false.
		assertTrue(u.addFileQuery("BigOrders", sqlFile, err), err.toString());
		JetUFileQuery fq = u.getDatabase().getConnection().GetFileQueryByResourceName("BigOrders");
		// The file query takes its two fields from the two selected columns, NAME and AMOUNT.
		assertEquals(2, fq.getFields().size());
		// a second file query of the same name is refused
		assertFalse(u.addFileQuery("BigOrders", sqlFile, err));
	}

	@Test
	public void addTableViewsRefusesAliasTypes() throws Exception
	{
		JetUUniverse u = makeCatalog(dir, desc);
		jet.universe.exception.AddTableViewException e = assertThrows(jet.universe.exception.AddTableViewException.class,
				() -> u.addTableViews(null, "PUBLIC", "%", JetUUniverse.TYPE_TABLE | JetUUniverse.TYPE_ALIAS));
		assertEquals(1, e.getErrorType());
	}

	@Test
	public void dataCollectionListsTheValuesOfAColumn() throws Exception
	{
		// SHIFTS is created before makeCatalog, so the % import picks it up with the others.
		db.createStatement().execute("CREATE TABLE SHIFTS (STARTS TIME)");
		db.createStatement().execute("INSERT INTO SHIFTS VALUES ('15:30:00')");
		JetUUniverse u = makeCatalog(dir, desc);
		// values[0] holds the values of the NAME column: Ann and Bob.
		Vector[] values = new DataCollection().getResultSet(u, u.getDatabase().getResourceName(), "NAME", (Vector) null, true);
		System.out.println("NAME values: " + values[0]);
		assertEquals(2, values[0].size());
		assertTrue(values[0].toString().indexOf("Ann") >= 0 && values[0].toString().indexOf("Bob") >= 0);
		// an afternoon time keeps its hour
		values = new DataCollection().getResultSet(u, u.getDatabase().getResourceName(), "STARTS", (Vector) null, true, "HH:mm");
		// The HH:mm pattern turns 15:30:00 into 15:30.
		assertEquals("15:30", values[0].elementAt(0));
		// a row without a name leaves out its depended value too, so each name keeps its own id
		db.createStatement().execute("INSERT INTO CUSTOMERS VALUES (0, NULL)");
		// ID is passed as the depended column, so values[1] runs parallel to values[0], and Ann's
		// index in the names picks out her id 1.
		values = new DataCollection().getResultSet(u, u.getDatabase().getResourceName(), "NAME", new String[] {"ID"});
		assertEquals(values[0].size(), values[1].size());
		assertEquals("1", values[1].elementAt(values[0].indexOf("Ann")));
	}

	@Test
	public void savingAgainKeepsTheFormulaFile() throws Exception
	{
		makeCatalog(dir, desc);
		JetUUniverse u = JetUUniverse.LoadNoCache(new File(dir, "shop.cat").getPath());
		// The connection's formula file is measured before the catalog is saved again under the
		// same name.
		File fml = u.getFMLFile(u.getDatabase().getResourceName());
		long size = fml.length();
		assertTrue(size > 0);
		u.Save(dir.getPath(), "shop.cat");
		// Saving again leaves the file at the same length.
		assertEquals(size, fml.length());
	}

	@Test
	public void crossReferencesAndRename() throws Exception
	{
		JetUUniverse u = makeCatalog(dir, desc);
		Vector ds = new Vector();
		// The cross reference catalog covers this one connection and the types 1 to 11, boxed as
		// Integer.
		ds.addElement(u.getDatabase().getResourceName());
		Vector types = new Vector();
		for (int i = 1; i <= 11; i++)
			types.addElement(new Integer(i));
		ReferenceResource rr = ReferenceResource.getInstance(u);
		rr.CreateCatalog(ds, types);
		JetUTableView orders = u.getDatabase().getConnection().GetTableOrViewByResourceName("ORDERS");
		// Lists what refers to the ORDERS table, which must include the CustOrders query.
		Vector refs = rr.getReferredEntityFromManager(orders);
		System.out.println("ORDERS is referred by: " + refs);
		assertTrue(refs.contains(u.GetQueryByResourceName("CustOrders")), String.valueOf(refs));
		ReferenceResource.deleteDatabase();

		JetUQuery q = u.GetQueryByResourceName("CustOrders");
		// The first field's current resource name is kept, to check that it is gone after the
		// rename.
		String old = ((JetUQueryField) q.getFields().elementAt(0)).getResourceName();
		// the catalog column is renamed, then the queries that use it
		u.getDatabase().getConnection().GetTableOrViewByResourceName("CUSTOMERS").getFieldByFieldName("NAME").setResourceName("CUST_NAME");
		// RenameTool changes only the query field here; the catalog field was renamed directly on
		// the line before.
		new RenameTool(u.getDatabase()).updateQueryField(q, old, "CUST_NAME");
		assertNotNull(q.getFieldByResourceName("CUST_NAME"));
		assertNull(q.getFieldByResourceName(old));
	}

	/**
	 * Builds a prejoin from one table column to another from the four names given.
	 */
	static JetUPrejoin prejoin(String from, String colFrom, String to, String colTo)
	{
		JetUPrejoin p = new JetUPrejoin();
		p.tableFrom.set(from);
		p.columnFrom.set(colFrom);
		p.tableTo.set(to);
		p.columnTo.set(colTo);
		return p;
	}

	@Test
	public void editorFindsPathsAndLoops() throws Exception
	{
		JetUUniverse u = makeCatalog(dir, desc);
		// This local String db hides the Connection field of the same name.
		String db = u.getDatabase().getResourceName();
		UniverseEditor ed = new UniverseEditor(u);
		// Two prejoins chain CUSTOMERS to ORDERS to BIG_ORDERS, so a path joins the two ends
		// through ORDERS, and there is no loop.
		ed.addPrejoin(prejoin("CUSTOMERS", "ID", "ORDERS", "CUST_ID"), db);
		ed.addPrejoin(prejoin("ORDERS", "ID", "BIG_ORDERS", "ID"), db);
		Vector pre = ed.getPrejoins(db);
		assertEquals(2, pre.size());
		JetUPath[] paths = ed.getPaths(pre, new String[] {"CUSTOMERS", "BIG_ORDERS"});
		System.out.println("paths CUSTOMERS-BIG_ORDERS: " + paths.length);
		assertTrue(paths.length > 0);
		assertFalse(ed.getLoops(pre));

		// A third prejoin from BIG_ORDERS back to CUSTOMERS closes a cycle of three tables, which
		// getLoops reports.
		ed.addPrejoin(prejoin("BIG_ORDERS", "ID", "CUSTOMERS", "ID"), db);
		assertTrue(ed.getLoops(ed.getPrejoins(db)));
	}
}
