package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseGroup;

/**
 * Represents a user group of the ACL, holding its users, roles, parent groups and sub groups.
 */
public class JetGroup extends JetPrincipal implements BaseGroup {
    /**
     * Each second argument names the stored property. The int type below is not one of these
     * properties, so afterInit rebuilds it from SourceName.
     */
    private JetString groupName = new JetString(this, "GroupName");
    private JetString sourceName = new JetString(this, "SourceName");
    private JetVector users = new JetVector(this, "Users");
    private JetVector roles = new JetVector(this, "Roles");
    private JetVector parentGroups = new JetVector(this, "ParentGroups");
    private JetVector subGroups = new JetVector(this, "SubGroups");
    /**
     * Stored under the name IsReportAdminGroup, which differs from the field name. equalsTo and
     * clone both carry this flag.
     */
    private JetBoolean isAdminGroup = new JetBoolean(this, "IsReportAdminGroup");

    /**
     * Stays -1 until setSourceType or afterInit assigns it. isFromServer treats every value other
     * than 1 as not from the server.
     */
    private int type = -1;

    /**
     * Gets the group name.
     *
     * @return java.lang.String
     * @see #isFromServer
     */
    public String getGroupName() {
        return groupName.get();
    }

    /**
     * Finds whether the group is from the server or other.
     *
     * @return boolean Returns true if the group is from the server.
     * Otherwise, returns false.
     */
    public boolean isFromServer() {
        if (getSourceType() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Gets the names of parent groups.
     *
     * @return java.util.Vector
     * @see #getGroupName
     * @see #getSubGroupNames
     */
    public java.util.Vector getParentGroupNames() {
        return getParentGroups();
    }

    /**
     * Gets the names of subgroups.
     *
     * @return java.util.Vector
     * @see #getGroupName
     * @see #getParentGroupNames
     */
    public Vector getSubGroupNames() {
        return getSubGroups();
    }

    /**
     * Gets the roles related to the group instance.
     *
     * @return java.util.Vector
     * @see #getInstancePrefix
     */
    public java.util.Vector getRoles() {
        return roles.get();
    }

    /**
     * Sets the roles in the group.
     *
     * @see #getRoles
     */
    public void setRoles(java.util.Vector roles) {
        AclTools.setStrings(this.roles, roles);
    }

    /**
     * Restores the source type from the stored source name after this impl is restored from doc.
     */
    public void afterInit() {
        // The parent restores first. Then the int type is derived from the stored source name,
        // because the plain int field is not restored with the named properties.
        super.afterInit();
        this.type = getSourceType(sourceName.get());
    }

    /**
     * Gets the users of the group.
     *
     * @return java.util.Vector
     * @see #getInstancePrefix
     */
    public java.util.Vector getUsers() {
        return users.get();
    }

    /**
     * Sets the users of the group.
     *
     * @see #getUsers
     */
    public void setUsers(java.util.Vector users) {
        AclTools.setStrings(this.users, users);
    }

    /**
     * Gets the names of roles related to the group instance.
     *
     * @return java.util.Vector
     * @see #getInstancePrefix
     */
    public java.util.Vector getRoleNames() {
        return getRoles();
    }

    /**
     * If this impl has the parent group named "grpName".
     *
     * @return boolean
     */
    public boolean isHaveParentGroup(String grpName) {
        return AclTools.isHaveString(parentGroups, grpName);
    }

    /**
     * Remove the parent group named "grpName" from this group's parent group instances.
     */
    public void removeParentGroup(String grpName) {
        AclTools.removeString(parentGroups, grpName);
    }

    /**
     * Remove the sub group named "grpName" from this group's sub group instances.
     */
    public void removeSubGroup(String grpName) {
        AclTools.removeString(subGroups, grpName);
    }

    /**
     * If this impl has the sub group named "grpName".
     *
     * @return boolean
     */
    public boolean isHaveSubGroup(String grpName) {
        return AclTools.isHaveString(subGroups, grpName);
    }

    /**
     * Remove the user named "userName" from this group's user instances.
     */
    public void removeUser(String userName) {
        AclTools.removeString(users, userName);
    }

    /**
     * If this impl has the user named "userName".
     *
     * @return boolean
     */
    public boolean isHaveUser(String userName) {
        return AclTools.isHaveString(users, userName);
    }

    /**
     * Gets the group name.
     */
    public String getName() {
        return getGroupName();
    }

    /**
     * Sets the group name.
     */
    public void setName(String name) {
        setGroupName(name);
    }

    /**
     * Gets the names of the users in the group.
     */
    public java.util.Vector getUserNames() {
        return getUsers();
    }

    public boolean isAdminGroup() {
        return isAdminGroup.get();
    }

    /**
     * If the specified JetPrincipal equals(in inner property values) to this group impl.
     *
     * @return boolean
     */
    public boolean equalsTo(JetPrincipal jp) {
        // A null argument also fails this check, so null gives false.
        if (!(jp instanceof JetGroup)) {
            return false;
        }

        JetGroup g = (JetGroup) jp;
        // Lists are compared by their string form, so the same names in a different order make the
        // groups unequal. This group's name must not be null.
        if (this.isAdminGroup() == g.isAdminGroup() && this.getSourceType() == g.getSourceType() &&
                this.getGroupName().equals(g.getGroupName()) &&
                this.getUsers().toString().equals(g.getUsers().toString()) &&
                this.getRoles().toString().equals(g.getRoles().toString()) &&
                this.getParentGroups().toString().equals(g.getParentGroups().toString()) &&
                this.getSubGroups().toString().equals(g.getSubGroups().toString()))
            return true;
        return false;
    }

    /**
     * Clones this group.
     *
     * @return java.lang.Object
     */
    public Object clone() {
        // Builds a new group through the setters rather than Object.clone, so setSourceType
        // regenerates the stored source name from the type.
        JetGroup group = new JetGroup();
        // set inner property value
        group.setGroupName(this.getGroupName());
        group.setAdminGroup(this.isAdminGroup());
        group.setSourceType(this.getSourceType());
        group.setUsers(this.getUsers());
        group.setRoles(this.getRoles());
        group.setParentGroups(this.getParentGroups());
        group.setSubGroups(this.getSubGroups());

        return group;
    }

    /**
     * Adds the specified role to the current group instance.
     *
     * @param roleName String The role name.
     */
    public void addRole(String roleName) {
        AclTools.addString(roles, roleName);
    }

    public int getParentGroupsCount() {
        return AclTools.getLength(parentGroups);
    }

    public int getSubGroupsCount() {
        return AclTools.getLength(subGroups);
    }

    public int getRolesCount() {
        return AclTools.getLength(roles);
    }

    /**
     * Gets the prefix of a group instance.
     * The prefix is "Group".
     *
     * @return java.lang.String
     * @see #getName
     */
    public String getInstancePrefix() {
        return "Group";
    }

    /**
     * Gets the parent groups related to the group instance.
     *
     * @return java.util.Vector
     * @see #getInstancePrefix
     */
    public Vector getParentGroups() {
        return parentGroups.get();
    }

    /**
     * Sets the parent groups related to the group instance.
     *
     * @see #getInstancePrefix
     */
    public void setParentGroups(Vector parentGroups) {
        AclTools.setStrings(this.parentGroups, parentGroups);
    }

    /**
     * Gets the sub groups related to the group instance.
     *
     * @return java.util.Vector
     * @see #getInstancePrefix
     */
    public Vector getSubGroups() {
        return subGroups.get();
    }

    /**
     * Sets the subgroups related to the group instance.
     *
     * @see #getInstancePrefix
     */
    public void setSubGroups(Vector subGroups) {
        AclTools.setStrings(this.subGroups, subGroups);
    }

    /**
     * Gets the group source type.
     *
     * @see #setSourceType(int type)
     */
    public int getSourceType() {
        return type;
    }

    /**
     * Sets the group source type.
     *
     * @see #getSourceType()
     */
    public void setSourceType(int type) {
        // Keeps the int type and the stored source name in step. Assign the type only here, so
        // afterInit can rebuild it from the name.
        this.type = type;
        sourceName.set(getSourceName(type));
    }

    /**
     * Clones the current group instance.
     */
    public JetGroup copy() {
        return (JetGroup) clone();
    }

    public boolean isHaveRole(String roleName) {
        return AclTools.isHaveString(roles, roleName);
    }

    /**
     * Removes the specified role name from the current group instance.
     */
    public void removeRole(String roleName) {
        AclTools.removeString(roles, roleName);
    }

    /**
     * Adds the specified user name to the current group instance.
     */
    public void addUser(String userName) {
        AclTools.addString(users, userName);
    }

    public void setAdminGroup(boolean isAdminGroup) {
        this.isAdminGroup.set(isAdminGroup);
    }

    /**
     * Adds specific parent group name to the current group instance.
     */
    public void addParentGroup(String parentGroupName) {
        AclTools.addString(parentGroups, parentGroupName);
    }

    /**
     * Adds specific sub group name to the current group instance.
     */
    public void addSubGroup(String subGroupName) {
        AclTools.addString(subGroups, subGroupName);
    }

    public int getUsersCount() {
        return AclTools.getLength(users);
    }

    /**
     * Sets the group name.
     *
     * @param groupName The group's name
     */
    public void setGroupName(String groupName) {
        this.groupName.set(groupName);
    }
}
