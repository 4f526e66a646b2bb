package com.mirevo.reg;

import com.mirevo.reg.util.QueryString;
import com.mirevo.reg.util.RegAlgorithm;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;
import jet.util.KeyChecker;
import jet.util.rpRW;

/**
 * <b>RegisterAPI</b> defines an entry to access register methods.
 * <p>
 * The most important method is {@link #doRegister()}, which is the entry point of the whole registration process.
 * It sends the registration information to the registration server and returns the server's response.
 */
public final class RegisterAPI {
  /**
   * An array of strings showing all names of products.
   */
  private static final String[] productNames = {
    "JReport Designer"
    ,"JReport Enterprise Server"
    ,"JReport Designer Bean"
    ,"JReport Designer Bean for Novell"
    ,"JReport Runtime"
    ,"JReport Server Engine"
    ,"JReport Designer API"
    ,"JReport Server Designer API"
    ,"JReport Team Designer"
  };
  
  /**
   * An array of ints, they are product codes matched against bits 52 to 59 of the license built by
   * {@link jet.ReportEnv#buildLicense(String, String)}.
   */
  private static final int[] productCodes = new int[] {
    16,96,80,0,64,97,17,98,101
  };
	
  /**
   * An integer indicating how many days we can use a product before register.
   */
  private static int gracePeriod = 60;
  
  /**
   * The installation directory of the product.
   */
  private static String installRoot;
  
  /**
   * User ID, which pointed to a people, an organization or something else.
   */
  private static String uid;
  
  /**
   * Password of the license pair, used together with the user ID to build the license.
   */
  private static String password;
  
	private String company;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String isv;
	private String ips;
	/** Via setPrdName users can set this. */
	private String productName;
	
	/** 
   * This is used to send to server for generating register code.
   * <p>
   * It is derived from the serial number stored in the library file.
   */	
	private int macNum = -1;
	
	/**
   * This is used to send to server for generating register code.
   */
	private int extNum = -1;
  
  /**
   * Registration code read from the data file.
   */
	private String regCode = null;
	
  /** 
   * Time stamp of the register record, used to compute the days left.
   */
	private long startTime = -1;
  
  /**
   * This will record the first time the user try to register.
   */
  private long firstTryTime = -1;

  private static PrintStream writer = null;
  
  /**
   * A constructor of RegisterAPI, collects the IP addresses of the local host.
   */
  public RegisterAPI() {
    collectIps();
  }
  
  /**
   * Call this method to register the product. The registration information is sent to the
   * default registration server; if no registration code comes back, another host is looked up
   * and the request is sent again.
   * @return the response of the registration server, or a message if there is no response
   */
	public String doRegister() {
		String result = null;
    String productURL = "http" + "://" + System.getProperty("reg.server", "www.vendor.example" + ":" 
			+ "8080") + "/" + "servlets/jregister" + "/" + "config";
		try {
			result = requestRegCode(productURL);
      log("Try to register, 1st: " + result);
			if (getRegCode(result) == null) {
        throw new RegisterException(1013);
      }
		} catch (RegisterException e) {
			log(e);
			try {
        String[] hosts = getHost();
        // if there is no response, say so.
				result = requestRegCode("http" + "://" + hosts[0] + ":" 
					+ hosts[1] + "/" + "servlets/jregister" + "/" + "config");
        log("Try to register, 2nd: " + result);
        if (result == null) {
          result = "No response! Please contact " + "support@vendor.example" + " for assistance!";
        }
			} catch (RegisterException e1) {
				log(e1);
			}
		}
		return result;
	}
  
