/*
 * Reads os.name once at class load to set the OS flags and counts CPUs by an OS-specific route.
 * For names containing WINDOWS, it exports a registry key to a .reg file in Env.temporaryPath,
 * finds NUMBER_OF_PROCESSORS with readRegValue and cleans the value with unescape. Elsewhere it
 * uses uname -X, then /proc/cpuinfo. The count falls back to 1 when a query fails or finds
 * nothing. getCPUs reruns the detection on each call.
 */
package jet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

public class SystemTools {

	public static final String OS_WIN = "WINDOWS";
	public static final String OS_WIN_NT = OS_WIN + " NT";
	/**
	 * Joins three names into "WINDOWS NT WINDOWS 2000 WINDOWS XP"; the test below matches when
	 * osName is a substring of this text.
	 */
	public static final String OS_WINNT = OS_WIN_NT + " " + OS_WIN + " 2000" + " " + OS_WIN + " XP";
	public static final String OS_WIN_2k = OS_WIN + " 2000";

	private static final String osName;
	public static boolean isWinNT = false;
	public static boolean isUnixOS = false;
	public static boolean isWin_NT = false;
	public static boolean isWin2k = false;
	private static int cpuCount = 1;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(SystemTools.class.getName());

	static {
		osName = System.getProperty("os.name").toUpperCase();
		// For example, "WINDOWS XP" and "WINDOWS 2000" match, and so does plain "WINDOWS".
		isWinNT = (OS_WINNT.indexOf(osName) >= 0);
		// Any name without WINDOWS counts as Unix here.
		isUnixOS = osName.indexOf(OS_WIN) < 0;
		isWin_NT = osName.indexOf(OS_WIN_NT) >= 0;
		isWin2k = osName.indexOf(OS_WIN_2k) >= 0;
		// NT is tested before 2000; a WINDOWS name that matches neither uses the Unicode registry
		// route.
		if (isWin_NT) cpuCount = getCPUsOnWinNT();
		else if (isWin2k) cpuCount = getCPUsOnWin2k();
		else if (isUnixOS) cpuCount = getCPUsOnUnix();
		else cpuCount = getCPUsOnWin2k();
	}

