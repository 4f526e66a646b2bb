/*
 * Routes events from the query menu to the PSQL editor. Check-box items pass their new state to a
 * setter on psql. Turning on a join option (like names, primary key or foreign keys) also asks the
 * table viewer to build join lines. Action items arrange the tables, delete the current table
 * window, join marked columns, or open a dialog. The dialog branches share the static flag
 * PsqlTools.isInModDlg with other code.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class QueryMenuListener implements ActionListener,ItemListener
{
	public QueryMenu qryMenu=null;
	public PSQL psql=null;

	public QueryMenuListener(PSQL psql,QueryMenu qryMenu)
	{
		this.psql=psql;
		this.qryMenu=qryMenu;
	}

	public void itemStateChanged(ItemEvent evt)
	{
		Object source=evt.getSource();
		boolean state;
		// Items are matched by identity with the menu's fields, so an event from any other source
		// changes nothing.
		if(source==qryMenu.miShowTableNames)
		{
			state=qryMenu.miShowTableNames.getState();
			psql.getQbe().showTableName(state);
		}
		else if(source==qryMenu.miDistinct)
		{
			state=qryMenu.miDistinct.getState();
			psql.setDistinct(state);
		}
		else if(source==qryMenu.miIgnorePredicateIfParamIsNull)
		{
			state=qryMenu.miIgnorePredicateIfParamIsNull.getState();
			psql.setIgnorePredicateIfParamIsNull(state);
		}
		else if(source==qryMenu.miLikeColumnNames)
		{
			state=qryMenu.miLikeColumnNames.getState();
			psql.setStateOfJoinOnLikeName(state);
			// Join lines are built only when the option is switched on; switching it off only
			// records the state.
			if(state)
				psql.getTableViewer().getJoinLineWithLikeName();
		}
		else if(source==qryMenu.miPrimaryKey)
		{
			state=qryMenu.miPrimaryKey.getState();
			psql.setStateOfJoinOnPrimaryKey(state);
			if(state)
				psql.getTableViewer().getJoinLineWithPrimaryKeyWithLikeName();
		}
		else if(source==qryMenu.miForeignKeys)
		{
			state=qryMenu.miForeignKeys.getState();
			psql.setStateOfJoinOnForeignKeys(state);
			if(state)
				psql.getTableViewer().getJoinLineWithForeignKeys();
		}

	}

	public void actionPerformed(ActionEvent evt)
	{
		Object source=evt.getSource();

		if(source==qryMenu.miArrange)
		{
			// Passes the current scheme plus one, so each click asks the viewer for the next
			// layout scheme.
			psql.getTableViewer().arrange(psql.getTableViewer().getScheme()+1);
		}
		else if(source==qryMenu.miRun)
		{
			// nothing to do here
		}
		else if(source==qryMenu.miDeleteTable)
		{
			psql.delCurrentTableWindow();
		}
		else if(source==qryMenu.miSelUnion)
		{
			if(!PsqlTools.isInModDlg)
			{
				// The flag is set before the dialog is built and cleared after, so this menu
				// action is ignored while the flag is set.
				PsqlTools.isInModDlg=true;
				new SelQryDlg(psql);
				psql.requestFocus();
				PsqlTools.isInModDlg=false;
			}
		}
		else if(source==qryMenu.miAnd)
		{
			if(!PsqlTools.isInModDlg)
			{
				PsqlTools.isInModDlg=true;
				new AndDialog(psql);
				psql.requestFocus();
				PsqlTools.isInModDlg=false;
			}
		}
		else if(source==qryMenu.miJoinColumns)
		{
			psql.getTableViewer().joinColumnsByMarked();
		}
	}
}
