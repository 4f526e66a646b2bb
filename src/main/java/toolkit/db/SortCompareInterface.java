package toolkit.db;

/**
 * Decides the order of two elements for MiniSort.
 */
public interface SortCompareInterface {
	/**
	 * true when obj1 must come after obj2.
	 */
	public boolean isExchangeSortOrder(Object obj1, Object obj2);
}
