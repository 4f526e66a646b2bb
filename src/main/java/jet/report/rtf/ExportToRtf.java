/*
 * Exports the pages of a finished report, read through a Communicator, as one RTF document in
 * which every report object becomes an absolutely positioned Word drawing shape measured in twips.
 * publish drives the run: init resets state and opens a temporary body file, writeHeader starts
 * the header, and once the engine is done each page goes through writePage, which lays down
 * backgrounds, queued shapes, sections and lines, while writeSection hands each child to the
 * writer for fields, sub-reports, crosstabs, charts, pictures or user-defined objects. The font
 * and color tables grow while the body is written, so the header is completed only afterwards and
 * merge puts it in front of the body. The writers share the offsets stack of nested container
 * positions, the shapes queue of deferred border lines, the running z-order and shape id counters,
 * and the font and color index tables.
 */
package jet.report.rtf;

import com.keypoint.PngEncoder;

import guitools.Painter;
import guitools.toolkit.EvaluationTool;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.report.pdf.itext.GridBox;
import jet.report.pdf.itext.GridBoxes;
import jet.Env;
import jet.JResource;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.PictureFileFormatDetector;
import jet.util.TextBreaker;

public class ExportToRtf
{

	/**
	 * RTF文件的输出扩展名
	 */
	public static final String EXP = ".rtf";

	/**
	 * Closing brace that publish writes last, ending the document group that RTF_START opens.
	 */
	private static final char END = '}';
	/**
	 * Opening of the document group; writeHeader puts it first in the header.
	 */
	private static final String RTF_START = new StringBuffer().append('{').append("\\rtf1").toString();
	/**
	 * Opens a shape group and its instance group; the writers close both with two braces once the
	 * shape properties are written.
	 */
	private static final String SHAPE = new StringBuffer().append('{').append("\\shp").append('{').append("\\*\\shpinst").toString();
	private static final String FIELD = new StringBuffer().append('{').append("\\field").append('{').append("\\*\\fldinst ").toString();
	private static final String FONT = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";
	private static final char HEX_DIGITS[] = {
	    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	    'a', 'b', 'c', 'd', 'e', 'f'
	};
	//保存边框的名字
	private static final String BORDERLINENAME[] = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
	//按字符对齐的定义是  0 左向右   1 居中   2 右向左  3 两端
	private static final String ALIGN[] = {"", "\\qc", "\\qr", "\\qj"};

	// 定义字体样式在字符串数组中的位置
	private static final String FONT_STYLES[] = {"\\b", "\\i", "\\strike", "\\ul"};
	//这是定义文本在区域内的位置
	/**
	 * 逻辑左上角
	 */
	public static final int ALIGN_LEFTTOP = 1;
	/**
	 * 逻辑中上
	 */
	public static final int ALIGN_CENTERTOP = 2;
	/**
	 * 逻辑右上
	 */
	public static final int ALIGN_RIGHTTOP = 3;
	/**
	 * 逻辑左中
	 */
	public static final int ALIGN_LEFTCENTER = 4;
	/**
	 * 逻辑中中
	 */
	public static final int ALIGN_CENTERCENTER = 5;
	/**
	 * 逻辑右中
	 */
	public static final int ALIGN_RIGHTCENTER = 6;
	/**
	 * 逻辑左下
	 */
	public static final int ALIGN_LEFTBOTTOM = 7;
	/**
	 * 逻辑中下
	 */
	public static final int ALIGN_CENTERBOTTOM = 8;
	/**
	 * 逻辑右下
	 */
	public static final int ALIGN_RIGHTBOTTOM = 9;
	/**
	 * 左右贴齐,上端贴齐
	 */
	public static final int ALIGN_JUSTIFYTOP = 10;
	/**
	 * 左右贴齐,居中对齐
	 */
	public static final int ALIGN_JUSTIFYCENTER = 11;
	/**
	 * 左右贴齐,底端贴齐
	 */
	public static final int ALIGN_JUSTIFYBOTTOM = 12;

	/**
	 * Shared default AWT toolkit, used to decode image bytes into images and to get font metrics.
	 */
	private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

	/**
	 * Maps Java logical and report font names to the face names written into the RTF font table;
	 * addFont checks it before asking FontSets.
	 */
	private static final Hashtable fontNameMap = new Hashtable();

	/**
	 * Names absent from the map are resolved in addFont through FontSets to the font's English
	 * face name.
	 */
	static
	{
		fontNameMap.put("Default", "Arial");
		fontNameMap.put("Dialog", "Arial");

		fontNameMap.put("ArialMT", "Arial");
		fontNameMap.put("ArialNarrow", "Arial Narrow");
		fontNameMap.put("Helvetica", "MS Sans Serif");
		fontNameMap.put("SansSerif", "MS Sans Serif");
		fontNameMap.put("Serif", "Times New Roman");
		fontNameMap.put("Monospaced", "Courier New");
		fontNameMap.put("TimesRoman", "Times New Roman");
		fontNameMap.put("DialogInput", "Courier New");
		fontNameMap.put("ZapfDingbats", "WingDings");
		fontNameMap.put("ComicSansMS", "Comic Sans MS");
	}

	/**
     * X轴对齐
     */
    public static final int CENTER_X = 2;

    /**
     * Y轴对齐
     */
    public static final int CENTER_Y = 1;

    /**
     * X方向增量
     */
    public static final int DELTA_X = 3;

    /**
     * Y方向增量
     */
    public static final int DELTA_Y = 2;

	/**
	 * 顶部边线
	 */
	public static final int TOP_LINE = 0x14;

	/**
	 * 底部边线"0c",即"12"
	 */
	public static final int BOTTOM_LINE = 0x0c;

	public static final int LINE_SPACEING=280;

	public static final String EVAL = "JReport Evaluation Copy";//NOI18N

	/**
	 * The contact lines of the evaluation notice are built from resource labels when the class
	 * loads.
	 */
	public static final String CONTACT = "to purchase contact "+JResource.getLabel("Sale");

	public static final String PHONE =JResource.getLabel("SalePhone")+" / "+ JResource.getLabel("homeURL");

	public static final String EVALFONT= "*ArialNarrow";
	/**
	 * Fonts of the evaluation notice, 20 and 12 in size, from which the metric constants below are
	 * taken.
	 */
	public static final Font FT = FontSets.getFont(EVALFONT, Font.PLAIN, 20),
							 FB = FontSets.getFont(EVALFONT, Font.PLAIN, 12);
	public static final FontMetrics FMT = getFontMetrics(FT);
	public static final FontMetrics FMB = getFontMetrics(FB);

	    public static final Color DEF_COLOR=Color.cyan;

		public static final Color SPE_COLOR = Color.magenta;
	/**
	 * Heights of the notice lines, multiplied by 20, the number of twips in a point.
	 */
	public static final int TH = FMT.getHeight()*20,
							BH = FMB.getHeight()*20;
	/**
	 * Widths of the notice title and of the two contact lines, scaled by the same factor of 20.
	 */
	public static final int TW = FMT.stringWidth(EVAL)*20,
							BW1 = FMB.stringWidth(CONTACT)*20,
							BW2 = FMB.stringWidth(PHONE)*20;

	/**
	 * LINE is the index of the line entry; shapeRtf and drawLine write SHAPE_TYPES[index] as the
	 * shapeType property. Index 1 serves fills, cell frames and text backgrounds, 5 the holders of
	 * text and pictures, 6 the picture inside them, and writeShape maps report shape types onto
	 * indices 1 to 3.
	 */
	private static final int LINE = 0, SHAPE_TYPES[] = {
	    0x14, 0x1, 0x2, 0x3, 0x13, 0xca, 0x4b, 0x18
	};
	/**
	 * Length of one twip in report units; used as the line width of table borders, column edges
	 * and section bottom lines.
	 */
	private static final int UNIT =Unit.convertPixelToUnit(1,1440);
	/**
	 * Final output path, always ending in the .rtf extension.
	 */
	String outFile;
	/**
	 * Temporary file that receives the document body; openOutput names it and merge deletes it
	 * after copying.
	 */
	String tempFileName;
	/**
	 * Character encoding taken from the communicator in init; both the body writer and the header
	 * bytes use it.
	 */
	String encoding;
	/**
	 * Template positions pushed by writeSection around each sub-report and popped after it.
	 */
	IntStack templateIndexes;
	Communicator communicator;
	CommEnumeration pageEnumeration;
	/**
	 * Writer for the temporary body file; everything except the header goes through it.
	 */
	java.io.PrintWriter out;
	/**
	 * Distinct templates of the sub-reports met so far, in the order first seen.
	 */
	Vector templates;
	/**
	 * Document header; writeHeader starts it and publish appends the font table, color table and
	 * page settings once the body is complete, since only then are both tables full.
	 */
	StringBuffer header;
	/**
	 * Font table, opened in init with Times New Roman as font 0; addFont appends entries and
	 * publish closes it.
	 */
	StringBuffer fontTable;
	/**
	 * Color table; its leading semicolon is the empty entry 0, so real colors start at index 1.
	 */
	StringBuffer colorTable;
	/**
	 * Maps each Color already in the color table to its Integer index, as written after \cf.
	 */
	Hashtable colorIndexes;
	/**
	 * Maps each face name in the font table to its Integer id, as written after \f.
	 */
	Hashtable fontIndexes;
	/**
	 * Hidden AWT frame used as the MediaTracker owner and as the source of off-screen images; init
	 * calls addNotify on it so createImage can return images.
	 */
	Frame frame;
	/**
	 * Printable area of the report in report units; its height is each page's starting footerTop.
	 */
	Rectangle printableArea;
	/**
	 * PNG encoder shared by all picture writers; each image is set into it and encoded in turn.
	 */
	PngEncoder encoder;
	/**
	 * Queue of ShapeInfo borders and lines, filled by writeTableBounds and writeSectionBackground
	 * and written newest first, after the backgrounds but before the sections of the page or
	 * sub-report.
	 */
	Vector shapes;
	/**
	 * Stack of Offset values; publish pushes the page origin first, and each sub-report, section,
	 * crosstab and text object pushes its position on top of its parent's and pops it when done.
	 */
	Stack offsets;
	/**
	 * One Vector of rows per sub-report being written; shapeBounds reads the top one to turn
	 * attach indexes into objects.
	 */
	Stack attachRows;
	/**
	 * Largest bottom edge among type 514 sections on the page; shapes with no top attach object
	 * start here.
	 */
	int headerBottom;
	/**
	 * Smallest top edge among type 517 sections on the page, starting at the printable height;
	 * shapes with no bottom attach object end here.
	 */
	int footerTop;
	/**
	 * Next free id in the font table; 0 is taken by Times New Roman.
	 */
	int nextFontId;
	/**
	 * Next free index in the color table, starting at 1.
	 */
	int nextColorId;
	/**
	 * Next id written as \shplid; it starts at 1026, each shape takes one and each picture group
	 * inside an image shape takes another.
	 */
	int nextShapeId;
	/**
	 * Z-order of the next shape, so later shapes sit above earlier ones; publish resets it to 0 at
	 * each page break.
	 */
	int shapeZ;
	/**
	 * Value written as \shpfhdr in every shape.
	 */
	int shapeFhdr;
	/**
	 * Page margins in twips, derived from the printable area in publish; they stay 0 when noMargin
	 * is set.
	 */
	int marginTop;
	int marginLeft;
	int marginRight;
	int marginBottom;
	/**
	 * Page size in twips; a width greater than the height marks the document as landscape.
	 */
	int paperWidth;
	int paperHeight;
	boolean noMargin;
	/**
	 * Set when the data stream's ie() returns 1; writePage then adds the evaluation notice to each
	 * page.
	 */
	boolean evaluation;
	/**
	 * Width in twips of the table last met; section bottom lines are drawn this long.
	 */
	int tableWidth;
	String path;
	String fileName;
	private static final JRLogger logger = (JRLogger)JRLogger.getLogger(ExportToRtf.class.getName());

