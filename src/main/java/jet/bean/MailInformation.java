package jet.bean;

import java.io.Serializable;

/**
 * Holds the mail addresses and the per-format export options. Fields are package-private, so
 * classes in jet.bean can read them directly. No serialVersionUID is declared, so the JVM derives
 * one from the class shape. Adding, removing or retyping fields then stops earlier serialized
 * instances from loading.
 */
public class MailInformation implements Serializable{

	//e-mail address
	String from,rcpt,cc,bcc;

    //e-mail subject
	String subject;

	//attached comments
	String comments;

	//limit file size
	long size;

	//browser types
	public static final int IE=0;
	public static final int NETSCAPE=1;
	int browser;

	//netscape's font size settings
	public static final int VISIBLE=0;
	public static final int HIDDEN=1;

	// 'htmlResolution' specifies output resolution of HTML
	int htmlResolution = -1;

	int overflowType = 1;

    /**
     *  mail format array, specify the formats
     */
    boolean[] formats=new boolean[11];

	/*
	 * mark the xls is BIFF8 or not
	 */
	boolean isBiff8;

	//**********************************
	//****** Variable for PDF.  ********
	//**********************************

	//compression image resolution
	int isCompressImage = 20;

	//PDF documetum password
	String pdfPassword;

	//transparent image or not
	boolean isTransparent;

	//***********************************
	//******  Variable for HTML  ********
	//***********************************

	String encoding;

	boolean hyperlink,pageno,absolute,bincdrilldownfile,noMarginHtml;

	boolean bUsingTable, bChartApplet;

	boolean isMultiFile;

	//use archive and compress or not
	boolean archiveCompress;

	//***********************************
	//******  Variable for Text  ********
	//***********************************
	int udchWidth,udchHeight;

	//compress white spaces
	boolean compress;

	//for text
	int resolution = -1;

	//for text, repeat text mode
	boolean bRepeat;

	//for text
	boolean quoteMark;

	//for text
	boolean hasHeadFoot;

	//for excel, specify if is word wrap
	int isWordWrap;

	//excel's padding parameters, consisted of real parameter and padding parameter
	int excelParam;

	//test, specify what the for windows text is
	boolean forWindows=true;

	//delimiter used to export data
	char delimiter = ',';

	//**********************************
	//******  Variable for PS.  ********
	//**********************************
	boolean noMarginPS;

	//**********************************
	//******  Variable for RTF.  ********
	//**********************************
	boolean noMarginRTF;

	//send mail
	boolean isMailSend = true;

	//for drill-down
	boolean bDrill, bToc;

	//only export xml data or not
	boolean isOnlyData;

	//XSD file
	String xsdFile;

	//for pdf margin settings.
	boolean noMarginPDF, isPrintMode;

	//for notify
	boolean bSendNotice;

	/**
	 * folder path, file name and url of mail info
	 */
	String folder,name,url;

	public void setKeepHeadFoot(boolean bb){
		hasHeadFoot=bb;
	}

	public String getBlindCarbonCopy(){
		return bcc;
	}


	public void setToc(boolean bb){
		bToc = bb;
	}

	public void setSendNotice(boolean bb){
		bSendNotice = bb;
	}

	public void setPrintModePDF(boolean bb){
		isPrintMode = bb;
	}

	public boolean isTransparentImage(){
		return isTransparent;
	}

	public void setOverflowType(int type)
	{
		this.overflowType = type;
	}

	public int getOverflowType()
	{
		return overflowType;
	}

	/**
	* check flag for excel
    */
	public void setIsBiff8(boolean b){
		isBiff8 = b;
	}

	public boolean isDrill(){
		return bDrill;
	}

	public void setResolution(int resolution)
	{
		this.resolution=resolution;
	}

	public int getResolution()
	{
		return resolution;
	}

	/**
	 * Using table in FIT or not
	 */
	public void setTableFormatHtml(boolean yes){
		bUsingTable=yes;
	}

	public void setMailTo(String rcpt)
	{
		this.rcpt=rcpt;
	}

	public String getMailTo()
	{
		return rcpt;
	}


	public boolean hasPageNumber(){
		return pageno;
	}

	/**
	 * set absolute font size
	 */
	public void setAbsoluteFontSize(boolean b){
		absolute = b;
	}


	/**
	 * Condition for repeat text mode or not.
	 * @param b
	 */

	public void setRepeatText(boolean b){
		bRepeat = b;
	}

	public boolean isKeepHeadFoot(){
		return hasHeadFoot;
	}


	/**
	 * for RTF's property "No margin"
	 */
	public boolean isNoMarginRTF(){
		return noMarginRTF;
	}

	/**
	 * for Notify
	 * @return
	 */
	public boolean isSendNotice(){
		return bSendNotice;
	}

