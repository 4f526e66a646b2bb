/*
 * Holds mail settings as static constants and fields: integer codes for the mail formats, their
 * display names loaded from JResource when the class initializes, the keys used to store settings,
 * and the current settings themselves.
 */
package jet.report.mail;

import jet.JResource;

public class mailconfig {

	/**
	 * Each code is an index into mailformat, so the codes run from 0 to LENGTH-1 in the same order
	 * as the fmt resources.
	 */
	static public final int	HTMLMAIL	= 0;
	static public final int	PLAINTXT	= 1;
	static public final int	HTMLFILE	= 2;
	static public final int	PDFFILE		= 3;
	static public final int	RSTFILE		= 4;
	static public final int	SDFTEXT		= 5;
	static public final int	PSFILE		= 6;
	static public final int	XLSFILE		= 7;
	static public final int	RTFFILE		= 8;
	static public final int XMLFILE	= 9;
	static public final int DHTMLFILE = 10;

	static public final int	LENGTH	  = 11;

	static public final String[] mailformat = {	JResource.getDlgText("mailconfig", "fmt1"),
												JResource.getDlgText("mailconfig", "fmt2"),
												JResource.getDlgText("mailconfig", "fmt3"),
												JResource.getDlgText("mailconfig", "fmt4"),
												JResource.getDlgText("mailconfig", "fmt5"),
												JResource.getDlgText("mailconfig", "fmt6"),
												JResource.getDlgText("mailconfig", "fmt7"),
												JResource.getDlgText("mailconfig", "fmt8"),
												JResource.getDlgText("mailconfig", "fmt9"),
			                                    JResource.getDlgText("mailconfig", "fmt10"),
			                                    JResource.getDlgText("mailconfig", "fmt11") };

	public static final String TAG_SMTP_SERVER 		= "smtp.server";
	public static final String TAG_SMTP_PORT		= "smtp.server.port";
	public static final String TAG_MAILBOX			= "mailbox";
	public static final String TAG_DEFAULT_FORMAT	= "default.format";
	public static final String TAG_COMPRESS			= "compress.mail";

	/**
	 * Shared static settings that keep these defaults until some code assigns them; the port
	 * default equals SMTPprotocol.DEFAULT_MAILPORT.
	 */
	public static String MyMailAddress 	= "";
	public static String SMTPServerIP	= "";
	public static int    SMTPServerPort = 25;
	public static int    DefaultFormat  = 0;
	public static boolean CompressMail  = false;
	public static boolean NoMargin      = false;

	public static String TAG_MAXMAILSIZE = "Tag_MaxMailSize";
	public static int maxMailSize = -1;
}
