package jet.thinviewer;

import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.ObjectArray;

/**
 * Per-class pools shared by all callers. Both public methods synchronize on this class.
 */
public class ViewerRecycler {
	static Hashtable pools = new Hashtable(100);

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(ViewerRecycler.class
			.getName());

	/**
	 * Puts the object back into the pool kept for its class.
	 * 
	 * @param obj the object to recycle
	 */
	public static synchronized void recycleObject(Object obj) {
		// A null obj fails here with NullPointerException.
		Class cls = obj.getClass();
		ObjectArray oarray = (ObjectArray) pools.get(cls);
		if (oarray == null) {
			oarray = new ObjectArray(cls);
			pools.put(cls, oarray);
		}
		oarray.add(obj);
	}

	private static Object createObject(Class cls) {
		try {
			return cls.newInstance();
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
		// Creation failures are logged and give null.
		return null;
	}

	/**
	 * Takes an object from the pool of the given class, or creates a new one
	 * when no pool exists for that class yet.
	 * @param cls the class of the wanted object
	 * @return the object, or null if it could not be created
	 */
	public static synchronized Object getObject(Class cls) {
		Object obj = null;
		ObjectArray oarray = (ObjectArray) pools.get(cls);
		// A new instance comes from the no-arg constructor only while no pool exists for the
		// class. Afterwards objects come only from the pool.
		if (oarray == null) {
			obj = createObject(cls);
		} else
			obj = oarray.get();
		return obj;
	}

}
