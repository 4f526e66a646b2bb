/*
 * Handle to a document or folder in a universe, identified by a slash-separated path and resolved
 * lazily to a node. resolve() looks the path up through the universe and caches the node once
 * found, and each accessor calls it first. Report attributes are read from and written to the node
 * only when it is a JetUReportDoc. Listing works only for a JetUDocFolder. Rename, create and
 * delete go straight to the universe without resolving, and they change neither the cached node
 * nor the resolved flag.
 */
package jet.universe;

import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.exception.DocException;

public class DocObject {
	public static final String pathSeparator = "/";
	protected JetUUniverse unvs = null;
	protected String strPath = null;
	/**
	 * Set once the path has been found. It is never reset, so later calls keep using the cached
	 * node even if the universe changes after that lookup.
	 */
	boolean resolved = false;
	protected JetUDocNode node = null;
	protected static JRLogger logger = (JRLogger) JRLogger.getLogger(DocObject.class.getName());

	public boolean renameTo(DocObject obj) {
		return unvs.renameTo(this, obj);
	}

	/**
	 * Report-only accessors like this one resolve first. They return 0, or null for strings, when
	 * the path is unknown or names a folder, and the matching setters then do nothing.
	 */
	public long lastPrinted() {
		resolve();
		if (! resolved) {
			return 0;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getLastPrintTime();
		}
		return 0;
	}

