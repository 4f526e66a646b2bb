/*
 * Base for HTML exporters of report output: it holds the settings, output writers and bookkeeping
 * collections that a subclass's publish method fills, plus the helpers that publish calls while
 * writing pages. A constructor takes either a Communicator or a single DSPage, splits the target
 * name into base name and extension, and calls init, which creates the component used for image
 * waiting and font metrics. Pages are written through the out writer, which the subclass must set
 * first: writeHeader or writeStyleHeader, then body content, then writeFooter. Helpers encode
 * colors, fonts and borders as '^'-terminated tokens, break and trim text to pixel widths, map
 * encodings and font names, turn link targets into page numbers across communicators, and save
 * chart images, pushing each saved path onto files.
 */
package jet.report.html;

import com.mirevo.image.encoder.ImageEncoder;

import guitools.toolkit.IntStack;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.bean.Filenames;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.DSChartPlatform;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.FontSets;
import jet.util.MessageDigestMaker;
import jet.util.PropertySetable;
import jet.util.Propertiable;
import jet.util.TreeIterater;

/**
 * Subclasses supply publish; everything else here is shared state and helpers that their page
 * writers call.
 */
public abstract class ExportToHtml0 {
	public static final int BORDERLINECOUNT = 4;
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int ALIGNLEFT = 0;
    public static final int ALIGNCENTER = 1;
    public static final int ALIGNRIGHT = 2;
    public static final int ALIGNJUSTIFY = 3;
    public static final String TEMP = ".tmp";
    public static final String EXP = ".html";
    public static final String CSSEXP = ".css";
    public static final String GIFEXP = ".gif";
	public static final String JPEGEXP = ".jpg";
	public static final String DATAEXP = ".dat";
    