	/**
	 * specify if is word wrap, for Excel
	 */
	public void setWordWrap(int wordwrap){
		isWordWrap=wordwrap;
	}

	/**
	 * specify excel's padding parameter, consisted of real parameter and padding parameter
	 */
	public void setExcelParam(int param){
		excelParam=param;
	}

	public int getExcelParam(){
		return excelParam;
	}

	public boolean isChartApplet(){
		return bChartApplet;
	}

	public void setEncoding(String enco){
		encoding=enco;
	}

	public String getEncoding(){
		return encoding;
	}

	public void setForWindows(boolean win)
	{
		forWindows=win;
	}

	public boolean isToc(){
		return bToc;
	}

	public void setNoMarginPDF(boolean yes){
		noMarginPDF = yes;
	}

	public boolean isPrintModePDF(){
		return isPrintMode;
	}

	public void setFilename(String s){
		name = s;
	}

	public void setMailFrom(String s)
	{
		from=s;
	}

	public String getMailFrom()
	{
		return from;
	}

	public void setCompressImage(int quality){
		isCompressImage = quality;
	}

	public int getCompressImage(){
		return isCompressImage;
	}

	public String getFilename(){
		return name;
	}

	public void setOnlyDataXML(boolean yes){
		isOnlyData = yes;
	}


	public void setDelimiter(char c)
	{
		delimiter=c;
	}


	public void setChartappletHtml(boolean yes){
		bChartApplet = yes;
	}

	public boolean isTableFormatHtml(){
		return bUsingTable;
	}


	public void setQuoteMark(boolean bln)
	{
		quoteMark=bln;
	}

	public void setCharHeight(int height)
	{
		udchHeight=height;
	}

	public int getCharHeight()
	{
		return udchHeight;
	}


	public char getDelimiter()
	{
		return delimiter;
	}


	public void setSentMail(boolean bln)
	{
		isMailSend=bln;
	}

	public boolean isQuoteMark()
	{
		return quoteMark;
	}

