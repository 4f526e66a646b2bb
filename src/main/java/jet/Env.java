/*
 * Holds the report engine's process-wide environment in public static fields: the home, bin, lib,
 * temp, template, help, browser and data-manager paths, plus file-extension constants and numeric
 * file-type codes. checkEnv fills the paths by resolving a home directory and reading
 * bin/report.ini under it. The home comes from the argument, then system properties, then a
 * classpath search in getReportHome. setRoot instead derives every path from one root without
 * reading the ini. The name helpers getFileName, getFileType, getFileExt and delXMLExt strip an
 * optional trailing .xml before matching the extension constants.
 */
package jet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import jet.log.JRLogger;
import jet.util.AsciiProperties;
import jet.util.TempFile;

import org.apache.log4j.Category;

public class Env {

	/**
	 * Set by the static block when os.name contains any of the listed Unix-style names, Linux and
	 * BSD included.
	 */
	public static boolean isSolaris=false;
	/**
	 * System property checkEnv reads first when no home path is passed; install.root is the second
	 * fallback.
	 */
	public static final String homePathProperty = "reporthome";
	public static final String installroot="install.root";
	public static final String reportini="report.ini";
	/**
	 * Marker file that getReportHome expects to find in the same bin directory as report.ini;
	 * getReportHome spells the name out rather than using this field.
	 */
	protected static final String dataFileName="jslc.dat";

	/**
	 * Keys looked up in bin/report.ini by checkEnv; binPathString also serves as the bin directory
	 * name.
	 */
	public static final String tempPathString="tempPath";
	public static final String templatePathString="templatePath";
	public static final String helpPathString="helpPath";
	public static final String binPathString="bin";
	public static final String browserPathString="browserPath";
	public static final String dmPathString="dmPath";
	public static final String REG_CLASS_STRING="RegisterDialogIntf";
        public static final String alwaysShowDMRecordString="alwaysShowDMRecord";

	/**
	 * Each plain extension here is four characters, the same length as .xml, which is why
	 * getFileName can trim a matched extension by xmlExt's length.
	 */
	public final static String JetFileExtension = ".cls";
	public final static String TplFileExtension = ".jcls";
	public final static String CatFileExtension = ".cat";
	public final static String JetTextFileExtension = ".rpt";
	public final static String UniveserseFileExtension = ".unv";
	public final static String rptSchemaExt = ".xsd";
    public final static String catSchemaExt = ".csd";
	
	public final static String xmlExt = ".xml";
	public final static String xmlPreJoinExtension = ".pre" + xmlExt; // *.pre.xml
	public final static String xmlCatFileExtension = ".cat" + xmlExt; // *.cat.xml
	public final static String xmlClsFileExtension = ".cls" + xmlExt; // *.cls.xml
	public final static String xmlAclExt = ".acl" + xmlExt; // *.acl.xml
	public final static String xmlOdfFileExt = ".odf" + xmlExt; // *.odf.xml
	
	public final static String SELFRPT=".clx";
	public final static String preJoinFileExt=".pre";
	public final static String odfFileExt=".odf";
	/**
	 * Filled by checkEnv or setRoot; after checkEnv the directory paths end with File.separator.
	 */
	public static String temporaryPath;
	public static String templatePath;
	public static String helpPath;
	public static String binPath;
	public static String homePath;
	public static String firstCat=null;
	public static String libPath;
	public static String userPath;
	public static String browserPath;
	public static String dmPath;
	public static String regClass;
	public static boolean alwaysShowDMRecord = false;
	
	/**
	 * Type codes accepted by getFileName; getFileType only returns CATALOG, REPORT, PREJOIN, ODF
	 * or 0, so CLSREPORT, RPTREPORT and SELCONTAINRPT only appear as inputs.
	 */
	public static final int CATALOG = 1;
	public static final int PREJOIN = 2;
	public static final int CLSREPORT = 3;
	public static final int RPTREPORT = 4;
	public static final int SELCONTAINRPT = 5;
	public static final int REPORT = 6;
	public static final int ODF = 7;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(Env.class.getName());
	/**
	 * Only its class's loader is used, by getFilePath, to look up resources on the classpath.
	 */
	private static final ResourceLoader resourceLoader = new ResourceLoader(); 
	
	static{
		// os.name is lowercased so the substring tests below ignore case.
		String message=System.getProperty("os.name").toLowerCase();
		isSolaris=(message.indexOf("solaris")>=0||
			message.indexOf("linux")>=0||
			message.indexOf("sun")>=0||
			message.indexOf("hp-ux")>=0||
			message.indexOf("svr4")>=0||
			message.indexOf("aix")>=0||
			message.indexOf("bsd")>=0||
			message.indexOf("irix")>=0||
			message.indexOf("osf1")>=0);

	}

