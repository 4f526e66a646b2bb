/*
 * Selected column that stands for a report formula instead of a table column. It is always flagged
 * as computed, takes its name from the formula's resource name, and takes its SQL type from the
 * formula's column description when one exists. Its copy keeps the same formula link.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;

import toolkit.db.PsqlSelColumn;

public class RptPsqlFormulaColumn extends PsqlSelColumn {
	private JetUFormula ufFormula	= null;

	public RptPsqlFormulaColumn() {
		super(null, null, 0, "", 0, 0, 0, 0, 0, "");
		setCompCol(true);
		setExpressionOfCompCol(null);
	}

	public RptPsqlFormulaColumn(JetUFormula formula) {
		this();
		ufFormula = formula;
		setName(formula.getResourceName());
		if (formula.getColDesc() != null) {
			this.setType(formula.getColDesc().getSqlType());
		}
	}
	
	public RptPsqlFormulaColumn getFmlColumnCopy(Vector middleTablesVector) {
		RptPsqlFormulaColumn fmlCopy = new RptPsqlFormulaColumn(ufFormula);
		fmlCopy.bHideId = bHideId;
		// Cloning gives the copy its own conditions vector, so adding or removing conditions on
		// one column leaves the other unchanged.
		fmlCopy.vConditions = (Vector)vConditions.clone();
		//Save the original mappingName
		fmlCopy.mappingName = mappingName;
		fmlCopy.setSuperMappingName(getSuperMappingName());
		fmlCopy.isNotResolved = isNotResolved;
		return fmlCopy;
	}
	
	public PsqlSelColumn getCopy(Vector middleTablesVector) {
		return getFmlColumnCopy(middleTablesVector);
	}
	
	public JetUFormula getUFormulaEntity() {
		return ufFormula;
	}

	public void setUFormulaEntity(JetUFormula fml) {
		this.ufFormula = fml;
		DbColDesc dcd = fml.getColDesc();
		if (dcd != null) {
			this.setType(dcd.getSqlType());
		}
	}

}
