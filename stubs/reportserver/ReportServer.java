package reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

/**
 * Stand-in for a report server, which is a host: a small HTTP server on 127.0.0.1 that answers
 * GET /jrserver/acl, what jet.client.connector.ClientConnector (and so JetAcl.refreshFromServer)
 * reads, with the users, roles and groups of a text file. The file has the sections of the
 * answer ("[users]", "[roles]", "[groups]", fields tab-delimited), a user line carrying the
 * user's password as its second field:
 * <pre>
 * user:  name  password  email  title  roles  groups
 * role:  name  users  parentRoles  subRoles  groups
 * group: name  users  roles  parentGroups  subGroups
 * </pre>
 * The login (HTTP basic authentication) must be a user of the file with its password, else the
 * answer is 401; the answer leaves the passwords out. The file is read at each request.
 * Run alone: java reportserver.ReportServer file [port]
 */
public class ReportServer {
	private HttpServer server;
	private File file;

	/**
	 * Listens on 127.0.0.1 at port (0 takes a free one).
	 */
	public ReportServer(int port, File file) throws IOException {
		this.file = file;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/jrserver/acl", ex -> {
			try {
				acl(ex);
			} finally {
				ex.close();
			}
		});
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	void acl(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String login = auth != null && auth.startsWith("Basic ")
			? new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8") : "";
		StringBuffer answer = new StringBuffer();
		boolean ok = false;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			boolean users = false;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("["))
					users = line.trim().equals("[users]");
				else if (users && line.trim().length() > 0) {
					int a = line.indexOf('\t');
					int b = a < 0 ? -1 : line.indexOf('\t', a + 1);
					String name = a < 0 ? line : line.substring(0, a);
					String password = a < 0 ? "" : line.substring(a + 1, b < 0 ? line.length() : b);
					if (login.equals(name + ":" + password))
						ok = true;
					// the password stays here
					line = name + (b < 0 ? "" : line.substring(b));
				}
				answer.append(line).append('\n');
			}
		} finally {
			in.close();
		}
		if (!ok) {
			ex.sendResponseHeaders(401, -1);
			return;
		}
		byte[] b = answer.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		ReportServer s = new ReportServer(args.length > 1 ? Integer.parseInt(args[1]) : 8888, new File(args[0]));
		s.start();
		System.out.println("Report server stand-in on http://127.0.0.1:" + s.getPort() + "/jrserver/acl");
	}
}
