/*
 * Parses the text values gathered for one column into a typed array chosen by its java.sql.Types
 * code, such as int[] for INTEGER or Timestamp[] for TIMESTAMP. The constructor fixes the type,
 * setFormat may then attach a number or date pattern, and setPath records where in the XML the
 * values come from. setValue sizes the array with createBuffer and fills each slot through
 * setData. getValue and toString read the same shared dataBuffer, casting it by the same type
 * switch.
 */
package com.mirevo.jdbc.xml;

import guitools.toolkit.JDebug;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
* The java representation of column format.
* 
*/

class Column extends Rule {
  /**
   * java.sql.Types code parsed in the constructor; createBuffer, setData and toString each switch
   * on it, and their casts of dataBuffer only succeed while they map a type to the same array
   * class.
   */
  int type;

  /**
   * Number of values last handed to a non-empty setValue; toString prints this many slots.
   */
  int count = 0;

  /**
   * Null unless setFormat built a DecimalFormat or SimpleDateFormat; setData falls back to the
   * type's own parser when it is null.
   */
  Format format;

  String path = "";
  /**
   * Typed array built by createBuffer, or null before any non-empty setValue and for type codes
   * createBuffer does not list.
   */
  Object dataBuffer = null;

  /**
   * An element that fails to parse is logged and its slot keeps the array default (0, false or
   * null), so one bad value does not drop the column. When value is empty no buffer is made, and
   * the current dataBuffer (null on a new Column) is returned.
   */
  Object setValue(Vector value)
  {
    count = value.size();
    if(count > 0)
    {      
      dataBuffer = createBuffer(count);
      for(int k = 0; k < count; k ++){
        try
        {
          setData((String)value.elementAt(k), k);
        }
        catch(ParseException e)
        {
          JDebug.OUTMSG("XML Data Parse Error to Column " + name, getClass().getName(),e.toString(), 4);
          continue;
        }
        catch(NumberFormatException e)
        {
          JDebug.OUTMSG("XML Data Parse Error to Column " + name, getClass().getName(),e.toString(), 4);
          continue;
        } 
      }
    }
    return dataBuffer;
  }

  Object getValue()
  {
    return dataBuffer;
  }

  /**
   * Renders name, path and values; for example an INTEGER column qty at order.qty holding 3 and 5
   * gives qty, order.qty [ 3; 5;  ].
   */
  public String toString()
  {
    String s = name + ", " + path + " [ ";
    for(int i = 0; i< count; i ++){
      switch(type)
      {
        case Types.BIT:
          s += ((boolean[])dataBuffer)[i] + "; ";
          break;
        case Types.TINYINT:
          s += +((byte[])dataBuffer)[i] + "; ";
          break;
        case Types.SMALLINT:
          s += ((short[])dataBuffer)[i] + "; ";
          break;
        case Types.INTEGER:
          s += ((int[])dataBuffer)[i] +"; ";
          break;
        case Types.REAL:
        case Types.FLOAT:
          s += ((float[])dataBuffer)[i] + "; ";
          break;
        case Types.DOUBLE:
          s += ((double[])dataBuffer)[i] + "; ";
          break;
        case Types.NUMERIC:
        case Types.DECIMAL:
          s += ((BigDecimal[])dataBuffer)[i] + "; ";
          break;
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.CHAR:
          s += ((String[])dataBuffer)[i]  + "; ";
          break;
        case Types.BIGINT:
          s += ((long[])dataBuffer)[i] + "; ";
          break;
        case Types.DATE:
          s += ((Date[])dataBuffer)[i] + "; ";
          break;
        case Types.TIME:
          s += ((Time[])dataBuffer)[i] + "; ";
          break;
        case Types.TIMESTAMP:
          s += ((Timestamp[])dataBuffer)[i] + "; ";
          break;
        // Type codes with no buffer print only a separator per value, without touching the null
        // dataBuffer.
        default:
          s += ";";
      }
    }
    return s + " ]";
  }

  Column(String cname, String typeName)
  {
    name = cname;
    // Throws NumberFormatException if the rule's type token is not an integer.
    type = Integer.parseInt(typeName);
  }

  /**
   * Only date/time types and numeric types other than TINYINT get a pattern; for any other type
   * the call leaves format unchanged, so the pattern has no effect.
   */
  void setFormat(String f)
  {
    if(type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP)
    {
      format = new SimpleDateFormat(f);
    }
    else if(type == Types.SMALLINT || type == Types.INTEGER
      || type == Types.BIGINT || type == Types.REAL
      || type == Types.FLOAT || type == Types.DOUBLE
      || type == Types.NUMERIC || type == Types.DECIMAL)
    {
      format = new DecimalFormat(f);
    }
  }

