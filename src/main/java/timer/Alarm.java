package timer;

import java.util.Vector;

/**
 * A one-shot alarm: start() arms it, and after the interval its listeners are told, unless
 * stop() came first. start() again re-arms it from now.
 */
public class Alarm
{
    long interval;
    Vector listeners = new Vector();
    AlarmThread thread = null;

    public Alarm(long interval)
    {
        this.interval = interval;
    }

    public void addAlarmListener(AlarmListener l)
    {
        if (!listeners.contains(l))
            listeners.addElement(l);
    }

    public synchronized void start()
    {
        stop();
        thread = new AlarmThread(this, interval);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop()
    {
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Called by the alarm thread when the interval is over.
     */
    void alarm()
    {
        synchronized (this)
        {
            if (thread != Thread.currentThread())
                return;
            thread = null;
        }
        Vector v = (Vector)listeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((AlarmListener)v.elementAt(i)).alarm(this);
    }
}
