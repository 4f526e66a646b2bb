/*
 * A tree node for a database browser tree that wraps a JetUDBTreeNode model object, or stands
 * alone as a placeholder or folder. An integer type code chooses the node's icon and default text
 * from two parallel static arrays. Object nodes get their type code from the runtime class of the
 * model object, plus an invalid flag from formula parse or query resolve state. Placeholder and
 * folder nodes are not selectable. The sub-node helpers walk the child vectors and either flatten
 * folders away to reach the non-folder nodes or collect the folders themselves.
 */
package jet.universe.browser;

import guitools.tree.SimpleTreeNode;

import java.awt.Image;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUAcl;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBFolder;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;

/**
 *	DBTree节点
**/
public class UDBTreeNode extends SimpleTreeNode
{
	/**
	 * Each ITEM_ code is an index into both itemIcons and itemLabels, so a new type must be added
	 * at the same position in both arrays.
	 */
	public final static int ITEM_NONE = 0;
	public final static int ITEM_CONNECTION = 1;
	public final static int ITEM_TABLE = 2;
	public final static int ITEM_VIEW = 3;
	public final static int ITEM_ALIAS = 4;
	public final static int ITEM_SYNONYM = 5;
	public final static int ITEM_PROCEDURE = 6;
	public final static int ITEM_SQL = 7;
	public final static int ITEM_USERDATASOURCE = 8;
	public final static int ITEM_QUERY = 9;
	public final static int ITEM_FIELD = 10;
	public final static int ITEM_COMPCOLUMN = 11;
	public final static int ITEM_FORMULA = 12;
	public final static int ITEM_SUMMARY = 13;
	public final static int ITEM_PARAMETER = 14;
	public final static int ITEM_WHEREPORTION = 15;
	public final static int ITEM_FAKE_TABLE = 16;
	public final static int ITEM_HIERDATASOURCE = 17;
	public final static int ITEM_HDSROOT = 18;
	public final static int ITEM_HDSTABLE = 19;
	public final static int ITEM_HDSFIELD = 20;
	public final static int ITEM_DATASOURCE = 21;
	public final static int ITEM_FOLDER = 22;
	public final static int ITEM_SECURITYCONTROLLER = 23;
	public final static int ITEM_SECURITYENTRY = 24;
	public final static int ITEM_SPECFIELD = 25;
	public final static int ITEM_USERNAME = 26;
	/**
	 * Index 0 (ITEM_NONE) has no image, and several codes share one image, e.g. ITEM_FAKE_TABLE
	 * uses "Table" and ITEM_DATASOURCE uses "Connection".
	 */
	public static Image[] itemIcons = new Image[]{
			null,
			JResource.getImage("Connection"), //ITEM_CONNECTION
			JResource.getImage("Table"), //ITEM_TABLE
			JResource.getImage("View"), //ITEM_VIEW
			JResource.getImage("Alias"), //ITEM_ALIAS
			JResource.getImage("Synonym"), //ITEM_SYNONYM
			JResource.getImage("Procedure"), //ITEM_PROCEDURE
			JResource.getImage("SQL"), //ITEM_SQL
			JResource.getImage("UserDataSource"), //ITEM_USERDATASOURCE
			JResource.getImage("Query"), //ITEM_QUERY
			JResource.getImage("Field"), //ITEM_FIELD
			JResource.getImage("CompCloumn"), //ITEM_COMPCOLUMN
			JResource.getImage("Formula"), //ITEM_FORMULA
			JResource.getImage("Summary"), //ITEM_SUMMARY
			JResource.getImage("Parameter"), //ITEM_PARAMETER
			JResource.getImage("WherePortion"), //ITEM_WHEREPORTION
			JResource.getImage("Table"), //ITEM_FAKE_TABLE
			JResource.getImage("HierDataSource"), //ITEM_HIERDATASOURCE
			JResource.getImage("HDSRoot"), //ITEM_HDSROOT
			JResource.getImage("HDSTable"), //ITEM_HDSTABLE
			JResource.getImage("HDSField"), //ITEM_HDSFIELD
			JResource.getImage("Connection"), //ITEM_DATASOURCE
			JResource.getImage("DocFolder"), //ITEM_FOLDER
			JResource.getImage("Security"), //ITEM_SECURITYCONTROLLER
			JResource.getImage("Security"), //ITEM_SECURITYENTRY
			JResource.getImage("SpecialField"), //ITEM_SPECFIELD
			JResource.getImage("UserName"), //ITEM_USERNAME
		};
	/**
	 * Default texts used by the type-only placeholder constructor; ITEM_FIELD and ITEM_FAKE_TABLE
	 * have empty labels.
	 */
	public static String[] itemLabels = new String[]{
			"",
			JResource.getMenuLabel("ConTree"), //ITEM_CONNECTION
			JResource.getMenuLabel("TableTree"), //ITEM_TABLE
			JResource.getMenuLabel("ViewTree"), //ITEM_VIEW
			JResource.getMenuLabel("AliasTree"), //ITEM_ALIAS
			JResource.getMenuLabel("SynonymTree"), //ITEM_SYNONYM
			JResource.getMenuLabel("ProcedureTree"), //ITEM_PROCEDURE
			JResource.getMenuLabel("SQLTree"), //ITEM_SQL
			JResource.getMenuLabel("DataSourceTag"), //ITEM_USERDATASOURCE
			JResource.getMenuLabel("QueryTree"), //ITEM_QUERY
			"", //ITEM_FIELD
			JResource.getMenuLabel("CompColTree"), //ITEM_COMPCOLUMN
			JResource.getMenuLabel("FormulaTree"), //ITEM_FORMULA
			JResource.getMenuLabel("SummaryTree"), //ITEM_SUMMARY
			JResource.getMenuLabel("ParamTree"), //ITEM_PARAMETER
			JResource.getMenuLabel("WherePortionTree"), //ITEM_WHEREPORTION
			"", //ITEM_FAKE_TABLE
			JResource.getMenuLabel("HierDataSourceTag"), //ITEM_HIERDATASOURCE
			JResource.getMenuLabel("HDSRootTag"), //ITEM_HDSROOT
			JResource.getMenuLabel("HDSTableTag"), //ITEM_HDSTABLE
			JResource.getMenuLabel("HDSFldTag"), //ITEM_HDSFIELD
			JResource.getMenuLabel("DSTag"), //ITEM_DATASOURCE
			JResource.getMenuLabel("FolderTag"), //ITEM_FOLDER
			JResource.getMenuLabel("SecurityControllerTag"), //ITEM_SECURITYCONTROLLER
			JResource.getMenuLabel("SecurityEntryTag"), //ITEM_SECURITYENTRY
			JResource.getMenuLabel("SpecFieldsTag"), //ITEM_SPECFIELD
			JResource.getMenuLabel("UserNameTag"), //ITEM_USERNAME
		};


