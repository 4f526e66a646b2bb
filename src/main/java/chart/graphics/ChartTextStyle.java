package chart.graphics;

import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Vector;

import jet.util.FontSets;

/**
 * Hints to rendering tools for what font settings to use.
 *
 */
public class ChartTextStyle implements Cloneable {
  private static final ChartColorPattern SHADOWCOLOR = new ChartColorPattern(new Color(128, 128, 128));

  public static final int ROT_LEFT = 0;
  public static final int ROT_MID = 1;
  public static final int ROT_RIGHT = 2;

  /**
   * The index in each name array is the matching code: underline 0 to 8, strikethrough 0 to 3, and
   * font style in the order Font.PLAIN, BOLD, ITALIC, BOLD|ITALIC.
   */
  private static final String[] UNDERLINE_NAMES = {
    "NONE", "Single", "Single Lower",
    "Bold Line", "Bold Lower", "Double Lines", "Bold Double",
    "Patterned Line", "Bold Patterned"
  };

  private static final String[] STRIKETHROUGH_NAMES = {
    "NONE", "Thin Line", "Bold Line", "Double Lines"
  };

  private static final String[] FONT_STYLE_NAMES = {
    "Plain", "Bold", "Italic", "Bold Italic"
  };

  private static String[] FONT_NAMES = FontSets.getAllFonts();

  /**
   * Flag values are distinct bits so they combine in styleFlags. NONE also serves as the no-line
   * code for underline and strikethrough.
   */
  public static final int NONE = 0;
  public static final int EMBOSSED = 1;
  public static final int ENGRAVED = 2;
  public static final int SHADOWED = 4;
  public static final int SUPERSCRIPT = 8;
  public static final int SUBSCRIPT = 16;
  public static final int DRAWOUTLINE = 32;

  private String fontName;
  private int fontSize;
  private int fontStyle;

  private ChartPenStyle fontPen;
  private ChartFillPattern fontColor;
  private int underline;
  private int strikethrough;
  private double rotate;
  private float shear;

  private int styleFlags;
  private GeneralPath underlinePath;
  private GeneralPath strikethroughPath;

  private TextLayout textLayout;
  private float underlineThickness;
  private float strikethroughThickness;

  private AffineTransform transform;
  private String text;
  private float wrapWidth;
  private boolean wordWrapper;
  private int wrapperGap = 2;
  private int lineCount;
  private Rectangle2D[] lineBounds;
  private Vector layouts;
  private boolean alignWrapped;
  private int wrapAlignment = 1;

  public boolean getWordWrapper(){
    return this.wordWrapper;
  }

  private void buildStrikethrough(LineMetrics m, float w) {
    float offset = m.getStrikethroughOffset();
    strikethroughPath = new GeneralPath();
    float thick = m.getStrikethroughThickness();
    strikethroughThickness = thick;

    // Codes outside 1 to 3 leave the path empty, so drawing it marks nothing. Bold is stroked with
    // the metric thickness, and double puts one line a thickness above the offset and one a
    // thickness below.
    switch (strikethrough) {
    default:
    case 0: break;
    case 1:
      strikethroughPath.moveTo(0, offset);
      strikethroughPath.lineTo(w, offset);
      break;
    case 2:
      strikethroughPath.moveTo(0, offset + thick / 2);
      strikethroughPath.lineTo(w, offset + thick / 2);
      break;
    case 3:
      strikethroughPath.moveTo(0, offset - thick);
      strikethroughPath.lineTo(w, offset - thick);
      strikethroughPath.moveTo(0, offset + thick);
      strikethroughPath.lineTo(w, offset + thick);
      break;
    }
  }

  public ChartPenStyle getFontPen(){
    return this.fontPen;
  }

  public boolean isShadowed(){
    if((styleFlags & SHADOWED) != SHADOWED) return false;
    else return true;
  }

  public boolean isOutlined(){
    if((styleFlags & DRAWOUTLINE) != DRAWOUTLINE) return false;
    else return true;
  }

  public void setFontPen(ChartPenStyle cps){
    this.fontPen = cps;
  }

