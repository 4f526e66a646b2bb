/*
 * Turns the finished pages of a Communicator's data stream into HTML plus a stylesheet. The output
 * is either one combined page or one file per page. publish waits for the engine, walks the pages
 * through a CommEnumeration, and gives each page a root BlockContainer on nodes. Sections, fields,
 * pictures, charts, crosstabs, subreports and user-defined objects become positioned blocks, and
 * the tree is then written to out. Each CSS rule is written once to cssOut and cached in
 * styleCache under a name built from size, template index and subreport suffix; properties that
 * vary per instance are listed in the cached Vector and applied inline by style. The write methods
 * share the offsets, nodes and blockStack stacks, so each must pop exactly what it pushes. Images
 * are deduplicated through imageInfos, and every output file path goes onto files, which publish
 * returns.
 */
package jet.report.html;

import com.mirevo.image.encoder.ImageEncoder;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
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
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.report.util.gif.AnimatedGifEncoder;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.CharBinaryFormat;
import jet.util.FontSets;
import jet.util.Propertiable;

import lombok.SneakyThrows;

/**
 * Inherits the output streams, the caches (styleCache, imageInfos), the stacks (offsets,
 * pageNames, files, keyStack) and the export flags from ExportPageToHtml1. It adds the per-page
 * block layout state declared below.
 */
public class ExportToHtml1 extends ExportPageToHtml1 {
    /**
     * Stack of BlockContainer; the top is the container that new field, image and chart blocks are
     * added to, and write methods that create a background container push and later pop it here.
     */
    Stack nodes;
    /**
     * Collects every background-coloured container or crosstab created while a page is laid out,
     * so writePage can close small gaps between them and then pass them to fillGaps; it is emptied
     * at the end of each page.
     */
    Stack blockStack;
    /**
     * When true, publish zeroes the printable area origin so content starts at the page corner; it
     * is also passed on to the exporters of drill-down pages.
     */
    boolean noMargin = false;
    boolean finish = false;
    boolean dirty = false;
    boolean isPipe = false;
    int blockCount;
    Rectangle printableArea;
    Rectangle area;
    /**
     * Page currently being exported, set in the publish loop; its page number keys drill-down link
     * names and pageKeys lookups.
     */
    DSPage dp;
    /**
     * Maps a full group value key to the anchor suffix of the first page on which that group's
     * section appeared; later pages with the same key leave the entry unchanged.
     */
    Properties groupNames = new Properties();
    /**
     * One-based number of the page being written, kept in step with the local counter in publish.
     */
    int currentPage = 0;

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(ExportToHtml1.class.getName());

