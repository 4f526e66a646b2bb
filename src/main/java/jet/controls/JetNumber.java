/*
 * Wraps a numeric property whose value is a Number, stored as Integer, Long, Float or Double
 * depending on which setter was used. Each reader except getInt falls back to defaultValue while
 * isnull is set, and each converts through Number, so a stored Double of 2.9 reads as 2 from
 * intValue. Setters mark the property non-null and fire a PropertyChangeEvent. The public set
 * overloads also fire the no-argument notification, while setValue(int) and setInt do not.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.NumberInfo;

/**
 * 数值型参数
 *
 */
public class JetNumber extends JetProperty implements Integerable, NumberInfo {

   /**
    * Gives the same result as intValue; floating values are truncated toward zero.
    */
   @Override
   public int get() {
      if( isnull )
         return ((Number)defaultValue).intValue();
      else
         return ((Number)value).intValue();
   }

   @Override
   public int intValue() {
      if( isnull )
         return ((Number)defaultValue).intValue();
      else
         return ((Number)value).intValue();
   }

   @Override
   public double doubleValue() {
      if( isnull )
         return ((Number)defaultValue).doubleValue();
      else
         return ((Number)value).doubleValue();
   }

   public void set(int param) {
      setValue(param);
      this.propertyChanged();
   }

   public String toString() {
      if( isnull )
         return defaultValue.toString();
      else
         return value.toString();
   }

   /**
    * Returns 0 while the property is null, not defaultValue as intValue does.
    */
   public int getInt() {
      if( isnull )
         return 0;
      else
         return ((Number)value).intValue();
   }

   public void setInt(int o) {
      Object oldValue = value;
      value = new Integer(o);
      isnull = false;
      propertyChanged( new PropertyChangeEvent(this, name, oldValue, value));
   }


   public JetNumber() {
      super();
   }

   public JetNumber(JetObject owner, String propertyName) {
      super(owner, propertyName);
      // Both start at 0, so a new property reads 0 whether or not it is null.
      value=new Integer(0);
      defaultValue=new Integer(0);
   }

   /**
    * defaultValue is what the readers report while isnull is set, and it is independent of the
    * starting value 0.
    */
   public JetNumber(JetObject owner, String propertyName, int defaultValue) {
      super(owner, propertyName);
      value=new Integer(0);
      this.defaultValue=new Integer(defaultValue);
   }

   public void set(long param) {
      setValue(param);
      this.propertyChanged();
   }

   public void set(float param) {
      setValue(param);
      this.propertyChanged();
   }

   public void set(double param) {
      setValue(param);
      this.propertyChanged();
   }

   public void set(String param) {
      Object oldValue = value;
      // Text is parsed as a double and truncated, so "3.7" stores 3 and "-2.5" stores -2. Null or
      // empty text keeps the old value yet still clears isnull and fires both notifications, and
      // non-numeric text throws NumberFormatException.
      if (param != null && param.length() != 0)
         value = new Integer( (new Double(param)).intValue() );
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
      this.propertyChanged();
   }


   public void setValue(int param) {
      Object oldValue = value;
      value = new Integer(param);
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
   }

   void setValue(long param) {
      Object oldValue = value;
      value = new Long(param);
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
   }

   void setValue(float param) {
      Object oldValue = value;
      value = new Float(param);
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
   }

   void setValue(double param) {
      Object oldValue = value;
      value = new Double(param);
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, oldValue, value));
   }

   /**
    * Lists the java.sql.Types codes treated as numeric; a new array is built on each call, so
    * callers may change it freely.
    */
   public int[] getMatchingSqlType() {
      int[] value = {Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.NUMERIC,
                                         Types.DECIMAL,
                                         Types.FLOAT,
                                          Types.REAL,
                                           Types.DOUBLE};
      return value;
   }

   public float floatValue() {
      if( isnull )
         return ((Number)defaultValue).floatValue();
      else
         return ((Number)value).floatValue();
   }

   public long longValue() {
      if( isnull )
         return ((Number)defaultValue).longValue();
      else
         return ((Number)value).longValue();
   }
   
   @Override
   public boolean addToAtomicAction(String newValue) {
      boolean result = true;
      try {
         // Only plain integers pass, so "12" is accepted while "1.5" is rejected, even though
         // set(String) would take it.
         Integer.parseInt(newValue);
      } catch (NumberFormatException ne) {
         result = false;
      }
      return result;
   }
}
