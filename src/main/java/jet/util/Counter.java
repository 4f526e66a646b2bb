/*
 * Counts calls to increase, starting at zero.
 */
package jet.util;

/**
 * A simple counter.
 */
public class Counter
{
    int count = 0;

    public void increase()
    {
        count++;
    }

    public int getCount()
    {
        return count;
    }
}
