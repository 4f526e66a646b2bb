/*
 * Builds and tracks one condition row of a search-condition panel: two expression text fields with
 * a "..." button each, an operator choice and a connector choice. The row hands its buttons'
 * actions and both choices' selection changes to the panel, and handles focus and text events
 * itself. Focus records the row, its group and the active expression field. Any text change flags
 * the panel as modified. The components are added to the panel's holder on construction when a
 * holder exists, and remove takes them out again. remove must run before clearMem, which drops the
 * listeners and nulls the panel reference that remove relies on.
 */
package guitools.psql;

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

class SCRow implements FocusListener,  TextListener,StatusListener {
   static String label0 = JResource.getMessage("PSQL_SCP_0");
   static String AND="AND";
   static String OR="OR";
   static String label1= JResource.getMessage("PSQL_SCP_1");
   static String label2= JResource.getMessage("PSQL_SCP_2");
   static String label3= JResource.getMessage("PSQL_SCP_3");
   static String END = JResource.getMessage("PSQL_SCP_7");
   static String label8=JResource.getMessage("PSQL_SCP_8");
   // the connectors of the "more" choice that act on the rows
   static String INSERT = label1, DELETE = label2, NEW_GROUP = label3, CONTINUE = label8;
   /**
    * Operator choices shared by every row; the blank entry divides the plain operators from four
    * groups of six comparisons marked with (+) or * before or after the operator.
    */
   static Vector ops;
   static Vector moreItems;
   public SCPanel scp;
   public SCGroup grp;
   public boolean fixed;
   public boolean isFirst=true;
   public boolean isSecond=true;
   public boolean isChar=false;
   public boolean getFixed() {
   	return fixed;
   }

   public void setFixed(boolean b) {
   	fixed=b;
   }
   public TextField exp1;
   public PopComboBox op;
   public TextField exp2;
   public PopComboBox more;
   public Button btn1;
   public Button btn2;
   static {
	   ops=new Vector();
	   ops.addElement("=");
	   ops.addElement(">");
	   ops.addElement("<");
	   ops.addElement("<=");
	   ops.addElement(">=");
	   ops.addElement("<>");
	   ops.addElement("between");
	   ops.addElement("exists");
	   ops.addElement("in");
	   ops.addElement("like");
	   ops.addElement("sounds like");
	   ops.addElement("not between");
	   ops.addElement("not exists");
	   ops.addElement("not in");
	   ops.addElement("not like");
	   ops.addElement("is null");
	   ops.addElement("is not null");

	   ops.addElement("");

	   ops.addElement("(+)=");
	   ops.addElement("(+)>");
	   ops.addElement("(+)<");
	   ops.addElement("(+)<=");
	   ops.addElement("(+)>=");
	   ops.addElement("(+)<>");

	   ops.addElement("=(+)");
	   ops.addElement(">(+)");
	   ops.addElement("<(+)");
	   ops.addElement("<=(+)");
	   ops.addElement(">=(+)");
	   ops.addElement("<>(+)");

	   ops.addElement("*=");
	   ops.addElement("*>");
	   ops.addElement("*<");
	   ops.addElement("*<=");
	   ops.addElement("*>=");
	   ops.addElement("*<>");

	   ops.addElement("=*");
	   ops.addElement(">*");
	   ops.addElement("<*");
	   ops.addElement("<=*");
	   ops.addElement(">=*");
	   ops.addElement("<>*");

	   // Connector choices shared by every row; the "-" entries split AND/OR from the row actions
	   // and from the group action, and index 0 (AND) is the default for a new row.
	   moreItems=new Vector();
	   moreItems.addElement(AND);
	   moreItems.addElement(OR);
	   moreItems.addElement("-");
	   moreItems.addElement(label1);
	   moreItems.addElement(label2);
	   moreItems.addElement("-");
	   moreItems.addElement(label3);
   }
   /**
    * args, when given, must hold at least four values in the order first expression, operator,
    * second expression, connector; with null the operator and connector take the first entry of
    * their lists, "=" and AND.
    */
   public SCRow(SCPanel scp0, SCGroup grp0, String[] args) {
	   exp1=new TextField();
	   op=new PopComboBox(ops);
	   exp2=new TextField();
	   more=new PopComboBox(moreItems);
	   btn1=new Button("...");
	   btn2=new Button("...");
	   // Starts on the first field, so text from an expression dialog has a target before any
	   // field has gained focus.
	   currExp=exp1;

	   scp=scp0;
	   grp=grp0;
	   if (args!=null) {
	   		exp1.setText(args[0]);
	   		op.setText(args[1]);
	   		exp2.setText(args[2]);
	   		more.setText(args[3]);
	   } else {
		  op.setText((String)ops.elementAt(0));
	   	  more.setText((String)moreItems.elementAt(0));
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


	   if (scp.holder!=null) {
	   		scp.holder.add(exp1);
	   		scp.holder.add(btn1);
	   		scp.holder.add(op);
	   		scp.holder.add(exp2);
	   		scp.holder.add(btn2);
	   		scp.holder.add(more);
	   }
   }
   public void setCharTypeColumn(boolean b) {
	isChar=b;
	if (btnIndex==1) isFirst=false;
	if (btnIndex==2) isSecond=false;
   }
   public void focusLost(FocusEvent e) {
   }
   /**
    * Returns the row to the same state a row built without args starts in: empty fields, "=" and
    * AND.
    */
   public void clear() {
	   exp1.setText("");
	   exp2.setText("");

	   op.setText("=");
	   more.setText(AND);
   }
   int btnIndex;
   public void focusGained(FocusEvent e) {
	   Object o=e.getSource();
	   scp.currGroup=grp;
	   scp.currRow=this;
	   // Focus on the operator or connector choice updates the panel's current row and group but
	   // keeps the previously chosen expression field.
	   if (o==exp1||o==btn1) {

		currExp=exp1;
	   } else if (o==exp2||o==btn2) {
		currExp=exp2;
	   }
   }
   public void textValueChanged(TextEvent e) {
   		scp.isModified=true;
   }

   public TextField currExp;

   /**
    * The text an expression dialog gives goes into the expression field last focused.
    */
   public void actionPerformed(java.awt.event.ActionEvent e) {
	   TextField t = currExp != null ? currExp : exp2;
	   t.setText(e.getActionCommand());
	   scp.isModified=true;
   }

	/**
	 * Listener removal still uses scp, so it has to happen before scp is set to null; op and more
	 * are also cleared through AwtTreeIterater and dropped.
	 */
	public void clearMem() {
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
	 * Reads scp.holder, so it cannot run after clearMem has nulled scp.
	 */
	public void remove() {
		if (scp.holder!=null) {
			scp.holder.remove(exp1);
	   		scp.holder.remove(btn1);
	   		scp.holder.remove(op);
	   		scp.holder.remove(exp2);
	   		scp.holder.remove(btn2);
	   		scp.holder.remove(more);
	   	}
	}

}
