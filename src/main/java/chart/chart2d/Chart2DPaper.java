/*
 * Builds and draws a two-dimensional chart from the platform's dataset model. init picks the axes
 * from the first dataset's primary type, then makes one layer and one graph for each dataset, and
 * all layers share the same two axis objects. locate does nothing until init has run; it fits the
 * layers into the core area and then re-inits and locates every graph. paint draws walls and
 * grids, then graphs, then axes and threshold lines, then the hover hint. mouseMoved searches the
 * first graph and stores the hint and drilldown index that getDrilldownGroup turns into names.
 */
package chart.chart2d;

import chart.ChartComponentWrapper;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartPlatform;
import chart.ChartPopupMenuMgr;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.Chart2DPaperProperties;
import chart.template.ChartComponentProperties;
import chart.template.ChartLabelProperties;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

/**
 * The 2D coordinate paper: one layer (axes, walls, grid) and one graph per dataset.
 */
public class Chart2DPaper extends ChartCoordinatePaper {

    public static final int MOVING = 0;

    public static final int RESIZING = 1;

    private int mode = MOVING;

    ChartPlatform platform;

    ChartDataSetModel model;

    /**
     * Dataset list from the model; entry i here matches layers[i] and objects[i].
     */
    List dataSets;

    Chart2DPaperProperties properties;

    private Chart2DLayer[] layers;

    /**
     * Graph per dataset, or null where createObject knows no class for the dataset's type; every
     * loop over it checks for null.
     */
    private Chart2DObject[] objects;

    /**
     * Null for pies and gauges, and methods here test this field to decide whether there are
     * walls, grids and axes to handle; axisY is null only for pies.
     */
    private ChartAxis axisX;

    private ChartAxis axisY;

    private String xDim;

    /**
     * Series and category index of the item under the mouse at the last mouseMoved, or null when
     * the mouse was over no item.
     */
    private int[] drilldown;

    /**
     * Stays at -1 until the first mouse move; the hint is drawn at this point.
     */
    private int mouseX = -1, mouseY = -1;

    private String hintText;

    private ChartText hintLabel;

    private ChartPopupMenuMgr popupMenu;

    public Chart2DPaper(ChartPlatform platform) {
        super();
        this.platform = platform;
        popupMenu = new ChartPopupMenuMgr();
    }

    public Chart2DPaper(ChartPlatform platform, Chart2DPaperProperties properties) {
        this(platform);
        this.properties = properties;
    }

    public ChartPlatform getChartPlatform() {
        return platform;
    }

    public Chart2DPaperProperties getProperties() {
        return properties;
    }

    public void setProperties(Chart2DPaperProperties properties) {
        this.properties = properties;
    }

    public ChartDataSetInfo[] getDataSetInfos() {
        return model == null ? null : model.getDatasetInfos();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isShowRadarColumnName() {
        return properties.getObject().isShowRadarColumnName();
    }

    public int getRadarArrowStyle() {
        return properties.getObject().getRadarArrowStyle();
    }

    /**
     * Where the mean points sit in a category, as a part of the category width.
     */
    public float getMeanLineStartX() {
        return 0.5f;
    }

    /**
     * How many legend icons come before those of the line series (the series of the first
     * dataset of a combined chart).
     */
    public int getLineLegendIconDescent() {
        // Only a paper with two or more datasets has an offset, for example 3 when the first
        // dataset has three series; a single dataset gives 0.
        if (dataSets != null && dataSets.size() > 1) {
            return ((ChartDataSet) dataSets.get(0)).getSeriesSize();
        }
        return 0;
    }

    /**
     * The node style of a line series: the legend icon style, unless the lines have no nodes.
     */
    public int formatLineNode(int style, int legendIconStyle) {
        // A negative style passes through unchanged, for example -1 stays -1, while style 2 with
        // icon style 4 gives 4.
        return style < 0 ? style : legendIconStyle;
    }

    /**
     * True when the paper has axes and walls (not for pies and gauges).
     */
    public boolean hasWall() {
        return axisX != null;
    }

    public ChartNumericAxis getAxisY1() {
        // Null when there is no Y axis, because instanceof is false for null.
        return (axisY instanceof ChartNumericAxis) ? (ChartNumericAxis) axisY : null;
    }

    public String getXDim() {
        return xDim;
    }

    public int[] getDrilldown() {
        return drilldown;
    }

    public String[] getDrilldownGroup() {
        // Always returns two slots, series name then category name; both stay null when no item is
        // under the mouse.
        String[] group = new String[2];
        if (drilldown != null) {
            // The series index wraps by the model's series count, so index 5 with 3 series names
            // series 2; the name then goes through mapRowName.
            Object s = model.getSeriesName(drilldown[0] % model.getSeriesCount());
            group[0] = s == null ? null : model.mapRowName(s.toString());
            Object c = model.getCategoryName(drilldown[1]);
            group[1] = c == null ? null : c.toString();
        }
        return group;
    }

    private static int primType(ChartDataSet ds) {
        return ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType());
    }