	/**
	 * Counts lines that start with "processor". A nonzero exit status resets the count to 0, and
	 * callers raise 0 to 1 with Math.max.
	 */
	private static int getCPUsFromCpuInfo() {
		int nCPUs = 0;
		try {
			Process ps = Runtime.getRuntime().exec("cat /proc/cpuinfo");
			BufferedReader reader = new BufferedReader(new InputStreamReader(ps.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("processor"))
					nCPUs++;
			}
			reader.close();
			if (ps.waitFor() != 0) nCPUs = 0;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
		return nCPUs;
	}

	private static int getCPUsOnWinNT() {
		int cpu = 1;

		String temporaryPath = "";
		String tempPath = Env.temporaryPath;
		if (tempPath != null)
			temporaryPath = tempPath;

		try {
			String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
			// The temporary path is prepended as-is, so it must end with a separator; an empty
			// path puts cpu.reg in the working directory.
			String regFile = temporaryPath + "cpu.reg";
			exportRegistry(key, regFile);

			String valueName = "\"NUMBER_OF_PROCESSORS\"=";                
			String value = null;	        
			value = readRegValue(regFile, valueName, "8859_1");

			// A value that is not a decimal integer throws NumberFormatException, which is caught
			// below and leaves the count at 1.
			if (value != null) cpu = new Integer(value).intValue();
			else {
				// on Java 1.3 and older, retry with the Unicode export
				if (("1.3").compareTo(System.getProperty("java.version")) >= 0) return getCPUsOnWin2k();
			}
		} catch (Exception e) {			
			if (logger.isErrorEnabled()) logger.error("", e);			
		}		
		return cpu;
	}	

	private static void exportRegistry(String key, String dest) throws IOException {
		Process ps = Runtime.getRuntime().exec("regedit -e \"" + dest + "\"" + " " + "\"" + key + "\"");
		try {
			// Waiting for regedit to exit ensures the file is written before readRegValue opens
			// it; an interrupt is ignored.
			ps.waitFor();
		} catch (InterruptedException e) {
		}
	}
		
	private static String stripQuotes(String s) {
		int len = s.length();
		// Unquoted or one-character strings pass through unchanged; "\"4\"" becomes "4".
		if ((len < 2) || (s.charAt(0) != '\"') || (s.charAt(len - 1) != '\"')){
			return s;
		}         
		return s.substring(1,len - 1);
	}   
	
	/**
	 * Synchronized because it writes the shared cpuCount field. The dispatch matches the static
	 * block.
	 */
	public static synchronized int getCPUs() {		
		if (isWin_NT) cpuCount = getCPUsOnWinNT();		
		else if (isWin2k) cpuCount = getCPUsOnWin2k();
		else if (isUnixOS) cpuCount = getCPUsOnUnix();
		else cpuCount = getCPUsOnWin2k();        
		return cpuCount;
	}			
	
	// strips surrounding quotes and drops the escaping separator before each escaped char
	private static String unescape(String s) {
		StringBuffer buffer = new StringBuffer();
		s = stripQuotes(s);

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The platform's file separator acts as the escape character: where it is a backslash,
			// "a\\\\b" becomes "a\\b".
			if (c == File.separatorChar) {
				c = s.charAt(++i);
				buffer.append(c);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
	
	public static int getCPUsOnWin2k(){
		int cpu = 1;

		String temporaryPath = "";
		String tempPath = Env.temporaryPath;
		if (tempPath != null)
			temporaryPath = tempPath;

	    try{
	    	String key = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
	    	String regFile = temporaryPath+"cpu.reg";
	    	exportRegistry(key,regFile);
	    	String valueName = "\"NUMBER_OF_PROCESSORS\"=";
	    	// Reads the export as Unicode text, whereas getCPUsOnWinNT first tries 8859_1.
	    	String value = readRegValue(regFile, valueName, "Unicode");
            
	    	if(value != null){
	    		cpu = new Integer(value).intValue();
	    	}
	    }catch(Exception e){	    	
	    	if (logger.isErrorEnabled()) logger.error("", e);	    	
	    }
        return cpu;
	}
	
	private static int getCPUsOnUnix(){
		int cpu = 1;
		try{
			Process ps = Runtime.getRuntime().exec("uname -X");
			if(ps.waitFor() == 0){
				InputStream ins = ps.getInputStream();
				Properties props = new Properties();
				// uname -X prints "key = value" lines, so Properties.load can read NumCPU directly
				// as a key.
				props.load(ins);
				ins.close();
				if(props.get("NumCPU") != null)
					cpu = new Integer((String)props.get("NumCPU")).intValue();
				else 
					cpu = Math.max(1, getCPUsFromCpuInfo());
			}else
				cpu = Math.max(1, getCPUsFromCpuInfo());	
		}catch (Exception e){
			if (logger.isErrorEnabled()){
				logger.error("", e);
			}
		}
		return cpu;
	}	
	
	/**
	 * Returns the text after the first '=' on the first line that starts with name, ignoring case.
	 * For example, "\"NUMBER_OF_PROCESSORS\"=\"4\"" yields "4". A missing file gives null, and
	 * read errors are logged, leaving null.
	 */
	private static String readRegValue(String regFile, String name, String encoding) throws IOException {
	    BufferedReader reader = null;
	    String value = null;
	        	        
	    File reg = new File(regFile);
	    if(reg.exists()){
	    	try{
	    		reader = new BufferedReader(new InputStreamReader(new FileInputStream(regFile), encoding));
	    		String line = null;
	    		while((line = reader.readLine()) != null){
	    			if(line.toUpperCase().startsWith(name.toUpperCase())){
	    				value = SystemTools.unescape(line.substring(line.indexOf("=")+1,line.length()));
	    				break;
	    			}
	    		}        		
	    	}catch(Exception e){
	    		if (logger.isErrorEnabled()) logger.error("", e);
	    	}finally {
	    		if (reader != null)
		    		reader.close();
	    	}
	    }
	    return value;
	}
}
