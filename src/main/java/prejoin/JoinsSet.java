package prejoin;

import java.util.Vector;

/**
 * This class holds all the joins between two tables
 */

public class JoinsSet {
	String tableA;
	String tableB;
	Vector joins = new Vector();

	public String toString() {
		return tableA+","+tableB+":"+joins;
	
	}

	/**
	 * Returns the joins.
	 * @return Vector
	 */
	public Vector getJoins() {
		return joins;
	}

	public JoinsSet(String tableA, String tableB) {
		super();
		this.tableA = tableA;
		this.tableB = tableB;
	
	}
	public JoinsSet(String tableA, String tableB, Join join) {
		this(tableA, tableB);
		joins.addElement(join);
	
	}
	public boolean add(Join o) {
	
		// Join has no equals, so only the same object counts as a duplicate; an equal-looking copy
		// is added.
		if (joins.contains(o))
			return false;
		else {
			joins.addElement(o);
			return true;
		}

	}
	/**
	 * Method equals
	 * Compares tableA , tableB combination
	 * @param t1 Candidate tableA
	 * @param t2 Candidate tableB
	 * @return True if (t1,t2)==(tableA,tableB) || (t1,t2)==(tableB, tableA)
	 */
	public boolean equals(String t1, String t2) {

		// Order-insensitive. This overload does not override Object.equals, so Vector.contains
		// still compares JoinsSets by reference.
		if ((tableA.equals(t1) && tableB.equals(t2)) || (tableA.equals(t2) && tableB.equals(t1)))
			return true;
		return false;
	}

}