  /**
   * Draws the underline if one exists.
   * <br>PRECONDITION: Translation only.
   *
   * @param g2 graphics context to draw to
   * @param mask true for drop shadow
   */
  private void drawUnderline(Graphics2D g2, boolean mask) {
    if (underline == NONE || underlinePath == null) {
      return;
    }

    switch (underline) {
    case 1:
    case 2: // South
    case 5:
      if (mask) {
        drawPathShadow(g2, underlinePath);
      } else {
        fontPen.draw(g2, underlinePath);
      }
      break;

    case 3: // North bold
    case 4: // South bold
    case 6: // Double bold

      // The shared pen's width is swapped for the metric underline thickness and restored
      // afterwards, so callers keep their own width.
      float penWidth = fontPen.getPenWidth();

      fontPen.setPenWidth(underlineThickness);

      if (mask) {
        drawPathShadow(g2, underlinePath);
      } else {
        fontPen.draw(g2, underlinePath);
      }

      fontPen.setPenWidth(penWidth);
      break;
    case 7: // Outline box style
    case 8: // Fill box style
      // For box styles the shadow is only a fill. Otherwise the box is filled with fontColor and
      // also stroked when outlined.
      if (mask) {
        SHADOWCOLOR.fill(g2, underlinePath);
        break;
      }
      else if(fontColor != null)
        fontColor.fill(g2, underlinePath);

      if(isOutlined())
        fontPen.draw(g2, underlinePath);
    }
  }

  /**
   * Eye candy! Outlines the shadow of the passed path for shaded drawing.
   * <br>PRECONDITION: g2 is translated.
   *
   * @param g2 graphics context to draw to
   * @param path shape to shadow
   */
  private void drawPathShadow(Graphics2D g2, GeneralPath path) {
    // Swaps the pen colour for the shadow grey and puts the caller's colour back.
    ChartColorPattern temp = fontPen.getPenColor();
    fontPen.setPenColor(SHADOWCOLOR);
    fontPen.draw(g2, path);
    fontPen.setPenColor(temp);
  }

  public static String[] getBuiltinStrikethrough() {
    return STRIKETHROUGH_NAMES;
  }

  public String getFontName() {
    return fontName;
  }

  public void setFontName(String name) {
    // Invalidating makes the next init rebuild even when keepCurrent is set.
    fontName = name;
    invalidateLayout();
  }

  /**
   * Paints the current glyphs with the font paint if one is supplied and the
   * text is not outlined; otherwise fills the glyph outlines.
   * <br>PRECONDITION: Translation only.
   *
   * @param g2 graphics context to draw to
   * @param mask true for drop shadow
   */
  private void drawGlyphs(Graphics2D g2, boolean mask) {
    // Exceptions while painting are dropped here, so drawText still goes on to the strikethrough.
    try
    {
        Rectangle2D bounds = textLayout.getBounds();

        Paint p = (fontColor == null) ? null : fontColor.getPaint(g2, bounds);

        // Outlined text always goes through fillGlyphs so the outline can be stroked. A null paint
        // also falls back there.
        if (p == null || isOutlined()) {
            fillGlyphs(g2, mask);
        } else {
            drawFilled(p, g2, mask);
        }
    }
    catch(java.lang.Exception e){}
  }

  /**
   * Actually fills in glyph shapes with solid color.
   * <br>PRECONDITION: Translation only.
   *
   * @param g2 graphics context to draw to
   * @param mask boolean flag to set shadow mode
   */
  private void fillGlyphs(Graphics2D g2, boolean mask) {
    Shape tlo = wordWrapper ? getWrappedOutline() :
      textLayout.getOutline(null);

    if (mask) {
      SHADOWCOLOR.fill(g2, tlo);
    } else {
      if(fontColor != null) fontColor.fill(g2, tlo);
      if(isOutlined()) fontPen.draw(g2, tlo);
    }
  }

