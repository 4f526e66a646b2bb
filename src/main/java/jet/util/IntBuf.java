package jet.util;

/** 
 * Expandable array of ints. Besides the main buffer, an IntBuf keeps a small
 * auxiliary buffer that acts as a gap at the last insertion point, so that
 * consecutive insertions at one location are efficient.
 */
public class IntBuf {
    /**
     * The logical order is mainBuf[0..gapStart), then auxBuf[0..auxLen), then
     * mainBuf[gapStart..mainLen). For example, main {1,2,5,6}, gapStart 2 and aux {3,4} read as 1
     * to 6. While auxLen is 0, gapStart does not affect indexing.
     */
    private int					mainBuf[] = null;
    private int					auxBuf[] = null;
    /** Initial size of main buffer if not otherwise specified. */
    public static final int		DEFMAINLEN = 10;
    /** Initial size of auxiliary buffer if not otherwise specified. */
    public static final int		DEFAUXLEN = 10;
    private int					auxAllocLen = DEFAUXLEN;

    private int					mainLen = 0;
    private int 				auxLen = 0;
    private int					gapStart = 0;

    private boolean shared = false;

    static int marker = 42;

    /** Add an element to the IntBuf. Synonymous with append(). */
    public void add(int b) { append(b); }

    /** Replace the element at the given index. */
    public void replace(int b, int i) {
	if (i < gapStart)
	    mainBuf[i] = b;
	else if (i < gapStart + auxLen)
	    auxBuf[i - gapStart] = b;
	else
	    mainBuf[i - auxLen] = b;
    }

    /** Copy IntBuf to an int array. */
    public int[] toIntArray() {
	int newArray[] = new int[size()];
	if (auxLen > 0) {
	    System.arraycopy(mainBuf, 0, newArray, 0, gapStart);
	    System.arraycopy(auxBuf, 0, newArray, gapStart, auxLen);
	    System.arraycopy(mainBuf, gapStart, newArray,
			     gapStart + auxLen, mainLen - gapStart);
	} else
	    System.arraycopy(mainBuf, 0, newArray, 0, mainLen);
	return newArray;
    }

    /**
     * Returns the index of an element in this IntBuf.
     * @param elem element to be indexed into list.
     * @param curPos position to start search.
     * @param nodeCount maximum number of elements to
     * be searched.
     * @return index of the element.
     */
    public int indexOf(int elem, int curPos, int nodeCount) {
	int count2;
	int start;
	int 	cur = 0;

	// Scans at most nodeCount elements from logical curPos through the three regions in order and
	// returns a logical index, or -1. In the last region, mainBuf index cur is logical index
	// auxLen + cur.
	start = curPos;
	if (curPos < gapStart) {
	    count2 = Math.min(nodeCount, gapStart - curPos);
	    nodeCount -= count2;
	    for (cur = curPos; cur < curPos + count2; cur++)
		if (mainBuf[cur] == elem)
		    return cur;
	    if (nodeCount <= 0)
		return -1;
	    start = gapStart;
	}
	if (start < gapStart + auxLen) {
	    count2 = Math.min(nodeCount, gapStart + auxLen - start);
	    nodeCount -= count2;
	    for (cur = start - gapStart; cur < start - gapStart + count2; cur++)
		if (auxBuf[cur] == elem)
		    return gapStart + cur;
	    if (nodeCount < 0)
		return -1;
	    start = gapStart;	
	} else
	    start -= auxLen;
	count2 = Math.min(nodeCount, mainLen - start);
	for (cur = start; cur < start + count2; cur++)
	    if (mainBuf[cur] == elem)
		return auxLen + cur;
	return -1;
    }

    /** Returns the index of an element in this IntBuf. */
    public int indexOf(int o) {
	return indexOf(o, 0, size());
    }

    /** Splits the IntBuf just before the given position and returns a new IntBuf
      * with the contents of that position of to the end of the IntBuf. */
    public IntBuf split(int pos) {
	// The new IntBuf copies from the compacted array before remove() truncates it. For size 6,
	// split(4) returns elements 4 and 5 and keeps 0 to 3.
	IntBuf newBuf = new IntBuf(getMainBuf(), pos, size() - pos);
	remove(pos, size() - pos);
	return newBuf;
    }

    /*
     * Gap-moving Methods
     */

    private synchronized void moveGap(int newPos) {
	// Runs only after compact(), so auxBuf starts empty. It pulls up to auxAllocLen elements
	// ending at newPos into auxBuf, making newPos the last aux slot. With auxAllocLen 10 and
	// newPos 3, auxLen becomes 4, gapStart 0, and main shifts down by 4.
	if (auxBuf == null)
	    auxBuf = new int[auxAllocLen];
	auxLen = Math.min(auxAllocLen, newPos + 1);
	gapStart = newPos - auxLen + 1;

	// mainLen contains full actual len
	mainLen -= auxLen;
	// Now, we copy auxLen's elements into the secondary buffer,
	// starting at the insertion point.
	System.arraycopy(mainBuf, gapStart, auxBuf, 0, auxLen);

	// Finally, we copy everything after the insertion point of
	// len auxLen, and move it to the actual length of the
	// primary buffer.
	System.arraycopy(mainBuf, gapStart + auxLen, mainBuf, gapStart,
			 mainLen - gapStart);
    }

