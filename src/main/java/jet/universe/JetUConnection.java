/*
 * Base for a connection node whose children are tables and views, file queries, procedures and a
 * folder tree. It finds, adds and removes these children by scanning getChildren() in order.
 * Lookups compare resource names ignoring case and return the first match. Table and view lookups
 * also test a bit mask against each child's getTableType(). Adds refuse a name that is already
 * taken, then attach the child and run its init hook. Table and view adds and removes also notify
 * the universe's editor when one is set, while subclasses supply connecting, disconnecting,
 * copying and field listing.
 */
package jet.universe;

import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.psql.FileQuery;

import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

public abstract class JetUConnection extends JetUResourceContainer
{
	static Character underscoreChar = new Character('_');
	private static JRLogger logger =
			(JRLogger) JRLogger.getLogger(JetUConnection.class.getName());

	
	/**
	 * Scans the children in order and returns the first procedure whose resource name equals name,
	 * ignoring case, or null if none does; other child kinds are skipped.
	 */
	public JetUProcedure getProcedureByResourceName (String name)
	{
		Vector children = getChildren ();
		int i, size = children.size ();
		JetUProcedure proc = null;
		JetObject child = null;

		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUProcedure)
			{
				proc = (JetUProcedure) child;
				if (proc.getResourceName ().equalsIgnoreCase(name)) return proc;
			}
		}
		return null;
	}

	public JetUTableView GetTableOrViewByResourceName(String resourceName)
	{
		// Mask 15 sets the low four bits, so any table view whose type shares one of those bits
		// matches.
		return getTableViewsByResourceName(resourceName, 15);
	}

	public abstract void connect () throws Exception;

	public abstract void disconnect() throws Exception;

	public abstract JetUConnection createNew ();

	
	/**
	 * Returns JetUDatabase database sub-object for connection
	 * 
	 * @return reference to database sub-object
	 * 
	 */
	public JetUDatabase getDatabase ()
	{
		// The cast requires the parent to be a JetUDatabase; the table view add and remove methods
		// below also cast that database's parent to JetUUniverse.
		return (JetUDatabase) getParent();
	}
	
	public abstract boolean cnntToSameDB(JetUConnection cnn);
	
	public boolean IsTableNameExist (String name)
	{
		JetUTableView table = GetTableOrViewByResourceName (name);
		return (table == null) ? false : true;
	}

	public boolean isProcedureNameExist (String name)
	{
		JetUProcedure procedure = getProcedureByResourceName (name);
		return (procedure == null) ? false : true;
	}

	public boolean isQueryNameExist (String name)
	{
		// A name counts as taken if any table, view, file query or procedure of this connection
		// has it, or if the database reports it as a query name.
		if ( isNameExist(name) || getDatabase().IsQueryNameExist(name) )
			return true;
		return false;
	}

	public boolean removeTableView (String name)
	{
		// Looks up with mask 1 only, so a child whose table type lacks bit 1 is not found and
		// nothing is removed.
		JetUTableView table = GetTableByResourceName (name);
		if (table != null)
		{
			return removeTableView (table);
		}
		return false;
	}
	
	public boolean removeTableView (JetUTableView table)
	{
		JetUUniverse un = (JetUUniverse)getDatabase().getParent();
		// The editor is told before the child is removed, with the table's tableName value and the
		// database resource name; with no editor only the child is removed.
		if (un.editor != null)
			un.editor.removeTableView( table.tableName.get(), getDatabase().getResourceName() );
		this.remove(table);
		return true;
	}

	public JetObject add (JetObject obj, int flag)
	{
		// Returns obj itself rather than whatever super.add returns, so callers get back the
		// object they added.
		super.add (obj, flag);
		return obj;
	}

	public boolean removeFileQUery (String name)
	{
		JetUFileQuery query = GetFileQueryByResourceName (name);
		if (query != null)
		{
			return removeFileQuery (query);
		}
		return false;
	}

	public JetUTableView GetViewByResourceName (String resourceName)
	{
		return getTableViewsByResourceName(resourceName, 2);
	}

	public boolean isFileQueryNameExist (String name)
	{
		JetUFileQuery query = GetFileQueryByResourceName (name);
		return (query == null) ? false : true;
	}


	public boolean addFileQueryAfterInit (JetUFileQuery fileQuery)
	{
		if (isQueryNameExist(fileQuery.getResourceName()) == false)
		{
			add (fileQuery);
			// Runs initAfterAdd, not the InitAfterCreate hook that addFileQuery uses, and only
			// once the query is attached.
			fileQuery.initAfterAdd ();
			return true;
		}
		return false;
	}

	public JetUFolderTree getFolderTree ()
	{
		JetUFolderTree tree = null;
		Vector children = getChildren ();
		JetObject child = null;
		int i, size = children.size ();

		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUFolderTree)
			{
				tree = (JetUFolderTree) child;
				return tree;
			}
		}
		return null;
	}

	public Vector getTableViews ()
	{
		return getTableViews (15);
	}


	public Vector getTableViews (int type)
	{
		Vector children = getChildren ();
		Vector tableViews = new Vector ();
		JetObject child = null;
		int i, size = children.size ();
		JetUTableView tv = null;

		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUTableView)
			{
				tv = (JetUTableView) child;
				// Bitwise test: with type 1, a child of table type 3 matches because 1 & 3 = 1,
				// one of type 2 does not because 1 & 2 = 0, and type 0 matches nothing.
				if ((type & tv.getTableType ()) != 0)
				{
					tableViews.addElement (child);
				}
			}
		}
		return tableViews;
	}



	/**
	 * Runs saveFileQuery on every file query child; other children are skipped.
	 */
	void initFileQueries ()
	{
		Vector children = getChildren ();
		JetUFileQuery query = null;
		JetObject child = null;
		int i, size = children.size ();

		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUFileQuery)
			{
				query = (JetUFileQuery) child;
				query.saveFileQuery ();
			}
		}
	}


	public JetUProcedure addProcedure (String name, ProcInfo procInfo)
	{
		JetUProcedure procedure = new JetUProcedure (name, "", procInfo);
		// If the name is taken, the new procedure is dropped and null is returned.
		if (isQueryNameExist (procedure.getResourceName ()) == false)
		{
			add (procedure);
			// InitProcedure runs after add, so the procedure is already a child when it
			// initializes.
			procedure.InitProcedure ();
			return procedure;
		}
		return null;
	}

	public boolean addProcedure (JetUProcedure procedure)
	{
		// Unlike addProcedure(String, ProcInfo), this runs no init hook on the procedure.
		if (isQueryNameExist (procedure.getResourceName ()) == false)
		{
			add (procedure);
			return true;
		}
		return false;
	}

	public JetUTableView getTableViewBy3PartName(
			String qualifier,
			String owner,
			String tableName,
			int type )
	{
		Vector tableViews = getTableViewsBy3PartName(qualifier, owner, tableName
				, type);
		// Only the first match in child order is returned; any later matches are ignored.
		if (tableViews.size() > 0)
			return (JetUTableView)tableViews.elementAt(0);
		return null;
	}
	
	public JetUFileQuery GetFileQueryByResourceName (String name)
	{
		Vector children = getChildren ();
		JetObject child = null;
		JetUFileQuery query = null;
		int i, size = children.size ();

		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUFileQuery)
			{
				query = (JetUFileQuery) child;
				if (query.getResourceName ().equalsIgnoreCase (name))
					return query;
			}
		}
		return null;
	}
	
	public Vector getTables()
	{
		return getTableViews(1);
	}

	public JetUFileQuery addFileQuery (String name, FileQuery fQuery)
	{
		JetUFileQuery query = new JetUFileQuery (name, "", fQuery);
		if (addFileQuery (query))
			return query;
		else
			return null;
	}

	public boolean addFileQuery (JetUFileQuery query)
	{
		if (isQueryNameExist(query.getResourceName()) == false)
		{
			add (query);
			query.InitAfterCreate ();
			return true;
		}
		return false;
	}
	
	public Vector getViews()
	{
		return getTableViews(2);
	}


	public JetUConnection ()
	{
	}

	public JetUConnection (String name, String desc)
	{
		super (name, desc);
	}


	public boolean removeProcedure (String name)
	{
		JetUProcedure procedure = getProcedureByResourceName (name);
		if (procedure != null)
		{
			return removeProcedure (procedure);
		}
		return false;
	}

	public boolean removeProcedure (JetUProcedure procedure)
	{
		// Returns true without checking whether procedure was actually a child.
		remove (procedure);
		return true;
	}

	public Vector getFileQueries ()
	{
		Vector children = getChildren ();
		Vector queries = new Vector ();
		JetObject child = null;

		int i, size = children.size ();
		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUFileQuery)
			{
				queries.addElement (child);
			}
		}
		return queries;
	}

	public JetUTableView GetTableByResourceName (String resourceName)
	{
		return getTableViewsByResourceName (resourceName,
				1);
	}

	public JetUTableView GetTableOrViewByRealName (String tableName)
	{
		// Null qualifier and owner skip those checks, so this matches on table name alone across
		// all four low type bits.
		return getTableViewBy3PartName (null, null, tableName,
				15);
	}

	public Vector getTableViewsBy3PartName(
			String qualifier,
			String owner,
			String tableName,
			int type)
	{
		Vector children = getChildren();
		Vector tableViews = new Vector ();
		JetObject child = null;
		int i, size = children.size ();
		JetUTableView tv = null;

		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUTableView)
			{
				tv = (JetUTableView) child;
				// All four tests must hold, and each name test ignores case. Example: (null,
				// "dbo", "orders", 1) keeps a child of type 1, owner DBO and table name Orders,
				// whatever its qualifier.
				if (    (type & tv.getTableType ()) != 0 &&
					    (qualifier == null || qualifier.equalsIgnoreCase(tv.getQualifier ())) &&
					    (owner == null || owner.equalsIgnoreCase (tv.getOwner ())) &&
					    (tableName.equalsIgnoreCase (tv.getTableName ())))
				{
					tableViews.addElement (child);
				}
			}
		}
		return tableViews;
	}


	public JetUDBTreeNode getByResourceName(String resourceName)
	{
		JetUDBTreeNode node;
		// Search order is table or view (mask 15), then file query, then procedure, then the
		// database's own lookup, so a table shadows a file query of the same name.
		node = GetTableOrViewByResourceName(resourceName);
		if (node != null)
			return node;
		node = GetFileQueryByResourceName(resourceName);
		if (node != null)
			return node;
		node = getProcedureByResourceName(resourceName);
		if (node != null)
			return node;
		else
			return getDatabase().getResourceByName(resourceName);
	}


