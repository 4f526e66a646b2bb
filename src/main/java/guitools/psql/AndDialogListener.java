/*
 * Routes the AWT events raised by an AndDialog's components back to methods on that dialog,
 * matching each event source by identity against the dialog's fields. Choices either reload the
 * column list, insert the selected function or move focus to an expression field. Buttons run OK,
 * cancel, clear, delete-row or help, or insert fixed operator text. The column list inserts a
 * table-and-column reference. Focus tracking keeps dialog.tfFocus on the PositionedTextField that
 * last gained focus, and text changes add a multi-row button once both expressions hold text.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class AndDialogListener implements ItemListener,FocusListener,
                                          TextListener,ActionListener,
                                          AdjustmentListener
{
    /**
     * Every handler dereferences this dialog and compares sources against its fields, so it must
     * be set through the constructor before any listener is registered.
     */
    AndDialog dialog;
    PSQL parentFrame;

    /**
     * Only the dialog's vertical scrollbar is handled. TRACK falls through to default, so every
     * adjustment type moves the view to the scrollbar's current value.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        Object eo = e.getSource();
        int pos = 0;
        if (eo == dialog.verticalScrollbar) {
            switch (e.getAdjustmentType()) {
            case AdjustmentEvent.TRACK:
            default:
                pos = dialog.verticalScrollbar.getValue();
                dialog.adjustedView(pos);
            }
        }
    }

     public AndDialogListener (PSQL parentFrame, AndDialog dialog)
     {
         this.parentFrame = parentFrame;
         this.dialog = dialog;
     }

     /**
      * A table change repopulates the columns through initColumn. Choosing an operator moves focus
      * to the second expression field, and choosing a logical connector moves it back to the
      * first.
      */
     public void itemStateChanged(ItemEvent e)
     {
         Object eo = e.getSource();

         String selectStr = null;
         if(eo == dialog.chTable)
         {
             dialog.initColumn();
         }

         else
         if(eo == dialog.chFunctions)
         {
              selectStr = dialog.chFunctions.getSelectedItem();
              dialog.addItemToFocusTextField(selectStr);
         }
         else
         if(eo == dialog.chOperator)
         {
             dialog.tfExpression2.requestFocus();

         }
         else
         if(eo == dialog.chLogical)
         {
             dialog.tfExpression1.requestFocus();
         }
     }

     /**
      * Focus loss is ignored, so tfFocus keeps pointing at the last field that gained focus.
      */
     public void focusLost(FocusEvent e)
     {}

     /**
      * After the command buttons, each operator button inserts fixed text through
      * addItemToFocusTextField: "+", "-", "*", "/", "=", a double quote, "||" or "()".
      */
     public void actionPerformed(ActionEvent e)
     {
         String str = null;
         Object eo = e.getSource();
         if(eo == dialog.btMultiRow)
         {
             // The scrollbar decision runs after doMultiRowBtn, so it sees whatever rows that call
             // changed.
             dialog.doMultiRowBtn();
             dialog.addScrollbarOrNot();

         }
         else
         if(eo == dialog.lstColumn)
             {
                // An AWT List fires an action event on double-click or Enter, which inserts the
                // currently selected table and column reference.
                str =   dialog.getCurrentTableAndColumn();
                dialog.addItemToFocusTextField(str);

             }
         else
         if(eo == dialog.btnOK)
             dialog.doOK();
         else
         if(eo == dialog.btnCancel)
             dialog.closeDialog();
         else
         if(eo == dialog.btnClear)
             dialog.doClear();
         else
         if(eo == dialog.btnDelRow)
             dialog.doDelCurrentRow();
         else
         if(eo == dialog.btnHelp)
             dialog.doHelp();
         else
         if(eo == dialog.btnAdd)
            dialog.addItemToFocusTextField("+");
         else
         if(eo == dialog.btnSubtract)
             dialog.addItemToFocusTextField("-");
         else
         if(eo == dialog.btnMultiply)
             dialog.addItemToFocusTextField("*");
         else
         if(eo == dialog.btnDivide)
             dialog.addItemToFocusTextField("/");
         else
         if(eo == dialog.btnEqual)
             dialog.addItemToFocusTextField("=");
         else
         if(eo == dialog.btnQuote)
             dialog.addItemToFocusTextField("\"");
         else
         if(eo == dialog.btnCancatenate)
             dialog.addItemToFocusTextField("||");
         else
         if(eo == dialog.btnParenthese)
              dialog.addItemToFocusTextField("()");

     }

     public void focusGained(FocusEvent fe)
     {
       Object eo = fe.getSource();
       // Only PositionedTextField sources are recorded; other components gaining focus leave
       // tfFocus unchanged.
       if(eo instanceof PositionedTextField)
           dialog.tfFocus = (PositionedTextField) eo;

     }

    public void textValueChanged(TextEvent e)
    {
        //add a multi-row button when both expressions are non-empty
        int lg1 = dialog.getLengthOfExp1();
        int lg2 = dialog.getLengthOfExp2();
        // This runs on every keystroke, so addMultiRowBtn is called again with the current row
        // number each time both expressions are non-empty.
        if(lg1 > 0 && lg2 > 0)
        {
          int rowCount = dialog.getRowNumber();
          dialog.addMultiRowBtn(rowCount);
        }
    }
}