    /**
     * Returns aFileName without its extension when that extension fits type, else null. A trailing
     * .xml is dropped first, then the type's extension is cut; REPORT also accepts .clx and .rpt.
     * For example, ("Sales.cls.xml", REPORT) gives "Sales" and ("Sales.rpt", REPORT) gives
     * "Sales", but ("Sales.rpt", CLSREPORT) gives null. An unknown type logs a warning and returns
     * null.
     */
    public static String getFileName(String aFileName, int type) {
        String fileExt = null;
        String rtnFileName = null;
        switch (type) {
        case CATALOG:
            fileExt = CatFileExtension;
            break;
        case PREJOIN:
            fileExt = preJoinFileExt;
            break;
        case SELCONTAINRPT:
            fileExt = SELFRPT;
            break;
        case CLSREPORT:
        case REPORT:
            fileExt = JetFileExtension;
            break;
        case RPTREPORT:
            fileExt = JetTextFileExtension;
            break;
        case ODF:
            fileExt = odfFileExt;
            break;
        default:
            break;
        }

        String srcName = aFileName;
        if (srcName.toLowerCase().endsWith(xmlExt)) {
            int k = srcName.length() - xmlExt.length();
            srcName = srcName.substring(0, k);
        }

        if (fileExt != null) {
            if (srcName.toLowerCase().endsWith(fileExt)) {
                // Subtracting xmlExt.length() removes exactly the matched extension, because every
                // extension in the switch is four characters long.
                int k = srcName.length() - xmlExt.length();
                rtnFileName = srcName.substring(0, k);
            } else if (type == REPORT && (srcName.toLowerCase().endsWith(SELFRPT) || srcName.toLowerCase().endsWith(JetTextFileExtension))) {
                rtnFileName = srcName.substring(0, srcName.lastIndexOf('.'));
            }
        } else {
            if (logger.isWarnEnabled())
                logger.warn("", new IllegalArgumentException("Unkown file type :" + type));
        }

        return rtnFileName;
    }

	/**
	 * Maps a name to a type code by its extension, ignoring case and one trailing .xml.
	 * "x.cat.xml" is CATALOG, and ".cls", ".clx" and ".rpt" all give REPORT. "x.xml" or a name
	 * with no dot gives 0.
	 */
	public static int getFileType(String aFileName) {
		int type = 0; // 0:error file type; 

		String srcName = aFileName;
		if ( srcName.toLowerCase().endsWith(xmlExt) ) {
			int k = srcName.length() - xmlExt.length();
			srcName = srcName.substring(0, k);
		}
		
		String fileExt = getFileExt(srcName);
		if ( fileExt != null && fileExt.length() > 0) {
			String tst = fileExt.toLowerCase();
			if ( tst.equals(CatFileExtension) ) {
				type = CATALOG;
			} else if ( tst.equals(SELFRPT) || tst.equals(JetTextFileExtension) || tst.equals(JetFileExtension) ) {
				type = REPORT;
			}else if ( tst.equals(preJoinFileExt) ) {
				type = PREJOIN;
            } else if (tst.equals(odfFileExt)) {
                type = ODF;
			} 
		}

		return type;
	}

