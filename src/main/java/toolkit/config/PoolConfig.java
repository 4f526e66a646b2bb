package toolkit.config;

/**
 * Connection pool configuration object<br>
 * All parameters are assigned to default value at creation of this object. But they can be assigned to values
 * configured in file later by setters.
 *
 */
public class PoolConfig {

	/**
	 * Defaults used until a setter runs. Setters are package-private, so only this package applies
	 * file values.
	 */
	public final static int EXPIRE = 0;//millisecond
	public final static int IDLE_EXPIRE = 1;//millisecond
	public final static int MAX_COUNT = 0;
	public final static int MAX_SHARE = 0;
	public final static int ATTEMPT = 1;
	public final static int INTERVAL = 0;

	/**
	 * expire configuration in unit of millisecond
	 */
	int expire = EXPIRE;
	/**
	 * idle expire in unit of millisecond
	 */
	int idleExpire = IDLE_EXPIRE;
	/**
	 * max number of all connections
	 */
	int count  = MAX_COUNT;
	/**
	 * max number of usable connections in connection pool
	 */
	int share  = MAX_SHARE;
	/**
	 * count of connection attempt time
	 */
	int attempt = ATTEMPT;
	/**
	 * interval of each attempt
	 */
	int interval = INTERVAL;
	/**
	 * url describes the connection, e.g. <code>jdbc:ora:thin:@127.0.0.1:1521:orcl</code>
	 */
	String url;

	/**
	 * constructor
	 * @param url jdbc url
	 */
	PoolConfig(String url){
		this.url = url;
	}

	/**
	 * Get expired time for a connection in connection pool
	 * @return expired time for a connection in connection pool in unit of millisecond
	 */
	public int getExpire() {
		return expire;
	}

	/**
	 * Get maximum number of usable connection in connection pool,
	 * bigger number needs bigger connection pool memory space
	 * @return Returns the share.
	 */
	public int getShare() {
		return share;
	}

	/**
	 * Get connection attempt time
	 * @return Returns the attempt.
	 */
	public int getAttempt() {
		return attempt;
	}

	/**
	 * @param pExpire expire time in seconds
	 */
	void setExpire(int pExpire) {
		int temp;
		// Converts seconds to milliseconds and clamps negatives to 0. For example, 30 gives 30000.
		// Inputs above 2147483 overflow the int product.
		expire = 1000 * ((temp = pExpire) < 0 ? 0:temp);
	}

	/**
	 * @param pShare
	 */
	void setShare(int pShare) {
		// Negative values become 0. Other values are kept as given.
		share = (pShare<0?0:pShare);
	}

	/**
	 * @param pAttempt The attempt to set.
	 */
	void setAttempt(int pAttempt) {
		// At least one attempt is always kept. Values below 1 become 1.
		attempt = (pAttempt<1)?1:pAttempt;
	}
	/**
	 * @return the interval
	 */
	public int getInterval() {
		return interval;
	}
	/**
	 * @param pInterval the interval to set
	 */
	void setInterval(int pInterval) {
		// Stored as given, with no unit conversion, unlike expire and idle expire.
		interval = (pInterval<0?0:pInterval);
	}

	public String getURL() {
		return url;
	}

	/**
	 *
	 * @return max number of all connections
	 */
	public int getMaxCount() {
		return count;
	}

	void setMaxCount(int max){
		count = (max<0?0:max);
	}
	/**
	 * @return idle expire time
	 */
	public int getIdleExpire() {
		return idleExpire;
	}
	/**
	 * @param  pIdleExpire the idle expire time to set, in seconds
	 */
	void setIdleExpire(int pIdleExpire) {
		int temp;
		// Same seconds-to-milliseconds rule as setExpire. For example, 5 gives 5000.
		idleExpire = 1000 * ((temp = pIdleExpire) < 0 ? 0:temp);
	}
}
