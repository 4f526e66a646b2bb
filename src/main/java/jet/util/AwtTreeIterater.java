/*
 * Walks an AWT component tree from a root, in pre-order or post-order, using an explicit stack
 * instead of recursion, and returns one node per next() call and null when the walk is done. The
 * nodes and indexes arrays form that stack, SP is its depth, and both arrays grow by 10 slots when
 * full. Pre-order pushes a snapshot of each container's children, while post-order pushes the
 * containers themselves and re-reads their children at every step. clearAwtTree uses a post-order
 * walk to empty a tree.
 */
package jet.util;

public class AwtTreeIterater {

	public final static boolean PRE_ORDER = false;
	public final static boolean POST_ORDER = true;

	private Object root;

	private boolean order = false;
    private Object[] nodes = new Object[10];
    private int[] indexes = new int[10];
	private int SP = 0;
    private int capacity = 10;

	/**
	 * Pre-order only: current is the node the next call will return, and visited is the node last
	 * returned, which skipBranch reads.
	 */
	private Object current;
	private Object visited;

	/**
	 * When false, the constructor and reset call next() once and discard the result, so the first
	 * node (the root in pre-order) is never returned.
	 */
	boolean lazy = true;
	
	private static int indexOf( Object[] a, Object obj )
	{
		int index = -1;
		for( int i = 0; i < a.length; i++ )
		{
			if( a[i].equals( obj ) )
			{
				index = i;
				break;
			}
		}
		return index;
	}


	public void reset()
	{
		if (!order)	{
			current = root;
			SP = 0;
		} else {
			nodes[0] = root;
			indexes[0] = 0;
			SP = 1;
		}
		if (!lazy) next();
	}
	public void reset(boolean order)
	{
		this.order = order;
		reset();
	}
	public void reset(Object root, boolean order)
	{
		this. root = root;
		this.order = order;
		reset();
	}
	public void reset(Object root, boolean order, boolean lazy)
	{
		this. root = root;
		this.order = order;
		this.lazy = lazy;
		reset();
	}

	public static void clearAwtTree(java.awt.Container  container) {
		// Post-order hands back each container only after its whole subtree, so removeAll runs
		// after its children have been visited, and the root comes last.
		AwtTreeIterater i = new AwtTreeIterater(container, true);
		java.awt.Component component;

		while ((component = (java.awt.Component)i.next()) != null) {
			if (component instanceof java.awt.TextComponent)
				((java.awt.TextComponent)component).setEditable(true);
			if (component instanceof java.awt.Container)
				((java.awt.Container)component).removeAll();
		}
	}

	public AwtTreeIterater()	{	}

	public AwtTreeIterater(Object root, boolean order)
	{
		this(root, order, true);
	}
	public AwtTreeIterater(Object root, boolean order, boolean lazy)
	{
		this.lazy = lazy;
		this. root = root;
		this.order = order;
		if (!this.order)
		{
			current = root;
		} else {
			nodes[0] = root;
			indexes[0] = 0;
			SP = 1;
		}
		if (!lazy) next();
	}

	public void skipBranch()
	{
		// Acts only when the last next() returned a container whose children were pushed. It marks
		// the top children array as used and pops levels until one still has an unvisited entry,
		// which becomes current.
		if(order) throw new Error("Post order can not skip a node");
		if (SP == 0) return;
		java.awt.Component[] components = (java.awt.Component[])nodes[SP-1];
		if((visited instanceof java.awt.Container) &&
			(indexOf(((java.awt.Container)visited).getComponents(), current) != -1)) {
			indexes[SP-1] = components.length;
			while(SP > 0) {
				components = (java.awt.Component[])nodes[SP-1];
				int index = indexes[SP-1];
				if(components.length > index)
				{
					indexes[SP-1]++;
					current = components[index];
					break;
				}
				SP--;					
			}
		}
		
	}

	public Object next()
	{
		if (order) return postOrderNext();
		else return preOrderNext();
	}

	private final Object postOrderNext()
	{
		while(true) {
			if(SP <= 0) return null;
			// Only the root can be a non-container on the stack; it is returned at once.
			if( !( nodes[ SP-1 ] instanceof java.awt.Container ) ) {
				SP--;
				if( SP > 0 ) indexes[ SP-1 ]++;
				return nodes[ SP ];
			}

			// Children are read afresh at each step, so changes to a container still on the stack
			// show up in the walk.
			java.awt.Component[] components = ((java.awt.Container)nodes[SP-1]).getComponents();
			if( indexes[SP-1] < components.length ) {
				java.awt.Component component = components[indexes[SP-1]];
				if( component instanceof java.awt.Container ) {
					if( SP >= capacity) {
						int capacity1 = capacity + 10;
						Object[] nodes1 = new Object[capacity1];
						int[] indexes1 = new int[capacity1];
						System.arraycopy(nodes, 0, nodes1, 0, capacity);
						System.arraycopy(indexes, 0, indexes1, 0, capacity);
						nodes = nodes1;
						indexes = indexes1;
						capacity = capacity1;
					}
					nodes[ SP ] = component;
					indexes[ SP++ ] = 0;
				} else {
					indexes[ SP-1 ]++;
					return component;
				}
			} else {
				// All children are done, so the container is popped, its parent's index moves past
				// it, and the container itself is returned.
				SP--;
				if( SP > 0 ) indexes[ SP-1 ]++;
				return nodes[ SP ];
			}
		}
	}	
	public int getLevel()	{ return SP; }
	
	private final Object preOrderNext()
	{
		visited = current;
		if ( current instanceof java.awt.Container ) {
			java.awt.Component[] components = ((java.awt.Container)current).getComponents();
			if ( components.length != 0 ) {
			    if (SP >= capacity) {
			    	int capacity1 = capacity + 10;
					Object[] nodes1 = new Object[capacity1];
					int[] indexes1 = new int[capacity1];
					System.arraycopy( nodes, 0, nodes1, 0, capacity );
					System.arraycopy( indexes, 0, indexes1, 0, capacity );
					nodes = nodes1;
					indexes = indexes1;
					capacity = capacity1;
			    }
				nodes[SP] = components;
				// The index starts at 1 because the first child becomes current right away.
				indexes[SP++] = 1;
				current = components[0];
				return visited;
			}
		}
		current = null;
		int n;
		// Climbs the stack to find the next unvisited sibling. If none remains, current stays null
		// and every later call returns null.
		while (SP > 0) {
		  java.awt.Component[] parent = (java.awt.Component[])nodes[SP-1];
		  n = indexes[SP-1];
		  if( parent.length > n  ) {
			indexes[SP-1]++;
		    current = parent[n];
		    break;
		  }
		  SP--;
		}
		return visited;
	}
}
