/*
 * Turns the pages of a finished report run, read through a Communicator, into HTML: a CSS
 * stylesheet plus a body of absolutely positioned divs, written either as one file or as one file
 * per page. publish drives the run. It waits for the engine, resets the shared stacks and caches,
 * then for each page writes the navigation links and calls writePage. Finally it joins header,
 * stylesheet and body into the result files and returns a stack of every file it wrote. writePage
 * and writeSubReport sort children into layers (sections, attached shapes, table, other shapes)
 * and pass sections to writeSection, which sends each child to a writer chosen by its type bits.
 * Positions build up through the offsets stack, which each container pushes before writing its
 * children and pops afterwards; style rules are cached in styleCache by name so each rule reaches
 * cssOut once.
 */
package jet.report.html;

import com.mirevo.image.encoder.ImageEncoder;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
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
import jet.report.util.gif.AnimatedGifEncoder;
import jet.thinviewer.JReportChartPlatform;
import jet.util.CharBinaryFormat;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * Adds multi-page publishing, drill-down links, charts, tables and image saving on top of
 * ExportPageToHtml, whose stacks, caches and writers (offsets, styleCache, cssOut, out, files) it
 * reuses as shared state.
 */
public class ExportToHtml extends ExportPageToHtml {
    /** the lowest bottom of the sections of type 514 on the current page. */
    int bottomY;
    /** the highest top of the sections of type 517 on the current page. */
    int topY;
    /** the printable area of a page. */
    Rectangle printArea;
    /** the rectangle containing the page. */
    Rectangle area;
    /**
     * When true, publish moves printArea to x 0 and y 0 (or INDEXHEIGHT when links or page numbers
     * need room) and uses it as the whole page area instead of the data stream's page area.
     */
    boolean noMargin = false;
    /**
     * Set only by the constructor that takes a mode; publish passes it to writeFooter, so only
     * that output ends with the script that sets the window status.
     */
    boolean readyScript = false;
    /**
     * The page being written; writeFieldElement and writeSection read its page number to build
     * link indexes and drill-down keys, so it must be set before writePage runs.
     */
    DSPage dp;
    /**
     * One-based number of the page being written, kept in step with pageNum in publish and used as
     * the suffix of the group anchors recorded by writePage.
     */
    int pageIndex = 0;
    /**
     * Maps a section's full group value to the anchor of the first page on which that group was
     * seen; later pages never overwrite an entry.
     */
    Properties groupAnchors = new Properties();
    boolean finish = false;
    boolean dirty = false;
    /**
     * When true, drill-down pages are registered but not exported by this class, and writeChart
     * gets null link indexes for the first chart page of each page number (see writeSection).
     */
    boolean isPipe = false;
    /**
     * Used only to log interruptions while publish waits for the engine to finish.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToHtml.class.getName());

    /**
     * Prints a DSPage.
     * All objects of the page are checked. The valid ones (not INVISIBLE) are printed in Z-order
     * (texts over pictures etc).
     * The group value of each section not seen before is saved in groupAnchors together with
     * the anchor of the current page.
     * @param page a DSPage object
     * @see DSPage
     */
    void writePage(DSPage page) {
        // The width of the page's table (zero if there is none) is passed to writeSection so
        // bottom lines of sections span the table.
        int tableWidth = 0;
        DSTable table = null;
        Vector tableColumns = null;

        // Three layers: sections, shapes that go over all other content, and attached shapes that
        // are drawn under the page content right after the sections.
        Vector section = new Vector();
        Vector shape = new Vector();
        Vector ashape = new Vector();
        // bottomY starts at 0 and topY at the printable height so the scan below can only push
        // them outward; getShapeBounds uses them as the ends of attached shapes whose top or
        // bottom object is missing.
        bottomY = 0;

        Rectangle printableArea = dataStream.getPrintableArea();
        topY = printableArea.height;

        // In multi file mode with embed each page writes its own stylesheet, so the cache is
        // emptied here; otherwise a rule cached on an earlier page would be missing from this
        // page's CSS.
        if (multifile && embed)
            styleCache = new Hashtable();

        // Drill-down pages collected for the previous page are dropped before this page's sections
        // register their own.
        pages.clear();

        // collects attached shapes, page sections and the table
        JRObjectResult obj;
        int objType;
        // Iterates backwards and inserts sections at index 0, which keeps the sections in page
        // order. For several objects of type 16385 the one with the lowest index ends up in table,
        // since each later assignment overwrites it.
        for (int i = page.size(); --i >= 0;) {
            obj = page.getObject(i);
            objType = obj.getObjectType();
            // Objects of type 8192 are references; they are unwrapped, possibly through several
            // levels, until a non-reference object is reached, and that target is what gets
            // checked and written.
            while (objType == 8192) {
                obj = ((DSReference) obj).getRefData();
                objType = obj.getObjectType();
            }
            // A missing Invisible property counts as visible; only a property holding Boolean true
            // skips the object.
            Propertiable invisible = obj.getPropertyByName("Invisible");
            boolean invisibleFlag = false;
            if (invisible == null)
                invisibleFlag = false;
            else
                invisibleFlag = ((Boolean) invisible.getObject()).booleanValue();

            if (invisibleFlag) continue;

            // Any type with bit 512 set is a section. Only types 514 and 517 affect bottomY and
            // topY: for example sections of type 514 ending at 300 and 450 units leave bottomY at
            // 450.
            if ((objType & 512) == 512) {
                section.insertElementAt(obj, 0);
                if (objType == 514) {
                    int sBottomY = ((DSSection) obj).getY() + ((DSSection) obj).getHeight();
                    if (sBottomY > bottomY)
                        bottomY = sBottomY;
                } else if (objType == 517) {
                    int sTopY = ((DSSection) obj).getY();
                    if (sTopY < topY)
                        topY = sTopY;
                }
            } else if (objType == 23)
                ashape.addElement(obj);
            else if (objType == 16385) {
                table = (DSTable) obj;
                tableWidth = table.getWidth();
            }
        }

        // The table is drawn first so its background lies under sections; tableBound is in pixels
        // because drawTable converts it, and drawColumns and drawRectangle reuse it as is.
        Rectangle tableBound = null;
        if (table != null) {
            tableBound = drawTable(table, 0, (Offset) offsets.elementAt(0), false);
            tableColumns = table.getChildren();
        }

        // Style blocks are written from the last section to the first; each block's name combines
        // width, height, template index and subreport key, for example "section600x2003" outside
        // any subreport.
        int l = section.size();
        DSSection se;
        // writes the sections
        while (--l >= 0) {
            se = (DSSection) section.elementAt(l);
            writeStyleBlock(se, 0, 512, "section" + se.getWidth() + 'x' + se.getHeight() + se.getTemplateIndex() + getSubReportKey(), 0);
        }

        //write colum
        if (tableColumns != null) {
            // Column backgrounds and borders come after the section style blocks and before the
            // attached shapes, so they are painted over section backgrounds but under the page
            // content.
            drawColumns(tableColumns, 0, tableBound, (Offset) offsets.elementAt(0), false, 0);
        }

        // writes all attached shapes
        for (int i = 0; i < ashape.size(); i++) {
            writeAttachedShape((DSShape) ashape.elementAt(i), 0, 23);
        }

        //draw the table border
        if (tableBound != null) {
            // The table border is drawn after columns and attached shapes so column backgrounds
            // cannot cover it.
            if (table != null) {
                Boolean curBoo = (Boolean) table.getPropertyByName("ShowBorder").getObject();
                if (curBoo.booleanValue()) {
                    drawRectangle(tableBound, 0, false);
                }
            }
        }
        // writes all other page elements (texts, pictures, etc.) in the z order
        for (int i = 0; i < page.size(); i++) {
            obj = page.getObject(i);
            objType = obj.getObjectType();
            while (objType == 8192) {
                obj = ((DSReference) obj).getRefData();
                objType = obj.getObjectType();
            }
            // The group anchor is recorded before the Invisible check, so invisible sections still
            // register their group value. In multi file mode the anchor is only "_" plus the page
            // number; otherwise it is prefixed with filename, for example "rep_3".
            if ((objType & 512) == 512) {
                String strSectionValue = getFullGroupValue((DSSection) obj, filename + "_group");
                if (strSectionValue != null && !groupAnchors.containsKey(strSectionValue)) {
                    if (multifile)
                        groupAnchors.put(strSectionValue, "_" + pageIndex);
                    else
                        groupAnchors.put(strSectionValue, filename + "_" + pageIndex);
                }
            }
            Propertiable invisible = obj.getPropertyByName("Invisible");
            boolean invisibleFlag = false;
            if (invisible == null)
                invisibleFlag = false;
            else
                invisibleFlag = ((Boolean) invisible.getObject()).booleanValue();
            if (invisibleFlag) continue;
            // Sections go to writeSection, type 44 to writeGroup, and any other type with bit 16
            // set is deferred to the shape layer; other types are not written at page level.
            if ((objType & 512) == 512)
                writeSection((DSSection) obj, 0, 0, tableWidth);
            else if (objType == 44)
                writeGroup((DSGroup) obj, 0);
            else if ((objType & 16) == 16)
                shape.addElement(obj);
        }
        // writes all shapes
        for (int i = 0; i < shape.size(); i++) {
            writeShape((DSShape) shape.elementAt(i), 0);
        }

        // writes the evaluation marks
        if (dataStream.ie() == 1) {
            writeEvaluation(0, printableArea, 0);
            writeEvaluation(0, printableArea, 1);
            writeEvaluation(0, printableArea, 2);
        }
    }

    /**
     * Closes the document body; with ready true a script that sets the window status is printed
     * first.
     */
    void writeFooter(boolean ready) {
        //convey the information 'loading file complete'
        if (ready) {
            out.print("<script language=\"JavaScript\">window.status='Ready'</script>");
        }

        out.print("\n</body>\n</html>");
    }

