/*
 * Shared constants for the PDF writer: alignment codes, line and fill pattern styles, border
 * sides, image formats, compression settings and language codes. The interface also holds a fixed
 * text block with its fonts and measured sizes. Most values are plain ints. Several are computed
 * when the interface is first loaded, through unit conversion, resource labels and font metrics
 * from PDFWriter.
 */
package jet.report.pdf.itext;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;

import jet.JResource;
import jet.util.FontSets;

public interface PDFConstants{
	/**
	 * These nine-way alignments, plus three justify variants, are a separate scheme from the
	 * four-value ALIGNLEFT..ALIGNJUSTIFY codes below. The two sets overlap in value, so they must
	 * not be mixed.
	 */
	final static int ALIGN_LEFTTOP = 1;
	final static int ALIGN_CENTERTOP = 2;
	final static int ALIGN_RIGHTTOP = 3;
	final static int ALIGN_LEFTCENTER = 4;
	final static int ALIGN_CENTERCENTER = 5;
	final static int ALIGN_RIGHTCENTER = 6;
	final static int ALIGN_LEFTBOTTOM = 7;
	final static int ALIGN_CENTERBOTTOM = 8;
	final static int ALIGN_RIGHTBOTTOM = 9;
	final static int ALIGN_JUSTIFYTOP = 10;
	final static int ALIGN_JUSTIFYCENTER = 11;
	final static int ALIGN_JUSTIFYBOTTOM = 12;

	final static int ALIGNLEFT = 0;
	final static int ALIGNCENTER = 1;
	final static int ALIGNRIGHT = 2;
	final static int ALIGNJUSTIFY = 3;

	final static int NONE_LINE = 0;
	final static int SOLID_LINE = 1;
	final static int DASHED_LINE = 2;
	final static int DOTTED_LINE = 3;
	final static int DASHDOT_LINE = 4;
	final static int DOUBLE_LINE = 5;

	final static int NONE_PATTERN = 0;
	final static int PERCENT50_PATTERN = 1;
	final static int HLINE_PATTERN = 2;
	final static int VLINE_PATTERN = 3;
	final static int HATCH_PATTERN = 4;
	final static int SLASH_PATTERN = 5;

	/**
	 * These are bit flags: H_LINE | V_LINE equals HV_LINE (0x1 | 0x2 = 0x3).
	 */
	final static int H_LINE = 0x1;
	final static int V_LINE = 0x2;
	final static int HV_LINE = 0x3;

	/**
	 * The width is held in internal units, converted from inches. shadow below turns it into
	 * pixels at dpi.
	 */
	final static int DEFAULT_SHADOW_WIDTH = Unit.convertInchToUnit(0.045777);

	final static int TOP = 0;
	final static int LEFT = 1;
	final static int BOTTOM = 2;
	final static int RIGHT = 3;
	final static int BORDERLINECOUNT = 4;
	final static String[] BORDERLINENAME = {"TopLine","LeftLine","BottomLine","RightLine"};
	final static String EXP = ".pdf";
	public static final char WRAPCHAR = '\n';

	final static int NOJFONT = -1;
	final static double MIN_VALUE = 0.001;

	final static int CENTER_X = 2;
	final static int CENTER_Y = 1;
	final static int DELTA_X = 3;
	final static int DELTA_Y = 2;
	final static int TOP_LINE = 20;
	final static int BOTTOM_LINE = 12;

	final static int LINE_SPACE = 5;
	final static String EVAL = "JReport Evaluation Copy";
	/**
	 * CONTACT and PHONE are built from resource labels at class load, so they follow whatever
	 * JResource returns.
	 */
	final static String CONTACT = "to purchase contact " + JResource.getLabel("Sale");
	final static String PHONE = JResource.getLabel("SalePhone") + " / " + JResource.getLabel("homeURL");
	final static String FONT = "*ArialNarrow";
    final static Font FT = FontSets.getFont(FONT,Font.PLAIN,20);
    final static Font FB = FontSets.getFont(FONT,Font.PLAIN,12) ;
    /**
     * The metrics come from PDFWriter's AWT toolkit, so loading this interface needs that toolkit.
     * TH, BH, TW, BW1 and BW2 are pixel sizes of the text block measured with these fonts.
     */
    final static FontMetrics FMT = PDFWriter.getFontMetrics(FT);
    final static FontMetrics FMB = PDFWriter.getFontMetrics(FB);
	final static Color DEF_COLOR = Color.cyan;
	final static Color SPE_COLOR = Color.magenta;
	final static int TH = FMT.getHeight();
	final static int BH = FMB.getHeight();

	final static int TW = FMT.stringWidth(EVAL);
	final static int BW1 = FMB.stringWidth(CONTACT);
	final static int BW2 = FMB.stringWidth(PHONE);
	final static int JPEG = 0;
	final static int GIF = 1;
	final static int BMP = 2;

	final static int NOCOMPRESS = -1;
	/**
	 * This is the JPEG quality passed to JpegEncoder by PDFWriter.drawImage. NOCOMPRESS skips the
	 * JPEG step.
	 */
	final static int DEFAULT_COMPRESS = 20; //jpeg

	final static int dpi = 72;
	final static int shadow = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH,dpi);

	final static int ANSI = -1;
	final static int SC = 0;
	final static int TC = 1;
	final static int KO = 2;
	final static int JA = 3;
	/**
	 * These are the characters held in ESCAPE: backslash, slash, colon, asterisk, question mark,
	 * quote, angle brackets, bar and parentheses.
	 */
	final static String ESCAPE = "\\/:*?\"<>|()";

}
