/*
 * Lays out a chart legend and its labels on the chart platform in three passes, which doLayout
 * runs in order. calculateMaxLabelSize measures every label, keeps the largest width and height,
 * and gives all labels that one size, so the legend becomes a grid of equal cells. legendLocate
 * then sizes the legend and places it in a band along one side of the platform, wrapping labels
 * into rows when one row is too wide. labelsLocate reads the resulting bounds back, truncates or
 * restores label text, may enlarge or shift the legend, and positions each label in the grid,
 * hiding rows that overflow. The passes share state through the fields, mainly labels, labelWidth
 * and labelHeight.
 */
package chart;

import chart.template.ChartLegendProperties;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.List;

public class ChartLegendLM {
    private ChartLegend legend;
    private ChartLegendProperties properties;
    private ChartPlatform platform;
    /**
     * Filled from the legend by calculateMaxLabelSize; the other two passes index into it, so they
     * need that pass to have run first.
     */
    private ChartLabel[] labels;
    
    /**
     * Uniform cell size: the largest label height and width found by calculateMaxLabelSize, plus
     * padding.
     */
    private int labelHeight;
    private int labelWidth;
    
    /**
     * Scratch position of the label currently being placed in labelsLocate.
     */
    private int labelX;
    private int labelY;
    /**
     * Overwritten for each label in calculateMaxLabelSize, so after the loop it holds the icon
     * height of the last label only.
     */
    private float iconHeight;
    private float iconWidth;
    /**
     * Legend bounds computed by legendLocate; labelsLocate reloads them from the legend's actual
     * bounds before using them.
     */
    private int legendX;
    private int legendY;
    private int legendWidth;
    private int legendHeight;
    /**
     * Unformatted series texts; entry i is the source text for labels[i] whenever labelsLocate
     * sets text.
     */
    private List legendSeriesLabels;
    
    public ChartLegendLM(ChartLegend legend) {
        this.legend = legend;
        // The platform is read once here; every later platform measurement goes through this
        // reference.
        platform    = legend.getChartPlatform();
    }
    
