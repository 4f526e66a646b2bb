/*
 * Process-wide appender that buffers JRLoggingEvents per NDC value. append files each qualifying
 * event under the thread's NDC, registering that key on first sight and stopping at bufferSize
 * entries. Callers read a buffer through getErrorsByID or getErrorCount and free it with
 * releaseEngine. It also wraps an AppenderAttachableImpl whose methods lock on that object; append
 * does not forward events to it.
 */
package jet.log;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.NDC;
import org.apache.log4j.Priority;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.LoggingEvent;

//This class is a simple appender which keeps the logged events per engine,
//keyed by the current NDC.
//Only the events whose level is at or above the level set through
//setLevel(Level) are recorded.
//-------------------------------------------------------------------
public class JRMemoryAppender extends AppenderSkeleton {
	//The total number of errors followed
	private int errorCount;

	//The message buffer, Hashtable:engineID -> Vector(errors)
	private Hashtable errorsByEngine = new Hashtable();

	//the Appender's recording levels
	private Level level = Level.FATAL;

	/**
	 * Created lazily by getMemoryAppender and then reused.
	 */
	private static JRMemoryAppender instance;

	private boolean cacheToFile = true;

	/**
	 * Can hold duplicates if registerEngine is called twice for the same ID.
	 */
	Vector activeEngines;
	AppenderAttachableImpl appenderAttachable;
	/**
	 * Static, so setBufferSize on any instance changes the cap for all; the default is 10.
	 */
	private static int bufferSize = 10;

	public void setBufferSize(int ibuff){
		bufferSize = ibuff;
	}

	public int getBufferSize(){
		return bufferSize;
	}

	public void close(){
	}

	/**
	 * The level starts at FATAL, so only FATAL events are recorded until it is lowered.
	 */
	public void setLevel(Level lev){
		level = lev;

	}

	/**
	 * Replaces any existing buffer for the ID with an empty one, dropping events it held.
	 */
	public synchronized void registerEngine(String engID){
		activeEngines.add(engID);
		errorsByEngine.put(engID, new Vector());

	}

	/**
	 * Every matching entry is removed from activeEngines.
	 */
	public synchronized void releaseEngine(String engID){
		while (activeEngines.remove(engID));
		clear(engID);
	}


	public boolean isAttached(Appender appender){
		return appenderAttachable.isAttached(appender);
	}

	public String toString(){
		return errorsByEngine.toString();
	}

	/**
	 * Returns 0 for an unregistered engine.
	 */
	public int getErrorCount(String engID){
		Vector nv= (Vector)errorsByEngine.get(engID);
		if(nv!=null)
			return  nv.size();
		else
			return 0;
	}

	//The singleton instance
	public static JRMemoryAppender getMemoryAppender(){
		if(instance == null){
			instance = new JRMemoryAppender();
			instance.setName(JRMemoryAppender.class.getName());
		}
		return instance;
	}

	public Appender getAppender(String name){
		synchronized(appenderAttachable){
			return appenderAttachable.getAppender(name);
		}
	}

	/**
	 * Returns the stored Vector itself, or null for an unknown engine.
	 */
	public Vector getErrorsByID(String engID){
		Object obj = errorsByEngine.get(engID);
		if(obj!=null){
			return (Vector) obj;
		}else{
			return null;
		}
	}

	public boolean requiresLayout(){
		return false;
	}

	/**
	 * log4j's doAppend calls this while holding this appender's lock, the same lock that
	 * registerEngine and releaseEngine take. Events that are not JRLoggingEvents, and threads with
	 * no NDC, are ignored.
	 */
	public void append(LoggingEvent anEvent) {
	   if (anEvent.getLevel().isGreaterOrEqual(level)) {
	     File ft = null;

	     if(anEvent instanceof JRLoggingEvent){
	    	 JRLoggingEvent eve = (JRLoggingEvent) anEvent;
	    	 String NDCID = NDC.get();

		     if ( NDCID != null ){
				 // Checking first keeps an existing buffer from being reset by registerEngine.
				 if ( !activeEngines.contains(NDCID) ) {
					 registerEngine(NDCID);
				 }

				 Vector nv= (Vector)errorsByEngine.get(NDCID);
				 // Once a buffer holds bufferSize events, later ones are silently dropped, so with
				 // the default of 10 only the first 10 are kept.
				 if( nv.size()<bufferSize){
					 nv.addElement(anEvent);
				 }
		     }
	     }
	   }
	}

	private void clearAll(){
	   errorsByEngine.clear();
	   errorCount = 0;
	}

	/**
	 * The Vector is emptied before removal, so a caller still holding it from getErrorsByID sees
	 * it empty.
	 */
	private void clear(String engID){
		Vector nv= (Vector)errorsByEngine.get(engID);
		if(nv!=null){
			nv.removeAllElements();
			errorsByEngine.remove(engID);
		}
	}

	public void addAppender(Appender newAppender){
		synchronized(appenderAttachable){
			appenderAttachable.addAppender(newAppender);
		 }
	}

	/**
	 * Private, so instances come only from getMemoryAppender.
	 */
	private JRMemoryAppender(){
		activeEngines= new Vector();
		appenderAttachable = new AppenderAttachableImpl();
	}

	public Enumeration getAllAppenders(){
		synchronized(appenderAttachable){
			return appenderAttachable.getAllAppenders();
		}
	}

	public void removeAllAppenders(){
		synchronized(appenderAttachable){
			appenderAttachable.removeAllAppenders();
		}

	}

	public void removeAppender(Appender appender){
		synchronized(appenderAttachable){
			appenderAttachable.removeAppender(appender);
		}
	}

	public void removeAppender(String appender){
		synchronized(appenderAttachable){
			appenderAttachable.removeAppender(appender);
		}
	}

	/**
	 * Returns the live Vector.
	 */
	public Vector getActiveEngines() {
		return activeEngines;
	}

	private File getTempFile(String engID){
		return null;
	}
}