    /** Returns true if the IntBuf is empty. */
    public boolean isEmpty() { 
	if (size() == 0)
	    return true;
	else
	    return false;
    }

    /** Returns a copy of the IntBuf. */
    public Object clone() {
	// toIntArray builds a fresh array, so adopting it without copying keeps the clone independent
	// of this buffer.
	return new IntBuf(this.toIntArray(), false, DEFAUXLEN);
    }

    /** Removes the given element from the IntBuf. */
    public void remove(int pos) {
	// The fast path drops the last aux element in place. The slow path leaves the gap ending just
	// before pos, so removing pos - 1 next is also fast and deleting backwards stays cheap.
	if (auxBuf == null)
	    auxBuf = new int[auxAllocLen];

	// If this element is the last element, try to optimize the
	// method by shrinking the gap size.
	if ((pos == gapStart + auxLen - 1) && (auxLen > 0)) {
	    auxLen--;
	    return;
	}

	compact();

	// Put the gap at the last "hole".
	moveGap(pos);
	// The last "hole" now exists outside the auxiliary buffer.

	// Lengthen main buffer to cover it.
	auxLen--;
    }

    /** Removes a chunk of the IntBuf. */
    public void remove(int pos, int len) {
	if (pos + len > size())
	    throw new IndexOutOfBoundsException(pos + len + ">" + size());
	compact();
	if (pos < mainLen - len)
	    System.arraycopy(mainBuf, pos + len, mainBuf, pos, mainLen - pos - len);
	mainLen -= len;
    }

    /** Create a IntBuf of user-specified main and secondary buffer size.
     * @param mainSize - size of main buffer.
     * @param auxSize - size of secondary buffer.
     * @see #IntBuf()
     */
    public IntBuf(int mainSize, int auxSize) {
	init(mainSize, auxSize);
    }

    /** Create a IntBuf of default buffer size. */
    public IntBuf() {
	init(DEFMAINLEN, DEFAUXLEN);
    }

    /**
     * Create an IntBuf of user-specified main buffer size and auxiliary
     * buffer size, and initial length. Contents are copied to the
     * IntBuf.
     */
    public IntBuf(int s[], int start, int len, int mainSize, int auxSize) {
	init(Math.max(mainSize, len), auxSize);
	System.arraycopy(s, start, mainBuf, 0, len);
	mainLen = len;
    }

    /**
     * With copy false the array is adopted rather than copied, so in-place edits such as replace
     * or remove(int, int) write into the caller's array.
     */
    IntBuf(int s[], boolean copy, int auxSize) {
	if (copy) {
	    init(s.length, auxSize);
	    System.arraycopy(s, 0, mainBuf, 0, s.length);
	} else {
	    shared = true;
	    this.mainBuf = s;
	    this.auxAllocLen = auxSize;
	}
	mainLen = s.length;
    }

    /**
     * Create an IntBuf from part of the supplied int array of user-specified
     * length.
     * @see #IntBuf(int[], int, int, int, int)
     */
    public IntBuf(int a[], int start, int length) {
	this(a, start, length, DEFMAINLEN, DEFAUXLEN);
    }

    /**
     * Create an IntBuf from the supplied int array, from the given start
     * position to the end of the array.
     * @see #IntBuf(int[], int, int, int, int)
     */
    public IntBuf(int a[], int start) {
	this(a, start, a.length - start, DEFMAINLEN, DEFAUXLEN);
    }

    /**
     * Create an IntBuf from an int array.
     * @see #IntBuf(int[], int, int, int, int)
     */
    public IntBuf(int a[]) {
	this(a, 0, a.length, DEFMAINLEN, DEFAUXLEN);
    }

    /**
     * Insert an element at a given location.  
     * @param b - value to be inserted
     * @param pos - position at which it should be inserted.
     */
    public void insert(int b, int pos) {
	// An insert just past the gap goes into auxBuf while it has room, so inserting forward at one
	// spot avoids shifting mainBuf. Any other position compacts and starts a new one-element gap
	// at pos.
	if (auxBuf == null)
	    auxBuf = new int[auxAllocLen];

	// Appending right after the gap just extends it.
	if ((pos == gapStart + auxLen) &&
	    (auxLen < auxBuf.length)) {
	    auxBuf[auxLen] = b;
	    auxLen++;
	    return;
	}

	compact();

	// The secondary buffer now only contains a single value -
	// the one at the insertion point.

	// Start insertion position is now at this position.
	gapStart = pos;
	auxBuf[0] = b;
	auxLen = 1;
    }

