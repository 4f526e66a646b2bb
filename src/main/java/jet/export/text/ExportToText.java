package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.TextGeneratable;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * Exports a report document to a text file.
 */
public class ExportToText {
    static final public int ALIGNLEFT = 0;
    static final public int ALIGNCENTER = 1;
    static final public int ALIGNRIGHT = 2;
    static final public int ALIGNJUSTIFY = 3;

    public static final String EXP = ".txt";
    static final public int NOJFONT = -1;
    static public boolean isUserDefineWidth = false;
    static public boolean isUserDefineHeight = false;
    /**
     * Whether blank lines are cut from the output or not.
     */
    boolean compress;
    /**
     * Whether CRLF or LF is used to break a line.
     */
    boolean crlf = true;
    /**
     * Width in pixels of one text column (the smallest character width seen).
     */
    int maxCharWidth;

    /**
     * Height in pixels of one text row (the smallest line height seen).
     */
    int maxCharHeight;

    /**
     * User-defined column width in pixels.
     */
    int udchWidth;

    /**
     * User-defined row height in pixels.
     */
    int udchHeight;

    /**
     * report resolution
     */
    int resolution;

    /**
     * The name of the target file.
     */
    String filename;
    /**
     * the offsets holds offset information for each nested data object
     */
    Stack offsets;
    /**
     * Data is a Stack of Stacks.<br>
     * Each Stack element belongs to one page and contains the TextBlocks of that page.<br>
     */
    Stack data;
    /**
     * writer, used to output document in target file.
     */
    PrintWriter writer;
    /**
     * Accepts report document.
     */
    Communicator communicator;
    /**
     * Holds DataStream for convenience.
     */
    DataStream dataStream;
    /**
     * Encoding format for text file.
     */
    String encoding;


