/*
 * Edits a condition expression made of groups of rows. Each row holds two expressions, an operator
 * and a connector combo (more). groups holds the SCGroup objects, and currGroup and currRow track
 * the row being edited; insertRow, deleteRow, deleteGroup and newGroup replace them. Choices in a
 * row's connector combo reach selChanged, which drives these structural edits. initGroups turns a
 * Vector of Vectors of String[] rows into controls, and getGroups turns them back. The holder is
 * taller than the panel, and the scroll bar shifts it upward.
 */
package guitools.psql;

import guitools.PopComboBox;
import guitools.SelChangedListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import jet.util.AwtTreeIterater;

import toolkit.db.PsqlQuery;

public class SCPanel extends Panel
implements ActionListener,SelChangedListener
,AdjustmentListener,LayoutManager
{
	protected static int SB_WD=15;
	protected static String sButtonOperator ="+-*/=||\""; // 按钮对应字符串
	private static String QUOTE="\'";
	/**
	 * These initial values are replaced by layoutContainer and SCHolder.arrange.
	 */
	Scrollbar scrollBar=new Scrollbar(Scrollbar.VERTICAL,0,1,0,10);
	SCHolder holder=new SCHolder(this);
	Vector groups= new Vector(); // 各条件组
	SCGroup currGroup=null;
	SCRow currRow=null;
	/**
	 * One dialog is shared by every row and set through setExpDlg; until it is set, the expression
	 * buttons do nothing.
	 */
	ExpressionDialog expDlg=null;

	boolean isModified=false;
	boolean autoQuote=PsqlQuery.bAutoQuote_Def;

	// SelChangedListener
	public void selChanged(Object source,Object selValue)
	{
		// Only the current row's connector combo triggers an edit; any other source just marks the
		// panel modified.
		if(source==currRow.more)
		{
			String sMore=((PopComboBox)source).getText();
			if(sMore.equals(SCRow.AND)
				|| sMore.equals(SCRow.OR))
			{
				int rowNo=currGroup.indexOf(currRow); // 获取当前行在组内的序号
				// AND or OR on the group's last row appends a new row; on an earlier row it only
				// changes the connector.
				if(rowNo>=(currGroup.size()-1)) // 当前行为组内最后1行
					insertRow();
			}

			else if(sMore.equals(SCRow.INSERT)) // 插入行
			{
				// INSERT is an action rather than a connector, so the combo shows selValue
				// instead. It shows AND when selValue is CONTINUE, END or blank, because the row
				// will no longer be last.
				if(((String)selValue).trim().equals(SCRow.CONTINUE)
					|| ((String)selValue).trim().equals(SCRow.END)
					|| ((String)selValue).trim().equals(""))
					currRow.more.setText(SCRow.AND);
				else
					currRow.more.setText((String)selValue);
				insertRow();
			}

			else if(sMore.equals(SCRow.DELETE)) // deleteRow()
			{
				// DELETE and NEW_GROUP are also actions, so the combo text is put back to selValue
				// before acting.
				currRow.more.setText((String)selValue);
				deleteRow();
			}
			else if(sMore.equals(SCRow.NEW_GROUP)) // newGroup()
			{
				currRow.more.setText((String)selValue);
				newGroup();
			}
		}
		isModified=true;
	}

	// AdjustmentListener
	public void adjustmentValueChanged(AdjustmentEvent evt)
	{
		Object source=evt.getSource();
		if(source==scrollBar) // 垂直滚动条
			updateScroll();
	}

	// LayoutManager
	public void addLayoutComponent(String str,Component cmp)
	{
	}

	public void removeLayoutComponent(Component cmp)
	{
	}

	public Dimension preferredLayoutSize(Container container)
	{ return null; }

	public Dimension minimumLayoutSize(Container container)
	{ return null; }


	// 构造器
	public SCPanel()
	{
		this(null);
	}

	/**
	 * groups has the shape returned by getGroups; null gives one empty row.
	 */
	public SCPanel(Vector groups)
	{
		initGroups(groups);
		init();
	}

	public void layoutContainer(Container container)
	{
		Dimension size=getSize();
		Dimension wSize=holder.getSize();

		// The holder spans the width left of the scroll bar but keeps the height that arrange gave
		// it.
		int holderWd=size.width-SB_WD, holderHt=wSize.height;
		int rowHeight=SCHolder.TF_HT+SCHolder.V_GAP;

		scrollBar.setMaximum(holderHt);
		scrollBar.setUnitIncrement(rowHeight); // rowHeight
		scrollBar.setBlockIncrement(size.height-rowHeight); // size.height-rowHeight
		scrollBar.setVisibleAmount(size.height);
		scrollBar.setBounds(holderWd,0,SB_WD,size.height);

		holder.setBounds(0,0,holderWd,holderHt);
	}


	protected void init()
	{
		setLayout(this);

		add(holder);
		add(scrollBar);

		// arrange(false) sizes the holder to its content before the first layout pass.
		holder.arrange(false);
		scrollBar.addAdjustmentListener(this);
	}

	public void setModified(boolean isModified)
	{ this.isModified=isModified; }

	// 初始化groups,并将数据填入scr
	protected void initGroups(Vector groups)
	{
		SCGroup scg=null;
		SCGroup scgPre=null; // previous SCGroup
		Vector rowSet_group=null;
		int rowSets=0;
		SCRow rPre=null; // previous SCRow

		if(groups!=null)
		{
			rowSet_group=null; // 二维
			int iRowCnt=0;

			rowSets=groups.size(); // 组数
			for(int i=0;i<rowSets;i++)
			{
				rowSet_group=(Vector)groups.elementAt(i); // 取出对应组的1个二维元素
				iRowCnt=rowSet_group.size(); // 二维元素的尺寸

				// Input groups with no rows are skipped and create no SCGroup.
				if(iRowCnt<1)
					continue;
				
				scg= new SCGroup();
				scg.logic.addSelChangedListener(this);

				// 为新组追加上组表达式
				if(scgPre!=null)
				{
					// In the data, the operator between groups is the previous group's last
					// connector. It moves into this group's combo, and the previous last row shows
					// CONTINUE. Example: group 1 ending in OR gives group 2 the operator OR.
					rPre=(SCRow)scgPre.lastElement();
					scg.logic.setText(rPre.more.getText()); // 取上组最后一行的连接词
					rPre.more.setText(SCRow.CONTINUE); // 上组中最后1行连接词=[>]
				}
				holder.add(scg.logic);
				holder.add(scg.obj);
				this.groups.addElement(scg);
				// 将传入的行数据填入scg
				for(int j=0;j<iRowCnt;j++)
				{
					scg.addElement(new SCRow(this,scg,(String[])rowSet_group.elementAt(j)));
				}
				scgPre=scg;
			}

			// If every input group was empty, one blank group is created instead.
			if(this.groups.size()<1)
				createCurrGrp();
			else
			{
				if(scgPre!=null)
					((SCRow)scgPre.lastElement()).more.setText(SCRow.END);
				currGroup=(SCGroup)this.groups.elementAt(0);
				currRow=(SCRow)currGroup.elementAt(0);
			}
		}
		else
		{
			// With no input, the single blank row is left unfixed so it is auto-quoted later.
			createCurrGrp();
			currRow.more.setText(SCRow.END);
			currRow.setFixed(false);
		}

		isModified=false;
	}


	public void reinit(Vector groups)
	{
		// A fresh holder drops all controls of the old groups before the new data is read.
		remove(holder);
		holder=new SCHolder(this);
		add(holder);
		
		this.groups.removeAllElements();

		initGroups(groups);

		doLayout();
		holder.arrange(false);
		repaint();
		
		isModified=false;
	}

	public void clearMem()
	{
		if(expDlg!=null)
		{
			expDlg.dispose();
			expDlg=null;
		}

		// After this, holder, scrollBar, groups, currGroup and currRow are null, so no other
		// method may be called.
		AwtTreeIterater.clearAwtTree(holder);
		remove(holder); holder=null;
		remove(scrollBar); scrollBar=null;
		groups.removeAllElements();
		groups=null;

		currGroup.clearMem();
		currGroup=null;

		currRow.clearMem();
		currRow=null;
	}

	// 根据groups的结构设定,向数据集合Vector传值
	public Vector getGroups()
	{
		Vector rVal=null;
		SCGroup scg=null;
		SCRow scRow=null;
		Vector rows_disp_exp_proc=null;
		int groupCnt=0, rowCnt_group=0;

		if(groups!=null)
		{
			rows_disp_exp_proc=null;
			
			groupCnt=groups.size();

			for(int i=0;i<groupCnt;i++)
			{
				scg=(SCGroup)groups.elementAt(i); // 取第[i+0]个组
				rowCnt_group=scg.size();
				
				if(rowCnt_group<1)
					continue;
				
				rows_disp_exp_proc= new Vector();
				for(int j=0;j<rowCnt_group;j++)
				{
					scRow=(SCRow)scg.elementAt(j);
					if(!scRow.getFixed())
						updateRow(scRow); // 当Cond所在行为打开界面后，未作出改变时
					String[] aTxt=new String[4];
					aTxt[0]=scRow.exp1.getText();
					aTxt[1]=scRow.op.getText();
					aTxt[2]=scRow.exp2.getText();
					aTxt[3]=scRow.more.getText();
					// A group's last connector becomes the next group's operator, or AND for the
					// very last row. This reverses initGroups, so CONTINUE and END never appear in
					// the result.
					if(j==(rowCnt_group-1)) // 若当前行为组内的最后一行
					{
						if(i<(groupCnt-1)) // 组序号
							aTxt[3]=((SCGroup)groups.elementAt(i+1)).logic.getText(); // 逻辑连接词
						else
							aTxt[3]="AND"; // default 
					}
					// Rows whose two expressions are both blank are dropped, whatever their
					// operator and connector.
					if(aTxt[0].trim().length()==0
						&& aTxt[2].trim().length()==0)
						;
					else 
						rows_disp_exp_proc.addElement(aTxt);
				}
				// 当前行数据提取完成
				if(rows_disp_exp_proc.size()>0)
				{
					if(rVal==null)
						rVal= new Vector();
					rVal.addElement(rows_disp_exp_proc);
				}
			}
			
		}
		
		return rVal;
	}

	public void createCurrGrp()
	{
		currGroup= new SCGroup();
		currGroup.logic.addSelChangedListener(this);
		holder.add(currGroup.logic);
		holder.add(currGroup.obj);
		groups.addElement(currGroup);
		currRow= new SCRow(this,currGroup,null); // initGroups()使用
		currGroup.addElement(currRow);
	}


	public void insertRow()
	{
		SCRow currRow0=currRow;
		int rowNo=currGroup.indexOf(currRow); // 当前行在组内序号
		currRow= new SCRow(this,currGroup,null);
		// The new row is last only if the current row was. It then shows CONTINUE when later
		// groups exist, else END.
		if(rowNo>=(currGroup.size()-1))
		{// 当前行在组内序号=组内尺寸-1 ==>组内的最后一行
			if(groups.lastElement()!=currGroup)
				currRow.more.setText(SCRow.CONTINUE);
			else
				currRow.more.setText(SCRow.END); // default
		}
		// The row being left is quoted, on the side flagged isFirst or isSecond, before it is
		// marked fixed.
		if(autoQuote && currRow0.isChar && !currRow0.getFixed())
		{
			if(currRow0.isFirst)
				currRow0.exp1.setText(quote(currRow0.exp1.getText()));
			else if(currRow0.isSecond)
				currRow0.exp2.setText(quote(currRow0.exp2.getText()));
		}
		currRow0.setFixed(true); // 加引号之后set to true;
		// The new row goes right after the current one and becomes current.
		currGroup.insertElementAt(currRow,rowNo+1); // 在当前行的行组中插入当前行
		currRow.exp1.requestFocus();
		holder.arrange(false);
	}

	public void deleteRow()
	{
		int groups0=groups.size(); // 考察组数
		SCGroup selGroup=currGroup; // 被选组
		int rows0=selGroup.size(); // 考察行数
		
		// The only remaining row is cleared rather than removed, so the editor always keeps one
		// row.
		if(groups0==1 && rows0<=1 // 若仅1组并且仅1行
		)
		{
			currRow.clear();
			currRow.setFixed(false);
			currRow.more.setText(SCRow.END);
		}
		else if(rows0<=1)
		{
			deleteGroup(); // 删组
		}
		else
		{
			int row0=selGroup.indexOf(currRow); // 当前行的组内索引
			currRow.remove(); // 删除当前行对象
			selGroup.removeElementAt(row0);

			rows0=selGroup.size();
			// The next row slides into the deleted index. If the last row was deleted, step back;
			// for example, deleting index 2 of 3 selects index 1.
			if(row0>=rows0) // 对象行不在1行集中的时候
				row0=rows0-1; // 当前行定位最后1行
			currRow=(SCRow)selGroup.elementAt(row0);
			// The row that is now last gets CONTINUE or END, depending on whether later groups
			// exist.
			if(row0>=(rows0-1))// 若当前行为最后1行
			{
				if(groups.lastElement()!=currGroup) // 当前例不是最后1组 (不是全表达式的最后1行)
					currRow.more.setText(SCRow.CONTINUE);
				else
					currRow.more.setText(SCRow.END); // default
			}
		}
		currRow.exp1.requestFocus();
		holder.arrange(false);
	}


	public void deleteGroup()
	{
		int groups0=groups.size(); // 组数
		SCRow scr=null;
		SCGroup sg=null;

		int rows0=currGroup.size(); // 行数
		sg=currGroup;
		for(int j=rows0-1;j>=0;j--)
		{
			scr=(SCRow)sg.elementAt(j);
			holder.remove(sg.logic);
			holder.remove(sg.obj);
			scr.remove();
		}
		sg.removeAllElements();

		if(groups0>1)
		{
			int group0=groups.indexOf(currGroup);
			groups.removeElementAt(group0);
			groups0=groups.size(); // 组数

			// row0 works as a flag. If the deleted group was not last, the group now at its index
			// becomes current with its first row. Otherwise the new last group becomes current
			// with its last row.
			int row0=1;

			if(group0>=groups0) // 被删组为最后一组时，取新的最后一组
			{
				group0=groups0-1;
				row0=0;
			}
			currGroup=(SCGroup)groups.elementAt(group0);
			row0=row0!=0?0:currGroup.size()-1;
			currRow=(SCRow)currGroup.elementAt(row0);
			if(currGroup.indexOf(currRow)>=(currGroup.size()-1))// 当前行为最后1行
			{
				if(groups.lastElement()!=currGroup) // 当前组不是关系表达式的最后1组
					currRow.more.setText(SCRow.CONTINUE);
				else
					currRow.more.setText(SCRow.END); // default 
			}
		}
		else
		{
			// With only one group, a fresh row is created for the emptied group and marked END.
			currRow= new SCRow(this,currGroup,null);
			currRow.more.setText(SCRow.END);
		}
		currRow.exp1.requestFocus();
		holder.arrange(false);
	}

	/**
	 * Adds a single quote at each end only where one is missing, and only to non-empty text. For
	 * example, abc becomes 'abc', 'abc becomes 'abc', and an empty string is returned unchanged.
	 */
	private String quote(String s)
	{
		if(!s.startsWith(QUOTE))
		{
			if(s.length()>0)
				s=QUOTE+s;
		}
		if(!s.endsWith(QUOTE))
		{
			if(s.length()>0)
				s=s+QUOTE;
		}
		return s;
	}

	public void updateRow(SCRow scr)
	{
		if(scr==null)
			scr=currRow;
		
		if(autoQuote && scr.isChar && !scr.getFixed())
		{
			if(scr.isFirst)
				scr.exp1.setText(quote(scr.exp1.getText()));
			else if(scr.isSecond)
				scr.exp2.setText(quote(scr.exp2.getText()));
		}

		// A row is fixed only when both expressions have text, so a half-filled row is quoted
		// again later. quote adds no second quote when one is already there.
		scr.setFixed(scr.exp1.getText().length()>0 && scr.exp2.getText().length()>0);
	}

	// 当插入新组时
	public void newGroup()
	{
		// 插入逻辑开始
		SCRow currRow0=currRow;
		int rowNo=currGroup.indexOf(currRow); // 当前行在组内序号
		// A new group is added only when the current row is its group's last row; otherwise the
		// row is just quoted and fixed.
		if(rowNo>=(currGroup.size()-1))
		{
			// CONTINUE marks that this group's connector now lives in the next group's operator
			// combo.
			currRow.more.setText(SCRow.CONTINUE); // 原组内最后1行连接词=[>]
			int g0=groups.indexOf(currGroup); // 当前组号
			currGroup= new SCGroup();
			currGroup.logic.addSelChangedListener(this);
			// The new group goes right after the current group. Its row shows CONTINUE if groups
			// still follow it.
			groups.insertElementAt(currGroup,g0+1); // 在当前组后面插入组
			currRow= new SCRow(this,currGroup,null);
			if(groups.lastElement()!=currGroup)
				currRow.more.setText(SCRow.CONTINUE); // 当前行连接词尾[>]
			else
				currRow.more.setText(SCRow.END); // default
			currGroup.addElement(currRow);
			// The new controls are added to the holder before arrange so they get positioned.
			holder.add(currGroup.logic);
			holder.add(currGroup.obj);
			currRow.exp1.requestFocus();
			holder.arrange(false);
		}
		if(autoQuote && currRow0.isChar && !currRow0.getFixed())
		{
			if(currRow0.isFirst)
				currRow0.exp1.setText(quote(currRow0.exp1.getText()));
			else if(currRow0.isSecond)
				currRow0.exp2.setText(quote(currRow0.exp2.getText()));
		}
		currRow0.setFixed(true);
	}

	//ActionListener - btn1 or btn2 is Pressed!
	public void actionPerformed(ActionEvent evt)
	{
		Object source=evt.getSource();

		// Only the current row's buttons react; btn1 edits with the dialog primed from exp2, and
		// btn2 from exp1.
		if(source==currRow.btn1) // 表达式[l]
		{
			// 一个SCPanel共用	1	expDlg
			// not a SCRow has an expDlg !!!
			if(expDlg!=null)
			{
				expDlg.setStatusListener(currRow);
				String v=currRow.exp2.getText();
				// The dialog's value part is enabled only when the other expression has exactly
				// one dot. For example, t.col enables it, while a.b.c or x does not.
				expDlg.setValueEnabled(v.indexOf(".")!=-1&&v.indexOf(".")==v.lastIndexOf("."), v==null?"":v);
										
				Point pt=currRow.btn1.getLocationOnScreen();
				Dimension btnSize=currRow.btn1.getSize();
				expDlg.setLocation(pt.x,pt.y+btnSize.height);
				expDlg.show();
				// The expression is passed after show, with the caret position of the row's active
				// expression field.
				TextComponent tc=currRow.currExp;
				expDlg.setExpression(tc.getText(),tc.getCaretPosition());
				// Records which button opened the dialog.
				currRow.btnIndex=1;
			}
		}
		else if(source==currRow.btn2) // 表达式[2]
		{
			if(expDlg!=null)
			{
				expDlg.setStatusListener(currRow);
				String v=currRow.exp1.getText();
				expDlg.setValueEnabled(v.indexOf(".")!=-1&&v.indexOf(".")==v.lastIndexOf("."), v==null?"":v);
										
				Point pt=currRow.btn2.getLocationOnScreen();
				Dimension btnSize=currRow.btn2.getSize();
				expDlg.setLocation(pt.x,pt.y+btnSize.height);
				expDlg.show();
				TextComponent tc=currRow.currExp;
				expDlg.setExpression(tc.getText(),tc.getCaretPosition());
				currRow.btnIndex=2;
			}
		}
	}

	public boolean isModified()
	{ return isModified; }

	//elementary components on SCPanel
	public void insertToCurrExp(String s)
	{
		// Replaces the whole text of the active expression field.
		currRow.currExp.setText(s);
	}

	public void updateScroll()
	{
		holder.setVisible(false);
		Point pt=holder.getLocation();
		// The holder moves up by the scroll value; for example, value 50 puts its top at -50, so
		// content from y 50 shows at the top.
		pt.y=-scrollBar.getValue(); // 滚动条的位置
		holder.setLocation(pt);
		holder.setVisible(true);
	}

	public void setExpDlg(ExpressionDialog expDlg)
	{
		this.expDlg=expDlg;
	}

}
