/*
 * Describes a report file in a catalog's document tree, with text properties for its name, file,
 * type, query, author, keywords and layout settings. Times are kept as strings of milliseconds:
 * the long getters parse them, and the setters write them back with String.valueOf. A value that
 * does not parse counts as 0 and is shown as an empty string. The report's place in the tree comes
 * from its parent folder, which builds the locator and takes the report out on delete.
 */
package jet.universe;

import java.text.SimpleDateFormat;
import java.util.Date;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * A report in the document tree of a catalog: its file, type, query, author and keywords, and
 * when it was last modified, printed and run (milliseconds, 0 for never).
 */
public class JetUReportDoc extends JetUTreeNode implements JetUDocNode
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	public JetString file = new JetString(this, "File");
	public JetString type = new JetString(this, "Type");
	public JetString queryName = new JetString(this, "QueryName");
	public JetString author = new JetString(this, "Author");
	public JetString keywords = new JetString(this, "Keywords");
	public JetString geometry = new JetString(this, "Geometry");
	public JetString styleGroup = new JetString(this, "StyleGroup");
	public JetString styleSheet = new JetString(this, "StyleSheet");
	public JetString showTablePostFix = new JetString(this, "ShowTablePostFix");
	public JetString totalPage = new JetString(this, "TotalPage", "0");
	public JetString currentPage = new JetString(this, "CurrentPage", "0");
	public JetString createTime = new JetString(this, "CreateTime", "0");
	public JetString lastModifiedTime = new JetString(this, "LastModifiedTime", "0");
	public JetString lastPrintTime = new JetString(this, "LastPrintTime", "0");
	public JetString lastRunTime = new JetString(this, "LastRunTime", "0");
	/**
	 * Created on the first call to getObjectInfo and then cached; it is transient, so it is not
	 * kept when the object is serialized.
	 */
	transient ObjectInfo objInfo = null;

	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public JetUReportDoc()
	{
		super();
	}

	public JetUReportDoc(String name, String desc)
	{
		super();
		setName(name);
		setDesc(desc);
	}

	public String getInstancePrefix()
	{
		return "ReportDoc";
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

	public String getFile()
	{
		return file.get();
	}

	public void setFile(String value)
	{
		file.set(value);
	}

	public String getType()
	{
		return type.get();
	}

	public void setType(String value)
	{
		type.set(value);
	}

	public String getQueryName()
	{
		return queryName.get();
	}

	public void setQueryName(String value)
	{
		queryName.set(value);
	}

	public String getAuthor()
	{
		return author.get();
	}

	public void setAuthor(String value)
	{
		author.set(value);
	}

	public String getKeywords()
	{
		return keywords.get();
	}

	public void setKeywords(String value)
	{
		keywords.set(value);
	}

	private static long toLong(JetString s)
	{
		try
		{
			// Long.parseLong throws on null or on text that is not a number, so such a value reads
			// as 0 instead of failing.
			return Long.parseLong(s.get());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * "" for 0, else the time as yyyy-MM-dd HH:mm:ss.
	 */
	private static String toTimeString(long t)
	{
		if (t == 0)
			return "";
		// A new formatter is made on each call and uses the default time zone and locale.
		return new SimpleDateFormat(TIME_FORMAT).format(new Date(t));
	}

	public long getLastModifiedTime()
	{
		return toLong(lastModifiedTime);
	}

	public void setLastModifiedTime(long t)
	{
		// Example: setLastModifiedTime(0) stores "0", which getLastModifiedTimeString shows as an
		// empty string.
		lastModifiedTime.set(String.valueOf(t));
	}

	public String getLastModifiedTimeString()
	{
		return toTimeString(getLastModifiedTime());
	}

	public long getLastPrintTime()
	{
		return toLong(lastPrintTime);
	}

	public void setLastPrintTime(long t)
	{
		lastPrintTime.set(String.valueOf(t));
	}

	public String getLastPrintTimeString()
	{
		return toTimeString(getLastPrintTime());
	}

	public long getLastRunTime()
	{
		return toLong(lastRunTime);
	}

	public void setLastRunTime(long t)
	{
		lastRunTime.set(String.valueOf(t));
	}

	public String getLastRunTimeString()
	{
		return toTimeString(getLastRunTime());
	}

	public String getLocator()
	{
		Object p = getParent();
		// Example: a report named Sales gives /Sales under a folder whose locator is /, gives
		// /Finance/Sales under /Finance, and gives /Sales when the parent is not a folder.
		if (!(p instanceof JetUDocFolder))
			return "/" + getName();
		String path = ((JetUDocFolder) p).getLocator();
		if (path.equals("/"))
			return path + getName();
		return path + "/" + getName();
	}

	public boolean isMatch(String pattern, boolean matchCase)
	{
		// Only the name is matched against the wildcard pattern; the description and keywords are
		// not searched.
		return WildcardMatcher.matchWildcard(getName(), pattern, matchCase);
	}

	public boolean containsReports()
	{
		return true;
	}

	/**
	 * Takes the document out of its folder.
	 */
	public boolean delete(boolean recursively)
	{
		Object p = getParent();
		// Returns false and changes nothing when the parent is not a JetUDocFolder.
		if (!(p instanceof JetUDocFolder))
			return false;
		((JetUDocFolder) p).remove(this);
		return true;
	}

	public ObjectInfo getObjectInfo()
	{
		if (objInfo == null)
			objInfo = new ObjectInfo(this, null);
		return objInfo;
	}
}
