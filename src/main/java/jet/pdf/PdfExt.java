/*
 * Extends the pj Pdf document so AWT fonts and images become PDF resource objects that page
 * content refers to by name. getFont turns standard Java fonts into Type1 fonts. getChFont builds
 * CID Type0 fonts for Chinese text, or passes JFont instances to getUserFont. The regImage methods
 * turn images into image XObjects with optional palettes. Each new resource gets the next F<n> or
 * I<n> name and goes into fontResources or xObjectResources, and the shared resources object is
 * given the whole map again. fontNames and imageNames cache the names, so each font or image is
 * registered once per document.
 */
package jet.pdf;

import com.etymon.pj.Pdf;
import com.etymon.pj.exception.PjException;
import com.etymon.pj.object.PjArray;
import com.etymon.pj.object.PjCIDFontType0;
import com.etymon.pj.object.PjCIDSystemInfo;
import com.etymon.pj.object.PjDictionary;
import com.etymon.pj.object.PjFontDescriptor;
import com.etymon.pj.object.PjFontTrueType;
import com.etymon.pj.object.PjFontType0;
import com.etymon.pj.object.PjFontType1;
import com.etymon.pj.object.PjName;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjProcSet;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjResources;
import com.etymon.pj.object.PjStream;
import com.etymon.pj.object.PjString;
import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontHeader;
import com.mirevo.awt.JFontMetrics;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.EncodingTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * Extends Pdf to support Java-specific stuff
 */
public class PdfExt extends Pdf {

    /**
     * Style suffixes of the pdf base font names
     */
    private static final String[] STYLE_NAMES = new String[] { "Bold", "Oblique", "Italic" };

    /**
     * Mapping from java name to pdf name
     */
    static Hashtable FONT_MAP = new Hashtable();

    static {
        // Java logical names and common family names map onto standard PDF base fonts; convertFont
        // turns any other name into Courier.
        FONT_MAP.put("Dialog", "Helvetica");
        FONT_MAP.put("SansSerif", "Helvetica");
        FONT_MAP.put("Helvetica", "Helvetica");

        FONT_MAP.put("Serif", "Times-Roman");
        FONT_MAP.put("TimesRoman", "Times-Roman");
        FONT_MAP.put("Times New Roman", "Times-Roman");

        FONT_MAP.put("DialogInput", "Courier");
        FONT_MAP.put("Monospaced", "Courier");
        FONT_MAP.put("Courier", "Courier");

        FONT_MAP.put("ZapfDingbats", "ZapfDingbats");

        FONT_MAP.put("Default", "Times-Roman");
    }

    /**
     * Registers a default font descriptor and returns its PDF object id
     */
    private int registerFontDescriptor(final String fontName) {
        // Builds a generic descriptor with fixed metrics on a 1000-unit scale: bounding box 0,-200
        // to 1000,1000, ascent and cap height 1000, descent -200, and width 1000 for missing
        // glyphs. Within this class only getChFont uses it, and the result is the object number
        // from registerObject.
        PjDictionary fontd = new PjDictionary();
        Vector v = new Vector(4);
        v.addElement(new PjNumber(0.0F));
        v.addElement(new PjNumber(-200.0F));
        v.addElement(new PjNumber(1000.0F));
        v.addElement(new PjNumber(1000.0F));
        PjArray fontBBox = new PjArray(v);

        fontd.add(new PjName("MissingWidth"), new PjNumber(1000.0F));
        fontd.add(new PjName("Ascent"), new PjNumber(1000.0F));
        fontd.add(new PjName("CapHeight"), new PjNumber(1000.0F));
        fontd.add(new PjName("Descent"), new PjNumber(-200.0F));
        fontd.add(new PjName("Flags"), new PjNumber(4.0F));
        fontd.add(new PjName("FontBBox"), fontBBox);
        fontd.add(new PjName("FontName"), new PjString(fontName));
        fontd.add(new PjName("ItalicAngle"), new PjNumber(0.0F));
        fontd.add(new PjName("StemV"), new PjNumber(100.0F));

        return registerObject(fontd);
    }

    /**
     * Keep track of the names and objects of the fonts used.
     */
    Hashtable fontNames = new Hashtable(10);

    /**
     * Keep track of the images used.
     */
    IntKeyHashtable imageNames = new IntKeyHashtable(10);

    /**
     * Collects the resource object id read each time initResources runs; getRes exposes the list.
     */
    IntVector res = new IntVector();

    /**
     * Number of the next font resource name
     */
    int fontCounter = 1;

    /**
     * Number of the next image resource name
     */
    int imageCounter = 1;

