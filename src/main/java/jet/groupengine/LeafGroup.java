/*
 * Holds the rows of one leaf of the group tree as integer indexes into the data buffer rather than
 * as records. A row is materialized by pointing a shared temporary record at an index, refreshing
 * it and restoring the group values up the parent chain. Rows arrive through the `grouping`
 * overloads. When the model asks for sorting inside the leaf, rows first go into a sorted list of
 * subgroups (`recordSorter`), and `breaking` flattens that list back into `recordIndexes`, then
 * sorts, runs formulas and trims to `topN`. Readers in `peekFirstRecord` and `peekLastRecord` wait
 * on this object's monitor until an index exists, and writers call `notifyAll`. The leaf's
 * position is written into cell 0 of its records.
 */
package jet.groupengine;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.util.FilterBufferInfo;
import jet.util.IntVector;
import jet.util.QuickSortableNode;

public class LeafGroup extends Group
{
    /**
     * Stays -1 until assigned. It is the position in the model's leaf list and the value written
     * into cell 0.
     */
    private int leafIndex;
    /**
     * Non-null only when the model has `sortGroupInLeaf`. It holds subgroups in sort order and is
     * set to null by `breaking` and `clear`.
     */
    Vector recordSorter;
    /**
     * Buffer row indexes in output order.
     */
    IntVector recordIndexes;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger( LeafGroup.class.getName() );
    /**
     * -1 until `mustWait` first checks the data buffer. After that it is 1 for fast pass and 0
     * otherwise.
     */
    int isFastPass;

    /**
     * Re-filters the leaf in place. Rows that fail `fbi` are removed, and each survivor is
     * regrouped at its position. The return value is `nextLevel` plus the number kept.
     */
    public int applyLeafFilter( FilterBufferInfo fbi, int nextLevel, int flat )
        throws SQLException
    {
        int iRecordNum = recordIndexes.size();
        int iBeginIndex = nextLevel;
        boolean fFirst = true;
        int h = 0;
        // Shifts the leaf index down by `flat`. For example, `leafIndex` 7 with `flat` 5 becomes
        // 2.
        if ( leafIndex >= flat && flat > 0 )
            leafIndex -= flat;
        // When a branch is set, rows are read through the branch-aware `peek`.
        int b = branchIdx <= -1 ? 0 : 1;
        int i = 0;
        do
        {
            if ( i >= recordIndexes.size() )
                break;
            Object obj;
            if ( b != 0 )
                obj = peek( i, branchIdx );
            else
                obj = peek( i );
            if ( obj instanceof Record )
            {
                Record rec = (Record)obj;
                // The leaf index goes into cell 0 before the filter runs, so the filter sees it.
                if ( leafIndex > -1 )
                {
                    ( (DbInteger)rec.getCell( 0 ) ).set( leafIndex );
                    rec.update( 0 );
                }
                if ( fbi.compare( rec ) )
                {
                    iBeginIndex++;
                    grouping( rec, fFirst, i, flat );
                    fFirst = false;
                } else
                {
                    // After a removal, `i--` keeps the position on the element that slid down, and
                    // `h` counts removals. With 5 indexes where position 1 fails, the next test is
                    // at position 1 again (formerly 2). The loop ends once `i + h` reaches the
                    // original 5.
                    recordIndexes.removeElementAt( i );
                    h++;
                    i--;
                }
            }
            i++;
            if ( i + h >= iRecordNum )
                break;
        } while ( true );
        return iBeginIndex;
    }

    /**
     * Returns the model's shared outer temporary record, so the next `peek` overwrites what a
     * caller holds. Group values are restored from this leaf up to the root so that group columns
     * match the row. A position past the end yields a `GroupEnd`.
     */
    public Object peek( int i )
    {
        if ( i < recordIndexes.size() )
        {
            Object tmpRecord = ( (LeafGroupModel)model ).getTempRecordForOuter();
            Record rec = (Record)tmpRecord;
            rec.setRecordIndex( recordIndexes.elementAt( i ) );
            rec.refresh( true );
            for ( Group branchGroup = this; branchGroup != null; branchGroup = branchGroup.parentGroup )
                branchGroup.restoreRecordValues( rec );

            return tmpRecord;
        } else
        {
            return new GroupEnd();
        }
    }

