package toolkit.db.version2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

public class PoolServiceTest {
	static final String DRIVER = "org.hsqldb.jdbcDriver";
	static final String URL = "jdbc:hsqldb:mem:pooltest";

	/** the pool hands out a connection, gives the same user the pooled one again and drops it on disconnect */
	@Test
	public void poolReusesAndDisconnects() throws Exception {
		PoolService ps = new PoolService();
		try {
			Connection c1 = ps.getConnection(DRIVER, URL, "SA", "", null);
			ResultSet rs = c1.createStatement().executeQuery("VALUES (1)");
			assertTrue(rs.next());
			rs.close();
			c1.close();

			Connection c2 = ps.getConnection(DRIVER, URL, "SA", "", null);
			assertSame(c1, c2);

			StringWriter w = new StringWriter();
			ps.dump(w);
			assertTrue(w.toString().indexOf(URL) >= 0, w.toString());

			ps.disconnect(URL);
			Connection c3 = ps.getConnection(DRIVER, URL, "SA", "", null);
			assertNotSame(c1, c3);
			assertFalse(c3.isClosed());
		}
		finally {
			ps.dispose();
		}
	}

	/** the WebLogic pool driver passes the JVM check on a current JVM */
	@Test
	public void beaDriverPassesJvmCheck() throws Exception {
		PoolService ps = new PoolService();
		try {
			assertNull(ps.getConnection(PoolService.BEAPOOLDRIVER, URL, "SA", "", null));
		}
		finally {
			ps.dispose();
		}
	}

	/** a wrong password is refused by the database and reported as an SQLException */
	@Test
	public void badLoginFails() throws Exception {
		PoolService ps = new PoolService();
		try {
			Class.forName(DRIVER);
			java.sql.DriverManager.getConnection(URL + "2", "SA", "").close();
			assertThrows(java.sql.SQLException.class, () -> ps.getConnection(DRIVER, URL + "2", "SA", "bad", null));
		}
		finally {
			ps.dispose();
		}
	}
}
