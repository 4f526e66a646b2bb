package toolkit.db.version2;

import com.mirevo.jdbc.obj.ObjectConnection;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.log.JRLogger;

import toolkit.config.PoolConfig;

public class JdbcPool{
  /**
   * Only the first length slots are live; later slots may hold stale references.
   */
  ConnectionInfo connections[];   //table of active connections
  int length;                     //number of active connections

  PoolConfig poolConfig;

  private static JRLogger logger = (JRLogger)JRLogger
                                .getLogger(JdbcPool.class
                                .getName());

  JdbcPool(PoolConfig poolConfig){
    this.poolConfig = poolConfig;

    int size = poolConfig.getMaxCount();
    // maxCount 0 or less gives initial capacity 10; maxCount 0 also means no upper limit in
    // getConnection.
    connections =
        new ConnectionInfo[size <= 0 ? 10 : size];
  }
  
  public PoolConfig getConfig(){
      return poolConfig;
  }

  //find connection by info using connection equality
  //return index of found connection or -1 if not found
  int indexOf(ConnectionInfo cn) {
    // Identity comparison, not equals().
    for (int i = length; --i >= 0; ) {
      if (connections[i] == cn) {
        return i;
      }
    }
    return -1;
  }

  //add new connection to table
  //if this increase connection table, expand and format connections table
  void add(ConnectionInfo cn) {
    if (length == connections.length) {
      // Capacity doubles when full, e.g. 10 to 20.
      ConnectionInfo n[] = new ConnectionInfo[length + length];
      System.arraycopy(connections, 0, n, 0, length);
      connections = n;
    }
    connections[length++] = cn;
  }

  //remove old connection from table
  //if this lower connection table, shrink and format connections table
  boolean remove(ConnectionInfo cn) {
    return remove(indexOf(cn));
  }

  boolean remove(int i) {
    if ((i < 0) || (i >= length)) {
      return false;
    }
    if (i < length - 1) {
      System.arraycopy(connections, i + 1, connections, i, length - i - 1);
    }
    length--;
    // Shrinks only unlimited pools (maxCount 0) whose capacity is over 10 and less than half used.
    // For example, 40 slots with 15 live become 16; 5 live become 11.
    if (poolConfig.getMaxCount() == 0 && connections.length > 10 && length + length < connections.length) {
      int capacity = (length < 10 ? 11 : length + 1);
      ConnectionInfo n[] = new ConnectionInfo[capacity];
      System.arraycopy(connections, 0, n, 0, length);
      connections = n;
    }
    return true;
  }

  //get connection by username, password and catalog
  public synchronized Connection getConnection(String username, String password, String catalog) throws SQLException {
    if (username == null) {
      username = "";
    }
    //get connection settings
    int maxCount = poolConfig.getMaxCount();
    int expire = poolConfig.getIdleExpire();
    int share = poolConfig.getShare();
    int attempt = poolConfig.getAttempt();
    int interval = poolConfig.getInterval();
    // With interval 500 and attempt 3, the waits are 1500, 1000, then 500 ms. An attempt of 0 or
    // less skips straight to the exception.
    int intervalTotal = interval * attempt;

    for (; --attempt >= 0; ) {
      //find available connection:owner is equal, not expired, not fully shared
      for (int i = length; --i >= 0; ) {
        ConnectionInfo cn = connections[i];
        String curCatalog = cn.getCatalog();
        // Same user required. share 0 ignores idle and lock limits. A null catalog matches any
        // connection; otherwise the pooled catalog must be non-empty and equal.
        if (
          cn.username.equals(username) &&
          (share == 0 ||
          (cn.getIdleTime() < expire && cn.getLockNumber() < share)) &&
          ((catalog != null && curCatalog != null && curCatalog.length() > 0 && catalog.equals(curCatalog)) || catalog == null) && checkValidity(cn)) {
          cn.lock();
          return cn;
        }
      }

      //if full allocated delete other users connections first
      if (maxCount != 0 && length == maxCount) {
        // Only when full: evict unlocked connections of other users. This user's idle connections
        // stay for reuse.
        for (int i = length; --i >= 0; ) {
          ConnectionInfo cn = connections[i];
          if (!cn.isLock() && !cn.username.equals(username)) {
            cn.disconnect();
            remove(cn);
          }
        }
      }

      if (maxCount == 0 || length < maxCount) {
        try {
          Connection c = DriverManager.getConnection(poolConfig.getURL(), username, password);
          // ObjectConnection results are returned unwrapped and are never counted in the pool.
          if (c instanceof ObjectConnection) {
            return c;
          }
          else {
            ConnectionInfo cn = new ConnectionInfo(this, c, username, password);
            if (catalog != null) {
              try {
                // A failed setCatalog is ignored; the connection is still pooled.
                c.setCatalog(catalog); //database might not support this case
              }
              catch(SQLException se) {
              }
            }
            add(cn);
            return cn;
          }
        }
        catch (SQLException se) {
          // Rethrow on the last attempt or when the pool is empty; otherwise wait and retry.
          if (attempt == 0 || length == 0) {
            // Catch exception in last attempt
            // else if all connections deleted throw it anyway
            throw se;
          }
        }
      }
      if (interval > 0) {
        try {
          // wait() drops the monitor, so release() can run and notifyAll() once it frees slots.
          wait(intervalTotal);
          intervalTotal -= interval;
        }
        catch (InterruptedException ie) {
          //ignore it, it's ok!
        };
      }
    }

    // Reached only after every attempt failed; wakes other waiting callers.
    notifyAll(); //in case there're many of them waiting

    throw new SQLException("Can not establish connections over " + length + " with URL " + poolConfig.getURL());
  }

