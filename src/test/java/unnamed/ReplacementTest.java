/*
 * Saves a small report with two text fields to a temporary folder, runs Replacement on it, and
 * reloads the result to compare the fields' texts in tree order. One test replaces a single value
 * in place. The other reads its replacements from a parameter file and writes them to a new file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Replacing a property value in a report file, keeping the old file as .bak.
 */
public class ReplacementTest {

    @TempDir
    File dir;

    File makeReport() throws Exception {
        JetRptReportPanel rp = new JetRptReportPanel();
        JetRptReportHeaderPanel rh = new JetRptReportHeaderPanel();
        rp.add(rh);
        JetRptTextField a = new JetRptTextField();
        a.text.set("Customer List");
        rh.add(a);
        JetRptTextField b = new JetRptTextField();
        b.text.set("Total");
        rh.add(b);
        // afterNewTree runs on the freshly built tree before ReportLoader.save writes it under the
        // panel's instance name.
        JetObject.afterNewTree(rp);
        File f = new File(dir, "orders.cls");
        ReportLoader.save(rp, rp.getInstName(), f.getPath());
        return f;
    }

    static Vector texts(File f) throws Exception {
        JetObject root = new ReportLoader(f.getPath()).loadNoInit();
        Vector out = new Vector();
        collect(root, out);
        return out;
    }

    /**
     * Walks the tree depth first, each parent before its children, so the texts come out in the
     * order the fields were added: Customer List, then Total.
     */
    static void collect(JetObject o, Vector out) {
        if (o instanceof JetRptTextField)
            out.addElement(((JetRptTextField)o).text.get());
        Vector v = o.getChildren();
        for (int i = 0; v != null && i < v.size(); i++)
            collect((JetObject)v.elementAt(i), out);
    }

    @Test
    public void replacesValueInPlaceKeepingBackup() throws Exception {
        File f = makeReport();
        // Source and destination are the same path, so the old file is kept as orders.cls.bak and
        // only the text equal to Customer List changes.
        new Replacement().replace(f.getPath(), f.getPath(), new Replacement().getClass("Label"), "Text", "Customer List", "Clients");
        assertTrue(new File(dir, "orders.cls.bak").exists());
        assertEquals("[Clients, Total]", texts(f).toString());
        assertEquals("[Customer List, Total]", texts(new File(dir, "orders.cls.bak")).toString());
    }

    @Test
    public void parameterFileWithQuotedValues() throws Exception {
        File f = makeReport();
        File params = new File(dir, "params.txt");
        FileOutputStream out = new FileOutputStream(params);
        // In the file, the third value on the first line reads All \"Customer\" rows, and its
        // escaped quotes come back as plain quotes. The blank line does no harm, and the last
        // line, led by Label, turns Total into Sum.
        out.write("Text \"Customer List\" \"All \\\"Customer\\\" rows\"\n\nLabel Text Total Sum\n".getBytes());
        out.close();
        File dest = new File(dir, "copy.cls");
        new Replacement().replace(f.getPath(), dest.getPath(), params.getPath());
        assertEquals("[All \"Customer\" rows, Sum]", texts(dest).toString());
        // The destination differs from the source here, so no backup is made.
        assertFalse(new File(dir, "orders.cls.bak").exists());
    }
}
