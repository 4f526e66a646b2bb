package jet.datasource;

/**
 * The structure of a JRHierarchicalDataset: the root, the branches under each branch and the
 * leaves of each branch with their types.
 */
public interface JRHierarchicalDatasetMetaData {
    public String getRoot();
    public String getParentName(String branch);
    public String[] getBranchNames(String branch);
    public String[] getLeafNames(String branch);
    public int getLeafCount(String branch);
    public String getLeafTypeName(String branch, String leaf);
    public int getLeafType(String branch, String leaf);
    public int getPrecision(String branch, String leaf);
    public int getScale(String branch, String leaf);
    public int isNullable(String branch, String leaf);
    public boolean isCurrency(String branch, String leaf);
    public boolean isArray(String branch, String leaf);
}