/*
 * If an object with this resourceName exists return true, else false.
 */
	public boolean isNameExist(String resourceName)
	{
		// Checks only this connection's children, unlike isQueryNameExist, which also asks the
		// database.
		if (IsTableNameExist(resourceName) || isFileQueryNameExist(resourceName)
			|| isProcedureNameExist(resourceName))
			return true;
		return false;
	}


	public JetUTableView addTableView (String name, int type, String qulifier,
			String owner, String tableName)
	{
		JetUTableView table = new JetUTableView (name, "", type, qulifier,
				owner, tableName);
		if (addTableView (table))
			return table;
		return null;
	}
	
	public JetUTableView addTableView (String name, TableInfo tabInfo)
	{
		return addTableView( name, tabInfo, null);
	}
	
	public JetUTableView addTableView (String name, TableInfo tabInfo, Character colNameDlmtr)
	{
		JetUTableView table = new JetUTableView (name, "", tabInfo);

		if (addTableView (table, colNameDlmtr))
			return table;
		return null;
	}

	public boolean addTableView (JetUTableView tv)
	{
		return addTableView (tv, null);
	}

	public boolean addTableView (JetUTableView tv, Character colNameDlmtr)
	{
	    // Uses isNameExist, so only this connection's children block the add; names known only to
	    // the database do not.
	    if (isNameExist(tv.getResourceName()) == false)
		{
			add (tv);
			// InitAfterCreate runs after add and gets the column name delimiter, which is null
			// from the shorter overloads; the editor is notified only after this init.
			tv.InitAfterCreate (colNameDlmtr);
			JetUUniverse un = (JetUUniverse)getDatabase().getParent();
			if (un.editor != null)
				un.editor.addTableView( tv, getDatabase().getResourceName() );
			return true;
		}
		return false;
	}



	public abstract Vector getFieldsOfTable (String qualifier, String owner,
			String tableName) throws SQLException, ClassNotFoundException;

	// Returns a vector of JetUProcedure children.
	public Vector getProcedures ()
	{
		Vector children = getChildren ();
		Vector procedures = new Vector ();
		JetObject child = null;

		int i, size = children.size ();
		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUProcedure)
			{
				procedures.addElement (child);
			}
		}
		return procedures;
	}

	public boolean removeFileQuery (JetUFileQuery fileQuery)
	{
		remove (fileQuery);
		return true;
	}



	/**
	 * Returns a single table view: the first child in order that passes the type mask and whose
	 * resource name matches, ignoring case.
	 */
	public JetUTableView getTableViewsByResourceName (String name, int type)
	{
		Vector children = getChildren ();
		JetObject child = null;
		JetUTableView tv = null;
		int i, size = children.size ();

		for (i = 0; i < size; ++i)
		{
			child = (JetObject) children.elementAt (i);
			if (child instanceof JetUTableView)
			{
				tv = (JetUTableView) child;
				if ((type & tv.getTableType ()) != 0)
				{
					if (tv.getResourceName ().equalsIgnoreCase (name))
					{
						return tv;
					}
				}
			}
		}
		return null;
	}
}
