/*
 * Holds a built cross tab: its definition, the column (x) and row (y) roots, the group table keyed
 * by node pair, header cell grids, the body grid and special-field values, all filled when build
 * runs its CTBuilder.
 */
package jet.crosstab;

import jet.connect.DbValue;
import jet.util.LongKeyHashtable;

public class CTCrossTab
{

  CTCrossTabDef def;
  CTRoot xRoot, yRoot;

  /**
   * Indexed [column][row] over all nodes of each axis; aggSpecFldValues adds a third aggregate
   * index.
   */
  CTGroup[][] body;
  CTHdrCell[][] xHdr, yHdr;
  DbValue[][][] aggSpecFldValues;

  LongKeyHashtable groups;

  CTBuilder builder;

  public void build()
  {
    builder.build();
  }

  public final CTGroup[][] getBody()
  {
    return body;
  }

  public CTCrossTab(CTCrossTabDef def)
  {
    this.def = def;
    this.builder = new CTBuilder(this);
  }

  public final CTRoot getxRoot() 
  { return xRoot; }

  public final DbValue[][][] getAggSpecFldValue()
  {
    return aggSpecFldValues;
  }
  
  public final CTCrossTabDef getCTDef()
  {
    return def;
  }

  public final CTBuilder getBuilder()
  {
    return builder;
  }

  public final CTRoot getyRoot()
  {
    return yRoot;
  }

  public final CTHdrCell[][] getxHdr()
  {
    return xHdr;
  }

  public final CTHdrCell[][] getyHdr()
  {
    return yHdr;
  }

  /**
   * Find the group of a column/row node pair
   */
  final CTGroup getGroup(CTNode c, CTNode _r)
  {
    // Returns null for pairs that never got a group.
    return (CTGroup)groups.get(CTGroup.key(c, _r));
  }


  static final CTGroup getGroup(LongKeyHashtable groups, CTNode c, CTNode _r)
  {
      return (CTGroup)groups.get(CTGroup.key(c, _r));
  }

}
