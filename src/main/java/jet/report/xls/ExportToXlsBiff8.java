/*
 * Exports the pages of a finished report run to an Excel workbook through Apache POI HSSF, placing
 * each exportable field's text in a cell. publish waits for the engine, then walks each page's
 * object tree (sections, subreports, cross tabs and text objects) while a stack of offsets tracks
 * nested positions, and turns every field into a positioned text block with a shared cell style.
 * After each page, blocks are grouped into rows by their y and height. After all pages, getData
 * groups distinct x and width pairs into columns across the whole report, writes the rows to one
 * or more sheets and sizes the columns before the file is written.
 */
package jet.report.xls;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.util.FontSets;
import jet.util.Propertiable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * publish replaces every working collection and the workbook before it starts, so an instance
 * holds the state of one export run at a time, and the export methods below expect those fields to
 * have been set by publish.
 */
public class ExportToXlsBiff8
{

    /**
     * used log4j for logging.
     */
    private final static JRLogger LOG = 
				(JRLogger)JRLogger.getLogger(ExportToXlsBiff8.class.getName());

    /**
     * Appended by the constructor only to a file name that contains no '.'.
     */
    public final static String EXP = ".xls";
    /**
     * Values of the align variable computed from a field's Alignment property in addTextBlock.
     */
    public final static int ALIGNLEFT = 0;
    public final static int ALIGNCENTER = 1;
    public final static int ALIGNRIGHT = 2;
    public final static int ALIGNJUSTIFY = 3;
    /**
     * Word-wrap modes read by isWordWrap: KEEPORIGIN keeps each field's own WordWrap flag and is
     * the mode used by the three-argument constructor.
     */
    public final static int KEEPORIGIN = 0;
    public final static int NOWORDWRAP = 1;
    public final static int WORDWRAPALL = 2;
    /**
     * Static and shared by all instances: maps logical font names to names written into the
     * workbook, and getFontName adds every name it resolves.
     */
    final static Hashtable fontname = new Hashtable();
    /**
     * One Offset per open container; every export method that pushes pops before returning, and
     * drawField reads the top entry.
     */
    Stack offsets;
    /**
     * One entry per page: a Vector of row Vectors, each holding the TxtBlocks that share a
     * spreadsheet row.
     */
    private Vector pages;
    /**
     * Blocks of the page being exported, moved into row Vectors and emptied by distributeRows.
     */
    private Vector pendingBlocks;
    /**
     * Keyed by "x*width": holds the first TxtBlock seen for that key until getData replaces each
     * value with an Integer column index. It spans all pages, so columns are shared by the whole
     * report.
     */
    Hashtable columnBlocks;
    /**
     * Keyed by "y*height" for the current page only: holds a TxtBlock until distributeRows
     * replaces each value with an Integer row index and then clears it.
     */
    Hashtable rowBlocks;
    String path;
    String filename;
    int wordWrapMode;
    Communicator communicator;
    /**
     * Style key built in addTextBlock mapped to its HSSFCellStyle, so equal formatting reuses one
     * workbook style.
     */
    Hashtable styles;
    HSSFWorkbook wb;
    static
    {
        fontname.put("Default","Arial");
        fontname.put("Dialog","Arial");
        fontname.put("SansSerif","Arial");
        fontname.put("Serif","Times New Roman");
        fontname.put("Monospaced","Courier New");
        fontname.put("Helvetica","Arial");
        fontname.put("TimesRoman","Times New Roman");
        fontname.put("Courier","Courier New");
        fontname.put("DialogInput","Courier New");
        fontname.put("ZapfDingbats","WingDings");
    }

    /**
     * Key is a weight letter from addTextBlock (A under 20 twips, B up to 35, C above) followed by
     * a line-style number 0 to 5. The value is the border code passed to the HSSF setBorder calls.
     * Style 0 gives 0 for all three weights.
     */
    static final Hashtable borderLineCodes;
    static
    {
        borderLineCodes = new Hashtable();
        borderLineCodes.put("A0", new Integer(0));
        borderLineCodes.put("B0", new Integer(0));
        borderLineCodes.put("C0", new Integer(0));
        borderLineCodes.put("A1", new Integer(1));
        borderLineCodes.put("B1", new Integer(2));
        borderLineCodes.put("C1", new Integer(5));
        borderLineCodes.put("A2", new Integer(3));
        borderLineCodes.put("B2", new Integer(8));
        borderLineCodes.put("C2", new Integer(8));
        borderLineCodes.put("A3", new Integer(11));
        borderLineCodes.put("B3", new Integer(12));
        borderLineCodes.put("C3", new Integer(12));
        borderLineCodes.put("A4", new Integer(9));
        borderLineCodes.put("B4", new Integer(10));
        borderLineCodes.put("C4", new Integer(10));
        borderLineCodes.put("A5", new Integer(6));
        borderLineCodes.put("B5", new Integer(6));
        borderLineCodes.put("C5", new Integer(6));
    }

