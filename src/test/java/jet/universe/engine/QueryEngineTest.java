/*
 * Sets up HSQLDB with a three-row ORDERS table, a stored procedure, and a catalog holding the
 * table and a file query. It then runs UQueryEngine.createEngine on each kind of catalog object:
 * file query, saved catalog query, procedure, user data source, XML data source and union query,
 * plus a file query routed through an external runner. The row-based engines are driven in one
 * order by rows: initialize, initParameters, an optional parameter value, start, getResultSet,
 * end. Each test checks the engine class against the kind of object, and the row counts follow
 * from the amounts 50, 150 and 200.
 */
package jet.universe.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import jet.universe.CatalogTest;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindQuery;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.DataSourceInfo;
import toolkit.db.ProcInfo;

/**
 * UQueryEngine.createEngine runs a catalog query and a file query over HSQLDB.
 */
public class QueryEngineTest
{
	@TempDir
	File dir;

	Connection db;
	JetUUniverse u;

	@BeforeEach
	public void makeCatalog() throws Exception
	{
		String url = "jdbc:hsqldb:mem:eng" + System.nanoTime();
		db = CatalogTest.database(dir, url);
		// OrdersUDS opens its own connection with this static URL, so the URL must be set before
		// any user data source runs.
		OrdersUDS.url = url;
		Statement s = db.createStatement();
		s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUST VARCHAR(20), AMOUNT DECIMAL(10,2))");
		// Amounts 50, 150 and 200: three rows in all, and two of them above 100.
		s.execute("INSERT INTO ORDERS VALUES (10, 'Ann', 50.00), (11, 'Ann', 150.00), (12, 'Bob', 200.00)");
		// HSQLDB takes no "{call p}" without parentheses: the procedure has a parameter, left null
		s.execute("CREATE PROCEDURE ALL_ORDERS(IN MINAMT DECIMAL(10,2)) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
				+ "DECLARE r CURSOR WITH RETURN FOR SELECT ID, AMOUNT FROM ORDERS WHERE MINAMT IS NULL OR AMOUNT > MINAMT FOR READ ONLY; OPEN r; END");
		s.close();
		assertTrue(JetUUniverse.createCatalog(dir.getPath(), "eng", CatalogTest.desc("Shop", url)));
		u = JetUUniverse.LoadUniverse(dir.getPath(), "eng.cat");
		u.addTableViews(null, "PUBLIC", "ORDERS", JetUUniverse.TYPE_TABLE);
		File sqlFile = new File(dir, "orders.sql");
		FileWriter w = new FileWriter(sqlFile);
		w.write("SELECT ORDERS.CUST, ORDERS.AMOUNT FROM ORDERS WHERE ORDERS.AMOUNT > 100");
		w.close();
		// BigOrders keeps AMOUNT > 100, which gives the rows 150 and 200.
		assertTrue(u.addFileQuery("BigOrders", sqlFile, new StringBuffer()));
	}

	@AfterEach
	public void closeDatabase() throws Exception
	{
		db.createStatement().execute("SHUTDOWN");
		db.close();
	}

	/**
	 * Builds the list of the object's field resource names, in order, which createEngine takes as
	 * its field list.
	 */
	static Vector fieldNames(JetUQueriable q)
	{
		Vector v = new Vector();
		Vector f = q.getFields();
		for (int i = 0; i < f.size(); i++)
			v.addElement(((JetUResourceEntity) f.elementAt(i)).getResourceName());
		return v;
	}

	/** Runs the engine, with a parameter's name and value when given, and counts the rows. */
	static int rows(UQueryEngine e, String... parameter) throws Exception
	{
		e.initialize();
		e.initParameters();
		// parameter[0] is the name and parameter[1] the value; only the first pair is used.
		if (parameter.length > 0)
			e.setParameterValue(parameter[0], parameter[1]);
		e.start();
		ResultSet rs = e.getResultSet();
		int n = 0;
		while (rs.next())
			n++;
		// end runs only after the cursor is used up.
		e.end();
		return n;
	}

	@Test
	public void fileQueryGivesItsRows() throws Exception
	{
		JetUQueriable q = u.getQueriableByResourceName("BigOrders");
		UQueryEngine e = UQueryEngine.createEngine(u, u.getDatabase().getResourceName(), "BigOrders",
				fieldNames(q), null, null, false);
		// A file query is served by UFileQueryEngine.
		assertTrue(e instanceof UFileQueryEngine);
		int n = rows(e);
		System.out.println("BigOrders rows: " + n);
		assertEquals(2, n);
	}

	@Test
	public void catalogQueryGivesItsRows() throws Exception
	{
		JetUJDBCConnection conn = (JetUJDBCConnection) u.getDatabase().getConnection();
		jet.universe.JetUTableView orders = conn.GetTableOrViewByResourceName("ORDERS");
		jet.universe.psql.RptPsqlQuery q = new jet.universe.psql.RptPsqlQuery(u);
		// Binds the query to the catalog database by its resource name before any fields are
		// added.
		q.setUniverse(u, u.getDatabase().getResourceName());
		q.addUFieldEntity(orders.getFieldByFieldName("CUST"), null, null);
		q.addUFieldEntity(orders.getFieldByFieldName("AMOUNT"), null, null);
		jet.universe.JetUQuery jq = u.getDatabase().addQuery("Orders", q);
		assertNotNull(jq);
		// run as a report does: on the catalog opened from its file
		assertTrue(u.Save());
		// The catalog is reopened from disk, so the engine runs the query as it was stored.
		JetUUniverse u2 = JetUUniverse.OpenUniverse(new File(dir, "eng.cat").getPath());
		UQueryEngine e = UQueryEngine.createEngine(u2, u2.getDatabase().getResourceName(), "Orders",
				fieldNames(jq), null, null, false);
		assertTrue(e instanceof UPsqlQueryEngine);
		int n = rows(e);
		System.out.println("Orders query rows: " + n);
		// The query has no condition, so all three rows come back.
		assertEquals(3, n);
	}

	@Test
	public void unknownQueryIsRefused()
	{
		// An unknown name throws CannotFindQuery instead of returning an engine.
		assertThrows(CannotFindQuery.class, () -> UQueryEngine.createEngine(u, u.getDatabase().getResourceName(),
				"NoSuchQuery", new Vector(), null, null, false));
	}

	@Test
	public void storedProcedureGivesItsRows() throws Exception
	{
		JetUJDBCConnection conn = (JetUJDBCConnection) u.getDatabase().getConnection();
		ProcInfo info = null;
		// Picks ALL_ORDERS from the procedures that ProcInfo lists for the connection.
		Vector procs = ProcInfo.getProcedures(db);
		for (int i = 0; i < procs.size(); i++)
			if ("ALL_ORDERS".equals(((ProcInfo) procs.elementAt(i)).getName()))
				info = (ProcInfo) procs.elementAt(i);
		assertNotNull(info);
		info.fetchProcedureParams(db, conn);
		// One real call with MINAMT null lets fetchProcColumns read the result columns, and a null
		// MINAMT selects every row.
		java.sql.CallableStatement call = db.prepareCall("{call ALL_ORDERS(?)}");
		call.setNull(1, java.sql.Types.DECIMAL);
		ResultSet prs = call.executeQuery();
		info.fetchProcColumns(prs);
		prs.close();
		// Registered as AllOrders with its two result columns, ID and AMOUNT.
		JetUProcedure proc = conn.addProcedure("AllOrders", info);
		assertNotNull(proc);
		assertEquals(2, proc.getFields().size());

		UQueryEngine e = UQueryEngine.createEngine(u, u.getDatabase().getResourceName(), "AllOrders",
				fieldNames(proc), null, null, false);
		assertTrue(e instanceof UProcedureEngine);
		int n = rows(e);
		System.out.println("AllOrders procedure rows: " + n);
		// The parameter stays null, so all three rows are returned.
		assertEquals(3, n);
	}

	@Test
	public void userDataSourceGivesItsRows() throws Exception
	{
		DataSourceInfo info = new DataSourceInfo("Orders", OrdersUDS.class.getName(), "");
		// The source is initialized before it is added; it then shows two fields, matching
		// OrdersUDS's SELECT ID, CUST.
		info.initialize();
		JetUUserDataSource uds = u.getDatabase().addDataSource(info);
		assertNotNull(uds);
		assertEquals(2, uds.getFields().size());
		UQueryEngine e = UQueryEngine.createEngine(u, u.getDatabase().getResourceName(), "Orders",
				fieldNames(uds), null, null, false);
		assertTrue(e instanceof UUDSEngine);
		int n = rows(e);
		System.out.println("Orders user data source rows: " + n);
		assertEquals(3, n);
	}

	@Test
	public void userDataSourceKeepsTheTextAroundAnUnknownParameter() throws Exception
	{
		DataSourceInfo info = new DataSourceInfo("Orders", OrdersUDS.class.getName(), "");
		info.initialize();
		JetUUserDataSource uds = u.getDatabase().addDataSource(info);
		// @Region names no catalog parameter. The engine passes empty text in its place and keeps
		// the text around it, as OrdersUDS.given records.
		uds.setParameter("mode=fast;region=@Region;limit=10");
		UQueryEngine e = UQueryEngine.createEngine(u, u.getDatabase().getResourceName(), "Orders",
				fieldNames(uds), null, null, false);
		assertEquals(3, rows(e));
		assertEquals("mode=fast;region=;limit=10", OrdersUDS.given);
	}

	static final String XSD = "<?xml version=\"1.0\"?>\n<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
			+ " <xs:element name=\"orders\"><xs:complexType><xs:sequence>\n"
			+ "  <xs:element ref=\"order\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType></xs:element>\n"
			+ " <xs:element name=\"order\"><xs:complexType><xs:sequence>\n"
			+ "  <xs:element name=\"customer\" type=\"xs:string\"/><xs:element name=\"total\" type=\"xs:decimal\"/>\n"
			+ " </xs:sequence></xs:complexType></xs:element>\n</xs:schema>\n";

	static final String XML = "<?xml version=\"1.0\"?>\n<orders><order><customer>Ann</customer><total>50</total></order>"
			+ "<order><customer>Bob</customer><total>200</total></order></orders>\n";

	@Test
	public void xmlDataSourceGivesItsRecords() throws Exception
	{
		File xsd = new File(dir, "orders.xsd");
		File xml = new File(dir, "orders.xml");
		java.nio.file.Files.write(xsd.toPath(), XSD.getBytes("UTF-8"));
		java.nio.file.Files.write(xml.toPath(), XML.getBytes("UTF-8"));
		// AnalyXSD builds the element tree from the schema and the data file, with orders as the
		// root element.
		jet.datasource.hds.HDSElementNode root = new jet.datasource.hds.AnalyXSD(xml.getPath(), xsd.getPath(),
				"orders", dir.getPath()).getRootNode();
		jet.universe.JetUHierDataSource hds = u.getDatabase().addHierDataSource(root, xml.getPath());
		assertNotNull(hds);
		Vector names = fieldNames(hds);
		System.out.println("XML data source fields: " + names);

		UQueryEngine e = UQueryEngine.createEngine(u, u.getDatabase().getResourceName(), hds.getResourceName(),
				names, null, null, false);
		assertTrue(e instanceof UHDSEngine);
		e.initialize();
		e.initParameters();
		e.start();
		// Records are read through the hierarchical dataset rather than through getResultSet.
		jet.datasource.JRHierarchicalDataset ds = ((UHDSEngine) e).getHierarchicalDataset();
		// the columns are numbered per table in the order the engine met them
		Vector cols = ((UHDSEngine) e).getRoot().findTableByName("order").getCols();
		int cust = 0, total = 0;
		for (int i = 0; i < cols.size(); i++)
		{
			UFakeHDSColumn c = (UFakeHDSColumn) cols.elementAt(i);
			if (c.getName().equals("customer"))
				cust = c.getColIndex();
			else if (c.getName().equals("total"))
				total = c.getColIndex();
		}
		StringBuffer sb = new StringBuffer();
		// next takes the path of the repeating element. Each order adds its customer and its
		// total, for example Ann 50.
		while (ds.next("orders.order"))
			sb.append(ds.getString(cust)).append(' ').append(ds.getBigDecimal(total)).append(';');
		e.end();
		System.out.println("XML data source records: " + sb);
		assertEquals("Ann 50;Bob 200;", sb.toString());
	}

	@Test
	public void unionMemberTakesTheRunValueOfItsParameter() throws Exception
	{
		String db = u.getDatabase().getResourceName();
		// A catalog parameter MinAmt of type Integer, with 0 as its default.
		u.getDatabase().addParameter("MinAmt", "", "", "Integer", "0");
		jet.universe.psql.RptPsqlQuery big = new jet.universe.psql.RptPsqlQuery(u);
		big.setUniverse(u, db);
		big.reloadFromQueryTree(toolkit.db.query.parser.QueryParser.parse(
				"SELECT ORDERS.CUST, ORDERS.AMOUNT FROM ORDERS WHERE ORDERS.AMOUNT > @MinAmt"));
		assertNotNull(u.getDatabase().addQuery("Big", big));
		jet.universe.psql.RptPsqlQuery all = new jet.universe.psql.RptPsqlQuery(u);
		all.setUniverse(u, db);
		all.reloadFromQueryTree(toolkit.db.query.parser.QueryParser.parse("SELECT ORDERS.CUST, ORDERS.AMOUNT FROM ORDERS"));
		// Big is appended as a union member of Orders.
		all.getUnionVector().addElement(new toolkit.db.PsqlUnion("Big", true));
		jet.universe.JetUQuery jq = u.getDatabase().addQuery("Orders", all);
		assertNotNull(jq);
		// The run value is set under MINAMT while the parameter is named MinAmt. With 100, Big
		// gives 150 and 200, and 3 + 2 = 5, so the rows the two queries share are both kept.
		UQueryEngine e = UQueryEngine.createEngine(u, db, "Orders", fieldNames(jq), null, null, false);
		// three orders, then the two of the union member above 100
		assertEquals(5, rows(e, "MINAMT", "100"));
	}

	@Test
	public void fileQueryDropsAllOfACommentWithTwoMarkers() throws Exception
	{
		File sqlFile = new File(dir, "noted.sql");
		FileWriter w = new FileWriter(sqlFile);
		// The comment runs from the first -- to the end of the line, the second -- included. The
		// WHERE on the next line still applies, so two rows come back.
		w.write("SELECT ORDERS.CUST, ORDERS.AMOUNT FROM ORDERS -- big -- orders\nWHERE ORDERS.AMOUNT > 100");
		w.close();
		assertTrue(u.addFileQuery("Noted", sqlFile, new StringBuffer()));
		JetUQueriable q = u.getQueriableByResourceName("Noted");
		assertEquals(2, rows(UQueryEngine.createEngine(u, u.getDatabase().getResourceName(), "Noted",
				fieldNames(q), null, null, false)));
	}

	@Test
	public void externalRunnerGetsItsResultSetBack() throws Exception
	{
		final Vector given = new Vector(), released = new Vector();
		JetUQueriable q = u.getQueriableByResourceName("BigOrders");
		UQueryEngine e = UQueryEngine.createEngine(u, u.getDatabase().getResourceName(), "BigOrders",
				fieldNames(q), null, null, false);
		// The runner executes the engine's SQL on the test connection and records every ResultSet
		// it hands out.
		e.setExternalQueryRunner(new jet.datasource.JRExternalQueryRunner() {
			public ResultSet getResultSet(String sql) throws jet.datasource.JRUserDataSourceException
			{
				try
				{
					given.addElement(db.createStatement().executeQuery(sql));
				}
				catch (java.sql.SQLException x)
				{
					throw new jet.datasource.JRUserDataSourceException(x.getMessage());
				}
				return (ResultSet) given.lastElement();
			}

			public void releaseResultSet(ResultSet rs)
			{
				released.addElement(rs);
			}
		});
		assertEquals(2, rows(e));
		// Every result set handed out comes back through releaseResultSet, in the same order.
		assertEquals(given, released);
	}
}
