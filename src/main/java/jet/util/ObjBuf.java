/*
 * An ordered list of object references that keeps a short run of recently inserted or removed
 * elements in a separate buffer, so that consecutive edits near one position avoid shifting the
 * main array. The list position p maps to mainBuf[p] before auxStart, to auxBuf[p - auxStart]
 * inside the run, and to mainBuf[p - auxCount] after the run; objAt, replace and indexOf all use
 * this mapping. Single-object insert and remove grow or shrink the run, and flushAux merges it
 * back into mainBuf before any bulk operation works on plain main indexes.
 */
package jet.util;

public class ObjBuf {

    /**
     * Holds mainCount elements packed from index 0, with the run removed from between auxStart and
     * the rest.
     */
    private Object[] mainBuf = null;
    private Object[] auxBuf = null;
    public static final int DEFMAINLEN = 10;
    public static final int DEFAUXLEN = 10;
    private int auxInitLen = DEFAUXLEN;
    private int mainCount = 0;
    private int auxCount = 0;
    /**
     * List position where the run's first element sits.
     */
    private int auxStart = 0;

    public void add(Object obj) {
        this.append(obj);
    }

    public void replace(Object item,int itemPos) {
        if( itemPos < auxStart ) {
            mainBuf[itemPos] = item;
            return;
        }
        if( itemPos < (auxStart+auxCount) ) {
            auxBuf[itemPos-auxStart]=item;
            return;
        }
        mainBuf[itemPos-auxCount]=item;

    }

    /**
     * Compares references with ==, not equals, and scans up to three segments in order: main
     * before the run, the run, and main after it. Main indexes after the run are shifted by
     * auxCount to give list positions.
     */
    public int indexOf(Object item,int start,int count) {
        int pos = start;
        int remaining = count;
        int length=0;
        if( start < auxStart ) {
            length = Math.min(remaining,auxStart-start);
            remaining-=length;
            for(int i=start; i<start+length;i++) {
                if( this.mainBuf[i]==item ) return i;
            }
            if( remaining <= 0 ) return -1;
            pos = auxStart;
        }
        int mainStartLimit;
        if( pos < (auxStart+auxCount) ) {
            length = Math.min(remaining,auxStart+auxCount-pos);
            remaining-=length;
            for(int i=pos-auxStart; i<pos-auxStart+length;i++) {
                if( this.auxBuf[i]==item ) return auxStart+i;
            }
            if( remaining < 0 ) return -1;
            mainStartLimit = auxStart;
        }
        else {
            mainStartLimit=pos-auxCount;
        }
        length = Math.min(remaining,mainCount-mainStartLimit);
        for(int i=mainStartLimit; i<mainStartLimit+length;i++) {
            if( this.mainBuf[i]==item ) return i+auxCount;
        }
        return -1;
    }


    public int indexOf(Object item) {
        return indexOf(item,0,size());
    }

    public int indexOf(Object item,int start) {
        return indexOf(item,start,this.size()-start);
    }


    /**
     * getMainBuf flushes first, so the array is in list order. The copy of elements pos onward is
     * returned, and they are then removed from this list.
     */
    public ObjBuf split(int pos) {
        ObjBuf ret = new ObjBuf(getMainBuf(),pos,this.size()-pos);
        this.remove(pos,this.size()-pos);
        return ret;
    }

    private void clearRange(Object[] buff,int start,int len) {
        for(int i=start; i<start+len; i++) buff[i]=null;
    }

    /**
     * Expects an empty run, since callers flush first. It moves up to auxInitLen elements ending
     * at pos into auxBuf. Example: auxInitLen 10 and pos 3 give auxStart 0 and auxCount 4.
     */
    private synchronized void moveToAux(int pos) {
        if( auxBuf == null ) auxBuf = new Object[auxInitLen];
        this.auxCount = Math.min(auxInitLen,pos+1);
        this.auxStart = pos-auxCount+1;
        // Lowering mainCount first makes mainCount - auxStart the exact count of tail elements to
        // shift left.
        mainCount-=auxCount;
        System.arraycopy(mainBuf,auxStart,auxBuf,0,auxCount);
        System.arraycopy(mainBuf,auxStart+auxCount,mainBuf,auxStart,mainCount-auxStart);
        clearRange(mainBuf,mainCount,auxCount);
    }

