/*
 * Propagates a rename of one resource name to everything that refers to it: query columns,
 * conditions, group conditions, unions and tables, file queries, summaries, formulas, procedure
 * and user-data-source parameters, and report object trees. Names are compared case-insensitively,
 * except for some plain report properties handled by Replacement. Text that embeds names as
 * prefixed references goes through replaceParamName, which rewrites only whole identifiers after a
 * signal character. Report trees are handed to Replacement, and formulas are reparsed by the
 * SyntaxTreeCreator built from the database given to the constructor.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDBField;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlFormulaColumn;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

public class RenameTool
{
	/**
	 * Only set by the JetUDatabase constructor; updateFormula dereferences it, so renaming inside
	 * formulas requires that constructor rather than the no-argument one.
	 */
	private SyntaxTreeCreator syntaxTreeCreator;

	protected String replaceParamName(String str, String oldName,
			String newName, String signal) {
		String out, in;
		out = "";
		in = str;
		int index = in.indexOf(signal), ii = -1;
		while (index >= 0) {
			out += in.substring(0, index + 1);
			in = in.substring(index + 1);
			// Too little text is left after this signal to hold oldName, so the rest is appended
			// unchanged after the loop.
			if (in.length() < oldName.length()) {
				break;
			}
			if (in.substring(0, oldName.length()).equalsIgnoreCase(oldName)) {
				if (in.length() == oldName.length()) {
					out += newName;
					in = "";
				} else {
					ii = in.charAt(oldName.length());
					// only replace when the match is not part of a longer identifier
					if (((ii < 'a') || (ii > 'z')) && ((ii < 'A') || (ii > 'Z'))
							&& (ii != '_') && ((ii < '0') || (ii > '9'))) {
						out += newName;
						in = in.substring(oldName.length());
					}
				}
			}
			// On a rejected match, in still starts with the matched text, so this search scans
			// past it to the following signal.
			index = in.indexOf(signal);
		}
		if (in != null)
			out += in;
		return out;
	}

	/**
	 * Rewrites "@" references in the selected columns' conditions and in the group conditions,
	 * renames formula columns called oldName, and replaces the name inside other computed columns'
	 * expressions. The parameter, subquery and formula variants all delegate here.
	 */
	public void updateQueryFPQ(JetUQuery query, String oldName, String newName) {
		Vector cols = query.psqlQuery.vSelCols;
		for (int i = 0; i < cols.size(); i++) {
			PsqlSelColumn curColumn = (PsqlSelColumn) (cols.elementAt(i));
			Vector cond = curColumn.getConditionsVector();
			if (cond != null) {
				for (int j = 0; j < cond.size(); j++) {
					String curCond = (String) (cond.elementAt(j));
					if (curCond != null) {
						// Replaces only "@" references that name oldName, so "x = @from"
						// becomes "x = @" plus newName when oldName is "from".
						int index = curCond.indexOf("@");
						if (index >= 0) {
							cond.set(j, replaceParamName(curCond, oldName, newName, "@"));
						}
					}
				}
			}

			// A formula column that is itself the renamed resource gets both its name and its
			// mapping name changed.
			if (curColumn instanceof RptPsqlFormulaColumn) {
				if (curColumn.name.equalsIgnoreCase(oldName)) {
					curColumn.mappingName = newName;
					curColumn.name = newName;
				}
			} else {
				if (curColumn.isCompCol()) {
					curColumn.setExpressionOfCompCol(UniverseUtil.replaceName(
							curColumn.getExpressionOfCompCol(), oldName, newName));
				}
			}
		}
		updateQueryGroupParameters(query, oldName, newName);
		// The edited query is passed back through setPsqlQuery after the in-place edits, as the
		// other query updaters here also do.
		query.setPsqlQuery(query.psqlQuery);
	}

	/**
	 * Renames the resource name of each file-query field that matches oldName case-insensitively;
	 * other fields are untouched.
	 */
	public void updateFileQueryField(JetUFileQuery query, String oldName,
			String newName) {
		Vector v = query.getFields();
		for (int i = 0; i < v.size(); i++) {
			JetUFileQueryField field = (JetUFileQueryField) v.elementAt(i);
			if (field.getResourceName().equalsIgnoreCase(oldName)) {
				field.setResourceName(newName);
			}
		}
	}

	/**
	 * Renames the field through the query's own replaceFldName, then inside computed-column
	 * expressions.
	 */
	public void updateQueryField(JetUQuery query, String oldName, String newName) {
		query.replaceFldName( oldName, newName);
		Vector cols = query.psqlQuery.vSelCols;
		for (int i = 0; i < cols.size(); i++) {
			PsqlSelColumn curColumn = (PsqlSelColumn) (cols.elementAt(i));
			// Formula columns are skipped here, and only other computed columns have the name
			// replaced inside the expression.
			if (curColumn.isCompCol() && !(curColumn instanceof RptPsqlFormulaColumn))
				curColumn.setExpressionOfCompCol(UniverseUtil.replaceName(
						curColumn.getExpressionOfCompCol(), oldName, newName));
		}
		query.setPsqlQuery(query.psqlQuery);
	}

	public void updateQuerySubquery(JetUQuery query, String oldName,
			String newName) {
		updateQueryFPQ(query, oldName, newName);
	}

	/**
	 * Walks the report tree from root through Replacement with a null class and a null property
	 * name. With those arguments, plain properties change only when they are named QueryName or
	 * SubColumn and hold exactly oldName. Bindings, column-style properties and chart axes are
	 * matched by value.
	 */
	public void replace(JetObject root, Class cls, String oldName,
			String newName) {
		Replacement replace = new Replacement();
		replace.replace(root, null, null, oldName, newName);
	}

	/**
	 * Loads the report file, renames as above and saves it back to the same path, which first
	 * moves the original to a .bak file.
	 */
	public void replace(String fileName, Class cls,
			String oldName, String newName) throws ReadFailureException,
			WriteFailureException {
		Replacement replace = new Replacement();
		replace.replace(fileName, fileName, null, null, oldName,
				newName);
	}

	/**
	 * Retargets each union branch whose union query is named oldName.
	 */
	public void updateQueryUnion(JetUQuery query, String oldName, String newName) {
		Vector vUnion = query.psqlQuery.getUnionVector();
		for (int i = 0; i < vUnion.size(); i++) {
			PsqlUnion curUnion = (PsqlUnion) vUnion.elementAt(i);
			if (curUnion.getUnionQuery().equalsIgnoreCase(oldName)) {
				curUnion.setUnionQuery(newName);
			}
		}
		query.setPsqlQuery(query.psqlQuery);
	}

	public void updateQueryTable(JetUQuery query, String oldName, String newName) {
		query.replaceTabName( oldName, newName);
		query.setPsqlQuery(query.psqlQuery);
	}

	/**
	 * Renames the summarised field and, when one is set, the group-by field.
	 */
	public void updateSummary(JetUSummary summary, String oldName,
			String newName) {
		if (summary.getFieldName().equalsIgnoreCase(oldName)) {
			summary.setFieldName(newName);
		}
		String g = summary.getGroupByFld();
		if (g == null) {
			return;
		} else if (g.equalsIgnoreCase(oldName)) {
			summary.setGroupByFld(newName);
		}
	}

	/**
	 * Reparses the expression and renames matching special variables in the syntax tree; on a
	 * parse error, an empty tree or no match the stored expression stays as it was.
	 */
	public void updateFormula(JetUFormula folumula, String oldName,
			String newName) {
		FormulaSymbol root;
		boolean bChanged = false;

		syntaxTreeCreator.parseFormula(folumula.getExpression());
		if (syntaxTreeCreator.hasError())
			return;
		root = syntaxTreeCreator.getSyntaxTree();
		if (root == null)
			return;
		Vector tmp = root.getAllSpecialVariables();
		for (int i = 0; i < tmp.size(); i++) {
			SpecialVariable var = (SpecialVariable) tmp.elementAt(i);
			if (oldName.equalsIgnoreCase(var.getName())) {
				var.setName(newName);
				bChanged = true;
			}
		}
		if (bChanged) {
			// The expression is regenerated from the edited tree only when a variable changed, so
			// unaffected formulas keep their original text.
			folumula.setExpression(root.toString(false));
		}
	}

	/**
	 * Updates the file query's own references, then rewrites the statement text, preferring the
	 * original statement and falling back to the current one when that is null or empty.
	 */
	public void updateFileQuery(JetUFileQuery fq, String oldName, String newName) {
		FileQuery q = fq.fileQuery;
		q.update(oldName, newName);
		String statement = q.getOriginalStatement();
		if (statement == null || statement.length() == 0)
			statement = q.getStatement();
		// References may be written with either "@" or ":" as prefix, so both passes run over the
		// same text.
		statement = replaceParamName(statement, oldName, newName, "@");
		statement = replaceParamName(statement, oldName, newName, ":");
		q.setStatement(statement);
		fq.setFileQuery(q);
	}

	public void updateReportDBField(JetObject root, String oldName,
			String newName) {
		replace(root, JetRptDBField.class, oldName, newName);
	}

	public void updateReportParameter(JetObject root, String oldName,
			String newName) {
		replace(root, null, oldName, newName);
	}

	/**
	 * Renames matching procedure parameters by resource name, case-insensitively.
	 */
	public void updateProcedureParameter(JetUProcedure procedure,
			String oldName, String newName) {
		Vector v = procedure.getParameters();
		for (int i = 0; i < v.size(); i++) {
			JetUProcParameter p = (JetUProcParameter) (v.elementAt(i));
			if (p.getResourceName().equalsIgnoreCase(oldName)) {
				p.setResourceName(newName);
			}
		}
	}

	public void updateQueryParameter(JetUQuery query, String oldName,
			String newName) {
		updateQueryFPQ(query, oldName, newName);
	}

	private void updateQueryGroupParameters(JetUQuery query, String oldName,
			String newName) {
		Vector allGroups = query.psqlQuery.vSCGrps;

		for (int i = 0; i < allGroups.size(); i++) {
			Vector oneGroup = (Vector) allGroups.elementAt(i);
			for (int j = 0; j < oneGroup.size(); j++) {
				String[] oneCondition = (String[]) (oneGroup.elementAt(j));

				String cmpLeft = oneCondition[0];
				if (cmpLeft.startsWith("@")) {
					if (cmpLeft.substring(1).equalsIgnoreCase(oldName)) {
						oneCondition[0] = "@" + newName;
					}
				}
				String cmpRight = oneCondition[2];
				if (cmpRight.startsWith("@")) {
					if (cmpRight.substring(1).equalsIgnoreCase(oldName)) {
						oneCondition[2] = "@" + newName;
					}
				}
				oneGroup.set(j, oneCondition);
			}
		}
	}

	/**
	 * The user data source's parameter text is rewritten with the same whole-identifier rule for
	 * "@" references.
	 */
	public void updateUDSParameter(JetUUserDataSource uds, String oldName,
			String newName) {
		uds.setParameter(replaceParamName(uds.getParameter(), oldName, newName,
				"@"));
	}

	public RenameTool(JetUDatabase db) {
		syntaxTreeCreator = new SyntaxTreeCreator(db);
	}

	public RenameTool() {
	}

	public void updateQueryFormula(JetUQuery query, String oldName,
			String newName) {
		updateQueryFPQ(query, oldName, newName);
	}

	public void updateReportFormula(JetObject root, String oldName,
			String newName) {
		updateReportDBField(root, oldName, newName);
	}

}
