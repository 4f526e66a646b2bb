/*
 * Builds a cross tab in stages: init creates the column and row roots, the group table and the
 * template aggregater; addRecord files each record into the group of its deepest column/row node
 * pair, creating missing node-pair groups on first sight; finish computes every group's results,
 * lays out header cells and the body grid, then derives special-field values from body cells.
 * Depending on whenAggregate and on whether all aggregate definitions are distributive, records
 * are aggregated as they arrive or from stored records at finish. Stacks handed to the traversals
 * are pooled and reused.
 */
package jet.crosstab;

import java.util.Stack;
import java.util.Vector;

import jet.connect.DbValue;
import jet.report.JetRptCTAggField;
import jet.rptengine.JCrossTabCreater;
import jet.util.Counter;
import jet.util.DbDatasourceable;
import jet.util.DbRecordable;
import jet.util.LongKeyHashtable;

public class CTBuilder
{

  CTCrossTab ct;
  CTCrossTabDef def;
  DbDatasourceable ds;
  CTHdrDef[] colDefs, rowDefs;
  private int colCount, rowCount;
  CTNode[] colNodes, rowNodes;
  CTGroup group;
  CTRoot xRoot, yRoot;
  /**
   * True only if every aggregate definition is distributive; then only the record's own group
   * aggregates and totals are rolled up from children at finish.
   */
  boolean isDistributive;
  /**
   * 0 aggregates while records are added; 1 defers aggregation to finish, which re-reads stored
   * records.
   */
  int whenAggregate;
  LongKeyHashtable groups;
  CTAggregater aggregater;
  CTGroup rootGroup;
  private boolean rowTotalOnTop, colTotalOnTop;
  private Vector aggValues = new Vector();
  private Stack stackPool = new Stack();
  private boolean initialized = false;


  /**
   * Fills ct.aggSpecFldValues[col][row][agg]: for each non-empty body cell, the special field
   * defined for the cell's column and row layer pair combines the cell's own value at the refer
   * index with a reference value through CTAggFuncs; absent cells, fields or values leave the slot
   * null.
   */
  private void fillAggSpecValues(int cols, int rows)
  { 
      int aggCount = def.getAggDefs().length;

      CTHdrCell[][] xHdr = ct.getxHdr();
      CTHdrCell[][] yHdr = ct.getyHdr();
      jet.report.JetRptCTAggSpecialField[][][] aggSpecFields = def.getAggSpecFields();
      
      ct.aggSpecFldValues = new DbValue[cols][rows][aggCount];
      for(int r=0; r<rows; r++)
      {
          for(int c=0; c<cols; c++)
          {
              Object val = null;
              CTGroup currGrp = ct.body[c][r];
              if(currGrp==null) continue;

              int currRowLayer = currGrp.ynode().getLayer();
              int currColLayer = currGrp.xnode().getLayer();

              for(int a=0; a<aggCount; a++)
              {
                  Object val1=null, val2=null;
                  jet.report.JetRptCTAggSpecialField field = aggSpecFields[currColLayer][currRowLayer][a];
                  if(field==null) continue;

                  int referIndex = field.referIndex.get();
                  val1 = (DbValue) currGrp.valAt(referIndex);
                  if(val1==null) continue;

                  val=null;
                  int from=-1;
                  if( field.refer.get()==-1)
                      from = -1;
                  else if(field.isXheader.get())
                      from=0;
                  else 
                      from=1;

                  // A refer layer of -1 takes the reference from the layer 0/0 group via aggValue;
                  // any other layer searches the body from this cell onwards.
                  if(from==-1) //not from view, just get current group value from list
                      val2 = aggValue(rows, cols, referIndex);
                  else
                      val2 = findReferValue(cols, rows, r, c, field);
                  if(val2==null) continue;

                  // E.g. own value 30, reference 120 and function 0 store 0.25 here.
                  CTAggFuncs func= new CTAggFuncs( field.function.get());
                  ct.aggSpecFldValues[c][r][a] = func.exec((DbValue)val1, (DbValue)val2 );
              }
          }
      }
  }

  final void releaseStack(Stack aStack)
  { aStack.setSize(0); stackPool.addElement(aStack); }


  public CTBuilder(CTCrossTab ct)
  {
    this.ct = ct;
    this.def = ct.def;
  }

  public CTRoot getXRoot()
  { return xRoot; }

  public CTRoot getYRoot()
  { return yRoot; }

  /**
   * Must run before addRecord; it replaces ct.groups and both roots, so a second call discards
   * everything built so far.
   */
  public void init()
  {
    colDefs = def.getColDefs();
    rowDefs = def.getRowDefs();

    groups = ct.groups = new LongKeyHashtable();;

    // One slot more than the header definitions per axis; addRecord treats the last slot as the
    // record's own node.
    colCount = colDefs.length + 1;
    rowCount = rowDefs.length + 1;

    colNodes = new CTNode[colCount];
    rowNodes = new CTNode[rowCount];

    isDistributive = isDistributive();
    whenAggregate = def.whenAggregate();

    xRoot = ct.xRoot = new CTRoot(def, colDefs, false);
    yRoot = ct.yRoot = new CTRoot(def, rowDefs, true);

    aggregater = null;
    if(whenAggregate==0)
       aggregater = (CTAggregater) def.getAggregater().clone();

    // Constructing it registers it in groups under the root pair's key; finish starts every result
    // traversal from it.
    rootGroup = new CTGroup(xRoot, yRoot, groups, aggregater);
  }

