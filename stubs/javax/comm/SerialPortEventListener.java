/*
 * Stand-in for javax.comm.SerialPortEventListener (Java Communications API, not served).
 */
package javax.comm;

import java.util.EventListener;

public interface SerialPortEventListener extends EventListener {
	public void serialEvent(SerialPortEvent ev);
}
