package jet.util;

/**
 * A list QuickSorter sorts in place through nodeAt and swap.
 */
public interface QuickSortableVector
{
    public int size();

    public QuickSortableNode nodeAt(int index);

    public void swap(int indexA, int indexB);

    /**
     * Asked after a range is sorted; false stops the sort.
     */
    public boolean sortComplete(int from, int len);
}
