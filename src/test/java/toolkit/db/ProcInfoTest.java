/*
 * Builds an in-memory HSQLDB database with one table and one commented stored procedure. It then
 * checks that ProcInfo.getProcedures lists that procedure by name and carries its comment as
 * remarks.
 */
package toolkit.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class ProcInfoTest {
	static Connection conn;

	@BeforeAll
	static void makeDatabase() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		// The database name belongs to this class alone, so its ORDERS table does not clash with
		// the one TableInfoTest creates in the same JVM.
		conn = DriverManager.getConnection("jdbc:hsqldb:mem:procinfotest", "SA", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(40), AMOUNT DECIMAL(10,2))");
		st.execute("CREATE PROCEDURE ADD_ORDER(IN P_ID INTEGER, IN P_CUST VARCHAR(40)) MODIFIES SQL DATA "
			+ "INSERT INTO ORDERS (ID, CUSTOMER, AMOUNT) VALUES (P_ID, P_CUST, 0)");
		// This text is what procedureRemarksAreRead expects to find in strRemarks.
		st.execute("COMMENT ON ROUTINE ADD_ORDER IS 'Adds an order'");
		st.close();
	}

	/** ProcInfo.getProcedures lists the stored procedures of the database */
	@Test
	public void proceduresAreListed() throws Exception {
		Vector procs = ProcInfo.getProcedures(conn);
		boolean found = false;
		// Searching by name keeps the check independent of where ADD_ORDER is listed and of what
		// other routines are listed with it.
		for (int i = 0; i < procs.size(); i++) {
			if ("ADD_ORDER".equals(((ProcInfo) procs.elementAt(i)).getName()))
				found = true;
		}
		assertTrue(found, procs.toString());
	}

	/** The remarks of a procedure come from the REMARKS column of getProcedures */
	@Test
	public void procedureRemarksAreRead() throws Exception {
		Object proc = ProcInfo.getProcedures(conn).stream()
			.filter(p -> "ADD_ORDER".equals(((ProcInfo) p).getName())).findFirst().get();
		assertEquals("Adds an order", ((ProcInfo) proc).strRemarks);
	}
}
