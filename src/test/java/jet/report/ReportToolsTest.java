/*
 * Runs the command-line tools and helpers of jet.report against small reports written into the
 * JUnit temporary folder, then reloads the results with ReportLoader to check them. Tests that
 * call a main install NoExit, so System.exit surfaces as a SecurityException whose message carries
 * the status. runMain also swaps System.out and the reporthome property and restores all three
 * afterwards. Static switches such as JetObject.UPDATENAME and the template resolution are changed
 * only inside try blocks whose finally puts them back, because later tests in the same JVM see
 * them.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import guitools.toolkit.Unit;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Hashtable;
import java.util.Locale;

import jet.controls.JetObject;
import jet.jetc.ReportLoader;
import jet.util.NLSResourceBundle;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line tools of jet.report, run behind their licence checks.
 */
public class ReportToolsTest {

    @TempDir
    File dir;

    /**
     * A minimal report: a default data source, a page, a report header holding one text field
     * reading Total, and a detail panel, with no catalog attached.
     */
    static JetRptReportPanel smallReport() {
        JetRptReportPanel rp = new JetRptReportPanel();
        rp.setDataSource(new JetRptDataSource());
        rp.add(new JetRptPagePanel());
        JetRptReportHeaderPanel rh = new JetRptReportHeaderPanel();
        rp.add(rh);
        JetRptTextField label = new JetRptTextField();
        label.text.set("Total");
        rh.add(label);
        rp.add(new JetRptDetailPanel());
        return rp;
    }

    /**
     * Saves under the report's own instance name and returns the path, so a test can reload or
     * convert that file.
     */
    String save(JetRptReportPanel rp, String name) throws Exception {
        File f = new File(dir, name);
        ReportLoader.save(rp, rp.getInstName(), f.getPath());
        return f.getPath();
    }

    /**
     * The display name is set to the column text as well as the column name.
     */
    static JetRptDBField field(String name, String column) {
        JetRptDBField f = new JetRptDBField();
        f.setInstName(name);
        f.columnName.set(column);
        f.columnName.setDispName(column);
        return f;
    }

    @Test
    public void upgradeNameGivesUniqueTypePrefixedNames() {
        JetRptReportPanel rp = smallReport();
        JetRptDetailPanel detail = (JetRptDetailPanel) TemplateModelTest.find(rp, JetRptDetailPanel.class);
        JetRptDBField f1 = field("DBField1", "Customer");
        JetRptDBField f2 = field("DBField2", "Customer");
        JetRptDBField own = field("MyAmount", "Amount");
        detail.add(f1);
        detail.add(f2);
        detail.add(own);
        // UPDATENAME is static and shared, so the finally switches it off even when updateName
        // throws.
        JetObject.UPDATENAME = true;
        try {
            UpgradeName.updateName(rp);
        } finally {
            JetObject.UPDATENAME = false;
        }
        // The default names DBField1 and DBField2 give way to the column name, and the second is
        // numbered to stay unique (Customer, Customer1), while the chosen name MyAmount is kept.
        assertEquals("Customer", f1.getInstName());
        assertEquals("Customer1", f2.getInstName());
        assertEquals("MyAmount", own.getInstName());
    }

    @Test
    public void convertUnitRescalesAReportTo96Dpi() throws Exception {
        String file = save(smallReport(), "old.cls");
        try {
            // what ConvertUnit does for a report saved at 72 dpi
            JRObjectTemplate.setResolution(72);
            JetObject o = new ReportLoader(file).loadNoInit();
            JRObjectTemplate.setResolution(96);
            ReportLoader.save(o, o.getInstName(), file);
        } finally {
            JRObjectTemplate.setResolution(96);
        }
        JetObject back = new ReportLoader(file).loadNoInit();
        JetRptDetailPanel detail = (JetRptDetailPanel) TemplateModelTest.find(back, JetRptDetailPanel.class);
        // The reloaded height matches 60 pixels taken at 72 dpi, while a new panel's default is 60
        // pixels at 96 dpi.
        assertEquals(Unit.convertPixelToUnit(60, 72), detail.height.getUnit());
        assertEquals(Unit.convertPixelToUnit(60, 96), new JetRptDetailPanel().height.getUnit());
    }