    /**
     * The resource dictionary objects
     */
    PjResources resources;

    Vector procSets;

    /**
     * Name-to-reference maps for fonts and images. Every put is followed by rebuilding the
     * matching resources dictionary from the whole map, so that dictionary lists everything
     * registered so far.
     */
    Hashtable fontResources;

    Hashtable xObjectResources;

    /**
     * Creates an empty PDF object, don't forget to call startFile().
     */
    public PdfExt() {
        super();
        // Both constructors prepare the resources before any font or image can be registered.
        initResources();
    }

    /**
     * Creates a PDF object for the given file.
     *
     * @param file filename
     */
    public PdfExt(String file) throws IOException, PjException {
        super(file);
        initResources();
    }

    /**
     * Picks the PDF family from FONT_MAP and appends style suffixes after a hyphen. Times families
     * drop -Roman when styled and use Italic, while others use Oblique. Serif bold italic gives
     * Times-BoldItalic, Dialog bold italic gives Helvetica-BoldOblique, and an unmapped plain
     * Arial gives Courier.
     */
    public static final String convertFont(Font f) {
        String name = f.getName();
        String ans = (String) FONT_MAP.get(name);
        if (ans == null)
            ans = "Courier";

        String intp = "-";
        if (f.isBold()) {
            if (ans.startsWith("Times"))
                ans = "Times";
            intp += STYLE_NAMES[0];
        }

        if (f.isItalic()) {
            if (ans.startsWith("Times")) {
                ans = "Times";
                intp += STYLE_NAMES[2];
            } else
                intp += STYLE_NAMES[1];
        }

        // A suffix is appended only when a style was added past the bare hyphen, so plain fonts
        // keep names like Times-Roman.
        if (intp.length() > 1)
            ans += intp;

        return ans;
    }

    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static final byte[] toHex(byte[] in) {
        // Sized for two digits per byte, one slot per 32 bytes for line breaks, and two for the
        // closing '>' and newline. A 40-byte input writes 80 digits, one newline before byte 32
        // and the two trailers, 83 bytes in all.
        byte[] ret = new byte[in.length * 2 + in.length / 32 + 2];

        int cur = 0;
        for (int i = 0; i < in.length; i++) {
            if ((i != 0) && ((i % 32) == 0))
                ret[cur++] = '\n';

            // Masking after the shift removes sign extension: byte 0xAB is -85 as a Java byte,
            // shifts to -6 and masks to 0xA.
            int u = (in[i] >> 4) & 0xf;
            ret[cur++] = (byte) HEX_DIGITS[u];
            u = in[i] & 0xf;
            ret[cur++] = (byte) HEX_DIGITS[u];
        }

        ret[cur++] = '>';
        ret[cur++] = '\n';

        return ret;
    }

    // initializes the resources dictionary used by the page
    private void initResources() {
        // The ProcSet entry is set only while procSets is unset, and names PDF, Text and ImageC.
        resources = getResources();
        if (procSets == null) {
            procSets = new Vector();
            procSets.addElement(new PjName("PDF"));
            procSets.addElement(new PjName("Text"));
            procSets.addElement(PjName.IMAGEC); 
            PjProcSet ps = new PjProcSet(procSets);
            resources.setProcSet(ps);
        }

        //remember the resource id of this page
        int resID = getResourceID();
        res.addElement(resID);

        // Fresh maps mean the font and XObject dictionaries start empty for this resources object.
        fontResources = new Hashtable();
        xObjectResources = new Hashtable();
    }

