/*
 * Part of the javax.comm stand-in: a serial port whose other end is a SimulatedFaxModem instead
 * of hardware. Bytes written go to the modem; the modem's answers are read from the input
 * stream (a read waits at most the receive timeout, then gives -1).
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

class SimulatedSerialPort extends SerialPort {
	private final byte[] buf = new byte[1 << 20];
	private int head = 0, tail = 0;
	private int receiveTimeout = -1;
	private int flowControl = FLOWCONTROL_NONE;
	private boolean closed = false;
	private boolean notifyRing = false;
	private SerialPortEventListener listener;
	final SimulatedFaxModem modem;

	SimulatedSerialPort(String name) {
		this.name = name;
		modem = new SimulatedFaxModem(this);
	}

	/**
	 * Called by the modem: bytes for the computer.
	 */
	synchronized void toHost(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			buf[tail] = b[i];
			tail = (tail + 1) % buf.length;
		}
		notifyAll();
	}

	/**
	 * Called by the modem on each ring.
	 */
	void ring() {
		SerialPortEventListener l = listener;
		if (notifyRing && l != null) l.serialEvent(new SerialPortEvent(this, SerialPortEvent.RI, false, true));
	}

	synchronized int read() throws IOException {
		long end = receiveTimeout < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + receiveTimeout;
		while (head == tail) {
			if (closed) return -1;
			long left = end - System.currentTimeMillis();
			if (left <= 0) return -1;
			try {
				wait(Math.min(left, 200));
			} catch (InterruptedException e) {
				return -1;
			}
		}
		int c = buf[head] & 0xFF;
		head = (head + 1) % buf.length;
		return c;
	}

	synchronized int available() {
		return (tail - head + buf.length) % buf.length;
	}

	public InputStream getInputStream() throws IOException {
		return new InputStream() {
			public int read() throws IOException {
				return SimulatedSerialPort.this.read();
			}

			public int available() {
				return SimulatedSerialPort.this.available();
			}
		};
	}

	public OutputStream getOutputStream() throws IOException {
		return new OutputStream() {
			public void write(int b) throws IOException {
				if (closed) throw new IOException("port closed");
				modem.fromHost(b & 0xFF);
			}
		};
	}

	public void close() {
		if (closed) return;
		closed = true;
		modem.close();
		CommPortIdentifier.release(name);
		synchronized (this) {
			notifyAll();
		}
	}

	public void enableReceiveTimeout(int ms) {
		receiveTimeout = ms;
	}

	public void setSerialPortParams(int baud, int dataBits, int stopBits, int parity) {
	}

	public void setFlowControlMode(int mode) {
		flowControl = mode;
	}

	public int getFlowControlMode() {
		return flowControl;
	}

	public void addEventListener(SerialPortEventListener l) throws TooManyListenersException {
		if (listener != null) throw new TooManyListenersException();
		listener = l;
	}

	public void removeEventListener() {
		listener = null;
	}

	public void notifyOnRingIndicator(boolean enable) {
		notifyRing = enable;
	}
}
