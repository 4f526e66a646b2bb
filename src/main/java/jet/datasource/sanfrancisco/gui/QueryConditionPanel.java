/*
 * Edits a query condition as groups of rows, each row holding two expression fields, an operator
 * and a "more" box whose text links it to what follows. The rows and the group widgets sit in an
 * SCHolder that is scrolled by moving it up by the scrollbar value, and the panel acts as its own
 * layout manager. currGroup and currRow mark the row being edited; selChanged, insertRow,
 * deleteRow, newGroup and deleteGroup act on them and set the affected last row to MSG_8 when
 * another group follows, or to END in the final group. initGroups loads a Vector of groups of
 * String[] rows, and getGroups returns the same shape.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.PopComboBox;
import guitools.SelChangedListener;
import guitools.psql.ExpressionDialog;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import jet.util.AwtTreeIterater;

public class QueryConditionPanel
    extends Panel
    implements ActionListener, SelChangedListener, AdjustmentListener, LayoutManager {
  /**
   * Width in pixels of the scrollbar strip; layoutContainer gives the holder the rest of the panel
   * width.
   */
  protected static int     SB_WD = 15;
  Scrollbar     scrollBar = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 10);;
  SCHolder      holder = new SCHolder(this);
  Vector        groups = new Vector();
  SCGroup       currGroup = null;
  SCRow         currRow = null;  
  QueryItemDialogImpl expDlg = null;
  boolean       isModified = false;
    
  //------------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if(obj==currRow.btn1||obj==currRow.btn2) {
      Button btn=(Button)obj;
      if(expDlg!=null) {
        Dimension dlgSize=expDlg.getSize();
        Point btnPos=btn.getLocationOnScreen();
        Dimension btnSize=btn.getSize();
        Dimension dimScreen=Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog opens right of the button's left edge unless it would pass the screen edge;
        // for example, a button at x 900 with a 310-wide dialog on a 1024-wide screen gives 1210 >
        // 1024, so x becomes 590.
        int x=btnPos.x+dlgSize.width>dimScreen.width?btnPos.x-dlgSize.width:btnPos.x;
        // Vertically the dialog sits just under the button, unless its bottom would pass the
        // screen height, in which case it ends at the button's top.
        int y=btnPos.y+btnSize.height+dlgSize.height>dimScreen.height?btnPos.y-dlgSize.height:btnPos.y+btnSize.height;
        expDlg.setLocation(x, y);
        expDlg.show();
        
        TextComponent comp=currRow.currExp;
        int index=comp.getCaretPosition();
        expDlg.setExpression(comp.getText(), index);
      }
    } else {
      // Any other action, such as a pick reported by the expression dialog, goes to
      // insertToCurrExp, which replaces the whole text of the current expression field with the
      // command string.
      String act=e.getActionCommand();
      if(act!=null) {
        insertToCurrExp(act);
      }
    }
  }
  
  //------------------------------------------------------------------------------
  public void adjustmentValueChanged(AdjustmentEvent e) {
    if(e.getSource()==scrollBar) {
      updateScroll();
    }
  }
  
  //------------------------------------------------------------------------------
  public void setModified(boolean flag) {
    isModified=flag;
  }

  //------------------------------------------------------------------------------
  public void setExpDlg(ExpressionDialog dlg) {
    expDlg=(QueryItemDialogImpl)dlg;
  }
  
  //------------------------------------------------------------------------------
  public QueryItemDialogImpl getExpDlg() {
    return expDlg;
  }
  
  //------------------------------------------------------------------------------
  public void updateScroll() {
    holder.setVisible(false);
    Point pos=holder.getLocation();
    // Only y changes: a scrollbar value of 40 puts the holder's top at y = -40 and keeps its x.
    pos.y=-scrollBar.getValue();
    holder.setLocation(pos);
    holder.setVisible(true);
  }
  
  //------------------------------------------------------------------------------
  public QueryConditionPanel() {
    this(null);
  }

  //------------------------------------------------------------------------------
  public QueryConditionPanel(Vector values) {
    initGroups(values);
    init();
  }
  
  //------------------------------------------------------------------------------
  public void insertToCurrExp(String op) {
    currRow.currExp.setText(op);
  }
  
  //------------------------------------------------------------------------------
  public void selChanged(Object source, Object newValue) {
    // Only the current row's "more" box matters, and the branch depends on its previous text.
    // AND/OR on a group's last row appends a row. MSG_1 (insert) takes the new value, or AND if that is MSG_8,
    // END or blank, then inserts a row. MSG_2 deletes the row, and MSG_3 starts a group.
    if(source==currRow.more) {
      String old=((PopComboBox)source).getText();
      if(old.equals(SCRow.AND)||old.equals(SCRow.OR)) {
        if(currGroup.indexOf(currRow)>=currGroup.size()-1) insertRow();
      } else
        if(old.equals(SCRow.MSG_1)) {
        if(((String)newValue).trim().equals(SCRow.MSG_8)||
           ((String)newValue).trim().equals(SCRow.END)||
           ((String)newValue).trim().equals("")) {
          currRow.more.setText(SCRow.AND);
        } else {
          currRow.more.setText((String)newValue);
        }
        
        insertRow();
      } else
      if(old.equals(SCRow.MSG_2)) {
        currRow.more.setText((String)newValue);
        deleteRow();
      } else
      if(old.equals(SCRow.MSG_3)) {
        currRow.more.setText((String)newValue);
        newGroup();
      }
    }
    isModified=true;
  }
  
  //------------------------------------------------------------------------------
  public void newGroup() {
    // Works only from a group's last row. The new group goes right after the current one, the old
    // last row becomes MSG_8, and the new row gets MSG_8 or END depending on whether groups follow.
    if(currGroup.indexOf(currRow)==currGroup.size()-1) {
      currRow.more.setText(SCRow.MSG_8);
      int index=groups.indexOf(currGroup);
      
      currGroup=new SCGroup();
      // The panel listens to every group's logic box, as in createCurrGrp and initGroups.
      currGroup.logic.addSelChangedListener(this);
      groups.insertElementAt(currGroup, index+1);    
      currRow=new SCRow(this, currGroup, null);
      
      if(groups.lastElement()!=currGroup) {
        currRow.more.setText(SCRow.MSG_8);
      } else {
        currRow.more.setText(SCRow.END);
      }
      currGroup.addElement(currRow);
      holder.add(currGroup.logic);
      holder.add(currGroup.obj);
      currRow.exp1.requestFocus();
      holder.arrange(false);
    }
  }
  
  //------------------------------------------------------------------------------
  public void deleteGroup() {
    // nSize is the group count taken before this group's rows are removed.
    int nSize=groups.size();

    // Removes each row of the current group, together with the group's logic and obj widgets, from
    // the holder.
    for(int i=currGroup.size()-1;i>=0;i--) {
      SCRow row=(SCRow)currGroup.elementAt(i);
      holder.remove(currGroup.logic);
      holder.remove(currGroup.obj);
      row.remove();
    }
    currGroup.removeAllElements();

    // When other groups remain, focus goes to the first row of the group that now holds this
    // index, or to the last row of the new final group; deleting group 2 of 2 moves focus to group
    // 1's last row, which then gets END.
    if(nSize>1) {
      int index=groups.indexOf(currGroup);
      groups.removeElementAt(index);
      nSize=groups.size();
      boolean bBack=true;
      if(index>=nSize) {
        bBack=false;
        index=nSize-1;
      }
      currGroup=(SCGroup)groups.elementAt(index);
      index=bBack?0:currGroup.size()-1;
      currRow=(SCRow)currGroup.elementAt(index);

      if(currGroup.indexOf(currRow)>=currGroup.size()-1) {
        if(groups.lastElement()!=currGroup) {
          currRow.more.setText(SCRow.MSG_8);
        } else {
          currRow.more.setText(SCRow.END);
        }
      }
    } else {
      // When this was the only group, the emptied group object is reused: its widgets go back into
      // the holder, with one fresh row that shows END.
      holder.add(currGroup.logic);
      holder.add(currGroup.obj);
      currRow=new SCRow(this, currGroup, null);
      currRow.more.setText(SCRow.END);
      currGroup.addElement(currRow);
    }
    currRow.exp1.requestFocus();
    holder.arrange(false);
  }
  
  //------------------------------------------------------------------------------
  public void deleteRow() {
    int nSize=currGroup.size();
    // The only row of the only group is cleared instead of removed, so the panel keeps one row.
    if(groups.size()==1&&nSize<=1) {
      currRow.clear();
      currRow.more.setText(SCRow.END);
    } else
    if(nSize<=1) { // only one row, so delete the whole group
      deleteGroup();
    } else {
      int index=currGroup.indexOf(currRow);
      currRow.remove();
      currGroup.removeElementAt(index);
      nSize=currGroup.size();      
      // Focus stays at the same index, or moves to the previous row when the last one was removed.
      // A new last row gets MSG_8 or END.
      if(index>=nSize) {
        index=nSize-1;
      }
      currRow=(SCRow)currGroup.elementAt(index);
      
      if(index>=nSize-1) {
        if(groups.lastElement()!=currGroup) {
          currRow.more.setText(SCRow.MSG_8);
        } else {
          currRow.more.setText(SCRow.END);
        }
      }
    }
    currRow.exp1.requestFocus();
    holder.arrange(false);
  }

  //------------------------------------------------------------------------------
  public void insertRow() {
    // The new row goes right after currRow; if currRow was last, the new row becomes last and
    // takes MSG_8 or END, while currRow keeps the text it already has.
    int index=currGroup.indexOf(currRow);    
    currRow=new SCRow(this, currGroup, null);
    if(index>=currGroup.size()-1) {
      if(groups.lastElement()!=currGroup) {
        currRow.more.setText(SCRow.MSG_8);
      } else {
        currRow.more.setText(SCRow.END);
      }
    }
    currGroup.insertElementAt(currRow, index+1);
    currRow.exp1.requestFocus();
    holder.arrange(false);
  }

  //------------------------------------------------------------------------------
  public void createCurrGrp() {
    // Builds one empty group with a single blank row and makes both current; it is used when there
    // are no values to load.
    currGroup=new SCGroup();
    currGroup.logic.addSelChangedListener(this);
    holder.add(currGroup.logic);
    holder.add(currGroup.obj);
    groups.addElement(currGroup);
    currRow=new SCRow(this, currGroup, null);
    currGroup.addElement(currRow);
  }

  //------------------------------------------------------------------------------
  protected void init() {
    // The panel is its own LayoutManager, so its size changes reach layoutContainer.
    setLayout(this);
    add(holder);
    add(scrollBar);
    holder.arrange(false);
    scrollBar.addAdjustmentListener(this);
  }
  
  //------------------------------------------------------------------------------
  protected void initGroups(Vector values) {
    int nSize;
    SCGroup group=null;
    SCRow lastRow=null;
    SCGroup prevGroup=null;
 
    if(values!=null) {
      SCRow row=null;
      nSize=values.size();
      // Each element of values is a Vector of String[] rows; empty inner vectors are skipped.
      for(int i=0;i<nSize;i++) {
        Vector temp=(Vector)values.elementAt(i);
        int m=temp.size();
        if(m<1) continue;

        group=new SCGroup();
        group.logic.addSelChangedListener(this);
        // A group's logic box takes the "more" text of the previous group's last row, which then
        // shows MSG_8; a previous group ending in OR makes this group's logic OR, mirroring
        // getGroups.
        if(prevGroup!=null) {
          lastRow=(SCRow)prevGroup.lastElement();
          group.logic.setText(lastRow.more.getText());
          lastRow.more.setText(SCRow.MSG_8);
        }
        holder.add(group.logic);
        holder.add(group.obj);
        groups.addElement(group);

        for(int j=0;j<m;j++) {
          row=new SCRow(this, group, (String[])temp.elementAt(j));
          group.addElement(row);
        }
        prevGroup=group;
      }      
      if(groups.size()<1) { // none of the groups can display. Only a blank row
        createCurrGrp();
      } else {
        if(prevGroup!=null) {
          lastRow=(SCRow)prevGroup.lastElement();
          // Only the last row of the last loaded group shows END, and focus starts at the first
          // row of the first group.
          lastRow.more.setText(SCRow.END);
        }
        currGroup=(SCGroup)groups.elementAt(0);
        currRow=(SCRow)currGroup.elementAt(0);
      }
    } else {
      createCurrGrp();
      currRow.more.setText(SCRow.END);
    }
    // Loading values does not count as a change.
    isModified=false;
  }

  //------------------------------------------------------------------------------
  public void reinit(Vector values) {
    // A new holder replaces the old one and groups is emptied before initGroups appends to it, so
    // no old rows remain.
    remove(holder);    
    holder=new SCHolder(this);
    add(holder);
    groups.removeAllElements();
    initGroups(values);
    doLayout();
    holder.arrange(false);
    repaint();
    isModified=false;
  }


  //------------------------------------------------------------------------------
  public boolean isModified() {
    return isModified;
  }

  //------------------------------------------------------------------------------
  public Vector getGroups() {
    Vector rets=null;
    SCGroup group=null;
    Vector valus=null;
    SCRow row=null;
    String[] str=null;
    if(groups!=null){
      int nSize=groups.size();
       for(int i=0;i<nSize;i++) {
        group=(SCGroup)groups.elementAt(i);
        int m=group.size();
        if(m<1) continue;
        valus=new Vector();
        for(int j=0;j<m;j++) {
          row=(SCRow)group.elementAt(j);

          String exp1,op,exp2,more;
          exp1=row.exp1.getText();
          exp2=row.exp2.getText();
          op=row.op.getText();
          more=row.more.getText();
          // Rows with a blank first or second expression are dropped, and groups left empty are
          // omitted, so the result is null when no row is complete.
          if(exp1.trim().length()==0||exp2.trim().length()==0){
            continue;
          }
          str=new String[4];
          str[0]=exp1;
          str[1]=op;
          str[2]=exp2;
          // A group's last row takes its link from the next group's logic box instead of its own
          // MSG_8 or END text, and the final row gets AND; groups [a=1] and [b=2], with group 2's
          // logic set to OR, return links OR and then AND.
          if(j==m-1) {
            if(i<nSize-1) {
              more=((SCGroup)groups.elementAt(i+1)).logic.getText();
            } else {
              more="AND";
            }
          }
          str[3]=more;
          valus.addElement(str);
        }
        if(valus.size()>0) {
          if(rets==null) rets=new Vector();
          rets.addElement(valus);
        }
      }
      return rets;
    } else return rets;
  }
  
  //------------------------------------------------------------------------------
  public void addLayoutComponent(String name, Component com) {
  }
  
  //------------------------------------------------------------------------------
  public void removeLayoutComponent(Component com) {
  }

  //------------------------------------------------------------------------------
  public Dimension preferredLayoutSize(Container cont) {
    return null;          
  }

  //------------------------------------------------------------------------------
  public Dimension minimumLayoutSize(Container cont) {
    return null;          
  }
  
  //------------------------------------------------------------------------------
  public void layoutContainer(Container cont) {
    Dimension dim=getSize();
    Dimension dimHolder=holder.getSize();
    int newSbWd=SB_WD;    
    int x=dim.width-newSbWd;
    // The holder keeps its own height and fills the width left of the scrollbar, which shows the
    // panel height; a 300-high panel over a 900-high holder scrolls from 0 to 600, and a page step
    // is 300 minus one row step.
    int blockInc=SCHolder.TF_HT+SCHolder.V_GAP;
    scrollBar.setMaximum(dimHolder.height);
    scrollBar.setUnitIncrement(blockInc);
    scrollBar.setBlockIncrement(dim.height-blockInc);
    scrollBar.setVisibleAmount(dim.height);
    holder.setBounds(0, 0, x, dimHolder.height);
    scrollBar.setBounds(x, 0, newSbWd, dim.height);
  }
  
  //------------------------------------------------------------------------------
  public void clearMem() {
    // Call this last: it leaves holder, scrollBar, groups, currGroup and currRow all null.
    if(expDlg!=null){
      expDlg.dispose();
      expDlg=null;
    }
    AwtTreeIterater.clearAwtTree(holder);
    remove(holder);
    holder=null;
    remove(scrollBar);
    scrollBar=null;
    groups.removeAllElements();
    groups=null;
    currGroup.clearMem();
    currGroup=null;
    currRow.clearMem();
    currRow=null;
  }

}
