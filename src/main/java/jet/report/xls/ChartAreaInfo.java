/*
 * Holds the look of a chart area: a border kind, a border line format, an area fill format, and a
 * flags word in which bit 0x1 means autosize and bit 0x2 means autoposition.
 */
package jet.report.xls;

public class ChartAreaInfo
{
public static final short REGULARBORDER=0x0;
public static final short SHADOWBORDER=0x0004;
public static final short AUTOSIZE=0x1;
public static final short AUTOPOSITION=0x2;
 short border;
 /**
  * Each flag setter changes only its own bit and leaves the other bit untouched.
  */
 short flags;
 LineFormatInfo borderFormat;
 AreaFormatInfo areaFormat;
 /**
  * Leaves border and flags at 0 and both formats null.
  */
 public ChartAreaInfo()
 {}
 public ChartAreaInfo(LineFormatInfo borderFormat, AreaFormatInfo areaFormat)
  {
   border=REGULARBORDER;
   flags=0;
   this.borderFormat=borderFormat;
   this.areaFormat=areaFormat;
  }
  public short getBorder()
   {
     return border;
   }
   public void setBorder(short border)
    {
      this.border=border;
    }
    public void setAutoPosition(boolean autoPosition)
     {
 flags=autoPosition?(short)(flags|0x0002):(short)(flags&0xFFFD);

	return;
     }
     public void setBorderFormat(LineFormatInfo borderFormat)
      {
        this.borderFormat=borderFormat;
      }
      public LineFormatInfo getBorderFormat()
       {
         return borderFormat;
       }
       public void setAutoSize(boolean autoSize)
        {
 flags=autoSize?(short)(flags|0x0001):(short)(flags&0xFFFE);
	return;
        }
        public boolean isAutoSize()
         {
   // A flag getter returns true only when its own bit is set, whatever the other bit holds.
   if((flags&0x0001)!=0x0001)
  {
  	return false;
  }
  else
  	return true;
         }
         public boolean isAutoPosition()
          {
     if((flags&0x0002)!=0x0002)
 return false;
 else return true;
          }
          public void setAreaFormat(AreaFormatInfo areaFormat)
           {
             this.areaFormat=areaFormat;
           }
           public AreaFormatInfo getAreaFormat()
            {
              return areaFormat;
            }
}