    /**
     * Locate the legend on the chart platform
     */
    public void legendLocate() {
        // Recomputes the legend bounds for placements NORTH to WEST. Relies on labels, labelWidth
        // and labelHeight already set by calculateMaxLabelSize.
        int borderStyle = 0;
        float lineWeight = 0;
        float platformLineWeight = 0;
        
        // Properties are reloaded on every call, so template changes made between layouts take
        // effect.
        properties = legend.getProperties();
        
        // Get Platform border style and line weight
        if (platform.getProperties().getBackground() != null) {
            borderStyle      = platform.getProperties().getBackground().getBorderStyle();
            lineWeight         = platform.getProperties().getBackground().getPen().getPenWidth();
        }

        // Despite its name, this is the pen width of the legend's own background; it widens both
        // minimum gaps so labels clear the legend border.
        platformLineWeight = properties.getBackground().getPen().getPenWidth();
        float minGapH = properties.getMinGapH() + platformLineWeight;
        float minGapV = properties.getMinGapV() + platformLineWeight;
        
        // A platform with border style 0 draws no frame, so its pen width must not shrink the
        // usable area.
        if (borderStyle == 0) {
            lineWeight = 0;
        }
        
        // Same 3 pixel margin that calculateMaxLabelSize hard-codes for its wrap width.
        int margin = 3;                        
        float platformW = (float)platform.getBounds().getWidth() - 2*lineWeight;
        float platformH = (float)platform.getBounds().getHeight() - 2*lineWeight;
        
        float platformX = 0;
        
        // Placements not listed below leave legendX, legendY, legendWidth and legendHeight at
        // their previous values, which setBounds then reuses.
        switch (properties.getPlacement()) {
            case ChartLegend.NONE: // LEFT TO CHART
                // do nothing for left to chart, componet's dimension are fixed
                return;
			case ChartLegend.NORTH: // TOP
			case ChartLegend.SOUTH: // BOTTOM
				// Determine legend height and width 
				int legendFullWidth = (int)(minGapH * 2  +  labels.length * labelWidth + (labels.length - 1) * properties.getLabelHSpacing());
				int limitWidth = (int)(platformW - 2*margin);
				// A top or bottom legend may take at most a quarter of the platform height, less
				// the margins.
				int limitHeight = (int)(platformH *4 / 16- 2*margin);
				legendWidth = legendFullWidth >= limitWidth ? limitWidth : legendFullWidth;
				
				if (legendFullWidth <= limitWidth)
					legendHeight = (int)Math.min(labelHeight + 2 * minGapV, limitHeight);
				else {
					// Columns that fit in the capped width: spacing is added once because n cells
					// need only n - 1 gaps. With platform width 200, limitWidth is 194, and (194 -
					// 10 + 10) / 70 truncates to 2 columns, so 3 labels need 2 rows.
					int labelCount = (int)((legendWidth - minGapH * 2 + properties.getLabelHSpacing()) / (labelWidth+properties.getLabelHSpacing()));
					// Keeps at least one column, so the row count below never divides by zero even
					// when a single label is wider than the limit.
					labelCount = labelCount == 0 ? 1 : labelCount;
					int labelRow = labels.length % labelCount == 0 ? labels.length / labelCount : labels.length / labelCount + 1;
					legendHeight = (int)Math.min(labelRow * labelHeight + (labelRow - 1) * properties.getLabelVSpacing() + 2 * minGapV, limitHeight);
					
				}
				
				// Leftover space, clamped at zero, is split evenly, centring the legend in its
				// band; remainWidth / 2 is integer division.
				int remainWidth = Math.max(limitWidth - legendWidth, 0);
				int remainHeight = Math.max(limitHeight - legendHeight, 0);
				legendX = (int)(remainWidth / 2 + margin + lineWeight);
				if (properties.getPlacement() == ChartLegend.NORTH) { // top
					legendY = (int)(remainHeight / 2 + margin + lineWeight);
				}
				else {
					// A bottom legend starts at 12/16 of the platform height, which places it in
					// the bottom quarter reserved by limitHeight.
					legendY = (int)(platformH * 12 /16 + remainHeight / 2 + margin + lineWeight);
				}
				break;
            case ChartLegend.EAST: // RIGHT
            case ChartLegend.WEST: // LEFT
                // Determine legend height and width 
                float legendFullHeight  =  minGapV * 2  +  labels.length * labelHeight + (labels.length - 1) * properties.getLabelVSpacing();
                limitHeight = (int)(platformH - 2 * margin);
                int singleColumnWidth = (int)(minGapH * 2 + labelWidth);
                // A side legend may take at most a quarter of the platform width, less the
                // margins.
                limitWidth = (int)(platformW * 4 /16 - 2 * margin);
                if (legendFullHeight <= limitHeight) {
	                legendHeight = (int)legendFullHeight;
	                // A single column is used when it fits, but its width is still capped at the
	                // side band.
	                legendWidth = Math.min(limitWidth, singleColumnWidth);
				} 
                else {
                	// When one column is too tall, the legend takes the full band width and wraps
                	// labels into as many columns as fit; the height is still capped at the
                	// platform height.
                	legendWidth = limitWidth;
                	int labelCount = (int)((legendWidth - 2 * minGapH + properties.getLabelHSpacing()) / (labelWidth+properties.getLabelHSpacing()));
					labelCount = labelCount == 0 ? 1 : labelCount;
					int labelRow = labels.length % labelCount == 0 ? labels.length / labelCount : labels.length / labelCount + 1;
					legendHeight = (int)Math.min(labelRow * labelHeight + (labelRow - 1) * properties.getLabelVSpacing() + 2 * minGapV, limitHeight);
                }
                
                remainWidth = Math.max(limitWidth - legendWidth, 0);
				remainHeight = Math.max(limitHeight - legendHeight, 0);
				
				if (properties.getPlacement() == ChartLegend.EAST) { // RIGHT
	                // A right legend starts at 12/16 of the platform width, inside the right
	                // quarter band.
	                legendX = (int)(platformW * 12 /16 +remainWidth / 2 + margin + lineWeight);
				}
                else {
                    legendX = (int)(margin + remainWidth / 2 + lineWeight);
                }
                legendY = (int)(remainHeight / 2 + margin + lineWeight);
                break;
        }
        
        // Placement NONE never reaches this line, so it keeps whatever bounds it already had.
        legend.setBounds(legendX, legendY, legendWidth, legendHeight);
    }
    
