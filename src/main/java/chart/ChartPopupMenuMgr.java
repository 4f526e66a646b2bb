/*
 * Builds a chart editor's right-click menu from the wrapper component it is opened on. When the
 * wrapper sits directly in a JReportChartPlatform, setInvokerer fills the menu with chart-type
 * choices. Otherwise it fills the menu with formatting items for the wrapped label, legend, 2D
 * paper or 3D paper. The chosen component, the invoking wrapper and the owning Frame are kept in
 * fields that the item listeners read later, when the user clicks. Formatting items open a dialog
 * on the component's properties and, on OK, write the result back, clear the selection and ask a
 * wrapper to refresh through updateProperties. Chart-type items pass a row and column of
 * ChartTypeInfo.BUILTINTYPES, plus a series index, to the platform's changeType.
 */
package chart;

import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.dialog.Chart2DAxesDlg;
import chart.dialog.Chart2DPaperDlg;
import chart.dialog.Chart2DWallsDlg;
import chart.dialog.Chart3DAxesDlg;
import chart.dialog.Chart3DPaperDlg;
import chart.dialog.Chart3DWallsDlg;
import chart.dialog.ChartLabelDlg;
import chart.dialog.ChartLegendDlg;
import chart.graphics.ChartFillPattern;
import chart.template.ChartLabelProperties;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

import jet.thinviewer.JReportChartPlatform;

/**
 * Every builder appends to this same popup, so buildMenus and buildChartTypeMenus begin with
 * removeAll to drop the items of the previous opening.
 */
public class ChartPopupMenuMgr extends JPopupMenu{
	/**
	 * Maps exact component classes to menu keys 0 to 4. The lookup uses getClass(), so a subclass
	 * would miss, and buildMenus repeats the mapping with instanceof checks that also cover
	 * subclasses.
	 */
	public static Hashtable MAP = new Hashtable();
	/**
	 * Layout codes chosen by buildChartTypeMenus from the datasets' chart types; any other value,
	 * such as the -1 used there, matches no branch and builds nothing.
	 */
	private static int NORMAL = 0;
	private static int MULTI = 1;
	private static int SCATTER = 2;
	/**
	 * Component the formatting menu was built for. Listeners read this field when clicked, not
	 * when built, so a later buildMenus call that sets another component also changes what earlier
	 * items act on.
	 */
	ChartComponent selected;
	private ChartPlatform platform;
	/**
	 * Wrapper the menu was opened on; set only by setInvokerer, and only when it is a
	 * ChartComponentWrapper. Listeners cast it, its parent or its grandparent to
	 * ChartComponentWrapper or JReportChartPlatform.
	 */
	Component invoker;
	/**
	 * Nearest Frame ancestor of the invoker, passed as owner to most format dialogs; it is set
	 * only on the formatting path of setInvokerer.
	 */
	Frame parent;

	static{
		MAP.put(ChartPlatform.class, new Integer(0));//添加页面菜单项
		MAP.put(ChartLabel.class, new Integer(1));//添加标题菜单项
		MAP.put(ChartLegend.class, new Integer(2));//添加图例菜单项
		MAP.put(Chart3DPaper.class, new Integer(3));//添加3D坐标纸菜单项
		MAP.put(Chart2DPaper.class, new Integer(4));//添加2D坐标纸菜单项
	}

	public ChartPopupMenuMgr(){
		super();
	}

	/**
	 * Nothing is added unless comp maps to a key and reports isSelected() true, so an unselected
	 * component yields an empty popup.
	 */
	public void buildMenus(ChartComponent comp){
		removeAll();
		Object key = MAP.get(comp.getClass());
		// These checks run after the map lookup and in this order, so if comp matched more than
		// one, the last matching check would decide the key.
		if(comp instanceof ChartPlatform)key = new Integer(0);
		if(comp instanceof ChartLabel)key = new Integer(1);
		if(comp instanceof ChartLegend)key = new Integer(2);
		if(comp instanceof Chart3DPaper)key = new Integer(3);
		if(comp instanceof Chart2DPaper)key = new Integer(4);
		// Unknown components leave the menu empty, since removeAll has already run, and selected
		// keeps its previous value.
		if(key == null)return;
		selected = comp;
		if(selected.isSelected()){
			// Key 0, the platform itself, has no case, so a selected ChartPlatform also gets an
			// empty menu.
			switch(((Integer)key).intValue()){
				case 1:buildLabelMenu();break;
				case 2:buildLegendMenu();break;
				case 3:buildChart3DPaperMenu();break;
				case 4:buildChart2DPaperMenu();
			}
		}

	}

