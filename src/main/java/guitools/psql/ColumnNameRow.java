package guitools.psql;

public class ColumnNameRow {
}
