/*
 * Fills an in-memory HSQLDB table with three rows, then reads it back through JDBCReader, which is
 * given the driver class, URL, user, password and query, and checks the rows in order.
 */
package com.mirevo.jdbc.jdbc;

import static org.junit.jupiter.api.Assertions.*;

import com.mirevo.jdbc.RecordResult;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

public class JDBCReaderTest {

	@Test
	public void readsColumnsOfDatabase() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		// HSQLDB shares a mem: database by name inside one JVM, so a second connection to the same
		// URL sees this table.
		Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:p9reader", "SA", "");
		c.createStatement().execute("CREATE TABLE EMP (ID INTEGER, NAME VARCHAR(20))");
		PreparedStatement ps = c.prepareStatement("INSERT INTO EMP VALUES (?, ?)");
		for (int i = 1; i <= 3; i++) {
			ps.setInt(1, i);
			ps.setString(2, "N" + i);
			ps.executeUpdate();
		}
		JDBCReader reader = new JDBCReader();
		reader.setAllColumns(new String[] {"ID", "NAME"});
		JCollection col = reader.read("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:p9reader", "SA", "", "SELECT * FROM EMP");
		assertEquals(3, col.size());
		JIterator it = col.getIterator();
		String s = "";
		while (it.hasNext()) {
			RecordResult r = (RecordResult)it.next();
			// Column indexes start at 0 here: 0 is ID and 1 is NAME.
			s += r.getInt(0) + r.getString(1) + ";";
		}
		System.out.println("jdbc rows: " + s);
		assertEquals("1N1;2N2;3N3;", s);
		c.close();
	}
}
