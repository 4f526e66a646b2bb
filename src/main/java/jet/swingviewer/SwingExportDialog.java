/*
 * Builds a modal dialog that collects export settings for up to eight output formats and hands
 * them back to the caller through getters. A list on the left holds one CheckData entry per
 * format. Selecting an entry runs showPane, which hides the previous right-hand panel and shows
 * the one for that format. Ticking a panel's "To ..." checkbox goes through itemStateChanged,
 * which enables that panel's controls, records an isTo... flag and marks the list entry so
 * CheckRenderer can draw it as chosen. Pressing OK turns the flagged file-name fields into file
 * names through CSUtil.checkExt, sets isOk and disposes the dialog. Because show() blocks on a
 * modal dialog, the caller reads the getters after the constructor returns. Listeners and the two
 * nested PlainDocument classes share the delimiter and PDF-compression fields.
 */
package jet.swingviewer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jet.JViewResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;

/**
 *
 * Export Dialog
 *
 *
 */
public class SwingExportDialog extends JDialog implements ActionListener,ItemListener
{
    /**
     * Bit flags for setStatus. Each is a distinct power of two, so they can be combined with |;
     * for example EXPORTTOHTML|EXPORTTOPDF is 0x0C and enables the HTML and PDF controls together.
     */
    public final static int EXPORTTORESULT = 0x02;
    public final static int EXPORTTOHTML   = 0x04;
    public final static int EXPORTTOPDF    = 0x08;
    public final static int EXPORTTOTEXT   = 0x10;
    public final static int EXPORTTOPS     = 0x20;
    public final static int EXPORTTOXLS    = 0x40;
    public final static int EXPORTTORTF    = 0x80;
    public final static int EXPORTTOXML    = 0x100;

    /**
     * Created in initDialog. itemStateChanged casts its selected value to CheckData, so it relies
     * on a row being selected, and that row belongs to the panel holding the ticked checkbox.
     */
    private JList indexList=null;


    //ok and cancel
    private JButton okBtn=new JButton("OK");
    private JButton cancelBtn=new JButton("Cancel");

    //for result
    private JLabel  resultLabel1=new JLabel("Result File Name:");
    private JTextField resultResultFileName=new JTextField();
    private JCheckBox  toRs=new JCheckBox("To Result File");

    //for xml
    private JLabel  xmlLabel1=new JLabel("XML File Name:");
    private JLabel xmlLabel2=new JLabel("Base xsd:");
    private JTextField xmlBaseXsd=new JTextField();
    private JCheckBox xmlOnlyData=new JCheckBox("Only Data");
    private JTextField  xmlXMLFileName=new JTextField();
    private JCheckBox   toXML=new JCheckBox("To XML");
    //for xls
    private JLabel  xlsLabel1=new JLabel("XLS File Name:");
    private JLabel  xlsLabel2=new JLabel("Word Wrap:");
    JCheckBox  xlsExcel2000=new JCheckBox("Excel 2000");
    JCheckBox  xlsHasShapes=new JCheckBox("Has Shapes");


    private JComboBox    xlsWordWrap=new JComboBox();
    private JTextField  xlsXLSFileName=new JTextField();
    private JCheckBox   toXls=new JCheckBox("To Xls");

    //for html
    private JLabel       htmlLabel1=new JLabel("HTML File Name:");
    private JLabel       htmlLabel2=new JLabel("Browser:");
    private JLabel       htmlLabel3=new JLabel("Text Overflow:");
    private JLabel       htmlLabel4=new JLabel("Resolution:");
    private JCheckBox    htmlNoMargin=new JCheckBox("No Margin");
    private JComboBox    htmlBrowser=new JComboBox();
    private JCheckBox    htmlAbsolute=new JCheckBox("Absolute");
    private JComboBox    htmlTextOverflow=new JComboBox();
    private JCheckBox    htmlChartApplet=new JCheckBox("Chart Applet");
    JCheckBox    htmlHyperlink=new JCheckBox("Hyperlink");
    private JCheckBox    htmlDrilldownFile=new JCheckBox("Drilldown File");
    JCheckBox    htmlSingleFile=new JCheckBox("Single File");
    private JTextField  htmlResolution=new JTextField();
    JCheckBox    htmlPageNumber=new JCheckBox("Page Number");
    private JTextField  htmlHTMLFileName=new JTextField();
    private JCheckBox   toHtml=new JCheckBox("To Html");

    //for pdf
    private JLabel   pdfLabel1=new JLabel("PDF File Name:");
    private JRadioButton  pdfStandardMode=new JRadioButton("Standard Mode");
    JTextField     txtImgQuality=new JTextField();
    JLabel pdfLabel2= new JLabel("%");
    private JCheckBox  pdfNoMargin=new JCheckBox("No Margin");
    private JRadioButton  pdfSimPrintingMode=new JRadioButton("Sim Printing Mode");
    private JCheckBox  pdfCompressImage=new JCheckBox("Compress Image");
    JSlider      pdfSlider1=new JSlider();
    private JCheckBox  pdfTOC=new JCheckBox("TOC");
    private JCheckBox  pdfDrilldown=new JCheckBox("Drilldown");
    private JTextField  pdfPDFFileName=new JTextField();
    private JCheckBox  toPdf=new JCheckBox("To PDF");

    //for PS
    private JLabel       psLabel1=new JLabel("PS File Name:");
    private JCheckBox    psNoMargin=new JCheckBox("No Margin");
    private JTextField  psPSFileName=new JTextField();
    private JCheckBox   toPS=new JCheckBox("To Post Script");


    //for text
    private JCheckBox    toText=new JCheckBox("To Text");
    private JLabel       textLabel1=new JLabel("Text File Name:");
    private JLabel       textLabel2=new JLabel("Resolution:");
    private JLabel       textLabel3=new JLabel("Horizontal Density:");
    private JLabel       textLabel4=new JLabel("Vertical Density:");
    private JLabel       textLabel5=new JLabel("Format:");
    JLabel       textLabel6=new JLabel("Delimiter:");
    JComboBox     textFormat=new JComboBox();
    JTextField    textDelimiter=new JTextField();
    private JTextField  textTextFileName=new JTextField();
    private JComboBox    textResolution=new JComboBox();
    private JCheckBox    textHeaderandFooter=new JCheckBox("Header and Footer");
    private JCheckBox    textStandardDataFormat=new JCheckBox("Standard Data Format");
    private JCheckBox    textUserDefineDensity=new JCheckBox("User Define Density");
    private JCheckBox    textKeepQuoteMark=new JCheckBox("Keep Quote Mark");
    private JCheckBox    textCompress=new JCheckBox("Compress");
    private JTextField  textHorizontalDensity=new JTextField();
    private JTextField  textVerticalDensity=new JTextField();
    private JCheckBox    textRepeatColumn=new JCheckBox("Repeat Column");
    private JCheckBox    textWindows=new JCheckBox("End-of-line in Windows Convention");
    private JPanel       unStandardPane=new JPanel();
    private JPanel       standardPane=new JPanel();
    //for rtf
    private JLabel   rtfLabel1=new JLabel("RTF File Name:");
    private JCheckBox  rtfNoMargin=new JCheckBox("No Margin");
    private JTextField  rtfRTFFileName=new JTextField();
    private JCheckBox  toRtf=new JCheckBox("To Rtf");

