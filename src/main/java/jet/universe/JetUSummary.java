/*
 * Summary formula resource whose expression text is rebuilt from four parts: a function, a field
 * name, an optional group-by field and an optional special function. The setters and the full
 * constructors update a part and then call BuildExpression, and createRptFormula hands the same
 * parts to a JetRptSummary.
 */
package jet.universe;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;

public class JetUSummary extends JetUFormula
{
    public JetString function;
    public JetString fldName;
    public JetString groupbyFld;
	public JetString specFunc;

	public void setFieldName( String name )
	{
		fldName.set(name) ;
		BuildExpression() ;
	}

    /**
     * Joins the parts as function(@"field"[,"group"][,"special"]), leaving out a null or empty
     * optional part. For example, function Sum, field Amount, group Region and no special function
     * give Sum(@"Amount","Region").
     */
    protected void BuildExpression()
    {
        setExpression(function.get() + "(@\"" + fldName.get() + "\"" + (groupbyFld.get() == null || groupbyFld.get().equals("") ? "" : ("," + "\"" + groupbyFld.get() + "\"")) + (specFunc.get() == null || specFunc.get().equals("") ? "" : ("," + "\"" + specFunc.get() + "\"")) + ")");
    }

    public JetUSummary()
    {
    }

    public JetUSummary(String name, String description, String function, String fname, String groupbyFld)
    {
        super(name, description, "");
        this.function.set(function);
        fldName.set(fname);
        this.groupbyFld.set(groupbyFld);
        BuildExpression();
    }
 
	public JetUSummary(String name, String description, String function, String fname, String groupbyFld, String spFunction)
    {
        super(name, description, "");
        this.function.set(function);
        fldName.set(fname);
        this.groupbyFld.set(groupbyFld);
		specFunc.set( spFunction ) ;
        BuildExpression();
    }
    
    public String getInstancePrefix()
    {
        return "Summary";
    }


    /**
     * Builds a summary from this one's function, field and group-by field under a new name, gives
     * it this summary's report formula, then rebuilds its formula handling and properties.
     */
    private JetUSummary createCopyNamed(String name)
    {
        JetUSummary copy = new JetUSummary(name, getDesc(), getFunction(), getFieldName(), getGroupByFld());
        copy.rptFormula = getRptFormula();
        copy.HandleRptFormula();
        copy.createProperties();
        
        return copy;
    }

    public String getGroupByFld()
    {
        return groupbyFld.get();
    }

    public void setGroupByFld(String name)
    {
        groupbyFld.set(name);
        BuildExpression();
    }

    /**
     * Similar only when the base check passes and function, field and group-by field all match.
     * The other resource is cast to JetUSummary once the base check accepts it.
     */
    public boolean isSimilar(JetUResourceEntity formula)
    {
        if(super.isSimilar(formula) && function.equal(((JetUSummary)formula).function) && fldName.equal(((JetUSummary)formula).fldName) && groupbyFld.equal(((JetUSummary)formula).groupbyFld))
            return true;
        else
            return false;
    }

    /**
     * The expression is rebuilt from the loaded parts before the base class finishes its own
     * initialisation.
     */
    public void InitAfterLoad()
    {
        BuildExpression();
        super.InitAfterLoad();
    }

    /**
     * Reuses the existing report formula when one is set, and refreshes its data source, name and
     * parts on every call.
     */
    public JetRptFormula createRptFormula()
    {
        if(rptFormula == null)
        {
            rptFormula = new JetRptSummary();
        }
        rptFormula.setDataSource(getDatabase());
        rptFormula.setName(getResourceName());
        ((JetRptSummary)rptFormula).setExpression(function.get(), fldName.get(), groupbyFld.get(),specFunc.get());
        return rptFormula;
    }
 
	public JetUDBTreeNode copy()
    {
        JetUDatabase db = getDatabase();
        String name = getResourceName();
		int i = 1;
		String copyName = "Copy of " + name;
        // Tries "Copy of X", then "Copy (2) of X", "Copy (3) of X" and so on until the database
        // has no mapping with that name.
        for(; db.IsMappingNameExist(copyName); copyName = "Copy (" + String.valueOf(++i) + ") of " + name);
        JetUFormula newf = createCopyNamed(copyName);
        JetObject.copyProperties(newf, this);
        newf.setResourceName(copyName);
        return newf;
    }

    public String getFunction()
    {
        return function.get();
    }

    public void setFunction(String name)
    {
		function.set(name);
        BuildExpression();
    }

	public void setSpecFunc( String name)
    {
		specFunc.set(name);
        BuildExpression();
    }
    
	public String getSpecFunc()
    {
        return specFunc.get();
    }
    
    /**
     * The four part properties are created here rather than in field initializers, and each is put
     * in the General group.
     */
    void init()
    {
        super.init();
        function = new JetString(this, "Function");
        fldName = new JetString(this, "FieldName");
        groupbyFld = new JetString(this, "GroupByField");
		specFunc = new JetString(this,"SpecialFunction");

        addPropertyToGroup("Function", "General");
        addPropertyToGroup("FieldName", "General");
        addPropertyToGroup("GroupByField", "General");
		addPropertyToGroup("SpecialFunction", "General");
    }

    public void FormulaModified()
    {
        
    }

    /**
     * Constructs a summary from the current function, field and group-by field, then copies this
     * summary's properties onto it.
     */
    public JetUFormula createNew()
    {
        JetUSummary summary = new JetUSummary(getResourceName(), getDesc(), getFunction(), getFieldName(), getGroupByFld());
        JetObject.copyProperties(summary, this);
        return summary;
    }

    public String getFieldName()
    {
        return fldName.get();
    }
}
