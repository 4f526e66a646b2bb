/*
 * Identifies a referenced object by its name and numeric type. equals and hashCode both use
 * exactly these two fields, so equal objects hash alike and instances can serve as keys in
 * hash-based collections.
 */
package jet.util;

public class ReferObject
{
    String objName = null;
    int objType = -1;

    public ReferObject(String name, int type)
    {
        this.objName = name;
        this.objType = type;
    }

    public boolean equals(Object obj)
    {

        if (obj == null || !(obj instanceof ReferObject))
            return false;
        ReferObject otherObj = (ReferObject)obj;
        if (this.objName.equals(otherObj.objName)
            && this.objType == otherObj.objType)
            return true;
        else
            return false;
    }

    public int hashCode()
    {
        // A null name counts as 0, so type 2 with no name hashes to 2.
        return 31 * (objName == null ? 0 : objName.hashCode()) + objType;
    }

    public String getName()
    {
        return objName;
    }

    public int getType()
    {
        return objType;
    }

}
