/*
 * Turns one report cell into the BIFF records of an Excel worksheet column. A Column holds the
 * display text, colours and source object of one cell. getField or getCell first copies the
 * source's alignment, font, borders, wrap and fill into the shared xf and font fields through
 * applyFieldStyle, then picks a builder by source type: dbFieldCell for database and summary
 * fields, barcodeCell and objectCell for drawn content, or a plain label. Font, colour, format and
 * xf indexes all come from the GlobalWorksheet, so fonts and formats must be set on xf before
 * getXfIndex is called, and links are returned beside the cell in a Biff array.
 */
package jet.report.xls;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.thinviewer.JReportBarcode;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

class Column {
  /**
   * Wrap modes passed as wordwrap to applyFieldStyle: keep the field's own WordWrap property,
   * force wrapping off, or force it on.
   */
  public final static   int KEEPORIGIN=0;
  public final static   int NOWORDWRAP=1;
  public final static   int WORDWRAPALL=2;
  /**
   * BORDERLINENAME lists the property names in the order top, left, bottom, right, and
   * applyFieldStyle relies on that order when it sets the Xf borders.
   */
  public final static  int   BORDERLINECOUNT=4;
  public final static    String[]  BORDERLINENAME={"TopLine","LeftLine","BottomLine","RightLine"};
  /**
   * Sentinel colour value meaning no background was given; applyFieldStyle then sets icvBack 64
   * instead of a fill pattern.
   */
  public  final static int NOJFONT=-1;

  /**
   * Cache from report font names to the font names written to the sheet, shared by every Column;
   * it is seeded in the static block and filled lazily by getFontName.
   */
  static final Hashtable fontname=new Hashtable();


   /**
    * Keyed by a width class letter plus a line style number; see the static block.
    */
   static final Hashtable  borderStyles;

   private static JRLogger logger=(JRLogger)JRLogger.getLogger(Column.class.getName());

  /**
   * Column position written into every record this Column builds.
   */
  int index;
  /**
   * Index of the last Xf registered with the GlobalWorksheet; each builder recomputes it after its
   * own style changes.
   */
  int xfIndex;
  int borderColorIndex;
  /**
   * Display text of the cell; labels, booleans and parsed dates are all taken from it, and the
   * number path replaces it with its space-free form.
   */
  String value;
  /**
   * Style and font of this cell, changed in place by applyFieldStyle and objectCell before they
   * are registered with the worksheet.
   */
  Xf xf=new Xf();
  BFont font=new BFont();
  /**
   * Colour values as given in the colors array, in the order foreground, background, border; the
   * third constructor leaves all three at 0.
   */
  int foreground,background,borderColor;
  /**
   * Source of the cell, such as a DSField, SumInfo, Vector, chart or picture; getField dispatches
   * on its runtime type.
   */
  Object field;
  int commIndex;
  String encoding;

  Locale locale;
  /**
   * communicator is the root of the tree walked by getPageNumber and linkCommunicator resolves
   * link targets; only the first constructor sets either.
   */
  Communicator communicator;
  Communicator linkCommunicator;

  /**
   * Takes encoding and locale from comm, so comm must not be null.
   */
  Column(int i,String d,int[] colors,java.lang.Object o,Communicator comm

,Communicator linkcomm
){
      index=i;
      value=d;
      foreground=colors[0];
      background=colors[1];
      borderColor=colors[2];
      field=o;
      communicator=comm;
      linkCommunicator=linkcomm;
      encoding=comm.getEncoding();
      locale=comm.getLocale();
  }

  /**
   * Same as the first constructor without communicators, so getCell never builds links for this
   * column.
   */
  Column(int i,String d,int[] colors,java.lang.Object o,String encoding_param,Locale locale_param){
      this.index=i;
      this.value=d;
      foreground=colors[0];
      background=colors[1];
      borderColor=colors[2];
      this.field=o;
      encoding=encoding_param;
      locale=locale_param;
  }

  /**
   * Builds a column with no colours: foreground, background and border colour stay 0, and kind is
   * stored in commIndex.
   */
  Column(int i,String d,int kind,java.lang.Object o,String encoding_param,Locale locale_param){
      this.index=i;
      this.value=d;
      this.commIndex   =kind;
      field=o;
      encoding=encoding_param;
      locale=locale_param;
  }

