/*
 * A modal dialog that either creates a computed column or edits the one behind a CritBoxCol.
 * Layout is absolute: init hides the dialog and registers it as its own window listener, and
 * windowOpened then calls afterShow to position every component and show it. The expression is
 * edited in taExpression. Function choices filled from the database's string, numeric and
 * time/date function lists, the operator buttons and the column list all insert text at its
 * selection. doOK validates the input, then updates the existing column when sExpression is
 * non-empty or creates a new PsqlSelColumn otherwise. In both cases it adjusts group-by and
 * aggregate state, marks psql modified and closes.
 */
package guitools.psql;

import guitools.MsgBox;

import java.awt.Choice;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.JdbcScalarFunctions;
import toolkit.db.MiniSort;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class ComputedColumnDialog extends AndDialog  implements
    SortCompareInterface, ItemListener

{
	//extraWidth = 40 for non-Windows, else 30
	private static final int extraWidth = (iswin? 30 : 40);

    protected TextField tfColumnName = new TextField();
    /**
     * With only a vertical scrollbar, an AWT TextArea wraps long expressions instead of scrolling
     * sideways.
     */
    protected TextArea taExpression  = new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);

    protected Label label = new Label(JResource.getDlgText("CompColDlg", "nm"));
    protected Choice chStrFuncs = new Choice();
    protected Choice chNumFuncs = new Choice();
    protected Choice chTimeFuncs = new Choice();

    protected Label lbFuncs=new Label(JResource.getDlgText("CompColDlg", "fn"));
    protected Label lbStr  = new Label(JResource.getDlgText("CompColDlg", "str"));
    protected Label lbNum  = new Label(JResource.getDlgText("CompColDlg", "num"));
    protected Label lbTime = new Label(JResource.getDlgText("CompColDlg", "td"));

    /**
     * Both fields stay empty in creation mode. A non-empty sExpression is what doOK takes to mean
     * edit mode, and checkValid overwrites sColumnName with the trimmed field text.
     */
    protected String sColumnName = "";
    protected String sExpression = "";

    /**
     * Both are set only by the two-argument constructor and are null in creation mode.
     */
    protected PsqlSelColumn computedColumn;
    protected CritBoxCol critBoxCol;

    protected Vector vStrFuncs = new Vector();
    protected Vector vNumFuncs = new Vector();
    protected Vector vTimeFuncs = new Vector();

    /**
     * Always targets taExpression, whatever tfFocus holds. Example: text "ab" with the caret at 1,
     * inserting "+", becomes "a + b" with the caret at 1 + 3 = 4.
     */
    public void addItemToFocusTextField(String str)
    {
      int anchor=0, pos = 0;
      String sContent = taExpression.getText();
      int startPos = taExpression.getSelectionStart();
      int endPos = taExpression.getSelectionEnd();
      String addToStr = standardedString(str);
      // An empty selection makes start and end equal, so the text is inserted at the caret;
      // otherwise the selected text is replaced.
      taExpression.replaceRange(addToStr,startPos,endPos);
      pos = getCaretPosition(addToStr,startPos);
      taExpression.setCaretPosition(pos);
      taExpression.requestFocus();
    }

    /**
     * Labels sit at xpos and choices at txPos, with rows 25 px apart, and the operator buttons
     * start at ypos + 95 below the time row. Example: with xpos 14 and extraWidth 30, txPos is
     * 107. The choices notify this dialog's itemStateChanged, not the shared listener.
     */
    public void initFuncOper(int xpos,int ypos)
    {
      int btSize = 25;
      int btVpitch = 25;
      int btHpitch = 20;
      int btYpitch = 20;
      int txLen = 127;
      int txPos = xpos + 63 + extraWidth;

      // The choices are filled before they are added, so they are populated when first shown.
      initFunctions();

      add(chStrFuncs);
      add(chNumFuncs);
      add(chTimeFuncs);
      add(lbFuncs);
      add(lbStr);
      add(lbNum);
      add(lbTime);
      lbFuncs.setBounds(xpos,ypos,txLen + extraWidth,20);

      lbStr.setBounds(xpos,ypos + 20,txLen + extraWidth,20 );
      chStrFuncs.setBounds(txPos,ypos + 20,txLen,20);
      chStrFuncs.addItemListener(this);

      lbNum.setBounds(xpos,ypos + 45,txLen,20 );
      chNumFuncs.setBounds(txPos,ypos + 45,txLen,20);
      chNumFuncs.addItemListener(this);

      lbTime.setBounds(xpos,ypos + 70,txLen,20);
      chTimeFuncs.setBounds(txPos,ypos + 70,txLen,20);
      chTimeFuncs.addItemListener(this);

      xpos = txPos;
      ypos = ypos + 70 + 25;
      addOperator(xpos,ypos,btSize,btVpitch,btHpitch,btYpitch);

    }

    public void initExpresstion()
    {
      taExpression.setText(sExpression);
      Rectangle r = label.getBounds();
      int xpos = r.x;
      // Positioned from the label's bounds, so initColumnName must run first. With the label at y
      // 30 and height 20, this gives 60 + unx_y.
      int ypos = r.y + r.height + 10 + unx_y;
      taExpression.setBounds(xpos,ypos,320 + extraWidth,80);

      add(taExpression);
      // Registers the inherited listener so that focus events from the expression area reach it.
      taExpression.addFocusListener(listener);
      taExpression.setVisible(false);
    }

     private void loadToChoice(Vector vFuncs, Choice choice)
     {
        String funcName = null;
        int size = vFuncs.size();
        for (int i = 0; i < size; i++)
        {
            funcName = (String) vFuncs.elementAt(i);
            // Null entries are skipped, so a choice can hold fewer items than its vector.
            if(funcName != null)
            choice.add(funcName);
        }

     }

      public int getCaretPosition(String sContent,int pos)
      {
        int retPos = 0;
        // For a function insert the caret lands inside the parentheses. Example: "UCASE( )" (8
        // chars) inserted at 0 gives 0 + 8 - 1 = 7, just before ")". Operators put the caret after
        // the inserted text.
        if (sContent.endsWith("( )") || sContent.endsWith("()"))
         retPos = pos + sContent.length() - 1;
        else
         retPos = pos + sContent.length();

        return retPos;
      }

      /**
       * Order matters: initExpresstion reads the label bounds set by initColumnName. Everything
       * stays hidden until setComponentsVisible(true), then focus goes to the name field.
       */
      public void afterShow()
      {
        int xpos = 14;
        int ypos = 150 + unx_y;
        initColumnName();
        initExpresstion();
        initFuncOper(xpos,ypos);

        int xpos2 = 214 + extraWidth;
        int ypos2 = 150 + unx_y;
        initTabCol(xpos2,ypos2);
        setComponentsVisible(true);
        tfColumnName.requestFocus();
      }

    public int getlengthOfString(String str)
    {
        int lg = str.length();
        // Example: "ABS()" gives -1, while "+" gives 1.
        if( str.indexOf("()") >= 0 )
            lg = -1;
        return lg;
    }

    public ComputedColumnDialog(PSQL psql)
    {
        super (psql, JResource.getDlgText("CompColDlg", "ttl"));
        init();
    }

    public void itemStateChanged(ItemEvent e)
    {
       Object eo = e.getSource();
       String addToStr = null;

       if( eo == chStrFuncs)
           addToStr = chStrFuncs.getSelectedItem();
       else
       if( eo == chNumFuncs)
           addToStr = chNumFuncs.getSelectedItem();
       else
       if( eo == chTimeFuncs)
           addToStr = chTimeFuncs.getSelectedItem();

       if(addToStr != null)
        addItemToFocusTextField(addToStr);
      }

    /**
     * The column's name and expression are copied before init, so afterShow later shows them as
     * the initial texts. The non-empty expression is what selects the modify path in doOK.
     */
    public ComputedColumnDialog(PSQL psql, CritBoxCol critBoxCol)
    {
        super (psql, JResource.getDlgText("CompColDlg", "ttl2"));
        this.critBoxCol = critBoxCol;
        computedColumn = critBoxCol.getPsqlSelColumn();
        sColumnName = computedColumn.name;
        sExpression =  computedColumn.getExpressionOfCompCol();
        init();
    }

    public void initControlBtn(int xpos,int ypos)
    {
         int btnXpitch = 75;
         int btYpitch = 29;
         int btnYpitch= 24;
         // The buttons are stacked 29 px apart, each 75 by 24, and report to the shared listener,
         // which dispatches to doOK, closeDialog or doHelp.
         btnOK.setBounds(xpos,ypos,btnXpitch,btnYpitch);
         btnCancel.setBounds(xpos,ypos + btYpitch,btnXpitch,btnYpitch );
         btnHelp.setBounds(xpos,ypos + btYpitch*2,btnXpitch,btnYpitch);
         add(btnOK);
         add(btnCancel);
         add(btnHelp);
         btnOK.addActionListener(listener);
         btnCancel.addActionListener(listener);
         btnHelp.addActionListener(listener);
    }

    /**
     * Checks run in a fixed order: non-blank expression, non-blank trimmed name, then name
     * uniqueness. The first failure shows an error box and returns false, leaving the dialog open.
     */
    protected boolean checkValid()
    {
        if ( taExpression.getText().trim().length() <= 0 )
        {
          new MsgBox(psql.getFrame(), JResource.getDlgText("Public","error"),
              JResource.getMessage("PSQL_4"), 0);
          return false;
        }

        sColumnName = tfColumnName.getText().trim();

        if (sColumnName.equals(""))
        {
          new MsgBox(psql.getFrame(), JResource.getDlgText("Public","error"),
              JResource.getMessage("PSQL_5"), 0);
          return false;
        }

        if (!isNameValid(sColumnName))
        {
          new MsgBox(psql.getFrame(), JResource.getDlgText("Public","error"),
              JResource.getMessage("PSQL_3", sColumnName), 0);
          return false;
        }

        return true;
    }

    /**
     * Comparison is case-sensitive. Example: a name equal to any table's name, or to a column in
     * any table, is rejected. An empty table vector accepts every non-null name.
     */
    private boolean isNameValid(String name)
    {
      if (name == null)
        return false;        // name must not be null
      Vector v = psql.getPsqlTablesVector();

      int size = v.size();
      PsqlTable psqltable =null;
      for (int i = 0; i < size; i++)
      {
          psqltable = (PsqlTable) v.elementAt(i);
          if(psqltable.getName().equals(name))  // the name is the same as a table name
              return false;
          if (psqltable.getColumnByName(name) != null)  // the name is the same as a column name
              return false;
      }

      return true;
    }

    public void initFunctions()
    {
       loadFunctions();
       loadToChoice(vStrFuncs, chStrFuncs);
       loadToChoice(vNumFuncs, chNumFuncs);
       loadToChoice(vTimeFuncs,chTimeFuncs);
    }

    /**
     * Each category string is converted into its vector and then given to MiniSort with this
     * dialog as the comparator. getResult's return value is not kept; only the vectors are later
     * loaded into the choices.
     */
    private void loadFunctions()
    {
        // functions processing
        String functions = null;

        functions = psql.getSqlSupportInfo().getStringFunctions();
        JdbcScalarFunctions.convertFuncsStringToVector(functions,vStrFuncs);
        MiniSort s1 = new MiniSort(vStrFuncs,this);
        s1.getResult();

        functions = psql.getSqlSupportInfo().getNumericFunctions();
        JdbcScalarFunctions.convertFuncsStringToVector(functions,vNumFuncs);
        MiniSort s2 = new MiniSort(vNumFuncs,this);
        s2.getResult();

        functions = psql.getSqlSupportInfo().getTimeDateFunctions();
        JdbcScalarFunctions.convertFuncsStringToVector(functions,vTimeFuncs);
        MiniSort s3 = new MiniSort(vTimeFuncs,this);
        s3.getResult();
    }

    public void doOK()
    {
        if ( !checkValid() )
            return;
        String strContent = taExpression.getText().trim();
        // Disabled only after validation passes, so a failed check leaves OK usable for another
        // attempt.
        btnOK.setEnabled(false);

        if (!sExpression.equals(""))   // the modify condition
        {
            // A changed expression clears isTypeSet, so the column's type is no longer marked as
            // known.
            if (!strContent.equals(sExpression)) // different expression, modify isTypeSet
                computedColumn.isTypeSet = false;

            computedColumn.setName(sColumnName);
            computedColumn.setExpressionOfCompCol(strContent);

            // Non-aggregate: if the query groups and the column is not yet grouped, it is appended
            // to the group-by list. Example: with 2 group-by columns its index becomes 2. Without
            // group-by, only the aggregate flag changes.
            if (!PsqlSelColumn.isAggrExpression(strContent))
            {
                computedColumn.setAggregateColumn(false);
                if (psql.hasGroupby())
                {
                  if(!computedColumn.isGrpBy())
                  {
                      computedColumn.setGrpBy(true);
                      computedColumn.setGroupbyIndex(psql.getGroupbySelColumns().size());
                      psql.updateGroupbyVector();
                      if (!psql.getQbe().isShowOrder())
                          psql.getQbe().showOrderGroup(true);
                      psql.getQbe().getCritBox().updateColumns();
                  }
                }
                //if not groupby, then change nothing.
            }
            else  //when expression is aggregation expression
            {
                computedColumn.setAggregateColumn(true);
                if (computedColumn.isGrpBy())
                {
                  // The old index is read before it is reset to -1, because updateGroupbyVector
                  // needs the position the column left.
                  int groupbyIdx = computedColumn.getGroupbyIndex();
                  computedColumn.setGrpBy(false);
                  computedColumn.setGroupbyIndex(- 1);
                  psql.getGroupbySelColumns().removeElement(computedColumn);
                  psql.updateGroupbyVector(groupbyIdx);
                }
                if (!psql.getQbe().isShowOrder())
                    psql.getQbe().showOrderGroup(true);
                psql.getQbe().getCritBox().updateColumns();
            }

            // The title is refreshed so the criteria box shows the possibly renamed column.
            critBoxCol.setTitle(sColumnName);
            critBoxCol.repaint();
        }

        else  // the creation condition
        {
            strContent.trim();
            if (strContent.length() > 0)
            {
                // The new column is marked as computed with its type unset. It stores
                // taExpression's untrimmed text, whereas the modify branch stores the trimmed
                // strContent.
                PsqlSelColumn newPsqlColumn =
                        new PsqlSelColumn(null, sColumnName, 0, "", 0, 0, 0, 0, 0, "");
                newPsqlColumn.setCompCol(true);
                newPsqlColumn.setName(sColumnName);
                newPsqlColumn.isTypeSet = false;
                newPsqlColumn.setExpressionOfCompCol(taExpression.getText());
                psql.addSelColumn(newPsqlColumn, true);

                if (!PsqlSelColumn.isAggrExpression(newPsqlColumn.getExpressionOfCompCol()))
                {
                    if (psql.hasGroupby())
                    {
                        newPsqlColumn.setGrpBy(true);
                        newPsqlColumn.setGroupbyIndex(psql.getGroupbySelColumns().size());
                        psql.updateGroupbyVector();
                        psql.getQbe().getCritBox().updateColumns();
                    }
                }
                else
                {       //Aggregate Column
                    // Aggregate columns are kept out of group-by before the group-by vector and
                    // the criteria columns are refreshed.
                    newPsqlColumn.setAggregateColumn(true);
                    newPsqlColumn.setGrpBy(false);
                    psql.updateGroupbyVector();

                    psql.getQbe().getCritBox().updateColumns();
                }

                // The order/group panel is shown for every created column, aggregate or not.
                if (!psql.getQbe().isShowOrder())
                    psql.getQbe().showOrderGroup(true);

            }
        }

        // Both branches end here; only a validation failure returns early without closing.
        psql.setModified();
        closeDialog();
    }

    public void windowOpened(WindowEvent e)
    {
        afterShow();
        super.windowOpened(e);
    }

    /**
     * Always false, like isLargerOrEqual; this class defines an ordering only in
     * isExchangeSortOrder.
     */
    public boolean isLessOrEqual(Object o1, Object o2) {

        return false;
    }

    public void setComponentsVisible(boolean b)
    {
        // lbTabCol is the only component checked for null before use.
        if (lbTabCol != null) lbTabCol.setVisible(b);
        chTable.setVisible(b);
        lstColumn.setVisible(b);

        lbFuncs.setVisible(b);
        lbStr.setVisible(b);
        lbNum.setVisible(b);
        lbTime.setVisible(b);
        chStrFuncs.setVisible(b);
        chNumFuncs.setVisible(b);
        chTimeFuncs.setVisible(b);

        label.setVisible(b);
        tfColumnName.setVisible(b);
        taExpression.setVisible(b);

        btnAdd.setVisible(b);
        btnSubtract.setVisible(b);
        btnMultiply.setVisible(b);
        btnDivide.setVisible(b);
        btnEqual.setVisible(b);
        btnQuote.setVisible(b);
        btnCancatenate.setVisible(b);
        btnParenthese.setVisible(b);

        btnOK.setVisible(b);
        btnCancel.setVisible(b);
        btnHelp.setVisible(b);
    }

    /**
     * Case-insensitive: ("abs", "CEILING") compares "ABS" with "CEILING", which is less, so it
     * returns true. Equal names or a null argument return false.
     */
    public boolean isExchangeSortOrder(Object obj1, Object obj2)
    {
      if (obj1 != null && obj2 != null)
      {
        String str1 = (String) obj1;
        String str2 = (String) obj2;
        str1 = str1.toUpperCase();
        str2 = str2.toUpperCase();
        if (str1.compareTo(str2) < 0)
          return true;
      }
      return false;
    }

    public void init()
    {
     setModal(true);

     setResizable(false);

     bShowQlfOwn = false;

     // A null layout means each component needs the explicit bounds set in afterShow's helpers.
     setLayout(null);

     setBounds(110,60,435 + extraWidth,305 + unx_y);

     // The dialog is its own window listener, which is how windowOpened triggers afterShow.
     addWindowListener(this);

     setComponentsVisible(false);
    }

    //puts a space between empty parentheses, or around an operator
    public String standardedString(String str)
    {
      // Example: "UCASE()" has "()" at 5, giving "UCASE(" + " " + ")" = "UCASE( )"; only the first
      // "()" is expanded. Otherwise, "+" found anywhere within sButtonOperator becomes " + ".
      String standardStr = str;
      int  index = str.indexOf("()");
      if(index >= 0)
      {
           String addToStr = str.substring(0,index + 1);
           standardStr = addToStr + " " + str.substring(index + 1);
      }
      else if(sButtonOperator.indexOf(str) >= 0)
          standardStr = " " + str + " ";

      return standardStr;
    }

    public boolean isLargerOrEqual(Object o1, Object o2) {

        return false;
    }

    public void doHelp()
    {
        JHelp.helpLink(117);
    }

    public void initColumnName()
    {
      int vpitch = 20;
      int xpos = 10;
      int ypos = 30;
      label.setBounds(xpos,ypos,120 + extraWidth,vpitch);
      // Example: with extraWidth 30 the name field starts at x 160, and the control buttons start
      // at 160 + 213 = 373 and y 59 + unx_y, to the right of it.
      int txpos1 = xpos + 120 + extraWidth;       //text start position
      tfColumnName.setBounds(txpos1,ypos,200,vpitch + unx_y);
      tfColumnName.setText(sColumnName);

      tfColumnName.setVisible(false);
      add(label);
      add(tfColumnName);

      xpos = 200 + 13 + txpos1;
      ypos = 29 + ypos + unx_y;

      initControlBtn(xpos,ypos);
    }

}
