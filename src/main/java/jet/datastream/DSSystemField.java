/*
 * Produces the value shown by a report system-variable field: record number, print date, print
 * time, page number, total page count or a formatted "page X of Y" string, chosen by the integer
 * FieldType property. getValue returns the stored value unless it is null or holds a null, in
 * which case createValue builds a fresh DbValue on each call. Page numbers come from walking up
 * the container chain to the nearest DSPage or DSSubReport, and a subreport's own numbering is
 * preferred when it is positive. The total page count falls back to the data stream's
 * communicator. The page-X-of-Y text is built by splitting the Format property into literal pieces
 * and page tokens.
 */
package jet.datastream;

import java.util.ArrayList;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.util.Containable;

/**
 * This class defines the system variable field object in the report template.
 */


public class DSSystemField extends DSOtherField
	implements SystemVariableConstants
{
	/**
	 * Only the lengths of this token and the next are used, to cut candidate tokens out of the
	 * format; the comparisons use literals that must stay equal to these values.
	 */
	private final String pageNumberToken = "@pageNumber";
	private final String totalPageNumberToken = "@totalPageNumber";
	private String [] splitFormat(String aFormat)
	{
		ArrayList nodes = new ArrayList();
		int index = aFormat.indexOf("@") ;
		String remainStr = null;
		if ( index >= 0 )
		{
		  remainStr = aFormat;
		  index = remainStr.indexOf("@") ;
		  while ( index >= 0)
		  {
		    nodes.add(remainStr.substring(0,index ));
		    // Math.min keeps the cut inside the string when fewer characters than a full token
		    // remain after the '@'.
		    String nodeStr = remainStr.substring(index,Math.min(remainStr.length(), index+pageNumberToken.length()) );
		    if ( nodeStr.equalsIgnoreCase("@pageNumber"))
		    {
		      nodes.add("@pageNumber");
		      remainStr = remainStr.substring(index+pageNumberToken.length() );
		    }
		    else
		    {
		  	  nodeStr = remainStr.substring(index,Math.min(remainStr.length(), index+totalPageNumberToken.length()) );
			  if ( nodeStr.equalsIgnoreCase("@totalPageNumber"))
			  {
			    nodes.add("@totalPageNumber");
			    remainStr = remainStr.substring(index+totalPageNumberToken.length() );
			  }
			  else
			  {
			    // An '@' that starts neither token is kept as a literal and scanning resumes just
			    // after it, so "a@b" gives "a", "@", "b".
			    nodes.add("@");
			    remainStr = remainStr.substring(index+1);
			  }
		    }
		    index = remainStr.indexOf("@") ;
		  }
		  // Without this step, text after the last '@' piece would be dropped.
		  if ( remainStr.length() > 0)
		    nodes.add(remainStr);
		}
		else
		{
			// A format without any '@' is replaced entirely by the default layout, and its own
			// text is not used.
			nodes.add("Page " );
			nodes.add("@pageNumber" ) ;
			nodes.add(" of " );
			nodes.add("@totalPageNumber" ) ;
		}

		String [] parts = new String[nodes.size( )];
		nodes.toArray(parts);
		return parts;
	}
  /**
   * Returns the value of this field, generating it when no value is set.
   */
  public DbValue getValue()
  {
    DbValue dbValue = value;

    // A DbValue that reports isNull counts as unset, so a constructed but empty value still
    // triggers generation.
    if (value == null || value.isNull())
    {
      dbValue = createValue();
      // createValue returns null for field types it does not handle; the stored value, which may
      // itself be null, is returned instead.
      if( dbValue == null)
    	  dbValue = value;
    }
    return dbValue;
  }

  public String get(DbChar value)
  {
      return value.toString();
  }
  /**
   * Constructs the DSSystemField object.
   */
  public DSSystemField( )
  {
  }

  /**
   * Constructs the DSSystemField object with value initialized.
   */
  public DSSystemField( DbValue value )
  {
    this.value = value;
  }
  /**
   * Compute the page number for this system field object
   *
   * @return - the page number
   */
  private int getPageNumber()
  {
	    // -1 is returned when no page or subreport ancestor is found, and it then appears as "-1"
	    // in page-X-of-Y text.
	    int pageNumber = -1;
	    Containable parent = getParent();

	    // Each intermediate ancestor is cast to JRObjectResult to continue the climb, so the chain
	    // must consist of such results up to the page or subreport.
	    while ( parent != null )
	    {
	      if ( parent instanceof DSPage || parent instanceof DSSubReport)
	        break;
	      parent = ((JRObjectResult)parent).getParent();
	    }

	    if ( parent != null && parent instanceof DSSubReport)
	    {
	      DSSubReport subReport= (DSSubReport)parent;
	      int templatePageNum = subReport.getPageNum();
	      // A subreport without a positive number of its own defers to the page that contains it;
	      // the climb restarts at the subreport, which is not a DSPage, and so moves on to its
	      // ancestors.
	      if ( templatePageNum > 0)
	        pageNumber = templatePageNum;
	      else
	      {
	        while ( parent != null  )
	        {
	          if ( parent instanceof DSPage)
	            break;
	          parent = ((JRObjectResult)parent).getParent();
	        }
	        if ( parent != null)
	        {
	          DSPage page = (DSPage)parent;
	          pageNumber = page.getPageNum();
	        }
	      }
	    }
	    else
	      if ( parent != null )
	    {
          DSPage page = (DSPage)parent;
          pageNumber = page.getPageNum();
	    }

	    return pageNumber;
  }
  /**
   * Generate a value for this field object
   *
   * @return a generated DbValue
   */
  private DbValue createValue()
  {
    DbValue dbValue = null;
    int fieldType;
    // FieldType must be set and hold an Integer; anything else fails here before any branch runs.
    fieldType = ((Integer )getPropertyByName("FieldType").getObject()).intValue() ;
    // record number
    if ( fieldType == 8 )
    {
      dbValue = new DbInteger(DbValue.INTEGER_DESC);
      DSSection section = getSection();
      if ( section != null )
        {
          // recordIndex is zero-based, so one is added; inside a subreport the subreport's first
          // record is subtracted, so index 4 with getBegRecord 3 gives 5 - 3 = 2.
          int idx = section.recordIndex;
          ++idx;
          Containable parent = section.getParent();
          if ( parent instanceof DSSubReport)
          {
              DSSubReport sub = (DSSubReport )parent;
              idx -= sub.getBegRecord();
          }
          ((DbInteger)dbValue).set(idx);
        }
    }
    // print date
    else if ( fieldType == 2)
    {
      dbValue = new DbDate(DbValue.DATE_DESC);
      DSSection section = getSection();
      if ( section != null )
      {
        // The section's data stream must be a DSSubStream for the print date to be read; with no
        // section the date value is left unset.
        DSSubStream stream = (DSSubStream)section.getDataStream();
        ((DbDate )dbValue).set(stream.getPrintDate( ).getTime() );
      }
    }
    else
    // print time
    if ( fieldType == 3)
    {
      dbValue = new DbTime(DbValue.TIME_DESC);
      DSSection section = getSection();
      if ( section != null )
      {
        DSSubStream stream = (DSSubStream)section.getDataStream();
        ((DbTime )dbValue).set(stream.getPrintDate( ).getTime() );
      }
    }
    else
    // page number
    if ( fieldType == 12 )
    {
      // Uses the same ancestor walk and subreport preference as getPageNumber, writing into a
      // DbInteger; with no page or subreport ancestor the integer stays unset rather than becoming
      // -1.
      dbValue = new DbInteger(DbValue.INTEGER_DESC);
      Containable parent = getParent();
      while ( parent != null )
      {
        if ( parent instanceof DSPage || parent instanceof DSSubReport)
          break;
        parent = ((JRObjectResult)parent).getParent();
      }

      if ( parent != null && parent instanceof DSSubReport)
      {
        DSSubReport subReport= (DSSubReport)parent;
        int templatePageNum = subReport.getPageNum();
        if ( templatePageNum > 0)
          ((DbInteger )dbValue).set(templatePageNum);
        else
        {
          while ( parent != null  )
          {
            if ( parent instanceof DSPage)
              break;
            parent = ((JRObjectResult)parent).getParent();
          }
          if ( parent != null)
          {
            DSPage page = (DSPage)parent;
            ((DbInteger )dbValue).set(page.getPageNum());
          }
        }
      }
      else
        if ( parent != null )
      {
            DSPage page = (DSPage)parent;
            ((DbInteger )dbValue).set(page.getPageNum());
      }
    }
    else
    // total page number
    if ( fieldType == 13)
    {
      dbValue = new DbInteger(DbValue.INTEGER_DESC);
      // Failures while climbing, such as a parent that is not a JRObjectResult, are printed, and
      // the code falls through to the communicator's page count.
      try{
        Containable parent = getParent();
        while ( parent != null )
        {
          if ( parent instanceof DSPage || parent instanceof DSSubReport)
            break;
          parent = ((JRObjectResult)parent).getParent();
        }
        if ( parent != null && parent instanceof DSSubReport)
        {
          DSSubReport subReport= (DSSubReport)parent;
          int templatePageNum = subReport.getTotalPageNum();
          if ( templatePageNum > 0)
          {
            ((DbInteger )dbValue).set(templatePageNum);
            // Returning here skips the communicator fallback below.
            return dbValue;
          }
        }
      }catch (Exception e)
      {
          e.printStackTrace();
      }

      DSSection section = getSection();
      if ( section != null )
        {
            // Outside a subreport that has its own total, the communicator's page count serves as
            // the total page number.
            int idx = section.getDataStream().getCommunicator().getPageNum( );
            ((DbInteger)dbValue).set(idx);
        }
    }
    else
    // page X of Y
    if ( fieldType == 16)
    {
      dbValue = new DbChar(DbValue.CHAR_DESC);
      int pageNumber = getPageNumber() ;
      // Both numbers are resolved before formatting, even when the format uses neither.
      int totalPageNumber = getTotalPageNumber();
      String strAns = "";
      // Format must be a non-null String, because splitFormat calls indexOf on it.
      String format = (String)getPropertyByName("Format").getObject() ;
      String [] formatItems = splitFormat( format);

      for (int inx = 0; inx < formatItems.length ; inx++ )
      {
        String formatItem = formatItems[inx];
        // Each token is replaced by its number and every other piece is copied as is; pieces "Page
        // ", "@pageNumber", " of ", "@totalPageNumber" with 3 and 10 give "Page 3 of 10".
        if (formatItem.equalsIgnoreCase("@pageNumber"))
            formatItem=String.valueOf(pageNumber);
        else
        if ( formatItem.equalsIgnoreCase("@totalPageNumber"))
            formatItem=String.valueOf(totalPageNumber);
        strAns +=formatItem;
      }
      ((DbChar)dbValue).set(strAns);
    }
    return dbValue;
  }

  /**
   * Compute the total page number for this system field object
   *
   * @return - the total page number
   */
  private int getTotalPageNumber()
  {
	    // Resolves the total the same way as the total-page branch of createValue, but returns -1
	    // instead of an unset value when nothing is found.
	    int totalPageNumber = -1;
        try{
          Containable parent = getParent();
          while ( parent != null )
          {
            if ( parent instanceof DSPage || parent instanceof DSSubReport)
              break;
            parent = ((JRObjectResult)parent).getParent();
          }
          if ( parent != null && parent instanceof DSSubReport)
          {
            DSSubReport subReport= (DSSubReport)parent;
            int templatePageNum = subReport.getTotalPageNum();
            if ( templatePageNum > 0)
            {
              totalPageNumber = templatePageNum;
              return totalPageNumber;
            }
          }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        DSSection section = getSection();
        if ( section != null )
          {
        	  totalPageNumber  = section.getDataStream().getCommunicator().getPageNum( );
          }
        return totalPageNumber;
  }

  /**
   * Only superclass state is copied; this class adds no instance state besides the two constant
   * tokens.
   */
  public DSSystemField dup( DSSystemField to )
  {
    super.dup( to );
    return to;
  }

  public Object clone()
  {
    return( dup( new DSSystemField( ) ) );
  }

}
