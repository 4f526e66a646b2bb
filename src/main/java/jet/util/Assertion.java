package jet.util;

import jet.log.JRLogger;

/**
 * A broken internal assumption; WARNING only logs one.
 */
public class Assertion extends RuntimeException
{
    static JRLogger logger = (JRLogger)JRLogger.getLogger(Assertion.class.getName());

    public Assertion(String msg)
    {
        super(msg);
    }

    public static void WARNING(String msg)
    {
        if (logger.isWarnEnabled())
            logger.warn(msg);
    }
}
