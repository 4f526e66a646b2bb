/*
 * Extends the log4j Logger so that log, error and fatal calls can carry a reason string, which
 * reaches appenders inside a JRLoggingEvent. getLogger and getInstance pass the shared factory to
 * log4j, which uses it to create loggers not yet in the repository. Static helpers map a numeric
 * debug level onto the root logger's level, and inspect or strip the root's console and file
 * appenders. Each logging path checks the repository threshold first, then the logger's effective
 * level, before building an event.
 */
package jet.log;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class JRLogger extends Logger {

	/**
	 * Class name followed by a dot, giving "jet.log.JRLogger.".
	 */
	static String logPrefix = jet.log.JRLogger.class.getName()+ ".";

	private static JRLoggerFactory factory = new JRLoggerFactory();

	public static final boolean isExternal = true;

	/** toggles debug messages */
	public static final boolean JDEBUG = false;

	/** toggles call-out messages */
	public static final boolean UOUTMSG = true;

	/** Toggles debug messages */
	public static final boolean UDEBUG = false;

	/** Toggles information debugging */
	public static final boolean UDEBUG_INFO = false;

	/**
	 * Levels 2 and 3 have no constant and fall to the default branch of setDebugLevel.
	 */
	public static final int DBG_NONE = 0;
	public static final int DBG_INFO = 1;
	public static final int DBG_ERROR = 4;

	/** Toggles assertions */
	public static final boolean UDEBUG_ASSERT = false;

	/** assert string */
	protected static final String strASSERT = "";

	/**
	 * Starts at DBG_NONE, but the root level is only changed once setDebugLevel runs.
	 */
	public static int debugLevel = DBG_NONE;

	public JRLogger(String name){
		super(name);
	}

	public static boolean isExternal(){
		return isExternal;
	}

	public void assert_(boolean logic, String msg){
	}

	/**
	 * The raw value is stored even when unmapped: 0 turns root OFF, 1 gives DEBUG, 4 gives ERROR,
	 * and any other value, such as 2, gives DEBUG.
	 */
	public static void setDebugLevel(int newDebugLevel){
		debugLevel = (newDebugLevel);
		Logger root = Logger.getRootLogger();
		switch(debugLevel) {
			case DBG_NONE:
				root.setLevel(Level.OFF);
				break;
			case DBG_INFO:
				root.setLevel(Level.DEBUG);
				break;
			case DBG_ERROR:
				root.setLevel(Level.ERROR);
				break;
			default:
				root.setLevel(Level.DEBUG);
		}
	}

	/**
	 * A logger already in the repository is returned as it is, whatever class created it.
	 */
	public static Logger getLogger(String name){
		return Logger.getLogger(name, factory);
	}

	/**
	 * Returns the same logger as getLogger, typed as Category.
	 */
	public static Category getInstance(String name){
		return Logger.getLogger(name, factory);
	}

	public boolean isWarnEnabled(){
		return isEnabledFor(Level.WARN);
	}

	public boolean isErrorEnabled(){
		return isEnabledFor(Level.ERROR);
	}

	public boolean isFatalEnabled(){
		return isEnabledFor(Level.FATAL);
	}

	/**
	 * The effective level is inherited from ancestors and ultimately the root, so after
	 * setDebugLevel(DBG_ERROR) a WARN message on a logger with no level of its own is dropped
	 * here.
	 */
	public void log(Priority p, Object msg, Throwable t, String ReasonID){
		if (repository.isDisabled(p.toInt())) {
			return;
		}
	    if ( p.isGreaterOrEqual(this.getEffectiveLevel()) ) {
	      // This class's name marks where the caller's frames begin, for location info.
	      forcedLog(JRLogger.class.getName(), p, msg, t, ReasonID);
	    }
	}

	 /**
	  * log4j's own debug, info and similar methods call this four-argument form, so their events
	  * also become JRLoggingEvents, with an empty reason.
	  */
	 protected void forcedLog(String fqcn, Priority p, Object message, Throwable t) {
	    callAppenders(new JRLoggingEvent(fqcn, this, p, message, t, ""));
	 }

	 protected void forcedLog(String fqcn, Priority p, Object message, Throwable t, String ReasonID) {
	    callAppenders(new JRLoggingEvent(fqcn, this, p, message, t, ReasonID));
	 }

	/**
	 * Finds the appender by the name getMemoryAppender gives it, on this logger only; any other
	 * appender registered under that name fails the cast.
	 */
	public JRMemoryAppender getJRMemoryAppender(){
		return (JRMemoryAppender) getAppender(JRMemoryAppender.class.getName());
	}

	/**
	 * Uses the same two-step check as log, fixed at ERROR.
	 */
	public void error(Object msg, Throwable t, String reasonID){
		if (repository.isDisabled(Priority.ERROR_INT)) {
			return;
	    }
	    if ( Level.ERROR.isGreaterOrEqual(this.getEffectiveLevel()) ) {
	      forcedLog(JRLogger.class.getName(), Level.ERROR, msg, t, reasonID);
	    }
	}

	public void fatal(Object msg, Throwable t, String reasonID){
		if (repository.isDisabled(Priority.FATAL_INT)) {
			return;
	    }
	    if ( Level.FATAL.isGreaterOrEqual(this.getEffectiveLevel()) ) {
	      forcedLog(JRLogger.class.getName(), Level.FATAL, msg, t, reasonID);
	    }
	}

	/**
	 * The name argument is ignored.
	 */
	public static Logger getRootLogger(String name){
		return Logger.getRootLogger();
	}

	 /**
	  * Looks only at the root's appenders; subclasses of FileAppender also count.
	  */
	 static public boolean hasConsoleOrFileAppender(){
		 Logger root = Logger.getRootLogger();
		 Enumeration apps = root.getAllAppenders();
		 while(apps.hasMoreElements()){
			 Appender app = (Appender)apps.nextElement();
			 if (app instanceof ConsoleAppender || app instanceof FileAppender) {
				 return true;
			 }
		 }
		 return false;
	 }

    /**
     * Each element, null included, is printed through string concatenation: ary("v", {1, "a"})
     * gives "v:[1,a,]" with the trailing comma kept.
     */
    static public String ary(String s, Object[] values)
    {
        s += ":[";
        for(int i = 0; i < values.length; i++)
            s += values[i] + ",";

        return s + "]";
    }

    /**
     * A null array returns "null" without the prefix; ary("n", {1, 2}) gives "n:[1|2|]".
     */
    static public String ary(String s, int values[])
    {
        if(values == null)
            return "null";
        s += ":[";
        for(int i = 0; i < values.length; i++)
            s += values[i] + "|";

        return s + "]";
    }


	 static public void removeAllConsoleAppenders(){
		 Logger root = Logger.getRootLogger();
		 // copy first, removing while enumerating the live list would skip entries
		 Vector appList = new Vector();
		 Enumeration apps = root.getAllAppenders();
		 while(apps.hasMoreElements()){
			 appList.addElement(apps.nextElement());
		 }
		 for(int i = 0; i < appList.size(); i++){
			 Appender app = (Appender)appList.elementAt(i);
			 // Uses the same test as hasConsoleOrFileAppender, so file appenders are removed as
			 // well.
			 if (app instanceof ConsoleAppender || app instanceof FileAppender) {
				 root.removeAppender(app);
			 }
		 }
	 }

}
