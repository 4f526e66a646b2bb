/*
 * Stand-in for javax.comm.CommPortIdentifier (Java Communications API, not served). There is no
 * serial hardware here: every known port name (the comma separated system property
 * "javax.comm.ports", default COM1..COM4 and /dev/ttyS0../dev/ttyS3) opens a port wired to a
 * SimulatedFaxModem, a class 2 fax modem answering AT commands. All simulated modems share one
 * phone line, so a fax sent from one port rings at the others.
 */
package javax.comm;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1, PORT_PARALLEL = 2;
	static Hashtable owners = new Hashtable();
	String name;

	CommPortIdentifier(String name) {
		this.name = name;
	}

	static boolean known(String name) {
		String list = System.getProperty("javax.comm.ports",
				"COM1,COM2,COM3,COM4,/dev/ttyS0,/dev/ttyS1,/dev/ttyS2,/dev/ttyS3");
		for (StringTokenizer st = new StringTokenizer(list, ","); st.hasMoreTokens();)
			if (st.nextToken().trim().equals(name)) return true;
		return false;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException {
		if (name == null || !known(name)) throw new NoSuchPortException(name);
		return new CommPortIdentifier(name);
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return PORT_SERIAL;
	}

	public String getCurrentOwner() {
		return (String)owners.get(name);
	}

	public boolean isCurrentlyOwned() {
		return owners.get(name) != null;
	}

	public synchronized CommPort open(String appName, int timeout) throws PortInUseException {
		synchronized (owners) {
			String o = (String)owners.get(name);
			if (o != null) throw new PortInUseException(o);
			owners.put(name, appName == null ? "" : appName);
		}
		return new SimulatedSerialPort(name);
	}

	static void release(String name) {
		owners.remove(name);
	}
}
