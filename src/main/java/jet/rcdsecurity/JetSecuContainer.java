/*
 * Base for security entries that own a vector of child objects. The vector is named filterInfos,
 * but subclasses store users and roles in it as well as filters. add and remove keep each child's
 * parent link in step with its membership, and add ignores an object equal to one already held.
 */
package jet.rcdsecurity;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

public abstract  class JetSecuContainer extends JetObject implements JetContainable{
     Vector filterInfos = new Vector(1);

    /**
     * Walks from the end because each remove shrinks the vector; going forward would skip
     * elements.
     */
    public void  removeAll(){
        for(int i= (filterInfos.size()-1); i>-1; i--)
             remove( (JetObject)filterInfos.elementAt(i) );
    }

    /**
     * A blank or null value is always replaced, but a set value is replaced only by a non-blank
     * one. With old value sales and new value of blank text, nothing changes and false is
     * returned.
     */
    protected boolean  setProp(JetString  aProp, String newValue){
           String oldValue = aProp.get();
           boolean success = false;
           if(oldValue == null || oldValue.trim().length() ==0){
               aProp.set( newValue );
                success = true;
          } else if(newValue != null && newValue.trim().length() > 0) {
               aProp.set( newValue );
                success = true;
          }

         return(success);

    }

    public void broadcast(JetObject anObject, int eventType){

    }

    /**
     * Returns the object even when an equal one was already held, so the result does not show
     * whether anything was added.
     */
    public JetObject  add(JetObject  object){
         if(filterInfos.contains(object) == false){
             this.filterInfos.addElement(object);
             object.setParent(this);
         }
         return(object);
    }

    public boolean canBeBrowse(){return(false);}

     public Vector   getChildren(){
          return(this.filterInfos);
     }

     public JetObject  remove(JetObject  object){
         JetObject  reference = this.filterInfos.removeElement(object)?object:null;
         if(reference != null){
            object.setParent(null);
         }
         return(reference);
     }

}