    @Test
    public void evlConverterResavesReportsAndReportsFailures() throws Exception {
        String good = save(smallReport(), "a.cls");
        // The wildcard covers every .cls file in the folder; with only the valid report present,
        // the run returns true.
        assertTrue(EvlConverter.convertReports(new String[] { new File(dir, "*.cls").getPath() }));
        assertTrue(new ReportLoader(good).loadNoInit() instanceof JetRptReportPanel);

        FileOutputStream out = new FileOutputStream(new File(dir, "b.cls"));
        out.write("not a report".getBytes());
        out.close();
        // Once the unreadable b.cls is added, the same wildcard run returns false.
        assertFalse(EvlConverter.convertReports(new String[] { new File(dir, "*.cls").getPath() }));
    }

    @Test
    public void nlsTranslationsAreSavedLoadedAndUndone() throws Exception {
        JetRptReportPanel rp = smallReport();
        JetRptTextField label = (JetRptTextField) TemplateModelTest.find(rp, JetRptTextField.class);
        String base = new File(dir, "sales").getPath();
        // Saving writes the report's texts, here the label Total, to a German bundle under base;
        // on reload the bundle maps Total to itself.
        JReportNLSSupport.saveNLSResources(rp, base, Locale.GERMAN);
        NLSResourceBundle bundle = JReportNLSSupport.loadNLSResources(base, Locale.GERMAN);
        assertEquals("Total", bundle.get(JReportNLSSupport.CATEGORY_LABEL_TEXT, "Total"));

        // Translations are keyed by category, so a label text and a column display name are looked
        // up separately.
        bundle.put(JReportNLSSupport.CATEGORY_LABEL_TEXT, "Total", "Gesamt");
        bundle.put(JReportNLSSupport.CATEGORY_COLUMN_TEXT, "Amount", "Betrag");
        bundle.store(base, Locale.GERMAN);
        Hashtable saved = new Hashtable();
        // The old values go into saved; because the report and the column share this table, one
        // undoProcessNLS restores both.
        JReportNLSSupport.doProcessNLS(rp, base, Locale.GERMAN, saved);
        JetRptColAttr col = new JetRptColAttr();
        col.displayName.set("Amount");
        JReportNLSSupport.doProcessNLS(col, base, Locale.GERMAN, saved);
        assertEquals("Gesamt", label.text.get());
        assertEquals("Betrag", col.displayName.get());
        JReportNLSSupport.undoProcessNLS(saved);
        assertEquals("Total", label.text.get());
        assertEquals("Amount", col.displayName.get());
    }

