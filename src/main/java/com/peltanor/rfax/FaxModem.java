package com.peltanor.rfax;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;

/**
 * A fax modem on a serial port, driven with AT commands. open() opens the port and sets the modem
 * up; sendFax() dials and sends the pages of the FaxProducer given to open (class 2 / 2.0: the
 * modem does the T.30 protocol, the pages go as T.4 line data). FaxReceiverModem builds the
 * receiving side on the same helpers, including the class 1 frame ones.
 */
public class FaxModem {
	public static final double TRAINING_SECONDS = 1.5;
	// class 1 modulation for the class 2 bit rate codes 0..5 (V.27ter/V.29, and the V.17 ones)
	public static final int[] brClass2_to_Class1 = { 24, 48, 72, 96, 121, 145 };
	public static final int[] brClass2_to_Class1V = { 24, 48, 73, 97, 121, 145 };
	// the byte with its bits in reverse order
	public static final int[] reverseBytes = new int[256];
	static {
		for (int i = 0; i < 256; i++) {
			int r = 0;
			for (int b = 0; b < 8; b++)
				if ((i & (1 << b)) != 0) r |= 0x80 >> b;
			reverseBytes[i] = r;
		}
	}

	// settings
	public int resolution = 1;
	public int bitRate = 3;
	public int timeout = 60;
	public int maxRetries = 3;
	public int faxClass = 2;
	public int flowControl = 0;
	public boolean debug = false;
	public boolean directBitOrder = true;
	public boolean dialTone = true;
	public boolean log = false;
	public String ownId = "";
	public String ATFlowControlRTSCTS = "AT&K3";
	public String ATFlowControlXONXOFF = "AT&K4";
	public String ATFlowControlNone = "AT&K0";
	public String resetCommand = "ATZ";
	public int resetDelay = 0;
	public String noEcho = "ATE0";
	public String initString = "AT";
	public String[] initCommands = new String[0];
	public String lastError = "";

	// state
	protected String port = "COM1";
	protected CommPortIdentifier portIdentifier;
	protected SerialPort serialPort;
	protected InputStream inputStream;
	protected OutputStream outputStream;
	protected FaxStatusListener listener;
	protected FaxProducer producer;
	protected Capabilities cap = new Capabilities();
	protected T4Encoder encoder = new T4Encoder();
	protected String remoteId = "";
	protected boolean supportsClass1, supportsClass2, supportsClass20;
	protected boolean AtFBOR = true;
	protected int[] class1Rates = new int[0];
	/**
	 * Code of the last connection line seen: 2 RING, 3 NO CARRIER, 4 ERROR, 5 +FCON (a fax
	 * connection), 6 BUSY, 7 NO DIALTONE; -1 before any.
	 */
	protected int lastResponse = -1;
	/**
	 * +FPTS page result (1 good) and +FET post page code: 0 more pages, 1 end of procedure
	 * (EOP), 2 another document (EOM); -1 when not reported.
	 */
	protected int pageCode = -1;
	protected int postPageCode = -1;
	protected StringBuffer logText = new StringBuffer();

	public void setPortName(String port) {
		this.port = port;
	}

	public void setInitString(String s) {
		initString = s == null ? "" : s;
	}

	/**
	 * Opens the port and sets up the modem; the producer gives the pages to send.
	 */
	public boolean open(FaxProducer producer) throws Exception {
		this.producer = producer;
		if (producer instanceof FaxStatusListener) listener = (FaxStatusListener)producer;
		if (listener != null) listener.faxProgress(1, 0);
		portIdentifier = CommPortIdentifier.getPortIdentifier(port);
		serialPort = (SerialPort)portIdentifier.open("RFax", 2000);
		((CommPort)serialPort).enableReceiveTimeout(1000);
		outputStream = ((CommPort)serialPort).getOutputStream();
		inputStream = ((CommPort)serialPort).getInputStream();
		serialPort.setSerialPortParams(19200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		if (listener != null) listener.faxProgress(2, 0);
		if (!initModem()) throw new Exception(lastError);
		return true;
	}

	public boolean close() {
		if (listener != null) listener.faxProgress(5, 0);
		if (serialPort != null) {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
				lastError = e.getMessage();
			}
			((CommPort)serialPort).close();
			serialPort = null;
		}
		return true;
	}

