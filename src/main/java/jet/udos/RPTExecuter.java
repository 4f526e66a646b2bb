package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import jet.Env;
import jet.bean.JREngine;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;
import jet.thinviewer.JReportViewer;

/**
 * Opens the report the link names (its file, with parameter values after '?' as in
 * "sales.cls?MinAmount=50&Region=East"): runs it in the report home of this run, on the catalog
 * the report names in its folder, and shows the result in a window titled with the link's text.
 * Returns the error text when it cannot.
 */
public class RPTExecuter implements HyperLinkExecutable
{
  public String execute(HyperLinkField parent, String title, String url)
  {
    if (url == null || url.length() == 0) return null;
    try
    {
      int q = url.indexOf('?');
      File rpt = new File(q < 0 ? url : url.substring(0, q)).getAbsoluteFile();
      JetRptReportPanel report = (JetRptReportPanel) new ReportLoader(rpt.getPath()).load();
      JREngine engine = new JREngine();
      engine.setReportHome(Env.homePath);
      engine.setCatName(new File(rpt.getParent(), report.universeName.get()).getPath());
      engine.setReportName(rpt.getPath());
      engine.setParamValues(q < 0 ? null : url.substring(q + 1).replace('&', ';'));
      engine.runReport();
      Frame f = new Frame(title);
      JReportViewer viewer = new JReportViewer(engine.getCommunicator());
      f.add(viewer);
      f.setSize(660, 560);
      f.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          e.getWindow().dispose();
        }
      });
      f.setVisible(true);
      viewer.firstViewReport(72, 72, 612, 792);
    }
    catch (Exception ex)
    {
      return ex.getMessage();
    }
    return null;
  }
}
