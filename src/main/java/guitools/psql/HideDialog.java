/*
 * Modal AWT dialog that splits the query's selected columns between a left list and a right list,
 * then applies a hidden flag to each column. The constructor keeps the caller's two vectors of
 * PsqlSelColumn, places labels and buttons at fixed pixel positions and shows itself. Because the
 * dialog is modal, that show call blocks until dispose. The lists are filled when the window
 * opens, and moves update each vector together with its list, position for position. OK makes left
 * entries visible and right entries hidden.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import jet.JResource;
import jet.util.JHelp;

import toolkit.db.PsqlSelColumn;

class HideDialog extends Dialog implements WindowListener {

   Button btnOK     = new Button(JResource.getDlgText("Public", "ok"));
   Button btnCancel = new Button(JResource.getDlgText("Public", "cancel"));
   Button btnHelp   = new Button(JResource.getDlgText("Public", "help"));
   Button btnRight  = new Button(">");
   Button btnLeft   = new Button("<");

   /**
    * Single-select lists (multiple mode false), so getSelectedIndexes returns at most one index.
    */
   List leftList  = new List(10, false);
   List rightList = new List(10, false);

   /**
    * Both vectors are replaced by the caller's vectors in the constructor. Moves change those
    * shared vectors directly, whether the dialog later ends with OK or Cancel.
    */
   Vector leftVector  = new Vector();
   Vector rightVector = new Vector();

   PSQL psql;

   public void initCancelButton() {
      initButton(btnCancel, 210, 243, 75, 24);
   }

   /**
    * Each list gets its own listener, so a double-click or Enter on an item arrives as an action
    * event.
    */
   public void initList(List appList, int x, int y, int width, int height) {
      appList.setBounds(x, y, width, height);

      add(appList);
      appList.addActionListener(new HideDialogListener(psql, this));
   }

   public void initLeftList() {
      initList(leftList, 15, 45, 215, 185);
      addVecterItemToList(leftList, leftVector);
   }

   public void initRightList() {
      initList(rightList, 270, 45, 215, 185);
      addVecterItemToList(rightList, rightVector);
   }

   public void initHelpButton() {
      initButton(btnHelp, 295, 243, 75, 24);
   }

   public void initButton(Button appButton, int x, int y, int width, int height) {
      appButton.setBounds(x, y, width, height);

      add(appButton);
      appButton.addActionListener(new HideDialogListener(psql, this));
   }

   public void initLeftButton() {
      initButton(btnLeft, 240, 150, 20, 20);
   }

   public void initRightButton() {
      initButton(btnRight, 240, 100, 20, 20);
   }

   public HideDialog(PSQL appPsql,
         Vector appLeftVector, Vector appRightVector) {
      super(UIResource.getFrame(appPsql.getDialog()),
            JResource.getDlgText("HideDlg", "ttl"), true);
      psql        = appPsql;
      leftVector  = appLeftVector;
      rightVector = appRightVector;
      // init ends in setVisible(true), so the constructor returns only after the modal dialog is
      // disposed.
      init();
   }

   public void windowDeactivated(WindowEvent e) {}
   
   public void windowClosing(WindowEvent e) {
      closeDialog();
   }
   
   public void doOK() {
      setHide(leftVector,  false);
      setHide(rightVector, true);
      closeDialog();
   }

   /**
    * The lists are filled here, not in init, and are kept hidden while their rows are added.
    */
   public void windowOpened(WindowEvent e) {
      leftList.setVisible(false);
      rightList.setVisible(false);

      initLeftList();
      initRightList();
      leftList.setVisible(true);
      rightList.setVisible(true);
   }
   
   public void windowClosed(WindowEvent e) {}
   
   public void windowDeiconified(WindowEvent e) {}
   
   public void windowActivated(WindowEvent e) {}
   
   public void doLeftButton() {
      moveVectorAndList(leftVector, leftList, rightVector, rightList);
   }

   /**
    * With no table, the label is getShowName. With a table, the PSQL mapping-name setting picks
    * getSuperShowName, and otherwise the label is "table . column". An element that is not a
    * PsqlSelColumn adds no row.
    */
   public void addVecterItemToList(List appList, Vector appVector) {
      for (int i = 0; i < appVector.size(); ++i) {
         try {
            PsqlSelColumn selCol = (PsqlSelColumn)appVector.elementAt(i);

            if (selCol.table == null) {
               appList.add(selCol.getShowName());
            } else if (psql.isShowMappingName()) {
               appList.add(selCol.getSuperShowName());
            } else {
               appList.add(selCol.table.getName() + " . " +
                  selCol.getName());
            }
         } catch (ClassCastException e) {
            continue;
         } catch (java.lang.ArrayIndexOutOfBoundsException e) {
            continue;
         }
      }
   }
   
   public void doRightButton() {
      moveVectorAndList(rightVector, rightList, leftVector, leftList);
   }

   /**
    * Destination comes first, source second. Indexes are walked from last to first, so earlier
    * indexes stay valid after removals. Then the same position is reselected, or the new last row.
    * For example, removing index 3 of 4 rows selects index 2, and an emptied list selects nothing.
    */
   public void moveVectorAndList(
         Vector toVector, List toList,
         Vector fromVector, List fromList) {
      int[] selection = fromList.getSelectedIndexes();

      for (int i = selection.length - 1; i >= 0 ; --i) {
         toList.add(fromList.getItem(selection[i]));
         toVector.addElement(fromVector.elementAt(selection[i]));
         fromList.remove(selection[i]);
         fromVector.removeElement(fromVector.elementAt(selection[i]));
         int size = fromVector.size();

         if (selection[i] < size) {
            fromList.select(selection[i]);
         } else if (size > 0) {
            fromList.select(size - 1);
         }
      }
   }

   public void closeDialog() {
      dispose();
   }

   /**
    * The layout manager is off because every component has absolute bounds. The window listener
    * must be added before setVisible, since windowOpened fills the lists.
    */
   public void init() {
      setLayout(null);
      setResizable(false);
      setBackground(UIResource.getColor("Control Background"));
      setForeground(UIResource.getColor("Control Foreground"));
      setFont(UIResource.getFont("Control Font"));

      initLeftLabel();
      initRightLabel();
      initLeftButton();
      initRightButton();
      initOKButton();
      initCancelButton();
      initHelpButton();

      if(leftVector.size() > 0) {
         leftList.select(0);
      }

      setBounds(100, 110, 480 + 20, 280);

      addWindowListener(this);
      setVisible(true);
   }

   public void windowIconified(WindowEvent e) {}
   
   public void initLabel(String s, int x, int y, int width, int height ) {
      Label label = new Label(s);

      label.setBounds(x, y, width, height);
      add(label);
   }

   public void initLeftLabel() {
      initLabel(JResource.getDlgText("HideDlg", "disp"), 15, 25, 215, 20);
   }

   public void initRightLabel() {
      initLabel(JResource.getDlgText("HideDlg", "hide"), 270, 25, 215, 20);
   }

   /**
    * Each column's position in the PSQL select-column vector picks the criteria-box column with
    * the same index. Only when that column is non-null do both objects get flag b and the PSQL is
    * marked modified.
    */
   public void setHide(Vector v, boolean b) {
     for(int pos = 0; pos < v.size(); pos++) {
        PsqlSelColumn p = (PsqlSelColumn)v.elementAt(pos);
        int index = psql.getPsqlSelColumnsVector().indexOf(p);
        CritBoxCol c = (CritBoxCol)psql.getQbe().getCritBox().getColumn(index);
        if(c != null) {
          p.setHide(b);
          c.setHidden(b);
          psql.setModified();
        }
      }
   }

   public void doHelp() {
      JHelp.helpLink(119);
   }

   public void initOKButton() {
      initButton(btnOK, 125, 243, 75, 24);
   }
}