	protected boolean initModem() {
		if (!sendATCommand(resetCommand)) {
			lastError = "Could not reset modem with " + resetCommand;
			return false;
		}
		if (resetDelay > 0) softDelay(resetDelay);
		sendATCommand(noEcho);
		if (flowControl == 2 && ATFlowControlRTSCTS.length() > 0) sendATCommand(ATFlowControlRTSCTS);
		if (flowControl == 1 && ATFlowControlXONXOFF.length() > 0) sendATCommand(ATFlowControlXONXOFF);
		if (flowControl == 0 && ATFlowControlNone.length() > 0) sendATCommand(ATFlowControlNone);
		if (initString.length() > 0) sendATCommand(initString);
		queryCapabilities();
		// a class the modem lacks is replaced by one it has
		if (faxClass == 1 && !supportsClass1) faxClass = supportsClass2 ? 2 : 20;
		if (faxClass == 2 && !supportsClass2 && supportsClass20) faxClass = 20;
		if (faxClass == 20 && !supportsClass20 && supportsClass2) faxClass = 2;
		String cls = faxClass == 20 ? "2.0" : String.valueOf(faxClass);
		if (!sendATCommand("AT+FCLASS=" + cls)) {
			lastError = "Could not set class " + cls;
			return false;
		}
		if (faxClass == 1) {
			queryBR();
			return true;
		}
		sendATCommand((faxClass == 20 ? "AT+FBO=" : "AT+FBOR=") + (directBitOrder ? "0" : "1"));
		if (ownId.length() > 0) sendATCommand((faxClass == 20 ? "AT+FLI=\"" : "AT+FLID=\"") + ownId + "\"");
		sendATCommand((faxClass == 20 ? "AT+FCC=" : "AT+FDCC=") + resolution + "," + bitRate + ",0,2,0,0,0,0");
		for (int i = 0; i < initCommands.length; i++) sendATCommand(initCommands[i]);
		return true;
	}

	/**
	 * Asks the modem for its fax classes (AT+FCLASS=?).
	 */
	protected void queryCapabilities() {
		supportsClass1 = supportsClass2 = supportsClass20 = false;
		if (!sendATCommandnoWait("AT+FCLASS=?")) return;
		String line;
		while ((line = readLine(timeout * 1000)) != null) {
			if (line.equals("OK") || line.equals("ERROR")) break;
			if (line.startsWith("AT") || line.length() == 0) continue;
			String[] parts = line.replace('(', ' ').replace(')', ' ').split(",");
			for (int i = 0; i < parts.length; i++) {
				String p = parts[i].trim();
				if (p.equals("1")) supportsClass1 = true;
				if (p.equals("2")) supportsClass2 = true;
				if (p.equals("2.0")) supportsClass20 = true;
			}
		}
	}

	/**
	 * Asks a class 1 modem for its modulations (AT+FTM=?).
	 */
	protected void queryBR() {
		if (!sendATCommandnoWait("AT+FTM=?")) return;
		String line;
		while ((line = readLine(timeout * 1000)) != null) {
			if (line.equals("OK") || line.equals("ERROR")) break;
			if (line.startsWith("AT") || line.length() == 0) continue;
			String[] parts = line.split(",");
			class1Rates = new int[parts.length];
			for (int i = 0; i < parts.length; i++)
				try {
					class1Rates[i] = Integer.parseInt(parts[i].trim());
				} catch (NumberFormatException e) {
				}
		}
	}

	/**
	 * Dials number and sends every page the producer gives (class 2 / 2.0).
	 */
	public boolean sendFax(String number) throws Exception {
		if (faxClass == 1) {
			lastError = "Sending needs a class 2 or 2.0 modem";
			return false;
		}
		if (listener != null) listener.faxProgress(3, 0);
		if (!sendATCommandnoWait((dialTone ? "ATDT" : "ATDP") + number)) return false;
		if (!waitForOK("OK", false) || lastResponse != 5) {
			if (lastError.length() == 0) lastError = "No fax connection to " + number;
			hangup();
			return false;
		}
		int page = 0;
		Image img = producer == null ? null : producer.getFaxPage(0);
		while (img != null) {
			if (listener != null) listener.faxProgress(4, page + 1);
			byte[] data = encoder.encode(img);
			if (!sendATCommandnoWait(faxClass == 20 ? "AT+FDT" : "AT+FDT") || !waitForOK("CONNECT", true)) {
				lastError = "Modem did not accept page " + (page + 1);
				hangup();
				return false;
			}
			writeData(data);
			if (!waitForOK("OK", false)) {
				lastError = "Page " + (page + 1) + " not sent";
				hangup();
				return false;
			}
			img = producer.getFaxPage(++page);
			pageCode = -1;
			if (!sendATCommand((faxClass == 20 ? "AT+FET=" : "AT+FET=") + (img == null ? 2 : 0)) || pageCode == 2) {
				lastError = "Page " + page + " refused by the remote station";
				hangup();
				return false;
			}
		}
		hangup();
		return page > 0;
	}

