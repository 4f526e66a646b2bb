/*
 * Keeps one JetUPrejoins container per database of a universe, holding table layouts, prejoins and
 * paths. The constructor loads each container from a .pre or .pre.xml file beside the catalog, or
 * lays one out afresh with init, and saveToFile writes it back. Most public methods look the
 * container up by database name and do nothing or return null when it is absent. The rest convert
 * JetUPrejoin and JetUPath to and from the prejoin package's Join and Path. They build an
 * undirected table graph from joins, split it into connected components and walk it depth-first,
 * to detect loops (getLoops) or to pick the joins that link unmapped tables (filterUPath). finish
 * pushes edited bounds and field mappings back and sets the universe's modified flag.
 */
package jet.universe;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;

import prejoin.Join;
import prejoin.JoinsSet;
import prejoin.Loop;
import prejoin.Path;
import prejoin.PathFinder;

import toolkit.db.PsqlJoin;

/**
 * This class provides access to prejoins, paths etc. of the databases of a universe. 
 * This is a one-access-per-universe class, which works for all databases defined for 
 * this universe.
 */
public class UniverseEditor {
    /**
     * Owning universe; it supplies the catalog file name, the database names and connections, and
     * receives the modified flag from finish.
     */
    JetUUniverse universe;
    
    // Hashtable of JetUPrejoins -- [database name (for universe)] -> [JetUPrejoins]
    Hashtable prejoinsByDatabase = new Hashtable();
    
