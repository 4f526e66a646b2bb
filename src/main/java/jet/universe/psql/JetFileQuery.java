/*
 * Tree node that mirrors a FileQuery. init copies the mapping name, file, statement, original
 * statement and qualifier into named string properties, then adds one JetStmtSelCol child per
 * selected column. delete removes the children, deletes itself and detaches from a JetUFileQuery
 * parent. clearMem deletes every node a TreeIterater yields over this tree.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.universe.JetUFileQuery;
import jet.util.TreeIterater;

import toolkit.db.StmtSelCol;

public class JetFileQuery extends JetSet
{

 
	public JetString mappingName = new JetString(this, "mappingName");

	public JetString file = new JetString(this, "file");

	public JetString stmt = new JetString( this, "stmt");

	public JetString origStmt = new JetString(this,"originalStatement");

	public JetString qualifier = new JetString(this,"qualifier");


	public JetFileQuery()
	{
		
	}

	/**
	 * Same as the no-argument constructor followed by init.
	 */
	public JetFileQuery(FileQuery qry)
	{
		init(qry);
	}

	/**
	 * Returns the child that was passed in, whatever super.add yields.
	 */
	public JetObject add(JetObject child, int row)
	{
		super.add(child, row);
		return child;
	}

	public String getInstancePrefix()
	{
		return "FileQuery";
	}

	public void init(FileQuery qry)
	{
		mappingName.set(qry.getMappingName());
		file.set(qry.filename);
		stmt.set(qry.stmt);
		origStmt.set(qry.getOriginalStatement());
		qualifier.set(qry.qualifier);
		//读入StmtSelCol
		Vector cols = qry.getColumns();
		// Columns are added in the order the query lists them.
		int size = cols.size();
		for(int i = 0; i < size; ++i)
		{
			StmtSelCol col = (StmtSelCol)cols.elementAt(i);
			JetStmtSelCol jcol = new JetStmtSelCol(col);
			add(jcol,-1);
		}
	}

	public synchronized void delete()
	{
		// Any Exception or Error raised during teardown is swallowed, so delete never throws and
		// may stop partway through.
		try
		{
		Vector children;
		JetObject jobj;
		children = getChildren();
		// Going from last to first keeps the remaining indexes valid if remove shrinks this
		// vector.
		for(int i = children.size() - 1; i >= 0; --i)
		{
			jobj = (JetObject)children.elementAt(i);
			remove(jobj);
		}
		super.delete();
		JetContainable parent = getParent();
		if(parent != null)
		{
			if(parent instanceof JetUFileQuery)
			{
				((JetUFileQuery)parent).remove(this);
			}
		}
		}catch(Exception ee){}
		catch(Error e){}
	}

	/**
	 * Failures while deleting nodes are swallowed the same way as in delete.
	 */
	public synchronized void clearMem()
	{
		// clean up resources
		try
		{
		JetObject jobj;
		TreeIterater iter = new TreeIterater(this, true);
		while((jobj = (JetObject) iter.next()) != null)
		{
			jobj.delete();
		}
		}catch(Exception ee){}
		catch(Error e){}
	}
}