  /**
   * Outline of all wrapped lines, placed as drawWrappedLines places them.
   */
  private Shape getWrappedOutline() {
    GeneralPath gp = new GeneralPath();
    float totalHgap = 0, shift = wrapShift();
    for (int i = 0; i < lineCount; i++) {
      TextLayout tl = (TextLayout)layouts.get(i);
      float hgap = i == 0 ? 0 : (float)Math.floor(tl.getBounds().getHeight());
      totalHgap = (float)Math.floor(totalHgap + hgap) + wrapperGap;
      gp.append(tl.getOutline(AffineTransform.getTranslateInstance(0, totalHgap - shift)), false);
    }
    return gp;
  }

  /**
   * Returns rotation of next text draw action.
   */
  public double getRotation() {
    return rotate;
  }

  public boolean isSuperscript(){
    if((styleFlags & SUPERSCRIPT) != SUPERSCRIPT) return false;
    else return true;
  }

  public void setRotation(double r) {
    // Takes effect only when init rebuilds the transform, since this does not invalidate the
    // layout.
    rotate = r;
  }

  public int getWrapperGap(){
    return this.wrapperGap;
  }

  public int getUnderline() {
    return underline;
  }

  public void setUnderline(int u) {
    underline = u;
    invalidateLayout();
  }

  public Color getTextColor() {
    // Assumes fontColor is a ChartColorPattern; any other fill pattern makes the cast throw.
    return ((ChartColorPattern)fontColor).getColor();
  }

  public void toggleEngraved() {
    // Engraved and embossed exclude each other, and both exclude outline and shadow.
    styleFlags ^= ENGRAVED;
    styleFlags &= ~(DRAWOUTLINE | SHADOWED | EMBOSSED);
  }

  public ChartFillPattern getFontColor() {
    return fontColor;
  }

  public void setFontColor(ChartFillPattern cfp) {
    fontColor = cfp;
  }

  /**
   * Builds a Vector of TextLayout objects, one for each line of display text.
   */
  private void wordWrapper(FontRenderContext frc){
      Font f = fontName.startsWith("*") ?
          FontSets.getFont(fontName, fontStyle, fontSize) : getFont();
      AttributedString as = new AttributedString(text);
      as.addAttribute(TextAttribute.FONT, f);
      AttributedCharacterIterator aci = as.getIterator();
	  LineBreakMeasurer lbm = new LineBreakMeasurer(aci, frc);
      TextLayout tl = null;
      //initialize state variables
      lineCount = 0;
      layouts = new Vector(0,1);
      // LineBreakMeasurer puts at least one character on each line, so there are never more lines
      // than characters.
      lineBounds = new Rectangle2D[text.length()];
      tl = lbm.nextLayout(wrapWidth);

      while(tl != null){
          layouts.add(tl);
          lineBounds[lineCount] = (Rectangle2D.Float)tl.getBounds();
          lineCount++;
          tl = lbm.nextLayout(wrapWidth);
      }

      transformLineBounds();
  }

  public static String[] getBuiltinFontNames() {
    return FONT_NAMES;
  }

  /**
   * Returns natural final boundary of TextLayout. Note that this area
   * does not necessarily reflect total actual text bounds.
   */
  public Rectangle2D getBounds() {
    if(textLayout == null){
      return  new Rectangle2D.Float();
    }
    Rectangle2D rc;
    // At an exact multiple of pi/2, including 0, the plain string bounds are measured with an
    // identity context instead of the layout bounds.
    if (isRightAngleRotation()) {
        rc = ChartRenderTools.getStringBounds(text,
            new FontRenderContext(new AffineTransform(), false, false),
            getFont());
    } else {
      rc = textLayout.getBounds();
    }

    // The box is mapped through transform and its bounding box taken, so a 40 by 10 box rotated by
    // pi/2 comes back 10 by 40.
    GeneralPath gp = new GeneralPath();
    gp.append(rc.getPathIterator(transform), false);
    rc = gp.getBounds2D();
    return rc;
  }

