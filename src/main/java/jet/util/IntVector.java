/*
 * Keeps ints in elementData, where only the first elementCount slots are live and later slots may
 * hold stale values. Each add, insert and setSize goes through ensureCapacity to grow the array.
 * The index-checked accessors reject indexes at or past elementCount. Searches are linear scans
 * from the front.
 */
package jet.util;

/**
 * A growable array of ints, in the manner of java.util.Vector.
 */
public class IntVector implements Cloneable
{
    protected int[] elementData;
    protected int elementCount;

    public IntVector()
    {
        this(10);
    }

    public IntVector(int initialCapacity)
    {
        // The capacity is at least 1, so the doubling in ensureCapacity always grows the array.
        elementData = new int[Math.max(initialCapacity, 1)];
    }

    private void ensureCapacity(int min)
    {
        if (min > elementData.length)
        {
            // The array grows to double its size or to min, whichever is larger; capacity 10
            // needing 11 becomes 20. Only the live elements are copied.
            int[] n = new int[Math.max(min, elementData.length * 2)];
            System.arraycopy(elementData, 0, n, 0, elementCount);
            elementData = n;
        }
    }

    public final int size()
    {
        return elementCount;
    }

    public final boolean isEmpty()
    {
        return elementCount == 0;
    }

    public final int elementAt(int index)
    {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        return elementData[index];
    }

    public final int firstElement()
    {
        return elementAt(0);
    }

    public final int lastElement()
    {
        return elementAt(elementCount - 1);
    }

    public final void setElementAt(int value, int index)
    {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        elementData[index] = value;
    }

    public final void addElement(int value)
    {
        ensureCapacity(elementCount + 1);
        elementData[elementCount++] = value;
    }

    public final void insertElementAt(int value, int index)
    {
        if (index > elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " > " + elementCount);
        ensureCapacity(elementCount + 1);
        // The tail shifts right by one slot; an index equal to size appends.
        System.arraycopy(elementData, index, elementData, index + 1, elementCount - index);
        elementData[index] = value;
        elementCount++;
    }

    /**
     * Appends the elements of v; with unique set, only those not yet here.
     */
    public final void addElements(IntVector v, boolean unique)
    {
        if (v == null)
            return;
        for (int i = 0; i < v.elementCount; i++)
        {
            int x = v.elementData[i];
            // With unique set, each value is checked against this vector as it grows, so repeats
            // within v are added only once. Adding [3,3,4] to [4] gives [4,3].
            if (!unique || indexOf(x) < 0)
                addElement(x);
        }
    }

    public final int indexOf(int value)
    {
        for (int i = 0; i < elementCount; i++)
            if (elementData[i] == value)
                return i;
        return -1;
    }

    public final boolean contains(int value)
    {
        return indexOf(value) >= 0;
    }

    public final void removeElementAt(int index)
    {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        // The tail shifts left by one slot. The old last slot keeps a stale value outside the live
        // range.
        System.arraycopy(elementData, index + 1, elementData, index, elementCount - index - 1);
        elementCount--;
    }

    /**
     * Removes the first element equal to value; false when there is none.
     */
    public final boolean removeElement(int value)
    {
        int i = indexOf(value);
        if (i < 0)
            return false;
        removeElementAt(i);
        return true;
    }

    public final void removeAllElements()
    {
        // Only the count is reset; the array keeps its capacity.
        elementCount = 0;
    }

    /**
     * A larger size fills with 0.
     */
    public final void setSize(int newSize)
    {
        // Slots above the old count are zeroed because removals may have left stale values there.
        // Shrinking only lowers the count.
        ensureCapacity(newSize);
        for (int i = elementCount; i < newSize; i++)
            elementData[i] = 0;
        elementCount = newSize;
    }

    public final void trimToSize()
    {
        if (elementData.length > elementCount)
        {
            // At least one slot is kept, matching the constructor's minimum.
            int[] n = new int[Math.max(elementCount, 1)];
            System.arraycopy(elementData, 0, n, 0, elementCount);
            elementData = n;
        }
    }

    /**
     * The elements in a new array of exactly their number.
     */
    public final int[] getAllElements()
    {
        int[] n = new int[elementCount];
        System.arraycopy(elementData, 0, n, 0, elementCount);
        return n;
    }

    public Object clone()
    {
        try
        {
            IntVector v = (IntVector)super.clone();
            // The array is copied, so the clone and the original change independently.
            v.elementData = elementData.clone();
            return v;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError();
        }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < elementCount; i++)
        {
            if (i > 0)
                sb.append(", ");
            sb.append(elementData[i]);
        }
        return sb.append("]").toString();
    }
}
