/*
 * Works out, for one user and one secured object, the row-level and column-level policies that
 * apply, then answers column-visibility questions from them. Each constructor resolves a JetAcl,
 * either given directly or looked up by resource name in a JetUDatabase, and hands it to one of
 * three initData variants. The variants differ in where the user comes from: the acl itself, a
 * SecurityData merged with the acl, or a SecurityContext wrapped in a SecurityContextAdapter. Each
 * variant records whether the acl has valid row- and column-level security and, for each valid
 * one, stores the policy of the user's "visible" permission. The column queries afterwards read
 * only clsPolicy and throw when column-level security is not valid.
 */
package jet.acl;

import jet.cs.jacl.NotOwnerException;
import java.util.Vector;

import jet.JResource;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.exception.SecurityEntryException;

/**
 * 针对指定数据对象，及其相关的用户，获取在行级，列级上的控制信息。<br>
	通过目标对象名，用户名获取相关权限。如果传入了SecurityData对象则通过此信息获取相关的权限。如果没有传入就从系统中获取信息。
 */
public class PermissionManager
{
	/**
	 * Row-level policy for the user; it stays null when the acl is null, row-level security is not
	 * valid, the user is not found or no permission comes back.
	 */
	private JPolicy rlsPolicy = null;
	private JPolicy clsPolicy = null;
	/**
	 * Both flags stay false when initData receives a null acl, which makes every column query
	 * throw.
	 */
	private boolean isValidRLS = false;
	private boolean isValidCLS = false;
	public static boolean isAdmin(JetAcl acl , String userName)
	{
		return acl.isAdminUser(userName);
	}
	public static boolean isAdmin(JetAcl acl , String userName , SecurityData data)
	{
		return acl.isAdminUser(userName , data);
	}
	public static boolean isAdmin(JetAcl acl , SecurityContext context)
	{
		return acl.isAdmin(context);
	}
	public PermissionManager()
	{
		
	}
	//Passing in user name and target security object, and load user from the acl
	public PermissionManager(JetAcl acl, String userName) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException
	{
		initData(acl , userName);
	}	
	public PermissionManager(JetUDatabase universe, String userName, String targetObjectName) throws SecurityEntryException, NotOwnerException, JPermissionLinkException, JPolicyLinkException
	{
		// An unknown resource name raises SecurityEntryException before any policy work is done.
		JetUAcl sec = universe.getAclByResourceName(targetObjectName);
		if ( sec == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", targetObjectName)); 
		JetAcl acl = sec.getAcl();
		initData(acl , userName);
	}	
	
	//Passing in user name , security data  and target security object.
	public PermissionManager(JetAcl acl, String userName, SecurityData data) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException	
	{
		initData(acl , userName , data);
	}
	public PermissionManager(JetUDatabase universe, String userName, String targetObjectName, SecurityData data) throws SecurityEntryException, NotOwnerException, JPermissionLinkException, JPolicyLinkException
	{
		JetUAcl sec = universe.getAclByResourceName(targetObjectName);
		if ( sec == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", targetObjectName)); 
		JetAcl acl = sec.getAcl();
		initData(acl , userName ,data);
	}
	//Passing in a security context; the user and his roles are taken from it.
	public PermissionManager(JetAcl acl, SecurityContext context) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException
	{
		initData(acl , context);
	}
	public PermissionManager(JetUDatabase universe , String targetObjectName, SecurityContext context) throws SecurityEntryException, NotOwnerException, JPermissionLinkException, JPolicyLinkException
	{
		JetUAcl sec = universe.getAclByResourceName(targetObjectName);
		if ( sec == null)
			throw new SecurityEntryException(JResource.getMessage("CAT_SECURITY_NOT_FOUND", targetObjectName));
		JetAcl acl = sec.getAcl();
		initData(acl , context);
	}
	
	public boolean isValidRLS()
	{
		return isValidRLS;	
	}
	private void initData(JetAcl acl, String userName) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException
	{
		if(acl == null)
			return;
		isValidRLS = acl.isValidRLS();
		isValidCLS = acl.isValidCLS();
		if (!isValidRLS && !isValidCLS)
			return;
		BaseUser u = acl.getUser(userName);
		if (u != null)
		{
			JAclImpl aclImpl = acl.createAclImpl(u ,acl, 0);
			if (isValidRLS)
			{
				// In every initData variant, kind 1 in getPolicyPermission yields the row-level
				// policy and kind 2 the column-level one.
				JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(u , "visible", 1);
				if(perm != null)
					rlsPolicy = perm.getPolicy();
			}
			if (isValidCLS)
			{
				JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(u , "visible", 2);
				if(perm != null)
					clsPolicy = perm.getPolicy();
			}
		}
	}	
	private void initData(JetAcl acl, String userName, SecurityData data) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException
	{
		if(acl == null)
			return;
		isValidRLS = acl.isValidRLS();
		isValidCLS = acl.isValidCLS();
		if (!isValidRLS && !isValidCLS)
			return;
		// These locals shadow the fields; the fields are written only in the merge step at the
		// end.
		JPolicy rlsPolicy = null;
		JPolicy temprlsPolicy = null;//rlsPolicy get from specified security data
		JPolicy clsPolicy = null;
		JPolicy tempclsPolicy = null;//clsPolicy get from specified security data
		JAclImpl aclImpl = null;
		//Policies from the specified security data are merged with those of
		//the same user when it is an internal user of the acl.
		BaseUser u = data.getUser(userName);
		if (u != null)
		{
			aclImpl = acl.createAclImpl(u ,data, 1);
			if (isValidRLS)
			{
				JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(u , "visible", 1);
				if(perm != null)
					temprlsPolicy = perm.getPolicy();
			}
			if (isValidCLS)
			{
				JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(u , "visible", 2);
				if(perm != null)
					tempclsPolicy = perm.getPolicy();
			}		
		}
		JetUser user = (JetUser)acl.getUser(userName);
		if (user != null )
		{
			// Only an acl user whose source type is 1 contributes its own policies; for any other
			// user the acl-side locals stay null.
			if( user.getSourceType() == 1 )
			{
				aclImpl =  acl.createAclImpl(user ,acl, 2);
				if (isValidRLS)
				{
					JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(user , "visible", 1);
					if(perm != null)
						rlsPolicy = perm.getPolicy();
				}
				if (isValidCLS)
				{
					JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(user , "visible", 2);
					if(perm != null)
						clsPolicy = perm.getPolicy();
				}	
			}
		}
		if (isValidRLS)
		{
			// When the data-side policy exists, it is unioned with the acl-side one, which may be
			// null; otherwise the field takes the acl-side policy, which may itself be null.
			if (temprlsPolicy != null )
				this.rlsPolicy = temprlsPolicy.union(rlsPolicy);
			else
				this.rlsPolicy = rlsPolicy;
		}
		if(isValidCLS)
		{
			if(tempclsPolicy != null)
				this.clsPolicy = tempclsPolicy.union(clsPolicy);
			else
				this.clsPolicy = clsPolicy;
		}
	}
	private void initData(JetAcl acl, SecurityContext context) throws JPermissionLinkException, JPolicyLinkException, NotOwnerException
	{
		if(acl == null)
			return;
		isValidRLS = acl.isValidRLS();
		isValidCLS = acl.isValidCLS();
		if (!isValidRLS && !isValidCLS)
			return;
		SecurityContextAdapter adapter = new SecurityContextAdapter(context);
		// The adapter holds exactly the context's user, so this returns that user, built from the
		// context's name, email and roles.
		BaseUser u = adapter.getUser(context.getUserName());
		JAclImpl aclImpl = acl.createAclImpl(u , adapter,0);
		if (isValidRLS)
		{
			JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(u , "visible", 1);
			if(perm != null)
				rlsPolicy = perm.getPolicy();
		}
		if (isValidCLS)
		{
			JPermissionImpl perm = (JPermissionImpl)aclImpl.getPolicyPermission(u , "visible", 2);
			if(perm != null)
				clsPolicy = perm.getPolicy();
		}	
	}
	
	public JetPolicy getRLSPolicy()
	{
		return (JetPolicy)rlsPolicy;
	}
	
	public JPolicy getCLSPolicy()
	{
		return clsPolicy;
	}
	
	public boolean isValidCLS()
	{
		return isValidCLS;		
	}
	
	/**
	 * Without a usable policy the answer is true: a null policy or one of any class other than the
	 * two known ones counts as deny all.
	 */
	public boolean isDenyAllColumns() throws ACLException
	{
		if (!isValidCLS)
			throw new ACLException("The permission is not valid.");
		if ( clsPolicy == null)
			return true;//deny all by default
		if ( clsPolicy instanceof JetCLSPolicy )
		{
			return (((JetCLSPolicy)clsPolicy).isDenyAll());	
		}
		if (clsPolicy instanceof JCLSPolicyCalculator )
			return ( (JCLSPolicyCalculator)clsPolicy).isDenyAll();
		return true;//deny all by default
	}

	/**
	 * Mirrors isDenyAllColumns: without a policy, or with one of another class, the answer is
	 * false.
	 */
	public boolean isAllowAllColumns() throws ACLException
	{
		if (!isValidCLS)
			throw new ACLException("The permission is not valid.");
		if ( clsPolicy == null)
			return false;//default deny all
		if ( clsPolicy instanceof JetCLSPolicy )
			return (((JetCLSPolicy)clsPolicy).isAllowAll());	
		if (clsPolicy instanceof JCLSPolicyCalculator )
			return ((JCLSPolicyCalculator)clsPolicy).isAllowAll();
		return false;//default deny all;
	}
	
	/**
	 * Returns the subset of testColumns that the column policy hides. Policy column names are
	 * upper-cased before comparison, while testColumns are used as given. When everything is
	 * denied, the caller's own Vector is returned, not a copy.
	 */
	public Vector getDeniedColumns(Vector testColumns) throws ACLException
	{
		if ( ! isValidCLS)
			throw new ACLException("The permission is not valid.");
		if ( clsPolicy == null)
			return testColumns;
		Vector deniedColumns = new Vector();
		if ( clsPolicy instanceof JetCLSPolicy)
		{
			// For a single policy, the listed columns are the allowed ones: denied returns all
			// test columns, allow-all returns none, and otherwise the test columns minus the
			// listed ones are returned.
			if ( ((JetCLSPolicy)clsPolicy).isDenied() )
				return testColumns;
			else if ( ((JetCLSPolicy)clsPolicy).isAllowAll())
				return deniedColumns; 
			else
				return JCLSPolicyCalculator.subtractColumns(testColumns ,JCLSPolicyCalculator.toUpperCase( (((JetCLSPolicy)clsPolicy).getColumns())));
		}
		else if ( clsPolicy instanceof JCLSPolicyCalculator )
		{
			JetCLSPolicy allowPolicy = ( (JCLSPolicyCalculator)clsPolicy).getAllowedPolicy();
			JetCLSPolicy deniedPolicy = ( (JCLSPolicyCalculator)clsPolicy).getDeniedPolicy();		
			// With no allow policy nothing is allowed, so every test column is denied.
			if (allowPolicy == null)
				return testColumns;
			// Allow-all combined with a deny list: the denied columns are the test columns that
			// appear in the deny list.
			if (allowPolicy.isAllowAll())
			{
				if ( deniedPolicy == null)
					return deniedColumns;
				if ( deniedPolicy.isDenyAll())
					return testColumns;					
				Vector deniedPolicyFields = deniedPolicy.getColumns();
				deniedColumns = JCLSPolicyCalculator.intersectColumns(testColumns , JCLSPolicyCalculator.toUpperCase(deniedPolicyFields));
				return deniedColumns;
			}
			else
			{
				if ( deniedPolicy == null)
				{
					return JCLSPolicyCalculator.subtractColumns(testColumns ,JCLSPolicyCalculator.toUpperCase( allowPolicy.getColumns()));	
				}
				if (deniedPolicy.isDenyAll())
					return testColumns;
				// Example: testColumns A,B,C,D with allow a,b,c and deny b gives included A,B,C,
				// allowed A,C and denied B,D.
				Vector includedColumns = JCLSPolicyCalculator.intersectColumns(testColumns , JCLSPolicyCalculator.toUpperCase(allowPolicy.getColumns()));//included columns
				Vector allowedColumns = JCLSPolicyCalculator.subtractColumns(includedColumns , JCLSPolicyCalculator.toUpperCase(deniedPolicy.getColumns()));// included columns - excluded columns
				deniedColumns = JCLSPolicyCalculator.subtractColumns(testColumns ,allowedColumns );//testColumns - (included - excluded);
				return deniedColumns;
			}
		}
		// A policy of any other class denies every test column.
		return testColumns;
	}
	
}
