/*
 * Joins two Result streams on a compare column and feeds each matching pair of current records
 * into a RelationResult. The constructor binds the compare columns, may swap sides so the smaller
 * result is on the left, and maps optional reference columns whose values must also match. doJoin
 * picks the algorithm: a hash join that indexes left row positions by key, a merge join that walks
 * both sides in step when the node asks for ordering, or, when the right side cannot bind its
 * compare column, a single pass over the left records. Both two-sided algorithms reposition the
 * left cursor and emit through emitJoined, which applies the reference-column check.
 */
package com.mirevo.jdbc.join;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.util.IntCircle;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.util.IntVector;

public class JoinEngine {
	/**
	 * Element 0 holds left-side column positions and element 1 holds right-side positions, paired
	 * by index; the field is null when the node has no reference columns.
	 */
	private IntVector[] refColumns = null;

	private Result left;

	private Result right;


	private IntVector getRefColumns(Result result, ColumnDesc[] refColumns) {
		int n = refColumns.length;
		IntVector v = new IntVector(n);
		for (int i = 0; i < n; i++) {
			v.addElement(Result.indexOfColumn(result.columnDescs, refColumns[i]));
		}
		return v;

	}

	private void debugStatus(String s) {
	}

	/**
	 * Copied from the node: when a right side exists, true selects mergeJoin and false selects
	 * hashJoin.
	 */
	private boolean orderJoin;

	private void copyValues(DbValue[] old, DbValue[] nw) {
		// Each value is cloned rather than having its reference copied into the target array.
		for (int i=0; i<old.length; i++)
			nw[i]=(DbValue)old[i].clone();
	}

	private void hashJoin(RelationResult rres) {
		index = new Hashtable();
		// The first right row is read before indexing, so left rows matching it are emitted during
		// the indexing pass, and the second loop then handles only the remaining right rows.
		if (!right.next())
			return;
		DbValue oldValue=right.getCmpCol();
		while (left.next()) {
			DbValue rcmp = left.getCmpCol();
			putIndex(rcmp, left.getCursor());
			if (compare(rcmp, oldValue)) {
				emitJoined(rres);
			}
		}
		// The left side is rewound after indexing, and the second phase positions it directly
		// through moveTo for each indexed row.
		left.reStart();
		//use index, if index is equal then compare using indexed position

		int ljoinRow;
		//Current position of right result current record.
		while (right.next()) {
			// A null lookup means no left row had this key, so this right row produces nothing.
			IntVector join=findMatch(right.getCmpCol());
			if (join == null) {
				continue;
			}
			for (int i=0; i<join.size(); i++) {
				ljoinRow = join.elementAt(i);
				moveTo(left, ljoinRow);
				emitJoined(rres);
			}
		}// end of while from right result;
	}

	public String toString() {
		return new StringBuffer().append("Join ").append(left).append(" ").append(right).toString();
	}

	public JoinEngine(JoinNode node, Result left, Result right) {
		TableNode[] ts = node.getTableNode();
		orderJoin = node.orderJoin;
		left.setCmpColumn(ts[0].desc);
		// The boolean returned for the right side decides the mode: false nulls the right side,
		// and doJoin then falls back to nestedLoopJoin.
		boolean cro = right.setCmpColumn(ts[1].desc);

		this.left=left;
		this.right=(cro)?right:null;
		boolean swaped=false;
		// Swapping puts the smaller result on the left, which hashJoin indexes. For example, with
		// 1000 rows on the left and 10 on the right the sides swap, so the index holds 10 rows.
		if (node.swapOnSize && cro && this.left.size()>this.right.size()) {
			swapSides();
			swaped=true;
		}
		if (ts[0].getRefColumns()!=null) {
			refColumns=new IntVector[2];
			// ts[0] belongs to the original left argument, so after a swap its reference columns
			// are resolved against what is now the right side and stored in slot 1.
			if (!swaped) {
				refColumns[0] = getRefColumns(left,  ts[0].getRefColumns());
				refColumns[1] = getRefColumns(right, ts[1].getRefColumns());
			} else {
				if (right!=null) {
					refColumns[1] = getRefColumns(left, ts[0].getRefColumns());
					refColumns[0] = getRefColumns(right, ts[1].getRefColumns());
				} else {
					refColumns[0] = getRefColumns(left, ts[0].getRefColumns());
					refColumns[1] = getRefColumns(left, ts[1].getRefColumns());
				}
			}
		}
	}