    public String regImage(Image img) {
        // Waits for the image to finish loading; a failure is printed and registration goes on
        // regardless.
        try {
            MediaTracker tracker = new MediaTracker(
                new Canvas());
            tracker.addImage(img, 0);
            tracker.waitForID(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Images are cached by hashCode, so two images with equal hash codes share one resource
        // name. If the consumer reports failure, null is returned and nothing is cached, so a
        // later call tries again.
        String resName = (String) imageNames.get(img.hashCode());
        if (resName == null) {
            PDFConsumer pc = new PDFConsumer(img);
            if (pc.isOk()) {
                // generates the image resource dictionary
                byte[] image = pc.getPixels();
                byte[] palette = pc.getPallette();
                Dimension img_size = pc.getSize();

                //create palette, if any
                int pal_id = -1;
                if (palette != null) {
                    // Palette bytes are written as a hex stream marked ASCIIHexDecode. Its object
                    // id becomes the Indexed colour space reference in PjXObject, while -1 means
                    // plain RGB.
                    PjStream pal = new PjStream(PdfExt.toHex(palette));
                    pal
                        .getDictionary()
                        .getHashtable()
                        .put(PjName.FILTER, new PjName("ASCIIHexDecode"));
                    pal_id = registerObject(pal);
                }

                resName = "I" + (imageCounter++);
                // The five-argument PjXObject uses filter -1, so the hex-encoded pixels are marked
                // ASCIIHexDecode.
                int imgobj = registerObject(
                    new PjXObject(
                        resName,
                        PdfExt.toHex(image),
                        pal_id,
                        img_size,
                        pc.getBitPerPix()));

                xObjectResources.put(
                    new PjName(resName),
                    new PjReference(new PjNumber(imgobj)));
                resources.setXObject(new PjDictionary(xObjectResources));

                imageNames.put(img.hashCode(), resName);
            }
        }

        return resName;
    }

    /**
     * Variant for callers that already encoded the pixel data: image is stored as given, and
     * filter picks the stream filter in PjXObject. Size, palette and bit depth still come from a
     * PDFConsumer. The cache is shared with the other overload, so an image registered through
     * either returns its first name.
     */
    public String regImage(Image img, byte[] image, int filter) {
        try {
            MediaTracker tracker = new MediaTracker(
                new Canvas());
            tracker.addImage(img, 0);
            tracker.waitForID(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        String resName = (String) imageNames.get(img.hashCode());
        if (resName == null) {
            PDFConsumer pc = new PDFConsumer(img);
            if (pc.isOk()) {
                // generates the image resource dictionary
                pc.getPixels();
                byte[] palette = pc.getPallette();
                Dimension img_size = pc.getSize();

                //create palette, if any
                int pal_id = -1;
                if (palette != null) {
                    PjStream pal = new PjStream(PdfExt.toHex(palette));
                    pal
                        .getDictionary()
                        .getHashtable()
                        .put(PjName.FILTER, new PjName("ASCIIHexDecode"));
                    pal_id = registerObject(pal);
                }

                resName = "I" + (imageCounter++);
                int imgobj = registerObject(
                    new PjXObject(
                        resName,
                        image,
                        pal_id,
                        img_size,
                        pc.getBitPerPix(),
                        filter));
                xObjectResources.put(
                    new PjName(resName),
                    new PjReference(new PjNumber(imgobj)));
                resources.setXObject(new PjDictionary(xObjectResources));

                imageNames.put(img.hashCode(), resName);
            }
        }

        return resName;
    }

    /**
     * Returns the name of the parameter font
     *
     * @param font java.awt.Font object
     * @return font resource name
     */
    public String getChFont(Font font) {
        // JFont instances get a TrueType resource built from their own metrics. Every other font
        // is treated as Chinese text and chosen by the platform encoding alone, so its family,
        // style and size are ignored.
        if (font instanceof JFont) {
            //try to create user font
            return getUserFont((JFont) font);
        } else {
            int type = EncodingTools.encodingType();
            String fontName = "MSung-Light-Acro";
            // Encoding type 0 selects the GB font STSong-Light-Acro; 1 and any other value keep
            // MSung-Light-Acro.
            switch (type) {
                case 0 : // GB encoding
                    fontName = "STSong-Light-Acro";
                    break;
                case 1 :
                    fontName = "MSung-Light-Acro";
                    break;
            }

            //check if the font is already stored in the resource dictionary
            String intpFontName = (String) fontNames.get(fontName);
            if (intpFontName == null) {
                // the font is not already used
                PjCIDFontType0 cidFont = new PjCIDFontType0();
                cidFont.setBaseFont(new PjName(fontName));
                int csi = -1;

                PjFontType0 font0 = new PjFontType0();
                font0.setBaseFont(new PjName(fontName));
                // The Type0 encoding and the CIDSystemInfo follow the same type: GB with GB1 for
                // 0, MS950 with CNS1 otherwise.
                switch (type) {
                    case 0 :
                        font0.setEncoding(PjFontType0.ENCODING_GB);
                        csi = registerObject(PjCIDSystemInfo.GB1);
                        break;
                    case 1 :
                        font0.setEncoding(PjFontType0.ENCODING_MS950);
                        csi = registerObject(PjCIDSystemInfo.CNS1);
                        break;
                    default :
                        font0.setEncoding(PjFontType0.ENCODING_MS950);
                        csi = registerObject(PjCIDSystemInfo.CNS1);
                }
                // Objects are registered bottom-up so each reference exists before it is used:
                // system info and descriptor first, then the CID font, then the Type0 font listing
                // it as its only descendant.
                cidFont.setCIDSystemInfo(new PjReference(new PjNumber(csi)));

                int desc = registerFontDescriptor(fontName);
                cidFont.setFontDescriptor(new PjReference(new PjNumber(desc)));

                int desc_cid = registerObject(cidFont);
                Vector v2 = new Vector(1);
                v2.addElement(new PjReference(new PjNumber(desc_cid)));

                font0.setDescendantFonts(new PjArray(v2));

                int font_id = registerObject(font0);
                intpFontName = "F" + (fontCounter++);
                fontResources.put(
                    new PjName(intpFontName),
                    new PjReference(new PjNumber(font_id)));
                resources.setFont(new PjDictionary(fontResources));

                // Keyed by the PDF font name, so each encoding's font is registered once per
                // document.
                fontNames.put(fontName, intpFontName);
            }
            return intpFontName;
        }
    }

    /**
     * Returns the name of the parameter font
     *
     * @param font awt font
     * @return font resource name
     */
    public String getFont(Font font) {
        // generates the pdf font resource
        String fontName = convertFont(font);

        //check if this font was already used and registered
        String intpFontName = (String) fontNames.get(fontName);
        // Caching is by the converted name, so Serif bold at 12 and TimesRoman bold at 20 both
        // become Times-Bold and share one F name; size plays no part in the resource.
        if (intpFontName == null) {
            //create the Type1 font object
            PjFontType1 f = new PjFontType1();
            f.setBaseFont(new PjName(fontName));
            // Standard Type1 fonts are referenced by name with WinAnsiEncoding only, without
            // widths or a descriptor.
            f.setEncoding(new PjName("WinAnsiEncoding"));

            //add the font to the resource dictionary
            //get the pdf font object id
            int font_id = registerObject(f);
            intpFontName = "F" + (fontCounter++);
            fontResources.put(
                new PjName(intpFontName),
                new PjReference(new PjNumber(font_id)));
            resources.setFont(new PjDictionary(fontResources));

            fontNames.put(fontName, intpFontName);
        }
        return intpFontName;
    }

    /**
     * Holds one id per initResources call.
     */
    public IntVector getRes() {
        return res;
    }

    public String getUserFont(JFont font) {
        JFontHeader tt = font.getFontHeader();

        // The JFont is cast to JFontEnv to obtain its metrics, which fill the descriptor below.
        JFontMetrics ttMetrics = (JFontMetrics) font.getFontMetrics((JFontEnv) font);

        // Spaces become hyphens, so a base font "My Font" is named My-Font.
        String fontName = tt.getBaseFont().replace(' ', '-');;

        //check if this font was already used and registered
        String intpFontName = (String) fontNames.get("*" + fontName);

        if (intpFontName == null) {
            PjFontTrueType f = new PjFontTrueType();
            f.setBaseFont(new PjName(fontName));
            f.setFirstChar(tt.getFirstChar());
            f.setLastChar(tt.getLastChar());

            int[] w = tt.getWidths();
            Vector v = new Vector(w.length);
            // Widths are copied from index getFirstChar up to the end of the widths array.
            for (int i = tt.getFirstChar(); i < w.length; i++)
                v.addElement(new PjNumber(w[i]));
            PjArray width = new PjArray(v, 16);
            f.setWidths(width);

            // The encoding dictionary uses WinAnsiEncoding as its base and lists no differences.
            PjDictionary encoding = new PjDictionary();
            encoding.add(PjName.TYPE, PjName.ENCODING);
            encoding.add(new PjName("BaseEncoding"), new PjName("WinAnsiEncoding"));
            f.setFontEncoding(encoding);

            //set the font descriptor
            PjFontDescriptor fd = new PjFontDescriptor();
            fd.setAscent(ttMetrics.getPDFAscent());
            fd.setDescent(ttMetrics.getPDFDescent());
            fd.setCapHeight(ttMetrics.getCapHeight());

            fd.setFlags(ttMetrics.getFlags());
            fd.setItalicAngle(ttMetrics.getItalicAngle());
            fd.setStemV(ttMetrics.getStemV());

            fd.setFontName(fontName);

            fd.setFontBBox(ttMetrics.getFontBBox());
            f.setFontDescriptor(fd);

            //add the font to the resource dictionary
            //get the pdf font object id
            int font_id = registerObject(f);
            intpFontName = "F" + (fontCounter++);
            fontResources.put(
                new PjName(intpFontName),
                new PjReference(new PjNumber(font_id)));
            resources.setFont(new PjDictionary(fontResources));

            fontNames.put("*" + fontName, intpFontName);
            return intpFontName;
        } else {
            return intpFontName;
        }
    }
}
