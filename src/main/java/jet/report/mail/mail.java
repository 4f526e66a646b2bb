/*
 * Exports a report held by a Communicator to files in one or more formats and mails them over SMTP
 * with JavaMail, then deletes the files it wrote. A caller constructs it with a communicator and
 * report file, which prepares a working directory, then calls a send method. Most send overloads
 * fill in defaults and pass through to a full variant. That variant stores every option in fields,
 * exports through generateReport and hands the paths to deliver, which calls sendMail once, or
 * once per file when a split PDF was produced. send(MailInformation) reads its options from that
 * bean, exports every selected format through collectReports and can skip sending when the files
 * exceed a size limit. Recipients, options and the list of files to delete live in instance
 * fields, so an instance carries its settings from one send to the next.
 */
package jet.report.mail;

import guitools.MsgBox;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jet.Env;
import jet.JResource;
import jet.bean.MailInformation;
import jet.datastream.Communicator;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.export.xml.ExportToXML;
import jet.log.JRLogger;
import jet.pdf.PDFTransfer;
import jet.ps.PSTransfer;
import jet.report.html.ExportToDhtml;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml0;
import jet.report.html.ExportToHtml1;
import jet.report.pdf.itext.ExportToPDF;
import jet.report.rtf.ExportToRtf;
import jet.report.xls.ExportToXls;
import jet.report.xls.ExportToXlsBiff8;

public class mail {
  public static final int mailBodyMaxSize = 0x1;

  public static final String[] mailformat = mailconfig.mailformat;

  /**
   * Set by the PDF export when mailconfig.maxMailSize is positive; deliver then mails each
   * generated file in its own message and resets the flag afterwards.
   */
  private boolean splitPdf = false;

  private static int counter = 0;

  /**
   * Owner window for error dialogs; when it is null, failures are rethrown without any dialog.
   */
  private Frame parent;

  private Communicator communicator;

  private String reportName;

  private String reportFile;

  private String mailFrom = "";

  /**
   * Parsed To addresses; sendMail reads their count with no null check, so a send on this instance
   * must have parsed a non-empty to string first.
   */
  private Vector rcpt;

  /**
   * The cc and bcc lists keep their values from earlier calls, because a send with a null or empty
   * string does not overwrite them.
   */
  private Vector cc;

  private Vector bcc;

  private String comments;

  private String subject;

  
  /**
   * Set only from MailInformation and passed to ExportToPDF; it stays null on the other send
   * paths.
   */
  private String pdfPassword = null;

  private boolean compress;

  private boolean applet;

  private boolean noMargin;

  private boolean isGifTrans;

  private boolean bToc;

  private boolean bDrill;

  /**
   * When true, the PDF case writes a single file through PDFTransfer instead of ExportToPDF, so no
   * size splitting happens.
   */
  private boolean printModePdf;

  private int charWidth;

  private int charHeight;

  /**
   * Export format index: it selects the exporter in generateReport and the message layout in
   * sendMail, where 0 makes the HTML export the mail body.
   */
  private int printMode;

  private int compressImage;

  /**
   * Last archive built by sendMail; it is deleted after a successful send but not cleared, so
   * later checks test exists() first.
   */
  File zipFile;

  /**
   * Export directory: a randomly named folder under Env.temporaryPath made by init, or the
   * MailInformation folder; it is removed only while empty and when no folder was configured.
   */
  File tempDir;

  String tempName;

  /**
   * Files to delete once sendMail finishes; generateReport stores the very Vector it returns here,
   * so this is usually the same object as the attachment list.
   */
  private Vector generatedFiles = new Vector();

  /**
   * Names of files copied by copyFiles while notices are requested.
   */
  private Vector noticeFiles = new Vector();

  private boolean onlyDataXml = true;

  private String xsdFile = null;

  private boolean hasHeadFoot = true;

  private boolean bTxtCompress = false;
  
  private boolean forWindows = true;

  private boolean isTable = false;

  private boolean htmlFormat = false;

  private int isWordWrap;

  private boolean isBiff8;

  private int excelParam;

  private String encoding = null;

  /**
   * Set only by send(MailInformation); generateReport, copyFiles and collectReports read it.
   */
  MailInformation info;

  boolean isMultiFile;

  boolean hyperlink;

  boolean pageno;

  boolean absolute;

  boolean bincdrilldownfile;

  boolean noMarginHtml;

  int browser;

  /**
   * Passed to NormalText; stays -1 unless MailInformation supplies a value.
   */
  int resolution = -1;

  int htmlResolution = -1;

  int overflowType = 1;

  boolean bRepeat;

  boolean quoteMark;

  /**
   * Column separator for the delimited text export; a comma switches the file extension to .csv.
   * It is the char 0 unless MailInformation sets it.
   */
  char delimiter;

  boolean noMarginPDF;

  boolean noMarginPS;

  boolean noMarginRTF;

  /**
   * Output folder from MailInformation; when it is non-empty, the working directory is never
   * removed.
   */
  String folder;

  /**
   * Replaces the report-derived base name of exports (only when size is positive) and of every zip
   * archive.
   */
  String name;

  String url;

  /**
   * Size limit in kilobytes from MailInformation; zero or less means no limit and no renaming of
   * exports.
   */
  long size;

  boolean bSendNotice;