  /**
   * Copies the styling of the underlying DSField into xf and font; a SumInfo contributes the field
   * held in its o. Sources of any other type leave both untouched.
   */
  void  applyFieldStyle(GlobalWorksheet globalworksheet,int wordwrap)
  {
    String s=null;
    boolean wordwrapEnabled=false;
    DSField field=null;

      if (this.field instanceof DSField) {
        field=(DSField)this.field;
      } else if(this.field instanceof SumInfo) {
        field=(DSField)((SumInfo)this.field).o;
      }

    if(field!=null)
      {
          // Alignment is applied first, before any of the font and border steps.
          s = ( (Integer) field.getPropertyByName("Alignment").getObject()).toString();
          setAlignment(Integer.parseInt(s));
          if(field.toString().length()<0) {
              return;
          }
          // A TrueType face carries its own bold and italic bits, which take the place of the Bold
          // and Italic properties; -1 from getFontStyle means the face is not TrueType, so the
          // properties are used.
          int fontStyle=0;
          String fontFace=(String)field.getPropertyByName("FontFace").getObject();
          fontStyle=getFontStyle(fontFace);
          fontFace=getFontName(fontFace);

          font.setFontName(fontFace);
          if(fontStyle!=-1){
              if((fontStyle&Font.BOLD)==Font.BOLD) //fontStyle is bold
                  font.setBoldStyle(true);
              if((fontStyle&Font.ITALIC)==Font.ITALIC)
                  font.setItalic(true);
          }else{
          fontStyle=0;
          boolean bold   = ((Boolean)field.getPropertyByName("Bold").getObject()).booleanValue();
          boolean italic = ((Boolean)field.getPropertyByName("Italic").getObject()).booleanValue();
          font.setBoldStyle(bold);
          font.setItalic(italic);
          }

          // FontSize is converted to inches and multiplied by 1440, giving twips, the unit of
          // Excel font height; for example 1/6 inch (12 pt) becomes 240.
          short size = (short)(Unit.convertUnitToInch( ( (Integer)field.getPropertyByName("FontSize").getObject()).intValue()) * 1440);
          boolean strickOut = ((Boolean)field.getPropertyByName("StrikeOut").getObject()).booleanValue();
          boolean underline = ( (Boolean)field.getPropertyByName("Underline").getObject()).booleanValue();
          boolean shadow = ( (Boolean)field.getPropertyByName("Shadow").getObject()).booleanValue();
          font.setFontHeight( size);
          font.setStrickout(strickOut);
          if(underline){
            font.setUnderline((byte)1);
          }
          font.setShadow(shadow);

          // The colour must be set before getFontIndex, because the font is registered with all
          // its current settings.
          font.setColor((short)globalworksheet.getColorIndex(this.foreground));
          xf.setAtrFnt(true);
          xf.setFontIndex((short)globalworksheet.getFontIndex(font));
          // Border width in twips picks a width class: under 20 is A, over 35 is C, and 20 through
          // 35 is B. A width of 0.02 inch gives 28.8, cast to 28, so class B.
          short border_width = (short) (Unit.convertUnitToInch(((Integer)
          field.getPropertyByName("BorderWidth").getObject()).intValue()) *
                                  1440);

          String key = "B";
          if (border_width < 20) {
            key = "A";
          }
          else if (border_width > 35) {
            key = "C";
          }
          // Reads the four line styles in BORDERLINENAME order and maps each through borderStyles;
          // for example class B with style 1 gives key B1 and Excel style 2. Only styles 0 to 5
          // have entries, so any other value makes get return null and the unboxing throws
          // NullPointerException.
          int[] borderStyle = new int[BORDERLINECOUNT];
          for (int i = 0; i < BORDERLINECOUNT; i++) {
            borderStyle[i] = ( (Integer) field.getPropertyByName(BORDERLINENAME[i]).getObject()).intValue();
          }
          int[] realBorderStyle = new int[BORDERLINECOUNT];
          for (int i = 0; i < BORDERLINECOUNT; i++) {
            realBorderStyle[i] = ( (Integer) Column.borderStyles.get(key + borderStyle[i])).intValue();
          }
          xf.setBorderTop((short) realBorderStyle[0]);
          xf.setBorderLeft((short) realBorderStyle[1]);
          xf.setBorderBottom((short) realBorderStyle[2]);
          xf.setBorderRight((short) realBorderStyle[3]);

          // Any wordwrap value other than the three constants leaves wrapping off.
          if (wordwrap == KEEPORIGIN) {
            wordwrapEnabled = ((Boolean) field.getPropertyByName("WordWrap").
                               getObject()).booleanValue();
          }
          else if (wordwrap == NOWORDWRAP) {
            wordwrapEnabled = false;
          }
          else if (wordwrap == WORDWRAPALL) {
            wordwrapEnabled = true;
          }
          // Alignment attributes are marked as used only when wrapping is on.
          if (wordwrapEnabled) {
            xf.setAtrAlc(true);
            xf.setWrap(wordwrapEnabled);
          }
          // A real background colour is written as the foreground of a fill with pattern 1;
          // without one, only icvBack is set to 64.
          if(this.background!=NOJFONT)
          {
              xf.setIcvFore(globalworksheet.getColorIndex(this.background));
              xf.setFls(1);      //pattern used when a back color has been specified
          } else {
              xf.setIcvBack(64);
          }
          // One colour index serves all four borders.
          borderColorIndex=globalworksheet.getColorIndex(this.borderColor);
          xf.setIcvBottom(borderColorIndex);
          xf.setIcvTop(borderColorIndex);
          xf.setIcvRight(borderColorIndex);
          xf.setIcvLeft(borderColorIndex);
      }
  }
  /**
   * Paints the barcode into an off-screen image and returns it as an ImageLink sized by the
   * barcode's Width and Height properties, with no hyperlink. addNotify gives the frame a peer,
   * which createImage needs before it returns an image.
   */
  Object barcodeCell(DSBarcode barcode,int row_index,GlobalWorksheet s){

      int colspan=0;
      int rowspan=0;
      int width= ((Number)barcode.getPropertyByName("Width").getObject()).intValue();
      int height= ((Number)barcode.getPropertyByName("Height").getObject()).intValue();

      Rectangle   r = barcode.getBounds();
      JReportBarcode c = new JReportBarcode();
      c.setBounds(r);
      c.setProperty(barcode);
      Frame f = new Frame();
      f.add(c);
      f.addNotify();

      Object obj=null;
      f.setForeground(null);
      f.setBackground(null);

      Image image=null;
      try{
       // If creation throws, it is retried once with white colours; a second failure propagates to
       // the caller.
       image= f.createImage(r.width, r.height);
      }catch(Exception e){
          f.setForeground(Color.white);
          f.setBackground(Color.white);
          image= f.createImage(r.width, r.height);
      }
      // A null image is not painted but is still wrapped, so the caller can receive an ImageLink
      // with no picture.
      if(image!=null)
      c.paint(image.getGraphics());
      f.dispose();
      return new ImageLink(image,width,height,null);
  }


