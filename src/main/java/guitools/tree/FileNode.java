/*
 * Presents a file or directory on disk as a tree node, and lists a directory's entries as child
 * nodes only when they are first asked for. The public constructor checks a root path and keeps
 * its canonical path as text. Children come from the package constructor, which keeps only the
 * entry name as text plus a parent link. The showFiles flag is passed to every child, and when it
 * is false plain files are left out of the child list. compare puts directories and files in
 * separate groups, then orders by upper-cased name, and sortType reverses both.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JResource;

public class FileNode implements TreeNode {

    /**
     * compare treats any value other than SORT_ASCE as descending.
     */
    public static final int SORT_ASCE = 0;
    public static final int SORT_DESC = 1;

    String text;

    public String getText() {
	return text;
    }

    public boolean isSelectable() {
	return true;
    }

    public void setText(String text) {
    }

    protected static Image dirExpandedImg = JResource.getImage("DirExpanded");
    protected static Image dirCollapsedImg = JResource.getImage("DirCollapsed");
    protected static Image fileImg = JResource.getImage("File");
    /**
     * The empty anonymous Component serves as the owner component that the static MediaTracker's
     * constructor requires.
     */
    protected static final Component component =
	new Component() {
	    };
    protected static final MediaTracker tracker = new MediaTracker(component);

    /**
     * Stays null until getSubNodes first runs on a directory; after that the same Vector is
     * returned on every call.
     */
    Vector subNodes = null;
    FileNode parent=null;
    File sourceFile = null;
    Image image;
    int sortType = SORT_ASCE;
    boolean dir = false;
    boolean showFiles =true;

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void refreshSubNodes(){

    }

    public int getSortType(){
        return sortType;
    }

    /**
     * A file node returns -1 without building a list; for a directory the first call loads the
     * children.
     */
    public int indexOfSubNode(TreeNode node){
	if(dir)
	    return (getSubNodes()).indexOf(node);
	else
	    return -1;
    }
    /**
     * elementAt throws ArrayIndexOutOfBoundsException for an index outside the loaded children; a
     * file node returns null.
     */
    public TreeNode getSubNode(int index){
	if(dir)
	    return (TreeNode)(getSubNodes()).elementAt(index);
	else
	    return null;
    }

    public TreeNode getParent(){
        return parent;
    }
    public boolean isTextValid(String s){
	return false;
    }

    /**
     * Throws IOException if the path does not exist, or if it is a plain file while showFiles is
     * false; getCanonicalPath may also throw. A node built here has no parent.
     */
    public FileNode(File file,boolean showFiles) throws IOException {
	if(file.exists()){
	    this.showFiles = showFiles;
	    sourceFile = file;
	    text = sourceFile.getCanonicalPath();
	    if(file.isDirectory()){
		image = dirCollapsedImg;
		dir = true;
	    }else{
		if(showFiles)
		    image = fileImg;
		else
		    throw new IOException(JResource.getMessage("FileNode.IO1"));
	    }
	}else
	    throw new IOException(JResource.getMessage("FileNode.IO2"));
    }

    /**
     * Existence is not checked, so an entry that has vanished since listing becomes a file node
     * with fileImg. Text is the bare entry name, not a full path as on a root node.
     */
    FileNode ( FileNode parent,File parentFile, String text, boolean showFiles) {
	sourceFile = new File(parentFile,text);
	this.text = text;
	this.parent = parent;
	this.showFiles = showFiles;
	if(sourceFile.isDirectory()){
	    image = dirCollapsedImg;
	    dir = true;
	}else{
	    image = fileImg;
	}
    }

    public boolean isDir(){
	return dir;
    }

    /**
     * Loads children if needed and matches text without regard to case, so "SRC" finds a child
     * "src"; a matching file child is returned too.
     */
    public FileNode getSubDir(String text){
	if(dir){
	    Vector v = getSubNodes();
	    int count=v.size();
	    for(int i=0;i<count;i++){
		FileNode node = (FileNode)v.elementAt(i);
		if((node.getText()).equalsIgnoreCase(text))
		    return node;
	    }
	    return null;
	}
	return null;
    }

    public void deleted(){
    }
    /**
     * Resolved from sourceFile, not text, so child nodes also give a full path; returns null if
     * canonicalization fails.
     */
    public String getFullPath(){
	try{
	    return sourceFile.getCanonicalPath();
	}catch(IOException e){
	    return null;
	}
    }
    public Color getFontColor(){
	return SystemColor.textText;
    }
    public boolean isVisible(){
	return true;
    }
    public boolean isEditable(){
	return false;
    }
    /**
     * Example: with SORT_ASCE, a directory against a file gives -1, so directories come first;
     * with descending it gives 1. Two files "abc" and "ABD" compare as "ABC" to "ABD", a negative
     * value.
     */
    public int compare(TreeNode node1,TreeNode node2){
	boolean isDir = ((FileNode)node1).isDir();
	boolean isSecDir = ((FileNode)node2).isDir();
	int result;
	if( isDir!= isSecDir){
	    if(isDir && sortType == SORT_ASCE
		    ||
		!isDir && sortType != SORT_ASCE)
		result = -1;
	    else
		result = 1;
	}else{
	    if(sortType == SORT_ASCE)
		result = (node1.getText()).toUpperCase().compareTo((node2.getText()).toUpperCase());
	    else
		result = (node2.getText()).toUpperCase().compareTo((node1.getText()).toUpperCase());
	}
	return result;
    }
    public Image getImage(){
	return image;
    }
    public Vector getSubNodes(){
	if(subNodes == null && dir){
	    // File.list returns null when the directory cannot be read, so count becomes 0 and an
	    // empty Vector is cached. Entries keep the order File.list gives.
	    String[] array = sourceFile.list();
	    int count = array == null ? 0 : array.length;
	    FileNode node;
	    subNodes = new Vector(count);
	    for(int i=0;i<count;i++){
		node = new FileNode(this,sourceFile,array[i],showFiles);
		// When showFiles is false, only directory children are kept.
		if(showFiles||node.isDir())
		    subNodes.addElement(node);
	    }
	}
	return subNodes;
    }
    public int numberOfSubNodes(){
	if(dir)
	    return getSubNodes().size();
	else
	    return 0;
    }
    public boolean needSort(){
	return true;
    }
}