    private Chart2DObject createObject(ChartDataSet ds, Chart2DLayer layer) {
        int chartType = ds.getChartDataSetInfo().getChartType();
        // For gauges the subtype picks dials or bars, and any other subtype gives balls; an
        // unlisted type returns null.
        switch (ChartTypeInfo.getPrimType(chartType)) {
        case ChartTypeInfo.TYPE_BAR:
        case ChartTypeInfo.TYPE_BENCH:
            return new Graph2DBar(ds, this, layer);
        case ChartTypeInfo.TYPE_LINE:
            return new Graph2DLine(ds, this, layer);
        case ChartTypeInfo.TYPE_AREA:
            return new Graph2DArea(ds, this, layer);
        case ChartTypeInfo.TYPE_PIE:
            return new Graph2DPies(ds, this, layer);
        case ChartTypeInfo.TYPE_RADAR:
            return new Graph2DRadar(ds, this, layer);
        case ChartTypeInfo.TYPE_GAUGE:
            switch (ChartTypeInfo.getSubType(chartType)) {
            case ChartTypeInfo.SUBTYPE_STACK:
                return new Graph2DGuageDials(ds, this, layer);
            case ChartTypeInfo.SUBTYPE_PERCENT:
                return new Graph2DGuageBars(ds, this, layer);
            default:
                return new Graph2DGuageBalls(ds, this, layer);
            }
        case ChartTypeInfo.TYPE_SCATTER:
            return new Graph2DScatter(ds, this, layer);
        case ChartTypeInfo.TYPE_BUBBLE:
            return new Graph2DBubble(ds, this, layer);
        case ChartTypeInfo.TYPE_STOCK:
            return new Graph2DStock(ds, this, layer);
        default:
            return null;
        }
    }

    /**
     * Builds the axes, layers and graphs from the platform's data model.
     */
    public void init() {
        // Needs properties set and a model with at least one dataset, because dataset 0 is read
        // without a check.
        setBackground(properties.getBackground());
        model = platform.getDataSetModel();
        dataSets = model.getChartDataSets();
        ChartDataSet first = (ChartDataSet) dataSets.get(0);
        int type = primType(first);
        axisX = null;
        axisY = null;
        if (type == ChartTypeInfo.TYPE_GAUGE) {
            // gauges scale their values on the Y axis and have no X axis
            first.calculateMinMax();
            axisY = new ChartNumericAxis(properties.getAxisY1(), first.getMin(), first.getMax());
            axisY.init();
        } else if (type != ChartTypeInfo.TYPE_PIE) {
            if (type == ChartTypeInfo.TYPE_SCATTER || type == ChartTypeInfo.TYPE_BUBBLE) {
                // Scatter and bubble charts get a numeric X axis over the x values; all other
                // types get category names.
                double[] range = xRange();
                axisX = new ChartNumericAxis(properties.getAxisX(), range[0], range[1]);
            } else {
                axisX = new ChartCategoryAxis(properties.getAxisX(), model.getCategoryNames());
            }
            first.calculateMinMax();
            axisY = new ChartNumericAxis(properties.getAxisY1(), first.getMin(), first.getMax());
            // a radar draws its axes as spokes and rings
            axisX.setIsRadar(type == ChartTypeInfo.TYPE_RADAR);
            axisY.setIsRadar(type == ChartTypeInfo.TYPE_RADAR);
            // ticks and labels go below the X axis and left of the Y axis (a bench keeps the sides
            // its turned axes give)
            if (type != ChartTypeInfo.TYPE_RADAR && type != ChartTypeInfo.TYPE_BENCH) {
                axisX.setAxisPosition(ChartAxis.POSITION_BOTTOM);
                axisY.setAxisPosition(ChartAxis.POSITION_LEFT);
            }
            axisX.init();
            axisY.init();
        }
        // Every dataset gets a layer even for pies and gauges, but layer.init runs only when there
        // is an X axis.
        layers = new Chart2DLayer[dataSets.size()];
        objects = new Chart2DObject[dataSets.size()];
        for (int i = 0; i < dataSets.size(); i++) {
            ChartDataSet ds = (ChartDataSet) dataSets.get(i);
            Chart2DLayer layer = new Chart2DLayer(this);
            layer.setAxisX(axisX);
            layer.setAxisY(axisY);
            layer.setColAndRow(ds.getCategorySize(), ds.getSeriesSize());
            layer.setShowWall(properties.isShowWalls());
            layer.setShowGridX(properties.isShowGridX());
            layer.setShowGridY(properties.isShowGridY1());
            layer.setGridPenX(properties.getGridX());
            layer.setGridPenY(properties.getGridY1());
            if (axisX != null) {
                layer.init();
            }
            layers[i] = layer;
            objects[i] = createObject(ds, layer);
        }
        // paint uses hintLabel whenever hintText is set, so a hint can be shown only after init.
        hintLabel = new ChartText("", new ChartTextStyle());
        hintLabel.setTextStyle(properties.getHintTextStyle());
    }

