/*
 * Keeps an access control list of users, roles and groups, each wrapped in a JetAclEntry held in
 * the children vector and indexed by principal name in one of three hashtables, and answers admin
 * checks and builds JAclImpl permission sets from it. Entries added through addUser, addRole or
 * addGroup go into both the vector and the matching table; add alone fills only the vector, so
 * afterInit must run to rebuild the tables, as clone does. Principals carry a source type: 1 marks
 * those taken from a server, 2 marks locally defined ones. The refresh path either merges server
 * lists into the ACL or replaces it outright. Reference counting through refer and free decides
 * when an uncached ACL releases its object tree.
 */
package jet.acl;

import java.security.Principal;
import jet.cs.jacl.NotOwnerException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.client.connector.ClientConnector;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.SecurityData;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.server.api.SecurityContext;
import jet.util.TreeIterater;

public class JetAcl extends JetObject implements JetRootable, JetContainable, SecurityData,Cloneable{
    
    /**
     * Stores this flag inverted: setRLSValid writes the negation of its argument and isValidRLS
     * negates the stored value again.
     */
    private JetBoolean isNotValidRLS;
    private JetBoolean isValidCLS;
    private String name;
    
    /**
     * Replace modes for mergePrincipals. When an incoming server principal matches a locally
     * defined one, APPEND deletes it and re-adds it as a server principal, while OVERWRITE copies
     * the server data into the existing object in place.
     */
    public static final int APPEND_TYPE = 1;
    public static final int OVERWRITE_TYPE = 2;

    public static final int REPLACE_NO_PERMISSION = 1;
    public static final int MERGE_WITH_PERMISSION  = 2;
    
    /**
     * Entries in insertion order. Every child is a JetAclEntry because add rejects anything else,
     * and the listing methods rely on that when they cast.
     */
    private Vector children;
    /**
     * Name-to-entry indexes kept in step with children by the add and delete methods and by
     * afterInit. A name maps to at most one entry, so adding a duplicate name is refused.
     */
    private Hashtable users;
    private Hashtable roles;
    private Hashtable groups;
    private Hashtable namingTable;
    private Hashtable namingCount;
    
    /**
     * Refresh types for refreshPrincipal: SERVER merges and the value 2 replaces every entry,
     * while ALL and any other value change nothing.
     */
    public static final int ALL = 0;
    public static final int SERVER = 1;
	public static final int USERDEFINED = 2;
	/**
	 * Counts outstanding refer calls; free releases memory once this drops to zero, unless cached
	 * is set.
	 */
	private int refCount=0;
	private boolean cached=false;
	private int version = 65547;

    /**
     * get all  groups
     */
    public Vector getGroups(){
    	// Scans children in order and returns the group principals themselves, not their entries,
    	// in a new vector on each call.
    	Vector ret = new Vector();
    	int size = children.size();
    	for(int i=0;i<size;i++){
    		JetAclEntry entry = (JetAclEntry)children.elementAt(i);
    		if(entry.getPrincipal() instanceof JetGroup)
    			ret.add(entry.getPrincipal());
    	}
    	return ret;
    }
    /**
     * import from txt formate
     */
    public static JetAcl importTxt(String filePath) throws ACLException{
    	JetAcl acl = null;
    	
    	try{
    		// Parsing is delegated to AclTextReader; any failure is printed and rethrown as an
    		// ACLException carrying only the message.
    		acl = AclTextReader.readAcl(filePath);
    	}catch(Exception e){
    		e.printStackTrace();
    		throw new ACLException(e.getMessage());
    	}
    	return acl;
    }
    
    public Vector getEntries(){
        return getChildren();
    }    
	public void broadcast(JetObject obj,int eventType){
	}
	/**
	 * Empties the children and the three name tables together so they stay in step; the naming
	 * table and naming count are left as they are.
	 */
	public void removeAllEntries(){
	    children.removeAllElements();
	    users.clear();
	    roles.clear();
	    groups.clear();
	}
	/**
	 * Only the direct admin flag of each context role found in this ACL counts, and parent roles
	 * are not followed here, unlike in isAdminRole. Role names unknown to the ACL are skipped, and
	 * a null role list gives false.
	 */
	public boolean isAdmin(SecurityContext cxt){
		Vector roles = cxt.getRoles();
		int size = (roles==null)?0:roles.size();
		for(int i=0;i<size;i++){
		    JetRole ent = (JetRole)getRole((String)roles.elementAt(i));
		    if(ent != null && ent.isAdminRole())
		        return true;
		}
	    return false;
	}
    
    /**
     * The count never goes below zero, so free on an uncached ACL that was never referred clears
     * it at once. For example, two refer calls followed by two free calls clear it on the second
     * free.
     */
    public void free(){
        if(refCount>0)
            refCount--;
        if(!cached && refCount==0)
            clearMem();
    }
	public JetAclEntry getAclEntry(JetPrincipal u)
	{
		// Dispatches on the runtime type to the matching name table; null or a principal of any
		// other type yields null.
		if(u == null)
			return null;
		if(u instanceof JetUser)
			return getAclEntry((JetUser)u);
		else if(u instanceof JetRole)
			return getAclEntry((JetRole)u);
		else if(u instanceof JetGroup)
			return getAclEntry((JetGroup)u);
		
		return null;

	}
	
	public JetAclEntry getAclEntry(JetUser u){
	    if(u == null)
	        return null;
		// Lookup is by name only, so any user object with the same name finds this entry.
		return (JetAclEntry)users.get(u.getName());
    }
	public JetAclEntry getAclEntry(JetRole r){
	    if(r == null)
	        return null;
		return (JetAclEntry)roles.get(r.getName());
    }
	public JetAclEntry getAclEntry(JetGroup g){
	    if(g == null)
	        return null;
		
		return (JetAclEntry)groups.get(g.getName());
	}

