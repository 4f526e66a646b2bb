/*
 * A header text cell with an index and no default text, in which the inherited SuppressAggreate
 * flag is made non-editable. toString prints position, size, depth and index for tracing.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptCTHdLabelField extends JetRptCTHdTextField
{

    public JetRptCTHdLabelField()
    {
        index = new JetNumber(this, "Index");
        text.set((String)null);
        suppressAggreate.setEditFlag(0);
        index.setEditFlag(0);
    }

    public String getInstancePrefix()
    {
        return "CTLabelField";
    }

    public String getPrefix()
    {
        return JResource.getLabel("CTLabelField");
    }

    public String toString()
    {
        return "\n***********(x=" + x + ",y=" + y + ",w=" + width + ",h=" + height + ",\n" + "***********" + "depth=" + depth + "," + "index=" + index + " )";
    }

    public JetNumber index;
}
