/*
 * Lets a user build the data binding for a chart inside a report. Fields picked in a field tree
 * (fieldTabs) go into three lists: category names (GrpNames), series names (SerNames) and shown
 * values (showDataList). A Placement combo and Header/Footer buttons choose which report group
 * level holds the chart. The add and remove button listeners route through addGroupEntity and
 * addDataEntity, which check the chart kind held in datasetInfos and the group depth before
 * filling the lists; validateHDSSelectable then re-derives which add buttons are usable for a
 * hierarchical data source. Each chart-kind predicate exists twice, once reading the datasetInfos
 * field and once reading a passed array, so actionPerformed can compare the old and new chart
 * type. Constructors must call createComponents, then initialize, then createControls, because
 * each step uses components made by the one before.
 */
package chart.jreport;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.dialog.ChartDataSourcePane;
import chart.dialog.ChartFormatDialog;
import chart.dialog.ChartPropertyPane;
import chart.dialog.ChartTypeFormatPane;

import guitools.tree.SimpleTreeNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

import jet.JResource;
import jet.controls.JetObject;
import jet.formula.FormulaInfo;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.report.ide.GroupOption;
import jet.report.ide.RptObjectTools;
import jet.universe.HDSValidationRule;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.browser.UDBTreeNode;

/**
 * Serves as its own ActionListener only through actionPerformed, which re-reads the chart type
 * pane; the button and list listeners are separate anonymous classes attached in createControls.
 */
public class JReportDataSourcePane extends ChartPropertyPane implements ActionListener {

	/**
	 * Static icons are loaded once, when the class loads, and every instance's buttons share them.
	 */
	protected static ImageIcon ADDICON = new ImageIcon(JResource.getImage("AddButton"));
	protected static ImageIcon RMVICON = new ImageIcon(JResource.getImage("RemoveButton"));
	protected static ImageIcon UPICON = new ImageIcon(JResource.getImage("UpButton"));
	protected static ImageIcon DOWNICON = new ImageIcon(JResource.getImage("DownButton"));

	//////////////////////////////////////////////////////////////////////////
	//  panels////////////////////////////////////////////////////////////////
	//parameters for the position panel
	protected JComboBox Placement;
	/**
	 * These three buttons share one ButtonGroup, so selecting one clears the others; setPlacement
	 * chooses Header or Footer and isOnHeader reports the choice.
	 */
	protected JRadioButton ByRec, Header, Footer;

	//////////////////////////////////////////////////////////////////////////
	//  Component ///////////////////////////////////////////////////////////
	protected JButton AddBtn1, AddBtn3;
	/**
	 * DelBtn1 removes the selected entry from GrpNames and DelBtn3 removes the selected entry from
	 * showDataList.
	 */
	protected JButton DelBtn1, DelBtn3;
	/**
	 * These move the selected showDataList entry one place up or down; the list selection listener
	 * enables them.
	 */
	protected JButton upBtn3, downBtn3;
	/**
	 * Holds JetUResourceEntity values; getChartData turns them into resource names, in list order.
	 */
	JList showDataList;
	/**
	 * GrpNames is filled only when it is empty, so it normally holds one entry; a null entry
	 * stands for report level and renders as "Report".
	 */
	protected JList GrpNames, SerNames;
	/**
	 * Source of the selected tree node, the database and the query name that every name lookup in
	 * this pane uses.
	 */
	ReportFieldTabs fieldTabs;

	/**
	 * Stored by setChartDSPane; nothing else in this class reads it.
	 */
	private ChartDataSourcePane dataSourcePane;
	/**
	 * Report data source; getHDSDS() being non-null switches the add logic to hierarchical branch
	 * checks.
	 */
	private JetRptDataSource ds;
	/**
	 * Group level names, outermost first; Placement shows a copy of it, so Placement index i and
	 * grpnames index i name the same level, and index 0 is treated as report level.
	 */
	protected Vector grpnames;
	/**
	 * Per-dataset chart info; every chart-kind predicate reads its length and first element, so it
	 * must never be null when they run.
	 */
	protected ChartDataSetInfo[] datasetInfos;
	/**
	 * addDataEntity sets this to 0 after a multi-value group add and returns early when it is 1;
	 * the DelBtn3 listener resets it to -1.
	 */
	protected int prevIsSum = -1; // "-1" means contains no fields;
	// "0" means contains no fields or at most contains fields of the outermost;
	// else means last Field is Sum!
	protected boolean isGroup;
	/**
	 * Set by setPlacement so that the Placement listener does not wipe the lists while the
	 * placement is chosen in code; the listener clears it once the selected index moves away from
	 * rpt.
	 */
	protected boolean initPlace;
	/**
	 * Cache written only by getSection.
	 */
	private String section;
	/**
	 * Placement index captured at construction or set by setPlace; the Placement listener compares
	 * the selection with it to end the initial-placement phase.
	 */
	int rpt;
	/**
	 * True when the chart sits at report level; getGroupNames and getSeriesNames then turn null
	 * list entries into empty names.
	 */
	protected boolean rptLevel;

	/**
	 * Snapshot that stateChanged puts back into the lists; the add buttons clear it once something
	 * new is added, and actionPerformed clears it when the chart kind changes.
	 */
	Vector restoredShowData = new Vector();
	Vector restoredGroupNames = new Vector(1);
	Vector restoredSeriesNames = new Vector(1);
	/**
	 * Filled by backup() from the current lists and emptied by transfer(), which moves its
	 * contents into the restored vectors.
	 */
	private Vector backupShowData = new Vector();
	private Vector backupGroupNames = new Vector(1);
	private Vector backupSeriesNames = new Vector(1);

	/**
	 * Only the constructors that take a report panel set this, after the delegated constructor
	 * finishes; when it is null, addDataEntity uses HDS group options instead of group panels.
	 */
	private JetRptReportPanel report;

	/**
	 * Scroll panes wrap the three lists; they are fields so that their bounds can be changed after
	 * createComponents.
	 */
	JScrollPane groupNamesScroll;
	JScrollPane seriesNamesScroll;
	JScrollPane showDataScroll;

	/**
	 * Titled panel that holds the Placement combo and the Header/Footer buttons.
	 */
	JPanel positionPanel;
	JLabel groupNamesLabel;
	JLabel seriesNamesLabel;
	JLabel showDataLabel;


	/**
	 * Counts datasets: a length of 2 or more means several charts are combined and returns true,
	 * while a length of 1 returns false.
	 */
	protected boolean isCombinedChart()   //if There is more one chart
	{
		if (datasetInfos.length <= 1)
			return false;
		else
			return true;
	}

