package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.xml.model.ElementNode;

/**
 * A table of a hierarchical (XML) data source: one element level with its columns (JetUHDSField)
 * and its sub tables. Its full name is the element path, such as "root.order.item". The top table
 * is the JetUHierDataSource, the queriable a report runs.
 */
public class JetUHDSTable extends JetUResourceContainer implements JetUQueriable
{
	public JetString fullName = new JetString(this, "FullName");
	public JetBoolean attrib = new JetBoolean(this, "Attribute", false);
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");

	public JetUHDSTable()
	{
		super();
	}

	/**
	 * A table for the element: named after it, with its path as full name.
	 */
	public JetUHDSTable(ElementNode xml)
	{
		super(xml.getName(), "");
		fullName.set(xml.getFullPath());
	}

	public JetUHDSTable(String resourceName, String desc, String fullName)
	{
		super(resourceName, desc);
		this.fullName.set(fullName);
	}

	public String getInstancePrefix()
	{
		return "HDSTable";
	}

	public String toString()
	{
		return getResourceName();
	}

	public String getFullName()
	{
		return fullName.get();
	}

	public void setFullName(String s)
	{
		fullName.set(s);
	}

	public boolean isAttrib()
	{
		return attrib.get();
	}

	public void setAttrib(boolean b)
	{
		attrib.set(b);
	}

	/**
	 * Adds the column and registers it in the mapping table.
	 */
	public void addColumn(JetUHDSField field)
	{
		add(field);
		field.InitAfterCreate();
	}

	/**
	 * A mapping name for a column of table that no other entity of the database has: the field
	 * name, else the table name and field name joined by "_", else that with a number added.
	 */
	public String getMappingName(String fldName, JetUHDSTable table)
	{
		JetUDatabase db = getDatabase();
		if (db == null)
			return fldName;
		StringBuffer err = new StringBuffer();
		if (db.IsMappingNameOK(fldName, err))
			return fldName;
		String base = table.getResourceName() + "_" + fldName;
		String name = base;
		int count = 1;
		while (!db.IsMappingNameOK(name, err))
			name = base + count++;
		return name;
	}

	/**
	 * The sub tables directly below this table.
	 */
	public Vector getTables()
	{
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUHDSTable)
				v.addElement(children.elementAt(i));
		return v;
	}

	/**
	 * The columns of this table and of all tables below it.
	 */
	public Vector getFields()
	{
		Vector v = new Vector();
		collectFields(this, v);
		return v;
	}

	private static void collectFields(JetUHDSTable table, Vector v)
	{
		for (int i = 0; i < table.children.size(); i++)
		{
			Object o = table.children.elementAt(i);
			if (o instanceof JetUHDSField)
				v.addElement(o);
			else if (o instanceof JetUHDSTable)
				collectFields((JetUHDSTable) o, v);
		}
	}

	public JetUResourceEntity getFieldByResourceName(String resourceName)
	{
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
		{
			JetUHDSField f = (JetUHDSField) v.elementAt(i);
			if (f.getResourceName().equalsIgnoreCase(resourceName))
				return f;
		}
		return null;
	}

	/**
	 * The column below this table whose full name (element path) is pathString.
	 */
	public JetUHDSField getFieldByPathString(String pathString)
	{
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
		{
			JetUHDSField f = (JetUHDSField) v.elementAt(i);
			if (pathString.equals(f.getFullName()))
				return f;
		}
		return null;
	}

	/**
	 * This table or the table below it whose full name is name.
	 */
	public JetUHDSTable findTablebyName(String name)
	{
		if (name == null)
			return null;
		if (name.equals(getFullName()))
			return this;
		for (int i = 0; i < children.size(); i++)
		{
			Object o = children.elementAt(i);
			if (o instanceof JetUHDSTable)
			{
				JetUHDSTable t = ((JetUHDSTable) o).findTablebyName(name);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	public JetObject add(JetObject obj, int index)
	{
		super.add(obj, index);
		return obj;
	}

	public int getMaxRows()
	{
		return maxRows.get();
	}

	public void setMaxRows(int i)
	{
		maxRows.set(i);
	}

	public int getMaxDuration()
	{
		return maxDuration.get();
	}

	public void setMaxDuration(int i)
	{
		maxDuration.set(i);
	}

	/**
	 * Adds copies of the sub tables and columns of this table to target; where formulas are not
	 * copied.
	 */
	public void cloneChildren(JetUHDSTable target)
	{
		for (int i = 0; i < children.size(); i++)
		{
			Object o = children.elementAt(i);
			if (o instanceof JetUHDSTable || o instanceof JetUHDSField)
				target.add(((JetObject) o).deepDup());
		}
	}

	// Implement JetUQueriable

	public boolean isFieldValidToQuery(JetUUniverse universe, String fieldName)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		return isFieldValidToQuery(universe, fieldName, "");
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String fieldName, String schemaPrefix)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		JetUResourceEntity entity = universe.getResourceByName(schemaPrefix, getResourceName(), fieldName);
		if (entity == null)
			throw new CannotFindEntity(fieldName);
		return isFieldValidToQuery(universe, entity, schemaPrefix);
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		return isFieldValidToQuery(universe, entity, "");
	}

	/**
	 * Parameters always pass, formulas when all they refer to passes, and a column only when it
	 * belongs to this data source.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String schemaPrefix)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		if (entity instanceof JetUParameter)
			return true;
		if (entity instanceof JetUFormula)
			return isFormulaValidToQuery((JetUFormula) entity, universe, schemaPrefix);
		if (entity instanceof JetUHDSField)
			return ((JetUHDSField) entity).getHDS() == this;
		return false;
	}

	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		return isFormulaValidToQuery(formula, universe, "");
	}

	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe, String schemaPrefix)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld
	{
		Vector names = new Vector();
		if (formula.getRefDbFld() != null)
			names.addAll(formula.getRefDbFld());
		if (formula.getRefFormuFld() != null)
			names.addAll(formula.getRefFormuFld());
		for (int i = 0; i < names.size(); i++)
		{
			String fieldName = (String) names.elementAt(i);
			try
			{
				if (!isFieldValidToQuery(universe, fieldName, schemaPrefix))
					return false;
			}
			catch (CannotFindEntity e)
			{
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fieldName);
			}
		}
		return true;
	}
}
