package jet.datastream;

/**
 * Where an object takes its record from: the values of the RecordLocation property.
 */
public interface RecordLocation {

	public static final int DEFAULT = 0;
	public static final int PAGE_HEADER = 1;
	public static final int PAGE_FOOTER = 2;
}