    /**
     * Sets the fields and calls ExportPageToHtml.
     * @param com a Communicator object. For details see ExportToHtml
     * @param filename a string specifying the filename wthe pages will be written to.
     * @param path a string with the absolute path for the pages.
     * @param multi a boolean. See below.
     * @param inclindx a boolean specifying the inclusion of an index. If <b>multi</b> is true
     * then a create an additional multi file index is created, otherwise, if single file only
     * <b>first | prev | next | last</b> are included.
     * @see ExportPageToHtml
     * @see Communicator
     * @see ExportToHtml
     */
    public ExportToHtml(Communicator com, String filename, String path,
                        boolean multi, boolean inclindx, boolean drillDown) {
        // Only drillDown is set on top of the superclass fields; noMargin stays false and
        // readyScript stays false.
        super(com, filename, path, multi, inclindx);
        this.drillDown = drillDown;
    }

    /**
     * Sets the fields.
     *
     * @param com                 a Communicator object. For details see ExportToHtml
     * @param filename            a string specifying the filename wthe pages will be written to.
     * @param path                a string with the absolute path for the pages.
     * @param multi               a boolean. See below.
     * @param inclindx            a boolean specifying the inclusion of an index. If <b>multi</b> is true
     *                            then a create an additional multi file index is created, otherwise, if single file only
     *                            <b>first | prev | next | last</b> are included.
     * @param noMargin            whether the page margins are left out
     * @see ExportPageToHtml
     * @see Communicator
     * @see ExportToHtml
     */
    public ExportToHtml(Communicator com, String filename, String path,
                        boolean multi, boolean inclindx, boolean drillDown, boolean noMargin) {
        super(com, filename, path, multi, inclindx);
        this.drillDown = drillDown;
        this.noMargin = noMargin;
    }

    public ExportToHtml(Communicator com, String filename, String path,
                        boolean multi, boolean inclindx) {
        super(com, filename, path, multi, inclindx);
    }

    public ExportToHtml(Communicator com, String filename, String path,
                        boolean multi, boolean inclindx, String mode) {
        // The mode is handled by the superclass; this constructor alone turns on the ready script
        // in the footer.
        super(com, filename, path, multi, inclindx, mode);
        readyScript = true;
    }

    public ExportToHtml(Communicator com, String filename, String path,
                        boolean multi, boolean inclindx, boolean drillDown,
                        boolean noMargin, boolean mailMode) {
        // Same as the noMargin constructor, and also sets mailMode, which makes writeChart refer
        // to chart images through a cid: source instead of a file name.
        super(com, filename, path, multi, inclindx);
        this.drillDown = drillDown;
        this.noMargin = noMargin;
        this.mailMode = mailMode;
    }

    /**
     * Writes the page indicator text and links.
     */
    void writePageLinks(int pageno, boolean top) {
        // In multi file mode both hyperlink and pageno are forced on, so every page file gets both
        // indexes. Top and bottom indexes use different ids (2 and 1 at the top, 4 and 3 at the
        // bottom), matching the rules written by writeIndexStyles.
        StringBuffer buffer = new StringBuffer(512);

        if (multifile) {
            hyperlink = true;
            this.pageno = true;
        }
        if (hyperlink || this.pageno) {
            // Multi file links point to the other page files as filename + "_" + number + exp. On
            // page 1 first and prev are left out, and on the last page next and last are left out;
            // with a single page only a non-breaking space is written.
            if (multifile) {
                buffer.append('\n');
                if (this.pageno) {
                    buffer.append("\n<div id=index").append(top ? '2' : '4').append('>')
                            .append(pageno).append("&nbsp;of&nbsp;").append(pageCount).append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>");
                }
                if (hyperlink) {
                    buffer.append("\n<div id=index").append(top ? '1' : '3').append('>');
                    if (pageno != 1)
                        buffer
                                .append("\n\t<a href=\"").append(filename).append("_1").append(exp).append("\">").append(ExportToHtml0.FIRST).append("</a>")
                                .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n\t<a href=\"").append(filename)
                                .append('_').append(pageno - 1).append(exp).append("\">").append(ExportToHtml0.PREV).append("</a>")
                                .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                    if (pageno < pageCount)
                        buffer
                                .append("\n\t<a href=\"").append(filename).append('_').append(pageno + 1).append(exp)
                                .append("\">").append(ExportToHtml0.NEXT).append("</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
                                .append("\n\t<a href=\"").append(filename).append('_').append(pageCount)
                                .append(exp).append("\">").append(ExportToHtml0.LAST).append("</a>");
                    if (pageCount == 1)
                        buffer.append("&nbsp;");
                    buffer.append("\n</div>\n");
                }
            } else {
                // In single file mode all pages share one document, so the index divs are placed
                // at the vertical offset of the current page, taken from the offsets stack, and
                // the links are in-document anchors "#" + filename + "_" + n.
                int pixHeight;
                pixHeight = convertUnitToPixel(((Offset) offsets.peek()).dy);
                buffer.append('\n');
                if (this.pageno) {
                    buffer.append("\n<div id=index2 style=\"top:").append(pixHeight).append(
                            "px;\">").append("<a name=\"").append(pageNames.peek()).append("\">").append(
                            pageno).append("&nbsp;of&nbsp;").append(pageCount).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</div>");
                }
                if (hyperlink) {
                    buffer.append("\n<div id=index1 style=\"top:").append(pixHeight).append("px;\">");
                    // Without page numbers the anchor named after the page wraps the link block so
                    // the page can still be reached by name; with page numbers the anchor is
                    // inside index2.
                    if (!this.pageno)
                        buffer.append("<a name=\"").append(pageNames.peek()).append("\">");

                    if (pageno != 1)
                        buffer
                                .append("\n\t<a href=\"#").append(filename).append("_1").append("\">").append(ExportToHtml0.FIRST).append("</a>")
                                .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n\t<a href=\"#").append(filename)
                                .append('_').append(pageno - 1).append("\">").append(ExportToHtml0.PREV).append("</a>")
                                .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
                    if (pageno < pageCount)
                        buffer
                                .append("\n\t<a href=\"#").append(filename).append('_').append(pageno + 1)
                                .append("\">").append(ExportToHtml0.NEXT).append("</a>").append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
                                .append("\n\t<a href=\"#").append(filename).append('_').append(pageCount)
                                .append("\">").append(ExportToHtml0.LAST).append("</a>");
                    if (pageCount == 1)
                        buffer.append("&nbsp;");
                    if (!this.pageno)
                        buffer.append("</a>");
                    buffer.append("\n</div>\n");
                }
            }
        } else if (!multifile) {
            // only the anchor of the page
            buffer.append("<a name=\"").append(pageNames.peek()).append("\"></a>");
        }

