/*
 * Drives PrintableQueryFrame, which is a window, over the OrderPrintable of PODataSourceTest;
 * every test is skipped when headless. One test turns SelectedColumnNames into the numbered
 * SelectedColumns and feeds them to PODataSource. Another checks that an unknown-parameter warning
 * followed by dispose leaves the Properties unchanged, and a third runs main and inspects the
 * class tree in the dialog it opens. Message boxes and dialogs are found by polling
 * Window.getWindows from a second thread while the test's own thread is in clickOK or main.
 */
package jet.datasource.sanfrancisco.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

import guitools.MsgBox;
import guitools.tree.SimpleTreeNode;

import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.sanfrancisco.PODataSource;
import jet.datasource.sanfrancisco.PODataSourceTest;
import jet.datasource.sanfrancisco.Util;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The query frame turns the checked properties into the column selection the data source reads.
 * It is a window, so this runs only where a display is (e.g. under Xvfb), not headless.
 */
public class PrintableQueryFrameTest {

    @Test
    public void checkedPropertiesBecomeTheSelectedColumns() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String cls = PODataSourceTest.OrderPrintable.class.getName();
        Properties p = new Properties();
        // Id and Total of the order, Qty of its lines; rows per line
        p.put("SelectedColumnNames", "/,0,2;/Lines/,1;");
        p.put("SelectedCollection", ";/Lines/;/;");
        p.put("RootIsCollection", "true");
        // Accepts every mapping name and knows no earlier name for any path.
        JRUDSNameChecker names = new JRUDSNameChecker() {
            public boolean isColumnMappingNameOK(String name) { return true; }
            public String getOldColumnMappingNameByPath(String ds, String path) { return null; }
        };
        PrintableQueryFrame frame = new PrintableQueryFrame("Q", cls, null, names, p, false);
        try {
            // Reading the column tree is what writes SelectedColumns into p. The finally block
            // disposes the window even if it throws.
            frame.getColumnInfoTree();
        } finally {
            frame.dispose();
        }
        int[] cols = Util.loadIntegerArrary(p.getProperty("SelectedColumns"));
        // In the depth-first numbering Id is 1, Customer 2, Total 3, Product 4 and Qty 5, so Id,
        // Total and Qty become 1, 3 and 5.
        assertArrayEquals(new int[] {1, 3, 5}, cols);

        PODataSource ds = new PODataSource();
        // Builds the data source text by hand from the frame's output, so the result has exactly
        // those 3 columns.
        ResultSet rs = ds.getResultSet("Class_Name=" + cls + "\nCompany_Id=ACME\nSelectedColumns="
            + p.getProperty("SelectedColumns") + "\nSelectedCollection=" + p.getProperty("SelectedCollection") + "\n");
        assertEquals(3, rs.getMetaData().getColumnCount());
        assertTrue(rs.next());
        // The first row is order 1, its total read as text 12.50, and the Qty of its first line,
        // 10.
        assertEquals("1 12.50 10", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3));
        ds.releaseResultSet();
    }

    @Test
    public void cancelAfterUnknownParameterWarningKeepsStoredConditions() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String cls = PODataSourceTest.OrderPrintable.class.getName();
        Vector group = new Vector();
        // The condition on Lines is Qty > @minQty.
        group.addElement(new String[] {"Qty", ">", "@minQty", ""});
        Vector groups = new Vector();
        groups.addElement(group);
        Properties p = new Properties();
        p.put("SelectedColumnNames", "/,0,2;/Lines/,1;");
        p.put("SelectedCollection", ";/Lines/;/;");
        p.put("RootIsCollection", "true");
        p.put("Lines.Query", Util.storeSCGroups(groups));
        p.put("Lines.HostVariableNames", "");
        // Properties.clone is shallow, which is enough here because the stored values are strings.
        Properties before = (Properties)p.clone();
        JRUDSNameChecker names = new JRUDSNameChecker() {
            public boolean isColumnMappingNameOK(String name) { return true; }
            public String getOldColumnMappingNameByPath(String ds, String path) { return null; }
        };
        // the catalog does not have the parameter the condition uses
        JRUDSHostVariableContainer hvs = new JRUDSHostVariableContainer() {
            // Returns null for every name, so @minQty is unknown to the frame.
            public JRParameter getHostVariable(String name) { return null; }
            public Vector getHostVariables() { return new Vector(); }
            public String createNewHostVariables(String name, String type) { return null; }
            public void editParameter(String name) { }
        };
        PrintableQueryFrame frame = new PrintableQueryFrame("Q", cls, hvs, names, p, false);
        // Polls up to 200 times at 50 ms intervals, about 10 seconds, for a showing MsgBox, and
        // disposes it on the event thread through invokeLater.
        Thread closer = new Thread(() -> {
            for (int n = 0; n < 200; n++) {
                Window[] w = Window.getWindows();
                for (int i = 0; i < w.length; i++)
                    if (w[i] instanceof MsgBox && w[i].isShowing()) {
                        java.awt.EventQueue.invokeLater(w[i]::dispose);
                        return;
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.start();
        frame.clickOK(); // warns about @minQty and stays open
        closer.join();
        frame.dispose(); // Cancel
        // Cancel must leave isOKClicked false and p equal to the copy taken before.
        assertFalse(frame.isOKClicked());
        assertEquals(before, p);
    }

    /**
     * Joins the texts of the node's direct children with single spaces.
     */
    static String names(SimpleTreeNode node) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < node.getSubNodes().size(); i++)
            sb.append(i > 0 ? " " : "").append(((SimpleTreeNode)node.getSubNodes().elementAt(i)).getText());
        return sb.toString();
    }

    @Test
    public void mainOpensTheClassTreeOfTheOrderPrintable() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Carries any exception from the main thread into the failure message of the assertion
        // below.
        final Exception[] failed = new Exception[1];
        // the main shows the frame and then waits in the modal path dialog over its class tree
        Thread main = new Thread(() -> {
            try {
                PrintableQueryFrame.main(new String[0]);
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        main.start();
        EntityListDlg dlg = null;
        // Polls every 50 ms until an EntityListDlg is showing or main ends. If main throws first,
        // the loop ends with dlg null and the assertion reports failed[0].
        while (dlg == null && main.isAlive()) {
            Thread.sleep(50);
            Window[] w = Window.getWindows();
            for (int i = 0; i < w.length; i++)
                if (w[i] instanceof EntityListDlg && w[i].isShowing())
                    dlg = (EntityListDlg)w[i];
        }
        assertNotNull(dlg, String.valueOf(failed[0]));
        // The dialog's owner is the frame that main showed.
        PrintableQueryFrame frame = (PrintableQueryFrame)dlg.getOwner();
        SimpleTreeNode root = (SimpleTreeNode)frame.pTree.getRootNodes().elementAt(0);
        // The class main shows has five properties, and the fifth, Items, has three children of
        // its own.
        assertEquals("OrderId Customer OrderDate Total Items", names(root));
        assertEquals("Product Quantity Price", names((SimpleTreeNode)root.getSubNodes().elementAt(4)));
        // clickDone closes the dialog so main can go on; the join waits at most 10 seconds.
        dlg.clickDone();
        frame.dispose();
        main.join(10000);
    }
}
