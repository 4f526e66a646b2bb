/*
 * Rebuilds a tree of leaf groups from PJF input. readModel must run first: it reads the level
 * counts, one group model per level, the child count of each parent, and pending link slots.
 * readData then creates and fills each group and attaches it to a parent one level up, level 0
 * being the top. Groups that the stream links forward are attached as siblings instead of by
 * position. Several fields exist only when the stream version reaches a given number.
 */
package jet.ie;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class GroupReader extends GroupTool {
	Groups groups;
	DSGroupModel[] groupModels;
	/**
	 * Level indexes where the branch index changes, plus the bottom level; getLeafGroupOrder
	 * searches it in order.
	 */
	Vector levelOrder = new Vector();
	DbBuffer[] parallelBuffers;
	/**
	 * Parallel arrays filled by readModel: each pending slot names a level and a position, and
	 * readGroups stores the group found there so that later groups can link to it.
	 */
	DSLeafGroup[] pendingLeaves = null;
	int[] pendingBranchIdx = null;
	int[] pendingLevelIdx = null;
	/**
	 * Maps a group to the pending group it is a sibling of; created only when such a link is read.
	 */
	Hashtable siblingLinks;
	/**
	 * Distinct branch indexes seen in the model, in first-seen order.
	 */
	Vector branchIdxs = new Vector();
	boolean readingData = false;
	
	public void readData(PJFDataInput dis,DbBuffer contentDbbuf) throws IOException{
		readingData = true;
		for(int i=0;i<groupDeclCount;i++){
			readGroups(i,dis,contentDbbuf);
		}
		int count = 0;
		int blankCount = 0;
		int lc = 0;
		int nextCount = 0;
		// Walks from the bottom level up, adding each group to a parent one level higher; level 0
		// gets no parent.
		for(int i=groupDeclCount-1;i>0;i--){
			count = 0;
			lc = 0;
			nextCount = 0;
			DSLeafGroup[] curGrps = groups.groups[i];
			for(int j=0;j<curGrps.length;){
//			      Use the siblingLinks to determine how to attach child but not the index in this model.
				if(siblingLinks != null){
					if(siblingLinks.get(curGrps[j]) != null){
						break;
					}
				}
				// Moves to the next parent once the current one has its full child count, skipping
				// parents with zero children: with sizes {2,0,1}, children 0 and 1 go to parent 0
				// and child 2 to parent 2.
				while( count == eachGroupSize[i-1][lc]){
					lc++;
					
					nextCount += eachGroupSize[i-1][lc];
					count = 0;
				}
				groups.groups[i-1][lc].add(curGrps[j]);
				count++;
				j++;
				
			}
		}
		// Each linked group takes the parent of the group it links to and is registered as that
		// group's sibling under its own branch index.
		if(siblingLinks != null){
			for(Enumeration enuma = siblingLinks.keys();enuma.hasMoreElements();){
				DSLeafGroup leaf1 = (DSLeafGroup)enuma.nextElement();
				DSLeafGroup leaf2 = (DSLeafGroup)siblingLinks.get(leaf1);
				leaf2.addSibling(leaf1.getBranchIdx(),leaf1);
				leaf1.setParent(leaf2.getParent());
			}
		}
	}
	
	/**
	 * Walks upward from position grpIdx at level grpDeclZ[0], mapping each position to its
	 * parent's position through the child counts, until a level holds a non-null group. errInfo
	 * receives the position at each level visited. On return grpDeclZ[0] is one more than the
	 * parent's level, or 0 if no parent was found.
	 */
	public DSLeafGroup getParent(int[] grpDeclZ,int grpIdx,int[] errInfo){
		int topZ = grpDeclZ[0];
		grpDeclZ[0] = 0;
		DSLeafGroup parent = null;
		errInfo[topZ] = grpIdx;
		while(topZ > 0){
			int p = 0;
			int preSize = 0;
			// Finds the first parent whose running total exceeds grpIdx: with sizes {2,3} and
			// grpIdx 3 the totals are 2 and then 5, so p ends at 1 after the decrement. If grpIdx
			// lies past the total, the break leaves p at the last parent.
			while( (preSize += eachGroupSize[topZ-1][p++]) <= grpIdx){
				if(p == eachGroupSize[topZ-1].length){
					break; //for those not well formed tree
				}
			}
			p--;
			
			topZ--;
			errInfo[topZ] = p;
			
			grpIdx = p;
			
			parent = groups.groups[topZ][grpIdx];
			if(parent != null){
				grpDeclZ[0] = topZ+1;
				break;
			}
		}
		
		return parent;
	}
	
	/**
	 * Creates one group for each slot at level declZ from that level's model, then reads, in this
	 * order, record counts, the group value, the group values, the db values and the link data,
	 * each subject to the version.
	 */
	private void readGroups(int declZ,PJFDataInput dis,DbBuffer contentBuffer) throws IOException {
		DSLeafGroup[] grps = groups.groups[declZ];
		for(int i=0;i<grps.length;i++){
			DSLeafGroup group = groupModels[declZ].makeGroup(contentBuffer);
			int version = 0;
			// The version is taken only from VersionControlable inputs; otherwise it stays 0 and
			// none of the versioned fields below are read.
			if(dis instanceof VersionControlable){
				version = dis.getVersion();
				if(version >= 131095){
					// From version 131095 a count comes first: above 1 it is followed by that many
					// pairs of branch index and record count, otherwise by a single record count.
					short grpSize = dis.readShort();
					if(grpSize>1){
						Hashtable branchToRecordSize =new Hashtable();
						for(int j=0;j<grpSize;j++){
							short brIdx = dis.readShort();
							int grpRecSize = dis.readInt();
							branchToRecordSize.put(new Integer(brIdx), new Integer(grpRecSize));
						}
						group.setBranchToRecordSize(branchToRecordSize);
					}else{
						int grpRecSize = dis.readInt();
						group.setRecordCount(grpRecSize);
					}
				}else if(version >= 131074){
					int grpRecSize = dis.readInt();
					group.setRecordCount(grpRecSize);
				} 
			}
			if(group.groupValue != null){
				ReaderTools.readDbValue(group.groupValue,dis);
			}
			DbValue[] values = group.getValues();
			if(values != null){
				for(int j=0;j<values.length;j++){
					ReaderTools.readDbValue(values[j],dis);
				}
			}
			if(version >= 131092 ){
				DbValue[] dbValues = group.getDbValues();
				if(dbValues != null){
					for(int j=0;j<dbValues.length;j++){
						ReaderTools.readDbValue(dbValues[j],dis);
					}
				}
			}
			
			grps[i] = group;
			if(version >= 131095 ){
				// Before its link fields are read, the new group is stored into every pending slot
				// naming this level and position.
				int length = (pendingBranchIdx == null)?0:pendingBranchIdx.length;
				for(int pre=0;pre<length;pre++){
					if(pendingBranchIdx[pre]== declZ && pendingLevelIdx[pre] == i){
						pendingLeaves[pre] = group;
					}
				}
				
				group.setBranchIdx(dis.readInt());
				int forwardLeafDeclIdx = dis.readInt();
				int forwardLeafGroupIdx = dis.readInt();
				// A value of -1 in either index means no link; otherwise the group is mapped to
				// each pending group at the named level and position.
				if(forwardLeafDeclIdx != -1 && forwardLeafGroupIdx != -1){
					for(int pre=0;pre<pendingLeaves.length;pre++){
						if(pendingBranchIdx[pre] == forwardLeafDeclIdx && pendingLevelIdx[pre] == forwardLeafGroupIdx){
							if(siblingLinks == null) {siblingLinks = new Hashtable();}
							siblingLinks.put(group,pendingLeaves[pre]);
						}
					}
				}
			
            }
		}
	}
	
	public void addGroup(int index,int levelIndex,DSLeafGroup group){
		groups.groups[levelIndex][index] = group;
	}
	
	/**
	 * Reads the level count, the per-level lengths and group counts, and allocates the group
	 * arrays. Then come the model of each level and, for every level except the last, the child
	 * count of each of its groups.
	 */
	public void readModel(PJFDataInput dis) throws IOException{
		groupDeclCount  = dis.readShort();
		
		eachLevelLength = new int[groupDeclCount];
		for(int i=0;i<groupDeclCount;i++){
			eachLevelLength[i] = dis.readInt();
		}
		
		
		eachLevelCount = new int[groupDeclCount];
		for(int i=0;i<groupDeclCount;i++){
			eachLevelCount[i] = dis.readInt();
		}
		groups = new Groups(groupDeclCount,eachLevelCount);
		
		groupModels = new DSGroupModel[groupDeclCount];
		for(int i=0;i<groupDeclCount;i++){
			readModel(i,dis);
		}
		// The bottom level is appended after any levels the per-level model reads have already
		// added.
		levelOrder.add(new Integer(groupDeclCount-1));
		
		eachGroupSize = new int[groupDeclCount-1][];
		for(int i=0;i<groupDeclCount-1;i++){
			eachGroupSize[i] = new int[dis.readInt()];
			for(int j=0;j<eachGroupSize[i].length;j++){
				eachGroupSize[i][j] = dis.readInt();
			}
		}
		
		// Pending slots are pairs of level and position; the arrays are allocated only when the
		// count is positive and otherwise stay null.
		if(dis.getVersion() >= 131095){
			int pendingSize = dis.readInt();
			if(pendingSize > 0){
				pendingLeaves = new DSLeafGroup[pendingSize];
				pendingBranchIdx = new int[pendingSize];
				pendingLevelIdx = new int[pendingSize];
				for(int i=0;i<pendingSize;i++){
					pendingBranchIdx[i] = dis.readInt();
					pendingLevelIdx[i] = dis.readInt();
				}
				
			}
		}
	}
	
	private void readModel(int declZ, PJFDataInput dis) throws IOException {
		short gSize = dis.readShort();
		// The child index count is one less than the stored group size, so 4 gives 3 indexes.
		int arrLen = gSize-1;
		short groupLevel = dis.readShort();
		String doarType = null;
		boolean doarCompressed = false;
		if(dis.getVersion() >= 131081){
			doarType = dis.readUTF();
			doarCompressed = dis.readBoolean();
		}
		int[] childDfIdx = new int[arrLen];
		for(int i=0;i<arrLen;i++){
			childDfIdx[i] = dis.readShort();
		}
		
		int[] dbColindexs =null;
		if(dis.getVersion() >= 131092){
	    	short dbColSize = dis.readShort();
			dbColindexs = new int[dbColSize];
			for(int i=0;i<dbColSize;i++){
				dbColindexs[i] = dis.readShort();
            }
		} 

		groupModels[declZ] = new DSGroupModel(childDfIdx,groupLevel);
		groupModels[declZ].setDbColIndexs(dbColindexs);
		groupModels[declZ].setLevel(declZ);
		if(doarType != null){
			groupModels[declZ].setTOCParams(doarType,doarCompressed);
		}
		
		if(dis.getVersion() >= 131095){
			short branchIdx = dis.readShort();
			if(branchIdx > -1){
				groupModels[declZ].setBranchIdx(branchIdx);
				if(!branchIdxs.contains(new Integer(branchIdx))){
					branchIdxs.add(new Integer(branchIdx));
				}
				// When this level's branch index differs from the level above and the level above
				// has one set (not -1), the level above is added to levelOrder.
				if(declZ-1 >= 0){
					if(groupModels[declZ].getBranchIdx() != groupModels[declZ-1].getBranchIdx()){
						if(groupModels[declZ-1].getBranchIdx() != -1){
							levelOrder.add(new Integer(declZ-1));
						}
					}
				}
			}
			short groupIdxLength = dis.readShort();
			if(groupIdxLength > 0 ){
				int[] groupIdxs = new int[groupIdxLength];
				for(int i=0;i<groupIdxs.length;i++){
					groupIdxs[i] = dis.readShort();
					if(!branchIdxs.contains(new Integer(groupIdxs[i]))){
						branchIdxs.add(new Integer(groupIdxs[i]));
					}
				}
				groupModels[declZ].setGroupLevelBranchIdx(groupIdxs);
			}
			
			short childBranchLength = dis.readShort();
			if(childBranchLength > 0){
				int[] childBranchIdx = new int[childBranchLength];
				for(int i=0;i<childBranchIdx.length;i++){
					childBranchIdx[i] = dis.readShort();
					if(!branchIdxs.contains(new Integer(childBranchIdx[i]))){
						branchIdxs.add(new Integer(childBranchIdx[i]));
					}
				} 
				groupModels[declZ].setChildBranches(childBranchIdx);
			}
			// Parallel buffers given earlier are handed to each model as it is built;
			// setParallelBuffers covers the models built before.
			if(parallelBuffers != null){
				groupModels[declZ].setParallelBuffers(parallelBuffers);
			}

		}
	}

	public DSLeafGroup getLeaf(int branchIdx,int grpIdx){
		return groups.groups[branchIdx][grpIdx];
	}
	
	/**
	 * Returns the first level in levelOrder whose model has the given branch index, or the bottom
	 * level if none matches.
	 */
	public int getLeafGroupOrder(int branchIdx){
		int size = levelOrder.size();
		for(int i=0;i<size;i++){
			int idx = ((Integer)levelOrder.elementAt(i)).intValue();
			if(groupModels[idx].getBranchIdx() == branchIdx){
				 return idx;
			}
		}
		return (groupDeclCount-1);
	}
	
	/**
	 * Takes its indexes in the opposite order to getLeaf: here the second argument selects the
	 * level.
	 */
	public DSLeafGroup getGroup(int branchIdx,int grpIdx){
		return groups.groups[grpIdx][branchIdx];
	}

	/**
	 * Also passes the buffers to every model already built, skipping null slots; groupModels must
	 * already exist, so readModel has to have run.
	 */
	public void setParallelBuffers(DbBuffer[] _parallelBuffers) {
		parallelBuffers = _parallelBuffers;
		for(int i=0;i<groupModels.length;i++){
			if(groupModels[i] != null){
				groupModels[i].setParallelBuffers(parallelBuffers);
			}
		}
	}
	
}