  /**
   *
   * @param fontNameInCempj String
   * @return String fontname in Cempj that can be used in Office Excel
   */
  public static String getFontName(String fontNameInCempj) {
    // On a miss, FontSets resolves the face at plain style and size 16 and its English font name
    // is cached; an empty resolved name is stored too but counts as a miss next time, so it is
    // resolved again.
    String excelFontName = (String) fontname.get(fontNameInCempj);
    if ( (excelFontName == null) || (excelFontName.length() == 0)) {
      excelFontName=FontSets.getFont(fontNameInCempj,Font.PLAIN, 16).getFontName(java.util.Locale.ENGLISH);
        fontname.put(fontNameInCempj, excelFontName);
    }
    return excelFontName;
  }

  /**
   * Gives the absolute page a field links to, or -1 when the field has no link communicator index,
   * the linked communicator is missing, or it has no page for the link condition.
   */
  int getPageNumber(Communicator source, DSField field) {
    int linkComm = field.getLinkComm();
    int pagenumber = -1;

    if (linkComm != -1) {
      Communicator dstcomm = source.getLinkedComm(linkComm);
      if (dstcomm != null) {
        int page = dstcomm.getLinkedPage(field.getLinkCondition());
        if (page >= 0) {
          pagenumber = getPageNumber(source, linkComm, page);

        }
      }
    }

    return pagenumber;
  }

  /**
   * Walks the communicator tree rooted at this column's communicator, adding each visited
   * communicator's page count to page until the one linked at commIndex is reached. For example,
   * page 2 with two earlier communicators of 5 and 3 pages gives 2 + 5 + 3 = 10. If the target is
   * never met, every count is added.
   */
  int getPageNumber(Communicator source, int commIndex, int page) {
    // Only when both commIndex and page are -1 is page returned unchanged.
    if (commIndex != -1 || page != -1) {
      TreeIterater Iterater = new TreeIterater(new CommNode(communicator), false);
      int pagenumber = 0;
      CommNode cn;
      Communicator dstcomm = source.getLinkedComm(commIndex);
      while ( (cn = (CommNode) Iterater.next()) != null) {
        Communicator comm = cn.getComm();
        if (comm == dstcomm) {
          return page;
        } else {
          pagenumber = comm.getPageNum();
          page = page + pagenumber;

        }
      }
      return page;
    } else {
      return page;

    }
  }


