package toolkit.db.sql;

/**
 * An aggregate: COUNT(*) or AVG, MAX, MIN, SUM, COUNT with an optional ALL/DISTINCT and one
 * argument.
 */
public class SetFunction {
	public boolean countAstId = false;
	public String funcName = null;
	public String quant = null;
	public ValueExpression valExp = null;

	public String toString() {
		if (countAstId)
			return "COUNT(*)";
		return funcName + "(" + (quant != null ? quant + " " : "") + valExp.toString() + ")";
	}
}
