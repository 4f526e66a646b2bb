package prejoin;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * PathFinder is the class that produces Paths (connection sets over tables)
 */

public class PathFinder {
	// When set, paths are extended further from each newly added table
	boolean extendAcrossTables = false;


	Vector getComponents(Hashtable jnTableTbl, Vector tables) {
		String[] t = new String[tables.size()];
		tables.copyInto(t);
		return getComponents(jnTableTbl, t);
	}
	
	/**
	 * One Vector of table names per connected group; a table with an empty join vector forms its
	 * own group. Example: A, B, C with one join A-B give {A, B} and {C}.
	 */
	Vector getComponents(Hashtable jnTableTbl, String[] tables) {
		// from jnTableTbl build components

		Vector comps = new Vector(tables.length);
		// Work on a clone of the original Hashtable
		// so that we don't mess up other code using 
		// the instance
		jnTableTbl = (Hashtable) jnTableTbl.clone();

		// Keep a second Hashtable to track
		// what component is added to
		Hashtable intoComp = new Hashtable();

		// Put all tables in the Hashtable against an
		// empty vector
		Enumeration e = jnTableTbl.keys();
		int k = tables.length;

		while (--k >= 0)
			intoComp.put(tables[k], new Vector());

		// Loop through join Hashtable
		// Pick a least one table (fromTable we like)
		while (e.hasMoreElements() && !jnTableTbl.isEmpty()) {
			// Get the first in the list
			String ft = (String) e.nextElement();
			// Tables already taken by collectConnected were removed here and from intoComp, so
			// they are skipped.
			Vector jns = (Vector) jnTableTbl.remove(ft);
			if (jns != null) {
				// Get its entry
				Vector comp = (Vector) intoComp.remove(ft);
				if (comp != null) {
					// Add it to the new component
					comp.addElement(ft);

					// Collect connected table names
					collectConnected(comp, jns, jnTableTbl, intoComp);
					comps.addElement(comp);
				}
			}
		}

		return comps;
	}
	
	public Path[] getPaths(Vector v, String tables[]) {
		
		// Break the joins and tables down into smaller packets (components)
		// Loop through these and generate All Paths
		// We get the list of paths between components and work with these

		
		Hashtable jnTableTbl = buildJoinIndex(v, tables);
		// Get the components for later use
		Vector components = getComponents(jnTableTbl, tables);
		Vector jnTableTbls = new Vector(components.size());
		
		// The stack that holds the finished paths
		// paths for all components
		Stack paths = new Stack();
		// seeding temp container for getPaths of
		// each component
		Stack pathsToAdd;

		// Here getPaths(Stack, ...) does not follow joins out of newly added tables; the field
		// keeps this value until the other public getPaths sets it.
		extendAcrossTables = false;
		//Make an easy to look at Hashtable for each component
		Vector comp;
		Hashtable jnTbl;
		int lc = components.size();
		while (--lc >= 0) {

			
			// Get component and related joins
			comp = (Vector) components.elementAt(lc);
			jnTbl = new Hashtable();
			jnTableTbls.addElement(jnTbl);

			// Get joins for each table in component
			int k = comp.size();
			while (--k >= 0) {

				String nextTable = (String) comp.elementAt(k);
				Vector oj = (Vector) jnTableTbl.get(nextTable);
				if (oj != null) {
					jnTbl.put(nextTable, oj);
				}

			}

			// Generate paths for each component and combine together
			pathsToAdd = getPaths((Hashtable) jnTbl.clone(), comp);

			int size = pathsToAdd.size();
			while (--size >= 0)
				paths.push(pathsToAdd.elementAt(size));
		}
		
		//TODO Move All this uniques stuff and adding all to path set
		//in an "equals aware" class like sets.
		
		// Loop through stack and keep paths only that are not identical
		// in the Path set.
		int pl = paths.size();
		Path nextP;
		Path workingSetP;
		while (--pl >= 0) {
			nextP = (Path) paths.elementAt(pl);
			// Kept only if not a duplicate, one island and at least one join, so a single-table
			// component yields nothing.
			workingSetP = nextP;
			// Simple implementation to get uniques
			if (pl != 0) {
				int pll = pl;
				// The lowest copy survives; removing at pl leaves the lower indexes still to visit
				// unchanged.
				while (--pll >= 0) {
					if (((Path) paths.elementAt(pll)).isEqual(nextP)) {
						// They are identical
						// Remove the path curently being tested
						// from the current set
						paths.removeElementAt(pl);
						workingSetP = null;
						break;
					}
				}
			}

			// Add the Found path to the set
			if (workingSetP != null) {
				//Check on status of working set path
				//Ignore paths without joins
				if (
					(countComponents(workingSetP.joins, workingSetP.tables) > 1)
					|| (workingSetP.getJoins().length == 0)) {
					// Multiple table islands
					// Remove from stack
					paths.removeElementAt(pl);
				} else {
					// Fine, a single connected path with joins
					// Rename the path
					String s = workingSetP.name;
					// The suffix is the current stack index, e.g. "p3"; later removals below shift
					// positions, so it can differ from the returned index.
					workingSetP.name = s + pl;
				}
			}

		}

		Path[] pathsArray = new Path[paths.size()];
		paths.copyInto(pathsArray);
		return pathsArray;

	}

