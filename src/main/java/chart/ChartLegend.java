/*
 * Holds the legend's ChartLabel entries and arranges them through ChartLegendLM. init builds the
 * entries with ChartLegendTableModel, restyles each from the legend's label template and then
 * assigns icon styles, so labels stays null until init runs and every method that walks it depends
 * on that. When auto-align is off the legend can be dragged; each drag step redoes the layout at
 * once, and the wrapper receives a property update on the next release that is not a right-click.
 */
package chart;

import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.template.ChartComponentProperties;
import chart.template.ChartLabelProperties;
import chart.template.ChartLegendProperties;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * <p>Title: ChartLegend</p>
 * <p>Description: Represents a chart legend.</p>
 */

public class ChartLegend extends ChartComponent {
    private ChartPlatform platform;
    private ChartLegendProperties properties;
    private ChartLegendLM layoutManager;
    private ChartLegendTableModel tableModel;
    private List seriesLabels;
    private ChartLabel[] labels;
    private int[] iconStyleList;
    /**
     * Set by mouseDragged and cleared by mouseReleased after reporting, so one property update
     * follows each drag.
     */
    private boolean dragged; //Set when the legend has been dragged.

    //---------------Placement Constants---------------//
    /**
     * Shows where the legend will be placed
     * NONE	    refers to no legend showing
     * NORTH    refers to the legend placed being on the top of the platform
     * EAST	    refers to the legend placed being on the right of the platform
     * SOUTH    refers to the legend placed being on the bottom of the platform
     * WEST 		refers to the legend placed being on the left of the platform
     */
    public static final int NONE = 0;
    public static final int NORTH = 1;
    public static final int EAST = 2;
    public static final int SOUTH = 3;
    public static final int WEST = 4;
    //---------------Placement Constants---------------//

    public ChartPlatform getChartPlatform() {
        return platform;
    }

    public int[] getIconStyleList(){
        // Rebuilds the list from the labels' current icon styles when it is missing or shorter
        // than labels; a list at least as long is returned as is.
        if (iconStyleList == null || iconStyleList.length < labels.length) {
            iconStyleList = new int[labels.length];
            for (int i = 0; i < labels.length; i++) {
              iconStyleList[i] = labels[i].getIcon().getIconStyle();
            }
        }
        return iconStyleList;
    }

    public void mousePressed(MouseEvent e){
        super.mousePressed(e);
    }

    public void mouseDragged(MouseEvent e) {
        // With auto-align on, drags are ignored entirely and placement stays with the layout.
        if(!properties.isAutoAlign()){
            super.mouseDragged(e);
            dragged = true;
            // The layout is redone during the drag, before the wrapper hears of the bounds change.
            locate();
            ((ChartComponentWrapper)e.getComponent()).boundsChanged();
            e.getComponent().getParent().repaint();
        }
    }

    private ChartPopupMenuMgr popupMenu;

    /**
     * The constructor
     */

    public ChartLegend(ChartPlatform platform) {
        this.platform = platform;
        properties = new ChartLegendProperties();
        tableModel = new ChartLegendTableModel(this);
        layoutManager = new ChartLegendLM(this);
        popupMenu = new ChartPopupMenuMgr();
    }

    public ChartLegend(ChartPlatform platform, ChartLegendProperties properties) {
        this.platform = platform;
        this.properties = properties;
        tableModel = new ChartLegendTableModel(this);
        layoutManager = new ChartLegendLM(this);
        popupMenu = new ChartPopupMenuMgr();
    }

    public void paint(Graphics2D g){
        // When isShowRow is false, neither background nor border is drawn.
        if(properties.isShowRow()){
            super.paint(g);
            super.paintBorder(g);
        }
    }

