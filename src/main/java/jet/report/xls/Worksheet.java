package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.report.xls.chart.Ai;
import jet.report.xls.chart.Area;
import jet.report.xls.chart.AreaFormat;
import jet.report.xls.chart.AttachedLabel;
import jet.report.xls.chart.Axcext;
import jet.report.xls.chart.AxesUsed;
import jet.report.xls.chart.Axis;
import jet.report.xls.chart.AxisLineFormat;
import jet.report.xls.chart.AxisParent;
import jet.report.xls.chart.Bar;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.BoPPoP;
import jet.report.xls.chart.CaterRange;
import jet.report.xls.chart.Chart;
import jet.report.xls.chart.Chart3D;
import jet.report.xls.chart.ChartFormat;
import jet.report.xls.chart.ChartLine;
import jet.report.xls.chart.DataFormat1;
import jet.report.xls.chart.DefaultText;
import jet.report.xls.chart.DropBar;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Fbi;
import jet.report.xls.chart.Fontx;
import jet.report.xls.chart.Frame;
import jet.report.xls.chart.GelFrame;
import jet.report.xls.chart.GradientDescribe;
import jet.report.xls.chart.Ifmt;
import jet.report.xls.chart.Legend;
import jet.report.xls.chart.Line;
import jet.report.xls.chart.LineFormat;
import jet.report.xls.chart.MarkerFormat;
import jet.report.xls.chart.ObjectLink;
import jet.report.xls.chart.PatternDescribe;
import jet.report.xls.chart.Pie;
import jet.report.xls.chart.PieFormat;
import jet.report.xls.chart.PlotArea;
import jet.report.xls.chart.PlotGrowth;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.Radar;
import jet.report.xls.chart.RadarArea;
import jet.report.xls.chart.Scatter;
import jet.report.xls.chart.SerFormat;
import jet.report.xls.chart.Series;
import jet.report.xls.chart.SeriesText;
import jet.report.xls.chart.SertoCrt;
import jet.report.xls.chart.ShtProps;
import jet.report.xls.chart.SiIndex;
import jet.report.xls.chart.Surface;
import jet.report.xls.chart.Text;
import jet.report.xls.chart.TextureDescribe;
import jet.report.xls.chart.Tick;
import jet.report.xls.chart.Units;
import jet.report.xls.chart.Unknown1;
import jet.report.xls.chart.Unknown2;
import jet.report.xls.chart.Unknown3;
import jet.report.xls.chart.Unknown4;
import jet.report.xls.chart.Unknown5;
import jet.report.xls.chart.Unknown6;
import jet.report.xls.chart.Unknown7;
import jet.report.xls.chart.Unknown8;
import jet.report.xls.chart.Unknown9;
import jet.report.xls.chart.ValueRange;

import util.RandomAccessStream;

public class Worksheet
{
    /**
     * Records written first by output, in list order. The public constructor fills it with the
     * default settings and input rebuilds it in the order the stream supplies; ColInfo records are
     * kept in it as one block that ends just before position headerColOffset.
     */
    java.util.ArrayList header = new java.util.ArrayList(20);
    /**
     * Maps a boxed row number to that row's cells, each list kept sorted by column through
     * getIndex(ArrayList, Blank). addRow creates the list together with the Row, and output looks
     * the list up through each Row's rw.
     */
    Hashtable rowCells         = new Hashtable();
    /**
     * Row records kept in ascending rw order; the getIndex binary searches depend on that order,
     * and output walks it to write the cells row by row.
     */
    java.util.ArrayList rows    = new java.util.ArrayList(32);
    /**
     * Records written after the rows. The constructor leaves Window2, Selection and Eof in it, so
     * inserts at size() - 1, used for merges and hyperlinks, land before Eof, while inserts at
     * objectCount, which starts at 0, land before Window2.
     */
    java.util.ArrayList records = new java.util.ArrayList(8);
    /**
     * ColInfo records in the order setColumnWidth or input placed them; each one is also present
     * in header, so changing a width through an entry here changes what header writes.
     */
    java.util.ArrayList colInfos = new java.util.ArrayList(4);

    /**
     * Label text mapped to the first cell stored for that text, either a plain BLabel or a
     * LabelSST; addLabel consults it so repeated text reuses one shared string index.
     */
    Hashtable labelCache = new Hashtable();
    /**
     * Maps the first plain BLabel of a text to the shared string index assigned when that text
     * appeared a second time; converLabel later swaps those first cells for LabelSST cells.
     */
    Hashtable labelIndexes = new Hashtable();
    /**
     * Next insertion position in records for drawing, object and chart records. It starts at 0, so
     * on a fresh sheet these records go before Window2, Selection and Eof, and each add method
     * moves it past everything it inserted.
     */
    int objectCount = 0;

    // insertion offset of column infos in the header list
    int headerColOffset = 0;

    /**
     * Position at which the newest MergeCells record was inserted; removeMergeRegion resets it to
     * 0 when that record is dropped.
     */
    int mergeIndex = 0;

    /**
     * Position in records where addFont inserts its next Fbi; each call moves it on by one, so a
     * chart's fonts stay in one run. addChart points it at the start of that run before adding its
     * two default fonts.
     */
    int fontInsertIndex = 0;
    /**
     * Number of Fbi records inserted so far, passed to each new Fbi before being incremented, so
     * the first gets 0, the next 1, and so on.
     */
    int fontCount = 0;

    /**
     * Sheet name, set through setSheetName and returned unchanged by getSheetName.
     */
    String name = null;
    /**
     * The sheet's position in its workbook: Workbook.add sets it, and input sets it for a sheet
     * read back.
     */
    int index;
    /**
     * Time in milliseconds of the latest change made through most setters and add methods, or of
     * the latest load from a stream.
     */
    long lastModified;
    /**
     * True after an in-memory change, false right after input or readChartRecords has loaded the
     * sheet from a stream.
     */
    boolean modify;

    /**
     * Number of drawings on the sheet, counted for each MsoDrawing read by input and each shape,
     * picture or chart added. Zero means the next drawing becomes msoDrawing and is built from a
     * 53-short template; otherwise it uses a 13-short template and msoDrawing is enlarged.
     */
    int shapeCount      = 0;
    /**
     * Counts calls to addFormula, including calls whose formula was not added.
     */
    int formulaCount    = 0;

    /**
     * The setting records below are placed in header once and kept here, so setters change the
     * very object output writes. input reads stream data into these same objects, which therefore
     * must already exist, as the public constructor creates them.
     */
    CalcMode    calcMode;
    CalcCount   calcCount;
    RefMode     refMode;
    Iteration   iteration;
    Delta       delta;
    SaveRecalc  saveRecalc;
    PrintHeaders  printHeaders;
    PrintGridlines  printGridlines;
    GridSet     gridSet;
    DefRowHeight defRowHeight;
    WsBool      wsBool;
    Header      headerRecord;
    Footer      footerRecord;
    Hcenter     hcenter;
    Vcenter     vcenter;
    DefColWidth defColWidth;
    Dimensions  dimensions;
    MergeCells  mergeCells;
    Index       indexRecord;
	/**
	 * Window record placed in records by the constructor; setGridLine and setPageBreak change its
	 * flags, and input reads into this same object.
	 */
	Window2     window2;
	/**
	 * First drawing record on the sheet, created by the first shape, picture or chart, or taken
	 * from input. Its shapeData slots 2 and 14, and 3 and 15 for large values, are rewritten by
	 * modifyMsoDrawing whenever another drawing is added.
	 */
	MsoDrawing  msoDrawing;
    /**
     * Page setup record placed in header by the constructor; input reads into this same object.
     */
    private Setup setup       = null;

    /**
     * 53-short template from which addChart builds the first drawing record; addShapes and
     * addPicture build their own local arrays instead.
     */
    short[] shapeSpec;
    /**
     * Running values written into msoDrawing.shapeData[2] and [14]. The defaults 192 and 168 equal
     * 0xC0 and 0xA8 in shapeSpec slots 2 and 14; shapes, pictures and input reload them from
     * msoDrawing, and modifyMsoDrawing adds to them.
     */
    int shapeAnchorLeft;
    int shapeAnchorRight;

    /**
     * 13-short template for each chart drawing after the first; its values match shapeSpec slots
     * 40 to 52, except that its slot 8 holds 1026 where shapeSpec slot 48 holds 1025.
     */
    short[] chartSpec;

    /**
     * Eight-byte tail passed to every MsoDrawing built in this class; only bytes 2 and 3 are
     * non-zero.
     */
    byte[] shapeTail;
    byte[] ed;

    /**
     * Fills only the drawing templates and the two counters that mirror them; every list starts
     * empty and every setting record field stays null. The public constructor calls it first and
     * then creates the setting records.
     */
    Worksheet() {
        short[] spec = new short[53];
        spec[0] = 15;
        spec[1] = (short)0xF002;
        spec[2] = (short)0xc0;
        spec[4] = 16;
        spec[5] = (short)0xF008;
        spec[6] = 8;
        spec[8] = 2;
        spec[10]= 1025;
        spec[12]= 15;
        spec[13]= (short)0xF003;
        spec[14]= (short)0xa8;
        spec[16]= 15;
        spec[17]= (short)0xF004;
        spec[18]= 0x28;
        spec[20]= 1;
        spec[21]= (short)0xF009;
        spec[22]= 16;
        spec[32]= 2;
        spec[33]= (short)0xF00A;
        spec[34]= 8;
        spec[36]= 0x0400;
        spec[38]= 5;
        spec[40]= 15;
        spec[41]= (short)0xF004;
        spec[42]= 0x70;
        spec[44]= (short)0xC92;
        spec[45]= (short)0xF00A;
        spec[46]= 8;
        spec[48]= 1025;
        spec[50]= 0xA00;
        spec[52]= (short)0x93;
        shapeSpec = spec;
        shapeAnchorLeft = 192;
        shapeAnchorRight = 168;
        short[] group = new short[13];
        group[0] = 15;
        group[1] = (short)0xF004;
        group[2] = 0x70;
        group[4] = (short)0xC92;
        group[5] = (short)0xF00A;
        group[6] = 8;
        group[8] = 1026;
        group[10]= 0xA00;
        group[12]= (short)0x93;
        chartSpec = group;
        byte[] tail = new byte[8];
        tail[2] = (byte)0x11;
        tail[3] = (byte)0xF0;
        shapeTail = tail;
        byte[] head = new byte[24];
        head[2] = 25;
        head[3] = (byte)0xF1;
        head[4] = 16;
        head[8] = 1;
        head[16] = 1;
        head[17] = 4;
        head[20] = 1;
        head[21] = 4;
        ed = head;
    }

