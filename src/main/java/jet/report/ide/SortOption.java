package jet.report.ide;

import jet.groupengine.GroupModel;

/**
 * One sort key of a group: the field, its order (a GroupModel order code) and, for a hierarchical
 * data source, the branch it belongs to.
 */
public class SortOption implements Cloneable
{
    /**
     * field to sort (or group) by
     */
    public String sortBy;

    /**
     * sort order, see GroupModel.getStringForOrder
     */
    public int sortOrder;

    /**
     * branch name, null outside a hierarchical data source
     */
    public String branch = null;

    public SortOption(String sortBy, int sortOrder)
    {
        this(sortBy, sortOrder, null);
    }

    public SortOption(String sortBy, int sortOrder, String branch)
    {
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
        this.branch = branch;
    }

    public boolean equals(Object o)
    {
        if(o == null || (o instanceof SortOption) == false) return false;
        SortOption the_o = (SortOption)o;
        if(sortOrder != the_o.sortOrder) return false;
        if(sortBy == null ? the_o.sortBy != null : !sortBy.equals(the_o.sortBy)) return false;
        return branch == null ? the_o.branch == null : branch.equals(the_o.branch);
    }

    public int hashCode()
    {
        return (sortBy == null ? 0 : sortBy.hashCode()) + sortOrder;
    }

    public Object clone()
    {
        return new SortOption(sortBy, sortOrder, branch);
    }

    public String toString()
    {
        return "SortOption[SortBy:" + sortBy + ", Order:" + GroupModel.getStringForOrder(sortOrder)
            + (branch == null ? "" : ", Branch:" + branch) + "]";
    }
}