    /**
     * The branch form uses the group for branch `h` and that branch's own temporary record,
     * `tempRecords[h]`.
     */
    public Object peek( int nextLevel, int h )
    {
        Group group = get( h );
        if ( group instanceof LeafGroup )
        {
            LeafGroup fb = (LeafGroup)group;
            if ( nextLevel < fb.recordIndexes.size() )
            {
                Record rec = model.buffer.tempRecords[h];
                rec.setRecordIndex( fb.recordIndexes.elementAt( nextLevel ) );
                rec.refresh( true );
                Group branchGroup = fb;
                do
                {
                    if ( branchGroup == null )
                        break;
                    branchGroup.restoreRecordValues( rec );
                    branchGroup = branchGroup.parentGroup;
                } while ( true );
                return rec;
            } else
            {
                return new GroupEnd();
            }
        } else
        {
            return group.peek( nextLevel, h );
        }
    }

    /**
     * Blocks until at least one index exists. Threads running `grouping` or `breaking` wake it. It
     * then positions `rec` on the first row and stamps the leaf index.
     */
    public synchronized void peekFirstRecord( Record rec )
    {
        for ( ; recordIndexes.size() == 0; )
            try
            {
                wait();
            }
            catch ( Exception e )
            {
            	if(logger.isErrorEnabled())
            		logger.error( "", e );
            }

        rec.setRecordIndex( recordIndexes.firstElement() );
        updateLeafIndex( rec );
        notifyAll();
    }

    /**
     * Returns null when the leaf reached belongs to a different branch than `h`.
     */
    Group peekFirstRecord( Record rec, int h )
    {
        Group group = get( h );
        if ( group instanceof LeafGroup )
        {
            if ( group.branchIdx == h )
            {
                group.peekFirstRecord( rec );
                return group;
            } else
            {
                return null;
            }
        } else
        {
            return group.peekFirstRecord( rec, h );
        }
    }

    public LeafGroup peekFirstLeafGroup()
    {
        return this;
    }

    public void swap( int leafIndexNew, int leafIndexOld )
    {
        int ithRecord = recordIndexes.elementAt( leafIndexNew );
        int oldiRecord = recordIndexes.elementAt( leafIndexOld );
        int curiRecord = ithRecord;
        recordIndexes.setElementAt( curiRecord, leafIndexOld );
        recordIndexes.setElementAt( oldiRecord, leafIndexNew );
    }

    /**
     * Climbs while the current group is its parent's last child, then takes the next sibling's
     * first leaf. Returns null past the last leaf, or when an outer group no longer lists the
     * child. A null `parentGroup` ends the climb, which `breaking` uses to limit the walk to one
     * subtree.
     */
    public LeafGroup nextLeaf()
    {
        MidGroup pGroup = (MidGroup)parentGroup;
        Group cGroup = this;
        Group group = null;
        do
        {
            if ( pGroup == null )
                break;
            int idx = pGroup.subgroups.indexOf( cGroup );
            if ( idx == pGroup.subgroups.size() - 1 )
            {
                cGroup = pGroup;
                pGroup = (MidGroup)pGroup.parentGroup;
                if ( pGroup != null && !pGroup.subgroups.contains( cGroup ) )
                    pGroup = null;
            } else
            {
                group = (Group)pGroup.subgroups.elementAt( idx + 1 );
                if ( group instanceof MidGroup )
                {
                    MidGroup pg = (MidGroup)group;
                    // A mid-level sibling is replaced by the first leaf of its subtree.
                    group = pg.peekFirstLeafGroup();
                }
                break;
            }
        } while ( true );
        return (LeafGroup)group;
    }

