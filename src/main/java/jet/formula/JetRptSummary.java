package jet.formula;

/**
 * A summary formula, written from its parts: function(@"field", "group", "special function").
 */
public class JetRptSummary extends JetRptFormula {

    public JetRptSummary() {
    }

    public void setExpression(String function, String fieldName, String groupName) {
        setExpression(function, fieldName, groupName, null);
    }

    /**
     * An empty or null group or special function is left out.
     */
    public void setExpression(String function, String fieldName, String groupName, String specFunc) {
        String s = function + "(@\"" + fieldName + "\"";
        if (groupName != null && groupName.length() > 0)
            s += ",\"" + groupName + "\"";
        if (specFunc != null && specFunc.length() > 0)
            s += ",\"" + specFunc + "\"";
        setExpression(s + ")");
    }

    public String getInstancePrefix() {
        return "Summary";
    }
}