  /**
   * Builds the cell for a user-defined object. A JHyperLinkRslt becomes either a text label plus a
   * link or an image with a link, and any other result is painted by its renderer into an image.
   * Returns null when the renderer cannot be created.
   */
  Object objectCell(JRVisiableResult rslt ,int row_index,GlobalWorksheet globalSheet) {

    Object obj=null;
    boolean isEnableLink = true;
     // Links are on by default; only an EnableHyperlinkOnExcel property of false turns them off.
     if(rslt.getPropertyByName("EnableHyperlinkOnExcel")!=null)
     {
     isEnableLink=((Boolean)rslt.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue();
     }
    // Only the first of the object's hyperlinks is used.
    String  hyperLink=(isEnableLink)? ( (HtmlGeneratable)rslt ).getHyperLinks()[0]:null;

      int colspan=0;
      int rowspan=0;
      int width= ((Number)rslt.getPropertyByName("Width").getObject()).intValue();
      int height= ((Number)rslt.getPropertyByName("Height").getObject()).intValue();

     JRObjectRender objectRender = null;
      try {
           Class userClass;
           // The renderer class is named by UDORenderName. If it cannot be found, created or
           // accessed, the exception is logged and null is returned.
           userClass = Class.forName( ( (String)rslt.getPropertyByName("UDORenderName").getObject()));
           objectRender = (JRObjectRender) userClass.newInstance();
        if (objectRender != null) {
            objectRender.setProperty(rslt);
            if(rslt instanceof JHyperLinkRslt){
            Image displayImage=(Image)rslt.getPropertyByName("displayImage").getObject();
            // Without a display image, the link is written as a text label styled from the
            // object's own lower-case font properties.
            if(displayImage==null){
            String displayValue=(String)rslt.getPropertyByName("displayValue").getObject();
            String fontFace=(String)rslt.getPropertyByName("fontFace").getObject();

            int fontStyle=getFontStyle(fontFace);
            fontFace=getFontName(fontFace);
            font.setFontName(fontFace);
           if(fontStyle!=-1){
                 if((fontStyle&Font.BOLD)==Font.BOLD) //fontStyle is bold
                     font.setBoldStyle(true);
                 if((fontStyle&Font.ITALIC)==Font.ITALIC)
                     font.setItalic(true);
           }else{
                 fontStyle=0;
                 boolean bold   = ((Boolean)rslt.getPropertyByName("fontBold").getObject()).booleanValue();
                 boolean italic = ((Boolean)rslt.getPropertyByName("fontItalic").getObject()).booleanValue();
                 font.setBoldStyle(bold);
                 font.setItalic(italic);
            }
            short size = (short)(Unit.convertUnitToInch( ( (Integer)rslt.getPropertyByName("fontSize").getObject()).intValue()) * 1440);
            font.setFontHeight(size);
            // The label is underlined exactly when the link is enabled.
            if(!isEnableLink)
                font.setUnderline((byte)0);
            else
                font.setUnderline((byte)1);

            font.setColor((short)globalSheet.getColorIndex(this.foreground));
            xf.setFontIndex((short)globalSheet.getFontIndex(font));
            xf.setAtrFnt(true);
            int alignment=((Integer)rslt.getPropertyByName("alignment").getObject()).intValue();
            setAlignment(alignment);
            if(this.background!=NOJFONT)
            {
                xf.setIcvFore(globalSheet.getColorIndex(this.background));
                xf.setFls(1);       //pattern used when a back color has been specified
            } else {
                xf.setIcvBack(64);
            }
            // xfIndex is fetched after the font and fill are set, so the registered Xf includes
            // them.
            xfIndex=globalSheet.getXfIndex(xf);
            // The second element is null when links are disabled, so whoever reads the array must
            // allow a null record in it.
            obj = new Biff[] {
                new BLabel(row_index, this.index, xfIndex, displayValue, encoding),
                (isEnableLink)?new HLink( (short) row_index, (short) row_index,(short) this.index, (short) this.index, hyperLink, HLink.URL):null};
          }else{
            obj=new ImageLink(displayImage,width,height,(isEnableLink)?new HLink(hyperLink,HLink.URL):null);
          }

          }else{

            // The renderer must be an AWT Component; it is sized to the object's bounds and
            // painted into an image of the same size.
            Rectangle   r = rslt.getBounds();
            ( (Component) objectRender).setBounds(r);
            Frame f = new Frame();
            f.add( (Component) objectRender);
            f.addNotify();
            Image image= f.createImage(r.width, r.height);
            Graphics g = image.getGraphics();
            try {
              // Clipping keeps painting inside the image, and the finally block frees the graphics
              // and the frame even if paint throws.
              g.setClip(0, 0, r.width, r.height);
              ( (Component) objectRender).paint(g);
            }
            finally {
              g.dispose();
              f.dispose();
            }
            obj=new ImageLink(image,width,height,(isEnableLink)?new HLink(hyperLink,HLink.URL):null);
          }
        }
      }
      catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
          logger.error("Cannot create the object renderer", ex);
      }

       return obj;
  }