    /**
     * Runs the formulas for branch `r` (0 when there is no branch) over every row, executing only
     * those whose global flag matches `fGlobal`. With `fGlobal` false, it returns early if every
     * formula is global. Each formula's column is updated even when that formula was skipped.
     */
    void applyFormulas( boolean fGlobal )
    {
        int r = branchIdx != -1 ? branchIdx : 0;
        Vector Frms = model.buffer.getRecordFormulas2()[ r ];
        if ( Frms != null && Frms.size() > 0 )
        {
            int formulaNum = Frms.size();
            if ( !fGlobal )
            {
                boolean hasFormulas = false;
                for ( int idx = 0; idx < formulaNum; idx++ )
                    if ( !( (JetRptFormula)Frms.elementAt( idx ) ).isGlobal() )
                    {
                        hasFormulas = true;
                        break;
                    }

                if ( !hasFormulas )
                    return;
            }
            // Synchronized on `javaFormula` because its `rec` and `agg` fields are shared by every
            // group using the buffer.
            synchronized ( model.buffer.javaFormula )
            {
                model.buffer.javaFormula.rec = model.buffer.records[ r ];
                model.buffer.javaFormula.agg = this;
                int recnum = recordIndexes.size();
                for ( int recnumidx = 0; recnumidx < recnum; recnumidx++ )
                {
                    model.buffer.javaFormula.rec.setRecordIndex( recordIndexes.elementAt( recnumidx ) );
                    model.buffer.javaFormula.rec.refresh( true );
                    restoreRecordChain( model.buffer.javaFormula.rec );
                    for ( int idx = 0; idx < formulaNum; idx++ )
                    {
                        JetRptFormula Frm = (JetRptFormula)Frms.elementAt( idx );
                        if ( fGlobal == Frm.isGlobal() )
                            Frm.exec( model.buffer.javaFormula );
                        model.buffer.javaFormula.rec.update( Frm.getColDesc() );
                    }

                }

                return;
            }
        }
    }

    /**
     * Single-record form: runs the formulas against `rec` directly, with no early exit for
     * all-global formula sets.
     */
    void applyFormulas( Record rec, boolean fGlobal )
    {
        int r = branchIdx != -1 ? branchIdx : 0;
        Vector Frms = model.buffer.getRecordFormulas2()[ r ];
        if ( Frms != null && Frms.size() > 0 )
        {
            int formulaNum = Frms.size();
            synchronized ( model.buffer.javaFormula )
            {
                model.buffer.javaFormula.rec = rec;
                model.buffer.javaFormula.agg = this;
                for ( int idx = 0; idx < formulaNum; idx++ )
                {
                    JetRptFormula Frm = (JetRptFormula)Frms.elementAt( idx );
                    if ( fGlobal == Frm.isGlobal() )
                        Frm.exec( model.buffer.javaFormula );
                    model.buffer.javaFormula.rec.update( Frm.getColDesc() );
                }

                return;
            }
        }
    }

    public Group deepDup()
    {
        // `dup()` shares the index list, so it is cloned here to make the duplicate's rows
        // independent.
        LeafGroup dup = (LeafGroup)dup();
        dup.recordIndexes = (IntVector)recordIndexes.clone();
        LeafGroupList list = ( (LeafGroupModel)model ).list;
        // The duplicate takes this leaf's slot in the leaf list. The slot is found by lookup when
        // `leafIndex` is unset, and the duplicate is appended when no valid slot exists.
        if ( leafIndex == -1 )
            leafIndex = list.indexOf( this );
        if ( leafIndex == -1 || leafIndex >= list.size() )
            list.add( dup );
        else
            list.update( leafIndex, dup );
        // Only a root leaf carries siblings. Each sibling is deep-duplicated along with it.
        if ( getParent() == null && siblings != null )
        {
            dup.siblingBranchIdxes = (Vector)siblingBranchIdxes.clone();
            dup.siblings = new Vector();
            for ( int h = 0; h < siblings.size(); h++ )
            {
                Group group = ( (Group)siblings.elementAt( h ) ).deepDup();
                dup.siblings.add( group );
            }

            return dup;
        } else
        {
            return dup;
        }
    }

    /**
     * Without a sorter, cell 0 is stamped and the index appended. With a sorter, the row goes into
     * its sort subgroup. Either way, waiting readers are woken.
     */
    public void grouping( Record record )
    {
        super.grouping( record );
        int o = 0;
        LeafGroup leafGroup = this;
        synchronized ( leafGroup )
        {
            if ( recordSorter == null )
            {
                if ( leafIndex != -1 )
                {
                    ( (DbInteger)record.getCell( o ) ).set( leafIndex );
                    record.update( o );
                }
                recordIndexes.addElement( record.getRecordIndex() );
            } else
            {
                sortRecord( record );
            }
            notifyAll();
        }
    }

    public void grouping(Record record, int m)
    {
        grouping( record, m, -1, null );
    }

