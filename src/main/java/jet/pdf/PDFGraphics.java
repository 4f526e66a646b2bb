/*
 * Implements AWT Graphics by turning each drawing call into PDF content-stream operators appended
 * to a StringBuffer. AWT's top-left, y-down coordinates become PDF's bottom-left, y-up space
 * through convertX and convertY, which also apply the translation kept in dx and dy. Curves are
 * built from cubic Bezier segments computed by arcPoints and bezierPoints. Text is escaped and
 * split into single-byte and multi-byte runs by splitText before fonts are chosen, and images are
 * registered with the PdfExt document, JPEG-encoded, or painted as runs of one-pixel rectangles.
 * Graphics made by create() append into the same content buffer, and flushPage compresses that
 * buffer into a page content stream.
 */
package jet.pdf;

import com.etymon.pj.exception.InvalidPdfObjectException;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjPage;
import com.etymon.pj.object.PjPages;
import com.etymon.pj.object.PjPagesNode;
import com.etymon.pj.object.PjRectangle;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjStream;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.JGraphicsable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.Vector;

import jet.util.EncodingTools;
import jet.util.IntVector;
import jet.util.JpegEncoder;

/**
*PDFGraphics is responsible for content's context in PDF-doc, it transforms
*the java.awt.Graphics's method description to PDF's format description.
*/
public class PDFGraphics extends Graphics implements PrintGraphics, JGraphicsable,PDFGraphicsable {
    /**
     * Current paint color, written as "rg" by appendColorForFill before fills and as "RG" by
     * appendColorForStroking before strokes; image and background drawing swap it temporarily and
     * restore it.
     */
    Color color = Color.black;
    /**
     * Starts null, so setFont must be called before drawString, which reads its size for the Tf
     * operator.
     */
    Font font;

    /**
     * Clip rectangle in AWT coordinates; setClip only records it, while clipRect also emits a
     * clipping path.
     */
    Rectangle clip = new Rectangle();
    /**
     * Accumulated page operators, shared by reference with every graphics made by create();
     * flushPage replaces it with a new buffer.
     */
    StringBuffer content = new StringBuffer();

    PdfExt pdf;
    Dimension paperSize;
    /**
     * Translation offsets added by translate and applied to every converted coordinate.
     */
    double dx, dy;

    /**
     * Null until the first flushPage, which then takes page 1 of the document instead of
     * registering a new page.
     */
    PjPage page;
    PDFPrintJob job;
    
    /**
     * Decides whether splitText reports text as needing a separate multi-byte font.
     */
    public static boolean bIsChinese;//是否中文字符集
    /**
     * -1 turns off JPEG encoding in drawImageInternal; any other value is passed to JpegEncoder.
     */
    int isCompress;
    /**
     * When true, drawImageInternal inspects image alpha and may paint pixels directly.
     */
    boolean isTrans;  
    boolean isDisposed = false;  
    /**
     * When true, images are registered unchanged, bypassing both the transparency and JPEG paths.
     */
    boolean registerImages;
    /**
     * Counts "q" operators not yet matched by "Q", so restoreState and dispose can keep the stream
     * balanced.
     */
    int saveDepth = 0;

    static {
        // True whenever EncodingTools.encodingType() returns anything other than -1.
        bIsChinese = (-1 == EncodingTools.encodingType()) ? false : true;
    }

    private void newPage() {
        // Gives the next flushPage a fresh page object to register and append to the document.
        page = new PjPage();
    }

    private void setCropBox() {
        // The crop box spans the whole paper, from (0,0) to the paper width and height in PDF
        // units.
        PjRectangle cropBox = new PjRectangle();
        cropBox.setLowerLeftX(new PjNumber(0));
        cropBox.setLowerLeftY(new PjNumber(0));
        cropBox.setUpperRightX(new PjNumber(paperSize.width));
        cropBox.setUpperRightY(new PjNumber(paperSize.height));
        page.setCropBox(cropBox);
    }

    public final void endClip() {
        // "W" makes the current path the clip and "n" ends the path without painting it.
        content.append("W\n" + "n\n");
    }

    public Rectangle getClipBounds() {
        // Returns the internal rectangle itself, so a caller that changes it changes this
        // graphics' clip.
        return clip;
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // Sets the stroke color first, because the operators that follow use whatever color is
        // current in the stream.
        appendColorForStroking();
        content.append(convertX(x1)).append(" ").append(convertY(y1)).append(" m\n").append(convertX(x2)).append(" ").append(convertY(y2)).append(" l\n").append("S\n");
    }

    /**
     * obtains the number of same pixel in a line
     */
    int getLine(int[] pixels, int i, int j, int w) {
        // Returns how many consecutive entries from column j of row i equal the first one, at
        // least 1 and bounded by the row end; for a row A A B and j 0 the result is 2.
        int a = pixels[w * i + j];
        int k = j + 1;
        for (; k < w; k++)
            if (a != pixels[w * i + k])
                return k - j;
        return k - j;
    }

    public final void saveState() {
       // Each save is counted so that dispose can emit the matching "Q" operators.
       saveDepth ++;
       content.append("q\n");
    }