    /**
     * Moves the field's position into the coordinates of the current container by adding the top
     * offset, then queues it as a text block. The offsets stack must not be empty, which holds
     * when it is reached through exportSection.
     */
    void drawField(DSField dsfield, int parentStartY)
    {
        Offset offset = (Offset)offsets.peek();
        int x = dsfield.getX() + offset.dx;
        int y = getY(dsfield, parentStartY) + offset.dy;
        int width = dsfield.getWidth();
        int height = dsfield.getHeight();
        Object obj = dsfield.getTemplate().getProperties();
        addTextBlock(x, y, width, height, dsfield.toString(), dsfield);
    }

    /**
     * Splits s into lines no wider than dx pixels. Example, if every character is 10 wide: "ab cd"
     * with dx 30 starts at a guess of 3 characters, "ab " fits exactly and ends after a break
     * character, so the result is "ab " and "cd". Empty input or input that fits comes back as one
     * line.
     */
    public Vector lineBreaker(String s, int dx, FontMetrics fontmetrics)
    {
        Vector lines = new Vector();
        if(s.length() > 1 && fontmetrics.stringWidth(s) > dx)
        {
            int wd[] = fontmetrics.getWidths();
            int w = 0;
            for(int j = 0; j < wd.length; j++)
            {
                w += wd[j];
            }
            // The average advance of the first 256 characters gives a first guess of characters
            // per line. If that average is 0, the double division gives infinity, which casts to
            // Integer.MAX_VALUE, so fit starts at the full length.
            int avgWidth = w / 256;
            w = (int)((double)dx / (double)avgWidth);
            do
            {
                int size = s.length();
                int fit = w < size ? w : size;
                // These two loops move fit to the longest prefix no wider than dx, starting from
                // the guess: grow while short, then shrink while too wide.
                for(; fontmetrics.stringWidth(s.substring(0, fit)) < dx && fit < size; fit++);
                for(; fontmetrics.stringWidth(s.substring(0, fit)) > dx && fit > 0; fit--);
                int breakAt = fit;
                // Backs up to just after the last break character inside the fitting prefix. Since
                // ideographs are break characters, a line may end after any ideograph.
                for(; breakAt > 0 && !isBreakChar(s.charAt(breakAt - 1)); breakAt--);
                // With no break character in the prefix, the word is cut at the width limit
                // instead.
                int end = breakAt != 0 ? breakAt : fit;
                boolean pulledFit = true;
                int cl = end;
                int len = s.length();
                // Keeps characters that cannot begin a line, such as spaces, closing brackets and
                // commas, on the current line. Whitespace may run past dx, but a non-whitespace
                // character that overflows is stepped back and pulledFit is cleared.
                while(cl < len && canNotBeginChar(s.charAt(cl)))
                {
                    cl++;
                    if(fontmetrics.stringWidth(s.substring(0, cl)) > dx && !Character.isWhitespace(s.charAt(cl - 1)))
                    {
                        cl--;
                        pulledFit = false;
                        break;
                    }
                }

                if(!pulledFit)
                {
                    int b;
                    // Searches backward for a break character at index b itself, so cutting at b
                    // moves that character to the start of the next line. If none is found above
                    // 0, end stays unchanged.
                    for(b = end; b > 0 && !isBreakChar(s.charAt(b)); b--);
                    if(b > 0)
                    {
                        end = b;
                    }
                } else
                {
                    end = cl;
                }
                // Forces at least one character off s on every pass, so the do-while always makes
                // progress even when one character is wider than dx.
                if(end == 0)
                {
                    end = 1;
                }
                lines.addElement(s.substring(0, end));
                s = s.substring(end);
            } while(fontmetrics.stringWidth(s) > dx && s.length() > 1);
            if(s.length() > 0)
            {
                lines.addElement(s);
            }
        } else
        {
            lines.addElement(s);
        }
        return lines;
    }