  /**
   * getSchemas() forces a round trip. A SQLException removes and closes the connection; other
   * exceptions only return false.
   */
  public boolean checkValidity(Connection cn){
    boolean valid = true;
    ConnectionInfo conInfo = null;
    try{
      conInfo = (ConnectionInfo)cn;
      String productName = conInfo.getMetaData().getDatabaseProductName();
      //skip the schema check for ACCESS databases
      if(productName.startsWith("ACCESS"))
        return true;
      ResultSet schemas = cn.getMetaData().getSchemas();
      if(schemas == null){
        //do nothing
      }
      else {
        schemas.close();
      }
    }catch(SQLException se){
      if(logger.isErrorEnabled())
        logger.error("check connection validity: invalid");

      try{
        remove(conInfo);
        conInfo.disconnect();
      }catch(SQLException sql){
        if(logger.isErrorEnabled())
          logger.error("close connection failed");
      }
      valid = false;
    }catch(Exception e){
      if(logger.isErrorEnabled())
        logger.error("check connection validity: invalid");
      valid = false;
    }

    return valid;
  }

  //try to disconnect underused connections
  //those connection is older than expire time
  public synchronized void release() throws SQLException {
    int i;
    boolean del = false;
    int expire = poolConfig.getIdleExpire();
    int activeExpire = poolConfig.getExpire();

    SQLException se = null;
    //delete all expired connections
    for (i = length; --i >= 0;) {
      ConnectionInfo cn = connections[i];
      //unused connection
      if (cn.getIdleTime() >= expire) {
        if (remove(i)) {
          del = true;
          try{
          cn.disconnect();
          }catch(SQLException ex){
            se = ex;
          }
        }
      }
      else if(activeExpire != 0){//check if the active connection runs too long
        if((cn.getStartTime() >= activeExpire)){
          if(remove(i)){
            del = true;
            try{
            cn.disconnect();
            }catch(SQLException ex){
              se = ex;
            }
          }
        }
      }
    }
    // Wake callers blocked in getConnection now that slots are free.
    if (del) {
      notifyAll();
    }
    if (se != null)
      throw se;
  }

  public synchronized void dispose() throws SQLException {
    SQLException se = null;
    int maxCount = poolConfig.getMaxCount();
    for (int i = length; --i >= 0;) {
      try{
      connections[i].disconnect();
      }catch(SQLException ex){
        se = ex;//keep the last exception and rethrow it after cleanup
      }
    }
    // Back to a fresh array sized like the constructor's.
    connections = new ConnectionInfo[maxCount <= 0 ? 10 : maxCount];
    length = 0;
    if(se != null)
      throw se;
  }

  synchronized void disconnect() throws SQLException {
    SQLException se =null;
    for (int i = length; --i >= 0;) {
      try{
        connections[i].disconnect();
      }catch(SQLException ex){
        se = ex;
      }
    }
    length = 0;
    if(se != null)
      throw se;
  }

  //disconnect connections by owner
  synchronized void disconnect(String username) throws SQLException {
    SQLException se = null;
    if (username == null) {
      username = "";
    }
    for (int i = length; --i >= 0;) {
      ConnectionInfo cn = connections[i];
      if (cn.username.equals(username)) {
        try{
          cn.disconnect();
        }catch(SQLException ex){
          se = ex;
        }
        if (i < length - 1) {
          System.arraycopy(connections, i + 1, connections, i, length - i - 1);
        }
        --length;
      }
    }
    if(se != null)
      throw se;
  }

    //try kill the connection by its hash code instead of the connection self
    synchronized void disconnect(int hash) throws SQLException {
        SQLException se = null;
        for (int i = length; --i >= 0; ) {
            ConnectionInfo cn = connections[i];
            // Every entry with that hash code is closed, not just the first.
            if (cn.hashCode() == hash) {
                try{
                    cn.disconnect();
                }
                catch(SQLException ex){
                    se = ex;
                }
                if (i < length - 1) {
                    System.arraycopy(connections, i + 1, connections, i,
                                     length - i - 1);
                }
                --length;
            }
        }
        if (se != null) {
            throw se;
        }
    }

  public ConnectionInfo[] getConnectionInfos(){
      ConnectionInfo[] infos = new ConnectionInfo[length];
      if(connections != null)
          System.arraycopy(connections, 0, infos, 0, length);
      return infos;
  }

  //for debug
  void dump(Writer out) throws IOException {
    out.write("\tURL: " + poolConfig.getURL() + "\r\n");
    for (int i = length; --i >= 0;) {
      connections[i].dump(out);
    }
    out.write("\tend URL: " + poolConfig.getURL() + "\r\n");
  }

}
