package guitools.toolkit;

/**
 * Sorts strings in place, in String.compareTo order.
 */
public class StringSorter {
	public static void sortString(String[] s) {
		if (s != null) java.util.Arrays.sort(s);
	}
}
