/*
 * Represents one ACL entry as a container node whose children vector holds a single principal,
 * kept at index 0, followed by permissions. add and remove maintain the parent links,
 * addPermission keeps at most one permission per privilege type and type pair, and getPermission
 * finds or creates one. createAclEntryImpl turns the entry into a JAclEntryImpl carrying the
 * principal and each permission's impl, while equalsTo compares the principal and the permissions
 * regardless of order.
 */
package jet.acl;

import java.security.Principal;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.SecurityData;

public class JetAclEntry extends JetObject implements JetContainable, Cloneable {
    /**
     * Mixed list of principal and permission children; index 0 holds the principal once one is
     * set.
     */
    private Vector children = new Vector(2);

public JetAclEntry(){
}
/**
 * A principal is inserted at the front so getPrincipal's forward scan finds it first; the child's
 * parent is always set to this entry.
 */
public JetObject add(JetObject object){
    if(object instanceof JetPrincipal){
        children.add(0, object);
    }else{
        children.add(object);
    }
    object.setParent(this);
    return object;
}
public JetAclEntry(JetPrincipal principal){
    setPrincipal(principal);
}
public String getInstancePrefix(){
        return "ACLEntry";
}
public void broadcast(JetObject obj, int i){
}

public JetPermission addPermission(JetPermission permission){
    int size = children.size();
    // Scans backwards because remove shifts later elements left, and a forward scan would skip the
    // element after each removal.
    for(int i = size - 1; i>=0; i--){
        JetObject obj = (JetObject)children.elementAt(i);
        if( (obj instanceof JetPermission)                    &&
            ((JetPermission)obj).getPrivilegeType() == permission.getPrivilegeType()  &&
            ((JetPermission)obj).getType() == permission.getType())
        {
            remove(obj);
        }

    }
    return (JetPermission) add(permission);
}
public JAclEntryImpl createAclEntryImpl(Principal principal){
    // The parent ACL serves as the SecurityData, so the entry is expected to sit under a JetAcl.
    return createAclEntryImpl(principal , getAcl());
}
public JAclEntryImpl createAclEntryImpl(Principal principal, SecurityData data) {
    JAclEntryImpl aud = new JAclEntryImpl("" ,data);
    aud.setPrincipal(principal);
    addPermissionImpls(aud);
    return aud;
}
/**
 * Returns the live vector itself, so changes made through it bypass the parent bookkeeping in add
 * and remove.
 */
public Vector getChildren(){
    return children;
}
public JetPrincipal getPrincipal(){
    int size = children.size();
    for(int i = 0; i<size; i++){
        JetObject obj = (JetObject)children.elementAt(i);
        if(obj instanceof JetPrincipal)
            return (JetPrincipal)obj;
    }
    return null;
}
public void setPrincipal(JetPrincipal principal){
    // Any existing principal is removed first, so at most one principal remains, at the front.
    removePrincipals();
    add(principal);
}
public JetAclEntry copy(){
    return (JetAclEntry)clone();
}
private void addPermissionImpls(JAclEntryImpl aud){
    if(aud ==null) return;
    
    // getPermissions builds a new vector on each call, so permissions are read in child order.
    Vector permissions = getPermissions();
    for(int i = 0; i<permissions.size(); i++){
        aud.addPermission(((JetPermission)permissions.elementAt(i)).createPermissionImpl());
    }
}
public JetAcl getAcl(){
    return (JetAcl)getParent();
}
public Vector getPermissions(){
    int size = children.size();
    Vector permissions = new Vector();
    for(int i = 0; i<size; i++){
        JetObject obj = (JetObject)children.elementAt(i);
        if(obj instanceof JetPermission){
            permissions.add(obj);
        }
    }
    return permissions;
}
public JetPermission removePermission(JetPermission permission){
    return (JetPermission) remove(permission);
}
/**
 * Each permission here must equal a distinct one in the other entry; matched ones are removed from
 * the copy from getPermissions, so duplicates count. For example, [P,P] against [P,Q] matches the
 * first P, then fails on the second.
 */
public boolean equalsTo(JetAclEntry entry){
    if(!getPrincipal().equalsTo(entry.getPrincipal())){
        return false;
    }
    Vector permissions = getPermissions();
    Vector alPermissions = entry.getPermissions();
    if(permissions.size() != alPermissions.size()){
        return false;
    }
    int sizeP = permissions.size();
    int sizeAlP = alPermissions.size();
    for(int i = 0; i<sizeP; i++){
        JetPermission permission = (JetPermission) permissions.elementAt(i);
        boolean found = false;
        JetPermission alPermission = null;
        for(int j = 0; j<sizeAlP; j++){
            alPermission = (JetPermission) alPermissions.elementAt(j);
            if(permission.equals(alPermission)){
                found = true;
                break;
            }
        }
        if(!found){
            return false;
        }else{
            alPermissions.remove(alPermission);
            sizeAlP--;
        }
    }
    // Sizes were equal and each match removed one element, so reaching here leaves zero.
    if(sizeAlP ==0)
        return true;
    return false;
}
/**
 * The principal is copied only when it is a JetUser, JetRole or JetGroup. Permissions are re-added
 * through addPermission, so two with the same privilege type and type collapse to the later one,
 * and the parent is not carried over.
 */
public Object clone(){
    JetAclEntry entry = new JetAclEntry();
    JetPrincipal principal = getPrincipal();
    if(principal instanceof JetUser)
        entry.setPrincipal(((JetUser)principal).copy());
    if(principal instanceof JetRole)
        entry.setPrincipal(((JetRole)principal).copy());
    if(principal instanceof JetGroup)
        entry.setPrincipal(((JetGroup)principal).copy());
    int size = children.size();
    for(int i = 0; i<size; i++){
        JetObject obj = (JetObject)children.elementAt(i);
        if(obj instanceof JetPermission){
            entry.addPermission(((JetPermission)obj).copy());
        }
    }
    return entry;
}
private void removePrincipals(){
    int size = children.size();
    for(int i = size - 1; i>=0; i--){
        JetObject obj = (JetObject)children.elementAt(i);
        if(obj instanceof JetPrincipal){
            remove(obj);
        }
    }
}
public JetObject remove(JetObject targetObject){
    // The parent is cleared only when the object really was a child; otherwise null is returned.
    if(children.removeElement(targetObject)){
        targetObject.setParent(null);
        return targetObject;
    }
    return null;
}
public JetPermission getPermission(int privilegeType, int type){
    int size = children.size();
    for(int i = 0; i<size; i++){
        JetObject obj = (JetObject)children.elementAt(i);
        if( (obj instanceof JetPermission)&&
            ((JetPermission)obj).getPrivilegeType() == privilegeType&&
            ((JetPermission)obj).getType()          == type){
            return (JetPermission)obj;
         }

    }
    // Not found: a new permission is created and attached, so this lookup changes the entry.
    JetPermission permission = new JetPermission(privilegeType, type);
    addPermission(permission);
    return permission;
}
}
