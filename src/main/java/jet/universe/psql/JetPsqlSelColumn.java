/*
 * Tree node for one selected column of a PsqlQuery. It stores the table mapping name, qualifier,
 * owner, correlation name, mapping name and flags, plus one JetPsqlCondition child per non-empty
 * condition string. The constructor reads a PsqlSelColumn, and makePsqlSelColumn rebuilds one from
 * the stored values and children. For formula fields it creates an RptPsqlFormulaColumn and
 * attaches the formula found through the nearest JetUDatabase ancestor.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;

import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;

public class JetPsqlSelColumn extends JetPsqlColumn {
	public JetNumber tableIndex = new JetNumber(this, "tableIndex");
	public JetString tableName = new JetString(this, "TableName");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString corr = new JetString(this, "CorrelatinName");
	public JetString mappingName = new JetString(this, "mappingName");

	public JetBoolean isFormulaField = new JetBoolean(this, "isFormulaField");
	public JetBoolean isHidden = new JetBoolean(this, "isHidden");
	public JetBoolean isCompCol = new JetBoolean(this, "isCompCol");
	
    public JetPsqlSelColumn() {

    }

    /**
     * JetPsqlSelColumn
     * @param psqlQuery PsqlQuery - query the column belongs to, may be null
     * @param pcolm PsqlSelColumn - physical selected col
     */
    public JetPsqlSelColumn(PsqlQuery psqlQuery, PsqlSelColumn pcolm) {
        super(pcolm);
        uname.set(pcolm.getSuperMappingName());
        // With no query, only the table mapping name, qualifier and owner are copied, taken from
        // the column itself. Flags, mapping name and conditions are left unset, and pcolm.table
        // must be non-null.
        if(psqlQuery==null){
       	 	tableName.set(pcolm.table.getMappingName());
       	 	qlf.set(pcolm.qualifier);
       	 	owner.set(pcolm.owner);
       	 	return;
        }
        
        // Any computed column counts as a formula field and keeps no table data.
        boolean isFormula = pcolm.isCompCol();
        isFormulaField.set(isFormula);
        isHidden.set(pcolm.isHide());
        isCompCol.set(pcolm.bCompCol);
        
        mappingName.set(pcolm.getMappingName());
        if (isFormula){
            tableName.set((String)null);
            qlf.set((String)null);
            owner.set((String)null);
            corr.set((String)null);
        }
        else{
            // The position of the column's table in the query's table list; if the table is not in
            // the list, tableIndex stays unset.
            int idx = psqlQuery.getPsqlTablesVector().indexOf(pcolm.table);
            if(idx>=0) tableIndex.set(idx);
            tableName.set(pcolm.table.getMappingName());
            qlf.set(pcolm.table.getQualifier());
            owner.set(pcolm.table.getOwner());
            corr.set(pcolm.table.getCorrelationName());
        }

        //get conditions
        Vector vConditions = pcolm.vConditions;
        int condSize = vConditions.size();
        String sCondString = null;
        JetPsqlCondition jpc;
        for(int i=0; i<condSize;i++){
            sCondString = (String)vConditions.elementAt(i);
            // Null or empty slots are skipped, but each kept condition records its slot index as
            // its row, so makePsqlSelColumn can restore it to the same slot. For example, [null,
            // "a>1"] adds one child with row 1.
            if(sCondString==null||sCondString.length()==0) continue;
            jpc = new JetPsqlCondition(sCondString,i);
            this.add((JetObject)jpc,-1);
        }
    }

	/**
	 * Precondition: a JetUDatabase must be an ancestor, because the walk has no stop at a null
	 * parent. The formula is looked up by the upper-cased mapping name.
	 */
	private JetUFormula findFormula()
	{
		JetObject parent = (JetObject)getParent();
		for(;;)
		{
			if(parent instanceof JetUDatabase)
				break;
			parent = (JetObject)parent.getParent();
		}
		if(parent instanceof JetUDatabase)
            return ((JetUDatabase)parent).getFormulaByResourceName(
                    mappingName.toString().toUpperCase());
        else
            return null;
	}
	
    public String getInstancePrefix() {
        return "PSQLSelColumn";
    }

    public void setName(String name){
        super.setName(name);
    }

    public String getName(){
        return super.getName();
    }

    public void delete(){
        JetObject jobj;
        Vector children = getChildren();
        for(int i = children.size()-1; i >= 0; --i){
            jobj = (JetObject)children.elementAt(i);
            remove(jobj);
        }
        super.delete();
    }

    public PsqlSelColumn makePsqlSelColumn(int p_idx){
        PsqlSelColumn pcm = null;
        if(this.isFormulaField.get()){
            // The formula entity is attached only if one is found; otherwise the column carries
            // none.
            pcm = new RptPsqlFormulaColumn();
            JetUFormula formula = this.findFormula();
    		if(formula!=null)
    		  ((RptPsqlFormulaColumn)pcm).setUFormulaEntity(formula);   	    
        }
        else
            pcm = new PsqlSelColumn();

        pcm.setName(this.name.get());
        pcm.setSuperMappingName(this.uname.get());
        pcm.setMappingName(this.mappingName.get());
        pcm.qualifier = this.qlf.get();
        pcm.owner = this.owner.get();
        pcm.corr = this.corr.get();
        pcm.sTableName = this.tableName.get();
        pcm.tableIndex = this.tableIndex.get();
        pcm.setCompCol(this.isCompCol.get());
        // Formula fields are always marked computed, even when isCompCol is false.
        if(this.isFormulaField.get()) pcm.setCompCol(true);
        pcm.setHide(this.isHidden.get());
        Vector vCon = pcm.vConditions;
        int size = vCon.size();
        // Conditions occupy 16 slots. Padding to 16 lets setElementAt fill rows 0 to 15 in any
        // order, and children with row 16 or higher are dropped.
        if(size<16) vCon.setSize(16);
        
        Vector children = getChildren();
        size = children.size();
        JetObject child = null;
        String src = null;
        int row = 0;
        for(int i=0;i<size;i++){
            child = (JetObject)children.elementAt(i);
            // Children other than JetPsqlCondition are ignored when rebuilding the conditions.
            if(child instanceof JetPsqlCondition){
                src = ((JetPsqlCondition)child).cond.get();
                row = ((JetPsqlCondition)child).row.get();
                if(row<16) vCon.setElementAt(src, row);
            }
        }
        return pcm;
    }


}
