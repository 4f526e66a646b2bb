/*
 * A node of the ER diagram. It holds a key, a class name, a display name, a collection flag, two
 * selection flags, its properties, and its relationships in both directions. Callers add
 * properties and relationships one at a time; AddProperty also points the property back at this
 * entity. hasCollectionChild resolves property entity keys through the diagram, so setERDiagram
 * must be called before it whenever a property carries an entity key. getEntityInfo encodes the
 * key and the positions of checked properties into one string.
 */
package jet.datasource.sanfrancisco.gui;

import java.util.Vector;

public class Entity
{
    ERDiagram diagram;
    String key;
    String strClassName;
    String showName;
    boolean bIsCollection = false;
    boolean selected = false;
    boolean selectedCollection = false;

    Vector properties = new Vector();
    Vector fromRelationships = new Vector();
    Vector toRelationships = new Vector();

    /**
     * Starts the search with an empty visited list.
     */
    public boolean hasCollectionChild()
    {
        return hasCollectionChild(new Vector());
    }

    /**
     * Depth-first search over properties whose entity key names an entity in the diagram. It
     * returns true at the first collection found, whether direct or nested. Properties with a null
     * key, or a key the diagram cannot resolve, are skipped. An entity already in visited returns
     * false, so cycles end and each entity is explored at most once per search.
     */
    private boolean hasCollectionChild(Vector visited)
    {
        if (visited.contains(this))
            return false;
        visited.addElement(this);

        int count = properties.size();

        Property pp = null;

        for (int i=0; i<count; i++)
        {
            Property p = (Property)properties.elementAt(i);
            String strKey = ((Property)properties.elementAt(i)).getEntityKey();

            if (strKey == null)
                continue;

            Entity e = diagram.getEntityByName(strKey);

            if (e == null)
                continue;

            if (e.isCollection())
                return true;
            else if (e.hasCollectionChild(visited))
                return true;
        }

        return false;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public Entity(String key)
    {
        this.key = key;
    }

    public Entity(String key, String strClassName, boolean bIsCollection)
    {
        this.key = key;
        this.strClassName = strClassName;
        this.bIsCollection = bIsCollection;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setERDiagram(ERDiagram diagram)
    {
        this.diagram = diagram;
    }

    /**
     * True if any property is checked or has its PO property checked; false when there are no
     * properties.
     */
    public boolean isPropertyChecked()
    {
        int count = properties.size();

        for (int i=0; i<count; i++)
        {
            Property property = (Property)properties.elementAt(i);
            if (property.isChecked() || property.isPOPropertyChecked())
                return true;
        }

        return false;
    }

    /**
     * Returns the entity's own vector rather than a copy, so changes made by the caller alter this
     * entity.
     */
    public Vector getFromRelationships()
    {
        return fromRelationships;
    }

    public String getShowName()
    {
        return showName;
    }

    public void setShowName(String s)
    {
        showName = s;
    }

    /**
     * Key followed by the indices of checked properties, then a semicolon. A key K with properties
     * 0 and 2 checked gives "K,0,2;", and with none checked gives "K;". The indices are positions
     * in properties, so they depend on the order of AddProperty calls.
     */
    public String getEntityInfo()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append(key);

        int count = properties.size();

        for (int i=0; i<count; i++)
        {
            Property property = (Property)properties.elementAt(i);
            if (property.isChecked())
            {
                buffer.append(",");
                buffer.append(i);
            }
        }

        buffer.append(";");

        return buffer.toString();
    }

    public void setSelectedCollection(boolean b)
    {
        selectedCollection = b;
    }

    public boolean isCollection()
    {
        return bIsCollection;
    }

    /**
     * An index outside 0..size-1 is ignored without error.
     */
    public void setPropertyCheckState(int iIndex, boolean bCheck)
    {
        if (iIndex < 0 || iIndex >= properties.size())
            return;

        ((Property)properties.elementAt(iIndex)).setChecked(bCheck);
    }

    public void addFromRelationship(Relationship relationship)
    {
        fromRelationships.addElement(relationship);
    }

    public boolean hasFromRelationships()
    {
        return !fromRelationships.isEmpty();
    }

    public Vector getToRelationships()
    {
        return toRelationships;
    }

    public Vector getProperties()
    {
        return properties;
    }

    public boolean isSelectedCollection()
    {
        return selectedCollection;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public void AddProperty(Property property)
    {
        properties.addElement(property);
        property.setEntity(this);
    }

    public void addToRelationship(Relationship relationship)
    {
        toRelationships.addElement(relationship);
    }

    /**
     * Sets the checked flag of every property to the same value; with no properties it does
     * nothing.
     */
    public void setAllPropertyChecked(boolean bCheck)
    {
        int count = properties.size();

        for (int i=0; i<count; i++)
        {
            Property property = (Property)properties.elementAt(i);
            property.setChecked(bCheck);
        }
    }

    public boolean hasToRelationships()
    {
        return !toRelationships.isEmpty();
    }
}
