/*
 * Base for chart data sets. It keeps the model, the type info, the optional display filter, the
 * raw dataList and the series list that a subclass's initDataSeries builds. Series-based getters
 * require that build to have run.
 */
package chart.data;

import java.util.List;

public abstract class ChartDataSet {
  /**
   * Null until initDataSeries runs, so getSeriesSize and getSeries throw NullPointerException
   * before then.
   */
  List series;
  List dataList;
  ChartDataSetModel model;
  ChartDataSetInfo info;
  ChartDataFilter filter;
  
  public int getSeriesSize(){
    return series.size();
  }

  public abstract double getMin();

  public ChartDataSet(ChartDataSetModel model, ChartDataSetInfo info) {

    this.model = model;
    this.info = info;
  }

  public ChartDataSetModel getChartDataSetModel() {

    return model;
  }

  public abstract List getLegendSeriesLabels();
  
  public abstract List getFilterLegendSeriesLabels();

  public abstract double getMax();

  public abstract void calculateMinMax();
  
  public ChartDataFilter getDataFilter(){
    return filter;
  }
  
  public void setDataFilter( ChartDataFilter filter){
    this.filter=filter;
  }
  
  /**
   * Taken from the model, not from the built series.
   */
  public int getCategorySize(){
    
    return model.getCategoryCount();    
    
  } 
  
  public abstract void initDataSeries();
  
  public ChartDataSeries getSeries(int seriesIndex){
    return (ChartDataSeries)series.get(seriesIndex);
  }
  
  public String getFormatedHintValue( Number value ){
    return model.getFormatedHintValue( value );
  }
  
  public ChartDataSetInfo getChartDataSetInfo(){
    return info;
  }
}
