/*
 * Draws a text with an optional icon inside the component's core area and sizes the component to
 * fit them. Settings come either from the five-argument constructor or from a ChartLabelProperties
 * object that init copies into the text, icon, alignment and gap fields, so init must run before
 * paint or sizing when a properties constructor was used. paint shrinks the core area by the
 * icon's footprint and places the text by textAlignment. It then hands the text's final position
 * and size to paintIcon, which places the icon around the text. Mouse handlers repaint the parent,
 * open a popup on right-button release and notify the enclosing ChartComponentWrapper of drags and
 * releases.
 */
package chart;

import chart.graphics.ChartIcon;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.ChartComponentProperties;
import chart.template.ChartLabelProperties;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

/**
 * <p>Title: ChartLabel</p>
 * <p>Description: This is a component which is used to display text and a icon</p>
 */

public class ChartLabel extends ChartComponent {

    /**
     * Component this label belongs to; the mouse handlers test its type to tell a legend entry
     * (cursor reset on click) from a platform label (property update on release).
     */
    private ChartComponent owner;
    /**
     * Template read by setProperties and by paint's word-wrap check; it stays null under the
     * String and five-argument constructors.
     */
    private ChartLabelProperties properties;
    private ChartPlatform platform;

    /**
     * The alignment of the text inside the label
     * LEFT	    refers to text aligned at the left
     * CENTER	    refers to text aligned at the center
     * RIGHT	    refers to text aligned at the right
     * TOP	        refers to text aligned at the top
     * BOTTOM	 	refers to text aligned at the bottom
     */
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;

    // Icon placements relative to the text
    public static final int LEFT_TOP = 0;
    /**
     * Placement values reuse 0 to 4 from the text alignment set, so iconAlignment must only be
     * compared against this set, as paint, paintIcon and locate do.
     */
    public static final int LEFT_CENTER = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int BOTTOM_CENTER = 3;
    public static final int BOTTOM_RIGHT = 4;
    public static final int RIGHT_CENTER = 5;
    public static final int RIGHT_TOP = 6;
    public static final int TOP_CENTER = 7;



    private ChartText text;
    private ChartIcon icon;
    private int iconAlignment;
    private int textAlignment;
    /**
     * Pixel space between icon and text, used both to shrink the text area in paint and to offset
     * the icon in paintIcon.
     */
    private int gap;

    //Index of the label in legend.
    private int legendIndex = -1;
    private boolean applyAll = true;

    private int placement;

    public void setOwner(ChartComponent owner){
        this.owner = owner;
    }

    public ChartComponent getOwner(){
        return owner;
    }

    /**
     * Only stored and returned through setLocated and getLocated; nothing in this class acts on
     * it.
     */
    private boolean located; //Label is located or not.
    private ChartPopupMenuMgr popupMenu;

    public int getTextAlignment() {
      return textAlignment;
    }

    public void setTextAlignment(int alignment) {
        textAlignment = alignment;
    }

    public ChartLabel() {
        owner = null;
        properties = new ChartLabelProperties();
        popupMenu = new ChartPopupMenuMgr();
    }

    public ChartLabel(ChartComponent owner) {
        this.owner = owner;
        properties = new ChartLabelProperties();
        popupMenu = new ChartPopupMenuMgr();
    }

    /**
     * Leaves text and icon null until init copies them from properties.
     */
    public ChartLabel(ChartLabelProperties properties) {
        this.properties = properties;
        popupMenu = new ChartPopupMenuMgr();
    }

    public ChartLabel(ChartComponent owner, ChartLabelProperties properties) {
        this.owner = owner;
        this.properties = properties;
        popupMenu = new ChartPopupMenuMgr();
    }

    public ChartLabel(ChartPlatform platform, ChartLabelProperties properties) {
        this.platform = platform;
        this.properties = properties;
        popupMenu = new ChartPopupMenuMgr();
    }

