package jet.jetc;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A child object of TplRoot for the tests.
 */
public class TplNode extends JetObject
{
    public JetString text = new JetString(this, "Text");
}
