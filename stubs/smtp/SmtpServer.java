package smtp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * Stand-in for a mail (SMTP) server, which is outside code: a small working SMTP server on
 * 127.0.0.1 that takes HELO/EHLO, MAIL FROM, RCPT TO, DATA, RSET, NOOP and QUIT and stores each
 * message it receives (in memory and, when a folder is given, as msgN.eml there). Point
 * jet.report.mail.mailconfig.SMTPServerIP/SMTPServerPort at it.
 * Run alone: java smtp.SmtpServer [port] [folder]
 */
public class SmtpServer implements Runnable {
	/** One received message: the sender, the recipients and the data as sent (dot-unstuffed). */
	public static class Message {
		public String from;
		public Vector recipients = new Vector();
		public String data;
	}

	private ServerSocket server;
	private File folder;
	private Vector messages = new Vector();
	private Thread thread;

	/**
	 * Listens on 127.0.0.1 at port (0 takes a free one); folder may be null.
	 */
	public SmtpServer(int port, File folder) throws IOException {
		server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		this.folder = folder;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void start() {
		thread = new Thread(this, "smtp stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() throws IOException {
		server.close();
	}

	/** The messages received so far, oldest first. */
	public synchronized Vector getMessages() {
		return new Vector(messages);
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					session(s);
				} finally {
					s.close();
				}
			} catch (IOException e) {
				// closed, or the client went away: wait for the next one
			}
		}
	}

	void session(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1"));
		reply(out, "220 localhost SMTP stand-in ready");
		Message m = new Message();
		String line;
		while ((line = in.readLine()) != null) {
			String cmd = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
			if (cmd.equals("HELO"))
				reply(out, "250 localhost");
			else if (cmd.equals("EHLO")) {
				reply(out, "250-localhost");
				reply(out, "250 8BITMIME");
			} else if (cmd.equals("MAIL")) {
				m = new Message();
				m.from = address(line);
				reply(out, "250 OK");
			} else if (cmd.equals("RCPT")) {
				if (m.from == null)
					reply(out, "503 MAIL first");
				else {
					m.recipients.addElement(address(line));
					reply(out, "250 OK");
				}
			} else if (cmd.equals("DATA")) {
				if (m.recipients.isEmpty()) {
					reply(out, "503 RCPT first");
					continue;
				}
				reply(out, "354 End data with <CR><LF>.<CR><LF>");
				StringBuffer sb = new StringBuffer();
				while ((line = in.readLine()) != null && !line.equals("."))
					sb.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
				m.data = sb.toString();
				store(m);
				m = new Message();
				reply(out, "250 OK stored");
			} else if (cmd.equals("RSET")) {
				m = new Message();
				reply(out, "250 OK");
			} else if (cmd.equals("NOOP"))
				reply(out, "250 OK");
			else if (cmd.equals("QUIT")) {
				reply(out, "221 Bye");
				return;
			} else
				reply(out, "502 Command not implemented");
		}
	}

	synchronized void store(Message m) throws IOException {
		messages.addElement(m);
		if (folder != null) {
			FileOutputStream fos = new FileOutputStream(new File(folder, "msg" + messages.size() + ".eml"));
			fos.write(m.data.getBytes("ISO-8859-1"));
			fos.close();
		}
	}

	static String address(String line) {
		int a = line.indexOf('<');
		int b = line.lastIndexOf('>');
		if (a != -1 && b > a)
			return line.substring(a + 1, b);
		return line.substring(line.indexOf(':') + 1).trim();
	}

	static void reply(PrintWriter out, String s) {
		out.print(s + "\r\n");
		out.flush();
	}

	public static void main(String[] args) throws Exception {
		SmtpServer s = new SmtpServer(args.length > 0 ? Integer.parseInt(args[0]) : 2525, args.length > 1 ? new File(args[1]) : null);
		System.out.println("SMTP stand-in on 127.0.0.1:" + s.getPort());
		s.run();
	}
}
