/*
 * Holds the settings for one mailed report: recipients, subject, body text, compression, page size
 * and count, margin and single-page flags, encryption and an XSD file. Its fields are
 * package-private. The two constructors differ only in how image compression is given.
 */
package jet.bean;

public class MailInfo {
	String rcpt;
	String cc;
	String bcc;
	String subject;
	String comments;
	String xsdFile;
	boolean compress;
	boolean noMargin;
	boolean singlePage;
	boolean encrypted;

	int pageWidth;
	int pageHeight;
	int pageCount;
	/**
	 * The boolean constructor stores 20 here when images are compressed and -1 otherwise, while
	 * the int constructor stores its argument unchanged.
	 */
	int isCompressImage;
	
	/**
	 * pageW and noMgn come before pageH, so width and height are not adjacent arguments.
	 */
	public MailInfo(String rcpt, String cc, String bcc, String subject
		, String comments, boolean compress, int pageW, boolean noMgn, int pageH
		, int pageCount,boolean singlePage,int isCompressImage,boolean encrypted,String xsdFile)
	{
		this.rcpt = rcpt;
		this.cc = cc;
		this.bcc = bcc;
		this.comments = comments;
		this.subject = subject;
		this.compress = compress;
		this.pageWidth = pageW;
		this.noMargin = noMgn;
		this.pageHeight = pageH;
		this.pageCount = pageCount;
		this.singlePage = singlePage;
		this.isCompressImage = isCompressImage;
		this.encrypted = encrypted;
		this.xsdFile = xsdFile;		
	}	
	
	public MailInfo(String rcpt, String cc, String bcc, String subject
		, String comments, boolean compress, int pageW, boolean noMgn, int pageH
		, int pageCount,boolean singlePage,boolean compressImage,boolean encrypted,String xsdFile)
	{
		this.rcpt = rcpt;
		this.cc = cc;
		this.bcc = bcc;
		this.comments = comments;
		this.subject = subject;
		this.compress = compress;
		this.pageWidth = pageW;
		this.noMargin = noMgn;
		this.pageHeight = pageH;
		this.pageCount = pageCount;
		this.singlePage = singlePage;
		// image compression quality, -1 when images are not compressed
		this.isCompressImage = compressImage ? 20 : -1;
		this.encrypted = encrypted;
		this.xsdFile = xsdFile;		
	}	
}
