package jet.acl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPrivilege;

public class JetPermission extends JetObject implements JetContainable, Cloneable {
    /**
     * The field names are swapped against the stored names: privilegeName is stored as
     * PermissionName and permissionName as PermissionType. toString labels follow the stored
     * names.
     */
    private JetString privilegeName = new JetString(this, "PermissionName");
    private JetString permissionName = new JetString(this, "PermissionType");

    /**
     * Both codes start at -1. setPrivilegeType and setType keep them in step with the two name
     * properties, and afterInit rebuilds them from the names.
     */
    private int privilegeType = -1;
    private int type = -1;

    /**
     * Holds the policy. setPolicy leaves at most one entry, while add appends.
     */
    private Vector children = new Vector(1);

    /**
     * Returns the first JetAbstractPolicy child, or null when there is none.
     */
    public JetAbstractPolicy getPolicy() {
        if ((children == null) || (children.size() == 0))
            return null;

        for (int i = 0; i < children.size(); i++) {
            JetObject obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetAbstractPolicy) {
                return (JetAbstractPolicy) obj;
            }
        }
        return null;
    }

    public void broadcast(JetObject source, int type) {
    }

    /**
     * Set the enum values of the privilege and permission types after this object is restored from doc.
     */
    public void afterInit() {
        super.afterInit();
        // Both stored names must be non-null here. An unknown name maps to -1.
        this.privilegeType = getPrivilegeType(getPrivilegeName());
        this.type = parsePermissionType(getPermissionName());
    }

    public String toString() {
        return "PermissionName:" + getPrivilegeName() + "  PermissionType:" + getPermissionName()
                + "  Policy:" + getPolicy();
    }

    /**
     * Constructs a new permission implementation object.
     */
    public JetPermission() {
    }

    /**
     * Constructs a new permission implementation object with the given privilege and permission types.
     */
    public JetPermission(int prvgType, int permType) {
        setPrivilegeType(prvgType);
        setType(permType);
    }

    public JetPermission(int prvgType, int permType, JetAbstractPolicy policy) {
        setPrivilegeType(prvgType);
        setType(permType);
        setPolicy(policy);
    }

    /**
     * Gets the prefix of a JetPermission instance.
     * The prefix is "Permission".
     *
     * @return java.lang.String
     * @see #getPrivilegeName()
     */
    public String getInstancePrefix() {
        return "Permission";
    }

    /**
     * Sets the permission name.
     *
     * @param name java.lang.String
     * @see #getPermissionName
     */
    public void setPermissionName(String name) {
        permissionName.set(name);
    }

    /**
     * Gets the permission name.
     *
     * @return java.lang.String
     * @see #setPermissionName
     */
    public String getPermissionName() {
        return permissionName.get();
    }

    /**
     * Removes the policy related to the permission instance.
     */
    public boolean removePolicy() {
        // Empties every child, not just policies. Returns false only when there was nothing to
        // remove.
        if ((children == null) || (children.size() == 0))
            return false;

        children.removeAllElements();
        return true;
    }

    /**
     * Finds whether the permission has a policy.
     */
    public boolean isHavePolicy() {
        if (getPolicy() != null)
            return true;
        else
            return false;
    }

    /**
     * Maps a code to its name, the inverse of parsePermissionType. An unlisted code yields null.
     * -1 maps to basic_null so that it round-trips.
     */
    private String getPermissionName(int type) {
        switch (type) {
            case -1:
                return "basic_null";
            case 0:
                return "basic";
            case 1:
                return "RLS";
            case 2:
                return "CLS";
        }
        return null;
    }

    /**
     * Gets the privilege instance related to the current privilege type.
     *
     * @return jet.cs.jacl.JPrivilege
     */
    private JPrivilege getJPrivilege() {
        // Codes 0 to 6 follow the same order as getPrivilegeName. Any other code gives a null
        // privilege.
        switch (getPrivilegeType()) {
            case 0:
                return JPrivilege.VISIBLE;
            case 1:
                return JPrivilege.READ;
            case 2:
                return JPrivilege.WRITE;
            case 3:
                return JPrivilege.EXECUTE;
            case 4:
                return JPrivilege.SCHEDULE;
            case 5:
                return JPrivilege.DELETE;
            case 6:
                return JPrivilege.GRANT;
            default:
                return null;
        }
    }

    /**
     * basic_null and any unknown name both give -1.
     */
    private int parsePermissionType(String permName) {
        if (permName.equals("basic_null"))
            return -1;
        else if (permName.equals("basic"))
            return 0;
        else if (permName.equals("RLS"))
            return 1;
        else if (permName.equals("CLS"))
            return 2;

        return -1;
    }

    /**
     * Creates a new JPermissionImpl object innerly.
     * This method is used on creating a runtime JPermission instance
     * from this JetPermission object.
     *
     * @return jet.cs.jacl.JPermissionImpl
     * @see #setPrivilegeName
     */
    public JPermissionImpl createPermissionImpl() {
        // The policy is null when the permission has none.
        return new JPermissionImpl(getJPrivilege(), getType(), getPolicy());
    }

    /**
     * Gets the child objects of this permission.
     *
     * @return java.util.Vector
     */
    public Vector getChildren() {
        return children;
    }

    /**
     * Compares two JetPermission object based on privilege name, permission name and policy.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof JetPermission)) {
            return false;
        }

        // Both must either have a policy or have none.
        if (isHavePolicy() != ((JetPermission) obj).isHavePolicy()) {
            return false;
        }

        // Compares the stored names, not the int codes, so both names must be non-null.
        if (isHavePolicy()) {   // have policy
            if (!getPrivilegeName().equals(((JetPermission) obj).getPrivilegeName()) ||
                    !getPermissionName().equals((((JetPermission) obj).getPermissionName())) ||
                    !getPolicy().equals(((JetPermission) obj).getPolicy())) {
                return false;
            }
        } else {   // no policy
            if (!getPrivilegeName().equals(((JetPermission) obj).getPrivilegeName()) ||
                    !getPermissionName().equals((((JetPermission) obj).getPermissionName()))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies this permission.
     */
    public JetPermission copy() {
        return (JetPermission) clone();
    }

    /**
     * Sets the privilege name.
     *
     * @param name java.lang.String
     * @see #getPrivilegeName
     */
    public void setPrivilegeName(String name) {
        privilegeName.set(name);
    }

    /**
     * Gets the privilege name.
     *
     * @return java.lang.String
     * @see #setPrivilegeName
     */
    public String getPrivilegeName() {
        return privilegeName.get();
    }

    /**
     * Sets the privilege instance type.
     *
     * @param prvgType int
     * @see #getPrivilegeType
     */
    public void setPrivilegeType(int prvgType) {
        privilegeType = prvgType;
        privilegeName.set(getPrivilegeName(prvgType));

    }

    /**
     * Gets the privilege instance type.
     *
     * @see #setPrivilegeType
     */
    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setType(int type) {
        this.type = type;
        permissionName.set(getPermissionName(type));
    }

    public int getType() {
        return type;
    }

    /**
     * Clones this permission, including a clone of its policy.
     */
    public Object clone() {
        // The setters regenerate both names from the codes. The policy goes through its own clone
        // rather than being added as the same instance.
        JetPermission jp = new JetPermission();

        jp.setPrivilegeType(getPrivilegeType());
        jp.setType(getType());

        JetAbstractPolicy policy = getPolicy();
        if (policy != null)
            jp.setPolicy((JetAbstractPolicy) policy.clone());

        return jp;
    }

    /**
     * Must stay in step with getPrivilegeType(String) and getJPrivilege. For example, 2 is "write"
     * and JPrivilege.WRITE.
     */
    private String getPrivilegeName(int prvgType) {
        switch (prvgType) {
            case 0:
                return "visible";
            case 1:
                return "read";
            case 2:
                return "write";
            case 3:
                return "execute";
            case 4:
                return "schedule";
            case 5:
                return "delete";
            case 6:
                return "grant";
        }
        return null;
    }

    private int getPrivilegeType(String privilegeName) {
        if (privilegeName.equals("visible"))
            return 0;
        else if (privilegeName.equals("read"))
            return 1;
        else if (privilegeName.equals("write"))
            return 2;
        else if (privilegeName.equals("execute"))
            return 3;
        else if (privilegeName.equals("schedule"))
            return 4;
        else if (privilegeName.equals("delete"))
            return 5;
        else if (privilegeName.equals("grant"))
            return 6;

        return -1;
    }


    /**
     * Removes the related policy instance in this permission object, which will make the permission empty.
     *
     * @return JetObject   Returns the removed object, or null if it was not a child.
     */
    public JetObject remove(JetObject policy) {
        if (children.removeElement(policy)) {
            // Only a child that was present gets its parent cleared.
            policy.setParent(null);
            return policy;
        }
        return null;
    }

    /**
     * Replaces current policy using the specified policy instance.
     */
    public void setPolicy(JetAbstractPolicy policy) {
        // The policy must not be null, because add calls setParent on it.
        children.removeAllElements();
        add(policy);
    }

    /**
     * Adds a related policy instance to this permission.
     *
     * @return JetObject    Returns the added object.
     */
    public JetObject add(JetObject obj) {
        // Does not check for an existing policy, and getPolicy returns only the first one.
        children.add(obj);
        obj.setParent(this);

        return obj;
    }
}
