package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;

import toolkit.db.DateTimeFormat;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;

/**
 * A JDBC connection of a catalog database: the URL, user, password and driver, the naming and
 * encoding options, and the SQL support of the driver (a JetUJdbcSupportInfo child). Tables,
 * views, procedures and file queries are its children.
 */
public class JetUJDBCConnection extends JetUConnection implements DateTimeFormat
{
	public JetString url = new JetString(this, "URL");
	public JetString user = new JetString(this, "UID");
	public JetString password = new JetString(this, "PSWD");
	public JetString drv = new JetString(this, "JdbcDriver");
	public JetString dateFormat = new JetString(this, "DateFormat", "yyyy-MM-dd");
	public JetString timeFormat = new JetString(this, "TimeFormat", "HH:mm:ss");
	public JetString timestampFormat = new JetString(this, "TimestampFormat", "yyyy-MM-dd HH:mm:ss");
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");
	public JetEnumeration qualifiedNamePattern = new JetEnumeration(this, "QualifiedNamePattern");
	public JetEnumeration extraNamePattern = new JetEnumeration(this, "ExtraNamePattern");
	public JetEnumeration encodingPattern = new JetEnumeration(this, "EncodingPattern");
	public JetString sqlStmtCreator = new JetString(this, "SQLStmtCreator");
	public JetString sqlNameAnalyser = new JetString(this, "SQLNameAnalyser");

	/** 0 until the catalog has connected once in this session. */
	public transient int conFlag = 0;