  protected Rectangle2D getWordWrapperBounds(){
    if(textLayout == null){
        return  new Rectangle2D.Float();
    }

    if ((lineCount == 1) || !wordWrapper) {
        return getBounds();
    }
    else{
        Rectangle2D rc = ((TextLayout)layouts.get(0)).getBounds();
        //initialize helper values
        double maxLineWidth = 0.0, currentHeight = rc.getHeight();

        // Height is the first line's height plus each later line's height and wrapperGap. Three
        // lines 14 high with a gap of 2 give 14 + 16 + 16 = 46. Lines are measured untransformed,
        // since rc is transformed once below.
        for (int i = 1; i < lineCount; i++) {
            Rectangle2D lb = ((TextLayout)layouts.get(i)).getBounds();
            currentHeight += lb.getHeight() + wrapperGap;
            maxLineWidth = Math.max(maxLineWidth, rc.createUnion(lb).getWidth());
            rc.setRect(rc.getX(), rc.getY(), (rc.getWidth() > maxLineWidth ?
                 rc.getWidth() : maxLineWidth), currentHeight);
        }

        GeneralPath gp = new GeneralPath();
        gp.append(rc.getPathIterator(transform), false);
        rc = gp.getBounds2D();

        return rc;
    }
  }

  public boolean isEmbossed() {
    if((styleFlags & EMBOSSED) != EMBOSSED) return false;
    else return true;
  }

  public void toggleShadowed(){
    styleFlags ^= SHADOWED;
    // Shadow clears engraved and embossed but keeps outline, so shadow and outline can be
    // combined.
    styleFlags &= ~(ENGRAVED | EMBOSSED);
  }

  public Object clone(){
    ChartFillPattern nfp = null;

    if(fontColor != null)
        nfp = (ChartFillPattern)fontColor.clone();

    // Text, layout, transform and wrap settings are not copied, so the copy needs its own init.
    // fontPen must not be null here.
    return new ChartTextStyle(this.fontName, fontSize, fontStyle,
      (ChartPenStyle)fontPen.clone(), nfp, underline, strikethrough, rotate,
      shear, styleFlags);
  }

  /**
   * Draws the strikethrough if one exists.
   * <br>PRECONDITION: Translation only.
   *
   * @param g2 graphics context to draw to
   * @param mask true for drop shadow
   */
  private void drawStrikethrough(Graphics2D g2, boolean mask) {
    if (strikethrough == NONE) {
      return;
    }

    if (strikethrough == 2) { // heavy

      float penWidth = fontPen.getPenWidth();

      fontPen.setPenWidth(strikethroughThickness);

      if (mask) {
        drawPathShadow(g2, strikethroughPath);
      } else {
        fontPen.draw(g2, strikethroughPath);
      }

      fontPen.setPenWidth(penWidth);
    } else {
      if (mask) {
        drawPathShadow(g2, strikethroughPath);
      } else {
        fontPen.draw(g2, strikethroughPath);
      }
    }
  }

  /**
   * This helper method will properly transform the various line bounds of a
   * word wrapped set of Strings, so that the cached bounds already include
   * the current transform.
   */
  private void transformLineBounds(){
     GeneralPath gp = new GeneralPath();

     for(int i = 0; i < lineCount; i++){
        gp.reset();
        gp.append(lineBounds[i].getPathIterator(transform), false);
        lineBounds[i] = (Rectangle2D.Float)gp.getBounds2D();
     }
  }

  public int getFontStyle() {
    return fontStyle;
  }

  public void setFontStyle(int style) {
    fontStyle = style;
    invalidateLayout();
  }

  public void toggleSubscript(){
    // Sub- and superscript exclude each other. The layout is invalidated because init builds their
    // scaling into transform.
    styleFlags ^= SUBSCRIPT;
    styleFlags &= ~SUPERSCRIPT;
    invalidateLayout();
  }

  /**
   * How far wrapped lines are raised: with alignWrapped and more than one line, alignments 0 to 2
   * raise the block by half the extra height of the wrapped lines, and 4 by all of it. Any other
   * value leaves the block in place.
   */
  private float wrapShift(){
     float additionalGap = 0;
     if(alignWrapped && lineCount > 1){
        float heightDiff = (float)(this.getWordWrapperBounds().getHeight() -
            this.getBounds().getHeight());
        switch(this.wrapAlignment){
            case 0:
            case 1:
            case 2:
                additionalGap = heightDiff / 2.0F;
                break;
            case 4:
                additionalGap = heightDiff;
                break;
        }
     }
     return additionalGap;
  }