	public Path getPaths(
		Path mainPath,
		String tables[],
		Vector removeDuplicates) {
		// Table count of the seeding path before the joins are merged in
		final int s = mainPath.tables.size(); 
		mainPath.addJoins(removeDuplicates);

		Hashtable jnTableTbl = buildJoinIndex(mainPath.joins, mainPath.tables);
		Vector jnTableTbls = new Vector(tables.length);
		Vector requiredTables = new Vector(tables.length);
		Stack paths = new Stack();
		extendAcrossTables = true;

		// mainPath has already been changed by the merge; with fewer seed tables than
		// tables.length it is returned as it stands.
		if (s >= tables.length) {

			//Make an easy to look at Hashtable
			Hashtable jnTbl = new Hashtable();
			jnTableTbls.addElement(jnTbl);

			int k = tables.length;
			// Filled backwards, so path generation starts from tables[length - 1].
			while (--k >= 0)
				requiredTables.addElement(tables[k]);
			
			// Get joins for each table of the seeding path
			int m = s;
			// Only the seeding path's tables, the first s, are indexed; tables added by the merge
			// are reached only by extension.
			while (--m >= 0) {
				String nextTable = (String) mainPath.tables.elementAt(m);

				Vector oj = (Vector) jnTableTbl.get(nextTable);
				
				if (oj != null) {
					jnTbl.put(nextTable, oj);
				}
			}

			//Generate paths - and verify one group and loop - 1 = #joins
			paths = getPaths((Hashtable) jnTbl.clone(), requiredTables);
			// Loop through paths and get rid of error paths
			// (paths with multiple table islands)
			int size = paths.size();
			while (--size >= 0) {
				Path pth = (Path) paths.elementAt(size);
				if (countComponents(pth.joins, pth.tables) > 1)
					paths.removeElementAt(size);
			}
			
			if (paths.isEmpty())
				return mainPath;

			// Assume last one is
			// Navigable fully from tips to base
			Path p = (Path) paths.lastElement();
			int nextP = paths.size() - 1;
			Path nextpthObj;
			while (--nextP >= 0) {
				nextpthObj = (Path) paths.elementAt(nextP);

				// If the one on the list has a better coverage of the required

				if (nextpthObj.tables.size() <= p.tables.size()) {
					// Does it contain the required joins
					if (containsAllJoins(nextpthObj, removeDuplicates)) {

						// and number of tables - 1 == number of joins
						if (nextpthObj.tables.size() - 1 == nextpthObj.joins.size()) {
							// Needs no more tables than p, a join over each removeDuplicates table
							// pair, and tree shape, e.g. 4 tables and 3 joins.
							p = nextpthObj;
						}
					}
				}

			}

			// Done, return that one path

			return p;

		} else {
			return mainPath;
		}
	}

	

