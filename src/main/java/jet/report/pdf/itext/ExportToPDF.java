/*
 * Renders a finished report into PDF through a PDFWriter, either to a named file or to a caller's
 * stream. A named file can be split into size-limited parts, and drill-down pages can go to
 * separate one-page files. publish waits for the report engine, then walks the pages from a
 * CommEnumeration. writePage sorts each page's children and hands them to the section, subreport,
 * field, picture, chart and shape writers, which convert report units to pixels at 72 and add the
 * margin. Nested positions live on the offsets stack, and outlines are queued in borderInfos and
 * drawn after the content. Text passes through updateString and getBaseFont, whose textPieces and
 * textFonts feed the next drawString.
 */
package jet.report.pdf.itext;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.ArabicShaping;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.IntHashtable;

import guitools.Painter;
import guitools.toolkit.EvaluationTool;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSLeafGroup;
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
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.Tree;
import jet.util.TreeIterater;

/**
 * Nearly every field is working state that init, publish or exportToStream fills and resets. Only
 * the constructors, the page and chart setters and maxSizeofPDF configure an export.
 */
public class ExportToPDF implements PDFConstants {

    /**
     * Target file name, which the file constructors always give a .pdf ending. When it is null,
     * publish writes to stream instead.
     */
    String filename = null;

    OutputStream stream = null;

    public final String FILENAME_SEPARATE = "_";

    public final String FILENAME_OF = "of";

    /**
     * Size budget for split output; -1 writes a single file. Otherwise publish multiplies it by
     * 1000 and compares the result with the summed PDFWriter.getContentSize values to decide when
     * to start the next part file.
     */
    public int maxSizeofPDF = -1;

    private final int unusedFlag = 1;

    /**
     * Font faces listed for embedding in header 0. writeField embeds a face only when the face
     * starts with * and appears somewhere in this string.
     */
    String embFonts;

    /**
     * Written into the second slot of the bookmark root node by buildBookmarkTree.
     */
    String rootLabel;

    /**
     * Holds a template index only while writeSection is inside writeSubReport; it is pushed before
     * the call and popped after it.
     */
    IntStack groupIndexStack;

    Communicator communicator;

    CommEnumeration commEnum;

    /**
     * Templates of subreports met so far, so a repeated template reuses the index it already has.
     */
    Vector templates;

    /**
     * Outlines queued during a page: table borders, section bottom lines and shape outlines. They
     * are drawn after the content so later fills cannot cover them. writePage creates a fresh
     * Vector for each page.
     */
    Vector borderInfos;

    /**
     * Maps each drill file name to its DSPage. writeSection fills it, and publish writes each
     * entry as its own file at the end. It exists only when bDrill is set.
     */
    Hashtable drillDownPages;

    /**
     * Drill file names in the order writeSection found them; publish writes them in this order.
     */
    Vector drillDownFiles;

    /**
     * Turned off while drill pages are written, so those pages collect no further drill links and
     * draw no URL links from linked info.
     */
    boolean linksEnabled;

    /**
     * Stack of Offset values. Each nested container pushes one built on the current top and pops
     * it when done. The bottom entry is the (0,0) page offset, which drawColumns, writeShape and
     * writePage read directly.
     */
    Stack offsets;

    /**
     * One Vector per open subreport, holding its child sections in index order. getShapeBounds
     * resolves shape attach indexes against the innermost one.
     */
    Stack shapeStack;

    /**
     * Lowest bottom of a visible type-514 section on the current page. A shape with no top
     * attachment starts here.
     */
    int maxSectionBottom;

    /**
     * Highest top of a visible type-517 section on the current page. A shape with no bottom
     * attachment ends here.
     */
    int minSectionTop;

    Rectangle printableArea;

    /**
     * Printable-area origin in pixels, added to every x and y, or 0 when noMargin is set.
     */
    int marginX;

    int marginY;

    int pageWidth;

    int pageHeight;

    boolean noMargin;

    /**
     * Set when data stream 0 reports ie() == 1. writePage then overlays the evaluation mark on
     * every written page.
     */
    boolean ie;

    boolean bToc;

    boolean bDrill;

    String password = null;

    /**
     * Value handed to PDFWriter: 100 minus the constructor argument for arguments 0 to 100,
     * otherwise -1.
     */
    int isCompress;

    /**
     * Pixel width of the table drawn last. drawSectionBackground uses it as the length of section
     * bottom lines, so the table must be drawn before the section backgrounds.
     */
    int tableWidthPx;

    /**
     * 1-based count of written pages, raised after each one. It is stored in groupPages and
     * compared with the physical total to decide whether newPage is called.
     */
    int pageCounter;

    /**
     * Page number of the DSPage being written, passed to Communicator.getDrillDownPage.
     */
    int pageNumber;

    boolean arabicLocale;

    /**
     * True for Arabic or Hebrew locales. It turns on mirror-table setup and the reordering in
     * updateString.
     */
    boolean bidiEnabled;

    /**
     * Code points swapped for their mirror image when text is reordered for right-to-left display;
     * built by initMirrorChars.
     */
    IntHashtable mirrorChars;

    ArabicShaping arabicShaper;

    PDFWriter writer;

    PdfExt pdf;

    /**
     * Pieces from the latest getBaseFont call. writeText calls getBaseFont immediately before
     * drawString so these fields match the line being drawn.
     */
    private Vector textPieces;

    private Vector textPieceFlags;

    /**
     * BaseFont for each entry of textPieces, at the same index.
     */
    private Vector textFonts;

    /**
     * Hidden AWT frame. It serves as the MediaTracker component and creates offscreen images for
     * raster charts and barcodes.
     */
    Frame frame;

    int groupPathLevel;

    /**
     * Underscore-separated group values of the current drill path, one _value segment per group
     * level, kept across fields by getFullGroupValue.
     */
    String groupPath;

    /**
     * Maps _ plus a group header's full value to the page counter of its first page.
     * buildBookmarkTree looks up node pages here.
     */
    Properties groupPages;