	/**
	 * With no right side, a left record is kept when its two compare columns are equal and, if
	 * reference columns exist, when each reference column equals its paired column in the same
	 * record.
	 */
	private void nestedLoopJoin(RelationResult rres) {

		while (left.next()) {
			if (compare(left.getCmpCol(), left.getCmpCol2())) {
				DbValue[] lr = left.getCurRecord();
				if ((refColumns == null) || refCmpare(lr, null))
					rres.addJoinedRecord(lr, null);
			}
		}
	}

	/**
	 * Expects both sides ordered on the compare column. min and max hold the left cursor range of
	 * the latest run of equal keys, so a following right row with the same key can be joined
	 * against that run again.
	 */
	private void mergeJoin(RelationResult rres) {
		left.buffer.setNeedWaitFetch(true);

		int cr;
		int min = -1, max = -1, lcp=-1;
		DbValue oldValue = null;
		cr = -2;
		if (!right.next()) return;
		for (boolean fromSwitch=false; (fromSwitch || left.next()) ;) {
			fromSwitch=false;
			// The switch acts only on the results -1, 0 and 1. A smaller left key advances left
			// and forgets the run, an equal key emits and extends the run, and a larger left key
			// advances right and replays the run against the new right key.
			cr = left.getCmpCol().compareTo(right.getCmpCol());
			switch (cr) {
			case -1:
				max=-1;
				min=-1;
				break;
			case  0:
				emitJoined(rres);
				lcp=left.getCursor();
				if(min==-1) {
					min=lcp;
				}
				max=lcp;
				break;

			case  1:
				if (!right.next()) return;
				oldValue=right.getCmpCol();
				// fromSwitch makes the next iteration compare the same left row with the new right
				// row without advancing left.
				fromSwitch=true;
				if (max>-1) {
					if (!matchRange(min, max, oldValue, rres)) {
						min=-1;
						max=-1;
					}
				}
				break;

			}
		}
		// Once left is exhausted, every remaining right row is replayed against the last run if
		// the final comparison was equal; otherwise the loop ends at once.
		left.reStart();
		while(right.next()) {
			if (cr==0) {
				matchRange(min, max, right.getCmpCol(), rres);
			} else
				break;
		}
	}

	private boolean matchRange(int min, int max, DbValue value, RelationResult rres) {
		boolean found=false;
		// The left current values are saved and restored around the scan, so moving the cursor
		// does not disturb the record the caller is positioned on.
		DbValue[] tmp = new DbValue[left.currentValues.length];
		copyValues(left.currentValues, tmp);
		for (int a=min; a<=max; a++) {
			moveTo(left, a);
			// The scan stops at the first unequal key. For example, a run over rows 4 to 6 against
			// a right key matching rows 4 and 5 emits two pairs.
			if (left.getCmpCol().compareTo(value) != 0) {
				break;
			}
			emitJoined(rres);
			found=true;
		}
		copyValues(tmp, left.currentValues);
		return found;
	}

	private Hashtable index;

	protected void putIndex(DbValue value, int row) {
		Object key = getKey(value);
		// Each key maps to a list of left row positions, and a position already present is not
		// added again, so one left row is emitted once per matching right row.
		IntVector ia = (IntCircle)index.get(key);
		if (ia == null) {
			ia = new IntCircle();
			ia.addElement(row);
		} else {
			if (!ia.contains(row))
				ia.addElement(row);
		}
		index.put(key, ia);
	}

	private void swapSides() {
		Result res = right;
		right = left;
		left = res;
	}

	protected boolean compare(DbValue value, DbValue value2) {
		if (value.compareTo(value2)!=0)
			return false;
		return true;
	}

