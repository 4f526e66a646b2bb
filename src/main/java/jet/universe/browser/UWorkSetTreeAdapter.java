package jet.universe.browser;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUSummary;

/**
 * A UWorkSetTreeFilter that shows everything; subclasses override what they want to hide.
 */
public class UWorkSetTreeAdapter implements UWorkSetTreeFilter
{
	public boolean generateFieldInQuery(JetUDBTreeNode node)
	{
		return true;
	}

	public boolean generateFormula(JetUFormula formula)
	{
		return true;
	}

	public boolean generateSummary(JetUSummary summary)
	{
		return true;
	}

	public boolean generateParameter(JetUParameter parameter)
	{
		return true;
	}
}
