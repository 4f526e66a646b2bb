/*
 * Builds the legend's child labels from the series labels of every data set in the platform's data
 * set model, replacing any labels the legend held before. createChildrenLabels gathers the series
 * texts in data set order into one list, optionally passing them through the legend filter. It
 * then makes one label per text, each with its own copy of the template icon coloured by its
 * position in that combined list, and adds them all to the legend. The label array and text list
 * are kept for later reads through the getters.
 */
package chart;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartIcon;
import chart.template.ChartLegendProperties;

import java.util.ArrayList;
import java.util.List;

public class ChartLegendTableModel {
    private ChartLegend           legend;
    private ChartLegendProperties properties;
    private ChartDataSetModel     model;
    private ChartPlatform         platform;
    private List seriesLabels;
    private ChartLabel[]    labels;
    
    
    /**
     * Each call rebuilds seriesLabels and labels from scratch, so the legend always reflects the
     * current data sets.
     */
    public void createChildrenLabels(){
        model = legend.getChartPlatform().getDataSetModel();
        
        // Remove old components first
        for (int i = legend.getComponentCount() - 1; i >= 0; i--) {
            legend.remove(i);
        }
        
        properties = legend.getProperties();
        seriesLabels = new ArrayList();
        boolean surface = false, usingGradientColorSurface = false;

        // Get ChartDataSets
        List chartDataSets = model.getChartDataSets();
        
        // Build up the series labels based on ChartDataSets
        boolean useAxisFilter = properties.isUseAxisFilter();
        ChartDataFilter legendFilter = properties.getLegendFilter();

        // Set only when axis filtering is off and the first data set is not a surface; otherwise
        // it stays 0.
        int firstDataSetLabelsNumber = 0; // for record the number of dataset labels of the first dataset;
        for (int i = 0; i < chartDataSets.size(); i++){
            ChartDataSet dataSet = (ChartDataSet) chartDataSets.get(i);
            //Determine if it is auto-generated series labels
            int primtype = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
            int subtype  = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType());
            // A gauge with subtype SUBTYPE_SIDEBYSIDE makes every icon colourless.
            if (primtype == ChartTypeInfo.TYPE_GAUGE && subtype == ChartTypeInfo.SUBTYPE_SIDEBYSIDE) {
                usingGradientColorSurface = true;
            }
            List tempLabels = null;
            // A surface chart takes the platform's surface labels instead of the data set's own.
            if (primtype == ChartTypeInfo.TYPE_SURFACE) {
                // set surface true when there is surface in this chart.
                surface = true;
                // use platform's surface series labels
                tempLabels = platform.getSurfaceLegendLabels();
            } else {
                // use filtered series labels only if useAxisFilter is set to 'true'.
                if (useAxisFilter)
                    tempLabels = dataSet.getFilterLegendSeriesLabels();
                else {
                    tempLabels = dataSet.getLegendSeriesLabels();
                    if (i == 0) {
                    	firstDataSetLabelsNumber = tempLabels.size();
                    }
                }
            }
            
            // With the axis filter on, labels are added as they are; with a legend filter instead,
            // each text is filtered along with an index.
            for (int j = 0; j < tempLabels.size(); j++) {
                if (useAxisFilter) {
                    seriesLabels.add(tempLabels.get(j));
        		} else {
        		    if (legendFilter != null) {
        			    // Only the second data set offsets its index by the first data set's label
        			    // count, e.g. 4 first labels make its index run 4, 5, ...; other data sets
        			    // use their local index j.
        			    if (i == 1) {
        			        seriesLabels.add(legendFilter.filter(tempLabels.get(j), firstDataSetLabelsNumber + j));
        		        } else {
        				    seriesLabels.add(legendFilter.filter(tempLabels.get(j), j));
        		        }
        		    } else {
        			    seriesLabels.add(tempLabels.get(j));
        		    }
        		}
            }
        }
        
        
        int labelNumber = seriesLabels.size();
        ChartIcon[] icons = new ChartIcon[labelNumber];
        labels            = new ChartLabel[labelNumber];
        int[]       suffix = new int[labelNumber];
        
        
        //build labels
        for(int i = 0; i < seriesLabels.size(); i++){
            // Each label gets its own clone of the legend icon template before its colour is set.
            icons[i] = (ChartIcon) properties.getIcon().clone();
            // Colour priority: a side-by-side gauge clears every colour, otherwise a surface uses
            // the surface pattern, otherwise the legend fill pattern for index i.
            if (usingGradientColorSurface) {
                icons[i].setColor(null);
            } else if (surface) {
                icons[i].setColor(platform.getChartFillPatternForSurface(i));
            } else {
                icons[i].setColor(platform.getFillPatternForLegend(i));
            }
            
            labels[i] = new ChartLabel(legend, seriesLabels.get(i).toString());
            // The legend index is the position in the combined list across all data sets, matching
            // the index used for the colour.
            labels[i].setLegendIndex(i);
                      
            labels[i].setIcon(icons[i]);
            labels[i].setMovable(false);           
        }
        // add labels in to legend
        for (int m =0; m < labels.length; m++) {
                // Labels are added in list order, which is the order labels[] keeps.
                legend.add(labels[m]);
        }
       
             
    }
    public ChartLegendTableModel(ChartLegend legend) {
        this.legend = legend;
        platform = this.legend.getChartPlatform();
    }
    
    /**
     * Both getters return null until createChildrenLabels has run.
     */
    public ChartLabel[] getLabels() {
        return labels;
    }
    public List getSeriesLabels() {
    	return seriesLabels;
    }
}