    /**
     * Returns the longest prefix of labelText that, with "..." appended, is narrower than
     * limitWidth, or the text unchanged if it already fits; the result is "" for null or empty
     * input and "..." whenever limitWidth is no wider than the dots.
     */
    private String truncateLabel(String labelText, float limitWidth) {
        if (labelText == null || labelText.length() == 0)
            return "";
        
        int labelLength = labelText.length()-1;
        Font   tempFont = properties.getLabel().getChartTextStyle().getFont();
        // Measures with the font's own transform, with antialiasing and fractional metrics both
        // off.
        FontRenderContext frc = new FontRenderContext(tempFont.getTransform(), false, false);
        float labelWidth = (float)tempFont.getStringBounds(labelText, frc).getWidth();
        float dotWidth   = (float)tempFont.getStringBounds("...", frc).getWidth();
        
        if (labelWidth > limitWidth) {
            // Drops one character per step from the end, starting with the text minus its last
            // character; if nothing longer fits, the empty prefix still gets "..." as long as the
            // limit exceeds the dot width.
            for (int i = labelLength; i >= 0; i--) {
                labelText = labelText.substring(0,i);
                if ((float)tempFont.getStringBounds(labelText, frc).getWidth() < limitWidth-dotWidth ) {
                    labelText = labelText + "...";
                    break;
                }
            }
        }
        // This overrides any earlier result, including text that fits, when there is no room
        // beyond the dots.
        if (limitWidth <= dotWidth) 
            labelText = "...";
        return labelText;
    }
    
    /**
     * Perform pre-layout by calculating the maximal label height
     */
    public void calculateMaxLabelSize() {
        // Reset so that the maxima below reflect only the current labels.
        labelWidth  = 0;
        labelHeight = 0;
        labels = legend.getLabels();
        legendSeriesLabels = legend.getLegendSeriesLabels();
        
        // Stays 0 when word wrap is off; it is only passed to setWordWrap inside the wrap branch.
        float wrapWidth = 0;
        
        if (legend.getProperties().isLegendWordWrap()) {
            int borderStyle  = 0;
            float lineWeight = 0;
            float platformLineWeight = legend.getProperties().getBackground().getPen().getPenWidth();
            
            // Get Platform border style and line weight
            if (platform.getProperties().getBackground() != null) {
                borderStyle      = platform.getProperties().getBackground().getBorderStyle();
                lineWeight         = platform.getProperties().getBackground().getPen().getPenWidth();
            }
            if (borderStyle == 0) {
                lineWeight = 0;
            }

            // Assumes a side legend: a quarter of the platform width less the 2 * 3 margin,
            // matching limitWidth in legendLocate for placements EAST and WEST.
            float platformW = (float)((platform.getBounds().getWidth() - 2 * lineWeight) * 4.0 / 16.0 - 2 * 3);
            if (legend.getProperties().getPlacement() == ChartLegend.NONE) {
                // With placement NONE, the legend keeps its fixed bounds, so its own width is the
                // wrap basis.
                platformW = (float)legend.getBounds().getWidth();
            }
            
            // Text width available inside one label: the band width less both gaps, the legend pen
            // on both sides, the icon and the icon gap. ceil adds one to values that are already
            // whole, e.g. 100.0 becomes 101.
            wrapWidth = ceil(platformW - 2 * legend.getProperties().getMinGapH() - 2 * platformLineWeight 
                                - legend.getProperties().getLabel().getIcon().getIconWidth() 
                                - legend.getProperties().getLabel().getIconTextGap());
            
        }
        
        
        for (int i = 0; i < labels.length; i++) {
            int labelFontHeight = 0;
            int labelFontWidth;
            if (legend.getProperties().isLegendWordWrap()) {
                // Wrapping must be applied before the wrapped bounds are read on the next line.
                labels[i].getChartText().getTextStyle().setWordWrap(wrapWidth, true, 1);
                labelFontHeight = ceil(labels[i].getChartText().getWordWrapperBounds().getHeight());
                labelFontWidth  = ceil(labels[i].getChartText().getWordWrapperBounds().getWidth() + ceil(labels[i].getIconWidth()) + labels[i].getIconTextGap());
            } else {
                labelFontHeight  = ceil(labels[i].getChartText().getBounds().getHeight());
                labelFontWidth   = ceil(labels[i].getChartText().getBounds().getWidth()) + ceil(labels[i].getIconWidth()) + labels[i].getIconTextGap();
            }
            // Underlined text gets extra height, e.g. a 15 pixel font height becomes (int)(15 *
            // 1.8) = 27.
            if (labels[i].getChartText().getTextStyle().getUnderline() != 0) {
                labelFontHeight = (int)(labelFontHeight * 1.8f);
            }
            
            // labelHeight is a running maximum over all labels, not the height of label i.
            if (labelHeight < labelFontHeight) {
                 labelHeight = labelFontHeight;
            }
            
            iconHeight = labels[i].getIconHeight();

            // calculate label height in different alignment
            if (((labels[i].getIconAlignment() == ChartLabel.LEFT_CENTER) || (labels[i].getIconAlignment() == ChartLabel.RIGHT_CENTER)) &&
                ((labels[i].getTextAlignment() == ChartLabel.LEFT) || (labels[i].getTextAlignment() == ChartLabel.RIGHT) || (labels[i].getTextAlignment() == ChartLabel.CENTER))) {
                // Icon alignment LEFT_CENTER or RIGHT_CENTER with text alignment LEFT, CENTER or
                // RIGHT puts the icon beside the text, so only a taller icon raises the height.
                if (labelHeight < iconHeight) 
                    labelHeight = (int)iconHeight;
            } else  {
                // Any other alignment stacks icon and text. The current label's stacked height
                // raises the maximum, for example 12 + 10 + 4 = 26.
                if (labelHeight < (int)(labelFontHeight + iconHeight + labels[i].getIconTextGap()))
                    labelHeight = (int)(labelFontHeight + iconHeight + labels[i].getIconTextGap());
            }
            
            // Width already includes the icon and its gap, so the widest label sets the cell
            // width.
            if (labelWidth < labelFontWidth) 
                labelWidth = labelFontWidth;
        }
        // Fixed padding of 4 pixels in width and 2 in height around each cell.
        labelWidth  += 4;
        labelHeight += 2;
        
        // Every label gets the same size; the grid arithmetic in legendLocate and labelsLocate
        // relies on equal cells.
        for (int i = 0; i < labels.length; i++) {
            labels[i].setSize(labelWidth, labelHeight);
        }
    }
    