    public ChartLabel(String s) {
        // The gap receives TOP, so it is 3. CENTER as icon alignment equals LEFT_CENTER, because
        // both constant sets reuse 0 to 4. These constructors leave properties null, and paint
        // then skips word wrap.
        this(new ChartText(s), ChartLabel.LEFT, new ChartIcon(),
             ChartLabel.CENTER, ChartLabel.TOP);
             owner = null;
    }

    public ChartLabel(ChartPlatform platform, String s){
        this(new ChartText(s), ChartLabel.LEFT, new ChartIcon(),
             ChartLabel.CENTER, ChartLabel.TOP);
             this.platform = platform;
             // The platform doubles as the owner, so mouseReleased treats this label as a platform
             // label.
             owner = platform;
    }

    public ChartLabel(ChartLegend owner, String s) {
        this(new ChartText(s), ChartLabel.LEFT, new ChartIcon(),
             ChartLabel.CENTER, ChartLabel.TOP);
        this.owner = owner;
    }

    public ChartLabel(ChartText label, int textAlignment,
                      ChartIcon icon, int iconAlignment, int gap) {
      this.text = label;
      this.textAlignment = textAlignment;
      this.icon = icon;
      this.iconAlignment = iconAlignment;
      this.gap = gap;
      // No properties object is set here, so init, which reads properties, needs
      // setProperties(ChartLabelProperties) to be called first on a label built this way.
      popupMenu = new ChartPopupMenuMgr();
    }

    /**
     * Paint the label.
     */
    public void paint(Graphics2D g) {
      // r is reduced below by the icon's footprint and then shifted to the text's top-left corner.
      Rectangle r = getCoreArea();
      // Wrapping uses the full core width, taken before the icon's share is removed.
      if(properties != null && properties.getWordWrap()){
          text.getTextStyle().setWordWrap((float)r.getBounds().getWidth(), true, textAlignment);
      }

      // The superclass paint runs before text and icon, so they are drawn over whatever it paints.
      super.paint(g);

      //adjusts the text area for the icon
      if (!isNoIcon()) {           
        int iconWidth = icon.getIconWidth();
        int iconHeight = icon.getIconHeight();

        // Each case removes icon size plus gap from the sides the icon occupies, and left or top
        // placements also move the origin past the icon. Example: icon 16 wide, gap 3, LEFT_CENTER
        // on an area 100 wide at x 0 leaves width 81 starting at x 19.
        switch (iconAlignment) {
          case LEFT_TOP:
            r.width -= iconWidth + gap;
            r.height -= iconHeight + gap;
            r.x += (iconWidth + gap);
            r.y += (iconHeight + gap);

            break;
          case LEFT_CENTER:
            r.width -= iconWidth + gap;
            r.x += iconWidth + gap;

            break;
          case LEFT_BOTTOM:
            r.width -= iconWidth + gap;
            r.height -= iconHeight + gap;
            r.x += (iconWidth + gap);

            break;
          case BOTTOM_CENTER:
            r.height -= iconHeight + gap;

            break;
          case BOTTOM_RIGHT:
            r.width -= iconWidth + gap;
            r.height -= (iconHeight + gap);

            break;

          case RIGHT_CENTER:
            r.width -= (iconWidth + gap);
            break;

          case RIGHT_TOP:
            r.width -= iconWidth + gap;
            r.height -= iconHeight + gap;
            r.y += iconHeight + gap;
            break;

          case TOP_CENTER:
            r.height -= iconHeight + gap;
            r.y += iconHeight + gap;
            break;
        }
      }

      // The cast requires ChartText.getBounds to return a Rectangle2D.Float; r2.x and r2.y are the
      // box's offset from the drawing point.
      Rectangle2D.Float r2 = (Rectangle2D.Float) text.getBounds(g);

      // Free space around the text, clamped at zero so text larger than the area starts at the
      // area's edge instead of moving left or up.
      float w = r.width - r2.width;
      float h = r.height - r2.height;
      if (w < 0) {
        w = 0;
      }

      if (h < 0) {
        h = 0;
      }

      //positions the text
      switch (textAlignment) {
        // LEFT ignores the horizontal free space and only indents 2 pixels, which paintIcon
        // matches for left-pinned icons.
        case LEFT:
          r.x += 2; //leave a bit space for the painting
          r.y += h / 2;

          break;
        case CENTER:
          // The float offsets are truncated by the compound int assignment: area 100 and text 41
          // give w 59, so from x 10 the text starts at 39, not 39.5.
          r.x += w / 2;
          r.y += h / 2;
          break;
        case RIGHT:
          r.x += w;
          r.y += h / 2;

          break;
        case TOP:
          r.x += w / 2;

          // TOP keeps the text at the area's top, pushing it down only when a taller icon is
          // present, by the height difference plus 2.
          if (!isNoIcon() && icon.getIconHeight() > r2.height) {
              r.y += (int) (icon.getIconHeight() - r2.height + 2);
          }

          break;
        case BOTTOM:
          r.x += w / 2;
          // BOTTOM uses all vertical free space so the text box touches the bottom edge.
          r.y += h;

          break;
      }

      // Drawing at r minus r2's offset puts the text's bounding box corner exactly at r.
      text.drawText(g, r.x - r2.x, r.y - r2.y);
      // paintIcon receives the same drawing point and the text box size so it can place the icon
      // relative to the drawn text.
      paintIcon(g, (int) (r.x - r2.x), (int) (r.y - r2.y), (int) r2.width, (int) r2.height);
      // The border is painted last, over both text and icon.
      super.paintBorder(g);
    }

