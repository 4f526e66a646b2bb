/*
 * Sends results by mail to a local SMTP server and parses what it stored back into a MimeMessage.
 * The server and the example report are both made once for the class. mailconfig's address and
 * port and Env.temporaryPath are set before any send. send() checks that exactly one new message
 * arrived and returns it. The tests cover an HTML body with an inline picture, a zipped HTML
 * attachment, the overload with a sender plus extra files, and a PDF attachment when a display is
 * present.
 */
package jet.report.mail;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import jet.Env;
import jet.datastream.Communicator;
import jet.report.ExampleResult;
import jet.report.html.HtmlExportTest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import smtp.SmtpServer;

/**
 * mail.send exports the result (a small hand-built one, and the README's example report as the
 * engine gives it) and sends it to the SMTP stand-in on 127.0.0.1, which the mailconfig settings
 * point at; the stored message is read back with javax.mail.
 */
class MailTest {
	static SmtpServer server;
	static ExampleResult example;

	@BeforeAll
	static void startServer() throws Exception {
		example = ExampleResult.run();
		// getPort below gives the port the server actually listens on, which the mail settings
		// then point at.
		server = new SmtpServer(0, null);
		server.start();
		// the mail session is made once per JVM, so every test sends to this one server
		mailconfig.SMTPServerIP = "127.0.0.1";
		mailconfig.SMTPServerPort = server.getPort();
		// The export files go to a new temporary folder. The path ends with a separator because
		// file names are appended to it directly, as in sales.cls.
		Env.temporaryPath = Files.createTempDirectory("mailtest").toString() + File.separator;
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.stop();
		example.close();
	}

	/** Sends the report in the format and returns the message the server stored. */
	MimeMessage send(int format, boolean compress) throws Exception {
		return send(HtmlExportTest.result(), format, compress);
	}

	MimeMessage send(Communicator result, int format, boolean compress) throws Exception {
		// Counting messages before and after the send catches a send that stored no message or
		// more than one.
		int before = server.getMessages().size();
		mail m = new mail(result, Env.temporaryPath + "sales.cls");
		// Two empty strings follow the recipient, and null stands where the overload used later
		// takes a Vector of extra files.
		m.send("boss@example.com", "", "", "Sales", "see attached", compress, format, null);
		Vector got = server.getMessages();
		assertEquals(before + 1, got.size());
		SmtpServer.Message stored = (SmtpServer.Message) got.lastElement();
		assertEquals("boss@example.com", stored.recipients.elementAt(0));
		// ISO-8859-1 maps each char from 0 to 255 onto one byte, so the stored text turns back
		// into the message bytes.
		return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(stored.data.getBytes("ISO-8859-1")));
	}

	static String text(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			out.write(b, 0, n);
		// Reads the stream to its end in 4096-byte chunks and decodes the whole as UTF-8.
		return out.toString("UTF-8");
	}

	@Test
	void htmlBodyHoldsTheReportAndItsPicture() throws Exception {
		MimeMessage msg = send(mailconfig.HTMLMAIL, false);
		assertEquals("Sales", msg.getSubject());
		Multipart mp = (Multipart) msg.getContent();
		// multipart/related: the HTML page and its picture travel as related parts of one message.
		assertTrue(mp.getContentType().startsWith("multipart/related"));
		String body = text(mp.getBodyPart(0).getInputStream());
		assertTrue(body.contains("Widget &amp; Co"), body);
		assertTrue(body.contains("Gadget"));
		// The picture is taken as part 1, right after the HTML body in part 0.
		BodyPart picture = mp.getBodyPart(1);
		// the page names the picture by the Content-ID of its part
		assertTrue(body.contains("src=\"cid:" + picture.getHeader("Content-ID")[0] + "\""), body);
	}

	@Test
	void exampleReportIsAttachedAsZippedHtml() throws Exception {
		// HTMLFILE with compress true zips the export, and the zip is named after the sales.cls
		// given to mail, so it is sales.zip.
		MimeMessage msg = send(example.comm, mailconfig.HTMLFILE, true);
		Multipart mp = (Multipart) msg.getContent();
		assertEquals("see attached", text(mp.getBodyPart(0).getInputStream()));
		// The zip is taken as the last part, and the HTML is found by the entry name ending in
		// sales.html.
		BodyPart zip = mp.getBodyPart(mp.getCount() - 1);
		assertEquals("sales.zip", zip.getFileName());
		ZipInputStream zin = new ZipInputStream(zip.getInputStream());
		String html = null;
		for (ZipEntry e; (e = zin.getNextEntry()) != null;)
			if (e.getName().endsWith("sales.html"))
				html = text(zin);
		assertNotNull(html);
		assertTrue(html.contains(">Grapes<") && html.contains(">350<"), html);
	}

	@Test
	void senderAndExtraFilesKeepTheirPlaces() throws Exception {
		// the overload without comments sends from the sender to the recipient
		new mail(HtmlExportTest.result(), Env.temporaryPath + "sales.cls").send("me@example.com", "boss@example.com", "", "",
				"Sales", false, mailconfig.HTMLFILE, false);
		// The last stored message is the one just sent. Its sender and recipient come from the
		// first two arguments of this overload.
		SmtpServer.Message stored = (SmtpServer.Message) server.getMessages().lastElement();
		assertEquals("me@example.com", stored.from);
		assertEquals("[boss@example.com]", stored.recipients.toString());
		// with extra files beside the report, the text part is sent once
		File extra = new File(Env.temporaryPath, "notes.txt");
		// A small file is written in the temporary folder and listed as an extra file beside the
		// report.
		Files.write(extra.toPath(), "notes".getBytes());
		Vector files = new Vector();
		files.addElement(extra.getPath());
		new mail(HtmlExportTest.result(), Env.temporaryPath + "sales.cls").send("boss@example.com", "", "", "Sales",
				"see attached", false, mailconfig.HTMLFILE, files);
		stored = (SmtpServer.Message) server.getMessages().lastElement();
		Multipart mp = (Multipart) new MimeMessage(Session.getInstance(new Properties()),
				new ByteArrayInputStream(stored.data.getBytes("ISO-8859-1"))).getContent();
		// Counts the parts whose text equals the message text; a count above 1 means the text part
		// was added more than once.
		int texts = 0;
		for (int i = 0; i < mp.getCount(); i++)
			if ("see attached".equals(text(mp.getBodyPart(i).getInputStream())))
				texts++;
		assertEquals(1, texts);
	}

	@Test
	void pdfIsAttached() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the PDF export draws through a native frame: run under Xvfb");
		MimeMessage msg = send(mailconfig.PDFFILE, false);
		Multipart mp = (Multipart) msg.getContent();
		BodyPart pdf = mp.getBodyPart(1);
		assertEquals("sales.pdf", pdf.getFileName());
		// The attachment must begin with the %PDF header that every PDF file starts with.
		assertTrue(text(pdf.getInputStream()).startsWith("%PDF"));
	}
}