    /**
     * The range of the x values of a scatter or bubble dataset.
     */
    private double[] xRange() {
        // Both bounds start at 0, so the range always includes 0: x values from 3 to 8 give [0,
        // 8], and no x values give [0, 0]. Only the first dataset is read, and a dataset of any
        // other class adds nothing.
        double min = 0, max = 0;
        ChartDataSet ds = (ChartDataSet) dataSets.get(0);
        for (int i = 0; i < ds.getSeriesSize(); i++) {
            for (int j = 0; j < ds.getCategorySize(); j++) {
                Number x = null;
                if (ds instanceof chart.data.Chart2DDataSet)
                    x = ((chart.data.Chart2DDataSet) ds).getX(i, j);
                else if (ds instanceof chart.data.Chart3DDataSet)
                    x = ((chart.data.Chart3DDataSet) ds).getX(i, j);
                if (x != null) {
                    min = Math.min(min, x.doubleValue());
                    max = Math.max(max, x.doubleValue());
                }
            }
        }
        return new double[] {min, max};
    }

    /**
     * Lays out the layers in the core area, leaving room for the axis labels, and the graphs in
     * the layers.
     */
    public void locate() {
        // Nothing can be laid out before init has built the layers.
        if (layers == null) {
            return;
        }
        Rectangle core = getCoreArea();
        // Top and right margins are a fixed 10 pixels; bottom starts at 0 and grows only by the X
        // axis labels.
        int left = core.x, bottom = 0, top = core.y + 10, right = 10;
        if (axisY != null && axisY.getProperties().showAxis()) {
            // Example: core.x 20, tick length 5 and widest label 40 give a left edge of 65.
            left += axisY.getAxisWithTickLength() + axisY.getMaxDimensionOfLabels().width;
        }
        if (axisX != null && axisX.getProperties().showAxis()) {
            bottom += axisX.getAxisWithTickLength() + axisX.getMaxDimensionOfLabels().height;
        }
        // Caps the margins at half the paper's width and height, so long labels cannot use up the
        // whole plot.
        left = Math.min(left, width / 2);
        bottom = Math.min(bottom, height / 2);
        // Example: core (20, 0, 400, 300), left 65 and bottom 30 give a view of (65, 10, 345,
        // 260); each side is at least 1.
        Rectangle view = new Rectangle(left, top, Math.max(1, core.x + core.width - left - right),
                Math.max(1, core.y + core.height - top - bottom));
        for (int i = 0; i < layers.length; i++) {
            if (axisX != null) {
                // Each layer's own space is the view's size at the origin, mapped onto the view at
                // scale 1.
                layers[i].setBounds(new Rectangle(0, 0, view.width, view.height), view, 1f, 1f);
                // A bench dataset gets the turned transform, so its bars run horizontally; other
                // types get the normal one.
                if (primType((ChartDataSet) dataSets.get(i)) == ChartTypeInfo.TYPE_BENCH) {
                    layers[i].transformBench0();
                } else {
                    layers[i].transformNormal();
                }
                layers[i].locate();
            }
            if (objects[i] != null) {
                // Graphs are re-inited before locate each time, so they read the unit sizes the
                // layer has just computed.
                objects[i].init();
                objects[i].locate();
            }
        }
    }