    /**
     * Add informations about prejoin to universe editor.
     */
    public void addPrejoin(JetUPrejoin prejoin, String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            prejoins.add(prejoin);
        }
    }

    /**
     * Find informations about prejoins for universe.
     */
    public Vector getPrejoins(String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            return prejoins.getPrejoins();
        }
        return null;
    }
    
    /**
     * Returns the prejoin children of the prejoins of a database.
     */
    public Vector getUPrejoins(String databaseName) {
        // Only JetUPrejoin children are returned; table infos and paths stored in the same
        // container are skipped.
        JetUResourceContainer prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            Vector children = prejoins.getChildren();
            Vector result = new Vector();
            for (int index = 0; index < children.size(); index++) {
                Object child = children.elementAt(index);
                if (child instanceof JetUPrejoin) {
                    result.addElement(child);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the bounds stored for the prejoins of a database, or default bounds.
     */
    public Rectangle getPrejoinsBounds(String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        // Unknown databases get the same default bounds that init uses, 100,100 640x480, but the
        // temporary container is not stored.
        if (prejoins == null) {
            prejoins = new JetUPrejoins();
            prejoins.x.set(100);
            prejoins.y.set(100);
            prejoins.width.set(640);
            prejoins.height.set(480);
        }
        return new Rectangle(prejoins.x.get(), prejoins.y.get(), 
            prejoins.width.get(), prejoins.height.get());
    }

    public Vector getPaths(String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            return prejoins.getPaths();
        }
        return null;
    }

    /**
     * Returns the paths of a database whose tables contain all given tables.
     */
    public Vector getPaths(Vector tables, String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            Vector paths = prejoins.getPaths();
            Vector result = new Vector();
            // An empty path list gives an empty Vector, while an unknown database gives null.
            if (paths.size() > 0) {
                for (int index = 0; index < paths.size(); index++) {
                    Vector children = ((JetUPath)paths.elementAt(index)).getChildren();
                    // Distinct table names of this path, gathered from both ends of each prejoin
                    // child in first-seen order.
                    Vector pathTables = new Vector();
                    for (int i = 0; i < children.size(); i++) {
                        if (children.elementAt(i) instanceof JetUPrejoin) {
                            JetUPrejoin pre = (JetUPrejoin)children.elementAt(i);
                            String from = pre.tableFrom.get();
                            String to = pre.tableTo.get();
                            if (!pathTables.contains(from)) {
                                pathTables.addElement(from);
                            }
                            if (!pathTables.contains(to)) {
                                pathTables.addElement(to);
                            }
                        }
                    }
                    boolean containsAll = true;
                    // A path with no prejoin children keeps containsAll true and is returned
                    // whatever tables were asked for. An empty tables Vector likewise matches
                    // every path.
                    if (pathTables.size() > 0) {
                        for (int i = 0; i < tables.size(); i++) {
                            if (!pathTables.contains(tables.elementAt(i))) {
                                containsAll = false;
                                break;
                            }
                        }
                    }
                    if (containsAll) {
                        result.addElement(paths.elementAt(index));
                    }
                }
                return result;
            }
            return result;
        }
        return null;
    }

    public void setPaths(Vector paths, String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            prejoins.setPaths(paths);
        }
    }

    public void removeAllPaths(String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            Vector paths = prejoins.getPaths();
            if (paths != null) {
                for (int index = 0; index < paths.size(); index++) {
                    prejoins.remove(((JetUPath)paths.elementAt(index)));
                }
            }
        }
    }

    public  void updateTableNames(String oldName, String newName, String databaseName) {
        // Renames the table in table infos, in loose prejoins and in the prejoins inside every
        // path, so each place that names it stays consistent.
        Vector children = ((JetUPrejoins)prejoinsByDatabase.get(databaseName)).getChildren();
        for (int index = 0; index < children.size(); index++) {
            Object child = children.elementAt(index);
            if(child instanceof JetUTableInfo)
            {
                JetUTableInfo ti = (JetUTableInfo)child;
                if (ti.tableName.get().equals(oldName))ti.tableName.set (newName);
            }
            else if(child instanceof JetUPrejoin)
            {
                renameTable((JetUPrejoin)child, oldName, newName);
            }
            else if(child instanceof JetUPath)
            {
                Vector preVector = ((JetUPath)child).getChildren();
                for (int i = 0; i < preVector.size(); i++) 
                {
                    // Every child of a path is cast to JetUPrejoin, so a path is expected to hold
                    // only prejoins.
                    renameTable((JetUPrejoin)preVector.elementAt(i), oldName, newName);
                }
            }
        }
    }

    public void updateFieldNames(String table,String oldName, String newName, String databaseName)
    {
		JetUPrejoins prejoins =(JetUPrejoins)prejoinsByDatabase.get(databaseName);
		Vector children = prejoins.getChildren();
		prejoins.getTables();
		for (int index = 0; index < children.size(); index++) {
			Object child = children.elementAt(index);
			if(child instanceof JetUTableInfo)
			{
				JetUTableInfo ti = (JetUTableInfo)child;
				if (ti.tableName.get().equals(table))
				{
					Vector fi = ti.getChildren();
					// Only the first column with the old name is renamed, because the loop stops
					// at the first match.
					for (int i = 0; i < fi.size(); i++) 
					{
						JetUColumnInfo field = (JetUColumnInfo)fi.elementAt(i);
						if (field.columnName.get().equals(oldName))
						{
							field.columnName.set(newName);
							break;
						}
					}
				}
			}
			else if(child instanceof JetUPrejoin)
			{
				updateFieldName((JetUPrejoin)child, table, oldName, newName);
			}
			else if(child instanceof JetUPath)
			{
				Vector preVector = ((JetUPath)child).getChildren();
				for (int i = 0; i < preVector.size(); i++) 
				{
					updateFieldName ((JetUPrejoin)preVector.elementAt(i), table, oldName, newName);
				}
			}
		}
    }
    
    public void updateFieldName(JetUPrejoin pre, String table,String oldName, String newName)
    {
		// The from side is checked first. When both sides name the same table and column, only
		// columnFrom changes.
		if (pre.tableFrom.get().equals(table) && pre.columnFrom.get().equals(oldName))
		{
			pre.columnFrom.set(newName);
		}
		else if (pre.tableTo.get().equals(table) && pre.columnTo.get().equals(oldName))
		{
			pre.columnTo.set(newName);
		}
    }
    
    void renameTable(JetUPrejoin pre, String oldName, String newName)
    {
		// When both ends name the old table, as in a self-join, only tableFrom is renamed because
		// of the else.
		if (pre.tableFrom.get().equals(oldName))
		{
			pre.tableFrom.set(newName);
		}
		else if (pre.tableTo.get().equals(oldName))
		{
			pre.tableTo.set(newName);
		}
    }

    public void removePath(String databaseName, JetUPath path) {
        JetUResourceContainer prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            prejoins.remove(path);
        }
    }

    public void removePrejoin(JetUPrejoin prejoin, String databaseName) {
        JetUResourceContainer prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            prejoins.remove(prejoin);
        }
    }

    
    public void removeTableView(String tableName, String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            prejoins.removeTableView(tableName);
        }
    }
    
    public void addPath(String databaseName, JetUPath path) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            prejoins.add(path);
        }
    }
    
    public void addPath(String databaseName, JetUPath path, int index) {
        JetUResourceContainer prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            prejoins.add(path, index);
        }
    }
    
    public void addTableView(JetUTableView tableView, String databaseName) {
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        // A database with no container gets a fresh default layout through init before the view is
        // added. The lookup is then repeated, because init stores the container in the map rather
        // than returning it.
        if (prejoins == null) {
            init(databaseName);
        }
        prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        prejoins.addTableView(tableView);
    }

    /**
     * Stores the bounds and updates the prejoins of a database, marking the
     * universe as modified when anything changed.
     */
    public boolean finish(String databaseNme, Hashtable fieldInfos, 
        Vector unmappedFields, Rectangle rectangle, boolean modified) {
        // The entry is taken out of the map during the update and put back afterwards under the
        // same name. A database with no entry returns false and leaves the universe flag
        // untouched.
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.remove(databaseNme);
        if (prejoins != null) {
            // Bounds count as changed unless all four of x, y, width and height equal the
            // rectangle.
            boolean boundsChanged = !(prejoins.x.get() == rectangle.x &&
                                     prejoins.y.get() == rectangle.y &&
                                     prejoins.width.get() == rectangle.width &&
                                     prejoins.height.get() == rectangle.height);
            if (boundsChanged) {
                prejoins.x.set(rectangle.x);
                prejoins.y.set(rectangle.y);
                prejoins.width.set(rectangle.width);
                prejoins.height.set(rectangle.height);
            }
            boolean internalModified = prejoins.update(fieldInfos, unmappedFields);
            // The universe is marked modified if the bounds changed, the container reported
            // changes, or the caller passed modified. The return value reflects only the
            // container's own update.
            universe.setModified(boundsChanged || internalModified || modified); 
            prejoinsByDatabase.put(databaseNme, prejoins);
            return internalModified;
        }
        return false;
    }

    /**
     * Write prejoins of specified database to file.
     */
    public void saveToFile(String databaseName) throws WriteFailureException { 
        // The connection is cast to JetUJDBCConnection. Databases without a connection or without
        // table views are not written at all.
        JetUConnection connection = 
            (JetUJDBCConnection)universe.getDatabase(databaseName).getConnection();
        if (connection == null || connection.getTableViews().size() == 0) {
            return;
        }   
	
        String universeFileName = universe.getFullFileName();
        // For an XML catalog, the ".cat.xml" suffix is cut off and the database name appended when
        // it is non-empty; for "u.cat.xml" and database "db" the base name is "udb".
        if (universeFileName.endsWith(".cat.xml")) {
            universeFileName = universeFileName.
	        substring(0, universeFileName.length() -
                    ".cat.xml".length());
            if (databaseName != null && databaseName.length() > 0) {
                universeFileName = universeFileName + databaseName;
            }
	    
	    try {
		JetUPrejoins preJoins =(JetUPrejoins)prejoinsByDatabase.get(databaseName);
		    if (preJoins == null) {
		    return;
		}
		new ObjectToXML(preJoins, universeFileName);
	    } catch(IOException e) {
		// IO errors from the XML export are rethrown as WriteFailureException with the same
		// message.
		throw(new WriteFailureException(e.getMessage()));
	    }
            
        } else {
            // Binary catalogs write to the catalog name plus database name plus ".pre", under the
            // type name "JetUPrejoins".
            JetCWriter preWriter = new JetCWriter();
            String preName = JetUUniverse.getCatNameFromFileName(universe.getFullFileName()) +
                databaseName + ".pre";
            JetUPrejoins preJoins =(JetUPrejoins)prejoinsByDatabase.get(databaseName);
            if (preJoins != null) {
                preWriter.write(preJoins, preName, "JetUPrejoins");
            }
        }
    }

    /**
     * Turns PsqlJoin objects into prejoin.Join, keeping table and column names, operator,
     * outer-join type and the SQL-92 flag. A null input yields an empty Vector.
     */
    Vector toJoins(Vector vector)
    {
		Vector jVector = new Vector();
		for (int i = 0; vector != null && i < vector.size(); i++) 
		{
			PsqlJoin join = (PsqlJoin)vector.elementAt(i);
			jVector.add(new prejoin.Join(
				join.getTableFrom().getName(), 
				join.getColumnFrom().getName(),
				join.getOperator(),
				join.getTableTo().getName(),
				join.getColumnTo().getName(),
				join.getOuterJoin(),
				join.isSql92()));
		}
		return jVector;
    }
    
    public UniverseEditor(JetUUniverse universe) throws ReadFailureException {
        this.universe = universe;
        JetCReader pReader = new JetCReader();
            
        String fullFileName = universe.getFullFileName();
        // The catalog suffix decides both the prejoin file extension (".pre.xml" or ".pre") and
        // the reader used for it.
        boolean xmlCatFile = fullFileName.endsWith(".cat.xml");
        Vector databases = universe.getAllDatabaseNames();
        for (int index = 0; index < databases.size(); index++) {
            String databaseName = (String)databases.elementAt(index);
            String fileName = JetUUniverse.getCatNameFromFileName(fullFileName) +
                databaseName + (xmlCatFile ? ".pre.xml" : ".pre");
            // A database whose prejoin file is missing gets a generated grid layout instead of an
            // empty entry.
            if (new File(fileName).exists()) {
                JetUPrejoins jUPrejoins;
                if (!xmlCatFile) {
                    jUPrejoins =
                        (JetUPrejoins)pReader.read(fileName);
                } else {
                    try {
                        jUPrejoins = (JetUPrejoins)XMLToObject.toObject(fileName);
                    } catch (LoadXSDException e) {
                       // XSD load failures are rethrown as ReadFailureException, so callers handle
                       // a single read error type.
                       throw(new ReadFailureException(e.getMessage()));
                    }
                }
                prejoinsByDatabase.put(databaseName, jUPrejoins);
            } else {
                init(databaseName);
            }
        }
    }
    
    /**
     * Builds a default container for a database: one JetUTableInfo per table view of its
     * connection, each carrying one JetUColumnInfo per field, laid out on a grid. Without a
     * connection nothing is put into the map, so later lookups for that database still find
     * nothing.
     */
    void init(String databaseName) {
        JetUPrejoins prejoins = new JetUPrejoins();
        
        prejoins.x.set(100);
        prejoins.y.set(100);
        prejoins.width.set(640);
        prejoins.height.set(480);
        
        JetUConnection connection = 
            universe.getDatabase(databaseName).getConnection();
        
	if (connection != null) {
	    Vector tables = connection.getTableViews();
	    int size = tables.size();
    
	    // Grid settings: each table box is 100x100, boxes are 20 apart, and a row may not extend
	    // past x = 600.
	    int x = 10;
	    int y = 10;

	    int tableX = 100;
	    int tableY = 100;
	    int boundary = 20;
	    int maxX = 600;

	    int saveX = x;
	    int saveY = y;

	    for (int index = 0; index < size; index++) {
		JetUTableView table = (JetUTableView)tables.elementAt(index);

		JetUTableInfo info = new JetUTableInfo();
		info.tableName.set(table.tableName.get());

		Vector fields = table.getFields();
		for (int countField = 0; countField < fields.size(); countField++) {
		    JetUField mujField = (JetUField)fields.elementAt(countField);
		    JetUColumnInfo colInfo = new JetUColumnInfo();
		    colInfo.columnName.set(mujField.colName.get());
		    info.add(colInfo);
		}

		// wrap to a new row when the next table would pass the right edge
		if (x + tableX > maxX) {
		    x = saveX;
		    y += tableY + boundary;
		}
		info.x.set(x);
		info.y.set(y);
		info.width.set(tableX);
		info.height.set(tableY);
		x += tableX + boundary;

		prejoins.add(info);
	    }
	    prejoinsByDatabase.put(databaseName, prejoins);
	}
    }

    /**
     * Each element is a String array laid out as from table, from column, to table, to column,
     * operator, SQL-92 flag, outer-join type. Index 6 must parse as an int, and index 5 counts as
     * true only for "true" in any case.
     */
    Vector toJoinsFromStrings(Vector vector)
    {
		Vector jVector = new Vector();
		if (vector != null)
		{
			for (int i = 0; i < vector.size(); i++) 
			{
				String[] join = (String[])vector.elementAt(i);
				jVector.add(new prejoin.Join(
					join[0], 
					join[1],
					join[4],
					join[2],
					join[3],
					Integer.parseInt(join[6]),
					join[5].equalsIgnoreCase("true")));
			}
			return jVector;
		}
		return jVector;
    }
    
    /**
     * Recursive flood fill. It pops a table, moves its neighbour set from graph into component,
     * and pushes each neighbour still in graph and not already on the stack. A table that was
     * removed earlier yields null and is skipped. Recursion ends when the stack is empty.
     */
    private void collectComponent(
        Hashtable graph, 
        Stack stack,
        Hashtable component)
    {
		String act = (String)stack.pop();
		HashSet item = (HashSet)graph.remove(act);
		if (item != null)
		{
			component.put(act, item);
	
			for (Iterator i = item.iterator(); i.hasNext(); )
			{
				String newToAdd = (String)i.next();
				if (graph.containsKey(newToAdd) && stack.search(newToAdd) == -1)
				{
					stack.push(newToAdd);
				}
			}
		}
		if (!stack.empty())
		{
			collectComponent(graph, stack, component);
		}
    }
    
    /**
     * Splits the graph into its connected components; the graph is emptied.
     * Unless wholeSet is set, only components with more than two tables are kept.
     */
    private Vector splitComponents(
        Hashtable graph,
        boolean wholeSet)
    {
		// Each pass takes an arbitrary remaining table as a seed and collects its whole component.
		// The graph shrinks every pass, so the loop ends once every table has been moved out.
		Vector components = new Vector();
		while (graph.size() > 0)
		{
			Enumeration keys = graph.keys();
			String firstKey = null;
			if (keys.hasMoreElements())
			{
				firstKey = (String)keys.nextElement();
			}
			if (firstKey != null)
			{
				Stack stack = new Stack();
				Hashtable component = new Hashtable();
				// The seed is removed before its neighbours are pushed, so collectComponent never
				// visits it twice.
				HashSet hs = (HashSet)graph.remove(firstKey);
				component.put(firstKey, hs);
				for (Iterator i = hs.iterator(); i.hasNext(); )
				{
					stack.push(i.next());
				}
				collectComponent(graph, stack, component);
				if (wholeSet)
				{
					components.addElement(component);
				}
				else if (component.size() > 2)
				{
					components.addElement(component);
				}
			}
		}
		return components;
    }

    /**
     * Builds an undirected adjacency map, table to set of neighbouring tables, by adding each join
     * in both directions. It also groups joins into JoinsSet entries per table pair in joinSets.
     * The caller owns joinSets and later uses it to turn table pairs back into joins.
     */
    private Hashtable buildJoinGraph(
        Vector joins, 
        Vector joinSets)
    {
		Hashtable graph = new Hashtable();
		JoinsSet actSet = null;
		for (int i = 0; i < joins.size(); i++) 
		{
			prejoin.Join join = (prejoin.Join)joins.elementAt(i);
			String from = join.getFromTable();
			String to = join.getToTable();
			HashSet fromSet = (HashSet)graph.get(from);
			if (fromSet == null)
			{
				fromSet = new HashSet();
				graph.put(from, fromSet);
			}
			fromSet.add(to);
			HashSet toSet = (HashSet)graph.get(to);
			if (toSet == null)
			{
				toSet = new HashSet();
				graph.put(to, toSet);
			}
			toSet.add(from);
			boolean setFound = true;
			for (int j = 0; j < joinSets.size(); j++)
			{
				actSet = (JoinsSet)joinSets.elementAt(j);
				// On a match the loop breaks, so actSet still points at the matching set;
				// otherwise a new set for this pair is created and appended.
				if (actSet.equals(from, to))
				{
					setFound = false;
					break;
				}
			}
			if (setFound)
			{
				actSet = new JoinsSet(from, to);
				joinSets.addElement(actSet);
			}
			actSet.add(join);
		}
		return graph;
    }

    /**
     * Collects the chain of tables leading from the stack to the searched table.
     */
    private void collectPaths(
        String searched,
        Stack inStack,
        Hashtable graph,
        Vector collectedJoins) {
            
        // Depth-first search from the stack top, skipping tables already on the stack. The result
        // is a list of table names, not joins. For a graph A-B, B-C, a stack of [A] and searched =
        // C, it pushes B, sees C next to B and records [A, B, C]. The size check on collectedJoins
        // stops all further branches after the first hit.
        String top = (String)inStack.peek();
        HashSet hs = (HashSet)graph.get(top);
        for (Iterator iter = hs.iterator(); iter.hasNext() && collectedJoins.size() == 0; ) {
            String here = (String)iter.next();
            if (here.equals(searched)) {
                for (int i = 0; i < inStack.size(); i++) {
                    collectedJoins.addElement(inStack.elementAt(i));
                }
                collectedJoins.add(searched);
                break;
            } else {
                int fnd = inStack.indexOf(here);
                if (fnd == -1) {
                    inStack.push(here);
					collectPaths(searched, inStack, graph, collectedJoins);
                    // Popping after each recursive call restores the stack, so sibling branches
                    // start from the same prefix.
                    inStack.pop();
                }
            }
        }
    }

    /**
     * Reduces a path to the joins needed to link the unmapped tables. Returns null when no two
     * unmapped tables share a connected component, or when no chain between them is found.
     */
    public JetUPath filterUPath(JetUPath oldpath, Vector unmapped)
    {
		JetUPath filtered = null;
		Path path = toPath(oldpath);
		Vector pathJoins = path.getAllJoins();
			
		Vector joinSets = new Vector();
		Hashtable pGraph = buildJoinGraph(pathJoins, joinSets);
		// The graph is cloned because splitComponents empties what it receives. wholeSet is true
		// here, so two-table components are kept.
		Vector disconGraphs = splitComponents((Hashtable)pGraph.clone(), true);
	
		// unmapped tables grouped by the component they belong to
		Hashtable newUnmapped = new Hashtable();
		
		for (int i = 0; i < unmapped.size(); i++) 
		{
			// Unmapped tables that appear in no component of the path are ignored.
			String eged = (String)unmapped.elementAt(i);
			boolean igen = false;
			Hashtable belongsTo = null;
			for (int j = 0; j < disconGraphs.size(); j++) 
			{
				belongsTo = (Hashtable)disconGraphs.elementAt(j);
				if (belongsTo.containsKey(eged))
				{
					igen = true;
					break;
				}
			}
			if (igen)
			{
				Vector unm = (Vector)newUnmapped.get(belongsTo);
				if (unm == null)
				{
					unm = new Vector();
					newUnmapped.put(belongsTo, unm);
				}
				unm.addElement(eged);
			}
		}
	
		Vector collectedJoins = new Vector();
	
		for (Enumeration e = newUnmapped.keys(); e.hasMoreElements(); ) 
		{
			Hashtable act = (Hashtable)e.nextElement();
			Vector unm = (Vector)newUnmapped.get(act);
			// A component needs at least two unmapped tables to contribute. The first becomes the
			// start table, and a chain is searched from it to each of the others.
			if (unm.size() > 1)
			{
				String firstField = (String)unm.remove(0);
				for (int i = 0; i < unm.size(); i++) 
				{
					Stack stack = new Stack();
					stack.push(firstField);
					String field = (String)unm.elementAt(i);
					Vector inJoins = new Vector();
					collectPaths(field, stack, act, inJoins);
					if (inJoins.size() > 0)
					{
						collectedJoins.addElement(inJoins);
					}
					
				}
			}
		}
	
		Path newPath = new Path();
		if (collectedJoins.size() > 0)
		{
			Vector resultJoins = new Vector();
			for (int i = 0; i < collectedJoins.size(); i++) 
			{
				Vector coll = (Vector)collectedJoins.elementAt(i);
				// Each chain of n tables gives n - 1 consecutive pairs. For every pair, all joins
				// of its JoinsSet are added once. For a chain [A, B, C], every join between A and
				// B and every join between B and C goes into the new path.
				int collSize = coll.size() - 1;
				for (int j = 0; j < collSize; j++) 
				{
					String from = (String)coll.elementAt(j);
					String to = (String)coll.elementAt(j + 1);
					for (int k = 0; k < joinSets.size(); k++) 
					{
						JoinsSet set = (JoinsSet)joinSets.elementAt(k);
						if (set.equals(from, to))
						{
							Vector setJoins = set.getJoins();
							for (int l = 0; l < setJoins.size(); l++) 
							{
								Join join = (Join)setJoins.elementAt(l);
								if (!resultJoins.contains(join))
								{
									resultJoins.addElement(join);
								}
							}
						}
					}
				}
			}
		
			newPath.setJoins(resultJoins);
			filtered = toJetUPath(newPath);
		}
		
		return filtered;
    }

    public JetUPath[] getPaths(Vector prejoins, String[] unMapped) {
	prejoin.PathFinder pathFinder = new prejoin.PathFinder();
	// Joins come in the String-array form read by toJoinsFromStrings. A result of one empty path
	// is turned into an empty array by toJetUPaths.
	prejoin.Path[] paths = pathFinder.getPaths(toJoinsFromStrings(prejoins), unMapped);

	return toJetUPaths(paths);
    }
	
    /**
     * Returns true as soon as any component holding more than two tables contains a loop. The
     * depth-first search starts from an arbitrary table of each component.
     */
    public boolean getLoops(Vector prejoins)
    {
		boolean isLoops = false;
		boolean splitAll = false;
		Vector joins = toJoinsFromStrings(prejoins);
		Vector joinSets = new Vector();
		
		Hashtable graph = buildJoinGraph(joins, joinSets);
		// splitAll is false, so one- and two-table components are never searched for loops.
		Vector components = splitComponents((Hashtable)graph.clone(), splitAll);
		Vector loops = new Vector();
		for (int i = 0; i < components.size(); i++) 
		{
			Hashtable hsht = (Hashtable)components.elementAt(i);
			Vector tables = new Vector();
			for (Enumeration e = hsht.keys(); e.hasMoreElements(); )
			{
				tables.addElement(e.nextElement());
			}
			Stack stack = new Stack();
			stack.push(tables.elementAt(0));
			collectLoops(hsht, loops, stack, joinSets);
			if (loops.size() > 0)
			{
				isLoops = true;
				break;
			}
		}
    
		return isLoops;
    }

    /**
     * A null path gives an empty, unnamed Path. Otherwise each prejoin becomes a Join, and the
     * tables are listed once each in first-seen order.
     */
    Path toPath(JetUPath path)
    {
		Path pathObj = new Path();
		if (path != null)
		{
			pathObj.setName(path.pathName.get());
			Vector prejoins = path.getChildren();
			Vector joins = new Vector();
			Vector tables = new Vector();
			if (prejoins != null)
			{
				for (int i = 0; i < prejoins.size(); i++) 
				{
					JetUPrejoin pre = (JetUPrejoin)prejoins.elementAt(i);
					joins.addElement(new prejoin.Join(
										pre.tableFrom.get(), 
										pre.columnFrom.get(),
										pre.operator.get(),
										pre.tableTo.get(),
										pre.columnTo.get(),
										pre.outerJoin.get(),
										pre.isSQL92.get()
										));
					if (!tables.contains(pre.tableFrom.get())) 
					{
						tables.addElement(pre.tableFrom.get());
					}
					if (!tables.contains(pre.tableTo.get()))
					{
						tables.addElement(pre.tableTo.get());
					}

				}
				pathObj.setJoins(joins);
				pathObj.setTables(tables);
			}
		}
		return pathObj;
    }

    /**
     * Reverse of toPath. Only the joins are copied back, so the path name is not carried over.
     */
    JetUPath toJetUPath(Path path)
    {
		JetUPath pathObj = new JetUPath();
		if (path != null)
		{
			Join[] joins = path.getJoins();
			for (int i = 0; i < joins.length; i++) 
			{
				JetUPrejoin pre = new JetUPrejoin();
				pre.tableFrom.set(joins[i].getFromTable());
				pre.tableTo.set(joins[i].getToTable());
				pre.columnFrom.set(joins[i].getFromColumn());
				pre.columnTo.set(joins[i].getToColumn());
				pre.operator.set(joins[i].getOperator());
				pre.outerJoin.set(joins[i].getOuterJoinType());
				pre.isSQL92.set(joins[i].isSQL92());
				pathObj.add(pre);
			}
		}
		return pathObj;
    }

    JetUPath[] toJetUPaths(Path[] paths)
    {
		JetUPath[] pathObjs = new JetUPath[paths.length];
		for (int i = 0; i < pathObjs.length; i++) 
		{
			pathObjs[i] = toJetUPath(paths[i]);
		}
		// A single path without prejoins is treated as no result and becomes an empty array.
		if (pathObjs.length == 1 && pathObjs[0].getChildren().size() == 0)
		{
			pathObjs = new JetUPath[0];
		}
		return pathObjs;
    }

    /**
     * Returns the first path of the database whose name equals pathName, or null when there is
     * none or the database is unknown.
     */
    public JetUPath getPath(String databaseName, String pathName) {
        Vector paths = getPaths(databaseName);
        if (paths != null) {
            for (int index = 0; index < paths.size(); index++) {
                JetUPath path = (JetUPath)paths.elementAt(index);                
                if (path.pathName.get().equals(pathName)) {
                    return path;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * joins holds PsqlJoin objects. The table names are copied into an array and passed with the
     * converted base path and joins to PathFinder.
     */
    public JetUPath getPath(Vector joins, Vector tables, JetUPath path) {
        Vector joinVector = toJoins(joins);
        String[] tableNames = new String[tables.size()];
        PathFinder pathFinder = new PathFinder();
        Path basePath = toPath(path);
        tables.copyInto(tableNames);
        return toJetUPath(pathFinder.getPaths(basePath, tableNames, joinVector));
    }
	
    /**
     * Depth-first search from the stack top, recording each new loop found.
     */
    private void collectLoops(
	Hashtable graph, 
	Vector loops,
	Stack stack,
	Vector joinSets)
    {
		// Depth-first loop search from the stack top. A neighbour not on the stack is followed
		// only if it has more than one neighbour, since a table with a single neighbour cannot
		// close a loop. Each call pops its own table before returning.
		String act = (String)stack.peek();
		HashSet item = (HashSet)graph.get(act);
		if (!stack.isEmpty())
		{
			for (Iterator i = item.iterator(); i.hasNext(); )
			{
				String newToAdd = (String)i.next();
				int found = stack.indexOf(newToAdd);
				if (found == -1)
				{
					HashSet findSets = (HashSet)graph.get(newToAdd);
					if (findSets.size() > 1)
					{
						stack.push(newToAdd);
						collectLoops(graph, loops, stack, joinSets);
					}
				}
				else if (found != stack.size() - 2)
				{
					Vector actLoop = new Vector();
					int start = found;
					int end = stack.size();
					for (int j = start; j < end; j++) 
					{
						actLoop.addElement(stack.elementAt(j));
					}
					Vector actJoinSets = new Vector();
					String from, to;
					int tableCount = actLoop.size();
					// Consecutive tables of the loop, including last back to first, are matched to
					// their JoinsSet to record which joins form the loop.
					for (int j = 0; j < tableCount; j++) 
					{
						from = (String)actLoop.elementAt(j);
						if (j < tableCount - 1)
						{
							to = (String)actLoop.elementAt(j + 1);
						}
						else
						{
							to = (String)actLoop.elementAt(0);
						}
						for (int k = 0; k < joinSets.size(); k++) 
						{
							JoinsSet js = (JoinsSet)joinSets.elementAt(k);
							if (js.equals(from, to))
							{
								actJoinSets.addElement(js);
								break;
							}
						}
					}
					Loop loop = new Loop(actLoop, actJoinSets);
					boolean found2 = false;
					// A Loop already in the list by equals is not added again, so one loop reached
					// from several starting points is kept once.
					for (int j = 0; j < loops.size(); j++) 
					{
						Loop loop2 = (Loop)loops.elementAt(j);
						if (loop2.equals(loop))
						{
							found2 = true;
							break;
						}
					}
					if (!found2)
					{
						loops.addElement(loop);
					}
				}
					
			}
			stack.pop();
		}
    }
    
    public JetUUniverse getUniverse()
    {
    	return universe;
    }

    /**
     * Get all tables for database name.
     */
    public Hashtable getTables(String databaseName) {
        // Returns the container's table map, or null for a database with no container.
        JetUPrejoins prejoins = (JetUPrejoins)prejoinsByDatabase.get(databaseName);
        if (prejoins != null) {
            return prejoins.getTables();
        }
        return null;
    }
}