    /**
     * Turns the current page's distinct y and height pairs into row indices, then appends one
     * Vector per row to the page's Vector and files each pending block into its row. Example:
     * pairs (0,20), (5,10), (12,20) give a first cut of 10; y 5 joins row 0 and tightens the cut
     * to 10; y 12 is past it and starts row 1.
     */
    void distributeRows(Vector vector)
    {
        TxtBlock sorted[] = new TxtBlock[rowBlocks.size()];
        int count = 0;
        int rowIndex = 0;
        for(Enumeration enumeration = rowBlocks.elements(); enumeration.hasMoreElements();)
        {
            TxtBlock txtblock = (TxtBlock)enumeration.nextElement();
            int l;
            // Insertion sort, ascending by y, then by height for equal y. Keys are unique, so no
            // two entries have the same y and height.
            for(l = 0; l < count && (txtblock.y >= sorted[l].y) && (txtblock.y != sorted[l].y || txtblock.height >= sorted[l].height); l++);
            System.arraycopy(sorted, l, sorted, l + 1, count - l);
            sorted[l] = txtblock;
            count++;
        }

        // A page with no blocks adds no rows; pendingBlocks is empty then too, because
        // addTextBlock fills both collections.
        if(sorted.length == 0)
        {
            return;
        }
        // A block joins the current row if its top lies above the cut, half the height of the
        // shortest block in the row below that block's top. A shorter block moves the cut up, so
        // tall blocks cannot pull distant rows together.
        int cut = sorted[0].y + sorted[0].height / 2;
        int minHeight = sorted[0].height;
        rowBlocks.put(String.valueOf(sorted[0].y) + '*' + String.valueOf(sorted[0].height), new Integer(rowIndex));
        for(int j1 = 0; j1 < count; j1++)
        {
            if(sorted[j1].y < cut)
            {
                rowBlocks.put(String.valueOf(sorted[j1].y) + '*' + String.valueOf(sorted[j1].height), new Integer(rowIndex));
                if(sorted[j1].height < minHeight)
                {
                    cut = sorted[j1].y + sorted[j1].height / 2;
                    minHeight = sorted[j1].height;
                }
            } else
            {
                rowBlocks.put(String.valueOf(sorted[j1].y) + '*' + String.valueOf(sorted[j1].height), new Integer(++rowIndex));
                cut = sorted[j1].y + sorted[j1].height / 2;
                minHeight = sorted[j1].height;
            }
        }

        // Every index 0 to rowIndex received at least one key above, so none of these row Vectors
        // stays empty.
        for(int k1 = 0; k1 <= rowIndex; k1++)
        {
            vector.addElement(new Vector());
        }

        // Each block finds its row through the same "y*height" key that now holds an Integer.
        for(int l1 = 0; l1 < pendingBlocks.size(); l1++)
        {
            TxtBlock pendingBlock = (TxtBlock)pendingBlocks.elementAt(l1);
            ((Vector)vector.elementAt(((Integer)rowBlocks.get(String.valueOf(pendingBlock.y) + '*' + String.valueOf(pendingBlock.height))).intValue())).addElement(pendingBlock);
        }

        // Clearing both keeps the next page's rows from mixing with this page's.
        rowBlocks.clear();
        pendingBlocks.removeAllElements();
    }

    /**
     * Exports the top-level sections of one page. Their y comes from getY, which returns the
     * absolute y for a page's direct children, so parentStartY 0 is not used for them.
     */
    void exportPage(DSPage dspage)
    {
        for(int i = 0; i < dspage.size(); i++)
        {
            JRObjectResult jrobjectresult = dspage.getObject(i);
            int type = jrobjectresult.getObjectType();
            // Follows reference objects (type 8192) to the data they point to, re-reading the type
            // each time so chains of references resolve.
            for(; type == 8192; type = jrobjectresult.getObjectType())
            {
                jrobjectresult = ((DSReference)jrobjectresult).getRefData();
            }

            // Bit 0x200 of the resolved type marks a section. Any other object directly on the
            // page is not exported.
            if(isExportable(jrobjectresult) && (type & 0x200) == 512)
            {
                exportSection((DSSection)jrobjectresult, 0);
            }
        }

    }

    public ExportToXlsBiff8(Communicator comm, String dir, String name)
    {
        this(comm, dir, name, 0);
    }

    /**
     * mode is one of KEEPORIGIN, NOWORDWRAP or WORDWRAPALL. Example: name "sales" becomes
     * "sales.xls", while "sales.v2" is kept as given.
     */
    public ExportToXlsBiff8(Communicator comm, String dir, String name, int mode)
    {
        communicator = comm;
        path = dir;
        filename = name.indexOf('.') == -1 ? name + EXP : name;
        wordWrapMode = mode;
    }

