package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;

/**
 * A node of a document tree: a folder or a document, addressed by its locator ("/a/b").
 */
public interface JetUDocNode
{
	public String getName();

	public void setName(String name);

	public String getDesc();

	public void setDesc(String desc);

	public String getLocator();

	public JetContainable getParent();

	public boolean isMatch(String pattern, boolean matchCase);

	public boolean containsReports();

	public boolean delete(boolean recursively);

	public ObjectInfo getObjectInfo();
}