    /**
     * Indexed by the ALIGN* constants, so ALIGNRIGHT (2) yields "right".
     */
    public static final String[] alignments = new String[] {"left", "center", "right", "justify"};
    public static final String[] BORDERLINENAME = new String[] {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    /**
     * Indexed by the border style code that appendBorder packs into the high bits; codes 3 and 4
     * both give "dotted".
     */
    public static final String[] borderStyle = new String[] {"none", "solid", "dashed", "dotted", "dotted", "double"};
    public static final String[] shapeType = new String[] {"default", "rect", "circle", "poly"};
    public static final String IDSEPARATOR = "\n\t";
    public static final String STYLESEPARATOR = " ";
    public static final String FIRST = JResource.getMessage("HTML_FIRST");
    public static final String PREV = JResource.getMessage("HTML_PREV");
    public static final String NEXT = JResource.getMessage("HTML_NEXT");
    public static final String LAST = JResource.getMessage("HTML_LAST");
    public static final String BACK = JResource.getMessage("HTML_BACK");
    public static final String REFRESH = JResource.getMessage("HTML_REFRESH");
    public static final int NOJFONT = -1;
    public static final int BASEFONTSIZE = 12;
    public static final int IE = 0;
    public static final int NETSCAPE = 1;
    public static final int MOZILLA = 2;
    public static final int BROWSERCOUNT = 3;
    /**
     * Indexed by IE, NETSCAPE and MOZILLA; BROWSERCOUNT bounds setBrowser.
     */
    public static final String BROWSER[] = new String[] {"IE", "Netscape", "Mozilla"};
    public static final int VISIBLE = 0;
    public static final int HIDDEN = 1;
    public static final int OVERFLOWCOUNT = 2;
    /**
     * Indexed by VISIBLE and HIDDEN.
     */
    public static final String OVERFLOW[] = new String[] {"VISIBLE", "HIDDEN"};
	public static final int FORMAT_DEFAULT = 0;
	public static final int FORMAT_GIF = 1;
	public static final int FORMAT_JPEG = 2;
	public static final int CHARTFORMATCOUNT = 3;
	/**
	 * Indexed by the FORMAT_* codes; CHARTFORMATCOUNT bounds setChartFormat.
	 */
	public static final String CHARTFORMAT[] = new String[]{
		"Save in default format",
		"Save in GIF",
		"Save in JPEG"
	};
	/**
	 * Changed only through setChartFormat, which keeps it within 0..CHARTFORMATCOUNT-1.
	 */
	protected int picFormat = FORMAT_GIF;
	/**
	 * Static and shared by every instance: maps Java logical and legacy font names to CSS
	 * font-family values, and getFontName adds each unknown name it resolves.
	 */
	static final Hashtable fontname = new Hashtable();
	/**
	 * Keys are upper case because mapEncoding upper-cases its argument before the lookup.
	 */
	static final Hashtable encodings;

    static {
        fontname.put("Default", "Arial");
        fontname.put("Dialog", "Arial");
        fontname.put("SansSerif", "Arial");
        fontname.put("Serif", "'Times New Roman'");

        fontname.put("Helvetica", "Arial");
        fontname.put("TimesRoman", "serif");
        fontname.put("Courier", "'Courier New'");
        fontname.put("DialogInput", "'Courier New'");
        fontname.put("ZapfDingbats", "WingDings");

        encodings = new Hashtable();
        encodings.put("MS932", "Shift-JIS");
        encodings.put("EUC_JP", "EUC-JP");
        encodings.put("SJIS", "Shift-JIS");
        encodings.put("ISO2022JP", "ISO2022JP");
        encodings.put("UTF8", "utf-8");
    }

    public static final int INDEXHEIGHT = Unit.convertInchToUnit(0.25); // 1/4 inch

    public void setOverflowType(int overflowtype)
    {
    	this.overflowType = overflowtype;
    }

    public int getOverflowType()
    {
    	return overflowType;
    }

    /**
     * Blocks until the image has loaded, tracking it on frame, so init must already have run; a
     * null image returns at once, and an interrupt ends the wait early after printing the trace.
     */
    void waitForImage(Image image) {
        MediaTracker tracker = new MediaTracker(frame);
        if (image != null) {
            tracker.addImage(image, 0);
            try {
                tracker.waitForID(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the body and html elements that writeHeader opened.
     */
    void writeFooter() {
        out.print("\n</body>\n</html>");
    }

	/**
	 * Compares the default toolkit's class name as a string, so the named class need not be on the
	 * class path.
	 */
	boolean isPJAToolkit() {
        return Toolkit.getDefaultToolkit().getClass().getName().equals("com.eteks.awt.PJAToolkit");
    }

    /**
     * The charset in both meta tags is the communicator's encoding passed through mapEncoding.
     */
    void writeHeader(String title) {
        StringBuffer sb= new StringBuffer(512);
        String encoding = this.mapEncoding(communicator.getEncoding());
        sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">").append("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">")
        .append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=").append(encoding).append("\">")
        .append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(encoding).append("\">")
        .append("\n\t<title>").append(title).append("</title>");
        // Multi-file output with an external stylesheet links filename plus ".css", closes the
        // head and opens a zero-margin body coloured from header info 0; the other branch leaves a
        // style element open, so the caller must write the rules and then close style and head and
        // open the body itself.
        if (multifile && !embed) {
            sb.append("\n\t<link rel=STYLESHEET type=\"text/css\" href=\"").append(filename).append(CSSEXP).append("\">").append("\n</head>").append("\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
            Color color = communicator.getHeaderInfo(0).background;
            if (color != null)
                sb.append(" bgcolor=#").append(getColor(color));
            sb.append('>');
        }
        else
            sb.append("\n\t<style type=\"text/css\">\n");
        out.print(sb.toString());
    }

    /**
     * The anchor must hold at least two underscores: for "p3_7_x", page is "p3" and id is "p3_7".
     * Single-file output links to "p3" + exp + "#p3_7", multi-file output to "p3_7" + exp; with
     * fewer underscores substring throws StringIndexOutOfBoundsException.
     */
    void writeIndexDiv(String anchor, boolean first) {
        StringBuffer sb = new StringBuffer(512);
        if (!multifile)
		{
            int len = anchor.indexOf("_");
            String id = anchor.substring(0, anchor.indexOf("_", len + 1));
            String page = anchor.substring(0, len);
            // The div id is index1 for the first index block and index3 otherwise.
            sb.append("\n<div id=index").append(first ? '1' : '3').append('>');
            sb.append("\n\t<a href=\"").append(page).append(exp).append("#").append(id).append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        else
		{
			int len = anchor.indexOf("_");
            String id = anchor.substring(0, anchor.indexOf("_", len+1));
            sb.append("\n<div id=index").append(first ? '1' : '3').append('>');
            sb.append("\n\t<a href=\"").append(id).append(exp).append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        sb.append("\n</div>\n");
        if (sb.length() > 0)
            out.print(sb.toString());
    }

    /**
     * An unmapped name is resolved through FontSets at plain style and size 16, and its English
     * face name is wrapped in single quotes for CSS and cached, so later calls skip the lookup.
     */
    public static String getFontName(String name) {
        String fontName = (String) fontname.get(name);
        if (fontName == null || fontName.length() == 0) {
            String fn = FontSets.getFont(name, Font.PLAIN, 16).getFontName(Locale.ENGLISH);
            fontName = new StringBuffer().append("'").append(fn).append('\'').toString();
            fontname.put(name, fontName);
        }
        return fontName;
    }

    /**
     * Out-of-range values are ignored and the previous browser is kept.
     */
    public void setBrowser(int browser) {
        if (browser >= 0 && browser < BROWSERCOUNT)
            this.browser = browser;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Each token ends with '^' so the reader can split on it; the color is the signed ARGB int, so
     * opaque red (0xFFFF0000) is written as "-65536^".
     */
    void appendColor(StringBuffer sb, Color color) {
        if (color == null)
        {
        	sb.append("-1").append('^');
            return;
        }
        String n = Integer.toString(color.getRGB());
        // "-1" marks a missing color, so an RGB value of -1 is written as "-2"
        if (!n.equals("-1"))
            sb.append(n).append('^');
        else
            sb.append("-2").append('^');
    }

    public void setSeparator(boolean hyperlink, boolean pageno) {
        this.hyperlink = hyperlink;
        this.pageno = pageno;
    }

    public void setTitle(String title) {
        if (title != null)
            this.title = title;
    }

    /**
     * Returns the title cut at its last underscore, so "sales_2" gives "sales"; base is used only
     * while title is null, and the constructors set it to the file name.
     */
    public String getTitle(String base) {
        if (title == null)
            return base;
        if (title.lastIndexOf('_') != -1)
            return title.substring(0, title.lastIndexOf('_'));
        return title;
    }

    /**
     * True for whitespace, dashes, closing brackets, other punctuation and paragraph separators;
     * lineBreaker keeps such characters at the end of a line rather than starting the next one.
     */
    private boolean canNotBeginChar(char c) {
        int type = Character.getType(c);
        boolean nobegin = false;
        if (Character.isWhitespace(c) || type == Character.DASH_PUNCTUATION || type == Character.END_PUNCTUATION
            || type == Character.OTHER_PUNCTUATION || type == Character.PARAGRAPH_SEPARATOR)
            nobegin = true;
        return nobegin;
    }

    public void setAbsoluteFontSize(boolean absolute) {
        this.absolute = absolute;
    }

    /**
     * Checks run in this fixed order and the first match wins; any other value gives 'S'.
     * getDbValueString takes these codes back, and it has no branch for 'B', so those values go
     * through toString.
     */
    protected char getDBValueChar(DbValue dv) {
    	if (dv instanceof DbDate)
    		return 'D';
        if (dv instanceof DbTime)
            return 'T';
        if (dv instanceof DbTimestamp)
        	return 'P';
        if (dv instanceof DbBigInt)
        	return 'B';
        if (dv instanceof DbDouble)
            return 'O';
        if (dv instanceof DbDecimal)
            return 'C';
        if (dv instanceof DbInteger)
            return 'I';
        if (dv instanceof DbSmallInt)
            return 'A';
        if (dv instanceof DbTinyInt)
            return 'Z';
        return 'S';
	}

    /**
     * Appends three tokens, face^style^pixelSize^, where style ORs Font.BOLD and Font.ITALIC, so
     * bold italic gives 3. Each property must exist and hold a String, Boolean or Integer, or the
     * cast fails.
     */
    void appendFont(StringBuffer sb, PropertySetable object) {
		sb.append((String) object.getPropertyByName("FontFace").getObject()).append('^');
		int fontstyle = Font.PLAIN;
		if (((Boolean) object.getPropertyByName("Bold").getObject()).booleanValue())
			fontstyle |= Font.BOLD;
        if (((Boolean) object.getPropertyByName("Italic").getObject()).booleanValue())
			fontstyle |= Font.ITALIC;
		sb.append(Integer.toString(fontstyle)).append('^').append(Integer.toString(convertUnitToPixel(((Integer) object.getPropertyByName("FontSize").getObject()).intValue()))).append('^');
    }

    /**
     * Replaces every occurrence of a with b, so replaceChar("a&b", '&', "&amp;") gives "a&amp;b";
     * when a is absent the same string comes back untouched.
     */
    String replaceChar(String str, char a, String b) {
        int idx, start = 0;
        if ((idx = str.indexOf(a)) != -1) {
            StringBuffer sb = new StringBuffer(str.length() + b.length());
            do {
                // idx++ steps past the matched character so it is not copied and the next search
                // starts after it.
                sb.append(str.substring(start, idx++));
                sb.append(b);
                start = idx;
            } while ((idx = str.indexOf(a, idx)) != -1);
            sb.append(str.substring(start));
            str = sb.toString();
        }
        return str;
    }

    /**
     * Divides by 80 in integer arithmetic, then scales by the screen resolution over 72: with
     * resolution 96 and unitSize 960, 960/80 = 12 and 12*96/72 = 16 pixels.
     */
    private int toPixelSize(int unitSize) {
        int resolution = Unit.getResolution();
        final int fontStandard = 72;
        final int millimeterToInch = 80;
        return Math.round((unitSize / millimeterToInch)) * resolution / fontStandard;
    }

    /**
     * Only names starting with '*' are handed to FontSets; all others give -1.
     */
    public static int getFontStyle(String str) {
        if (str.startsWith("*"))
            return FontSets.getTrueTypeFontStyle(str);
        return -1;
    }

    /**
     * Returns the text split into lines no wider than width in the given metrics. A string of at
     * most one character, or one that already fits, comes back as a single line.
     */
    public Vector lineBreaker(String str, int width, FontMetrics fm) {
        Vector lines = new Vector();
        if (str.length() <= 1 || fm.stringWidth(str) <= width) {
            lines.addElement(str);
            return lines;
        }
        int wt[] = fm.getWidths();
        int tw = 0;
        for (int i = 0; i < wt.length; i++)
            tw += wt[i];
        // estimated number of characters per line from the average character width
        int len = (int) ((double) width / (tw / 256));
        do {
            int index = -1;
            int prefix = str.length();
            index = len >= prefix ? prefix : len;
            // Grows the prefix while it is narrower than width, then shrinks it while it is wider,
            // ending at the longest prefix that fits.
            while (fm.stringWidth(str.substring(0, index)) < width &&
                index < prefix) index++;
            while (fm.stringWidth(str.substring(0, index)) > width &&
                index > 0) index--;
            // Backs up to just after the last break character; if there is none the line breaks
            // hard at the fitted index.
            int k = index;
            while (k > 0 && !isBreakChar(str.charAt(k - 1))) k--;
            if (k == 0)
                k = index;
            boolean canEndAtK = true;
            int breakIndex = k;
            int m;
            // Pulls following characters that may not begin a line onto this line; if one that is
            // not whitespace would overflow, the break at k is abandoned.
            for (m = breakIndex; m < str.length();) {
                if (!canNotBeginChar(str.charAt(m)))
                    break;
                m++;
                if (fm.stringWidth(str.substring(0, m)) > width && !Character.isWhitespace(str.charAt(m - 1))) {
                    canEndAtK = false;
                    --m;
                    break;
                }
            }
            // The fallback scans back for an earlier break character and breaks before it, so that
            // character starts the next line.
            if (!canEndAtK) {
                m = breakIndex;
                while (m > 0 && !isBreakChar(str.charAt(m))) m--;
                if (m > 0)
                    index = m;
                else
                    index = breakIndex;
            } else
                index = m;
            // Forcing at least one character per line keeps the loop advancing.
            if (index == 0)
                index = 1;
            lines.addElement(str.substring(0, index));
            str = str.substring(index);
        } while (fm.stringWidth(str) > width && str.length() > 1);
        if (str.length() > 0)
            lines.addElement(str);
        return lines;
    }

    public void setChartFormat(int imageFormat) {
    	if(imageFormat >= 0 && imageFormat < CHARTFORMATCOUNT)
    		this.picFormat = imageFormat;
    }


    /**
     * The name is split at its first ".htm": "report.html" gives filename "report" and exp
     * ".html", and a name without ".htm" keeps exp ".html".
     */
    public ExportToHtml0(Communicator com, String path, String filename, boolean applet, boolean multifile) {
        communicator = com;
        this.path = path;
        int

                indexOfhtm = filename.indexOf(".htm");
        if (indexOfhtm == -1) {
            exp = EXP;
            this.filename = filename;
        } else {
            exp = filename.substring(indexOfhtm);
            this.filename = filename.substring(0, indexOfhtm);
        }
        this.applet = applet;
        this.multifile = multifile;
        hyperlink = true;
        pageno = true;
        absolute = true;
        noMargin = false;
        if (title == null)
            title = this.filename;
        else
            title = title;
        // init runs last because it trims filename and needs the fields set above.
        init();
    }

    /**
     * Splits at the first '.', so "a.b.html" gives filename "a" and exp ".b.html"; noMargin keeps
     * its default false.
     */
    public ExportToHtml0(DSPage dspage, String path, String filename, boolean applet, boolean multifile) {
        dsPage = dspage;
        this.path = path;
        int

                i = filename.indexOf(".");
        if (i == -1) {
            exp = EXP;
            this.filename = filename;
        }
        else {
            exp = filename.substring(i);
            this.filename = filename.substring(0, i);
        }
        this.applet = applet;
        this.multifile = multifile;
        hyperlink = true;
        pageno = true;
        absolute = true;
        if (title == null)
            title = this.filename;
        else
            title = title;
        init();
    }

    /**
     * Appends path/f to fos in 4 KB chunks, then closes and deletes the source; fos stays open for
     * the caller. On an I/O error the source is closed but kept, and the exception is rethrown.
     */
    void copyFileTo(String f, FileOutputStream fos) throws IOException {
        byte buffer[] = new byte[4096];
        File file = new File(path, f);
        FileInputStream fis = new FileInputStream(file);
        try {
            int count;
            while ((count = fis.read(buffer)) != -1)
                fos.write(buffer, 0, count);
            fis.close();
            file.delete();
        } catch (IOException e) {
            fis.close();
            throw e;
        }
    }

    /**
     * An empty string becomes a single space; any other string comes back unchanged.
     */
    String ensureNonEmpty(String s) {
        if (s.length() == 0)
            s = new StringBuffer().append(s).append(' ').toString();
        return s;
    }

    /**
     * toHexString of an opaque ARGB value has eight digits, and the first two (alpha) are dropped:
     * 0xFF3366CC gives "3366cc".
     */
    public static String getColor(Color color) {
        return Integer.toHexString(color.getRGB()).substring(2);
    }

    /**
     * A link index of -1 means no link; a negative page from the linked communicator's condition
     * also gives -1, and otherwise the local page is made global by the overload below.
     */
    int getPageNumber(Communicator c, DSField df) {
        int comm_index = df.getLinkComm();
        if (comm_index != -1) {
            Communicator newComm = c.getLinkedComm(comm_index);
            if (newComm != null) {
                int pn = newComm.getLinkedPage(df.getLinkCondition());
                if (pn >= 0)
                    return getPageNumber(c, comm_index, pn);
            }
        }
        return -1;
    }

    /**
     * Walks the tree rooted at the communicator field, not at c, and adds the page count of every
     * communicator visited before the linked one: if the root has 5 pages and the linked node
     * comes next, local page 2 becomes 7. If the linked one is never met, every node's pages are
     * added.
     */
    int getPageNumber(Communicator c, int comm_index, int pn) {
        if (comm_index != -1 || pn != -1) {
            TreeIterater iterator = new TreeIterater(new CommNode(communicator), false);
            CommNode node = null;
            Communicator linkedComm = c.getLinkedComm(comm_index);
            while ((node = (CommNode) iterator.next()) != null) {
                Communicator comm = node.getComm();
                if (comm == linkedComm)
                    break;
                pn += comm.getPageNum();
            }
        }
        return pn;
    }

    /**
     * True for whitespace, paragraph separators and characters strictly between U+4E00 and U+9FFF,
     * the CJK ideographs, which may break anywhere.
     */
    private boolean isBreakChar(char c) {
        int type = Character.getType(c);
        boolean isBreak = false;
        if (Character.isWhitespace(c) || type == Character.PARAGRAPH_SEPARATOR || c > '\u4E00'
                && c < '\u9FFF')
            isBreak = true;
        return isBreak;
    }

    /**
     * Absolute mode returns pixels from toPixelSize. Otherwise the size is taken in points: 0.25
     * inch is 18 pt, giving "1.5em;" for IE (relative to 12 pt) and "18pt;" for Netscape; any
     * other browser value gets "12pt".
     */
    String getFontSize(int unitSize) {
        if (absolute) {
            return new StringBuffer().append(toPixelSize(unitSize)).append("px;").toString();
        }
        double point = Unit.convertUnitToInch(unitSize) * (double) 72;
        switch (browser) {
            case ExportToHtml0.IE:
                return new StringBuffer().append(format.format(point / (double) 12)).append(
                        "em;").toString();
            case ExportToHtml0.NETSCAPE:
                return new StringBuffer().append((int) point).append("pt;").toString();
        }
        return "12pt";
    }

    /**
     * Each character not allowed in Windows file names becomes '-', so "a/b:c" gives "a-b-c".
     */
    String escapeFileName(String str) {
        int len = str.length();
        final int dashCode = '-';
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            if (ch == '\\' || ch == '/' || ch == ':' || ch == '*' || ch == '?' || ch == '"' || ch == '<' || ch == '>'
                || ch == '|') {
                sb.append((char) dashCode);
                continue;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Implemented by each subclass to write the whole export.
     */
    public abstract Stack publish() throws IOException;

	public void setLastPage(String str)
	{
		lastPageName = str;
	}

	/**
	 * Same head as writeHeader, but it always leaves a style element open, whatever multifile and
	 * embed are.
	 */
	void writeStyleHeader(String title) {
        StringBuffer sb= new StringBuffer(512);
        String encoding = this.mapEncoding(communicator.getEncoding());
        sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">")
        .append("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">")
        .append("\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset=").append(encoding).append("\">")
        .append("\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(encoding).append("\">")
        .append("\n\t<title>").append(title).append("</title>");
		sb.append("\n\t<style type=\"text/css\">\n");
        out.print(sb.toString());
    }

//---- utility functions start
	public int convertUnitToPixel(int value)
	{
		// resolution is passed as it stands; it stays -1 until setResolution is called.
		return Unit.convertUnitToPixel(value, resolution);
	}

	public String mapEncoding(String encoding)
	{
		String enc = encoding;
		// Lookup ignores case, so "utf8" gives "utf-8"; an unknown name such as "Cp1252" is
		// returned in its original case.
		String _enc = encoding.toUpperCase();
		if (encodings.get(_enc) != null)
			enc = (String) encodings.get(_enc);
		return enc;
	}

	String fitString(String text, Font font, int align, int width) {
		return fitString(text, font, align, width, false);
	}

	/**
	 * Drops characters until the text fits: left and justify trim the end, right trims the start,
	 * and center alternates end then start as idCount cycles 0,1. With isTable the text is
	 * returned whole, and an unknown align value stops trimming at once.
	 */
	String fitString(String text, Font font, int align, int width, boolean isTable) {
		int fitWidth = width;
		int textWidth;
		int idCount = 0;
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		textWidth = fm.stringWidth(text);
		while (textWidth > fitWidth && !isTable) {
			if ((align == ALIGNLEFT) || (align == ALIGNJUSTIFY) || ((align == ALIGNCENTER) && (idCount % 2 == 0))) {
				textWidth -= fm.charWidth(text.charAt(text.length() - 1));
				text = text.substring(0, text.length() - 1);
			} else if ((align == ALIGNRIGHT) || ((align == ALIGNCENTER) && (idCount % 2 != 0)) ) {
				textWidth -= fm.charWidth(text.charAt(0));
				text = text.substring(1);
			} else {
				break;
			}
			idCount++;
			idCount = (idCount == 2) ? 0 : idCount;
		}
		return text;
	}

    /**
     * The code must match the value's class or the cast throws ClassCastException; 'D', 'T' and
     * 'P' all go through DbDateTime.get, and any other code uses toString.
     */
    protected String getDbValueString(DbValue dv, char type) {
		String str = null;
		if (type == 'D')
			str = String.valueOf(((DbDateTime) dv).get());
		else if (type == 'T')
			str = String.valueOf(((DbDateTime) dv).get());
		else if (type == 'P')
			str = String.valueOf(((DbDateTime) dv).get());
		else if (type == 'O')
		{
			str = String.valueOf(((DbDouble) dv).get());
		}
		else if (type == 'C')
			str = String.valueOf(((DbDecimal) dv).get());
		else if (type == 'I')
			str = String.valueOf(((DbInteger) dv).get());
		else if (type == 'A')
			str = String.valueOf(((DbSmallInt) dv).get());
		else if (type == 'Z')
			str = String.valueOf(((DbTinyInt) dv).get());
		else
			str = dv.toString();
		return str;
	}

    /**
     * Children of a page use their own Y, and sections starting at position 0 are placed relative
     * to y. Other non-sections give 0, while sections in an embedded subreport (type 33) get the
     * larger of the subreport's page header height and their offset from its start, both floored
     * at 0.
     */
    int getY(JRVisiableResult dsr, int y) {
        if (dsr.getParent() instanceof DSPage)
            return dsr.getY();
        if (dsr.getStartYPos() == 0)
            return dsr.getY() - y;
        if (!(dsr instanceof DSSection))
            return 0;
        DSSection section = null;
        int pageHeaderY = 0;
        int subHeaderHeight=0;
        int headerHeight = 0;
        int subReportY = 0;
        if (dsr.getStartYPos() != 0) {
            section = null;
            subReportY = 0;
            if (dsr instanceof DSSection) {
                section = (DSSection) dsr;
                JRObjectResult parent = (JRObjectResult) section.getParent();
                if (parent.getObjectType() == 33 && ((Boolean) ((DSSubReport) parent).getPropertyByName("Embedded").getObject()).booleanValue()) {
                    int pageHeaderHeight = ((DSSubReport) parent).getPPHeaderH();
                    subHeaderHeight = Math.max(0, pageHeaderHeight);
                    subReportY = Math.max(0, ((DSSection) dsr).getY() - ((DSSubReport) parent).getStartYPos());
                }
            }
            pageHeaderY = Math.max(subHeaderHeight, subReportY);
            if (pageHeaderY > 0)
                return pageHeaderY - 0 + headerHeight;
            return 0;
        }
        else
            return 0;
    }

	/**
	 * Packs the style code into the high 16 bits and the pixel size into the low 16: style 1 at 2
	 * px gives 65538, written as "65538^".
	 */
	void appendBorder(StringBuffer sb, PropertySetable ps) {
		sb.append(Integer.toString((((Integer) ps.getPropertyByName("BorderStyle").getObject()).intValue() << 16) | convertUnitToPixel(((Integer) ps.getPropertyByName("BorderSize").getObject()).intValue()))).append('^');
    }

    public void setURL(String url) {
    	this.url = url;
	}

    public void setURI(String uri)
	{
		this.uri = uri;
	}

    void init() {
    	// MediaTracker and font metrics need a component; addNotify gives the frame a peer. The
    	// font is Dialog, 13 on Solaris, else 11.
    	// A headless JVM cannot make a Frame; a lightweight container still gives media tracking.
    	frame = isHeadless() ? (Component) new Container() : new Frame();
		frame.setFont(FontSets.getFont("Dialog", Font.PLAIN, (Env.isSolaris ? 13 : 11)));
		// at this point peer is created
		frame.addNotify();
		// The digest maker and the trimmed name are set after the frame exists; the trim happens
		// after the constructor has already taken exp from the untrimmed name.
		digestMaker = new MessageDigestMaker();
    	filename = filename.trim();
    }

	//---- utility functions end

	private static JRLogger logger;
	/**
	 * Captured from the logging context when the instance is created.
	 */
	protected String logKey = JRLoggingUtil.getNDC();

	static {
		logger = (JRLogger) JRLogger.getLogger(ExportToHtml0.class.getName());
	}

	public void setEmbed(boolean embed)
	{
		this.embed = embed;
	}

    void appendStyleColor(StringBuffer styles, String styleTag, String property, Color color)
	{
		if (color != null)
			styles.append(styleTag).append(property).append(":#").append(getColor(color)).append(';');
	}

	boolean applet;
	boolean multifile;
	boolean pjaToolkit;
    boolean hyperlink;
    boolean pageno;
    boolean absolute;
    boolean noMargin;
    boolean embed;
    int currentPage;
    int browser;
    int firstPage;
    int fontIndex = -1;
    int pageWidth;
    int nextPage;
    int pageCount;
    int prev;
    int stop;
    int lastPage;
    /**
     * -1 until setResolution is called; convertUnitToPixel passes it on as it stands.
     */
    int resolution = -1;
    int overflowType = HIDDEN;
    String path;
    String filename;
    String exp;
	String title;
	String url;
	String uri;
    Vector pageList;
    /**
     * Each image saved by saveImage is pushed here as a full path; a subclass must create the
     * stack before the first save.
     */
    public Stack files;
    Stack pendingStack;
    Stack tempStack;
    Stack hyperlinkStack;
    Stack borderStack;
    Stack styleStack;
    Stack fileStack;
    Hashtable fontTable;
    Hashtable linkTable;
    Hashtable pages;
    Hashtable anchors;
    Stack pageNames;
    Hashtable pageRefs;
    /**
     * Every write method prints to this writer, so a subclass must open it before calling them.
     */
    PrintWriter out;
    PrintWriter cssOut;
    IntStack intStack;
    DecimalFormat format;

    Communicator communicator;
	DataStream dataStream;
	CommEnumeration ce;
	DSPage dsPage;
	Component frame;
    Window window;
	Filenames fn;
	Vector listeners;
	Vector tokens;
	Vector lines;
	Vector cells;
	Vector rows;
	boolean hasError;
	MessageDigestMaker digestMaker;
	boolean closed = false;
	String lastPageName;
	{
    	// The instance initializer runs before the constructor bodies, so these collections exist
    	// before init.
    	pages = new Hashtable();
    	anchors = new Hashtable();
    	pageNames = new Stack();
    	pageRefs = new Hashtable();
		tokens = new Vector();
		lines = new Vector();
		cells = new Vector();
		rows = new Vector();
	    // Used by getFontSize for em values, which get at most three decimals.
	    format = new DecimalFormat("####.###");
		listeners = new Vector();
	}

	// ---- state and helpers shared by the page writers
	Stack offsets;
	Hashtable styleCache;
	Vector templates;
	IntStack templateIndexStack;
	boolean drillDown;
	boolean chartJarCopied;
	int chartCounter;
	// the GroupValueFormat of the last chart; drill down keys are formatted with it
	String encoding = "UTF8";
	// the page that a drill down page links back to
	String backname;
	int pageNum;
	/**
	 * groupPath and groupPathLevel carry state between calls to getFullGroupValue, so sections
	 * must be passed in document order.
	 */
	String groupPath = "";
	int groupPathLevel;

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setBackname(String backname) {
		this.backname = backname;
	}

	boolean isHeadless() {
		return GraphicsEnvironment.isHeadless();
	}

	/**
	 * Group headers and footers only: base plus "_v1_v2..." with one escaped segment per group
	 * level (null values as "NULL"); the path of the previous section is cut back to the level of
	 * this one. Other sections give null.
	 */
	String getFullGroupValue(DSSection section, String base) {
		int type = section.getObjectType();
		if (type != 515 && type != 518)
			return null;
		// Moving to a shallower level cuts the path after groupLevel segments: from "_A_B_C" at
		// level 3, level 2 keeps "_A" and appends the new value. At level 1 the first underscore
		// is at 0, so the path resets. At the same level the last segment is replaced, and a
		// deeper level simply appends.
		if (section.groupLevel < groupPathLevel) {
			int idx = -1;
			for (int j = 0; j < section.groupLevel; j++)
				idx = groupPath.indexOf('_', idx + 1);
			groupPath = idx > 0 ? groupPath.substring(0, idx) : "";
		} else if (section.groupLevel == groupPathLevel && groupPath.lastIndexOf('_') != -1)
			groupPath = groupPath.substring(0, groupPath.lastIndexOf('_'));
		groupPath = new StringBuffer().append(groupPath).append('_').append(section.groupValue == null ? "NULL" : section.groupValue.toString()).toString();
		groupPathLevel = section.groupLevel;
		return base + escapeFileName(groupPath);
	}

	/**
	 * Chart areas link to the drill down pages, which are named after this export's file.
	 */
	String getChartDrilldownPrefix(DSChartPlatform plt) {
		return filename;
	}

	/**
	 * Pixels the chart left transparent become white, as GIF and JPEG keep no alpha.
	 */
	void fillChartBackground(Image image) {
		// Only BufferedImages with an alpha channel are changed, and only fully transparent
		// pixels; partly transparent ones keep their color.
		if (!(image instanceof BufferedImage))
			return;
		BufferedImage bi = (BufferedImage) image;
		if (!bi.getColorModel().hasAlpha())
			return;
		for (int y = 0; y < bi.getHeight(); y++)
			for (int x = 0; x < bi.getWidth(); x++)
				if ((bi.getRGB(x, y) >>> 24) == 0)
					bi.setRGB(x, y, 0xffffffff);
	}

	/**
	 * Follows reference objects (type 8192) to the object they point at; a chain that loops back
	 * would never end.
	 */
	static JRObjectResult resolve(JRObjectResult obj) {
		while (obj.getObjectType() == 8192)
			obj = ((DSReference) obj).getRefData();
		return obj;
	}

	/**
	 * A missing Invisible property counts as visible.
	 */
	static boolean isInvisible(JRObjectResult obj) {
		Propertiable p = obj.getPropertyByName("Invisible");
		return p != null && ((Boolean) p.getObject()).booleanValue();
	}

	/**
	 * Returns the format bits of the encoder (1 GIF, 2 JPEG) and renames the file to carry the
	 * extension.
	 */
	int saveImage(String fileName, Image image) {
		try {
			// The encoder writes to the bare name first, and the stream is closed in finally even
			// if encoding fails.
			File file = new File(path, fileName);
			DataOutputStream fout = new DataOutputStream(new FileOutputStream(file));
			int fmt;
			try {
				fmt = new ImageEncoder().encode(image, fout);
			} finally {
				fout.close();
			}
			// Bit 1 of the returned format picks ".gif"; otherwise ".jpg" is appended.
			String newName = fileName + ((fmt & 1) == 1 ? GIFEXP : JPEGEXP);
			File newFile = new File(path, newName);
			// Any old file with the new name is deleted so that the rename can take its place.
			if (newFile.exists())
				newFile.delete();
			file.renameTo(newFile);
			files.push(new StringBuffer().append(path).append(File.separatorChar).append(newName).toString());
			return fmt;
		} catch (IOException e) {
			// I/O failures are rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
