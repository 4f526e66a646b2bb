/*
 * Builds one condition row: two expression fields with browse buttons, an operator combo, and a
 * combo for how the next row follows, all added to the panel's holder. The row reports focus and
 * edits back to its QueryConditionPanel, which also receives the button and selection events.
 * Focus sets that panel's current group and row and this row's current expression field, and a
 * text change in any field or combo marks the panel modified. clearMem detaches every listener and
 * drops references, and remove takes the components out of the holder.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.PopComboBox;

import java.awt.Button;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Vector;

import jet.JResource;
import jet.util.AwtTreeIterater;

class SCRow implements FocusListener, TextListener
{

  static String MSG_0 = JResource.getMessage("PSQL_SCP_0");

  static String AND    = "AND";
  static String OR     = "OR";
  static String MSG_1 = JResource.getMessage("PSQL_SCP_1");
  static String MSG_2 = JResource.getMessage("PSQL_SCP_2");
  static String MSG_3 = JResource.getMessage("PSQL_SCP_3");
  static String END = JResource.getMessage("PSQL_SCP_7");
  static String MSG_8 = JResource.getMessage("PSQL_SCP_8");


  static Vector ops = new Vector();
  static Vector moreOps = new Vector();


  //ops
  static
  {
    ops.addElement("=");
    ops.addElement(">");
    ops.addElement("<");
    ops.addElement("<=");
    ops.addElement(">=");
    ops.addElement("<>");
    ops.addElement("like");
    ops.addElement("is null");
    ops.addElement("is not null");

    moreOps.addElement(AND);
    moreOps.addElement(OR);
    moreOps.addElement("-");
    moreOps.addElement(MSG_1);
    moreOps.addElement(MSG_2);
  }


  //components
  public TextField         exp1 = new TextField();
  public PopComboBox op = new PopComboBox(ops);
  public TextField         exp2 = new TextField();

  public PopComboBox       more = new PopComboBox(moreOps);

  public Button            btn1 = new Button("...");
  public Button            btn2 = new Button("...");

  public QueryConditionPanel scp = null;
  public SCGroup grp = null;

  /**
   * This is the expression field last focused, either directly or through its button; it starts as
   * exp1.
   */
  public TextField currExp = exp1;

  public SCRow(QueryConditionPanel scp,SCGroup grp, String[] sourceStr)
  {
    this.scp = scp;
    this.grp = grp;
    // sourceStr gives exp1, the operator, exp2 and the follow-on choice in that order, and it
    // needs at least four entries. Without it the row starts with "=" and "AND".
    if (sourceStr!=null)
    {
      exp1.setText(sourceStr[0]);
      op.setText(sourceStr[1]);
      exp2.setText(sourceStr[2]);
      more.setText(sourceStr[3]);
    }
    else
    {
      op.setText((String)ops.elementAt(0));
      more.setText((String)moreOps.elementAt(0));

    }
    btn1.addActionListener(scp);
    btn2.addActionListener(scp);

    op.addSelChangedListener(scp);
    more.addSelChangedListener(scp);

    exp1.addFocusListener(this);
    exp2.addFocusListener(this);

    btn1.addFocusListener(this);
    btn2.addFocusListener(this);

    op.addGotFocusListener(this);
    more.addGotFocusListener(this);

    op.addTextListener(this);
    more.addTextListener(this);

    exp1.addTextListener(this);
    exp2.addTextListener(this);
    // Components are added to the holder only when the holder already exists.
    if (scp.holder!=null)
    {
      scp.holder.add(exp1);
      scp.holder.add(btn1);
      scp.holder.add(op);
      scp.holder.add(exp2);
      scp.holder.add(btn2);
      scp.holder.add(more);
    }
  }

  public void focusLost(FocusEvent e)
  {
  }

  public void clear()
  {
    exp1.setText("");
    exp2.setText("");
    // Resets the row to the same first choices a new row gets, "=" and AND.
    op.setText("=");
    more.setText(AND);
  }

  public void focusGained(FocusEvent e)
  {
    Object src = e.getSource();

    scp.currGroup = grp;
    scp.currRow = this;
    // Focus on a button counts as focus on the field beside it. Focus on op or more leaves currExp
    // unchanged.
    if (src == exp1 || src == btn1)
    {
      currExp = exp1;
    }
    else if (src == exp2 || src == btn2)
    {
      currExp = exp2;
    }
    return;
  }

  public void textValueChanged(TextEvent e)
  {
    scp.isModified=true;
  }
  /**
   * After this runs, scp, grp, op and more are null, so remove must run before it.
   */
  public void clearMem()
  {
    btn1.removeActionListener(scp);
btn2.removeActionListener(scp);
  op.removeSelChangedListener(scp);
    more.removeSelChangedListener(scp);
    exp1.removeFocusListener(this);
    exp2.removeFocusListener(this);
    btn1.removeFocusListener(this);
    btn2.removeFocusListener(this);
    op.removeGotFocusListener(this);
    more.removeGotFocusListener(this);
    op.removeTextListener(this);
    more.removeTextListener(this);
    exp1.removeTextListener(this);
    exp2.removeTextListener(this);
    scp=null;
    grp=null;
    AwtTreeIterater.clearAwtTree(op);
    op=null;
    AwtTreeIterater.clearAwtTree(more);
    more=null;
  }

  /**
   * Undoes the adds made in the constructor when a holder exists.
   */
  public void remove()
  {
    if (scp.holder!=null)
     {
       scp.holder.remove(exp1);
       scp.holder.remove(btn1);
       scp.holder.remove(op);
       scp.holder.remove(exp2);
       scp.holder.remove(btn2);
       scp.holder.remove(more);
     }
   }
}