    /**
     * The eight file names stay null until OK runs setExportFileName; after that a name is
     * non-null only for a format whose isTo... flag was set. Cancel leaves all of them null.
     */
    private String rstFileName;
    private String htmlFileName;
    private String pdfFileName;
    private String textFileName;
    private String psFileName;
    private String xlsFileName;
    private String rtfFileName;
    private ButtonGroup  group1 = new ButtonGroup();

    private String xmlFileName;
    /**
     * Becomes true only when OK is pressed; the caller checks it after the modal dialog closes.
     */
    private boolean isOk;

    /**
     * Package-private so DelimiterDocument can write it directly. The constructor starts it at
     * ','; the textFormat listener sets ',', tab or ';'; the custom field replaces it with
     * whatever single character it accepts.
     */
    char delimiter;
    /**
     * bPdf follows the last setPdfStatus call and bCompressImage follows the Compress Image
     * checkbox. The slider, quality field and "%" label are enabled only while both are true.
     */
    boolean bPdf;
    boolean bCompressImage;
    /**
     * Either the slider value or -1, written by the compression listeners; isPdfCompressImage
     * reads the slider directly and does not use this field.
     */
    int isCompress;
    //state
    private boolean isToResultFile=false;
    private boolean isToHtml=false;
    private boolean isToPdf=false;
    private boolean isToText=false;
    private boolean isToPS=false;
    private boolean isToXls=false;
    private boolean isToRtf=false;
    private boolean isToXML=false;

    private JPanel resultPane;
    private JPanel htmlPane;
    private JPanel pdfPane;
    private JPanel textPane;
    private JPanel psPane;
    private JPanel xlsPane;
    private JPanel rtfPane;
    private JPanel xmlPane;

    /**
     * Null until the first showPane call, which then treats the text panel as the one currently
     * shown, since it is the only panel left visible at build time.
     */
    private JPanel lastVisiblePane;


    /**
     * Reads the checkbox directly, so the value holds at any time, not only after OK.
     */
    public boolean isSingleFile(){
        return htmlSingleFile.isSelected();
    }
    /**
     * Every format panel uses a null layout and the same bounds (134,0,410,364), so all of them
     * sit on top of each other to the right of the 134-pixel-wide list. showPane keeps only one
     * visible, which is why each builder except the text one hides its panel before returning.
     */
    private JPanel initResultPane(){
        JPanel pane=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);
        toRs.setBounds(12,12,180,20);
        separator.setBounds(0,37,410,2);
        resultLabel1.setBounds(12,52,105,20);
        resultResultFileName.setBounds(121,52,270,20);

