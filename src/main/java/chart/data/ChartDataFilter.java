/*
 * Turns raw chart values into display strings through a list of user-chosen filters. Each filter
 * pairs a type code with a pattern string. init compiles the filters into five typed lists, one
 * each for scale, number format, date format, mapping and text length. filter() compiles on first
 * use. It then scales and formats numbers, formats dates, applies every mapping in order, and
 * finally truncates. The scale type also drives logScale, which scale and log10Scale consult.
 */
package chart.data;

import chart.util.ChartMath;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ChartDataFilter implements Cloneable{

  /**
   * Type codes stored as the first element of each filter entry; they also index FILTER_NAMES and
   * BUILTIN_PATTERNS.
   */
  public static final int SCALE = 0;
  public static final int NUMBER = 1;
  public static final int DATATIME = 2;
  public static final int TEXT = 3;
  public static final int MAPPING = 4;
  private static final String[] FILTER_NAMES = { "Scale",
      "Number", "Date/Time", "Text", "Mapping"};
  /**
   * One row per type code; the position of a name in the scale row is the code that scale()
   * switches on, so reordering that row changes scaling.
   */
  private static final String[][] BUILTIN_PATTERNS = {
      { "Logarithm", "Hundreds", "Thousands", "Millions",
          "Billions", "Trillions"},
      { "0", "#,##0", "#,##0;-#,##0", "0.00", "#,##0.00",
          "#,##0.00;-#,##0.00", "0.00E00", "##0.0E0", "$0",
          "$#,##0", "$#,##0;-$#,##0", "$0.00", "$#,##0.00",
          "$#,##0.00;-$#,##0.00", "$0.00E00", "$##0.0E0",
          "0%", "0.00%"},
      { "G", "yyyy", "yy", "yyyy G", "MM", "MMM", "MMMMMMMM",
          "dd/MM/yy", "dd-MMM-yy", "dd-MMM", "MMM-yy", "MMM yyyy",
          "dd", "DDD", "ww", "W", "EEE", "EEEEEE", "HH", "kk",
          "KK a", "hh a", "mm", "hh:mm a", "ss", "hh:mm:ss",
          "hh:mm:ss a", "mm:ss",
          "MMMMM dd yyyy G (EEEEEE) hh:mm:ss aa z"},
      { "Default Length"},
      { "One-to-One Mapping", "Range Mapping", "Text Mapping", "Prefix", "Suffix"}};
  private static final String[][] PATTERNS_WITHOUT_DATE = {
      { "Logarithm", "Hundreds", "Thousands", "Millions",
          "Billions", "Trillions"},
      { "0", "#,##0", "#,##0;-#,##0", "0.00", "#,##0.00",
          "#,##0.00;-#,##0.00", "0.00E00", "##0.0E0", "$0",
          "$#,##0", "$#,##0;-$#,##0", "$0.00", "$#,##0.00",
          "$#,##0.00;-$#,##0.00", "$0.00E00", "$##0.0E0",
          "0%", "0.00%"}, { "Default Length"}, {
          "One-to-One Mapping", "Range Mapping", "Text Mapping", "Prefix", "Suffix"}};
  /**
   * Entries are Object[]{Integer type, String pattern}; init casts both, so any other shape throws
   * ClassCastException.
   */
  private Vector filters;
  private List compiledFilters; // Total 5 elements - 0) Integer (Scale_Type)
  // 1) DecimalFormat (Number_Pattern)
  // 2) SimpleDateFormat (DateTime_Pattern),
  // 3) Mapping (Text_Mapping),
  // 4) Integer (Text_Length)
  private boolean logScale;

  /**
   * Uses series index 0 for index-based mappings.
   */
  public String filter(Object obj) {

    return filter(obj, 0);
  }

  public String filter(Object o, int seriesIndex) {

    if (o == null) {
      return null;
    }
    // Compiled once; later changes to filters take effect only after an explicit init.
    if (compiledFilters == null) {
      init();
    }
    List scaleFilters = (List) compiledFilters.get(0);
    List numberFilters = (List) compiledFilters.get(1);
    List dateTimeFilters = (List) compiledFilters.get(2);
    List mappingFilters = (List) compiledFilters.get(3);
    List textLengthFilters = (List) compiledFilters.get(4);
    // A number is scaled first and then formatted. If a number format is present the value becomes
    // a String and skips the later Number and Double branches.
    if (o instanceof Number) {
      o = formatNumber( scale( (Number) o,
          scaleFilters), numberFilters);
    }
    if (o instanceof Date) {
      o = dateFormat( (Date) o, dateTimeFilters);
    }
    // Whole-valued doubles become Longs when the default format yields plain digits. For example
    // 12.0 formats as "12" and becomes 12, while 12.5 formats as "12.5", Long.valueOf rejects it,
    // and the Double is kept.
    if (o instanceof Double) {
      Format format=new DecimalFormat();
      try{
        o = Long.valueOf( format.format( (Double) o));
      }catch(NumberFormatException e){
        
      }
    }
    // Mappings see the formatted value, and truncation applies to the mapped text.
    return truncate( applyMappings( o, seriesIndex, mappingFilters),
        textLengthFilters).toString();
  }

  /**
   * filterID is one of the type codes; an out-of-range id throws ArrayIndexOutOfBoundsException.
   */
  public String[] getBuiltinPatterns(int filterID) {

    return BUILTIN_PATTERNS[filterID];
  }

  /**
   * Does not clear compiledFilters, so filter() keeps using the earlier compilation until init
   * runs.
   */
  public void setFilters(Vector filters) {

    this.filters = filters;
  }

  public ChartDataFilter() {

    filters = new Vector();
  }

  public ChartDataFilter(Vector filters) {

    this.filters = filters;
  }

  public List getFilters() {

    return filters;
  }

  /**
   * Falls back to Date.toLocaleString; only the first compiled date pattern is used.
   */
  private String dateFormat(Date date, List dateTimeFilters) {

    if( date==null){
      return null;
    }
    String string = date.toLocaleString();
    if (dateTimeFilters.size() > 0) {
      DateFormat dateFormat = (SimpleDateFormat) dateTimeFilters.get( 0);
      if (dateFormat != null) {
        string = dateFormat.format( date);
      }
    }
    return string;
  }

  /**
   * Only the first length counts: length 3 turns "Revenue" into "Rev", and a length beyond the
   * string keeps it whole.
   */
  private Object truncate(Object obj, List lengths) {

    if (obj == null) {
      return null;
    }
    Object result = obj;
    if (lengths.size() > 0) {
      int length = ( (Integer) lengths.get( 0)).intValue();
      String s = result.toString();
      result = s.substring( 0, Math.min( length, s.length()));
    }
    return result;
  }

  public boolean isLogScale() {

    return logScale;
  }

  private DecimalFormat createNumberFormat(String pattern) {

    return new DecimalFormat( pattern,
        new DecimalFormatSymbols( Locale.getDefault()));
  }

  /**
   * Only the first compiled number format is used; with none, the scaled Number passes through
   * unchanged.
   */
  private Object formatNumber(Number number, List numberFilters) {

    if( number == null){
      return null;
    }
    Object result = number;
    if (numberFilters.size() > 0) {
      DecimalFormat format = (DecimalFormat) numberFilters.get( 0);
      if (format != null) {
        result = format.format( number);
      }
    }
    return result;
  }

  /**
   * Applies all mappings in list order, each seeing the previous result, so a prefix listed after
   * a range mapping decorates the mapped label. Entries that parseMapping rejected are null and
   * skipped.
   */
  private Object applyMappings(Object obj, int index, List mappingFilters) {

    int filtersCount = mappingFilters.size();
    Object result = obj;
    if (filtersCount > 0) {
      for (int i = 0; i < filtersCount; i++) {
        Object[] mapping = (Object[]) mappingFilters.get( i);
        if (mapping == null)
          continue;
        // Range mapping from parseMapping: the series index is matched against [min, max].
        if (mapping.length == 3) {
          int min = ( (Integer) mapping[ 0]).intValue();
          int max = ( (Integer) mapping[ 1]).intValue();
          String s = (String) mapping[ 2];
          // A max of -1 leaves the range open upward.
          if (max == -1) {
            max = Integer.MAX_VALUE;
          }
          // Integer.MIN_VALUE as index switches range mappings off. Reversed bounds are swapped,
          // so {5}:{2} behaves like {2}:{5}.
          if (index != Integer.MIN_VALUE) {
            int tmpMin = min;
            min = Math.min( tmpMin, max);
            max = Math.max( tmpMin, max);
            if (index >= min && index <= max) {
              result = s;
            }
          }
        }else if( mapping.length == 2 ) {
          // Any marker other than "Pre" is treated as a suffix.
          String prefixOrSuffix = (String) mapping[0];
          String text = (String) mapping[1];
          if( prefixOrSuffix.equals( "Pre") ){
            result = prefix( result, text);
          } else {
            result = suffix( result, text);
          }
        }else if (mapping.length == 4) {
          // Text mapping replaces the value only when its string form equals tvalue exactly.
          String tvalue = (String) mapping[ 0];
          String tmapping = (String) mapping[ 1];
          if (tvalue != null && tmapping != null && result != null
              && result.toString().equals( tvalue)) {
            result = tmapping;
          }
        }else {
          // The remaining arrays are the five-slot one-to-one form, which replaces the value when
          // the series index equals the stored number.
          int number = ( (Integer) mapping[ 0]).intValue();
          String s = (String) mapping[ 1];
          if (index == number) {
            result = s;
          }
        }
      }
      return result;
    }
    return result;
  }

  /**
   * Maps a scale name to its row position: "Thousands" gives 2, and an unknown name gives -1,
   * which scale() ignores.
   */
  private Integer createScaleFilter(String type) {

    int scaletypes = BUILTIN_PATTERNS[0].length;
    for (int i = 0; i < scaletypes; i++) {
      if (BUILTIN_PATTERNS[0][i].equals( type)) {
        return new Integer( i);
      }
    }
    return new Integer( -1);
  }

  /**
   * Applies ChartMath.log10 only while logScale is on; otherwise the value is returned as is.
   */
  public Number log10Scale(Number value) {

    if (logScale) {
      value = ChartMath.log10( value);
    }
    return value;
  }

  /**
   * The length is taken from the pattern's character count, not from a number inside it: "abc"
   * gives 3, "Default Length" gives 14, and null or empty means no truncation.
   */
  private Integer createTextLength(String filter) {

    if (filter == null || filter.length() == 0) {
      return new Integer( Integer.MAX_VALUE);
    }else{
      return new Integer( filter.length());
    }
  }

  private SimpleDateFormat createDateFormat(String pattern) {

    return new SimpleDateFormat( pattern, Locale.getDefault());
  }

  /**
   * Returns an array whose length tells applyMappings the mapping kind, or null when a number
   * fails to parse.
   */
  private Object[] parseMapping(String text) {

    Object[] arr = null;
    int first = text.indexOf( '}');
    if (first != -1 && !text.startsWith( "Text")) {
      // Range form "{2}:{5}->Label" yields {2, 5, "Label"}.
      int dflt = text.indexOf( "}:{");
      if (dflt != -1) {
        arr = new Object[3];
        String tmp = text.substring( 1, first);
        try {
          arr[ 0] = Integer.valueOf( tmp);
        }catch (Exception ex) {
          return null;
        }
        int second = text.indexOf( "}->");
        try {
          arr[ 1] = Integer.valueOf( text.substring( dflt + 3, second));
        }catch (Exception ex) {
          return null;
        }
        arr[ 2] = text.substring( text.indexOf( "}->") + 3, text.length());
      }else {
        // One-to-one form "{3}->Label" yields a five-slot array {3, "Label", null, null, null}.
        arr = new Object[5];
        String tmp = text.substring( 1, first);
        try {
          arr[ 0] = Integer.valueOf( tmp);
        }catch (Exception ex) {
          return null;
        }
        arr[ 1] = text.substring( text.indexOf( "}->") + 3);
      }
    }else if(!text.startsWith( "Text")){
      // Prefix and suffix forms need the eight-character "Prefix: " or "Suffix: " head; shorter
      // text makes substring throw StringIndexOutOfBoundsException.
      arr = new Object[2];
      if(text.substring(0, 8).equals( "Prefix: ")){
        arr[0] = "Pre";
      }else if(text.substring(0, 8).equals( "Suffix: ")){
        arr[0] = "Suf"; 
      }else {
        return null;
      }
      arr[1] = text.substring( 8);
    }else {
      // Text form skips six leading characters and splits at '~': "Text: Yes~Y" yields "Yes"
      // mapped to "Y".
      arr = new Object[4];
      int sindex = text.indexOf( '~');
      arr[ 0] = text.substring( 6, sindex);
      arr[ 1] = text.substring( sindex + 1);
    }
    return arr;
  }

  public void init() {

    // The add order fixes the indexes that filter() reads back (0 scale to 4 text length).
    compiledFilters = new ArrayList();
    List scaleFilters = new ArrayList();
    List numberFilters = new ArrayList( 1);
    List dateTimeFilters = new ArrayList( 1);
    List mappingFilters = new ArrayList();
    List textLengthFilters = new ArrayList( 1);
    compiledFilters.add( scaleFilters);
    compiledFilters.add( numberFilters);
    compiledFilters.add( dateTimeFilters);
    compiledFilters.add( mappingFilters);
    compiledFilters.add( textLengthFilters);
    int filtersCount = filters.size();
    for (int i = 0; i < filtersCount; i++) {
      Object[] f = (Object[]) filters.get( i);
      int type = ( (Integer) f[ 0]).intValue();
      String filter = (String) f[ 1];
      switch (type) {
        case SCALE:
          scaleFilters.add( createScaleFilter( filter));
          break;
        case NUMBER:
          numberFilters.add( createNumberFormat( filter));
          break;
        case DATATIME:
          dateTimeFilters.add( createDateFormat( filter));
          break;
        case TEXT:
          textLengthFilters.add( createTextLength( filter));
          break;
        case MAPPING:
          mappingFilters.add( parseMapping( filter));
          break;
      }
    }
    // Recomputed on every init, overriding any earlier setLogScale: it is on only when the first
    // scale filter is "Logarithm" (code 0).
    logScale = scaleFilters.size() > 0
        && ( (Integer) scaleFilters.get( 0)).intValue() == 0;
  }

  /**
   * Vector.clone copies only the list, so the entry arrays are shared; compiled state is not
   * copied, and the copy compiles lazily on first use.
   */
  public Object clone() {

    return new ChartDataFilter( (Vector) filters.clone());
  }

  public String[] getBuiltinFilters() {

    return FILTER_NAMES;
  }

  /**
   * Doubles use the default DecimalFormat and dates use toLocaleString. Any exception, such as a
   * null value, yields the prefix text alone.
   */
  private String prefix(Object obj, String filter) {
    String result = filter;
    try{
      if( obj instanceof Double ){
        DecimalFormat decimalFormat = new DecimalFormat();
        String dString = decimalFormat.format( obj);
        result = filter + dString;
      }else if( obj instanceof Date ){
        result = filter + ((Date)obj).toLocaleString();
      }else {
      result = filter + obj.toString();
      }
    }catch(Exception e){
      result = filter;
    }
    return result;
  }
  
  /**
   * Same conversion as prefix, and a failure likewise yields only the suffix text.
   */
  private String suffix(Object obj, String filter) {
    String result = filter;
    try{
      if( obj instanceof Double ){
        DecimalFormat decimalFormat = new DecimalFormat();
        String dString = decimalFormat.format( obj);
        result = dString + filter;
      }else if( obj instanceof Date ){
        result = filter + ((Date)obj).toLocaleString();
      }else {
      result = obj.toString() + filter;
      }
    }catch(Exception e){
      result = filter;
    } 
    return result;
  }
  /**
   * 对图表上显示的值进行单位换算
   */
  public Number scale(Number value, List scaleFilters) {

    Number result = value;
    int filterCount = scaleFilters.size();
    // Null input, or no scale filters with logScale off, returns the value untouched; otherwise
    // the result is always a Double.
    if (result != null && (filterCount > 0 || logScale)) {
      double dvalue = result.doubleValue();
      if (!logScale) {
        // Divisions compound: "Thousands" then "Millions" divides by 1e9, and "Thousands" alone
        // turns 2500000 into 2500.0. Codes 0 and -1 leave the value unchanged.
        for (int i = 0; i < filterCount; i++) {
          int type = ( (Integer) scaleFilters.get( i)).intValue();
          switch (type) {
            case 1:
              dvalue /= 100.0;
              break;
            case 2:
              dvalue /= 1000.0;
              break;
            case 3:
              dvalue /= 1000000.0;
              break;
            case 4:
              dvalue /= 1000000000.0;
              break;
            case 5:
              dvalue /= 1000000000000.0;
              break;
          }
        }
      }else {
        // In log mode the divisions are skipped and the value goes through ChartMath.power10
        // instead.
        dvalue = ChartMath.power10( dvalue);
      }
      result = new Double( dvalue);
    }
    return result;
  }

  public void setLogScale(boolean logscale) {

    this.logScale = logscale;
  }
}
