/*
 * Configures a report field bound to a parameter. The constructor files the Parameter,
 * SuppressedIfNull and DisplayNull properties under Others, selects the parameter-column editor
 * and sets the template style. The field's instance name comes from the parameter's display name.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.controls.JetString;

/**
 * <code>JetRptParameterField</code> describes a field that shows the value
 * of a parameter.
 */
public class JetRptParameterField extends JetRptField
{
	public JetRptDataSourceProperty dataSource = new JetRptDataSourceProperty(this, "DataSource");
	public JetBoolean suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
	public JetColumnName param = new JetColumnName(this, "Parameter");
	public JetString displayNull = new JetString(this, "DisplayNull");

	/**
	 * Constructor
	 */
	public JetRptParameterField()
	{
		super();
		this.setObjectType(261);

		addPropertyToGroup("Parameter", "Others");
		addPropertyToGroup("SuppressedIfNull", "Others");
		// SuppressedIfNull and DataSource are marked transient, while Parameter and DisplayNull
		// are not.
		suppressedIfNull.setTransient(true);
		param.setEditorType(JetProperty.PARAMCOL_EDITOR);
		param.setEditFlag(2);

		addPropertyToGroup("DisplayNull", "Others");
		// Starts DisplayNull as an empty string rather than leaving it unset.
		displayNull.set("");
		dataSource.setTransient( true );

		style.setDefault( JRObjectTemplate.PARAMETERFIELD_STL );

		if( style.getList() == null )
		{
			Vector vLst = new Vector();
			vLst.add(JRObjectTemplate.PARAMETERFIELD_STL);
			style.setList(vLst);
		}
		else
		{
			if( !style.getList().contains( JRObjectTemplate.PARAMETERFIELD_STL ) )
				style.getList().insertElementAt( JRObjectTemplate.PARAMETERFIELD_STL, 0 ); //Add the default style
		}
	}

	/**
	 * Use the parameter's display name as prefix, or a default one.
	 * 
	 * @return java.lang.String
	 */
	public String getInstancePrefix()
	{
		String strDspFldName = getDspFldName();

		// When the display name is null or empty, the generic ParameterField prefix is used
		// instead; for example, a display name of Year yields the prefix Year.
		if (strDspFldName == null || strDspFldName.length() == 0)
		{
			strDspFldName = "ParameterField";
		}
		return strDspFldName;
	}

	public String getPrefix()
	{
		return JResource.getLabel("ParameterField");
	}

	/* Display name of the referenced parameter. */
	public String getDspFldName()
	{
		return param.getDispName();
	}
}
