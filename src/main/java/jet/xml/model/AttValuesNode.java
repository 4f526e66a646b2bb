/*
 * Collects the string values of one named attribute, one entry per record, for an ElementNode.
 * addValue appends only while enabled and raises valueAdded, which ElementNode clears when a
 * record starts and checks when it ends to fill in a default.
 */
package jet.xml.model;

import java.util.Vector;

import jet.controls.JetObject;

public class AttValuesNode {
  private String name = "";
  private boolean valueAdded = false;

  private Vector values = new Vector();

  private boolean enabled = true;
  private JetObject obj = null;

  public JetObject getObject(){
	return obj;
  }

  String fullName = "";

  public AttValuesNode(String name) {          this.name = name;        }

  void setEnabled(boolean value){
          enabled = value;
  }

  public java.util.Vector getValues(){        return values;        }

  public void setFullName(String value) {   fullName = value;     }
  public String getFullName()           {   return fullName;      }


  boolean isEnabled(){
          return enabled;
  }  

  boolean isValueAdded(){
          return valueAdded;
  }

  /**
   * Returns false and stores nothing when disabled, so the caller can tell the value was dropped.
   */
  boolean addValue(String value)
  {
          if(enabled){
            values.addElement(value);
            valueAdded = true;
            return true ;
          }
          else return false;
  }
  void setValueAdded(boolean value){  valueAdded = value;  }
  public String getName() {  return name;  }

  int valueCount(){
      if(values!=null)
          return values.size();
      else return 0;
  }

  /**
   * Leaves the name null, so getName returns null afterwards.
   */
  public void clear(){
    values.clear();
    name = null;
  }
  public void setObject(JetObject object){
    this.obj = object;
  }
}