	/**
	 * Only table and view nodes get a name; every other type, including alias and synonym, gives
	 * an empty string.
	 */
	public String getTypeName()
	{
		String strType = "";
		switch(iType)
		{
			case UDBTreeNode.ITEM_TABLE: //Table
				strType = "Table";
				break;
			case UDBTreeNode.ITEM_VIEW: //View
				strType = "View";
				break;
			default:
				break;
		}
		return strType;
	}

	/**
	 * Stays null for placeholder and folder nodes; only the object constructor sets it.
	 */
	JetUDBTreeNode object = null;

	/**
	 * For a folder node this is the type code the caller passed, not ITEM_FOLDER, which only picks
	 * the folder icon.
	 */
	int iType = 0;
	boolean isFolder = false;
	boolean isPlaceholder = false;
	/**
	 * Set from isInvalid when an object node is built; placeholders and folders keep false.
	 */
	boolean bInvalid = false;

	/**
	 * The first matching test wins, so reordering can change the code for an object matching
	 * several branches. A JetUFmlQueryField maps to ITEM_FIELD rather than ITEM_FORMULA, and a
	 * JetUHierDataSource maps to ITEM_HDSROOT rather than ITEM_HIERDATASOURCE. A JetUTableView
	 * that is none of table, view, alias or synonym falls through to ITEM_NONE.
	 */
	public static int getTagIdByObject(JetUDBTreeNode o)
	{
		if(o instanceof JetUDatabase)
			return ITEM_DATASOURCE;
		else if(o instanceof JetUConnection)
			return ITEM_CONNECTION;
		else if (o instanceof JetUTableView )
		{
			if (((JetUTableView)o).isTable())
				return ITEM_TABLE;
			else if (((JetUTableView)o).isView())
				return ITEM_VIEW;
			else if (((JetUTableView)o).isAlias())
				return ITEM_ALIAS;
			else if (((JetUTableView)o).isSynonym())
				return ITEM_SYNONYM;
		}
		else if(o instanceof JetUProcedure) //storedproc
			return ITEM_PROCEDURE;
		else if(o instanceof JetUFileQuery) //SQL
			return ITEM_SQL;
		else if(o instanceof JetUUserDataSource) //datasources
			return ITEM_USERDATASOURCE;
		else if (o instanceof JetUQuery)
			return ITEM_QUERY;
		else if (o instanceof JetUField ||
				o instanceof JetUFldQueryField ||
				o instanceof JetUFileQueryField ||
				o instanceof JetUProcField ||
				o instanceof JetUUDSField)
			return ITEM_FIELD;
		else if (o instanceof JetUFmlQueryField)
			return ITEM_FIELD;
		else if (o instanceof JetUCompColQueryField)
			return ITEM_COMPCOLUMN;
		else if (o instanceof JetUSummary)
			return ITEM_SUMMARY;
		else if(o instanceof JetUFormula)
			return ITEM_FORMULA;
		else if(o instanceof JetUParameter)
			return ITEM_PARAMETER;
		else if(o instanceof JetUWherePortion)
			return ITEM_WHEREPORTION;
		else if (o instanceof JetUHDSField)
			return ITEM_HDSFIELD;
		else if (o instanceof JetUHierDataSource)
			return ITEM_HDSROOT;
		else if (o instanceof JetUHDSTable)
			return ITEM_HDSTABLE;
		else if (o instanceof JetUAcl)
			return ITEM_SECURITYENTRY;
		// Reached for null and for any class not tested above.
		return ITEM_NONE;
	}