  /**
   * Builds the record for a database value according to its SQL type, using value as the shown
   * text and the field's Format property to choose an Excel format. The result starts as a Blank
   * with xf 15 and stays so when no branch replaces it.
   */
  Blank dbFieldCell(DSDBField dsdbfield,int row_index,GlobalWorksheet globalworksheet,
                    int wordwrap)
  {
      Blank blank=new Blank(row_index,index,15);
      // A null value gives a blank cell, unless there is display text, which is then written as a
      // label.
      if(dsdbfield.getValue()==null||dsdbfield.getValue().isNull())
      {
          if(value==null) {
              return blank;
          } else {
              xfIndex=globalworksheet.getXfIndex(xf);
              blank=new BLabel(row_index,this.index,xfIndex,this.value,encoding);
          }
      }
      else
      {
          try
          {
            switch(dsdbfield.getValue().getColDesc().getSqlType())
            {
              case Types.BIT:
                {
                    xfIndex=globalworksheet.getXfIndex(xf);
                {
                    // Only the texts true and false, in any case, become a boolean record with 1
                    // or 0; any other text stays a label.
                    if(this.value.equalsIgnoreCase("true")||this.value.equalsIgnoreCase("false"))
                  {
                     int value1=0;
                     if(this.value.equalsIgnoreCase("true"))value1=1;
                     blank=new BoolErr(row_index,this.index,xfIndex,(byte)value1,(byte)0);
                  }
                    else
                  {
                     blank=new BLabel(row_index,this.index,xfIndex,this.value,encoding);
                  }
                }
              break;
                }
              case Types.DECIMAL:
              case Types.TINYINT:
              case Types.NUMERIC:
              case Types.SMALLINT:
              case Types.INTEGER:
              case Types.BIGINT:
              case Types.REAL:
              case Types.FLOAT:
              case Types.DOUBLE:
                  {
                // Without a usable Format the number is written as text, so it keeps its displayed
                // form.
                String formatNumber=(String)dsdbfield.getPropertyByName("Format").getObject();
                if(formatNumber!=null)
                    formatNumber=formatNumber.trim();
                if(formatNumber==null||formatNumber.equals("")||formatNumber.equalsIgnoreCase("null"))
                {
                    xfIndex=globalworksheet.getXfIndex(xf);
                    blank=new BLabel(row_index,this.index,xfIndex,this.value,encoding);
                }
                else
                {
                    // value is replaced by its space-free form, so the fallback label and the log
                    // message show it that way.
                    value=removeSpaces(value.trim());
                    DbValueFormat reportFormat= ReportFormat.getOneFormat(dsdbfield.getValue().getColDesc().getSqlType(),
                        removeSpaces(formatNumber),locale);
                    // The report format's pattern, read with the locale's symbols, yields the
                    // positive prefix and suffix that buildFormat strips and then wraps in Excel's
                    // [$...] syntax.
                    DecimalFormat decimalFormat = new DecimalFormat(reportFormat.getPattern(), new DecimalFormatSymbols(locale));
                    String formatNumber2="";
                    try
                    {
                        String format = decimalFormat.getPositivePrefix();
                        String suffix = decimalFormat.getPositiveSuffix();
                        formatNumber2 = buildFormat(formatNumber, format, suffix);
                        // The format index is set before getXfIndex so the registered Xf carries
                        // it.
                        xf.setFormatIndex(globalworksheet.getFormatIndex(formatNumber2,encoding));
                        xfIndex=globalworksheet.getXfIndex(xf);
                        double  value1 = 0;
                        // The cell stores the number itself, not the text; if the value is not a
                        // DbNumber or any step above throws, the catch writes the text as a label
                        // instead.
                        value1=((DbNumber)dsdbfield.getValue()).doubleValue();
                        blank=new BNumber(row_index,this.index,xfIndex,value1);
                      }
                      catch(Exception ex)
                      {
                          logger.error("The number format is error, set the number value as String! Format("+formatNumber+")"+" value("+value+")"+
                                                                  " Row("+row_index+")"+" Index("+index+")"+" Type("+dsdbfield.getValue().getColDesc().getSqlType()+")");
                          blank=new BLabel(row_index,this.index,xfIndex,this.value,encoding);
                      }
                }
                break;
            }

            case Types.DATE:
              case Types.TIME:
              case Types.TIMESTAMP:
              {
                  // A missing, empty or null Format leaves blank as the plain Blank record, so the
                  // cell is written with no value.
                  String formatDateTime=(String)dsdbfield.getPropertyByName("Format").getObject();
                if(formatDateTime==null||formatDateTime.equals("")||formatDateTime.equalsIgnoreCase("null"))
                {
                    ;// do nothing
                }
                else
                {
                  String format="";
                  String formatTmp="";
                  String suffix="";
                  int flag=0;
                  int length=0;
                  length=formatDateTime.length();
                  // Five Ms are cut back to four: the text before the first MMMMM, then MMMM, then
                  // everything after the last M (character code 77). For example, dd MMMMM yyyy
                  // becomes dd MMMM yyyy.
                  flag=formatDateTime.indexOf("MMMMM");
                  String formatNumber2="";
                  if(flag>=0)
                    {
                       if(flag!=0)
                    format=formatDateTime.substring(0,flag);
                       format=format+"MMMM";
                       flag=formatDateTime.lastIndexOf(77);
                       suffix=formatDateTime.substring(flag+1,length);
                       format=format+suffix;
                       formatNumber2=format;
                     }
                else
                    formatNumber2=formatDateTime;
                // A trailing space followed by a becomes an escaped space and AM/PM, so hh:mm a
                // becomes hh:mm\ AM/PM. A format shorter than two characters makes substring throw
                // StringIndexOutOfBoundsException, which the ParseException handler does not
                // catch.
                String subStr=formatNumber2.substring(formatNumber2.length()-2);
                if(subStr.equals(" a"))
                {
                    String superFormat = formatNumber2.substring(0, formatNumber2.length() - 2)+ "\\ AM/PM";
                    xf.setFormatIndex(globalworksheet.getFormatIndex(superFormat,encoding));
                  }
                else
                    xf.setFormatIndex(globalworksheet.getFormatIndex(formatNumber2,encoding));
                 xfIndex=globalworksheet.getXfIndex(xf);
                 // The display text is parsed back with the report's pattern and locale, then
                 // stored as an Excel serial date from DateUtil.
                 SimpleDateFormat sdf =new  SimpleDateFormat(ReportFormat.getOneFormat(dsdbfield.getValue().getColDesc().getSqlType(),formatDateTime,locale).getPattern(),locale);
                 // If parsing fails, the catch below leaves the initial Blank as the result,
                 // though xf already holds the date format index.
                 Date d1 =sdf.parse(value);
                 blank=new BNumber(row_index,this.index,xfIndex,DateUtil.getExcelDate(d1));
              }
              break;
            }
            default:
            {
               xfIndex=globalworksheet.getXfIndex(xf);
               blank=new BLabel(row_index,this.index,xfIndex,this.value,encoding);
            }
          }
          }catch(ParseException e){
              //do nothing;
          }
      }
      return blank;
  }

