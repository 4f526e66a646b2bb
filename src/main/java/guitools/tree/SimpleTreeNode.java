/*
 * Holds an in-memory tree node with text, image, an arbitrary data object, display flags and an
 * ordered Vector of children. The SimpleTreeNode overloads of insert and delete, insertNodes and
 * AddSubNodes keep each child's parent link in step. An optional TreeNodeManager is told of
 * inserts made through insert(SimpleTreeNode,int), of text changes made by setText and of
 * deleted(); when a manager is set, it also decides whether text is valid. setSort pushes a sort
 * type down the whole subtree, and that type drives compare and needSort. The search helpers walk
 * the children depth first and match by text.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.util.Vector;

public class SimpleTreeNode implements TreeNode{
    private Image image=null;
    private String text = null;
    private Object data=null;
    /**
     * Under NOSORT this Vector's order is the display order, because compare then subtracts
     * indexes.
     */
    private Vector children=new Vector();

    private TreeNode parent=null;
    private boolean selectable=true,visible=true,editable=false;
    private int sortType=NOSORT;
    private Color textColor=SystemColor.windowText;
    private TreeNodeManager manager=null;

    /**
     * compare treats any value other than NOSORT and ASCSORT as descending.
     */
    public  static final  int NOSORT=0,ASCSORT=1,DESCSORT=2;


    /**
     * Returns the first child whose text is name, or null when no child matches.
     */
    public TreeNode getNodeByName(String name,boolean matchNoCase) {
	// Only direct children are searched. Each child is cast to SimpleTreeNode, and a null name
	// throws NullPointerException.
	Vector children=getSubNodes();
	int count = children.size();
	SimpleTreeNode node=null;
	for(int i=0;i<count;i++){
	    node=(SimpleTreeNode)children.elementAt(i);
	    if(matchNoCase){
		if(name.equalsIgnoreCase(node.getText()))
		    return node;
	    }else if(name.equals(node.getText()))
		return node;
	}
	return null;
    }

    public String getText() {
	return text;
    }

    public int indexOfSubNode(TreeNode node){
	return children.indexOf(node);
    }

    /**
     * Each node is appended through insert(SimpleTreeNode,-1), so each one gets its parent set and
     * the manager is notified for it separately.
     */
    public void AddSubNodes(Vector nodes){
	for(int i=0,j=nodes.size();i<j;i++){
	    this.insert((SimpleTreeNode)nodes.elementAt(i),-1);
	}
    }
    /**
     * Returns a new Vector of the direct children whose isVisible is true, so changes to it leave
     * children unchanged.
     */
    public Vector getVisibleNodes() {
	int count = 0;
	if(children != null)
	    count = children.size();
	Vector v = new Vector(count);
	for(int i=0;i<count;i++){
	    TreeNode node = (TreeNode)children.elementAt(i);
	    if(node.isVisible())
		v.addElement(node);
	}
	return v;
    }

    /**
     * Unlike insert, this does not notify the manager. Nodes keep their order: with children
     * [A,B], inserting [X,Y] at pos 1 gives [A,X,Y,B]. A negative pos appends, and a pos above the
     * size throws ArrayIndexOutOfBoundsException.
     */
    public void insertNodes(Vector insertnodes,int pos) {
	if(children==null)
	    children=new Vector(1);

	if(pos<0)
	    pos = children.size();

	for(int i=0;i<insertnodes.size();i++){
	    SimpleTreeNode node = 	(SimpleTreeNode)insertnodes.elementAt(i);
	    children.insertElementAt(node,pos + i);
	    node.setParent(this);
	}
    }

    public Object getData() {
	return data;
    }

    public void setData(Object data) {
	this.data = data;
    }

    /**
     * Removes itself from a SimpleTreeNode parent, which also clears this node's parent, then
     * notifies the manager; this node's own children stay attached to it.
     */
    public void deleted() {
	if(parent!=null && parent instanceof SimpleTreeNode)
	    ( (SimpleTreeNode)parent ).delete(this);
	if(manager!=null)
	    manager.itemDeleted(this);
    }

    public boolean isTextEqual(String text,boolean matchNoCase){
	if(matchNoCase)
	    return text.equalsIgnoreCase(getText());
	else
	    return text.equals(getText());
    }
    public Color getFontColor() {
	return textColor;
    }

    public void setFontColor(Color textColor) {
	this.textColor = textColor;
    }

    public boolean isVisible() {
	return visible;
    }

    public boolean isEditable() {
	return editable;
    }

    /**
     * Under NOSORT, indexes 3 and 1 give 2, so the current order is kept. Otherwise upper-casing
     * makes "apple" against "Banana" negative; ASCSORT keeps that sign and other types negate it.
     */
    public int compare(TreeNode node1,TreeNode node2) {
	if(sortType==NOSORT)
	    return indexOfSubNode(node1)-indexOfSubNode(node2);

	int value=node1.getText().toUpperCase().compareTo(node2.getText().toUpperCase());
	if(sortType==ASCSORT)
	    return value;
	else
	    return -value;
    }

    public void setManager(TreeNodeManager manager) {
	this.manager = manager;
    }

    public TreeNodeManager getManager() {
	return manager;
    }

    public Image getImage() {
	return image;
    }

    public void setImage(Image image) {
	this.image = image;
    }

    /**
     * Copies image, text and a reference to the same data object, then clones each child
     * recursively and appends it, which sets its parent. Flags, colour, sort type and manager
     * start at their defaults, and with no manager no notifications are sent.
     */
    public Object clone(){
	SimpleTreeNode newTreeNode=new SimpleTreeNode(getImage(),getText(),getData());
	Vector nodes=getSubNodes();
	for(int i=0,j=nodes.size();i<j;i++)
	    newTreeNode.insert((SimpleTreeNode)((SimpleTreeNode)nodes.elementAt(i)).clone(),-1);
	return newTreeNode;
    }
    public boolean needSort(){
	if(sortType==NOSORT)
	    return false;
	else
	    return true;
    }
    public boolean isSelectable() {
	return selectable;
    }

    /**
     * Sets this node's type and then recurses, so every descendant must be a SimpleTreeNode.
     */
    public void setSort(int sortType){
	this.sortType=sortType;
	Vector children = getSubNodes();
	if(children != null)
	    setSort(children,sortType);
    }
    public static void setSort(Vector children,int sortType) {
	for(int i=0,j=children.size();i<j;i++)
	    ((SimpleTreeNode)children.elementAt(i)).setSort(sortType);
    }
    public void refreshSubNodes(){

    }

    public void deleteAllNodes(){
	if(children!=null)
	    children.removeAllElements();
    }

    /**
     * Example: text "a" with data 5 gives "a=>5".
     */
    public String toString(){
	if(getData() != null )
	    return getText() + "=>" + getData();
	else
	    return getText();
    }
    public TreeNode getParent(){
	return parent;
    }
    public TreeNode getSubNode(int index){
	if(children != null)return (TreeNode) children.elementAt(index);
	return null;
    }

    /**
     * Without a manager, empty text and text whose first char is a digit are rejected.
     */
    public boolean isTextValid(String text){
	// For example "9lives" is rejected and "lives9" accepted; null text throws
	// NullPointerException.
	if(manager == null){
	    char[] array = text.toCharArray();
	    if(array.length == 0 || array[0] <= '9' && array[0] >='0')
		return false;
	    else
		return true;
	}else
	    return manager.isTextValid(this,text);
    }

    public SimpleTreeNode(Image image,String text,Object data) {
	this(image,text);
	this.data=data;
    }

    public SimpleTreeNode(Image image,String text) {
	this.image=image;
	this.text=text;
    }

    public void setParent(TreeNode parent) {
	this.parent = parent;
    }

    /**
     * This overload only places the node; it neither sets the parent nor notifies the manager.
     * Overloads are chosen by static type, so a SimpleTreeNode passed as a TreeNode comes here.
     */
    public void insert(TreeNode treenode,int pos) {
	if(children==null)
	    children=new Vector(1);

	if(pos<0)
	    children.addElement(treenode);
	else
	    children.insertElementAt(treenode,pos);
    }

    /**
     * The manager gets pos as passed, so -1 means an append.
     */
    public void insert(SimpleTreeNode treenode,int pos) {
	insert((TreeNode)treenode,pos);
	treenode.setParent(this);
	if(manager!=null)
	    manager.itemInserted(this,treenode,pos);
    }
    public void setEditable(boolean editable) {
	this.editable = editable;
    }

    public void setVisible(boolean visible) {
	this.visible = visible;
    }

    /**
     * Depth first and pre-order, without this node itself: each child is tested, then its subtree,
     * before the next sibling. For children A(B:"x") and C:"x", B is returned.
     */
    public TreeNode getFirstNode(String text,boolean matchNoCase) {
	TreeNode found=null;
	Vector children=getSubNodes();
	for(int  i=0,j=children.size();i<j;i++){
	    SimpleTreeNode treeNode=(SimpleTreeNode)children.elementAt(i);
	    Vector subNodes = treeNode.getSubNodes();
	    if(treeNode.isTextEqual(text,matchNoCase))
		found=treeNode;
	    if(found==null && subNodes != null & subNodes.size()>0)
		found=treeNode.getFirstNode(text,matchNoCase);
	    if(found!=null)
		return found;
	}
	return null;
    }
    /**
     * Only nodes without children can match; a branch whose text matches is skipped and its
     * subtree is searched.
     */
    public TreeNode getFirstLeafNode(String text,boolean matchNoCase) {
	Vector children=getSubNodes();
	TreeNode found=null;
	for(int  i=0,j=children.size();i<j;i++){
	    SimpleTreeNode treeNode=(SimpleTreeNode)children.elementAt(i);
	    Vector v = treeNode.getSubNodes();
	    if(v==null || v.size()==0){
		if(matchNoCase){
		    if(text.equalsIgnoreCase(treeNode.getText()))
			return treeNode;
		}else{
		    if(text.equals(treeNode.getText()))
			return treeNode;
		}
	    }else{
		found=treeNode.getFirstLeafNode(text,matchNoCase);
	    }
	    if(found!=null)
		return found;
	}
	return null;
    }

    public Vector getSubNodes() {
	return children;
    }

    public int numberOfSubNodes() {
	if(children==null)
	    return 0;
	else
	    return children.size();
    }

    /**
     * Removes the first occurrence; returns false if the node is absent.
     */
    public boolean delete(TreeNode treeNode) {
	if(children!=null && children.contains(treeNode)){
	    children.removeElement(treeNode);
	    return true;
	}else
	    return false;
    }

    /**
     * The parent link is cleared only when a removal actually happened.
     */
    public void delete(SimpleTreeNode treeNode) {
	if(delete((TreeNode)treeNode))
	    treeNode.setParent(null);
    }

    /**
     * The manager is notified after the text is stored.
     */
    public void setText(String text) {
	this.text = text;
	if(manager!=null)
	    manager.textChanged(this,text);
    }
    public void setSelectable(boolean selectable) {
	this.selectable = selectable;
    }
}
