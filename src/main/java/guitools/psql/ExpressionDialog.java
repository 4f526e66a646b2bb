package guitools.psql;

public interface ExpressionDialog {
}
