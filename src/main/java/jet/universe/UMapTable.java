package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;


/**
* table to store JetUResourceEntity
*/
public class UMapTable
{

   private static JRLogger logger=(JRLogger)JRLogger.getLogger(UMapTable.class.getName());
   /**
    * Keys are upper-case resource names. The name lookups use the given string unchanged, so
    * callers must pass it in upper case.
    */
   protected Hashtable mapTable;  //store the element
   protected Vector names;     //store mapping name


   /**
   * UMapTable is map object
   */
   public UMapTable()
   {
      mapTable = new Hashtable();
      names = new Vector();
   }

    //
    // 是否存在该名字
    // 
  public final boolean IsMappingNameExist(String _MappingName)
  {
      return mapTable.containsKey(_MappingName);
  }
  public String toString()
  {
      return names.toString();
  }    

  /**
   * Removes the argument from this map.
   */
  public final void removeElement(JetUResourceEntity _Ent)
  {
    // JetUProcParameter entries are never stored, so removing one does nothing.
    if(_Ent instanceof JetUProcParameter) return;
    String key = _Ent.getResourceNameInUpperCase();
    mapTable.remove(key);
    names.removeElement(key);
  }


  //
  //修改其名字
  //
  public final void updateElementName(JetUResourceEntity _Ent, String lastMappingName)
  {
      // Hashtable.contains tests values, not keys. lastMappingName is removed as given, so it must
      // be the old upper-case key.
      if(mapTable.contains(_Ent))
      {
         //get the key value
         String key = lastMappingName;
         mapTable.remove(key);
         names.removeElement(key);

         String current = _Ent.getResourceNameInUpperCase();
         mapTable.put(current,_Ent);
         names.addElement(current);

      }
  }

  public Enumeration elements() 
  {
       return mapTable.elements();
  }

  //
  //得到相名字的元素
  //
  public final JetUResourceEntity getResourceByName(String _Name)
  {
       return (JetUResourceEntity) mapTable.get(_Name);
  }

  /**
   * Tests if the specified object is a component in this map.
   */
  public final boolean IsElementExist(JetUResourceEntity _Ent)
  {
    return  mapTable.contains(_Ent);
  }

  /**
   * Adds the specified component to this map.
   */
  public final void addElement(JetUResourceEntity _Ent)
  {
    if(_Ent instanceof JetUProcParameter) return;
    String key = _Ent.getResourceNameInUpperCase();
    // A duplicate name replaces the map entry and keeps its existing place in names.
    if(mapTable.put(key,_Ent) == null)
       names.addElement(key);
  }


  //
  // 得到vector 里的相关元素
  // 
  public final JetUResourceEntity getElementByIndex(int index)
  {
       String key = (String)names.elementAt(index);
       return (JetUResourceEntity)mapTable.get(key);
  }

  //
  // 按名字来得到
  //
  public final JetUResourceEntity getElementByName(String name)
  {
      return (JetUResourceEntity)mapTable.get(name);
  }

  /**
   * Returns the number of components in this map.
   */
  public final int getElementCount()
  {
      return mapTable.size();
  }

  //delete all the element in the map

  public void clearMem()
  {
      mapTable.clear();
      // After this mapTable is null and names keeps its entries, so any later map call other than
      // toString throws NullPointerException.
      mapTable = null;
  }
}