    /**
    * @param coords length of the array should not be less than 4 in case of exception
    */
    public final void quadTo(double[] coords) {
        // Converts two points, a control point and an end point, and emits "v", which takes the
        // current point as the first control point.
        int idx = 0;
        do {
            content.append(convertX(coords[idx])).append(" ").append(convertY(coords[idx+1])).append(" ");
            idx += 2;
        } while (idx < 4);
        content.append(" v\n");
    }

    void flushPage() {
        // The first flush has no page object yet and writes into the document's existing page 1;
        // later flushes register the page made by newPage and append it.
        try {
            if (page==null)
                page = (PjPage)pdf.getObject(pdf.getPage(1));
            else
                pdf.appendPage(pdf.registerObject(page));            
            setCropBox();
            // The content string is turned into bytes with the platform default encoding, which is
            // also how splitText's backslash check judges multi-byte characters.
            byte[] b = getResult().getBytes();
            PjStream cs = new PjStream(b).flateCompress();
            // register the compressed content stream
            int contentNumber = pdf.registerObject(cs);
            IntVector res = pdf.getRes();
            // setResources is called once for each resource number held by the document, each as
            // an indirect reference with generation 0.
            for (int i=0;i<res.size();i++)
                page.setResources(new PjReference(new PjNumber(res.elementAt(i)), PjNumber.ZERO));
            pdf.addToPage(page, contentNumber);            
            // Resetting the buffer starts the next page empty; graphics made earlier by create()
            // still hold the old buffer.
            content = new StringBuffer();
            newPage();
        } catch (Throwable t) {
            // rethrow passes checked exceptions out of this undeclared method unchanged.
            throw rethrow(t);
        }
    }

    /**
     * Puts the full-paper rectangle on a page-tree node; the constructor uses it on the root pages
     * node.
     */
    private void setMediaBox(PjPagesNode pages) {
        PjRectangle mediaBox = new PjRectangle();
        mediaBox.setLowerLeftX(new PjNumber(0));
        mediaBox.setLowerLeftY(new PjNumber(0));
        mediaBox.setUpperRightX(new PjNumber(paperSize.width));
        mediaBox.setUpperRightY(new PjNumber(paperSize.height));
        pages.setMediaBox(mediaBox);
    }

    /**
     * Values closer to zero than this are written by formatNumber as a tiny signed constant.
     */
    private static final double MIN_VALUE = 0.001;

    /** Fills an oval via Bezier technique */
    public void fillOval(int arg1, int arg2, int arg3, int arg4){    	
        // "1 i" sets the flatness tolerance used when curves are rendered.
        appendColorForFill();//set color
        content.append("1 i\n");

        double[][] p1 = new double[4][2];
        double[][] p2 = new double[4][2];

        int idx = 0;
        double alfa = 0.0;    // 0 grades
        // Six 60-degree segments cover the full circle; each segment is approximated by one cubic
        // Bezier.
        double dalfa = Math.PI/3;   // 60 grades
        boolean first = true;
        do {
            p2 = arcPoints(p2, arg1, arg2, arg3, arg4, alfa, dalfa);
            p1 = bezierPoints(p1, p2);
            alfa += dalfa;
            if (first) {
                // Only the first segment needs a moveto, since each later curve starts where the
                // previous one ended.
                content.append(convertX(p1[0][0])).append(" ").append(convertY(p1[0][1])).append(" m\n");
                first = false;
            }
            int j = 1;
            do {
                content.append(convertX(p1[j][0])).append(" ").append(convertY(p1[j][1])).append(" ");
            }
            while (++j < 4);
            content.append(" c\n");
        }
        while (++idx < 6);
        // "f" fills the path and closes it implicitly.
        content.append("f\n");
    }

    int[] getPixels(Image img, int x, int y, int w, int h) {
        int pixels[] = new int[w * h];
        // Grabs the w by h region at (x,y) into a row-major array whose scanline length is w.
        PixelGrabber pg = new PixelGrabber(img, x, y, w, h, pixels, 0, w);
        try {
            // If the wait is interrupted, the stack trace is printed and the array is returned as
            // far as it was filled; entries never written stay 0, which later counts as fully
            // transparent.
            pg.grabPixels();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
            System.err.println("image fetch aborted or errored");
        }
        return pixels;
    }

    public String getResult() {
        return content.toString();
    }

    public final void appendColorForFill() {
        // toFraction maps each 0-255 channel to the 0-1 range PDF expects; for example 255 gives
        // 1.0 and 51 gives 0.2.
        content.append("\n").append(toFraction(color.getRed())).append(" ").append(toFraction(color.getGreen())).append(" ").append(toFraction(color.getBlue())).append(" ").append("rg\n");
    }

    /**
    * appends a cubic Bezier curve. Only a six element array is accepted
    * @param coords the format of coord: x1 y1 x2 y2 x3 y3
    */
    public final void cubicTo(double[] coords) {
        // Reads exactly six values, two control points and an end point, and emits a "c" curve
        // from the current point.
        int idx = 0;
        do  {
            content.append(convertX(coords[idx])).append(" ").append(convertY(coords[idx+1])).append(" ");
            idx += 2;
        } while (idx < 6);
        content.append(" c\n");
    }

