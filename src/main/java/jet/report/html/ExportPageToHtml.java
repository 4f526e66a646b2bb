/*
 * Renders one page of report results to HTML as absolutely positioned divs. publish sets the
 * communicator's resolution. It writes style rules to a side CSS file and markup to a temp file
 * while it walks the page, then joins header, CSS and body into filename+exp and restores the
 * resolution. The walk goes writePage, then writeSection or writeGroup, then writeObject, which
 * picks the writer for each field, picture, chart, crosstab, subreport or user object by type;
 * containers recurse through writeChildren. A stack of Offsets holds the origin of each nested
 * container, so each child adds only its own x and y; every writer pops what it pushes. Images and
 * binary pictures are saved as separate files, and their paths are pushed onto files with the HTML
 * file's.
 */
package jet.report.html;


import guitools.PainterConstants;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.HtmlGeneratable;
import jet.util.Containable;
import jet.util.Propertiable;

/**
 * Writes report pages as absolutely positioned blocks (one div per object, styles in a style
 * block). Made with a DSPage it publishes that one page, e.g. a drill down page, into
 * filename+exp with a link back to the page it came from; ExportToHtml writes whole reports.
 */
public class ExportPageToHtml extends ExportToHtml0 {
    Stack sectionStack;
    Stack spareStack;
    Hashtable spareTable;
    Vector drillKeys = new Vector();
    Hashtable groupKeys = new Hashtable();
    Hashtable pageLinkMap = new Hashtable();
    Vector pipePages = new Vector();
    Hashtable urlIndexes = new Hashtable();
    int urlCounter;
    /**
     * When true, image sources are written as cid: content-ID references to parts of a mail
     * message instead of file names.
     */
    boolean mailMode;

    public ExportPageToHtml(Communicator com, String path, String filename, boolean applet, boolean multifile) {
        super(com, path, filename, applet, multifile);
    }

    public ExportPageToHtml(Communicator com, String path, String filename, boolean applet, boolean multifile, String mode) {
        super(com, path, filename, applet, multifile);
        setURI(mode);
    }

    /**
     * Drill-down form: the base constructor receives the page rather than the communicator, so
     * communicator is set here; publish needs it for resolution and encoding.
     */
    public ExportPageToHtml(Communicator com, DSPage page, String path, String filename, boolean applet,
                            boolean multifile, boolean drillDown, boolean noMargin) {
        super(page, path, filename, applet, multifile);
        communicator = com;
        this.drillDown = drillDown;
        this.noMargin = noMargin;
    }

