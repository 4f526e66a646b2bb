/*
 * Checks that RptObjectTools copies a GroupOption into a group panel and back without loss.
 * advanced() builds an option with top-N, an other-group name and two sort options whose branch
 * names each test chooses. Each test sets an option on a fresh panel, reads it back and compares.
 * Setting twice checks that the earlier sort branches are replaced rather than added to, and
 * setting a plain option checks that the advanced settings are cleared.
 */
package jet.report.ide;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import jet.report.JetRptGroupPanel;
import jet.report.JetRptParallelGroupPanel;

import org.junit.jupiter.api.Test;

/**
 * RptObjectTools reads and sets the options of a group panel.
 */
public class GroupOptionTest {

    static GroupOption advanced(String b1, String b2) {
        // The option groups on Region with sort order 0; the panel stores the group-by name
        // upper-cased, as the first test checks.
        GroupOption opt = new GroupOption("Region", 0);
        AdvanceOption adv = new AdvanceOption();
        adv.needTopN = true;
        adv.topN = 5;
        adv.keepOther = true;
        adv.otherName = "Rest";
        Vector sorts = new Vector();
        // The branch arguments are what the replacement test compares after a second set.
        sorts.addElement(new SortOption("Amount", 1, b1));
        sorts.addElement(new SortOption("Customer", 0, b2));
        adv.setSortOptions(sorts);
        opt.setAdvanceSortOption(adv);
        return opt;
    }

    @Test
    public void advancedOptionIsSetAndReadBack() {
        JetRptGroupPanel panel = new JetRptGroupPanel();
        GroupOption opt = advanced("b1", "b2");
        RptObjectTools.setGroupOption(panel, opt);
        assertEquals("REGION", panel.groupBy.get());
        GroupOption back = RptObjectTools.getGroupOption(panel);
        assertTrue(back.isAdvanced());
        // equals compares the whole option, sort options included, which
        // cloneIsEqualButIndependent also relies on.
        assertEquals(opt, back);
        assertEquals(5, back.getAdvanceSortOption().topN);
        assertEquals("Rest", back.getAdvanceSortOption().otherName);
    }

    @Test
    public void settingAgainReplacesTheSortBranches() {
        JetRptGroupPanel panel = new JetRptGroupPanel();
        RptObjectTools.setGroupOption(panel, advanced("old1", "old2"));
        RptObjectTools.setGroupOption(panel, advanced("new1", "new2"));
        Vector sorts = RptObjectTools.getGroupOption(panel).getAdvanceSortOption().getSortOptions();
        assertEquals("new1", ((SortOption) sorts.elementAt(0)).branch);
        assertEquals("new2", ((SortOption) sorts.elementAt(1)).branch);
        // Two branches, not four: the second set replaces the two branches of the first.
        assertEquals(2, panel.branch.get().size());
    }

    @Test
    public void plainOptionClearsAdvancedSettings() {
        JetRptGroupPanel panel = new JetRptGroupPanel();
        RptObjectTools.setGroupOption(panel, advanced("b1", "b2"));
        RptObjectTools.setGroupOption(panel, new GroupOption("Region", 1));
        GroupOption back = RptObjectTools.getGroupOption(panel);
        assertFalse(back.isAdvanced());
        assertFalse(back.isSpecified());
        // The plain option's sort order 1 comes back unchanged.
        assertEquals(1, back.sortOrder);
    }

    @Test
    public void parallelGroupCarriesItsBranch() {
        JetRptParallelGroupPanel panel = new JetRptParallelGroupPanel();
        // The branch name is set on the panel first, and setting the option afterwards must keep
        // it.
        panel.branchName.set("Orders");
        RptObjectTools.setGroupOption(panel, new GroupOption("Region", 0));
        assertEquals("Orders", RptObjectTools.getGroupOption(panel).getBranchName());
    }

    @Test
    public void cloneIsEqualButIndependent() {
        GroupOption opt = advanced("b1", "b2");
        // Changing a sort option of the copy must leave the original unchanged, so the clone holds
        // copies of the sort options, not the same objects.
        GroupOption copy = (GroupOption) opt.clone();
        assertEquals(opt, copy);
        ((SortOption) copy.getAdvanceSortOption().getSortOptions().elementAt(0)).sortBy = "Other";
        assertNotEquals(opt, copy);
    }
}
