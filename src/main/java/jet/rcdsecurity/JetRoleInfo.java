/*
 * Represents one security role: a role name and a list of user names stored as JetString and
 * JetVector properties of this object, plus the role's filters kept as children in the inherited
 * container vector. The constructors set the name first and then add users and filters through the
 * duplicate-checking methods. The exception is the three-argument user-and-filter constructor,
 * which adds its user to the list directly. Two roles are equal when their names match exactly.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRoleInfo extends JetSecuContainer implements RoleInfo{
    private  JetString   roleName;
    private  JetVector    users;
    public Vector  getUsers(){
        return( users.get());
    }

    public JetRoleInfo(){
         this.roleName = new JetString( this, "name" );
        this.users = new JetVector( this, "users" );
    }

    public JetRoleInfo(String asRole, String aUser){
           this();
           setRole(asRole);
           addUser(aUser);
    }

     public JetRoleInfo(String asRole){
            this();
           setRole(asRole);
     }

     public JetRoleInfo(String asRole, Vector aUsers){
          this();
          this.setRole(asRole);
         this.users.set(aUsers);
     }

     /**
      * Returns true only when the filter was not already present. Presence uses the filters'
      * equals, so a filter differing only in letter case counts as present.
      */
     public boolean  addSecuFilterInfo(SecurityFilterInfo aInfo){
         if(this.filterInfos.contains(aInfo) == false){
             return( this.add((JetSecuFilterInfo)aInfo)==null?false:true );
         } else {
          return(false);
         }
     }

      public JetRoleInfo(String asRole, SecurityFilterInfo aInfo){
            this();
              this.setRole(asRole);
             this.addSecuFilterInfo(aInfo);
      }

    /**
     * setProp keeps an existing non-blank name when newValue is null or blank.
     */
    public boolean setRole(String newValue){
        return(setProp(roleName, newValue));
    }
    public  String getRole(){
         return(this.roleName.get());
    }

    public JetRoleInfo(String asRole, String aUser, SecurityFilterInfo aInfo){
          this();
          this.setRole(asRole);
          this.addSecuFilterInfo(aInfo);
         this.users.add(aUser);
    }

      public JetRoleInfo(String asRole, String aUser,  Vector aInfos){
          this();
          this.setRole(asRole);
          this.addUser(aUser);
          for(int i=0; i<aInfos.size(); i++)
              this.addSecuFilterInfo( (SecurityFilterInfo)aInfos.elementAt(i));
      }

      public String toString(){
         return( "RoleInfo:" + roleName.get() + " users:" + users.get() +
                     " FilterInfo: " + filterInfos);
     }

     public String  getInstancePrefix(){return("SecuRole");}

    public boolean equals(Object object){
         if(object instanceof JetRoleInfo){
            return(this.roleName.get().equals( ((JetRoleInfo) object).getRole()) );
        }
        return(false);

    }

     public Vector  getSecuFilterInfos(){  return(this.filterInfos); }

    public String  getPrefix(){return(JResource.getLabel("SecuRole"));}

     /**
      * Case-sensitive duplicate check against the current user list.
      */
     public boolean addUser(String aUser){
        if(this.users.get().contains(aUser) == false ){
            this.users.add(aUser);
            return(true);
        }else{
            return(false);
        }
    }

     /**
      * Tries every filter, even after one fails, and returns true only if each was newly added; an
      * empty vector gives true.
      */
     public boolean addSecuFilterInfos(Vector  informations){
        boolean success = true;
        for(int i=0; i<informations.size(); i++){
             SecurityFilterInfo  aInfo = (SecurityFilterInfo)informations.elementAt(i);
             success &=  this.addSecuFilterInfo(aInfo);
        }
       return(success);
    }

}
