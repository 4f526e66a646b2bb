/*
 * Checks two things against an in-memory HSQLDB table. TableInfo must read a table's column
 * descriptions, and a PsqlJoin written through PsqlObjectOutputStream must read back through
 * PsqlObjectInputStream with the same join kind, SQL92 flag, columns and operator.
 */
package toolkit.db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbColDesc;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class TableInfoTest {
	static Connection conn;

	@BeforeAll
	static void makeDatabase() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		conn = DriverManager.getConnection("jdbc:hsqldb:mem:tableinfotest", "SA", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(40), AMOUNT DECIMAL(10,2))");
		st.close();
	}

	/** TableInfo.getColumns reads the columns of a table from the database */
	@Test
	public void tableColumnsAreRead() throws Exception {
		TableInfo t = new TableInfo("", "PUBLIC", "ORDERS", 0);
		Vector cols = t.getColumns(conn);
		// Columns come back in table order. Index 1 is CUSTOMER, VARCHAR(40), whose length is
		// reported as precision 40. Index 2 is AMOUNT, DECIMAL(10,2), with scale 2.
		assertEquals(3, cols.size());
		DbColDesc c = (DbColDesc) cols.elementAt(1);
		assertEquals("CUSTOMER", c.getColName());
		assertEquals(Types.VARCHAR, c.getSqlType());
		assertEquals(40, c.getPrecision());
		assertEquals(2, ((DbColDesc) cols.elementAt(2)).getScale());
	}

	/** a join written with PsqlJoin.writeObj reads back with its outer join, SQL92 flag and column names */
	@Test
	public void joinKeepsItsKindAndColumns() throws Exception {
		PsqlJoin j = new PsqlJoin();
		j.sColFrom = "CUST_ID";
		j.sColTo = "ID";
		j.strOperator = "=";
		// The round trip must keep this setting, which is checked below through isLeftOuterJoin.
		j.setOuterJoin(4);
		j.setSql92(false);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PsqlObjectOutputStream os = new PsqlObjectOutputStream(buf, null);
		j.writeObj(os);
		// The stream is closed before toByteArray, so everything written has reached buf before it
		// is read back.
		os.close();
		PsqlJoin r = new PsqlJoin();
		r.readObj(new PsqlObjectInputStream(new ByteArrayInputStream(buf.toByteArray()), null));
		assertTrue(r.isLeftOuterJoin());
		assertFalse(r.isSql92());
		assertEquals("CUST_ID", r.sColFrom);
		assertEquals("ID", r.sColTo);
		assertEquals("=", r.strOperator);
	}
}
