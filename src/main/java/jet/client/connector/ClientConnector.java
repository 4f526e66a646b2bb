/*
 * Fetches a report server's users, roles and groups in one HTTP GET with basic authentication and
 * turns the plain-text answer into principal objects. getUsersAndRolesInfo rejects any status but
 * 200, then reads the body line by line, and the latest section header decides which of three
 * Vectors each following line goes to. Each data line is cut into five tab-separated fields by
 * fields, and the name-list fields become Vectors through list. The private Principal subclasses
 * store those Vectors and expose them through the jet.cs.jacl interfaces.
 */
package jet.client.connector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;

/**
 * Reads the users, roles and groups of a report server over HTTP. The server answers
 * GET host/jrserver/acl with text in three sections, "[users]", "[roles]" and "[groups]",
 * one principal a line, fields tab-delimited, name lists comma-delimited:
 * <pre>
 * user:  name  email  title  roles  groups
 * role:  name  users  parentRoles  subRoles  groups
 * group: name  users  roles  parentGroups  subGroups
 * </pre>
 * The login is sent as HTTP basic authentication; a refused login is an IOException.
 */
public class ClientConnector
{
	public static final String ACL_PATH = "/jrserver/acl";

	private String host;
	private String userName;
	private String password;
	private String domainName;

	public ClientConnector(String host, String userName, String password, String domainName)
	{
		this.host = host;
		this.userName = userName;
		this.password = password;
		this.domainName = domainName;
	}