	public void setSubject(String s)
	{
		this.subject=s;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setMultiFileHtml(boolean yes){
		isMultiFile=yes;
	}

	/**
	 * for html drilldown
	 * @param yes
	 */
	public void setDrillDownHtml(boolean yes){
		bincdrilldownfile = yes;
	}

	/**
	 * for html no margin
	 * @param yes
	 */

	public void setNoMarginHtml(boolean yes){
		noMarginHtml = yes;
	}

	public boolean isAbsoluteFontSize(){
		return absolute;
	}


	/**
	 * Setting and getting flags function for mail format
	 */
	public void setMailFormat(int i, boolean isMailFmt){
		// Indices outside 0..10 are dropped without error, so a bad index leaves every format flag
		// as it was.
		if (i>=0 && i<formats.length)
			formats[i]=isMailFmt;
	}

	public boolean getMailFormat(int i){
		if (i>=0 && i<formats.length)
			return formats[i];
		// An out-of-range index reads as false, the same as a format that was never switched on.
		return false;
	}

	public void setHyperlink(boolean bln)
	{
		hyperlink=bln;
	}

	public void setPdfPassword(String pdfpwd){
		pdfPassword=pdfpwd;
	}

	public String getPdfPassword(){
		return pdfPassword;
	}

	/**
	 * use archive and compress or not
	 * @param isArchiveCompress
	 */
	public void setArchiveCompress(boolean isArchiveCompress){
    	this.archiveCompress = isArchiveCompress;
    }

	public boolean isRepeatText()
	{
		return bRepeat;
	}

	public void setBrowser(int i){
		// Only IE (0) or NETSCAPE (1) is stored. Any other value keeps the previous browser, which
		// starts as 0 (IE).
		if(i==IE || i==NETSCAPE){
			browser=i;
		}
	}

	public int getBrowser(){
		return browser;
	}

	/**
	 * Returns the int set by setWordWrap or the constructor, not a boolean.
	 */
	public int isWordWrap(){
		return isWordWrap;
	}

	public boolean isForWindows(){
		return forWindows;
	}

	public boolean isNoMarginPDF(){
		return noMarginPDF;
	}


	public void setTransparentImage(boolean isTrans){
		isTransparent = isTrans;
	}

	public void setComments(String cmmt)
	{
		comments=cmmt;
	}

	public String getComments()
	{
		return comments;
	}

	public void setCharWidth(int width)
	{
		udchWidth=width;
	}

	public int getCharWidth()
	{
		return udchWidth;
	}

	public void setCarbonCopy(String c)
	{
		cc=c;
	}

	public String getCarbonCopy()
	{
		return cc;
	}

	public boolean isOnlyDataXML(){
		return isOnlyData;
	}


	public boolean isSentMail()
	{
		return isMailSend;
	}

	public boolean setXSDFile(String s){
		// Null or whitespace-only names are refused. The call returns false and keeps the previous
		// xsdFile. An accepted name is stored untrimmed.
		if(s!=null&&s.trim().length()>0){
            xsdFile=s;
            return true;
        }
		return false;
	}

	public String getXSDFile(){
		return xsdFile;
	}

	public void setDrill(boolean b){
		bDrill=b;
	}

	public void setNoMarginPS(boolean yes){
		noMarginPS = yes;
	}

	public void setFolder(String s){
		folder = s;
	}

	public void setHtmlResolution(int resolution){
		htmlResolution = resolution;
	}

	public int getHtmlResolution(){
		return htmlResolution;
	}

	public boolean isMultiFileHtml(){
		return isMultiFile;
	}

	public boolean isDrilldownHtml(){
		return bincdrilldownfile;
	}

	public boolean isNoMarginHtml(){
		return noMarginHtml;
	}

	public boolean isBiff8(){
		return isBiff8;
	}

	public String getFolder(){
		return folder;
	}

	public MailInformation(){}

	/**
	 * Sets only the addresses, subject and comments. Every option keeps its field initializer, for
	 * example delimiter ',' and isMailSend true.
	 */
	public MailInformation(String my,String to,String copy,String blind,String subj,String cmt)
	{
		from=my;
		rcpt=to;
		cc=copy;
		bcc=blind;
		comments=cmt;
		subject=subj;
		compress=compress;
	}

	/**
	 * Sets the addresses and most format options in one call. size, folder, name, url,
	 * pdfPassword, excelParam, htmlResolution, overflowType and bSendNotice keep their field
	 * defaults. isMailSend and forWindows stay true.
	 */
	public MailInformation(String my,String to,String copy,String blind,
			String subj,String cmt,boolean archiveCompress,boolean chartApplet,boolean isMultiHtml,
			boolean isUsingTable,boolean isHyperlink,boolean hasPageNum,boolean isAbsoluteSize,
			boolean isdrilldownhtml,boolean noMarginHtml,int browser,int width,
			int height,int dpi,boolean compresstext,boolean isRepeatText,
			boolean isQuotemark,boolean isKeepHeadFoot,char delimiter,boolean noMarginPDF,
			boolean isPrintModePdf,boolean isTransparentImage,int isCompressImage,boolean noMarginPS,boolean noMarginRTF,
			boolean isOnlyData,String xsdfile,int isWordWrap,boolean isBiff8,boolean isToc,boolean isDrill, String encoding)
	{
		from=my;
		rcpt=to;
		cc=copy;
		bcc=blind;
		comments=cmt;
		subject=subj;
		this.archiveCompress=archiveCompress;
		bChartApplet=chartApplet;
		isMultiFile=isMultiHtml;
		bUsingTable=isUsingTable;
		hyperlink=isHyperlink;
		pageno=hasPageNum;
		absolute=isAbsoluteSize;
		bincdrilldownfile=isdrilldownhtml;
		this.noMarginHtml=noMarginHtml;
		// Stored as given, without the IE/NETSCAPE check that setBrowser applies.
		this.browser=browser;
		udchWidth=width;
		udchHeight=height;
		resolution=dpi;
		this.compress=compresstext;
		this.bRepeat=isRepeatText;
		this.quoteMark=isQuotemark;
		this.hasHeadFoot=isKeepHeadFoot;
		this.delimiter=delimiter;
		this.noMarginPDF=noMarginPDF;
		this.isPrintMode=isPrintModePdf;
		this.isTransparent=isTransparentImage;
		this.isCompressImage=isCompressImage;
		this.noMarginPS=noMarginPS;
		this.noMarginRTF=noMarginRTF;
		this.isOnlyData=isOnlyData;
		this.xsdFile=xsdfile;
		this.isWordWrap=isWordWrap;
		this.isBiff8=isBiff8;
		this.bToc=isToc;
		this.bDrill=isDrill;
		this.encoding=encoding;
	}


	public void setPageNumber(boolean checked)
	{
		pageno=checked;
	}

	public boolean isNoMarginPS(){
		return noMarginPS;
	}

	/**
	 * limit file size
	 * @param size
	 */

	public void setLimitSize(long size){
		// Stays 0 unless this setter is called. Neither constructor sets it.
		this.size = size;
	}

	public long getLimitSize(){
		return size;
	}

	public boolean isHyperlink()
	{
		return hyperlink;
	}

	public boolean isArchiveCompress(){
		return this.archiveCompress;
	}


	public void setCompressText(boolean checked)
	{
		compress=checked;
	}

	/**
	 * set url
	 */

	public void setURL(String s){
		url = s;
	}

	public String getURL(){
		return url;
	}

	public void setNoMarginRTF(boolean yes){
		noMarginRTF  = yes;
	}

	public boolean isCompresstext()
	{
		return compress;
	}


	public void setBlindCarbonCopy(String c)
	{
		bcc=c;
	}
}
