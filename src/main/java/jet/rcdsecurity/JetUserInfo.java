/*
 * One security user: a user name, a list of role names, an email and a title, held as JetString
 * and JetVector properties, with the user's own filters kept as children in the inherited vector.
 * Role membership is a list of names only; the matching role objects live in JetRecordSecurity.
 * The reserved role ADMINROLE marks a user whose filter list is emptied, which JetRecordSecurity
 * reads as an admin.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetUserInfo extends JetSecuContainer implements UserInfo{
    private  JetString user;
    private JetVector     roles;
    private  JetString email;
    private  JetString title;
    /**
     * Marker role name checked by JetRecordSecurity.getSecuByUser; a user holding it gets an empty
     * filter set.
     */
    static String  ADMINROLE ="$$$A";

    public Vector getRoles(){
         return(roles.get());
    }

    public String  toString(){
          return( user.get() + " roles:" + roles.get() + " Filter:" + 
                       getChildren() + " Email:" + email + " Title:" + title);
     }

    public JetUserInfo(){
           this.user = new JetString( this, "name" );
         this.roles = new JetVector( this, "roles" );
         this.email = new JetString(this, "email");
         this.title = new JetString(this, "title");
    }

    public JetUserInfo(String aUser, String aRole){
           this();
           setUser(aUser);
           addRole(aRole);
    }

    public JetUserInfo(String aUser){
            this();
           this.setUser(aUser);
    }

    public JetUserInfo(String aUser, SecurityFilterInfo aInfo){
            this();
          this.setUser(aUser);
          this.addSecuFilterInfo(aInfo);
    }

    /**
     * Same rule as in JetRoleInfo: true only for a filter not yet present under case-insensitive
     * equality.
     */
    public boolean  addSecuFilterInfo(SecurityFilterInfo aInfo){
         if(this.filterInfos.contains(aInfo) == false){
             return( this.add((JetSecuFilterInfo)aInfo)==null?false:true );
         } else {
          return(false);
         }
    }

    public String  getInstancePrefix(){return("SecuUser");}

    /**
     * setProp keeps an existing non-blank name when given blank text.
     */
    public boolean setUser(String newValue){
        return(setProp(user, newValue));
    }
    public String getUser(){
        return(this.user.get());
    }

    /**
     * Users are equal when their names match exactly, case included.
     */
    public boolean equals(Object object){
        if(object instanceof JetUserInfo){
            return(this.user.get().equals( ((JetUserInfo) object).getUser()) );
        }
        return(false);
    }

       public  Vector   getSecuFilterInfos(){
           return(this.filterInfos);
       }

    public boolean setTitle(String title){
        return(setProp(this.title, title));
    }
    public String getTitle(){return(title.get());}

    public String  getPrefix(){return(JResource.getLabel("SecuUser"));}

    /**
     * Exact, case-sensitive scan that stops at the first match.
     */
    public boolean isRole(String aRole){
       boolean found = false; 
       Vector   roles = this.roles.get();
       for(int i=0; i<roles.size(); i++)
           if(aRole.equals((String)roles.elementAt(i))==true){
               found = true;
               break;
           }
      return(found);
    }


    /**
     * Appends each role not yet listed and returns true if at least one was added.
     */
    public boolean addRoles(Vector   roles){
        boolean changed = false;
        Vector  oldRoles = this.roles.get();
        for(int i=0; i<roles.size(); i++){
             String  aRole = (String)roles.elementAt(i);
            if(oldRoles.contains(aRole) == false){
                this.roles.add(aRole);
                changed = true;
            }
        }
        return(changed);
    }

   /**
    * Adds the marker role and empties the user's own filter list.
    */
   public void setAdmin(){
       this.addRole(ADMINROLE);
       this.filterInfos.clear();
   }

     public boolean setEmail(String newValue){
           return(setProp(this.email, newValue));
     }
     public String getEmail(){return(email.get());}
    
    /**
     * Returns false when the role name is already listed.
     */
    public boolean addRole(String aRole){
        if(this.roles.get().contains(aRole) == false){
            this.roles.add(aRole);
            return(true);
        }else{
            return(false);
        }
    }

}