    /**
     * Maps a color to a palette index used for fonts, fills and borders. null gives 9. An unlisted
     * color gives 22 when background is set and 0x7fff otherwise. Color.equals compares
     * exact RGB and alpha, so near matches fall through.
     */
    short getColorIndex(Color color, boolean background)
    {
        short i = 9;
        if(color != null)
        {

            if(color.equals(Color.red))
                return 10;
            if(color.equals(Color.green))
                return 17;

            // The chain compares exact RGB values and the first match wins. For background colors,
            // the fallback 22 is the same index as 0xc0c0c0, so unlisted fills look like that
            // gray.
            if(color.equals(new Color(0xffffff)))
                i = 9;
            else
            if(color.equals(new Color(0xff0000)))
                i = 10;
            else
            if(color.equals(new Color(65280)))
                i = 17;
            else
            if(color.equals(Color.blue))
                i = 12;
            else
            if(color.equals(Color.yellow))
                i = 13;
            else
            if(color.equals(Color.pink))
                i = 14;
            else
            if(color.equals(Color.cyan))
                i = 15;
            else
            if(color.equals(new Color(128)))
                i = 18;
            else
            if(color.equals(new Color(0x808000)))
                i = 19;
            else
            if(color.equals(new Color(0x800080)))
                i = 20;
            else
            if(color.equals(new Color(32896)))
                i = 21;
            else
            if(color.equals(new Color(0xc0c0c0)))
                i = 22;
            else
            if(color.equals(new Color(0x808080)))
                i = 23;
            else
            if(color.equals(new Color(10040166)))
                i = 61;
            else
            if(color.equals(new Color(0xccffff)))
                i = 41;
            else
            if(color.equals(new Color(0x660066)))
                i = 20;
            else
            if(color.equals(new Color(52479)))
                i = 40;
            else
            if(color.equals(new Color(10040166)))
                i = 61;
            else
            if(color.equals(new Color(0xccffcc)))
                i = 42;
            else
            if(color.equals(new Color(0xffff99)))
                i = 43;
            else
            if(color.equals(new Color(0x99ccff)))
                i = 44;
            else
            if(color.equals(new Color(0xff99cc)))
                i = 45;
            else
            if(color.equals(new Color(0xcc99ff)))
                i = 46;
            else
            if(color.equals(new Color(0xffcc99)))
                i = 47;
            else
            if(color.equals(new Color(0x3366ff)))
                i = 48;
            else
            if(color.equals(new Color(0x33cccc)))
                i = 49;
            else
            if(color.equals(new Color(0x99cc00)))
                i = 50;
            else
            if(color.equals(new Color(0xffcc00)))
                i = 51;
            else
            if(color.equals(new Color(0xff9900)))
                i = 52;
            else
            if(color.equals(new Color(0xff6600)))
                i = 53;
            else
            if(color.equals(new Color(0x666699)))
                i = 54;
            else
            if(color.equals(new Color(0x969696)))
                i = 55;
            else
            if(color.equals(new Color(0x003366)))
                i = 56;
            else
            if(color.equals(new Color(0x339966)))
                i = 57;
            else
            if(color.equals(new Color(0x3300)))
                i = 58;
            else
            if(color.equals(new Color(0x333300)))
                i = 59;
            else
            if(color.equals(new Color(0x993300)))
                i = 60;
            else
            if(color.equals(new Color(0x333399)))
                i = 62;
            else
            if(color.equals(new Color(0x333333)))
                i = 63;
            else
            if(background)
                i = 22;
            else
                i = 0x7fff;
        }
        return i;
    }

    /**
     * Resolves a logical font name to the name written into the workbook. A miss, or an empty
     * entry, is resolved through FontSets and cached in the shared table. name must be non-null,
     * because Hashtable rejects null keys.
     */
    public static String getFontName(String name)
    {
        String font = (String)fontname.get(name);
        if(font == null || font.length() == 0)
        {
            font = FontSets.getFont(name, 0, 16).getName();
            fontname.put(name, font);
        }

        return font;
    }

    /**
     * True for whitespace, paragraph separators and characters strictly between 0x4e00 and 0x9fff,
     * the CJK ideograph range. A line may end after any of these.
     */
    private boolean isBreakChar(char c)
    {
        boolean flag = false;
        int type = Character.getType(c);
        if(!Character.isWhitespace(c) && type != Character.PARAGRAPH_SEPARATOR && (c <= 0x4e00 || c >= 0x9fff))
            flag = false;
        else
            flag = true;
        return flag;
    }

    /**
     * Pushes the section's offset, exports each exportable child with the section's start y as the
     * parent start, and pops again. The first container on an empty stack starts the offset from
     * its own x and y. Later ones build theirs from the enclosing offset.
     */
    void exportSection(DSSection dssection, int tempyStart)
    {
        offsets.push(offsets.isEmpty() ? new Offset(dssection.getX(), getY(dssection, tempyStart)) : new Offset((Offset)offsets.peek(), dssection.getX(), getY(dssection, tempyStart)));
        
        int sectionStartYpos = dssection.getStartYPos();
        Vector vector = dssection.getChildren();
        // Children are visited from last to first. Each field becomes a pending block, and rows
        // are decided later by position, so this order only sets the order of blocks inside a row.
        for(int i = vector.size() - 1; i >= 0; i--)
        {
            JRObjectResult result = (JRObjectResult)vector.elementAt(i);
            
            int objType = result.getObjectType();
            for(; objType == 8192; objType = result.getObjectType())
            {
                result = ((DSReference)result).getRefData();
            }

            if(isExportable(result))
            {
                // Bit 0x20 marks a container. Only types 33 and 37 (subreports), 34 (cross tab)
                // and 36 (text object) are exported, and other container types are skipped.
                // Objects with bit 0x100 are fields.
                if((objType & 0x20) == 32)
                {
                    switch(objType)
                    {
	                    case 33:
	                    case 37:
	
	                        result.getTemplate();
	                        exportSubReport((DSSubReport)result, sectionStartYpos);
	                        break;
	
	                    case 34:
	                        exportCrossTab((DSCrossTab)result, sectionStartYpos);
	                        break;
	
	                    case 36:
	                        exportTextObj((DSTextObj)result, sectionStartYpos);
	                        break;
                    }
                } else
                if((objType & 0x100) == 256)
                {
                    drawField((DSField)result, sectionStartYpos);
                }
            }
        }

        // Must match the push above, or later siblings would be placed with this section's offset.
        offsets.pop();
    }