	// --- Implementation of the getpaths
	Stack getPaths(Hashtable jnTableTbl, Vector tables) {

		// It seems that this generates all possible paths
		// for some connected set of tables

		// Clone the hashtable if you are calling this from some code
		// otherwise you risk getting the hashtable emptied by using
		// this corridor

		int k = tables.size();

		// All the possible paths
		Stack paths = new Stack();
		Join nxtj;
		Vector av;
		Path pth;

		// Generate starting paths
		// from the joins of the first table
		Vector startingTbl = (Vector) jnTableTbl.get((String) tables.firstElement());
		k = startingTbl.size();
		while (--k >= 0) {
			nxtj = (Join) startingTbl.elementAt(k);
			pth = new Path("p");
			paths.push(pth);

			pth.joins.addElement(nxtj);
			pth.tables.addElement(nxtj.fromTable);
			pth.tables.addElement(nxtj.toTable);

		}

		// For each table
		// Neglect first element

		k = tables.size();
		String nextTable;
		// Index 0 is skipped: the seeds already start there.
		while (--k > 0) {

			nextTable = (String) tables.elementAt(k);
			av = (Vector) jnTableTbl.get(nextTable);

			if (av == null) {
				// Don't Extend Path
				// The table not found in the hashtable
			} else {
				// Carry on
				paths = getPaths(paths, av, tables, nextTable, jnTableTbl);
			}
		} // while

		if (paths.isEmpty()) {
			// Always something in case of single table, or 
			// at least orphans, No joins
			pth = new Path("p");
			// Reached when no path was built, e.g. the first table has no joins; with more than
			// one table the coverage check below drops it.
			pth.tables.addElement(tables.firstElement());
			paths.push(pth);
		}

		// Error paths have multiple table islands.
		// These are replaced by their extended paths

		int size = paths.size();
		while (--size >= 0) {
			Path pathsOut = (Path) paths.elementAt(size);
			// Replaced by extensions through outside tables; they are pushed above size, so this
			// loop does not revisit them.
			if (countComponents(pathsOut.joins, pathsOut.tables) > 1) {
				paths.removeElementAt(size);
				// Retry with more resuming this time
				Stack pathsToAdd = getPaths(pathsOut, jnTableTbl, tables);
				// pathsToAdd maybe an empty stack
				int addMore = pathsToAdd.size();
				while (--addMore >= 0)
					paths.push(pathsToAdd.pop());

			}

		}

		// Drop paths that do not cover all the tables
		size = paths.size();
		while (--size >= 0) {
			// Counts, not names: a path holding outside tables can pass with required ones
			// missing.
			if (((Path) paths.elementAt(size)).tables.size() < tables.size()) {
				// get rid of this path : ignore
				paths.removeElementAt(size);
			}
		}
		// Return the generated paths
		return paths;

	}

	// Extends a path by the joins of its tables that are not in
	// the given set of tables

	Stack getPaths(Path path, Hashtable jnTableTbl, Vector tables) {

		// - Get Joins for each table not in tables
		// - Generate extended paths from joins

		Vector tablesNotInPath = new Vector();
		// Tables plus those of the path not yet covered
		Vector extendedTables = (Vector) tables.clone();
		Stack paths = new Stack();
		int k = path.tables.size();
		String tableName;
		while (--k >= 0) {
			tableName = (String) path.tables.elementAt(k);
			if (!tables.contains(tableName)) {
				// Not be covered
				tablesNotInPath.addElement(tableName);
				// Add it to the new big set fo tables
				extendedTables.addElement(tableName);

			}
		}

		Vector joins;
		// Start from the path just given
		paths.push(path);

		// Get entry for each table
		// Assume tables not in collected set

		k = tablesNotInPath.size();

		// With no outside tables nothing runs and only path is returned.
		while (--k >= 0) {
			tableName = (String) tablesNotInPath.elementAt(k);
			joins = (Vector) jnTableTbl.get(tableName);
			if (joins != null) {
				paths = getPaths(paths, joins, extendedTables, tableName, jnTableTbl);
			}
		}

		return paths;
	}

	/**
	 * getPaths
	 * 
	 * All the possible extended paths from the set of paths
	 * passed in as the first parameter.
	 */
	Stack getPaths(Stack paths, Vector joins, Vector tables, String tableName, Hashtable jnTblTbl) {

		// Per path and join: a join present or already connected keeps the path itself once; any
		// other yields a copy with it added.
		Stack pathsOut = new Stack();
		Join thisJoin;
		Path thisPathO,
			newPathO;
		// Select each path and merge with each Join
		int k = paths.size();

		while (--k >= 0) {
			thisPathO = (Path) paths.elementAt(k);

			int tl = joins.size();
			while (--tl >= 0) {

				thisJoin = (Join) joins.elementAt(tl);

				// Join already in path or its tables already connected
				if (thisPathO.joins.contains(thisJoin) || sameComponent(thisPathO.joins, thisPathO.tables, thisJoin)) {

					if (!pathsOut.contains(thisPathO)) {
						pathsOut.push(thisPathO);
					}

				} else {
					newPathO = new Path("p", thisPathO);

					newPathO.joins.addElement(thisJoin);

					String newTable = null;

					if (!newPathO.tables.contains(thisJoin.fromTable)) {
						newPathO.tables.addElement(thisJoin.fromTable);
						newTable = thisJoin.fromTable;
					}
					// If both ends are new, extension continues from toTable only.
					if (!newPathO.tables.contains(thisJoin.toTable)) {
						newPathO.tables.addElement(thisJoin.toTable);
						newTable = thisJoin.toTable;
					}

					// If a New table has been added
					// Keep generating
					if (newTable != null && extendAcrossTables) {

						// Generate extensions from this new path
						if (extendAcrossTables) {
							
							// In extending mode newPathO reaches pathsOut only through this
							// recursion; with no entry for newTable it is dropped.
							Stack empty = new Stack();
							empty.push(newPathO);
							Stack extended = new Stack();

							Vector jj = (Vector) jnTblTbl.get(newTable);
							if (jj != null) {

								extended = getPaths(empty, jj, newPathO.tables, newTable, jnTblTbl);
							}
							
							if (!extended.empty()) {
								int size = extended.size();

								// Copy all paths
								while (--size >= 0)
									pathsOut.push((Path) extended.pop());
							}
							
						}
					} else {

						pathsOut.push(newPathO);
					}

				}
			}
		}

		return pathsOut;
	}

