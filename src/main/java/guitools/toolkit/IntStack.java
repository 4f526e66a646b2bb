/*
 * A growable stack of ints kept in an array, where index is the slot of the top element: -1 means
 * empty and the size is index + 1. The array starts at 8 slots and doubles when a push or insert
 * finds it full. Besides push, pop and peek, it supports reading, setting, inserting and removing
 * at any position. equals, hashCode, toString and clone look only at slots 0 through index.
 */
package guitools.toolkit;

import java.util.EmptyStackException;


public class IntStack implements Cloneable
{
    int[] value = new int[8] ;
    int index = -1 ;

    public final synchronized int pop()
    {
        if (index == -1) throw new EmptyStackException();
        ensureCapacity(true);
        
        if( index > -1) { 
            return value[ index-- ] ;
        }
        else {  
            return value[0] ;
        }
    }

    /**
     * Drops the top n values at once; with size 5, pop(3) leaves index 1. Asking for more than the
     * size throws and leaves the stack unchanged.
     */
    public final synchronized void pop(int n)
    {
        if (n > index+1) throw new EmptyStackException();
        index -= n ;
        ensureCapacity(true) ;
    }
    
    private void ensureCapacity(boolean shrink) {
        if( shrink ) {
            if( index < (value.length / 2 - 1) &&
                value.length > 8 ) {
                int[] _old = new int[value.length/2] ;
                System.arraycopy(value, 0, _old, 0, value.length/2) ;
            }
        }
        else {
            // Full means index is on the last slot; checking before the write keeps value[++index]
            // in bounds. For example, 8 slots at index 7 grow to 16.
            if ( index ==  (value.length - 1) ) {
                int[] _old = new int[value.length * 2]  ;
                System.arraycopy(value, 0, _old , 0, value.length) ;
                value = _old ;
            }
        }
    }
    
    public String toString() {
        String tmp_str = "size = " + (index+1) + ", {" ;
        for(int i=0 ; i<= index ; i++)
            tmp_str += (value[i] + (i==index ? "}" : ",") ) ;

        return tmp_str+'\n' ;
    }

    public final synchronized int peek()
    {
	if (index == -1) throw new EmptyStackException();
        return value[index]; 
    }

    public final synchronized void insertElementAt(int value, int index)
    {
        // index may equal the size, which appends. The values from index to the top shift up one,
        // so inserting at 1 in a size-3 stack moves 2 values.
        if(index > this.index+1 ) 
            throw new ArrayIndexOutOfBoundsException(index + " > " + this.index) ;
        ensureCapacity(false);
        System.arraycopy(this.value, index, this.value, index+1, this.index-index+1);
        this.value[index] = value ;
        this.index++ ;
    }

    public final synchronized int push(int m)
    {
        ensureCapacity(false) ;
        value[++index] = m ;

	return m;
    }

    public final synchronized int elementAt(int n)
    {
        if(n > index) 
            throw new ArrayIndexOutOfBoundsException(n + " >= " + index) ;
        // Only the upper bound is checked above; a negative n fails on the array access and is
        // rethrown with a message saying it is below 0.
        try { 
            return value[n] ;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new ArrayIndexOutOfBoundsException(n+" < 0") ;
        }
    }

    public final synchronized void setElementAt(int v, int n)
    {
        if(n > index) 
            throw new ArrayIndexOutOfBoundsException(n + " >= " + index) ;
        value[n] = v ;
    }
    
    public boolean equals(Object o) {
        boolean b = (this == o) ;
        if(b) return b ;

        if( o instanceof IntStack ) {
            if( index == -1 && ((IntStack)o).index == -1)
                b = true ;
            else {
                b = (index == ((IntStack)o).index) ;

                if( b ) {
                    // Sizes are already equal here, so values are compared from the top down and
                    // the first difference ends the test.
                    for(int i=index; i>=0; i--)
                        if(this.value[i] != (((IntStack)o)).value[i] ) {
                            return false;
                        }
                }
            }
        }
        return b ;
    }

    public int hashCode() {
        // Seeded with the size and folded with 31 over live values only, matching equals so that
        // slots above index never count.
        int h = index + 1 ;
        for(int i=0; i<=index; i++)
            h = 31 * h + value[i] ;
        return h ;
    }
    
    public final boolean empty()
    {
	return (index == -1) ;
    }

    public final void clear()
    {
        // Values above index stay in the array but are not read, since reads stop at index.
        index = -1 ;
    }

    public final int getSize()
    {
        return (index+1) ;
    }
    
    public final synchronized void removeElementAt(int n)
    {
        if(n > index) 
            throw new ArrayIndexOutOfBoundsException(n + " >= " + index ) ;
        if( n < 0 )
            throw new ArrayIndexOutOfBoundsException(n) ;

        // j counts the values above n, which shift down one slot; removing at 1 with index 4 moves
        // 3. The vacated top slot is then zeroed.
        int j = index - n ;
        if( j > 0 )
            System.arraycopy(value, n+1, value, n, j) ;

        value[index--] = 0 ;
        ensureCapacity(true) ;
    }
    
    public synchronized Object clone() {
        try { 
            IntStack c = (IntStack) super.clone(); 
            // The copy gets its own array of the same length, so pushes on one stack never change
            // the other.
            c.value = new int[value.length] ;
            if(index >= 0)
                System.arraycopy(value, 0, c.value,0, index+1) ;
            return c ;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
