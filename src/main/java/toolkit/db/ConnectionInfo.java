package toolkit.db;

/**
 * Provide database connection information.<br>
 *
 */
public class ConnectionInfo{
	/**
	 * url, uid and password have no setters and are fixed at construction.
	 */
	private String url = null;
	private String uid = null;
	private String password = null;
	/**
	 * The three-argument constructor leaves this null and keeps the DbTools defaults for name
	 * characters and formats.
	 */
	private String strDriver;
	private int qualifiedNamePattern = 0;
	private int extraNamePattern = 0;
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String quoteNameChar = DbTools.sQuoteChar;
	private int encodingPattern = 0;
	private String dateFormat = DbTools.DEF_DATE_FORMAT;
	private String timeFormat = DbTools.DEF_TIME_FORMAT;
	private String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;

	private boolean uptoDateSI;

	/**
	 * -333221 is the default used when no isolation is given. BrokerConnectionInfo starts from the
	 * same value.
	 */
	private int transactionIsolation = -333221;

	private int readOnly = 0;


	/**
	 * Returns the same field as isUptoDateSupportInfo().
	 */
	public boolean getUptoDateSupportInfo() {
		return uptoDateSI;
	}


	/**
	 * @return the driver
	 */
	public String getDriver() {
		return strDriver;
	}

	/**
	 * @param driver the driver to set
	 */
	public void setDriver(String driver) {
		strDriver = driver;
	}

	/**
	 * @param transactionIsolation the transactionIsolation to set
	 */
	public void setTransactionIsolation(int transactionIsolation) {
		this.transactionIsolation = transactionIsolation;
	}


	/**
	 * @return the transactionIsolation
	 */
	public int getTransactionIsolation() {
		return transactionIsolation;
	}


	/**
	 * @return the timeFormat
	 */
	public String getTimeFormat() {
		return timeFormat;
	}

	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * @param pTimeFormat the timeFormat to set
	 */
	public void setTimeFormat(String pTimeFormat) {
		this.timeFormat = pTimeFormat;
	}

	/**
	 * @param url
	 * @param uid
	 * @param password
	 */
	public ConnectionInfo(String url, String uid, String password) {
		this.url = url;
		this.uid = uid;
		this.password = password;
	}

	/**
	 * Every field is taken from the arguments, so null formats or characters passed here replace
	 * the DbTools defaults.
	 */
	public ConnectionInfo(String url, String uid, String password, String strDriver, int qualifiedNamePattern, int extraNamePattern, String strExtraNameChar, String quoteNameChar, int encodingPattern, String dateFormat, String timeFormat, String timestampFormat, boolean bUpto, int transactionIsolation, int readOnly) {
		this.url = url;
		this.uid = uid;
		this.password = password;
		this.strDriver = strDriver;
		this.qualifiedNamePattern = qualifiedNamePattern;
		this.extraNamePattern = extraNamePattern;
		this.strExtraNameChar = strExtraNameChar;
		this.quoteNameChar = quoteNameChar;
		this.encodingPattern = encodingPattern;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
		this.uptoDateSI = bUpto;
		this.transactionIsolation = transactionIsolation;
		this.readOnly = readOnly;
	}

	/**
	 * @return the extraNamePattern
	 */
	public int getExtraNamePattern() {
		return extraNamePattern;
	}

	/**
	 * @param extraNamePattern the extraNamePattern to set
	 */
	public void setExtraNamePattern(int extraNamePattern) {
		this.extraNamePattern = extraNamePattern;
	}



	/**
	 * @return the timeStampFormat
	 */
	public String getTimestampFormat() {
		return timestampFormat;
	}

	/**
	 * @param timestampFormat the timestampFormat to set
	 */
	public void setTimestampFormat(String timestampFormat) {
		this.timestampFormat = timestampFormat;
	}

	/**
	 * @return the uptoDateSupportInfo
	 */
	public boolean isUptoDateSupportInfo() {
		return uptoDateSI;
	}



	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @return the quoteNameChar
	 */
	public String getQuoteNameChar() {
		return quoteNameChar;
	}

	/**
	 * @param quoteNameChar the quoteNameChar to set
	 */
	public void setQuoteNameChar(String quoteNameChar) {
		this.quoteNameChar = quoteNameChar;
	}

	/**
	 * @return the dateFormat
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * @param dateFormat the dateFormat to set
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * @return the encodingPattern
	 */
	public int getEncodingPattern() {
		return encodingPattern;
	}

	/**
	 * @param encodingPattern the encodingPattern to set
	 */
	public void setEncodingPattern(int encodingPattern) {
		this.encodingPattern = encodingPattern;
	}


	/**
	 * @return the strExtraNameChar
	 */
	public String getExtraNameChar() {
		return strExtraNameChar;
	}

	/**
	 * @param strExtraNameChar the strExtraNameChar to set
	 */
	public void setExtraNameChar(String strExtraNameChar) {
		this.strExtraNameChar = strExtraNameChar;
	}

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(int readOnly) {
		this.readOnly = readOnly;
	}


	/**
	 * @return the readOnly
	 */
	public int getReadOnly() {
		return readOnly;
	}


	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param uptoDateSupportInfo the uptoDateSupportInfo to set
	 */
	public void setUptoDateSupportInfo(boolean uptoDateSupportInfo) {
		uptoDateSI = uptoDateSupportInfo;
	}

	/**
	 * @return the qualifiedNamePattern
	 */
	public int getQualifiedNamePattern() {
		return qualifiedNamePattern;
	}

	/**
	 * @param qualifiedNamePattern the qualifiedNamePattern to set
	 */
	public void setQualifiedNamePattern(int qualifiedNamePattern) {
		this.qualifiedNamePattern = qualifiedNamePattern;
	}
}