  /**
   * Delegates with table of contents and drill-down both off.
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int compressImage,
      boolean onlyDataXml, String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress,
      boolean isTable, int isWordWrap, boolean isBiff8, int excelParam) throws Exception {
    send(from, to, cc, bcc, subject, comments, compress, format, noMargin, charWidth, charHeight, printMode,
        compressImage, onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, bTxtCompress, isTable, isWordWrap, isBiff8,
        excelParam, false, false);
  }

  /**
   * Delegates with excelParam fixed at 1.
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int compressImage,
      boolean onlyDataXml, String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress,
      boolean isTable, int isWordWrap, boolean isBiff8, boolean bToc, boolean bDrill) throws Exception {
    send(from, to, cc, bcc, subject, comments, compress, format, noMargin, charWidth, charHeight, printMode,
        compressImage, onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, bTxtCompress, isTable, isWordWrap, isBiff8, 1, bToc,
        bDrill);
  }

  /**
   * Send trusty email.
   * 
   * @param to
   *          the recipient of the email.
   * @param cc
   *          carbon copy
   * @param bcc
   *          blind carbon copy
   * @param subject
   *          the email subject
   * @param comments
   *          the body text of the email.
   * @param compress
   *          true, if files should be compress.
   * @param format
   *          file format.
   * @param extraFiles
   *          added files
   */
  public void send(String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, Vector extraFiles) throws Exception {
    // A null or empty address string leaves the list set by any earlier send on this instance.
    if (to != null && !to.equals("")) {
      rcpt = mailtools.parseAddress(to);
    }
    if (cc != null && !cc.equals("")) {
      this.cc = mailtools.parseAddress(cc);
    }
    if (bcc != null && !bcc.equals("")) {
      this.bcc = mailtools.parseAddress(bcc);
    }
    if (subject == null) {
      subject = "";
    }
    this.subject = subject;
    if (comments == null) {
      comments = "";
    }
    this.comments = comments;
    // Only compress and the format are taken here; margins, character sizes and the other export
    // options keep their constructor or earlier values.
    this.compress = compress;
    printMode = format;
    Vector files = null;
    // Without a report file no export runs and files stays null, so the mail carries only
    // extraFiles, or just the text body when extraFiles is null as well.
    if (reportFile != null) {
      files = generateReport();
    }
    deliver(files, extraFiles, splitPdf);
  }