  /**
   * Draws each of the lines of text, accounting for word wrap gap settings.
   * And if align wrapped is set, this method will adjust wrap lines to be
   * vertically aligned, relative to original text bounds.
   * <br>PRECONDITION: Translation only.
   *
   * @param g2 graphics context to draw to
   */
  private void drawWrappedLines(Graphics2D g2){
     float hgap = 0, totalHgap = 0, additionalGap = wrapShift();
     TextLayout tl;

     if(alignWrapped && lineCount > 1){
        g2.translate(0, -additionalGap);
     }

     for(int i = 0; i < lineCount; i++){
        // Each line is pushed down by the floored heights of the lines after the first, plus one
        // wrapperGap per line, so even the first line sits wrapperGap below the origin. With a gap
        // of 2 and a second line 14.6 high, line 0 is drawn at 2 and line 1 at floor(2 + 14) + 2 =
        // 18.
        hgap = i==0 ? 0 : (float)Math.floor(((TextLayout)layouts.get(i)).getBounds().getHeight());
        totalHgap = (float)Math.floor(totalHgap + hgap);
        totalHgap += wrapperGap;

        // The shift is undone right after drawing, so g2 is back at the block origin before the
        // next line.
        g2.translate(0.0D, totalHgap);
        tl = (TextLayout)layouts.get(i);
        tl.draw(g2, 0.0F, 0.0F);
        g2.translate(0.0D, -totalHgap);
     }

     if(alignWrapped){
        g2.translate(0, additionalGap);
     }
  }

  /**
   * Sets the wrap width, align wrapped flag and wrap alignment for this object.
   * Clients of this method should thoroughly understand Java's word wrapping
   * ability in order to use this properly (see J2D's LineBreakMeasurer class).
   *
   * @param wrapWidth threshold width where text will be wrapped to the next line
   * @param alignWrapped vertically shift the wrapped lines relative to the
   *        original text bounds
   * @param alignment alignment setting used for the vertical shift
   */
  public void setWordWrap(float wrapWidth, boolean alignWrapped,
    int alignment){
    this.alignWrapped = alignWrapped;
    this.wrapAlignment = alignment;
    // Negative widths are clamped to 0. init reads this setting, so set it before init.
    this.wrapWidth = wrapWidth < 0 ? 0 : wrapWidth;
    wordWrapper = true;
  }

  public void setWordWrap(float wrapWidth){
    this.wrapWidth = wrapWidth < 0 ? 0 : wrapWidth;
    wordWrapper = true;
  }

  public float getShearing() {
    return shear;
  }

  public ChartTextStyle() {
    this("Dialog", 12, Font.PLAIN, new ChartPenStyle(), new ChartColorPattern(),
      0, 0, 0, 0, NONE);
  }

  public ChartTextStyle(String n, int sz, int ft) {
    this(n, sz, ft, new ChartPenStyle(), new ChartColorPattern(), 0, 0, 0, 0,
      NONE);
  }

  public ChartTextStyle(String name, int size, int style, ChartPenStyle bord,
    ChartFillPattern fill, int underl, int strikethru, double rotate,
    float shear, int flags) {
    this.fontName = name;
    this.fontSize = size;
    this.fontStyle = style;
    this.fontPen = bord;
    this.fontColor = fill;
    this.underline = underl;
    this.strikethrough = strikethru;
    this.rotate = rotate;
    this.shear = shear;
    this.styleFlags = flags;
  }

  public void setShearing(float shear) {
    this.shear = shear;
  }