	/**
	 * True only for a single dataset whose chart type equals BUILTINTYPES[10][1] by ==;
	 * canFillMoreData lets this kind take up to three values.
	 */
	protected boolean isStock3Chart()
	{
		if (datasetInfos.length == 1)
		{
			if (datasetInfos[0].getChartType() == ChartTypeInfo.BUILTINTYPES[10][1])
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * True for combined, scatter, bubble or any stock chart; these are the kinds that may hold
	 * more than one value, and the category add rule in stateChanged uses it to bar categories for
	 * scatter and bubble alone.
	 */
	protected boolean isMultiDataChart()      //if now chart is Scatter,DoubleY,Bubble,Stock
	{
		if (isCombinedChart() || isScatterChart() || isBubbleChart() || isStockChart())
			return true;
		else
			return false;
	}

	/**
	 * Builds every widget in absolute (null) layout: fieldTabs on the left, the position panel
	 * across the top, a narrow column of add and remove buttons, and the three lists on the right.
	 * It must run before initialize, which gives Placement its model, and before createControls,
	 * which attaches listeners.
	 */
	public void createComponents(JetRptDataSource ds, Vector grpnames) {

		// fieldTabs is built from isGroup, so every constructor assigns isGroup before calling
		// this method.
		fieldTabs = new ReportFieldTabs(ds, grpnames, isGroup);
		ButtonGroup group = new ButtonGroup();
		
		positionPanel = new JPanel();
		ByRec = new JRadioButton();
		Header = new JRadioButton();
		Footer = new JRadioButton();
		Placement = new JComboBox();
		
		// Groups the three placement radio buttons so that exactly one stays selected.
		ButtonGroup buttongroup0 = new ButtonGroup();
		
		AddBtn1 = new JButton();
		AddBtn3 = new JButton();
		
		DelBtn1 = new JButton();
		DelBtn3 = new JButton();
		
		upBtn3 = new JButton();
		downBtn3 = new JButton();
		
		// Every list uses a DefaultListModel; the rest of the class casts getModel() to
		// DefaultListModel, so a model of another type would break those casts.
		showDataList = new JList(new DefaultListModel());
		// The shared renderer shows entity names with their type icons and a null entry as
		// "Report".
		showDataList.setCellRenderer(new ChartListCellRenderer());
		
		SerNames = new JList(new DefaultListModel());
		SerNames.setCellRenderer(new ChartListCellRenderer());
		
		GrpNames = new JList(new DefaultListModel());
		GrpNames.setCellRenderer(new ChartListCellRenderer());
		

		//------------------------------------ here only built panel
		setLayout(null);
		// The fixed preferred size matches the hard-coded bounds below, since a null layout does
		// no sizing of its own.
		setPreferredSize(new Dimension(500, 350));

		//================================================ panel1 ==
		add(fieldTabs);
		// The field tree fills the left column under the position panel.
		fieldTabs.setBounds(10, 65, 218, 280);
		


		// The position panel also uses absolute layout for its combo and radio buttons.
		positionPanel.setLayout(null);
		positionPanel.setBorder(new TitledBorder(new EtchedBorder(), "Graph Position"));

		positionPanel.add(Placement);
		Placement.setBounds(30, 20, 260, 24);
		
		
		Header.setText("Header");
		positionPanel.add(Header);
		Header.setBounds(320, 20, 68, 24);
		
		
		Footer.setText("Footer");
		positionPanel.add(Footer);
		Footer.setBounds(400, 20, 70, 24);
		
		// ByRec starts selected, but initialize later selects Header.
		ByRec.setSelected(true);
		buttongroup0.add(ByRec);
		buttongroup0.add(Header);
		buttongroup0.add(Footer);


		add(positionPanel);
		positionPanel.setBounds(10, 5, 480, 55);

		//=================================================添加 button ==
		AddBtn1.setIcon(ADDICON);
		// AddBtn1 sits beside the category list and AddBtn3 beside the value list.
		add(AddBtn1);
		AddBtn1.setBounds(230, 87, 20, 20);
		// AddBtn1 starts disabled; the constructors, stateChanged, actionPerformed and
		// validateHDSSelectable decide later when a category may be added.
		AddBtn1.setEnabled(false);
		
		AddBtn3.setIcon(ADDICON);
		add(AddBtn3);
		// AddBtn3 stays enabled from the start, because adding a value is the first step both when
		// categories come from the group tab and when they do not.
		AddBtn3.setBounds(230, 265, 20, 20);
		
		DelBtn1.setIcon(RMVICON);
		add(DelBtn1);
		DelBtn1.setBounds(230, 112, 20, 20);
		DelBtn1.setEnabled(false);
		
		DelBtn3.setIcon(RMVICON);
		add(DelBtn3);
		DelBtn3.setBounds(230, 290, 20, 20);
		// DelBtn3 stays disabled until the value list has an entry to remove.
		DelBtn3.setEnabled(false);
		

		upBtn3.setIcon(UPICON);
		add(upBtn3);
		// The up and down buttons sit just above the value list and stay disabled until the
		// selection listener finds a movable entry.
		upBtn3.setBounds(455, 217, 15, 15);
		upBtn3.setEnabled(false);
		
		
		downBtn3.setIcon(DOWNICON);
		add(downBtn3);
		downBtn3.setBounds(470, 217, 15, 15);
		downBtn3.setEnabled(false);

		// Each list has a label above it and a scroll pane below it, stacked in the right column.
		groupNamesLabel = new JLabel("Category Names:");
		add(groupNamesLabel);
		groupNamesLabel.setBounds(252, 65, 238, 16);
		groupNamesScroll = new JScrollPane(GrpNames);
		add(groupNamesScroll);
		groupNamesScroll.setBounds(252, 85, 238, 50);
		
		seriesNamesLabel = new JLabel("Series Names:");
		add(seriesNamesLabel);
		seriesNamesLabel.setBounds(252, 140, 238, 16);
		seriesNamesScroll = new JScrollPane(SerNames);
		add(seriesNamesScroll);
		seriesNamesScroll.setBounds(252, 160, 238, 50);
		
		showDataLabel = new JLabel("Show Data:");
		add(showDataLabel);
		showDataLabel.setBounds(252, 215, 238, 16);
		showDataScroll = new JScrollPane(showDataList);
		add(showDataScroll);
		// The value list gets the tallest box because multi-value charts may hold several entries.
		showDataScroll.setBounds(252, 235, 238, 110);
	}  //end createComponents


	/**
	 * Adds a category only when GrpNames is empty, so a second call does nothing. For an HDS
	 * source with a group placement (place > 0), it first gathers the field names the entity uses,
	 * including fields reached through nested formulas. It keeps only the HDS branches under each
	 * of those fields and adds the entity only if some kept branch starts with the placement
	 * field's branch. Example: placement branch "A.B" and kept branch "A.B.C" give an add; a lone
	 * kept branch "A.D" adds nothing and leaves the buttons unchanged.
	 */
	void addGroupEntity(JetUResourceEntity entity) { // 当为分组数据时set GroupData
		int place = Placement.getSelectedIndex();
		int maxDepth = GrpNames.getModel().getSize();
		Vector branchs = null; // 所有表达式的HDS branch
			
		if (maxDepth < 1) // for GrpNames format,only allow add one entity
		{
			
			DefaultListModel lstModel = (DefaultListModel) (GrpNames.getModel());
			if (ds.getHDSDS() != null && place > 0) {
				Vector selectNames = new Vector();
				if (entity instanceof JetUFormula) {
					collectFormulaFields(((JetUFormula) entity).getFormulaInfo(), selectNames, ds.getUniverse());
				} else {
					selectNames.addElement(entity.getResourceName());
				}
				// The clone lets retainMatchingBranches remove elements without changing the data
				// source's own branch vector.
				branchs = (Vector) (ds.getHDSDS().getBranchs().clone());
				retainMatchingBranches(branchs, selectNames, ds.getHDSDS());
				// The HDS field table maps a field name to its branch path; the placement's group
				// name is the key here.
				String placeBranch = (String)ds.getHDSDS().getFields().get(Placement.getSelectedItem());
				for(int i = 0; i < branchs.size() ; i ++) {
					if(((String)branchs.elementAt(i)).startsWith(placeBranch)) {
						lstModel.addElement(entity);
						AddBtn1.setEnabled(false);
						DelBtn1.setEnabled(true);
						return;
					}
				}
				// No kept branch lies under the placement branch, so the entity is refused and the
				// list stays empty.
				return;
			} else {
				// At report level, or without an HDS source, the entity is accepted without any
				// branch check.
				lstModel.addElement(entity);
				AddBtn1.setEnabled(false);
				DelBtn1.setEnabled(true);
			}
		}
	}

	/**
	 * Adds a value to showDataList. For data from the group tab, it first fills GrpNames and
	 * SerNames with the category and series implied by how far the entity's grouping lies below
	 * the placement. Depth 0 means the same level, 1 means one level deeper (category only) and 2
	 * means two levels deeper (category plus its parent as series); any other depth refuses the
	 * value. Depth comes from HDS group options when report is null, from the report's group
	 * panels otherwise, or from index minus place for a non-HDS source.
	 */
	void addDataEntity(JetUResourceEntity entity, int index) {
		int place = Placement.getSelectedIndex();
		// n is the count before this add; single-value charts accept a value only while n is 0.
		int n = showDataList.getModel().getSize();
		boolean isGroupData = fieldTabs.isFromGroupTab();
		// datasetInfos is fetched lazily from the chart type pane if no constructor or action
		// supplied it.
		if (datasetInfos == null)
			datasetInfos = ((ChartTypeFormatPane) getPropertyPaneByName("Chart Type")).getChartDataSetInfos();
		// canFillMoreData is always true for combined, bubble and scatter charts, and true for
		// stock kinds while below their value count; for example a Stock3 chart gives true at n=2
		// and false at n=3.
		boolean multiData = canFillMoreData(n);
		int rCnt = 0;
		int cCnt = 0;
		Object tmp = null;

		if(isGroupData){
			DefaultListModel groupModel;
			if (ds.getHDSDS() != null) { // it's HDS-Model;
				
				// With no report panel, group levels come from the HDS source's group options.
				if(report == null) {
					Vector options;
				
					if(report != null) {
						options = toGroupOptions(this.report.getParallelGroupPanels());
					}else
					{						
						// The options' sortBy names are aligned with grpnames before they are
						// matched against the Placement text.
						options = ds.getHDSDS().getGroupOptions();
						fixSortBy(options);
					}
					
					GroupOption curOption = null;
					GroupOption maxDepthOption = null;
					boolean isSumData = false;
					// curOption is the option whose sortBy equals the placement name, ignoring
					// case. maxDepthOption is the last option the entity groups by; an entity that
					// is not a JetUFormula throws inside the try and leaves it null.
					for (int i = 0; i < options.size(); i++) {
						GroupOption opt = ((GroupOption) options.elementAt(i));
						if(place == 0) {
							isSumData = true; // place is report level;
						} else if(opt.sortBy.equalsIgnoreCase((String)Placement.getSelectedItem())) {
							curOption = opt;
						}
						try {
							if (((JetUFormula) entity).isGroupBy(opt.sortBy)) {
								maxDepthOption = opt;
							}
						} catch(Exception e) {}
					}
	
					// A group placement with no matching option cannot locate the chart, so
					// nothing is added.
					if (curOption == null && !isSumData)
					return;
					if (!multiData) {
						if (n < 1) {
							// Placement option as the outer level and the entity's deepest
							// grouping option as the inner level give the depth.
							int depth = getGroupDepth(curOption, maxDepthOption, options);
							switch(depth) {
							case 0: // local group;
								if(place == 0) { // report Level;
									this.rptLevel = true;
								} else {
									this.rptLevel = false;
								}
								
								groupModel = (DefaultListModel) (GrpNames.getModel());
								// With no grouping option found, depth is 0 and the category is
								// the placement's own group name.
								if(maxDepthOption == null) {
									groupModel.addElement(getNamedRscEntity((String)grpnames.elementAt(depth)));
								} else {
									groupModel.addElement(getNamedRscEntity(maxDepthOption.sortBy));
								}
								break;
							case 1:
								this.rptLevel = false;
								groupModel = (DefaultListModel) (GrpNames.getModel());
								groupModel.addElement(getNamedRscEntity(maxDepthOption.sortBy));
								break;
							case 2:
								this.rptLevel = false;
								groupModel = (DefaultListModel) (GrpNames.getModel());
								groupModel.addElement(getNamedRscEntity(maxDepthOption.sortBy));
								DefaultListModel seriesModel = (DefaultListModel) (SerNames.getModel());
								// getParent returns the sortBy of the nearest earlier option on an
								// ancestor branch, which becomes the series.
								seriesModel.addElement(getNamedRscEntity(getParent(maxDepthOption, options)));
								break;
							// Depth -1, or deeper than 2, means the entity does not fit under this
							// placement.
							default:
								return;
							}
						}
					} else {
						// Multi-value path: every further value must imply the same category that
						// is already listed.
						if (prevIsSum == 1)
							return;
						int depth = getGroupDepth(curOption, maxDepthOption, options);
						// oldEntity is the category this value implies; it is compared with the
						// listed category below.
						JetUResourceEntity oldEntity = getNamedRscEntity(maxDepthOption == null ? (String)grpnames.elementAt(depth) : maxDepthOption.sortBy);
						int newDepth = depth;
						int oldPlace = place;
						switch (newDepth) {
						case 0:
							if(place == 0) { // report Level;
								this.rptLevel = true;
							} else {
								this.rptLevel = false;
							}
							groupModel = (DefaultListModel) (GrpNames.getModel());
							// Example: with "Region" listed, a value implying "City" makes
							// contains false and is refused, while one implying "Region" passes
							// and adds no duplicate category.
							if (groupModel.getSize() > 0) { //  check Add Ability;
								if (!groupModel.contains(oldEntity))
									return;
							} else
								groupModel.addElement(oldEntity);
							break;
						case 1:
							this.rptLevel = false;
							groupModel = (DefaultListModel) (GrpNames.getModel());
							if (groupModel.getSize() > 0) {
								if (!groupModel.contains(oldEntity))
									return;
							} else
								groupModel.addElement(oldEntity);
							break;
						case 2:
							// Stock charts refuse depth-2 values because those would also need a
							// series.
							if (!isStockChart()) { //StockChart can't add Series data;
								this.rptLevel = false;
								groupModel = (DefaultListModel) (GrpNames.getModel());
								if (groupModel.getSize() > 0) {
									if (!groupModel.contains(oldEntity))
										return;
								} else {
									groupModel.addElement(oldEntity);
									DefaultListModel seriesModel = (DefaultListModel) (SerNames.getModel());
									seriesModel.addElement(getNamedRscEntity(getParent(maxDepthOption, options)));
								}
							} else
								return;
							break;
						default :
							return;
						}
						// Reached only after a depth case accepted the value.
						prevIsSum = 0; // assign prevIsSum
					} // end if(!multiData)
				} else { // end if(report == null)
					// With a report panel, depth comes from the report's actual group panel
					// nesting.
					Vector groupPanels = this.report.getParallelGroupPanels();
					JetRptGroupPanel curPanel = null;
					JetRptGroupPanel maxDepthPanel = null;
					for (int i = 0; i < groupPanels.size(); i++) {
						JetRptGroupPanel gpPanel = ((JetRptGroupPanel) groupPanels.elementAt(i));
						// At report level the report panel itself is the outer level.
						if(place == 0) {
							curPanel = this.report;
						} else if(gpPanel.groupBy.get().equalsIgnoreCase((String)Placement.getSelectedItem())) {
							curPanel = gpPanel;
						}
						try {
							if (((JetUFormula) entity).isGroupBy(gpPanel.groupBy.get())) {
								maxDepthPanel = gpPanel;
							}
						} catch(Exception e) {}
					}
					
					// No panel matches the placement, so the value cannot be positioned.
					if (curPanel == null)
					return;
					if (!multiData) {
						if (n < 1) {
							// Counts non-page containers from the entity's deepest group panel up
							// to the placement panel.
							int depth = getGroupDepth(curPanel, maxDepthPanel);
							switch(depth) {
							case 0: // local group;
								if(place == 0) { // report Level;
									this.rptLevel = true;
								} else {
									this.rptLevel = false;
								}
								
								groupModel = (DefaultListModel) (GrpNames.getModel());
								if(maxDepthPanel == null) {
									groupModel.addElement(getNamedRscEntity((String)grpnames.elementAt(depth)));
								} else {
									groupModel.addElement(getNamedRscEntity(maxDepthPanel.groupBy.get()));
								}
								break;
							case 1:
								this.rptLevel = false;
								groupModel = (DefaultListModel) (GrpNames.getModel());
								groupModel.addElement(getNamedRscEntity(maxDepthPanel.groupBy.get()));
								break;
							case 2:
								this.rptLevel = false;
								groupModel = (DefaultListModel) (GrpNames.getModel());
								groupModel.addElement(getNamedRscEntity(maxDepthPanel.groupBy.get()));
								DefaultListModel seriesModel = (DefaultListModel) (SerNames.getModel());
								// The series is the groupBy of the panel that encloses the
								// category panel.
								seriesModel.addElement(getNamedRscEntity(((JetRptGroupPanel)maxDepthPanel.getParent()).groupBy.get()));
								break;
							default:
								return;
							}
						}
					} else {
						if (prevIsSum == 1)
							return;
						int depth = getGroupDepth(curPanel, maxDepthPanel);
						// Category implied by this value; later multi-value adds must match it.
						JetUResourceEntity oldEntity = getNamedRscEntity(maxDepthPanel == null ? (String)grpnames.elementAt(depth) : maxDepthPanel.groupBy.get());
						int newDepth = depth;
						int oldPlace = place;
						switch (newDepth) {
						case 0:
							if(place == 0) { // report Level;
								this.rptLevel = true;
							} else {
								this.rptLevel = false;
							}
							groupModel = (DefaultListModel) (GrpNames.getModel());
							if (groupModel.getSize() > 0) { //  check Add Ability;
								if (!groupModel.contains(oldEntity))
									return;
							} else
								groupModel.addElement(oldEntity);
							break;
						case 1:
							this.rptLevel = false;
							groupModel = (DefaultListModel) (GrpNames.getModel());
							if (groupModel.getSize() > 0) {
								if (!groupModel.contains(oldEntity))
									return;
							} else
								groupModel.addElement(oldEntity);
							break;
						case 2:
							if (!isStockChart()) { //StockChart can't add Series data;
								this.rptLevel = false;
								groupModel = (DefaultListModel) (GrpNames.getModel());
								if (groupModel.getSize() > 0) {
									if (!groupModel.contains(oldEntity))
										return;
								} else {
									groupModel.addElement(oldEntity);
									DefaultListModel seriesModel = (DefaultListModel) (SerNames.getModel());
									seriesModel.addElement(getNamedRscEntity(((JetRptGroupPanel)maxDepthPanel.getParent()).groupBy.get()));
								}
							} else
								return;
							break;
						default :
							return;
						}
						prevIsSum = 0; // assign prevIsSum
					} // end if(!multiData)
				}
			} else { // end if(ds.HDSDS != null)
				// Non-HDS source: the level comes from the tree index passed by AddBtn3, and depth
				// is index minus place.
				if (multiData) {
					if (prevIsSum == 1) //  will contain more deep field!
					return;
					// A negative index has no group level, so the value is refused.
					if (index < 0)
						return;
					JetUResourceEntity oldEntity = getNamedRscEntity(((String)grpnames.elementAt(index)));
					int oldDepth = index;
					int oldPlace = place;
					// Example: index 3 with place 1 gives 2, so grpnames[3] becomes the category
					// and grpnames[2] the series.
					switch (oldDepth - place) {
					case 0:
						if(place == 0) { // report Level;
							this.rptLevel = true;
						} else {
							this.rptLevel = false;
						}
						groupModel = (DefaultListModel) (GrpNames.getModel());
						if (groupModel.getSize() > 0) { //  check Add Ability;
							if (!groupModel.contains(oldEntity))
								return;
						} else
							groupModel.addElement(oldEntity);
						break;
					case 1:
						this.rptLevel = false;
						groupModel = (DefaultListModel) (GrpNames.getModel());
						if (groupModel.getSize() > 0) {
							if (!groupModel.contains(oldEntity))
								return;
						} else
							groupModel.addElement(oldEntity);
						break;
					case 2:
						if (!isStockChart()) { //StockChart can't add Series data;
							this.rptLevel = false;
							groupModel = (DefaultListModel) (GrpNames.getModel());
							if (groupModel.getSize() > 0) {
								if (!groupModel.contains(oldEntity))
									return;
							} else {
								groupModel.addElement(oldEntity);
								DefaultListModel seriesModel = (DefaultListModel) (SerNames.getModel());
								seriesModel.addElement(getNamedRscEntity(
										((String)grpnames.elementAt(oldDepth - 1))));
							}
						} else
							return;
						break;
					default :
						return;
					}
					//only if over this ,prevIsSum is assigned;
					prevIsSum = 0;
				} else { //not multiData-Chart
					// A single-value chart takes its category only with its first value.
					if (n < 1) { //groupDepth with (GroupData-Format)
						// Same depth rule as the multi-value branch, without the match against an
						// existing category.
						switch (index - place) {
						case 0:
							if(place == 0) { // report Level;
								this.rptLevel = true;
							} else {
								this.rptLevel = false;
							}
							groupModel = (DefaultListModel) (GrpNames.getModel());
							groupModel.addElement(getNamedRscEntity(((String)grpnames.elementAt(index))));
							break;
						case 1:
							this.rptLevel = false;
							groupModel = (DefaultListModel) (GrpNames.getModel());
							groupModel.addElement(getNamedRscEntity(((String)grpnames.elementAt(index))));
							break;
						case 2:
							this.rptLevel = false;
							groupModel = (DefaultListModel) (GrpNames.getModel());
							groupModel.addElement(getNamedRscEntity(((String)grpnames.elementAt(index))));
							DefaultListModel seriesModel = (DefaultListModel) (SerNames.getModel());
							seriesModel.addElement(getNamedRscEntity(((String)grpnames.elementAt(index - 1))));
							break;
						default :
							return;
						}
					}
				}
			}
		}         //end if(GroupData)

		// add field;
		DefaultListModel valueModel = (DefaultListModel) (showDataList.getModel());
		// Single-value charts take the value only when the list is empty; multi-value charts skip
		// an entity the list already contains.
		if ((!multiData && n < 1)
			|| (multiData && !valueModel.contains(entity)))
			valueModel.addElement(entity);
		DelBtn3.setEnabled(true);

		// index is reused here as the new value count.
		index = valueModel.size();
		boolean A1 = isStockChart() || isBubbleChart();
		//MultiData-Chart;
		boolean A2 = isStock2Chart();
		boolean A3 = isStock3Chart();
		boolean A4 = isStock4Chart();
		boolean A5 = isScatterChart();
		boolean A9 = isBubbleChart();
		// OK turns on for charts other than stock and bubble once any value exists, for Stock2 at
		// exactly 2, for Stock3 at 3, for Stock4 at 4, and for bubble from 2 values up.
		if ((!A1 && index > 0)
			|| (A2 && index == 2)
			|| (A3 && index == 3)
			|| (A4 && index == 4)
			|| (A9 && index >= 2))
			enableOkBtn();
	} //end addDataEntity;
	/**
	 * Array form of the combined-chart test, so actionPerformed can check the incoming chart type
	 * before it replaces datasetInfos.
	 */
	private boolean isCombinedChart(ChartDataSetInfo[] infos)
	{
		if (infos.length <= 1)
			return false;
		else
			return true;
	}

	/**
	 * Stores the owning data source pane reference.
	 */
	public void setChartDSPane(ChartDataSourcePane pane) {
		this.dataSourcePane = pane;
	}

	/**
	 * Appends the restored snapshot to the lists; stateChanged clears the lists first, so the
	 * snapshot replaces their contents rather than joining them.
	 */
	private void restore() {
		for (int i = 0; i < restoredShowData.size(); i++)
			((DefaultListModel) showDataList.getModel()).addElement(restoredShowData.elementAt(i));
		for (int i = 0; i < restoredGroupNames.size(); i++)
			((DefaultListModel) GrpNames.getModel()).addElement(restoredGroupNames.elementAt(i));
		for (int i = 0; i < restoredSeriesNames.size(); i++)
			((DefaultListModel) SerNames.getModel()).addElement(restoredSeriesNames.elementAt(i));
	}

	/**
	 * Re-reads the chart type, saves the current lists, clears them and, when a snapshot exists,
	 * restores it. It then moves the saved lists into the snapshot and recomputes the button
	 * states and the OK button from the new list sizes.
	 */
	public void stateChanged() {
		datasetInfos = ((ChartTypeFormatPane)getPropertyPaneByName("Chart Type")).getChartDataSetInfos();
		// Saving before clearing lets the current choices become the next snapshot through
		// transfer().
		backup();
		((DefaultListModel) showDataList.getModel()).removeAllElements();
		((DefaultListModel) GrpNames.getModel()).removeAllElements();
		((DefaultListModel) SerNames.getModel()).removeAllElements();
		if (restoredShowData.size() != 0 || restoredGroupNames.size() != 0) {
			restore();
			restoredShowData.removeAllElements();
			restoredGroupNames.removeAllElements();
			restoredGroupNames.removeAllElements();

		}

		// Moves this call's backup into the restored vectors and leaves the backups empty for the
		// next call.
		transfer();
		// Group-tab categories are set by addDataEntity, never by hand, so both category buttons
		// are disabled.
		if (fieldTabs.isFromGroupTab()) {
			DelBtn1.setEnabled(false);
			AddBtn1.setEnabled(false);
		}
		int index = ((DefaultListModel) showDataList.getModel()).size();

		// Both lists are empty: only adding a value, and a category where the chart kind permits
		// one, stays possible, and OK is off.
		if (index == 0 && ((DefaultListModel) GrpNames.getModel()).size() == 0) { //没有数据
			if (!fieldTabs.isFromGroupTab()) {
				DelBtn1.setEnabled(false);
				if (isCombinedChart() || isStockChart() || !isMultiDataChart())
					AddBtn1.setEnabled(true);
				else
					AddBtn1.setEnabled(false);
			}
			DelBtn3.setEnabled(false);
			AddBtn3.setEnabled(true);
			disableOkBtn();
		} else {
			if (!fieldTabs.isFromGroupTab()) {
				if (((DefaultListModel) GrpNames.getModel()).size() == 0) {
					DelBtn1.setEnabled(false);
					if (isCombinedChart() || isStockChart() || !isMultiDataChart())
						AddBtn1.setEnabled(true);
					else
						AddBtn1.setEnabled(false);
				}
				else {
					DelBtn1.setEnabled(true);
					AddBtn1.setEnabled(false);
				}
			}
			if (((DefaultListModel) showDataList.getModel()).size() > 0)
				DelBtn3.setEnabled(true);
			// Value adding stays on while the list is empty or the chart kind has room for more
			// values.
			if (((DefaultListModel) showDataList.getModel()).size() == 0 || canFillMoreData(((DefaultListModel) showDataList.getModel()).size()))
				AddBtn3.setEnabled(true);
			else
				AddBtn3.setEnabled(false);
			DefaultListModel mod = (DefaultListModel) showDataList.getModel(); //判断数据是否可以够作图
			// Bubble and stock charts below their minimum value count return here without enabling
			// OK.
			if ((isBubbleChart() && index < 2)|| (isStock2Chart() && index < 2) || (isStock3Chart() && index < 3) || (isStock4Chart() && index < 4)) {
				validateHDSSelectable();
				return;
			}
			else
				enableOkBtn();
		}
		// Final HDS pass; it may override the add-button states set above.
		validateHDSSelectable();

	}
	/**
	 * getPrimType groups the variants, so any scatter variant of a single dataset counts.
	 */
	private boolean isScatterChart(ChartDataSetInfo[] infos)
	{
		if (infos.length == 1)
		{
			int primType = ChartTypeInfo.getPrimType(infos[0].getChartType());
			if (primType == ChartTypeInfo.TYPE_SCATTER)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * True only for a single dataset whose chart type equals BUILTINTYPES[10][0] by ==.
	 */
	private boolean isStock2Chart(ChartDataSetInfo[] infos)   //			检查图形格式用于设置按钮可用状况
	{
		if (infos.length == 1)
		{
			if (infos[0].getChartType() == ChartTypeInfo.BUILTINTYPES[10][0])
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Field form of the scatter test; a combined chart (length above 1) is never scatter.
	 */
	protected boolean isScatterChart()   //if now chart is Scatter
	{
		if (datasetInfos.length == 1)
		{
			int primType = ChartTypeInfo.getPrimType(datasetInfos[0].getChartType());
			if (primType == ChartTypeInfo.TYPE_SCATTER)
				return true;
			else
				return false;
		}
		else
			return false;
	}
	/**
	 * Field form of the Stock2 test; canFillMoreData lets this kind take up to two values.
	 */
	protected boolean isStock2Chart()    //if now chart is Stock2Y
	{

		if (datasetInfos.length == 1)
		{
			if (datasetInfos[0].getChartType() == ChartTypeInfo.BUILTINTYPES[10][0])
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	/*
	 * if the entity of the node is in the same HDS branch as the given entities
	 */
	private boolean isInSameBranch(
		DefaultMutableTreeNode node,
		Vector branchs) {
		// Delegates to HDSValidationRule with the HDS source; callers reach this only when
		// getHDSDS() is non-null.
		JetUResourceEntity entity = entityOf(node);
		boolean isRemove = true;
			return HDSValidationRule.getInstance().isInSameHDSBranchForRpt(entity, ds.getHDSDS(), branchs);
	}

	/**
	 * DefaultComboBoxModel uses the Vector it is given directly, so the clone keeps combo edits
	 * from altering grpnames.
	 */
	private ComboBoxModel placementModel() {
		Vector v = (Vector) grpnames.clone();
		return new DefaultComboBoxModel(v);
	}

	/**
	 * Requires a selected item; the text is the group level name shown in Placement.
	 */
	public String getPlacement() {
		return Placement.getSelectedItem().toString();
	}

	/**
	 * Raising initPlace before the selection change keeps the Placement listener from clearing the
	 * lists. Matching ignores case; if several items match, the last one wins, and with no match
	 * the selection stays where it was.
	 */
	public void setPlacement(String name, boolean isHead) {
		initPlace = true;
		for (int i = 0; i < Placement.getItemCount(); i++) {
			if (name.equalsIgnoreCase((String)Placement.getItemAt(i)))
				Placement.setSelectedIndex(i);
		}
		if (isHead) {
			Header.setSelected(true);
		} else {
			Footer.setSelected(true);
		}
	}

	/**
	 * Copies the backups into the restored vectors, replacing them, then empties the backups so
	 * the next backup() starts fresh.
	 */
	private void transfer() {
		restoredShowData.removeAllElements();
		restoredGroupNames.removeAllElements();
		restoredSeriesNames.removeAllElements();
		for (int i = 0; i < backupShowData.size(); i++) {
			restoredShowData.addElement(backupShowData.elementAt(i));
		}
		for (int i = 0; i < backupGroupNames.size(); i++) {
			restoredGroupNames.addElement(backupGroupNames.elementAt(i));
		}
		for (int i = 0; i < backupSeriesNames.size(); i++) {
			restoredSeriesNames.addElement(backupSeriesNames.elementAt(i));
		}
		backupShowData.removeAllElements();
		backupGroupNames.removeAllElements();
		backupSeriesNames.removeAllElements();
	}

	/**
	 * Recursively gathers the names of database fields a formula uses. Direct field references are
	 * resolved through the universe; referenced formulas are expanded in turn. Example: a formula
	 * using field X and formula G, where G uses Y, yields [X, Y]. Duplicates are kept.
	 */
	private void collectFormulaFields(FormulaInfo finfo, Vector selectNames, JetUUniverse universe) {
		for (int i = 0; i < finfo.refDBfield.size(); i++) {
			selectNames.addElement(
				universe.getResourceByName(
					(String) finfo.refDBfield.elementAt(i)).getResourceName());
		}

		for (int i = 0; i < finfo.refFormula.size(); i++) {
			JetUResourceEntity ent = universe.getResourceByName((String)finfo.refFormula.elementAt(i));
			if(ent != null && ent instanceof JetUFormula) {
				collectFormulaFields(((JetUFormula) ent).getFormulaInfo(), selectNames, universe);
			}
		}
	}
	/**
	 * Skips index 0, the report level. For each other group name, it looks up that name's HDS
	 * branch and sets sortBy on the first option on that branch whose sortBy differs, ignoring
	 * case. Example: "Region" mapped to "A.B" turns an option on "a.b" sorted by "Other" into one
	 * sorted by "Region".
	 */
	private void fixSortBy(Vector options) {
		for(int i = 1; i < grpnames.size() ; i ++) {
			String groupBy = (String)grpnames.elementAt(i);
			String fieldBranch = (String)ds.getHDSDS().getFields().get(groupBy);
			for(int j = 0; j < options.size() ; j ++) {
				GroupOption opt = ((GroupOption)options.elementAt(j));
				if(opt.branchName.equalsIgnoreCase(fieldBranch) && !opt.sortBy.equalsIgnoreCase(groupBy)) {
					opt.sortBy = groupBy;
					break;
				}
			}
		}
	}

	/**
	 * Linear, case-insensitive search of the current query's available entities; returns null when
	 * no name matches.
	 */
	protected JetUResourceEntity getNamedRscEntity(String lable) {
		Vector v = fieldTabs.getDB().getAvailableResourceEntitys(fieldTabs.getQueryName());
		JetUResourceEntity entity;
		int size = v.size();
		for (int i = 0; i < size; i++) {
			entity = (JetUResourceEntity) v.elementAt(i);
			if (entity.getResourceName().equalsIgnoreCase(lable)) {
				return entity;
			}
		}
		return null;
	}

	/**
	 * Returns the category names. When the category list is empty but values exist, it returns the
	 * first value's name as the single category, and with no values at all it returns an empty
	 * array. A null entry becomes an empty name only at report level.
	 */
	public String[] getGroupNames() {
		DefaultListModel groupNamesModel = (DefaultListModel) GrpNames.getModel();
		int grpSize = groupNamesModel.getSize();
		String[] grpArray = null;
		Object ent = null;
		// A group-tab chart at placement 0 is forced to report level here, before the names are
		// read.
		if(Placement.getSelectedIndex()==0 && fieldTabs.isFromGroupTab())
			rptLevel  = true;
		if (grpSize > 0) {
			grpArray = new String[grpSize];
			for (int i = 0; i < grpSize; i++) {
				ent = groupNamesModel.getElementAt(0); //get the first
				if (ent instanceof JetUResourceEntity) {
					grpArray[i] = ((JetUResourceEntity) ent).getResourceName();
				}
				if(ent == null && this.rptLevel)
					grpArray[i] = "";
			}
		} else {
			// With no category chosen, the first value's name stands in as the category.
			if(((DefaultListModel)showDataList.getModel()).getSize() > 0) {
				grpArray = new String[1];
				grpArray[0] = (((JetUResourceEntity)((DefaultListModel)showDataList.getModel()).getElementAt(0)).getResourceName());
			} else
				grpArray = new String[0];
		}
		return grpArray;
	}

	/**
	 * Returns an array as long as the series list; a null entry gives an empty name at report
	 * level and stays null otherwise.
	 */
	public String[] getSeriesNames() {
		DefaultListModel serNamesModel = (DefaultListModel) SerNames.getModel();
		String[] serArray = null;
		int serSize = serNamesModel.getSize();
		serArray = new String[serSize];
		Object ent = null;
		for (int i = 0; i < serSize; i++) {
			ent = serNamesModel.getElementAt(0); //get the first
			if (ent instanceof JetUResourceEntity) {
				serArray[i] = ((JetUResourceEntity) ent).getResourceName();
			}
			if(ent == null && this.rptLevel){
				serArray[i] = "";
			}
		}
		return serArray;
	}

	/**
	 * Uses only the first name in Names (the outer loop runs once) and adds every available entity
	 * whose name matches it, ignoring case. When isGroup is set and nothing matched, a null
	 * placeholder is added; it means report level and renders as "Report".
	 */
	public void setGroupNames(Vector Names) {

		DefaultListModel GNModel = (DefaultListModel) GrpNames.getModel();
		JetUDBTreeNode node;
		JetUDatabase db = fieldTabs.getDB();
		fieldTabs.getResEntity();
		Vector v = db.getAvailableResourceEntitys(fieldTabs.getQueryName());
		int n = v.size();
		if (Names != null && Names.size() > 0) {
			for (int i = 0; i < 1; i++) {
				for (int j = 0; j < n; j++) {
					node = (JetUResourceEntity) v.elementAt(j);
					if(node.getResourceName().equalsIgnoreCase((String) Names.elementAt(i)))
						GNModel.addElement(node);
				}
			}
		}
		if(isGroup && GNModel.size()==0)
			GNModel.addElement(null);
	}

	/**
	 * Like setGroupNames: only the first name is used, and no placeholder is added when nothing
	 * matches.
	 */
	public void setSeriesNames(Vector Names) {

		DefaultListModel SNModel =
			(DefaultListModel) SerNames.getModel();
		JetUDBTreeNode node;
		JetUDatabase db = fieldTabs.getDB();
		fieldTabs.getResEntity();
		Vector v = db.getAvailableResourceEntitys(fieldTabs.getQueryName());
		int n = v.size();
		if (Names != null && Names.size() > 0) {
			for (int i = 0; i < 1; i++) {
				for (int j = 0; j < n; j++) {
					node = (JetUResourceEntity) v.elementAt(j);
					if (node.getResourceName().equalsIgnoreCase((String) Names.elementAt(i))) {
						SNModel.addElement(node);
					}
				}
			}
		}
	}
	/**
	 * True only for group-tab data whose single category name, or "Report" for a null entry,
	 * equals the Placement text; unlike the other lookups here, this comparison is case-sensitive.
	 */
	public boolean isSameLevel() {
		if (fieldTabs.isFromGroupTab()) {
			String groupName = null;
			DefaultListModel model = (DefaultListModel)GrpNames.getModel();
			if(model.getSize() > 0) {
				if(model.getElementAt(0) instanceof JetUResourceEntity)
					groupName = ((JetUResourceEntity)model.getElementAt(0)).getResourceName();
				else
					groupName = "Report";
			}
			String placeName = Placement.getSelectedItem().toString();
			if (placeName.equals(groupName))
			  return true;
		}
		return false;
	}
	/**
	 * Records the index of a case-insensitive match in rpt without changing the selection; the
	 * last match wins, and with no match rpt is left as it was.
	 */
	public void setPlace(String place) {
		for (int i = 0; i < Placement.getItemCount(); i++) {
			if (place.equalsIgnoreCase((String)Placement.getItemAt(i)))
				this.rpt = i;
		}
	}

	/*
	 * if can add the node to the groupNameList;
	 * node must not in the dataFields;
	 */
	private boolean canAddGroupEntity(DefaultMutableTreeNode node) {
		// A category can be added only outside the group tab, never for bubble or scatter, and
		// only while GrpNames is empty. With nothing chosen yet, any node qualifies. Otherwise the
		// node must share an HDS branch with every chosen entity and, once values exist, must pass
		// isNotUnder against them.
		if (fieldTabs.isFromGroupTab())
			return false;
		if (isBubbleChart() || isScatterChart())
			return false;
		//contains a groupEntity
		if (groupEntities().size() > 0) {
			return false;
		}
		//no entity selected yet
		else if (allEntities().size() <= 0) {
			return true;
		}
		else {
			//not in a branch
			if (!isInSameBranch(node, allEntities())) {
				return false;
			} else {
				// in a branch
				if (getSelectedShowData().size() <= 0) {
					return true;
				} else { //judge parent or child
					JetUResourceEntity entity = entityOf(node);
					// return true if entity's parent
					return HDSValidationRule.getInstance().isNotUnder(entity, getSelectedShowData());

				}
			}
		} //end if
	} //end method

	/**
	 * Returns a fresh Vector, so callers may add to it (as allEntities does) without touching the
	 * list model.
	 */
	private Vector groupEntities() {
		Vector v = new Vector();
		DefaultListModel model = (DefaultListModel) GrpNames.getModel();
		for (int i = 0; i < model.size(); i++) {
			v.addElement(model.get(i));
		}
		return v;
	}
	/**
	 * Climbs parentBranch one dot-segment at a time until it equals branchName. Example:
	 * branchName "A.B" with "A.B.C.D" goes to "A.B.C", then "A.B", and returns "A.B"; with
	 * branchName "X" the climb ends at "A" and returns null.
	 */
	private String findParentBranch(String branchName, String parentBranch) {
		String curBranch = parentBranch;
		while(curBranch != null) {
			if(branchName.equals(curBranch)) {
				return curBranch;
			} else if(curBranch.lastIndexOf(".") > 0) {
				curBranch = curBranch.substring(0 , curBranch.lastIndexOf("."));
			} else {
				curBranch = null;
			} 
		}
		return null;
	}
	/**
	 * Reports whether the field tree's group tab is the source, not the isGroup flag passed to the
	 * constructor.
	 */
	public boolean isGroup() {
		return fieldTabs.isFromGroupTab();
	}
	/**
	 * True only for a single dataset whose chart type equals BUILTINTYPES[10][2] by ==.
	 */
	private boolean isStock4Chart(ChartDataSetInfo[] infos)
	{
		if (infos.length == 1)
		{
			if (infos[0].getChartType() == ChartTypeInfo.BUILTINTYPES[10][2])
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}
	/**
	 * Array form used by actionPerformed to decide AddBtn1 for the incoming chart type.
	 */
	private boolean isStockChart(ChartDataSetInfo[] infos)     //if now chart is Stock (2Y,3Y,4Y)
	{
		if (isStock2Chart(infos) || isStock3Chart(infos) || isStock4Chart(infos))
			return true;
		else
			return false;
	}

	/**
	 * Field form; canFillMoreData lets this kind take up to four values.
	 */
	protected boolean isStock4Chart()
	{
		if (datasetInfos.length == 1)
		{
			if (datasetInfos[0].getChartType() == ChartTypeInfo.BUILTINTYPES[10][2])
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * True for any of the three stock kinds; such charts take categories but refuse series.
	 */
	protected boolean isStockChart()     //if now chart is Stock (2Y,3Y,4Y)
	{
		if (isStock2Chart() || isStock3Chart() || isStock4Chart())
			return true;
		else
			return false;
	}

	/**
	 * index is the current value count. Combined, bubble and scatter charts never fill up; Stock4
	 * at 3 returns true and at 4 false. Any other chart returns false, so it holds a single value.
	 */
	protected boolean canFillMoreData(int index) {
		if (isCombinedChart() || isBubbleChart() || isScatterChart())
			return true;
		if (isStock2Chart() && index < 2)
			return true;
		if (isStock3Chart() && index < 3)
			return true;
		if (isStock4Chart() && index < 4)
			return true;
		return false;
	}

	/**
	 * Names come out in list order, which the up and down buttons control.
	 */
	public String[] getChartData() {
		DefaultListModel defaultModel =
			(DefaultListModel) showDataList.getModel();

		String[] array = new String[defaultModel.getSize()];
		for (int i = 0; i < defaultModel.getSize(); i++) {
			array[i] =
				((JetUResourceEntity) defaultModel.getElementAt(i)).getResourceName();
		}
		return array;
	}

	/**
	 * For each name it scans the available entities again and adds every case-insensitive match;
	 * names with no match are dropped, and a null vector adds nothing.
	 */
	public void setChartData(Vector data) {

		DefaultListModel defaultModel =
			(DefaultListModel) showDataList.getModel();
		JetUDatabase dataBase = fieldTabs.getDB();
		fieldTabs.getResEntity();
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				Vector v = dataBase.getAvailableResourceEntitys(fieldTabs.getQueryName());
				JetUDBTreeNode node;
				int n = v.size();
				for (int j = 0; j < n; j++) {
					node = (JetUResourceEntity) v.elementAt(j);
					if (node.getResourceName().equalsIgnoreCase((String) data.elementAt(i))) {
						defaultModel.addElement(node);
					}
				}
			}
		}
	}

	private boolean canAddShowEntity(DefaultMutableTreeNode node) {
		// At report level with nothing chosen, any node may be added. Otherwise the value list
		// must have room, the node must share an HDS branch with the chosen entities, and it must
		// not lie under a reference entity. That reference is the listed category or, without one,
		// the placement's entity; at report level with no category, the node is accepted once it
		// shares the branch.
		Vector v = allEntities();
		int place = Placement.getSelectedIndex();
		if(v.size() > 0 || place > 0) { // judge placement
			int maxCnt = ((DefaultListModel)showDataList.getModel()).size();
			
			if( maxCnt > 0 && !canFillMoreData(maxCnt)) {
				return false;
			}
			if (!isInSameBranch(node, v))
				return false;

			else
			{
				// in a HDSBranch
				Object refEntity = null;
				JetUResourceEntity groupEntity = null;
				if (groupEntities().size() <= 0) { // check placement if can fill in groupName
					if(place == 0) {// for report Level;
						return true;
					}
					refEntity = getPlacementEntity();
				}
				else {
					Vector groups = groupEntities();
					// More than one category only prints a stack trace as a warning; the first
					// category is still used.
					if (groups.size() > 1)
					{
						try
						{
							throw new Exception("there are more than one Group Data!");
						}
						catch (Exception e1)
						{
							e1.printStackTrace();
						}
					}
					groupEntity = (JetUResourceEntity) groups.elementAt(0);
					refEntity = groupEntity;
				}


				JetUResourceEntity otherEntity = entityOf(node);

				Vector ents = new Vector();
				ents.add(otherEntity);
				// isNotUnder takes a Vector, so the single node entity is wrapped in one.
				return HDSValidationRule.getInstance().isNotUnder((JetUResourceEntity)refEntity, ents);
			}
		}

		return true;
	}

	/**
	 * Fresh copy of the value list for HDS checks and for allEntities.
	 */
	protected Vector getSelectedShowData() {
		Vector v = new Vector();
		DefaultListModel model = (DefaultListModel) showDataList.getModel();
		for (int i = 0; i < model.size(); i++) {
			v.addElement(model.get(i));
		}
		return v;
	}

	/**
	 * Tests only whether the list component exists, not whether it holds data, so after
	 * construction it returns false.
	 */
	public boolean isChartDataNull() {
		if (showDataList != null) {
			return false;
		} else
			return true;
	}

	/**
	 * Listeners are not attached yet, so giving Placement its model here does not trigger the
	 * clearing logic.
	 */
	private void initialize(JetRptDataSource ds, Vector grpnames) {
		this.ds = ds;
		this.grpnames = grpnames;
		Header.setSelected(true);
		Placement.setModel(placementModel());
	}

	/**
	 * Acts only for HDS sources and a selected tree node; it then overwrites both add buttons with
	 * the branch-rule results, including states that other code set earlier.
	 */
	public void validateHDSSelectable() {
		if (ds.getHDSDS() == null)
			return;
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) fieldTabs.getSelectedObject();
		if (node == null) {
			return;
		}
		boolean canAdd1 = canAddGroupEntity(node);
		boolean canAdd2 = canAddShowEntity(node);
		AddBtn1.setEnabled(canAdd1);
		AddBtn3.setEnabled(canAdd2);

	}

	/**
	 * The chart's section is the level just inside the placement. Example: items [Report, Region,
	 * City] with Region selected give "City", and City selected gives "Detail".
	 */
	public String getSection() {
		if (Placement.getSelectedIndex() != Placement.getItemCount() - 1) {
			section = Placement.getItemAt(Placement.getSelectedIndex() + 1).toString();
		} else
			section = "Detail";
		return section;
	}

	/*
	 * return null if no entity matches the placement;
	 */
	private JetUResourceEntity getPlacementEntity() {
		// When the placement name resolves to no entity, a warning stack trace is printed and null
		// is returned to canAddShowEntity.
		String placeName = (String)Placement.getSelectedItem();
		JetUResourceEntity entity = ds.getResourceByName(placeName);
		if (entity == null) {
			try {
				throw new Exception("WARNING: Can not find referred entity in Placement!");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return entity;
	}

	/*
	 * remove Branch from branches when it is not contained by slots
	 */
	private void retainMatchingBranches(Vector branches, Vector slots,
			JetRptHDSDataSource hdsds){
		// For each slot, drops every branch that does not start with that slot's branch, so what
		// remains lies under all the slots' branches. Example: slots mapped to "A" and "A.B" keep
		// "A.B.C" but drop "A.D".
		Hashtable refs = hdsds.getFields();
		for(int i = 0; i < slots.size(); i ++) {
			String slotName = (String)slots.elementAt(i);
			//if not contained by slot, remove from branches;
			int index = branches.size();
			String branch = (String)refs.get(slotName);
			// The loop runs backward so that removing an element does not shift the ones still to
			// be checked.
			while(--index >= 0) {
				if(!((String)branches.elementAt(index)).startsWith(branch)) {
					branches.removeElementAt(index);
				}
			}
		}
	}

	/**
	 * return the group entities followed by the show data entities
	 */
	private Vector allEntities() {
		// Category entities come first, then values.
		Vector v = groupEntities();
		v.addAll(getSelectedShowData());
		return v;

	}

	/**
	 * The first call only records the chart type. Later calls compare every kind predicate between
	 * the old and new dataset infos; any difference clears all lists and snapshots, resets the
	 * buttons for the new kind and disables OK.
	 */
	public void actionPerformed(ActionEvent e) {
		ChartDataSetInfo[] infos = ((ChartTypeFormatPane)getPropertyPaneByName("Chart Type")).getChartDataSetInfos();
		if (datasetInfos == null)
		{
			datasetInfos = infos;
			return;
		}

		// Only a change of kind counts; switching between two plain chart types keeps the chosen
		// fields.
		boolean isChanged = (isCombinedChart() != isCombinedChart(infos)) || (isBubbleChart() != isBubbleChart(infos)) || (isScatterChart() != isScatterChart(infos))||
				(isStock2Chart() != isStock2Chart(infos))|| (isStock3Chart() != isStock3Chart(infos))|| (isStock4Chart() != isStock4Chart(infos));
		if (isChanged)
		{
			((DefaultListModel) showDataList.getModel()).removeAllElements();
			((DefaultListModel) GrpNames.getModel()).removeAllElements();
			((DefaultListModel) SerNames.getModel()).removeAllElements();
			restoredShowData.clear();
			restoredGroupNames.clear();
			restoredSeriesNames.clear();
			DelBtn3.setEnabled(false);
			if(fieldTabs.isFromGroupTab())
			{
				DelBtn1.setEnabled(false);
				AddBtn1.setEnabled(false);
			}
			else
			{
				DelBtn1.setEnabled(false);
				if (isCombinedChart(infos) || isStockChart(infos) || !isMultiDataChart(infos))
					AddBtn1.setEnabled(true);
				else
					AddBtn1.setEnabled(false);
			}
			AddBtn3.setEnabled(true);
			// disableOkBtn still reads the old datasetInfos, but the emptied list makes its size-0
			// test disable OK anyway.
			disableOkBtn();
		}
	// Updated last so that the comparison above could read the previous kind.
	datasetInfos = infos;
	}

	/**
	 * Attaches every listener; it must follow createComponents and initialize so the components
	 * and Placement model already exist.
	 */
	private void createControls() {
		// Moving placement changes every group depth, so group-tab selections are discarded,
		// except during the initial placement set by setPlacement.
		Placement.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Leaving the index recorded in rpt ends the initial-placement phase, so later
				// changes clear the lists.
				if (Placement.getSelectedIndex() != rpt && initPlace)
					initPlace = false;
				// Combo boxes also fire DESELECTED events; only the SELECTED one acts.
				if (e.getStateChange() != ItemEvent.SELECTED)
					return;
				if (!initPlace && fieldTabs.isFromGroupTab()) {
					((DefaultListModel) showDataList.getModel()).removeAllElements();
					((DefaultListModel) GrpNames.getModel()).removeAllElements();
					((DefaultListModel) SerNames.getModel()).removeAllElements();
					AddBtn1.setEnabled(false);
					AddBtn3.setEnabled(true);
					DelBtn1.setEnabled(false);
					DelBtn3.setEnabled(false);
					disableOkBtn();
				}
				validateHDSSelectable();
			}
		});

		// Adds the selected tree node as a category and then re-derives the button states.
		AddBtn1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) fieldTabs.getSelectedObject();
				if (node != null) {
					JetUResourceEntity entity = entityOf(node);
					addGroupEntity(entity);
					// Clearing the snapshot keeps a later stateChanged from restoring the old
					// fields on top of the new choice.
					if (((DefaultListModel) GrpNames.getModel()).size() > 0) {
						restoredShowData.removeAllElements();
						restoredGroupNames.removeAllElements();
						restoredSeriesNames.removeAllElements();
					}
				}
				if (fieldTabs.isFromGroupTab()) {
					DelBtn1.setEnabled(false);
					AddBtn1.setEnabled(false);
				}
				validateHDSSelectable();
			}
		});

		// Adds the selected node as a value after working out which group level the node sits
		// under.
		AddBtn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) fieldTabs.getSelectedObject();
				if (node != null) {
					JetUResourceEntity entity = entityOf(node);
					if (!fieldTabs.isFromGroupTab()) {
						// only numeric fields can be shown as data
						switch (entity.getColDesc().getSqlType()) {
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.NUMERIC:
						case Types.DECIMAL:
						case Types.INTEGER:
						case Types.SMALLINT:
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
							break;
						default:
							return;
						}
					}
					// The level index is the grpnames position matching the parent's text exactly,
					// or 0 when none matches; for a parent without a SimpleTreeNode, it is the
					// parent's tree depth, so a path of length 3 gives index 2.
					int index = 0;
					if (node.getParent() != null) {
						DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
						if (parent.getUserObject() instanceof SimpleTreeNode) {
							String text = ((SimpleTreeNode) parent.getUserObject()).getText();
							for (int i = 0; i < grpnames.size(); i++) {
								if (((String) grpnames.elementAt(i)).equals(text)) {
									index = i;
									break;
								}
							}
						} else {
							index = parent.getPath().length - 1;
						}
					}
					addDataEntity(entity, index);
					int size = ((DefaultListModel) showDataList.getModel()).size();
					if (size > 0) {
						restoredShowData.removeAllElements();
						restoredGroupNames.removeAllElements();
						restoredSeriesNames.removeAllElements();
						// Once the value list is full for this chart kind, further value adds are
						// blocked.
						if (!canFillMoreData(size))
							AddBtn3.setEnabled(false);
					}
					// Clearing the selection also disables the up and down buttons through the
					// selection listener.
					showDataList.setSelectedIndex(-1);
				}
				validateHDSSelectable();
			}
		});

