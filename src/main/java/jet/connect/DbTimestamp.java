/*
 * Holds a SQL TIMESTAMP as milliseconds in the inherited value field plus a separate nanosecond
 * field, with bNull marking SQL NULL. The setters that take a timestamp or another DbTimestamp run
 * normalizeMillis so that value drops the milliseconds nanos already carries, and getTimestamp and
 * toUtilDate rebuild the full time from the two fields. compareTo and equals rely on the base
 * class for the millisecond part and use nanos to separate values that the base class finds equal.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;

/**
 * DbTimestamp for time stamp object<P>
 *
 *
 */

public class DbTimestamp extends DbDateTime
{
  /**
   * The nanosecond of the time.
   */
  public int nanos;

  // access and setup

  public Timestamp getTimestamp()
  {
    // setNanos replaces the fractional second that the Timestamp took from value, so the result
    // relies on nanos for all sub-second precision.
    Timestamp ret = new Timestamp(this.value);
    ret.setNanos(this.nanos);
    return ret;
  }

  public void setTimestamp(Timestamp value)
  {
    this.set(value);
  }

  public Date toUtilDate()
  {
    // nanos / 1000000 turns nanoseconds into whole milliseconds, e.g. 250000000 adds 250 ms;
    // digits below a millisecond are dropped.
    return new Date(this.value + this.nanos / 1000000);
  }

  public void set(long timeValue, int nanoValue)
  {
    this.value = timeValue;
    this.nanos = nanoValue;
    this.bNull = false;
    normalizeMillis();
  }

  public void set(Timestamp value)
  {
    this.value = value.getTime();
    this.nanos = value.getNanos();
    this.bNull = false;
    normalizeMillis();
  }

  public void set(ResultSet result, int iField) throws SQLException
  {
    Timestamp t = result.getTimestamp(iField);
    if (t != null)
    {
      bNull = result.wasNull();
      value = t.getTime();
      nanos = t.getNanos();
    }
    else
    {
      // When the source is null, value and nanos keep their previous contents and normalizeMillis
      // still runs on them.
      bNull = true;
    }

    normalizeMillis();
  }

  public void set(JRHierarchicalDataset dataset, int iField) throws SQLException
  {
    Timestamp t = dataset.getTimestamp(iField);
    if (t != null)
    {
      bNull = dataset.wasNull();
      value = t.getTime();
      nanos = t.getNanos();
    }
    else
    {
      bNull = true;
    }

    normalizeMillis();
  }
  public DbTimestamp()
  {
  }

  public DbTimestamp(Timestamp value)
  {
    this.value = value.getTime();
    this.nanos = value.getNanos();
    normalizeMillis();
    this.bNull = false;
  }

  public DbTimestamp(DbColDesc colDesc)
  {
    super(colDesc);
  }

  public String toString()
  {
    if (bNull)
    {
      return "NULL";
    }
    else
    {
      return getTimestamp().toString();
    }
  }

  public void set(DbValue value)
  {
    this.value = ((DbTimestamp) value).value;
    this.nanos = ((DbTimestamp) value).nanos;
    this.bNull = value.bNull;
    normalizeMillis();
  }

  public void setValue(DbValue value)
  {
    if (value instanceof DbTimestamp)
    {
      set(value);
    }
    else
    {
      super.setValue(value);
    }
  }

  public void setValue(String textValue)
  {
    // Text must match the yyyy-mm-dd hh:mm:ss[.f...] form accepted by Timestamp.valueOf; otherwise
    // IllegalArgumentException is thrown before any field changes.
    Timestamp ts = Timestamp.valueOf(textValue);
    value = ts.getTime();
    nanos = ts.getNanos();
    bNull = false;
    normalizeMillis();
  }

  /**
   * Handle comparison of nanos also.
   * Ignore nanos if first compare millis of two dates are different.
   */
  public int compareTo(DbValue dbV)
  {
    DbTimestamp tsV = (DbTimestamp) dbV;
    // Nanos are checked only when the base comparison finds the values equal and this value is not
    // null.
    int nRet = super.compareTo(dbV);
    if (nRet == 0 && !bNull)
    {
      if (nanos < tsV.nanos)
      {
        nRet = -1;
      }
      else if (nanos > tsV.nanos)
      {
        nRet = 1;
      }
    }
    return nRet;
  }

  /**
   * Removes from value the milliseconds already held in nanos, so that
   * value keeps whole seconds as java.sql.Timestamp does.
   */
  private void normalizeMillis()
  {
    // Example: a Timestamp for 12:00:00.250 gives a value ending in 250 ms and nanos of 250000000;
    // value minus 250 is a whole second, so value drops the 250. If value already ends on a whole
    // second the test fails and nothing changes, so a second call does not subtract again.
    if (((value - nanos / 1000000) % 1000) == 0)
    {
    	value -= nanos / 1000000;
    }
  }

  public boolean equals(DbValue dbV)
  {
    DbTimestamp tsV = (DbTimestamp) dbV;

    DbTimestamp ts1 = this;
    DbTimestamp ts2 = tsV;
    // Two nulls are equal and a null never equals a non-null; otherwise both nanos and the base
    // class's equality must match.
    if (ts2.bNull != ts1.bNull)
    {
      return false;
    }
    else if (ts1.bNull)
    {
      return true;
    }
    else if (ts1.nanos == ts2.nanos
        && super.equals(dbV))
    {
      return true;
    }

    return false;
  }

  // get and set
  public void setNanos(int nanoSeconds)
  {
    // Unlike the set methods, this does not run normalizeMillis or change bNull.
    this.nanos = nanoSeconds;
  }

  public int getNanos()
  {
    return nanos;
  }

  public Object clone()
  {
    DbTimestamp ret = new DbTimestamp(this.desc);
    ret.bNull = this.bNull;
    ret.value = this.value;
    ret.nanos = this.nanos;
    normalizeMillis();
    return ret;
  }

}