	/**
	 * @param communicator a <code>Communicator</code> value
	 * @param path a <code>String</code> value
	 * @param fileName a <code>String</code> value
	 */
	public ExportToRtf(Communicator communicator, String path, String fileName)
	{
		// Keeps the report's own margins by passing false for noMargin.
		this(communicator, path, fileName, false);
	}

	/**
	 * @param communicator communicator
	 * @param path a <code>String</code> output directory
	 * @param fileName a <code>String</code> fileName
	 * @param noMargin use soft margin or not, if set to true, setting margin property of report will lose effect
	 */
	public ExportToRtf(Communicator communicator, String path, String fileName, boolean noMargin)
	{
		this.communicator = communicator;
		this.fileName = fileName;
		// The extension is added only when absent: "sales" becomes "sales.rtf" while "sales.rtf"
		// stays as it is; the temporary file still uses the bare fileName.
		String name = fileName.endsWith(EXP) ? fileName : fileName + EXP;
		this.path = path;
		this.outFile = path + File.separatorChar + name;
		this.noMargin = noMargin;
	}

	/**
	 * Writes a text frame as two shapes: a rectangle carrying the background fill, and a text box
	 * with zero inner margins, no fill and no line, after which the caller appends the text group.
	 * geom holds x, y, width and height in twips and is changed in place, so callers that need the
	 * outer bounds must use them before this call, as writeField does with drawBorder.
	 */
	void writeTextFrame(StringBuffer rtfBuf, Color bgColor, int geom[], BorderInfo borderInfo, int borderWidth, boolean mergeEdge)
	{
	    if(borderInfo != null)
	    {
	    	// The frame shrinks by half the border width on each side that has a border, keeping
	    	// it inside the border lines; style indexes follow drawBorder, 0 top, 1 left, 2
	    	// bottom, 3 right. With a half-width of 10 and left and right borders, x moves right
	    	// by 10 and the width drops by 20.
	    	final int bw = Unit.convertUnitToPixel(borderWidth, 1440);
	    	int hbw = bw / 2;
	        if(borderInfo.style[1] != 0)
	            geom[0] += hbw;

	        if(borderInfo.style[0] != 0)
	            geom[1] += hbw;

	        if(borderInfo.style[1] != 0 && borderInfo.style[3] != 0)
	            geom[2] -= 2 * hbw;

	        if(borderInfo.style[1] != 0 && borderInfo.style[3] == 0)
	            geom[2] -= hbw;

	        if(borderInfo.style[1] == 0 && borderInfo.style[3] != 0)
	            geom[2] -= hbw;

	        if(borderInfo.style[0] != 0 && borderInfo.style[2] != 0)
	            geom[3] -= 2 * hbw;

	        if(borderInfo.style[0] != 0 && borderInfo.style[2] == 0)
	            geom[3] -= hbw;

	        if(borderInfo.style[0] == 0 && borderInfo.style[2] != 0)
	            geom[3] -= hbw;

	    }
	    // fFilled is 1 only with a background color; getColor still writes white for a null color,
	    // but the rectangle is then unfilled.
	    final int fillColor = bgColor != null ? 1 : 0;
		 // geom holds a width and height, so the right and bottom edges are x plus width and y
		 // plus height.
		 rtfBuf.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(geom[0]).append("\\shptop").append(geom[1]).append("\\shpright").append(geom[2] + geom[0]).append("\\shpbottom").append(geom[3] + geom[1]).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}").append("{\\sp{\\sn fFitShapeToText}{\\sv ").append("1}}").append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(bgColor)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(fillColor).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}").append("}}");
		// With mergeEdge set only the text box grows 80 twips to the right; the background
		// rectangle keeps the narrower size.
		if(mergeEdge)
        	geom[2] += 80;
		 rtfBuf.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(geom[0]).append("\\shptop").append(geom[1]).append("\\shpright").append(geom[2] + geom[0]).append("\\shpbottom").append(geom[3] + geom[1]).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn fFitShapeToText}{\\sv ").append("0}}").append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(bgColor)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}").append("}}");
	}

	/**
	 * Returns the color as a decimal integer with red in the low byte, green in the middle and
	 * blue in the high byte, the form the shape properties take; null counts as white. Pure red
	 * (255,0,0) gives "255" and pure blue gives "16711680".
	 */
	String getColor(Color color)
	{
	    color = color == null ? Color.white : color;
	    return new Integer((color.getBlue() << 16) + (color.getGreen() << 8) + color.getRed()).toString();
	}

	/**
	 * Builds one line shape per side whose style is non-zero, in the order top, left, bottom,
	 * right, each 40 report units wider than borderInfo.width; with no side set it returns an
	 * empty string. The caller writes the result.
	 */
	String drawBorder(Rectangle bounds, BorderInfo borderInfo)
	{
	    StringBuffer sb = new StringBuffer(256);
	    if(borderInfo.style[0] != 0)
	        sb.append(drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y, borderInfo.color, borderInfo.width + 40, borderInfo.style[0]));
	    if(borderInfo.style[1] != 0)
	        sb.append(drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height, borderInfo.color, borderInfo.width + 40, borderInfo.style[1]));
	    if(borderInfo.style[2] != 0)
	        sb.append(drawLine(bounds.x, bounds.y + bounds.height, bounds.x + bounds.width, bounds.y + bounds.height, borderInfo.color, borderInfo.width + 40, borderInfo.style[2]));
	    if(borderInfo.style[3] != 0)
	        sb.append(drawLine(bounds.x + bounds.width, bounds.y, bounds.x + bounds.width, bounds.y + bounds.height, borderInfo.color, borderInfo.width + 40, borderInfo.style[3]));
	    return sb.toString();
	}

	/**
	 * Registers a face in the font table and returns the name under which fontIndexes stores it. A
	 * mapped name wins, otherwise FontSets supplies the font's English name; a name already
	 * registered keeps its id, so repeated faces add no duplicate entries.
	 */
	public String addFont(String fontFace)
	{
		String rtfFontName = (String)fontNameMap.get(fontFace);
		if(rtfFontName == null || rtfFontName.length() == 0)
		{
			FontSets.getFont(fontFace, Font.PLAIN, 16);
			rtfFontName = FontSets.getFont(fontFace, Font.PLAIN, 16).getFontName(Locale.ENGLISH);
		}
		if(fontIndexes.get(rtfFontName) == null)
		{
			fontIndexes.put(rtfFontName, new Integer(nextFontId));
			// Each entry is written as a roman family with character set 0, followed by the face
			// name and a semicolon.
			fontTable.append("{\\f").append(nextFontId++).append("\\froman").append("\\fcharset0").append("\\fprq1 ").append(rtfFontName).append(";}");
		}
		return rtfFontName;
	}

	/**
	 * Returns an object's y relative to its container's offset, allowing for objects split across
	 * pages. Children of the page and tables keep their own y; an object whose own start is 0 is
	 * shifted up by its container's startYpos; any other non-section returns 0.
	 */
	private int getY(JRVisiableResult vr, int startYpos)
	{
		int result = 0;
		if( vr.getParent() instanceof DSPage )
			return vr.getY();
		if( vr instanceof DSTable )
			return vr.getY();
		if( vr.getStartYPos() == 0 )
		{
			result = vr.getY() - startYpos ;
			return result;
		}
		if(! (vr instanceof DSSection) )
			return 0;

		// Only a section continued from an earlier page gets here. dy starts at -1, so without an
		// embedded sub-report parent the result is 0; with one, the larger of the sub-report's
		// page-header height and the section's distance below the sub-report start wins: a section
		// at 500 in a sub-report starting at 300 with a header of 100 gives 200.
		int dy = -1 , dy2 = 0;
		result = 0;

		if( vr.getStartYPos() != 0 )
		{
			dy2 = 0;
			if( vr instanceof DSSection )
			{
				Object obj = ((DSSection)vr).getParent();
				if( obj instanceof DSSubReport )
				{
					boolean embed =
						RTFMacro.getBooleanPropertyByName(((JRObjectResult)obj), "Embedded");
					if( embed )
					{
						dy = ((DSSubReport)obj).getPPHeaderH();
						dy = Math.max(0,dy);
						dy2 = ((DSSection)vr).getY() - ((DSSubReport)obj).getStartYPos();
						dy2 = Math.max(0,dy2);
					}
				}
			}

			int dy3 = Math.max(dy,dy2);
			if( dy3 > 0 )
				result = dy3;
			else
				result = 0;
		}
		return result;
	}

	/**
	 * Writes a sub-report in its own coordinate frame. Its background is filled at the parent
	 * offset, then an Offset for it is pushed and its children are sorted into rows, line shapes,
	 * other shapes and a table. Output runs back to front: section backgrounds, table columns,
	 * queued borders, other shapes, visible sections and finally lines, after which the row and
	 * offset stacks are popped.
	 */
	void writeSubReport(DSSubReport subRpt, int startXpos, int startYpos) {
		// 判断该子报表是否要输出
		boolean isInvisible = RTFMacro.getSpecBooleanPropertyByName(subRpt, "Invisible");
		Vector unVisibleSections=new Vector();
		if( isInvisible ) return ;
		// export background
        fillBackground(subRpt, startXpos);

		Offset of = (Offset)offsets.peek();
		// Every child writer reads this offset with offsets.peek, so it must stay on top until the
		// matching pop at the end.
		offsets.push(new Offset(of, subRpt.getX(), getY(subRpt, startYpos)));

		DSTable table = null;
		Vector columns = null;

		// From here on startYpos is the sub-report's own start, which getY subtracts from children
		// that continue on this page.
		startYpos = subRpt.getStartYPos();
		// shapes queued before this sub-report have already been written
		shapes.removeAllElements();

	    // attachRows is created lazily, so an unset stack here is not an error.
	    if(attachRows == null)
	    	attachRows = new Stack();
		Vector rows = new Vector();
        attachRows.push(rows);
		Vector otherShapes = new Vector();
		Vector lineShapes = new Vector();
		Vector children = subRpt.getChildren();
		// Children are scanned from last to first and inserted at position 0, so each vector ends
		// up in the original child order.
		for(int i = children.size(); --i >= 0;)
		{
			JRObjectResult object = (JRObjectResult)children.elementAt(i);
			int objectType = object.getObjectType();
	        // References (type 0x2000) are followed until a concrete object is reached; its type
	        // decides the category.
	        for(; objectType == 0x2000; objectType = object.getObjectType())
	            object = ((DSReference)object).getRefData();
	        boolean isObjectInvisible = RTFMacro.getBooleanPropertyByName(object,"Invisible");
	        if(!isObjectInvisible)
	        {
		        // Sections (bit 0x0200) and groups become rows; shape types (bit 0x0010) split
		        // into lines (22) and other shapes; type 0x4001 is the table, and since the scan
		        // runs backwards the first table in child order is the one kept.
		        if((objectType & 0x0200) == 512)
		        {
		            rows.insertElementAt(object, 0);
		        } else
		        if((object instanceof DSGroup))
		            rows.insertElementAt(object, 0);
		        else
		        if((objectType & 0x0010) == 16)
		        {
		            switch(objectType)
		            {
		            case 22:
		                lineShapes.insertElementAt(object, 0);
		                break;

		            default:
		                otherShapes.insertElementAt(object, 0);
		                break;
		            }
		        } else
		        if(objectType == 0x4001)
		            table = (DSTable)object;
		    }
	        	else if((objectType & 0x0200) == 512)
	        	{
	        		// Invisible sections still go into rows, so positions in rows count them when
	        		// shapeBounds resolves attach indexes, but they are listed in
	        		// unVisibleSections and not written.
	        		rows.insertElementAt(object, 0);
	        		unVisibleSections.addElement(object);
	        	}

		}

		Rectangle columnBounds = null;
		// The table width is kept in tableWidth so section bottom lines drawn later span it, and
		// the table bounds also bound the column fills.
		if(table != null)
		{
		    tableWidth = Unit.convertUnitToPixel(table.getWidth(), 1440);
		    columnBounds = writeTableBounds(table, startXpos, 0, (Offset)offsets.peek());
		    columns = table.getChildren();
		}

		int k = 0;

		// Section backgrounds are written in reverse order; each may also queue a bottom line in
		// shapes.
		for(k = rows.size(); --k >= 0;)
		    if(rows.elementAt(k) instanceof DSSection)
		        writeSectionBackground((DSSection)rows.elementAt(k), 0, startYpos);

		if(columns != null)
		    writeColumns(columns, 0, columnBounds);

		// Queued shapes, the table border and section bottom lines, are written newest first,
		// above the fills but below the section contents.
		for(k = shapes.size(); --k >= 0;)
		{
		    ShapeInfo shp = (ShapeInfo)shapes.elementAt(k);
		    out.write(shapeRtf(shp));
		}

		for(int i = 0; i < otherShapes.size(); i++)
			writeShape((DSShape)otherShapes.elementAt(i));

	    // Only sections are written here; group rows take part in attach lookups but produce no
	    // output of their own.
	    for(Enumeration sections = rows.elements(); sections.hasMoreElements();)
        {
            Object obj = sections.nextElement();
            if(obj instanceof DSSection)
            {
            	DSSection section = (DSSection)obj;
            	if(!unVisibleSections.contains(section))
            		writeSection(section, startXpos, startYpos);
            }
        }

		// Lines go last so they sit above every other shape of the sub-report.
		for(Enumeration shapeEnum = lineShapes.elements(); shapeEnum.hasMoreElements(); writeShape((DSShape)shapeEnum.nextElement()));
		attachRows.pop();
		offsets.pop();
	}

	/**
	 * Converts a report-unit size to points and doubles it, because \fs counts half-points: a
	 * 10-point font gives 20.
	 */
	int getFontSize(int i)
	{
	    return Unit.convertUnitToPixel(i, 72) * 2;
	}

	/**
	 * Writes a text run with no border and no widened edge by delegating to writeTextRun.
	 */
	public void writeText(StringBuffer sb, String text, int fontStyle[], Font font, String fontName, int fontSize, int align, Color forecolor, Color backColor, int padding[], Dimension size, int nLines)
	    throws UnsupportedEncodingException
	{
	    writeTextRun(sb, text, fontStyle, font, fontName, fontSize, align, forecolor, backColor, padding, size, nLines, null, 0, false);
	}

	/**
	 * Appends one text frame and its text group to sb. fontStyle holds flags for bold, italic,
	 * strike-out and underline in slots 0 to 3 and the half-point size in slot 4; text must
	 * already be escaped for RTF, as updateString does.
	 */
	void writeTextRun(StringBuffer sb, String text/*UNICODE*/ , int fontStyle[], Font font, String fontName, int fontSize, int align, Color forecolor, Color backColor, int padding[], Dimension size, int nLines, BorderInfo borderInfo, int borderWidth, boolean mergeEdge)
	{
	    writeTextFrame(sb, backColor, padding, borderInfo, borderWidth, mergeEdge);
	    appendTextAlign(sb, align, size.height, font, fontSize, nLines);
	    // The shape text group opened by appendTextAlign stays open here; the closing "}}" below
	    // ends both it and the inner run group.
	    sb.append("\\nowidctlpar\\widctlpar\\adjustright ").append("\\cgrid {").append("\\fs").append(fontStyle[4]);
	    if(fontName != null)
	    {
	        Integer fontId = (Integer)fontIndexes.get(fontName);
	        // A face missing from fontIndexes falls back to font 0, Times New Roman.
	        sb.append("\\f").append(fontId == null ? 0 : fontId.intValue());
	    }
	    sb.append(fontStyle[0] == 1 ? FONT_STYLES[0] : "").append(fontStyle[1] == 1 ? FONT_STYLES[1] : "").append(fontStyle[2] == 1 ? FONT_STYLES[2] : "").append(fontStyle[3] == 1 ? FONT_STYLES[3] : "");
	    if(forecolor != null)
	    {
	        // addColor runs before the lookup so the color already has an index.
	        addColor(forecolor);
	        sb.append("\\cf").append(colorIndexes.get(forecolor));
	    }
	    // The space ends the preceding control word; without it the first letter of the text would
	    // be read as part of that word.
	    if(text.length() > 0)
	        sb.append(' ').append(text);
	    sb.append("\\par }}");
	}

	/**
	 * Adds a color to the color table once, giving it the next index; colors are matched by Color
	 * equality, so a repeated color reuses its index.
	 */
	void addColor(Color color)
	{
		if(colorIndexes.get(color) == null)
		{
			colorIndexes.put(color, new Integer(nextColorId));
			colorTable.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen()).append("\\blue").append(color.getBlue()).append(";");
			nextColorId++;
		}
	}

	/**
	 * Opens the shape text group with the horizontal alignment and, for middle and bottom
	 * alignment, a space-before value that pushes the text down.
	 */
	void appendTextAlign(StringBuffer rtf, int align, int height, Font font, int fontSize, int nLines)
	{
		// Alignments 1 to 9 form a 3 by 3 grid, so (align - 1) % 3 gives the column: 0 left, 1
		// center, 2 right; 10 and above justify. ALIGN_RIGHTCENTER (6) gives 2 and "\qr".
		int wrdAlign = align < 10 ? (align - ALIGN_LEFTTOP) % 3 : 3;
		rtf.append("{\\shptxt \\pard ").append(ALIGN[wrdAlign]);

		FontMetrics fm = getFontMetrics(font);
		// h is the height left over after nLines lines of the font size, converted to twips.
		int h = Unit.convertUnitToPixel(height - fontSize * nLines, 1440);
		int sbh = -1;
		// Middle rows (4 to 6) and justify-center get half the free height, bottom rows (7 to 9)
		// and justify-bottom get all of it, each less the font's ascent and descent; top rows
		// leave sbh at -1.
		if(align >  ALIGN_RIGHTTOP && align <= ALIGN_RIGHTCENTER ||
		   align == ALIGN_JUSTIFYCENTER)
			sbh = h / 2 - fm.getAscent() - fm.getDescent();
		else if(align > ALIGN_RIGHTCENTER && align <= ALIGN_RIGHTBOTTOM ||
				align == ALIGN_JUSTIFYBOTTOM)
			sbh = h - fm.getAscent() - fm.getDescent();

		// Only a positive space-before is written, with a fixed line spacing; a centered line with
		// 600 free twips gets 300 minus ascent and descent.
		if(sbh > 0)
			rtf.append("\\sb").append(sbh).append("\\sl216\\slmult1");
	}

	/**
	 * Blocks until img has finished loading; a null image returns at once, and an interrupt is
	 * printed and ends the wait.
	 */
	void waitForImage(Image img)
	{
		MediaTracker mt = new MediaTracker(frame);
		if(img != null)
		{
	    	mt.addImage(img, 0);
	    	try {
 				mt.waitForID(0);
			} catch(InterruptedException ie) {
				ie.printStackTrace();
			}

		}
	}

	/**
	 * Writes a picture stored as bytes in a column of the current record, named by the ColumnName
	 * property; MediaType picks the decoder. A null cell, empty bytes or any other media type
	 * write nothing.
	 */
	void writeBinaryPicture(DSPicture picture, int startXpos, int startYpos)
	{
		// startXpos is raised by one before use, as in the other nested writers.
		startXpos++;
		Offset of = (Offset)offsets.peek();
		int x = picture.getX() + of.dx + startXpos;
		int y = getY(picture, startYpos) + of.dy;
		int w = picture.getWidth();
		int h = picture.getHeight();
		// Left and top come from the start; right and bottom from the last unit inside the object,
		// so both edges are inclusive.
		int l1 = Unit.convertUnitToPixel(x, 1440);
		int t1 = Unit.convertUnitToPixel(y, 1440);
		int r1 = Unit.convertUnitToPixel(x + w - 1, 1440);
		int b1 = Unit.convertUnitToPixel(y + h - 1, 1440);

	    String fieldName=RTFMacro.getStringPropertyByName(picture, "ColumnName");
	    DbBinary binary = (DbBinary)picture.getRecord().getCell(fieldName);
	    if(!binary.isNull())
	    {
	        byte bmpBytes[] = binary.get();
	        int type = ((Integer)picture.getPropertyByName("MediaType").getObject()).intValue();
	        if(bmpBytes != null && bmpBytes.length > 0)
	        {
	            Image img = null;
	            // 2: detect the format, 0: image toolkit format, 1: bitmap
	            if(type == 2)
	                type = PictureFileFormatDetector.getPictureFileType(bmpBytes);
	            if(type == 0)
	            {
	                img = toolkit.createImage(bmpBytes);
	                writeImage(img, l1, t1, r1, b1, w, h);
	            } else
	            if(type == 1)
	            {
	                // Bitmaps are parsed by BitmapReader, and a null reader writes nothing.
	                DataInputStream bis = new DataInputStream(new ByteArrayInputStream(bmpBytes));
	                BitmapReader br = BitmapReader.loadFromBMP(bis);
	                if(br != null)
	                {
	                    img = toolkit.createImage(br.getMemImgSrc());
	                    writeImage(img, l1, t1, r1, b1, w, h);
	                }
	            }
	        }
	    }
	}


	/**
	 * Writes a crosstab: its background, one framed rectangle per grid cell that is filled or
	 * shown with a border, then its fields, at an Offset pushed for the crosstab and popped at the
	 * end.
	 */
	void writeCrossTab(DSCrossTab object, int startXpos, int startYpos)
	{
		Vector children = null;
		fillBackground(object, startXpos);
		startXpos++;
	    Offset of = new Offset((Offset)offsets.peek(), object.getX(), getY(object, startYpos));
	    offsets.push(of);
	    boolean hasBorder = RTFMacro.getBooleanPropertyByName(object,"Hasborder");
	    Color borderColor = RTFMacro.getColorPropertyByName(object,"BorderColor");
	    String beColor = getColor(borderColor);
	    startYpos = object.getStartYPos();
	    GridBoxes grids = new GridBoxes();
	    Vector vct = object.getGridInfos();
	    for(int i = 0; i < vct.size(); i++)
	    {
	        CTGridInfo gr = (CTGridInfo)vct.elementAt(i);
	        // Each cell converts its left and right edges to twips separately and subtracts, so
	        // cells sharing an edge in report units also share it in twips and rounding leaves no
	        // gaps.
	        int x = Unit.convertUnitToPixel(gr.bgRect.x + of.dx, 1440);
	        int y = Unit.convertUnitToPixel((gr.bgRect.y - startYpos) + of.dy, 1440);
	        int w = Unit.convertUnitToPixel(gr.bgRect.x + of.dx + gr.bgRect.width, 1440) - x;
	        int h = Unit.convertUnitToPixel((gr.bgRect.y - startYpos) + of.dy + gr.bgRect.height, 1440) - y;
	        // Without Hasborder only filled cells are drawn; unfilled ones are left out.
	        if(hasBorder || gr.fillColor != null)
	            grids.add(new GridBox(x, y, w, h, gr.fillColor));
	    }

	    Enumeration ys =grids.byY.elements();
		while(ys.hasMoreElements())
		{
			Vector xs = (Vector)ys.nextElement();
			for(int i = xs.size(); --i >= 0;)
			{
				GridBox gb = (GridBox)xs.elementAt(i);
			    StringBuffer sb = new StringBuffer(128);
			    // Right and bottom get one extra twip, so the frames of neighbouring cells overlap
			    // on the shared edge.
			    sb.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(gb.x).append("\\shptop").append("" + gb.y).append("\\shpbottom").append(gb.y + gb.height + 1).append("\\shpright").append(gb.x + gb.width + 1).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}");
			    int shadefBack = 1;
			    if(gb.fillColor == null)
			        shadefBack = 0;
			    sb.append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(gb.fillColor)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(shadefBack).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(1).append("}}").append("}}");
			    out.print(sb.toString());
			}

		}
		children = object.getChildren();
		// Fields use the crosstab's own startYpos, taken above.
		for(int i = 0; i < children.size(); i++)
		    writeField((DSField)(JRObjectResult)children.elementAt(i), startXpos, startYpos);

		offsets.pop();
	}

	/**
	 * Fills the table background and queues its border, if shown.
	 * @param table the table
	 * @return the bounds of the table on the page
	 */
	Rectangle writeTableBounds(DSTable table, int startXpos, int startYpos, Offset of)
	{
	    // The rectangle is in twips and later bounds the column fills and edges in writeColumns.
	    int l = Unit.convertUnitToPixel(table.getX() + of.dx + startXpos, 1440);
	    int t = Unit.convertUnitToPixel(getY(table, startYpos) + of.dy, 1440);
	    int w = Unit.convertUnitToPixel(table.getWidth(), 1440);
	    int h = Unit.convertUnitToPixel(table.getHeight(), 1440);
	    Color bgColor = RTFMacro.getColorPropertyByName(table,"Background");
	    Rectangle columnBounds = new Rectangle(l, t, w, h);
	    if(bgColor != null)
	    	fillRect(l, t, w, h, bgColor);
	    //draw table bounds
	    if(RTFMacro.getBooleanPropertyByName(table, "ShowBorder"))
	        shapes.addElement(new ShapeInfo(l, t, w, h, Color.black, null, 1, UNIT, 1));
	    return columnBounds;
	}


	/**
	 * Writes an image as a text-box shape holding a PNG picture; a null image writes nothing. The
	 * image is first scaled to the object size at 96 dpi and then hex encoded into the picture
	 * group.
	 */
	void writeImage(Image img, int l1, int t1, int r1, int b1, int w, int h)
	{
        if(img!=null)
        {

    		int w1=Unit.convertUnitToPixel(w,96);
    		int h1=Unit.convertUnitToPixel(h,96);

        	// Scaling happens only when the decoded size differs from the target.
        	if(img.getWidth(null)!=w1||img.getHeight(null)!=h1)
        	{
        		img=img.getScaledInstance( w1,h1,Image.SCALE_SMOOTH );
        	}
    		waitForImage(img);
         	// An image that still reports zero size while a non-zero size is expected is waited on
         	// again, at most 200 more times, stopping as soon as it has a size.
         	if(w1!=0&&h1!=0&&img.getWidth(null)==0&&img.getHeight(null)==0)
         		for(int i=0;i<200;i++)
         		{
 		 			if(img.getWidth(null)==0&&img.getHeight(null)==0)
         				waitForImage(img);
         			else
         				break;
         		}

            StringBuffer buffer = new StringBuffer(512);
            // The picture group is nested in the shape text and takes its own shape id after the
            // one the holder took.
            buffer.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpleft").append(l1).append("\\shptop").append(t1).append("\\shpright").append(r1).append("\\shpbottom").append(b1).append("\\shpfhdr").append(shapeFhdr).append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1").append("\\shpwrk0\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[5]).append("}}").append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}").append("{\\sp{\\sn lTxid}{\\sv 65536}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}").append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}").append("{\\shptxt \\pard\\plain \\ql \\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ").append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(r1 + 216).append("\\pich").append(b1 + 48).append("\\pngblip ");
            out.write(buffer.toString());
            encoder.setImage(img);
            String pic = toHex(encoder.pngEncode());
            out.write(pic);
            // Six braces close the picture, the shape picture, the wrapper group, the shape text,
            // the shape instance and the shape.
            out.write("}}}}}}");
        }
	}

	/**
	 * Writes the header bytes in the report's encoding, then copies the temporary body in
	 * 4096-byte blocks and deletes it; the header must be complete before this call.
	 */
	void merge(String tmp, String fn) throws IOException
	{
		RandomAccessFile srcFile, destFile;
		File sf = new File(tmp);
		srcFile = new RandomAccessFile(sf, "r");
		destFile = new RandomAccessFile(fn, "rw");
		// drop the content of a previous, longer export
		destFile.setLength(0);
		destFile.write(header.toString().getBytes(encoding));

		final byte[] chars = new byte[4096];
		for(int i; (i = srcFile.read(chars)) != -1;)
			destFile.write(chars, 0, i);

		srcFile.close();
		sf.delete();
		destFile.close();
	}

	/**
	 * 画线
	 */
	String drawLine(int x1, int y1, int x2, int y2, Color lineColor, int width, int dash)
	{
		// The four coordinates are the line's end points in twips, written as left, top, right and
		// bottom; setBorderStyle adds color, dash pattern and width, and the caller writes the
		// returned string.
		StringBuffer buffer = new StringBuffer(128);
		buffer.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(x1).append("\\shptop").append("" + y1).append("\\shpright").append(x2).append("\\shpbottom").append(y2).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[LINE]).append("}}"); setBorderStyle(buffer, dash, width, lineColor);
		buffer.append("}}");
		return buffer.toString();
	}

	/**
	 * Replaces every occurrence of from with to, scanning left to right without overlap:
	 * replace("a{b{", "{", "\{") gives a\{b\{.
	 */
	String replace(String s, String from, String to)
	{
		int start = 0;
		StringBuffer sb = new StringBuffer();
		for(int idx; (idx = s.indexOf(from, start)) >= 0; start = idx + from.length())
		{
			sb.append(s.substring(start, idx));
			sb.append(to);
		}
		return sb.append(s.substring(start)).toString();
	}

	/**
	 * Writes a queued shape; its lineStyle becomes the border style and its type the shape kind.
	 */
	String shapeRtf(ShapeInfo shape)
	{
		return shapeRtf(shape.x, shape.y, shape.width, shape.height, shape.foreColor, shape.bgColor, 	shape.lineStyle, shape.lineWidth, shape.type);
	}

	/**
	 * For a line, w and h are the end point rather than a size, which is how
	 * writeSectionBackground queues bottom lines.
	 */
	String shapeRtf(int l, int t, int w, int h, Color fColor, Color bgColor, int type, int borderWidth, int shapeType)
	{
		//draw line use absolute position
		if(shapeType == LINE)
			return drawLine(l, t, w, h, fColor, borderWidth, type);

		StringBuffer sb = new StringBuffer(128);
		// Other kinds become a shape of SHAPE_TYPES[shapeType] spanning l to l + w and t to t + h,
		// filled only when bgColor is set.
		sb.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(l).append("\\shptop").append("" + t).append("\\shpbottom").append(t + h).append("\\shpright").append(l + w).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[shapeType]).append("}}").append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(bgColor)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(bgColor == null ? 0 : 1).append("}}"); setBorderStyle(sb, type, borderWidth, fColor);
		sb.append("}}");
		return sb.toString();
	}

	/**
	 * Writes a PNG picture group of the given size straight to the output, taking its own shape
	 * id.
	 */
	private void writePngBlip(int w, int h, Image img)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[6]).append("}}{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}").append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw").append(w).append("\\pich").append(h).append("\\pngblip ");
		out.write(sb.toString());
        encoder.setImage(img);
        out.write(toHex(encoder.pngEncode()));
        out.write("}}");
		out.write("}");
	}

	/**
	 * Turns bytes into lowercase hex, high nibble first. The mask drops sign extension: the byte
	 * 0xAB is -85, shifting gives -6, and masking gives 10, the digit a. A null array gives an
	 * empty string.
	 */
	String toHex(byte bytes[])
	{
		StringBuffer sb = new StringBuffer(512);
		if(bytes != null)
		{
			for(int i = 0; i < bytes.length; i++)
				sb.append(HEX_DIGITS[bytes[i] >> 4 & 0xf]).append(HEX_DIGITS[bytes[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * Appends line properties for a shape; the line is shown only when there is a color and a
	 * non-zero style.
	 */
	void setBorderStyle(StringBuffer context, int borderStyle, int borderWidth, Color borderColor)
	{
		if(borderColor != null && borderStyle != 0)
			context.append("{\\sp{\\sn lineColor}{\\sv ").append(getColor(borderColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(1).append("}}");
		else
			context.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
		int lineDashing = 0;
		int lineStyle = 0;
		// Styles 2, 3 and 4 choose dash patterns 6, 2 and 9; style 5 sets line style 1 and doubles
		// the width; style 1 and other values keep a solid line.
		switch(borderStyle)
		{
		case 2:
			lineDashing = 6;
			context.append("{\\sp{\\sn lineDashing}{\\sv ").append(lineDashing).append("}}");
			break;

		case 3:
			lineDashing = 2;
			context.append("{\\sp{\\sn lineDashing}{\\sv ").append(lineDashing).append("}}");
			break;

		case 4:
			lineDashing = 9;
			context.append("{\\sp{\\sn lineDashing}{\\sv ").append(lineDashing).append("}}");
			break;

		case 5:
			lineStyle = 1;
			context.append("{\\sp{\\sn lineStyle}{\\sv ").append(lineStyle).append("}}");
			break;
		}
		// The width is written in EMUs, 360000 to a centimetre: a width of 0.05 cm gives 18000,
		// and 36000 for style 5.
		int lineWidth = (int)(Unit.convertUnitToCentimeter(borderWidth) * 360000D);
		if(borderStyle == 5)
			context.append("{\\sp{\\sn lineWidth}{\\sv ").append(lineWidth << 1).append("}}");
		else
			context.append("{\\sp{\\sn lineWidth}{\\sv ").append(lineWidth).append("}}");
	}

	/**
	 * Returns the style bits of a TrueType face, 1 bold and 2 italic as writeField reads them, or
	 * -1 for other faces.
	 */
	int getFontStyle(String fontFace)
	{
		FontSets.getFont(fontFace, Font.PLAIN, 16);
		if(FontSets.isTrueType(fontFace))
			return FontSets.getTrueTypeFontStyle(fontFace);
		return -1;
	}

	/**
	 * Writes one free shape of the page or a sub-report at the page position found by shapeBounds.
	 * Types 23, 20 and 19 become shapes with border and background, type 22 a line; type 0x12 and
	 * other types write nothing. A failed or null bound, such as one attached to an invisible
	 * object, skips the shape.
	 */
	void writeShape(DSShape object)
	{
		int objType = object.getObjectType();
		if(objType == 0x0012)
			return;
		Rectangle bounds = null;
		try
		{
			bounds = shapeBounds(object, objType);
		}
		catch(Exception e)
		{
			if(logger.isErrorEnabled())
				logger.error("", e);
		}
		if(bounds == null)
	        return;
		Offset of = (Offset)offsets.elementAt(0);
		int shapeType = LINE;
	    int l = Unit.convertUnitToPixel(bounds.x, 1440);
	    int t = Unit.convertUnitToPixel(bounds.y, 1440);
	    int w = Unit.convertUnitToPixel(bounds.width, 1440);
	    int h = Unit.convertUnitToPixel(bounds.height, 1440);
	    Color bgColor = RTFMacro.getColorPropertyByName(object,"Background");

		switch(objType)
		{
		case 23:
			shapeType = 1;
			break;

		case 20:
			shapeType = 2;
			break;

		case 19:
			shapeType = 3;
			break;

		case 22:
		{
		    int a0 = RTFMacro.getIntPropertyByName(object,"TopAttachPosX");
		    int a2 = RTFMacro.getIntPropertyByName(object,"BottomAttachPosX");
		    int a1 = RTFMacro.getIntPropertyByName(object,"TopAttachPosY");
		    int a3 = RTFMacro.getIntPropertyByName(object,"BottomAttachPosY");
		    // A line is vertical when both attach x positions match and horizontal when both y
		    // positions match; otherwise it runs corner to corner. The end point is inclusive, one
		    // twip inside the bounds.
		    int y2 = t + h - 1, x2 = l + w - 1;
		    if(a0 == a2)
		    	x2 = l;
		    else
		    if(a1 == a3)
		    	y2 = t;

	        out.print(drawLine(l, t, x2, y2, RTFMacro.getColorPropertyByName(object,"LineColor"), RTFMacro.getIntPropertyByName(object,"LineWidth"), RTFMacro.getIntPropertyByName(object,"LineStyle")));
	        break;
		}
		}

		if(shapeType != LINE)
		{
			Color borderColor = RTFMacro.getColorPropertyByName(object,"BorderColor");
			int borderStyle = RTFMacro.getIntPropertyByName(object,"BorderStyle");
			int borderWidth = RTFMacro.getIntPropertyByName(object,"BorderWidth");
			out.print(shapeRtf(l, t, w, h, borderColor, bgColor, borderStyle, borderWidth, shapeType));
		}
	}

	/**
	 * Returns a shape's bounds on the page in report units from its two attach points. Each point
	 * starts at the attach offset and moves by the absolute position of its attach object, taken
	 * from the current sub-report rows or, outside sub-reports, from the page by index. A missing
	 * top attach sets the top to headerBottom, a missing bottom attach the bottom to footerTop,
	 * and an invisible attach object returns null.
	 */
	Rectangle shapeBounds(DSShape object, int objType)
	{
		int a0 = RTFMacro.getIntPropertyByName(object,"TopAttachPosX"),
		    a2 = RTFMacro.getIntPropertyByName(object,"BottomAttachPosX"),
		    a1 = RTFMacro.getIntPropertyByName(object,"TopAttachPosY"),
            a3 = RTFMacro.getIntPropertyByName(object,"BottomAttachPosY"),
            innerAttachIndex = object.getTopAttachIndex(),
            outerAttachIndex = object.getBottomAttachIndex();
		int x1, y1, x2, y2;
		x2 = a2;
		x1 = a0;
        y1 = a1;
        y2 = a3;
		JRVisiableResult attObj1 = null, attObj2 = null;
	    Vector rows = attachRows != null && !attachRows.empty() ? (Vector)attachRows.peek() : null;
	    if(rows == null || rows.isEmpty())
		{
			if(innerAttachIndex != -1 || outerAttachIndex != -1)
			{
			    Object o = object.getParent();
			    // Climbs parents to the page, whose objects are indexed by attach index.
			    for( ; !(o instanceof DSPage); o = ((JRObjectResult)o).getParent())
				;
			    DSPage page = (DSPage)o;
			    attObj1 = innerAttachIndex == -1 ? null : (JRVisiableResult)page.getObject(innerAttachIndex);
			    attObj2 = outerAttachIndex == -1 ? null : (JRVisiableResult)page.getObject(outerAttachIndex);
			}
		} else
		{
		    attObj1 = innerAttachIndex == -1 ? null : (JRVisiableResult)rows.elementAt(innerAttachIndex);
		    attObj2 = outerAttachIndex == -1 ? null : (JRVisiableResult)rows.elementAt(outerAttachIndex);
		}
		if(attObj1 != null)
		{
			boolean invisible = RTFMacro.getBooleanPropertyByName(attObj1, "Invisible");
		    if(invisible)
		        return null;
			// A section continued from an earlier page is shifted up by its start, so the point
			// follows the part on this page.
			if(attObj1 instanceof DSSection && ((DSSection)attObj1).getStartYPos() > 0)
				y1 -= ((DSSection)attObj1).getStartYPos();
		    Point ap = absolutePosition(attObj1);
		    x1 += ap.x;
			y1 += ap.y;
		}
		else
			y1 = headerBottom;
	    if(attObj2 != null)
	    {
	    	boolean invisible = RTFMacro.getBooleanPropertyByName(attObj2, "Invisible");
	        if(invisible)
	            return null;
	        if(attObj2 instanceof DSSection && ((DSSection)attObj2).getStartYPos() > 0)
				y2 -= ((DSSection)attObj2).getStartYPos();
	        Point ap = absolutePosition(attObj2);
	        x2 += ap.x;
			y2 += ap.y;
	    }
	    else
	        y2 = footerTop;

	    // A line gets thickness across its direction, at least 0.01 inch: with a width of 15, a
	    // vertical line's x1 moves 7 left and x2 8 right, 15 in all.
	    if(objType == 0x16)//line type
	    {
	        int lineWidth = RTFMacro.getIntPropertyByName(object,"LineWidth");
	        int adjust = Unit.convertInchToUnit(0.01);
	        if(lineWidth < adjust)
	            lineWidth = adjust;
	        int delta = lineWidth / 2;
	        if(x1 == x2)
	        {
	        	x1 -= delta;
	        	x2 += lineWidth - delta;
	        }
	        else
	        {
	        	y1 -= delta;
	        	y2 += lineWidth - delta;
	        }
	    }
	    return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Sums x and the page-aware y from getY of the object and each container up to the page, each
	 * level using its parent's startYPos; the result is a page position in report units.
	 */
	Point absolutePosition(JRVisiableResult attacher)
	{
		Containable parent = attacher.getParent();
		int x = 0, y = 0;
	    x += attacher.getX();
	    int sy = parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0;
		y += getY(attacher, sy);
	    while(!(parent instanceof DSPage))
	    {
	    	attacher = (JRVisiableResult)parent;
	        parent = ((JRObjectResult)parent).getParent();
	        x += attacher.getX();
	        sy = parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0;
			y += getY(attacher, sy);
	    }

		return new Point(x, y);
	}

	/**
	 * Fills an object's bounds with its Background color, if any, at the current offset; it uses
	 * the object's raw y, not getY.
	 */
	void fillBackground(JRVisiableResult object, int startXpos)
	{
	    Color bgColor = RTFMacro.getColorPropertyByName(object,"Background");

        if(bgColor != null)
        {
            Offset of = (Offset)offsets.peek();
            int x = object.getX() + of.dx + startXpos;
            int y = object.getY() + of.dy;
            int w = object.getWidth();
            int h = object.getHeight();
            x = Unit.convertUnitToPixel(x, 1440);
            y = Unit.convertUnitToPixel(y, 1440);
            w = Unit.convertUnitToPixel(w, 1440);
            h = Unit.convertUnitToPixel(h, 1440);
            fillRect(x, y, w, h, bgColor);
        }
	}

	/**
	 * Writes a borderless filled rectangle behind the document text, with right and bottom edges
	 * one twip inside x + w and y + h.
	 */
	void fillRect(int x, int y, int w,  int h,Color bgColor)
	{
	    StringBuffer buffer = new StringBuffer(128);
	    buffer.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(x).append("\\shptop").append("" + y).append("\\shpbottom").append((y + h) - 1).append("\\shpright").append((x + w) - 1).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}").append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(bgColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}").append("{\\sp{\\sn fBehindDocument}{\\sv ").append(1).append("}}").append("}}");
	    out.write(buffer.toString());
	}

	/**
	 * Renders a barcode into an off-screen image with JReportBarcode and writes it as a picture at
	 * the barcode's place; startXpos is not added.
	 */
	void writeBarcode(DSBarcode barcode, int startXpos, int startYpos)
	{
	    Offset of = (Offset)offsets.peek();
	    int x = barcode.getX() + of.dx;
	    int y = getY(barcode, startYpos) + of.dy;
	    int w = barcode.getWidth();
	    int h = barcode.getHeight();
	    int l1 = Unit.convertUnitToPixel(x, 1440);
	    int t1 = Unit.convertUnitToPixel(y, 1440);
	    int r1 = Unit.convertUnitToPixel(x + w - 1, 1440);
	    int b1 = Unit.convertUnitToPixel(y + h - 1, 1440);
	    Rectangle r = barcode.getBounds();
	    JReportBarcode barcodeC = new JReportBarcode();
	    barcodeC.setBounds(r);
	    barcodeC.setProperty(barcode);

	    Image pi = null;
	    // The frame colors are cleared before creating the image; if that fails they are set to
	    // white and creation is tried once more.
	    frame.setForeground(null);

	    frame.setBackground(null);
	    try{

	    pi = frame.createImage(r.width, r.height);
	    }
	    catch(Exception ex)
	    {
	    	frame.setForeground(Color.white);
		    frame.setBackground(Color.white);
		    pi = frame.createImage(r.width, r.height);
	    }
	    barcodeC.paint(pi.getGraphics());
	    writeImage(pi, l1, t1, r1, b1, w, h);

	}

	/**
	 * Fills a visible section's background behind the text and queues its bottom line when
	 * ShowBottomLine is set; an invisible section writes and queues nothing.
	 */
	void writeSectionBackground(DSSection section, int startXpos, int startYpos)
	{
		if(RTFMacro.getBooleanPropertyByName(section,"Invisible"))
			return;
		Offset of = (Offset)offsets.peek();
		int l = Unit.convertUnitToPixel(section.getX() + of.dx + startXpos, 1440);
		int t = Unit.convertUnitToPixel(getY(section, startYpos) + of.dy, 1440);
		int w = Unit.convertUnitToPixel(section.getWidth(), 1440);
		int h = Unit.convertUnitToPixel(section.getHeight(), 1440);

		Color bgColor = RTFMacro.getColorPropertyByName(section,"Background");
        if(bgColor != null)
		{
	        StringBuffer buffer = new StringBuffer(128);
	        buffer.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(l).append("\\shptop").append(t).append("\\shpbottom").append((t + h) - 1).append("\\shpright").append(l + w - 1).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}").append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(bgColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}").append("{\\sp{\\sn fBehindDocument}{\\sv ").append(1).append("}}");
	        buffer.append("}}");
	        out.write(buffer.toString());
		}
	    // The queued line runs tableWidth twips from the section's left along its bottom edge,
	    // given as end points as shapeRtf expects for lines.
	    if(RTFMacro.getBooleanPropertyByName(section,"ShowBottomLine"))
	        shapes.addElement(new ShapeInfo(l, t + h, l + tableWidth, t + h, Color.black, null, 1, UNIT, LINE));
	}

	/**
	 * Fills each column of a table and draws its right edge when ShowBorder is set, spanning the
	 * table height from writeTableBounds; edges are collected and written after all fills so they
	 * stay on top.
	 */
	void writeColumns(Vector columns, int startXpos, Rectangle columnBounds)
	{
	    StringBuffer rtf = new StringBuffer(256);
	    Color bgColor = null;
	    Color fColor = null;
	    // The bottom offset is the page origin publish pushes first; columns take their container
	    // position from columnBounds, which already includes it.
	    Offset of = (Offset)offsets.elementAt(0);
	    int a1 = columnBounds.y,
	        a3 = columnBounds.height;
	    int l1;
	    for(int i = 0; i < columns.size(); i++)
	    {
	        JRVisiableResult col = (DSColumn)columns.elementAt(i);
	        l1 = Unit.convertUnitToPixel(col.getX() + of.dx + startXpos, 1440) + columnBounds.x;
	        int w1 = Unit.convertUnitToPixel(col.getWidth(), 1440);
	        bgColor = RTFMacro.getColorPropertyByName(col, "Background");
	        // The fill is inset one twip from the left and top so it stays inside the edge lines.
	        if(bgColor != null)
	     		fillRect(l1 + 1, a1 + 1, w1 - 1, a3 - 1, bgColor);//background color

	        boolean show = RTFMacro.getBooleanPropertyByName(col,"ShowBorder");
	        if(show)// draw right edge line
	            rtf.append(drawLine(l1 + w1, a1, l1 + w1, a1 + a3, Color.black, UNIT, 1));
	    }
	    out.write(rtf.toString());
	}

	/**
	 * Renders a chart with JReportChartPlatform into an off-screen image and writes it as a
	 * picture; image creation falls back to white colors as in writeBarcode.
	 */
	void writeChart(DSChartPlatform object, int startXpos, int startYpos)
	{
	    Offset of = (Offset)offsets.peek();
	    int x = object.getX() + of.dx;
	    int y = getY(object, startYpos) + of.dy;
	    int w = object.getWidth();
	    int h = object.getHeight();

	    int l1 = Unit.convertUnitToPixel(x, 1440);
	    int t1 = Unit.convertUnitToPixel(y, 1440);
	    int r1 = Unit.convertUnitToPixel(x + w - 1, 1440);
	    int b1 = Unit.convertUnitToPixel(y + h - 1, 1440);


	    Rectangle r = object.getBounds();
	    JReportChartPlatform chart = new JReportChartPlatform();
	    chart.setBounds(r);
	    chart.setProperty(object);
	    chart.createChildren(object);

	    Image pi = null;
	    frame.setForeground(null);

	    frame.setBackground(null);
	    try{

	    pi = frame.createImage(r.width, r.height);
	    }
	    catch(Exception ex)
	    {
	    	frame.setForeground(Color.white);
		    frame.setBackground(Color.white);
		    pi = frame.createImage(r.width, r.height);
	    }
	    Graphics g=pi.getGraphics();

	    // a chart without data stays blank, as in the viewer
	    if (object.createChartDataSetModel() != null) {
	    chart.relocate();
	    chart.paint(g);
	    }

	    writeImage(pi, l1, t1, r1, b1, w, h);

	}

	/**
	 * Paints a user-defined object with the render class named by the UDORenderName property and
	 * writes the result as a picture; reflection failures are logged and write nothing.
	 */
	void writeUdo(JRVisiableResult object, int startXpos, int startYpos)
	{
	    Offset of = (Offset)offsets.peek();
	    int x = object.getX() + of.dx;
	    int y = getY(object, startYpos) + of.dy;
	    int w = object.getWidth();
	    int h = object.getHeight();
	    int l1 = Unit.convertUnitToPixel(x, 1440);
	    int t1 = Unit.convertUnitToPixel(y, 1440);
	    int r1 = Unit.convertUnitToPixel(x + w - 1, 1440);
	    int b1 = Unit.convertUnitToPixel(y + h - 1, 1440);
	    try
	    {
	        JRObjectRender render = (JRObjectRender)Class.forName((String)object.getPropertyByName("UDORenderName").getObject()).newInstance();
	        if(render == null)
	            return;
	        render.setProperty(object);
	        Rectangle r = object.getBounds();
	        ((Component)render).setBounds(r);
	        // The frame is emptied first, so the render is its only child while painting.
	        frame.removeAll();
	        frame.add((Component)render);
	        Image pi = frame.createImage(r.width, r.height);
	        Graphics g = pi.getGraphics();
	        try
	        {
	            // Painting is clipped to the object's size, and the graphics are disposed even if
	            // paint throws.
	            g.setClip(0, 0, r.width, r.height);
	            ((Component)render).paint(g);
	        }
	        finally
	        {
	            g.dispose();
	        }
	        writeImage(pi, l1, t1, r1, b1, w, h);
	    }
	    catch(ClassNotFoundException e)
	    {
	        if(logger.isErrorEnabled())
	            logger.error("", e);
	    }
	    catch(InstantiationException e)
	    {
	        if(logger.isErrorEnabled())
	            logger.error("", e);
	    }
	    catch(IllegalAccessException e)
	    {
	        if(logger.isErrorEnabled())
	            logger.error("", e);
	    }
	}

	/**
	 * Writes a field: it builds escaped RTF text in textBuf by one of several line-splitting
	 * paths, then writes the border lines and the text frame. Barcode fields (0x108) become images
	 * instead and get no frame.
	 */
	void writeField(DSField field, int startXpos, int startYpos)
	{
		int lineHeight= -1;
		int fontStyle[] = new int[5];
		int padding[] = new int[4];
		int geom[] = new int[4];
		StringBuffer textRun = new StringBuffer(256);
		String text = field.toString();
		int nLines = 0;

		boolean isTextobjFieldable = false;
		BorderInfo borderInfo = null;
		int fieldY = 0;
		Offset of = (Offset)offsets.peek();
		int fieldX = field.getX() + of.dx + startXpos;
		fieldY=getY(field,startYpos)+of.dy;
		int fw = field.getWidth();
		int fh = field.getHeight();
		// geom holds x, y, width and height in twips; writeTextRun changes it later, so the border
		// below is drawn first from the unchanged values.
		geom[0] = Unit.convertUnitToPixel(fieldX, 1440);
		geom[1] = Unit.convertUnitToPixel(fieldY, 1440);
		geom[2] = Unit.convertUnitToPixel(fw, 1440);
		geom[3] = Unit.convertUnitToPixel(fh, 1440);


		int borderLines[] = borderLines(field);
		int borderWidth = RTFMacro.getIntPropertyByName(field,"BorderWidth");
		Color bgColor = RTFMacro.getColorPropertyByName(field,"Background");
		Color borderColor = RTFMacro.getColorPropertyByName(field,"BorderColor");
		String shapeFontFace = RTFMacro.getStringPropertyByName(field,"FontFace");
		boolean mergeEdge = RTFMacro.getBooleanPropertyByName(field,"WordWrap");
		Font font = null;

		// For TrueType faces the face's own style bits decide bold (1) and italic (2); otherwise
		// the Bold and Italic properties do. Strike-out and underline always come from properties.
		int fontStyleAttributes = getFontStyle(shapeFontFace);
		String rtfFontName = addFont(shapeFontFace);
		if(fontStyleAttributes != -1)
		{
	        if((fontStyleAttributes & 0x01) == 1)
	            fontStyle[0] = 1;
			if((fontStyleAttributes & 0x02) == 2)
			    fontStyle[1] = 1;
		} else
		{
	        if(RTFMacro.getBooleanPropertyByName(field,"Bold"))
	            fontStyle[0] = 1;
			if(RTFMacro.getBooleanPropertyByName(field,"Italic"))
			    fontStyle[1] = 1;
		}
	    if(RTFMacro.getBooleanPropertyByName(field,"StrikeOut"))
	    	fontStyle[2] = 1;
	    if(RTFMacro.getBooleanPropertyByName(field,"Underline"))
	    	fontStyle[3] = 1;
	    int fs = RTFMacro.getIntPropertyByName(field,"FontSize");
	    fontStyle[4] = getFontSize(fs);

	    int align = RTFMacro.getIntPropertyByName(field,"Alignment");
		Color forecolor = RTFMacro.getColorPropertyByName(field,"Foreground");
		// This AWT font, built from the properties at pixel size, is used only to measure text for
		// fitting and justifying.
		font = FontSets.getFont(RTFMacro.getStringPropertyByName(field,"FontFace"),
								(RTFMacro.getBooleanPropertyByName(field,"Bold") ? Font.BOLD : Font.PLAIN) |
								(RTFMacro.getBooleanPropertyByName(field,"Italic") ? Font.ITALIC : Font.PLAIN),
								Unit.convertUnitToPixel(RTFMacro.getIntPropertyByName(field,"FontSize")));
		// fieldWidth is in pixels, the scale the measuring helpers compare against.
		int fieldWidth = Unit.convertUnitToPixel(field.getWidth());
		nLines++;// must be at least one line
		StringBuffer textBuf = new StringBuffer(128);

	    isTextobjFieldable=field .isTextobjFieldable();
		// Text-object fields are written as a single line.
		if(isTextobjFieldable)
		{
		    updateString(textBuf, text, font, align, fieldWidth);
		} else
		{
		    // With precomputed breaks, lines startLine to endLine are written, clipped to the last
		    // break, each cut out by its offset and length; a negative startLine writes nothing,
		    // while nLines still counts every break for vertical alignment.
		    int lineBreakPos[][] = field.getLineBreakPos();
		    if(lineBreakPos != null)
		    {
		        nLines = lineBreakPos.length;
		        int startLine = field.getStartLine();
		        if(startLine >= 0)
		        {
					text = Painter.adjustString( text);
		            int endLine = field.getEndLine();
		            for(int i = startLine; i <= Math.min(lineBreakPos.length - 1, endLine); i++)
		            {
		                boolean isEndline = startLine == endLine ? true : i == endLine;
		                try
		                {
		                    updateString(textBuf, text.substring(lineBreakPos[i][0], (lineBreakPos[i][0] + lineBreakPos[i][1])), font, align, fieldWidth, isEndline, mergeEdge);
		                    // The paragraph mark is left out only after the last break entry, not
		                    // after endLine.
		                    if(i != lineBreakPos.length - 1)
		                        textBuf.append("\\par\\sb0 ");
		                }
		                catch(StringIndexOutOfBoundsException e)
		                {
		                    if(logger.isErrorEnabled())
								logger.error("", e);
		                    // If a break lies outside the text, the error is logged and, on the
		                    // first line only, the whole text is written instead.
		                    if(i == startLine)
		                        updateString(textBuf, text, font, align, fieldWidth, isEndline, mergeEdge);
		                }
		            }

		        }
		    } else
		    if(field.getObjectType() == 0x108)
		    {
		        try
		        {
					writeBarcode((DSBarcode)field, startXpos, startYpos);
		        }
		        catch(Exception e)
		        {
		            if(logger.isErrorEnabled())
						logger.error("", e);
		        }
		    } else
		    if(field.getObjectType() == 260
		       && RTFMacro.getIntPropertyByName(field,"FieldType") == 14)
		    {
		        // one paragraph for each comma separated part
		        boolean isFirstPara = true;
		        // "a,b,c" becomes the paragraphs a, b and c; a trailing empty part, as in "a,b,",
		        // adds no paragraph.
		        for(int p = -1; (p = text.indexOf(',')) != -1; text = text.substring(p + 1))
		        {
		            if(!isFirstPara)
		                textBuf.append("\\par\\sb0 ");
		            else
		                isFirstPara = false;
		            updateString(textBuf, text.substring(0, p), font, align, fieldWidth);
		        }

		        if(text.length() > 0)
		        {
		            if(!isFirstPara)
		                textBuf.append("\\par\\sb0 ");
		            updateString(textBuf, text, font, align, fieldWidth);
		        }
		    } else
			if(RTFMacro.getBooleanPropertyByName(field,"WordWrap"))
	    	{
	        	text = Painter.adjustString(text);
	        	// Wrapped text is broken by Painter.lineBreaker at the width in twips; only the
	        	// last line is an end line, so the others can be justified.
	        	Vector lines = Painter.lineBreaker( text, geom[2], font);
	        	int size = lines.size();
				for(int i = 0; i < size; i++)
				{
					updateString(textBuf, (String)lines.elementAt(i), font, align, fieldWidth, i == size - 1, mergeEdge);
					if(i != size - 1)
						textBuf.append("\\par\\sb0 ");
				}
	    	} else
		    {
		        updateString(textBuf, text, font, align, fieldWidth);
		    }
		}
	    // Border lines are written before the text frame so the frame sits above them.
	    if(field.getObjectType() != 0x108)
	    {
		    borderInfo = new BorderInfo(borderLines, borderWidth, borderColor);
		    String draw = drawBorder(new Rectangle(geom[0], geom[1], geom[2], geom[3]), borderInfo);
	        out.write(draw);
	        // isTextobjFieldable is passed as mergeEdge, so only text-object fields get the wider
	        // text box.
	        writeTextRun(textRun, textBuf.toString(), fontStyle, font, rtfFontName, fs, align, forecolor, bgColor, geom, new Dimension(fieldWidth, fh), nLines, borderInfo, borderWidth, isTextobjFieldable);
	        out.write(textRun.toString());

	    }
	}

	/**
	 * Escapes one line of text and appends it to sb. A justified line that is not the last and has
	 * a space inside is widened with Painter.adjustJustifyString until within one blank of
	 * fieldWidth; unless mergeEdge is set, the text is then cut to fit.
	 */
	void updateString(StringBuffer sb, String text, Font font, int align, int fieldWidth, boolean isEndline, boolean mergeEdge)
	{
	    StringBuffer buf = new StringBuffer();
	    int length = text.length();
	    boolean allBlank = true;
	    char chars[] = text.toCharArray();
	    // A line counts as blank when every character is a space or newline; an empty string is
	    // blank too.
	    for(int i = 0; allBlank && i < chars.length;)
	        allBlank &= chars[i++] == ' ' || chars[i - 1] == '\n';

	    if(!allBlank)
	    {
	        int blankIdx = text.indexOf(' ');
	        if(!isEndline && align > ALIGN_RIGHTBOTTOM && blankIdx > 0 && blankIdx < text.length() - 1)
	        {
	            FontMetrics fm = getFontMetrics(font);
	            int blankWidth = fm.charWidth(' ');
	            int w = 0;
	            for(; (w = fm.stringWidth(text)) < fieldWidth - blankWidth;)
	                text = Painter.adjustJustifyString(text, (fieldWidth - w) / blankWidth);

	        }
	    }
	    if(length > 0 && !mergeEdge)
	    	text = fitString(text, font, align, fieldWidth);

		// Backslashes are escaped first, so the backslashes added for braces are not doubled.
		String curText = replace(text, "\\", "\\\\");
		curText = replace(curText, "{", "\\{");
		curText = replace(curText, "}", "\\}");
        for(int i = 0; i < curText.length(); i++)
        {
            char c = curText.charAt(i);
            if(c > '\377')
                buf.append("\\uc2\\u").append((int)c).append("\\'").append(HEX_DIGITS[c >> 12 & 0xf]).append(HEX_DIGITS[c >> 8 & 0xf]).append("\\'").append(HEX_DIGITS[c >> 4 & 0xf]).append(HEX_DIGITS[c & 0xf]);
            else
                buf.append(c);
        }

        sb.append(buf);
	}

	/**
	 * Single-line variant: trailing spaces are dropped, and the rest is cut to fit and escaped as
	 * in the longer overload; an all-space string becomes empty.
	 */
	void updateString(StringBuffer sb, String text, Font font, int align, int fieldWidth)
	{
	    StringBuffer buf = new StringBuffer();
	    int length;
	    // drop trailing blanks
	    for(; (length = text.length()) > 0 && text.charAt(length - 1) == ' '; text = text.substring(0, text.length() - 1))
	    	;
		if(length > 0)
			text = fitString(text, font, align, fieldWidth);

		String curText = replace(text, "\\", "\\\\");
		curText = replace(curText, "{", "\\{");
		curText = replace(curText, "}", "\\}");

        for(int i = 0; i < curText.length(); i++)
        {
            char c = curText.charAt(i);
            if(c > '\377')
                buf.append("\\uc2\\u").append((int)c).append("\\'").append(HEX_DIGITS[c >> 12 & 0xf]).append(HEX_DIGITS[c >> 8 & 0xf]).append("\\'").append(HEX_DIGITS[c >> 4 & 0xf]).append(HEX_DIGITS[c & 0xf]);
            else
                buf.append(c);
        }

		sb.append(buf);
	}


	/**
	 * Writes a picture held in the PictureName property; startXpos is not added, and a null image
	 * writes nothing.
	 */
	void writePicture(DSPicture picture, int startXpos, int startYpos)
	{
	    Offset of = (Offset)offsets.peek();
	    int x = picture.getX() + of.dx;
	    int y = getY(picture, startYpos) + of.dy;
	    int w = picture.getWidth();
	    int h = picture.getHeight();
	    int l1 = Unit.convertUnitToPixel(x, 1440);
	    int t1 = Unit.convertUnitToPixel(y, 1440);
	    int r1 = Unit.convertUnitToPixel(x + w - 1, 1440);
	    int b1 = Unit.convertUnitToPixel(y + h - 1, 1440);
		writeImage(RTFMacro.getImagePropertyByName(picture,"PictureName"), l1, t1, r1, b1, w, h);
	}



	/**
	 * Reads the four border line styles in BORDERLINENAME order, top, left, bottom, right, the
	 * index order drawBorder uses for the four sides.
	 */
	private int[] borderLines(JRObjectResult dso)
	{
		int s = BORDERLINENAME.length, sides[] = new int[s];
		for(int i = s; --i >= 0;)
		{
	        if(BORDERLINENAME[i].equals("TopLine"))
				sides[i] = RTFMacro.getIntPropertyByName(dso,"TopLine");
	        else
			if(BORDERLINENAME[i].equals("BottomLine"))
				sides[i] = RTFMacro.getIntPropertyByName(dso,"BottomLine");
	        else
			if(BORDERLINENAME[i].equals("LeftLine"))
				sides[i] = RTFMacro.getIntPropertyByName(dso,"LeftLine");
	        else
			if(BORDERLINENAME[i].equals("RightLine"))
				sides[i] = RTFMacro.getIntPropertyByName(dso,"RightLine");
		}

		return sides;
	}

	/**
	 * Cuts characters off a string until its measured width fits limitWidth. Left and justified
	 * text lose characters at the end, right-aligned text at the start, centered text alternately
	 * starting at the end: "abcdef" two equal characters too wide becomes "bcde". An align below 1
	 * gives a negative remainder and returns the string untouched.
	 */
	String fitString(String s, Font font, int align, double limitWidth)
	{
		int width = charsWidth(font,s);
		boolean rightFlag = true;

		// 0 左向右   1 居中   2 右向左  3 两端
		int wrdAlign = align < 10 ? (align - ALIGN_LEFTTOP) % 3 : 3;
		while(width > limitWidth)
		{
			switch(wrdAlign)
			{
				case 0:
				case 3:
					width -= TextBreaker.charsWidth( String.valueOf(s.charAt(s.length() - 1)), font, Unit.getResolution());
	                s = s.substring(0, s.length() - 1);
					break;

				case 1:
					if(rightFlag)
	                {
		                width -= TextBreaker.charsWidth( String.valueOf(s.charAt(s.length() - 1)), font, Unit.getResolution());
		                s = s.substring(0, s.length() - 1);
					}
					else
	                {
						width -= TextBreaker.charsWidth( String.valueOf(s.charAt(0)), font, Unit.getResolution());
		                s = s.substring(1);
                    }
					break;

				case 2:
					width -= TextBreaker.charsWidth( String.valueOf(s.charAt(0)), font, Unit.getResolution());
	                s = s.substring(1);
					break;

				default:
					return s;
			}
			rightFlag = !rightFlag;
		}
		return s;
	}

    /**
     * Metrics come from the shared default toolkit.
     */
    static FontMetrics getFontMetrics(Font font)
	{
		return toolkit.getFontMetrics(font);
	}

	/**
	 * Measures s with fractional metrics and rounds the width; if round-tripping the font size
	 * through PDFUnit gives a smaller size, the string is measured at that smaller size instead.
	 */
	int charsWidth(Font font,String s)
	{
	    int fontSize = Unit.convertPixelToUnit(font.getSize());
        int measuredFontSize = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fontSize));
		if(measuredFontSize < fontSize)
		{
			int pixel = PDFUnit.convertUnitToPixel(measuredFontSize);
			font = FontSets.getFont(font.getFontName(), font.getStyle(), pixel);
		}
		return (int) Math.round(font.getStringBounds( s, new FontRenderContext(font.getTransform(), false, true)).getWidth());

	}

	/**
	 * Picks a temporary name from path, fileName and the current time, trying again while a file
	 * of that name exists, and opens a writer on it in the report's encoding; tempFileName keeps
	 * the name for merge.
	 */
	synchronized void openOutput() throws IOException
	{
		File file;
		do
			file = new File(
					tempFileName = new StringBuffer().append(this.path).append(File.separatorChar).
							append(this.fileName).append(System.currentTimeMillis()).append(".tmp").toString());
	   	while(file.exists());

		out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
	}

	/**
	 * Resets all per-export state and must run before any writer; publish calls it first. Times
	 * New Roman is registered as font 0 to match the opening entry of the font table.
	 */
	void init() throws IOException
	{
		attachRows = new Stack();
		templates = new Vector();
		shapes = new Vector();
		offsets = new Stack();
		templateIndexes = new IntStack();
		colorIndexes = new Hashtable();
		fontIndexes = new Hashtable();
		fontIndexes.put("Times New Roman", new Integer(0));
		header = new StringBuffer();
		fontTable = new StringBuffer("{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}");
		colorTable = new StringBuffer("{\\colortbl;");
		nextFontId = 1;
		nextColorId = 1;
		nextShapeId = 1026;
		encoding = communicator.getEncoding();
		encoder = new PngEncoder(null, false, PngEncoder.FILTER_NONE, 9);
		frame = new Frame();

		// The frame's font is 13 on Solaris and 11 elsewhere; addNotify lets the hidden frame
		// create images.
		frame.setFont(FontSets.getFont("Dialog", Font.PLAIN, Env.isSolaris ? 13 : 11));
		frame.addNotify();
		openOutput();
	}

	/**
	 * Writes one page. Visible page objects are sorted into sections, line shapes, other shapes
	 * and a table, while type 514 and 517 sections set headerBottom and footerTop for unattached
	 * shapes. Output runs back to front: table bounds, section backgrounds, columns, queued
	 * borders, other shapes, sections, lines and, for evaluation copies, the notice.
	 */
	void writePage(DSPage page)
	{
		Vector lineShapes = new Vector();
		Vector physicalObjects = new Vector();
		// The queue is replaced for each page so borders from earlier pages are not written again.
		shapes = new Vector();
		DSTable table = null;
		Vector columns = null;
		Object o = null;
		headerBottom = 0;
		footerTop = printableArea.height;

		JRObjectResult object = null;
		int curType = 0;
		Vector visibleSections = new Vector();

		// As in writeSubReport, the backward scan with insertion at 0 keeps page order, but
		// invisible objects are skipped entirely here.
		for(int i = page.size(); --i >= 0;)
		{
			object = page.getObject(i);
			for(curType = object.getObjectType(); curType == 0x2000; curType = object.getObjectType())
			    object = ((DSReference)object).getRefData();


			boolean isObjectInvisible = RTFMacro.getBooleanPropertyByName(object, "Invisible");
			if(isObjectInvisible)
				continue;

			if((curType & 0x0200) == 512)//0x0200:section类型
            {
                visibleSections.insertElementAt(object, 0);
                if(curType == 514)
                {
                    // headerBottom keeps the largest bottom of these sections and footerTop the
                    // smallest top.
                    int bottom = ((DSSection)object).getY() + ((DSSection)object).getHeight();
                    if(bottom > headerBottom)
                        headerBottom = bottom;
                } else
                if(curType == 517)
                {
                    int top = ((DSSection)object).getY();
                    if(top < footerTop)
                        footerTop = top;
                }
            } else
            if((curType & 0x0010) == 16)
            {
                if(curType == 0x16)
                    lineShapes.insertElementAt(object, 0);
                else
                    physicalObjects.insertElementAt(object, 0);
            } else
            if(curType == 0x4001)
            {
                table = (DSTable)object;
            }
		}

		Rectangle columnBounds = null;
		if(table != null)
		{
		    tableWidth = Unit.convertUnitToPixel(table.getWidth(), 1440);
		    columnBounds = writeTableBounds(table, 0, 0, (Offset)offsets.elementAt(0));
		    columns = table.getChildren();
		}
		int k = 0;

		k = visibleSections.size();

		for(; --k >= 0;)
	        writeSectionBackground((DSSection)visibleSections.elementAt(k), 0, 0);

        if(columns != null)
		{
		    writeColumns(columns, 0, columnBounds);
		}
		k = shapes.size();
		for(; --k >= 0;)
	    {
	        ShapeInfo shp = (ShapeInfo)shapes.elementAt(k);
	        out.write(shapeRtf(shp));
	    }

		k = physicalObjects.size();
		for(; --k >= 0;)
	    	writeShape((DSShape)physicalObjects.elementAt(k));

		for(Enumeration sections = visibleSections.elements(); sections.hasMoreElements();)
            writeSection((DSSection)sections.nextElement(), 0, 0);

		for(Enumeration lineEnum = lineShapes.elements(); lineEnum.hasMoreElements(); writeShape((DSShape)lineEnum.nextElement()));

		if(evaluation)
			writeEvaluation();
	}

	/**
	 * Writes the evaluation notice across the paper; anything thrown, checked or not, is rethrown
	 * as it is.
	 */
	void writeEvaluation()
	{
		try
		{
			EvaluationTool.writeEvaluationForRtf(paperWidth, paperHeight, out, this);
		}
		catch(Throwable t)
		{
			// sneakyThrow always throws, so the throw keyword only marks that this path ends.
			throw ExportToRtf.<RuntimeException>sneakyThrow(t);
		}
	}

	// rethrows any throwable, checked or not, without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T)t;
	}

	/**
	 * Writes a section's children at an Offset pushed for the section and popped at the end.
	 * Children are visited last to first, references are followed, invisible ones skipped, and
	 * each goes to the writer for its type; other types write nothing.
	 */
	void writeSection(DSSection section, int startXpos, int startYpos)
	{
		offsets.push(new Offset((Offset)offsets.peek(), section.getX(), getY(section, startYpos)));
	    startYpos = section.getStartYPos();

	    Vector children = section.getChildren();

	    // startXpos grows by one at each nesting level and is handed on to the child writers.
	    startXpos++;
		for(int i = children.size(); --i >= 0;)
		{
		    JRObjectResult result = (JRObjectResult)children.elementAt(i);
	        int curType = result.getObjectType();
	        for(; curType == 0x2000; curType = result.getObjectType())
	            result = ((DSReference)result).getRefData();

		    boolean elementInvisible = RTFMacro.getBooleanPropertyByName(result, "Invisible");
		    if(elementInvisible)
		        continue;


	        // Type families are tested in order by bit: 0x0020 containers (33 and 37 sub-reports,
	        // 34 crosstabs, 36 text objects), 0x0040 charts (71), 0x0080 pictures (128 from a
	        // property, 129 from bytes), 0x0100 fields, then 0x1000 user-defined objects.
	        if((curType & 0x0020) == 32)
	        {
	            switch(curType)
	            {
			      case 37:
			      case 33:
	                DSTemplatible template = result.getTemplate();
	                int templatePos = templates.indexOf(template);
	                // A template met for the first time is appended and recorded as the new size;
	                // a known one uses its position from indexOf.
	                if(templatePos == -1)
	                {
	                    templates.addElement(template);//加入一个模板
	                    templatePos = templates.size();
	                }

	                templateIndexes.push(templatePos);
	                writeSubReport((DSSubReport)result, startXpos, startYpos);
	                templateIndexes.pop();
	                break;

			      case 34:
	                writeCrossTab((DSCrossTab)result, startXpos, startYpos);
	                break;

			     case 36:
					writeTextObj((DSTextObj)result, startXpos, startYpos);
					break;
	            }
	        }
	        else
	        if((curType & 0x0040) == 64)
	        {
	            switch(curType)
	            {
	            default:
	                break;

			    case 71:
	                writeChart((DSChartPlatform)result, startXpos, startYpos);
	                break;
	            }
	        } else
	        if((curType & 0x0080) == 128)
	        {
	            switch(curType)
	            {
	            case 129:
	                writeBinaryPicture((DSPicture)result, startXpos, startYpos);
	                break;

	            case 128:
	                writePicture((DSPicture)result, startXpos, startYpos);
	                break;

	            default:
	                break;
	            }
	        } else
	        if((curType & 0x0100) == 256)
	        {
	            writeField((DSField)result, startXpos, startYpos);
	        } else
	        if(curType == 0x1000)
	        {
	            writeUdo((JRVisiableResult)result, startXpos, startYpos);
	        }
		}
		offsets.pop();
	}

	/**
	 * Writes the background rectangle of a text object, fitted to its text and filled only when
	 * bgColor is set.
	 */
	private void writeTextBackground(int geom[], Color bgColor)
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ").append(SHAPE).append("\\shpfhdr").append(shapeFhdr).append("\\shpleft").append(geom[0]).append("\\shptop").append(geom[1]).append("\\shpright").append(geom[2] + geom[0]).append("\\shpbottom").append(geom[3] + geom[1]).append("\\shpbxmargin\\shpbymargin\\shpwr1").append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(nextShapeId++).append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[1]).append("}}").append("{\\sp{\\sn fFitShapeToText}{\\sv ").append("1}}").append("{\\sp{\\sn fillColor}{\\sv ").append(getColor(bgColor)).append("}}").append("{\\sp{\\sn fFilled}{\\sv ").append(isFill(bgColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv 0}}").append("}}");
		out.write(buffer.toString());
	}

	/**
	 * Returns the fFilled flag as a character: '1' with a color, '0' for null.
	 */
	private char isFill(Color color)
	{
		if(color == null)
			return '0';
		return '1';
	}

	/**
	 * Writes a text object: background first, then its pictures and fields in child order at an
	 * Offset pushed for the object, then its border on top; the offset is popped at the end.
	 */
	void writeTextObj(DSTextObj object, int startXpos, int startYpos)
	{
		int geom[] = new int[4];
		int w = object.getWidth();
		int h = object.getHeight();
		startXpos++;
		Offset of = (Offset)offsets.peek();
		// The frame position includes the raised startXpos, while the pushed Offset uses the
		// object's x alone.
		int x = object.getX() + of.dx + startXpos;
		int y = getY(object, startYpos) + of.dy;
		offsets.push(new Offset((Offset)offsets.peek(), object.getX(), getY(object, startYpos)));
		startYpos = object.getStartYPos();
		Vector children = object.getChildren();
		geom[0] = Unit.convertUnitToPixel(x, 1440);
		geom[1] = Unit.convertUnitToPixel(y, 1440);
		geom[2] = Unit.convertUnitToPixel(w, 1440);
		geom[3] = Unit.convertUnitToPixel(h, 1440);
		writeTextBackground(geom, RTFMacro.getColorPropertyByName(object, "Background"));
		for(int i = 0; i < children.size(); i++)
		{
			JRObjectResult result = (JRObjectResult)children.elementAt(i);
			int curType = result.getObjectType();
			if(RTFMacro.getBooleanPropertyByName(result, "Invisible"))
				continue;
			if((curType & 0x0080) == 128)
			{
				if(curType == 128)
					writePicture((DSPicture)result, startXpos, startYpos);
				else
				if(curType == 129)
					writeBinaryPicture((DSPicture)result, startXpos, startYpos);
			} else
			if((curType & 0x0100) == 256)
				writeField((DSField)result, startXpos, startYpos);
		}
		int borderLines[] = borderLines(object);
		int borderWidth = RTFMacro.getIntPropertyByName(object, "BorderWidth");
		Color borderColor = RTFMacro.getColorPropertyByName(object, "BorderColor");
		BorderInfo borderInfo = new BorderInfo(borderLines, borderWidth, borderColor);
		out.write(drawBorder(new Rectangle(geom[0], geom[1], geom[2], geom[3]), borderInfo));
		offsets.pop();
	}

	/**
	 * Runs the whole export and returns a stack holding the output path. It waits for the engine,
	 * reads the page and printable areas from the first data stream, writes every page into the
	 * temporary body, closes the document group, completes the header and merges both into
	 * outFile.
	 */
	public Stack publish() throws IOException
	{
		init();
		writeHeader();
		synchronized(communicator)
		{
    		// The wait polls every 500 ms under the communicator's monitor; an interrupt is logged
    		// and the loop goes on.
    		while(!communicator.isEngineFinished())
                try
                {
                    communicator.wait(500);
                }
                catch(InterruptedException ignore)
                {
                	if(logger.isErrorEnabled())
						logger.error("", ignore);
                }
		}

		communicator.setResolution(Unit.getResolution());

		DataStream ds = (DataStream)communicator.getDataStream(0);
		printableArea = ds.getPrintableArea();
		Rectangle pageArea = ds.getPageArea();
		evaluation = ds.ie() == 1;
		if(!noMargin)
		{
			// Margins are the gaps between the page and printable areas: a page 8.5 in wide with a
			// printable area starting at 1 in and 6.5 in wide leaves a right margin of 1 in, 1440
			// twips.
			marginTop = Unit.convertUnitToPixel(printableArea.y, 1440);
			marginLeft = Unit.convertUnitToPixel(printableArea.x, 1440);
			marginRight = Unit.convertUnitToPixel(pageArea.width - (printableArea.x + printableArea.width), 1440);
			marginBottom = Unit.convertUnitToPixel(pageArea.height - (printableArea.y + printableArea.height), 1440);
		}
		paperWidth = Unit.convertUnitToPixel(pageArea.width, 1440);
		paperHeight = Unit.convertUnitToPixel(pageArea.height, 1440);
		StringBuffer sb = new StringBuffer(64);
		// These document settings are kept in sb and go into the header after the font and color
		// tables.
		sb.append("{\\stylesheet").append("\\viewkind1\\viewscale100}").append("\\margl").append(marginLeft).append("\\margr").append(marginRight).append("\\margt").append(marginTop).append("\\margb").append(marginBottom).append("\\paperw").append(paperWidth).append("\\paperh").append(paperHeight);
		if(paperWidth > paperHeight)
			sb.append("\\landscape");

		// Page origin; it stays at the bottom of the offsets stack for the whole export.
		offsets.push(new Offset(0, 0));
    	int pageNo = 0, maxPageNum = communicator.getPhysicalTotalPageNum();
		for(pageEnumeration = new CommEnumeration(communicator); pageEnumeration.hasMoreElements(); pageNo++)
		{
			writePage((DSPage)pageEnumeration.nextElement());

		    // A page break follows every page but the last by the physical page count, and z-order
		    // restarts on each new page.
		    if(pageNo < maxPageNum - 1)
		    {
				out.write("\\page");
		    	shapeZ = 0;
		    }
		}

		String toolkitName = System.getProperty("awt.toolkit");
      	// The frame is disposed except under the PJA toolkit.
      	if(toolkitName == null || !toolkitName.equals("com.eteks.awt.PJAToolkit"))
			frame.dispose();

		out.write(END);

		// The body writer is closed before merge, so the whole body is on disk when it is copied.
		out.close();
		// Both tables get their closing brace here, after the body has added its last font and
		// color.
		header.append(fontTable.append('}').toString())
			  .append(colorTable.append('}').toString())
			  .append(sb.toString());

      	merge(tempFileName, outFile);

 		Stack result = new Stack();
 		result.push(outFile);
		return result;
	}

	/**
	 * Starts the header with the document group, the code page from EncodingTable and the default
	 * font and language.
	 */
	void writeHeader()
	{
		String codepage = EncodingTable.getRtfEncoding(encoding);
    	String headerCode= "\\ansi" + codepage;

		header.append(RTF_START).append("\\ansi");    //默认编码

     	header.append(headerCode);
     	if (headerCode.endsWith("cpg936"))
     		header.append("\\uc2 ");
    	else
    		header.append("\\uc1 ");

		header.append("\\deff0\\deflang1033\\deflangfe1033");
	}
}