    public void paint(Graphics2D g) {
        super.paint(g);
        if (layers != null) {
            for (int i = 0; i < layers.length; i++) {
                // Radar layers skip walls and grids because their axes are drawn as spokes and
                // rings.
                if (axisX != null && primType((ChartDataSet) dataSets.get(i)) != ChartTypeInfo.TYPE_RADAR) {
                    layers[i].paintWall(g);
                    layers[i].paintGrid(g);
                }
            }
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] != null) {
                    objects[i].paint(g);
                }
            }
            // Axes and threshold lines come after the graphs so they lie on top of them.
            for (int i = 0; i < layers.length; i++) {
                if (axisX != null) {
                    layers[i].paintAxis(g);
                    layers[i].paintThresholdLine(g);
                }
            }
        }
        if (hintText != null) {
            hintLabel.setText(hintText);
            hintLabel.drawText(g, mouseX, mouseY);
        }
        super.paintBorder(g);
    }

    public Shape[][] getItemShapes(int datasetIndex) {
        // datasetIndex must lie within the number of datasets; the result is null before init or
        // for a dataset with no graph.
        if (objects == null || objects[datasetIndex] == null) {
            return null;
        }
        return objects[datasetIndex].getItemShapes();
    }

    public String[] getXLabels() {
        return (axisX instanceof ChartCategoryAxis) ? ((ChartCategoryAxis) axisX).getLabelsForHtml() : null;
    }

    public String[] getZLabels() {
        return null;
    }

    public Shape[] getAxisXShapes() {
        return axisX == null ? null : axisX.getAxisShapes();
    }

    public Shape[] getAxisZShapes() {
        return null;
    }

    public void setXDimValue(Vector xDimValue) {
        if (axisX instanceof ChartCategoryAxis) {
            ((ChartCategoryAxis) axisX).setDimValue(xDimValue);
        }
    }

    public void setZDimValue(Vector zDimValue) {
    }

    public void createChildren(ChartComponentProperties properties) {
        List children = properties.getChildren();
        if (children == null)
            return;
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof ChartLabelProperties) {
                this.add(new ChartLabel(this, (ChartLabelProperties) child));
            }
        }
    }

    public void mouseMoved(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();
        hintText = null;
        drilldown = null;
        // The hint and drilldown are cleared first, so a miss leaves them null. Only the first
        // graph is searched, only when interactive at runtime, and a hint is set only when the
        // first dataset is a Chart1DDataSet.
        if (properties.isInteractive() && runtime && objects != null && objects[0] != null) {
            if (axisX != null)
                xDim = axisX.searchAxis(mouseX, mouseY);
            int[] index = objects[0].search(mouseX, mouseY);
            if (index != null && dataSets.get(0) instanceof Chart1DDataSet) {
                hintText = ((Chart1DDataSet) dataSets.get(0)).getFormatedHintValue(index[0], index[1]);
                drilldown = index;
            }
        }
        // Repaints so that a hint appears or disappears at once.
        super.mouseMoved(e);
        if (e.getComponent() != null)
            e.getComponent().repaint();
    }

    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        // After the superclass has moved or resized the paper, the layout is rebuilt; the event's
        // component must be a ChartComponentWrapper, or the cast fails.
        locate();
        ((ChartComponentWrapper) e.getComponent()).boundsChanged();
        e.getComponent().getParent().repaint();
    }

    public void mouseReleased(MouseEvent e) {
        // The exact comparison opens the popup only for a right-button release with no other
        // modifier; any other release sends the properties back through updateProperties.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            popupMenu.setInvokerer(e.getComponent());
            popupMenu.pack();
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        } else {
            ((ChartComponentWrapper) e.getComponent()).updateProperties(5, e.getComponent());
        }
        e.getComponent().repaint();
        super.mouseReleased(e);
    }
}