    /**
     * paint and locates the icon
     */
    public void paintIcon(Graphics2D g, int tx, int ty, int tw, int th) {
      // The core area is read again for placements that align to the label's left edge or vertical
      // middle rather than to the text.
      Rectangle d = getCoreArea();

      if (isNoIcon()) {
        return;
      }

      int iw = icon.getIconWidth();
      int ih = icon.getIconHeight();

      //this will paint the icon
      switch (iconAlignment) {
        case LEFT_TOP:
          // With LEFT text the icon is pinned 2 pixels inside the left edge, matching the text
          // indent; otherwise it sits iw plus gap left of the text. Vertically ty - 3*th/4 - ih -
          // gap lifts it above the text: th 16, ih 10, gap 3 gives ty - 25.
          if (textAlignment == LEFT) {
              icon.paintIcon(new Container(), g, d.x + 2, ty - 3 * th / 4 - ih - gap);
          } else {
              icon.paintIcon(new Container(), g, tx - iw - gap,
                             ty - 3 * th / 4 - ih - gap);
          }

          break;

        case LEFT_CENTER:
          // For TOP or BOTTOM text the icon's bottom lines up with the text's drawing y; otherwise
          // it is centred on the core area's middle, e.g. area y 0, height 40, icon 10 gives y 15.
          if (textAlignment == TOP || textAlignment == BOTTOM) {
              icon.paintIcon(new Container(), g, tx - iw - gap, ty - ih);
          } else if (textAlignment == LEFT){
              icon.paintIcon(new Container(), g, d.x + 2, d.y + d.height / 2 - ih / 2);
          }else {
              icon.paintIcon( new Container(), g, tx - iw - gap, d.y + d.height / 2 - ih / 2);
          }

          break;

        case LEFT_BOTTOM:
          if (textAlignment == LEFT) {
              icon.paintIcon(new Container(), g, d.x + 2, ty + gap);
          } else {
              icon.paintIcon(new Container(), g, tx - iw - gap, ty + gap);
          }
          break;

        case BOTTOM_CENTER:
          // The icon starts at the text's horizontal midpoint, gap below the text's drawing y.
          icon.paintIcon(new Container(), g, tx + tw / 2, ty + gap);
          break;

        case BOTTOM_RIGHT:
          icon.paintIcon(new Container(), g, tx + tw + gap, ty + gap);
          break;

        case RIGHT_CENTER:
          if (textAlignment == TOP || textAlignment == BOTTOM) {
              icon.paintIcon(new Container(), g, tx + tw + gap, ty - ih);
          } else {
              icon.paintIcon(new Container(), g, tx + tw + gap, d.y + d.height / 2 - ih / 2);
          }
          break;

        case RIGHT_TOP:
          icon.paintIcon(new Container(), g, tx + tw + gap, ty - 3 * th / 4 - gap - ih);
          break;

        case TOP_CENTER:
          icon.paintIcon(new Container(), g, tx + tw / 2, ty - 3 * th / 4 - gap - ih);
          break;

        // Any value outside the eight placements draws no icon.
        default:
          break;

      }
    } //paintIcon()