    @Test
    public void mappingRenamesOneColumnOfAList() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "a picture holds an image property with a native frame: run under Xvfb");
        JetRptReportPanel rp = TemplateModelTest.buildReport();
        JetRptChartPlatform chart = (JetRptChartPlatform) TemplateModelTest.find(rp, JetRptChartPlatform.class);
        chart.value.add("Qty");
        Hashtable morec = new Hashtable();
        morec.put("AMOUNT", "Total");
        // Only the AMOUNT entry of the chart's value list has a mapping; Qty keeps its text and
        // its position.
        JReportUtil.replaceMappingName(rp, morec, null);
        assertEquals("Total", chart.value.get().elementAt(0));
        assertEquals("Qty", chart.value.get().elementAt(1));
    }

    /** Turns System.exit into an exception so a main can be run. */
    static class NoExit extends SecurityManager {
        /**
         * Every other permission is allowed, so installing this manager changes nothing but exit.
         */
        public void checkPermission(Permission perm) {
        }
        public void checkExit(int status) {
            // The status goes into the message so that callers can assert on "exit 0" or "exit 1".
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void reportUtilCopiesReportWithSubReportAndCatalog() throws Exception {
        File src = new File(dir, "src");
        File dest = new File(dir, "dest");
        src.mkdir();
        dest.mkdir();
        JetRptReportPanel rp = smallReport();
        JetRptSubReport sub = new JetRptSubReport();
        // The subreport is named by its bare file name; the copy below must bring sub.cls along
        // from the same folder.
        sub.report.set("sub.cls");
        ((JetRptReportHeaderPanel) TemplateModelTest.find(rp, JetRptReportHeaderPanel.class)).add(sub);
        ReportLoader.save(rp, "main", new File(src, "main.cls").getPath());
        JetRptReportPanel subRp = smallReport();
        ReportLoader.save(subRp, "sub", new File(src, "sub.cls").getPath());
        ReportLoader.save(smallReport(), "other", new File(src, "other.cls").getPath());
        // The catalog file holds one byte; only its presence in dest is checked.
        FileOutputStream out = new FileOutputStream(new File(src, "orders.cat"));
        out.write(1);
        out.close();

        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // Success is exit status 0, which NoExit reports as an exception.
            JReportUtil.main(new String[] { new File(src, "main.cls").getPath(), dest.getPath() });
            fail("main should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(new File(dest, "main.cls").exists());
        assertTrue(new File(dest, "sub.cls").exists());
        assertTrue(new File(dest, "orders.cat").exists());
        // other.cls shares the folder but nothing refers to it, so it must not be copied.
        assertFalse(new File(dest, "other.cls").exists());
    }

    /** Runs a main that must exit; returns its exit status and what it printed. */
    public static Object[] runMain(Runnable main, File home) {
        // The old value is kept so the finally can restore it, or clear the property when there
        // was none.
        String oldHome = System.getProperty("reporthome");
        System.setProperty("reporthome", home.getPath());
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream msg = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(msg));
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            // If main returns, fail throws an AssertionFailedError that this catch does not take;
            // the return only satisfies the compiler.
            main.run();
            fail("main should exit");
            return null;
        } catch (SecurityException e) {
            return new Object[] { e.getMessage(), msg.toString() };
        } finally {
            System.setSecurityManager(old);
            System.setOut(out);
            if (oldHome == null)
                System.clearProperty("reporthome");
            else
                System.setProperty("reporthome", oldHome);
        }
    }

    /**
     * The detail field keeps the default name DBField1, which an upgrade would change;
     * assertUnchanged checks for it afterwards.
     */
    String reportToUpgrade() throws Exception {
        JetRptReportPanel rp = smallReport();
        ((JetRptDetailPanel) TemplateModelTest.find(rp, JetRptDetailPanel.class)).add(field("DBField1", "Customer"));
        return save(rp, "u.cls");
    }

    static void assertUnchanged(String file) throws Exception {
        assertEquals("DBField1", ((JetRptDBField) TemplateModelTest.find(new ReportLoader(file).loadNoInit(), JetRptDBField.class)).getInstName());
    }

    @Test
    public void upgradeNameMainRefusesAnEvaluationInstall() throws Exception {
        File home = new File(dir, "home");
        home.mkdir();
        String file = reportToUpgrade();
        Object[] r = runMain(() -> UpgradeName.main(new String[] { file }), home);
        assertEquals("exit 1", r[0]);
        assertTrue(((String) r[1]).indexOf("evaluation") >= 0, (String) r[1]);
        assertUnchanged(file);
    }

    @Test
    public void convertUnitMainRefusesAnEvaluationInstall() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "ConvertUnit asks the screen resolution: run under Xvfb");
        File home = new File(dir, "home");
        home.mkdir();
        String file = reportToUpgrade();
        Object[] r = runMain(() -> ConvertUnit.main(new String[] { file }), home);
        // Unlike UpgradeName, ConvertUnit exits with status 0 when it refuses, so the printed
        // message and the unchanged file show the refusal.
        assertEquals("exit 0", r[0]);
        assertTrue(((String) r[1]).indexOf("evaluation") >= 0, (String) r[1]);
        assertUnchanged(file);
    }

    @Test
    public void propertyConverterReplacesThePropertyAcrossReports() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "PropertyConverter is a Frame: run under Xvfb");
        String file = save(smallReport(), "p.cls");
        // A default orders catalog is saved beside the report after its formula folder is
        // prepared.
        jet.universe.CatalogTest.formulaFolder(dir);
        jet.universe.JetUUniverse cat = jet.universe.JetUUniverse.BuildDefaultUniverse("orders");
        cat.Save(dir.getPath(), "orders.cat");
        PropertyConverter pc = new PropertyConverter(true);
        // Constructing the inner Converter does the rewrite: the Text value Total becomes Sum in
        // the file.
        pc.new Converter(file, null, "Text", "Total", "Sum");
        JetObject back = new ReportLoader(file).loadNoInit();
        assertEquals("Sum", ((JetRptTextField) TemplateModelTest.find(back, JetRptTextField.class)).text.get());
    }

    @Test
    public void licenceChangeIsRefusedWithoutAValidKey() {
        // the checks Converter makes before it changes the licence and converts
        Object frame = new Object();
        // The key is not valid; the first result must not equal the figure derived from the
        // frame's hash code, and convertLicense must refuse the same key.
        Object[] ret = jet.ReportEnv.check(frame, "someone", "0000-0000", 0);
        assertNotEquals(frame.hashCode() % 126342217 + 126344669, ((Integer) ret[0]).intValue());
        assertFalse(unnamed.rp.convertLicense(dir.getPath(), "someone", "0000-0000"));
    }
}
