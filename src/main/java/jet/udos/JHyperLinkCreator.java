package jet.udos;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.udo.JRObjectResultCreator;

/**
 * Makes the result of the hyperlink object for a record: a property bound to a field takes the
 * record's value, the place is the template's.
 */
public class JHyperLinkCreator implements JRObjectResultCreator
{
  public JRObjectResult createJRObjectResult(JRObjectTemplate template, Record record) throws Exception
  {
    return create(new JHyperLinkRslt(), template, record);
  }

  /** Binds the result to the template and the record (the sample creators share it). */
  static JRObjectResult create(JRVisiableResult result, JRObjectTemplate template, Record record)
  {
    result.setTemplate(template);
    String[] names = template.getPropNames();
    for (int i = 0; i < names.length; i++)
      result.getPropertyByName(names[i], record);
    result.setBounds(((Integer) result.getPropertyByName("X").getObject()).intValue(),
      ((Integer) result.getPropertyByName("Y").getObject()).intValue(),
      ((Integer) result.getPropertyByName("Width").getObject()).intValue(),
      ((Integer) result.getPropertyByName("Height").getObject()).intValue());
    return result;
  }
}