	public void setLastPrinted(long time) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setLastPrintTime(time);
		}
	}

	public boolean isReport() {
		resolve();
		if (! resolved) {
			return false;
		}
		return node instanceof JetUReportDoc;
	}

	/**
	 * Passes the parent path with its trailing separator, so "/sales/q1" becomes
	 * createReportEntity("/sales/", "q1").
	 */
	public boolean createReport() throws DocException {
		return unvs.createReportEntity(getParent(), getName());
	}


	public String getQueryName() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getQueryName();
		}
		return null;
	}

	public void setQueryName(String queryName) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setQueryName(queryName);
		}
	}

	public boolean isFolder() {
		resolve();
		if (! resolved) {
			return false;
		}
		return node instanceof JetUDocFolder;
	}

	public boolean createFolder() throws DocException {
		return unvs.createReportFolder(strPath);
	}

	/**
	 * Child names come back in the folder's order. The result is null when the handle is
	 * unresolved or not a folder, and an empty Vector for an empty folder.
	 */
	public Vector list() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUDocFolder) {
			Vector v = new Vector();
			JetUDocFolder docFolder = (JetUDocFolder) node;
			Vector children = docFolder.getChildren();
			JetUDocNode doc = null;
			int count = children.size();
			for (int i = 0; i < count; i++) {
				doc = (JetUDocNode) children.elementAt(i);
				v.addElement(doc.getName());
			}
			return v;
		}
		return null;
	}

	public long lastModified() {
		resolve();
		if (! resolved) {
			return 0;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getLastModifiedTime();
		}
		return 0;
	}

	public void setLastModified(long time) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setLastModifiedTime(time);
		}
	}
	/**
	 * Equal when both handles share the same universe instance and an identical path string.
	 * Resolution state and the cached node are ignored, so a fresh handle equals a resolved one
	 * for the same path.
	 */
	public boolean equals(Object obj) {
		if (obj == null || ! (obj instanceof DocObject)) {
			return false;
		}
		if (unvs == ((DocObject) obj).unvs && strPath.equals(((DocObject) obj).strPath)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Uses the universe's identity hash so that it agrees with the reference comparison in equals.
	 */
	public int hashCode() {
		return System.identityHashCode(unvs) * 31 + (strPath == null ? 0 : strPath.hashCode());
	}

	public String getPath() {
		return strPath;
	}

	/**
	 * Returns the text after the last separator, so "/a/b/rpt" gives "rpt". A path without a
	 * separator is returned whole.
	 */
	public String getName() {
		int nametagindex = strPath.lastIndexOf(pathSeparator);
		if (nametagindex < 0) {
			return strPath;
		} else {
			return strPath.substring(nametagindex + 1);
		}
	}

	public String getType() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getType();
		}
		return null;
	}

	public void setType(String type) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setType(type);
		}
	}

	public Vector listObjects() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUDocFolder) {
			Vector v = new Vector();
			JetUDocFolder docFolder = (JetUDocFolder) node;
			Vector children = docFolder.getChildren();
			JetUDocNode doc = null;
			int count = children.size();
			for (int i = 0; i < count; i++) {
				doc = (JetUDocNode) children.elementAt(i);
				// Each child handle is built already resolved, with its path taken from the node's
				// locator, so it skips the lookup.
				v.addElement(new DocObject(unvs, doc));
			}
			return v;
		}
		return null;
	}

	public void setFile(String filename) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setFile(filename);
		}
	}

	public String getFile() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getFile();
		}
		return null;
	}

	public boolean exists() {
		resolve();
		return resolved;
	}

	/**
	 * For a path without a separator, getParent returns null, and that null becomes the new
	 * handle's path.
	 */
	public DocObject getParentObject() {
		return new DocObject(unvs, getParent());
	}

	public String getDescription() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getDesc();
		}
		return null;
	}

	/**
	 * Builds a pre-resolved handle from an existing node. The node must be non-null because its
	 * locator becomes the path.
	 */
	protected DocObject(JetUUniverse unvs, JetUDocNode node) {
		this.unvs = unvs;
		this.node = node;
		this.strPath = node.getLocator();
		resolved = true;
	}

	public DocObject(JetUUniverse unvs, String docPath) {
		super();
		this.unvs = unvs;
		this.strPath = docPath;
	}

	/**
	 * Joins with exactly one separator: ("/a/", "x") and ("/a", "x") both give "/a/x".
	 */
	public DocObject(JetUUniverse unvs, String parent, String name) {
		this.unvs = unvs;
		if (parent.endsWith(pathSeparator)) {
			this.strPath = parent + name;
		} else {
			this.strPath = parent + pathSeparator + name;
		}
	}

	public DocObject(JetUUniverse unvs, DocObject parent, String name) {
		this(unvs, parent.getPath(), name);
	}

	/**
	 * Keeps the trailing separator: "/a/b/rpt" gives "/a/b/" and "/rpt" gives "/". Returns null
	 * when the path has no separator.
	 */
	public String getParent() {
		int nametagindex = strPath.lastIndexOf(pathSeparator);
		if (nametagindex < 0) {
			return null;
		} else {
			return strPath.substring(0, nametagindex + 1);
		}
	}

	public String getKeywords() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getKeywords();
		}
		return null;
	}

	public void setKeywords(String keywords) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setKeywords(keywords);
		}
	}


	public long lastRun() {
		resolve();
		if (! resolved) {
			return 0;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getLastRunTime();
		}
		return 0;
	}

	public void setLastRun(long time) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setLastRunTime(time);
		}
	}

	public String getAuthor() {
		resolve();
		if (! resolved) {
			return null;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			return reportDoc.getAuthor();
		}
		return null;
	}

	public void setAuthor(String author) {
		resolve();
		if (! resolved) {
			return;
		}
		if (node instanceof JetUReportDoc) {
			JetUReportDoc reportDoc = (JetUReportDoc) node;
			reportDoc.setAuthor(author);
		}
	}


	public boolean delete(boolean force) {
		return unvs.deleteReport(this, force);
	}

	/**
	 * Queries the universe only while unresolved. A failed lookup leaves resolved false, so every
	 * later call retries it.
	 */
	protected void resolve() {
		if (! resolved) {
			node = unvs.getDocNodeByPath(strPath);
			if (node != null) {
				resolved = true;  // resolve
			}
		}
	}
}
