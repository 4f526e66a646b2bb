/*
 * Builds an object data model over the static Data and Odd classes, writes it as an .odf file in a
 * temporary folder, and queries it through ObjectDriver, ObjectConnection and ObjectStatement as a
 * JDBC source. Each table's direct path calls a static method that returns a Vector, and each
 * column's path calls a getter on every element. Queries are Vectors of table links, with join
 * info when needed. The tests cover single tables, joins, cross products, failing getters, bad
 * lookups, and the reading and converting of XML models.
 */
package com.mirevo.jdbc.obj;

import static org.junit.jupiter.api.Assertions.*;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.model.AbstractAccessingPath;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.ModelFileReader;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbColumnLink;
import jet.connect.DbTableLink;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


public class ObjectDriverTest {

	@TempDir
	File dir;

	/**
	 * Elements of the EMP table; its getters are named as strings in the column paths and are
	 * called by name.
	 */
	public static class Emp {
		String name; int dept;
		Emp(String n, int d) { name = n; dept = d; }
		public String getName() { return name; }
		public Integer getDept() { return Integer.valueOf(dept); }
	}

	public static class Dept {
		int id; String name;
		Dept(int i, String n) { id = i; name = n; }
		public Integer getId() { return Integer.valueOf(id); }
		public String getName() { return name; }
	}

	/**
	 * Row sources named by method in the model: two departments share id 1 and id 3 has no
	 * employee, which the join test relies on.
	 */
	public static class Data {
		public static Vector getEmps() {
			Vector v = new Vector();
			v.add(new Emp("Ann", 1));
			v.add(new Emp("Bob", 2));
			v.add(new Emp("Cid", 1));
			return v;
		}
		public static Vector getDepts() {
			Vector v = new Vector();
			v.add(new Dept(1, "Sales"));
			v.add(new Dept(2, "Labs"));
			v.add(new Dept(3, "Idle"));
			v.add(new Dept(1, "Desk"));
			return v;
		}
	}

	/**
	 * Its second element has no name, so getName throws for that element alone.
	 */
	public static class Odd {
		String name;
		Odd(String n) { name = n; }
		public String getName() {
			if (name == null)
				throw new IllegalStateException("no name");
			return name;
		}
		public static Vector getOdds() {
			Vector v = new Vector();
			v.add(new Odd("Ann"));
			v.add(new Odd(null));
			v.add(new Odd("Cid"));
			return v;
		}
	}

	/**
	 * Builds a table whose rows come from calling method statically on Data and whose columns each
	 * read one getter; cols, types and getters are parallel arrays of the same length.
	 */
	private static TableDefination table(String name, String method, String[] cols, int[] types, String[] getters) {
		DirectAccessingPath direct = new DirectAccessingPath();
		direct.setHandler(Data.class.getName());
		direct.setStaticHandler(true);
		direct.setMethod(method);
		// The table's class is Vector, matching what the Data methods return.
		TableDefination t = new TableDefination(name, Vector.class.getName(), direct, null);
		for (int i = 0; i < cols.length; i++) {
			ColumnDesc cd = new ColumnDesc(cols[i], types[i], 10, 0, 1, false, "mirevo", "object", name,
				false, false, false, true, false, true, false);
			AbstractAccessingPath p = new AbstractAccessingPath();
			p.setMethod(getters[i]);
			cd.setAccessingPath(p);
			t.addColumn(cd);
		}
		return t;
	}

	/**
	 * Writes EMP and DEPT to staff.odf in the temporary folder, which is the file name the URLs
	 * below end with.
	 */
	private File writeModel() throws Exception {
		Vector tables = new Vector();
		tables.add(table("EMP", "getEmps", new String[] {"NAME", "DEPT"},
			new int[] {Types.VARCHAR, Types.INTEGER}, new String[] {"getName", "getDept"}));
		tables.add(table("DEPT", "getDepts", new String[] {"ID", "DNAME"},
			new int[] {Types.INTEGER, Types.VARCHAR}, new String[] {"getId", "getName"}));
		File odf = new File(dir, "staff.odf");
		new ModelFileWriter(odf.getPath(), tables).writeTables();
		return odf;
	}

	/**
	 * A query link that names the table and lists each column under its own name.
	 */
	private static DbTableLink link(String table, String[] cols) {
		DbTableLink l = new DbTableLink(null, null, table, null, table, null, "\"", null);
		for (int i = 0; i < cols.length; i++)
			l.appendColumn(new DbColumnLink(cols[i], cols[i]));
		return l;
	}