	/**
	 * Resolves the home directory and loads bin/report.ini into the static path fields. It returns
	 * null on success, or a user-facing message when no home is found or the ini can't be read.
	 * Synchronized so that concurrent callers don't interleave writes to the shared fields.
	 */
	public synchronized static String checkEnv(String aHomePath){
		if (! is116()) {
		}

		if(aHomePath==null){
			// The fallbacks are -Dreporthome, then -Dinstall.root, then getReportHome. Each later
			// step runs only while the static homePath is still null, so a home set by an earlier
			// call or by setRoot survives when reporthome is absent.
			aHomePath=System.getProperty(homePathProperty);
			if(aHomePath!=null){
				try{
					homePath=new File(aHomePath).getCanonicalPath();
				}
				catch (IOException exc){
					if (logger.isErrorEnabled())
						logger.error("", exc);
				}
			}
			
			if(homePath==null){
				aHomePath=System.getProperty(installroot);
				if(aHomePath!=null){
					try{
						homePath=new File(aHomePath).getCanonicalPath();
					}
					catch (IOException exc){
						if (logger.isErrorEnabled())
							logger.error("", exc);
					}
				}
			}
			if(homePath==null||homePath.trim().length()==0){
				homePath = getReportHome();
			}
			if(homePath==null){
				return logoResource.ProductName+" system properties have not been defined yet. \n"+
					"Try \"java -D"+homePathProperty+"=path ...\"";
			}
		}
		else{
			try{
				homePath=new File(aHomePath).getCanonicalPath();
			}
			catch (IOException exc){
				if (logger.isErrorEnabled())
					logger.error("", exc);
			}
		}
		// Every path below is built by concatenation, so the home must end with a separator:
		// "/opt/jr" becomes "/opt/jr/" and the ini becomes "/opt/jr/bin/report.ini".
		if(!homePath.endsWith(File.separator)){
			homePath+=File.separator;
		}

		String iniName=homePath+binPathString+File.separator+reportini;
		binPath=homePath+binPathString+File.separator;
		libPath=homePath+"lib"+File.separator;

		FileInputStream fis=null;
		// Any exception in this block returns the "corrupted" message, including an unreadable ini
		// or a null property value reaching trim(). Fields not yet assigned keep their previous
		// values.
		try{
			fis=new FileInputStream(iniName);
			AsciiProperties prop=new AsciiProperties();
			prop.load(fis);
			temporaryPath=prop.getProperty(tempPathString);
			if (temporaryPath.trim().equals(""))
				temporaryPath = homePath+"temp";
			if(!temporaryPath.endsWith(File.separator)){
				temporaryPath+=File.separator;
			}
			// Creates the temp directory if needed, then creates and deletes a probe file, so that
			// a failure to write there surfaces in this block's catch.
			File tmpFile=new File(temporaryPath);
			if(!tmpFile.isDirectory())
				tmpFile.mkdir();
			TempFile tempFile=new TempFile(temporaryPath,"test");
			File ftl = tempFile.createTempFile();
			ftl.delete();
			//temp path

			if (templatePath==null)
			{
				templatePath=prop.getProperty(templatePathString);
				if(templatePath.trim().equals(""))
					templatePath = homePath+"template";
				if(!templatePath.endsWith(File.separator))
					templatePath+=File.separator;
			}

			helpPath=prop.getProperty(helpPathString);
			if(helpPath.trim().equals(""))
				helpPath = homePath+"help";
			if(!helpPath.endsWith(File.separator))
				helpPath+=File.separator;

			// Stored exactly as read, with no default and no separator added.
			browserPath=prop.getProperty(browserPathString);
			
			dmPath = prop.getProperty(dmPathString);
			// Unlike tempPath and helpPath, a missing or blank dmPath falls back to home/dm/
			// instead of failing.
			if(dmPath == null || dmPath.trim().length()==0){
				dmPath = homePath+"dm"+File.separator;
			} else {
				if ( ! dmPath.endsWith(File.separator) ){
					dmPath += File.separator;
				}
			}
			
			regClass=prop.getProperty(REG_CLASS_STRING);
            // Boolean.valueOf gives false for a missing key and for anything other than "true" in
            // any letter case.
            alwaysShowDMRecord=Boolean.valueOf(prop.getProperty(alwaysShowDMRecordString)).booleanValue();
			fis.close();

			userPath = homePath;
			// With -DMultiUser=true, userPath points at the user's home instead of the shared
			// install directory.
			if("true".equalsIgnoreCase(System.getProperty("MultiUser"))){
				userPath = System.getProperty("user.home");
				if(!userPath.endsWith(File.separator)){
					userPath+=File.separator;
				}
			}
		}
		catch(Exception e){
			return iniName+" is corrupted. Make sure it's in correct format.";
		}
		finally{
			if(fis!=null){
				try{
					fis.close();
				}
				catch(IOException exc){
				}
			}
		}

		return null;
	}

	/**
	 * Same as getFileName, but only for names ending in .xml; others give null. So ("a.cat",
	 * CATALOG) is null while ("a.cat.xml", CATALOG) is "a".
	 */
	public static String getXMLFileName(String aFileName, int type) {
		if( aFileName.toLowerCase().endsWith(xmlExt) ){
			return getFileName(aFileName, type);
		} else {
			return null;
		}
	}