	public void setVersion(int v){
		version = v;
	}
	public int getVersion(){
		return version;	
	}
    public void setNamingCount(Hashtable namingCount) {
        this.namingCount = namingCount;
    }

    public Hashtable getNamingCount() {
        // Recreated lazily because setNamingCount may have stored null.
        if(namingCount==null)
            namingCount = new Hashtable();
        return namingCount;
    }
    
    public BaseGroup getGroup(String name){
        // Returns null for an unknown name. Group entries always hold a JetGroup, since addGroup
        // takes one and afterInit indexes groups by that type.
        JetAclEntry entry = (JetAclEntry)groups.get(name);
        if(entry == null)
            return null;
        else
            return (JetGroup)entry.getPrincipal();
    }
	/**
	 * Check if a group is in administrator role.
	 */
	public boolean isAdminGroup(String group){
        // True when the group is flagged admin, when any parent group passes this same test, or
        // when any of its roles passes isAdminRole, which also climbs parent roles. The whole
        // hierarchy is read from this ACL's own principals, and an unknown name gives false.
        JetGroup g = (JetGroup)getGroup(group);
	    if(g == null)
	        return false;
	    
	    if(g.isAdminGroup())
	        return true;
	    
	    Vector groups = g.getParentGroupNames();
	    int count = (groups==null)?0:groups.size();
	    for(int i=0;i<count;i++){
	        if(isAdminGroup((String)groups.elementAt(i)))
	            return true;
	    }
	    
	    Vector roles = g.getRoleNames();
	    count = (roles==null)?0:roles.size();
	    for(int i=0;i<count;i++){
	        if(isAdminRole((String)roles.elementAt(i)))
	            return true;
	    }
	    
	    return false;
	}
	/**
	 * Check if a group is in administrator role.
	 */
	public boolean isAdminGroup(String group,SecurityData data){
	    // The group must exist both in data and in this ACL. Its admin flag is read from this ACL,
	    // while parent groups and roles are taken from data and checked recursively against data.
	    // Last, this ACL's own type 2 roles for the group count when they are directly flagged
	    // admin, without following their parents.
	    BaseGroup g1 = data.getGroup(group);
	    if(g1 == null)
	        return false;
	    JetGroup g = (JetGroup)getGroup(group);
	    if(g == null)
	        return false;
	    
	    if(g.isAdminGroup())
	        return true;
	    
	    Vector groups = g1.getParentGroupNames();
	    int count = (groups==null)?0:groups.size();
	    for(int i=0;i<count;i++){
	        if(isAdminGroup((String)groups.elementAt(i),data))
	            return true;
	    }
	    
	    Vector roles = g1.getRoleNames();
	    count = (roles==null)?0:roles.size();
	    for(int i=0;i<count;i++){
	        if(isAdminRole((String)roles.elementAt(i),data))
	            return true;
	    }
	    
	    Vector rs = g.getRoleNames();
	    count = (rs==null)?0:rs.size();
	    for(int i=0;i<count;i++){
	        JetRole r = (JetRole)getRole((String)rs.elementAt(i));
	        if(r != null && r.getSourceType()==2 && r.isAdminRole()){
	            return true;
	        }
	    }
	    return false;
	}
	public Object clone(){
		// Builds a new ACL from copies of each entry, and afterInit then fills the name tables
		// from the copied children. Version, reference count, cache flag and naming tables start
		// at constructor defaults instead of being copied.
		JetAcl acl = new JetAcl();
		
		acl.setName(getName());
		acl.setRLSValid(isValidRLS());
		acl.setCLSValid(isValidCLS());
		int size = children.size();
		for(int i=0;i<size;i++){
			JetObject obj = (JetObject)children.elementAt(i);
			if (obj instanceof JetAclEntry)
				acl.add(((JetAclEntry)obj).copy());
		}
		acl.afterInit();
		return acl;
	}
    /**
     * @param principal[3]
     *      users,roles,groups
     */
    public boolean refreshPrincipal(Vector[] principal, int refreshType, int replaceType){
    	boolean changed = false;
    	// Expects exactly users, roles and groups in that order; any other length changes nothing
    	// and returns false.
    	if(principal.length != 3)
    		return false;

    	Vector users = principal[0];
    	Vector roles = principal[1];
    	Vector groups = principal[2];
    	switch(refreshType){
    	case SERVER:
    		changed = mergePrincipals(users,roles,groups,replaceType);
    		break;
    	case 2://remove all
    		changed = replacePrincipals(users,roles,groups);
    		break;
    	default:
    		break;
    	}
		return changed;
    }
    public void clearMem(){
        // Clears the naming table, then walks the object tree from this ACL and deletes each item
        // it yields. The users, roles and groups tables are not touched here.
        namingTable.clear();
        
        TreeIterater iterater = new TreeIterater(this,true);
        JetObject item;
        while((item=(JetObject)iterater.next()) != null){
            item.delete();
        }
    }
	public boolean equalsTo(JetAcl acl){
		Hashtable otherUsers = acl.getUserEntries();
		Hashtable otherRoles = acl.getRoleEntries();
		Hashtable otherGroups = acl.getGroupEntries();

		// Equality covers the two flags and each user, group and role entry by name via
		// JetAclEntry.equalsTo; the ACL name and the order of children are not compared.
		if(isValidRLS()!=acl.isValidRLS() || isValidCLS()!=acl.isValidCLS())
			return false;
		// Checking sizes first makes the one-way key lookup below enough: equal counts plus every
		// key here being found there means the key sets match.
		if(users.size() != otherUsers.size() || roles.size()!=otherRoles.size() || groups.size()!=otherGroups.size())
			return false;

		JetAclEntry principal1=null,principal2=null;
		for(Iterator i=users.keySet().iterator();i.hasNext();){
			String key = (String)i.next();
			principal1 = (JetAclEntry)users.get(key);
			principal2 = (JetAclEntry)otherUsers.get(key);
			if(principal2 == null)
				return false;
			else if(!principal1.equalsTo(principal2))
				return false;
		}
		for(Iterator i= groups.keySet().iterator();i.hasNext();){
			String key = (String)i.next();
			principal1 = (JetAclEntry)groups.get(key);
			principal2 = (JetAclEntry)otherGroups.get(key);
			if(principal2 == null)
				return false;
			else if(!principal1.equalsTo(principal2))
				return false;
		}
		for(Iterator i= roles.keySet().iterator();i.hasNext();){
			String key = (String)i.next();
			principal1 = (JetAclEntry)roles.get(key);
			principal2 = (JetAclEntry)otherRoles.get(key);
			if(principal2 == null)
				return false;
			else if(!principal1.equalsTo(principal2))
				return false;
		}
		return true;
	}
	
