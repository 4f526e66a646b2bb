package jet.universe.engine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;

/**
 * A user data source for the tests: the rows of ORDERS of the test database.
 */
public class OrdersUDS implements JRUserDataSource
{
	static String url;
	/** the parameter string of the last getResultSet */
	static String given;
	private Connection con;

	public ResultSet getResultSet(String param) throws JRUserDataSourceException
	{
		given = param;
		try
		{
			con = DriverManager.getConnection(url, "SA", "");
			return con.createStatement().executeQuery("SELECT ID, CUST FROM ORDERS");
		}
		catch (SQLException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
	}

	public void releaseResultSet() throws JRUserDataSourceException
	{
		try
		{
			if (con != null)
				con.close();
		}
		catch (SQLException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
	}
}
