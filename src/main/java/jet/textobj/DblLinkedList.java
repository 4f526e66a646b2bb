/*
 * Keeps a doubly linked chain of DblLinkable nodes by tracking head and tail and rewiring the
 * prev/next links stored in the nodes themselves. Each operation that touches an end of the chain
 * also updates head or tail, and removal detaches the node by clearing its links.
 */
package jet.textobj;

import java.util.Enumeration;

import jet.log.JRLogger;

//////////////////////////////////////////////////////////////////////////////////
/**
 ** 双链表
 */
public class DblLinkedList  {
    DblLinkable head = null;
    DblLinkable tail = null;

    public void removeAll(){
        // Removes from the tail one node at a time so that every node's links are cleared.
        while (!isEmpty())
            remove(tail);
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger( DblLinkedList.class.getName() );

    /**
     * Linear scan comparing by identity, not equals.
     */
    public boolean exists(DblLinkable it) {
        Enumeration e = elements();
        while (e.hasMoreElements()) {
            Object t = e.nextElement();
            if (t == it)
                return true;
        }
        return false;
    }

    public void dump() {
    }
    public void verify()  {
    }

    //insert at head of link list
    public void insert(DblLinkable n)  { 
        if (isEmpty()) {
            n.setPrev(null); n.setNext(null);
            head = tail = n;
        } else
            insert(n,head);
    }

    public void insert(DblLinkable n, DblLinkable next) {
        // Links n before next; n.isHead() then decides whether n becomes the head or its
        // predecessor is pointed at n.
        n.setPrev(next.getPrev()); n.setNext(next); next.setPrev(n);
        if (n.isHead())
            head = n;
        else
            n.getPrev().setNext(n); 
    }

    public Enumeration elements() {
        return new DblLinkedListEnumeration(this);
    }

    public void replace(DblLinkable nNew, DblLinkable nOld)  {
        // nNew takes over nOld's neighbors and any head or tail role; nOld is left detached.
        nNew.setNext(nOld.getNext());
        nNew.setPrev(nOld.getPrev());
        nOld.setNext(null); nOld.setPrev(null);
        if ( nNew.getNext() != null) {
            nNew.getNext().setPrev(nNew);
        } else
            tail = nNew;
                
        if ( nNew.getPrev() != null) {
            nNew.getPrev().setNext(nNew);
        } else
            head = nNew;
    }

    //return split part is right part 
    public DblLinkedList split(DblLinkable cutNew) {
        DblLinkedList newChain = new DblLinkedList();
        // If cutNew is the head, the whole chain moves and this list becomes empty. Otherwise
        // cutNew and every node after it move: splitting A,B,C,D at C leaves A,B here and returns
        // C,D.
        if (cutNew.isHead()) {
            newChain.head = this.head;
            newChain.tail = this.tail;
            this.tail = null;
            this.head = null;
            return newChain;
        }

        DblLinkable oldOne =  cutNew.getPrev();
        newChain.head = cutNew;
        newChain.tail = this.tail;
        cutNew.setPrev(null);
        this.tail = oldOne;
        oldOne.setNext(null);
        return newChain;
    }

    //////////////////////////////////////////////////////////////
    public boolean isEmpty() {
        if (getHead() != null) return false;
        return true;
    }
    public DblLinkable getHead() {
        return head;
    }
    public DblLinkable getTail() {
        return tail;
    }
    public void append(DblLinkable t) {
        if (isEmpty()) {
            t.setPrev(null); t.setNext(null);
            head = tail = t;
        } else
            append(t,tail);
    }
    public void append(DblLinkable n, DblLinkable prev) {
        // Links n right after prev; n becomes the tail when nothing follows it.
        n.setPrev(prev);
        n.setNext(prev.getNext());//may be null
        prev.setNext(n); 
        if (n.isTail())
            tail = n;
        else 
            n.getNext().setPrev(n); 
    }
        
    public void remove(DblLinkable it) {
        // Handles end and middle nodes alike, falling back to head or tail when a neighbor is
        // missing.
        DblLinkable next = it.getNext();
        DblLinkable prev = it.getPrev();
        if (next != null) next.setPrev(prev); else tail = prev;
        if (prev != null) prev.setNext(next); else head = next;
        it.setPrev(null); it.setNext(null);
    }
}
