/*
 * Shows a modal print-settings dialog that collects a page range and a printer DPI, and can print
 * a DPI calibration test page. InitControls binds the widgets that JViewResource loads from the
 * "PrintSettingDlg" layout, and InitData then fills them with defaults, so the constructor must
 * run them in that order. OK validates the range, stores printAll, fromPage, toPage and dpi, sets
 * bIsOk and disposes the dialog. Until OK has succeeded, the public getters return -1 or false, so
 * a caller can tell a cancelled dialog from a confirmed one.
 */
package jet.thinviewer.print;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.DialogLayout;
import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Properties;

import jet.JViewResource;

public class PrintSettingDlg
  extends JEditorDialog
  implements ActionListener,TextListener
{

  /**
   * Owner frame, used to load the layout, as the parent of warning boxes and for the print job.
   */
  Frame frame=null;
  DialogLayout layout;
  CheckboxGroup radioGroup;
  Checkbox radioAll;
  Checkbox radioPages;
  TextEditor fldFrom;
  TextEditor fldTo;
  Button btnTest;
  /** Choice for the printer DPI selection */
  Choice choiceLineNumber;
  Button btnOK;
  Button btnCancel;
  /** Values of DPI which are supported. */
  static int dpiValues[];
  static String dpiLabels[];

  static {
    int[] _dpis  ={ 72, 75, 150, 300, 600, 1200, 1440 };
   dpiValues=_dpis;
   String[] _dpiLabels={
     JViewResource.getMessage("TV_6"),
     JViewResource.getMessage("TV_7"),
     JViewResource.getMessage("TV_8"),
     JViewResource.getMessage("TV_9"),
     JViewResource.getMessage("TV_10"),
     JViewResource.getMessage("TV_11"),
     JViewResource.getMessage("TV_12")
   };
   dpiLabels=_dpiLabels;
  }
  /**
   * Text drawn at the start of each calibration line.
   */
  public static String strTestString=JViewResource.getMessage("TV_13");

   /**
    * Length of each calibration line in inches; at 300 DPI it becomes 3.5*300 = 1050 device units.
    */
   public static float fWidth = 3.5F;
   /**
    * Set only by a successful clickOK; every getter checks it first.
    */
   protected boolean  bIsOk=false;
   /** Values taken from the dialog when OK is clicked. */
   boolean printAll;
   /**
    * maxPage is the upper limit in clickOK's range checks.
    */
   int fromPage,
       toPage,
       dpi,
       maxPage;
   /** Prints a test page with one line per supported DPI value. */
   protected void printDPICalibrationPaper()
   {
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      // getPrintJob returns null when the user cancels the native print dialog, so nothing is
      // printed then.
      PrintJob printJob = toolkit.getPrintJob(frame,JViewResource.getMessage("TV_4"),new Properties());

      if(printJob!=null)
      {
         Graphics pg = printJob.getGraphics();

         paintDPICalibrationPaper(pg);
         // Disposing the page graphics before end() hands the finished page to the job.
         pg.dispose();
        printJob.end();
        pg=null;
      }
   }
   /**
    * click on OK
    */
   public void clickOK()
   {
      // Each failed check shows a warning and returns without setting bIsOk, so the dialog stays
      // open; e.g. with maxPage 10, a range of 3 to 12 fails the second check.
      printAll=radioAll.getState();
      if( !printAll )
      {
         try
         {
            fromPage=Integer.parseInt(fldFrom.getText());
            toPage=Integer.parseInt(fldTo.getText());
            if(fromPage<=0 || toPage<=0)
            {
              new MsgBox(frame, JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_1",String.valueOf(maxPage)),0);
              return;
            }
            if( fromPage>maxPage || toPage>maxPage )
            {
              new MsgBox(frame, JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_1",String.valueOf(maxPage)),0);
             return;
            }
            if( fromPage>toPage )
            {
              new MsgBox(frame, JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_2"),0);
             return;
            }
         }
         catch(NumberFormatException e )
         {
            new MsgBox(frame, JViewResource.getMessage("TV_WARNING"),JViewResource.getMessage("TV_3"),0);
            return;
         }
      }
      // Maps the selected label back to its value; this gives -1 if the label is not in dpiLabels.
      dpi = getDPIByItem( choiceLineNumber.getSelectedItem() );
      bIsOk=true;
      dispose();
   }
   public PrintSettingDlg(Frame frame,int defDPI,int maxPage)
   {
     this.frame=frame;
     this.dpi=defDPI;
     // -1 means the page count is unknown, so 9999 becomes the upper bound and the default "to"
     // page.
     this.maxPage=maxPage!=-1?maxPage:9999;
     InitControls();
     InitData();
   }
  protected void InitData()
  {
    radioAll.setState(true);
    fldFrom.setText("1");
    fldTo.setText(String.valueOf(maxPage));
     int ix=0;
    // The do-while assumes dpiLabels has at least one entry.
    do
    {
      choiceLineNumber.addItem(dpiLabels[ix]);
    }while( ++ix < dpiLabels.length );
    // getItemByDPI returns null when defDPI is not one of dpiValues.
    choiceLineNumber.select( getItemByDPI( dpi ) );
    }
  public int getFromPage()
  {
    if(bIsOk)
      return fromPage;
    else
      return -1;
  }

  public int getToPage()
  {
    if(bIsOk)
      return toPage;
    else
      return -1;
  }

  //ActionListener
  public void actionPerformed(ActionEvent e)
  {
    Object src=e.getSource();
    if(src==btnOK)
    {
      clickOK();
    }
    else if(src==btnCancel)
    {
      clickCancel();
    }
    else if(src==btnTest)
    {
      clickTest();
    }
  }

  /** Click on "Cancel"
   */
  public void clickCancel()
  {
    bIsOk=false;
    dispose();
  }
  /** Returns the choice label for a DPI value, or null if it is not supported. */
  protected String getItemByDPI(int iDPI)
  {
    // Linear search; e.g. 300 matches index 3 and returns dpiLabels[3].
    int ix=0;
    do
    {
      if( iDPI==(dpiValues[ix]) )
      {
        return  dpiLabels[ix];
      }
    }while( ++ix < dpiValues.length );
    return null;
  }
  /** Draws the calibration lines, each fWidth inches long at its DPI. */
  protected void  paintDPICalibrationPaper(Graphics g)
  {
    g.setFont(new Font("Courier", Font.PLAIN, 14));
    g.setColor(Color.black);
    int y = 80,
        x = 50;

    g.drawString(JViewResource.getMessage("TV_5"),x,y);

    y+=70;

    for(int i=0,count=dpiValues.length;i<count;i++)
    {
      int iDPI = dpiValues[i];
      g.drawString((i+1) + ": ",x,y);
      g.drawString(strTestString,x+30,y);
      // The length scales with the DPI value: at 72 it is (int)(3.5*72) = 252 units, at 1440 it is
      // 5040.
      g.drawLine(x+30,
                 y,
                 x+30+(int)(fWidth*iDPI),
                 y);
      y+=50;
    }
  }
  public boolean isPrintAll()
  {
    if(bIsOk)
      return printAll;
    else
      return false;
  }
  public boolean isOKClick()
  {
    return  bIsOk;
  }
  /**click TEST*/
  public void clickTest()
  {
    printDPICalibrationPaper();
  }

  //TextListener
  @Override
  public void textValueChanged(TextEvent e) {
    Object src=e.getSource();
    if(src==fldFrom ||
        src==fldTo)
    {
      radioPages.setState(true); //editing a page number selects the page range
    }
  }

  /** Calculate DPI from item of choiceLineNumber
   */
  protected int getDPIByItem(String anItem)
  {
     // Same parallel-array search as getItemByDPI, run from label to value.
     int ix=0;
    do
    {
      if( anItem.equals(dpiLabels[ix]) )
      {
        return dpiValues[ix];
      }
    }while( ++ix < dpiLabels.length );
    return -1;
  }
 /** Control Initialization */
  protected boolean InitControls()
  {
    // Components are looked up by name in the loaded layout, so each name here must match one
    // defined in that resource.
    JGUIReg creator = JViewResource.readComponent(this.getClass(),"PrintSettingDlg",frame);
    setDialog( (Dialog) creator.getRootComponent() );
    setUIResource();

    // Putting both checkboxes in one group makes them exclusive radio buttons.
    radioGroup = new CheckboxGroup();
    radioAll=(Checkbox)creator.getComponent("radioAll");
    radioAll.setCheckboxGroup( radioGroup );

    radioPages=(Checkbox)creator.getComponent("radioPages");
    radioPages.setCheckboxGroup( radioGroup );

    fldFrom=(TextEditor)creator.getComponent("fldFrom");
    fldFrom.addTextListener(this);

    fldTo=(TextEditor)creator.getComponent("fldTo");
    fldTo.addTextListener(this);

    btnTest=(Button)creator.getComponent("btnTest");
    btnTest.addActionListener(this);

    // No listener is attached; its items are added later by InitData.
    choiceLineNumber=(Choice)creator.getComponent("choiceLineNumber");

    btnOK=(Button)creator.getComponent("btnOK");
    btnOK.addActionListener(this);

    btnCancel=(Button)creator.getComponent("btnCancel");
    btnCancel.addActionListener(this);

    addExitListener();
    center();
    return true;
  }
/**get DPI value*/
  public int getDPI()
  {
    if(bIsOk)
      return dpi;
    else
      return -1;
  }
}
