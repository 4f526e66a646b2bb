package jet.util;

/**
 * A typed value of a record cell; values compare through QuickSortableNode.compareTo.
 */
public interface DbValueable extends QuickSortableNode
{
    public Object clone();
}
