package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.log.JRLogger;

/**
 * The JdbcDataSource class manages JdbcPools.
 * It is to maintain the connections which having same connection URL.
 * By idle check it is able to disconnect connection whose idle time over
 * the limitation. To release unused connection by unused pools,
 * JdbcDataSource spawn an extra release thread.
 */
public class JdbcDataSource implements Runnable {

    /**
     * Owning service; each new pool takes its PoolConfig from it, looked up by the URL as given.
     */
    PoolService poolService;

    Hashtable pools = new Hashtable();  //jdbc pool classed by URL
    volatile boolean end;
    long interval = 1000; //release unused pool interval, in milliseconds
    volatile Thread thread;

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JdbcDataSource.class.getName());

    JdbcDataSource(PoolService service) {
        this.poolService = service;
    }

    //find pool by URL
    //if pool not find create a new one and put into pools hashtable
    //pass connection parameter to pool to get connection
    //if the check thread has been stopped, release expired connections here
    Connection getConnection(String driver, String URL, String usename,
                             String password, String catalog) throws ClassNotFoundException,
            SQLException {

        // Pools are keyed by the lower-cased URL, so URLs differing only in case share one pool.
        // Every lookup must lower-case the same way.
        String key = URL.toLowerCase();
        JdbcPool pool;
        synchronized (pools) {
            pool = (JdbcPool)pools.get(key);
            if (pool == null) {
                // The driver class is loaded only when its pool is first created. A null or empty
                // driver skips loading.
                if(driver != null && driver.length() > 0)
                    Class.forName(driver);
                pool = new JdbcPool(poolService.getPoolConfig(URL));
                pools.put(key, pool);
            }
        }
        // While end is set the check thread does not release, so each request releases expired
        // connections itself.
        if (end) {
            release();
        }
        return pool.getConnection(usename, password, catalog);
    }

    void disconnect(String URL, String username) throws SQLException {

        URL = URL.toLowerCase();
        JdbcPool pool = (JdbcPool)pools.get(URL);
        if (pool != null) {
            pool.disconnect(username);
        }
    }

    void disconnect(String URL) throws SQLException {

        URL = URL.toLowerCase();
        JdbcPool pool = (JdbcPool)pools.get(URL);
        if (pool != null) {
            pool.disconnect();
        }
    }

    void disconnect(int hash) throws SQLException {
        SQLException se = null;
        // Keep going after a failure so one bad pool does not stop the others; only the last
        // exception is rethrown.
        for (Enumeration e = pools.elements(); e.hasMoreElements(); ) {
            JdbcPool pool = (JdbcPool)e.nextElement();
            try {
                pool.disconnect(hash);
            }
            catch (SQLException ex) {
                se = ex;
            }
        }
        if (se != null) {
            throw se;
        }
    }

    public Hashtable getPools() {
        // Shallow copy: callers may iterate it without touching the map, but the pool objects are
        // shared.
        return (Hashtable)pools.clone();
    }

    //release expired connections of all pools
    synchronized void release() throws SQLException {

        SQLException se = null;
        for (Enumeration e = pools.elements(); e.hasMoreElements(); ) {
            JdbcPool pool = (JdbcPool)e.nextElement();
            try {
                pool.release();
            }
            catch (SQLException sex) {
                se = sex;
            }
        }
        if (se != null) {
            throw se;
        }
    }

    //start the unused pool check thread
    synchronized void start() {
        // At most one check thread; start() is a no-op while a check thread runs and is not stopped.
        if (thread == null || end) {
            end = false;
            thread = new Thread(this);
            // Daemon, so the check thread never keeps the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }
    }

    //stop the check thread
    synchronized void stop() {
        end = true;
    }

    public void run() {
        // Every interval ms (1000 by default), release expired connections of all pools. A
        // SQLException is only logged and the loop continues.
        while (!end && thread == Thread.currentThread()) {
            try {
                Thread.sleep(interval);
                release();
            }
            catch (InterruptedException ie) {
                //no notification at this time
            }
            catch (SQLException se) {
                if (logger.isErrorEnabled())
                    logger.error("", se);
            }
        }
        // Clear the field so a later start() can launch a fresh thread; end stays set.
        synchronized (this) {
            if (thread == Thread.currentThread())
                thread = null;
        }
    }

    synchronized void dispose() throws SQLException {
        SQLException se = null;
        for (Enumeration e = pools.elements(); e.hasMoreElements(); ) {
            JdbcPool pool = (JdbcPool)e.nextElement();
            try {
                pool.dispose();
            }
            catch (SQLException ex) {
                se = ex;
            }
        }
        // Pools stay in the map after dispose, so a later getConnection reuses them.
        end = true;
        if (se != null) {
            throw se;
        }
    }

    //for debug
    void dump(Writer out) throws IOException {

        for (Enumeration e = pools.elements(); e.hasMoreElements(); ) {
            JdbcPool pool = (JdbcPool)e.nextElement();
            pool.dump(out);
        }

    }

}
