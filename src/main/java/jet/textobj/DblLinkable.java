package jet.textobj;

/**
 * A node of a DblLinkedList: it keeps its own links to the previous and next node.
 */
public interface DblLinkable {
    public DblLinkable getPrev();
    public void setPrev(DblLinkable prev);
    public DblLinkable getNext();
    public void setNext(DblLinkable next);
    public boolean isHead();
    public boolean isTail();
}
