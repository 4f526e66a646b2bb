/*
 * Shows a modal dialog in which the user picks a directory from a file tree, with a drive list to
 * switch roots, and stores the chosen path in fullpath. The constructor places every control at
 * fixed pixel positions, fills the drive list from getDrives and then calls initTree, which
 * rebuilds the tree from the filesystem root down to the starting directory. The choice is made by
 * the OK button acting on the current selection or by double-clicking a node; Cancel or closing
 * the window disposes the dialog with fullpath left null. getDirectory wraps the whole flow and
 * returns fullpath once the modal show returns.
 */
package guitools;

import guitools.tree.FileNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeMouseListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JResource;

/**
  A dialog that enables the user to choose a drive and directory.
 */

public class DirectoryDialog extends Dialog 
	implements 	ActionListener,
							 	TreeMouseListener,
							 	TreeActionListener,
							 	WindowListener,
							 	ItemListener {
	Frame frame;
	Panel view;
	Tree tree;
	Button btnOk,btnCancel;
	Choice drivesChoice;
	CompHolder holder;
  /**
   * Drive roots such as "C:\", in the same order as the items of drivesChoice, so an index into
   * one is an index into the other.
   */
  public String []drives;
  /**
   * Set only by OK or a double-click just before dispose; it stays null on Cancel or window close,
   * and that null is what getDirectory returns.
   */
  public String fullpath=null;
  File initialFile;

	/**
	 * Probes each letter A to Z as a root of the form "X:\" and keeps the ones that exist; where
	 * no such roots exist the array is empty.
	 */
	public static String[] getDrives() {
    Vector v=new Vector();
    for (char c='A';c<='Z';c++) {
      String drive=c+":\\";
      if (new File(drive).exists())
        v.addElement(drive);
    }
    String []a=new String[v.size()];
    v.copyInto(a);
    return a;
	}


//--------------------------------------TreeMouseListener----------------------------------------------

  private TreeNode lastClickedNode=null;

  public void mousePressed(Tree tree,TreeNode hit,MouseEvent evt) {
  }

  public void mouseClicked(Tree tree,TreeNode hit,MouseEvent evt) { 
    // A multi-click counts only if it lands on the node hit by the previous click, so a
    // double-click spread over two different nodes does not close the dialog.
    if (evt.getClickCount()>1 && hit==lastClickedNode) {
      fullpath=((FileNode)hit).getFullPath();
      dispose();
    }
    lastClickedNode=hit;
  }

  public void mouseReleased(Tree tree,TreeNode hit,MouseEvent evt) {
  }

  public void nodesRemoved(Tree source,Vector v) { 
  }

//-----------------------------------------------------------------------------------------------------

  private void initTree(File file) {
    // Rebuilds the tree so that it holds a single root for the filesystem root and is expanded
    // level by level down to the starting directory, which is then focused.
    try {
	    Vector chain=new Vector();
      // A null or missing start falls back to the first detected drive, or to the root named by
      // File.separator when none were found.
      if (file==null || !file.exists()) {
        if (drives.length>0)
          file=new File(drives[0]);
        else 
          file=new File(File.separator);
      }
      String path=file.getCanonicalPath();
      File cdir=new File(path);
      // A plain file is replaced by its parent, so the tree always ends at a directory.
      if (cdir.isFile())
        cdir=new File(cdir.getParent());

      int i;
      // Finds the first drive whose text is a prefix of the canonical path; if none matches, the
      // drive list keeps its current selection.
      for (i=0;i<drives.length && !path.startsWith(drives[i]);i++);
      if (i<drives.length) 
        drivesChoice.select(i);

      File f=cdir;
      // Collects the directory and all its ancestors, so the last element of chain is the root;
      // for "C:\a\b" chain holds b, a, then "C:\".
      for (;;) {
        chain.addElement(f);
        String s=f.getParent();
        if (s==null)
          break;
        f=new File(s);
      }
      FileNode n=new FileNode((File)chain.elementAt(chain.size()-1),false);
      Vector cvect=new Vector(1);
      cvect.addElement(n);
      tree.setRootNodes(cvect,false);
      n.getSubNodes();
      // Walks back down the chain, looking each child up by name in the node above it after
      // loading that node's subnodes.
      for (i=chain.size()-2;i>=0;i--) {
        n=n.getSubDir(((File)chain.elementAt(i)).getName());
        n.getSubNodes();
      }
  
      tree.askToBeFocused(n);

	  } catch (IOException e) { 
    }
  }

//--------------------------------------------ItemListener-----------------------------------------------

	public void itemStateChanged(ItemEvent evt) {
		if (evt.getSource()==drivesChoice) {
			// Rebuilds the tree only if the selected drive still exists; otherwise the old tree
			// stays shown.
			File f=new File(drivesChoice.getSelectedItem()+File.separator);
      if (f.exists()) {
        initTree(f);
      }
		}
	}

//------------------------------------------WindowListener---------------------------------------------------

  public void windowClosing(WindowEvent evt) {
    dispose();
  }

  public void windowClosed(WindowEvent evt) {
  }

  public void windowActivated(WindowEvent evt) {
  }

  public void windowDeactivated(WindowEvent evt) {
  }

  public void windowIconified(WindowEvent evt) {
  }

  public void windowDeiconified(WindowEvent evt) {
  }

  public void windowOpened(WindowEvent evt) {
  }

//-----------------------------------------------------------------------------------------------------

  public DirectoryDialog(File initialFile) {
    this(null,initialFile);
  }

	public DirectoryDialog(Frame frame2,File initialFile) {
		// Without a caller frame a new hidden Frame becomes the owner; getDirectory disposes it
		// afterwards.
		super(frame2==null?new Frame():frame2,
      JResource.getDlgText("DirectoryDialog","title"),
      true);
    setBackground(SystemColor.control);
    this.initialFile=initialFile;

    addWindowListener(this);
		this.frame=(Frame)getParent();
		setResizable(true);
		// With no layout manager, each control keeps the fixed bounds set below, offset by
		// DialogInsets.
		setLayout(null);
		new Panel();
    
		setSize(DialogInsets.insets.left+DialogInsets.insets.right+300,
              DialogInsets.insets.top+DialogInsets.insets.bottom+360);

    Component c;
     
		// Drivelabel
		c=new Label(JResource.getDlgText("DirectoryDialog","drivelabel"));
		c.setBounds(DialogInsets.insets.left+15,
              DialogInsets.insets.top+263,
              260,
              20);
		add(c);
		drivesChoice=new Choice();
		drivesChoice.setBounds(DialogInsets.insets.left+15,
                           DialogInsets.insets.top+285,
                           180,
                           20);
		drivesChoice.addItemListener(this);
		add(drivesChoice);
    
    //Create a tree object
    tree=new Tree(null,null);	
    tree.addActionListener(this);
    tree.addMouseListener(this);
		view=tree.createView(false,false);
		holder=new CompHolder(5,5);
		add(holder);
		holder.setBounds(DialogInsets.insets.left+10,
                     DialogInsets.insets.top+10,
                     DialogInsets.insets.left+270,
                     DialogInsets.insets.top+220);
		holder.add(view);
		
		// Ok button
		btnOk=new Button(JResource.getDlgText("Public","ok"));
		btnOk.setBounds(DialogInsets.insets.left+100,
                    DialogInsets.insets.top+325,
                    80,
                    20);
		btnOk.addActionListener(this);
		add(btnOk);
		
		// Cancel button
		btnCancel=new Button(JResource.getDlgText("Public","cancel"));
		btnCancel.setBounds(DialogInsets.insets.left+200,
                        DialogInsets.insets.top+325,
                        80,
                        20);
  	btnCancel.addActionListener(this);
		add(btnCancel);

		Vector selv=tree.getSelectedNodes();
		// No node is selected yet, so OK normally starts disabled; selectionChanged keeps it in
		// step later.
		btnOk.setEnabled(selv!=null && selv.size()>0);
    // The drive array and the choice items must exist before initTree, which reads drives and
    // selects an index in drivesChoice.
    drives=getDrives();
    int i;
    for (i=0;i<drives.length;i++) drivesChoice.addItem(drives[i]);

    initTree(initialFile);
	}

  public static String getDirectory(File dir) {
		return getDirectory(null,dir);
	}

  public static String getDirectory(Frame frame,File dir) {
		DirectoryDialog dd=new DirectoryDialog(frame,dir);
		// show blocks until the dialog is disposed, so fullpath is already final on the lines
		// below.
		dd.show();  // modal dialog --> waits here
    // Only the frame created by the constructor is disposed here; a frame passed in by the caller
    // is left alone.
    if (frame==null) {
      dd.frame.dispose();
    }
		return dd.fullpath;
	}

  public static void main(String []args) {
    // Starts in the current directory when no argument is given, prints the chosen path or null,
    // then exits.
    System.out.println(getDirectory(args.length==0?new File("."):new File(args[0])));
    System.exit(0);
  }

	public void actionPerformed(ActionEvent evt) {
		Object obj=evt.getSource();
		if (obj==btnOk) {
			Vector	selv=tree.getSelectedNodes();
			// Only the first selected node is used when several are selected.
			if (selv.size()>0) {
				FileNode n=(FileNode)selv.elementAt(0);
        fullpath=n.getFullPath();
				dispose();
			}
		}
		else if (obj==btnCancel) {
			dispose();
		}
	}

//------------------------------------------TreeActionListener-------------------------------------------------

	public void selectionChanged(Tree source) {
		// Enables OK only while at least one node is selected.
		Vector selv=source.getSelectedNodes();
		btnOk.setEnabled(selv!=null && selv.size()>0);
	}

	public void textChanged(Tree source,TreeNode node,String txt) {
	}

	public void currentChanged(Tree source,TreeNode node,TreeNode node2)
	{
	}

}
