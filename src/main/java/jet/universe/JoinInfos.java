package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.api.JoinInfo;

import toolkit.db.PsqlJoin;

/**
 * Description:
 * Utility for finding the prejoins that link a set of tables.
 */
public class JoinInfos
{
	JetUPrejoins jetPrejoins;
	Vector joinInfos = new Vector();
	Vector foundPaths = new Vector();
	/**
	 * Count of joins that indexOf, getJoinInfo and initTables read; insert, set and remove keep it
	 * in step with joinInfos.
	 */
	int length;
	String[] tables;
	Stack selected = new Stack();
	Stack path = new Stack();
	Stack groupJoins = new Stack();
	Stack groupTables = new Stack();
	Hashtable fromJoins = new Hashtable();
	Hashtable toJoins = new Hashtable();

void loadPrejoins()
{
	Vector prejoins = jetPrejoins.getPrejoins();
	
	if ( prejoins != null )
	{
		for ( int i = 0; i < prejoins.size(); i++ )
		{
			String[] prejoin = ( String[]) prejoins.elementAt(i);
			// Each prejoin array is laid out as table from, column from, table to, column to,
			// operator, SQL-92 flag and outer join type, so the operator is read from index 4. It
			// needs at least seven entries, and index 6 must be numeric or parseInt throws.
			joinInfos.addElement(new JoinInfo(prejoin[0], prejoin[1], prejoin[4], prejoin[2], prejoin[3], prejoin[5].equalsIgnoreCase("true"), Integer.parseInt(prejoin[6])));
		}
	}
}
void loadPrejoins(Vector joins)
	{
	joinInfos = new Vector();
	if ( joins != null )
	{
		for ( int i = 0; i < joins.size(); i++ )
		{
			String[] aJoin = ( String[]) joins.elementAt(i);
			joinInfos.addElement(new JoinInfo(aJoin[0], aJoin[1], aJoin[4], aJoin[2], aJoin[3], aJoin[5].equalsIgnoreCase("true"), Integer.parseInt(aJoin[6])));
		}
	}
	
	}
/**
 * Inserts the join at index, or appends it if the index is out of range.
 */
public void insertJoinInfo(JoinInfo joinInfo,int index)
{
	try
	{
		// Both a negative index and one past the end throw here, so either one appends the join.
		joinInfos.insertElementAt(joinInfo, index);
	} catch ( ArrayIndexOutOfBoundsException e )
	{
		joinInfos.addElement(joinInfo);
	}
	length++;
}
/*
*Allows to know which are the PRejoins that can be used for a specific list of tables,the list of fatTables that
*have to be used and the path where this joins are used.
*/
public JetUPrejoin[][] getPreJoins(Vector aTables, Vector fatTables, JetUPath path)
	{
	// Steps run in this order: convert the query joins, add the path's prejoins, build the lookup
	// tables, then search.
	Vector aTablesDefined = getJoinInfos(aTables);
	addPrejoins(path.getChildren());
	init(aTablesDefined);
	Vector paths = getPaths(fatTables, aTablesDefined);
	return toPreJoinGroups(paths);
	}
/*
*Remove and return all joins in which the table named tableName takes part
*/
private Vector removeJoinsWith(Vector joins, String tableName)
{
	Vector removed = new Vector();
	int size = joins.size();
	// Walks backwards so removing an element does not shift the ones still to visit; the removed
	// joins come back in reverse order.
	while ( --size >= 0 )
	{
		JoinInfo joinInfo = ( JoinInfo ) joins.elementAt(size);
	
		if ( joinInfo.getTableFrom().equalsIgnoreCase(tableName) || joinInfo.getTableTo().equalsIgnoreCase(tableName) )
		{
			removed.addElement(joinInfo);
			joins.removeElement(joinInfo);
		}
	}
	return removed;
}
/*
*Get all joins that tableName participate and is not in path.
*/
private Vector getJoinsFor(String tableName)
{
	Vector aux1 = ( Vector ) fromJoins.get(tableName);
	Vector aux;
	
	if ( aux1 == null )
	{
		aux = new Vector();
	} else
	{
		// Works on a copy so the vectors stored in fromJoins keep every join for later searches.
		aux = ( Vector ) aux1.clone();
	}
	int length = aux.size();
	
	while ( --length >= 0 )
	{
		JoinInfo anInfo = ( JoinInfo ) aux.elementAt(length);
		String tableName2 = anInfo.getTableTo();
	
		// Keeps only joins that lead to a table not yet on the current branch, so the search never
		// loops back.
		if ( selected.search(tableName2) != -1 )
		{
			aux.removeElement(anInfo);
		}
	}
	aux1 = ( Vector ) toJoins.get(tableName);
	length = 0;
	while ( aux1 != null && length < aux1.size() )
	{
		JoinInfo anInfo1 = ( JoinInfo ) aux1.elementAt(length);
		String aux2 = anInfo1.getTableFrom();
	
		if ( selected.search(aux2) == -1 )
		{
			aux.addElement(anInfo1);
		}
		length++;
	}
	return aux;
}
/*
*Translate a vector of JoinInfo in JetUPreJoin
*/
JetUPrejoin[][] toPreJoinGroups(Vector prejoins)
	{
	JetUPrejoin[][] jetPrejoins;
	
	if ( prejoins != null )
	{
		jetPrejoins = new JetUPrejoin[prejoins.size()][];
		for ( int i = 0; i < prejoins.size(); i++ )
		{
			jetPrejoins[i] = toPreJoins(( Vector ) prejoins.elementAt(i));
		}
	} else
	{
		// A null list gives an empty array rather than null.
		jetPrejoins = new JetUPrejoin[0][0];
	}
	return jetPrejoins;
	}
/*
*True if the joins in jetU exist in path.
*/
boolean pathCovers(Vector joins)
{
	boolean result = true;
	
	// A null or empty list counts as covered.
	for ( int i = 0; joins != null && i < joins.size(); i++ )
	{
		JoinInfo anInfo = ( JoinInfo ) joins.elementAt(i);
		
		if ( path.search(anInfo) == -1 )
		{
			result = false;
			break;
		}
	}
	return result;
}
public int indexOf(JoinInfo joinInfo)
	{
	for ( int i = 0; i < length; i++ )
	{
		if((( JoinInfo ) joinInfos.elementAt(i)).equals(joinInfo))return i;
	}	
	return -1;
	}
//***********************************private methods
private void buildGroups()
{
groupJoins.clear();
groupTables.clear();
Hashtable aux=(Hashtable)fromJoins.clone();
Enumeration e=aux.keys();
Vector noSelected=(Vector)joinInfos.clone();

	while(noSelected.size()>0)
	{
	Vector aux2=new Vector();
	Vector auxTab=new Vector();
	String firstTable=(String)e.nextElement();
		
	auxTab.addElement(firstTable);
	// Collects one connected group; the tables it reaches are dropped from aux, and every group
	// join is removed from noSelected, which ends the loop.
	collectGroup(aux, noSelected, aux2, auxTab, firstTable);
	groupJoins.push(aux2);
	groupTables.push(auxTab);			
	}
}
private void collectGroup(Hashtable htGroup, Vector joins, Vector vGroup, Vector stTables, String fromTable)
	{
	Vector aux2 = removeJoinsWith(joins, fromTable);
	
	for ( int i = 0; aux2 != null && i < aux2.size(); i++ )
	{
		JoinInfo joinInfo = ( JoinInfo ) aux2.elementAt(i);
		String toTable = joinInfo.getTableTo();
	
		// The other end of the join is used whichever side fromTable is on.
		if ( toTable.equalsIgnoreCase(fromTable) )
		{
			toTable = joinInfo.getTableFrom();
		}
		htGroup.remove(toTable);
		stTables.addElement(toTable);
		vGroup.addElement(joinInfo);
		// The join was already removed from joins before this call, so each join is followed only
		// once even when the tables form a cycle.
		collectGroup(htGroup, joins, vGroup, stTables, toTable);
	}
	}
/*
*Find all paths that link tableName whith each table in order to calculate shortest paths
*/
void getPath(String tableName, Vector aTables, Vector aTablesDefined)
	{
	// Every exit pops selected once, so selected always holds exactly the tables on the current
	// branch.
	selected.push(tableName);
	
	if ( finish(aTables) )
	{
		if ( pathCovers(aTablesDefined) )
		{
			// Paths are compared as sets of joins, so the same joins reached in another order are
			// stored once.
			if ( !search(foundPaths, path) )
			{
				foundPaths.addElement(path.clone());
			}
		}
		// Removes the join the caller pushed before recursing here, if there is one.
		if ( !path.empty() )
		{
			path.pop();
		}
		selected.pop();
		return;
	}
	
	extendPath(tableName, aTables, aTablesDefined);
	Vector joinsFor = getJoinsFor(tableName);
	for ( int i = 0; i < joinsFor.size(); i++ )
	{
		JoinInfo joinInfo = ( JoinInfo ) joinsFor.elementAt(i);
		path.push(joinInfo);
	
		String aux;
		if ( tableName.equals(joinInfo.getTableFrom()) )
		{
			aux = joinInfo.getTableTo();
		} else
		{
			aux = joinInfo.getTableFrom();
		}
		getPath(aux, aTables, aTablesDefined);
	}
	// The starting table was reached without a join, so there is nothing to pop.
	if ( !path.empty() )
	{
		path.pop();
	}
	selected.pop();
	}
void addPrejoins(Vector prejoins)
	{
	if ( prejoins != null )
	{
		for ( int i = 0; i < prejoins.size(); i++ )
		{
			JetUPrejoin jetUPrejoin = ( JetUPrejoin ) prejoins.elementAt(i);
			addJoinInfo(new JoinInfo(jetUPrejoin.tableFrom.get(), jetUPrejoin.columnFrom.get(), jetUPrejoin.operator.get(), jetUPrejoin.tableTo.get(), jetUPrejoin.columnTo.get(), jetUPrejoin.isSQL92.get(), jetUPrejoin.outerJoin.get()));
		}
	}
	}
public void addJoinInfo( JoinInfo joinInfo )
{
	insertJoinInfo(joinInfo,length);	
}
/*
*Create auxiliary spaces to work with joins
*/
private void initTables(Vector aTablesDefined)
{
	fromJoins.clear();
	toJoins.clear();
	for ( int j = 0; j < tables.length; j++ )
	{
		String aTable = tables[j];
		Vector auxFrom = ( Vector ) fromJoins.get(aTable);
		Vector auxTo = ( Vector ) toJoins.get(aTable);
		
		// Bounded by length, so aTablesDefined must hold at least length joins.
		for ( int i = 0; i < length; i++ )
		{
			JoinInfo anInfo = ( JoinInfo ) aTablesDefined.elementAt(i);
		
			// Table names match ignoring case, but the map keys keep the exact spelling taken from
			// tables.
			if ( anInfo.getTableFrom().equalsIgnoreCase(aTable) )
			{
				if ( auxFrom == null )
				{
					auxFrom = new Vector();
				}
				auxFrom.addElement(anInfo);
			}
			if ( anInfo.getTableTo().equalsIgnoreCase(aTable) )
			{
				if ( auxTo == null )
				{
					auxTo = new Vector();
				}
				auxTo.addElement(anInfo);
			}
		}
		if ( auxFrom != null )
		{
			fromJoins.put(aTable, auxFrom);
		}
		if ( auxTo != null )
		{
			toJoins.put(aTable, auxTo);
		}
	}
}
/**
 * Returns the distinct table names used by the given joins.
 */
public String[] getTables(Vector joinInfos)
{
	JoinInfo joinInfo;
	Hashtable tables = new Hashtable();
	for ( int i = 0; i < joinInfos.size(); i++ )
	{
		joinInfo = ( JoinInfo ) joinInfos.elementAt(i);
	
		if ( joinInfo != null )
		{
			String name = joinInfo.getTableFrom();
			
			// Names are deduplicated with exact case; the result follows Hashtable order, not
			// input order.
			if ( tables.get(name) == null )
			{
				tables.put(name, name);
			}
			name = joinInfo.getTableTo();
			if ( tables.get(name) == null )
			{
				tables.put(name, name);
			}
		}
	}
	
	// Build and return the list
	String[] list = new String[tables.size()];
	Enumeration elements = tables.elements();
	for ( int i = 0; i < tables.size(); i++ )
	{
		list[i] = ( String ) elements.nextElement();
	}
	
	return list;
}
/*
*Get the subgroup of tables contain in the tables0 from a more bigger table
*/
private Vector tablesIn(Vector tables0,String[] fatTables)
	{
	Vector tables = new Vector();
	for ( int i = 0; i < fatTables.length; i++ )
	{
		String fatTable = fatTables[i];
	
		if ( tables0.contains(fatTable) )
		{
			tables.addElement(fatTable);
		}
	}
	return tables;
	}
Vector matchingJoins(Vector tables, Vector joins)
{
	Vector aux = new Vector();
	for ( int j = 0; joins != null && j < joins.size(); j++ )
	{
		JoinInfo joinInfo = ( JoinInfo ) joins.elementAt(j);
	
		if ( search(tables, joinInfo) != -1 )
		{
			aux.addElement(joinInfo);
		}
	}
	return aux;
}
/*
*True if path contain all tables in aTables
*/
boolean finish(Vector aTables)
{
	boolean result = true;
	
	for ( int i = 0; i < aTables.size(); i++ )
	{
		String aTable = ( String ) aTables.elementAt(i);
	
		if ( selected.search(aTable) == -1 )
		{
			result = false;
			break;
		}
	}
	return result;
}
public int getLength()
{
	return length;
}
public boolean remove(JoinInfo joinInfo)
{
	return remove(indexOf(joinInfo));
}
public boolean remove(int index)
{
	boolean result = true;

	try
	{
		// An index of -1 or one past the end throws here and gives false, with length unchanged.
		joinInfos.removeElementAt(index);
		length--;
	}
	catch ( ArrayIndexOutOfBoundsException e )
	{
		result = false;
	}
	return result;
}
public void removeAll()
{
	joinInfos.removeAllElements();
	length = 0;
}
/**
 * Index in knownJoins of a join with the same tables in the same direction, or -1.
 */
int search(Vector knownJoins, JoinInfo toSearch)
{
	int size = knownJoins.size();
	
	for ( int i = 0; i < size; i++ )
	{
		// Check if the join table is already in the path
		JoinInfo knownJoin = ( JoinInfo ) knownJoins.elementAt(i);
	
		// Matches only in the same direction, ignoring case.
		if ( knownJoin.getTableFrom().equalsIgnoreCase(toSearch.getTableFrom()) && knownJoin.getTableTo().equalsIgnoreCase(toSearch.getTableTo()) )
		{
			// The join must be in the path in the direction:
			// from -> to ( not in the direction to -> from )
			return i;
		}
	}
	return -1;
}
/*
* Get index in joinInfos where it's joinInfo written in the same direction or in the opposite direction
*/
int search(JoinInfo joinInfo)
	{
	int size = joinInfos.size();
	
	for ( int i = 0; i < size; i++ )
	{
		JoinInfo knownJoin = ( JoinInfo ) joinInfos.elementAt(i);
		
		// Matches in either direction, ignoring case, so A-B also finds B-A.
		if ( knownJoin.getTableFrom().equalsIgnoreCase(joinInfo.getTableFrom()) && knownJoin.getTableTo().equalsIgnoreCase(joinInfo.getTableTo()) || knownJoin.getTableTo().equalsIgnoreCase(joinInfo.getTableFrom()) && knownJoin.getTableFrom().equalsIgnoreCase(joinInfo.getTableTo()) )
		{
			return i;
		}
	}
	return -1;
	}
/*
* True if aVector is a Vector of Vector and contain aStack
*/
boolean search(Vector aVector, Stack aStack)
	{
	int size = aVector.size();
	boolean result = false;
	for ( int i = 0; i < size; i++ )
	{
		Vector vector = ( Vector ) aVector.elementAt(i);
		boolean equal = true;
	
		// Verifi if each group contain aStack
		if ( vector.size() == aStack.size() )
		{
			for ( int j = 0; j < vector.size(); j++ )
			{
				JoinInfo joinInfo = ( JoinInfo ) vector.elementAt(j);
		
				if ( search(aStack, joinInfo) == -1 )
				{
					equal = false;
					break;
				}
			}
		} else
		{
			equal = false;
		}
		if ( equal )
		{
			result = true;
			break;
		}
	}
	return result;
}
public JoinInfos(JetUPrejoins iDataBasePreJoins)
{
	super();
	joinInfos = new Vector();
	jetPrejoins = iDataBasePreJoins;
	loadPrejoins();
	length = joinInfos.size();
}
public JoinInfos(Vector prejoins)
{
	super();
	joinInfos = new Vector();
	loadPrejoins(prejoins);
	length = joinInfos.size();
}
public JoinInfo getJoinInfo(int index)
	{
	// Outside 0 to length-1 this gives null instead of throwing.
	if ( index >= 0 && index < length )
	{
		return ( JoinInfo ) joinInfos.elementAt(index);
	} else
	{
		return null;
	}
	}
public void setJoinInfo(JoinInfo oldJoinInfo, JoinInfo newJoinInfo)
{
	setJoinInfo(newJoinInfo,indexOf(oldJoinInfo));
}
/**
 * Replaces the join at index, or appends it if the index is out of range.
 */
public void setJoinInfo(JoinInfo jetUJoinInfo, int index)
{
	try
	{
		// indexOf returns -1 for an unknown old join; that throws here, and the new join is then
		// appended.
		joinInfos.setElementAt(jetUJoinInfo, index);
	} catch ( ArrayIndexOutOfBoundsException e )
	{
		joinInfos.addElement(jetUJoinInfo);
		length++;
	}
}
/*
*Allows to know which are the PRejoins that can be used for a specific list of tables,the list of fatTables that
*have to be used that's all.
*/
Vector getPaths(Vector aTables, Vector aTablesDefined)
{	
	foundPaths.removeAllElements();
	for ( int i = 0; i < aTables.size(); i++ )
	{
		String aTable = ( String ) aTables.elementAt(i);
		// Results are cleared before each start table, so only the search from the last table in
		// aTables is returned.
		foundPaths.removeAllElements();
		getPath(aTable, aTables, aTablesDefined);
	}
	return ( Vector ) foundPaths.clone();
}
/*
*Set new joinInfos to those that already exist and add the ones that don't.
*/
void setInfos(Vector joinInfos)
{
	for ( int i = 0; joinInfos != null && i < joinInfos.size(); i++ )
	{
	JoinInfo newJoinInfo = ( JoinInfo ) joinInfos.elementAt(i);

	// Check if the queryJoinInfo already exists
	int index = search(newJoinInfo);
	// An existing join between the same two tables is replaced in place; otherwise the join is
	// appended.
	if(index != -1 )
		{
			setJoinInfo(newJoinInfo,index);
		} 
		else
		{addJoinInfo(newJoinInfo);
		}
	}
}
/*
*Selected more short paths to the path joinInfos
*/
void extendPath(String tableName, Vector fatTables, Vector uJoins)
{
	// Snapshots so the greedy one-step extension below leaves path and selected as getPath had
	// them.
	Stack selectedA = ( Stack ) selected.clone();
	Stack pathA = ( Stack ) path.clone();
	Vector joinTo = getJoinsFor(tableName);
	
	for ( int j = 0; j < joinTo.size(); j++ )
	{
		JoinInfo joinInfo = ( JoinInfo ) joinTo.elementAt(j);
	
		String aux;
		if ( tableName.equals(joinInfo.getTableFrom()) )
		{
			aux = joinInfo.getTableTo();
		} else
		{
			aux = joinInfo.getTableFrom();
		}
		// Only joins to a required table that is not yet selected extend the path.
		if ( selected.search(aux) == -1 && fatTables.contains(aux) )
		{
			selected.push(aux);
			path.push(joinInfo);
		}
	
		//if the path contain all tables
		if ( finish(fatTables) )
		{
			// and all aso joins also selected in order to guarantee shortest path
			if ( pathCovers(uJoins) )
			{
				// verify if this combination not exist before and adds it
				if ( !search(foundPaths, path) )
				{
					foundPaths.addElement(path.clone());
				}
			}
			// Stops at the first extension that reaches every required table.
			break;
		}
	}
	// The fields now point to the snapshots, which discards the tables and joins pushed above.
	path = pathA;
	selected = selectedA;
}
private void clear()
{
	path.clear();
	selected.clear();
}
/**
 * Creates auxiliary containers fromJoins and toJoins with aTablesDefined information.
*/
private void init(Vector aTablesDefined)
{
	setInfos(aTablesDefined);
	tables = getTables(joinInfos);
	initTables(joinInfos);
	buildGroups();
}
JetUPrejoin[] toPreJoins(Vector joins)
	{
	JetUPrejoin[] jetPrejoins;
	
	if ( joins != null )
	{
		jetPrejoins = new JetUPrejoin[joins.size()];
		for ( int i = 0; i < joins.size(); i++ )
		{
			JoinInfo joinInfo = ( JoinInfo ) joins.elementAt(i);
			JetUPrejoin jetUPrejoin = new JetUPrejoin();
			jetUPrejoin.tableFrom.set(joinInfo.getTableFrom());
			jetUPrejoin.tableTo.set(joinInfo.getTableTo());
			jetUPrejoin.columnFrom.set(joinInfo.getColumnFrom());
			jetUPrejoin.columnTo.set(joinInfo.getColumnTo());
			jetUPrejoin.operator.set(joinInfo.getOperator());
			jetUPrejoin.outerJoin.set(joinInfo.getOuterJoinType());
			jetUPrejoin.isSQL92.set(joinInfo.isSQL92());
			jetPrejoins[i] = jetUPrejoin;
		}
	} else
	{
		jetPrejoins = new JetUPrejoin[0];
	}
	return jetPrejoins;
	}
/*
Entrega todas los joins existentes
*/
public Vector getJoinInfos()
	{
	// Returns the live vector, so changes to it also change this object.
	return joinInfos;
	}
/**
 * Converts PsqlJoin objects into JoinInfo objects.
 */
Vector getJoinInfos(Vector dBJoins)
	{
	Vector joins = new Vector();
	
	for ( int i = 0; dBJoins != null && i < dBJoins.size(); i++ )
	{
		PsqlJoin dBJoin = ( PsqlJoin ) dBJoins.elementAt(i);
	
		joins.add(new JoinInfo(dBJoin.getTableFrom().getName(), dBJoin.getColumnFrom().getName(), dBJoin.getOperator(), dBJoin.getTableTo().getName(), dBJoin.getColumnTo().getName(), dBJoin.isSql92(), dBJoin.getOuterJoin()));
	}
	return joins;
}
/*
Obtiene un conjunto de PreJoins que son los necesarios para realizar un query sobre las tablas definidas en fatTables con la restricción de que
los joins pertenecan al conjunto de joins definidos en el universo para la base de datos y que tengan una mínima extenxión en función de la cantidad de joins
*/
public JetUPrejoin[][] getJoinInfos(String[] fatTables)
{
	Vector preJoinInfos = new Vector();
	Vector aux1 = new Vector();
	Vector auxLeftTables = new Vector();
	Vector auxLeftJoins = new Vector();
	Vector aux2 = new Vector();
	// Initialize the list of tables
	for ( int j = 0; j < fatTables.length; j++ )
	{
		// for each table
		String aTable = fatTables[j];
		auxLeftTables.addElement(aTable);
	}
	//Init
	init(null);

	//while there are groups
	while ( !groupJoins.empty() )
	{
		Vector group = ( Vector ) groupJoins.pop();
		Vector tables = tablesIn(( Vector ) groupTables.pop(), fatTables);

		// Remove the tables
		for ( int i = 0; i < tables.size(); i++ )
		{
			auxLeftTables.removeElement(tables.elementAt(i));
		}
		// A null join list gives an empty required set, so any path that reaches every table in
		// the group is accepted.
		aux1.addElement(getPaths(tables, matchingJoins(group, null)));		
		//clear
		clear();
	}
	
	int size = aux1.size();
	
	if(auxLeftTables.size()>0)
	{
		size++;
	}
	
	for ( int i = 0; i < aux1.size(); i++ )
	{
		Vector aux = ( Vector ) aux1.elementAt(i);
	
		for ( int j = 0; j < aux.size(); j++ )
		{
			aux2.addElement(( Vector ) aux.elementAt(j));
		}
	}

	return toPreJoinGroups(aux2);
}
}
