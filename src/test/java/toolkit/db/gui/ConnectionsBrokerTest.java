package toolkit.db.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

import toolkit.db.version2.ConnectionInfo;

public class ConnectionsBrokerTest {
	static final String URL = "jdbc:hsqldb:mem:brokertest";

	/** the broker hands out a pooled connection to HSQLDB and takes it back */
	@Test
	public void brokerHandsOutAndTakesBackConnections() throws Exception {
		Connection c = ConnectionsBroker.getConnection(URL, "SA", "", "org.hsqldb.jdbcDriver");
		assertNotNull(c);
		Statement st = c.createStatement();
		ResultSet rs = st.executeQuery("VALUES (42)");
		assertTrue(rs.next());
		assertEquals(42, rs.getInt(1));
		rs.close();
		st.close();
		ConnectionsBroker.freeConnection(c);

		StringWriter w = new StringWriter();
		ConnectionsBroker.getPoolDump(w);
		assertTrue(w.toString().indexOf("brokertest") >= 0, w.toString());
	}

	/** read-only requested by the caller is applied to the connection handed out */
	@Test
	public void readOnlyOptionIsApplied() throws Exception {
		Connection c = ConnectionsBroker.getConnection(URL, "SA", "", "org.hsqldb.jdbcDriver", -333221, 1);
		assertTrue(c.isReadOnly());
		c.setReadOnly(false);
		ConnectionsBroker.freeConnection(c);
	}

	/** a reconnect whose driver is missing frees the connection the database held */
	@Test
	public void failedReconnectFreesHeldConnection() throws Exception {
		JdbcDatabase db = new JdbcDatabase(URL, "SA", "", "org.hsqldb.jdbcDriver");
		assertTrue(db.connect());
		ConnectionInfo held = (ConnectionInfo)db.getConnection();
		assertTrue(held.isLock());
		db.setConnectionInfo("jdbc:hsqldb:mem:brokermissing", "SA", "", "no.such.Driver", -333221, 0);
		assertThrows(ClassNotFoundException.class, () -> db.connect());
		assertNull(db.getConnection());
		assertFalse(held.isLock());
	}
}