	@Test
	public void queryOverObjects() throws Exception {
		File odf = writeModel();
		ObjectDriver driver = new ObjectDriver();
		// The driver resolves the name after the jdbc:mirevo:object: prefix against the folder
		// given here, as the parseUrl check shows.
		driver.setOdfPath(dir.getPath(), "jdbc:mirevo:object:staff.odf");
		assertEquals(odf.getPath(), driver.parseUrl("jdbc:mirevo:object:staff.odf"));
		Connection conn = driver.connect("jdbc:mirevo:object:staff.odf", new java.util.Properties());
		assertTrue(conn instanceof ObjectConnectionable);

		Vector links = new Vector();
		links.add(link("EMP", new String[] {"NAME", "DEPT"}));
		// The statement takes a Vector of table links instead of SQL text.
		ResultSet rs = ((ObjectStatement)conn.createStatement()).executeQuery(links);
		assertEquals(2, rs.getMetaData().getColumnCount());
		Vector rows = new Vector();
		while (rs.next())
			rows.add(rs.getString(1) + "/" + rs.getInt("DEPT"));
		System.out.println("object driver rows: " + rows);
		// Rows keep the order of the Vector that getEmps returns.
		assertEquals("[Ann/1, Bob/2, Cid/1]", rows.toString());
	}

	@Test
	public void badLookupsGiveSQLException() throws Exception {
		// Skips the driver: the tables are read straight from the written file, and
		// JObjectResultSet is named as the result set class.
		Connection conn = new ObjectConnection(new ObjModelFileReader(writeModel().getPath()).readTables(), JObjectResultSet.class);
		assertNull(conn.getWarnings());
		// An unknown table is an error, not an empty column list.
		assertThrows(SQLException.class, () -> conn.getMetaData().getColumns(null, null, "NONE", null));
		Vector links = new Vector();
		links.add(link("EMP", new String[] {"NAME", "DEPT"}));
		ResultSet rs = ((ObjectStatement)conn.createStatement()).executeQuery(links);
		assertTrue(rs.next());
		// DEPT holds an Integer, so it converts to BigDecimal; NAME holds Ann, which has no number
		// form.
		assertEquals(new java.math.BigDecimal(1), rs.getBigDecimal(2));
		assertThrows(SQLException.class, () -> rs.getBigDecimal(1));
	}

	@Test
	public void joinOverObjects() throws Exception {
		writeModel();
		ObjectDriver driver = new ObjectDriver();
		driver.setOdfPath(dir.getPath(), "jdbc:mirevo:object:staff.odf");
		Connection conn = driver.connect("jdbc:mirevo:object:staff.odf", new java.util.Properties());
		ObjectStatement st = (ObjectStatement)conn.createStatement();
		// EMP.DEPT = DEPT.ID
		Vector tables = new Vector();
		toolkit.db.PsqlTable emp = new toolkit.db.PsqlTable(null, null, "EMP", null);
		toolkit.db.PsqlTable dept = new toolkit.db.PsqlTable(null, null, "DEPT", null);
		tables.add(emp);
		tables.add(dept);
		toolkit.db.PsqlColumn cEmp = new toolkit.db.PsqlColumn("DEPT", Types.INTEGER, "INTEGER", 10, 10, 0, 10, 1, null);
		toolkit.db.PsqlColumn cDept = new toolkit.db.PsqlColumn("ID", Types.INTEGER, "INTEGER", 10, 10, 0, 10, 1, null);
		emp.getColumns().add(cEmp);
		dept.getColumns().add(cDept);
		Vector joins = new Vector();
		joins.add(new toolkit.db.PsqlJoin(tables, emp, dept, cEmp, cDept, "="));
		st.setJoinInfo(joins);

		Vector links = new Vector();
		links.add(link("EMP", new String[] {"NAME", "DEPT"}));
		links.add(link("DEPT", new String[] {"ID", "DNAME"}));
		ResultSet rs = st.executeQuery(links);
		Vector rows = new Vector();
		// The 20-row cap ends the loop, so a result that never stops fails the assertion instead
		// of hanging.
		while (rs.next() && rows.size() < 20)
			rows.add(rs.getString(1) + "/" + rs.getString(4));
		// The rows are sorted because the join's row order is not part of what is checked.
		java.util.Collections.sort(rows);
		System.out.println("object driver join rows: " + rows);
		// a department matches every employee of its id, one without employees gives no row
		assertEquals("[Ann/Desk, Ann/Sales, Bob/Labs, Cid/Desk, Cid/Sales]", rows.toString());
	}

