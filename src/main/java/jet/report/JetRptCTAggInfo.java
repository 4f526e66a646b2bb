/*
 * Describes one crosstab aggregate as a label, a function name, a source field and an index, where
 * the field and index are not editable. Aggregate fields and the crosstab match it by index, and
 * it reports itself as neither browsable nor distributive.
 */
package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;

public class JetRptCTAggInfo extends JetRptObject
    implements CTAggDef
{
    public JetRptCTAggInfo()
    {
        label = new JetString(this, "Label");
        aggFunc = new JetString(this, "Function");
        field = new JetColumnName(this, "RelativeField");
        index = new JetNumber(this, "Index");
        field.setEditFlag(0);
        index.setEditFlag(0);
    }

    public String getInstancePrefix()
    {
        return "CTAggInfo";
    }

    public boolean canBeBrowse()
    {
        return false;
    }

    public int getIndex()
    {
        return index.get();
    }

    public boolean isDistributive()
    {
        return false;
    }

    public JetString label;
    public JetString aggFunc;
    public JetString field;
    public JetNumber index;
}
