/*
 * Serializes a tree of grouped records in two passes plus a patch step. writeModel writes the
 * level count and reserves two zero-filled per-level int tables. It then appends a buffered model
 * section: each GroupModel of the nextToMe chain, then, after buildGroups has collected every
 * Group into level buckets, the per-level child sizes and a sibling table. writeData then writes
 * those buckets level by level, and fillBack seeks back to fill in the tables, so writeModel must
 * come first.
 */
package jet.ie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.RandomByteArrayOutputStream;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroup;
import jet.ie.io.PJFDataOutput;
import jet.util.TreeIterater;

/*
	分组数据输出
*/

public class GroupWriter extends GroupTool
{
	GroupModel rootModel;
	/**
	 * One bucket per level, filled by buildGroups in traversal order; a group's position in its
	 * bucket is the record index stored in sibling pairs.
	 */
	Vector[] groupsByIndex;
	
	long sizeTablePos, countTablePos;
	//per group BLOCK count

	Vector siblingRefs; // all sibling Groups would be writen back to make elements refer to their siblings
	/**
	 * Parallel to siblingRefs: entry i holds the level and bucket position of the group whose
	 * sibling list contained entry i of siblingRefs.
	 */
	Vector siblingGroupIndexes;
	Vector siblingRecordIdxes;


	/**
	 * Each level's records are written contiguously, level 0 first; writeModel must already have
	 * built groupsByIndex.
	 */
	public void writeData(PJFDataOutput out) throws IOException
	{
		int levelCount = groupDeclCount;
		
		for( int level = 0; level < levelCount; level++ )
		{
			writeLevel(level, out);
		}

	}
	
	
	
	public GroupWriter(GroupModel root)
	{
		this.rootModel = root;
	}


	/** write out all groups in a level */
	private void writeLevel(int levelIdx, PJFDataOutput out)
	{		
		Vector level = groupsByIndex[levelIdx];
		int levelSize = level.size();

		for( int i = 0; i < levelSize; i++ )
		{
			Group group = (Group)level.elementAt(i);

			writeGroup(group, out);
		}
	}


	/** write out a group */
	private void writeGroup(Group group, PJFDataOutput out)
	{
		try
		{
			Vector branches = group.getBranchIdxes();
			int bSize = branches.size();
			// An empty branch list is written as one branch carrying the total record count, the
			// same as a single branch; with branches [3, 5] the record is 2, then 3 and its count,
			// then 5 and its count.
			if( bSize < 1 )
				bSize = 1;

			out.writeShort(bSize);
			if( bSize == 1 )
				out.writeInt(group.sizeOfRecords());
			else{
				for( int i = 0; i < bSize; i++ )
				{
					int branchIdx = ((Integer)branches.elementAt(i)).intValue();
					out.writeShort(branchIdx);
					out.writeInt(group.sizeOfRecords(branchIdx));
				}
			}

			if( group.getGroupName() != null )
				WriterTool.writeDbValue(group.getGroupName(), out);

			DbValue[] gv = group.getGroupLevelValues();
			if( gv != null )
				for( int i = 0; i < gv.length; i++ )
					WriterTool.writeDbValue(gv[i], out);

			gv = group.getDbFieldValues();
			if( gv != null )
				for( int i = 0; i < gv.length; i++ )
					WriterTool.writeDbValue(gv[i], out);

			out.writeInt(group.getBranchIdx());

			// Looked up by equals in siblingRefs; a group that was never listed as a sibling gets
			// -1, -1, otherwise it gets the level and position of the group that listed it.
			int idx = siblingRefs == null ? -1 : siblingRefs.indexOf(group);
			
			if( idx == -1 )
			{
				out.writeInt(-1);
				out.writeInt(-1);
			}else{
				int gIdx = ((Integer)siblingGroupIndexes.elementAt(idx)).intValue();
				int rIdx = ((Integer)siblingRecordIdxes.elementAt(idx)).intValue();

				out.writeInt(gIdx);
				out.writeInt(rIdx);
			}
		}
		catch( Throwable e )
		{
			throw rethrow(e);
		}
	}


