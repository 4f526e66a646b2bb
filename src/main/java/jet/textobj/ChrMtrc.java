package jet.textobj;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import jet.util.FontSets;
import jet.util.TextBreaker;

/**
 * Font and metrics for one name, style and size. They come from JFont metrics when FontSets
 * returns a JFont, otherwise from AWT metrics.
 */
public class ChrMtrc {

    private FontMetrics awtMetrics;
    private JFontMetrics jfontMetrics;
    public Font font;
    public String fontname;

    public int fontsize;
    public int fontstyle;
    public int leading;
    public int ascent;
    public int descent;

    public int maxAscent;

    public int maxDescent;

    /**
     * Gets the maximum advance width of any character in the Font.
     * The advance is the distance from the leftmost point to the
     * rightmost point on the character's baseline. Note that the
     * advance of a String is not necessarily the sum of the advances
     * of its characters.
     */
    public int maxAdvance;

    /**
     * Height of a line of text in this font, the sum of maxAscent and maxDescent.
     */
    public int height;
    private int res;

    public ChrMtrcTmpl mtrcTmpl;

    public ChrMtrc(ChrMtrcTmpl mtrcTmpl, String fontname, int fontstyle, int fontsize, int res, Toolkit tk) {
        this.mtrcTmpl = mtrcTmpl;
        this.fontname = fontname;
        this.fontsize = fontsize;
        this.fontstyle = fontstyle;
        this.font = FontSets.getFont(fontname, fontstyle, fontsize);

        if(font instanceof JFont){
            jfontMetrics = (JFontMetrics)((JFont)font).getFontMetrics((JFontEnv)font);
            leading = jfontMetrics.getLeading();
            ascent = jfontMetrics.getAscent();
            descent = jfontMetrics.getDescent();
            maxAscent = jfontMetrics.getMaxAscent();
            maxDescent = jfontMetrics.getMaxDescent();
            maxAdvance = jfontMetrics.getMaxAdvance();
        }else{
            awtMetrics = metricsWindow.getFontMetrics(font);
            leading = awtMetrics.getLeading();
            ascent = awtMetrics.getAscent();
            descent = awtMetrics.getDescent();
            maxAscent = awtMetrics.getMaxAscent();
            maxDescent = awtMetrics.getMaxDescent();
            maxAdvance = awtMetrics.getMaxAdvance();
        }

        // Leading is not included.
        height = maxAscent + maxDescent;
        this.res = Unit.getResolution();
    }

    public final Color getColor(int idx) {
        return mtrcTmpl.getColor(idx);
    }

    public int stringWidth(String str) {
        // Measured with res, unlike charsWidth.
        return TextBreaker.charsWidth(str, font, res);
    }

    /**
     * font used for measuring when the PDF unit conversion rounds the font size up
     */
    boolean scaleChecked = false;
    Font scaledFont = null;

    public int charsWidth(char[] chars, int off, int len) {
        // When converting the size to a unit and back through PDF pixels rounds it up, widths are
        // measured with the font at that larger size and converted back through inches.
        if (!scaleChecked) {
            int unit = Unit.convertPixelToUnit(fontsize);
            int higher = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(unit));
            if (higher > unit) {
                int fontsize = PDFUnit.convertUnitToPixel(higher);
                scaledFont = FontSets.getFont(fontname, fontstyle, fontsize);
            }
        }

        String str = String.valueOf(chars, off, len);
        if (scaledFont != null) {
            return Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(str, scaledFont)));
        } else {
            return TextBreaker.charsWidth(str, font);
        }
    }

    public int charWidth(int ch) {
        return TextBreaker.charsWidth(String.valueOf((char) ch), font, res);
    }

    public int charWidth(char ch) {
        return TextBreaker.charsWidth(String.valueOf(ch), font, res);
    }

    /**
     * Shared by all instances. Creating an AWT Frame throws HeadlessException in headless mode, so
     * this class cannot load there.
     */
    static final Window metricsWindow = new Window(new Frame()); // used only to obtain AWT font metrics
}
