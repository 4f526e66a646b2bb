/*
 * Holds a tiny integer column value in an int, with bNull for SQL NULL, loads it from a ResultSet,
 * a hierarchical dataset, other numbers or text, and compares such values with NULL ordered below
 * every non-null value.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * DbTinyInt for tiny int
 *
 */

public class DbTinyInt extends DbNumber
{

  /**
   * The value of the field.
   */
  public int value;

// get and set
  public int get()
  {
    return value;
  }

  public void set(byte valueByte)
  {
    // A byte passed here keeps its sign, so -1 stays -1, while the result-set and dataset loaders
    // read the same byte as 255.
    this.value = (int)valueByte;
    this.bNull = false;
  }

  public void set(ResultSet result, int iField) throws SQLException
  {
    // Masking with 0xFF reads the byte as unsigned, giving 0..255; a stored byte of -1 becomes
    // 255.
    this.value = (int) result.getByte(iField) & 0xFF;
    this.bNull = result.wasNull();
  }

  public void set(JRHierarchicalDataset dataset, int iField) throws SQLException
  {
    this.value = (int) dataset.getByte(iField) & 0xFF;
    this.bNull = dataset.wasNull();
  }

  public String toString()
  {
    if (bNull)
    {
      return "NULL";
    }
    else
    {
      return String.valueOf(value);
    }
  }

  /**
   * Constructor for DbTinyInt.
   */
  public DbTinyInt()
  {
    super();
  }

  public DbTinyInt(DbColDesc colDesc)
  {
    super(colDesc);
  }

  public int intValue()
  {
    return this.value;
  }

  public double doubleValue()
  {
    return this.value;
  }

  public void set(DbValue dbV)
  {
    this.value = ((DbTinyInt) dbV).value;
    this.bNull = dbV.bNull;
  }

  public void setValue(DbNumber number)
  {
    if (number instanceof DbTinyInt)
    {
      set(number);
    }
    else
    {
      bNull = number.bNull;
      // Numbers of other types go through their byteValue, so the result lies in -128..127; for a
      // NULL number the old value is kept.
      if (!bNull) value = number.byteValue();
    }
  }

  public void setValue(String textValue)
  {
  	// parseInt accepts any int with no range check, and non-numeric text throws
  	// NumberFormatException.
  	this.value = Integer.parseInt(textValue);
  	this.bNull = false;
  }

  public int compareTo(DbValue dbV)
  {
    DbTinyInt eiV = (DbTinyInt) dbV;
    // Two NULLs compare as equal; a NULL argument sorts below a non-null this, and a NULL this
    // sorts below a non-null argument.
    if (eiV.bNull)
    {
      return (bNull == true) ? 0 : 1;
    }
    else if (bNull)
    {
      return (eiV.bNull == true) ? 0 : -1;
    }
    else if (this.value == eiV.value)
    {
      return 0;
    }
    else if (this.value < eiV.value)
    {
      return -1;
    }
    else
    {
      return 1;
    }
  }

  public float floatValue()
  {
    return this.value;
  }

  public long longValue()
  {
    return this.value;
  }

  public boolean equals(DbValue dbV)
  {
    DbTinyInt eiV = (DbTinyInt) dbV;

    if (eiV.bNull != bNull)
    {
      return false;
    }
    else if (bNull)
    {
      return true;
    }
    else if (this.value != eiV.value)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  public Object clone()
  {
    DbTinyInt ret = new DbTinyInt(this.desc);
    ret.bNull = this.bNull;
    ret.value = this.value;
    return ret;
  }

  public byte byteValue()
  {
    // A narrowing cast: 255 returns -1 here and 300 returns 44.
    return (byte) this.value;
  }

  public short shortValue()
  {
    return (short) this.value;
  }
}
