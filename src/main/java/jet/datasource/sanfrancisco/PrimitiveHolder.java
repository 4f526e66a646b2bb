/*
 * Supplies one column value for its parent object in the holder tree. For a plain property, it
 * reads the value on demand from the printable its parent resolves, at its own index. For a
 * collection property, it steps an iterator created lazily from that property and caches the
 * current element for getValue. setFresh(false) drops the iterator, so the next step starts over
 * from the parent's current object.
 */
package jet.datasource.sanfrancisco;

import com.ibm.sf.gf.CommonCollectionIteration;
import com.ibm.sf.gf.GFException;
import com.ibm.sf.gf.Iterator;
import com.ibm.sf.gf.SFException;

public class PrimitiveHolder extends PropHolder {  

  /**
   * Supplies the column's name, type, scale, length and nullability to POResultSetMetaData.
   */
  JRPrimitivePropertyDescriptor descriptor = 
    (JRPrimitivePropertyDescriptor)null;

  Iterator ivIterator = null;

  private Object value = null;

  Object getValue()
  {
    try
    {
      // For a collection, the value is the element cached by the last nextValue: null before the
      // first step and after the end.
      if( bIsCollection )
      {
        return value;
      }
      JRPrintable pPrintable = parent.resolvePrintable();
      if (pPrintable != null)
      {
        return pPrintable.getPropertyValueAt(iIndex);
      }

      return null;
    }
    catch(Throwable thrown)
    {
      // rethrow lets any checked exception pass out unchanged, although getValue declares none.
      throw rethrow(thrown);
    }
  }

  public PrimitiveHolder(POHolder pParent, int indx, boolean bIsColl, 
    JRPrimitivePropertyDescriptor descriptor)
  {
    super(pParent, indx, bIsColl);
    this.descriptor = descriptor;
  }

  public boolean next() throws JRPrintableException 
  {      
    return nextValue();
  }

  boolean nextValue()
  {
    try
    {
      boolean nValue = false;

      // lazily create the iterator over the collection property
      if(ivIterator == null)
      {
        JRPrintable p = parent.resolvePrintable();

        if(p != null)
        {
          Object obj =
            p.getPropertyValueAt(iIndex);

          if( obj != null )
          {
            try
            {
              ivIterator = 
                ((CommonCollectionIteration)obj).createIterator();
            }
            catch(GFException excpt)
            {
              ((SFException)excpt).printStackTrace();
              throw new JRPrintableException( 
                ((SFException)excpt).getMessage());
            }
          }
        }
      }


      // Cleared before each step, so getValue reports null once the collection is exhausted or
      // absent.
      value = null;

      if(ivIterator != null)
      {
        try
        {
          if(ivIterator.more())
          {
            value = ivIterator.next();
            nValue = true;
          }
        }
        catch(GFException excpt)
        {
          ((SFException)excpt).printStackTrace();
          throw new JRPrintableException( 
            ((SFException)excpt).getMessage());
        }
      }

      return nValue;
    }
    catch(Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }


  public void setFresh(boolean bFresh)
  {
    if(!bFresh)
    {
      // Dropping the iterator makes the next nextValue build a new one from the parent's current
      // printable; passing true leaves the iterator in place.
      ivIterator = null;
    }
  }  

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