	/**
	 * Points every standard directory at aRoot without reading report.ini, leaving userPath,
	 * browserPath and regClass as they were. homePath here is canonical with no trailing
	 * separator, unlike after checkEnv. If canonicalizing fails, the root string is upper-cased
	 * instead.
	 */
	public static void setRoot(String aRoot) {
		if(!aRoot.endsWith(File.separator)){
			aRoot+=File.separator;
		}

		temporaryPath=aRoot+"temp"+File.separator;
		templatePath=aRoot+"template"+File.separator;
		helpPath=aRoot+"help"+File.separator;
		binPath=aRoot+"bin"+File.separator;
		try{
			homePath=new File(aRoot).getCanonicalPath();
		}
		catch (IOException exc){
			homePath = aRoot.toUpperCase();
		}

		libPath=aRoot+"lib"+File.separator;
		dmPath=aRoot+"dm"+File.separator;
	}
        public static void main(String[] args) 
        {
          // Runs the classpath search for the home directory, which logs what it found.
          getReportHome();
        } 
	/**
	 * Stores the path verbatim, with no separator appended as checkEnv and setRoot do.
	 */
	public static void setDataManagerPath(String path) 
	{
		dmPath = path;
	}

	/**
	 * Case-insensitive: "a.cat.XML" gives "a.cat", and other names come back unchanged.
	 */
	public static String delXMLExt(String aFileName) {
		if(aFileName.toLowerCase().endsWith(Env.xmlExt)){
			int k = aFileName.length() - Env.xmlExt.length();
			return aFileName.substring(0,k);
		} else {
			return aFileName;
		}
	}

    /**
     * Finds bin/report.ini on the classpath and takes the URL path up to its bin directory as the
     * home. It then requires jslc.dat to resolve to that same bin directory, otherwise it returns
     * null. The result is logged at error level even on success.
     */
    public static String getReportHome(){ 
    	String rh = null;
    	String name = "bin" + File.separator + "report.ini";
    	String path = getFilePath(name);
    	if (path != null) {
    		// lastIndexOf finds the last "bin" in the URL path, so the prefix ends at the bin
    		// directory itself.
    		rh = path.substring(0, path.lastIndexOf("bin"));
    		name = "bin" + File.separator + "jslc.dat";
    		String path1 = getFilePath(name); 
    		if (path1 == null || !path1.substring(0, path1.lastIndexOf("bin")).equals(rh))
    			rh = null;
    	}
    	
    	if (logger.isErrorEnabled())
    		logger.error("getReportHome \n" + "ReportHome: " + rh);
    	
    	return rh;
    }
    
    /**
     * Stores the path verbatim, without the separator that checkEnv appends.
     */
    public static void setTemporaryPath(String path){
    	temporaryPath = path;
    }
    
    /**
     * Returns the undecoded path part of the resource URL, or null when the classpath has no such
     * resource. The loader used is the one that loaded ResourceLoader, not the ResourceLoader
     * instance.
     */
    public static String getFilePath(String name) {
    	URL aUrl = resourceLoader.getClass().getClassLoader().getResource(name);
	    String path = null;
    	if (aUrl != null) {
    		path = aUrl.getPath();
    	}
    	return path;
    }
    
    /**
     * Compares java.version with a minimum as strings, not numerically. Against the minimum
     * "1.1.6", version "1.1.5" returns false and "1.8.0" returns true. The minimum is "1.1" when
     * java.vendor contains Microsoft.
     */
    public static boolean is116(){
        String aVersion=System.getProperty("java.version");
        String jvendor=System.getProperty("java.vendor");
        String aVer=null;
        if(jvendor.lastIndexOf("Microsoft")==-1){
            aVer="1.1.6";
        }else{
            aVer="1.1";
        }
        if(aVer.compareTo(aVersion)>0)
            // Check if the JRE version is higher or equal
            return false;
        return true;
    }
    
    /**
     * Exists only so that getFilePath has a class whose loader it can ask for resources.
     */
    private static class ResourceLoader extends ClassLoader {	
	   public ResourceLoader() {
		super();
    	}
    }
    
    /**
     * Returns the extension including its dot; for a .xml name whose prefix has a dot it returns
     * the double extension. "r.cat.xml" gives ".cat.xml", "r.xml" gives ".xml" and "r" gives null.
     */
    public static String getFileExt(String fileName) {
		String fileExt = null;
		if ( fileName.toLowerCase().endsWith(xmlExt) ) {
			int k = fileName.length() - xmlExt.length();
			String prefix = fileName.substring(0, k);
			int i = prefix.lastIndexOf('.');
			if ( i > -1 ) {
				fileExt = fileName.substring(i);
			}
		}
		if ( fileExt == null ) {
			int i = fileName.lastIndexOf('.');
			if ( i > -1 ) {
				fileExt = fileName.substring(i);
			}
		}
		return fileExt;
	}
}