	@Test
	public void failingGetterIsReportedNotSkipped() throws Exception {
		TableDefination t = table("ODD", "getOdds", new String[] {"NAME"}, new int[] {Types.VARCHAR}, new String[] {"getName"});
		// table() points the direct path at Data, so it is moved to Odd for getOdds to be found.
		t.getDirectAccessingPath().setHandler(Odd.class.getName());
		Vector tables = new Vector();
		tables.add(t);
		// No file is written; the connection is made straight from the table definitions.
		Connection conn = new ObjectConnection(tables, JObjectResultSet.class);
		Vector links = new Vector();
		links.add(link("ODD", new String[] {"NAME"}));
		ResultSet rs = ((ObjectStatement)conn.createStatement()).executeQuery(links);
		assertTrue(rs.next());
		assertEquals("Ann", rs.getString(1));
		// the second object cannot give its name: an error, not a row silently dropped
		assertThrows(SQLException.class, () -> rs.next());
	}

	@Test
	public void twoTablesWithoutJoinGiveEveryPair() throws Exception {
		writeModel();
		ObjectDriver driver = new ObjectDriver();
		driver.setOdfPath(dir.getPath(), "jdbc:mirevo:object:staff.odf");
		Connection conn = driver.connect("jdbc:mirevo:object:staff.odf", new java.util.Properties());
		Vector links = new Vector();
		links.add(link("EMP", new String[] {"NAME"}));
		links.add(link("DEPT", new String[] {"DNAME"}));
		ResultSet rs = ((ObjectStatement)conn.createStatement()).executeQuery(links);
		int n = 0;
		// The cap of 50 ends the loop if the rows never stop.
		while (rs.next() && n < 50)
			n++;
		// Without join info, each of the 3 employees pairs with each of the 4 departments: 3 times
		// 4 is 12 rows, Idle included.
		assertEquals(12, n);
	}

	@Test
	public void modelFileReadsXmlAndConvertsToOdf() throws Exception {
		File xml = new File(dir, "staff.odf.xml");
		// SqlType 4 and 12 are the java.sql.Types codes for INTEGER and VARCHAR.
		java.nio.file.Files.write(xml.toPath(), ("<?xml version=\"1.0\"?><Tables>"
			+ "<Table TableName=\"DEPT\" ClassName=\"java.util.Vector\">"
			+ "<DirectAccessPath ContentClassName=\"java.util.Collection\" HandleClass=\"" + Data.class.getName() + "\" ExeMethod=\"getDepts\"/>"
			+ "<Column ColName=\"ID\" SqlType=\"4\" Precision=\"10\" Scale=\"0\" Nullable=\"1\" Currency=\"false\">"
			+ "<AbstractAccessPath ExeMethod=\"getId\"/></Column>"
			+ "<Column ColName=\"DNAME\" SqlType=\"12\" Precision=\"20\" Scale=\"0\" Nullable=\"1\" Currency=\"false\">"
			+ "<AbstractAccessPath ExeMethod=\"getName\"/></Column>"
			+ "</Table></Tables>").getBytes("UTF-8"));
		// ModelFileReader turns the XML into Table objects, with the columns in document order.
		Vector tables = new ModelFileReader(xml.getPath()).readTables();
		Table t = (Table)tables.elementAt(0);
		assertEquals("DEPT", t.getTableName());
		assertEquals(2, t.getColumns().size());
		assertEquals("getName", ((com.mirevo.jdbc.model.Column)t.getColumns().elementAt(1)).getAccessingPath().getMethod());

		// Converting x.odf.xml writes x.odf beside it and returns that path.
		String odf = ModelFileWriter.convertFile(xml.getPath());
		assertEquals(new File(dir, "staff.odf").getPath(), odf);
		// ObjModelFileReader reads the converted file as TableDefination objects and keeps the
		// direct path's handler and method.
		Vector back = new ObjModelFileReader(odf).readTables();
		TableDefination d = (TableDefination)back.elementAt(0);
		assertEquals("getDepts", d.getDirectAccessingPath().getMethod());
		assertEquals(Data.class.getName(), d.getDirectAccessingPath().getHandler());

		// saving as XML needs a licence key; without one the conversion is refused
		assertFalse(ReportEnv.getTextFile());
		assertThrows(IllegalAccessException.class, () -> ModelFileWriter.convertFile(odf));
	}