    /** 
     * Insert an element at the start of this IntBuf.
     * @param b - value.
     */
    public void insert(int b) { insert(b, 0); }

    /** Insert an int array at a given position in the buffer. */
    public void insert(int s[], int start, int pos, int len) {
	if (len == 0)
	    return;

	compact();

	// If the main buffer is too small, we resize it.
	if (mainLen + len > mainBuf.length) {
	    // Grows to the larger of the exact need and double the length. For length 10, mainLen 9
	    // and len 4, the new length is 20.
	    int newBuf[] =
		new int[Math.max(mainLen + len, 2 * mainBuf.length)];
	    System.arraycopy(mainBuf, 0, newBuf, 0, pos);
	    System.arraycopy(s, start, newBuf, pos, len);
	    System.arraycopy(mainBuf, pos, newBuf, pos + len, mainLen - pos);
	    mainBuf = newBuf;
	} else {

	    // Shift various elements forward to make room for the new ints.
	    System.arraycopy(mainBuf, pos, mainBuf, pos + len, mainLen - pos);
	    // Copy 'em in for real.
	    System.arraycopy(s, start, mainBuf, pos, len);
	}
	mainLen += len;
    }

    /** Insert an int array at a given position in the buffer. */
    public void insert(int s[], int pos) {
	insert(s, 0, pos, s.length);
    }

    /** Returns the size of the IntBuf. */
    public int size() {
	return auxLen + mainLen;
    }

    /** Insert an int array at the start of the IntBuf. */
    public void insert(int s[]) {
	insert(s, 0, 0, s.length);
    }

    /**
     * Compact aux buffer into main buffer.
     */
    private synchronized void compact() {
	if (auxLen == 0)
	    return;
	if (mainBuf.length - mainLen < auxLen) {
	    int newBuf[] =
		new int[Math.max(mainBuf.length + auxBuf.length, 2 * mainBuf.length)];
	    System.arraycopy(mainBuf, 0, newBuf, 0, gapStart);
	    System.arraycopy(auxBuf, 0, newBuf, gapStart, auxLen);
	    System.arraycopy(mainBuf, gapStart, newBuf,
			     gapStart + auxLen, mainLen - gapStart);
	    mainBuf = newBuf;
	} else {
	    // The tail must move up before aux is copied in; the reverse order would overwrite the
	    // elements at gapStart.
	    System.arraycopy(mainBuf, gapStart,
			     mainBuf, gapStart + auxLen, mainLen - gapStart);
	    System.arraycopy(auxBuf, 0, mainBuf, gapStart, auxLen);
	}
	mainLen += auxLen;
	auxLen = 0;
    }

    public int intAt(int i) {
	// With the example above, index 4 falls past the gap and reads mainBuf[4 - 2], which is 5.
	if (i < gapStart)
	    return mainBuf[i];
	else if (i >= gapStart + auxLen)
	    return mainBuf[i - auxLen];
	else
	    return auxBuf[i - gapStart];
    }
    
    /** Convert IntBuf to a byte array. */
    public byte[] toByteArray() {
	// Each int is narrowed to its low 8 bits.
	byte[] b = new byte[size()];
	for (int count = 0; count < Math.min(gapStart, mainLen); count++)
	    b[count] = (byte)mainBuf[count];
	for (int count = 0; count < auxLen; count++)
	    b[count + gapStart] = (byte)auxBuf[count];
	for (int count = gapStart; count < mainLen; count++)
	    b[count + auxLen] = (byte)mainBuf[count];
	return b;
    }

    private void init(int mainSize, int auxSize) {
	mainBuf = new int[mainSize];
	auxAllocLen = auxSize;
    }

    /** Add an element at a given position. */
    public void append(int b, int i) {
	insert(b, size() == 0 ? 0 : i + 1);
    }

    /** Add an element at the end of this IntBuf. */
    public void append(int b) {
	insert(b, size());
    }

    /** Add a chunk of ints to the IntBuf at a certain point. */
    public void append(int[] s, int start, int pos, int len) {
	insert(s, start, (size() == 0 ? 0 : pos + 1), len);
    }

    /** Add an int array to this IntBuf after the given position. */
    public void append(int[] s, int pos) {
	append(s, 0, pos, s.length);
    }

    /** Add an int array to the IntBuf. */
    public void append(int[] b) {
	// Passing size() - 1 makes the insert land at size(), the end; an empty buffer inserts at 0.
	append(b, 0, size() - 1, b.length);
    }

    /**
     * Returns the internal main buffer, after the auxiliary buffer has been
     * compacted into it.
     */
    public int[] getMainBuf() {
	// This is the internal array itself: writes through it change this IntBuf, and only the first
	// size() entries are meaningful.
	compact();
	return mainBuf;
    }
}