        pane.add(toRs);
        pane.add(separator);
        pane.add(resultLabel1);
        pane.add(resultResultFileName);
        pane.setVisible(false);
        return pane;
    }
    private JPanel initPSPane(){
        JPanel pane=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);

        toPS.setBounds(12,12,180,20);

        separator.setBounds(0,37,410,2);
        psLabel1.setBounds(12,52,98,20);
        psPSFileName.setBounds(121,52,270,20);
        psNoMargin.setBounds(121,83,140,20);


        pane.add(toPS);
        pane.add(separator);
        pane.add(psLabel1);
        pane.add(psPSFileName);
        pane.add(psNoMargin);
        pane.setVisible(false);
        return pane;
    }

    /**
     * Whether columns are repeated in standard-format text export.
     */
    public boolean doRepeat(){
        return textRepeatColumn.isSelected();
    }
    /**
     * One handler for the eight "To ..." checkboxes and the two text-mode checkboxes. For a format
     * checkbox it does four things in order: enables or disables that panel's controls, stores the
     * state in the matching isTo... flag, copies it into the selected list entry's CheckData, and
     * repaints the list so the renderer redraws the entry. A checkbox can only be clicked while
     * its panel is shown, and that panel is shown only for the selected entry, so the selected
     * entry is the right one to update.
     */
    public void itemStateChanged(ItemEvent ie){
        Object event=ie.getSource();
        if(event instanceof JCheckBox){
            JCheckBox checkBox=(JCheckBox)event;
            if(checkBox==toText){
                setTextStatus(checkBox.isSelected());
                isToText=checkBox.isSelected();
                // getSelectedValue is null if the list has no selection; the cast and setSelected
                // then depend on a row still being selected.
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==toRs){
                setRstStatus(checkBox.isSelected());
                isToResultFile=checkBox.isSelected();
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==toHtml){
                setHtmlStatus(checkBox.isSelected());
                isToHtml=checkBox.isSelected();
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==toPdf){
                setPdfStatus(checkBox.isSelected());
                isToPdf=checkBox.isSelected();
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==toPS){
                setPsStatus(checkBox.isSelected());
                isToPS=checkBox.isSelected();
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==toXls){
                setXlsStatus(checkBox.isSelected());
                isToXls=checkBox.isSelected();
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==toRtf){
                setRtfStatus(checkBox.isSelected());
                isToRtf=checkBox.isSelected();
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==toXML){
                setXMLStatus(checkBox.isSelected());
                isToXML=checkBox.isSelected();
                CheckData data=(CheckData)indexList.getSelectedValue();
                data.setSelected(checkBox.isSelected());
                indexList.repaint();
            }
            else if(checkBox==textStandardDataFormat){
                // bSelected always equals textStandardDataFormat.isSelected(). In standard mode
                // the standard sub-panel is shown and the unstandard one hidden; switching in
                // ticks Keep Quote Mark and Header and Footer, and switching out clears them.
                boolean bSelected=true;
                if (textStandardDataFormat.isSelected()) {
                    bSelected=true;
                }else{
                    bSelected=false;
                }
                standardPane.setVisible(bSelected);
                unStandardPane.setVisible(!bSelected);
                textRepeatColumn.setEnabled(bSelected);
                textKeepQuoteMark.setEnabled(bSelected);
                textKeepQuoteMark.setSelected(bSelected);
                textHeaderandFooter.setEnabled(bSelected);
                textHeaderandFooter.setSelected(bSelected);
                textLabel5.setEnabled(bSelected);
                textFormat.setEnabled(bSelected);

                textLabel6.setEnabled(bSelected);
                textDelimiter.setEnabled(bSelected);
                if(bSelected){
                    if(textFormat.getSelectedIndex()==2){
                        textDelimiter.setEnabled(true);
                        textLabel6.setEnabled(true);
                    }
                    else{
                        textDelimiter.setEnabled(false);
                        textLabel6.setEnabled(false);
                    }
                }

                // User-defined density is offered only in unstandard mode. The density fields
                // themselves are not touched here.
                textUserDefineDensity.setEnabled(!bSelected);
            }
            else if(checkBox==textUserDefineDensity){
                // Clearing both fields before toggling means getCharHeight and getCharWidth return
                // -1 until new numbers are typed, because parsing "" fails. For example, a field
                // holding "12" is wiped when the box is unticked and ticked again.
                textHorizontalDensity.setText("");
                textVerticalDensity.setText("");
                boolean bSelected=checkBox.isSelected();
                textLabel3.setEnabled(bSelected);
                textLabel4.setEnabled(bSelected);
                textHorizontalDensity.setEnabled(bSelected);
                textVerticalDensity.setEnabled(bSelected);
            }
        }
    }

    /**
     * Read straight from the HTML panel's checkbox.
     */
    public boolean isHtmlNoMargin(){
        return htmlNoMargin.isSelected();
    }
    public boolean isPdfNoMargin(){
        return pdfNoMargin.isSelected();
    }
    public boolean isPsNoMargin(){
        return psNoMargin.isSelected();
    }
    /**
     * Null unless OK was pressed with the result-file export ticked.
     */
    public String getRstFileName() {
        return rstFileName;
    }
    public String getTextFileName(){
        return textFileName;
    }
    public String getRtfFileName(){
        return rtfFileName;
    }
    public String getXMLFileName(){
        return xmlFileName;
    }
    /**
     * Called only from the OK branch of actionPerformed. It first resets all eight names to null,
     * so a format unticked before OK yields null even if its field still holds text. Each chosen
     * format's field text is then passed to CSUtil.checkExt with that format's extension. For
     * example, with HTML and PDF ticked, only htmlFileName and pdfFileName end up non-null.
     */
    private void setExportFileName(){
        rstFileName=null;
        htmlFileName=null;
        pdfFileName=null;
        textFileName=null;
        psFileName=null;
        xlsFileName=null;
        rtfFileName=null;
        xmlFileName=null;
        if(isToResultFile){
            rstFileName=CSUtil.checkExt(resultResultFileName.getText(),"rst");
        }
        if(isToHtml){
            htmlFileName=CSUtil.checkExt(htmlHTMLFileName.getText(),"html");
        }
        if(isToPdf){
            pdfFileName=CSUtil.checkExt(pdfPDFFileName.getText(),"pdf");
        }
        if(isToText){
            textFileName=CSUtil.checkExt(textTextFileName.getText(),"txt");
        }
        if(isToPS){
            psFileName=CSUtil.checkExt(psPSFileName.getText(),"ps");
        }
        if(isToXls){
            xlsFileName=CSUtil.checkExt(xlsXLSFileName.getText(),"xls");
        }
        if(isToRtf){
            rtfFileName=CSUtil.checkExt(rtfRTFFileName.getText(),"rtf");
        }
        if(isToXML){
            xmlFileName=CSUtil.checkExt(xmlXMLFileName.getText(),"xml");
        }
    }
    /**
     * The combo is filled only with "-1", "72", "76", "96" and "120" and is not made editable, so
     * the parse gets one of those strings; choosing "96" returns 96.
     */
    public int getResolution() {
        return Integer.parseInt((String)textResolution.getSelectedItem());
    }
    /**
     * The labels here must match exactly the strings that showPane compares with equals. An entry
     * whose label has no match there would hide the current panel and show none.
     */
    private JList initIndexList(){
        Object[] items =
        {
            new CheckData("Text"),
            new CheckData("Result File"),
            new CheckData("HTML"),
            new CheckData("PDF"),
            new CheckData("Post Script"),
            new CheckData("XLS"),
            new CheckData("RTF"),
            new CheckData("XML")
        };

        // Create a list that displays the export types
        JList list = new JList(items);
        // The selection is set before the listener is attached, so building the list does not call
        // showPane. The text panel is already visible, which matches entry 0.
        list.setSelectedIndex(0);
        // Single selection keeps one panel shown and one CheckData targeted by itemStateChanged.
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent evt){
                // Ignores the intermediate events fired while a selection is still changing, so
                // showPane runs once per final choice.
                if(!evt.getValueIsAdjusting()){
                    JList source=(JList)evt.getSource();
                    CheckData data=(CheckData)source.getSelectedValue();
                    showPane(data.getLabel());
                }
            }
        });
        // CheckRenderer draws each CheckData, including the selected state that itemStateChanged
        // sets.
        list.setCellRenderer(new CheckRenderer());
        return list;
    }
    /**
     * Constant false; no dialog control affects it.
     */
    public boolean isDhtml(){

        return false;
    }
    /**
     * Applies a combination of EXPORTTO... bits to the panels' enabled state only. For example,
     * 0x14 (EXPORTTOHTML|EXPORTTOTEXT) enables the HTML and text controls and disables the other
     * six. It neither ticks the "To ..." checkboxes nor sets the isTo... flags.
     */
    public void setStatus(int status){
        setRstStatus((status&EXPORTTORESULT)!=0);
        setHtmlStatus((status&EXPORTTOHTML)!=0);
        setPdfStatus((status&EXPORTTOPDF)!=0);
        setTextStatus((status&EXPORTTOTEXT)!=0);
        setPsStatus((status&EXPORTTOPS)!=0);
        setXlsStatus((status&EXPORTTOXLS)!=0);
        setRtfStatus((status&EXPORTTORTF)!=0);
        setXMLStatus((status&EXPORTTOXML)!=0);

    }
    /**
     * Index into the combo filled in initHtmlPane: 0 for "VISIBLE", 1 for "HIDDEN".
     */
    public int getOverflow(){
        return htmlTextOverflow.getSelectedIndex();
    }

    /**
     * setHtmlStatus and the Single File listener force this box on or off together with Single
     * File.
     */
    public boolean isShowHyperlink(){
        return htmlHyperlink.isSelected();
    }
    /**
     * The inverse of the Standard Data Format checkbox: true means unstandard mode.
     */
    public boolean isNormalText(){
        if(textStandardDataFormat.isSelected()){
            return false;
        }
        return true;
    }
    /**
     * Reads the Compress checkbox of the text panel.
     */
    public boolean bTxtCompress(){
        return textCompress.isSelected();
    }
    /**
     * Derives the text panel's enabled state from the export flag and the current mode. Controls
     * shared by both modes follow status alone. Standard-only controls follow status together with
     * the standard checkbox. The density fields follow whether User Define Density is both enabled
     * and ticked.
     */
    private void setTextStatus(boolean status){
        textLabel1.setEnabled(status);
        textTextFileName.setEnabled(status);
        textStandardDataFormat.setEnabled(status);
        textUserDefineDensity.setEnabled(status&&!textStandardDataFormat.isSelected());
        textCompress.setEnabled(status);
        textResolution.setEnabled(status);
        textLabel2.setEnabled(status);
        textTextFileName.requestFocus();
        boolean standardStatus;
        // The non-short-circuit & on two booleans gives the same result as && here, because both
        // sides are plain reads.
        standardStatus=status&textStandardDataFormat.isSelected();

        textRepeatColumn.setEnabled(standardStatus);
        // Keep Quote Mark and Header and Footer are set to the same value as their enabled state.
        // Enabling text export in standard mode ticks them, and disabling export clears them.
        textKeepQuoteMark.setSelected(standardStatus);
        textKeepQuoteMark.setEnabled(standardStatus);
        textHeaderandFooter.setEnabled(standardStatus);
        textHeaderandFooter.setSelected(standardStatus);
        // The Windows end-of-line box is ticked every time text export is enabled, replacing any
        // earlier choice.
        textWindows.setEnabled(status);
        textWindows.setSelected(status);
//end-of-line in windows
        textLabel5.setEnabled(standardStatus);
        textFormat.setEnabled(standardStatus);
        // The delimiter field is decided only when the standard controls are active. It is enabled
        // only for the Custom format at index 2.
        if(standardStatus){
            if(textFormat.getSelectedIndex()==2){
                textDelimiter.setEnabled(true);
                textLabel6.setEnabled(true);
            }
            else{
                textDelimiter.setEnabled(false);
                textLabel6.setEnabled(false);
            }
        }
        boolean unStandardStatus;
        // For example, with text export on, standard mode off and User Define Density ticked, both
        // density fields and their labels become enabled.
        unStandardStatus=textUserDefineDensity.isEnabled()&&textUserDefineDensity.isSelected();
        textHorizontalDensity.setEnabled(unStandardStatus);
        textVerticalDensity.setEnabled(unStandardStatus);
        textLabel3.setEnabled(unStandardStatus);
        textLabel4.setEnabled(unStandardStatus);

    }
    /**
     * Enables or disables the XML panel's controls. Focus moves to the file-name field only when
     * enabling.
     */
    private void setXMLStatus(boolean status){
        xmlOnlyData.setEnabled(status);
        xmlLabel1.setEnabled(status);
        xmlXMLFileName.setEnabled(status);
        xmlLabel2.setEnabled(status);
        xmlBaseXsd.setEnabled(status);
        if(status){
            xmlXMLFileName.requestFocus();
        }
    }
    /**
     * Same pattern for the RTF panel: controls follow status, and focus goes to the file name when
     * enabling.
     */
    private void setRtfStatus(boolean status){
        rtfLabel1.setEnabled(status);
        rtfRTFFileName.setEnabled(status);
        rtfNoMargin.setEnabled(status);
        if(status){
            rtfRTFFileName.requestFocus();
        }
    }
    /**
     * Only the result file's label and name field are switched; the checkbox itself stays usable.
     */
    private void setRstStatus(boolean status){
        resultResultFileName.setEnabled(status);
        resultLabel1.setEnabled(status);
        if(status){
            resultResultFileName.requestFocus();
        }
    }
    /**
     * Returns the selected index, which follows the order of APIConst.WordWrapID used to fill the
     * combo.
     */
    public int isXlsWordWrap(){
        return xlsWordWrap.getSelectedIndex();
    }
    public boolean isChartApplet(){
        return htmlChartApplet.isSelected();
    }

    /**
     * Hides the previously shown panel before showing the one for label. For example, going from
     * "Text" to "PDF" hides textPane and shows pdfPane, which becomes lastVisiblePane. A label
     * matching none of the eight strings leaves every panel hidden and lastVisiblePane unchanged.
     */
    void showPane(String label){
        if(lastVisiblePane==null)
            lastVisiblePane=textPane;
        lastVisiblePane.setVisible(false);
        if(label.equals("Text")){
            textPane.setVisible(true);
            lastVisiblePane=textPane;
        }
        else if(label.equals("Result File")){
            resultPane.setVisible(true);
            lastVisiblePane=resultPane;
        }
        else if(label.equals("HTML")){
            htmlPane.setVisible(true);
            lastVisiblePane=htmlPane;
        }
        else if(label.equals("PDF")){
            pdfPane.setVisible(true);
            lastVisiblePane=pdfPane;
        }
        else if (label.equals("Post Script")){
            psPane.setVisible(true);
            lastVisiblePane=psPane;
        }
        else if (label.equals("XLS")){
            xlsPane.setVisible(true);
            lastVisiblePane=xlsPane;
        }
        else if (label.equals("RTF")){
            rtfPane.setVisible(true);
            lastVisiblePane=rtfPane;
        }
        else if (label.equals("XML")){
            xmlPane.setVisible(true);
            lastVisiblePane=xmlPane;
        }
    }
    /**
     * Builds the only panel not hidden at creation, so it shows first, in line with list entry 0.
     * The standard and unstandard sub-panels share the origin (121,189) and overlap; standardPane
     * starts hidden because Standard Data Format starts unticked, and itemStateChanged keeps only
     * one of the two visible after that.
     */
    private JPanel initTextPane(){
        JPanel pane=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);
        toText.setBounds(12,12,180,20);
        separator.setBounds(0,37,410,2);
        textLabel1.setBounds(12,52,98,20);
        textTextFileName.setBounds(121,52,270,20);
        textLabel2.setBounds(12,83,98,20);
        // Items are strings so getResolution can parse the selection with Integer.parseInt.
        textResolution.addItem("-1");
        textResolution.addItem("72");
        textResolution.addItem("76");
        textResolution.addItem("96");
        textResolution.addItem("120");
        textResolution.setBounds(121,83,120,20);
        textCompress.setBounds(121,114,180,20);
        textWindows.setBounds(121,137,240,20);
        textStandardDataFormat.setBounds(121,160,180,20);
        unStandardPane.setBorder(BorderFactory.createTitledBorder(" Unstandard "));
        unStandardPane.setBounds(121,189,250,120);
        unStandardPane.setLayout(null);
        textUserDefineDensity.setBounds(11,23,180,20);
        textLabel3.setBounds(12,46,110,20);
        textLabel4.setBounds(12,77,110,20);
        textHorizontalDensity.setBounds(131,46,60,20);
        textVerticalDensity.setBounds(131,77,60,20);
        standardPane.setBorder(BorderFactory.createTitledBorder(" Standard "));
        standardPane.setBounds(121,189,250,170);
        standardPane.setLayout(null);
        textRepeatColumn.setBounds(11,23,150,20);
        textHeaderandFooter.setBounds(11,46,150,20);
        textKeepQuoteMark.setBounds(11,69,150,20);
        textLabel5.setBounds(12,98,60,20);
        textLabel6.setBounds(12,129,60,20);
        // The three format entries are read through JViewResource in this fixed order. Index 2 is
        // the custom-delimiter case, both here and in itemStateChanged and setTextStatus.
        textFormat.addItem(JViewResource.getDlgText("ExportDialog","CSVDelim"));
        textFormat.addItem(JViewResource.getDlgText("ExportDialog","TabDelim"));
        textFormat.addItem(JViewResource.getDlgText("ExportDialog","CustomDelim"));
        textFormat.setBounds(76,98,140,20);
        textDelimiter.setBounds(76,129,140,20);

        // DelimiterDocument limits the field to one character and writes the accepted character
        // into delimiter as it is typed.
        textDelimiter.setDocument(new DelimiterDocument(this));

        pane.add(toText);
        pane.add(separator);
        pane.add(textLabel1);
        pane.add(textTextFileName);
        pane.add(textLabel2);
        pane.add(textResolution);
        pane.add(textCompress);
        pane.add(textWindows);
        pane.add(textStandardDataFormat);
        pane.add(unStandardPane);
        unStandardPane.add(textUserDefineDensity);
        unStandardPane.add(textLabel3);
        unStandardPane.add(textLabel4);
        unStandardPane.add(textHorizontalDensity);
        unStandardPane.add(textVerticalDensity);
        pane.add(standardPane);
        standardPane.add(textRepeatColumn);
        standardPane.add(textHeaderandFooter);
        standardPane.add(textKeepQuoteMark);
        standardPane.add(textLabel5);
        standardPane.add(textLabel6);
        standardPane.add(textFormat);
        standardPane.add(textDelimiter);
        standardPane.setVisible(false);

        // A combo fires item events both for the deselected and the selected entry. Each run reads
        // the current index, so the final state is the same either way.
        textFormat.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ie){
                int index=textFormat.getSelectedIndex();
                if(index==2){
                    // Choosing Custom seeds the field with ';'. setText clears the field first, so
                    // DelimiterDocument then sees an empty document and a single non-quote
                    // character, accepts it and writes ';' to delimiter again.
                    delimiter=';';
                    textDelimiter.setText(delimiter+"");
                    textDelimiter.selectAll();
                    textDelimiter.setEnabled(true);
                    textDelimiter.setEnabled(true);
                    textLabel6.setEnabled(true);
                }
                else{
                    // Only indices 0 and 1 reach here: 0 gives a comma and 1 gives a tab. The
                    // custom field is emptied and disabled.
                    delimiter=index==0?',':'\t';
                    textDelimiter.setText("");
                    textDelimiter.setEnabled(false);
                    textLabel6.setEnabled(false);
                }
            }
        });
        return pane;
    }

    /**
     * RTF panel in the same fixed layout as the others, hidden until its list entry is chosen.
     */
    private JPanel initRtfPane(){
        JPanel pane=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);

        separator.setBounds(0,37,410,2);
        toRtf.setBounds(12,12,180,20);
        rtfLabel1.setBounds(12,52,98,20);
        rtfRTFFileName.setBounds(121,52,270,20);
        rtfNoMargin.setBounds(121,83,140,20);

        pane.add(toRtf);
        pane.add(rtfLabel1);
        pane.add(rtfRTFFileName);
        pane.add(rtfNoMargin);
        pane.add(separator);
        pane.setVisible(false);
        return pane;
    }
    /**
     * XML panel with the file name, base XSD text and Only Data option, hidden until selected.
     */
    private JPanel initXMLPane(){
        JPanel pane=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);

        toXML.setBounds(12,12,180,20);
        separator.setBounds(0,37,410,2);
        xmlLabel1.setBounds(12,52,98,20);
        xmlXMLFileName.setBounds(121,52,270,20);
        xmlLabel2.setBounds(12,83,98,20);
        xmlBaseXsd.setBounds(121,83,270,20);
        xmlOnlyData.setBounds(121,114,120,20);

        pane.add(toXML);
        pane.add(xmlLabel1);
        pane.add(xmlXMLFileName);
        pane.add(xmlLabel2);
        pane.add(xmlBaseXsd);
        pane.add(xmlOnlyData);
        pane.add(separator);
        pane.setVisible(false);
        return pane;
    }

    /**
     * Reads the os.name system property; it returns false when the property is absent and
     * otherwise checks the "Windows" prefix.
     */
    public boolean isWindows(){
        String osName=System.getProperty("os.name");
        if(osName==null)
            return false;
        return osName.startsWith("Windows");

    }


    //Initialize all Pane
    private void initPanes(){
        // All eight panels must exist before initDialog adds them, calls disableAll, and before
        // showPane is used.
        resultPane=initResultPane();
        htmlPane=initHtmlPane();
        pdfPane=initPDFPane();
        textPane=initTextPane();
        psPane=initPSPane();
        xlsPane=initXLSPane();
        rtfPane=initRtfPane();
        xmlPane=initXMLPane();
    }
    /**
     * Returns the slider value when Compress Image is ticked, otherwise -1. The slider keeps
     * JSlider's default 0-100 range and starts at 20, so ticking the box without moving the slider
     * returns 20.
     */
    public int isPdfCompressImage(){
        if(pdfCompressImage.isSelected())
            return pdfSlider1.getValue();
        else
            return -1;
    }

    public boolean isDrilldownPdf(){
        return pdfDrilldown.isSelected();
    }
    public boolean isTocPdf(){
        return pdfTOC.isSelected();
    }
    /**
     * ',' unless changed by the format combo or the custom delimiter field.
     */
    public char getDelimiter(){

        return delimiter;
    }


    /**
     * Puts every format panel into its disabled state, so nothing is editable until a "To ..."
     * checkbox is ticked.
     */
    private void disableAll(){
        setTextStatus(false);
        setRstStatus(false);
        setHtmlStatus(false);
        setPdfStatus(false);
        setPsStatus(false);
        setXlsStatus(false);
        setRtfStatus(false);
        setXMLStatus(false);

    }
    /**
     * Only reads a number when User Define Density is ticked. This getter reads the horizontal
     * density field, so "12" gives 12, while "", "abc" or an unticked box give -1.
     */
    public int getCharHeight(){
        if(textUserDefineDensity.isSelected()){
            try{
                return Integer.parseInt(textHorizontalDensity.getText());
            }
            catch(Exception e){
                return -1;
            }
        }
        else {
            return -1;
        }
    }

    /**
     * Forced on or off by mode changes in itemStateChanged and setTextStatus, so it may not
     * reflect an earlier user choice.
     */
    public boolean isQuoteMark(){
        return textKeepQuoteMark.isSelected();
    }

    public boolean isShowPageNumber(){
        return htmlPageNumber.isSelected();
    }
    public boolean isExcel2000(){
        return xlsExcel2000.isSelected();
    }

    public boolean isPdfSimPrintMode(){
        return pdfSimPrintingMode.isSelected();
    }
    public boolean isDataOnly(){
        return xmlOnlyData.isSelected();
    }
    public int getBrowser(){
        return htmlBrowser.getSelectedIndex();
    }


    public boolean getAbsolute(){
        return htmlAbsolute.isSelected();
    }

    /**
     * OK sets isOk and computes the file names before dispose, so everything is in place when the
     * modal show returns in the constructor. Cancel only disposes: isOk stays false and every file
     * name stays null.
     */
    public void actionPerformed(ActionEvent event){
        Object obj=event.getSource();
        if(obj==okBtn){
            isOk=true;

            setExportFileName();
            dispose();
        }else if(obj==cancelBtn){
             dispose();
        }
    }
    /**
     * Like Keep Quote Mark, this box is forced by mode switches.
     */
    public boolean hasHeadFoot(){
        return textHeaderandFooter.isSelected();
    }

    public String getPsFileName(){
        return psFileName;
    }
    public String getXlsFileName(){
        return xlsFileName;
    }
    public String getHtmlFileName(){
        return htmlFileName;
    }


    /**
     * Constant false; no dialog control affects it.
     */
    public boolean isGifTrans(){
        return false;
    }
    public String getPdfFileName(){
        return pdfFileName;
    }
    public boolean isRtfNoMargin(){
        return rtfNoMargin.isSelected();
    }
    /**
     * The order here matters. Panels are built first, then placed in a null-layout content pane
     * together with the list and buttons. disableAll runs before any listener is attached, and the
     * PDF mode radio buttons are grouped at the end with Standard Mode selected.
     */
    private void initDialog()
    {

        setTitle("Export Dialog");

        //Init all pane
        initPanes();

        JSeparator separator=new JSeparator();
        setResizable(false);
        // The 550x440 window has the 134-wide list and the panels above y=370, and the separator
        // and OK/Cancel row below it.
        setBounds(100,100,550,440);
        separator.setBounds(0,370,550,2);
        JPanel buttonPane=new JPanel();
        buttonPane.setBounds(200,370,260,40);
        buttonPane.setLayout(new FlowLayout());
        buttonPane.add(okBtn);
        buttonPane.add(new JLabel("  "));
        buttonPane.add(cancelBtn);

        //设置布局
        getContentPane().setLayout(null);

        //添加 面板
        getContentPane().add(textPane);
        // The panels are added in this order but overlap; visibility, not z-order, decides which
        // one is seen.
        getContentPane().add(resultPane);
        getContentPane().add(htmlPane);
        getContentPane().add(pdfPane);
        getContentPane().add(psPane);
        getContentPane().add(xlsPane);
        getContentPane().add(rtfPane);
        getContentPane().add(xmlPane);
        //构造左边的Index 窗口
        indexList=initIndexList();
        JScrollPane listPane=new JScrollPane(indexList);
        listPane.setBorder(BorderFactory.createLoweredBevelBorder());
        listPane.setBounds(0,0,134,365);
        getContentPane().add(listPane);
        getContentPane().add(separator);
        getContentPane().add(buttonPane);
        //disable some item
        disableAll();

        // Both buttons are routed to actionPerformed, which tells them apart by identity.
        okBtn.addActionListener(this);
        cancelBtn.addActionListener(this);
        // The two text-mode checkboxes and all eight "To ..." checkboxes share itemStateChanged.
        textStandardDataFormat.addItemListener(this);
        textUserDefineDensity.addItemListener(this);
        toText.addItemListener(this);
        toRs.addItemListener(this);
        toHtml.addItemListener(this);
        toPdf.addItemListener(this);
        toPS.addItemListener(this);
        toXls.addItemListener(this);
        toRtf.addItemListener(this);
        toXML.addItemListener(this);
        // The ButtonGroup makes the two PDF modes mutually exclusive; Standard Mode is the initial
        // choice.
        group1.add(pdfSimPrintingMode);
        pdfSimPrintingMode.setSelected(false);
        group1.add(pdfStandardMode);
        pdfStandardMode.setSelected(true);
    }
    /**
     * Same rule as getCharHeight, but it reads the vertical density field: a number when User
     * Define Density is ticked and the text parses, otherwise -1.
     */
    public int getCharWidth(){
        if(textUserDefineDensity.isSelected()){
            try{
                return Integer.parseInt(textVerticalDensity.getText());
            }
            catch(Exception e){
                return -1;
            }
        }
        else {
            return -1;
        }
    }

    public boolean isDrilldown(){
        return htmlDrilldownFile.isSelected();
    }
    /**
     * Parses the free-text resolution field; an empty or non-numeric entry gives -1, for example
     * "" gives -1 and "96" gives 96.
     */
    public int getHtmlResolution(){
        try{
            return Integer.parseInt(htmlResolution.getText());
        }
        catch(Exception e){
            return -1;
        }
    }

    /**
     * Valid after the constructor returns: true only if the dialog was closed with OK.
     */
    public boolean isOk(){
        return isOk;
    }

    /**
     * The dialog is made modal before show(), so show() blocks until actionPerformed disposes it.
     * When new SwingExportDialog(owner) returns, the user has already finished and the caller can
     * read isOk() and the getters. The fields are set before initDialog because the listeners
     * attached there read them.
     */
    public SwingExportDialog(JFrame owner){

        super(owner);
        this.setModal(true);
        bCompressImage=false;
        bPdf=false;
        isOk=false;
        delimiter=',';
        initDialog();
        this.show();
    }
    /**
     * Page Number and Hyperlink follow Single File while HTML export is on, and are cleared and
     * disabled when it is off. Absolute is ticked whenever HTML export is enabled and cleared when
     * it is disabled.
     */
    private void setHtmlStatus(boolean status){
        htmlHTMLFileName.setEnabled(status);
        htmlSingleFile.setEnabled(status);
        if(status){
            if(htmlSingleFile.isSelected()){
                htmlPageNumber.setSelected(true);
                htmlPageNumber.setEnabled(true);
                htmlHyperlink.setEnabled(true);
                htmlHyperlink.setSelected(true);
            }
            else{
                htmlPageNumber.setSelected(false);
                htmlPageNumber.setEnabled(false);
                htmlHyperlink.setEnabled(false);
                htmlHyperlink.setSelected(false);
            }
        }
        else{
            htmlPageNumber.setSelected(status);
            htmlPageNumber.setEnabled(status);
            htmlHyperlink.setEnabled(status);
            htmlHyperlink.setSelected(status);
        }
        htmlDrilldownFile.setEnabled(status);
        htmlChartApplet.setEnabled(status);
        htmlAbsolute.setSelected(status);
        htmlAbsolute.setEnabled(status);
        htmlBrowser.setEnabled(status);
        htmlNoMargin.setEnabled(status);
        htmlTextOverflow.setEnabled(status);
        htmlResolution.setEnabled(status);
        htmlLabel1.setEnabled(status);
        htmlLabel2.setEnabled(status);
        htmlLabel3.setEnabled(status);
        htmlLabel4.setEnabled(status);
        if(status)
            htmlHTMLFileName.requestFocus();
    }
    /**
     * Enables or disables the PostScript panel's controls and focuses the file name when enabling.
     */
    private void setPsStatus(boolean status){
        psLabel1.setEnabled(status);
        psPSFileName.setEnabled(status);
        psNoMargin.setEnabled(status);
        if(status)
            psPSFileName.requestFocus();
    }
    /**
     * bPdf is stored before the compression gating, so the slider, quality field and "%" label
     * follow the new state. Both branches compute bCompressImage&&bPdf; after disabling, bPdf is
     * false, so they are always disabled. Enabling also reselects Standard Mode, which replaces an
     * earlier Sim Printing choice.
     */
    private void setPdfStatus(boolean status){
        pdfLabel1.setEnabled(status);
        pdfTOC.setEnabled(status);
        pdfCompressImage.setEnabled(status);
        pdfDrilldown.setEnabled(status);
        pdfNoMargin.setEnabled(status);
        pdfPDFFileName.setEnabled(status);
        pdfSimPrintingMode.setEnabled(status);
        pdfStandardMode.setEnabled(status);
        bPdf=status;
        if(status)
        {
            pdfPDFFileName.requestFocus();
            pdfStandardMode.setSelected(true);
            pdfSlider1.setEnabled(bCompressImage&&bPdf);
            txtImgQuality.setEnabled(bCompressImage&&bPdf);
            pdfLabel2.setEnabled(bCompressImage&&bPdf);
         }
        else{
            pdfSlider1.setEnabled(bCompressImage&&bPdf);
            txtImgQuality.setEnabled(bCompressImage&&bPdf);
            pdfLabel2.setEnabled(bCompressImage&&bPdf);

        }
    }
    /**
     * Has Shapes is available only when XLS export is on and Excel 2000 is unticked; the Excel
     * 2000 listener keeps the same rule when that box changes.
     */
    private void setXlsStatus(boolean status){
        xlsLabel1.setEnabled(status);
        xlsLabel2.setEnabled(status);
        xlsExcel2000.setEnabled(status);
        if(status){
            if(xlsExcel2000.isSelected()){
                xlsHasShapes.setEnabled(false);
            }
            else{
                xlsHasShapes.setEnabled(true);

            }
        }
        else{
            xlsHasShapes.setEnabled(status);
        }
        xlsWordWrap.setEnabled(status);
        xlsXLSFileName.setEnabled(status);
        if(status)
            xlsXLSFileName.requestFocus();
    }
    /**
     * Read directly even when the box is disabled.
     */
    public boolean hasShapes(){
        return xlsHasShapes.isSelected();
    }

    /**
     * HTML panel. The browser combo's index 0 is "IE" and 1 is "NETSCAPE", which getBrowser
     * returns as is. The Single File listener applies the same Hyperlink and Page Number rule that
     * setHtmlStatus uses while HTML export is on.
     */
    private JPanel initHtmlPane(){
        JPanel pane=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);
        toHtml.setBounds(12,12,180,20);
        separator.setBounds(0,37,410,2);
        htmlLabel1.setBounds(12,52,105,20);
        htmlHTMLFileName.setBounds(121,52,270,20);
        htmlChartApplet.setBounds(121,83,100,20);
        htmlSingleFile.setBounds(250,83,100,20);
        htmlHyperlink.setBounds(121,106,100,20);
        htmlPageNumber.setBounds(250,106,120,20);
        htmlAbsolute.setBounds(121,129,100,20);
        htmlDrilldownFile.setBounds(250,129,120,20);
        htmlNoMargin.setBounds(121,152,100,20);
        htmlLabel2.setBounds(12,181,98,20);
        htmlLabel3.setBounds(12,212,98,20);
        htmlLabel4.setBounds(12,243,98,20);
        htmlBrowser.addItem("IE");
        htmlBrowser.addItem("NETSCAPE");
        htmlBrowser.setBounds(121,181,120,20);
        htmlTextOverflow.addItem("VISIBLE");
        htmlTextOverflow.addItem("HIDDEN");
        htmlTextOverflow.setBounds(121,212,120,20);
        htmlResolution.setBounds(121,243,120,20);


        pane.add(toHtml);
        pane.add(separator);
        pane.add(htmlLabel1);
        pane.add(htmlLabel2);
        pane.add(htmlLabel3);
        pane.add(htmlLabel4);
        pane.add(htmlHTMLFileName);
        pane.add(htmlResolution);
        pane.add(htmlChartApplet);
        pane.add(htmlSingleFile);
        pane.add(htmlHyperlink);
        pane.add(htmlPageNumber);
        pane.add(htmlAbsolute);
        pane.add(htmlDrilldownFile);
        pane.add(htmlNoMargin);
        pane.add(htmlBrowser);
        pane.add(htmlTextOverflow);
        pane.setVisible(false);
        htmlSingleFile.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ie){
               if(htmlSingleFile.isSelected()){
                   htmlHyperlink.setEnabled(true);
                   htmlHyperlink.setSelected(true);
                   htmlPageNumber.setEnabled(true);
                   htmlPageNumber.setSelected(true);
               }
               else {
                   htmlHyperlink.setEnabled(false);
                   htmlHyperlink.setSelected(false);
                   htmlPageNumber.setEnabled(false);
                   htmlPageNumber.setSelected(false);
               }
            }
       });
       return pane;
    }


    /**
     * PDF panel. The slider keeps its default 0-100 range, starts at 20 and draws labels every 50
     * (0, 50, 100). The quality text field mirrors the slider through a change listener, and
     * CompressValueDocument limits what can be typed into it. The Compress Image listener updates
     * the shared bCompressImage and isCompress fields.
     */
    private  JPanel initPDFPane(){
        JPanel pane=new JPanel();
        JPanel standardPanel=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);

        toPdf.setBounds(12,12,180,20);

        separator.setBounds(0,37,410,2);
        pdfLabel1.setBounds(12,52,98,20);
        pdfPDFFileName.setBounds(121,52,270,20);
        standardPanel.setBorder(BorderFactory.createTitledBorder(" Mode "));
        standardPanel.setBounds(121,83,270,55);
        standardPanel.setLayout(null);
        pdfSimPrintingMode.setBounds(11,23,140,20);
        pdfStandardMode.setBounds(150,23,115,20);
        pdfNoMargin.setBounds(270,143,140,20);
        pdfDrilldown.setBounds(121,143,140,20);
        pdfTOC.setBounds(270,166,140,20);
        pdfCompressImage.setBounds(121,166,140,20);
        pdfSlider1.setPaintLabels(true);
        pdfSlider1.setValue(20);
        pdfSlider1.setMajorTickSpacing(50);
        pdfSlider1.setBounds(130,189,140,45);
        txtImgQuality.setBounds(275,189,40,20);
        // The document must be installed before setText; otherwise "20" would go into the default
        // document, which would then be discarded.
        txtImgQuality.setDocument(new CompressValueDocument(this));
        // For "20", the document is empty, "20" parses within 0-100 and has two characters, and
        // the two-character check does not apply to an empty field, so it is accepted.
        txtImgQuality.setText("20");
        pdfLabel2.setBounds(320,189,40,20);

        pane.add(toPdf);
        pane.add(separator);
        pane.add(pdfLabel1);
        pane.add(pdfPDFFileName);
        pane.add(standardPanel);
        standardPanel.add(pdfSimPrintingMode);
        standardPanel.add(pdfStandardMode);
        pane.add(pdfNoMargin);
        pane.add(pdfDrilldown);
        pane.add(pdfTOC);
        pane.add(pdfCompressImage);
        pane.add(pdfSlider1);
        pane.add(txtImgQuality);
        pane.add(pdfLabel2);
        pane.setVisible(false);
        pdfCompressImage.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent ie){
                // Read from the event source, which is the Compress Image checkbox, so the gating
                // below uses the new state.
                bCompressImage=((JCheckBox)ie.getSource()).isSelected();
                // Starts as the slider value, for example 20, or -1 when compression is unticked.
                isCompress=bCompressImage?pdfSlider1.getValue():-1;
                pdfSlider1.setEnabled(bCompressImage&&bPdf);
                txtImgQuality.setEnabled(bCompressImage&&bPdf);
                pdfLabel2.setEnabled(bCompressImage&&bPdf);
            }

        });
        pdfSlider1.addChangeListener(new ChangeListener(){

            public void stateChanged(ChangeEvent ce){
                // setText replaces the content, so CompressValueDocument sees an empty field. For
                // example, moving to 100 inserts "100" into an empty document, which passes every
                // check.
                isCompress=((JSlider)ce.getSource()).getValue();
                txtImgQuality.setText(String.valueOf(isCompress));
            }

        });
        return pane;

    }

    /**
     * XLS panel. The word-wrap combo is filled from APIConst.WordWrapID in array order, which
     * fixes the meaning of the index returned by isXlsWordWrap.
     */
    private JPanel initXLSPane(){
        JPanel pane=new JPanel();
        JSeparator separator=new JSeparator();
        pane.setLayout(null);
        pane.setBounds(134,0,410,364);
        toXls.setBounds(12,12,180,20);
        separator.setBounds(0,37,410,2);
        xlsLabel1.setBounds(12,52,98,20);
        xlsXLSFileName.setBounds(121,52,270,20);
        xlsExcel2000.setBounds(121,83,100,20);
        xlsHasShapes.setBounds(221,83,100,20);


        xlsLabel2.setBounds(12,112,98,20);

        for(int i=0;i<APIConst.WordWrapID.length;i++){
            xlsWordWrap.addItem(APIConst.WordWrapID[i]);
        }

        xlsWordWrap.setBounds(121,112,120,20);


        pane.add(toXls);
        pane.add(separator);
        pane.add(xlsLabel1);
        pane.add(xlsXLSFileName);
        pane.add(xlsExcel2000);
        pane.add(xlsHasShapes);
        pane.add(xlsLabel2);
        pane.add(xlsWordWrap);
        pane.setVisible(false);
        // Keeps Has Shapes disabled while Excel 2000 is ticked. This listener does not check
        // whether XLS export itself is enabled.
        xlsExcel2000.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent ie){
                if(xlsExcel2000.isSelected()){
                    xlsHasShapes.setEnabled(false);
                }
                else{
                    xlsHasShapes.setEnabled(true);
                }
            }
        });
        return pane;

    }
    /**
     * Forced on whenever text export is enabled.
     */
    public boolean forWindows(){
        return textWindows.isSelected();
    }
    /**
     * Returns the base XSD text as typed, with no extension handling and whether or not XML export
     * was chosen.
     */
    public String getXSFileName(){
        return xmlBaseXsd.getText();
    }

    /**
     * Document installed on the PDF image-quality field so typed text stays a percentage.
     */
    static class CompressValueDocument extends PlainDocument
    {
        final SwingExportDialog owner;
        /**
         * Accepts an insertion only if the resulting text parses as an integer from 0 to 100 and
         * has at most three characters. When the field already holds two
         * characters, its first one must be "1". Typing "1", "0", "0" gives "100", but after "25"
         * a third digit is refused. Anything that does not parse, including letters, is dropped
         * silently.
         */
        public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException {

            boolean ok = true;

            try {
                // Builds the text that would result by splicing the insertion at offset, so an
                // insertion in the middle is checked as a whole. For example, with "10" in the
                // field and the caret at 1, typing "0" yields "100": the first character is "1",
                // so it is accepted.
                String result=new StringBuffer(getText(0,getLength())).insert(offset,string).toString();
                int value=Integer.parseInt(result);
                if(value<0||value>100){
                    ok=false;
                }
                if(result.length()>3){
                    ok=false;
                }
                if(getLength()==2){
                    if(!getText(0,1).equals("1")){
                        ok=false;
                    }
                }
            } catch (Exception ignore) {
                // A failed parse, including inserting an empty string into an empty field, rejects
                // the insertion.
                ok = false;
            }
            if (ok) {
                super.insertString(offset, string, attr);
            }
        }
        CompressValueDocument(SwingExportDialog owner){
            super();
            this.owner=owner;
        }
    }
    /**
     * Document installed on the custom delimiter field. It accepts only one character into an
     * empty field, refuses a double quote, and writes the accepted character into the dialog's
     * delimiter field. Deleting the character does not reset delimiter, so getDelimiter keeps the
     * last accepted one.
     */
    static class DelimiterDocument extends PlainDocument
    {
        final SwingExportDialog owner;
        public void insertString(int offset, String string, AttributeSet attr) throws BadLocationException {
            boolean ok=true;
            int length=getLength();
            // True only when the field is empty and exactly one character is inserted. Typing a
            // second character, or pasting "ab" into an empty field, is refused.
            ok=length>=1||string.length()!=1?false:true;
            if(ok){
                if(string.length()==1){
                    // A double-quote character is refused even as the only character.
                    ok=string.charAt(0)=='"'?false:true;
                }
            }

            if(ok){
                if(string.length()==1){
                    // Written before the insertion itself, as a side effect, so typing '|' into
                    // the empty field makes getDelimiter return '|'.
                    owner.delimiter=string.charAt(0);
                }
            }
            if(ok){
                super.insertString(offset, string, attr);
            }
        }
        DelimiterDocument(SwingExportDialog owner){
            super();
            this.owner=owner;
        }
    }
}