	@Test
	public void odfKeepsTheKindOfAConstructorPath() throws Exception {
		File xml = new File(dir, "made.odf.xml");
		// A non-static direct path that holds a RootAccessPath naming Vector as its content class.
		java.nio.file.Files.write(xml.toPath(), ("<Tables><Table TableName=\"DEPT\" ClassName=\"java.util.Vector\">"
			+ "<DirectAccessPath ContentClassName=\"java.util.Collection\" bStatic=\"false\" HandleClass=\"" + Data.class.getName() + "\" ExeMethod=\"getDepts\">"
			+ "<RootAccessPath ContentClassName=\"java.util.Vector\" ExeMethod=\"getDepts\"/></DirectAccessPath></Table></Tables>").getBytes("UTF-8"));
		// The XML is converted to .odf, and that file is read back with ModelFileReader.
		Table t = (Table)new ModelFileReader(ModelFileWriter.convertFile(xml.getPath())).readTables().elementAt(0);
		// setConstructPath returns the root path here, and its content class survives the
		// conversion.
		assertEquals("java.util.Vector", ((com.mirevo.jdbc.model.RootAccessingPath)t.getDirectAccessingPath().setConstructPath()).getContentName());
		assertEquals("getDepts", t.getDirectAccessingPath().getMethod());
	}

	@Test
	public void xmlModelKeepsChainedPath() throws Exception {
		// getDepts().subList(0, 2), and an indirect path whose parent is its only path child
		String param = "<Parameter Type=\"int\" Name=\"p%d\" DefaultValue=\"%d\" isDynamic=\"false\">%d</Parameter>";
		String model = "<Tables><Table TableName=\"DEPT\" ClassName=\"java.util.Vector\">"
			+ "<DirectAccessPath ContentClassName=\"java.util.Collection\" HandleClass=\"" + Data.class.getName() + "\" ExeMethod=\"getDepts\">"
			+ "<AbstractAccessPath ExeMethod=\"subList\">" + String.format(param, 0, 0, 0) + String.format(param, 1, 2, 1)
			+ "</AbstractAccessPath></DirectAccessPath><IndirectAccessPath ContentClassName=\"java.lang.String\" ExeMethod=\"getName\""
			+ " isCollectionResult=\"false\"><AbstractAccessPath ExeMethod=\"getDepts\"/></IndirectAccessPath></Table></Tables>";
		File xml = new File(dir, "chain.odf.xml");
		java.nio.file.Files.write(xml.toPath(), model.getBytes("UTF-8"));
		Table t = (Table)new ModelFileReader(xml.getPath()).readTables().elementAt(0);
		AbstractAccessingPath next = t.getDirectAccessingPath().getNextPath();
		assertEquals("subList", next.getMethod());
		assertEquals(2, next.getParameterNames().length);
		// exec calls getDepts and then subList on its result; two of the four departments come
		// back, which matches the default 2 as the end index.
		assertEquals(2, ((java.util.List)t.getDirectAccessingPath().exec()).size());
		com.mirevo.jdbc.model.IndirectAccessingPath ind = (com.mirevo.jdbc.model.IndirectAccessingPath)t.getIndirects().elementAt(0);
		// The indirect path's single AbstractAccessPath child becomes its parent path, which
		// leaves it with no next path.
		assertEquals("getDepts", ind.getParentPath().getMethod());
		assertNull(ind.getNextPath());
	}

	@Test
	public void unknownModelFileIsRefused() throws Exception {
		ObjectDriver driver = new ObjectDriver();
		// A URL with nothing after the prefix names no file and gives null.
		assertNull(driver.parseUrl("jdbc:mirevo:object:"));
		// A URL meant for another driver gives null, as JDBC drivers do for URLs they do not
		// accept, so that DriverManager can try the next one.
		assertNull(driver.connect("jdbc:hsqldb:mem:x", new java.util.Properties()));
		// A matching URL whose file does not exist raises SQLException instead.
		assertThrows(SQLException.class, () -> driver.connect("jdbc:mirevo:object:" + new File(dir, "none.odf"), new java.util.Properties()));
	}
}
