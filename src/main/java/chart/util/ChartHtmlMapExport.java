/*
 * Builds HTML image-map AREA tags for the items and axes of a chart drawn on a
 * ChartCoordinatePaper. Each of exportOldEngine, exportDhtml and exportNewEngine sets the isAdHoc
 * and isDhtml flags, fetches the paper from the platform and calls a paperToHtml overload, and the
 * array it returns is kept for getResult. paperToHtml asks objectToHtml for item areas.
 * objectToHtml walks the model's data sets, stores each set's series and category counts in row
 * and col, and dispatches by chart type to a per-type method that pairs each non-null value with
 * its shape. axisToHtml then adds axis label areas, and the shape helpers turn Java2D shapes into
 * shape and coords attributes offset by the paper's location.
 */
package chart.util;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.PathIterator;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Every export rewrites the instance fields (paper, row, col, flags, result), so two exports
 * running at once on one instance would mix their state.
 */
public  class ChartHtmlMapExport {

    /**
     * Source of series and category names and of the data set list. Only the platform constructor
     * sets it, so the no-argument constructor leaves it null.
     */
    private ChartDataSetModel model;
    private ChartPlatform chartPlatform;
    /**
     * Paper being exported. Every export method reassigns it from the platform, and it is read for
     * item shapes, axis shapes, labels and its location.
     */
    private ChartCoordinatePaper paper;
    /**
     * Shapes of the current data set, indexed [series][category] like the data set values;
     * objectToHtml replaces it for each data set.
     */
    private Shape[][] itemShapes;
    private Shape[] axisXShapes;
    private Shape[] axisZShapes; 
    /**
     * Output of the last export; null until an export method has run.
     */
    private String[] result;
    /**
     * Per-area links for the new engine, held as a list of lists and indexed [row][column] by
     * getHyperLinkForAdHoc. It is non-null only while paperToHtml(Vector, Vector, Vector) runs.
     */
    private List adHocLinks;
    /**
     * Series and category counts of the data set being exported. objectToHtml writes them before
     * each per-type method, and those methods loop over these fields rather than over their
     * arguments, so a direct call uses whatever counts the last data set left.
     */
    private int row;
    private int col;
    /**
     * Makes item links come from adHocLinks instead of the group template. exportNewEngine sets
     * it, and the new-engine paperToHtml clears it at its end.
     */
    private boolean isAdHoc = false;
    /**
     * When set, item links become groupBy/groupValue query strings and the old-engine paperToHtml
     * makes no axis areas. It is checked before the group and ad hoc branches.
     */
    private boolean isDhtml = false;
    
    /**
     * Prefixes of the DHTML item link, joined as groupBy=<chartName>&groupValue=<value>.
     */
    private static final String groupBy ="groupBy=";
    private static final String groupValue = "groupValue="; 