	public JetObject remove(JetObject obj){
		// Returns the removed object with its parent cleared, or null if it was not a child. Name
		// tables are left alone, because the delete methods update them themselves.
		if(children.removeElement(obj)){
			obj.setParent(null);
			return obj;
		}
		return null;
	}
	
	public String addRole(JetRole role){
		// Returns an error message and leaves the ACL unchanged when the name is already present;
		// null means the role was wrapped in a new entry and indexed.
		String roleName = role.getName();
		if(roles.containsKey(roleName)){
		    return new String("The role "+roleName+" already exits!");
		}
		JetAclEntry entry = new JetAclEntry(role);
		add(entry);
		roles.put(roleName,entry);
		return null;
	}
	public boolean deleteUser(JetUser user){
		return deleteUser(user.getName());
	}
	public boolean deleteUser(JetUser user,boolean af){
		return deleteUser(user.getName(), af);
	}
	public boolean deleteUser(String username){
		return deleteUser(username,false);
	}
	public boolean deleteUser(String username,boolean af){
		// Removes the entry from both children and the user table. With af set, it also drops the
		// user name from each parent role's sub-users and from each group's users, which requires
		// every such role and group to be present in this ACL.
		if(!users.containsKey(username))	//check if the user exists
			return false;
		
		JetAclEntry entry = (JetAclEntry)users.get(username);
		remove(entry); //remove entry
		users.remove(username);
		if(af){//delete references from role and group
			Vector roles = ((JetUser)entry.getPrincipal()).getParentRoleNames();
			int size = (roles==null)?0:roles.size();
			for(int i=0;i<size;i++){
			    ((JetRole)getRole((String)roles.elementAt(i))).removeSubUser(username);
			}
			Vector groups = ((JetUser)entry.getPrincipal()).getGroupNames();
			size = (groups==null)?0:groups.size();
			for(int i=0;i<size;i++){
			    ((JetGroup)getGroup((String)groups.elementAt(i))).removeUser(username);
			}
			return true;
		}
		return true;
	}
	
	public JAclImpl createAclImpl(BaseUser user) throws NotOwnerException{
	    return createAclImpl(user,this,0);
	}
	/**
	 * filerFlag picks what goes into the permission set. 0 takes the user's entry and every entry
	 * reached through its roles and groups, 1 walks the same way but keeps only type 1 principals,
	 * 2 takes only the type 2 roles of a server user, and any other value gives an empty set. A
	 * fresh JetUser is the owner for every addEntry call.
	 */
	public JAclImpl createAclImpl(BaseUser user,SecurityData data,int filerFlag) throws NotOwnerException{
		if(user == null)	//null user, return null
			return null;
		JetUser owner = new JetUser();
		JAclImpl impl = new JAclImpl(owner, getName(), data);
		// Entries are looked up in this ACL by name, but role and group membership is read from
		// data. A principal known to data but absent here therefore adds nothing itself, yet its
		// parents are still walked.
		JetAclEntry userEntry = (JetAclEntry)users.get(((Principal)user).getName());
		if(userEntry!=null){
		    switch(filerFlag){
		        case 0:
		            impl.addEntry(owner,userEntry.createAclEntryImpl(user,data));
		            break;
		        case 1:
		            if(userEntry.getPrincipal().getSourceType()==1)
		                impl.addEntry(owner,userEntry.createAclEntryImpl(user,data));
		            break;
		        default:
		            break;
			}
		}
		if(filerFlag==0 || filerFlag==1){
		    Vector parentRoles = user.getParentRoleNames();
		    int size = (parentRoles==null)?0:parentRoles.size();
		    for(int i=0;i<size;i++){
		        String roleName = (String)parentRoles.elementAt(i);
		        BaseRole role = data.getRole(roleName);
		        if(role == null)
		            continue;
		        addRoleEntries(owner,impl,role,data,filerFlag);
		    }
		    Vector groups = user.getGroupNames();
		    size = (groups==null)?0:groups.size();
		    for(int i=0;i<size;i++){
		        String groupName = (String)groups.elementAt(i);
		        BaseGroup group = data.getGroup(groupName);
		        if(group == null)
		            continue;
		        addGroupEntries(owner,impl,group,data,filerFlag);
		    }
		    return impl;
		}
		//only add user's roles entries
		else if(filerFlag==2){
		    // getUserRoleEntries returns null for an unknown or non-server user, and the size
		    // guard turns that into an empty set.
		    Vector entries = getUserRoleEntries(((Principal)user).getName());
		    int size = (entries==null)?0:entries.size();
		    for(int i=0;i<size;i++){
		        JetAclEntry ent = (JetAclEntry)entries.elementAt(i);
		        impl.addEntry(owner,ent.createAclEntryImpl((JetRole)ent.getPrincipal(),data));
		    }
		    return impl;
		}else
		    return impl;//contains nothing

	}
	public boolean isHaveGroup(String groupName){
		if(groups.get(groupName)!=null)
			return true;
		else return false;
	}
	