  private void buildUnderline(LineMetrics m, float w) {
    underlineThickness = m.getUnderlineThickness();
    underlinePath = new GeneralPath();
    float offset = m.getUnderlineOffset();
    float downset = m.getDescent();
    float thick = underlineThickness;
    float A, B;

    // A lies a third of the thickness below the underline offset and B the same distance below the
    // descent. North styles use A, south styles use B, and bold ones sit half a thickness further
    // down.
    A = offset + thick / 3;
    B = downset + thick / 3;

    switch (underline) {
    case 1:
      underlinePath.moveTo(0, A);
      underlinePath.lineTo(w, A);
      break;
    case 2:
      underlinePath.moveTo(0, B);
      underlinePath.lineTo(w, B);
      break;
    case 3: // North bold
      underlinePath.moveTo(0, A + thick / 2);
      underlinePath.lineTo(w, A + thick / 2);
      break;
    case 4: // South bold
      underlinePath.moveTo(0, B + thick / 2);
      underlinePath.lineTo(w, B + thick / 2);
      break;
    case 5: // Double
      underlinePath.moveTo(0, A);
      underlinePath.lineTo(w, A);
      underlinePath.moveTo(0, B);
      underlinePath.lineTo(w, B);
      break;
    case 6: // Double bold
      underlinePath.moveTo(0, A + thick / 2);
      underlinePath.lineTo(w, A + thick / 2);
      underlinePath.moveTo(0, B + thick / 2);
      underlinePath.lineTo(w, B + thick / 2);
      break;
    case 7: // Outline box style
      underlinePath.moveTo(0, A);
      underlinePath.lineTo(w, A);
      underlinePath.lineTo(w, A + thick);
      underlinePath.lineTo(0, A + thick);
      underlinePath.closePath();
      break;
    case 8: // Fill box style
      underlinePath.moveTo(0, A);
      underlinePath.lineTo(w, A);
      underlinePath.lineTo(w, B);
      underlinePath.lineTo(0, B);
      underlinePath.closePath();
      break;
    }
  }

  public boolean isSubscript(){
    if((styleFlags & SUBSCRIPT) != SUBSCRIPT) return false;
    else return true;
  }

  public void toggleSuperscript(){
    styleFlags ^= SUPERSCRIPT;
    styleFlags &= ~SUBSCRIPT;
    invalidateLayout();
  }

  public static String[] getBuiltinFontStyles() {
    return FONT_STYLE_NAMES;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int s) {
    fontSize = s;
    invalidateLayout();
  }

  public int getStrikethrough() {
    return strikethrough;
  }

  public void setStrikethrough(int s) {
    strikethrough = s;
    invalidateLayout();
  }

  public Font getFont() {
    // Builds the font from the name as given, without the FontSets lookup that init applies to
    // names starting with "*".
    return new Font(fontName, fontStyle, fontSize);
  }

  public void toggleEmbossed(){
    styleFlags ^= EMBOSSED;
    styleFlags &= ~(DRAWOUTLINE | SHADOWED | ENGRAVED);
  }

  public static String[] getBuiltinUnderlines() {
    return UNDERLINE_NAMES;
  }

  private boolean isRightAngleRotation() {
    // True when the remainder is below the smallest positive double, that is when rotate is an
    // exact multiple of pi/2 such as 0.
    return Math.abs(rotate % (Math.PI / 2)) < Double.MIN_VALUE;
  }

  /**
   * Frees TextLayout; useful for flagging a new text layout as needed.
   */
  private void invalidateLayout() {
    textLayout = null;
  }

  public boolean isEngraved(){
    if((styleFlags & ENGRAVED) != ENGRAVED) return false;
    else return true;
  }

  public void toggleOutlined(){
    styleFlags ^= DRAWOUTLINE;
    styleFlags &= ~(ENGRAVED | EMBOSSED);
  }

  public void init(Graphics2D g2, String s, boolean keepCurrent) {
    init(g2.getFontRenderContext(), s, keepCurrent);
  }

