/*
 * Holds a SQL TIME value as milliseconds in the inherited value field, with bNull marking SQL
 * NULL, and fills it from a ResultSet, a hierarchical dataset, another DbTime or text.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;

/**
 * DbTime for time object<P>
 *
 *
 */

public class DbTime extends DbDateTime
{
  // access and setup

  public void set(ResultSet result, int iField) throws SQLException
  {
    Date d = result.getTime(iField);
    // A null Time from the source marks the value null and leaves the previous milliseconds in
    // place.
    if (d != null)
    {
      value = d.getTime();
      bNull = result.wasNull();
    }
    else
    {
      bNull = true;
    }
  }

  public void set(JRHierarchicalDataset dataset, int iField) throws SQLException
  {
    Date d = dataset.getTime(iField);
    if (d != null)
    {
      value = d.getTime();
      bNull = dataset.wasNull();
    }
    else
    {
      bNull = true;
    }
  }

  public void set(DbValue value)
  {
    // The argument must be a DbTime; any other DbValue type fails the cast.
    this.value = ((DbTime) value).value;
    this.bNull = value.bNull;
  }

  public void setValue(String textValue)
  {
    // Text must use the hh:mm:ss form that Time.valueOf accepts, for example "14:05:30"; other
    // text throws IllegalArgumentException and leaves the fields unchanged.
    value = Time.valueOf(textValue).getTime();
    bNull = false;
  }

  public String toString()
  {
    if (bNull)
    {
      return "NULL";
    }
    else
    {
      return getTime().toString();
    }
  }

  public DbTime()
  {
    super();
  }

  public DbTime(Time value)
  {
    this.value = value.getTime();
    this.bNull = false;
  }

  public DbTime(DbColDesc colDesc)
  {
    super(colDesc);
  }

  // get and set

  public Time getTime()
  {
    return new Time(this.value);
  }

  public void setTime(Time value)
  {
    this.value = value.getTime();
    this.bNull = false;
  }

  public Object clone()
  {
    // The copy shares the column descriptor and duplicates the null flag and the milliseconds.
    DbTime ret = new DbTime(this.desc);
    ret.bNull = this.bNull;
    ret.value = this.value;
    return ret;
  }

}
