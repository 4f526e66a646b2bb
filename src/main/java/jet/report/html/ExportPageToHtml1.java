/*
 * Publishes one report page as an HTML file whose objects are laid out as cells of a grid table.
 * publish opens path/filename+exp and writes the style header, body and optional back link. It
 * then sizes a BlockContainer to the printable area and has addSection turn each visible section's
 * fields and pictures into cells before the container writes itself out. publish sets the
 * communicator's resolution for the run and restores it afterwards, and it resets imageInfos and
 * pageNames, which addSection needs. The applet helpers turn a chart platform's properties into
 * param tags.
 */
package jet.report.html;


import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.FontSets;
import jet.util.Propertiable;

/**
 * Writes report pages in table layout: the objects become cells of a grid table (see
 * BlockContainer). Made with a DSPage it publishes that one page, e.g. a drill down page, into
 * filename+exp; ExportToHtml1 writes whole reports.
 */
public class ExportPageToHtml1 extends ExportToHtml0 {
    /**
     * Maps an image digest key to its ImageInfo, so an image that appears several times on a page
     * is saved to disk only once; publish recreates it on each call.
     */
    Hashtable imageInfos;
    Stack keyStack;
    Hashtable keyCache = new Hashtable();
    Vector keys = new Vector();
    Hashtable pageKeys = new Hashtable();
    int drillCounter;
    int linkCounter;
    Hashtable hyperlinkTargets = new Hashtable();
    Stack subReportStack;
    Window offscreenWindow;
    /**
     * Passed unchanged to every ImageBlock that addSection creates.
     */
    boolean transparentImages;

    public ExportPageToHtml1(Communicator com, String path, String filename, boolean applet, boolean multifile) {
        super(com, path, filename, applet, multifile);
    }

    public ExportPageToHtml1(Communicator com, DSPage page, String path, String filename, boolean applet,
                             boolean multifile, boolean drillDown, boolean noMargin) {
        // The page-based superclass constructor takes no communicator, so it is stored here for
        // publish to use.
        super(page, path, filename, applet, multifile);
        communicator = com;
        this.drillDown = drillDown;
        this.noMargin = noMargin;
    }

    /**
     * Publishes the page given to the constructor as one table; returns the paths of the files
     * written.
     */
    public Stack publish() throws IOException {
        // The communicator's own resolution is saved so the finally block can restore it. A
        // negative resolution means none was set, so Unit's resolution is used instead.
        int saveres = communicator.getResolution();
        if (resolution < 0) resolution = Unit.getResolution();
        communicator.setResolution(resolution);
        files = new Stack();
        imageInfos = new Hashtable();
        pageNames = new Stack();
        // The top of pageNames prefixes the file names of images saved by addSection.
        pageNames.push(filename);
        FileOutputStream fos = null;
        try {
            Rectangle area = dsPage.getDataStream().getPrintableArea();
            // With noMargin the left margin becomes 0. Otherwise every section is shifted right by
            // area.x and the table is widened by the same amount: area.x=36 and width=540 give a
            // 576-wide table.
            int left = noMargin ? 0 : area.x;
            fos = new FileOutputStream(new File(path, filename + exp));
            out = new PrintWriter(new OutputStreamWriter(fos, communicator.getEncoding()));
            writeStyleHeader(getTitle(filename));
            out.print("#space{\n\tfont-family:Arial;\n\tfont-size:" + getFontSize(Unit.convertPixelToUnit(BASEFONTSIZE)) + "\n}");
            out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0>");
            if (backname != null)
                out.print("\n<a href=\"" + (multifile ? backname + '_' + pageNum + exp : backname + exp + "#" + backname + '_' + pageNum) + "\">" + BACK + "</a>");
            BlockContainer page = new BlockContainer(0, 0, area.width + left, area.height, null, resolution);
            for (int i = 0; i < dsPage.size(); i++) {
                JRObjectResult obj = resolve(dsPage.getObject(i));
                // Bit 512 of the object type marks a section; other top-level objects produce no
                // cells.
                if ((obj.getObjectType() & 512) == 512 && !isInvisible(obj))
                    addSection(page, (DSSection) obj, left);
            }
            page.fillGaps(new Stack());
            page.output("", out);
            writeFooter();
        } finally {
            if (out != null)
                out.close();
            communicator.setResolution(saveres);
            if (fos != null) fos.close();
        }
        // The page's own path is pushed last, so it is on top of the returned stack.
        files.push(new StringBuffer().append(path).append(File.separatorChar).append(filename).append(exp).toString());
        return files;
    }

