/*
 * Stand-in for javax.comm.SerialPortEvent (Java Communications API, not served).
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {
	public static final int DATA_AVAILABLE = 1, OUTPUT_BUFFER_EMPTY = 2, CTS = 3, DSR = 4, RI = 5,
			CD = 6, OE = 7, PE = 8, FE = 9, BI = 10;
	int type;
	boolean oldValue, newValue;

	public SerialPortEvent(SerialPort src, int type, boolean oldValue, boolean newValue) {
		super(src);
		this.type = type;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public int getEventType() {
		return type;
	}

	public boolean getNewValue() {
		return newValue;
	}

	public boolean getOldValue() {
		return oldValue;
	}
}
