/*
 * Holds the record-level security model: user and role entries kept as children of this container,
 * each carrying security filters. Two hashtables index those children by user name and by role
 * name. Every add method creates the entry, stores it in its table and adds it as a child; remove
 * drops it from both; afterInit rebuilds the tables from the children. getSecuByUser combines a
 * user's own filters with the filters of all of the user's roles, and an empty result marks a
 * registered user as admin.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class JetRecordSecurity extends JetSecuContainer implements RecordSecurity{
    /**
     * User name to JetUserInfo; it must list the same users as the JetUserInfo children.
     */
    Hashtable userInfos = new Hashtable(6);
    /**
     * Role name to JetRoleInfo, mirrored the same way by the JetRoleInfo children.
     */
    Hashtable roleInfos = new Hashtable(6);
    /**
     * Returns the existing role when the name is known, adding filterInfo to it if not null.
     * Otherwise it creates the role, with or without the filter, registers it and adds it as a
     * child.
     */
    public RoleInfo addRole(String name, SecurityFilterInfo filterInfo){
       JetRoleInfo roleInfo = (JetRoleInfo)this.roleInfos.get(name);
        if(roleInfo == null){
             roleInfo = filterInfo == null?new JetRoleInfo(name):new JetRoleInfo(name, filterInfo);
             roleInfos.put(name, roleInfo);
             add(roleInfo);
        } else {
             if(filterInfo != null)
                 roleInfo.addSecuFilterInfo(filterInfo);
        }
        return(roleInfo);

    }

    /**
     * Like the two-argument form, but also links user and role in both directions through
     * addUserRole, which creates the user entry if needed. Adding a user already in the role
     * leaves the role's user list unchanged.
     */
    public RoleInfo addRole(String name, String user, SecurityFilterInfo filterInfo){
        JetRoleInfo roleInfo = (JetRoleInfo)this.roleInfos.get(name);
        if(roleInfo == null){
             roleInfo = (filterInfo == null)? new JetRoleInfo(name, user):
                                             new JetRoleInfo(name, user, filterInfo);
             this.roleInfos.put(name, roleInfo);
             this.add(roleInfo);
        } else {
            roleInfo.addUser(user);
            if(filterInfo != null){
                roleInfo.addSecuFilterInfo(filterInfo);
            }
        }

        this.addUserRole(user, name);

        return(roleInfo);
    }

    /**
     * Drops the entry from its name table before removing the child, so the tables stay in step
     * with getChildren.
     */
    public JetObject  remove(JetObject object){
        if(object instanceof JetUserInfo){
              JetUserInfo  userInfo = (JetUserInfo)object;
              this.userInfos.remove(userInfo.getUser());
        } else if(object instanceof JetRoleInfo){
              JetRoleInfo  roleInfo = (JetRoleInfo)object;
              this.roleInfos.remove(roleInfo.getRole());
        }

        return(super.remove(object));
    }

    /**
     * Scans all users; the role match is exact and case-sensitive.
     */
    public Vector  getUserInfosByRole(String role){
        Vector  infos = new Vector();
        for(Enumeration  e = userInfos.elements();  e.hasMoreElements(); ){
             UserInfo userInfo = (UserInfo)e.nextElement();
             if( ((JetUserInfo)userInfo).isRole(role))
                 infos.add(userInfo );
        }
        return(infos);
    }

    /**
     * Returns a copy of the longer vector (params1 on a tie) with each element of the other
     * appended if not already present, so neither input is changed. For example, [a, b, c] merged
     * with [b, d] gives [a, b, c, d].
     */
    static Vector  merge(Vector  params1,  Vector params2){
         Vector params = null;
        Vector  iterator = null;
        if(params1.size() >= params2.size()){
            params = (Vector)params1.clone();
            iterator = (Vector)params2.clone();
        } else {
           params = (Vector)params2.clone();
           iterator = (Vector)params1.clone();
        }
        for(int i=0; i<iterator.size(); i++){
              Object  x =  iterator.elementAt(i);
              if(params.contains(x) == false)
                   params.add(x);
        }
        return(params);
    }

    /**
     * A user is admin when registered and getSecuByUser yields nothing. This happens for the admin
     * marker role, for any role without filters, or for a user with no filters and no roles.
     */
    public boolean  isAdmin(String user){
         return(isSpecifyUser(user) && (this.getSecuByUser(user).size() == 0) );
    }

    /**
     * Rebuilds both name tables from the children; a later child with a repeated name replaces the
     * earlier one in its table.
     */
    public void afterInit(){
        super.afterInit();
        Vector infos = getChildren();
        Hashtable roles = new Hashtable();
        for(int i=0; i<infos.size(); i++){
            Object  object = infos.elementAt(i);
            if(object instanceof JetRoleInfo){
                 JetRoleInfo  roleInfo = (JetRoleInfo)object;
                 this.roleInfos.put(roleInfo.getRole(), roleInfo);
            } else if(object instanceof JetUserInfo){
                  JetUserInfo  userInfo = (JetUserInfo) object;
                  this.userInfos.put(userInfo.getUser(), userInfo);
            }
        }
    }

    /**
     * Lists the children, each on its own line prefixed by its index; an empty container gives an
     * empty string.
     */
    public String  toString(){
        String publish ="";
        for(int i=0; i<filterInfos.size(); i++)
                   publish += ( "\n" + i + " " + filterInfos.elementAt(i));
        return(publish);
    }

    /**
     * Adds info to an existing role, or creates the role holding info and registers it.
     */
    public RoleInfo addRoleSecu(String role, SecurityFilterInfo info){
        JetRoleInfo  roleInfo = (JetRoleInfo)this.roleInfos.get(role);
        if(roleInfo != null){
             roleInfo.addSecuFilterInfo(info);
        } else {
             roleInfo = new JetRoleInfo(role, info);
             this.roleInfos.put(role, roleInfo );
             this.add(roleInfo);
        }
        return(roleInfo);
    }

    public String  getInstancePrefix(){ return("RecordSecurityInfo");}

     public RoleInfo getRoleInfo(String role){
             return((RoleInfo)this.roleInfos.get(role) );
     }

    /**
     * Unknown roles yield a new empty vector; known roles return the role's own filter vector, not
     * a copy.
     */
    public Vector  getSecuByRole(String role){
        RoleInfo  roleInfo = (RoleInfo)this.roleInfos.get(role);
        if(roleInfo != null)
            return(roleInfo.getSecuFilterInfos());
        else
            return( new Vector(1) );
    }

   /**
    * Starts from the user's own filters, then merges in each role's filters in order. The admin
    * marker role, or any role with no filters (an unknown role included), ends with an empty
    * result, which isAdmin treats as admin. An unknown user also gets an empty vector.
    */
   public Vector  getSecuByUser(String user){
        UserInfo userInfo = (UserInfo) userInfos.get(user);
        Vector  infos = new Vector();
        if(userInfo != null){
            infos = userInfo.getSecuFilterInfos();
            Vector    roles = userInfo.getRoles();
            if(roles.contains(JetUserInfo.ADMINROLE)){
                 infos.clear();
                return(infos);
            }

            for(int i=0; i<roles.size(); i++){
                  String  role = (String)roles.elementAt(i);
                  Vector   params = getSecuByRole(role);
                  if(params.size() <=0){
                    infos.clear();
                    return(infos);
                  }
                  // merge returns a new vector, so from the first role on the result no longer
                  // shares the user's own filter list.
                  infos = merge(infos, params);
            }
        }

        return(infos);
    }

    public String  getPrefix(){return(JResource.getLabel("RecordSecurity"));}


    public UserInfo  getUserInfo(String user){
         return((UserInfo) this.userInfos.get(user));
    }

    /**
     * Get-or-create by name; an existing entry is returned unchanged.
     */
    public UserInfo  addUser(String user){
         JetUserInfo   userInfo = (JetUserInfo)this.userInfos.get(user);
         if(userInfo == null){
            userInfo = new JetUserInfo(user);
            this.userInfos.put(user, userInfo);
            this.add(userInfo);
        }
        return(userInfo);
    }

     public  boolean   isSpecifyUser(String user){
          UserInfo   userInfo = (UserInfo)this.userInfos.get(user);
          return( (userInfo != null)?true:false);
     }

    /**
     * Adds info to an existing user or creates one holding it. A filter equal to one the user
     * already holds is ignored by addSecuFilterInfo.
     */
    public UserInfo addUserSecu(String user, SecurityFilterInfo info){
         JetUserInfo  userInfo = (JetUserInfo)this.userInfos.get(user);
         if(userInfo != null){
             userInfo.addSecuFilterInfo(info);
        } else {
             userInfo = new JetUserInfo(user, info);
             this.userInfos.put(user, userInfo);
             this.add(userInfo);
        }
        return(userInfo);
    }

    /**
     * Tests every registered user with isAdmin; the order follows Hashtable enumeration, not
     * insertion.
     */
    public Vector  getAdmin(){
        Vector  users = new Vector(6);
        Enumeration  e = this.userInfos.keys();
        while(e.hasMoreElements()){
                String user = (String)e.nextElement();
                if(isAdmin(user)){
                        users.addElement(user);
                }
        }
       return(users);
    }



    /**
     * True only when neither name table holds an entry.
     */
    public   boolean isEmpty(){
         if((this.userInfos == null || this.userInfos.size() == 0)  &&
                 (this.roleInfos == null || this.roleInfos.size() == 0 ))
                return(true);
            else
                return(false);
    }

    /**
     * Get-or-create by role name, with no filters or users.
     */
    public RoleInfo addRole(String asRole){
          JetRoleInfo roleInfo = (JetRoleInfo)this.roleInfos.get(asRole);
          if(roleInfo == null){
              roleInfo = new JetRoleInfo(asRole);
              this.roleInfos.put(asRole, roleInfo);
              this.add(roleInfo);
          }
          return(roleInfo);
    }

    /**
     * Makes the link both ways: the role name goes into the user's role list and the user name
     * into the role's user list, creating either entry if missing. Both addRole and addUser ignore
     * repeats, so calling this twice with the same pair changes nothing further.
     */
    public UserInfo addUserRole(String user, String asRole){
        JetUserInfo userInfo = (JetUserInfo)this.userInfos.get(user);
        if(userInfo == null){
             userInfo = new JetUserInfo(user);
             userInfo.addRole(asRole);
             this.userInfos.put(user, userInfo);
             this.add(userInfo);
        } else {
            userInfo.addRole(asRole);
       }
        JetRoleInfo roleInfo = (JetRoleInfo)this.roleInfos.get(asRole);
        if(roleInfo == null){
            roleInfo = new JetRoleInfo(asRole);
            roleInfo.addUser(user);
            roleInfos.put(asRole, roleInfo);
            this.add(roleInfo);
        } else {
            roleInfo.addUser(user);
        }
        return(userInfo);
    }

}