  /**
   * Builds the text layout, decoration paths and transform for the given
   * text. Font names starting with "*" are resolved through FontSets.
   */
  public void init(FontRenderContext frc, String s, boolean keepCurrent) {
    text = s;
    // Null or empty text clears the layout, so drawText draws nothing and getBounds returns an
    // empty rectangle. With keepCurrent and an existing layout, the transform and paths are reused
    // as they are.
    if (s == null || s.length() <= 0) {
      textLayout = null;
      return;
    } else if (keepCurrent && textLayout != null) {
      return;
    }

    Font f = new java.awt.Font(fontName, fontStyle, fontSize);

    if(fontName.startsWith("*")){
        f = FontSets.getFont(fontName, fontStyle, fontSize);
    }

    transform = new AffineTransform();

    // The fallback context uses antialiasing and fractional metrics, and transform is still the
    // identity at this point.
    if (frc == null) {
      frc = new FontRenderContext(transform, true, true);
    }

    LineMetrics m = f.getLineMetrics(text, frc);
    float w = new TextLayout(text, f, frc).getVisibleAdvance();

    // Decoration paths are built from unscaled metrics and the full visible advance. The transform
    // later scales them along with the glyphs.
    buildUnderline(m, w);
    buildStrikethrough(m, w);

    float offset = 0f;

    // Subscript is checked last, so if both flags are set the text is lowered.
    offset = isSuperscript() ? -1.0f : offset;
    offset = isSubscript() ? 1.0f : offset;

    // super- and subscript text is scaled down and shifted vertically
    if (offset != 0) {
      final float SCALE = 0.666666667f;
      float divisor = 2;
      float diffHeight = m.getAscent();

      float xOffs = w * (1 - SCALE) / divisor;
      float yOffs = diffHeight / divisor;

      // The translate is concatenated after the scale, so its offsets are in scaled units. With w
      // = 60 and ascent 12, xOffs = 60 * (1/3) / 2 = 10 and yOffs = 6, so superscript moves by
      // (10, -6) before scaling, about (6.67, -4) on screen.
      transform.scale(SCALE, SCALE);
      transform.translate(xOffs, offset * yOffs);
    }

    // Shear and rotation are concatenated last, so they act on the glyphs first. The decoration
    // paths are drawn under the same transform and follow the text.
    transform.shear(shear, 0.0D);
    transform.rotate(rotate);

    textLayout = new TextLayout(text, f, frc);
    if(wordWrapper)
        wordWrapper(frc);
  }

  /**
   * Paints the supplied paint to the text.
   * <br>PRECONDITION: text paths are translated.
   *
   * @param p paint to be used
   * @param g2 graphics context to draw to
   * @param mask true for drop shadow
   */
  private void drawFilled(Paint p, Graphics2D g2, boolean mask) {
    Paint temp;

    temp = g2.getPaint();

    if (mask) {
      g2.setColor(SHADOWCOLOR.getColor());
    } else {
      g2.setPaint(p);
    }

    try
    {
        if(this.wordWrapper)
            this.drawWrappedLines(g2);
        else
            textLayout.draw(g2, 0, 0);

      g2.setPaint(temp);
    }
    catch(java.lang.Exception e){}
  }

  /**
   * Call this to draw a fully transformed text string with style attributes
   * and any/all auto word wrapping in effect.
   *
   * @param g2 graphics context to draw to
   * @param x the x coordinate where the text will be drawn
   * @param y the y coordinate where the text will be drawn
   */
  public void drawText(Graphics2D g2, float x, float y) {
    // init must have built a layout first, otherwise nothing is drawn.
    if(textLayout == null)return;

    boolean notNull = false;
    float offset = 0;

    if (isShadowed()) {
      offset = underlineThickness;
      notNull = true;
    } else if (isEmbossed()) {
      offset = 1;
      notNull = true;
    } else if (isEngraved()) {
      offset = -1;
      notNull = true;
    }

    // These are undone in reverse order at the end, so g2 leaves with the transform it came in
    // with.
    g2.translate(x, y);
    g2.transform(transform);

    // The shadow pass is drawn first so the normal pass paints over it. Shadowed text is offset by
    // the underline thickness, embossed by 1 and engraved by -1, on both axes.
    if (notNull) {
      g2.translate(offset, offset);
      drawUnderline(g2, true);
      drawGlyphs(g2, true);
      drawStrikethrough(g2, true);
      g2.translate(-offset, -offset);
    }

    drawUnderline(g2, false);
    drawGlyphs(g2, false);
    drawStrikethrough(g2, false);

    try{ g2.transform(transform.createInverse());}
    catch (Exception ex) {ex.printStackTrace();}

    g2.translate(-x, -y);
  }
}