  /**
   * Per-row entry point: no source gives a blank record, charts and pictures are returned
   * untouched for the caller to place, and other sources go through getCell.
   */
  Object getField(int row_index,GlobalWorksheet globalworksheet,int wordwrap)
  {
      Blank blank=new Blank(row_index,index,15);
      if(field==null)
          return blank;
      else if( field instanceof DSChartPlatform || (field instanceof DSPicture))
         return field;
      else if(field instanceof Vector )
      {
          // In a Vector only the first DSField, SumInfo or object of type 4096 is converted, and
          // it is replaced in place, so the stored vector itself now holds the built cell.
          Vector _field = (Vector) field;
          for(int i = 0; i < _field.size(); i++)
          {
              Object _obj = _field.elementAt(i);
              if( _obj instanceof DSField || _obj instanceof SumInfo || (_obj instanceof JRVisiableResult &&((JRVisiableResult)_obj).getObjectType()==4096 ))
              {
                 _field.setElementAt(getCell(row_index, _obj, globalworksheet, wordwrap), i);
                 break;
              }
          }
          return _field;
      }
      else
          return getCell(row_index, field, globalworksheet, wordwrap);
  }

  /**
   * Styles xf and font from the source, resolves a link for DSField sources, then builds the
   * record. Barcodes (object type 264) and objects of type 4096 return early, so no field link is
   * attached to them; otherwise a found link is returned with the cell as a two-element Biff
   * array.
   */
  Object getCell(int line_index, Object o, GlobalWorksheet globalworksheet, int wordwrap)
  {
    int pageNumber = -1;
    Object obj = null;
    HLink link = null;

    int colspan = 0;
    int rowspan = 0;
    Blank blank = new Blank(line_index, index, 15);

    // Styling must happen first, because every builder below registers xf as it stands.
    applyFieldStyle(globalworksheet, wordwrap);
    if(o instanceof DSField)
    {
        // Without a link communicator neither branch below can make a link, since the URL branch
        // also reads from it.
        if(linkCommunicator!=null){
        pageNumber = getPageNumber(linkCommunicator, (DSField) o);
        }
        else{
          pageNumber=-1;
        }
        // A resolvable page gives a BOOKMARK link to that page. Otherwise, a field with no link
        // communicator index may still get a URL link from the linked info.
        if (pageNumber != -1) {
          link = new HLink( (short) line_index, (short) line_index,
                           (short) index, (short) index,
                           Integer.toString(pageNumber), HLink.BOOKMARK); //链接到同一sheet
        }
        else if (((DSField) o).getLinkComm() == -1) {
          String linkinfo = (linkCommunicator==null)?null:linkCommunicator.getLinkedInfo( (
              (DSField)o).getLinkCondition());
            if (linkinfo != null) {
              link = new HLink( (short) line_index, (short) line_index,
                               (short) index, (short) index,
                               linkinfo, HLink.URL);
            }
          }
    }
     if (o instanceof DSDBField)
     {
      DSDBField dbfield = (DSDBField) o;
      if(dbfield.getObjectType()==264)
      {
          return barcodeCell((DSBarcode)dbfield,line_index,globalworksheet);
      }
      else
         obj=dbFieldCell(dbfield,line_index,globalworksheet,wordwrap);
     }
     else if(o instanceof SumInfo)
     {
         // A SumInfo is written from the database field it wraps, which must be a DSDBField.
         obj=dbFieldCell((DSDBField)((SumInfo)o).o,line_index,globalworksheet,wordwrap);
     }
     else if((o instanceof JRVisiableResult)&&((JRVisiableResult)o).getObjectType()==4096  )
     {
         return objectCell((JRVisiableResult)o,line_index,globalworksheet);
     }
     else
     {
         // Any other source is written as a plain label of value.
         xfIndex=globalworksheet.getXfIndex(xf);
         obj=new BLabel(line_index,this.index,xfIndex,this.value,encoding);
     }

     if(link != null)
     {
        return new Biff[] {(Biff)obj, link};
     }
     else
     {
         return obj;
     }

  }

