/*
 * Routes each action event from the hide dialog by comparing its source with the dialog's
 * components. Cancel closes, OK applies and Help opens help. The arrow buttons, or a double-click
 * in either list, move the selected entry to the other list.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HideDialogListener implements ActionListener {

   HideDialog dialog;
   PSQL       parentFrame;

   public HideDialogListener(PSQL frame,HideDialog dlg) {
      parentFrame = frame;
      dialog = dlg;
   }

   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      if (source == dialog.btnCancel) {
         dialog.closeDialog();
      } else if (source == dialog.btnOK) {
         dialog.doOK();
      } else if (source == dialog.btnHelp) {
         dialog.doHelp();
      } else if (source == dialog.btnLeft || source == dialog.rightList) {
         dialog.doLeftButton();
      } else if (source == dialog.btnRight || source == dialog.leftList) {
         dialog.doRightButton();
      }
   }


}