	/**
	 * Sends page data with DLE doubled and ends it with DLE ETX; the bits go least significant
	 * first unless directBitOrder is off.
	 */
	protected void writeData(byte[] data) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream(data.length + data.length / 16 + 2);
		for (int i = 0; i < data.length; i++) {
			int c = data[i] & 0xFF;
			if (directBitOrder) c = reverseBytes[c];
			if (c == 16) b.write(16);
			b.write(c);
		}
		b.write(16);
		b.write(3);
		outputStream.write(b.toByteArray());
		outputStream.flush();
	}

	protected boolean hangup() {
		return sendATCommand("ATH");
	}

	public boolean sendATCommand(String cmd) {
		if (!sendATCommandnoWait(cmd)) return false;
		return waitForOK("OK", false);
	}

	public boolean sendATCommandnoWait(String cmd) {
		if (log) addLogLn(">" + cmd);
		try {
			outputStream.write((cmd + "\r").getBytes("ISO-8859-1"));
			outputStream.flush();
			return true;
		} catch (Exception e) {
			lastError = "Could not write to port: " + e.getMessage();
			return false;
		}
	}

	/**
	 * Reads one response line; null when nothing came within ms.
	 */
	protected String readLine(long ms) {
		StringBuffer sb = new StringBuffer();
		long end = System.currentTimeMillis() + ms;
		try {
			while (System.currentTimeMillis() < end) {
				int c = inputStream.read();
				if (c == -1) continue;
				if (log) addLogCh(c);
				if (c == '\n') continue;
				if (c == '\r') {
					if (sb.length() > 0) return sb.toString();
					continue;
				}
				sb.append((char)c);
			}
		} catch (IOException e) {
			lastError = e.getMessage();
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * Reads response lines until one starts with expected (true), or the command ends with ERROR,
	 * NO CARRIER, BUSY, NO DIALTONE or nothing comes within timeout seconds (false). Unless exact
	 * is set, OK also ends the wait with true. The fax lines on the way (+FCON, +FCSI/+FTSI,
	 * +FDCS, +FPTS, +FET, +FHNG) are noted.
	 */
	public boolean waitForOK(String expected, boolean exact) {
		while (true) {
			String line = readLine(timeout * 1000L);
			if (line == null) {
				lastError = "Timeout waiting for " + expected;
				return false;
			}
			line = line.trim();
			if (line.startsWith("AT")) continue; // echo
			if (line.startsWith("+FCON") || line.startsWith("+FCO")) lastResponse = 5;
			else if (line.startsWith("+FCSI") || line.startsWith("+FTSI") || line.startsWith("+FCI") || line.startsWith("+FTI"))
				remoteId = unquote(line.substring(line.indexOf(':') + 1));
			else if (line.startsWith("+FDCS") || line.startsWith("+FCS")) decodeClass2Params(line.substring(line.indexOf(':') + 1));
			else if (line.startsWith("+FPTS") || line.startsWith("+FPS")) pageCode = firstNumber(line);
			else if (line.startsWith("+FET")) {
				int n = firstNumber(line);
				postPageCode = n == 2 ? 1 : n == 1 ? 2 : n;
			} else if (line.startsWith("+FHNG") || line.startsWith("+FHS")) {
				int n = firstNumber(line);
				if (n != 0) lastError = "Call ended with code " + n;
			} else if (line.equals("RING")) lastResponse = 2;
			if (line.startsWith(expected)) return true;
			if (line.equals("NO CARRIER")) {
				lastResponse = 3;
				if (lastError.length() == 0) lastError = "NO CARRIER";
				return false;
			}
			if (line.equals("ERROR")) {
				lastResponse = 4;
				lastError = "ERROR";
				return false;
			}
			if (line.equals("BUSY") || line.equals("NO DIALTONE") || line.equals("NO ANSWER")) {
				lastResponse = line.equals("BUSY") ? 6 : 7;
				lastError = line;
				return false;
			}
			if (!exact && line.equals("OK")) return true;
		}
	}

	static String unquote(String s) {
		s = s.trim();
		if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2) s = s.substring(1, s.length() - 1);
		return s;
	}

	static int firstNumber(String line) {
		String s = line.substring(line.indexOf(':') + 1).trim();
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
		try {
			return Integer.parseInt(s.substring(0, i));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * vr,br,wd,ln,df,ec,bf,st of a class 2 +FDCS line into cap.
	 */
	protected void decodeClass2Params(String s) {
		String[] p = s.trim().split(",");
		try {
			cap = new Capabilities();
			if (p.length > 0) cap.resolution = Integer.parseInt(p[0].trim()) > 0 ? 1 : 0;
			if (p.length > 1) {
				int br = Integer.parseInt(p[1].trim());
				if (br >= 0 && br < brClass2_to_Class1.length) cap.rate = brClass2_to_Class1[br];
			}
			if (p.length > 2) {
				int wd = Integer.parseInt(p[2].trim());
				cap.width = wd == 1 ? 2048 : wd == 2 ? 2432 : 1728;
			}
			if (p.length > 4) cap.huffman = Integer.parseInt(p[4].trim()) + 1;
			cap.t4 = true;
		} catch (NumberFormatException e) {
		}
	}

	// class 1 helpers

	protected boolean sendClass1FTH(int mod) {
		return sendATCommandnoWait("AT+FTH=" + mod) && waitForOK("CONNECT", true);
	}

	protected boolean enterFrameReceiveMode() {
		return sendATCommandnoWait("AT+FRH=3") && waitForOK("CONNECT", true);
	}

	/**
	 * Sends an HDLC frame (after AT+FTH ... CONNECT); the modem answers CONNECT for a frame that
	 * is not the last and OK for the last.
	 */
	protected boolean sendFrame(HDLCFrame f) {
		try {
			byte[] raw = f.getRawData();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int i = 0; i < raw.length; i++) {
				if ((raw[i] & 0xFF) == 16) b.write(16);
				b.write(raw[i]);
			}
			b.write(16);
			b.write(3);
			outputStream.write(b.toByteArray());
			outputStream.flush();
		} catch (IOException e) {
			lastError = e.getMessage();
			return false;
		}
		return waitForOK(f.isLast() ? "OK" : "CONNECT", true);
	}

	protected boolean sendFrameWithRetry(HDLCFrame f) {
		for (int i = 0; i <= maxRetries; i++)
			if (sendFrame(f)) return true;
		return false;
	}

	/**
	 * Reads an HDLC frame (after AT+FRH=3 CONNECT) up to DLE ETX.
	 */
	protected HDLCFrame waitForFrame(int ms) {
		byte[] buf = new byte[256];
		int n = 0;
		boolean dle = false;
		long end = System.currentTimeMillis() + ms;
		try {
			while (System.currentTimeMillis() < end) {
				int c = inputStream.read();
				if (c == -1) continue;
				if (dle) {
					dle = false;
					if (c == 3) return new HDLCFrame(buf, n);
					if (c != 16) continue;
				} else if (c == 16) {
					dle = true;
					continue;
				}
				if (n < buf.length) buf[n++] = (byte)c;
			}
		} catch (IOException e) {
			lastError = e.getMessage();
		}
		lastError = "No frame received";
		return null;
	}

	// files and log

	protected boolean writeFile(String name, byte[] data, int count) {
		try {
			FileOutputStream out = new FileOutputStream(name);
			try {
				out.write(data, 0, count);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			lastError = e.getMessage();
			return false;
		}
	}

	protected byte[] readFile(String name) throws IOException {
		FileInputStream in = new FileInputStream(name);
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) b.write(buf, 0, n);
			return b.toByteArray();
		} finally {
			in.close();
		}
	}

	protected void softDelay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	protected void addLogLn(String s) {
		logText.append(s).append('\n');
		if (debug) System.out.println(s);
	}

	protected void addLogCh(int c) {
		logText.append((char)c);
	}

	public String getLog() {
		return logText.toString();
	}
}
