package timer;

/**
 * Told when an Alarm goes off.
 */
public interface AlarmListener
{
    public void alarm(Alarm alarm);
}