	/**
	 * Server principals are always marked source type 1 on conversion; the member, parent and
	 * sub-group name lists are passed straight from the server object.
	 */
	private JetGroup toJetGroup(BaseGroup g){
		JetGroup group = new JetGroup();
		group.setName(((Principal)g).getName());
		group.setSourceType(1);
		group.setUsers(g.getUserNames());
		group.setParentGroups(g.getParentGroupNames());
		group.setSubGroups(g.getSubGroupNames());
		group.setRoles(g.getRoleNames()); 
		return group;
	}
	/**
	 * Rewrites an existing group in place, so its entry and table slot are kept while its data
	 * matches what toJetGroup would produce.
	 */
	private void copyGroup(JetGroup ret,BaseGroup g){
		ret.setName(((Principal)g).getName());
		ret.setSourceType(1);
		ret.setUsers(g.getUserNames());
		ret.setParentGroups(g.getParentGroupNames());
		ret.setSubGroups(g.getSubGroupNames());
		ret.setRoles(g.getRoleNames());
	}
	public void setRLSValid(boolean b){
	    isNotValidRLS.set(!b);
	}
    
    public String getInstancePrefix(){
        return "ACL";
    }
	public boolean isValidRLS(){
	    if(isNotValidRLS.get())
	        return false;
	    else
	        return true;
	}
	public Hashtable getUserEntries(){
	    return users;
	}
	public Hashtable getGroupEntries(){
	    return groups;
	}
	//default-sourced role entries of a server user
	private Vector getUserRoleEntries(String uName){
	    // For example, a server user with parent roles A (type 2) and B (type 1) yields only A's
	    // entry, and role names missing from the role table are skipped.
	    JetAclEntry userEntry = (JetAclEntry)users.get(uName);
	    if(userEntry==null)
	        return null;
	    JetUser user = (JetUser)userEntry.getPrincipal();
	    if(user.getSourceType()!=1)
	        return null;
	    Vector ret = new Vector();
	    Vector roles = user.getParentRoleNames();
	    int size = (roles==null)?0:roles.size();
	    for(int i=0;i<size;i++){
	        JetAclEntry roleEntry =(JetAclEntry)this.roles.get((String)roles.elementAt(i));
	        if(roleEntry==null)
	            continue;
	        JetRole role = (JetRole)roleEntry.getPrincipal();
	        if(role.getSourceType()==2){
	            ret.add(roleEntry);
	        }
	    }
	    return ret;
	}
    public void setCached(boolean c) {
        this.cached = c;
    }
	public Vector getPincipals() {
		// Relies on every child being an entry, which add guarantees, and returns the principals
		// in child order.
		Vector pcpls = new Vector(10);
		int size = children.size();
		for(int i=0;i<size;i++)
			pcpls.add(((JetAclEntry)children.elementAt(i)).getPrincipal());

		return pcpls;
	}
	public static void exportToXML(JetAcl acl,String fileName) throws ACLException{
		// Constructing an ObjectToXML for the ACL and file name is the whole export step; any
		// failure becomes an ACLException carrying its message.
		try{
			new ObjectToXML(acl,fileName);
		}catch(Exception e){
			throw new ACLException(e.getMessage());
		}
	}
	public JetAcl copy(){
		return (JetAcl)clone();
	}
	public boolean isValidCLS(){
		return isValidCLS.get();
	}
	/**
	 * The parameters shadow the fields, so the fields are reached through this. Users, then
	 * groups, then roles are processed: matching names are updated or re-added as server
	 * principals and new names are added. Then every type 1 principal whose name was not in the
	 * incoming list is deleted. changed turns true once any incoming principal is handled, so
	 * three empty lists return false even if stale server principals were deleted.
	 */
	private boolean mergePrincipals(Vector users, Vector roles, Vector groups,int replaceType) {
		if(replaceType != APPEND_TYPE && replaceType != OVERWRITE_TYPE)
			return false;
		boolean changed = false;
		JetUser w;
		
		Vector remainedNames = new Vector();
		Vector delNames = new Vector();

		//refresh users
		int size = (users==null)?0:users.size();
		for(int i=0;i<size;i++){
			BaseUser u = (BaseUser)users.elementAt(i);
			// Example: a local user u (type 2) matched by an incoming u is, under APPEND, deleted
			// with its role and group back-links and re-added under a fresh entry. Under
			// OVERWRITE, the same JetUser is rewritten in place and its existing entry is kept.
			if(this.users.containsKey(((Principal)u).getName())){//check if it's a default user
				w = (JetUser)getUser(((Principal)u).getName());
				if(w.getSourceType()!=1){
					if(replaceType==APPEND_TYPE){
						deleteUser(w,true);
						addUser(toJetUser(u));
					}
					else if(replaceType==OVERWRITE_TYPE)
						copyUser(w,u);
				}else{//already a server user
					copyUser(w,u);
				}
			}else{//not a exist user
				addUser(toJetUser(u));
			}
			remainedNames.addElement(((Principal)u).getName());
			changed = true;
		}
		//delete users that are not remained
		Vector dus = getServerUsers();
		int dusize = dus.size();
		for(int i=0;i<dusize;i++){
		    JetUser u = (JetUser)dus.elementAt(i);
			if(!remainedNames.contains(u.getName())){
				this.deleteUser(u,true);
			}
		}
		// The name list is reused for each principal kind, so it is emptied between passes.
		remainedNames.clear();
		dus.removeAllElements();
		
		//refresh groups
		size = (groups==null)?0:groups.size();
		for(int i=0;i<size;i++){
			BaseGroup u = (BaseGroup)groups.elementAt(i);
			if(this.groups.containsKey(((Principal)u).getName())){
				JetGroup g1 = (JetGroup)getGroup(((Principal)u).getName());
				if(g1.getSourceType()!=1){
					if(replaceType==APPEND_TYPE){
						this.deleteGroup(g1,true);
						addGroup(toJetGroup(u));
					}
					else if(replaceType==OVERWRITE_TYPE)
						this.copyGroup(g1,u);
				}else{
					this.copyGroup(g1,u);
				}
			}else{
				addGroup(this.toJetGroup(u));
			}
			remainedNames.addElement(((Principal)u).getName());
			changed = true;
		}
		//delete groups that should be deleted
		Vector dgs = getServerGroups();
		dusize = dgs.size();
		for(int i=0;i<dusize;i++){
		    JetGroup gr = (JetGroup)dgs.elementAt(i);
			if(!remainedNames.contains(gr.getName()))
				this.deleteGroup(gr,true);
		}
		remainedNames.clear();
		dgs.removeAllElements();
		
		//refresh roles
		size = (roles==null)?0:roles.size();
		for(int i=0;i<size;i++){
			BaseRole u = (BaseRole)roles.elementAt(i);
			if(this.roles.containsKey(((Principal)u).getName())){
				JetRole r1 = (JetRole)getRole(((Principal)u).getName());
				if(r1.getSourceType()!=1){
					if(replaceType==APPEND_TYPE){
						// Roles are removed without af, so user and group links to the old role
						// name stay in place while addRole re-adds the same name as a server role.
						this.deleteRole(r1);
						addRole(toJetRole(u));
					}else if(replaceType==OVERWRITE_TYPE)
						//overwrite acl
						copyRole(r1,u);
					
				}else{
					copyRole(r1,u);
				}
			}else{
				addRole(this.toJetRole(u));
			}
			remainedNames.addElement(((Principal)u).getName());
			changed = true;
		}
		//delete roles that should be deleted
		Vector drs = getServerRoles();
		dusize = (drs == null) ? 0 : drs.size();
		for(int i=0;i<dusize;i++){
		    JetRole rl = (JetRole)drs.elementAt(i);
			if(!remainedNames.contains(rl.getName())){
				this.deleteRole(rl);
			}
		}
		// Runs last, once all three kinds are settled, so its role lookups see the final role set.
		this.normalizeDefaultLinks();
		return changed;
	}
	public void setNamingTable(Hashtable table){
	    this.namingTable = table;
	}