  private boolean isDistributive()
  {
    CTAggDef[] aggdefs = def.getAggDefs();
    for (int i = 0; i < aggdefs.length; i ++)
      if (!aggdefs[i].isDistributive())
        return false;
    return true;
  }

  public void setLayout(boolean rowTotalOnTop, boolean colTotalOnTop)
  {
    this.rowTotalOnTop = rowTotalOnTop;
    this.colTotalOnTop = colTotalOnTop;
  }

  public void build()
  {
    init();
    ds = def.getDataSrc();
    ds.reset();
    DbRecordable rec = null;
    while ((rec = ds.fetch()) != null)
      addRecord(rec);
    finish();
  }

  public void addRecord(DbRecordable rec)
  {
    //first, add a record to root nodes
    xRoot.addPath(rec, colNodes, false);
    // The node arrays are read right after these calls, so addPath must leave one node per level
    // in them.
    yRoot.addPath(rec, rowNodes, true);

    //second, find/or add  the corresponding group ...
    CTGroup group = ct.getGroup(colNodes[colCount - 1], rowNodes[rowCount - 1]);
    // The record's own group is missing only the first time this path combination appears; then
    // every level pairing still without a group gets one.
    if (group == null)
    {	//add to all
      for (int i = 0; i < colCount; i ++)
      {
        for (int j = 0; j < rowCount; j ++)
        {
          if(ct.getGroup(colNodes[i], rowNodes[j])!=null) continue;

          // With distributive definitions only the record's own group needs an aggregater, since
          // parent totals are rolled up from it; otherwise every pairing aggregates its own
          // records.
          if ((i == colCount - 1) && (j == rowCount - 1))
            group = new CTGroup(colNodes[i], rowNodes[j], groups,
                    (CTAggregater) ((whenAggregate == 0) ? aggregater.clone() : null));
          else
            new CTGroup(colNodes[i], rowNodes[j], groups,
                    (CTAggregater) ((whenAggregate == 0 && !isDistributive) ? aggregater.clone() : null));
        }
      }
    }

    //At last, add record into the group object
    group.addRec(rec);

    // Non-distributive case: e.g. 2 column and 1 row definitions give 3x2 = 6 aggregate calls per
    // record.
    if (whenAggregate == 0)
    {
      int colLen = colNodes.length;
      int rowLen = rowNodes.length;
      if (isDistributive)
      {
        group.getAggregater().aggregate(rec);
      }
      else
      { 
        for (int a = 0; a < colLen; a ++)       
          for (int b = 0; b < rowLen; b ++)
            ct.getGroup(colNodes[a], rowNodes[b]).getAggregater().aggregate(rec);
      }
    }
  }

  /**
   * Order matters: results first, then header layout, then the body grid from the laid-out node
   * order, and special-field values read that body last.
   */
  public void finish()
  {
      if (whenAggregate == 0)
      {
          if (isDistributive)
          {
              // The template aggregater pushed first sits at stack position 0, where
              // computeResults modes 2 and 3 use it as the scratch aggregater.
              Stack aStack = obtainStack();
              aStack.push(def.getAggregater());
              rootGroup.traverse(true, 1, groups, 2, aStack);
              releaseStack(aStack);
          } 
          else
          {
              Stack aStack = obtainStack();
              // Mode 1 only copies each group's own aggregater results, so nothing is pushed
              // first.
              rootGroup.traverse(true, 1, groups, 1, aStack);
              releaseStack(aStack);
          }
      }

      if (whenAggregate == 1) {
          Stack aStack = obtainStack();
          aStack.push(def.getAggregater());
          rootGroup.traverse(true, 1, groups, 3, aStack);
          releaseStack(aStack);
      }

      // These locals shadow the fields: here they count all nodes per axis, not header levels.
      int colCount = xRoot.getNumOfNodes();
      int rowCount = yRoot.getNumOfNodes();

      //init header
      ct.xHdr = new CTHdrCell[Math.max(1, xRoot.hdrDefs.length)][colCount];
      Counter count = new Counter();
      // Read after the traversal as the body's column order, so the traversal must fill it.
      CTNode[] colNodes = new CTNode[colCount]; //used for group traverse ...
      Stack aStack = obtainStack();
      aStack.push(ct.xHdr);
      aStack.push(count);
      aStack.push(colNodes);
      xRoot.traverse(1, 2,
                  aStack, colTotalOnTop);
      releaseStack(aStack);

      ct.yHdr = new CTHdrCell[Math.max(1, yRoot.hdrDefs.length)][rowCount];
      count = new Counter();
      CTNode[] rowNodes = new CTNode[rowCount]; //used for group traverse ...
      aStack = obtainStack();
      aStack.push(ct.yHdr);
      aStack.push(count);
      aStack.push(rowNodes);
      yRoot.traverse(1, 2,
                  aStack, rowTotalOnTop);
      releaseStack(aStack);

      //make up the body
      ct.body = new CTGroup[colCount][rowCount];
      for (int b = 0; b < colCount; b++)
          for (int c = 0; c < rowCount; c++)
          {
              ct.body[b][c] = ct.getGroup(colNodes[b], rowNodes[c]);
          }

      fillAggSpecValues(colCount, rowCount );
  }