    /**
     * Publishes the page given to the constructor; returns the paths of the files written.
     */
    public Stack publish() throws IOException {
        // The communicator's resolution is saved and replaced for this export, and the finally
        // block restores it even when writing fails.
        int saveres = communicator.getResolution();
        // A negative resolution means none was chosen, so the screen resolution from Unit is used.
        if (resolution < 0) resolution = Unit.getResolution();
        communicator.setResolution(resolution);
        files = new Stack();
        offsets = new Stack();
        styleCache = new Hashtable();
        pageNames = new Stack();
        // The page name is the base of every image file name written for this page, see writeImage
        // and writePictureLink.
        pageNames.push(filename);
        try {
            dataStream = dsPage.getDataStream();
            Rectangle printArea = dataStream.getPrintableArea();
            // When a back link is written, an index band of INDEXHEIGHT units takes the top of the
            // page, so the content is pushed down by that much.
            int top = backname != null ? INDEXHEIGHT : 0;
            // Style rules go to a separate filename+CSSEXP file, because writers such as
            // writeStyleBlock add rules while the body is still being written.
            cssOut = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, filename + CSSEXP)), communicator.getEncoding()));
            cssOut.print("#index1{\n\tposition:absolute;\n\tleft:0px;\n\ttop:0px;\n\twidth:" + convertUnitToPixel(printArea.width + printArea.x) + "px;\n\ttext-align:center;\n}");
            // The body goes to filename+TEMP and starts with the closing style and head tags, so
            // in the joined file the CSS rules must come before it.
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, filename + TEMP)), communicator.getEncoding()));
            out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0>");
            // The back link id joins backname, pageNum and 0, e.g. backname "rpt" on page 3 gives
            // "rpt_3_0".
            if (backname != null)
                writeIndexDiv(backname + '_' + pageNum + "_0", true);
            // Two base offsets: the page origin, then the printable area's corner (zero with
            // noMargin) plus the index band; writeShape reads the second one for page-relative
            // bounds, and both are popped once the page is written.
            offsets.push(new Offset(0, 0));
            offsets.push(new Offset(noMargin ? 0 : printArea.x, (noMargin ? 0 : printArea.y) + top));
            writePage(dsPage);
            offsets.pop();
            offsets.pop();
            writeFooter();
            out.close();
            cssOut.close();
            // The final file is put together from the header, then the CSS file, then the body
            // file.
            FileOutputStream fos = new FileOutputStream(new File(path, filename + exp));
            out = new PrintWriter(new OutputStreamWriter(fos, communicator.getEncoding()));
            writeStyleHeader(getTitle(filename));
            // The header goes through the writer's buffer while copyFileTo writes straight to fos,
            // so this flush keeps the header ahead of the copied files.
            out.flush();
            copyFileTo(filename + CSSEXP, fos);
            copyFileTo(filename + TEMP, fos);
            out.close();
        } finally {
            // After a normal run these closes have no further effect; when writing fails they
            // release the files still open.
            if (out != null)
                out.close();
            if (cssOut != null)
                cssOut.close();
            communicator.setResolution(saveres);
        }
        // Only the HTML file's path is added here; image files were pushed as they were saved.
        files.push(new StringBuffer().append(path).append(File.separatorChar).append(filename).append(exp).toString());
        return files;
    }

    /**
     * Sections and groups are written as they are met; shapes are held back and written last, so
     * they come later in the markup and are painted over the sections' divs.
     */
    void writePage(DSPage page) {
        Vector shapes = new Vector();
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult obj = resolve(page.getObject(i));
            if (isInvisible(obj)) continue;
            int type = obj.getObjectType();
            // Types are tested as bit masks: any type with the 512 bit is a section and any with
            // the 16 bit a shape, while 44 is matched exactly.
            if ((type & 512) == 512) {
                DSSection se = (DSSection) obj;
                // The style name joins width, height and template index, e.g. a 300x200 section of
                // template 5 gives "section300x2005", so sections alike in size and template share
                // one CSS rule.
                writeStyleBlock(se, 0, 512, "section" + se.getWidth() + 'x' + se.getHeight() + se.getTemplateIndex(), 0);
                writeSection(se, 0, 0, 0);
            } else if (type == 44)
                writeGroup((DSGroup) obj, 0);
            else if ((type & 16) == 16)
                shapes.addElement(obj);
        }
        for (int i = 0; i < shapes.size(); i++)
            writeShape((DSShape) shapes.elementAt(i), 0);
    }

    void writeSection(DSSection section, int level, int sypos, int tableWidth) {
        Offset o = (Offset) offsets.peek();
        // The section's origin is pushed on top of the current offset so its children add only
        // their own place; the pop below ends this scope.
        offsets.push(new Offset(o.dx + section.getX(), o.dy + getY(section, sypos)));
        int startYPos = section.getStartYPos();
        Vector children = section.getChildren();
        // Children are visited from last to first, each with one more indent level and the
        // section's start y position.
        for (int i = children.size(); --i >= 0;) {
            JRObjectResult obj = resolve((JRObjectResult) children.elementAt(i));
            if (isInvisible(obj)) continue;
            writeObject(obj, level + 1, startYPos);
        }
        offsets.pop();
    }

    /**
     * Writes one object of a section by its type.
     */
    void writeObject(JRObjectResult obj, int level, int sypos) {
        int type = obj.getObjectType();
        // Each exact type has its own writer and any other type with the 256 bit is a field; types
        // that match no branch, such as shapes here, write nothing.
        if (type == 33 || type == 37) {
            DSSubReport sr = (DSSubReport) obj;
            // A subreport gets its background block before its sections are written over it.
            writeStyleBlock(sr, 0, 33, "subreport" + sr.getWidth() + 'x' + sr.getHeight() + sr.getTemplateIndex(), sypos);
            writeSubReport(sr, level, sypos);
        } else if (type == 34)
            writeCrossTab((DSCrossTab) obj, level, sypos);
        else if (type == 36)
            writeTextObj((DSTextObj) obj, level, sypos);
        else if (type == 40)
            writeMap((DSMap) obj, level, sypos);
        else if (type == 71)
            writeChart((DSChartPlatform) obj, level, sypos, null);
        else if (type == 128)
            writePicture((DSPicture) obj, level, sypos);
        else if (type == 129)
            writePictureLink((DSPicture) obj, level, sypos);
        else if ((type & 256) == 256)
            writeField((DSField) obj, level, sypos);
        else if (type == 4096)
            writeVisibleResult((JRVisiableResult) obj, level, sypos);
    }

    void writeSubReport(DSSubReport report, int level, int startYPos) {
        Offset o = (Offset) offsets.peek();
        // Works like writeSection, but the sections inside take the subreport's own start y
        // position, and shapes are collected and drawn after them.
        offsets.push(new Offset(o.dx + report.getX(), o.dy + getY(report, startYPos)));
        Vector children = report.getChildren();
        Vector shapes = new Vector();
        for (int i = children.size(); --i >= 0;) {
            JRObjectResult obj = resolve((JRObjectResult) children.elementAt(i));
            if (isInvisible(obj)) continue;
            if ((obj.getObjectType() & 512) == 512)
                writeSection((DSSection) obj, level, report.getStartYPos(), 0);
            else if ((obj.getObjectType() & 16) == 16)
                shapes.addElement(obj);
        }
        for (int i = 0; i < shapes.size(); i++)
            writeShape((DSShape) shapes.elementAt(i), level);
        offsets.pop();
    }

    /**
     * A chart is written as an image; its areas are not linked on a single page.
     */
    void writeChart(DSChartPlatform plt, int level, int sypos, Hashtable urlIndexes) {
        // Each chart's image base name takes the next chartCounter value, so chart files of one
        // page do not overwrite each other; a null image writes nothing.
        writeImage(plt, level, sypos, chartImage(plt), "chart" + chartCounter++);
    }

    /**
     * Draws the chart into an RGB image, or returns null if the chart can not be drawn.
     */
    Image chartImage(DSChartPlatform plt) {
        try {
            Rectangle rect = plt.getBounds();
            // The thin viewer chart is built from the result's bounds, properties and children,
            // then laid out by relocate before it is painted.
            jet.thinviewer.JReportChartPlatform chart = new jet.thinviewer.JReportChartPlatform();
            chart.setBounds(rect);
            chart.setProperty(plt);
            chart.createChildren(plt);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(rect.width, rect.height, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            // An RGB image has no alpha and starts black, so it is filled white before the chart
            // is painted.
            g.setColor(Color.white);
            g.fillRect(0, 0, rect.width, rect.height);
            chart.relocate();
            chart.paint(g);
            g.dispose();
            return image;
        } catch (RuntimeException e) {
            // Any runtime failure while building or painting gives null, and writeImage then
            // leaves the chart out.
            return null;
        }
    }

    /**
     * A new line, then one tab per level.
     */
    void indent(StringBuffer sb, int level) {
        sb.append('\n');
        for (int i = 0; i < level; i++)
            sb.append('\t');
    }

    void appendEndTag(StringBuffer sb, int level) {
        indent(sb, level);
        sb.append("</div>");
    }

    /**
     * borders holds the line styles in BORDERLINENAME order (top, left, bottom, right); a side
     * without a line gets width 0.
     */
    void appendBorderWidth(StringBuffer sb, String separator, int[] borders, int width) {
        int w = convertUnitToPixel(width);
        // The CSS shorthand order is top, right, bottom, left, and sides whose style is 0 get 0px;
        // e.g. a width of 2 pixels with only top and bottom styled gives "border-width:2px 0px 2px
        // 0px;".
        sb.append(separator).append("border-width:")
                .append(borders[TOP] != 0 ? w : 0).append("px ")
                .append(borders[RIGHT] != 0 ? w : 0).append("px ")
                .append(borders[BOTTOM] != 0 ? w : 0).append("px ")
                .append(borders[LEFT] != 0 ? w : 0).append("px;");
    }

    void appendBorderStyle(StringBuffer sb, String separator, int[] borders) {
        // Same top, right, bottom, left order as appendBorderWidth, so each side's width and style
        // match.
        sb.append(separator).append("border-style:")
                .append(lineStyle(borders[TOP])).append(' ')
                .append(lineStyle(borders[RIGHT])).append(' ')
                .append(lineStyle(borders[BOTTOM])).append(' ')
                .append(lineStyle(borders[LEFT])).append(';');
    }

    static String lineStyle(int style) {
        // An index outside the borderStyle table, whether negative or too large, falls back to
        // solid.
        return style >= 0 && style < borderStyle.length ? borderStyle[style] : "solid";
    }

    /**
     * Writes the named color into the shared style, or lists it in changed when it varies per
     * object.
     */
    void appendColorStyle(StringBuffer sb, Vector changed, Hashtable properties, String name) {
        Propertiable p = (Propertiable) properties.get(name);
        // A missing property adds nothing to either the rule or the changed list.
        if (p == null)
            return;
        // A property that can change per object is left out of the shared rule; style later writes
        // it inline for each field.
        if (p.isChangeByOther())
            changed.addElement(name);
        else
            appendStyleColor(sb, "\n\t", cssName(name), (Color) p.getObject());
    }

    static String cssName(String property) {
        if (property.equals("BorderColor"))
            return "border-color";
        if (property.equals("Background"))
            return "background-color";
        // Any other name, such as Foreground, maps to the text color.
        return "color";
    }

    /**
     * Inline style for the properties the shared style left out (they differ per object).
     */
    void style(StringBuffer sb, DSField field, Vector changed) {
        // strikeOut records that a line-through was written, so a later Underline joins the same
        // text-decoration instead of replacing it.
        boolean strikeOut = false;
        for (int i = 0; i < changed.size(); i++) {
            String name = (String) changed.elementAt(i);
            Object value = field.getPropertyByName(name).getObject();
            if (name.equals("Foreground") || name.equals("BorderColor") || name.equals("Background"))
                appendStyleColor(sb, " ", cssName(name), (Color) value);
            else if (name.equals("FontFace"))
                sb.append(" font-family:").append(getFontName((String) value)).append(';');
            else if (name.equals("FontSize"))
                sb.append(" font-size:").append(getFontSize(((Integer) value).intValue()));
            else if (name.equals("Bold") && ((Boolean) value).booleanValue())
                sb.append(" font-weight:bold;");
            else if (name.equals("Italic") && ((Boolean) value).booleanValue())
                sb.append(" font-style:italic;");
            else if (name.equals("StrikeOut") && ((Boolean) value).booleanValue()) {
                sb.append(" text-decoration:line-through;");
                strikeOut = true;
            } else if (name.equals("Underline") && ((Boolean) value).booleanValue()) {
                if (strikeOut) {
                    // The trailing ';' of "text-decoration:line-through;" becomes a space, giving
                    // "text-decoration:line-through underline;"; this merge happens only when
                    // StrikeOut comes before Underline in changed.
                    sb.setCharAt(sb.length() - 1, ' ');
                    sb.append("underline;");
                } else
                    sb.append(" text-decoration:underline;");
            } else if (name.equals("Alignment")) {
                int align = ((Integer) value).intValue();
                // Codes below 10 give (align-1)%3, so 1, 4 and 7 give 0 and write no text-align, 2
                // gives 1 and 3 gives 2; codes of 10 or more give 3, and code 0 gives -1, which
                // also writes nothing.
                int h = align < 10 ? (align - 1) % 3 : 3;
                if (h > 0)
                    sb.append(" text-align:").append(alignments[h]).append(';');
            }
        }
    }

    /**
     * Cuts the text to the column and escapes it for HTML; with transWhite spaces and dashes are
     * kept as entities too.
     */
    void writeString(int level, StringBuffer sb, String s, Font font, int align, int pixWidth, boolean transWhite) {
        // Empty text skips fitString; other text is cut to what fits in pixWidth with the given
        // font and alignment.
        if (s.length() > 0)
            s = fitString(s, font, align, pixWidth);
        // & is replaced first so the & of the &lt; and &gt; entities added next is not escaped
        // again.
        s = replaceChar(s, '&', "&amp;");
        s = replaceChar(s, '<', "&lt;");
        s = replaceChar(s, '>', "&gt;");
        if (transWhite) {
            // Non-breaking spaces keep runs of spaces that HTML would otherwise collapse into one.
            s = replaceChar(s, ' ', "&nbsp;");
            s = replaceChar(s, '-', "&minus;");
        }
        sb.append(s);
    }

    /**
     * A field: a div at its place with its colors, borders and font, holding its text.
     */
    void writeField(DSField field, int level, int sypos) {
        // The field's place is its own x and its y from getY with sypos, plus the current offset,
        // all in units until each value is converted to pixels.
        Offset offset = (Offset) offsets.peek();
        int x = field.getX() + offset.dx;
        int y = getY(field, sypos) + offset.dy;
        int w = field.getWidth();
        int h = field.getHeight();
        boolean shadow = booleanProperty(field, "Shadow");
        // With a shadow the text box shrinks by the shadow width in both directions; writeShadow
        // gets the full size and draws its strips in the freed space.
        if (shadow) {
            w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
        }
        int[] borders = new int[4];
        // Borders are read in BORDERLINENAME order, and a missing property reads as 0, meaning no
        // line on that side.
        for (int k = 0; k < 4; k++)
            borders[k] = intProperty(field, BORDERLINENAME[k]);
        int borderWidth = intProperty(field, "BorderWidth");
        StringBuffer sb = new StringBuffer(256);
        indent(sb, level);
        sb.append("<div style=\"position:absolute; left:").append(convertUnitToPixel(x)).append("px; top:")
                .append(convertUnitToPixel(y)).append("px; width:").append(convertUnitToPixel(w)).append("px; height:")
                .append(convertUnitToPixel(h)).append("px; overflow:").append(overflowType == VISIBLE ? "visible;" : "hidden;");
        appendStyleColor(sb, " ", "background-color", colorProperty(field, "Background"));
        appendStyleColor(sb, " ", "color", colorProperty(field, "Foreground"));
        // Border width, style and color are written only when at least one side has a line.
        if (borders[0] != 0 || borders[1] != 0 || borders[2] != 0 || borders[3] != 0) {
            appendBorderWidth(sb, " ", borders, borderWidth);
            appendBorderStyle(sb, " ", borders);
            appendStyleColor(sb, " ", "border-color", colorProperty(field, "BorderColor"));
        }
        String face = (String) field.getPropertyByName("FontFace").getObject();
        sb.append(" font-family:").append(getFontName(face)).append(';');
        int size = intProperty(field, "FontSize");
        sb.append(" font-size:").append(getFontSize(size));
        boolean bold = booleanProperty(field, "Bold");
        boolean italic = booleanProperty(field, "Italic");
        if (bold)
            sb.append(" font-weight:bold;");
        if (italic)
            sb.append(" font-style:italic;");
        if (booleanProperty(field, "Underline"))
            sb.append(" text-decoration:underline;");
        int alignment = intProperty(field, "Alignment");
        int hAlign = alignment < 10 ? (alignment - 1) % 3 : 3;
        if (hAlign > 0)
            sb.append(" text-align:").append(alignments[hAlign]).append(';');
        sb.append("\">");
        // The AWT font used to fit the text is built from the same face, bold and italic, with the
        // size converted to pixels.
        Font font = jet.util.FontSets.getFont(face, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), convertUnitToPixel(size));
        String value = field.toString();
        // A non-negative page number wraps the text in a link to anchor filename_n, where n is the
        // page number plus one, e.g. page 0 of filename "report" links to "#report_1".
        int pagenum = getPageNumber(communicator, field);
        if (pagenum >= 0)
            sb.append("<a href=\"#").append(filename).append('_').append(pagenum + 1).append("\">");
        // pos holds each line's start offset and length in the adjusted text; the lines from
        // getStartLine to getEndLine, capped at the last entry, are written and joined by <br>.
        int[][] pos = field.getLineBreakPos();
        boolean transWhite = booleanProperty(field, "TransWhileToHtml");
        if (pos != null && field.getStartLine() >= 0) {
            String s = guitools.Painter.adjustString(value);
            for (int line = field.getStartLine(); line <= Math.min(pos.length - 1, field.getEndLine()); line++) {
                if (line != field.getStartLine())
                    sb.append("<br>");
                try {
                    writeString(level, sb, s.substring(pos[line][0], pos[line][0] + pos[line][1]), font, hAlign, convertUnitToPixel(w), transWhite);
                } catch (StringIndexOutOfBoundsException e) {
                    // a bad break offset writes the whole text instead, on the first line only
                    if (line == field.getStartLine())
                        writeString(level, sb, s, font, hAlign, convertUnitToPixel(w), transWhite);
                }
            }
        } else
            writeString(level, sb, value, font, hAlign, convertUnitToPixel(w), transWhite);
        if (pagenum >= 0)
            sb.append("</a>");
        sb.append("</div>");
        out.print(sb.toString());
        // The shadow is given the field's unshrunk width and height.
        if (shadow)
            writeShadow(field, field.getTemplate().getProperties(), level, x, y, field.getWidth(), field.getHeight(), field.getPropertyByName("Shadow"));
    }

    /**
     * The shadow: two strips of the shadow color along the right and bottom edges of the box
     * (x, y, w, h), which is in units and includes the shadow.
     */
    void writeShadow(DSField field, Hashtable properties, int level, int x, int y, int w, int h, Propertiable shadow) {
        // E.g. with x=0, y=0, w=100, h=50 and s=5, the right strip sits at (95,5) sized 5x45 and
        // the bottom strip at (5,45) sized 95x5, in units before conversion; the s offset leaves
        // the top-right and bottom-left corners open.
        int s = PainterConstants.DEFAULT_SHADOW_WIDTH;
        Propertiable sc = field.getPropertyByName("ShadowColor");
        // With no ShadowColor property or a null color the shadow is gray.
        Color color = sc == null || sc.getObject() == null ? Color.gray : (Color) sc.getObject();
        StringBuffer sb = new StringBuffer(256);
        appendRectangle(sb, level, new Rectangle(convertUnitToPixel(x + w - s), convertUnitToPixel(y + s),
                convertUnitToPixel(s), convertUnitToPixel(h - s)), color, false);
        appendRectangle(sb, level, new Rectangle(convertUnitToPixel(x + s), convertUnitToPixel(y + h - s),
                convertUnitToPixel(w - s), convertUnitToPixel(s)), color, false);
        out.print(sb.toString());
    }

    /**
     * The background (and border lines) of a section or subreport: a style named name, written
     * once, and a div at the object's place.
     */
    void writeStyleBlock(JRVisiableResult obj, int level, int type, String name, int sypos) {
        Color background = colorProperty(obj, "Background");
        // Without a background nothing is written, not even the positioned div.
        if (background == null)
            return;
        // styleCache keeps one CSS rule per name, so objects sharing a name reuse it, while the
        // div itself sets only left and top.
        if (styleCache.get(name) == null) {
            StringBuffer css = new StringBuffer(128);
            css.append("\n#").append(name).append("{\n\tposition:absolute;\n\twidth:").append(convertUnitToPixel(obj.getWidth()))
                    .append("px;\n\theight:").append(convertUnitToPixel(obj.getHeight())).append("px;");
            appendStyleColor(css, "\n\t", "background-color", background);
            css.append("\n}");
            cssOut.print(css.toString());
            styleCache.put(name, new Vector());
        }
        Offset offset = (Offset) offsets.peek();
        StringBuffer sb = new StringBuffer(128);
        indent(sb, level);
        sb.append("<div id=").append(name).append(" style=\"left:").append(convertUnitToPixel(obj.getX() + offset.dx))
                .append("px; top:").append(convertUnitToPixel(getY(obj, sypos) + offset.dy)).append("px;\"></div>");
        out.print(sb.toString());
    }

    /**
     * r is in pixels; a filled rectangle takes color as its background, an open one as its
     * border.
     */
    void appendRectangle(StringBuffer sb, int level, Rectangle r, Color color, boolean open) {
        indent(sb, level);
        // Width and height are raised to at least 1 pixel so a line of zero thickness still shows.
        sb.append("<div style=\"position:absolute; left:").append(r.x).append("px; top:").append(r.y)
                .append("px; width:").append(Math.max(r.width, 1)).append("px; height:").append(Math.max(r.height, 1))
                .append("px; overflow:hidden;");
        if (open)
            sb.append(" border:1px solid #").append(getColor(color)).append(';');
        else
            sb.append(" background-color:#").append(getColor(color)).append(';');
        sb.append("\"></div>");
    }

    void drawRectangle(Rectangle r, int level, Color fill) {
        StringBuffer sb = new StringBuffer(128);
        appendRectangle(sb, level, r, fill, false);
        out.print(sb.toString());
    }

    /**
     * A black line: filled for thin rectangles, otherwise the outline.
     */
    void drawRectangle(Rectangle r, int level, boolean filled) {
        StringBuffer sb = new StringBuffer(128);
        appendRectangle(sb, level, r, Color.black, !filled);
        out.print(sb.toString());
    }

    /**
     * Place of the object on the page in units: its own place plus those of the containers above
     * it.
     */
    Point getAbsoluteLocation(JRVisiableResult obj) {
        // E.g. an object at (10,20) in a section at (0,300) inside a subreport at (50,0) gives
        // (60,320); the walk stops at the first parent that is not a visible result.
        Point p = new Point(obj.getX(), obj.getY());
        for (Containable c = obj.getParent(); c instanceof JRVisiableResult; c = ((JRObjectResult) c).getParent()) {
            p.x += ((JRVisiableResult) c).getX();
            p.y += ((JRVisiableResult) c).getY();
        }
        return p;
    }

    /**
     * Bounds of a shape placed by its attach points, in page units; null where the shape's own
     * bounds are used.
     */
    Rectangle getShapeBounds(DSShape shape) {
        // Returns null here, so writeShape places each shape by its own bounds and the current
        // offset.
        return null;
    }

    void writeShape(DSShape shape, int level) {
        Rectangle r = getShapeBounds(shape);
        // The page offset is the second stack entry, pushed by publish for the printable area, or
        // the first when only one exists; it is used only for bounds from getShapeBounds, which
        // are page-relative.
        Offset page = (Offset) offsets.elementAt(offsets.size() > 1 ? 1 : 0);
        if (r == null) {
            r = new Rectangle(shape.getBounds());
            Offset o = (Offset) offsets.peek();
            r.translate(o.dx, o.dy);
        } else
            r.translate(page.dx, page.dy);
        Color line = colorProperty(shape, "LineColor");
        // A missing line color draws black.
        if (line == null)
            line = Color.black;
        Rectangle px = new Rectangle(convertUnitToPixel(r.x), convertUnitToPixel(r.y), convertUnitToPixel(r.width), convertUnitToPixel(r.height));
        StringBuffer sb = new StringBuffer(128);
        // Type 22 is drawn as one filled rectangle in the line color; other shapes get their fill,
        // when there is one, and then an outline in the line color.
        if (shape.getObjectType() == 22)
            appendRectangle(sb, level, px, line, false);
        else {
            Color fill = colorProperty(shape, "Background");
            if (fill != null)
                appendRectangle(sb, level, px, fill, false);
            appendRectangle(sb, level, px, line, true);
        }
        out.print(sb.toString());
    }

    void writeAttachedShape(DSShape shape, int level, int type) {
        // The shape is written unless it is type 23 and getShapeBounds gives no bounds for it.
        if (getShapeBounds(shape) != null || type != 23)
            writeShape(shape, level);
    }

    /**
     * Marks an evaluation copy: the notice at the top (0), middle (1) or bottom (2) of the area.
     */
    void writeEvaluation(int level, Rectangle area, int position) {
        Offset o = (Offset) offsets.peek();
        // Position 0 puts the notice at the top and 1 at half the area's height; any other value
        // counts as bottom, e.g. with an area 1000 units high it lands at 1000-INDEXHEIGHT, all
        // below the current offset.
        int y = o.dy + (position == 0 ? 0 : position == 1 ? area.height / 2 : area.height - INDEXHEIGHT);
        StringBuffer sb = new StringBuffer(128);
        indent(sb, level);
        sb.append("<div style=\"position:absolute; left:").append(convertUnitToPixel(o.dx)).append("px; top:")
                .append(convertUnitToPixel(y)).append("px; width:").append(convertUnitToPixel(area.width))
                .append("px; text-align:center; color:#900000;\">Evaluation&nbsp;Version</div>");
        out.print(sb.toString());
    }

    void writeGroup(DSGroup group, int level) {
        Vector children = group.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult obj = resolve((JRObjectResult) children.elementAt(i));
            // Only visible sections of the group are written, in order and with start y 0; other
            // children are skipped.
            if (!isInvisible(obj) && (obj.getObjectType() & 512) == 512)
                writeSection((DSSection) obj, level, 0, 0);
        }
    }

    /**
     * The grid backgrounds of the crosstab, then its fields.
     */
    void writeCrossTab(DSCrossTab ct, int level, int sypos) {
        Offset o = (Offset) offsets.peek();
        // Subtracting getStartYPos shifts the grid rectangles up, so the crosstab's start y
        // position lands at its top on this page.
        Offset ctOffset = new Offset(o.dx + ct.getX(), o.dy + getY(ct, sypos) - ct.getStartYPos());
        Vector infos = ct.getGridInfos();
        for (int i = 0; infos != null && i < infos.size(); i++) {
            CTGridInfo inf = (CTGridInfo) infos.elementAt(i);
            // Only cells with a fill color are drawn, and the fields come afterwards so they lie
            // over the fills.
            if (inf.fillColor != null)
                drawRectangle(new Rectangle(convertUnitToPixel(inf.bgRect.x + ctOffset.dx), convertUnitToPixel(inf.bgRect.y + ctOffset.dy),
                        convertUnitToPixel(inf.bgRect.width), convertUnitToPixel(inf.bgRect.height)), level, inf.fillColor);
        }
        writeChildren(ct, level, sypos);
    }

    void writeTextObj(DSTextObj to, int level, int sypos) {
        writeChildren(to, level, sypos);
    }

    void writeMap(DSMap map, int level, int sypos) {
        writeChildren(map, level, sypos);
    }

    /**
     * The visible children of a container, placed relative to it.
     */
    void writeChildren(JRVisiableResult parent, int level, int sypos) {
        Offset o = (Offset) offsets.peek();
        offsets.push(new Offset(o.dx + parent.getX(), o.dy + getY(parent, sypos)));
        Vector children = parent.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            JRObjectResult obj = resolve((JRObjectResult) children.elementAt(i));
            if (!isInvisible(obj))
                writeObject(obj, level + 1, parent.getStartYPos());
        }
        offsets.pop();
    }

    void writePicture(DSPicture picture, int level, int sypos) {
        Propertiable p = picture.getPropertyByName("PictureName");
        Image image = p == null ? null : (Image) p.getObject();
        // No picture property or no image writes nothing; the file base uses the template index.
        if (image != null)
            writeImage(picture, level, sypos, image, "picture" + picture.getTemplateIndex());
    }

    /**
     * A picture taken from a binary column: GIF and JPEG bytes are written as they are.
     */
    void writePictureLink(DSPicture picture, int level, int sypos) {
        // The binary cell is looked up in the picture's record by the name in its ColumnName
        // property; an empty or null cell writes nothing.
        DbBinary db = (DbBinary) picture.getRecord().getCell((String) picture.getPropertyByName("ColumnName").getObject());
        if (db == null || db.isNull())
            return;
        byte[] bs = db.get();
        // The file name comes from a digest of the bytes, so the same picture bytes give the same
        // file name on a page.
        Integer key = digestMaker.generate(bs);
        String name = new StringBuffer().append((String) pageNames.peek()).append('_').append(key).toString();
        // Bytes that start with "GIF" get GIFEXP as their extension; all other bytes get JPEGEXP
        // without further checks.
        boolean gif = bs.length > 2 && bs[0] == 'G' && bs[1] == 'I' && bs[2] == 'F';
        String file = name + (gif ? GIFEXP : JPEGEXP);
        saveBytes(file, bs);
        appendImageDiv(picture, level, sypos, file);
    }

    void writeImage(JRVisiableResult obj, int level, int sypos, Image image, String base) {
        if (image == null)
            return;
        ImageInfo info = new ImageInfo(new StringBuffer().append((String) pageNames.peek()).append('_').append(base).append('_').toString(), true);
        info.type = saveImage(info.nextName(), image);
        appendImageDiv(obj, level, sypos, info.fileName());
    }

    void appendImageDiv(JRVisiableResult obj, int level, int sypos, String file) {
        Offset o = (Offset) offsets.peek();
        StringBuffer sb = new StringBuffer(128);
        indent(sb, level);
        sb.append("<div style=\"position:absolute; left:").append(convertUnitToPixel(obj.getX() + o.dx)).append("px; top:")
                .append(convertUnitToPixel(getY(obj, sypos) + o.dy)).append("px;\"><img width=").append(convertUnitToPixel(obj.getWidth()))
                .append(" height=").append(convertUnitToPixel(obj.getHeight())).append(" border=0 src=\"");
        // In mail mode the source is a cid: content-ID reference to a part of the mail message;
        // otherwise it is the file name beside the HTML file.
        if (mailMode)
            sb.append("cid:").append(file).append(".mail@reports.example");
        else
            sb.append(file);
        sb.append("\" alt=\"").append(file).append("\"></div>");
        out.print(sb.toString());
    }

    /**
     * A user defined object that can give its own HTML; others are left out.
     */
    void writeVisibleResult(JRVisiableResult obj, int level, int sypos) {
        // Only objects implementing HtmlGeneratable write anything; their HTML goes unchanged into
        // a div at the object's place and size, and a null result writes nothing.
        if (!(obj instanceof HtmlGeneratable))
            return;
        String html = ((HtmlGeneratable) obj).toHTML();
        if (html == null)
            return;
        Offset o = (Offset) offsets.peek();
        StringBuffer sb = new StringBuffer(256);
        indent(sb, level);
        sb.append("<div style=\"position:absolute; left:").append(convertUnitToPixel(obj.getX() + o.dx)).append("px; top:")
                .append(convertUnitToPixel(getY(obj, sypos) + o.dy)).append("px; width:").append(convertUnitToPixel(obj.getWidth()))
                .append("px; height:").append(convertUnitToPixel(obj.getHeight())).append("px;\">").append(html).append("</div>");
        out.print(sb.toString());
    }

    void saveBytes(String fileName, byte[] bytes) {
        try {
            FileOutputStream fout = new FileOutputStream(new File(path, fileName));
            // The stream is closed even when the write fails; the path enters files only after a
            // successful write, and an IOException is rethrown unchecked.
            try {
                fout.write(bytes);
            } finally {
                fout.close();
            }
            files.push(new StringBuffer().append(path).append(File.separatorChar).append(fileName).toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Position and size of a chart's div.
     */
    void appendChartStyle(StringBuffer sb, DSChartPlatform plt) {
        sb.append("\n\tposition:absolute;\n\twidth:").append(convertUnitToPixel(plt.getWidth())).append("px;\n\theight:")
                .append(convertUnitToPixel(plt.getHeight())).append("px;");
        appendStyleColor(sb, "\n\t", "background-color", colorProperty(plt, "Background"));
    }

    void writeChartBody(StringBuffer sb, String styleName, int level, DSChartPlatform plt, Offset offset, Vector changed, int sypos) {
        indent(sb, level);
        // Opens the chart's div at its left and top, taking its size from the named style rule;
        // the div is not closed here.
        sb.append("<div id=").append(styleName).append(" style=\"left:").append(convertUnitToPixel(plt.getX() + offset.dx))
                .append("px; top:").append(convertUnitToPixel(getY(plt, sypos) + offset.dy)).append("px;\">");
    }

    /**
     * The applet's size and name parameters.
     */
    void appendChartParams(StringBuffer sb, DSChartPlatform plt, int level) {
        appendParam(sb, level, "width", String.valueOf(convertUnitToPixel(plt.getWidth())));
        appendParam(sb, level, "height", String.valueOf(convertUnitToPixel(plt.getHeight())));
        // The applet name joins filename and the chart's template index, e.g. "report_4".
        appendParam(sb, level, "name", filename + '_' + plt.getTemplateIndex());
    }

    /**
     * Each template property of the chart with a value, as an applet parameter.
     */
    void appendChartProperties(StringBuffer sb, DSChartPlatform plt, int level) {
        // Every property name of the chart's template is looked up on the result; colors become
        // their getColor text and properties without a value are skipped, and since Hashtable
        // order is unspecified the order of the parameters can vary.
        Hashtable properties = plt.getTemplate().getProperties();
        for (Enumeration e = properties.keys(); e.hasMoreElements();) {
            String name = e.nextElement().toString();
            Propertiable p = plt.getPropertyByName(name);
            Object value = p == null ? null : p.getObject();
            if (value instanceof Color)
                value = getColor((Color) value);
            if (value != null)
                appendParam(sb, level, name, value.toString());
        }
    }

    void appendParam(StringBuffer sb, int level, String name, String value) {
        indent(sb, level);
        // Double quotes in the value become &quot; so the value cannot end the attribute early;
        // the name is written as it is.
        sb.append("<PARAM NAME=\"").append(name).append("\" VALUE=\"").append(replaceChar(value, '"', "&quot;")).append("\">");
    }

    /**
     * These helpers read a named property and give null, 0 or false when the property or its value
     * is missing.
     */
    static Color colorProperty(JRObjectResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return p == null ? null : (Color) p.getObject();
    }

    static int intProperty(JRObjectResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return p == null || p.getObject() == null ? 0 : ((Integer) p.getObject()).intValue();
    }

    static boolean booleanProperty(JRObjectResult obj, String name) {
        Propertiable p = obj.getPropertyByName(name);
        return p != null && p.getObject() != null && ((Boolean) p.getObject()).booleanValue();
    }
}
