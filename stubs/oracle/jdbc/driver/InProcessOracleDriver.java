package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for an Oracle server, which can't run here: a driver for URLs
 * jdbc:oracle:inproc:NAME that opens the in-process HSQLDB database mem:NAME and hands out
 * its callable statements as OracleCallableStatement.
 */
public class InProcessOracleDriver implements Driver {

	public static final String PREFIX = "jdbc:oracle:inproc:";

	static {
		try {
			DriverManager.registerDriver(new InProcessOracleDriver());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		final Connection real = DriverManager.getConnection("jdbc:hsqldb:mem:" + url.substring(PREFIX.length()),
			info.getProperty("user", "SA"), info.getProperty("password", ""));
		return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class},
			new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] args) throws Throwable {
					try {
						Object r = m.invoke(real, args);
						if (r instanceof CallableStatement)
							return new OracleCallableStatement((CallableStatement)r);
						return r;
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}
			});
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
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