    ////////////////////////////////////
    //Logger class fields
    ////////////////////////////////////
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToText.class.getName());


    ////////////////////////////////////
    //Write methods;
    ////////////////////////////////////

    /**
     * Writes a string object to buffer. The position (x,y) is calculated including the
     * align property, and the text is put into a TextBlock object of the current page.<br>
     *
     * @param x          x coordinate
     * @param y          y coordinate
     * @param width      the width of the region to write, pixels
     * @param height     the height of the region to write, pixels
     * @param textString the string will be processed
     * @param right      width of the string in pixels
     * @param textHeight text height from FontMetrics
     * @param align      alignment of the text
     */
    void writeString(int x, int y, int width, int height, String textString, int right,
                     int textHeight, int align) {
        int ymax = textHeight;
        // A line slightly taller than its region still counts as fitting when the overshoot is
        // under half the region height. Example: height 10 with text height 14 overshoots by 4,
        // which is under 5, so ymax becomes 10.
        if (ymax - height > 0
                && ymax - height < height / 2) {
            ymax = height;
        }
        // Text is dropped when the string is empty or when its height overshoots the region by
        // half its own height or more. Example: height 10 with text height 20 gives 10 - 20 = -10,
        // which is not above -10, so nothing is written.
        if (textString.length() > 0 && height - ymax > -ymax / 2) {
            //Work out the real alignment in case of Justified.
            int realAlignment;
            // Alignment codes below 10 map to a horizontal kind by (align - 1) % 3: 1, 4 and 7
            // give left, 2, 5 and 8 give center, and 3, 6 and 9 give right. Codes 10 and up mean
            // justified. Code 0 gives -1, which matches no case, so x is left as is.
            if (align < 10) {
                realAlignment = (align - 1) % 3;
            } else {
                realAlignment = ALIGNJUSTIFY;
            }

            //align horizontally
            switch (realAlignment) {
                case ALIGNCENTER:
                    x += (width - right) / 2;
                    break;
                case ALIGNRIGHT:
                    x += width - right;
                    break;
            }
            // From here the block records the measured text span, not the field span. output()
            // later re-aligns the text within this width using the grid column width.
            width = right;

            //align vertically
            switch (align) {
                case 4:
                case 5:
                case 6:
                case 11:
                    y += (height - ymax) / 2;
                    break;
                case 7:
                case 8:
                case 9:
                case 12:
                    y += height - ymax;
                    break;
                default:
                //DO NOTHING
            }
            height = ymax;

            // The average pixel width per character becomes a candidate grid column width, and the
            // smallest one across all blocks wins. Example: "Hello" measured at 35 px gives 7.
            int charWidth = width / textString.length();
            maxCharWidth = charWidth < maxCharWidth ? charWidth : maxCharWidth;
            maxCharHeight = ymax < maxCharHeight ? ymax : maxCharHeight;
            ((Stack) this.data.elementAt(0)).insertElementAt(
                    new TextBlock(x, y, width, height, align, textString), 0);
        }
    }


    /**
     * Writes a JRVisiableResult object to data.
     * The object must implement TextGeneratable.
     *
     * @param vr        Visible object result
     * @param startYPos Start Y position of the parent
     */
    void writeVisible(JRVisiableResult vr, int startYPos) {
        if (vr instanceof TextGeneratable) {
            String textString = ((TextGeneratable) vr).toText();
            if (textString != null) {
                Offset offset = (Offset) offsets.peek();
                int x = Unit.convertUnitToPixel(vr.getX(), resolution) + offset.dx;
                int y = Unit.convertUnitToPixel(getY(vr, startYPos), resolution) + offset.dy;
                int width = Unit.convertUnitToPixel(vr.getWidth(), resolution);
                int height = Unit.convertUnitToPixel(vr.getHeight(), resolution);
                vr.getTemplate().getProperties();
                String face = (String) vr.getPropertyByName("FontFace").getObject();
                int style = (((Boolean) vr.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0) |
                        (((Boolean) vr.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0);
                // The font size is converted to pixels at the export resolution, matching the
                // field coordinates.
                int size = Unit.convertUnitToPixel(((Integer) vr.getPropertyByName("FontSize").getObject()).intValue(), resolution);
                Font f = FontSets.getFont(face, style, size);
                int align = ((Integer) vr.getPropertyByName("Alignment").getObject()).intValue();

                boolean isJFont = f instanceof JFont;
                JFontMetrics jfm = null;
                FontMetrics fm = null;
                // JFont fonts measure with their own metrics, and other fonts use the AWT
                // toolkit's metrics.
                if (isJFont) {
                    jfm = (JFontMetrics)((JFont)f).getFontMetrics((JFontEnv)f);
                }else{
                fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
                }
                int right = 0, textHeight = 0;
                if (isJFont){
                    right = (jfm).stringWidth(textString);
                    textHeight = (jfm).getHeight();
                }else {
                    right = (fm).stringWidth(textString);
                    textHeight = (fm).getHeight();
                }

                textString = adjustText(textString,isJFont?((JFont) f).getFontMetrics():fm,align,right,width);

                // The text is measured again after trimming, so the block holds the trimmed width.
                writeString(x, y, width, height,
                        textString, isJFont?jfm.stringWidth(textString):fm.stringWidth(textString),
                        isJFont?jfm.getHeight():fm.getHeight(), align);
            }
        }
    }

    String adjustText(String textString, FontMetrics fm,int align,int stringWidth, int fieldWidth){
        int realAlignment = (align < 10) ? (align - 1) % 3 : ALIGNJUSTIFY;
        boolean isDelLeft = false;
        // The width is tracked by subtracting each removed character's width rather than
        // re-measuring. Left and justified text lose characters from the end, and right-aligned
        // text loses them from the start.
        while (stringWidth> fieldWidth){
            if (realAlignment == ALIGNLEFT || realAlignment == ALIGNJUSTIFY || (realAlignment == ALIGNCENTER && !isDelLeft)) {
                stringWidth -= fm.charWidth(textString.charAt(textString.length()-1));
                textString = textString.substring(0,textString.length()-1);
            } else if (realAlignment == ALIGNRIGHT || (realAlignment == ALIGNCENTER && isDelLeft)) {
                stringWidth -= fm.charWidth(textString.charAt(0));
                textString = textString.substring(1);
            }else{
                break;
            }
            // Centered text alternates between the two ends, starting at the end. Example: "ABCDE"
            // loses E, then A, then D.
            isDelLeft = isDelLeft?false:true;
        }
        return textString;
    }

    /**
     * Writes a DSField object to data.
     *
     * @param dv        Data Object result
     * @param startYPos Start Y position
     */
    void writeField(DSField dv, int startYPos) {
        Offset offset = (Offset) offsets.peek();
        int x = Unit.convertUnitToPixel(dv.getX(), resolution) + offset.dx;
        int y = Unit.convertUnitToPixel(getY(dv, startYPos), resolution) + offset.dy;
        int width = Unit.convertUnitToPixel(dv.getWidth(), resolution);
        int height = Unit.convertUnitToPixel(dv.getHeight(), resolution);
        dv.getTemplate().getProperties();
        String face = (String) dv.getPropertyByName("FontFace").getObject();
        int style = (((Boolean) dv.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0) |
                (((Boolean) dv.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0);
        int size = Unit.convertUnitToPixel(((Integer) dv.getPropertyByName("FontSize").getObject()).intValue(), resolution);
        Font f = FontSets.getFont(face, style, size);
        int align = ((Integer) dv.getPropertyByName("Alignment").getObject()).intValue();

        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);

        String textString = dv.toString();

        int right = fm.stringWidth(textString);

        int lineHeight = fm.getHeight();

        // Fieldable text objects are written as one line, trimmed to the field width.
        if (dv.isTextobjFieldable()) {

            textString = adjustText(textString,fm,align,right,width);

            writeString(x, y, width, height, textString, fm.stringWidth(textString), lineHeight, align);
            return;
        }

        int[][] lineBreakPos = dv.getLineBreakPos();

        // Crosstab fields with word wrap always get their breaks recomputed. Other fields are
        // recomputed only when no break table is stored.
        if (((dv instanceof DSCTField
        ) || lineBreakPos == null) && ((Boolean) dv.getPropertyByName("WordWrap").getObject()).booleanValue()) {
            if (f instanceof JFont) {
                fm = ((JFont) f).getFontMetrics();
            } else {
                fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
            }
            Vector lines = lineBreaker(textString, width, fm);
            lineBreakPos = new int[lines.size()][2];
            int base = 0;
            for (int i = 0; i < lines.size(); i++) {
                String st = (String) lines.elementAt(i);
                // Each entry stores the line's start offset and length. Searching from the running
                // base keeps repeated lines apart. Example: "ab cd" split into "ab " and "cd"
                // gives {0,3} and {3,2}.
                lineBreakPos[i][0] = textString.indexOf(st, base);
                lineBreakPos[i][1] = st.length();
                base += lineBreakPos[i][1];
            }
            // The computed breaks are stored on the field with start line 0 and end line at the
            // last line.
            dv.setLineBreakPos(lineBreakPos);
            dv.setStartLine(0);
            dv.setEndLine(lines.size() - 1);
        }


        if (lineBreakPos != null) {
            String str = Painter.adjustString(textString);
            int begin, end;
            begin = dv.getStartLine();
            int endLine = dv.getEndLine();
            // The end line is capped to the table's last entry, and a negative end becomes 0.
            end = Math.min(lineBreakPos.length - 1, endLine);
            if (end < 0) {
                end = 0;
            }
            // When both start and end are negative, lines 0 and 1 are attempted.
            if (begin < 0 && endLine < 0) {
                end = 1;
            }
            begin = begin < 0 ? 0 : begin;
            for (int index = begin; index <= end; index++) {
                String s = "";
                // A field showing a single line (start equals end) is never justified.
                boolean stat = begin == endLine ? true : false;
                try {
                    if (str == null || str.length() == 0) {
                        s = "";
                    } else if (lineBreakPos[index][1] + lineBreakPos[index][0] < str.length()) {
                        s = str.substring(lineBreakPos[index][0],
                                lineBreakPos[index][0] + lineBreakPos[index][1]);
                    } else {
                        s = str.substring(lineBreakPos[index][0], str.length());
                    }
                } catch (Exception ex) {
                    // Any failure while extracting a line ends this field's output. Lines already
                    // written stay.
                    return;
                }
                right = fm.stringWidth(s);
                //Justified alignment.
                if (!stat && align > 9) {

                    boolean requirejustified = true;

                    // Despite its name, requirejustified ends up true for lines made only of
                    // blanks and for the last line. Those lines are left unstretched.
                    for (int j = 0; requirejustified && j < s.toCharArray().length; j++) {
                        requirejustified &= (s.toCharArray()[j] == ' ' || s.toCharArray()[j] == '\n');
                    }

                    if (index == end) {
                        requirejustified = true;
                    }

                    if (!requirejustified) {
                        int len = 0;
                        while ((len = s.length()) > 0 && (s.charAt(len - 1) == ' ')) {
                            s = s.substring(0, s.length() - 1);
                        }
                        while ((len > 0) && (s.charAt(0) == ' ')) {
                            s = s.substring(1);
                            len = s.length();
                        }
                        int blank = s.indexOf(' ');
                        // Stretching needs an interior blank to widen. It keeps padding while the
                        // line is more than one space width short. Example: width 100, text 70 and
                        // space 5 request 6 spaces.
                        if (blank > 0 && blank < s.length() - 1) {
                            int spaceWidth = fm.charWidth(' ');
                            while ((right = fm.stringWidth(s)) < width - spaceWidth) {
                                int spaceCount = (width - right) / spaceWidth;
                                s = Painter.adjustJustifyString(s, spaceCount);
                            }
                        }
                        right = fm.stringWidth(s);
                    }
                }
                // Each line gets a region exactly one line high and is placed one line height
                // below the previous line.
                writeString(x, y, width, (int) (((double) lineHeight * 1) / 1), s, right, lineHeight, align);
                y += lineHeight;
            }
            return;
        }
        // Text fields are written one comma separated part per line.
        if (dv.getObjectType() == 260
                && ((Integer) dv.getPropertyByName("FieldType").getObject()).intValue() == 14
                ) {
            boolean mark = true;
            int index = 0;
            while ((index = textString.indexOf(',')) != -1) {
                if (mark) {
                    mark = false;
                } else {
                    y += lineHeight;
                }
                String s = textString.substring(0, index + 1);

                s = adjustText(s,fm,align,fm.stringWidth(s),width);

                right = fm.stringWidth(s);
                writeString(x, y, width, lineHeight, s, right, lineHeight, align);
                textString = textString.substring(index + 1);
            }
            if (textString.length() > 0) {
                if (!mark) {
                    y += lineHeight;
                }

                textString = adjustText(textString,fm,align,fm.stringWidth(textString),width);

                // A text with no comma keeps the field's full height. A trailing remainder gets a
                // single line height.
                writeString(x, y, width, mark ? height : lineHeight, textString, fm.stringWidth(textString), lineHeight, align);
            }
        } else {

            textString = adjustText(textString,fm,align,right,width);

            writeString(x, y, width, height, textString,
                    fm.stringWidth(textString), lineHeight, align);
        }
    }

    /**
     * Writes a page object and each of it's visible elements.
     *
     * @param pv a page
     */
    void writePage(DSPage pv) {

        for (int i = 0; i < pv.size(); i++) {
            JRObjectResult dobj = pv.getObject(i);
            Propertiable pp;
            int objtype;
            //Follow references to the referenced object.
            while ((objtype = dobj.getObjectType()) == 8192) {
                dobj = ((DSReference) dobj).getRefData();
            }
            pp = dobj.getPropertyByName("Invisible");
            boolean invisible = pp == null ? false :
                    ((Boolean) (pp.getObject())).booleanValue();

            //Write only DSSection and non-Invisible Object.
            if ((objtype & 0x200) == 0x200 && !invisible) {
                writeSection((DSSection) dobj, 0);
            }       
        }
    }


    /**
     * Output all the Stacks in data Stack.
     *
     * @param lines output lines count
     * @see #data
     */
    void output(int lines) {
        while (!data.empty()) {
            Vector lineBuffers = new Vector();
            Stack page = (Stack) data.pop();
            while (!page.empty()) {
                TextBlock text = (TextBlock) page.pop();
                //Calculates the length for this text.
                int textLength = maxCharWidth * text.text.length();

                // The alignment is applied again against the grid, using the character count times
                // the column width. Example: column width 7 and 4 characters give 28 px, centered
                // inside the block's recorded width.
                int alignment = text.align;
                alignment = (alignment < 10) ? (alignment - 1) % 3 : ALIGNJUSTIFY;
                //calculates horizontal offset
                switch (alignment) {
                    case ALIGNCENTER:
                        text.x += (text.width - textLength) / 2;
                        break;
                    case ALIGNRIGHT:
                        text.x += text.width - textLength;
                        break;
                    default:
                    //DO NOTHING
                }
                //calculates vertically offset
                switch (text.align) {
                    case 4:
                    case 5:
                    case 6:
                    case 11:
                        text.y += (text.height - maxCharHeight) / 2;
                        break;
                    case 7:
                    case 8:
                    case 9:
                    case 12:
                        text.y += text.height - maxCharHeight;
                        break;
                    default:
                    //DO NOTHING
                }
                // Negative positions are clamped to the first row or column.
                int x = text.x < 0 ? 0 : text.x;
                int y = text.y < 0 ? 0 : text.y;
                int column = toColumn(x);
                int row = toRow(y);
                //Extends the vector size to the row needed if it is not long enough.
                int i = row - lineBuffers.size();
                while (i-- >= 0) {
                    lineBuffers.addElement(new StringBuffer());
                }
                StringBuffer buffer = (StringBuffer) lineBuffers.elementAt(row);
                // Pads with spaces up to the block's column. The next two loops first overwrite
                // existing characters and then append the rest.
                i = column - buffer.length();
                while (i-- > 0) {
                    buffer.append(' ');
                }
                int j = column;
                for (; j < buffer.length() && j < column + text.text.length();
                     j++) {
                    buffer.setCharAt(j, text.text.charAt(j - column));
                }
                for (j = buffer.length(); j < column + text.text.length(); j++) {
                    buffer.append(text.text.charAt(j - column));
                }
            }
            //print lines to stream
            for (int i = 0; i < lineBuffers.size(); i++) {
                StringBuffer s = (StringBuffer) lineBuffers.elementAt(i);
                // In compress mode an empty row gets no line break, so blank lines vanish from the
                // file.
                if ((compress && s.length() > 0) || !compress) {
                    if (crlf) {
                        s.append("\r\n");
                    } else {
                        s.append("\n");
                    }
                }
                writer.print(s.toString());
            }
            if (!compress) {
                // Without compress, each page is padded to the page row count with lines - size +
                // 1 breaks. Example: lines 60 and 50 written rows add 11 breaks.
                for (int k = lines - lineBuffers.size(); k >= 0; k--) {
                    if (crlf) {
                        writer.print("\r\n");
                    } else {
                        writer.print('\n');
                    }
                }
            }
        }
    }

    int toRow(int y) {
        // A user-defined size can only enlarge the grid unit, never shrink it. Example: measured 6
        // with user value 8 uses 8.
        if (isUserDefineHeight) {
            if (udchHeight > this.maxCharHeight) {
                this.maxCharHeight = udchHeight;
            }
        }

        // If no text was written, maxCharHeight is still Integer.MAX_VALUE, so every y maps to row
        // 0.
        return y / maxCharHeight;
    }

    int toColumn(int x) {
        if (isUserDefineWidth)
        {
            if (udchWidth > this.maxCharWidth)
                {
                 this.maxCharWidth = udchWidth;
                }
        }

        return x / maxCharWidth;
    }

    /**
     * Constructs an ExportToText object.
     *
     * @param comm     Communicator about report
     * @param filename the file name for the text file
     */
    public ExportToText(Communicator comm, String filename) {
        this(comm, filename, -1, -1, false, NOJFONT);
    }


    /**
     * Constructs an ExportToText object.
     *
     * @param comm           Communicator about report
     * @param filename       the file name for the text file
     * @param maxCharWidth   User-defined column width in pixels
     * @param maxCharHeight  User-defined row height in pixels
     * @param compress       Whether output compressed result.
     * @param resolutionType Resolution used to divide output page
     */
    public ExportToText(Communicator comm, String filename, int maxCharWidth, int maxCharHeight,
                        boolean compress, int resolutionType) {
        this(comm, filename, maxCharWidth, maxCharHeight, compress, resolutionType, true);
    }


    /**
     * @param comm           Communicator about report
     * @param filename       the file name for the text file
     * @param maxCharWidth   User-defined column width in pixels
     * @param maxCharHeight  User-defined row height in pixels
     * @param compress       Whether output compressed result.
     * @param resolutionType Resolution used to divide output page
     * @param crlf           If use CRLF to break line or not.
     */
    public ExportToText(Communicator comm, String filename, int maxCharWidth, int maxCharHeight,
                        boolean compress, int resolutionType, boolean crlf) {
        communicator = comm;
        // A dot anywhere in the name, including in a directory part, suppresses the ".txt" suffix.
        this.filename = filename.indexOf('.') == -1 ? filename + EXP : filename;
        this.compress = compress;
        this.crlf = crlf;
        // NOJFONT or any non-positive value falls back to the communicator's resolution.
        if (resolutionType == NOJFONT || resolutionType <= 0) {
            resolution = comm.getResolution();
        } else {
            resolution = resolutionType;
        }
        // Width only sets the column width, and height only sets the row height. When both are
        // given, both apply only when the width is under 11, and otherwise neither applies. The
        // flags are static and are only ever set to true here, so they carry over to every later
        // instance.
        if (maxCharWidth < 0) {
            if (maxCharHeight > 0){
                this.udchHeight = maxCharHeight;
                isUserDefineHeight = true;
            }
        }

        if (maxCharWidth > 0) {
            if (maxCharHeight < 0){
                this.udchWidth = maxCharWidth;
                isUserDefineWidth = true;
            }
        }

        if (maxCharWidth > 0) {
            if (maxCharHeight > 0) {
                if (maxCharWidth < 11) {
                    this.udchWidth = maxCharWidth;
                    this.udchHeight = maxCharHeight;
                    isUserDefineWidth = true;
                    isUserDefineHeight = true;
                }
            }
        }
    }

    /**
     * Implements the line breaker algorithm for Text export.
     * The algorithm cannot handle words (serials of characters without breakable space between)
     * which are wider than the width argument. This can result in some output lines being wider than provided
     * with.
     *
     * @param text  paragraph to split into lines
     * @param width maximum line width in pixels
     * @param fm    font metrics used to measure the text
     * @return Vector of lines (text strings)
     */
    public Vector lineBreaker(String text, int width, FontMetrics fm) {
        Vector lines = new Vector();
        // Text that fits, or that has at most one character, is returned as a single line.
        if (text.length() > 1 && fm.stringWidth(text) > width) {

            int totalTextWidth = 0;
            // The first guess at the line length is the field width divided by the average of the
            // 256 widths from getWidths(). Example: a total of 1792 averages 7, so a 100 px field
            // guesses 14 characters.
            int[] widths = fm.getWidths();
            for (int i = 0; i < widths.length; i++) {
                totalTextWidth += widths[i];
            }
            // If the average truncates to 0, the division yields infinity and the cast gives
            // Integer.MAX_VALUE, which is then clamped to the text length.
            int maxLength = (int) ((double) width / (totalTextWidth / 256));

            do {
                int textLength = text.length();
                int maxLen1 = maxLength;

                if (maxLen1 >= textLength)
                //no point of computations for a string smaller than the printable length
                {
                    maxLen1 = textLength;
                }
                // Rejection
                while (fm.stringWidth(text.substring(0, maxLen1)) < width && maxLen1 < textLength) {
                    maxLen1++;
                }
                while (fm.stringWidth(text.substring(0, maxLen1)) > width && maxLen1 > 0) {
                    maxLen1--;
                }
                // Breaking
                int maxLen = maxLen1;
                // Backs up to just after the last break character. Without one (line 693) the line
                // breaks hard at the width.
                while (maxLen > 0 && !isBreakChar(text.charAt(maxLen - 1))) {
                    maxLen--;
                }

                maxLen = maxLen == 0 ? maxLen1 : maxLen;
                // Repairing - starting a new line with break characters is not nice
                // However, lines which are too wide must be avoided
                boolean preRepairSuccessful = true;
                int maxLenPre = maxLen;
                int maxLenPreLen = text.length();
                // Characters that must not start a line are pulled onto the current line. The
                // overflow is only accepted when the character that crossed the width is
                // whitespace; otherwise it steps back one and marks the attempt failed.
                while (maxLenPre < maxLenPreLen && canNotBeginChar(text.charAt(maxLenPre))) {
                    maxLenPre++;
                    if (fm.stringWidth(text.substring(0, maxLenPre)) > width) {// Attempt failed because it resulted in an overwide line
                        if (!Character.isWhitespace(text.charAt(maxLenPre - 1)))// Attempt failed but leave a space
                        {
                            maxLenPre--;
                            preRepairSuccessful = false;
                            break;
                        }
                    }
                }
                int maxLenPost = maxLen;
                if (preRepairSuccessful == false) {
                    // As a fallback, it searches backward for a break character so that the
                    // character starts the next line. When none is found, the original break point
                    // stays.
                    while (maxLenPost > 0 && !isBreakChar(text.charAt(maxLenPost))) {
                        maxLenPost--;
                    }

                    if (maxLenPost > 0) {
                        maxLen = maxLenPost;
                    }
                    // Fallback if repairing failed
                } else {
                    maxLen = maxLenPre;
                }
                // At least one character is consumed per pass, so the loop always makes progress.
                maxLen = maxLen == 0 ? +1 : maxLen;
                String subString = text.substring(0, maxLen);
                lines.addElement(subString);
                text = text.substring(maxLen);
            } while (fm.stringWidth(text) > width && text.length() > 1);

            if (text.length() > 0) {
                lines.addElement(text);
            }
            return lines;
        } else {
            lines.addElement(text);
            return lines;
        }
    }

    /**
     * Converts the data stream to text format.
     *
     * @return the name of text file
     */
    public String publish()
            throws IOException, ArrayIndexOutOfBoundsException {

        synchronized (communicator) {
            //Wait for the full export finished.
            while (!communicator.isEngineFinished()) {
                try {
                    communicator.wait(500);
                } catch (InterruptedException ie) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", ie);
                    }
                }
            }
        }

        encoding = communicator.getEncoding();

        //initialize character width with Integer.MAX_VALUE
        maxCharWidth = Integer.MAX_VALUE;
        //initialize character height with Integer.MAX_VALUE
        maxCharHeight = Integer.MAX_VALUE;
        offsets = new Stack();
        //Initialize data with Stack
        data = new Stack();
        //Initialize dataStream
        dataStream = (DataStream) communicator.getDataStream(0);
        dataStream.getPrintableArea();
        Rectangle pageRect = dataStream.getPageArea();
        CommEnumeration ce = new CommEnumeration(communicator);
        //Iterate through all the pages in the data stream
        while (ce.hasMoreElements()) {
            //insert a stack element for the page
            data.insertElementAt(new Stack(), 0);
            writePage((DSPage) ce.nextElement());

        }

        FileOutputStream fwrt = null;
        try {
            fwrt = new FileOutputStream(new File(this.filename));
            writer =  new PrintWriter(new OutputStreamWriter(fwrt, encoding));

            // The UTF-8 byte order mark goes straight to the file stream before the buffered
            // writer emits anything. It is written only when the encoding name is "UTF8", compared
            // ignoring case.
            if (encoding != null && encoding.equalsIgnoreCase("UTF8"))
            {
                fwrt.write(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
            }

            // The page height in rows sets how many lines each page is padded to.
            output(toRow(Unit.convertUnitToPixel(pageRect.height, resolution)));
            writer.close();
            if (writer.checkError()) {
                throw new IOException("Error writing " + filename);
            }
            return filename;
        } catch (IOException e) {
            if (writer != null) {
                writer.close();
            }
            throw e;
        } finally {
            if (fwrt != null) {
                fwrt.close();
            }
        }

    }


    /**
     * Returns whether a given character is a breakable space.<br>
     *
     * @param c character to test
     * @return <code>true</code> in case that it is an breakable space,<br>
     *         <code>false</code> otherwise
     */
    private boolean isBreakChar(char c) {
        int breakType = Character.getType(c);
        // Every character strictly between U+4E00 and U+9FFF is a break opportunity, as well as
        // whitespace and paragraph separators.
        if (Character.isWhitespace(c) || breakType == Character.PARAGRAPH_SEPARATOR || (c > '\u4e00' && c < '\u9fff')) {
            return true;
        }
        return false;
    }


    /**
     * Returns whether a given character is breakable space, dash or prohibition sign.<br>
     *
     * @param c character to test
     * @return <code>true</code> in case that it is a character with is not
     *         allowed to be at the beginning of a line,<br>
     *         <code>false</code> otherwise
     */
    private boolean canNotBeginChar(char c) {
        int breakType = Character.getType(c);
        if (Character.isWhitespace(c) || breakType == Character.DASH_PUNCTUATION ||
                breakType == Character.END_PUNCTUATION ||
                breakType == Character.OTHER_PUNCTUATION || breakType == Character.PARAGRAPH_SEPARATOR) {
            return true;
        } else {
            return false;
        }
    }


    ////////////////////////////////////////////////////////////////////
    // Following methods generate the document by structure.
    ////////////////////////////////////////////////////////////////////

    /**
     * Write a DSSection object to data.<br>
     * For each SubObject, <br>writexxx method will be called based on the SubObject type and save the result into TextBlocks which included in data.
     *
     * @param dv a DSSection object
     */
    void writeSection(DSSection dv, int startYPos) {
        //Generate a new Offset object for current DSObject and save it in offsets.
        offsets.push(offsets.isEmpty() ?
                new Offset(Unit.convertUnitToPixel(dv.getX(), resolution),
                        Unit.convertUnitToPixel(getY(dv, startYPos), resolution)) :
                new Offset((Offset) offsets.peek(),
                        Unit.convertUnitToPixel(dv.getX(), resolution),
                        Unit.convertUnitToPixel(getY(dv, startYPos), resolution))
                );
        // Children are positioned against this container's own start position, not the caller's.
        startYPos = dv.getStartYPos();
        Vector children = dv.getChildren();
        // Children are written last to first, so where blocks overlap, earlier children overwrite
        // later ones in the output.
        for (int i = children.size() - 1; i >= 0; i--) {
            JRObjectResult o = (JRObjectResult) children.elementAt(i);
            Propertiable pp;
            int objtype;
            //Follow references to the referenced object.
            while ((objtype = o.getObjectType()) == 8192) {
                o = ((DSReference) o).getRefData();
            }
            pp = o.getPropertyByName("Invisible");
            boolean invisible = pp == null ? false :
                    ((Boolean) (pp.getObject())).booleanValue();
            //skip invisible objects
            if (invisible) {
                continue;
            }

            // The 0x20 bit marks containers. Codes 36, 33/37 and 34 are dispatched, and other
            // codes in that group are skipped.
            if ((objtype & 0x20) == 0x20) {
                switch (objtype) {
                    case 36:
                        writeTextObj((DSTextObj) o, startYPos);
                        break;
                    case 33:
                    case 37:
                        o.getTemplate();
                        writeSubReport((DSSubReport) o, startYPos);
                        break;
                    case 34:
                        writeCrossTab((DSCrossTab) o, startYPos);
                        break;
                }
            } else if ((objtype & 0x100) == 0x100) {
                writeField((DSField) o, startYPos);
            } else if (objtype == 4096) {
                writeVisible((JRVisiableResult) o, startYPos);
            }
        }
        //Delete current DSObject's Offset from offsets
        offsets.pop();

    }

    /**
     * Write a DSTextObj object to data.<br>
     * For each SubObject, writexxx method will be called based on the SubObject type and then save the result into TextBlocks which included in data..
     *
     * @param dv a DSTextObj object
     */
    void writeTextObj(DSTextObj dv, int startYPos) {
        //Generate a new Offset object for current DSObject and save it in offsets.
        offsets.push(new Offset((Offset) offsets.peek(),
                Unit.convertUnitToPixel(dv.getX(), resolution),
                Unit.convertUnitToPixel(getY(dv, startYPos), resolution))
                );
        startYPos = dv.getStartYPos();

        Vector children = dv.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult o = (JRObjectResult) children.elementAt(i);
            int objtype = o.getObjectType();
            Propertiable pp = o.getPropertyByName("Invisible");
            boolean invisible = pp == null ? false :
                    ((Boolean) (pp.getObject())).booleanValue();
            //skip invisible objects
            if (invisible) {
                continue;
            }
            if ((objtype & 0x100) == 0x100) {
                writeField((DSField) o, startYPos);
            }
        }
        //Delete current DSObject's Offset from offsets
        offsets.pop();
    }

    /**
     * Write a DSCrossTab object to data.<br>
     * For each SubObject, writexxx method will be called based on the SubObject type and then save the result into TextBlocks which included in data..
     *
     * @param dv DSCrossTab object
     * @see #data
     */
    void writeCrossTab(DSCrossTab dv, int startYPos) {
        //Generate a new Offset object for current DSObject and save it in offsets.
        offsets.push(new Offset((Offset) offsets.peek(),
                Unit.convertUnitToPixel(dv.getX(), resolution),
                Unit.convertUnitToPixel(getY(dv, startYPos), resolution))
                );
        startYPos = dv.getStartYPos();

        Vector children = dv.getChildren();
        for (int i = 0; i < children.size(); i++) {
            // Every crosstab child is treated as a field, and the Invisible flag is not consulted.
            DSField o = (DSField) children.elementAt(i);
            writeField(o, startYPos);
        }
        //Delete current DSObject's Offset from offsets
        offsets.pop();

    }

    /**
     * Write a DSSubReport object to data.<br>
     * For each SubObject, writexxx method will be called based on the SubObject type and then save the result into TextBlocks which included in data..
     *
     * @param dv DSSubReport object
     * @see #data
     */
    void writeSubReport(DSSubReport dv, int startYPos) {
        offsets.push(new Offset((Offset) offsets.peek(),
                Unit.convertUnitToPixel(dv.getX(), resolution),
                Unit.convertUnitToPixel(getY(dv, startYPos), resolution))
                );
        startYPos = dv.getStartYPos();

        Vector children = dv.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            JRObjectResult o = (JRObjectResult) children.elementAt(i);
            Propertiable pp;
            int objtype;
            //Follow references to the referenced object.
            while ((objtype = o.getObjectType()) == 8192) {
                o = ((DSReference) o).getRefData();
            }
            pp = o.getPropertyByName("Invisible");
            boolean invisible = pp == null ? false : ((Boolean) (pp.getObject())).booleanValue();
            //skip invisible objects
            if (invisible) {
                continue;
            }

            if ((objtype & 0x200) == 0x200) {
                writeSection((DSSection) o, startYPos);
            }
        }

        //Delete current DSObject's Offset from offsets
        offsets.pop();
    }

    int getY(JRVisiableResult jv, int startYPos) {
        if (jv.getParent() instanceof DSPage) {
            return jv.getY();
        } else if (jv.getStartYPos() == 0) {
            return jv.getY() - startYPos;
        } else {
            return 0;
        }
    }
}
