package jet.log;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Makes the loggers of the log4j repository JRLogger instances.
 */
public class JRLoggerFactory implements LoggerFactory
{
    public Logger makeNewLoggerInstance(String name)
    {
        return new JRLogger(name);
    }
}