  /**
   * Deletes every space: each pass finds the next space, counts the spaces directly after it, cuts
   * the whole run, then searches again from the same position. For example, 1 234  567 becomes
   * 1234567.
   */
  String removeSpaces(String strNumber) {
    String formatNumber2 = strNumber;
    int counts = 0;
    int position = 0;
    int j;
    while ( (position = formatNumber2.indexOf(' ', position)) != -1) {
      counts = 0;
      for (j = position + 1; j < formatNumber2.length(); j++) {
        if (formatNumber2.charAt(j) == ' ') {
          counts++;
        }
        else break;

      }
      formatNumber2 = formatNumber2.substring(0, position) + formatNumber2.substring(position + counts + 1);
    }
    return formatNumber2;
  }

  /**
   * Turns a report number format into an Excel one. The prefix and suffix are stripped when they
   * hold no minus or bracket (and, for the suffix, no percent), a 0 is forced into the digit
   * pattern, then they are put back as [$prefix] and [$suffix]. Trace with $#,###.##: stripping
   * gives #,###.##; the dot at 5 and no 0 turn the # before the dot into 0, giving #,##0.##; the
   * result is [$$]#,##0.##.
   */
  String buildFormat(String strNumber, String prefix, String suffix) {
    String formatNumber2 = strNumber;
    int posDot = 0;
    int posZero = 0;
    int posSharp = 0;


    int length1 = formatNumber2.length();
    // Cuts by length only, so it assumes the format text starts with the prefix and ends with the
    // suffix.
    if (prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1) {
      formatNumber2 = formatNumber2.substring(prefix.length(), length1);
    }
    if (suffix.length() != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1) {
      formatNumber2 = formatNumber2.substring(0, formatNumber2.length() - suffix.length());
    }
    posDot = formatNumber2.indexOf('.'); //保留小数部分的位置
    posZero = formatNumber2.indexOf('0');
    length1 = formatNumber2.length();
    // With no dot and no 0, the last # becomes 0 so at least one digit is always shown; #,###
    // becomes #,##0.
    if (posDot == -1 && posZero == -1) //整型
       {
      posSharp=formatNumber2.lastIndexOf('#');
      formatNumber2 = formatNumber2.substring(0, posSharp) + '0' + formatNumber2.substring(posSharp + 1, length1);
    }
    else if(posDot != -1 && posZero == -1) //公式全部为#的浮点型
    {
      // With a dot but no 0, the character just before the dot becomes 0; a dot at the very start
      // makes substring throw, which dbFieldCell turns into a text label.
      formatNumber2 = formatNumber2.substring(0, posDot - 1) + '0' + formatNumber2.substring(posDot, length1);
    }
    if (prefix.length() != 0 && prefix.indexOf('-') == -1 && prefix.indexOf('(') == -1) {
      formatNumber2 = "[$" + prefix + ']' + formatNumber2;
    }
    if (suffix.length() != 0 && suffix.indexOf('%') == -1 && suffix.indexOf(')') == -1) {
      formatNumber2 = formatNumber2 + "[$" + suffix + ']';
    }
    return formatNumber2;
  }
  // maps the report alignment code to the Excel horizontal/vertical alignment pair
  void setAlignment(int alignment) {
      int horizontal, vertical;

    // Codes come in rows of three: 1 to 3, 4 to 6 and 7 to 9 use vertical 0, 16 and 32 and step
    // horizontal 1, 2, 3, while codes 10 to 12 use horizontal 5. Any other code gets the same pair
    // as code 4.
    switch (alignment) {
      case 1:
        horizontal = 1;
        vertical = 0;
        break;
      case 2:
        horizontal = 2;
        vertical = 0;
        break;
      case 3:
        horizontal = 3;
        vertical = 0;
        break;
      case 4:
        horizontal = 1;
        vertical = 16;
        break;
      case 5:
        horizontal = 2;
        vertical = 16;
        break;
      case 6:
        horizontal = 3;
        vertical = 16;
        break;
      case 7:
        horizontal = 1;
        vertical = 32;
        break;
      case 8:
        horizontal = 2;
        vertical = 32;
        break;
      case 9:
        horizontal = 3;
        vertical = 32;
        break;
      case 10:
        horizontal = 5;
        vertical = 0;
        break;
      case 11:
        horizontal = 5;
        vertical = 16;
        break;
      case 12:
        horizontal = 5;
        vertical = 32;
        break;
      default:

        horizontal = 1;
        vertical = 16;
        break;
    }
    xf.setAlignment(horizontal);
    xf.setVAlignment(vertical);
  }

