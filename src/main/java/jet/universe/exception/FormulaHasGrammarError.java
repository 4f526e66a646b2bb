/*
 * Exception naming a formula with a grammar error; toString returns just the CAT_74 message,
 * without the class-name prefix that Throwable.toString adds.
 */
package jet.universe.exception;

import jet.JResource;

/**
 * 这个类异常表示公式语法错误
 */
public class FormulaHasGrammarError extends Exception implements QueryEngineException
{
    private String formulaName;

    public String toString()
    {
        return getMessage();
    }

    public FormulaHasGrammarError(String formulaName)
    {
        super(JResource.getMessage("CAT_74", formulaName));
        this.formulaName = formulaName;
    }

    public String getFormulaName()
    {
        return formulaName;
    }
}
