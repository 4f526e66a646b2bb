/*
 * An IntVector whose cursor cycles through its ints. next wraps from the end back to index 0,
 * first returns element 0 and sets the cursor to 1, and reStart rewinds the cursor to 0.
 */
package com.mirevo.jdbc.util;

import jet.util.IntVector;

public class IntCircle extends IntVector {
    int cursor=0;

    public IntCircle(int initialCapacity){
        super(initialCapacity);
    }
    public IntCircle(){}
    public int first(){
        cursor=1;
        return firstElement();

    }
    
    public int next(){
        int temp;
        if(cursor==elementCount)
            cursor=0;
        
        temp=elementAt(cursor);
        cursor++;

        return temp;
    }
    
    public boolean hasNext(){
        if(cursor>=elementCount)   
            return false;
        else
         return true;
    }

    public int setCursor(int num){
        // A position at or past the size is ignored, and the cursor still in force is returned.
        if(num<elementCount)
            cursor=num;
        return cursor;
    }

    public int getCursor(){
        return cursor;
    }

    public void reStart(){
        cursor=0;
    }
}