 /**
  * Loads the face through FontSets, then returns its TrueType style bits, or -1 when it is not a
  * TrueType face; callers treat -1 as a signal to use the Bold and Italic properties.
  */
 public static int  getFontStyle(String fontFaceCN){       //get the style of the font
   FontSets.getFont(fontFaceCN,Font.PLAIN,16);
   if(FontSets.isTrueType(fontFaceCN))
      return FontSets.getTrueTypeFontStyle(fontFaceCN);
   return -1;
 }

  static {
    // Logical Java font names and a few older names are mapped to fonts Excel has.
    fontname.put("Default", "Arial");
    fontname.put("Dialog", "Arial");
    fontname.put("SansSerif", "Arial");
    fontname.put("Serif", "Times New Roman");
    fontname.put("Monospaced", "Courier New");
    fontname.put("Helvetica", "Arial");
    fontname.put("TimesRoman", "Times New Roman");
    fontname.put("Courier", "Courier New");
    fontname.put("DialogInput", "Courier New");
    fontname.put("ZapfDingbats", "WingDings");
    // key: border width class (A thin, B medium, C thick) + report line style; value: Excel border style
    borderStyles = new Hashtable();
    // Style 0 means no border in every class; classes B and C differ only for style 1, and style 5
    // maps to 6 in all three.
    borderStyles.put("A0", new Integer(0));
    borderStyles.put("B0", new Integer(0));
    borderStyles.put("C0", new Integer(0));

    borderStyles.put("A1", new Integer(1));
    borderStyles.put("B1", new Integer(2));
    borderStyles.put("C1", new Integer(5));

    borderStyles.put("A2", new Integer(3));

    borderStyles.put("B2", new Integer(8));
    borderStyles.put("C2", new Integer(8));
    borderStyles.put("A3", new Integer(11));
    borderStyles.put("B3", new Integer(12));
    borderStyles.put("C3", new Integer(12));

    borderStyles.put("A4", new Integer(9));
    borderStyles.put("B4", new Integer(10));
    borderStyles.put("C4", new Integer(10));

    borderStyles.put("A5", new Integer(6));
    borderStyles.put("B5", new Integer(6));
    borderStyles.put("C5", new Integer(6));
  }


}
