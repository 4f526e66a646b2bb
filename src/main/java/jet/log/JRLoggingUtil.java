/*
 * Configures the root logger from LogConfig.properties in Env.binPath. configLog(String) replaces
 * every root appender with one file appender, whose layout (text pattern, HTML or XML) and append
 * mode come from that file. configLog() adds a console appender using only the file's pattern. The
 * NDC helpers set, read or clear the thread's diagnostic context, which JRMemoryAppender uses as
 * its key.
 */
package jet.log;

import java.io.FileInputStream;
import java.util.Properties;

import jet.Env;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.HTMLLayout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.xml.XMLLayout;

public class JRLoggingUtil {
	/**
	 * Changes only when the properties file loads; on failure it keeps its earlier value.
	 */
	static String currentPattern = JRPatternLayout.DEF_PATTERN;

	public static void configLog(String logFile) {
		 String configFile = Env.binPath + "LogConfig.properties";
		 String outputLogFile = Env.binPath + "Jreport.log";

		 String configPattern = JRPatternLayout.DEF_PATTERN;
		 String configFormat = "text";
		 boolean configAppend = true;

		 // A null logFile keeps the default Jreport.log under binPath.
		 if (logFile != null && !logFile.equals(outputLogFile)) {
			 outputLogFile = logFile;
		 }

		 Level currentLevel = null;
		 FileAppender fapp = null;

		 // configure() attaches a console appender to the root, which the next line drops.
		 BasicConfigurator.configure();
		 Logger root = Logger.getRootLogger();
		 root.removeAllAppenders();

		 //Configure the log message format
		 try {
			 if (configFile != null){
				//----Load config information
				 FileInputStream in = new FileInputStream(configFile);
				 Properties props = new Properties();
				 try {
					 props.load(in);
				 } finally {
					 in.close();
				 }
				 //----Obtain the property values
				 configFormat = props.getProperty("format", configFormat);
				 configPattern = props.getProperty("layout", configPattern);
				 currentPattern  = configPattern;
				 // Any value other than exactly "true", for example "TRUE", turns appending off.
				 String sAppend = props.getProperty("append", "true");
				 if (sAppend.equals("true")) {
					 configAppend = true;
				 } else {
					 configAppend =  false;
				 }
			 }
		 }
		 catch (Exception e) {
			 configFormat = "text";
			 configPattern = JRPatternLayout.DEF_PATTERN;
			 configAppend = true;
		 }

		 // A format outside text, html and xml creates no appender, leaving fapp null.
		 if (configFormat.equals("text")){
			 PatternLayout jrpl = new JRPatternLayout();
			 jrpl.setConversionPattern(configPattern);
			 try {
				 // The suffix only has to appear after the first character: "a.log.bak" is kept as
				 // is, "report" becomes "report.log", and ".log" becomes ".log.log".
				 if ( outputLogFile.indexOf(".log") > 0 ){
				 	fapp = new FileAppender(jrpl, outputLogFile, configAppend);
				 }
				 else fapp = new FileAppender(jrpl, outputLogFile + ".log", configAppend);
			 } catch( Exception e) {}
		 } else if (configFormat.equals("html")) {
			 HTMLLayout hl = new HTMLLayout();
			 try {
				 if ( outputLogFile.indexOf(".html") > 0 ){
					 fapp = new FileAppender(hl, outputLogFile, configAppend);
				 }
				 else fapp = new FileAppender(hl, outputLogFile + ".html", configAppend);
			 } catch( Exception e) {}
		 } else if (configFormat.equals("xml")) {
			 XMLLayout xl = new XMLLayout();
			 try {
				 if ( outputLogFile.indexOf(".xml") > 0 ){
					 fapp = new FileAppender(xl, outputLogFile, configAppend);
				 }
				 else fapp = new FileAppender(xl, outputLogFile + ".xml", configAppend);
			 } catch( Exception e) {}
		 }

		 root.removeAllAppenders();
		 // When no appender was created, the root is switched off so that no events pass.
		 if ( fapp == null ){
			 LogLog.warn(":Fail to create log file!");
			 Category root0 = Category.getRoot();
			 root0.setLevel(Level.OFF);
		 }
		 root.addAppender(fapp);

	}

	/**
	 * Existing root appenders are kept, so calling this after configLog(String) adds console
	 * output alongside the file.
	 */
	public static void configLog(){
		 String configFile = Env.binPath + "LogConfig.properties";
		 String configPattern = JRPatternLayout.DEF_PATTERN;
		Level currentLevel = null;

		 try {
			 if (configFile != null){
				//----Load config information
				 FileInputStream in = new FileInputStream(configFile);
				 Properties props = new Properties();
				 try {
					 props.load(in);
				 } finally {
					 in.close();
				 }
				 //----Obtain the property values
				 configPattern = props.getProperty("layout", configPattern);
			 }
		 }
		 catch (Exception e) {
			 configPattern = JRPatternLayout.DEF_PATTERN;
		 }

		 PatternLayout jrpl = new JRPatternLayout();
		 jrpl.setConversionPattern(configPattern);

		 ConsoleAppender capp = new ConsoleAppender(jrpl);

		 Logger root = Logger.getRootLogger();
		 root.addAppender(capp);
	}


    public static void clearNDC(){
    	NDC.clear();
    }

    public static String getNDC(){
		return NDC.get();
    }

    /**
     * Clearing first leaves exactly one entry on the stack, so NDC.get returns this value alone.
     */
    public static void setNDC(String ndc){
    	NDC.clear();
    	NDC.push(ndc);
    }

}
