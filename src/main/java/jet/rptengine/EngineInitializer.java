package jet.rptengine;

import java.util.Hashtable;
import java.util.Locale;

import jet.exception.InvalidParameterException;

/**
 * Prepares an engine before it runs: its parameters and the SQL it will send.
 */
public interface EngineInitializer {

	public boolean preinitEngine() throws jet.exception.EngingPreinitException;

	public void initParamsWithValues(Hashtable props, Locale locale) throws InvalidParameterException;

	public void initParamsWithString(Hashtable props, Locale locale) throws InvalidParameterException;

	public Hashtable getParameters();

	public String getSqlStatement();
}
