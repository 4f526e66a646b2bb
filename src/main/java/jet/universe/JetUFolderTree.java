/*
 * Holds a tree of folders, each typed as holding tables or views, and uses that type to find the
 * fake node that stands for a given table or view. The name and description are kept in this
 * class's own properties, which toString, getName and getDesc read.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetString;

public 	class JetUFolderTree extends JetUDBFolder {

             public JetString name = new JetString(this, "Name");
             public JetString desc = new JetString(this, "Description");

             /**
              * Sets the name and description through this class's own properties.
              */
             public JetUFolderTree(String strName, String strDescription) {
                setName(strName);
                setDesc(strDescription);
             }

             public JetUFolderTree() {
                 super();
             }

             /**
              * Delegates with -1 as the index.
              */
             public void add(JetUDBFolder child) {
				 add(child, -1);
             }

             /**
              * Creates a folder, adds it and returns it so the caller can fill it.
              */
             public JetUDBFolder add(String strName, String strDescription) {
                  JetUDBFolder child = new JetUDBFolder(strName, strDescription);
                  add(child); 
                  return child;
             }

             public String getInstancePrefix() {
                  return "FolderTree";
             }

             /**
              * Prints the Name property.
              */
             public String toString() {
                  return  name.get();	   
             }
             public String getDesc(){
                return desc.get();
             }

             public void setDesc(String value){
                desc.set(value);
             }

             /**
              * Returns the TYPE_VIEW children in child order. Every child is cast to JetUDBFolder.
              */
             public Vector getViewFolders(){
                Vector vViewFolders = new Vector();
                int iChildrenSize = children.size();
                
                JetUDBFolder treeNode = null;
                for (int i = 0; i < iChildrenSize; i++)
                {
                    treeNode = (JetUDBFolder) children.elementAt(i);
                    if (!(treeNode instanceof JetUDBFolder)){
                        continue;
                    } else {
                        // Folders of any other type are left out.
                        if (treeNode.getType() == JetUDBFolder.TYPE_VIEW){
                            vViewFolders.addElement(treeNode);
                        }
                    }
                }

                return vViewFolders;
             }

             /**
              * Returns the TYPE_TABLE children in child order. Every child is cast to JetUDBFolder.
              */
             public Vector getTableFolders(){
                    Vector vTableFolders = new Vector();
                    int iChildrenSize = children.size();

                    JetUDBFolder treeNode = null;
                    for (int i = 0; i < iChildrenSize; i++)
                    {
                        treeNode = (JetUDBFolder) children.elementAt(i);
                        if (!(treeNode instanceof JetUDBFolder)){
                            continue;
                        } else {
                            if (treeNode.getType() == JetUDBFolder.TYPE_TABLE){
                                vTableFolders.addElement(treeNode);
                            }
                        }
                    }

                    return vTableFolders;
            }

             /**
              * Tables are searched only in table folders and views only in view folders; an object
              * that is neither leaves the list empty and the result is null. Folders are tried in
              * child order, and the first one that finds a node with the table's resource name
              * wins.
              */
             public JetUDBFakeNode getDBFakeNode(JetUTableView table){
                    String strTableName = table.getResourceName();

                    Vector vFolders = new Vector();
                    if (table.isTable())
                        vFolders = getTableFolders();
                    else
                        if (table.isView())
                            vFolders = getViewFolders();
                    
                    JetUDBFakeNode fakeNode = null;
                    
                    JetUDBFolder folder = null;
                    int iSize = vFolders.size();
                    for (int i = 0; i < iSize; i++)
                    {
                        fakeNode = ((JetUDBFolder)vFolders.elementAt(i)).getDBFakeNodeFromAllByName(strTableName);
                        if (fakeNode != null)
                            break;
                    }  
                
                    return fakeNode;
             }

             public String getName(){
                return name.get();
             }

             public void setName(String value){
                name.set(value);
             }
     }