		// Removing the category re-opens category adding.
		DelBtn1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = GrpNames.getSelectedIndex();
				if (index != -1) {
					DefaultListModel model = (DefaultListModel) GrpNames.getModel();
					if (model.getSize() > 0) {
						try {
							model.remove(index);
							AddBtn1.setEnabled(true);
							DelBtn1.setEnabled(false);
							validateHDSSelectable();
							return;
						} catch (Exception ex) {
							return;
						}
					}
				}
			}
		});

		// Removes the selected value. For group-tab data, the category and series entries at the
		// same index are removed when their list size equals the value count before removal.
		DelBtn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = showDataList.getSelectedIndex();
				if (index != -1) {
					DefaultListModel model = (DefaultListModel) showDataList.getModel();
					int size = model.getSize();
					model.remove(index);
					if (model.getSize() == 0)
						DelBtn3.setEnabled(false);
					// Disables OK only when the remaining count falls below the chart kind's
					// minimum.
					disableOkBtn();
					if (fieldTabs.isFromGroupTab()) {
						DefaultListModel groupModel = (DefaultListModel) GrpNames.getModel();
						int groupSize = groupModel.getSize();
						if (groupSize > 0 && groupSize == size) {
							try {
								groupModel.remove(index);
							} catch (Exception ex) {}
						}
						model = (DefaultListModel) SerNames.getModel();
						int seriesSize = model.getSize();
						if (seriesSize > 0 && seriesSize == size) {
							try {
								model.remove(index);
							} catch (Exception ex) {}
						}
					}
					if (model.getSize() == 0)
						prevIsSum = -1;
					AddBtn3.setEnabled(true);
				}
				showDataList.setSelectedIndex(-1);
				validateHDSSelectable();
			}
		});

		// Up is disabled on the first row and down on the last; with one row or no selection both
		// are disabled.
		showDataList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int index = showDataList.getSelectedIndex();
				int size = ((DefaultListModel) showDataList.getModel()).size();
				if (size > 1) {
					upBtn3.setEnabled(true);
					downBtn3.setEnabled(true);
					if (index == 0)
						upBtn3.setEnabled(false);
					if (index == size - 1)
						downBtn3.setEnabled(false);
				}
				if (index < 0 || size <= 1) {
					upBtn3.setEnabled(false);
					downBtn3.setEnabled(false);
				}
			}
		});

		// The selection listener disables this button at index 0, so index - 1 stays in range.
		upBtn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = showDataList.getSelectedIndex();
				if (index != -1) {
					DefaultListModel model = (DefaultListModel) showDataList.getModel();
					Object item = model.get(index);
					model.remove(index);
					model.insertElementAt(item, index - 1);
					showDataList.setSelectedIndex(index - 1);
				}
			}
		});

		// The selection listener disables this button on the last row, so index + 1 stays in
		// range.
		downBtn3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int index = showDataList.getSelectedIndex();
				if (index != -1) {
					DefaultListModel model = (DefaultListModel) showDataList.getModel();
					Object item = model.get(index);
					model.remove(index);
					model.insertElementAt(item, index + 1);
					showDataList.setSelectedIndex(index + 1);
				}
			}
		});
	}

	/**
	 * getPrimType groups the variants, so any bubble variant of a single dataset counts.
	 */
	private boolean isBubbleChart(ChartDataSetInfo[] infos)
	{
		if (infos.length == 1)
		{
			int primType = ChartTypeInfo.getPrimType(infos[0].getChartType());
			if (primType == ChartTypeInfo.TYPE_BUBBLE)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Field form; bubble charts need at least two values before OK turns on.
	 */
	protected boolean isBubbleChart()   //if now chart is Bubble
	{
		if (datasetInfos.length == 1)
		{
			int primType = ChartTypeInfo.getPrimType(datasetInfos[0].getChartType());
			if (primType == ChartTypeInfo.TYPE_BUBBLE)
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Appends to the backups; transfer() empties them after each stateChanged, so they hold one
	 * round only.
	 */
	private void backup() {
		for (int i = 0; i < ((DefaultListModel) showDataList.getModel()).size(); i++)
			backupShowData.addElement(((DefaultListModel) showDataList.getModel()).elementAt(i));
		for (int i = 0; i < ((DefaultListModel) GrpNames.getModel()).size(); i++)
			backupGroupNames.addElement(((DefaultListModel) GrpNames.getModel()).elementAt(i));
		for (int i = 0; i < ((DefaultListModel) SerNames.getModel()).size(); i++)
			backupSeriesNames.addElement(((DefaultListModel) SerNames.getModel()).elementAt(i));
	}

	/**
	 * Disables OK when the list is empty, or when Stock2 or bubble has fewer than 2 values, Stock3
	 * fewer than 3 or Stock4 fewer than 4; for example, Stock4 with 3 values disables it. The pane
	 * must sit inside a ChartFormatDialog, whose OK button it reaches by walking up the parent
	 * chain.
	 */
	public void disableOkBtn() {
		Object tmp = null;
		DefaultListModel model = (DefaultListModel) showDataList.getModel();
		int size = model.size();
		boolean A1 = isStockChart();
		boolean A5 = isScatterChart();
		boolean A9 = isBubbleChart();
		boolean A2 = isStock2Chart();
		boolean A3 = isStock3Chart();
		boolean A4 = isStock4Chart();
		boolean A6 = isScatterChart();
		boolean A7 = isBubbleChart();
		if (model == null || size == 0
			|| (A2 && size < 2)
			|| (A3 && size < 3)
			|| (A4 && size < 4)
			|| (A7 && size < 2)) {
			Component parent;
			// find the enclosing dialog
			for (parent = getParent(); !(parent instanceof ChartFormatDialog) && parent != null; parent = parent.getParent()) {}
			((ChartFormatDialog) parent).getOkBtn().setEnabled(false);
			((ChartFormatDialog) parent).getOkBtn().setFocusPainted(false);
		}
	}

	/**
	 * Walks the parent chain to the enclosing ChartFormatDialog, which must exist, and enables its
	 * OK button unconditionally; callers check the value count first.
	 */
	public void enableOkBtn() {
		Component parent;
		// find the enclosing dialog
		for (parent = getParent(); !(parent instanceof ChartFormatDialog) && parent != null; parent = parent.getParent()) {}
		((ChartFormatDialog) parent).getOkBtn().setEnabled(true);
	}

	/**
	 * Converts each group panel to a GroupOption, keeping panel order.
	 */
	private Vector toGroupOptions(Vector groupPanels) {
		Vector options = new Vector();
		for (int i = 0; i < groupPanels.size(); i++) {
			options.add(RptObjectTools.getGroupOption((JetRptGroupPanel) groupPanels.elementAt(i)));
		}
		return options;
	}

	/**
	 * True when Header is selected; Footer or ByRec gives false.
	 */
	public boolean isOnHeader() {
		return Header.isSelected();
	}

	/**
	 * Shows each entity as its resource name plus an icon for its node type, and null as "Report".
	 */
	class ChartListCellRenderer extends DefaultListCellRenderer {

		public ChartListCellRenderer() {
			super();
		}

		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
			setComponentOrientation(list.getComponentOrientation());

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// The icon index comes from the node's tag id, so it must fall within itemIcons.
			if(value instanceof JetUDBTreeNode) {
				setText(((JetUDBTreeNode)value).getResourceName());
				int kind = UDBTreeNode.getTagIdByObject((JetUDBTreeNode)value);
				Image icon = UDBTreeNode.itemIcons[kind];
				this.setIcon(new ImageIcon(icon));
			} else if(value == null) {
				setText("Report");
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());
			// Uses the look-and-feel focus border so that the focused cell looks like it does in a
			// standard list.
			setBorder(
				cellHasFocus
					? UIManager.getBorder("List.focusCellHighlightBorder")
					: DefaultListCellRenderer.noFocusBorder);

			return this;
		}

	}

	/**
	 * Strips the option's last branch segment, then scans earlier options backward for the first
	 * whose branch equals that path or an ancestor of it, and returns its sortBy. Example: options
	 * on "r", "r.x" and "r.x.y", asked for "r.x.y", yield the sortBy of "r.x". Returns null when
	 * the branch has no dot or no earlier option fits.
	 */
	private String getParent(GroupOption option, Vector options) {
		String curBranch, parentBranch = null;
		int depth = options.indexOf(option);
		curBranch = null;
		if(option.branchName.lastIndexOf(".") > 0) {
			curBranch = option.branchName.substring(0, option.branchName.lastIndexOf("."));
		}

		if(curBranch != null) {
			for(int i = depth; --i >= 0;) {
				if ((parentBranch= findParentBranch(((GroupOption)options.elementAt(i)).branchName, curBranch)) != null) {
					parentBranch = ((GroupOption)options.elementAt(i)).sortBy;
					return parentBranch;
				}
			}
		}
		return parentBranch;
	}
	/*
	 * return max depth;
	 */
	protected int getGroupDepth(JetUResourceEntity refEntity) {
		// Checks grpnames from place to place + 2, capped at its size, and returns the first index
		// the formula groups by; this is an absolute index, not a depth. A non-formula entity, or
		// no match, gives -1.
		int place = Placement.getSelectedIndex();
		//get max depth of placement;
		int end = place + 3;
		int limitDepth = end >= grpnames.size() ? grpnames.size() : end;
		for(int i = place ; i < limitDepth ; i ++) {
			String GrpName = grpnames.elementAt(i).toString();
			try {
				if(((JetUFormula)refEntity).isGroupBy(GrpName)) {
					return i;
				}
			} catch(Exception e) {}
		}
		return -1;
	}
	
	/**
	 * minPanel is the placement panel and curPanel the entity's deepest group panel; a null
	 * curPanel or the same panel gives 0. Otherwise it counts non-page containers while climbing
	 * from curPanel's parent until it reaches minPanel. Example: a parent that is minPanel gives
	 * 1. Never reaching minPanel gives -1.
	 */
	protected int getGroupDepth(JetRptGroupPanel minPanel, JetRptGroupPanel curPanel) {
		int depth = -1;
		boolean hit = false;
		JetObject container = null;
		if(curPanel == null) {
			curPanel = minPanel;
		}else
			container = (JetRptBreakContainer)curPanel.getParent();
		
		if(minPanel == curPanel) {
			return 0;
		} else {
			if(container != null) {
				depth = 0;
			}
			while(container != null) {
				if(!(container instanceof JetRptPagePanel) ) {
					depth ++;
				}
				if(container == minPanel) {
					hit = true;
					break;
				}
				container = (JetRptBreakContainer)container.getParent();
			}
			return hit?depth:-1;
		}
	}
	/**
	 * minOpt is the placement option (null at report level) and maxOpt the entity's deepest
	 * option. At report level with maxOpt on "r.a", the stripped branch "r" has no dot, so depth
	 * is 1. With minOpt set, it climbs earlier options on ancestor branches, adding one each time,
	 * until it reaches minOpt's branch. Example: minOpt on "r.a" and maxOpt on "r.a.b" give 1. If
	 * minOpt's branch is never reached, the result is -1.
	 */
	protected int getGroupDepth(GroupOption minOpt, GroupOption maxOpt, Vector options) { //maxOpt属于minOpt的子级分组
		int depth = -1;
		boolean hit = false;
		String branchName = null;
		if(minOpt == null) {
			if(maxOpt == null) {
				depth = 0;
				hit = true;
			} else {
				int maxIndex = options.indexOf(maxOpt);
				depth = 1;
				branchName = null;
				if(maxOpt.branchName.lastIndexOf(".") > 0) {
					branchName = maxOpt.branchName.substring(0 , maxOpt.branchName.lastIndexOf("."));
				} else {
					hit = true;
				}
				if(branchName != null) {
					if(branchName.indexOf(".") < 0)
						hit = true;
					for(int i = maxIndex ; --i >= 0 ;) {
						String parentBranch = findParentBranch(((GroupOption)options.elementAt(i)).branchName, branchName);
						if(parentBranch != null) {
							depth ++;
							branchName = parentBranch;
							if(branchName.indexOf(".") < 0) {
								hit = true;
								break;
							} else
								branchName = branchName.substring(0, branchName.lastIndexOf("."));
						}
					}
				}
			}
		} else
		if(maxOpt == null || minOpt.equals(maxOpt)) {
			depth = 0;
			hit = true;
		} else {
			int maxIndex = options.indexOf(maxOpt);
			branchName = null;
			if(maxOpt.branchName.lastIndexOf(".") > 0) {
				branchName = maxOpt.branchName.substring(0 , maxOpt.branchName.lastIndexOf("."));
			}
			
			if(branchName != null) {
				depth = 0;
				for(int i = maxIndex ; --i >= 0 ;) {
					String parentBranch = findParentBranch(((GroupOption)options.elementAt(i)).branchName, branchName);
					if(parentBranch != null) {
						depth ++;
						branchName = parentBranch;
						if(branchName.equals(minOpt.branchName)) {
							hit = true;
							break;
						} else if(branchName.lastIndexOf(".") > 0)
							branchName = branchName.substring(0, branchName.lastIndexOf("."));
						else
							break;
					}
				}
			}
		}
		return hit?depth:-1;
	}
	/**
	 * Unwraps a SimpleTreeNode's data or casts the user object directly; any other user object
	 * type fails the cast.
	 */
	private JetUResourceEntity entityOf(DefaultMutableTreeNode node) {
		JetUResourceEntity entity = null;
		if (node.getUserObject() instanceof SimpleTreeNode) {
			entity = (JetUResourceEntity)((SimpleTreeNode)node.getUserObject()).getData();
		} else {
			entity = (JetUResourceEntity)node.getUserObject();
		}
		return entity;
	}
	private boolean isStock3Chart(ChartDataSetInfo[] infos)      //if now chart is Stock3Y
	{
		if (infos.length == 1)
		{
			if (infos[0].getChartType() == ChartTypeInfo.BUILTINTYPES[10][1])
			{
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}


	/**
	 * Array form of the multi-value test, used by actionPerformed for the incoming chart type.
	 */
	private boolean isMultiDataChart(ChartDataSetInfo[] infos)         //if now chart is Scatter,DoubleY,Bubble,Stock
	{
		if (isCombinedChart(infos) || isScatterChart(infos) || isBubbleChart(infos) ||isStockChart(infos))
			return true;
		else
			return false;
	}

    /**
     * isGroup and datasetInfos are set before createComponents, because fieldTabs reads isGroup
     * and the chart-kind predicates read datasetInfos.
     */
    public JReportDataSourcePane(JetRptDataSource ds, Vector grpnames, boolean isGroup,
			Vector groupName, Vector seriesName, Vector datafield, ChartDataSetInfo[] infos) {
    	this.isGroup = isGroup;
		datasetInfos = infos;
		boolean isStockData = isStockChart();
		boolean isBlockData = isScatterChart()||isBubbleChart();
		createComponents(ds  ,grpnames);
		initialize(ds , grpnames);
		createControls();
		setPaneName("Report Data");
		// Saved category names load for stock charts, for charts other than scatter and bubble, or
		// for group data.
		if(isStockData || !isBlockData || this.isGroup) {
			setGroupNames(groupName);	
		}
		setSeriesNames(seriesName);
		setChartData(datafield);
		// With a category loaded outside group mode, adding another is blocked; removing it is
		// blocked for scatter and bubble.
		if(((DefaultListModel) GrpNames.getModel()).size() > 0) {
			if(!this.isGroup) {
				AddBtn1.setEnabled(false);
				if(isBlockData && !isStockData)
					DelBtn1.setEnabled(false);
				else
					DelBtn1.setEnabled(true);
			}
		}
		if(((DefaultListModel) showDataList.getModel()).size() > 0) {
			DelBtn3.setEnabled(true);
			// The saved value count decides whether more values may be added; setChartData
			// dropping unmatched names leaves the list shorter than datafield.
			if(!canFillMoreData(datafield.size()))
				AddBtn3.setEnabled(false);
		}
		// Captures the placement so the Placement listener can tell the initial selection from a
		// user change.
		rpt = Placement.getSelectedIndex();
	}
	
    public JReportDataSourcePane(JetRptDataSource ds, Vector grpnames, boolean isGroup, Vector groupNames,Vector seriesNames,
			Vector chartData,ChartDataSetInfo[] infos,JetRptReportPanel report) {
    	// report is still null while the delegated constructor runs, and nothing it calls reads
    	// report.
    	this(ds,grpnames,isGroup,groupNames,seriesNames,chartData,infos);
    	this.report = report;
	}
    public JReportDataSourcePane(JetRptDataSource ds, Vector grpnames, boolean isGroup,JetRptReportPanel report) {
    	// Same order as above: the panes are built first, then report is set.
    	this(ds,grpnames,isGroup);
    	this.report = report;
	}
	public JReportDataSourcePane(JetRptDataSource ds,Vector grpnames,boolean isGroup) {                     //--General Constructor
        // One default ChartDataSetInfo gives the chart-kind predicates a single element to read;
        // the kind follows that info's default chart type.
        datasetInfos = new ChartDataSetInfo[1];
		datasetInfos[0] = new ChartDataSetInfo();
		this.isGroup = isGroup;
		createComponents(ds, grpnames);
		initialize(ds, grpnames);
		createControls();
		setPaneName("Report Data");
		// No saved names are loaded here, so every list starts empty and AddBtn1 stays disabled
		// until stateChanged or validateHDSSelectable runs.
		rpt = Placement.getSelectedIndex();
	}
}
