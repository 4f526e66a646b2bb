/*
 * Holds the settings of a chart label: a ChartText with its style, an icon, alignments for text
 * and icon, the gap between icon and text, a bounding rectangle kept as four ints, and a word-wrap
 * flag. The constructors differ in the icon they create, and clone() gives the copy its own text,
 * icon and background by cloning each.
 */
package chart.template;

import chart.graphics.ChartBackground;
import chart.graphics.ChartIcon;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Rectangle;
import java.util.List;

public class ChartLabelProperties extends ChartComponentProperties implements Cloneable {
   
    private ChartText text;
    private int textAlignment;
    private ChartIcon icon;
    private int iconAlignment;
    private int iconTextGap;
   
    private int x;
    private int y;
    private int width;
    private int height;

    private boolean wordWrap;
    
    public ChartLabelProperties() {
        super();

        text = new ChartText("", new ChartTextStyle());
        icon = new ChartIcon();
        textAlignment = 0;
        iconAlignment = 0;
        iconTextGap = 5;
    }

    /**
     * Creates the icon with arguments 0, 12, 12 and icon style 0, whereas the no-argument
     * constructor uses ChartIcon's default constructor.
     */
    public ChartLabelProperties(String newText) {
        super();

        text = new ChartText(newText, new ChartTextStyle());
        icon = new ChartIcon(0, 12, 12);
        icon.setIconStyle(0);
        textAlignment = 0;
        iconAlignment = 0;
        iconTextGap = 5;
    }

    public ChartLabelProperties(ChartText text, ChartIcon icon, int textAlignment, int iconAlignment, int iconTextGap) {
        super();
        this.text = text;
        this.icon = icon;
        this.textAlignment = textAlignment;
        this.iconAlignment = iconAlignment;
        this.iconTextGap = iconTextGap;
    }

    /**
     * If no text exists yet, wraps the style in a new empty-string ChartText. Otherwise it
     * restyles the existing ChartText in place, which also affects any other holder of that
     * ChartText.
     */
    public void setChartTextStyle(ChartTextStyle textStyle) {
        if (text == null) {
            text = new ChartText("", textStyle);
        } else {
            text.setTextStyle(textStyle);
        }
    }

    /**
     * Throws NullPointerException if setText(null) was called, because text is read without a
     * check.
     */
    public ChartTextStyle getChartTextStyle() {
        return text.getTextStyle();
    }

    public ChartIcon getIcon() {
        return icon;
    }

    public void setIcon(ChartIcon icon) {
        this.icon = icon;
    }

    public int getTextAlignment() {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public int getIconAlignment() {
        return iconAlignment;
    }

    public void setIconAlignment(int iconAlignment) {
        this.iconAlignment = iconAlignment;
    }

    public int getIconTextGap() {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.iconTextGap = iconTextGap;
    }

    public ChartText getText() {
        return text;
    }

    public void setText(ChartText text) {
        this.text = text;
    }

    /**
     * Returns a new Rectangle on each call, so changing it does not move the label. Bounds start
     * as 0, 0, 0, 0 in every constructor.
     */
    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    /**
     * Copies the four values out of rect, so later changes to rect have no effect here; rect must
     * be non-null.
     */
    public void setBounds(Rectangle rect) {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
    }

        public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public boolean getWordWrap() {
        return wordWrap;
    }
    public Object clone() {

        // Bounds and wordWrap are not constructor parameters, so they are copied afterwards. text,
        // icon and background must all be non-null.
        ChartLabelProperties lpCopy = new ChartLabelProperties((ChartText) text.clone(), (ChartIcon) icon.clone(), textAlignment, iconAlignment, iconTextGap);
        lpCopy.setBounds(this.getBounds());
        lpCopy.setWordWrap(this.wordWrap);
        lpCopy.background = (ChartBackground) background.clone();
        return lpCopy;
    }

    public void addChild(ChartComponentProperties child) {
        // nothing to add
    }

    public void addChild(int index, ChartComponentProperties child) {
        // nothing to add
    }

    public List getChildren() {
        return null;
    }

}
