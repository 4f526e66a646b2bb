/*
 * An entity-relationship model that stores entities by key and links relationships to entities
 * through their from and to names. Entities must be added before any relationship that names them,
 * because addRelationship resolves the names only once, at that time.
 */
package jet.datasource.sanfrancisco.gui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class  ERDiagram
{
    Hashtable entities = new Hashtable(); 
    Vector relationships = new Vector(); 
    Entity root;
    public ERDiagram()
    {
    }
    public void setRoot(Entity entity)
    { 
	root = entity;
    }
    /**
     * An entity whose key already exists replaces the earlier one.
     */
    public void addEntity(Entity entity)
    { 
	entities.put(entity.getKey(), entity);
	entity.setERDiagram(this);
    }
    public Entity getEntityByName(String name)
    {
	Object o = entities.get(name);
        if (o == null) 
        { 
            return null;
        }
	return (Entity) o;
    }
    /**
     * Without an explicit root, the first entity found with no "to" relationships becomes the root
     * and stays so. Hash table order decides among several candidates, and the result is null if
     * none qualifies.
     */
    public Entity getRoot()
    { 
	if (root == null)
	{
	    Enumeration enum_entities = getEntities();
	    while (enum_entities.hasMoreElements())
	    {
		Entity entity = (Entity) enum_entities.nextElement();
		if (! entity.hasToRelationships())
		{
		    root = entity;
		    return entity;
		}
	    }
	    return null;
	}
	else
	{
	    return root;
	}
    }
    public Enumeration getEntities()
    { 
	return entities.elements();
    }
    public Enumeration getRelationships()
    { 
	return relationships.elements();
    }
    public void addRelationship(Relationship relationship)
    {
	relationships.addElement(relationship);
	// A name not yet added resolves to null.
	Entity from = (Entity) entities.get(relationship.fromName);
	Entity to = (Entity) entities.get(relationship.toName);
	relationship.setEntities(from, to);
    }
}
