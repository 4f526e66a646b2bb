package jet.universe;

import java.util.Vector;

import jet.formula.FormulaInfo;

/**
 * A catalog formula the engine can put into a report: its name, text and parse results.
 */
public interface JetUFormulaInterface
{
	public String getResourceName();

	public String getExpression();

	public FormulaInfo getFormulaInfo();

	public Vector getRefDbFld();

	public Vector getRefFormuFld();

	public boolean isParsedOK();
}
