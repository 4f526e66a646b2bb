/*
 * Lets the user edit the list of unions attached to the caller's PSQL query, using working copies
 * until the user confirms. The constructor copies each existing union into a private vector, then
 * builds a dialog with a tree of candidate queries and a list of the copied unions. The tree shows
 * only the database queries that pass the union verifier against the current mapping. Add and
 * Remove change the copies and mark the caller modified, and updateButtons runs after each
 * selection change or button action. OK stores the copies back on the query; Cancel discards them.
 */
package guitools.psql;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.DefaultButton;
import guitools.UIResource;
import guitools.WhiteBoard;
import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.util.IntKeyHashtable;
import jet.util.UnionVerifier;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlUnion;

public class SelQryDlg extends JEditorDialog implements ActionListener
{
private DefaultButton btnAdd, btnRemove = null;
private Button btnCancel, btnOK = null;
private Tree queryTree;
private SingleColList unionList;

/**
 * Working copies of the query's unions, kept in the same order as the items in unionList so that a
 * list index also indexes this vector.
 */
private Vector unions;
private PsqlQuery	psqlQuery;
private JetUUniverse cat;
private PSQL psql;
/**
 * The caller's modified flag as it was when the dialog opened, so Cancel can restore it.
 */
private boolean wasModified;

//---------------------------------------------------------------------------------------------------------------------
// runs each query of the database through the union verifier and removes
// the ones that fail.
//---------------------------------------------------------------------------------------------------------------------
public Vector getValidQueries()
{
	// Query info is computed once from the current query and reused for every candidate check
	// below.
	IntKeyHashtable queryInfo = UnionVerifier.getQueryInfo(psqlQuery);
	Vector queries = ((RptPsqlQuery)psqlQuery).getDatabase().getQueries();

	String mappingName = psqlQuery.getMappingName();
	// Walks from the end so that removing an element never shifts an element that has not been
	// checked yet.
	for(int count = queries.size(); --count >= 0;)
	{
		if(!UnionVerifier.verify(queryInfo,mappingName,(JetUQuery)queries.elementAt(count)))
			queries.removeElementAt(count);
	}

	return queries;
}

private void CreateControls()
{
// The dialog layout and its named components come from the "SelQryDlg" resource; every
// getComponent lookup below depends on those names.
JGUIReg reg = JResource.readComponent(this.getClass(), "SelQryDlg", null);
Dialog dlg = (Dialog) reg.getRootComponent();

	dlg.setTitle(dlg.getTitle() + ' ' + psqlQuery.getMappingName());
	dlg.setBounds(0,0,600,300);
	
	setDialog(dlg);
	setUIResource();

	btnAdd = (DefaultButton) reg.getComponent("btnAdd");
	btnAdd.setImage(JResource.getImage("AddButton"));
	// Add and Remove start disabled; updateButtons enables them once something is selected.
	btnAdd.setEnabled(false);
	btnAdd.addActionListener(this);

	btnRemove = (DefaultButton) reg.getComponent("btnRemove");
	btnRemove.setImage(JResource.getImage("RemoveButton"));
	btnRemove.setEnabled(false);
	btnRemove.addActionListener(this);

	btnOK = (Button) reg.getComponent("btnOK");
	btnOK.addActionListener(this);

	btnCancel = (Button) reg.getComponent("btnCancel");
	btnCancel.addActionListener(this);

	((WhiteBoard)reg.getComponent("iconNote")).setImage(JResource.getImage("Note"));

	//--------------------------------------------------------------------------------------
	Vector validQueries = getValidQueries();
	int count = validQueries.size();

	Image mIcon = JResource.getImage("Query");
	SimpleTreeNode queryRoot = new SimpleTreeNode(mIcon,"Queries");

	// With no valid queries the root node would have no children, so it is hidden.
	if(count == 0)
		queryRoot.setVisible(false);
	else
	{
		Vector vNodes = new Vector(count);

		for(int xNode = 0; xNode < count; xNode++)
		{
			JetUQuery query = (JetUQuery)validQueries.elementAt(xNode);
			SimpleTreeNode node = new SimpleTreeNode(mIcon,query.getResourceName());
			vNodes.addElement(node);
		}

		queryRoot.AddSubNodes(vNodes);
	}

	queryTree = new Tree(null,null);
	queryTree.addActionListener(new TreeActionListener()
	{
		public void nodesRemoved(Tree tree, Vector vNodes){}
		public void selectionChanged(Tree tree){updateButtons();}
		public void currentChanged(Tree tree, TreeNode oldCurrent, TreeNode NewCurrent){}
		public void textChanged(Tree tree, TreeNode node, String newText){}
	});

	queryTree.insertRootNode(queryRoot,0);

	Component queryView = queryTree.createView(false,false);
	queryTree.expand(queryRoot);
	
	queryView.setBackground(UIResource.getColor("Window Background"));
	((CompHolder)reg.getComponent("queryHolder")).add(queryView);

	//--------------------------------------------------------------------------------------
	unionList = new SingleColList(false)
	{
		// Sets the row height in addNotify, when the list is attached to its parent, so the height
		// is computed from the font the list will actually use.
		public void addNotify()
		{
			super.addNotify();
			setItemHeight(UnionListItem.itemHeight(getFont()));
		}
	};

	unionList.addActionListener(new SingleColListActionListener()
	{
		public void selectionChanged(SingleColList list){updateButtons();}
		public void currentChanged(SingleColList list, SingleColListItem oldCurrent, SingleColListItem newCurrent){}
	});

	// Reads the union copies, so the constructor must fill unions before calling this method.
	count = unions.size();
	Vector vItems = new Vector(count);
	for(int xUnion = 0; xUnion < count; xUnion++)
		vItems.add(new UnionListItem(psql,(PsqlUnion)unions.elementAt(xUnion)));

	unionList.addItems(vItems);
	((CompHolder)reg.getComponent("unionHolder")).add(unionList);
}

//---------------------------------------------------------------------------------------------------------------------
public SelQryDlg(PSQL caller)
{
	// The caller, its modified flag and its query must all be captured before CreateControls,
	// which reads psqlQuery and unions.
	psql = caller;
	wasModified = caller.isModified();

	psqlQuery = caller.getPsqlQuery();

	// Each union is copied so that Add and Remove leave the query's own vector untouched until OK.
	unions = new Vector();
	for(int x = 0; x < psqlQuery.vUnion.size(); x++)
		unions.addElement(getCopy((PsqlUnion)psqlQuery.vUnion.elementAt(x)));

	cat = JetUUniverse.GetCurrentUniverse();
	CreateControls();
	addExitListener();
	center();
	setVisible(true);
}

//---------------------------------------------------------------------------------------------------------------------
void updateButtons()
{
	boolean enable = true;
	
	//set enabled state for btnAdd
	TreeNode theNode = queryTree.getFirstSelNode();
	// Add stays disabled when nothing is selected or when the selected node has children, as the
	// "Queries" root does.
	if(theNode == null || theNode.numberOfSubNodes() != 0)
		btnAdd.setEnabled(false);
	else
	{
		String name = theNode.getText();
		// Stops at the first union whose query name equals the selected node's text, so a query
		// cannot be added twice.
		for(int xIndex = 0; enable && xIndex < unions.size(); xIndex++)
			enable = !name.equals(((PsqlUnion)unions.elementAt(xIndex)).getUnionQuery());
			
		btnAdd.setEnabled(enable);
	}
	//set enabled state for btnRemove
	SingleColListItem repInfoItem = unionList.getFirstSelItem();
	if(repInfoItem != null)
	{
		int index = unionList.getItemIndex(repInfoItem);
		btnRemove.setEnabled(true);
	}
	else
		btnRemove.setEnabled(false);
}

//---------------------------------------------------------------------------------------------------------------------
public void actionPerformed(ActionEvent event)
{
Object source = event.getSource();

	if(source == btnAdd)
	{
		// New unions are created with the union-all flag off.
		PsqlUnion union = new PsqlUnion(queryTree.getCurrent().getText(),false);
		unions.addElement(union);
		unionList.addItem(new UnionListItem(psql,union));
		psql.setModified();
	}
	else if (source == btnRemove)
	{
		SingleColListItem repInfoItem = unionList.getFirstSelItem();
		// The index is read before delItem removes the item, so the same position can then be
		// removed from unions.
		int index = unionList.getItemIndex(repInfoItem);
		unionList.delItem(repInfoItem,true);
		unions.removeElementAt(index);
		psql.setModified();
	}
	else if (source == btnCancel)
	{
		// Cancel drops the working copies and clears the caller's modified flag, unless it was
		// already set when the dialog opened.
		if(!wasModified)
			psql.setNotModified();
		dispose();
	}
	//commit our changes
	else if (source == btnOK)
	{
		// Hands the working vector itself to the query, so later edits to unions would show up on
		// the query.
		psqlQuery.vUnion = unions;
		dispose();
	}

	// Runs after dispose as well, which keeps the button states consistent with the changed list.
	updateButtons();
}

public PsqlUnion getCopy(PsqlUnion union)
{
// The copy carries over only the union query name and the union-all flag.
PsqlUnion newUnion = new PsqlUnion();

	newUnion.setUnionQuery(union.getUnionQuery());
	newUnion.setUnionAll(union.isUnionAll());
	
	return newUnion;
}

}
