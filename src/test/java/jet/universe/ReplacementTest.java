/*
 * Saves a report with two database fields, a query float and a text label, then runs
 * Replacement.main on it three times: a column rename in place, a query rename into a second file,
 * and a rename driven by a parameter file. Each run must report exit 0 through
 * ReportToolsTest.runMain. The reloaded report is then checked field by field.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextField;
import jet.report.ReportToolsTest;
import jet.report.TemplateModelTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * jet.universe.Replacement main renames a catalog column and a query through a report file.
 */
public class ReplacementTest
{
	@TempDir
	File dir;

	@Test
	public void mainRenamesColumnAndQueryInTheReport() throws Exception
	{
		JetRptReportPanel rp = new JetRptReportPanel();
		rp.setDataSource(new jet.report.JetRptDataSource());
		JetRptDetailPanel detail = new JetRptDetailPanel();
		rp.add(detail);
		JetRptDBField cust = new JetRptDBField();
		cust.columnName.set("CUST");
		detail.add(cust);
		JetRptDBField amount = new JetRptDBField();
		amount.columnName.set("AMOUNT");
		detail.add(amount);
		JetRptQueryFloat qf = new JetRptQueryFloat();
		qf.queryName.set("Orders");
		detail.add(qf);
		JetRptTextField label = new JetRptTextField();
		label.text.set("Customer List");
		detail.add(label);
		JetObject.afterNewTree(rp);
		File f = new File(dir, "orders.cls");
		// The report is saved under its own instance name, so Replacement reads it as an ordinary
		// report file.
		ReportLoader.save(rp, rp.getInstName(), f.getPath());

		// column names match in any case; the property name given is not looked at
		assertEquals("exit 0", ReportToolsTest.runMain(() -> Replacement.main(new String[] {f.getPath(), f.getPath(), "ColumnName", "cust", "CUSTOMER"}), dir)[0]);
		// Writing back over the input file leaves a .bak copy beside it.
		assertTrue(new File(dir, "orders.cls.bak").exists());
		File out = new File(dir, "out.cls");
		// This run reads orders.cls, which already holds CUSTOMER, so out.cls ends up with both
		// renames.
		assertEquals("exit 0", ReportToolsTest.runMain(() -> Replacement.main(new String[] {f.getPath(), out.getPath(), "QueryName", "Orders", "AllOrders"}), dir)[0]);

		JetObject back = new ReportLoader(out.getPath()).loadNoInit();
		JetRptDetailPanel d = (JetRptDetailPanel) TemplateModelTest.find(back, JetRptDetailPanel.class);
		// AMOUNT stays as it was: only the column that matched cust is renamed.
		assertEquals("CUSTOMER", ((JetRptDBField) d.getChildren().elementAt(0)).columnName.get());
		assertEquals("AMOUNT", ((JetRptDBField) d.getChildren().elementAt(1)).columnName.get());
		assertEquals("AllOrders", ((JetRptQueryFloat) TemplateModelTest.find(back, JetRptQueryFloat.class)).queryName.get());
		System.out.println("renamed in out.cls: CUST -> CUSTOMER, Orders -> AllOrders");

		// a parameter file as the usage text shows it, ending in a blank line
		File par = new File(dir, "par.txt");
		// Each line gives the property, the old value and the new value, quoted where they contain
		// spaces.
		FileWriter w = new FileWriter(par);
		w.write("Label Text \"Customer List\" \"Client List\"\n\n");
		w.close();
		// Input and output are the same file here, so the label is renamed in place.
		assertEquals("exit 0", ReportToolsTest.runMain(() -> Replacement.main(new String[] {out.getPath(), out.getPath(), par.getPath()}), dir)[0]);
		back = new ReportLoader(out.getPath()).loadNoInit();
		assertEquals("Client List", ((JetRptTextField) TemplateModelTest.find(back, JetRptTextField.class)).text.get());
	}
}
