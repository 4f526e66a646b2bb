/*
 * A non-modal dialog lets the user pick query terms from a tree and reports each pick as an
 * ActionEvent whose command is the text to insert. The tree has two roots: the given rootNode of
 * property descriptors, and a parameter node listing the container's host variables.
 * Double-clicking a property builds a getter chain up to the root; double-clicking a parameter
 * yields a colon-prefixed name and records it in hostVariables. The add button opens
 * AddHostVariableDlg, records the new variable the same way and reports its name.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.CompHolder;
import guitools.psql.ExpressionDialog;
import guitools.psql.StatusListener;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;
import jet.datasource.sanfrancisco.POHVTypes;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUParameter;

public class QueryItemDialogImpl
    extends Dialog
    implements ActionListener, TreeMouseListener, ExpressionDialog {

  public static final String strDataType = "Data Type: ";

  Frame                 frame               = null;
  Label                 dataTypeLabel       = null;
  Tree                  tree                ;
  ActionListener        listener            = null;
  JRUDSHostVariableContainer hostVariableContainer = null;
  SimpleTreeNode        rootNode            = null;
  Button                addButton           = null;
  /**
   * Maps a host variable name to three strings (name, data type, mapping name); both
   * addHostVariable and parameter double-clicks write to it, and a repeated name overwrites the
   * earlier entry.
   */
  Hashtable hostVariables = new Hashtable();

  //------------------------------------------------------------------------------
  public void actionPerformed(ActionEvent e) {
    if(e.getSource()==addButton) {
      addHostVariable();
    }
  }
  
  //------------------------------------------------------------------------------
  public Hashtable getHostVariables() {
    return hostVariables;
  }
  
  //------------------------------------------------------------------------------
  public void setHostVariables(Hashtable vars) {
    hostVariables=vars;
  }
  
  //------------------------------------------------------------------------------
  public void setExpression(String exp, int cursorPos){
    
  }
  
  //------------------------------------------------------------------------------
  public void setStatusListener(StatusListener listener) {
    
  }

  //------------------------------------------------------------------------------
  public void setValueEnabled(boolean enabled, String varName) {
    
  }

  //------------------------------------------------------------------------------
  public void addHostVariable() {
    AddHostVariableDlg dlg=new AddHostVariableDlg(frame, "Add Host Variable", hostVariableContainer);
    dlg.setVisible(true);
    // Only a confirmed dialog records the variable, and the event command is ":" plus its name, so
    // a variable named limit is reported as ":limit".
    if(dlg.isClickOK()){
      String hv=dlg.getName();
      String[] strs=new String[3];
      strs[0]=hv;
      strs[1]=dlg.getDataType();
      strs[2]=dlg.getMappingName();
      hostVariables.put(hv, strs);
      
      ActionEvent e=new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ":"+hv);
      if(listener!=null) listener.actionPerformed(e);
      
      dlg.dispose();
    }
  }
  
  //------------------------------------------------------------------------------
  public QueryItemDialogImpl(Frame frame, SimpleTreeNode rootNode, ActionListener listener, JRUDSHostVariableContainer hostVariableContainer) {
    // The false argument makes the dialog non-modal, so the panel that opened it stays usable
    // while it is shown.
    super(frame, JResource.getDlgText("QueryItemDialogImpl", "title"), false);
    this.frame=frame;
    this.listener=listener;
    this.hostVariableContainer=hostVariableContainer;
    this.rootNode=rootNode;
    initControls();

    Vector rootNodes=new Vector();
    Vector hvs=hostVariableContainer.getHostVariables();
    SimpleTreeNode stn=new SimpleTreeNode(JResource.getImage("Parameter"), JResource.getDlgText("QueryItemDialogImpl", "param"),null);
    stn.setEditable(false);
    stn.setSelectable(false);
    JetUDBTreeNode nod;
    // Each host variable is cast to JetUParameter and becomes a child of the parameter node that
    // carries it as data, which is how mouseClicked recognises parameters.
    for(int i=0,nSize=hvs.size();i<nSize;i++){
      nod=(JetUParameter)hvs.elementAt(i);
      SimpleTreeNode stn1=new SimpleTreeNode(JResource.getImage("Parameter"), nod.getResourceName(), nod);
      stn.insert(stn1,-1);
    }

    rootNodes.addElement(rootNode);
    rootNodes.addElement(stn);
    tree.setRootNodes(rootNodes, true);
    this.setSize(310,350);
  }
  
  //------------------------------------------------------------------------------
  public void dispose() {
    super.dispose();
  }
  
  //------------------------------------------------------------------------------
  public void setVisible(boolean flag) {
    super.setVisible(flag);
  }
  
  //------------------------------------------------------------------------------
  public void mouseClicked(Tree tree, TreeNode treenode, MouseEvent me) {
    SimpleTreeNode stn=(SimpleTreeNode)treenode;
    // Unselectable nodes, such as the parameter heading, only reset the type label and send no
    // event.
    if(!stn.isSelectable()) {
      dataTypeLabel.setText(strDataType);
      return;
    }
    Object obj=stn.getData();
    // A single click only shows the data type; the event is still fired, but with empty text.
    boolean bAct=me.getClickCount()>1;
    StringBuffer tsb=new StringBuffer();
    if(obj instanceof JRPropertyDescriptor) {
      dataTypeLabel.setText(strDataType+((JRPropertyDescriptor)obj).getType());
      if(bAct) {
        // Walks up from the clicked node to rootNode, prepending "..getter()" at each level: a
        // leaf getB under a node getA gives "..getA()..getB()", and replacing the first character
        // yields "x.getA()..getB()".
        while(stn!=rootNode) {
          StringBuffer sb=new StringBuffer();
          sb.append("..");
          sb.append(((JRPropertyDescriptor)obj).getGetter());
          sb.append("()");
          tsb.insert(0, sb.toString());
          stn=(SimpleTreeNode)stn.getParent();
          obj=stn.getData();
        }
        if(tsb.length()>0) {
          tsb.setCharAt(0, 'x');
        }
      }
    } else if(obj instanceof JetUParameter) {
      dataTypeLabel.setText(strDataType+((JetUParameter)obj).getType());
      if(bAct){
        // Parameters are inserted as " :name" and recorded with their type mapped through
        // POHVTypes, with the name reused as the mapping name.
        tsb.append(" :");
        String name=((JetUParameter)obj).getResourceName();
        tsb.append(name);
        String[] hostVariable=new String[3];
        hostVariable[0]=name;
        hostVariable[1]=POHVTypes.HVParameterStringTypeToDataType(((JetUParameter)obj).getType());
        hostVariable[2]=name;
        hostVariables.put(name, hostVariable);        
      }
    }
    ActionEvent e=new ActionEvent(this, ActionEvent.ACTION_PERFORMED, tsb.toString());
    if(listener!=null) listener.actionPerformed(e);
  }
  
  //------------------------------------------------------------------------------
  public void mouseReleased(Tree tree, TreeNode treenode, MouseEvent me) {
  }
  
  //------------------------------------------------------------------------------
  public void mousePressed(Tree tree, TreeNode treenode, MouseEvent me) {
  }
  
  private void initControls() {
    setLayout(new BorderLayout());
    tree=new Tree(null, null);
    tree.addMouseListener(this);
    Panel p=new Panel();
    p.setLayout(null);
    p.setSize(200,25);    
    dataTypeLabel=new Label(strDataType);
    p.add(dataTypeLabel);
    dataTypeLabel.setBounds(5,2,400,20);
    add(p, BorderLayout.NORTH);
    p=tree.createView(true, false);
    CompHolder ch=new CompHolder(5,5);
    ch.add(p);
    p=ch;
    add(p,BorderLayout.CENTER);
    addButton=new Button(JResource.getDlgText("QueryItemDialogImpl", "btn1"));
    addButton.setBounds(0,2,150,20);
    add(addButton,BorderLayout.SOUTH);
    addButton.addActionListener(this);
    
    // Closing the window disposes the dialog instead of only hiding it.
    addWindowListener(new WindowAdapter(){
      public void windowClosing(WindowEvent we){
        dispose();
      }
    });
  }
}