    public void mouseReleased(MouseEvent e){
      if ((e.getModifiers()) == InputEvent.BUTTON3_MASK) {
        popupMenu.setInvokerer(e.getComponent());
        popupMenu.pack();
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
      else if(dragged){
        ((ChartComponentWrapper) e.getComponent()).updateProperties(3, e.getComponent());
        // Reports a finished drag with code 3 once and clears the flag.
        dragged = false;
      }
      e.getComponent().repaint();
      super.mouseReleased(e);

    }

    public void mouseMoved(MouseEvent e){
        if(!properties.isAutoAlign()){
            super.mouseMoved(e);
        }
    }

    public int getPreferredPlacement(){
        return properties.getPlacement();
    }

    public void setIconStyle(){
        iconStyleList = properties.getIconStyleList();
        // Styles cycle through the template list by index modulo its length: five labels with list
        // {2, 7} get 2, 7, 2, 7, 2. A null or empty list gives every label style 0 and leaves the
        // field for getIconStyleList to rebuild.
        for (int i = 0; i < labels.length; i++) {
          if(iconStyleList == null || iconStyleList.length == 0){
            labels[i].setIconStyle(0);
          }else{
            labels[i].setIconStyle(iconStyleList[i % iconStyleList.length]);
          }
        }
    }

    public void locate(){
        // Sizing and positioning are delegated to ChartLegendLM.
        layoutManager.doLayout();
    }

    /**
     * Returns the same template placement as getPreferredPlacement.
     */
    public int getPrePlacement(){
        return properties.getPlacement();
    }

    public List getLegendSeriesLabels() {
        return seriesLabels;
    }

    public ChartLabel[] getLabels() {
        return labels;
    }

    public ChartLegendProperties getProperties() {
        return properties;
    }

    public void setProperties(ChartLegendProperties properties) {
        this.properties = properties;
    }

    public void init() {
        this.setBackground(properties.getBackground());
        // The table model must create the labels before anything below reads them.
        tableModel.createChildrenLabels();
        seriesLabels = tableModel.getSeriesLabels();
        labels = tableModel.getLabels();
        // Auto-align never leaves the legend unplaced, so NONE becomes EAST.
        if(properties.isAutoAlign() && properties.getPlacement() == NONE){
            properties.setPlacement(EAST);
        }
        // setLabelStyle swaps each label's icon through init, so setIconStyle has to come after it
        // for the styles to reach the icons the labels keep.
        setLabelStyle();
        setIconStyle();
    }

    public void createChildren(ChartComponentProperties properties){

    }

    /**
     * Same rounding as ChartLabel.ceil: whole numbers gain one, e.g. 12.0 gives 13.
     */
    public static int ceil(double num){
        if(Math.round(num) != ((int)num)){
            return (int)Math.round(num);
        }else{
            return (int)num + 1;
        }
    }

    public void doLayout(){
    }

    public void setLabelStyle(){
        ChartLabelProperties props = properties.getLabel();

        for(int i = 0; i < labels.length; i++){
            // Each label gets its own clone of the template, which receives the label's text and
            // key colour before init copies it into the label.
            ChartLabelProperties labelProps = (ChartLabelProperties)props.clone();
            labelProps.getText().setText(labels[i].getText());
            labelProps.getIcon().setColor(labels[i].getIcon().getColor());
            // a template without a key leaves the label the legend's own key (as the layout does)
            if (labelProps.getIcon().isNoIcon())
                labelProps.setIcon(labels[i].getIcon());
            labels[i].setProperties(labelProps);
            labels[i].init();
            // Clears the background that init just copied from the template.
            labels[i].background = null;
        }
    }

    public void setLabelStyle(ChartIcon icon, ChartTextStyle textStyle,
                              int iconAlignment, int textAlignment, int gap){
        for(int i = 0; i < labels.length; i++){
            labels[i].setIconAlignment(iconAlignment);
            labels[i].setTextAlignment(textAlignment);
            labels[i].setIconTextGap(gap);
            // Only the pen comes from a clone of the given icon; width, height and colour are set
            // from the icon directly, and every label is passed the same textStyle object.
            ChartIcon newIcon = (ChartIcon)icon.clone();
            labels[i].getIcon().setPen( newIcon.getPen());
            labels[i].getIcon().setIconWidth(icon.getIconWidth());
            labels[i].getIcon().setIconHeight(icon.getIconHeight());
            labels[i].setChartTextStyle(textStyle);
            labels[i].getIcon().setColor(icon.getColor());
      }
    }//setLabelStyle()

}