    public void doLayout() {
    }

    /**
     * Sizes the label to fit its text and icon.
     */
    public void locate() {
      // ceil adds a pixel even for whole numbers (10.0 gives 11), so the size always exceeds the
      // measured text.
      int height = ceil(getChartText().getBounds().getHeight());
      int width = ceil(getChartText().getBounds().getWidth()) + ceil(getIconWidth()) + getIconTextGap();
      // Underlined text gets 1.8 times the height, truncated: 15 becomes 27.
      if (getChartText().getTextStyle().getUnderline() != 0) {
        height = (int) (height * 1.8F);
      }
      int iconHeight = getIconHeight();
      // The icon height is stacked on the text unless the icon sits left or right, centred, of
      // LEFT, RIGHT or CENTER text; then both share a row and only the taller counts.
      if (getIconAlignment() != LEFT_CENTER && getIconAlignment() != RIGHT_CENTER
          || getTextAlignment() != LEFT && getTextAlignment() != RIGHT && getTextAlignment() != CENTER) {
        height += iconHeight;
      } else if (height < iconHeight) {
        height = iconHeight;
      }
      int iconWidth = getIconWidth();
      // This test holds only for BOTTOM_CENTER, which adds the icon width and gap a second time;
      // every other placement only makes sure the width covers the icon.
      if (getIconAlignment() != TOP_CENTER && getIconAlignment() == BOTTOM_CENTER) {
        width = width + iconWidth + getIconTextGap();
      } else if (width < iconWidth) {
        width = iconWidth;
      }
      setSize(width, height);
    }

    /**
     * Returns the icon width
     */
    public int getIconWidth() {
      return icon.getIconWidth();
    }

    public void setIconWidth(int iconWidth){
        icon.setIconWidth(iconWidth);
    }

    public int getIconStyle() {
        return icon.getIconStyle();
    }

    public void setIconStyle(int iconStyle) {
        icon.setIconStyle(iconStyle);
    }

    /**
     * Returns the rounded value when rounding moves past the truncated value, otherwise truncation
     * plus one: 4.6 gives 5, 4.2 gives 5, 4.0 gives 5.
     */
    public static int ceil(double num) {
      if (Math.round(num) != ((int) num)) {
        return (int) Math.round(num);
      } else {
        return (int) num + 1;
      }
    }

    /**
     *
     * @return true if there is no icon or the icon is set to show none, otherwise false.
     */
    public boolean isNoIcon() {
      // A null icon counts as no icon, which lets paint and paintIcon skip it without a separate
      // null check.
      if ((icon == null) || icon.isNoIcon()) {
        return true;
      } else {
        return false;
      }
    }

    public void mouseClicked(MouseEvent e) {
        super.mouseClicked(e);
        // Only a selected legend entry gets its cursor reset; the parent of the event source is
        // repainted in every case.
        if (owner instanceof ChartLegend && isSelected()){
            e.getComponent().setCursor(Cursor.getDefaultCursor());
        }
        e.getComponent().getParent().repaint();
    }

    public void mouseDragged(MouseEvent e) {
        // Afterwards the event source is cast to ChartComponentWrapper, which throws if it is
        // another type, and told its bounds changed before the parent repaints.
        super.mouseDragged(e);
        ((ChartComponentWrapper)e.getComponent()).boundsChanged();
        e.getComponent().getParent().repaint();
    }

