package jet.textobj;

/**
 * An object that holds its children in a DLLBuf.
 */
public interface DLLBufable {
    public void add(DblLinkable link);
    public void append(DblLinkable link);
    public void append(DblLinkable link, DblLinkable prev);
    public void remove(DblLinkable link, boolean concatted);
    public DblLinkable getHead();
    public DblLinkable getTail();
    public boolean isEmpty();
    public int size();
    /** true when children have been added */
    public boolean isAdded();
}