    /**
     * Builds a default sheet: header gets the settings in a fixed order from Bof to Dimensions,
     * and records gets Window2, Selection and Eof, in that order.
     */
    public Worksheet(String name) {
        this();
        // Bof opens the header list, and the order of the records added below is the order output
        // writes them.
        header.add(new Bof((short)0x10, (short)0x0DBB, 0xC1));
        indexRecord = new Index();
        header.add(indexRecord);
        calcMode = new CalcMode();
        calcMode.mode = 1;
        header.add(calcMode);
        calcCount = new CalcCount();
        calcCount.count = 100;
        header.add(calcCount);
        refMode = new RefMode();
        refMode.value = 1;
        header.add(refMode);
        iteration = new Iteration();
        header.add(iteration);
        delta = new Delta();
        delta.maxChange = 0.001;
        header.add(delta);
        saveRecalc = new SaveRecalc();
        saveRecalc.recalc = 1;
        header.add(saveRecalc);
        printHeaders = new PrintHeaders();
        header.add(printHeaders);
        printGridlines = new PrintGridlines();
        header.add(printGridlines);
        gridSet = new GridSet();
        gridSet.gridSet = 1;
        header.add(gridSet);
        // Guts is added with all-zero arguments and kept in no field, so no setter changes it.
        header.add(new Guts((short)0,(short)0, (short)0, (short)0));
        defRowHeight = new DefRowHeight();
        defRowHeight.flags = 0;
        defRowHeight.height = 255;
        header.add(defRowHeight);
        wsBool = new WsBool();
        wsBool.options = 0x04C1;
        header.add(wsBool);
        // Header and Footer start with empty text; setHeader and setFooter replace the BUnicode
        // inside them without moving the records.
        headerRecord = new Header("");
        header.add(headerRecord);
        footerRecord = new Footer("");
        header.add(footerRecord);
        hcenter = new Hcenter();
        header.add(hcenter);
        vcenter = new Vcenter();
        header.add(vcenter);
        setup = new Setup(
                           (short)1, //State
                           (short)100, //iScale
                           (short)1,  //ixPaperSize
                           (short)1,  //iRes
                           (short)1,  //iVRes
                           (short)2,  //iCopies
                           (short)300,//dxa
                           (short)300,//dya
                           0.5,       //numHdr
                           0.5,       //numFtr
                           (short)0   //numDir
                         );
        header.add(setup);
        defColWidth = new DefColWidth();
        defColWidth.width = 8;
        header.add(defColWidth);
        dimensions = new Dimensions();
        // DefColWidth sits at header index 19, after the 19 records added before it. ColInfo
        // records created by setColumnWidth are inserted just ahead of it: the first goes to index
        // 19 and pushes DefColWidth to 20, and headerColOffset then becomes 20.
        headerColOffset = 19;
        header.add(dimensions);

        window2 = new Window2
                (
                        (short) 0x06B6,//flags
                        (short) 0,//rwTop
                        (short) 0,//colLeft
                        64,//rgbHdr
                        (short) 0,//zoomPageBreak
                        (short) 0//zoom
                );

        records.add(window2);

        records.add(new Selection
                (
                        (byte)0x03,//pnn
                        (short)0,//rw
                        (short)0,//col
                        (short)0, //irefAct
                        (short)1 //ref Count
                ));

        records.add(new Eof());
        // A new sheet is stamped and marked modified like any other change.
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public void setSheetName(String s) {
        this.name = s;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * Replaces only the footer text; the Footer record keeps its place in header.
     */
    public void setFooter(String s) {
        footerRecord.text = new BUnicode(s);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public String getFooter() {
        return footerRecord.text.toString();
    }

    public String getSheetName() {
        return this.name;
    }

    /**
     * Reads the chart substream that follows an Obj of type 5 and appends every record to records,
     * up to and including Eof. Codes 20, 21, 131, 132 and 512 load into new records of the chart,
     * not the sheet's own header, footer, centring and Dimensions objects. A code
     * not listed leaves rec null and fails at the length read; the catch passes that exception on.
     */
    void readChartRecords(RandomAccessFile buffer, RandomAccessStream out) {
        try {
            // Reads the low byte of each record code; -1 at the end of the stream ends the loop.
            // Because Eof returns at once, the stamp after the loop runs only when the stream ends
            // before an Eof.
            for (int code = buffer.read(); code != -1; code = buffer.read()) {
                // Codes and lengths are two bytes, low byte first: bytes 0x33 and 0x10 give
                // 0x1033, which is 4147 and selects Begin.
                code = code + (buffer.read() << 8);
                // The scratch stream is reused from position 0 for every record, so each body is
                // parsed from the start of the scratch stream.
                out.seek(0);
                Biff rec = null;
                switch (code) {
                    case 10:
                        records.add(rec = new Eof());
                        // The next two bytes give the body length; out.read receives that length
                        // and the file, and its result becomes the record length before input
                        // parses the body from out.
                        rec.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                        rec.input(out);
                        // Returning here leaves the file just after the chart's Eof, so the
                        // calling input loop carries on with the sheet's own records.
                        return;
                    case 18:
                        records.add(rec = new Protect());
                        break;
                    case 20:
                        rec = new Header("");
                        records.add(rec);
                        break;
                    case 21:
                        rec = new Footer("");
                        records.add(rec);
                        break;
                    case 51:
                        records.add(rec = new Unknown());
                        break;
                    case 131:
                        records.add(rec = new Hcenter());
                        break;
                    case 132:
                        records.add(rec = new Vcenter());
                        break;
                    case 160:
                        records.add(rec = new Scl());
                        break;
                    case 161:
                        records.add(rec = new Setup());
                        break;
                    case 512:
                        records.add(rec = new Dimensions());
                        break;
                    case 515:
                        records.add(rec = new BNumber());
                        break;
                    case 516:
                        records.add(rec = new BLabel());
                        break;
                    case 2057:
                        records.add(rec = new Bof());
                        break;
                    case 2128:
                        records.add(rec = new Unknown2());
                        break;
                    case 2129:
                        records.add(rec = new Unknown6());
                        break;
                    case 2130:
                        records.add(rec = new Unknown3());
                        break;
                    case 2131:
                        records.add(rec = new Unknown4());
                        break;
                    case 2132:
                        records.add(rec = new Unknown7());
                        break;
                    case 2133:
                        records.add(rec = new Unknown8());
                        break;
                    case 2134:
                        records.add(rec = new Unknown5());
                        break;
                    case 2135:
                        records.add(rec = new Unknown9());
                        break;
                    case 4097:
                        records.add(rec = new Units());
                        break;
                    case 4098:
                        records.add(rec = new Chart());
                        break;
                    case 4099:
                        records.add(rec = new Series());
                        break;
                    case 4102:
                        records.add(rec = new DataFormat1());
                        break;
                    case 4103:
                        records.add(rec = new LineFormat());
                        break;
                    case 4105:
                        records.add(rec = new MarkerFormat());
                        break;
                    case 4106:
                        records.add(rec = new AreaFormat());
                        break;
                    case 4107:
                        records.add(rec = new PieFormat());
                        break;
                    case 4108:
                        records.add(rec = new AttachedLabel());
                        break;
                    case 4109:
                        records.add(rec = new SeriesText());
                        break;
                    case 4116:
                        records.add(rec = new ChartFormat());
                        break;
                    case 4117:
                        records.add(rec = new Legend());
                        break;
                    case 4119:
                        records.add(rec = new Bar());
                        break;
                    case 4120:
                        records.add(rec = new Line());
                        break;
                    case 4121:
                        records.add(rec = new Pie());
                        break;
                    case 4122:
                        records.add(rec = new Area());
                        break;
                    case 4123:
                        records.add(rec = new Scatter());
                        break;
                    case 4124:
                        records.add(rec = new ChartLine());
                        break;
                    case 4125:
                        records.add(rec = new Axis());
                        break;
                    case 4126:
                        records.add(rec = new Tick());
                        break;
                    case 4127:
                        records.add(rec = new ValueRange());
                        break;
                    case 4128:
                        records.add(rec = new CaterRange());
                        break;
                    case 4129:
                        records.add(rec = new AxisLineFormat());
                        break;
                    case 4132:
                        records.add(rec = new DefaultText());
                        break;
                    case 4133:
                        records.add(rec = new Text());
                        break;
                    case 4134:
                        records.add(rec = new Fontx());
                        break;
                    case 4135:
                        records.add(rec = new ObjectLink());
                        break;
                    case 4146:
                        records.add(rec = new Frame());
                        break;
                    case 4147:
                        records.add(rec = new Begin());
                        break;
                    case 4148:
                        records.add(rec = new End());
                        break;
                    case 4149:
                        records.add(rec = new PlotArea());
                        break;
                    case 4154:
                        records.add(rec = new Chart3D());
                        break;
                    case 4157:
                        records.add(rec = new DropBar());
                        break;
                    case 4158:
                        records.add(rec = new Radar());
                        break;
                    case 4159:
                        records.add(rec = new Surface());
                        break;
                    case 4160:
                        records.add(rec = new RadarArea());
                        break;
                    case 4161:
                        records.add(rec = new AxisParent());
                        break;
                    case 4164:
                        records.add(rec = new ShtProps());
                        break;
                    case 4165:
                        records.add(rec = new SertoCrt());
                        break;
                    case 4166:
                        records.add(rec = new AxesUsed());
                        break;
                    case 4174:
                        records.add(rec = new Ifmt());
                        break;
                    case 4175:
                        records.add(rec = new Pos());
                        break;
                    case 4177:
                        records.add(rec = new Ai());
                        break;
                    case 4189:
                        records.add(rec = new SerFormat());
                        break;
                    case 4191:
                        records.add(rec = new Unknown1());
                        break;
                    case 4192:
                        records.add(rec = new Fbi());
                        break;
                    case 4193:
                        records.add(rec = new BoPPoP());
                        break;
                    case 4194:
                        records.add(rec = new Axcext());
                        break;
                    case 4196:
                        records.add(rec = new PlotGrowth());
                        break;
                    case 4197:
                        records.add(rec = new SiIndex());
                        break;
                    case 4198:
                        records.add(rec = GelFrame.getInstance(out));
                        break;
                    default:
                        rec = null;
                        break;
               }
               // Shared tail for every case that breaks: read the length, fill the scratch stream
               // and parse into the record already appended to records.
               rec.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
               rec.input(out);
            }
            this.lastModified = System.currentTimeMillis();
            modify = false;
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    /**
     * Looks up the font in the workbook font table, then inserts an Fbi at fontInsertIndex and
     * moves that position on by one. Every record at or after that position shifts right, so a
     * caller whose insertion cursor lies at or beyond it adds one to the cursor after each call,
     * as addChart and addChartLabel do. Returns the workbook font index, which callers put into
     * Fontx records.
     */
    int addFont(BFont font, GlobalWorksheet global) {
        int index = global.getFontIndex(font);
        // The Fbi carries the font height, this sheet's running Fbi count and the workbook font
        // index; 5550 and 3105 are passed unchanged for every font.
        records.add(fontInsertIndex++, new Fbi((short) 5550, (short) 3105, font.fontHeight, (short) fontCount, (short) index));
        fontCount++;
        this.lastModified = System.currentTimeMillis();
        modify = true;
        return index;
    }

    /**
     * Drops every cell, row and record and nulls the setting references. Setters, getters and
     * input work through those references, so they cannot be used after this call; window2, setup
     * and msoDrawing are left as they were.
     */
    void free() {
        header.clear();
        rowCells.clear();
        rows.clear();
        records.clear();
        labelCache.clear();
        labelIndexes.clear();
        colInfos.clear();
        calcMode = null;
        calcCount = null;
        refMode = null;
        iteration = null;
        delta = null;
        saveRecalc = null;
        printHeaders = null;
        printGridlines = null;
        gridSet = null;
        defRowHeight = null;
        wsBool = null;
        headerRecord = null;
        footerRecord = null;
        hcenter = null;
        vcenter = null;
        defColWidth = null;
        dimensions = null;
        mergeCells = null;
        indexRecord = null;
    }

    /**
     * Places a cell in its row's list, creating a default Row first when the row is absent, and
     * widens the Dimensions column range. The list stays sorted by column: getIndex gives the
     * slot, and a cell whose column is already present replaces the old cell. For columns 1, 4 and
     * 7, a cell in column 4 replaces slot 1, while a cell in column 5 is inserted at slot 2,
     * giving 1, 4, 5, 7.
     */
    public void addCell(Blank cell)
    {
        ArrayList cellV;
        int idx;
        int rw = cell.row;

        // getIndex(ArrayList, int) returns -1 only when no Row has this number; addRow then also
        // creates the empty cell list fetched next.
        idx = getIndex(rows, rw);

        if (idx == -1) {
            this.addRow(new Row(rw, (short)0, (short)1, (short)255,
                                  (short)0, (short)0, (short)0));
        }

        cellV = (ArrayList)rowCells.get(new Integer(rw));
        idx = getIndex(cellV, cell);

        // An index equal to the list size means the column lies beyond the last one, so the cell
        // is appended.
        if (cellV == null || cellV.size() == idx) {
            cellV.add(idx, cell);
        } else if (((Blank)cellV.get(idx)).col != cell.col) {
            cellV.add(idx, cell);
        } else {
            cellV.set(idx, cell);
        }

        // Dimensions keeps the lowest and highest column seen; it is widened here and never
        // narrowed when a cell is replaced.
        if (dimensions.firstCol > cell.col) {
            dimensions.firstCol = cell.col;
        }

        if (dimensions.lastCol < cell.col) {
            dimensions.lastCol = cell.col;
        }
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * True only when the stored flag is exactly 1; any other value reads as false, as in the other
     * boolean getters.
     */
    public boolean isIteration() {
        if (iteration.iterationFlag != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds a region to the current MergeCells record and returns its index within that record. The
     * first call creates the record just before the last entry of records, normally Eof. Once the
     * current record holds 1023 regions a new record is started the same way, so the 1024th region
     * goes into a second record and gets index 0; getMergeRegionAt, getNumMergeRegions and
     * removeMergeRegion then see only that newest record.
     */
    public int addMergeRegion(Region region) {
        if (mergeCells == null) {
            mergeCells = new MergeCells();
            mergeIndex = records.size() - 1;
            records.add(mergeIndex, mergeCells);
        }
        if (this.getNumMergeRegions() == 1023) {//0x03FF = 1023
            mergeCells = new MergeCells();
            mergeIndex = records.size() - 1;
            records.add(mergeIndex, mergeCells);
        }
        mergeCells.regions.add(region);
        this.lastModified = System.currentTimeMillis();
        modify = true;
        return mergeCells.regions.size() - 1;
    }

    /**
     * Inserts the Row at its sorted position, widens the Dimensions row range and registers a
     * fresh empty cell list under its number. A list already stored under that number would be
     * replaced and its cells lost, so callers add a Row only when none exists for its number, as
     * addCell, addLabel and setRowHeight check.
     */
    public void addRow(Row row) {
        ArrayList cells;
        int rwint;
        int rw;
        rwint = getIndex(rows, row);
        rw = row.rw;
        rows.add(rwint, row);
        if (dimensions.firstRow > rw) {
            dimensions.firstRow = rw;
        }
        if (dimensions.lastRow < rw) {
            dimensions.lastRow = rw;
        }
        cells = new ArrayList(26);
        rowCells.put(new Integer(rw), cells);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * Rebuilds the sheet from the record stream at the file's current position until buffer.read
     * returns -1; Eof is stored like any other record and does not end the loop. Cell records
     * become new cells routed through addCell, setting records are read into the existing setting
     * objects and appended to header in stream order, and other records are appended to records.
     * Each record is a two-byte code, a two-byte length and a body passed through the scratch
     * stream out.
     */
    void input(RandomAccessFile buffer, RandomAccessStream out, int index) {

        Blank cell;
        int code;
        try
        {
            int count = 0;
            // Clears the lists and the drawing count but keeps the setting objects, because the
            // cases below read into them.
            this.index = index;
            header.clear();
            rowCells.clear();
            rows.clear();
            records.clear();
            labelCache.clear();
            labelIndexes.clear();
            colInfos.clear();
            shapeCount = 0;

            code = buffer.read();

            while(code != -1)
            {
                // Combines the low byte read earlier with the high byte, as in readChartRecords.
                code = code + (buffer.read()<<8);

                out.seek(0);
                Biff rec = null;
                switch (code)
                {
                // Cell records read their own length and body, go through addCell and then read
                // the next code themselves; continue skips the shared tail at the bottom, which
                // would otherwise read a length a second time.
                case 6:
                    cell = new Formula();
                    cell.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                    cell.input(out);

                    code = buffer.read();
                    // addCell creates the Row for this cell's row when needed, so the cells do not
                    // depend on the stream's Row records.
                    addCell(cell);
                    continue;
                case 10:
                    rec = new Eof();
                    records.add(rec);
                    break;
                case 12:
                    // Setting records: the object the constructor created is filled from the
                    // stream and appended, so header follows the stream's order and setters keep
                    // pointing at the object that is written.
                    rec = calcCount;
                    header.add(rec);
                    break;
                case 13:
                    rec = calcMode;
                    header.add(rec);
                    break;
                case 15:
                    rec = refMode;
                    header.add(rec);
                    break;
                case 16:
                    rec = delta;
                    header.add(rec);
                    break;
                case 17:
                    rec = iteration;
                    header.add(rec);
                    break;
                case 20:
                    rec = headerRecord;
                    header.add(rec);
                    break;
                case 21:
                    rec = footerRecord;
                    header.add(rec);
                    break;
                case 29:
                    rec = new Selection();
                    records.add(rec);
                    break;
                case 42:
                    rec = printHeaders;
                    header.add(rec);
                    break;
                case 43:
                    rec = printGridlines;
                    header.add(rec);
                    break;
                case 85:
                    rec = defColWidth;
                    // Remembers DefColWidth's index before appending it, matching the constructor,
                    // where ColInfo records are inserted starting at that index.
                    headerColOffset = header.size();
                    header.add(rec);
                    break;
                case 93:
                    // Obj records are handled in full here: parsed, appended, and counted in
                    // count, which case 236 uses to tell a drawing met before the first Obj from
                    // later ones.
                    rec = new Obj();
                    rec.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                    rec.input(out);
                    records.add(rec);
                    // an embedded chart follows its object record
                    if (((Obj) rec).cmo.type == 5) {
                        // readChartRecords appends the chart's records up to its Eof and returns
                        // with the file just past it.
                        readChartRecords(buffer, out);
                    }
                    count++;
                    code = buffer.read();
                    continue;
                case 95:
                    rec = saveRecalc;
                    header.add(rec);
                    break;
                case 125:
                    rec = new ColInfo();
                    header.add(rec);
                    colInfos.add(rec);
                    // After appending, headerColOffset points one past this ColInfo, so when n
                    // ColInfo records follow DefColWidth the block ends at headerColOffset - 1 and
                    // starts at headerColOffset - n, which is where setColumnWidth expects it.
                    headerColOffset = header.size();
                    break;
                case 128:
                    rec = new Guts();
                    header.add(rec);
                    break;
                case 129:
                    rec = wsBool;
                    header.add(rec);
                    break;
                case 130:
                    rec = gridSet;
                    header.add(rec);
                    break;
                case 131:
                    rec = hcenter;
                    header.add(rec);
                    break;
                case 132:
                    rec = vcenter;
                    header.add(rec);
                    break;
                case 161:
                    rec = setup;
                    header.add(rec);
                    break;
                case 229:
                    // Each MergeCells read replaces the field, so later addMergeRegion calls fill
                    // the last such record read.
                    mergeCells = new MergeCells();
                    rec = mergeCells;
                    records.add(rec);
                    break;
                case 236:
                    // A drawing met before any Obj becomes msoDrawing with a 53-short buffer;
                    // drawings after an Obj get a 13-short buffer, mirroring the first-drawing and
                    // later-drawing templates used when adding.
                    if (count == 0) {
                        msoDrawing = new MsoDrawing(new short[53], new byte[8]);
                        rec = msoDrawing;
                    } else {
                        rec = new MsoDrawing(new short[13], new byte[8]);
                    }
                    records.add(rec);
                    shapeCount++;
                    break;
                case 237:
                    rec = new MsoDrawingSelection();
                    records.add(rec);
                    break;
                case 253:
                    cell = new LabelSST();
                    cell.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                    cell.input(out);

                    code = buffer.read();
                    addCell(cell);
                    continue;
                case 0x01B8:
                    rec = new HLink();
                    records.add(rec);
                    break;
                case 512:
                    rec = dimensions;
                    header.add(rec);
                    break;
                case 513:
                    cell = new Blank();
                    cell.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                    cell.input(out);

                    code = buffer.read();
                    addCell(cell);
                    continue;
                case 515:
                    cell = new BNumber();
                    cell.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                    cell.input(out);

                    code = buffer.read();
                    addCell(cell);
                    continue;
                case 516:
                    cell = new BLabel();
                    cell.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                    ((BLabel) cell).file = buffer;
                    cell.input(out);
                    ((BLabel) cell).file = null;

                    code = buffer.read();
                    addCell(cell);
                    continue;
                case 517:
                    cell = new BoolErr();
                    cell.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                    cell.input(out);

                    code = buffer.read();
                    addCell(cell);
                    continue;
                case 520:
                    // The Row record is parsed by the shared tail but kept nowhere; addCell
                    // rebuilds a default Row for each row that holds a cell, so rows without cells
                    // and the stream's row values are not carried over.
                    rec = new Row();
                    break;
                case 0x020B:
                    rec = indexRecord;
                    header.add(rec);
                    break;
                case 549:
                    rec = defRowHeight;
                    header.add(rec);
                    break;
                case 574:
                    // Window2 is read into the constructor's object and appended; the Window2 and
                    // Selection the constructor had placed in records were cleared above.
                    rec = window2;
                    records.add(rec);
                    break;
                case 2057:
                    rec = new Bof();
                    header.add(rec);
                    break;
                default:
                    rec = null;
                    break;
                }
                rec.length = out.read(buffer.read() + (buffer.read() << 8), buffer);
                rec.input(out);
                code = buffer.read();
            }
            // Loads the two anchor counters from the first drawing read, so modifyMsoDrawing
            // continues from the file's values when more drawings are added.
            if (shapeCount > 0) {
                shapeAnchorLeft = msoDrawing.shapeData[2];
                shapeAnchorRight = msoDrawing.shapeData[14];
            }
            this.lastModified = System.currentTimeMillis();
            // The freshly loaded sheet matches its source, so it is marked unmodified.
            modify = false;
        } catch (Throwable err) {
            throw rethrow(err);
        }
     }

    // generate format expression.
    int addAreaFormat(int writer, AreaFormatInfo info, GlobalWorksheet global) {
        // Inserts the records for one area fill at writer and returns the position after the last
        // one inserted. areaType 0 gives a single AreaFormat; 1, 3 and 2 give an AreaFormat
        // followed by a GradientDescribe, PatternDescribe or TextureDescribe built from a 29-int
        // array; any other type inserts nothing and returns writer unchanged.
        if (info.areaType == 0) {
            records.add(writer++, new AreaFormat(info.foreColor, info.backColor, info.pattern, info.formatFlags, global));
        } else if (info.areaType == 1) {
            int[] exRec = new int[29];
            exRec[2] = 0x10000;
            exRec[4] = 0x10000;
            exRec[5] = 0x100000f4;
            exRec[10] = 1;
            GradientInfo gradientInfo = info.getGradientInfo();
            // The shading style sets slot 0 and, for styles 1 to 3, slot 11, or for style 5 slots
            // 13 to 16; a style outside 0 to 5 leaves slot 0 at 0.
            switch (gradientInfo.getShadingStyle()) {
                case 0 :
                    exRec[0] = 7;
                    break;
                case 1 :
                    exRec[0] = 7;
                    exRec[11] = -0x5a0000;
                    break;
                case 2 :
                    exRec[0] = 7;
                    exRec[11] = -0x870000;
                    break;
                case 3 :
                    exRec[0] = 7;
                    exRec[11] = -0x2d0000;
                    break;
                case 4 :
                    exRec[0] = 5;
                    break;
                case 5 :
                    exRec[0] = 6;
                    exRec[13] = 0x8000;
                    exRec[14] = 0x8000;
                    exRec[15] = 0x8000;
                    exRec[16] = 0x8000;
                    break;
            }
            exRec[12] = gradientInfo.getVariant();
            // Gradient type 1 uses two colours: both colour indexes of the new AreaFormat are
            // stored with 0x08000000 added, so a fore index of 8 gives 0x08000008 in slot 1.
            if (gradientInfo.getType() == 1) {
                AreaFormat areaFormat = new AreaFormat(gradientInfo.color1, gradientInfo.color2, info.pattern, info.formatFlags, global);
                records.add(writer++, areaFormat);
                exRec[1] = 0x08000000 + areaFormat.getIcvFore();
                exRec[3] = 0x08000000 + areaFormat.getIcvBack();
                exRec[28] = 0x40000003;
            }
            // Gradient type 0 uses one colour for both AreaFormat colours and puts the degree into
            // slot 3 as (degree + 4096) << 16 plus 0x01F0 when dark or 0x02F0 otherwise, so degree
            // 0 and dark give 0x100001F0. A gradient type other than 0 or 1 inserts no AreaFormat,
            // only the GradientDescribe.
            if (gradientInfo.getType() == 0) {
                AreaFormat areaFormat = new AreaFormat(gradientInfo.color1, gradientInfo.color1, info.pattern, info.formatFlags, global);
                records.add(writer++, areaFormat);
                exRec[1] = 0x08000000 + areaFormat.getIcvFore();
                exRec[3] = (gradientInfo.getDegree()+4096) << 16;
                if(gradientInfo.isDark){
                    exRec[3] += 0x01f0;
                }else{
                    exRec[3] += 0x02f0;
                }
                exRec[28] = 0x4000000b;
            }
            records.add(writer++, new GradientDescribe(exRec));
        }else if(info.areaType == 3){
            int[] exRec = new int[29];
            exRec[0] = 0x01;
            exRec[2] = 0x10000;
            exRec[4] = 0x10000;
            exRec[5] = 0x100000f4;
            exRec[6] = 0x69;
            PatternInfo pinfo = info.getPatternInfo();
            // The pattern branch inserts its AreaFormat before looking up the pattern table entry,
            // whose type, id, values and name then fill slot 7 and the PatternDescribe.
            AreaFormat areaFormat = new AreaFormat(pinfo.color1, pinfo.color2, info.pattern, info.formatFlags, global);
            records.add(writer++, areaFormat);
            int type = pinfo.getType();
            // getType() indexes PATTERN_INFOS directly, so it must lie within the table.
            Info pi = PatternInfo.PATTERN_INFOS[type];
            exRec[7] = pi.type;
            exRec[1] = 0x08000000 + areaFormat.getIcvFore();
            exRec[3] = 0x08000000 + areaFormat.getIcvBack();
            exRec[28] = 0x40000003;
            records.add(writer++, new PatternDescribe(exRec,pi.id,pi.values,pi.name));
        }else if(info.areaType == 2){
            int[] exRec = new int[29];
            exRec[0] = 0x02;
            exRec[2] = 0x10000;
            exRec[4] = 0x10000;
            exRec[5] = 0x100000f4;
            exRec[6] = 0x3A69;
            exRec[7] = 0x46;
            exRec[8] = 0x02;
            TextureInfo tinfo = info.getTextureInfo();
            // Textures ignore the caller's colours: the AreaFormat always uses 0xFFFFFF and
            // 0x000000 with pattern 1, and the texture data and file name travel in the
            // TextureDescribe.
            AreaFormat areaFormat = new AreaFormat(0xFFFFFF, 0x000000, (short)1, (short)0, global);
            records.add(writer++, areaFormat);
            exRec[1] = 0x08000000 + areaFormat.getIcvFore();
            exRec[3] = 0x08000000 + areaFormat.getIcvBack();
            exRec[28] = 0x40000003;
            records.add(writer++, new TextureDescribe(exRec,tinfo.data,tinfo.filename));
        }
        return writer;
    }


    /**
     * Adds one drawn shape: builds a drawing template and a property array for the shape type,
     * patches colours, line weight, line style and corner into that array, and inserts the drawing
     * and an Obj record at objectCount. The first drawing on the sheet starts the workbook drawing
     * group and becomes msoDrawing; later ones use the 13-short template and first enlarge
     * msoDrawing by 120, or 126 for type 30.
     */
    public void addShapes(GlobalWorksheet global, ShapesInfo info) {
        int type = info.getType();
        // Local templates that shadow the shapeSpec and chartSpec fields, so changes made for one
        // shape never reach the chart templates; they differ from the field values at shape slot
        // 44 and group slot 4, which hold 0x142 instead of 0xC92.
        short[] shapes = new short[53];
        shapes[0] = 15;
        shapes[1] = (short)0xF002;
        shapes[2] = (short)0xc0;
        shapes[4] = 16;
        shapes[5] = (short)0xF008;
        shapes[6] = 8;
        shapes[8] = 2;
        shapes[10]= 1025;
        shapes[12]= 15;
        shapes[13]= (short)0xF003;
        shapes[14]= (short)0xa8;
        shapes[16]= 15;
        shapes[17]= (short)0xF004;
        shapes[18]= 0x28;
        shapes[20]= 1;
        shapes[21]= (short)0xF009;
        shapes[22]= 16;
        shapes[32]= 2;
        shapes[33]= (short)0xF00A;
        shapes[34]= 8;
        shapes[36]= 0x0400;
        shapes[38]= 5;
        shapes[40]= 15;
        shapes[41]= (short)0xF004;
        shapes[42]= 0x70;
        shapes[44]= (short)0x142;
        shapes[45]= (short)0xF00A;
        shapes[46]= 8;
        shapes[48]= 1025;
        shapes[50]= 0xA00;
        shapes[52]= (short)0x93;
        short[] shapeSpec = shapes;
        short[] chartSpec = new short[13];
        chartSpec[0] = 15;
        chartSpec[1] = (short)0xF004;
        chartSpec[2] = 0x70;
        chartSpec[4] = (short)0x142;
        chartSpec[5] = (short)0xF00A;
        chartSpec[6] = 8;
        chartSpec[8] = 1026;
        chartSpec[10]= 0xA00;
        chartSpec[12]= (short)0x93;
        short[] groupSpec = chartSpec;
        // Default 27-short property array, used by every type except 1 and 30, which replace it in
        // the switch.
        short[] clientSpec = new short[27];
        clientSpec[0] = (short)0xbf;
        clientSpec[1] = 8;
        clientSpec[2] = 8;
        clientSpec[3] = (short)0x181;
        clientSpec[4] = 9;
        clientSpec[5] = 0x800;
        clientSpec[6] = (short)0x182;
        clientSpec[7] = (short)0x8000;
        clientSpec[9] = (short)0x1bf;
        clientSpec[11]= 0x11;
        clientSpec[12]= (short)0x1c0;
        clientSpec[13]= 0x40;
        clientSpec[14]= 0x800;
        clientSpec[15]= (short)0x1cb;
        clientSpec[16]= 9525;
        clientSpec[18]= (short)0x1ce;
        clientSpec[21]= (short)0x1ff;
        clientSpec[22]= 8;
        clientSpec[23]= 8;
        clientSpec[24]= (short)0x3bf;
        clientSpec[26]= 8;

        short[] shapePr = clientSpec;

        // Types 2, 3 and 4 keep the default properties and change only slot 44 of the shape
        // template and slot 4 of the group template, to 0x12, 0x32 and 0x132.
        switch(type){
            case 1:
                clientSpec = new short[27];
                clientSpec[0] = (short)0xbf;
                clientSpec[1] = 8;
                clientSpec[2] = 8;
                clientSpec[3] = (short)0x144;
                clientSpec[4] = 4;
                clientSpec[6] = (short)0x17f;
                clientSpec[8] = 1;
                clientSpec[9] = (short)0x1bf;
                clientSpec[11]= 0x11;
                clientSpec[12]= (short)0x1c0;
                clientSpec[13]= 0x40;
                clientSpec[14]= 0x800;
                clientSpec[15]= (short)0x1cb;
                clientSpec[16]= 9525;
                clientSpec[18]= (short)0x1ce;
                clientSpec[21]= (short)0x1ff;
                clientSpec[22]= 0x10;
                clientSpec[23]= 0x10;
                clientSpec[24]= (short)0x3bf;
                clientSpec[26]= 8;
                shapePr = clientSpec;
                break;
            case 2:
                shapeSpec[44] = 0x12;
                chartSpec[4] = 0x12;
                break;
            case 3:
                shapeSpec[44] = 0x32;
                chartSpec[4] = 0x32;
                break;
            case 4:
                shapeSpec[44] = 0x132;
                chartSpec[4] = 0x132;
                break;
            // Type 30 uses a 30-short array whose three extra shorts sit at slots 3 to 5, so every
            // later property moves up by three: the line colour goes from slot 13 to 16 and the
            // weight from 16 and 17 to 19 and 20. Its template values at slots 2, 14 and 42 are
            // each 6 larger than the defaults, the same as the gap between the 126 and 120 passed
            // to modifyMsoDrawing for this type.
            case 30:
                shapeSpec[2] = 0xC6;
                shapeSpec[14]= 0xAE;
                shapeSpec[42]= 0x76;
                shapeSpec[52]= (short)0xA3;
                chartSpec[2] = 0x76;
                chartSpec[12]= (short)0xA3;
                shapeSpec[44]= 0x22;
                chartSpec[4] = 0x22;
                clientSpec = new short[30];
                clientSpec[0] = (short)0xbf;
                clientSpec[1] = 8;
                clientSpec[2] = 8;
                clientSpec[3] = (short)0x147;
                clientSpec[4] = 0x2A30;
                clientSpec[6] = (short)0x181;
                clientSpec[7] = 9;
                clientSpec[8] = 0x800;
                clientSpec[9] = (short)0x182;
                clientSpec[10]= (short)0x8000;
                clientSpec[12]= (short)0x1bf;
                clientSpec[14]= 0x11;
                clientSpec[15]= (short)0x1c0;
                clientSpec[16]= 0x40;
                clientSpec[17]= 0x800;
                clientSpec[18]= (short)0x1cb;
                clientSpec[19]= 9525;
                clientSpec[21]= (short)0x1ce;
                clientSpec[24]= (short)0x1ff;
                clientSpec[25]= 8;
                clientSpec[26]= 8;
                clientSpec[27]= (short)0x3bf;
                clientSpec[29]= 8;
                shapePr = clientSpec;
                break;
        }

        ChartLocInfo shapeLoc = info.getShapeLoc();

		// A colour of -1 leaves the template value; otherwise the colour is turned into a workbook
		// colour index through global.getColorIndex and written to the slot of the chosen layout.
		if (info.color != -1) {
			if (type == 30) {
				shapePr[16] = (short)global.getColorIndex(info.color);
			} else {
				shapePr[13] = (short)global.getColorIndex(info.color);
			}
		}
		// Type 1's array holds other values at these slots, so a background colour is ignored for
		// it; for the others the background index is written and slot 10, or 13 for type 30, is
		// set to 0x0010.
		if (info.bgColor != -1 && type != 1) {
			if (type == 30) {
				shapePr[7] = (short)global.getColorIndex(info.bgColor);
				shapePr[13] = (short)0x0010;
			} else {
				shapePr[4] = (short)global.getColorIndex(info.bgColor);
				shapePr[10] = (short)0x0010;
			}
		}

		// The weight is scaled by 4 * 3175 and split into low and high 16 bits: weight 1 gives
		// 12700 low and 0 high, weight 6 gives 76200, stored as 0x29A8 low and 1 high.
		if (info.weight != 0){
			if (type == 30) {
				shapePr[19] = (short)((info.weight * 4 *3175) & 0xFFFF);
				shapePr[20] = (short)(((info.weight * 4 *3175) & 0xFFFF0000) >> 16);
			} else {
				shapePr[16] = (short)((info.weight * 4 *3175) & 0xFFFF);
				shapePr[17] = (short)(((info.weight * 4 *3175) & 0xFFFF0000) >> 16);
			}
		}

		// A style of -1 writes no style and instead clears slot 22, or 25 for type 30.
		if (info.style != -1) {
			if (type == 30) {
				shapePr[22] = info.style;
			} else {
				shapePr[19] = info.style;
			}
		} else {
			if (type == 30) {
				shapePr[25] = 0;
			} else {
				shapePr[22] = 0;
			}
		}

		// Only type 30 takes a corner value: it is multiplied by 10800 and overwrites slot 4, so
		// 0.5 gives 5400.
		if (info.corner != -1.0 && type == 30)  {
			shapePr[4] = (short)(int)(info.corner * 10800.0);
		}

        // On the first drawing the anchor counters are reloaded from the new msoDrawing, replacing
        // the constructor defaults, so later modifyMsoDrawing calls add to this shape's values.
        if (shapeCount == 0) {
            global.initDrawingGroup();
			msoDrawing = new MsoDrawing(shapeSpec, shapeTail, shapeLoc, new PicPath(shapePr), 2);
            records.add(objectCount++, msoDrawing);
			shapeAnchorLeft = msoDrawing.shapeData[2];
			shapeAnchorRight = msoDrawing.shapeData[14];
        } else {
			// Later shapes first enlarge the first drawing by a fixed amount per type and then
			// insert their own drawing built on the 13-short template.
			if (type == 30) {
				modifyMsoDrawing(126);
			} else {
	            modifyMsoDrawing(120);
			}

            records.add(objectCount++, new MsoDrawing(groupSpec, shapeTail, shapeLoc, new PicPath(shapePr), 2));
        }
        // Each shape is followed by an Obj whose first argument is the shape type itself, so
        // objectCount ends two past where it started.
        records.add(objectCount++, new Obj(new FtCmo((short)type, (short)1, (short)0x6001), new FtEnd(), null, null));
        shapeCount++;
     }

     /**
      * Sums the lengths of the same groups output writes: header, every cell list in rowCells,
      * every Row and every record. The cell lists come from the Hashtable in no set order, which
      * does not matter for a sum; output walks them in row order instead.
      */
     int getLength() {
        int len=0;
        Enumeration enumeration;
        ArrayList cells;
        int count;

        count = header.size();
        for (int i = 0; i < count; i++)
        {
            len += ((Biff)header.get(i)).getLength();
        }

        count = rows.size();
        enumeration = rowCells.elements();
        while (enumeration.hasMoreElements()) {
            cells = (ArrayList)enumeration.nextElement();
            for (int j = 0; j < cells.size(); j++){
                len += ((Biff)cells.get(j)).getLength();
            }
        }

        for (int i = 0; i < count; i++)
        {
            len += ((Biff)rows.get(i)).getLength();
        }
        count = records.size();
        for (int i = 0; i < count; i++)
        {
            len += ((Biff)records.get(i)).getLength();
        }

        return len;
    }

    /**
     * Replaces all DefRowHeight flag bits at once with the given value.
     */
    public void setDefaultRowHeightOptions(short flags) {
        defRowHeight.flags = flags;
        this.lastModified = System.currentTimeMillis();
        modify = true;

    }

    public short getDefaultRowHeightOptions() {
        return defRowHeight.flags;
    }

    public int getNumMergeRegions() {
        return mergeCells.regions.size();
    }

    public void setGridLine(boolean b) {
        window2.setDspGrid(b);
		modify = true;
    }

    public boolean getGridLine() {
        return window2.getDspGrid();
    }

    public void setPrintLandscape(boolean b) {
        if (b) {
            setup.setLandscape(false);
        } else {
            setup.setLandscape(true);
        }
    }

    public void setPrintGridlines(boolean printGridlines) {
        int temp;
        temp = printGridlines ? 1 : 0;
        this.printGridlines.gridlines = (short)temp;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * Inserts a text block for a chart label at current and returns the position after it. A font
     * is added first; its Fbi lands at fontInsertIndex, which callers keep at or before current,
     * so current is bumped once to stay past it. The block is Text, Begin, Pos, Fontx, Ai,
     * SeriesText, an optional frame from setAreaFormat, an ObjectLink carrying objectId, and End;
     * without a label area current grows by 9 in all.
     */
    int addChartLabel(ChartLabelInfo label, int current, short objectId, GlobalWorksheet global) {
        try {
            //label and label area.
            FontInfo fontInfo = label.getFontInfo();
            int color = 0;
            short bcolor = (short) global.getColorIndex(color);
            int fontIndex;
            // Without font information the label gets a fixed Arial BFont and colour 0; with it,
            // font, colour, alignment and rotation come from fontInfo.
            if (fontInfo == null) {
                fontIndex = addFont(new BFont((short) 400, (short) 0, bcolor,(short) 400, (short) 0, (byte) 0, (byte) 0, (byte) 0, "Arial"), global);
                current++;
                records.add(current++, new Text((byte) 0x02, (byte) 0x02, (short) 0x0001, color, label.x, label.y, label.width, label.height, (short) 0x0080, bcolor, (short) 0x0000, (short) 0x0000));
            } else {
                int fontColor = fontInfo.getColor();
                short icv = (short) global.getColorIndex(fontColor);
                fontIndex = addFont(new BFont(fontInfo.fh, fontInfo.grbit, icv, fontInfo.bold, fontInfo.effect, fontInfo.underline, (byte) 0x00, (byte) 0x00, fontInfo.fn), global);
                current++;
                records.add(current++, new Text(fontInfo.hAlignment, fontInfo.vAlignment, (short) 0x0001, fontColor, label.x, label.y, label.width, label.height, (short) 0x0080, icv, (short) 0x0000, fontInfo.rotation));
            }
            records.add(current++, new Begin());
            records.add(current++, new Pos((short) 0x0002, (short) 0x0002, 0, 0, 0, 0));
            records.add(current++, new Fontx((short) fontIndex));
            records.add(current++, new Ai((byte) 0x00, (byte) 0x01, (short) 0x0000, (short) 0x0000, null));
            records.add(current++, new SeriesText((short) 0x0000, label.text));

            // A frame is written only when the label has area information, between the SeriesText
            // and the ObjectLink.
            if (label.getLabelAreaInfo() != null) {
                current = this.setAreaFormat(current, label.getLabelAreaInfo(), global);
            }
            records.add(current++, new ObjectLink(objectId, (short) 0x0000, (short) 0x0000));
            records.add(current++, new End());

            this.lastModified = System.currentTimeMillis();
            modify = true;
            return current;
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    public boolean getPrintGridlines() {
        if (this.printGridlines.gridlines != 1) {
            return false;
        } else {
            return true;
        }
    }

    public void setMaxChange(double maxChange) {
        delta.maxChange = maxChange;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public double getMaxChange() {
        return delta.maxChange;
    }

    public void setGridset(boolean set) {
        int temp;
        temp = set ? 1 : 0;
        this.gridSet.gridSet = (short)temp;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public boolean getGridset() {
        if (this.gridSet.gridSet != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the width of the first ColInfo whose range covers the column, scanning in list
     * order, or the sheet's default width when none does.
     */
    public short getColumnWidth(short colIndex) {
        ColInfo columnInfo = null;
        int size;
        short width;
        if (colInfos != null) {
            size = colInfos.size();
            for (int i = 0; i < size; i++) {
                columnInfo = (ColInfo) colInfos.get(i);
                if (columnInfo.firstCol <= colIndex && columnInfo.lastCol >= colIndex) {
                    break;
                }
                columnInfo = null;
            }
        }
        if (columnInfo != null) {
            width = columnInfo.width;
        } else {
            width = this.getDefColWidth();
        }
        return width;
    }

    /**
     * Gives one column its own width. A column covered by no ColInfo gets a new single-column
     * ColInfo appended to colInfos and placed at the matching spot of the header block. A covered
     * one-column range just changes width; a column at the first or last end of a wider range is
     * cut off into a new ColInfo placed before that range; a column strictly inside a wider range,
     * or whose width already matches, is left unchanged.
     */
    public void setColumnWidth(short colIndex, short width) {
        ColInfo columnInfo = null;
        int i;
        if (colInfos == null) {
            colInfos = new java.util.ArrayList();
        }

        for (i = 0; i < colInfos.size(); i++) {
            columnInfo = (ColInfo) colInfos.get(i);
            if (columnInfo.firstCol <= colIndex && columnInfo.lastCol >= colIndex) {
                break;
            }
            columnInfo = null;
        }
        if (columnInfo != null) {
            if (columnInfo.width != width) {
                if (columnInfo.firstCol == colIndex && columnInfo.lastCol == colIndex) {
                    columnInfo.width = width;
                } else if (columnInfo.firstCol == colIndex || columnInfo.lastCol == colIndex) {
                    if (columnInfo.firstCol == colIndex) {
                        columnInfo.firstCol++;
                    } else {
                        columnInfo.lastCol--;
                    }
                    // The split-off column copies the range's flags and format index and takes the
                    // new width.
                    ColInfo newColInfo = new ColInfo((short) 0x00, (short) 0x00, (short) 0x0008, (short) 0x000f, (short) 0x06);
                    newColInfo.firstCol = colIndex;
                    newColInfo.lastCol = colIndex;
                    newColInfo.flags = columnInfo.flags;
                    newColInfo.xfIndex = columnInfo.xfIndex;
                    newColInfo.width = width;
                    colInfos.add(i, newColInfo);
                    // The ColInfo block in header spans headerColOffset - n to headerColOffset - 1
                    // for n entries, so with n counted after the add this puts the new record at
                    // position i within the block: with one earlier ColInfo at header 19 and
                    // headerColOffset 20, a new entry at i = 1 goes to 1 + 20 - 2 + 1 = 20.
                    // headerColOffset then moves on by one.
                    header.add(1 + headerColOffset - colInfos.size() + i, newColInfo);
                    headerColOffset++;
                }
            } // else do nothing.
        } else {
            //create one new column info.
            ColInfo newColInfo = new ColInfo((short) 0x00, (short) 0x00, (short) 0x0008, (short) 0x000f, (short) 0x06);
            newColInfo.firstCol = colIndex;
            newColInfo.lastCol = colIndex;
            newColInfo.width = width;
            colInfos.add(i, newColInfo);
            // Same placement rule, with i equal to the old list size, so the record goes at the
            // end of the block.
            header.add(1 + headerColOffset - colInfos.size() + i, newColInfo);
            headerColOffset++;
        }
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public void setDefColWidth(short width) {
        defColWidth.width = width;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public short getDefColWidth() {
        return defColWidth.width;
    }

    /**
     * Inserts five fixed records at current and returns current + 5; addChart uses it for the axes
     * of types 15, 16 and 17. The three Unknown3 records are built from one array whose byte 4 is
     * set to 0x0D, 0x00 and 0x04 before each construction.
     */
    int addAxisDefaults(int current) {
        byte[] textPr = new byte[12];
        textPr[0] = (byte) 0x50;
        textPr[1] = 0x08;
        textPr[4] = 0x09;
        textPr[5] = 0x09;
        textPr[6] = 0x01;

        textPr[8] = (byte) 0x50;
        textPr[9] = 0x08;

        textPr[10] = 0x5a;
        textPr[11] = 0x08;
        records.add(current++, new Unknown2(textPr));
        byte[] aimins = new byte[12];
        aimins[0] = (byte) 0x52;
        aimins[1] = 0x08;
        aimins[4] = 0x0D;
        records.add(current++, new Unknown3(aimins));
        aimins[4] = 0x00;
        records.add(current++, new Unknown3(aimins));
        aimins[4] = 0x04;
        records.add(current++, new Unknown3(aimins));
        byte[] plotarea = new byte[10];
        plotarea[0] = (byte) 0x56;
        plotarea[1] = 0x08;
        plotarea[4] = 0x64;
        plotarea[6] = 0x02;
        plotarea[8] = 0x78;
        plotarea[9] = (byte) 0xBF;
        records.add(current++, new Unknown5(plotarea));
        this.lastModified = System.currentTimeMillis();
        modify = true;
        return current;
    }

    /**
     * Removes a region by its index within the current MergeCells record, shifting later regions
     * down one. When that record empties it is taken out of records and the field cleared, so the
     * next addMergeRegion creates a new record; earlier full records stay where they are.
     */
    public void removeMergeRegion(int index) {
        mergeCells.regions.remove(index);
        if (mergeCells.regions.size() == 0) {
            records.remove(this.mergeCells);
            this.mergeCells = null;
            this.mergeIndex = 0;
        }
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    // replaces the cached plain labels with their shared string entries
    public void converLabel() {
        // Only the first plain BLabel of each repeated text is in labelIndexes; for each, the cell
        // in the same row and column is replaced as long as it is still a BLabel. A first label at
        // row 3, column 2 whose text later got index 5 becomes LabelSST(3, 2, its format, 5).
        // Labels whose text occurred once stay plain.
        Enumeration enumeration = this.labelIndexes.keys();
        while (enumeration.hasMoreElements()) {
            BLabel label = (BLabel) enumeration.nextElement();
            int rw = label.row;
            ArrayList cellV = (ArrayList) rowCells.get(new Integer(rw));

            for (int i = 0; i < cellV.size(); i++) {
                Blank cell = (Blank) cellV.get(i);
                if (cell instanceof BLabel && label.col == cell.col) {
                    int idx = ((Integer) labelIndexes.get(label)).intValue();
                    LabelSST labelSST = new LabelSST(cell.row,cell.col,cell.ixfe,idx);
                    cellV.set(i, labelSST);
                    rowCells.put(new Integer(rw), cellV);
                }
            }
        }
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public void setRecalc(boolean recalc) {
        int temp = recalc ? 1 : 0;
        this.saveRecalc.recalc = (short)(temp);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public boolean getRecalc() {
        if (this.saveRecalc.recalc != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Adds a picture: registers the image with the workbook drawing group to get its id, builds a
     * drawing template and a property array holding that id and the picture name, patches border
     * colour, weight, style and colour, and inserts the drawing and an Obj at objectCount. With a
     * hyperlink the property array grows to 30 shorts and the drawing carries the link.
     */
    public void addPicture(GlobalWorksheet global, String picName,ImgInfo info, HLink hlink) {
        short[] shapes = new short[53];
        shapes[0] = 15;
        shapes[1] = (short)0xF002;
        shapes[2] = (short)0xf2;
        shapes[4] = 16;
        shapes[5] = (short)0xF008;
        shapes[6] = 8;
        shapes[8] = 2;
        shapes[10]= 1025;
        shapes[12]= 15;
        shapes[13]= (short)0xF003;
        shapes[14]= (short)0xda;
        shapes[16]= 15;
        shapes[17]= (short)0xF004;
        shapes[18]= 0x28;
        shapes[20]= 1;
        shapes[21]= (short)0xF009;
        shapes[22]= 16;
        shapes[32]= 2;
        shapes[33]= (short)0xF00A;
        shapes[34]= 8;
        shapes[36]= 0x0400;
        shapes[38]= 5;
        shapes[40]= 15;
        shapes[41]= (short)0xF004;
        shapes[42]= (short)0xa2;
        shapes[44]= (short)0x4b2;
        shapes[45]= (short)0xF00A;
        shapes[46]= 8;
        shapes[48]= 1025;
        shapes[50]= 0xA00;
        shapes[52]= (short)0x93;
        short[] shapeSpec = shapes;
        short[] chartSpec = new short[13];
        chartSpec[0] = 15;
        chartSpec[1] = (short)0xF004;
        chartSpec[2] = 0x98;
        chartSpec[4] = (short)0x4b2;
        chartSpec[5] = (short)0xF00A;
        chartSpec[6] = 8;
        chartSpec[8] = 1027;
        chartSpec[10]= 0xA00;
        chartSpec[12]= (short)0x93;
        short[] groupSpec = chartSpec;

        // addDrawingGroup runs for every picture, first or not; addShapes and addChart instead
        // call initDrawingGroup only for the first drawing.
        int imgId = global.addDrawingGroup(info.img);

        short[] clientSpec = new short[27];
        clientSpec[0] = (short)0x4104;
        clientSpec[1] = (short)imgId;
        clientSpec[3] = (short)0xC105;
        clientSpec[4] = 0x50;
        clientSpec[6] = (short)0x13f;
        clientSpec[8] = 0x06;
        clientSpec[9] = (short)0x1bf;
        clientSpec[11]= 0x11;
        clientSpec[12]= (short)0x1c0;
        clientSpec[13]= 0x0a;
        clientSpec[14]= 0x800;
        clientSpec[15]= (short)0x1cb;
        clientSpec[16]= 9525;
        clientSpec[18]= (short)0x1ce;
        clientSpec[21]= (short)0x1ff;
        clientSpec[23]= 8;
        clientSpec[24]= (short)0x3bf;
        clientSpec[26]= 8;

        short[] shapePr = clientSpec;
        // The hyperlink layout inserts its three extra shorts at slots 24 to 26, after every slot
        // patched below, so slots 7, 16, 17, 19 and 22 mean the same in both layouts; slot 25
        // carries the link length.
        if(hlink != null){
           shapeSpec[52] = 0xA3;
           chartSpec[12] = (short)0xA3;

           clientSpec = new short[30];
           clientSpec[0] = (short)0x4104;
           clientSpec[1] = (short)imgId;
           clientSpec[3] = (short)0xC105;
           clientSpec[4] = 0x50;
           clientSpec[6] = (short)0x13f;
           clientSpec[8] = 0x06;
           clientSpec[9] = (short)0x1bf;
           clientSpec[11]= 0x11;
           clientSpec[12]= (short)0x1c0;
           clientSpec[13]= 0x0a;
           clientSpec[14]= 0x800;
           clientSpec[15]= (short)0x1cb;
           clientSpec[16]= 9525;
           clientSpec[18]= (short)0x1ce;
           clientSpec[21]= (short)0x1ff;
           clientSpec[23]= 8;
           clientSpec[24]= (short)0xC382;
           clientSpec[25]= (short)hlink.length;
           clientSpec[27]= (short)0x3bf;
           clientSpec[28]= 8;
           clientSpec[29]= 8;

           shapePr = clientSpec;
         }

        int bcolor = info.getBColor();
        if(info.getBColor() != -1){
            shapePr[22] = (short)global.getColorIndex(bcolor);
        }
        int bw = info.getBWeight();
        // Border weight uses the same 4 * 3175 scaling and 16-bit split as addShapes; a weight of
        // 0 keeps the template value.
        if(bw != 0){
            shapePr[16] = (short)((bw * 4 *3175) & 0xFFFF);
            shapePr[17] = (short)(((bw * 4 *3175) & 0xFFFF0000) >> 16);
        }
        short style = info.getBStyle();
        // Here a style or colour of 0 means keep the template value, while the border colour uses
        // -1 for that.
        if(style != 0){
            shapePr[19] = style;
        }
        if(info.color != 0){
            shapePr[7] = info.color;
        }
        // The first picture becomes msoDrawing and reloads the anchor counters from it; a later
        // picture is inserted first, and msoDrawing then grows by the length of that new record
        // rather than by a fixed amount.
        if(shapeCount == 0){
            msoDrawing = new MsoDrawing(shapeSpec, shapeTail, info.location, new PicPath(shapePr, picName), 3);
            if(hlink != null){
                msoDrawing.setHLink(hlink);
             }
			shapeAnchorLeft = msoDrawing.shapeData[2];
			shapeAnchorRight = msoDrawing.shapeData[14];
            records.add(objectCount++, msoDrawing);
        }else{
            MsoDrawing msod = new MsoDrawing(groupSpec, shapeTail, info.location, new PicPath(shapePr, picName), 3);
            if(hlink != null){
                msod.setHLink(hlink);
            }
            records.add(objectCount++, msod);
            modifyMsoDrawing(msod.length);
        }
        shapeCount++;
        // The picture's Obj uses type 0x08 and adds the FtCf and FtPioGrbit parts that shapes and
        // charts pass as null.
        records.add(objectCount++, new Obj(new FtCmo((short)0x08, (short)1, (short)0x6001), new FtEnd(), new FtCf((short)-1), new FtPioGrbit((short)0x0001)));
    }

    public void addPicture(GlobalWorksheet global, String picName, ImgInfo info) {
        addPicture(global, picName, info, null);
    }

    /**
     * Writes the sheet to a stream: header records, then each row's cells in ascending row order,
     * then all Row records, then records. Each record is serialized into the scratch stream from
     * position 0, and write sends the returned length on to out; getLength sums the same records.
     */
    void output(OutputStream out, RandomAccessStream in) {
        try {
            int count;
            count = header.size();
            for (int i = 0; i < count; i++)
            {
                in.seek(0);
                in.write(((Biff)header.get(i)).output(in), out);
            }
            // count keeps rows.size() for both the cell pass and the Row pass below.
            count = rows.size();
            for (int i = 0; i < count; i++)
            {
                int rw = ((Row)rows.get(i)).rw;
                ArrayList cells = (ArrayList)rowCells.get(new Integer(rw));

                for (int j = 0; j < cells.size(); j++)
                {
                    in.seek(0);
                    Biff biff = (Biff)cells.get(j);
                    // A BLabel gets the output stream for the duration of its output call; the
                    // scratch pointer after that call decides how much is still written through
                    // the scratch stream, and 0 writes nothing.
                    if (biff instanceof BLabel) {
                        ((BLabel) biff).out = out;
                        biff.output(in);
                        ((BLabel) biff).out = null;

                        int length = in.getPointer();
                        if( length > 0){
                            in.write(length,out);
                        }
                    } else {
                        in.write(biff.output(in), out);
                    }
                }
            }
            for (int i = 0; i < count; i++)
            {
                in.seek(0);
                in.write(((Biff)rows.get(i)).output(in), out);
            }
            count = records.size();
            for (int i = 0; i < count; i++)
            {
                in.seek(0);
                in.write(((Biff)records.get(i)).output(in), out);
            }
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }


    /**
     * Same order and scratch handling as the stream form, writing to a RandomAccessFile; a BLabel
     * receives the file through its file field instead.
     */
    void output(RandomAccessFile buffer, RandomAccessStream out) {
        try {
            int count;
            count = header.size();
            for (int i = 0; i < count; i++)
            {
                out.seek(0);
                out.write(((Biff)header.get(i)).output(out), buffer);
            }
            count = rows.size();
            for (int i = 0; i < count; i++)
            {
                int rw = ((Row)rows.get(i)).rw;
                ArrayList cells = (ArrayList)rowCells.get(new Integer(rw));

                for (int j = 0; j < cells.size(); j++)
                {
                    out.seek(0);
                    Biff biff = (Biff)cells.get(j);
                    if (biff instanceof BLabel) {
                        ((BLabel) biff).file = buffer;
                        biff.output(out);
                        ((BLabel) biff).file = null;

                        int length = out.getPointer();
                        if( length > 0){
                            out.write(length,buffer);
                        }
                    } else {
                        out.write(((Biff)cells.get(j)).output(out), buffer);
                    }
                }
            }
            for (int i = 0; i < count; i++)
            {
                out.seek(0);
                out.write(((Biff)rows.get(i)).output(out), buffer);
            }
            count = records.size();
            for (int i = 0; i < count; i++)
            {
                out.seek(0);
                out.write(((Biff)records.get(i)).output(out), buffer);
            }
        } catch (Throwable err) {
            throw rethrow(err);
        }

    }

    /**
     * Adds delta to both anchor counters and writes them into msoDrawing's shapeData slots 2 and
     * 14, so msoDrawing must already exist; callers pass the size of each drawing added after the
     * first. Example: 65600 is stored as 64 in slot 2 and 1 in slot 3, while values up to 65535
     * leave slots 3 and 15 untouched.
     */
    public void modifyMsoDrawing(int delta) {
        shapeAnchorLeft += delta;
        shapeAnchorRight += delta;
        // lengths above 16 bits are split over two shorts
        if (shapeAnchorLeft <= 65535) {
            msoDrawing.shapeData[2] = (short) shapeAnchorLeft;
        } else {
            msoDrawing.shapeData[2] = (short) (shapeAnchorLeft & 0xffff);
            msoDrawing.shapeData[3] = (short) (shapeAnchorLeft >>> 16 & 0xffff);
        }
        if (shapeAnchorRight <= 65535) {
            msoDrawing.shapeData[14] = (short) shapeAnchorRight;
        } else {
            msoDrawing.shapeData[14] = (short) (shapeAnchorRight & 0xffff);
            msoDrawing.shapeData[15] = (short) (shapeAnchorRight >>> 16 & 0xffff);
        }
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * Replaces all option bits at once; the constructor's default is 0x04C1.
     */
    public void setWSBool(short flags) {
        wsBool.options = flags;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public short getWSBool() {
        return wsBool.options;
    }

    /**
     * Inserts a fixed run of 13 records at current and returns current + 13; addChart uses it for
     * the value axes when a scale unit is given. Only byte 4 of the Unknown9 payload depends on
     * the argument, and it keeps just the low eight bits, so 300 becomes 44. Each Unknown3 here
     * gets its own array.
     */
    int addYScaleRecords(int current, int scaleUnit) {
        try {
            byte[] textPr = new byte[12];
            textPr[0] = (byte) 0x50;
            textPr[1] = 0x08;
            textPr[4] = 0x09;
            textPr[5] = 0x09;
            textPr[6] = 0x01;
            textPr[8] = (byte) 0x50;
            textPr[9] = 0x08;
            textPr[10] = 0x5a;
            textPr[11] = 0x08;
            records.add(current++, new Unknown2(textPr));
            byte[] aimins = new byte[12];
            aimins[0] = (byte) 0x52;
            aimins[1] = 0x08;
            aimins[4] = 0x0D;
            records.add(current++, new Unknown3(aimins));
            byte[] aimins1 = new byte[12];
            aimins1[0] = (byte) 0x52;
            aimins1[1] = 0x08;
            records.add(current++, new Unknown3(aimins1));
            byte[] aimins2 = new byte[12];
            aimins2[0] = (byte) 0x52;
            aimins2[1] = 0x08;
            aimins2[4] = 0x04;
            aimins2[8] = 0x01;
            records.add(current++, new Unknown3(aimins2));
            byte[] scale = new byte[16];
            scale[0] = (byte) 0x57;
            scale[1] = 0x08;
            scale[4] = (byte) scaleUnit;
            scale[12] = 0x59;
            scale[13] = 0x40;
            scale[14] = 0x01;
            records.add(current++, new Unknown9(scale));
            byte[] unitLabel = new byte[12];
            unitLabel[0] = (byte) 0x54;
            unitLabel[1] = 0x08;
            unitLabel[4] = 0x10;
            records.add(current++, new Unknown7(unitLabel));
            // The six Unknown6 records wrap a complete text block, Text through End, one record
            // each; the ObjectLink inside carries 12.
            records.add(current++, new Unknown6(new Text((byte) 2, (byte) 2, (short) 1, 0, -21, -32, 0, 0, (short) 0x00d0, (short) 0x004d, (short) 0x0010, (short) 0)));
            records.add(current++, new Unknown6(new Begin()));
            records.add(current++, new Unknown6(new Pos((short) 2, (short) 2, 0, 0, 0, 0)));
            records.add(current++, new Unknown6(new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null)));
            records.add(current++, new Unknown6(new ObjectLink((short) 12, (short) 0, (short) 0)));
            records.add(current++, new Unknown6(new End()));
            byte[] unitEnd = new byte[6];
            unitEnd[0] = (byte) 0x55;
            unitEnd[1] = 0x08;
            unitEnd[4] = 0x10;
            records.add(current++, new Unknown8(unitEnd));
            return current;
        } catch (Throwable err) {
            throw rethrow(err);
        }
    }

    public void setHCenter(boolean center) {
        hcenter.centered = (short) (center ? 1 : 0);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public boolean getHCenter() {
        if (hcenter.centered != 1) {
            return false;
        } else {
            return true;
        }
    }

    public void setVCenter(boolean center) {
        vcenter.value = (short) (center ? 1 : 0);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public boolean getVCenter() {
        if (vcenter.value != 1) {
            return false;
        } else {
            return true;
        }
    }

    public void setHeader(String s) {
        headerRecord.headerText = new BUnicode(s);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public String getHeader() {
        return headerRecord.headerText.toString();
    }

    public void setIteration(boolean enabled) {
        iteration.iterationFlag = (short) (enabled ? 1 : 0);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * Besides the height, every call marks the record incompatible through setIncompatible(true).
     */
    public void setDefaultRowHeight(short height) {
        defRowHeight.height = height;
        defRowHeight.setIncompatible(true);
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public short getDefaultRowHeight() {
        return defRowHeight.height;
    }

    /**
     * A row without a cell list gets a new Row with this height, marked unsynced; an existing Row
     * is found by a linear scan of rows and updated in place. Presence is checked through
     * rowCells, which addRow fills together with rows.
     */
    public void setRowHeight(int rw, short height) {
        if (rowCells.get(new Integer(rw)) == null) {
            Row row = new Row((short) rw, (short) 0, (short) 1, (short) 255, (short) 0, (short) 0, (short) 0);
            row.setUnsynced(true);
            row.setHeight(height);
            addRow(row);
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            Row row = (Row) rows.get(i);
            if (row.rw == rw) {
                row.setUnsynced(true);
                row.setHeight(height);
                return;
            }
        }
    }

    public void setCalcMode(short calcMode) {
        this.calcMode.mode = calcMode;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public short getCalcMode() {
        return this.calcMode.mode;
    }

    public void setPageBreak(boolean b){
        window2.setSLV(b);
		modify = true;
    }

    public boolean getPageBreak(){
        return window2.getSLV();
    }

    public Region getMergeRegionAt(int index) {
        return (Region) this.mergeCells.regions.get(index);
    }


	/**
	 * Stores a text cell as a plain BLabel or as a LabelSST pointing into the workbook's shared
	 * strings, creating the Row first when absent and reusing one index for every cell with the
	 * same text through labelCache. With shareLabel set, every label becomes a LabelSST. Otherwise
	 * a short label is kept plain until its text appears a second time; then the text is added to
	 * the shared strings, the first cell is noted in labelIndexes for converLabel, and that and
	 * every later cell become LabelSST. Labels over the length limit always become LabelSST.
	 */
	public void addLabel(BLabel cell, GlobalWorksheet worksheet){
        int idx;
        int len = cell.label.getLength();

        idx = getIndex(rows, cell.row);

        if (idx == -1) {
            this.addRow(new Row((short) cell.row, (short)0, (short)1, (short)255,
                                  (short)0, (short)0, (short)0));
        }

        String str = cell.label.toString();
        Blank cellCache = (Blank) labelCache.get(str);
        if(worksheet.shareLabel){
            // The length limit is 1025 when bit 0 of the label's flags is set and 514 otherwise; a
            // 600-character label passes only with that bit set.
            if(len <= (((cell.label.flags & 0x01) == 1) ? 1025 : 514)){
                if(cellCache == null){
                    // addString's return value minus one is used as the shared string index, and
                    // the new LabelSST is cached so later cells with this text reuse it.
                    int business = worksheet.addString(cell.label,true) - 1;
                    LabelSST sst = new LabelSST(cell.row,cell.col,cell.ixfe,business);
                    labelCache.put(str, sst);
                    addCell(sst);
                } else {
                    int business = ((LabelSST) cellCache).index;
                    addCell(new LabelSST(cell.row, cell.col, cell.ixfe, business));
                }
            } else {
                if(cellCache == null){
                    // Creates the workbook's shared string table when it is missing, before a
                    // string is added to it here.
                    if(worksheet.sst == null){
                        worksheet.insertSST();
                    }
                    int business = worksheet.addString(cell.label, true) - 1;
                    LabelSST sst = new LabelSST(cell.row, cell.col, cell.ixfe, business);
                    labelCache.put(str, sst);
                    addCell(sst);
                } else {
                    int business = ((LabelSST) cellCache).index;
                    addCell(new LabelSST(cell.row, cell.col, cell.ixfe, business));
                }
            }
        } else {
            // Example without sharing: text Total at rows 1, 2 and 3 of column 0. Row 1 stays a
            // BLabel and is cached; row 2 adds the text to the shared strings, records row 1's
            // label in labelIndexes with that index and caches a LabelSST; row 3 reuses the index.
            // converLabel later turns row 1 into a LabelSST as well.
            if(len <= (((cell.label.flags & 0x01) == 1) ? 1025 : 514)){
                if(cellCache == null){
                    labelCache.put(str, cell);
                    addCell(cell);
                } else {
                    if(cellCache instanceof BLabel){
                        if(worksheet.sst == null){
                            worksheet.insertSST();
                        }
                        int business = worksheet.addString(((BLabel) cellCache).label, true) - 1;
                        labelIndexes.put((BLabel) cellCache, new Integer(business));
                        LabelSST sst = new LabelSST(cell.row, cell.col, cell.ixfe, business);
                        labelCache.put(str, sst);
                        addCell(sst);
                    } else if (cellCache instanceof LabelSST) {
                        int business = ((LabelSST) cellCache).index;
                        addCell(new LabelSST(cell.row, cell.col, cell.ixfe, business));
                    }
                }
            } else {
                if(cellCache == null){
                    if(worksheet.sst == null){
                        worksheet.insertSST();
                    }
                    int business = worksheet.addString(cell.label, true) - 1;
                    LabelSST sst = new LabelSST(cell.row, cell.col, cell.ixfe, business);
                    labelCache.put(str, sst);
                    addCell(sst);
                } else {
                    if(cellCache instanceof LabelSST){
                        int business = ((LabelSST) cellCache).index;
                        addCell(new LabelSST(cell.row, cell.col, cell.ixfe, business));
                    }
                }
            }
        }
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public void setPrintHeaders(boolean printHeaders) {
        int temp = printHeaders ? 1 : 0;
        this.printHeaders.headers = (short)temp;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * Inserts the link record before the last entry of records, normally Eof, then makes sure the
     * link's first cell exists. With a font, a format record using that font is registered and its
     * index replaces the default 0x0F. An existing cell keeps its content and gets the link format
     * only when bolHasContent is false; a missing cell is created from hlink.str and txt through
     * addLabel.
     */
    public void addHyperLink(HLink hlink, GlobalWorksheet global, String txt, BFont bfont, boolean bolHasContent) {
        short row = hlink.rowFirst;
        short col = hlink.colFirst;
        int xf = 0x0F;//default
        records.add(records.size() - 1, hlink);
        if(bfont != null){
            int font = global.getFontIndex(bfont);
            Xf hxf = new Xf();
            hxf.setFontIndex((short)font);
            xf = global.getXfIndex(hxf);
        }
        ArrayList cells = (ArrayList) rowCells.get(new Integer(row));
        if(cells != null){
            boolean exists = false;
            for(int i = 0,size = cells.size(); i < size; i++){
                Blank blank = (Blank) cells.get(i);
                if(blank.col == col){
                    exists = true;
                    if(!bolHasContent){
                        blank.setIxfe(xf);
                    }
                    break;
                }
            }
            if(!exists){
                addLabel(new BLabel(row,col,xf,hlink.str,txt),global);
            }
        } else {
            addLabel(new BLabel(row,col,xf,hlink.str,txt),global);
        }
        this.lastModified = System.currentTimeMillis();
        modify = true;
     }

    public void setRefMode(short refMode) {
        this.refMode.value = refMode;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    public short getRefMode() {
        return this.refMode.value;
    }

    /**
     * Returns where a Row with a new number belongs in the sorted list: 0 for an empty list or a
     * number below the first, the size for a number above the last, otherwise the m whose
     * predecessor is lower and which is itself higher. With rows 2, 5 and 9, number 7: m = 1 holds
     * 5, so l becomes 2; m = 2 holds 9 with 5 before it, giving 2. Callers pass only numbers not
     * yet in the list.
     */
    int getIndex(ArrayList v, Row row) {
        int l, h, m;
        int rw;
        Row mrow;
        Row prow;

        h = v.size();
        rw = row.rw;
        if (h == 0) {
            return 0;
        }
        if (rw < ((Row)v.get(0)).rw)
        {
            return 0;
        }
        if (rw > ((Row)v.get(h - 1)).rw) {
            return h;
        }
        // The search starts at 1 so that v.get(m - 1) is always a valid index.
        l = 1;
        h--;
        while (l <= h) {
            m = (l + h) / 2;
            mrow = (Row)v.get(m);
            prow = (Row)v.get(m - 1);
            if ((mrow.rw > rw) & (prow.rw < rw)) {
                return m;
            }
            if (mrow.rw > rw) {
                h = m - 1;
            } else if (mrow.rw < rw) {
                l = m + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the position of the Row with this number, or -1 when there is none or the list is
     * empty; the first and last entries are checked directly before a binary search of the rest.
     * With rows 2, 5 and 9, number 5 gives 1, while 6 narrows to l = 2 > h = 1 and gives -1.
     */
    int getIndex(ArrayList v, int rw) {
        int l, h, m;
        Row mrow;

        h = v.size() - 1;

        if (v.size() == 0) {
            return -1;
        }
        if (rw == ((Row)v.get(0)).rw)
        {
            return 0;
        }
        if (rw == ((Row)v.get(h)).rw)
        {
            return h;
        }
        l = 1;
        h--;
        while (l <= h) {
            m = (l + h) / 2;
            mrow = (Row)v.get(m);
            if (mrow.rw > rw) {
                h = m - 1;
            } else if (mrow.rw >= rw) {
                return m;
            } else {
                l = m + 1;
            }
        }
        return -1;
    }

    /**
     * Returns the slot for a cell's column in a row list sorted by column: the slot of an equal
     * column when there is one, otherwise the slot of the first larger column, or the size when
     * the column is beyond the last. A column at or below the first gives 0, so addCell compares
     * columns before choosing to replace or insert.
     */
    int getIndex(ArrayList v, Blank blank) {
        int l, h, m;
        int col;
        Blank mBlank;
        Blank pBlank;

        h = v.size();
        col = blank.col;
        if (h == 0) {
            return 0;
        }
        if (col <= ((Blank)v.get(0)).col)
        {
            return 0;
        }
        if (col > ((Blank)v.get(h - 1)).col) {
            return h;
        }
        l = 1;
        h--;
        while (l <= h) {
            m = (l + h) / 2;
            mBlank = (Blank)v.get(m);
            pBlank = (Blank)v.get(m - 1);
            if ((mBlank.col > col) & (pBlank.col < col)) {
                return m;
            }
            if (mBlank.col > col) {
                h = m - 1;
            } else if (mBlank.col >= col) {
                return m;
            } else {
                l = m + 1;
            }
        }
        return -1;
    }

    public boolean getPrintHeaders() {
        if (this.printHeaders.headers != 1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Inserts a frame block at current and returns the position after it: Frame, Begin, a
     * LineFormat, the fill and End. With area information the border comes from it and the fill
     * from addAreaFormat, which may add zero to three records; without it fixed defaults make five
     * records in all.
     */
    int setAreaFormat(int current, ChartAreaInfo areaInfo, GlobalWorksheet global) {
        if (areaInfo != null) {
            records.add(current++, new Frame(areaInfo.getBorder(), (short) 0x0003));
            records.add(current++, new Begin());
            LineFormatInfo borderFormat = areaInfo.getBorderFormat();
            AreaFormatInfo areaFormat = areaInfo.getAreaFormat();
            records.add(current++, new LineFormat(borderFormat.lineColor, borderFormat.pattern, borderFormat.weight, borderFormat.flags, global));
            current = this.addAreaFormat(current, areaFormat, global);
        } else {
            records.add(current++, new Frame((short) 0x0000, (short) 0x0003));
            records.add(current++, new Begin());
            records.add(current++, new LineFormat(0x00, (short) 0x0005, (short) 0xffff, (short) 0x0008, (short) 0x004d));
            records.add(current++, new AreaFormat(0xffffff, 0, (short) 1, (short) 1, (short) 0x0009, (short) 0x0008));
        }
        records.add(current++, new End());
        this.lastModified = System.currentTimeMillis();
        modify = true;
        return current;
    }

    /**
     * Compiles the formula text when only text is given, collecting errors and then warnings into
     * the returned message; tokens given without text return a null message, and any other
     * combination returns a prompt. The cell is added whenever the Script counted no errors and
     * tokens exist, and formulaCount rises on every call.
     */
    public StringBuffer addFormula(Formula cell, GlobalWorksheet global) throws IOException {
        StringBuffer msg;
        Script script = new Script();
        if (cell.rgce == null && cell.str != null) {
            cell.rgce = script.compile(cell.str, cell);
            msg = script.getErrors();
            msg.append(script.getWarnnings().toString());
            // cce records the token length, 0 when compilation produced no tokens.
            cell.cce = cell.rgce == null ? (short) 0 : (short)cell.rgce.length;
        } else if (cell.rgce != null && cell.str == null) {
            msg = null;
        } else {
            msg = new StringBuffer("Please Input the formula expression");
        }
        if (script.errors == 0 && cell.rgce != null) {
            this.addCell(cell);
        }
        formulaCount++;
        return msg;
    }

    /**
     * Inserts at objectCount a drawing record, an Obj of type 5 and a complete chart substream
     * from Bof to Eof built from info. The substream holds page settings, two default fonts, the
     * chart frame, one series block per series, default text, axes and axis titles unless the type
     * is 1, the plot area, the chart-type group with legend and optional 3D, line or drop-bar
     * records, a second axis group for types 15 to 17, the title, and the category labels and
     * values as cells. typeInfo must be set, types other than 1 need paper, and 3D and combined
     * types cast paper to their info classes.
     */
    public void addChart(ChartInfo info, GlobalWorksheet global, String str) throws IOException {
        // Drawing properties for the chart; unlike shapes and pictures, no slot is patched from
        // info.
        short[] clientSpec = new short[27];
        clientSpec[0] = (short)0x7f;
        clientSpec[1] = 0x104;
        clientSpec[2] = 0x104;
        clientSpec[3] = (short)0xbf;
        clientSpec[4] = 8;
        clientSpec[5] = 8;
        clientSpec[6] = (short)0x181;
        clientSpec[7] = 0x4e;
        clientSpec[8] = 0x800;
        clientSpec[9] = (short)0x183;
        clientSpec[10]= 0x4d;
        clientSpec[11]= 0x800;
        clientSpec[12]= (short)0x1bf;
        clientSpec[13]= 0x10;
        clientSpec[14]= 0x11;
        clientSpec[15]= (short)0x1c0;
        clientSpec[16]= 0x4d;
        clientSpec[17]= 0x800;
        clientSpec[18]= (short)0x1ff;
        clientSpec[19]= 8;
        clientSpec[20]= 8;
        clientSpec[21]= (short)0x23f;
        clientSpec[23]= 2;
        clientSpec[24]= (short)0x3bf;
        clientSpec[26]= 8;

        short[] shapePr = clientSpec;
        int type = 0;
        ChartTypeInfo  typeInfo = info.getChartTypeInfo();
        ChartLocInfo   locInfo  = info.getChartLocInfo();
        ChartAreaInfo  areaInfo = info.getChartAreaInfo();
        ChartPaperInfo paper    = info.getPaperInfo();

        if (typeInfo != null) {
            type = typeInfo.getChartType();
        }

        // The first chart uses the shapeSpec field, whose slots 2 and 14 hold 192 and 168, the
        // constructor's anchor values, and the counters are not reloaded here; later charts use
        // chartSpec and enlarge msoDrawing by 120.
        if (shapeCount == 0) {
            global.initDrawingGroup();
		    msoDrawing = new MsoDrawing(shapeSpec, shapeTail, locInfo, new PicPath(shapePr), 1);
            records.add(objectCount++, msoDrawing);
        } else {
            records.add(objectCount++, new MsoDrawing(chartSpec, shapeTail, locInfo, new PicPath(shapePr), 1));
            modifyMsoDrawing(120);
        }
        // input reads a chart substream after an Obj whose cmo type is 5, so this Obj must
        // directly precede the Bof below.
        records.add(objectCount++, new Obj(new FtCmo((short)0x05, (short)1, (short)0x6001), new FtEnd(), null, null));
        // Everything from this Bof to the Eof at the end is the chart substream; the Header,
        // Footer, centring, Setup and Dimensions inside it are separate objects from the sheet's
        // own.
        records.add(objectCount++, new Bof((short)0x0020, (short)0x18AF, 0x40C9));
        records.add(objectCount++, new Header(""));
        records.add(objectCount++, new Footer(""));
        records.add(objectCount++, new Hcenter());
        records.add(objectCount++, new Vcenter());

        records.add(objectCount++, new Setup(
                (short) 0, //State
                (short) 18, //iScale
                (short) 1,  //ixPaperSize
                (short) 1,  //iRes
                (short) 1,  //iVRes
                (short) 4,  //iCopies
                (short) 0,  //dxa
                (short) 1976,  //dya
                0.5,       //numHdr
                0.5,       //numFtr
                (short) 15   //numDir
        ));
        records.add(objectCount++, new Unknown((short) 0x03));
        int font[] = new int[2];
        BFont font1 = new BFont();

        // This chart's fonts are inserted starting here; each addFont shifts everything from
        // fontInsertIndex on, so objectCount is advanced once per font. Example: objectCount 10
        // gives Fbi records at 10 and 11 and leaves both positions at 12; a later axis font goes
        // to 12 and pushes the chart body up one, hence the objectCount++ after every later
        // addFont too.
        fontInsertIndex = objectCount;
        for (int i = 0; i < 2; i++) {
            font[i] = addFont(font1, global);
            objectCount++;
        }

        records.add(objectCount++, new Protect());
        records.add(objectCount++, new Units());
        // Chart size and position come straight from info.x, info.y, info.width and info.height.
        records.add(objectCount++, new Chart(info.x, info.y, info.width, info.height));//4098
        records.add(objectCount++, new Begin());//4147
        records.add(objectCount++, new Scl((short) 1, (short) 1));
        records.add(objectCount++, new PlotGrowth(0x8b4d, 0xd750));//4196
        objectCount = setAreaFormat(objectCount, areaInfo, global);
        // Series count, used for the series blocks here and again for the cell data written at the
        // end.
        int dataLevelCount = typeInfo.getSeriesSize();
        // Types 15, 16 and 17 take the second branch, which splits their series between two axis
        // groups through SertoCrt; every other type sends all series to group 0.
        if (type != 15 && type != 16 && type != 17) {
            for (int serno = 0; serno < dataLevelCount; serno++) {
                SeriesInfo dp = typeInfo.getSeries(serno);
                // Type 7 reads its series as Series2VInfo for style 0 and Series3VInfo otherwise;
                // only the non-zero style puts the value count into the last Series field.
                if (type == 7 && typeInfo.getStyle() != 0) {
                    records.add(objectCount++, new Series((short) 0x0001,
                                                              (short) 0x0001,
                                                              (short) dp.getNum(),
                                                              (short) dp.getNum(),
                                                              (short) 0x0001,
                                                              (short) dp.getNum())); //4099
                } else {
                    records.add(objectCount++, new Series(type == 7 ? (short) 0x0001 : (short) 0x0003,
                                                              (short) 0x0001,
                                                              (short) dp.getNum(),
                                                              (short) dp.getNum(),
                                                              (short) 0x0001,
                                                              (short) 0)); //4099
                }
                records.add(objectCount++, new Begin());
                // Ai records fill the link slots of a series: first byte 0 carries the name, 1 the
                // value reference, 2 the category reference or, for type 7, the second value
                // reference, and 3 a third reference that only a non-zero type-7 style supplies.
                // The second byte is 2 whenever a reference object is passed and 1 when null is,
                // with 0 used for a type-7 category slot without values.
                if (dp.getName() == null) {
                    records.add(objectCount++, new Ai((byte) 0x00, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                } else {
                    records.add(objectCount++, new Ai((byte) 0x00, (byte) 2, (short) 0x0000, (short) 0x0000, dp.getName()));
                }
                if (dp.getText() != null) {
                    records.add(objectCount++, new SeriesText((short) 0x0000, dp.getText()));
                }
                if (dp.getValueRef() != null) {
                    if (type == 7) {
                        if (typeInfo.getStyle() == 0) {
                            records.add(objectCount++, new Ai((byte) 0x01, (byte) 2, (short) 0x0000, (short) 0x0000, ((Series2VInfo) dp).getValueRef()));
                            records.add(objectCount++, new Ai((byte) 0x02, (byte) 2, (short) 0x0000, (short) 0x0000, ((Series2VInfo) dp).getValueRef1()));
                            records.add(objectCount++, new Ai((byte) 0x03, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                        } else {
                            records.add(objectCount++, new Ai((byte) 0x01, (byte) 2, (short) 0x0000, (short) 0x0000, ((Series3VInfo) dp).getValueRef()));
                            records.add(objectCount++, new Ai((byte) 0x02, (byte) 2, (short) 0x0000, (short) 0x0000, ((Series3VInfo) dp).getValueRef1()));
                            records.add(objectCount++, new Ai((byte) 0x03, (byte) 2, (short) 0x0000, (short) 0x0000, ((Series3VInfo) dp).getValueRef2()));
                        }
                    } else {
                        records.add(objectCount++, new Ai((byte) 0x01, (byte) 2, (short) 0x0000, (short) 0x0000, dp.getValueRef()));
                        if (typeInfo.getCatNameRef() != null) {
                            records.add(objectCount++, new Ai((byte) 0x02, (byte) 2, (short) 0x0000, (short) 0x0000, typeInfo.getCatNameRef()));
                        } else {
                            records.add(objectCount++, new Ai((byte) 0x02, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                        }
                        records.add(objectCount++, new Ai((byte) 0x03, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                    }
                } else {
                    records.add(objectCount++, new Ai((byte) 0x01, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                    if (typeInfo.getCatNameRef() != null) {
                        records.add(objectCount++, new Ai((byte) 0x02, (byte) 2, (short) 0x0000, (short) 0x0000, typeInfo.getCatNameRef()));
                    } else if (type == 7 && dp.getValues() == null) {
                        records.add(objectCount++, new Ai((byte) 0x02, (byte) 0, (short) 0x0000, (short) 0x0000, null));
                    } else {
                        records.add(objectCount++, new Ai((byte) 0x02, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                    }
                    records.add(objectCount++, new Ai((byte) 0x03, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                }
                // Explicit series patterns each add a full DataFormat1 block through
                // setSeriesPattern; without them one default block is added whose Unknown1 value
                // is 1, 0x101 or 0x100 for types 10, 11 and 12 and 0 otherwise.
                SeriesPattern sPattern[] = dp.getSeriesPatterns();
                if (sPattern != null) {
                    for (int s = 0; s < sPattern.length; s++) {
                        objectCount = setSeriesPattern(objectCount, serno, type, sPattern[s], global);
                    }
                } else {
                    records.add(objectCount++, new DataFormat1((short) 0xFFFF, (short) serno, (short) serno, (short) 0x0000));
                    records.add(objectCount++, new Begin());
                    if (type == 10) {
                        records.add(objectCount++, new Unknown1((short) 1));
                    } else if (type == 11) {
                        records.add(objectCount++, new Unknown1((short) 0x101));
                    } else if (type == 12) {
                        records.add(objectCount++, new Unknown1((short) 0x100));
                    } else {
                        records.add(objectCount++, new Unknown1((short) 0));
                    }
                    records.add(objectCount++, new End());
                }

                records.add(objectCount++, new SertoCrt((short) 0));
                records.add(objectCount++, new End());
            }

        } else {
            for (int serno = 0; serno < dataLevelCount; serno++) {
                SeriesInfo dp = typeInfo.getSeries(serno);
                records.add(objectCount++, new Series((short) 0x0003,
                                                          (short) 0x0001,
                                                          (short) dp.getNum(),
                                                          (short) dp.getNum(),
                                                          (short) 0x0001,
                                                          (short) 0)); //4099
                records.add(objectCount++, new Begin());
                if (dp.getName() == null) {
                    records.add(objectCount++, new Ai((byte) 0x00, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                } else {
                    records.add(objectCount++, new Ai((byte) 0x00, (byte) 2, (short) 0x0000, (short) 0x0000, dp.getName()));
                }
                if (dp.getText() != null) {
                    records.add(objectCount++, new SeriesText((short) 0x0000, dp.getText()));
                }
                // In this branch the value reference goes into slot 1 only when the series has no
                // literal values.
                if (dp.getValues() == null) {
                    records.add(objectCount++, new Ai((byte) 0x01, (byte) 2, (short) 0x0000, (short) 0x0000, dp.getValueRef()));
                    if (typeInfo.getCatNameRef() != null) {
                        records.add(objectCount++, new Ai((byte) 0x02, (byte) 2, (short) 0x0000, (short) 0x0000, typeInfo.getCatNameRef()));
                    } else {
                        records.add(objectCount++, new Ai((byte) 0x02, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                    }
                    records.add(objectCount++, new Ai((byte) 0x03, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                } else {
                    records.add(objectCount++, new Ai((byte) 0x01, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                    if (typeInfo.getCatNameRef() != null) {
                        records.add(objectCount++, new Ai((byte) 0x02, (byte) 2, (short) 0x0000, (short) 0x0000, typeInfo.getCatNameRef()));
                    } else {
                        records.add(objectCount++, new Ai((byte) 0x02, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                    }
                    records.add(objectCount++, new Ai((byte) 0x03, (byte) 1, (short) 0x0000, (short) 0x0000, null));
                }
                SeriesPattern sPattern[] = dp.getSeriesPatterns();
                if (sPattern != null) {
                    for (int s = 0; s < sPattern.length; s++) {
                        objectCount = setSeriesPattern(objectCount, serno, type, sPattern[s], global);
                    }
                } else {
                    records.add(objectCount++, new DataFormat1((short) 0xFFFF, (short) serno, (short) serno, (short) 0x0000));
                    records.add(objectCount++, new Begin());
                    records.add(objectCount++, new Unknown1((short) 0));
                    records.add(objectCount++, new End());
                }
                // the first half of the series goes to the primary axis, the rest to the secondary
                records.add(objectCount++, new SertoCrt(serno < (dataLevelCount / 2) + (dataLevelCount % 2) ? (short) 0 : (short) 1));
                records.add(objectCount++, new End());
            }

        }
        // Two DefaultText blocks follow, with ids 2 and 3, each pointing at one of the two default
        // fonts through Fontx.
        records.add(objectCount++, new ShtProps((short) 0x000A, (short) 0x0000)); //4164
        for (int i = 0; i < 2; i++) {
            records.add(objectCount++, new DefaultText((short) (2 + i)));//4132
            records.add(objectCount++, new Text((byte) 2, (byte) 2, (short) 1, 0, -161, 63, 0, 0, (short) 0x00b1, (short) 0x004d, (short) 0x2080, (short) 0)); //4133
            records.add(objectCount++, new Begin());
            records.add(objectCount++, new Pos((short) 2, (short) 2, 0, 0, 0, 0));
            records.add(objectCount++, new Fontx((short) font[i])); //4134
            records.add(objectCount++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
            records.add(objectCount++, new End());
        }
        // Combined types 15, 16 and 17 report two axis groups, all others one.
        if (type != 15 && type != 16 && type != 17) {
            records.add(objectCount++, new AxesUsed((short) 1));
        } else {
            records.add(objectCount++, new AxesUsed((short) 2));
        }
        records.add(objectCount++, new AxisParent((short) 0, 0x0435, 0x0444, 0x073D, 0x08d7));//4161
        records.add(objectCount++, new Begin());
        records.add(objectCount++, new Pos((short) 2, (short) 2, 0x025B, 0x0444, 0x0AE9, 0x08d7));
        // Axes, wall, floor and axis titles are written for every type except 1.
        if(type != 1){
            records.add(objectCount++, new Axis((short) 0)); //4125
            records.add(objectCount++, new Begin());
            AxisInfo xAxis = paper.getXAxis();
            LineFormatInfo gridx = paper.getGridX();
            AreaFormatInfo wAreaFormat = paper.getWall();

            if (xAxis != null) {
                // For type 7 the x axis is a value axis, so xAxis must be a YAxisInfo and gets a
                // ValueRange; other types get a category range and Axcext.
                if (type == 7) {
                    records.add(objectCount++, new ValueRange(((YAxisInfo)xAxis).minValue, ((YAxisInfo)xAxis).maxValue, ((YAxisInfo)xAxis).increment, 0.0, ((YAxisInfo)xAxis).crossValue, ((YAxisInfo)xAxis).autoFlags));
                } else {
                    records.add(objectCount++, new CaterRange((short) 0x01, xAxis.nTick, (short) 0x01, (short) 0x01)); //4128
                    records.add(objectCount++, new Axcext((short)0x00,(short)0x00,(short)0x01,(short)0x00,(short)0x01,(short)0x00,(short)0x00,(short)0x00,(short)0xef));//4194
                }
                FontInfo labelInfo = xAxis.getLabelInfo();
                LineFormatInfo axisInfo = xAxis.getAxisLine();
                if (info.getXIfmt() != -1) {
                    records.add(objectCount++, new Ifmt(info.getXIfmt()));//4174
                }
                if (labelInfo != null) {
                    int labelColor = labelInfo.getColor();
                    int icv = global.getColorIndex(labelColor);
                    // Tick label placement byte: 0 when labels are hidden, otherwise 1 for type 5
                    // and 3 for other types; the y axis below reverses this, 3 for type 6 and 1
                    // otherwise.
                    records.add(objectCount++, new Tick(xAxis.tickType, (byte) 0, xAxis.showLabel ? (type == 5) ? (byte) 1 : (byte) 3 : (byte) 0, (byte) 1, labelColor, (short) 0, (short) icv, labelInfo.rotation));
                    // Each axis label font is inserted at fontInsertIndex, behind objectCount, so
                    // objectCount is advanced to stay after the shifted records.
                    int fidx = addFont(new BFont(labelInfo.fh, labelInfo.grbit, (short) icv, labelInfo.bold, labelInfo.effect, labelInfo.underline, (byte) 0x00, (byte) 0x00, labelInfo.fn),global);
                    objectCount++;
                    // Combined types insert addAxisDefaults between the Tick and the Fontx;
                    // without label information, or without an x axis at all, they still get those
                    // defaults.
                    if (type == 15 || type == 16 || type == 17) {
                        objectCount = addAxisDefaults(objectCount);
                    }
                    records.add(objectCount++, new Fontx((short) fidx));
                }else{
                    if (type == 15 || type == 16 || type == 17) {
                        objectCount = addAxisDefaults(objectCount);
                    }
                }
                if (axisInfo != null) {
                    records.add(objectCount++, new AxisLineFormat((short) 0)); //4129
                    records.add(objectCount++, new LineFormat(axisInfo.lineColor, axisInfo.pattern, axisInfo.weight, axisInfo.flags, global));
                }
            }else{
                if (type == 15 || type == 16 || type == 17) {
                    objectCount = addAxisDefaults(objectCount);
                }
            }

            if (gridx != null) {
                records.add(objectCount++, new AxisLineFormat((short) 1)); //4129
                records.add(objectCount++, new LineFormat(gridx.lineColor, gridx.pattern, gridx.weight, gridx.flags, global));
            }

            // 3D charts add a wall: a fixed line format and then the wall fill from paper or a
            // fixed default fill; non-3D combined types add an Unknown4 instead.
            if (typeInfo.is3D) {
                records.add(objectCount++, new AxisLineFormat((short) 0x03));
                records.add(objectCount++, new LineFormat(0x00, (short) 0x0000, (short) 0xffff, (short) 0x0008, (short) 0x004d));
                if (wAreaFormat != null) {
                    objectCount = addAreaFormat(objectCount, wAreaFormat,global);
                } else {
                    records.add(objectCount++, new AreaFormat(0xffffff, 0, (short) 1, (short) 1, global));
                }
            }else{
                if (type == 15 || type == 16 || type == 17) {
                    byte[] aploter = new byte[6];
                    aploter[0] = (byte)0x53;
                    aploter[1] = 0x08;
                    aploter[4] = 0x04;
                    records.add(objectCount++, new Unknown4(aploter));
                }
            }
            records.add(objectCount++, new End());

            YAxisInfo yAxis = paper.getYAxis();
            LineFormatInfo gridy = paper.getGridY();
            records.add(objectCount++, new Axis((short) 1)); //4125
            records.add(objectCount++, new Begin());
            // A y scale unit replaces the ValueRange with the 13 records of addYScaleRecords;
            // otherwise the range comes from the y axis or defaults to zeros with flags 0x001f.
            if (info.getYScaleUnit() != -1) {
                objectCount = addYScaleRecords(objectCount, info.getYScaleUnit());
            } else {
                if (yAxis != null) {
                    records.add(objectCount++, new ValueRange(yAxis.minValue, yAxis.maxValue, yAxis.increment, 0.0, yAxis.crossValue, yAxis.autoFlags));
                } else {
                    records.add(objectCount++, new ValueRange(0.0, 0.0, 0.0, 0.0, 0.0, (short) 0x001f));
                }
            }
            if (info.getYIfmt() != -1) {
                records.add(objectCount++, new Ifmt(info.getYIfmt()));//4174
            }
            if (yAxis != null) {
                FontInfo labelInfo = yAxis.getLabelInfo();
                if (labelInfo != null) {
                    int labelColor = labelInfo.getColor();
                    int icv = global.getColorIndex(labelColor);
                    records.add(objectCount++, new Tick(yAxis.tickType, (byte) 0, yAxis.showLabel ? (type == 6) ? (byte) 3 : (byte) 1 : (byte) 0, (byte) 1, labelColor, (short) 0, (short) icv, labelInfo.rotation));
                    int fidx = addFont(new BFont(labelInfo.fh, labelInfo.grbit, (short) icv, labelInfo.bold, labelInfo.effect, labelInfo.underline, (byte) 0x00, (byte) 0x00, labelInfo.fn),global);
                    objectCount++;
                    records.add(objectCount++, new Fontx((short) fidx)); //4134
                }
                LineFormatInfo axisInfo = yAxis.getAxisLine();
                if (axisInfo != null) {
                    records.add(objectCount++, new AxisLineFormat((short) 0)); //4129
                    records.add(objectCount++, new LineFormat(axisInfo.lineColor, axisInfo.pattern, axisInfo.weight, axisInfo.flags, global));
                }
            }
            if (gridy != null) {
                records.add(objectCount++, new AxisLineFormat((short) 1)); //4129
                records.add(objectCount++, new LineFormat(gridy.lineColor, gridy.pattern, gridy.weight, gridy.flags, global));
            }
            // 3D charts give the y axis a floor fill, which requires paper to be a
            // ChartPaper3DInfo.
            if (typeInfo.is3D) {
                records.add(objectCount++, new AxisLineFormat((short) 0x03));//4129
                records.add(objectCount++, new LineFormat(0x00, (short) 0x0005, (short) 0xffff, (short) 0x0008, (short) 0x004d));
                AreaFormatInfo floorAreaFormat = ((ChartPaper3DInfo)paper).getFloor();
                if (floorAreaFormat != null) {
                    objectCount = addAreaFormat(objectCount, floorAreaFormat,global);
                } else {
                    records.add(objectCount++, new AreaFormat(0xffffff, 0, (short) 1, (short) 1, global));
                }
            }
            records.add(objectCount++, new End());

            // The z axis of 3D charts always gets a CaterRange; its tick count is 1 when no z axis
            // information is given.
            if (typeInfo.is3D) {
                AxisInfo zAxis = ((ChartPaper3DInfo)paper).getZAxis();
                LineFormatInfo gridz = ((ChartPaper3DInfo)paper).getGridZ();
                records.add(objectCount++, new Axis((short) 0x02)); //4125
                records.add(objectCount++, new Begin());
                records.add(objectCount++, new CaterRange((short)0, zAxis == null ? (short)1 : zAxis.nTick,(short)1,(short)0x00));
                if (info.getZIfmt() != -1) {
                    records.add(objectCount++, new Ifmt(info.getZIfmt()));//4174
                }
                if (zAxis != null) {
                    FontInfo labelInfo = zAxis.getLabelInfo();
                    LineFormatInfo axisInfo = zAxis.getAxisLine();
                    if (labelInfo != null) {
                        int labelColor = labelInfo.getColor();
                        int icv = global.getColorIndex(labelColor);
                        records.add(objectCount++, new Tick(zAxis.tickType, (byte) 0, zAxis.showLabel ?  (byte) 3 : (byte) 0, (byte) 1, labelColor, (short) 0, (short) icv, labelInfo.rotation));
                        int fidx = addFont(new BFont(labelInfo.fh, labelInfo.grbit, (short) icv, labelInfo.bold, labelInfo.effect, labelInfo.underline, (byte) 0x00, (byte) 0x00, labelInfo.fn),global);
                        objectCount++;
                        records.add(objectCount++, new Fontx((short) fidx));//4134
                    }
                    if (axisInfo != null) {
                        records.add(objectCount++, new AxisLineFormat((short) 0));//4129
                        records.add(objectCount++, new LineFormat(axisInfo.lineColor, axisInfo.pattern, axisInfo.weight, axisInfo.flags, global));
                    }
                }
                if (gridz != null) {
                    records.add(objectCount++, new AxisLineFormat((short) 1)); //4129
                    records.add(objectCount++, new LineFormat(gridz.lineColor, gridz.pattern, gridz.weight, gridz.flags, global));
                }
                records.add(objectCount++, new End());
            }

            // Axis titles are linked through ObjectLink ids 3 for x, 2 for y and 7 for z.
            if (info.xLabel != null) {
                objectCount = addChartLabel(info.xLabel, objectCount, (short) 3, global);
            }
            if (info.yLabel != null) {
                objectCount = addChartLabel(info.yLabel, objectCount, (short) 2, global);
            }
            if (info.zLabel != null) {
                objectCount = addChartLabel(info.zLabel, objectCount, (short) 7, global);
            }
        }
        // Type 1 without paper information gets no PlotArea; for other types paper was already
        // required above.
        if (paper != null) {
            records.add(objectCount++, new PlotArea());//4149
            objectCount = setAreaFormat(objectCount, paper.getPaperArea(), global);
        }
        records.add(objectCount++, new ChartFormat(info.formatFlags, (short) 0x0000)); //4116
        records.add(objectCount++, new Begin());

        // One chart-type record per type; each case casts typeInfo to the info class its getters
        // come from. Types 13 and 14 use a plain Line here and add their extra records after the
        // legend; a type not listed adds no chart-type record.
        switch (type) {
            case 1:
                records.add(objectCount++,
                                new Pie(((PieInfo)typeInfo).getAnStart(), ((PieInfo)typeInfo).getPcDonut(), typeInfo.getStyle()));
                break;

            case 2:
                records.add(objectCount++,
                                new Bar(((BarInfo)typeInfo).getSpbBars(), ((BarInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));
                break;

            case 3:
            case 15:
                records.add(objectCount++,
                                new Bar(((ColumnInfo)typeInfo).getSpbBars(), ((ColumnInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));
                break;

            case 4:
            case 16:
                records.add(objectCount++,
                                new Line(typeInfo.getStyle()));
                break;

            case 5:
            case 17:
                records.add(objectCount++,
                                new Area(typeInfo.getStyle()));
                break;

            case 6:
                if (((RadarInfo)typeInfo).isFilled()) {
                    records.add(objectCount++,
                                    new RadarArea(typeInfo.getStyle()));

                } else {
                    records.add(objectCount++,
                            new Radar(typeInfo.getStyle()));
                }
                break;

            case 7:
                records.add(objectCount++,
                                new Scatter(((ScatterInfo)typeInfo).getBubbleRatio(), ((ScatterInfo)typeInfo).getBubbleSize(), typeInfo.getStyle()));
                break;

            case 8:
                records.add(objectCount++,
                                new Surface(typeInfo.getStyle()));
                break;

            case 9:
                records.add(objectCount++,
                                new BoPPoP((byte)typeInfo.getStyle(),
                                           ((BoPPoPInfo)typeInfo).autoSplit,
                                           ((BoPPoPInfo)typeInfo).getSpit(),
                                           ((BoPPoPInfo)typeInfo).splitPos,
                                           ((BoPPoPInfo)typeInfo).splitPercent,
                                           ((BoPPoPInfo)typeInfo).pie2Size,
                                           ((BoPPoPInfo)typeInfo).gap,
                                           ((BoPPoPInfo)typeInfo).splitValue,
                                           ((BoPPoPInfo)typeInfo).shadow));
                break;

            case 10:
                records.add(objectCount++,
                                new Bar(((CylinderInfo)typeInfo).getSpbBars(), ((CylinderInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));
                break;

            case 11:
                records.add(objectCount++,
                                new Bar(((ConeInfo)typeInfo).getSpbBars(), ((ConeInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));
                break;

            case 12:
                records.add(objectCount++,
                                new Bar(((PyramidInfo)typeInfo).getSpbBars(), ((PyramidInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));
                break;

            case 13:
            case 14:
                records.add(objectCount++, new Line((short) 0));
                break;
        }
        // Type 7 never gets a Chart3D record, even with is3D set; for it, 3D with a non-zero style
        // sets bubble 3D in SerFormat below instead.
        if (typeInfo.is3D && type != 7) {
            Info3D info3D = typeInfo.getInfo3D();
            records.add(objectCount++, new Chart3D(info3D.anRot, info3D.anElev, info3D.pcDist, info3D.pcHeight, info3D.pcDepth, info3D.pcGap, info3D.style)); // 4154
        }

        LegendInfo legendInfo = info.getLegendInfo();
        if (legendInfo != null) {
            records.add(objectCount++, new Legend(legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height, legendInfo.type, legendInfo.flags));//4117
            records.add(objectCount++, new Begin());
            // Legend type 7 gets a Pos carrying its width and height, other legend types a Pos
            // with position only.
            if(legendInfo.type != 7){
                records.add(objectCount++, new Pos((short)0x0005,(short)0x0002,legendInfo.x,legendInfo.y,0x0000,0x0000));
            }else{
                records.add(objectCount++, new Pos((short)0x0005,(short)0x0001,legendInfo.x,legendInfo.y,legendInfo.width,legendInfo.height));
            }
            FontInfo fontInfo = legendInfo.getFontInfo();
            // A legend font adds one Fbi, so objectCount moves on before the Text block.
            if (fontInfo != null) {
                int color = fontInfo.getColor();
                short icv = (short) global.getColorIndex(color);
                int fid = addFont(new BFont(fontInfo.fh, fontInfo.grbit, icv, fontInfo.bold, fontInfo.effect, fontInfo.underline, (byte) 0x00, (byte) 0x00, fontInfo.fn),global);
                objectCount++;
                records.add(objectCount++, new Text(fontInfo.hAlignment,fontInfo.vAlignment,(short)0x0001,color,-54,-97,0,0,(short)0xb0,icv,(short)0,fontInfo.rotation)); //4133
                records.add(objectCount++, new Begin());
                records.add(objectCount++, new Pos((short) 2, (short) 2, 0, 0, 0, 0));
                records.add(objectCount++, new Fontx((short)fid)); //4134
            }else{
                records.add(objectCount++, new Text((byte) 0x02, (byte) 0x02, (short) 0x0001, 0, -54, -97, 0, 0, (short) 0x00b1, (short) 0x004d, (short) 0x0000, (short) 0x0000));//4133
                records.add(objectCount++, new Begin());//4147
                records.add(objectCount++, new Pos((short) 2, (short) 2, 0, 0, 0, 0));//4175
            }
            records.add(objectCount++, new Ai((byte) 0x00, (byte) 1, (short) 0x0000, (short) 0x0000, null));//4177
            records.add(objectCount++, new End());
            if (legendInfo.getLegendArea() != null) {
                objectCount = setAreaFormat(objectCount, legendInfo.getLegendArea(), global);
            }
            records.add(objectCount++, new End());
        }
        // Type 13 adds a ChartLine with a fixed LineFormat; type 14 adds two DropBar blocks whose
        // AreaFormats swap the two colours and the two trailing values, then the same ChartLine
        // pair.
        if (type == 13) {
            records.add(objectCount++, new ChartLine(typeInfo.getStyle()));
            records.add(objectCount++, new LineFormat(0, (short) 0, (short) 0xffff, (short) 0, (short) 0x004f));
        }
        if (type == 14) {
            records.add(objectCount++, new DropBar());
            records.add(objectCount++, new Begin());
            records.add(objectCount++, new LineFormat(0, (short) 0x0000, (short) 0xffff, (short) 0x0001, (short) 0x004f));
            records.add(objectCount++, new AreaFormat(0xffffff, 0, (short) 1, (short) 1,
                                                              (short) 0x0009, (short) 0x0008));
            records.add(objectCount++, new End());

            records.add(objectCount++, new DropBar());
            records.add(objectCount++, new Begin());
            records.add(objectCount++, new LineFormat(0, (short) 0x0000, (short) 0xffff, (short) 0x0001, (short) 0x004f));
            records.add(objectCount++, new AreaFormat(0, 0xffffff, (short) 1, (short) 1,
                                                              (short) 0x0008, (short) 0x0009));
            records.add(objectCount++, new End());

            records.add(objectCount++, new ChartLine(typeInfo.getStyle()));
            records.add(objectCount++, new LineFormat(0, (short) 0x0000, (short) 0xffff, (short) 0, (short) 0x004f));
        }
        // Default format block for the whole group; its Unknown1 follows the same rule for types
        // 10, 11 and 12 as the per-series blocks.
        records.add(objectCount++,
                        new DataFormat1((short) 0, (short) 0, (short) 0xFFFD, (short) 0));
        records.add(objectCount++, new Begin());
        if (type == 10) {
            records.add(objectCount++, new Unknown1((short) 1));
        } else if (type == 11) {
            records.add(objectCount++, new Unknown1((short) 0x101));
        } else if (type == 12) {
            records.add(objectCount++, new Unknown1((short) 0x100));
        } else {
            records.add(objectCount++, new Unknown1((short) 0));
        }
        // A style-0 scatter without lines gets LineFormat pattern 5 and flags 8; every other chart
        // gets pattern 0 and flags 9.
        if(type == 7 && typeInfo.getStyle() == 0 && !((ScatterInfo)typeInfo).hasLine()){
            records.add(objectCount++, new LineFormat(0x00, (short) 0x0005, (short) 0xffff, (short) 0x0008, (short) 0x004d));
        }else{
            records.add(objectCount++, new LineFormat(0x00, (short) 0x0000, (short) 0xffff, (short) 0x0009, (short) 0x004d));
        }
        records.add(objectCount++,
                        new AreaFormat(0xffffff, 0, (short) 1, (short) 1, (short) 0x004e, (short) 0x004d));
        if (type == 1) {
            records.add(objectCount++, new PieFormat(((PieInfo)typeInfo).getExplodedPercent()));
        } else {
            records.add(objectCount++, new PieFormat((short) 0));
        }
        // SerFormat collects flags: shadow from typeInfo, and for type 7 either bubble 3D (3D with
        // a non-zero style) or smoothed line (style 0 with smoothing set).
        SerFormat serFormat = new SerFormat();
        if (typeInfo.hasShadow()) {
            serFormat.setShadow(true);
        }
        if(type == 7){
            if(typeInfo.is3D && typeInfo.getStyle() != 0){
                serFormat.setBubble3D(true);
            }else{
                if(typeInfo.getStyle() == 0){
                    if(((ScatterInfo)typeInfo).isSmoothLine()){
                        serFormat.setSmoothedLine(true);
                    }
                }
            }
        }
        records.add(objectCount++, serFormat);

        // Marker style comes from the type's info class for types 4, 13, 15 and 16; every other
        // type uses style 2.
        if(type == 4 || type == 16){
            records.add(objectCount++,
                        new MarkerFormat(0,0,((LineInfo)typeInfo).getMarkStyle(),(short)1,(short)0x004d,(short)0x004d,60));
        }else if( type == 13){
		   records.add(objectCount++,
			           new MarkerFormat(0,0,((StockInfo)typeInfo).getMarkStyle(),(short)1,(short)0x004d,(short)0x004d,60));
	    }else if( type == 15){
		   records.add(objectCount++,
		           new MarkerFormat(0,0,((Bar_LineInfo)typeInfo).getMarkStyle(),(short)1,(short)0x004d,(short)0x004d,60));
		}else{
            records.add(objectCount++,
                            new MarkerFormat(0, 0, (short) 0x0002, (short) 1, (short) 0x004d, (short) 0x004d, 60));
        }

        if (typeInfo != null) {
            records.add(objectCount++, new AttachedLabel(typeInfo.getDataLabel()));
        }
        records.add(objectCount++, new End());
        records.add(objectCount++, new End());
        // The three Ends close, in turn, the default format block, the ChartFormat group and the
        // primary AxisParent; combined types put an Unknown4 before the last of them.
        if (type == 15 || type == 16 || type == 17) {
            byte[] aploter = new byte[6];
            aploter[0] = (byte)0x53;
            aploter[1] = 0x08;
            records.add(objectCount++, new Unknown4(aploter));
        }
        records.add(objectCount++, new End());
        // Combined types add a second axis group, AxisParent 1, with a fixed x axis, a y axis from
        // getY2Axis, their axis titles, and a ChartFormat flagged 1 holding a Line for types 15
        // and 16 or a Bar for type 17.
        if (type == 15 || type == 16 || type == 17) {

            records.add(objectCount++, new AxisParent((short)1, 0x02D4, 0x0631, 0x062A, 0x0487));//4161
            records.add(objectCount++, new Begin());
            records.add(objectCount++, new Pos((short)0x2,(short)0x2,0,0,0,0));
            records.add(objectCount++, new Axis((short) 0)); //4125
            records.add(objectCount++, new Begin());
            records.add(objectCount++, new CaterRange((short)0x01,(short)0x01,(short)0x01,(short)0x03));
            records.add(objectCount++, new Axcext((short)0x00,(short)0x00,(short)0x01,(short)0x00,(short)0x01,(short)0x00,(short)0x00,(short)0x00,(short)0x6f));

            byte[] aimins = new byte[12];
            aimins[0] = (byte) 0x52;
            aimins[1] = 0x08;
            aimins[8] = 0x01;
            records.add(objectCount++, new Unknown3(aimins));
            aimins[4] = 0x04;
            aimins[8] = 0x00;
            records.add(objectCount++, new Unknown3(aimins));

            byte[] plotarea = new byte[10];
            plotarea[0] = (byte) 0x56;
            plotarea[1] = 0x08;
            plotarea[4] = 0x64;
            plotarea[6] = 0x02;
            plotarea[8] = 0x78;
            plotarea[9] = (byte) 0xBF;
            records.add(objectCount++, new Unknown5(plotarea));

            records.add(objectCount++, new AxisLineFormat((short) 0x00));
            records.add(objectCount++, new LineFormat(0x00, (short) 0x0005, (short) 0xffff, (short) 0x0008, (short) 0x004d));

            byte[] aploter = new byte[6];
            aploter[0] = (byte)0x53;
            aploter[1] = 0x08;
            aploter[4] = 0x04;
            records.add(objectCount++, new Unknown4(aploter));
            records.add(objectCount++, new End());

            YAxisInfo y2Axis = ((ChartPaper2DInfo)paper).getY2Axis();
            records.add(objectCount++, new Axis((short)1)); //4125
            records.add(objectCount++, new Begin());
            if (y2Axis != null) {
                records.add(objectCount++, new ValueRange(y2Axis.minValue, y2Axis.maxValue, y2Axis.increment, 0.0, 0.0, y2Axis.autoFlags));
            }else{
                records.add(objectCount++, new ValueRange(0.0, 0.0, 0.0, 0.0, 0.0, (short) 0x001f));
            }
            // Here the scale records come in addition to the ValueRange, not in place of it.
            if(info.getY2ScaleUnit() != -1){
               objectCount = addYScaleRecords(objectCount,info.getY2ScaleUnit());
            }
            if(info.getY2Ifmt() != -1){
                records.add(objectCount++, new Ifmt(info.getY2Ifmt()));//4174
            }
            if(y2Axis != null){
                FontInfo labelInfo = y2Axis.getLabelInfo();
                if(labelInfo != null){
                    int labelColor = labelInfo.getColor();
                    int icv = global.getColorIndex(labelColor);
                    records.add(objectCount++,new Tick(y2Axis.tickType,(byte)0,y2Axis.showLabel ? (byte)3 : (byte)0,(byte)1,labelColor,(short)0,(short)icv,labelInfo.rotation));
                    int fidx = addFont(new BFont(labelInfo.fh, labelInfo.grbit, (short) icv, labelInfo.bold, labelInfo.effect, labelInfo.underline, (byte) 0x00, (byte) 0x00, labelInfo.fn),global);
                    objectCount++;
                    records.add(objectCount++, new Fontx((short) fidx)); //4134
                }
                LineFormatInfo axisInfo = y2Axis.getAxisLine();
                if (axisInfo != null) {
                    records.add(objectCount++, new AxisLineFormat((short) 0)); //4129
                    records.add(objectCount++, new LineFormat(axisInfo.lineColor, axisInfo.pattern, axisInfo.weight, axisInfo.flags, global));
                }
            }
            records.add(objectCount++, new End());

            if (type == 15) {
                //barline labels
                if (((Bar_LineInfo)typeInfo).x1AxisName != null) {//primary label
                    objectCount = addChartLabel(((Bar_LineInfo)typeInfo).x1AxisName, objectCount, (short) 3, global);
                }
                if (((Bar_LineInfo)typeInfo).y1AxisName != null) {//secondary label
                    objectCount = addChartLabel(((Bar_LineInfo)typeInfo).y1AxisName, objectCount, (short) 2, global);
                }
            }
            else if (type == 16) {
                //lineline labels
                if (((Line_LineInfo)typeInfo).x1AxisName != null) {//primary label
                    objectCount = addChartLabel(((Line_LineInfo)typeInfo).x1AxisName, objectCount, (short) 3, global);
                }
                if (((Line_LineInfo)typeInfo).y1AxisName != null) {//secondary label
                    objectCount = addChartLabel(((Line_LineInfo)typeInfo).y1AxisName, objectCount, (short) 2, global);
                }
            } else {
                //arealine labels
                if (((Bar_AreaInfo)typeInfo).x1AxisName != null) {//primary label
                    objectCount = addChartLabel(((Bar_AreaInfo)typeInfo).x1AxisName, objectCount, (short) 3, global);
                }
                if (((Bar_AreaInfo)typeInfo).y1AxisName != null) {//secondary label
                    objectCount = addChartLabel(((Bar_AreaInfo)typeInfo).y1AxisName, objectCount, (short) 2, global);
                }
            }

            records.add(objectCount++, new ChartFormat((short) 0,(short)1));
            records.add(objectCount++, new Begin());
            if (type == 15) {

            records.add(objectCount++, new Line(((Bar_LineInfo)typeInfo).getLineStyle()));
            } else if (type == 16) {
            records.add(objectCount++, new Line(((Line_LineInfo)typeInfo).getLineStyle()));
            } else {
                // Type 17's secondary Bar gets 0 as first argument for bar style 0 and -100
                // otherwise, and 150 as second.
                records.add(objectCount++, new Bar((short)(((Bar_AreaInfo)typeInfo).getBarStyle() == 0 ? 0 : -100),(short)150,((Bar_AreaInfo)typeInfo).getBarStyle()));
            }
            records.add(objectCount++, new DataFormat1((short) 0, (short) 0, (short) 0xFFFD, (short) 0));
            records.add(objectCount++, new Begin());
            records.add(objectCount++, new Unknown1((short) 0));
            records.add(objectCount++, new LineFormat(0, (short)0, (short) 0x0002, (short) 0x0009, (short) 0x004d));
            records.add(objectCount++, new AreaFormat(0xffffff, 0, (short) 1, (short) 1, (short) 0x004e, (short) 0x004d));
            records.add(objectCount++, new PieFormat((short) 0));
            // Type 16 takes its secondary marker from getMarkStyle2, type 15 from getMarkStyle,
            // and type 17 adds no MarkerFormat.
            if (type == 16) {
             records.add(objectCount++, new MarkerFormat(0, 0, ((Line_LineInfo) typeInfo).getMarkStyle2(), (short) 1, (short) 0x004d, (short) 0x004d, 60));
             }else if (type == 15) {
             records.add(objectCount++, new MarkerFormat(0, 0, ((Bar_LineInfo) typeInfo).getMarkStyle(), (short) 1, (short) 0x004d, (short) 0x004d, 60));
             }
            records.add(objectCount++, new AttachedLabel(typeInfo.getDataLabel()));
            records.add(objectCount++, new End());

            records.add(objectCount++, new End());

            byte[] aploter1 = new byte[6];
            aploter1[0] = (byte)0x53;
            aploter1[1] = 0x08;
            records.add(objectCount++, new Unknown4(aploter1));

            records.add(objectCount++, new End());
        }

        // A chart without a title still gets a text block, placed by fixed values and linked with
        // ObjectLink id 1.
        ChartLabelInfo label = info.getChartTitle();
        if (label != null) {
            objectCount = addChartLabel(label, objectCount, (short)0x01, global);
        } else {
            records.add(objectCount++, new Text((byte) 0x02, (byte) 0x02, (short) 0x0001, 0, 0x06ab, 0x54, 0x24a, 0x112, (short) 0x00b1, (short) 0x004d, (short) 0x1310, (short) 0x0000));//4133
            records.add(objectCount++, new Begin());//4147
            records.add(objectCount++, new Pos((short) 2, (short) 2, 0, 0, 17408, 6656));//4175
            records.add(objectCount++, new Ai((byte) 0x00, (byte) 1, (short) 0x0000, (short) 0x0000, null));//4177
            records.add(objectCount++, new ObjectLink((short) 0x01, (short) 0x0000, (short) 0x0000));//4135
            records.add(objectCount++, new End());
        }

        if(type == 15 || type == 16 || type == 17){
            byte[] aploter = new byte[6];
            aploter[0] = (byte)0x53;
            aploter[1] = 0x08;
            aploter[4] = 0x04;
            records.add(objectCount++, new Unknown4(aploter));
        }
        records.add(objectCount++, new End());
        // After the chart's End come its data cells: Dimensions, then groups of cells separated by
        // SiIndex records 2, 1 and 3.
        records.add(objectCount++, new Dimensions(0,3,(short)0,(short)0));
        records.add(objectCount++, new SiIndex((short)2));
        // Category names are written once per series as labels at row dat, column serno, so
        // catName needs at least getNum() entries for every series.
        if (typeInfo.catName != null && type != 7) {
            for (int serno = 0; serno < dataLevelCount; serno++) {
                SeriesInfo dp = typeInfo.getSeries(serno);
                for (int dat = 0; dat < dp.getNum(); dat++) {
                    records.add(objectCount++, new BLabel(dat, serno, 0, typeInfo.getCatName()[dat], str));
                }
            }
        }
        // Type 7 writes x values before SiIndex 1, y values before SiIndex 3 and, for non-zero
        // styles, z values after it; other types write up to getNum() values per series between
        // SiIndex 1 and 3.
        if (type == 7) {
            if(typeInfo.getStyle() == 0){
                for (int serno = 0; serno < dataLevelCount; serno++) {
                    double[] x = ((Series2VInfo)typeInfo.getSeries(serno)).getValues();
                    if (x != null) {
                        for (int i = 0; i < x.length; i++) {
                            records.add(objectCount++, new BNumber(i, serno, 0, x[i]));
                        }
                    }
                }
                records.add(objectCount++, new SiIndex((short)1));
                for (int serno = 0; serno < dataLevelCount; serno++) {
                    double[] y = ((Series2VInfo)typeInfo.getSeries(serno)).getValues1();
                    if (y != null) {
                        for (int i = 0; i < y.length; i++) {
                            records.add(objectCount++, new BNumber(i, serno, 0, y[i]));
                        }
                    }
                }
                records.add(objectCount++, new SiIndex((short)3));
            }else{
                for (int serno = 0; serno < dataLevelCount; serno++) {
                    double[] x = ((Series3VInfo)typeInfo.getSeries(serno)).getValues();
                    if (x != null) {
                        for (int i = 0; i < x.length; i++) {
                            records.add(objectCount++, new BNumber(i, serno, 0, x[i]));
                        }
                    }
                }
                records.add(objectCount++, new SiIndex((short)1));
                for (int serno = 0; serno < dataLevelCount; serno++) {
                    double[] y = ((Series3VInfo)typeInfo.getSeries(serno)).getValues1();
                    if (y != null) {
                        for (int i = 0; i < y.length; i++) {
                            records.add(objectCount++, new BNumber(i, serno, 0, y[i]));
                        }
                    }
                }
                records.add(objectCount++, new SiIndex((short)3));
                for (int serno = 0; serno < dataLevelCount; serno++) {
                    double[] z = ((Series3VInfo)typeInfo.getSeries(serno)).getValues2();
                    if (z != null) {
                        for (int i = 0; i < z.length; i++) {
                            records.add(objectCount++, new BNumber(i, serno, 0, z[i]));
                        }
                    }
                }
            }
        } else {
            records.add(objectCount++, new SiIndex((short)1));
            for (int serno = 0; serno < dataLevelCount; serno++) {
                SeriesInfo dp = typeInfo.getSeries(serno);
                double[] values = dp.getValues();
                if (values != null) {
                    for (int dat = 0; dat < dp.getNum(); dat++) {
                        records.add(objectCount++, new BNumber(dat, serno, 0, values[dat]));
                    }
                }
            }
            records.add(objectCount++, new SiIndex((short)3));
        }

        // Eof ends the chart substream; records past objectCount, such as the window records,
        // still follow it.
        records.add(objectCount++, new Eof());

        shapeCount++;
        this.lastModified = System.currentTimeMillis();
        modify = true;
    }

    /**
     * Inserts one DataFormat1 block for a series pattern at current and returns the position after
     * its End: DataFormat1 with the pattern's index, Begin, Unknown1 by type, a border LineFormat,
     * the fill, PieFormat 0, an optional SerFormat, a MarkerFormat, an optional AttachedLabel and
     * End. Missing border, fill or marker information falls back to fixed defaults.
     */
    int setSeriesPattern(int current, int serno, int type, SeriesPattern sPattern, GlobalWorksheet global){
        records.add(current++, new DataFormat1(sPattern.index, (short)serno, (short)serno, (short) 0x0000));
        records.add(current++, new Begin());
        if (type == 10) {
            records.add(current++, new Unknown1((short) 1));
        } else if (type == 11) {
            records.add(current++, new Unknown1((short) 0x101));
        } else if (type == 12) {
            records.add(current++, new Unknown1((short) 0x100));
        } else {
            records.add(current++, new Unknown1((short) 0));
        }
        if (sPattern != null) {
            LineFormatInfo slInfo = sPattern.getSeriesBorder();
            if (slInfo != null) {
                records.add(current++, new LineFormat(slInfo.lineColor, slInfo.pattern, slInfo.weight, slInfo.flags, global));
            } else {
                records.add(current++, new LineFormat(0x0, (short) 0, (short) 0, (short) 1, (short)0x04f));
            }//areaformat
            AreaFormatInfo saInfo = sPattern.getSeriesArea();
            if (saInfo != null) {
                current = addAreaFormat(current, saInfo, global);
            } else {
                records.add(current++, new AreaFormat(0x0, 0xffffff, (short) 1, (short) 1, (short)0x04d, (short)0x04e));
            }
            records.add(current++, new PieFormat((short) 0));     //pieformat
            // A serFormat of 0 adds no SerFormat, just as a labelType of 0 below adds no
            // AttachedLabel.
            if (sPattern.serFormat != 0) {
                records.add(current++, new SerFormat(sPattern.serFormat));
            }
            MarkerFormatInfo mInfo = sPattern.getMarkerInfo();
            if (mInfo != null) {  //markerformat
                // Marker size is multiplied by 20 for the record, so size 5 becomes 100.
                records.add(current++, new MarkerFormat(mInfo.foreColor,mInfo.backColor,mInfo.type,mInfo.flags,mInfo.size*20,global));
            } else {
                records.add(current++, new MarkerFormat(0, 0, (short) 0x0002, (short) 1, (short) 0x004d, (short) 0x04d, 60));
            }
            if(sPattern.labelType != 0){
                records.add(current++,new AttachedLabel(sPattern.labelType));//attachedlabel
            }
        }
        records.add(current++, new End());
        return current;
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception passes
        // through untouched and undeclared; callers write throw rethrow(err) so the compiler sees
        // that branch end, though the method itself always throws.
        throw (T) thrown;
    }
}
