/*
 * Timer thread that sleeps for the given milliseconds and then sets `durationExceeded` on the
 * fetch engine, which its read loop polls. If it is interrupted while asleep, it returns without
 * setting the flag.
 */
package jet.groupengine;

import jet.log.JRLogger;

class Duration extends Thread
{

    long durationMillis;
    Fetchengine fe;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger( Duration.class.getName() );

    Duration(long fec, Fetchengine d)
    {
        durationMillis = fec;
        fe = d;
        try
        {
            // The priority is raised to the highest the thread group allows. Any failure is only
            // logged.
            int maxPriority = Thread.MAX_PRIORITY;
            ThreadGroup threadGroup = getThreadGroup();
            if(threadGroup != null)
                maxPriority = threadGroup.getMaxPriority();
            setPriority(maxPriority);
        }
        catch(Throwable e)
        {
        	if(logger.isErrorEnabled())
        		logger.error("", e);
        }
    }

    public void run()
    {
        try
        {
            sleep(durationMillis);
            fe.durationExceeded = true;
        }
        catch(InterruptedException ef)
        {
            return;
        }
    }
}
