/*
 * Models a stored procedure in a catalog: where it lives (qualifier, owner and name), its
 * transaction and read-only options, and children for its parameters and result columns. A
 * procedure made from a ProcInfo holds that description until InitProcedure turns it into
 * JetUProcParameter and JetUProcField children. After that, lookups, cloning and query checks work
 * on the children alone. The JetUQueriable checks resolve a field name through the universe and
 * then accept or reject the entity by its kind.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

/**
 * A stored procedure of a connection: its parameters (JetUProcParameter) and the columns of the
 * result it returns (JetUProcField).
 */
public class JetUProcedure extends JetUResourceContainer implements JetUQueriable
{
	public JetString qualifier = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString procName = new JetString(this, "ProcedureName");
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation");
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly");

	/** The driver's description, kept until InitProcedure has made the children. */
	transient ProcInfo procInfo = null;

	public JetUProcedure()
	{
		super();
		initialize();
	}

	public JetUProcedure(String resourceName, String desc, ProcInfo procInfo)
	{
		super(resourceName, desc);
		initialize();
		this.procInfo = procInfo;
		qualifier.set(procInfo.strCatalog);
		owner.set(procInfo.strSchema);
		procName.set(procInfo.strName);
	}

	protected void initialize()
	{
		// The values 0, 1, 2, 4 and 8 are those of the java.sql.Connection isolation constants,
		// and Default uses the same value that JetUJDBCConnection uses.
		transactionIsolation.add("Default", new Integer(-333221));
		transactionIsolation.add("None", new Integer(0));
		transactionIsolation.add("Read uncommitted", new Integer(1));
		transactionIsolation.add("Read committed", new Integer(2));
		transactionIsolation.add("Repeatable read", new Integer(4));
		transactionIsolation.add("Serializable", new Integer(8));
		transactionIsolation.set(new Integer(-333221));
		// Read-only has three states: Default is 0, True is 1 and False is -1, the same as on
		// JetUJDBCConnection.
		readOnly.add("Default", new Integer(0));
		readOnly.add("True", new Integer(1));
		readOnly.add("False", new Integer(-1));
		readOnly.set(new Integer(0));
	}

	public String getInstancePrefix()
	{
		return "Procedure";
	}

	public String toString()
	{
		return getResourceName();
	}

	/**
	 * Makes a parameter for each parameter and a field for each result column the ProcInfo
	 * holds; the procedure must already be in its connection.
	 */
	public void InitProcedure()
	{
		if (procInfo == null)
			return;
		Vector params = procInfo.getParameters();
		if (params != null)
		{
			for (int i = 0; i < params.size(); i++)
			{
				ProcParaInfo para = (ProcParaInfo) params.elementAt(i);
				// Each parameter is added to the procedure before InitAfterCreate runs, so the new
				// child already has its parent while it initializes.
				JetUProcParameter p = new JetUProcParameter(para.strName, getResourceName(), para);
				add(p);
				p.InitAfterCreate();
			}
		}
		Vector cols = procInfo.getColumns();
		if (cols != null)
		{
			for (int i = 0; i < cols.size(); i++)
			{
				ProcColumnInfo col = (ProcColumnInfo) cols.elementAt(i);
				// Result column names can clash with names elsewhere in the database, so they go
				// through getMappingName; parameters keep the driver's names.
				JetUProcField f = new JetUProcField(getMappingName(col.strName), getResourceName(), col);
				add(f);
				f.InitAfterCreate();
			}
		}
		// Dropping the ProcInfo makes a second call return at once, so the children are not made
		// twice.
		procInfo = null;
	}

	/**
	 * The column name when no other entity of the database has it, else the procedure name and
	 * column name joined by "_", with a number added while needed.
	 */
	String getMappingName(String colName)
	{
		// Without a database, every name is accepted. Example: in procedure GetOrders with the
		// column name ID already taken, the tries are ID, then GetOrders_ID, then GetOrders_ID1,
		// GetOrders_ID2 and so on, because count starts at 1 and grows after each failed try.
		JetUDatabase db = getDatabase();
		if (db == null)
			return colName;
		StringBuffer err = new StringBuffer();
		if (db.IsMappingNameOK(colName, err))
			return colName;
		String base = getResourceName() + "_" + colName;
		String name = base;
		int count = 1;
		while (!db.IsMappingNameOK(name, err))
			name = base + count++;
		return name;
	}

	public String getQualifier()
	{
		return qualifier.get();
	}

	public String getOwner()
	{
		return owner.get();
	}

	public String getProcedureName()
	{
		return procName.get();
	}

	public int getTransactionIsolation()
	{
		return transactionIsolation.intValue();
	}

	public int getReadOnly()
	{
		return readOnly.intValue();
	}

	/**
	 * The result columns.
	 */
	public Vector getFields()
	{
		return getExtChildren("jet.universe.JetUProcField");
	}

	public Vector getParameters()
	{
		return getExtChildren("jet.universe.JetUProcParameter");
	}

	public JetUProcParameter getParameterByResourceName(String name)
	{
		// Matches names without regard to case and returns the first match, or null when no
		// parameter has the name.
		Vector v = getParameters();
		for (int i = 0; i < v.size(); i++)
		{
			JetUProcParameter p = (JetUProcParameter) v.elementAt(i);
			if (p.getResourceName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public JetUResourceEntity getFieldByResourceName(String name)
	{
		// This is the same case-insensitive, first-match search, but over the result columns; it
		// returns null when none matches.
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
		{
			JetUProcField f = (JetUProcField) v.elementAt(i);
			if (f.getResourceName().equalsIgnoreCase(name))
				return f;
		}
		return null;
	}

	/**
	 * A copy with copies of the parameters and fields.
	 */
	public JetUProcedure cloneEntity()
	{
		JetUProcedure proc = new JetUProcedure();
		JetObject.copyProperties(proc, this);
		// Properties are copied first, then each child is added to the copy as its deepDup.
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			JetObject o = (JetObject) v.elementAt(i);
			proc.add(o.deepDup());
		}
		return proc;
	}

	public JetObject add(JetObject obj, int index)
	{
		// Returns the object it was given, not what the inherited add returns.
		super.add(obj, index);
		return obj;
	}

	public int getMaxRows()
	{
		return 0;
	}

	public int getMaxDuration()
	{
		return 0;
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
		// The field is looked up by schema prefix, this procedure's resource name and the field
		// name; the overloads without a prefix pass an empty string.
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
	 * belongs to this procedure.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String schemaPrefix)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		if (entity instanceof JetUParameter)
			return true;
		if (entity instanceof JetUFormula)
			return isFormulaValidToQuery((JetUFormula) entity, universe, schemaPrefix);
		if (entity instanceof JetUProcField)
			return ((JetUProcField) entity).getProcedure() == this;
		// Any other kind of entity fails.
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
		// Database field references are checked before formula field references, and the first one
		// that fails makes the result false; a formula with no references passes. A referenced
		// formula is checked again through isFieldValidToQuery, so the check follows nested
		// formulas.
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
				// A missing reference is reported with the formula's resource name and the field
				// name, instead of as the plain CannotFindEntity.
				throw new CannotFindFrmlRefFld(formula.getResourceName(), fieldName);
			}
		}
		return true;
	}
}