	public boolean deleteRole(JetRole role) {
		return deleteRole(role.getName());
	}
	public boolean deleteRole(JetRole role,boolean af) {
		return deleteRole(role.getName(), af);
	}
	public boolean deleteRole(String roleName){
		return deleteRole(roleName,false);
	}
	public boolean deleteRole(String roleName,boolean af){
		// With af set, the role name is also removed from each sub-user's parent roles and each
		// group's role list; those users and groups must be present here.
		if(!roles.containsKey(roleName))
			return false;
		JetAclEntry entry = (JetAclEntry)roles.get(roleName);
		remove(entry);
		roles.remove(roleName);
		if(af){
			Vector users = ((JetRole)entry.getPrincipal()).getSubUserNames();
			int size = (users==null)?0:users.size();
			for(int i=0;i<size;i++){
			    ((JetUser)getUser((String)users.elementAt(i))).removeParentRole(roleName);
			}
			Vector groups = ((JetRole)entry.getPrincipal()).getGroupNames();
			size = (groups==null)?0:groups.size();
			for(int i=0;i<size;i++){
			    ((JetGroup)getGroup((String)groups.elementAt(i))).removeRole(roleName);
			}
			return true;
		}
		return true;
	}
	public Vector getRoles() {
		// Collects role principals, not names, in child order.
		Vector roleNames = new Vector(10);
		int size = children.size();
		for(int i=0;i<size;i++){
			JetAclEntry entry = (JetAclEntry)children.elementAt(i);
			if(entry.getPrincipal() instanceof JetRole)
				roleNames.add(entry.getPrincipal());
		}
		return roleNames;
	}
	public Vector getServerRoles() {
		return getRoles(1);
	}
	
	public Vector getDefaultRoles(){
		return getRoles(2);
	}
	/**
	 * Filters getRoles by source type: 1 is server-sourced and 2 is locally defined, and any other
	 * value matches only principals carrying that type.
	 */
	public Vector getRoles(int roleType){
		Vector all = getRoles();
		int size = all.size();
		Vector ret = new Vector();
		for(int i=0;i<size;i++){
		    JetRole r =(JetRole)all.elementAt(i);
		    if(r.getSourceType()==roleType)
		        ret.add(r);
		}
		return ret;
	}
    public Hashtable getNamingTable(){
        return this.namingTable;
    }
	public String refreshFromServer(String ip, String port, String userName, String password,
			String domainName) throws ACLException{
		return refreshFromServer(ip,port,userName,password,domainName,SERVER,APPEND_TYPE);
	}
    public void afterInit(){
        // Rebuilds the three name tables from children, for entries that were added without
        // addUser, addRole or addGroup. A repeated name overwrites the earlier mapping in its
        // table while both entries stay in children.
        super.afterInit();
		int size = children.size();
		for(int i=0;i<size;i++){
		    JetAclEntry ent = (JetAclEntry)children.elementAt(i);
		    JetPrincipal p = ent.getPrincipal();
		    if(p instanceof JetUser){
		        users.put(((JetUser)p).getName(),ent);
		    }
		    if(p instanceof JetRole){
		        roles.put(((JetRole)p).getName(),ent);
		    }
		    if(p instanceof JetGroup){
		        groups.put(((JetGroup)p).getName(),ent);
		    }
		}
    }
    
	public String refreshFromServer(String ip, String port, String userName, String password,
			String domainName, int replaceType) throws ACLException {
		return refreshFromServer(ip,port,userName,password,domainName,SERVER,replaceType);
	}
	/**
	 * catch the exception and transfer it to its caller.
	 */
	public String refreshFromServer(String ip, String port, String userName, String password,
			String domainName, int acquireType, int replaceType) throws ACLException{
		String hostName = new String("http://"+ip+":"+port);
		Vector[] vectors = null;
		try{
			vectors = new ClientConnector(hostName,userName,password,domainName).getUsersAndRolesInfo();
		}catch(Exception e){
			e.printStackTrace();
			throw new ACLException(e.getMessage());
		}
		// A null result from the connector leaves the ACL untouched.
		if(vectors != null){
			refreshPrincipal(vectors,acquireType,replaceType);
		}
		return null;
	}    