    public void updateSize() {
      // Unlike locate, icon and text are summed in both directions regardless of alignment, with
      // gap added once each: icon 16x10, text 40.3x12.0, gap 3 give 17+41+3 = 61 wide and 11+13+3
      // = 27 high.
      int width = ChartLegend.ceil(icon.getIconWidth()) + ChartLegend.ceil(text.getTextStyle().getBounds().getWidth()) + gap;
      int height = ChartLegend.ceil(icon.getIconHeight()) + ChartLegend.ceil(text.getTextStyle().getBounds().getHeight()) + gap;
      if (getChartText().getTextStyle().getUnderline() != 0) {
        height = (int) (height * 1.8F);
      }
      setSize(width, height);
    }

    public void updateBounds(){
    }

    public void setFont(Font font){
        // A label without text silently ignores font, text and foreground changes.
        if (text != null) {
        text.setFont(font);
      }
    }

      public void setChartText(ChartText text){
          this.text = text;
      }

      public ChartText getChartText(){
          return text;
      }

      public void setChartTextStyle(ChartTextStyle textStyle){
          // Requires text to be set, as do getChartTextStyle and getText.
          text.setTextStyle(textStyle);
      }

      public ChartTextStyle getChartTextStyle(){
          return text.getTextStyle();
      }

      public int getIconAlignment() {
        return this.iconAlignment;
      }

      public void setIconAlignment(int alignment) {
        this.iconAlignment = alignment;
      }

      public void setLocated(boolean located){
          this.located = located;
      }

      public boolean getLocated(){
          return located;
      }

      public int getPlacement(){
          return placement;
      }

      public void setPlacement(int placement){
          this.placement = placement;
      }

    public void createChildren(ChartComponentProperties properties){
    }

    /**
     * Replaces text, icon, alignments and gap with the template's objects and values, discarding
     * anything set earlier through the setters; properties must be non-null.
     */
    public void setProperties(){
        this.setBackground(properties.getBackground());
        text = properties.getText();
        textAlignment = properties.getTextAlignment();
        icon = properties.getIcon();
        iconAlignment = properties.getIconAlignment();
        gap = properties.getIconTextGap();
    }


    public ChartIcon getIcon() {
        return icon;
    }

    public void setIcon(ChartIcon icon) {
        this.icon = icon;
    }

    public int getIconTextGap() {
        return gap;
    }

    public void setIconTextGap(int iconTextGap) {
        this.gap = iconTextGap;
    }

    public int getIconHeight() {
      return icon.getIconHeight();
    }

    public void setIconHeight(int h) {
      icon.setIconHeight(h);
    }

    public int getLegendIndex() {
        return legendIndex;
    }

    public void setLegendIndex(int legendIndex) {
        this.legendIndex = legendIndex;
    }

    public void setApplyAll(boolean applyAll){
        this.applyAll = applyAll;
    }

    public boolean getApplyAll(){
        return applyAll;
    }

    public ChartLabelProperties getProperties(){ return properties; }

    public void setProperties(ChartLabelProperties properties) {
        this.properties = properties;
    }

    /**
     * init only runs setProperties, so the same non-null properties requirement applies.
     */
    public void init() {
        setProperties();
    }

    public void setText(String t) {
        if (text != null) {

            text.setText(t);
        }
    }

    public String getText(){
        return text.getText();
    }

    public void setForeground(Color c){
        if (text != null) {
            text.setForeground(c);
        }

    }

    public void mouseReleased(MouseEvent e){
      // The equality test matches only a right button with no other modifier bits. Any other
      // release on a label owned by a ChartPlatform asks the source ChartComponentWrapper to
      // updateProperties with code 1.
      if ((e.getModifiers()) == InputEvent.BUTTON3_MASK) {
        popupMenu.setInvokerer(e.getComponent());
        popupMenu.pack();
        // Exceptions from showing the popup are swallowed so the release still gets consumed and
        // passed to the superclass.
        try {
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
        catch(Exception ex) {
          // ignored
        }
      }
      else if(owner instanceof ChartPlatform){
        ((ChartComponentWrapper) e.getComponent()).updateProperties(1, e.getComponent());
      }
      // Both branches end here: the event is consumed and still passed to the superclass handler.
      e.consume();
      super.mouseReleased(e);

    }
}