    /**
     * Emits rows 1 to 3 of a Bezier point array; row 0 is taken to be the current point.
     */
    private final void cubicTo(double[][] p) {
        int i = 1;
        do  {
            content.append(convertX(p[i][0])).append(" ").append(convertY(p[i][1])).append(" ");
        } while (++i < 4);
        content.append(" c\n");
    }

    /**
     * Splits a String into escaped runs of single-byte and multi-byte characters;
     * vecFlag holds whether each run is single-byte.
     */
    private static boolean splitText(String s,
                                    Vector vec,
                                    Vector vecFlag)
    {
        // Returns true only when a character above 255 was seen and bIsChinese is set. Each
        // special character closes an open multi-byte run first. For "ab中(" the runs are "ab"
        // (true), "中" (false) and "\(" (true).
        int size = s.length();
        boolean isChina = false, isEnglish = true;
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < size; i++)
        {
            char ch = s.charAt(i);
            switch (ch)
            {
                case '(' :
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false));
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    // Parentheses and backslashes are escaped because they delimit or escape PDF
                    // literal strings.
                    buff.append("\\(");
                    break;
                case ')' :
                    buff.append("\\)");
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false));
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    break;
                case '\\':
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false));
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    buff.append("\\\\");
                    break;
                case '\r':
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false)); 
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    buff.append("\\r");
                    break;
                case '\n':
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false)); 
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    buff.append("\\n");
                    break;
                case '\f':
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false)); 
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    buff.append("\\f");
                    break;
                case '\t':
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false)); 
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    buff.append("\\t");
                    break;
                case '\b':
                    if (!isEnglish)
                    {
                        vec.addElement(buff.toString());
                        vecFlag.addElement(new Boolean(false)); 
                        buff = new StringBuffer();
                        isEnglish = true;
                    }
                    buff.append("\\b");
                    break;
                default:
                    // Characters above 255 go into multi-byte runs; an ASCII run already in
                    // progress is closed first and flagged true.
                    int value = ch & 0xFFFF;
                    if (value > 255) 
                    {
                        
                        isChina = true;
                        if (isEnglish)
                        {
                            if (buff.length() > 0)
                            {
                                vec.addElement(buff.toString());
                                vecFlag.addElement(new Boolean(true));
                                buff = new StringBuffer();
                            }
                            isEnglish = false;
                        }
                        buff.append(ch);
                        // If the platform default encoding gives a second byte equal to a
                        // backslash, another backslash is appended so that byte is not read as an
                        // escape inside the PDF string.
                        byte[] array = new String(new char[]{ch}).getBytes();
                        if (array.length > 1 && array[1] == '\\')
                            buff.append('\\');                          
                        break;
                    }
                    // In a literal string, a character that does not belong to
                    // printable ASCII is written as an octal number
                    else if (value < 20 || value > 127) 
                    {
                        // Written as a backslash plus the octal code; for example 'é' (233)
                        // becomes "\351".
                        buff.append('\\');
                        buff.append(Integer.toOctalString(ch));
                        break;
                    }
                    else 
                    // ASCII
                    {
                        if (!isEnglish) 
                        {
                            vec.addElement(buff.toString());
                            vecFlag.addElement(new Boolean(false));
                            buff = new StringBuffer();
                            isEnglish = true;
                        }
                        buff.append(ch);
                        break;
                    }
            }
        }
        // The last run is flagged with the current state, so a string ending in multi-byte
        // characters gets false.
        if (buff.length() != 0)
        {
            vec.addElement(buff.toString());
            vecFlag.addElement(new Boolean(isEnglish));
        }
        return isChina && bIsChinese;
    }

    public PrintJob getPrintJob() {
        return job;
    }

 
    private static final String formatNumber(double value){
        // For example 0.0004 is written as "0.000001" and -0.0004 as "-0.000001"; other values use
        // String.valueOf.
        if (Math.abs(value) < MIN_VALUE)
            return value < 0 ? ("-0.000001") : ("0.000001");
        else return String.valueOf(value);
    }

    public final void appendColorForStroking() {
        content.append("\n").append(toFraction(color.getRed())).append(" ").append(toFraction(color.getGreen())).append(" ").append(toFraction(color.getBlue())).append(" ").append("RG\n");
    }

    public Graphics create() {
        // The copy shares the content buffer, document, print job, color, font, translation and
        // image settings, so its drawing lands in the same stream. Its clip is set to (0,0) with
        // 20 extra units of width and height, it starts with saveDepth 0, and registerImages keeps
        // its default.
        PDFGraphics gr = new PDFGraphics();
        gr.pdf = this.pdf;
        gr.paperSize = this.paperSize;
        gr.job = this.job;
        gr.color = this.color;
        gr.font = this.font;
        gr.content = this.content;
        gr.setClip(0, 0, clip.width + 20, clip.height + 20 );
        gr.dx = this.dx;
        gr.dy = this.dy;
        gr.isTrans = this.isTrans;
        gr.isCompress = this.isCompress;
        return gr;
    }

    public void translate(int x, int y) {
    	// Offsets accumulate: translate(10,0) called twice makes dx 20 for every later coordinate.
    	_translate(x, y);
    }
    protected void _translate(double x, double y){
    	dx += x;
    	dy += y;
    }
    
    public final void newPath() {
        // "n" ends the current path without painting; it is used after a clip operator.
        content.append(" n\n");
    }

    public final void endClipUN() {
        // Sets the clip with "W" but leaves the path open, so a later painting operator can still
        // use it.
        content.append("W\n");
    }

    public Font getFont() {
        return font;
    }

    public void setFont(java.awt.Font font) {
        this.font = font;
    }

    public final void closePath() {
        content.append(" h\n");
    }

    public FontMetrics getFontMetrics(Font font) {
        // JFont supplies its own metrics; other fonts use the default toolkit's metrics.
        if (font instanceof JFont) return ((JFont)font).getFontMetrics();
        return Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    public void clearRect(int x, int y, int width, int height) {

    }

    public void dispose() {
        // Only the graphics held in job.g finishes the document: it closes every open save level,
        // flushes the page and writes the file.
        if (job.g == this) {
            try {
                while (saveDepth > 0) {
                    content.append("Q\n");
                    saveDepth --;
                }
                flushPage();
                pdf.writeToFile();
            } catch (Exception e) {
                throw rethrow(e);
            }
        } else {         
            // A derived graphics closes only its own save levels, and only on the first dispose.
            if (!isDisposed) {
                isDisposed = true;
                while (saveDepth > 0) {
                    content.append("Q\n");
                    saveDepth --;
                }
            }
        }
    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {

    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // Each corner is a 90-degree arc and each edge a line, counterclockwise from the top-right
        // corner; every call strokes its own path.
        drawArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
        drawLine(x + arcWidth / 2, y, x + width - arcWidth / 2, y);

        drawArc(x, y, arcWidth, arcHeight, 90, 90);
        drawLine(x, y + arcHeight / 2, x, y + height - arcHeight / 2);

        drawArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
        drawLine(x + arcWidth / 2, y + height, x + width - arcWidth / 2, y + height);

        drawArc(x + width - arcWidth, y + height - arcHeight, arcWidth, arcHeight, 270, 90);
        drawLine(x + width, y + height - arcHeight / 2, x + width, y + arcHeight / 2);
    }

    /**
     * Rows 1 and 2 give the weights with which the four Bezier control points combine into the two
     * interior sample points used by bezierPoints.
     */
    private static final double[][] matrix = new double[][] { {1, 0, 0, 0}, {0.29629629850387573, 0.4444444477558136, 0.2222222238779068, 0.03703703731298447}, {0.03703703731298447, 0.2222222238779068, 0.4444444477558136, 0.29629629850387573}, {0, 0, 0, 1}};

    /**
    * acquires Bezier point and store in p1
    * return p1
    */
    private static final double[][] bezierPoints(double[][] p1, double[][] p2) {
        // The curve's end points are the first and last sampled arc points.
        p1[0][0] = p2[0][0];
        p1[0][1] = p2[0][1];
        p1[3][0] = p2[3][0];
        p1[3][1] = p2[3][1];
        double a, b, c, d, doubleX;
        a = p2[1][0] - p1[0][0] * matrix[1][0] - p1[3][0] * matrix[1][3];
        b = p2[1][1] - p1[0][1] * matrix[1][0] - p1[3][1] * matrix[1][3];
        c = p2[2][0] - p1[0][0] * matrix[2][0] - p1[3][0] * matrix[2][3];
        d = p2[2][1] - p1[0][1] * matrix[2][0] - p1[3][1] * matrix[2][3];
        // The two unknown control points are found with Cramer's rule on the 2x2 system from rows
        // 1 and 2 of matrix, after the end point terms are moved to the left side. The resulting
        // curve passes through the sampled points p2[1] and p2[2].
        doubleX = matrix[1][1] * matrix[2][2] - matrix[1][2] * matrix[2][1];
        p1[2][0] = (matrix[1][1] * c - matrix[2][1] * a) / doubleX;
        p1[2][1] = (matrix[1][1] * d - matrix[2][1] * b) / doubleX;
        p1[1][0] = (matrix[2][2] * a - matrix[1][2] * c) / doubleX;
        p1[1][1] = (matrix[2][2] * b - matrix[1][2] * d) / doubleX;
        return p1;
    }

    private double toFraction(int i) {
        return i / 255.0;
    }

    boolean drawImageInternal(Image img, int x, int y, int w, int h, int sx, int sy, int sw, int sh, ImageObserver observer) {
        // Registered images are drawn through an image reference scaled to the destination
        // rectangle.
        if (registerImages)
            return drawImage(pdf.regImage(img), x, y, w, h); 
        boolean trans = false;
        if (isTrans) {
            // Transparency is judged on the source region before any scaling.
            int[] pixels = getPixels(img, sx, sy, sw, sh);
            trans = hasOpaqueRegion(pixels, sw, sh);
            if (trans) {
                if (w < sw || h < sh) {
                    // When the destination is smaller, the whole image is scaled by w/sw and h/sh
                    // and the matching w by h region is grabbed. For example, a 200-wide source
                    // drawn 100 wide is halved, and a source x of 40 becomes 20. Otherwise the
                    // pixels are painted at one unit per source pixel.
                    pixels = getPixels(img.getScaledInstance((int)((double)img.getWidth(observer)*w/sw), (int)((double)img.getHeight(observer)*h/sh), Image.SCALE_SMOOTH), (int)((double)sx*w/sw), (int)((double)sy*h/sh), w, h);
                    sw = w; sh = h;
                }
                return drawImage(pixels, x, y, sw, sh);
            }     
        }
        if (isCompress != -1) {
            try {
                ByteArrayOutputStream buff = new ByteArrayOutputStream();
                // The encoded bytes are registered with the document together with the image; on
                // IOException the method falls through to plain registration.
                JpegEncoder jencoders = new JpegEncoder(img, isCompress, buff);
                jencoders.Compress();
                byte[] imgbyte = buff.toByteArray();
                buff.close();
                return drawImage(pdf.regImage(img, imgbyte, 2), x, y, w, h);

            } catch (IOException exception) {
                // fall back to the unencoded image
            }
        }
        return drawImage(pdf.regImage(img), x, y, w, h);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // Made of four quarter-circle pies at the corners, four edge strips and a center
        // rectangle. With width 100 and arcWidth 20, the top strip starts at x+10 and is 80 wide.
        fillArc(x + width - arcWidth, y, arcWidth, arcHeight, 0, 90);
        fillRect(x + arcWidth / 2, y, width - arcWidth, arcHeight / 2);

        fillArc(x, y, arcWidth, arcHeight, 90, 90);
        fillRect(x, y + arcHeight / 2, arcWidth / 2, height - arcHeight);

        fillArc(x, y + height - arcHeight, arcWidth, arcHeight, 180, 90);
        fillRect(x + arcWidth / 2, y + height - arcHeight / 2, width - arcWidth, arcHeight / 2);

        fillArc(x + width - arcWidth, y + height - arcHeight, arcWidth, arcHeight, 270, 90);
        fillRect(x + width - arcWidth / 2, y + arcHeight / 2, arcWidth / 2, height - arcHeight);

        fillRect(x + arcWidth / 2, y + arcHeight / 2, width - arcWidth, height - arcHeight);
    }

    public Dimension getPaperSize() {
        return paperSize;
    }

    public void setXORMode(Color color) {
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        appendColorForStroking();
        content.append("1 i\n");

        double[][] p1 = new double[4][2];
        double[][] p2 = new double[4][2];
        // Angles are converted to radians and walked in steps of at most 45 degrees, the last step
        // taking the remainder. An arcAngle of 100 yields segments of 45, 45 and 10 degrees, and a
        // zero or negative arcAngle yields a single segment of that angle.
        double alfa = (double) startAngle * Math.PI / 180;
        double dalfa = Math.PI / 4;
        boolean loop = true;
        double angle = (double) arcAngle * Math.PI / 180;
        boolean first = true;
        do {
            if (angle > dalfa) {
                angle -= dalfa;
            } else {
                loop = false;
                dalfa = angle;
            }
            p2 = arcPoints(p2, x, y, width, height, alfa, dalfa);
            p1 = bezierPoints(p1, p2);
            alfa += dalfa;
            if (first) {
                content.append(convertX(p1[0][0])).append(" ").append(convertY(p1[0][1])).append(" m\n");
                first = false;
            }
            int i = 1;
            do {
                content.append(convertX(p1[i][0])).append(" ").append(convertY(p1[i][1])).append(" ");
            }
            while (++i < 4);
            content.append(" c\n");
        } while (loop);
        // "S" strokes the open arc without closing it.
        content.append("S\n");
    }

    public void drawString(String str, int x, int y) {
    	_drawString(str, x, y);
    }
    protected void _drawString(String s, double x, double y){
        try
        {
            Vector vec = new Vector();
            Vector vecFlag = new Vector();
            // fontName is used for single-byte runs and fontName2 for multi-byte runs; they stay
            // the same unless a separate multi-byte font is needed.
            String fontName2, fontName = fontName2 = null;
            StringBuffer buff = new StringBuffer();
            boolean flag = splitText(s, vec, vecFlag);
            int size = vec.size();
            // An empty string produces no runs and no output.
            if (size == 0) return;           
            
            float aw = 0;
            JFontMetrics metrics = null;
            boolean asianFont = false;
            if (font instanceof JFont) {
                metrics = (JFontMetrics)((JFont)font).getFontMetrics();
                aw = metrics.getAvgWidth();
                fontName2 = fontName = pdf.getUserFont((JFont)font);
                asianFont = ((JFont)font).isAsiaFont();
            } else {
                // With one run and flag set, only fontName2 is needed, because that single run is
                // multi-byte and flagged false.
                if (size > 1) {
                    fontName2 = fontName = pdf.getFont(font);
                    if (flag) {
                        fontName2 = pdf.getChFont(font);
                    }
                } else if (flag)
                    fontName2 = pdf.getChFont(font);
                else
                    fontName2 = fontName = pdf.getFont(font);
            }

            appendColorForFill();
            double d = x;
            boolean bool = ((Boolean)vecFlag.firstElement()).booleanValue();
            String str = (String)vec.firstElement();
            // Text is placed one unit left of and below the given point, and the font size comes
            // from the AWT font.
            content.append("BT\n").append("/").append(bool ? fontName : fontName2).append(" ").append(font.getSize()).append(" ").append("Tf\n").append(convertX(x - 1)).append(" ").append(convertY(y - 1)).append(" ").append("Td\n");
            if (asianFont) {
                // For Asian JFonts, each run gets its own text object and character spacing, 0 for
                // single-byte runs and the metrics' average width for multi-byte runs, while d
                // tracks where the next run starts.
                content.append(" ").append(bool ? 0f : aw).append(" Tc ");
                d += metrics.stringWidth(str);
            }
            content.append("(").append(str).append(") Tj\n");
            if (asianFont) content.append("ET\n");
            
            for (int i = 1; i < size; i++)
            {
                bool = ((Boolean)vecFlag.elementAt(i)).booleanValue();
                str = (String)vec.elementAt(i);
                if (asianFont) {
                    content.append("BT\n");
                    content.append(convertX(d - 1)).append(" ").append(convertY(y - 1)).append(" ").append("Td\n");
                    d += metrics.stringWidth(str);
                }
                content.append("/").append(bool ? fontName : fontName2).append(" ").append(font.getSize()).append(" ").append("Tf\n");
                if (asianFont)
                	content.append(" ").append(bool ? 0f : aw).append(" Tc ");
                content.append("(").append(str).append(") Tj\n");
                if (asianFont) content.append("ET\n");
            }
            // Without an Asian font, all runs share one text object and each Tj continues where
            // the previous one ended, switching fonts with Tf between runs.
            if (!asianFont) content.append("ET\n");
            return;
        } catch (Exception e) {   
            // Any exception is printed and swallowed, leaving whatever operators were already
            // appended.
            e.printStackTrace();   
        }
    }

    public final String convertY(double x) {
        // Flips the y axis: with paper height 842 and dy 10, an AWT y of 100 becomes 732.
        return formatNumber(paperSize.height - dy - x);
    }

    public void drawString(AttributedCharacterIterator iterator, int x, int y) {

    }

    private void setRootMediaBox() {
        try {
            // Any failure while reading the root pages node is rethrown unchanged.
            setMediaBox((PjPages)pdf.getObject(pdf.getRootPages()));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void lineTo(double x, double y) {
        content.append(convertX(x)).append(" ").append(convertY(y)).append(" l\n");
    }

    boolean hasOpaqueRegion(int[] pixels, int w, int h) {
        // count adds up transparent pixels over all rows scanned so far and is never reset. For a
        // fully transparent 10 by 3 image, count reaches 10 only on row 0, which is excluded, and
        // th climbs to 3, so the result is false.
        int tw = 0, th = 0, count = 0;
        int maxDY = 4, maxDX = 5;
        for (int i = 0; i < h; i++) {
            int j = 0;
            // count accumulates fully transparent pixels over all rows scanned so far
            for (; j < w; j++)
                if ((pixels[i * w + j] & 0xFF000000) == 0)
                    count++;
            if (count == w) {
                if (!(j == 0 || i == 0 
                     || j == w - 1 || i == h - 1))
                     return true;
            }
            // Returns true on the row after th has reached maxDY, that is after four rows where w
            // minus the running count was at most maxDX.
            if (th == maxDY) return true;
            if (w - count <= maxDX)
                th++;
        }
        return false;
    }

    public final void restoreState() {
       // Emits "Q" only when a matching save is open, so extra calls never unbalance the stream.
       if (saveDepth > 0) {
           content.append("Q\n");
           saveDepth --;
        }
    }

    public final void strokePath() {
        content.append(" S\n");
    }

    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        appendColorForStroking();
        // Each vertex is joined with "l", and "s" closes the outline back to the first point
        // before stroking.
        content.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" m\n");
        for (int i = 1; i < nPoints; i++) {
            content.append(convertX(xPoints[i])).append(" ").append(convertY(yPoints[i])).append(" l\n");
        }
        content.append("s\n");
    }

     public boolean drawImage(Image img, int x, int y, ImageObserver observer) { 
        // Without a size, the image is stretched to fill from (x,y) to the clip's width and
        // height.
        return drawImageInternal(img, x, y, clip.width - x, clip.height - y, 0, 0, img.getWidth(observer), img.getHeight(observer), observer);
    }

    private boolean drawImage(int[] pixels, int x, int y, int w, int h) {
        int off = 0;
        final Color oldColor = color;
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                // Pixels with alpha 0 are skipped, and every other pixel starts a run of identical
                // values painted as one 1-unit-high rectangle.
                int value = pixels[off + j];
                if ((value & 0xFF000000) != 0) {
                    int nCount = getLine(pixels, i, j, w);
                    // new Color(int) uses only the RGB bits, so partial alpha is painted as fully
                    // opaque.
                    color = new Color(pixels[j + off]);
                    fillRect(x + j, y + i, nCount, 1);
                    // Skips past the run just painted; the loop's own increment moves to the first
                    // differing pixel.
                    j += (nCount - 1);
                }
            }
            off += w;
        }
        color = oldColor;
        return true;
    }

    private boolean drawImage(String name, int x, int y, int w, int h) {
        if (name != null) {
            // "cm" maps the image's unit square onto a w by h box whose lower-left corner is the
            // converted bottom row y+h-1; q and Q keep that transform local to this image.
            content.append("q\n").append(w).append(" 0 0 ").append(h).append(" ").append(convertX(x)).append(" ").append(convertY(y + h - 1)).append(" cm\n").append("/").append(name).append(" Do\n").append("Q\n");
            return true;
        }
        // A null name, which regImage can return, draws nothing and reports false.
        return false;
    }

    public void setClip(int x, int y, int width, int height){
        clip.x = x;
        clip.y = y;
        clip.width = width;
        clip.height = height;
    }

    public Shape getClip(){
    	return clip;
    }
    
    public void setClip(Shape clip) {        	
    	Rectangle bounds = clip.getBounds();
    	setClip(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
        return drawImageInternal(img, x, y, width, height, 0, 0, img.getWidth(observer), img.getHeight(observer), observer);
    }

    public boolean drawImage(Image img, int x, int y, Color color, ImageObserver observer) {
        return drawImage(img, x, y, clip.width - x, clip.height - y, color, observer);
    }

    /**
     * Fills the destination with the given background color first, then draws the image over it.
     */
    public boolean drawImage(Image img, int x, int y, int width, int height, Color color, ImageObserver observer) {
        Color oldColor = this.color;
        this.color = color;
        fillRect(x, y, width, height);
        this.color = oldColor;
        return drawImageInternal(img, x, y, width, height, 0, 0, img.getWidth(observer), img.getHeight(observer), observer);
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
        // The corners are inclusive, so widths and heights add 1; dx1 10 and dx2 19 give a width
        // of 10.
        return drawImageInternal(img, dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1, sx1, sy1, sx2 - sx1 + 1, sy2 - sy1 + 1, observer);
    }
    
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color color, ImageObserver observer) {        
        Color oldColor = this.color;
        this.color = color;
        fillRect(dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1);
        this.color = oldColor;
        return drawImageInternal(img, dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1, sx1, sy1, sx2 - sx1 + 1, sy2 - sy1 + 1, observer);
    }

    public final String convertX(double x) {
        // Only the translation applies on the x axis, because PDF and AWT share the direction of
        // x.
        return formatNumber(dx + x);
    }

    /**
     * Writes the six values as given, in PDF "cm" order (a b c d e f), with no translation or y
     * flip, so callers must pass them already in PDF space.
     */
    public final void CTM(double m00, double m10, double m01, double m11, double m02, double m12) {
        content.append(formatNumber(m00)).append(" ").append(formatNumber(m10)).append(" ").append(formatNumber(m01)).append(" ").append(formatNumber(m11)).append(" ").append(formatNumber(m02)).append(" ").append(formatNumber(m12)).append(" ").append(" cm\n");
    }

    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
        appendColorForFill();
        content.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" m\n");
        int indx = 0;
        // Running j up to nPoints makes the last line return to index 0, closing the outline
        // before "f" fills it.
        for (int j = 1; j <= nPoints; j++) {
            indx = j % nPoints;
            content.append(convertX(xPoints[indx])).append(" ").append(convertY(yPoints[indx])).append(" l\n");
        }
        content.append("f\n");
    }

    public void clipRect(int x, int y, int width, int height) {
        // The clip narrows to the intersection with the current clip, and a saved graphics state
        // is opened that only restoreState or dispose closes.
        Rectangle r = clip.intersection(new Rectangle(x,y,width,height));
        clip.x = r.x;
        clip.y = r.y;
        clip.width = r.width;
        clip.height = r.height;

        saveDepth ++;
        // The clip path is one unit larger than the rectangle on every side, and "W n" applies it
        // without painting.
        content.append("q\n")
        .append(convertX(clip.x - 1)).append(" ").append(convertY(clip.y - 1)).append(" m\n")
        .append(convertX(clip.x + clip.width + 1)).append(" ").append(convertY(clip.y - 1)).append(" l\n")
        .append(convertX(clip.x + clip.width + 1)).append(" ").append(convertY(clip.y + clip.height + 1)).append(" l\n")
        .append(convertX(clip.x - 1)).append(" ").append(convertY(clip.y + clip.height + 1)).append(" l\n")
        .append("W\nn\n");
    }

    public void fillRect(int x,int y, int width,int height) {
        appendColorForFill();
        // "re" takes the lower-left corner, so the converted y is that of the bottom edge
        // y+height. With paper height 842, y 100 and height 50, the rectangle spans 692 to 742.
        content.append(convertX(x)).append(" ").append(convertY(y + height)).append(" ").append(width).append(" ").append(height).append(" re\n").append("f\n");
    }

    public final void rect(int x,int y,int width,int height) {
        // Adds a rectangle to the current path without painting it.
        content.append(convertX(x)).append(" ").append(convertY(y + height)).append(" ").append(width).append(" ").append(height).append(" re\n");
    }

    public void drawOval(int x, int y, int width, int height) {
        appendColorForStroking();
        content.append("1 i\n");

        double[][] p1 = new double[4][2];
        double[][] p2 = new double[4][2];

        int idx = 0;
        double alfa = 0.0;    // 0 grades
        // Eight 45-degree segments make the full outline, and "s" closes and strokes it.
        double dalfa = Math.PI / 4;   // 45 grades
        boolean first = true;
        do {
            p2 = arcPoints(p2, x, y, width, height, alfa, dalfa);
            p1 = bezierPoints(p1, p2);
            alfa += dalfa;
            if (first) {
                content.append(convertX(p1[0][0])).append(" ").append(convertY(p1[0][1])).append(" m\n");
                first = false;
            }
            int j = 1;
            do {
                content.append(convertX(p1[j][0])).append(" ").append(convertY(p1[j][1])).append(" ");
            } while (++j < 4);
            content.append(" c\n");
        } while (++idx < 8);
        content.append("s\n");
    }

    /**
     * Used by create(), which copies the document, paper size and job fields in afterwards.
     */
    protected PDFGraphics() { }

   public PDFGraphics(PdfExt pdf, Dimension paperSize, int isCompress, boolean isTrans)
        throws InvalidPdfObjectException
    {
        this.pdf = pdf;
        this.paperSize = paperSize;
        this.isCompress = isCompress;
        this.isTrans = isTrans;
        // paperSize must be set before setRootMediaBox, which reads it to size the root media box.
        job = new PDFPrintJob(this);
        setRootMediaBox();
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setPaintMode() {

    }

    /** Computes all points from arc */
    private static final double[][] arcPoints(double[][] p2, int x, int y, int width, int height, double alfa, double dalfa) {
        // a is the vertical radius and b the horizontal radius, and (s,t) is the ellipse center.
        // Points sit at alfa, one third and two thirds of the way through dalfa, and alfa plus
        // dalfa. The sine is subtracted, so positive angles turn counterclockwise on a y-down
        // page; for alfa 0 the first point is (s+b, t), the right edge.
        double a = (double) height / 2;
        double b = (double) width / 2;
        double s = x + (double) width / 2;
        double t = y + (double) height / 2;
        p2[0][0] = s + b * Math.cos(alfa);
        p2[0][1] = t - a * Math.sin(alfa);
        p2[1][0] = s + b * Math.cos(dalfa / 3 + alfa);
        p2[1][1] = t - a * Math.sin(dalfa / 3 + alfa);
        p2[2][0] = s + b * Math.cos(dalfa / 3 * 2 + alfa);
        p2[2][1] = t - a * Math.sin(dalfa / 3 * 2 + alfa);
        p2[3][0] = s + b * Math.cos(dalfa + alfa);
        p2[3][1] = t - a * Math.sin(dalfa + alfa);
        return p2;
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        appendColorForFill();
        content.append("1 i\n");

        double[][] p1 = new double[4][2];
        double[][] p2 = new double[4][2];

        // start with angle in rads
        double alfa = (double) startAngle * Math.PI / 180;
        // delta angle = 45 grades in rads
        double dalfa = Math.PI / 4;
        boolean loop = true;
        double angle = (double) arcAngle * Math.PI / 180;
        boolean first = true;
        do {
            if (angle > dalfa) {
                angle -= dalfa;
            } else {
                loop = false;
                dalfa = angle;
            }
            p2 = arcPoints(p2, x, y, width, height, alfa, dalfa);
            p1 = bezierPoints(p1, p2);
            alfa += dalfa;
            if (first) {
                // Starts at the ellipse center and draws a line to the arc's first point, so the
                // fill forms a pie slice.
                content.append(convertX(x + width / 2.0f)).append(" ").append(convertY(y + height / 2.0f)).append(" m\n");
                content.append(convertX(p1[0][0])).append(" ").append(convertY(p1[0][1])).append(" l\n");
                first = false;
            }
            int i = 1;
            do {
                content.append(convertX(p1[i][0])).append(" ").append(convertY(p1[i][1])).append(" ");
            } while (++i < 4);
            content.append(" c\n");
        } while (loop);
        content.append("f\n");
    }

    public void finalize() {

    }

    public final void moveTo(double x, double y) {
        // Starts a new subpath at the converted point.
        content.append(convertX(x)).append(" ").append(convertY(y)).append(" m\n");
    }

    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
        appendColorForStroking();
        content.append(convertX(xPoints[0])).append(" ").append(convertY(yPoints[0])).append(" m\n");
        for (int i = 1; i < nPoints; i++) {
            content.append(convertX(xPoints[i])).append(" ").append(convertY(yPoints[i])).append(" l\n");
        }
        // "S" strokes without closing, unlike drawPolygon's "s".
        content.append("S\n");
    }

    public final void closeStrokePath() {
        content.append(" s\n");
    }

    public final void fillPath() {
        content.append(" f\n");
    }

    public final void eofillPath() {
        // "f*" fills with the even-odd rule, where "f" uses nonzero winding.
        content.append(" f*\n");
    }

    public void endFile() throws IOException {
        pdf.endFile();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions pass through
        // without being declared. The return type lets callers write "throw rethrow(t)" to end a
        // branch.
        throw (T)t;
    }
}