	//detach server roles from default users and groups, then link default roles to server users and groups
	private void normalizeDefaultLinks(){
		Vector users = null;
		Vector groups = null;
		Vector roles = null;
		
		users = getUsers(2);
		int size = (users==null)?0:users.size();
		for(int i=0;i<size;i++){
		    JetUser u = (JetUser)users.elementAt(i);
		    Vector rolesNames = u.getParentRoleNames();
		    // The index and the bound step back together after each removal, which matches a
		    // removal that shrinks the vector being read, so the name that moves into slot k is
		    // examined next. For example, [S1, S2, D] with server roles S1 and S2 is cleared at
		    // k=0 twice and leaves [D].
		    int size2 = rolesNames.size();
		    for(int k=0;k<size2;k++){
		        String rn = (String)rolesNames.elementAt(k);
		        JetRole r = (JetRole)getRole(rn);
		        // Unknown role names and non-server roles stay in the list.
		        if(r == null || r.getSourceType() != 1)
		            continue;
		        u.removeParentRole(r.getName());
		        size2--;
		        k--;
		    }
		}
		groups = getGroups(2);
		size = (groups==null)?0:groups.size();
		for(int i=0;i<size;i++){
		    JetGroup g = (JetGroup)groups.elementAt(i);
		    Vector rolesNames = g.getRoleNames();
		    int size2 = rolesNames.size();
		    for(int k=0;k<size2;k++){
		        String rn = (String)rolesNames.elementAt(k);
		        JetRole r = (JetRole)getRole(rn);
		        if(r == null || r.getSourceType() != 1)
		            continue;
		        g.removeRole(r.getName());
		        size2--;
		        k--;
		    }
		}
		// Reverse pass: each default role re-adds its name to the parent roles of its server
		// sub-users and to the role lists of its server groups. Every user and group it lists must
		// exist here.
		roles = getRoles(2);
		size = (roles==null)?0:roles.size();
		for(int i=0;i<size;i++){
		    JetRole r = (JetRole)roles.elementAt(i);
		    Vector userNames = r.getSubUserNames();
		    int size2 = userNames.size();
		    for(int k=0;k<size2;k++){
		        String un = (String)userNames.elementAt(k);
		        JetUser u = (JetUser)getUser(un);
		        if(u.getSourceType()==1)
		            u.addParentRole(r.getName());
		    }
		    Vector groupNames = r.getGroupNames();
		    size2 = groupNames.size();
		    for(int k=0;k<size2;k++){
		        String gn = (String)groupNames.elementAt(k);
		        JetGroup g = (JetGroup)getGroup(gn);
		        if(g.getSourceType()==1){
		            g.addRole(r.getName());
		        }
		    }
		}
	}

	public Vector getUsers() {
		Vector pcpls = new Vector(10);
		int size = children.size();
		for(int i=0;i<size;i++){
			JetAclEntry ent = (JetAclEntry)children.elementAt(i);
			if(ent.getPrincipal() instanceof JetUser){
				pcpls.add(ent.getPrincipal());
			}
		}
		return pcpls;
	}
	public Vector getServerUsers(){
		return getUsers(1); 
	}
    /**
     * Only entries are accepted, and they get this ACL as parent; anything else returns null and
     * is not added. The name tables are not updated here.
     */
    public JetObject add(JetObject o) {
        if(o instanceof JetAclEntry){
            children.add(o);
            o.setParent(this);
            return o;
		}
		else{
			return null;
		}
    }
	public Vector getDefaultUsers(){
		return getUsers(2);
	}
	public Vector getUsers(int userType){
		Vector all = getUsers();
		int size = all.size();
	    Vector ret = new Vector();
		for(int i=0;i<size;i++){
			JetUser u = (JetUser)all.elementAt(i);
			if(u.getSourceType()==userType){
				ret.add(u);
			}
		}
		return ret;
	}
	
