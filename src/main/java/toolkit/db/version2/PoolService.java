/*
 * Loads pool settings from a properties file under Env.binPath, builds a JdbcDataSource and starts
 * its background release thread. getConnection sends requests that name the weblogic pool driver
 * to a BeaDataSource created on first use, and sends all others to the JdbcDataSource. When that
 * data source meets a URL for the first time, it calls back into getPoolConfig to configure the
 * new pool. The disconnect, release, dispose and dump calls are passed on to the JdbcDataSource.
 */
package toolkit.db.version2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

import toolkit.config.ConnectionPoolConfig;
import toolkit.config.PoolConfig;

public class PoolService {
    ConnectionPoolConfig connectionPoolConfig;
    JdbcDataSource jdbcDataSource;
    BeaDataSource beaDataSource;

    public static final String BEAURLPREFIX = "jdbc:weblogic:mirevo:";
    public static final String BEAPOOLDRIVER = "weblogic.mirevo.pool.Driver";

    private static JRLogger logger = (JRLogger)JRLogger.
                                      getLogger(PoolService.class.getName());

    public PoolService() {
        String configFile = Env.binPath + "ConnectionPoolConfig.properties";
        connectionPoolConfig = new ConnectionPoolConfig();
        FileInputStream in = null;
        try{
           in = new FileInputStream(configFile);
           Properties properties = new Properties();
           properties.load(in);
           connectionPoolConfig.createConfig(properties);
        }catch(IOException io){
           //do nothing
        }finally{
           if (in != null)
              try { in.close(); } catch (IOException e) {}
        }
        // The data source keeps this service so it can ask getPoolConfig for settings when it
        // creates a pool. Starting the thread here means idle connections are checked every
        // interval from construction on.
        this.jdbcDataSource = new JdbcDataSource(this);
        jdbcDataSource.start(); //start the jdbc source thread
    }

    public void release(){
        try{
            // The background thread calls this same release, so this call only runs the check
            // earlier; its SQLException is dropped.
            jdbcDataSource.release();
        }catch(SQLException ex){
            //do nothing
        }
    }

    public void destroy(){
        // Disposing the data source closes every pool's connections and sets end, which makes the
        // check thread leave its loop; the config is disposed afterwards.
        dispose();
        connectionPoolConfig.dispose();
    }

    public Connection getConnection(String driver, String url,
                                    String username, String password,
                                    String schemaname) throws SQLException,
            ClassNotFoundException {
        if(logger.isDebugEnabled())
            logger.debug("get connection\ndriver name: " + driver +
                         ", url: " + url + ", use name: " + username);
        // The driver name decides the route; the weblogic path ignores schemaname.
        if (isBeaDriver(driver)){
            if(!isJvmSupported()){
                throw new SQLException("this version of JVM doesn't support "+
                                       "the access to weblogic's DataSource, "+
                                       "try jdk1.3.1 or higher verion");
            }
            // The BeaDataSource is built once, on the first weblogic request, and a
            // NoClassDefFoundError is turned into an SQLException.
            if(beaDataSource == null){
                try{
                    this.beaDataSource = new BeaDataSource();
                }catch(NoClassDefFoundError e){
                    if(logger.isErrorEnabled())
                        logger.error("Connection Pool message\n", e);
                    throw new SQLException("can't get connection: please add"
                                           +" weblogic.jar to classpath");
                }
            }
            return beaDataSource.getConnection(url, username, password);
        }

        // The data source keys its pools by the lowercased url and loads the driver class only
        // when it creates a new pool.
        return jdbcDataSource.getConnection(driver, url, username, password, schemaname);
    }

    public JdbcDataSource getJdbcDataSource(){
        return this.jdbcDataSource;
    }

    private boolean isJvmSupported(){
        String jvmVersion = java.lang.System.getProperty("java.vm.version");
        // A java.vm.version not starting with "1." is accepted; otherwise the third character is
        // read, e.g. "1.2.2" gives '2' and returns false, while "1.4.2" gives '4' and returns true.
        if(jvmVersion == null || !jvmVersion.startsWith("1."))
            return true;
        char major = jvmVersion.charAt(2);
        if(major <= '2')
            return false;
        return true;
    }

    private boolean isBeaDriver(String driver){
        if(driver == null)
            return false;
        // The match is exact and case-sensitive.
        return driver.equals(BEAPOOLDRIVER);
    }

    public void disconnect(String URL, String username) throws SQLException {
        jdbcDataSource.disconnect(URL, username);
    }

    public void disconnect(String URL) throws SQLException {
        jdbcDataSource.disconnect(URL);
    }

    //try kill the connection by its hash code instead of the connection self
    public void disconnect(int hash) throws SQLException {
        // Each pool compares the hash with its connections' hashCode; every pool is tried, and the
        // last SQLException is thrown afterwards.
        jdbcDataSource.disconnect(hash);
    }


    public void dispose() {
        try{
            jdbcDataSource.dispose();
        }catch(SQLException se){
        //do nothing here
        }
    }

    public PoolConfig getPoolConfig(String URL) {
        // The URL arrives here in its original case, not lowercased like the pool key.
        return connectionPoolConfig.getConfig(URL);
    }

    public ConnectionPoolConfig getConnectionPoolConfig(){
        return this.connectionPoolConfig;
    }

    public BeaDataSource getBeaDataSource(){
        return this.beaDataSource;
    }

    public void dump(Writer out)throws IOException{
        out.write("dump connection pool:\r\n");
        jdbcDataSource.dump(out);
        out.write("end dump\r\n");
    }
}