    boolean vectorExportChart = true;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToPDF.class.getName());

    /**
     * 1-based page numbers to export. With pageRanges it limits which pages are written, and both
     * null means every page.
     */
    private int[] pages;

    private int[][] pageRanges;

    private void renameFile(String from, String to) {
        File infile = new File(from);
        File outfile = new File(to);
        if (infile != null) {
            // a file left by an earlier export is replaced, as unsplit output overwrites it
            outfile.delete();
            // A failed rename is thrown as an IOException through sneakyThrow, so it leaves
            // publish even though this method declares nothing; the remaining parts are then not
            // renamed.
            if (!infile.renameTo(outfile)) {
                throw sneakyThrow(new IOException(new StringBuffer().append("Cannot rename ").append(from).append(" to ").append(to).toString()));
            }
        }
    }

    /**
     * Replaces the last four characters, expected to be .pdf from toPdfFileName, with part plus
     * .pdf. r.pdf with _2 gives r_2.pdf, and r_2.pdf with of3 gives r_2of3.pdf.
     */
    private String buildPartFileName(String filename2, String part) {
        String filename = filename2.substring(0, filename2.length() - 4);
        return new StringBuffer().append(filename).append(part).append(".pdf").toString();
    }

    /**
     * When false, writeChart and writeBarcode paint into an offscreen image and embed it. When
     * true they draw through the writer's Graphics2D.
     */
    public void setVectorExportChart(boolean flag) {
        this.vectorExportChart = flag;
    }

    public boolean isVectorExportChart() {
        return this.vectorExportChart;
    }

    /**
     * Returns the style bits from the font file when FontSets reports the face as TrueType, else
     * -1 so callers fall back to the Bold and Italic properties. Callers read bit 1 as bold and
     * bit 2 as italic.
     */
    private static int getFontStyle(String fontFace) {
        FontSets.getFont(fontFace, Font.PLAIN, 16);
        if (FontSets.isTrueType(fontFace)) {
            return FontSets.getTrueTypeFontStyle(fontFace);
        }
        return -1;
    }

    /**
     * Converts a font size from report units with the same 72 resolution used for positions, so
     * text scales with the layout.
     */
    private int getFontSize(int fontSize) {
        return Unit.convertUnitToPixel(fontSize, 72);
    }

    /**
     * Builds the mirror table once and creates the ArabicShaping instance with it. Pairs are
     * entered in both directions, so updateString finds a partner from either side. Only called
     * when bidiEnabled.
     */
    private void initMirrorChars() {
        if (this.mirrorChars == null) {
            this.mirrorChars = new IntHashtable();
            this.mirrorChars.put(40, 41);
            this.mirrorChars.put(41, 40);
            this.mirrorChars.put(60, 62);
            this.mirrorChars.put(62, 60);
            this.mirrorChars.put(91, 93);
            this.mirrorChars.put(93, 91);
            this.mirrorChars.put(123, 125);
            this.mirrorChars.put(125, 123);
            this.mirrorChars.put(171, 187);
            this.mirrorChars.put(187, 171);
            this.mirrorChars.put(8249, 8250);
            this.mirrorChars.put(8250, 8249);
            this.mirrorChars.put(8261, 8262);
            this.mirrorChars.put(8262, 8261);
            this.mirrorChars.put(8317, 8318);
            this.mirrorChars.put(8318, 8317);
            this.mirrorChars.put(8333, 8334);
            this.mirrorChars.put(8334, 8333);
            this.mirrorChars.put(8712, 8715);
            this.mirrorChars.put(8713, 8716);
            this.mirrorChars.put(8714, 8717);
            this.mirrorChars.put(8715, 8712);
            this.mirrorChars.put(8716, 8713);
            this.mirrorChars.put(8717, 8714);
            this.mirrorChars.put(8725, 10741);
            this.mirrorChars.put(8764, 8765);
            this.mirrorChars.put(8765, 8764);
            this.mirrorChars.put(8771, 8909);
            this.mirrorChars.put(8786, 8787);
            this.mirrorChars.put(8787, 8786);
            this.mirrorChars.put(8788, 8789);
            this.mirrorChars.put(8789, 8788);
            this.mirrorChars.put(8804, 8805);
            this.mirrorChars.put(8805, 8804);
            this.mirrorChars.put(8806, 8807);
            this.mirrorChars.put(8807, 8806);
            this.mirrorChars.put(8808, 8809);
            this.mirrorChars.put(8809, 8808);
            this.mirrorChars.put(8810, 8811);
            this.mirrorChars.put(8811, 8810);
            this.mirrorChars.put(8814, 8815);
            this.mirrorChars.put(8815, 8814);
            this.mirrorChars.put(8816, 8817);
            this.mirrorChars.put(8817, 8816);
            this.mirrorChars.put(8818, 8819);
            this.mirrorChars.put(8819, 8818);
            this.mirrorChars.put(8820, 8821);
            this.mirrorChars.put(8821, 8820);
            this.mirrorChars.put(8822, 8823);
            this.mirrorChars.put(8823, 8822);
            this.mirrorChars.put(8824, 8825);
            this.mirrorChars.put(8825, 8824);
            this.mirrorChars.put(8826, 8827);
            this.mirrorChars.put(8827, 8826);
            this.mirrorChars.put(8828, 8829);
            this.mirrorChars.put(8829, 8828);
            this.mirrorChars.put(8830, 8831);
            this.mirrorChars.put(8831, 8830);
            this.mirrorChars.put(8832, 8833);
            this.mirrorChars.put(8833, 8832);
            this.mirrorChars.put(8834, 8835);
            this.mirrorChars.put(8835, 8834);
            this.mirrorChars.put(8836, 8837);
            this.mirrorChars.put(8837, 8836);
            this.mirrorChars.put(8838, 8839);
            this.mirrorChars.put(8839, 8838);
            this.mirrorChars.put(8840, 8841);
            this.mirrorChars.put(8841, 8840);
            this.mirrorChars.put(8842, 8843);
            this.mirrorChars.put(8843, 8842);
            this.mirrorChars.put(8847, 8848);
            this.mirrorChars.put(8848, 8847);
            this.mirrorChars.put(8849, 8850);
            this.mirrorChars.put(8850, 8849);
            this.mirrorChars.put(8856, 10680);
            this.mirrorChars.put(8866, 8867);
            this.mirrorChars.put(8867, 8866);
            this.mirrorChars.put(8870, 10974);
            this.mirrorChars.put(8872, 10980);
            this.mirrorChars.put(8873, 10979);
            this.mirrorChars.put(8875, 10981);
            this.mirrorChars.put(8880, 8881);
            this.mirrorChars.put(8881, 8880);
            this.mirrorChars.put(8882, 8883);
            this.mirrorChars.put(8883, 8882);
            this.mirrorChars.put(8884, 8885);
            this.mirrorChars.put(8885, 8884);
            this.mirrorChars.put(8886, 8887);
            this.mirrorChars.put(8887, 8886);
            this.mirrorChars.put(8905, 8906);
            this.mirrorChars.put(8906, 8905);
            this.mirrorChars.put(8907, 8908);
            this.mirrorChars.put(8908, 8907);
            this.mirrorChars.put(8909, 8771);
            this.mirrorChars.put(8912, 8913);
            this.mirrorChars.put(8913, 8912);
            this.mirrorChars.put(8918, 8919);
            this.mirrorChars.put(8919, 8918);
            this.mirrorChars.put(8920, 8921);
            this.mirrorChars.put(8921, 8920);
            this.mirrorChars.put(8922, 8923);
            this.mirrorChars.put(8923, 8922);
            this.mirrorChars.put(8924, 8925);
            this.mirrorChars.put(8925, 8924);
            this.mirrorChars.put(8926, 8927);
            this.mirrorChars.put(8927, 8926);
            this.mirrorChars.put(8928, 8929);
            this.mirrorChars.put(8929, 8928);
            this.mirrorChars.put(8930, 8931);
            this.mirrorChars.put(8931, 8930);
            this.mirrorChars.put(8932, 8933);
            this.mirrorChars.put(8933, 8932);
            this.mirrorChars.put(8934, 8935);
            this.mirrorChars.put(8935, 8934);
            this.mirrorChars.put(8936, 8937);
            this.mirrorChars.put(8937, 8936);
            this.mirrorChars.put(8938, 8939);
            this.mirrorChars.put(8939, 8938);
            this.mirrorChars.put(8940, 8941);
            this.mirrorChars.put(8941, 8940);
            this.mirrorChars.put(8944, 8945);
            this.mirrorChars.put(8945, 8944);
            this.mirrorChars.put(8946, 8954);
            this.mirrorChars.put(8947, 8955);
            this.mirrorChars.put(8948, 8956);
            this.mirrorChars.put(8950, 8957);
            this.mirrorChars.put(8951, 8958);
            this.mirrorChars.put(8954, 8946);
            this.mirrorChars.put(8955, 8947);
            this.mirrorChars.put(8956, 8948);
            this.mirrorChars.put(8957, 8950);
            this.mirrorChars.put(8958, 8951);
            this.mirrorChars.put(8968, 8969);
            this.mirrorChars.put(8969, 8968);
            this.mirrorChars.put(8970, 8971);
            this.mirrorChars.put(8971, 8970);
            this.mirrorChars.put(9001, 9002);
            this.mirrorChars.put(9002, 9001);
            this.mirrorChars.put(10088, 10089);
            this.mirrorChars.put(10089, 10088);
            this.mirrorChars.put(10090, 10091);
            this.mirrorChars.put(10091, 10090);
            this.mirrorChars.put(10092, 10093);
            this.mirrorChars.put(10093, 10092);
            this.mirrorChars.put(10094, 10095);
            this.mirrorChars.put(10095, 10094);
            this.mirrorChars.put(10096, 10097);
            this.mirrorChars.put(10097, 10096);
            this.mirrorChars.put(10098, 10099);
            this.mirrorChars.put(10099, 10098);
            this.mirrorChars.put(10100, 10101);
            this.mirrorChars.put(10101, 10100);
            this.mirrorChars.put(10197, 10198);
            this.mirrorChars.put(10198, 10197);
            this.mirrorChars.put(10205, 10206);
            this.mirrorChars.put(10206, 10205);
            this.mirrorChars.put(10210, 10211);
            this.mirrorChars.put(10211, 10210);
            this.mirrorChars.put(10212, 10213);
            this.mirrorChars.put(10213, 10212);
            this.mirrorChars.put(10214, 10215);
            this.mirrorChars.put(10215, 10214);
            this.mirrorChars.put(10216, 10217);
            this.mirrorChars.put(10217, 10216);
            this.mirrorChars.put(10218, 10219);
            this.mirrorChars.put(10219, 10218);
            this.mirrorChars.put(10627, 10628);
            this.mirrorChars.put(10628, 10627);
            this.mirrorChars.put(10629, 10630);
            this.mirrorChars.put(10630, 10629);
            this.mirrorChars.put(10631, 10632);
            this.mirrorChars.put(10632, 10631);
            this.mirrorChars.put(10633, 10634);
            this.mirrorChars.put(10634, 10633);
            this.mirrorChars.put(10635, 10636);
            this.mirrorChars.put(10636, 10635);
            this.mirrorChars.put(10637, 10640);
            this.mirrorChars.put(10638, 10639);
            this.mirrorChars.put(10639, 10638);
            this.mirrorChars.put(10640, 10637);
            this.mirrorChars.put(10641, 10642);
            this.mirrorChars.put(10642, 10641);
            this.mirrorChars.put(10643, 10644);
            this.mirrorChars.put(10644, 10643);
            this.mirrorChars.put(10645, 10646);
            this.mirrorChars.put(10646, 10645);
            this.mirrorChars.put(10647, 10648);
            this.mirrorChars.put(10648, 10647);
            this.mirrorChars.put(10680, 8856);
            this.mirrorChars.put(10688, 10689);
            this.mirrorChars.put(10689, 10688);
            this.mirrorChars.put(10692, 10693);
            this.mirrorChars.put(10693, 10692);
            this.mirrorChars.put(10703, 10704);
            this.mirrorChars.put(10704, 10703);
            this.mirrorChars.put(10705, 10706);
            this.mirrorChars.put(10706, 10705);
            this.mirrorChars.put(10708, 10709);
            this.mirrorChars.put(10709, 10708);
            this.mirrorChars.put(10712, 10713);
            this.mirrorChars.put(10713, 10712);
            this.mirrorChars.put(10714, 10715);
            this.mirrorChars.put(10715, 10714);
            this.mirrorChars.put(10741, 8725);
            this.mirrorChars.put(10744, 10745);
            this.mirrorChars.put(10745, 10744);
            this.mirrorChars.put(10748, 10749);
            this.mirrorChars.put(10749, 10748);
            this.mirrorChars.put(10795, 10796);
            this.mirrorChars.put(10796, 10795);
            this.mirrorChars.put(10797, 10798);
            this.mirrorChars.put(10798, 10797);
            this.mirrorChars.put(10804, 10805);
            this.mirrorChars.put(10805, 10804);
            this.mirrorChars.put(10812, 10813);
            this.mirrorChars.put(10813, 10812);
            this.mirrorChars.put(10852, 10853);
            this.mirrorChars.put(10853, 10852);
            this.mirrorChars.put(10873, 10874);
            this.mirrorChars.put(10874, 10873);
            this.mirrorChars.put(10877, 10878);
            this.mirrorChars.put(10878, 10877);
            this.mirrorChars.put(10879, 10880);
            this.mirrorChars.put(10880, 10879);
            this.mirrorChars.put(10881, 10882);
            this.mirrorChars.put(10882, 10881);
            this.mirrorChars.put(10883, 10884);
            this.mirrorChars.put(10884, 10883);
            this.mirrorChars.put(10891, 10892);
            this.mirrorChars.put(10892, 10891);
            this.mirrorChars.put(10897, 10898);
            this.mirrorChars.put(10898, 10897);
            this.mirrorChars.put(10899, 10900);
            this.mirrorChars.put(10900, 10899);
            this.mirrorChars.put(10901, 10902);
            this.mirrorChars.put(10902, 10901);
            this.mirrorChars.put(10903, 10904);
            this.mirrorChars.put(10904, 10903);
            this.mirrorChars.put(10905, 10906);
            this.mirrorChars.put(10906, 10905);
            this.mirrorChars.put(10907, 10908);
            this.mirrorChars.put(10908, 10907);
            this.mirrorChars.put(10913, 10914);
            this.mirrorChars.put(10914, 10913);
            this.mirrorChars.put(10918, 10919);
            this.mirrorChars.put(10919, 10918);
            this.mirrorChars.put(10920, 10921);
            this.mirrorChars.put(10921, 10920);
            this.mirrorChars.put(10922, 10923);
            this.mirrorChars.put(10923, 10922);
            this.mirrorChars.put(10924, 10925);
            this.mirrorChars.put(10925, 10924);
            this.mirrorChars.put(10927, 10928);
            this.mirrorChars.put(10928, 10927);
            this.mirrorChars.put(10931, 10932);
            this.mirrorChars.put(10932, 10931);
            this.mirrorChars.put(10939, 10940);
            this.mirrorChars.put(10940, 10939);
            this.mirrorChars.put(10941, 10942);
            this.mirrorChars.put(10942, 10941);
            this.mirrorChars.put(10943, 10944);
            this.mirrorChars.put(10944, 10943);
            this.mirrorChars.put(10945, 10946);
            this.mirrorChars.put(10946, 10945);
            this.mirrorChars.put(10947, 10948);
            this.mirrorChars.put(10948, 10947);
            this.mirrorChars.put(10949, 10950);
            this.mirrorChars.put(10950, 10949);
            this.mirrorChars.put(10957, 10958);
            this.mirrorChars.put(10958, 10957);
            this.mirrorChars.put(10959, 10960);
            this.mirrorChars.put(10960, 10959);
            this.mirrorChars.put(10961, 10962);
            this.mirrorChars.put(10962, 10961);
            this.mirrorChars.put(10963, 10964);
            this.mirrorChars.put(10964, 10963);
            this.mirrorChars.put(10965, 10966);
            this.mirrorChars.put(10966, 10965);
            this.mirrorChars.put(10974, 8870);
            this.mirrorChars.put(10979, 8873);
            this.mirrorChars.put(10980, 8872);
            this.mirrorChars.put(10981, 8875);
            this.mirrorChars.put(10988, 10989);
            this.mirrorChars.put(10989, 10988);
            this.mirrorChars.put(10999, 11000);
            this.mirrorChars.put(11000, 10999);
            this.mirrorChars.put(11001, 11002);
            this.mirrorChars.put(11002, 11001);
            this.mirrorChars.put(12296, 12297);
            this.mirrorChars.put(12297, 12296);
            this.mirrorChars.put(12298, 12299);
            this.mirrorChars.put(12299, 12298);
            this.mirrorChars.put(12300, 12301);
            this.mirrorChars.put(12301, 12300);
            this.mirrorChars.put(12302, 12303);
            this.mirrorChars.put(12303, 12302);
            this.mirrorChars.put(12304, 12305);
            this.mirrorChars.put(12305, 12304);
            this.mirrorChars.put(12308, 12309);
            this.mirrorChars.put(12309, 12308);
            this.mirrorChars.put(12310, 12311);
            this.mirrorChars.put(12311, 12310);
            this.mirrorChars.put(12312, 12313);
            this.mirrorChars.put(12313, 12312);
            this.mirrorChars.put(12314, 12315);
            this.mirrorChars.put(12315, 12314);
            this.mirrorChars.put(65288, 65289);
            this.mirrorChars.put(65289, 65288);
            this.mirrorChars.put(65308, 65310);
            this.mirrorChars.put(65310, 65308);
            this.mirrorChars.put(65339, 65341);
            this.mirrorChars.put(65341, 65339);
            this.mirrorChars.put(65371, 65373);
            this.mirrorChars.put(65373, 65371);
            this.mirrorChars.put(65375, 65376);
            this.mirrorChars.put(65376, 65375);
            this.mirrorChars.put(65378, 65379);
            this.mirrorChars.put(65379, 65378);
            // Created in the same block as the table, so arabicShaper is set exactly when
            // mirrorChars is.
            this.arabicShaper = new ArabicShaping(127);
        }
    }

    /**
     * Maps two code points from the 128 to 159 range to code points above 255 and leaves every
     * other char unchanged. splitText therefore puts these two into wide pieces.
     */
    char normalizeChar(char c) {
        switch (c) {
            case 128:
                return (char) 8364;
            case 137:
                return (char) 8240;
            default:
                return c;
        }
    }

    /**
     * Arabic block, 0x0600 to 0x06FF.
     */
    boolean isArabicChar(char c) {
        if (c >= 1536 && c < 1792) {
            return true;
        }
        return false;
    }

    /**
     * Hebrew block, 0x0590 to 0x05FF.
     */
    boolean isHebrewChar(char c) {
        if (c >= 1424 && c < 1536) {
            return true;
        }
        return false;
    }

    /**
     * Decides both whether reverseRtlText keeps its result and which characters updateString
     * leaves in reversed order.
     */
    boolean isRtlChar(char c) {
        if (!isArabicChar(c) && !isHebrewChar(c)) {
            return false;
        }
        return true;
    }

    /**
     * Cuts text into runs of chars at or below 255 and chars above 255 (after normalizeChar). Each
     * run goes into pieces and its Latin flag into flags, and the return value tells whether any
     * wide char occurred. Backspace, tab, newline, form feed, carriage return, ( and \ always
     * start or join a Latin run; ) is appended first, so it ends a wide run. For A, B, two wide
     * chars, ( and x, the pieces are AB, the wide pair and (x, flagged true, false, true.
     */
    private boolean splitText(String text, Vector pieces, Vector flags) {
        int len = text.length();
        boolean isCJKtext = false;
        boolean latin = true;
        StringBuffer textBuffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\b':
                case '\t':
                case '\n':
                case '\f':
                case '\r':
                case '(':
                case '\\':
                    if (!latin) {
                        textBuffer = breakLine(textBuffer, pieces, flags, false);
                        latin = true;
                    }
                    textBuffer.append(c);
                    break;
                case ')':
                    textBuffer.append(")");
                    if (!latin) {
                        textBuffer = breakLine(textBuffer, pieces, flags, false);
                        latin = true;
                    }
                    break;
                default:
                    char c2 = normalizeChar(c);
                    // A wide char flushes a non-empty Latin buffer with flag true; at the very
                    // start the buffer is empty and no piece is emitted.
                    if ((c2 & 65535) > 255) {
                        isCJKtext = true;
                        if (latin) {
                            if (textBuffer.length() > 0) {
                                textBuffer = breakLine(textBuffer, pieces, flags, true);
                            }
                            latin = false;
                        }
                    } else if (!latin) {
                        // Going back to Latin flushes the wide run with flag false.
                        textBuffer = breakLine(textBuffer, pieces, flags, false);
                        latin = true;
                    }
                    textBuffer.append(c2);
                    break;
            }
        }
        // The last run keeps the current flag. Empty text yields no pieces, which makes
        // getBaseFont return null.
        if (textBuffer.length() != 0) {
            pieces.addElement(textBuffer.toString());
            flags.addElement(new Boolean(latin));
        }
        return isCJKtext;
    }

    /**
     * Reverses the whole string and reports whether it contains any Hebrew or Arabic character;
     * null means none, and the caller then leaves the text as it was. len is the last index, and i
     * starts at (len - 1) >> 1 because minus binds tighter than shift. For length 6, len is 5 and
     * i is 2, so the swaps are (2,3), (1,4) and (0,5). Strings of length 0 or 1 skip the loop. For
     * odd lengths the middle character, which no swap touches, is tested first.
     */
    String reverseRtlText(String s) {
        char[] r = s.toCharArray();
        int len = r.length - 1;
        boolean rtlCharFound = (r.length & 1) == 1 && isRtlChar(r[len >> 1]);
        int i = len - 1 >> 1;
        while (i >= 0) {
            char tmp = r[i];
            r[i] = r[len - i];
            r[len - i] = tmp;
            rtlCharFound = rtlCharFound ? true : isRtlChar(r[i]) || isRtlChar(r[len - i]);
            i--;
        }
        if (rtlCharFound) {
            return new String(r);
        }
        return null;
    }

    /**
     * Prepares one line for drawing: bidi reordering, justification for alignments above 9, then
     * trimming to width. Besides returning the text, its getBaseFont call refreshes textPieces and
     * textFonts for this string. isNotSplitLine turns justification off; callers pass true for
     * single lines and for the last line of a broken field.
     */
    String updateString(String inString, Font font, int align, int width, boolean isNotSplitLine, boolean isUserFont) {
        if (this.bidiEnabled) {
            int length = inString.length();
            StringBuffer result = new StringBuffer(length);
            StringBuffer buffer = new StringBuffer(length);
            // The full reversal gives right-to-left order. The loop then re-reverses every
            // buffered run of other characters, so left-to-right runs such as numbers read forward
            // again. Arabic and Hebrew letters, mirrored characters and Character.getType
            // categories 20, 22, 24 and 14 (dash, end and other punctuation, paragraph separator)
            // stay where the reversal put them and close the current run.
            String outString = reverseRtlText(inString);
            if (outString != null) {
                // Trace for Hebrew h1, h2, space, 1, 2: the reversal gives 2, 1, space, h2, h1.
                // The buffer collects 2, 1 and space, and h2 flushes it reversed as space, 1, 2.
                // The result is space, 1, 2, h2, h1.
                for (int i = 0; i < length; i++) {
                    char c = outString.charAt(i);
                    if (isRtlChar(c)) {
                        if (buffer.length() != 0) {
                            result.append(buffer.reverse().toString());
                            buffer = new StringBuffer();
                        }
                        result.append(c);
                    } else {
                        // IntHashtable.get returns 0 for a missing key, so 0 means the char has no
                        // mirror.
                        char mirror = (char) this.mirrorChars.get(c);
                        if (mirror != 0) {
                            if (buffer.length() != 0) {
                                result.append(buffer.reverse().toString());
                                buffer = new StringBuffer();
                            }
                            result.append(mirror);
                        } else {
                            int ct = Character.getType(c);
                            if (ct == 20 || ct == 22 || ct == 24 || ct == 14) {
                                if (buffer.length() != 0) {
                                    result.append(buffer.reverse().toString());
                                    buffer = new StringBuffer();
                                }
                                result.append(c);
                            } else {
                                buffer.append(c);
                            }
                        }
                    }
                }
                if (buffer.length() != 0) {
                    result.append(buffer.reverse().toString());
                }
                inString = result.toString();
                // Shaping runs on the reordered text and only for the Arabic locale; Hebrew needs
                // no shaping.
                if (this.arabicLocale) {
                    inString = this.arabicShaper.shape(inString);
                }
            }
        }
        char[] ca = inString.toCharArray();
        int len = ca.length;
        PDFWriter.getFontMetrics(font);
        boolean allBlank = true;
        int i2 = 0;
        int fontsize = font.getSize();
        BaseFont bf = getBaseFont(inString, font, isUserFont);
        // Text made only of spaces and newlines is never justified; empty text counts as blank.
        while (allBlank && i2 < ca.length) {
            allBlank = (ca[i2] == ' ' || ca[i2] == '\n') && allBlank;
            i2++;
        }
        // Alignments 10 to 12 (getAlign value 3) are the justified ones. Trailing spaces go first,
        // and justification then needs a space that is neither the first nor the last character.
        if (!allBlank && !isNotSplitLine && align > 9) {
            while (len > 0 && inString.charAt(len - 1) == ' ') {
                inString = inString.substring(0, inString.length() - 1);
                len = inString.length();
            }
            int space = inString.indexOf(32);
            if (space > 0 && space < inString.length() - 1) {
                bf.getWidthPoint(inString, fontsize);
                int spaceWidth = (int) bf.getWidthPoint(" ", fontsize);
                String checkJustify = inString;
                int ways = 0;
                // count how many extra spaces are needed to fill the line
                while ((int) bf.getWidthPoint(checkJustify, fontsize) < width - spaceWidth) {
                    checkJustify = Painter.adjustJustifyString(checkJustify, 1);
                    ways++;
                }
                // The pass count found on the trial copy is applied once to the real string. The
                // loop stops one space width short of width, so the padded line does not overrun.
                inString = Painter.adjustJustifyString(inString, ways);
            }
        }
        // Empty text skips trimming; bf would be null there because getBaseFont found no pieces.
        if (len > 0) {
            inString = trimToWidth(inString, bf, fontsize, align, width);
        }
        return inString;
    }

    /**
     * Drops characters until the measured width fits, re-measuring after every removal. Left (0)
     * and justified (3) text loses characters from the end, right (2) from the start, and centre
     * (1) alternately from the end and then the start. An alignment outside 1 to 12 (getAlign -1)
     * returns the text untouched.
     */
    private String trimToWidth(String target, BaseFont bf, int fontSize, int align, int width) {
        boolean isTrimLeft = false;
        String text = target;
        int curWidth = (int) bf.getWidthPoint(text, fontSize);
        int alignByte = getAlign(align);
        // An overflow of exactly one point is tolerated: with width 100, a 101-point string is
        // kept whole.
        if (curWidth - width == 1) {
            width++;
        }
        while (curWidth > width && text.length() > 0) {
            if (alignByte == 0 || alignByte == 3 || (alignByte == 1 && !isTrimLeft)) {
                text = text.substring(0, text.length() - 1);
                curWidth = (int) bf.getWidthPoint(text, fontSize);
            } else if (alignByte == 2 || (alignByte == 1 && isTrimLeft)) {
                text = text.substring(1);
                curWidth = (int) bf.getWidthPoint(text, fontSize);
            } else {
                return text;
            }
            isTrimLeft = !isTrimLeft;
        }
        return text;
    }

    /**
     * Maps 1 to 9 onto a 3x3 grid by (align - 1) % 3: 1, 4 and 7 give 0 (left), 2, 5 and 8 give 1
     * (centre), 3, 6 and 9 give 2 (right). 10 to 12 give 3 and anything else -1. writeText uses
     * the same grid for horizontal placement.
     */
    int getAlign(int align) {
        int hAlign = -1;
        if (align >= 1 && align <= 12) {
            if (align < 10) {
                hAlign = (align - 1) % 3;
            } else {
                hAlign = 3;
            }
        }
        return hAlign;
    }

    /**
     * Closes the current run by storing its text and flag, and returns a fresh buffer for the next
     * run.
     */
    StringBuffer breakLine(StringBuffer textBuffer, Vector pieces, Vector flags, boolean latin) {
        pieces.addElement(textBuffer.toString());
        flags.addElement(new Boolean(latin));
        return new StringBuffer();
    }

    /**
     * Only type-258 fields are cast to DSDBField and judged by their column descriptor; every
     * other type counts as not groupable.
     */
    private boolean isGroupableField(DSField field) {
        boolean isGroupable = false;
        if (field.getObjectType() == 258) {
            isGroupable = ((DSDBField) field).getValue().getColDesc().isGroupable();
        }
        return isGroupable;
    }

    /**
     * Label for a bookmark node. With a group mask, each % becomes the encoded group name and \% a
     * literal %, so the mask 50\% of % for group East yields 50% of East. If encoding the name
     * throws, NULL takes its place. Without a mask the label is groupBy: name, or just the name
     * when groupBy is null, and NULL when encoding throws.
     */
    private String getNodeValue(DSLeafGroup tnLeafGroup) {
        String mask = tnLeafGroup.getGroupModel().getGroupMask();
        if (mask == null) {
            mask = "";
        }
        StringBuffer value = new StringBuffer(mask.length());
        if (mask.length() > 0) {
            int pcIdx = mask.indexOf("%");
            while (pcIdx > -1) {
                try {
                    if (pcIdx > 0 && mask.charAt(pcIdx - 1) == '\\') {
                        value = value.append(new StringBuffer().append(mask.substring(0, pcIdx - 1)).append('%').toString());
                    } else {
                        value = value.append(new StringBuffer().append(mask.substring(0, pcIdx)).append(tnLeafGroup.getEncodedGroupName(this.communicator.getEncoding())).toString());
                    }
                } catch (Exception ex) {
                    if (pcIdx > 0 && mask.charAt(pcIdx - 1) == '\\') {
                        value = value.append(new StringBuffer().append(mask.substring(0, pcIdx - 1)).append('%').toString());
                    } else {
                        value = value.append(new StringBuffer().append(mask.substring(0, pcIdx)).append("NULL").toString());
                    }
                }
                // Consumes the mask through the %, so text after the last % is appended once the
                // loop ends.
                mask = mask.substring(pcIdx + 1);
                pcIdx = mask.indexOf("%");
            }
            value.append(mask);
            return value.toString();
        }
        String strValue = "NULL";
        try {
            if (tnLeafGroup.getGroupBy() == null) {
                strValue = tnLeafGroup.getEncodedGroupName(this.communicator.getEncoding());
            } else {
                strValue = new StringBuffer().append(tnLeafGroup.getGroupBy()).append(": ").append(tnLeafGroup.getEncodedGroupName(this.communicator.getEncoding())).toString();
            }
        } catch (Exception e) {
        }
        return strValue;
    }

    private void drawPattern(Rectangle bounds, Color color, int patternType) {
        if (color != null) {
            switch (patternType) {
                case 1:
                    drawSlashPattern(bounds, 2, color);
                    return;
                case 2:
                    drawHatch(bounds, 6, 1, color);
                    return;
                case 3:
                    drawHatch(bounds, 6, 2, color);
                    return;
                case 4:
                    drawHatch(bounds, 6, 3, color);
                    return;
                case 5:
                    drawSlashPattern(bounds, 6, color);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Bit 1 of direction draws horizontal lines and bit 2 vertical ones, so 3 draws a grid. Lines
     * start space - 1 in from the edge and may fall on the far edge: at y 0 with height 12 and
     * space 6, lines fall at 5 and 11.
     */
    private void drawHatch(Rectangle bounds, int space, int direction, Color color) {
        int startX = bounds.x;
        int endWidth = bounds.x + bounds.width;
        int startY = bounds.y;
        int endHeight = bounds.y + bounds.height;
        if ((direction & 1) != 0) {
            for (int i = startY + space - 1; i < endHeight + 1; i += space) {
                this.writer.drawLine(startX, i, endWidth, i, 1, 1, color);
            }
        }
        if ((direction & 2) != 0) {
            for (int i2 = startX + space - 1; i2 < endWidth + 1; i2 += space) {
                this.writer.drawLine(i2, startY, i2, endHeight, 1, 1, color);
            }
        }
    }

    /**
     * Fills bounds with 45-degree lines running down and to the left, space apart along the edges,
     * each clipped by computing where it meets an edge. Wide rectangles go through three stages:
     * top edge to left edge, top edge to bottom edge, then right edge to bottom edge. Tall ones go
     * top to left, right to left, then right to bottom. The first call draws a single point at the
     * top-left corner.
     */
    private void drawSlashPattern(Rectangle bounds, int space, Color color) {
        int startX = bounds.x;
        int left = startX;
        int startY = bounds.y;
        int top = startY;
        int endWidth = bounds.width + startX;
        int endHeight = bounds.height + startY;
        this.writer.drawLine(startX, startY, startX, startY, 1, 1, color);
        if (bounds.width > bounds.height) {
            for (; startY + space < endHeight; startY += space) {
                this.writer.drawLine(startX + space, top, left, startY + space, 1, 1, color);
                startX += space;
            }
            // In stage one startX - left equals startY - top, so the next line, starting at
            // (startX + space, top), meets the bottom edge at x = startY + space - endHeight +
            // left.
            int lowerLeftX = startY + space - endHeight + left;
            while (startX + space < endWidth) {
                this.writer.drawLine(startX + space, top, lowerLeftX, endHeight, 1, 1, color);
                startX += space;
                lowerLeftX += space;
            }
            // endY is where the next line meets the right edge, found by the same 45-degree
            // offset. Stage three runs while that point is on or above the bottom edge.
            for (int endY = startX + space - endWidth + top; endY <= endHeight; endY += space) {
                this.writer.drawLine(endWidth, endY, lowerLeftX, endHeight, 1, 1, color);
                lowerLeftX += space;
            }
            return;
        }
        while (startX + space < endWidth) {
            this.writer.drawLine(startX + space, top, left, startY + space, 1, 1, color);
            startX += space;
            startY += space;
        }
        // Same reasoning for tall rectangles: endY2 is where the next line hits the right edge
        // once the top edge is used up.
        int endY2 = startX + space - endWidth + top;
        while (startY + space < endHeight) {
            this.writer.drawLine(endWidth, endY2, left, startY + space, 1, 1, color);
            startY += space;
            endY2 += space;
        }
        int lowerLeftX2 = startY + space - endHeight + left;
        while (lowerLeftX2 <= endWidth) {
            this.writer.drawLine(endWidth, endY2, lowerLeftX2, endHeight, 1, 1, color);
            lowerLeftX2 += space;
            endY2 += space;
        }
    }

    /**
     * Skips invisible sections. Position uses the top offset plus getY, like the other writers. A
     * ShowBottomLine rule is not drawn here but queued as a type-22 GeoBdrInfo from x to x +
     * tableWidthPx. drawBorderInfo therefore draws it after the section's content, with the width
     * of the table drawn last.
     */
    void drawSectionBackground(DSSection sect, int offsetX, int offsetY) {
        Propertiable ppty = sect.getPropertyByName("Invisible");
        if (!(ppty == null ? false : ((Boolean) ppty.getObject()).booleanValue())) {
            Offset currentOffset = (Offset) this.offsets.peek();
            int x = Unit.convertUnitToPixel(sect.getX() + currentOffset.dx + offsetX, 72) + this.marginX;
            int y = Unit.convertUnitToPixel(getY(sect, offsetY) + currentOffset.dy, 72) + this.marginY;
            int width = Unit.convertUnitToPixel(sect.getWidth(), 72);
            int height = Unit.convertUnitToPixel(sect.getHeight(), 72) + 1;
            // A null Background color skips the fill. The property itself is read without a null
            // check.
            Color background = (Color) sect.getPropertyByName("Background").getObject();
            if (background != null) {
                this.writer.fillRect(x, y, width, height, background);
            }
            Propertiable ppty2 = sect.getPropertyByName("ShowBottomLine");
            if (ppty2 != null && ((Boolean) ppty2.getObject()).booleanValue()) {
                this.borderInfos.addElement(new GeoBdrInfo(x, y + height, x + this.tableWidthPx, y + height, 22, Color.black, 1, 1, -1, -1, -1));
            }
        }
    }

    /**
     * Writes a section's children under a new offset built from the section's position, popped at
     * the end. Children are visited from the last index to the first. Each type bit picks the
     * writer: 32 group objects, 64 charts, 128 pictures, 256 fields, 4096 user-defined objects.
     * offsetX grows by one before it is passed down, and the section's startYPos is every child's
     * y offset.
     */
    void writeSection(DSSection sect, int offsetX, int offsetY) {
        this.offsets.push(new Offset((Offset) this.offsets.peek(), sect.getX(), getY(sect, offsetY)));
        int startYPos = sect.getStartYPos();
        int offsetX2 = offsetX + 1;
        Vector v = sect.getChildren();
        int sz = v.size();
        while (--sz >= 0) {
            JRObjectResult move = (JRObjectResult) v.elementAt(sz);
            int objType = move.getObjectType();
            // A reference may point at another reference, so the loop follows the chain to the
            // real object.
            while (objType == 8192) {
                move = ((DSReference) move).getRefData();
                objType = move.getObjectType();
            }
            Propertiable ppty = move.getPropertyByName("Invisible");
            if (!(ppty == null ? false : ((Boolean) ppty.getObject()).booleanValue())) {
                if ((objType & 32) == 32) {
                    switch (objType) {
                        case 33:
                        case 37:
                            DSTemplatible template = move.getTemplate();
                            // A template not seen before gets the list size after it is added; a
                            // known one gets its indexOf position.
                            int tmpIndex = this.templates.indexOf(template);
                            if (tmpIndex == -1) {
                                this.templates.addElement(template);
                                tmpIndex = this.templates.size();
                            }
                            this.groupIndexStack.push(tmpIndex);
                            writeSubReport((DSSubReport) move, offsetX2, startYPos);
                            this.groupIndexStack.pop();
                            break;
                        case 34:
                            writeCrossTab((DSCrossTab) move, offsetX2, startYPos);
                            break;
                        case 36:
                            writeTextObj((DSTextObj) move, offsetX2, startYPos);
                            break;
                        default:
                            break;
                    }
                } else if ((objType & 64) == 64) {
                    if (objType == 71) {
                        writeChart((DSChartPlatform) move, offsetX2, startYPos);
                    }
                } else if ((objType & 128) == 128) {
                    if (objType == 128) {
                        writePicture((DSPicture) move, offsetX2, startYPos);
                    } else if (objType == 129) {
                        writeBlobPicture((DSPicture) move, offsetX2, startYPos);
                    }
                } else if ((objType & 256) == 256) {
                    DSSection goalSect = ((DSField) move).getSection();
                    String fileName = null;
                    // Drill links are collected only while links are enabled, and only for fields
                    // in type-515 or type-518 sections of data stream sub index 0. bDrill must
                    // also be set and the field's column groupable.
                    if (this.linksEnabled && (goalSect.getObjectType() == 515 || goalSect.getObjectType() == 518)) {
                        goalSect.getPropertyByName("Group").getObject();
                        if (this.bDrill && isGroupableField((DSField) move) && goalSect.getDataStream().getSubIndex() == 0) {
                            // getFullGroupValue also advances groupPath, so it has to run once per
                            // qualifying field in page order. The base name is filename without
                            // .pdf.
                            fileName = getFullGroupValue(goalSect, this.filename.substring(0, this.filename.length() - 4));
                            DSPage page = this.communicator.getDrillDownPage(goalSect.getDataStream().getSubIndex(), this.pageNumber, goalSect.getRecordIndex(), goalSect.getTemplateIndex(), ((Integer) goalSect.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue());
                            if (fileName != null) {
                                // The file and its page are recorded here and written after the
                                // main document. Putting the same name again replaces its stored
                                // page.
                                fileName = toPdfFileName(fileName);
                                this.drillDownFiles.addElement(fileName);
                                this.drillDownPages.put(fileName, page);
                            }
                        }
                    }
                    writeField((DSField) move, offsetX2, startYPos, fileName);
                } else if (objType == 4096) {
                    writeUdo((JRVisiableResult) move, offsetX2, startYPos);
                }
            }
        }
        this.offsets.pop();
    }

    /**
     * Draws a user-defined object through a renderer class named by its UDORenderName property,
     * created by reflection and given the object's properties. Hyperlink objects draw their own
     * text or image plus a URL annotation. Other objects are painted as AWT components into the
     * writer's Graphics2D. If the class cannot be loaded, instantiated or accessed, nothing is
     * drawn.
     */
    void writeUdo(JRVisiableResult udo, int offsetX, int offsetY) {
        Offset currentOffset = (Offset) this.offsets.peek();
        int x = Unit.convertUnitToPixel(udo.getX() + currentOffset.dx + offsetX, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(udo.getY() + currentOffset.dy, 72) + this.marginY;
        int width = Unit.convertUnitToPixel(udo.getWidth(), 72);
        int height = Unit.convertUnitToPixel(udo.getHeight(), 72);
        try {
            JRObjectRender render = (JRObjectRender) Class.forName((String) udo.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (render != null) {
                render.setProperty(udo);
                // For hyperlink objects the renderer is created and given the properties but is
                // not used to paint.
                if (udo instanceof JHyperLinkRslt) {
                    Image displayImage = (Image) udo.getPropertyByName("displayImage").getObject();
                    if (displayImage == null) {
                        String displayValue = (String) udo.getPropertyByName("displayValue").getObject();
                        Rectangle bounds = new Rectangle(x, y, width, height);
                        int style = 0;
                        int fontSize = getFontSize(((Integer) udo.getPropertyByName("fontSize").getObject()).intValue());
                        String fontFace = (String) udo.getPropertyByName("fontFace").getObject();
                        int fontStyle = getFontStyle(fontFace);
                        if (fontStyle != -1) {
                            if ((fontStyle & 1) == 1) {
                                style |= 1;
                            }
                            if ((fontStyle & 2) == 2) {
                                style |= 2;
                            }
                        } else {
                            if (((Boolean) udo.getPropertyByName("fontBold").getObject()).booleanValue()) {
                                style |= 1;
                            }
                            if (((Boolean) udo.getPropertyByName("fontItalic").getObject()).booleanValue()) {
                                style |= 2;
                            }
                        }
                        int alignment = ((Integer) udo.getPropertyByName("alignment").getObject()).intValue();
                        Color background = (Color) udo.getPropertyByName("background").getObject();
                        if (background != null) {
                            this.writer.fillRect(x, y, width, height, background);
                        }
                        Font font = FontSets.getFont(fontFace, style, fontSize);
                        // isNotSplitLine is true, so hyperlink text is never justified, only
                        // reordered and trimmed to width.
                        writeText(bounds, updateString(displayValue, font, alignment, width, true, false), font, (Color) udo.getPropertyByName("foreground").getObject(), false, false, alignment, false);
                    } else {
                        drawImage(displayImage, x, y, width, height);
                    }
                    try {
                        boolean enableHyperlink = true;
                        if (udo.getPropertyByName("EnableHyperlinkOnPDF") != null) {
                            enableHyperlink = ((Boolean) udo.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue();
                        }
                        // Only the first hyperlink is used; with links disabled, null is passed to
                        // drawURLLink. Failures here are logged, and the text already drawn stays.
                        String link = enableHyperlink ? ((HtmlGeneratable) udo).getHyperLinks()[0] : null;
                        this.writer.drawURLLink(link, x, y, width, height);
                    } catch (Exception e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", e);
                        }
                    }
                    return;
                }
                Rectangle bounds = udo.getBounds();
                ((Component) render).setBounds(bounds);
                int boundsWidth = Unit.convertUnitToPixel(bounds.width, 72);
                int boundsHeight = Unit.convertUnitToPixel(bounds.height, 72);
                // The graphics area is at least the page size and at least the object's converted
                // bounds.
                Graphics2D g2 = this.writer.getGraphics(this.pageWidth > boundsWidth ? this.pageWidth : boundsWidth, this.pageHeight > boundsHeight ? this.pageHeight : boundsHeight);
                AffineTransform trans = new AffineTransform();
                // The scale maps the object's bounds, in report units, onto its pixel size. The
                // translation is given in pre-scale units so it lands at (x, y): bounds width 200,
                // width 150 and x 30 give scale 0.75 and translation 40, and 40 * 0.75 is 30.
                trans.scale(width / bounds.getWidth(), height / bounds.getHeight());
                trans.translate(x * bounds.getWidth() / width, y * bounds.getHeight() / height);
                g2.setTransform(trans);
                try {
                    // Clips to the component's own size. dispose runs even when paint throws.
                    g2.setClip(0, 0, bounds.width, bounds.height);
                    ((Component) render).paint(g2);
                } finally {
                    g2.dispose();
                }
            }
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * For a section of type 515 or 518, returns localPath plus the escaped group path, and null
     * for any other section. groupPath is cut back before the section's value is appended: a lower
     * level truncates to that depth, an equal level drops the last segment, and a deeper level
     * just appends. With _A_B_C at level 3, a level-2 section with value D gives _A_D. A null
     * value becomes NULL.
     */
    private String getFullGroupValue(DSSection curSec, String localPath) {
        String groupval = null;
        if (curSec.getObjectType() == 515 || curSec.getObjectType() == 518) {
            if (curSec.groupLevel < this.groupPathLevel) {
                int start_index = -1;
                // Finds the underscore that starts segment number groupLevel. At level 1 this is
                // index 0, which the start_index > 0 test turns into an empty path.
                for (int j = 0; j < curSec.groupLevel; j++) {
                    start_index = this.groupPath.indexOf("_", start_index + 1);
                }
                if (start_index > 0) {
                    this.groupPath = this.groupPath.substring(0, start_index);
                } else {
                    this.groupPath = "";
                }
            } else if (curSec.groupLevel == this.groupPathLevel) {
                this.groupPath = this.groupPath.substring(0, this.groupPath.lastIndexOf("_"));
            }
            String path = this.groupPath;
            if (curSec.groupValue == null) {
                this.groupPath = new StringBuffer().append(path).append('_').append("NULL").toString();
            } else {
                this.groupPath = new StringBuffer().append(path).append('_').append(curSec.groupValue.toString()).toString();
            }
            this.groupPathLevel = curSec.groupLevel;
            groupval = new StringBuffer().append(localPath).append(escapeFileName(this.groupPath)).toString();
        }
        return groupval;
    }

    /**
     * Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket, bar or
     * parenthesis becomes a hyphen, so the group value a/b gives a-b.
     */
    String escapeFileName(String fileName) {
        int chSz = fileName.length();
        for (int i = 0; i < chSz; i++) {
            char ch = fileName.charAt(i);
            if ("\\/:*?\"<>|()".indexOf(ch) != -1) {
                fileName = fileName.replace(ch, '-');
            }
        }
        return fileName;
    }

    /**
     * Splits text with splitText and picks a BaseFont for each piece from pdf, storing pieces,
     * flags and fonts in the fields drawString reads. Latin pieces, and wide pieces whose first
     * char is not a CJK ideograph, use the TrueType user font when the AWT font is TrueType, else
     * the built-in font. CJK pieces use the built-in font only for fonts that are neither user
     * fonts nor TrueType. Returns the last piece's font, or null for empty text; any Throwable is
     * rethrown unchecked.
     */
    BaseFont getBaseFont(String text, Font inFont, boolean isUserFont) {
        try {
            this.textPieces = new Vector();
            this.textPieceFlags = new Vector();
            splitText(text, this.textPieces, this.textPieceFlags);
            boolean isTT = FontSets.isTrueType(inFont);
            int pieceCount = this.textPieces.size();
            BaseFont bf = null;
            this.textFonts = new Vector();
            inFont.getSize();
            if (pieceCount == 0) {
                return null;
            }
            for (int k = 0; k < pieceCount; k++) {
                boolean latin = ((Boolean) this.textPieceFlags.elementAt(k)).booleanValue();
                String text2 = (String) this.textPieces.elementAt(k);
                if (latin || !isCjkText(text2)) {
                    if (isTT) {
                        bf = this.pdf.getUserFont(inFont, isUserFont, !latin).getBaseFont();
                    } else {
                        bf = this.pdf.getFont(inFont, !latin).getBaseFont();
                    }
                } else if (!isUserFont && !isTT) {
                    bf = this.pdf.getFont(inFont, !latin).getBaseFont();
                } else {
                    bf = this.pdf.getUserFont(inFont, isUserFont, !latin, true).getBaseFont();
                }
                this.textFonts.add(bf);
            }
            return bf;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Tests only the first character, against the CJK Unified Ideographs block 0x4E00 to 0x9FFF.
     * Null or empty text is not CJK.
     */
    boolean isCjkText(String txt) {
        boolean cjk = false;
        if (txt != null && txt.length() > 0) {
            char firstChar = txt.charAt(0);
            cjk = firstChar >= 19968 && firstChar <= 40959;
        }
        return cjk;
    }

    /**
     * Returns an object's y relative to its container, allowing for the container's startYPos.
     * Objects directly on a page, and tables, keep their own y. Objects whose own startYPos is 0
     * move up by the caller's startYPos. Other non-sections sit at 0. A section with its own
     * startYPos inside an embedded subreport sits at the larger of the subreport's page-header
     * height and its distance below the subreport start, and at 0 elsewhere.
     */
    private int getY(JRVisiableResult oObj, int startYPos) {
        if (oObj.getParent() instanceof DSPage) {
            return oObj.getY();
        }
        if (oObj instanceof DSTable) {
            return oObj.getY();
        }
        if (oObj.getStartYPos() == 0) {
            return oObj.getY() - startYPos;
        }
        if (!(oObj instanceof DSSection)) {
            return 0;
        }
        int sectorHeight = -1;
        int offsetY = 0;
        if (oObj.getStartYPos() != 0) {
            int offset = 0;
            if (oObj instanceof DSSection) {
                JRObjectResult parent = (JRObjectResult) ((DSSection) oObj).getParent();
                // Example: header height 20, section y 50 and subreport startYPos 40 give offset
                // 10, so the section is placed at 20.
                if (parent instanceof DSSubReport && ((Boolean) ((DSSubReport) parent).getPropertyByName("Embedded").getObject()).booleanValue()) {
                    sectorHeight = Math.max(0, ((DSSubReport) parent).getPPHeaderH());
                    offset = Math.max(0, ((DSSection) oObj).getY() - ((DSSubReport) parent).getStartYPos());
                }
            }
            int y = Math.max(sectorHeight, offset);
            if (y > 0) {
                offsetY = y;
            } else {
                offsetY = 0;
            }
        }
        return offsetY;
    }

    /**
     * File constructors pass filename2 through toPdfFileName. The shorter forms default to keeping
     * margins, compression -1, no outline, no drill-down and no password.
     */
    public ExportToPDF(Communicator communicator, String filename2) {
        this(communicator, filename2, false, -1, false, false, false);
    }

    public ExportToPDF(Communicator communicator, String filename2, boolean noMargin2) {
        this(communicator, filename2, noMargin2, -1, false, false, false);
    }

    public ExportToPDF(Communicator communicator, String filename2, boolean noMargin2, int isCompress2) {
        this(communicator, filename2, noMargin2, isCompress2, false, false, false);
    }

    public ExportToPDF(Communicator communicator, String filename2, boolean noMargin2, int isCompress2, boolean reserved) {
        this(communicator, filename2, noMargin2, isCompress2, reserved, false, false);
    }

    public ExportToPDF(Communicator communicator, String filename2, boolean noMargin2, int isCompress2, boolean reserved, boolean bToc2, boolean bDrill2) {
        this(communicator, filename2, noMargin2, isCompress2, reserved, bToc2, bDrill2, null);
    }

    // reserved is accepted but not used
    public ExportToPDF(Communicator communicator, String filename2, boolean noMargin2, int isCompress2, boolean reserved, boolean bToc2, boolean bDrill2, String password2) {
        // An argument of 30 stores 70; values outside 0 to 100 store -1.
        this.communicator = communicator;
        this.filename = toPdfFileName(filename2);
        this.noMargin = noMargin2;
        this.isCompress = (isCompress2 < 0 || isCompress2 > 100) ? -1 : 100 - isCompress2;
        this.bToc = bToc2;
        this.bDrill = bDrill2;
        this.password = password2;
    }

    /**
     * pages2 lists 1-based page numbers and pageRanges2 holds inclusive from/to pairs; publish
     * writes a page found in either.
     */
    public ExportToPDF(Communicator communicator, String filename2, boolean noMargin2, int isCompress2, boolean reserved, boolean bToc2, boolean bDrill2, String password2, int[] pages2, int[][] pageRanges2) {
        this(communicator, filename2, noMargin2, isCompress2, reserved, bToc2, bDrill2, password2);
        this.pages = pages2;
        this.pageRanges = pageRanges2;
    }

    /**
     * Stream constructors leave filename null, which routes publish to exportToStream. Drill-down
     * is always off there, and maxSizeofPDF has no effect.
     */
    public ExportToPDF(Communicator communicator, OutputStream s) {
        this(communicator, s, false, -1, false, false);
    }

    public ExportToPDF(Communicator communicator, OutputStream s, boolean noMargin2) {
        this(communicator, s, noMargin2, -1, false, false);
    }

    public ExportToPDF(Communicator communicator, OutputStream s, boolean noMargin2, int isCompress2) {
        this(communicator, s, noMargin2, isCompress2, false, false);
    }

    public ExportToPDF(Communicator communicator, OutputStream s, boolean noMargin2, int isCompress2, boolean reserved, boolean bToc2) {
        this(communicator, s, noMargin2, isCompress2, reserved, bToc2, null);
    }

    // reserved is accepted but not used
    public ExportToPDF(Communicator communicator, OutputStream s, boolean noMargin2, int isCompress2, boolean reserved, boolean bToc2, String password2) {
        this.communicator = communicator;
        this.stream = s;
        this.noMargin = noMargin2;
        this.isCompress = (isCompress2 < 0 || isCompress2 > 100) ? -1 : 100 - isCompress2;
        this.bToc = bToc2;
        this.bDrill = false;
        this.password = password2;
    }

    public ExportToPDF(Communicator communicator, OutputStream s, boolean noMargin2, int isCompress2, boolean reserved, boolean bToc2, String password2, int[] pages2, int[][] pageRanges2) {
        this(communicator, s, noMargin2, isCompress2, reserved, bToc2, password2);
        this.pages = pages2;
        this.pageRanges = pageRanges2;
    }

    /**
     * Resets per-run state before any writing. Margins start at 0 and are later set from the
     * printable area unless noMargin is set. Drill tables are created only when bDrill is set.
     * addNotify creates the hidden frame's peer, which Component.createImage needs before it
     * returns an offscreen image.
     */
    private void init() {
        this.marginX = 0;
        this.marginY = 0;
        this.shapeStack = new Stack();
        if (this.bDrill) {
            this.drillDownPages = new Hashtable();
            this.drillDownFiles = new Vector();
        }
        this.linksEnabled = true;
        this.groupPath = "";
        this.groupPages = new Properties();
        this.frame = new Frame();
        this.frame.setFont(FontSets.getFont("Dialog", Font.PLAIN, Env.isSolaris ? 13 : 11));
        this.frame.addNotify();
    }

    /**
     * Moves the text area inside the four borders in place, indexed top, left, bottom, right as in
     * drawBorder. Style 5 draws two lines and takes three widths; any other non-zero style takes
     * one. With width 2 and a style-5 top, y grows by 6 and height shrinks by 6.
     */
    void shrinkByBorders(Rectangle bounds, int borderWidth, int[] borderLine) {
        if (borderLine[0] != 0) {
            if (borderLine[0] == 5) {
                bounds.y += borderWidth * 3;
                bounds.height -= borderWidth * 3;
            } else {
                bounds.y += borderWidth;
                bounds.height -= borderWidth;
            }
        }
        if (borderLine[1] != 0) {
            if (borderLine[1] == 5) {
                bounds.x += borderWidth * 3;
                bounds.width -= borderWidth * 3;
            } else {
                bounds.x += borderWidth;
                bounds.width -= borderWidth;
            }
        }
        if (borderLine[2] != 0) {
            if (borderLine[2] == 5) {
                bounds.height -= borderWidth * 3;
            } else {
                bounds.height -= borderWidth;
            }
        }
        if (borderLine[3] != 0) {
            if (borderLine[3] == 5) {
                bounds.width -= borderWidth * 3;
            } else {
                bounds.width -= borderWidth;
            }
        }
    }

    /**
     * Draws up to four edge lines inside bounds, plus optional shadows. Shadows shorten the span
     * of the lines by shadowSize. Each line is centred just inside its edge, so width 3 puts the
     * top line's centre at y + 1. Style 5 adds a second line two widths further in. Lines are
     * skipped for width 0, a null color, or a color equal to background. Shadows need solidColor
     * and a positive size.
     */
    private void drawBorder(Rectangle bounds, Color background, Color lineColor, int width, int topLine, int leftLine, int bottomLine, int rightLine, boolean bottomShadow, boolean rightShadow, boolean shadowHoriz, boolean shadowVert, Color solidColor, int shadowSize) {
        int height = bounds.height;
        int width2 = bounds.width;
        if (bottomShadow) {
            height -= shadowSize;
        }
        if (rightShadow) {
            width2 -= shadowSize;
        }
        if (width > 0 && lineColor != null && !lineColor.equals(background)) {
            if (topLine != 0) {
                if (topLine != 5) {
                    this.writer.drawLine(bounds.x, ((width - 1) / 2) + bounds.y, (width2 - 1) + bounds.x, ((width - 1) / 2) + bounds.y, width, topLine, lineColor);
                } else {
                    this.writer.drawLine(bounds.x, ((width - 1) / 2) + bounds.y, (width2 - 1) + bounds.x, ((width - 1) / 2) + bounds.y, width, 1, lineColor);
                    this.writer.drawLine(bounds.x, (width * 2) + ((width - 1) / 2) + bounds.y, (width2 - 1) + bounds.x, (width * 2) + ((width - 1) / 2) + bounds.y, width, 1, lineColor);
                }
            }
            if (bottomLine != 0) {
                if (bottomLine != 5) {
                    this.writer.drawLine(bounds.x, (height - (width / 2)) + bounds.y, (width2 - 1) + bounds.x, (height - (width / 2)) + bounds.y, width, bottomLine, lineColor);
                } else {
                    this.writer.drawLine(bounds.x, (height - (width / 2)) + bounds.y, (width2 - 1) + bounds.x, (height - (width / 2)) + bounds.y, width, 1, lineColor);
                    this.writer.drawLine(bounds.x, ((height - (width * 2)) - (width / 2)) + bounds.y, (width2 - 1) + bounds.x, ((height - (width * 2)) - (width / 2)) + bounds.y, width, 1, lineColor);
                }
            }
            if (leftLine != 0) {
                if (leftLine != 5) {
                    this.writer.drawLine(((width - 1) / 2) + bounds.x, bounds.y, ((width - 1) / 2) + bounds.x, (height - 1) + bounds.y, width, leftLine, lineColor);
                } else {
                    this.writer.drawLine(((width - 1) / 2) + bounds.x, bounds.y, ((width - 1) / 2) + bounds.x, (height - 1) + bounds.y, width, 1, lineColor);
                    this.writer.drawLine(((width * 2) + ((width - 1) / 2)) + bounds.x, bounds.y, ((width * 2) + ((width - 1) / 2)) + bounds.x, (height - 1) + bounds.y, width, 1, lineColor);
                }
            }
            if (rightLine != 0) {
                if (rightLine != 5) {
                    this.writer.drawLine(((width2 - 1) - (width / 2)) + bounds.x, bounds.y, ((width2 - 1) - (width / 2)) + bounds.x, (height - 1) + bounds.y, width, rightLine, lineColor);
                } else {
                    this.writer.drawLine(((width2 - 1) - (width / 2)) + bounds.x, bounds.y, ((width2 - 1) - (width / 2)) + bounds.x, (height - 1) + bounds.y, width, 1, lineColor);
                    this.writer.drawLine((((width2 - 1) - (width * 2)) - (width / 2)) + bounds.x, bounds.y, (((width2 - 1) - (width * 2)) - (width / 2)) + bounds.x, (height - 1) + bounds.y, width, 1, lineColor);
                }
            }
        }
        if (! bottomShadow && ! rightShadow) {
            return;
        }
        if (solidColor == null || shadowSize <= 0) {
            return;
        }
        // The bottom strip starts shadowSize in from the left when shadowHoriz is set, and the
        // right strip starts shadowSize down when shadowVert is set. This leaves the top-left
        // corner unshaded, like an offset drop shadow.
        if (bottomShadow) {
            int sh_x = shadowHoriz ? shadowSize : 0;
            this.writer.fillRect(sh_x + bounds.x, (bounds.height - shadowSize) + bounds.y, bounds.width - (sh_x), shadowSize, solidColor);
        }
        if (rightShadow) {
            int sh_y = shadowVert ? shadowSize : 0;
            this.writer.fillRect((bounds.width - shadowSize) + bounds.x, sh_y + bounds.y, shadowSize, bounds.height - (sh_y), solidColor);
        }
    }

    /**
     * Draws one field in order: background, border and shadow, fill pattern, text lines, then
     * links. Fill, pattern and text use the area inside the borders. Links are a local page jump,
     * a URL from linked info, and a file link to a drill PDF when fileName, that file's path, is
     * not null.
     */
    void writeField(DSField field, int offsetX, int offsetY, String fileName) {
        boolean bStrikeOut = false;
        boolean bUnderLine = false;
        boolean bEmbedded = false;
        Offset currentOffset = (Offset) this.offsets.peek();
        int x = Unit.convertUnitToPixel(field.getX() + currentOffset.dx + offsetX, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(getY(field, offsetY) + currentOffset.dy, 72) + this.marginY;
        int width = Unit.convertUnitToPixel(field.getWidth(), 72);
        int height = Unit.convertUnitToPixel(field.getHeight(), 72);
        Rectangle bounds = new Rectangle(x, y, width, height);
        Rectangle boundsText = new Rectangle(x, y, width, height);
        int fontStyle = 0;
        int fontSize = getFontSize(((Integer) field.getPropertyByName("FontSize").getObject()).intValue());
        String fontFace = (String) field.getPropertyByName("FontFace").getObject();
        // A TrueType face decides bold and italic itself; other faces take them from the Bold and
        // Italic properties.
        int trueTypeStyle = getFontStyle(fontFace);
        if (trueTypeStyle != -1) {
            if ((trueTypeStyle & 1) == 1) {
                fontStyle |= 1;
            }
            if ((trueTypeStyle & 2) == 2) {
                fontStyle |= 2;
            }
        } else {
            if (((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue()) {
                fontStyle |= 1;
            }
            if (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue()) {
                fontStyle |= 2;
            }
        }
        if (((Boolean) field.getPropertyByName("StrikeOut").getObject()).booleanValue()) {
            bStrikeOut = true;
        }
        if (((Boolean) field.getPropertyByName("Underline").getObject()).booleanValue()) {
            bUnderLine = true;
        }
        int alignment = ((Integer) field.getPropertyByName("Alignment").getObject()).intValue();
        Color foreColor = (Color) field.getPropertyByName("Foreground").getObject();
        ((Boolean) field.getPropertyByName("WordWrap").getObject()).booleanValue();
        // The embedded flag selects user-font handling in getBaseFont and is passed on to
        // writer.setFont.
        if (this.embFonts.length() > 0 && fontFace.startsWith("*")) {
            bEmbedded = this.embFonts.indexOf(fontFace) > -1;
        }
        Font font = FontSets.getFont(fontFace, fontStyle, fontSize);
        int[] borderStyles = new int[4];
        int widthAll = 0;
        int i = 4;
        while (--i >= 0) {
            borderStyles[i] = ((Integer) field.getPropertyByName(PDFConstants.BORDERLINENAME[i]).getObject()).intValue();
            // widthAll sums the four styles, so it is positive when any side has a border.
            widthAll += borderStyles[i];
        }
        boolean bShadow = ((Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();
        Color backColor = (Color) field.getPropertyByName("Background").getObject();
        int borderWidth = Unit.convertUnitToPixel(((Integer) field.getPropertyByName("BorderWidth").getObject()).intValue(), 72);
        Color borderColor = (Color) field.getPropertyByName("BorderColor").getObject();
        Color shadowColor = (Color) field.getPropertyByName("ShadowColor").getObject();
        // Text, background and pattern use the shrunk boundsText; the border is drawn on the full
        // bounds.
        shrinkByBorders(boundsText, borderWidth, borderStyles);
        if (backColor != null) {
            if (bShadow) {
                this.writer.fillRect(boundsText.x, boundsText.y, boundsText.width - shadow, boundsText.height - shadow, backColor);
            } else {
                this.writer.fillRect(boundsText, backColor);
            }
        }
        drawBorder(bounds, null, borderColor, borderWidth, borderStyles[0], borderStyles[1], borderStyles[2], borderStyles[3], bShadow, bShadow, bShadow, bShadow, shadowColor, shadow);
        // Puts the writer back to solid strokes after the border styles, before any pattern lines
        // are drawn.
        this.writer.setSolid();
        int patternStyle = ((Integer) field.getPropertyByName("PatternStyle").getObject()).intValue();
        if (patternStyle != 0) {
            int patternX = x;
            int patternY = y;
            int patternWidth = width;
            int patternHeight = height;
            int rightPattern = borderWidth;
            int bottomPattern = borderWidth;
            int leftPattern = borderWidth;
            int topPattern = borderWidth;
            // Style-5 sides take three widths, as in shrinkByBorders. Once any border exists,
            // every side is inset by at least borderWidth here.
            if (widthAll > 0) {
                if (borderStyles[0] == 5) {
                    topPattern = borderWidth * 3;
                }
                if (borderStyles[1] == 5) {
                    leftPattern = borderWidth * 3;
                }
                if (borderStyles[2] == 5) {
                    bottomPattern = borderWidth * 3;
                }
                if (borderStyles[3] == 5) {
                    rightPattern = borderWidth * 3;
                }
                patternX += leftPattern;
                patternY += topPattern;
                patternWidth -= leftPattern + rightPattern;
                patternHeight -= topPattern + bottomPattern;
            }
            if (bShadow) {
                patternWidth -= shadow;
                patternHeight -= shadow;
            }
            Color patternColor = (Color) field.getPropertyByName("PatternColor").getObject();
            drawPattern(new Rectangle(patternX, patternY, patternWidth, patternHeight), patternColor, patternStyle);
        }
        String text = field.toString();
        Vector textV = new Vector();
        // Text-object fields are a single line with isNotSplitLine true.
        if (field.isTextobjFieldable()) {
            textV.addElement(updateString(text, font, alignment, boundsText.width, true, bEmbedded));
        } else {
            // Precomputed breaks: each entry is a start index and length in the
            // Painter.adjustString form of the text. Only lines startLine through endLine, clamped
            // to the last entry, are drawn, and only the last entry escapes justification.
            int[][] indexList = field.getLineBreakPos();
            if (indexList != null) {
                int listLen = indexList.length;
                int startLine = field.getStartLine();
                if (startLine >= 0) {
                    String adjustString = Painter.adjustString(text);
                    int endLine = field.getEndLine();
                    int i2 = startLine;
                    while (i2 <= Math.min(indexList.length - 1, endLine)) {
                        try {
                            textV.addElement(updateString(adjustString.substring(indexList[i2][0], indexList[i2][0] + indexList[i2][1]), font, alignment, boundsText.width, listLen <= 1 || i2 == listLen - 1, bEmbedded));
                            i2++;
                        } catch (Exception ee) {
                            if (indexList[i2][0] <= adjustString.length()) {
                                textV.addElement(updateString(adjustString.substring(indexList[i2][0], adjustString.length()), font, alignment, boundsText.width, listLen <= 1 || i2 == listLen - 1, bEmbedded));
                            }
                            break;
                        }
                    }
                }
            } else if (field.getObjectType() == 264) {
                writeBarcode((DSBarcode) field, offsetX, offsetY);
            } else if (field.getObjectType() == 260 && ((Number) field.getPropertyByName("FieldType").getObject()).intValue() == 14) {
                int index;
                // one line per comma-terminated piece
                while ((index = text.indexOf(44)) != -1) {
                    // The comma stays at the end of its line: a,b,c gives the lines a, then b,
                    // then c.
                    index++;
                    textV.addElement(updateString(text.substring(0, index), font, alignment, boundsText.width, true, bEmbedded));
                    text = text.substring(index);
                }
                if (text.length() > 0) {
                    textV.addElement(updateString(text, font, alignment, boundsText.width, true, bEmbedded));
                }
            } else if (((Boolean) field.getPropertyByName("WordWrap").getObject()).booleanValue()) {
                // Lines from Painter.layoutText skip updateString, so no bidi reordering,
                // justification or trimming applies to them.
                Painter.layoutText(textV, text, boundsText.width, font);
            } else {
                textV.addElement(updateString(text, font, alignment, boundsText.width, true, bEmbedded));
            }
        }
        writeText(boundsText, textV, font, foreColor, bUnderLine, bStrikeOut, alignment, bEmbedded);
        boolean enableHyperlink = true;
        if (field.getPropertyByName("EnableHyperlinkOnPDF") != null) {
            enableHyperlink = ((Boolean) field.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue();
        }
        // A link to a page in a linked report becomes a local jump to that page. Without a linked
        // communicator, and with links enabled, a URL from the current communicator's linked info
        // is used. A drill file link is added on its own, naming only the part after the last
        // backslash.
        if (enableHyperlink) {
            int dstPageNum = -1;
            if (this.commEnum != null) {
                dstPageNum = getPageNumber(this.commEnum.getCurrentCommunicator(), field);
            }
            if (dstPageNum != -1) {
                this.writer.drawLocalLink(dstPageNum, x, y, width, height);
            } else {
                int linkTo = field.getLinkComm();
                if (linkTo == -1 && this.linksEnabled) {
                    String hyName = this.commEnum != null ? this.commEnum.getCurrentCommunicator().getLinkedInfo(field.getLinkCondition()) : null;
                    if (hyName != null) {
                        this.writer.drawURLLink(hyName, x, y, width, height);
                    }
                }
            }
            if (fileName != null) {
                int index2 = fileName.lastIndexOf(92);
                if (index2 != -1) {
                    fileName = fileName.substring(index2 + 1, fileName.length());
                }
                this.writer.drawFileLink(fileName, x, y, width, height);
            }
        }
    }

    /**
     * Wraps a single line in a Vector for the multi-line form.
     */
    private void writeText(Rectangle bounds, String liner, Font font, Color fontColor, boolean isUnderLine, boolean isStrikeOut, int alignment, boolean isEmbeddedFont) {
        Vector text = new Vector();
        text.addElement(liner);
        writeText(bounds, text, font, fontColor, isUnderLine, isStrikeOut, alignment, isEmbeddedFont);
    }

    /**
     * Draws lines top to bottom inside bounds, and nothing at all when fontColor is null.
     * Alignments 4 to 6 and 11 centre the block vertically, 7 to 9 and 12 push it to the bottom,
     * and the rest start at the top. With height 100, two lines, line height 14 and leading 2, a
     * centred block starts at y + 38. Each baseline is textY plus ascent; the next line starts one
     * leading below it.
     */
    private void writeText(Rectangle bounds, Vector text, Font font, Color fontColor, boolean isUnderLine, boolean isStrikeOut, int alignment, boolean isEmbeddedFont) {
        if (fontColor != null) {
            this.writer.setFont(font, isEmbeddedFont);
            FontMetrics ti = PDFWriter.getFontMetrics(font);
            int leading = ti.getLeading();
            int vGap = ti.getHeight();
            int ascent = ti.getAscent();
            int sz = text.size();
            int textY = bounds.y;
            switch (alignment) {
                case 4:
                case 5:
                case 6:
                case 11:
                    textY += ((bounds.height - (sz * vGap)) / 2) + leading;
                    break;
                case 7:
                case 8:
                case 9:
                case 12:
                    textY += (bounds.height - (sz * vGap)) + leading;
                    break;
            }
            int i = 0;
            // Stops once textY passes the bottom of bounds, so lines that do not fit are dropped
            // rather than drawn outside.
            while (i < sz && textY <= bounds.y + bounds.height) {
                int y = textY + ascent;
                // Lines whose baseline is at or above the page top are skipped but still advance.
                if (y > 0) {
                    String liner = (String) text.elementAt(i);
                    if (liner != null && liner.length() != 0) {
                        int x = bounds.x;
                        // Horizontal placement uses AWT font metrics, not the PDF BaseFont widths.
                        int width = (int) font.getStringBounds(liner, new FontRenderContext(font.getTransform(), false, true)).getWidth();
                        // This call must come right before drawString: it refills textPieces and
                        // textFonts for this line, which calls for other strings have overwritten.
                        getBaseFont(liner, font, isEmbeddedFont);
                        switch (alignment) {
                            case 2:
                            case 5:
                            case 8:
                                x += (bounds.width - width) / 2;
                                break;
                            case 3:
                            case 6:
                            case 9:
                                // Right alignment also backs off by the leading.
                                x += (bounds.width - width) - leading;
                                break;
                        }
                        this.writer.drawString(this.textFonts, this.textPieces, x, y, fontColor);
                        // Line thickness is a tenth of the font size, counting 2 extra when bold,
                        // and at least 1: size 12 bold gives 1, size 24 gives 2.
                        int nlt = (font.getSize() + (font.isBold() ? 2 : 0)) / 10;
                        if (nlt < 1) {
                            nlt = 1;
                        }
                        if (isUnderLine) {
                            // An underline that would fall below bounds is moved up to rest on the
                            // bottom edge.
                            if (y + 2 + nlt <= bounds.height + bounds.y) {
                                this.writer.fillRect(x, y + 2, width, nlt, fontColor);
                            } else {
                                this.writer.fillRect(x, (bounds.height + bounds.y) - nlt, width, nlt, fontColor);
                            }
                        }
                        if (isStrikeOut) {
                            this.writer.fillRect(x, y - (ti.getAscent() / 2) + 1, width, nlt, fontColor);
                        }
                    }
                }
                textY = y + leading;
                i++;
            }
        }
    }

    /**
     * Draws a text object in order: background, then its picture and field children under a new
     * offset, then border and shadow. Drawing the border last puts it on top of the children.
     * Children get the object's startYPos as their y offset, are visited from the last index to
     * the first, and types other than pictures and fields are ignored.
     */
    void writeTextObj(DSTextObj obj, int offsetX, int offsetY) {
        int offsetX2 = offsetX + 1;
        Offset currentOffset = (Offset) this.offsets.peek();
        int curX = obj.getX();
        int curY = getY(obj, offsetY);
        int curWidth = obj.getWidth();
        int curHeight = obj.getHeight();
        this.offsets.push(new Offset(currentOffset, curX, curY));
        int x = Unit.convertUnitToPixel(curX + currentOffset.dx + offsetX2, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(curY + currentOffset.dy, 72) + this.marginY;
        int width = Unit.convertUnitToPixel(curWidth, 72);
        int height = Unit.convertUnitToPixel(curHeight, 72);
        int tmpOffset = obj.getStartYPos();
        boolean hasShadow = ((Boolean) obj.getPropertyByName("Shadow").getObject()).booleanValue();
        Color mycolor = (Color) obj.getPropertyByName("Background").getObject();
        // With a shadow, the fill stops shadow pixels short on the right and bottom, where the
        // shadow strips go.
        if (mycolor != null) {
            if (hasShadow) {
                this.writer.fillRect(x, y, width - shadow, height - shadow, mycolor);
            } else {
                this.writer.fillRect(x, y, width, height, mycolor);
            }
        }
        Vector v = obj.getChildren();
        int sz = v.size();
        while (--sz >= 0) {
            JRObjectResult move = (JRObjectResult) v.elementAt(sz);
            int objtype = move.getObjectType();
            Propertiable ppty = move.getPropertyByName("Invisible");
            if (!(ppty == null ? false : ((Boolean) ppty.getObject()).booleanValue())) {
                if ((objtype & 128) == 128) {
                    if (objtype == 128) {
                        writePicture((DSPicture) move, offsetX2, tmpOffset);
                    } else if (objtype == 129) {
                        writeBlobPicture((DSPicture) move, offsetX2, tmpOffset);
                    }
                } else if ((objtype & 256) == 256) {
                    writeField((DSField) move, offsetX2, tmpOffset, null);
                }
            }
        }
        int[] borderStyles = new int[4];
        int widthAll = 0;
        int i = 4;
        while (--i >= 0) {
            borderStyles[i] = ((Integer) obj.getPropertyByName(PDFConstants.BORDERLINENAME[i]).getObject()).intValue();
            widthAll += borderStyles[i];
        }
        Rectangle bounds = new Rectangle(x, y, width, height);
        if (widthAll > 0) {
            int borderWidth = Unit.convertUnitToPixel(((Integer) obj.getPropertyByName("BorderWidth").getObject()).intValue(), 72);
            Color borderColor = (Color) obj.getPropertyByName("BorderColor").getObject();
            if (hasShadow) {
                Color shadowColor = (Color) obj.getPropertyByName("ShadowColor").getObject();
                // The background color is passed in so a border of the same color is not drawn.
                drawBorder(bounds, mycolor, borderColor, borderWidth, borderStyles[0], borderStyles[1], borderStyles[2], borderStyles[3], hasShadow, hasShadow, hasShadow, hasShadow, shadowColor, shadow);
            } else {
                drawBorder(bounds, mycolor, borderColor, borderWidth, borderStyles[0], borderStyles[1], borderStyles[2], borderStyles[3], false, false, false, false, null, shadow);
            }
        } else if (hasShadow) {
            Color shadowColor2 = (Color) obj.getPropertyByName("ShadowColor").getObject();
            drawBorder(bounds, mycolor, null, 0, 0, 0, 0, 0, hasShadow, hasShadow, hasShadow, hasShadow, shadowColor2, shadow);
        } else {
            drawBorder(bounds, mycolor, null, 0, 0, 0, 0, 0, false, false, false, false, null, shadow);
        }
        this.offsets.pop();
    }

    /**
     * Draws the Image stored in the PictureName property, scaled into the picture's pixel bounds;
     * drawImage first waits for it to load.
     */
    void writePicture(DSPicture picture, int offsetX, int offsetY) {
        Offset currentOffset = (Offset) this.offsets.peek();
        int curX = picture.getX();
        int curY = getY(picture, offsetY);
        int xCord = curX + currentOffset.dx + offsetX;
        int yCord = curY + currentOffset.dy + offsetY;
        int width = picture.getWidth();
        int height = picture.getHeight();
        int x = Unit.convertUnitToPixel(xCord, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(yCord, 72) + this.marginY;
        int width2 = Unit.convertUnitToPixel(width, 72);
        int height2 = Unit.convertUnitToPixel(height, 72);
        Image img = (Image) picture.getPropertyByName("PictureName").getObject();
        drawImage(img, x, y, width2, height2);
    }

    /**
     * Draws an image held in a binary column of the picture's record, then border and shadow on
     * the full bounds. A null cell draws only the border. MediaType 0 goes to Toolkit.createImage,
     * and 1 is read by BitmapReader.loadFromBMP and waited for with a MediaTracker. Other types
     * draw no image.
     */
    void writeBlobPicture(DSPicture picture, int offsetX, int offsetY) {
        int offsetX2 = offsetX + 1;
        Offset currentOffset = (Offset) this.offsets.peek();
        int x = Unit.convertUnitToPixel(picture.getX() + currentOffset.dx + offsetX2, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(getY(picture, offsetY) + currentOffset.dy, 72) + this.marginY;
        int width = Unit.convertUnitToPixel(picture.getWidth(), 72);
        int height = Unit.convertUnitToPixel(picture.getHeight(), 72);
        Rectangle bounds = new Rectangle(x, y, width, height);
        int borderWidth = Unit.convertUnitToPixel(((Integer) picture.getPropertyByName("BorderWidth").getObject()).intValue(), 72);
        boolean hasShadow = ((Boolean) picture.getPropertyByName("Shadow").getObject()).booleanValue();
        int[] borderStyles = new int[4];
        int widthAll = 0;
        int i = 4;
        while (--i >= 0) {
            borderStyles[i] = ((Integer) picture.getPropertyByName(PDFConstants.BORDERLINENAME[i]).getObject()).intValue();
            widthAll += borderStyles[i];
        }
        DbBinary binData = (DbBinary) picture.getRecord().getCell((String) picture.getPropertyByName("ColumnName").getObject());
        if (!binData.isNull()) {
            byte[] img = binData.get();
            int type = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if (img != null) {
                // For MediaType 2 the leading bytes decide: one signature selects type 1 and two
                // others type 0. Anything else stays 2 and no image is drawn.
                if (type == 2) {
                    if (img[0] == 66 && img[1] == 77) {
                        type = 1;
                    } else if (img[0] == 71 && img[1] == 73 && img[2] == 70) {
                        type = 0;
                    } else if (img[0] == -1 && img[1] == -40 && img[2] == -1) {
                        type = 0;
                    }
                }
                if (type == 0) {
                    Image image = PDFWriter.toolkit.createImage(img);
                    // With any border the image is inset by one border width on each side, so its
                    // size shrinks by twice that; a shadow shrinks it further.
                    if (widthAll > 0) {
                        x += borderWidth;
                        y += borderWidth;
                        width -= borderWidth << 1;
                        height -= borderWidth << 1;
                    }
                    drawImage(image, x, y, hasShadow ? width - shadow : width, hasShadow ? height - shadow : height);
                } else if (type == 1) {
                    // The frame serves only as the component the MediaTracker needs.
                    MediaTracker mt = new MediaTracker(this.frame);
                    BitmapReader brd = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(img)));
                    if (brd != null) {
                        Image image2 = PDFWriter.toolkit.createImage(brd.getMemImgSrc());
                        if (image2 != null) {
                            mt.addImage(image2, 0);
                            try {
                                mt.waitForID(0);
                            } catch (InterruptedException ex1) {
                                ex1.printStackTrace();
                            }
                        }
                        if (widthAll > 0) {
                            x += borderWidth;
                            y += borderWidth;
                            width -= borderWidth << 1;
                            height -= borderWidth << 1;
                        }
                        drawImage(image2, x, y, hasShadow ? width - shadow : width, hasShadow ? height - shadow : height);
                    }
                }
            }
        }
        if (widthAll > 0) {
            Color borderColor = (Color) picture.getPropertyByName("BorderColor").getObject();
            if (hasShadow) {
                Color shadowColor = (Color) picture.getPropertyByName("ShadowColor").getObject();
                drawBorder(bounds, null, borderColor, borderWidth, borderStyles[0], borderStyles[1], borderStyles[2], borderStyles[3], hasShadow, hasShadow, hasShadow, hasShadow, shadowColor, shadow);
                return;
            }
            drawBorder(bounds, null, borderColor, borderWidth, borderStyles[0], borderStyles[1], borderStyles[2], borderStyles[3], false, false, false, false, null, shadow);
            return;
        }
        if (hasShadow) {
            Color shadowColor2 = (Color) picture.getPropertyByName("ShadowColor").getObject();
            drawBorder(bounds, null, null, 0, 0, 0, 0, 0, hasShadow, hasShadow, hasShadow, hasShadow, shadowColor2, shadow);
            return;
        }
        drawBorder(bounds, null, null, 0, 0, 0, 0, 0, false, false, false, false, null, shadow);
    }

    /**
     * Draws a chart as a raster image or as vector drawing. Raster mode paints the chart into an
     * offscreen image of its bounds taken from the hidden frame, retrying with white colors when
     * creation throws. The image is then drawn scaled to the chart's pixel size. Vector mode
     * paints straight into the writer's Graphics2D.
     */
    void writeChart(DSChartPlatform chart, int offsetX, int offsetY) {
        Offset currentOffset = (Offset) this.offsets.peek();
        int x = Unit.convertUnitToPixel(chart.getX() + currentOffset.dx, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(getY(chart, offsetY) + currentOffset.dy, 72) + this.marginY;
        int width = Unit.convertUnitToPixel(chart.getWidth(), 72);
        int height = Unit.convertUnitToPixel(chart.getHeight(), 72);
        Rectangle rect = chart.getBounds();
        if (!this.vectorExportChart) {
            this.frame.setForeground(null);
            this.frame.setBackground(null);
            Image image = null;
            try {
                image = this.frame.createImage(rect.width, rect.height);
            } catch (Exception exg) {
                this.frame.setForeground(Color.white);
                this.frame.setBackground(Color.white);
                image = this.frame.createImage(rect.width, rect.height);
            }
            // If no image could be created, painting is skipped.
            if (image != null) {
                chart.paint(image.getGraphics());
            }
            drawImage(image, x, y, width, height);
            return;
        }
        Graphics2D g2 = this.writer.getGraphics(this.pageWidth > rect.width ? this.pageWidth : rect.width, this.pageHeight > rect.height ? this.pageHeight : rect.height);
        AffineTransform trans = new AffineTransform();
        // The 0.75 scale is undone for the origin by translating to 4/3 of the target: x 60
        // translates 80, and 80 * 0.75 is 60. Integer division loses a fraction, so x 10
        // translates 13 and lands at 9.75.
        trans.scale(0.75d, 0.75d);
        trans.translate(x * 4 / 3, y * 4 / 3);
        g2.setTransform(trans);
        chart.paint(g2);
        g2.dispose();
    }

    /**
     * Blocks until the image has loaded, because the writer needs its pixels.
     */
    void drawImage(Image img, int x, int y, int width, int height) {
        waitForImage(img);
        this.writer.drawImage(img, x, y, width, height);
    }

    /**
     * Fills the table background and queues its border as a type-23 GeoBdrInfo drawn after the
     * page content. drawColumns measures from the returned pixel rectangle.
     */
    Rectangle drawTable(DSTable table, int offsetX, int offsetY, Offset tabOffset) {
        int x = Unit.convertUnitToPixel(table.getX() + tabOffset.dx + offsetX, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(getY(table, offsetY) + tabOffset.dy, 72) + this.marginY;
        int width = Unit.convertUnitToPixel(table.getWidth(), 72);
        int height = Unit.convertUnitToPixel(table.getHeight(), 72);
        Color background = (Color) table.getPropertyByName("Background").getObject();
        Rectangle rect = new Rectangle(x, y, width, height);
        if (background != null) {
            this.writer.fillRect(rect, background);
        }
        boolean showBorder = ((Boolean) table.getPropertyByName("ShowBorder").getObject()).booleanValue();
        if (showBorder) {
            this.borderInfos.addElement(new GeoBdrInfo(x, y, width, height, 23, Color.black, 1, 1, -1, -1, -1));
        }
        return rect;
    }

    /**
     * Fills every column background first and only then draws the right-edge lines, so no later
     * fill covers an earlier line. Columns span the table's full height, and each x adds the
     * converted column position to the table's pixel x.
     */
    void drawColumns(Vector columns, int offsetX, Rectangle rect) {
        Offset tabOffset = (Offset) this.offsets.elementAt(0);
        int top = rect.y;
        int height = rect.height;
        for (int i = 0; i < columns.size(); i++) {
            DSColumn column = (DSColumn) columns.elementAt(i);
            int columnX = Unit.convertUnitToPixel(column.getX() + tabOffset.dx + offsetX, 72) + rect.x;
            int columnWidth = Unit.convertUnitToPixel(column.getWidth(), 72);
            Color background = (Color) column.getPropertyByName("Background").getObject();
            if (background != null) {
                this.writer.fillRect(columnX, top, columnWidth, height, background);
            }
        }
        for (int i2 = 0; i2 < columns.size(); i2++) {
            DSColumn column2 = (DSColumn) columns.elementAt(i2);
            int columnX2 = Unit.convertUnitToPixel(column2.getX() + tabOffset.dx + offsetX, 72) + rect.x;
            int columnWidth = Unit.convertUnitToPixel(column2.getWidth(), 72);
            boolean showBorder = ((Boolean) column2.getPropertyByName("ShowBorder").getObject()).booleanValue();
            if (showBorder) {
                this.writer.drawLine(columnX2 + columnWidth, top, columnX2 + columnWidth, top + height, 1, 1, Color.black);
            }
        }
    }

    /**
     * Fills a table-like object's background at its pixel bounds; without a background color
     * nothing happens.
     */
    private void writeTabBackground(JRVisiableResult tab, int offsetX, int offsetY) {
        Color background = (Color) tab.getPropertyByName("Background").getObject();
        if (background != null) {
            Offset currentOffset = (Offset) this.offsets.peek();
            int x = Unit.convertUnitToPixel(tab.getX() + currentOffset.dx + offsetX, 72) + this.marginX;
            int y = Unit.convertUnitToPixel(getY(tab, offsetY) + currentOffset.dy, 72) + this.marginY;
            int width = Unit.convertUnitToPixel(tab.getWidth(), 72);
            int height = Unit.convertUnitToPixel(tab.getHeight(), 72);
            this.writer.fillRect(x, y, width, height, background);
        }
    }

    /**
     * Draws a crosstab in order: background, grid cells, then fields. Cells go into GridBoxes,
     * grouped by row, only when the table has a border or the cell has a fill. Each box is then
     * filled and outlined, unless the outline color equals the fill. Fields are written under an
     * offset from the crosstab's position, with its startYPos as their y offset.
     */
    void writeCrossTab(DSCrossTab table, int offsetX, int offsetY) {
        writeTabBackground(table, offsetX, offsetY);
        int offsetX2 = offsetX + 1;
        Offset tabOffset = new Offset((Offset) this.offsets.peek(), table.getX(), getY(table, offsetY));
        this.offsets.push(tabOffset);
        boolean showBorder = ((Boolean) table.getPropertyByName("Hasborder").getObject()).booleanValue();
        Color lineColor = (Color) table.getPropertyByName("BorderColor").getObject();
        int tabStartYPos = table.getStartYPos();
        GridBoxes gridBoxes = new GridBoxes();
        Vector rectList = table.getGridInfos();
        int rectSz = rectList.size();
        while (--rectSz >= 0) {
            CTGridInfo cellRect = (CTGridInfo) rectList.elementAt(rectSz);
            // Cell rectangles are measured from the crosstab's startYPos.
            int x = Unit.convertUnitToPixel(cellRect.bgRect.x + tabOffset.dx, 72);
            int y2 = Unit.convertUnitToPixel((cellRect.bgRect.y - tabStartYPos) + tabOffset.dy, 72);
            // Width and height are the converted far edge minus the converted near edge, so
            // adjacent cells share an edge even when each conversion rounds.
            int width2 = Unit.convertUnitToPixel(cellRect.bgRect.x + tabOffset.dx + cellRect.bgRect.width, 72) - x;
            int height2 = Unit.convertUnitToPixel((cellRect.bgRect.y - tabStartYPos) + tabOffset.dy + cellRect.bgRect.height, 72) - y2;
            if (showBorder || cellRect.fillColor != null) {
                gridBoxes.add(new GridBox(x + this.marginX, y2 + this.marginY, width2, height2, cellRect.fillColor));
            }
        }
        Enumeration e = gridBoxes.byY.elements();
        while (e.hasMoreElements()) {
            Vector cellBg = (Vector) e.nextElement();
            int cellBgSz = cellBg.size();
            while (--cellBgSz >= 0) {
                GridBox box = (GridBox) cellBg.elementAt(cellBgSz);
                if (box.fillColor != null) {
                    this.writer.fillRect(box.x, box.y, box.width, box.height, box.fillColor);
                }
                if (lineColor != null && !lineColor.equals(box.fillColor)) {
                    this.writer.drawRect(box.x, box.y, box.width, box.height, 1, 1, lineColor);
                }
            }
        }
        Vector v = table.getChildren();
        int sz = v.size();
        while (--sz >= 0) {
            writeField((DSField) ((JRObjectResult) v.elementAt(sz)), offsetX2, tabStartYPos, null);
        }
        this.offsets.pop();
    }

    /**
     * Draws the evaluation overlay through EvaluationTool, with shifts and font sizes given in
     * inches and converted at 72. Any Throwable is rethrown unchecked.
     */
    void writeEvaluation() {
        try {
            int xShift = Unit.convertInchToPixel(2.0d, 72);
            int yShift = Unit.convertInchToPixel(1.0d, 72);
            int font_h = Unit.convertInchToPixel(3.0d, 72);
            int font_s = Unit.convertInchToPixel(2.0d, 72);
            EvaluationTool.writeEvaluationForPdf(xShift, yShift, this.pageWidth, this.pageHeight, this.marginX, this.marginY, font_h, font_s, this.writer);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Renders a barcode through a JReportBarcode set up from the object's properties, in the same
     * two modes as writeChart. Off, it draws an offscreen image; on, it uses the writer's
     * Graphics2D with the same 0.75 scale. Only vector mode tells the renderer it is drawing for
     * PDF.
     */
    void writeBarcode(DSBarcode barcode, int offsetX, int offsetY) {
        Offset currentOffset = (Offset) this.offsets.peek();
        int x = Unit.convertUnitToPixel(barcode.getX() + currentOffset.dx, 72) + this.marginX;
        int y = Unit.convertUnitToPixel(getY(barcode, offsetY) + currentOffset.dy, 72) + this.marginY;
        int width = Unit.convertUnitToPixel(barcode.getWidth(), 72);
        int height = Unit.convertUnitToPixel(barcode.getHeight(), 72);
        Rectangle rect = barcode.getBounds();
        JReportBarcode br = new JReportBarcode();
        br.setBounds(rect);
        br.setProperty(barcode);
        if (!this.vectorExportChart) {
            this.frame.setForeground(null);
            this.frame.setBackground(null);
            Image image = null;
            try {
                image = this.frame.createImage(rect.width, rect.height);
            } catch (Exception exg) {
                this.frame.setForeground(Color.white);
                this.frame.setBackground(Color.white);
                image = this.frame.createImage(rect.width, rect.height);
            }
            if (image != null) {
                br.paint(image.getGraphics());
            }
            drawImage(image, x, y, width, height);
            return;
        }
        Graphics2D g2 = this.writer.getGraphics(this.pageWidth > rect.width ? this.pageWidth : rect.width, this.pageHeight > rect.height ? this.pageHeight : rect.height);
        AffineTransform trans = new AffineTransform();
        trans.scale(0.75d, 0.75d);
        trans.translate(x * 4 / 3, y * 4 / 3);
        g2.setTransform(trans);
        br.setIsExportToPDF(true);
        br.paint(g2);
        g2.dispose();
    }

    /**
     * Draws a subreport in order: background, table, section backgrounds, column fills and lines,
     * shapes, section contents, then queued outlines. A missing Invisible property counts as
     * hidden here, unlike the other writers. The sections stay on shapeStack for the whole call,
     * so shapes attach to this subreport's sections. The subreport's own offset is pushed around
     * the call.
     */
    void writeSubReport(DSSubReport report, int offsetX, int offsetY) {
        DSTable table = null;
        Vector v_tabcolumns = null;
        Propertiable ppty = report.getPropertyByName("Invisible");
        boolean isInvisible = ppty == null ? true : ((Boolean) ppty.getObject()).booleanValue();
        Vector bkSections = new Vector();
        if (isInvisible) {
            return;
        }
        writeTabBackground(report, 0, 0);
        this.offsets.push(new Offset((Offset) this.offsets.peek(), report.getX(), getY(report, offsetY)));
        int tabStartYPos = report.getStartYPos();
        if (this.shapeStack == null) {
            this.shapeStack = new Stack();
        }
        Vector v_sections = new Vector();
        this.shapeStack.push(v_sections);
        Vector v_shapes = new Vector();
        Vector v = report.getChildren();
        int sz = v.size();
        while (--sz >= 0) {
            JRObjectResult move = (JRObjectResult) v.elementAt(sz);
            int objectType = move.getObjectType();
            while (objectType == 8192) {
                move = ((DSReference) move).getRefData();
                objectType = move.getObjectType();
            }
            Propertiable ppty2 = move.getPropertyByName("Invisible");
            boolean isInvisible2 = ppty2 == null ? false : ((Boolean) ppty2.getObject()).booleanValue();
            if (!isInvisible2) {
                if ((objectType & 512) == 512 || (move instanceof DSGroup)) {
                    // Walking backwards while inserting at the front keeps sections in child index
                    // order, which matches shape attach indexes. DSGroup entries are kept in the
                    // list, but only DSSection entries are drawn.
                    v_sections.insertElementAt(move, 0);
                } else if ((objectType & 16) == 16) {
                    // Shapes are appended in reverse and drawn by a backwards loop, so they end up
                    // drawn in child order.
                    v_shapes.addElement(move);
                } else if (objectType == 16385) {
                    table = (DSTable) move;
                }
            } else if ((objectType & 512) == 512) {
                // hidden sections keep their index for shape attachment but are not written
                v_sections.insertElementAt(move, 0);
                bkSections.addElement(move);
            }
        }
        Rectangle tabRect = null;
        if (table != null) {
            this.tableWidthPx = Unit.convertUnitToPixel(table.getWidth(), 72);
            // The table is placed against the subreport's own offset.
            tabRect = drawTable(table, 0, 0, (Offset) this.offsets.peek());
            v_tabcolumns = table.getChildren();
        }
        int os = v_sections.size();
        while (--os >= 0) {
            if (v_sections.elementAt(os) instanceof DSSection) {
                drawSectionBackground((DSSection) v_sections.elementAt(os), 0, tabStartYPos);
            }
        }
        if (v_tabcolumns != null) {
            drawColumns(v_tabcolumns, 0, tabRect);
        }
        int osh = v_shapes.size();
        while (--osh >= 0) {
            writeShape((DSShape) v_shapes.elementAt(osh), offsetX);
        }
        Enumeration enumSec = v_sections.elements();
        while (enumSec.hasMoreElements()) {
            Object sect = enumSec.nextElement();
            if (sect instanceof DSSection) {
                DSSection tmpSec = (DSSection) sect;
                if (!bkSections.contains(tmpSec)) {
                    writeSection(tmpSec, offsetX, tabStartYPos);
                }
            }
        }
        // Outlines queued so far on the page are drawn here, over the subreport's sections.
        if (this.borderInfos != null) {
            int bdrInfoSz = this.borderInfos.size();
            for (int bdrInfoIdx = 0; bdrInfoIdx < bdrInfoSz; bdrInfoIdx++) {
                drawBorderInfo((GeoBdrInfo) this.borderInfos.elementAt(bdrInfoIdx));
            }
        }
        // Both stacks are popped in the reverse order of their pushes.
        this.shapeStack.pop();
        this.offsets.pop();
    }

    /**
     * Draws one queued outline by type: 18 arc, 19 oval, 20 rounded rectangle, 22 line, 23
     * rectangle; other types draw nothing. For type 22 the width and height fields carry the end
     * point, not a size.
     */
    void drawBorderInfo(GeoBdrInfo bdrInfo) {
        switch (bdrInfo.type) {
            case 18:
                this.writer.drawArc(bdrInfo.x, bdrInfo.y, bdrInfo.width, bdrInfo.height, bdrInfo.cornerWidth, bdrInfo.cornerStyle, bdrInfo.innerStyle, bdrInfo.innerWidth, bdrInfo.color);
                return;
            case 19:
                this.writer.drawOval(bdrInfo.x, bdrInfo.y, bdrInfo.width, bdrInfo.height, bdrInfo.innerStyle, bdrInfo.innerWidth, bdrInfo.color);
                return;
            case 20:
                this.writer.drawRoundRect(bdrInfo.x, bdrInfo.y, bdrInfo.width, bdrInfo.height, bdrInfo.corner, bdrInfo.corner, bdrInfo.innerStyle, bdrInfo.innerWidth, bdrInfo.color);
                return;
            case 22:
                this.writer.drawLine(bdrInfo.x, bdrInfo.y, bdrInfo.width, bdrInfo.height, bdrInfo.innerStyle, bdrInfo.innerWidth, bdrInfo.color);
                return;
            case 23:
                this.writer.drawRect(bdrInfo.x, bdrInfo.y, bdrInfo.width, bdrInfo.height, bdrInfo.innerStyle, bdrInfo.innerWidth, bdrInfo.color);
                return;
            default:
                return;
        }
    }

    /**
     * Turns a page index inside linked communicator index2 into a document page number. It adds
     * the page counts of every communicator the iterator yields, starting from the root
     * communicator, before it reaches that one. If a 5-page communicator comes first and the
     * target page is 2, the result is 7. A destination never met returns the sum over all of them.
     * With index2 and starts both -1, it returns -1 at once.
     */
    int getPageNumber(Communicator comm, int index2, int starts) {
        if (index2 == -1 && starts == -1) {
            return starts;
        }
        TreeIterater iter = new TreeIterater(new CommNode(this.communicator), false);
        Communicator dest = comm.getLinkedComm(index2);
        while (true) {
            CommNode rtn = (CommNode) iter.next();
            if (rtn == null) {
                return starts;
            }
            Communicator comm2 = rtn.getComm();
            if (comm2 != dest) {
                starts += comm2.getPageNum();
            } else {
                return starts;
            }
        }
    }

    /**
     * Target page for a local link. It is -1 when the field has no linked communicator, that
     * communicator is missing, or the link condition finds no page.
     */
    int getPageNumber(Communicator comm, DSField field) {
        int CommPageNo = -1;
        int dscomm = field.getLinkComm();
        if (dscomm != -1) {
            Communicator infoComm = comm.getLinkedComm(dscomm);
            if (infoComm != null) {
                int pageNo = infoComm.getLinkedPage(field.getLinkCondition());
                if (pageNo >= 0) {
                    CommPageNo = getPageNumber(comm, dscomm, pageNo);
                }
            }
        }
        return CommPageNo;
    }

    /**
     * Null images are skipped; an interrupted wait prints its stack trace and continues.
     */
    void waitForImage(Image img) {
        MediaTracker mt = new MediaTracker(this.frame);
        if (img != null) {
            mt.addImage(img, 0);
            try {
                mt.waitForID(0);
            } catch (InterruptedException ex1) {
                ex1.printStackTrace();
            }
        }
    }

    /**
     * Adds up x and container-relative y from the object up to its page, each level using getY
     * with the parent's startYPos, giving page coordinates in report units.
     */
    private Point getAbsolutePosition(JRVisiableResult field) {
        Containable parent = field.getParent();
        int x = field.getX();
        int y = getY(field, parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);
        while (!(parent instanceof DSPage)) {
            JRVisiableResult tmpField = (JRVisiableResult) parent;
            parent = ((JRObjectResult) parent).getParent();
            x += tmpField.getX();
            y += getY(tmpField, parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);
        }
        return new Point(x, y);
    }

    /**
     * Finds a shape's rectangle in page units from its two attach points. Each end is an offset
     * from an attached object, looked up by index among the innermost subreport's sections or else
     * the page's objects, and made absolute with getAbsolutePosition. An end without an object
     * falls back to maxSectionBottom or minSectionTop. An invisible attached object returns null,
     * so the shape is skipped. Missing attach properties leave every offset 0.
     */
    private Rectangle getShapeBounds(DSShape jrshape) {
        int startX;
        int startY;
        int endX;
        int endY;
        int objectType = jrshape.getObjectType();
        JRVisiableResult startObj = null;
        JRVisiableResult endObj = null;
        try {
            startX = ((Integer) jrshape.getPropertyByName("TopAttachPosX").getObject()).intValue();
            startY = ((Integer) jrshape.getPropertyByName("TopAttachPosY").getObject()).intValue();
            endX = ((Integer) jrshape.getPropertyByName("BottomAttachPosX").getObject()).intValue();
            endY = ((Integer) jrshape.getPropertyByName("BottomAttachPosY").getObject()).intValue();
        } catch (ArrayIndexOutOfBoundsException e) {
            startX = 0;
            startY = 0;
            endX = 0;
            endY = 0;
        }
        // Verticality is decided from the raw attach offsets, before they become absolute.
        boolean isVertical = startX == endX;
        int startIndex = jrshape.getTopAttachIndex();
        int endIndex = jrshape.getBottomAttachIndex();
        // When no subreport list is open, or the open one is empty, lookup falls back to the
        // page's objects.
        Vector v = (this.shapeStack == null || this.shapeStack.empty()) ? null : (Vector) this.shapeStack.peek();
        if (v != null && !v.isEmpty()) {
            startObj = startIndex == -1 ? null : (JRVisiableResult) v.elementAt(startIndex);
            endObj = endIndex == -1 ? null : (JRVisiableResult) v.elementAt(endIndex);
        } else if (startIndex == -1 && endIndex == -1) {
            startObj = null;
            endObj = null;
        } else {
            Containable tmp = jrshape.getParent();
            while (!(tmp instanceof DSPage)) {
                tmp = ((JRObjectResult) tmp).getParent();
            }
            startObj = startIndex == -1 ? null : (JRVisiableResult) ((DSPage) tmp).getObject(startIndex);
            endObj = endIndex == -1 ? null : (JRVisiableResult) ((DSPage) tmp).getObject(endIndex);
        }
        if (startObj != null) {
            if (((Boolean) startObj.getPropertyByName("Invisible").getObject()).booleanValue()) {
                return null;
            }
            // A section with a positive startYPos has it subtracted from the attach offset.
            if ((startObj instanceof DSSection) && ((DSSection) startObj).getStartYPos() > 0) {
                startY -= ((DSSection) startObj).getStartYPos();
            }
            Point tmpPt = getAbsolutePosition(startObj);
            startX += tmpPt.x;
            startY += tmpPt.y;
        } else {
            // Only startY falls back; startX keeps its raw attach offset.
            startY = this.maxSectionBottom;
        }
        if (endObj != null) {
            if (((Boolean) endObj.getPropertyByName("Invisible").getObject()).booleanValue()) {
                return null;
            }
            if (endObj instanceof DSSection) {
                // A vertical line whose bottom end is within 0.015 inch of the attached section's
                // bottom is stretched to the full section height.
                if (objectType == 22 && Unit.convertUnitToInch(endObj.getHeight()) - Unit.convertUnitToInch(endY) <= 0.015d && isVertical) {
                    endY = endObj.getHeight();
                }
                if (((DSSection) endObj).getStartYPos() > 0) {
                    endY -= ((DSSection) endObj).getStartYPos();
                }
            }
            Point tmpPt2 = getAbsolutePosition(endObj);
            endX += tmpPt2.x;
            endY += tmpPt2.y;
        } else {
            endY = this.minSectionTop;
        }
        // Lines carry their end point in width and height; other shapes get a real size.
        if (objectType == 22) {
            return new Rectangle(startX, startY, endX, endY);
        }
        return new Rectangle(startX, startY, endX - startX, endY - startY);
    }

    /**
     * Converts a shape's bounds to pixels against the bottom (page) offset plus margin and draws
     * it. Fills are drawn at once, while outlines are queued in borderInfos and drawn after the
     * page content; lines are only queued. Bordered shapes are inset by half the border width and
     * shrink by a full width, so the stroke stays inside the bounds. Outlines are skipped for
     * style 0, a null color, or a color equal to the fill.
     */
    void writeShape(DSShape shape, int offsetX) {
        int objectType = shape.getObjectType();
        if ((objectType & 16) == 16) {
            Rectangle shapeBounds = getShapeBounds(shape);
            if (shapeBounds != null) {
                Offset tabOffset = (Offset) this.offsets.elementAt(0);
                int x = Unit.convertUnitToPixel(shapeBounds.x + tabOffset.dx + offsetX, 72) + this.marginX;
                int y = Unit.convertUnitToPixel(shapeBounds.y + tabOffset.dy, 72) + this.marginY;
                int width = Unit.convertUnitToPixel(shapeBounds.width, 72);
                int height = Unit.convertUnitToPixel(shapeBounds.height, 72);
                Hashtable properties = shape.getTemplate().getProperties();
                Color fillColor = null;
                Color lineColor;
                int borderWidth;
                int borderStyle;
                if (objectType == 22) {
                    lineColor = (Color) ((Propertiable) properties.get("LineColor")).getObject();
                    borderWidth = Unit.convertUnitToPixel(((Integer) ((Propertiable) properties.get("LineWidth")).getObject()).intValue(), 72);
                    borderStyle = ((Integer) ((Propertiable) properties.get("LineStyle")).getObject()).intValue();
                } else {
                    lineColor = (Color) ((Propertiable) properties.get("BorderColor")).getObject();
                    fillColor = (Color) ((Propertiable) properties.get("Background")).getObject();
                    borderWidth = Unit.convertUnitToPixel(((Integer) ((Propertiable) properties.get("BorderWidth")).getObject()).intValue(), 72);
                    borderStyle = ((Integer) ((Propertiable) properties.get("BorderStyle")).getObject()).intValue();
                    if (borderWidth > 0) {
                        x += borderWidth >> 1;
                        y += borderWidth >> 1;
                        width -= borderWidth;
                        height -= borderWidth;
                    }
                }
                if (objectType == 22) {
                    // For lines, the queued width and height are the end point, so the margin is
                    // added to them just as to the start.
                    this.borderInfos.addElement(new GeoBdrInfo(x, y, width + this.marginX, height + this.marginY, objectType, lineColor, borderWidth, borderStyle, -1, -1, -1));
                    return;
                }
                if (objectType == 23) {
                    if (fillColor != null) {
                        this.writer.fillRect(x, y, width, height, fillColor);
                    }
                    if (borderStyle != 0 && lineColor != null && !lineColor.equals(fillColor)) {
                        this.borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, borderWidth, borderStyle, -1, -1, -1));
                    }
                } else if (objectType == 20) {
                    // CornerFactor is converted with the one-argument convertUnitToPixel, unlike
                    // the other sizes here.
                    int corner = Unit.convertUnitToPixel(((Integer) ((Propertiable) properties.get("CornerFactor")).getObject()).intValue());
                    if (fillColor != null) {
                        this.writer.fillRoundRect(x, y, width, height, corner, corner, fillColor);
                    }
                    if (borderStyle != 0 && lineColor != null && !lineColor.equals(fillColor)) {
                        this.borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, borderWidth, borderStyle, corner, -1, -1));
                    }
                } else if (objectType == 19) {
                    if (fillColor != null) {
                        this.writer.fillOval(x, y, width, height, fillColor);
                    }
                    if (borderStyle != 0 && lineColor != null && !lineColor.equals(fillColor)) {
                        this.borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, borderWidth, borderStyle, -1, -1, -1));
                    }
                } else if (objectType == 18) {
                    int startAngle = ((Integer) ((Propertiable) properties.get("StartAngle")).getObject()).intValue();
                    int arcAngle = ((Integer) ((Propertiable) properties.get("ArcAngle")).getObject()).intValue();
                    if (fillColor != null) {
                        this.writer.fillArc(x, y, width, height, startAngle, arcAngle, fillColor);
                    }
                    if (borderStyle != 0 && lineColor != null && !lineColor.equals(fillColor)) {
                        this.borderInfos.addElement(new GeoBdrInfo(x, y, width, height, objectType, lineColor, borderWidth, borderStyle, -1, startAngle, arcAngle));
                    }
                }
            }
        }
    }

    /**
     * The check is case-sensitive: report.PDF becomes report.PDF.pdf.
     */
    private String toPdfFileName(String fileName) {
        if (fileName.endsWith(".pdf")) {
            return fileName;
        }
        return new StringBuffer().append(fileName).append(".pdf").toString();
    }

    public void setPages(int[] pages) {
        this.pages = pages;
    }

    public int[] getPages() {
        return this.pages;
    }

    public int[][] getPageRange() {
        return this.pageRanges;
    }

    public void setPageRange(int[][] pageRanges2) {
        this.pageRanges = pageRanges2;
    }

    // true when the page is neither listed in pages nor inside one of the page ranges
    private boolean isPageSkipped(int curPageNo) {
        int pageCount = 0;
        if (this.pages != null) {
            pageCount = this.pages.length;
        }
        for (int pageIdx = 0; pageIdx < pageCount; pageIdx++) {
            if (curPageNo == this.pages[pageIdx]) {
                return false;
            }
        }
        int rangeCount = 0;
        if (this.pageRanges != null) {
            rangeCount = this.pageRanges.length;
        }
        // Ranges are inclusive, so [3, 5] keeps pages 3, 4 and 5. Page numbers are 1-based and
        // count every page the enumeration yields.
        for (int pageIdx2 = 0; pageIdx2 < rangeCount; pageIdx2++) {
            int[] pageRange = this.pageRanges[pageIdx2];
            int fromPage = pageRange[0];
            int toPage = pageRange[1];
            if (curPageNo >= fromPage && curPageNo <= toPage) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes one page. Children are sorted into sections (kept in index order), shapes and the
     * table, following references. Drawing then runs: table, section backgrounds, column fills and
     * lines, shapes, section contents, queued outlines, and the evaluation overlay when ie is set.
     * borderInfos and the section limits used by getShapeBounds are reset first.
     */
    void writePage(DSPage page) {
        this.pageNumber = page.getPageNum();
        Vector sectionEnum = new Vector();
        DSTable table = null;
        Vector v_tabcolumns = null;
        Vector v_shapes = new Vector();
        this.maxSectionBottom = 0;
        // minSectionTop starts at the printable height, so any type-517 section lowers it.
        this.minSectionTop = this.printableArea.height;
        this.borderInfos = new Vector();
        int sz = page.size();
        while (--sz >= 0) {
            JRObjectResult move = page.getObject(sz);
            int objectType = move.getObjectType();
            while (objectType == 8192) {
                move = ((DSReference) move).getRefData();
                objectType = move.getObjectType();
            }
            if ((objectType & 512) == 512) {
                DSSection section = (DSSection) move;
                // Records the first page of each type-515 section's full group value for
                // bookmarks, whether or not the section is visible.
                if (move.getObjectType() == 515 && section.fullGroupValue != null) {
                    String key = new StringBuffer().append("_").append(section.fullGroupValue.toString()).toString();
                    if (!this.groupPages.containsKey(key)) {
                        this.groupPages.put(key, String.valueOf(this.pageCounter));
                    }
                }
            }
            Propertiable ppty = move.getPropertyByName("Invisible");
            if (!(ppty == null ? false : ((Boolean) ppty.getObject()).booleanValue())) {
                if ((objectType & 512) == 512) {
                    sectionEnum.insertElementAt(move, 0);
                    // maxSectionBottom keeps the lowest bottom of type-514 sections, and
                    // minSectionTop the highest top of type-517 sections.
                    if (objectType == 514) {
                        int tmpBottom = ((DSSection) move).getY() + ((DSSection) move).getHeight();
                        if (tmpBottom > this.maxSectionBottom) {
                            this.maxSectionBottom = tmpBottom;
                        }
                    } else if (objectType == 517) {
                        int tmptTop = ((DSSection) move).getY();
                        if (tmptTop < this.minSectionTop) {
                            this.minSectionTop = tmptTop;
                        }
                    }
                } else if ((objectType & 16) == 16) {
                    v_shapes.insertElementAt(move, 0);
                } else if (objectType == 16385) {
                    table = (DSTable) move;
                }
            }
        }
        Rectangle tabRect = null;
        if (table != null) {
            this.tableWidthPx = Unit.convertUnitToPixel(table.getWidth(), 72);
            // At page level the table uses the bottom offset directly, since no container offset
            // has been pushed.
            tabRect = drawTable(table, 0, 0, (Offset) this.offsets.elementAt(0));
            v_tabcolumns = table.getChildren();
        }
        int os = sectionEnum.size();
        while (--os >= 0) {
            drawSectionBackground((DSSection) sectionEnum.elementAt(os), 0, 0);
        }
        if (v_tabcolumns != null) {
            drawColumns(v_tabcolumns, 0, tabRect);
        }
        int osh = v_shapes.size();
        while (--osh >= 0) {
            writeShape((DSShape) v_shapes.elementAt(osh), 0);
        }
        Enumeration enumSec = sectionEnum.elements();
        while (enumSec.hasMoreElements()) {
            writeSection((DSSection) enumSec.nextElement(), 0, 0);
        }
        Enumeration enumBorderInfo = this.borderInfos.elements();
        while (enumBorderInfo.hasMoreElements()) {
            drawBorderInfo((GeoBdrInfo) enumBorderInfo.nextElement());
        }
        if (this.ie) {
            writeEvaluation();
        }
    }

    /**
     * Builds the outline tree for one group branch, walking from its leaf groups upward. Each node
     * holds a label from getNodeValue and a page string from groupPages, keyed by an underscore
     * path of group names; a child page not found defaults to 1. nodeHashtable keeps one node per
     * group, and nodeKeyTable remembers each node's path. The root's second slot is then replaced
     * by rootLabel.
     */
    private Tree buildBookmarkTree(int aBranch) {
        Tree root = null;
        Tree link = null;
        Hashtable nodeHashtable = new Hashtable();
        Hashtable nodeKeyTable = new Hashtable();
        DSLeafGroup[][] allGroups = this.communicator.getAllGroupBranch(aBranch);
        DSLeafGroup[] leafGroups = allGroups[allGroups.length - 1];
        for (int blIdx = 0; blIdx < leafGroups.length; blIdx++) {
            DSLeafGroup tmpLeaf = leafGroups[blIdx];
            String leafKey = "";
            boolean hasParent = false;
            DSLeafGroup tmpLeaf2 = tmpLeaf;
            // The first pass builds the key path from the leaf up to the nearest ancestor that
            // already has a node, then prefixes that node's stored key.
            while (true) {
                DSLeafGroup leafParent = tmpLeaf2.getParent();
                if (leafParent != null) {
                    leafKey = new StringBuffer().append("_").append(tmpLeaf2.getGroupName()).append(leafKey).toString();
                    link = (Tree) nodeHashtable.get(leafParent);
                    if (link != null) {
                        leafKey = new StringBuffer().append((String) nodeKeyTable.get(link)).append(leafKey).toString();
                        break;
                    }
                    tmpLeaf2 = leafParent;
                } else {
                    break;
                }
            }
            DSLeafGroup tmpLeaf3 = tmpLeaf;
            // The second pass creates nodes bottom up for ancestors without one, attaching the
            // child below each. It stops at the first ancestor that already has a node and
            // attaches there. hasParent stays true only when the walk reached the top, so root
            // becomes the topmost new node.
            while (true) {
                DSLeafGroup leafParent2 = tmpLeaf3.getParent();
                if (leafParent2 == null) {
                    break;
                }
                link = (Tree) nodeHashtable.get(leafParent2);
                if (link == null) {
                    link = new Tree();
                    // The parent's key is the path up to the child's own _name segment: for _A_B
                    // and child B, it is _A.
                    int lastIndex = leafKey.lastIndexOf(new StringBuffer().append("_").append(tmpLeaf3.getGroupName()).toString());
                    String groupPageStr = (String) this.groupPages.get(leafKey.substring(0, lastIndex));
                    link.setObject(new String[]{getNodeValue(leafParent2), groupPageStr});
                    nodeHashtable.put(leafParent2, link);
                    String groupPageStr2 = (String) this.groupPages.get(leafKey);
                    if (groupPageStr2 == null) {
                        groupPageStr2 = "1";
                    }
                    String[] childParams = {getNodeValue(tmpLeaf3), groupPageStr2};
                    Tree leafNode = (Tree) nodeHashtable.get(tmpLeaf3);
                    // A child that already has a node, built for an earlier leaf, is reused, so
                    // subtrees are not duplicated.
                    link.add(leafNode == null ? new Tree(childParams) : leafNode);
                    leafKey = leafKey.substring(0, lastIndex);
                    nodeKeyTable.put(link, leafKey);
                    hasParent = true;
                    tmpLeaf3 = leafParent2;
                } else {
                    String groupPageStr3 = (String) this.groupPages.get(leafKey);
                    if (groupPageStr3 == null) {
                        groupPageStr3 = "1";
                    }
                    String[] childParams2 = {getNodeValue(tmpLeaf3), groupPageStr3};
                    Tree leafNode2 = (Tree) nodeHashtable.get(tmpLeaf3);
                    link.add(leafNode2 == null ? new Tree(childParams2) : leafNode2);
                    hasParent = false;
                    break;
                }
            }
            if (hasParent) {
                root = link;
            }
        }
        ((String[]) root.getObject())[1] = this.rootLabel;
        return root;
    }

    /**
     * Exports to the file, or to the stream when filename is null, in which case it returns null.
     * For files it returns a Stack of written names: the main file or its parts, then any drill
     * files. The communicator's resolution is switched for the export and restored on every exit.
     */
    public Stack publish() throws IOException, DocumentException {
        if (this.filename == null) {
            exportToStream();
            return null;
        }
        init();
        // Waits in 500 ms slices for the engine to finish; Object.wait requires holding the
        // monitor, hence the synchronized block. Interrupts are logged and the wait goes on.
        synchronized (this.communicator) {
            while (!this.communicator.isEngineFinished()) {
                try {
                    this.communicator.wait(500);
                } catch (InterruptedException ex) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", ex);
                    }
                }
            }
        }
        int resolution = this.communicator.getResolution();
        this.communicator.setResolution(Unit.getResolution());
        String encoding = this.communicator.getEncoding();
        // Comparing getLanguage of constructed Locales matches however Java normalises language
        // codes; iw is Java's code for Hebrew.
        this.arabicLocale = this.communicator.getLocale().getLanguage().equals(new Locale("ar", "", "").getLanguage());
        this.bidiEnabled = this.arabicLocale || this.communicator.getLocale().getLanguage().equals(new Locale("iw", "", "").getLanguage());
        if (this.bidiEnabled) {
            initMirrorChars();
        }
        Stack fileNameStk = new Stack();
        try {
            try {
                this.templates = new Vector();
                this.offsets = new Stack();
                this.groupIndexStack = new IntStack();
                this.communicator.getPhysicalTotalPageNum();
                DataStream before = (DataStream) this.communicator.getDataStream(0);
                this.ie = before.ie() == 1;
                this.printableArea = before.getPrintableArea();
                Rectangle paperArea = before.getPageArea();
                if (!this.noMargin) {
                    this.marginX = Unit.convertUnitToPixel(this.printableArea.x, 72);
                    this.marginY = Unit.convertUnitToPixel(this.printableArea.y, 72);
                }
                this.pageWidth = Unit.convertUnitToPixel(paperArea.width, 72);
                this.pageHeight = Unit.convertUnitToPixel(paperArea.height, 72);
                Color background = this.communicator.getHeaderInfo(0).background;
                this.embFonts = this.communicator.getHeaderInfo(0).getEmbFonts();
                this.rootLabel = this.communicator.getHeaderInfo(0).getRootLabel();
                int numOfOut = 1;
                // With splitting on, the first part is written as name_1.pdf and renamed at the
                // end.
                if (this.maxSizeofPDF != -1) {
                    this.pdf = new PdfExt();
                    this.writer = new PDFWriter(this.pdf, buildPartFileName(this.filename, new StringBuffer().append("_").append(String.valueOf(numOfOut)).toString()), new Dimension(this.pageWidth, this.pageHeight), this.isCompress, background, this.password);
                } else {
                    this.pdf = new PdfExt();
                    this.writer = new PDFWriter(this.pdf, this.filename, new Dimension(this.pageWidth, this.pageHeight), this.isCompress, background, this.password);
                }
                this.writer.setEncoding(encoding);
                this.offsets.push(new Offset(0, 0));
                this.commEnum = new CommEnumeration(this.communicator);
                this.pageCounter = 1;
                int totalPageNum = this.communicator.getPhysicalTotalPageNum();
                int totalSize = 0;
                int tmpSize = 0;
                int measureSize = 4096;
                int canncelSize = 0;
                if (this.maxSizeofPDF != -1) {
                    // The limit is maxSizeofPDF times 1000, in the units getContentSize reports.
                    tmpSize = this.maxSizeofPDF * 1000 * 1;
                }
                int curPageNo = 0;
                while (this.commEnum.hasMoreElements()) {
                    curPageNo++;
                    // With no selection every page is written. Otherwise unselected pages are
                    // taken from the enumeration without drawing, and pageCounter does not advance
                    // for them.
                    if (this.pages == null && this.pageRanges == null || !isPageSkipped(curPageNo)) {
                        if (background != null) {
                            this.writer.fillRect(0, 0, this.pageWidth, this.pageHeight, background);
                        }
                        writePage((DSPage) this.commEnum.nextElement());
                        // newPage is called only between pages, never after the last one counted
                        // against the physical total.
                        if (this.pageCounter < totalPageNum) {
                            this.writer.newPage();
                            // Splitting tracks the largest one-page growth of totalSize in
                            // measureSize and starts a new part once totalSize comes within two
                            // such pages of the limit.
                            if (-1 != this.maxSizeofPDF) {
                                totalSize += this.writer.getContentSize();
                                if (this.pageCounter == 1) {
                                    canncelSize = totalSize;
                                    measureSize = totalSize;
                                } else {
                                    // lastSize is this page's growth. With a limit of 500000 and
                                    // 30000 per page, measureSize stays 30000, and the part closes
                                    // once totalSize passes 440000, after the 15th page.
                                    int lastSize = totalSize - canncelSize;
                                    canncelSize = totalSize;
                                    if (measureSize < lastSize) {
                                        measureSize = lastSize;
                                    }
                                }
                                // start a new part file before the size limit is reached
                                if (totalSize > tmpSize - (measureSize * 2)) {
                                    // The finished part's name is stacked, and the next part
                                    // restarts the size counters; measureSize carries over.
                                    this.writer.dispose();
                                    fileNameStk.push(buildPartFileName(this.filename, new StringBuffer().append("_").append(String.valueOf(numOfOut)).toString()));
                                    numOfOut++;
                                    this.pdf = new PdfExt();
                                    this.writer = new PDFWriter(this.pdf, buildPartFileName(this.filename, new StringBuffer().append("_").append(String.valueOf(numOfOut)).toString()), new Dimension(this.pageWidth, this.pageHeight), this.isCompress, background, this.password);
                                    this.writer.setEncoding(encoding);
                                    totalSize = 0;
                                    canncelSize = 0;
                                }
                            }
                        }
                        this.pageCounter++;
                        continue;
                    }
                    this.commEnum.nextElement();
                }
                if (this.maxSizeofPDF != -1) {
                    this.writer.dispose();
                    fileNameStk.push(buildPartFileName(this.filename, new StringBuffer().append("_").append(String.valueOf(numOfOut)).toString()));
                    Object[] partFileNames = fileNameStk.toArray();
                    fileNameStk.clear();
                    for (int i = 0; i < partFileNames.length; i++) {
                        String oldName = (String) partFileNames[i];
                        // With several parts, each becomes name_iofN.pdf, for example r_1.pdf to
                        // r_1of3.pdf for three parts. A single part is renamed back to the plain
                        // file name.
                        String subFileName = numOfOut > 1 ? buildPartFileName(oldName, new StringBuffer().append("of").append(String.valueOf(numOfOut)).toString()) : this.filename;
                        renameFile(oldName, subFileName);
                        fileNameStk.push(subFileName);
                    }
                } else {
                    // Bookmarks are written only for unsplit output, only when group headers were
                    // recorded, and only when the first three characters of java.version (all of
                    // it when shorter) parse above 1.29. For example "1.8.0" gives 1.8 and
                    // "11.0.2" gives 11.0.
                    if (this.bToc && this.groupPages.size() > 0 && Float.valueOf(System.getProperty("java.version").substring(0, Math.min(3, System.getProperty("java.version").length()))).floatValue() > 1.29f) {
                        Tree treeRoot = buildBookmarkTree(0);
                        if (treeRoot != null) {
                            this.writer.addOutlines(treeRoot);
                        }
                    }
                    // The frame is disposed unless the awt.toolkit property names the one toolkit
                    // class checked here; finally repeats the same check.
                    this.writer.dispose();
                    String toolkit_name = System.getProperty("awt.toolkit");
                    if (toolkit_name == null || !toolkit_name.equals("com.eteks.awt.PJAToolkit")) {
                        this.frame.dispose();
                    }
                    fileNameStk.push(this.filename);
                }
                // Drill pages come last, one single-page PDF each. Links are disabled first, so
                // these pages add no drill entries or URL links of their own.
                if (this.bDrill && this.drillDownFiles.size() > 0) {
                    this.linksEnabled = false;
                    for (int i2 = 0; i2 < this.drillDownFiles.size(); i2++) {
                        String fpath = (String) this.drillDownFiles.elementAt(i2);
                        this.pdf = new PdfExt();
                        this.writer = new PDFWriter(this.pdf, fpath, new Dimension(this.pageWidth, this.pageHeight), this.isCompress, background, this.password);
                        this.writer.setEncoding(encoding);
                        writePage((DSPage) this.drillDownPages.get(fpath));
                        this.writer.dispose();
                        fileNameStk.push(fpath);
                    }
                }
                return fileNameStk;
            } catch (IOException e) {
                this.communicator.setResolution(resolution);
                throw e;
            } catch (DocumentException ex1) {
                this.communicator.setResolution(resolution);
                throw ex1;
            }
        } finally {
            // finally disposes the writer again while its pdf is still set and restores the
            // resolution on runtime failures as well.
            if (this.writer != null && this.writer.pdf != null) {
                this.writer.dispose();
            }
            this.communicator.setResolution(resolution);
            String toolkitName = System.getProperty("awt.toolkit");
            if (toolkitName == null || !toolkitName.equals("com.eteks.awt.PJAToolkit")) {
                this.frame.dispose();
            }
        }
    }

    /**
     * Stream form of publish, with the same waiting, setup, page selection and bookmarks. It
     * produces one output with no splitting, renaming or drill files. Every Throwable, checked or
     * not, leaves through sneakyThrow.
     */
    private void exportToStream() {
        try {
            init();
            synchronized (this.communicator) {
                while (!this.communicator.isEngineFinished()) {
                    try {
                        this.communicator.wait(500);
                    } catch (InterruptedException ex) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", ex);
                        }
                    }
                }
            }
            // The resolution is read after the engine has finished and restored in both the catch
            // blocks and finally.
            int resolution = this.communicator.getResolution();
            this.communicator.setResolution(Unit.getResolution());
            String encoding = this.communicator.getEncoding();
            this.arabicLocale = this.communicator.getLocale().getLanguage().equals(new Locale("ar", "", "").getLanguage());
            this.bidiEnabled = this.arabicLocale || this.communicator.getLocale().getLanguage().equals(new Locale("iw", "", "").getLanguage());
            if (this.bidiEnabled) {
                initMirrorChars();
            }
            try {
                try {
                    this.templates = new Vector();
                    this.offsets = new Stack();
                    this.groupIndexStack = new IntStack();
                    this.communicator.getPhysicalTotalPageNum();
                    DataStream before = (DataStream) this.communicator.getDataStream(0);
                    this.ie = before.ie() == 1;
                    this.printableArea = before.getPrintableArea();
                    Rectangle paperArea = before.getPageArea();
                    if (!this.noMargin) {
                        this.marginX = Unit.convertUnitToPixel(this.printableArea.x, 72);
                        this.marginY = Unit.convertUnitToPixel(this.printableArea.y, 72);
                    }
                    this.pageWidth = Unit.convertUnitToPixel(paperArea.width, 72);
                    this.pageHeight = Unit.convertUnitToPixel(paperArea.height, 72);
                    Color background = this.communicator.getHeaderInfo(0).background;
                    this.embFonts = this.communicator.getHeaderInfo(0).getEmbFonts();
                    this.rootLabel = this.communicator.getHeaderInfo(0).getRootLabel();
                    this.pdf = new PdfExt();
                    this.writer = new PDFWriter(this.pdf, this.stream, new Dimension(this.pageWidth, this.pageHeight), this.isCompress, background, this.password);
                    this.writer.setEncoding(encoding);
                    this.offsets.push(new Offset(0, 0));
                    this.commEnum = new CommEnumeration(this.communicator);
                    this.pageCounter = 1;
                    int totalPageNum = this.communicator.getPhysicalTotalPageNum();
                    int curPageNo = 0;
                    while (this.commEnum.hasMoreElements()) {
                        curPageNo++;
                        if (this.pages == null && this.pageRanges == null || !isPageSkipped(curPageNo)) {
                            if (background != null) {
                                this.writer.fillRect(0, 0, this.pageWidth, this.pageHeight, background);
                            }
                            writePage((DSPage) this.commEnum.nextElement());
                            if (this.pageCounter < totalPageNum) {
                                this.writer.newPage();
                            }
                            this.pageCounter++;
                            continue;
                        }
                        this.commEnum.nextElement();
                    }
                    if (this.bToc && this.groupPages.size() > 0 && Float.valueOf(System.getProperty("java.version").substring(0, Math.min(3, System.getProperty("java.version").length()))).floatValue() > 1.29f) {
                        Tree treeRoot = buildBookmarkTree(0);
                        if (treeRoot != null) {
                            this.writer.addOutlines(treeRoot);
                        }
                    }
                    this.writer.dispose();
                    String toolkit_name = System.getProperty("awt.toolkit");
                    if (toolkit_name == null || !toolkit_name.equals("com.eteks.awt.PJAToolkit")) {
                        this.frame.dispose();
                    }
                } catch (IOException e) {
                    this.communicator.setResolution(resolution);
                    throw e;
                } catch (DocumentException ex1) {
                    this.communicator.setResolution(resolution);
                    throw ex1;
                }
            } finally {
                if (this.writer != null && this.writer.pdf != null) {
                    this.writer.dispose();
                }
                this.communicator.setResolution(resolution);
                String toolkitName = System.getProperty("awt.toolkit");
                if (toolkitName == null || !toolkitName.equals("com.eteks.awt.PJAToolkit")) {
                    this.frame.dispose();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(t), so the compiler
        // sees that path end.
        throw (T) thrown;
    }
}
