/*
 * Lets a quicksort reorder a list of record indices by one column's values: comparisons read each
 * row through a shared Record, while swaps move only the stored indices, never the rows.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;

class QuickSortIntVector extends IntVector implements QuickSortableVector {

    Record record = null;
    DbColDesc colDesc = null;
    
    
	public QuickSortableNode nodeAt(int index) {
		record.setRecordIndex(this.elementAt(index));
		record.refresh(true);
		// Cloned because the shared record is moved to another row by the next call.
		return (DbValue)record.getCell(colDesc).clone();
	}

	public boolean sortComplete(int from, int len) {
		return true;
	}
	QuickSortIntVector(int capacity, Record record, DbColDesc desc)
	{
		super(capacity);
		this.record = record;
		this.colDesc = desc;
	}
		
	public void swap(int indexA, int indexB) {
		int indexITemA = elementAt(indexA);
		int indexITemB = elementAt(indexB);
		setElementAt(indexITemA, indexB); 
		setElementAt(indexITemB, indexA); 
	}

	
	
}