    public BaseRole getRole(String name){
        JetAclEntry entry = (JetAclEntry)roles.get(name);
        if(entry == null)
            return null;
        else
            return (JetRole)entry.getPrincipal();
    }
	/**
	 * Check if a role is in administrator role.
	 */
	public boolean isAdminRole(String role){
        // True when the role or any ancestor reached through parent role names is flagged admin; a
        // name unknown to this ACL ends that branch with false.
        JetRole r = (JetRole)getRole(role);
	    if(r == null)
	        return false;
	    
	    if(r.isAdminRole())
	        return true;
	    
	    Vector roles = r.getParentRoleNames();
	    int count = (roles==null)?0:roles.size();
	    for(int i=0;i<count;i++){
	        if(isAdminRole((String)roles.elementAt(i)))
	            return true;
	    }
	    return false;
	}
    public BaseUser getUser(String username){
        JetAclEntry entry = (JetAclEntry)users.get(username);
        if(entry == null)
            return null;
        else
            return (JetUser)entry.getPrincipal();
    }
	/**
	 * Check if a user is in administrator role.
	 */
	public boolean isAdminUser(String user){
	    // Checks the user's own admin flag, then each parent role through isAdminRole, then each
	    // group through isAdminGroup, all against this ACL's principals.
	    JetUser u = (JetUser)getUser(user);
	    if(u == null)
	        return false;
	    if(u.isAdmin())
	        return true;
	    //1.check owning roles
	    Vector roles = u.getParentRoleNames();
	    int count = (roles==null)?0:roles.size();
	    for(int i=0;i<count;i++){
	        if(isAdminRole((String)roles.elementAt(i)))
	            return true;
	    }
	    //2.check owning groups
	    Vector groups = u.getGroupNames();
	    count = (groups==null)?0:groups.size();
	    for(int i=0;i<count;i++){
	        if(isAdminGroup((String)groups.elementAt(i)))
	            return true;
	    }
	    return false;
	}
	/**
	 * Check if a user is in administrator role.
	 */
	public boolean isAdminUser(String user,SecurityData data){
	    // The user must exist in both data and this ACL. Role and group names come from data, yet
	    // groups are checked with the single-argument isAdminGroup against this ACL's hierarchy. A
	    // last pass accepts this ACL's type 2 parent roles of the user when they are directly
	    // flagged admin.
	    BaseUser u1 = data.getUser(user);
	    if(u1 == null)
	        return false;
	    JetUser u = (JetUser)getUser(user);
	    if(u == null)
	        return false;
	    if(u.isAdmin())
	        return true;
	    //1.check owning roles
	    Vector roles = u1.getParentRoleNames();
	    int count = (roles==null)?0:roles.size();
	    for(int i=0;i<count;i++){
	        if(isAdminRole((String)roles.elementAt(i),data))
	            return true;
	    }
	    //2.check owning groups
	    Vector groups = u1.getGroupNames();
	    count = (groups==null)?0:groups.size();
	    for(int i=0;i<count;i++){
	        if(isAdminGroup((String)groups.elementAt(i)))
	            return true;
	    }
	    //check default user's parent role, if it is an admin role, return true
	    Vector prs = u.getParentRoleNames();
	    count = (prs==null)?0:prs.size();
	    for(int i=0;i<count;i++){
	        JetRole r = (JetRole)getRole((String)prs.elementAt(i));
	        if(r != null && r.getSourceType()==2){
	            if(r.isAdminRole())
	                return true;
	        }
	    }
	    return false;
	}
	/**
	 * Check if a role is in administrator role.
	 */
	public boolean isAdminRole(String role,SecurityData data){
	    // The role must exist in both places. The admin flag is read from this ACL, while parent
	    // roles are taken from data and checked the same way.
	    BaseRole r1 = data.getRole(role);
	    if(r1 == null)
	        return false;
	    JetRole r = (JetRole)getRole(role);
	    if(r == null)
	        return false;
	    
	    if(r.isAdminRole())
	        return true;
	    
	    Vector roles = r1.getParentRoleNames();
	    int count = (roles==null)?0:roles.size();
	    for(int i=0;i<count;i++){
	        if(isAdminRole((String)roles.elementAt(i),data))
	            return true;
	    }
	    return false;
	}
	public String addGroup(JetGroup group){
		// Refuses a duplicate name with a message and returns null after wrapping and indexing the
		// group.
		String name = group.getName();
		if(groups.containsKey(name)){
		    return new String("The group "+name+" already exits!");
		}
			
		JetAclEntry entry = new JetAclEntry(group);
		add(entry);
		groups.put(name,entry);
		return null;
	}

    public Vector getChildren() {
        return children;
    }

    /**
     * Every collection is created here, so children and the three name tables are never null after
     * construction; the naming table and count can later be replaced through their setters.
     */
    public JetAcl() {
        super();
        isNotValidRLS = new JetBoolean(this,"IsNotValidRLS");
        isValidCLS = new JetBoolean(this,"IsValidCLS");
        name = "";
        children = new Vector(5);
        
        users = new Hashtable(10);
        roles = new Hashtable(10);
        groups = new Hashtable(10);
        namingTable = new Hashtable();
        namingCount = new Hashtable();
    }
    
    public JetAcl(String name){
        this();
        setName(name);
    }


	public void setCLSValid(boolean v) {
	    isValidCLS.set(v);
	}
	public boolean isHaveUser(String userName){
		if(users.get(userName)!=null)
			return true;
		else return false;
	}
	
	
	//private methods
    private JetUser toJetUser(BaseUser u){
        JetUser user = new JetUser();
		user.setName(((Principal)u).getName());
        user.setEmail(u.getEmail());
        user.setRoles(u.getParentRoleNames());
        user.setSourceType(1);
        user.setGroups(u.getGroupNames());
        return user;
    }
	private void copyUser(JetUser ret,BaseUser u){
	    ret.setSourceType(1);
		ret.setName(((Principal)u).getName());
		ret.setEmail(u.getEmail());
		ret.setRoles(u.getParentRoleNames());
		ret.setGroups(u.getGroupNames());
	}
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    public Hashtable getRoleEntries(){
        return this.roles;
    }
	public boolean isCached() {
		return cached;
	}
	
	
	public static JetAcl importXML(String fileName) throws ACLException{
		JetAcl acl = null;
		try{
			// Rebuilds the ACL from the XML file; any failure becomes an ACLException carrying
			// only the message.
			acl = (JetAcl)XMLToObject.toObject(fileName);
		}catch(Exception e){
			throw new ACLException(e.getMessage());
		}
		return acl;
	}
	public int getRefCount(){
		return refCount;
	}
	public void refer(){
		refCount++;
	}
	private boolean replacePrincipals(Vector users, Vector roles, Vector groups) {
		// Discards every entry, then adds all incoming principals as server-sourced. A repeated
		// name within one list is refused by the add method, so only its first occurrence is kept,
		// and the method always reports a change.
		removeAllEntries();
		
		int size = (users==null)?0:users.size();
		for(int i=0;i<size;i++){
			BaseUser u = (BaseUser)users.elementAt(i);
			JetUser ju = this.toJetUser(u);
			this.addUser(ju);
		}
		size = (roles==null)?0:roles.size();
		for(int i=0;i<size;i++){
			BaseRole r = (BaseRole)roles.elementAt(i);
			JetRole jr = this.toJetRole(r);
			this.addRole(jr);
		}
		size = (groups==null)?0:groups.size();
		for(int i=0;i<size;i++){
			BaseGroup g = (BaseGroup)groups.elementAt(i);
			JetGroup jg = this.toJetGroup(g);
			this.addGroup(jg);
		}
		return true;
	}
	