    /**
     * Renders a picture whose bytes come from a database column: writes or reuses a border CSS
     * rule, stores the bytes (raw or re-encoded) once per distinct content, and adds an ImageBlock
     * to the current container.
     */
    void writeMediaField(DSPicture pictureObj, int offset){
        Offset os = (Offset)offsets.peek();

        // Coordinates are relative to the innermost pushed Offset, and getY applies the parent's
        // start position so content scrolled in the parent lands in the right place.
        int x = pictureObj.getX() + os.dx;
        int y = getY(pictureObj, offset) + os.dy;

        int w = pictureObj.getWidth();
        int h = pictureObj.getHeight();

        Hashtable ht = pictureObj.getTemplate().getProperties();
        // bor holds the template-level edge properties and borWidth the instance values; the
        // indices map to edges as 0 top, 1 left, 2 bottom, 3 right, as the CSS below shows.
        Propertiable[] bor = new Propertiable[4];
        int[] borWidth = new int[4];
        for(int i = 0; i < 4; i++){
            bor[i] = (Propertiable)ht.get(ExportToHtml0.BORDERLINENAME[i]);
            borWidth[i] = ((Integer)pictureObj.getPropertyByName(ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
        }
        Propertiable shadow = (Propertiable)ht.get("Shadow");
        boolean isShadow = ((Boolean)pictureObj.getPropertyByName("Shadow").getObject()).booleanValue();
        int shadowSize = PainterConstants.DEFAULT_SHADOW_WIDTH;
        int gap = ((Integer)pictureObj.getPropertyByName("BorderWidth").getObject()).intValue();

        // A shadow fixed in the template shrinks the box before the rule name is built, so the
        // name carries the reduced size; a shadow that varies per instance shrinks it only after
        // the rule is cached.
        if(!shadow.isChangeByOther() && isShadow){
            w -= shadowSize;
            h -= shadowSize;
        }

        String name;
        short tempIdx = pictureObj.getTemplateIndex();
        // The rule name encodes size, template index and subreport suffix; for example width 120,
        // height 40 and template 3 inside subreport template 2 give "mediafield120x403sr2".
        name = new StringBuffer().append("mediafield").append(w).append('x').append(h).append(tempIdx).
            append(getTemplateSuffix()).toString();

        // A null Vector means this name has not been seen in the current stylesheet; afterwards
        // the cached Vector lists which properties must be written inline for each instance.
        Vector v = (Vector)styleCache.get(name);

        if(v == null){
            v = new Vector();
            StringBuffer sb = new StringBuffer(128);
            // A rule is printed only when some edge has a border; otherwise an empty Vector is
            // cached, and the block below then gets no id.
            if(borWidth[0] != 0 || borWidth[1] != 0 || borWidth[2] != 0 || borWidth[3] != 0){
                sb.append("\n#").append(name).append('{');
                // If the colour, the width or any single edge can differ between instances, the
                // shared rule gets no border at all and the marker "BorderWidth" makes style write
                // the whole border inline.
                if(((Propertiable)ht.get("BorderColor")).isChangeByOther()||
                   ((Propertiable)ht.get("BorderWidth")).isChangeByOther()||
                   bor[0].isChangeByOther()||
                   bor[3].isChangeByOther()||
                   bor[2].isChangeByOther()||
                   bor[1].isChangeByOther()
                    ){
                   v.addElement("BorderWidth");
                }else{
                int borWdith = convertUnitToPixel(((Integer)pictureObj.getPropertyByName("BorderWidth").
                                                   getObject()).intValue());

                    sb.append("\n\tborder-color:#").append(ExportToHtml0.getColor((Color)((Propertiable)ht.get("BorderColor")).getObject())).append(';');
                    // Each side gets the common pixel width or 0, and border-style lists top,
                    // right, bottom, left; borWidth {1,0,1,0} gives "solid none solid none".
                    sb.append("\n\tborder-top-width:").append(borWidth[0] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-right-width:").append(borWidth[3] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-bottom-width:").append(borWidth[2] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-left-width:").append(borWidth[1] != 0 ? borWdith : 0).append("px;");
                    sb.append(
                        new StringBuffer().append("\n\tborder-style:").append(borWidth[0] != 0 ? "solid" : "none").
                            append(borWidth[3] != 0 ? " solid" : " none").
                            append(borWidth[2] != 0 ? " solid" : " none").
                            append(borWidth[1] != 0 ? " solid" : " none").toString()).append(';');
                }
                sb.append("\n}");
                cssOut.print(sb.toString());
            }
            styleCache.put(name, v);
        }

        // Second half of the shadow rule: a per-instance shadow shrinks only this block, not the
        // name of the shared rule.
        if(shadow.isChangeByOther() && isShadow){
            w -= shadowSize;
            h -= shadowSize;
        }

        String imgSrc = "";
        // The cell is looked up by the column named in the ColumnName property; a null cell ends
        // the method without adding any block.
        DbBinary db = (DbBinary)pictureObj.getRecord().getCell((String)pictureObj.getPropertyByName("ColumnName").getObject());
        if(db.isNull()) return;

        byte[] bs = db.get();
        // The digest of the bytes keys imageInfos, so identical images anywhere in the export are
        // written once and then referenced by file name.
        Integer key = digestMaker.generate(bs);

        ImageInfo imgInfo = (ImageInfo)imageInfos.get(key);
        if(imgInfo == null){
            imgInfo = new ImageInfo(new StringBuffer().
                                    append((String)pageNames.peek()).append('_').append(key).toString(), true);

            // media type 0: image, 1: bitmap, 2: other (detected from the leading bytes)
            int mediaType = ((Integer)pictureObj.getPropertyByName("MediaType").getObject()).intValue();
            // Media type 2 is resolved from the leading bytes: "BM" becomes a bitmap; "GIF" and
            // the JPEG start bytes FF D8 FF become directly writable images with imgInfo.type 1 or
            // 2.
            if(bs != null && bs.length > 0){
                if(mediaType == 2){
                   if(bs.length > 1 && bs[0] == 'B' && bs[1] == 'M') mediaType = 1;
                   else
                    if(bs.length > 2 && bs[0] == 'G' && bs[1] == 'I' && bs[2] == 'F') {
                        mediaType = 0;
                        imgInfo.type = 1;
                    } else
                        if(bs.length > 2 && bs[0] == (byte)0xFF && bs[1] == (byte)0xD8 && bs[2] == (byte)0xFF){
                            mediaType = 0;
                            imgInfo.type = 2;
                        }
                }
                // Directly writable bytes are saved unchanged; the extension is .gif when the data
                // begins with "GIF" and .jpg otherwise.
                if(mediaType == 0){
                    imgSrc = new StringBuffer().append(imgInfo.nextName()).
                        append((bs[0] == 'G' && bs[1] == 'I' && bs[2] == 'F') ? ".gif" : ".jpg").toString();
                    saveBytes(imgSrc, bs);
                }else
                if(mediaType == 1){
                    // A bitmap is decoded by BitmapReader into an AWT Image, and the MediaTracker
                    // wait lets saveImage encode the fully produced image; saveImage returns the
                    // format bits kept in imgInfo.type.
                    MediaTracker mediaTracker = new MediaTracker(frame);

                    Image im = null;
                    BitmapReader bmp = BitmapReader.loadFromBMP(
                    new DataInputStream(new ByteArrayInputStream(bs)));
                    if(bmp != null){
                        im = Toolkit.getDefaultToolkit().createImage(bmp.getMemImgSrc());
                        if(im != null){
                            mediaTracker.addImage(im, 0);
                            try{
                                // An interrupt ends the wait early; the image is still passed to
                                // saveImage.
                                mediaTracker.waitForID(0);
                            }catch(InterruptedException e){}

                            imgInfo.type = saveImage(imgInfo.nextName(), im);
                            imgSrc = imgInfo.fileName();
                        }
                    }
                }
            }
            // The entry is stored even when no file was produced, and a later picture with the
            // same bytes then takes imgInfo.fileName() as its source.
            imageInfos.put(key, imgInfo);
        }else if(imgInfo != null) imgSrc = imgInfo.fileName();

        // A block is added only when a source name exists, so a new picture whose media type
        // matched nothing produces no output.
        if(imgSrc.length() > 0){
            BlockContainer c = (BlockContainer)nodes.peek();
            String alt = (String)pictureObj.getPropertyByName("Alt").getObject();
            // A missing or empty Alt text falls back to the image file name.
            if(alt == null || alt.length() == 0) alt = imgInfo.fileName();
            ImageBlock block = new ImageBlock(x, y, w, h, getBackground(c.bgColor, pictureObj), imgSrc, transparentImages, alt, resolution);
            c.add(block);

            StringBuffer sb = new StringBuffer(128);
            // Per-instance properties go into an inline style. The id that links the block to its
            // shared rule is set only when borders exist, because only then was a rule printed.
            style(sb, pictureObj, v, borWidth);
            if(sb.length() > 0) block.setStyle(sb.toString());
            if(borWidth[0] != 0 || borWidth[1] != 0 || borWidth[2] != 0 || borWidth[3] != 0){
                block.setId(name);
            }
        }
    }
    /**
     * Renders a text field as a FieldBlock. It writes or reuses the shared CSS rule, wraps the
     * text in a link when the field points to another page or an external target, and splits the
     * text into HTML lines.
     */
    void writeField(DSField field, int objectType, int offset) {
        int fieldType = -1;

        Offset os = (Offset)offsets.peek();

        int x = field.getX() + os.dx;
        int y = getY(field, offset) + os.dy;

        int w = field.getWidth();
        int h = field.getHeight();

        Hashtable ht = field.getTemplate().getProperties();
        int[] borWidth = new int[4];
        Propertiable[] bor = new Propertiable[4];

        for(int i = 0; i < 4; i++){
            bor[i] = (Propertiable)ht.get(ExportToHtml0.BORDERLINENAME[i]);
            borWidth[i] = ((Integer)field.getPropertyByName(
                ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
        }

        Propertiable shadow = (Propertiable)ht.get("Shadow");
        boolean isShadow = ((Boolean)field.getPropertyByName("Shadow").getObject()).booleanValue();
        int shadowSize = PainterConstants.DEFAULT_SHADOW_WIDTH;

        // Same shadow rule as for media fields: a template-fixed shadow is folded into the rule
        // name, while a per-instance shadow shrinks only this block after the rule is cached.
        if(!shadow.isChangeByOther() && isShadow){
            w -= shadowSize;
            h -= shadowSize;
        }

        String name = new StringBuffer().append("field").append(w).append('x').append(h).append(field.getTemplateIndex()).
            append(getTemplateSuffix()).toString();

        Vector v = (Vector)styleCache.get(name);
        // A new rule sets each style property fixed in the template; any property that can change
        // per instance is recorded in v and written inline later by style.
        if(v == null) {
            v = new Vector();
            StringBuffer sb = new StringBuffer(256);
            sb.append("\n#").append(name).append('{');

            Propertiable fColor = (Propertiable)ht.get("Foreground");
            if(!fColor.isChangeByOther()){
                appendStyleColor(sb, "\n\t", "color", (Color)fColor.getObject());
            }else{
                v.addElement("Foreground");
            }

            Propertiable bColor = (Propertiable)ht.get("Background");
            if(!bColor.isChangeByOther()){
                appendStyleColor(sb, "\n\t", "background-color", (Color)bColor.getObject());
            }else{
                v.addElement("Background");
            }

            int style = 0;
            Propertiable fontName = (Propertiable)ht.get("FontFace");
            if(!fontName.isChangeByOther()){
                String fn = ExportToHtml0.getFontName((String)fontName.getObject());
                sb.append("\n\tfont-family:").append(fn).append(';');
                // A font face that itself carries a style yields bold or italic from the face;
                // when getFontStyle returns -1, the separate Bold and Italic properties decide
                // instead.
                style = ExportToHtml0.getFontStyle((String)fontName.getObject());
                if(style != -1){
                    if((style & Font.BOLD) == Font.BOLD)
                        sb.append("\n\tfont-weight:bold;");
                    if((style & Font.ITALIC) == Font.ITALIC)
                        sb.append("\n\tfont-style:italic;");
                }
            }else{
                v.addElement("FontFace");
                // With a per-instance font face, style stays 0, so Bold and Italic are neither
                // written into the rule nor recorded in v.
                style = 0;
            }

            Propertiable fontSize = (Propertiable)ht.get("FontSize");
            if(!fontSize.isChangeByOther()){
                sb.append("\n\tfont-size:").append(getFontSize(((Integer)fontSize.getObject()).intValue()));
            }else{
                v.addElement("FontSize");
            }
            if(style == -1){
                Propertiable bold = (Propertiable)ht.get("Bold");
                if(!bold.isChangeByOther()){
                    if(((Boolean)bold.getObject()).booleanValue()){
                        sb.append("\n\tfont-weight:bold;");
                    }
                }else{
                    v.addElement("Bold");
                }

                Propertiable italic = (Propertiable)ht.get("Italic");
                if(!italic.isChangeByOther()){
                    if(((Boolean)italic.getObject()).booleanValue()){
                        sb.append("\n\tfont-style:italic;");
                    }
                }else{
                    v.addElement("Italic");
                }
            }

            boolean strikeOut = false;
            Propertiable linethrough = (Propertiable)ht.get("StrikeOut");
            if(!linethrough.isChangeByOther()){
                if(((Boolean)linethrough.getObject()).booleanValue()){
                    sb.append("\n\ttext-decoration:line-through;");
                    strikeOut = true;
                }
            }else{
                v.addElement("StrikeOut");
            }

            Propertiable underline = (Propertiable)ht.get("Underline");
            if(!underline.isChangeByOther()){
                if(((Boolean)underline.getObject()).booleanValue()){
                    // When line-through was just written, its closing ';' is replaced by a space
                    // so the result is the single declaration "text-decoration:line-through
                    // underline;".
                    if(strikeOut){
                        sb.setCharAt(sb.length() - 1, ' ');
                        sb.append("underline;");
                    }else{
                        sb.append("\n\ttext-decoration:underline;");
                    }
                }
            }else{
                v.addElement("Underline");
            }

            Propertiable align = (Propertiable)ht.get("Alignment");
            if(!align.isChangeByOther()){
                int align_t = ((Integer)align.getObject()).intValue();
                int align_c;
                // Alignment codes below 10 reduce to (code - 1) % 3, so 1 gives 0, 2 gives 1, 3
                // gives 2 and 4 gives 0 again; codes of 10 and above give 3. Index 0 emits
                // nothing, and index 3 also adds white-space:nowrap.
                if(align_t < 10)
                    align_c = (align_t - 1) % 3;
                else
                    align_c = 3;
                if (align_c > 0) {
                    sb.append("\n\ttext-align:").append(ExportToHtml0.alignments[align_c]).append(';');
                    if(align_c == 3)
                        sb.append("\n\twhite-space:nowrap;");
                }
            }else{
                v.addElement("Alignment");
            }

            if (borWidth[0] != 0 || borWidth[1] != 0 || borWidth[2] != 0 || borWidth[3] != 0) {
                if(((Propertiable)ht.get("BorderColor")).isChangeByOther()||
                   ((Propertiable)ht.get("BorderWidth")).isChangeByOther()||
                   bor[0].isChangeByOther()||
                   bor[3].isChangeByOther()||
                   bor[2].isChangeByOther()||
                   bor[1].isChangeByOther()
                ){
                   v.addElement("BorderWidth");
                }else{
                    int borWdith = convertUnitToPixel(((Integer)field.getPropertyByName("BorderWidth").
                                                       getObject()).intValue());

                    sb.append("\n\tborder-color:#").append(ExportToHtml0.getColor((Color)((Propertiable)ht.get("BorderColor")).getObject())).append(';');
                    sb.append("\n\tborder-top-width:").append(borWidth[0] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-right-width:").append(borWidth[3] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-bottom-width:").append(borWidth[2] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-left-width:").append(borWidth[1] != 0 ? borWdith : 0).append("px;");
                    sb.append(
                        new StringBuffer().append("\n\tborder-style:").append(borWidth[0] != 0 ? "solid" : "none").
                            append(borWidth[3] != 0 ? " solid" : " none").
                            append(borWidth[2] != 0 ? " solid" : " none").
                            append(borWidth[1] != 0 ? " solid" : " none").
                            toString()).append(';');
                }
            }

            sb.append("\n}");

            cssOut.print(sb.toString());

            styleCache.put(name, v);
        }

        if(shadow.isChangeByOther() && isShadow){
            w -= shadowSize;
            h -= shadowSize;
        }

        // The field's HTML is built in sb: an optional opening anchor, the text lines, then the
        // closing anchor. Any pagenum other than -1 means an anchor was opened.
        StringBuffer sb = new StringBuffer(512);
        int pagenum = -1;

        // ce exists only while publish is running; getPageNumber reports the exported page the
        // field links to, or -1 for none.
        if (ce != null)
            pagenum = getPageNumber(ce.getCurrentCommunicator(), field);

        if (pagenum != -1) {
            // Several files link to a page file such as filename "rep", page 3 gives "rep_3" plus
            // exp; a single file links to the in-page anchor "#rep_3" written by writeNavigation.
            if (multifile) {
                sb.append("<a href=\"").append(filename).append('_').append(pagenum).append(exp);
            } else {
                sb.append("<a href=\"#").append(filename).append('_').append(pagenum);
            }
            sb.append("\">");
        } else if(field.getLinkComm() == -1){
            String link = ce == null ? null :
            ce.getCurrentCommunicator().getLinkedInfo(field.getLinkCondition());
            if(link != null){
                sb.append("<a href=\"").append(replaceChar(link, '"', "&quot;")).append("\">");
                pagenum = 0;
            }
        }

        String data = field.toString();
        // A pixel-sized font with the instance's bold and italic flags is built so writeString can
        // measure and fit the text to the column width.
        Font f = FontSets.getFont((String)field.getPropertyByName("FontFace").getObject(),
            (((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0) |
            (((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0),
            convertUnitToPixel(((Integer)field.getPropertyByName("FontSize").getObject()).intValue()));
        int align = ((Integer)field.getPropertyByName("Alignment").getObject()).intValue();
        boolean transWhileToHtml = ((Boolean)field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

        // Three text paths: fields usable as text objects are written whole; fields with
        // precomputed line breaks are written line by line; other fields are written as one
        // string, except the comma-split case.
        if(field.isTextobjFieldable()){
            writeString(sb, data, f, align, w, transWhileToHtml);
        }else{
            // Each pos entry is {start, length} into the adjusted string; lines from getStartLine
            // to the smaller of getEndLine and the last entry are emitted, with a <br> after each
            // line except pos's final entry.
            int[][] pos = field.getLineBreakPos();
            if(pos != null){
                int start = field.getStartLine();
                if (start >= 0) {
                    String s = Painter.adjustString(data);
                    int end = field.getEndLine();
                    for(int i = start; i <= Math.min(pos.length - 1, end); i++){
                        // If a break position does not fit the string, the first requested line
                        // falls back to the whole string as a single line; a later line that fails
                        // is left out.
                        try{
                            writeString(sb, s.substring(pos[i][0], pos[i][0] + pos[i][1]), f, align, w, transWhileToHtml, start == end);
                            if(i != pos.length -1) sb.append("<br>");
                        }catch(Exception e){
                            if (start == i) writeString(sb, s, f, align, w, transWhileToHtml, true);
                        }
                    }
                }
            }else{
                // db field (260) of field type 14: one line per comma separated part
                if (field.getObjectType() == 260 && ((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14) {
                    boolean start = true;
                    int dot = -1;
                    // Each part keeps its trailing comma: "a,b,c" becomes "a,", <br>, "b,", <br>,
                    // "c".
                    while ((dot = data.indexOf(',')) != -1){
                        if (!start) sb.append("<br>"); else start = false;
                        ++ dot;
                        writeString(sb, data.substring(0,dot), f, align, w, transWhileToHtml);
                        data = data.substring(dot);
                    }
                    if (data.length()>0){
                        if (!start) sb.append("<br>"); else start = false;
                        writeString(sb, data, f, align, w, transWhileToHtml);
                    }
                } else {
                    writeString(sb, data, f, align, w, transWhileToHtml);
                }
            }
        }
        if(pagenum != -1){
            sb.append("</a>");
        }

        BlockContainer c = (BlockContainer)nodes.peek();
        String background = getBackground(c.bgColor, field);
        // An empty field still becomes a block when its background differs from the container's.
        // The test compares string references, so the block is skipped only when getBackground
        // returns the container's own string.
        if(sb.length() != 0 || c.bgColor != background){
            FieldBlock block = new FieldBlock(x, y, w, h, background, name, sb.toString(), align);
            c.add(block);

            // The same buffer is reused for the inline style, and setStyle is called only when
            // some per-instance property produced text.
            sb = new StringBuffer(128);
            style(sb, field, v, borWidth);
            if(sb.length() > 0) block.setStyle(sb.toString());
        }
    }

    /**
     * Writes inline CSS for each property name that the cached rule left open, taking values from
     * the instance. Names arrive in the order they were recorded, so StrikeOut always precedes
     * Underline and the two can merge into one text-decoration.
     */
    void style(StringBuffer sb, JRObjectResult res, Vector style, int[] borWidth){
        boolean strikeOut = false;
        for(int i = 0; i < style.size(); i++){
            String name = (String)style.elementAt(i);
            if(name.equals("Background")){
                appendStyleColor(sb, " ", "background-color", (Color)res.getPropertyByName(name).getObject());
            }else if(name.equals("Foreground")){
                appendStyleColor(sb, " ", "color", (Color)res.getPropertyByName(name).getObject());
            } else if(name.equals("FontFace")){
                String fn = ExportToHtml0.getFontName((String)res.getPropertyByName("FontFace").getObject());
                sb.append("\n\tfont-family:").append(fn).append(';');
                int style1 = ExportToHtml0.getFontStyle((String)res.getPropertyByName("FontFace").getObject());
                if(style1 != -1){
                    if((style1 & Font.BOLD) == Font.BOLD)
                        sb.append("\n\tfont-weight:bold;");
                    if((style1 & Font.ITALIC) == Font.ITALIC)
                        sb.append("\n\tfont-style:italic;");
                }
            }else if(name.equals("FontSize")){
                // Inline declarations mostly use a single space as separator; the font-family and
                // nowrap parts use newline and tab, which is equally valid inside a style
                // attribute.
                sb.append(" font-size:").append(getFontSize(((Integer)res.getPropertyByName(name).getObject()).intValue()));
            }else if(name.equals("Bold")){
                if(((Boolean)res.getPropertyByName(name).getObject()).booleanValue()){
                    sb.append(" font-weight:bold;");
                }
            }else if(name.equals("Italic")){
                if(((Boolean)res.getPropertyByName(name).getObject()).booleanValue()){
                    sb.append(" font-style:italic;");
                }
            }else if(name.equals("StrikeOut")){
                if(((Boolean)res.getPropertyByName(name).getObject()).booleanValue()){
                    sb.append(" text-decoration:line-through;");
                    strikeOut = true;
                }
            } else if(name.equals("Underline")){
                if(((Boolean)res.getPropertyByName(name).getObject()).booleanValue()){
                    if(strikeOut){
                        sb.setCharAt(sb.length() - 1, ' ');
                        sb.append("underline;");
                    } else
                        sb.append(" text-decoration:underline;");
                }
            } else if(name.equals("Alignment")){
                int align_t = ((Integer)res.getPropertyByName(name).getObject()).intValue();
                int align_c;
                if(align_t < 10)
                    align_c = (align_t - 1) % 3;
                else
                    align_c = 3;
                if (align_c > 0) {
                    sb.append(" text-align:").append(ExportToHtml0.alignments[align_c]).append(';');
                    if(align_c == 3)
                        sb.append("\n\twhite-space:nowrap;");
                }
            }else if(name.equals("BorderWidth")){
                // appendBorder takes top, left, bottom, right, which matches borWidth indices 0 to
                // 3 directly; each side gets the instance width in pixels or 0.
                int borWdith = convertUnitToPixel(((Integer)res.getPropertyByName("BorderWidth").getObject()).
                    intValue());
                appendBorder(sb, " ", (Color)res.getPropertyByName("BorderColor").getObject(),
                    borWidth[0] != 0 ? borWdith : 0,
                    borWidth[1] != 0 ? borWdith : 0,
                    borWidth[2] != 0 ? borWdith : 0,
                    borWidth[3] != 0 ? borWdith : 0
                    );
            }
        }
    }

    /**
     * Lays out one page. Group anchors are recorded, visible sections are written into the root
     * container on top of nodes, and the collected background blocks are aligned and passed to
     * fillGaps.
     */
    void writePage(DSPage p){
        // When every page embeds its own stylesheet, the cache restarts per page so each page's
        // CSS again contains every rule it references.
        if(multifile && embed) styleCache = new Hashtable();
        // pages maps drill-down file names to their pages; it holds only the drill-down pages of
        // the current page.
        pages.clear();
        for (int k = 0; k < p.size(); k++) {
            JRObjectResult o = p.getObject(k);
            if(o.getObjectType() == 519){
                Propertiable prop = o.getPropertyByName("Invisible");
                boolean isInvisible = prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
            }
        }

        for (int k = 0; k < p.size(); k++) {
            JRObjectResult o = p.getObject(k);
            int objectType = o.getObjectType();
            // resolve references
            while (objectType == 8192) {
                o = ((DSReference)o).getRefData();
                objectType = o.getObjectType();
            }
            // Objects with bit 0x200 set are sections. Their full group value key is registered
            // once, pointing to "_4" in multifile mode or "rep_4" for filename "rep" on page 4.
            if ((objectType & 0x200) == 512) {
                String key = getFullGroupValue((DSSection) o, new StringBuffer().append(filename).append("_group").toString());
                if (key != null && !groupNames.containsKey(key)) {
                    if (multifile) {
                        groupNames.put(key, new StringBuffer().append("_").append(this.currentPage).toString());
                    } else {
                        groupNames.put(key, new StringBuffer().append(filename).append("_").append(this.currentPage).toString());
                    }
                }
            }

            Propertiable prop = o.getPropertyByName("Invisible");
            boolean isInvisible = prop == null ? false : ((Boolean) prop.getObject()).booleanValue();
            // writeSection returns its own background container, or null when the section has no
            // background; the result is merged into the container currently on top.
            if (!isInvisible) {
                if ((objectType & 0x200) == 512) {
                    BlockContainer bc = writeSection((DSSection) o, 0);
                    ( (BlockContainer) nodes.peek()).merge(bc);
                }
            }
        }

        // close small gaps between adjacent background blocks
        int size = blockStack.size();
        // Visits every pair of collected blocks once, from the last index down to 1 against all
        // lower indices, and compares them in all four directions.
        while (--size > 0) {
            Block block = (Block)blockStack.elementAt(size);
            for (int k = size; --k >= 0; ) {
                Block block1 = (Block)blockStack.elementAt(k);
                // bgap is the distance in units between one block's right edge and the other's
                // left edge, and gap the same in pixels. When bgap lies between 0 and
                // Block.HALF_GRID, the earlier block is widened by the pixel gap. For example, x 0
                // and width 50 followed by x 51 gives a gap of 1 and a width of 51.
                int bgap = block.ux - (block1.ux + block1.unitWidth);
                int gap = block.x - (block1.x + block1.width);
                if (bgap >= 0 && bgap <= Block.HALF_GRID) {
                    block1.width += gap;
                } else if (bgap <= 0 && bgap >= Block.HALF_GRID) {
                    block.x += gap;
                    block.width -= gap;
                }

                // Same test with the roles swapped, for a block lying to the left of the other.
                bgap = block1.ux - (block.ux + block.unitWidth);
                gap = block1.x - (block.x + block.width);
                if (bgap >= 0 && bgap <= Block.HALF_GRID) {
                    block.width += gap;
                } else if (bgap <= 0 && bgap >= Block.HALF_GRID) {
                    block1.x += gap;
                    block1.width -= gap;
                }

                // Vertical version of the check: a small unit gap between a lower block and an
                // upper one grows the upper block's height by the pixel gap.
                bgap = block.uy - (block1.uy + block1.unitHeight);
                gap = block.y - (block1.y + block1.height);
                if (bgap >= 0 && bgap <= Block.HALF_GRID) {
                    block1.height += gap;
                } else if (bgap <= 0 && bgap >= Block.HALF_GRID) {
                    block.y += gap;
                    block.height -= gap;
                }

                bgap = block1.uy - (block.uy + block.unitHeight);
                gap = block1.y - (block.y + block.height);
                if (bgap >= 0 && bgap <= Block.HALF_GRID) {
                    block.height += gap;
                } else if (bgap <= 0 && bgap >= Block.HALF_GRID) {
                    block1.y += gap;
                    block1.height -= gap;
                }
            }
        }

        ((BlockContainer)nodes.peek()).fillGaps(blockStack);
        blockStack.removeAllElements();
    }
    /**
     * drillDown makes groupable fields in group headers and footers link to separately exported
     * drill-down pages.
     */
    public ExportToHtml1(Communicator communicator, String path, String filename,
                             boolean multifile, boolean pageNum, boolean drillDown) {
            super(communicator, path, filename, multifile, pageNum);
            this.drillDown = drillDown;
    }

    /**
     * noMargin places content at the page corner instead of the printable area origin.
     */
    public ExportToHtml1(Communicator communicator, String path, String filename,
                             boolean multifile, boolean pageNum, boolean drillDown, boolean noMargin) {
            super(communicator, path, filename, multifile, pageNum);
            this.drillDown = drillDown;
            this.noMargin = noMargin;
    }

    public ExportToHtml1(Communicator communicator, String path, String filename,
        boolean multifile, boolean pageNum) {
        super(communicator, path, filename, multifile, pageNum);
    }

    /**
     * transparentImages is passed on to every ImageBlock this exporter creates.
     */
    public ExportToHtml1(Communicator communicator, String path, String filename,
                             boolean multifile, boolean pageNum, boolean drillDown, boolean noMargin, boolean transparentImages) {
            super(communicator, path, filename, multifile, pageNum);
            this.drillDown = drillDown;
            this.noMargin = noMargin;
            this.transparentImages = transparentImages;
    }

    /**
     * Writes the navigation bar before or after a page. It holds First/Prev links when not on page
     * 1, Next/Last links when before the last page, and optionally "N of M" and an evaluation
     * notice. Horizontal rules of the given pixel width are placed around it.
     */
    void writeNavigation(int pagenum, boolean header, int width){
        StringBuffer sb = new StringBuffer(512);
        // Writing several files forces both links and page numbers on, since each file needs its
        // own way to reach the others.
        if(multifile){
            hyperlink = true;
            pageno = true;
        }
        if(hyperlink || pageno || dataStream.ie() == 1){
            if(multifile){
                // Every page file gets the bar at top and bottom: the footer bar is preceded by a
                // rule and the header bar followed by one.
                if (!header) sb.append("\n\n<hr noshade align=\"center\" size=1 width=").
                             append(width).append('>');
                             else sb.append('\n');

                sb.append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").
                             append(width).append(">\n\t<tr>");

                if(hyperlink){
                    if (pagenum != 1) {
                        sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").
                                     append(filename).append("_1").append(exp).append("\">").
                                     append(ExportToHtml0.FIRST).append("</a></td>");
                        sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").
                                     append(filename).append('_').append(pagenum - 1).append(exp).
                                     append("\">").
                                     append(ExportToHtml0.PREV).append("</a></td>");
                    }
                    if (pagenum < pageCount) {
                        sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").
                                     append(filename).append('_').append(pagenum + 1).append(exp).
                                     append("\">").
                                     append(ExportToHtml0.NEXT).append("</a></td>");
                        sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").
                                     append(filename).append('_').append(pageCount).append(exp).
                                     append("\">").
                                     append(ExportToHtml0.LAST).append("</a></td>");
                    }
                }
                // When dataStream.ie() returns 1, an extra right-aligned cell with the evaluation
                // text is added.
                if(dataStream.ie() == 1){
                    sb.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");
                }
                if(pageno){
                    sb.append("\n\t\t<td align=\"right\" valign=\"middle\">").append(pagenum).append("&nbsp;of&nbsp;").
                       append(pageCount).append("&nbsp;&nbsp;&nbsp;</td>");
                }
                sb.append("\n\t</tr>\n</table>");

                if (header) sb.append("\n<hr noshade align=\"center\" size=1 width=").
                              append(width).append('>');
            } else{
                // In one combined file, the bars run between pages, so the header of page 1 gets
                // no rule above it; for page 3 of 5 the header is preceded by a rule and followed
                // by one.
                if (!header || pagenum > 1) sb.append("\n\n<hr noshade align=\"center\" size=1 width=").
                                            append(width).append('>');
                else sb.append('\n');

                sb.append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").
                             append(width).append(">\n\t<tr>");

                if(hyperlink){
                    if (pagenum != 1) {
                        sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").
                            append(filename).append("_1\"");
                        // Without page numbers, the page anchor name is attached to the First
                        // link, or to the Next link on page 1, so links to "#filename_N" still
                        // have a target.
                        if(!pageno) sb.append("name=\"").append(pageNames.peek()).append('"');
                        sb.append('>').append(ExportToHtml0.FIRST).append("</a></td>");
                        sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").
                            append(filename).append('_').append(pagenum - 1).append("\">").
                            append(ExportToHtml0.PREV).append("</a></td>");
                    }
                    if (pagenum < pageCount) {
                        sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").
                            append(filename).append('_').append(pagenum + 1).append('"');
                        if(!pageno && pagenum==1) sb.append("name=\"").append(pageNames.peek()).append('"');
                        sb.append('>').append(ExportToHtml0.NEXT).append("</a></td>");

                    sb.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").
                        append(filename).append('_').append(pageCount).append("\">").
                        append(ExportToHtml0.LAST).append("</a></td>");
                    }
                }
                if(dataStream.ie() == 1){
                    sb.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");
                }
                if(pageno){
                    // With page numbers, the "N of M" cell carries the page anchor, the target of
                    // links such as "#rep_3".
                    sb.append("\n\t\t<td align=\"right\" valign=\"middle\"><a name=\"").
                    append(pageNames.peek()).append("\">").
                        append(pagenum).append("&nbsp;of&nbsp;").
                        append(pageCount).append("</a>&nbsp;&nbsp;&nbsp;</td>");
                }
                sb.append("\n\t</tr>\n</table>");

                // A rule after the bar separates a header from its page, or a footer from the next
                // page's header; the last footer gets none.
                if (header || pagenum < pageCount) sb.append("\n<hr noshade align=\"center\" size=1 width=").
                              append(width).append('>');
            }
        } else {
            // Without a bar, a single combined file still needs the page anchor so internal links
            // resolve.
            if(!multifile) sb.append("<a name=\"").append(pageNames.peek()).append("\"></a>");
        }
        if(sb.length() > 0) out.print(sb.toString());
    }

    // mode 0: keep order, 1: ascending, 2: descending
    private int[] sort(Object[] values, int mode) {
        int[] idx = null;
        if (values != null) {
            boolean changed = true;
            int size = values.length;
            idx = new int[size];
            for (int i = 0; i < size; i++)idx[i] = i;
            if (mode == 0) {
                return idx;
            }
            int tmp;
            int bigger;
            while (changed) {
                changed = false;
                for (int i = 0; i < size - 1; i++) {
                    bigger = ((DbValue)values[idx[i]]).compareTo( (DbValue)values[idx[i + 1]]);
                    if ( (mode == 1 && bigger == 1) ||
                         (mode == 2 && bigger == -1)) {
                        tmp = idx[i];
                        idx[i] = idx[i + 1];
                        idx[i + 1] = tmp;
                        changed = true;
                    }
                }
            }
        }
        return idx;
    }

    /**
     * Variant of writeField for drill-down fields: the same rule naming without a background
     * colour, and the text is always wrapped in an anchor. The anchor points to a linked page, to
     * a numbered url, or to the drill-down file name plus exp.
     */
    void writeLinkedField(DSField field, int objectType, int offset, String file) {
        int fieldType = -1;

        Offset os = (Offset)offsets.peek();

        int x = field.getX() + os.dx;
        int y = getY(field, offset) + os.dy;

        int w = field.getWidth();
        int h = field.getHeight();

        Hashtable ht = field.getTemplate().getProperties();
        int[] borWidth = new int[4];
        Propertiable[] bor = new Propertiable[4];

        for(int i = 0; i < 4; i++){
            bor[i] = (Propertiable)ht.get(ExportToHtml0.BORDERLINENAME[i]);
            borWidth[i] = ((Integer)field.getPropertyByName(
                ExportToHtml0.BORDERLINENAME[i]).getObject()).intValue();
        }

        Propertiable shadow = (Propertiable)ht.get("Shadow");
        boolean isShadow = ((Boolean)field.getPropertyByName("Shadow").getObject()).booleanValue();
        int shadowSize = PainterConstants.DEFAULT_SHADOW_WIDTH;

        // Shadow handling and rule naming match writeField, so a field and its linked variant with
        // the same size and template share the name; whichever comes first writes the rule.
        if(!shadow.isChangeByOther() && isShadow){
            w -= shadowSize;
            h -= shadowSize;
        }

        String name = new StringBuffer().append("field").append(w).append('x').append(h).append(field.getTemplateIndex()).
            append(getTemplateSuffix()).toString();

        Vector v = (Vector)styleCache.get(name);
        if(v == null) {
            v = new Vector();
            StringBuffer sb = new StringBuffer(256);
            sb.append("\n#").append(name).append('{');

            // Unlike writeField, no background-color is written and "Background" is never
            // recorded, so neither the rule nor the inline style sets a background here.
            Propertiable fColor = (Propertiable)ht.get("Foreground");
            if(!fColor.isChangeByOther()){
                appendStyleColor(sb, "\n\t", "color", (Color)fColor.getObject());
            }else{
                v.addElement("Foreground");
            }

            int style = 0;
            Propertiable fontName = (Propertiable)ht.get("FontFace");
            if(!fontName.isChangeByOther()){
                String fn = ExportToHtml0.getFontName((String)fontName.getObject());
                sb.append("\n\tfont-family:").append(fn).append(';');
                style = ExportToHtml0.getFontStyle((String)fontName.getObject());
                if(style != -1){
                    if((style & Font.BOLD) == Font.BOLD)
                        sb.append("\n\tfont-weight:bold;");
                    if((style & Font.ITALIC) == Font.ITALIC)
                        sb.append("\n\tfont-style:italic;");
                }
            }else{
                v.addElement("FontFace");
                style = 0;
            }

            Propertiable fontSize = (Propertiable)ht.get("FontSize");
            if(!fontSize.isChangeByOther()){
                sb.append("\n\tfont-size:").append(getFontSize(((Integer)fontSize.getObject()).intValue()));
            }else{
                v.addElement("FontSize");
            }
            if(style == -1){
                Propertiable bold = (Propertiable)ht.get("Bold");
                if(!bold.isChangeByOther()){
                    if(((Boolean)bold.getObject()).booleanValue()){
                        sb.append("\n\tfont-weight:bold;");
                    }
                }else{
                    v.addElement("Bold");
                }

                Propertiable italic = (Propertiable)ht.get("Italic");
                if(!italic.isChangeByOther()){
                    if(((Boolean)italic.getObject()).booleanValue()){
                        sb.append("\n\tfont-style:italic;");
                    }
                }else{
                    v.addElement("Italic");
                }
            }

            boolean strikeOut = false;
            Propertiable linethrough = (Propertiable)ht.get("StrikeOut");
            if(!linethrough.isChangeByOther()){
                if(((Boolean)linethrough.getObject()).booleanValue()){
                    sb.append("\n\ttext-decoration:line-through;");
                    strikeOut = true;
                }
            }else{
                v.addElement("StrikeOut");
            }

            Propertiable underline = (Propertiable)ht.get("Underline");
            if(!underline.isChangeByOther()){
                if(((Boolean)underline.getObject()).booleanValue()){
                    if(strikeOut){
                        sb.setCharAt(sb.length() - 1, ' ');
                        sb.append("underline;");
                    }else{
                        sb.append("\n\ttext-decoration:underline;");
                    }
                }
            }else{
                v.addElement("Underline");
            }

            Propertiable align = (Propertiable)ht.get("Alignment");
            if(!align.isChangeByOther()){
                int align_t = ((Integer)align.getObject()).intValue();
                int align_c;
                if(align_t < 10)
                    align_c = (align_t - 1) % 3;
                else
                    align_c = 3;
                if (align_c > 0) {
                    sb.append("\n\ttext-align:").append(ExportToHtml0.alignments[align_c]).append(';');
                    if(align_c == 3) sb.append("\n\twhite-space:nowrap;");
                }
            }else{
                v.addElement("Alignment");
            }

            if (borWidth[0] != 0 || borWidth[1] != 0 || borWidth[2] != 0 || borWidth[3] != 0) {
                if(((Propertiable)ht.get("BorderColor")).isChangeByOther()||
                   ((Propertiable)ht.get("BorderWidth")).isChangeByOther()||
                   bor[0].isChangeByOther()||
                   bor[3].isChangeByOther()||
                   bor[2].isChangeByOther()||
                   bor[1].isChangeByOther()
                ){
                   v.addElement("BorderWidth");
                }else{
                    int borWdith = convertUnitToPixel(((Integer)field.getPropertyByName("BorderWidth").
                                                       getObject()).intValue());

                    sb.append("\n\tborder-color:#").append(ExportToHtml0.getColor((Color)((Propertiable)ht.get("BorderColor")).getObject())).append(';');
                    sb.append("\n\tborder-top-width:").append(borWidth[0] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-right-width:").append(borWidth[3] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-bottom-width:").append(borWidth[2] != 0 ? borWdith : 0).append("px;");
                    sb.append("\n\tborder-left-width:").append(borWidth[1] != 0 ? borWdith : 0).append("px;");
                    sb.append(
                        new StringBuffer().append("\n\tborder-style:").append(borWidth[0] != 0 ? "solid" : "none").
                            append(borWidth[3] != 0 ? " solid" : " none").
                            append(borWidth[2] != 0 ? " solid" : " none").
                            append(borWidth[1] != 0 ? " solid" : " none").toString()).append(';');
                }
            }

            sb.append("\n}");

            cssOut.print(sb.toString());

            styleCache.put(name, v);
        }

        if(shadow.isChangeByOther() && isShadow){
            w -= shadowSize;
            h -= shadowSize;
        }

        StringBuffer sb = new StringBuffer(512);
        int pagenum = -1;

        // This overload asks for the page by linked communicator and linked page index rather than
        // by the field itself.
        if (ce != null)
            pagenum = getPageNumber(ce.getCurrentCommunicator(), field.getLinkComm(), field.getLinkPage());

        if (pagenum != -1) {
            if (multifile) {
                sb.append("<a href=\"").append(filename).append('_').append(pagenum).append(exp);
            } else {
                sb.append("<a href=\"#").append(filename).append('_').append(pagenum);
            }
            sb.append("\">");
        }else{
            // pagenum is set to 0 so the closing </a> gets written even when no page target
            // exists.
            sb.append("<a href=").append("\"");
            pagenum = 0;
            if (url != null && url.length() > 0) {
                boolean generated = false;
                // On pages that have a pageKeys entry no new number is assigned; the existing
                // number is expected, and if it is missing the exception is printed and the href
                // stays empty.
                if (pageKeys.get(String.valueOf(dp.getPageNum())) == null) {
                    if (hyperlinkTargets.get(new StringBuffer().append("http://").append(file).toString()) == null) {
                        int j = ++linkCounter;
                        String link = new StringBuffer().append("http://").append(file).toString();
                        hyperlinkTargets.put(link, new Integer(j));
                    }
                    sb.append(url).append(hyperlinkTargets.get(new StringBuffer().append("http://").append(file).toString()));
                } else {
                    try {
                        Object o = hyperlinkTargets.get(new StringBuffer().append("http://").append(file).toString());
                        int j = ( (Integer) o).intValue();
                        sb.append(url).append(j);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Without a url, the link points straight at the drill-down file, escaped, with
                // the export extension.
                sb.append(escapeFileName(file)).append(exp);
            }
            sb.append("\">");
        }

        String data = field.toString();
        Font f = FontSets.getFont((String)field.getPropertyByName("FontFace").getObject(),
            (((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue() ? Font.BOLD : 0) |
            (((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue() ? Font.ITALIC : 0),
            convertUnitToPixel(((Integer)field.getPropertyByName("FontSize").getObject()).intValue()));
        int align = ((Integer)field.getPropertyByName("Alignment").getObject()).intValue();
        boolean transWhileToHtml = ((Boolean)field.getPropertyByName("TransWhileToHtml").getObject()).booleanValue();

        if(field.isTextobjFieldable()){
            writeString(sb, data, f, align, w, transWhileToHtml);
        }else{
            int[][] pos = field.getLineBreakPos();
            if(pos != null){
                int start = field.getStartLine();
                if (start >= 0) {
                    String s = Painter.adjustString(data);
                    int end = field.getEndLine();
                    for(int i = start; i <= Math.min(pos.length - 1, end); i++){
                        try{
                            writeString(sb, s.substring(pos[i][0], pos[i][0] + pos[i][1]), f, align, w, transWhileToHtml, start == end);
                            if(i != pos.length -1) sb.append("<br>");
                        }catch(Exception e){
                            if (start == i) writeString(sb, s, f, align, w, transWhileToHtml, true);
                        }
                    }
                }
            }else{
                // db field (260) of field type 14: one line per comma separated part
                if (field.getObjectType() == 260 && ((Integer)field.getPropertyByName("FieldType").getObject()).intValue() == 14) {
                    boolean start = true;
                    int dot = -1;
                    while ((dot = data.indexOf(',')) != -1){
                        if (!start) sb.append("<br>"); else start = false;
                        ++ dot;
                        writeString(sb, data.substring(0,dot), f, align, w, transWhileToHtml);
                        data = data.substring(dot);
                    }
                    if (data.length()>0){
                        if (!start) sb.append("<br>"); else start = false;
                        writeString(sb, data, f, align, w, transWhileToHtml);
                    }
                } else {
                    writeString(sb, data, f, align, w, transWhileToHtml);
                }
            }
        }
        if(pagenum != -1){
            sb.append("</a>");
        }

        BlockContainer c = (BlockContainer)nodes.peek();
        String background = getBackground(c.bgColor, field);
        if(sb.length() != 0 || c.bgColor != background){
            FieldBlock block = new FieldBlock(x, y, w, h, background, name, sb.toString(), align);
            c.add(block);

            sb = new StringBuffer(128);
            style(sb, field, v, borWidth);
            if(sb.length() > 0) block.setStyle(sb.toString());
        }
    }

    /**
     * Copies chart.jar from the library path into the output directory once, for the applet
     * charts, and records the copy in files. If the library copy is missing but the output already
     * has one, that one is reused; otherwise FileInputStream throws, and the exception is rethrown
     * unchecked.
     */
    @SneakyThrows
    void copyChartJar(){
        String jarpath = new StringBuffer().append(Env.libPath).append("chart.jar").toString();
        File cp = new File(jarpath);
        File newcp = new File(path, "chart.jar");
        if(!cp.exists() && newcp.exists()){
            files.push(new StringBuffer().append(path).append(File.separatorChar).
                       append("chart.jar").toString());
            return;
        }

        FileInputStream in = new FileInputStream(cp);
        FileOutputStream out = new FileOutputStream(newcp);
        try {
            int buflen = 4096;
            byte[] buf = new byte[buflen];
            for (int p = -1; (p = in.read(buf)) != -1; )
                out.write(buf, 0, p);
            // Both streams are closed on success and on an IOException, which is then rethrown
            // after closing.
            in.close();
            out.close();
        } catch (IOException e) {
            in.close();
            out.close();
            throw e;
        }

        files.push(new StringBuffer().append(path).append(File.separatorChar).
                   append("chart.jar").toString());
    }
    /**
     * Lays out one section's children. A section with a background gets its own BlockContainer,
     * pushed on both nodes and blockStack and returned popped at the end; otherwise children go
     * into the current container and null is returned.
     */
    @SneakyThrows
    BlockContainer writeSection(DSSection section, int offset) {
        Offset os = (Offset)offsets.peek();

        int x = section.getX() + os.dx;
        int y = getY(section, offset) + os.dy;

        int w = section.getWidth();
        int h = section.getHeight();

        Color bg = (Color)(section.getPropertyByName("Background")).getObject();
        if (bg != null) {
            BlockContainer bc = new BlockContainer(x, y, w, h, new StringBuffer().append("#").append(ExportToHtml0.getColor(bg)).toString(), resolution);
            // nodes.push returns the pushed container, so the same object goes onto blockStack for
            // gap closing.
            blockStack.push(nodes.push(bc));
        }

        // Children's coordinates are relative to the section origin, and the section's start y
        // position is passed to them as the offset for getY.
        offsets.push(new Offset(x, y));
        int yPos = section.getStartYPos();
        Vector vc = section.getChildren();

        // Children are visited from last to first.
        for (int k = vc.size(); --k >= 0; ) {
            JRObjectResult o = (JRObjectResult) vc.elementAt(k);
            int objectType = o.getObjectType();
            // resolve references
            while (objectType == 8192) {
                o = ( (DSReference) o).getRefData();
                objectType = o.getObjectType();
            }
            Propertiable prop = o.getPropertyByName("Invisible");
            boolean isInvisible = prop == null ? false : ((Boolean)prop.getObject()).booleanValue();
            if(isInvisible) continue;

            if ( (objectType & 0x20) == 32) {
                // 36: text object, 34: crosstab, 33/37: subreport
                if (objectType == 36){
                BlockContainer bc = writeTextObj((DSTextObj)o, yPos);
                ((BlockContainer)nodes.peek()).merge(bc);
                }else if (objectType == 34){
                BlockContainer bc = writeCrossTab((DSCrossTab)o, yPos);
                ((BlockContainer)nodes.peek()).merge(bc);
                }else if (objectType == 33 || objectType == 37){
                    DSSubReport subReport = (DSSubReport) o;
                    DSTemplatible tp = subReport.getTemplate();
                    // Each subreport template gets a stable index in templates, and pushing it
                    // makes getTemplateSuffix add "sr<index>". Rules for the same template index
                    // then stay distinct from the main report's; the pop restores the outer
                    // suffix.
                    int tempIndex = templates.indexOf(tp);
                    if (tempIndex == -1) {
                        templates.addElement(tp);
                        tempIndex = templates.indexOf(tp);
                    }
                    templateIndexStack.push(tempIndex);
                    BlockContainer bc = writeSubReport(subReport, yPos);
                    ((BlockContainer)nodes.peek()).merge(bc);
                    templateIndexStack.pop();
                }
            } else if ((objectType & 0x40) == 64) {
                if (objectType == 71) {
                    writeChart( (DSChartPlatform) o, yPos);
                }
            } else if ( (objectType & 0x80) == 128) {
                if(objectType == 128) writePicture((DSPicture)o, yPos);
                else if(objectType == 129) writeMediaField((DSPicture)o, yPos);
            } else if ( (objectType & 0x100) == 256) {

            if (!drillDown) {
                writeField((DSField) o, objectType, yPos);
            } else {
                String file = null;
                DSSection sec = ((DSField)o).getSection();

                // group header (515) or group footer (518)
                if (sec.getObjectType() == 515 ||
                    sec.getObjectType() == 518) {
                    String info = (String)sec.getPropertyByName("Group").getObject();
                    String value = null;
                    if (sec.groupValue != null) {
                        value = sec.groupValue.toString();
                    } else {
                        value = "null";
                    }

                    // Only groupable database fields of the main data stream, sub index 0, become
                    // drill-down links; the rest are written as plain fields.
                    if (!isGroupableField((DSField) o) || sec.getDataStream().
                        getSubIndex() != 0) {
                        file = null;
                    } else {
                        // The cache key combines sub index, page, record and template, for example
                        // "0_3_12_5", so the same section is encoded into a file name only once.
                        String linktext = new StringBuffer().
                            append(sec.getDataStream().getSubIndex()).
                            append("_").append(dp.getPageNum()).append("_").
                            append(sec.getRecordIndex()).append("_").
                            append(sec.getTemplateIndex()).toString();
                        if (this.keyCache.get(linktext) == null) {
                            String _filename = this.filename;
                            String _str1 = getFullGroupValue(sec, _filename);
                            // The group value is turned into a file name with CharBinaryFormat
                            // using encoding. writeChart overwrites that field from a chart's
                            // GroupValueFormat property, so a chart written earlier affects these
                            // names.
                            file = new CharBinaryFormat(this.encoding).format(_str1);
                            _str1 = null;
                            this.keyCache.put(linktext, file);
                         } else {
                            file = this.keyCache.get(linktext).toString();
                        }

                        // A name already on keyStack gets a counter suffix on pages without a
                        // pageKeys entry, for example "grp" becoming "grp_1", with drillCounter
                        // then incremented; otherwise the name is reused.
                        if (!keyStack.empty() && keyStack.search(file) != -1) {
                            if (pageKeys.get(String.valueOf(dp.getPageNum())) == null) {
                                file = new StringBuffer().append(file).append("_").append(this.drillCounter++).toString();
                                keyStack.push(file);
                            }
                        } else {
                            keyStack.push(file);
                        }

                        // The communicator builds the drill-down page for this record and template
                        // branch; it is stored under the file name in pages and keys.
                        DSPage dpx = sec.getDataStream().getCommunicator().
                        getDrillDownPage(sec.getDataStream().getSubIndex(),
                                         dp.getPageNum(),
                                         sec.getRecordIndex(),
                                         sec.getTemplateIndex(),
                             ( (Integer) sec.getTemplate().getPropertyByName("BranchIdx").getObject()).
                                         intValue());

                        this.keys.addElement(file);
                        this.pages.put(file, dpx);
                        // Unless piping, the drill-down page is exported at once by a nested
                        // exporter that links back to this file; its returned files are moved onto
                        // files, popping reverses their order.
                        if (!this.isPipe) {
                            ExportPageToHtml1 html = null;
                            if (this.noMargin) {
                                html = new ExportPageToHtml1(communicator, dpx, this.path, file, false, this.multifile, false, true);
                            } else html = new ExportPageToHtml1(communicator, dpx, this.path, file, false, this.multifile, false, false);
                            html.setExp(this.exp);
                            html.setPageNum(dp.getPageNum());
                            html.setBackname(filename);
                            Stack stack = html.publish();
                            if (!stack.empty()) {
                                int size = stack.size();
                                for (int id = 0; id < size; id++) {
                                    files.push(stack.pop());
                                }
                            }
                        }
                    }
                }
                if(file != null) {
                    writeLinkedField((DSField) o, objectType, yPos, file);
                }else
                writeField((DSField) o, objectType, yPos);
            }
            } else if (objectType == 4096) {
                writeUdo((JRVisiableResult) o, yPos);
            }
        }
        // Popping the offset pushed above keeps the offsets stack balanced for the sibling that
        // comes next.
        offsets.pop();
        return bg == null ? null : (BlockContainer) nodes.pop();
    }

    /**
     * Runs a full export and returns the stack of every file written. It waits for the report
     * engine, resets all per-run state, sets up the CSS and HTML streams for the chosen layout,
     * writes each page, then assembles the final files.
     */
    public Stack publish() throws IOException {
        // Waits on the communicator's monitor in 500 ms slices until the engine reports
        // completion; an interrupt is logged and the wait continues.
        synchronized(communicator){
            while(!communicator.isEngineFinished()){
                try{
                    communicator.wait(500);
                }catch(InterruptedException e){
                    if(logger.isErrorEnabled()){
                        logger.error("", e);
                    }
                }
            }
        }

        if(resolution < 0) resolution = Unit.getResolution();

        // The communicator's resolution is switched to the screen resolution for the export and
        // restored at the end and when an IOException escapes.
        int oldResolution = communicator.getResolution();
        resolution = Unit.getResolution();
        communicator.setResolution(Unit.getResolution());
        blockCount = 0;
        try {
          chartJarCopied = false;

          // Every stack and cache is recreated at the start of each call, so no state from an
          // earlier export carries into this one.
          templates = new Vector();

          pageNames = new Stack();
          files = new Stack();

          offsets = new Stack();
          keyStack = new Stack();
          nodes = new Stack();
          blockStack = new Stack();

          styleCache = new Hashtable(32);
          imageInfos = new Hashtable(8);

          templateIndexStack = new IntStack();

          DSPage p = null;

          pageCount = communicator.getPhysicalTotalPageNum();

          dataStream = (DataStream) communicator.getDataStream(0);
          printableArea = dataStream.getPrintableArea();
          // With margins, the width is extended by the left margin so the root container reaches
          // from x 0 to the printable area's right edge; without them the origin becomes 0,0.
          if(noMargin){
            printableArea.y = 0;
            printableArea.x = 0;
          }else{
              printableArea.width += printableArea.x;
          }
          area = dataStream.getPageArea();

          // Page width in pixels, used for the navigation tables and rules.
          int feedbackWidth = convertUnitToPixel(area.width);

          // One shared stylesheet is opened up front unless several files each embed their own.
          // Each stylesheet starts with the "#space" rule at the base font size.
          if (!multifile || multifile && !embed){
              cssOut = new PrintWriter(new OutputStreamWriter(
                  new FileOutputStream(new File(path, new StringBuffer().
                                                append(filename).append(".css").toString())), communicator.getEncoding()));
              cssOut.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
              cssOut.print(getFontSize(Unit.convertPixelToUnit(ExportToHtml0.BASEFONTSIZE)));
              cssOut.print("\n}");
          }

          offsets.push(new Offset(printableArea.x, printableArea.y));

          if(multifile){
            files.push(new StringBuffer().append(path).append(File.separatorChar).
                            append(filename).append(".css").toString());
          }else{
              // A single file writes its body into filename.tmp first. The body opens by closing
              // the style element, so the final file is the header, then the CSS text, then this
              // body, joined in that order at the end.
              out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(path, new StringBuffer().
                                append(filename).append(".tmp").toString())), communicator.getEncoding()));
              out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
              Color background = communicator.getHeaderInfo(0).background;
              if(background != null) out.print(new StringBuffer().
                             append(" bgcolor=#").append(ExportToHtml0.getColor(background)).toString());
              out.print('>');
          }

          // Page numbers are 1-based; drillCounter restarts so drill-down name suffixes begin at
          // _1 for each export.
          int pageNumber = 1;
          currentPage = pageNumber;
          drillCounter = 1;

          // ce stays set for the whole loop because writeField and writeLinkedField use it to
          // resolve page links.
          ce = new CommEnumeration(communicator);
          while (ce.hasMoreElements()) {

            // The page name, such as "rep_2", is the anchor or file base name and also prefixes
            // image file names written for this page.
            String xfile = new StringBuffer().append(filename).append('_').
                append(pageNumber).toString();
            pageNames.push(xfile);

            DSPage p0 = (DSPage) ce.nextElement();
            p = p0;
                dp = p;
            if(multifile){
              // Embedding rewrites the shared .css and .tmp files for every page and combines them
              // into the page file once the page is done.
              if(embed){
                  cssOut = new PrintWriter(new OutputStreamWriter(
                      new FileOutputStream(new File(path, new StringBuffer().
                                                    append(filename).append(".css").toString())), communicator.getEncoding()));
                cssOut.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
                cssOut.print(getFontSize(Unit.convertPixelToUnit(ExportToHtml0.BASEFONTSIZE)));
                cssOut.print("\n}");
                out = new PrintWriter(new OutputStreamWriter(
                              new FileOutputStream(
                              new File(path, new StringBuffer().append(filename).
                                       append(".tmp").toString())), communicator.getEncoding()));
                out.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0>");
              } else {
                  // Without embedding, each page is written straight to its own file, headed with
                  // the title plus the page number.
                  out = new PrintWriter(new OutputStreamWriter(
                      new FileOutputStream(new File(path, new StringBuffer().
                                                    append(xfile).append(exp).toString())), communicator.getEncoding()));
                  writeHeader(new StringBuffer().append(getTitle(filename)).append('_').append(pageNumber).toString());
              }
            }
            writeNavigation(pageNumber, true, feedbackWidth);
            // The root container spans the printable width and the full page height and has no
            // background, so the page background shows through.
            nodes.push(new BlockContainer(0, 0, printableArea.width, area.height, null, resolution));
            writePage(p0);
            ((BlockContainer)nodes.pop()).output("", out);
            if(multifile){
                writeNavigation(pageNumber, false, feedbackWidth);
                writeFooter();
                out.close();
              // The page file is assembled in order: header, then the page's CSS, then the body
              // that begins by closing the style element.
              if(embed){
                cssOut.close();
                FileOutputStream fout = new FileOutputStream(new File(path, new StringBuffer().append(xfile).
                       append(exp).toString()));
                out = new PrintWriter(new OutputStreamWriter(fout, communicator.getEncoding()));
                writeHeader(getTitle(filename));
                out.flush();

                copyFileTo(new StringBuffer().append(filename).append(".css").toString(), fout);
                copyFileTo(new StringBuffer().append(filename).append(".tmp").toString(), fout);
                out.close();
              }
            }

            ++pageNumber;
            currentPage = pageNumber;
          }
          // The single combined file gets one closing bar, numbered as the last page.
          if(!multifile){
              writeNavigation(pageCount, false, feedbackWidth);
              writeFooter();
              out.close();
          }
          offsets.pop();

          if (!multifile || multifile && !embed){
            cssOut.close();
          }

          if(!multifile){
          FileOutputStream fout = new FileOutputStream(new File(path, new StringBuffer().
                 append(filename).append(exp).toString()));
          out = new PrintWriter(new OutputStreamWriter(fout, communicator.getEncoding()));
          writeHeader(getTitle(filename));
          out.flush();

          copyFileTo(new StringBuffer().append(filename).append(".css").toString(), fout);
          copyFileTo(new StringBuffer().append(filename).append(".tmp").toString(), fout);
          out.close();
          }

        } catch (IOException e) {
          communicator.setResolution(oldResolution);
          if(out != null) out.close();
          if(cssOut != null) cssOut.close();
          throw e;
        }

        // Page files are recorded last. Several files yield one entry per page name; one file
        // yields a single entry, since its CSS was copied into it.
        if (multifile) {
            for (int i = 0; i < pageNames.size(); ++i)
              files.push(new StringBuffer().append(path).append(File.separatorChar).
                            append(pageNames.elementAt(i)).append(exp).toString());
        } else
            files.push(new StringBuffer().append(path).append(File.separatorChar).
                            append(filename).append(exp).toString());

        communicator.setResolution(oldResolution);
        // With a display, the frame used for image creation is disposed once the export is
        // complete.
        if(!isHeadless()) ((Frame) frame).dispose();
        return files;
    }
    /**
     * Encodes a chart image into the output directory and renames it with the extension matching
     * the encoder's result; the return value holds format bits, bit 1 for GIF and bit 2 for JPEG.
     * A null image returns 1 without writing.
     */
    @SneakyThrows
    int saveChartImage(String fileName, Image image) {
        int ret = 1;
        if (image == null)
            return ret;

        File f = new File(path, fileName);
        if (f.exists()) {
            f.delete();
        }
        DataOutputStream os = new DataOutputStream(new FileOutputStream(f));
        try {
            ImageEncoder ie = new ImageEncoder();
            // picture format 1: gif, 2: forced jpeg
            switch (picFormat){
                case 1:
                    AnimatedGifEncoder enc = new AnimatedGifEncoder();
                    enc.start(os);
                    enc.addFrame((BufferedImage) image);
                    enc.finish();
                    ret = 1;
                    break;
                case 2:
                    ret = ie.encode(image, os, 2);
                    break;
                default:
                    ret = ie.encode(image, os);
            }
            os.close();
        } catch (IOException e) {
            os.close();
            throw e;
        }
        // bit 1: gif, bit 2: jpeg
        if ( (ret & 1) == 1 ||
            (ret & 2) == 2) {
            String imgName = new StringBuffer().append(fileName).append( (ret &
                1) == 1 ? ".gif" : ".jpg").
                toString();
            files.push(new StringBuffer().append(path).append(File.separatorChar).
                            append(imgName).toString());

            File newFile = new File(path, imgName);
            if (newFile.exists())
                newFile.delete();
            // Any existing file with the final name is removed first so the rename can replace it.
            f.renameTo(newFile);
        }

        return ret;
    }

    /**
     * Renders a user-defined object. An object that produces HTML itself becomes a FieldBlock with
     * its own markup and style. Otherwise the renderer class named in UDORenderName paints it into
     * an image, which becomes an ImageBlock, with an image map when the object supplies hyperlink
     * areas.
     */
    void writeUdo(JRVisiableResult vr, int offset) {
        String alt = null;

        Offset os = (Offset)offsets.peek();

        int x = vr.getX() + os.dx;
        int y = getY(vr, offset) + os.dy;

        int w = vr.getWidth();
        int h = vr.getHeight();

        BlockContainer c = (BlockContainer)nodes.peek();
        Color temp;
        // Both spellings of the background property are accepted, the lower-case one first;
        // without a colour the block takes the container's background string.
        if(vr.getPropertyByName("background") != null){
            temp = (Color)vr.getPropertyByName("background").getObject();
        }else{
            temp = (Color)vr.getPropertyByName("Background").getObject();
        }
        String background = temp == null ? c.bgColor : new StringBuffer().append("#").append(ExportToHtml0.getColor(temp)).toString();

        StringBuffer sb = new StringBuffer(512);
        boolean isHtmlGeneratable = vr instanceof HtmlGeneratable;

        String html = null;
        if(isHtmlGeneratable) {
            html = ((HtmlGeneratable)vr).toHTML();
            if(html != null && (html.length() != 0 || background != c.bgColor)) {
                Block block = new FieldBlock(x, y, w, h, background, null, html, 0);
                c.add(block);
                ((FieldBlock)block).setStyle(((HtmlGeneratable)vr).getStyle());
            }
        }

        // Any non-null HTML ends the method, even when no block was added because the HTML was
        // empty and the background matched the container.
        if(html != null) return;

        short tempIdx = vr.getTemplateIndex();
        String name = new StringBuffer().append("udo").append(w).append('x').append(h).
                            append(tempIdx).append(getTemplateSuffix()).toString();

        // Image infos for these objects are keyed by the rule-style name string, unlike the digest
        // keys used for pictures; instances with the same size and template share one info and
        // take a new file name from nextName for each render.
        ImageInfo info = (ImageInfo)imageInfos.get(name);
        if(info == null){
            info = new ImageInfo(new StringBuffer().append((String)pageNames.peek()).
                                 append('_').append(tempIdx).append('_').append(getTemplateSuffix()).append('_').toString(), true);
            imageInfos.put(name, info);
        }

        JRObjectRender render = null;
        Image bi = null;

        String[] links = null;
        Rectangle[] hLinkAreas = null;

        try{
        render = (JRObjectRender)Class.forName((String)vr.getPropertyByName("UDORenderName").getObject()).newInstance();
        if (render != null) {
            render.setProperty(vr);

            Rectangle rb = vr.getBounds();
            ((Component)render).setBounds(rb);

            // With a display, the component is placed in an offscreen window shown outside the
            // visible area so it can paint itself; headless runs paint into an image from frame
            // directly.
            if (!isHeadless()) {
                offscreenWindow = new Window(new Frame());
                offscreenWindow.setBounds( -100, -100, 100, 50);
                offscreenWindow.setLayout(null);
                offscreenWindow.add( (Component)render);
                offscreenWindow.setVisible(true);
            }

            if (!isHeadless())
                bi = offscreenWindow.createImage(rb.width, rb.height);
            else
                bi = frame.createImage(rb.width, rb.height);
            Graphics g = bi.getGraphics();
            try {
                g.setClip(0, 0, rb.width, rb.height);
                if(!isHeadless()) ((Component)render).paintAll(g);
                else ((Component)render).paint(g);
            }finally{
                // The window, its parent frame and the graphics context are released after
                // painting, even if painting throws.
                if (!isHeadless()) {
                    g.dispose();
                    offscreenWindow.remove( (Component)render);
                    Frame f = (Frame) offscreenWindow.getParent();
                    f.dispose();
                    offscreenWindow.dispose();
                }
            }
            info.type = saveImage(info.nextName(), bi);

            // This point is reached only when toHTML returned null, and the object's link areas
            // then feed an image map.
            if(isHtmlGeneratable){
                hLinkAreas = ((HtmlGeneratable)vr).getHyperLinkAreas();
                links = ((HtmlGeneratable)vr).getHyperLinks();
            }
        }
        }catch(ClassNotFoundException | InstantiationException | IllegalAccessException e){
            if(logger.isErrorEnabled()) logger.error("", e);
            return;
        }

        String imgSrc = info.fileName();

        if(vr.getPropertyByName("Alt") != null &&
           vr.getPropertyByName("Alt").getObject() != null)
            alt = (String)vr.getPropertyByName("Alt").getObject();
        Block block = new ImageBlock(x, y, w, h, background, imgSrc,
                                     transparentImages, alt, resolution);
        c.add(block);
        if(hLinkAreas != null && links != null){
            ((ImageBlock)block).setMap(new StringBuffer().append(imgSrc).append("_map\"").toString(),
                           links, hLinkAreas, vr.getPropertyByName("target").getObject());
        }
    }

    /**
     * Lays out a subreport's section children inside an optional background container, like
     * writeSection. An empty head vector sits on subReportStack for the duration of the walk;
     * other object types among the direct children are ignored.
     */
    BlockContainer writeSubReport(DSSubReport subReport, int offset) {
        Offset os = (Offset)offsets.peek();

        int x = subReport.getX() + os.dx;
        int y = getY(subReport, offset) + os.dy;

        int w = subReport.getWidth();
        int h = subReport.getHeight();

        Color bg = (Color)(subReport.getPropertyByName("Background")).getObject();
        if (bg != null) {
            BlockContainer bc = new BlockContainer(x, y, w, h, new StringBuffer().append("#").append(ExportToHtml0.getColor(bg)).toString(), resolution);
            blockStack.push(nodes.push(bc));
        }

        offsets.push(new Offset(x, y));
        int yPos = subReport.getStartYPos();

        if(subReportStack == null)
            subReportStack = new Stack();

        Vector headVector = new Vector();
        subReportStack.push(headVector);

        Vector footVector = new Vector();
        Vector vc = subReport.getChildren();

        // Children are walked from last to first, and only those with bit 0x200 set are written,
        // each through writeSection with the subreport's start position.
        for (int k = vc.size(); --k >= 0; ) {
            JRObjectResult o = (JRObjectResult) vc.elementAt(k);
            int objectType = o.getObjectType();
            // resolve references
            while (objectType == 8192) {
                o = ( (DSReference) o).getRefData();
                objectType = o.getObjectType();
            }

            Propertiable prop = o.getPropertyByName("Invisible");
            boolean isInvisible = prop == null ? false : ((Boolean)prop.getObject()).booleanValue();
            if(isInvisible) continue;

            if ( (objectType & 0x200) == 512) {
                BlockContainer bc = writeSection((DSSection) o, yPos);
                ((BlockContainer)nodes.peek()).merge(bc);
            }
        }

        // The head vector is cleared and popped, and the offset popped, so the outer layout sees
        // the stacks as before.
        headVector.removeAllElements();
        subReportStack.pop();
        offsets.pop();
        return bg == null ? null : (BlockContainer) nodes.pop();
    }

    /**
     * Appends a full border declaration. The parameters come in the order top, left, bottom, right
     * while CSS lists top, right, bottom, left. Top 2, left 0, bottom 2, right 0 gives
     * "border-style:solid none solid none".
     */
    void appendBorder(StringBuffer sb, String padding, Color col, int top, int left, int bottom, int right){
        sb.append(padding).
            append("border-color:#").append(ExportToHtml0.getColor(col)).append(';').append(padding).
            append("border-top-width:").append(top).append("px;").append(padding).
            append("border-right-width:").append(right).append("px;").append(padding).
            append("border-bottom-width:").append(bottom).append("px;").append(padding).
            append("border-left-width:").append(left).append("px;").append(padding).
            append("border-style:").append(top == 0 ? "none" : "solid").
                                    append(right == 0 ? " none" : " solid").
                                    append(bottom == 0 ? " none" : " solid").
                                    append(left == 0 ? " none" : " solid").
            append(';');
    }

    /**
     * Returns "sr" plus the innermost subreport template index, for example "sr4", or "" outside
     * any subreport; rule and image names use it to keep templates apart.
     */
    String getTemplateSuffix(){
        if(!templateIndexStack.empty()) return new StringBuffer().append("sr").
            append(templateIndexStack.peek()).toString();
        return "";
    }
    /**
     * Only objects of type 258 are cast to DSDBField and asked whether their column is groupable;
     * every other type returns false.
     */
    private boolean isGroupableField(DSField fieldObj) {
        boolean isGroupable = false;
        // 258: db field
        if (fieldObj.getObjectType() == 258) {
            isGroupable = ( (DSDBField) fieldObj).getValue().getColDesc().
                isGroupable();
        }

        return isGroupable;
    }

    /**
     * Encodes an image with the default encoder choice, then renames the file with .gif or .jpg
     * according to the result bits and records it in files. If neither bit is set the file keeps
     * its bare name and is not recorded.
     */
    @SneakyThrows
    int saveImage(String fileName, Image image){
        int ret = 1;
        if(image == null) return ret;

        File f = new File(path, fileName);
        if (f.exists()) f.delete();
        DataOutputStream os = new DataOutputStream(new FileOutputStream(f));
        try{
            ImageEncoder ie = new ImageEncoder();
            ret = ie.encode(image, os);
            os.close();
        }catch (IOException e) {
            os.close();
            throw e;
        }
        // bit 1: gif, bit 2: jpeg
        if ((ret & 1) == 1 ||
            (ret & 2) == 2) {
            String imgName = new StringBuffer().append(fileName).append(
                (ret & 1) == 1 ? ".gif" : ".jpg")
                .toString();
            files.push(new StringBuffer().append(path).append(File.separatorChar).append(imgName).toString());

            File newFile = new File(path, imgName);
            if (newFile.exists()) newFile.delete();
            f.renameTo(newFile);
        }
        return ret;
    }

    /**
     * Writes raw bytes to a file in the output directory, replacing any existing file; the path
     * goes into files only after a successful write, and a failure closes the stream and rethrows.
     */
    @SneakyThrows
    void saveBytes(String fileName, byte[] bs){
        File f = new File(path, fileName);
        if (f.exists()) f.delete();
        FileOutputStream fos = new FileOutputStream(f);
        try {
            fos.write(bs);
            fos.close();
            files.push(new StringBuffer().append(path).append(File.separatorChar).append(fileName).toString());
        } catch (IOException e) {
            fos.close();
            throw e;
        }
    }
    /**
     * Lays out a text object's children in forward order inside an optional background container.
     * Only pictures, media fields and text fields are handled; the container is returned popped,
     * or null when there is no background.
     */
    BlockContainer writeTextObj(DSTextObj to, int offset){

        Offset os = (Offset)offsets.peek();

        int x = to.getX() + os.dx;
        int y = getY(to, offset) + os.dy;

        int w = to.getWidth();
        int h = to.getHeight();

        Color bg = (Color) (to.getPropertyByName("Background")).getObject();
        if (bg != null) {
            BlockContainer bc = new BlockContainer(x, y, w, h, new StringBuffer().
                append("#").append(ExportToHtml0.getColor(bg)).toString(), resolution);
            blockStack.push(nodes.push(bc));
        }

        offsets.push(new Offset(x, y));
        int yPos = to.getStartYPos();

        Vector vc = to.getChildren();

        for (int k = 0; k < vc.size(); k++) {
            JRObjectResult o = (JRObjectResult) vc.elementAt(k);
            int objectType = o.getObjectType();

            Propertiable prop = o.getPropertyByName("Invisible");
            boolean isInvisible = prop == null ? false : ((Boolean)prop.getObject()).booleanValue();
            if(isInvisible) continue;

            if ( (objectType & 0x80) == 128) {
                if(objectType == 128) writePicture((DSPicture)o, yPos);
                else if(objectType == 129) writeMediaField((DSPicture)o, yPos);
            } else
            if ( (objectType & 0x100) == 256) {
                writeField((DSField) o, objectType, yPos);
            }
        }

        offsets.pop();

        return bg == null ? null : (BlockContainer) nodes.pop();
    }
    /**
     * Adds a CrosstabBlock to the current container, then fills it with grid cell blocks and the
     * crosstab's fields. The block is already attached, so null is always returned and the caller
     * merges nothing. If adding fails, nothing has been pushed and the method stops.
     */
    BlockContainer writeCrossTab(DSCrossTab ct, int offset) {
        Offset os = (Offset)offsets.peek();

        int x = ct.getX() + os.dx;
        int y = getY(ct, offset) + os.dy;

        int w = ct.getWidth();
        int h = ct.getHeight();

        CrosstabBlock block;
        Color bg = (Color)(ct.getPropertyByName("Background")).getObject();
        if (bg != null) {
            block = new CrosstabBlock(x, y, w, h, new StringBuffer().append("#").append(ExportToHtml0.getColor(bg)).toString(), resolution);
            // A coloured crosstab joins blockStack for gap closing; it goes onto nodes only after
            // the add succeeds, so a failed add leaves nodes untouched.
            blockStack.push(block);
        } else
            block = new CrosstabBlock(x, y, w, h, null, resolution);

        boolean result = ((BlockContainer)nodes.peek()).add(block);
        if (!result) return null;

        nodes.push(block);
        Offset offset1 = new Offset(x, y);
        offsets.push(offset1);

        int startYPos = ct.getStartYPos();

        boolean gshtb = ((Boolean)(ct.getPropertyByName("Hasborder")).getObject()).booleanValue();
        Color gr = (Color)(ct.getPropertyByName("BorderColor")).getObject();

        Vector infos = ct.getGridInfos();
        for(int i = 0; i < infos.size(); i++){
            CTGridInfo inf = (CTGridInfo)infos.elementAt(i);
            // Grid rectangles are shifted by the crosstab origin and by its start position;
            // bgRect.y 300, startYPos 200 and dy 50 give y 150.
            block.addGridBlock(new GridBlock(inf.bgRect.x + offset1.dx, inf.bgRect.y - startYPos + offset1.dy, inf.bgRect.width, inf.bgRect.height,
                                        inf.fillColor == null ? null : new StringBuffer().append("#").append(ExportToHtml0.getColor(inf.fillColor)).toString(),
                                        resolution));
        }
        // layout runs after all grid blocks are known and before the fields are added into the
        // crosstab block.
        block.layout();

        Vector vc = ct.getChildren();

        JRObjectResult o;
        for(int i = 0; i < vc.size(); i++){
            o = (JRObjectResult)vc.elementAt(i);
            // Every child is treated as a field and written into the crosstab block, which is on
            // top of nodes until the pop below.
            writeField((DSField)o, o.getObjectType(), startYPos);
        }

        offsets.pop();
        nodes.pop();
        return null;
    }
    /**
     * Appends one line of field text to sb: alignment is mapped, the text is stretched for
     * justified lines, fitted to the column, and escaped when transWhileToHtml is set. Strings of
     * only spaces and newlines skip mapping and stretching.
     */
    void writeString(StringBuffer sb, String s, Font f, int align, int column_width,
                     boolean transWhileToHtml, boolean singleLine){
        boolean allSpaces = true;
        char[] cs = s.toCharArray();
        for(int i = 0; allSpaces && i < cs.length; i++){
            allSpaces &= cs[i] == ' ' || cs[i] == '\n';
        }
        if(!allSpaces){
            // The same mapping as the CSS code: below 10 becomes (align - 1) % 3, anything else 3,
            // the justified case.
            if (align < 10) align = (align - 1) % 3;
            else align = 3;

            column_width = convertUnitToPixel(column_width);

            int len = s.length();

            if (align > 3) {
                while ((len = s.length()) > 0 && s.charAt(len - 1) == ' ')
                    s = s.substring(0, s.length() - 1);
                while ( (len = s.length()) > 0 && s.charAt(0) == ' ')
                    s = s.substring(1);
            }
            int index;
            // justified text: widen the spaces until the line fills the column
            if (!singleLine && align == 3 && (index = s.indexOf(' ')) > 0 &&
                index < len - 1) {
                FontMetrics fm = Toolkit.getDefaultToolkit().
                    getFontMetrics(f);
                int space = fm.charWidth(' ');
                int width;
                while ( (width = fm.stringWidth(s)) < column_width - space) {
                    s = Painter.adjustJustifyString(s, (column_width - width) / space);
                }
            }
        }

        // fitString adapts the text to the column using the font metrics and the mapped alignment.
        if(s.length() > 0) s = fitString(s, f, align, column_width);

        if(s.length() > 0){
        // '&' is escaped first so the entities added for '<', '>', spaces and '-' are not escaped
        // again.
        if (transWhileToHtml) {
            s = replaceChar(s, '&', "&amp;");
            s = replaceChar(s, '<', "&lt;");
            s = replaceChar(s, '>', "&gt;");
            s = replaceChar(s, ' ', "&nbsp;");
            s = replaceChar(s, '-', "&minus;");
        }
        sb.append(s);
        }
    }

    /**
     * Single-line variant without justification: removes all trailing spaces and at most one
     * leading space, so "  ab " becomes " ab", then maps alignment, converts the width and fits
     * the text.
     */
    void writeString(StringBuffer sb, String s, Font f, int align, int column_width,
                     boolean transWhileToHtml){
        int len = 0;
        while ((len = s.length()) > 0 && s.charAt(len - 1) == ' ')
            s = s.substring(0, s.length() - 1);
        if (len > 0 && s.charAt(0) == ' ') {
            s = s.substring(1);
            len = s.length();
        }

        if(len > 0){
        if (align < 10) align = (align - 1) % 3;
        else align = 3;

        column_width = convertUnitToPixel(column_width);
            s = fitString(s, f, align, column_width);
        }

        if(s.length() > 0){
        if (transWhileToHtml) {
            s = replaceChar(s, '&', "&amp;");
            s = replaceChar(s, '<', "&lt;");
            s = replaceChar(s, '>', "&gt;");
            s = replaceChar(s, ' ', "&nbsp;");
            s = replaceChar(s, '-', "&minus;");
        }
        sb.append(s);
        }
    }

    /**
     * Renders a chart. In applet mode it becomes an applet tag with attributes and parameters, and
     * chart.jar is copied once per export. Otherwise it is painted into an image, saved, and
     * placed as an ImageBlock with an image map built from the chart's links.
     */
    void writeChart(DSChartPlatform cp, int offset) {
        StringBuffer sb = new StringBuffer(128);

        Offset os = (Offset)offsets.peek();

        int x = cp.getX() + os.dx;
        int y = getY(cp, offset) + os.dy;

        int w = cp.getWidth();
        int h = cp.getHeight();

        short tempIdx = cp.getTemplateIndex();
        // Stores the chart's GroupValueFormat in encoding, the field later used to encode
        // drill-down file names.
        encoding = (String)cp.getPropertyByName("GroupValueFormat").getObject();

        // The rule name carries a running counter, so each chart gets its own name and image file
        // even with the same size and template.
        String name = new StringBuffer().append("chart").append(w).append('x').
            append(h).
            append(tempIdx).append(getTemplateSuffix()).append(new Integer(chartCounter++).toString()).toString();

        if(applet){
            BlockContainer bc = (BlockContainer)nodes.peek();
            Block block = new AppletBlock(x, y, w, h, getBackground(bc.bgColor, cp),
                                          new StringBuffer().
                                          append("<applet code=\"jet.viewerchart1.appletChart.class\" ").
                                          append("archive=\"chart.jar\" width=").
                                          append(convertUnitToPixel(w)).
                                          append(" height=").
                                          append(convertUnitToPixel(h)).
                                          append('>').toString(),
                                          resolution);
            bc.add(block);
            appendAppletAttributes(sb, cp, (AppletBlock)block);
            appendAppletParameters(sb, cp, ((AppletBlock)block).parameters);

            // chartJarCopied is reset in publish, so the jar is copied at most once per export.
            if(!chartJarCopied){
                chartJarCopied = true;
                copyChartJar();
            }
        }else{
            Rectangle rb = cp.getBounds();
            JReportChartPlatform chart = new JReportChartPlatform();
            chart.setBounds(rb);
            chart.setProperty(cp);
            chart.createChildren(cp);
            frame.addNotify();

            frame.setForeground( null);
            frame.setBackground( null);

            Image bi = null;
            // picture format 1: gif
            if(picFormat != 1){
            try{
                bi = frame.createImage(rb.width, rb.height);
            }catch(Exception e){
                frame.setForeground(Color.white);
                frame.setBackground(Color.white);
                bi = frame.createImage(rb.width, rb.height);
            }
            }else{
                bi = new BufferedImage(rb.width, rb.height, BufferedImage.TYPE_INT_RGB);
            }

            Graphics g = bi.getGraphics();
            // The image is cleared to white first, so a chart without data is saved as a blank
            // white rectangle.
            g.setColor(Color.white);
            g.fillRect(0, 0, rb.width, rb.height);
            // a chart without data stays blank, as in the viewer
            if (cp.createChartDataSetModel() != null) {
                chart.relocate();
                chart.paint(g);
            }

            // fillChartBackground works on the painted image before it is encoded.
            fillChartBackground(bi);

            ImageInfo info = new ImageInfo(new StringBuffer().
                                           append( (String) pageNames.peek()).
                                           append('_').append(name).toString(),
                                           true);

            // The chart is saved through saveChartImage so picFormat decides the encoding.
            info.type = saveChartImage(info.nextName(), bi);

            String imgSrc = info.fileName();

            BlockContainer c = (BlockContainer) nodes.peek();
            Block block = new ImageBlock(x, y, w, h, getBackground(c.bgColor, cp),
                                         info.fileName(), transparentImages, resolution);
            c.add(block);
            Propertiable hp = cp.getPropertyByName("HyperLink");

            String hLink, hFile;
            hLink = hp.getObject().toString();
            hFile = getChartDrilldownPrefix( cp);

            String[] links = null;
            // An explicit HyperLink property makes the chart produce map areas with the drill-down
            // prefix; otherwise areas are rewritten only in drill-down mode once link targets
            // exist.
            if (hLink != null && hLink.length() != 0) {
                links = chart.toHtml(hFile);
            }else if (drillDown && hyperlinkTargets != null) {
                sb = new StringBuffer();
                String IMG = "<AREA href=\"";
                String IMG2 = ".html\" alt=\"";
                String options = null;
                links = chart.toHtml(hFile);

                // replace the drill-down file names in the map areas with the url and link number
                if (hyperlinkTargets.size() > 0) {
                    // Each area's file name is the text between `<AREA href="` and `.html" alt="`.
                    // If it is a key mapped to 7 and url is U, the href becomes U7; skipping
                    // bottom + 5 drops ".html" and keeps the rest of the tag.
                    for (int k = 0; k < links.length; k++) {
                        String text = links[k];
                        int top = text.indexOf(IMG);
                        if (top == -1) continue;
                        top += IMG.length();
                        int bottom = text.indexOf(IMG2, top);
                        if (bottom == -1) continue;
                        String file = text.substring( top,bottom);
                        Integer ti = (Integer)hyperlinkTargets.get(file);
                        if (ti == null) continue;
                        sb.append(text.substring( 0, top)).append(this.url).append(ti.toString()).
                            append(text.substring(bottom + 5));
                        links[k] = sb.toString();
                        sb.setLength(0);
                    }
                }
            }

            ((ImageBlock) block).setMap(imgSrc, links);
        }
    }
    /**
     * Places a static picture. The image comes from the template's PictureName, or from the
     * instance when that property varies. It is encoded once per distinct image digest and then
     * added as an ImageBlock; a null image adds nothing.
     */
    void writePicture(DSPicture pic, int offset){
        Offset os = (Offset)offsets.peek();

        int x = pic.getX() + os.dx;
        int y = getY(pic, offset) + os.dy;

        int w = pic.getWidth();
        int h = pic.getHeight();

        short tempIdx = pic.getTemplateIndex();

        String name = new StringBuffer().append("picture").append(w).append('x').
            append(h).
            append(tempIdx).append(getTemplateSuffix()).toString();

        Propertiable picId = (Propertiable)pic.getTemplate().getProperties().get("PictureName");
        Hashtable ht = null;
        // A per-instance picture is read from the instance, and that choice is also passed to
        // ImageInfo as its second argument.
        if(picId.isChangeByOther()) picId = pic.getPropertyByName("PictureName");

        Image bi = (Image)picId.getObject();
        if(bi==null) return;
        Integer key = digestMaker.generate(bi);
        ImageInfo info = (ImageInfo)imageInfos.get(key);
        // The first time a digest is seen, the image is saved under the current page's name plus
        // the digest; later pictures with the same digest reuse the file.
        if(info == null){
            info = new ImageInfo(new StringBuffer().append((String)pageNames.peek()).append('_').append(key).toString(), picId.isChangeByOther());
            imageInfos.put(key, info);

            info.type = saveImage(info.nextName(), (Image)picId.getObject());
        }

        BlockContainer c = (BlockContainer)nodes.peek();
        String alt = (String)pic.getPropertyByName("Alt").getObject();
        // Without Alt text, the image file name serves as the alternative text.
        if(alt == null || alt.length() == 0) alt = info.fileName();

        Block block = new ImageBlock(x, y, w, h, getBackground(c.bgColor, pic), info.fileName(),
                                     transparentImages, alt, resolution);
        c.add(block);
    }
}
