/*
 * Places the condition editor's components by hand, acting as its own layout manager: first a
 * header row of labels, then for each group after the first a logic selector and a caption, then
 * one line of fields per condition row. arrange takes the groups and the current row from the
 * owning QueryConditionPanel and grows the panel to the rows' height. It then sets that panel's
 * scroll bar so the current row stays in view. layoutContainer reruns arrange only after a size
 * change.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.GuiUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.util.Vector;

import jet.JResource;

class SCHolder extends Panel implements LayoutManager
{
  //sizes
  protected static int V_GAP = 5;
  protected static int H_GAP = 3;

  protected static int TF_HT = GuiUtil.getRealHeight(20);

  static String MSG_4 = JResource.getMessage("PSQL_SCP_4");
  static String OP    = JResource.getMessage("PSQL_SCP_5");
  static String MSG_6 = JResource.getMessage("PSQL_SCP_6");

  QueryConditionPanel scp = null;

  Dimension lastSize = getSize();

  Label exp1Label = new Label(MSG_4);
  Label opLabel = new Label(OP);
  Label exp2Label = new Label(MSG_4);
  Label moreLabel = new Label(MSG_6);

  public Dimension minimumLayoutSize(Container parent)
  {
    return null;
  }

  public SCHolder(QueryConditionPanel scp)
  {
    this.scp=scp;
    setLayout(this);
    add(exp1Label);
    add(opLabel);
    add(exp2Label);
    add(moreLabel);
  }

  public void arrange(boolean fromLayout)
  {
    Vector groups = scp.groups;
    Vector lines=null;
    SCRow sel=null;
    int y = 20;

    int HMARGIN =10;

    int lastY = y;

    Dimension dm = getSize();
    int expW = dm.width - HMARGIN * 2;

    int opW = 80;
    int moreW = 50;
    int btnW = 16;

    // This is the width left for each expression field after two buttons, the operator, the more
    // box and three gaps. With a 500-pixel panel expW is 480, so txtW is (480 - 32 - 80 - 50 - 9)
    // / 2 = 154.
    int txtW = (expW - (btnW * 2) - opW -moreW -(3 * H_GAP)) / 2;

    // These are the column x positions for exp1, btn1, op, exp2, btn2 and more, with one gap after
    // btn1, one after op and one after btn2.
    int c1 =  HMARGIN;
    int c2 =  HMARGIN + txtW;
    int c3 =  HMARGIN + txtW + btnW + H_GAP;
    int c4 =  HMARGIN + txtW + btnW + H_GAP*2 + opW;
    int c5 =  HMARGIN + txtW*2 + btnW + H_GAP*2 + opW;
    int c6 =  HMARGIN + txtW*2 + btnW*2 + H_GAP*3 + opW;

    exp1Label.setBounds(c1, 0, txtW, 20);
    opLabel.setBounds(c3, 0, opW, 20);
    exp2Label.setBounds(c4, 0, txtW, 20);
    moreLabel.setBounds(c6, 0, moreW, 20);



    int rs = groups.size();


    for (int ll=0; ll<rs; ll++)
    {
      SCGroup group = (SCGroup) groups.elementAt(ll);
      // The first group has no joining operator, so its selector and caption are hidden and take
      // no vertical space.
      if (ll == 0)
      {
        group.obj.setVisible(false);
        group.logic.setVisible(false);
      }
      else
      {
        group.logic.setBounds(HMARGIN, y, 80,20);

        group.obj.setText(SCGroup.GROUP + " " + (ll + 1));
        group.obj.setBounds(HMARGIN + 90, y, 150,20);
        y += 20 + V_GAP;
      }

      int cs = group.size();
      for (int cc=0; cc<cs; cc++)
      {
        SCRow row = (SCRow)group.elementAt(cc);
        row.exp1.setBounds(c1, y, txtW, TF_HT);
        row.btn1.setBounds(c2, y, btnW, TF_HT);

        row.op.setBounds(c3, y, opW, TF_HT);

        row.exp2.setBounds(c4, y, txtW, TF_HT);
        row.btn2.setBounds(c5, y, btnW, TF_HT);

        row.more.setBounds(c6, y, moreW, TF_HT);

        y += (TF_HT + V_GAP);
      }
    }

    //fit the holder height to the rows
    Dimension dmScp = scp.getSize();
    int actualHt = y ;
    // Only calls made outside a layout pass resize the panel to the total height of the rows.
    if (!fromLayout)
    {
      setSize(dm.width,actualHt);
    }
    //set srollbar
    int uInc = (TF_HT + V_GAP);
    scp.scrollBar.setMaximum(actualHt);
    scp.scrollBar.setUnitIncrement(uInc);
    // One block scrolls a viewport height minus one row, so one row from the previous view stays
    // visible.
    scp.scrollBar.setBlockIncrement(dmScp.height - uInc);
    scp.scrollBar.setVisibleAmount(dmScp.height);

    //set scroll pos according to CurrExp pos
    int startY = scp.scrollBar.getValue();

    //if CurrExp is not in visible range set it visible
    Point pt = scp.currRow.exp1.getLocation();
    // The view scrolls up when the current row's first field is above it. It scrolls down when the
    // field lies more than one block below the scroll position, which leaves the field one block
    // below the new top.
    if ( pt.y  < startY)
    {
      scp.scrollBar.setValue(pt.y);
    }
    else if ( pt.y > scp.scrollBar.getBlockIncrement() && (pt.y - startY ) > scp.scrollBar.getBlockIncrement())
    {
      scp.scrollBar.setValue(pt.y - scp.scrollBar.getBlockIncrement());
    }

    scp.updateScroll();
    lastY = y;

  }

  public void removeLayoutComponent(Component comp)
  {
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return null;
  }

  public void layoutContainer(Container parent)
  {
    Dimension size = getSize();
    if (lastSize.width != size.width || lastSize.height != size.height)
    {
      arrange(true);
    }
    lastSize = size;
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }


}