  /**
   * Sends the registration information to the server.
   * @param url the url of the registration server
   * @return the first line of the server's response
   * @throws RegisterException once an exception occurs inside this method, throw RegisterException 
   */
	private String requestRegCode(String url) throws RegisterException {
    BufferedReader reader = null;
    try {
      QueryString querystr = new QueryString();
      
      querystr.addQuery("COMPANY", company);
      querystr.addQuery("FIRSTNAME", firstName);
      querystr.addQuery("LASTNAME", lastName);
      querystr.addQuery("EMAIL", email);
      querystr.addQuery("PHONE", phone);
      if (isv == null) isv = "";
      querystr.addQuery("ISVNAME", isv);
      if (uid == null) uid = "";
      querystr.addQuery("USERID", uid);
      querystr.addQuery("IPS", ips);
      querystr.addQuery("EXTTIMES", extNum + "");
      querystr.addQuery("MACHINECODE", macNum + "");
      if (productName == null) productName = productNames[0];
      querystr.addQuery("PRODUCTID", getPrdID(productName) + 1 + "");
      querystr.addQuery("GRACEPERIOD", gracePeriod + "");
      // get license pairs, read errors are only logged.
      String addInfoStr = readAddInfo(installRoot);
      querystr.addQuery("ADDINFOS", addInfoStr);
      String query = querystr.toString();
      if (query.length() != 0) url = url + "?" + query;
			URL requestURL = new URL(url);
			URLConnection conn = requestURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      return reader.readLine();
    } catch (MalformedURLException e) {
      throw new RegisterException(1001);
		} catch (IOException e) {
      throw new RegisterException(1002);
		} finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          throw new RegisterException(1003);
        }
      }
    }
	}
	
  /**
   * This method read registered information from the data file.
   * <p>
   * Set these private fields:
   * <ul>
   * <li>{@link #regCode}</li>
   * <li>{@link #firstTryTime}</li>
   * </ul>
   * And it will call {@link #loadTimestamps()} to set {@link #macNum} and {@link #startTime} and call
   * {@link #writeToFile()} to record this moment if {@link #firstTryTime} is not
   * set.
   */
	private final void readFromFile() throws IOException {
      Hashtable base = rpRW.read(new DataInputStream(new FileInputStream(resolveDataFile(installRoot))));
      String temp = (String)base.get("regVer");
      int regVer = ((temp == null) || (temp.trim().length() == 0)) ? 0 : Integer.parseInt(temp);
      regCode = (String)base.get("regCode");
      temp = (String)base.get("firstTry");
      firstTryTime = (temp == null || (temp.trim().length() == 0)) ? -1 : Long.parseLong(temp);
      loadTimestamps();
      if (firstTryTime == -1) {
        writeToFile();
      }
	}
  
  /**
   * This method sets the registered time stamps. It takes the latest time stamp found
   * for the current product.
   * <p>
   * Set these private fields:
   * <ul>
   * <li>{@link #macNum}</li>
   * <li>{@link #startTime}</li>
   * </ul>
   */
  private final void loadTimestamps() {
    Hashtable base = readFromFile(getLibraryFile());
    String temp = (String)base.get("macNum");
    macNum = ((temp == null) || (temp.trim().length() == 0)) ? -1 : (int)(((Long.parseLong(temp))&0xFFFF)*10000/65535);
    String prdKey = getProductKey();
    for (Enumeration e = base.keys();e.hasMoreElements();) {
      String key = (String)e.nextElement();
      if (key.indexOf(prdKey) == 0) {
        temp = (String)base.get(getRecordKey());
        long st = ((temp == null) || (temp.trim().length() == 0)) ? -1 : Long.parseLong(temp);
        if (st > startTime) {
          startTime = st;
        }
      }
    }
  }
  
  /**
   * This method will save the registration version, registration code and the first try time
   * into the data file.
   */
  private final void writeToFile() throws IOException {
      Hashtable base = new Hashtable();
      base.put("regVer", 1 + "");
      base.put("regCode", regCode == null ? "" : regCode);
      firstTryTime = System.currentTimeMillis();
      base.put("firstTry", firstTryTime + "");
      rpRW.write(resolveDataFile(installRoot), base);
  }
  
  public String getCompany() {
    return company;
  }
  
  public String getFirstName() {
    return firstName;
  }
  
  public String getLastName() {
    return lastName;
  }
  
  public String getEmail() {
    return email;
  }
  
  public String getPhone() {
    return phone;
  }
  
  public String getUserID() {
    return uid;
  }
  
  public String getISV() {
    return isv;
  }
  
  public String getPrdName() {
    return productName;
  }

  public int getExtNum() {
    return extNum;
  }

  /**
   * Creates the library file with a serial number if it doesn't exist, and records
   * the current time for the current product version if no time stamp exists yet.
   */
  private static final void initRecords(String location) {
    if (!(new File(getLibraryFile()).exists())) {
      long v = System.currentTimeMillis();
      long mac1 = (int)v;
      long mac2 = ((int)v)>>32;
      try {
        writeValue(getLibraryFile(), "macNum", (mac2*mac1) + "");
      } catch (IOException ex) {
        log(new RegisterException(1007));
      }
    }
    try {
      String key = getRecordKey();
      Hashtable records = readFromFile(getLibraryFile());
      if (records.get(key) == null) {
        long time = System.currentTimeMillis();
        writeValue(getLibraryFile(), key, time + "");
      }
    } catch (IOException ex) {
      log(new RegisterException(1008));
    }
  }
  
  /**
   * Builds the key of the current product from the license of user id and password.
   * @return valid prd key 
   */
  private static final String getProductKey() {
    loadCredentials();
    long v = ReportEnv.buildLicense(uid, password)>>52;
    return "JRProd" + "#" + indexOfProductCode((int)v&0xFF);
  }
	
  public int getGracePeriod() { 
    return gracePeriod;
  }
  
  /**
   * Saves user id and password into the data file and initializes the register records.
   * @param path installation directory
   * @param uid user id
   * @param password password (mask)
   */
  public static void writePrdKey(String path, String uid, String password) throws IOException {
    Hashtable base = new Hashtable();
    base.put("uid", uid);
    base.put("password", password);
    rpRW.write(resolveDataFile(path), base);
    installRoot = path;
    initRecords(path);
  }
  
  public static void setLogFile(String logfile) throws FileNotFoundException, IOException {
    File target = new File(logfile);
    if (target.exists()) {
      target.delete();
    }
    writer = new PrintStream(new FileOutputStream(target));
  }

  /**
   * Write a general value into a register file.
   * @param place the file to write
   * @param key key
   * @param value value
   */
  private static final void writeValue(String place, String key, String value) throws IOException {
      Hashtable base = new Hashtable();
      base.put(key, value);
      rpRW.write(place, base);
  }

  private static final String getRecordKey() {
    return getProductKey() + "_" + "7.1.0" + "_" 
        + "Build" + 723 + "_"
        + "Help" + 723 + "_"
        + "Release" + "(" + ReportEnv.releaseDate + ")";
  }

  /**
   * Get library file, where store serial number and time stamps for register
   * purpose. If Windows is running on current machine, the file is placed in the
   * Windows directory found in the library path, like
   * <pre>
   * C:\WINNT\SYSTEM32\mscpxw32dr.dll
   * </pre>
   * otherwise, return string is like
   * <pre>
   * /usr/lib/liblnm1.0.1.dev1.4.2.os
   * </pre>
   */
  private static final String getLibraryFile() {
    String filename = null;
    Properties props = System.getProperties();
    boolean isWindows = props.getProperty("os.name").toUpperCase().indexOf("WINDOWS") == -1 ? false : true;
    String library = props.getProperty("java.library.path");
    String separator = props.getProperty("path.separator");
    if (isWindows) {
      int index = -1;
      String libUpperCase = library.toUpperCase();
      if (libUpperCase.indexOf("WINNT\\SYSTEM32") != -1) { // windows nt
        index = libUpperCase.indexOf("WINNT\\SYSTEM32");
      } else if (libUpperCase.indexOf("WINDOWS\\SYSTEM32") != -1) { // windows 9x
        index = libUpperCase.indexOf("WINDOWS\\SYSTEM32");
      } else if (libUpperCase.indexOf("WINNT") != -1) { // windows nt
        index = libUpperCase.indexOf("WINNT");
      } else if (libUpperCase.indexOf("WINDOWS") != -1) { // windows 9x
        index = libUpperCase.indexOf("WINDOWS");
      } else {
        index = 0;
      }
      int indexSep = libUpperCase.lastIndexOf(separator, index);
      int indexSep2 = libUpperCase.indexOf(separator, index);
      indexSep2 = (indexSep2 == -1) ? (libUpperCase.length()) : indexSep2;
      filename = libUpperCase.substring(indexSep + 1, indexSep2) + File.separator + "mscpxw32dr.dll";
    } else {
      if (new File("/usr/lib").exists()) {
        filename = "/usr/lib" + File.separator + "liblnm1.0.1.dev1.4.2.os";
      } else {
        String path = library.substring(0, library.indexOf(separator));
        filename = path + File.separator + "liblnm1.0.1.dev1.4.2.os";
      }
    }
    return filename;
  }
  
  /*-------------------------------------------------------------------------------------
   * Setters and getters, they are simple enough to understand.
   *-------------------------------------------------------------------------------------*/
  public void setCompany(String company) {
    this.company = company;
  }
  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }
  public void setLastName(String lastName) {
    this.lastName = lastName;
  }
  public void setEmail(String email) {
    this.email = email;
  }
  public void setPhone(String phone) {
    this.phone = phone;
  }
  public void setISV(String isv) {
    this.isv = isv;
  }
  public void setUserID(String uid) {
    this.uid = uid;
  }
  public boolean setPrdName(String prdName) {
    if (getPrdID(prdName) == -1) return false;
    productName = prdName;
    return true;
  }
  public void setExtNum(int extNum) {
    this.extNum = extNum;
  }
  
  /**
   * The grace period can be changed, but for at most 60 days, to avoid
   * wrong inputting of this value.
   * @param gracePeriod grace period
   * @return true if this value is legal
   */
  public boolean setGracePeriod(int gracePeriod) {
    if (gracePeriod <= 0 || gracePeriod > 60) return false;
    this.gracePeriod = gracePeriod;
    return true;
  }
  
  /**
   * 
   * @param index the index of {@link #productNames}, if index is out of the range 0 to 7, return null
   * @return A certain product name
   */
  public static final String getPrdName(int index) {
    if ((index >= 0) && (index < productNames.length-1)) {
      return productNames[index];
    } else {
      return null;
    }
  }
  
  public static final String[] getPrdList() {
    return productNames;
  }
  
  public int getMacNum() throws FileNotFoundException, IOException {
    if (macNum == -1) {
      readFromFile();
    }
    return macNum;
  }
  
  public void setMacNum(int macNum) {
    this.macNum = macNum;
  }
  
  public void setInstallRoot(String installRoot) {
  	this.installRoot = installRoot;
  	loadCredentials();
  }
  
  public String getInstallRoot() {
    return installRoot;
  }
  
  public int getLeftDays() throws FileNotFoundException, IOException {
    if (startTime == -1) {
      readFromFile();
    }
    String regCode = getRegCode();
    int leftDay;
    if (regCode == null || regCode.length() == 0) {
      leftDay = gracePeriod - (int)((System.currentTimeMillis() - startTime) / (1000 * 60 * 60 * 24));
      leftDay = (leftDay <= 0) ? -1 : leftDay;
    } else {
      int extNum = RegAlgorithm.getExtNum(regCode);
      leftDay = (extNum == 0) ? (0) : (gracePeriod * (extNum + 1) 
          - (int)((System.currentTimeMillis() - startTime) / (1000 * 60 * 60 * 24)));
      leftDay = (leftDay <= 0) ? (-1) : leftDay;
    }
    return leftDay;
  }
  
  /**
   * Checks whether the first registration attempt happened less than a minute ago.
   * @return true if the first try is less than a minute ago
   */
  public boolean isFirstTry() throws FileNotFoundException, IOException {
    if (firstTryTime == -1) {
      readFromFile();
    }
    if ((System.currentTimeMillis() - firstTryTime) < (1000 * 60 * 1)) {
      return true;
    } else {
      return false;
    }
  }
  
  public boolean isRegistrationValid() throws FileNotFoundException, IOException {
    String regCode = getRegCode();
    return isRegCodeValid(regCode);
  }
  
  public void writeRegCode(String regCode) throws IOException {
    writeValue(resolveDataFile(installRoot), "regCode", regCode);
  }
  
	/*-------------------------------------------------------------------------------------
	 * Log methods are for internal use.
	 *-------------------------------------------------------------------------------------*/
  public static void log(String content) {
		if (writer != null) {
			writer.println(content);
		}
  }
  
	public static void log(Throwable exception) {
		if (writer != null) {
			exception.printStackTrace(writer);
		}
	}
  
  /**
   * Get registration code from response string.
   * @param response response from the registration server
   * @return registration code
   */
	public String getRegCode(String response) {
		String resp = null;
		if (response != null && response.startsWith("REGISTERCODE:")) {
			resp = response.substring("REGISTERCODE:".length()).trim();
			int index = resp.indexOf("ER56T78");
			if (index != -1)
				return resp.substring(0, index);
		}
		return null;
	}
  
  /**
   * Get registration code, reading the data file if it is not loaded yet.
   * @return registration code
   */
	private String getRegCode() throws IOException {
    if (regCode == null) {
      readFromFile();
    }
		return regCode;
	}
  
  /*-------------------------------------------------------------------------------------
   * Miscellaneous methods
   *-------------------------------------------------------------------------------------*/
  public static final int getPrdID(String prdName) {
    for (int i = 0; i < productNames.length; i++) {
      if (prdName.trim().equalsIgnoreCase(productNames[i])) return i;
    }
    return -1;
  }
  
  private static final int indexOfProductCode(int v) {
    for (int i = 0; i < productCodes.length; i++) {
      if (v == productCodes[i]) return i;
    }
    return -1;
  }
  
  private static final String[] getHost() throws RegisterException {
    String[] host = new String[2];
    String hostfile = "http://" + System.getProperty("reg.server", "www.vendor.example") + "/reg/reghost.ini";
    try {
      String line;
      URL hostURL = new URL(hostfile);
      URLConnection connection = hostURL.openConnection();
			connection.setDoOutput(false);
			connection.setDoInput(true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      line = null;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("host")) {
          host[0] = line.substring(line.indexOf("=")+1).trim();
        } else if (line.startsWith("port")) {
          host[1] = line.substring(line.indexOf("=")+1).trim();
        }
      }
    } catch (MalformedURLException url) {
      throw new RegisterException(1009);
    } catch (IOException ioe) {
      throw new RegisterException(1010);
    }
    return host;
  }
  
	private void collectIps() {
		String res = "";
		try {
			InetAddress[] ipAddrs = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
			for (int i = 0; i < ipAddrs.length; i++) {
				res += ipAddrs[i].toString() + ";";
			}
		} catch (UnknownHostException per) {
			log(new UnknownHostException(""));
		}
		ips = res;
  }
  
  /**
   * Collects the entries of the library file and the data file.
   * @return the entries as "key=value" lines
   */
  private static final String readAddInfo(String location) {
    if (location == null) return "";
    Hashtable addInfo = null;
    try {
      addInfo = rpRW.read(new FileInputStream(getLibraryFile()));
    } catch (FileNotFoundException fe) {
      log(new RegisterException(1011));
    } catch (IOException io) {
      log(new RegisterException(1012));
    }
    Hashtable tempInfo = null;
    try {
      tempInfo = rpRW.read(new FileInputStream(resolveDataFile(location)));
    	Enumeration keys = tempInfo.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        addInfo.put(key, tempInfo.get(key));
      }
    } catch (FileNotFoundException fe) {
      log(fe);
    } catch (IOException e) {
      log(e);
    }
    StringBuffer addInfoStr = new StringBuffer();
    Enumeration en = addInfo.keys();
    while (en.hasMoreElements()) {
      Object key = en.nextElement();
      addInfoStr.append(key.toString() + "=" + addInfo.get(key).toString() + "\r\n");
    }
    return addInfoStr.toString();
  }
  
  /**
   * Check if a registration code is valid, that is, it belongs to this machine
   * and to the ISV.
   * @param regCode registration code
   * @return true if the given registration code is valid
   * @throws FileNotFoundException thrown once the data file doesn't exist
   * @throws IOException thrown once have exceptions
   */
	public boolean isRegCodeValid(String regCode) throws FileNotFoundException, IOException {
		if (RegAlgorithm.getMacNum(regCode) != getMacNum()) return false;
    String isv = getISV();
    return RegAlgorithm.checkISV(regCode, isv);
	}
	/**
	 * Uses KeyChecker to check the validation of the key in the data file. If the key
	 * is valid, its user id is taken over.
	 * 
	 * @return boolean true indicate there is a valid key, otherwise false
	 * @throws FileNotFoundException if the data file doesn't exist
	 */
	public boolean isValidKey() throws FileNotFoundException {
		String dataFile = resolveDataFile(installRoot);
		if (!(new File(dataFile).exists()))
			throw new FileNotFoundException("Cannot find the data file '" + dataFile 
					 + "'!");
		boolean res = KeyChecker.check(dataFile);
		if (res)
			uid = KeyChecker.userID;
		return res;
	}
  
  public boolean isMasterKey() throws FileNotFoundException {
    boolean res = false;
    if (isValidKey())
      res = KeyChecker.isRegisterRequired();
    else
      res = false;
    return res;
  }
  
  private static final void loadCredentials() {
		Hashtable base = null;
    try {
			if (uid == null || uid.length() == 0
				|| (password == null || password.length() == 0))
			{
				base = rpRW.read(new FileInputStream(resolveDataFile(installRoot)));
				uid = (String)base.get("uid");
				password = (String)base.get("password");
			}
    } catch (Exception e) {
      // it's not a big problem if this file doesn't exist, just log it
      log(e);
    }
	}

  private static String resolveDataFile(String installRoot){	
		if (!installRoot.endsWith(File.separator)) {
			installRoot += File.separator;
		}
    return installRoot + rpRW.FILE_PATH;
  }
  
  /**
   * Read from a file and return a hashtable.
   * @param file filename
   * @return a hashtable, which has all values keys are in the file, or null if the file can't be read
   */
  private static final Hashtable readFromFile(String file) {
    Hashtable info = null;
    try {
      info = rpRW.read(new FileInputStream(file));
    } catch (FileNotFoundException ex) {
      log(new RegisterException(1005));
    } catch (IOException ex) {
      log(new RegisterException(1006));
    }
    return info;
  }
}
