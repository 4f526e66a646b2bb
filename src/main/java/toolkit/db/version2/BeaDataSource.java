/*
 * Obtains a JDBC connection by parsing host, port and data-source name from a URL. It looks the
 * DataSource up through a JNDI context on that host and port, then borrows a connection from it.
 * The last connection returned is kept so that dispose can close it. releaseConnection closes
 * whichever connection it is given.
 */
package toolkit.db.version2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.log.JRLogger;

public class BeaDataSource {

	String host;
	String port;
	String dataSourceName;

	Connection connection;

	private static final JRLogger logger = (JRLogger) JRLogger.getLogger(BeaDataSource.class.getName());

	public void releaseConnection(Connection conn) throws SQLException
	{
		conn.close();
	}

	public BeaDataSource()
	{

	}
	
	public Connection getConnection(String url, String userName, String password)
	    throws SQLException, ClassNotFoundException {
		// A URL without the prefix gives null, not an exception, so callers must check for null.
		if (!url.startsWith("jdbc:weblogic:mirevo:"))
		{
			if( logger.isDebugEnabled() )
			{
				logger.debug("Connection Pool message\n"
				+"url should start with "+"jdbc:weblogic:mirevo:");
			}
			return null;
		}				
		// Fills host, port and dataSourceName, which the provider URL and the lookup below depend
		// on. It throws SQLException before any JNDI work when a part is missing.
		parseUrl(url);
		
		Context ctx = null;
		Hashtable ht = new Hashtable();
		ht.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		ht.put(Context.PROVIDER_URL, "t3://"+host+":"+port);
		
		connection = null;
		try
		{
			ctx = new InitialContext(ht);
			DataSource ds = (DataSource)ctx.lookup(dataSourceName);
			connection = ds.getConnection();
		}
		catch (NamingException e)
		{
			if( logger.isErrorEnabled() )
				logger.error("Connection Pool message\n",e);	
		}
		finally
		{	
			try
			{
				ctx.close();
			}
			catch (Exception e)
			{
				if( logger.isErrorEnabled() )
					logger.error("Connection Pool message\n",e);
			}
		}
	
		if (connection == null)
		{		
			throw new SQLException("can't get connection from weblogic Pool");
		}		
		
		return connection;
			
	}
	
	public void dispose() throws SQLException
	{
		// Only the most recent connection from getConnection is closed; earlier ones are not
		// tracked.
		if (connection != null)
		{
			connection.close();
		}
	}
	
	// url format: jdbc:weblogic:mirevo:[@host:]port:dataSourceName
	 private void parseUrl(String url) throws SQLException
	{
	 	url = url.substring("jdbc:weblogic:mirevo:".length());
	
        StringTokenizer st = new StringTokenizer(url, ":");
        
        // For example, "@dbhost:7001:salesDS" gives host dbhost, port 7001 and name salesDS, and
        // "7001:salesDS" gives host localhost. "7001" alone throws for the missing name, "@dbhost"
        // alone throws for the missing port, and a fourth token is ignored.
        host = url.startsWith("@") ? st.nextToken().substring(1) : "localhost";
        
        if (st.hasMoreTokens()) 
        {
            port = st.nextToken();            
            if (st.hasMoreTokens()) 
            {
                dataSourceName = st.nextToken();
                return;
            }
            throw new SQLException("no DataSourceName info");
        }
            
        throw new SQLException("no port info");
    	
	}
}
