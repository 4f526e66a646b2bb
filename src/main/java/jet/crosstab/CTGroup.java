/*
 * Holds the aggregate results of one column node/row node pair and, optionally, the records that
 * fell into it. Each group registers itself in a shared table under a 64-bit key made from the two
 * nodes' hash codes, so groups are found by pair. traverse pushes a mode code and context onto a
 * shared stack before walking a node subtree; computeResults reads that stack: the group table
 * four entries from the top and, in modes 2 and 3, a scratch aggregater at position 0.
 */
package jet.crosstab;

import java.util.Stack;
import java.util.Vector;

import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.LongKeyHashtable;

/**
 * Group is cross tab element that stores results info
 */

public class CTGroup
{
  private CTNode x, y;
  DbValueable[] values;

  private long key;

  CTAggregater aggregater;
  /**
   * Null until the first addRec(rec); addRec(rec, aggregate) needs it already created and, with
   * aggregate true, an aggregater too.
   */
  Vector recs;
 
  final long key()
  { return key; }

   /**
    * x's hash fills the high 32 bits and y's the low 32; the mask stops a negative y hash, e.g.
    * -1, from sign-extending over x's half.
    */
   static final long key(Object x, Object y)
  {  return  ((long)(x.hashCode())<<32 | ( ((long)y.hashCode()) & 0x00000000FFFFFFFFL));  }

  public final DbValueable valAt(int i)
  {
    return values[i];
  }

  public String toString()
  {
    return "(" + x + "-" + y + ")";
  }

  private CTGroup()
  {}

  /**
   * Constructor
   */
  public CTGroup(CTNode x, CTNode y, LongKeyHashtable groups, CTAggregater aggregater)
  {
    this.x = x;
    this.y = y;
    this.key = key(x, y);
    // Registration happens here, so callers may create a group without keeping the reference.
    groups.put(this.key, this);
    this.aggregater = aggregater;
  }

  final void setValues(DbValueable[] values)
  {
    this.values = values;
    x.countNodes();
    y.countNodes();
  }

  public final CTNode xnode()
  {
    return x;
  }

  public final CTNode ynode()
  {
    return y;
  }

  public String aggResultsToString()
  {
    if (values == null)
      return "";
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < values.length; i ++)
    {
      if (i > 0)
        s.append(',');
      s.append(values[i].toString());
    }
    return s.toString();
  }



  final DbValueable[] getValues()
  { return values; }

  public final Vector getRecs()
  {  return recs;  }

  /**
   * A group that never received a record has no vector, so this throws rather than returning 0.
   */
  public final int recSize()
  { return recs.size(); }

  public final DbRecordable recAt(int index)
  { return (DbRecordable)recs.elementAt(index); }

  CTAggregater getAggregater()
  { return aggregater; }

  //value:1, root:2, enum:3, record:4
  static IntKeyHashtable modeCodes = new IntKeyHashtable(10);

  static
  {
    modeCodes.put(1, new Integer(1));
    modeCodes.put(2, new Integer(2));
    modeCodes.put(3, new Integer(3));
    modeCodes.put(4, new Integer(4));
    modeCodes.put(-1, new Integer(-1));
  }

  static IntKeyHashtable levelCodes = new IntKeyHashtable(3);

  static
  {
    levelCodes.put(-1, new Integer(-1));
    levelCodes.put(1, new Integer(1));
    levelCodes.put(0, new Integer(0));
  }

  /**
   * Pushes six entries, walks x's subtree when dir is true or y's otherwise, and pops all six so
   * the caller's stack is unchanged.
   */
  void traverse(boolean dir, int level, LongKeyHashtable groups, int hashMode, Stack aStack)
  {
    aStack.push(modeCodes.get(hashMode));
    aStack.push(dir?y:x);
    aStack.push(groups);
    aStack.push(dir?Boolean.TRUE:Boolean.FALSE);
    aStack.push(levelCodes.get(level));
    aStack.push(Boolean.TRUE);
    if (dir)
      x.traverse(level, 1, aStack, false);
    else
      y.traverse(level, 1, aStack, false);
    aStack.pop();
    aStack.pop();
    aStack.pop();
    aStack.pop();
    aStack.pop();
    aStack.pop();
  }

  void computeResults(int byDir, Stack aStack)
  {
    // Valid only while exactly three entries sit above the group table, the layout traverse
    // pushes.
    LongKeyHashtable groups = (LongKeyHashtable)aStack.elementAt(aStack.size() - 4);
    switch (byDir)
    {

      case 1:
      { //for distributive function only;
        setValues(aggregater.getResults());
        return;
      }

      case 2:
      {
        int size1 = x.getChildrenSize();
        int size2 = y.getChildrenSize();
        if ( (size1 == 0) && (size2 == 0))
        { //leaf node
          setValues(aggregater.getResults());
          return;
        }
        CTAggregater aggregater1 = (CTAggregater)aStack.elementAt(0);
        aggregater1.reset();
        // Rolls up over the axis with fewer children, using x's when y has none; e.g. 3 x and 5 y
        // children combine the three (x child, y) groups. Child groups need values already;
        // missing ones are skipped.
        if ( (size2 == 0) || ( (size1 < size2) && (size1 > 0)))
        {
          for (int i = 0; i < size1; i++)
          {
            CTGroup group = (CTGroup)groups.get(key(x.childAt(i), y) );
            if (group != null)
            {
              DbValueable[] vs = group.getValues();
              aggregater1.aggregate(vs);
            }
          }
          setValues(aggregater1.getResults());
          return;
        }
        for (int i = 0; i < size2; i++)
        {
          CTGroup group = (CTGroup)groups.get(key(x, y.childAt(i)));
          if (group != null)
          {
            DbValueable[] vs = group.getValues();
            aggregater1.aggregate(vs);
          }
        }
        setValues(aggregater1.getResults());
        return;
      }

      case 3:
      {
        // Rebuilds results from stored records: reset the scratch aggregater, then mode 4 over x's
        // subtree feeds it.
        CTAggregater aggregater1 = (CTAggregater)aStack.elementAt(0);
        aggregater1.reset();
        traverse(true, 1, groups, 4, aStack);
        setValues(aggregater1.getResults());
        return;
      }

      case 4:
      {
        // Only groups whose two nodes are both leaves contribute records.
        if (x.isLeaf() && y.isLeaf())
        {
          CTAggregater aggregater1 = (CTAggregater)aStack.elementAt(0);
          Vector v = getRecs();
          int size = v.size();
          for (int i = 0; i < size; i ++)
          {
            DbRecordable rec = (DbRecordable)v.elementAt(i);
            aggregater1.aggregate(rec);
          }
        }
        return;
      }

    }
  }

  public final void addRec(DbRecordable rec)
  {
    if(recs==null) recs = new Vector();
    recs.addElement(rec);
  }

  public final void addRec(DbRecordable rec, boolean aggregate)
  {
    recs.addElement(rec);
    if(aggregate) aggregater.aggregate(rec);
  }
}
