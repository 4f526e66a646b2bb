package prejoin;

import java.util.Vector;

/**
 * A Path is a colleciton of joins 
 *
 * Note: A join is an edge in the table graph, thereby
 * connecting (linking) two tables.  Each join knows both the
 * 'parent' (or from_table) and the child (to_table).
 *
 */

public class Path {
	// --- Instance variables
	String name;
	Vector joins = new Vector();
	Vector tables = new Vector();

	/**
	 * Sets the joins .
	 * @param joins The joins to set
	 */
	public void setJoins( Vector joins ) {
		this.joins = joins;
	}

	/**
	 * Return a collection of join objects
	 * @return jonsBetweenTables
	 */
	public Join[] getJoins() {
		// Returns a fresh array; changing it does not change the path, unlike getAllJoins.
		Join[] jonsBetweenTables = new Join[joins.size()];
		joins.copyInto(jonsBetweenTables);
		return jonsBetweenTables;
	}

	/**
	 * Adds a vector or collection of join objects to the
	 * path object
	 */
	void addJoins(Vector joinsBetweenTables){
		if (joinsBetweenTables != null) {
	    	for ( int l = 0 ; l < joinsBetweenTables.size(); l++){
    
		    	Join joinObj = (Join) joinsBetweenTables.elementAt(l);
				// Check if exists in Path
				// If it does, just replace else add
				// Send index back. -1 if not there
				int index = contains(joinObj);
				// A join over the same table pair, either direction and any column, replaces the
				// earlier one at its index rather than being added.
				if (index != -1)
					joins.setElementAt(joinObj, index);
				else {
					if (!tables.contains(joinObj.getFromTable()))
						tables.addElement(joinObj.getFromTable());
					if (!tables.contains(joinObj.getToTable()))
						tables.addElement(joinObj.getToTable());
					joins.addElement(joinObj);
				}
	    	}
		}
	}

	/**
	 * Tests whether both paths hold the same joins
	 */
	public boolean isEqual(Path p2) {

		// Same count and every join of p2 found here, by reference; order is ignored.
		int s = p2.joins.size();

		if (joins.size() == s) {
			while (--s >= 0) {

				if (!joins.contains(p2.joins.elementAt(s)))
					return false;
			}
			// If get to here - they are equal
			return true;
		}
		return false;
	}

	/**
	* Simple summary of the object
	*/
	public String toString() {
		return name +": "+ tables.toString() + "\n" + joins.toString();
	}

	public Path() {
		super();
	}
	public Path(String name) {
		// --- Constructor
		this();
		this.name = name;
	}
	public Path(String name, Path p2) {
		// The clone will be identical to the templete
		// The name of the clone will be new

		this(name);
		// Shallow copy: the clone gets its own vectors, so adding to it leaves p2 unchanged, but
		// the Join objects are shared.
		joins = (Vector) p2.joins.clone();
		tables = (Vector) p2.tables.clone();
	
	}

	public void addJoin(Join joinObj) {
		this.joins.addElement(joinObj);
		if (!tables.contains(joinObj.getFromTable()))
			tables.addElement(joinObj.getFromTable());
		if (!tables.contains(joinObj.getToTable()))
			tables.addElement(joinObj.getToTable());
	}
	/**
	 * contains a join regardless of column, ony the from table and to table
	 * 
	 * @param j join to check
	 * @return index of the matching join, or -1 if there is none
	 */
	public int contains(Join j) {
		//--- The same joins can exist for the same tables but use different columns
		// Return at the first occurrence of the same combination of tables
		
		int size = joins.size();
		// Table names compare ignoring case, unlike the exact matching elsewhere in the package; a
		// null table name on a stored join throws NullPointerException.
		for (int k = 0; k < size; k++) {
			
			Join aJoin = (Join) joins.elementAt(k);
			if (
				(aJoin.getFromTable().equalsIgnoreCase(j.getFromTable()) && 
				 aJoin.getToTable().equalsIgnoreCase(j.getToTable())) ||
				 (aJoin.getToTable().equalsIgnoreCase(j.getFromTable()) &&
				 aJoin.getFromTable().equalsIgnoreCase(j.getToTable()))
				) {
				
				return k;	
			}
		}
		
		return -1;
		
	}
	/**
	 * Return the name.
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set all tables in the path
	 * @param tables The tables to set
	 */
	public void setTables(Vector tables) {
		this.tables = tables;
	}

	/**
	 * Return all joins in the path
	 *
	 * @return Vector of joins
	 */
	public Vector getAllJoins() {
		// The live vector: changes to it change the path.
		return joins;
	}

	/**
	 * Return a collection of table objects
	 * @return tablesInPath
	 */
	public String[] getTables() {
		String[] tablesInPath = new String[tables.size()];
		tables.copyInto(tablesInPath);
		return tablesInPath;
	}
}
