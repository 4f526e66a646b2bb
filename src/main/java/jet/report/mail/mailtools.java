/*
 * Encoders and MIME-part writers used with SMTPprotocol to build a message body. Base64Encode and
 * QuotedPrintableEncode each fill a caller's StringBuffer with one encoded line of at most 76
 * characters per call, and SMTPprotocol's data methods loop over them. sendHtmlFiles,
 * sendBinaryFiles and sendTextFile write the parts and their boundary lines; sendHtmlFiles removes
 * HTML and CSS names from the list it is given. The remaining helpers split address lists, zip
 * files and attach files to JavaMail body parts.
 */
package jet.report.mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.internet.MimeBodyPart;

import jet.log.JRLogger;

class mailtools {

	/**
	 * Maps each 6-bit value from 0 to 63 to its output byte for encodeBase64Group.
	 */
	public final static byte[] b64_alphabet =
			{(byte) 0x41, (byte) 0x42, (byte) 0x43, (byte) 0x44, (byte) 0x45, (byte) 0x46, (byte) 0x47, (byte) 0x48, // 00-07
			(byte) 0x49, (byte) 0x4a, (byte) 0x4b, (byte) 0x4c, (byte) 0x4d, (byte) 0x4e, (byte) 0x4f, (byte) 0x50, // 08-15
			(byte) 0x51, (byte) 0x52, (byte) 0x53, (byte) 0x54, (byte) 0x55, (byte) 0x56, (byte) 0x57, (byte) 0x58, // 16-23
			(byte) 0x59, (byte) 0x5a, (byte) 0x61, (byte) 0x62, (byte) 0x63, (byte) 0x64, (byte) 0x65, (byte) 0x66, // 24-31
			(byte) 0x67, (byte) 0x68, (byte) 0x69, (byte) 0x6a, (byte) 0x6b, (byte) 0x6c, (byte) 0x6d, (byte) 0x6e, // 32-39
			(byte) 0x6f, (byte) 0x70, (byte) 0x71, (byte) 0x72, (byte) 0x73, (byte) 0x74, (byte) 0x75, (byte) 0x76, // 40-47
			(byte) 0x77, (byte) 0x78, (byte) 0x79, (byte) 0x7a, (byte) 0x30, (byte) 0x31, (byte) 0x32, (byte) 0x33, // 48-55
			(byte) 0x34, (byte) 0x35, (byte) 0x36, (byte) 0x37, (byte) 0x38, (byte) 0x39, (byte) 0x2b, (byte) 0x2f};// 56-63
	public final static byte pad = (byte) 0x3d;
	public final static char[] qp_alphabet =
			{'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(mailtools.class.getName());

	/**
	 * This method will send the attachment files base64-encoded,
	 * each as a separate MIME part.
	 */
	public static void sendBinaryFiles(SMTPprotocol smtp, Vector attachments) throws Exception {
		String filename, contenttype;
		int size = attachments.size();
		for (int i = 0; i < size; i++) {
			filename = (String) attachments.elementAt(i);
			// The type is chosen by name suffix only, so a name ending in jpg gets
			// application/octet-stream.
			if (filename.endsWith("jpeg")) contenttype = "image/jpeg";
			else if (filename.endsWith("gif")) contenttype = "image/gif";
			else contenttype = "application/octet-stream";

			File attachFile = new File(filename);
			String shortfile = attachFile.getName();

			smtp.SMTP_data_Normal("--mailpart");
			smtp.SMTP_data_Normal(new StringBuffer().append("Content-Type: ").append(contenttype).toString());
			smtp.SMTP_data_Normal("Content-Transfer-Encoding: base64");
			// The Content-ID is the file's short name, so a cid: reference to that name, such as
			// appendHtmlFile writes, can find this part.
			smtp.SMTP_data_Normal(new StringBuffer().append("Content-ID: <").append(shortfile).append(">").toString());
			smtp.SMTP_data_Normal("");
			smtp.SMTP_data_Base64(attachFile);
			smtp.SMTP_data_Normal("");
		}

		smtp.SMTP_data_Normal("--mailpart--");
		smtp.SMTP_data_Normal("");
	}


	/**
	 * Encodes orgstr from offset toward size into one line of at most 76 characters and returns
	 * where the next line starts. Printable ASCII except =, plus space and tab, is copied as it
	 * is; anything else becomes = and two hex digits of its low byte, so = becomes =3D. A
	 * character that will not fit ends the line with a soft-break = and is left for the next call:
	 * 80 plain characters give 75 plus =, returning 75, and then a line of 5.
	 */
	public static int QuotedPrintableEncode(String orgstr, int offset, int size, StringBuffer buffer) {
		int c, wordcount = 0;
		char thechar;
		buffer.setLength(0);
		while (offset < size && wordcount < 76) {
			thechar = orgstr.charAt(offset++);
			c = thechar;
			if ((c != 0xFF) && (c != 0x3D) && (c >= 0x21) && (c <= 0x7E)
					|| c == 0x20 || c == 0x09) {
				if (wordcount == 75 && offset < size) {
					offset--;
					buffer.append('=');
					break;
				}
				buffer.append((char) c);
				wordcount++;
			} else {
				// From column 74 on, an escape's three characters would pass 76, so the escape
				// moves to the next line.
				if (wordcount >= 74) {
					offset--;
					buffer.append('=');
					break;
				}
				buffer.append('=');
				buffer.append(qp_alphabet[(c >> 4) & 0x0F]);
				buffer.append(qp_alphabet[c & 0x0F]);
				wordcount = wordcount + 3;
			}
		} // end whileloop
		return offset;
	}
//End QuotedPrintableEncode Method


	/**
	 * This method will send the HTML attachment files quoted-printable encoded
	 * in one MIME part. HTML and CSS files are removed from the attachment list.
	 */
	public static void sendHtmlFiles(SMTPprotocol smtp, Vector attachments) throws Exception {
		String filename;
		smtp.SMTP_data_Normal("--lang00");
		smtp.SMTP_data_Normal("Content-Type: text/html; charset=\"iso-8859-1\"");
		smtp.SMTP_data_Normal("Content-Transfer-Encoding: quoted-printable");
		smtp.SMTP_data_Normal("");

		Vector hrefFiles = new Vector();
		String styleFile = null;
		byte[] data = null;
		// Walking backwards keeps removeElementAt from shifting entries not yet visited, and it
		// also means the HTML files are sent in reverse list order.
		for (int i = attachments.size() - 1; i >= 0; i--) {
			filename = (String) attachments.elementAt(i);
			if (filename.endsWith("html")) {
				attachments.removeElementAt(i);
				hrefFiles.addElement(filename);
			} else if (filename.endsWith("css")) {
				styleFile = filename;
				attachments.removeElementAt(i);
			}
		}

		for (int i = 0; i < hrefFiles.size(); i++)
			appendHtmlFile(smtp, (String) hrefFiles.elementAt(i));

		// send out mail tail
		smtp.SMTP_data_Normal("");
		smtp.SMTP_data_Normal("--lang00--");
		smtp.SMTP_data_Normal("");

	}

	/**
	 * Each group reads three bytes and appends four characters, so a full line is 19 groups, or 57
	 * bytes, and returns 1. The call in which a group starts at end of stream returns -1 and keeps
	 * that call's earlier groups in buffer: a 10-byte file gives one call that returns -1 with 16
	 * characters.
	 */
	public static int Base64Encode(InputStream in, StringBuffer buffer) throws Exception {
		int i = 0;
		final int LINE_LENGTH = 76;
		int[] input_buf = new int[3];
		byte[] output_buf = new byte[4];

		buffer.setLength(0);
		while (i < LINE_LENGTH) {
			input_buf[0] = in.read();
			if (input_buf[0] == -1) return -1;
			input_buf[1] = in.read();
			input_buf[2] = in.read();

			output_buf = encodeBase64Group(input_buf, output_buf);
			for (int j = 0; j < 4; j++) {
				buffer.append((char) output_buf[j]);
				i++;
			}

			if (input_buf[1] == -1 || input_buf[2] == -1) break;
		}
		return 1;
	}
	/**
	 * Packs three bytes into a 24-bit value and takes 6-bit indices from the top. A missing byte
	 * counts as zero, is overwritten with 0 in input_buf, and its output slot keeps pad. The bytes
	 * 0x4D 0x61 0x6E give indices 19, 22, 5 and 46; a lone 0x4D gives 19, 16 and two pads.
	 */
	private static byte[] encodeBase64Group(int[] input_buf, byte[] output_buf) {

		for (int i = 0; i < 4; i++) output_buf[i] = pad;

		int buf = 0;
		if (input_buf[1] != -1 && input_buf[2] != -1) {
			for (int i = 0; i < 3; i++) buf = (buf << 8) | ((input_buf[i]) & 0xFF);
			for (int j = 0; j < 4; j++) output_buf[3 - j] = b64_alphabet[(buf >> (6 * j)) & 0x3F];
		}
		else if (input_buf[1] != -1 && input_buf[2] == -1) {
			input_buf[2] = 0x00;
			for (int i = 0; i < 3; i++) buf = (buf << 8) | ((input_buf[i]) & 0xFF);
			// With two bytes the lowest 6 bits come only from the zero filler, so j starts at 1
			// and slot 3 stays pad.
			for (int j = 1; j < 4; j++) output_buf[3 - j] = b64_alphabet[(buf >> (6 * j)) & 0x3F];
		}
		else if (input_buf[1] == -1 && input_buf[2] == -1) {
			input_buf[2] = 0x00;
			input_buf[1] = 0x00;
			for (int i = 0; i < 3; i++) buf = (buf << 8) | ((input_buf[i]) & 0xFF);
			for (int j = 2; j < 4; j++) output_buf[3 - j] = b64_alphabet[(buf >> (6 * j)) & 0x3F];
		}
		return output_buf;
	}// End encodeBase64Group method

	public static void attachFiles(MimeBodyPart mbp, Vector attachments) throws Exception {
		attachFiles(mbp, attachments, false);
	}
	/**
	 * Sets each attachment file as the data handler of the body part.
	 * The file name of the body part is set only when addfilename is false.
	 */
	public static void attachFiles(MimeBodyPart mbp, Vector attachments, boolean addfilename) throws Exception {
		String filename;
		for (int i = 0; i < attachments.size(); i++) {
			filename = (String) attachments.elementAt(i);
			FileDataSource fds = new FileDataSource(filename);
			mbp.setDataHandler(new DataHandler(fds));
			File file = new File(filename);
			String shortfile = file.getName();
			if (!addfilename)
					mbp.setFileName(shortfile);
		}
	}

	/**
	 * Copies the attachment names into bodyParts when addfilename is false; otherwise bodyParts is
	 * left unchanged.
	 */
	public static void attachFiles(Vector bodyParts, MimeBodyPart mbp, Vector attachments, boolean addfilename) throws Exception {
		String filename;
		for (int i = 0; i < attachments.size(); i++) {
			filename = (String) attachments.elementAt(i);
			if (!addfilename) bodyParts.addElement(filename);
		}
	}

	/**
	 * Each pass starts with buf equal to line, so positions found in line hold in buf until buf is
	 * edited.
	 */
	private static void appendHtmlFile(SMTPprotocol smtp, String hrefFile) throws Exception {
		boolean urlAppended = false;
		File html_file = new File(hrefFile);
		BufferedReader reader = new BufferedReader(new FileReader(html_file));
		try {
		StringBuffer buf = new StringBuffer();

		String line = reader.readLine();
		buf.append(line);

		int idx;
		while (line != null) {
			idx = line.indexOf("href=");
			// For <a href="x.html"> idx is 3 and the # goes at 9, just after the quote, giving
			// href="#x.html"; an href at column 0 is skipped because idx must be positive.
			if (idx > 0) { // turn the link into an anchor inside the mail
				buf.insert(idx + 6, '#');
				// Inserting NAME after the # keeps idx + 6 valid; only the first href in the file
				// gets the NAME attribute carrying this file's name.
				if (!urlAppended) {
					buf.insert(idx, new StringBuffer().append("NAME=\"").append(html_file.getName()).append("\" ").toString());
					urlAppended = true;
				}
			}

			if (line.indexOf("<img") > 0) {
				// The last src on the line gets cid: inserted after its quote; upper-case SRC is
				// tried first.
				int src = buf.lastIndexOf("SRC=");
				if (src < 0) src = buf.lastIndexOf("src=");
				if (src >= 0) buf.insert(src + 5, "cid:");
			}
			if (line.indexOf("<applet") > 0) {
				int arc = buf.lastIndexOf("archive=");
				if (arc >= 0) buf.insert(arc + 9, "cid:");
			}
			smtp.SMTP_data_Quotedprintable(buf.toString());

			line = reader.readLine();
			if (line == null) break;
			buf.setLength(0);
			buf.append(line);
		}
		} finally {
			reader.close();
		}
	}

	/**
	 * Splits on spaces, semicolons and commas and skips empty pieces, so "a;b, c" gives a, b and
	 * c.
	 */
	public static Vector parseAddress(String inputline) {
		StringTokenizer st = new StringTokenizer(inputline, " ;,");
		Vector container = new Vector();
		for (; st.hasMoreTokens(); ) container.addElement(st.nextToken());
		return container;
	}

	/**
	 * Each file becomes one entry under its short name and is read whole into an array sized from
	 * its length. A file that fails is logged and skipped, and the archive is closed after the
	 * loop.
	 */
	public static void zipFile(Vector filesToCombina, File zippedFile) throws Exception {

		FileOutputStream fout = new FileOutputStream(zippedFile);
		ZipOutputStream zipOut = new ZipOutputStream(fout);
		String fileName = null;
		long count = 0;
		for (int i = 0; i < filesToCombina.size(); i++) {
			try {
				fileName = (String) filesToCombina.elementAt(i);
				File readIn = new File(fileName);
				ZipEntry zipEntry = new ZipEntry(readIn.getName());

				byte[] bytesPiece = new byte[(int) readIn.length()];
				FileInputStream fin = new FileInputStream(readIn);
				try {
					count = fin.read(bytesPiece);
					zipEntry.setSize(count);
					zipEntry.setComment(readIn.getName());
					zipOut.putNextEntry(zipEntry);
					zipOut.write(bytesPiece, 0, (int) count);
					zipOut.closeEntry();
				} finally {
					fin.close();
				}
				if (logger.isDebugEnabled())
					logger.debug(new StringBuffer().append("zip file\n   ").append(readIn.getName()).append(" length:").append(count).toString());
			} catch (Exception ex) {
				if (logger.isErrorEnabled())
					logger.error("", ex);
			}
		}
		zipOut.close();
		fout.close();
	}

	/**
	 * Each line of the file is encoded on its own, and two blank lines then end the text part.
	 */
	public static void sendTextFile(SMTPprotocol smtp, String filename) throws Exception {
		BufferedReader reader = new BufferedReader(new FileReader(new File(filename)));
		try {
			String line = reader.readLine();
			while (line != null) {
				smtp.SMTP_data_Quotedprintable(line);
				line = reader.readLine();
			}
			smtp.SMTP_data_Normal("");
			smtp.SMTP_data_Normal("");
		} finally {
			reader.close();
		}
	}
}
