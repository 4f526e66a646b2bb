/*
 * Maps rows from either a JDBC ResultSet or a hierarchical dataset onto one flat Record, whose
 * cells are built from the column descriptors; a reserved cell 0 is added whenever a groupable is
 * given. For the hierarchical source, nextHDS and continueRead walk the branch tree depth first.
 * They keep pending branches on branchStack and copy each branch's columns through columnMap,
 * columnOffsets and columnCounts. When an upper branch matched but a lower one has no row, they
 * null the lower branches. With more than one detail branch, setColumnMap builds one child model
 * per branch, and setValuetoBranch projects the flat record onto that child's record. Groupables
 * must be set before setColumnMap, and setGroupDetail and setHDS or setResultSet before fetch.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.datasource.JRHierarchicalDataset;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

public class DbRecordModel
{
    protected DbColDesc[] colDescs;
    /**
     * Column name to cell index, filled by the constructors and addAlias and read by indexOfCell
     * and hasName(String).
     */
    private Hashtable columnIndex = new Hashtable();
    private ResultSet resultSet;
    /**
     * Rows returned since the last setHDS or setResultSet; when data runs out, zero selects
     * NoRecordsFoundException over EndOfRecordsException.
     */
    private int readCount = 0;
    /**
     * In parallel mode totalRecord keeps the flat record spanning all branches, while
     * currentRecord is swapped for the record of the branch just read; nextHDS restores
     * currentRecord from totalRecord before filling cells.
     */
    public Record currentRecord;
    public Record totalRecord;
    protected Groupable groupable;
    DbBuffer buffer;
    /**
     * Entry columnOffsets(branch) + i holds the cell that receives column i of that branch, or -1
     * to drop it; nextHDS and fetch never read entry 0.
     */
    private int[] columnMap;                // Record是一个平坦结构，将HDS的多层次结构映射到该结构上
    private int fetchTime;                      // 读一行花费的时间
    public static final String PATH_DELIMITER = ".";    // Cascaded Object的数据集的分隔符
    protected Hashtable groupables;        // 所有详细组对象
    private JRHierarchicalDataset dataset;          // 层次数据集
    Hashtable columnCounts = new Hashtable();       // 该层取数据库多少列
    Hashtable columnOffsets = new Hashtable();      // 该层取数据库偏移
    Vector details;                           // 一般是一个，表示在那层获取详细数据
    Hashtable childNames;
    String root;                                      // HDS的根对象
    Hashtable groupDetail;           // 是否详细
    protected Hashtable children;           // 层set,所有的层次描述
    protected boolean bParallel = false; // 是否是平行数据集
    Hashtable formulaToBranch;
    String currentBranch = null;

    /**
     * Branches still to be read, top first. The branch being read sits on top, so when it runs dry
     * it is popped and the next sibling or ancestor becomes current.
     */
    Stack branchStack = new Stack();
    /**
     * Set when nextHDS stops at a branch listed in breakBranch before reaching a detail branch;
     * continueRead then resumes below that branch.
     */
    boolean breakInMid = false;

    public boolean hasName(DbColDesc desc)
    {
        // Matches only when the descriptor's own index is in range and the column at that index
        // has the same name ignoring case; a same-named column at another index does not count.
        int colIndex = desc.getColIndex();
        if (colDescs.length>colIndex && colDescs[colIndex].colName.equalsIgnoreCase(desc.colName)) {
            return true;
        }
        return false;
    }
    public void setHDS(JRHierarchicalDataset hds) throws SQLException
    {
       // Resets timing and the row count, so that a following empty read is reported as no records
       // found rather than end of records.
       this.fetchTime = 0;
       this.dataset = hds;
       this.readCount = 0;
    }
    public JRHierarchicalDataset getHDS()
    {
        return dataset;
    }

    /**
     * Reads the next hierarchical row into the flat record and returns true, or throws. It never
     * returns false, since every break out of the loop follows a successful read or a padding
     * step. For a branch with children [c0, c1, c2], c0 becomes current and c2 then c1 are pushed;
     * after c0 is exhausted and popped, c1 is peeked next.
     */
    public boolean nextHDS() throws SQLException
    {
        lastBranch =null;
        if((totalRecord!=null))
           currentRecord = totalRecord;
        DbValue[] cells = currentRecord.getValueArray();
        boolean isNext = true;
        boolean incre = false;
        // After setSatisfy(false), readGroup keeps counting from the previous call instead of
        // restarting at zero, and is lowered by one if that call stopped in mid.
        if (!satisfy)
        {
           if(breakInMid)
             readGroup--;
           incre = true;
           satisfy = true;
        } else
            readGroup = 0;
        breakInMid = false;
        if (currentBranch == null)
            currentBranch = root;
        while (true)
        {
            isNext = dataset.next(currentBranch);
            if (!isNext)
            {
                // An upper level matched but this branch has no row: null this branch and its
                // first-child chain down to the detail branch, and report that padded row as a
                // result.
                if (readGroup > 0 && !hasLocal)
                {
                    String tempStr = currentBranch;
                    // 当前层已读完：逐层清空列值，直到详细层
                    do
                    {
                        int columnCount = (Integer) columnCounts.get(tempStr);
                        int columnOffset = (Integer) columnOffsets.get(tempStr);

                        for (int i = 1; i <= columnCount; i++)
                        {
                            if (columnMap[i + columnOffset] != -1)
                            {
                                cells[columnMap[i + columnOffset]].setNull();
                            }
                        }
                        if (details.contains(tempStr))
                        {
                            if ((Boolean) groupDetail.get(tempStr))
                                readGroup++;
                            if (bParallel)
                            {
                                totalRecord = currentRecord;
                                currentRecord = setValuetoBranch(tempStr);
                            }
                            lastBranch = tempStr;
                            // Later reads resume at the branch on top of the stack, while
                            // getCurrentBranch reports the padded detail through lastBranch.
                            currentBranch = (String)branchStack.peek();
                            isNext = true;
                            break;
                        }
                        else
                        {
                            if ((Integer) columnCounts.get(tempStr) > 0)
                                readGroup++;
                            tempStr = (String) ((Vector) childNames.get(tempStr)).
                                    elementAt(0);
                        }
                    } while (true);
                    break;
                }
                // Branch exhausted with nothing to pad: pop it if it is on top and move to the
                // next pending branch, ending the data when none is left.
                if (branchStack.size()!=0)
                 {
                   if(((String)branchStack.peek()).equals(currentBranch))
                      branchStack.pop();
                   if(branchStack.size()==0)
                       throw new EndOfRecordsException();
                   currentBranch = (String)branchStack.peek();
                   if(incre && readGroup>0)
                     readGroup--;
                   continue;
                } else
                {
                    // An empty stack here means the root branch itself had no further row.
                    if (readCount == 0)
                    {
                        currentRecord = this.createRecord();
                        throw new NoRecordsFoundException();
                    }
                    throw new EndOfRecordsException();
                }
            }
            // Push only if not already on top, so that repeated rows from one branch keep a single
            // stack entry.
            if(branchStack.size()==0||((String)branchStack.peek()).compareTo(currentBranch)!=0)
               branchStack.push(currentBranch);
            int columnCount = (Integer) columnCounts.get(currentBranch);
            int columnOffset = (Integer) columnOffsets.get(currentBranch);
            for (int i = 1; i <= columnCount; i++)
            {
                if (columnMap[i + columnOffset] != -1)
                {
                    cells[columnMap[i + columnOffset]].set(dataset, i);
                }
            }
            // Reaching a detail branch completes one row.
            if (details.contains(currentBranch))
            {
                if ((Boolean) groupDetail.get(currentBranch))
                    readGroup++;
                if (bParallel)
                {
                    totalRecord = currentRecord;
                    currentRecord = setValuetoBranch(currentBranch);
                }
                break;
            }
            else
            {
                if ((Integer) columnCounts.get(currentBranch) > 0)
                    readGroup ++;
               // Stop above the detail level at a break branch; the caller can then read the rest
               // of the row with continueRead.
               if(breakBranch!=null&&breakBranch.contains(currentBranch))
               {
                 breakInMid = true; 
                 break;
               }
               Vector vector = (Vector) childNames.get(currentBranch);
                currentBranch = (String) vector.elementAt(0);
                for (int i = vector.size()-1;i>0;i--)
                    branchStack.push(vector.elementAt(i));
            }
        }
      // A row stopped in mid is counted when continueRead completes it.
      if(!breakInMid)
         this.readCount++;
      return isNext;
    }
    
    public boolean isParallel()
    {
        return bParallel;
    }
    
    public void setSatisfy(boolean satisfy)
    {
         this.satisfy = satisfy;
    }
    public Groupable getGroupable()
    {
        return groupable;
    }

    public void setGroupable(Groupable groupable)
    {
        this.groupable = groupable;
    }

    public int indexOfCell(String name)
    {
        // An unknown name makes the unboxing fail with a NullPointerException, which is rethrown
        // carrying the column name.
        try
        {
            return ((Integer) columnIndex.get(name)).intValue();
        }
        catch (NullPointerException ex)
        {
            throw new NullPointerException("Error Column Name: " + name);
        }
    }

    public void setFetchTime(int fetchTime)
    {
        this.fetchTime = fetchTime;
    }

    public int getFetchTime()
    {
        return this.fetchTime;
    }

    public void setColumnMap(int[] columnMap)
    {
        this.columnMap = columnMap;
    }

       /**
        *
        * @param map int[]
        * @param columnCounts Hashtable
        * @param columnOffsets Hashtable
        * @param details Vector
        * @param childNames Hashtable
        * @param name String
        * @param formulaToBranch Hashtable
        */
    public void setColumnMap(int[] map, Hashtable columnCounts,
                             Hashtable columnOffsets, Vector details,
                             Hashtable childNames, String name,
                             Hashtable formulaToBranch)
    {
        String branchName;
        setColumnMap(map);
        this.columnCounts = columnCounts;
        this.columnOffsets = columnOffsets;
        this.details = details;
        this.childNames = childNames;
        this.root = name;
        this.formulaToBranch = formulaToBranch;

        // More than one detail branch makes the model parallel. Each groupable key then gets a
        // child model that holds the columns on its path plus the extra columns bound to no branch
        // or to a related branch.
        this.bParallel = details.size() > 1;
        if (bParallel)
        {
            int colCount, colOffset;
            Vector vColDescs = new Vector();
            Enumeration enum1 = groupables.keys();
            while (enum1.hasMoreElements())
            {
                branchName = (String) enum1.nextElement();
                Groupable groupableFromTable = (Groupable) groupables.get(
                        branchName);
                vColDescs.clear();
                if (branchName == null || branchName.length() < 1)
                    branchName = (String) details.elementAt(0);
                // Walks the path prefixes; for key a.b.c it visits a, a.b and a.b.c. Each prefix
                // present in columnCounts contributes colDescs[offset+1 .. offset+count], where
                // the +1 skips reserved slot 0. branchName ends as the deepest prefix with
                // columns.
                StringTokenizer st = new StringTokenizer(branchName, ".");
                int entriesNum = st.countTokens();
                int[] oCount = new int[entriesNum];
                int[] oOffset = new int[entriesNum];
                int k = 0;
                String stemp = st.nextToken();
                do
                {
                    if ((Integer) columnCounts.get(stemp) != null)
                    {
                        colCount = (Integer) columnCounts.get(stemp);
                        colOffset = (Integer) columnOffsets.get(stemp);
                        if (colCount > 0){
                          branchName = stemp;  
                          // oCount keeps the offset and oOffset the count of each prefix that has
                          // columns.
                          oCount[k] = colOffset;
                          oOffset[k] = colCount;
                          k++;
                        }
                        for (int I = 0; I < colCount; I++)
                        {
                            vColDescs.addElement(new DbColDesc(colDescs[I +
                                    colOffset + 1]));
                        }
                    }
                    if(st.hasMoreTokens())
                       stemp += "."+st.nextToken();
                    else
                       break; 
                }
                while (true);
                // Sized before the extra columns are appended, so the child map covers slot 0 plus
                // the path columns only. Example: prefixes with offset 0 and count 2, then offset
                // 2 and count 1, give [0, 1, 2, 3]; child cell 3 copies flat cell 3 and cell 0
                // copies cell 0.
                int[] columnMap1 = new int[vColDescs.size()+1];
                int kk = 1;
                for (int l = 0; l < k; l++){
                   for (int m = 0; m < oOffset[l]; m++)
                   {
                      columnMap1[kk++] = oCount[l]+m+1;
                   }
                }
                String tempFormula;
                
                // Columns from map.length on are not fed from the dataset. Each is kept when
                // formulaToBranch gives it no branch, or a branch equal to, above or below
                // branchName.
                for (int i= map.length,len = colDescs.length;i<len;i++)
                {
                     tempFormula = (String)formulaToBranch.get(colDescs[i].colName);
                     if(tempFormula==null||tempFormula.trim().length()==0)
                     {
                         vColDescs.addElement(new DbColDesc(colDescs[i]));
                         continue;
                     }
                     
                     if(!branchName.equals(tempFormula)&&!branchName.startsWith(tempFormula+".")&&!tempFormula.startsWith(branchName+".")){
                       continue;  
                     }
                     vColDescs.addElement(new DbColDesc(colDescs[i]));
                     
                }
                DbColDesc[] branchColDescs = new DbColDesc[vColDescs.size()];
                for (int i = 0, j = branchColDescs.length; i < j; i++)
                {
                    branchColDescs[i] = (DbColDesc) vColDescs.elementAt(i);
                }
                DbRecordModel dbrm = new DbRecordModel(branchColDescs, groupableFromTable);
                dbrm.setColumnMap(columnMap1);
                if (children == null)
                    children = new Hashtable();
                children.put(branchName, dbrm);
            }
        }
        else{
            // With a single detail branch, groupable becomes the value of the last key enumerated,
            // which is the only one when the table has one entry.
            Enumeration enum1 = groupables.keys();
            while (enum1.hasMoreElements())
            {
               branchName = (String) enum1.nextElement();
               
               groupable = (Groupable) groupables.get(branchName);
            }
        }
    }

    /**
     * The reserved slot 0, when present, is dropped because the constructor adds it again. The copy
     * carries over no columnMap, dataset, result set or buffer.
     */
    public Object clone()
    {
        DbRecordModel rModel;
        int skip = (groupable != null || groupables != null) ? 1 : 0;
        DbColDesc[] colDescs = new DbColDesc[this.colDescs.length - skip];
        if (colDescs.length != 0)
            System.arraycopy(this.colDescs, skip, colDescs, 0, colDescs.length);
        // A parallel copy clones each child model recursively under the same key and shares the
        // groupables table.
        if (bParallel)
        {
            rModel = new DbRecordModel(colDescs, groupables);
            rModel.bParallel = bParallel;
            rModel.groupables = groupables;
            rModel.children = new Hashtable();
            Enumeration enum1 = children.keys();
            while (enum1.hasMoreElements())
            {
                String key = (String) enum1.nextElement();
                DbRecordModel recordModel = (DbRecordModel) children.get(key);
                rModel.children.put(key, ((DbRecordModel) recordModel.clone())
                                    );
            }
        }
        else
        {
            rModel = new DbRecordModel(colDescs, groupable);
        }
        return rModel;

    }
    
    public Vector getDetails(){
      return details;  
    }

    /**
     * Builds a fresh record with one value object per column descriptor, typed by
     * DbValue.makeDbValue. It serves as currentRecord and as the empty record left behind when no
     * rows are found.
     */
    public Record createRecord()
    {
        DbRecord record = new DbRecord(this);
        int len = colDescs.length;
        record.cells = new DbValue[len];
        for (int i = 0; i < len; i++)
            record.cells[i] = DbValue.makeDbValue(colDescs[i]);
        return record;
    }

    /**
     *  建立一个列别名，这样就可以既用原名称，又用别名引用列
     *  @param oldName 原名称
     *  @param newName 别名
     * @return  - true 如果成功，false 如果原名称不存在
     **/
    public boolean addAlias(String oldName, String newName)
    {
        boolean added = false;
        // The old name is looked up upper-cased while the alias is stored as given, so indexOfCell
        // must be called with the alias exactly as written.
        Integer colIndex = (Integer) columnIndex.get(oldName.toUpperCase());
        if (colIndex != null)
        {
            columnIndex.put(newName, colIndex);
            added = true;
        }
        return added;
    }

    /**
        *  关闭结果集和层次数据集
        * @throws SQLException if any exception occurs
    */
    public void close() throws SQLException
    {
        // Closes whichever sources are set, the ResultSet before the dataset.
        if (resultSet != null)
        {
            resultSet.close();
        }
        if (dataset != null)
        {
            dataset.close();
        }
    }
    public String getCurrentBranch()
    {
        // After padding, this reports the padded detail branch rather than the branch that reading
        // resumes from.
        if(lastBranch==null)
           return currentBranch;
        else
           return lastBranch;
          
    }
    public int getReadGroup()
    {
        return this.readGroup;
    }
    /**
     * Levels read in the current call: +1 for each non-detail branch with columns and for each
     * detail branch whose groupDetail flag is true. nextHDS resets it to zero at its start unless
     * satisfy is false.
     */
    private int readGroup =0;
    /**
     * When true, nextHDS moves on or ends instead of padding exhausted branches with nulls.
     */
    private boolean hasLocal = false;
    /**
     * Detail branch padded with nulls by the last read; it is cleared at the start of each read.
     */
    private String lastBranch = null;
    /**
     * Set false through setSatisfy to keep readGroup accumulating into the next nextHDS call;
     * nextHDS sets it back to true.
     */
    private boolean satisfy = true;
    /**
     * Returns the child model registered under name in parallel mode, and falls back to this model
     * when there is none or the model is not parallel.
     */
    public DbRecordModel get(String name)
    {
        DbRecordModel model = null;
        if(bParallel)
         model = (DbRecordModel)children.get(name);
        if(model == null)
            return this;
        return model;
    }
    /**
     * Branches at which nextHDS stops before the detail level; this stays null unless
     * setBreakBranch gets a non-empty vector.
     */
    private Vector breakBranch = null;
    private Hashtable breakToFormulas;
    /**
     * Resumes after nextHDS stopped in mid. currentBranch must be that break branch: its first
     * child becomes current, its other children are pushed, and rows are read down to a detail
     * branch as in nextHDS. Unlike nextHDS, it pads even when hasLocal is true, ignores
     * breakBranch, leaves satisfy alone, and returns at once after padding a detail branch.
     */
    public boolean continueRead() throws SQLException
    {
        lastBranch = null;
        DbValue[] cells = currentRecord.getValueArray();
        boolean isNext = true;
        Vector vector = (Vector) childNames.get(currentBranch);
        currentBranch = (String) vector.elementAt(0);
        for (int i = vector.size()-1;i>0;i--)
            branchStack.push(vector.elementAt(i));
        while (true)
        {
            isNext = dataset.next(currentBranch);
            if (!isNext)
            {
                if (readGroup > 0 )
                {
                    String tempStr = currentBranch;
                    do
                    {
                        int columnCount = (Integer) columnCounts.get(tempStr);
                        int columnOffset = (Integer) columnOffsets.get(tempStr);

                        for (int i = 1; i <= columnCount; i++)
                        {
                            if (columnMap[i + columnOffset] != -1)
                            {
                                cells[columnMap[i + columnOffset]].setNull();
                            }
                        }
                        if (details.contains(tempStr))
                        {
                            if ((Boolean) groupDetail.get(tempStr))
                                readGroup++;
                            if (bParallel)
                            {
                                totalRecord = currentRecord;
                                currentRecord = setValuetoBranch(tempStr);
                            }
                            lastBranch = tempStr;
                            currentBranch = (String)branchStack.peek();
                            isNext = true;
                            this.readCount++;
                            return isNext;
                        }
                        else
                        {
                            if ((Integer) columnCounts.get(tempStr) > 0)
                                readGroup++;
                            tempStr = (String) ((Vector) childNames.get(tempStr)).
                                    elementAt(0);
                        }
                    } while (true);
                }
                else if (branchStack.size()!=0)
                {
                   if(((String)branchStack.peek()).equals(currentBranch))
                      branchStack.pop();
                   if(branchStack.size()==0)
                       throw new EndOfRecordsException();
                   currentBranch = (String)branchStack.peek();
                   continue;
                }
                if (readCount == 0)
                {
                    currentRecord = this.createRecord();
                    throw new NoRecordsFoundException();
                }
                throw new EndOfRecordsException();
            }
            if(branchStack.size()==0||((String)branchStack.peek()).compareTo(currentBranch)!=0)
               branchStack.push(currentBranch);
            int columnCount = (Integer) columnCounts.get(currentBranch);
            int columnOffset = (Integer) columnOffsets.get(currentBranch);
            for (int i = 1; i <= columnCount; i++)
            {
                if (columnMap[i + columnOffset] != -1)
                {
                    cells[columnMap[i + columnOffset]].set(dataset, i);
                }
            }
            if (details.contains(currentBranch))
            {
                break;
            }
            else
            {
                if ((Integer) columnCounts.get(currentBranch) > 0)
                    readGroup++;
               Vector childBranches = (Vector) childNames.get(currentBranch);
                currentBranch = (String) childBranches.elementAt(0);
                for (int i = childBranches.size()-1;i>0;i--)
                    branchStack.push(childBranches.elementAt(i));
            }
        }
        // The detail flag and the parallel projection are applied once, for the detail branch the
        // loop reached.
        if ((Boolean) groupDetail.get(currentBranch))
                readGroup++;
        if (bParallel)
        {
            totalRecord = currentRecord;
            currentRecord = setValuetoBranch(currentBranch);
        }
        this.readCount++;
        return isNext;
    }

    public DbRecordModel(DbColDesc[] colDescs, Groupable groupable)
    {
        this.colDescs = colDescs;
        this.groupable = groupable;
        if (groupable != null)
        {
            // With a groupable, a descriptor with a null name fills slot 0 and the given columns
            // shift up by one.
            DbColDesc[] newColDescs = new DbColDesc[colDescs.length + 1];
            newColDescs[0] = new DbColDesc(null,4, 0, 0, 2);
            System.arraycopy(colDescs, 0, newColDescs, 1, colDescs.length);
            newColDescs[0].setColIndex(0);
            this.colDescs = newColDescs;
        }
        // Index setting and name registration start after the reserved slot; a duplicate name
        // keeps the later index.
        for (int i = groupable != null ? 1 : 0, len = this.colDescs.length; i < len; i++)
        {
            this.colDescs[i].setColIndex(i);
            columnIndex.put(this.colDescs[i].colName, new Integer(i));
        }
        currentRecord = createRecord();
    }

    public DbRecordModel(DbColDesc[] colDescs, Hashtable groupables)
    {
        this.colDescs = colDescs;
        this.groupables = groupables;
        if (groupables != null)
        {
            DbColDesc[] newColDescs = new DbColDesc[colDescs.length + 1];
            newColDescs[0] = new DbColDesc(null, 4,0, 0, 2);
            System.arraycopy(colDescs, 0, newColDescs, 1, colDescs.length);
            newColDescs[0].setColIndex(0);
            this.colDescs = newColDescs;
        }
        // Indexes and names are registered only when the table holds exactly one groupable.
        if (groupables.size() == 1)
        {

            for (int i = groupables != null ? 1 : 0, len = this.colDescs.length; i < len;
                 i++)
            {
                this.colDescs[i].setColIndex(i);
                columnIndex.put(this.colDescs[i].colName, new Integer(i));
            }
        }
        currentRecord = createRecord();
    }

    public Hashtable getGroupables()
    {
        return groupables;
    }

    public void setGroupables(Hashtable groupables)
    {
        this.groupables = groupables;
        String branche;
        Enumeration enum1 = groupables.keys();
        while (enum1.hasMoreElements())
        {
            branche = (String) enum1.nextElement();
            Groupable groupable1 = (Groupable) groupables.get(branche);
            if (branche == null || branche.length() < 1)
                branche = (String) details.elementAt(0);

            // A key with no child model of its own is shortened one path segment at a time, a.b.c
            // then a.b then a, until a child is found, so some prefix must be a key of children.
            DbRecordModel rd = (DbRecordModel) children.get(branche);
            while (rd == null)
            {

                branche = branche.substring(0, branche.lastIndexOf("."));
                rd = (DbRecordModel) children.get(branche);
            }

            rd.setGroupable(groupable1);

        }
    }

    public boolean hasGroupColumn()
    {
        if (groupable == null)
            return false;
        else
            return true;
    }
    public boolean hasName(String colName)
    {
        if(columnIndex.get(colName)==null)
           return false;
        else
           return true;
    }

    public Record setValuetoBranch(String name)
    {

        // Copies flat cell columnMap[i] into cell i of the child's current record for every i,
        // slot 0 included. The returned record is the child's own and is reused on every call.
        DbRecordModel childRod = (DbRecordModel) children.get(name);
        DbRecord nextRecord = (DbRecord) childRod.currentRecord;
        int columnMap[] = childRod.columnMap;
        int count = columnMap.length;
        for (int i = 0; i < count; i++)
        {
            int point = columnMap[i];
            nextRecord.cells[i].set(((DbRecord) currentRecord).
                                               cells[point]);
        }
        return nextRecord;
    }

    public void setBreakBranch(Vector breakBranch, Hashtable breakToFormulas)
    {
        // An empty or null vector leaves any earlier break branches in place.
        if(breakBranch!=null&&breakBranch.size()>0)
            this.breakBranch = breakBranch;
        this.breakToFormulas = breakToFormulas;
    }
    public Vector getBreakBranch()
    {
       return breakBranch;
    }
    public Vector getBreakFormulaW()
    {
        return (Vector)breakToFormulas.get(currentBranch);
    }

    public void setResultSet(ResultSet resultSet) throws SQLException
  {
    // Same resets as setHDS; fetch reads the ResultSet in preference to the dataset whenever both
    // are set.
    this.fetchTime = 0;
    this.resultSet = resultSet;
    this.readCount = 0;
  }
  
  public ResultSet getResultSet()
  {
    return this.resultSet;
  }

    public void setHasLocal(boolean hasLocal)
    {
       this.hasLocal = hasLocal;
    }
  
  public DbColDesc[] getColDescs()
  {
            return colDescs;
        }

    public void setDbBuffer(DbBuffer dbBuffer)
    {
        buffer = dbBuffer;
        // In parallel mode the buffer must be a DbParallelBuffer, and each child model receives
        // the buffer registered under its branch name.
        if (bParallel)
        {
            DbParallelBuffer parallelBuffer = (DbParallelBuffer) dbBuffer;
            String branche;
            Enumeration enum1 = children.keys();
            while (enum1.hasMoreElements())
            {
                branche = (String) enum1.nextElement();
                DbRecordModel temp = (DbRecordModel) children.get(branche);
                temp.setDbBuffer(parallelBuffer.getDbBuffer(branche));

            }

        }
    }

    public DbBuffer getDbBuffer()
    {
        return buffer;
    }

  public DbColDesc getColDesc(int idx)
  {
            return colDescs[idx];
        }

    public Hashtable getAllRM()
    {
        return children;
    }
  public void clear()
  {
            // Drops the descriptors, so createRecord and getColDesc cannot be used afterwards.
            colDescs = null;
        }

        public void fetch()
                throws SQLException
        {
        // With no source at all, an empty record is left in place and no records is reported.
        if (resultSet == null&& dataset==null)
        {
            currentRecord = createRecord();
            throw new NoRecordsFoundException();
        }
        long time = System.currentTimeMillis();
        boolean isNext;
        // The dataset path fills cells inside nextHDS. Only the ResultSet path copies columns
        // here, column i going to cell columnMap[i], with -1 skipped.
        if(resultSet!=null)
           isNext = resultSet.next();
        else
           isNext =  nextHDS(); 
        // fetchTime accumulates milliseconds across calls and is reset only by setHDS,
        // setResultSet or setFetchTime.
        fetchTime += (int)(System.currentTimeMillis() - time);
        if (isNext)
        {
            if(resultSet!=null)
            {
            DbValue [] cells = currentRecord.getValueArray();
            for (int i = 1,len = columnMap.length; i < len; i++)
            {
                if (columnMap[i] != -1)
                {
                    cells[columnMap[i]].set(resultSet, i);
                }
              }
            }
           readCount++;
           return;
        }
        // Reached only from the ResultSet path, since nextHDS throws instead of returning false.
        if (readCount == 0){
            currentRecord = this.createRecord();
            throw new NoRecordsFoundException();
        }
        throw new EndOfRecordsException();
    }
   
 public Hashtable getFormulaToBranch()
 {
     return formulaToBranch;
 }
 
 public Hashtable getBreakToFormulas()
 {
     return breakToFormulas;
 }
 public boolean isBreakInMid()
 {
   return breakInMid;  
 }
 public void setGroupDetail(Hashtable groupDetail)
 {
     this.groupDetail = groupDetail;
 }
 
 public int getBranchNum()
 {
   // A model without child models counts as a single branch.
   if(children==null)
     return 1;
   else
     return children.size();
 }
}
