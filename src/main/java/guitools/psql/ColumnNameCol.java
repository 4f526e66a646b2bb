package guitools.psql;

public class ColumnNameCol {
}
