/*
 * Holds the SecuRowInfo rows read from a text file and converts them into a JetRecordSecurity. add
 * accepts only SecuRowInfo objects that are not already present and makes the store their parent;
 * remove clears the parent again. convert splits multi-value user, role, email and title cells on
 * the value delimiter, using the same quote handling as RSTextReader. It then registers users,
 * roles and filters row by row.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.UserInfo;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.DbTools;

public class RcdSecuStore extends jet.controls.JetObject implements JetContainable{
  Vector rows = new Vector(1);
  static String valueDelimiter = RSTextReader.DEFAULT_VALUE_DELIMITER;
  static String quote = DbTools.sQuoteChar;
  
  public RcdSecuStore() {}
  // JetContainable implementation

    public void removeAll() {
        // Walks backwards so each removal does not shift rows that are still to be visited.
        for (int i = rows.size()-1; i>-1; i--){
          remove((JetObject)rows.elementAt(i));
        }
      }

    //not to implement for now
    public void broadcast(JetObject obj, int param) {
    }
    
    /**
     * Returns null rather than an empty Vector when the string yields no tokens.
     */
    private Vector parseValues(String str){
      MyStringTokenizer myTokenizer = new MyStringTokenizer(str,valueDelimiter);
      String token;
      Vector arr = new Vector();
      
      while (myTokenizer.hasMoreTokens()){
        token = myTokenizer.nextToken();
        if (token!=null){     
          if (token.startsWith(quote)){
              while (!token.endsWith(quote)){    
                  token += valueDelimiter + myTokenizer.nextToken();    
              }                
              token = token.substring(quote.length(), token.length()-quote.length());
          }else
              token = token.trim();
        }
        arr.addElement(token);
      }   
      if (arr.size()>0)
        return arr;
      else
        return null;
    }
    
    /**
     * Only a delimiter found after the first character counts: "a|b" gives true, while "|a" and
     * "a" give false and are then treated as single values.
     */
    private boolean containsDelimiter(String s){
      if (isNotBlank(s)){
        if (s.indexOf(valueDelimiter)<=0)
          return false;
        else
          return true;
      }else
        return false;
    }
    
    private boolean isNotBlank(String val){
      return RSTextReader.isNotBlank(val);
    }
    
    public String toString(){
      String result="";
      for (int i=0; i<rows.size(); i++){
        result += i + ": " + rows.elementAt(i).toString() + "\n";  
      }
      return result;
    }

    /**
     * Vector.contains uses SecuRowInfo.equals, so a row that differs from a stored one only in
     * letter case is not added again.
     */
    public JetObject add(JetObject obj) {
      if (obj instanceof SecuRowInfo && !rows.contains(obj)){
          rows.addElement(obj);
          obj.setParent(this);
      }
      return obj;
    }

    public String getInstancePrefix() {
      return "SecurityStore";
    }
  /**
   * Each row falls into one of three cases: a split user list, a single user, or roles only. In
   * every case a missing role plus a missing filter makes the user an admin, a missing role with a
   * filter gives the user that filter, and roles get the row's filter when there is one.
   */
  public JetRecordSecurity convert() {
    JetRecordSecurity security = new JetRecordSecurity();
    for (int i=0; i<rows.size(); i++){
      SecuRowInfo row = (SecuRowInfo)rows.elementAt(i);
      
      String user = row.getUser();
      String role = row.getRole();
      String email = row.getEmail();
      String title = row.getTitle();
      JetSecuFilterInfo filter = row.getFilter();
      
      //parse users(use getUser()) & roles(use getRole())
      Vector userList = null, roleList = null;
      Vector emailList = null, titleList = null;
      if (containsDelimiter(user))
        userList = parseValues(user);
      if (containsDelimiter(role))
        roleList = parseValues(role);
      if (containsDelimiter(email))
        emailList = parseValues(email);
      if (containsDelimiter(title))
        titleList = parseValues(title);

      // When a cell was split, its last element is the fallback; e.g. role "r1|r2" gives rl = "r2"
      // before the role loop.
      String eml;
      if (emailList==null)
        eml = email;
      else
        eml = (String)emailList.lastElement();
      
      String rl;
      if (roleList==null)
        rl = role;
      else
        rl = (String)roleList.lastElement();

      String tl;
      if (titleList==null)
        tl = title;
      else
        tl = (String)titleList.lastElement();
      
      if (userList!=null){
        for (int u=0; u<userList.size(); u++ ){
          UserInfo aUser;
          String us = (String)userList.elementAt(u);        
          if (!isNotBlank(us))
            continue;
          // The nested if/else pairs by braces: the else on the next lines belongs to the role
          // test, not to the filter test.
          if (!isNotBlank(rl))
            if (filter == null) {
              aUser = security.addUser(us);
              ((JetUserInfo)aUser).setAdmin();
            } else {
              aUser = security.addUserSecu(us, filter);
            }
          else{
            // The user is registered before its roles, so addUserRole and addRole see an existing
            // user.
            aUser = security.addUser(us);
            if (roleList!=null){
              for (int r=0; r<roleList.size(); r++ ){
                rl = (String)roleList.elementAt(r);
                if (filter == null) {
                  security.addUserRole(us, rl);
                }
                else {
                  security.addRole(rl, us, filter);
                }
              }
            }else{
              if (rl!=null){
                if (filter == null) {
                  security.addUserRole(us, rl);
                }
                else {
                  security.addRole(rl, us, filter);
                }
              }          
            }
          }
          // Emails pair with users by position, with the last email for the rest; e.g. users
          // "a|b|c" and emails "x|y" give a:x, b:y, c:y.
          aUser.setEmail((emailList!=null && u<emailList.size())?(String)emailList.elementAt(u):eml);

          aUser.setTitle((titleList!=null && u<titleList.size())?(String)titleList.elementAt(u):tl);
        }
      }else
      if (isNotBlank(user)){
        UserInfo aUser = security.addUser(user);
        aUser.setEmail(eml);        
        aUser.setTitle(tl);        
        // With no role, the filter becomes the user's own filter; without a filter the user is
        // made admin.
        if (!isNotBlank(rl)){
          if (filter!=null){
            aUser.addSecuFilterInfo(filter);
          }else{
            ((JetUserInfo)aUser).setAdmin();
          }
        }
        if (roleList!=null){
          for (int r=0;r<roleList.size(); r++){
            rl = (String)roleList.elementAt(r);
            // addRole here is called with the row's filter even when it is null.
            security.addRole(rl, user, filter);
          }
        }else{
          if (isNotBlank(rl)){
            security.addRole(rl, user, filter);
          }
        }
      }else{// role only
        if (roleList!=null){
          for (int r=0; r<roleList.size();r++){
            rl = (String)roleList.elementAt(r);
            if (filter==null)
              security.addRole(rl);
            else
              security.addRoleSecu(rl,filter);
          }
        }else{
          // A single role goes through addRole with the filter, which may be null.
          if (isNotBlank(rl))
            security.addRole(rl, filter);
        }
      }
      
    }
    return security;
  }

    public boolean canBeBrowse() {
      return false;
    }

    public Vector getChildren() {
      return rows;
    }

    public boolean isEmpty() {
      if (rows == null || rows.size() == 0)
        return true;
      else
        return false;
    }

    /**
     * Returns null when the object was not in the store, and only then leaves its parent
     * unchanged.
     */
    public jet.controls.JetObject remove(JetObject obj) {
        JetObject deleted = rows.removeElement(obj)?obj:null;
        if (deleted != null) {
          obj.setParent(null);
        }
        return deleted;
    }
}
