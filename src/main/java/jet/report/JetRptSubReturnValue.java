package jet.report;

/**
 * A value a sub-report returns to its main report: the sub-report's SubColumn is handed to the main
 * report's MainColumn (a parameter or a column).
 */
public class JetRptSubReturnValue extends JetRptSubLink
{
	public JetRptSubReturnValue()
	{
		super();
	}

	public JetRptSubReturnValue(String main, String sub)
	{
		super(main, "=", sub);
	}

	public String getInstancePrefix()
	{
		return "SubReturnValue";
	}
}
