package jet.universe;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * A folder of the document tree of a catalog. It holds sub folders and report documents
 * (JetUReportDoc). The top folder has the locator "/", its child a "/a", a's child b "/a/b".
 */
public class JetUDocFolder extends JetUTree implements JetUDocNode
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	transient ObjectInfo objInfo = null;

	public JetUDocFolder()
	{
		super();
	}

	public JetUDocFolder(String name, String desc)
	{
		super();
		setName(name);
		setDesc(desc);
	}

	public String getInstancePrefix()
	{
		return "DocFolder";
	}

	public String toString()
	{
		return getLocator();
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String value)
	{
		name.set(value);
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc(String value)
	{
		desc.set(value);
	}

	public boolean isRootFolder()
	{
		return !(getParent() instanceof JetUDocFolder);
	}

	public String getLocator()
	{
		if (isRootFolder())
			return "/";
		String path = ((JetUDocFolder) getParent()).getLocator();
		if (path.equals("/"))
			return path + getName();
		return path + "/" + getName();
	}

	/**
	 * The direct child named name, ignoring case, or null.
	 */
	public JetUDocNode getChildByName(String name)
	{
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetUDocNode n = (JetUDocNode) v.elementAt(i);
			if (n.getName().equalsIgnoreCase(name))
				return n;
		}
		return null;
	}

	/**
	 * The node at the locator: from the top folder when it starts with "/", else from this
	 * folder. Null when a step is missing.
	 */
	public JetUDocNode getChildByLocator(String locator)
	{
		JetUDocFolder start = this;
		if (locator.startsWith("/"))
		{
			while (!start.isRootFolder())
				start = (JetUDocFolder) start.getParent();
		}
		JetUDocNode node = start;
		StringTokenizer st = new StringTokenizer(locator, "/");
		while (st.hasMoreTokens())
		{
			if (!(node instanceof JetUDocFolder))
				return null;
			node = ((JetUDocFolder) node).getChildByName(st.nextToken());
			if (node == null)
				return null;
		}
		return node;
	}

	/**
	 * Makes the folders of the path that are missing. A step that names a report fails with
	 * DocException 1.
	 */
	public JetUDocFolder addFolder(String path) throws DocException
	{
		JetUDocFolder folder = this;
		if (path.startsWith("/"))
		{
			while (!folder.isRootFolder())
				folder = (JetUDocFolder) folder.getParent();
		}
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens())
		{
			String step = st.nextToken();
			JetUDocNode node = folder.getChildByName(step);
			if (node == null)
			{
				JetUDocFolder f = new JetUDocFolder(step, "");
				folder.add(f);
				folder = f;
			}
			else if (node instanceof JetUDocFolder)
				folder = (JetUDocFolder) node;
			else
				throw new DocException(DocException.PATH_NOT_FOUND, path);
		}
		return folder;
	}

	/**
	 * Adds a report document, or updates the one of that name.
	 */
	public JetUReportDoc addReport(String fileName, String fullFileName, String description,
			String geometry, String styleGroup, String styleSheet, String showTablePostFix,
			long totalPage, long currentPage, long createTime)
	{
		JetUDocNode node = getChildByName(fileName);
		JetUReportDoc doc;
		if (node instanceof JetUReportDoc)
			doc = (JetUReportDoc) node;
		else
		{
			doc = new JetUReportDoc(fileName, description);
			add(doc);
		}
		doc.setFile(fullFileName);
		doc.setDesc(description);
		doc.geometry.set(geometry);
		doc.styleGroup.set(styleGroup);
		doc.styleSheet.set(styleSheet);
		doc.showTablePostFix.set(showTablePostFix);
		doc.totalPage.set(String.valueOf(totalPage));
		doc.currentPage.set(String.valueOf(currentPage));
		doc.createTime.set(String.valueOf(createTime));
		return doc;
	}

	/**
	 * The report documents of this folder and all folders below it.
	 */
	public Vector getAllDocFiles()
	{
		Vector v = new Vector();
		collectDocs(this, v);
		return v;
	}

	private static void collectDocs(JetUDocFolder folder, Vector v)
	{
		Vector c = folder.getChildren();
		for (int i = 0; i < c.size(); i++)
		{
			Object o = c.elementAt(i);
			if (o instanceof JetUReportDoc)
				v.addElement(o);
			else if (o instanceof JetUDocFolder)
				collectDocs((JetUDocFolder) o, v);
		}
	}

	public boolean isMatch(String pattern, boolean matchCase)
	{
		return WildcardMatcher.matchWildcard(getName(), pattern, matchCase);
	}

	public boolean containsReports()
	{
		return getAllDocFiles().size() > 0;
	}

	/**
	 * Takes the folder out of its parent folder; one with content only when recursively is set.
	 * The top folder is never deleted.
	 */
	public boolean delete(boolean recursively)
	{
		if (isRootFolder())
			return false;
		if (getChildrenSize() > 0 && !recursively)
			return false;
		((JetUDocFolder) getParent()).remove(this);
		return true;
	}

	public ObjectInfo getObjectInfo()
	{
		if (objInfo == null)
			objInfo = new ObjectInfo(this, null);
		return objInfo;
	}
}
