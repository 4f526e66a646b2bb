package jet.controls.editor;

import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;

public class PropertyAtomicDoAction extends AtomicDoAction implements PropertyAction{

    // store the property name and property value
    Hashtable properties = new Hashtable(15);
    // store the property name and change by object value
    private Hashtable changeByValues = new Hashtable(10);

    /**
        Set property to it's own JetControl.
        If the JetProperty associated with the corresponding changeByObjectValue,
        set it also.
        After set, replace the value with the original value so that
        the value can be restored.
    */
    public void doAtomicAction(){
        try{
            Enumeration propertiesNames = null;

            // This snapshot makes the second pass see only change-by entries that existed before
            // this call, not ones the first pass adds.
            Hashtable changeByObjectCopy = (Hashtable)changeByValues.clone();

            propertiesNames = properties.keys();

            //
            // First normal properties save original value and swap
            //
            while(propertiesNames.hasMoreElements()){
                String str =(String) propertiesNames.nextElement();
                String value = (String)properties.get(str);
                JetProperty property = actionObject.nameToProperty(str);

                if(property != null){
                    String valueToStore = null;
                    // if the property is not changed by other, swap the value with the current one
                    if(!property.isChangeByOther()){
                        if(property instanceof JetUnitNumber){
                            // Unit numbers apply a delta and store its negation, so successive
                            // calls alternate. A unit of 100 with delta 20 becomes 120 and stores
                            // -20; the next call brings it back to 100 and stores 20.
                            int intValue = Integer.parseInt(value);
                            // add current unit value with the new value
                            property.setUnitValue(Integer.toString(((JetUnitNumber)property).getUnit() + intValue));
                            properties.put(str,Integer.toString(0 - intValue));
                        }
                        else{
                            valueToStore = property.toString();
                            property.set(value);
                            properties.put(str,valueToStore);
                        }
                    }
                    else{
                        if(property instanceof JetUnitNumber){
                            int intValue = Integer.parseInt(value);
                            // add current unit value with the new value
                            property.setUnitValue(Integer.toString(((JetUnitNumber)property).getUnit() + intValue));
                            properties.put(str,Integer.toString(0 - intValue));
                        }
                        else{
                            property.set(value);
                        }

                        // The property's change-by object moves into changeByValues and is
                        // detached from the property. Hashtable rejects a null value, so a null
                        // change-by object ends in ActionException.
                        Object changeByAffected = property.getChangeByObject();
                        changeByValues.put(str,changeByAffected);
                        property.setChangeByObject(null);
                    }
                }
            }

            //
            // second change by properties
            //

            propertiesNames = changeByObjectCopy.keys();

            while(propertiesNames.hasMoreElements()){
                Object changeByValue = null;
                String str = (String)propertiesNames.nextElement();
                changeByValue = changeByObjectCopy.get(str);
                JetProperty property = actionObject.nameToProperty(str);


                if(property != null){
                    String valueToStore = null;
                    // When the property is no longer changed by another, its value is saved for
                    // the next call (a zero delta for unit numbers), the change-by object is
                    // reattached and its entry is dropped.
                    if(!property.isChangeByOther()){
                        // store for undo/redo

                        if(property instanceof JetUnitNumber){
                            valueToStore = "0";
                        }
                        else{
                            valueToStore = property.toString();
                        }

                        properties.put(str,valueToStore);

                        property.setChangeByObject(changeByValue);
                        changeByValues.remove(str);
                    }
                    else{
                        changeByValues.put(str,property.getChangeByObject());
                        property.setChangeByObject(changeByValue);
                    }
                }
            }

        }catch(Exception ex){
            // Any failure, including NumberFormatException from a unit delta, becomes an
            // ActionException carrying only the message. Changes made before the failure are not
            // rolled back.
            throw new ActionException(ex.toString());
        }
   }

    /**
     * Retrieve the change by object value associated with it's property
     * name.
     */
   public Object getChangeByValue(String propName){
        return changeByValues.get(propName);
   }


    /**
    * Constructor
    */

    public PropertyAtomicDoAction(JetObject property){
        actionObject = property;
    }

    /**
    * After add to the list, convert the pixel values of unit number
    * properties to unit values.
    */
    public void afterAdd(){
        // Converts pixel deltas to units in place, only for unit numbers not changed by others. It
        // must run once per action; a second call converts already converted values again.
        Enumeration propertiesNames = properties.keys();

        while(propertiesNames.hasMoreElements()){
            String propertyName = ((String)propertiesNames.nextElement());
            String value = ((String)properties.get(propertyName));
            JetProperty property = actionObject.nameToProperty(propertyName);

            if(property != null &&
                property instanceof JetUnitNumber &&
                !property.isChangeByOther()){
                    int intValue = Integer.parseInt(value);
                    properties.put(propertyName,Integer.toString(Unit.convertPixelToUnit(intValue)));
            }
        }
    }
    /*
    *	remove property
    */
    public Object removeProperty(String key){
         return properties.remove(key);
    }


    /*
    *	dump out the object
    */
    public void dump(){
        JDebug.INFO("PropertyAtomicDoAction, object is:" + actionObject + ", property is:" + this.properties);
    }

    /**
        Get all the properties' name,
        include changeByObject properties.
    */
    public Vector getPropertiesName(){
        // A name present in both tables appears twice.
        Vector names = new Vector();
        Enumeration enume = properties.keys();

        while(enume.hasMoreElements()){
            names.addElement(enume.nextElement());
        }

        enume = changeByValues.keys();
        while(enume.hasMoreElements()){
            names.addElement(enume.nextElement());
        }

        return names;
    }

    /**
    * add a property to this atomic object
    */
    public boolean addProperty(String property,String value){
        // Replaces any earlier value for the name. Unit-number values must be integer pixel
        // strings until afterAdd runs.
        properties.put(property,value);
        return true;
    }

    /**
        Add a change by property to the atomic property set.
    */
    public boolean addChangeByProperty(String property,Object value){
        // Replaces any earlier entry; a null value throws NullPointerException from Hashtable.
        changeByValues.put(property,value);
        return true;
    }
    /*
    *	return the current value which will be replace.
    *   Note: it's not the new Value that in the propertyChangedEvent
    */
    public String getCurrentValue(String propName){
        String originalValue = null;
        JetProperty property = actionObject.nameToProperty(propName);

        if(property != null){
            originalValue = (String)properties.get(propName);
            if(originalValue != null && property instanceof JetUnitNumber){
                // For unit numbers this is the current unit plus the stored delta, in pixels: a
                // unit of 120 with stored -20 gives convertUnitToPixel(100). The result is null
                // for an unknown property or a name with no entry.
                originalValue = Integer.toString(Unit.convertUnitToPixel(((JetUnitNumber)property).getUnit() + Integer.parseInt(originalValue)));
            }
        }

        return originalValue;
    }
}
