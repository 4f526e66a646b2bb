/*
 * Declares what report code needs from any data source of a catalog: its name, database, fields,
 * field lookup by resource name, row and duration limits, and checks of whether a field or formula
 * can be queried from it.
 */
package jet.universe;

import java.util.Vector;

import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

/**
 * A data source of a catalog that a report can run: query, file query, stored procedure, user
 * data source or hierarchical data source.
 */
public interface JetUQueriable
{
	public String getResourceName();

	public JetUDatabase getDatabase();

	public Vector getFields();

	public JetUResourceEntity getFieldByResourceName(String resourceName);

	public int getMaxRows();

	public int getMaxDuration();

	public boolean isFieldValidToQuery(JetUUniverse universe, String fieldName)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

	/**
	 * In JetUProcedure, the owner argument is the schema prefix used in the universe lookup, and
	 * the overloads without it pass an empty string.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String fieldName, String owner)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String owner)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

	public boolean isFormulaValidToQuery(JetUFormula formula, JetUUniverse universe)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld;
}