	/** write out the entire model */
	public void writeModel(Vector roots, PJFDataOutput out) throws IOException
	{
		groupDeclCount = rootModel.getLastLeaf().getGroupIndex() + 1;
		out.writeShort(groupDeclCount);
		sizeTablePos = out.getPosition();
		eachLevelLength = new int[groupDeclCount];
		for( int i = 0; i < groupDeclCount; i++ )
			out.writeInt(0);

		countTablePos = out.getPosition();
		eachLevelCount = new int[groupDeclCount];
		for( int i = 0; i < groupDeclCount; i++ )
			out.writeInt(0);
		

		GroupModel m = rootModel;
		// The model section is built in memory and appended to out in one write after both
		// reserved tables.
		ByteArrayOutputStream stream = new RandomByteArrayOutputStream(128);
		PJFDataOutput modelOut = new PJFDataOutput(stream);
		do
		{
			writeGroupModel(m, modelOut);
		}while( (m = m.nextToMe()) != null );

		buildGroups(roots);

		// eachGroupSize has no row for the last level, so only groupDeclCount - 1 rows are
		// written, each as a length followed by that many sizes.
		for( int i = 0; i < groupDeclCount - 1; i++ )
		{
			modelOut.writeInt(eachGroupSize[i].length);
			for( int j = 0; j < eachGroupSize[i].length; j++ )
				modelOut.writeInt(eachGroupSize[i][j]);
		}
		
		int sSize = siblingRefs == null ? 0 : siblingRefs.size();
		modelOut.writeInt(sSize);
		for( int i = 0; i < sSize; i++ )
		{
			modelOut.writeInt(((Integer)siblingGroupIndexes.elementAt(i)).intValue());
			modelOut.writeInt(((Integer)siblingRecordIdxes.elementAt(i)).intValue());
		}


		out.write(stream.toByteArray());
		stream.close();
		modelOut.close();
		
		
	}




	private void buildGroups(Vector roots)
	{
		groupsByIndex = new Vector[groupDeclCount];
		for( int i = 0; i < groupDeclCount; i++ )
			groupsByIndex[i] = new Vector();

		TreeIterater iterater = new TreeIterater();
		int treesSize = roots.size();
		Group currGroup = null;
		for( int t = 0; t < treesSize; t++ )
		{
			Group root = (Group)roots.elementAt(t);

			iterater.reset(root, false);
			Stack siblings = new Stack();
			int level;

			do{

				if( currGroup != null )
				{
					level = currGroup.getGroupModel().getGroupIndex();
					// A model index of -1 falls back to the iterator's current depth as the level.
					if( level == -1 )
						level = iterater.getLevel();

					groupsByIndex[level].addElement(currGroup);

					Vector sList = currGroup.getSiblings();
					int siz = sList == null ? 0 : sList.size();
					// Each sibling is queued for traversal and recorded with the current group's
					// level and bucket position, which is size - 1 right after the add; a group at
					// position 4 of level 1 with two siblings records (1, 4) twice.
					for( int j = 0; j < siz; j++ )
					{
						siblings.push(sList.elementAt(j));
						if( siblingRefs == null )
						{
							siblingRefs = new Vector();
							siblingGroupIndexes = new Vector();
							siblingRecordIdxes = new Vector();
						}
						siblingRefs.addElement(sList.elementAt(j));
						siblingGroupIndexes.addElement(new Integer(level));
						siblingRecordIdxes.addElement(new Integer(groupsByIndex[level].size() - 1));
					}
				}
				
				currGroup = (Group)iterater.next();

				// When the current subtree is exhausted, the next queued sibling becomes the
				// current group and the iterator restarts at it, so its subtree is walked too; the
				// loop ends only when both are empty.
				if( currGroup == null && siblings.size() != 0 )
				{
					currGroup = (Group)siblings.pop();

					iterater.reset(currGroup, false, false);
					level = currGroup.getGroupModel().getGroupIndex();
					if( level == -1 )
						level = iterater.getLevel();
				}
			}while( currGroup != null );


			currGroup = null;
		}




		eachGroupSize = new int[groupDeclCount - 1][];

		Group tmpG = null;
		for( int levelIdx = 0; levelIdx < groupDeclCount; levelIdx++ )
		{
			Vector level = groupsByIndex[levelIdx];
			
			int levelSize = level.size();

			eachLevelCount[levelIdx] = levelSize;

			if( eachLevelCount[levelIdx] > 0 )
				tmpG = (Group)level.firstElement();
			
			if( levelIdx == groupDeclCount - 1 )
				continue;

			// A level whose first group is a LeafGroup gets an empty row; otherwise each group's
			// size() is stored, so three groups of sizes 2, 5 and 1 give {2, 5, 1}.
			eachGroupSize[levelIdx] = new int[tmpG instanceof LeafGroup ? 0 : levelSize];

			for( int i = 0; i < eachGroupSize[levelIdx].length; i++ )
				eachGroupSize[levelIdx][i] = ((Group)level.elementAt(i)).size();
		}
	}