  private void setData(String s, int pos)
    throws ParseException
  {
    // Blank or missing text leaves the slot at the array default.
    if(s == null || s.trim().length() == 0)
    {
      return;
    }
    java.util.Date date;
    switch(type)
    {
      // Types without a buffer are skipped here, since dataBuffer is null for them.
      default:
        return;

      // Only the text true, in any letter case, gives true; any other text gives false.
      case Types.BIT:
        ((boolean[])dataBuffer)[pos] = (new Boolean(s)).booleanValue();
        return;

      // TINYINT never uses format because setFormat does not build one for it.
      case Types.TINYINT:
        ((byte[])dataBuffer)[pos] = (Byte.parseByte(s));
        return;

      case Types.SMALLINT:
        ((short[])dataBuffer)[pos] = (format == null ? Short.parseShort(s) : ((Number)format.parseObject(s)).shortValue());
        return;

      case Types.INTEGER:
        ((int[])dataBuffer)[pos] = (format == null ? Integer.parseInt(s) : ((Number)format.parseObject(s)).intValue());
        return;

      case Types.REAL:
      case Types.FLOAT:
        ((float[])dataBuffer)[pos] = ((format == null ? Float.valueOf(s) : (Number)format.parseObject(s))).floatValue();
        return;

      case Types.DOUBLE:
        ((double[])dataBuffer)[pos] = ((format == null ? Double.valueOf(s) : (Number)format.parseObject(s))).doubleValue();
        return;

      // With a format the parsed Number passes through doubleValue before becoming a BigDecimal;
      // without one the text itself is parsed by the BigDecimal constructor.
      case Types.NUMERIC:
      case Types.DECIMAL:
        ((BigDecimal[])dataBuffer)[pos] = (format == null ? new BigDecimal(s) : new BigDecimal(((Number)format.parseObject(s)).doubleValue()));
        return;

      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.CHAR:
        ((String[])dataBuffer)[pos] = ( s);
        return;

      case Types.BIGINT:
        ((long[])dataBuffer)[pos] = (format == null ? Long.parseLong(s) : ((Number)format.parseObject(s)).longValue());
        return;

      // Without a pattern the default-locale SimpleDateFormat pattern applies; the cast holds
      // because setFormat only builds SimpleDateFormat for date and time types. The parsed
      // java.util.Date reaches the SQL type through its millisecond value.
      case Types.DATE:
        date = (format == null ? (new SimpleDateFormat()).parse(s) : ((SimpleDateFormat)format).parse(s));
        ((Date[])dataBuffer)[pos] = (new Date(date.getTime()));
        return;

      case Types.TIME:
        date = (format == null ? (new SimpleDateFormat()).parse(s) : ((SimpleDateFormat)format).parse(s));
        ((Time[])dataBuffer)[pos] = (new Time(date.getTime()));
        return;

      case Types.TIMESTAMP:
        date = (format == null ? (new SimpleDateFormat()).parse(s) : ((SimpleDateFormat)format).parse(s));
        ((Timestamp[])dataBuffer)[pos] = (new Timestamp(date.getTime()));
        return;
    }
  }

  String getPath()
  {
    return path;
  }

  void setPath(String p)
  {
    path = p;
  }

  String getName()
  {
    return name;
  }

  /**
   * Returns null for type codes not listed, which setData and toString then skip.
   */
  private Object createBuffer(int size)
  {
    Object o = null;
    switch(type)
    {
      case Types.BIT:
        o = new boolean[size];
        break;
      case Types.TINYINT:
        o = new byte[size];
        break;
      case Types.SMALLINT:
        o = new short[size];
        break;
      case Types.INTEGER:
        o = new int[size];
        break;

      case Types.REAL:
      case Types.FLOAT:
        o = new float[size];
        break;

      case Types.DOUBLE:
        o = new double[size];
        break;

      case Types.NUMERIC:
      case Types.DECIMAL:
        o = new BigDecimal[size];
        break;

      case Types.VARCHAR:
      case Types.LONGVARCHAR:
      case Types.CHAR:
        o = new String[size];
        break;

      case Types.BIGINT:
        o = new long[size];
        break;

      case Types.DATE:
        o = new Date[size];
        break;

      case Types.TIME:
        o = new Time[size];
        break;

      case Types.TIMESTAMP:
        o = new Timestamp[size];
        break;
    }
    return o;
  }
}
