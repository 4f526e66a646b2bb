/*
 * Each method answers true to put one kind of item of a queriable into the tree and false to leave
 * it out; UWorkSetTreeAdapter answers true to all.
 */
package jet.universe.browser;

import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUSummary;

/**
 * Decides which items of a queriable a UWorkSetTree shows.
 */
public interface UWorkSetTreeFilter
{
	public boolean generateFieldInQuery(JetUDBTreeNode node);

	public boolean generateFormula(JetUFormula formula);

	public boolean generateSummary(JetUSummary summary);

	public boolean generateParameter(JetUParameter parameter);
}
