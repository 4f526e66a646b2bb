/*
 * Links two Entity objects by type and names; setEntities stores both ends and registers this
 * relationship with them through addFromRelationship and addToRelationship.
 */
package jet.datasource.sanfrancisco.gui;

public class Relationship
{
  String fromName;
  String toName;
  Entity fromEntity = null;
  Entity toEntity = null;
  int iType;

  public Relationship(int type, String fromName, String toName)
  {
    this.iType = type;
    this.fromName = fromName;
    this.toName = toName;
  }

  public void setEntities(Entity fromEntity, Entity toEntity)
  {
    this.fromEntity = fromEntity;
    this.toEntity = toEntity;
    fromEntity.addFromRelationship(this);
    toEntity.addToRelationship(this);
  }

  public Entity getFromEntity()
  {
    return fromEntity;
  }

  public Entity getToEntity()
  {
    return toEntity;
  }
}
