package prejoin;

import java.util.Vector;

/**
 * Class Loop
 */
 
public class Loop {
	Vector tables;
	/**
	 * Returns the joins.
	 * @return Vector
	 */
	public Vector getJoins() {
		return joins;
	}

	/**
	 * Sets the joins.
	 * @param joins The joins to set
	 */
	public void setJoins(Vector joins) {
		this.joins = joins;
	}

	/**
	 * Null after Loop(Vector t) until setJoins is called; addJoin, equals and getJoin need it set.
	 */
	Vector joins;
	public Loop(Vector t) {
		tables = t;
	
	}
	public Loop(Vector tables, Vector joins) {
		this(tables);
		this.joins = joins;
	
	}
	public boolean addJoin(JoinsSet c) {

		if (joins.contains(c))
			return false;
		else {
			joins.addElement(c);
			return true;
		}

	}
	/**
	 * Ignores order; sizes must match and this loop must contain every element of l, compared with
	 * each element's equals.
	 */
	public boolean equals(Loop l) {
		Vector tb2 = l.getTables();
		if (tb2.size() != tables.size())
			return false;

		if (!tables.containsAll(tb2))
			return false;

		Vector jn2 = l.getJoins();
		if (jn2.size() != joins.size())
			return false;

		if (!joins.containsAll(jn2))
			return false;
		// Get here and equal
		return true;
	}
	/**
	 * Return the tables.
	 * @return Vector
	 */
	public Vector getTables() {
		return tables;
	}

	/**
	 * Sets the tables.
	 * @param tables The tables to set
	 */
	public void setTables(Vector tables) {
		this.tables = tables;
	}
	
	/**
	 * Returns the first set matching the pair in either order, or null.
	 */
	public JoinsSet getJoin(String tableA, String tableB) {
		JoinsSet aJoin = null;
		boolean match = false;	
			
		for (int l = 0; l < joins.size(); l++){
			aJoin = (JoinsSet) joins.elementAt(l);
			if (aJoin.equals(tableA, tableB)) {
				match=true;
				break;
			}
		}
		
		if (match)
			return aJoin;
		else
			return null;
		
	}
}