        if (buffer.length() > 0)
            out.print(buffer.toString());
    }

    /**
     * Writes a field whose text links to the drill down page of the given key.
     */
    void writeFieldElement(DSField field, int level, int sypos, String key) {
        // The original position and size are kept for the shadow before the shadow width is taken
        // off the field box.
        Offset offset = (Offset) offsets.peek();
        int fieldX = field.getX() + offset.dx;
        int fieldY = getY(field, sypos) + offset.dy;
        int fieldW = field.getWidth();
        int fieldH = field.getHeight();
        int shadowX = fieldX;
        int shadowY = fieldY;
        int shadowW = fieldW;
        int shadowH = fieldH;
        Hashtable properties = field.getTemplate().getProperties();
        // Reads the top, left, bottom and right entries of BORDERLINENAME in that index order; the
        // border shrinking further down relies on indexes 0 to 3 meaning those sides.
        int[] borders = new int[4];
        Propertiable[] borderProps = new Propertiable[4];
        int k = 0;
        do {
            borderProps[k] = (Propertiable) properties.get(ExportToHtml0.BORDERLINENAME[k]);
            borders[k] = ((Integer) field.getPropertyByName(ExportToHtml0.BORDERLINENAME[k]).getObject()).intValue();
        } while (++k < 4);
        Propertiable borderWidthProp = (Propertiable) properties.get("BorderWidth");
        int borderWidth = ((Integer) field.getPropertyByName("BorderWidth").getObject()).intValue();
        Propertiable shadowProp = (Propertiable) properties.get("Shadow");
        boolean shadow = ((Boolean) field.getPropertyByName("Shadow").getObject()).booleanValue();
        // With a shadow the visible box loses DEFAULT_SHADOW_WIDTH on width and height;
        // writeShadow then draws in that strip using the saved shadow rectangle.
        if (shadow) {
            fieldW -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            fieldH -= PainterConstants.DEFAULT_SHADOW_WIDTH;
        }
        // Fields with the same size, template and subreport share one CSS rule, for example
        // "field200x401sr2".
        String fieldStyleName = new StringBuffer().append("field").append(field.getWidth()).append('x').append(field.getHeight())
                .append(field.getTemplateIndex()).append(getSubReportKey()).toString();
        // The cache value lists the properties of this template whose values differ per instance;
        // on a cache hit the rule is already in cssOut and only this list is needed, by style()
        // below.
        Vector changedFields = (Vector) styleCache.get(fieldStyleName);
        if (changedFields == null) {
            changedFields = new Vector();
            StringBuffer fieldStyle = new StringBuffer(256);
            fieldStyle.append("\n#").append(fieldStyleName).append('{').append("\n\tposition:absolute;");
            // overflowType 0 lets text spill outside the box; any other value clips it.
            if (overflowType == 0) {
                fieldStyle.append("\n\toverflow:visible;");
            } else {
                fieldStyle.append("\n\toverflow:hidden;");
            }
            // Size and background go into the shared rule only if the shadow does not vary per
            // instance, because the size depends on the shadow; otherwise both are written inline
            // on the element below.
            if (!shadowProp.isChangeByOther()) {
                fieldStyle.append("\n\twidth:").append(convertUnitToPixel(fieldW)).append("px;\n\theight:")
                        .append(convertUnitToPixel(fieldH))
                        .append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
                Propertiable backgroundProp = (Propertiable) properties.get("Background");
                if (!backgroundProp.isChangeByOther()) {
                    appendStyleColor(fieldStyle, "\n\t", "background-color", (Color) backgroundProp.getObject());
                }
            }
            // Border width and style go into the shared rule only if none of the four border sides
            // varies; if any side varies, the element gets its own width and style below.
            if (!borderProps[0].isChangeByOther() && !borderProps[2].isChangeByOther()
                    && !borderProps[1].isChangeByOther() && !borderProps[3].isChangeByOther()) {
                if (!borderWidthProp.isChangeByOther()) {
                    appendBorderWidth(fieldStyle, "\n\t", borders, borderWidth);
                }
                appendBorderStyle(fieldStyle, "\n\t", borders);
            }
            appendColorStyle(fieldStyle, changedFields, properties, "BorderColor");
            Propertiable foregroundProp = (Propertiable) properties.get("Foreground");
            if (!foregroundProp.isChangeByOther()) {
                appendStyleColor(fieldStyle, "\n\t", "color", (Color) foregroundProp.getObject());
            } else {
                changedFields.addElement("Foreground");
            }
            Propertiable fontFaceProp = (Propertiable) properties.get("FontFace");
            int fontStyle;
            // A font face may carry its own style: getFontStyle returns a bit set (1 bold, 2
            // italic) or -1 when it carries none. When the face varies per instance, fontStyle is
            // set to 0, so the Bold and Italic properties are not consulted here.
            if (!fontFaceProp.isChangeByOther()) {
                String fontName = ExportToHtml0.getFontName((String) fontFaceProp.getObject());
                fieldStyle.append("\n\tfont-family:").append(fontName).append(';');
                fontStyle = ExportToHtml0.getFontStyle((String) fontFaceProp.getObject());
                if (fontStyle != -1) {
                    if ((fontStyle & 1) == 1) {
                        fieldStyle.append("\n\tfont-weight:bold;");
                    }
                    if ((fontStyle & 2) == 2) {
                        fieldStyle.append("\n\tfont-style:italic;");
                    }
                }
            } else {
                changedFields.addElement("FontFace");
                fontStyle = 0;
            }
            Propertiable fontSizeProp = (Propertiable) properties.get("FontSize");
            if (!fontSizeProp.isChangeByOther()) {
                // The font-size declaration gets no separator here; getFontSize is expected to
                // return the value with its terminator.
                fieldStyle.append("\n\tfont-size:").append(getFontSize(((Integer) fontSizeProp.getObject()).intValue()));
            } else {
                changedFields.addElement("FontSize");
            }
            // the font face carries no style information
            if (fontStyle == -1) {
                Propertiable boldProp = (Propertiable) properties.get("Bold");
                if (!boldProp.isChangeByOther()) {
                    if (((Boolean) boldProp.getObject()).booleanValue()) {
                        fieldStyle.append("\n\tfont-weight:bold;");
                    }
                } else {
                    changedFields.addElement("Bold");
                }
                Propertiable italicProp = (Propertiable) properties.get("Italic");
                if (!italicProp.isChangeByOther()) {
                    if (((Boolean) italicProp.getObject()).booleanValue()) {
                        fieldStyle.append("\n\tfont-style:italic;");
                    }
                } else {
                    changedFields.addElement("Italic");
                }
            }
            // strikeOut records whether line-through was the last thing appended, which the
            // underline step needs.
            boolean strikeOut = false;
            Propertiable strikeOutProp = (Propertiable) properties.get("StrikeOut");
            if (!strikeOutProp.isChangeByOther()) {
                if (((Boolean) strikeOutProp.getObject()).booleanValue()) {
                    fieldStyle.append("\n\ttext-decoration:line-through;");
                    strikeOut = true;
                }
            } else {
                changedFields.addElement("StrikeOut");
            }
            Propertiable underlineProp = (Propertiable) properties.get("Underline");
            if (!underlineProp.isChangeByOther()) {
                if (((Boolean) underlineProp.getObject()).booleanValue()) {
                    if (strikeOut) {
                        // extends the text-decoration written above
                        fieldStyle.setCharAt(fieldStyle.length() - 1, ' ');
                        fieldStyle.append("underline;");
                    } else {
                        fieldStyle.append("\n\ttext-decoration:underline;");
                    }
                }
            } else {
                changedFields.addElement("Underline");
            }
            Propertiable alignmentProp = (Propertiable) properties.get("Alignment");
            if (!alignmentProp.isChangeByOther()) {
                int alignment = ((Integer) alignmentProp.getObject()).intValue();
                int hAlign;
                // Alignments 1 to 9 form a 3x3 grid: (alignment - 1) % 3 gives the column. For
                // example 5 gives 1, written as alignments[1], and falls in the 4 to 6 row, so
                // vertical-align is middle. Values from 10 use index 3; 10 is text-top, 11 is
                // middle, anything else is text-bottom. Index 0 writes no text-align.
                if (alignment < 10) {
                    hAlign = (alignment - 1) % 3;
                } else {
                    hAlign = 3;
                }
                if (hAlign > 0) {
                    fieldStyle.append("\n\ttext-align:").append(ExportToHtml0.alignments[hAlign]).append(';');
                }
                fieldStyle.append("\n\tvertical-align:");
                if (alignment >= 1 && alignment <= 3 || alignment == 10) {
                    fieldStyle.append("text-top;");
                } else if (alignment >= 4 && alignment <= 6 || alignment == 11) {
                    fieldStyle.append("middle;");
                } else {
                    fieldStyle.append("text-bottom;");
                }
            } else {
                changedFields.addElement("Alignment");
            }
            fieldStyle.append("\n}");
            cssOut.print(fieldStyle.toString());
            styleCache.put(fieldStyleName, changedFields);
        }
        StringBuffer buffer = new StringBuffer(512);
        indent(buffer, level);
        // The element carries only its position inline; everything shared comes from the rule
        // named by the id.
        buffer.append("<div id=").append(fieldStyleName).append(" style=\"left:").append(convertUnitToPixel(fieldX)).append("px; top:")
                .append(convertUnitToPixel(fieldY)).append("px;");
        if (shadowProp.isChangeByOther()) {
            buffer.append(" width:").append(convertUnitToPixel(fieldW)).append("px; height:")
                    .append(convertUnitToPixel(fieldH)).append("px;");
        }
        Propertiable backgroundProp = (Propertiable) properties.get("Background");
        Color background = (Color) field.getPropertyByName("Background").getObject();
        // The instance background is written inline when the background itself varies, or when the
        // shadow varies and the shared rule therefore holds no background.
        if (background != null && (backgroundProp.isChangeByOther() || shadowProp.isChangeByOther())) {
            appendStyleColor(buffer, " ", "background-color", background);
        }
        // Border width goes inline when the sides share a rule but the width varies; when any side
        // varies, both width and style go inline, since the shared rule has neither.
        if (!borderProps[0].isChangeByOther() && !borderProps[2].isChangeByOther()
                && !borderProps[1].isChangeByOther() && !borderProps[3].isChangeByOther()) {
            if (borderWidthProp.isChangeByOther()) {
                appendBorderWidth(buffer, " ", borders, borderWidth);
            }
        } else {
            appendBorderWidth(buffer, " ", borders, borderWidth);
            appendBorderStyle(buffer, " ", borders);
        }
        style(buffer, field, changedFields);
        StringBuffer text = new StringBuffer(128);
        // Shrinks the text box by the width of each drawn border side. For example with width 200,
        // borderWidth 4 and left and right borders on, the x moves by 4 and the width drops to
        // 192.
        if (borders[1] != 0) {
            fieldX += borderWidth;
            fieldW -= borderWidth;
        }
        if (borders[0] != 0) {
            fieldY += borderWidth;
            fieldH -= borderWidth;
        }
        if (borders[3] != 0) {
            fieldW -= borderWidth;
        }
        if (borders[2] != 0) {
            fieldH -= borderWidth;
        }
        convertUnitToPixel(fieldX);
        convertUnitToPixel(fieldY);
        convertUnitToPixel(fieldW);
        // Only the inner height is used, to work out line-height below.
        int innerHeight = convertUnitToPixel(fieldH);
        String value = field.toString();
        // The Font is rebuilt from this instance's values with Bold as bit 1 and Italic as bit 2,
        // and the size converted to pixels; writeString measures and escapes each line with it.
        Font font = FontSets.getFont((String) field.getPropertyByName("FontFace").getObject(),
                (((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue() ? 1 : 0)
                | (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue() ? 2 : 0),
                convertUnitToPixel(((Integer) field.getPropertyByName("FontSize").getObject()).intValue()));
        int alignment = ((Integer) field.getPropertyByName("Alignment").getObject()).intValue();
        int hAlign;
        if (alignment < 10) {
            hAlign = (alignment - 1) % 3;
        } else {
            hAlign = 3;
        }
        int pixWidth = convertUnitToPixel(field.getWidth());
        boolean transWhite = ((Boolean) field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();
        int lines = 0;
        // Text-object fields are written as one piece. Other fields use their line break table,
        // then the comma rule for type 260 with FieldType 14, and otherwise the whole value.
        if (field.isTextobjFieldable()) {
            writeString(level, text, value, font, hAlign, pixWidth, transWhite);
            lines++;
        } else {
            // Each entry of lineBreakPos holds a start offset and a length into the adjusted
            // string. Only lines from getStartLine to getEndLine are written, capped at the last
            // entry, and a start line below 0 writes no text.
            int[][] lineBreakPos = field.getLineBreakPos();
            if (lineBreakPos != null) {
                int startLine = field.getStartLine();
                if (startLine >= 0) {
                    String adjusted = Painter.adjustString(value);
                    int endLine = field.getEndLine();
                    for (int line = startLine; line <= Math.min(lineBreakPos.length - 1, endLine); line++) {
                        try {
                            writeString(level, text,
                                    adjusted.substring(lineBreakPos[line][0], lineBreakPos[line][0] + lineBreakPos[line][1]), font,
                                    hAlign, pixWidth, transWhite);
                        } catch (StringIndexOutOfBoundsException e) {
                            // A bad break offset writes the whole text instead, on the first line only.
                            if (line != startLine) {
                                continue;
                            }
                            writeString(level, text, adjusted, font, hAlign, pixWidth, transWhite);
                        }
                        lines++;
                        // A <br> follows every written line except the last entry of the whole
                        // table, so a field cut off by getEndLine ends with a trailing break.
                        if (line != lineBreakPos.length - 1) {
                            text.append("<br>");
                        }
                    }
                }
            } else if (field.getObjectType() == 260
                    && ((Integer) field.getPropertyByName("FieldType").getObject()).intValue() == 14) {
                // one line for each comma separated part
                boolean first = true;
                int comma;
                // Each part keeps its comma. For "a,b,c" the loop writes "a," and "b," and the
                // tail writes "c", giving three lines; comma is incremented before the substring
                // so the next search starts after it.
                for (; (comma = value.indexOf(',')) != -1; value = value.substring(comma)) {
                    if (!first) {
                        text.append("<br>");
                    } else {
                        first = false;
                    }
                    comma++;
                    writeString(level, text, value.substring(0, comma), font, hAlign, pixWidth, transWhite);
                    lines++;
                }
                if (value.length() > 0) {
                    if (!first) {
                        text.append("<br>");
                    }
                    writeString(level, text, value, font, hAlign, pixWidth, transWhite);
                    lines++;
                }
            } else {
                writeString(level, text, value, font, hAlign, pixWidth, transWhite);
                lines++;
            }
        }
        // Lines share the inner height evenly: for 60 px and 3 lines the line-height is 20px. With
        // no lines written, the divisor of 1 avoids a division by zero.
        buffer.append(" line-height:").append(innerHeight / Math.max(lines, 1)).append("px;\">");
        buffer.append("<a href=").append("\"");
        if (url != null && url.length() > 0) {
            int urlIndex = 0;
            if (pageLinkMap.get(String.valueOf(dp.getPageNum())) == null) {
                if (urlIndexes.get("http://" + key) == null) {
                    urlIndex = ++urlCounter;
                    String link = "http://" + key;
                    urlIndexes.put(link, new Integer(urlIndex));
                } else {
                    urlIndex = ((Integer) urlIndexes.get("http://" + key)).intValue();
                }
            } else {
                try {
                    urlIndex = ((Integer) urlIndexes.get("http://" + key)).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            buffer.append(url).append(urlIndex);
        } else {
            // Without a base url the link points straight to the drill-down page file, named after
            // the escaped key plus the extension.
            buffer.append(escapeFileName(key)).append(exp);
        }
        buffer.append("\">");
        buffer.append(text.toString());
        buffer.append("</a>");
        appendEndTag(buffer, level);
        out.print(buffer.toString());
        // The shadow is written after the field's div so it follows it in the output.
        if (shadow) {
            writeShadow(field, properties, level, shadowX, shadowY, shadowW, shadowH, shadowProp);
        }
    }

    /**
     * Copies the "chart.jar" from its default directory to the page's location.
     */
    void copyChartJar() {
        // The jar is copied from Env.libPath into the output path and recorded in files so it is
        // delivered with the pages.
        final String chartJarName = "chart.jar";

        try {
            String src = new StringBuffer().append(Env.libPath).append(chartJarName).toString();
            File srcFile = new File(src);
            File destFile = new File(path, chartJarName);

            // If the source is missing and no copy exists yet, opening the source throws and the
            // error propagates through sneakyThrow.
            if (srcFile.exists() || !destFile.exists()) {//skipped only if the source is missing and the copy exists
                FileInputStream cis = new FileInputStream(srcFile);
                FileOutputStream ois;
                try {
                    // If the destination cannot be opened, the source stream is closed before
                    // rethrowing so no handle is left open.
                    ois = new FileOutputStream(destFile);
                } catch (IOException ex) {
                    cis.close();
                    throw ex;
                }
                try {
                    int bread;
                    byte[] buf = new byte[4096];
                    while ((bread = cis.read(buf)) != -1) {
                        ois.write(buf, 0, bread);
                    }
                    cis.close();
                    ois.close();
                } catch (IOException ex) {
                    cis.close();
                    ois.close();
                    throw ex;
                }
            }

            // The path is pushed even when the copy was skipped because a copy already existed.
            files.push(new StringBuffer().append(path).append(File.separatorChar).append(chartJarName).toString());
        } catch (Throwable t) {
            // Every failure, checked or not, is rethrown unchanged, without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * tableBound must already be in pixels: only the column x is converted here, while y and
     * height are taken from the table rectangle, so every column fills the full table height.
     */
    void drawColumns(Vector columns, int level, Rectangle tableBound, Offset offset, boolean iso, int startYPos) {
        Color cellBackground = null;

        DSColumn tableColumn = null;
        int cellW;
        Rectangle col = null;
        Rectangle border = null;
        int cellH = tableBound.height;
        int cellY = tableBound.y;

        for (int i = 0; i < columns.size(); i++) {
            tableColumn = (DSColumn) columns.elementAt(i);
            // With iso false (page level) the printable area x is added; subreports pass true
            // because their offset already includes it.
            int cellX = convertUnitToPixel(tableColumn.getX() + offset.dx + (iso ? 0 : printArea.x));
            // Every column but the last is one pixel wider. For example a column at 100 px, 50 px
            // wide, covers 100 to 150, and its border strip sits at x 150.
            if (i < columns.size() - 1) {
                cellW = convertUnitToPixel(tableColumn.getWidth()) + 1;
            } else {
                cellW = convertUnitToPixel(tableColumn.getWidth());
            }
            cellBackground = (Color) tableColumn.getPropertyByName("Background").getObject();
            col = new Rectangle(cellX, cellY, cellW, cellH);

            if (cellBackground != null) {
                drawRectangle(col, 0, cellBackground);
            }
            // draw the border
            border = new Rectangle(cellX + cellW - 1, cellY, 1, cellH);
            boolean bo = ((Boolean) tableColumn.getPropertyByName("ShowBorder").getObject()).booleanValue();
            if (bo) {
                drawRectangle(border, 0, true);
            }
        }
    }

    /**
     * Writes a DSSection and its visible children.
     */
    void writeSection(DSSection section, int level, int sypos, int tableWidth) {
        try {
            // The pushed offset adds the section position to the parent's, so every child writer
            // reads absolute coordinates from offsets.peek(); the pop at the end must match this
            // push.
            offsets.push(new Offset((Offset) offsets.peek(), section.getX(), getY(section, sypos)));

            // startYPos is the section's own start position, passed to each child writer in place
            // of the caller's sypos.
            int startYPos = section.getStartYPos();

            Propertiable show = section.getPropertyByName("ShowBottomLine");
            // The bottom line is one pixel high and as wide as the table; with no table,
            // tableWidth is 0 and the rectangle has zero width.
            if (show != null && ((Boolean) show.getObject()).booleanValue()) {
                //draw the line
                Offset offset = (Offset) offsets.peek();
                Rectangle border = new Rectangle(
                        convertUnitToPixel(offset.dx + section.getX()),
                        convertUnitToPixel(offset.dy + section.getHeight()),
                        convertUnitToPixel(tableWidth),
                        1);
                drawRectangle(border, 0, true);
            }

            // Children are written one indent level deeper than the section.
            level++;
            Vector children = section.getChildren();

            // Children are visited from last to first, and references are unwrapped as in
            // writePage.
            int i = children.size();
            while (--i >= 0) {
                JRObjectResult obj = (JRObjectResult) children.elementAt(i);
                int objType = obj.getObjectType();
                while (objType == 8192) {
                    obj = ((DSReference) obj).getRefData();
                    objType = obj.getObjectType();
                }
                Propertiable invisible = obj.getPropertyByName("Invisible");
                boolean invisibleFlag = false;
                if (invisible == null)
                    invisibleFlag = false;
                else
                    invisibleFlag = ((Boolean) invisible.getObject()).booleanValue();

                if (invisibleFlag) continue;

                if ((objType & 32) == 32) {
                    switch (objType) {
                        case 33:
                        case 37:
                            // Each subreport template gets a stable position in templates. Pushing
                            // that index makes getSubReportKey add "sr" plus the index to style
                            // names, which keeps rules of different subreports apart; the pop
                            // after writing restores the outer key.
                            DSTemplatible curTemp = obj.getTemplate();
                            int templateIdx = templates.indexOf(curTemp);
                            if (templateIdx == -1) {//item not found
                                templates.addElement(curTemp);
                                templateIdx = templates.indexOf(curTemp);
                            }
                            templateIndexStack.push(templateIdx);

                            writeStyleBlock((DSSubReport) obj, 0, 33, "subreport" + ((DSSubReport) obj).getWidth() + 'x' + ((DSSubReport) obj).getHeight() + obj.getTemplateIndex() + getSubReportKey(), 0);
                            writeSubReport((DSSubReport) obj, level, startYPos);

                            templateIndexStack.pop();
                            break;
                        case 34:
                            writeCrossTab((DSCrossTab) obj, level, startYPos);
                            break;
                        case 36:
                            writeTextObj((DSTextObj) obj, level, startYPos);
                            break;
                        case 40:
                            writeMap((DSMap) obj, level, startYPos);
                            break;
                    }
                } else if ((objType & 64) == 64) {
                    // Only type 71 is written among the types with bit 64. In pipe mode the first
                    // chart seen for a page number is written with null indexes and the page is
                    // recorded; later ones reuse urlIndexes. Outside pipe mode each chart gets an
                    // empty table.
                    if (objType == 71)
                        if (isPipe) {
                            int chartPage = dp.getPageNum();
                            Integer index = new Integer(chartPage);
                            if (pipePages.contains(index))
                                writeChart((DSChartPlatform) obj, level, startYPos, urlIndexes);
                            else {
                                writeChart((DSChartPlatform) obj, level, startYPos, null);
                                pipePages.addElement(index);
                            }
                        } else {
                            writeChart((DSChartPlatform) obj, level, startYPos, new Hashtable());
                        }
                } else if ((objType & 128) == 128) {
                    if (objType == 128)
                        writePicture((DSPicture) obj, level, startYPos);
                    else if (objType == 129)
                        writePictureLink((DSPicture) obj, level, startYPos);
                } else if ((objType & 256) == 256) {
                    // Drill-down applies only to groupable database fields in sections of type 515
                    // or 518, and only in the main data stream (sub index 0); every other field is
                    // written plainly.
                    if (drillDown) {
                        String sKey = null;
                        DSSection sect = ((DSField) obj).getSection();
                        int oType = sect.getObjectType();
                        if (oType == 515 || oType == 518) {
                            String strVal;
                            String strVal2;

                            strVal = (String) sect.getPropertyByName("Group").getObject();
                            if (sect.groupValue != null)
                                strVal2 = sect.groupValue.toString();
                            else
                                strVal2 = "null";
                            if (isGroupableField(((DSField) obj)) &&
                                    (sect.getDataStream().getSubIndex() == 0)) {
                                // The key string is built from sub index, page number, record
                                // index and template index, for example "0_3_12_5", so each
                                // section instance converts its group value only once.
                                String tempKey = new StringBuffer().append(sect.getDataStream().getSubIndex()).append("_").append(dp.getPageNum()).append("_").append(sect.getRecordIndex()).append("_").append(sect.getTemplateIndex()).toString();
                                if (groupKeys.get(tempKey) == null) {
                                    String groupValue = getFullGroupValue(sect, filename);
                                    sKey = new CharBinaryFormat(encoding).format(groupValue);
                                    groupKeys.put(tempKey, sKey);
                                } else {
                                    sKey = groupKeys.get(tempKey).toString();
                                }
                                // This local dp is the drill-down page and hides the field dp; the
                                // current page number is therefore read through this.dp.
                                DSPage dp = sect.getDataStream().getCommunicator().getDrillDownPage(sect.getDataStream().getSubIndex(), this.dp.getPageNum(), sect.getRecordIndex(), sect.getTemplateIndex(), ((Integer) sect.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue());
                                drillKeys.addElement(sKey);
                                pages.put(sKey, dp);
                                // Outside pipe mode the drill-down page is exported right away as
                                // its own file named after the key, with the same link settings,
                                // extension and back name. The files it wrote are moved onto this
                                // exporter's files stack.
                                if (!isPipe) {
                                    ExportPageToHtml export = new ExportPageToHtml(communicator, dp, path, sKey, false, multifile, false, noMargin);
                                    export.setSeparator(hyperlink, this.pageno);
                                    export.setExp(exp);
                                    export.setPageNum(this.dp.getPageNum());
                                    export.setBackname(filename);
                                    Stack stack = export.publish();
                                    if (!stack.empty()) {
                                        while (!stack.empty()) {
                                            files.push(stack.pop());
                                        }
                                    }
                                }
                            }
                        }
                        // Fields with a drill-down key become links; when no key was built, the
                        // field is written plainly.
                        if (sKey != null) {
                            writeFieldElement((DSField) obj, level, startYPos, sKey);
                        } else {
                            writeField((DSField) obj, level, startYPos);
                        }
                    } else {
                        writeField((DSField) obj, level, startYPos);
                    }
                } else if (objType == 4096)
                    writeVisibleResult((JRVisiableResult) obj, level, startYPos);
            }
            // Not reached when a child throws; the throwable is rethrown as is, and the pushed
            // offset stays on the stack.
            offsets.pop();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public Stack publish() throws IOException {
        // Waits for the engine under the communicator's lock, in slices of up to 500 ms, until
        // isEngineFinished reports true; an interrupt is logged and the wait continues.
        synchronized (communicator) {
            while (!communicator.isEngineFinished()) {
                try {
                    communicator.wait(500);
                } catch (InterruptedException ex) {
                    if (logger.isErrorEnabled())
                        logger.error("", ex);
                }
            }
        }
        // The communicator's resolution is swapped for this exporter's (defaulting to the
        // toolkit's when negative) during the export and restored both on IOException and on
        // normal return.
        int saveres = communicator.getResolution();
        if (resolution < 0) resolution = guitools.toolkit.Unit.getResolution();
        communicator.setResolution(resolution);
        try {
            // All per-run state is rebuilt, so the same exporter can publish again without
            // carrying over templates, styles or file names.
            chartJarCopied = false;
            templates = new Vector();
            pageNames = new Stack();
            files = new Stack();
            offsets = new Stack();
            spareStack = new Stack();
            styleCache = new Hashtable();
            spareTable = new Hashtable();
            templateIndexStack = new IntStack();

            // getPhysicalTotalPageNum sets pageCount, which writePageLinks uses for "n of total"
            // and to decide whether next and last links appear.
            pageCount = communicator.getPhysicalTotalPageNum();
            dataStream = (DataStream) communicator.getDataStream(0);
            printArea = dataStream.getPrintableArea();
            // With links or page numbers, INDEXHEIGHT is reserved above the content by moving the
            // content down by that amount; the area also grows by INDEXHEIGHT, which leaves room
            // for the bottom index.
            if (noMargin) {
                if (multifile || hyperlink || pageno) {
                    printArea.y = ExportToHtml0.INDEXHEIGHT;
                    printArea.height += ExportToHtml0.INDEXHEIGHT;
                } else
                    printArea.y = 0;
                printArea.x = 0;
                area = printArea;
            } else {
                area = dataStream.getPageArea();
                if (multifile || hyperlink || pageno) {
                    area.height += ExportToHtml0.INDEXHEIGHT;
                    printArea.y += ExportToHtml0.INDEXHEIGHT;
                }
            }
            // Multi file output always carries both page numbers and links, so this is set before
            // writeIndexStyles writes the index rules.
            if (multifile) {
                hyperlink = true;
                pageno = true;
            }
            // One shared stylesheet is written unless the output is multi file with embed;
            // in that case each page writes its own stylesheet inside the loop.
            if (!multifile || (multifile && !embed)) {
                cssOut = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, filename + ".css")), communicator.getEncoding()));
                writeIndexStyles(area);
            }
            // The base offset of (0, 0) stays at the bottom of the stack for the whole run and is
            // popped after the page loop.
            offsets.push(new Offset(0, 0));

            if (multifile)
                files.push(new StringBuffer().append(path).append(File.separatorChar).append(filename).append(".css").toString());
            else {
                // In single file mode the body goes to filename.tmp while styles go to
                // filename.css. The final file is assembled afterwards, because the styles are
                // only complete once all pages are written.
                out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, filename + ".tmp")), communicator.getEncoding()));
                out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");

                Color background = communicator.getHeaderInfo(0).background;
                if (background != null) {
                    out.print(" bgcolor=#" + ExportToHtml0.getColor(background));
                }

                out.print('>');
            }
            // Page numbers start at 1 and pageIndex follows pageNum, so anchors and file names
            // such as "rep_1" match.
            int pageNum = 1;
            pageIndex = pageNum;
            currentPage = 1;
            // processes all pages
            ce = new CommEnumeration(communicator);
            // With no pages, multi file mode still creates an empty first page file, and single
            // file mode closes the body with a footer.
            if (!ce.hasMoreElements()) {
                if (multifile) {
                    out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, filename + '_' + pageNum + exp)), communicator.getEncoding()));
                    out.close();
                } else {
                    writeFooter(readyScript);
                    out.close();
                }
            }
            while (ce.hasMoreElements()) {
                String pageName = filename + '_' + pageNum;
                pageNames.push(pageName);
                DSPage page = dp = (DSPage) ce.nextElement();

                if (multifile) {
                    // With embed each page is built like a small single file: its own css and tmp
                    // files, later merged into the page file. Without embed the page file is
                    // written directly and links to the shared stylesheet.
                    if (embed) {
                        cssOut = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, filename + ".css")), communicator.getEncoding()));
                        writeIndexStyles(area);
                        out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, filename + ".tmp")), communicator.getEncoding()));
                        out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0>");
                    } else {
                        out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, pageName + exp)), communicator.getEncoding()));
                        title = getTitle(filename) + '_' + pageNum;
                        writeHeader(title);
                    }
                }
                // The top index is written before the page content and the bottom one after it.
                writePageLinks(pageNum, true);

                // Page content is shifted by the printable area origin, which already includes any
                // reserved index height.
                offsets.push(new Offset((Offset) offsets.peek(), printArea.x, printArea.y));
                writePage(page);
                offsets.pop();

                // In multi file mode the bottom index is placed at area.height, and the page file
                // is closed (and merged when embedding). In single file mode the else branch
                // replaces the top offset with one that is area.height lower, so each page is laid
                // out below the previous one in the same document.
                if (multifile) {
                    offsets.push(new Offset((Offset) offsets.peek(), 0, area.height));
                    writePageLinks(pageNum, false);
                    offsets.pop();
                    writeFooter();
                    out.close();
                    // The merged page file is built from the header followed by the css and tmp
                    // files, in that order, so the styles end up in the head before the body.
                    if (embed) {
                        cssOut.close();
                        FileOutputStream htmlFile = new FileOutputStream(new File(path, pageName + exp));
                        out = new PrintWriter(new OutputStreamWriter(htmlFile, communicator.getEncoding()));
                        title = getTitle(filename);
                        writeHeader(title);
                        out.flush();
                        copyFileTo(new StringBuffer().append(filename).append(".css").toString(), htmlFile);
                        copyFileTo(new StringBuffer().append(filename).append(".tmp").toString(), htmlFile);
                        out.close();
                    }
                } else
                    offsets.push(new Offset((Offset) offsets.pop(), 0, area.height));

                pageNum++;
                pageIndex = pageNum;
            }
            // The single file gets one closing index, for the last page, and its footer only after
            // all pages; the check skips the index when no page was written.
            if (!multifile) {
                if (!pageNames.empty()) writePageLinks(pageCount, false);
                writeFooter(readyScript);
                out.close();
            }
            offsets.pop();
            if (!multifile || (multifile && !embed))
                cssOut.close();
            // The final single file is the header, then filename.css, then filename.tmp, copied in
            // that order.
            if (!multifile) {
                FileOutputStream htmlFile = new FileOutputStream(new File(path, filename + exp));
                out = new PrintWriter(new OutputStreamWriter(htmlFile, communicator.getEncoding()));
                title = getTitle(filename);
                writeHeader(title);
                out.flush();
                copyFileTo(new StringBuffer().append(filename).append(".css").toString(), htmlFile);
                copyFileTo(new StringBuffer().append(filename).append(".tmp").toString(), htmlFile);
                out.close();
            }
        } catch (IOException ex) {
            // On failure the resolution is restored and both writers are closed before rethrowing,
            // so no file stays open.
            communicator.setResolution(saveres);
            if (out != null)
                out.close();
            if (cssOut != null)
                cssOut.close();
            throw ex;
        }
        // Multi file mode records one entry for each page name; single file mode records the one
        // merged file.
        if (multifile)
            for (int i = 0; i < pageNames.size(); i++)
                files.push(new StringBuffer().append(path).append(File.separatorChar).
                        append(pageNames.elementAt(i)).append(exp).toString());
        else
            files.push(new StringBuffer().append(path).
                    append(File.separatorChar).append(filename).append(exp).toString());
        communicator.setResolution(saveres);
        // The frame used to render charts is released only when a display is present.
        if (!isHeadless())
            ((java.awt.Frame) frame).dispose();

        return files;
    }

    /**
     * Computes the bounds of a line or an attached shape from its attach points.
     * Returns null if the shape is not handled here or one of its attached objects is invisible.
     */
    Rectangle getShapeBounds(DSShape shape) {
        // Handles only type 22 (lines) and type 23 (attached shapes); other types return null. Any
        // exception while reading properties returns an empty rectangle instead.
        int objType = shape.getObjectType();
        try {
            if (objType == 22 || objType == 23) {
                int topAttachX = ((Integer) shape.getPropertyByName("TopAttachPosX").getObject()).intValue();
                int topAttachY = ((Integer) shape.getPropertyByName("TopAttachPosY").getObject()).intValue();
                int bottomAttachX = ((Integer) shape.getPropertyByName("BottomAttachPosX").getObject()).intValue();
                int bottomAttachY = ((Integer) shape.getPropertyByName("BottomAttachPosY").getObject()).intValue();
                // A type 22 line is handled only when it is vertical or horizontal; diagonal lines
                // return null.
                boolean vertical = topAttachX == bottomAttachX;
                if (objType == 22 && (topAttachX == bottomAttachX || topAttachY == bottomAttachY) || objType == 23) {
                    int topIndex = shape.getTopAttachIndex();
                    int bottomIndex = shape.getBottomAttachIndex();
                    // Inside a subreport, attach indexes refer to the list on top of sectionStack.
                    // Otherwise they refer to the objects of the enclosing page, reached by
                    // walking the parents up to the DSPage.
                    Vector attachables = sectionStack != null && !sectionStack.empty() ? (Vector) sectionStack.peek() : null;
                    JRVisiableResult topObj;
                    JRVisiableResult bottomObj;
                    if (attachables != null && !attachables.isEmpty()) {
                        topObj = topIndex == -1 ? null : (JRVisiableResult) attachables.elementAt(topIndex);
                        bottomObj = bottomIndex == -1 ? null
                                : (JRVisiableResult) attachables.elementAt(bottomIndex);
                    } else if (topIndex != -1 || bottomIndex != -1) {
                        // the attached objects belong to the page
                        Containable parent;
                        for (parent = shape.getParent(); !(parent instanceof DSPage); parent = ((JRObjectResult) parent)
                                .getParent()) {}
                        topObj = topIndex == -1 ? null
                                : (JRVisiableResult) ((DSPage) parent).getObject(topIndex);
                        bottomObj = bottomIndex == -1 ? null
                                : (JRVisiableResult) ((DSPage) parent).getObject(bottomIndex);
                    } else {
                        topObj = null;
                        bottomObj = null;
                    }
                    int y1;
                    if (topObj != null) {
                        if (((Boolean) topObj.getPropertyByName("Invisible").getObject()).booleanValue()) {
                            return null;
                        }
                        // Sections that began before this page (startYPos above 0) are cut, so the
                        // attach y is moved up by that amount before the absolute position is
                        // added.
                        if (topObj instanceof DSSection && ((DSSection) topObj).getStartYPos() > 0) {
                            topAttachY -= ((DSSection) topObj).getStartYPos();
                        }
                        Point location = getAbsoluteLocation(topObj);
                        topAttachX += location.x;
                        y1 = topAttachY + location.y;
                    } else {
                        // Without a top object, the shape starts at bottomY, the lowest bottom of
                        // the 514 sections; without a bottom object it ends at topY, the highest
                        // top of the 517 sections.
                        y1 = bottomY;
                    }
                    int y2;
                    if (bottomObj != null) {
                        if (((Boolean) bottomObj.getPropertyByName("Invisible").getObject()).booleanValue()) {
                            return null;
                        }
                        if (bottomObj instanceof DSSection) {
                            // a vertical line ending at the bottom of the section reaches its full height
                            if (objType == 22 && Unit.convertUnitToInch(bottomObj.getHeight())
                                    - Unit.convertUnitToInch(bottomAttachY) <= 0.015 && vertical) {
                                bottomAttachY = Unit.convertPixelToUnit(bottomObj.getBounds().height, getResolution());
                            }
                            if (((DSSection) bottomObj).getStartYPos() > 0) {
                                bottomAttachY -= ((DSSection) bottomObj).getStartYPos();
                            }
                        }
                        Point location = getAbsoluteLocation(bottomObj);
                        y2 = bottomAttachY + location.y;
                        bottomAttachX += location.x;
                    } else {
                        y2 = topY;
                    }
                    if (objType == 22) {
                        // Lines thinner than 0.01 inch are widened to that, and the thickness is
                        // spread around the line: for width 5, half is 2, so a vertical line's box
                        // starts 2 before x and ends 3 after it, 5 in all.
                        int lineWidth = ((Integer) shape.getPropertyByName("LineWidth").getObject()).intValue();
                        int minWidth = Unit.convertInchToUnit(0.01);
                        if (lineWidth < minWidth) {
                            lineWidth = minWidth;
                        }
                        int half = lineWidth / 2;
                        if (topAttachX == bottomAttachX) {
                            topAttachX -= half;
                            bottomAttachX += lineWidth - half;
                        } else {
                            y1 -= half;
                            y2 += lineWidth - half;
                        }
                    }
                    // The rectangle is normalized for x only; y1 is used as the top, so the result
                    // assumes the top point is above the bottom one.
                    return new Rectangle(Math.min(topAttachX, bottomAttachX), y1, Math.abs(bottomAttachX - topAttachX),
                            Math.abs(y2 - y1));
                }
            }
            return null;
        } catch (Exception e) {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    /**
     * Writes a chart, either as an applet object or as an image with an image map of its links.
     */
    void writeChart(DSChartPlatform plt, int level, int sypos, Hashtable urlIndexes) {
        // The chart's GroupValueFormat is stored in the shared encoding field, which writeSection
        // later uses to format drill-down keys.
        Offset offset = (Offset) offsets.peek();
        short ti = plt.getTemplateIndex();
        int chartW = plt.getWidth();
        int chartH = plt.getHeight();
        encoding = (String) plt.getPropertyByName("GroupValueFormat").getObject();
        // chartCounter makes each chart's style name unique, so every chart gets its own CSS rule.
        String chartStyleName = new StringBuffer().append("chart").append(chartW).
                append('x').append(chartH).append(ti).append(getSubReportKey()).append(new Integer(chartCounter++).toString()).toString();
        Vector changedFields = (Vector) styleCache.get(chartStyleName);
        if (changedFields == null) {
            changedFields = new Vector();

            // add the dynamic chart to styles cache, too
            StringBuffer chartStyle = new StringBuffer(512);
            chartStyle.append("\n#").append(chartStyleName).append('{');
            appendChartStyle(chartStyle, plt);

            chartStyle.append("\n}");
            cssOut.print(chartStyle.toString());
            styleCache.put(chartStyleName, changedFields);
        }
        StringBuffer buffer = new StringBuffer(512);

        writeChartBody(buffer, chartStyleName, level, plt, offset, changedFields, sypos);

        // In applet mode the chart is an OBJECT that loads from chart.jar, with parameters and
        // properties as PARAM tags; the jar is copied once per run, guarded by chartJarCopied.
        if (applet) {
            indent(buffer, level + 1);
            buffer.append(new StringBuffer().append(
                    "<OBJECT classid=\"clsid:8AD9C840-044E-11D1-B3E9-00805F499D93\" ")
                    .append("WIDTH=\"").append(convertUnitToPixel(chartW)).append("\" HEIGHT=\"")
                    .append(convertUnitToPixel(chartH)).append("\" ")
                    .append("codebase=\"http://java.sun.com/products/plugin/1.3/jinstall-13-win32.cab#Version=1,3,0,0\"")
                    .append('>').toString());
            indent(buffer, level + 2);
            buffer.append("<PARAM NAME=\"CODE\" VALUE=\"jet.viewerchart1.appletChart\">");
            indent(buffer, level + 2);
            buffer.append("<PARAM NAME=\"ARCHIVE\" VALUE=\"chart.jar\" >");
            appendChartParams(buffer, plt, level + 2);
            appendChartProperties(buffer, plt, level + 2);
            indent(buffer, level + 2);
            buffer.append("<PARAM NAME=\"type\" VALUE=\"application/x-java-applet;version=1.3\">");
            indent(buffer, level + 1);
            buffer.append("</OBJECT>");
            if (!chartJarCopied) {
                chartJarCopied = true;
                copyChartJar();
            }
        } else {
            // create the image file of the chart
            Rectangle rect = plt.getBounds();
            // Otherwise the chart is rendered off screen: a JReportChartPlatform is built from
            // plt, painted onto an image, saved as a file and referred to by an img tag with an
            // image map.
            JReportChartPlatform chart = new JReportChartPlatform();
            chart.setBounds(rect);
            chart.setProperty(plt);
            chart.createChildren(plt);
            frame.addNotify();
            frame.setForeground(null);
            frame.setBackground(null);
            Image image = null;
            // For any format other than 1 the image comes from the frame, retried with white
            // colors when the first attempt throws. Format 1 needs a BufferedImage because
            // saveImageWithFormat casts it for the GIF encoder.
            if (picFormat != 1) {
                try {
                    image = frame.createImage(rect.width, rect.height);
                } catch (Exception ex) {
                    frame.setForeground(Color.white);
                    frame.setBackground(Color.white);
                    image = frame.createImage(rect.width, rect.height);
                }
            } else {
                image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
            }
            // The image is filled white first, so a chart without a data set model comes out as a
            // blank white box.
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, rect.width, rect.height);
            // a chart without data stays blank, as in the viewer
            if (plt.createChartDataSetModel() != null) {
                chart.relocate();
                chart.paint(g);
            }
            fillChartBackground(image);
            // The image name starts with the page name and the chart style name;
            // saveImageWithFormat then adds the extension matching the encoded format.
            ImageInfo db = new ImageInfo((String) pageNames.peek() + '_' + chartStyleName, true);
            db.type = saveImageWithFormat(db.nextName(), image);
            String imageName = db.fileName();
            indent(buffer, level + 1);
            // In mail mode the image is referenced by a cid: source, so it can be sent as a
            // message part instead of a file.
            if (!mailMode) {
                buffer.append("<img width=").append(rect.width).append(
                        " height=").append(rect.height).append(
                        " border=0 src=\"").append(imageName).append(
                        "\" alt=\"").append(imageName).append("\"");
            } else {
                buffer.append("<img width=").append(rect.width).append(
                        " height=").append(rect.height).append(
                        " border=0 src=\"cid:").append(imageName).append(
                        ".mail@reports.example\" alt=\"").append(imageName).append("\"");
            }
            buffer.append(" usemap=\"#").append(imageName).append("\">");
            try {
                indent(buffer, level + 2);
                buffer.append("<MAP name=\"").append(imageName).append("\">");

                // Chart hyperlinks take precedence: when HyperLink is set, the map areas come from
                // chart.toHtml as they are, and drill-down rewriting is skipped.
                String prefix = getChartDrilldownPrefix(plt);

                String hyperLink = plt.getPropertyByName("HyperLink").getObject().toString();
                String[] links = null;
                // if it's chart hyperlink : means hyperlink is filled
                if ((hyperLink != null) && (hyperLink.length() != 0)) {
                    links = chart.toHtml(prefix);
                } else if (drillDown && (urlIndexes != null)) {
                    // replaces the drill down page names by the indexed urls
                    StringBuffer hBuffer = new StringBuffer();
                    String pL = "<AREA href=\"";
                    String pR = ".html\" alt=\"";
                    String value = null;
                    int pLIndex = -1;
                    int pRIndex;
                    links = chart.toHtml(prefix);
                    if (urlIndexes.size() > 0) {
                        for (int i = 0; i < links.length; i++) {
                            value = links[i];
                            pLIndex = value.indexOf(pL);
                            if (pLIndex == -1) continue;
                            pLIndex += pL.length();
                            pRIndex = value.indexOf(pR, pLIndex);
                            if (pRIndex == -1) continue;
                            Integer index = (Integer) urlIndexes.get(value.substring(pLIndex, pRIndex));
                            if (index == null) continue;
                            hBuffer
                                    .append(value.substring(0, pLIndex))
                                    .append(url)
                                    .append(index.toString())
                                    .append(value.substring(pRIndex + 5));
                            links[i] = hBuffer.toString();
                            hBuffer.setLength(0);
                        }
                    }
                }
                // An exception while building the map is caught, so the output may end before the
                // closing MAP tag.
                for (int i = 0; links != null && i < links.length; i++) {
                    indent(buffer, level + 3);
                    buffer.append(links[i]);
                }
                indent(buffer, level + 2);
                buffer.append("</MAP>");
            } catch (Exception ex) {
            }
        }
        // The end tag closes the div opened by writeChartBody.
        appendEndTag(buffer, level);
        out.print(buffer.toString());
    }

    /**
     * Returns the table rectangle in pixels; the printable area origin is added only when iso is
     * false, at page level.
     */
    Rectangle drawTable(DSTable tableObj, int level, Offset offset, boolean iso) {
        Color tableBackground = null;

        int tableX = convertUnitToPixel(tableObj.getX() + offset.dx + (iso ? 0 : printArea.x));
        int tableY = convertUnitToPixel(getY(tableObj, 0) + offset.dy + (iso ? 0 : printArea.y));
        int tableW = convertUnitToPixel(tableObj.getWidth());
        int tableH = convertUnitToPixel(tableObj.getHeight());

        tableBackground = (Color) tableObj.getPropertyByName("Background").getObject();

        Rectangle rect = new Rectangle(tableX, tableY, tableW, tableH);
        if (tableBackground != null) {
            drawRectangle(rect, 0, tableBackground);
        }
        return rect;
    }

    /**
     * Writes the given subreport and its sections.
     */
    void writeSubReport(DSSubReport report, int level, int startYPos) {
        // Unlike elsewhere, a missing Invisible property also skips the subreport; only an
        // explicit false lets it be written.
        Propertiable reportInvisible = report.getPropertyByName("Invisible");
        if (reportInvisible == null || ((Boolean) reportInvisible.getObject()).booleanValue()) {
            return;
        }

        // The offset uses the caller's start position; after that the subreport's own startYPos
        // replaces it for its children.
        offsets.push(new Offset((Offset) offsets.peek(), report.getX(), getY(report, startYPos)));
        startYPos = report.getStartYPos();
        if (sectionStack == null)
            sectionStack = new Stack();
        // This list of sections and groups, including invisible sections, is what attach indexes
        // refer to while this subreport's shapes are measured in getShapeBounds.
        Vector strisc = new Vector();
        sectionStack.push(strisc);

        Vector shapes = new Vector();
        Vector ashapes = new Vector();

        Vector columns = null;
        int reportWidth = 0;
        DSTable table = null;

        // collect all page elements
        int objType;
        JRObjectResult obj;

        Vector children = report.getChildren();
        // Collected in reverse with inserts at index 0, so strisc keeps the children's order.
        for (int i = children.size(); --i >= 0;) {
            obj = (JRObjectResult) children.elementAt(i);
            objType = obj.getObjectType();
            while (objType == 8192) {
                obj = ((DSReference) obj).getRefData();
                objType = obj.getObjectType();
            }

            Propertiable invisible = obj.getPropertyByName("Invisible");
            boolean invisibleFlag = false;
            if (invisible == null)
                invisibleFlag = false;
            else
                invisibleFlag = ((Boolean) invisible.getObject()).booleanValue();

            if (invisibleFlag) {
                // collect all invisible sections, so that the accumulators hold the correct values
                if ((objType & 512) == 512) {
                    strisc.insertElementAt(obj, 0);
                }
            } else {
                if (((objType & 512) == 512) || (obj instanceof DSGroup)) {
                    strisc.insertElementAt(obj, 0);
                } else {
                    if (objType == 23) {
                        ashapes.addElement(obj);
                    } else if (objType == 16385) {
                        table = (DSTable) obj;
                        reportWidth = table.getWidth();
                    }
                }
            }
        }

        Rectangle subReportBound = null;
        // iso is true because the pushed offset already includes the printable area.
        if (table != null) {
            subReportBound = drawTable(table, 0, (Offset) offsets.peek(), true);
            columns = table.getChildren();
        }

        // Only the DSSection entries get style blocks; groups are skipped here.
        int l = strisc.size();
        DSSection se;
        // writes the sections
        while (--l >= 0) {
            Object element = strisc.elementAt(l);
            if (element instanceof DSSection) {
                se = (DSSection) element;
                writeStyleBlock(se, 0, 512, "section" + se.getWidth() + 'x' + se.getHeight() + se.getTemplateIndex() + getSubReportKey(), startYPos);
            }
        }

        //write colum
        if (columns != null) {
            //just draw the column background , cross row
            drawColumns(columns, 0, subReportBound, (Offset) offsets.peek(), true, startYPos);
        }

        // writes all attached shapes
        for (int i = 0; i < ashapes.size(); i++) {
            // Attached shapes are written at the subreport's level, after the column backgrounds
            // and before the table border.
            writeAttachedShape((DSShape) ashapes.elementAt(i), level, 23);
        }

        if (subReportBound != null) {
            if (table != null) {
                boolean bo = ((Boolean) table.getPropertyByName("ShowBorder").getObject()).booleanValue();
                if (bo) {
                    drawRectangle(subReportBound, 0, false);
                }
            }
        }

        // Content is written from the last child to the first; shapes are deferred and written
        // afterwards so they lie over the sections.
        for (int i = children.size(); --i >= 0;) {
            obj = (JRObjectResult) children.elementAt(i);
            objType = obj.getObjectType();
            while (objType == 8192) {
                obj = ((DSReference) obj).getRefData();
                objType = obj.getObjectType();
            }

            Propertiable invisible = obj.getPropertyByName("Invisible");
            boolean invisibleFlag = false;
            if (invisible == null)
                invisibleFlag = false;
            else
                invisibleFlag = ((Boolean) invisible.getObject()).booleanValue();

            if (invisibleFlag) continue;

            if ((objType & 512) == 512)
                writeSection((DSSection) obj, level, startYPos, reportWidth);
            else if ((objType & 16) == 16)
                shapes.addElement(obj);
        }

        // draw the shapes for this report elewhere to assure that they are in foreground
        for (int i = 0; i < shapes.size(); i++) {
            writeShape((DSShape) shapes.elementAt(i), level);
        }
        // Clearing and popping restores the enclosing list for shapes outside this subreport.
        strisc.removeAllElements();
        sectionStack.pop();

        offsets.pop();
    }

    /**
     * For example with template index 2 on top of the stack this returns "sr2"; outside any
     * subreport it returns an empty string, so page-level style names have no suffix.
     */
    String getSubReportKey() {
        if (!templateIndexStack.empty())
            return new StringBuffer().append("sr").append(templateIndexStack.peek()).toString();
        else
            return "";
    }

    // returns false by default
    private boolean isGroupableField(DSField field) {
        // Only type 258 can qualify, through its column description's groupable flag.
        boolean ok = false;

        if (field.getObjectType() == 258)
            ok = ((DSDBField) field).getValue().getColDesc().isGroupable();

        return ok;
    }

    /**
     * The file is first written under the bare name; ImageEncoder.encode returns format bits, and
     * the file is renamed with ".gif" when bit 1 is set or ".jpg" when only bit 2 is set.
     */
    int saveImage(String fileName, Image image) {
        try {
            // With a null image nothing is written and 1 is returned.
            int ifFmt = 1;
            if (image != null) {
                File file = new File(path, fileName);

                // Old files with the same name are deleted so repeated runs into one folder start
                // fresh.
                if (file.exists()) // created for multi run for the same folder
                    file.delete();
                DataOutputStream fout = new DataOutputStream(new FileOutputStream(file));
                try {
                    ImageEncoder ie = new ImageEncoder();
                    ifFmt = ie.encode(image, fout);
                    fout.close();
                } catch (IOException ex) {
                    fout.close();
                    throw ex;
                }

                // Only renamed files are pushed to files; with neither bit set the file keeps its
                // bare name and is not recorded.
                if (((ifFmt & 1) == 1) ||
                        ((ifFmt & 2) == 2)) {
                    String newName = fileName + (((ifFmt & 1) == 1) ? ".gif" : ".jpg");
                    files.push(new StringBuffer().append(path).append(File.separatorChar).append(newName).toString());
                    File newFile = new File(path, newName);
                    if (newFile.exists()) // created for multi run for the same file
                        newFile.delete();
                    file.renameTo(newFile);
                }
            }

            return ifFmt;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Save using the specified format.
     */
    int saveImageWithFormat(String fileName, Image image) {
        try {
            int ifFmt = 1;
            if (image != null) {
                File file = new File(path, fileName);

                if (file.exists()) // created for multi run for the same folder
                    file.delete();
                DataOutputStream fout = new DataOutputStream(new FileOutputStream(file));
                try {
                    ImageEncoder ie = new ImageEncoder();
                    // picFormat 1 writes a single-frame GIF through AnimatedGifEncoder and reports
                    // 1. Format 2 passes 2 to the encoder, and any other value lets the encoder
                    // choose, as in saveImage.
                    switch (picFormat) {
                        case 1:
                            AnimatedGifEncoder e = new AnimatedGifEncoder();
                            e.start(fout);
                            // This cast requires a BufferedImage, which writeChart provides for
                            // format 1.
                            e.addFrame((BufferedImage) image);
                            e.finish();
                            ifFmt = 1;
                            break;
                        case 2:
                            ifFmt = ie.encode(image, fout, 2);
                            break;
                        default:
                            ifFmt = ie.encode(image, fout);
                            break;
                    }
                    fout.close();
                } catch (IOException ex) {
                    fout.close();
                    throw ex;
                }

                // Renaming and recording follow the same bit rules as saveImage.
                if (((ifFmt & 1) == 1) ||
                        ((ifFmt & 2) == 2)) {
                    String newName = fileName + (((ifFmt & 1) == 1) ? ".gif" : ".jpg");
                    files.push(new StringBuffer().append(path).append(File.separatorChar).append(newName).toString());
                    File newFile = new File(path, newName);
                    if (newFile.exists()) // created for multi run for the same file
                        newFile.delete();
                    file.renameTo(newFile);
                }
            }

            return ifFmt;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes the bytes as they are under the given name, replacing an existing file, and records
     * the path.
     */
    void saveBytes(String fileName, byte[] bytes) {
        try {
            File file = new File(path, fileName);

            if (file.exists()) // created for multi run for the same folder
                file.delete();
            FileOutputStream fout = new FileOutputStream(file);
            try {
                fout.write(bytes);
                fout.close();
            } catch (IOException ex) {
                fout.close();
                throw ex;
            }
            // The path is recorded only after a successful write.
            files.push(new StringBuffer().append(path).append(File.separatorChar).append(fileName).toString());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes the style block for the index(es) of the current page.
     * Prints the size information (width, height) for #index[1-2-3-4].
     * If a hyperlink is present without page numbers, the border information is
     * written with #index1 (at the bottom) and, for multi file index, with #index3 (at the top).
     * @param printArea the area of the page
     */
    void writeIndexStyles(Rectangle printArea) {
        StringBuffer buffer = new StringBuffer(512);

        // Nothing is written when there are neither links nor page numbers, which matches
        // writePageLinks writing only a bare anchor.
        if (hyperlink || pageno) {
            int width = convertUnitToPixel(printArea.width);
            int height = convertUnitToPixel(printArea.height);
            // The width of the passed area spans each index, and its height places the bottom
            // indexes in multi file mode.
            int defaultHeight = convertUnitToPixel(ExportToHtml0.INDEXHEIGHT);
            if (hyperlink) {
                // writes the information about #index1
                buffer.append("#index1{\n\tposition:absolute;\n\tleft:0px;");
                // Only multi file mode pins index1 and index2 to the top; single file mode sets
                // the top inline for each page in writePageLinks.
                if (multifile)
                    buffer.append("\n\ttop:0px;");
                buffer
                        .append("\n\twidth:").append(width).append("px;\n\theight:").append(defaultHeight).append(
                                "px;\n\ttext-align:center;");
                if (!this.pageno)// the border will be printed here: it leave some "free" space at the bottom
                    buffer.append("\n\tborder-width:").append(multifile ? "0px" : "1px").append(
                            " 0px 1px 0px;\n\tborder-style:solid;");
                buffer.append("\n}");

                // index3 and index4 are the bottom copies used only in multi file mode, placed at
                // the area height.
                if (multifile) {
                    // writes the information about #index3: it leave some "free" space at the top
                    buffer.append("\n#index3{\n\tposition:absolute;\n\tleft:0px;\n\ttop:").append(
                            height).append("px;\n\twidth:").append(width).append("px;\n\theight:").append(
                            defaultHeight).append("px;\n\ttext-align:center;");
                    if (!this.pageno)
                        buffer.append("\n\tborder-width:1px 0px 0px 0px;\n\tborder-style:solid;");
                    buffer.append("\n}");
                }
            }

            // index2 holds the page number on the right; with both indexes present the border
            // lines come from index2, which is why index1 has one only without page numbers.
            if (this.pageno) {
                if (buffer.length() > 0)
                    buffer.append('\n');
                // writes the information about #index2
                buffer.append("#index2{\n\tposition:absolute;\n\tleft:0px;");
                if (multifile)
                    buffer.append("\n\ttop:0px;");
                buffer.append("\n\twidth:").append(width).append(
                        "px;\n\ttext-align:right;\n\tborder-width:").append(
                        multifile ? "0px" : "1px").append(" 0px 1px 0px;\n\tborder-style:solid;\n}");

                if (multifile)// writes the information about #index4
                    buffer.append("\n#index4{\n\tposition:absolute;\n\tleft:0px;\n\ttop:").append(
                            height).append("px;\n\twidth:").append(width).append("px;\n\ttext-align:right;\n\tborder-width:1px 0px 0px 0px;\n\tborder-style:solid;\n}");
            }

            cssOut.print(buffer.toString());
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the type parameter erases to Throwable, so any throwable, checked
        // or not, leaves unchanged without a throws clause. The method never returns; its
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
