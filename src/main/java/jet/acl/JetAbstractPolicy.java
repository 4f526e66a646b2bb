package jet.acl;

import jet.controls.JetObject;
import jet.cs.jacl.JPolicy;

/**
 * The base of the row level (JetPolicy) and column level (JetCLSPolicy) policies a permission holds.
 */
public abstract class JetAbstractPolicy extends JetObject implements JPolicy
{
	public abstract boolean isIndividual();

	public abstract void setIndividual(boolean individual);

	public abstract Object clone();
}
