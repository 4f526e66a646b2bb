/*
 * Bundles a database connection, server info, a where clause and its name, and connection settings
 * into one holder that is read through getters.
 */
package jet.bean;

import java.sql.Connection;
import java.sql.ResultSet;

import jet.server.api.ServerInfo;

public class EngSInfo {
	Connection connection;
	ServerInfo serverInfo;
	String whereString;
	String whereName;
	String strURL;
	/**
	 * strUID, strPSWD and strJdbcDriver are stored by the constructor but have no getter here.
	 */
	String strUID;
	String strPSWD;
	String strJdbcDriver;
	ResultSet resultSet;

	public EngSInfo(Connection connection, ServerInfo serverInfo,
			String whereString, String whereName, String strURL, String strUID,
			String strPSWD, String strJdbcDriver) {
		this.resultSet = resultSet;
		this.connection = connection;
		this.serverInfo = serverInfo;
		this.whereString = whereString;
		this.whereName = whereName;
		this.strURL = strURL;
		this.strUID = strUID;
		this.strPSWD = strPSWD;
		this.strJdbcDriver = strJdbcDriver;
	}

	public String getWhereString() {
		return whereString;
	}

	public ResultSet getResultSet() {
		return this.resultSet;

	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}

	public String getStrURL() {
		return strURL;
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * getwhereName and getWhereName both return the same whereName field.
	 */
	public String getwhereName() {
		return whereName;
	}

	public String getWhereName() {
		return whereName;
	}
}