	public boolean isHaveRole(String roleName) {
		if(roles.get(roleName)!=null)
			return true;
		else return false;
	}
	
	private JetRole toJetRole(BaseRole r){
		JetRole role = new JetRole();
		role.setName(((Principal)r).getName());
		role.setSourceType(1);
		role.setUsers(r.getSubUserNames());
		role.setParentRoles(r.getParentRoleNames());
		role.setSubRoles(r.getSubRoleNames());
		role.setGroups(r.getGroupNames());
		return role;
	}
	
	private void copyRole(JetRole ret,BaseRole r){
		ret.setName(((Principal)r).getName());
		ret.setSourceType(1);
		ret.setUsers(r.getSubUserNames());
		ret.setParentRoles(r.getParentRoleNames());
		ret.setSubRoles(r.getSubRoleNames());
		ret.setGroups(r.getGroupNames());
	}
	/**
	 * Adds the group's own entry subject to fileFlag, then recurses into parent groups and the
	 * group's roles as data resolves them, skipping names data cannot find. Parents are followed
	 * as listed, so a group reached by two paths is processed once per path.
	 */
	private void addGroupEntries(Principal owner, JAclImpl impl, BaseGroup g,SecurityData data,int fileFlag) {
		JetAclEntry entry = (JetAclEntry)groups.get(((Principal)g).getName());
		if(entry!=null){
		    switch(fileFlag){
		        case 0:
		            impl.addEntry(owner,entry.createAclEntryImpl(g,data));
		            break;
		        case 1:
		            if(entry.getPrincipal().getSourceType()==1)
		                impl.addEntry(owner,entry.createAclEntryImpl(g,data));
		            break;
		        default:
		            break;
			}
		}
		Vector parentGroupNames = g.getParentGroupNames();
		int size = (parentGroupNames==null)?0:parentGroupNames.size();
		for(int i=0;i<size;i++){
			BaseGroup pg =data.getGroup((String)parentGroupNames.elementAt(i));
			if(pg == null)
			    continue;
			addGroupEntries(owner,impl,pg,data,fileFlag);
		}
		Vector roleNames = g.getRoleNames();
		size = (roleNames==null)?0:roleNames.size();
		for(int i=0;i<size;i++){
			BaseRole r =data.getRole((String)roleNames.elementAt(i));
			if(r == null)
			    continue;
			addRoleEntries(owner,impl,r,data,fileFlag);
		}
	}
	private void addRoleEntries(Principal owner, JAclImpl impl, BaseRole r,SecurityData data,int fileFlag) {
		// Same filtering as in createAclImpl: 0 adds the entry, 1 adds it only for a type 1
		// principal, and any other value adds nothing; the parent roles are walked in every case.
		JetAclEntry entry = (JetAclEntry)roles.get(((Principal)r).getName());
		if(entry!=null){
		    switch(fileFlag){
		    	case 0:
		            impl.addEntry(owner,entry.createAclEntryImpl(r,data));
		    	    break;
		    	case 1:
		            if(entry.getPrincipal().getSourceType()==1)
		                impl.addEntry(owner,entry.createAclEntryImpl(r,data));
		    	    break;
		    	default:
		    	    break;
			}
		}
		//Recursively add parent roles' entries into JAclImpl.
		Vector parentRoleNames = r.getParentRoleNames();
		int size = (parentRoleNames==null)?0:parentRoleNames.size();
		for(int i=0;i<size;i++){
			BaseRole pr = data.getRole((String)parentRoleNames.elementAt(i));
			if(pr == null)
			    continue;
			addRoleEntries(owner,impl,pr,data,fileFlag);
		}
	}
	public String addUser(JetUser user){
		String username = user.getName();
		// Refuses a duplicate name with a message; on success it wraps the user in a new entry,
		// indexes it and returns null.
		if(users.containsKey(username)){
		    return new String("The user "+username+" already exits!");
		}
		JetAclEntry entry = new JetAclEntry(user);
		add(entry);
		users.put(username,entry);
		return null;
	}
	public boolean deleteGroup(JetGroup group,boolean af) {
		return deleteGroup(group.getName(), af);
	}
	public boolean deleteGroup(String groupName){
		return deleteGroup(groupName,false);
	}
	public boolean deleteGroup(String groupName,boolean af){
		// With af set, the group name is also removed from each member user and each linked role;
		// those users and roles must be present in this ACL.
		if(!groups.containsKey(groupName))
			return false;
		JetAclEntry entry = (JetAclEntry)groups.get(groupName);
		remove(entry);
		groups.remove(groupName);
		if(af){
			Vector users = ((JetGroup)entry.getPrincipal()).getUserNames();
			int size = (users==null)?0:users.size();
			for(int i=0;i<size;i++){
			    ((JetUser)getUser((String)users.elementAt(i))).removeGroup(groupName);
			}
			Vector roles = ((JetGroup)entry.getPrincipal()).getRoleNames();
			size = (roles==null)?0:roles.size();
			for(int i=0;i<size;i++){
			    ((JetRole)getRole((String)roles.elementAt(i))).removeGroup(groupName);
			}
			return true;
		}
		return true;
	}
    public Vector getServerGroups(){
        return getGroups(1);
    }
    public Vector getDefaultGroups(){
        return getGroups(2);
    }
	/**
	 * Filters getGroups by source type in child order, for example 1 for server groups and 2 for
	 * default groups.
	 */
	public Vector getGroups(int groupType) {
	    Vector all = getGroups();
	    int size = all.size();
	    Vector ret = new Vector();
	    for(int i=0;i<size;i++){
	        JetGroup g = (JetGroup)all.elementAt(i);
	        if(g.getSourceType()==groupType)
	            ret.add(g);
	    }
		return ret;
	}
}
