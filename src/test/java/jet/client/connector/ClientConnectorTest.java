package jet.client.connector;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Vector;

import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;

import org.junit.jupiter.api.Test;

public class ClientConnectorTest {

	@Test
	public void readsUsersAndRolesOfServer() throws Exception {
		// a stand-in report server on this machine
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/jrserver/acl", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			boolean ok = ("Basic " + Base64.getEncoder().encodeToString("admin:pw".getBytes())).equals(auth);
			byte[] b = ("[users]\nann\tann@x.org\tMs\tclerk\t\n[roles]\nclerk\tann\t\t\t\n[groups]\n").getBytes("UTF-8");
			ex.sendResponseHeaders(ok ? 200 : 401, ok ? b.length : -1);
			if (ok) {
				OutputStream o = ex.getResponseBody();
				o.write(b);
				o.close();
			}
			ex.close();
		});
		server.start();
		try {
			String host = "http://127.0.0.1:" + server.getAddress().getPort();
			Vector[] v = new ClientConnector(host, "admin", "pw", null).getUsersAndRolesInfo();
			System.out.println("server users " + v[0] + " roles " + v[1] + " groups " + v[2]);
			BaseUser u = (BaseUser)v[0].elementAt(0);
			assertEquals("ann", u.getName());
			assertEquals("ann@x.org", u.getEmail());
			assertTrue(u.isHaveParentRole("clerk"));
			assertTrue(((BaseRole)v[1].elementAt(0)).isHaveSubUser("ann"));
			assertEquals(0, v[2].size());
			assertThrows(IOException.class, () -> new ClientConnector(host, "admin", "bad", null).getUsersAndRolesInfo());
		} finally {
			server.stop(0);
		}
	}
}
