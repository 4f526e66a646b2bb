/*
 * Holds one link target, either a URL or a named sub-report with column links, in a SubReportLinks
 * value and converts it to and from a prefixed string. toString writes "1:" plus the URL, or "0:"
 * or "2:" (filtered) plus the report name, a ";" and each link in LinkPar form; set(String) and
 * setByteArray reverse this through setAsString. getValue and getEditor hand out fresh
 * SubReportLinks objects with a cloned links Vector, so adding or removing links on them leaves
 * the stored list untouched.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColumnable;
import jet.controls.JetCustomerProperty;
import jet.controls.JetObject;
import jet.util.DbValueComparer;
import jet.util.LinkPar;

public class JetLink
	extends JetCustomerProperty
	implements JetColumnable
{
	/**
	 * All three prefixes are two characters long; set(String) strips either report prefix with
	 * RPTPREFIX.length(), relying on that shared length.
	 */
	public static final String RPTPREFIX = "0:";
	public static final String URLPREFIX = "1:";
	public static final String FLTPREFIX = "2:"; //filtered sub report

	public Object getObject()
	{
		return getValue();
	}

	public void set(SubReportLinks link)
	{
		value = link;
	}
	
	public void set(String s)
	{
		Object oldValue = value;
		SubReportLinks newValue = (SubReportLinks) value;
		if (s.startsWith(URLPREFIX))
		{
			newValue.urlValue = s.substring(URLPREFIX.length());
			newValue.rptName = null;
		}
		else
		{
			// Text with no prefix at all is read in report-name form and keeps the previous
			// isFiltered flag.
			if(s.startsWith(RPTPREFIX) ||
				s.startsWith(FLTPREFIX))
			{
				// Example: "2:Orders;" sets isFiltered true, is cut to "Orders;" and yields
				// rptName "Orders" with an empty links list.
				newValue.isFiltered = s.startsWith(FLTPREFIX);
				s = s.substring(RPTPREFIX.length());
			}
			newValue.urlValue = null;
			newValue.rptName = setAsString(s, newValue.links)[0];
		}
		isnull = false;
		value = newValue;
		propertyChanged(new PropertyChangeEvent(this, getName(), oldValue, newValue));
		propertyChanged();
	}

	public Object getValue()
	{
		SubReportLinks obj = new SubReportLinks();
		SubReportLinks v = (SubReportLinks) value;
		obj.rptName = v.rptName;
		obj.owner = this;
		obj.links = (Vector) v.links.clone();
		obj.urlValue = v.urlValue;
		obj.isFiltered = v.isFiltered;
		return obj;
	}

	public boolean isFiltered()
	{
		return ((SubReportLinks)value).isFiltered;
	}
	
	public String toString()
	{
		SubReportLinks linkObj = (SubReportLinks) value;

		if (linkObj.urlValue != null)
		{
			return URLPREFIX + linkObj.urlValue;
		}
		if (linkObj.rptName != null)
		{
			return (linkObj.isFiltered ? FLTPREFIX : RPTPREFIX) + getString(linkObj.rptName, linkObj.links);
		}
		return "";
	}

	public JetLink()
	{
		super();
		value = new SubReportLinks();
		((SubReportLinks) value).owner = this;
	}

	public JetLink(JetObject owner, String name)
	{
		super(owner, name);
		value = new SubReportLinks();
		((SubReportLinks) value).owner = this;
	}

	/**
	 * Example: report "Orders" with two links gives "Orders;" followed by both LinkPar strings. A
	 * null report name drops the name part, and each operator name is turned into an operator code
	 * for LinkPar.
	 */
	public static final String getString(String rpt, Vector links)
	{
		String s = (rpt == null) ? "" : rpt + ";";

		for (int i = 0, sz = links.size(); i < sz; i++)
		{
			JetRptSubLink sl = (JetRptSubLink) links.elementAt(i);
			LinkPar lp = new LinkPar(sl.mainColumn.get(), sl.subColumn.get(), DbValueComparer.getOperatorForName(sl.operator.get()));
			s += lp.toString();
		}
		return s;
	}

	public String getColumnName()
	{
		String urlValue = ((SubReportLinks)value).urlValue;
		//pass in by "url:<colid>defaultvalue<colid>"
    	if (urlValue == null || urlValue.length()==0)
		{
			return "";
		}
		// Example: "<3>x<NAME>" reads column id 3, keeps "x<NAME>" and returns "NAME"; an id of -1
		// returns "" instead.
		Integer colId = new Integer(urlValue.substring(urlValue.indexOf("<") + 1, urlValue.indexOf(">")));
		if(colId.intValue() == -1)
			return "";//default param
    	urlValue = urlValue.substring(urlValue.indexOf(">") + 1);
		return urlValue.substring(urlValue.indexOf("<") + 1, urlValue.indexOf(">"));
    }


	public boolean linkReport()
	{
		if (((SubReportLinks)value).rptName == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Both directions use the platform default charset, so bytes written here read back through
	 * setByteArray on the same platform.
	 */
	public byte[] toByteArray()
	{
		return this.toString().getBytes();
	}

	public void setByteArray(byte[] buf)
	{
		set(new String(buf));
	}

	public boolean isEmpty()
	{
		SubReportLinks slinks = (SubReportLinks) value;
		if (slinks.rptName == null && slinks.urlValue == null)
		{
			return true;
		}
		return false;
	}

	public static final String[] setAsString(String s, Vector links)
	{
		// The first ";"-separated token is the report name. Every later token is read up to "}"
		// because nextToken("}") switches the delimiter, and each is parsed into a LinkPar and
		// rebuilt as a JetRptSubLink. links is cleared first, so it ends up holding only the
		// parsed entries. An empty string leaves flds[0] null.
		StringTokenizer t = new StringTokenizer(s, ";");
		String[] flds = new String[1];
		links.removeAllElements();
		if(t.hasMoreElements())
			flds[0] = t.nextToken();

		while (t.hasMoreElements())
		{
			String temp = t.nextToken("}");
			// newer JVMs keep the previous delimiter at the start of the token
			if(temp.charAt(0) == ';')
			{
				String ver = System.getProperty("java.version");
				if(Float.parseFloat(ver.substring(0, Math.min(3, ver.length()))) >= 1.3f)
					temp = temp.substring(1);
			}
			LinkPar lp = new LinkPar(temp);
			JetRptSubLink l = new JetRptSubLink();
			l.mainColumn.set(lp.left);
			l.subColumn.set(lp.right);
			l.operator.set(DbValueComparer.strOper[lp.oper]);
			links.addElement(l);
		}
		return flds;
	}

	public SubReportLinks getLink()
	{
		return (SubReportLinks) value;
	}

	public PropertyEditor getEditor()
	{
		try
		{
			// The editor class is loaded by name; any failure is printed and null is returned, so
			// callers must cope with a missing editor.
			PropertyEditor ed = (PropertyEditor)Class.forName("jet.report.ide.dialog.LinkPanel").newInstance();
			SubReportLinks obj = new SubReportLinks();
			SubReportLinks v = (SubReportLinks) value;
			obj.rptName = v.rptName;
			obj.owner = this;
			obj.links = (Vector) v.links.clone();
			obj.urlValue = v.urlValue;
			obj.isFiltered = v.isFiltered;
			ed.setValue(obj);
			return ed;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public String getReportName()
	{	
		return ((SubReportLinks)value).rptName;
	}
}