	/**
	 * Turns a value into a Java object used as a hash key. Binary data is wrapped in a ByteBuffer
	 * so keys compare by content rather than by array identity. Decimals drop trailing zeros so
	 * 2.50 and 2.5 share a key, and any zero maps to BigDecimal.ZERO. SMALLINT and TINYINT give
	 * Integer keys, and date, time and timestamp give Long keys. Types not listed give a null key.
	 */
	private Object getKey(DbValue value) {
		Object key=null;
		switch (value.getColDesc().getSqlType()) {
	    case  Types.BIT           : {//[-7]
	    	DbBit v=(DbBit)value; key=new Boolean(v.value); break;}
	    case  Types.TINYINT       :  {//[-6]
	    	DbTinyInt v=(DbTinyInt)value; key=new Integer(v.value); break;}
	    case  Types.BIGINT        :  {//[-5]
	    	DbBigInt v=(DbBigInt)value; key=new Long(v.value); break;}
	    case  Types.BINARY        :  //[-2]
	    case  Types.VARBINARY     :  //[-3]
	    case  Types.LONGVARBINARY : {//[-4]
	    	DbBinary v=(DbBinary)value; key=ByteBuffer.wrap(v.value); break;}
	    case  Types.CHAR          :  //[1]
	    case  Types.LONGVARCHAR   :  //[-1]
	    case  Types.VARCHAR       : {//[12]
	    	DbChar v=(DbChar)value; key=v.value; break;}
	    case  Types.DECIMAL       :  //[3]
	    case  Types.NUMERIC       : {//[2]
	    	DbDecimal v=(DbDecimal)value; key=(v.value.signum()==0)?BigDecimal.ZERO:v.value.stripTrailingZeros(); break;}
	    case  Types.INTEGER       : {//[4]
	    	DbInteger v=(DbInteger)value; key=new Integer(v.value); break;}
	    case  Types.SMALLINT      : {//[5]
	    	DbSmallInt v=(DbSmallInt)value; key=new Integer(v.value); break;}
	    case  Types.FLOAT         :  //[6]
	    case  Types.REAL          : {//[7]
	    	DbReal v=(DbReal)value; key=new Float(v.value); break;}
        case  Types.DOUBLE        : {//[8]
        	DbDouble v=(DbDouble)value; key=new Double(v.value); break;}
        case  Types.DATE          : {//[91]
        	DbDateTime v=(DbDate)value; key=new Long(v.value); break;}
	    case  Types.TIME          : {//[92]
	    	DbDateTime v=(DbTime)value; key=new Long(v.value); break;}
	    case  Types.TIMESTAMP     : {//[93]
	    	DbDateTime v=(DbTimestamp)value; key=new Long(v.value); break;}
		}
		return key;
	}

	protected void clear() {
		index=null;
		left.clear();
		if (right!=null) {
			right.clear();
		}
	}

	protected IntVector findMatch(DbValue value) {
		Object key = getKey(value);
		return (IntVector)index.get(key);
	}

	public RelationResult doJoin() {
		RelationResult rres = new RelationResult(left, right);
		if (left instanceof TableResult ) {
			((TableResult)left).initBuffer(true);
		}
		if (right != null && right instanceof TableResult) {
			((TableResult)right).initBuffer(false);
		}
		if (right!=null) {
			if (!orderJoin)
				hashJoin(rres);
			else
				mergeJoin(rres);
		} else {
			nestedLoopJoin(rres);
		}
		// The result is closed before clear() drops the hash index and clears both inputs.
		rres.close();
		clear();
		return rres;
	}

	private void moveTo(Result where, int row) {
		where.setCurrent(row-1);
	}

	private void emitJoined(RelationResult rres) {
		DbValue[] lr = left.getCurRecord();
		DbValue[] rr = right.getCurRecord();
		if ( (refColumns != null) && !refCmpare(lr, rr))
			return;
		rres.addJoinedRecord(lr, rr);
	}

    /**
     * Returns true only when every left reference column equals its paired right one, stopping at
     * the first mismatch; when rr is null, both columns are read from the left record.
     */
    protected boolean refCmpare(DbValue[] lr, DbValue[] rr) {
		IntVector leftref = refColumns[0];
		IntVector rightref = refColumns[1];
		boolean match=true;
		for (int i=0; i<leftref.size() && match; i++) {
			int l=leftref.elementAt(i);
			int r=rightref.elementAt(i);
			match = match && compare(lr[l], (rr==null)?lr[r]:rr[r]);
		}
		return match;
	}

}
