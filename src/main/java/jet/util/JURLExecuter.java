package jet.util;

import jet.exception.JURLExecuterException;

/**
 * A class a JURL command names: it runs with the command's parameters and answers whether
 * the caller may go on.
 */
public interface JURLExecuter
{
    public boolean exec(String[] args) throws JURLExecuterException;
}
