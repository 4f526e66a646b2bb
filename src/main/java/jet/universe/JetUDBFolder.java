package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * Class JetUDBFolder implements the idea of folders in DB docs
 * 
 * Every JetUDBFolder may contain any of the following nodes:
 * DBFakeNode
 * DBFolders
 * 
 * It knows how to find its own folder tree and how to get folder full
 * path and how to find folder by full path (aka Locator). It also can
 * give its name and description to others in the proper ways.
 * 
 */
public class JetUDBFolder extends JetUTree
					   implements JetUDocNode
{
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_VIEW = 1;
	
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	public JetEnumeration folderType = new JetEnumeration(this, "FolderType");
	transient ObjectInfo objInfo = null;
	private static JRLogger logger =
			(JRLogger) JRLogger.getLogger(JetUDBFolder.class.getName());
	
	
	/**
	 * Searches every fake node below this folder, depth first, and returns the first whose name
	 * equals name ignoring case, or null.
	 */
	public JetUDBFakeNode getDBFakeNodeFromAllByName(String name)
	{
		Vector fakeNodes = getAllDBFakeNodes();
		
		int size = fakeNodes.size();
		JetUDocNode fNode = null;
		
		for (int i = 0; i < size; i++)
		{
			fNode = (JetUDocNode) fakeNodes.elementAt(i);
			if ((fNode instanceof JetUDBFakeNode) &&
					(((JetUDBFakeNode) fNode).getName().equalsIgnoreCase(name)))
			{
					return (JetUDBFakeNode) fNode;
			}
		}
		return null;
	}
	
	/**
	 * Registers the two enumeration values. Both constructors call this before any name or
	 * description is set.
	 */
	protected void initialize()
	{
		folderType.add("Table", new Integer(TYPE_TABLE));
		folderType.add("View", new Integer(TYPE_VIEW));
	}

	
	/**
	 * Adds DBFakeNode entry to Folder tree
	 * 
	 * @param table - reference to JetUTableView object
	 * which corresponds to the specified DBFakeNode object
	 * 
	 * @return reference to the added JetUDBFakeNode object
	 * 
	 */
	public JetUDBFakeNode addDBFakeNode(JetUTableView table)
	{
		// The node takes its name and description from the table. No check for an existing node of
		// that name is done.
		return (JetUDBFakeNode) add(new JetUDBFakeNode(
				table.getResourceName(), table.getDesc()));
	}
	
	public JetObject add(JetObject child, int index)
	{
		super.add(child, index);
		return child;
	}
	
	public JetUDocNode removeFakeNode(JetUDBFakeNode fNode)
	throws SecurityException
	{
		return (JetUDocNode) remove(fNode);
	}
	
	
	/** 
	 * Answers a vector of all JetUDocNode objects below this folder,
	 * collected recursively through its subfolders.
	 * 
	 * @return a vector of JetUDocNode objects - children of the
	 * 		given folder
	 * 
	 */
	public Vector getAllChildren()
	{
		Vector childLst = new Vector();
		
		Vector children = getChildren();
		
		if (children != null)
		{
			getAllChildren(children, childLst);
		}
		return childLst;
	}
	
	/**
	 * Recursive helper of getAllChildren()
	 * 
	 */
	protected void getAllChildren(	Vector children,
									Vector childLst)
	{
		JetUDocNode node = null;
		// Pre-order walk: each folder is listed before its contents, so for folder a holding x the
		// result is a, then x.
		int i, size = children.size();

		for (i = 0; i < size; ++i)
		{
			node = (JetUDocNode) children.elementAt(i);
			childLst.addElement(node);

			if (node instanceof JetUDBFolder)
			{
				// recurse into the subfolder
				getAllChildren(((JetUDBFolder) node).getChildren(), childLst);
			}
		}
	}
	
	/**
	 * Matches case-sensitively against every descendant, folders and fake nodes alike.
	 */
	public Vector getItemsByName(String pattern)
	{
		Vector vector = new Vector();
		
		Vector nodes = getAllChildren();
	
		JetUDocNode node = null;
		int i, size = nodes.size();
		
		for (i = 0; i < size; ++i)
		{
			node = (JetUDocNode) nodes.elementAt(i);
			if (node.isMatch(pattern, true))
			{
				vector.addElement(node);
			}
		}
	
		return vector;
	}
	
	public boolean isRootFolder()
	{
		// True only when the direct parent is a JetUFolderTree; getRootFolder instead stops at the
		// first parent that is not a folder.
		JetUDocNode parent = (JetUDocNode) getParent();
		
		if (parent instanceof JetUFolderTree)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public String getDesc()
	{
		return desc.get();
	}
	
	public void setDesc(String value)
	{
		desc.set(value);
	}
	
	public JetUFolderTree getFolderTree()
	{
		// Climbs the parents until a JetUFolderTree is met and returns its getFolderTree().
		// Returns null if the chain ends without one.
		JetUDocNode parentDocNode = (JetUDocNode) getParent();
		
		// Looks for the root of a folder sub tree
		do
		{
			if (parentDocNode != null)
			{
				if (parentDocNode instanceof JetUFolderTree)
				{
					return ((JetUFolderTree) parentDocNode). getFolderTree();
				}
				else
				{
					parentDocNode = (JetUDocNode) parentDocNode.getParent();
				}
			}
			else
			{
				break;
			}
		}
		while (true);
		
		return (JetUFolderTree) parentDocNode;
	}
	
	public String getLocator()
	{
		// Worked examples: the root has path "" and locator "/"; its child a gets "/a"; a's child
		// b gets "/a/b". The "/" case avoids a doubled slash.
		String path = getPath();
		
		if (path.equals(""))
		{
			return "/";
		}
		if (path.equals("/"))
		{
			return new StringBuffer().append(path).append(getName()).toString();
		}
		return new StringBuffer().append(path).append("/").append(
				getName()).toString();
	}
	
	public boolean IsFolderExistByLocator(String locator)
	{
		if (getFolderByLocator(locator) != null)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns absolute path (locator without the last element)
	 */
	protected String getPath()
	{
		String path = "";
		JetObject parent = (JetObject) getParent();
		if (parent instanceof JetUDBFolder)
		{
			path = ((JetUDBFolder) parent).getLocator();
		}
		
		/* if parent object not a JetUDBFolder,
				the path should be ""; */
		return path;
	}
	
	/**
	 * Returns a reference to the folder given by the locator.
	 * A locator starting with '/' is resolved from the root folder,
	 * any other locator is resolved relative to this folder.
	 * 
	 * @return a reference to a JetUDBFolder object (or null)
	 * 
	 */
	public JetUDBFolder getFolderByLocator(String locator)
	{
		// "/" names the root itself. A leading slash resolves the rest from the root; anything
		// else resolves from this folder. Returns null when any step is missing.
		JetUDBFolder rootFolder = getRootFolder();
		
		if (locator.equals("/"))
		{
			return rootFolder;
		}
		else if (locator.startsWith("/"))
		{
			return rootFolder.getFolderByRelativeLocator(
						locator.substring("/".length()));
		}
		else
		{
			// a relative locator
			return getFolderByRelativeLocator(locator);
		}
	}
	
	public String getName()
	{
		return name.get();
	}
	
	public void setName(String value)
	{
		name.set(value);
	}
	
	public int getType()
	{
		return folderType.intValue();
	}
	
	public void setType(int type)
	{
		// Values 2 and 3 are stored as TYPE_TABLE and TYPE_VIEW. Any other value, including 0 and
		// 1, is stored unchanged.
		switch(type)
		{
			case 2:
				folderType.set(new Integer(TYPE_TABLE));
				break;
			case 3:
				folderType.set(new Integer(TYPE_VIEW));
				break;
			default:
				folderType.set(new Integer(type));
		}
	
	}
	
	/**
	 * Finds a direct subfolder by name
	 * 
	 * @param name - name of the subfolder (DBFolder.name.get())
	 * 
	 * @return a JetUDBFolder object with the given name, null otherwise
	 * 
	 */
	public JetUDBFolder getFolderByName(String name)
	{
		// Only the first direct child with this name is checked. If that child is a fake node, the
		// result is null even when a folder of the same name follows.
		JetUDocNode node = getChildByName(name);
		
		if ((node != null) && (node instanceof JetUDBFolder))
		{
			return (JetUDBFolder) node;
		}
		return null;
	}
	
	
	public JetUDBFolder getRootFolder()
	{
		JetUDBFolder recentDBFolder = null;
		
		JetUDBFolder parentDBFolder = this;
		
		do
		{
			recentDBFolder = parentDBFolder;
			// The parent is cast to JetUTree; a null parent ends the walk with this folder as the
			// root.
			JetUTree parent = (JetUTree) parentDBFolder.getParent();
			
			if (parent instanceof JetUDBFolder)
			{
				parentDBFolder = (JetUDBFolder) parent;
			}
			else
			{
				return recentDBFolder;
			}
		}
		while (true);
	}
	
	/**
	 * checking out if a folder node contains fake nodes
	 * @return true if contains, false if not
	 */
	public boolean containsFakeNodes()
	{
		Vector fakeNodes = getAllDBFakeNodes();
	
		if (fakeNodes.size() > 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Collects recursively all fake nodes found in the given nodes
	 * and their subfolders into result
	 */
	public void getDBFakeNodes(Vector nodes, Vector result)
	{
		// Only fake nodes are collected; folders are descended into but not added.
		int i, size = nodes.size();
		JetUDocNode node = null;
	
		for (i = 0; i < size; ++i)
		{
			node = (JetUDocNode) nodes.elementAt(i);
			if (node instanceof JetUDBFakeNode)
			{
				result.addElement(node);
			}
			else if (node instanceof JetUDBFolder)
			{
				getDBFakeNodes(((JetUDBFolder) node).getChildren(), result);
			}
		}
	}
	
	
	public boolean isMatch(String pattern, boolean matchCase)
	{
		return WildcardMatcher.matchWildcard(getName(), pattern, matchCase);
	}
	
	public String toString()
	{
		return getLocator();
	}

	public JetUDBFolder()
	{
		super();
		initialize();
	}

	public JetUDBFolder(String name, String desc)
	{
		super();
		initialize();
		setName(name);
		setDesc(desc);
	}

	
	/*
	 * Resolves the locator recursively, one folder name at a time.
	 */
	public JetUDBFolder getFolderByRelativeLocator(String locator)
	{
		JetUDBFolder folder = null;
		
		// Example: "a/b/c" looks up a, then asks a for "b/c", then asks b for "c". Names match
		// ignoring case.
		int slashIndex =
		locator.indexOf("/");
	
		// the last token (no slashes left)
		if (slashIndex == -1)
		{
			return getFolderByName(locator);
		}
		
		folder = getFolderByName(locator.substring(0, slashIndex));
		
		// if exist
		if (folder != null)
		{
			return folder.getFolderByRelativeLocator(
					locator.substring(slashIndex + "/".length()));
		}
		else
		{
			return null;
		}
	}
	
	public String getInstancePrefix()
	{
		return "DBFolder";
	}
	
	protected void createObjectInfo()
	{
		objInfo = new ObjectInfo(this, null);
	}
	
	public boolean containsReports()
	{
		return false;
	}
	
	/**
	 * search for direct children
	 */
	protected JetUDocNode getChildByName(String locator)
	{
		// Looks only at direct children, folders and fake nodes alike. The first case-insensitive
		// match wins; otherwise null is returned.
		JetUDocNode result = null;
		Vector children = getChildren();
	
		int i, size = children.size();
	
		for(i = 0; i < size; ++i) {
			JetUDocNode node = (JetUDocNode) children.elementAt(i);
	
			if (node.getName().equalsIgnoreCase(locator))
			{
				return node;
			}
		}
		return result;
	}
	
	public int getChildrenSize()
	{
		// Counts every descendant, not just direct children.
		return getAllChildren().size();
	}
	
	public boolean IsFolderNameExist(String folderName)
	{
		if (getFolderByName(folderName) != null)
		{
			return true;
		}
		return false;
	}
	
	public JetUDocNode getChildByLocator(String locator)
	{
		JetUDBFolder rootFolder = getRootFolder();
		
		if ( locator.equals("/") )
		{
			return rootFolder;
		}
		else if (locator.startsWith("/"))
		{
			return rootFolder.getChildByRelativeLocator(
					locator.substring("/".length()));
		}
		else
		{
			return getChildByRelativeLocator(locator);
		}
	}
	
	public void removeSubNode(JetUDocNode childNode)
	{
		// Fake nodes are removed from this folder. A folder only has its own contents cleared
		// recursively; it is not detached here.
		if (childNode instanceof JetUDBFakeNode)
		{
			removeFakeNode((JetUDBFakeNode) childNode);
		}
		else if (childNode instanceof JetUDBFolder)
		{
			Vector childlst = ((JetUDBFolder) childNode).getChildren();
			int i, size = childlst.size();
			JetUDocNode node = null;
	
			for (i = 0; i < size; ++i)
			{
				node = (JetUDocNode) childlst.elementAt(i);
				((JetUDBFolder) childNode).removeSubNode(node);
			}
		}
	}
	
	/**
	 * Adds subfolder
	 * 
	 * @param name - name of the subfolder
	 * @param desc - description of the subfolder
	 * 
	 */
	public JetUDBFolder addFolder(String name, String desc)
	{
		JetUDBFolder folder = new JetUDBFolder(name, desc);
		
		return addFolder(folder);
	}

	/**
	 * @param sName fakeNode name
	 * @return whether sName exists in all fake nodes
	 */
	public boolean IsFakeNameExistAll (String sName)
	{
		Vector fakeNodes = null;
		JetUDBFakeNode fakeNode = null;
		
		// at first let's get all fake nodes
		fakeNodes = getAllDBFakeNodes();
		int size = fakeNodes.size();
		
		for (int i = 0; i < size; i++)
		{
			// The cast holds because getAllDBFakeNodes collects only fake nodes.
			fakeNode = (JetUDBFakeNode) fakeNodes.elementAt(i);
			if (sName.equalsIgnoreCase(fakeNode.getName()))
				return true;
		}
		return false;
	}
	
	/**
	 * Adds subfolder
	 * 
	 * @param path - path to the subfolder
	 * 
	 */
	public JetUDBFolder addFolder(String path) throws DocException
	{
		
		// Only absolute paths are accepted; a relative path raises DocException.
		if (!path.startsWith("/"))
		{
			throw new DocException(1, path);
		}
	
		// StringTokenizer skips empty tokens, so "//a//b" is handled like "/a/b", and "/" alone
		// returns the root.
		StringTokenizer strTokenizer = new StringTokenizer(path, "/");
	
		JetUDBFolder rFolder = getRootFolder();
		JetUDocNode node = null;
		String folName = "";
	
		while (strTokenizer.hasMoreTokens())
		{
			folName = strTokenizer.nextToken();
			// look for a child with this name
			node = rFolder.getChildByName(folName);
	
			// a fake node with this name already exists,
			// so no folder can be created here
			if (node != null && node instanceof JetUDBFakeNode)
			{
				throw new DocException(1, path);
			}
	
			// Missing segments are created with an empty description, and existing folders are
			// reused, matched ignoring case. If a later segment hits a fake node, the folders
			// already created stay.
			if (node == null)
			{
				rFolder = rFolder.addFolder(folName, "");
			}
			else
			{
				rFolder = (JetUDBFolder) node;
			}
		}
	
		return rFolder;
	}
	
	
	public JetUDBFolder addFolder(JetUDBFolder folder)
	{
		add(folder);
		return folder;
	}

	public Vector getAllDBFakeNodes()
	{
		Vector fakeNodes = new Vector();
		Vector children = getChildren();
		
		if (children != null)
		{
			getDBFakeNodes(children, fakeNodes);
		}
		return fakeNodes;
	}
	
	public boolean delete(boolean force)
	{
		// Only a folder under another folder can delete itself; the root returns false. Its
		// contents are cleared before it is detached from the parent.
		JetUTree parent = (JetUTree) getParent();
		
		if (parent instanceof JetUDBFolder)
		{
			((JetUDBFolder) parent).removeSubNode(this);
			((JetUDBFolder) parent).remove(this);
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Searches for a child object relatively to 'this' by locator
	 * 
	 * @param locator relative locator of the child
	 * @return the child node, or null if not found
	 */
	public JetUDocNode getChildByRelativeLocator(String locator)
	{
		JetUDBFolder subFolder = null;
		JetUDocNode child = null;
		// Same stepwise walk as getFolderByRelativeLocator, but the last segment may name a fake
		// node as well as a folder.
		int index = locator.indexOf("/");
		if (index == -1)
		{
			return getChildByName(locator);
		}
		subFolder = getFolderByName(locator.substring(0, index));
	
		// if exist
		if (subFolder != null)
		{
			child = subFolder.getChildByRelativeLocator (
					locator.substring(index + "/".length()));
		}
	
		return child;
	}
	
	public ObjectInfo getObjectInfo()
	{
		if (objInfo == null)
		{
			createObjectInfo();
		}
		return objInfo;
	}
	

	/**
	 * 
	 * @param name fakeNode name
	 * @return the direct child fake node with this name, or null
	 */
	public JetUDBFakeNode getDBFokeNodeByName (String name)
	{
		Vector children = getChildren();
		JetUDocNode elem = null;

		for (int i = 0, size = children.size(); i < size; i++)
		{
			elem = (JetUDocNode) children.elementAt(i);
			if ((elem instanceof JetUDBFakeNode) && elem.getName().equalsIgnoreCase(name))
				return (JetUDBFakeNode) elem;
		}
		return null;
	}
}