	/**
	 * Returns an empty vector when this node has no sub-node vector.
	 */
	public Vector getAllNoFolderSubNodes()
	{
		Vector theAllSubNodes = new Vector();
		Vector nodes = getSubNodes();
		if (nodes != null)
		{
			getAllNoFolderSubNodes(nodes, theAllSubNodes);
		}
		return theAllSubNodes;
	}

	/**
	 * Depth-first walk that replaces each folder by its contents and keeps child order, e.g.
	 * children [A, F(B, G(C)), D] with F and G folders give [A, B, C, D]. Every element must be a
	 * UDBTreeNode or the cast throws.
	 */
	public void getAllNoFolderSubNodes(Vector nodes, Vector theAllSubNodes)
	{
		UDBTreeNode sub = null;
		int n = nodes.size();
		for (int i = 0; i < n; i++ )
		{
			sub = (UDBTreeNode)nodes.elementAt(i);
			if (!sub.isFolder)
				theAllSubNodes.addElement(sub);
			else
				getAllNoFolderSubNodes(sub.getSubNodes(), theAllSubNodes);
		}
	}


	/**
	 * True only for a formula that failed to parse or a query that failed to resolve; null and
	 * every other object give false.
	 */
	public static boolean isInvalid(JetUDBTreeNode o)
	{
		if(o instanceof JetUFormula)
		{
			//object是formula
			if (!((JetUFormula)o).isParsedOK() )
			{
				return true;
			}
		}
		else if (o instanceof JetUQuery)
		{
			if (!((JetUQuery)o).isResolvedOK())
				return true;
		}
		return false;
	}


