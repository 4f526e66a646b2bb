package jet.controls;

import java.util.Hashtable;

/**
 * The root of a template tree: it keeps the naming table of the tree (instance name to object),
 * the name counters and a reference count of its users.
 */
public interface JetRootable
{
    public Hashtable getNamingTable();

    public void setNamingTable(Hashtable namingTable);

    public Hashtable getNamingCount();

    public void setNamingCount(Hashtable namingCount);

    public int getVersion();

    public void setVersion(int version);

    public void refer();

    public void free();

    public int getRefCount();

    public void setCached(boolean cached);

    public boolean isCached();

    /**
     * Frees the tree once nothing uses it any more.
     */
    public void clearMem();
}
