package jet.util;

/**
 * One link between a column of the main report and one of a sub report, with its operator
 * (an index of DbValueComparer.strOper). Written as "{left,oper,right}".
 */
public class LinkPar
{
    public String left;
    public String right;
    public int oper;

    public LinkPar(String left, String right, int oper)
    {
        this.left = left;
        this.right = right;
        this.oper = oper;
    }

    /**
     * Reads "{left,oper,right", the closing brace may be there or not.
     */
    public LinkPar(String s)
    {
        s = s.trim();
        if (s.startsWith("{"))
            s = s.substring(1);
        if (s.endsWith("}"))
            s = s.substring(0, s.length() - 1);
        int p1 = s.indexOf(',');
        int p2 = s.indexOf(',', p1 + 1);
        left = s.substring(0, p1);
        oper = Integer.parseInt(s.substring(p1 + 1, p2).trim());
        right = s.substring(p2 + 1);
    }

    public String toString()
    {
        return "{" + left + "," + oper + "," + right + "}";
    }
}