	/**
	 * type must be a valid ITEM_ index (0 to 26) or the array lookups throw.
	 */
	public UDBTreeNode(int type)
	{
		super(null, "", null);
		isPlaceholder = true;

		iType = type;
		setImage(itemIcons[type]);
		setText(itemLabels[type]);

		setEditable(false);
		setSelectable(false);
	}

	////////////////////////////////////////////////////////
	//	Constructor for object						//
	////////////////////////////////////////////////////////
	public UDBTreeNode(JetUDBTreeNode o)
	{
		// o becomes the node's data as well as object; UDataItem reads it back through getData.
		super(null, "", o);
		object = o;

		// The type code must be computed before the icon lookup that uses it.
		iType = getTagIdByObject(o);
		bInvalid = isInvalid(o);

		setImage(itemIcons[iType]);
		// o must be non-null here, even though getTagIdByObject itself accepts null.
		setText(o.getResourceName());

		// Only a resource entity whose type is unsupported becomes unselectable; every other
		// object is selectable.
		boolean selectable =  (
		        (!(o instanceof JetUResourceEntity)) ||
		        (((JetUResourceEntity)o).IsTypeSupported())
		        );

		setSelectable(selectable);
	}

	/**
	 * Same as the type-only placeholder, but with caller-supplied text instead of the itemLabels
	 * entry.
	 */
	public UDBTreeNode(int type, String label)
	{
		super(null, "", null);
		isPlaceholder = true;

		iType = type;
		setImage(itemIcons[type]);
		setText(label);

		setEditable(false);
		setSelectable(false);
	}

	/**
	 * The folder is the node's data and its name the text; the icon is always the folder icon
	 * whatever type is passed.
	 */
	public UDBTreeNode(JetUDBFolder folder, int type)
	{
		super(null, "", folder);
		iType = type;
		setImage(itemIcons[ITEM_FOLDER]);
		setText(folder.getName());

		setEditable(true);
		setSelectable(false);

		isFolder = true;
	}

	/**
	 * Looks at direct children only, without descending into folders, and expects getSubNodes to
	 * return a vector.
	 */
	public Vector getNoFolderSubNodes()
	{
		Vector theAllSubNodes = new Vector();
		Vector nodes = getSubNodes();
		UDBTreeNode sub = null;
		int n = nodes.size();
		for (int i = 0; i < n; i++ )
		{
			sub = (UDBTreeNode)nodes.elementAt(i);
			if (!sub.isFolder)
				theAllSubNodes.addElement(sub);
		}
		return theAllSubNodes;
	}

	public Vector getAllFolderSubNodes()
	{
		Vector theAllSubNodes = new Vector();
		Vector nodes = getSubNodes();
		if (nodes != null)
		{
			getAllFolderSubNodes(nodes, theAllSubNodes);
		}
		return theAllSubNodes;
	}

	/**
	 * Pre-order walk: each folder is added before the folders inside it, and non-folder nodes are
	 * neither added nor searched, e.g. [F1(F2, X), Y] gives [F1, F2].
	 */
	public void getAllFolderSubNodes(Vector nodes, Vector theAllSubNodes)
	{
		UDBTreeNode sub = null;
		int n = nodes.size();
		for (int i = 0; i < n; i++ )
		{
			sub = (UDBTreeNode)nodes.elementAt(i);
			if (sub.isFolder)
			{
				theAllSubNodes.addElement(sub);
				getAllFolderSubNodes(sub.getSubNodes(), theAllSubNodes);
			}
		}
	}

	/**
	 * Null for placeholder and folder nodes.
	 */
	public Object getObject()
	{
		return object;
	}
}
