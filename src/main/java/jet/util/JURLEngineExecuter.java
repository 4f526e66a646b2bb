package jet.util;

import jet.exception.JURLExecuterException;

/**
 * A JURL executer that also gets the engine executer that runs it.
 */
public interface JURLEngineExecuter extends JURLExecuter
{
    public boolean exec(String[] args, EngineExecuter engineExecuter) throws JURLExecuterException;
}
