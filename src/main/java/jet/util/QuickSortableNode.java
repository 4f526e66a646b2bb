package jet.util;

/**
 * A value QuickSorter compares: less than 0, 0 or greater than 0 as for Comparable.
 */
public interface QuickSortableNode
{
    public int compareTo(QuickSortableNode node);
}
