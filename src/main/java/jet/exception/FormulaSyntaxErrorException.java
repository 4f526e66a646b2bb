package jet.exception;

/**
 * A formula whose text does not parse; the message names the formula and its errors.
 */
public class FormulaSyntaxErrorException extends Exception
{
    private String formulaName;

    public FormulaSyntaxErrorException(String formulaName, String errors)
    {
        super(formulaName + ": " + errors);
        this.formulaName = formulaName;
    }

    public String getFormulaName()
    {
        return formulaName;
    }
}
