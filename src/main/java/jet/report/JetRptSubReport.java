/*
 * Describes an embedded subreport. It keeps the referenced report's name, the data-source settings
 * that other objects cannot change, the paging limits and the flags. setData attaches the link and
 * return-value children. afterInit and getInstancePrefix both reduce the report path to a bare
 * file name.
 */
package jet.report;

import java.io.File;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;

/**
 * define subquery's data
 */
public class JetRptSubReport extends JetRptDataContainer
{
	/* ParamListAuto */
	public JetBoolean paramListAuto = new JetBoolean(this, "ParamListAuto", true);

	public JetString security = new JetString(this, "SRSecurity");

	public JetString sourceName = new JetString(this, "SRSourceName");

	public JetString queryName = new JetString(this, "SRQueryName");

	/** reference report name */
	public JetString report = new JetString(this, "Report");

	/** suppress flag */
	public JetBoolean suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
	
	/** combine subquery and mainquery to one request flag */
	public JetBoolean embedded = new JetBoolean(this, "Embedded", false);
	
	/** group fields available info, (String GroupName, Vector GroupFieldNames) */
	public JetVector vAvlGroupFields = new JetVector(this, "AvlGroupFields");
	
	/** if use set value manual infomation */
	public JetString importParamValues = new JetURLCommand(this, "ImportParamValues");

	public JetBoolean cache = new JetBoolean(this, "Cache", false);
	
	/**
	 * Both paging limits default to -1.
	 */
	public JetNumber recordsPerPage = new JetNumber(this, "RecPerPage", -1);
	
	public JetNumber maxPageNumber = new JetNumber(this, "MaxPageNum", -1);
	
	public void afterInit()
	{
		super.afterInit();
		// java.io.File.getName strips any directory part, so "dir/sub.cls" becomes "sub.cls".
		File f = new File(report.get());
		report.set(f.getName());
	}
	public JetRptSubReport() {
		report.setEditFlag(1);
		width.setUnitValue(JRObjectTemplate.convertSize(600));
		height.setUnitValue(JRObjectTemplate.convertSize(80));
		setObjectType(33);

		// These three source properties are locked. They cannot be edited or changed by other
		// objects.
		queryName.setCanChangeByOthers(false);
		queryName.setEditFlag(0);
		sourceName.setCanChangeByOthers(false);
		sourceName.setEditFlag(0);
		security.setCanChangeByOthers(false);
		security.setEditFlag(0);
		
        removePropertyFromGroup("Others", "ChildStyle");
        addPropertyToGroup("SuppressEmpty","Others");
		addPropertyToGroup("Embedded", "Others");
		addPropertyToGroup("Cache", "Others");
		addPropertyToGroup("RecPerPage", "Others");
		addPropertyToGroup("MaxPageNum", "Others");
        // Makes the suppressed property non-transient.
        suppressed.setTransient(false);
        addPropertyToGroup("SRSourceName","Others");
        addPropertyToGroup("SRQueryName","Others");
        addPropertyToGroup("SRSecurity","Others");

        anchor.set(true);
		style.setDefault(JRObjectTemplate.SUBREPORT_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.SUBREPORT_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.SUBREPORT_STL))
			style.getList().insertElementAt(JRObjectTemplate.SUBREPORT_STL, 0);
	}
	/**
	 * construct a subreport
	 * @param source  : referenced report name
	 * @param vFrom   : sub links
	 * @param vTo     : sub links
	 * @param vReturn : return values
	 */
	public JetRptSubReport(String source, Vector vFrom, Vector vTo, Vector vReturn)
	{
		this();
		setData(source, vFrom, vTo, vReturn);
		// this() has already added the style, so the contains check prevents a second copy.
		style.setDefault(JRObjectTemplate.SUBREPORT_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.SUBREPORT_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.SUBREPORT_STL))
			style.getList().insertElementAt(JRObjectTemplate.SUBREPORT_STL, 0);
	}
	/**
	 *   get this object's instance name prefix
	 */
	public String getInstancePrefix()
	{
		String prefix = "";
		String repName = report.get();
		// Cuts the report name after the last platform separator before Env.getFileName is
		// applied. When that gives null or an empty string, "Subreport" is used.
		int index = repName.lastIndexOf(File.separator);
		if (index > -1)
			repName = repName.substring(index+1);
		prefix = Env.getFileName(repName, Env.REPORT);
		if (prefix == null || prefix.length() == 0)
			prefix = "Subreport";
		return prefix;
	}
	public Vector getAvlGroupFields()
	{  
		return vAvlGroupFields.get();
	}
	public void setData(String source, Vector vFrom, Vector vTo, Vector vReturn)
	{
		report.set(source);
		int i;
		// Children are added in this order: from-links, then to-links, then return values. A null
		// vector is skipped, and an element of the wrong type raises ClassCastException.
		if(vFrom != null)
			for(i=0; i<vFrom.size(); i++)
			{
				add((JetRptSubLink)vFrom.elementAt(i));
			}

		if(vTo != null)
			for(i=0; i<vTo.size(); i++)
			{
				add((JetRptSubLink)vTo.elementAt(i));
			}
		if(vReturn != null)
			for(i=0; i<vReturn.size(); i++)
			{
				add((JetRptSubReturnValue)vReturn.elementAt(i));
			}
	}
	public void setAvlGroupFields(Vector vNames)
	{
		// A null argument is replaced by an empty vector with an initial capacity of 3.
		vAvlGroupFields.set(vNames == null? new Vector(3):vNames);
	}

	public void setParamListAuto(boolean bVal)
	{
		this.paramListAuto.set(bVal);
	}
	public String getPrefix()
	{
		return JResource.getLabel("Subreport");
	}
	public void setImportParamValues(String iv)
	{
		this.importParamValues.set(iv);
	}
}
