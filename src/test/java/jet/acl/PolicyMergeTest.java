/*
 * Checks that an access control list merges the column policies of a user and of a role into one
 * calculator. Entries are added only by the owner given to JAclImpl; getPolicyPermission then
 * combines the user's allow list with the role's deny list for the kind 2 used in JetPermission.
 */
package jet.acl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;

import org.junit.jupiter.api.Test;

public class PolicyMergeTest {

	/**
	 * Wraps the column list in a JetCLSPolicy, deny selecting between a deny list and an allow
	 * list.
	 */
	private static JetPermission clsPermission(boolean deny, String[] cols) {
		JetCLSPolicy p = new JetCLSPolicy();
		Vector v = new Vector();
		for (int i = 0; i < cols.length; i++)
			v.add(cols[i]);
		p.setDetail(deny, v);
		return new JetPermission(0, 2, p);
	}

	@Test
	public void userAndRoleColumnPoliciesAreMerged() throws Exception {
		SimpleUser user = new SimpleUser("ann", null, null);
		SimpleRole role = new SimpleRole("clerk");
		JetUser owner = new JetUser();
		JAclImpl acl = new JAclImpl(owner, "sales", null);
		JAclEntryImpl ue = new JAclEntryImpl("", null);
		ue.setPrincipal(user);
		ue.addPermission(clsPermission(false, new String[] {"A", "B"}).createPermissionImpl());
		JAclEntryImpl re = new JAclEntryImpl("", null);
		re.setPrincipal(role);
		re.addPermission(clsPermission(true, new String[] {"B"}).createPermissionImpl());
		// Refused because this JetUser is not the list's owner.
		assertFalse(acl.addEntry(new JetUser(), ue));
		assertTrue(acl.addEntry(owner, re));
		assertTrue(acl.addEntry(owner, ue));

		// A for the user's allow and B for the role's deny end up in separate halves of the merged
		// policy; kind 1 gives null because no such permission was added.
		JPermissionImpl perm = (JPermissionImpl)acl.getPolicyPermission(user, "visible", 2);
		JCLSPolicyCalculator calc = (JCLSPolicyCalculator)perm.getPolicy();
		System.out.println("merged column policy: " + calc);
		assertEquals("[A, B]", calc.getAllowedPolicy().getColumns().toString());
		assertEquals("[B]", calc.getDeniedPolicy().getColumns().toString());
		assertNull(acl.getPolicyPermission(user, "visible", 1));
	}
}
