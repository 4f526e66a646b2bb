/*
 * Holds one row of the security file as JetString properties owned by this object. A filter is
 * stored only as its column, operator and value parts and is rebuilt on each getFilter call.
 */
package jet.rcdsecurity;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Stores one row of a security definition from a text file.
 */
public class SecuRowInfo extends jet.controls.JetObject{
  private JetString user = new JetString(this, "user");
  private Vector users = null;
  private JetString role = new JetString(this, "role");
  private JetString column = new JetString(this, "column");
  private JetString operator = new JetString(this, "operator");
  private JetString value = new JetString(this, "value");
  private JetString email = new JetString(this, "email");
  private JetString title = new JetString(this, "title");
  
  // keeps an existing value when the new one is blank
  private boolean setProp(JetString prop, String s) { 
    boolean hasAdded = false;
    String current ;
    if ((current = prop.get())==null || !(current.trim().length()!=0)){
      prop.set(s);
      hasAdded = true;
    }else if (s!=null && s.trim().length()>0){
      prop.set(s);
      hasAdded = true;
    }
    return hasAdded;
  }
  private boolean hasText(String s) {
    // Unlike isNotBlank, a string of spaces counts as text here.
    return s != null && s.length() > 0;
  }
  public String toString() {
    return user.get() + " role:" + role.get() +" Filter:"+ column +
      operator + value + " Email:" + email + " Title:" + title ;
  }

  public SecuRowInfo() {
  }
  /**
   * Empty strings are skipped, so those properties stay at their initial values.
   */
  public SecuRowInfo(String user, String role, JetSecuFilterInfo filter, String email, String title) {
    if (user!=null && user.length()>0)
      setUser(user);
    if (role!=null && role.length()>0)
      setRole(role);
    if (filter!=null)
      setFilterInfo(filter);
    if (email!=null && email.length()>0)
      setEmail(email);
    if (title!=null && title.length()>0)
      setTitle(title);
  }
  public String getInstancePrefix() {
    return "SecuRowInfo";
  }
  public boolean setRole(String role) {
    return setProp(this.role, role);
  }
  public String getRole() {
    return role.get();
  }

  public boolean setUser(String user) {//accept more than 1 user to save space
    return setProp(this.user,user);
  }
  public String getUser() {
    return user.get();
  }
  /**
   * Returns a new object on each call, and null unless all three parts are non-empty; a where
   * clause is not part of what is rebuilt.
   */
  public JetSecuFilterInfo getFilter(){
    if (hasText(column.get()) && hasText(operator.get()) && hasText(value.get()) )
      return new JetSecuFilterInfo(column.get(),operator.get(),value.get());
    else
      return null;
  }
  /**
   * Strings are compared ignoring case and filters by JetSecuFilterInfo.equals; RcdSecuStore.add
   * depends on this to reject duplicate rows.
   */
  public boolean equals(Object obj) {
    SecuRowInfo row = (SecuRowInfo)obj;
    return (equals(this.getUser(),row.getUser())
    && equals(this.getRole(), row.getRole())
    && equals(this.getEmail(), row.getEmail())
    && equals(this.getTitle(), row.getTitle())
    && equals(this.getFilter(), row.getFilter()));
  }

  static boolean equals(JetSecuFilterInfo filter1, JetSecuFilterInfo filter2) {
    return ((filter1 == null && filter2 == null) ||
            (filter1 != null && filter2 != null && filter1.equals(filter2)));
  }
  static boolean equals(String s1, String s2) {
    return ((s1 == null && s2 == null) ||
            (s1 != null && s2 != null && s1.equalsIgnoreCase(s2)));
  }  
  public boolean setTitle(String title) {
    return setProp(this.title, title);
  }
  public String getTitle() {
    return title.get();
  }
  public String getPrefix() {
    return JResource.getLabel("SecuRowInfo");
  }

  /**
   * Copies only the column name, operator and value of the filter.
   */
  public void setFilterInfo(JetSecuFilterInfo filter) {
    this.column.set(filter.columnName.get());
    this.operator.set(filter.operator.get());
    this.value.set(filter.value.get());
  }
  
  public boolean setEmail(String email) {
    return setProp(this.email, email);
  }
  public String getEmail() {
    return email.get();
  }
}