    /**
     * Locate all labels(child) on the legend component
     */
    public void labelsLocate(){
        // Needs labelWidth and labelHeight from calculateMaxLabelSize. With auto align, legendX
        // and legendY are taken from the legend's current bounds.
        properties  = legend.getProperties();
        // Both gaps are widened by the legend's pen width, as in legendLocate, so the same
        // arithmetic is reproduced here.
        float platformLineWeight = properties.getBackground().getPen().getPenWidth();
        float min_prop_gh = properties.getMinGapH() + platformLineWeight;
        float min_prop_gv = properties.getMinGapV() + platformLineWeight;
  
        // Get Legend width and height
        legendWidth = (int)legend.getBounds().getWidth();
        legendHeight = (int)legend.getBounds().getHeight();
        // Truncation applies only when word wrap is off and the legend cannot hold one padded
        // cell; with wrapping, text is kept whole.
        if ((legendWidth < labelWidth+2*min_prop_gh) && (!legend.getProperties().isLegendWordWrap())) {
            int length = 0;
            int iconAlignment = properties.getLabel().getIconAlignment();
            // Icon alignments BOTTOM_CENTER and TOP_CENTER leave the full inner width for text.
            // Other alignments also subtract the icon and its gap.
            if (iconAlignment == ChartLabel.BOTTOM_CENTER || iconAlignment == ChartLabel.TOP_CENTER) {
                length = (int)(legendWidth - 2 * min_prop_gh);
            } else {
                // Text room inside the legend after both gaps, the icon and its gap; ceil adds one
                // to whole values.
                length = ceil(legendWidth - 2 * min_prop_gh -ceil(properties.getLabel().getIcon().getIconWidth()) -properties.getLabel().getIconTextGap());
            }
            
            for (int i = 0 ; i < labels.length; i++) {  
                // Text is truncated from the original series text, not from the current label
                // text, so repeated layouts do not truncate twice.
                String textString = truncateLabel(legendSeriesLabels.get(i).toString(), length);
                labels[i].setText(textString);
            }    
        } else {
        	for (int i = 0 ; i < labels.length; i++) {
                // Full text is reset on every pass, which undoes truncation or "..." left by an
                // earlier, narrower layout.
                String textString = legendSeriesLabels.get(i).toString();
                labels[i].setText(textString);
        	}
        }
        
        // Enlarging only happens when even one row does not fit; the width is then raised to one
        // cell as well.
        if (legendHeight < labelHeight+2*min_prop_gv) {
            legendHeight = (int)(labelHeight+2*min_prop_gv);//if there's no space for legend, then legend's height would be forced to one line's height
             // size of legend should allow for the labels
            if (legendWidth < labelWidth+2*min_prop_gh) {
                legendWidth = (int)(labelWidth+2*min_prop_gh);
            }
        }
        
        // handle icon width
        if (legendWidth < (properties.getLabel().getIcon().getIconWidth() + 2 * min_prop_gh)) {
            legendWidth = (int)(properties.getLabel().getIcon().getIconWidth() + 2 * min_prop_gh);
        }
        
        // Only the right edge is checked; a legend that sticks out is moved left by the overflow,
        // e.g. x 350 and width 100 on a 400 wide platform gives x 300.
        if (properties.isAutoAlign()) {
            // Have to guarantee that the legend is inside the platform.
            float platformWidth = (float)platform.getBounds().getWidth();
            legendX = (int)legend.getBounds().getX();
            legendY = (int)legend.getBounds().getY();
            if (legendX + legendWidth > platformWidth) {
                legendX = (int)(platformWidth - legendWidth);
                legend.setBounds(legendX, legendY, legendWidth, legendHeight);
            } else {
                legend.setSize(legendWidth, legendHeight);
            }
        } else {
            legend.setSize(legendWidth, legendHeight);
        }
        
        // calculate how many label could be rendered on one row
        int labelPerRow = 0;
        // The guard avoids dividing by zero when labelWidth is 0. With legendWidth 194, gaps 5,
        // spacing 10 and label width 60, this gives (194 - 10 + 10) / 70 = 2.
        if (labelWidth != 0) {
            labelPerRow = (int) ((legendWidth  - 2*min_prop_gh+ properties.getLabelHSpacing())/(labelWidth + properties.getLabelHSpacing()));
        }
        
        // at least one label per row, at most all labels
        int usedLabelPerRow = Math.min(labelPerRow, labels.length);
        usedLabelPerRow = usedLabelPerRow == 0 ? 1 : usedLabelPerRow;

        // intraSpace is the step from one column to the next, interSpace the step from one row to
        // the next.
        float intraSpace = labelWidth  + properties.getLabelHSpacing();
        float interSpace = labelHeight + properties.getLabelVSpacing();

        // calculate the number for offset in horizontal and vertical direction
        int xOffsetNumber = (int) ((legendWidth - intraSpace * usedLabelPerRow - 2 * min_prop_gh + properties.getLabelHSpacing())/2);//initial horizontal position
        xOffsetNumber = xOffsetNumber < 0 ? 0 : xOffsetNumber;//when setting width is smaller than usedLabelPerRow, the offset will be negative
        int yOffsetNumber = 0;
        int rowNumebr =  0;
        // Rows needed, rounded up, e.g. 5 labels at 2 per row need 3 rows.
        if (labels.length % usedLabelPerRow == 0) {
            rowNumebr = labels.length/usedLabelPerRow;        
        } else {
            rowNumebr = labels.length/usedLabelPerRow + 1;
        }
        // Half the unused height centres the rows vertically; clamped at zero when the rows do not
        // all fit.
        yOffsetNumber =(int) ((legendHeight - interSpace * rowNumebr - 2 * min_prop_gv  + properties.getLabelVSpacing()) / 2);//initial vertical position
        yOffsetNumber = yOffsetNumber < 0 ? 0 : yOffsetNumber;
            
        if (!properties.isReverseLabel()) {
            for (int i = 0 ; i < labels.length; i++) {        
                // The icon width comes from the template label's icon and falls back to the legend
                // icon when that is 0.
                labels[i].setIconWidth(properties.getLabel().getIcon().getIconWidth());
                if (properties.getLabel().getIcon().getIconWidth() == 0) {
                    labels[i].setIconWidth(properties.getIcon().getIconWidth());
                }
                // Font size and style are copied from the template label to every label on each
                // pass.
                labels[i].getChartTextStyle().setFontSize(properties.getLabel().getChartTextStyle().getFontSize());
                labels[i].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());
                // Border style 3 halves both gaps, pulling labels closer to the legend edge.
                if (((properties.getBackground().getBorderStyle()) != 3)) {
                    // Row-major order: label i goes to column i % n and row i / n.
                    labelX =(int) (( i % usedLabelPerRow )*intraSpace + min_prop_gh + xOffsetNumber);
                    labelY =(int) (( i / usedLabelPerRow)*interSpace + min_prop_gv + yOffsetNumber);
                } else {
                    labelX =(int) (( i % usedLabelPerRow)*intraSpace + min_prop_gh / 2f + xOffsetNumber);
                    labelY =(int) (( i / usedLabelPerRow)*interSpace + min_prop_gv / 2f + yOffsetNumber);    
                }
                    
                // A label whose bottom plus the gap passes the legend height is moved 1000 pixels
                // below, unless it is in the first row, so at least one row always stays. Its
                // predecessor is shown as "..." without an icon. Each later hidden label repeats
                // this on an already hidden predecessor, so only the last visible label keeps the
                // dots; e.g. with 2 per row and room for 2 rows, label 4 is hidden and label 3
                // shows "...".
                if (labelY+labelHeight+min_prop_gv > legendHeight ) {
                    if ( (i/usedLabelPerRow) > 0){
                        labelY = legendHeight + 1000;//move the label out of the visible area
                        if ( i != 0) {//because of i-1, so i!= 0
                            labels[i-1].setText("...");
                            labels[i-1].setIconWidth(0);
                            int fontSize = properties.getLabel().getChartTextStyle().getFontSize();
                            labels[i-1].getChartTextStyle().setFontSize(fontSize);
                            labels[i-1].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());
                        }
                    }
                }
                    
                labels[i].setLocation(labelX, labelY);
            }
        } else {
            // Reversed order mirrors the index, so the last label takes the first cell and label 0
            // takes the last.
            for (int i = 0 ; i < labels.length; i++) {        
                labels[i].setIconWidth(properties.getLabel().getIcon().getIconWidth());
                if (properties.getLabel().getIcon().getIconWidth() == 0) {
                    labels[i].setIconWidth(properties.getIcon().getIconWidth());
                }
                labels[i].getChartTextStyle().setFontSize(properties.getLabel().getChartTextStyle().getFontSize());
                labels[i].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());
                if ((properties.getBackground().getBorderStyle()) != 3 ) {
                    labelX =(int) (((labels.length - i-1) % usedLabelPerRow)*intraSpace + min_prop_gh + xOffsetNumber);
                    labelY =(int) (((labels.length - i-1) / usedLabelPerRow)*interSpace + min_prop_gv + yOffsetNumber);
                } else {
                    labelX =(int) (((labels.length - i-1) % usedLabelPerRow )*intraSpace + min_prop_gh / 2f + xOffsetNumber);
                    labelY =(int) (((labels.length - i-1) / usedLabelPerRow )*interSpace + min_prop_gv / 2f + yOffsetNumber);
                }
                   
                // Overflow is handled as above, but the dots go to labels[i + 1], the label placed
                // just before this one in the mirrored order.
                if (labelY+labelHeight + min_prop_gv > legendHeight ) {
                    if ( ((labels.length - i - 1)/usedLabelPerRow) > 0){
                        labelY = legendHeight + 1000;//move the label out of the visible area
                        if ( i != (labels.length -1) ) {//because of i+1, so i!= length -1
                            labels[i+1].setText("...");
                            labels[i+1].setIconWidth(0);
                            int fontSize = properties.getLabel().getChartTextStyle().getFontSize();
                            labels[i+1].getChartTextStyle().setFontSize(fontSize);
                            labels[i+1].getChartTextStyle().setFontStyle(properties.getLabel().getChartTextStyle().getFontStyle());
                        }
                    }
                }
                    
                labels[i].setLocation(labelX, labelY);
            }
        }
    }
    
    /**
     * Complete pre-layout by preparing the children labels of legend.
     */
    public void doLayout() {
        // Order matters: legendLocate needs the cell size and labels from the first pass, and
        // labelsLocate reads the bounds that legendLocate sets.
        calculateMaxLabelSize();
        legendLocate();
        labelsLocate();
    }
    
    /**
     * Round a double value; a value that rounds to its integer part is increased by one
     * @param value double original value
     * @return int rounded value
     */
    public static int ceil(double  value){
        // Examples: 2.3 gives 3, 2.7 gives 3, 2.0 gives 3, because round and truncation agree for
        // 2.3 and 2.0.
        int result;
        if (Math.round(value) != (int)value)
            result = (int)Math.round(value);
        else 
            result = (int)value +1;
        return result;
    }
}