    /**
     * Applies the exporter's mode to a field's own flag: WORDWRAPALL forces wrapping on,
     * NOWORDWRAP forces it off, and any other mode keeps flag.
     */
    boolean isWordWrap(boolean flag)
    {
        boolean wrap = flag;
        if(wordWrapMode == WORDWRAPALL)
        {
            wrap = true;
        } else
        if(wordWrapMode == NOWORDWRAP)
        {
            wrap = false;
        }
        return wrap;
    }


    /**
     * Writes the workbook to path/filename and returns a Stack holding that full path as its only
     * element. Pages are exported and grouped into rows one at a time, and cells are written only
     * after all pages, because column indices depend on every page.
     */
    public Stack publish()
        throws IOException
    {
        // Object.wait needs the communicator's monitor. The loop polls isEngineFinished at least
        // every 500 ms, and an interrupt is logged without ending the wait.
        synchronized(communicator)
        {
            while(!communicator.isEngineFinished())
            {
                try
                {
                    communicator.wait(500L);
                }
                catch (InterruptedException ex)
                {
                    if(LOG.isErrorEnabled())
                    {
                    	LOG.error("", ex);
                    }
                }
            }
        }
        // Fresh state for this run. Styles from an earlier run cannot be reused because they
        // belong to the old workbook.
        pages = new Vector();
        pendingBlocks = new Vector();
        offsets = new Stack();
        columnBlocks = new Hashtable();
        rowBlocks = new Hashtable();
        styles = new Hashtable();
        wb = new HSSFWorkbook();
        for(CommEnumeration comenum = new CommEnumeration(communicator); comenum.hasMoreElements();)
        {
            // A page that fails is logged and skipped, but its empty row Vector stays in pages.
            // Blocks queued before the failure are dropped from pendingBlocks and rowBlocks so
            // they do not reach the next page.
            try {
                pages.addElement(new Vector());
                DSPage dspage = (DSPage)comenum.nextElement();
                exportPage(dspage);
                distributeRows((Vector)pages.lastElement());
            } catch(Exception e) {
                e.printStackTrace();
                rowBlocks.clear();
                pendingBlocks.removeAllElements();
            }
        }
        // The file is created, and an existing one truncated, before getData runs. An IOException
        // from writing closes it and is rethrown to the caller.
        FileOutputStream file = new FileOutputStream(new File(path, filename));
        try
        {
           getData();
           wb.write(file);
           file.close();
        }
        catch(IOException ex)
        {
            if(file != null)
                file.close();
            throw ex;
        }
        Stack stack = new Stack();
        stack.push((new StringBuffer()).append(path).append(File.separatorChar).append(filename).toString());
        return stack;
    }

