/*
 * Static helpers that ask the user before universe data is changed. Each checks through the
 * current universe whether the item is in use, builds a warning text from a type label and message
 * resources, and shows a dialog with a "don't warn again" checkbox. The shared showWarnType mode
 * decides whether any dialog appears, and ticking the checkbox sets it to NOWARN for every later
 * call. A true result means the caller may go ahead.
 */
package jet.universe.browser;

import guitools.ChkMsgBox;
import guitools.psql.PsqlDialog;
import guitools.swing.dialog.CheckOptionPanel;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Container;
import java.awt.Frame;

import jet.JResource;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

public class UUniverseBlindEdit
{
	public static int sortType = 0;
	public static final int NOWARN = 1, WARNALL = 2, WARNUSED = 3;
	/**
	 * Shared by every caller; once set to NOWARN, later prompts from both askModify methods are
	 * skipped except the in-use query message.
	 */
	public static int showWarnType = WARNALL;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(UUniverseBlindEdit.class.getName());

	/**
	 * With NOWARN the method returns true without looking the query up; otherwise return code 2
	 * from the dialog counts as accepting.
	 */
	public static boolean askModifyQuery(String qryName, PsqlDialog caller)
	{
		boolean warned = true;
		if(showWarnType != NOWARN)
		{
			JetUDBTreeNode o = JetUUniverse.GetCurrentUniverse().GetQueryByResourceName(qryName, caller.getTitle());
			StringBuffer u = new StringBuffer();
			String msg = null;
			// u starts with the type label and a space before being handed to isInUse, and its
			// content becomes the head of the warning.
			if(askModifyData(o, u))
				msg = u.toString() + JResource.getMessage("CAT_40");
			else if(showWarnType == WARNALL)
			{
				String typeStr = JResource.getMenuLabel("QueryTag");
				msg = JResource.getMessage("CAT_44", new Object[]{
					typeStr, '"' + o.getResourceName() + '"', typeStr});
			}
			// msg stays null when the query is not in use and the mode is WARNUSED, so no dialog
			// is shown and true is returned.
			if(msg != null)
			{
				ChkMsgBox m = new ChkMsgBox(caller, JResource.getDlgText("MsgBox", "Warning"),
						msg, 2, JResource.getMessage("CAT_42"), false);
				caller.requestFocus();
				if(m.getRetCode() == 2)
				{
					warned = true;
					if(m.getCheckState())
						showWarnType = NOWARN;
				}
				else
					warned = false;
			}	
		}
		return warned;
	}
	
	/**
	 * Appends the type label and a space to typeStr before calling isInUse, so the buffer is never
	 * empty afterwards.
	 */
	private static boolean askModifyData(JetUDBTreeNode data, StringBuffer typeStr)
	{
		JetUUniverse u = JetUUniverse.GetCurrentUniverse();
		String dataType = getTypeStringOfData(data);
		return u.isInUse(u, data, 
				typeStr.append(dataType + " "));
	}
		

	public static boolean askModifyData(Container parent, JetUDBTreeNode data)
	{
		boolean warned = true;
		String msg = null;
		StringBuffer typeStr = new StringBuffer();
		// parent must have a Frame ancestor; otherwise getParent eventually returns null and the
		// loop throws.
		while(!(parent instanceof Frame))
			parent = parent.getParent();
		if(askModifyData(data, typeStr))
		{
			// An in-use query cannot be confirmed: the user only sees a message and false is
			// returned whatever the warn mode.
			if(data instanceof JetUQuery)
			{
				ShowMessageDialog.showMessageDialog(parent,
					typeStr.toString() + JResource.getMessage("CAT_43"),
					JResource.getDlgText("MsgBox", "Message"), 0);
				return false;
			}
			else
			{
				if(showWarnType != NOWARN)
					msg = typeStr.toString() + JResource.getMessage("CAT_40");
			}
		}
		else if(showWarnType == WARNALL)
		{
			String typeStr1 = getTypeStringOfData(data);
			msg = JResource.getMessage("CAT_44", new Object[]{
				typeStr1, '"' + data.getResourceName() + '"', typeStr1});
		}
		if(msg != null)
		{
			Object[] result = CheckOptionPanel.showMessage(parent, "Warning",
				msg, JResource.getMessage("CAT_42"), 2);
			parent.requestFocus();
			// Index 0 of the result is the chosen option, where 0 means accept; index 1 is the
			// checkbox state.
			if(((Integer)result[0]).intValue() == 0)
			{
				warned = true;
				if(((Boolean)result[1]).booleanValue())
					showWarnType = NOWARN;
			}
			else
				warned = false;
		}
		return warned;
	}

	/**
	 * The first matching class wins. For a table or view both tests run, and a view test that
	 * passes overrides the table label; a table view that is neither gives an empty string.
	 */
	public static String getTypeStringOfData(JetUDBTreeNode data)
	{
		String s = "";
		if (data instanceof JetUQuery)
			s = JResource.getMenuLabel("QueryTag");
		else if(data instanceof JetUSummary)
			s = JResource.getMenuLabel("SummaryTag");
		else if(data instanceof JetUFormula)
			s = JResource.getMenuLabel("FormulaTag");
		else if(data instanceof JetUQueryField)
			s = JResource.getMenuLabel("QueryFldTag");
		else if(data instanceof JetUParameter)
			s = JResource.getMenuLabel("ParmTag");
		else if(data instanceof JetUConnection)
			s = JResource.getMenuLabel("ConTag");
		else if(data instanceof JetUTableView)
		{
			if (((JetUTableView)data).isTable())
				s = JResource.getMenuLabel("TableTag");
			if (((JetUTableView)data).isView())
				s = JResource.getMenuLabel("ViewTag");
		}
		else if(data instanceof JetUField)
		{
			// A field's parent is cast to JetUTableView, so this throws if the parent is of any
			// other type.
			JetUTableView tn = (JetUTableView)data.getParent(); // assume fld's parent must be table/view
			if (tn.isTable())
				s = JResource.getMenuLabel("TableFldTag");
			else if (tn.isView())
				s = JResource.getMenuLabel("ViewFldTag");
			else
				s = JResource.getLabel("DBField");
		}
		else if(data instanceof JetUFileQueryField)
			s = JResource.getMenuLabel("FileQueryFldTag");
		return s;
	}
}