	/**
	 * The users, roles and groups of the server, in this order, as lists of BaseUser, BaseRole
	 * and BaseGroup.
	 */
	public Vector[] getUsersAndRolesInfo() throws IOException
	{
		String url = host + ACL_PATH;
		// The domain is sent only when non-empty, URL-encoded as UTF-8, so "a b" goes as "a+b".
		if (domainName != null && domainName.length() > 0)
			url += "?domain=" + URLEncoder.encode(domainName, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		// A null user name or password counts as empty; user "ann" with password "pw" sends
		// "ann:pw" in UTF-8, Base64-encoded.
		String login = (userName == null ? "" : userName) + ":" + (password == null ? "" : password);
		conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes("UTF-8")));
		// getResponseCode sends the request, and any status but 200 becomes an IOException
		// carrying the code and the server's message.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
		{
			String answer = "Report server " + host + " answered " + code + " " + conn.getResponseMessage();
			InputStream err = conn.getErrorStream();
			if (err != null)
				err.close();
			conn.disconnect();
			throw new IOException(answer);
		}
		Vector users = new Vector();
		Vector roles = new Vector();
		Vector groups = new Vector();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		try
		{
			// Stays null until a known header is read, so lines before the first header, or under
			// an unknown one such as "[other]", are skipped.
			Vector section = null;
			String line;
			while ((line = in.readLine()) != null)
			{
				if (line.trim().length() == 0)
					continue;
				// The "[" test looks at the untrimmed line but the name is compared trimmed, so
				// "[users]  " counts while an indented header is read as data.
				if (line.startsWith("["))
				{
					String s = line.trim();
					section = s.equals("[users]") ? users : s.equals("[roles]") ? roles : s.equals("[groups]") ? groups : null;
					continue;
				}
				if (section == null)
					continue;
				// There are always five fields, so the indexes below cannot go out of range. For
				// example, "bob\tb@x\t\tadmin,dev" gives name bob, email b@x, an empty title,
				// roles [admin, dev] and no groups.
				String[] f = fields(line, 5);
				if (section == users)
					users.addElement(new User(f[0], f[1], f[2], list(f[3]), list(f[4])));
				else if (section == roles)
					roles.addElement(new Role(f[0], list(f[1]), list(f[2]), list(f[3]), list(f[4])));
				else
					groups.addElement(new Group(f[0], list(f[1]), list(f[2]), list(f[3]), list(f[4])));
			}
		}
		finally
		{
			// The reader is closed and the connection dropped even when reading fails.
			in.close();
			conn.disconnect();
		}
		return new Vector[] {users, roles, groups};
	}

	/**
	 * Returns exactly count strings split on tabs. The last slot takes the rest of the line, tabs
	 * included. Once the line is used up, start is moved past its end so later slots get "". For
	 * example, "a\tb" with count 3 gives "a", "b", "".
	 */
	private static String[] fields(String line, int count)
	{
		String[] f = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++)
		{
			int end = line.indexOf('\t', start);
			if (start > line.length())
				f[i] = "";
			else if (end < 0 || i == count - 1)
			{
				f[i] = line.substring(start);
				start = line.length() + 1;
			}
			else
			{
				f[i] = line.substring(start, end);
				start = end + 1;
			}
		}
		return f;
	}

	/**
	 * Trims each entry and drops empty entries and repeats while keeping first-seen order: " a,
	 * b,,a" gives [a, b], and "" gives an empty Vector.
	 */
	private static Vector list(String s)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens())
		{
			String t = st.nextToken().trim();
			if (t.length() > 0 && !v.contains(t))
				v.addElement(t);
		}
		return v;
	}

	private static abstract class Principal
	{
		String name;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String toString()
		{
			return name;
		}
	}

	/**
	 * The Vectors are stored as passed, so the getters hand out the live lists. addParentRole
	 * skips a name already present.
	 */
	private static class User extends Principal implements BaseUser
	{
		String email, title;
		Vector roles, groups;

		User(String name, String email, String title, Vector roles, Vector groups)
		{
			this.name = name;
			this.email = email;
			this.title = title;
			this.roles = roles;
			this.groups = groups;
		}

		public String getEmail() { return email; }
		public void setEmail(String email) { this.email = email; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public Vector getParentRoleNames() { return roles; }
		public Vector getGroupNames() { return groups; }
		public int getParentRolesCount() { return roles.size(); }
		public boolean isHaveParentRole(String roleName) { return roles.contains(roleName); }
		public void addParentRole(String roleName) { if (!roles.contains(roleName)) roles.addElement(roleName); }
		public void removeParentRole(String roleName) { roles.removeElement(roleName); }
	}

	/**
	 * Like User, each add skips a name already present, and the counts are the sizes of the stored
	 * lists.
	 */
	private static class Role extends Principal implements BaseRole
	{
		Vector users, parents, subs, groups;

		Role(String name, Vector users, Vector parents, Vector subs, Vector groups)
		{
			this.name = name;
			this.users = users;
			this.parents = parents;
			this.subs = subs;
			this.groups = groups;
		}

		public Vector getSubUserNames() { return users; }
		public Vector getParentRoleNames() { return parents; }
		public Vector getSubRoleNames() { return subs; }
		public Vector getGroupNames() { return groups; }
		public int getParentRolesCount() { return parents.size(); }
		public int getSubRolesCount() { return subs.size(); }
		public int getSubUsersCount() { return users.size(); }
		public boolean isHaveParentRole(String roleName) { return parents.contains(roleName); }
		public boolean isHaveSubRole(String roleName) { return subs.contains(roleName); }
		public boolean isHaveSubUser(String userName) { return users.contains(userName); }
		public void addParentRole(String roleName) { if (!parents.contains(roleName)) parents.addElement(roleName); }
		public void removeParentRole(String roleName) { parents.removeElement(roleName); }
		public void addSubRole(String roleName) { if (!subs.contains(roleName)) subs.addElement(roleName); }
		public void removeSubRole(String roleName) { subs.removeElement(roleName); }
		public void addSubUser(String userName) { if (!users.contains(userName)) users.addElement(userName); }
		public void removeSubUser(String userName) { users.removeElement(userName); }
	}

	private static class Group extends Principal implements BaseGroup
	{
		Vector users, roles, parents, subs;

		Group(String name, Vector users, Vector roles, Vector parents, Vector subs)
		{
			this.name = name;
			this.users = users;
			this.roles = roles;
			this.parents = parents;
			this.subs = subs;
		}

		public Vector getUserNames() { return users; }
		public Vector getRoleNames() { return roles; }
		public Vector getParentGroupNames() { return parents; }
		public Vector getSubGroupNames() { return subs; }
	}
}
