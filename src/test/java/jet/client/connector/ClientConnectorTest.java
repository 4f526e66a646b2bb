/*
 * Starts a ReportServer over a small access file of users, roles and groups, then reads them back
 * through ClientConnector over HTTP. The server's URL uses the port that getPort returns after
 * start.
 */
package jet.client.connector;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import reportserver.ReportServer;

public class ClientConnectorTest {

	@TempDir
	File dir;

	@Test
	public void readsUsersAndRolesOfServer() throws Exception {
		// the report server stand-in on this machine, over a file of users, roles and groups
		File acl = new File(dir, "acl.txt");
		FileWriter w = new FileWriter(acl);
		// The file has one user ann with password pw in role clerk, one role clerk listing ann,
		// and an empty groups section, which the final size check relies on.
		w.write("[users]\nann\tpw\tann@x.org\tMs\tclerk\t\n[roles]\nclerk\tann\t\t\t\n[groups]\n");
		w.close();
		ReportServer server = new ReportServer(0, acl);
		server.start();
		try {
			String host = "http://127.0.0.1:" + server.getPort();
			// The result holds three vectors, read here as users, roles and groups in that order.
			Vector[] v = new ClientConnector(host, "ann", "pw", null).getUsersAndRolesInfo();
			System.out.println("server users " + v[0] + " roles " + v[1] + " groups " + v[2]);
			BaseUser u = (BaseUser)v[0].elementAt(0);
			assertEquals("ann", u.getName());
			assertEquals("ann@x.org", u.getEmail());
			assertTrue(u.isHaveParentRole("clerk"));
			assertTrue(((BaseRole)v[1].elementAt(0)).isHaveSubUser("ann"));
			assertEquals(0, v[2].size());
			// A wrong password must make the same call throw IOException.
			assertThrows(IOException.class, () -> new ClientConnector(host, "ann", "bad", null).getUsersAndRolesInfo());
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			server.stop();
		}
	}
}
