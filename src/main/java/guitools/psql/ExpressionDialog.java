package guitools.psql;

/**
 * The dialog a criterion row opens to edit its value as an expression.
 */
public interface ExpressionDialog {
	public void setExpression(String expression, int caretPosition);
	public void setStatusListener(StatusListener listener);
	public void setValueEnabled(boolean enabled, String name);
	public void setLocation(int x, int y);
	public void show();
	public void dispose();
}