	// Component counter
	int countComponents(Vector j, Vector t) {

		// Each joinless table is an island: A, B, C with only join A-B gives 2; an empty t gives
		// 0.
		Hashtable jnTbl = buildJoinIndex(j, t);

		Vector comps = getComponents(jnTbl, t);

		return comps.size();

	}

	boolean containsAllJoins(Path pathC, Vector remove) {

		// Matches by table pair, ignoring column, direction and case; a null remove passes.
		if (remove != null)
			for (int k = 0; k < remove.size(); k++) {

				if (pathC.contains((Join) remove.elementAt(k)) != -1) {
					continue;
				} else
					return false;
			}

		return true;

	}

	public static void main(String[] args) {

		PathFinder pf = new PathFinder();

		Vector v = new Vector();
	}


	Hashtable buildJoinIndex(Vector joins, Vector tables) {

		String[] t = new String[tables.size()];
		tables.copyInto(t);
		return buildJoinIndex(joins, t);

	}
	/**
	 * Each join is listed under both ends; an end outside tables gets no entry, and a join from a
	 * table to itself is listed twice.
	 */
	Hashtable buildJoinIndex(Vector joins, String[] tables) {

		// Build index from tables to the joins touching them

		// Init new
		Hashtable tblIndex = new Hashtable(tables.length);
		int k = tables.length;
		while (--k >= 0) {

			// Every table starts with an empty vector of joins
			tblIndex.put(tables[k], new Vector());

		}

		Vector oj;
		Join j;

		// Loop through known vector
		// Get the joins and related tables from it
		k = joins.size();
		while (--k >= 0) {

			j = (Join) joins.elementAt(k);

			oj = (Vector) tblIndex.get(j.fromTable);
			if (oj != null)
				oj.addElement(j);

			oj = (Vector) tblIndex.get(j.toTable);
			if (oj != null)
				oj.addElement(j);

		}

		return tblIndex;
	}
	/**
	 * Recursion depth grows with the longest join chain. Removing a table's entry expands its
	 * joins once; an end with no entry still enters comp, so a group can name a table outside the
	 * list.
	 */
	void collectConnected(Vector comp, Vector jns, Hashtable jnTableTbl,
	
	Hashtable intoComp) {

		// Collect all tables reachable through the joins into comp
		// Hashtable may still hold left over joins (and islands)
		Join n;
		Vector connected;
		int kk = jns.size();

		while (--kk >= 0) {

			n = (Join) jns.elementAt(kk);

			// Make sure it is not a duplicate (could be a loop) 
			if (!comp.contains(n.fromTable)) {

				// Collect the table
				intoComp.remove(n.fromTable);
				comp.addElement(n.fromTable);
				connected = (Vector) jnTableTbl.remove(n.fromTable);
				if (connected != null) {

					// Colect join and drill deeper
					collectConnected(comp, connected, jnTableTbl, intoComp);
				}

			}

			if (!comp.contains(n.toTable)) {

				intoComp.remove(n.toTable);
				comp.addElement(n.toTable);
				connected = (Vector) jnTableTbl.remove(n.toTable);
				if (connected != null) {

					collectConnected(comp, connected, jnTableTbl, intoComp);

				}

			}
		}

	}

	/**
	 * Checks whether both tables of the join lie in the same component
	 */
	boolean sameComponent(Vector orginalJoins, Vector originalTables, Join n) {

		Hashtable jnTbl = buildJoinIndex(orginalJoins, originalTables);

		Vector comps = getComponents(jnTbl, originalTables);

		int cl = comps.size();
		Vector comp;
		boolean connected = false;

		// Loop through all component

		while (--cl >= 0) {

			comp = (Vector) comps.elementAt(cl);
			// False when either table is not yet in the path.
			if (comp.contains(n.fromTable) && comp.contains(n.toTable)) {

				connected = true;
				break;
			}
		}

		return connected;
	}

}
