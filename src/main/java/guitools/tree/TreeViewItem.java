/*
 * Represents one row of a TreeView list for a TreeNode: it lays out the indent, expand box, icon
 * and text, paints them with connector lines, and turns mouse input into expand or collapse or
 * delayed in-place editing. indent counts the node's ancestors in init. setDefaultWidth turns
 * indent into the offsets indentX, iconX and textX and needs a list, so setList and setTreeNode
 * call it. A single click on the text of an editable node that was already focused at press starts
 * an Alarm, and alarm() then asks the TreeView to edit if the row is still focused. Every click
 * stops the pending alarm first, so a double-click toggles expansion instead.
 */
package guitools.tree;

import guitools.GuiUtil;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import timer.Alarm;
import timer.AlarmListener;

class TreeViewItem extends SingleColListItem implements AlarmListener
{
    private TreeNode node;
    private int padding=2;

    private Color highlightColor = SystemColor.textHighlight;
    private Color highlightTextColor = SystemColor.textHighlightText;
    private Color textColor = SystemColor.textText;
    private Color backgroundColor=SystemColor.text;
    private int indent = 0;
    private int iconX;
    private int textX;
    private int indentX;
    private boolean focusedOnPress=false;	//若在按下时已经是Focused，则单击后启动编辑
    private boolean popupTriggered=false;	//鼠标未在本节点上按下时，而是处于菜单中释放，不应处理点击事件。

    private Alarm alarm=null;


    /**
     * Stops a pending alarm so editing cannot start on a cleared item.
     */
    public void clearReference(){
	super.clearReference();
	node = null;
	highlightColor = null;
	highlightTextColor =null;
	textColor = null;
	backgroundColor=null;
	if(alarm!=null)
	    alarm.stop();
	alarm=null;
    }
    public void alarm(Alarm alarm){
	if(isFocused())
	    startEditing();
    }
    Rectangle getTextRect(){
	return new Rectangle(textX,0,getWidth()-textX,getHeight());
    }
    /**
     * At or right of iconX only the focus state is recorded and false is returned. Strictly
     * between indentX and iconX is the expand zone: with indent 1 that runs from 19 to 38, so x=25
     * toggles.
     */
    protected boolean mousePressed(MouseEvent e,int x, int y){
	if(x>=iconX){
	    if(isFocused())
		focusedOnPress=true;
	    else
		focusedOnPress=false;
	    return false;
	}
	if(x>indentX && x<iconX)
	    toggleExpand();
	return true;
    }
    protected boolean mouseClicked(MouseEvent e,int x, int y){
	if(alarm!=null)
	    alarm.stop();
	// Clicks left of the icon are ignored once the alarm is stopped.
	if(x<iconX) return false;
	int clickCount = e.getClickCount();
	// Editing needs a single plain click on the text of an editable, already focused node, and not
	// one following a popup-trigger release.
	if(node.isEditable() && focusedOnPress && !popupTriggered &&
		!e.isControlDown() && !e.isShiftDown() && clickCount==1 && x>=textX){
	    if(alarm==null){
		alarm = new Alarm(500L);
		alarm.addAlarmListener(this);
	    }
	    alarm.start();
	}else if( e.getClickCount()==2 && ((TreeView)getList()).hasVisibleSubNode(node))
	    toggleExpand();
	return true;
    }
    protected void drawItem(Graphics g) {
	if(list == null) return;
	int width = getWidth();
	int height = getHeight();
	g.setColor(list.getBackground());
	g.fillRect(0,0,width,height);
	int frameX = textX;
	int frameWidth = width - textX;
	if(isSelected()){
	    g.setColor(highlightColor);
	    g.fillRect(frameX,0,frameWidth-1,height-1);
	}
	if(isFocused()){
	    g.setColor(Color.black);
	    g.setXORMode(Color.yellow);
	    GuiUtil.drawDotRect(g,frameX,1,frameWidth,height-1);
	    g.setPaintMode();
	}
	g.setFont(list.getFont());
	FontMetrics fm = g.getFontMetrics();
	// This local textX shadows the field and sits 2 pixels inside the frame.
	int textX = frameX + 2;
	int textY;
	// If the font is taller than the row, the ascent is used as baseline so the top shows;
	// otherwise, with height 20, leading 0 and descent 4, the baseline is 16.
	if(fm.getHeight() > height){
	    textY = fm.getAscent();
	}else{
	    textY = height - fm.getLeading() - fm.getDescent();
	}
	if(isSelected())
	    g.setColor(highlightTextColor);
	else
	    g.setColor(node.getFontColor());
	g.drawString(node.getText(),textX,textY);
	Image image = ((TreeView)getList()).getImage(node);
	int iconWidth = image != null ? image.getWidth(list) : 0;
	int iconHeight = image != null? image.getHeight(list) : 0;

	if(iconWidth > 0){
	    // Icons are drawn at no more than 16 by 16 and centred vertically.
	    if(iconWidth > 16) iconWidth = 16;
	    if(iconHeight > 16) iconHeight=16;
	    int y = height / 2 - iconHeight / 2;
	    g.drawImage(image,iconX,y,iconWidth,iconHeight,list);
	}
	int trunkX,trunkY;
	// The trunk is 11 pixels left of the icon: with indent 0, iconX 19 gives trunkX 8, inside the
	// expand zone of mousePressed.
	trunkX = iconX -3-8;
	trunkY = height / 2;
	// Rows without visible children get an L connector if they are the last child, otherwise a T;
	// row 0 draws nothing above the middle.
	if(!((TreeView)getList()).hasVisibleSubNode(node)){
	    g.setColor(Color.black);
	    if(((TreeView)list).isLastChild(this)){
		if(list.getItemIndex(this) != 0){
		    g.drawLine(trunkX,0,trunkX,trunkY );
		    g.drawLine(trunkX,trunkY,iconX-1,trunkY);
		}
	    }else{
		if(list.getItemIndex(this) != 0){
		    g.drawLine(trunkX,0,trunkX,height);
		    g.drawLine(trunkX,trunkY,iconX-1,trunkY);
		}else{
		    g.drawLine(trunkX,trunkY,trunkX,height);
		    g.drawLine(trunkX,trunkY,iconX-1,trunkY);
		}
	    }
	}else{
	    Image treeImg;
	    if(((TreeView)list).isExpand(this))
		treeImg = Tree.expandImage;
	    else
		treeImg = Tree.collapseImage;

	    // The 9 by 9 box spans trunkX-4 to trunkX+4, so it sits centred on the trunk; lines join
	    // it above, to the right toward the icon, and below unless the row is the last child.
	    int eboxX = trunkX - 4;
	    int eboxY = 4;
	    g.drawImage(treeImg,eboxX,eboxY,9,9,list);
	    g.setColor(Color.black);
	    if(list.getItemIndex(this) != 0)
		g.drawLine(trunkX,0,trunkX,eboxY-1);

	    g.drawLine(eboxX + 9 + 1 ,trunkY,iconX,trunkY);
	    if(!((TreeView)list).isLastChild(this))
		g.drawLine(trunkX,eboxY+9+1,trunkX,height);
	}
	// vertical guide lines of the ancestor levels
	int vlineX=trunkX;
	// Each ancestor level lies 19 pixels further left: with indent 2, trunkX is 46 and the
	// candidate lines fall at 27 and 8.
	for(int i=indent-1;i>=0;i--){
	    vlineX = vlineX-19;
	    if(((TreeView)list).hasChildWithIndent(this,i)){
		g.drawLine(vlineX,0,vlineX,height);
	    }
	}
    }

