/*
 * Speaks SMTP over a plain socket, one CRLF-terminated line at a time. connect must run first,
 * because it creates the socket, reader and writer that every other method uses. Each command
 * method refills the shared buffer, writes it through send and returns the code that readReply
 * parses from the answer. The SMTP_data_* methods write body lines without reading replies, so
 * they belong between SMTP_databegin and SMTP_dataend. I/O errors are logged, not thrown, so a
 * failed exchange shows up as reply code -1.
 */
package jet.report.mail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

/* package */  class SMTPprotocol {

	public final static int DEFAULT_MAILPORT = 25;

	private String host;
	private int port;
	private Socket socket;
	private BufferedReader reader;
	private BufferedWriter writer;


	/**
	 * Scratch line shared by all commands and by the mailtools encoders, which clear and refill
	 * it.
	 */
	private StringBuffer buffer;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(SMTPprotocol.class.getName());

	public SMTPprotocol(String host) {
		this(host, DEFAULT_MAILPORT);
	}

	public SMTPprotocol(String host, int port) {
		this.host = host;
		this.port = port;
		buffer = new StringBuffer(76);
	}

	/**
	 * Returns one reply code per recipient, in vector order; an empty vector sends nothing and
	 * gives an empty array.
	 */
	public int[] SMTP_rcpt(Vector vect) {
		int counter[] = new int[vect.size()];
		for (int i = 0; i < vect.size(); i++) {
			buffer.setLength(0);
			buffer.append("RCPT TO:<").append((String) vect.elementAt(i)).append(">\r\n");
			send(buffer.toString());
			counter[i] = readReply();
		}
		return counter;
	}
	public void disconnect() {
		try {
			socket.close();
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}
	}

	/**
	 * This method will send the content of file encoded in Base64,
	 * one line of at most 76 characters at a time.
	 */
	public void SMTP_data_Base64(File attachFile) throws Exception {
		// Base64Encode returns 1 while input may remain and -1 at end of file; starting at 1 makes
		// the loop run at least once.
		int sizeRead = 1;
		FileInputStream inFile = new FileInputStream(attachFile);
		try {
		while (sizeRead == 1) {
			sizeRead = mailtools.Base64Encode(inFile, buffer);
			// The call that returns -1 still leaves its partial line in buffer, so that line is
			// sent too; for a file whose length is a multiple of 57 bytes this last line is empty.
			send(buffer.append("\r\n").toString());
		}
		} finally {
			inFile.close();
		}
	}


	/**
	 * This method will send the DATA command and return the server reply code.
	 */
	public int SMTP_databegin() {
		buffer.setLength(0);
		buffer.append("DATA\r\n");
		send(buffer.toString());
		return readReply();
	}
	public int SMTP_dataend() {
		buffer.setLength(0);
		buffer.append(".\r\n");
		send(buffer.toString());
		return readReply();
	}
	public int SMTP_mail(String mailfrom) {
		buffer.setLength(0);
		buffer.append("MAIL FROM:<").append(mailfrom).append(">\r\n");
		send(buffer.toString());
		return readReply();
	}

	public int SMTP_rset() {
		buffer.setLength(0);
		buffer.append("RSET\r\n");
		send(buffer.toString());
		return readReply();
	}


	/**
	 * Continuation lines of a multi-line reply are read through to the last line. Its first three
	 * characters give the code, so "250 OK" gives 250; non-digits give -1.
	 */
	private int readReply() {
		String line = null;
		try {
			line = reader.readLine();
			// A dash in the fourth column, as in "250-SIZE", marks a continuation line.
			while (line != null && line.length() > 3 && line.charAt(3) == '-') {
				dump(new StringBuffer().append("Server : ").append(line).toString());
				line = reader.readLine();
			}
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}
		dump(new StringBuffer().append("Server : ").append(line).toString());

		try {
			// A null line after end of stream or a read error makes substring throw, which also
			// gives -1.
			return Integer.valueOf(line.substring(0, 3)).intValue();
		} catch (RuntimeException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
			return -1;
		}
	}
	/**
	 * This method will send out parameter of String
	 * Encoded in Quoted Printable
	 * If you need to send out "\r\n", please see the format specification
	 */
	public void SMTP_data_Quotedprintable(String line) {
		if (line == null) return;

		// Empty lines are dropped, since StringTokenizer skips runs of delimiters.
		StringTokenizer st = new StringTokenizer(line, "\r\n", false);
		int i = 0, size;
		String token;
		try {
			// The loop ends only when nextToken throws after the last token, which the empty
			// handler below catches.
			while (true) {
				token = st.nextToken();
				// A line holding only a dot would read as the end-of-data marker that SMTP_dataend
				// sends, so it goes out as @ instead.
				if (token.equals(".")) {
					buffer.setLength(0);
					buffer.append("@\r\n");
					send(buffer.toString());
					continue;
				}
				i = 0;
				size = token.length();
				// Each encoder call fills buffer with one line of at most 76 characters and
				// returns the offset to resume from.
				while (i < size) {
					i = mailtools.QuotedPrintableEncode(token, i, size, buffer);
					buffer.append("\r\n");
					send(buffer.toString());
				}
			}
		} catch (Exception ex) {
		}
	}
	private void dump(String message) {
		if (logger.isDebugEnabled()) logger.debug(message);
	}

	public int SMTP_noop() {
		buffer.setLength(0);
		buffer.append("NOOP\r\n");
		send(buffer.toString());
		return readReply();
	}
	private void send(String content) {
		try {
			writer.write(content, 0, content.length());
			// Flushing puts each command on the wire before readReply blocks waiting for the
			// answer.
			writer.flush();
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}
		dump(new StringBuffer().append("Client : ").append(content).toString());
	}

	public int SMTP_quit() {
		buffer.setLength(0);
		buffer.append("QUIT\r\n");
		send(buffer.toString());
		return readReply();
	}

	/**
	 * This method will send out parameter of String
	 */
	public void SMTP_data_Normal(String line) {

		buffer.setLength(0);
		buffer.append(line).append("\r\n");
		send(buffer.toString());
	}

	public int SMTP_hello(String mailfrom) {
		buffer.setLength(0);
		buffer.append("HELO ").append(mailfrom).append("\r\n");
		send(buffer.toString());
		return readReply();
	}

	public int connect() throws Exception {
		try {
			// Any failure while resolving the host or opening the streams becomes one generic
			// exception, without its cause.
			InetAddress addr = InetAddress.getByName(host);
			socket = new Socket(addr, port);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
		} catch (Exception e) {
			throw new Exception("Cannot make a connection to Mail Server") ;
		}

		//This is for greeting from Mail Server
		return readReply();
	}
}