    /**
     * Makes one polygon AREA per non-null value of a pie data set, with loop bounds taken from row
     * and col. The href is chosen in this order: the DHTML query with the category as group value;
     * when group is not blank, the ad hoc link at (r, c) or the group template filled by
     * parseHyperLink; otherwise a file name. The alt text is the data set's formatted hint value,
     * and getArcAreaString approximates the slice, so shapes[r][c] must be an Arc2D.Double.
     */
    public List pieObjectToHtml(String chartName, Point origin, String group, Chart1DDataSet dataset, Shape[][] shapes) {
        List result = new ArrayList();
        List tempdata = null;
        StringBuffer areaNode = null;
        String linkName = null;
        StringBuffer linkStr = new StringBuffer(64);
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                if (dataset.getValue(r, c) != null) {
                    // The series name is trimmed and then goes through the model's row-name
                    // mapping; the category name is only trimmed. Either may be null, and
                    // escapeAttribute then returns null, which string concatenation and
                    // StringBuffer.append write as the text null.
                    String seriesName = (model.getSeriesName(r) == null) ? null : model.mapRowName(model.getSeriesName(r).toString().trim());
                    String categoryName = (model.getCategoryName(c) == null) ? null : model.getCategoryName(c).toString().trim();
                    linkStr.append("<AREA href=\"");
                    
                    if(isDhtml){
                        linkStr.append(groupBy + chartName + "&" + groupValue + escapeAttribute(categoryName)).append("\" alt=\"");
                    }else if (group != null && !group.trim().equals("")) {
                        if (isAdHoc) { //using new chart engine
                            linkStr.append(getHyperLinkForAdHoc(r, c)).append("\" alt=\"");
                        } else {
                            linkStr.append(parseHyperLink(group, escapeAttribute(seriesName), escapeAttribute(categoryName))).append("\" alt=\"");
                        }
                    } else {
                        // File-name link: chart sales, series 2020 and category Q1/Q2 give
                        // sales_2020_Q1-Q2.html. An empty or null name is left out together with
                        // its underscore.
                        linkName = chartName;
                        if (seriesName != null && !seriesName.equals("")) {
                            linkName = linkName + "_" + seriesName;
                        }
                        if (categoryName != null && !categoryName.equals("")) {
                            linkName = linkName + "_" + categoryName;
                        }
                        linkStr.append(escapeAttribute(escapeFileName(linkName))).append(".html\" alt=\"");
                    }
                    
                    String value = dataset.getFormatedHintValue(r, c);
                    String locStr = getArcAreaString(shapes[r][c], origin);
                    // Tag order is href, alt, then the shape and coords text. That text starts
                    // with a space and leaves its coords value open, so the quote added after it
                    // closes the value.
                    linkStr.append(escapeAttribute(value));
                    linkStr.append("\"");
                    linkStr.append(locStr);
                    linkStr.append("\">\n");
                    result.add(linkStr.toString());
                    // Clears the buffer so the next area starts empty; the finished tag was
                    // already copied into the list as a string.
                    linkStr.setLength(0);
                }
            }
        }
        return result;
    }

    /**
     * Uses the same loop and link choice as pieObjectToHtml, but for gauge data sets, and the area
     * form depends on the chart subtype. For the side-by-side subtype the alt text grows to
     * category, series and value lines, and the area is a circle built from the shape's bounds.
     * For any other subtype the shape's path is written as a polygon.
     */
    public List guageObjectToHtml(String chartName, Point origin, String group, Chart1DDataSet dataset, Shape[][] shapes) {
        List result = new ArrayList();
        List tempdata = null;
        StringBuffer areaNode = null;
        String linkName = null;
        StringBuffer linkStr = new StringBuffer(64);
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                if (dataset.getValue(r, c) != null) {
                    String seriesName = (model.getSeriesName(r) == null) ? null : model.mapRowName(model.getSeriesName(r).toString().trim());
                    String categoryName = (model.getCategoryName(c) == null) ? null : model.getCategoryName(c).toString().trim();
                    linkStr.append("<AREA href=\"");

                   if(isDhtml){
                            linkStr.append(groupBy + chartName + "&" + groupValue + escapeAttribute(categoryName)).append("\" alt=\"");
                    }else if (group != null && !group.trim().equals("")) {
                        if (isAdHoc) { //using new chart engine
                            linkStr.append(getHyperLinkForAdHoc(r, c)).append("\" alt=\"");
                        } else {
                            linkStr.append(parseHyperLink(group, escapeAttribute(seriesName), escapeAttribute(categoryName))).append("\" alt=\"");
                        }
                    } else {
                        linkName = chartName;
                        if (seriesName != null && !seriesName.equals("")) {
                            linkName = linkName + "_" + seriesName;
                        }
                        if (categoryName != null && !categoryName.equals("")) {
                            linkName = linkName + "_" + categoryName;
                        }
                        linkStr.append(escapeAttribute(escapeFileName(linkName))).append(".html\" alt=\"");
                    }
                    String value = dataset.getFormatedHintValue(r, c);
                    String locStr = "";
                    if (ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType()) == ChartTypeInfo.SUBTYPE_SIDEBYSIDE) {
                        // Category and series are escaped here, and the labels are plain text, so
                        // escaping the value below does not escape them twice. Newlines stay
                        // literal inside the alt value.
                        linkStr.append("categoryName: ");
                        linkStr.append(escapeAttribute(categoryName) + "\n");
                        linkStr.append("seriesName: ");
                        linkStr.append(escapeAttribute(seriesName) + "\n");
                        linkStr.append("value: ");
                        locStr = getCircleAreaString(shapes[r][c], origin);
                    } else {
                        locStr = getPolyAreaString(shapes[r][c], origin);
                    }
                    linkStr.append(escapeAttribute(value));
                    linkStr.append("\"");
                    linkStr.append(locStr);
                    linkStr.append("\">\n");
                    result.add(linkStr.toString());
                    linkStr.setLength(0);
                }
            }
        }
        return result;
    }

    public List radarObjectToHtml(String chartName, Point origin, String group, Chart1DDataSet dataset, Shape[][] shapes) {

        return null;
    }

    /**
     * Joins item areas and, unless isDhtml is set, axis areas into one array, items first, in list
     * order. Both parts are offset by the paper's location. A null from axisToHtml, which happens
     * when the chart holds a type with no axis areas, adds nothing.
     */
    public String[] paperToHtml(String chartName, String group, String xHyperLinks, String zHyperLinks ) {
    	List result = new ArrayList();
    	List objStrs = null, axisStrs = null, tempdata = null;
    	StringBuffer areaNode = null;
    	Point location = paper.getLocation();

    	objStrs = objectToHtml(chartName, location, group);
    	if(!isDhtml){
    		axisStrs = axisToHtml(chartName, location, xHyperLinks, zHyperLinks);
    	}
    	if(objStrs != null){
    		for(int i = 0; i < objStrs.size(); i++){
    			result.add(objStrs.get(i));   			
    		}
    	}
    	
    	if(axisStrs != null){
    		for(int i = 0; i < axisStrs.size(); i++){
    			result.add(axisStrs.get(i));   			
    		}
    	}
    	
    	String[] areaNodeStr = new String[result.size()];
    	for (int i = 0; i < result.size(); i++) {
    		// Null entries stay null in the array instead of turning into the text null.
    		areaNodeStr[i] = (result.get(i) == null) ? null : result.get(i).toString();
    	}
    	return areaNodeStr;
    }

    /**
     * Exports the area information to HTML for the new engine.
     * areaHyperLinks holds the hyperlinks for the chart item areas;
     * Xdims and Zdims are the dimension values for the axis areas.
     *
     * @param areaHyperLinks
     * @param Xdims
     * @param Zdims
     * @return the AREA tags
     */
    public String[] paperToHtml(Vector areaHyperLinks, Vector Xdims, Vector Zdims) {
        // The fixed group text is non-blank, so with isAdHoc set the per-type methods take the ad
        // hoc branch and read adHocLinks. The empty chart name only matters for DHTML or file-name
        // links.
        List result = new ArrayList();
        List objStrs = null, axisStrs = null;
        // Links must be in place before objectToHtml runs, because the item methods read them
        // through getHyperLinkForAdHoc.
        adHocLinks = areaHyperLinks;
        Point location = paper.getLocation();

        objStrs = objectToHtml("", location, "Ad_hoc_link");
        // This overload adds axis areas whatever the isDhtml flag holds, unlike the old-engine
        // overload.
        axisStrs = axisToHtml(location, Xdims, Zdims);
        if (objStrs != null) {
            for (int i = 0; i < objStrs.size(); i++) {
                result.add(objStrs.get(i));
            }
        }

        if (axisStrs != null) {
            for (int i = 0; i < axisStrs.size(); i++) {
                result.add(axisStrs.get(i));
            }
        }

        String[] areaNodeStr = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            // Every entry is a tag string built by the item or axis methods, so toString is called
            // here without a null check.
            areaNodeStr[i] = result.get(i).toString();
        }
        // Resets the ad hoc state so that a later old-engine or DHTML export does not read these
        // links.
        isAdHoc = false;
        adHocLinks = null;
        return areaNodeStr;
    }

    /**
     * Collects item areas for every data set in the model, taking each set's shapes from
     * paper.getItemShapes with the same index. With reversePaintingOrder off the data sets go from
     * last to first; with it on they go from first to last. Browsers use the first AREA that
     * contains the clicked point, so this order decides which of two overlapping items gets the
     * click. Effect 2D charts dispatch on their primary type, effect 3D charts all go to
     * effect3DObjectToHtml, and other effects call no per-type method.
     */
    public List objectToHtml(String chartName, Point location, String group) {
        List result = new ArrayList();
        List tempdata = null;
        List chartDataSets = model.getChartDataSets();
        int size = chartDataSets.size();
        
        boolean reversePaintingOrder = false;
        // Only a Chart2DPaper carries the painting-order property; any other paper uses the
        // last-to-first order.
        if(paper instanceof Chart2DPaper){
        	reversePaintingOrder = (((Chart2DPaper)paper).getProperties()).isReversePaintingOrder();
        }
        ChartDataSet data;
        if((reversePaintingOrder)){
            for (int i = 0; i < size; i++) {
                data = (ChartDataSet) chartDataSets.get(i);
                // row and col must be set before dispatch, because every per-type method loops
                // over these fields.
                row = data.getSeriesSize();
                col = data.getCategorySize();
                int type = ChartTypeInfo.getPrimType(data.getChartDataSetInfo().getChartType());
                int effect = ChartTypeInfo.getEffect(data.getChartDataSetInfo().getChartType());
                itemShapes = paper.getItemShapes(i);
                if (itemShapes != null) {
                    switch (effect) {
                        case ChartTypeInfo.EFFECT_2D:
                            switch (type) {

                                case ChartTypeInfo.TYPE_PIE:
                                    tempdata = pieObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_BUBBLE:
                                    tempdata = bubbleObjectToHtml(chartName, location, group, (Chart3DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_GAUGE:
                                    tempdata = guageObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_SCATTER:
                                    tempdata = scatterObjectToHtml(chartName, location, group, (Chart2DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_STOCK:
                                    tempdata = stockObjectToHtml(chartName, location, group, data, itemShapes);
                                    break;
                                default:
                                    // The cast to Chart1DDataSet assumes every other 2D type holds
                                    // single-value data; radar also lands here, since it has no
                                    // case of its own.
                                    tempdata = normalObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                            }
                            break;
                        case ChartTypeInfo.EFFECT_3D:
                            tempdata = effect3DObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                            break;
                        default:
                    }
                }

                if (tempdata != null) {
                    for (int j = 0; j < tempdata.size(); j++) {
                        result.add(tempdata.get(j).toString());
                    }
                }
            }
        }else{

            // Same dispatch as the branch above, but walking the data sets from the last index
            // down to 0.
            for (int i = size-1; i >= 0; i--) {
                data = (ChartDataSet) chartDataSets.get(i);
                row = data.getSeriesSize();
                col = data.getCategorySize();
                int type = ChartTypeInfo.getPrimType(data.getChartDataSetInfo().getChartType());
                int effect = ChartTypeInfo.getEffect(data.getChartDataSetInfo().getChartType());
                itemShapes = paper.getItemShapes(i);

                if (itemShapes != null) {
                    switch (effect) {
                        case ChartTypeInfo.EFFECT_2D:
                            switch (type) {

                                case ChartTypeInfo.TYPE_PIE:
                                    tempdata = pieObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_BUBBLE:
                                    tempdata = bubbleObjectToHtml(chartName, location, group, (Chart3DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_GAUGE:
                                    tempdata = guageObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_SCATTER:
                                    tempdata = scatterObjectToHtml(chartName, location, group, (Chart2DDataSet) data, itemShapes);
                                    break;
                                case ChartTypeInfo.TYPE_STOCK:
                                    tempdata = stockObjectToHtml(chartName, location, group, data, itemShapes);
                                    break;
                                default:
                                    tempdata = normalObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                            }
                            break;
                        case ChartTypeInfo.EFFECT_3D:
                            tempdata = effect3DObjectToHtml(chartName, location, group, (Chart1DDataSet) data, itemShapes);
                            break;
                        default:
                    }
                }

                if (tempdata != null) {
                    for (int j = 0; j < tempdata.size(); j++) {
                        result.add(tempdata.get(j).toString());
                    }
                }
            }
        }
       return result;
    }




    /**
     * Makes one rectangle AREA, with no href, per point whose X and Y are both non-null. The alt
     * text lists both values on two lines, and the rectangle is the shape's bounding box.
     */
    public List scatterObjectToHtml(String chartName, Point origin, String group, Chart2DDataSet dataset, Shape[][] shapes) {
        List result = new ArrayList();
        StringBuffer pointStr = new StringBuffer(64);
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                if (dataset.getX(r, c) != null && dataset.getY(r, c) != null) {

                    pointStr.append("<AREA");
                    pointStr.append(" alt=\"");

                    String hint = "X: " + dataset.getX(r, c).toString() + "\n"
                            + "Y:" + dataset.getY(r, c).toString();
                    String locStr = getRectAreaString(shapes[r][c], origin);
                    pointStr.append(escapeAttribute(hint));
                    pointStr.append("\"");
                    pointStr.append(locStr);
                    pointStr.append("\">\n");
                    result.add(pointStr.toString());
                    pointStr.setLength(0);

                }
            }
        }
        return result;
    }

    /**
     * Approximates a pie slice with a polygon: the centre, then a point every 2 degrees from the
     * start angle, then the centre again. Angles follow Arc2D, counter-clockwise in degrees, so y
     * is subtracted because screen y grows downward. For an extent of 90, num is 45, the points
     * cover start to start+88 degrees, and the array holds 47 points.
     */
    public String getArcAreaString(Shape shape, Point origin) {
        double increment = 2;
        double x = ((Arc2D.Double) shape).getCenterX();
        double y = ((Arc2D.Double) shape).getCenterY();
        double r = ((Arc2D.Double) shape).getWidth() / 2;
        double startAngle = ((Arc2D.Double) shape).getAngleStart();
        double arcAngle = ((Arc2D.Double) shape).getAngleExtent();

        // Truncation drops the last partial step; for example, an extent of 7 gives num 3. An
        // extent of -4 or less leaves the array too small or of negative size and throws, so a
        // non-negative extent is expected.
        int num = (int) (arcAngle / increment);

        double[][] pointArray = new double[num + 2][2];

        pointArray[0][0] = x + origin.x;
        pointArray[0][1] = y + origin.y;
        for (int i = 0; i < num; i++) {
            double ratio = startAngle + i * increment;
            pointArray[i + 1][0] = x + r * Math.cos(ratio * Math.PI / 180) + origin.x;
            pointArray[i + 1][1] = y - r * Math.sin(ratio * Math.PI / 180) + origin.y;
        }

        // The closing point repeats the centre so the polygon returns to it.
        pointArray[num + 1][0] = pointArray[0][0];
        pointArray[num + 1][1] = pointArray[0][1];

        String strHead = " shape=\"poly\" coords=\"";
        String strCoord = "";
        for (int i = 0; i < num + 2; i++) {
            strCoord += pointArray[i][0] + "," + pointArray[i][1] + ",";
        }

        // The loop leaves a trailing comma, and the last point is appended once more to end the
        // list, so the centre appears once at the start and twice at the end.
        return strHead + strCoord + pointArray[num + 1][0] + "," + pointArray[num + 1][1];
    }

    /**
     * Leaves chartPlatform and model null, and every export method reads chartPlatform.
     */
    public ChartHtmlMapExport() {
    }

    /**
     * The model is taken from the platform once, here, and not again at each export.
     */
    public ChartHtmlMapExport(ChartPlatform platform) {
        this.chartPlatform = platform;
        model = platform.getDataSetModel();
    }

 

   
    /**
     * Writes the bounding box of any shape as a rect area, with its corners shifted by the origin
     * and printed as floats. Example: origin (10, 20) with bounds x 5, y 6, width 30 and height 40
     * give coords 15.0,26.0,45.0,66.0.
     */
    public String getRectAreaString(Shape shape, Point origin) {
        // getBounds2D returns a Rectangle2D, which is a RectangularShape, so this cast holds for
        // any shape.
        RectangularShape r = (RectangularShape) shape.getBounds2D();
        float[][] pointArray = new float[2][2];

        float x, y, width, height;
        x = (float) r.getX();
        y = (float) r.getY();
        width = (float) r.getWidth();
        height = (float) r.getHeight();

        pointArray[0][0] = origin.x + x;
        pointArray[0][1] = origin.y + y;

        pointArray[1][0] = origin.x + x + width;
        pointArray[1][1] = origin.y + y + height;

        String strHead = " shape=\"rect\" coords=\"";
        String strCoord = "";
        strCoord = pointArray[0][0] + "," + pointArray[0][1] + "," +
                pointArray[1][0] + "," + pointArray[1][1];

        return strHead + strCoord;
    }

    /**
     * Writes the shape's path points as a poly area, each shifted by the origin. Only the first
     * coordinate pair of each segment is read into the two-slot array, so the shapes are expected
     * to be built from move and line segments. A close segment writes no coordinates, so the
     * previous point is emitted again.
     */
    public String getPolyAreaString(Shape shape, Point origin) {
        boolean firstSegment = false;
        float[] coords = new float[2];
        float x, y;
        StringBuffer polyAreaStr = new StringBuffer();
        // The identity transform keeps points in paper coordinates until the origin is added.
        AffineTransform affine = new AffineTransform();
        PathIterator iterator = shape.getPathIterator(affine);
        polyAreaStr.append(" shape=\"poly\" coords=\"");

        while (!iterator.isDone()) {
            firstSegment = true;
            iterator.currentSegment(coords);
            x = coords[0] + origin.x;
            y = coords[1] + origin.y;
            polyAreaStr.append(x + "," + y + ",");
            iterator.next();
        }
        String temp = polyAreaStr.toString();
        int len = temp.length();
        String result;
        // firstSegment records whether any point was written; if one was, the trailing comma is
        // cut. An empty path leaves the coords value empty.
        if (firstSegment) {
            result = temp.substring(0, len - 1);
        } else {
            result = temp;
        }
        return result;
    }

    /**
     * Replaces each backslash, slash, colon, asterisk, question mark, double quote, angle bracket
     * and vertical bar with a hyphen, so a:b/c becomes a-b-c. A null name throws
     * NullPointerException at length().
     */
    public static String escapeFileName(String rawStr) {
        int length = rawStr.length();
        String newStr;
        String defaultChar = "-";
        newStr = rawStr;
        for (int i = 0; i < length; i++) {
            char tempChar = rawStr.charAt(i);
            if (tempChar == '\\'
                    || tempChar == '/'
                    || tempChar == ':'
                    || tempChar == '*'
                    || tempChar == '?'
                    || tempChar == '"'
                    || tempChar == '<'
                    || tempChar == '>'
                    || tempChar == '|') {
                // String.replace changes every occurrence at once, so later hits of the same
                // character find nothing left to replace.
                newStr = newStr.replace(tempChar, '-');
            }
        }
        return newStr;
    }

    /**
     * Escapes the five characters that would end or break a quoted HTML attribute value; null
     * returns null. Example: a"b&c becomes a&quot;b&amp;c.
     */
    private static String escapeAttribute(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * DHTML export: item links become groupBy/groupValue query strings that name the given chart,
     * with no group template and no axis areas. The paper is fetched before paperToHtml, because
     * every later step reads that field.
     */
    public void exportDhtml(String dhtmlFIle) {
        isAdHoc = false;
        isDhtml = true;
        String group = null;
        String xLinks = null;
        String zLinks = null;
        paper = chartPlatform.getChartCoordinatePaper();
        this.result = paperToHtml(dhtmlFIle, group, xLinks, zLinks );
    }

    /**
     * Makes one rectangle AREA per non-null value of a single-value data set, using the bounding
     * box of the item shape. Link choice follows pieObjectToHtml, with two changes. The DHTML
     * group value is the series name when the model's X and Z are turned, and the category name
     * otherwise. Ad hoc links are also indexed by the model's grouping.
     */
    public List normalObjectToHtml(String chartName, Point origin, String group, Chart1DDataSet dataset, Shape[][]shapes) {
        List result = new ArrayList();
        List tempdata = null;
        StringBuffer areaNode = null;
        String linkName = null;
        StringBuffer linkStr = new StringBuffer(64);
        for(int r = 0; r < row; r++){
            for(int c = 0; c < col; c++){
                if(dataset.getValue(r, c) != null){
                    // The series index wraps by the model's series count, so a data set with more
                    // rows than the model has series reuses names: with 3 series, row 4 takes the
                    // name of series 1. A series count of 0 throws ArithmeticException.
                    String seriesName = (model.getSeriesName(r%model.getSeriesCount()) == null) ? null : model.mapRowName(model.getSeriesName(r%model.getSeriesCount()).toString().trim());
                    String categoryName = (model.getCategoryName(c) == null) ? null : model.getCategoryName(c).toString().trim();
                    linkStr.append("<AREA href=\"");

                    if(isDhtml){
                        String temp = groupBy + chartName;
                        if(model.isTurnedXZ()){
                            temp += "&"+groupValue+escapeAttribute(seriesName);
                        } else {
                            temp += "&"+groupValue+escapeAttribute(categoryName);
                        }
                        linkStr.append(temp).append("\" alt=\"");
                    }else if(group != null && !group.trim().equals("")){
                        if(isAdHoc) {// using new chart engine
                            String temp = null;
                            // Link indices: a single group that is not turned reads row 0 at
                            // column c; turned X and Z swap to (c, r); otherwise (r, c). A missing
                            // link becomes #.
                            if(model.isOneGroup() && !model.isTurnedXZ() ){
                                temp = getHyperLinkForAdHoc(0, c);
                            } else if(model.isTurnedXZ() ){
                                temp = getHyperLinkForAdHoc(c, r);
                            } else{
                                temp = getHyperLinkForAdHoc(r, c);
                            }
                            linkStr.append((temp == null) ? "#" : temp).append("\" alt=\"");
                        } else{
                            linkStr.append(parseHyperLink(group, escapeAttribute(seriesName), escapeAttribute(categoryName))).append("\" alt=\"");
                        }
                    }else {
                        linkName = chartName;
                        if(seriesName != null && !seriesName.equals("")){
                            linkName = linkName + "_"+seriesName;
                        }
                        if(categoryName != null && !categoryName.equals("")){
                            linkName = linkName + "_"+categoryName;
                        }
                        linkStr.append(escapeAttribute(escapeFileName(linkName))).append(".html\" alt=\"");
                    }

                    String value = dataset.getFormatedHintValue(r, c);
                    String locStr = getRectAreaString(shapes[r][c], origin);
                    linkStr.append(escapeAttribute(value));
                    linkStr.append("\"");
                    linkStr.append(locStr);
                    linkStr.append("\">\n");
                    result.add(linkStr.toString());
                    linkStr.setLength(0);
                }
            }
        }
        return result;
    }

    /**
     * Makes one circle AREA, with no href, per item whose X, Y and Z are all non-null. The alt
     * text lists X, Y, and Z labelled R, and the circle comes from the shape's bounds.
     */
    public List bubbleObjectToHtml(String chartName, Point origin, String group, Chart3DDataSet dataset, Shape[][] shapes) {
        List result = new ArrayList();
        StringBuffer bubbleStr = new StringBuffer(64);
        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                if (dataset.getX(r, c) != null && dataset.getY(r, c) != null && dataset.getZ(r, c) != null) {
                    bubbleStr.append("<AREA");
                    bubbleStr.append(" alt=\"");

                    String hint = "X: " + dataset.getX(r, c).toString() + "\n"
                            + "Y:" + dataset.getY(r, c).toString() + "\n"
                            + "R:" + dataset.getZ(r, c);
                    String locStr = getCircleAreaString(shapes[r][c], origin);
                    bubbleStr.append(escapeAttribute(hint));
                    bubbleStr.append("\"");
                    bubbleStr.append(locStr);
                    bubbleStr.append("\">\n");
                    result.add(bubbleStr.toString());
                    bubbleStr.setLength(0);
                }
            }
        }
        return result;
    }

    /**
     * Builds rectangle AREAs, with no href, for stock data sets, switching on the series type of
     * the chart type. Each case label picks the data set class and the hint: 65536 reads H and L
     * from a Chart2DDataSet, 131072 adds C from a Chart3DDataSet, and 196608 reads O, H, L and C
     * from a Chart4DDataSet. Items missing any needed value are skipped, and any other series type
     * yields an empty list.
     */
    public List stockObjectToHtml(String chartName, Point location, String group, ChartDataSet data, Shape[][] itemShapes) {
        List result = new ArrayList();
        StringBuffer stockStr = new StringBuffer(64);

        switch (ChartTypeInfo.getSeriesType(data.getChartDataSetInfo().getChartType())) {
            case 65536:
                for (int r = 0; r < row; r++) {
                    for (int c = 0; c < col; c++) {
                        if (((Chart2DDataSet) data).getX(r, c) == null || ((Chart2DDataSet) data).getY(r, c) == null) {
                            continue;
                        }
                        stockStr.append("<AREA");
                        stockStr.append(" alt=\"");

                        // The whole hint is escaped once, with its newlines unchanged, before it
                        // goes into the alt value.
                        String hint = escapeAttribute("H: " + ((Chart2DDataSet) data).getX(r, c).toString() + "\n"
                                + "L:" + ((Chart2DDataSet) data).getY(r, c).toString());
                        String locStr = getRectAreaString(itemShapes[r][c], location);

                        stockStr.append(hint);
                        stockStr.append("\"");
                        stockStr.append(locStr);
                        stockStr.append("\">\n");
                        result.add(stockStr.toString());
                        stockStr.setLength(0);
                    }
                }
                break;

            case 131072:
                for (int r = 0; r < row; r++) {
                    for (int c = 0; c < col; c++) {
                        if (((Chart3DDataSet) data).getX(r, c) == null || ((Chart3DDataSet) data).getY(r, c) == null || ((Chart3DDataSet) data).getZ(r, c) == null) {
                            continue;
                        }
                        stockStr.append("<AREA");
                        stockStr.append(" alt=\"");

                        String hint = escapeAttribute("H: " + ((Chart3DDataSet) data).getX(r, c).toString()
                                + "\n" + "L:" + ((Chart3DDataSet) data).getY(r, c).toString()
                                + "\n" + "C:" + ((Chart3DDataSet) data).getZ(r, c));
                        String locStr = getRectAreaString(itemShapes[r][c], location);
                        stockStr.append(hint);
                        stockStr.append("\"");
                        stockStr.append(locStr);
                        stockStr.append("\">\n");
                        result.add(stockStr.toString());
                        stockStr.setLength(0);
                    }
                }
                break;

            case 196608:
                for (int r = 0; r < row; r++) {
                    for (int c = 0; c < col; c++) {
                        if (((Chart4DDataSet) data).getV1(r, c) == null
                                || ((Chart4DDataSet) data).getV2(r, c) == null
                                || ((Chart4DDataSet) data).getV3(r, c) == null
                                || ((Chart4DDataSet) data).getV4(r, c) == null) {
                            continue;
                        }

                        stockStr.append("<AREA");
                        stockStr.append(" alt=\"");

                        String hint = escapeAttribute("O: " + ((Chart4DDataSet) data).getV1(r, c).toString()
                                + "\n" + "H: " + ((Chart4DDataSet) data).getV2(r, c).toString()
                                + "\n" + "L:" + ((Chart4DDataSet) data).getV3(r, c).toString()
                                + "\n" + "C:" + ((Chart4DDataSet) data).getV4(r, c));
                        String locStr = getRectAreaString(itemShapes[r][c], location);
                        stockStr.append(hint);
                        stockStr.append("\"");
                        stockStr.append(locStr);
                        stockStr.append("\">\n");
                        result.add(stockStr.toString());
                        stockStr.setLength(0);
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Old-engine export: clears both flags, so item links come from the group template or from
     * file names, and axis links come from the X and Z templates.
     */
    public void exportOldEngine(String chartName, String group, String xHyperLinks, String zHyperLinks) {
        isAdHoc = false;
        isDhtml = false;
        paper = chartPlatform.getChartCoordinatePaper();
        result = paperToHtml(chartName, group, xHyperLinks, zHyperLinks);
    }

    /**
     * Makes polygon AREAs for 3D-effect charts from each item's path. Items with no value or no
     * shape are skipped. DHTML links follow normalObjectToHtml. Ad hoc links are read at (c, r)
     * when X and Z are turned and at (r, c) otherwise, with no single-group case, and a missing ad
     * hoc link is written as the text null.
     */
    public List effect3DObjectToHtml(String chartName, Point origin, String group, Chart1DDataSet data, Shape[][] shapes) {
        List result = new ArrayList();
        StringBuffer linkStr = new StringBuffer(64);
        String linkName = null;

        for (int r = 0; r < row; r++) {
            for (int c = 0; c < col; c++) {
                if (data.getValue(r, c) == null || shapes[r][c] == null) {
                    continue;
                }
                String seriesName = (model.getSeriesName(r) == null) ? null : model.mapRowName(model.getSeriesName(r).toString().trim());
                String categoryName = (model.getCategoryName(c) == null) ? null : model.getCategoryName(c).toString().trim();

                linkStr.append("<AREA href=\"");
                if(isDhtml){
                    String temp = groupBy + chartName;
                    if(model.isTurnedXZ()){
                        temp += "&"+groupValue+escapeAttribute(seriesName);
                    } else {
                        temp += "&"+groupValue+escapeAttribute(categoryName);
                    }
                    linkStr.append(temp).append("\" alt=\"");
                } else if (group != null && !group.trim().equals("")) {
                    if (isAdHoc) {// using new chart engine
                        if (model.isTurnedXZ()) {
                            linkStr.append(getHyperLinkForAdHoc(c, r)).append("\" alt=\"");
                        } else {
                            linkStr.append(getHyperLinkForAdHoc(r, c)).append("\" alt=\"");
                        }
                    } else {
                        linkStr.append(parseHyperLink(group, escapeAttribute(seriesName), escapeAttribute(categoryName))).append("\" alt=\"");
                    }
                } else {
                    linkName = chartName;
                    if (seriesName != null && !seriesName.equals("")) {
                        linkName = linkName + "_" + seriesName;
                    }
                    if (categoryName != null && !categoryName.equals("")) {
                        linkName = linkName + "_" + categoryName;
                    }
                    linkStr.append(escapeAttribute(escapeFileName(linkName))).append(".html\" alt=\"");
                }
                String value = data.getFormatedHintValue(r, c);
                String locStr = getPolyAreaString(shapes[r][c], origin);
                linkStr.append(escapeAttribute(value));
                linkStr.append("\"");
                linkStr.append(locStr);
                linkStr.append("\">\n");
                result.add(linkStr.toString());
                linkStr.setLength(0);
            }
        }
        return result;

    }
    /**
     * Returns the array from the last export itself, or null if no export has run.
     */
    public String[] getResult(){
        return result;
    }

    public List axisToHtml(String chartName, Point origin, String xHyperLinks, String zHyperLinks) {

        ChartDataSetInfo[] infos = model.getDatasetInfos();
        for (int j = 0; j < infos.length; j++) {
            int type = ChartTypeInfo.getPrimType(infos[j].getChartType());
            // these chart types get no axis areas
            if (type == ChartTypeInfo.TYPE_BUBBLE
                    || type == ChartTypeInfo.TYPE_GAUGE
                    || type == ChartTypeInfo.TYPE_RADAR
                    || type == ChartTypeInfo.TYPE_SCATTER
                    || type == ChartTypeInfo.TYPE_STOCK
                    || type == ChartTypeInfo.TYPE_PIE
                    ) {
                return null;
            }
        }
        List result = new ArrayList();
        StringBuffer axisStr = new StringBuffer(64);
        String[] xLabels = paper.getXLabels();
        String[] zLabels = paper.getZLabels();
        axisXShapes = paper.getAxisXShapes();
        axisZShapes = paper.getAxisZShapes();


        if (xLabels != null && xHyperLinks != null && !xHyperLinks.trim().equals("") && axisXShapes != null) {
            for (int c = 0; c < xLabels.length; c++) {
                axisStr.append("<AREA href=\"");
                // The label is escaped before insertion, but the template itself is written as
                // given.
                axisStr.append(parseXHyperLink(xHyperLinks, escapeAttribute(xLabels[c])));
                axisStr.append("\"");
                axisStr.append(getPolyAreaString(axisXShapes[c], origin)).append("\">\n");
                result.add(axisStr.toString());
                axisStr.setLength(0);
            }
        }

        if (zLabels != null && zHyperLinks != null && !zHyperLinks.trim().equals("") && axisZShapes != null) {
            for (int c = 0; c < zLabels.length; c++) {
                axisStr.append("<AREA href=\"");
                axisStr.append(parseZHyperLink(zHyperLinks, escapeAttribute(zLabels[c])));
                axisStr.append("\"");
                axisStr.append(getPolyAreaString(axisZShapes[c], origin)).append("\">\n");
                result.add(axisStr.toString());
                axisStr.setLength(0);
            }
        }
        return result;
    }

    /**
     * New-engine axis areas: the dimension vectors are pushed into the paper, and the labels read
     * back are written unescaped right after <AREA. A closing quote and the poly coords follow
     * each label, so each label has to be attribute text ending in an open quoted value. The loops
     * run over the shapes and read the label at the same position, so there must be at least as
     * many labels as shapes.
     */
    public List axisToHtml(Point origin, Vector Xdims, Vector Zdims) {
        ChartDataSetInfo[] infos = model.getDatasetInfos();
        for (int j = 0; j < infos.length; j++) {
            int type = ChartTypeInfo.getPrimType(infos[j].getChartType());
            // these chart types get no axis areas
            if (type == ChartTypeInfo.TYPE_BUBBLE
                    || type == ChartTypeInfo.TYPE_GAUGE
                    || type == ChartTypeInfo.TYPE_RADAR
                    || type == ChartTypeInfo.TYPE_SCATTER
                    || type == ChartTypeInfo.TYPE_STOCK
                    || type == ChartTypeInfo.TYPE_PIE
                    ) {
                return null;
            }
        }

        List result = new ArrayList();
        StringBuffer axisStr = new StringBuffer(64);
        String[] xLabels;
        String[] yLabels;
        axisXShapes = paper.getAxisXShapes();
        axisZShapes = paper.getAxisZShapes();
        if (Xdims != null && axisXShapes != null) {
            // The dimension values must be set before getXLabels, since the labels are read back
            // from the paper after this call.
            paper.setXDimValue(Xdims);
            xLabels = paper.getXLabels();
            if (xLabels != null && xLabels.length != 0) {
                for (int i = 0; i < axisXShapes.length; i++) {
                    axisStr.append("<AREA ");
                    axisStr.append(xLabels[i]);
                    axisStr.append("\"");
                    axisStr.append(getPolyAreaString(axisXShapes[i], origin));
                    axisStr.append("\">\n");
                    result.add(axisStr.toString());
                    axisStr.setLength(0);
                }
            }
        }

        if (Zdims != null && axisZShapes != null) {
            paper.setZDimValue(Zdims);
            yLabels = paper.getZLabels();
            // Missing Z labels end the method early, keeping any X areas already collected.
            if (yLabels == null || yLabels.length == 0) {
                return result;
            }
            for (int i = 0; i < axisZShapes.length; i++) {
                axisStr.append("<AREA ");
                axisStr.append(yLabels[i]);
                axisStr.append("\"");
                axisStr.append(getPolyAreaString(axisZShapes[i], origin));
                axisStr.append("\">\n");
                result.add(axisStr.toString());
                axisStr.setLength(0);
            }
        }
        return result;
    }

    /**
     * New-engine export: item links come from areaHyperLinks and axis areas from the dimension
     * vectors. isDhtml is left as it is, so it keeps the value from the last exportDhtml or
     * exportOldEngine call, and it is checked before the ad hoc branch.
     */
    public void exportNewEngine(Vector areaHyperLinks, Vector Xdims, Vector Zdims) {
        isAdHoc = true;
        paper = chartPlatform.getChartCoordinatePaper();
        result = paperToHtml(areaHyperLinks, Xdims, Zdims);
    }



    /**
     * Replaces the first @XDIM placeholder in the link with the given value.
     */
    public static String parseXHyperLink(String link, String xDims) {
        // Example: detail?x=@XDIM with Q1 gives detail?x=Q1. Any later @XDIM token is left in
        // place. A null value throws NullPointerException from StringBuffer.replace when the token
        // is present.
        StringBuffer newLink = new StringBuffer(link);
        int start = -1;
        int pos = newLink.toString().indexOf("@XDIM");
        if (pos != -1) {
            newLink.replace(pos, pos + 5, xDims);
        }
        return newLink.toString();
    }



     /**
     * Replaces the @OUTER placeholder with the series value (or the category
     * value when there is no series) and the @INNER placeholder with the
     * category value.
     */
    public static String parseHyperLink(String link, String seriesValue, String categoryValue) {
        // Only the first of each token is replaced. With series 2020 and category Q1, the link
        // @OUTER/@INNER becomes 2020/Q1. With a null series it becomes Q1/@INNER, since the method
        // returns right after filling @OUTER. When @OUTER is absent, @INNER is still filled, and a
        // null value for a token that is present throws NullPointerException.
        StringBuffer newLink = new StringBuffer(link);
        int start = 0;
        int pos = newLink.toString().indexOf("@OUTER");
        if (pos != -1) {
            if (seriesValue == null) {
                newLink.replace(pos, pos + 6, categoryValue);
                return newLink.toString();
            }
            newLink.replace(pos, pos + 6, seriesValue);
        }
        pos = newLink.toString().indexOf("@INNER");
        if (pos != -1) {
            newLink.replace(pos, pos + 6, categoryValue);
        }
        return newLink.toString();
    }



    /**
     * Writes a circle area centred on the shape's bounds and shifted by the origin, with a radius
     * of half the bounds' width. The height is not used, so an ellipse gets a radius from its
     * width alone. Example: bounds 40 wide centred at (50, 60), with origin (10, 20), give coords
     * 60.0,80.0,20.0.
     */
    public String getCircleAreaString(Shape shape, Point origin) {
        RectangularShape r = (RectangularShape) shape.getBounds2D();
        float[][] pointArray = new float[2][2];

        float x, y, radius;
        x = (float) r.getCenterX();
        y = (float) r.getCenterY();
        radius = (float) r.getWidth() / 2.0F;

        pointArray[0][0] = origin.x + x;
        pointArray[0][1] = origin.y + y;

        String strHead = " shape=\"circle\" coords=\"";
        String strCoord = "";
        strCoord = pointArray[0][0] + ","
                + pointArray[0][1] + ","
                + radius;

        return strHead + strCoord;
    }

    /**
     * Returns the link at adHocLinks[row][col], or null when row is past the outer list or col is
     * past the length of the first inner list. An empty outer list returns null without reading
     * row 0. The column check uses row 0's length for every row, so rows are expected to be
     * equally long: with 2 rows of 3 links, (1, 2) gives a link and (2, 0) gives null.
     */
    public String getHyperLinkForAdHoc(int row, int col) {
        if (row < adHocLinks.size() && col < ((List) adHocLinks.get(0)).size()) {
            return (String) ((List) adHocLinks.get(row)).get(col);
        } else {
            return null;
        }
    }

    public static String parseZHyperLink(String link, String zDims) {
        StringBuffer newLink = new StringBuffer(link);
        int start = -1;
        int pos = newLink.toString().indexOf("@ZDIM");
        if (pos != -1) {
            newLink.replace(pos, pos + 5, zDims);
        }
        return newLink.toString();
    }

}
