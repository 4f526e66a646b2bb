/*
 * Derives, from a chart type, how a data set should compute its value range and whether values are
 * treated as normal or absolute. The derived fields are refreshed by every constructor and by
 * setChartType. ChartTypeInfo splits the chart type into effect, primary type and sub type.
 */
package chart.data;

public class ChartDataSetInfo {
  /**
   * minMaxType codes; Chart4DDataSet computes ranges only for NORMAL_MINMAX.
   */
  public static final int NORMAL_MINMAX = 0;
  public static final int STACKED_MINMAX = 1;
  public static final int PERCENT_MINMAX = 2;
  
  
  /**
   * valueType codes, a separate set starting at 1, so they must not be compared with the
   * minMaxType codes.
   */
  public static final int NORMAL_VALUE = 1;
  public static final int ABSOLUTE_VALUE = 2; 
  
  int chartType;
  
  int minMaxType;
  
  int valueType;
  
  /**
   * Defaults to the first built-in chart type.
   */
  public ChartDataSetInfo() {
    this.chartType=ChartTypeInfo.BUILTINTYPES[0][0];
    computeTypes();
  }
  
  public ChartDataSetInfo(int chartType) {
    this.chartType=chartType;
    computeTypes();
  }
  
  /**
   * Recomputes both derived types, so they never go stale after a type change.
   */
  public void setChartType(int chartType){
    this.chartType=chartType;
    computeTypes();
  }
  
  public int getChartType(){
    return chartType;
  }
  
  public int getValueType(){
    return valueType;
  }
  
  // derives the min/max and value types from the chart type's effect, primary type and sub type
  private void computeTypes(){
    // Defaults that every effect, type and sub-type combination not listed below keeps, including
    // other effects and plain sub types.
    minMaxType=NORMAL_MINMAX;
    valueType=NORMAL_VALUE;
    
    int effect=ChartTypeInfo.getEffect( chartType );
    int primType=ChartTypeInfo.getPrimType( chartType );
    int subType=ChartTypeInfo.getSubType( chartType );
    switch( effect ){
      case ChartTypeInfo.EFFECT_2D:
        switch( primType ){
          case ChartTypeInfo.TYPE_BAR:
          case ChartTypeInfo.TYPE_BENCH:
          case ChartTypeInfo.TYPE_LINE:
          case ChartTypeInfo.TYPE_AREA:
            switch( subType ){
              case ChartTypeInfo.SUBTYPE_STACK:
                minMaxType=STACKED_MINMAX;
                valueType=NORMAL_VALUE;
                return;
              case ChartTypeInfo.SUBTYPE_PERCENT:
                minMaxType=PERCENT_MINMAX;
                valueType=NORMAL_VALUE;
                return;
            }
            break;
          case ChartTypeInfo.TYPE_PIE:
            // 2D pie keeps the normal range but uses absolute values.
            minMaxType=NORMAL_MINMAX;
            valueType=ABSOLUTE_VALUE;
            return;
        }
        break;
      // 3D bar and bench match 2D. 3D stacked or percent line and area switch to absolute values,
      // unlike their 2D forms.
      case ChartTypeInfo.EFFECT_3D:
        switch( primType ){
          case ChartTypeInfo.TYPE_BAR:
          case ChartTypeInfo.TYPE_BENCH:
            switch( subType ){
              case ChartTypeInfo.SUBTYPE_STACK:
                minMaxType=STACKED_MINMAX;
                valueType=NORMAL_VALUE;
                return;
              case ChartTypeInfo.SUBTYPE_PERCENT:
                minMaxType=PERCENT_MINMAX;
                valueType=NORMAL_VALUE;
                return;
            }
            break;
          case ChartTypeInfo.TYPE_LINE:
          case ChartTypeInfo.TYPE_AREA:
            switch( subType ){
              case ChartTypeInfo.SUBTYPE_STACK:
                minMaxType=STACKED_MINMAX;
                valueType=ABSOLUTE_VALUE;
                return;
              case ChartTypeInfo.SUBTYPE_PERCENT:
                minMaxType=PERCENT_MINMAX;
                valueType=ABSOLUTE_VALUE;
                return;
            }
            break;
          case ChartTypeInfo.TYPE_PIE:
            minMaxType=NORMAL_MINMAX;
            valueType=ABSOLUTE_VALUE;
            return;
        }
    }
  }
  
  public int getMinMaxType(){
    return minMaxType;
  }
  
}