    /**
     * Builds a style key from the field's font, wrap, alignment, colors and borders, and creates a
     * matching HSSF font and cell style the first time that key appears. The block is then queued
     * in pendingBlocks. The first block for each "y*height" and "x*width" key is recorded for row
     * and column grouping. The field must carry every property read here, and each line-style
     * value must have an entry in borderLineCodes.
     */
    void addTextBlock(int tempx, int tempy, int tempwidth, int tempheight, String tempctext, DSField field)
    {
        String fontName = getFontName((String)field.getPropertyByName("FontFace").getObject());
        // Converts the report unit to inches and then to points (72 per inch), and truncates the
        // result.
        short fontSize = (short)(int)(Unit.convertUnitToInch((Integer)field.getPropertyByName("FontSize").getObject()) * 72D);
        boolean bold = ((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue();
        boolean italic = ((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue();
        Color foreColor = (Color)field.getPropertyByName("Foreground").getObject();
        Color backColor = (Color)field.getPropertyByName("Background").getObject();
        boolean wordWrap = ((Boolean)field.getPropertyByName("WordWrap").getObject()).booleanValue();
        int alignment = ((Integer)field.getPropertyByName("Alignment").getObject()).intValue();
        Color strokeColor = (Color)field.getPropertyByName("BorderColor").getObject();
        // Border width in twips, 1440 per inch. Example: a width of 1/48 inch is 30 twips, so the
        // weight is "B".
        short strokeWidth = (short)(Unit.convertUnitToInch((Integer)field.getPropertyByName("BorderWidth").getObject()) * 1440D);
        String weight = strokeWidth < 20 ? "A" : strokeWidth <= 35 ? "B" : "C";
        // The key joins font name, size, bold, italic and wrap flags, alignment and font color,
        // then four border codes, border color, fill color index and a fill flag, so equal keys
        // can share one cell style.
        String cbuf = (new StringBuffer()).append(fontName.trim()).append("*").append(fontSize).append("*").append(bold ? '1' : '0').append(italic ? '1' : '0').append(wordWrap ? '1' : '0').append(alignment).append(getColorIndex(foreColor, false)).toString();
        cbuf = (new StringBuffer()).append(cbuf).append("*").append(borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("TopLine").getObject()).intValue()).toString())).toString();
        cbuf = (new StringBuffer()).append(cbuf).append(borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("BottomLine").getObject()).intValue()).toString())).toString();
        cbuf = (new StringBuffer()).append(cbuf).append(borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("LeftLine").getObject()).intValue()).toString())).toString();
        cbuf = (new StringBuffer()).append(cbuf).append(borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("RightLine").getObject()).intValue()).toString())).toString();
        cbuf = (new StringBuffer()).append(cbuf).append(getColorIndex(strokeColor, false)).append("*").append(getColorIndex(backColor, true)).append(backColor != null ? '1' : '0').toString();
        if(styles.isEmpty() || !styles.containsKey(cbuf))
        {
            HSSFFont ff = wb.createFont();
            ff.setFontHeightInPoints(fontSize);
            ff.setFontName(fontName);
            ff.setItalic(italic);
            if (bold)
               ff.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            else
               ff.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
            ff.setColor(getColorIndex(foreColor, false));
            HSSFCellStyle cs = wb.createCellStyle();
            cs.setFillForegroundColor(getColorIndex(backColor, true));
            if (backColor != null)
                cs.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            cs.setWrapText(isWordWrap(wordWrap));
            int align;
            // Alignment values 1, 2 and 3 give left, center and right, and the pattern repeats
            // below 10. Example: 5 gives (5-1)%3 = 1, center. Values of 10 and up, and 0, whose
            // remainder is -1, fall to justify.
            if(alignment < 10)
               align = (alignment - 1) % 3;
            else
               align = ALIGNJUSTIFY;
            switch(align)
            {
            case ALIGNLEFT:
                cs.setAlignment(HSSFCellStyle.ALIGN_LEFT);
                break;

            case ALIGNCENTER:
                cs.setAlignment(HSSFCellStyle.ALIGN_CENTER);
                break;

            case ALIGNRIGHT:
                cs.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
                break;

            default:
                cs.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
                break;
            }
            cs.setTopBorderColor(getColorIndex(strokeColor, false));
            cs.setBottomBorderColor(getColorIndex(strokeColor, false));
            cs.setLeftBorderColor(getColorIndex(strokeColor, false));
            cs.setRightBorderColor(getColorIndex(strokeColor, false));
            cs.setBorderTop(((Integer)borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("TopLine").getObject()).intValue()).toString())).shortValue());
            cs.setBorderBottom(((Integer)borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("BottomLine").getObject()).intValue()).toString())).shortValue());
            cs.setBorderLeft(((Integer)borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("LeftLine").getObject()).intValue()).toString())).shortValue());
            cs.setBorderRight(((Integer)borderLineCodes.get((new StringBuffer()).append(weight).append(((Integer)field.getPropertyByName("RightLine").getObject()).intValue()).toString())).shortValue());
            cs.setFont(ff);
            styles.put(cbuf, cs);
        }
        // Each block is queued, even when its row or column key already exists, so no text is
        // lost.
        pendingBlocks.addElement(new TxtBlock(tempx, tempy, tempwidth, tempheight, tempctext, field, cbuf, fontSize));
        String yy = (new StringBuffer()).append(String.valueOf(tempy)).append('*').append(String.valueOf(tempheight)).toString();
        if(rowBlocks.get(yy) == null)
           rowBlocks.put(yy, new TxtBlock(tempx, tempy, tempwidth, tempheight, tempctext, field, cbuf, fontSize));
        String xx = (new StringBuffer()).append(String.valueOf(tempx)).append('*').append(String.valueOf(tempwidth)).toString();
        if(columnBlocks.get(xx) == null)
           columnBlocks.put(xx, new TxtBlock(tempx, tempy, tempwidth, tempheight, tempctext, field, cbuf, fontSize));
    }

    /**
     * Assigns column indices to all distinct "x*width" keys, writes every page's rows in order
     * into sheets named "1", "2" and so on, and sets column widths. Nothing is written if no block
     * was queued.
     */
    private void getData()
    {      
        StringBuffer strbuf = new StringBuffer();
        int lastColumn = 0;
        HSSFCellStyle cs1 = wb.createCellStyle();
        TxtBlock sorted[] = new TxtBlock[columnBlocks.size()];
        int count = 0;
        for(Enumeration enumeration1 = columnBlocks.elements(); enumeration1.hasMoreElements();)
        {
            TxtBlock txtblock = (TxtBlock)enumeration1.nextElement();
            int l1;
            // Insertion sort ascending by x, then by width for equal x.
            for (l1 = 0; l1 < count && (txtblock.x >= sorted[l1].x && (txtblock.x != sorted[l1].x || txtblock.width >= sorted[l1].width )); l1++)
                  ;
            System.arraycopy(sorted, l1, sorted, l1 + 1, count - l1);
            sorted[l1] = txtblock;
            count++;
        }

        if(sorted.length == 0)
            return;
        // Same grouping as distributeRows, with a cut a third of the narrowest width past that
        // block's left edge. Example: (0,90), (20,60), (100,50) share column 0 for the first two,
        // tightening the cut to 40, and 100 starts column 1 with a cut at 116.
        int cut = sorted[0].x + sorted[0].width / 3;
        int minWidth = sorted[0].width;
        columnBlocks.put(String.valueOf(sorted[0].x) + '*' + String.valueOf(sorted[0].width), new Integer(lastColumn));
        for(int j10 = 0; j10 < count; j10++)
           if(sorted[j10].x < cut)
           {
              columnBlocks.put(String.valueOf(sorted[j10].x) + '*' + String.valueOf(sorted[j10].width), new Integer(lastColumn));
              if(sorted[j10].width < minWidth)
              {
                 cut = sorted[j10].x + sorted[j10].width / 3;
                 minWidth = sorted[j10].width;
              }
           } else
           {
              columnBlocks.put(String.valueOf(sorted[j10].x) + '*' + String.valueOf(sorted[j10].width), new Integer(++lastColumn));
              cut = sorted[j10].x + sorted[j10].width / 3;
              minWidth = sorted[j10].width;
           }
        int lastYpos = 0;
        int sheetNumber=1;
        int sheetOffset = 0;
        // lastColumn is now the highest index, so this array has one slot per column and is shared
        // by all sheets.
        int columnWidths[] = new int[lastColumn+1];
        
        HSSFSheet sheet = wb.createSheet("1");
        
        for(int k1 = 0; k1 < pages.size(); k1++)
        {           
           Vector pageRows = (Vector)pages.elementAt(k1);
           if(!pageRows.isEmpty())
           {

              // start a new sheet before the row limit is reached
              if (lastYpos-sheetOffset + pageRows.size() > 32700)
              {
                 sheetNumber++;
                 sheetOffset = lastYpos;
                 sheet = wb.createSheet(new Integer(sheetNumber).toString());
              }
              for(int l10 = 0; l10 < pageRows.size(); l10++)
              {

                 Vector rowGroup = (Vector)pageRows.elementAt(l10);
                 if(!rowGroup.isEmpty())
                 {
                    // Rows are numbered continuously across pages, and subtracting sheetOffset
                    // makes them start at 0 on each sheet.
                    HSSFRow row = sheet.createRow((short)(lastYpos-sheetOffset));
                    lastYpos++;
                    TxtBlock rowBlocksByColumn[] = new TxtBlock[lastColumn+1];
                    for(int j11 = 0; j11 < rowGroup.size(); j11++)
                    {

                       TxtBlock block = (TxtBlock)rowGroup.elementAt(j11);
                       int k11 = block.x;
                       DSField dsfield = block.field;
                       // Every queued block's "x*width" key was stored by addTextBlock, and
                       // columnBlocks is not cleared between pages, so this lookup finds the
                       // block's column.
                       int column = ((Integer)columnBlocks.get(String.valueOf(k11) + '*' + String.valueOf(block.width))).intValue();

                       rowBlocksByColumn[column] = block;
                       
                       HSSFCell cc = row.createCell((short)column);
                       // For the GB family, MS950 and Big5 encodings, cell text is stored as
                       // 16-bit Unicode.
                       if (communicator.getEncoding().startsWith("GB") 
                           || communicator.getEncoding().equals("MS950")
                           || communicator.getEncoding().equals("Big5"))
                       	  cc.setEncoding(HSSFCell.ENCODING_UTF_16);
                       cc.setCellValue(block.text);
                       cc.setCellStyle((HSSFCellStyle)styles.get(block.style));
                       // Width estimate: characters before the first line break times the font
                       // size in points. Example: "Total" at 10 pt gives 50.
                       int v = block.text.indexOf("\n") == -1?block.text.length(): block.text.indexOf("\n");
                       if (v * block.fontsize > columnWidths[column])
                             columnWidths[column] = v * block.fontsize;

                    }                 
   
                 }
              }
           }
        }

        // Each sheet gets the widths measured over the whole report, scaled by 1.38*20 and capped
        // at Short.MAX_VALUE. Example: 50 becomes 1380.
        for(int s = 0; s < wb.getNumberOfSheets(); s++)
            for(short t = 0; t < (short)columnWidths.length; t++)
                 wb.getSheetAt(s).setColumnWidth(t,(short)Math.min((columnWidths[t])*1.38*20, Short.MAX_VALUE));

    }

    /**
     * Exports only the sections of a subreport, last to first, inside the subreport's offset. Its
     * fields are reached through those sections. The stack must already hold an entry, because
     * this offset is built from the enclosing one.
     */
    void exportSubReport(DSSubReport dssubreport, int parentStartY)
    {
        offsets.push(new Offset((Offset)offsets.peek(), dssubreport.getX(), getY(dssubreport, parentStartY)));
        int startYPos = dssubreport.getStartYPos();
        Vector vector = dssubreport.getChildren();
        for(int k = vector.size() - 1; k >= 0; k--)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)vector.elementAt(k);
            int type = jrobjectresult.getObjectType();
            for(; type == 8192; type = jrobjectresult.getObjectType())
            {
                jrobjectresult = ((DSReference)jrobjectresult).getRefData();
            }

            if(isExportable(jrobjectresult) && (type & 0x200) == 512)
            {
                exportSection((DSSection)jrobjectresult, 0);
            }
        }

        offsets.pop();
    }

    /**
     * On a page, y is absolute. Elsewhere, an object with start position 0 is placed relative to
     * the parent's start y parentStartY, and any other start position puts it at the parent's
     * origin.
     */
    int getY(JRVisiableResult jrvisiableresult, int parentStartY)
    {
        if(jrvisiableresult.getParent() instanceof DSPage)
        {
            return jrvisiableresult.getY();
        }
        if(jrvisiableresult.getStartYPos() == 0)
        {
            return jrvisiableresult.getY() - parentStartY;
        } else
        {
            return 0;
        }
    }

    /**
     * True for whitespace, dash, closing and other punctuation and paragraph separators.
     * lineBreaker keeps these at the end of a line rather than the start of the next.
     */
    private boolean canNotBeginChar(char c)
    {
        boolean flag = false;
        int type = Character.getType(c);
        if(Character.isWhitespace(c) || type == Character.DASH_PUNCTUATION || type == Character.END_PUNCTUATION || type == Character.OTHER_PUNCTUATION || type == Character.PARAGRAPH_SEPARATOR)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Draws the visible fields of a text object in child order, relative to its start y. Children
     * are not followed through references or checked for ExportToXLS, and non-field children are
     * skipped.
     */
    void exportTextObj(DSTextObj dstextobj, int parentStartY)
    {
        offsets.push(new Offset((Offset)offsets.peek(), dstextobj.getX(), getY(dstextobj, parentStartY)));

        int startYPos = dstextobj.getStartYPos();
        Vector vector = dstextobj.getChildren();
        for(int k = 0; k < vector.size(); k++)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)vector.elementAt(k);
            int type = jrobjectresult.getObjectType();
            Propertiable dsproperty = jrobjectresult.getPropertyByName("Invisible");
            boolean invisible = dsproperty == null ? false : ((Boolean)dsproperty.getObject()).booleanValue();
            if(!invisible && (type & 0x100) == 256)
            {
                drawField((DSField)jrobjectresult, startYPos);
            }
        }

        offsets.pop();
    }

    /**
     * Draws every child of a cross tab as a field inside the cross tab's offset. Each child must
     * be a DSField, or the cast fails.
     */
    void exportCrossTab(DSCrossTab dscrosstab, int parentStartY)
    {
        offsets.push(new Offset((Offset)offsets.peek(), dscrosstab.getX(), getY(dscrosstab, parentStartY)));

        int startYPos = dscrosstab.getStartYPos();
        Vector vector = dscrosstab.getChildren();
        for(int k = 0; k < vector.size(); k++)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)vector.elementAt(k);
            drawField((DSField)jrobjectresult, startYPos);
        }

        offsets.pop();
    }

    /**
     * An object is exportable if it is visible-result type, not marked Invisible, allowed by
     * ExportToXLS, not of an excluded type, and, for subreports, not in error.
     */
    private boolean isExportable(JRObjectResult jrobjectresult)
    {
        boolean flag = jrobjectresult instanceof JRVisiableResult;
        if(flag)
        {
            Propertiable dsproperty = jrobjectresult.getPropertyByName("Invisible");
            Propertiable dsp = jrobjectresult.getPropertyByName("ExportToXLS");
            // ExportToXLS is consulted only when an Invisible property exists, and in that case it
            // must exist as well. Objects without Invisible skip both checks.
            if (dsproperty != null)
               flag = !((Boolean)dsproperty.getObject()).booleanValue() && ((Boolean)dsp.getObject()).booleanValue();
            
            if(flag)
            {
                // These object types are never exported. Subreport types 33 and 37 are dropped
                // when the subreport reports an error.
                switch(jrobjectresult.getObjectType())
                {
                case 18:
                case 19:
                case 20:
                case 22:
                case 23:
                case 128:
                case 129:
                    flag = false;
                    break;

                case 33:
                case 37:
                    flag = !((DSSubReport)jrobjectresult).isError();
                    break;

                default:
                    break;
                }
            }
        }
        return flag;
    }

}
