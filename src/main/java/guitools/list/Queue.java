/*
 * Keeps a bounded list of elements in a Vector whose capacity serves as the bound: put appends
 * until size reaches capacity, then evicts and returns the element at index 0. removeAll hands
 * back the filled Vector and starts a fresh one, and the static debug flag gates tracing to
 * standard output.
 */
package guitools.list;

import java.util.Vector;

import jet.JResource;

/** Bounded container; once it is full, putting a new element drops the oldest one.
 */
//==========================================================================
public class Queue
{

	private java.util.Vector items = null;
	private static boolean debug = false;

	/** Remove all elements, returning them; the container keeps its capacity.
	 */
	//------------------------------------------------------------------
	public Vector removeAll()
	{
		if(debug)
		{
			System.out.println();
			System.out.println("*** guitools.list.Queue.removeAll()");
		}

		java.util.Vector v = items;
		// Reusing the old capacity keeps the bound, since put reads it from capacity().
		items = new java.util.Vector(v.capacity());

		return v;
	}

	/** Put new element into the container
	 */
	//------------------------------------------------------------------
	public Object put(Object o)
		throws ArrayIndexOutOfBoundsException
	{
		Object r = null;

		int iCapacity = items.capacity();
		// At capacity 0 the list is full while still empty, so there would be nothing at index 0
		// to evict.
		if(iCapacity == 0)
			throw new ArrayIndexOutOfBoundsException(
				JResource.getMessage("GUITOOLS_QUEUE_EXCEPTION"));

		if(debug)
		{
			System.out.println();
			System.out.println("*** guitools.list.Queue.put..." + o.toString());
			System.out.println(" Classname = " + o.getClass().getName() +
				", hashcode=" + o.hashCode() + ", toString()=" + o.toString());
			System.out.println(" capacity..........." + iCapacity);
			System.out.println(" size of container.." + items.size());
		}


		// Example: capacity 3 holding A, B, C; put(D) drops A, leaves B, C, D and returns A.
		if(iCapacity == items.size())
		{

			r = items.elementAt(0);
			items.removeElement(r);
			items.addElement(o);

			if(debug)
			{
				System.out.println(" remove element...");
				System.out.println(" Classname=" + r.getClass().getName() +
					", hashcode=" + r.hashCode() +
					", toString()=" + r.toString());
			}
		}
		else
		{
			items.addElement(o);
		}

		return r;
	}

	//------------------------------------------------------------------
	public Queue( int iSize)
	{
		items = new java.util.Vector(iSize);
	}

	/** Test for existence of the supplied object in this container.
	 */
	//------------------------------------------------------------------
	public boolean contains(Object o)
	{
		return items.contains(o);
	}

	//------------------------------------------------------------------
	public void setSize(int i)
	{
		if(debug)
		{
			System.out.println();
			System.out.println("*** guitools.list.Queue.setSize()");
			System.out.println(" new size=" + i);
		}

		// Growing past capacity also raises capacity, which put then treats as the new bound.
		items.setSize(i);
	}

	//------------------------------------------------------------------
	public void remove(Object o)
	{
		if(debug)
		{
			System.out.println();
			System.out.println("*** guitools.list.Queue.remove()");
			System.out.println(" Classname=" + o.getClass().getName() +
				", hashcode=" + o.hashCode() +
				", toString()=" + o.toString());
		}

		// Removes only the first element equal to o.
		items.removeElement(o);
	}
}