    public void grouping( Record record, int m, int h, String source )
    {
        // A row for another branch `h` is passed to the sibling for that branch. The sibling is
        // created from the model for `source` on first use.
        if ( h != -1 && branchIdx != h && model.getSiblings() != null )
        {
            Group branch = getSibling( h );
            if ( branch == null )
            {
                branch = model.get( source ).createGroup( null, record, true );
                addSibling( h, branch );
            }
            branch.grouping( record, m );
            return;
        }
        if ( h != -1 )
            super.grouping( record, m, h, source );
        else
            super.grouping( record, m );
        int o = 0;
        LeafGroup lgThis= this;
        synchronized ( lgThis )
        {
            if ( recordSorter == null )
            {
                if ( leafIndex != -1 )
                {
                    ( (DbInteger)record.getCell( o ) ).set( leafIndex );
                    record.update( o );
                }
                recordIndexes.addElement( record.getRecordIndex() );
            } else
            {
                sortRecord( record );
            }
            notifyAll();
        }
    }

    /**
     * Overwrites position `nextLevel` with the row's index; `applyLeafFilter` uses this to regroup
     * a surviving row. The parent receives `first` as false once this leaf's `groupNumber()` is
     * above zero.
     */
    public void grouping( Record record, boolean first, int nextLevel, int flat )
    {
        super.grouping( record, first, branchIdx );
        Group parentGroup = getParent();
        if ( parentGroup != null )
        {
            if ( first && groupNumber() > 0 )
                first = false;
            parentGroup.grouping( record, first, branchIdx );
        }
        
        LeafGroup leafThis= this;
        synchronized ( leafThis )
        {
            recordIndexes.setElementAt( record.getRecordIndex(), nextLevel );
            notifyAll();
        }
    }

    /**
     * Like `peekFirstRecord`, it waits until an index exists, then positions `rec` on the last row
     * without stamping the leaf index.
     */
    public synchronized void peekLastRecord( Record rec )
    {
        for ( ; recordIndexes.size() == 0; )
            try
            {
                wait();
            }
            catch ( Exception e )
            {
            	if(logger.isErrorEnabled())
            		logger.error( "", e );
            }

        rec.setRecordIndex( recordIndexes.lastElement() );
        notifyAll();
    }

    String whyNotSortable( int i )
    {
        // The reason is refined only when the parent returns exactly "unknow reason".
        String block = super.whyNotSortable( i );
        if ( block.equals( "unknow reason" ) )
        {
            if ( recordSorter != null )
                block = "recordSorter != null";
            else
            if ( model.hasPass2RLFormula() )
                block = "model.hasPass2RLFormula()";
        }
        return block;
    }

    Group peekLastRecord( Record rec, int h )
    {
        Group group = get( h );
        if ( group instanceof LeafGroup )
        {
            if ( group.branchIdx == h )
            {
                group.peekLastRecord( rec );
                return group;
            } else
            {
                return null;
            }
        } else
        {
            return group.peekLastRecord( rec, h );
        }
    }

    public synchronized void resetCursor()
    {
        super.resetCursor();
    }

    /**
     * Uses the inner temporary record, which is separate from the one `peek` uses. The sort value
     * is cloned because that record is reused for the next node.
     */
    public QuickSortableNode nodeAt( int i )
    {
        int ithRecord = recordIndexes.elementAt( i );
        Object nodeRec = ( (LeafGroupModel)model ).getTempRecordForInner();
        Record rec = (Record)nodeRec;
        rec.setRecordIndex( ithRecord );
        rec.refresh( true );
        return (DbValue)rec.getCell( model.reprocessDesc ).clone();
    }

    public LeafGroup(GroupModel model)
    {
        super( model );
        leafIndex = -1;
        recordIndexes = new IntVector();
        isFastPass = -1;
        GroupModel sorterModel = ( (LeafGroupModel)model ).sortGroupInLeaf;
        if ( sorterModel != null )
        {
            recordSorter = new Vector( 10 );
            // Seeded with one group whose `groupValue` is null. `sortRecord` fills that group with
            // the first row.
            recordSorter.addElement( sorterModel.createGroup( null, null ) );
        }
    }

    public boolean sortComplete( int parm1, int parm2 )
    {
        return true;
    }

