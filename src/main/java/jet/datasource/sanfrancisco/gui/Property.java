/*
 * Holds one named property of an Entity with flags for collection, checkable and checked, plus an
 * entity key that names a related entity in the owning entity's diagram.
 */
package jet.datasource.sanfrancisco.gui;

public class Property
{
	Entity entity;
	String strName;
	boolean bIsCollection = false;

	boolean checkable = false;
	String entityKey;
	boolean checked = false;

	public void setChecked( boolean bln )
	{
		checked = bln;
	}

	public Property( String n )
	{
		strName = n;
	}

	public Property( String n, boolean collection , boolean check , String key )
	{
		strName = n;
		bIsCollection = collection;
		checkable = check; 
		entityKey = key;
	}

	public boolean isChecked()
	{
		return checked;	
	}

	public boolean isPOPropertyChecked()
	{
		// Only non-checkable properties consult the diagram: the entity named by entityKey gives
		// the answer and an unknown key gives false; setEntity must have been called first.
		if ( checkable )
		  return false;
		else
		{
		  Entity e = entity.diagram.getEntityByName( entityKey );
		  if ( e == null )
				  return false;
		  else
		  	return  e.isPropertyChecked();
		}
	}

	public String getEntityKey()
	{
		return entityKey;
	}

	public void setEntityKey( String key )
	{
		entityKey = key;
	}

	public String getName()
	{
		return strName;
	}
	public void setEntity( Entity entity )
	{
		this.entity = entity;
	}

	public Entity getEntity()
	{
		return entity;
	}

	public boolean isCheckable()
	{
		return checkable;	
	}

}