	/** write out a group model */
	private final void writeGroupModel(GroupModel gp, PJFDataOutput out)
	{
	  try{
		// Layout: short value count plus one, short preprocess column, mask as UTF, underline
		// flag, the group level column indexes, then counted lists of field column indexes, the
		// branch index, level branch indexes and child branches.
		int groupNo = gp.getGroupIndex();

		DbColDesc pc = gp.getPreprocess();
		int preproc = pc == null ? -1 : pc.getColIndex();

		boolean isSpecifiedOrder = gp.isSpecifiedOrder();
		// A specified order stores the preprocess index as -(index + 1), so index 3 becomes -4,
		// and sizes the column as a CHAR column.
		if( isSpecifiedOrder )
		{
			preproc = -(preproc + 1);
			pc = DbValue.CHAR_DESC;
		}

		DbValue[] groupLevelValues = gp.getGroupLevelValues();
		int gLen = groupLevelValues == null ? 0 : groupLevelValues.length;

		out.writeShort(gLen + 1);
		out.writeShort(preproc);

		String mask = gp.getMask();
		out.writeUTF(mask == null ? "" : mask);
		out.writeBoolean(gp.getUnderline());

		// Byte length of one record of this level: one extra byte plus getColLength per column; an
		// INTEGER preprocess column and one VARCHAR(10) field give (1 + 4) + (1 + 2 + 10) = 18.
		eachLevelLength[groupNo] = pc != null ? 1 + PJFAux.getColLength(pc) : 0;

		for( int i = 0; i < gLen; i++ )
		{
			int fidx = groupLevelValues[i].getColDesc().getColIndex();
			out.writeShort(fidx);
			eachLevelLength[groupNo] += 1 + PJFAux.getColLength(groupLevelValues[i].getColDesc());
		}

		DbValue[] dbFields = gp.getDBFieldValues();
		int dbSize = dbFields == null ? 0 : dbFields.length;
		out.writeShort(dbSize);
		for( int i = 0; i < dbSize; i++ )
		{
			out.writeShort(dbFields[i].getColDesc().getColIndex());
			eachLevelLength[groupNo] += 1 + PJFAux.getColLength(dbFields[i].getColDesc());
		}

		//branch indexes
		out.writeShort(gp.getBranchIdx());
		int[] levelBranchIndexes = gp.getGrouplevelsBranchIdx();
		int bSize = levelBranchIndexes == null ? 0 : levelBranchIndexes.length;
		out.writeShort(bSize);
		for( int i = 0; i < bSize; i++ )
			out.writeShort(levelBranchIndexes[i]);
		
		Vector childBranches = gp.getChildBranches();
		bSize = childBranches == null ? 0 : childBranches.size();
		out.writeShort(bSize);
		for( int i = 0; i < bSize; i++ )
			out.writeShort(((Integer)childBranches.elementAt(i)).intValue());

		}catch( Throwable e )
		{
			throw rethrow(e);
		}
	}

	/**
	 * Needs a seekable output and a prior writeModel, which allocated and filled both arrays; it
	 * overwrites the reserved tables in place.
	 */
	public void fillBack(PJFDataOutput out) throws IOException
	{
		out.seek(sizeTablePos);
		for( int i = 0; i < eachLevelLength.length; i++ )
			out.writeInt(eachLevelLength[i]);

		out.seek(countTablePos);
		for( int i = 0; i < eachLevelCount.length; i++ )
			out.writeInt(eachLevelCount[i]);
	}

	/** rethrows the given throwable unchanged, checked or not */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}

}
