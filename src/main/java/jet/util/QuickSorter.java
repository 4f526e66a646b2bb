/*
 * Sorts a range of a QuickSortableVector in place with recursive quicksort, reading nodes through
 * nodeAt, comparing them with compareTo and exchanging them with swap. The constructor covers the
 * whole vector, and setRange may narrow that range before sort is called. sort picks the direction
 * from order and then calls sortComplete with the same bounds.
 */
package jet.util;

public class QuickSorter
{
	QuickSortableVector target = null;
	int rangeStart = 0;
	int rangeEnd   = 0;

	public static boolean ASCENDING = true;
	public static boolean DESCENDING = false;
	boolean order;
	public void setRange(int start, int end)
	{
		rangeStart = start;
		rangeEnd = end;
	}
	public QuickSorter(QuickSortableVector t, boolean o)
	{
		target = t;
		order = o;
		rangeStart = 0;
		// An empty vector leaves rangeEnd at -1.
		rangeEnd   = target.size() - 1;
	}
	private void quickSortAscending(int p, int r)
	{
		if (target != null)
		{
			// The midpoint is p plus half the span, so p + r is never formed and cannot overflow;
			// for p 2 and r 7 the pivot is at index 4.
			int middlePosition = p + (r - p) / 2;

	        int i = p;
	        int j = r;
	        QuickSortableNode iNode, jNode, middleNode = target.nodeAt(middlePosition);
	        int compareResult1;
	        int compareResult2;
	        // These start non-zero so that, on a first pass where a scan loop stops at its bound
	        // without comparing, the swap still happens.
	        compareResult1 = 1;
	        compareResult2 = 1;
	        while(i < j){
				iNode = target.nodeAt(i);
	            while ((i < r) && ((compareResult1 = iNode.compareTo(middleNode)) < 0))
	            {
	                iNode = target.nodeAt(++i);
	            }
				jNode = target.nodeAt(j);
	            while ((j > p)  && ((compareResult2 = jNode.compareTo(middleNode)) > 0))
	            {
		            jNode = target.nodeAt(--j);
	            }

	            if(i <= j){
					// equal nodes on both sides need no swap
					if(i != j && (compareResult1 != 0 || compareResult2 != 0))
						target.swap(i, j);
	                i++;
	                j--;
	            }

	        }

			// Recurse on the left part p..j and the right part i..r that remain after the indexes
			// cross.
			if(p < j)
				quickSortAscending(p, j);

			if(i < r)
				quickSortAscending(i, r);

		}
	}
	private void quickSortDescending(int p, int r)
	{
		if (target != null)
		{
			int middlePosition = p + (r - p) / 2;

	        int i = p;
	        int j = r;
	        QuickSortableNode iNode, jNode, middleNode = target.nodeAt(middlePosition);

	        while(i < j){
				iNode = target.nodeAt(i);
	            while ((i < r) && iNode.compareTo(middleNode) > 0)
	                iNode = target.nodeAt(++i);

				jNode = target.nodeAt(j);
	            while ((j > p) && jNode.compareTo(middleNode) < 0)
	            {
		            jNode = target.nodeAt(--j);
	            }

	            if(i <= j){
					// Unlike the ascending pass, nodes equal to the pivot on both sides are
					// swapped too.
					if(i != j)
						target.swap(i, j);
	                i++;
	                j--;
	            }

	        }

			if(p < j)
				quickSortDescending(p, j);

			if(i < r)
				quickSortDescending(i, r);

		}
	}
	public void sort()
	{
		if (order == ASCENDING)
			quickSortAscending(rangeStart, rangeEnd);
		else
			quickSortDescending(rangeStart, rangeEnd);
		target.sortComplete(rangeStart, rangeEnd);
	}
}