  /**
   * Returns the value at index from the group whose row and column layers are both 0. The cache is
   * built only while empty, so later calls reuse it; def must be a JCrossTabCreater, and an index
   * past the largest normal field index throws.
   */
  private DbValue aggValue(int rows, int cols, int index)
  {
      if( aggValues.isEmpty() )
      {
          Vector aggFields = ((JCrossTabCreater)def).getNormalAggFlds();

          for(int r=0; r<rows; r++)
          {
              for(int c=0; c<cols; c++)
              {
                  CTGroup currGrp = ct.body[c][r];
                  if( currGrp==null) continue;

                  int currRowLayer = currGrp.ynode().getLayer();
                  int currColLayer = currGrp.xnode().getLayer();
                  if( currRowLayer ==0 && currColLayer==0 )
                  {
                      for(int f=0; f<aggFields.size(); f++)
                      {
                          int aggIdx = ((JetRptCTAggField)aggFields.elementAt(f)).index.get();
                          // Grows the vector so each value sits at its field index; gaps stay
                          // null.
                          if(aggIdx>=aggValues.size())
                            aggValues.setSize(aggIdx+1);

                          aggValues.setElementAt( (DbValue) currGrp.valAt( aggIdx ), aggIdx);
                      }
                  }
              }
          }
      }

      return (DbValue) aggValues.elementAt(index);
  }

  /**
   * Searches from cell (c, r) itself onwards, never before it: along row r for a column layer
   * match, or down column c for a row layer match, chosen by field.type and, for type 0,
   * isXheader. The first match supplies its value at referIndex; no match, type -1 or an unknown
   * type gives null and the caller skips the slot.
   */
  private DbValue findReferValue(int cols, int rows, int r, int c, jet.report.JetRptCTAggSpecialField field)
  {
      DbValue refer = null;
      CTGroup referGrp=null;
      int from = field.type.get();
      int referIndex = field.referIndex.get();
      int referLayer = field.refer.get();
      boolean isXheader = field.isXheader.get();

      switch(from)
      {
          case 0: //view to view
              if(isXheader) //left or right, same row
              {
                  for(; c<cols; c++)
                  {
                      referGrp = null;
                      CTGroup currGrp = ct.body[c][r];
                      if(currGrp==null) continue;
                      if( referLayer==currGrp.xnode().getLayer() )
                      {
                        referGrp = currGrp;
                        break;
                      }
                  }
              }
              else
              {
                  for(; r<rows; r++)
                  {
                      referGrp = null;
                      CTGroup currGrp = ct.body[c][r];
                      if(currGrp==null) continue;
                      if( referLayer==currGrp.ynode().getLayer() )
                      {
                        referGrp = currGrp;
                        break;
                      }
                  }
              }
              if(referGrp!=null)
                  refer = (DbValue) referGrp.valAt(referIndex);
              break;
          case 1: //view to header
              for(; c<cols; c++)
              {
                  referGrp = null;
                  CTGroup currGrp = ct.body[c][r];
                  if(currGrp==null) continue;
                  if( referLayer==currGrp.xnode().getLayer() )
                  {
                    referGrp = currGrp;
                    break;
                  }
              }
              if(referGrp!=null)
                  refer = (DbValue) referGrp.valAt(referIndex);
              break;
          case 2: //header to view
              for(; r<rows; r++)
              {
                  referGrp = null;
                  CTGroup currGrp = ct.body[c][r];
                  if(currGrp==null) continue;
                  if( referLayer==currGrp.ynode().getLayer() )
                  {
                    referGrp = currGrp;
                    break;
                  }
              }
              if(referGrp!=null)
                  refer = (DbValue) referGrp.valAt(referIndex);
              break;
          case -1: //other
              break;
          default: break;
      }
      return refer;
  }



  /**
   * Takes the most recently released stack, or a new one when the pool is empty; callers return it
   * through releaseStack.
   */
  final Stack obtainStack() {
    Stack aStack = null;
    if (stackPool.size() == 0) {
      aStack = new Stack();
    }
    else {
      int index = stackPool.size() - 1;
      aStack = (Stack) stackPool.elementAt(index);
      aStack.setSize(0);
      stackPool.removeElementAt(index);
    }
    return aStack;
  }

}
