/*
 * Converts a finished report's pages into an Excel workbook written to path/filename. publish
 * waits for the engine, then walks every page twice through CommEnumeration. The first pass adds
 * colors to the global palette, records one sample cell per 'x*width' key in cellMap and builds
 * each chart's ChartInfo; assignColumnPositions then turns those keys into column numbers. The
 * second pass gathers cells into rowCells and colCells, layoutCells arranges them into a grid of
 * Records in result, and writeSheet flushes result into a Worksheet whenever it passes maxRows.
 * The offsets stack, the firstPass flag and the chart keys tie the two passes together.
 */
package jet.report.xls;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartFillPatternTools;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.JpegEncoder;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.PropertySetable;

import lombok.SneakyThrows;

/**
 * Holds the state of one export. publish builds that state and ends by calling free, which nulls
 * the communicator and clears every table, so each export needs a new instance.
 */
public class ExportToXls1 {
    /**
     * Word-wrap modes for isWordWrap; writeSheet hands the value unchanged to Column.getField, and
     * this class does not read it otherwise.
     */
    public static final int KEEPORIGIN = 0;
    public static final int NOWORDWRAP = 1;
    public static final int WORDWRAPALL = 2;
    /**
     * The constructor checks for and appends the same ".xls" literal.
     */
    public static final String EXP = ".xls";
    /**
     * Upper bound on rows per sheet. publish replaces a rowsPerSheet setting that is zero,
     * negative or above 32000 with this value.
     */
    public static final int MAXROWS = 32000;
    /**
     * Default column width in report units. The same value is written as the literal 3800 for
     * picture, chart and UDO cells, and for spans that run past the last measured column.
     */
    public static final int CELLWIDTH = 3800;
    public static final int WIDTHSCALE = 300;
    /**
     * Default row height in report units. Chart, picture and image heights are divided by 1000 to
     * count how many rows they cover.
     */
    public static final int CELLHEIGHT = 1000;
    /**
     * writeSheet writes at most this many columns of any record.
     */
    public static final int MAXCOLS = 256;
    /**
     * Same value as the JPEG quality literal 80 that writeSheet, writeBitmapPicture and writeImage
     * pass to JpegEncoder.
     */
    public static final int NOCOMPRESS = 80;
    public static final int PARSESUM = 2;
    /**
     * The bit with value 1 in exportStyle; when it is set the constructor turns on exportShape.
     */
    public static final int EXPORTSHAPE = 1;
    public static final int NOEXPORTSHAPE = 0;
    /**
     * publish sets this when the first data stream's page area is wider than it is high, and
     * writeSheet copies it into each new sheet's print setup.
     */
    protected boolean isLandscape;
    /**
     * Filled in the static block; maps report summary function names to the names stored for
     * export.
     */
    static Hashtable functionNames = new Hashtable();
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToXls1.class.getName());
    /**
     * Shared AWT toolkit; writeBitmapPicture uses it to decode picture bytes into images.
     */
    private static final Toolkit toolkit;
    /**
     * Root communicator. It supplies the data streams, header settings, encoding and locale, and
     * publish waits on its monitor.
     */
    Communicator communicator;
    CommEnumeration ce;
    String filename;
    String path;
    /**
     * Word-wrap mode from the constructor, passed to Column.getField for every cell in writeSheet.
     */
    int isWordWrap;
    /**
     * True when exportStyle has bit value 1 set. Only then does isExportable accept non-visible
     * shape objects (type bit 16).
     */
    boolean exportShape;
    /**
     * Widest row, in grid columns, of the page being laid out. layoutCells resets it and grows it
     * while charts and pictures widen the grid.
     */
    int maxColumns;
    int rowCount;
    /**
     * Largest maxColumns seen over all pages so far; writeSheet sizes its per-column width array
     * from it.
     */
    int totalColumns;
    /**
     * Scratch 'x*width' key reused by every first-pass cell registration.
     */
    String key;
    /**
     * Records waiting for the current sheet. buildRecords appends to it and writeSheet drains it
     * from the front, so its size is also the next free sheet row.
     */
    Vector result;
    /**
     * Returned by publish; holds the full path of the written workbook.
     */
    Stack files;
    /**
     * Stack of cumulative origins. exportSection, exportSubReport, exportCrossTab and exportText
     * push their origin on top of the current one and pop it when done. After each page publish
     * replaces the remaining entry with one shifted down by pageAreaHeight.
     */
    Stack offsets;
    /**
     * One Vector per open subreport, holding the sections and groups that its shapes may be
     * attached to; getShape resolves attach indexes against the top Vector.
     */
    Stack subReportStack;
    FileOutputStream out;
    /**
     * Sentinel meaning "not found" in layoutCells; buildRecords skips it like null.
     */
    Cell emptyCell;
    /**
     * In the first pass this maps 'x*width' to the first Cell seen with that key.
     * assignColumnPositions clears it and refills it with the same keys mapped to Integer column
     * numbers, which getColumn(int) reads in the second pass.
     */
    Hashtable cellMap;
    /**
     * Second-pass cells of the current page, consumed row by row through getRecord.
     */
    CellRow rowCells;
    /**
     * Second-pass cells of the current page, consumed column by column through getColumn.
     */
    CellCol colCells;
    /**
     * Selects the pass. It is true while colors, column keys and charts are collected, and false
     * once publish starts laying cells out.
     */
    boolean firstPass;
    /**
     * Next column number handed out by assignColumnPositions. Afterwards it equals the number of
     * columns, and layoutCells loops up to it.
     */
    int position;
    Workbook workbook;
    /**
     * Workbook-level record shared by all sheets, holding the palette, formats and labels. Every
     * color must be added before makePalette runs after the first pass.
     */
    GlobalWorksheet globalSheet;
    /**
     * Sheet being filled by writeSheet; each call replaces it with a new Worksheet.
     */
    Worksheet sheet;
    int rowOffset;
    /**
     * Row count after which publish starts a new sheet. It is checked only after a whole page is
     * laid out, so a sheet can exceed it by up to one page.
     */
    int maxRows;
    /**
     * Chart currently being built or placed. buildChart creates it and the setChart*, setLegend
     * and set3DChart helpers write into it, so they depend on buildChart having set it first.
     */
    ChartInfo chartInfo;
    ChartLocInfo chartLoc;
    /**
     * Output of setChartAreaInfo. Callers read it right after the call, because the next
     * setChartAreaInfo call replaces it.
     */
    ChartAreaInfo chartArea;
    /**
     * Number of chart, picture and vector cells placed in the current page's grid; layoutCells
     * counts it down as it makes room for each one.
     */
    int chartCount;
    /**
     * Width and height, in report units, of the chart last seen by processChart; setLegend
     * compares legend positions against them.
     */
    int chartWidth;
    int chartHeight;
    /**
     * Chart size in points (72 per inch), set by processChart before buildChart; setChartLabel
     * uses it to decide what a label titles.
     */
    double heightPt;
    double widthPt;
    /**
     * Chart area in square points divided by 4000; setChartLabel divides label positions by it,
     * cut to a whole number of at least 1.
     */
    double unit;
    /**
     * Grid size that setLegend divides legend geometry by; processChart derives it from unit and
     * the chart's aspect ratio.
     */
    double gridRows;
    double gridCols;
    /**
     * 1-based number of the page being processed. It is part of every chart key and is recorded as
     * the start page of each communicator in commuStack.
     */
    int pageNo;
    /**
     * Position in commuStack of the communicator whose pages are being processed; it is part of
     * every chart key.
     */
    int commIndex;
    int sheetCount;
    /**
     * Set when a chart is laid out on the current page and cleared after each sheet split.
     */
    boolean chartsInSheet;
    /**
     * ChartInfo objects keyed by 'templateIndex*page*x*y$commIndex_n', where n counts repeats of
     * the same key. buildChart fills it, layoutCells sets locations, and writeSheet removes each
     * entry as it writes the chart.
     */
    Hashtable chartInfos;
    Hashtable savedSubReports;
    /**
     * Charts met by writeObj in the current sheet, in order, so that writeSheet can add them after
     * all cells are written.
     */
    ArrayList chartCells;
    double yRange;
    double xRange;
    /**
     * One CommuInfo per distinct communicator met while enumerating pages, in order, each with the
     * page number where it started. writeObj and writeSheet index it to turn a page's own number
     * into an overall page number.
     */
    Stack commuStack;
    /**
     * Marker style codes for line-type charts. setLineStyle and setLegend build it, and setMarkers
     * reads it.
     */
    int[] iconStyle;
    /**
     * Occurrence counters for chart keys. publish renews it per page and writeSheet clears it per
     * sheet, so repeated charts with one key get suffixes _0, _1 and so on, in the order they are
     * met.
     */
    Hashtable chartCounts;
    Hashtable formulaInfos;
    Hashtable groups;
    Hashtable groupNames;
    Hashtable pendingSummaries;
    Hashtable groupSummaries;
    Hashtable fieldSummaries;
    Hashtable cellSummaries;
    Hashtable cellSheets;
    Hashtable subReportCounts;
    boolean summaryEnabled;
    boolean columned;
    int[] colWidths;
    /**
     * 1-based index of the sheet being filled; pageRanges and deferred links store it.
     */
    int sheetIndex;
    /**
     * Maps page number to {sheet index, first result row, end result row}; writeLinks uses it to
     * turn page links into cell ranges.
     */
    Hashtable pageRanges;
    /**
     * Hyperlinks of type 8 waiting for a target, each mapped to the 1-based sheet index it was
     * written on.
     */
    Hashtable links;
    Hashtable parameters;
    /**
     * Pictures and image links queued by writeObj. writeSheet writes them after its cell loop,
     * once column widths are known.
     */
    Stack imageStack;
    Hashtable sections;
    /**
     * Maps each shape to {top, left, bottom, right}: first in page units from getShape, then
     * rewritten as sheet rows and columns by layoutCells.
     */
    Hashtable shapeBounds;
    /**
     * Shape descriptors created by layoutCells, then written and cleared by writeSheet.
     */
    Vector shapeInfos;
    /**
     * Vertical limits for shapes with no top or bottom attach object. exportPage resets them to
     * the full page area for each second-pass page and narrows them by sections of types 514 and
     * 517.
     */
    int topBound;
    int bottomBound;
    /**
     * Height of the first data stream's page area. Each page's content is placed this far below
     * the previous page's.
     */
    int pageAreaHeight;
    /**
     * Passed to the global worksheet before any label is written.
     */
    boolean shareLabel;
    /**
     * Communicator that produced the page being processed; each text Column receives it.
     */
    Communicator currentCommunicator;

    static {
        // Four of the summary names map to numbered DEVSQ codes; the rest map to short names.
        functionNames.put("Sum", "Sum");
        functionNames.put("Count", "Count");
        functionNames.put("Average", "Average");
        functionNames.put("Maximum", "Max");
        functionNames.put("Minimum", "Min");
        functionNames.put("PopulationStdDev", "DEVSQ1");
        functionNames.put("StdDev", "DEVSQ2");
        functionNames.put("PopulationVariance", "DEVSQ3");
        functionNames.put("Variance", "DEVSQ4");
        // Created once for the class and shared by all exports.
        toolkit = Toolkit.getDefaultToolkit();
    }

    /**
     * Uses word-wrap mode 0 (KEEPORIGIN) and the defaults of the constructors below.
     */
    public ExportToXls1(Communicator comm, String path, String fName) {
        this(comm, path, fName, 0);
    }

    public ExportToXls1(Communicator comm, String path, String fName, int wordWrap) {
        // exportStyle 3 has bit value 1 set, so shapes are exported by default.
        this(comm, path, fName, wordWrap, 3);
    }

    public ExportToXls1(Communicator comm, String path, String fName, int wordWrap, int exportStyle) {
        // Labels are not shared unless the caller asks for it.
        this(comm, path, fName, wordWrap, exportStyle, false);
    }

    /**
     * Only stores settings; no report data is read until publish. Of exportStyle, only the bit
     * with value 1 is read here, and it turns on shape export.
     */
    public ExportToXls1(Communicator comm, String path, String fName, int wordWrap, int exportStyle, boolean shareLabel) {
        this.emptyCell = new Cell();
        this.firstPass = true;
        this.position = 0;
        this.sheet = null;
        this.rowOffset = 0;
        this.pageNo = 1;
        this.commIndex = 0;
        this.sheetCount = 1;
        this.chartsInSheet = false;
        this.yRange = 0.0d;
        this.xRange = 0.0d;
        this.iconStyle = null;
        this.summaryEnabled = false;
        this.columned = false;
        this.sheetIndex = 1;
        this.shareLabel = false;
        this.isLandscape = false;
        this.communicator = comm;
        this.path = path;
        // Appends .xls only when the name holds no '.xls' anywhere: 'sales' becomes 'sales.xls',
        // while 'a.xls.bak' is kept as given.
        this.filename = fName.indexOf(".xls") == -1 ? fName + ".xls" : fName;
        this.isWordWrap = wordWrap;
        this.exportShape = (exportStyle & 1) == 1;
        this.shareLabel = shareLabel;
    }

    /**
     * Pulls from colCells every cell whose left edge lies between the given cell's left edge and
     * its horizontal middle, and returns them with the given cell as one column. Matching cells
     * are removed from colCells, and the column's width is widened to fit each one.
     */
    CellCol getColumn(Cell cell) {
        int upBound = cell.x + (cell.width / 2);
        int midY = cell.y + (cell.height / 2);
        CellCol col = new CellCol(1024);
        col.add(cell);
        for (int i = 0; i < this.colCells.length; i++) {
            Cell child = this.colCells.col[i];
            if (child.x >= cell.x && child.x <= upBound) {
                // delete shifts later cells down one slot, so the index steps back to examine the
                // cell that moved into slot i.
                this.colCells.delete(i);
                i--;
                int j = 0;
                // Finds the first cell lower than child; cells with equal y stay in the order they
                // were met.
                while (j < col.length && col.col[j].y <= child.y) {
                    j++;
                }
                col.insert(child, j);
                col.updateWidth(child.width);
            }
        }
        return col;
    }

    /**
     * Builds the sheet shape descriptor for a report shape at the given cell range. Only objects
     * whose type has bit 16 set get a descriptor; for other objects the result is null.
     */
    ShapesInfo createShapeInfo(DSShape shape, ChartLocInfo location) {
        ShapesInfo shapeInfo = null;
        int type = shape.getObjectType();
        int shType = 1;
        int patValue = 0;
        if ((type & 16) == 16) {
            Hashtable props = shape.getTemplate().getProperties();
            int bStyle = 0;
            int bwPoint = 0;
            Color lineColor = null;
            Color bkColor = null;
            int bkColorValue = -1;
            int lineColorValue = 0;
            // Type 22 reads LineColor, LineWidth and LineStyle and has no background. Every other
            // shape reads BorderColor, Background, BorderWidth and BorderStyle.
            if (type != 22) {
                lineColor = (Color) ((Propertiable) props.get("BorderColor")).getObject();
                bkColor = (Color) ((Propertiable) props.get("Background")).getObject();
                int borderWidth = ((Integer) ((Propertiable) props.get("BorderWidth")).getObject()).intValue();
                // Width in whole points: inches times 72, with the fraction cut off. A width of
                // 1/36 inch becomes 2 points.
                bwPoint = (int) (Unit.convertUnitToInch(borderWidth) * 72.0d);
                bStyle = ((Integer) ((Propertiable) props.get("BorderStyle")).getObject()).intValue();
            } else {
                lineColor = (Color) ((Propertiable) props.get("LineColor")).getObject();
                int borderWidth2 = ((Integer) ((Propertiable) props.get("LineWidth")).getObject()).intValue();
                bwPoint = (int) (Unit.convertUnitToInch(borderWidth2) * 72.0d);
                bStyle = ((Integer) ((Propertiable) props.get("LineStyle")).getObject()).intValue();
            }
            // Report shape types 18, 19, 20 and 23 map to sheet shape types 4, 3, 30 and 2; any
            // other type keeps 1.
            switch (type) {
                case 18:
                    shType = 4;
                    break;
                case 19:
                    shType = 3;
                    break;
                case 20:
                    shType = 30;
                    break;
                case 23:
                    shType = 2;
                    break;
            }
            if (bkColor != null) {
                // Masks off the alpha byte to keep the 24-bit RGB value. A missing background
                // stays -1 and a missing line color stays 0.
                bkColorValue = bkColor.getRGB() & 0xffffff;
            }
            if (lineColor != null) {
                lineColorValue = lineColor.getRGB() & 0xffffff;
            }
            // Border style 0 gives pattern -1; styles 2, 3 and 4 give 6, 2 and 8; any other style
            // keeps 0.
            switch (bStyle) {
                case 0:
                    patValue = -1;
                    break;
                case 2:
                    patValue = 6;
                    break;
                case 3:
                    patValue = 2;
                    break;
                case 4:
                    patValue = 8;
                    break;
            }
            // A non-line shape whose edges snapped to the same row or column is widened to span
            // one, so it never has zero width or height. This changes the caller's location
            // object.
            if (type != 22) {
                if (location.left == location.right) {
                    location.right++;
                }
                if (location.top == location.bottom) {
                    location.bottom++;
                }
            }
            shapeInfo = new ShapesInfo(location, shType, (short) patValue, lineColorValue, bwPoint, bkColorValue);
            if (type == 20) {
                Integer cornerFactor = (Integer) ((Propertiable) props.get("CornerFactor")).getObject();
                // The corner factor is converted from report units to inches.
                shapeInfo.corner = Unit.convertUnitToInch(cornerFactor.intValue());
            } else if (type == 18) {
                int startAngle = ((Integer) ((Propertiable) props.get("StartAngle")).getObject()).intValue();
                int endAngle = ((Integer) ((Propertiable) props.get("ArcAngle")).getObject()).intValue();
            }
        }
        return shapeInfo;
    }

    /**
     * Gives each series of a line-type chart a border line and records this chart's node style in
     * iconStyle. For type 15 only the second half of the series is styled: with 5 series, index
     * starts at 5 / 2 + 5 % 2 = 3, so series 3 and 4 are styled.
     */
    void setLineStyle(ChartTypeInfo ctInfo, int thickness, int iconStyleValue, int type) {
        // Maps thickness to line weight: below 2 gives -1, exactly 2 gives 0, exactly 3 gives 1,
        // and above 3 gives 2.
        short lWeight = (short) (thickness < 3 ? thickness < 2 ? -1 : 0 : thickness > 3 ? 2 : 1);
        // Appends iconStyleValue to iconStyle, creating the array on first use, so the newest
        // value is last.
        if (this.iconStyle == null) {
            this.iconStyle = new int[1];
            this.iconStyle[0] = iconStyleValue;
        } else {
            int temp = this.iconStyle.length;
            int[] newStyle = new int[temp + 1];
            System.arraycopy(this.iconStyle, 0, newStyle, 0, temp);
            newStyle[temp] = iconStyleValue;
            this.iconStyle = new int[temp + 1];
            System.arraycopy(newStyle, 0, this.iconStyle, 0, temp + 1);
        }
        int seriesSize = ctInfo.getSeriesSize();
        // A series without its own area color takes a default color, cycling through the defaults
        // by i % COLORLENGTH.
        int rgbLen = ChartPropertyValues.COLORLENGTH;
        int index = 0;
        if (type == 15) {
            index = (seriesSize / 2) + (seriesSize % 2);
        }
        for (int i = index; i < seriesSize; i++) {
            SeriesInfo serInfo = ctInfo.getSeries(i);
            SeriesPattern[] serPatts = serInfo.getSeriesPatterns();
            int lColor = 0;
            if (serPatts != null) {
                for (int j = 0; j < serPatts.length; j++) {
                    AreaFormatInfo format = serPatts[j].getSeriesArea();
                    if (format != null) {
                        lColor = format.getForeColor();
                    } else {
                        lColor = ChartPropertyValues.DEFAULTCOLORS[i % rgbLen];
                    }
                    LineFormatInfo fmt = new LineFormatInfo(lColor, (short) 0, lWeight, (short) 0, this.globalSheet);
                    // A scatter chart without connecting lines gets line pattern 5, the same
                    // pattern setLineFormat uses for a line with no color.
                    if (type == 7 && !((ScatterInfo) ctInfo).hasLine()) {
                        fmt.setPattern((short) 5);
                    }
                    serPatts[j].setSeriesBorder(fmt);
                    // Smooth scatter lines get series format 1.
                    if (type == 7 && ((ScatterInfo) ctInfo).isSmoothLine()) {
                        serPatts[j].setSerFormat((short) 1);
                    }
                }
            } else {
                // A series with no patterns yet gets one built from the default color, following
                // the same scatter rules as above.
                SeriesPattern[] patterns = new SeriesPattern[1];
                lColor = ChartPropertyValues.DEFAULTCOLORS[i % rgbLen];
                LineFormatInfo fmt2 = new LineFormatInfo(lColor, (short) 0, lWeight, (short) 0, this.globalSheet);
                if (type == 7 && !((ScatterInfo) ctInfo).hasLine()) {
                    fmt2.setPattern((short) 5);
                }
                patterns[0] = new SeriesPattern(fmt2, null, null, (short) 0, type == 7 && ((ScatterInfo) ctInfo).isSmoothLine() ? (short) 1 : (short) 0);
                serInfo.setSeriesPatterns(patterns);
            }
        }
    }

    /**
     * Pulls from colCells every cell that assignColumnPositions gave column number x, and returns
     * them sorted by y. Each cell's 'x*width' key must map to an Integer in cellMap. That holds
     * when the second pass builds cells the same way as the first.
     */
    CellCol getColumn(int x) {
        CellCol col = new CellCol(1024);
        for (int i = 0; i < this.colCells.length; i++) {
            Cell child = this.colCells.col[i];
            // Same 'x*width' key format as the first-pass registration.
            int columnNo = ((Integer) this.cellMap.get(String.valueOf(child.x) + '*' + String.valueOf(child.width))).intValue();
            if (columnNo == x) {
                this.colCells.delete(i);
                i--;
                int j = 0;
                while (j < col.length && col.col[j].y <= child.y) {
                    j++;
                }
                col.insert(child, j);
                col.updateWidth(child.width);
            }
        }
        return col;
    }

    void waitForImage(Image img) {
        MediaTracker tracker = new MediaTracker(new Frame());
        if (img != null) {
            tracker.addImage(img, 0);
            try {
                tracker.waitForID(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Places a user-defined object as a cell. By default it is an image-type cell (type 2) of
     * default size 3800 by 1000 that carries the object's own size. A hyperlink with no display
     * image becomes a text cell (type 0) sized to the object. The first pass registers colors and
     * a column key; the second enters the cell in rowCells and colCells.
     */
    void getUDO(JRVisiableResult result, int offset) {
        Offset off = (Offset) this.offsets.peek();
        Cell cell = new Cell(2, result.getX() + off.dx, getY(result, offset) + off.dy, 3800, 1000, result.getWidth(), result.getHeight(), result);
        if (result instanceof JHyperLinkRslt) {
            Propertiable image = result.getPropertyByName("displayImage");
            if (image.getObject() == null) {
                cell = new Cell(0, result.getX() + off.dx, getY(result, offset) + off.dy, result.getWidth(), result.getHeight(), result);
            }
        }
        if (this.firstPass) {
            getUDO(result);
            // The key takes the cell's width rather than the object's, matching how getColumn
            // builds the key in the second pass.
            this.key = String.valueOf(result.getX() + off.dx) + '*' + String.valueOf(cell.width);
            if (this.cellMap.get(this.key) == null) {
                this.cellMap.put(this.key, cell);
            }
            return;
        }
        this.rowCells.insert(cell);
        this.colCells.insert(cell);
    }

    /**
     * Adds the palette colors a user-defined object needs. A hyperlink with a display image, and
     * any object that is not a hyperlink, add 255. A text hyperlink adds its foreground and, when
     * set, its background.
     */
    void getUDO(JRVisiableResult result) {
        if (result instanceof JHyperLinkRslt) {
            Propertiable image = result.getPropertyByName("displayImage");
            if (image.getObject() != null) {
                this.globalSheet.addColor(255);
                return;
            }
            Propertiable propertyByName = result.getPropertyByName("foreground");
            Color fontColor = (Color) propertyByName.getObject();
            Propertiable propertyByName2 = result.getPropertyByName("background");
            Color bgColor = (Color) propertyByName2.getObject();
            int lineColorValue = fontColor.getRGB() & 0xffffff;
            this.globalSheet.addColor(lineColorValue);
            if (bgColor != null) {
                int bkColorValue = bgColor.getRGB() & 0xffffff;
                this.globalSheet.addColor(bkColorValue);
            }
            return;
        }
        this.globalSheet.addColor(255);
    }

    /**
     * Builds the chart legend from a legend child: position and size in chart grid units, a side
     * chosen from Layout, marker codes for marker charts, fill and border, and font. The result is
     * attached to chartInfo, so buildChart must have created it first.
     */
    void setLegend(PropertySetable section, ChartTypeInfo ctInfo) {
        double legendX = Unit.convertUnitToInch(((Number) section.getPropertyByName("X").getObject()).intValue()) * 72.0d;
        double legendY = Unit.convertUnitToInch(((Number) section.getPropertyByName("Y").getObject()).intValue()) * 72.0d;
        double legendW = Unit.convertUnitToInch(((Number) section.getPropertyByName("Width").getObject()).intValue()) * 72.0d;
        double legendH = Unit.convertUnitToInch(((Number) section.getPropertyByName("Height").getObject()).intValue()) * 72.0d;
        // Raw report-unit position, compared below with the chart size that processChart recorded.
        int x = ((Number) section.getPropertyByName("X").getObject()).intValue();
        int y = ((Number) section.getPropertyByName("Y").getObject()).intValue();
        // Converts legend geometry from points to grid units: divide by the grid size, then
        // multiply by 64. For example, 72 points with gridCols 6 gives 72 / 6 * 64 = 768.
        double left = (legendX / this.gridCols) * 256.0d / 4.0d;
        double top = (legendY / this.gridRows) * 256.0d / 4.0d;
        double width = (legendW / this.gridCols) * 256.0d / 4.0d;
        double height = (legendH / this.gridRows) * 256.0d / 4.0d;
        LegendInfo legendInfo = new LegendInfo((int) left, (int) top, (int) width, (int) height, (byte) 3, (short) 31);
        int layout = ((Number) section.getPropertyByName("Layout").getObject()).intValue();
        boolean autoPos = true;
        boolean autoPosX = true;
        boolean autoPosY = true;
        boolean vert = true;
        byte type = 3;
        // Layout 0 picks a side from the legend's position. Layouts 1 to 4 fix it: 1 gives type 2
        // horizontal, 2 gives 3, 3 gives type 0 horizontal, and 4 gives 4. Other layouts keep type
        // 3.
        switch (layout) {
            // Case 0 works as follows. A legend in the top quarter, left of the right quarter and
            // wider than tall gets type 2. In the bottom quarter with that shape it gets type 0.
            // Otherwise x decides: left quarter gives 4, middle half gives 7 with automatic
            // positioning off, right quarter gives 3. For example, in an 8000-wide chart a legend
            // at x 7000 gets type 3.
            case 0:
                // place the legend by where it sits inside the chart
                if (y > this.chartHeight / 4 || x >= (this.chartWidth * 3) / 4 || width <= height) {
                    if (y >= (this.chartHeight * 3) / 4 && x < (this.chartWidth * 3) / 4 && width > height) {
                        type = 0;
                        vert = false;
                        break;
                    } else if (x > this.chartWidth / 4) {
                        if (x < (this.chartWidth * 3) / 4) {
                            type = 7;
                            autoPos = false;
                            autoPosX = false;
                            autoPosY = false;
                            break;
                        } else {
                            type = 3;
                            break;
                        }
                    } else {
                        type = 4;
                        break;
                    }
                } else {
                    type = 2;
                    vert = false;
                    break;
                }
            case 1:
                type = 2;
                vert = false;
                break;
            case 2:
                type = 3;
                break;
            case 3:
                type = 0;
                vert = false;
                break;
            case 4:
                type = 4;
                break;
        }
        legendInfo.setType(type);
        legendInfo.setAutoPosition(autoPos);
        legendInfo.setAutoPosX(autoPosX);
        legendInfo.setAutoPosY(autoPosY);
        legendInfo.setVert(vert);
        int type2 = ctInfo.getChartType();
        // Charts that carry markers, the same list buildChart checks before setMarkers, parse
        // IconStyleList as two-digit codes: '0106' gives 1 and 6.
        if ((type2 == 4 && !ctInfo.is3D) || type2 == 16 || type2 == 15 || type2 == 6 || (type2 == 7 && ctInfo.getStyle() != 1)) {
            String styleList = (String) section.getPropertyByName("IconStyleList").getObject();
            int size = styleList.length() / 2;
            // When values are already stored, the first stored value is kept and moved after the
            // parsed codes. So '0106' with an earlier [9] gives [1, 6, 9].
            if (this.iconStyle != null) {
                int temp = this.iconStyle[0];
                this.iconStyle = new int[size + 1];
                for (int i = 0; i < size; i++) {
                    String styleCode = styleList.substring(i * 2, (i * 2) + 2);
                    this.iconStyle[i] = Integer.valueOf(styleCode).intValue();
                }
                this.iconStyle[size] = temp;
            } else {
                this.iconStyle = new int[size];
                if (size != 0) {
                    for (int i2 = 0; i2 < size; i2++) {
                        String styleCode = styleList.substring(i2 * 2, (i2 * 2) + 2);
                        this.iconStyle[i2] = Integer.valueOf(styleCode).intValue();
                    }
                }
            }
        }
        Propertiable fillBkColorProp = section.getPropertyByName("BackgroundColor");
        Color ctColor = (Color) fillBkColorProp.getObject();
        Propertiable fillPatternProp = section.getPropertyByName("FillPattern");
        int fillPattern = ((Number) fillPatternProp.getObject()).intValue();
        Propertiable borderStyleProp = section.getPropertyByName("BorderStyle");
        int borderSytle = ((Number) borderStyleProp.getObject()).intValue();
        Propertiable penSytleProp = section.getPropertyByName("PenStyle");
        int penStyle = ((Number) penSytleProp.getObject()).intValue();
        Propertiable penColorProp = section.getPropertyByName("PenColor");
        Color lineColor = (Color) penColorProp.getObject();
        Propertiable penThicknessProp = section.getPropertyByName("PenThickness");
        int penTickness = ((Number) penThicknessProp.getObject()).intValue();
        // Pen thickness in twentieths of a point (1440 per inch). The final 1 makes setAreaFormat
        // read the plain Texture* and Gradient* properties.
        setChartAreaInfo(section, fillPattern, ctColor, borderSytle, penStyle, lineColor, (int) (Unit.convertUnitToInch(penTickness) * 1440.0d), 1);
        // Reads chartArea immediately after setChartAreaInfo replaced it.
        legendInfo.setLegendArea(this.chartArea);
        Propertiable fontFaceProp = section.getPropertyByName("FontFace");
        String fontName = (String) fontFaceProp.getObject();
        Propertiable fontStyleProp = section.getPropertyByName("FontStyle");
        int fontStyle = ((Number) fontStyleProp.getObject()).intValue();
        Propertiable fontSizeProp = section.getPropertyByName("FontSize");
        // Font size in twentieths of a point: 1/6 inch gives 240.
        int fontHeight = (int) (Unit.convertUnitToInch(((Number) fontSizeProp.getObject()).intValue()) * 1440.0d);
        Propertiable fontUnderlineProp = section.getPropertyByName("FontUnderline");
        int fontUnderline = ((Number) fontUnderlineProp.getObject()).intValue();
        Propertiable fontStrickoutProp = section.getPropertyByName("FontStrikeThrough");
        int fontStrickout = ((Number) fontStrickoutProp.getObject()).intValue();
        Propertiable fontColorProp = section.getPropertyByName("FontColor");
        Color color = (Color) fontColorProp.getObject();
        Propertiable fontEffectProp1 = section.getPropertyByName("FontSpecialEffect1");
        int fontSpecialEffect1 = ((Number) fontEffectProp1.getObject()).intValue();
        Propertiable fontEffectProp2 = section.getPropertyByName("FontSpecialEffect2");
        int fontSpecialEffect2 = ((Number) fontEffectProp2.getObject()).intValue();
        Propertiable fontRotationProp = section.getPropertyByName("FontRotation");
        int fontRotation = ((Number) fontRotationProp.getObject()).intValue();
        Propertiable fontAlignmentProp = section.getPropertyByName("TextAlignment");
        int fontAlignment = ((Number) fontAlignmentProp.getObject()).intValue();
        FontInfo fontInfo = new FontInfo();
        setFontInfo(fontName, fontStyle, fontHeight, color, fontUnderline, fontStrickout, fontSpecialEffect1, fontSpecialEffect2, fontRotation, fontAlignment, this.globalSheet, fontInfo);
        legendInfo.setFontInfo(fontInfo);
        this.chartInfo.setLegendInfo(legendInfo);
    }

    /**
     * Only chart type 1 gets a data label flag: value 0 gives 1 and value 1 gives 2. Every other
     * case stores 0.
     */
    void getDataLabel(ChartTypeInfo bfInfo, int value) {
        short flag = 0;
        if (bfInfo.getChartType() == 1) {
            switch (value) {
                case 0:
                    flag = 1;
                    break;
                case 1:
                    flag = 2;
                    break;
            }
        }
        bfInfo.setDataLabel(flag);
    }

    /**
     * Drops all export state once the workbook is written; publish calls it in its finally block.
     * offsets and cellMap are cleared without a null check, so publish must have created them.
     */
    void free() {
        this.communicator = null;
        if (this.result != null) {
            this.result.removeAllElements();
            this.result = null;
        }
        this.offsets.removeAllElements();
        this.cellMap.clear();
        if (this.rowCells != null) {
            this.rowCells.removeAll();
            this.rowCells = null;
        }
        if (this.colCells != null) {
            this.colCells.removeAll();
            this.colCells = null;
        }
        if (this.chartInfos != null) {
            this.chartInfos.clear();
            this.chartInfos = null;
        }
        if (this.chartCells != null) {
            this.chartCells.clear();
            this.chartCells = null;
        }
        if (this.commuStack != null) {
            this.commuStack.removeAllElements();
            this.commuStack = null;
        }
        this.offsets = null;
        this.cellMap = null;
        this.iconStyle = null;
        if (this.chartCounts != null) {
            this.chartCounts.clear();
            this.chartCounts = null;
        }
        if (this.savedSubReports != null) {
            this.savedSubReports.clear();
            this.savedSubReports = null;
        }
        if (this.formulaInfos != null) {
            this.formulaInfos.clear();
            this.formulaInfos = null;
        }
        if (this.groups != null) {
            this.groups.clear();
            this.groups = null;
        }
        if (this.groupNames != null) {
            this.groupNames.clear();
            this.groupNames = null;
        }
        if (this.pendingSummaries != null) {
            this.pendingSummaries.clear();
            this.pendingSummaries = null;
        }
        if (this.groupSummaries != null) {
            this.groupSummaries.clear();
            this.groupSummaries = null;
        }
        if (this.fieldSummaries != null) {
            this.fieldSummaries.clear();
            this.fieldSummaries = null;
        }
        if (this.cellSummaries != null) {
            this.cellSummaries.clear();
            this.cellSummaries = null;
        }
        if (this.cellSheets != null) {
            this.cellSheets.clear();
            this.cellSheets = null;
        }
        if (this.subReportCounts != null) {
            this.subReportCounts.clear();
            this.subReportCounts = null;
        }
        if (this.shapeInfos != null) {
            this.shapeInfos.clear();
            this.shapeInfos = null;
        }
        if (this.sections != null) {
            this.sections.clear();
            this.sections = null;
        }
        if (this.shapeBounds != null) {
            this.shapeBounds.clear();
            this.shapeBounds = null;
        }
        if (this.pageRanges != null) {
            this.pageRanges.clear();
            this.pageRanges = null;
        }
        if (this.links != null) {
            this.links.clear();
            this.links = null;
        }
        if (this.parameters != null) {
            this.parameters.clear();
            this.parameters = null;
        }
        if (this.imageStack != null) {
            this.imageStack.clear();
            this.imageStack = null;
        }
        if (this.subReportStack != null) {
            this.subReportStack.clear();
            this.subReportStack = null;
        }
    }

    /**
     * Decides whether a page object produces output. A visible result must have positive width and
     * height, must not be marked Invisible, and must not have ExportToXLS set to false. Subreports
     * of types 33 and 37 are also dropped when they report an error. Non-visible objects count
     * only when shape export is on and their type has bit 16.
     */
    boolean isExportable(JRObjectResult obj) {
        boolean rslt = obj instanceof JRVisiableResult;
        if (rslt) {
            switch (obj.getObjectType()) {
                case 33:
                case 37:
                    rslt = !((DSSubReport) obj).isError();
                    break;
            }
            if (rslt) {
                boolean hw = ((JRVisiableResult) obj).getWidth() > 0;
                boolean hh = ((JRVisiableResult) obj).getHeight() > 0;
                // a result without Invisible (a group mark) counts as visible
                Propertiable invisibleProp = obj.getPropertyByName("Invisible");
                boolean invisible = invisibleProp != null && ((Boolean) invisibleProp.getObject()).booleanValue();
                rslt = !invisible && hh && hw && isExportToXls(obj);
            }
        } else if (this.exportShape && (obj.getObjectType() & 16) == 16) {
            boolean invisible2 = ((Boolean) obj.getPropertyByName("Invisible").getObject()).booleanValue();
            rslt = !invisible2 && isExportToXls(obj);
        }
        return rslt;
    }

    /**
     * A missing ExportToXLS property means the object is exported.
     */
    private boolean isExportToXls(JRObjectResult obj) {
        Propertiable exportToXlsProp = obj.getPropertyByName("ExportToXLS");
        return exportToXlsProp != null ? ((Boolean) exportToXlsProp.getObject()).booleanValue() : true;
    }

    /**
     * Fills a line format from a report pen. thick is in twentieths of a point. Weight is -1 below
     * 10, 0 from 10 to 19, 1 from 20 to 35 and 2 above 35, so a 1/72-inch pen (20) gives 1.
     */
    void setLineFormat(LineFormatInfo fmt, int style, Color thickColor, int thick) {
        int lColor;
        short lWeight = (short) (thick < 20 ? thick < 10 ? -1 : 0 : thick > 35 ? 2 : 1);
        if (thickColor != null) {
            lColor = thickColor.getRGB() & 0xffffff;
        } else {
            lColor = -1;
        }
        int lPattern = 5;
        // Pen styles map to line patterns: 0 to 0, 1 and 6 to 2, 2 and 3 to 1, 4 to 3, 5, 7 and 8
        // to 4, and 9 or any unlisted style to 5.
        switch (style) {
            case 0:
                lPattern = 0;
                break;
            case 1:
            case 6:
                lPattern = 2;
                break;
            case 2:
            case 3:
                lPattern = 1;
                break;
            case 4:
                lPattern = 3;
                break;
            case 5:
            case 7:
            case 8:
                lPattern = 4;
                break;
            case 9:
                lPattern = 5;
                break;
        }
        fmt.setPattern((short) lPattern);
        fmt.setWeight(lWeight);
        // With no color, the line gets color 0 and pattern 5 whatever its style.
        if (lColor != -1) {
            fmt.setLineColor(lColor, this.globalSheet);
            return;
        }
        fmt.setLineColor(0, this.globalSheet);
        fmt.setPattern((short) 5);
    }

    /**
     * Gives each series pattern a marker chosen from iconStyle, which setLineStyle or setLegend
     * must have filled. Series i uses iconStyle[i], or the last entry when the list is shorter; a
     * list holding only 9 uses code 0 for every series. With [1, 6] and 3 series the codes are 1,
     * 6, 6 and the markers are 2, 8, 8.
     */
    void setMarkers(ChartTypeInfo ctInfo, int serLen) {
        int index = 0;
        int type = ctInfo.getChartType();
        int style = 0;
        // As in setLineStyle, type 15 starts halfway through the series.
        if (type == 15) {
            index = (serLen / 2) + (serLen % 2);
        }
        for (int i = index; i < serLen; i++) {
            int value = this.iconStyle.length;
            int style2 = 0;
            if (value == 1 && this.iconStyle[0] == 9) {
                style2 = 0;
            } else if (i < value) {
                style2 = this.iconStyle[i];
            } else {
                style2 = this.iconStyle[this.iconStyle.length - 1];
            }
            // Codes 2 to 5 share marker 3, codes 10 and 11 share 5, and code 9 gives 0. An
            // unlisted code keeps the marker of the previous series, since style lives outside the
            // loop.
            switch (style2) {
                case 0:
                    style = 1;
                    break;
                case 1:
                    style = 2;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    style = 3;
                    break;
                case 6:
                    style = 8;
                    break;
                case 7:
                    style = 9;
                    break;
                case 8:
                    style = 4;
                    break;
                case 9:
                    style = 0;
                    break;
                case 10:
                case 11:
                    style = 5;
                    break;
            }
            SeriesInfo seiInfo = ctInfo.getSeries(i);
            SeriesPattern[] sPatterns = seiInfo.getSeriesPatterns();
            int color = 0;
            if (sPatterns != null) {
                for (int j = 0; j < sPatterns.length; j++) {
                    color = sPatterns[j].getSeriesBorder().getLineColor();
                    // Markers 4, 5 and 9 get fill 16777215 (0xffffff) and size argument 16; the
                    // others are filled with the border color. The color comes from the series
                    // border, so borders must be set before this runs.
                    MarkerFormatInfo fmt = (style == 5 || style == 4 || style == 9 ? new MarkerFormatInfo(color, 16777215, (short) style, (short) 16, 7, this.globalSheet) : new MarkerFormatInfo(color, color, (short) style, (short) 0, 7, this.globalSheet));
                    sPatterns[j].setMarkerInfo(fmt);
                }
            }
        }
    }

    /**
     * Builds the 3D chart paper from a 3D child: data labels, series borders, paper fill, rotation
     * and scale, the three grids, walls and floor, and the three axes. The result is attached to
     * chartInfo.
     */
    void set3DChart(ChartTypeInfo ctInfo, PropertySetable section, Info3D info3D) {
        getDataLabel(ctInfo, ((Number) section.getPropertyByName("LabelValue").getObject()).intValue());
        boolean isContour = ((Boolean) section.getPropertyByName("Contour").getObject()).booleanValue();
        // Chart type 1 always gets plain series borders; other types get them only when Contour is
        // off.
        if (ctInfo.getChartType() == 1 || !isContour) {
            setSeriesBorders(ctInfo);
        }
        double x3D = Unit.convertUnitToInch(((Number) section.getPropertyByName("X").getObject()).intValue());
        double y3D = Unit.convertUnitToInch(((Number) section.getPropertyByName("Y").getObject()).intValue());
        double w3D = Unit.convertUnitToInch(((Number) section.getPropertyByName("Width").getObject()).intValue());
        double h3D = Unit.convertUnitToInch(((Number) section.getPropertyByName("Height").getObject()).intValue());
        ChartPaper3DInfo paper3DInfo = new ChartPaper3DInfo();
        Propertiable paperFillBkColorProp = section.getPropertyByName("BackgroundColor");
        Color bkColor = (Color) paperFillBkColorProp.getObject();
        Propertiable paperFillPatternProp = section.getPropertyByName("FillPattern");
        int fillPattern = ((Number) paperFillPatternProp.getObject()).intValue();
        Propertiable paperBorderStyleProp = section.getPropertyByName("BorderStyle");
        int borderStyle = ((Number) paperBorderStyleProp.getObject()).intValue();
        Propertiable paperPenStyleProp = section.getPropertyByName("PenStyle");
        int penStyle = ((Number) paperPenStyleProp.getObject()).intValue();
        Propertiable paperPenColorProp = section.getPropertyByName("PenColor");
        Color lineColor = (Color) paperPenColorProp.getObject();
        Propertiable paperPenThicknessProp = section.getPropertyByName("PenThickness");
        int penThickness = ((Number) paperPenThicknessProp.getObject()).intValue();
        setChartAreaInfo(section, fillPattern, bkColor, borderStyle, penStyle, lineColor, (int) (Unit.convertUnitToInch(penThickness) * 1440.0d), 1);
        paper3DInfo.setPaperArea(this.chartArea);
        // Angles are reduced modulo 360. Java's % keeps the sign, so -400 becomes -40.
        Propertiable propertyByName = section.getPropertyByName("AngleX");
        short angleX = (short) (((Number) propertyByName.getObject()).intValue() % 360);
        Propertiable propertyByName2 = section.getPropertyByName("AngleY");
        short angleY = (short) (((Number) propertyByName2.getObject()).intValue() % 360);
        Propertiable propertyByName3 = section.getPropertyByName("ScaleX");
        short scaleX = ((Number) propertyByName3.getObject()).shortValue();
        Propertiable propertyByName4 = section.getPropertyByName("ScaleY");
        short scaleY = ((Number) propertyByName4.getObject()).shortValue();
        Propertiable propertyByName5 = section.getPropertyByName("ScaleZ");
        short scaleZ = ((Number) propertyByName5.getObject()).shortValue();
        // Type 1 uses AngleX as rotation and 90 - AngleY as elevation, so AngleY 30 gives 60.
        // Other types use AngleY as rotation, -AngleX as elevation, and the three scales for
        // height, depth and gap.
        if (ctInfo.getChartType() == 1) {
            info3D.setAnRot(angleX);
            info3D.setAnElev((short) (90 - angleY));
        } else {
            info3D.setAnRot(angleY);
            info3D.setAnElev((short) (-angleX));
            info3D.setPcHeight(scaleY);
            info3D.setPcDepth(scaleZ);
            info3D.setPcGap(scaleX);
        }
        ctInfo.setInfo3D(info3D);
        Propertiable bPropertiable = section.getPropertyByName("ShowXGrid");
        boolean showXGrid = ((Boolean) bPropertiable.getObject()).booleanValue();
        LineFormatInfo gridXFormat = null;
        // Each grid line format is built only when its grid is shown; a hidden grid is stored as
        // null.
        if (showXGrid) {
            gridXFormat = new LineFormatInfo();
            Propertiable xGridPenStyleProp = section.getPropertyByName("GridXPenStyle");
            int xGridPenStyle = ((Number) xGridPenStyleProp.getObject()).intValue();
            Propertiable xGridPenColorProp = section.getPropertyByName("GridXPenColor");
            Color xGridPenColor = (Color) xGridPenColorProp.getObject();
            Propertiable xGridPenThicknessProp = section.getPropertyByName("GridXPenThickness");
            int xGridPenThickness = ((Number) xGridPenThicknessProp.getObject()).intValue();
            setLineFormat(gridXFormat, xGridPenStyle, xGridPenColor, (int) (Unit.convertUnitToInch(xGridPenThickness) * 1440.0d));
        }
        paper3DInfo.setGridX(gridXFormat);
        Propertiable bPropertiable2 = section.getPropertyByName("ShowYGrid");
        boolean showYGrid = ((Boolean) bPropertiable2.getObject()).booleanValue();
        LineFormatInfo gridYFormat = null;
        if (showYGrid) {
            gridYFormat = new LineFormatInfo();
            Propertiable yGridPenStyleProp = section.getPropertyByName("GridYPenStyle");
            int yGridPenStyle = ((Number) yGridPenStyleProp.getObject()).intValue();
            Propertiable yGridPenColorProp = section.getPropertyByName("GridYPenColor");
            Color yGridPenColor = (Color) yGridPenColorProp.getObject();
            Propertiable yGridPenThicknessProp = section.getPropertyByName("GridYPenThickness");
            int yGridPenThickness = ((Number) yGridPenThicknessProp.getObject()).intValue();
            setLineFormat(gridYFormat, yGridPenStyle, yGridPenColor, (int) (Unit.convertUnitToInch(yGridPenThickness) * 1440.0d));
        }
        paper3DInfo.setGridY(gridYFormat);
        Propertiable bPropertiable3 = section.getPropertyByName("ShowZGrid");
        boolean showZGrid = ((Boolean) bPropertiable3.getObject()).booleanValue();
        LineFormatInfo gridZFormat = null;
        if (showZGrid) {
            gridZFormat = new LineFormatInfo();
            Propertiable zGridPenStyleProp = section.getPropertyByName("GridZPenStyle");
            int zGridPenStyle = ((Number) zGridPenStyleProp.getObject()).intValue();
            Propertiable zGridPenColorProp = section.getPropertyByName("GridZPenColor");
            Color zGridPenColor = (Color) zGridPenColorProp.getObject();
            Propertiable zGridPenThicknessProp = section.getPropertyByName("GridZPenThickness");
            int zGridPenThickness = ((Number) zGridPenThicknessProp.getObject()).intValue();
            setLineFormat(gridZFormat, zGridPenStyle, zGridPenColor, (int) (Unit.convertUnitToInch(zGridPenThickness) * 1440.0d));
        }
        paper3DInfo.setGridZ(gridZFormat);
        Propertiable bPropertiable4 = section.getPropertyByName("ShowWalls");
        boolean showWall = ((Boolean) bPropertiable4.getObject()).booleanValue();
        // ShowWalls controls the wall and the floor together. srcType 2 and 3 make setAreaFormat
        // read the XYWall* and Floor* texture and gradient properties.
        if (showWall) {
            AreaFormatInfo wallFormat = new AreaFormatInfo();
            Propertiable xyWallPatternProp = section.getPropertyByName("XYWallFillPattern");
            int wallPattern = ((Number) xyWallPatternProp.getObject()).intValue();
            Propertiable xyWallBkColorProp = section.getPropertyByName("XYWallBackgroundColor");
            Color wallColor = (Color) xyWallBkColorProp.getObject();
            setAreaFormat(section, wallFormat, wallPattern, wallColor, 2);
            paper3DInfo.setWall(wallFormat);
            AreaFormatInfo floorFormat = new AreaFormatInfo();
            Propertiable floorPatternProp = section.getPropertyByName("FloorFillPattern");
            int floorPattern = ((Number) floorPatternProp.getObject()).intValue();
            Propertiable floorBkColorProp = section.getPropertyByName("FloorBackgroundColor");
            Color floorColor = (Color) floorBkColorProp.getObject();
            setAreaFormat(section, floorFormat, floorPattern, floorColor, 3);
            paper3DInfo.setFloor(floorFormat);
        }
        Propertiable bPropertiable5 = section.getPropertyByName("ShowAxisX");
        boolean showXAxis = ((Boolean) bPropertiable5.getObject()).booleanValue();
        if (showXAxis) {
            AxisInfo axisXInfo = new AxisInfo();
            Propertiable xTickTypeProp = section.getPropertyByName("TickMarkTypeX");
            int xTickType = ((Number) xTickTypeProp.getObject()).intValue();
            Propertiable xShowTicksProp = section.getPropertyByName("ShowTickMarkLabelsX");
            boolean xShowTicks = ((Boolean) xShowTicksProp.getObject()).booleanValue();
            Propertiable propertyByName6 = section.getPropertyByName("LabelEveryNTickMarksX");
            short xNDrawn = ((Number) propertyByName6.getObject()).shortValue();
            Propertiable xAxisPenStyleProp = section.getPropertyByName("AxisXPenStyle");
            int xAxisPenStyle = ((Number) xAxisPenStyleProp.getObject()).intValue();
            Propertiable xAxisPenColorProp = section.getPropertyByName("AxisXPenColor");
            Color xAxisLineColor = (Color) xAxisPenColorProp.getObject();
            Propertiable xAxisPenThicknessProp = section.getPropertyByName("AxisXPenThickness");
            int xAxisPenThickness = ((Number) xAxisPenThicknessProp.getObject()).intValue();
            Propertiable xAxisFontFaceProp = section.getPropertyByName("AxisXFontFace");
            String xAxisFontName = (String) xAxisFontFaceProp.getObject();
            Propertiable xAxisFontStyleProp = section.getPropertyByName("AxisXFontStyle");
            int xAxisFontStyle = ((Number) xAxisFontStyleProp.getObject()).intValue();
            Propertiable xAxisFontSizeProp = section.getPropertyByName("AxisXFontSize");
            int xAxisFontSize = ((Number) xAxisFontSizeProp.getObject()).intValue();
            Propertiable xAxisFontUnderlineProp = section.getPropertyByName("AxisXFontUnderline");
            int xAxisFontUnderline = ((Number) xAxisFontUnderlineProp.getObject()).intValue();
            Propertiable xAxisFontStrickoutProp = section.getPropertyByName("AxisXFontStrikeThrough");
            int xAxisFontStrickout = ((Number) xAxisFontStrickoutProp.getObject()).intValue();
            Propertiable xAxisFontColorProp = section.getPropertyByName("AxisXColor");
            Color xAxisColor = (Color) xAxisFontColorProp.getObject();
            Propertiable xAxisFontEffectProp1 = section.getPropertyByName("AxisXFontSpecialEffect1");
            int xAxisSpecialEffect1 = ((Number) xAxisFontEffectProp1.getObject()).intValue();
            Propertiable xAxisFontEffectProp2 = section.getPropertyByName("AxisXFontSpecialEffect2");
            int xAxisSpecialEffect2 = ((Number) xAxisFontEffectProp2.getObject()).intValue();
            Propertiable xAxisFontRotationProp = section.getPropertyByName("AxisXFontRotation");
            int xAxisFontRotation = ((Number) xAxisFontRotationProp.getObject()).intValue();
            setAxis(axisXInfo, xTickType, xShowTicks, xNDrawn, xAxisPenStyle, xAxisLineColor, (int) (Unit.convertUnitToInch(xAxisPenThickness) * 1440.0d), xAxisFontName, xAxisFontStyle, (int) (Unit.convertUnitToInch(xAxisFontSize) * 1440.0d), xAxisFontUnderline, xAxisFontStrickout, xAxisColor, xAxisSpecialEffect1, xAxisSpecialEffect2, xAxisFontRotation);
            paper3DInfo.setXAxis(axisXInfo);
        } else {
            // Without an X axis the category names are dropped from the chart.
            ctInfo.setCatName(null);
        }
        Propertiable bPropertiable6 = section.getPropertyByName("ShowAxisY");
        boolean showYAxis = ((Boolean) bPropertiable6.getObject()).booleanValue();
        if (showYAxis) {
            YAxisInfo axisYInfo = new YAxisInfo();
            Propertiable yTickTypeProp = section.getPropertyByName("TickMarkTypeY");
            int yTickType = ((Number) yTickTypeProp.getObject()).intValue();
            Propertiable yShowTicksProp = section.getPropertyByName("ShowTickMarkLabelsY");
            boolean yShowTicks = ((Boolean) yShowTicksProp.getObject()).booleanValue();
            Propertiable yAxisPenStyleProp = section.getPropertyByName("AxisYPenStyle");
            int yAxisPenStyle = ((Number) yAxisPenStyleProp.getObject()).intValue();
            Propertiable yAxisPenColorProp = section.getPropertyByName("AxisYPenColor");
            Color yAxisLineColor = (Color) yAxisPenColorProp.getObject();
            Propertiable yAxisPenThicknessProp = section.getPropertyByName("AxisYPenThickness");
            int yAxisPenThickness = ((Number) yAxisPenThicknessProp.getObject()).intValue();
            Propertiable yAxisFontFaceProp = section.getPropertyByName("AxisYFontFace");
            String yAxisFontName = (String) yAxisFontFaceProp.getObject();
            Propertiable yAxisFontStyleProp = section.getPropertyByName("AxisYFontStyle");
            int yAxisFontStyle = ((Number) yAxisFontStyleProp.getObject()).intValue();
            Propertiable yAxisFontSizeProp = section.getPropertyByName("AxisYFontSize");
            int yAxisFontSize = ((Number) yAxisFontSizeProp.getObject()).intValue();
            Propertiable yAxisFontUnderlineProp = section.getPropertyByName("AxisYFontUnderline");
            int yAxisFontUnderline = ((Number) yAxisFontUnderlineProp.getObject()).intValue();
            Propertiable yAxisFontStrickoutProp = section.getPropertyByName("AxisYFontStrikeThrough");
            int yAxisFontStrickout = ((Number) yAxisFontStrickoutProp.getObject()).intValue();
            Propertiable yAxisFontColorProp = section.getPropertyByName("AxisYColor");
            Color yAxisColor = (Color) yAxisFontColorProp.getObject();
            Propertiable yAxisFontEffectProp1 = section.getPropertyByName("AxisYFontSpecialEffect1");
            int yAxisSpecialEffect1 = ((Number) yAxisFontEffectProp1.getObject()).intValue();
            Propertiable yAxisFontEffectProp2 = section.getPropertyByName("AxisYFontSpecialEffect2");
            int yAxisSpecialEffect2 = ((Number) yAxisFontEffectProp2.getObject()).intValue();
            Propertiable yAxisFontRotationProp = section.getPropertyByName("AxisYFontRotation");
            int yAxisFontRotation = ((Number) yAxisFontRotationProp.getObject()).intValue();
            // The Y axis labels every tick mark (argument 1), unlike X and Z, which read
            // LabelEveryNTickMarks.
            setAxis(axisYInfo, yTickType, yShowTicks, (short) 1, yAxisPenStyle, yAxisLineColor, (int) (Unit.convertUnitToInch(yAxisPenThickness) * 1440.0d), yAxisFontName, yAxisFontStyle, (int) (Unit.convertUnitToInch(yAxisFontSize) * 1440.0d), yAxisFontUnderline, yAxisFontStrickout, yAxisColor, yAxisSpecialEffect1, yAxisSpecialEffect2, yAxisFontRotation);
            double increment = 0.0d;
            int yDrawn = ((Number) section.getPropertyByName("NumberOfTickMarks").getObject()).intValue();
            double yMax = ((Number) section.getPropertyByName("MaxValue").getObject()).doubleValue();
            double yMin = ((Number) section.getPropertyByName("MinValue").getObject()).doubleValue();
            // A positive NumberOfTickMarks divides yRange by that count; otherwise AxisIncrement
            // is used. A negative or zero result is stored as 0.
            if (yDrawn > 0) {
                increment = this.yRange / yDrawn;
            } else {
                Propertiable propertyByName7 = section.getPropertyByName("AxisIncrement");
                increment = ((Number) propertyByName7.getObject()).doubleValue();
            }
            axisYInfo.setMaxValue(yMax);
            axisYInfo.setMinValue(yMin);
            if (increment <= 0.0d) {
                increment = 0.0d;
            }
            axisYInfo.setIncrement(increment);
            paper3DInfo.setYAxis(axisYInfo);
        }
        Propertiable bPropertiable7 = section.getPropertyByName("ShowAxisZ");
        boolean showZAxis = ((Boolean) bPropertiable7.getObject()).booleanValue();
        if (showZAxis) {
            AxisInfo axisZInfo = new AxisInfo();
            Propertiable zTickTypeProp = section.getPropertyByName("TickMarkTypeZ");
            int zTickType = ((Number) zTickTypeProp.getObject()).intValue();
            Propertiable zShowTicksProp = section.getPropertyByName("ShowTickMarkLabelsZ");
            boolean zShowTicks = ((Boolean) zShowTicksProp.getObject()).booleanValue();
            Propertiable propertyByName8 = section.getPropertyByName("LabelEveryNTickMarksZ");
            short zNDrawn = ((Number) propertyByName8.getObject()).shortValue();
            Propertiable zAxisPenStyleProp = section.getPropertyByName("AxisZPenStyle");
            int zAxisPenStyle = ((Number) zAxisPenStyleProp.getObject()).intValue();
            Propertiable zAxisPenColorProp = section.getPropertyByName("AxisZPenColor");
            Color zAxisLineColor = (Color) zAxisPenColorProp.getObject();
            Propertiable zAxisPenTickness = section.getPropertyByName("AxisZPenThickness");
            int zAxisTickness = ((Number) zAxisPenTickness.getObject()).intValue();
            Propertiable zAxisFontFaceProp = section.getPropertyByName("AxisZFontFace");
            String zAxisFontName = (String) zAxisFontFaceProp.getObject();
            Propertiable zAxisFontStyleProp = section.getPropertyByName("AxisZFontStyle");
            int zAxisFontStyle = ((Number) zAxisFontStyleProp.getObject()).intValue();
            Propertiable zAxisFontSizeProp = section.getPropertyByName("AxisZFontSize");
            int zAxisFontSize = ((Number) zAxisFontSizeProp.getObject()).intValue();
            Propertiable zAxisFontUnderlineProp = section.getPropertyByName("AxisZFontUnderline");
            int zAxisFontUnderline = ((Number) zAxisFontUnderlineProp.getObject()).intValue();
            Propertiable zAxisFontStrickoutProp = section.getPropertyByName("AxisZFontStrikeThrough");
            int zAxisFontStrickout = ((Number) zAxisFontStrickoutProp.getObject()).intValue();
            Propertiable zAxisFontColorProp = section.getPropertyByName("AxisZColor");
            Color zAxisColor = (Color) zAxisFontColorProp.getObject();
            Propertiable zAxisFontEffectProp1 = section.getPropertyByName("AxisZFontSpecialEffect1");
            int zAxisSpecialEffect1 = ((Number) zAxisFontEffectProp1.getObject()).intValue();
            Propertiable zAxisFontEffectProp2 = section.getPropertyByName("AxisZFontSpecialEffect2");
            int zAxisSpecialEffect2 = ((Number) zAxisFontEffectProp2.getObject()).intValue();
            Propertiable zAxisFontRotationProp = section.getPropertyByName("AxisZFontRotation");
            int zAxisFontRotation = ((Number) zAxisFontRotationProp.getObject()).intValue();
            setAxis(axisZInfo, zTickType, zShowTicks, zNDrawn, zAxisPenStyle, zAxisLineColor, (int) (Unit.convertUnitToInch(zAxisTickness) * 1440.0d), zAxisFontName, zAxisFontStyle, (int) (Unit.convertUnitToInch(zAxisFontSize) * 1440.0d), zAxisFontUnderline, zAxisFontStrickout, zAxisColor, zAxisSpecialEffect1, zAxisSpecialEffect2, zAxisFontRotation);
            paper3DInfo.setZAxis(axisZInfo);
        }
        this.chartInfo.setPaperInfo(paper3DInfo);
    }

    /**
     * Gives every series pattern the same border object: color 0, pattern 5, weight -1. A series
     * without patterns gets one pattern holding that border and the chart's data label flag. The
     * object is shared, so a later change to one series' border reaches all of them.
     */
    void setSeriesBorders(ChartTypeInfo ctInfo) {
        int serLen = ctInfo.getSeriesSize();
        LineFormatInfo serBorder = new LineFormatInfo(0, (short) 5, (short) -1, (short) 0, this.globalSheet);
        for (int i = 0; i < serLen; i++) {
            SeriesInfo serInfo = ctInfo.getSeries(i);
            SeriesPattern[] sPatterns = serInfo.getSeriesPatterns();
            if (sPatterns != null) {
                for (int j = 0; j < sPatterns.length; j++) {
                    sPatterns[j].setSeriesBorder(serBorder);
                }
            } else {
                SeriesPattern[] patterns = new SeriesPattern[1];
                patterns[0] = new SeriesPattern(serBorder, null, null, ctInfo.getDataLabel(), (short) 0);
                serInfo.setSeriesPatterns(patterns);
            }
        }
    }

    /**
     * Finds the right edge of a picture that starts at loc's left column. The width goes to column
     * units (points times 256 / 5), then whole columns are subtracted left to right while the rest
     * is wider; zero-width columns are passed without moving the edge. A 1-inch picture (3686
     * units) over columns of 2000 and 2000 passes one column, leaving 1686 as right offset.
     */
    void fitPictureColumns(ChartLocInfo loc, int imgWidth, int[] colWidth) {
        short columnNo = loc.getLeft();
        short right = columnNo;
        int index = columnNo;
        int columnWidth = (int) (((Unit.convertUnitToInch(imgWidth) * 72.0d) * 256.0d) / 5.0d);
        while (index < colWidth.length && columnWidth > colWidth[index]) {
            if (colWidth[index] > 0) {
                right = (short) (right + 1);
            }
            columnWidth -= colWidth[index];
            index++;
        }
        // Converts the remainder back to report units. Past the last measured column it is split
        // into default 3800-unit columns, and what is left becomes the offset.
        int rightOffset = Unit.convertInchToUnit(columnWidth * 5.0d / 256 / 72);
        if (index >= colWidth.length && rightOffset > 3800) {
            right = (short) (right + (rightOffset / 3800));
            rightOffset %= 3800;
        }
        // A picture narrower than its first column still spans that whole column with offset 0.
        // Likewise, a span of zero rows is widened to one.
        loc.setRight(right == columnNo ? (short) (right + 1) : right);
        loc.setRightOffset(right == columnNo ? (short) 0 : (short) ((int) (((Unit.convertUnitToInch(rightOffset) * 72.0d) * 256.0d) / 5.0d)));
        loc.setBottom(loc.top == loc.bottom ? (short) (loc.bottom + 1) : loc.bottom);
    }

    /**
     * Works out a shape's page position from the objects its ends are attached to, and stores
     * {top, left, bottom, right} in shapeBounds for layoutCells. Inside a subreport the attach
     * indexes refer to its recorded sections and groups; elsewhere they refer to the page's
     * objects. An end with no attach object falls back to topBound or bottomBound, and an
     * Invisible attach object drops the shape.
     */
    void getShape(DSShape shape) {
        int type = shape.getObjectType();
        int topX;
        int topY;
        int bottomX;
        int bottomY;
        try {
            topX = ((Integer) shape.getPropertyByName("TopAttachPosX").getObject()).intValue();
            topY = ((Integer) shape.getPropertyByName("TopAttachPosY").getObject()).intValue();
            bottomX = ((Integer) shape.getPropertyByName("BottomAttachPosX").getObject()).intValue();
            bottomY = ((Integer) shape.getPropertyByName("BottomAttachPosY").getObject()).intValue();
        } catch (ArrayIndexOutOfBoundsException e) {
            // A shape whose attach positions cannot be read is treated as attached at offset 0, 0.
            bottomY = 0;
            bottomX = 0;
            topY = 0;
            topX = 0;
        }
        int topAttachIndex = shape.getTopAttachIndex();
        int bottomAttachIndex = shape.getBottomAttachIndex();
        // The innermost open subreport's recorded objects, or null outside subreports.
        Vector siblings = this.subReportStack != null && !this.subReportStack.empty() ? (Vector) this.subReportStack.peek() : null;
        JRVisiableResult topObj;
        JRVisiableResult bottomObj;
        if (siblings != null && !siblings.isEmpty()) {
            topObj = topAttachIndex == -1 ? null : (JRVisiableResult) siblings.elementAt(topAttachIndex);
            bottomObj = bottomAttachIndex == -1 ? null : (JRVisiableResult) siblings.elementAt(bottomAttachIndex);
        } else if (topAttachIndex != -1 || bottomAttachIndex != -1) {
            Containable parent = shape.getParent();
            // Walks up to the owning page, whose object list the attach indexes refer to.
            while (!(parent instanceof DSPage)) {
                parent = ((JRObjectResult) parent).getParent();
            }
            topObj = topAttachIndex == -1 ? null : (JRVisiableResult) ((DSPage) parent).getObject(topAttachIndex);
            bottomObj = bottomAttachIndex == -1 ? null : (JRVisiableResult) ((DSPage) parent).getObject(bottomAttachIndex);
        } else {
            topObj = null;
            bottomObj = null;
        }
        int top;
        if (topObj != null) {
            if (((Boolean) topObj.getPropertyByName("Invisible").getObject()).booleanValue()) {
                return;
            }
            // In a section continued from an earlier page, positions are made relative to its
            // visible part by subtracting its start offset.
            if (topObj instanceof DSSection && ((DSSection) topObj).getStartYPos() > 0) {
                topY -= ((DSSection) topObj).getStartYPos();
            }
            // pointOf gives the attach object's page position; the shape's offset within that
            // object is added to it.
            Point point = pointOf(topObj);
            topX += point.x;
            top = topY + point.y;
        } else {
            top = this.topBound;
        }
        int bottom;
        if (bottomObj != null) {
            if (((Boolean) bottomObj.getPropertyByName("Invisible").getObject()).booleanValue()) {
                return;
            }
            // Section ends get the same start-offset correction as the top end.
            if (bottomObj instanceof DSSection) {
                // a line ending at the section's bottom edge snaps to it
                if (type == 22 && Unit.convertUnitToInch(bottomObj.getHeight()) - Unit.convertUnitToInch(bottomY) <= 0.015) {
                    bottomY = bottomObj.getHeight();
                }
                if (((DSSection) bottomObj).getStartYPos() > 0) {
                    bottomY -= ((DSSection) bottomObj).getStartYPos();
                }
            }
            Point point = pointOf(bottomObj);
            bottomX += point.x;
            bottom = bottomY + point.y;
        } else {
            bottom = this.bottomBound;
        }
        if (this.shapeBounds == null) {
            this.shapeBounds = new Hashtable();
        }
        // Adds the page-level offset at the bottom of the offsets stack, not the innermost one,
        // because pointOf already adds every container's position.
        Offset off = (Offset) this.offsets.elementAt(0);
        this.shapeBounds.put(shape, new int[]{top + off.dy, topX + off.dx, bottom + off.dy, bottomX + off.dx});
    }

    /**
     * Sums the position of an object and of each container above it up to the page. It uses getY,
     * so continued containers count from their visible start.
     */
    private Point pointOf(JRVisiableResult obj) {
        Containable parent = obj.getParent();
        int x = obj.getX();
        int y = getY(obj, parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);
        while (!(parent instanceof DSPage)) {
            JRVisiableResult body = (JRVisiableResult) parent;
            parent = ((JRObjectResult) parent).getParent();
            x += body.getX();
            y += getY(body, parent instanceof JRVisiableResult ? ((JRVisiableResult) parent).getStartYPos() : 0);
        }
        return new Point(x, y);
    }

    /**
     * Writes one output item produced by a Column to the current sheet, or queues it when it can
     * only be placed later. line is the row within the sheet; column gives the column index and
     * the communicator position.
     */
    void writeObj(Object rslt, Object c, int line, Column column) {
        if (c instanceof DSChartPlatform) {
            // Rebuilds the chart's key from the same parts buildChart used. The page number is the
            // page's number within its communicator plus that communicator's start page minus 1,
            // so page 2 of a communicator starting at page 7 is page 8.
            int stubNo = column.commIndex;
            Propertiable propertiable = ((DSChartPlatform) c).getPropertyByName("X");
            int x = ((Number) propertiable.getObject()).intValue();
            Propertiable propertiable2 = ((DSChartPlatform) c).getPropertyByName("Y");
            int y = ((Number) propertiable2.getObject()).intValue();
            Containable parent = ((JRObjectResult) c).getParent();
            Containable uParent = parent;
            while (uParent != null && !(uParent instanceof DSPage)) {
                uParent = ((JRObjectResult) uParent).getParent();
            }
            int pageNo = ((CommuInfo) this.commuStack.get(stubNo)).startPage;
            int pageNo2 = ((DSPage) uParent).getPageNum() + pageNo - 1;
            String key = "" + ((DSChartPlatform) c).getTemplateIndex() + '*' + pageNo2 + '*' + x + '*' + y + '$' + stubNo;
            String newKey = "";
            int index = 0;
            // The key's counter advances once per occurrence, so the nth chart with the same key
            // finds the nth ChartInfo stored by buildChart.
            if (this.chartCounts.get(key) != null) {
                index = ((Integer) this.chartCounts.get(key)).intValue() + 1;
                this.chartCounts.put(key, new Integer(index));
                newKey = key + '_' + index;
            } else {
                this.chartCounts.put(key, new Integer(index));
                newKey = key + '_' + index;
            }
            this.chartInfo = (ChartInfo) this.chartInfos.get(newKey);
            this.chartLoc = this.chartInfo.getChartLocInfo();
            // Keeps the chart's row span but moves it to start at this sheet row.
            int chartHeight = this.chartLoc.bottom - this.chartLoc.top;
            this.chartLoc.setTop((short) line);
            this.chartLoc.setBottom((short) (line + chartHeight));
            this.chartInfo.setChartLocInfo(this.chartLoc);
            this.chartInfos.put(newKey, this.chartInfo);
            // ChartCell stores the communicator position and occurrence number, so writeSheet can
            // rebuild the full key.
            this.chartCells.add(new ChartCell(stubNo, index, (DSChartPlatform) c));
        } else if (c instanceof DSPicture) {
            int newLine = line;
            Propertiable propertiable3 = ((DSPicture) c).getPropertyByName("Height");
            int mTot = ((Number) propertiable3.getObject()).intValue();
            // Counts rows at 1000 units each: a height of 2500 adds 2 rows.
            if (mTot > 1000) {
                newLine += mTot / 1000;
                mTot %= 1000;
            }
            // Start and end columns are both column.index here; writeSheet moves the end once
            // column widths are known.
            ChartLocInfo loc = new ChartLocInfo((short) column.index, (short) 0, (short) line, (short) 0, (short) column.index, (short) 0, (short) newLine, (short) 0);
            if (this.imageStack == null) {
                this.imageStack = new Stack();
            }
            this.imageStack.push(new ImageCell(loc, (DSPicture) c));
        } else if (c instanceof Blank) {
            Blank cell = (Blank) c;
            if (cell instanceof BLabel) {
                this.sheet.addLabel((BLabel) cell, this.globalSheet);
            } else {
                this.sheet.addCell(cell);
            }
        } else if (c instanceof Biff[]) {
            Biff[] cell2 = (Biff[]) c;
            if (cell2[0] instanceof BLabel) {
                this.sheet.addLabel((BLabel) cell2[0], this.globalSheet);
            } else {
                this.sheet.addCell((Blank) cell2[0]);
            }
            // A second element that is a hyperlink belongs to the same cell.
            if (cell2[1] instanceof HLink) {
                if (((HLink) cell2[1]).type != 8) {
                    this.sheet.addHyperLink((HLink) cell2[1], this.globalSheet, this.communicator.getEncoding(), null, true);
                } else {
                    // page links are resolved once all sheets are known
                    this.links.put(cell2[1], new Integer(this.sheetIndex));
                }
            }
        } else if (c instanceof HLink) {
            this.sheet.addHyperLink((HLink) c, this.globalSheet, this.communicator.getEncoding(), null, false);
        } else if (c instanceof ImageLink) {
            int newLine2 = line;
            int h = ((ImageLink) c).height;
            if (((ImageLink) c).link != null) {
                if (h > 1000) {
                    newLine2 += h / 1000;
                    h %= 1000;
                }
            } else {
                // An image link without a target takes one row, whose height is set to a third of
                // the image height.
                newLine2++;
                this.sheet.setRowHeight(line, (short) (h / 3));
            }
            ChartLocInfo loc2 = new ChartLocInfo((short) column.index, (short) 0, (short) line, (short) 0, (short) column.index, (short) 0, (short) newLine2, (short) 0);
            ((ImageLink) c).setLocation(loc2);
            if (this.imageStack == null) {
                this.imageStack = new Stack();
            }
            this.imageStack.push(c);
        }
    }

    /**
     * Chooses a gradient angle and contrast from the direction between the start point (px, py)
     * and the end point (dx, dy). Pattern 0 with start (10, 50) and end (90, 50) runs left to
     * right at one level, giving angle 1 and contrast 100. Pattern 2 gives angle 5. When the two
     * points coincide, angle becomes -1 and the area gets a plain fore color instead.
     */
    void setGradient(AreaFormatInfo fmt, int patt, int foreColor, int backColor, int px, int py, int dx, int dy) {
        int angle = 0;
        int contrast = 0;
        // Any pattern other than 0, 1 and 2 keeps angle 0 and contrast 0 and still becomes a
        // gradient.
        switch (patt) {
            case 0:
                if (px < dx) {
                    if (py < dy) {
                        angle = 3;
                        contrast = 100;
                        break;
                    } else if (py == dy) {
                        angle = 1;
                        contrast = 100;
                        break;
                    } else {
                        angle = 2;
                        contrast = 100;
                        break;
                    }
                } else if (px > dx) {
                    if (py < dy) {
                        angle = 2;
                        contrast = 0;
                        break;
                    } else if (py == dy) {
                        angle = 1;
                        contrast = 0;
                        break;
                    } else {
                        angle = 3;
                        contrast = 0;
                        break;
                    }
                } else if (py < dy) {
                    angle = 0;
                    contrast = 0;
                    break;
                } else if (py > dy) {
                    angle = 0;
                    contrast = 100;
                    break;
                } else {
                    angle = -1;
                    break;
                }
            case 1:
                if (px < dx) {
                    if (py < dy) {
                        angle = 3;
                        contrast = -50;
                        break;
                    } else if (py == dy) {
                        angle = 1;
                        contrast = -50;
                        break;
                    } else {
                        angle = 2;
                        contrast = -50;
                        break;
                    }
                } else if (px > dx) {
                    if (py < dy) {
                        angle = 2;
                        contrast = 100;
                        break;
                    } else if (py == dy) {
                        angle = 1;
                        contrast = 100;
                        break;
                    } else {
                        angle = 3;
                        contrast = 100;
                        break;
                    }
                } else if (py < dy) {
                    angle = 0;
                    contrast = -50;
                    break;
                } else if (py == dy) {
                    angle = -1;
                    break;
                } else {
                    angle = 0;
                    contrast = 100;
                    break;
                }
            case 2:
                angle = 5;
                contrast = 0;
                break;
        }
        if (angle != -1) {
            fmt.setGradientInfo(new GradientInfo(foreColor, backColor, angle, contrast, this.globalSheet));
        } else {
            fmt.setForeColor(foreColor, this.globalSheet);
        }
    }

    /**
     * Gives every first-pass column key a column number. Cells are sorted left to right, and the
     * leftmost remaining cell becomes an anchor that collects all cells close enough to share its
     * column. The process repeats with the next leftmost cell until none are left.
     */
    void assignColumnPositions() {
        // Insertion sort of the sample cells: by x ascending and, at equal x, wider cell first.
        Cell[] sorted = new Cell[this.cellMap.size()];
        int j = 0;
        Enumeration ef = this.cellMap.elements();
        while (ef.hasMoreElements()) {
            Cell cell = (Cell) ef.nextElement();
            int i = 0;
            while (true) {
                if (i < j) {
                    if (cell.x < sorted[i].x) {
                        break;
                    } else if (cell.x == sorted[i].x && cell.width > sorted[i].width) {
                        break;
                    } else {
                        i++;
                    }
                } else {
                    break;
                }
            }
            System.arraycopy(sorted, i, sorted, i + 1, j - i);
            sorted[i] = cell;
            j++;
        }
        // With no cells, cellMap is left as it is and position stays 0.
        if (sorted.length == 0) {
            return;
        }
        // From here on cellMap holds Integer column numbers instead of Cell objects.
        this.cellMap.clear();
        // cells starting near the leftmost remaining cell share its column number
        while (sorted[0] != null) {
            // A cell joins the anchor if it starts before the nearer of anchor.x + 1900 and the
            // anchor's middle, or if its right edge falls before the nearer of anchor.x + 3800 and
            // the anchor's right edge, plus half its own width. With an anchor at 0, width 2000, a
            // cell at 500 joins (500 < 1000); one at 1500, width 3000 does not (4500 is not below
            // 3500).
            int span = sorted[0].x + 1900;
            int check1 = sorted[0].x + (sorted[0].width / 2);
            int end = sorted[0].x + 3800;
            int check2 = sorted[0].x + sorted[0].width;
            // Matched cells are cut out by copying into a fresh array. The tail fills with null,
            // and the outer loop ends when the front slot is null. An anchor at least 2 units wide
            // matches its own test, which is what removes it.
            Cell[] temp = new Cell[sorted.length];
            this.cellMap.put(String.valueOf(sorted[0].x) + '*' + String.valueOf(sorted[0].width), new Integer(this.position));
            for (int i2 = 0; i2 < j; i2++) {
                if (sorted[i2].x < (span > check1 ? check1 : span) || sorted[i2].x + sorted[i2].width < (end > check2 ? check2 : end) + (sorted[i2].width / 2)) {
                    this.cellMap.put(String.valueOf(sorted[i2].x) + '*' + String.valueOf(sorted[i2].width), new Integer(this.position));
                    if (i2 != 0) {
                        System.arraycopy(sorted, 0, temp, 0, i2);
                    }
                    System.arraycopy(sorted, i2 + 1, temp, i2, sorted.length - 1 - i2);
                    sorted = temp;
                    j--;
                    i2--;
                }
            }
            // Each group gets the next number, so columns are numbered left to right.
            this.position++;
        }
    }

    /**
     * Tick type 0 maps to 0, 2 to 1 and 3 to 3; any other maps to 2. The axis line goes through
     * setLineFormat and the label font through setFontInfo with alignment 0.
     */
    void setAxis(AxisInfo info, int type, boolean showTicks, short every, int axisStyle, Color axisColor, int axisThickness, String fontName, int fontStyle, int fontSize, int underLine, int strikeOut, Color fontColor, int fontEffect, int fontEffect2, int rotation) {
        byte xType = 2;
        switch (type) {
            case 0:
                xType = 0;
                break;
            case 2:
                xType = 1;
                break;
            case 3:
                xType = 3;
                break;
        }
        info.setTickType(xType);
        info.setShowLabel(showTicks);
        info.setNTick(every);
        LineFormatInfo axisLine = new LineFormatInfo();
        setLineFormat(axisLine, axisStyle, axisColor, axisThickness);
        info.setAxisLine(axisLine);
        FontInfo labelInfo = new FontInfo();
        setFontInfo(fontName, fontStyle, fontSize, fontColor, underLine, strikeOut, fontEffect, fontEffect2, rotation, 0, this.globalSheet, labelInfo);
        info.setLabelInfo(labelInfo);
    }

    /**
     * Builds a fill and a border and stores them in chartArea, where the caller must pick them up
     * before the next call replaces them. Border styles 1 to 3 set border 4, style 4 uses the
     * given pen, and other styles leave the border format empty. charAreaEnum picks which texture
     * and gradient property group setAreaFormat reads.
     */
    void setChartAreaInfo(PropertySetable section, int fillPattern, Color color, int borderStyle, int penStyle, Color lineColor, int borderWidth, int charAreaEnum) {
        AreaFormatInfo fillStyle = new AreaFormatInfo();
        LineFormatInfo borderInfo = new LineFormatInfo();
        setAreaFormat(section, fillStyle, fillPattern, color, charAreaEnum);
        this.chartArea = new ChartAreaInfo(borderInfo, fillStyle);
        switch (borderStyle) {
            case 1:
            case 2:
            case 3:
                this.chartArea.setBorder((short) 4);
                return;
            case 4:
                setLineFormat(borderInfo, penStyle, lineColor, borderWidth);
                this.chartArea.setBorderFormat(borderInfo);
                return;
            default:
                return;
        }
    }

    @SneakyThrows
    void writeSheet() {
        // psize[c] holds the widest width set so far for column c, in column units.
        int[] psize = new int[this.totalColumns];
        this.chartCells = new ArrayList();
        // Chart key counters restart per sheet, so writeObj counts occurrences the same way
        // buildChart and layoutCells did; the keys include the page number, so per-page counts
        // carry over unchanged.
        if (this.chartCounts != null && this.chartCounts.size() != 0) {
            this.chartCounts.clear();
        }
        this.sheet = new Worksheet(this.communicator.getEncoding());
        this.sheet.setPrintLandscape(this.isLandscape);
        int size = this.result.size();
        for (int i = 0; i < size; i++) {
            Record row = (Record) this.result.firstElement();
            this.result.removeElementAt(0);
            int len = row.columns.size();
            // Columns past 256 in a record are not written.
            int colNnum = len > 256 ? 256 : len;
            for (int j2 = 0; j2 < colNnum; j2++) {
                Column column = (Column) row.columns.get(j2);
                if (column.field != null) {
                    Object field = column.field;
                    int w = 0;
                    if (field instanceof DSField) {
                        // Field width in points times 256 / 5; a 1-inch field gives 3686.
                        w = (int) (((Unit.convertUnitToInch(((DSField) field).getWidth()) * 72.0d) * 256.0d) / 5.0d);
                    } else if (field instanceof SumInfo) {
                        w = (int) (((Unit.convertUnitToInch(((DSField) ((SumInfo) field).o).getWidth()) * 72.0d) * 256.0d) / 5.0d);
                    }
                    // A column only grows: its width is set again only when a wider field appears.
                    if (w > psize[column.index]) {
                        this.sheet.setColumnWidth((short) column.index, (short) w);
                        psize[column.index] = w;
                    }
                    // getField returns either a single item or a Vector of items, such as a cell
                    // plus its hyperlink; each item goes through writeObj.
                    Object msg = column.getField(i, this.globalSheet, this.isWordWrap);
                    if (msg instanceof Vector) {
                        Vector vt = (Vector) msg;
                        for (int i2 = 0; i2 < vt.size(); i2++) {
                            writeObj(field, vt.elementAt(i2), i, column);
                        }
                    } else {
                        writeObj(field, msg, i, column);
                    }
                } else {
                    // A column without a field yields a label.
                    this.sheet.addLabel((BLabel) column.getField(i, this.globalSheet, this.isWordWrap), this.globalSheet);
                }
            }
        }
        int size2 = this.chartCells.size();
        for (int i3 = 0; i3 < size2; i3++) {
            JRObjectResult obj = ((ChartCell) this.chartCells.get(i3)).platform;
            Propertiable propertiable = obj.getPropertyByName("Width");
            int w2 = ((Number) propertiable.getObject()).intValue();
            Propertiable propertiable2 = obj.getPropertyByName("X");
            int x = ((Number) propertiable2.getObject()).intValue();
            Propertiable propertiable3 = obj.getPropertyByName("Y");
            int y = ((Number) propertiable3.getObject()).intValue();
            Containable parent = obj.getParent();
            Containable uParent = parent;
            while (uParent != null && !(uParent instanceof DSPage)) {
                uParent = ((JRObjectResult) uParent).getParent();
            }
            int stubNo = ((ChartCell) this.chartCells.get(i3)).x;
            int pageNo = ((CommuInfo) this.commuStack.get(stubNo)).startPage;
            int pageNo2 = ((DSPage) uParent).getPageNum() + pageNo - 1;
            // Same key as writeObj built, with the occurrence number that ChartCell stored.
            String key = "" + obj.getTemplateIndex() + '*' + pageNo2 + '*' + x + '*' + y + '$' + stubNo + '_' + ((ChartCell) this.chartCells.get(i3)).y;
            // Removing the entry frees it once the chart is written.
            this.chartInfo = (ChartInfo) this.chartInfos.remove(key);
            // The right edge is recomputed from the final column widths only when this.pageNo
            // exceeds 2, which is after at least two pages have been processed; otherwise the span
            // from layoutCells is kept. The steps match fitPictureColumns.
            if (this.pageNo > 2) {
                this.chartLoc = this.chartInfo.getChartLocInfo();
                int columnNo = this.chartLoc.getLeft();
                short right = (short) columnNo;
                int index = columnNo;
                int columnWidth = (int) (((Unit.convertUnitToInch(w2) * 72.0d) * 256.0d) / 5.0d);
                while (index < psize.length && columnWidth > psize[index]) {
                    if (psize[index] > 0) {
                        right = (short) (right + 1);
                    }
                    columnWidth -= psize[index];
                    index++;
                }
                int spare2 = Unit.convertInchToUnit(columnWidth * 5.0d / 256 / 72);
                if (index >= psize.length && spare2 > 3800) {
                    right = (short) (right + (spare2 / 3800));
                    spare2 %= 3800;
                }
                this.chartLoc.setRight(right == columnNo ? (short) (right + 1) : right);
                this.chartLoc.setRightOffset(right == columnNo ? (short) 0 : (short) ((int) (((Unit.convertUnitToInch(spare2) * 72.0d) * 256.0d) / 5.0d)));
                this.chartInfo.setChartLocInfo(this.chartLoc);
            }
            this.sheet.addChart(this.chartInfo, this.globalSheet, this.communicator.getEncoding());
        }
        // imageStack is a Stack, so pictures are written in the reverse of the order writeObj
        // queued them.
        if (this.imageStack != null) {
            int len2 = this.imageStack.size();
            while (--len2 >= 0) {
                Object pendingImage = this.imageStack.pop();
                if (pendingImage instanceof ImageCell) {
                    DSPicture pic = ((ImageCell) pendingImage).picture;
                    Propertiable propertiable4 = pic.getPropertyByName("Width");
                    int picWidth = ((Number) propertiable4.getObject()).intValue();
                    ChartLocInfo picLoc = ((ImageCell) pendingImage).location;
                    fitPictureColumns(picLoc, picWidth, psize);
                    int type = pic.getObjectType();
                    // Type 128 pictures hold a loaded Image; type 129 pictures read their bytes
                    // from a record column.
                    if (type == 128) {
                        writeImage(pic, picLoc);
                    } else if (type == 129) {
                        writeBitmapPicture(pic, picLoc);
                    }
                } else if (pendingImage instanceof ImageLink) {
                    int picWidth2 = ((ImageLink) pendingImage).width;
                    ChartLocInfo picLoc2 = ((ImageLink) pendingImage).location;
                    fitPictureColumns(picLoc2, picWidth2, psize);
                    Image image = ((ImageLink) pendingImage).img;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The image is re-encoded as JPEG at quality 80 before it goes into the sheet.
                    new JpegEncoder(image, 80, baos).Compress();
                    byte[] imgBytes = baos.toByteArray();
                    baos.close();
                    this.sheet.addPicture(this.globalSheet, "picture.jpg", new ImgInfo(picLoc2, imgBytes), ((ImageLink) pendingImage).link);
                }
            }
        }
        this.sheet.converLabel();
        if (this.shapeInfos != null) {
            for (int i4 = 0; i4 < this.shapeInfos.size(); i4++) {
                ShapesInfo shapeInfo = (ShapesInfo) this.shapeInfos.elementAt(i4);
                // Shapes whose sheet type is 4 are not written.
                if (shapeInfo.type != 4) {
                    this.sheet.addShapes(this.globalSheet, shapeInfo);
                }
            }
            this.shapeInfos.clear();
        }
        this.workbook.add(this.sheet);
    }

    /**
     * Copies report font settings into fontInfo and adds the color to globalSheet. fontHeight is
     * already in twentieths of a point. A style of -1 turns bold and italic off; otherwise bit
     * value 1 means bold and bit value 2 means italic, so 3 is both.
     */
    void setFontInfo(String fontFace, int style, int fontHeight, Color color, int underline, int strikeout, int effect1, int effect2, int rotation, int alignment, GlobalWorksheet globalSheet, FontInfo fontInfo) {
        fontInfo.setFontName(Column.getFontName(fontFace));
        if (style != -1) {
            if ((style & 1) == 1) {
                fontInfo.setBoldStyle(true);
            }
            if ((style & 2) == 2) {
                fontInfo.setItalic(true);
            }
        } else {
            boolean italic = false;
            boolean bold = false;
            switch (0) {
                case 1:
                    bold = true;
                    break;
                case 2:
                    italic = true;
                    break;
                case 3:
                    bold = true;
                    italic = true;
                    break;
            }
            fontInfo.setBoldStyle(bold);
            fontInfo.setItalic(italic);
        }
        fontInfo.setFontHeight((short) fontHeight);
        int color2 = 0;
        if (color != null) {
            color2 = color.getRGB() & 0xffffff;
        }
        fontInfo.setColor(color2, globalSheet);
        byte b = 0;
        // Underline codes 1 to 4, 7 and 8 give 1; codes 5 and 6 give 2; anything else gives 0.
        switch (underline) {
            case 0:
                b = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                b = 1;
                break;
            case 5:
            case 6:
                b = 2;
                break;
        }
        fontInfo.setUnderline(b);
        boolean strickout = false;
        boolean shadow = false;
        boolean outline = false;
        switch (strikeout) {
            case 1:
            case 2:
            case 3:
                strickout = true;
                break;
        }
        fontInfo.setStrickout(strickout);
        // Effect 3 is shadow, 4 is outline and 5 is both.
        switch (effect1) {
            case 3:
                shadow = true;
                break;
            case 4:
                outline = true;
                break;
            case 5:
                shadow = true;
                outline = true;
                break;
        }
        fontInfo.setOutline(outline);
        fontInfo.setShadow(shadow);
        short script = 0;
        switch (effect2) {
            case 1:
                script = 1;
                break;
            case 2:
                script = 2;
                break;
        }
        fontInfo.setEffect(script);
        // Rotation r in -90..90 gives 90 + r when positive and -r otherwise (45 gives 135, -30
        // gives 30). 270..360 gives 360 - r (300 gives 60), and -360..-270 gives r + 450 (-300
        // gives 150). Other angles give 0.
        int rotation2 = rotation % 360;
        if (rotation2 >= -90 && rotation2 <= 90) {
            fontInfo.setRotation((short) (rotation2 > 0 ? 90 + rotation2 : -rotation2));
        } else if (rotation2 >= 270 && rotation2 <= 360) {
            fontInfo.setRotation((short) (360 - rotation2));
        } else if (rotation2 >= -360 && rotation2 <= -270) {
            fontInfo.setRotation((short) (360 + rotation2 + 90));
        } else {
            fontInfo.setRotation((short) 0);
        }
        // Default alignment is horizontal 1, vertical 2. Codes 1 and 2 change only the horizontal
        // value; codes 3 and 4 change only the vertical one.
        byte halign = 1;
        byte valign = 2;
        switch (alignment) {
            case 1:
                halign = 2;
                break;
            case 2:
                halign = 3;
                break;
            case 3:
                valign = 1;
                break;
            case 4:
                valign = 3;
                break;
        }
        fontInfo.setHAlignment(halign);
        fontInfo.setVAlignment(valign);
    }

    @SneakyThrows
    void writeBitmapPicture(DSPicture pic, ChartLocInfo loc) {
        Image img = null;
        int borderStyle = 0;
        Propertiable propertiable = pic.getPropertyByName("BorderWidth");
        // Border width in whole points.
        int borderWidthPt = (int) (Unit.convertUnitToInch(((Integer) propertiable.getObject()).intValue()) * 72.0d);
        int[] frameStyle = new int[4];
        int sum = 0;
        int i = 4;
        // Reads the four frame side styles; their sum only shows whether any side is set.
        while (--i >= 0) {
            Propertiable propertiable2 = pic.getPropertyByName(Column.BORDERLINENAME[i]);
            frameStyle[i] = ((Integer) propertiable2.getObject()).intValue();
            sum += frameStyle[i];
        }
        DbBinary dbBinary = (DbBinary) pic.getRecord().getCell((String) pic.getPropertyByName("ColumnName").getObject());
        if (!dbBinary.isNull()) {
            byte[] data = dbBinary.get();
            Propertiable propertiable3 = pic.getPropertyByName("MediaType");
            int mediaType = ((Integer) propertiable3.getObject()).intValue();
            if (data != null) {
                // Media type 2 means the format is detected from the bytes. Type 0 is decoded by
                // the toolkit, and type 1 is read as a BMP.
                if (mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(data);
                }
                if (mediaType == 0) {
                    img = toolkit.createImage(data);
                } else if (mediaType == 1) {
                    BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
                    if (bmpReader != null) {
                        img = toolkit.createImage(bmpReader.getMemImgSrc());
                    }
                }
            }
        }
        if (img != null) {
            Color lineColor = null;
            int borderColor = -1;
            if (sum > 0) {
                Propertiable propertiable4 = pic.getPropertyByName("BorderColor");
                lineColor = (Color) propertiable4.getObject();
            }
            if (lineColor != null) {
                borderColor = lineColor.getRGB() & 0xffffff;
            }
            int frame;
            // The first set side, in the order index 2, 1, 0, 3, decides the border style for the
            // whole picture.
            if (frameStyle[2] != 0) {
                frame = frameStyle[2];
            } else if (frameStyle[1] != 0) {
                frame = frameStyle[1];
            } else if (frameStyle[0] != 0) {
                frame = frameStyle[0];
            } else if (frameStyle[3] != 0) {
                frame = frameStyle[3];
            } else {
                frame = 0;
            }
            // Frame 0 sets the border color to -1. Frames 1 to 4 give styles 0, 7, 2 and 9.
            switch (frame) {
                case 0:
                    borderColor = -1;
                    break;
                case 1:
                    borderStyle = 0;
                    break;
                case 2:
                    borderStyle = 7;
                    break;
                case 3:
                    borderStyle = 2;
                    break;
                case 4:
                    borderStyle = 9;
                    break;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            new JpegEncoder(img, 80, baos).Compress();
            byte[] imgBytes = baos.toByteArray();
            baos.close();
            this.sheet.addPicture(this.globalSheet, "picture.jpg", new ImgInfo(loc, imgBytes, (short) borderStyle, borderColor, borderWidthPt, (short) 0));
        }
    }

    /**
     * Returns {foreground, background, border} as 24-bit RGB values, with -1 for a missing
     * background. Foreground and border are read without a null check, so the field must have
     * both.
     */
    int[] getColor(DSField field) {
        int[] colors = new int[3];
        Color foreground = (Color) field.getPropertyByName("Foreground").getObject();
        Color background = (Color) field.getPropertyByName("Background").getObject();
        Color borderColor = (Color) field.getPropertyByName("BorderColor").getObject();
        colors[0] = foreground.getRGB() & 0xffffff;
        if (background != null) {
            colors[1] = background.getRGB() & 0xffffff;
        } else {
            colors[1] = -1;
        }
        colors[2] = borderColor.getRGB() & 0xffffff;
        return colors;
    }

    /**
     * Builds a ChartInfo from a chart platform's dataset model and properties, and files it in
     * chartInfos under the chart's key. One dataset gives one chart type. With two, area plus
     * column becomes Bar_Area, line plus line becomes Line_Line, and any other pair becomes
     * Bar_Line. Children add labels, legend and paper; marker charts get markers last, once
     * iconStyle is filled.
     */
    void buildChart(DSChartPlatform platform) {
        Propertiable propertiable = platform.getPropertyByName("GroupValueFormat");
        String groupValueFormat = (String) propertiable.getObject();
        ChartTypeInfo ctypeInfo = null;
        Info3D info3D = null;
        ChartDataSetModel dsModel = platform.createChartDataSetModel();
        ChartDataSetInfo[] dsInfos = dsModel.getDatasetInfos();
        // The 3D effect is read from the first dataset only.
        boolean is3D = chart.data.ChartTypeInfo.getEffect(dsInfos[0].getChartType()) == 4096;
        int chartOption = 1;
        if (dsInfos.length == 1) {
            int ctype = dsInfos[0].getChartType();
            int chartType = chart.data.ChartTypeInfo.getPrimType(ctype);
            int chartStyle = chart.data.ChartTypeInfo.getSubType(ctype);
            // Primary type 7 is replaced by built-in type [0][6]; the model is re-initialised and
            // the new type is read back.
            if (chartType == 7) {
                dsInfos[0] = new ChartDataSetInfo(chart.data.ChartTypeInfo.BUILTINTYPES[0][6]);
                dsModel.init();
                int ctype2 = dsInfos[0].getChartType();
                chartType = chart.data.ChartTypeInfo.getPrimType(ctype2);
                chartStyle = chart.data.ChartTypeInfo.getSubType(ctype2);
            }
            if (is3D) {
                info3D = new Info3D();
                if (chartStyle == 512) {
                    info3D.setCluster(true);
                }
            }
            // Sub types 0, 256, 512 and 768 become sheet style numbers. For columns, 0 gives 2,
            // 256 gives 6, and 512 and 768 give 0; the other families use their own numbers below.
            // chartOption becomes 0 for line, radar, scatter and bubble charts and stays 1
            // otherwise.
            switch (chartType) {
                case 0:
                    switch (chartStyle) {
                        case 0:
                            chartStyle = 2;
                            break;
                        case 256:
                            chartStyle = 6;
                            break;
                        case 512:
                        case 768:
                            chartStyle = 0;
                            break;
                    }
                    ctypeInfo = new ColumnInfo((short) 0, is3D, info3D, (short) chartStyle);
                    break;
                case 1:
                    switch (chartStyle) {
                        case 0:
                            chartStyle = 3;
                            break;
                        case 256:
                            chartStyle = 7;
                            break;
                        case 512:
                        case 768:
                            chartStyle = 1;
                            break;
                    }
                    ctypeInfo = new BarInfo((short) 0, is3D, info3D, (short) chartStyle);
                    break;
                case 2:
                    switch (chartStyle) {
                        case 0:
                            chartStyle = 1;
                            break;
                        case 256:
                            chartStyle = 3;
                            break;
                        case 512:
                        case 768:
                            chartStyle = 0;
                            break;
                    }
                    ctypeInfo = new LineInfo((short) 0, is3D, info3D, (short) chartStyle);
                    chartOption = 0;
                    break;
                case 3:
                    switch (chartStyle) {
                        case 0:
                            chartStyle = 1;
                            break;
                        case 256:
                            chartStyle = 3;
                            break;
                        case 512:
                        case 768:
                            chartStyle = 0;
                            break;
                    }
                    ctypeInfo = new AreaInfo((short) 0, is3D, info3D, (short) chartStyle);
                    break;
                case 4:
                    ctypeInfo = new PieInfo((short) 0, is3D, info3D, (short) 0, (short) 0);
                    break;
                case 5:
                    ctypeInfo = new RadarInfo((short) 0, (short) 0, true);
                    chartOption = 0;
                    break;
                // Scatter style 0 draws no lines, and style 512 draws smooth ones.
                case 8: {
                    boolean smoothLine = false;
                    boolean hasLine = true;
                    switch (chartStyle) {
                        case 0:
                            hasLine = false;
                            break;
                        case 512:
                            smoothLine = true;
                            break;
                    }
                    ctypeInfo = new ScatterInfo((short) 0, false, null, (short) 0);
                    ((ScatterInfo) ctypeInfo).setSmoothLine(smoothLine);
                    ((ScatterInfo) ctypeInfo).setHasLine(hasLine);
                    chartOption = 0;
                    break;
                }
                case 9:
                    ctypeInfo = new ScatterInfo((short) 0, false, null, (short) 1);
                    ((ScatterInfo) ctypeInfo).setBubbleSize((short) 2);
                    chartOption = 0;
                    break;
                // An unlisted primary type falls back to a 2D column chart.
                default:
                    ctypeInfo = new ColumnInfo((short) 0, false, null, (short) 0);
                    break;
            }
        } else if (dsInfos.length == 2) {
            int ctype3 = dsInfos[0].getChartType();
            int ctype1 = dsInfos[1].getChartType();
            int chartType2 = chart.data.ChartTypeInfo.getPrimType(ctype3);
            int chartStyle2 = chart.data.ChartTypeInfo.getSubType(ctype3);
            int chartType1 = chart.data.ChartTypeInfo.getPrimType(ctype1);
            int chartStyle1 = chart.data.ChartTypeInfo.getSubType(ctype1);
            if (chartType2 == 3 && chartType1 == 0) {
                switch (chartStyle2) {
                    case 0:
                        chartStyle2 = 2;
                        break;
                    case 256:
                        chartStyle2 = 6;
                        break;
                    case 512:
                    case 768:
                        chartStyle2 = 0;
                        break;
                }
                ctypeInfo = new Bar_AreaInfo((short) 0, (short) chartStyle2);
            } else if (chartType2 == 2 && chartType1 == 2) {
                switch (chartStyle2) {
                    case 0:
                        chartStyle2 = 1;
                        break;
                    case 256:
                        chartStyle2 = 3;
                        break;
                    case 512:
                    case 768:
                        chartStyle2 = 0;
                        break;
                }
                ctypeInfo = new Line_LineInfo((short) 0, (short) chartStyle2);
                switch (chartStyle1) {
                    case 0:
                        chartStyle1 = 1;
                        break;
                    case 256:
                        chartStyle1 = 3;
                        break;
                    case 512:
                    case 768:
                        chartStyle1 = 0;
                        break;
                }
                ((Line_LineInfo) ctypeInfo).setLineStyle((short) chartStyle1);
                chartOption = 0;
            } else {
                switch (chartStyle2) {
                    case 0:
                        chartStyle2 = 2;
                        break;
                    case 256:
                        chartStyle2 = 6;
                        break;
                    case 512:
                    case 768:
                        chartStyle2 = 0;
                        break;
                }
                ctypeInfo = new Bar_LineInfo((short) 0, (short) chartStyle2);
                switch (chartStyle1) {
                    case 0:
                        chartStyle1 = 1;
                        break;
                    case 256:
                        chartStyle1 = 3;
                        break;
                    case 512:
                    case 768:
                        chartStyle1 = 0;
                        break;
                }
                ((Bar_LineInfo) ctypeInfo).setLineStyle((short) chartStyle1);
                chartOption = 0;
            }
        }
        List catTitles = dsModel.getCategoryNames();
        String[] catAxisNames = new String[catTitles.size()];
        for (int i = 0; i < catAxisNames.length; i++) {
            catAxisNames[i] = catTitles.get(i).toString();
        }
        ctypeInfo.setCatName(catAxisNames);
        List legendLabels = dsModel.getChartDataSets();
        for (int i2 = 0; i2 < dsInfos.length; i2++) {
            int ctype4 = dsInfos[i2].getChartType();
            int chartType3 = chart.data.ChartTypeInfo.getPrimType(ctype4);
            // Series type 0 holds one value per category. 65536 holds x and y points and is read
            // only for primary type 8; 131072 adds z and is read only for type 9. Null values are
            // left at 0.0.
            switch (chart.data.ChartTypeInfo.getSeriesType(ctype4)) {
                case 0: {
                    Chart1DDataSet xySet1 = (Chart1DDataSet) legendLabels.get(i2);
                    int serNo1 = xySet1.getSeriesSize();
                    int colNum = xySet1.getCategorySize();
                    List lgList = xySet1.getFilterLegendSeriesLabels();
                    // A pie takes only series 0, named by the model's first series name. Other
                    // charts take every series, named by the legend labels.
                    if (chartType3 == 4) {
                        double[] yValues1 = new double[colNum];
                        Chart1DDataSeries chartSeries = (Chart1DDataSeries) xySet1.getSeries(0);
                        for (int j2 = 0; j2 < colNum; j2++) {
                            Number val = ((Chart1DDataSeries) xySet1.getSeries(0)).getValue(j2);
                            if (val != null) {
                                yValues1[j2] = val.doubleValue();
                            }
                        }
                        ctypeInfo.addSeries(new SeriesInfo((String) dsModel.getSeriesName(0), yValues1, null));
                    } else {
                        for (int j3 = 0; j3 < serNo1; j3++) {
                            double[] yValues2 = new double[colNum];
                            Chart1DDataSeries chartSeries2 = (Chart1DDataSeries) xySet1.getSeries(j3);
                            for (int j4 = 0; j4 < colNum; j4++) {
                                Number val2 = ((Chart1DDataSeries) xySet1.getSeries(j3)).getValue(j4);
                                if (val2 != null) {
                                    yValues2[j4] = val2.doubleValue();
                                }
                            }
                            ctypeInfo.addSeries(new SeriesInfo((String) lgList.get(j3), yValues2, null));
                        }
                    }
                    break;
                }
                case 65536:
                    if (chartType3 == 8) {
                        Chart2DDataSet xySet2 = (Chart2DDataSet) legendLabels.get(i2);
                        int serNo2 = xySet2.getSeriesSize();
                        int colNum2 = xySet2.getCategorySize();
                        List lgList2 = xySet2.getFilterLegendSeriesLabels();
                        for (int j5 = 0; j5 < serNo2; j5++) {
                            double[] yValues3 = new double[colNum2];
                            double[] xValues = new double[colNum2];
                            Chart2DDataSeries chartSeries3 = (Chart2DDataSeries) xySet2.getSeries(j5);
                            for (int j6 = 0; j6 < colNum2; j6++) {
                                Number x2Val = chartSeries3.getX(j6);
                                Number yVal = chartSeries3.getY(j6);
                                if (x2Val != null) {
                                    xValues[j6] = x2Val.doubleValue();
                                }
                                if (yVal != null) {
                                    yValues3[j6] = yVal.doubleValue();
                                }
                            }
                            Series2VInfo ser2vInfo = new Series2VInfo((String) lgList2.get(j5), xValues, yValues3, null);
                            ((ScatterInfo) ctypeInfo).addSeries(ser2vInfo);
                        }
                    }
                    break;
                case 131072:
                    if (chartType3 == 9) {
                        Chart3DDataSet xySet3 = (Chart3DDataSet) legendLabels.get(i2);
                        int serNo3 = xySet3.getSeriesSize();
                        int colNum3 = xySet3.getCategorySize();
                        List lgList3 = xySet3.getFilterLegendSeriesLabels();
                        for (int j7 = 0; j7 < serNo3; j7++) {
                            double[] yValues4 = new double[colNum3];
                            double[] xValues2 = new double[colNum3];
                            double[] zValues = new double[colNum3];
                            Chart3DDataSeries chartSeries4 = (Chart3DDataSeries) xySet3.getSeries(j7);
                            for (int j8 = 0; j8 < colNum3; j8++) {
                                Number x3Val = chartSeries4.getX(j8);
                                Number yVal2 = chartSeries4.getY(j8);
                                Number zVal = chartSeries4.getZ(j8);
                                if (x3Val != null) {
                                    xValues2[j8] = x3Val.doubleValue();
                                }
                                if (yVal2 != null) {
                                    yValues4[j8] = yVal2.doubleValue();
                                }
                                if (zVal != null) {
                                    zValues[j8] = zVal.doubleValue();
                                }
                            }
                            Series3VInfo ser3vInfo = new Series3VInfo((String) lgList3.get(j7), xValues2, yValues4, zValues, null);
                            ((ScatterInfo) ctypeInfo).addSeries(ser3vInfo);
                        }
                    }
                    break;
            }
        }
        Propertiable paperFillBkColorProp = platform.getPropertyByName("BackgroundColor");
        Color bkColor = (Color) paperFillBkColorProp.getObject();
        Propertiable paperFillPatternProp = platform.getPropertyByName("FillPattern");
        int fillPattern = ((Number) paperFillPatternProp.getObject()).intValue();
        Propertiable paperBorderStyleProp = platform.getPropertyByName("BorderStyle");
        int borderStyle = ((Number) paperBorderStyleProp.getObject()).intValue();
        Propertiable paperPenStyleProp = platform.getPropertyByName("PenStyle");
        int penStyle = ((Number) paperPenStyleProp.getObject()).intValue();
        Propertiable paperPenColorProp = platform.getPropertyByName("PenColor");
        Color lineColor = (Color) paperPenColorProp.getObject();
        Propertiable paperPenThicknessProp = platform.getPropertyByName("PenThickness");
        int penTickness = ((Number) paperPenThicknessProp.getObject()).intValue();
        setChartAreaInfo(platform, fillPattern, bkColor, borderStyle, penStyle, lineColor, (int) (Unit.convertUnitToInch(penTickness) * 1440.0d), 1);
        this.chartInfo = new ChartInfo(0.0f, 0.0f, 0.0f, 0.0f, ctypeInfo, null, null, null, null, null, null, this.chartArea, (short) chartOption, this.globalSheet);
        // Number formats come from four filter lists: primary values go to axis 1, secondary
        // values to 2, categories to 3 and series to 4.
        Propertiable propPerimary = platform.getPropertyByName("PrimaryDataFilter");
        Vector primaryFilter = (Vector) propPerimary.getObject();
        if (primaryFilter != null) {
            setChartFormat(primaryFilter, this.communicator.getEncoding(), 1);
        }
        Propertiable prop2Y = platform.getPropertyByName("SecondaryDataFilter");
        Vector secondaryFilter = (Vector) prop2Y.getObject();
        if (secondaryFilter != null) {
            setChartFormat(secondaryFilter, this.communicator.getEncoding(), 2);
        }
        Propertiable prop2X = platform.getPropertyByName("CategoryFilter");
        Vector categoryFilter = (Vector) prop2X.getObject();
        if (categoryFilter != null) {
            setChartFormat(categoryFilter, this.communicator.getEncoding(), 3);
        }
        Propertiable prop2Z = platform.getPropertyByName("SeriesFilter");
        Vector seriesFilter = (Vector) prop2Z.getObject();
        if (seriesFilter != null) {
            setChartFormat(seriesFilter, this.communicator.getEncoding(), 4);
        }
        int len = ctypeInfo.getSeriesSize();
        // These defaults, 0xffffff and 0, are set only once here. A gradient or texture with a
        // null color therefore reuses the value left by an earlier pattern in the list.
        int foreColorValue = 16777215;
        int backColorValue = 0;
        short dLabel = ctypeInfo.getDataLabel();
        Propertiable prop2Color = platform.getPropertyByName("OuterGroupPatternList");
        Vector patList = (Vector) prop2Color.getObject();
        int patNum = 0;
        ChartFillPattern[] patArray = null;
        int len2 = 0;
        AreaFormatInfo[] areaFormatInfos2 = null;
        if (patList != null) {
            patNum = patList.size();
        }
        if (patNum != 0) {
            patArray = ChartFillPatternTools.getGroupPatterns(patList);
            len2 = patArray.length;
            areaFormatInfos2 = new AreaFormatInfo[len2];
        }
        // For chart type 1, or types 2 and 3 with a single series, a non-empty
        // InnerGroupPatternList replaces the outer list.
        if (ctypeInfo.getChartType() == 1 || ((ctypeInfo.getChartType() == 2 || ctypeInfo.getChartType() == 3) && len == 1)) {
            Propertiable prop2PStyle = platform.getPropertyByName("InnerGroupPatternList");
            Vector patList2 = (Vector) prop2PStyle.getObject();
            patNum = 0;
            if (patList2 != null) {
                patNum = patList2.size();
            }
            if (patNum != 0) {
                patArray = ChartFillPatternTools.getGroupPatterns(patList2);
                len2 = patArray.length;
                areaFormatInfos2 = new AreaFormatInfo[len2];
            }
        }
        for (int k = 0; k < len2; k++) {
            // A null pattern, or a color pattern with no color, gives an empty fill.
            if (patArray[k] == null) {
                areaFormatInfos2[k] = new AreaFormatInfo(0, 0, (short) 0, (short) 0, this.globalSheet);
            } else if (patArray[k] instanceof ChartColorPattern) {
                Color groupColor = ((ChartColorPattern) patArray[k]).getColor();
                if (groupColor != null) {
                    foreColorValue = groupColor.getRGB() & 0xffffff;
                    areaFormatInfos2[k] = new AreaFormatInfo(foreColorValue, 0, (short) 1, (short) 0, this.globalSheet);
                } else {
                    areaFormatInfos2[k] = new AreaFormatInfo(0, 0, (short) 0, (short) 0, this.globalSheet);
                }
            } else if (patArray[k] instanceof ChartGradientPattern) {
                ChartGradientPattern gradientPattern = (ChartGradientPattern) patArray[k];
                int pattern = gradientPattern.getPattern();
                Color startColor = gradientPattern.getStartColor().getColor();
                Color endColor = gradientPattern.getEndColor().getColor();
                if (startColor != null) {
                    foreColorValue = startColor.getRGB() & 0xffffff;
                }
                if (endColor != null) {
                    backColorValue = endColor.getRGB() & 0xffffff;
                }
                Point2D.Float startPoint = gradientPattern.getStartPoint();
                Point2D.Float endPoint = gradientPattern.getEndPoint();
                // Gradient points are mirrored onto 0..100: a start x of 0.25 becomes 75.
                int x1 = (int) ((1.0d - startPoint.getX()) * 100.0d);
                int y1 = (int) ((1.0d - startPoint.getY()) * 100.0d);
                int x2 = (int) ((1.0d - endPoint.getX()) * 100.0d);
                int y2 = (int) ((1.0d - endPoint.getY()) * 100.0d);
                areaFormatInfos2[k] = new AreaFormatInfo();
                setGradient(areaFormatInfos2[k], pattern, foreColorValue, backColorValue, x1, y1, x2, y2);
            } else if (patArray[k] instanceof ChartTexturePattern) {
                ChartTexturePattern textPattern = (ChartTexturePattern) patArray[k];
                int pattern2 = textPattern.getPattern();
                Color foreground = textPattern.getForeground().getColor();
                Color background = textPattern.getBackground().getColor();
                if (foreground != null) {
                    foreColorValue = foreground.getRGB() & 0xffffff;
                }
                if (background != null) {
                    backColorValue = background.getRGB() & 0xffffff;
                }
                areaFormatInfos2[k] = new AreaFormatInfo();
                setPatternColor(areaFormatInfos2[k], foreColorValue, backColorValue, pattern2);
            }
        }
        if (ctypeInfo.getChartType() == 1 || ((ctypeInfo.getChartType() == 2 || ctypeInfo.getChartType() == 3) && len == 1)) {
            // a single series is colored point by point
            if (areaFormatInfos2 != null) {
                // Patterns repeat by point index: 5 points with 2 patterns use 0, 1, 0, 1, 0.
                SeriesInfo serInfo = ctypeInfo.getSeries(0);
                int len3 = serInfo.getValues().length;
                SeriesPattern[] patterns = new SeriesPattern[len3];
                for (int k2 = 0; k2 < len3; k2++) {
                    patterns[k2] = new SeriesPattern((short) k2, null, areaFormatInfos2[k2 % areaFormatInfos2.length], null, dLabel, (short) 0);
                }
                serInfo.setSeriesPatterns(patterns);
            }
        } else if (areaFormatInfos2 != null) {
            // Otherwise each series gets one pattern, again cycling through the list.
            for (int k3 = 0; k3 < len; k3++) {
                SeriesInfo serInfo2 = ctypeInfo.getSeries(k3);
                SeriesPattern pattern3 = new SeriesPattern(null, areaFormatInfos2[k3 % areaFormatInfos2.length], null, dLabel, (short) 0);
                SeriesPattern[] patterns2 = new SeriesPattern[1];
                patterns2[0] = pattern3;
                serInfo2.setSeriesPatterns(patterns2);
            }
        }
        // Child types 69, 70, 72 or 75, and 74 are handled in child order; a legend is added only
        // when ShowLegend is true.
        Vector eleList = platform.getChildren();
        for (int i3 = 0; i3 < eleList.size(); i3++) {
            JRObjectResult object = (JRObjectResult) eleList.elementAt(i3);
            switch (object.getObjectType()) {
                case 69:
                    setChartLabel(object, ctypeInfo);
                    break;
                case 70:
                    Propertiable showLegendProp = object.getPropertyByName("ShowLegend");
                    if (((Boolean) showLegendProp.getObject()).booleanValue()) {
                        setLegend(object, ctypeInfo);
                    }
                    break;
                case 72:
                case 75:
                    set3DChart(ctypeInfo, object, info3D);
                    break;
                case 74:
                    setLineChart(ctypeInfo, object);
                    break;
            }
        }
        int type = ctypeInfo.getChartType();
        if ((type == 4 && !is3D) || type == 16 || type == 15 || type == 6 || (type == 7 && ctypeInfo.getStyle() != 1)) {
            setMarkers(ctypeInfo, len);
        }
        Propertiable propertiable2 = platform.getPropertyByName("X");
        int x = ((Number) propertiable2.getObject()).intValue();
        Propertiable propertiable3 = platform.getPropertyByName("Y");
        int y = ((Number) propertiable3.getObject()).intValue();
        // The key uses the first-pass pageNo and commIndex. publish resets both before the second
        // pass, so layoutCells rebuilds the same keys, and writeObj derives the same page number
        // from commuStack.
        String tempKey = "" + platform.getTemplateIndex() + '*' + this.pageNo + '*' + x + '*' + y + '$' + this.commIndex;
        String tempKey2 = "";
        if (this.chartCounts.get(tempKey) != null) {
            int index = ((Integer) this.chartCounts.get(tempKey)).intValue() + 1;
            this.chartCounts.put(tempKey, new Integer(index));
            tempKey2 = tempKey + '_' + index;
        } else {
            this.chartCounts.put(tempKey, new Integer(0));
            tempKey2 = tempKey + '_' + 0;
        }
        this.chartInfos.put(tempKey2, this.chartInfo);
    }

    /**
     * Creates an image-type cell (type 2) at the picture's position, with default size 3800 by
     * 1000 and the picture's own size. The column key uses 3800, not the picture width, so
     * pictures starting at the same x share one key. Only type 129 pictures add a border color in
     * the first pass.
     */
    void addPictureCell(DSPicture pic, int offset, int type) {
        Offset off = (Offset) this.offsets.peek();
        Propertiable propertiable = pic.getPropertyByName("X");
        int x = ((Number) propertiable.getObject()).intValue() + off.dx;
        Propertiable propertiable2 = pic.getPropertyByName("Width");
        int width = ((Number) propertiable2.getObject()).intValue();
        Propertiable propertiable3 = pic.getPropertyByName("Height");
        int height = ((Number) propertiable3.getObject()).intValue();
        int y = getY(pic, offset) + off.dy;
        Cell cell = new Cell(2, x, y, 3800, 1000, width, height, pic);
        if (this.firstPass) {
            this.key = String.valueOf(x) + '*' + String.valueOf(3800);
            if (this.cellMap.get(this.key) == null) {
                this.cellMap.put(this.key, cell);
            }
            if (type == 129) {
                addPictureColor(pic);
            }
            return;
        }
        this.rowCells.insert(cell);
        this.colCells.insert(cell);
    }

    /**
     * Adds the picture's border color to the palette when one is set.
     */
    void addPictureColor(DSPicture pic) {
        int borderColorValue = -1;
        Propertiable propertiable = pic.getPropertyByName("BorderColor");
        Color borderColor = (Color) propertiable.getObject();
        if (borderColor != null) {
            borderColorValue = borderColor.getRGB() & 0xffffff;
        }
        if (borderColorValue != -1) {
            this.globalSheet.addColor(borderColorValue);
        }
    }

    private int[] sort(Object[] row, int order) {
        int[] sorted = null;
        if (row != null) {
            boolean ordered = true;
            int value = row.length;
            int i = 0;
            sorted = new int[value];
            for (int i2 = 0; i2 < value; i2++) {
                sorted[i2] = i2;
            }
            if (order == 0) {
                return sorted;
            }
            while (ordered) {
                ordered = false;
                for (int i3 = 0; i3 < value - 1; i3++) {
                    int valRel = ((DbValue) row[sorted[i3]]).compareTo((DbValue) row[sorted[i3 + 1]]);
                    if ((order == 1 && valRel == 1) || (order == 2 && valRel == -1)) {
                        i = sorted[i3];
                        sorted[i3] = sorted[i3 + 1];
                        sorted[i3 + 1] = i;
                        ordered = true;
                    }
                }
            }
        }
        return sorted;
    }

    /**
     * Maps a texture index 0..10 to a sheet fill pattern number. Index 11 means no pattern and
     * clears the fill; any other index keeps 3.
     */
    void setPatternColor(AreaFormatInfo fmt, int foreColor, int backColor, int texture) {
        int pattern = 3;
        switch (texture) {
            case 0:
                pattern = 3;
                break;
            case 1:
                pattern = 44;
                break;
            case 2:
                pattern = 19;
                break;
            case 3:
                pattern = 18;
                break;
            case 4:
                pattern = 42;
                break;
            case 5:
                pattern = 13;
                break;
            case 6:
                pattern = 12;
                break;
            case 7:
                pattern = 4;
                break;
            case 8:
                pattern = 34;
                break;
            case 9:
                pattern = 45;
                break;
            case 10:
                pattern = 47;
                break;
            case 11:
                pattern = -1;
                break;
        }
        if (pattern != -1) {
            fmt.setPatternInfo(new PatternInfo(foreColor, backColor, pattern, this.globalSheet));
            return;
        }
        fmt.setPattern((short) 0);
    }

    /**
     * Turns the current page's second-pass cells into a grid and then into Records. Rows come from
     * getRecord and columns from getColumn by number, and each cell is placed in the column that
     * holds it. Charts and pictures get empty rows and columns to span, shape bounds are snapped
     * to grid edges, and buildRecords appends the rows to result.
     */
    void layoutCells() {
        this.chartCount = 0;
        this.maxColumns = 0;
        TableRow rows = new TableRow(1024);
        TableCol cols = new TableCol(16);
        // Each round takes the first remaining cell as row anchor; getRecord removes it and its
        // row mates from rowCells.
        while (this.rowCells.length > 0) {
            Cell cell = this.rowCells.row[0];
            this.rowCells.delete(0);
            rows.add(getRecord(cell));
        }
        // Columns are fetched by number 0..position while colCells still holds cells, so grid
        // column k is column number k.
        for (int i = 0; i <= this.position; i++) {
            if (this.colCells.length != 0) {
                cols.add(getColumn(i));
            }
        }
        int[] minWidths = new int[cols.length];
        for (int i = 0; i < cols.length; i++) {
            minWidths[i] = cols.cols[i].minWidth;
        }
        // place every cell of a row into the column that holds it
        Cell[][] cells = new Cell[rows.length][cols.length];
        // next is the first free slot in the row. A cell whose column k is at or left of next goes
        // into slot next, so two cells in one column sit side by side; a cell further right jumps
        // to slot k. Cells in columns 0 and 2 go to slots 0 and 2; two cells in column 0 go to
        // slots 0 and 1.
        for (int i = 0; i < rows.length; i++) {
            CellRow row = rows.row[i];
            int next = 0;
            for (int j = 0; j < row.length; j++) {
                Cell cell = row.row[j];
                for (int k = 0; k < cols.length; k++) {
                    CellCol col = cols.cols[k];
                    Cell found = this.emptyCell;
                    int m = 0;
                    while (m < col.length) {
                        Cell colCell = col.col[m];
                        if (cell != colCell) {
                            m++;
                            continue;
                        }
                        if (k <= next) {
                            try {
                                if (colCell.type == 1 || colCell.type == 2 || colCell.type == 3) {
                                    this.chartCount++;
                                }
                                // Row arrays start as wide as the column count and double whenever
                                // a row needs another slot.
                                if (next == cells[i].length) {
                                    Cell[] grown = new Cell[cells[i].length + cells[i].length];
                                    System.arraycopy(cells[i], 0, grown, 0, cells[i].length);
                                    cells[i] = grown;
                                }
                                cells[i][next++] = colCell;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (colCell.type == 1 || colCell.type == 2 || colCell.type == 3) {
                                this.chartCount++;
                            }
                            cells[i][k] = colCell;
                            next = k;
                            next++;
                        }
                        found = colCell;
                        cols.cols[k].delete(m);
                        break;
                    }
                    if (found != this.emptyCell) {
                        break;
                    }
                }
            }
            // The page's width is its widest row.
            this.maxColumns = this.maxColumns > next ? this.maxColumns : next;
        }
        this.rowCount = rows.length;
        // make room for charts and pictures spanning several rows and columns
        if (this.chartCount > 0) {
            outer:
            for (int i = 0; i < this.rowCount; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    Cell cell = cells[i][j];
                    // A chart spans columns by subtracting minimum column widths from its width,
                    // and rows at 1000 units each. Width 5000 over columns of 2000 passes two
                    // columns, with 1000 left as the right offset. Height 2500 adds two rows, with
                    // 500 left.
                    if (cell != null && this.chartCount > 0 && cell.type == 1) {
                        JRObjectResult chart = (DSChartPlatform) cell.obj;
                        this.chartsInSheet = true;
                        int right = j;
                        int bottom = i;
                        int width = ((Number) chart.getPropertyByName("Width").getObject()).intValue();
                        int height = ((Number) chart.getPropertyByName("Height").getObject()).intValue();
                        while (right < minWidths.length && width > minWidths[right]) {
                            width -= minWidths[right];
                            right++;
                        }
                        if (right >= minWidths.length) {
                            right += width / 3800;
                            width %= 3800;
                        }
                        if (height > 1000) {
                            bottom += height / 1000;
                            height %= 1000;
                        }
                        // A chart that ends inside its first column spans that column fully, with
                        // no right offset.
                        this.chartLoc = new ChartLocInfo((short) j, (short) 0, (short) i, (short) 0, right == j ? (short) (right + 1) : (short) right, right == j ? (short) 0 : (short) width, (short) bottom, (short) height);
                        int x = ((Number) chart.getPropertyByName("X").getObject()).intValue();
                        int y = ((Number) chart.getPropertyByName("Y").getObject()).intValue();
                        // The key counter advances here in the same order buildChart used for this
                        // page, so each chart finds the ChartInfo built for it.
                        String tempKey = "" + chart.getTemplateIndex() + '*' + this.pageNo + '*' + x + '*' + y + '$' + this.commIndex;
                        String tempKey2;
                        if (this.chartCounts.get(tempKey) != null) {
                            int index = ((Integer) this.chartCounts.get(tempKey)).intValue() + 1;
                            this.chartCounts.put(tempKey, new Integer(index));
                            tempKey2 = tempKey + '_' + index;
                        } else {
                            this.chartCounts.put(tempKey, new Integer(0));
                            tempKey2 = tempKey + '_' + 0;
                        }
                        this.chartInfo = (ChartInfo) this.chartInfos.get(tempKey2);
                        this.chartInfo.setChartLocInfo(this.chartLoc);
                        this.chartInfos.put(tempKey2, this.chartInfo);
                        // After the span is known the grid grows. Rows below the chart move down
                        // by its row count, and the rest of the chart's row moves right past its
                        // columns, so the covered area stays empty.
                        right++;
                        bottom++;
                        Cell[][] grown = new Cell[this.rowCount + bottom - i][this.maxColumns + right - j];
                        int r = this.rowCount;
                        while (--r > i) {
                            System.arraycopy(cells[r], 0, grown[r + bottom - i], 0, cells[r].length);
                        }
                        int r2 = i;
                        while (--r2 >= 0) {
                            System.arraycopy(cells[r2], 0, grown[r2], 0, cells[r2].length);
                        }
                        System.arraycopy(cells[i], 0, grown[i], 0, j + 1);
                        System.arraycopy(cells[i], j + 1, grown[i], right, cells[i].length - j - 1);
                        cells = grown;
                        this.rowCount = this.rowCount + bottom - i;
                        this.maxColumns = this.maxColumns + right - j;
                        this.chartCount--;
                    } else {
                        // Pictures and vector cells measure their span from picWidth and picHeight, not
                        // from chart properties. Their location is set later in writeSheet, so
                        // only room in the grid is made here.
                        if (cell != null && this.chartCount > 0 && (cell.type == 2 || cell.type == 3)) {
                            int right = j;
                            int bottom = i;
                            int width = cell.picWidth;
                            int height = cell.picHeight;
                            while (right < minWidths.length && width > minWidths[right]) {
                                width -= minWidths[right];
                                right++;
                            }
                            if (right >= minWidths.length) {
                                right += width / 3800;
                                int spareWidth = width % 3800;
                            }
                            if (height > 1000) {
                                bottom += height / 1000;
                                int spareHeight = height % 1000;
                            }
                            right++;
                            bottom++;
                            this.maxColumns = this.maxColumns + right - j;
                            Cell[][] grown = new Cell[this.rowCount + bottom - i][this.maxColumns];
                            // Finds the first row below the picture whose first cell starts at or
                            // below the picture's bottom. Empty rows go in there rather than
                            // directly under the picture, so cells beside the picture keep their
                            // rows.
                            int next = i + 1;
                            if (next < cells.length) {
                                Cell below = cells[next][0];
                                for (; below == null && (next < bottom && next < cells.length); next++) {
                                    for (int k = 0; k < cells[next].length; k++) {
                                        if (cells[next][k] != null) {
                                            below = cells[next][k];
                                            break;
                                        }
                                    }
                                }
                                if (below != null) {
                                    while (below.y < cell.y + cell.picHeight && (++next < bottom && next < cells.length)) {
                                        for (int k = 0; k < cells[next].length; k++) {
                                            if (cells[next][k] != null) {
                                                below = cells[next][k];
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            int r = this.rowCount;
                            while (--r >= next) {
                                grown[r + bottom - next + 1] = new Cell[cells[r].length];
                                System.arraycopy(cells[r], 0, grown[r + bottom - next + 1], 0, cells[r].length);
                            }
                            int r2 = i;
                            while (--r2 >= 0) {
                                grown[r2] = new Cell[cells[r2].length];
                                System.arraycopy(cells[r2], 0, grown[r2], 0, cells[r2].length);
                            }
                            // Rows the picture overlaps are split at the first column whose cell's
                            // middle lies right of the picture; cells from there on move right
                            // past the picture's columns.
                            for (int r3 = i; r3 < (next > cells.length ? cells.length : next); r3++) {
                                int split;
                                for (split = j + 1; split < cells[r3].length && (cells[r3][split] == null || cells[r3][split].x + cells[r3][split].width / 2 <= cell.x + cell.picWidth); split++) {
                                }
                                grown[r3] = new Cell[cells[r3].length + right - j];
                                this.maxColumns = this.maxColumns < grown[r3].length ? grown[r3].length : this.maxColumns;
                                System.arraycopy(cells[r3], 0, grown[r3], 0, split);
                                System.arraycopy(cells[r3], split, grown[r3], right, cells[r3].length - split);
                            }
                            cells = grown;
                            this.rowCount = this.rowCount + bottom - next + 1;
                            this.chartCount--;
                            continue;
                        }
                        // Once every counted chart and picture has been handled, the scan stops.
                        if (this.chartCount <= 0) {
                            break outer;
                        }
                    }
                }
            }
        }
        int size = this.result.size();
        // Shape bounds become sheet rows and columns. Each edge takes the nearest cell top or
        // bottom (for rows) or cell left or right (for columns), and rows are offset by size, the
        // count of rows already waiting in result.
        if (this.shapeBounds != null) {
            // snap each shape's bounds to the nearest cell edges
            Enumeration keys = this.shapeBounds.keys();
            while (keys.hasMoreElements()) {
                DSShape shape = (DSShape) keys.nextElement();
                int[] bounds = (int[]) this.shapeBounds.get(shape);
                int top = bounds[0];
                int left = bounds[1];
                int bottom = bounds[2];
                int right = bounds[3];
                // Column matches count only within 3800 units; row matches have no limit.
                int leftDist = 3800;
                int topDist = Integer.MAX_VALUE;
                int rightDist = 3800;
                int bottomDist = Integer.MAX_VALUE;
                for (int r = 0; r < this.rowCount; r++) {
                    for (int c = 0; c < cells[r].length; c++) {
                        Cell cell = cells[r][c];
                        if (cell != null) {
                            int dist = Math.abs(cell.y - top);
                            if (dist < topDist) {
                                topDist = dist;
                                bounds[0] = r + size;
                            }
                            dist = Math.abs(cell.y + cell.height - top);
                            if (dist < topDist) {
                                topDist = dist;
                                bounds[0] = r + 1 + size;
                            }
                            dist = Math.abs(cell.x - left);
                            if (dist < leftDist) {
                                leftDist = dist;
                                bounds[1] = c;
                            }
                            dist = Math.abs(cell.x + cell.width - left);
                            if (dist < leftDist) {
                                leftDist = dist;
                                bounds[1] = c + 1;
                            }
                            dist = Math.abs(cell.y - bottom);
                            if (dist < bottomDist) {
                                bottomDist = dist;
                                bounds[2] = r + size;
                            }
                            dist = Math.abs(cell.y + cell.height - bottom);
                            if (dist < bottomDist) {
                                bottomDist = dist;
                                bounds[2] = r + 1 + size;
                            }
                            dist = Math.abs(cell.x - right);
                            if (dist < rightDist) {
                                rightDist = dist;
                                bounds[3] = c;
                            }
                            dist = Math.abs(cell.x + cell.width - right);
                            if (dist < rightDist) {
                                rightDist = dist;
                                bounds[3] = c + 1;
                            }
                        }
                    }
                }
                // With no cell edge that close, a left or right edge below 3800 goes to column 0;
                // others go to their position in column units divided by 3800.
                if (leftDist >= 3800) {
                    if (left < 3800) {
                        bounds[1] = 0;
                    } else {
                        bounds[1] = (int) (Unit.convertUnitToInch(left) * 72.0d * 256.0d / 5.0d) / 3800;
                    }
                }
                if (rightDist >= 3800) {
                    if (right < 3800) {
                        bounds[3] = 0;
                    } else {
                        bounds[3] = (int) (Unit.convertUnitToInch(right) * 72.0d * 256.0d / 5.0d) / 3800;
                    }
                }
                this.shapeBounds.put(shape, bounds);
            }
            if (this.shapeBounds.size() != 0) {
                if (this.shapeInfos == null) {
                    this.shapeInfos = new Vector();
                }
                // addShapeInfos turns the snapped bounds into shape descriptors through
                // createShapeInfo.
                addShapeInfos(this.shapeBounds);
            }
            this.shapeBounds.clear();
            this.shapeBounds = null;
        }
        // size, the row count before this page, is where this page's rows start in the sheet.
        buildRecords(cells, cols, size);
        this.totalColumns = this.totalColumns > this.maxColumns ? this.totalColumns : this.maxColumns;
    }

    /**
     * Appends one Record per grid row to result. Text cells (type 0) become text Columns carrying
     * colors. Chart, image and vector cells (types 1, 2 and 3) become Columns tagged "chart",
     * "image" and "vector" with the current commIndex. Empty slots add nothing.
     */
    void buildRecords(Cell[][] cells, TableCol cols, int startRow) {
        int[] colors = new int[3];
        for (int i = 0; i < this.rowCount; i++) {
            Record record = new Record();
            for (int j = 0; j < cells[i].length; j++) {
                Cell cell = cells[i][j];
                if (cell != this.emptyCell && cell != null && cell.type == 0) {
                    JRVisiableResult obj = (JRVisiableResult) cell.obj;
                    if (obj.toString().length() >= 0) {
                        if (obj.getObjectType() == 4096) {
                            if (obj instanceof JHyperLinkRslt && obj.getPropertyByName("displayImage").getObject() == null) {
                                Color fontColor = (Color) obj.getPropertyByName("foreground").getObject();
                                Color bgColor = (Color) obj.getPropertyByName("background").getObject();
                                int foreColorValue = fontColor.getRGB() & 0xffffff;
                                int bkColorValue = -1;
                                if (bgColor != null) {
                                    bkColorValue = bgColor.getRGB() & 0xffffff;
                                }
                                colors[0] = foreColorValue;
                                colors[1] = bkColorValue;
                            }
                        } else if (obj instanceof DSField) {
                            colors = getColor((DSField) obj);
                            // A crosstab field (parent type 34) without a background takes the
                            // fill of the crosstab grid that contains its position; when several
                            // grids contain it, the last one wins.
                            if (((JRObjectResult) obj.getParent()).getObjectType() == 34 && colors[1] == -1) {
                                Vector gridInfos = ((DSCrossTab) obj.getParent()).getGridInfos();
                                for (int k = 0; k < gridInfos.size(); k++) {
                                    CTGridInfo grid = (CTGridInfo) gridInfos.elementAt(k);
                                    if (grid.fillColor != null && grid.bgRect.contains(obj.getX(), obj.getY())) {
                                        colors[1] = grid.fillColor.getRGB() & 0xffffff;
                                    }
                                }
                            }
                        }
                    }
                    record.addColumn(new Column(j, obj.toString(), colors, obj, this.communicator, this.currentCommunicator));
                } else if (cell != this.emptyCell && cell != null && cell.type == 1) {
                    // Chart, image and vector columns carry commIndex, so writeObj can find the
                    // start page of their communicator.
                    record.addColumn(new Column(j, "chart", this.commIndex, cell.obj, this.communicator.getEncoding(), this.communicator.getLocale()));
                } else if (cell != this.emptyCell && cell != null && cell.type == 2) {
                    record.addColumn(new Column(j, "image", this.commIndex, cell.obj, this.communicator.getEncoding(), this.communicator.getLocale()));
                } else if (cell != this.emptyCell && cell != null && cell.type == 3) {
                    record.addColumn(new Column(j, "vector", this.commIndex, cell.obj, this.communicator.getEncoding(), this.communicator.getLocale()));
                }
            }
            this.result.addElement(record);
        }
    }

    /**
     * Turns each snapped {top, left, bottom, right} entry into a ChartLocInfo ordered left, top,
     * right, bottom with zero offsets, and appends the resulting descriptor to shapeInfos.
     */
    void addShapeInfos(Hashtable bounds) {
        Enumeration keys = bounds.keys();
        while (keys.hasMoreElements()) {
            DSShape shape = (DSShape) keys.nextElement();
            int[] b = (int[]) bounds.get(shape);
            ShapesInfo shapeInfo = createShapeInfo(shape, new ChartLocInfo((short) b[1], (short) 0, (short) b[0], (short) 0, (short) b[3], (short) 0, (short) b[2], (short) 0));
            this.shapeInfos.addElement(shapeInfo);
        }
    }

    /**
     * Runs the whole export and returns a Stack holding the written file's path. It blocks until
     * the engine finishes, then makes the two passes, splits sheets at maxRows, resolves page
     * links and writes the workbook. All state is freed even when writing fails.
     */
    public Stack publish() throws IOException, ParseException {
        // Waits on the communicator's monitor in 500 ms slices. An interrupt is logged, and
        // waiting continues.
        synchronized (this.communicator) {
            while (!this.communicator.isEngineFinished()) {
                try {
                    this.communicator.wait(500L);
                } catch (InterruptedException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e);
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\nExport to Excel begin at@" + new Timestamp(System.currentTimeMillis()));
        }
        this.files = new Stack();
        this.offsets = new Stack();
        // The base offset starts at the page origin and moves down one page height after each
        // page.
        this.offsets.push(new Offset(0, 0));
        DataStream stream = (DataStream) this.communicator.getDataStream(0);
        this.pageAreaHeight = stream.getPageArea().height;
        // A page area wider than it is high prints landscape.
        if (stream.getPageArea().width > this.pageAreaHeight) {
            this.isLandscape = true;
        }
        this.result = new Vector();
        this.ce = new CommEnumeration(this.communicator);
        this.cellMap = new Hashtable();
        int limitSize = this.communicator.getHeaderInfo(0).getExcelBufSize();
        this.maxRows = this.communicator.getHeaderInfo(0).getRowsPerSheet();
        this.pageRanges = new Hashtable();
        this.links = new Hashtable();
        // A missing, negative or too large rowsPerSheet falls back to 32000.
        if (this.maxRows <= 0 || this.maxRows > 32000) {
            this.maxRows = 32000;
        }
        this.workbook = new Workbook(this.communicator.getEncoding(), limitSize, Env.temporaryPath);
        this.globalSheet = this.workbook.getGlobalWorksheet();
        this.globalSheet.setShareLabel(this.shareLabel);
        this.chartInfos = new Hashtable();
        this.savedSubReports = new Hashtable();
        this.commuStack = new Stack();
        this.commuStack.push(new CommuInfo(this.communicator, this.pageNo));
        this.formulaInfos = new Hashtable();
        this.groups = new Hashtable();
        this.groupNames = new Hashtable();
        // first pass: collect colors, column positions and charts
        while (this.ce.hasMoreElements()) {
            this.currentCommunicator = this.ce.getCurrentCommunicator();
            DSPage page = (DSPage) this.ce.nextElement();
            // A page from a new communicator adds a commuStack entry that records the page number
            // where it starts.
            if (!this.currentCommunicator.equals(((CommuInfo) this.commuStack.peek()).getCommunicator())) {
                this.commIndex++;
                this.commuStack.push(new CommuInfo(this.currentCommunicator, this.pageNo));
            }
            if (this.chartCounts != null && this.chartCounts.size() != 0) {
                this.chartCounts.clear();
            }
            this.chartCounts = new Hashtable();
            exportPage(page);
            // Each page moves the base offset down by one page height, so all pages share one
            // coordinate space.
            this.offsets.push(new Offset((Offset) this.offsets.pop(), 0, this.pageAreaHeight));
            this.pageNo++;
        }
        // The palette is fixed here, after every color was added and before any sheet is written.
        this.globalSheet.makePalette();
        // Page count, communicator index and commuStack are reset so that the second pass rebuilds
        // the same chart keys as the first.
        this.ce = new CommEnumeration(this.communicator);
        this.pageNo = 1;
        this.commIndex = 0;
        this.commuStack = new Stack();
        this.commuStack.push(new CommuInfo(this.communicator, this.pageNo));
        // This must run between the passes, because the second pass looks up column numbers in
        // cellMap.
        assignColumnPositions();
        this.firstPass = false;
        // second pass: lay out the cells and write the sheets
        while (this.ce.hasMoreElements()) {
            this.currentCommunicator = this.ce.getCurrentCommunicator();
            if (!this.currentCommunicator.equals(((CommuInfo) this.commuStack.peek()).getCommunicator())) {
                this.commIndex++;
                this.commuStack.push(new CommuInfo(this.currentCommunicator, this.pageNo));
            }
            DSPage page2 = (DSPage) this.ce.nextElement();
            if (this.chartCounts.size() != 0) {
                this.chartCounts.clear();
            }
            this.chartCounts = new Hashtable();
            this.rowCells = new CellRow(1024);
            this.colCells = new CellCol(1024);
            this.pendingSummaries = new Hashtable();
            // si is the first result row of this page. Together with the size after layout, it
            // brackets the page's rows for pageRanges.
            int si = this.result.size();
            exportPage(page2);
            this.offsets.push(new Offset((Offset) this.offsets.pop(), 0, this.pageAreaHeight));
            layoutCells();
            this.pageRanges.put(new Integer(this.pageNo), new int[]{this.sheetIndex, si, this.result.size()});
            this.pageNo++;
            // The sheet is split after the page that pushed result past maxRows, so a page's rows
            // stay on one sheet.
            if (this.result.size() > this.maxRows) {
                writeSheet();
                this.result.removeAllElements();
                this.chartsInSheet = false;
                this.sheetIndex++;
            }
        }
        // The last sheet takes whatever rows remain.
        writeSheet();
        this.result.removeAllElements();
        // Links are resolved after all sheets exist, since a link may point to a later page.
        writeLinks();
        // The stream is closed and all state freed in the finally block, whether or not output
        // succeeds.
        this.out = new FileOutputStream(new File(this.path, this.filename));
        try {
            this.workbook.output(this.out);
        } finally {
            this.out.close();
            this.workbook.free();
            this.workbook = null;
            this.globalSheet = null;
            free();
        }
        this.files.push(this.path + File.separatorChar + this.filename);
        if (logger.isDebugEnabled()) {
            logger.debug("Trace info\nExport to Excel end at@" + new Timestamp(System.currentTimeMillis()));
        }
        return this.files;
    }

    /**
     * Reads a chart number format and scale from filter strings whose first character is a code: 0
     * a scale name, 1 a number format, 2 a date format. For each of scale and format, the first
     * usable entry wins. axisNo 1 and 2 set format and scale of the primary and secondary value
     * axes; 3 and 4 set only the format of the category and series axes.
     */
    void setChartFormat(Vector filter, String code, int axisNo) {
        short format = -1;
        int scale = -1;
        int i = 0;
        while (true) {
            if (i >= filter.size()) {
                break;
            }
            String filters = filter.elementAt(i).toString();
            switch (Integer.valueOf(filters.substring(0, 1)).intValue()) {
                case 0:
                    if (scale == -1) {
                        String scaleUnit = filters.substring(1);
                        // Hundreds to Trillions give scales 1 to 5. An unknown name leaves scale
                        // at -1, so a later entry can still set it.
                        if (scaleUnit.equals("Hundreds")) {
                            scale = 1;
                            break;
                        } else if (scaleUnit.equals("Thousands")) {
                            scale = 2;
                            break;
                        } else if (scaleUnit.equals("Millions")) {
                            scale = 3;
                            break;
                        } else if (scaleUnit.equals("Billions")) {
                            scale = 4;
                            break;
                        } else if (scaleUnit.equals("Trillions")) {
                            scale = 5;
                            break;
                        } else {
                            break;
                        }
                    }
                    break;
                case 1:
                    if (format == -1) {
                        String cellNumberFormatting = filters.substring(1);
                        format = this.globalSheet.getFormatIndex(cellNumberFormatting, code);
                        break;
                    }
                    break;
                case 2:
                    if (format == -1) {
                        String dateTimeFormatting = filters.substring(1);
                        // A trailing ' a' becomes a backslash, a space and AM/PM, so 'hh:mm a'
                        // turns into 'hh:mm\ AM/PM' before the format index is looked up.
                        if (dateTimeFormatting.substring(dateTimeFormatting.length() - 2).equals(" a")) {
                            String cellDataTimeFormatting = dateTimeFormatting.substring(0, dateTimeFormatting.length() - 2) + "\\ AM/PM";
                            format = this.globalSheet.getFormatIndex(cellDataTimeFormatting, code);
                            break;
                        } else {
                            format = this.globalSheet.getFormatIndex(dateTimeFormatting, code);
                            break;
                        }
                    }
                    break;
            }
            i++;
        }
        switch (axisNo) {
            case 1:
                this.chartInfo.setYIfmt(format);
                this.chartInfo.setYScaleUnit(scale);
                return;
            case 2:
                this.chartInfo.setY2Ifmt(format);
                this.chartInfo.setY2ScaleUnit(scale);
                return;
            case 3:
                this.chartInfo.setXIfmt(format);
                return;
            case 4:
                this.chartInfo.setZIfmt(format);
                return;
            default:
                return;
        }
    }

    /**
     * Turns a chart label with text into the chart title or an axis name. The first label to claim
     * a slot keeps it, and a label that matches no free slot is dropped. Position and size are in
     * points. The label object is attached first and filled afterwards, which works because the
     * chart keeps a reference to the same object.
     */
    void setChartLabel(PropertySetable section, ChartTypeInfo ctInfo) {
        int type = ctInfo.getChartType();
        Propertiable propertiable = section.getPropertyByName("Text");
        String text = (String) propertiable.getObject();
        if (text != null) {
            ChartLabelInfo labelInfo = new ChartLabelInfo();
            Propertiable xPropertiable = section.getPropertyByName("X");
            int tx = ((Number) xPropertiable.getObject()).intValue();
            int x = (int) (Unit.convertUnitToInch(tx) * 72.0d);
            Propertiable yPropertiable = section.getPropertyByName("Y");
            int ty = ((Number) yPropertiable.getObject()).intValue();
            int y = (int) (Unit.convertUnitToInch(ty) * 72.0d);
            Propertiable wPropertiable = section.getPropertyByName("Width");
            int w3D = ((Number) wPropertiable.getObject()).intValue();
            int w = (int) (Unit.convertUnitToInch(w3D) * 72.0d);
            Propertiable hPropertiable = section.getPropertyByName("Height");
            int h3D = ((Number) hPropertiable.getObject()).intValue();
            int h = (int) (Unit.convertUnitToInch(h3D) * 72.0d);
            // the label's place in the chart decides what it titles
            if (y < this.heightPt / 4.0d && this.chartInfo.getChartTitle() == null) {
                this.chartInfo.setChartTitle(labelInfo);
            } else if (y < (this.heightPt * 3.0d) / 4.0d && x < this.widthPt / 3.0d && this.chartInfo.getYAxisName() == null) {
                this.chartInfo.setYAxisName(labelInfo);
            } else if (y < (this.heightPt * 3.0d) / 4.0d && x >= (this.widthPt * 2.0d) / 3.0d && type == 15 && ((Bar_LineInfo) ctInfo).getY1AxisName() == null) {
                ((Bar_LineInfo) ctInfo).setY1AxisName(labelInfo);
            } else if (y < (this.heightPt * 3.0d) / 4.0d && x >= (this.widthPt * 2.0d) / 3.0d && type == 16 && ((Line_LineInfo) ctInfo).getY1AxisName() == null) {
                ((Line_LineInfo) ctInfo).setY1AxisName(labelInfo);
            } else if (y < (this.heightPt * 3.0d) / 4.0d && x >= (this.widthPt * 2.0d) / 3.0d && type == 17 && ((Bar_AreaInfo) ctInfo).getY1AxisName() == null) {
                ((Bar_AreaInfo) ctInfo).setY1AxisName(labelInfo);
            } else if (y >= (this.heightPt * 2.0d) / 3.0d && x >= (this.widthPt * 2.0d) / 3.0d && this.chartInfo.getZAxisName() == null) {
                this.chartInfo.setZAxisName(labelInfo);
            } else if (y >= (this.heightPt * 3.0d) / 4.0d && x < (this.widthPt * 2.0d) / 3.0d && this.chartInfo.getXAxisName() == null) {
                this.chartInfo.setXAxisName(labelInfo);
            } else {
                return;
            }
            // The position is divided by the chart's unit cut to a whole number, at least 1.
            int x2 = x / Math.max((int) this.unit, 1);
            int y2 = y / Math.max((int) this.unit, 1);
            labelInfo.setX(x2);
            labelInfo.setY(y2);
            labelInfo.setWidth(w);
            labelInfo.setHeight(h);
            labelInfo.setText(text);
            Propertiable labelFillPropertiable = section.getPropertyByName("BackgroundColor");
            Color labelColor = (Color) labelFillPropertiable.getObject();
            Propertiable patternProp = section.getPropertyByName("FillPattern");
            int pattern = ((Number) patternProp.getObject()).intValue();
            Propertiable labelPenPropertiable = section.getPropertyByName("BorderStyle");
            int borderStyle = ((Number) labelPenPropertiable.getObject()).intValue();
            Propertiable penStylePropertiable = section.getPropertyByName("PenStyle");
            int penStyle = ((Number) penStylePropertiable.getObject()).intValue();
            Propertiable penColorPropertiable = section.getPropertyByName("PenColor");
            Color penColor = (Color) penColorPropertiable.getObject();
            Propertiable penThicknessPropertiable = section.getPropertyByName("PenThickness");
            int penThickness = ((Number) penThicknessPropertiable.getObject()).intValue();
            setChartAreaInfo(section, pattern, labelColor, borderStyle, penStyle, penColor, (int) (Unit.convertUnitToInch(penThickness) * 1440.0d), 1);
            labelInfo.setLabelAreaInfo(this.chartArea);
            Propertiable fontFaceProp = section.getPropertyByName("FontFace");
            String fontName = (String) fontFaceProp.getObject();
            Propertiable fontStyleProp = section.getPropertyByName("FontStyle");
            int fontStyle = ((Number) fontStyleProp.getObject()).intValue();
            Propertiable fontSizeProp = section.getPropertyByName("FontSize");
            int fontHeight = (int) (Unit.convertUnitToInch(((Number) fontSizeProp.getObject()).intValue()) * 1440.0d);
            Propertiable fontUnderlineProp = section.getPropertyByName("FontUnderline");
            int fontUnderline = ((Number) fontUnderlineProp.getObject()).intValue();
            Propertiable fontStrickoutProp = section.getPropertyByName("FontStrikeThrough");
            int fontStrickout = ((Number) fontStrickoutProp.getObject()).intValue();
            Propertiable fontColorProp = section.getPropertyByName("FontColor");
            Color color = (Color) fontColorProp.getObject();
            Propertiable fontEffectProp1 = section.getPropertyByName("FontSpecialEffect1");
            int fontSpecialEffect1 = ((Number) fontEffectProp1.getObject()).intValue();
            Propertiable fontEffectProp2 = section.getPropertyByName("FontSpecialEffect2");
            int fontSpecialEffect2 = ((Number) fontEffectProp2.getObject()).intValue();
            Propertiable fontRotationProp = section.getPropertyByName("FontRotation");
            int fontRotation = ((Number) fontRotationProp.getObject()).intValue();
            Propertiable fontAlignmentProp = section.getPropertyByName("TextAlignment");
            int fontAlignment = ((Number) fontAlignmentProp.getObject()).intValue();
            FontInfo fontInfo = new FontInfo();
            setFontInfo(fontName, fontStyle, fontHeight, color, fontUnderline, fontStrickout, fontSpecialEffect1, fontSpecialEffect2, fontRotation, fontAlignment, this.globalSheet, fontInfo);
            labelInfo.setFontInfo(fontInfo);
        }
    }

    /**
     * Creates a text cell for a crosstab field with the field's x and width and a fixed height of
     * 13653. The first pass adds the field colors, taking a missing background from the grid that
     * contains the field, and registers the column key. The second pass adds the cell to rowCells
     * and colCells.
     */
    void addCrossTabField(DSField field, int offset, Vector grids) {
        Offset off = (Offset) this.offsets.peek();
        Cell cell = new Cell(0, field.getX() + off.dx, getY(field, offset) + off.dy, field.getWidth(), 13653, field);
        if (this.firstPass) {
            int[] colors = new int[3];
            if (field.toString().length() >= 0) {
                colors = getColor(field);
                this.globalSheet.addColor(colors[0]);
                if (colors[1] == -1) {
                    for (int i = 0; i < grids.size(); i++) {
                        CTGridInfo grid = (CTGridInfo) grids.elementAt(i);
                        if (grid.fillColor != null && grid.bgRect.contains(field.getX(), field.getY())) {
                            colors[1] = grid.fillColor.getRGB() & 0xffffff;
                        }
                    }
                }
                if (colors[1] != -1) {
                    this.globalSheet.addColor(colors[1]);
                }
                this.globalSheet.addColor(colors[2]);
            }
            this.key = String.valueOf(field.getX() + off.dx) + '*' + String.valueOf(field.getWidth());
            if (this.cellMap.get(this.key) == null) {
                this.cellMap.put(this.key, cell);
            }
            return;
        }
        this.rowCells.insert(cell);
        this.colCells.insert(cell);
    }

    @SneakyThrows
    void writeLinks() {
        if (this.links.size() != 0) {
            Enumeration ef = this.links.keys();
            while (ef.hasMoreElements()) {
                HLink link = (HLink) ef.nextElement();
                int sheetNo = ((Integer) this.links.get(link)).intValue();
                Integer pageNum = Integer.valueOf(link.str);
                int[] ranges = (int[]) this.pageRanges.get(pageNum);
                String rangePosition = "Sheet" + ranges[0] + '!' + ranges[1] + ':' + ranges[2];
                HLink newLink = new HLink(link.rowFirst, link.rowLast, link.colFirst, link.colLast, rangePosition, link.type);
                // sheetIndex counts from 1 and workbook sheets from 0.
                this.workbook.getWorksheet(sheetNo - 1).addHyperLink(newLink, this.globalSheet, this.communicator.getEncoding(), null, true);
            }
        }
    }

    /**
     * Visits the top-level objects of one page. Sections are exported with their contents. Shapes
     * add their colors in the first pass; in the second they are collected and resolved only after
     * every section, once topBound and bottomBound are final.
     */
    void exportPage(DSPage page) {
        Vector shapes = new Vector();
        if (!this.firstPass) {
            this.topBound = 0;
            this.bottomBound = this.pageAreaHeight;
        }
        for (int j = 0; j < page.size(); j++) {
            JRObjectResult object = page.getObject(j);
            int type = object.getObjectType();
            // Reference objects are followed until a real object is reached.
            while (type == 8192) {
                object = ((DSReference) object).getRefData();
                type = object.getObjectType();
            }
            if (isExportable(object)) {
                if ((type & 512) == 512) {
                    exportSection((DSSection) object, 0, false);
                    if (!this.firstPass) {
                        // In the second pass a type 514 section pushes topBound down to its bottom
                        // edge, and a type 517 section pulls bottomBound up to its top edge.
                        if (type == 514) {
                            int y = ((DSSection) object).getY() + ((DSSection) object).getHeight();
                            if (y > this.topBound) {
                                this.topBound = y;
                            }
                        } else if (type == 517) {
                            int y2 = ((DSSection) object).getY();
                            if (y2 < this.bottomBound) {
                                this.bottomBound = y2;
                            }
                        }
                    }
                } else if ((type & 16) == 16) {
                    if (this.firstPass) {
                        Color bkColor = null;
                        Color lineColor;
                        if (type != 22) {
                            Propertiable propertiable = object.getPropertyByName("BorderColor");
                            lineColor = (Color) propertiable.getObject();
                            Propertiable propertiable2 = object.getPropertyByName("Background");
                            bkColor = (Color) propertiable2.getObject();
                        } else {
                            Propertiable propertiable3 = object.getPropertyByName("LineColor");
                            lineColor = (Color) propertiable3.getObject();
                        }
                        if (bkColor != null) {
                            int bkColorValue = bkColor.getRGB() & 0xffffff;
                            this.globalSheet.addColor(bkColorValue);
                        }
                        if (lineColor != null) {
                            int lineColorValue = lineColor.getRGB() & 0xffffff;
                            this.globalSheet.addColor(lineColorValue);
                        }
                    } else {
                        shapes.addElement(object);
                    }
                }
            }
        }
        for (int i = 0; i < shapes.size(); i++) {
            DSShape shape = (DSShape) shapes.elementAt(i);
            getShape(shape);
        }
    }

    /**
     * Exports a section's children with the section's origin pushed on offsets. offset is the
     * parent's start offset, used by getY for the section itself; children are measured from the
     * section's own start offset.
     */
    void exportSection(DSSection section, int offset, boolean iterative) {
        Offset off = (Offset) this.offsets.peek();
        // The section's origin is its x and its getY value, added to the current offset.
        this.offsets.push(new Offset(off, section.getX(), getY(section, offset)));
        int offset2 = section.getStartYPos();
        Vector eles = section.getChildren();
        for (int i = 0; i < eles.size(); i++) {
            JRObjectResult obj = (JRObjectResult) eles.elementAt(i);
            int type = obj.getObjectType();
            // A reference to a chart platform is not followed, so it matches none of the branches
            // below and adds no cell.
            while (type == 8192 && !(((DSReference) obj).getRefData() instanceof DSChartPlatform)) {
                obj = ((DSReference) obj).getRefData();
                type = obj.getObjectType();
            }
            if (isExportable(obj)) {
                if ((type & 32) == 32) {
                    switch (type) {
                        case 33:
                        case 37:
                            exportSubReport((DSSubReport) obj, offset2);
                            break;
                        case 34:
                            exportCrossTab((DSCrossTab) obj, offset2);
                            break;
                        case 36:
                            exportText((DSTextObj) obj, offset2);
                            break;
                    }
                } else if ((type & 64) == 64) {
                    if (type == 71) {
                        processChart((DSChartPlatform) obj, offset2);
                    }
                } else if ((type & 128) == 128) {
                    addPictureCell((DSPicture) obj, offset2, type);
                } else if ((type & 256) == 256 && ((DSField) obj).getStartLine() == 0) {
                    exportField((DSField) obj, offset2, iterative);
                } else if (type == 4096) {
                    getUDO((JRVisiableResult) obj, offset2);
                }
            }
        }
        // Must pair with the push above; otherwise later siblings would be shifted by this
        // section's origin.
        this.offsets.pop();
    }

    /**
     * Exports a subreport's sections and shapes. A new Vector on subReportStack records its
     * sections and groups in child order, so shapes inside it resolve attach indexes against that
     * list. The Vector and the subreport's offset are popped at the end.
     */
    void exportSubReport(DSSubReport subreport, int offset) {
        if (this.subReportStack == null) {
            this.subReportStack = new Stack();
        }
        Vector stack = new Vector();
        this.subReportStack.push(stack);
        Vector shapes = new Vector();
        Offset off = (Offset) this.offsets.peek();
        this.offsets.push(new Offset(off, subreport.getX(), getY(subreport, offset)));
        int offset2 = subreport.getStartYPos();
        Vector eles = subreport.getChildren();
        for (int i = 0; i < eles.size(); i++) {
            JRObjectResult obj = (JRObjectResult) eles.elementAt(i);
            int type = obj.getObjectType();
            while (type == 8192) {
                obj = ((DSReference) obj).getRefData();
                type = obj.getObjectType();
            }
            if (isExportable(obj)) {
                if ((type & 512) == 512) {
                    // Sections inside a subreport are exported with iterative set.
                    exportSection((DSSection) obj, offset2, true);
                } else if ((type & 16) == 16) {
                    if (this.firstPass) {
                        Color bkColor = null;
                        Color lineColor;
                        if (type != 22) {
                            Propertiable propertiable = obj.getPropertyByName("BorderColor");
                            lineColor = (Color) propertiable.getObject();
                            Propertiable propertiable2 = obj.getPropertyByName("Background");
                            bkColor = (Color) propertiable2.getObject();
                        } else {
                            Propertiable propertiable3 = obj.getPropertyByName("LineColor");
                            lineColor = (Color) propertiable3.getObject();
                        }
                        if (bkColor != null) {
                            int bkColorValue = bkColor.getRGB() & 0xffffff;
                            this.globalSheet.addColor(bkColorValue);
                        }
                        if (lineColor != null) {
                            int lineColorValue = lineColor.getRGB() & 0xffffff;
                            this.globalSheet.addColor(lineColorValue);
                        }
                    } else {
                        shapes.addElement(obj);
                    }
                }
            }
            // keep the objects shapes can be attached to
            Propertiable propertiable4 = obj.getPropertyByName("Invisible");
            // Invisible sections are still recorded, so attach indexes keep their positions;
            // invisible groups are not.
            boolean invisible = propertiable4 == null ? false : ((Boolean) propertiable4.getObject()).booleanValue();
            if (!invisible) {
                if ((type & 512) == 512 || obj instanceof DSGroup) {
                    stack.addElement(obj);
                }
            } else if ((type & 512) == 512) {
                stack.addElement(obj);
            }
        }
        // Shapes are resolved while this subreport's Vector is still on top of subReportStack.
        for (int i2 = 0; i2 < shapes.size(); i2++) {
            DSShape shape = (DSShape) shapes.elementAt(i2);
            getShape(shape);
        }
        this.subReportStack.pop();
        this.offsets.pop();
    }

    /**
     * Exports every exportable crosstab child as a field cell relative to the crosstab's origin.
     * The crosstab grid list goes along so fields without a background can take a grid's fill.
     */
    void exportCrossTab(DSCrossTab crosstab, int offset) {
        Offset off = new Offset((Offset) this.offsets.peek(), crosstab.getX(), getY(crosstab, offset));
        this.offsets.push(off);
        int offset2 = crosstab.getStartYPos();
        Vector eles = crosstab.getChildren();
        Vector grids = crosstab.getGridInfos();
        for (int i = 0; i < eles.size(); i++) {
            JRObjectResult obj = (JRObjectResult) eles.elementAt(i);
            if (isExportable(obj)) {
                addCrossTabField((DSField) obj, offset2, grids);
            }
        }
        this.offsets.pop();
    }

    /**
     * Creates a text cell with the field's page geometry. The first pass adds foreground,
     * background when present, and border colors, and registers the 'x*width' key. The second pass
     * adds the cell to rowCells and colCells.
     */
    void exportField(DSField field, int offset, boolean iterative) {
        Offset off = (Offset) this.offsets.peek();
        Cell cell = new Cell(0, field.getX() + off.dx, getY(field, offset) + off.dy, field.getWidth(), field.getHeight(), field);
        if (this.firstPass) {
            int[] colors = new int[3];
            if (field.toString().length() >= 0) {
                colors = getColor(field);
            }
            this.globalSheet.addColor(colors[0]);
            if (colors[1] != -1) {
                this.globalSheet.addColor(colors[1]);
            }
            this.globalSheet.addColor(colors[2]);
            this.key = String.valueOf(field.getX() + off.dx) + '*' + String.valueOf(field.getWidth());
            if (this.cellMap.get(this.key) == null) {
                this.cellMap.put(this.key, cell);
            }
            return;
        }
        this.rowCells.insert(cell);
        this.colCells.insert(cell);
    }

    /**
     * Exports the pictures and fields inside a text object, relative to its origin; other child
     * types are skipped.
     */
    void exportText(DSTextObj text, int offset) {
        Offset off = new Offset((Offset) this.offsets.peek(), text.getX(), getY(text, offset));
        this.offsets.push(off);
        int offset2 = text.getStartYPos();
        Vector eles = text.getChildren();
        for (int i = 0; i < eles.size(); i++) {
            JRObjectResult obj = (JRObjectResult) eles.elementAt(i);
            int type = obj.getObjectType();
            if (isExportable(obj)) {
                if ((type & 128) == 128) {
                    addPictureCell((DSPicture) obj, offset2, type);
                } else if ((type & 256) == 256) {
                    exportField((DSField) obj, offset2, false);
                }
            }
        }
        this.offsets.pop();
    }

    /**
     * Gives an object's y relative to its container's visible part. Objects on the page keep their
     * y. An object starting inside its container (start offset 0) subtracts the container's start
     * offset, so y 2500 under a start offset of 2000 gives 500. An object continued from an
     * earlier page gives 0.
     */
    int getY(JRVisiableResult obj, int offset) {
        if (obj.getParent() instanceof DSPage) {
            return obj.getY();
        }
        if (obj.getStartYPos() == 0) {
            return obj.getY() - offset;
        }
        return 0;
    }

    /**
     * Builds the 2D chart paper: series lines or borders, paper fill, radar options, the X, Y1 and
     * Y2 grids, the wall and the three axes. The result is attached to chartInfo.
     */
    void setLineChart(ChartTypeInfo ctInfo, PropertySetable section) {
        Propertiable chartLabelProp = section.getPropertyByName("LabelValue");
        int chartLable = ((Number) chartLabelProp.getObject()).intValue();
        getDataLabel(ctInfo, chartLable);
        boolean isContour = ((Boolean) section.getPropertyByName("Contour").getObject()).booleanValue();
        int type = ctInfo.getChartType();
        // Line-type charts go through setLineStyle. Other charts get plain borders unless Contour
        // is on, except type 1, which gets them regardless.
        if (type == 4 || type == 16 || type == 15 || type == 6 || (type == 7 && ctInfo.getStyle() != 1)) {
            Propertiable styleProp = section.getPropertyByName("LineThickness");
            int thickness = ((Number) styleProp.getObject()).intValue();
            Propertiable styleProp2 = section.getPropertyByName("LineNodeStyle");
            int iconStyleValue = ((Number) styleProp2.getObject()).intValue();
            setLineStyle(ctInfo, thickness, iconStyleValue, type);
        } else if (ctInfo.getChartType() == 1 || !isContour) {
            setSeriesBorders(ctInfo);
        }
        double x3D2 = Unit.convertUnitToInch(((Number) section.getPropertyByName("X").getObject()).intValue());
        double y3D2 = Unit.convertUnitToInch(((Number) section.getPropertyByName("Y").getObject()).intValue());
        double w3D2 = Unit.convertUnitToInch(((Number) section.getPropertyByName("Width").getObject()).intValue());
        double h3D2 = Unit.convertUnitToInch(((Number) section.getPropertyByName("Height").getObject()).intValue());
        ChartPaper2DInfo paper2DInfo = new ChartPaper2DInfo();
        Propertiable pwallFillPattern = section.getPropertyByName("XYWallFillPattern");
        int wallFillPattern = ((Number) pwallFillPattern.getObject()).intValue();
        Propertiable pWallButtomColor = section.getPropertyByName("XYWallBackgroundColor");
        Color wallBottomColor = (Color) pWallButtomColor.getObject();
        Propertiable paperBorderStyleProp = section.getPropertyByName("BorderStyle");
        int borderStyle = ((Number) paperBorderStyleProp.getObject()).intValue();
        Propertiable paperPenStyleProp = section.getPropertyByName("PenStyle");
        int penStyle = ((Number) paperPenStyleProp.getObject()).intValue();
        Propertiable paperPenColorProp = section.getPropertyByName("PenColor");
        Color lineColor = (Color) paperPenColorProp.getObject();
        Propertiable paperPenThicknessProp = section.getPropertyByName("PenThickness");
        int penTickness = ((Number) paperPenThicknessProp.getObject()).intValue();
        // The paper uses the wall fill unless that fill is off (0 or 4), has no color, or the
        // chart type is 6; in those cases the plain background fill is used.
        if (wallFillPattern == 0 || wallFillPattern == 4 || wallBottomColor == null || type == 6) {
            Propertiable paperFillBkColorProp = section.getPropertyByName("BackgroundColor");
            Color bkColor = (Color) paperFillBkColorProp.getObject();
            Propertiable paperFillPatternProp = section.getPropertyByName("FillPattern");
            setChartAreaInfo(section, ((Number) paperFillPatternProp.getObject()).intValue(), bkColor, borderStyle, penStyle, lineColor, (int) (Unit.convertUnitToInch(penTickness) * 1440.0d), 1);
        } else {
            setChartAreaInfo(section, wallFillPattern, wallBottomColor, borderStyle, penStyle, lineColor, (int) (Unit.convertUnitToInch(penTickness) * 1440.0d), 2);
        }
        paper2DInfo.setPaperArea(this.chartArea);
        if (ctInfo instanceof RadarInfo) {
            boolean fill = ((Boolean) section.getPropertyByName("FillRadar").getObject()).booleanValue();
            ((RadarInfo) ctInfo).setFilled(fill);
            boolean showLable = ((Boolean) section.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue();
            ((RadarInfo) ctInfo).setStyle(showLable ? (short) 1 : (short) 0);
        }
        Propertiable propertiable = section.getPropertyByName("ShowXGrid");
        boolean showXGrid = ((Boolean) propertiable.getObject()).booleanValue();
        LineFormatInfo gridXFormat = null;
        if (showXGrid) {
            gridXFormat = new LineFormatInfo();
            Propertiable xGridPenStyleProp = section.getPropertyByName("GridXPenStyle");
            int xGridPenStyle = ((Number) xGridPenStyleProp.getObject()).intValue();
            Propertiable xGridPenColorProp = section.getPropertyByName("GridXPenColor");
            Color xGridPenColor = (Color) xGridPenColorProp.getObject();
            Propertiable xGridPenThicknessProp = section.getPropertyByName("GridXPenThickness");
            int xGridPenThickness = ((Number) xGridPenThicknessProp.getObject()).intValue();
            setLineFormat(gridXFormat, xGridPenStyle, xGridPenColor, (int) (Unit.convertUnitToInch(xGridPenThickness) * 1440.0d));
        }
        paper2DInfo.setGridX(gridXFormat);
        LineFormatInfo gridYFormat = null;
        Propertiable propertiable2 = section.getPropertyByName("ShowY1Grid");
        boolean showYGrid = ((Boolean) propertiable2.getObject()).booleanValue();
        if (showYGrid) {
            gridYFormat = new LineFormatInfo();
            Propertiable yGridPenStyleProp = section.getPropertyByName("GridY1PenStyle");
            int yGridPenStyle = ((Number) yGridPenStyleProp.getObject()).intValue();
            Propertiable yGridPenColorProp = section.getPropertyByName("GridY1PenColor");
            Color yGridPenColor = (Color) yGridPenColorProp.getObject();
            Propertiable yGridPenThicknessProp = section.getPropertyByName("GridY1PenThickness");
            int yGridPenThickness = ((Number) yGridPenThicknessProp.getObject()).intValue();
            setLineFormat(gridYFormat, yGridPenStyle, yGridPenColor, (int) (Unit.convertUnitToInch(yGridPenThickness) * 1440.0d));
        }
        paper2DInfo.setGridY(gridYFormat);
        LineFormatInfo gridY2Format = null;
        Propertiable propertiable3 = section.getPropertyByName("ShowY2Grid");
        boolean showY2Grid = ((Boolean) propertiable3.getObject()).booleanValue();
        if (showY2Grid) {
            gridY2Format = new LineFormatInfo();
            Propertiable yGridPenStyleProp2 = section.getPropertyByName("GridY2PenStyle");
            int yGridPenStyle2 = ((Number) yGridPenStyleProp2.getObject()).intValue();
            Propertiable yGridPenColorProp2 = section.getPropertyByName("GridY2PenColor");
            Color yGridPenColor2 = (Color) yGridPenColorProp2.getObject();
            Propertiable yGridPenThicknessProp2 = section.getPropertyByName("GridY2PenThickness");
            int yGridPenThickness2 = ((Number) yGridPenThicknessProp2.getObject()).intValue();
            setLineFormat(gridY2Format, yGridPenStyle2, yGridPenColor2, (int) (Unit.convertUnitToInch(yGridPenThickness2) * 1440.0d));
        }
        paper2DInfo.setGridY2(gridY2Format);
        Propertiable propertiable4 = section.getPropertyByName("ShowWalls");
        boolean showWall = ((Boolean) propertiable4.getObject()).booleanValue();
        if (showWall) {
            AreaFormatInfo wallFormat = new AreaFormatInfo();
            Propertiable xyWallPatternProp = section.getPropertyByName("XYWallFillPattern");
            setAreaFormat(section, wallFormat, ((Number) xyWallPatternProp.getObject()).intValue(), (Color) section.getPropertyByName("XYWallBackgroundColor").getObject(), 2);
            paper2DInfo.setWall(wallFormat);
        }
        Propertiable axisXProp = section.getPropertyByName("ShowAxisX");
        boolean showXAxis = ((Boolean) axisXProp.getObject()).booleanValue();
        if (showXAxis) {
            AxisInfo axisXInfo = null;
            Propertiable xTickTypeProp = section.getPropertyByName("TickMarkTypeX");
            int xTickType = ((Number) xTickTypeProp.getObject()).intValue();
            Propertiable xShowTicksProp = section.getPropertyByName("ShowTickMarkLabelsX");
            boolean xShowTicks = ((Boolean) xShowTicksProp.getObject()).booleanValue();
            Propertiable propertiable5 = section.getPropertyByName("LabelEveryNTickMarksX");
            short xNDrawn = ((Number) propertiable5.getObject()).shortValue();
            Propertiable xAxisPenStyleProp = section.getPropertyByName("AxisXPenStyle");
            int xAxisPenStyle = ((Number) xAxisPenStyleProp.getObject()).intValue();
            Propertiable xAxisPenColorProp = section.getPropertyByName("AxisXPenColor");
            Color xAxisLineColor = (Color) xAxisPenColorProp.getObject();
            Propertiable xAxisPenThicknessProp = section.getPropertyByName("AxisXPenThickness");
            int xAxisPenThickness = ((Number) xAxisPenThicknessProp.getObject()).intValue();
            Propertiable xAxisFontFaceProp = section.getPropertyByName("AxisXFontFace");
            String xAxisFontName = (String) xAxisFontFaceProp.getObject();
            Propertiable xAxisFontStyleProp = section.getPropertyByName("AxisXFontStyle");
            int xAxisFontStyle = ((Number) xAxisFontStyleProp.getObject()).intValue();
            Propertiable xAxisFontSizeProp = section.getPropertyByName("AxisXFontSize");
            int xAxisFontSize = ((Number) xAxisFontSizeProp.getObject()).intValue();
            Propertiable xAxisFontUnderlineProp = section.getPropertyByName("AxisXFontUnderline");
            int xAxisFontUnderline = ((Number) xAxisFontUnderlineProp.getObject()).intValue();
            Propertiable xAxisFontStrickoutProp = section.getPropertyByName("AxisXFontStrikeThrough");
            int xAxisFontStrickout = ((Number) xAxisFontStrickoutProp.getObject()).intValue();
            Propertiable xAxisFontColorProp = section.getPropertyByName("AxisXColor");
            Color xAxisColor = (Color) xAxisFontColorProp.getObject();
            Propertiable xAxisFontEffectProp1 = section.getPropertyByName("AxisXFontSpecialEffect1");
            int xAxisSpecialEffect1 = ((Number) xAxisFontEffectProp1.getObject()).intValue();
            Propertiable xAxisFontEffectProp2 = section.getPropertyByName("AxisXFontSpecialEffect2");
            int xAxisSpecialEffect2 = ((Number) xAxisFontEffectProp2.getObject()).intValue();
            Propertiable xAxisFontRotationProp = section.getPropertyByName("AxisXFontRotation");
            int xAxisFontRotation = ((Number) xAxisFontRotationProp.getObject()).intValue();
            // Type 7 gets a value X axis with maximum, minimum and increment, like a Y axis; other
            // types get a category axis.
            if (type == 7) {
                axisXInfo = new YAxisInfo();
                setAxis(axisXInfo, xTickType, xShowTicks, xNDrawn, xAxisPenStyle, xAxisLineColor, (int) (Unit.convertUnitToInch(xAxisPenThickness) * 1440.0d), xAxisFontName, xAxisFontStyle, (int) (Unit.convertUnitToInch(xAxisFontSize) * 1440.0d), xAxisFontUnderline, xAxisFontStrickout, xAxisColor, xAxisSpecialEffect1, xAxisSpecialEffect2, xAxisFontRotation);
                double increment = 0.0d;
                int xDrawn = ((Number) section.getPropertyByName("NumOfTickMarksX").getObject()).intValue();
                double xMax = ((Number) section.getPropertyByName("XMaxValue").getObject()).doubleValue();
                double xMin = ((Number) section.getPropertyByName("XMinValue").getObject()).doubleValue();
                if (xDrawn > 0) {
                    increment = this.xRange / xDrawn;
                } else {
                    Propertiable propertiable6 = section.getPropertyByName("AxisIncrementX");
                    increment = ((Number) propertiable6.getObject()).doubleValue();
                }
                ((YAxisInfo) axisXInfo).setMaxValue(xMax);
                ((YAxisInfo) axisXInfo).setMinValue(xMin);
                if (increment <= 0.0d) {
                    increment = 0.0d;
                }
                ((YAxisInfo) axisXInfo).setIncrement(increment);
            } else {
                axisXInfo = new AxisInfo();
                setAxis(axisXInfo, xTickType, xShowTicks, xNDrawn, xAxisPenStyle, xAxisLineColor, (int) (Unit.convertUnitToInch(xAxisPenThickness) * 1440.0d), xAxisFontName, xAxisFontStyle, (int) (Unit.convertUnitToInch(xAxisFontSize) * 1440.0d), xAxisFontUnderline, xAxisFontStrickout, xAxisColor, xAxisSpecialEffect1, xAxisSpecialEffect2, xAxisFontRotation);
            }
            paper2DInfo.setXAxis(axisXInfo);
        } else {
            ctInfo.setCatName(null);
        }
        Propertiable axisYProp = section.getPropertyByName("ShowAxisY1");
        boolean showYAxis = ((Boolean) axisYProp.getObject()).booleanValue();
        if (showYAxis) {
            YAxisInfo axisYInfo = new YAxisInfo();
            Propertiable yTickTypeProp = section.getPropertyByName("TickMarkTypeY1");
            int yTickType = ((Number) yTickTypeProp.getObject()).intValue();
            Propertiable yShowTicksProp = section.getPropertyByName("ShowTickMarkLabelsY1");
            boolean yShowTicks = ((Boolean) yShowTicksProp.getObject()).booleanValue();
            Propertiable yAxisPenStyleProp = section.getPropertyByName("AxisY1PenStyle");
            int yAxisPenStyle = ((Number) yAxisPenStyleProp.getObject()).intValue();
            Propertiable yAxisPenColorProp = section.getPropertyByName("AxisY1PenColor");
            Color yAxisLineColor = (Color) yAxisPenColorProp.getObject();
            Propertiable yAxisPenThicknessProp = section.getPropertyByName("AxisY1PenThickness");
            int yAxisPenThickness = ((Number) yAxisPenThicknessProp.getObject()).intValue();
            Propertiable yAxisFontFaceProp = section.getPropertyByName("AxisY1FontFace");
            String yAxisFontName = (String) yAxisFontFaceProp.getObject();
            Propertiable yAxisFontStyleProp = section.getPropertyByName("AxisY1FontStyle");
            int yAxisFontStyle = ((Number) yAxisFontStyleProp.getObject()).intValue();
            Propertiable yAxisFontSizeProp = section.getPropertyByName("AxisY1FontSize");
            int yAxisFontSize = ((Number) yAxisFontSizeProp.getObject()).intValue();
            Propertiable yAxisFontUnderlineProp = section.getPropertyByName("AxisY1FontUnderline");
            int yAxisFontUnderline = ((Number) yAxisFontUnderlineProp.getObject()).intValue();
            Propertiable yAxisFontStrickoutProp = section.getPropertyByName("AxisY1FontStrikeThrough");
            int yAxisFontStrickout = ((Number) yAxisFontStrickoutProp.getObject()).intValue();
            Propertiable yAxisFontColorProp = section.getPropertyByName("AxisY1Color");
            Color yAxisColor = (Color) yAxisFontColorProp.getObject();
            Propertiable yAxisFontEffectProp1 = section.getPropertyByName("AxisY1FontSpecialEffect1");
            int yAxisSpecialEffect1 = ((Number) yAxisFontEffectProp1.getObject()).intValue();
            Propertiable yAxisFontEffectProp2 = section.getPropertyByName("AxisY1FontSpecialEffect2");
            int yAxisSpecialEffect2 = ((Number) yAxisFontEffectProp2.getObject()).intValue();
            Propertiable yAxisFontRotationProp = section.getPropertyByName("AxisY1FontRotation");
            int yAxisFontRotation = ((Number) yAxisFontRotationProp.getObject()).intValue();
            setAxis(axisYInfo, yTickType, yShowTicks, (short) 1, yAxisPenStyle, yAxisLineColor, (int) (Unit.convertUnitToInch(yAxisPenThickness) * 1440.0d), yAxisFontName, yAxisFontStyle, (int) (Unit.convertUnitToInch(yAxisFontSize) * 1440.0d), yAxisFontUnderline, yAxisFontStrickout, yAxisColor, yAxisSpecialEffect1, yAxisSpecialEffect2, yAxisFontRotation);
            double increment2 = 0.0d;
            int yDrawn = ((Number) section.getPropertyByName("NumOfTickMarksY1").getObject()).intValue();
            double yMax = ((Number) section.getPropertyByName("Y1MaxValue").getObject()).doubleValue();
            double yMin = ((Number) section.getPropertyByName("Y1MinValue").getObject()).doubleValue();
            Propertiable horAxisPropertiable = section.getPropertyByName("AxisXPlacement");
            int horAxisType = ((Number) horAxisPropertiable.getObject()).intValue();
            if (type != 5) {
                // AxisXPlacement 0 makes the X axis cross at 0; any other placement makes it cross
                // at -2^32. Type 5 keeps its default.
                axisYInfo.setCrossValue(horAxisType == 0 ? 0.0d : -Math.pow(2.0d, 32.0d));
            }
            if (type == 7) {
                Propertiable yAxisType2Propertiable = section.getPropertyByName("AxisY1Placement");
                int yAxis1Type = ((Number) yAxisType2Propertiable.getObject()).intValue();
                // Type 7 also sets where the secondary axis crosses, from AxisY1Placement.
                paper2DInfo.y2Axis.setCrossValue(yAxis1Type == 0 ? 0.0d : -Math.pow(2.0d, 32.0d));
            }
            if (yDrawn > 0) {
                increment2 = this.yRange / yDrawn;
            } else {
                Propertiable propertiable7 = section.getPropertyByName("AxisIncrementY1");
                increment2 = ((Number) propertiable7.getObject()).doubleValue();
            }
            axisYInfo.setMaxValue(yMax);
            axisYInfo.setMinValue(yMin);
            if (increment2 <= 0.0d) {
                increment2 = 0.0d;
            }
            axisYInfo.setIncrement(increment2);
            paper2DInfo.setYAxis(axisYInfo);
        }
        Propertiable yAxis2Propertiable = section.getPropertyByName("ShowAxisY2");
        boolean showYAxis2 = ((Boolean) yAxis2Propertiable.getObject()).booleanValue();
        if (showYAxis2) {
            YAxisInfo axisY2Info = new YAxisInfo();
            Propertiable yTickTypeProp2 = section.getPropertyByName("TickMarkTypeY2");
            int yTickType2 = ((Number) yTickTypeProp2.getObject()).intValue();
            Propertiable yShowTicksProp2 = section.getPropertyByName("ShowTickMarkLabelsY2");
            boolean yShowTicks2 = ((Boolean) yShowTicksProp2.getObject()).booleanValue();
            Propertiable yAxisPenStyleProp2 = section.getPropertyByName("AxisY2PenStyle");
            int yAxisPenStyle2 = ((Number) yAxisPenStyleProp2.getObject()).intValue();
            Propertiable yAxisPenColorPropertiable2 = section.getPropertyByName("AxisY2PenColor");
            Color yAxisLineColor2 = (Color) yAxisPenColorPropertiable2.getObject();
            Propertiable yAxisPenThicknessProp2 = section.getPropertyByName("AxisY2PenThickness");
            int yAxisPenThickness2 = ((Number) yAxisPenThicknessProp2.getObject()).intValue();
            Propertiable yAxisFontFaceProp2 = section.getPropertyByName("AxisY2FontFace");
            String yAxisFontName2 = (String) yAxisFontFaceProp2.getObject();
            Propertiable yAxisFontStyleProp2 = section.getPropertyByName("AxisY2FontStyle");
            int yAxisFontStyle2 = ((Number) yAxisFontStyleProp2.getObject()).intValue();
            Propertiable yAxisFontSizeProp2 = section.getPropertyByName("AxisY2FontSize");
            int yAxisFontSize2 = ((Number) yAxisFontSizeProp2.getObject()).intValue();
            Propertiable yAxisFontUnderlineProp2 = section.getPropertyByName("AxisY2FontUnderline");
            int yAxisFontUnderline2 = ((Number) yAxisFontUnderlineProp2.getObject()).intValue();
            Propertiable yAxisFontStrickoutProp2 = section.getPropertyByName("AxisY2FontStrikeThrough");
            int yAxisFontStrickout2 = ((Number) yAxisFontStrickoutProp2.getObject()).intValue();
            Propertiable yAxisFontColorProp2 = section.getPropertyByName("AxisY2Color");
            Color yAxisColor2 = (Color) yAxisFontColorProp2.getObject();
            Propertiable yAxisFontEffectProp12 = section.getPropertyByName("AxisY2FontSpecialEffect1");
            int yAxisSpecialEffect12 = ((Number) yAxisFontEffectProp12.getObject()).intValue();
            Propertiable yAxisFontEffectProp22 = section.getPropertyByName("AxisY2FontSpecialEffect2");
            int yAxisSpecialEffect22 = ((Number) yAxisFontEffectProp22.getObject()).intValue();
            Propertiable yAxisFontRotationProp2 = section.getPropertyByName("AxisY2FontRotation");
            int yAxisFontRotation2 = ((Number) yAxisFontRotationProp2.getObject()).intValue();
            setAxis(axisY2Info, yTickType2, yShowTicks2, (short) 1, yAxisPenStyle2, yAxisLineColor2, (int) (Unit.convertUnitToInch(yAxisPenThickness2) * 1440.0d), yAxisFontName2, yAxisFontStyle2, (int) (Unit.convertUnitToInch(yAxisFontSize2) * 1440.0d), yAxisFontUnderline2, yAxisFontStrickout2, yAxisColor2, yAxisSpecialEffect12, yAxisSpecialEffect22, yAxisFontRotation2);
            double increment3 = 0.0d;
            int y2Drawn = ((Number) section.getPropertyByName("NumOfTickMarksY2").getObject()).intValue();
            double y2Max = ((Number) section.getPropertyByName("Y2MaxValue").getObject()).doubleValue();
            double y2Min = ((Number) section.getPropertyByName("Y2MinValue").getObject()).doubleValue();
            if (y2Drawn > 0) {
                increment3 = this.yRange / y2Drawn;
            } else {
                increment3 = ((Number) section.getPropertyByName("AxisIncrementY2").getObject()).doubleValue();
            }
            axisY2Info.setMaxValue(y2Max);
            axisY2Info.setMinValue(y2Min);
            if (increment3 <= 0.0d) {
                increment3 = 0.0d;
            }
            axisY2Info.setIncrement(increment3);
            paper2DInfo.setY2Axis(axisY2Info);
        }
        this.chartInfo.setPaperInfo(paper2DInfo);
    }

    /**
     * Collects into one row every remaining cell whose top is no more than 576 units below the
     * anchor's top, removes them from rowCells and sorts the row by x. With the anchor at y 1000,
     * a cell at 1400 joins and one at 1600 does not. The row height grows to fit each cell.
     */
    CellRow getRecord(Cell cell) {
        int maxY = cell.y + 576;
        CellRow row = new CellRow(16);
        row.add(cell);
        int i2 = this.rowCells.length;
        while (--i2 >= 0) {
            Cell child = this.rowCells.row[i2];
            if (child.y >= cell.y && child.y <= maxY) {
                this.rowCells.delete(i2);
                int j = row.length;
                // child goes just after the last cell with a smaller x, ahead of any cells with
                // the same x.
                while (--j >= 0) {
                    Cell rcell = row.row[j];
                    if (rcell != null && rcell.x < child.x) {
                        break;
                    }
                }
                row.insert(child, j + 1);
                row.updateHeight(child.height);
            }
        }
        return row;
    }

    /**
     * Fills an area format from a report fill pattern. 0 and 4 mean no fill, 1 a solid color, 2 a
     * texture and 3 a gradient; other values leave the format untouched. srcType chooses the
     * property group for textures and gradients: 1 the plain names, 2 the XYWall names, 3 the
     * Floor names.
     */
    void setAreaFormat(PropertySetable section, AreaFormatInfo areaFormat, int fillPattern, Color color, int srcType) {
        int foreColorValue = 16777215;
        int backColorValue = 0;
        switch (fillPattern) {
            case 0:
            case 4:
                areaFormat.setPattern((short) 0);
                return;
            case 1:
                if (color != null) {
                    foreColorValue = color.getRGB() & 0xffffff;
                } else {
                    // A solid fill without a color gets pattern 0 but is still given the default
                    // fore color 0xffffff.
                    areaFormat.setPattern((short) 0);
                }
                areaFormat.setForeColor(foreColorValue, this.globalSheet);
                return;
            case 2: {
                int pattern = 0;
                Color foreColor = null;
                Color backColor = null;
                switch (srcType) {
                    case 1:
                        pattern = ((Number) section.getPropertyByName("TextureStyle").getObject()).intValue();
                        foreColor = (Color) section.getPropertyByName("TextureForeColor").getObject();
                        backColor = (Color) section.getPropertyByName("TextureBackColor").getObject();
                        break;
                    case 2:
                        pattern = ((Number) section.getPropertyByName("XYWallTextureStyle").getObject()).intValue();
                        foreColor = (Color) section.getPropertyByName("XYWallTextureForeColor").getObject();
                        backColor = (Color) section.getPropertyByName("XYWallTextureBackColor").getObject();
                        break;
                    case 3:
                        pattern = ((Number) section.getPropertyByName("FloorTextureStyle").getObject()).intValue();
                        foreColor = (Color) section.getPropertyByName("FloorTextureForeColor").getObject();
                        backColor = (Color) section.getPropertyByName("FloorTextureBackColor").getObject();
                        break;
                }
                if (foreColor != null) {
                    foreColorValue = foreColor.getRGB() & 0xffffff;
                }
                if (backColor != null) {
                    backColorValue = backColor.getRGB() & 0xffffff;
                }
                setPatternColor(areaFormat, foreColorValue, backColorValue, pattern);
                return;
            }
            case 3: {
                int gradientStyle = 0;
                int x1 = 0;
                int y1 = 0;
                int x2 = 0;
                int y2 = 0;
                Color foreColor2 = null;
                Color backColor2 = null;
                switch (srcType) {
                    case 1:
                        gradientStyle = ((Number) section.getPropertyByName("GradientStyle").getObject()).intValue();
                        foreColor2 = (Color) section.getPropertyByName("GradientStartColor").getObject();
                        backColor2 = (Color) section.getPropertyByName("GradientEndColor").getObject();
                        x1 = ((Number) section.getPropertyByName("GradientStartX").getObject()).intValue();
                        y1 = ((Number) section.getPropertyByName("GradientStartY").getObject()).intValue();
                        x2 = ((Number) section.getPropertyByName("GradientEndX").getObject()).intValue();
                        y2 = ((Number) section.getPropertyByName("GradientEndY").getObject()).intValue();
                        break;
                    case 2:
                        gradientStyle = ((Number) section.getPropertyByName("XYWallGradientStyle").getObject()).intValue();
                        foreColor2 = (Color) section.getPropertyByName("XYWallGradientStartColor").getObject();
                        backColor2 = (Color) section.getPropertyByName("XYWallGradientEndColor").getObject();
                        x1 = ((Number) section.getPropertyByName("XYWallGradientStartX").getObject()).intValue();
                        y1 = ((Number) section.getPropertyByName("XYWallGradientStartY").getObject()).intValue();
                        x2 = ((Number) section.getPropertyByName("XYWallGradientEndX").getObject()).intValue();
                        y2 = ((Number) section.getPropertyByName("XYWallGradientEndY").getObject()).intValue();
                        break;
                    case 3:
                        gradientStyle = ((Number) section.getPropertyByName("FloorGradientStyle").getObject()).intValue();
                        foreColor2 = (Color) section.getPropertyByName("FloorGradientStartColor").getObject();
                        backColor2 = (Color) section.getPropertyByName("FloorGradientEndColor").getObject();
                        x1 = ((Number) section.getPropertyByName("FloorGradientStartX").getObject()).intValue();
                        y1 = ((Number) section.getPropertyByName("FloorGradientStartY").getObject()).intValue();
                        x2 = ((Number) section.getPropertyByName("FloorGradientEndX").getObject()).intValue();
                        y2 = ((Number) section.getPropertyByName("FloorGradientEndY").getObject()).intValue();
                        break;
                }
                if (foreColor2 != null) {
                    foreColorValue = foreColor2.getRGB() & 0xffffff;
                }
                if (backColor2 != null) {
                    backColorValue = backColor2.getRGB() & 0xffffff;
                }
                setGradient(areaFormat, gradientStyle, foreColorValue, backColorValue, x1, y1, x2, y2);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Places a chart cell (type 1, default size 3800 by 1000) and records the chart's size. In the
     * first pass it also registers the column key, derives the chart grid and builds the
     * ChartInfo. In the second pass it adds the cell to rowCells and colCells.
     */
    void processChart(DSChartPlatform chart, int offset) {
        // a chart without data stays out, as the viewer leaves it blank
        if (chart.createChartDataSetModel() == null) return;
        Offset off = (Offset) this.offsets.peek();
        Propertiable propertiable = chart.getPropertyByName("Width");
        this.chartWidth = ((Number) propertiable.getObject()).intValue();
        Propertiable propertiable2 = chart.getPropertyByName("Height");
        this.chartHeight = ((Number) propertiable2.getObject()).intValue();
        Propertiable propertiable3 = chart.getPropertyByName("X");
        int x = ((Number) propertiable3.getObject()).intValue() + off.dx;
        int y = getY(chart, offset) + off.dy;
        Cell cell = new Cell(1, x, y, 3800, 1000, chart);
        if (this.firstPass) {
            this.key = String.valueOf(x) + '*' + String.valueOf(3800);
            if (this.cellMap.get(this.key) == null) {
                this.cellMap.put(this.key, cell);
            }
            // For a chart of 432 by 288 points: unit = 124416 / 4000 = 31.1, gridRows =
            // floor(sqrt(31.1 / 1.5)) = 4, and gridCols = 4 * 1.5 = 6.
            this.heightPt = Unit.convertUnitToInch(this.chartHeight) * 72.0d;
            this.widthPt = Unit.convertUnitToInch(this.chartWidth) * 72.0d;
            this.unit = (this.heightPt * this.widthPt) / 4000.0d;
            this.gridRows = (int) Math.sqrt(this.unit / (this.widthPt / this.heightPt));
            this.gridCols = (this.gridRows * this.widthPt) / this.heightPt;
            // buildChart runs with heightPt, widthPt, unit and the grid already set, because
            // setChartLabel and setLegend read them.
            buildChart(chart);
            return;
        }
        this.rowCells.insert(cell);
        this.colCells.insert(cell);
    }

    @SneakyThrows
    void writeImage(DSPicture pic, ChartLocInfo loc) {
        Propertiable propertiable = pic.getPropertyByName("PictureName");
        Image img = (Image) propertiable.getObject();
        if (img != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            new JpegEncoder(img, 80, baos).Compress();
            byte[] imgBytes = baos.toByteArray();
            baos.close();
            this.sheet.addPicture(this.globalSheet, "picture.jpg", new ImgInfo(loc, imgBytes));
        }
    }
}