  /**
   * Send trusty email.
   * 
   * @param from
   *          the sender of the email.
   * @param to
   *          the recipient of the email.
   * @param cc
   *          carbon copy
   * @param bcc
   *          blind carbon copy
   * @param subject
   *          the email subject
   * @param comments
   *          the body text of the email.
   * @param compress
   *          true, if files should be compress.
   * @param format
   *          file format.
   * @param extraFiles
   *          added files
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, Vector extraFiles) throws Exception {
    // Same as the variant above, but also sets the sender that sendMail prefers over
    // mailconfig.MyMailAddress.
    mailFrom = from;
    if (to != null && !to.equals("")) {
      rcpt = mailtools.parseAddress(to);
    }
    if (cc != null && !cc.equals("")) {
      this.cc = mailtools.parseAddress(cc);
    }
    if (bcc != null && !bcc.equals("")) {
      this.bcc = mailtools.parseAddress(bcc);
    }
    if (subject == null) {
      subject = "";
    }
    this.subject = subject;
    if (comments == null) {
      comments = "";
    }
    this.comments = comments;
    this.compress = compress;
    printMode = format;
    Vector files = null;
    if (reportFile != null) {
      files = generateReport();
    }
    deliver(files, extraFiles, splitPdf);
  }

  /**
   * Forces format 9, the XML export, and takes the remaining export options from the current
   * fields.
   */
  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, boolean noMargine,
      String xsdFile) throws Exception {
    send(from, to, cc, bcc, subject, compress, 9, noMargin, charWidth, charHeight, printModePdf, compressImage,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, false, 0);

  }

  /**
   * Fills character width and height with -1 and continues down the chain that ends in the full
   * variant without a sender, with an empty body text.
   */
  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine) throws Exception {
    send(from, to, cc, bcc, subject, compress, format, noMargine, -1, -1);
  }

  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine) throws Exception {
    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, -1, -1);
  }

  /**
   * Forces format 9 with -1 character sizes, print mode off and image compression value 20; its
   * boolean noMargine argument is forwarded in the onlyDataXml position.
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      boolean noMargine, String xsdFile) throws Exception {
    send(from, to, cc, bcc, subject, comments, compress, 9, false, -1, -1, false, 20, noMargine, xsdFile, true);
  }

  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight) throws Exception {
    send(from, to, cc, bcc, subject, compress, format, noMargine, charWidth, charHeight, false, 20, onlyDataXml, xsdFile,
        true);
  }

  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight) throws Exception {
    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, false, 20, onlyDataXml,
        xsdFile, true);
  }

  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight, boolean pdfMode) throws Exception {
    send(from, to, cc, bcc, subject, compress, format, noMargine, charWidth, charHeight, pdfMode, 20, onlyDataXml, xsdFile,
        true);
  }

  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight, boolean pdfMode) throws Exception {
    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, pdfMode, 20, onlyDataXml,
        xsdFile, true);
  }

  /**
   * Adds isGifTrans false and continues down the chain without body text.
   */
  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int compressImage, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot) throws Exception {

    send(from, to, cc, bcc, subject, compress, format, noMargine, charWidth, charHeight, pdfMode, compressImage,
        onlyDataXml, xsdFile, hasHeadFoot, false);

  }

  /**
   * Send trusty email.
   * 
   * @param from
   *          the sender of the email.
   * @param to
   *          the recipient of the email.
   * @param cc
   *          carbon copy
   * @param bcc
   *          blind carbon copy
   * @param subject
   *          the email subject
   * @param comments
   *          the body text of the email.
   * @param compress
   *          true, if files should be compress.
   * @param format
   *          file format.
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int compressImage,
      boolean onlyDataXml, String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress,
      boolean isTable, int isWordWrap, boolean isBiff8, int excelParam, boolean bToc, boolean bDrill) throws Exception {
    // Every option is copied into fields first because generateReport and sendMail read them from
    // there rather than from parameters.
    mailFrom = from;
    if (to != null && !to.equals("")) {
      rcpt = mailtools.parseAddress(to);
    }
    if (cc != null && !cc.equals("")) {
      this.cc = mailtools.parseAddress(cc);
    }
    if (bcc != null && !bcc.equals("")) {
      this.bcc = mailtools.parseAddress(bcc);
    }
    if (subject == null) {
      subject = "";
    }
    this.subject = subject;
    if (comments == null) {
      comments = "";
    }
    this.comments = comments;
    this.compress = compress;
    printMode = format;
    this.noMargin = noMargine;

    this.charWidth = charWidth;
    this.charHeight = charHeight;
    this.printModePdf = pdfMode;
    this.compressImage = compressImage;

    this.onlyDataXml = onlyDataXml;
    this.xsdFile = xsdFile;
    this.hasHeadFoot = hasHeadFoot;
    this.isGifTrans = isGifTrans;

    this.bTxtCompress = bTxtCompress;
    this.isTable = isTable;

    this.isWordWrap = isWordWrap;

    this.isBiff8 = isBiff8;
    this.excelParam = excelParam;

    this.bToc = bToc;
    this.bDrill = bDrill;

    // htmlFormat only records the choice; sendMail decides the HTML body layout from printMode.
    if (printMode == 0)
      this.htmlFormat = true;

    // Unlike the extraFiles variants this always exports, so reportFile must be non-null.
    Vector vec = generateReport();
    try {
      // splitPdf is read after generateReport, which may have just set it for a size-limited PDF
      // export.
      deliver(vec, null, splitPdf);
    } catch (Exception ex) {
      // The error is shown to the user only when a parent window exists, and is rethrown either
      // way.
      if (parent != null) {
        new MsgBox(parent, JResource.getDlgText("mail", "err"), ex.getMessage(), 0);
      }
      throw ex;
    }

  }

  public void send(MailInformation mailinfo) throws Exception {
    info = mailinfo;
    mailFrom = mailinfo.getMailFrom();

    // Without a folder, the directory made by init is reused and a missing one is created under a
    // new random name. With a folder, the previous working directory is removed (File.delete only
    // removes an empty directory) and the folder becomes the export target, created if absent.
    if (mailinfo.getFolder() == null) {
      if (tempDir == null) {
        tempName = String.valueOf((int) Math.round(Math.random() * 100000000));
        tempDir = new File(Env.temporaryPath, tempName);
        tempDir.mkdir();
      }
    } else {
      if (tempDir != null) {
        tempDir.delete();
      }
      tempDir = new File(mailinfo.getFolder());
      if (!tempDir.isDirectory()) {
        tempDir.mkdir();
      }
    }
    if (mailinfo.getMailTo() != null && !mailinfo.getMailTo().equals("")) {
      rcpt = mailtools.parseAddress(mailinfo.getMailTo());
    }

    if (mailinfo.getCarbonCopy() != null && !mailinfo.getCarbonCopy().equals("")) {
      cc = mailtools.parseAddress(mailinfo.getCarbonCopy());
    }
    if (mailinfo.getBlindCarbonCopy() != null && !mailinfo.getBlindCarbonCopy().equals("")) {
      bcc = mailtools.parseAddress(mailinfo.getBlindCarbonCopy());
    }
    // Null subject and body text become empty strings so the MIME calls get non-null values.
    subject = mailinfo.getSubject() == null ? "" : mailinfo.getSubject();

    comments = mailinfo.getComments() == null ? "" : mailinfo.getComments();

    compress = mailinfo.isArchiveCompress();
    applet = mailinfo.isChartApplet();

    isMultiFile = mailinfo.isMultiFileHtml();
    hyperlink = mailinfo.isHyperlink();
    pageno = mailinfo.hasPageNumber();
    absolute = mailinfo.isAbsoluteFontSize();
    bincdrilldownfile = mailinfo.isDrilldownHtml();
    noMarginHtml = mailinfo.isNoMarginHtml();
    browser = mailinfo.getBrowser();
    isTable = mailinfo.isTableFormatHtml();
    htmlResolution = mailinfo.getHtmlResolution();
    overflowType = mailinfo.getOverflowType();
    charWidth = mailinfo.getCharWidth();
    charHeight = mailinfo.getCharHeight();
    resolution = mailinfo.getResolution();
    bTxtCompress = mailinfo.isCompresstext();
    bRepeat = mailinfo.isRepeatText();
    quoteMark = mailinfo.isQuoteMark();
    hasHeadFoot = mailinfo.isKeepHeadFoot();
    delimiter = mailinfo.getDelimiter();
    noMarginPDF = mailinfo.isNoMarginPDF();
    printModePdf = mailinfo.isPrintModePDF();
    isGifTrans = mailinfo.isTransparentImage();
    compressImage = mailinfo.getCompressImage();
    noMarginPS = mailinfo.isNoMarginPS();
    noMarginRTF = mailinfo.isNoMarginRTF();
    onlyDataXml = mailinfo.isOnlyDataXML();
    xsdFile = mailinfo.getXSDFile();

    isWordWrap = mailinfo.isWordWrap();
    isBiff8 = mailinfo.isBiff8();

    bToc = mailinfo.isToc();
    bDrill = mailinfo.isDrill();

    encoding = mailinfo.getEncoding();
    pdfPassword = mailinfo.getPdfPassword();
    
    forWindows = mailinfo.isForWindows();
    
    folder = mailinfo.getFolder();
    name = mailinfo.getFilename();
    url = mailinfo.getURL();
    size = mailinfo.getLimitSize();
    bSendNotice = mailinfo.isSendNotice();

    if (mailinfo.getMailFormat(0))
      this.htmlFormat = true;

    // collectReports exports every selected format and stores the merged list in generatedFiles.
    Vector vec = collectReports();

    int status = 0;

    // Adds file lengths until the running total reaches size kilobytes; for size 500 it stops at
    // 512000 bytes. Reaching the limit cancels sending and marks the info as not sent, leaving the
    // exports in place.
    if (size > 0) {
      int dsize = 0;
      for (int i = 0; i < vec.size(); i++) {
        dsize += (new File((String) vec.elementAt(i))).length();
        if (dsize >= size * 1024) {
          status = 1;
          break;
        }
      }
    }
    if (status == 0) {
      try {
        mailinfo.setSentMail(true);
        deliver(vec, null, splitPdf);
      } catch (Exception ex) {
        if (parent != null) {
          new MsgBox(parent, JResource.getDlgText("mail", "err"), ex.getMessage(), 0);
        }
        throw ex;
      }
    } else
      mailinfo.setSentMail(false);
  }

  /**
   * Exports the report once, in the format given by printMode, into the output directory, and
   * returns the paths written.
   */
  private Vector generateReport() throws Exception {

    Vector mailFiles = null;

    String reportPath = (new File(reportFile)).getName();

    // Base name: the report file name cut at the last dot left after Env.delXMLExt; a name
    // sales.cls that delXMLExt leaves unchanged gives sales. A name with no dot makes substring
    // throw.
    String fileRoot = reportPath.substring(0, Env.delXMLExt(reportPath).lastIndexOf("."));

    // Exports go to the MailInformation folder when one is set, otherwise to the working directory
    // named by tempName.
    String path = info != null && info.getFolder() != null ? info.getFolder() : Env.temporaryPath + tempName;

    // A size limit is only set through send(MailInformation), so info is non-null here; a
    // configured file name replaces the base name, otherwise the derived one is written back to
    // info.
    if (size > 0) {
      if (name != null && name.length() > 0) {
        fileRoot = name;
      }else 
    	  info.setFilename(fileRoot);
    }

    // The default branch catches every index without its own case, such as 5, and writes delimited
    // text.
    switch (printMode) {
    case 1:
      String normalName = fileRoot + ".txt";
      try {
        File file = new File(path, normalName);
        // Plain text export sized by charWidth and charHeight, which the constructors and
        // overloads often set to -1.
        NormalText.export(communicator, file.getPath(), charWidth, charHeight, bTxtCompress,resolution,forWindows);
        mailFiles = new Vector();
        mailFiles.addElement(file.getPath());
      } catch (Exception ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    default:

      String textName = fileRoot + ".txt";
      // if delimiter is ',' ,use .csv
      if (delimiter == ',')
        textName = fileRoot + ".csv";

      try {
        File file = new File(path, textName);
        new SDFText().export(communicator, file.getPath(), delimiter, bRepeat, bTxtCompress, quoteMark, hasHeadFoot,
            forWindows);

        mailFiles = new Vector();
        mailFiles.addElement(file.getPath());
      } catch (Exception ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    case 0:
      // plain html that becomes the mail body
      String bodyHtml = fileRoot + ".html";

      try {
        // Format 0 uses fixed publisher flags, no separators and absolute font sizes rather than
        // the user's HTML options, because the page becomes the message body.
        ExportToHtml0 bodyPublisher = new ExportToHtml(communicator, path, bodyHtml, false, false, false, true, true);
        bodyPublisher.setSeparator(false, false);
        bodyPublisher.setAbsoluteFontSize(true);
        bodyPublisher.setBrowser(browser);
        bodyPublisher.setResolution(htmlResolution);
        bodyPublisher.setOverflowType(overflowType);

        // publish may return several paths; sendMail later picks the HTML page as the body and
        // embeds the rest.
        mailFiles = bodyPublisher.publish();
      } catch (IOException ioe) {
        MsgBox.promptError(parent, JResource.getMessage("JET_4", ioe.getMessage()));
        throw ioe;
      }
      break;
    case 2:
      String html;
      ExportToHtml0 htmlPublisher = null;
      html = fileRoot + ".html";

      try {
        // The table option selects ExportToHtml1; both publishers take the same settings
        // afterwards.
        if (isTable) {
          // Margins are dropped when either the general or the HTML-specific no-margin option is
          // set.
          htmlPublisher = new ExportToHtml1(communicator, path, html, applet, isMultiFile, bincdrilldownfile,
              noMargin || this.noMarginHtml, false);
        } else {
          htmlPublisher = new ExportToHtml(communicator, path, html, applet, isMultiFile, bincdrilldownfile,
              noMargin || this.noMarginHtml, false);
        }
        htmlPublisher.setSeparator(hyperlink, pageno);
        htmlPublisher.setAbsoluteFontSize(absolute);
        htmlPublisher.setBrowser(browser);
        htmlPublisher.setResolution(htmlResolution);
        htmlPublisher.setOverflowType(overflowType);

        mailFiles = htmlPublisher.publish();
      } catch (IOException ioe) {
        MsgBox.promptError(parent, JResource.getMessage("JET_4", ioe.getMessage()));
        throw ioe;
      }
      break;
    case 10:
      ExportToDhtml dhtmlPublisher = null;
      html = fileRoot + ".html";

      try {

        // DHTML export with fixed flags; only resolution and overflow type come from the options.
        dhtmlPublisher = new ExportToDhtml(communicator, path, html, false, true, true, false);

        dhtmlPublisher.setResolution(htmlResolution);
        dhtmlPublisher.setOverflowType(overflowType);
        mailFiles = dhtmlPublisher.publish();
      } catch (IOException ioe) {
        MsgBox.promptError(parent, JResource.getMessage("JET_4", ioe.getMessage()));
        throw ioe;
      }
      break;
    case 3:
      String pdf = fileRoot + ".pdf";
      try {

        File pdfFile = new File(path, pdf);

        // Print-mode PDF writes a single file through PDFTransfer; the size split below applies
        // only to ExportToPDF.
        if (printModePdf) {
          mailFiles = new Vector();
          (new PDFTransfer(pdfFile.getPath(), communicator, noMargin || noMarginPDF, compressImage, isGifTrans))
              .publishBackground();

          mailFiles.addElement(pdfFile.getPath());
        } else {
          ExportToPDF pdfPublisher = new ExportToPDF(communicator, pdfFile.getPath(), noMargin || noMarginPDF, compressImage,
              isGifTrans, bToc, bDrill, pdfPassword);

          // Part size from mailconfig.maxMailSize: 5 gives 4, 1 gives 1 rather than 0, and 0 or
          // less gives -1 with no split. A positive value also sets splitPdf so deliver mails each
          // part on its own.
          int maxPdf = mailconfig.maxMailSize - 1;
          if (mailconfig.maxMailSize > 0) {
            splitPdf = true;
            pdfPublisher.maxSizeofPDF = mailconfig.maxMailSize > 1 ? maxPdf : 1;
          } else {
            pdfPublisher.maxSizeofPDF = -1;
          }

          // With a split size, publish can return several PDF files.
          mailFiles = pdfPublisher.publish();
        }
      } catch (Exception ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    case 4:
      String rst = fileRoot + ".rst";
      try {
        File file = new File(path, rst);
        // Format 4 saves the communicator's data directly as an .rst file.
        communicator.saveTo(file.getPath());
        mailFiles = new Vector();
        mailFiles.addElement(file.getPath());
      } catch (IOException ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    case 6:
      String postScript = fileRoot + ".ps";
      try {
        File file = new File(path, postScript);
        // PostScript drops margins if either the general or the PS-specific option is set.
        PSTransfer psPublisher = new PSTransfer(file.getPath(), communicator, noMargin || noMarginPS);
        psPublisher.publishBackground();
        mailFiles = new Vector();
        mailFiles.addElement(file.getPath());
      } catch (Exception ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    case 7:
      String excelName = fileRoot + ".xls";
      try {
        File file = new File(path, excelName);
        // The Biff8 exporter takes the word-wrap setting; the older exporter takes only the
        // directory and file name.
        if (isBiff8) {
          new ExportToXlsBiff8(communicator, file.getParent(), file.getName(), isWordWrap).publish();
        } else {
          new ExportToXls(communicator, file.getParent(), file.getName()).publish();
        }
        mailFiles = new Vector();
        mailFiles.addElement(file.getPath());
      } catch (Exception ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    case 8:
      String rtf = fileRoot + ".rtf";
      try {
        // RTF drops margins if either the general or the RTF-specific option is set.
        ExportToRtf exporty = new ExportToRtf(communicator, path, rtf, noMargin || noMarginRTF);

        mailFiles = exporty.publish();

      } catch (Exception ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    case 9:
      String xml = fileRoot + ".xml";
      try {
        // The XML exporter takes one full path, so folder and file name are joined with the
        // platform separator here.
        mailFiles = ExportToXML.export(communicator, path + File.separator + xml, onlyDataXml, xsdFile);
      } catch (Exception ioe) {
        if (logger.isErrorEnabled()) {
          logger.error("", ioe);
        }
        throw ioe;
      }
      break;
    }
    // The returned list and generatedFiles become one object, which is why deliver copies the list
    // before clearing generatedFiles.
    generatedFiles = mailFiles;

    return mailFiles;
  }

  /**
   * Builds an attachment part that streams the file at netPath. The file name is encoded in the
   * report encoding, or UTF-8, and the bytes are reread as ISO-8859-1 so each byte becomes one
   * char; an ASCII name such as a.pdf comes out unchanged. An unsupported encoding leaves the
   * plain name. For HTML resources a Content-ID built from the name is added so the HTML body can
   * refer to the part.
   */
  public MimeBodyPart setMyMimeBodyPart(String netPath, boolean isHtml) throws Exception {

    MimeBodyPart mbp = new MimeBodyPart();
    FileDataSource afd = new FileDataSource(netPath);
    mbp.setDataHandler(new DataHandler(afd));
    String fname = (new File(netPath)).getName();

    byte[] ch0 = new byte[512];

    try {
      byte[] ch;
      if (encoding != null && encoding.length() > 0)
        ch = fname.getBytes(encoding);
      else
        ch = fname.getBytes("utf-8");

      fname = (new String(ch, "ISO8859-1")).trim();
    } catch (UnsupportedEncodingException e) {
    }

    mbp.setFileName(fname);

    if (isHtml)
      {
        mbp.addHeader("Content-ID", fname + "." + "mail@reports.example");
      }

    return mbp;
  }

  /**
   * Copies each existing file into folder in 4096-byte chunks under the same name; missing files
   * are skipped and any exception for one file is swallowed so the rest still copy. If info is
   * null the notice check throws inside the try, so the file is copied but not recorded.
   */
  private void copyFiles(Vector attachments, String folder) {
    FileInputStream in;
    FileOutputStream bo;
    byte data[];
    for (int i = 0; i < attachments.size(); i++) {
      data = new byte[4096];
      File file = new File((String) attachments.elementAt(i));
      try {
        int bytes_read;
        if (file.exists()) {
          in = new FileInputStream(file);
          bo = new FileOutputStream(new File(folder, file.getName()));
          while ((bytes_read = in.read(data, 0, data.length)) != -1) {
            bo.write(data, 0, bytes_read);
          }
          in.close();
          bo.close();

          if (info.isSendNotice())
            noticeFiles.addElement(file.getName());

        }
      } catch (Exception ex) {
      }
    }
  }

  /**
   * send the report by email
   */
  private void deliver(Vector attachments, Vector addition, boolean single) throws Exception {
    // With single set, each attachment goes out in its own message, and the extra files are passed
    // to every one of them.
    if (single) {
      // The copy matters: attachments is usually the same object as generatedFiles, which the loop
      // clears, so iterating it directly would lose the remaining files.
      Vector myAttachment = new Vector(attachments);
      String file;
      Vector temp;
      for (int i = 0; i < myAttachment.size(); i++) {
        file = (String) myAttachment.get(i);
        // generatedFiles is narrowed to the current file so sendMail deletes only that file after
        // sending it.
        generatedFiles.clear();
        temp = new Vector();
        temp.add(file);
        generatedFiles.add(file);
        sendMail(temp, addition);
      }

    } else {
      sendMail(attachments, addition);
    }

    // Reset so a later send on this instance splits only if the next PDF export sets the flag
    // again.
    splitPdf = false;
  }

  /**
   * Creates the working directory and takes the communicator's encoding through init; charWidth
   * and charHeight stay 0 here, unlike the constructors that set -1.
   */
  public mail(Communicator communicator, String reportFile) {
    this.communicator = communicator;
    this.reportFile = reportFile;
    init();

  }

  /**
   * A non-empty encoding given here keeps init from taking the communicator's.
   */
  public mail(Communicator communicator, String reportFile, String encoding) {
    this.communicator = communicator;
    this.reportFile = reportFile;
    this.encoding = encoding;
    init();

  }

  public mail(Frame parent, Communicator communicator, String reportName, String reportFile, boolean applet) {
    this.parent = parent;
    this.communicator = communicator;
    this.reportName = reportName;
    this.reportFile = reportFile;
    this.applet = applet;

    init();
  }

  public mail(Frame parent, Communicator communicator, String reportName, String reportFile, boolean applet,
      boolean noMargin) {
    this.parent = parent;
    this.communicator = communicator;
    this.reportName = reportName;
    this.reportFile = reportFile;
    this.applet = applet;
    this.noMargin = noMargin;
    charWidth = -1;
    charHeight = -1;

    init();

  }

  public mail(Frame parent, Communicator communicator, String reportName, String reportFile, boolean applet,
      boolean noMargin, int charWidth, int charHeight) {
    this.parent = parent;
    this.communicator = communicator;
    this.reportName = reportName;
    this.reportFile = reportFile;
    this.applet = applet;
    this.noMargin = noMargin;
    this.charWidth = charWidth;
    this.charHeight = charHeight;

    init();

  }

  /**
   * Delegates with compressImage -1.
   */
  public mail(Frame parent, Communicator communicator, String reportName, String reportFile, boolean applet,
      boolean noMargin, boolean pdfMode) {
    this(parent, communicator, reportName, reportFile, applet, noMargin, pdfMode, -1);

  }

  public mail(Frame parent, Communicator communicator, String reportName, String reportFile, boolean applet,
      boolean noMargin, boolean pdfMode, int compressImage) {
    this.parent = parent;
    this.communicator = communicator;
    this.reportName = reportName;
    this.reportFile = reportFile;
    this.applet = applet;
    this.noMargin = noMargin;
    this.charWidth = -1;
    this.charHeight = -1;
    this.printModePdf = pdfMode;
    this.compressImage = compressImage;

    init();

  }

  /**
   * Deletes every listed path, then the working directory if it is now empty and no output folder
   * was configured, so a configured folder is never removed. A null list goes straight to the
   * directory check.
   */
  void deleteFiles(Vector attachments) {
    if (attachments != null) {
      int size = attachments.size();
      for (int i = 0; i < size; i++) {
        (new File((String) attachments.elementAt(i))).delete();
      }
    }

    if ((folder == null || folder.length() == 0) && tempDir != null && tempDir.exists() && tempDir.isDirectory()
        && tempDir.list().length == 0) {
      tempDir.delete();
    }
  }

  /**
   * Appends the second list into the first in place and returns the first; if only one is non-null
   * it is returned, and if both are null a new empty Vector. collectReports relies on the in-place
   * append and ignores the result.
   */
  Vector mergeVectors(Vector attachments, Vector attachments1) {
    Vector a = null;

    if (attachments != null) {
      if (attachments1 != null) {
        for (int i = 0; i < attachments1.size(); i++) {
          attachments.addElement(attachments1.elementAt(i));
        }
        a = attachments;
      } else {
        a = attachments;
      }
    } else {
      if (attachments1 != null) {
        a = attachments1;
      } else {
        a = new Vector();
      }
    }

    return a;
  }

  /**
   * Builds one MIME message from the stored recipients, subject and body text, sends it through
   * the SMTP host and port from mailconfig, then deletes the zip and the generated files.
   */
  private void sendMail(Vector file, Vector addition) throws Exception {

    // get port and host.
    Properties props = new Properties();
    props.put("mail.smtp.host", mailconfig.SMTPServerIP);
    props.put("mail.smtp.port", String.valueOf(mailconfig.SMTPServerPort));

    // getDefaultInstance returns the JVM-wide session, so the host and port set here take effect
    // only when that session is first created.
    Session session = Session.getDefaultInstance(props, null);

    Message msg = new MimeMessage(session);

    // The configured address is the fallback sender, the literal Default if it is empty, and a
    // non-empty mailFrom wins over both.
    String from = mailconfig.MyMailAddress;
    if (from == null || from.length() == 0)
      from = "Default";
    if (mailFrom != null && mailFrom.length() != 0)
      from = mailFrom;

    msg.setFrom(new InternetAddress(from));

    msg.setSentDate(new Date());

    // rcpt must be non-null here; a send that never parsed a To address fails on size().
    InternetAddress address[] = new InternetAddress[this.rcpt.size()];
    for (int i = 0; i < address.length; i++) {
      address[i] = new InternetAddress((String) this.rcpt.elementAt(i));
    }
    msg.setRecipients(Message.RecipientType.TO, address);

    if (cc != null && cc.size() != 0) {
      InternetAddress ccAddress[] = new InternetAddress[cc.size()];
      for (int i = 0; i < ccAddress.length; i++) {
        ccAddress[i] = new InternetAddress((String) cc.elementAt(i));
      }
      msg.setRecipients(Message.RecipientType.CC, ccAddress);
    }
    if (bcc != null && bcc.size() != 0) {
      InternetAddress ccAddress[] = new InternetAddress[bcc.size()];
      for (int i = 0; i < ccAddress.length; i++) {
        ccAddress[i] = new InternetAddress((String) bcc.elementAt(i));
      }
      msg.setRecipients(Message.RecipientType.BCC, ccAddress);
    }

    msg.setSubject(this.subject);

    Multipart multipart = new MimeMultipart("mixed");
    // With nothing to attach, the body text becomes the whole message as plain text, labelled with
    // the encoding when one is known.
    if (file == null && addition == null) {
      if (encoding != null && encoding.length() > 0)
        msg.setContent(comments, "text/plain; charset=" + encoding);
      else
        msg.setContent(comments, "text/plain");
    } else {

      MimeBodyPart bodyPart = new MimeBodyPart();
      if (encoding != null && encoding.length() > 0)
        bodyPart.setContent(comments, "text/plain; charset=" + encoding);
      else
        bodyPart.setContent(comments, "text/plain");

      // bodyPart1 collects zipped attachments through mailtools.attachFiles and is added last,
      // only when compress is on.
      MimeBodyPart bodyPart1 = new MimeBodyPart();

      if (file != null) {
        // printMode picks the layout: 0 turns the HTML export into the body, and the other listed
        // formats attach files after the text part.
        switch (printMode) {
        case 0: // set Multipart
          if (file.size() > 1) {
            // Several files mean the page has companion files, so a related multipart lets the
            // page reach them by Content-ID.
            multipart = new MimeMultipart("related");
          }

          // indexPaser stops at the first path containing .htm or .html after its first char; with
          // no such path it equals file.size() and elementAt throws.
          int indexPaser = 0;
          // find the html file among the generated files
          while (indexPaser < file.size()) {
            if (((String) file.elementAt(indexPaser)).indexOf(".html") > 0
                || ((String) file.elementAt(indexPaser)).indexOf(".htm") > 0)
              break;
            else
              indexPaser++;
          }

          FileDataSource ds = new FileDataSource((String) file.elementAt(indexPaser));
          // The HTML file replaces the text set above as this part's content, so the body text
          // does not appear in an HTML mail.
          bodyPart.setDataHandler(new DataHandler(ds));

          multipart.addBodyPart(bodyPart);
          if (file.size() > 1) {
            // With compression every file, the page included, is zipped into an archive named
            // after the report or the configured name; zipFile lets the archive be deleted after
            // sending.
            if (compress) {
              String file1 = new File(reportFile).getName();
              String zipName = file1.substring(0, Env.delXMLExt(file1).lastIndexOf(".")) + ".zip";
              if (name != null && name.length() > 0)
                zipName = name + ".zip";
              String path = info != null && info.getFolder() != null ? info.getFolder() : Env.temporaryPath
                  + tempName;
              zipFile = new File(path, zipName);
              File zip = new File(path, zipName);
              if (zip.exists()) {
                zip.delete();
              }
              mailtools.zipFile(file, zip);
              file.addElement(zip.getPath());
              mailtools.attachFiles(bodyPart1, file);
            } else {
              // Without compression the other files are embedded in reverse order, skipping the
              // body page, each with a Content-ID.
              for (int i = file.size(); --i >= 0;) {
                if (i != indexPaser) {
                  multipart.addBodyPart(setMyMimeBodyPart((String) file.elementAt(i), true));
                }
              }
            }

          } else {
            // A lone HTML file needs no extra part, so bodyPart1 is dropped and the final compress
            // check skips it.
            bodyPart1 = null;
          }
          break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:

          if (!compress) {
            for (int i = 0; i < file.size(); i++) {
              multipart.addBodyPart(setMyMimeBodyPart((String) file.elementAt(i), false));
            }
          } else {
            // The archive name is the report path after its last separator up to the last dot left
            // by Env.delXMLExt; a bare name sales.cls that delXMLExt leaves unchanged gives
            // sales.zip. A configured name overrides it.
            String zipName = (reportFile.substring(reportFile.lastIndexOf(File.separator) + 1, Env.delXMLExt(reportFile)
                .lastIndexOf(".")))
                + ".zip";
            if (name != null && name.length() > 0)
              zipName = name + ".zip";
            String path = info != null && info.getFolder() != null ? info.getFolder() : Env.temporaryPath + tempName;
            zipFile = new File(path, zipName);
            File zip = new File(path, zipName);
            if (zip.exists()) {
              zip.delete();
            }
            mailtools.zipFile(file, zip);
            file.addElement(zip.getPath());
            mailtools.attachFiles(bodyPart1, file);
          }

          // The text part is inserted at index 0 so it comes before the attachments.
          multipart.addBodyPart(bodyPart, 0);
          break;
        default:
          break;
        }
      }

      // Extra files are attached one by one, or zipped into addition.zip or the configured name;
      // when zipped, the caller's addition Vector is emptied and left holding only the zip path.
      if (addition != null) {
        if (!compress) {
          for (int i = 0; i < addition.size(); i++) {
            multipart.addBodyPart(setMyMimeBodyPart((String) addition.elementAt(i), false));
          }
        } else {
          String zipName = "addition.zip";
          if (name != null && name.length() > 0)
            zipName = name + ".zip";
          String path = info != null && info.getFolder() != null ? info.getFolder() : Env.temporaryPath + tempName;
          zipFile = new File(path, zipName);
          File zip = new File(path, zipName);
          if (zip.exists()) {
            zip.delete();
          }
          mailtools.zipFile(addition, zip);
          addition.removeAllElements();
          addition.addElement(zip.getPath());
          mailtools.attachFiles(bodyPart1, addition);
        }
        // When only extra files are sent the text part has not been added yet, so it is inserted
        // first here.
        if (file == null)
          multipart.addBodyPart(bodyPart, 0);
      }

      if (compress && bodyPart1 != null) {
        multipart.addBodyPart(bodyPart1);
      }

      msg.setContent(multipart);
    }

    try {

      Transport.send(msg);

    } catch (Exception ex) {
      deleteFiles(generatedFiles);
      if (logger.isErrorEnabled()) {
        logger.error("", ex);
      }
      throw ex;
    }
    // After a successful send the zip and, if already empty, the working directory are removed;
    // deleteFiles repeats the directory check once the exports are gone, since they still fill it
    // at this point.
    try {
      if (zipFile != null && zipFile.exists()) {
        zipFile.delete();
      }

      if ((folder == null || folder.length() == 0) && tempDir != null && tempDir.exists() && tempDir.isDirectory()
          && tempDir.list().length == 0) {
        tempDir.delete();
      }
    } catch (Exception ex) {
    } finally {
      deleteFiles(generatedFiles);
    }

  }

  private static JRLogger logger = (JRLogger) JRLogger.getLogger(mail.class.getName());

  /**
   * Exports each of the format indices 0 to 10 that info marks, appending every path into one
   * list; with none marked it exports mailconfig.DefaultFormat alone.
   */
  private Vector collectReports() throws Exception {
    Vector mailFiles = new Vector();
    Vector mailFiles_format = new Vector();

    boolean single = true;
    // With info null nothing is exported and an empty list is returned; send(MailInformation) sets
    // info before calling this.
    if (info != null) {
      // formats 0 through 10
      for (int i = 0; i < 11; i++) {
        if (info.getMailFormat(i)) {

          printMode = i;
          mergeVectors(mailFiles, generateReport());
          single = false;
        }
      }

      // After the loop printMode is the last marked index; it is set back to 0 when HTML is among
      // them so sendMail builds an HTML body.
      if (info.getMailFormat(0))
        this.printMode = 0;
      if (single) {
        printMode = mailconfig.DefaultFormat;
        if (printMode == 0)
          this.htmlFormat = true;
        mailFiles = generateReport();
      }
    }

    // Each generateReport call replaced generatedFiles with its own list, so the merged list is
    // stored here to have every export deleted after sending.
    generatedFiles = mailFiles;
    return mailFiles;

  }

  /**
   * Picks the export directory: the MailInformation folder, created if missing, or a new folder
   * under Env.temporaryPath named by a random integer from 0 to 100000000. When no encoding was
   * given, the communicator's encoding is then used for file names and text parts.
   */
  void init() {
    if (info != null && info.getFolder() != null) {
      tempDir = new File(info.getFolder());
      if (!tempDir.isDirectory()) {
        tempDir.mkdir();
      }
    } else {
      tempName = String.valueOf((int) Math.round(Math.random() * 100000000));
      tempDir = new File(Env.temporaryPath, tempName);
      tempDir.mkdir();
    }
    if (encoding == null || encoding.length() == 0) {
      if (communicator != null) {
        encoding = communicator.getEncoding();
      }
    }
  }

  /**
   * Adds isTex false and isWordWrap 0.
   */
  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans) throws Exception {

    send(from, to, cc, bcc, subject, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, false, 0);

  }

  /**
   * Adds isBiff8 false; isTex is later passed on as the bTxtCompress option.
   */
  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean isTex, int isWordWrap) throws Exception {

    send(from, to, cc, bcc, subject, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, isTex, isWordWrap, false);

  }

  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean isTex, int isWordWrap, boolean isBiff8)
      throws Exception {
    send(from, to, cc, bcc, subject, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality, onlyDataXml,
        xsdFile, hasHeadFoot, isGifTrans, isTex, isWordWrap, isBiff8, false, false);

  }

  /**
   * Sets the sender here because the variant it calls has no from parameter, and passes an empty
   * body text with excelParam 1.
   */
  public void send(String from, String to, String cc, String bcc, String subject, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean isTex, int isWordWrap, boolean isBiff8,
      boolean bToc, boolean bDrill) throws Exception {

    mailFrom = from;
    send(to, cc, bcc, subject, "", compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality, onlyDataXml,
        xsdFile, hasHeadFoot, isGifTrans, isTex, isWordWrap, isBiff8, 1, bToc, bDrill);
  }

  /**
   * Full variant without a sender: mailFrom keeps its earlier value, or stays empty so sendMail
   * falls back to mailconfig.MyMailAddress. Unlike the other full variant it leaves isTable
   * unchanged.
   */
  public void send(String to, String cc, String bcc, String subject, String comments, boolean compress, int format,
      boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress, int isWordWrap, boolean isBiff8,
      int excelParam, boolean bToc, boolean bDrill) throws Exception {
    if (to != null && !to.equals("")) {
      rcpt = mailtools.parseAddress(to);
    }
    if (cc != null && !cc.equals("")) {
      this.cc = mailtools.parseAddress(cc);
    }
    if (bcc != null && !bcc.equals("")) {
      this.bcc = mailtools.parseAddress(bcc);
    }
    if (subject == null) {
      subject = "";
    }
    this.subject = subject;
    if (comments == null) {
      comments = "";
    }
    this.comments = comments;
    this.compress = compress;
    printMode = format;
    this.noMargin = noMargine;

    this.charWidth = charWidth;
    this.charHeight = charHeight;
    this.printModePdf = pdfMode;
    this.compressImage = molgifquality;

    this.onlyDataXml = onlyDataXml;
    this.xsdFile = xsdFile;
    this.hasHeadFoot = hasHeadFoot;
    this.isGifTrans = isGifTrans;

    this.bTxtCompress = bTxtCompress;

    this.isWordWrap = isWordWrap;

    this.isBiff8 = isBiff8;

    this.excelParam = excelParam;

    this.bToc = bToc;
    this.bDrill = bDrill;

    // Tests the format argument, which printMode now holds as well.
    if (format == 0)
      this.htmlFormat = true;

    Vector vec = generateReport();

    try {
      // A split set by the PDF export above makes deliver send one message per file.
      deliver(vec, null, splitPdf);
    } catch (Exception ex) {
      if (parent != null) {
        new MsgBox(parent, JResource.getDlgText("mail", "err"), ex.getMessage(), 0);
      }
      throw ex;
    }
  }

  /**
   * Adds isGifTrans false and continues down the chain that keeps the body text.
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot) throws Exception {

    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, false);

  }

  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans) throws Exception {

    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, false);

  }

  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean isTex) throws Exception {

    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, isTex, false);

  }

  /**
   * Adds isWordWrap 0; isTex later becomes the bTxtCompress option.
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean isTex, boolean isTable) throws Exception {

    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, isTex, isTable, 0);

  }

  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight,
      boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans,
      boolean isTex,
      boolean isTable,
      int isWordWrap
      )
      throws Exception {

    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, isTex, isTable, isWordWrap, false);

  }

  /**
   * Ends the chain at the variant with table of contents and drill-down both off.
   */
  public void send(String from, String to, String cc, String bcc, String subject, String comments, boolean compress,
      int format, boolean noMargine, int charWidth, int charHeight, boolean pdfMode, int molgifquality, boolean onlyDataXml,
      String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean isTex, boolean isTable, int isWordWrap,
      boolean isBiff8) throws Exception {

    send(from, to, cc, bcc, subject, comments, compress, format, noMargine, charWidth, charHeight, pdfMode, molgifquality,
        onlyDataXml, xsdFile, hasHeadFoot, isGifTrans, isTex, isTable, isWordWrap, isBiff8, false, false);

  }

}
