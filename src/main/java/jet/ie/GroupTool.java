/*
 * Holds the tree shape shared by group readers: the number of levels, the length and group count
 * of each level, and the child count of each group for every level but the last; toString prints
 * all of them.
 */
package jet.ie;

public class GroupTool {
	int groupDeclCount;
	int[] eachLevelLength;//each level size
	int[] eachLevelCount;//each level element count.
	int[][] eachGroupSize;//child count of each group, per level
	
	public GroupTool(){
	}
	/**
	 * Expects all three arrays to be set; eachGroupSize is printed as one bracketed list per
	 * parent level.
	 */
	public String toString(){
		StringBuffer sbuf = new StringBuffer("");
		sbuf.append("groupDeclCount:").append(groupDeclCount);
		sbuf.append(",eachLevelLength[");
		for(int i=0;i<eachLevelLength.length;i++){
			sbuf.append(eachLevelLength[i]).append(",");
		}
		sbuf.append("]");
		
		sbuf.append("eachLevelCount[");
		for(int i=0;i<eachLevelCount.length;i++){
			sbuf.append(eachLevelCount[i]).append(",");
		}
		sbuf.append("]");
		
		sbuf.append("eachGroupSize[");
		for(int i=0;i<eachGroupSize.length;i++){
			sbuf.append("[");
			for(int j=0;j<eachGroupSize[i].length;j++){
				sbuf.append(eachGroupSize[i][j]).append(",");
			}
			sbuf.append("]");
		}
		
		sbuf.append("]");
		
		return sbuf.toString();
	}
}
