/*
 * Lays out, in absolute pixels, the condition rows of the owning SCPanel, acting as its own layout
 * manager. A header of column labels comes first. Each group after the first then gets its
 * operator combo and a numbered caption, and each row gets six controls in fixed columns. arrange
 * also sets the holder height to fit its content, configures the owner's scroll bar, and scrolls
 * so the current row stays in view.
 */
package guitools.psql;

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
	protected static int V_GAP=5;
	protected static int H_GAP=3;
	protected static int TF_HT=GuiUtil.getRealHeight(20);

	static String LABEL_EXP=JResource.getMessage("PSQL_SCP_4");
	static String OP=JResource.getMessage("PSQL_SCP_5");
	static String LABEL_MORE=JResource.getMessage("PSQL_SCP_6");

	SCPanel scp=null;
	/**
	 * Starts as the size at construction, so the first layout at a real size triggers arrange.
	 */
	Dimension lastSize=getSize();
	Label label1=new Label(LABEL_EXP);
	Label opLabel=new Label(OP);
	Label label2=new Label(LABEL_EXP);
	Label moreLabel=new Label(LABEL_MORE);

	public void addLayoutComponent(String str,Component cmp)
	{
	}

	public void removeLayoutComponent(Component cmp)
	{
	}

	public Dimension preferredLayoutSize(Container container)
	{
		return null;
	}

	public Dimension minimumLayoutSize(Container container)
	{
		return null;
	}


	public SCHolder(SCPanel scp)
	{
		this.scp=scp;

		// Because the panel is its own layout manager, AWT calls layoutContainer on every
		// validation.
		setLayout(this);

		add(label1);
		add(opLabel);
		add(label2);
		add(moreLabel);
	}


	public void layoutContainer(Container container)
	{
		Dimension size=getSize();
		// arrange(true) does not call setSize, so a layout pass does not resize the holder and
		// re-trigger itself.
		if(lastSize.width!=size.width || lastSize.height!=size.height)
		{
			arrange(true);
		}
		lastSize=size;
	}


	public void arrange(boolean noResize)
	{
		Vector groups=scp.groups;
		int tp=20;
		int lft=10;
		int ypos=tp;

		Dimension size=getSize();

		//area width
		int availWd=size.width-lft*2;
		
		int opWd=70, rightOpWd=80, btnWd=16;
		// Two expression columns share the width left after both buttons, the operator column, the
		// connector column and three gaps. For example, width 600 gives availWd 580 and expWd
		// (580-32-70-80-9)/2 = 194.
		int expWd=(availWd-btnWd*2-opWd-rightOpWd-3*H_GAP)/2;

		int[] posX=new int[6];
		int start=lft;

		// With expWd 194 the columns start at 10, 204, 223, 296, 490 and 509; each button sits
		// flush against its expression field.
		posX[0]=start;
		posX[1]=posX[0]+expWd;
		posX[2]=posX[1]+btnWd+H_GAP;
		posX[3]=posX[2]+opWd+H_GAP;
		posX[4]=posX[3]+expWd;
		posX[5]=posX[4]+btnWd+H_GAP;
		
		//Label
		label1.setBounds(posX[0],0,expWd,20);
		opLabel.setBounds(posX[2],0,opWd,20);
		label2.setBounds(posX[3],0,expWd,20);
		moreLabel.setBounds(posX[5],0,rightOpWd,20);

		int groupCnt=groups.size();
		int rowCnt;
		int i, j;

		SCGroup group;
		
		//组
		for(i=0;i<groupCnt;i++)
		{
			group=(SCGroup)groups.elementAt(i);
			// The first group has no preceding group to join, so its combo and caption are hidden
			// and its rows start right under the header at y 20.
			if(i == 0)
			{
				group.logic.setVisible(false);
				group.obj.setVisible(false);
			}
			else
			{
				group.logic.setBounds(lft,ypos,80,20);
				// The caption is numbered from one, so the second group shows the group text
				// followed by 2.
				group.obj.setText(SCGroup.GROUP+" "+(i+1));
				group.obj.setBounds(lft+90,ypos,150,20);
				ypos+=20+V_GAP;
			}
			rowCnt=group.size();
			
			for(j=0;j<rowCnt;j++)
			{
				SCRow scr=(SCRow)group.elementAt(j);
				scr.exp1.setBounds(posX[0],ypos,expWd,SCHolder.TF_HT);
				scr.btn1.setBounds(posX[1],ypos,btnWd,SCHolder.TF_HT);
				scr.op.setBounds(posX[2],ypos,opWd,SCHolder.TF_HT);
				scr.exp2.setBounds(posX[3],ypos,expWd,SCHolder.TF_HT);
				scr.btn2.setBounds(posX[4],ypos,btnWd,SCHolder.TF_HT);
				scr.more.setBounds(posX[5],ypos,rightOpWd,SCHolder.TF_HT);
				ypos+=SCHolder.TF_HT+SCHolder.V_GAP;
			}
		}

		Dimension wSize=scp.getSize();
		int maxHeight=ypos;
		// Only callers passing false resize the holder to the content height; layoutContainer
		// keeps the current size.
		if(!noResize)
			setSize(size.width,maxHeight);

		int rowHeight=SCHolder.TF_HT+SCHolder.V_GAP;
		scp.scrollBar.setMaximum(maxHeight);
		scp.scrollBar.setUnitIncrement(rowHeight); // rowHeight
		// A page step is the viewport height less one row, so paging keeps one row of overlap.
		scp.scrollBar.setBlockIncrement(wSize.height-rowHeight); // wSize.height-rowHeight
		scp.scrollBar.setVisibleAmount(wSize.height);

		int v=scp.scrollBar.getValue();
		Point pt=scp.currRow.exp1.getLocation();
		// If the current row is above the top, scroll up to it. If it lies more than a page below
		// the current value, scroll so it sits a page below the top. Example: page 100, value 0,
		// row at y 230 sets the value to 130.
		if(pt.y<v)
			scp.scrollBar.setValue(pt.y);
		else if(pt.y>scp.scrollBar.getBlockIncrement()
			&& (pt.y-v)>scp.scrollBar.getBlockIncrement())
			scp.scrollBar.setValue(pt.y-scp.scrollBar.getBlockIncrement());
		scp.updateScroll();

	}

}
