/*
 * Binds a report field to a named column of its report data source and answers questions about
 * that column by looking it up in the data source's universe. It reports whether the column is a
 * summary or a formula, its summary function, its group-by field and its summarized field name.
 * afterInit fills the dataSource reference that all those lookups read, and it defaults the anchor
 * flag from the summary function. Object type 258, set in the constructor, is what section code
 * tests to recognise these fields.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

public class JetRptDBField extends JetRptField
{
	public JetRptDataSourceProperty	dataSource = new JetRptDataSourceProperty(this, "DataSource");

	public JetString	valueDelimiter = new JetString(this, "ValueDelimiter", " LF");
	public JetColumnName	columnName = new JetColumnName(this, "ColumnName");
	public JetBoolean	suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
	public JetString	displayNull = new JetString(this, "DisplayNull");
	
	public JetString	attLabel = new JetString(this, "attLabel");
	public JetBoolean	isModifyWidth = new JetBoolean(this, "__isModifyWidth", false);
	public JetString	qualifyName = new JetString(this, "QualifyName");

	public JetReference title = new JetReference(this, "Title");
	public JetReference bind = new JetReference(this, "Bind");
	public JetReference next = new JetReference(this, "Next");
	public JetReference prev = new JetReference(this, "Prev");

	/**
	 * Cache for checkIsSummary; null means the value has not been computed yet.
	 */
	Boolean isSummary = null;
	boolean saved=true;
	
	public JetBoolean cacheValue = new JetBoolean(this, "CacheValue", true);
	public JetBoolean drillToDetail = new JetBoolean(this, "DrillToDetail", true);
	
	private boolean drillAdded = false;
	
	/**
	 * Anchor is only defaulted when unset: true for a summary column that has a function, false
	 * otherwise.
	 */
	public void afterInit()
	{
		JetRptDataSource ds = getRptDataSource();
		dataSource.setObject(ds);
		qualifyName.set(getQualifyName());

		if(anchor.isNull())
		{
			String fn = getFunction();
			if(fn != null)
				anchor.set(true);
			else
				anchor.set(false);
		}
	}
	
	/**
	 * Marks the label, width-change and suppress flags as transient. Guarantees the DB field style
	 * is in the style list, placing it first when it is missing.
	 */
	public JetRptDBField()
	{
		setObjectType(258);
		addPropertyToGroup("SuppressedIfNull","Others");

		//空时显示
		addPropertyToGroup("DisplayNull","Others");
		displayNull.set("");

		//字段名称
		addPropertyToGroup("ColumnName","Others");
		columnName.setEditorType(JetProperty.DBCOL_EDITOR);
		columnName.setEditFlag(2);
		columnName.setCanChangeByOthers(false);

		attLabel.setTransient(true);

		isModifyWidth.setTransient(true);

		//当为空就不打印时
		suppressedIfNull.setTransient(true);

		addPropertyToGroup("ValueDelimiter","Others");
	
		addPropertyToGroup("CacheValue","Others");
		cacheValue.setCanChangeByOthers(false);

		style.setDefault(JRObjectTemplate.DBFIELD_STL);
		if(style.getList() == null)
		{
			Vector vStl = new Vector();
			vStl.add(JRObjectTemplate.DBFIELD_STL);
			style.setList(vStl);
		}
		else if(!style.getList().contains(JRObjectTemplate.DBFIELD_STL))
			style.getList().insertElementAt(JRObjectTemplate.DBFIELD_STL,0);
	}
	
	public void setSaved(boolean saved)
	{
		this.saved = saved;
	}

	/**
	 * Resolves the column with getResourceByName using the source name, query name and column
	 * name. A column not found in the universe counts as not a formula.
	 */
	public boolean beFormula()
	{
		String colName = columnName.get();
		JetRptDataSource jSource = dataSource.get();
		JetUUniverse universe = jSource.getUniverse();
		JetUResourceEntity e = universe.getResourceByName(jSource.sourceName.get(), jSource.uQueryName.get(), colName);
		boolean isFormula = false;
		if(e != null)
		{
			isFormula = (e instanceof JetUFormula);
		}
		return isFormula;
	}

	public String getInstancePrefix()
	{
		return getDspFldName();
	}

	/**
	 * Unlike beFormula, this resolves the column with getMaterialByName on the source name alone.
	 * It returns null when there is no universe or the column is not a summary.
	 */
	public String getGroupByFld()
	{
		JetRptDataSource rds = dataSource.get();
		JetUUniverse universe = rds.getUniverse();
		String groupByFld = null;
		if(universe != null)
		{
			String s = columnName.get();
			JetUResourceEntity e = universe.getMaterialByName(rds.sourceName.get(), s);
			if(e != null && e instanceof JetUSummary)
				groupByFld = ((JetUSummary)e).groupbyFld.get();
		}
		return groupByFld;
	}

	protected boolean addToDatasource()
	{
		return true;
	}

	public String getFldName()
	{
		return columnName.get();
	}
	
	public void setDrillToDetail(boolean flag)
	{
		drillToDetail.set(flag);
	}
	
	public boolean getDrillToDetail()
	{
		return drillToDetail.get();
	}
	
	/**
	 * Reads the group-by list from the data source's formula of the same name; null when there is
	 * no data source or no such formula.
	 */
	public Vector getGroupByVector()
	{
		JetRptDataSource rds = dataSource.get();
		Vector groupByVector = null;
		if(rds != null)
		{
			JetRptFormula field = rds.getFormula(columnName.get());
			if(field != null)
			{
				groupByVector = field.getGroupByVector();
			}
		}
		return groupByVector;
	}

	/**
	 * Summary columns and unknown columns give false, formula columns defer to the formula's own
	 * canSummary, and any other resolved entity gives true. As a side effect, the first time a
	 * summary column is seen the DrillToDetail property is exposed in the Others group. drillAdded
	 * keeps that from being added again.
	 */
	public boolean canSummary()
	{
		String colName = columnName.get();
		JetRptDataSource jSource = dataSource.get();
		JetUUniverse universe = jSource.getUniverse();
		JetUResourceEntity e = universe.getResourceByName(jSource.sourceName.get(), jSource.uQueryName.get(), colName);
		boolean can = false;
		if(e != null)
		{
			if(e instanceof JetUSummary)
				can = false;
			else if(e instanceof JetUFormula)
			{
				JetUFormula formula = (JetUFormula)e;
				if(formula.canSummary())
					can = true;
				else
					can = false;
			}
			else
				can = true;
		}
		if(e instanceof JetUSummary && !drillAdded)
		{
			addPropertyToGroup("DrillToDetail","Others");
			drillAdded = true;
		}
		return can;
	}

	public String getPrefix()
	{
		return JResource.getLabel("DBField");
	}
	
	/**
	 * Falls back to the literal DBField when the column has no display name, so the instance
	 * prefix is never empty.
	 */
	protected String getDspFldName()
	{
		String fldName = null;
		String dspName = columnName.getDispName();
		if(dspName == null || dspName.length() == 0)
			fldName = "DBField";
		else
			fldName = dspName;
		return fldName;
	}
	
	/**
	 * Walks up the parent chain to the nearest section. A field that is not inside any section
	 * throws Error rather than returning null.
	 */
	public JetRptSection getTheParentSection()
	{
		JetContainable p = getParent();
		while(p != null && !(p instanceof JetRptSection))
			p = ((JetObject)p).getParent();
		if(p == null)
			throw new Error("Error parent! the object is "+this);
		return (JetRptSection)p;
	}

	public String getFunction()
	{
		JetRptDataSource rds = dataSource.get();
		JetUUniverse universe = rds.getUniverse();
		String func = null;
		if(universe != null)
		{
			String s = columnName.get();
			JetUResourceEntity e = universe.getMaterialByName(rds.sourceName.get(), s);
			if(e != null && e instanceof JetUSummary)
				func = ((JetUSummary)e).function.get();
		}
		return func;
	}

	public boolean canSaved()
	{
		return saved;
	}

	public boolean beSummary()
	{
		String colName = columnName.get();
		JetRptDataSource jSource = dataSource.get();
		JetUUniverse universe = jSource.getUniverse();
		JetUResourceEntity e = universe.getResourceByName(jSource.sourceName.get(), jSource.uQueryName.get(), colName);
		boolean isSummary = false;
		if(e != null)
		{
			isSummary = (e instanceof JetUSummary);
		}
		return isSummary;
	}
	
	/**
	 * Computed once from the data source formula's isSumFormula and then cached in isSummary.
	 * Nothing in this class clears that cache, so later changes to the column or source are not
	 * reflected. This differs from beSummary, which checks the universe entity type instead.
	 */
	public boolean checkIsSummary()
	{
		if(isSummary == null)
		{
			boolean sm = false;
			JetRptDataSource rds = dataSource.get();
			if(rds != null)
			{
				JetRptFormula field = rds.getFormula(columnName.get());
				if(field != null)
				{
					sm = field.isSumFormula();
				}
			}
			isSummary = new Boolean(sm);
		}
		return isSummary.booleanValue();
	}
	
	public String getSumFldName()
	{
		JetRptDataSource rds = dataSource.get();
		JetUUniverse universe = rds.getUniverse();
		String sumName = null;
		if(universe != null)
		{
			String s = columnName.get();
			JetUResourceEntity e = universe.getMaterialByName(rds.sourceName.get(), s);
			if(e != null && e instanceof JetUSummary)
				sumName = ((JetUSummary)e).fldName.get();
		}
		return sumName;
	}
}
