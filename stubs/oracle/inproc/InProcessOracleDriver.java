/*
 * Loading the class registers a driver with DriverManager; connect wraps the HSQLDB connection in
 * a proxy that forwards each call and swaps any returned CallableStatement for a second proxy
 * running each method as its same-named CallableStatement method.
 */
package oracle.inproc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.jdbc.OracleCallableStatement;

/**
 * Stand-in for an Oracle server, which can't run here: a driver for URLs
 * jdbc:oracle:inproc:NAME that opens the in-process HSQLDB database mem:NAME and hands out
 * its callable statements as the served driver's OracleCallableStatement. An OUT parameter of
 * the REF CURSOR type (-10) is registered as INTEGER there, and getCursor returns the result set
 * that the procedure call returned.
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
							return cursorStatement((CallableStatement)r);
						return r;
					} catch (InvocationTargetException e) {
						throw e.getTargetException();
					}
				}
			});
	}

	static OracleCallableStatement cursorStatement(final CallableStatement st) {
		return (OracleCallableStatement)Proxy.newProxyInstance(OracleCallableStatement.class.getClassLoader(),
			new Class[] {OracleCallableStatement.class}, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] args) throws Throwable {
					// Unlike Oracle's driver, getCursor ignores the given parameter and returns
					// the call's current or next result set.
					if (m.getName().equals("getCursor")) {
						ResultSet rs = st.getResultSet();
						if (rs == null && st.getMoreResults())
							rs = st.getResultSet();
						if (rs == null)
							throw new SQLException("The call returned no cursor at " + args[0]);
						return rs;
					}
					Method jdbc;
					try {
						jdbc = m.getDeclaringClass() == Object.class ? m
							: CallableStatement.class.getMethod(m.getName(), m.getParameterTypes());
					} catch (NoSuchMethodException e) {
						// an Oracle extension the in-process database has not
						throw new SQLFeatureNotSupportedException(m.getName());
					}
					if (m.getName().equals("registerOutParameter") && args[1].equals(new Integer(-10)))
						args[1] = new Integer(Types.INTEGER);
					try {
						return jdbc.invoke(st, args);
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