    /**
     * Places a row into its sort subgroup. When the server sorts, rows come in order, so only the
     * last group is compared, and a new group is appended when the value changes. Otherwise a
     * binary search over `[l, h)` finds a matching group or the insertion point, and `reOrder` 0
     * versus other values flips which half is kept.
     */
    void sortRecord( Record record )
    {
        Group lastRecordGroup = (Group)recordSorter.lastElement();
        if ( lastRecordGroup.groupValue == null )
        {
            lastRecordGroup.groupValue = (DbValue)record.getCell( lastRecordGroup.model.groupColDesc ).clone();
            lastRecordGroup.grouping( record );
            return;
        }
        int l = 0;
        int h = recordSorter.size();
        if ( lastRecordGroup.model.sortByServer )
        {
            if ( lastRecordGroup.compare( record ) != 0 )
            {
                GroupModel gm = lastRecordGroup.model;
                Group g=gm.createGroup( this, record );
                recordSorter.addElement( g );
                g.grouping( record );
            } else
            {
                lastRecordGroup.grouping( record );
            }
            return;
        }
        int sortOrder = lastRecordGroup.model.reOrder;
        // binary search for the insertion point of the record's sort group
        for ( Group de = null; true;  )
        {
            // For example, with 3 groups, `reOrder` 0, l=0 and h=3: m=1 gives a compare result of
            // 1, so h=1. Then m=0 gives a result other than 1 and 0, and with h-l=1 a new group is
            // inserted at m+1=1.
            int m = l + ( h - l ) / 2;
            de = (Group)recordSorter.elementAt( m );
            int cr = de.compare( record );
            if ( cr == 0 )
            {
                de.grouping( record );
                return;
            }
            if ( cr == 1 )
            {
                if ( h - l <= 1 )
                {
                    GroupModel gm = lastRecordGroup.model;
                    Group newg=gm.createGroup( this, record );
                    if ( sortOrder == 0 )
                    {
                        recordSorter.insertElementAt( newg, m );
                        setDbValueForSort( record );
                    } else
                    {
                        recordSorter.insertElementAt( newg, m + 1 );
                    }
                    newg.grouping( record );
                    return;
                }
                if ( sortOrder == 0 )
                    h = m;
                else
                    l = m;
            } else
            {
                if ( h - l <= 1 )
                {
                    GroupModel gm = lastRecordGroup.model;
                    Group newg=gm.createGroup( this, record );
                    if ( sortOrder == 0 )
                    {
                        recordSorter.insertElementAt( newg, m + 1 );
                    } else
                    {
                        recordSorter.insertElementAt( newg, m );
                        setDbValueForSort( record );
                    }
                    newg.grouping( record );
                    return;
                }
                if ( sortOrder == 0 )
                    l = m;
                else
                    h = m;
            }
        }

    }

    public int size()
    {
        return recordIndexes.size();
    }

    void markBroken()
    {
        super.markBroken();
        synchronized ( recordIndexes )
        {
            recordIndexes.notify();
        }
    }

    public IntVector getRecordIndexs()
    {
        return recordIndexes;
    }

    /**
     * Runs once per leaf. Later calls only forward to the siblings. The first call flattens the
     * sorter, or else sorts by `reprocessDesc` unless `reOrder` is 3. It then runs the non-global
     * formulas, trims to `topN`, marks the leaf broken, and wakes readers.
     */
    public void breaking()
    {
        if ( broken )
        {
            int from = siblings == null ? 0 : siblings.size();
            for ( int i = 0; i < from; i++ )
            {
                ( (Group)siblings.elementAt( i ) ).breaking();
            }

        } else
        {
            try
            {
                markBroken();
            }
            catch ( Exception e2 )
            {
                e2.printStackTrace();
            }
            if ( recordSorter != null )
            {
                int size = recordSorter.size();
                for ( int i = 0; i < size; i++ )
                {
                    Group child = (Group)recordSorter.elementAt( i );
                    // The subgroup is detached so that `nextLeaf` stops at the end of its subtree.
                    // Its leaves' indexes are then appended in sorter order.
                    child.parentGroup = null;
                    LeafGroup leaf = child.peekFirstLeafGroup();
                    do
                    {
                        int leafSize = leaf.recordIndexes.size();
                        int leafIndexes[] = leaf.recordIndexes.getAllElements();
                        for ( int j = 0; j < leafSize; j++ )
                            recordIndexes.addElement( leafIndexes[ j ] );

                        // A leaf subgroup has no further leaves to walk.
                        if ( child instanceof LeafGroup )
                            break;
                        if ( ( leaf = leaf.nextLeaf() ) == null )
                            break;
                    } while ( true );
                }

                recordSorter = null;
                LeafGroup leafThis= this;
                synchronized ( leafThis )
                {
                    notifyAll();
                }
            } else
            if ( model.reprocessDesc != null && model.reOrder != 3 )
                sortGroup();
            applyFormulas( false );
            int topN = model.topN;
            // A `topN` of -1 means no limit. With `topN` 5 and 8 indexes, the last 3 are dropped.
            if ( topN != -1 && recordIndexes.size() > topN )
                recordIndexes.setSize( topN );
            LeafGroup leafThis=this;
            synchronized ( leafThis )
            {
                broken = true;
                notifyAll();
            }
            super.breaking();
        }
    }