    public boolean isEmpty() {
        return size()==0?true:false;
    }

    /**
     * Returns a new array of length size() in list order; the elements themselves are shared, not
     * copied.
     */
    public Object[] toObjArray() {

        Object[] newBuf = new Object[size()];

        if( auxCount > 0 ) {
            System.arraycopy(mainBuf,0,newBuf,0,auxStart);
            System.arraycopy(auxBuf,0,newBuf,auxStart,auxCount);
            System.arraycopy(mainBuf,auxStart,newBuf,auxStart+auxCount,mainCount-auxStart);
        }
        else {
            System.arraycopy(mainBuf,0,newBuf,0,mainCount);
        }

        return newBuf;
    }

    public Object clone() {
        return new ObjBuf(this.toObjArray(),false,DEFAUXLEN);
    }

    /**
     * When pos is the last element of the run, it is dropped from the run. Otherwise the run is
     * flushed and rebuilt so that it ends at pos, which makes the next removal at pos - 1 take the
     * same quick path.
     */
    public void remove(int pos) {
        if( auxBuf == null ) auxBuf = new Object[auxInitLen];
        if( !(pos==(auxStart+auxCount-1)) || auxCount<=0 ) {
            flushAux();
            moveToAux(pos);
        }
        auxCount--;
        clearRange(auxBuf,auxCount,1);
    }

    public void remove(int pos,int count) {
        if( pos+count > size() ) throw new IndexOutOfBoundsException(""+(pos+count)+">"+size());
        flushAux();
        // When the removed block reaches the end, no tail is left to shift.
        if( pos<(mainCount-count) ) {
            System.arraycopy(mainBuf,pos+count,mainBuf,pos,mainCount-pos-count);
        }
        mainCount-=count;
        clearRange(mainBuf,mainCount,count);
    }
    public void removeAll() {
        // With auxCount 0 the loop runs no times, so a null auxBuf is never touched. Both arrays
        // keep their capacity.
        clearRange(auxBuf,0,auxCount);
        clearRange(mainBuf,0,mainCount);
        mainCount=0;
        auxCount=0;
        auxStart=0;
    }



    public ObjBuf(int mainSize,int auxSize) {
        init(mainSize,auxSize);
    }

    public ObjBuf() {
        init(DEFMAINLEN,DEFAUXLEN);
    }

    public ObjBuf(Object[] aBuf,int arrayStart,int arrayCount,int mainSize,int auxSize) {
        init(Math.max(mainSize,arrayCount),auxSize);
        System.arraycopy(aBuf,arrayStart,mainBuf,0,arrayCount);
        mainCount=arrayCount;
    }

    /**
     * With copyArrayFlag false the caller's array becomes mainBuf itself and auxBuf stays null
     * until the first single-object insert or remove allocates it.
     */
    ObjBuf(Object[] mainElements,boolean copyArrayFlag, int auxSize) {
        if( copyArrayFlag  ) {
            init(mainElements.length,auxSize);
            System.arraycopy(mainElements,0,mainBuf,0,mainElements.length);
        }
        else {
            mainBuf=mainElements;
            auxInitLen=auxSize;
        }
        mainCount = mainElements.length;
    }


    public ObjBuf(Object[] aBuf,int arrayStart,int arrayCount) {
        this(aBuf,arrayStart,arrayCount,DEFMAINLEN,DEFAUXLEN);
    }

    public ObjBuf(Object[] aBuf,int arrayStart) {
        this(aBuf,arrayStart,aBuf.length-arrayStart,DEFMAINLEN,DEFAUXLEN);
    }

    public ObjBuf(Object[] aBuf) {
        this(aBuf,0,aBuf.length,DEFMAINLEN,DEFAUXLEN);
    }

    public Object objAt(int pos) {
        if( pos < auxStart  ) {
            return mainBuf[pos];
        }
        if( pos >= (auxStart+auxCount )) {
            return mainBuf[pos-auxCount];
        }
        return auxBuf[pos-auxStart];
    }