    public String toString(){
	return node.getText();
    }

    TreeViewItem(TreeNode node){
	super(0);
	init(node);
    }
    TreeNode getNode(){
	return node;
    }

    boolean isTextValid(String text){
	return node.isTextValid(text);
    }
    /**
     * Returns 0 left of iconX, 1 over the icon column and 2 from textX on.
     */
    int getPartByPoint(int x,int y){
	if(x<iconX)
	    return 0;
	else if(x<textX)
	    return 1;
	else
	    return 2;
    }
    private void toggleExpand(){
	if(list!=null)
	    ((TreeView)list).setItemExpanded(this,!(((TreeView)list).isExpand(this)));
    }

    public boolean mouseReleased(MouseEvent e,int x, int y){
	// A popup-trigger release is recorded so that the following mouseClicked does not start
	// editing.
	popupTriggered = e.isPopupTrigger();
	return false;
    }
    public void setList(SingleColList list) {
	super.setList(list);
	setDefaultWidth();
    }
    public void setTreeNode(TreeNode node){
	init(node);
	setDefaultWidth();
    }
    void init(TreeNode node){
	this.node = node;
	if(!node.isSelectable())
	    setSelectable(false);
	enableEvent( 1 , true );
	indent=0;
	// Root nodes get indent 0, their children 1, and so on up the parent chain.
	TreeNode parent=node.getParent();
	while(parent != null){
	    ++indent;
	    parent = parent.getParent();
	}

    }
    short textChanged(){
	return setDefaultWidth();
    }
    int getIndent(){
	return indent;
    }
    private short setDefaultWidth(){
	if(list != null){
	    Font font = list.getFont();
	    FontMetrics fontMetrics = list.getFontMetrics(font);
	    // With indent 1: indentX is 19, iconX 38 and textX 57, and the width is 62 plus the text
	    // width. Without a list nothing is set and 0 is returned.
	    indentX = indent * 19;
	    iconX = indentX + 16 + 3;
	    textX = iconX + 16 + 3;
	    return setWidth(iconX + 19 + 3 + fontMetrics.stringWidth(node.getText()) + 2);
	}else
	    return 0;
    }
    private void startEditing(){
	if(list != null)
	    ((TreeView)list).startEditing(this);
    }
    String getText(){
	return node.getText();
    }

    /**
     * The width is recomputed so the row fits the new text.
     */
    void setNodeText(String text){
	node.setText(text);
	setDefaultWidth();
    }
}
