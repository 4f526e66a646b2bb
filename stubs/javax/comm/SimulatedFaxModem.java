/*
 * Part of the javax.comm stand-in: a simulated class 2 fax modem behind a SimulatedSerialPort.
 * It answers the AT commands a fax program sends (ATZ, ATE, AT+FCLASS, AT+FLID, AT+FDCC, ATD,
 * AT+FDT, AT+FET, ATA, AT+FDR, ATH ...). All simulated modems hang on one phone line: the pages a
 * modem sends (T.4 data as the computer gave it, DLE unstuffed) are queued on the line, and every
 * other open modem then rings until one answers and takes the fax with AT+FDR.
 */
package javax.comm;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class SimulatedFaxModem {
	/**
	 * A fax on the phone line: who sent it, to which number, its pages (byte[] each).
	 */
	public static class Fax {
		public String senderId;
		public String number;
		public Vector pages = new Vector();
		SimulatedFaxModem from;
	}

	static final Vector line = new Vector();
	/**
	 * Every fax sent so far, for a look at what went over the line.
	 */
	public static final Vector sent = new Vector();

	final SimulatedSerialPort port;
	StringBuffer command = new StringBuffer();
	boolean echo = true;
	String fclass = "0";
	String localId = "";
	// sending
	Fax outgoing;
	boolean connected;
	ByteArrayOutputStream pageData;
	boolean dle;
	// receiving
	Fax incoming;
	int pageIndex;
	boolean closed;
	Thread ringer;

	SimulatedFaxModem(SimulatedSerialPort port) {
		this.port = port;
		ringer = new Thread("ring " + port.getName()) {
			public void run() {
				while (!closed) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						return;
					}
					if (!closed && incoming == null && !connected && waitingFax() != null) {
						respond("RING");
						port.ring();
					}
				}
			}
		};
		ringer.setDaemon(true);
		ringer.start();
	}

	public static void clearLine() {
		synchronized (line) {
			line.removeAllElements();
		}
		sent.removeAllElements();
	}

	Fax waitingFax() {
		synchronized (line) {
			for (int i = 0; i < line.size(); i++) {
				Fax f = (Fax)line.elementAt(i);
				if (f.from != this) return f;
			}
		}
		return null;
	}

	void close() {
		closed = true;
		ringer.interrupt();
	}

	void respond(String s) {
		try {
			port.toHost(("\r\n" + s + "\r\n").getBytes("ISO-8859-1"));
		} catch (java.io.UnsupportedEncodingException e) {
		}
	}

	synchronized void fromHost(int c) {
		if (pageData != null) {
			// page data after AT+FDT CONNECT, up to DLE ETX
			if (dle) {
				dle = false;
				if (c == 3) {
					outgoing.pages.addElement(pageData.toByteArray());
					pageData = null;
					respond("OK");
					return;
				}
				if (c == 16) pageData.write(16);
				return;
			}
			if (c == 16) dle = true;
			else pageData.write(c);
			return;
		}
		if (echo) port.toHost(new byte[] { (byte)c });
		if (c == '\r') {
			String cmd = command.toString().trim();
			command.setLength(0);
			if (cmd.length() > 0) execute(cmd);
		} else if (c != '\n')
			command.append((char)c);
	}

	/**
	 * Fixed session values reported on every dial, answer and page; unlike a real modem, nothing
	 * is negotiated and AT+FDCC does not change them.
	 */
	static final String PARAMS = "1,3,0,2,0,0,0,0";

	void execute(String cmd) {
		String u = cmd.toUpperCase();
		if (!u.startsWith("AT")) {
			respond("ERROR");
			return;
		}
		String a = u.substring(2);
		// Speaker, result-code, S-register, bit-order and capability commands get OK and change
		// nothing, where a real modem would apply them.
		if (a.length() == 0 || a.equals("Z") || a.startsWith("&") || a.startsWith("Q") || a.startsWith("V")
				|| a.startsWith("+FBOR") || a.startsWith("+FBO=") || a.startsWith("+FDCC") || a.startsWith("+FCC")
				|| a.startsWith("+FCR") || a.startsWith("+FNR") || a.startsWith("+FBUG") || a.startsWith("+FBU")
				|| a.startsWith("S") || a.startsWith("M") || a.startsWith("L") || a.startsWith("X")) {
			if (a.equals("Z")) {
				echo = true;
				fclass = "0";
			}
			respond("OK");
		} else if (a.startsWith("E")) {
			echo = !a.equals("E0");
			respond("OK");
		} else if (a.equals("+FCLASS=?")) {
			respond("0,2");
			respond("OK");
		} else if (a.equals("+FCLASS?")) {
			respond(fclass);
			respond("OK");
		} else if (a.startsWith("+FCLASS=")) {
			String v = a.substring(8);
			if (v.equals("0") || v.equals("2")) {
				fclass = v;
				respond("OK");
			} else
				respond("ERROR");
		} else if (a.startsWith("+FLID=") || a.startsWith("+FLI=")) {
			String id = cmd.substring(cmd.indexOf('=') + 1).trim();
			if (id.startsWith("\"") && id.endsWith("\"") && id.length() >= 2) id = id.substring(1, id.length() - 1);
			localId = id;
			respond("OK");
		} else if (a.startsWith("D")) {
			dial(a.substring(1));
		} else if (a.equals("+FDT")) {
			if (!connected) {
				respond("ERROR");
				return;
			}
			respond("+FDCS:" + PARAMS);
			respond("CONNECT");
			pageData = new ByteArrayOutputStream();
			dle = false;
		} else if (a.startsWith("+FET=")) {
			if (!connected) {
				respond("ERROR");
				return;
			}
			respond("+FPTS:1");
			if (a.equals("+FET=2")) {
				respond("+FHNG:0");
				synchronized (line) {
					line.addElement(outgoing);
				}
				sent.addElement(outgoing);
				connected = false;
				outgoing = null;
			}
			respond("OK");
		} else if (a.equals("A")) {
			Fax f = waitingFax();
			if (f == null || !fclass.equals("2")) {
				respond("NO CARRIER");
				return;
			}
			synchronized (line) {
				line.removeElement(f);
			}
			incoming = f;
			pageIndex = 0;
			respond("+FCON");
			respond("+FTSI:\"" + f.senderId + "\"");
			respond("+FDCS:" + PARAMS);
			respond("OK");
		} else if (a.equals("+FDR")) {
			if (incoming == null) {
				respond("ERROR");
				return;
			}
			if (pageIndex >= incoming.pages.size()) {
				respond("+FHNG:0");
				respond("OK");
				return;
			}
			respond("+FCFR");
			respond("+FDCS:" + PARAMS);
			respond("CONNECT");
			byte[] p = (byte[])incoming.pages.elementAt(pageIndex++);
			ByteArrayOutputStream b = new ByteArrayOutputStream(p.length + 16);
			for (int i = 0; i < p.length; i++) {
				if ((p[i] & 0xFF) == 16) b.write(16);
				b.write(p[i]);
			}
			b.write(16);
			b.write(3);
			port.toHost(b.toByteArray());
			respond("+FPTS:1");
			respond("+FET:" + (pageIndex < incoming.pages.size() ? 0 : 2));
			respond("OK");
		} else if (a.startsWith("H")) {
			connected = false;
			outgoing = null;
			incoming = null;
			respond("OK");
		} else
			respond("ERROR");
	}

	/**
	 * Unlike a real line, any non-empty number connects at once in class 2 with no ringing or
	 * answer, and the finished fax rings every other open modem whatever number was dialled.
	 */
	void dial(String number) {
		if (number.startsWith("T") || number.startsWith("P")) number = number.substring(1);
		if (!fclass.equals("2")) {
			respond("NO CARRIER");
			return;
		}
		if (number.trim().length() == 0) {
			respond("NO DIALTONE");
			return;
		}
		outgoing = new Fax();
		outgoing.senderId = localId;
		outgoing.number = number.trim();
		outgoing.from = this;
		connected = true;
		respond("+FCON");
		respond("+FCSI:\"" + number.trim() + "\"");
		respond("+FDIS:" + PARAMS);
		respond("OK");
	}
}
