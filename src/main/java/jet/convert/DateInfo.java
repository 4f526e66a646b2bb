package jet.convert;

/**
 * Read-only view of a date property (milliseconds).
 */
public interface DateInfo extends PropInfo
{
    public long get();
}