    public void setRecordIndexs( IntVector rds )
    {
        recordIndexes = rds;
    }

    final void setLeafIndex( int i )
    {
        leafIndex = i;
    }

    public void dump( PrintWriter pw )
    {
        int j = 0;
        // Prints rows by `peek` until it returns a `GroupEnd`.
        pw.println( "GROUP\t: " + model.getGroupByName().toUpperCase() + "   " + groupValue );
        do
        {
            Object obj;
            if ( ( obj = peek( j++ ) ) instanceof Record )
            {
                Record rec = (Record)obj;
                pw.println( rec.toString() );
                continue;
            }
            if ( obj instanceof GroupEnd )
                break;
        } while ( true );
    }

    public void clear()
    {
        super.clear();
        recordSorter = null;
    }

    public final synchronized Object fetch()
    {
        Object output = super.fetch();
        // A record gets its leaf index stamped and its global formulas run. A `GroupEnd` seen
        // while the cursor is valid advances the branch count that `updateLeafIndex` uses, so
        // leaves are numbered in fetch order.
        if ( output instanceof Record )
        {
            updateLeafIndex( (Record)output );
            applyFormulas( (Record)output, true );
        } else
        if ( output instanceof GroupEnd && model.buffer.cursorValid)
                if ( branchIdx == -1 )
                    model.buffer.branchCounts[ 0 ]++;
                else
                    model.buffer.branchCounts[ branchIdx ]++;
        return output;
    }

    /**
     * The fast-pass check is made once and cached. Outside fast pass, an unbroken leaf with a
     * sorter or a pass-2 formula must also wait, because its order and values are set only by
     * `breaking`.
     */
    boolean mustWait( int i )
    {
        boolean canEmit = super.mustWait( i );
        if ( isFastPass < 0 )
            if ( model.getDataBuffer().dbBuffer.isFastPass() )
                isFastPass = 1;
            else
                isFastPass = 0;
        if ( isFastPass > 0 )
            return canEmit;
        if ( !canEmit && !broken )
            canEmit = recordSorter != null || model.hasPass2RLFormula();
        return canEmit;
    }

    /**
     * Shallow copy: the sorter and the index list are shared with this leaf.
     */
    public Group dup()
    {
        LeafGroup dup = new LeafGroup( model );
        dup.leafIndex = leafIndex;
        dup.recordSorter = recordSorter;
        dup.recordIndexes = recordIndexes;
        copy( dup );
        return dup;
    }

    /**
     * Sets the leaf index to the current branch count. If this group sits at another position in
     * the leaf list, it is swapped with the entry at that index. For example, with count 2 and
     * this group at 4, positions 2 and 4 are exchanged. The count is then written into cell 0.
     * Exceptions are logged, not rethrown.
     */
    private final void updateLeafIndex( Record rec )
    {
        try
        {
            Vector leafgroups = ( (LeafGroupModel)model ).list.getLeafGroups();
            int oldidx = leafgroups.indexOf( this );
            if ( branchIdx == -1 )
                leafIndex = model.buffer.branchCounts[ 0 ];
            else
                leafIndex = model.buffer.branchCounts[ branchIdx ];
            if ( oldidx != leafIndex && oldidx != -1 )
            {
                Object old = leafgroups.elementAt( leafIndex );
                leafgroups.setElementAt( this, leafIndex );
                leafgroups.setElementAt( old, oldidx );
            }
            if ( branchIdx == -1 )
                ( (DbInteger)rec.getCell( 0 ) ).set( model.buffer.branchCounts[ 0 ] );
            else
                ( (DbInteger)rec.getCell( 0 ) ).set( model.buffer.branchCounts[ branchIdx ] );
            rec.update( 0 );
        }
        catch ( Exception e )
        {
        	if(logger.isErrorEnabled())
        		logger.error( "", e );
        }
    }
}
