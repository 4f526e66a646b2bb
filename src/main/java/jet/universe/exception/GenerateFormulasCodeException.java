package jet.universe.exception;

/**
 * Writing or compiling the Java code of the catalog formulas failed.
 */
public class GenerateFormulasCodeException extends Exception
{
	public GenerateFormulasCodeException(String message)
	{
		super(message);
	}
}