	/**
	 * The menu order is Format Coordinate Paper, then walls and axes only when the paper has
	 * walls, then a separator and the mode toggle. Each item passes its own code to
	 * updateProperties: 0 for paper, 1 for walls, 2 for axes, 3 for the toggle.
	 */
	private void buildChart3DPaperMenu(){
		JMenuItem item = new JMenuItem("Format Coordinate Paper");//$NON-NLS-1$
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				Chart3DPaper paper = (Chart3DPaper)selected;
				// getClickedOK is read straight after construction, and the properties are written
				// back only when it reports OK; on cancel the paper is left as it was and stays
				// selected.
				Chart3DPaperDlg dlg = new Chart3DPaperDlg(paper.getProperties(), paper.getDataSetInfos(), parent);
				if(dlg.getClickedOK()){
					paper.setProperties(dlg.getChartPaperProperties());
					// The selection is cleared before updateProperties, so the wrapper refreshes a
					// paper that is no longer selected.
					paper.setSelected(false);
					((ChartComponentWrapper)invoker).updateProperties(0, null);
				}
			}
		});

		JMenuItem item2 = new JMenuItem("Format Walls");//$NON-NLS-1$
		item2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				Chart3DPaper paper = (Chart3DPaper)selected;
				// Same flow as the paper dialog, with the walls dialog editing the same properties
				// object and the dataset infos.
				Chart3DWallsDlg dlg = new Chart3DWallsDlg(paper.getProperties(), paper.getDataSetInfos(), parent);
				if(dlg.getClickedOK()){
					paper.setProperties(dlg.getChartPaperProperties());
					paper.setSelected(false);
					((ChartComponentWrapper)invoker).updateProperties(1, null);
				}
			}
		});

		JMenuItem item4 = new JMenuItem("Format Axes");//$NON-NLS-1$
		item4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				Chart3DPaper paper = (Chart3DPaper)selected;
				// Unlike the paper and walls dialogs, the axes dialog gets no dataset infos.
				Chart3DAxesDlg dlg = new Chart3DAxesDlg(paper.getProperties(), parent);
				if(dlg.getClickedOK()){
					paper.setProperties(dlg.getChartPaperProperties());
					paper.setSelected(false);
					((ChartComponentWrapper)invoker).updateProperties(2, null);
				}
			}
		});

		// The text is fixed when the menu is built and names the mode a click will switch to: a
		// paper in RESIZING shows Rotation Mode, any other mode shows Resizing Mode.
		JMenuItem item3 = new JMenuItem("");//$NON-NLS-1$
		Chart3DPaper paper = (Chart3DPaper)selected;
		if(paper.getMode() == Chart3DPaper.RESIZING){
			item3.setText("Rotation Mode");//$NON-NLS-1$
		}
		else{
			item3.setText("Resizing Mode");//$NON-NLS-1$
		}
		item3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				Chart3DPaper paper = (Chart3DPaper)selected;
				// A click toggles the mode between RESIZING and ROTATION; any mode other than RESIZING
				// becomes RESIZING.
				if(paper.getMode() == Chart3DPaper.RESIZING){
					paper.setMode(Chart3DPaper.ROTATION);
				}
				else{
					paper.setMode(Chart3DPaper.RESIZING);
				}
				// The toggle applies at once, with no dialog, and refreshes on every click.
				paper.setSelected(false);
				((ChartComponentWrapper)invoker).updateProperties(3, null);
			}
		});

		JSeparator sep = new JSeparator();
		// Format Coordinate Paper is added in every case; walls and axes depend on getWalls()
		// being non-null, while the separator and mode item close the menu either way.
		add(item);
		//无墙情况
		if(paper.getWalls() != null){
			add(item2);
			add(item4);
		}
		add(sep);
		add(item3);

	}

	/**
	 * Reached either from buildMenus for a selected legend, or from buildLabelMenu for a label
	 * whose owner is not the platform; in the second case selected is the label and the legend is
	 * its owner.
	 */
	private void buildLegendMenu(){
		JMenuItem item = new JMenuItem("Format Legend");//$NON-NLS-1$
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				ChartLegend legend = null;
				if (selected instanceof ChartLabel) {
					// The cast assumes the label's owner is a ChartLegend, which holds when
					// buildLabelMenu routes here for non-platform owners.
					legend = (ChartLegend)((ChartLabel) selected).getOwner();
				}
				else{
					legend = (ChartLegend)selected;
				}

				ChartLegendDlg dlg = new ChartLegendDlg(legend.getProperties(), parent);
				if(dlg.getClickedOK()){
					legend.setProperties(dlg.getChartLegendProperties());
					legend.setSelected(false);
					// Which wrapper refreshes depends on how the menu was reached: for a legend
					// the invoker itself with code 0, for a legend label the invoker's parent
					// wrapper, passed itself as the second argument.
					if(selected instanceof ChartLegend){
						((ChartComponentWrapper)invoker).updateProperties(0, null);
					}
					else if(selected instanceof ChartLabel){
						((ChartComponentWrapper)invoker.getParent()).updateProperties(0, invoker.getParent());
					}
				}
			}
		});

		add(item);
	}

	/**
	 * Only repaints the popup; no item listeners are run.
	 */
	public void fireActionPerformed(){
		repaint();
	}


	//构造不同图类型的菜单条目
	private void buildChartTypeMenus(ChartDataSetInfo[] datasetInfo){
		// Reached only from setInvokerer when the invoker sits in a JReportChartPlatform. It
		// clears the menu, picks a layout, builds it, and wires each item to changeType with
		// indices into ChartTypeInfo.BUILTINTYPES.
		removeAll();
		// Only the first two datasets are looked at, and datasetInfo must hold at least one, or
		// index 0 throws. TYPE_SCATTER picks SCATTER. TYPE_BUBBLE and TYPE_STOCK set -1, which
		// matches no branch and leaves the menu empty. A second dataset always switches to MULTI,
		// even when the first one is scatter.
		int menuLayout = NORMAL;
		int type1 = datasetInfo[0].getChartType();
		if(ChartTypeInfo.getPrimType(type1) == ChartTypeInfo.TYPE_SCATTER) menuLayout = SCATTER;
		else if(ChartTypeInfo.getPrimType(type1) == ChartTypeInfo.TYPE_BUBBLE ||
				ChartTypeInfo.getPrimType(type1) == ChartTypeInfo.TYPE_STOCK) menuLayout = -1;
		// type2 stays -1 for a single dataset and is compared only in the MULTI branch.
		int type2 = -1;
		if(datasetInfo.length > 1){
			type2 = datasetInfo[1].getChartType();
			menuLayout = MULTI;
		}
		// NORMAL builds one submenu per chart family, eight rows by up to seven columns; cells
		// never assigned stay null.
		if(menuLayout == NORMAL){
			int rowCount = 8;
			int colCount = 7;

			JMenu[] bar = new JMenu[rowCount];
			bar[0] = new JMenu("Bar");//$NON-NLS-1$
			bar[1] = new JMenu("Bench");//$NON-NLS-1$
			bar[2] = new JMenu("Line");//$NON-NLS-1$
			bar[3] = new JMenu("Area");//$NON-NLS-1$
			bar[4] = new JMenu("Pie");//$NON-NLS-1$
			bar[5] = new JMenu("Radar");//$NON-NLS-1$
			bar[6] = new JMenu("Gauge");//$NON-NLS-1$
			bar[7] = new JMenu("Surface");//$NON-NLS-1$
			// The row and column of each item must match the BUILTINTYPES[row][col] compared in
			// the chain below and the indices its listener passes to changeType, or the wrong item
			// is greyed out or the wrong type applied.
			JMenuItem[][] items = new JMenuItem[rowCount][colCount];
			items[0][0] = new JMenuItem("2D-Clustered");//$NON-NLS-1$
			items[0][1] = new JMenuItem("2D-Stacked");//$NON-NLS-1$
			items[0][2] = new JMenuItem("2D-100%Stacked");//$NON-NLS-1$
			items[0][3] = new JMenuItem("3D-Clustered");//$NON-NLS-1$
			items[0][4] = new JMenuItem("3D-Stacked");//$NON-NLS-1$
			items[0][5] = new JMenuItem("3D-100%Stacked");//$NON-NLS-1$
			items[0][6] = new JMenuItem("3D-Array");//$NON-NLS-1$
			items[1][0] = new JMenuItem("2D-Clustered");//$NON-NLS-1$
			items[1][1] = new JMenuItem("2D-Stacked");//$NON-NLS-1$
			items[1][2] = new JMenuItem("2D-100%Stacked");//$NON-NLS-1$
			items[1][3] = new JMenuItem("3D-Clustered");//$NON-NLS-1$
			items[1][4] = new JMenuItem("3D-Stacked");//$NON-NLS-1$
			items[1][5] = new JMenuItem("3D-100%Stacked");//$NON-NLS-1$
			items[1][6] = new JMenuItem("3D-Array");//$NON-NLS-1$
			items[2][0] = new JMenuItem("2D-Array");//$NON-NLS-1$
			items[2][1] = new JMenuItem("2D-Stacked");//$NON-NLS-1$
			items[2][2] = new JMenuItem("2D-100%Stacked");//$NON-NLS-1$
			items[2][3] = new JMenuItem("3D-Array");//$NON-NLS-1$
			items[3][0] = new JMenuItem("2D-Array");//$NON-NLS-1$
			items[3][1] = new JMenuItem("2D-Stacked");//$NON-NLS-1$
			items[3][2] = new JMenuItem("2D-100%Stacked");//$NON-NLS-1$
			items[3][3] = new JMenuItem("3D-Array");//$NON-NLS-1$
			items[3][4] = new JMenuItem("3D-Stacked");//$NON-NLS-1$
			items[3][5] = new JMenuItem("3D-100%Stacked");//$NON-NLS-1$
			items[4][0] = new JMenuItem("2D-Clustered");//$NON-NLS-1$
			items[4][1] = new JMenuItem("3D-Clustered");//$NON-NLS-1$
			items[5][0] = new JMenuItem("2D-Radar");//$NON-NLS-1$
			items[6][0] = new JMenuItem("2D-Dial");//$NON-NLS-1$
			items[6][1] = new JMenuItem("2D-Bar");//$NON-NLS-1$
			items[6][2] = new JMenuItem("2D-Bubble");//$NON-NLS-1$
			items[7][0] = new JMenuItem("3D-Array");//$NON-NLS-1$

			//对图类型编号(二维数组)
			if(type1 == ChartTypeInfo.BUILTINTYPES[0][0]) items[0][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][1]) items[0][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][2]) items[0][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][3]) items[0][3].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][4]) items[0][4].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][5]) items[0][5].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][6]) items[0][6].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][0]) items[1][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][1]) items[1][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][2]) items[1][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][3]) items[1][3].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][4]) items[1][4].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][5]) items[1][5].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][6]) items[1][6].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[2][0]) items[2][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[2][1]) items[2][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[2][2]) items[2][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[2][3]) items[2][3].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][0]) items[3][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][1]) items[3][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][2]) items[3][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][3]) items[3][3].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][4]) items[3][4].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][5]) items[3][5].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[4][0]) items[4][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[4][1]) items[4][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[5][0]) items[5][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[6][0]) items[6][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[6][1]) items[6][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[6][2]) items[6][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[7][0]) items[7][0].setEnabled(false);

			// The chain above disables at most one item, the first cell whose built-in type equals
			// type1, marking the current type. Null cells are skipped, so Pie gets 2 items, Gauge
			// 3 and Surface 1. For example, type1 equal to BUILTINTYPES[2][1] greys out Line >
			// 2D-Stacked, whose listener calls changeType(invoker, 2, 1).
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < colCount; j++) {
					if(items[i][j] != null)bar[i].add(items[i][j]);
				}
				add(bar[i]);
			}

			//二维图
			items[0][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 0);
				}

			});
			items[0][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 1);
				}
			});
			items[0][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 2);
				}
			});

			//三维图
			items[0][3].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e){
					changeType(invoker, 0, 3);
				}
			});
			items[0][4].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 4);
				}
			});
			items[0][5].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 5);
				}
			});
			items[0][6].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 6);
				}
			});

			items[1][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 0);
				}
			});
			items[1][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 1);
				}
			});
			items[1][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 2);
				}
			});
			items[1][3].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 3);
				}
			});
			items[1][4].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 4);
				}
			});
			items[1][5].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 5);
				}
			});
			items[1][6].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 6);
				}
			});


			items[2][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 0);
				}
			});
			items[2][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 1);
				}
			});
			items[2][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 2);
				}
			});
			items[2][3].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 3);
				}
			});

			items[3][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 0);
				}
			});
			items[3][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 1);
				}
			});
			items[3][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 2);
				}
			});
			items[3][3].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 3);
				}
			});
			items[3][4].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 4);
				}
			});
			items[3][5].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 5);
				}
			});

			// Rows 4 to 7 have fewer cells, and only non-null cells get listeners; a cell added to
			// the grid also needs a check in the chain and a listener here.
			items[4][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 4, 0);
				}
			});
			items[4][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 4, 1);
				}
			});
			items[5][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 5, 0);
				}
			});
			items[6][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 6, 0);
				}
			});
			items[6][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 6, 1);
				}
			});
			items[6][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 6, 2);
				}
			});
			items[7][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 7, 0);
				}
			});

		}
		else if(menuLayout == MULTI){
			// MULTI builds two top-level menus, type1 for the first dataset and type2 for the
			// second, each with the same 4 by 3 grid of Bar, Bench, Line and Area variants;
			// datasets after the second get no menu.
			JMenu[] bar1 = new JMenu[2];
			bar1[0] = new JMenu("type1");//$NON-NLS-1$
			bar1[1] = new JMenu("type2");//$NON-NLS-1$

			//一组数据
			int rowCount = 4;
			int colCount = 3;
			JMenu[] bar = new JMenu[rowCount];
			bar[0] = new JMenu("Bar");//$NON-NLS-1$
			bar[1] = new JMenu("Bench");//$NON-NLS-1$
			bar[2] = new JMenu("Line");//$NON-NLS-1$
			bar[3] = new JMenu("Area");//$NON-NLS-1$
			JMenuItem[][] items = new JMenuItem[rowCount][colCount];
			items[0][0] = new JMenuItem("2DSideBySide");//$NON-NLS-1$
			items[0][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items[0][2] = new JMenuItem("2DPercent");//$NON-NLS-1$
			items[1][0] = new JMenuItem("2DSideBySide");//$NON-NLS-1$
			items[1][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items[1][2] = new JMenuItem("2DPercent");//$NON-NLS-1$
			items[2][0] = new JMenuItem("2DArray");//$NON-NLS-1$
			items[2][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items[2][2] = new JMenuItem("2DPercent");//$NON-NLS-1$
			items[3][0] = new JMenuItem("2DArray");//$NON-NLS-1$
			items[3][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items[3][2] = new JMenuItem("2DPercent");//$NON-NLS-1$
			//对图类型编号
			if(type1 == ChartTypeInfo.BUILTINTYPES[0][0]) items[0][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][1]) items[0][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[0][2]) items[0][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][0]) items[1][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][1]) items[1][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[1][2]) items[1][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[2][0]) items[2][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[2][1]) items[2][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[2][2]) items[2][2].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][0]) items[3][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][1]) items[3][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[3][2]) items[3][2].setEnabled(false);

			// Only the 4 by 3 block at the top left of BUILTINTYPES is compared, so when type1
			// equals none of those cells, no item in type1 is disabled.
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < colCount; j++) {
					if(items[i][j] != null)bar[i].add(items[i][j]);
				}
				bar1[0].add(bar[i]);
			}
			add(bar1[0]);
			//类型菜单，第一组数据 改型
			items[0][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 0);
				}

			});
			items[0][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 1);
				}
			});
			items[0][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 2);
				}
			});
			items[1][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 0);
				}

			});
			items[1][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 1);
				}
			});
			items[1][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 2);
				}
			});
			items[2][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 0);
				}
			});
			items[2][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 1);
				}
			});
			items[2][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 2);
				}
			});
			items[3][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 0);
				}
			});
			items[3][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 1);
				}
			});
			items[3][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 2);
				}
			});

			// A separate grid of items is built for the second dataset because a Swing component
			// can sit in only one parent at a time.
			JMenu[] bar11 = new JMenu[4];
			bar11[0] = new JMenu("Bar");//$NON-NLS-1$
			bar11[1] = new JMenu("Bench");//$NON-NLS-1$
			bar11[2] = new JMenu("Line");//$NON-NLS-1$
			bar11[3] = new JMenu("Area");//$NON-NLS-1$
			JMenuItem[][] items1 = new JMenuItem[4][3];
			items1[0][0] = new JMenuItem("2DSideBySide");//$NON-NLS-1$
			items1[0][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items1[0][2] = new JMenuItem("2DPercent");//$NON-NLS-1$
			items1[1][0] = new JMenuItem("2DSideBySide");//$NON-NLS-1$
			items1[1][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items1[1][2] = new JMenuItem("2DPercent");//$NON-NLS-1$
			items1[2][0] = new JMenuItem("2DArray");//$NON-NLS-1$
			items1[2][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items1[2][2] = new JMenuItem("2DPercent");//$NON-NLS-1$
			items1[3][0] = new JMenuItem("2DArray");//$NON-NLS-1$
			items1[3][1] = new JMenuItem("2DStack");//$NON-NLS-1$
			items1[3][2] = new JMenuItem("2DPercent");//$NON-NLS-1$

			// Same check as for the first grid, but against type2, the second dataset's chart
			// type.
			if(type2 == ChartTypeInfo.BUILTINTYPES[0][0]) items1[0][0].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[0][1]) items1[0][1].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[0][2]) items1[0][2].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[1][0]) items1[1][0].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[1][1]) items1[1][1].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[1][2]) items1[1][2].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[2][0]) items1[2][0].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[2][1]) items1[2][1].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[2][2]) items1[2][2].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[3][0]) items1[3][0].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[3][1]) items1[3][1].setEnabled(false);
			else if(type2 == ChartTypeInfo.BUILTINTYPES[3][2]) items1[3][2].setEnabled(false);

			// rowCount and colCount from the first grid, 4 and 3, also bound this loop and match
			// the size of items1.
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < colCount; j++) {
					if(items1[i][j] != null)bar11[i].add(items1[i][j]);
				}
				bar1[1].add(bar11[i]);
			}
			add(bar1[1]);
			//类型菜单，第二组数据 改型
			items1[0][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 0, 1);
				}

			});
			items1[0][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 1, 1);
				}
			});
			items1[0][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 0, 2, 1);
				}
			});

			items1[1][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 0, 1);
				}

			});
			items1[1][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 1, 1);
				}
			});
			items1[1][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 1, 2, 1);
				}
			});
			items1[2][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 0, 1);
				}
			});
			items1[2][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 1, 1);
				}
			});
			items1[2][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 2, 2, 1);
				}
			});
			items1[3][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 0, 1);
				}
			});
			items1[3][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 1, 1);
				}
			});
			items1[3][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 3, 2, 1);
				}
			});
		}
		else if(menuLayout == SCATTER){
			// SCATTER builds one Scatter submenu of three items that correspond to row 8 of
			// BUILTINTYPES, while their own grid row is 0.
			int rowCount = 1;
			int colCount = 3;
			JMenu[] bar = new JMenu[rowCount];
			bar[0] = new JMenu("Scatter");//$NON-NLS-1$
			JMenuItem[][] items = new JMenuItem[rowCount][colCount];
			items[0][0] = new JMenuItem("Points");//$NON-NLS-1$
			items[0][1] = new JMenuItem("Straight Lines");//$NON-NLS-1$
			items[0][2] = new JMenuItem("Smooth Lines");//$NON-NLS-1$
			//对图类型编号(二维数组)
			if(type1 == ChartTypeInfo.BUILTINTYPES[8][0]) items[0][0].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[8][1]) items[0][1].setEnabled(false);
			else if(type1 == ChartTypeInfo.BUILTINTYPES[8][2]) items[0][2].setEnabled(false);

			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < colCount; j++) {
					if(items[i][j] != null)bar[i].add(items[i][j]);
				}
				add(bar[i]);
			}

			// Listeners pass the BUILTINTYPES row 8, not the local grid row 0.
			items[0][0].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 8, 0);
				}

			});
			items[0][1].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 8, 1);
				}

			});
			items[0][2].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event){
					changeType(invoker, 8, 2);
				}

			});
		}
	}
	/**
	 * Same pattern as the 3D paper menu, without the mode toggle or separator; the walls and axes
	 * items depend on hasWall() instead of getWalls().
	 */
	private void buildChart2DPaperMenu(){
		JMenuItem item = new JMenuItem("Format Coordinate Paper");//$NON-NLS-1$
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				Chart2DPaper paper = (Chart2DPaper)selected;
				Chart2DPaperDlg dlg = new Chart2DPaperDlg(paper.getProperties(), parent);
				if(dlg.getClickedOK()){
					paper.setProperties(dlg.getChartPaperProperties());
					paper.setSelected(false);
					((ChartComponentWrapper)invoker).updateProperties(0, null);
				}
			}
		});

		JMenuItem item2 = new JMenuItem("Format Walls");//$NON-NLS-1$
		item2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				Chart2DPaper paper = (Chart2DPaper)selected;
				// This dialog is constructed without the owner Frame, unlike the paper and axes
				// dialogs, and takes the dataset infos.
				Chart2DWallsDlg dlg = new Chart2DWallsDlg(paper.getProperties(), paper.getDataSetInfos());
				if(dlg.getClickedOK()){
					paper.setProperties(dlg.getChartPaperProperties());
					paper.setSelected(false);
					((ChartComponentWrapper)invoker).updateProperties(1, null);
				}
			}
		});

		JMenuItem item3 = new JMenuItem("Format Axes");//$NON-NLS-1$
		item3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				Chart2DPaper paper = (Chart2DPaper)selected;
				Chart2DAxesDlg dlg = new Chart2DAxesDlg(paper.getProperties(), paper.getDataSetInfos(), parent);
				if(dlg.getClickedOK()){
					paper.setProperties(dlg.getChartPaperProperties());
					paper.setSelected(false);
					((ChartComponentWrapper)invoker).updateProperties(2, null);
				}
			}
		});

		add(item);
		// selected is read again here and cast, so it must still be the Chart2DPaper set by
		// buildMenus.
		if(((Chart2DPaper)selected).hasWall()){
			add(item2);
			add(item3);
		}
	}

	/**
	 * Invokers that are not a ChartComponentWrapper are ignored and leave the menu and every field
	 * as they were.
	 */
	public void setInvokerer(Component invoker){
		if(invoker instanceof ChartComponentWrapper){
			this.invoker = invoker;
			if(invoker.getParent() instanceof JReportChartPlatform){
				// Chart-type path: the dataset infos come from the ChartPlatform held by the
				// surrounding JReportChartPlatform; selected and parent are not updated on this
				// path.
				ChartDataSetInfo[] datasetInfo = ((ChartPlatform)((JReportChartPlatform)invoker.getParent()).getChartComponent()).getDataSetModel().getDatasetInfos();
				buildChartTypeMenus(datasetInfo);
			}
			else{
				Component parent = invoker.getParent();
				// Walks up until the first Frame ancestor, which becomes the dialog owner; the
				// invoker must have a Frame ancestor for this loop to end.
				while(!(parent instanceof Frame)){
					parent = parent.getParent();
				}
				this.parent = (Frame)parent;
				// Formatting path: the items depend on the component the wrapper holds and on
				// whether it is selected.
				buildMenus(((ChartComponentWrapper)invoker).getChartComponent());
			}
		}
	}

	/**
	 * Shorthand for the first series, index 0.
	 */
	void changeType(Component invoker, int type, int subType){
		changeType(invoker, type, subType, 0);
	}

	/**
	 * Requires the invoker's parent to be a JReportChartPlatform, as it is on the chart-type path
	 * of setInvokerer, the only caller of buildChartTypeMenus.
	 */
	void changeType(Component invoker, int type, int subType, int seriesIdx){
		((JReportChartPlatform)invoker.getParent()).changeType(type, subType, seriesIdx);
	}

	private void changeType(ChartComponent platform, int type, int subType, int seriesIdx){
	}

	/**
	 * Label menu: one Format Label item, then either Remove for labels owned by the platform or
	 * the legend items for any other owner.
	 */
	private void buildLabelMenu(){
		JMenuItem item = new JMenuItem("Format Label");//$NON-NLS-1$
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				ChartLabel label = (ChartLabel)selected;
				ChartComponent owner = label.getOwner();

				// type tells ChartLabelDlg what kind of label it edits: 0 for labels not owned by
				// a legend, 1 for a legend entry whose index has a fill pattern, 2 past the last
				// pattern. With 3 fill patterns, index 2 gives 1 and index 3 gives 2.
				int type = 0;
				ChartLegend legend = null;
				ChartPlatform platform = null;
				int idx = 0;
				if(owner instanceof ChartLegend){
					legend = (ChartLegend)owner;
					platform = ((ChartLegend)owner).getChartPlatform();
					idx = label.getLegendIndex();
					if(idx < platform.getFillPatterns().size())type = 1;
					else type = 2;
				}

				ChartLabelProperties property = label.getProperties();
				// The label's current bounds are copied into its properties before the dialog
				// opens, so the dialog starts from where the label is now.
				property.setBounds(label.getBounds());
				ChartLabelDlg dlg = new ChartLabelDlg(property, type, parent);
				if(dlg.getClickedOK()){
					ChartLabelProperties lc = dlg.getChartLabelProperties();
					label.setProperties(lc);
					label.setSelected(false);
					if(owner instanceof ChartLegend){
						// For a legend entry, the icon colour from the dialog is written to the
						// platform pattern at the same index, but only when idx is within the
						// pattern array; setPatterns and splitPattern then run in every case
						// before the refresh.
						ChartFillPattern fillPattern = lc.getIcon().getColor();
						if(idx < platform.getProperties().getPatterns().length)platform.getProperties().setPattern(idx, fillPattern);
						platform.setPatterns();
						platform.splitPattern();
						// The legend's wrapper is the invoker's parent and the wrapper above it is
						// refreshed too; both must be ChartComponentWrapper instances or the casts
						// throw.
						ChartComponentWrapper parent = (ChartComponentWrapper)invoker.getParent();
						ChartComponentWrapper parent1 = (ChartComponentWrapper)invoker.getParent().getParent();
						// The parent refreshes with code 1 and the label's wrapper, then the
						// grandparent with code 1 and null.
						parent.updateProperties(1, invoker);
						parent1.updateProperties(1, null);
					}
					else{
						// For labels not owned by a legend, only the invoker itself refreshes,
						// with code 0 and itself as argument.
						ChartComponentWrapper parent = (ChartComponentWrapper)invoker.getParent();
						((ChartComponentWrapper)invoker).updateProperties(0, invoker);
					}
				}
			}
		});

		add(item);
		// The owner is checked when the menu is built; platform-owned labels get Remove, every
		// other owner gets the Format Legend item through buildLegendMenu.
		if(((ChartLabel)selected).getOwner() instanceof ChartPlatform){
			JMenuItem item2 = new JMenuItem("Remove");//$NON-NLS-1$
			item2.addActionListener(new ActionListener() {
				// Removal is handed to the parent wrapper with code 5 and the label's wrapper as
				// argument; nothing is removed here directly.
				public void actionPerformed(ActionEvent event){
					((ChartComponentWrapper)invoker.getParent()).updateProperties(5, invoker);
				}
			});
			add(item2);
		}else{
			buildLegendMenu();
		}
	}
}
