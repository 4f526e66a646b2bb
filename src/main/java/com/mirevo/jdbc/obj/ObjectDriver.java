package com.mirevo.jdbc.obj;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * JDBC driver over Java objects. The URL names the model file (.odf, or .odf.xml) that
 * describes the tables: jdbc:mirevo:object:&lt;model file&gt;. A relative file name is taken
 * from the folder set by setOdfPath (the catalog's folder), else from the working folder.
 */
public class ObjectDriver implements Driver {

	public static final String URL_PREFIX = "jdbc:mirevo:object";

	/**
	 * Folder of the model file by URL, set from the catalog.
	 */
	private Hashtable odfPaths = new Hashtable();

	static {
		try {
			DriverManager.registerDriver(new ObjectDriver());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public ObjectDriver() {
	}

	public boolean acceptsURL(String url) throws SQLException {
		return url != null && url.startsWith(URL_PREFIX);
	}

	/**
	 * Tells the driver the folder that a relative model file of this URL lies in.
	 */
	public void setOdfPath(String filePath, String jdbcUrl) {
		if (filePath != null && jdbcUrl != null)
			odfPaths.put(jdbcUrl, filePath);
	}

	/**
	 * The full path of the model file of a URL, or null when the URL names none or the file
	 * is not there.
	 */
	public String parseUrl(String jdbcUrl) {
		if (jdbcUrl == null || !jdbcUrl.startsWith(URL_PREFIX))
			return null;
		String name = jdbcUrl.substring(URL_PREFIX.length());
		if (name.startsWith(":") || name.startsWith("@"))
			name = name.substring(1);
		name = name.trim();
		if (name.length() == 0)
			return null;
		File f = new File(name);
		if (!f.isAbsolute()) {
			String dir = (String)odfPaths.get(jdbcUrl);
			if (dir != null)
				f = new File(dir, name);
		}
		if (!f.isFile())
			return null;
		return f.getPath();
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String odf = parseUrl(url);
		if (odf == null)
			throw new SQLException("Can not find the model file of " + url);
		Vector tables;
		try {
			tables = new ObjModelFileReader(odf).readTables();
		} catch (Exception e) {
			throw new SQLException("Can not read the model file " + odf + ": " + e);
		}
		if (tables == null)
			tables = new Vector();
		return new ObjectConnection(tables, JObjectResultSet.class);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
