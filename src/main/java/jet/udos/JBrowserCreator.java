package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

/**
 * Makes the result of the browser object for a record, as JHyperLinkCreator does.
 */
public class JBrowserCreator implements JRObjectResultCreator
{
  public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record) throws Exception
  {
    return JHyperLinkCreator.create(new JBrowserRslt(), template, record);
  }
}