    /**
     * A position just past the run's end extends the run while auxBuf has room. Otherwise the run
     * is flushed and a new one-element run starts at pos. Example: appends at 3, 4 and 5 fill one
     * run starting at 3.
     */
    public void insert(Object obj,int pos) {
        if( auxBuf == null ) auxBuf = new Object[auxInitLen];
        if( pos==(auxStart+auxCount) && auxCount<auxBuf.length ) {
            auxBuf[auxCount] = obj;
            auxCount++;
            return;
        }
        flushAux();
        auxStart=pos;
        auxBuf[0] = obj;
        auxCount=1;
    }

    public void insert(Object obj) {
        // Each call after the first starts a new run at 0 and flushes the old one, because 0 is
        // never just past the run.
        insert(obj,0);
    }



    /**
     * Flushes first so pos is a plain main index. When it needs more room, capacity becomes at
     * least double.
     */
    public void insert(Object[] aBuf,int arrayStart,int pos,int arrayCount) {
        if( arrayCount == 0 ) return;
        flushAux();
        if( mainCount+arrayCount > mainBuf.length ) {
            Object[] newBuf = new Object[Math.max(mainCount+arrayCount,2*mainBuf.length)];
            System.arraycopy(mainBuf,0,newBuf,0,pos);
            System.arraycopy(aBuf,arrayStart,newBuf,pos,arrayCount);
            System.arraycopy(mainBuf,pos,newBuf,pos+arrayCount,mainCount-pos);
            mainBuf=newBuf;
        }
        else {
            System.arraycopy(mainBuf,pos,mainBuf,pos+arrayCount,mainCount-pos);
            System.arraycopy(aBuf,arrayStart,mainBuf,pos,arrayCount);
        }
        mainCount+=arrayCount;
    }
    public int size() {
        return auxCount+mainCount;
    }
    public void insert(Object[] aBuf,int pos) {
        insert(aBuf,0,pos,aBuf.length);
    }
    public void insert(Object[] aBuf) {
        insert(aBuf,0,0,aBuf.length);
    }

    /**
     * Opens a gap of auxCount at auxStart in mainBuf and copies the run into it, growing mainBuf
     * first when its free space is smaller than the run.
     */
    private synchronized void flushAux() {
        if( auxCount == 0 ) return;
        if( (mainBuf.length - mainCount) < auxCount ) {
            Object[] newBuf = new Object[Math.max(mainBuf.length+auxBuf.length,2*mainBuf.length)];
            System.arraycopy(mainBuf,0,newBuf,0,auxStart);
            System.arraycopy(auxBuf,0,newBuf,auxStart,auxCount);
            System.arraycopy(mainBuf,auxStart,newBuf,auxStart+auxCount,mainCount-auxStart);
            mainBuf=newBuf;
        }
        else {
            System.arraycopy(mainBuf,auxStart,mainBuf,auxStart+auxCount,mainCount-auxStart);
            System.arraycopy(auxBuf,0,mainBuf,auxStart,auxCount);
        }
        mainCount+=auxCount;
        auxCount = 0;

    }

    private void init(int mainSize,int auxSize) {
        mainBuf=new Object[mainSize];
        auxInitLen=auxSize;
    }

    /**
     * Inserts after pos, or at 0 when the list is empty.
     */
    public void append(Object obj,int pos) {
        insert(obj,(size()==0)?0:pos+1);
    }
    public void append(Object obj) {
        insert(obj,size());
    }

    public void append(Object[] aBuf,int arrayStart,int pos,int arrayCount) {
        insert(aBuf,arrayStart,(size()==0)?0:pos+1,arrayCount);
    }

    public void append(Object[] aBuf,int pos) {
        append(aBuf,0,pos,aBuf.length);
    }

    /**
     * size() - 1 plus one gives size(), so the block goes at the end.
     */
    public void append(Object[] aBuf) {
        append(aBuf,0,size()-1,aBuf.length);
    }

    /**
     * Hands out the internal array after a flush; its length can be larger than size(), so callers
     * must bound reads with size().
     */
    Object[] getMainBuf() {
        flushAux();
        return mainBuf;
    }



}
