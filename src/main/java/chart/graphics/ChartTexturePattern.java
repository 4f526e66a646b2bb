/*
 * Builds a small tile image for one of eleven built-in hatch patterns and fills shapes with it as
 * a repeating texture. The tile is drawn lazily: getPaint calls ensureImage, which picks a paint
 * method by patternIndex. Each paint method asks createGraphics for a fresh ARGB image cleared to
 * the background color, with the foreground as the drawing color, and then draws into the image
 * field. Every setter that changes colors, alpha or pattern clears the cached image, so the next
 * getPaint redraws it. An unknown index leaves no image, and getPaint and fill then do nothing.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ChartTexturePattern implements ChartFillPattern {

    /**
     * Pattern indices double as positions in BUILTIN_TEXTURE_NAMES, so the array index returned by
     * getBuiltinTexture is the value the switch in ensureImage expects. Both must stay in the same
     * order.
     */
    private static final int SMALL_DOT = 0;
    private static final int BIG_DOT = 1;
    private static final int HOR_LINE = 2;
    private static final int VER_LINE = 3;
    private static final int GRID = 4;
    private static final int DIAGONAL_UP = 5;
    private static final int DIAGONAL_DOWN = 6;
    private static final int DIAMOND_GRID = 7;
    private static final int TRIANGLE = 8;
    private static final int RAISED_RECTANGLE = 9;
    private static final int BLURRED_DIAMOND = 10;

    private static final String[] BUILTIN_TEXTURE_NAMES = {
        "Small Dot",
        "Big Dot",
        "Horizontal Line",
        "Vertical Line",
        "Grid",
        "Diagonal Up",
        "Diagonal Down",
        "Diamond Grid",
        "Triangle",
        "Raised Rectangle",
        "Blurred Diamond",
    };

    private int patternIndex;
    private ChartColorPattern foreground;
    private ChartColorPattern background;
    /**
     * Cached tile that is null until first drawn and is reset to null by every setter. It is
     * assigned as a side effect of createGraphics, not by the paint methods themselves.
     */
    private BufferedImage image;

    private void ensureImage() {
        if (image != null)
            return;

        switch (patternIndex) {
        case SMALL_DOT:
            paintSmallDot();
            break;
        case BIG_DOT:
            paintBigDot();
            break;
        case HOR_LINE:
            paintHorizontalLine();
            break;
        case VER_LINE:
            paintVerticalLine();
            break;
        case GRID:
            paintGrid();
            break;
        case DIAGONAL_UP:
            paintDiagonalUp();
            break;
        case DIAGONAL_DOWN:
            paintDiagonalDown();
            break;
        case DIAMOND_GRID:
            paintDiamondGrid();
            break;
        case TRIANGLE:
            paintTriangle();
            break;
        case RAISED_RECTANGLE:
            paintRaisedRectangle();
            break;
        case BLURRED_DIAMOND:
            paintBlurredDiamond();
            break;
        // Indices outside 0..10, such as -1 from an unknown name, leave image null, which makes
        // getPaint return null.
        default:
            image = null;
            break;
        }
    }

    public Paint getPaint(Graphics2D graphics, Rectangle2D bounds) {
        ensureImage();
        if (image == null)
            return null;

        // The anchor rectangle starts at the user-space origin and matches the tile size, so tiles
        // line up across shapes wherever each shape lies. The graphics and bounds arguments are
        // not used.
        Rectangle2D.Float rect = new Rectangle2D.Float(0F, 0F, image.getWidth(), image.getHeight());
        return new TexturePaint(image, rect);
    }

    public ChartColorPattern getBackground() {
        return background;
    }

    public void setBackground(ChartColorPattern color) {
        background = color;
        image = null;
    }

    /**
     * Stores the given color objects themselves, so setAlpha later alters those same objects.
     */
    public ChartTexturePattern(int patternIndex, ChartColorPattern foreground, ChartColorPattern background) {
        this.patternIndex = patternIndex;
        this.foreground = foreground;
        this.background = background;
        image = null;
    }

    public ChartTexturePattern(int patternIndex) {
        this(patternIndex, new ChartColorPattern("Black"), new ChartColorPattern("White"));
    }

    /**
     * Looks up the index by exact, case-sensitive display name. An unmatched name gives -1 and so
     * a pattern that paints nothing.
     */
    public ChartTexturePattern(String name) {
        this(getBuiltinTexture(name));
    }

    private void paintSmallDot() {
        Graphics2D g2 = createGraphics(2, 2);
        if (g2 == null)
            return;

        Color fg = foreground.getColor();
        // The tile is 2 by 2 with only pixel (1,1) in the foreground, so dots repeat on every
        // second pixel on both axes.
        image.setRGB(1, 1, fg.getRGB());
        g2.dispose();
    }

    private void paintBigDot() {
        Graphics2D g2 = createGraphics(5, 5);
        if (g2 == null)
            return;

        int color = foreground.getColor().getRGB();
        // Fills pixels 2 to 4 on both axes, a 3 by 3 block in the lower right of the 5 by 5 tile,
        // which leaves a 2-pixel gap between dots.
        for (int x = 2; x < 5; x++) {
            for (int y = 2; y < 5; y++) {
                image.setRGB(x, y, color);
            }
        }
        g2.dispose();
    }

    private void paintGrid() {
        Graphics2D g2 = createGraphics(6, 6);
        if (g2 == null)
            return;

        // Lines on column 5 and row 5 of a 6 by 6 tile join up across tiles into a grid with
        // 6-pixel cells.
        g2.draw(new Line2D.Float(5, 0, 5, 5));
        g2.draw(new Line2D.Float(0, 5, 5, 5));
        g2.dispose();
    }

    private void paintHorizontalLine() {
        Graphics2D g2 = createGraphics(16, 6);
        if (g2 == null)
            return;

        g2.draw(new Line2D.Float(0, 5, 15, 5));
        g2.dispose();
    }

    private void paintVerticalLine() {
        Graphics2D g2 = createGraphics(6, 16);
        if (g2 == null)
            return;

        g2.draw(new Line2D.Float(5, 0, 5, 15));
        g2.dispose();
    }

    public void fill(Graphics2D g2, Shape shape) {
        Paint curPaint = getPaint(g2, null);
        if (curPaint == null)
            return;

        // The caller's paint is restored after the fill, so the Graphics2D is left as it was.
        Paint origPaint = g2.getPaint();
        g2.setPaint(curPaint);
        g2.fill(shape);
        g2.setPaint(origPaint);
    }

    private void paintDiagonalDown() {
        Graphics2D g2 = createGraphics(5, 5);
        if (g2 == null)
            return;

        // A corner-to-corner line in a 5 by 5 tile meets the next tile's line, forming continuous
        // diagonals.
        g2.draw(new Line2D.Float(0, 0, 4, 4));
        g2.dispose();
    }

    private void paintDiamondGrid() {
        Graphics2D g2 = createGraphics(5, 5);
        if (g2 == null)
            return;

        // Both diagonals of the 5 by 5 tile cross in the middle and tile into a lattice of
        // diamonds.
        g2.draw(new Line2D.Float(0, 4, 4, 0));
        g2.draw(new Line2D.Float(0, 0, 4, 4));
        g2.dispose();
    }

    private void paintRaisedRectangle() {
        Graphics2D g2 = createGraphics(10, 10);
        if (g2 == null)
            return;

        // Draws a raised 6 by 6 rectangle at (3,3) inside a 10 by 10 tile. fill3DRect shades its
        // edges from the current foreground color.
        g2.fill3DRect(3, 3, 6, 6, true);
        g2.dispose();
    }

    /**
     * Returns null when the foreground has no color. The paint method then leaves image null,
     * because ensureImage only runs when image is null. A missing background is replaced by the
     * darker foreground, passed with getAlpha() to ChartColorPattern.transparent. The caller must
     * dispose the returned graphics.
     */
    private Graphics2D createGraphics(int width, int height) {
        Color bkgnd = background.getColor();
        Color fore = foreground.getColor();
        if (fore == null)
            return null;
        if (bkgnd == null)
            bkgnd = ChartColorPattern.transparent(fore.darker(), getAlpha());

        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setBackground(bkgnd);
        g2.clearRect(0, 0, width, height);
        g2.setColor(fore);
        return g2;
    }

    public float getAlpha() {
        return foreground.getAlpha();
    }

    public int getPattern() {
        return patternIndex;
    }

    /**
     * Alters both color objects in place and clears the tile so that it is rebuilt with the new
     * alpha.
     */
    public void setAlpha(float alpha) {
        foreground.setAlpha(alpha);
        background.setAlpha(alpha);
        image = null;
    }

    public void highLightFill(Graphics2D graphics, Shape shape, int distance) {
    }

    public void setPattern(int style) {
        this.patternIndex = style;
        image = null;
    }

    private void paintTriangle() {
        Graphics2D g2 = createGraphics(10, 10);
        if (g2 == null)
            return;

        GeneralPath gp = new GeneralPath();
        // The triangle spans the top edge and points down to (5,10), since y grows downward in
        // image space.
        gp.moveTo(0F, 0F);
        gp.lineTo(5F, 10F);
        gp.lineTo(10F, 0F);
        gp.closePath();
        g2.fill(gp);
        g2.dispose();
    }

    public static String[] getBuiltinTextureNames() {
        // Returns the internal array itself, whose order is the index order used by the
        // constructors.
        return BUILTIN_TEXTURE_NAMES;
    }

    public static int getBuiltinTexture(String name) {
        for (int i = 0; i < BUILTIN_TEXTURE_NAMES.length; i++) {
            if (name.equals(BUILTIN_TEXTURE_NAMES[i]))
                return i;
        }

        return -1;
    }

    public Object clone() {
        if (this == null)
            return null;
        // The copy clones both color objects and starts with no cached tile.
        return new ChartTexturePattern(patternIndex, (ChartColorPattern) foreground.clone(), (ChartColorPattern) background
            .clone());
    }

    public ChartColorPattern getForeground() {
        return foreground;
    }

    public void setForeground(ChartColorPattern color) {
        foreground = color;
        image = null;
    }

    private void paintDiagonalUp() {
        Graphics2D g2 = createGraphics(5, 5);
        if (g2 == null)
            return;

        g2.draw(new Line2D.Float(0, 4, 4, 0));
        g2.dispose();
    }

    private void paintBlurredDiamond() {
        int width = 30;
        int height = 30;
        Graphics2D g2 = createGraphics(width, height);
        if (g2 == null)
            return;

        // Colors are read back from the graphics, so a background replaced in createGraphics is
        // the one used here.
        Color fg = g2.getColor();
        Color bg = g2.getBackground();

        // Each quadrant's gradient runs from the background at its outer corner to the foreground
        // 35% of the way in, for example (0,0) to (10.5,10.5) here. Past that point the acyclic
        // gradient stays at the foreground, so the four fills give a solid center that fades
        // toward each tile corner.
        g2.setPaint(new GradientPaint(0F, 0F, bg, width * 0.35F, height * 0.35F, fg));
        g2.fillRect(0, 0, width / 2, height / 2);

        g2.setPaint(new GradientPaint(width, 0F, bg, width * 0.65F, height * 0.35F, fg));
        g2.fillRect(width / 2, 0, width / 2, height / 2);

        g2.setPaint(new GradientPaint(0F, height, bg, width * 0.35F, height * 0.65F, fg));
        g2.fillRect(0, height / 2, width / 2, height / 2);

        g2.setPaint(new GradientPaint(width, height, bg, width * 0.65F, height * 0.65F, fg));
        g2.fillRect(width / 2, height / 2, width / 2, height / 2);
        g2.dispose();
    }
}
