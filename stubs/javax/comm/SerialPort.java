/*
 * Stand-in for javax.comm.SerialPort (Java Communications API, not served): constants and the
 * members this project calls.
 */
package javax.comm;

import java.util.TooManyListenersException;

/**
 * Only some javax.comm SerialPort methods are declared; real ones such as setDTR and isCTS are
 * absent.
 */
public abstract class SerialPort extends CommPort {
	public static final int DATABITS_5 = 5, DATABITS_6 = 6, DATABITS_7 = 7, DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1, STOPBITS_2 = 2, STOPBITS_1_5 = 3;
	public static final int PARITY_NONE = 0, PARITY_ODD = 1, PARITY_EVEN = 2, PARITY_MARK = 3, PARITY_SPACE = 4;
	public static final int FLOWCONTROL_NONE = 0, FLOWCONTROL_RTSCTS_IN = 1, FLOWCONTROL_RTSCTS_OUT = 2,
			FLOWCONTROL_XONXOFF_IN = 4, FLOWCONTROL_XONXOFF_OUT = 8;

	public abstract void setSerialPortParams(int baud, int dataBits, int stopBits, int parity)
			throws UnsupportedCommOperationException;

	public abstract void setFlowControlMode(int mode) throws UnsupportedCommOperationException;

	public abstract int getFlowControlMode();

	public abstract void addEventListener(SerialPortEventListener l) throws TooManyListenersException;

	public abstract void removeEventListener();

	public abstract void notifyOnRingIndicator(boolean enable);
}
