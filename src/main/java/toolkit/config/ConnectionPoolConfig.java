package toolkit.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.log.JRLogger;

/**
 * Configuration for all connection pools.
 *
 */
public class ConnectionPoolConfig {

	/**
	 * Keys starting with "URL" define a pool. Other keys embed the URL key as a suffix, e.g.
	 * "MaxCountURL1" refers to the pool defined by "URL1".
	 */
	public final static String URL = "URL"; //prefix
	public final static String EXPIRE = "Expire";
	public final static String IDLEEXPIRE = "IdleExpire";
	public final static String MAXCOUNT = "MaxCount";
	public final static String MAXSHARE = "MaxShare";
	public final static String ATTEMPT = "Attempt";
	public final static String INTERVAL = "Interval";

	Hashtable configs = new Hashtable();

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(ConnectionPoolConfig.class.getName());

	public void clearConfig() {
		configs.clear();
	}

	public Hashtable getConfig() {
		// Shallow copy: callers get their own table, but the PoolConfig objects in it are shared.
		return (Hashtable)configs.clone();
	}

	/**
	 * Get configuration of a specific connection pool. Configuration of a
	 * specific connection pool can be found out using this method, other than
	 * {@link #getConfig()}<br>
	 * If there is no configuration for the given url, a new one with default
	 * values is created for it and registered under the lower-cased url.
	 * 
	 * @param url
	 *            url describing connection, e.g.
	 *            <code>jdbc:ora:thin:@127.0.0.1:1521:orcl</code>
	 * @return configuration item of a specific connection pool
	 * 
	 * @see #getConfig()
	 */
	public PoolConfig getConfig(String url){
		// Lookups ignore case because pools are registered under the lower-cased url.
		String key = url.toLowerCase();
		PoolConfig pc = (PoolConfig)configs.get(key);
		if(pc == null){
			pc = new PoolConfig(url);
			configs.put(key,pc);
		}
		return pc;
	}

	public void createConfig(Properties config) {
		createConfig(config,true,new Hashtable());
	}

	/**
	 * Property enumeration order is not fixed, so a setting may come before its URL key. ptable
	 * maps URL property keys to their pools across both passes.
	 */
	void createConfig(Properties configs, boolean bcon,Hashtable ptable){
		Enumeration urls = configs.keys();
		String key, value;
		Properties properties = new Properties();
		while(urls.hasMoreElements()){
			key = (String)urls.nextElement();
			value = ((String)configs.get(key)).trim();
			if(key.startsWith(URL)){
				PoolConfig pc = (PoolConfig)this.configs.get(value.toLowerCase());
				if(pc == null){
					if (logger.isDebugEnabled()) {
						logger
								.debug("create connection configuration\nurl is "
										+ value);
					}
					pc = new PoolConfig(value);
					// Stored by lower-cased url value for getConfig(String). ptable keeps the
					// property key so suffixed settings can find the pool.
					this.configs.put(value.toLowerCase(), pc);
				}
				ptable.put(key, pc);
			}else{
				int index = key.indexOf(URL);
				if(index != -1){
					// The suffix from "URL" onward is the pool's property key.
					PoolConfig pc = (PoolConfig)ptable.get(key.substring(index));
					if(pc != null){
						try{
							// Non-integer values are logged and skipped, and the other settings
							// still apply.
							int number = Integer.parseInt(value);
							if(key.startsWith(EXPIRE)){
								pc.setExpire(number);
								if(logger.isDebugEnabled()){
									logger.debug("create connection configuration\nexpire is "+number);
								}
							}else if(key.startsWith(IDLEEXPIRE)){
								pc.setIdleExpire(number);
								if(logger.isDebugEnabled()){
									logger.debug("create connection configuration\nidle expire  is "+number);
								}
							}else if(key.startsWith(MAXCOUNT)){
								pc.setMaxCount(number);
								if(logger.isDebugEnabled()){
									logger.debug("create connection configuration\nmax count is "+number);
								}
							}else if(key.startsWith(MAXSHARE)){
								pc.setShare(number);
								if(logger.isDebugEnabled()){
									logger.debug("create connection configuration\nmax share is "+number);
								}
							}else if(key.startsWith(ATTEMPT)){
								pc.setAttempt(number);
								if(logger.isDebugEnabled()){
									logger.debug("create connection configuration\nattempt count is "+number);
								}
							}else if(key.startsWith(INTERVAL)){
								pc.setInterval(number);
								if(logger.isDebugEnabled()){
									logger.debug("create connection configuration\ninterval count is "+number);
								}
							}
						}catch(NumberFormatException e){
							if (logger.isErrorEnabled()) {
								logger.error(e);
							}
						}
					}else{//url isn't created
						// Deferred to a second pass. On that pass bcon is false, so settings still
						// unmatched are dropped.
						properties.put(key, value);
					}
				}//else do nothing, or other tags

			}

		}
		//retry tags whose url tag had not been read yet
		if(bcon && !properties.isEmpty())
			createConfig(properties,false,ptable);
	}

	/**
	 * release resources
	 */
	public void dispose() {
		configs.clear();
	}

}