	private transient Connection connection = null;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUJDBCConnection.class.getName());

	public JetUJDBCConnection()
	{
		super();
		initialize();
	}

	/**
	 * Connects once to read the driver's SQL support; qlfPattern is the qualified name pattern.
	 */
	public JetUJDBCConnection(String name, String desc, String url, String uid, String pswd,
			int qlfPattern, String driver) throws SQLException, ClassNotFoundException
	{
		super(name, desc);
		initialize();
		this.url.set(url);
		user.set(uid);
		password.set(pswd);
		drv.set(driver);
		qualifiedNamePattern.set(new Integer(qlfPattern));
		fetchSupportInfo();
	}

	protected void initialize()
	{
		transactionIsolation.add("Default", new Integer(-333221));
		transactionIsolation.add("None", new Integer(Connection.TRANSACTION_NONE));
		transactionIsolation.add("Read uncommitted", new Integer(Connection.TRANSACTION_READ_UNCOMMITTED));
		transactionIsolation.add("Read committed", new Integer(Connection.TRANSACTION_READ_COMMITTED));
		transactionIsolation.add("Repeatable read", new Integer(Connection.TRANSACTION_REPEATABLE_READ));
		transactionIsolation.add("Serializable", new Integer(Connection.TRANSACTION_SERIALIZABLE));
		transactionIsolation.set(new Integer(-333221));

		readOnly.add("Default", new Integer(0));
		readOnly.add("True", new Integer(1));
		readOnly.add("False", new Integer(-1));
		readOnly.set(new Integer(0));

		qualifiedNamePattern.add("Default", new Integer(0));
		qualifiedNamePattern.add("Owner.Table", new Integer(1));
		qualifiedNamePattern.add("Table", new Integer(2));
		qualifiedNamePattern.add("Qualifier.Owner.Table", new Integer(3));
		qualifiedNamePattern.set(new Integer(0));

		extraNamePattern.add("Default", new Integer(0));
		extraNamePattern.add("Quote", new Integer(1));
		extraNamePattern.add("None", new Integer(2));
		extraNamePattern.set(new Integer(0));

		encodingPattern.add("Auto", new Integer(0));
		encodingPattern.add("Encode", new Integer(1));
		encodingPattern.add("Not encode", new Integer(2));
		encodingPattern.set(new Integer(0));
	}

	public String getInstancePrefix()
	{
		return "JDBCConnection";
	}

	public String toString()
	{
		return getResourceName();
	}

	public String getURL()
	{
		return url.get();
	}

	public void setURL(String s)
	{
		url.set(s);
	}

	public String getUID()
	{
		return user.get();
	}

	public void setUID(String s)
	{
		user.set(s);
	}

	public String getPSWD()
	{
		return password.get();
	}

	public void setPSWD(String s)
	{
		password.set(s);
	}

	public String getJdbcDriver()
	{
		return drv.get();
	}

	public void setJdbcDriver(String s)
	{
		drv.set(s);
	}

	public String getDateFormat()
	{
		return dateFormat.get();
	}

	public String getTimeFormat()
	{
		return timeFormat.get();
	}

	public String getTimestampFormat()
	{
		return timestampFormat.get();
	}

	public int getTransactionIsolation()
	{
		return transactionIsolation.intValue();
	}

	public int getReadOnly()
	{
		return readOnly.intValue();
	}

	public int getQualifiedNamePattern()
	{
		return qualifiedNamePattern.intValue();
	}

	public int getExtraNamePattern()
	{
		return extraNamePattern.intValue();
	}

	public int getEncodingPattern()
	{
		return encodingPattern.intValue();
	}

	/**
	 * The support info child; made empty when the catalog holds none.
	 */
	public JetUJdbcSupportInfo getSupportInfo()
	{
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			if (v.elementAt(i) instanceof JetUJdbcSupportInfo)
				return (JetUJdbcSupportInfo) v.elementAt(i);
		}
		JetUJdbcSupportInfo info = new JetUJdbcSupportInfo();
		children.addElement(info);
		info.setParent(this);
		return info;
	}

	/**
	 * The JDBC type infos the driver reported when support info was fetched.
	 */
	public Vector getTypeInfo()
	{
		return getSupportInfo().getTypeInfo();
	}

	/**
	 * Connects and reads the driver's SQL support and type infos again.
	 */
	public void fetchSupportInfo() throws SQLException, ClassNotFoundException
	{
		boolean wasConnected = isConnecting();
		Connection conn = getConnection();
		try
		{
			getSupportInfo().fetchJDBCSupportInfo(conn);
		}
		finally
		{
			if (!wasConnected)
				disconnect();
		}
		objectModified();
	}

	/**
	 * Fetches the support info when the catalog holds none yet.
	 */
	public void updateSupportInfo() throws SQLException, ClassNotFoundException
	{
		if (getSupportInfo().getTypeInfo().size() == 0)
			fetchSupportInfo();
	}

	public boolean isConnecting()
	{
		return connection != null;
	}

	public void connect() throws SQLException, ClassNotFoundException
	{
		if (connection == null)
		{
			connection = ConnectionsBroker.getConnection(getURL(), getUID(), getPSWD(), getJdbcDriver(),
					getTransactionIsolation(), getReadOnly());
			conFlag = 1;
		}
	}

	public void disconnect() throws SQLException
	{
		if (connection != null)
		{
			try
			{
				ConnectionsBroker.freeConnection(connection);
			}
			catch (Exception e)
			{
				if (logger.isDebugEnabled())
					logger.debug("disconnect", e);
			}
			connection = null;
		}
	}

	/**
	 * The open JDBC connection; connects first when needed.
	 */
	public Connection getConnection() throws SQLException, ClassNotFoundException
	{
		connect();
		return connection;
	}

	/**
	 * The JDBC driver that serves the URL; null when none can be loaded.
	 */
	public Driver getDriver()
	{
		try
		{
			String s = getJdbcDriver();
			if (s != null && s.length() > 0)
				Class.forName(s);
			return DriverManager.getDriver(getURL());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public JetUConnection createNew()
	{
		JetUJDBCConnection c = new JetUJDBCConnection();
		JetObject.copyProperties(c, this);
		return c;
	}

	/**
	 * Same URL and user.
	 */
	public boolean cnntToSameDB(JetUConnection cnn)
	{
		if (!(cnn instanceof JetUJDBCConnection))
			return false;
		JetUJDBCConnection o = (JetUJDBCConnection) cnn;
		return equalStr(getURL(), o.getURL()) && equalStr(getUID(), o.getUID());
	}

	private static boolean equalStr(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Whether values of the SQL type compare case sensitive, by the driver's type info; true when
	 * the driver told nothing.
	 */
	public boolean isSQLTypeCaseSensitive(int sqlType)
	{
		Vector v = getTypeInfo();
		for (int i = 0; i < v.size(); i++)
		{
			JetUJDBCTypeInfo info = (JetUJDBCTypeInfo) v.elementAt(i);
			if (mapColType(info.DataType.get()) == sqlType)
				return info.CaseSensitive.get();
		}
		return true;
	}

	/**
	 * Maps a driver's SQL type to the type the catalog uses for it.
	 */
	public static int mapColType(int sqlType)
	{
		switch (sqlType)
		{
			case Types.NCHAR:
				return Types.CHAR;
			case Types.NVARCHAR:
				return Types.VARCHAR;
			case Types.LONGNVARCHAR:
				return Types.LONGVARCHAR;
			case Types.NCLOB:
				return Types.CLOB;
			default:
				return sqlType;
		}
	}

	/**
	 * The columns of a table as DbColDesc objects.
	 */
	public Vector getFieldsOfTable(String qualifier, String owner, String tableName)
			throws SQLException, ClassNotFoundException
	{
		TableInfo info = new TableInfo(qualifier, owner, tableName, JetUTableView.TYPE_TABLE);
		return info.getColumns(getConnection());
	}

	/**
	 * Imports the tables (types bit 1) and views (bit 2) matching namePattern, with their
	 * columns. A table whose name is taken gets a number added. Returns the resource names added.
	 */
	public Vector addTableViews(String catalog, String schema, String namePattern, int types)
			throws SQLException, ClassNotFoundException
	{
		Vector added = new Vector();
		Vector typeNames = new Vector();
		if ((types & JetUTableView.TYPE_TABLE) != 0)
			typeNames.addElement("TABLE");
		if ((types & JetUTableView.TYPE_VIEW) != 0)
			typeNames.addElement("VIEW");
		if (typeNames.size() == 0)
			return added;
		String[] tn = new String[typeNames.size()];
		typeNames.copyInto(tn);

		Connection conn = getConnection();
		DatabaseMetaData dm = conn.getMetaData();
		Vector infos = new Vector();
		ResultSet rs = dm.getTables(catalog, schema, namePattern == null ? "%" : namePattern, tn);
		try
		{
			while (rs.next())
			{
				String type = rs.getString(4);
				int iType = "VIEW".equalsIgnoreCase(type) ? JetUTableView.TYPE_VIEW : JetUTableView.TYPE_TABLE;
				infos.addElement(new TableInfo(rs.getString(1), rs.getString(2), rs.getString(3), iType));
			}
		}
		finally
		{
			rs.close();
		}

		for (int i = 0; i < infos.size(); i++)
		{
			TableInfo info = (TableInfo) infos.elementAt(i);
			info.getColumns(conn);
			String name = info.getTableName();
			String resName = name;
			int n = 1;
			while (isNameExist(resName))
				resName = name + (n++);
			if (addTableView(resName, info) != null)
				added.addElement(resName);
		}
		return added;
	}
}
