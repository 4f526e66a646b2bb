/*
 * Gathers every JetSCGroup in a JetPolicy tree depth-first. mergeSCGroups passes these groups to
 * collectGroups, which turns an End logic into OR on the conditions of each group except the last
 * and returns each group's getGroup result. getParamsInPolicy returns the condition operand names
 * that the database resolves to JetUParameter. replaceSpecFields substitutes special-field strings
 * inside nested vectors in place.
 */
package jet.util;

import java.util.ArrayList;
import java.util.Vector;

import jet.acl.JetPolicy;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

import toolkit.db.DbTools;

public class RLSTools {
	private static Vector collectGroups(Vector groups)
	{
		int size = groups.size();
		JetSCGroup group;
		JetPsqlAndCondition pac;
		Vector children;
		Vector rg = new Vector();  //return groups
		for(int i = 0; i < size; i++)
		{
			group = (JetSCGroup)groups.elementAt(i);
			children = group.getChildren();
			for(int j = 0; j < children.size(); j++)
			{
				pac = (JetPsqlAndCondition)children.elementAt(j);
				// Only the last group keeps End and earlier ones become OR, and the change is made
				// on the policy's own condition objects.
				if(i != (size - 1) && pac.logic.get().equalsIgnoreCase("End"))
				{
					pac.logic.set("OR");
				}				
			}
			rg.add(group.getGroup());
		}
		return rg;
	}

	public static Vector getParamsInPolicy(JetUDatabase db, String ns, JetPolicy rlsp) {
		Vector groups = collectSCGroups(rlsp, new Vector());
		int size = groups.size();
		Vector children;
		JetPsqlAndCondition pac;
		Vector rg = new Vector();  //return params
		
		for(int i = 0; i < size; i++)
		{
			children = ((JetSCGroup)groups.elementAt(i)).getChildren();
			int size1 = children.size();
			for(int j = 0; j < size1; j++)
			{
				pac = (JetPsqlAndCondition)children.elementAt(j);
				// An operand such as @dept becomes DEPT and is added only if the database resource
				// of that name is a JetUParameter; a name that appears again is added again, not
				// merged.
				String leftParaName = stripAtPrefix(pac.left.get());

				if (leftParaName != null) {
					leftParaName = leftParaName.toUpperCase();
					if(db.getResourceByName(leftParaName) instanceof JetUParameter)
						rg.addElement(leftParaName);					
				}

				String rightParaName = stripAtPrefix(pac.right.get());
				if (rightParaName != null) {
					rightParaName = rightParaName.toUpperCase();
					if(db.getResourceByName(rightParaName) instanceof JetUParameter)
						rg.addElement(rightParaName);					
				}				
			}
		}
		return rg;
	}
	
	
	/* replaces special field references with the matching values from objs */
	public static Vector replaceSpecFields(Vector prsVct, ArrayList objs) {
		int j;
		Vector tmpV;
		Vector tmpV1;
		String [] tmpS;
		// Walks three Vector levels down to String arrays. Each string longer than one char is
		// checked without its first char, so @X asks isSpecialField about X, and a hit replaces
		// that array entry with the objs element at the returned index.
		for (int i = 0, size = prsVct.size(); i < size; i++) {
			tmpV = (Vector) prsVct.elementAt(i);
			for (int p = 0, size1 = tmpV.size(); p < size1; p++) {
				tmpV1 = (Vector) tmpV.elementAt(p);
				for(j = 0; j < tmpV1.size(); j++)
				{
					tmpS = (String[])tmpV1.elementAt(j);
					for(int k = 0; k < tmpS.length; k++)
					if(tmpS[k] != null && tmpS[k].length() > 1)
					{
						int index = DbTools.isSpecialField(tmpS[k].substring(1));
						if(index != -1)
							tmpS[k] = (String)objs.get(index);
					}
				}
			}
		}
		return prsVct;
	}

	/**
	 * Null stays null, and text without a leading @ is returned as is.
	 */
	private static String stripAtPrefix(String s) {
		if (s != null && s.startsWith("@"))
			s = s.substring(1);
		return s;
	}

	public static Vector mergeSCGroups(JetPolicy policy) {
		return collectGroups(collectSCGroups(policy, new Vector()));
	}
	private static Vector collectSCGroups(JetPolicy jp, Vector rg)		//rg is JetSCGroup vector.return all group recursively.
	{
		Vector ps = jp.getChildren();

		int size = ps.size();
		Object child;
		for(int i = 0; i < size; i ++)
		{
			child = ps.elementAt(i);
			if(child instanceof JetSCGroup)
				rg.add(child);
			else if(child instanceof JetPolicy)
			{
				// The recursive call appends nested groups straight into rg, so groups come out in
				// depth-first child order.
				Vector gr = collectSCGroups((JetPolicy)child, rg);
				for(int j = 0; j < gr.size(); j++)
				{
					if(child instanceof JetSCGroup)
						rg.add(gr.elementAt(j));
				}
			}
		}
		return rg;
	}
}
