/*
 * A horizontal strip of text labels, each opening a popup menu when clicked. addMenu records each
 * menu's title and the menu itself in two vectors at the same index and attaches the popup to this
 * panel, so all addMenu calls must come before setMenuBar, which turns the recorded titles into
 * clickable Labels. A single click on a label looks up the menu whose title equals the label text,
 * paints the label in the active-caption system colors and shows the menu under it. The next click
 * anywhere restores that label's saved colors first, so at most one label stays highlighted.
 */
package guitools;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class PopMenuBar
 extends Panel
 implements ActionListener,MouseListener
{
  /**
   * menuLabels and menus are parallel: addMenu appends to both together, so title i belongs to
   * menu i.
   */
  private Vector menuLabels = new Vector();
  private Vector menus = new Vector();
  private final int menuBarWidth = 400;
  /**
   * Colors of a label before it was highlighted, used to restore the previously selected label.
   */
  Color foreColor,backColor;

  Label selectedLabel = null;
  private PopupMenu selectedMenu = null;

  public void addMenu(PopupMenu menu) {
    menuLabels.addElement(menu.getLabel());
    menus.addElement(menu);
    add(menu);
  }

  public void mouseClicked(MouseEvent evt) {
    int count = menuLabels.size();
    if(count != 0) {
      Object o = evt.getSource();
      int clickCount = evt.getClickCount();
      // Restoring happens before anything else, so a click that opens nothing still clears the old
      // highlight.
      if(selectedLabel != null){
        selectedLabel.setBackground(backColor);
        selectedLabel.setForeground(foreColor);
      }
      if(o instanceof Label) {
        Label lab = (Label)o;
        String labName = lab.getText();
        // Only a single click opens a menu; a double click just restores colors and returns.
        if(clickCount !=1) return ;
        else {
          for(int i = 0;i < count;i++) {
            if(labName.equals((String)menuLabels.elementAt(i))) {
              PopupMenu menu = (PopupMenu)menus.elementAt(i);
              if(lab != null) {
                // If the label already wears the highlight colors, they are not saved, otherwise
                // restoring would leave it highlighted.
                if (lab.getForeground() != SystemColor.activeCaptionText){
                foreColor = lab.getForeground();
                backColor = lab.getBackground();
                }
                lab.setBackground(SystemColor.activeCaption);
                lab.setForeground(SystemColor.activeCaptionText);
                // Shown 17 pixels below the label's top edge, near the bottom of its 20-pixel
                // height.
                menu.show(lab,0,17);
                selectedLabel = lab;
                selectedMenu = menu;
              }
            }
          }
        }
      }
    }
  }
  public void mousePressed(MouseEvent evt) {

  }
  public PopMenuBar(){
    init();
  }
  public void mouseReleased(MouseEvent evt) {

  }

  public void paint(Graphics g) {
    g.setColor(Color.white);
    g.drawLine(0, 50, 400, 50);
  }
  public void processMouseEvent(MouseEvent e) {
    if(e.isPopupTrigger()){

    }
    // Passing the event on keeps the listener added in init working.
    super.processMouseEvent(e);
  }

  public void actionPerformed(ActionEvent e) {
    e.getActionCommand();

  }
  public void mouseEntered(MouseEvent e) {

  }
  public void mouseExited(MouseEvent e) {
  }
  private void init() {
    // Null layout keeps the fixed bounds set by setMenuBar.
    setBounds(0,20,menuBarWidth, 30);
    addMouseListener(this);
    this.setLayout(null);
    this.repaint();
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);

  }
  /**
   * Each call adds a new 40x20 Label for every recorded title; e.g. titles 0, 1, 2 get left edges
   * 5, 55 and 105, leaving 10-pixel gaps.
   */
  public void setMenuBar() {
    int left = 5,top = 2;
    Component c;
    int count = menuLabels.size();
    if(count != 0)
    for(int i = 0;i < count;i++){
      String label = (String)menuLabels.elementAt(i);
      c = new Label(label);
      add(c);
      left = 5 + i * 50;
      c.setBounds(left,top, 40, 20);
      c.addMouseListener(this);
    }
  }

  public void removeMenu(PopupMenu menu) {
    menuLabels.removeElement(menu.getLabel());
    menus.removeElement(menu);
    remove(menu);
  }
}
