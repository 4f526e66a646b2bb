package jet.cs.jacl;

import java.util.Enumeration;

/**
 * A policy held by a permission. Policies of the same kind are merged by union and intersect.
 */
public interface JPolicy
{
	public boolean isIndividual();
	public JPolicy union(JPolicy policy) throws JPolicyLinkException;
	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException;
	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException;
	public JPolicy intersectJPolicies(Enumeration policies) throws JPolicyLinkException;
}
