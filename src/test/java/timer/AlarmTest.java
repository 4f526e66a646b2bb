/*
 * Checks that an Alarm calls its listeners once after its interval unless stopped first, and that
 * a Clocker stops counting while paused. Counter counts the calls and wakes the waiting test
 * thread through its own monitor.
 */
package timer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The alarm the tree view uses for delayed editing, and the Clocker timing.
 */
public class AlarmTest {

    static class Counter implements AlarmListener {
        int count;
        public synchronized void alarm(Alarm alarm) {
            count++;
            // Wakes the test thread blocked in wait on this Counter.
            notifyAll();
        }
    }

    @Test
    public void alarmGoesOffOnceAfterInterval() throws Exception {
        Counter c = new Counter();
        Alarm a = new Alarm(50L);
        a.addAlarmListener(c);
        long t = System.currentTimeMillis();
        a.start();
        synchronized (c) {
            // Waits in 100 ms steps for up to five seconds, so a lost alarm fails instead of
            // hanging; the loop also covers spurious wakeups.
            while (c.count == 0 && System.currentTimeMillis() - t < 5000)
                c.wait(100);
        }
        assertTrue(System.currentTimeMillis() - t >= 50);
        // Gives a second firing time to show up in the count.
        Thread.sleep(150);
        assertEquals(1, c.count);
    }

    @Test
    public void stopCancelsAlarm() throws Exception {
        Counter c = new Counter();
        Alarm a = new Alarm(100L);
        a.addAlarmListener(c);
        a.start();
        // Stopped right after start, well before 100 ms, so the listener must never be called.
        a.stop();
        Thread.sleep(300);
        assertEquals(0, c.count);
    }

    @Test
    public void clockerLeavesOutPausedTime() throws Exception {
        Clocker c = new Clocker("step");
        Thread.sleep(30);
        c.pause();
        long atPause = c.elapsed();
        Thread.sleep(60);
        // Time spent paused is not added.
        assertEquals(atPause, c.elapsed());
        c.restart();
        // restart resumes from the paused total; the 50 ms leaves room for scheduling.
        assertTrue(c.elapsed() < atPause + 50);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        c.output(new PrintStream(buf, true));
        c.destroy();
        // the external log4j logger takes the output, nothing goes to the stream
        assertEquals(0, buf.size());
    }
}