    /**
     * The fields and pictures of a section as cells of the page table.
     */
    void addSection(BlockContainer page, DSSection section, int left) {
        // dx adds the margin shift from publish to the section's x; children are then placed
        // relative to dx and dy.
        int dx = section.getX() + left;
        int dy = getY(section, 0);
        Vector children = section.getChildren();
        // Children are visited from last to first, so they are added to the page in that order.
        for (int k = children.size(); --k >= 0;) {
            JRObjectResult o = resolve((JRObjectResult) children.elementAt(k));
            if (isInvisible(o)) continue;
            JRVisiableResult v = (JRVisiableResult) o;
            int x = v.getX() + dx;
            // A child's y is taken relative to the section's start position and then offset by the
            // section's own y.
            int y = getY(v, section.getStartYPos()) + dy;
            String background = getBackground(null, o);
            // Bit 256 marks a field. Pictures are matched only by the exact type 128, and any
            // other object yields no cell.
            if ((o.getObjectType() & 256) == 256) {
                DSField field = (DSField) o;
                Font f = FontSets.getFont((String) field.getPropertyByName("FontFace").getObject(),
                        (((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0)
                        | (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0),
                        convertUnitToPixel(((Integer) field.getPropertyByName("FontSize").getObject()).intValue()));
                int align = ((Integer) field.getPropertyByName("Alignment").getObject()).intValue();
                // Alignments below 10 fold to 0..2 by (align-1)%3, so align 5 gives 1 and align 7
                // gives 0; 10 and above pass 3. The text is fitted to the field width in pixels.
                String text = fitString(field.toString(), f, align < 10 ? (align - 1) % 3 : 3, convertUnitToPixel(v.getWidth()));
                // The ampersand is escaped first so the entities added for < and > are not escaped
                // again.
                text = replaceChar(replaceChar(replaceChar(text, '&', "&amp;"), '<', "&lt;"), '>', "&gt;");
                FieldBlock block = new FieldBlock(x, y, v.getWidth(), v.getHeight(), background, null, text, align);
                StringBuffer sb = new StringBuffer(64);
                appendStyleColor(sb, " ", "color", (Color) field.getPropertyByName("Foreground").getObject());
                sb.append(" font-family:").append(getFontName((String) field.getPropertyByName("FontFace").getObject())).append("; font-size:")
                        .append(getFontSize(((Integer) field.getPropertyByName("FontSize").getObject()).intValue()));
                block.setStyle(sb.toString());
                page.add(block);
            } else if (o.getObjectType() == 128) {
                Propertiable p = o.getPropertyByName("PictureName");
                Image image = p == null ? null : (Image) p.getObject();
                // A picture with no image produces no cell.
                if (image == null) continue;
                Integer key = digestMaker.generate(image);
                ImageInfo info = (ImageInfo) imageInfos.get(key);
                if (info == null) {
                    // Image files are named page name + '_' + digest key, so identical images on
                    // one page share a file.
                    info = new ImageInfo(new StringBuffer().append((String) pageNames.peek()).append('_').append(key).toString(), false);
                    info.type = saveImage(info.nextName(), image);
                    imageInfos.put(key, info);
                }
                // The ImageBlock points at the file of the first occurrence, whether just saved or
                // found in imageInfos.
                page.add(new ImageBlock(x, y, v.getWidth(), v.getHeight(), background, info.fileName(), transparentImages, resolution));
            }
        }
    }

    /**
     * The object's own background as "#rrggbb", or the container's when it has none.
     */
    String getBackground(String containerBackground, JRObjectResult obj) {
        Propertiable p = obj.getPropertyByName("Background");
        Color c = p == null ? null : (Color) p.getObject();
        // When the property or its colour is missing, the container background is returned;
        // addSection passes null, so such cells get no background.
        return c == null ? containerBackground : new StringBuffer().append('#').append(getColor(c)).toString();
    }

    /**
     * Each chart property with a value becomes a parameter of the applet block.
     */
    void appendAppletAttributes(StringBuffer sb, DSChartPlatform plt, AppletBlock block) {
        // Property names come from the chart's template, but their values are read from the
        // platform itself.
        Hashtable properties = plt.getTemplate().getProperties();
        for (Enumeration e = properties.keys(); e.hasMoreElements();) {
            String name = e.nextElement().toString();
            Propertiable p = plt.getPropertyByName(name);
            Object value = p == null ? null : p.getObject();
            // Colours are converted with getColor. Null values produce no parameter, and double
            // quotes are escaped so the value stays inside the attribute.
            if (value instanceof Color)
                value = getColor((Color) value);
            if (value != null)
                block.addParameter(new StringBuffer().append("<param name=\"").append(name).append("\" value=\"")
                        .append(replaceChar(value.toString(), '"', "&quot;")).append("\">").toString());
        }
    }

    /**
     * Adds the size and name parameters to the list (when it is made) and writes the whole list
     * into sb.
     */
    void appendAppletParameters(StringBuffer sb, DSChartPlatform plt, Vector parameters) {
        // A null list writes nothing, not even the size parameters.
        if (parameters == null)
            return;
        // Width and height are converted from units to pixels and appended after the parameters
        // already in the list.
        parameters.addElement("<param name=\"width\" value=\"" + convertUnitToPixel(plt.getWidth()) + "\">");
        parameters.addElement("<param name=\"height\" value=\"" + convertUnitToPixel(plt.getHeight()) + "\">");
        for (int i = 0; i < parameters.size(); i++)
            sb.append(parameters.elementAt(i));
    }
}
