package toolkit.db;

/**
 * The date, time and timestamp patterns a connection uses for its values.
 */
public interface DateTimeFormat {
	public String getDateFormat();
	public String getTimeFormat();
	public String getTimestampFormat();
}
